/*
 * Holds a snapshot of one entity taken when it is frozen, plus a growing list of hits recorded
 * while it stays frozen. capture builds the snapshot from a live entity. Body and head yaw and the
 * effect map are filled only for living entities; other entities get zero yaw and an empty map.
 * Every field except the damage list is final and set once. addDamage appends entries and
 * getTotalDamage sums them. The snapshot and each entry stamp the wall-clock milliseconds at
 * construction.
 */
package com.melvelio.thelostroom.timestop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Captures the full state of a frozen entity:
 * position, rotation, velocity, effects, and accumulated damage.
 */
public final class FrozenEntityData {

    /* ====================== CORE STATE ====================== */

    public final UUID entityUuid;

    // Position / rotation
    public final double savedX;
    public final double savedY;
    public final double savedZ;
    public final float savedYRot;      // Yaw
    public final float savedXRot;      // Pitch
    public final float savedYBodyRot;  // Body yaw
    public final float savedYHeadRot;  // Head yaw

    // Velocity
    public final double savedVelocityX;
    public final double savedVelocityY;
    public final double savedVelocityZ;

    // Fall distance
    public final float savedFallDistance;
    public final boolean savedOnGround;

    // Effects (effectId -> duration)
    public final Map<Integer, Integer> effectSnapshots;

    // Accumulated damage
    public final List<DamageEntry> accumulatedDamage = new ArrayList<>();

    // Freeze timestamp
    public final long freezeTime = System.currentTimeMillis();

    /* ====================== CONSTRUCTOR ====================== */

    public FrozenEntityData(
            UUID entityUuid,
            double x, double y, double z,
            float yRot, float xRot,
            float yBodyRot, float yHeadRot,
            double vx, double vy, double vz,
            float fallDistance, boolean onGround,
            Map<Integer, Integer> effectSnapshots
    ) {
        this.entityUuid = entityUuid;
        this.savedX = x;
        this.savedY = y;
        this.savedZ = z;
        this.savedYRot = yRot;
        this.savedXRot = xRot;
        this.savedYBodyRot = yBodyRot;
        this.savedYHeadRot = yHeadRot;
        this.savedVelocityX = vx;
        this.savedVelocityY = vy;
        this.savedVelocityZ = vz;
        this.savedFallDistance = fallDistance;
        this.savedOnGround = onGround;
        // The map is stored as passed, not copied, so later changes the caller makes to it show
        // here too.
        this.effectSnapshots = effectSnapshots;
    }

    /* ====================== STATIC FACTORY ====================== */

    /**
     * Capture all relevant state from a live entity.
     */
    public static FrozenEntityData capture(Entity entity) {
        // Non-living entities keep zero for both yaws and an empty effect map, so a snapshot built
        // through capture never has a null map.
        float yBodyRot = 0f;
        float yHeadRot = 0f;
        Map<Integer, Integer> effectSnapshot = new HashMap<>();

        if (entity instanceof LivingEntity living) {
            yBodyRot = living.f_20883_;
            yHeadRot = living.f_20885_;

            // Snapshot all active effects
            for (MobEffectInstance effect : living.m_21220_()) {
                // Effects are keyed by an integer id derived from the effect type. If two
                // instances map to the same id, the later put overwrites the earlier duration.
                int effectId = MobEffect.m_19459_(effect.m_19544_());
                effectSnapshot.put(effectId, effect.m_19557_());
            }
        }

        return new FrozenEntityData(
                entity.m_20148_(),
                entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                entity.m_146908_(), entity.m_146909_(),
                yBodyRot, yHeadRot,
                entity.m_20184_().f_82479_, entity.m_20184_().f_82480_, entity.m_20184_().f_82481_,
                entity.f_19789_,
                entity.m_20096_(),
                effectSnapshot
        );
    }

    /* ====================== DAMAGE HANDLING ====================== */

    public void addDamage(DamageSource source, float amount) {
        // Entries keep insertion order, which is the order the hits are replayed in when the
        // entity is released.
        accumulatedDamage.add(new DamageEntry(source, amount));
    }

    /**
     * Float sum of every entry's amount; an empty list gives 0, and hits of 2.5 and 4.0 give 6.5.
     */
    public float getTotalDamage() {
        float total = 0;
        for (DamageEntry entry : accumulatedDamage) {
            total += entry.amount;
        }
        return total;
    }

    /* ====================== INNER CLASS ====================== */

    public static final class DamageEntry {
        public final DamageSource source;
        public final float amount;
        public final long timestamp;

        public DamageEntry(DamageSource source, float amount) {
            this.source = source;
            this.amount = amount;
            // Each entry has its own timestamp, separate from the freezeTime of the snapshot that
            // holds it.
            this.timestamp = System.currentTimeMillis();
        }
    }
}
