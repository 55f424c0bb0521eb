/*
 * Sends door key-state updates from the server, one KeyOnDoorSyncPacket per qualifying player,
 * over ModNetwork.CHANNEL.
 */
package com.melvelio.thelostroom.network;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public final class NetworkHelper {

    private NetworkHelper() {}

    public static void syncKeyOnDoor(ServerLevel level, BlockPos doorPos, boolean hasKey) {
        KeyOnDoorSyncPacket packet = new KeyOnDoorSyncPacket(doorPos, hasKey);
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            // A player qualifies only if m_9236_() is this exact level object and m_123331_ to
            // doorPos is at most 64 * 64 = 4096. One packet instance is shared by all recipients.
            if (player.m_9236_() == level && player.m_20183_().m_123331_(doorPos) <= 64 * 64) {
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
            }
        }
    }
}
