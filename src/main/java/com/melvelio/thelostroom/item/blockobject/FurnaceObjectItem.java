/*
 * Gives the furnace object a block spawn at structure cell (7, 1, 15), a discovery hint, and two
 * furnace states: a canonical one fixed to face north and a placed one facing according to the
 * placing player.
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
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Item form of the canonical furnace.
 * Canonical hiding spot: (7, 1, 15).
 */
public class FurnaceObjectItem extends BlockObjectItem {

    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            RoomDefinitions.structureToWorld(7, 1, 15),
            CanonicalSpawn.Type.BLOCK);

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    @Override
    protected void appendDiscoveredLines(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("Lends its heat to those who stand near.").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    protected BlockState getCanonicalBlockState() {
        // The canonical furnace always faces north, with its second property pinned false.
        return Blocks.f_50094_.m_49966_()
                .m_61124_(FurnaceBlock.f_48683_, Direction.NORTH)
                .m_61124_(FurnaceBlock.f_48684_, false);
    }

    @Override
    protected BlockState getPlacementState(Player player, BlockPos targetPos, Direction face) {
        // Only facing varies on placement, taken from player.m_6350_().m_122424_(); the second
        // property stays false as in the canonical state, and targetPos and face go unused.
        return Blocks.f_50094_.m_49966_()
                .m_61124_(FurnaceBlock.f_48683_, player.m_6350_().m_122424_())
                .m_61124_(FurnaceBlock.f_48684_, false);
    }
}
