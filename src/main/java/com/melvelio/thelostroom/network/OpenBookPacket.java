/*
 * Carries a single mainHand flag from server to client. On arrival the client queues
 * ClientEvents.openBookScreen with that flag, and it runs only on the client distribution.
 */
package com.melvelio.thelostroom.network;

import com.melvelio.thelostroom.client.ClientEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client packet that opens the mod's book screen on the client.
 */
public record OpenBookPacket(boolean mainHand) {
    public static void encode(OpenBookPacket pkt, FriendlyByteBuf buf) {
        // The payload is this one boolean, so decode must read exactly one boolean back.
        buf.writeBoolean(pkt.mainHand());
    }

    public static OpenBookPacket decode(FriendlyByteBuf buf) {
        return new OpenBookPacket(buf.readBoolean());
    }

    public static void handle(OpenBookPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientEvents.openBookScreen(pkt.mainHand())
        ));
        ctx.get().setPacketHandled(true);
    }
}
