// Stand-in for Minecraft's Level: blocks by position (over a generated base layer), block
// entities, the entities in it, chunk views, heights, sounds (silent) and explosions.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ExplosionEvent;

public abstract class Level implements LevelAccessor {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    private final ResourceKey<Level> dimension;
    /** The base layer: the block at a position nothing was set at. */
    private final BaseLayer baseLayer;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    /** The heights at which blocks were set, per column (x, z packed as a chunk-style long). */
    private final Map<Long, NavigableSet<Integer>> columns = new HashMap<>();
    /** Positions whose block ticks randomly. */
    private final Set<Long> randomTicking = new LinkedHashSet<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();

    /** Host part: the generated blocks of a level, by position. */
    public interface BaseLayer {
        BlockState at(int x, int y, int z);

        /** The first height above every generated block of the column (the world's minimum when empty). */
        default int height(int x, int z) {
            for (int y = 319; y >= -64; y--) {
                if (!at(x, y, z).m_60795_()) return y + 1;
            }
            return -64;
        }

        /** The layer with no blocks at all (a void level). */
        BaseLayer VOID = new BaseLayer() {
            @Override
            public BlockState at(int x, int y, int z) {
                return Blocks.f_50016_.m_49966_();
            }

            @Override
            public int height(int x, int z) {
                return -64;
            }
        };

        /** A flat world: bedrock at -64, stone to 59, dirt 60..62, grass block at 63; the surface is y=64. */
        BaseLayer FLAT = new BaseLayer() {
            @Override
            public BlockState at(int x, int y, int z) {
                if (y == -64) return Blocks.f_50752_.m_49966_();
                if (y > -64 && y <= 59) return Blocks.f_50069_.m_49966_();
                if (y >= 60 && y <= 62) return Blocks.f_50493_.m_49966_();
                if (y == 63) return Blocks.GRASS_BLOCK.m_49966_();
                return Blocks.f_50016_.m_49966_();
            }

            @Override
            public int height(int x, int z) {
                return 64;
            }
        };
    }

