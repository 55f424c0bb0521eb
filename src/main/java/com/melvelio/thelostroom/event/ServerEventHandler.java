/*
 * Handles Forge server events for the Room 10 dimension, its single key and the collectible
 * objects, and applies each object's effects. A server-tick handler calls passive routines on
 * fixed tick intervals. An overworld level-tick handler builds Room 10 once, sweeps for duplicate
 * keys and objects, and compares the mirror door and key-on-door state with the previous sample to
 * show, hide or close the portal. Other handlers guard linked doors and tracked blocks, and send
 * object use to combinations before the object's own behaviour. Sessions and cooldowns live in
 * static maps keyed by player UUID, are cleared on logout, and are not saved.
 */
package com.melvelio.thelostroom.event;

import com.melvelio.thelostroom.TheLostRoomMod;
import com.melvelio.thelostroom.coin.CoinFlipData;
import com.melvelio.thelostroom.coin.CoinRewindSystem;
import com.melvelio.thelostroom.combination.CombinationRegistry;
import com.melvelio.thelostroom.config.ThelostRoomConfig;
import com.melvelio.thelostroom.data.DoorEntry;
import com.melvelio.thelostroom.data.DoorLinkData;
import com.melvelio.thelostroom.data.DoorRegistry;
import com.melvelio.thelostroom.data.LostRoomBlockTracker;
import com.melvelio.thelostroom.data.ObjectSpawnData;
import com.melvelio.thelostroom.data.PlayerDoorHistory;
import com.melvelio.thelostroom.data.RoomStateData;
import com.melvelio.thelostroom.data.SpruceTrapdoorData;
import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.init.ModSounds;
import com.melvelio.thelostroom.item.AlarmClockItem;
import com.melvelio.thelostroom.item.BusTicketItem;
import com.melvelio.thelostroom.item.PhoneItem;
import com.melvelio.thelostroom.item.Room10KeyItem;
import com.melvelio.thelostroom.item.StyloItem;
import com.melvelio.thelostroom.item.ToiletPaperItem;
import com.melvelio.thelostroom.item.blockobject.ArmorStandObjectItem;
import com.melvelio.thelostroom.loot.ObjectLootModifier;
import com.melvelio.thelostroom.network.ModNetwork;
import com.melvelio.thelostroom.network.NetworkHelper;
import com.melvelio.thelostroom.network.OpenDoorSelectionPacket;
import com.melvelio.thelostroom.object.LostRoomObject;
import com.melvelio.thelostroom.portal.bridge.PortalBridgeManager;
import com.melvelio.thelostroom.room.MirrorDoorManager;
import com.melvelio.thelostroom.room.RoomDefinitions;
import com.melvelio.thelostroom.timestop.TimestopManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.enchantment.FrostWalkerEnchantment;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.maps.MapDecoration;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSetSpawnEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Every member is static and all state lives in static fields shared by the subscribed handlers,
 * so each map here is one server-wide table rather than per-instance data.
 */
public final class ServerEventHandler {

    /**
     * Private constructor, so the class is only ever used through its static members.
     */
    private ServerEventHandler() {}

    /**
     * Last sampled open state of the mirror door, keyed by the long value of its position;
     * onLevelTick compares each 10-tick sample against this to find open and close edges, and
     * handlePortalClose drops the entry so the next portal starts with no history.
     */
    private static final Map<Long, Boolean> LAST_MIRROR_OPEN_STATE = new HashMap<>();
    /**
     * Last sampled key-on-door flag for the active overworld door, keyed like the map above;
     * together the two maps let onLevelTick detect the moment both conditions have gone false.
     */
    private static final Map<Long, Boolean> LAST_KEY_ON_DOOR_STATE = new HashMap<>();

    /**
     * The same UUID is used to add, look up and remove the reach modifier, so applyScissorReach
     * finds an earlier copy instead of stacking a second one, and logout can remove it from both
     * attributes.
     */
    private static final UUID SCISSORS_REACH_UUID =
            UUID.fromString("b3c4d5e6-f7a8-4b90-cdef-012345678901");
    /**
     * Template effect instances with a 40-tick duration and amplifiers 2 and 1;
     * applyFurnacePassive copies them before each application so these shared instances are never
     * handed to a player.
     */
    private static final MobEffectInstance FURNACE_SPEED =
            new MobEffectInstance(MobEffects.f_19596_, 40, 2, false, true);
    private static final MobEffectInstance FURNACE_JUMP =
            new MobEffectInstance(MobEffects.f_19603_, 40, 1, false, true);

    /**
     * UUIDs of players currently shown the active-door action bar text, so the text is cleared
     * exactly once when they stop looking instead of being cleared every 10 ticks for every
     * player.
     */
    private static final Set<UUID> LOOKING_AT_DOOR = new HashSet<>();
    /**
     * Counts overworld END-phase level ticks only; it drives the Room 10 sweeps and portal
     * sampling and is separate from the server's own tick count used by onServerTick.
     */
    private static int tickCounter = 0;
    /**
     * In-memory only, so after each server start the persisted build flag in ObjectSpawnData is
     * checked again once the Room 10 level exists.
     */
    private static boolean roomStructureInitialized = false;
    /**
     * Server tick at which Room 10 was built during this run, or -1 when it was not built this
     * run; onEntityJoinLevel refuses certain item entities for the first 100 ticks after this
     * value.
     */
    private static long roomStructureLoadTick = -1L;

