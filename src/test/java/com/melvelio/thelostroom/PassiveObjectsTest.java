/*
 * Tests the passive effects of the mod's object items, whether carried in inventory slot 5 or
 * placed on the ground. Each test sets up blocks, items or mobs, advances the shared server by a
 * fixed number of ticks, and then asserts on block states, item wear, status effects, furnace
 * progress or the player's view. The game boots once per class through TestWorld. Before each test
 * only the player is reset, so blocks stay in the world from one test to the next. Each test
 * therefore works at its own x coordinate (20, 30, 40, 50, 60, 80).
 */
package com.melvelio.thelostroom;

import static com.melvelio.thelostroom.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.init.ModItems;


import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PassiveObjectsTest {
    @BeforeAll
    static void start() {
        boot();
    }

    @BeforeEach
    void reset() {
        // Clears the player's inventory, effects, health, crouch and messages, but leaves the
        // world untouched.
        resetPlayer();
    }

    /**
     * Slot 5 is the slot the ender pearl test reads back to get the carried stack.
     */
    private static void carry(Item item) {
        player.m_150109_().m_6836_(5, new ItemStack(item));
    }

    /**
     * The block at the position must already be a furnace, or the casts fail. Slot 0 gets 64 items
     * to cook and slot 1 gets one plank as fuel, which is enough to keep cooking through a test's
     * ticks.
     */
    private static FurnaceBlockEntity lit(BlockPos at) {
        Container furnace = (Container) overworld.m_7702_(at);
        furnace.m_6836_(0, new ItemStack(Items.RAW_IRON, 64));
        furnace.m_6836_(1, new ItemStack(Items.OAK_PLANKS));
        return (FurnaceBlockEntity) furnace;
    }

    @Test
    void carriedAnvilTurnsLavaUnderfootToMagmaAndPutsOutFire() {
        carry(ModItems.ANVIL_OBJECT.get());
        // The lava sits at y 63, one block east of where the player stands at (20, 64, 0).
        BlockPos lava = new BlockPos(21, 63, 0);
        overworld.m_7731_(lava, Blocks.f_49991_.m_49966_(), 3);
        stand(overworld, new BlockPos(20, 64, 0), 0, 0);
        player.m_20254_(5);
        // The anvil gets only these five ticks both to change the lava and to put out the fire.
        tick(5);
        assertTrue(overworld.m_8055_(lava).m_60713_(Blocks.f_50450_));
        assertFalse(player.m_6060_());
    }

    @Test
    void placedAnvilIsMendedAndChestMendsWhatItHolds() {
        BlockPos anvil = place(ModItems.ANVIL_OBJECT.get(), 30);
        // The facing is read from the anvil as placed, so the swapped-in states below keep it and
        // only the block variant differs.
        Direction facing = overworld.m_8055_(anvil).m_61143_(AnvilBlock.f_48764_);
        overworld.m_7731_(anvil, Blocks.f_50324_.m_49966_().m_61124_(AnvilBlock.f_48764_, facing), 3);
        // The chest sits two blocks east of the anvil, at x 32.
        Container chest = (Container) overworld.m_7702_(place(ModItems.CHEST_OBJECT.get(), 32));
        ItemStack worn = new ItemStack(Items.f_42741_);
        // The test expects a wear of 5 to be exactly 4 after 100 ticks: one point mended in that
        // span.
        worn.m_41721_(5);
        chest.m_6836_(0, worn);
        tick(100);
        assertEquals(Blocks.f_50322_.m_49966_().m_61124_(AnvilBlock.f_48764_, facing), overworld.m_8055_(anvil));
        assertEquals(4, worn.m_41773_());
    }

    @Test
    void litFurnaceKeepsGivingSpeedAndJump() {
        BlockPos at = place(ModItems.FURNACE_OBJECT.get(), 40);
        // Forty ticks next to the unlit furnace object must not give the effect checked below as
        // speed.
        tick(40);
        assertNull(player.m_21124_(MobEffects.f_19596_));
        lit(at);
        for (int i = 0; i < 120; i++) {
            tick(1);
            // The first 20 ticks after lighting are allowed for the effects to start. From tick 20
            // to 119, every tick must show both effects still running, with amplifier 2 for speed
            // and 1 for jump, so they are renewed before they run out.
            if (i < 20) continue;
            MobEffectInstance speed = player.m_21124_(MobEffects.f_19596_);
            MobEffectInstance jump = player.m_21124_(MobEffects.f_19603_);
            assertTrue(speed != null && speed.m_19557_() > 0 && speed.m_19564_() == 2, "speed at " + i);
            assertTrue(jump != null && jump.m_19557_() > 0 && jump.m_19564_() == 1, "jump at " + i);
        }
    }

    @Test
    void strippedLogSpeedsUpTheBlockOnTop() {
        // The log sits at (50, 64, 0), so the furnace goes above it at y 65. The comparison
        // furnace at x 54 stands on plain ground.
        BlockPos top = place(ModItems.STRIPPED_OAK_LOG_OBJECT.get(), 50).m_7494_();
        BlockPos plain = new BlockPos(54, 64, 0);
        overworld.m_7731_(top, Blocks.f_50094_.m_49966_(), 3);
        overworld.m_7731_(plain, Blocks.f_50094_.m_49966_(), 3);
        FurnaceBlockEntity fast = lit(top);
        FurnaceBlockEntity slow = lit(plain);
        tick(100);
        // The ratio must be 1.8 ± 0.1. For example, if the plain furnace reaches 100, the one on
        // the log must be between 170 and 190.
        assertEquals(9.0 / 5, (double) fast.cookingProgress() / slow.cookingProgress(), 0.1);
    }

    @Test
    void carriedObsidianUndoesHalfOfNewWear() {
        carry(ModItems.OBSIDIAN_OBJECT.get());
        ItemStack elytra = new ItemStack(Items.f_42741_);
        elytra.m_41721_(10);
        player.m_8061_(EquipmentSlot.CHEST, elytra);
        // The first five ticks pass at wear 10, so only the later step from 10 to 16 counts as new
        // wear.
        tick(5);
        elytra.m_41721_(16);
        tick(5);
        // Six points of new wear, half of them undone, gives 16 − 3 = 13.
        assertEquals(13, elytra.m_41773_());
    }

    @Test
    void carriedWheatSeedsGrowAnotherStack() {
        carry(ModItems.WHEAT_SEEDS_OBJECT.get());
        ItemStack sticks = new ItemStack(Items.STICK, 10);
        player.m_150109_().m_6836_(0, sticks);
        while (overworld.m_46467_() < 11999 || host.server.m_129921_() % 100 != 99) tick(1);
        // Fixes the level's random seed so that the one tick's outcome is the same on every run.
        overworld.f_46441_.setSeed(12345);
        tick(1);
        // The stick stack in slot 0 must grow by exactly one, from 10 to 11.
        assertEquals(11, sticks.m_41613_());
    }

    @Test
    void carriedEnderPearlClearsTheRainAndIsDiscovered() {
        // With both flags false, the pearl is not discovered after 100 ticks. Discovery is
        // expected only once the second call sets both flags and the pearl clears them.
        overworld.m_8606_(6000, 0, false, false);
        carry(ModItems.ENDER_PEARL_OBJECT.get());
        ItemStack pearl = player.m_150109_().m_8020_(5);
        tick(100);
        assertFalse(DiscoveryManager.isDiscovered(pearl));
        overworld.m_8606_(0, 6000, true, true);
        tick(100);
        assertFalse(overworld.m_46471_() || overworld.m_46470_());
        assertTrue(DiscoveryManager.isDiscovered(pearl));
    }

    @Test
    void crouchingOnTheGlassTurnsTheViewToDiamondOre() {
        BlockPos glass = place(ModItems.GLASS_OBJECT.get(), 60);
        // The target block sits 6 east and 4 below the glass.
        overworld.m_7731_(glass.m_7918_(6, -4, 0), Blocks.f_50089_.m_49966_(), 3);
        stand(overworld, glass.m_7494_(), 0, 0);
        player.m_20260_(true);
        tick(140);
        // A yaw of −90 faces east, towards the block, and a positive pitch looks down at it. The
        // test allows 5 degrees either way on the yaw.
        assertEquals(-90, player.m_146908_(), 5);
        assertTrue(player.m_146909_() > 20);
    }

    @Test
    void razorInTheOffhandTurnsCrouchersFoesOnEachOther() {
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.RAZOR.get()));
        stand(overworld, new BlockPos(80, 64, 0), 0, 0);
        player.m_20260_(true);
        // Two zombies stand east of the player at x 80 and one stands west, all on the player's
        // row.
        List<Zombie> zombies = List.of(zombie(83), zombie(86), zombie(76));
        tick(10);
        // Each zombie's m_5448_ must be one of the three zombies and not itself.
        for (Zombie z : zombies) assertTrue(zombies.contains(z.m_5448_()) && z.m_5448_() != z);
        // The razor must be on cooldown after use.
        assertTrue(player.m_36335_().m_41519_(ModItems.RAZOR.get()));
    }

    private static Zombie zombie(int x) {
        Zombie z = EntityType.ZOMBIE.m_20615_(overworld);
        // Centres the zombie on the block at (x, 64, 0), facing yaw 0 and pitch 0.
        z.m_7678_(x + 0.5, 64, 0.5, 0, 0);
        overworld.m_7967_(z);
        return z;
    }
}
