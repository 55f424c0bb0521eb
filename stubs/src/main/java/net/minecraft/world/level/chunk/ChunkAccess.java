// Stand-in for Minecraft's ChunkAccess: a 16x16 column of a level, read through its level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class ChunkAccess {
    protected final Level level;
    protected final ChunkPos chunkPos;

    protected ChunkAccess(Level level, ChunkPos chunkPos) {
        this.level = level;
        this.chunkPos = chunkPos;
    }

    /** getPos */
    public ChunkPos getPos() {
        return chunkPos;
    }

    /** getHeight(type, x, z): the y of the column's highest block the heightmap counts (local x, z 0..15). */
    public int m_5885_(Heightmap.Types type, int x, int z) {
        return level.m_6924_(type, (chunkPos.f_45578_ << 4) + (x & 15), (chunkPos.f_45579_ << 4) + (z & 15)) - 1;
    }
}
