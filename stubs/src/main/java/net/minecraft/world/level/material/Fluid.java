// Stand-in for Minecraft's Fluid: a kind of liquid. Its scheduled tick spreads it: down into a
// free space below, else sideways one step further from its source, up to its reach.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    private final int tickDelay;
    private final int reach;

    public Fluid(int tickDelay, int reach) {
        this.tickDelay = tickDelay;
        this.reach = reach;
    }

    /** Host part (vanilla getTickDelay): ticks between a change and the next spread. */
    public int tickDelay() {
        return tickDelay;
    }

    /** Host part (vanilla tick): a due scheduled tick of this fluid at pos. */
    public void tick(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof LiquidBlock liquid) || liquid.getFluid() != this) return;
        int amount = state.m_61143_(LiquidBlock.f_54688_);
        BlockPos below = pos.m_7495_();
        if (canFlowInto(level.m_8055_(below))) {
            level.m_7731_(below, state.m_61124_(LiquidBlock.f_54688_, 8), 3);
            return;
        }
        int next = amount >= 8 ? 1 : amount + 1;
        if (next > reach) return;
        for (Direction d : HORIZONTAL) {
            BlockPos side = pos.m_121945_(d);
            if (canFlowInto(level.m_8055_(side))) level.m_7731_(side, state.m_61124_(LiquidBlock.f_54688_, next), 3);
        }
    }

    private boolean canFlowInto(BlockState state) {
        if (state.m_60734_() instanceof LiquidBlock) return false;
        return state.m_247087_();
    }
}
