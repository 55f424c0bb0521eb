/*
 * Sends the client the server's top doors, whether random destinations exist, and an optional
 * entry door position. The client handler then opens DoorSelectionScreen with the decoded packet.
 * encode and decode must keep the same field order.
 */
package com.melvelio.thelostroom.network;

import com.melvelio.thelostroom.client.DoorSelectionScreen;
import com.melvelio.thelostroom.data.DoorEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: invia i top doors al player e apre la GUI.
 */
public record OpenDoorSelectionPacket(
        List<DoorEntry> topDoors,
        boolean hasRandomDoors,
        BlockPos entryDoorPos
) {
    public static void encode(OpenDoorSelectionPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.topDoors().size());
        // The list length is written first so decode knows how many DoorEntry records to read.
        // Each entry is sent as its save() result and rebuilt with DoorEntry.load.
        for (DoorEntry e : pkt.topDoors()) buf.m_130079_(e.save());
        buf.writeBoolean(pkt.hasRandomDoors());
        // A null entryDoorPos cannot be written directly, so BlockPos.f_121853_ is written in its
        // place and the next flag records whether a real position was sent. For example, null
        // encodes as f_121853_ then false, and decode turns that back into null.
        buf.m_130064_(pkt.entryDoorPos() != null ? pkt.entryDoorPos() : BlockPos.f_121853_);
        buf.writeBoolean(pkt.entryDoorPos() != null);
    }

    public static OpenDoorSelectionPacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        List<DoorEntry> doors = new ArrayList<>(size);
        for (int i = 0; i < size; i++) doors.add(DoorEntry.load(buf.m_130260_()));
        boolean hasRandom = buf.readBoolean();
        BlockPos entry = buf.m_130135_();
        boolean hasEntry = buf.readBoolean();
        return new OpenDoorSelectionPacket(doors, hasRandom, hasEntry ? entry : null);
    }

    public static void handle(OpenDoorSelectionPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> DoorSelectionScreen.open(pkt)
        ));
        ctx.get().setPacketHandled(true);
    }
}
