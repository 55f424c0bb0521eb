// Stand-in for Minecraft's HangingEntity: an entity fixed to a wall at a block position and facing;
// it does not move, and breaks (dropping its item) when hurt.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class HangingEntity extends Entity {
    protected BlockPos pos = new BlockPos(0, 0, 0);
    protected Direction direction = Direction.SOUTH;

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level) {
        super(type, level);
    }

    /** Hangs at the block facing that way; the position moves to the centre of the covered area. */
    protected void hangAt(BlockPos pos, Direction direction) {
        this.pos = pos;
        this.direction = direction;
        Direction side = direction.m_122428_();
        double offsetSide = blockWidth() % 2 == 0 ? 0.5 : 0.0;
        double offsetUp = blockHeight() % 2 == 0 ? 0.5 : 0.0;
        double x = pos.m_123341_() + 0.5 - direction.m_122429_() * 0.46875 + side.m_122429_() * offsetSide;
        double z = pos.m_123343_() + 0.5 - direction.m_122431_() * 0.46875 + side.m_122431_() * offsetSide;
        double y = pos.m_123342_() + 0.5 + offsetUp;
        m_7678_(x, y, z, yawOf(direction), 0.0f);
    }

    private static float yawOf(Direction direction) {
        return direction.m_122429_() != 0 ? (direction.m_122429_() < 0 ? 90.0f : 270.0f)
                : (direction.m_122431_() < 0 ? 180.0f : 0.0f);
    }

    /** Width in blocks. */
    protected abstract int blockWidth();

    /** Height in blocks. */
    protected abstract int blockHeight();

    @Override
    public AABB m_20191_() {
        double thick = 0.0625;
        double halfW = blockWidth() / 2.0;
        double halfH = blockHeight() / 2.0;
        double hx = direction.m_122429_() != 0 ? thick : halfW;
        double hz = direction.m_122431_() != 0 ? thick : halfW;
        return new AABB(m_20185_() - hx, m_20186_() - halfH, m_20189_() - hz,
                m_20185_() + hx, m_20186_() + halfH, m_20189_() + hz);
    }

    /** survives: every wall block behind is solid and the covered cells are free. */
    public boolean survives() {
        Direction side = direction.m_122428_();
        int w = blockWidth();
        int h = blockHeight();
        for (int i = -((w - 1) / 2); i <= w / 2; i++) {
            for (int j = -((h - 1) / 2); j <= h / 2; j++) {
                BlockPos cell = pos.m_5484_(side, i).m_5484_(Direction.UP, j);
                if (blocksMotion(m_9236_().m_8055_(cell))) return false;
                if (!blocksMotion(m_9236_().m_8055_(cell.m_121945_(direction.m_122424_())))) return false;
            }
        }
        return true;
    }

    /** Hanging entities do not move. */
    @Override
    protected void travel() {
    }

    /** hurt: breaks and drops its item. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || m_213877_()) return false;
        m_142687_(RemovalReason.KILLED);
        dropItem(source.m_7639_());
        return true;
    }

    /** dropItem: what breaking leaves behind. */
    protected abstract void dropItem(Entity breaker);

    protected void spawnAtLocation(ItemStack stack) {
        if (stack.m_41619_()) return;
        m_9236_().m_7967_(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack));
    }
}
