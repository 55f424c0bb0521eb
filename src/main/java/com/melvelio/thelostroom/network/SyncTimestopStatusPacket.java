/*
 * Tells clients that a player's timestop has started or ended. The packet carries only the
 * player's UUID and an active flag. On start the UUID is added to TimestopManager's active set,
 * and the grayscale post shader is loaded when the player is the local one. On end the UUID is
 * removed, the comb sound is stopped and COMB2 is played at the local player, and the shader is
 * removed only for the local player.
 */
package com.melvelio.thelostroom.network;

import com.melvelio.thelostroom.init.ModSounds;
import com.melvelio.thelostroom.timestop.TimestopManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncTimestopStatusPacket(UUID playerUuid, boolean active) {

    public static void encode(SyncTimestopStatusPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.playerUuid);
        buf.writeBoolean(pkt.active);
    }

    public static SyncTimestopStatusPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the UUID is read before the
        // boolean, matching encode's order.
        return new SyncTimestopStatusPacket(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(SyncTimestopStatusPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> handleClient(pkt)));
        c.setPacketHandled(true);
    }

    private static void handleClient(SyncTimestopStatusPacket pkt) {
        Minecraft mc = Minecraft.m_91087_();

        if (pkt.active) {
            // Timestop started
            TimestopManager.clientAddActive(pkt.playerUuid);

            // Apply grayscale shader if this is our own timestop
            if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(pkt.playerUuid)) {
                // Only a match with f_91074_ loads the shader. Another player's start only records
                // the UUID as active.
                mc.f_91063_.m_109128_(new ResourceLocation("thelostroom", "shaders/post/grayscale.json"));
            }
        } else {
            // Timestop ended
            TimestopManager.clientRemoveActive(pkt.playerUuid);

            // Stop the comb sound
            mc.m_91106_().m_120386_(new ResourceLocation("thelostroom", "comb"), SoundSource.PLAYERS);
            // Play the comb2 sound at the player
            if (mc.f_91074_ != null && mc.f_91073_ != null) {
                // COMB2 plays at f_91074_'s coordinates with volume and pitch 1.0. It is skipped
                // when f_91074_ or f_91073_ is null.
                mc.f_91073_.m_7785_(
                        mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
                        ModSounds.COMB2.get(), SoundSource.PLAYERS,
                        1.0f, 1.0f, false);
            }

            // Remove shader if it was ours
            if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(pkt.playerUuid)) {
                // This call is guarded by the same local-player check as the load above, so
                // another player's timestop ending leaves the local shader in place.
                mc.f_91063_.m_109086_();
            }
        }
    }
}
