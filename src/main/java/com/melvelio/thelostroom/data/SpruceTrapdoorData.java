/*
 * Keeps a saved map from a trapdoor position plus dimension to the packed position of a lower
 * block. get looks up the shared instance by DATA_NAME, passing load for existing saved data and
 * the constructor for a fresh one. Every accessor builds its map key through key. m_7176_ writes
 * the map as a list of k/v compounds and load reads back that same layout, so the two must change
 * together.
 */
package com.melvelio.thelostroom.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Overworld-stored data tracking which spruce trapdoors own an active portal.
 * <p>
 * Key: {@code "<packed trapdoor BlockPos>@<dimension ResourceLocation>"}<br>
 * Value: packed long of the lower trapdoor block pos
 */
public class SpruceTrapdoorData extends SavedData
{
    private static final String DATA_NAME = "thelostroom_trapdoor_portals";

    /**
     * Holds one entry per trapdoor and dimension pair; calling addPortal again for the same pair
     * overwrites the stored lower position.
     */
    private final Map<String, Long> portals = new HashMap<>();

    // ── Overworld access ─────────────────────────────────────────────────────

    public static SpruceTrapdoorData get(ServerLevel overworld)
    {
        return overworld.m_8895_().m_164861_(
                SpruceTrapdoorData::load, SpruceTrapdoorData::new, DATA_NAME);
    }

    // ── CRUD ────────────────────────────────────────────────────────────────

    public void addPortal(BlockPos trapdoorPos, ResourceKey<Level> dimension, BlockPos lowerPos)
    {
        portals.put(key(trapdoorPos, dimension), lowerPos.m_121878_());
        // Both mutators call this after touching the map, and removePortal does so even when no
        // entry existed. The read methods never call it.
        m_77762_();
    }

    public boolean hasPortal(BlockPos trapdoorPos, ResourceKey<Level> dimension)
    {
        return portals.containsKey(key(trapdoorPos, dimension));
    }

    public BlockPos getLowerPos(BlockPos trapdoorPos, ResourceKey<Level> dimension)
    {
        Long val = portals.get(key(trapdoorPos, dimension));
        // Returns null when the pair has no entry, so callers must check the result before using
        // it.
        return val != null ? BlockPos.m_122022_(val) : null;
    }

    public void removePortal(BlockPos trapdoorPos, ResourceKey<Level> dimension)
    {
        portals.remove(key(trapdoorPos, dimension));
        m_77762_();
    }

    /** Returns all trapdoor positions forming active portals in the given dimension. */
    public Set<BlockPos> getActiveTrapdoors(ResourceKey<Level> dimension)
    {
        // The leading '@' forces a whole-identifier match. For example, "@mod:end" is not a suffix
        // of a key ending in "@othermod:end".
        String dimStr = "@" + dimension.m_135782_();
        Set<BlockPos> result = new HashSet<>();
        for (String k : portals.keySet())
        {
            if (k.endsWith(dimStr))
            {
                // The packed number can be negative, for example "-42@..." parses back to -42.
                // That number part holds no '@', so indexOf finds the separator.
                long packed = Long.parseLong(k.substring(0, k.indexOf('@')));
                result.add(BlockPos.m_122022_(packed));
            }
        }
        // A new set is built on every call, so it doesn't follow later map changes and callers
        // can't modify it.
        return Collections.unmodifiableSet(result);
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static String key(BlockPos pos, ResourceKey<Level> dim)
    {
        // A position that packs to 123 gives "123@" followed by the dimension identifier.
        // getActiveTrapdoors depends on this number-then-'@' layout.
        return pos.m_121878_() + "@" + dim.m_135782_();
    }

    // ── SavedData serialization ──────────────────────────────────────────────

    @Override
    public CompoundTag m_7176_(CompoundTag tag)
    {
        ListTag list = new ListTag();
        for (Map.Entry<String, Long> e : portals.entrySet())
        {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("k", e.getKey());
            entry.m_128356_("v", e.getValue());
            list.add(entry);
        }
        tag.m_128365_("portals", list);
        return tag;
    }

    public static SpruceTrapdoorData load(CompoundTag tag)
    {
        SpruceTrapdoorData data = new SpruceTrapdoorData();
        // 10 = compound tag type
        ListTag list = tag.m_128437_("portals", 10);
        for (Tag t : list)
        {
            CompoundTag entry = (CompoundTag) t;
            // Entries are put in list order, so if a key were repeated, the last value would win.
            data.portals.put(entry.m_128461_("k"), entry.m_128454_("v"));
        }
        return data;
    }
}
