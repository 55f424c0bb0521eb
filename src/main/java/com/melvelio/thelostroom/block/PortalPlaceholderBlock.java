package com.melvelio.thelostroom.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unbreakable placeholder block marking a portal's position.
 * It has no collision and no occlusion.
 */
public class PortalPlaceholderBlock extends Block {

    public PortalPlaceholderBlock() {
        // Negative hardness means the block cannot be mined, and the very large explosion
        // resistance keeps blasts from removing it.
        super(BlockBehaviour.Properties.m_284310_()
                .m_60913_(-1.0f, 3_600_000.0f)
                .m_60910_()
                .m_60955_()
                .m_60918_(SoundType.f_56744_)
                .m_222994_());
    }

    /**
     * Always lets skylight pass down through this block.
     */
    @Override
    public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
        // Returns true for every state and position, whatever the block's other properties.
        return true;
    }
}
