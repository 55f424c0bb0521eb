// Stand-in for Minecraft's LiquidBlock: the block form of a fluid; LEVEL 0 is a source, 1..7 flow
// away from it and 8 and up fall. Placing one on a server schedules its fluid's tick. Water puts out
// an entity in it; lava sets it alight (15 seconds) and hurts it (lava damage).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class LiquidBlock extends Block {
    /** LEVEL */
    public static final IntegerProperty f_54688_ = IntegerProperty.m_61631_("level", 0, 15);

    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
        registerDefaultState(m_49966_().m_61124_(f_54688_, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.m_61104_(f_54688_);
    }

    /** Host part: the fluid of this block. */
    public Fluid getFluid() {
        return fluid;
    }

    @Override
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (fluid == Fluids.WATER) {
            entity.m_20095_();
        } else if (fluid == Fluids.LAVA) {
            if (!entity.m_6060_()) entity.m_20254_(15);
            entity.m_6469_(level.damageSources().lava(), 4.0f);
        }
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old) {
        if (level instanceof ServerLevel serverLevel) serverLevel.m_186469_(pos, fluid, fluid.tickDelay());
    }
}
