/*
 * Moves the client's copy of the frozen-entity state between server and client: encode flattens an
 * action plus a UUID-keyed map of saved entity data into the buffer, decode rebuilds the same
 * record, and handle schedules handleClient. handleClient turns each action into calls on
 * TimestopManager. REMOVE also searches the client level for each listed entity and passes its
 * saved velocity to m_20334_. Encode and decode must keep the same field order.
 */
package com.melvelio.thelostroom.network;

import com.melvelio.thelostroom.timestop.FrozenEntityData;
import com.melvelio.thelostroom.timestop.TimestopManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncFrozenEntitiesPacket(
        Action action,
        Map<UUID, FrozenEntityData> data
) {
    public enum Action {
        ADD, REMOVE, REPLACE, CLEAR
    }

    // ═══════════════════════════════════════════
    //  ENCODE
    // ═══════════════════════════════════════════

    public static void encode(SyncFrozenEntitiesPacket pkt, FriendlyByteBuf buf) {
        // The layout is the action ordinal, then the entry count, then for each entry its key,
        // three position doubles, four rotation floats, three velocity doubles, the fall distance
        // and the ground flag. Decode reads in exactly this order, so adding or moving a field
        // means changing both methods together.
        buf.m_130130_(pkt.action.ordinal());
        buf.m_130130_(pkt.data.size());
        for (var entry : pkt.data.entrySet()) {
            buf.m_130077_(entry.getKey());
            FrozenEntityData d = entry.getValue();
            buf.writeDouble(d.savedX);
            buf.writeDouble(d.savedY);
            buf.writeDouble(d.savedZ);
            buf.writeFloat(d.savedYRot);
            buf.writeFloat(d.savedXRot);
            buf.writeFloat(d.savedYBodyRot);
            buf.writeFloat(d.savedYHeadRot);
            buf.writeDouble(d.savedVelocityX);
            buf.writeDouble(d.savedVelocityY);
            buf.writeDouble(d.savedVelocityZ);
            buf.writeFloat(d.savedFallDistance);
            buf.writeBoolean(d.savedOnGround);
        }
    }

    // ═══════════════════════════════════════════
    //  DECODE
    // ═══════════════════════════════════════════

    public static SyncFrozenEntitiesPacket decode(FriendlyByteBuf buf) {
        // The ordinal indexes Action.values(), so reordering or inserting enum constants changes
        // what old packets mean. An index outside 0–3 throws here.
        Action action = Action.values()[buf.m_130242_()];
        int count = buf.m_130242_();
        Map<UUID, FrozenEntityData> map = new HashMap<>();
        for (int i = 0; i < count; i++) {
            UUID uuid = buf.m_130259_();
            double x = buf.readDouble(), y = buf.readDouble(), z = buf.readDouble();
            float yRot = buf.readFloat(), xRot = buf.readFloat();
            float yBody = buf.readFloat(), yHead = buf.readFloat();
            double vx = buf.readDouble(), vy = buf.readDouble(), vz = buf.readDouble();
            float fall = buf.readFloat();
            boolean onGround = buf.readBoolean();
            // Only the written fields travel, so every decoded entry gets a fresh empty HashMap as
            // its last argument. A repeated key keeps only the last entry read.
            map.put(uuid, new FrozenEntityData(uuid, x, y, z, yRot, xRot,
                    yBody, yHead, vx, vy, vz, fall, onGround, new HashMap<>()));
        }
        return new SyncFrozenEntitiesPacket(action, map);
    }

    // ═══════════════════════════════════════════
    //  HANDLE — Client sync logic
    // ═══════════════════════════════════════════

    public static void handle(SyncFrozenEntitiesPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // enqueueWork runs the update on the main thread, and DistExecutor calls handleClient only
        // on the client distribution, so a dedicated server never runs the client-only code it
        // references.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> handleClient(pkt)));
        c.setPacketHandled(true);
    }

    private static void handleClient(SyncFrozenEntitiesPacket pkt) {
        switch (pkt.action) {
            case ADD -> {
                // Add newly frozen entities
                for (var entry : pkt.data.entrySet()) {
                    TimestopManager.clientAddFrozen(entry.getKey(), entry.getValue());
                }
            }
            case REMOVE -> {
                // Unfreeze and restore velocity on client
                ClientLevel level = Minecraft.m_91087_().f_91073_;
                for (var entry : pkt.data.entrySet()) {
                    // The UUID leaves the client frozen set even when no level is loaded. Only the
                    // velocity step below needs the level.
                    TimestopManager.clientRemoveFrozen(entry.getKey());

                    if (level != null) {
                        // This is a linear scan of m_104735_ for each entry that stops at the
                        // first entity whose m_20148_ value equals the key. An entity that is not
                        // found gets no velocity, and no error is raised.
                        for (Entity e : level.m_104735_()) {
                            if (e.m_20148_().equals(entry.getKey())) {
                                FrozenEntityData d = entry.getValue();
                                e.m_20334_(d.savedVelocityX, d.savedVelocityY, d.savedVelocityZ);
                                break;
                            }
                        }
                    }
                }
            }
            case REPLACE -> {
                // Full sync — all frozen entities
                TimestopManager.clientReplaceFrozen(pkt.data);
            }
            case CLEAR -> {
                TimestopManager.clientClearFrozen();
            }
        }
    }
}
