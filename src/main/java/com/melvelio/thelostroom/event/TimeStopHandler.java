package com.melvelio.thelostroom.event;

import com.melvelio.thelostroom.timestop.TimestopManager;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Cancels attacks, damage and projectile impacts involving entities frozen by TimestopManager.
 */
public final class TimeStopHandler
{
    /**
     * Static event handlers only.
     */
    private TimeStopHandler() {}

    /** Block any attack from a frozen entity, and let every hit on a frozen one be recorded. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(LivingAttackEvent event)
    {
        // A frozen victim does not tick, so its hurt cooldown never runs out. It is cleared before
        // the game checks it, so that each hit reaches onDamage and is recorded.
        if (TimestopManager.isFrozen(event.getEntity())) event.getEntity().f_19802_ = 0;
        // Damage with no causing entity is never blocked here.
        Entity attacker = event.getSource().m_7639_();
        if (attacker == null) return;
        // HIGHEST priority lets the cancel happen before normal-priority listeners act on the
        // attack.
        if (TimestopManager.isFrozen(attacker))
            event.setCanceled(true);
    }

    /** Cancel damage to frozen entities and record it in the manager. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDamage(LivingHurtEvent event)
    {
        LivingEntity entity = event.getEntity();
        // Only frozen victims are handled. Damage to everyone else passes through unchanged.
        if (!TimestopManager.isFrozen(entity)) return;
        event.setCanceled(true);
        // The hit is cancelled now but its source and amount are kept in the manager rather than
        // lost.
        TimestopManager.accumulateDamage(entity.m_20148_(), event.getSource(), event.getAmount());

        // Particles are sent only from the server level.
        if (entity.m_9236_() instanceof ServerLevel sl)
        {
            // Five particles at mid-height, spread 0.3 on each axis with speed 0.1. For an entity
            // 1.8 tall they appear 0.9 above its feet.
            sl.m_8767_(ParticleTypes.f_123797_,
                entity.m_20185_(), entity.m_20186_() + entity.m_20206_() / 2, entity.m_20189_(),
                5, 0.3, 0.3, 0.3, 0.1);
        }
    }

    /** Frozen projectiles should not hit anything. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onProjectileImpact(ProjectileImpactEvent event)
    {
        // A frozen projectile's impact is cancelled, so it hits nothing while frozen.
        if (TimestopManager.isFrozen(event.getProjectile()))
            event.setCanceled(true);
    }

    /** Remove dead entities from the manager. */
    @SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event)
    {
        // Runs at default priority for every death, frozen or not.
        TimestopManager.cleanupDeadEntity(event.getEntity().m_20148_());
    }
}
