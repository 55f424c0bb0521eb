/*
 * Opens a coin-flip screen on the using player's client. On the server, after the hand, ROOM_10
 * and cooldown checks, it reads from CoinFlipData whether this player is armed. It then sends that
 * flag in a CoinFlipOpenPacket over ModNetwork.CHANNEL to that player alone. This class never puts
 * the item on cooldown itself; it only refuses the use while the player's cooldown tracker lists
 * it.
 */
package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.coin.CoinFlipData;
import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.network.CoinFlipOpenPacket;
import com.melvelio.thelostroom.network.ModNetwork;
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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.network.PacketDistributor;

public class CoinItem extends Item implements LostRoomObject {

    private static final CanonicalSpawn SPAWN =
            new CanonicalSpawn(new BlockPos(2, 66, 13), CanonicalSpawn.Type.CONTAINER, 0);

    public static final int COOLDOWN_TICKS = 20;

    public CoinItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override public CanonicalSpawn getCanonicalSpawn() { return SPAWN; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Nothing in this class marks the coin discovered, so the line depends on discovery
        // happening through other code.
        if (DiscoveryManager.isDiscovered(stack))
            tooltip.add(Component.m_237113_("A wager against fate — win to save yourself, lose to go back.")
                    .m_130940_(ChatFormatting.GRAY));
    }

    /**
     * Hitting with the coin has no effect.
     */
    @Override public void onHitEntity(Player attacker, LivingEntity target, ServerLevel level, LivingHurtEvent event) {}

    @Override public void onHitBlock(Player attacker, BlockPos pos, Direction face, ServerLevel level) {}

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND)
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        // When f_46443_ is set the use reports success without sending anything; the packet only
        // goes out from the server.
        if (level.f_46443_)
            return InteractionResultHolder.m_19090_(player.m_21120_(hand));
        // In ROOM_10 the player gets a message and the use passes, so no screen opens.
        if (RoomDefinitions.ROOM_10_DIMENSION.equals(level.m_46472_())) {
            player.m_5661_(Component.m_237113_("The Coin has no power here.").m_130940_(ChatFormatting.GRAY), true);
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        }
        // While the cooldown tracker lists this item, the use fails and nothing is sent.
        if (player.m_36335_().m_41519_(this))
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        if (player instanceof ServerPlayer sp) {
            // CoinFlipData always comes from the server's m_129783_ level, so the same data is
            // consulted whichever dimension the use happens in.
            CoinFlipData data = CoinFlipData.get(((ServerLevel) level).m_7654_().m_129783_());
            boolean armed = data.isArmed(sp.m_20148_());
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new CoinFlipOpenPacket(armed));
            return InteractionResultHolder.m_19090_(player.m_21120_(hand));
        }
        // On the server, a player that is not a ServerPlayer gets a failed use.
        return InteractionResultHolder.m_19100_(player.m_21120_(hand));
    }
}
