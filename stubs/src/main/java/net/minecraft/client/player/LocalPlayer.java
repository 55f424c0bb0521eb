// Stand-in for Minecraft's LocalPlayer: the player of the client. In single-player it shares the
// server player's inventory and follows its position.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.m_36316_());
        this.serverPlayer = serverPlayer;
        this.uuid = serverPlayer.m_20148_();
        m_7678_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(),
                serverPlayer.m_146908_(), serverPlayer.m_146909_());
    }

    /** Host part: the server's player this client player stands for. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /** getInventory: the server player's own inventory (single-player shares it). */
    @Override
    public Inventory m_150109_() {
        return serverPlayer.m_150109_();
    }

    /** getItemInHand: the selected hotbar slot, or the offhand slot (40). */
    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        Inventory inventory = m_150109_();
        return inventory.m_8020_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : 40);
    }
}
