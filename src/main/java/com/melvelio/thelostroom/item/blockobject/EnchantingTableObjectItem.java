/*
 * Gives the enchanting table object a block spawn at structure cell (8, 1, 15), next to the
 * furnace's cell (7, 1, 15), a discovery hint, and the default enchanting-table state for both
 * forms.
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
 * Item form of the canonical enchanting table.
 * Canonical hiding spot: (8, 1, 15).
 */
public class EnchantingTableObjectItem extends BlockObjectItem {

    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            RoomDefinitions.structureToWorld(8, 1, 15),
            CanonicalSpawn.Type.BLOCK);

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    @Override
    protected void appendDiscoveredLines(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("Trades knowledge for a second life.").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    protected BlockState getCanonicalBlockState() {
        // No properties are set, so the canonical and placed blocks match exactly.
        return Blocks.f_50201_.m_49966_();
    }

    @Override
    protected BlockState getPlacementState(Player player, BlockPos targetPos, Direction face) {
        // The arguments are unused; every placement yields the same default state.
        return Blocks.f_50201_.m_49966_();
    }
}
