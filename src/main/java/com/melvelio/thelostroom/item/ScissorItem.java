/*
 * Gives the scissor object its right-click powers: it ray-picks up to 20 blocks ahead, preferring
 * a living entity in front of the first block hit, and otherwise acts on that block. An aimed
 * entity is launched straight up while sneaking, or otherwise turned to face the opposite way. An
 * aimed door is opened or closed through toggleDoor, and any other block is rotated a quarter turn
 * clockwise when that changes its state. onUseOnEntity and onUseOnBlock apply the same effects to
 * a target passed in directly, every path does nothing in the Room 10 dimension, and a successful
 * turn, door toggle or rotation marks the scissor discovered.
 */
package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.object.LostRoomObject;
import com.melvelio.thelostroom.room.RoomDefinitions;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * SCISSOR (LOOK-AT ENTITY)
 *
 * Entities — rotate 180°: flips yaw, previous yaw and head rotation.
 * Shift + look at entity — launches upward with Y = 2.5 (consistent regardless of ground).
 *
 * Blocks — rotate 90° clockwise.
 * Doors — open/close instead of rotate.
 *
 * Room 10: nothing.
 */
public class ScissorItem extends Item implements LostRoomObject {

    /**
     * Shared by every instance and returned unchanged by getCanonicalSpawn.
     */
    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            new BlockPos(-5, 65, 16), CanonicalSpawn.Type.CONTAINER, 1);

    public ScissorItem() {
        // Stacks are capped at one item.
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        // Undiscovered stacks get no extra tooltip lines; both lines appear together once the
        // stack is discovered.
        if (DiscoveryManager.isDiscovered(stack)) {
            tooltip.add(Component.m_237113_("Rotates entities and blocks. Opens/closes doors at range.")
                    .m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237113_("Offhand: +15 block reach.")
                    .m_130940_(ChatFormatting.GRAY));
        }
    }

    /**
     * Left empty, so hitting with the scissor adds nothing to the hurt event.
     */
    @Override
    public void onHitEntity(Player attacker, LivingEntity target, ServerLevel level,
                            LivingHurtEvent event) {}

    @Override
    public void onHitBlock(Player attacker, BlockPos pos, Direction face, ServerLevel level) {}

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(
            Level level, Player player, InteractionHand hand) {

        // Off-hand use passes, so the item does nothing from that hand.
        if (hand != InteractionHand.MAIN_HAND)
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        // The client reports success without acting, so every change below runs only on the
        // server, which is why the level can be cast to ServerLevel afterwards.
        if (level.f_46443_)
            return InteractionResultHolder.m_19090_(player.m_21120_(hand));
        // Inside Room 10 the use passes and nothing happens.
        if (RoomDefinitions.ROOM_10_DIMENSION.equals(level.m_46472_()))
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));

        ServerLevel serverLevel = (ServerLevel) level;

        Vec3 eyePos = player.m_146892_();
        Vec3 lookVec = player.m_20154_();
        // The ray end and the search box both reach 20 blocks along the look direction. The block
        // pick below uses the same 20.
        Vec3 endVec = eyePos.m_82549_(lookVec.m_82490_(20.0));
        // The player's box is stretched 20 blocks along the look vector and grown by 1 on every
        // side, which bounds the entities the search will test against the ray.
        AABB searchBox = player.m_20191_().m_82369_(lookVec.m_82490_(20.0)).m_82400_(1.0);

        // The block pick comes first: the last argument of the entity search is its squared
        // distance (400, 20 squared, when it hits nothing), so no entity behind the aimed block
        // is found. The filter excludes the user and any non-living entity.
        HitResult blockHit = player.m_19907_(20.0, 0.0F, false);
        // Returns null when no living entity crosses the ray closer than the block hit. For
        // example, a wall 5 blocks away gives a limit of 25, so a mob 7 blocks out is ignored.
        EntityHitResult entityHit = ProjectileUtil.m_37287_(
                player, eyePos, endVec, searchBox,
                e -> e instanceof LivingEntity && !e.equals(player),
                blockHit.m_82450_().m_82557_(eyePos));

        // An entity hit wins over the block hit, and the pattern check binds it as a LivingEntity.
        if (entityHit != null && entityHit.m_82443_() instanceof LivingEntity target) {
            if (player.m_6144_()) {
                // Consistent launch physics regardless of ground.
                Vec3 current = target.m_20184_();
                // Horizontal motion is kept and only the vertical speed is replaced. For example,
                // a target moving (0.2, -0.5, 0) ends with (0.2, 2.5, 0).
                target.m_20334_(current.f_82479_, 2.5, current.f_82481_);
                // Flags the entity so the changed motion is sent to clients.
                target.f_19864_ = true;
                // A launch never marks the scissor discovered; only the turn below does.
                serverLevel.m_5594_(null, target.m_20183_(),
                        SoundEvents.f_12312_, SoundSource.PLAYERS, 1.0F, 0.8F);
            } else {
                // Adds 180 degrees to body yaw, so 30 becomes 210. Setting the previous yaw to the
                // new value stops the turn from being drawn as a spin, and the head yaw is shifted
                // by the same amount.
                target.m_146922_(target.m_146908_() + 180.0F);
                target.f_19859_ = target.m_146908_();
                target.m_5616_(target.m_6080_() + 180.0F);

                serverLevel.m_5594_(null, target.m_20183_(),
                        SoundEvents.f_12017_, SoundSource.PLAYERS, 1.0F, 1.0F);

                // Discovery is checked against the held stack, so it is applied only the first
                // time.
                if (!DiscoveryManager.isDiscovered(player.m_21120_(hand))) {
                    DiscoveryManager.findAndDiscover(player, ModItems.SCISSOR.get());
                }
            }
            // Success is returned for either entity action, and the block hit is ignored once an
            // entity was found.
            return InteractionResultHolder.m_19090_(player.m_21120_(hand));
        }

        // A miss reports a type other than BLOCK, so this branch is skipped and the use passes.
        if (blockHit.m_6662_() == HitResult.Type.BLOCK
                && blockHit instanceof BlockHitResult bhr) {
            BlockPos pos = bhr.m_82425_();
            BlockState state = level.m_8055_(pos);

            // Doors are opened or closed rather than rotated.
            if (state.m_60734_() instanceof DoorBlock) {
                toggleDoor(player, serverLevel, state, pos);
                if (!DiscoveryManager.isDiscovered(player.m_21120_(hand))) {
                    DiscoveryManager.findAndDiscover(player, ModItems.SCISSOR.get());
                }
                return InteractionResultHolder.m_19090_(player.m_21120_(hand));
            }

            // rotate returns the same state for blocks with nothing to turn, so the identity check
            // below tells whether anything would change.
            BlockState rotated = state.m_60717_(Rotation.CLOCKWISE_90);
            if (rotated != state) {
                // Flag 3 updates neighbours and sends the change to clients.
                level.m_7731_(pos, rotated, 3);
                serverLevel.m_5594_(null, pos, SoundEvents.f_12017_, SoundSource.BLOCKS, 1.0F, 1.2F);
                if (!DiscoveryManager.isDiscovered(player.m_21120_(hand))) {
                    DiscoveryManager.findAndDiscover(player, ModItems.SCISSOR.get());
                }
                return InteractionResultHolder.m_19090_(player.m_21120_(hand));
            }
        }

        // Reached when nothing was hit or the aimed block cannot rotate.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /**
     * Applies the same two entity effects as the right-click path to a given target. It returns
     * false only in Room 10 and true otherwise, including after a launch. Room 10 is read from the
     * player's own level rather than the level argument, and discovery is checked on the main-hand
     * stack.
     */
    @Override
    public boolean onUseOnEntity(Player player, LivingEntity target, ServerLevel level) {
        if (RoomDefinitions.ROOM_10_DIMENSION.equals(player.m_9236_().m_46472_())) return false;
        if (player.m_6144_()) {
            Vec3 current = target.m_20184_();
            target.m_20334_(current.f_82479_, 2.5, current.f_82481_);
            target.f_19864_ = true;
            level.m_5594_(null, target.m_20183_(),
                    SoundEvents.f_12312_, SoundSource.PLAYERS, 1.0F, 0.8F);
        } else {
            target.m_146922_(target.m_146908_() + 180.0F);
            target.f_19859_ = target.m_146908_();
            target.m_5616_(target.m_6080_() + 180.0F);
            level.m_5594_(null, target.m_20183_(),
                    SoundEvents.f_12017_, SoundSource.PLAYERS, 1.0F, 1.0F);
            if (!DiscoveryManager.isDiscovered(player.m_21205_())) {
                DiscoveryManager.findAndDiscover(player, ModItems.SCISSOR.get());
            }
        }
        return true;
    }

    /**
     * Applies the same door and rotation handling as the right-click path to a given block. It
     * returns false in Room 10 or when rotating leaves the state unchanged, and true when a door
     * toggles or a block turns.
     */
    @Override
    public boolean onUseOnBlock(Player player, BlockPos pos, Direction face, ServerLevel level) {
        if (RoomDefinitions.ROOM_10_DIMENSION.equals(player.m_9236_().m_46472_())) return false;
        BlockState state = level.m_8055_(pos);

        if (state.m_60734_() instanceof DoorBlock) {
            toggleDoor(player, level, state, pos);
            if (!DiscoveryManager.isDiscovered(player.m_21205_())) {
                DiscoveryManager.findAndDiscover(player, ModItems.SCISSOR.get());
            }
            return true;
        }

        BlockState rotated = state.m_60717_(Rotation.CLOCKWISE_90);
        if (rotated == state) return false;
        level.m_7731_(pos, rotated, 3);
        level.m_5594_(null, pos, SoundEvents.f_12017_, SoundSource.BLOCKS, 1.0F, 1.2F);
        if (!DiscoveryManager.isDiscovered(player.m_21205_())) {
            DiscoveryManager.findAndDiscover(player, ModItems.SCISSOR.get());
        }
        return true;
    }

    /**
     * Opens or closes a door, taking the new open value from its lower half. For example, given
     * the upper half at y 65, the lower half at y 64 is read and its open value flipped, and that
     * same value is written to y 65 when a door sits there.
     */
    private static void toggleDoor(Player player, ServerLevel level, BlockState state, BlockPos pos) {
        BlockPos lowerPos = state.m_61138_(DoorBlock.f_52730_)
                && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER
                ? pos.m_7495_() : pos;
        BlockState lowerState = level.m_8055_(lowerPos);
        // The state is re-read at the lower position rather than reusing the aimed state, which
        // may belong to the upper half.
        boolean nowOpen = !lowerState.m_61143_(DoorBlock.f_52727_);
        // Flag 10 sends the change to clients and redraws at once, but it leaves out the
        // neighbour-update bit.
        level.m_7731_(lowerPos, lowerState.m_61124_(DoorBlock.f_52727_, nowOpen), 10);
        BlockState upperState = level.m_8055_(lowerPos.m_7494_());
        // The upper half is written only when the block above is a door.
        if (upperState.m_60734_() instanceof DoorBlock) {
            level.m_7731_(lowerPos.m_7494_(), upperState.m_61124_(DoorBlock.f_52727_, nowOpen), 10);
        }
        // The sound plays at the lower half, using one event for opening and another for closing.
        level.m_5594_(null, lowerPos,
                nowOpen ? SoundEvents.f_12627_ : SoundEvents.f_12626_,
                SoundSource.BLOCKS, 1.0F, 1.0F);
    }
}
