/*
 * Keeps per-player coin-flip state in the overworld's saved data, as one compound per player keyed
 * by the UUID string inside a single "players" compound. Getters read through getPlayerData, which
 * returns the live stored compound. Setters edit that compound and pass it to setPlayerData so the
 * data is flagged for saving. CoinRewindSystem keeps the snapshot and its three tracking lists in
 * the same per-player compound, and clearPlayerState drops all of it at once.
 */
package com.melvelio.thelostroom.coin;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class CoinFlipData extends SavedData {

    private static final String DATA_NAME = "thelostroom_coin_flip";

        /**
         * Keys inside each player's compound; CoinRewindSystem reads and writes the snapshot and
         * list keys directly.
         */
        public static final String CONSECUTIVE_PILES = "consecutivePiles";
        public static final String ARMED = "armed";
        public static final String FAIL_COUNT = "failCount";
        public static final String PENDING_REWIND = "pendingRewind";
        public static final String PENDING_REWIND_AT = "pendingRewindAt";
        public static final String SNAPSHOT = "snapshot";
        public static final String SNAPSHOT_ID = "snapshotId";
        public static final String SNAPSHOT_TIMESTAMP = "snapshotTimestamp";
        public static final String PLACED_BLOCKS = "placedBlocks";
        public static final String BROKEN_BLOCKS = "brokenBlocks";
        public static final String DROPPED_ITEMS = "droppedItems";

        private CompoundTag players = new CompoundTag();

    /**
     * Loads the entry with load if the level's storage has it, or else creates an empty instance;
     * callers pass the overworld so all dimensions share one instance.
     */
    public static CoinFlipData get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(CoinFlipData::load, CoinFlipData::new, DATA_NAME);
    }

    public CompoundTag getPlayerData(UUID uuid) {
        String key = uuid.toString();
        // 10 = compound tag type
        if (!players.m_128425_(key, 10)) {
            players.m_128365_(key, new CompoundTag());
        }
        return players.m_128469_(key);
    }

    public void setPlayerData(UUID uuid, CompoundTag data) {
        players.m_128365_(uuid.toString(), data);
        m_77762_();
    }

    // ── Convenience accessors ──
    public int getConsecutivePiles(UUID uuid) {
        return getPlayerData(uuid).m_128451_(CONSECUTIVE_PILES);
    }

    public void setConsecutivePiles(UUID uuid, int value) {
        // Each setter edits the live compound and then stores it back so the change is marked
        // dirty.
        CompoundTag d = getPlayerData(uuid);
        d.m_128405_(CONSECUTIVE_PILES, value);
        setPlayerData(uuid, d);
    }

    public boolean isArmed(UUID uuid) {
        return getPlayerData(uuid).m_128471_(ARMED);
    }

    public void setArmed(UUID uuid, boolean value) {
        CompoundTag d = getPlayerData(uuid);
        d.m_128379_(ARMED, value);
        setPlayerData(uuid, d);
    }

    public int getFailCount(UUID uuid) {
        return getPlayerData(uuid).m_128451_(FAIL_COUNT);
    }

    public void setFailCount(UUID uuid, int value) {
        CompoundTag d = getPlayerData(uuid);
        d.m_128405_(FAIL_COUNT, value);
        setPlayerData(uuid, d);
    }

    public boolean isPendingRewind(UUID uuid) {
        return getPlayerData(uuid).m_128471_(PENDING_REWIND);
    }

    public long getPendingRewindAt(UUID uuid) {
        return getPlayerData(uuid).m_128454_(PENDING_REWIND_AT);
    }

    public void setPendingRewind(UUID uuid, boolean pending, long triggerAt) {
        CompoundTag d = getPlayerData(uuid);
        d.m_128379_(PENDING_REWIND, pending);
        // Both fields are written together; tick compares the trigger time, in wall-clock
        // milliseconds, with the current time.
        d.m_128356_(PENDING_REWIND_AT, triggerAt);
        setPlayerData(uuid, d);
    }

    public boolean hasSnapshot(UUID uuid) {
        return getPlayerData(uuid).m_128425_(SNAPSHOT, 10);
    }

    public boolean isTracking(UUID uuid) {
        // Tracking is active while we have a snapshot to rewind to.
        return hasSnapshot(uuid);
    }

    public long getSnapshotId(UUID uuid) {
        return getPlayerData(uuid).m_128454_(SNAPSHOT_ID);
    }

    public ListTag getList(UUID uuid, String key) {
        CompoundTag d = getPlayerData(uuid);
        // 9 = list tag type, 10 = compound element type
        return d.m_128425_(key, 9) ? d.m_128437_(key, 10) : new ListTag();
    }

    public void setList(UUID uuid, String key, ListTag list) {
        CompoundTag d = getPlayerData(uuid);
        d.m_128365_(key, list);
        setPlayerData(uuid, d);
    }

    public void clearPlayerState(UUID uuid) {
        // With the entry gone, hasSnapshot, isTracking and isPendingRewind all read false for this
        // player.
        players.m_128473_(uuid.toString());
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("players", players);
        return tag;
    }

    private static CoinFlipData load(CompoundTag tag) {
        CoinFlipData data = new CoinFlipData();
        // Without a players compound the new instance keeps its empty default.
        if (tag.m_128425_("players", 10)) {
            data.players = tag.m_128469_("players");
        }
        return data;
    }
}
