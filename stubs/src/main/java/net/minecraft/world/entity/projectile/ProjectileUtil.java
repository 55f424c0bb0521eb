// Stand-in for Minecraft's ProjectileUtil: finds the nearest entity a line segment passes through.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /**
     * getEntityHitResult(shooter, start, end, area, filter, maxDistSq): among the entities in the area
     * (not the shooter) that pass the filter, the one whose box the segment start..end enters first,
     * if nearer than the square root of maxDistSq; an entity whose box holds start is hit at start.
     */
    @Nullable
    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB area,
                                           Predicate<Entity> filter, double maxDistSq) {
        Entity best = null;
        Vec3 bestAt = null;
        double bestDistSq = maxDistSq;
        for (Entity e : shooter.m_9236_().m_6249_(shooter, area, filter)) {
            AABB box = e.m_20191_();
            double t = enter(box, start, end);
            if (t < 0) continue;
            Vec3 at = new Vec3(start.f_82479_ + (end.f_82479_ - start.f_82479_) * t,
                    start.f_82480_ + (end.f_82480_ - start.f_82480_) * t,
                    start.f_82481_ + (end.f_82481_ - start.f_82481_) * t);
            double dx = at.f_82479_ - start.f_82479_;
            double dy = at.f_82480_ - start.f_82480_;
            double dz = at.f_82481_ - start.f_82481_;
            double distSq = dx * dx + dy * dy + dz * dz;
            if (distSq < bestDistSq || distSq == 0 && best == null) {
                best = e;
                bestAt = at;
                bestDistSq = distSq;
            }
        }
        return best == null ? null : new EntityHitResult(best, bestAt);
    }

    /** The fraction 0..1 of the segment where it enters the box (0 when it starts inside), or -1. */
    private static double enter(AABB box, Vec3 start, Vec3 end) {
        double[] from = {start.f_82479_, start.f_82480_, start.f_82481_};
        double[] delta = {end.f_82479_ - start.f_82479_, end.f_82480_ - start.f_82480_, end.f_82481_ - start.f_82481_};
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        double tEnter = 0.0;
        double tExit = 1.0;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-12) {
                if (from[axis] < min[axis] || from[axis] > max[axis]) return -1;
                continue;
            }
            double t1 = (min[axis] - from[axis]) / delta[axis];
            double t2 = (max[axis] - from[axis]) / delta[axis];
            tEnter = Math.max(tEnter, Math.min(t1, t2));
            tExit = Math.min(tExit, Math.max(t1, t2));
            if (tEnter > tExit) return -1;
        }
        return tEnter;
    }
}
