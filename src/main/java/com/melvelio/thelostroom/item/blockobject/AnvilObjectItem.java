/*
 * Defines the anvil object, a single-block object that places a vanilla anvil. At its fixed room
 * spot the anvil always faces west; otherwise its facing is turned from the player's horizontal
 * direction. BlockObjectItem does the replaceability check, the tracker registration and the item
 * consumption, so this subclass only supplies the spawn, the lore line and the two block states.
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
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Item Object: Anvil.
 *
 * Canonical spawn: structure (6, +1, 15).
 *
 * Lore: "Walks on lava. Never yields."
 */
public class AnvilObjectItem extends BlockObjectItem {

    /**
     * The structure offset (6, 1, 15) is turned into a world position once, when the class loads.
     */
    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            RoomDefinitions.structureToWorld(6, 1, 15),
            CanonicalSpawn.Type.BLOCK);

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    @Override
    protected void appendDiscoveredLines(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("Walks on lava. Never yields.").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    protected BlockState getCanonicalBlockState() {
        // Fixed orientation for the canonical placement.
        return Blocks.f_50322_.m_49966_().m_61124_(AnvilBlock.f_48764_, Direction.WEST);
    }

    @Override
    protected BlockState getPlacementState(Player player, BlockPos targetPos, Direction face) {
        // Anvil only stores horizontal facing: use the player's horizontal
        // direction turned clockwise.
        Direction facing = player.m_6350_().m_122427_();
        // The clicked face and target position are ignored and only the facing changes, so a
        // player facing north gets an anvil facing east.
        return Blocks.f_50322_.m_49966_().m_61124_(AnvilBlock.f_48764_, facing);
    }
}
