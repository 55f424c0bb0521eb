// Stand-in for Minecraft's BlockItem: the item form of a block; using it on a block places the block
// (Forge's EntityPlaceEvent may refuse the placement, which is then undone).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    /** Host part: getBlock */
    public Block getBlock() {
        return block;
    }

    /** useOn: places the block's default state in the clicked block if it is air, else next to the clicked face */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (!level.m_8055_(pos).m_60795_()) pos = pos.m_121945_(context.getClickedFace());
        if (!level.m_8055_(pos).m_60795_() || !canPlace(level, pos)) return InteractionResult.FAIL;
        BlockState state = block.m_49966_();
        BlockState old = level.m_8055_(pos);
        level.m_7731_(pos, state, 11);
        if (!level.f_46443_ && MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state,
                level.m_8055_(context.getClickedPos()), context.getPlayer()))) {
            level.m_7731_(pos, old, 11);
            return InteractionResult.FAIL;
        }
        placeExtra(level, pos, state);
        Player player = context.getPlayer();
        if (player == null || !player.m_7500_()) context.getItemInHand().m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    boolean canPlace(Level level, BlockPos pos) {
        return true;
    }

    void placeExtra(Level level, BlockPos pos, BlockState state) {
    }

    @Override
    public String m_5524_() {
        return block.m_5456_() == this ? makeDescriptionId("block") : super.m_5524_();
    }
}
