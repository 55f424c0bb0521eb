// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection on the server side; it
// keeps the packets sent to the client, moves the player on teleport packets and handles book edits.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundEditBookPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ServerGamePacketListenerImpl {
    private static final int MAX_PAGES = 100;
    private static final int MAX_PAGE_LENGTH = 1024;

    /** player */
    public ServerPlayer f_9743_;
    /** Host part: every packet sent to the client, in order. */
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    /** send */
    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
    }

    /** teleport(x, y, z, yRot, xRot, relative): sets the player's position and rotation. */
    public void m_9780_(double x, double y, double z, float yRot, float xRot, Set<RelativeMovement> relative) {
        if (relative.contains(RelativeMovement.X)) x += f_9743_.m_20185_();
        if (relative.contains(RelativeMovement.Y)) y += f_9743_.m_20186_();
        if (relative.contains(RelativeMovement.Z)) z += f_9743_.m_20189_();
        if (relative.contains(RelativeMovement.Y_ROT)) yRot += f_9743_.m_146908_();
        if (relative.contains(RelativeMovement.X_ROT)) xRot += f_9743_.m_146909_();
        f_9743_.m_7678_(x, y, z, yRot, xRot);
    }

    /**
     * handleEditBook: for a hotbar or offhand slot holding a writable book, its pages become the
     * packet's pages (at most 100; a page over 1024 characters is left out).
     */
    public void m_6829_(ServerboundEditBookPacket packet) {
        int slot = packet.m_134013_();
        if ((slot < 0 || slot > 8) && slot != 40) return;
        ItemStack stack = f_9743_.m_150109_().m_8020_(slot);
        Item writableBook = BuiltInRegistries.ITEM.m_7745_(new ResourceLocation("writable_book"));
        if (stack.m_41619_() || stack.m_41720_() != writableBook) return;
        ListTag pages = new ListTag();
        List<String> texts = packet.m_182755_();
        for (int i = 0; i < texts.size() && i < MAX_PAGES; i++) {
            String page = texts.get(i);
            if (page.length() <= MAX_PAGE_LENGTH) pages.add(StringTag.m_129297_(page));
        }
        stack.m_41700_("pages", pages);
    }
}
