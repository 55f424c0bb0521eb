package com.melvelio.thelostroom.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side cache of which doors currently have the Room 10 key with them.
 *
 * The key is the absolute BlockPos of the lower half of the door.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientDoorKeyCache {

    /**
     * Only true values are stored; a missing key means no key. That keeps the map size equal to
     * the number of doors holding the key.
     */
    private static final Map<BlockPos, Boolean> CACHE = new HashMap<>();

    private ClientDoorKeyCache() {}

    /**
     * @param doorPos  absolute position of the lower half of the door block
     * @param hasKey   true → key is with this door; false → key has left this door
     */
    public static void update(BlockPos doorPos, boolean hasKey) {
        if (hasKey) {
            CACHE.put(doorPos, Boolean.TRUE);
        } else {
            // Removing the entry, not storing false, is what keeps hasAnyDoorKey correct.
            CACHE.remove(doorPos);
        }
    }

    /**
     * Returns true if the Room 10 key is currently parked on this door block.
     * The doorBlockPos must be the lower half of the door.
     */
    public static boolean hasDoorKey(BlockPos doorBlockPos) {
        // An upper-half position is never a key here, so it always reports false.
        return CACHE.getOrDefault(doorBlockPos, false);
    }

    /** Returns true if ANY door in the cache has the key. */
    public static boolean hasAnyDoorKey() {
        return !CACHE.isEmpty();
    }

    /** Removes all cached entries. */
    public static void clear() {
        CACHE.clear();
    }
}
