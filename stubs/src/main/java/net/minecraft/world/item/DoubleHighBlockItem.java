// Stand-in for Minecraft's DoubleHighBlockItem: the item of a two-block-high block (doors); placing it
// fills the upper half too.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Only doors get an upper half here; vanilla's item also completes tall flowers and other
 * double-high blocks.
 */
public class DoubleHighBlockItem extends BlockItem {
    public DoubleHighBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    boolean canPlace(Level level, BlockPos pos) {
        return level.m_8055_(pos.m_7494_()).m_60795_();
    }

    @Override
    void placeExtra(Level level, BlockPos pos, BlockState state) {
        if (!state.m_61138_(DoorBlock.f_52730_)) return;
        level.m_7731_(pos, state.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER), 11);
        level.m_7731_(pos.m_7494_(), state.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 11);
    }
}
