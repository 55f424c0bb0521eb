// Stand-in for Minecraft's ChestBlockEntity: the 27 slots of a chest or trapped chest.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends RandomizableContainerBlockEntity {
    public ChestBlockEntity(BlockPos pos, BlockState state) {
        this(BlockEntityType.CHEST, pos, state);
    }

    public ChestBlockEntity(BlockEntityType<ChestBlockEntity> type, BlockPos pos, BlockState state) {
        super(type, pos, state, 27);
    }
}
