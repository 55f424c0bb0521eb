/*
 * Exercises discovery end to end: the pencil and the chest object start with no tooltip line, and
 * using them in the world makes the line appear, stores a per-player flag and sends a
 * DiscoveryPacket to the client. Every message the test client receives is recorded in SENT before
 * it is delivered, so tests can count sends per item. All tests share one booted TestWorld and one
 * player, and nothing here resets them between tests. The last test checks that holding two
 * objects together records no combination discovery.
 */
package com.melvelio.thelostroom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.network.DiscoveryPacket;

import host.Actions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DiscoveryTest {
    /**
     * Static and never cleared, so counts from sent() include packets from any earlier test in
     * this class.
     */
    private static final List<Object> SENT = new ArrayList<>();

    @BeforeAll
    static void boot() {
        TestWorld.boot();
        // The message is recorded before deliver() runs, so it is counted even if handling it
        // throws.
        SimpleChannel.setClientSink(packet -> {
            SENT.add(packet.message());
            packet.deliver();
        });
    }

    /**
     * Passes an empty list, the client level and TooltipFlag.NORMAL to the stack's item, then
     * returns each added Component as a plain string; the tests expect an empty list before
     * discovery and one line after it.
     */
    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, TestWorld.host.client.f_91073_, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    /**
     * Counts recorded messages equal to a DiscoveryPacket built from the item's registry key, so
     * messages of other types or for other items are ignored.
     */
    private static long sent(Item item) {
        return SENT.stream().filter(new DiscoveryPacket(ForgeRegistries.ITEMS.getKey(item))::equals).count();
    }

    @Test
    void discoveryShowsTooltipsFlagsThePlayerAndReachesTheClientAtOnceAndAtLogin() {
        ItemStack pencil = TestWorld.hold(ModItems.PENCIL.get());
        // Checked before any click, so the empty list shows the pencil starts undiscovered.
        assertEquals(List.of(), tooltip(pencil));
        TestWorld.stand(TestWorld.overworld, new BlockPos(60, 64, 58), 0, 0);
        // Left-clicking a block while holding the pencil is the discovering action; the tooltip,
        // the persistent flag keyed thelostroom.block_disc.<item id> and a single packet must all
        // agree afterwards.
        Actions.leftClickBlock(TestWorld.player, new BlockPos(60, 63, 60), Direction.UP);
        assertEquals(List.of("Draws experience from thin air."), tooltip(pencil));
        assertTrue(TestWorld.player.getPersistentData().m_128471_("thelostroom.block_disc.thelostroom:pencil"));
        assertEquals(1, sent(ModItems.PENCIL.get()));

        // Logging out and back in must send the discovery again, raising the count from 1 to 2,
        // and a new stack with no data still shows the line, so discovery is not kept on the held
        // stack.
        Actions.logout(TestWorld.player);
        Actions.login(TestWorld.player);
        assertEquals(2, sent(ModItems.PENCIL.get()));
        assertEquals(List.of("Draws experience from thin air."), tooltip(new ItemStack(ModItems.PENCIL.get())));
        TestWorld.hold(Items.f_41852_);
    }

    @Test
    void blockDiscoverySendsOnePacketToTheClientThoughItRepeats() {
        BlockPos floor = new BlockPos(70, 63, 60);
        TestWorld.stand(TestWorld.overworld, floor.m_7918_(0, 1, -2), 0, 0);
        TestWorld.hold(ModItems.CHEST_OBJECT.get());
        Actions.rightClickBlock(TestWorld.player, floor, Direction.UP);
        // A stack given the value 3 goes into slot 0 of the container at floor.m_7494_(); after
        // 300 ticks that value must be back at 0.
        ItemStack worn = new ItemStack(Items.f_42741_);
        worn.m_41721_(3);
        ((Container) TestWorld.overworld.m_7702_(floor.m_7494_())).m_6836_(0, worn);
        assertEquals(List.of(), tooltip(new ItemStack(ModItems.CHEST_OBJECT.get())));
        TestWorld.tick(300);
        assertEquals(0, worn.m_41773_());
        // The effect runs over many ticks, yet only one packet may be sent for the chest object.
        assertEquals(1, sent(ModItems.CHEST_OBJECT.get()));
        assertEquals(List.of("Slowly mends whatever lies within it."), tooltip(new ItemStack(ModItems.CHEST_OBJECT.get())));
    }

    @Test
    void noCombinationIsRegisteredSoObjectsActOnTheirOwn() {
        // Each object is held with the other in the offhand and must act alone: the razor's use
        // returns SUCCESS and the stylo's hit leaves m_21223_() of the zombie at 9.0f.
        TestWorld.player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.STYLO.get()));
        TestWorld.hold(ModItems.RAZOR.get());
        TestWorld.tick(20);
        assertEquals(InteractionResult.SUCCESS, Actions.useItem(TestWorld.player, InteractionHand.MAIN_HAND));

        TestWorld.player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.RAZOR.get()));
        TestWorld.hold(ModItems.STYLO.get());
        Zombie zombie = EntityType.ZOMBIE.m_20615_(TestWorld.overworld);
        // The zombie is set at (1.5, 64, 1.5), next to the block (0, 64, 0) where the player is
        // stood before attacking.
        zombie.m_7678_(1.5, 64, 1.5, 0, 0);
        TestWorld.overworld.m_7967_(zombie);
        TestWorld.stand(TestWorld.overworld, new BlockPos(0, 64, 0), 0, 0);
        Actions.attack(TestWorld.player, zombie);
        assertEquals(9.0f, zombie.m_21223_());

        // The result is discarded to drain earlier chat, so the next check sees only the command's
        // output.
        TestWorld.messages();
        TestWorld.host.command("/thelostroom discoveries");
        assertTrue(TestWorld.messages().contains("  (none registered yet)"));
        // No persistent key may start with thelostroom.combo_disc., so no pair discovery was
        // stored on the player.
        assertTrue(TestWorld.player.getPersistentData().m_128431_().stream().noneMatch(k -> k.startsWith("thelostroom.combo_disc.")));
        // The zombie and both hands set above are undone because the world and player are shared
        // with other tests.
        zombie.m_146870_();
        TestWorld.player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        TestWorld.hold(Items.f_41852_);
    }
}
