// Stand-in for Minecraft's ServerLevel: a level of the server, with its saved data, its players,
// weather, forced chunks, spawn position, scheduled block and fluid ticks, random ticks,
// block-entity tickers and the per-tick entity loop.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    /** Random ticks per block and tick: 3 in 4096, as for 3 picks in a 16x16x16 section. */
    private static final int RANDOM_TICKS = 3;

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Set<Long> forcedChunks = new LinkedHashSet<>();
    private BlockPos spawnPos;
    private int clearWeatherTime;
    private int rainTime;
    private boolean raining;
    private boolean thundering;

    private record ScheduledTick(BlockPos pos, Object type, long due) {}

    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, BaseLayer baseLayer) {
        super(dimension, false, baseLayer);
        this.server = server;
        Path dir = server.getWorldDir();
        this.dataStorage = new DimensionDataStorage(dir == null ? null
                : dir.resolve(dimension.m_135782_().m_135827_()).resolve(dimension.m_135782_().m_135815_()).resolve("data"));
        this.spawnPos = new BlockPos(0, m_6924_(Heightmap.Types.WORLD_SURFACE_WG, 0, 0), 0);
    }

    /** getServer */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** getGameTime: the server's, shared by every level */
    public long m_46467_() {
        return server.getGameTime();
    }

    /** getDayTime: the server's time of day, counting up across days */
    public long m_46468_() {
        return server.getDayTime();
    }

    /** getSeed: the world's seed */
    public long m_7328_() {
        return server.getSeed();
    }

    /** getRecipeManager */
    public RecipeManager m_7465_() {
        return server.m_129894_();
    }

    /** registryAccess */
    public RegistryAccess m_9598_() {
        return RegistryAccess.BUILTIN;
    }

    /** getStructureManager */
    public StructureTemplateManager m_215082_() {
        return server.getStructureManager();
    }

    /** players */
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities()) {
            if (e instanceof ServerPlayer p) players.add(p);
        }
        return players;
    }

    /** Host part: where the particles sent to a player go (its client), one call a particle; null: nowhere. */
    public static BiConsumer<ServerPlayer, Vec3> particleSink;

    /** sendParticles: sent to the players within 32 blocks, whose clients add them; returns how many players. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        Vec3 at = new Vec3(x, y, z);
        int sent = 0;
        for (ServerPlayer player : m_6907_()) {
            if (player.m_20182_().m_82557_(at) > 32 * 32) continue;
            sent++;
            for (int i = 0; i < count && particleSink != null; i++) particleSink.accept(player, at);
        }
        return sent;
    }

    /** getSharedSpawnPos */
    public BlockPos m_220360_() {
        return spawnPos;
    }

    /** setChunkForced(x, z, forced): true when the chunk's forced state changed. */
    public boolean m_8602_(int chunkX, int chunkZ, boolean forced) {
        long key = ChunkPos.m_45589_(chunkX, chunkZ);
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    /** Host part: the chunks kept loaded, as ChunkPos longs. */
    public Set<Long> forcedChunks() {
        return forcedChunks;
    }

    /** setWeatherParameters(clearTime, weatherTime, raining, thundering) */
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = weatherTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    /** isRaining */
    public boolean m_46471_() {
        return raining;
    }

    /** isThundering */
    public boolean m_46470_() {
        return thundering;
    }

    /** Host part: ticks of clear weather left. */
    public int clearWeatherTime() {
        return clearWeatherTime;
    }

    /** scheduleTick(pos, block, delay) */
    public void m_186460_(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.m_7949_(), block, m_46467_() + delay));
    }

    /** scheduleTick(pos, fluid, delay) */
    public void m_186469_(BlockPos pos, Fluid fluid, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.m_7949_(), fluid, m_46467_() + delay));
    }

    /**
     * Host part (vanilla tick): the weather counts down, due scheduled ticks run through tickBlock /
     * tickFluid, randomly ticking blocks get their random ticks, every entity that rides nothing
     * ticks through tickNonPassenger, then the block-entity tickers run.
     */
    public void tick() {
        tickWeather();
        long now = m_46467_();
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
            ScheduledTick t = it.next();
            if (t.due <= now) {
                due.add(t);
                it.remove();
            }
        }
        for (ScheduledTick t : due) {
            if (t.type instanceof Block block) m_184112_(t.pos, block);
            else m_184076_(t.pos, (Fluid) t.type);
        }
        for (long key : randomTickingPositions()) {
            if (f_46441_.m_188503_(4096) >= RANDOM_TICKS) continue;
            BlockPos pos = BlockPos.m_122022_(key);
            BlockState state = m_8055_(pos);
            if (state.m_60823_()) state.m_222972_(this, pos, f_46441_);
        }
        for (Entity entity : entities()) {
            if (!entity.m_213877_()) m_8647_(entity);
        }
        tickBlockEntities();
    }

    private void tickWeather() {
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
        } else if (rainTime > 0 && --rainTime == 0) {
            raining = false;
            thundering = false;
        }
    }

    /** tickNonPassenger */
    public void m_8647_(Entity entity) {
        entity.tick();
    }

    /** tickBlock: a due scheduled block tick */
    private void m_184112_(BlockPos pos, Block block) {
        var state = m_8055_(pos);
        if (state.m_60713_(block)) block.tick(state, this, pos, f_46441_);
    }

    /** tickFluid: a due scheduled fluid tick */
    private void m_184076_(BlockPos pos, Fluid fluid) {
        fluid.tick(this, pos);
    }

    /** Block entities whose block has a ticker tick while their chunk says the position is ticking. */
    protected void tickBlockEntities() {
        for (BlockEntity be : blockEntities()) {
            if (be.m_58901_()) continue;
            BlockPos pos = be.m_58899_();
            if (!m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4).m_156410_(pos)) continue;
            tickBlockEntity(be, pos);
        }
    }

    private <T extends BlockEntity> void tickBlockEntity(T be, BlockPos pos) {
        BlockState state = m_8055_(pos);
        @SuppressWarnings("unchecked")
        BlockEntityTicker<T> ticker = (BlockEntityTicker<T>) state.m_155944_(this, be.m_58903_());
        if (ticker != null) ticker.m_155252_(this, pos, state, be);
    }
}
