/*
 * Defines the bed object, the only object here that spans two blocks. Every placement path builds
 * a HEAD state. getOccupiedPositions and doPlace then take the FOOT to be the block behind the
 * head along its facing. As a result, placeAndRegister sets both halves and registers both
 * positions with the tracker. onUseOnBlock replaces the base version so that both halves are
 * checked before anything is placed.
 */
package com.melvelio.thelostroom.item.blockobject;

import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.room.RoomDefinitions;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

/**
 * Item Object: Bed.
 *
 * Canonical spawn: structure (2, +1, 6).
 *
 * Vanilla beds occupy two block positions: HEAD (the canonical/orient
 * position) and FOOT (behind). Both must be replaceable to place.
 *
 * Lore: "Rest long enough and it throws you to the sky."
 */
public class BedObjectItem extends BlockObjectItem {

    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            RoomDefinitions.structureToWorld(2, 1, 6),
            CanonicalSpawn.Type.BLOCK);

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    @Override
    protected void appendDiscoveredLines(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("Rest long enough and it throws you to the sky.").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    protected BlockState getCanonicalBlockState() {
        return Blocks.f_50066_.m_49966_()
                .m_61124_(BedBlock.f_49440_, BedPart.HEAD)
                .m_61124_(BedBlock.f_54117_, Direction.WEST);
    }

    @Override
    protected BlockState getPlacementState(Player player, BlockPos targetPos, Direction face) {
        return Blocks.f_50066_.m_49966_()
                .m_61124_(BedBlock.f_49440_, BedPart.HEAD)
                .m_61124_(BedBlock.f_54117_, player.m_6350_());
    }

    @Override
    protected BlockPos[] getOccupiedPositions(BlockPos headPos, BlockState headState) {
        // The foot is derived from the head state's facing, the same way doPlace derives it, so
        // the positions registered match the blocks placed. For example, a head at (2, 65, 6)
        // facing west has its foot at (3, 65, 6).
        Direction facing = headState.m_61143_(BedBlock.f_54117_);
        BlockPos footPos = headPos.m_121945_(facing.m_122424_());
        return new BlockPos[]{headPos, footPos};
    }

    @Override
    protected void doPlace(ServerLevel level, BlockPos headPos, BlockState headState) {
        Direction facing = headState.m_61143_(BedBlock.f_54117_);
        BlockPos footPos = headPos.m_121945_(facing.m_122424_());
        BlockState footState = Blocks.f_50066_.m_49966_()
                .m_61124_(BedBlock.f_49440_, BedPart.FOOT)
                .m_61124_(BedBlock.f_54117_, facing);
        // The foot state reuses the head's facing, so the two halves always agree.
        level.m_7731_(headPos, headState, 3);
        level.m_7731_(footPos, footState, 3);
    }

    /** Override base validation: both halves of the bed footprint must be replaceable. */
    @Override
    public boolean onUseOnBlock(Player player, BlockPos pos, Direction face, ServerLevel level) {
        // The head goes into the block next to the clicked face, and the foot extends one block
        // back toward the player. A player facing north therefore puts the foot south of the head.
        BlockPos headPos = pos.m_121945_(face);
        Direction facing = player.m_6350_();
        BlockPos footPos = headPos.m_121945_(facing.m_122424_());

        // If either half is not replaceable, the method returns false before anything is placed or
        // consumed, so no half-bed is left behind.
        if (!level.m_8055_(headPos).m_247087_()) return false;
        if (!level.m_8055_(footPos).m_247087_()) return false;

        // This state is built here rather than through getPlacementState, using the same facing so
        // the foot that was checked is the one doPlace fills.
        BlockState headState = Blocks.f_50066_.m_49966_()
                .m_61124_(BedBlock.f_49440_, BedPart.HEAD)
                .m_61124_(BedBlock.f_54117_, facing);
        placeAndRegister(level, headPos, headState);
        // One item is consumed only after both halves are placed and registered.
        player.m_21120_(InteractionHand.MAIN_HAND).m_41774_(1);
        return true;
    }
}
