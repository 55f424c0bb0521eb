// Stand-in for Minecraft's ServerboundEditBookPacket: a client's edited book pages (and title when signing).
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.protocol.Packet;

public class ServerboundEditBookPacket implements Packet<Object> {
    private final int slot;
    private final List<String> pages;
    private final Optional<String> title;

    public ServerboundEditBookPacket(int slot, List<String> pages, Optional<String> title) {
        this.slot = slot;
        this.pages = List.copyOf(pages);
        this.title = title;
    }

    /** getSlot: the inventory slot of the book (0-8 hotbar, 40 offhand) */
    public int m_134013_() {
        return slot;
    }

    /** getPages */
    public List<String> m_182755_() {
        return pages;
    }
}
