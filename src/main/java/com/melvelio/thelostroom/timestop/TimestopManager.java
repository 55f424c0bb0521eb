/*
 * Runs every timestop on the server and mirrors the results to clients through packets. activate
 * registers one TimestopData per player, replacing any earlier one. tick counts each timestop
 * down, freezes live entities other than the user inside its sphere, releases entities that left
 * it or can't be found, and ends expired timestops. Two link maps tie players and entities both
 * ways, so an entity held by overlapping timestops is released only when its last freezer lets go.
 * The CLIENT_ collections are filled only by the client hooks and are read by the queries
 * alongside the server maps.
 */
package com.melvelio.thelostroom.timestop;

import com.melvelio.thelostroom.network.ModNetwork;
import com.melvelio.thelostroom.network.SyncFrozenEntitiesPacket;
import com.melvelio.thelostroom.network.SyncTimestopStatusPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-authoritative Timestop system.
 *
 * <p>Tracks active timestops and the entities they freeze on the server, and
 * mirrors frozen entities and active timestop users on the client.</p>
 */
public final class TimestopManager {

    /* ---- Server-side state ---- */
    private static final Map<UUID, TimestopData>             ACTIVE         = new ConcurrentHashMap<>();
    /**
     * One snapshot per frozen entity UUID, shared by every player holding it. A second freezer
     * only adds links and reuses this snapshot.
     */
    private static final Map<UUID, FrozenEntityData>         FROZEN         = new ConcurrentHashMap<>();
    /**
     * Player UUID to the UUIDs of the entities that player holds frozen.
     */
    private static final Map<UUID, Set<UUID>>                PLAYER_FROZEN_ENTITIES = new ConcurrentHashMap<>();
    /**
     * Entity UUID to the UUIDs of the players holding it. The entity is released only when this
     * set empties.
     */
    private static final Map<UUID, Set<UUID>>                ENTITY_FREEZERS  = new ConcurrentHashMap<>();

    /* ---- Client-side state ---- */
    private static final Map<UUID, FrozenEntityData> CLIENT_FROZEN         = new ConcurrentHashMap<>();
    /**
     * UUIDs of players the client was told have an active timestop, used by the client-side range
     * check.
     */
    private static final Set<UUID>                   CLIENT_ACTIVE         = ConcurrentHashMap.newKeySet();

    private TimestopManager() {}

    /* ====================== SERVER ACTIVATION ====================== */

    public static void activate(ServerPlayer player, ServerLevel level, double radius, int durationTicks) {
        UUID uuid = player.m_20148_();
        // Starting again while active first releases everything the old timestop held, so the new
        // center and countdown start clean.
        if (ACTIVE.containsKey(uuid)) deactivate(player);
        TimestopData data = new TimestopData(uuid, player.m_19879_(), player.m_20182_(),
                level.m_46472_(), radius, durationTicks);
        ACTIVE.put(uuid, data);
        sendTimestopActivationToNearbyPlayers(player);
    }

    private static void deactivate(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        // The entities are released in the timestop's level, wherever the user is now.
        ServerLevel level = player.f_8924_.m_129880_(ACTIVE.remove(uuid).getDimension());

        Set<UUID> entities = PLAYER_FROZEN_ENTITIES.get(uuid);
        if (entities != null) {
            // The loop iterates a copy because unfreezeEntity removes from this same set.
            List<UUID> copy = new ArrayList<>(entities);
            for (UUID id : copy) unfreezeEntity(level, uuid, id);
        }
        PLAYER_FROZEN_ENTITIES.remove(uuid);
        sendTimestopDeactivationToAllPlayers(player.f_8924_, uuid);
    }

    /* ====================== SERVER TICK ====================== */

    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        List<UUID> expired = new ArrayList<>();

