/*
 * Keeps the saved pool of known doors, bucketed by the chunk they stand in, with at most three
 * entries per chunk. registerDoor takes a block state, keeps only lower door halves, and refreshes
 * or appends a DoorEntry. getRandomDoor and findNear flatten every bucket into one list on each
 * call to pick an entry. The pool is written as a list of chunk tags, each holding its door tags,
 * and load rebuilds the map while skipping entries that fail to parse.
 */
package com.melvelio.thelostroom.data;

import com.melvelio.thelostroom.TheLostRoomMod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Global pool of known doors, grouped by chunk.
 * Max 3 doors per chunk. Stored in the Overworld's DataStorage.
 */
public class DoorRegistry extends SavedData {

    /**
     * Name of the saved-data entry; changing it makes an existing save's pool unreadable by this
     * class.
     */
    private static final String DATA_NAME = "thelostroom_door_registry";
    private static final int MAX_PER_CHUNK = 3;

    /**
     * Chunk key to the doors registered in that chunk; lists hold at most MAX_PER_CHUNK entries
     * when filled through registerDoor.
     */
    private final Map<Long, List<DoorEntry>> byChunk = new HashMap<>();

    /**
     * Passes load for a save that already has this entry and the constructor for one that does
     * not.
     */
    public static DoorRegistry get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(
                DoorRegistry::load,
                DoorRegistry::new,
                DATA_NAME
        );
    }

    // ── Registration ───────────────────────────────────────────────────────────

    /**
     * Registers a door if the chunk has fewer than 3 entries, or refreshes an existing
     * entry at the same position. Accepts any DoorBlock; silently ignores the upper half.
     */
    public void registerDoor(BlockPos pos, BlockState state) {
        if (!(state.m_60734_() instanceof DoorBlock)) return;
        // A state without the half property is accepted; one that has it is accepted only for the
        // lower half, so each two-block door is registered once.
        if (state.m_61138_(DoorBlock.f_52730_)
                && state.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER) return;

        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (blockId == null) return;

        // Missing facing or hinge properties fall back to SOUTH and LEFT, matching the SOUTH
        // fallback in DoorEntry.load.
        Direction facing = state.m_61138_(DoorBlock.f_52726_)
                ? state.m_61143_(DoorBlock.f_52726_) : Direction.SOUTH;
        DoorHingeSide hinge = state.m_61138_(DoorBlock.f_52728_)
                ? state.m_61143_(DoorBlock.f_52728_) : DoorHingeSide.LEFT;

        DoorEntry entry = new DoorEntry(pos, blockId, facing, hinge);
        long chunkKey = new ChunkPos(pos).m_45588_();
        List<DoorEntry> list = byChunk.computeIfAbsent(chunkKey, k -> new ArrayList<>());

        // Runs before the size check so that a door already in a full chunk is still refreshed
        // with its current facing and hinge.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).pos().equals(pos)) {
                list.set(i, entry); // refresh existing entry
                m_77762_();
                return;
            }
        }
        // A new position in a chunk that already holds three doors is dropped without marking the
        // data dirty.
        if (list.size() < MAX_PER_CHUNK) {
            list.add(entry);
            m_77762_();
        }
    }

    // ── Queries ────────────────────────────────────────────────────────────────

    public boolean isEmpty() {
        // Also true when no chunk has been recorded at all, since allMatch over an empty stream is
        // true.
        return byChunk.values().stream().allMatch(List::isEmpty);
    }

    /**
     * Every bucket is flattened into a fresh list on each call, so the cost grows with the whole
     * pool.
     */
    public Optional<DoorEntry> getRandomDoor(RandomSource rng) {
        List<DoorEntry> all = allEntries();
        if (all.isEmpty()) return Optional.empty();
        return Optional.of(all.get(rng.m_188503_(all.size())));
    }

    /**
     * Returns the closest registered door within {@code radius} blocks on every axis
     * of the given position, or empty if none qualifies.
     */
    public Optional<DoorEntry> findNear(int x, int y, int z, int radius) {
        // Keeps the entry with the smallest squared distance among those inside the cube of
        // half-width radius; for target (0, 64, 0) and radius 10, a door at (3, 64, 4) scores 25
        // and beats one at (10, 60, 0) scoring 116, while (11, 64, 0) is excluded because dx is
        // 11.
        DoorEntry best = null;
        double bestDist = Double.MAX_VALUE;
        for (DoorEntry e : allEntries()) {
            int dx = Math.abs(e.pos().m_123341_() - x);
            int dy = Math.abs(e.pos().m_123342_() - y);
            int dz = Math.abs(e.pos().m_123343_() - z);
            if (dx <= radius && dy <= radius && dz <= radius) {
                double dist = dx * dx + dy * dy + dz * dz;
                // Strict less-than keeps the first of equally distant doors, and that order
                // follows HashMap iteration.
                if (dist < bestDist) { bestDist = dist; best = e; }
            }
        }
        return Optional.ofNullable(best);
    }

    /**
     * Returns a new list, so callers cannot change the buckets through it.
     */
    private List<DoorEntry> allEntries() {
        List<DoorEntry> all = new ArrayList<>();
        byChunk.values().forEach(all::addAll);
        return all;
    }

    // ── NBT serialization ──────────────────────────────────────────────────────

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        ListTag chunks = new ListTag();
        for (Map.Entry<Long, List<DoorEntry>> kv : byChunk.entrySet()) {
            // Empty buckets are left out of the saved data.
            if (kv.getValue().isEmpty()) continue;
            CompoundTag chunkTag = new CompoundTag();
            chunkTag.m_128356_("chunk", kv.getKey());
            ListTag doors = new ListTag();
            kv.getValue().forEach(e -> doors.add(e.save()));
            chunkTag.m_128365_("doors", doors);
            chunks.add(chunkTag);
        }
        root.m_128365_("chunks", chunks);
        return root;
    }

    public static DoorRegistry load(CompoundTag root) {
        DoorRegistry reg = new DoorRegistry();
        ListTag chunks = root.m_128437_("chunks", 10);
        for (Tag t : chunks) {
            CompoundTag chunkTag = (CompoundTag) t;
            long chunkKey = chunkTag.m_128454_("chunk");
            ListTag doors = chunkTag.m_128437_("doors", 10);
            List<DoorEntry> list = new ArrayList<>();
            for (Tag d : doors) {
                // A malformed entry is logged and skipped so the other doors in the chunk still
                // load.
                try {
                    list.add(DoorEntry.load((CompoundTag) d));
                } catch (Exception ex) {
                    TheLostRoomMod.LOGGER.warn("Failed to load DoorEntry: {}", ex.getMessage());
                }
            }
            // Load does not re-apply MAX_PER_CHUNK; a chunk keeps however many stored entries
            // parse successfully.
            if (!list.isEmpty()) reg.byChunk.put(chunkKey, list);
        }
        return reg;
    }

}
