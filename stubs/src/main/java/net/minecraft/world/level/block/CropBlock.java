// Stand-in for Minecraft's CropBlock: a crop growing through ages 0..7, one age per random tick.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final int MAX_AGE = 7;
    /** AGE */
    public static final IntegerProperty AGE = IntegerProperty.m_61631_("age", 0, MAX_AGE);

    public CropBlock(Properties properties) {
        super(properties);
        registerDefaultState(m_49966_().m_61124_(AGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.m_61104_(AGE);
    }

    /** A crop ticks randomly until it is fully grown. */
    @Override
    public boolean isRandomlyTicking(BlockState state) {
        return state.m_61143_(AGE) < MAX_AGE;
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = state.m_61143_(AGE);
        // Each random tick adds exactly one age, without the light level and growth-chance checks
        // that vanilla makes.
        if (age < MAX_AGE) level.m_7731_(pos, state.m_61124_(AGE, age + 1), 2);
    }
}
