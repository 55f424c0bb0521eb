/*
 * Checks the book-and-quill object: right-clicking it opens the book editor, and the pages saved
 * there land on the held stack. Edit packets reach the object only in a hotbar slot, while vanilla
 * books are edited as usual. Holding the object long enough refills food. Stacks are inspected
 * through their pages tag.
 */
package com.melvelio.thelostroom;

import static com.melvelio.thelostroom.TestWorld.player;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melvelio.thelostroom.init.ModItems;

import host.Actions;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.screens.inventory.BookEditScreen;
import net.minecraft.network.protocol.game.ServerboundEditBookPacket;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BookAndQuillTest {
    @BeforeAll
    static void boot() {
        TestWorld.boot();
    }

    /**
     * String.valueOf turns a missing pages entry into "null", which the slot 9 check relies on.
     */
    private static String pages(ItemStack stack) {
        return String.valueOf(stack.m_41784_().m_128423_("pages"));
    }

    @Test
    void bookObjectOpensTheEditorAndSavedPagesLandOnIt() {
        player.m_150109_().f_35977_ = 0;
        ItemStack book = TestWorld.hold(ModItems.BOOK_AND_QUILL_OBJECT.get());
        Actions.rightClick(player);
        // Typing, turning a page and pressing Done send both pages to the server as one edit.
        BookEditScreen screen = (BookEditScreen) TestWorld.host.client.screen;
        screen.type("minecraft:pig");
        screen.nextPage();
        screen.type("second");
        screen.button("Done").press();
        assertEquals("[\"minecraft:pig\",\"second\"]", pages(book));
        assertEquals(ModItems.BOOK_AND_QUILL_OBJECT.get(), player.m_21205_().m_41720_());
    }

    @Test
    void editPacketLeavesOtherBooksToVanillaAndDropsOverlongPages() {
        player.m_150109_().f_35977_ = 0;
        ItemStack object = TestWorld.hold(ModItems.BOOK_AND_QUILL_OBJECT.get());
        ItemStack vanilla = new ItemStack(Items.WRITABLE_BOOK);
        player.m_8061_(EquipmentSlot.OFFHAND, vanilla);
        // Only the 1025-character page is dropped; "a" and "b" remain, in order.
        String overlong = "x".repeat(1025);
        player.f_8906_.m_6829_(new ServerboundEditBookPacket(0, List.of("a", overlong, "b"), Optional.empty()));
        // Slot 40 in the packet targets the offhand, where the vanilla book gets its page as
        // usual.
        player.f_8906_.m_6829_(new ServerboundEditBookPacket(40, List.of("v"), Optional.empty()));
        assertEquals("[\"a\",\"b\"]", pages(object));
        assertEquals("[\"v\"]", pages(vanilla));
        ItemStack outOfHotbar = new ItemStack(ModItems.BOOK_AND_QUILL_OBJECT.get());
        player.m_150109_().f_35974_.set(9, outOfHotbar);
        // Slot 9 is outside the hotbar, so the object there is not edited.
        player.f_8906_.m_6829_(new ServerboundEditBookPacket(9, List.of("c"), Optional.empty()));
        assertEquals("null", pages(outOfHotbar));
        player.m_150109_().f_35974_.set(9, ItemStack.f_41583_);
        player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
    }

    @Test
    void holdingTheBookForSixThousandTicksRefillsFood() {
        // Emptying all 36 slots and ticking 20 clears any earlier hold before the book goes into
        // slot 5.
        for (int i = 0; i < 36; i++) player.m_150109_().f_35974_.set(i, ItemStack.f_41583_);
        TestWorld.tick(20);
        player.m_150109_().f_35974_.set(5, new ItemStack(ModItems.BOOK_AND_QUILL_OBJECT.get()));
        player.m_36324_().m_38705_(5);
        // Food stays at 5 through 5960 ticks and is a full 20 after 6020, so the refill comes
        // between those marks.
        TestWorld.tick(5960);
        assertEquals(5, player.m_36324_().m_38702_());
        TestWorld.tick(60);
        assertEquals(20, player.m_36324_().m_38702_());
        player.m_150109_().f_35974_.set(5, ItemStack.f_41583_);
    }
}
