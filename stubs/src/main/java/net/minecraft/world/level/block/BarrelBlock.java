// Stand-in for Minecraft's BarrelBlock: a barrel facing any direction, open or closed, holding a
// 27-slot container block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

public class BarrelBlock extends Block implements EntityBlock {
    /** FACING */
    public static final DirectionProperty f_49042_ = DirectionProperty.m_156003_("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);
    /** OPEN */
    public static final BooleanProperty f_49043_ = BooleanProperty.m_61465_("open");

    public BarrelBlock(Properties properties) {
        super(properties);
        registerDefaultState(m_49966_().m_61124_(f_49042_, Direction.NORTH).m_61124_(f_49043_, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.m_61104_(f_49042_, f_49043_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BarrelBlockEntity(pos, state);
    }

    /** use: opening the container rolls its loot table, as opening its menu does. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        // Unlike Minecraft, which opens the barrel's menu for the player (unpacking the loot as
        // the menu is made), this stub opens no menu and only unpacks the loot table.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof RandomizableContainerBlockEntity container) {
            container.unpackLootTable(player);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
