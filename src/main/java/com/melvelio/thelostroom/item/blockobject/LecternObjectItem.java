/*
 * Places the lectern object through BlockObjectItem, and adds a one-time shove and discovery when
 * a placement succeeds outside room 10. onUseOnBlock first defers to the base; only a successful
 * use leads on. Every living entity except the placer in a box around the new block is pushed
 * outward, harder the nearer it is. A sound plays, and a ServerPlayer placer gets the lectern
 * discovered. The canonical lectern faces west; a placed one takes its facing from the player.
 */
package com.melvelio.thelostroom.item.blockobject;

import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.item.StyloItem;
import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.room.RoomDefinitions;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Item form of the canonical lectern.
 * Canonical hiding spot: (4, 1, 14).
 *
 * Placed via right-click on a supporting block. When placed outside room 10, it
 * pushes back nearby living entities once and discovers the item for the placer.
 */
public class LecternObjectItem extends BlockObjectItem {

    /**
     * The same structure cell (4, 1, 14) as the book-and-quill object's dropped spawn.
     */
    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            RoomDefinitions.structureToWorld(4, 1, 14),
            CanonicalSpawn.Type.BLOCK);

    /**
     * Used twice: to size the search box and to scale the push by distance.
     */
    private static final double KNOCKBACK_RADIUS = 8.0;
    private static final double KNOCKBACK_STRENGTH = 3.0;

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    @Override
    protected void appendDiscoveredLines(List<Component> tooltip) {
        tooltip.add(Component.m_237113_("Its presence pushes the world back.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("In concert with the right words, it names things into being.").m_130940_(ChatFormatting.DARK_GRAY));

    }

    @Override
    protected BlockState getCanonicalBlockState() {
        return Blocks.f_50624_.m_49966_()
                .m_61124_(LecternBlock.f_54465_, Direction.WEST)
                .m_61124_(LecternBlock.f_54467_, false)
                .m_61124_(LecternBlock.f_54466_, false);
    }

    @Override
    protected BlockState getPlacementState(Player player, BlockPos targetPos, Direction face) {
        return Blocks.f_50624_.m_49966_()
                .m_61124_(LecternBlock.f_54465_, player.m_6350_().m_122424_())
                .m_61124_(LecternBlock.f_54467_, false)
                .m_61124_(LecternBlock.f_54466_, false);
    }

    @Override
    public boolean onUseOnBlock(Player player, BlockPos pos, Direction face, ServerLevel level) {
        // Nothing below runs unless the base use succeeds; a failed use returns false with no
        // push.
        if (!super.onUseOnBlock(player, pos, face, level)) return false;

        // Inside room 10 the use still succeeds, but no one is pushed and nothing is discovered.
        if (StyloItem.isInRoom10(player)) return true;
            // Lectern pushes back every living entity within the radius, scaled by distance.
            BlockPos placed = pos.m_121945_(face);
            Vec3 center = Vec3.m_82512_(placed);
            AABB box = new AABB(placed).m_82400_(KNOCKBACK_RADIUS);
            // The placer is filtered out, so they are never pushed by their own lectern.
            List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, box, e -> e != player);
            for (LivingEntity entity : nearby) {
                Vec3 dir = entity.m_20182_().m_82546_(center).m_82541_();
                double dist = entity.m_20182_().m_82554_(center);
                // Closer = harder push. Full strength at center, fading to gentle at the rim.
                double factor = Math.max(0.2, 1.0 - (dist / KNOCKBACK_RADIUS));
                entity.m_20256_(entity.m_20184_()
                        .m_82549_(dir.m_82490_(KNOCKBACK_STRENGTH * factor))
                        .m_82520_(0, 0.4 * factor, 0));
                entity.f_19864_ = true;
            }
            level.m_5594_(null, placed, SoundEvents.f_11913_, SoundSource.BLOCKS, 0.6f, 1.4f);
            if (player instanceof ServerPlayer sp) {
                // Only a ServerPlayer is credited; other Player types still push entities but
                // discover nothing.
                DiscoveryManager.discoverBlockForPlayer(sp, ModItems.LECTERN_OBJECT.get());
            }
        return true;
    }
}
