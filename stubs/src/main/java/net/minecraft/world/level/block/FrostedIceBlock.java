// Stand-in for Minecraft's FrostedIceBlock: the ice frost walking leaves on water; its scheduled tick
// melts it back into a water source.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class FrostedIceBlock extends Block {
    public FrostedIceBlock(Properties properties) {
        super(properties);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        level.m_7731_(pos, Blocks.f_49990_.m_49966_(), 3);
    }
}
