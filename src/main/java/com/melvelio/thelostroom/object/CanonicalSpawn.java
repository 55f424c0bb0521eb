package com.melvelio.thelostroom.object;

import net.minecraft.core.BlockPos;

/**
 * Canonical spawn position of a LostRoom object.
 */
public record CanonicalSpawn(BlockPos pos, Type type, int slot) {

    /**
     * Slot defaults to 0 when none is given.
     */
    public CanonicalSpawn(BlockPos pos, Type type) {
        this(pos, type, 0);
    }

    public enum Type {
        /** Dropped on the ground */
        DROPPED,
        /** Placed as a block */
        BLOCK,
        /** Inside a container slot */
        CONTAINER,
        /** On an armor stand */
        ARMOR_STAND
    }
}
