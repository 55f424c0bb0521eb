package com.melvelio.thelostroom.network;

import com.melvelio.thelostroom.client.CoinFlipScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: tells the client to open the coin flip selection screen.
 *
 * <p>{@code armed} tells the screen which mode to display (rewind OFF/ON)
 * so the player knows the current state before making their choice.</p>
 */
public record CoinFlipOpenPacket(boolean armed) {

    public static void encode(CoinFlipOpenPacket pkt, FriendlyByteBuf buf) {
        // Encode and decode each carry one boolean and must stay paired.
        buf.writeBoolean(pkt.armed());
    }

    public static CoinFlipOpenPacket decode(FriendlyByteBuf buf) {
        return new CoinFlipOpenPacket(buf.readBoolean());
    }


    /**
     * Runs on the CLIENT when the packet arrives — opens the
     * {@link CoinFlipScreen} with the armed/unarmed mode determined by the server.
     */
    public static void handle(CoinFlipOpenPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor keeps the client-only screen class out of reach on a dedicated server. The
        // double supplier delays touching it until the client side is confirmed.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                CoinFlipScreen.open(pkt.armed())
        ));
        ctx.get().setPacketHandled(true);
    }
}
