// Stand-in for Minecraft's BlockState: a block with one value for each of its properties.
// States are interned by StateDefinition, so equal states are the same instance.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
    private final Block block;
    private final StateDefinition definition;
    private final List<Comparable<?>> values;

    BlockState(Block block, StateDefinition definition, List<Comparable<?>> values) {
        this.block = block;
        this.definition = definition;
        this.values = values;
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** is(Block) */
    public boolean m_60713_(Block other) {
        return block == other;
    }

    /** isAir */
    public boolean m_60795_() {
        return block.isAir();
    }

    /** hasProperty */
    public boolean m_61138_(Property<?> property) {
        return definition.getProperties().contains(property);
    }

    /** getValue */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        int i = definition.getProperties().indexOf(property);
        if (i < 0) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) values.get(i);
    }

    /** setValue */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        int i = definition.getProperties().indexOf(property);
        if (i < 0) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        List<Comparable<?>> changed = new ArrayList<>(values);
        changed.set(i, value);
        return definition.state(changed);
    }

    /** canBeReplaced: placing a block here replaces this one (air, fire, light, liquids, ...). */
    public boolean m_247087_() {
        return block.properties().replaceable;
    }

    /** getDestroySpeed: the block's hardness; negative for blocks that cannot be mined. */
    public float m_60800_(BlockGetter level, BlockPos pos) {
        return block.properties().destroyTime;
    }

    /** isSolidRender: an opaque block filling its whole space. */
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return !block.isAir() && block.properties().canOcclude && block.properties().hasCollision;
    }

    /** isRandomlyTicking */
    public boolean m_60823_() {
        return block.isRandomlyTicking(this);
    }

    /** randomTick */
    public void m_222972_(ServerLevel level, BlockPos pos, RandomSource random) {
        block.randomTick(this, level, pos, random);
    }

    /** rotate: the same instance when nothing turns. */
    public BlockState m_60717_(Rotation rotation) {
        return block.rotate(this, rotation);
    }

    /** getTicker: the ticker of the block's block entity of that type, or null. */
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_155944_(Level level, BlockEntityType<T> type) {
        return block instanceof EntityBlock entityBlock ? entityBlock.m_142354_(level, this, type) : null;
    }

    /** Forge's getSoundType(level, pos, entity) */
    public SoundType getSoundType(BlockGetter level, BlockPos pos, @Nullable Entity entity) {
        return block.m_49962_(this);
    }

    /** Host part (vanilla use): a player's right-click on this block reaches the block's m_6227_. */
    public InteractionResult use(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    public List<Property<?>> getProperties() {
        return definition.getProperties();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(block.toString());
        List<Property<?>> props = definition.getProperties();
        if (!props.isEmpty()) {
            sb.append('[');
            for (int i = 0; i < props.size(); i++) {
                if (i > 0) sb.append(',');
                sb.append(props.get(i).getName()).append('=').append(values.get(i));
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
