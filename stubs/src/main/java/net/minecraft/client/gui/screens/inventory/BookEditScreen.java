// Stand-in for Minecraft's BookEditScreen: edits the pages of a writable book held in a hand;
// saving sends the pages to the server as a ServerboundEditBookPacket for that inventory slot.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundEditBookPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class BookEditScreen extends Screen {
    public static final int MAX_PAGES = 100;
    public static final int MAX_PAGE_CHARS = 1024;

    private final Player owner;
    private final InteractionHand hand;
    private final List<String> pages = new ArrayList<>();
    private int currentPage;
    private boolean modified;

    public BookEditScreen(Player owner, ItemStack book, InteractionHand hand) {
        super(Component.m_237119_());
        this.owner = owner;
        this.hand = hand;
        CompoundTag tag = book.m_41783_();
        if (tag != null && tag.m_128425_("pages", 9)) {
            ListTag list = tag.m_128437_("pages", 8);
            for (int i = 0; i < list.size() && i < MAX_PAGES; i++) pages.add(list.m_128778_(i));
        }
        if (pages.isEmpty()) pages.add("");
    }

    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237113_("Done"), b -> {
            save();
            m_7379_();
        }).m_252987_(f_96543_ / 2 - 100, 196, 200, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int left = (f_96543_ - 192) / 2;
        String pageLabel = "Page " + (currentPage + 1) + " of " + pages.size();
        graphics.m_280488_(f_96547_, pageLabel, left + 192 - 44 - f_96547_.width(pageLabel), 18, 0);
        graphics.m_280488_(f_96547_, pages.get(currentPage), left + 36, 32, 0);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** Host part: the pages as they stand. */
    public List<String> pages() {
        return List.copyOf(pages);
    }

    /** Host part: the page being edited (0-based). */
    public int currentPage() {
        return currentPage;
    }

    /** Host part (typing): appends to the current page while it stays within 1024 characters. */
    public void type(String text) {
        String page = pages.get(currentPage);
        StringBuilder sb = new StringBuilder(page);
        for (char c : text.toCharArray()) {
            if (c == '\u00a7' || (c < ' ' && c != '\n') || c == 127) continue;
            if (sb.length() >= MAX_PAGE_CHARS) break;
            sb.append(c);
        }
        if (!sb.toString().equals(page)) {
            pages.set(currentPage, sb.toString());
            modified = true;
        }
    }

    /** Host part (the next-page arrow): turns the page, adding a new one after the last (100 at most). */
    public void nextPage() {
        if (currentPage < pages.size() - 1) {
            currentPage++;
        } else if (pages.size() < MAX_PAGES) {
            pages.add("");
            currentPage++;
            modified = true;
        }
    }

    /**
     * Host part (vanilla saveChanges): when the pages changed, sends them (trailing empty pages cut)
     * with the book's slot: the selected hotbar slot for the main hand, 40 for the offhand.
     */
    public void save() {
        if (!modified) return;
        List<String> sent = new ArrayList<>(pages);
        while (sent.size() > 1 && sent.get(sent.size() - 1).isEmpty()) sent.remove(sent.size() - 1);
        int slot = hand == InteractionHand.MAIN_HAND ? owner.m_150109_().f_35977_ : 40;
        if (owner instanceof LocalPlayer local) {
            local.serverPlayer().f_8906_.m_6829_(new ServerboundEditBookPacket(slot, sent, Optional.empty()));
        }
        modified = false;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
