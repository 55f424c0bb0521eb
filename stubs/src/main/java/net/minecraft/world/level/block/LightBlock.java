// Stand-in for Minecraft's LightBlock: an invisible block giving off light of a level 0..15.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LightBlock extends Block {
    /** LEVEL */
    public static final IntegerProperty f_153657_ = IntegerProperty.m_61631_("level", 0, 15);

    public LightBlock(Properties properties) {
        super(properties);
        registerDefaultState(m_49966_().m_61124_(f_153657_, 15));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.m_61104_(f_153657_);
    }
}
