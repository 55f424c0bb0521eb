// Stand-in for Minecraft's Block: a block type with its states. Subclasses declare their
// properties in createBlockStateDefinition and pick their default state with registerDefaultState;
// they override the behaviour hooks (use, ticks, placing, rotation) they need.
package net.minecraft.world.level.block;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public class Block extends BlockBehaviour implements ItemLike {
    /** Ids of block states, given out in the order they are first asked for. */
    private static final Map<BlockState, Integer> STATE_IDS = new IdentityHashMap<>();

    protected final StateDefinition stateDefinition;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder builder = new StateDefinition.Builder(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create();
        defaultState = stateDefinition.any();
    }

    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return defaultState;
    }

    /** getId(BlockState): the state's number (as level events carry it). */
    public static int m_49956_(BlockState state) {
        synchronized (STATE_IDS) {
            return STATE_IDS.computeIfAbsent(state, s -> STATE_IDS.size() + 1);
        }
    }

    /** asItem: the item that places this block, or AIR. */
    @Override
    public Item m_5456_() {
        return Item.BY_BLOCK.getOrDefault(this, Items.f_41852_);
    }

    /** getName: the block's English name, made from its id ("oak_door" gives "Oak Door"). */
    public MutableComponent m_49954_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        StringBuilder name = new StringBuilder();
        for (String word : (id == null ? "block" : id.m_135815_()).split("_")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.m_237113_(name.toString());
    }

    /** getSoundType(state) */
    public SoundType m_49962_(BlockState state) {
        return properties.soundType;
    }

    /** propagatesSkylightDown: light passes blocks that do not fill their space. */
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return isAir() || !properties.canOcclude;
    }

    /** use: what a right-click on the block does; nothing by default. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** Host part (vanilla tick): a due scheduled tick of this block. */
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** Host part (vanilla isRandomlyTicking). */
    public boolean isRandomlyTicking(BlockState state) {
        return properties.randomlyTicking;
    }

    /** Host part (vanilla randomTick): a random tick of this block. */
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** Host part (vanilla entityInside): the entity's box is in this block; nothing by default. */
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    /** Host part (vanilla onPlace): the block was just set at pos in place of old. */
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old) {
    }

    /**
     * Host part (vanilla rotate): turns the state's facing (when the turned direction is allowed)
     * and swaps an x/z axis on quarter turns; states with nothing to turn come back unchanged.
     */
    public BlockState rotate(BlockState state, Rotation rotation) {
        BlockState result = state;
        for (Property<?> p : state.getProperties()) {
            if (p instanceof DirectionProperty facing) {
                Direction turned = rotation.rotate(state.m_61143_(facing));
                if (facing.getPossibleValues().contains(turned)) result = result.m_61124_(facing, turned);
            } else if (p.getValueClass() == Direction.Axis.class
                    && (rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90)) {
                @SuppressWarnings("unchecked")
                Property<Direction.Axis> axisProperty = (Property<Direction.Axis>) p;
                Direction.Axis axis = state.m_61143_(axisProperty);
                if (axis == Direction.Axis.X) result = result.m_61124_(axisProperty, Direction.Axis.Z);
                else if (axis == Direction.Axis.Z) result = result.m_61124_(axisProperty, Direction.Axis.X);
            }
        }
        return result;
    }

    public boolean isAir() {
        return properties.isAir;
    }

    public BlockBehaviour.Properties properties() {
        return properties;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}";
    }
}
