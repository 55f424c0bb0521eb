// Stand-in for Minecraft's ChestBlock: a chest (or trapped chest) facing a horizontal direction,
// holding a 27-slot container block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

public class ChestBlock extends Block implements EntityBlock {
    /** FACING */
    public static final DirectionProperty f_51478_ = HorizontalDirectionalBlock.f_54117_;
    /** TYPE */
    public static final EnumProperty<ChestType> f_51479_ = EnumProperty.m_61587_("type", ChestType.class);
    /** WATERLOGGED */
    public static final BooleanProperty f_51480_ = BooleanProperty.m_61465_("waterlogged");

    private final BlockEntityType<ChestBlockEntity> entityType;

    public ChestBlock(Properties properties, BlockEntityType<ChestBlockEntity> entityType) {
        super(properties);
        this.entityType = entityType;
        registerDefaultState(m_49966_().m_61124_(f_51478_, Direction.NORTH).m_61124_(f_51479_, ChestType.SINGLE)
                .m_61124_(f_51480_, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.m_61104_(f_51478_, f_51479_, f_51480_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(entityType, pos, state);
    }

    /** use: opening the container rolls its loot table, as opening its menu does. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        // Vanilla opens the chest menu for the player. This only rolls the loot table into the
        // container.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof RandomizableContainerBlockEntity container) {
            container.unpackLootTable(player);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
