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
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

/*
 * Stripped Oak Log
 *
 * Canonical position : structure(6, 1, 12)
 * Placement          : log axis follows the clicked face
 * Discovery hint     : "Whatever rests on top of it works faster."
 */
public class StrippedOakLogObjectItem extends BlockObjectItem {

    /**
     * Computed once when the class loads; the spawn is the converted structure(6, 1, 12) position.
     */
    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
        RoomDefinitions.structureToWorld(6, 1, 12), CanonicalSpawn.Type.BLOCK);

    @Override
    public CanonicalSpawn getCanonicalSpawn() { return SPAWN; }

    @Override
    protected void appendDiscoveredLines(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("Whatever rests on top of it works faster.")
            .m_130940_(ChatFormatting.GRAY));
    }

    // Default state: Y-axis (vertical log)
    @Override
    protected BlockState getCanonicalBlockState() {
        return Blocks.f_50010_.m_49966_()
            .m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Y);
    }

    // Derive axis from the face in the same way vanilla does
    @Override
    protected BlockState getPlacementState(Player player, BlockPos targetPos, Direction face) {
        // Each case maps an axis to itself, so the log's axis always equals the clicked face's
        // axis. The switch covers all three axes, so it needs no default. The clicked face decides
        // this, not the player's facing, so clicking the top or bottom always gives a Y-axis log.
        Direction.Axis axis = switch (face.m_122434_()) {
            case Y -> Direction.Axis.Y;
            case Z -> Direction.Axis.Z;
            case X -> Direction.Axis.X;
        };
        return Blocks.f_50010_.m_49966_()
            .m_61124_(RotatedPillarBlock.f_55923_, axis);
    }

}