        for (TimestopData data : ACTIVE.values()) {
            ServerLevel level = server.m_129880_(data.getDimension());
            // A missing level ends the timestop at once. The expiry loop then releases nothing,
            // since it cannot look up entities there.
            if (level == null) { expired.add(data.getUserUuid()); continue; }
            Entity userEntity = level.m_8791_(data.getUserUuid());
            ServerPlayer user = (userEntity instanceof ServerPlayer sp) ? sp : null;
            // The countdown runs even when the user isn't found in the level, so their timestop
            // still expires on time; only the freeze sweep is skipped.
            data.decrement();
            if (data.getTicksRemaining() <= 0) { expired.add(data.getUserUuid()); continue; }
            if (user == null) continue;

            Vec3 center = data.getCenter();
            double radius = data.getRadius(), radiusSq = data.getRadiusSq();
            // The box is a cube of side 2r around the center, and the filter trims it to the
            // sphere by squared distance. For example, r = 5 keeps entities at squared distance 25
            // or less.
            AABB box = AABB.m_165882_(center, radius * 2, radius * 2, radius * 2);
            List<Entity> nearby = level.m_6443_(Entity.class, box,
                    e -> e != user && e.m_6084_() && e.m_20182_().m_82557_(center) <= radiusSq);
            for (Entity entity : nearby) {
                // Entities already in FROZEN are skipped, so the sweep never adds this user as a
                // second freezer of an entity another user holds.
                if (!FROZEN.containsKey(entity.m_20148_())) freezeEntity(user, entity);
            }
            Set<UUID> frozenIds = PLAYER_FROZEN_ENTITIES.get(data.getUserUuid());
            if (frozenIds != null) {
                List<UUID> copy = new ArrayList<>(frozenIds);
                for (UUID eid : copy) {
                    Entity e = level.m_8791_(eid);
                    // Entities that left the sphere or can no longer be found in the level are let
                    // go by this user. Any other user still holding them keeps them frozen.
                    if (e == null || e.m_20182_().m_82557_(center) > radiusSq) unfreezeEntity(level, data.getUserUuid(), eid);
                }
            }
        }

