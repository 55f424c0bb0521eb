package com.melvelio.thelostroom.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * SavedData persistant sur l'Overworld listant tous les blocs placés "permanents" correspondant
 * à des items collectés par le joueur.
 *
 * Dès que le bloc est posé on l'enregistre ; lorsqu'il est cassé on retire l'entrée.
 * Au moment d'un reset de salle, toutes les entrées de la dimension correspondante sont vidées.
 *
 * La clé inclut la dimension pour éviter les collisions cross-dimension.
 */
public class LostRoomBlockTracker extends SavedData {

    /**
     * Registration name of this data; a different value would start from an empty tracker instead
     * of the saved one.
     */
    private static final String DATA_NAME = "thelostroom_block_tracker";

    // Map key = dimension id + ";" + block position long  -> itemId
    private final Map<String, ResourceLocation> tracked = new HashMap<>();

    // Entités permanentes posées via un item.
    // Key = UUID de l'entité stringifié -> ResourceLocation de l'item source.
    private final Map<String, ResourceLocation> trackedEntities = new HashMap<>();

    public static LostRoomBlockTracker get(net.minecraft.server.level.ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(
                LostRoomBlockTracker::load,
                LostRoomBlockTracker::new,
                DATA_NAME
        );
    }

    /**
     * Enregistre un placement.
     */
    public void register(BlockPos pos, ResourceKey<Level> dimension, ResourceLocation itemId) {
        // Key example: dimension "minecraft:overworld" gives "minecraft:overworld;" followed by
        // the decimal long from m_121878_. Registering the same spot again replaces its itemId.
        tracked.put(key(dimension, pos), itemId);
        // Every change to tracked must drop that dimension's cached view, or
        // getTrackedForDimension keeps returning the old map.
        dimCache.remove(dimension);
        m_77762_();
    }

    /**
     * Supprime un placement.
     */
    public void unregister(BlockPos pos, ResourceKey<Level> dimension) {
        // Removing an absent key changes nothing in tracked, but the cache is still dropped and
        // m_77762_ still runs.
        tracked.remove(key(dimension, pos));
        dimCache.remove(dimension);
        m_77762_();
    }

    /** @return true si cette position a été répertoriée comme permanente dans la dimension. */
    public boolean isTracked(BlockPos pos, ResourceKey<Level> dimension) {
        return tracked.containsKey(key(dimension, pos));
    }

    /** @return l'itemId associé à la trace, ou null si aucun. */
    public ResourceLocation getItemId(BlockPos pos, ResourceKey<Level> dimension) {
        return tracked.get(key(dimension, pos));
    }

    /**
     * Retire toutes les traces de blocs pour un itemId donné dans une dimension spécifique.
     * @return liste des BlockPos retirés
     */
    public java.util.List<BlockPos> unregisterAllForItem(ResourceLocation itemId, ResourceKey<Level> dimension) {
        // The ";" stops one dimension id matching another that merely starts with it, such as
        // "a:room" against "a:room2".
        String prefix = dimension.m_135782_().toString() + ";";
        java.util.List<BlockPos> removed = new java.util.ArrayList<>();
        // Positions are collected inside the removeIf predicate, so the list holds exactly the
        // entries taken out of tracked.
        tracked.entrySet().removeIf(e -> {
            if (e.getKey().startsWith(prefix) && e.getValue().equals(itemId)) {
                // The text after the prefix is the long written by key(); BlockPos.m_122022_ turns
                // it back into a position.
                long encoded = Long.parseLong(e.getKey().substring(prefix.length()));
                removed.add(BlockPos.m_122022_(encoded));
                return true;
            }
            return false;
        });
        // The cache is dropped and m_77762_ called only when at least one entry went away.
        if (!removed.isEmpty()) { dimCache.remove(dimension); m_77762_(); }
        return removed;
    }

    /**
     * Marque une entité (toutes dims confondues via UUID unique) comme posée par le joueur.
     */
    public void registerEntity(UUID uuid, ResourceLocation itemId) {
        // No dimension in this key: entities are told apart by UUID alone.
        trackedEntities.put(uuid.toString(), itemId);
        m_77762_();
    }

    /** Oublie une entité. */
    public void unregisterEntity(UUID uuid) {
        trackedEntities.remove(uuid.toString());
        m_77762_();
    }

    /** @return true si l'entité a été posée par le joueur. */
    public boolean isTrackedEntity(UUID uuid) {
        return trackedEntities.containsKey(uuid.toString());
    }

    /** @return l'itemId associé à l'entité tracée, ou null si aucune. */
    public ResourceLocation getEntityItemId(UUID uuid) {
        return trackedEntities.get(uuid.toString());
    }

    /** @return copie de toutes les entités posées par le joueur (UUID → itemId). */
    public Map<UUID, ResourceLocation> getAllTrackedEntities() {
        // Builds a new map on every call, so changing the result leaves trackedEntities untouched.
        Map<UUID, ResourceLocation> result = new HashMap<>();
        trackedEntities.forEach((k, v) -> result.put(UUID.fromString(k), v));
        return result;
    }

