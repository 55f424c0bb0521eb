/*
 * Defines the obsidian object, whose spawn is slot 1 of the container at absolute world position
 * (-5, 64, 3), shared with the glass object. placeAtCanonical refuses, so the block appears only
 * through player placement, with the default obsidian state for both forms, plus a durability
 * hint.
 */
package com.melvelio.thelostroom.item.blockobject;

import com.melvelio.thelostroom.object.CanonicalSpawn;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Item form of the canonical obsidian block.
 * Canonical hiding spot: a container at world (-5, 64, 3).
 */
public class ObsidianObjectItem extends BlockObjectItem {

    /**
     * The third argument is 1, while glass uses 2 at the same world position, so the two entries
     * differ only in that value.
     */
    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            new BlockPos(-5, 64, 3),
            CanonicalSpawn.Type.CONTAINER,
            1);

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    @Override
    protected BlockState getCanonicalBlockState() {
        // Default state with no properties set; the placed form below returns the same state.
        return Blocks.f_50080_.m_49966_();
    }

    @Override
    protected BlockState getPlacementState(Player player, BlockPos targetPos, Direction face) {
        // The player, position and face are unused, so every placement is plain default obsidian.
        return Blocks.f_50080_.m_49966_();
    }

    @Override
    public boolean placeAtCanonical(ServerLevel level) {
        // The canonical spot is a container, not a floor. Item form never auto-places.
        return false;
    }

    @Override
    protected void appendDiscoveredLines(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("Items and armour you carry lose durability at half the normal rate.").m_130940_(ChatFormatting.GRAY));
    }
}
