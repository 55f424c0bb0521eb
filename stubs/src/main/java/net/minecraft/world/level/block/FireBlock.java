// Stand-in for Minecraft's FireBlock: fire sets an entity inside it alight (8 seconds) and hurts it
// (in-fire damage).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class FireBlock extends Block {
    public FireBlock(Properties properties) {
        super(properties);
    }

    @Override
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (!entity.m_6060_()) entity.m_20254_(8);
        entity.m_6469_(level.damageSources().inFire(), 1.0f);
    }
}
