/*
 * Carries the player's door choice from client to server: a Type, a door index and three
 * coordinates. All five fields are serialized whatever the Type. On the server the handler
 * resolves the sender inside queued work and passes the whole packet to
 * ExitPortalManager.handleSelection.
 */
package com.melvelio.thelostroom.network;

import com.melvelio.thelostroom.room.ExitPortalManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: the player confirmed their destination choice in {@code DoorSelectionScreen}.
 */
public record DoorSelectionPacket(DoorSelectionPacket.Type type, int doorIndex, int x, int y, int z) {

    public enum Type {
        TOP_DOOR,   // player exits through one of the top doors
        RANDOM,     // player picks a random destination
        COORDS      // player teleports to specific coordinates
    }

    /**
     * The write order here is the wire format. decode reads type, doorIndex, x, y, z in this exact
     * sequence, so changing one method without the other shifts every later field.
     */
    public static void encode(DoorSelectionPacket pkt, FriendlyByteBuf buf) {
        buf.m_130068_(pkt.type());
        buf.m_130130_(pkt.doorIndex());
        buf.writeInt(pkt.x());
        buf.writeInt(pkt.y());
        buf.writeInt(pkt.z());
    }

    public static DoorSelectionPacket decode(FriendlyByteBuf buf) {
        Type type    = buf.m_130066_(Type.class);
        int doorIdx  = buf.m_130242_();
        int x        = buf.readInt();
        int y        = buf.readInt();
        int z        = buf.readInt();
        return new DoorSelectionPacket(type, doorIdx, x, y, z);
    }

    public static void handle(DoorSelectionPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // If the sender is null, the choice is ignored, but the packet is still marked
            // handled.
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                ExitPortalManager.handleSelection(player, pkt);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
