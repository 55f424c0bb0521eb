// Stand-in for Minecraft's Entity: identity, position, rotation and motion in a level, with a
// plain physics step (gravity, drag, landing on blocks with collision, fall distance) and the blocks
// it is in acting on it.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    /** xo, yo, zo: the position at the start of this tick. */
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    /** xOld, yOld, zOld */
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    private float yRot;
    private float xRot;
    /** yRotO */
    public float f_19859_;
    /** xRotO */
    public float f_19860_;
    /** walkDist */
    public float f_19787_;
    /** walkDistO */
    public float f_19867_;
    /** fallDistance */
    public float f_19789_;
    /** hurtMarked */
    public boolean f_19864_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    protected boolean onGround;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private boolean shiftKeyDown;
    protected int remainingFireTicks;
    /** invulnerableTime: ticks left of the hurt cooldown (LivingEntity) */
    public int f_19802_;
    private boolean invulnerable;
    protected final RandomSource random = RandomSource.m_216327_();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    // ---- identity --------------------------------------------------------------------------

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** setUUID */
    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    /** getId */
    public int m_19879_() {
        return id;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** Host part: the level this entity is now in. */
    public void setLevel(Level level) {
        this.level = level;
    }

    /** Forge: data kept with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** getServer */
    @Nullable
    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel serverLevel ? serverLevel.m_7654_() : null;
    }

    /** getRandom */
    public RandomSource m_217043_() {
        return random;
    }

    /** isInvulnerable */
    public boolean m_20147_() {
        return invulnerable;
    }

    /** setInvulnerable */
    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** Host part (vanilla isInvulnerableTo): invulnerable entities take only damage that bypasses it. */
    public boolean isInvulnerableTo(DamageSource source) {
        return m_213877_() || invulnerable && !source.type().bypassesInvulnerability();
    }

    // ---- position and rotation -------------------------------------------------------------

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** getBbWidth */
    public float m_20205_() {
        return type.width();
    }

    /** getBbHeight */
    public float m_20206_() {
        return type.height();
    }

    /** chunkPosition */
    public ChunkPos m_146902_() {
        return new ChunkPos(m_20183_());
    }

    /** distanceToSqr(Vec3) */
    public double m_20238_(Vec3 point) {
        double dx = x - point.f_82479_;
        double dy = y - point.f_82480_;
        double dz = z - point.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Host part (vanilla getEyeHeight): the eyes sit at 85% of the height. */
    public float getEyeHeight() {
        return m_20206_() * 0.85f;
    }

    /** getEyePosition */
    public Vec3 m_146892_() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    /** getLookAngle: the unit vector of yRot/xRot (yaw 0 looks along +Z, pitch up is negative). */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(-Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    /** getDirection: the horizontal direction of yRot. */
    public Direction m_6350_() {
        return Direction.fromYRot(yRot);
    }

    /** pick: the first block along the look vector within the distance (fluids only if asked). */
    public HitResult m_19907_(double distance, float partialTicks, boolean fluids) {
        Vec3 from = m_146892_();
        Vec3 look = m_20154_();
        Vec3 to = new Vec3(from.f_82479_ + look.f_82479_ * distance, from.f_82480_ + look.f_82480_ * distance,
                from.f_82481_ + look.f_82481_ * distance);
        return clipBlocks(level, from, to, fluids);
    }

    /**
     * Host part (vanilla Level.clip): steps voxel by voxel from one point to another and hits the
     * first block that is not air (a fluid only when fluids is true), or misses at the end point.
     */
    public static HitResult clipBlocks(Level level, Vec3 from, Vec3 to, boolean fluids) {
        return clip(level, from, to, fluids).hit();
    }

    /** A block clip: its result and how far along from..to (0..1) it is; 1 when it missed. */
    protected record Clip(HitResult hit, double fraction) {}

    protected static Clip clip(Level level, Vec3 from, Vec3 to, boolean fluids) {
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        int bx = (int) Math.floor(from.f_82479_);
        int by = (int) Math.floor(from.f_82480_);
        int bz = (int) Math.floor(from.f_82481_);
        int stepX = dx > 0 ? 1 : dx < 0 ? -1 : 0;
        int stepY = dy > 0 ? 1 : dy < 0 ? -1 : 0;
        int stepZ = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? bx + 1 - from.f_82479_ : from.f_82479_ - bx);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? by + 1 - from.f_82480_ : from.f_82480_ - by);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? bz + 1 - from.f_82481_ : from.f_82481_ - bz);
        double t = 0;
        Direction face = dy > 0 ? Direction.DOWN : Direction.UP;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        while (t <= 1.0) {
            pos.m_122178_(bx, by, bz);
            if (level != null && hits(level.m_8055_(pos), fluids)) {
                Vec3 at = new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
                return new Clip(new BlockHitResult(at, face, new BlockPos(bx, by, bz), t == 0), t);
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                tMaxX += tDeltaX;
                bx += stepX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                tMaxY += tDeltaY;
                by += stepY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                tMaxZ += tDeltaZ;
                bz += stepZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        Direction missFace = Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) >= Math.abs(dz)
                ? (dx > 0 ? Direction.WEST : Direction.EAST)
                : Math.abs(dy) >= Math.abs(dz) ? (dy > 0 ? Direction.DOWN : Direction.UP)
                : (dz > 0 ? Direction.NORTH : Direction.SOUTH);
        return new Clip(BlockHitResult.m_82426_(to, missFace, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_)), 1.0);
    }

    private static boolean hits(BlockState state, boolean fluids) {
        if (state.m_60795_()) return false;
        return fluids || !(state.m_60734_() instanceof LiquidBlock);
    }

    /** getBoundingBox */
    public AABB m_20191_() {
        double half = m_20205_() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** setYRot */
    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    /** setXRot */
    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    /** moveTo(x, y, z, yRot, xRot) */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        f_19854_ = f_19790_ = x;
        f_19855_ = f_19791_ = y;
        f_19856_ = f_19792_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    /** teleportTo(x, y, z) in the same level */
    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    // ---- motion ----------------------------------------------------------------------------

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement(Vec3) */
    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    /** setDeltaMovement(x, y, z) */
    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    /** onGround */
    public boolean m_20096_() {
        return onGround;
    }

    /** setOnGround */
    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown */
    public void m_20260_(boolean down) {
        shiftKeyDown = down;
    }

    /** isOnFire */
    public boolean m_6060_() {
        return remainingFireTicks > 0;
    }

    /** getRemainingFireTicks */
    public int m_20094_() {
        return remainingFireTicks;
    }

    /** setRemainingFireTicks */
    public void m_7311_(int ticks) {
        remainingFireTicks = ticks;
    }

    /** setSecondsOnFire: burns at least that long. */
    public void m_20254_(int seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    /** clearFire */
    public void m_20095_() {
        remainingFireTicks = 0;
    }

    // ---- life ------------------------------------------------------------------------------

    /** hurt: plain entities take no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** kill */
    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    /** isAlive */
    public boolean m_6084_() {
        return removalReason == null;
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removalReason != null;
    }

    /** remove(reason) */
    public void m_142687_(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (level != null) level.removeEntity(this);
    }

    /** discard */
    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** Host part: brings a removed entity back, before it is added to a level again. */
    public void unsetRemoved() {
        removalReason = null;
    }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    // ---- ticking ---------------------------------------------------------------------------

    /** Host part (vanilla tick): one game tick of this entity. */
    public void tick() {
        f_19854_ = f_19790_ = x;
        f_19855_ = f_19791_ = y;
        f_19856_ = f_19792_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19867_ = f_19787_;
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0 && level != null) m_6469_(level.damageSources().onFire(), 1.0f);
            remainingFireTicks--;
        }
        if (m_213877_()) return;
        travel();
        if (level != null && !m_213877_()) checkInsideBlocks();
    }

    /** Host part (vanilla checkInsideBlocks): each block the box is in acts on the entity (fire, lava, water). */
    protected void checkInsideBlocks() {
        AABB box = m_20191_();
        for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274561_(box.minX + 1.0E-7, box.minY + 1.0E-7, box.minZ + 1.0E-7),
                BlockPos.m_274561_(box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7))) {
            BlockState state = level.m_8055_(pos);
            state.m_60734_().entityInside(state, level, pos, this);
        }
    }

    /** Gravity per tick; zero for entities that float. */
    protected double getGravity() {
        return 0.08;
    }

    /**
     * Moves by the motion: falls onto the first block below that has collision (landing resets the
     * fall distance through causeFallDamage), else keeps falling; then gravity and drag.
     */
    protected void travel() {
        Vec3 motion = deltaMovement;
        double newY = y + motion.f_82480_;
        boolean landed = false;
        if (motion.f_82480_ <= 0 && level != null) {
            int fromY = (int) Math.floor(y - 1.0E-6);
            int toY = (int) Math.floor(newY);
            BlockPos.MutableBlockPos check = new BlockPos.MutableBlockPos();
            for (int by = fromY; by >= toY; by--) {
                check.m_122178_((int) Math.floor(x), by, (int) Math.floor(z));
                if (blocksMotion(level.m_8055_(check)) && by + 1 <= y + 1.0E-6) {
                    newY = by + 1;
                    landed = true;
                    break;
                }
            }
        }
        double dx = motion.f_82479_;
        double dz = motion.f_82481_;
        f_19787_ += (float) Math.sqrt(dx * dx + dz * dz);
        m_6034_(x + dx, newY, z + dz);
        if (landed) {
            float distance = f_19789_;
            f_19789_ = 0;
            onGround = true;
            if (distance > 0) causeFallDamage(distance, 1.0f);
            motion = new Vec3(motion.f_82479_, 0, motion.f_82481_);
        } else {
            onGround = false;
            if (motion.f_82480_ < 0) f_19789_ -= (float) motion.f_82480_;
        }
        double gravity = getGravity();
        double friction = onGround ? 0.546 : 0.91;
        deltaMovement = new Vec3(motion.f_82479_ * friction, (motion.f_82480_ - gravity) * 0.98, motion.f_82481_ * friction);
        if (level != null && y < level.m_141937_() - 64) onBelowWorld();
    }

    protected static boolean blocksMotion(BlockState state) {
        return !state.m_60795_() && state.m_60734_().properties().hasCollision;
    }

    /** Host part (vanilla causeFallDamage): nothing for plain entities. */
    public boolean causeFallDamage(float distance, float multiplier) {
        return false;
    }

    /** Below the world an entity is removed. */
    protected void onBelowWorld() {
        m_146870_();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + uuid + " @ " + x + ", " + y + ", " + z + "]";
    }
}
