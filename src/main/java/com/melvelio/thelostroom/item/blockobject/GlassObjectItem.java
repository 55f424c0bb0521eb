/*
 * Defines the glass object, whose spawn is a container slot rather than a floor cell: absolute
 * world position (-5, 64, 3) with no RoomDefinitions conversion, and placeAtCanonical overridden
 * to refuse. It also supplies the default glass state for both forms and two discovery hints.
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
 * Item form of the canonical glass block.
 * Canonical hiding spot: a container at world (-5, 64, 3).
 */
public class GlassObjectItem extends BlockObjectItem {

    /**
     * The third argument is 2, while the obsidian object names the same container position with 1.
     */
    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            new BlockPos(-5, 64, 3),
            CanonicalSpawn.Type.CONTAINER,
            2);

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    @Override
    protected BlockState getCanonicalBlockState() {
        return Blocks.f_50058_.m_49966_();
    }

    @Override
    protected BlockState getPlacementState(Player player, BlockPos targetPos, Direction face) {
        return Blocks.f_50058_.m_49966_();
    }

    @Override
    public boolean placeAtCanonical(ServerLevel level) {
        // Always false, so this block is never set down at its canonical position.
        return false;
    }

    @Override
    protected void appendDiscoveredLines(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("Crouch on it for 5 seconds.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Something will guide your gaze.").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
