package com.melvelio.thelostroom.data;

import com.melvelio.thelostroom.TheLostRoomMod;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * SavedData storing which doors each player has recently touched, ranked
 * by touch count (and then by most-recent tick for ties).
 *
 * <p>Each player is bounded to the 3 highest-scored doors so the data size stays small.
 */
public class PlayerDoorHistory extends SavedData {

    private static final String DATA_NAME = "thelostroom_player_door_history";

    /** Maximum doors remembered per player. */
    private static final int MAX_DOORS = 3;

    /** Each entry in the per-player list. {@code count} = total touches, {@code lastTick} = game tick of last touch. */
    private record ScoredEntry(DoorEntry door, int count, long lastTick) {}

    /** UUID (string form) → list of scored door entries, descending by score. */
    private final Map<String, List<ScoredEntry>> history = new HashMap<>();

    public static PlayerDoorHistory get(ServerLevel overworld) {
        return overworld.m_8895_()
                .m_164861_(PlayerDoorHistory::load, PlayerDoorHistory::new, DATA_NAME);
    }

    /**
     * Record a player touching a door. Only the lower half of a two-block door is
     * recorded; states of the upper half are ignored, so the same physical door
     * always maps to the same {@link DoorEntry}.
     *
     * @param playerUuid the player's UUID
     * @param pos block position of the half the player interacted with
     * @param state the door {@link BlockState}; non-door states are silently ignored
     * @param gameTick current game tick (used as tie-breaker recency)
     */
    public void recordInteraction(UUID playerUuid, BlockPos pos, BlockState state, long gameTick) {
        // Validate this is a door.
        if (!(state.m_60734_() instanceof DoorBlock)) return;

        // Only the lower half is recorded so the same physical door always collates to one entry.
        if (state.m_61138_(DoorBlock.f_52730_)
                && state.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER) {
            return;
        }

        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        // Blocks with no registry id are not recorded.
        if (blockId == null) return;

        // A door state without these properties falls back to SOUTH and LEFT, so an entry can
        // still be built.
        Direction facing = state.m_61138_(DoorBlock.f_52726_)
                ? state.m_61143_(DoorBlock.f_52726_) : Direction.SOUTH;
        DoorHingeSide hinge = state.m_61138_(DoorBlock.f_52728_)
                ? state.m_61143_(DoorBlock.f_52728_) : DoorHingeSide.LEFT;

        DoorEntry entry = new DoorEntry(pos, blockId, facing, hinge);
        String key = playerUuid.toString();

        List<ScoredEntry> list = history.computeIfAbsent(key, k -> new ArrayList<>());

        // Look for an existing entry at the same position; bump its count + timestamp.
        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).door().pos().equals(pos)) {
                // Matching is by position only, so a door replaced at the same spot keeps its
                // count while this stores the new block id, facing and hinge.
                list.set(i, new ScoredEntry(entry, list.get(i).count() + 1, gameTick));
                found = true;
                break;
            }
        }
        if (!found) {
            list.add(new ScoredEntry(entry, 1, gameTick));
        }

        // Sort descending by (count, lastTick) and truncate to MAX_DOORS.
        list.sort(Comparator.comparingInt(ScoredEntry::count).reversed()
                .thenComparing(Comparator.comparingLong(ScoredEntry::lastTick).reversed()));
        if (list.size() > MAX_DOORS) {
            // Clearing the subList view removes those entries from the backing list itself.
            list.subList(MAX_DOORS, list.size()).clear();
        }

        // Marks the data dirty so the change is written on the next save.
        m_77762_();
    }

    /** Returns the player's top door entries as an unmodifiable list. Empty list if no history. */
    public List<DoorEntry> getTopDoors(UUID playerUuid) {
        List<ScoredEntry> list = history.get(playerUuid.toString());
        if (list == null) return List.of();
        // The result is a snapshot and does not follow later interactions.
        return list.stream().map(ScoredEntry::door).toList();
    }

    // ════════════════════════════════════════════════════════════
    //  NBT
    // ════════════════════════════════════════════════════════════

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag players = new ListTag();
        for (Map.Entry<String, List<ScoredEntry>> p : history.entrySet()) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128359_("uuid", p.getKey());

            ListTag doorsTag = new ListTag();
            for (ScoredEntry s : p.getValue()) {
                CompoundTag entryTag = s.door().save();
                entryTag.m_128405_("count", s.count());
                entryTag.m_128356_("lastTick", s.lastTick());
                doorsTag.add(entryTag);
            }
            playerTag.m_128365_("doors", doorsTag);
            players.add(playerTag);
        }
        tag.m_128365_("players", players);
        return tag;
    }

    public static PlayerDoorHistory load(CompoundTag tag) {
        PlayerDoorHistory data = new PlayerDoorHistory();
        // 10 = compound tag type
        ListTag players = tag.m_128437_("players", 10);
        for (Tag t : players) {
            CompoundTag playerTag = (CompoundTag) t;
            String uuid = playerTag.m_128461_("uuid");
            ListTag doorsTag = playerTag.m_128437_("doors", 10);

            List<ScoredEntry> list = new ArrayList<>();
            // The loaded list is kept in saved order and is neither re-sorted nor trimmed; save
            // writes it already ranked and capped.
            for (Tag entryTag : doorsTag) {
                try {
                    CompoundTag et = (CompoundTag) entryTag;
                    DoorEntry door = DoorEntry.load(et);
                    int count = et.m_128451_("count");
                    // Entries saved without lastTick load as 0 and so lose every tie on count.
                    long lastTick = et.m_128441_("lastTick") ? et.m_128454_("lastTick") : 0L;
                    list.add(new ScoredEntry(door, count, lastTick));
                } catch (Exception e) {
                    TheLostRoomMod.LOGGER.warn(
                            "Failed to load PlayerDoorHistory entry: {}", e.getMessage());
                }
            }
            // Players with no readable entries are left out, so getTopDoors returns an empty list
            // for them.
            if (!list.isEmpty()) {
                data.history.put(uuid, list);
            }
        }
        return data;
    }
}
