/*
 * Defines a single item whose main-hand action, on the server and outside the room 10 dimension,
 * passes the player, level, a radius and a duration to TimestopManager.activate. After that it
 * plays the COMB sound, marks the held stack as discovered and shows a status message. Its tooltip
 * line stays hidden until DiscoveryManager reports the stack as discovered, and activating the
 * item is one path that does that. The two LostRoomObject hit hooks do nothing, and
 * getCanonicalSpawn returns a fixed CONTAINER spawn.
 */
package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.init.ModSounds;
import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.object.LostRoomObject;
import com.melvelio.thelostroom.room.RoomDefinitions;
import com.melvelio.thelostroom.timestop.TimestopManager;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class CombItem extends Item implements LostRoomObject {
    /**
     * Right-click to freeze time in a radius for 10 seconds.
     */

    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            new BlockPos(2, 65, 13),
            CanonicalSpawn.Type.CONTAINER, 0);

    /**
     * 200 ticks is 10 seconds at Minecraft's 20 ticks per second, which is the duration named in
     * the class comment.
     */
    private static final int DURATION_TICKS = 200;
    /**
     * Handed unchanged to TimestopManager.activate, which decides how the radius is applied.
     */
    private static final double FREEZE_RADIUS = 30.0;

    public CombItem() {
        super(new Properties().m_41487_(1));
    }

    @Override
    public CanonicalSpawn getCanonicalSpawn() { return SPAWN; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The description line is only added for stacks that DiscoveryManager already reports as
        // discovered. Undiscovered stacks get no extra line.
        if (DiscoveryManager.isDiscovered(stack)) {
            tooltip.add(Component.m_237113_("Stops time around you.").m_130940_(ChatFormatting.GRAY));
        }
    }

    /**
     * Both hit hooks are empty, so striking entities or blocks with this item adds no effect.
     */
    @Override public void onHitEntity(Player attacker, LivingEntity target, ServerLevel level, LivingHurtEvent event) {}
    @Override public void onHitBlock(Player attacker, BlockPos pos, Direction face, ServerLevel level) {}

    /**
     * The checks run in a fixed order: off-hand use, the f_46443_ flag, then the room 10
     * dimension. Only after all three pass do the time stop, sound, discovery and message happen.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        // The code below casts level and player to their server types, so it only runs when
        // f_46443_ is false.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(player.m_21120_(hand));

        // Inside RoomDefinitions.ROOM_10_DIMENSION the item gives the same m_19098_ result as
        // off-hand use, so nothing is activated or discovered there.
        if (RoomDefinitions.ROOM_10_DIMENSION.equals(level.m_46472_())) {
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        }

        // Freeze time around the player
        TimestopManager.activate((ServerPlayer) player, (ServerLevel) level, FREEZE_RADIUS, DURATION_TICKS);

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.COMB.get(), SoundSource.PLAYERS, 1.0f, 1.0f);

        // Discovery is recorded on the main-hand stack only after activation, which is what lets
        // m_7373_ show its tooltip line.
        DiscoveryManager.discover(player.m_21120_(hand));
        player.m_5661_(
                Component.m_237113_("Time stops...").m_130940_(ChatFormatting.AQUA), true);
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }
}