        // Expired users are handled after the sweep. Their entities are released and the
        // deactivation packet is sent even when the user is offline or elsewhere; the 100-tick
        // effect at amplifier 0 is applied only if the user is still a loaded player in that level.
        for (UUID uuid : expired) {
            TimestopData data = ACTIVE.remove(uuid);
            if (data == null) continue;
            ServerLevel level = server.m_129880_(data.getDimension());
            ServerPlayer user = null;
            if (level != null) {
                Entity e = level.m_8791_(uuid);
                if (e instanceof ServerPlayer sp) user = sp;
                Set<UUID> frozenIds = PLAYER_FROZEN_ENTITIES.get(uuid);
                if (frozenIds != null) {
                    List<UUID> copy = new ArrayList<>(frozenIds);
                    for (UUID eid : copy) unfreezeEntity(level, uuid, eid);
                }
            }
            PLAYER_FROZEN_ENTITIES.remove(uuid);
            sendTimestopDeactivationToAllPlayers(server, uuid);
            if (user != null) {
                user.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0, false, true));
            }
        }
    }

    /* ====================== ENTITY FREEZE/UNFREEZE ====================== */

    public static void freezeEntity(ServerPlayer player, Entity entity) {
        UUID entityId = entity.m_20148_();
        // Both link maps are updated before the snapshot check, so a player freezing an already
        // frozen entity becomes a co-freezer without a new snapshot or packet.
        ENTITY_FREEZERS.computeIfAbsent(entityId, k -> ConcurrentHashMap.newKeySet()).add(player.m_20148_());
        PLAYER_FROZEN_ENTITIES.computeIfAbsent(player.m_20148_(), k -> ConcurrentHashMap.newKeySet()).add(entityId);
        if (!FROZEN.containsKey(entityId)) {
            if (entity instanceof AbstractArrow) {
                Vec3 vel = entity.m_20184_();
                // Arrow speed is the length of its velocity. Components (0.1, 0.1, 0.1) give about
                // 0.173, which is under 0.2, so that arrow is left unfrozen.
                double speed = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82480_ * vel.f_82480_ + vel.f_82481_ * vel.f_82481_);
                if (speed < 0.2) {
                    // The links added above are undone for an arrow that is not frozen.
                    Set<UUID> freezers = ENTITY_FREEZERS.get(entityId); if (freezers != null) freezers.remove(player.m_20148_());
                    Set<UUID> frozenIds = PLAYER_FROZEN_ENTITIES.get(player.m_20148_()); if (frozenIds != null) frozenIds.remove(entityId);
                    return;
                }
            }
            // The snapshot is taken once, by the first freezer, and the packet goes to players
            // within 64 blocks of the entity.
            FrozenEntityData data = FrozenEntityData.capture(entity);
            FROZEN.put(entityId, data);
            sendFreezePacketToNearbyPlayers(player.m_284548_(), entity, data);
        }
    }

    public static void unfreezeEntity(ServerLevel level, UUID playerId, UUID entityId) {
        // An entity with no freezer set isn't tracked, so the call does nothing, and repeat calls
        // do nothing as well.
        Set<UUID> freezers = ENTITY_FREEZERS.get(entityId); if (freezers == null) return;
        freezers.remove(playerId);
        Set<UUID> frozenIds = PLAYER_FROZEN_ENTITIES.get(playerId); if (frozenIds != null) frozenIds.remove(entityId);
        // Only the last freezer triggers the real release; other freezers just drop their own
        // link.
        if (freezers.isEmpty()) { actuallyUnfreeze(level, entityId); ENTITY_FREEZERS.remove(entityId); }
    }

    private static void actuallyUnfreeze(ServerLevel level, UUID entityId) {
        // A missing snapshot means the entity was already released or cleaned up, so no packet is
        // sent.
        FrozenEntityData data = FROZEN.remove(entityId); if (data == null) return;
        Entity entity = level.m_8791_(entityId);
        if (entity != null) {
            // The saved velocity is always restored. When any component is nonzero, the saved
            // coordinates with Y raised by 0.1 and a false flag are applied too. A resting entity
            // with zero velocity keeps its current position.
            entity.m_20334_(data.savedVelocityX, data.savedVelocityY, data.savedVelocityZ);
            if (data.savedVelocityX != 0 || data.savedVelocityY != 0 || data.savedVelocityZ != 0) {
                entity.m_6034_(data.savedX, data.savedY + 0.1, data.savedZ);
                entity.m_6853_(false);
            }
            if (entity instanceof LivingEntity living && !data.accumulatedDamage.isEmpty()) {
                // Each recorded hit is replayed with its own source rather than as one lump sum,
                // each past the hurt cooldown the one before it started.
                for (FrozenEntityData.DamageEntry dmg : data.accumulatedDamage) {
                    living.f_19802_ = 0;
                    living.m_6469_(dmg.source, dmg.amount);
                }
                // The particle count uses the summed recorded damage, whatever the replayed hits
                // actually did.
                float total = data.getTotalDamage(); if (total > 0) spawnDamageParticles(level, living, total);
            }
            // Fall distance is restored after the damage replay, for living and non-living
            // entities alike.
            entity.f_19789_ = data.savedFallDistance;
        }
        // The unfreeze packet goes to every player in the level, not just those within 64 blocks.
        // A client that received the freeze and has since moved away still gets the removal.
        sendUnfreezePacketToLevelPlayers(level, entityId, data);
    }

    private static void spawnDamageParticles(ServerLevel level, LivingEntity entity, float damage) {
        // The count is twice the damage, clamped to 5..50: 1 damage gives 5, 10 gives 20, 40 gives
        // 50. The cast drops any fraction, so 7.3 gives 14.
        level.m_8767_(ParticleTypes.f_123798_,
                entity.m_20185_(), entity.m_20186_() + entity.m_20206_() / 2.0F, entity.m_20189_(),
                (int) Math.min(50, Math.max(5, damage * 2)), 0.3, 0.3, 0.3, 0.2);
    }

    /* ====================== QUERIES ====================== */

    public static boolean isFrozen(Entity entity) {
        // A server entity is asked of the server's map alone: a client in the same JVM drops an
        // entity from its map only when it handles the unfreeze, after the damage replay.
        return entity.m_9236_().f_46443_ ? isFrozen(entity.m_20148_()) : FROZEN.containsKey(entity.m_20148_());
    }
    /**
     * Checks both maps so either side can call it; a null UUID counts as not frozen.
     */
    public static boolean isFrozen(UUID uuid) {
        if (uuid == null) return false;
        return FROZEN.containsKey(uuid) || CLIENT_FROZEN.containsKey(uuid);
    }

    public static FrozenEntityData getFrozenData(UUID uuid) {
        if (uuid == null) return null;
        // The server snapshot wins when both maps hold one for the same UUID.
        FrozenEntityData d = FROZEN.get(uuid); if (d != null) return d;
        return CLIENT_FROZEN.get(uuid);
    }

    public static boolean isInRange(Vec3 pos) {
        // Checks every active timestop whatever its dimension and returns at the first match.
        for (TimestopData data : ACTIVE.values())
            if (data.getCenter().m_82557_(pos) <= data.getRadiusSq()) return true;
        return false;
    }
    public static boolean isInRange(BlockPos pos) { return isInRange(Vec3.m_82512_(pos)); }

    /**
     * Returns the remaining ticks of the first active timestop whose radius
     * contains {@code pos}, or 0 if the position is not in range of any.
     */
    public static int getTicksIfInRange(BlockPos pos) {
        Vec3 posVec = Vec3.m_82512_(pos);
        // With overlapping timestops, the result depends on map iteration order, not on which one
        // ends sooner.
        for (TimestopData data : ACTIVE.values())
            if (data.getCenter().m_82557_(posVec) <= data.getRadiusSq())
                return data.getTicksRemaining();
        return 0;
    }

    public static boolean isPositionInTimestop(Level level, double x, double y, double z) {
        // On the server, the check uses each timestop's fixed center and radius and skips
        // timestops from other dimensions.
        if (level instanceof ServerLevel) {
            for (TimestopData data : ACTIVE.values()) {
                if (!data.getDimension().equals(level.m_46472_())) continue;
                Vec3 c = data.getCenter();
                double dx = c.f_82479_ - x, dy = c.f_82480_ - y, dz = c.f_82481_ - z;
                if (dx * dx + dy * dy + dz * dz <= data.getRadiusSq()) return true;
            }
        } else {
            // Clients know no center or radius, so they measure from each active user's current
            // position with a fixed radius of 30 (900 squared).
            for (UUID uuid : CLIENT_ACTIVE) {
                for (Player p : level.m_6907_()) {
                    if (!p.m_20148_().equals(uuid)) continue;
                    double dx = p.m_20185_() - x, dy = p.m_20186_() - y, dz = p.m_20189_() - z;
                    if (dx * dx + dy * dy + dz * dz <= 900.0) return true;
                }
            }
        }
        return false;
    }

    /* ====================== DAMAGE ACCUMULATION ====================== */

    public static void accumulateDamage(UUID uuid, DamageSource source, float amount) {
        // Damage is recorded only for entities with a server snapshot; for others the call does
        // nothing. Recorded hits are replayed on release.
        FrozenEntityData d = FROZEN.get(uuid); if (d != null) d.addDamage(source, amount);
    }

    /* ====================== CLEANUP ====================== */

    public static void cleanupDeadEntity(UUID entityId) {
        // Drops the entity from every server map with no replay and no packet, so its recorded
        // damage is discarded.
        FROZEN.remove(entityId);
        Set<UUID> freezers = ENTITY_FREEZERS.remove(entityId);
        if (freezers != null)
            for (UUID id : freezers) { Set<UUID> ids = PLAYER_FROZEN_ENTITIES.get(id); if (ids != null) ids.remove(entityId); }
    }

    /* ====================== CLIENT HOOKS ====================== */

    public static void clientAddFrozen(UUID uuid, FrozenEntityData data) {
        CLIENT_FROZEN.put(uuid, data);
    }
    public static void clientRemoveFrozen(UUID uuid) {
        CLIENT_FROZEN.remove(uuid);
    }
    public static void clientReplaceFrozen(Map<UUID, FrozenEntityData> map) {
        // Clears first, then fills, so the client view becomes exactly the given map.
        CLIENT_FROZEN.clear(); CLIENT_FROZEN.putAll(map);
    }
    public static void clientClearFrozen() {
        CLIENT_FROZEN.clear();
    }
    public static void clientAddActive(UUID uuid) {
        CLIENT_ACTIVE.add(uuid);
    }
    public static void clientRemoveActive(UUID uuid) {
        CLIENT_ACTIVE.remove(uuid);
    }

    /* ====================== PACKET HELPERS ====================== */

    private static void sendFreezePacketToNearbyPlayers(ServerLevel level, Entity entity, FrozenEntityData data) {
        Map<UUID, FrozenEntityData> map = new HashMap<>(); map.put(entity.m_20148_(), data);
        SyncFrozenEntitiesPacket pkt =
                new SyncFrozenEntitiesPacket(SyncFrozenEntitiesPacket.Action.ADD, map);
        for (ServerPlayer p : level.m_6907_()) {
            double dx = p.m_20185_() - entity.m_20185_(), dy = p.m_20186_() - entity.m_20186_(), dz = p.m_20189_() - entity.m_20189_();
            // Sends only to players within 64 blocks of the entity, compared as a squared distance
            // of 4096.
            if (dx*dx+dy*dy+dz*dz <= 64.0*64.0) ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), pkt);
        }
    }

    private static void sendUnfreezePacketToLevelPlayers(ServerLevel level, UUID entityId, FrozenEntityData data) {
        Map<UUID, FrozenEntityData> map = new HashMap<>(); map.put(entityId, data);
        SyncFrozenEntitiesPacket pkt =
                new SyncFrozenEntitiesPacket(SyncFrozenEntitiesPacket.Action.REMOVE, map);
        for (ServerPlayer p : level.m_6907_())
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), pkt);
    }

    private static void sendTimestopActivationToNearbyPlayers(ServerPlayer user) {
        SyncTimestopStatusPacket pkt = new SyncTimestopStatusPacket(user.m_20148_(), true);
        ServerLevel level = user.m_284548_();
        for (ServerPlayer p : level.m_6907_()) {
            double dx = p.m_20185_()-user.m_20185_(), dy = p.m_20186_()-user.m_20186_(), dz = p.m_20189_()-user.m_20189_();
            // Only players within 64 blocks of the user at activation get this packet; players
            // farther away get no activation notice.
            if (dx*dx+dy*dy+dz*dz <= 64.0*64.0) ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), pkt);
        }
    }

    private static void sendTimestopDeactivationToAllPlayers(MinecraftServer server, UUID userUuid) {
        SyncTimestopStatusPacket pkt = new SyncTimestopStatusPacket(userUuid, false);
        // Deactivation goes to every player online, for the same reason as unfreeze, and so it
        // reaches the user and the players near them wherever they are now.
        for (ServerPlayer p : server.m_6846_().m_11314_())
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), pkt);
    }
}
