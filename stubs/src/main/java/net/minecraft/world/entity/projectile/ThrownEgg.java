// Stand-in for Minecraft's ThrownEgg: a thrown egg that does no damage to what it hits and breaks.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ThrownEgg extends Projectile {
    public ThrownEgg(EntityType<? extends ThrownEgg> type, Level level) {
        super(type, level);
    }

    /** Thrown by the shooter in the direction it looks. */
    public ThrownEgg(Level level, LivingEntity shooter) {
        this(EntityType.EGG, level);
        setOwner(shooter);
        shootFromRotation(shooter, shooter.m_146909_(), shooter.m_146908_(), 1.5f);
    }

    @Override
    protected void onHit(HitResult hit, Vec3 at) {
        if (hit instanceof EntityHitResult entityHit) {
            entityHit.m_82443_().m_6469_(m_9236_().damageSources().thrown(this, m_19749_()), 0.0f);
        }
        m_146870_();
    }
}
