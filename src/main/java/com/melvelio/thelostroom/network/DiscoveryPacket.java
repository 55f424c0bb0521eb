package com.melvelio.thelostroom.network;

import com.melvelio.thelostroom.discovery.DiscoveryManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: notifies the client that a block has been discovered
 * for the first time by the connected player.
 *
 * <p>On the client, {@link #handle} passes the item id to
 * {@link DiscoveryManager#onClientBlockDiscover}.</p>
 */
public record DiscoveryPacket(ResourceLocation itemId) {

    /**
     * Writes the {@link ResourceLocation} of the discovered item into the network buffer.
     * Example: {@code minecraft:coal_ore}.
     */
    public static void encode(DiscoveryPacket pkt, FriendlyByteBuf buf) {
        // This must pair with the read in decode. Changing how the id is written means changing
        // the read too, or every later field shifts.
        buf.m_130085_(pkt.itemId());
    }

    /**
     * Reads the packet from the network buffer.
     */
    public static DiscoveryPacket decode(FriendlyByteBuf buf) {
        return new DiscoveryPacket(buf.m_130281_());
    }

    /**
     * Runs on the CLIENT when the packet arrives.
     *
     * <p>Uses the same {@code unsafeRunWhenOn(Dist.CLIENT)} pattern used
     * for all packets that must touch client-only code: the lambda is only
     * executed on the client side.</p>
     */
    public static void handle(DiscoveryPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the call off the network thread onto the client's main thread before
        // any client state is touched.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                DiscoveryManager.onClientBlockDiscover(pkt.itemId())
        ));
        ctx.get().setPacketHandled(true);
    }
}
