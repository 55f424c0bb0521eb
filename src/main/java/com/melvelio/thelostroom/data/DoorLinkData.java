package com.melvelio.thelostroom.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Stores Chamber → Door links, Room 10 key placements, and the active portal door.
 * One instance per save, stored in the Overworld's DataStorage.
 *
 * Single-portal model: only one door may be active as the portal at any given time.
 */
public class DoorLinkData extends SavedData {

    /**
     * This is the storage key. Renaming it makes existing saves load as an empty instance.
     */
    private static final String DATA_NAME = "thelostroom_door_links";

    /**
     * Keys are door positions packed into a long, and the value is the linked room id. A door maps
     * to at most one room.
     */
    private final Map<Long, Integer> doorToRoom = new HashMap<>();
    private final Set<Long> doorsWithKey = new HashSet<>();
    /**
     * A null value means no portal is active. Only one position is held, which enforces the
     * single-portal model.
     */
    @Nullable private Long activePortalDoor = null;
    /** Physical position of the mirror door block — persists across restarts. */
    @Nullable private BlockPos mirrorDoorPos  = null;
    /** BlockId of the door type that was mirrored (e.g. "minecraft:oak_door"). */
    @Nullable private String  mirrorDoorType = null;
    /** Door designated as the exit portal destination (Room 10 flow); null if none is set. */
    @Nullable private Long    exitTargetDoor  = null;

    /** True when this is an exit-crossing portal. Not persisted. */
    private boolean  exitConnection  = false;
    /** Which face of the entry door is the portal side (true = front, false = back). */
    private boolean  portalOnFrontSide = true;   // default: front

