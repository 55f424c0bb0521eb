/*
 * Supplies the chest object's spawn cell, tooltip and block states to BlockObjectItem: a canonical
 * chest fixed facing east, and a placed chest whose facing comes from the placing player.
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
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

/**
 * Item form of the canonical chest.
 * Canonical hiding spot: (2, 1, 2).
 */
public class ChestObjectItem extends BlockObjectItem {

    /**
     * Block spawn at structure cell (2, 1, 2), converted to world coordinates by RoomDefinitions.
     */
    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            RoomDefinitions.structureToWorld(2, 1, 2),
            CanonicalSpawn.Type.BLOCK);

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    @Override
    protected BlockState getCanonicalBlockState() {
        // Vanilla chest with FACING=east, TYPE=single
        return Blocks.f_50087_.m_49966_()
                .m_61124_(ChestBlock.f_51478_, Direction.EAST)
                .m_61124_(ChestBlock.f_51479_, ChestType.SINGLE)
                .m_61124_(ChestBlock.f_51480_, false); // not waterlogged
    }

    @Override
    protected void appendDiscoveredLines(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("Slowly mends whatever lies within it.").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    protected BlockState getPlacementState(Player player, BlockPos targetPos, Direction face) {
        // Differs from the canonical state only in facing, taken from
        // player.m_6350_().m_122424_(); the state is single and not waterlogged whatever lies
        // beside targetPos, and targetPos and face are unused.
        return Blocks.f_50087_.m_49966_()
                .m_61124_(ChestBlock.f_51478_, player.m_6350_().m_122424_())
                .m_61124_(ChestBlock.f_51479_, ChestType.SINGLE)
                .m_61124_(ChestBlock.f_51480_, false);
    }
}
