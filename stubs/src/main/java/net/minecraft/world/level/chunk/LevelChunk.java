// Stand-in for Minecraft's LevelChunk: a chunk of a live level. Block entities of a server level
// tick only where their chunk says the position is ticking.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk extends ChunkAccess {
    public LevelChunk(Level level, ChunkPos chunkPos) {
        super(level, chunkPos);
    }

    /** isTicking(BlockPos): a position of this chunk inside the level's build height ticks. */
    public boolean m_156410_(BlockPos pos) {
        return (pos.m_123341_() >> 4) == chunkPos.f_45578_ && (pos.m_123343_() >> 4) == chunkPos.f_45579_
                && level.m_46749_(pos);
    }
}
