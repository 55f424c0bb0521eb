/*
 * Manages the Room 10 dimension: it detects whether the Room 10 key is inside the room's wipe box,
 * and it resets the room when the linked overworld door closes without the key inside. The
 * instance is fetched from the overworld's data storage through get, though it holds no fields and
 * writes nothing into its tag. onLinkedDoorClosed calls isRoom10KeyInsideRoom and, when that finds
 * no key, wipeRoom10. The wipe pulls every Lost Room object out of the box, clears entities and
 * upper blocks, reloads the room_10 structure and re-adds two paintings. It then puts each rescued
 * object back at its canonical spawn through spawnObject. The static helpers for clearing,
 * spawning and loading the structure can also be called on their own with the Room 10 level.
 */
package com.melvelio.thelostroom.data;

import com.melvelio.thelostroom.TheLostRoomMod;
import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.loot.ObjectLootModifier;
import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.object.LostRoomObject;
import com.melvelio.thelostroom.room.RoomDefinitions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

public class RoomStateData extends SavedData {

    /**
     * Key under which the instance is stored; changing it makes get create a fresh instance
     * instead of finding the existing one.
     */
    private static final String DATA_NAME = "thelostroom_room_state";

    /**
     * Looks up the instance under DATA_NAME in the given level's data storage and creates it with
     * the no-arg constructor if it is absent; onLinkedDoorClosed passes the overworld, so lookups
     * from there share one instance.
     */
    public static RoomStateData get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(RoomStateData::load, RoomStateData::new, DATA_NAME);
    }

    /**
     * Ignores the stored tag and returns an empty instance, which matches the save method below,
     * since that adds nothing to the tag.
     */
    public static RoomStateData load(CompoundTag tag) { return new RoomStateData(); }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) { return tag; }

    // ── Key detection ─────────────────────────────────────────────

    public boolean isRoom10KeyInsideRoom(ServerLevel roomLevel) {
        // Four places are checked in turn, returning on the first hit: loose item entities, item
        // frames, players standing in the box, and container block entities, including shulker-box
        // items inside them.
        AABB search = new AABB(RoomDefinitions.ROOM_10_WIPE_MIN, RoomDefinitions.ROOM_10_WIPE_MAX);

        for (ItemEntity ie : roomLevel.m_45976_(ItemEntity.class, search))
            if (isKeyItem(ie.m_32055_())) return true;

        for (ItemFrame frame : roomLevel.m_45976_(ItemFrame.class, search))
            if (isKeyItem(frame.m_31822_())) return true;

        // Players are tested by their position, so a player holding the key while standing just
        // outside the box does not count.
        for (Player player : roomLevel.m_6907_())
            if (search.m_82390_(player.m_20182_()) && playerHasKey(player)) return true;

        BlockPos min = RoomDefinitions.ROOM_10_WIPE_MIN, max = RoomDefinitions.ROOM_10_WIPE_MAX;
        // Every block position in the box is probed for a block entity, inclusive of both corners;
        // a box running from x 0 to x 9 gives 10 columns on that axis.
        for (int x = min.m_123341_(); x <= max.m_123341_(); x++)
        for (int y = min.m_123342_(); y <= max.m_123342_(); y++)
        for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
            BlockEntity be = roomLevel.m_7702_(new BlockPos(x, y, z));
            if (be instanceof Container container && containerHasKey(container)) return true;
        }
        return false;
    }

    private static boolean isKeyItem(ItemStack stack) {
        // Empty stacks are rejected before the item comparison.
        return !stack.m_41619_() && stack.m_150930_(ModItems.ROOM10_KEY.get());
    }

    private static boolean playerHasKey(Player player) {
        // Checks the inventory's three stack lists and then the stack carried on the open menu's
        // cursor, so a key being moved between slots still counts.
        for (ItemStack stack : player.m_150109_().f_35974_) if (isKeyItem(stack)) return true;
        for (ItemStack stack : player.m_150109_().f_35976_) if (isKeyItem(stack)) return true;
        for (ItemStack stack : player.m_150109_().f_35975_) if (isKeyItem(stack)) return true;
        if (isKeyItem(player.f_36096_.m_142621_())) return true;
        return false;
    }

    private static boolean containerHasKey(Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (isKeyItem(stack)) return true;
            // The nested search goes one level deep: it reads the ids of the box item's stored
            // contents and does not open any box item stored inside that one.
            if (isShulkerBoxWithKey(stack)) return true;
        }
        return false;
    }

    // Checks the stored block entity NBT of an item (e.g. a shulker box) for the key
    private static boolean isShulkerBoxWithKey(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_41782_()) return false;
        CompoundTag tag = stack.m_41783_();
        // Tag type 10 is a compound and 9 is a list; a stack without a BlockEntityTag compound
        // that holds an Items list cannot contain the key.
        if (tag == null || !tag.m_128425_("BlockEntityTag", 10)) return false;
        CompoundTag bet = tag.m_128469_("BlockEntityTag");
        if (!bet.m_128425_("Items", 9)) return false;
        ListTag items = bet.m_128437_("Items", 10);
        for (Tag t : items) {
            if (t instanceof CompoundTag itemTag) {
                String id = itemTag.m_128461_("id");
                // Each entry's id string is parsed and compared with the key item's registry name;
                // an id that fails to parse gives null and is skipped, and the entry's other
                // fields are ignored.
                ResourceLocation itemId = ResourceLocation.m_135820_(id);
                if (itemId != null && itemId.equals(ForgeRegistries.ITEMS.getKey(ModItems.ROOM10_KEY.get())))
                    return true;
            }
        }
        return false;
    }

    // ── Wipe Room 10 ──────────────────────────────────────────────

    public void wipeRoom10(ServerLevel roomLevel, boolean killPlayers) {
        // The overworld is needed because LostRoomBlockTracker is looked up there rather than in
        // the room dimension.
        ServerLevel overworld = roomLevel.m_7654_().m_129783_();

        // If the chest holds a coin, save its non-Lost-Room items before the wipe
        BlockPos chestWorldPos = RoomDefinitions.structureToWorld(2, 1, 2);
        // Stays null when the chest holds no coin, so nothing is restored afterwards; copies are
        // kept because the chest itself is cleared and rebuilt.
        List<ItemStack> savedChestItems = null;
        BlockEntity chestBE = roomLevel.m_7702_(chestWorldPos);
        if (chestBE instanceof Container chestContainer && containerHasCoin(chestContainer)) {
            savedChestItems = new ArrayList<>();
            for (int i = 0; i < chestContainer.m_6643_(); i++) {
                ItemStack stack = chestContainer.m_8020_(i);
                // Lost Room objects are left out here because the rescue below collects them and
                // respawns them at their canonical spots.
                if (!stack.m_41619_() && !(stack.m_41720_() instanceof LostRoomObject)) {
                    savedChestItems.add(stack.m_41777_());
                }
            }
        }

        // Track which Lost Room objects we're preserving
        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(overworld);
        // Holds registry ids rather than items, so an id found both as a block and as an entity is
        // kept once; ids are turned back into items only when respawning.
        Set<ResourceLocation> rescuedBlockObjects = new HashSet<>();

        // Rescue all block objects tracked in the Room 10 dimension
        Map<BlockPos, ResourceLocation> trackedInRoom = tracker.drainDimension(RoomDefinitions.ROOM_10_DIMENSION);
        for (ResourceLocation itemId : trackedInRoom.values()) {
            rescuedBlockObjects.add(itemId);
        }

        // Pick up entity-tracked objects still in the wipe zone
        AABB wipeBoxEarly = new AABB(RoomDefinitions.ROOM_10_WIPE_MIN, RoomDefinitions.ROOM_10_WIPE_MAX);
        Map<UUID, ResourceLocation> allTrackedEntities = tracker.getAllTrackedEntities();
        for (Entity e : roomLevel.m_45976_(Entity.class, wipeBoxEarly)) {
            // A tracked entity inside the box is unregistered here because step 2 removes it, and
            // its item is respawned instead.
            ResourceLocation entityItemId = allTrackedEntities.get(e.m_20148_());
            if (entityItemId != null) {
                rescuedBlockObjects.add(entityItemId);
                tracker.unregisterEntity(e.m_20148_());
            }
        }

        // Collect loose Lost Room objects (ItemEntities, frames, players, armor stands, containers)
        LinkedHashSet<Item> rescuedItems = new LinkedHashSet<>(collectAndRemoveLostRoomObjects(roomLevel));

        // 1. Kill players
        if (killPlayers) {
            // Players are handled first; the entity sweep below excludes them either way.
            for (Player player : roomLevel.m_6907_()) player.m_6074_();
        }

        // 2. Clear all non-player entities in wipe zone
        AABB wipeBox = new AABB(RoomDefinitions.ROOM_10_WIPE_MIN, RoomDefinitions.ROOM_10_WIPE_MAX);
        for (Entity entity : roomLevel.m_6443_(Entity.class, wipeBox,
                e -> !(e instanceof Player))) {
            entity.m_146870_();
        }

        // 3. Clear blocks from y = 64 upwards
        BlockPos min = RoomDefinitions.ROOM_10_WIPE_MIN, max = RoomDefinitions.ROOM_10_WIPE_MAX;
        // Only layers from y 64 up to the box top are cleared, so blocks inside the box below y 64
        // stay, and the structure is then placed over the cleared space.
        for (int x = min.m_123341_(); x <= max.m_123341_(); x++)
        for (int y = 64; y <= max.m_123342_(); y++)
        for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
            BlockPos bpos = new BlockPos(x, y, z);
            if (!roomLevel.m_8055_(bpos).m_60795_()) {
                roomLevel.m_7471_(bpos, false);
            }
        }

        // Load structure after all clearing
        loadRoom10Structure(roomLevel);

        // Post-load entity cleanup: remove everything in the wipe zone except players
        // and armor stands, so armor stands placed by the structure are kept.
        for (Entity entity : roomLevel.m_6443_(Entity.class, wipeBox,
                e -> !(e instanceof Player) && !(e instanceof ArmorStand))) {
            // Runs after the structure load, so entities the template brings in, other than armor
            // stands, are removed, and the kept stands are the ones that ARMOR_STAND spawns search
            // for later.
            entity.m_146870_();
        }

        // Remove leftover item entities of this vanilla item from the zone
        for (ItemEntity ie : roomLevel.m_6443_(ItemEntity.class, wipeBox,
                e -> e.m_32055_().m_150930_(Items.f_42487_))) {
            ie.m_146870_();
        }

        // Respawn structural paintings
        spawnStructuralPaintings(roomLevel);

        // 4. Spawn all Lost Room objects:
        //    a) ones removed from wherever they were (containers, armor stands, etc.)
        //    b) tracked block- and entity-based ones removed by the wipe
        LinkedHashSet<Item> toRespawn = new LinkedHashSet<>(rescuedItems);
        // Loose items come first in the set, then tracker ids in their set order. If the same
        // object was both tracked and lying loose, the set keeps one entry, so it respawns once.
        // Ids no longer in the registry resolve to null and are skipped.
        for (ResourceLocation rescuedId : rescuedBlockObjects) {
            Item rescuedItem = ForgeRegistries.ITEMS.getValue(rescuedId);
            if (rescuedItem != null) toRespawn.add(rescuedItem);
        }
        // BLOCK-type objects spawn first, then all others.
        for (Item item : toRespawn) {
            if (item instanceof LostRoomObject obj && obj.getCanonicalSpawn().type() == CanonicalSpawn.Type.BLOCK) {
                spawnObject(roomLevel, item, obj);
            }
        }
        for (Item item : toRespawn) {
            if (item instanceof LostRoomObject obj && obj.getCanonicalSpawn().type() != CanonicalSpawn.Type.BLOCK) {
                spawnObject(roomLevel, item, obj);
            }
        }

        // Restore any non-Lost-Room items that were in the chest
        if (savedChestItems != null) {
            // The chest is fetched again because loading the structure may have replaced the block
            // entity at this position, which would leave chestBE stale.
            BlockEntity newChestBE = roomLevel.m_7702_(chestWorldPos);
            if (newChestBE instanceof Container newChest) {
                int slot = 0;
                for (ItemStack stack : savedChestItems) {
                    // Saved stacks fill the first empty slots in order and skip slots that
                    // respawned objects already took. If slot 0 holds a respawned object and three
                    // stacks were saved, they land in slots 1, 2 and 3. Stacks left over once the
                    // slots run out are not placed.
                    if (slot >= newChest.m_6643_()) break;
                    while (slot < newChest.m_6643_() && !newChest.m_8020_(slot).m_41619_()) slot++;
                    if (slot < newChest.m_6643_()) newChest.m_6836_(slot++, stack);
                }
            }
        }

        m_77762_();
    }

    /**
     * Only the presence of the coin matters; a coin in any slot, at any count, triggers saving the
     * chest contents.
     */
    private static boolean containerHasCoin(Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            if (container.m_8020_(i).m_150930_(ModItems.COIN.get())) return true;
        }
        return false;
    }

    /**
     * Adds one entry per matching stack, not per item count, and empties each source. A stack of
     * two of the same object gives one entry. The scan order is item entities, frames, players in
     * the box, armor stands and then containers.
     */
    private List<Item> collectAndRemoveLostRoomObjects(ServerLevel roomLevel) {
        List<Item> found = new ArrayList<>();
        AABB search = new AABB(RoomDefinitions.ROOM_10_WIPE_MIN, RoomDefinitions.ROOM_10_WIPE_MAX);

        for (ItemEntity ie : roomLevel.m_45976_(ItemEntity.class, search)) {
            if (ie.m_32055_().m_41720_() instanceof LostRoomObject) {
                found.add(ie.m_32055_().m_41720_());
                ie.m_146870_();
            }
        }
        for (ItemFrame frame : roomLevel.m_45976_(ItemFrame.class, search)) {
            if (frame.m_31822_().m_41720_() instanceof LostRoomObject) {
                found.add(frame.m_31822_().m_41720_());
                // The frame itself stays in place; only its displayed item is emptied.
                frame.m_31805_(ItemStack.f_41583_);
            }
        }

        // Also collect Lost Room objects from player inventories
        for (Player player : roomLevel.m_6907_()) {
            if (!search.m_82390_(player.m_20182_())) continue;
            // Walks every slot of the player's inventory container; the stack carried on the
            // cursor, which playerHasKey does check, is not touched here.
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                if (stack.m_41720_() instanceof LostRoomObject) {
                    found.add(stack.m_41720_());
                    player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                }
            }
        }

        // Also collect Lost Room objects from armor stand equipment
        for (ArmorStand stand : roomLevel.m_45976_(ArmorStand.class, search)) {
            // Every equipment slot of each stand is checked, hands included.
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = stand.m_6844_(slot);
                if (stack.m_41720_() instanceof LostRoomObject) {
                    found.add(stack.m_41720_());
                    stand.m_8061_(slot, ItemStack.f_41583_);
                }
            }
        }

        // Also collect Lost Room objects from Room 10 containers
        BlockPos min = RoomDefinitions.ROOM_10_WIPE_MIN, max = RoomDefinitions.ROOM_10_WIPE_MAX;
        for (int x = min.m_123341_(); x <= max.m_123341_(); x++)
        for (int y = min.m_123342_(); y <= max.m_123342_(); y++)
        for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
            BlockEntity be = roomLevel.m_7702_(new BlockPos(x, y, z));
            if (be instanceof Container container) {
                for (int i = 0; i < container.m_6643_(); i++) {
                    ItemStack stack = container.m_8020_(i);
                    if (stack.m_41720_() instanceof LostRoomObject) {
                        found.add(stack.m_41720_());
                        container.m_6836_(i, ItemStack.f_41583_);
                    }
                }
            }
        }
        return found;
    }

    // ── Spawn objects from registry (Room 10 only) ───────────────

    public static void spawnRoom10Objects(ServerLevel roomLevel, ServerLevel overworld) {
        // Ids come from ObjectSpawnData's Room 10 list; ids that fail to parse and items that are
        // not a LostRoomObject are skipped without a log.
        ObjectSpawnData objData = ObjectSpawnData.getOrCreate(overworld);
        for (String idStr : objData.getRoom10Objects()) {
            ResourceLocation itemId = ResourceLocation.m_135820_(idStr);
            if (itemId == null) continue;
            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            if (item instanceof LostRoomObject obj) {
                spawnObject(roomLevel, item, obj);
            }
        }
    }

    // ── Spawn a single Lost Room object at its canonical position ─

    static void spawnObject(ServerLevel roomLevel, Item item, LostRoomObject obj) {
        // Dispatches on the spawn type. DROPPED, and both fallbacks, create a stamped item entity.
        // CONTAINER and ARMOR_STAND write a stamped stack straight into the target slot, replacing
        // whatever was there.
        CanonicalSpawn spawn = obj.getCanonicalSpawn();

        switch (spawn.type()) {
            case DROPPED -> spawnDropped(roomLevel, item, spawn.pos(), 0);

            case CONTAINER -> {
                BlockEntity be = roomLevel.m_7702_(spawn.pos());
                // The slot has to be below the container size. If it is not, or no container
                // stands at the position, the item drops one block above the position instead.
                if (be instanceof Container container && spawn.slot() < container.m_6643_()) {
                    ItemStack s = new ItemStack(item);
                    ObjectLootModifier.stamp(s);
                    container.m_6836_(spawn.slot(), s);
                } else {
                    spawnDropped(roomLevel, item, spawn.pos(), 1);
                }
            }

            case BLOCK -> obj.placeAtCanonical(roomLevel);

            case ARMOR_STAND -> {
                // Looks for armor stands within 2 blocks of the spawn block in every direction and
                // equips the first one in the returned list.
                AABB searchBox = new AABB(spawn.pos()).m_82400_(2.0);
                List<ArmorStand> stands = roomLevel.m_45976_(ArmorStand.class, searchBox);
                if (!stands.isEmpty()) {
                    // spawn.slot() is used as an index into the EquipmentSlot values, so it has to
                    // be within the enum's range or this line throws.
                    EquipmentSlot slot = EquipmentSlot.values()[spawn.slot()];
                    ItemStack s = new ItemStack(item);
                    ObjectLootModifier.stamp(s);
                    stands.get(0).m_8061_(slot, s);
                } else {
                    spawnDropped(roomLevel, item, spawn.pos(), 1);
                }
            }

            // Any other type places nothing, but the log line below still runs.
            default -> {}
        }

        TheLostRoomMod.LOGGER.info("Spawned {} ({}) at {}", item.m_5524_(), spawn.type(), spawn.pos());
    }

    // Spawns a stamped copy of the item as an ItemEntity at the block centre, with a pickup delay.
    private static void spawnDropped(ServerLevel level, Item item, BlockPos pos, int yOffset) {
        // The 0.5 offsets centre the drop on the block. A yOffset of 0 puts it at the block's
        // base, and 1 puts it one block higher, which the fallbacks use when the container or
        // stand is missing.
        ItemStack stack = new ItemStack(item);
        ObjectLootModifier.stamp(stack);
        ItemEntity drop = new ItemEntity(level,
                pos.m_123341_() + 0.5, pos.m_123342_() + yOffset, pos.m_123343_() + 0.5,
                stack);
        drop.m_32010_(40);
        level.m_7967_(drop);
    }

    /** Removes all painting entities from the Room 10 AABB. */
    public static void clearPaintingsFromRoom(ServerLevel roomLevel) {
        AABB box = new AABB(RoomDefinitions.ROOM_10_WIPE_MIN, RoomDefinitions.ROOM_10_WIPE_MAX);
        List<Painting> paintings = roomLevel.m_45976_(Painting.class, box);
        for (Painting p : paintings) {
            // Each painting is removed with the discarded reason.
            p.m_142687_(Entity.RemovalReason.DISCARDED);
        }
    }

    /** Removes all Lost Room object ItemEntities and container items from the Room 10 AABB. */
    public static void clearObjectsFromRoom(ServerLevel roomLevel) {
        // Unlike collectAndRemoveLostRoomObjects, this clears only item entities and containers,
        // leaves frames, armor stands and players as they are, and records nothing for respawning.
        AABB wipeBox = new AABB(RoomDefinitions.ROOM_10_WIPE_MIN, RoomDefinitions.ROOM_10_WIPE_MAX);
        for (Entity e : roomLevel.m_45976_(Entity.class, wipeBox)) {
            if (e instanceof ItemEntity ie && ie.m_32055_().m_41720_() instanceof LostRoomObject) {
                ie.m_146870_();
            }
        }
        BlockPos min = RoomDefinitions.ROOM_10_WIPE_MIN, max = RoomDefinitions.ROOM_10_WIPE_MAX;
        for (int x = min.m_123341_(); x <= max.m_123341_(); x++)
        for (int y = min.m_123342_(); y <= max.m_123342_(); y++)
        for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
            BlockEntity be = roomLevel.m_7702_(new BlockPos(x, y, z));
            if (be instanceof Container container) {
                for (int i = 0; i < container.m_6643_(); i++) {
                    if (container.m_8020_(i).m_41720_() instanceof LostRoomObject) {
                        container.m_6836_(i, ItemStack.f_41583_);
                    }
                }
            }
        }
    }

    /** Scans all registered Lost Room item types and spawns each at its canonical position. */
    public static void spawnAllCanonicalObjects(ServerLevel roomLevel) {
        // Walks the whole item registry, so each LostRoomObject type is spawned once whatever is
        // already in the room. Unlike spawnObject, the DROPPED and CONTAINER branches here do not
        // stamp their stacks, while ARMOR_STAND goes through spawnObject and is stamped.
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            if (!(item instanceof LostRoomObject obj)) continue;
            CanonicalSpawn spawn = obj.getCanonicalSpawn();
            switch (spawn.type()) {
                case DROPPED -> {
                    ItemEntity drop = new ItemEntity(roomLevel,
                            spawn.pos().m_123341_() + 0.5, spawn.pos().m_123342_(), spawn.pos().m_123343_() + 0.5,
                            new ItemStack(item));
                    drop.m_32010_(40);
                    roomLevel.m_7967_(drop);
                }
                case CONTAINER -> {
                    BlockEntity be = roomLevel.m_7702_(spawn.pos());
                    if (be instanceof Container container && spawn.slot() < container.m_6643_()) {
                        container.m_6836_(spawn.slot(), new ItemStack(item));
                    } else {
                        ItemEntity drop = new ItemEntity(roomLevel,
                                spawn.pos().m_123341_() + 0.5, spawn.pos().m_123342_() + 1.0, spawn.pos().m_123343_() + 0.5,
                                new ItemStack(item));
                        drop.m_32010_(40);
                        roomLevel.m_7967_(drop);
                    }
                }
                case BLOCK -> obj.placeAtCanonical(roomLevel);
                case ARMOR_STAND -> spawnObject(roomLevel, item, obj);
                default -> {}
            }
            TheLostRoomMod.LOGGER.info("Initial spawn: {} at {}", item.m_5524_(), spawn.pos());
        }
    }

    // ── Load Room 10 Structure ────────────────────────────────────

    public static void loadRoom10Structure(ServerLevel roomLevel) {
        ResourceLocation structureRL = ResourceLocation.fromNamespaceAndPath("thelostroom", "room_10");
        // If the template cannot be found, only a warning is logged, so a wipe then leaves the
        // room cleared but not rebuilt.
        roomLevel.m_215082_().m_230407_(structureRL).ifPresentOrElse(template -> {
            StructurePlaceSettings settings = new StructurePlaceSettings();
            BlockPos origin = RoomDefinitions.ROOM_10_STRUCTURE_ORIGIN;
            // The origin is passed as both the position and the pivot with default settings, so
            // the template is placed unrotated and unmirrored; the last argument, 2, is the block
            // update flag.
            template.m_230328_(roomLevel, origin, origin, settings, roomLevel.f_46441_, 2);
            TheLostRoomMod.LOGGER.info("Room 10 structure loaded at {}", origin);
        }, () -> TheLostRoomMod.LOGGER.warn("Room 10 structure '{}' not found", structureRL));
    }

    // ── Structural paintings ──────────────────────────────────────

    public static void spawnStructuralPaintings(ServerLevel roomLevel) {
        // Both positions are fixed world coordinates in the Room 10 level; each painting hangs
        // facing the given direction.
        spawnPainting(roomLevel, new BlockPos(-5, 65, 3), Direction.EAST, "pool");
        spawnPainting(roomLevel, new BlockPos(0, 65, 6), Direction.WEST, "courbet");
    }

    private static void spawnPainting(ServerLevel level, BlockPos tilePos, Direction facing, String variantName) {
        ResourceLocation variantRL = ResourceLocation.fromNamespaceAndPath("minecraft", variantName);
        // The variant is resolved by key from the built-in registry; a missing variant returns
        // before any entity is created.
        Optional<Holder.Reference<PaintingVariant>> variantHolder =
                BuiltInRegistries.f_257051_.m_203636_(ResourceKey.m_135785_(Registries.f_256836_, variantRL));

        if (variantHolder.isEmpty()) {
            TheLostRoomMod.LOGGER.warn("Painting variant '{}' not found", variantRL);
            return;
        }

        // An empty result means no painting fits at that spot. On success, the variant picked
        // during creation is replaced with the requested one before the entity is added.
        Optional<Painting> painting = Painting.m_218887_(level, tilePos, facing);
        painting.ifPresentOrElse(p -> {
            p.m_28464_(variantHolder.get());
            level.m_7967_(p);
        }, () -> TheLostRoomMod.LOGGER.warn("Could not place painting '{}' at {}", variantName, tilePos));
    }

    // ── Called when linked door closes in Overworld ───────────────

    public void onLinkedDoorClosed(ServerLevel overworld) {
        // The Room 10 level is fetched through the server by its dimension key, so this works
        // whichever level the door event came from.
        ServerLevel room10 = overworld.m_7654_().m_129880_(RoomDefinitions.ROOM_10_DIMENSION);
        if (room10 == null) {
            TheLostRoomMod.LOGGER.warn("Room 10 dimension missing — skipping close-handling.");
            return;
        }

        boolean keyInRoom = isRoom10KeyInsideRoom(room10);

        // Wiping with killPlayers set to true kills everyone in Room 10 when the door closes
        // without the key inside; with the key present, the room is left unchanged.
        if (!keyInRoom) {
            TheLostRoomMod.LOGGER.info("Key not in Room 10 on door close — wiping and resetting.");
            wipeRoom10(room10, true);
        } else {
            TheLostRoomMod.LOGGER.info("Key is in Room 10 — no reset. Player trapped, must use exit door.");
        }
    }
}
