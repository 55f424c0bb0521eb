/*
 * Maintains a two-block door in Room 10 that mirrors overworld doors by block type.
 * placeMirrorDoor copies an overworld door's block to the cell one step south of the Room 10
 * entry, in a fixed closed, south-facing, left-hinged orientation. It stores that position and the
 * block id in the overworld's DoorLinkData. swapMirrorDoorType later changes only the block type,
 * keeping orientation and open state. removeMirrorDoor deletes the door and clears the stored
 * link; it does nothing while no position is stored.
 */
package com.melvelio.thelostroom.room;

import com.melvelio.thelostroom.TheLostRoomMod;
import com.melvelio.thelostroom.data.DoorEntry;
import com.melvelio.thelostroom.data.DoorLinkData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

public final class MirrorDoorManager {
    /**
     * Fixed orientation for every placed mirror door, however the source overworld door is turned.
     */
    private static final Direction MIRROR_FACING = Direction.SOUTH;
    private static final DoorHingeSide MIRROR_HINGE = DoorHingeSide.LEFT;

    private MirrorDoorManager() {}

    public static void placeMirrorDoor(ServerLevel overworld, BlockPos doorLowerPos) {
        BlockState overworldState = overworld.m_8055_(doorLowerPos);
        if (!(overworldState.m_60734_() instanceof DoorBlock)) {
            TheLostRoomMod.LOGGER.warn("MirrorDoorManager: no door at {} — skipping", doorLowerPos);
            return;
        }

        ServerLevel roomLevel = overworld.m_7654_().m_129880_(RoomDefinitions.ROOM_10_DIMENSION);
        if (roomLevel == null) {
            TheLostRoomMod.LOGGER.warn("MirrorDoorManager: Room 10 dimension missing");
            return;
        }

        // With the entry at (0,64,0) and the facing south, the lower half lands at (0,64,1) and
        // the upper half at (0,65,1).
        BlockPos mirrorLower = RoomDefinitions.ROOM_10_ENTRY.m_121945_(MIRROR_FACING);
        BlockPos mirrorUpper = mirrorLower.m_7494_();
        Block doorBlock = overworldState.m_60734_();

        // Both halves are built with matching facing, hinge, open and powered values so the pair
        // forms one consistent closed door.
        BlockState newLower = doorBlock.m_49966_()
                .m_61124_(DoorBlock.f_52726_, MIRROR_FACING)
                .m_61124_(DoorBlock.f_52728_, MIRROR_HINGE)
                .m_61124_(DoorBlock.f_52727_, false)
                .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER)
                .m_61124_(DoorBlock.f_52729_, false);

        BlockState newUpper = doorBlock.m_49966_()
                .m_61124_(DoorBlock.f_52726_, MIRROR_FACING)
                .m_61124_(DoorBlock.f_52728_, MIRROR_HINGE)
                .m_61124_(DoorBlock.f_52727_, false)
                .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER)
                .m_61124_(DoorBlock.f_52729_, false);

        roomLevel.m_7731_(mirrorLower, newLower, 3);
        roomLevel.m_7731_(mirrorUpper, newUpper, 3);

        // The block id is stored as a string next to the lower-half position.
        String blockType = BuiltInRegistries.f_256975_.m_7981_(doorBlock).toString();
        DoorLinkData.get(overworld).setMirrorDoor(mirrorLower, blockType);
        TheLostRoomMod.LOGGER.info("MirrorDoorManager: placed {} at {} (fixed orientation)", blockType, mirrorLower);
    }

    public static void swapMirrorDoorType(ServerLevel roomLevel, BlockPos mirrorLowerPos, DoorEntry targetDoor) {
        BlockState currentLower = roomLevel.m_8055_(mirrorLowerPos);
        if (!(currentLower.m_60734_() instanceof DoorBlock)) {
            TheLostRoomMod.LOGGER.warn("MirrorDoorManager.swapMirrorDoorType: no door at {}", mirrorLowerPos);
            return;
        }

        // The id is looked up in the block registry; an id that resolves to anything other than a
        // door aborts the swap and keeps the old door.
        Block newDoorBlock = ForgeRegistries.BLOCKS.getValue(targetDoor.blockId());
        if (!(newDoorBlock instanceof DoorBlock)) {
            TheLostRoomMod.LOGGER.warn("MirrorDoorManager.swapMirrorDoorType: unknown door block {}", targetDoor.blockId());
            return;
        }

        // Open state, facing and hinge are read from the current lower half so the swap changes
        // only the block type, e.g. an open oak door becomes an open iron door turned the same
        // way.
        boolean isOpen = currentLower.m_61143_(DoorBlock.f_52727_);
        Direction facing = currentLower.m_61143_(DoorBlock.f_52726_);
        DoorHingeSide hinge = currentLower.m_61143_(DoorBlock.f_52728_);

        BlockState newLower = newDoorBlock.m_49966_()
                .m_61124_(DoorBlock.f_52726_, facing)
                .m_61124_(DoorBlock.f_52728_, hinge)
                .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER)
                .m_61124_(DoorBlock.f_52727_, isOpen)
                .m_61124_(DoorBlock.f_52729_, false);

        BlockState newUpper = newDoorBlock.m_49966_()
                .m_61124_(DoorBlock.f_52726_, facing)
                .m_61124_(DoorBlock.f_52728_, hinge)
                .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER)
                .m_61124_(DoorBlock.f_52727_, isOpen)
                .m_61124_(DoorBlock.f_52729_, false);

        // Both cells are cleared, upper first, before the new halves are written lower then upper,
        // so a new half never sits next to a half of the old type.
        roomLevel.m_7731_(mirrorLowerPos.m_7494_(), Blocks.f_50016_.m_49966_(), 18);
        roomLevel.m_7731_(mirrorLowerPos, Blocks.f_50016_.m_49966_(), 18);
        roomLevel.m_7731_(mirrorLowerPos, newLower, 3);
        roomLevel.m_7731_(mirrorLowerPos.m_7494_(), newUpper, 3);

        // Remove door items dropped while the old door was being replaced
        AABB swapArea = new AABB(mirrorLowerPos).m_82400_(1.5);
        // Any item entity holding a DoubleHighBlockItem within 1.5 blocks of the lower cell's box
        // is discarded, including double-high items that are not doors.
        roomLevel.m_6443_(ItemEntity.class, swapArea, e -> e.m_32055_().m_41720_() instanceof DoubleHighBlockItem)
                .forEach(Entity::m_146870_);

        TheLostRoomMod.LOGGER.info("MirrorDoorManager: swapped mirror door to {} at {}", targetDoor.blockId(), mirrorLowerPos);
    }

    public static void removeMirrorDoor(ServerLevel roomLevel, DoorLinkData links) {
        BlockPos pos = links.getMirrorDoorPos();
        if (pos == null) return;

        BlockState state = roomLevel.m_8055_(pos);
        // Blocks are removed only if a door is still there, but the stored link is cleared
        // whenever a position was stored.
        if (state.m_60734_() instanceof DoorBlock) {
            roomLevel.m_7471_(pos, false);
            roomLevel.m_7471_(pos.m_7494_(), false);
        }
        links.clearMirrorDoor();
        TheLostRoomMod.LOGGER.info("MirrorDoorManager: removed mirror door at {}", pos);
    }
}