    // -------------------------------------------------------------------------
    // Server tick
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The server tick event fires for both phases; acting only at END runs every routine once
        // per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Read from the lifecycle hooks; when no server is running nothing is ticked.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // These four systems run every tick, before any of the interval-gated passives below.
        TimestopManager.tick(server);
        CoinRewindSystem.tick(server);
        ToiletPaperItem.tick(server);
        AlarmClockItem.tick(server);
        // Intervals are all taken from the same tick number, so they line up: at tick 200 the 5,
        // 10, 20, 40 and 100 groups all run in this order, while the door scan runs only on
        // multiples of 2400 such as tick 4800.
        int tick = server.m_129921_();
        if (tick % 5 == 0) {
            applyAnvilPassive(server);
            applyStrippedOakLogPassive(server);
            applyScissorReach(server);
        }
        // Damaged tracked anvils are put back every 40 ticks; see restoreAnvilBlocks.
        if (tick % 40 == 0) restoreAnvilBlocks(server);
        if (tick % 10 == 0) {
            applyRazorPassive(server);
        }
        if (tick % 40 == 0) {
            applyArmorStandPassive(server);
        }
        // Chest repair and the trapdoor ambient sound share the 100-tick interval but are gated
        // separately.
        if (tick % 100 == 0) {
            applyChestRepair(server);
        }
        if (tick % 100 == 0) {
            playTrapdoorPortalAmbient(server);
        }
        // Furnace, book and quill, combination passives, potato returns, glass, bed and elytra
        // checks all run every 20 ticks, so their timings are measured in 20-tick steps.
        if (tick % 20 == 0) {
            applyFurnacePassive(server);
        }
        if (tick % 20 == 0) {
            applyBookAndQuillPassive(server);
        }
        if (tick % 20 == 0) {
            CombinationRegistry.tickPassive(server);
        }
        // Obsidian runs every 5 ticks so a durability loss is compared against a recent baseline.
        if (tick % 5 == 0) applyObsidianPassive(server);
        if (tick % 100 == 0) applyWheatSeedsPassive(server);
        if (tick % 100 == 0) applyEnderPearlWeather(server);
        if (tick % 20 == 0) applyPotatoReturn(server);
        if (tick % 20 == 0) applyGlassBlockPassive(server);
        if (tick % 20 == 0) {
            applyBedPassive(server);
            applyElytraRestoration(server);
        }
        // Door scanning covers overworld players only and is the heaviest loop here, which is why
        // it runs so rarely.
        if (tick % 2400 == 0) scanNearbyDoors(server.m_129783_());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Toilet paper removals are kept in memory only, so their wool goes before the world is
        // saved.
        ToiletPaperItem.removeAll();
    }

    // -------------------------------------------------------------------------
    // Level tick — Room 10 lifecycle, portal toggle, indicator
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase of the overworld's level tick counts, so tickCounter advances once
        // per server tick however many dimensions are loaded.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel overworld)) return;
        if (!overworld.m_46472_().equals(Level.f_46428_)) return;
        tickCounter++;

        // The one-time Room 10 build is retried every tick until the Room 10 level exists; once it
        // does, the flag below is set whether or not building was needed.
        if (!roomStructureInitialized) {
            ServerLevel room10 = overworld.m_7654_().m_129880_(RoomDefinitions.ROOM_10_DIMENSION);
            if (room10 != null) {

                ObjectSpawnData objData = ObjectSpawnData.getOrCreate(overworld);
                // The persisted flag decides whether the structure is built; without it, a server
                // restart would rebuild the room over its contents.
                if (!objData.isRoom10StructureBuilt()) {
                    // If objects are already recorded for Room 10 but the flag is missing, the
                    // room is treated as built and only the flag is set, so nothing is
                    // regenerated.
                    if (objData.hasRoom10Objects()) {
                        objData.markRoom10StructureBuilt();
                        TheLostRoomMod.LOGGER.info(
                                "Room 10 migration: structure flag set (room was already built).");
                    } else {
                        // Shifting block coordinates right by 4 gives chunk coordinates, so an
                        // origin at x = 100 loads chunk x 6; the chunk must be loaded before the
                        // structure is placed into it.
                        BlockPos origin = RoomDefinitions.ROOM_10_STRUCTURE_ORIGIN;
                        room10.m_6325_(
                                origin.m_123341_() >> 4,
                                origin.m_123343_() >> 4);
                        // Order matters: the structure is placed first, then any objects and
                        // paintings inside it are cleared, then the structural paintings are
                        // spawned, so nothing left by the placement survives.
                        RoomStateData.loadRoom10Structure(room10);
                        RoomStateData.clearObjectsFromRoom(room10);
                        RoomStateData.clearPaintingsFromRoom(room10);
                        RoomStateData.spawnStructuralPaintings(room10);
                        // Objects are chosen before spawnRoom10Objects runs, since spawning places
                        // whatever the selection recorded.
                        objData.selectRoom10ObjectsIfNeeded();
                        RoomStateData.spawnRoom10Objects(room10, overworld);
                        // The flag is set only after every build step has returned; an exception
                        // earlier leaves both flags unset and the build is tried again on the next
                        // tick.
                        objData.markRoom10StructureBuilt();
                        TheLostRoomMod.LOGGER.info("Room 10 structure initialized for the first time.");
                        // Recorded so onEntityJoinLevel can refuse matching item entities that
                        // appear in Room 10 within the next 100 ticks.
                        roomStructureLoadTick = overworld.m_7654_().m_129921_();
                    }
                }
                // Set even when the persisted flag was already true, so this block does its checks
                // once per server run.
                roomStructureInitialized = true;
            }
        }

        // Every 20 ticks: keep dropped keys safe from despawning, fire and the void
        if (tickCounter % 20 == 0) protectKeyEntities(overworld.m_7654_());
        // The indicator runs every 10 ticks, and the key and object sweeps every 6000 and 12000
        // ticks, all counted with tickCounter.
        if (tickCounter % 10 == 0) showActiveDoorIndicator(overworld);
        if (tickCounter % 6000 == 0) enforceKeyUniqueness(overworld.m_7654_());
        if (tickCounter % 12000 == 0) enforceObjectUniqueness(overworld.m_7654_());

        // Everything below is portal-state sampling, done on every tenth overworld tick only.
        if (tickCounter % 10 != 0) return;

        // Link data lives in the overworld; with no active door, or no Room 10 level, or no mirror
        // door position, there is nothing to sample.
        DoorLinkData links = DoorLinkData.get(overworld.m_7654_().m_129783_());
        BlockPos activeDoor = links.getActivePortalDoor();
        if (activeDoor == null) return;

        ServerLevel roomLevel = overworld.m_7654_().m_129880_(RoomDefinitions.ROOM_10_DIMENSION);
        if (roomLevel == null) return;

        BlockPos mirrorPos = links.getMirrorDoorPos();
        if (mirrorPos == null) return;

        // A mirror position holding anything other than a door counts as closed, so a removed
        // mirror door behaves like a closed one.
        BlockState mirrorState = roomLevel.m_8055_(mirrorPos);
        boolean mirrorOpen = mirrorState.m_60734_() instanceof DoorBlock
                && mirrorState.m_61143_(DoorBlock.f_52727_);
        boolean hasKey = links.hasKeyOnDoor(activeDoor);

        // Defaulting to the current value means the first sample after a restart or a portal close
        // never reports an edge; for example, an already open mirror door does not replay the open
        // sound when the map is empty.
        boolean wasMirrorOpen = LAST_MIRROR_OPEN_STATE.getOrDefault(mirrorPos.m_121878_(), mirrorOpen);
        boolean hadKey = LAST_KEY_ON_DOOR_STATE.getOrDefault(activeDoor.m_121878_(), hasKey);
        LAST_MIRROR_OPEN_STATE.put(mirrorPos.m_121878_(), mirrorOpen);
        LAST_KEY_ON_DOOR_STATE.put(activeDoor.m_121878_(), hasKey);

        // The portal stays active while either the mirror door is open or the key is on the
        // overworld door.
        boolean wasActive = wasMirrorOpen || hadKey;
        boolean isActive = mirrorOpen || hasKey;

        // Rising edge of the mirror door shows the portal and plays the door sound in Room 10.
        if (!wasMirrorOpen && mirrorOpen) {
            PortalBridgeManager.get().setPortalVisible(overworld, activeDoor, true);
            if (ModSounds.DOOR_OPEN.isPresent()) {
                roomLevel.m_5594_(null, mirrorPos, ModSounds.DOOR_OPEN.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
            }
        } else if (wasMirrorOpen && !mirrorOpen) {
            // Falling edge only hides the portal; it is closed further down only if the key is
            // also gone.
            PortalBridgeManager.get().setPortalVisible(overworld, activeDoor, false);
        }

        // Closes the portal only when both conditions have just become false; for example, with
        // the key still on the door, closing the mirror door hides the portal but keeps it.
        if (wasActive && !isActive) {
            handlePortalClose(overworld, activeDoor, links, roomLevel);
        }
    }

    // -------------------------------------------------------------------------
    // Wandering trader spawn: add key and Object offers
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onEntityJoinForTrader(EntityJoinLevelEvent event) {
        // Each wandering trader gets its extra offers at most once; the persistent-data flag
        // survives the trader leaving and re-entering a level, so chunk reloads do not add offers
        // again.
        if (!(event.getEntity() instanceof WanderingTrader trader)) return;
        if (!(event.getLevel() instanceof ServerLevel overworld)) return;
        if (trader.getPersistentData().m_128471_("thelostroom.offers_added")) return;

        ObjectSpawnData.getOrCreate(overworld);
        RandomSource rng = overworld.m_213780_();

        // The key is offered only on a successful chance roll and only when isKeyInWorld finds no
        // key with any online player or as an item entity in any level; the offer allows one use.
        if (rng.m_188500_() < ThelostRoomConfig.TRADER_KEY_CHANCE.get() && !isKeyInWorld(overworld.m_7654_())) {
            ItemStack keyOffer = new ItemStack(ModItems.ROOM10_KEY.get());
            // The key is stamped before it is placed in the offer, so the traded copy carries the
            // same marking as looted copies.
            ObjectLootModifier.stamp(keyOffer);
            trader.m_6616_().add(new MerchantOffer(
                    new ItemStack(Items.f_42616_, 50),
                    new ItemStack(Items.f_42545_, 20),
                    keyOffer, 1, 30, 0.05f));
        }

        // Up to three object offers; the added set keeps one trader from offering the same object
        // twice, because pickWeightedRandom excludes it.
        Set<Item> added = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            // A roll above the configured chance skips this attempt, so a chance of 0.3 gives each
            // of the three attempts about a 30% chance.
            if (rng.m_188500_() > ThelostRoomConfig.TRADER_OBJECT_CHANCE.get()) continue;
            Item item = pickWeightedRandom(ObjectSpawnData.getPowerWeights(), added, rng);
            if (item == null) continue;
            // Price follows the object's weight; see traderPriceFor.
            int price = traderPriceFor(ObjectSpawnData.getPowerWeights().get(item));
            trader.m_6616_().add(new MerchantOffer(
                    new ItemStack(Items.f_42616_, price), new ItemStack(item), 1, 10, 0.05f));
            added.add(item);
        }
        trader.getPersistentData().m_128379_("thelostroom.offers_added", true);
    }

    /**
     * Weighted pick that skips excluded items: with weights A 10, B 5, C 2 and B excluded, the
     * total is 12 and a roll of 0 to 9 gives A while 10 or 11 gives C. Returns null when the map
     * is empty, every item is excluded, or the weights sum to zero.
     */
    public static Item pickWeightedRandom(Map<Item, Integer> weights, Set<Item> exclude, RandomSource rng) {
        int total = 0;
        for (Map.Entry<Item, Integer> e : weights.entrySet())
            if (!exclude.contains(e.getKey())) total += e.getValue();
        if (total == 0) return null;
        // Both loops walk the same unchanged map, so the entry order used to build the total
        // matches the order used to find the roll.
        int roll = rng.m_188503_(total), cumulative = 0;
        for (Map.Entry<Item, Integer> e : weights.entrySet()) {
            if (exclude.contains(e.getKey())) continue;
            cumulative += e.getValue();
            if (roll < cumulative) return e.getKey();
        }
        return null;
    }

    /**
     * Lower weight means a rarer object and a higher price: weight 10 costs 15, 5 costs 22, 2
     * costs 33, and any other weight costs 40.
     */
    private static int traderPriceFor(int weight) {
        switch (weight) {
            case 10:
                return 15;
            case 5:
                return 22;
            case 2:
                return 33;
            default:
                return 40;
        }
    }

    // -------------------------------------------------------------------------
    // Villager cartographer: sells a map to a random recorded chest position
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onVillagerTrades(VillagerTradesEvent event) {
        // Only one profession receives this listing, and it is added to its level-3 trade list.
        if (event.getType() != VillagerProfession.f_35588_) return;
        // The listing runs when the villager actually rolls this trade, so it reads chest
        // positions as they are at that moment, not when the event fired.
        event.getTrades().get(3).add((trader, rng) -> {
            Level traderLevel = trader.m_9236_();
            if (!(traderLevel instanceof ServerLevel serverLevel)) return null;
            ObjectSpawnData data = ObjectSpawnData.getOrCreate(serverLevel);
            Map<String, BlockPos> positions = data.getChestPositions();
            // With no recorded chest positions the listing gives no offer (null).
            if (positions.isEmpty()) return null;

            // Entries are copied to a list so one can be picked uniformly by index.
            List<Map.Entry<String, BlockPos>> entries =
                    new ArrayList<>(positions.entrySet());
            Map.Entry<String, BlockPos> entry =
                    entries.get(rng.m_188503_(entries.size()));
            BlockPos target = entry.getValue();

            // The map is created centred on the chosen chest's x and z, and the marker is placed
            // at the chest position.
            ItemStack map = MapItem.m_42886_(serverLevel,
                    target.m_123341_(), target.m_123343_(),
                    (byte) 2, true, true);
            MapItemSavedData.m_77925_(map, target, "+", MapDecoration.Type.RED_X);

            // One use, 15 experience and a 0.2 price multiplier; the price is 12 of the first item
            // plus one of the second.
            return new MerchantOffer(
                    new ItemStack(Items.f_42616_, 12),
                    new ItemStack(Items.f_42522_),
                    map,
                    1, 15, 0.2f);
        });
    }

    // -------------------------------------------------------------------------
    // Portal close — called when the last condition (mirror door or key) clears.
    // Key presence in Room 10 determines whether the room is reset:
    //   Key in Room 10  → portal is cut, mirror door kept, no reset.
    //   Key NOT in Room 10 → wipe room, reset Room 10 structures.
    // -------------------------------------------------------------------------

    private static void handlePortalClose(ServerLevel overworld, BlockPos doorPos,
                                          DoorLinkData links, ServerLevel roomLevel) {
        // The overworld side is always cleaned up, even when the Room 10 level is missing, before
        // the Room 10 side is considered.
        TheLostRoomMod.LOGGER.info("Portal closing for door {}", doorPos);
        // Portal removal happens before the link data is cleared, so the bridge can still find
        // what it removes by this door position.
        PortalBridgeManager.get().removeDoorPortal(overworld, doorPos);
        links.clearActivePortalDoor();
        links.setExitConnection(false);

        // Dropping both remembered states means a later portal starts with no edge history; see
        // the defaulting in onLevelTick.
        BlockPos mirrorPos = links.getMirrorDoorPos();
        if (mirrorPos != null) LAST_MIRROR_OPEN_STATE.remove(mirrorPos.m_121878_());
        LAST_KEY_ON_DOOR_STATE.remove(doorPos.m_121878_());

        // Without the Room 10 level only the overworld side is cleared.
        if (roomLevel == null) return;

        // Whether the key is inside Room 10 decides between keeping the room and wiping it, as the
        // header above describes.
        boolean keyInRoom = RoomStateData.get(overworld).isRoom10KeyInsideRoom(roomLevel);

        if (keyInRoom) {
            TheLostRoomMod.LOGGER.info("Key is in Room 10 — portal cut, mirror door kept, no reset.");
        } else {
            TheLostRoomMod.LOGGER.info("Key not in Room 10 — wiping room.");
            MirrorDoorManager.removeMirrorDoor(roomLevel, links);
            RoomStateData.get(overworld).wipeRoom10(roomLevel, true);
        }
    }

    // -------------------------------------------------------------------------
    // Active door action bar indicator
    // -------------------------------------------------------------------------

    private static void showActiveDoorIndicator(ServerLevel overworld) {
        // Players are checked every 10 ticks from onLevelTick, and only overworld players are
        // considered.
        DoorLinkData links = DoorLinkData.get(overworld);
        BlockPos activeDoor = links.getActivePortalDoor();

        for (ServerPlayer player : overworld.m_6907_()) {
            boolean isLooking = false;
            if (activeDoor != null) {
                // A block hit test out to 6 blocks from the player's view; anything else, such as
                // an entity or a miss, counts as not looking.
                net.minecraft.world.phys.HitResult hit = player.m_19907_(6.0, 0f, false);
                if (hit instanceof net.minecraft.world.phys.BlockHitResult blockHit) {
                    BlockPos hitPos = blockHit.m_82425_();
                    // The door is two blocks tall, so both the lower position stored in the link
                    // data and the position above it count.
                    isLooking = hitPos.equals(activeDoor) || hitPos.equals(activeDoor.m_7494_());
                }
            }

            // The message is resent every 10 ticks while the player keeps looking, which keeps it
            // on the action bar.
            if (isLooking) {
                LOOKING_AT_DOOR.add(player.m_20148_());
                player.m_5661_(
                        Component.m_237113_("[ Room 10 — active connection ]").m_130940_(ChatFormatting.AQUA),
                        true);
            } else if (LOOKING_AT_DOOR.remove(player.m_20148_())) {
                // Set.remove returns true only for a player who was shown the text, so the
                // clearing message is sent once when they look away.
                player.m_5661_(Component.m_237119_(), true);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Block protection
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Client-side levels are ignored; all protection runs on the server.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos();
        BlockState state = event.getState();

        // Link data stores doors by their lower half, so breaking the upper half is mapped one
        // block down first.
        if (level.m_46472_().equals(Level.f_46428_)) {
            BlockPos lowerPos = (state.m_61138_(DoorBlock.f_52730_)
                    && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER)
                    ? pos.m_7495_() : pos;
            DoorLinkData links = DoorLinkData.get(level.m_7654_().m_129783_());
            // The active portal door cannot be broken by anyone; the message points to the reset
            // command instead.
            if (links.isActivePortalDoor(lowerPos)) {
                event.setCanceled(true);
                Player player = event.getPlayer();
                if (player != null)
                    player.m_5661_(
                            Component.m_237113_("This door is linked to Room 10 — use /thelostroom reset to force-reset.")
                                    .m_130940_(ChatFormatting.RED), true);
                return;
            }
        }

        // Room 10 is handled fully here and returns at the end, so the general tracked-block
        // branch below never runs a second time for it.
        if (level.m_46472_().equals(RoomDefinitions.ROOM_10_DIMENSION)) {
            Player player = event.getPlayer();
            // A player passing this check returns before any cancellation, so both object removal
            // and structure protection are skipped for them.
            if (player != null && player.m_7500_()) return;
            // The tracker is stored in the overworld's data but keyed per dimension, so the same
            // tracker serves every level.
            LostRoomBlockTracker tracker = LostRoomBlockTracker.get(level.m_7654_().m_129783_());
            // Breaking any block of a tracked object removes every block the object occupies and
            // drops the object item instead of vanilla drops.
            if (tracker.isTracked(pos, level.m_46472_())) {
                ResourceLocation itemId = tracker.getItemId(pos, level.m_46472_());
                closeTrapdoorPortalIfNeeded(level, pos, itemId);
                // unregisterAllForItem returns every position tracked for this item in this
                // dimension, which covers objects spanning several blocks.
                List<BlockPos> occupied = tracker.unregisterAllForItem(itemId, level.m_46472_());
                for (BlockPos p : occupied)
                    level.m_7471_(p, false);
                // An item id not found in the registry still removes the blocks but drops nothing.
                Item item = ForgeRegistries.ITEMS.getValue(itemId);
                if (item != null) {
                    ItemEntity drop = new ItemEntity(level,
                            pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                            new ItemStack(item));
                    drop.m_32010_(20);
                    level.m_7967_(drop);
                }
                event.setCanceled(true);
            } else if (isInWipeBounds(pos)) {
                // Any untracked block inside the wipe bounds is protected; blocks in Room 10
                // outside those bounds break normally.
                event.setCanceled(true);
                if (player != null)
                    player.m_5661_(
                            Component.m_237113_("Room 10 structure blocks cannot be broken.")
                                    .m_130940_(ChatFormatting.RED), true);
            }
            return;
        }

        // Outside Room 10 only tracked object blocks are intercepted, in every dimension including
        // the overworld.
        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(level.m_7654_().m_129783_());
        // The break is cancelled after the blocks are removed and the item dropped, so vanilla
        // adds neither its own drop nor a second removal.
        if (tracker.isTracked(pos, level.m_46472_())) {
            ResourceLocation itemId = tracker.getItemId(pos, level.m_46472_());
            closeTrapdoorPortalIfNeeded(level, pos, itemId);
            List<BlockPos> occupied = tracker.unregisterAllForItem(itemId, level.m_46472_());
            for (BlockPos p : occupied)
                level.m_7471_(p, false);
            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            if (item != null) {
                ItemEntity drop = new ItemEntity(level,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        new ItemStack(item));
                drop.m_32010_(20);
                level.m_7967_(drop);
            }
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        // Filters run in order: the active door in the overworld, the wipe bounds in Room 10, then
        // tracked object blocks in every dimension.
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        if (level.m_46472_().equals(Level.f_46428_)) {
            DoorLinkData links = DoorLinkData.get(level.m_7654_().m_129783_());
            BlockPos activeDoor = links.getActivePortalDoor();
            if (activeDoor != null) {
                // Both halves of the active door are compared by their long position values, so
                // neither half is destroyed.
                long lo = activeDoor.m_121878_(), hi = activeDoor.m_7494_().m_121878_();
                event.getAffectedBlocks().removeIf(p -> p.m_121878_() == lo || p.m_121878_() == hi);
            }
        }

        if (level.m_46472_().equals(RoomDefinitions.ROOM_10_DIMENSION)) {
            event.getAffectedBlocks().removeIf(ServerEventHandler::isInWipeBounds);
        }

        // Tracked object blocks are never destroyed by any explosion in any dimension.
        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(level.m_7654_().m_129783_());
        event.getAffectedBlocks().removeIf(p -> tracker.isTracked(p, level.m_46472_()));

        Explosion explosion = event.getExplosion();
        // An explosion linked to a creeper through either of the two getters is checked against
        // nearby tracked jukebox objects.
        if (explosion.m_252906_() instanceof Creeper || explosion.m_253049_() instanceof Creeper) {
            Vec3 epos = explosion.getPosition();
            BlockPos eCenter = BlockPos.m_274561_(epos.f_82479_, epos.f_82480_, epos.f_82481_);
            boolean jukeboxNearby = tracker.hasTrackedItemNear(eCenter, level.m_46472_(),
                    ForgeRegistries.ITEMS.getKey(ModItems.JUKEBOX_OBJECT.get()), 16);
            // With a tracked jukebox reported within 16 blocks the explosion removes no blocks and
            // hits no entities, and every player discovers the jukebox.
            if (jukeboxNearby) {
                event.getAffectedBlocks().clear();
                event.getAffectedEntities().clear();
                DiscoveryManager.discoverBlockForAll(level.m_7654_(), ModItems.JUKEBOX_OBJECT.get());
            }
        }
    }

    /**
     * Inclusive box test on all three axes: with a minimum x of 0 and a maximum x of 10, both 0
     * and 10 count as inside.
     */
    private static boolean isInWipeBounds(BlockPos pos) {
        final BlockPos wMin = RoomDefinitions.ROOM_10_WIPE_MIN;
        final BlockPos wMax = RoomDefinitions.ROOM_10_WIPE_MAX;
        return pos.m_123341_() >= wMin.m_123341_() && pos.m_123341_() <= wMax.m_123341_()
                && pos.m_123342_() >= wMin.m_123342_() && pos.m_123342_() <= wMax.m_123342_()
                && pos.m_123343_() >= wMin.m_123343_() && pos.m_123343_() <= wMax.m_123343_();
    }

    // -------------------------------------------------------------------------
    // Entity protection
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Handles item entities only; other entity types are left to the other join handlers.
        if (!(event.getEntity() instanceof ItemEntity itemEntity)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // Only while Room 10 was built during this run and fewer than 100 ticks have passed since;
        // item entities of the one item type checked here are refused in Room 10.
        if (level.m_46472_().equals(RoomDefinitions.ROOM_10_DIMENSION)
                && itemEntity.m_32055_().m_150930_(Items.f_42487_)
                && roomStructureLoadTick >= 0
                && level.m_7654_().m_129921_() - roomStructureLoadTick < 100) {
            event.setCanceled(true);
            return;
        }

        // Only the key and objects are watched here, and only outside Room 10.
        Item item = itemEntity.m_32055_().m_41720_();
        if (item != ModItems.ROOM10_KEY.get() && !(item instanceof LostRoomObject)) return;
        if (level.m_46472_().equals(RoomDefinitions.ROOM_10_DIMENSION)) return;
        // The entity gets the same protective flag that protectKeyEntities keeps set, before the
        // duplicate check decides whether it joins at all.
        itemEntity.m_20331_(true);

        // If another copy already exists with an online player or in any level, this entity is
        // refused so a second copy never enters the world.
        boolean isDuplicate = item == ModItems.ROOM10_KEY.get()
                ? isKeyInWorld(level.m_7654_())
                : isObjectInWorld(level.m_7654_(), item);
        if (isDuplicate) {
            TheLostRoomMod.LOGGER.warn("Duplicate {} suppressed on entity join.",
                    ForgeRegistries.ITEMS.getKey(item));
            event.setCanceled(true);
        }
    }

    private static void protectKeyEntities(MinecraftServer server) {
        // If any online player carries a key in the slots checked here, the method returns at once
        // and no dropped key is touched.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            for (ItemStack s : p.m_150109_().f_35974_) if (s.m_150930_(ModItems.ROOM10_KEY.get())) return;
            if (p.m_21206_().m_150930_(ModItems.ROOM10_KEY.get())) return;
        }
        // Room 10 is skipped; elsewhere, key item entities inside the box around each player are
        // kept protected.
        for (ServerLevel sl : server.m_129785_()) {
            if (sl.m_46472_().equals(RoomDefinitions.ROOM_10_DIMENSION)) continue;
            for (ServerPlayer player : sl.m_6907_()) {
                // A key near several players is visited once per player; each step below only sets
                // a value that is already set on the second visit.
                AABB area = AABB.m_165882_(player.m_20182_(), 256.0, 256.0, 256.0);
                sl.m_6443_(ItemEntity.class, area,
                        e -> e.m_32055_().m_150930_(ModItems.ROOM10_KEY.get()))
                        .forEach(e -> {
                            // A positive counter is reset to zero, and a key below the level's
                            // lower bound is moved to 5 blocks above that bound at the same x and
                            // z.
                            if (!e.m_20147_()) e.m_20331_(true);
                            if (e.m_20094_() > 0) e.m_7311_(0);
                            if (e.m_20186_() < sl.m_141937_())
                                e.m_6021_(e.m_20185_(), sl.m_141937_() + 5, e.m_20189_());
                        });
            }
        }
    }

    private static void enforceKeyUniqueness(MinecraftServer server) {
        // Collects every key with a timestamp and a removal action before removing anything, so
        // the copy kept is chosen from the complete set.
        List<Located> found = new ArrayList<>();
        // Each online player's three inventory lists are scanned slot by slot; players who are
        // offline are not scanned.
        for (ServerPlayer player : server.m_6846_().m_11314_())
            for (List<ItemStack> section : List.of(
                    player.m_150109_().f_35974_, player.m_150109_().f_35976_, player.m_150109_().f_35975_))
                for (int i = 0; i < section.size(); i++)
                    if (isKeyStack(section.get(i))) {
                        int idx = i;
                        // idx is copied into an effectively final local for the lambda. The slot
                        // is read again when the removal runs.
                        found.add(new Located(createdAt(section.get(i)), () -> section.get(idx).m_41764_(0)));
                    }
        // Key item entities in every level, Room 10 included, are added after the player copies.
        for (ServerLevel level : server.m_129785_())
            for (Entity entity : level.m_142646_().m_142273_())
                if (entity instanceof ItemEntity ie && isKeyStack(ie.m_32055_()))
                    found.add(new Located(createdAt(ie.m_32055_()), ie::m_146870_));
        // One or no key means nothing to remove.
        if (found.size() <= 1) return;
        // Sort by creation time, oldest first; copies without the tag sort last. Example: times
        // 500, 200 and none sort as 200, 500, none, so the copy made at 200 stays. The sort is
        // stable, so with no tags at all the first copy found, which means player inventories
        // before item entities, is kept.
        found.sort(Comparator.comparingLong(Located::ts));
        TheLostRoomMod.LOGGER.warn("Multiple Room 10 keys ({}) — keeping oldest, removing {} duplicate(s).",
                found.size(), found.size() - 1);
        // Index 0 is kept and every later copy is removed: inventory stacks are emptied and item
        // entities are removed from the level.
        for (int i = 1; i < found.size(); i++) found.get(i).remove().run();
    }

    /**
     * Empty stacks never count as a key.
     */
    private static boolean isKeyStack(ItemStack stack) {
        return !stack.m_41619_() && stack.m_150930_(ModItems.ROOM10_KEY.get());
    }

    /**
     * A missing tag or key gives Long.MAX_VALUE, which ranks untagged copies as the newest, so
     * they are the first to be removed.
     */
    private static long createdAt(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return (tag != null && tag.m_128441_("thelostroom.created_at"))
                ? tag.m_128454_("thelostroom.created_at") : Long.MAX_VALUE;
    }

    /**
     * Checks online players' three inventory lists, then item entities and armor stand equipment
     * in every level; the first match returns true.
     */
    private static boolean isObjectInWorld(MinecraftServer server, Item target) {
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            for (ItemStack s : p.m_150109_().f_35974_) if (s.m_150930_(target)) return true;
            for (ItemStack s : p.m_150109_().f_35976_) if (s.m_150930_(target)) return true;
            for (ItemStack s : p.m_150109_().f_35975_) if (s.m_150930_(target)) return true;
        }
        for (ServerLevel sl : server.m_129785_())
            for (Entity entity : sl.m_142646_().m_142273_()) {
                if (entity instanceof ItemEntity ie && ie.m_32055_().m_150930_(target)) return true;
                if (entity instanceof ArmorStand stand)
                    for (EquipmentSlot slot : EquipmentSlot.values())
                        if (stand.m_6844_(slot).m_150930_(target)) return true;
            }
        return false;
    }

    /**
     * Same search as isObjectInWorld for the key, except armor stands are not checked.
     */
    private static boolean isKeyInWorld(MinecraftServer server) {
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            for (ItemStack s : p.m_150109_().f_35974_) if (isKeyStack(s)) return true;
            for (ItemStack s : p.m_150109_().f_35976_) if (isKeyStack(s)) return true;
            for (ItemStack s : p.m_150109_().f_35975_) if (isKeyStack(s)) return true;
        }
        for (ServerLevel sl : server.m_129785_())
            for (Entity entity : sl.m_142646_().m_142273_())
                if (entity instanceof ItemEntity ie && isKeyStack(ie.m_32055_())) return true;
        return false;
    }

    /**
     * Copies are grouped per object item, so each object type keeps its own oldest copy.
     */
    private static void enforceObjectUniqueness(MinecraftServer server) {
        Map<Item, List<Located>> copies = new HashMap<>();
        for (ServerPlayer player : server.m_6846_().m_11314_())
            for (List<ItemStack> section : List.of(
                    player.m_150109_().f_35974_, player.m_150109_().f_35976_, player.m_150109_().f_35975_))
                for (int i = 0; i < section.size(); i++) {
                    ItemStack stack = section.get(i);
                    if (!stack.m_41619_() && stack.m_41720_() instanceof LostRoomObject) {
                        int idx = i;
                        copies.computeIfAbsent(stack.m_41720_(), k -> new ArrayList<>())
                                .add(new Located(createdAt(stack), () -> section.get(idx).m_41764_(0)));
                    }
                }
        // Item entities and armor stand equipment in every level are collected alongside the
        // player inventory copies.
        for (ServerLevel level : server.m_129785_())
            for (Entity entity : level.m_142646_().m_142273_()) {
                if (entity instanceof ItemEntity ie) {
                    Item item = ie.m_32055_().m_41720_();
                    if (!(item instanceof LostRoomObject)) continue;
                    copies.computeIfAbsent(item, k -> new ArrayList<>())
                            .add(new Located(createdAt(ie.m_32055_()), ie::m_146870_));
                } else if (entity instanceof ArmorStand stand) {
                    for (EquipmentSlot slot : EquipmentSlot.values()) {
                        ItemStack stack = stand.m_6844_(slot);
                        if (!stack.m_41619_() && stack.m_41720_() instanceof LostRoomObject) {
                            copies.computeIfAbsent(stack.m_41720_(), k -> new ArrayList<>())
                                    .add(new Located(createdAt(stack), () -> stand.m_8061_(slot, ItemStack.f_41583_)));
                        }
                    }
                }
            }
        for (Map.Entry<Item, List<Located>> entry : copies.entrySet()) {
            List<Located> list = entry.getValue();
            // A group with a single copy is left alone; larger groups keep index 0 after sorting,
            // as in enforceKeyUniqueness.
            if (list.size() <= 1) continue;
            list.sort(Comparator.comparingLong(Located::ts));
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(entry.getKey());
            TheLostRoomMod.LOGGER.warn("Duplicate Object {} ({} copies) — keeping oldest, removing {}.",
                    id, list.size(), list.size() - 1);
            for (int i = 1; i < list.size(); i++) list.get(i).remove().run();
        }
    }

    /**
     * Pairs a copy's creation time, used for ordering, with its deferred removal, so nothing is
     * removed until all copies have been gathered and sorted.
     */
    private record Located(long ts, Runnable remove) {}

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Every per-player map is cleared for this UUID, so no session or cooldown outlives the
        // connection.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID uuid = player.m_20148_();

        // A bed glide still running puts the original chest item back, but only if that slot still
        // holds the temporary item.
        ElytraSession elytra = ELYTRA_SESSIONS.remove(uuid);
        if (elytra != null) {
            ItemStack current = player.m_150109_().f_35975_.get(2);
            if (current.m_150930_(Items.f_42741_)) {
                player.m_150109_().f_35975_.set(2, elytra.originalChest());
            }
        }
        BED_SESSIONS.remove(uuid);

        // An unfinished potato trip sends the player back to the origin before they leave, so they
        // are not left at the far-away spot; no return cooldown is set on this path.
        PotatoSession potato = POTATO_SESSIONS.remove(uuid);
        if (potato != null) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                ServerLevel dest = server.m_129880_(potato.originDim());
                if (dest != null) {
                    Vec3 o = potato.origin();
                    player.m_8999_(dest, o.f_82479_, o.f_82480_, o.f_82481_,
                            player.m_146908_(), player.m_146909_());
                }
            }
        }
        // Cooldowns are dropped on logout, so a player who reconnects can use these items again at
        // once.
        POTATO_COOLDOWNS.remove(uuid);
        GLASS_CROUCH_START.remove(uuid);

        FLINT_STEEL_COOLDOWNS.remove(uuid);
        STICK_FIRE_COOLDOWNS.remove(uuid);

        RAZOR_COOLDOWNS.remove(uuid);

        // The scissors modifier is removed from both attributes; applyScissorReach adds it again
        // within 5 ticks if the scissors are still held.
        AttributeInstance reachAttr = player.m_21051_(ForgeMod.BLOCK_REACH.get());
        AttributeInstance attackAttr = player.m_21051_(ForgeMod.ENTITY_REACH.get());
        if (reachAttr != null) reachAttr.m_22120_(SCISSORS_REACH_UUID);
        if (attackAttr != null) attackAttr.m_22120_(SCISSORS_REACH_UUID);
    }

    @SubscribeEvent
    public static void onOverworldDoorInteract(PlayerInteractEvent.RightClickBlock event) {
        // Events already cancelled by a higher-priority handler are left alone.
        if (event.isCanceled()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(Level.f_46428_)) return;

        BlockPos clickedPos = event.getPos();
        BlockState state = level.m_8055_(clickedPos);
        if (!(state.m_60734_() instanceof DoorBlock)) return;

        // Doors are tracked by their lower half, so a click on the upper half is mapped one block
        // down.
        BlockPos lowerPos = (state.m_61138_(DoorBlock.f_52730_)
                && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER)
                ? clickedPos.m_7495_() : clickedPos;

        // The click event fires once per hand; recording only for the main hand records each click
        // once.
        if (event.getHand() == InteractionHand.MAIN_HAND) {
            BlockState lowerState = level.m_8055_(lowerPos);
            // Every clicked overworld door is registered and added to the player's history with
            // the level time, whether or not it is linked.
            DoorRegistry.get(level.m_7654_().m_129783_()).registerDoor(lowerPos, lowerState);
            PlayerDoorHistory.get(level.m_7654_().m_129783_())
                    .recordInteraction(event.getEntity().m_20148_(), lowerPos, lowerState, level.m_46467_());
        }

        // Only the active portal door is intercepted beyond this point.
        DoorLinkData links = DoorLinkData.get(level.m_7654_().m_129783_());
        if (!links.isActivePortalDoor(lowerPos)) return;

        // Both hands' events are cancelled and denied, so the vanilla door never toggles, while
        // only the main hand goes on to act.
        event.setCanceled(true);
        event.setUseBlock(Event.Result.DENY);
        event.setUseItem(Event.Result.DENY);

        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        // Facing-side check: only the correct side of the door should activate the portal.
        BlockState sideState = level.m_8055_(lowerPos);
        // The vector from the door's centre to the player is dotted with the facing's vector; with
        // a facing whose vector is (0, 0, -1) and a player 2 blocks toward negative z, the product
        // is 2, so the player is on the facing side. A click from the side not matching the
        // portal's front does nothing.
        if (sideState.m_61138_(DoorBlock.f_52726_)) {
            Direction facing = sideState.m_61143_(DoorBlock.f_52726_);
            Vec3 toPlayer = event.getEntity().m_20182_()
                    .m_82546_(Vec3.m_82512_(lowerPos));
            boolean playerOnFacingSide = toPlayer.m_82526_(Vec3.m_82528_(facing.m_122436_())) > 0;
            if (playerOnFacingSide != links.isPortalOnFrontSide()) return;
        }

        // Exit connections ignore clicks on the overworld door.
        if (links.isExitConnection()) return;

        // Key in hand: do not trigger door interaction.
        if (event.getEntity().m_21205_().m_41720_() instanceof Room10KeyItem) return;

        // Sneaking + key on door: retrieve the key and close the portal unless the mirror door is open.
        if (event.getEntity().m_6144_() && links.hasKeyOnDoor(lowerPos)) {
            Player player = event.getEntity();
            // The key flag is cleared in the link data first, so the next 10-tick sample sees the
            // key as gone.
            links.removeKeyFromDoor(lowerPos);
            NetworkHelper.syncKeyOnDoor(level, lowerPos, false);
            // The key is taken off the door and synced to clients before it is given back to the
            // player, or dropped at their feet when the inventory is full.
            ItemStack key = new ItemStack(ModItems.ROOM10_KEY.get());
            // A full inventory drops the key at the player instead.
            if (!player.m_150109_().m_36054_(key)) player.m_36176_(key, false);

            ServerLevel roomLevel = level.m_7654_().m_129880_(RoomDefinitions.ROOM_10_DIMENSION);
            BlockPos mirrorPos = links.getMirrorDoorPos();

            // A missing Room 10 level or mirror position counts as a closed mirror door, which
            // leads straight to closing the portal.
            boolean mirrorOpen = false;
            if (roomLevel != null && mirrorPos != null) {
                BlockState mirrorState = roomLevel.m_8055_(mirrorPos);
                mirrorOpen = mirrorState.m_60734_() instanceof DoorBlock
                        && mirrorState.m_61143_(DoorBlock.f_52727_);
            }

            // An open mirror door keeps the portal alive; the key is already off the door here.
            if (!mirrorOpen) {
                // handlePortalClose also removes the remembered states, so the next sample in
                // onLevelTick sees no edge for this door.
                handlePortalClose(level, lowerPos, links, roomLevel);
            }

            // The unlock sound and message play whether or not the portal closed.
            if (ModSounds.KEY_UNLOCK.isPresent())
                level.m_5594_(null, lowerPos, ModSounds.KEY_UNLOCK.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
            player.m_5661_(Component.m_237113_("Key retrieved from door.").m_130940_(ChatFormatting.GOLD), true);
            return;
        }

        // Normal click: open/close the mirror door directly (no portal toggle).
        ServerLevel roomLevel = level.m_7654_().m_129880_(RoomDefinitions.ROOM_10_DIMENSION);
        // A normal click toggles the mirror door in Room 10 from the overworld; without the Room
        // 10 level, a mirror position or a door there, nothing happens.
        BlockPos mirrorPos = links.getMirrorDoorPos();
        if (roomLevel == null || mirrorPos == null) return;

        BlockState mirrorState = roomLevel.m_8055_(mirrorPos);
        if (!(mirrorState.m_60734_() instanceof DoorBlock)) return;

        boolean isOpen = mirrorState.m_61143_(DoorBlock.f_52727_);
        // Both halves are set to the same new state; the upper half is set only if it is still a
        // door.
        roomLevel.m_7731_(mirrorPos, mirrorState.m_61124_(DoorBlock.f_52727_, !isOpen), 10);
        BlockState upperState = roomLevel.m_8055_(mirrorPos.m_7494_());
        if (upperState.m_60734_() instanceof DoorBlock) {
            roomLevel.m_7731_(mirrorPos.m_7494_(), upperState.m_61124_(DoorBlock.f_52727_, !isOpen), 10);
        }

        // The sound plays at the overworld door and is chosen from the new state.
        level.m_5594_(null, lowerPos, !isOpen ? SoundEvents.f_12627_ : SoundEvents.f_12626_,
                SoundSource.BLOCKS, 1.0f, 1.0f);
    }

    @SubscribeEvent
    public static void onPlayerRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only main-hand clicks on the mirror door in Room 10 are handled; any other door there
        // behaves normally.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getLevel() instanceof ServerLevel roomLevel)) return;
        if (!roomLevel.m_46472_().equals(RoomDefinitions.ROOM_10_DIMENSION)) return;

        Player player = event.getEntity();
        BlockPos clickedPos = event.getPos();
        BlockState clickedState = roomLevel.m_8055_(clickedPos);
        if (!(clickedState.m_60734_() instanceof DoorBlock)) return;

        BlockPos lowerClicked = (clickedState.m_61138_(DoorBlock.f_52730_)
                && clickedState.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER)
                ? clickedPos.m_7495_() : clickedPos;

        DoorLinkData links = DoorLinkData.get(roomLevel.m_7654_().m_129783_());
        BlockPos mirrorPos = links.getMirrorDoorPos();
        // Positions are compared after mapping to the lower half, so clicks on either half count.
        if (mirrorPos == null || !mirrorPos.equals(lowerClicked)) return;

        // With an active portal and the mirror door being the one block type checked here, the
        // door is toggled by hand and the vanilla use is denied; the sound is chosen from the old
        // state.
        if (links.hasActivePortal() && clickedState.m_60734_() == Blocks.f_50166_) {
            event.setCanceled(true);
            event.setUseBlock(Event.Result.DENY);
            boolean isOpen = roomLevel.m_8055_(lowerClicked).m_61143_(DoorBlock.f_52727_);
            roomLevel.m_7731_(lowerClicked,
                    roomLevel.m_8055_(lowerClicked).m_61124_(DoorBlock.f_52727_, !isOpen), 10);
            roomLevel.m_7731_(lowerClicked.m_7494_(),
                    roomLevel.m_8055_(lowerClicked.m_7494_()).m_61124_(DoorBlock.f_52727_, !isOpen), 10);
            roomLevel.m_5594_(null, lowerClicked,
                    isOpen ? SoundEvents.f_12055_ : SoundEvents.f_12056_,
                    SoundSource.BLOCKS, 1.0f, 1.0f);
            return;
        }

        // With an active portal and a mirror door of another type, vanilla handles the click.
        if (links.hasActivePortal()) return;

        // Without a portal, the click is cancelled and the exit screen opens instead, listing the
        // player's top doors and their distance to the door the player came in by.
        event.setCanceled(true);
        // Door history lives in the overworld's data, so without the overworld no screen can be
        // sent.
        ServerLevel overworld = roomLevel.m_7654_().m_129880_(Level.f_46428_);
        if (overworld == null) return;
        List<DoorEntry> topDoors = PlayerDoorHistory.get(overworld).getTopDoors(player.m_20148_());
        // The packet goes to the clicking player only, with their top doors, the true flag and the
        // exit target door from the link data.
        ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> (ServerPlayer) player),
                new OpenDoorSelectionPacket(topDoors, true, links.getExitTargetDoor()));
        TheLostRoomMod.LOGGER.info("Player {} opened exit GUI from Room 10", player.m_36316_().getName());
    }

    @SubscribeEvent
    public static void onArmorStandAttack(LivingAttackEvent event) {
        // Tracked armor stands cannot be attacked outside Room 10; inside Room 10 attacks go
        // through so onArmorStandDeath can handle them.
        if (!(event.getEntity() instanceof ArmorStand stand)) return;
        if (!(stand.m_9236_() instanceof ServerLevel level)) return;
        if (level.m_46472_().equals(RoomDefinitions.ROOM_10_DIMENSION)) return;
        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(level.m_7654_().m_129783_());
        if (tracker.isTrackedEntity(stand.m_20148_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onArmorStandDeath(LivingDeathEvent event) {
        // Only in Room 10 does killing a tracked stand unregister it and drop the object item.
        if (!(event.getEntity() instanceof ArmorStand stand)) return;
        if (!(stand.m_9236_() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(RoomDefinitions.ROOM_10_DIMENSION)) return;
        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(level.m_7654_().m_129783_());
        if (!tracker.isTrackedEntity(stand.m_20148_())) return;
        tracker.unregisterEntity(stand.m_20148_());
        ArmorStandObjectItem.dropItem(level, stand.m_20182_());
    }

    /**
     * High priority runs this before the normal-priority potato and flint handlers; a cancelled
     * event is not passed to handlers that do not ask for cancelled events, so a handled
     * combination stops them.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickItemForCombos(PlayerInteractEvent.RightClickItem event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Object effects, combinations included, are ignored in Room 10 as StyloItem decides.
        if (StyloItem.isInRoom10(event.getEntity())) return;
        Item held = event.getEntity().m_21205_().m_41720_();
        if (!(held instanceof LostRoomObject)) return;
        if (CombinationRegistry.handleRightClickItem(event.getEntity(), held, level))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // The attacker is the damage source's causing entity; projectiles fired by a player
        // therefore count too.
        if (!(event.getSource().m_7639_() instanceof Player attacker)) return;
        if (!(attacker.m_9236_() instanceof ServerLevel level)) return;
        ItemStack held = attacker.m_21205_();
        if (!(held.m_41720_() instanceof LostRoomObject obj)) return;
        if (StyloItem.isInRoom10(attacker)) return;
        // A combination takes the hit first; only if it reports unhandled does the object's own
        // hit behaviour run.
        if (!CombinationRegistry.handleHitEntity(attacker, (Item) obj, event.getEntity(), level, event))
            obj.onHitEntity(attacker, event.getEntity(), level, event);
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        ItemStack held = event.getEntity().m_21205_();
        if (!(held.m_41720_() instanceof LostRoomObject obj)) return;
        if (StyloItem.isInRoom10(event.getEntity())) return;
        // Left clicks on blocks with an object in hand go to the object, except in Room 10.
        obj.onHitBlock(event.getEntity(), event.getPos(), event.getFace(), level);
    }

    @SubscribeEvent
    public static void onPlayerSetSpawn(PlayerSetSpawnEvent event) {
        // Cancelling here keeps players from setting their spawn point in Room 10.
        if (event.getEntity().m_9236_().m_46472_().equals(RoomDefinitions.ROOM_10_DIMENSION))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLostRoomObjectRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.isCanceled()) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Player player = event.getEntity();
        ItemStack held = player.m_21205_();
        if (!(held.m_41720_() instanceof LostRoomObject obj)) return;
        // In the overworld, a click on the active portal door returns early so
        // onOverworldDoorInteract stays in charge of that door.
        if (level.m_46472_().equals(Level.f_46428_)) {
            BlockState st = level.m_8055_(event.getPos());
            if (st.m_60734_() instanceof DoorBlock) {
                BlockPos lp = (st.m_61138_(DoorBlock.f_52730_)
                        && st.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER)
                        ? event.getPos().m_7495_() : event.getPos();
                DoorLinkData links = DoorLinkData.get(level.m_7654_().m_129783_());
                if (links.isActivePortalDoor(lp)) return;
            }
        }
        boolean handled;
        // A combination is tried first, then the object itself; either one returning true cancels
        // the event and denies both block and item use.
        if (CombinationRegistry.handleUseOnBlock(player, (Item) obj, event.getPos(),
                event.getFace(), level)) {
            handled = true;
        } else {
            handled = obj.onUseOnBlock(player, event.getPos(),
                    event.getFace(), level);
        }
        if (handled) {
            event.setCanceled(true);
            event.setUseBlock(Event.Result.DENY);
            event.setUseItem(Event.Result.DENY);
        }
    }

    @SubscribeEvent
    public static void onLostRoomObjectEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.isCanceled()) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Only living targets are passed on, since both handlers take a LivingEntity.
        if (!(event.getTarget() instanceof LivingEntity target)) return;
        Player player = event.getEntity();
        ItemStack held = player.m_21205_();
        if (!(held.m_41720_() instanceof LostRoomObject obj)) return;
        if (StyloItem.isInRoom10(player)) return;
        boolean handled;
        if (CombinationRegistry.handleUseOnEntity(player, (Item) obj, target, level)) {
            handled = true;
        } else {
            handled = obj.onUseOnEntity(player, target, level);
        }
        // Only a handled interaction cancels; otherwise vanilla entity interaction goes ahead.
        if (handled) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onEnchantingTableDeathCancel(LivingDeathEvent event) {
        // A death already cancelled by another handler is left alone.
        if (event.isCanceled()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        boolean hasTable = false;
        // Only the first nine inventory slots are searched for the enchanting table object.
        for (int i = 0; i < 9; i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(ModItems.ENCHANTING_TABLE_OBJECT.get())) {
                hasTable = true;
                break;
            }
        }
        if (!hasTable) return;
        // The player's level, the value passed to xpAtLevel below, must be at least 5 to prevent
        // the death.
        if (player.f_36078_ < 5) return;
        event.setCanceled(true);
        DiscoveryManager.discoverBlockForPlayer(player, ModItems.ENCHANTING_TABLE_OBJECT.get());
        player.m_21153_(4.0f);
        player.m_7911_(0);
        player.m_20095_();
        // Total experience is the amount for the current level plus the progress bar times the
        // requirement for the next level; with level 10, progress 0.5 and a requirement of 27 this
        // gives 160 + 13 = 173, and 86 is given back after the reset.
        int levelXp = xpAtLevel(player.f_36078_);
        int progressXp = (int) (player.f_36080_ * player.m_36323_());
        int halfXp = (levelXp + progressXp) / 2;
        player.f_36078_ = 0;
        player.f_36080_ = 0f;
        player.f_36079_ = 0;
        // Level, progress and total are zeroed first, so the halved amount rebuilds the player's
        // experience from nothing.
        if (halfXp > 0) player.m_6756_(halfXp);
        player.m_5661_(
                Component.m_237113_("The Enchanting Table flares — death averted.")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
    }

    /**
     * Total experience needed to reach a level, in three bands: level 16 gives 256 + 96 = 352,
     * level 17 gives 722.5 - 688.5 + 360 = 394, and level 32 gives 4608 - 5200 + 2220 = 1628. The
     * casts truncate any fraction.
     */
    private static int xpAtLevel(int level) {
        if (level <= 16) return level * level + 6 * level;
        if (level <= 31) return (int) (2.5 * level * level - 40.5 * level + 360);
        return (int) (4.5 * level * level - 162.5 * level + 2220);
    }

    /**
     * Low priority plus no cancelled-event delivery means only placements that went ahead are
     * recorded for coin rewinding.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onBlockPlaceForCoinRewind(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CoinFlipData data = CoinFlipData.get(level.m_7654_().m_129783_());
        // The before-state recorded for a placed block is the default state of the block passed
        // here.
        CoinRewindSystem.recordPlacedBlock(player, data, event.getPos(),
                Blocks.f_50016_.m_49966_());
    }

    /**
     * Breaks cancelled earlier, such as protected Room 10 or tracked blocks, never reach this
     * handler, so they are not recorded.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onBlockBreakForCoinRewind(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Player player = event.getPlayer();
        if (!(player instanceof ServerPlayer sp)) return;
        CoinFlipData data = CoinFlipData.get(level.m_7654_().m_129783_());
        CoinRewindSystem.recordBrokenBlock(sp, data, event.getPos(), event.getState());
    }

    /**
     * Items a tracking player throws are tagged for rewind directly.
     */
    @SubscribeEvent
    public static void onItemTossForCoinRewind(ItemTossEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer sp)) return;
        if (!(sp.m_9236_() instanceof ServerLevel level)) return;
        CoinFlipData data = CoinFlipData.get(level.m_7654_().m_129783_());
        CoinRewindSystem.tagDroppedItem(sp, data, event.getEntity());
    }

    /**
     * Low priority runs this after the duplicate and protection handlers, so refused entities are
     * not tagged.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onItemEntityJoinForCoinRewind(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ItemEntity itemEntity)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        CoinFlipData data = CoinFlipData.get(level.m_7654_().m_129783_());
        BlockPos itemPos = itemEntity.m_20183_();
        // Recorded breaks store the dimension as a string, so this level's id is turned into the
        // same form for comparison.
        String dimStr = level.m_46472_().m_135782_().toString();

        // Only online players that CoinFlipData is tracking are checked, in player-list order.
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            UUID uuid = player.m_20148_();
            if (!data.isTracking(uuid)) continue;

            for (net.minecraft.nbt.Tag t : data.getList(uuid, "brokenBlocks")) {
                CompoundTag entry = (CompoundTag) t;
                if (!dimStr.equals(entry.m_128461_("dim"))) continue;
                int bx = entry.m_128451_("x");
                int by = entry.m_128451_("y");
                int bz = entry.m_128451_("z");
                // An item within 1 block on x and z and 2 on y of a recorded break counts as its
                // drop: an item at (10, 65, 10) matches a break at (11, 64, 9).
                if (Math.abs(itemPos.m_123341_() - bx) <= 1
                        && Math.abs(itemPos.m_123342_() - by) <= 2
                        && Math.abs(itemPos.m_123343_() - bz) <= 1) {
                    // The first matching player claims the item and the method returns, so one
                    // item is never tagged for two players.
                    CoinRewindSystem.tagDroppedItem(player, data, itemEntity);
                    return;
                }
            }
        }
    }

    /**
     * High priority lets this replace the drop before the normal join handlers see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onVanillaArmorStandItemSpawn(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ItemEntity item)) return;
        // Only item entities of the single item type checked here are looked at.
        if (!item.m_32055_().m_150930_(Items.f_42650_)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(level.m_7654_().m_129783_());
        Vec3 pos = item.m_20182_();
        // Box reaching 1.5 blocks in each direction from the item, used to find the stand that
        // dropped it.
        AABB searchBox = new AABB(
                pos.f_82479_ - 1.5, pos.f_82480_ - 1.5, pos.f_82481_ - 1.5,
                pos.f_82479_ + 1.5, pos.f_82480_ + 1.5, pos.f_82481_ + 1.5);

        for (ArmorStand stand : level.m_45976_(ArmorStand.class, searchBox)) {
            ResourceLocation itemId = tracker.getEntityItemId(stand.m_20148_());
            if (itemId == null) continue;

            // The first tracked stand found cancels the vanilla drop, puts the object item in its
            // place, unregisters the stand and stops searching.
            event.setCanceled(true);

            Item objectItem = ForgeRegistries.ITEMS.getValue(itemId);
            if (objectItem != null) {
                ItemEntity drop = new ItemEntity(level,
                        pos.f_82479_, pos.f_82480_, pos.f_82481_,
                        new ItemStack(objectItem));
                drop.m_32010_(20);
                level.m_7967_(drop);
            }
            tracker.unregisterEntity(stand.m_20148_());
            return;
        }
    }

    // -------------------------------------------------------------------------
    // Scissors — +15 block and entity reach
    // -------------------------------------------------------------------------

    private static void applyScissorReach(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // The modifier follows the slot checked here, so the scissors give reach only while
            // held there.
            boolean hasScissors = player.m_21206_().m_150930_(ModItems.SCISSOR.get());
            AttributeInstance reachAttr = player.m_21051_(ForgeMod.BLOCK_REACH.get());
            AttributeInstance attackAttr = player.m_21051_(ForgeMod.ENTITY_REACH.get());
            if (reachAttr == null || attackAttr == null) continue;
            // Checks for the UUID on block reach only; both attributes are always changed
            // together, so the one check stands for both.
            boolean hasModifier = reachAttr.m_22111_(SCISSORS_REACH_UUID) != null;
            // Adds 15 to both block and entity reach when newly held and removes it when no longer
            // held; with 5-tick sampling the change can lag by up to 5 ticks.
            if (hasScissors && !hasModifier) {
                AttributeModifier mod = new AttributeModifier(
                        SCISSORS_REACH_UUID, "thelostroom:scissors_reach",
                        15.0, AttributeModifier.Operation.ADDITION);
                reachAttr.m_22118_(mod);
                attackAttr.m_22118_(mod);
            } else if (!hasScissors && hasModifier) {
                reachAttr.m_22120_(SCISSORS_REACH_UUID);
                attackAttr.m_22120_(SCISSORS_REACH_UUID);
            }
        }
    }

    // Anvil — Frost Walker (radius 2) + solidifies lava source blocks within 2.5 blocks of the feet.
    //   Discovers the Anvil when either effect triggers.
    // -------------------------------------------------------------------------

    private static void applyAnvilPassive(MinecraftServer server) {
        // Players in Room 10 or without the anvil object in their inventory are skipped.
        Item anvilItem = ModItems.ANVIL_OBJECT.get();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (StyloItem.isInRoom10(player)) continue;
            if (!hasItemInInventory(player, anvilItem)) continue;
            if (!(player.m_9236_() instanceof ServerLevel level)) continue;

            BlockPos foot = player.m_20183_();

            // Pre-scan for water before Frost Walker runs so we can detect water proximity.
            Set<BlockPos> nearbyWater = new HashSet<>();
            // Water in the 7 by 7 layer just below the feet is noted before the enchantment's
            // routine runs, so it can be checked afterwards.
            for (BlockPos wp : BlockPos.m_121940_(foot.m_7918_(-3, -1, -3), foot.m_7918_(3, -1, 3))) {
                if (level.m_8055_(wp).m_60713_(Blocks.f_49990_))
                    nearbyWater.add(wp.m_7949_());
            }

            // Called with level 2, the radius given in the header.
            FrostWalkerEnchantment.m_45018_(player, level, foot, 2);

            // Discover anvil when water is nearby and a frosted ice tile is confirmed.
            if (!nearbyWater.isEmpty()) {
                // Discovery needs at least one noted water position to now hold the block checked
                // at 1191, so walking over ground with no water never discovers the anvil.
                for (BlockPos wp : nearbyWater) {
                    if (level.m_8055_(wp).m_60713_(Blocks.f_50449_)) {
                        DiscoveryManager.discoverBlockForPlayer(player,
                                ModItems.ANVIL_OBJECT.get());
                        break;
                    }
                }
            }

            // Replace still lava sources with open air above, within 2.5 blocks below the feet.
            if (player.m_20096_()) {
                BlockPos.MutableBlockPos above = new BlockPos.MutableBlockPos();
                // A 5 by 5 layer below the feet, cut to positions within 2.5 of the player: with
                // the player at a block centre, an offset of (2, 0) is about 2.06 away and kept,
                // while (2, 2) is about 2.87 away and skipped.
                for (BlockPos lp : BlockPos.m_121940_(foot.m_7918_(-2, -1, -2), foot.m_7918_(2, -1, 2))) {
                    if (!lp.m_203195_(player.m_20182_(), 2.5)) continue;
                    above.m_122178_(lp.m_123341_(), lp.m_123342_() + 1, lp.m_123343_());
                    // The position above must pass the check at 1205, so lava under a block is
                    // never changed.
                    if (!level.m_8055_(above).m_60795_()) continue;
                    BlockState lavState = level.m_8055_(lp);
                    // Only a lava block whose level property is 0 is replaced, and each
                    // replacement triggers discovery.
                    if (lavState.m_60713_(Blocks.f_49991_)
                            && lavState.m_61143_(LiquidBlock.f_54688_) == 0) {
                        level.m_46597_(lp, Blocks.f_50450_.m_49966_());
                        DiscoveryManager.discoverBlockForPlayer(player,
                                ModItems.ANVIL_OBJECT.get());
                    }
                }
            }

            // Extinguish the player while burning.
            if (player.m_6060_()) {
                player.m_20095_();
            }

        }
    }

    /**
     * Every 40 ticks, tracked anvil positions in every level whose block is one of the two states
     * checked are reset to the third block, keeping the facing.
     */
    private static void restoreAnvilBlocks(MinecraftServer server) {
        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(server.m_129783_());
        ResourceLocation anvilId = ForgeRegistries.ITEMS.getKey(ModItems.ANVIL_OBJECT.get());
        for (ServerLevel level : server.m_129785_()) {
            // Runs for each dimension's tracked map; entries for other objects are skipped by
            // comparing item ids.
            tracker.getTrackedForDimension(level.m_46472_()).forEach((pos, itemId) -> {
                if (!itemId.equals(anvilId)) return;
                BlockState state = level.m_8055_(pos);
                if (state.m_60713_(Blocks.f_50323_) || state.m_60713_(Blocks.f_50324_)) {
                    Direction facing = state.m_61143_(AnvilBlock.f_48764_);
                    level.m_7731_(pos, Blocks.f_50322_.m_49966_()
                            .m_61124_(AnvilBlock.f_48764_, facing), 3);
                }
            });
        }
    }

    /**
     * Searches the three inventory lists; each list is checked in turn and the first match
     * returns.
     */
    private static boolean hasItemInInventory(Player player, Item item) {
        for (ItemStack stack : player.m_150109_().f_35974_)
            if (stack.m_150930_(item)) return true;
        for (ItemStack stack : player.m_150109_().f_35976_)
            if (stack.m_150930_(item)) return true;
        for (ItemStack stack : player.m_150109_().f_35975_)
            if (stack.m_150930_(item)) return true;
        return false;
    }

    /**
     * Every 10 ticks, a crouching player holding the razor in the slot checked may set nearby
     * monsters on each other.
     */
    private static void applyRazorPassive(MinecraftServer server) {
        long now = server.m_129921_();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!player.m_6144_()) continue;
            if (!player.m_21206_().m_150930_(ModItems.RAZOR.get())) continue;
            if (StyloItem.isInRoom10(player)) continue;
            if (!(player.m_9236_() instanceof ServerLevel level)) continue;
            Long lastUsed = RAZOR_COOLDOWNS.get(player.m_20148_());
            // The map stores the last use; 600 ticks must pass before the next.
            if (lastUsed != null && (now - lastUsed) < RAZOR_COOLDOWN_TICKS) continue;
            // Monsters inside the player's box grown by 10 blocks; fewer than two leaves nothing
            // to pair up and spends no cooldown.
            List<Monster> mobs = level.m_45976_(Monster.class,
                    player.m_20191_().m_82400_(10.0));
            if (mobs.size() < 2) continue;
            // Each mob targets the next one in the list and the last targets the first; with three
            // mobs, A targets B, B targets C and C targets A.
            for (int i = 0; i < mobs.size(); i++) {
                Monster mob = mobs.get(i);
                Monster target = mobs.get((i + 1) % mobs.size());
                if (target != mob)
                    mob.m_6710_(target);
            }
            // The cooldown is stored and also shown on the item, both for 600 ticks.
            RAZOR_COOLDOWNS.put(player.m_20148_(), now);
            player.m_36335_().m_41524_(ModItems.RAZOR.get(), (int) RAZOR_COOLDOWN_TICKS);
        }
    }

    /**
     * For each tracked armor stand object, the level holding the entity is found and the blocks
     * around it are given extra updates.
     */
    private static void applyArmorStandPassive(MinecraftServer server) {
        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(server.m_129783_());
        ResourceLocation armorStandId = ForgeRegistries.ITEMS.getKey(ModItems.ARMOR_STAND_OBJECT.get());
        // The tracker's entity map covers every object stand; entries for other items are skipped.
        for (Map.Entry<UUID, ResourceLocation> entry : tracker.getAllTrackedEntities().entrySet()) {
            if (!entry.getValue().equals(armorStandId)) continue;
            for (ServerLevel level : server.m_129785_()) {
                if (level.m_46472_().equals(RoomDefinitions.ROOM_10_DIMENSION)) continue;
                // Room 10 is skipped; the first level holding the entity is used and the search
                // stops there.
                Entity entity = level.m_8791_(entry.getKey());
                if (!(entity instanceof ArmorStand stand)) continue;
                BlockPos center = stand.m_20183_();
                boolean discoveredCrop = false;
                // A 21 by 5 by 21 box, or 2,205 positions, is visited every 40 ticks; each
                // position whose state passes the check gets one extra call with the level's
                // random source.
                for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-10, -2, -10), center.m_7918_(10, 2, 10))) {
                    BlockState state = level.m_8055_(pos);
                    if (!state.m_60823_()) continue;
                    state.m_222972_(level, pos.m_7949_(), level.f_46441_);
                    if (!discoveredCrop && state.m_60734_() instanceof CropBlock) discoveredCrop = true;
                }
                // If a crop was among those blocks, the first player found within 20 blocks
                // discovers the stand.
                if (discoveredCrop)
                    level.m_45976_(ServerPlayer.class, new AABB(center).m_82400_(20.0)).stream()
                            .findFirst().ifPresent(p ->
                                    DiscoveryManager.discoverBlockForPlayer(p, ModItems.ARMOR_STAND_OBJECT.get()));
                break;
            }
        }
    }

    /**
     * Every 100 ticks, each damaged, damageable stack in a tracked chest object loses one point of
     * damage, so a stack with 50 damage is fully repaired after 50 passes, or 5,000 ticks.
     */
    private static void applyChestRepair(MinecraftServer server) {
        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(server.m_129783_());
        ResourceLocation chestId = ForgeRegistries.ITEMS.getKey(ModItems.CHEST_OBJECT.get());
        for (ServerLevel level : server.m_129785_()) {
            if (level.m_46472_().equals(RoomDefinitions.ROOM_10_DIMENSION)) continue;
            tracker.getTrackedForDimension(level.m_46472_()).forEach((pos, itemId) -> {
                if (!itemId.equals(chestId)) return;
                BlockEntity blockEntity = level.m_7702_(pos);
                if (!(blockEntity instanceof ChestBlockEntity chest)) return;
                for (int i = 0; i < chest.m_6643_(); i++) {
                    ItemStack stack = chest.m_8020_(i);
                    // Empty, undamageable and undamaged stacks are left alone; each repaired stack
                    // also triggers discovery for every player.
                    if (!stack.m_41619_() && stack.m_41763_() && stack.m_41773_() > 0) {
                        DiscoveryManager.discoverBlockForAll(server, ModItems.CHEST_OBJECT.get());
                        stack.m_41721_(stack.m_41773_() - 1);
                    }
                }
            });
        }
    }

    private static void applyFurnacePassive(MinecraftServer server) {
        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(server.m_129783_());
        ResourceLocation furnaceId = ForgeRegistries.ITEMS.getKey(ModItems.FURNACE_OBJECT.get());
        for (ServerLevel level : server.m_129785_()) {
            if (level.m_46472_().equals(RoomDefinitions.ROOM_10_DIMENSION)) continue;
            tracker.getTrackedForDimension(level.m_46472_()).forEach((pos, itemId) -> {
                if (!itemId.equals(furnaceId)) return;
                BlockState state = level.m_8055_(pos);
                // Effects apply only while the tracked position still holds the block checked and
                // its boolean property checked at 1328 is true.
                if (!state.m_60713_(Blocks.f_50094_)) return;
                if (!state.m_61143_(FurnaceBlock.f_48684_)) return;
                // Fresh copies of the effects, which last 40 ticks and are applied every 20, so
                // players within 10 blocks keep them with no gap while both state checks pass.
                AABB box = new AABB(pos).m_82400_(10.0);
                for (ServerPlayer player : level.m_45976_(ServerPlayer.class, box)) {
                    player.m_7292_(new MobEffectInstance(FURNACE_SPEED));
                    player.m_7292_(new MobEffectInstance(FURNACE_JUMP));
                    DiscoveryManager.discoverBlockForPlayer(player, ModItems.FURNACE_OBJECT.get());
                }
            });
        }
    }

    // -------------------------------------------------------------------------
    // Bed — rest 15s → launch 100 blocks above the bed → glide with a temporary elytra
    // -------------------------------------------------------------------------

    private record BedSession(BlockPos headPos, long startTick, ResourceKey<Level> dimension) {}
    /**
     * Holds a copy of the chest item replaced by the temporary one and the absolute server tick by
     * which it must be given back.
     */
    private record ElytraSession(ItemStack originalChest, long maxExpiry) {}

    /**
     * Bed rests waiting for their 15 seconds, keyed by player UUID; applyBedPassive advances them
     * and starts a glide when one ends.
     */
    private static final Map<UUID, BedSession> BED_SESSIONS = new HashMap<>();
    /**
     * Active glides, keyed by player UUID; removed by landing, expiry, death or logout, each of
     * which puts the original chest item back.
     */
    private static final Map<UUID, ElytraSession> ELYTRA_SESSIONS = new HashMap<>();

    // -------------------------------------------------------------------------
    // Razor — forces nearby hostile mobs to attack each other
    // -------------------------------------------------------------------------

    private static final Map<UUID, Long> RAZOR_COOLDOWNS = new HashMap<>();
    /**
     * Unlike the potato, razor and flint cooldowns store the time of last use, compared against
     * these lengths.
     */
    private static final long RAZOR_COOLDOWN_TICKS = 600L;

    // -------------------------------------------------------------------------
    // Flint & Steel — right-click while falling to redirect momentum along the look direction
    // -------------------------------------------------------------------------

    private static final Map<UUID, Long> FLINT_STEEL_COOLDOWNS = new HashMap<>();
    /**
     * 100 ticks between momentum redirects.
     */
    private static final long FLINT_STEEL_COOLDOWN_TICKS = 100L;

    // -------------------------------------------------------------------------
    // Stick — cancels fire damage and heals the same amount; 10-min cooldown once at full health
    // -------------------------------------------------------------------------

    private static final Map<UUID, Long> STICK_FIRE_COOLDOWNS = new HashMap<>();
    /**
     * The stick cooldown map stores an absolute end time in level time, set 12,000 ticks ahead.
     */
    private static final long STICK_FIRE_COOLDOWN_TICKS = 12000L;

    /**
     * 300 ticks of rest; applyBedPassive checks every 20 ticks, so the launch can come up to 19
     * ticks late.
     */
    private static final long BED_DURATION_TICKS  = 300L;
    /**
     * Added to the bed head's y, so the player lands 100 blocks above the bed.
     */
    private static final int  BED_DROP_DEPTH      = 100;
    /**
     * Upper bound of a glide, in server ticks from launch.
     */
    private static final long BED_GLIDE_TICKS     = 1200L;

    /**
     * Barrel cooldowns are keyed by the barrel position's long value, not by player, so one
     * player's use blocks everyone at that barrel.
     */
    private static final Map<Long, Long> BARREL_COOLDOWNS = new HashMap<>();
    /**
     * 1,200 ticks between triggers of the same barrel, measured in level time.
     */
    private static final long BARREL_COOLDOWN_TICKS = 1200L;
    /**
     * 28 candidate blocks; onBarrelObjectOpen picks one uniformly, so each has a 1 in 28 chance.
     */
    private static final Block[] BARREL_RANDOM_BLOCKS = {
        Blocks.f_50069_,
        Blocks.f_50652_,
        Blocks.f_49994_,
        Blocks.f_49992_,
        Blocks.f_50493_,
        Blocks.f_49999_,
        Blocks.f_50080_,
        Blocks.f_50074_,
        Blocks.f_50075_,
        Blocks.f_50090_,
        Blocks.f_50268_,
        Blocks.f_50058_,
        Blocks.f_50078_,
        Blocks.f_50079_,
        Blocks.f_50076_,
        Blocks.f_50056_,
        Blocks.f_50133_,
        Blocks.f_50186_,
        Blocks.f_50129_,
        Blocks.f_50134_,
        Blocks.f_50135_,
        Blocks.f_50141_,
        Blocks.f_50354_,
        Blocks.f_50127_,
        Blocks.f_50062_,
        Blocks.f_50394_,
        Blocks.f_50377_,
        Blocks.f_50492_,
    };

    /**
     * Right-click on a tracked bed object outside Room 10 toggles a rest session instead of
     * vanilla sleeping.
     */
    @SubscribeEvent
    public static void onBedObjectUse(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.m_46472_().equals(RoomDefinitions.ROOM_10_DIMENSION)) return;

        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        // Only the bed block type checked here, tracked at the clicked position as the bed object,
        // is handled.
        if (!state.m_60713_(Blocks.f_50066_)) return;

        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(level.m_7654_().m_129783_());
        ResourceLocation bedId = ForgeRegistries.ITEMS.getKey(ModItems.BED_OBJECT.get());
        if (!bedId.equals(tracker.getItemId(pos, level.m_46472_()))) return;

        // Vanilla use is cancelled whether the click starts or ends a session.
        event.setCanceled(true);
        event.setUseBlock(Event.Result.DENY);

        Player player = event.getEntity();
        UUID uuid = player.m_20148_();

        // A second click during a session ends it without a launch.
        if (BED_SESSIONS.containsKey(uuid)) {
            BED_SESSIONS.remove(uuid);
            player.m_5661_(Component.m_237113_("You got up.").m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        BlockPos headPos;
        // The head half is stored so both halves lead to one position; from the foot, the head is
        // one block along the bed's facing.
        if (state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD) {
            headPos = pos;
        } else {
            headPos = pos.m_121945_(state.m_61143_(BedBlock.f_54117_));
        }

        // The session stores the server tick and dimension; leaving the dimension ends it in
        // applyBedPassive.
        BED_SESSIONS.put(uuid, new BedSession(headPos, level.m_7654_().m_129921_(), level.m_46472_()));
        player.m_5661_(Component.m_237113_("Resting... 15s").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
    }

    /**
     * Each check may remove the session, which is why the loop uses the iterator's remove.
     */
    private static void applyBedPassive(MinecraftServer server) {
        long now = server.m_129921_();
        Iterator<Map.Entry<UUID, BedSession>> it = BED_SESSIONS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, BedSession> entry = it.next();
            UUID uuid = entry.getKey();
            BedSession session = entry.getValue();

            // An offline player, a changed dimension or a missing level ends the session silently.
            ServerPlayer player = server.m_6846_().m_11259_(uuid);
            if (player == null) { it.remove(); continue; }

            ServerLevel level = server.m_129880_(session.dimension());
            if (level == null || !player.m_9236_().m_46472_().equals(session.dimension())) {
                it.remove(); continue;
            }

            // The bed's head position must still hold the bed block, or the session ends with a
            // message.
            if (!level.m_8055_(session.headPos()).m_60713_(Blocks.f_50066_)) {
                it.remove();
                player.m_5661_(Component.m_237113_("The bed disappeared.").m_130940_(ChatFormatting.RED), true);
                continue;
            }

            // Squared distance above 25 means the player moved more than 5 blocks from the head's
            // centre.
            if (player.m_20238_(Vec3.m_82512_(session.headPos())) > 25.0) {
                it.remove();
                player.m_5661_(Component.m_237113_("You got up too soon.").m_130940_(ChatFormatting.GRAY), true);
                continue;
            }

            // Time left is the duration minus the ticks since the start; at 280 ticks left the
            // message shows 14s, and at 1 tick left it shows 1s.
            long remaining = BED_DURATION_TICKS - (now - session.startTick());
            if (remaining <= 0) {
                it.remove();
                triggerBedTeleport(player, level, session.headPos(), server);
            } else {
                int secondsLeft = (int) Math.ceil(remaining / 20.0);
                player.m_5661_(Component.m_237113_("Resting... " + secondsLeft + "s").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            }
        }
    }

    /**
     * Launches the player above the bed with a temporary item in the chest slot and starts an
     * elytra session to put the original back.
     */
    private static void triggerBedTeleport(ServerPlayer player, ServerLevel level,
                                            BlockPos bedHead, MinecraftServer server) {
        double destX = bedHead.m_123341_() + 0.5;
        double destY = bedHead.m_123342_() + BED_DROP_DEPTH;
        double destZ = bedHead.m_123343_() + 0.5;

        // The current chest item is copied before the slot is overwritten, so the session holds
        // the item itself and not the slot's new contents.
        ItemStack originalChest = player.m_150109_().f_35975_.get(2).m_41777_();
        player.m_150109_().f_35975_.set(2, new ItemStack(Items.f_42741_));

        // The teleport keeps the same level and yaw and sets pitch to 0.
        player.m_8999_(level, destX, destY, destZ, player.m_146908_(), 0f);
        level.m_6263_(null, destX, destY, destZ, SoundEvents.f_11852_, SoundSource.PLAYERS, 1f, 1f);

        Vec3 look = player.m_20154_();
        // Horizontal speed is 0.8 times the look direction and upward speed is 0.3, giving the
        // player a forward push as the glide starts.
        player.m_20334_(look.f_82479_ * 0.8, 0.3, look.f_82481_ * 0.8);
        player.m_36320_();

        // The session ends at most 1,200 ticks after launch.
        ELYTRA_SESSIONS.put(player.m_20148_(), new ElytraSession(originalChest, server.m_129921_() + BED_GLIDE_TICKS));
        DiscoveryManager.discoverBlockForPlayer(player, ModItems.BED_OBJECT.get());
        player.m_5661_(Component.m_237113_("You take flight.").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
    }

    /**
     * Checked every 20 ticks; a session ends at its expiry tick or when the player is on the
     * ground and the second check is false.
     */
    private static void applyElytraRestoration(MinecraftServer server) {
        long now = server.m_129921_();
        Iterator<Map.Entry<UUID, ElytraSession>> it = ELYTRA_SESSIONS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, ElytraSession> entry = it.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player == null) { it.remove(); continue; }

            ElytraSession session = entry.getValue();
            // Either condition ends the glide, whichever comes first.
            boolean expired = now >= session.maxExpiry()
                    || (player.m_20096_() && !player.m_21255_());
            if (!expired) continue;

            // The original item goes back only if the slot still holds the temporary item; the
            // session is removed either way.
            ItemStack chest = player.m_150109_().f_35975_.get(2);
            if (chest.m_150930_(Items.f_42741_)) {
                player.m_150109_().f_35975_.set(2, session.originalChest());
            }
            it.remove();
        }
    }

    /**
     * Opening a tracked, closed barrel object swaps one random nearby block for a random block
     * from the list.
     */
    @SubscribeEvent
    public static void onBarrelObjectOpen(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.m_46472_().equals(RoomDefinitions.ROOM_10_DIMENSION)) return;

        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        if (!state.m_60713_(Blocks.f_50618_)) return;
        // A barrel whose property checked here is true is ignored.
        if (state.m_61143_(BarrelBlock.f_49043_)) return;

        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(level.m_7654_().m_129783_());
        ResourceLocation barrelId = ForgeRegistries.ITEMS.getKey(ModItems.BARREL_OBJECT.get());
        // Only a barrel tracked as the barrel object at this exact position counts.
        if (!barrelId.equals(tracker.getItemId(pos, level.m_46472_()))) return;

        // The cooldown uses level time, unlike the server ticks used by most other cooldowns here.
        long now = level.m_46467_();
        long key = pos.m_121878_();
        Long lastTrigger = BARREL_COOLDOWNS.get(key);
        // The trigger is stored before the search, so a barrel with no candidates still waits out
        // the cooldown.
        if (lastTrigger != null && now - lastTrigger < BARREL_COOLDOWN_TICKS) return;
        BARREL_COOLDOWNS.put(key, now);

        List<BlockPos> candidates = new ArrayList<>();
        // An 11 by 11 by 11 cube of 1,331 positions minus the barrel itself; positions passing the
        // check at 1553 and other barrels are skipped.
        for (BlockPos candidate : BlockPos.m_121940_(
                pos.m_7918_(-5, -5, -5), pos.m_7918_(5, 5, 5))) {
            if (candidate.equals(pos)) continue;
            BlockState cs = level.m_8055_(candidate);
            if (cs.m_60795_()) continue;
            if (cs.m_60713_(Blocks.f_50618_)) continue;
            candidates.add(candidate.m_7949_());
        }
        if (candidates.isEmpty()) return;

        BlockPos target = candidates.get(level.f_46441_.m_188503_(candidates.size()));
        // Target and replacement are drawn separately from the level's random source; the sound
        // pitch varies from 0.7 to just under 1.3.
        Block replacement = BARREL_RANDOM_BLOCKS[level.f_46441_.m_188503_(BARREL_RANDOM_BLOCKS.length)];
        level.m_7731_(target, replacement.m_49966_(), 3);

        if (event.getEntity() instanceof ServerPlayer sp)
            DiscoveryManager.discoverBlockForPlayer(sp, ModItems.BARREL_OBJECT.get());
        level.m_5594_(null, target, SoundEvents.f_11887_, SoundSource.BLOCKS,
                0.5f, 0.7f + level.f_46441_.m_188501_() * 0.6f);
    }

    /** Player UUID → last opened chest position (populated on chest interact). */
    public static final Map<UUID, PhoneItem.ChestRef> LAST_OPENED_CHEST = new HashMap<>();

    /**
     * Records the last chest each player opened, and finishes a pending phone discovery when that
     * same chest is opened.
     */
    @SubscribeEvent
    public static void onChestOpen(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        // Either of the two chest block types counts.
        if (!state.m_60713_(Blocks.f_50087_) && !state.m_60713_(Blocks.f_50325_)) return;
        PhoneItem.ChestRef ref = new PhoneItem.ChestRef(level.m_46472_(), pos);
        LAST_OPENED_CHEST.put(event.getEntity().m_20148_(), ref);
        PhoneItem.ChestRef pending = PhoneItem.PENDING_DISCOVERY.get(event.getEntity().m_20148_());
        // Discovery needs the pending reference to equal this one, meaning the same dimension and
        // position as the ChestRef built here.
        if (pending != null && pending.equals(ref)) {
            PhoneItem.PENDING_DISCOVERY.remove(event.getEntity().m_20148_());
            DiscoveryManager.findAndDiscover(event.getEntity(), ModItems.PHONE.get());
        }
    }

    /**
     * Falls during a glide deal no damage, so landing, which ends the session in
     * applyElytraRestoration, never hurts.
     */
    @SubscribeEvent
    public static void onBedElytraFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (ELYTRA_SESSIONS.containsKey(player.m_20148_())) {
            event.setDistance(0f);
        }
    }

    @SubscribeEvent
    public static void onBusTicketFall(LivingFallEvent event) {
        // remove returns true only while an entry exists, so the bus ticket's protection is used
        // up by the first fall.
        if (BusTicketItem.NO_FALL_DAMAGE.remove(event.getEntity().m_20148_())) {
            event.setDistance(0f);
        }
    }

    /**
     * Low priority, after the enchanting table handler; deaths it cancelled are skipped here.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onBedElytraPlayerDeath(LivingDeathEvent event) {
        if (event.isCanceled()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ElytraSession session = ELYTRA_SESSIONS.remove(player.m_20148_());
        if (session == null) return;
        // The original chest item goes back before death handling continues, so the slot holds it
        // rather than the temporary item.
        if (player.m_150109_().f_35975_.get(2).m_150930_(Items.f_42741_)) {
            player.m_150109_().f_35975_.set(2, session.originalChest());
        }
    }

    /**
     * Right-click on a tracked trapdoor object outside Room 10 toggles it by hand and opens or
     * closes its portal.
     */
    @SubscribeEvent
    public static void onTrapdoorObjectRightClick(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.m_46472_().equals(RoomDefinitions.ROOM_10_DIMENSION)) return;

        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        // Only the trapdoor block type checked here, tracked as the trapdoor object at this
        // position, is handled.
        if (!state.m_60713_(Blocks.f_50217_)) return;

        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(level.m_7654_().m_129783_());
        ResourceLocation trapdoorId = ForgeRegistries.ITEMS.getKey(ModItems.SPRUCE_TRAPDOOR_OBJECT.get());
        if (!trapdoorId.equals(tracker.getItemId(pos, level.m_46472_()))) return;

        // Vanilla toggling is cancelled because the state is set here, with a sound chosen from
        // the new state.
        event.setCanceled(true);
        event.setUseBlock(Event.Result.DENY);

        Player player = event.getEntity();
        SpruceTrapdoorData data = SpruceTrapdoorData.get(level.m_7654_().m_129783_());

        boolean wasOpen = state.m_61143_(TrapDoorBlock.f_57514_);
        boolean willBeOpen = !wasOpen;
        level.m_7731_(pos, state.m_61124_(TrapDoorBlock.f_57514_, willBeOpen), 3);
        level.m_5594_(null, pos, willBeOpen ? SoundEvents.f_12629_ : SoundEvents.f_12628_,
                SoundSource.BLOCKS, 1f, 1f);

        // Any earlier portal for this trapdoor is removed before a new one is opened, so reopening
        // never leaves two portals.
        BlockPos oldLower = data.getLowerPos(pos, level.m_46472_());
        if (oldLower != null) {
            PortalBridgeManager.get().removeTrapdoorPortal(level, pos, oldLower);
            data.removePortal(pos, level.m_46472_());
        }

        // Closing ends here once the old portal is gone.
        if (!willBeOpen) return;

        // With no landing spot found, the trapdoor stays open with no portal.
        BlockPos lowerPos = findTrapdoorLandingPos(level, pos);
        if (lowerPos == null) {
            player.m_5661_(
                    Component.m_237113_("The trapdoor opens, but there is only silence below.")
                            .m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        // The portal is recorded only when the bridge reports success, so the ambient sound and
        // later removal follow real portals only.
        boolean opened = PortalBridgeManager.get().openTrapdoorPortal(level, pos, lowerPos);
        if (opened) {
            data.addPortal(pos, level.m_46472_(), lowerPos);
            if (player instanceof ServerPlayer sp)
                DiscoveryManager.discoverBlockForPlayer(sp, ModItems.SPRUCE_TRAPDOOR_OBJECT.get());
            level.m_5594_(null, pos, SoundEvents.f_12288_, SoundSource.BLOCKS, 0.5f, 0.6f);
            player.m_5661_(
                    Component.m_237113_("The trapdoor tears a hole in space.")
                            .m_130940_(ChatFormatting.AQUA), true);
        } else {
            player.m_5661_(
                    Component.m_237113_("Portal failed — Immersive Portals required.")
                            .m_130940_(ChatFormatting.RED), true);
        }
    }

    /**
     * Searches 1 to 50 blocks below the trapdoor; the first position passing the check at 1677 or
     * holding the liquid checked there is returned. Example: a trapdoor at y 64 with solid blocks
     * at 63 to 60 and air at 59 returns 59.
     */
    private static BlockPos findTrapdoorLandingPos(ServerLevel level, BlockPos trapdoorPos) {
        for (int dy = 1; dy <= 50; dy++) {
            BlockPos check = trapdoorPos.m_6625_(dy);
            BlockState s = level.m_8055_(check);
            // Meeting the block type checked here stops the search with no result; any other solid
            // block is passed through.
            if (s.m_60713_(Blocks.f_50752_)) return null;
            if (s.m_60795_() || s.m_60713_(Blocks.f_49990_)) return check;
        }
        return null;
    }

    /**
     * Trapdoor portal data lives in the overworld but is kept per dimension, so each level asks
     * for its own trapdoors.
     */
    private static void playTrapdoorPortalAmbient(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            if (level.m_46472_().equals(RoomDefinitions.ROOM_10_DIMENSION)) continue;
            SpruceTrapdoorData data = SpruceTrapdoorData.get(level.m_7654_().m_129783_());
            for (BlockPos trapdoorPos : data.getActiveTrapdoors(level.m_46472_())) {
                level.m_5594_(null, trapdoorPos, SoundEvents.f_12286_,
                        SoundSource.BLOCKS, 0.5f, 0.8f);
            }
        }
    }

    /**
     * Called before a broken tracked block is unregistered, so a trapdoor's portal is removed
     * along with its blocks.
     */
    private static void closeTrapdoorPortalIfNeeded(ServerLevel level, BlockPos pos, ResourceLocation itemId) {
        ResourceLocation trapdoorId = ForgeRegistries.ITEMS.getKey(ModItems.SPRUCE_TRAPDOOR_OBJECT.get());
        // Any other object's id, or a trapdoor id missing from the registry, returns without
        // change.
        if (trapdoorId == null || !trapdoorId.equals(itemId)) return;
        SpruceTrapdoorData data = SpruceTrapdoorData.get(level.m_7654_().m_129783_());
        BlockPos lowerPos = data.getLowerPos(pos, level.m_46472_());
        if (lowerPos != null) {
            PortalBridgeManager.get().removeTrapdoorPortal(level, pos, lowerPos);
            data.removePortal(pos, level.m_46472_());
        }
    }

    /**
     * Paintings in Room 10 cannot be attacked by players.
     */
    @SubscribeEvent
    public static void onAttackPaintingInRoom(net.minecraftforge.event.entity.player.AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!RoomDefinitions.ROOM_10_DIMENSION.equals(player.m_9236_().m_46472_())) return;
        if (!(event.getTarget() instanceof net.minecraft.world.entity.decoration.Painting)) return;
        event.setCanceled(true);
    }

    /**
     * Discoveries are sent to each player when they log in, so their client starts in step with
     * the server.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        DiscoveryManager.syncBlockDiscoveriesToClient(sp);
    }

    /**
     * Placing a block right on top of a tracked stripped oak log object discovers the log for the
     * placing player.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onBlockPlaceStrippedLog(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        BlockPos below = event.getPos().m_7495_();
        // The block below must still be the log type checked here; then the tracker must list it
        // as the log object.
        if (!level.m_8055_(below).m_60713_(Blocks.f_50010_)) return;
        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(level.m_7654_().m_129783_());
        ResourceLocation logId = ForgeRegistries.ITEMS.getKey(ModItems.STRIPPED_OAK_LOG_OBJECT.get());
        if (logId != null && logId.equals(tracker.getItemId(below, level.m_46472_())))
            DiscoveryManager.discoverBlockForPlayer(player, ModItems.STRIPPED_OAK_LOG_OBJECT.get());
    }

    /**
     * Opening a tracked crafting table stores the server tick in the player's persistent data;
     * onPlayerCrafted reads it.
     */
    @SubscribeEvent
    public static void onRightClickCraftingTable(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        BlockState clicked = level.m_8055_(event.getPos());
        if (!clicked.m_60713_(Blocks.f_50091_)) return;
        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(level.m_7654_().m_129783_());
        ResourceLocation ctId = ForgeRegistries.ITEMS.getKey(ModItems.CRAFTING_TABLE_OBJECT.get());
        if (ctId != null && ctId.equals(tracker.getItemId(event.getPos(), level.m_46472_())))
            player.getPersistentData().m_128356_("thelostroom.ct_open_tick", level.m_7654_().m_129921_());
    }

    /**
     * A craft within 1,200 ticks of opening a tracked crafting table discovers it and gives one
     * random effect.
     */
    @SubscribeEvent
    public static void onPlayerCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.getCrafting().m_41619_()) return;
        long openTick = player.getPersistentData().m_128454_("thelostroom.ct_open_tick");
        // A missing or non-positive stored tick means no crafting table was opened.
        if (openTick <= 0) return;
        long now = ((ServerLevel) player.m_9236_()).m_7654_().m_129921_();
        // The stored tick is removed on both paths, so only the first craft after an opening can
        // trigger.
        if (now - openTick > 1200L) {
            player.getPersistentData().m_128473_("thelostroom.ct_open_tick");
            return;
        }
        player.getPersistentData().m_128473_("thelostroom.ct_open_tick");
        DiscoveryManager.discoverBlockForPlayer(player, ModItems.CRAFTING_TABLE_OBJECT.get());
        RandomSource rng = player.m_9236_().f_46441_;
        // 70% positive; the duration is 600 plus a draw below 3001, so between 600 and 3,600
        // ticks, always with amplifier 0.
        boolean positive = rng.m_188501_() < 0.70f;
        // Drawn before the effect, from the same random source.
        int duration = 600 + rng.m_188503_(3001);
        MobEffect effect;
        if (positive) {
            MobEffect[] pos = {
                MobEffects.f_19596_, MobEffects.f_19598_, MobEffects.f_19600_,
                MobEffects.f_19603_, MobEffects.f_19605_, MobEffects.f_19606_,
                MobEffects.f_19611_, MobEffects.f_19607_, MobEffects.f_19621_,
                MobEffects.f_19617_
            };
            effect = pos[rng.m_188503_(pos.length)];
        } else {
            MobEffect[] neg = {
                MobEffects.f_19597_, MobEffects.f_19599_, MobEffects.f_19613_,
                MobEffects.f_19614_, MobEffects.f_19604_, MobEffects.f_19610_,
                MobEffects.f_19590_
            };
            effect = neg[rng.m_188503_(neg.length)];
        }
        // Ten positive and seven negative effects; each is equally likely within its group.
        player.m_7292_(new MobEffectInstance(effect, duration, 0,
                false, true));
    }

    /**
     * Every 5 ticks, the block on top of each tracked stripped oak log object gets extra updates.
     */
    private static void applyStrippedOakLogPassive(MinecraftServer server) {
        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(server.m_129783_());
        ResourceLocation logId = ForgeRegistries.ITEMS.getKey(ModItems.STRIPPED_OAK_LOG_OBJECT.get());
        if (logId == null) return;
        for (ServerLevel level : server.m_129785_()) {
            if (level.m_46472_().equals(RoomDefinitions.ROOM_10_DIMENSION)) continue;
            tracker.getTrackedForDimension(level.m_46472_()).forEach((pos, itemId) -> {
                if (!itemId.equals(logId)) return;
                BlockPos above = pos.m_7494_();
                BlockState aboveState = level.m_8055_(above);
                // Positions above the log that pass the check at 1790 are skipped.
                if (aboveState.m_60795_()) return;
                BlockEntity te = level.m_7702_(above);
                // A block entity with a ticker is ticked 4 extra times per pass.
                if (te != null) {
                    // The double cast turns the wildcard ticker into one typed for BlockEntity so
                    // it can be called with the block entity read above.
                    net.minecraft.world.level.block.entity.BlockEntityTicker<BlockEntity> ticker =
                            (net.minecraft.world.level.block.entity.BlockEntityTicker<BlockEntity>)
                            (net.minecraft.world.level.block.entity.BlockEntityTicker<?>) aboveState.m_155944_(level, te.m_58903_());
                    if (ticker != null) {
                        for (int i = 0; i < 4; i++)
                            ticker.m_155252_(level, above, aboveState, te);
                    }
                } else if (aboveState.m_60823_()) {
                    // Without a block entity, a state passing the check at 1800 gets 4 draws, each
                    // with a 1 in 1366 chance of one extra call.
                    for (int i = 0; i < 4; i++) {
                        if (level.f_46441_.m_188503_(1366) == 0) aboveState.m_222972_(level, above, level.f_46441_);
                    }
                }
            });
        }
    }

    /**
     * Carrying the book and quill for 6,000 ticks tops the food value up to 20, checked every 20
     * ticks.
     */
    private static void applyBookAndQuillPassive(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (StyloItem.isInRoom10(player)) continue;
            boolean hasBook = hasItemInInventory(player, ModItems.BOOK_AND_QUILL_OBJECT.get());
            String startKey = "thelostroom.bq_start";
            // The start tick is written on the first pass that sees the book and kept in
            // persistent data.
            if (hasBook) {
                if (!player.getPersistentData().m_128441_(startKey))
                    player.getPersistentData().m_128356_(startKey, server.m_129921_());
                long start = player.getPersistentData().m_128454_(startKey);
                // After the 6,000 ticks the top-up and discovery repeat on every pass while the
                // book is carried.
                if ((server.m_129921_() - start) >= 6000) {
                    if (player.m_36324_().m_38702_() < 20) {
                        player.m_36324_().m_38705_(20);
                    }
                    DiscoveryManager.discoverBlockForPlayer(player, ModItems.BOOK_AND_QUILL_OBJECT.get());
                }
            } else {
                // Dropping the book clears the start tick, so the wait begins again from zero.
                player.getPersistentData().m_128473_(startKey);
            }
        }
    }

    /**
     * Eggs thrown by a player carrying the gold chestplate object explode where they hit instead
     * of their normal impact.
     */
    @SubscribeEvent
    public static void onEggImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof ThrownEgg egg)) return;
        if (!(egg.m_19749_() instanceof ServerPlayer player)) return;
        if (StyloItem.isInRoom10(player)) return;
        if (!hasItemInInventory(player, ModItems.GOLD_CHESTPLATE_OBJECT.get())) return;
        if (!(egg.m_9236_() instanceof ServerLevel level)) return;
        // The impact is cancelled, an explosion of power 2 with mob interaction is made at the
        // egg, and the egg is removed.
        event.setCanceled(true);
        level.m_254849_(egg, egg.m_20185_(), egg.m_20186_(), egg.m_20189_(),
                2.0f, Level.ExplosionInteraction.MOB);
        egg.m_146870_();
        DiscoveryManager.findAndDiscover(player, ModItems.GOLD_CHESTPLATE_OBJECT.get());
    }

    /**
     * Carrying the iron helmet object makes each drunk potion apply its effects one amplifier
     * higher, capped at 4.
     */
    @SubscribeEvent
    public static void onPotionConsumed(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (StyloItem.isInRoom10(player)) return;
        if (!hasItemInInventory(player, ModItems.IRON_HELMET_OBJECT.get())) return;
        if (!(event.getItem().m_41720_() instanceof net.minecraft.world.item.PotionItem)) return;
        for (MobEffectInstance base : net.minecraft.world.item.alchemy.PotionUtils.m_43547_(event.getItem())) {
            // Same effect, duration and flags, with amplifier 0 becoming 1 and amplifier 4 staying
            // at 4.
            player.m_7292_(new MobEffectInstance(
                    base.m_19544_(),
                    base.m_19557_(),
                    Math.min(base.m_19564_() + 1, 4),
                    base.m_19571_(),
                    base.m_19572_()
            ));
        }
        DiscoveryManager.findAndDiscover(player, ModItems.IRON_HELMET_OBJECT.get());
    }

    /**
     * Hitting a sheep with the main hand empty while carrying the iron leggings object dyes it a
     * random colour.
     */
    @SubscribeEvent
    public static void onLeggingsSheepHit(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Sheep sheep)) return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        if (StyloItem.isInRoom10(player)) return;
        if (!hasItemInInventory(player, ModItems.IRON_LEGGINGS_OBJECT.get())) return;
        if (!player.m_21205_().m_41619_()) return;
        // Any of the dye colours, chosen uniformly from all values.
        net.minecraft.world.item.DyeColor newColor = net.minecraft.world.item.DyeColor.values()[
                sheep.m_9236_().f_46441_.m_188503_(net.minecraft.world.item.DyeColor.values().length)];
        sheep.m_29855_(newColor);
        DiscoveryManager.findAndDiscover(player, ModItems.IRON_LEGGINGS_OBJECT.get());
    }

    /**
     * Eating while carrying the diamond boots object gives one of two nugget types, each on a coin
     * flip.
     */
    @SubscribeEvent
    public static void onFoodEaten(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (StyloItem.isInRoom10(player)) return;
        if (!hasItemInInventory(player, ModItems.DIAMOND_BOOTS_OBJECT.get())) return;
        if (!event.getItem().m_41720_().m_41472_()) return;
        boolean isGold = player.m_9236_().f_46441_.m_188499_();
        Item nugget = isGold
                ? Items.f_42587_
                : Items.f_42749_;
        ItemStack nuggetStack =
                new ItemStack(nugget);
        // A full inventory drops the nugget at the player instead.
        if (!player.m_150109_().m_36054_(nuggetStack))
            player.m_36176_(nuggetStack, false);
        DiscoveryManager.findAndDiscover(player, ModItems.DIAMOND_BOOTS_OBJECT.get());
    }

    /**
     * Holding the shield object in either hand moves a living attacker 10 blocks up.
     */
    @SubscribeEvent
    public static void onShieldObjectBlock(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (StyloItem.isInRoom10(player)) return;
        if (!player.m_21206_().m_150930_(ModItems.SHIELD_OBJECT.get())
                && !player.m_21205_().m_150930_(ModItems.SHIELD_OBJECT.get())) return;
        // Only attacks caused by a living entity count; damage with no causing entity is ignored.
        LivingEntity attacker =
                event.getSource().m_7639_() instanceof LivingEntity le
                        ? le : null;
        if (attacker == null) return;
        if (!(attacker.m_9236_() instanceof ServerLevel attackerLevel)) return;
        double srcX = attacker.m_20185_(), srcY = attacker.m_20186_(), srcZ = attacker.m_20189_();
        // The damage event is not cancelled, so the hit still lands; only the attacker is moved.
        attacker.m_6021_(srcX, srcY + 10.0, srcZ);
        // Particles and sound play at both the old and new positions, at half the attacker's
        // height.
        spawnTpPoof(attackerLevel, srcX, srcY + attacker.m_20206_() / 2, srcZ);
        spawnTpPoof(attackerLevel, attacker.m_20185_(), attacker.m_20186_() + attacker.m_20206_() / 2, attacker.m_20189_());
        attackerLevel.m_6263_(null, srcX, srcY, srcZ,
                SoundEvents.f_11852_, SoundSource.HOSTILE, 1f, 1f);
        attackerLevel.m_6263_(null, attacker.m_20185_(), attacker.m_20186_(), attacker.m_20189_(),
                SoundEvents.f_11852_, SoundSource.HOSTILE, 1f, 1f);
        DiscoveryManager.findAndDiscover(player, ModItems.SHIELD_OBJECT.get());
    }

    /**
     * Two particle bursts, 30 and 20 particles, with the spreads and speeds given, at the given
     * point.
     */
    private static void spawnTpPoof(ServerLevel level, double x, double y, double z) {
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123759_, x, y, z, 30, 0.4, 0.6, 0.4, 0.05);
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123760_, x, y, z, 20, 0.3, 0.5, 0.3, 0.5);
    }

    // -------------------------------------------------------------------------
    // Potato — teleport 500 000 blocks away on landing surface, return after 60s.
    //   Also teleports back on disconnect.
    // -------------------------------------------------------------------------

    private record PotatoSession(Vec3 origin, ResourceKey<Level> originDim, long returnTick) {}

    /**
     * Active potato trips, keyed by player UUID; each holds the origin, its dimension and the
     * server tick to return.
     */
    private static final Map<UUID, PotatoSession> POTATO_SESSIONS = new HashMap<>();
    /**
     * Stores the server tick at which the cooldown ends, not the time of last use.
     */
    private static final Map<UUID, Long> POTATO_COOLDOWNS = new HashMap<>();
    private static final long POTATO_COOLDOWN_TICKS = 18000L; // 15 min

    /**
     * Tag key on each stack holding the damage value last seen by applyObsidianPassive.
     */
    private static final String OBSIDIAN_PREV_DMG = "thelostroom.obsidian_prev";
    /**
     * Server tick when each player started crouching on tracked glass.
     */
    private static final Map<UUID, Long> GLASS_CROUCH_START = new HashMap<>();

    @SubscribeEvent
    public static void onPotatoRightClick(PlayerInteractEvent.RightClickItem event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Player player = event.getEntity();
        if (StyloItem.isInRoom10(player)) return;
        if (!player.m_21205_().m_150930_(ModItems.POTATO_OBJECT.get())) return;
        // No second trip while one is active, and none before the stored cooldown end.
        if (POTATO_SESSIONS.containsKey(player.m_20148_())) return;
        Long cooldownEnd = POTATO_COOLDOWNS.get(player.m_20148_());
        if (cooldownEnd != null && level.m_7654_().m_129921_() < cooldownEnd) return;

        event.setCanceled(true);

        RandomSource rng = level.f_46441_;
        // One of four points, each 500,000 blocks out on both x and z, picked by two coin flips.
        int destX = rng.m_188499_() ? 500_000 : -500_000;
        int destZ = rng.m_188499_() ? 500_000 : -500_000;
        // Shifting right by 4 gives the chunk and masking with 15 gives the column in it: 500000
        // gives chunk 31250 column 0, and -500000 gives chunk -31250 column 0.
        net.minecraft.world.level.chunk.ChunkAccess chunk = level.m_6325_(destX >> 4, destZ >> 4);
        int safeY = chunk.m_5885_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                destX & 0xF, destZ & 0xF) + 1;
        // One above the surface height, then kept between 5 above the level's bottom and 5 below
        // its top.
        safeY = Math.max(level.m_141937_() + 5, Math.min(safeY, level.m_151558_() - 5));

        Vec3 origin = player.m_20182_();
        ResourceKey<Level> originDim = level.m_46472_();
        // Return is due 1,200 server ticks after leaving.
        long returnTick = level.m_7654_().m_129921_() + 1200L;
        POTATO_SESSIONS.put(player.m_20148_(),
                new PotatoSession(origin, originDim, returnTick));

        if (player instanceof ServerPlayer sp) {
            // The player lands at the centre of the chosen column.
            sp.m_8999_(level, destX + 0.5, safeY, destZ + 0.5,
                    player.m_146908_(), player.m_146909_());
            player.m_5661_(Component.m_237113_("You vanish into the distance...")
                    .m_130940_(ChatFormatting.DARK_AQUA), true);
        }
        DiscoveryManager.findAndDiscover(player, ModItems.POTATO_OBJECT.get());
    }

    /**
     * Every 20 ticks, trips past their return tick send the player back to the origin and start
     * the cooldown.
     */
    private static void applyPotatoReturn(MinecraftServer server) {
        long now = server.m_129921_();
        Iterator<Map.Entry<UUID, PotatoSession>> it = POTATO_SESSIONS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, PotatoSession> entry = it.next();
            PotatoSession session = entry.getValue();
            if (now < session.returnTick()) continue;
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            // The session is removed before the checks below, so a missing player or level also
            // ends the trip.
            it.remove();
            if (player == null) continue; // handled in onPlayerLoggedOut
            ServerLevel destLevel = server.m_129880_(session.originDim());
            if (destLevel == null) continue;
            Vec3 o = session.origin();
            player.m_8999_(destLevel,
                    o.f_82479_, o.f_82480_, o.f_82481_,
                    player.m_146908_(), player.m_146909_());
            player.m_5661_(Component.m_237113_("You return.")
                    .m_130940_(ChatFormatting.DARK_AQUA), true);
            // The cooldown starts on return, not on departure, and is also shown on the item for
            // 18,000 ticks.
            POTATO_COOLDOWNS.put(entry.getKey(), now + POTATO_COOLDOWN_TICKS);
            player.m_36335_().m_41524_(ModItems.POTATO_OBJECT.get(), (int) POTATO_COOLDOWN_TICKS);
        }
    }

    // -------------------------------------------------------------------------
    // Wheat Seeds — 40% chance per 10-min check to add one to a random non-full inv stack
    // -------------------------------------------------------------------------

    private static void applyWheatSeedsPassive(MinecraftServer server) {
        // The last attempt time is kept in the player's persistent data under this key.
        final String key = "thelostroom.wheat_last_dup";
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (StyloItem.isInRoom10(player)) continue;
            if (!hasItemInInventory(player, ModItems.WHEAT_SEEDS_OBJECT.get())) {
                player.getPersistentData().m_128473_(key);
                continue;
            }
            // Level game time, not the server tick count, paces this passive.
            long now = player.m_9236_().m_46467_();
            long lastDup = player.getPersistentData().m_128454_(key);
            // A stored time later than now is reset to 0, so a clock that moved back does not
            // block attempts forever.
            if (lastDup > now) lastDup = 0L;
            if (now - lastDup < 12000L) continue;
            // The attempt is recorded before the 40% roll, so a failed roll also waits 12,000
            // ticks.
            player.getPersistentData().m_128356_(key, now);
            if (player.m_9236_().f_46441_.m_188501_() >= 0.40f) continue;
            // Eligible slots are non-empty, not an object, and below their maximum stack size; one
            // is chosen uniformly and grows by one.
            List<Integer> eligible = new ArrayList<>();
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                if (stack.m_41619_()) continue;
                if (stack.m_41720_() instanceof LostRoomObject) continue;
                if (stack.m_41613_() >= stack.m_41741_()) continue;
                eligible.add(i);
            }
            if (eligible.isEmpty()) continue;
            int slot = eligible.get(player.m_9236_().f_46441_.m_188503_(eligible.size()));
            ItemStack target = player.m_150109_().m_8020_(slot);
            target.m_41769_(1);
            TheLostRoomMod.LOGGER.info("Wheat Seeds duplicated {} for {} (slot {})",
                    target.m_41720_(), player.m_36316_().getName(), slot);
            player.m_9236_().m_6263_(null,
                    player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11871_, SoundSource.PLAYERS,
                    0.25f, 0.8f + player.m_9236_().f_46441_.m_188501_() * 0.4f);
            DiscoveryManager.findAndDiscover(player, ModItems.WHEAT_SEEDS_OBJECT.get());
        }
    }

    /**
     * Right-clicking the flint and steel object while falling turns the current momentum toward
     * the look direction.
     */
    @SubscribeEvent
    public static void onFlintSteelRightClick(PlayerInteractEvent.RightClickItem event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Player player = event.getEntity();
        if (StyloItem.isInRoom10(player)) return;
        if (!player.m_21205_().m_150930_(ModItems.FLINT_AND_STEEL_OBJECT.get())) return;

        // Only a negative vertical speed counts as falling.
        if (player.m_20184_().f_82480_ >= 0) return;

        long now = level.m_7654_().m_129921_();
        Long lastUsed = FLINT_STEEL_COOLDOWNS.get(player.m_20148_());
        if (lastUsed != null && (now - lastUsed) < FLINT_STEEL_COOLDOWN_TICKS) return;

        // The event is cancelled, and the cooldown is stored and shown on the item for 100 ticks.
        event.setCanceled(true);
        FLINT_STEEL_COOLDOWNS.put(player.m_20148_(), now);
        if (player instanceof ServerPlayer sp) {
            sp.m_36335_().m_41524_(ModItems.FLINT_AND_STEEL_OBJECT.get(), (int) FLINT_STEEL_COOLDOWN_TICKS);
        }

        // Speed is kept and only direction changes: falling at (0, -1.2, 0) while looking along
        // (0, 0, -1) gives (0, 0, -1.2).
        Vec3 oldVel   = player.m_20184_();
        double speed  = oldVel.m_82553_();
        Vec3 look     = player.m_20154_();
        player.m_20256_(look.m_82490_(speed));
        if (player instanceof ServerPlayer movedPlayer) {
            // The motion packet makes the player's client apply the new velocity.
            movedPlayer.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(movedPlayer));
        }

        DiscoveryManager.findAndDiscover(player, ModItems.FLINT_AND_STEEL_OBJECT.get());
    }

    /**
     * Carrying the stick object cancels fire damage and heals by the same amount.
     */
    @SubscribeEvent
    public static void onStickFireDamage(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (StyloItem.isInRoom10(player)) return;
        if (!hasItemInInventory(player, ModItems.STICK_OBJECT.get())) return;
        // Only damage whose type is in the tag checked here counts.
        if (!event.getSource().m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_)) return;

        // Check cooldown — if active, let fire damage through normally.
        Long cooldownEnd = STICK_FIRE_COOLDOWNS.get(player.m_20148_());
        // The stored value is the level time at which the cooldown ends.
        if (cooldownEnd != null && player.m_9236_().m_46467_() < cooldownEnd) return;

        // Cancel the fire damage and heal by the same amount.
        event.setCanceled(true);
        player.m_5634_(event.getAmount());

        DiscoveryManager.findAndDiscover(player, ModItems.STICK_OBJECT.get());

        // Once at max health, start the 10-min cooldown.
        if (player.m_21223_() >= player.m_21233_()) {
            // The cooldown starts only once health is at its maximum after healing, so repeated
            // burns are absorbed until the player is fully healed.
            STICK_FIRE_COOLDOWNS.put(player.m_20148_(), player.m_9236_().m_46467_() + STICK_FIRE_COOLDOWN_TICKS);
            player.m_36335_().m_41524_(ModItems.STICK_OBJECT.get(), (int) STICK_FIRE_COOLDOWN_TICKS);
        }
    }

    /**
     * Every 100 ticks, rain or thunder in the overworld is cleared if any online player outside
     * Room 10 carries the ender pearl object.
     */
    private static void applyEnderPearlWeather(MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        if (!overworld.m_46471_() && !overworld.m_46470_()) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (StyloItem.isInRoom10(player)) continue;
            if (!hasItemInInventory(player, ModItems.ENDER_PEARL_OBJECT.get())) continue;
            // The weather call gets 6000, 0, false, false; the first carrier found discovers the
            // pearl and the method returns.
            overworld.m_8606_(6000, 0, false, false);
            DiscoveryManager.findAndDiscover(player, ModItems.ENDER_PEARL_OBJECT.get());
            return;
        }
    }

    /**
     * Every 5 ticks, durability lost on the armor list and both held stacks of an obsidian carrier
     * is partly undone.
     */
    private static void applyObsidianPassive(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (StyloItem.isInRoom10(player)) continue;
            if (!hasItemInInventory(player, ModItems.OBSIDIAN_OBJECT.get())) continue;
            // A new list, so adding the two held stacks does not change the inventory's own list.
            List<ItemStack> tracked = new ArrayList<>(player.m_150109_().f_35975_);
            tracked.add(player.m_21205_());
            tracked.add(player.m_21206_());
            for (ItemStack stack : tracked) {
                if (stack.m_41619_()) continue;
                if (!stack.m_41763_()) continue;
                CompoundTag tag = stack.m_41784_();
                // A stack seen for the first time uses its current damage as the baseline, so no
                // loss is detected on the first pass.
                int prev = tag.m_128441_(OBSIDIAN_PREV_DMG)
                        ? tag.m_128451_(OBSIDIAN_PREV_DMG) : stack.m_41773_();
                int curr = stack.m_41773_();
                if (curr > prev) {
                    int lost = curr - prev;
                    // Damage is set to the baseline plus half the loss, at least 1: a loss from 10
                    // to 17 ends at 13, and a loss of 1 is left as it is.
                    int restored = Math.max(1, lost / 2);
                    stack.m_41721_(prev + restored);
                }
                // The baseline is written after every pass, so repairs simply lower it.
                tag.m_128405_(OBSIDIAN_PREV_DMG, stack.m_41773_());
            }
            DiscoveryManager.discoverBlockForPlayer(player, ModItems.OBSIDIAN_OBJECT.get());
        }
    }

    /**
     * Any hurt entity that is neither a player nor a monster is spared if a spyglass carrier is
     * within 5 blocks.
     */
    @SubscribeEvent
    public static void onSpyglassProtect(LivingHurtEvent event) {
        if (event.getEntity() instanceof Player) return;
        if (event.getEntity() instanceof Monster) return;
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        // A box around the entity's block grown by 5; the first qualifying player cancels the
        // damage and discovers the spyglass.
        AABB searchBox = new AABB(event.getEntity().m_20183_()).m_82400_(5.0);
        for (ServerPlayer player : level.m_45976_(ServerPlayer.class, searchBox)) {
            if (StyloItem.isInRoom10(player)) continue;
            if (!hasItemInInventory(player, ModItems.SPYGLASS_OBJECT.get())) continue;
            event.setCanceled(true);
            DiscoveryManager.findAndDiscover(player, ModItems.SPYGLASS_OBJECT.get());
            return;
        }
    }

    /**
     * Crouching on a tracked glass object for 100 ticks turns the player to face the nearest
     * diamond ore within 20 blocks.
     */
    private static void applyGlassBlockPassive(MinecraftServer server) {
        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(server.m_129783_());
        ResourceLocation glassId = ForgeRegistries.ITEMS.getKey(ModItems.GLASS_OBJECT.get());
        if (glassId == null) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (StyloItem.isInRoom10(player)) continue;
            if (!(player.m_9236_() instanceof ServerLevel level)) continue;
            BlockPos below = player.m_20183_().m_7495_();
            // The tracker is asked about the block just below the player's feet.
            boolean onGlass = glassId.equals(tracker.getItemId(below, level.m_46472_()));
            boolean crouching = player.m_6144_();
            if (onGlass && crouching) {
                // The start tick is set on the first qualifying pass; with 20-tick checks, the
                // turn comes on the fifth pass after that.
                long startTick = GLASS_CROUCH_START.computeIfAbsent(
                        player.m_20148_(), k -> (long) server.m_129921_());
                if ((server.m_129921_() - startTick) >= 100) {
                    GLASS_CROUCH_START.remove(player.m_20148_());
                    // The start is cleared before searching, so a search that finds nothing needs
                    // another 100 ticks before the next try.
                    BlockPos diamond = findNearestDiamond(level, player.m_20183_(), 20);
                    if (diamond != null) {
                        forcePlayerLookAt(player, diamond);
                        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                SoundEvents.f_144243_, SoundSource.PLAYERS, 1f, 0.6f);
                        DiscoveryManager.discoverBlockForPlayer(player,
                                ModItems.GLASS_OBJECT.get());
                    }
                }
            } else {
                GLASS_CROUCH_START.remove(player.m_20148_());
            }
        }
    }

    /**
     * Looks through a cube of side 2 × radius + 1, or 68,921 positions for radius 20, for either
     * of the two block types.
     */
    private static BlockPos findNearestDiamond(ServerLevel level, BlockPos center, int radius) {
        BlockPos nearest = null;
        double nearestDistSq = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-radius, -radius, -radius),
                center.m_7918_(radius, radius, radius))) {
            BlockState state = level.m_8055_(pos);
            if (!state.m_60713_(Blocks.f_50089_) && !state.m_60713_(Blocks.f_152474_)) continue;
            double d = pos.m_123331_(center);
            // Only a strictly shorter squared distance replaces the current choice, so ties keep
            // the first found.
            if (d < nearestDistSq) { nearestDistSq = d; nearest = pos.m_7949_(); }
        }
        return nearest;
    }

    /**
     * Turns the player to face the target's centre from eye level, keeping position unchanged.
     */
    private static void forcePlayerLookAt(ServerPlayer player, BlockPos target) {
        Vec3 from = player.m_146892_();
        Vec3 to = Vec3.m_82512_(target);
        Vec3 dir = to.m_82546_(from).m_82541_();
        // Yaw is atan2(-dx, dz) in degrees: a target straight along positive x gives -90.
        float yaw   = (float) Math.toDegrees(Math.atan2(-dir.f_82479_, dir.f_82481_));
        // The clamp keeps rounding from pushing the value past asin's range; a target straight
        // below gives pitch 90.
        float pitch = (float) Math.toDegrees(-Math.asin(Math.max(-1, Math.min(1, dir.f_82480_))));
        // The teleport uses the player's own coordinates and an empty relative set, so only the
        // rotation changes.
        player.f_8906_.m_9780_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                yaw, pitch, new HashSet<>());
    }

    /**
     * Registers overworld doors near each player; called every 2,400 ticks from onServerTick.
     */
    private static void scanNearbyDoors(ServerLevel overworld) {
        DoorRegistry registry = DoorRegistry.get(overworld);
        // The radius is in chunks: radius 2 covers 5 by 5 chunks around each player.
        int radius = ThelostRoomConfig.DOOR_SCAN_RADIUS_CHUNKS.get();
        for (ServerPlayer player : overworld.m_6907_()) {
            int pcx = player.m_146902_().f_45578_;
            int pcz = player.m_146902_().f_45579_;
            for (int cx = pcx - radius; cx <= pcx + radius; cx++)
                for (int cz = pcz - radius; cz <= pcz + radius; cz++) {
                    // Chunk coordinates failing the level's check here are skipped, so the scan
                    // reads no ungenerated or unloaded area through this path.
                    if (!overworld.m_7232_(cx, cz)) continue;
                    int baseX = cx << 4, baseZ = cz << 4;
                    for (int lx = 0; lx < 16; lx++)
                        for (int lz = 0; lz < 16; lz++) {
                            int wx = baseX + lx, wz = baseZ + lz;
                            // Only 8 blocks above and below the surface height are read in each
                            // column, kept inside the level's bounds, so underground doors are not
                            // found.
                            int surfY = overworld.m_6924_(
                                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, wx, wz);
                            int yMin = Math.max(overworld.m_141937_(), surfY - 8);
                            int yMax = Math.min(overworld.m_151558_() - 1, surfY + 8);
                            for (int y = yMin; y <= yMax; y++) {
                                BlockPos pos = new BlockPos(wx, y, wz);
                                BlockState state = overworld.m_8055_(pos);
                                // Only lower halves are registered, matching the lower-half
                                // positions used everywhere else.
                                if (state.m_60734_() instanceof DoorBlock
                                        && state.m_61138_(DoorBlock.f_52730_)
                                        && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER)
                                    registry.registerDoor(pos, state);
                            }
                        }
                }
        }
    }
}
