/*
 * Fixed constants that locate Room 10: its dimension key, entry block, structure origin and a
 * bounding box 33 by 41 by 33 blocks. structureToWorld adds structure-local offsets to the origin,
 * e.g. (7,1,1) maps to (0,64,0), the entry position.
 */
package com.melvelio.thelostroom.room;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class RoomDefinitions {
    public static final int ROOM_10_ID = 10;

    public static final ResourceKey<Level> ROOM_10_DIMENSION = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("thelostroom", "room_10")
    );

    public static final BlockPos ROOM_10_ENTRY = new BlockPos(0, 64, 0);

    public static final BlockPos ROOM_10_STRUCTURE_ORIGIN = new BlockPos(-7, 63, -1);

    public static final BlockPos ROOM_10_WIPE_MIN = new BlockPos(-16, 50, -16);
    public static final BlockPos ROOM_10_WIPE_MAX = new BlockPos(16, 90, 16);

    public static BlockPos structureToWorld(int sx, int sy, int sz) {
        return ROOM_10_STRUCTURE_ORIGIN.m_7918_(sx, sy, sz);
    }

    private RoomDefinitions() {}
}
