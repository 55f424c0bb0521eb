/*
 * Stands in for the portal bridge when no real portal backend is active. A door "portal" becomes
 * two placeholder blocks stacked in the cell directly in front of the door, and every other
 * operation either does nothing or reports failure. Opening first clears any placeholders the door
 * already has. Open and remove both move an upper-half position down to the lower half and take
 * the same two cells from the door's facing, so they always address the same blocks.
 */
package com.melvelio.thelostroom.portal.bridge;

import com.melvelio.thelostroom.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

/**
 * Fallback implementation used when the optional Immersive Portals dependency is absent.
 * Instead of a real portal it places placeholder blocks in front of the door.
 */
public class NoPortalBridge implements PortalBridge {
    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean openRoom10DoorPortal(ServerLevel overworld, BlockPos doorLowerPos, Vec3 playerPos) {
        // Clearing first means a repeated call for the same door starts from an empty slot;
        // placeholders in front of other doors are untouched.
        removeDoorPortal(overworld, doorLowerPos);

        BlockState state = overworld.m_8055_(doorLowerPos);
        if (!(state.m_60734_() instanceof DoorBlock)) return false;

        // A position on the upper half is moved one block down, and the block there must also be a
        // door; otherwise nothing is placed.
        if (state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER) {
            doorLowerPos = doorLowerPos.m_7495_();
            state = overworld.m_8055_(doorLowerPos);
            if (!(state.m_60734_() instanceof DoorBlock)) return false;
        }

        Direction facing = state.m_61143_(DoorBlock.f_52726_);
        // The placeholder column sits one block out along the door's facing, e.g. a door at
        // (5,64,5) facing north gives cells (5,64,4) and (5,65,4).
        BlockPos lowerVisual = doorLowerPos.m_121945_(facing);
        BlockPos upperVisual = lowerVisual.m_7494_();

        // Both cells are checked before either is written, so a blocked upper cell never leaves a
        // half-built column.
        if (!canPlacePlaceholder(overworld, lowerVisual) || !canPlacePlaceholder(overworld, upperVisual)) return false;

        BlockState placeholder = ModBlocks.PORTAL_PLACEHOLDER.get().m_49966_();
        overworld.m_7731_(lowerVisual, placeholder, 3);
        overworld.m_7731_(upperVisual, placeholder, 3);
        return true;
    }

    @Override
    public void removeDoorPortal(ServerLevel overworld, BlockPos doorLowerPos) {
        BlockState state = overworld.m_8055_(doorLowerPos);
        if (!(state.m_60734_() instanceof DoorBlock)) return;

        if (state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER) {
            doorLowerPos = doorLowerPos.m_7495_();
            state = overworld.m_8055_(doorLowerPos);
            if (!(state.m_60734_() instanceof DoorBlock)) return;
        }

        Direction facing = state.m_61143_(DoorBlock.f_52726_);
        BlockPos lowerVisual = doorLowerPos.m_121945_(facing);
        BlockPos upperVisual = lowerVisual.m_7494_();

        // Only placeholder blocks are turned into air, so anything else now occupying those cells
        // is left alone.
        if (overworld.m_8055_(lowerVisual).m_60713_(ModBlocks.PORTAL_PLACEHOLDER.get())) {
            overworld.m_7731_(lowerVisual, Blocks.f_50016_.m_49966_(), 3);
        }
        if (overworld.m_8055_(upperVisual).m_60713_(ModBlocks.PORTAL_PLACEHOLDER.get())) {
            overworld.m_7731_(upperVisual, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    @Override
    public void setPortalVisible(ServerLevel overworld, BlockPos doorLowerPos, boolean visible) {
        // No active Immersive Portals bridge in fallback mode.
    }

    @Override
    public boolean openTrapdoorPortal(ServerLevel level, BlockPos trapdoorPos, BlockPos lowerPos) {
        return false;
    }

    @Override
    public void removeTrapdoorPortal(ServerLevel level, BlockPos trapdoorPos, BlockPos lowerPos) {
    }

    /**
     * Accepts air or an existing placeholder, so the column may overwrite a placeholder but
     * nothing else.
     */
    private static boolean canPlacePlaceholder(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60795_() || state.m_60713_(ModBlocks.PORTAL_PLACEHOLDER.get());
    }
}
