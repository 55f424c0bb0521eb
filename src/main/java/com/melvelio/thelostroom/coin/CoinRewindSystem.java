/*
 * Captures a player's state into CoinFlipData as a snapshot: position, rotation, health, food, XP,
 * dimension, inventory, selected slot and effects. While a snapshot exists, the first block change
 * at each position is recorded with its prior state, and dropped items are tagged with the owner
 * and the snapshot id. On each call, tick restores any online player whose pending rewind time has
 * passed. The restore resets the player's stats, writes back the recorded blocks, discards the
 * tracked item entities and empties tagged stacks from online inventories. It then clears the
 * player's data, which ends tracking and the pending flag.
 */
package com.melvelio.thelostroom.coin;

import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.init.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class CoinRewindSystem {

    /**
     * Exposed through rewindDelayMs; tick compares trigger times against System.currentTimeMillis,
     * so the value is in wall-clock milliseconds.
     */
    private static final long REWIND_DELAY_MS = 500L;

    // Snapshot keys
    private static final String POS_X = "pos_x";
    private static final String POS_Y = "pos_y";
    private static final String POS_Z = "pos_z";
    private static final String YAW = "yaw";
    private static final String PITCH = "pitch";
    private static final String HEAD_YAW = "head_yaw";
    private static final String BODY_YAW = "body_yaw";
    private static final String HEALTH = "health";
    private static final String FOOD_LEVEL = "food_level";
    private static final String SATURATION = "saturation";
    private static final String EXHAUSTION = "exhaustion";
    private static final String XP_LEVEL = "xp_level";
    private static final String XP_PROGRESS = "xp_progress";
    private static final String XP_TOTAL = "xp_total";
    private static final String INVENTORY = "inventory";
    private static final String SEL_SLOT = "selected_slot";
    private static final String EFFECTS = "effects";
    private static final String DIMENSION = "dimension";

    // Tracked entry keys
    private static final String BLK_X = "x";
    private static final String BLK_Y = "y";
    private static final String BLK_Z = "z";
    private static final String BLK_DIM = "dim";
    private static final String BLK_STATE = "state";
    private static final String ITEM_UUID = "uuid";
    /**
     * Shares the string "dim" with BLK_DIM without conflict, because block entries and item
     * entries are kept in separate lists.
     */
    private static final String ITEM_DIM = "dim";
    private static final String ITEM_SNAP_ID = "snapshot_id";

    // NBT tagging for items dropped during rewind tracking
    private static final String TAG_REWIND_OWNER = "thelostroom.coin_rewind_owner";
    /**
     * Written into the item stack's own tag, so the mark stays on the stack after it is picked up
     * into an inventory.
     */
    private static final String TAG_REWIND_SNAPSHOT = "thelostroom.coin_rewind_snapshot";

    private CoinRewindSystem() {}

    // ══════════════════════════════════════════════
    // ── Snapshot ──
    // ══════════════════════════════════════════════

    public static void saveSnapshot(ServerPlayer player, CoinFlipData data, long timestamp) {
        UUID uuid = player.m_20148_();
        CompoundTag snap = new CompoundTag();

        snap.m_128347_(POS_X, player.m_20185_());
        snap.m_128347_(POS_Y, player.m_20186_());
        snap.m_128347_(POS_Z, player.m_20189_());
        snap.m_128350_(YAW, player.m_146908_());
        snap.m_128350_(PITCH, player.m_146909_());
        snap.m_128350_(HEAD_YAW, player.f_20885_);
        snap.m_128350_(BODY_YAW, player.f_20883_);

        snap.m_128350_(HEALTH, player.m_21223_());
        snap.m_128405_(FOOD_LEVEL, player.m_36324_().m_38702_());
        snap.m_128350_(SATURATION, player.m_36324_().m_38722_());
        snap.m_128350_(EXHAUSTION, player.m_36324_().m_150380_());

        snap.m_128405_(XP_LEVEL, player.f_36078_);
        snap.m_128350_(XP_PROGRESS, player.f_36080_);
        snap.m_128405_(XP_TOTAL, player.f_36079_);

        // Stored as the resource-location string that getLevel parses back during the restore.
        snap.m_128359_(DIMENSION, player.m_9236_().m_46472_().m_135782_().toString());

        // Inventory
        ListTag inventoryTag = new ListTag();
        player.m_150109_().m_36026_(inventoryTag);
        snap.m_128365_(INVENTORY, inventoryTag);
        snap.m_128405_(SEL_SLOT, player.m_150109_().f_35977_);

        // Effects
        ListTag effectsTag = new ListTag();
        for (MobEffectInstance effect : player.m_21220_()) {
            CompoundTag effectTag = new CompoundTag();
            effect.m_19555_(effectTag);
            effectsTag.add(effectTag);
        }
        snap.m_128365_(EFFECTS, effectsTag);

        // Store in CoinFlipData with snapshot ID
        CompoundTag pd = data.getPlayerData(uuid);
        // A new snapshot replaces any earlier one for this player.
        pd.m_128365_(CoinFlipData.SNAPSHOT, snap);
        pd.m_128356_(CoinFlipData.SNAPSHOT_TIMESTAMP, timestamp);
        // The snapshot id equals the timestamp, and tagged stacks are matched on it. For example,
        // a stack tagged under id 2000 is left alone by a rewind whose id is 3000.
        pd.m_128356_(CoinFlipData.SNAPSHOT_ID, timestamp);
        // The tracking lists are reset so that changes recorded under an earlier snapshot are not
        // rolled back by this one.
        pd.m_128365_(CoinFlipData.PLACED_BLOCKS, new ListTag());
        pd.m_128365_(CoinFlipData.BROKEN_BLOCKS, new ListTag());
        pd.m_128365_(CoinFlipData.DROPPED_ITEMS, new ListTag());
        data.setPlayerData(uuid, pd);
    }

    // ══════════════════════════════════════════════
    // ── Rewind ──
    // ══════════════════════════════════════════════

    public static void restoreSnapshot(ServerPlayer player, CoinFlipData data) {
        UUID uuid = player.m_20148_();
        CompoundTag pd = data.getPlayerData(uuid);

        // Without a snapshot nothing is restored, and the player's data is left as it is.
        if (!pd.m_128425_(CoinFlipData.SNAPSHOT, 10)) {
            return;
        }

        CompoundTag snap = pd.m_128469_(CoinFlipData.SNAPSHOT);

        double x = snap.m_128459_(POS_X);
        double y = snap.m_128459_(POS_Y);
        double z = snap.m_128459_(POS_Z);
        float yaw = snap.m_128457_(YAW);
        float pitch = snap.m_128457_(PITCH);
        float headYaw = snap.m_128457_(HEAD_YAW);
        float bodyYaw = snap.m_128457_(BODY_YAW);

        float health = snap.m_128457_(HEALTH);

        String dimId = snap.m_128461_(DIMENSION);

        // An unparsable or unknown dimension gives null, so the player is moved to the saved
        // coordinates in the current dimension.
        ServerLevel targetLevel = getLevel(player.f_8924_, dimId);
        if (targetLevel != null && targetLevel != player.m_9236_()) {
            // Crossing dimensions uses the teleport call that also takes the rotation.
            player.m_8999_(targetLevel, x, y, z, yaw, pitch);
        } else {
            player.m_6021_(x, y, z);
            player.m_146922_(yaw);
            player.m_146926_(pitch);
        }

        player.f_20885_ = headYaw;
        player.f_20883_ = bodyYaw;
        player.f_19789_ = 0f;
        player.m_20095_();

        // Food, saturation, exhaustion and the three XP fields are written straight from the
        // snapshot values.
        player.m_36324_().m_38705_(snap.m_128451_(FOOD_LEVEL));
        player.m_36324_().m_38717_(snap.m_128457_(SATURATION));
        player.m_36324_().m_150378_(snap.m_128457_(EXHAUSTION));

        player.f_36078_ = snap.m_128451_(XP_LEVEL);
        player.f_36080_ = snap.m_128457_(XP_PROGRESS);
        player.f_36079_ = snap.m_128451_(XP_TOTAL);

        // The inventory and the selected slot are restored only if the snapshot holds an inventory
        // list.
        if (snap.m_128425_(INVENTORY, 9)) {
            player.m_150109_().m_36035_(snap.m_128437_(INVENTORY, 10));
            player.m_150109_().f_35977_ = snap.m_128451_(SEL_SLOT);
        }

        player.m_21219_();
        if (snap.m_128425_(EFFECTS, 9)) {
            ListTag effectsTag = snap.m_128437_(EFFECTS, 10);
            for (Tag t : effectsTag) {
                MobEffectInstance effect = MobEffectInstance.m_19560_((CompoundTag) t);
                // Saved effect entries that fail to parse give null and are skipped.
                if (effect != null) {
                    player.m_7292_(effect);
                }
            }
        }

        // Capped at the maximum read here, once the saved effects (a health boost among them) are
        // back.
        player.m_21153_(Math.min(health, player.m_21233_()));

        // Must run before clearPlayerState, because the world rewind reads the lists and the
        // snapshot id from the player's data. The clear afterwards also drops the pending flag, so
        // tick does not restore again.
        applyWorldRewind(player, data);
        data.clearPlayerState(uuid);
        DiscoveryManager.findAndDiscover(player, ModItems.COIN.get());
    }

    // ══════════════════════════════════════════════
    // ── Tick (delayed rewind trigger) ──
    // ══════════════════════════════════════════════

    public static void tick(MinecraftServer server) {
        // All state lives in the overworld's data, whichever dimension the player is in.
        ServerLevel overworld = server.m_129783_();
        CoinFlipData data = CoinFlipData.get(overworld);
        long now = System.currentTimeMillis();

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            UUID uuid = player.m_20148_();
            // Fires on the first tick at or after the trigger time. For example, with triggerAt =
            // t + 500, a tick at t + 480 waits and a tick at t + 510 restores.
            if (data.isPendingRewind(uuid) && now >= data.getPendingRewindAt(uuid)) {
                restoreSnapshot(player, data);
            }
        }
    }

    // ══════════════════════════════════════════════
    // ── Tracking ──
    // ══════════════════════════════════════════════

    public static void recordPlacedBlock(ServerPlayer player, CoinFlipData data, BlockPos pos, BlockState previousState) {
        UUID uuid = player.m_20148_();
        // Without a snapshot, nothing is recorded.
        if (!data.isTracking(uuid)) return;

        ListTag placed = data.getList(uuid, CoinFlipData.PLACED_BLOCKS);
        // Only the first change at a position is kept, across both lists. If stone is placed on
        // air and then broken, the broken check finds the placed entry and skips, so the rewind
        // restores air.
        if (isRecorded(placed, pos, player)) return;
        if (isRecorded(data.getList(uuid, CoinFlipData.BROKEN_BLOCKS), pos, player)) return;

        CompoundTag entry = new CompoundTag();
        entry.m_128405_(BLK_X, pos.m_123341_());
        entry.m_128405_(BLK_Y, pos.m_123342_());
        entry.m_128405_(BLK_Z, pos.m_123343_());
        entry.m_128359_(BLK_DIM, player.m_9236_().m_46472_().m_135782_().toString());
        // The state before the change is what the rewind writes back.
        entry.m_128365_(BLK_STATE, NbtUtils.m_129202_(previousState));
        placed.add(entry);
        data.setList(uuid, CoinFlipData.PLACED_BLOCKS, placed);
    }

    public static void recordBrokenBlock(ServerPlayer player, CoinFlipData data, BlockPos pos, BlockState previousState) {
        UUID uuid = player.m_20148_();
        if (!data.isTracking(uuid)) return;

        ListTag broken = data.getList(uuid, CoinFlipData.BROKEN_BLOCKS);
        // Mirrors recordPlacedBlock: a position already in either list keeps its first recorded
        // prior state.
        if (isRecorded(broken, pos, player)) return;
        if (isRecorded(data.getList(uuid, CoinFlipData.PLACED_BLOCKS), pos, player)) return;

        CompoundTag entry = new CompoundTag();
        entry.m_128405_(BLK_X, pos.m_123341_());
        entry.m_128405_(BLK_Y, pos.m_123342_());
        entry.m_128405_(BLK_Z, pos.m_123343_());
        entry.m_128359_(BLK_DIM, player.m_9236_().m_46472_().m_135782_().toString());
        entry.m_128365_(BLK_STATE, NbtUtils.m_129202_(previousState));
        broken.add(entry);
        data.setList(uuid, CoinFlipData.BROKEN_BLOCKS, broken);
    }

    public static void tagDroppedItem(ServerPlayer player, CoinFlipData data, ItemEntity entity) {
        UUID uuid = player.m_20148_();
        if (!data.isTracking(uuid)) return;

        long snapshotId = data.getSnapshotId(uuid);
        ItemStack stack = entity.m_32055_();
        // The owner and snapshot id go into the stack's tag, and the stack is set back on the
        // entity so the entity carries the tagged copy.
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_(TAG_REWIND_OWNER, uuid.toString());
        tag.m_128356_(TAG_REWIND_SNAPSHOT, snapshotId);
        entity.m_32045_(stack);

        CompoundTag entry = new CompoundTag();
        // The entity's UUID and dimension let the rewind find the item if it is still on the
        // ground.
        entry.m_128359_(ITEM_UUID, entity.m_20148_().toString());
        entry.m_128359_(ITEM_DIM, player.m_9236_().m_46472_().m_135782_().toString());
        entry.m_128356_(ITEM_SNAP_ID, snapshotId);

        ListTag dropped = data.getList(uuid, CoinFlipData.DROPPED_ITEMS);
        dropped.add(entry);
        data.setList(uuid, CoinFlipData.DROPPED_ITEMS, dropped);
    }

    // ══════════════════════════════════════════════
    // ── Internal ──
    // ══════════════════════════════════════════════

    private static void applyWorldRewind(ServerPlayer player, CoinFlipData data) {
        UUID uuid = player.m_20148_();
        MinecraftServer server = player.f_8924_;
        long snapshotId = data.getSnapshotId(uuid);

        // Placed and broken entries are both handled by writing the recorded prior state back with
        // flag 3, which updates neighbours and sends the change to clients.
        for (Tag t : data.getList(uuid, CoinFlipData.PLACED_BLOCKS)) {
            CompoundTag entry = (CompoundTag) t;
            ServerLevel level = getLevel(server, entry.m_128461_(BLK_DIM));
            // Entries whose dimension cannot be resolved, and positions that fail the level check,
            // are skipped and left as they are.
            if (level == null) continue;
            BlockPos pos = new BlockPos(entry.m_128451_(BLK_X), entry.m_128451_(BLK_Y), entry.m_128451_(BLK_Z));
            if (!level.m_46805_(pos)) continue;
            BlockState state = NbtUtils.m_247651_(level.m_246945_(Registries.f_256747_), entry.m_128469_(BLK_STATE));
            level.m_7731_(pos, state, 3);
        }

        for (Tag t : data.getList(uuid, CoinFlipData.BROKEN_BLOCKS)) {
            CompoundTag entry = (CompoundTag) t;
            ServerLevel level = getLevel(server, entry.m_128461_(BLK_DIM));
            if (level == null) continue;
            BlockPos pos = new BlockPos(entry.m_128451_(BLK_X), entry.m_128451_(BLK_Y), entry.m_128451_(BLK_Z));
            if (!level.m_46805_(pos)) continue;
            BlockState state = NbtUtils.m_247651_(level.m_246945_(Registries.f_256747_), entry.m_128469_(BLK_STATE));
            level.m_7731_(pos, state, 3);
        }

        // Items still present as entities are discarded. A malformed UUID string throws
        // IllegalArgumentException and that entry is skipped.
        for (Tag t : data.getList(uuid, CoinFlipData.DROPPED_ITEMS)) {
            CompoundTag entry = (CompoundTag) t;
            ServerLevel level = getLevel(server, entry.m_128461_(ITEM_DIM));
            if (level == null) continue;
            try {
                UUID itemUUID = UUID.fromString(entry.m_128461_(ITEM_UUID));
                Entity entity = level.m_8791_(itemUUID);
                if (entity != null) {
                    entity.m_146870_();
                }
            } catch (IllegalArgumentException ignored) {}
        }

        // Catches tagged items that were picked up and so no longer exist as entities.
        removeTaggedItemsFromInventories(server, uuid, snapshotId);
    }

    private static void removeTaggedItemsFromInventories(MinecraftServer server, UUID owner, long snapshotId) {
        // Scans the three stack lists of every online player, not only the owner, since anyone may
        // have picked the items up.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            removeTaggedFromList(p.m_150109_().f_35974_, owner, snapshotId);
            removeTaggedFromList(p.m_150109_().f_35975_, owner, snapshotId);
            removeTaggedFromList(p.m_150109_().f_35976_, owner, snapshotId);
        }
    }

    private static void removeTaggedFromList(List<ItemStack> list, UUID owner, long snapshotId) {
        for (int i = 0; i < list.size(); i++) {
            ItemStack stack = list.get(i);
            if (stack.m_41619_() || !stack.m_41782_()) continue;
            CompoundTag tag = stack.m_41783_();
            if (tag == null) continue;
            // A stack is removed only when both the owner and the snapshot id match this rewind.
            if (!tag.m_128441_(TAG_REWIND_OWNER) || !tag.m_128441_(TAG_REWIND_SNAPSHOT)) continue;
            if (!tag.m_128461_(TAG_REWIND_OWNER).equals(owner.toString())) continue;
            if (tag.m_128454_(TAG_REWIND_SNAPSHOT) != snapshotId) continue;
            // The slot is emptied in place, so the list keeps its size and the indices stay valid
            // while the loop runs.
            list.set(i, ItemStack.f_41583_);
        }
    }

    /**
     * Matches on x, y and z in the player's current dimension: the same coordinates recorded in
     * another dimension are a different block.
     */
    private static boolean isRecorded(ListTag list, BlockPos pos, ServerPlayer player) {
        String dim = player.m_9236_().m_46472_().m_135782_().toString();
        for (Tag t : list) {
            CompoundTag entry = (CompoundTag) t;
            if (entry.m_128461_(BLK_DIM).equals(dim)
                    && entry.m_128451_(BLK_X) == pos.m_123341_()
                    && entry.m_128451_(BLK_Y) == pos.m_123342_()
                    && entry.m_128451_(BLK_Z) == pos.m_123343_()) {
                return true;
            }
        }
        return false;
    }

    private static ServerLevel getLevel(MinecraftServer server, String dimensionId) {
        // Null or blank ids give null without attempting to parse.
        if (dimensionId == null || dimensionId.isBlank()) return null;
        try {
            // An id that fails to parse, whether it returns null or throws, gives null, and the
            // caller treats that as an unknown dimension.
            ResourceLocation rl = ResourceLocation.m_135820_(dimensionId);
            if (rl == null) return null;
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, rl);
            return server.m_129880_(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The delay callers can add to the current time when setting a pending rewind.
     */
    public static long rewindDelayMs() {
        return REWIND_DELAY_MS;
    }
}
