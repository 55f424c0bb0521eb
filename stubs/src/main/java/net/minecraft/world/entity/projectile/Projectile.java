// Stand-in for Minecraft's Projectile: an entity with an owner that flies along its motion and, on
// meeting a block or an entity, posts Forge's ProjectileImpactEvent and then hits it unless cancelled.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
    @Nullable
    private UUID ownerUUID;
    @Nullable
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** Host part (vanilla setOwner) */
    public void setOwner(@Nullable Entity owner) {
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.m_20148_();
    }

    /** getOwner */
    @Nullable
    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() != null) cachedOwner = m_9236_().m_8791_(ownerUUID);
        return cachedOwner;
    }

    /**
     * Host part (vanilla shootFromRotation): sets off from the shooter's eyes in the direction of the
     * rotation, at that speed.
     */
    public void shootFromRotation(LivingEntity shooter, float xRot, float yRot, float velocity) {
        Vec3 eye = shooter.m_146892_();
        m_7678_(eye.f_82479_, eye.f_82480_ - 0.1, eye.f_82481_, yRot, xRot);
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(yRot);
        m_20334_(-Math.sin(yaw) * Math.cos(pitch) * velocity, -Math.sin(pitch) * velocity,
                Math.cos(yaw) * Math.cos(pitch) * velocity);
    }

    @Override
    protected double getGravity() {
        return 0.03;
    }

    /** Flies one tick: the first block or entity on the way is hit, otherwise the move is made. */
    @Override
    protected void travel() {
        Vec3 from = m_20182_();
        Vec3 motion = m_20184_();
        Vec3 to = new Vec3(from.f_82479_ + motion.f_82479_, from.f_82480_ + motion.f_82480_, from.f_82481_ + motion.f_82481_);
        Clip clip = clip(m_9236_(), from, to, false);
        HitResult hit = clip.hit();
        double f = clip.fraction();
        Vec3 end = new Vec3(from.f_82479_ + motion.f_82479_ * f, from.f_82480_ + motion.f_82480_ * f,
                from.f_82481_ + motion.f_82481_ * f);
        AABB sweep = m_20191_().m_82369_(motion).m_82400_(1.0);
        EntityHitResult entityHit = ProjectileUtil.m_37287_(this, from, end, sweep, this::canHitEntity,
                Double.MAX_VALUE);
        if (entityHit != null) hit = entityHit;
        if (hit.m_6662_() != HitResult.Type.MISS) {
            if (!MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) onHit(hit, end);
            if (m_213877_()) return;
        }
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        if (m_20186_() < m_9236_().m_141937_() - 64) {
            m_146870_();
            return;
        }
        m_20334_(motion.f_82479_ * 0.99, motion.f_82480_ * 0.99 - getGravity(), motion.f_82481_ * 0.99);
    }

    /** canHitEntity: living things other than the owner. */
    protected boolean canHitEntity(Entity entity) {
        return entity.m_6084_() && entity != m_19749_() && entity instanceof LivingEntity;
    }

    /** onHit: what the projectile does to what it met, at that point. */
    protected abstract void onHit(HitResult hit, Vec3 at);
}
