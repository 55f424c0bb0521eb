/*
 * Sends a living entity high above a fixed point next to the motel origin in the overworld.
 * Hitting an entity with the ticket teleports it at once, while boarding yourself takes two
 * sneak-uses in the main hand within 100 ticks, tracked per player in SELF_TP_PENDING.
 * teleportEntity gets the origin from MotelData.ensurePlaced, plays the departure effects, adds
 * the target's UUID to NO_FALL_DAMAGE and then moves it.
 */
package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.data.MotelData;
import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.init.ModSounds;
import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.object.LostRoomObject;
import com.melvelio.thelostroom.room.RoomDefinitions;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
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

public class BusTicketItem extends Item implements LostRoomObject {

    private static final CanonicalSpawn SPAWN =
            new CanonicalSpawn(new BlockPos(-7, 65, 15), CanonicalSpawn.Type.CONTAINER, 0);

    // Entities whose next fall damage should be cancelled after boarding
    public static final Set<UUID> NO_FALL_DAMAGE = Collections.synchronizedSet(new HashSet<>());

    public BusTicketItem() {
        super(new Properties().m_41487_(1));
    }

    @Override public CanonicalSpawn getCanonicalSpawn() { return SPAWN; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The line shows only after a self-boarding, the one path that calls
        // DiscoveryManager.discover; hitting an entity does not discover the ticket.
        if (DiscoveryManager.isDiscovered(stack))
            tooltip.add(Component.m_237113_("Boards you to a distant destination.").m_130940_(ChatFormatting.GRAY));
    }

    @Override public void onHitEntity(Player attacker, LivingEntity target, ServerLevel level, LivingHurtEvent event) {
        // Any entity that is hit is teleported, with no double-use step and no discovery.
        teleportEntity(target, level);
    }

    @Override public void onHitBlock(Player attacker, BlockPos pos, Direction face, ServerLevel level) {}

    // Sneak+Right-click: double-click to board yourself.
    private static final Map<UUID, Long> SELF_TP_PENDING = new HashMap<>();
    /**
     * The window in ticks between the two uses: a first use at tick 1000 lets a second use up to
     * tick 1100 board, while a use at 1101 starts the wait over.
     */
    private static final long SELF_TP_WINDOW = 100L;

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Off-hand uses pass, so only a ticket in the main hand can board.
        if (hand != InteractionHand.MAIN_HAND)
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        // When f_46443_ is set the use reports success without changing anything; all state lives
        // on the ServerLevel path.
        if (level.f_46443_)
            return InteractionResultHolder.m_19090_(player.m_21120_(hand));
        if (!player.m_6144_())
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        if (!(level instanceof ServerLevel serverLevel))
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        if (RoomDefinitions.ROOM_10_DIMENSION.equals(level.m_46472_()))
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));

        UUID id = player.m_20148_();
        long now = serverLevel.m_46467_();
        Long pending = SELF_TP_PENDING.get(id);

        // A second use inside the window boards and clears the entry. Otherwise the current time
        // is stored, so a late second use becomes a new first use.
        if (pending != null && (now - pending) <= SELF_TP_WINDOW) {
            SELF_TP_PENDING.remove(id);
            teleportEntity(player, serverLevel);
            DiscoveryManager.discover(player.m_21120_(hand));
        } else {
            SELF_TP_PENDING.put(id, now);
            player.m_5661_(Component.m_237113_("Use again to board.").m_130940_(ChatFormatting.YELLOW), true);
        }
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }

    /**
     * Returns quietly, before any particles, sound or fall-damage entry, if there is no overworld
     * or MotelData gives no origin.
     */
    private static void teleportEntity(LivingEntity target, ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
        if (overworld == null) return;
        MotelData motelData = MotelData.get(overworld);
        BlockPos origin = motelData.ensurePlaced(overworld);
        if (origin == null) return;

        // The target is (origin x + 15, 250, origin z + 12): an origin of (100, 64, 200) gives
        // (115, 250, 212).
        double destX = origin.m_123341_() + 15.0, destY = 250.0, destZ = origin.m_123343_() + 12.0;

        // Particles are centred at half the entity's m_20206_ height at its starting position, and
        // the sound plays there too.
        level.m_8767_(ParticleTypes.f_123759_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0,
                target.m_20189_(), 30, 0.4, 0.5, 0.4, 0.05);
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                ModSounds.BUS_TICKET.get(), SoundSource.PLAYERS, 1.0f, 1.0f);

        NO_FALL_DAMAGE.add(target.m_20148_());

        // Players are moved across dimensions with m_8999_ and keep their rotation. Other entities
        // only move by m_6021_ when they are already in the overworld; otherwise they stay where
        // they are.
        if (target instanceof ServerPlayer sp) {
            sp.m_8999_(overworld, destX, destY, destZ, sp.m_146908_(), sp.m_146909_());
        } else if (level.m_46472_().equals(Level.f_46428_)) {
            target.m_6021_(destX, destY, destZ);
        }
    }
}
