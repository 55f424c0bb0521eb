// Stand-in for Minecraft's AnvilBlock: an anvil (intact, chipped or damaged) facing a horizontal direction.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class AnvilBlock extends Block {
    /** FACING */
    public static final DirectionProperty f_48764_ = HorizontalDirectionalBlock.f_54117_;

    public AnvilBlock(Properties properties) {
        super(properties);
        registerDefaultState(m_49966_().m_61124_(f_48764_, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.m_61104_(f_48764_);
    }
}
