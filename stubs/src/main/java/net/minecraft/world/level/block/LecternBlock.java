// Stand-in for Minecraft's LecternBlock: a lectern facing a horizontal direction, with or without a book.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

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

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.m_61104_(f_54465_, f_54466_, f_54467_);
    }
}
