/*
 * Gives the crafting table object a block spawn at structure cell (2, 1, 3), a discovery hint, and
 * the default crafting-table state for both the canonical and the player-placed forms.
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
import net.minecraft.world.level.block.state.BlockState;

/**
 * Item form of the canonical crafting table.
 * Canonical hiding spot: (2, 1, 3).
 */
public class CraftingTableObjectItem extends BlockObjectItem {

    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            RoomDefinitions.structureToWorld(2, 1, 3),
            CanonicalSpawn.Type.BLOCK);

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    @Override
    protected void appendDiscoveredLines(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("Always has something unexpected up its sleeve.").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    protected BlockState getCanonicalBlockState() {
        // No properties are set, so the canonical block and a placed one are identical.
        return Blocks.f_50091_.m_49966_();
    }

    @Override
    protected BlockState getPlacementState(Player player, BlockPos targetPos, Direction face) {
        // player, targetPos and face are all ignored; placement never depends on how or where the
        // click happened.
        return Blocks.f_50091_.m_49966_();
    }
}
