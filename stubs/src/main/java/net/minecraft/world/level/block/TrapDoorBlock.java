// Stand-in for Minecraft's TrapDoorBlock: a trapdoor in the top or bottom half of its space, open
// or closed; a right-click flips a trapdoor that opens by hand (wooden ones).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.BlockHitResult;

public class TrapDoorBlock extends HorizontalDirectionalBlock {
    /** OPEN */
    public static final BooleanProperty f_57514_ = BooleanProperty.m_61465_("open");
    /** HALF */
    public static final EnumProperty<Half> f_57515_ = EnumProperty.m_61587_("half", Half.class);

    private final boolean opensByHand;

    public TrapDoorBlock(Properties properties, boolean opensByHand) {
        super(properties);
        this.opensByHand = opensByHand;
        registerDefaultState(m_49966_().m_61124_(f_54117_, Direction.NORTH).m_61124_(f_57514_, false)
                .m_61124_(f_57515_, Half.BOTTOM));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.m_61104_(f_54117_, f_57514_, f_57515_);
    }

    /** use: flips OPEN on a trapdoor that opens by hand. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        if (!opensByHand) return InteractionResult.PASS;
        level.m_7731_(pos, state.m_61124_(f_57514_, !state.m_61143_(f_57514_)), 2);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
