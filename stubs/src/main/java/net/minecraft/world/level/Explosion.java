// Stand-in for Minecraft's Explosion: the blocks and entities in reach of a blast, worked out
// before Forge's ExplosionEvent.Detonate and applied after it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean destroysBlocks;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean destroysBlocks) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.destroysBlocks = destroysBlocks;
    }

    /** getDirectSourceEntity: the entity that blew up (an egg, a creeper), or null. */
    @Nullable
    public Entity m_253049_() {
        return source;
    }

    /** getIndirectSourceEntity: who is behind the blast (a projectile's owner, a living source itself), or null. */
    @Nullable
    public Entity m_252906_() {
        if (source instanceof Projectile projectile) return projectile.m_19749_();
        if (source instanceof LivingEntity) return source;
        return null;
    }

    /** Forge's getPosition: the centre of the blast. */
    public Vec3 getPosition() {
        return new Vec3(x, y, z);
    }

    /** Host part (vanilla getToBlow): the positions the blast removes; Detonate listeners edit this list. */
    public List<BlockPos> getToBlow() {
        return toBlow;
    }

    /**
     * Host part: fills the block list and returns the entities in reach. A block goes when its
     * explosion resistance is at most five times the blast's strength left at its centre
     * (radius minus distance); entities within twice the radius are in reach.
     */
    List<Entity> collect() {
        int r = (int) Math.ceil(radius);
        int cx = (int) Math.floor(x), cy = (int) Math.floor(y), cz = (int) Math.floor(z);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = new BlockPos(cx + dx, cy + dy, cz + dz);
                    double d = Math.sqrt(sq(pos.m_123341_() + 0.5 - x) + sq(pos.m_123342_() + 0.5 - y) + sq(pos.m_123343_() + 0.5 - z));
                    if (d > radius) continue;
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60795_()) continue;
                    float resistance = state.m_60734_().properties().explosionResistance;
                    if (resistance <= (radius - d) * 5.0) toBlow.add(pos);
                }
            }
        }
        double reach = radius * 2.0;
        AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        List<Entity> hit = new ArrayList<>();
        for (Entity e : level.m_6249_(source, box, e -> true)) {
            if (distance(e) <= reach) hit.add(e);
        }
        return hit;
    }

    /**
     * Host part: removes the listed blocks (when the blast breaks blocks), then hurts and pushes the
     * entities: each is pushed by its impact along the unit vector from the centre to its eyes, both
     * taken before the hurt (which may move it or others).
     */
    void finish(List<Entity> hit) {
        if (destroysBlocks) {
            for (BlockPos pos : toBlow) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
        double reach = radius * 2.0;
        for (Entity e : hit) {
            double d = distance(e);
            if (d > reach || e.m_213877_()) continue;
            double impact = 1.0 - d / reach;
            Vec3 away = e.m_146892_().m_82546_(getPosition());
            e.m_6469_(level.damageSources().explosion(source, m_252906_()), (float) (1.0 + impact * impact * radius * 8.0));
            e.m_20256_(e.m_20184_().m_82549_(away.m_82541_().m_82490_(impact)));
        }
    }

    private double distance(Entity e) {
        return Math.sqrt(sq(e.m_20185_() - x) + sq(e.m_20186_() - y) + sq(e.m_20189_() - z));
    }

    private static double sq(double v) {
        return v * v;
    }
}
