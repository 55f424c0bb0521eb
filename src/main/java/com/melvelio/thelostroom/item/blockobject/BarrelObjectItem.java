/*
 * Supplies the barrel object, a single-block object whose facing follows where the player clicked.
 * At the canonical room position it always faces south. A top or bottom click makes it face
 * straight up or down, and a side click makes it face toward the player. Placement checks, tracker
 * registration and consumption all come from BlockObjectItem.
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
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Item Object: Barrel.
 *
 * Canonical spawn: structure (2, +1, 4).
 *
 * Lore: "Reach inside — something nearby changes."
 */
public class BarrelObjectItem extends BlockObjectItem {

    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            RoomDefinitions.structureToWorld(2, 1, 4),
            CanonicalSpawn.Type.BLOCK);

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    @Override
    protected void appendDiscoveredLines(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("Reach inside — something nearby changes.").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    protected BlockState getCanonicalBlockState() {
        // Fixed orientation facing south.
        return Blocks.f_50618_.m_49966_().m_61124_(BarrelBlock.f_49042_, Direction.SOUTH);
    }

    @Override
    protected BlockState getPlacementState(Player player, BlockPos targetPos, Direction face) {
        // Top and bottom face hits keep the vertical direction;
        // side hits face back toward the player.
        if (face == Direction.DOWN) {
            // Clicking the underside of a block, such as a ceiling, places the barrel facing down.
            return Blocks.f_50618_.m_49966_().m_61124_(BarrelBlock.f_49042_, Direction.DOWN);
        }
        if (face == Direction.UP) {
            return Blocks.f_50618_.m_49966_().m_61124_(BarrelBlock.f_49042_, Direction.UP);
        }
        // For side faces the clicked face is ignored and the opposite of the player's horizontal
        // direction is used, so a player looking east gets a barrel facing west.
        Direction facing = player.m_6350_().m_122424_();
        return Blocks.f_50618_.m_49966_().m_61124_(BarrelBlock.f_49042_, facing);
    }
}
