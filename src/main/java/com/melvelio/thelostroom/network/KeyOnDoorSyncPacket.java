/*
 * Server-to-client update of whether the door at a position holds a key.
 * NetworkHelper.syncKeyOnDoor builds and sends it, and the client stores the flag in
 * ClientDoorKeyCache.
 */
package com.melvelio.thelostroom.network;

import com.melvelio.thelostroom.client.ClientDoorKeyCache;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record KeyOnDoorSyncPacket(BlockPos doorPos, boolean hasKey) {

    public static void encode(KeyOnDoorSyncPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.doorPos());
        buf.writeBoolean(packet.hasKey());
    }

    public static KeyOnDoorSyncPacket decode(FriendlyByteBuf buf) {
        return new KeyOnDoorSyncPacket(buf.m_130135_(), buf.readBoolean());
    }

    public static void handle(KeyOnDoorSyncPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The update is queued and wrapped in DistExecutor so that ClientDoorKeyCache is only
        // touched on the client distribution.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientDoorKeyCache.update(packet.doorPos(), packet.hasKey())
        ));
        ctx.setPacketHandled(true);
    }
}