    /** What an explosion may do to blocks. */
    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide, BaseLayer baseLayer) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.baseLayer = baseLayer;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return f_46443_;
    }

    /** getGameTime: ticks the world has run */
    public abstract long m_46467_();

    /** getRandom */
    public RandomSource m_213780_() {
        return f_46441_;
    }

    /** getMinBuildHeight */
    public int m_141937_() {
        return -64;
    }

    /** getMaxBuildHeight */
    public int m_151558_() {
        return 320;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    /** holderLookup: the entries of a built-in registry, by key. */
    public <T> HolderGetter<T> m_246945_(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<T> registry = BuiltInRegistries.byKey(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key);
        return registry;
    }

    // ---- blocks ----------------------------------------------------------------------------

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos.m_121878_());
        return state != null ? state : baseLayer.at(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /**
     * setBlock: stores the state; a block entity follows the block (made by an EntityBlock, dropped
     * otherwise), and the new block is told it was placed.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_()) return false;
        BlockPos at = pos.m_7949_();
        BlockState old = m_8055_(at);
        if (old == state) return false;
        long key = at.m_121878_();
        blocks.put(key, state);
        columns.computeIfAbsent(columnKey(at.m_123341_(), at.m_123343_()), k -> new TreeSet<>()).add(at.m_123342_());
        if (state.m_60823_()) randomTicking.add(key);
        else randomTicking.remove(key);
        if (old.m_60734_() != state.m_60734_()) {
            BlockEntity removed = blockEntities.remove(key);
            if (removed != null) removed.m_7651_();
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntity created = entityBlock.m_142194_(at, state);
                if (created != null) {
                    created.setLevel(this);
                    blockEntities.put(key, created);
                }
            }
        } else {
            BlockEntity be = blockEntities.get(key);
            if (be != null) be.m_155250_(state);
        }
        state.m_60734_().onPlace(state, this, at, old);
        return true;
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** removeBlock */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos.m_121878_());
    }

    /** Host part: every block entity, in placing order. */
    public List<BlockEntity> blockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    /** Host part: the positions (packed) whose block ticks randomly. */
    public List<Long> randomTickingPositions() {
        return new ArrayList<>(randomTicking);
    }

    /** levelEvent: block-break particles, door sounds and the like are only seen or heard. */
    public void m_46796_(int type, BlockPos pos, int data) {
    }

    /** isLoaded(BlockPos): every position inside the build height is loaded. */
    public boolean m_46749_(BlockPos pos) {
        return pos.m_123342_() >= m_141937_() && pos.m_123342_() < m_151558_();
    }

    /** hasChunkAt(BlockPos) */
    public boolean m_46805_(BlockPos pos) {
        return m_46749_(pos);
    }

    /** hasChunk(x, z): every chunk is there. */
    public boolean m_7232_(int chunkX, int chunkZ) {
        return true;
    }

    /** getChunk(x, z): the chunk view of that area, made on first use. */
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.m_45589_(chunkX, chunkZ), k -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    /** getHeight(type, x, z): the first height above the column's highest block the heightmap counts. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        int base = baseLayer.height(x, z);
        NavigableSet<Integer> set = columns.get(columnKey(x, z));
        if (set != null) {
            for (int y : set.descendingSet()) {
                if (y < base) break;
                if (type.counts(blocks.get(new BlockPos(x, y, z).m_121878_()))) return y + 1;
            }
        }
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = Math.min(base, m_151558_()) - 1; y >= m_141937_(); y--) {
            if (type.counts(m_8055_(pos.m_122178_(x, y, z)))) return y + 1;
        }
        return m_141937_();
    }

    private static long columnKey(int x, int z) {
        return ((long) x & 0xFFFFFFFFL) | (((long) z & 0xFFFFFFFFL) << 32);
    }

    // ---- sounds and explosions --------------------------------------------------------------

    /** playSound(player, pos, sound, source, volume, pitch): sounds are only heard. */
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** playSound(player, x, y, z, sound, source, volume, pitch): sounds are only heard. */
    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
    }

    /**
     * explode(source, x, y, z, radius, interaction): works out the blocks and entities in reach,
     * posts Forge's ExplosionEvent.Detonate (whose lists its listeners may shrink), then removes
     * the blocks left in the list (unless the interaction spares blocks) and hurts and pushes the
     * entities left in it.
     */
    public Explosion m_254849_(@Nullable Entity source, double x, double y, double z, float radius,
                               ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius, interaction != ExplosionInteraction.NONE);
        List<Entity> hit = explosion.collect();
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, hit));
        explosion.finish(hit);
        return explosion;
    }

    // ---- entities --------------------------------------------------------------------------

    /** addFreshEntity: EntityJoinLevelEvent may refuse it. */
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entity.setLevel(this);
        entities.put(entity.m_20148_(), entity);
        return true;
    }

    /** Host part: takes a removed entity out of the level. */
    public void removeEntity(Entity entity) {
        entities.remove(entity.m_20148_(), entity);
    }

    /** Host part: every entity in the level, in joining order. */
    public List<Entity> entities() {
        return new ArrayList<>(entities.values());
    }

    /** getEntities: the level's entity lookup. */
    public LevelEntityGetter<Entity> m_142646_() {
        return new LevelEntityGetter<>() {
            @Override
            public Iterable<Entity> m_142273_() {
                return entities();
            }

            @Override
            @Nullable
            public Entity m_142694_(UUID uuid) {
                return entities.get(uuid);
            }
        };
    }

    /** players: the players among the level's entities */
    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e instanceof Player p) players.add(p);
        }
        return players;
    }

    /** getEntity(UUID) */
    @Nullable
    public Entity m_8791_(UUID uuid) {
        return entities.get(uuid);
    }

    /** getEntities(Class, AABB, Predicate): the entities of that class whose boxes meet the area. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(area)) {
                T t = type.cast(e);
                if (filter.test(t)) found.add(t);
            }
        }
        return found;
    }

    /** getEntitiesOfClass(Class, AABB) */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        return m_6443_(type, area, e -> true);
    }

    /** getEntities(except, AABB, Predicate) */
    public List<Entity> m_6249_(@Nullable Entity except, AABB area, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, area, e -> e != except && filter.test(e));
    }
}