    /**
     * Vide tous les blocs trackés dans une dimension (reset salle).
     * @return Map positions → itemIds retirées
     */
    public Map<BlockPos, ResourceLocation> drainDimension(ResourceKey<Level> dimension) {
        // Unlike unregisterAllForItem, this removes every entry of the dimension whatever its
        // itemId, and keeps the ids.
        String prefix = dimension.m_135782_().toString() + ";";
        Map<BlockPos, ResourceLocation> result = new HashMap<>();
        tracked.entrySet().removeIf(e -> {
            if (e.getKey().startsWith(prefix)) {
                long encoded = Long.parseLong(e.getKey().substring(prefix.length()));
                result.put(BlockPos.m_122022_(encoded), e.getValue());
                return true;
            }
            return false;
        });
        if (!result.isEmpty()) { dimCache.remove(dimension); m_77762_(); }
        return result;
    }

    /**
     * Cache par dimension pour éviter de reparser toutes les clés.
     * Invalidé quand une entrée est ajoutée/retirée dans cette dimension.
     */
    private final Map<ResourceKey<Level>, Map<BlockPos, ResourceLocation>> dimCache = new HashMap<>();

    /**
     * Retourne TOUTES les entrées trackées pour une dimension (positions → itemIds).
     * Immuable et mis en cache.
     */
    public Map<BlockPos, ResourceLocation> getTrackedForDimension(ResourceKey<Level> dimension) {
        // The returned map is unmodifiable and is not updated by later changes. Call again after
        // register, unregister or a drain to get a rebuilt one.
        return dimCache.computeIfAbsent(dimension, dim -> {
            String prefix = dim.m_135782_().toString() + ";";
            Map<BlockPos, ResourceLocation> result = new HashMap<>();
            for (var e : tracked.entrySet()) {
                if (!e.getKey().startsWith(prefix)) continue;
                long encoded = Long.parseLong(e.getKey().substring(prefix.length()));
                result.put(BlockPos.m_122022_(encoded), e.getValue());
            }
            return java.util.Collections.unmodifiableMap(result);
        });
    }

    /**
     * Retourne true si un item du type donné est tracké à au plus {@code radius} blocs
     * sur chacun des axes X, Y et Z.
     */
    public boolean hasTrackedItemNear(BlockPos center, ResourceKey<Level> dimension, ResourceLocation itemId, int radius) {
        // Scans every tracked entry, so the cost grows with the total count across all dimensions.
        String prefix = dimension.m_135782_().toString() + ";";
        for (Map.Entry<String, ResourceLocation> entry : tracked.entrySet()) {
            if (!entry.getKey().startsWith(prefix)) continue;
            if (!entry.getValue().equals(itemId)) continue;
            long encoded = Long.parseLong(entry.getKey().substring(prefix.length()));
            BlockPos pos = BlockPos.m_122022_(encoded);
            // The area is a cube, not a sphere. With radius 2 around (0,0,0), (2,-2,2) matches and
            // (3,0,0) does not. A negative radius never matches.
            if (Math.abs(pos.m_123341_() - center.m_123341_()) <= radius
                    && Math.abs(pos.m_123342_() - center.m_123342_()) <= radius
                    && Math.abs(pos.m_123343_() - center.m_123343_()) <= radius) {
                return true;
            }
        }
        return false;
    }

    // --- Helpers ---

    private static String key(ResourceKey<Level> dim, BlockPos pos) {
        return dim.m_135782_().toString() + ";" + pos.m_121878_();
    }

    // --- Persistance NBT ---

    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag entries = new CompoundTag();
        // Keys are saved exactly as built by key(), and load reads them back without parsing.
        tracked.forEach((k, v) -> entries.m_128359_(k, v.toString()));
        tag.m_128365_("tracked", entries);

        CompoundTag entityEntries = new CompoundTag();
        trackedEntities.forEach((k, v) -> entityEntries.m_128359_(k, v.toString()));
        tag.m_128365_("trackedEntities", entityEntries);
        return tag;
    }

    private static LostRoomBlockTracker load(CompoundTag tag) {
        LostRoomBlockTracker t = new LostRoomBlockTracker();
        if (tag.m_128441_("tracked")) {
            CompoundTag entries = tag.m_128469_("tracked");
            entries.m_128431_().forEach(k -> {
                ResourceLocation rl = ResourceLocation.m_135820_(entries.m_128461_(k));
                // A null id is skipped, so tracked never holds null values and a null from
                // getItemId always means "not tracked".
                if (rl != null) t.tracked.put(k, rl);
            });
        }
        if (tag.m_128441_("trackedEntities")) {
            CompoundTag entries = tag.m_128469_("trackedEntities");
            entries.m_128431_().forEach(k -> {
                ResourceLocation rl = ResourceLocation.m_135820_(entries.m_128461_(k));
                if (rl != null) t.trackedEntities.put(k, rl);
            });
        }
        return t;
    }
}
