/*
 * Checks that only one copy of the key and of each object survives. A tossed key near a player is
 * held above the void, a sweep removes copies with a higher thelostroom.created_at stamp, and a
 * toss is refused while another copy is in the inventory. There is no per-test reset, so tests
 * clear the slots they fill.
 */
package com.melvelio.thelostroom;

import static com.melvelio.thelostroom.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.melvelio.thelostroom.init.ModItems;

import host.Actions;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UniquenessTest {
    @BeforeAll
    static void boot() {
        TestWorld.boot();
    }

    /**
     * Lets a test choose each copy's age by writing its thelostroom.created_at value directly.
     */
    private static ItemStack stamped(Item item, long createdAt) {
        ItemStack stack = new ItemStack(item);
        stack.m_41784_().m_128356_("thelostroom.created_at", createdAt);
        return stack;
    }

    private static List<ItemStack> slots() {
        return player.m_150109_().f_35974_;
    }

    @Test
    void droppedKeysNearPlayersAreKeptFromFireAndTheVoid() {
        stand(overworld, new BlockPos(0, -40, -50), 0, 0);
        hold(ModItems.ROOM10_KEY.get());
        ItemEntity key = Actions.toss(player);
        assertTrue(key.m_20147_());
        // y -70 lies below the -64 checked afterwards, so passing means the key was lifted back
        // up.
        key.m_6034_(5, -70, -45);
        key.m_7311_(100);
        tick(20);
        assertEquals(0, key.m_20094_());
        assertTrue(key.m_20186_() >= -64);
        key.m_146870_();
    }

    @Test
    void theSweepsKeepOnlyTheOldestKeyAndObjectCopies() {
        // Lower stamp wins: the offhand key's 50 beats slot 3's 100, and slot 5's coin at 200
        // beats slot 4's 300, so slots 3 and 4 must end empty.
        slots().set(3, stamped(ModItems.ROOM10_KEY.get(), 100));
        player.m_8061_(EquipmentSlot.OFFHAND, stamped(ModItems.ROOM10_KEY.get(), 50));
        slots().set(4, stamped(ModItems.COIN.get(), 300));
        slots().set(5, stamped(ModItems.COIN.get(), 200));
        tick(12000);
        assertTrue(slots().get(3).m_41619_());
        assertEquals(50, player.m_21206_().m_41783_().m_128454_("thelostroom.created_at"));
        assertTrue(slots().get(4).m_41619_());
        assertEquals(200, slots().get(5).m_41783_().m_128454_("thelostroom.created_at"));
        // Clears the survivors, because the last test expects a toss to pass once no other copy
        // remains.
        player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        slots().set(5, ItemStack.f_41583_);
    }

    @Test
    void aSecondCopyOfTheKeyOrAnObjectCannotJoinALevel() {
        stand(overworld, new BlockPos(50, 64, 50), 0, 0);
        for (Item item : List.of(ModItems.ROOM10_KEY.get(), ModItems.COIN.get())) {
            // While a copy sits in slot 7 the held one may not enter the world; once slot 7 is
            // emptied, the same toss is accepted.
            slots().set(7, new ItemStack(item));
            hold(item);
            ItemEntity refused = Actions.toss(player);
            assertFalse(overworld.entities().contains(refused));
            slots().set(7, ItemStack.f_41583_);
            hold(item);
            ItemEntity single = Actions.toss(player);
            assertTrue(overworld.entities().contains(single));
            single.m_146870_();
        }
    }
}
