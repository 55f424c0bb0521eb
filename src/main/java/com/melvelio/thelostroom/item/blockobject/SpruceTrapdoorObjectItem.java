package com.melvelio.thelostroom.item.blockobject;

import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.room.RoomDefinitions;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;

/*
 * Spruce Trapdoor
 *
 * Canonical position : structure(3, 1, 15)
 * Placement          : right-click a block's top face; places above it, facing opposite the player
 * Discovery hint     : "Opens a passage through any floor."
 */
public class SpruceTrapdoorObjectItem extends BlockObjectItem {

    /**
     * Computed once when the class loads and shared by every instance; the spawn is the converted
     * structure(3, 1, 15) position.
     */
    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
        RoomDefinitions.structureToWorld(3, 1, 15), CanonicalSpawn.Type.BLOCK);

    @Override
    public CanonicalSpawn getCanonicalSpawn() { return SPAWN; }

    @Override
    protected void appendDiscoveredLines(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("Opens a passage through any floor.")
            .m_130940_(ChatFormatting.GRAY));
    }

    // Default state: north-facing, bottom half, closed
    @Override
    protected BlockState getCanonicalBlockState() {
        return Blocks.f_50217_.m_49966_()
            .m_61124_(TrapDoorBlock.f_54117_, Direction.NORTH)
            .m_61124_(TrapDoorBlock.f_57515_, Half.BOTTOM)
            .m_61124_(TrapDoorBlock.f_57514_, false);
    }

    // Faces opposite to where the player is looking, matching real trapdoor placement
    @Override
    protected BlockState getPlacementState(Player player, BlockPos targetPos, Direction face) {
        // The clicked face is ignored here; placed trapdoors are always bottom half and closed,
        // and only the facing comes from the player.
        return Blocks.f_50217_.m_49966_()
            .m_61124_(TrapDoorBlock.f_54117_, player.m_6350_().m_122424_())
            .m_61124_(TrapDoorBlock.f_57515_, Half.BOTTOM)
            .m_61124_(TrapDoorBlock.f_57514_, false);
    }

    // Only accept clicks on block top faces into a replaceable spot; consume the main-hand item on success
    @Override
    public boolean onUseOnBlock(Player player, BlockPos pos, Direction face, ServerLevel level) {
        // Any other face returns false before anything changes, so no item is used up.
        if (face != Direction.UP) return false;
        BlockPos targetPos = pos.m_7494_();
        BlockState targetState = level.m_8055_(targetPos);
        // This tests the target spot, not the clicked block; an occupied spot returns false and
        // nothing is placed or consumed.
        if (!targetState.m_247087_()) {
            return false;
        }

        BlockState state = getPlacementState(player, targetPos, face);
        // Placement and registration happen before the stack shrinks, so the stack only shrinks
        // once the block is down.
        placeAndRegister(level, targetPos, state);
        player.m_21120_(InteractionHand.MAIN_HAND).m_41774_(1);
        // The sound comes from the placed state's own sound type, at volume 1.0 and pitch 0.8.
        level.m_5594_(null, targetPos, state.getSoundType(level, targetPos, player).m_56777_(),
            SoundSource.BLOCKS, 1.0F, 0.8F);
        return true;
    }
}
