/*
 * Gives the jukebox object a block spawn at structure cell (4, 1, 15), next to the lectern's (4,
 * 1, 14), a discovery hint, and one jukebox state used unchanged for both the canonical and the
 * placed forms.
 */
package com.melvelio.thelostroom.item.blockobject;

import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.room.RoomDefinitions;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Item form of the canonical jukebox.
 * Canonical hiding spot: (4, 1, 15).
 */
public class JukeboxObjectItem extends BlockObjectItem {

    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            RoomDefinitions.structureToWorld(4, 1, 15),
            CanonicalSpawn.Type.BLOCK);

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    @Override
    protected void appendDiscoveredLines(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("Its melody spares the innocent from the blast.").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    protected BlockState getCanonicalBlockState() {
        // f_54254_ is forced false, so the canonical jukebox never starts with that flag set.
        return Blocks.f_50131_.m_49966_()
                .m_61124_(JukeboxBlock.f_54254_, false);
    }

    @Override
    protected BlockState getPlacementState(Player player, BlockPos targetPos, Direction face) {
        // Identical to the canonical state: the player, position and face are ignored, and
        // f_54254_ is still forced false.
        return Blocks.f_50131_.m_49966_()
                .m_61124_(JukeboxBlock.f_54254_, false);
    }
}
