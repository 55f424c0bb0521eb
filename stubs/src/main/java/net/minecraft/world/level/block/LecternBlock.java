// Stand-in for Minecraft's LecternBlock: a lectern facing a horizontal direction, with or without a book;
// used without a book, it takes up the click of any item that is not a book.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

public class LecternBlock extends Block {
    /** FACING */
    public static final DirectionProperty f_54465_ = HorizontalDirectionalBlock.f_54117_;
    /** POWERED */
    public static final BooleanProperty f_54466_ = BooleanProperty.m_61465_("powered");
    /** HAS_BOOK */
    public static final BooleanProperty f_54467_ = BooleanProperty.m_61465_("has_book");

    public LecternBlock(Properties properties) {
        super(properties);
        registerDefaultState(m_49966_().m_61124_(f_54465_, Direction.NORTH).m_61124_(f_54466_, false)
                .m_61124_(f_54467_, false));
    }

    /** use: without a book, a held item that is not a book (the book and quill) is answered with CONSUME. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);
        if (state.m_61143_(f_54467_) || held.m_41619_() || held.m_150930_(Items.WRITABLE_BOOK)) return InteractionResult.PASS;
        return InteractionResult.CONSUME;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.m_61104_(f_54465_, f_54466_, f_54467_);
    }
}