    /**
     * Loads the data from storage, or creates an empty instance the first time. Callers pass the
     * Overworld so every dimension shares one instance.
     */
    public static DoorLinkData get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(
                DoorLinkData::load,
                DoorLinkData::new,
                DATA_NAME
        );
    }

    /**
     * A missing optional key leaves its field at the default: null, or true for portalOnFrontSide.
     * exitConnection is never read, so it is always false after a load.
     */
    public static DoorLinkData load(CompoundTag tag) {
        DoorLinkData data = new DoorLinkData();
        ListTag links = tag.m_128437_("links", 10);
        for (Tag entry : links) {
            CompoundTag linkTag = (CompoundTag) entry;
            data.doorToRoom.put(linkTag.m_128454_("pos"), linkTag.m_128451_("room_id"));
        }
        if (tag.m_128425_("keys_on_doors", 12)) {
            long[] keyDoors = tag.m_128467_("keys_on_doors");
            for (long l : keyDoors) {
                data.doorsWithKey.add(l);
            }
        }
        if (tag.m_128425_("active_portal_door", 4)) {
            data.activePortalDoor = tag.m_128454_("active_portal_door");
        }
        if (tag.m_128425_("exit_target_door", 4)) {
            data.exitTargetDoor = tag.m_128454_("exit_target_door");
        }
        if (tag.m_128425_("mirror_door_pos", 4)) {
            data.mirrorDoorPos = BlockPos.m_122022_(tag.m_128454_("mirror_door_pos"));
        }
        if (tag.m_128425_("mirror_door_type", 8)) {
            data.mirrorDoorType = tag.m_128461_("mirror_door_type");
        }
        if (tag.m_128425_("portal_on_front", 1)) {
            data.portalOnFrontSide = tag.m_128471_("portal_on_front");
        }
        return data;
    }

    /**
     * Null fields are left out rather than written, so load's presence checks restore them as
     * null. portal_on_front is always written.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag links = new ListTag();
        for (Map.Entry<Long, Integer> entry : doorToRoom.entrySet()) {
            CompoundTag linkTag = new CompoundTag();
            linkTag.m_128356_("pos", entry.getKey());
            linkTag.m_128405_("room_id", entry.getValue());
            links.add(linkTag);
        }
        tag.m_128365_("links", links);
        // The key set comes from a HashSet, so array order is not stable between saves.
        long[] keyDoorArr = doorsWithKey.stream().mapToLong(Long::longValue).toArray();
        tag.m_128388_("keys_on_doors", keyDoorArr);
        if (activePortalDoor != null) tag.m_128356_("active_portal_door", activePortalDoor);
        if (exitTargetDoor   != null) tag.m_128356_("exit_target_door",   exitTargetDoor);
        tag.m_128379_("portal_on_front", portalOnFrontSide);
        if (mirrorDoorPos  != null) tag.m_128356_("mirror_door_pos",   mirrorDoorPos.m_121878_());
        if (mirrorDoorType != null) tag.m_128359_("mirror_door_type", mirrorDoorType);
        return tag;
    }

    // ── Chamber links ──────────────────────────────────────────────────────────

    public void linkDoor(BlockPos pos, int roomId) {
        // Linking a door that already has a room replaces the old room. Every mutator here calls
        // m_77762_() after changing state, and new mutators should do the same.
        doorToRoom.put(pos.m_121878_(), roomId);
        m_77762_();
    }

    public int getRoomForDoor(BlockPos pos) {
        // Returns -1 when the door has no room link.
        return doorToRoom.getOrDefault(pos.m_121878_(), -1);
    }

    /**
     * Scans every link on each call and returns a new set, which is empty when no door maps to
     * roomId.
     */
    public Set<BlockPos> getLinkedDoorsForRoom(int roomId) {
        return doorToRoom.entrySet().stream()
                .filter(e -> e.getValue() == roomId)
                .map(e -> BlockPos.m_122022_(e.getKey()))
                .collect(Collectors.toSet());
    }

    /** Returns a read-only view of all door→room links. */
    public Map<Long, Integer> snapshotLinks() {
        // This is a view, not a copy, so later link changes show through it.
        return Collections.unmodifiableMap(doorToRoom);
    }

    // ── Room 10 key placements ─────────────────────────────────────────────────

    public void placeKeyOnDoor(BlockPos pos) {
        doorsWithKey.add(pos.m_121878_());
        m_77762_();
    }

    public void removeKeyFromDoor(BlockPos pos) {
        doorsWithKey.remove(pos.m_121878_());
        m_77762_();
    }

    public boolean hasKeyOnDoor(BlockPos pos) {
        return doorsWithKey.contains(pos.m_121878_());
    }

    // ── Active portal door ─────────────────────────────────────────────────────

    public void setActivePortalDoor(BlockPos pos) {
        // Silently replaces any previously active portal door.
        activePortalDoor = pos.m_121878_();
        m_77762_();
    }

    @Nullable
    public BlockPos getActivePortalDoor() {
        return activePortalDoor == null ? null : BlockPos.m_122022_(activePortalDoor);
    }

    public void clearActivePortalDoor() {
        activePortalDoor = null;
        m_77762_();
    }

    public boolean hasActivePortal() {
        return activePortalDoor != null;
    }

    public boolean isActivePortalDoor(BlockPos pos) {
        // The Long field is unboxed for this comparison, so the test compares values rather than
        // object identity.
        return activePortalDoor != null && activePortalDoor == pos.m_121878_();
    }

    // ── Mirror door ────────────────────────────────────────────────────────────

    /** Registers the mirror door position and its block type. */
    public void setMirrorDoor(BlockPos pos, String blockType) {
        // Unlike the other positions, this one is kept as a BlockPos and only packed into a long
        // on save.
        mirrorDoorPos  = pos;
        mirrorDoorType = blockType;
        m_77762_();
    }

    @Nullable public BlockPos getMirrorDoorPos()  { return mirrorDoorPos; }
    @Nullable public String   getMirrorDoorType() { return mirrorDoorType; }

    public void clearMirrorDoor() {
        mirrorDoorPos  = null;
        mirrorDoorType = null;
        m_77762_();
    }

    // ── Exit target door (Room 10 flow) ───────────────────────────────────────

    /** Registers which door block will serve as the destination for the exit portal. */
    public void setExitTargetDoor(BlockPos pos) {
        exitTargetDoor = pos.m_121878_();
        m_77762_();
    }

    /** Returns the designated exit target, or null if none is set. */
    @Nullable
    public BlockPos getExitTargetDoor() {
        return exitTargetDoor == null ? null : BlockPos.m_122022_(exitTargetDoor);
    }

    public void clearExitTargetDoor() {
        exitTargetDoor = null;
        m_77762_();
    }

    // ── Exit connection flag ──────────────────────────────────────────────────

    /** Marks whether this portal is an exit-crossing portal. */
    public void setExitConnection(boolean value) {
        // Marks the data dirty even though this flag is never saved, so it resets to false after a
        // reload.
        exitConnection = value;
        m_77762_();
    }

    public boolean isExitConnection() { return exitConnection; }

    // ── Portal face flag ──────────────────────────────────────────────────────

    /**
     * Which face of the entry door the portal block is placed on.
     * {@code true} = front, {@code false} = back.
     */
    public void setPortalOnFrontSide(boolean value) {
        // This flag is persisted. It defaults to true (front) when absent from the save.
        portalOnFrontSide = value;
        m_77762_();
    }

    public boolean isPortalOnFrontSide() { return portalOnFrontSide; }
}
