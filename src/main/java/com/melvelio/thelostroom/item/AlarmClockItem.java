/*
 * Turns a 3×3 patch of blocks around a clicked face into their smelting results after a countdown.
 * onUseOnBlock checks the player's cooldown and that at least one block in the patch has a
 * smelting result, then stores a PendingSmelt for that player. tick expects to run once per server
 * tick, because its second markers only appear when the remaining time lands exactly on a multiple
 * of 20. When a smelt expires, tick calls executeSmelt and starts the cooldown. The pre-check and
 * the smelt share perpendicularAxes and getSmeltingResult, so they agree on which blocks qualify.
 */
package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.object.LostRoomObject;
import com.melvelio.thelostroom.room.RoomDefinitions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class AlarmClockItem extends Item implements LostRoomObject {

    /**
     * A container spawn at (-7, 65, 15) with 1 as its last argument; BusTicketItem uses the same
     * position with 0.
     */
    private static final CanonicalSpawn SPAWN =
            new CanonicalSpawn(new BlockPos(-7, 65, 15), CanonicalSpawn.Type.CONTAINER, 1);

    private static final long COUNTDOWN_TICKS = 100;  // 5 seconds
    private static final long COOLDOWN_TICKS  = 300;  // 15 seconds

    // Pending smelts keyed by player UUID — new use resets the countdown
    private record PendingSmelt(BlockPos pos, Direction face, ServerLevel level, long expiryTick) {}
    /**
     * Shared by all players and holding at most one smelt per UUID, an entry lasts until tick
     * removes it at expiry or finds its player gone.
     */
    private static final Map<UUID, PendingSmelt> PENDING   = new HashMap<>();
    /**
     * Holds the tick at which each player's cooldown ends. Entries are never removed; an old one
     * just compares below the current time.
     */
    private static final Map<UUID, Long>         COOLDOWNS = new HashMap<>();

    public AlarmClockItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The description only appears once the stack is discovered, and executeSmelt triggers
        // discovery after the first smelt that changes a block.
        if (DiscoveryManager.isDiscovered(stack))
            tooltip.add(Component.m_237113_("Smelts blocks in a 3×3 area after a 5-second countdown.")
                    .m_130940_(ChatFormatting.GRAY));
    }

    @Override public CanonicalSpawn getCanonicalSpawn() { return SPAWN; }

    @Override public void onHitEntity(Player attacker, LivingEntity target, ServerLevel level, LivingHurtEvent event) {}

    @Override public void onHitBlock(Player attacker, BlockPos pos, Direction face, ServerLevel level) {}

    @Override
    public boolean onUseOnBlock(Player player, BlockPos pos, Direction face, ServerLevel level) {
        // Returning false in the ROOM_10 dimension leaves the use unhandled, so nothing is
        // scheduled there.
        if (RoomDefinitions.ROOM_10_DIMENSION.equals(player.m_9236_().m_46472_())) return false;
        UUID uid  = player.m_20148_();
        long now  = level.m_46467_();

        Long cooldownEnd = COOLDOWNS.get(uid);
        if (cooldownEnd != null && now < cooldownEnd) {
            // Rounds the remaining ticks up to whole seconds: 21 ticks left gives (21 + 19) / 20 =
            // 2, and 20 ticks gives 1, so a blocked use never shows 0s.
            long secs = (cooldownEnd - now + 19) / 20;
            player.m_5661_(Component.m_237113_("Alarm Clock: " + secs + "s cooldown").m_130940_(ChatFormatting.RED), true);
            return true;
        }

        // Require at least one smeltable block in the area
        Direction[] axes = perpendicularAxes(face);
        boolean hasSomethingToSmelt = false;
        outer:
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                BlockPos target = pos.m_5484_(axes[0], i).m_5484_(axes[1], j);
                BlockState state = level.m_8055_(target);
                if (!state.m_60795_() && getSmeltingResult(level, state).isPresent()) {
                    hasSomethingToSmelt = true;
                    break outer;
                }
            }
        }
        // With nothing to smelt, the use still counts as handled, but no countdown or cooldown
        // starts.
        if (!hasSomethingToSmelt) return true;

        // Cancel any existing pending and start a fresh countdown
        PENDING.remove(uid);
        // A use during a running countdown pushes the expiry out to now plus 100 ticks again.
        PENDING.put(uid, new PendingSmelt(pos, face, level, now + COUNTDOWN_TICKS));

        player.m_5661_(Component.m_237113_("Alarm Clock: 5s").m_130940_(ChatFormatting.YELLOW), true);
        return true;
    }

    public static void tick(MinecraftServer server) {
        long now = server.m_129783_().m_46467_();
        Iterator<Map.Entry<UUID, PendingSmelt>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, PendingSmelt> entry = it.next();
            UUID uid = entry.getKey();
            PendingSmelt pending = entry.getValue();
            long remaining = pending.expiryTick() - now;

            ServerPlayer player = server.m_6846_().m_11259_(uid);
            if (remaining <= 0) {
                it.remove();
                if (player != null) {
                    executeSmelt(player, pending.pos(), pending.face(), pending.level());
                    // The cooldown starts when the smelt runs, even if no block qualified any
                    // more.
                    COOLDOWNS.put(uid, now + COOLDOWN_TICKS);
                    player.m_5661_(Component.m_237119_(), true);  // clear
                }
            } else if (player != null) {
                // With a 100-tick countdown this fires at 80, 60, 40 and 20 ticks left, showing
                // 4s, 3s, 2s and 1s after the 5s sent by onUseOnBlock. The < COUNTDOWN_TICKS test
                // keeps 5s from repeating.
                if (remaining % 20 == 0 && remaining < COUNTDOWN_TICKS) {
                    long secs = remaining / 20;
                    player.m_5661_(Component.m_237113_("Alarm Clock: " + secs + "s").m_130940_(ChatFormatting.YELLOW), true);
                }
            } else {
                // A pending smelt whose player is not in the player list is dropped without
                // smelting or cooldown, just as in the expiry branch.
                it.remove();
            }
        }
    }

    /**
     * Scans the same 3×3 square again, since blocks may have changed during the countdown, and
     * replaces each block that still qualifies with a drop of its smelted stack at the block's
     * centre.
     */
    private static void executeSmelt(ServerPlayer player, BlockPos pos, Direction face, ServerLevel level) {
        Direction[] axes = perpendicularAxes(face);
        boolean any = false;
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                BlockPos target = pos.m_5484_(axes[0], i).m_5484_(axes[1], j);
                BlockState state = level.m_8055_(target);
                if (state.m_60795_()) continue;
                Optional<ItemStack> result = getSmeltingResult(level, state);
                if (result.isEmpty()) continue;

                level.m_7471_(target, false);
                level.m_8767_(ParticleTypes.f_123759_,
                        target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5,
                        10, 0.3, 0.3, 0.3, 0.0);
                // The pitch is 1.0 plus half a value drawn from the level's random source, so
                // neighbouring blocks sound slightly different.
                level.m_5594_(null, target, SoundEvents.f_12031_, SoundSource.BLOCKS,
                        0.5f, 1.0f + level.f_46441_.m_188501_() * 0.5f);

                ItemEntity drop = new ItemEntity(level,
                        target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5,
                        result.get());
                drop.m_32010_(20);
                level.m_7967_(drop);
                any = true;
            }
        }
        // Only a smelt that changed at least one block plays the closing sound and marks the alarm
        // clock discovered for this player.
        if (any) {
            level.m_5594_(null, pos, SoundEvents.f_11715_, SoundSource.BLOCKS, 1.0f, 1.0f);
            DiscoveryManager.findAndDiscover(player, ModItems.ALARM_CLOCK.get());
        }
    }

    /**
     * Blocks whose item is Items.f_41852_ return empty before any lookup. Otherwise the level's
     * recipe manager is asked for a RecipeType.f_44108_ recipe matching a one-slot container
     * holding the block's item, and a match is mapped to its result stack.
     */
    private static Optional<ItemStack> getSmeltingResult(ServerLevel level, BlockState state) {
        Item blockItem = state.m_60734_().m_5456_();
        if (blockItem == Items.f_41852_) return Optional.empty();
        return level.m_7465_()
                .m_44015_(RecipeType.f_44108_, new SimpleContainer(new ItemStack(blockItem)), level)
                .map(r -> r.m_8043_(level.m_9598_()).m_41777_());
    }

    /**
     * Picks two directions that span the plane of the clicked face: NORTH or SOUTH gives EAST and
     * UP, EAST or WEST gives NORTH and UP, and UP or DOWN gives EAST and SOUTH. All six cases are
     * listed, so the switch needs no default.
     */
    private static Direction[] perpendicularAxes(Direction face) {
        return switch (face) {
            case NORTH, SOUTH -> new Direction[]{Direction.EAST,  Direction.UP};
            case EAST,  WEST  -> new Direction[]{Direction.NORTH, Direction.UP};
            case UP,    DOWN  -> new Direction[]{Direction.EAST,  Direction.SOUTH};
        };
    }
}
