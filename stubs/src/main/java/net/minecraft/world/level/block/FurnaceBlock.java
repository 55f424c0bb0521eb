// Stand-in for Minecraft's FurnaceBlock: a furnace facing a horizontal direction, lit while it
// burns fuel; its block entity smelts on the server tick.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Unlike vanilla's furnace, this class adds no use handler to open the furnace menu.
 */
public class FurnaceBlock extends Block implements EntityBlock {
    /** FACING */
    public static final DirectionProperty f_48683_ = HorizontalDirectionalBlock.f_54117_;
    /** LIT */
    public static final BooleanProperty f_48684_ = BooleanProperty.m_61465_("lit");

    public FurnaceBlock(Properties properties) {
        super(properties);
        registerDefaultState(m_49966_().m_61124_(f_48683_, Direction.NORTH).m_61124_(f_48684_, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.m_61104_(f_48683_, f_48684_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new FurnaceBlockEntity(pos, state);
    }

    /** getTicker: the furnace smelts on the server. */
    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.f_46443_ || type != BlockEntityType.FURNACE) return null;
        return (l, pos, s, be) -> FurnaceBlockEntity.serverTick(l, pos, s, (FurnaceBlockEntity) be);
    }
}
