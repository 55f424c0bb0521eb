// Stand-in for Minecraft's BlockEntity: the data a block keeps at its position (container slots,
// furnace progress), tied to the block's current state and level.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    @Nullable
    protected Level level;
    private BlockState blockState;
    private boolean removed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.m_7949_();
        this.blockState = state;
    }

    /** getType */
    public BlockEntityType<?> m_58903_() {
        return type;
    }

    /** getBlockPos */
    public BlockPos m_58899_() {
        return worldPosition;
    }

    /** setBlockState: the block at the position changed state but stayed the same block. */
    public void m_155250_(BlockState state) {
        this.blockState = state;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** setRemoved: the block went away. */
    public void m_7651_() {
        removed = true;
    }

    /** isRemoved */
    public boolean m_58901_() {
        return removed;
    }

    /** setChanged: the data changed (kept in memory here, so nothing more to do). */
    public void m_6596_() {
    }

    /** Host part (vanilla load): reads the data written in a structure template or save. */
    public void load(CompoundTag tag) {
    }
}
