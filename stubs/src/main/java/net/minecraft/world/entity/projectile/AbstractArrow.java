// Stand-in for Minecraft's AbstractArrow: a projectile that hurts what it hits by its speed and sticks
// in blocks.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Entity hits deal ceil(2 × speed) and always remove the arrow; vanilla adds crits and bounces
 * back when the hurt fails.
 */
public abstract class AbstractArrow extends Projectile {
    private boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    @Override
    protected void travel() {
        if (!inGround) super.travel();
    }

    @Override
    protected double getGravity() {
        return 0.05;
    }

    @Override
    protected void onHit(HitResult hit, Vec3 at) {
        if (hit instanceof EntityHitResult entityHit) {
            double speed = m_20184_().m_82553_();
            float damage = (float) Math.ceil(speed * 2.0);
            entityHit.m_82443_().m_6469_(m_9236_().damageSources().arrow(this, m_19749_()), damage);
            m_146870_();
        } else {
            m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
            m_20256_(Vec3.f_82478_);
            inGround = true;
        }
    }
}
