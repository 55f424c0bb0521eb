// Stand-in for Minecraft's Heightmap: the kinds of column height a level can be asked for.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        /** Any block that is not air, as the world generator sees it. */
        WORLD_SURFACE_WG,
        /** Blocks that stop movement, and liquids; leaves are not counted. */
        MOTION_BLOCKING_NO_LEAVES;

        /** Host part: whether this heightmap counts the block. */
        public boolean counts(BlockState state) {
            if (state == null || state.m_60795_()) return false;
            if (this == WORLD_SURFACE_WG) return true;
            return state.m_60734_().properties().hasCollision || state.m_60734_() instanceof LiquidBlock;
        }
    }
}
