/*
 * Tests the bus ticket: hitting a creature, or boarding with two sneak-uses, sends it to a landing
 * point high above the motel. MotelData builds the motel once and remembers it, and fall damage is
 * waived only for that one drop. The last test reloads MotelData through its private load method
 * to check that origin and placement survive NBT.
 */
package com.melvelio.thelostroom;

import static com.melvelio.thelostroom.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.melvelio.thelostroom.data.MotelData;
import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.item.BusTicketItem;

import host.Actions;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BusTicketTest {
    @BeforeAll
    static void start() {
        boot();
    }

    /**
     * Landing spot 15 east and 12 south of the motel origin at y 250; origin (100, 70, 200) gives
     * (115, 250, 212).
     */
    private static BlockPos landing(BlockPos origin) {
        return new BlockPos(origin.m_123341_() + 15, 250, origin.m_123343_() + 12);
    }

    @Test
    void hittingACreatureSendsItToTheMotelPlacedOnce() {
        stand(overworld, new BlockPos(20, 64, 20), 0, 0);
        hold(ModItems.BUS_TICKET.get());
        Mob pig = EntityType.PIG.m_20615_(overworld);
        pig.m_7678_(20.5, 64, 22.5, 0, 0);
        overworld.m_7967_(pig);
        Actions.attack(player, pig);
        MotelData motel = MotelData.get(overworld);
        BlockPos origin = motel.getOrCreateOrigin(overworld.m_7328_());
        assertTrue(motel.isPlaced());
        // A f_50069_ block at origin + (29, 0, 23) shows the motel was built.
        assertEquals(Blocks.f_50069_, overworld.m_8055_(origin.m_7918_(29, 0, 23)).m_60734_());
        assertEquals(landing(origin), pig.m_20183_());
        float health = pig.m_21223_();
        tick(200);
        // After 200 ticks the pig rests at origin y + 1 with its health unchanged, and its id has
        // left NO_FALL_DAMAGE.
        assertEquals(origin.m_123342_() + 1, pig.m_20186_());
        assertEquals(health, pig.m_21223_());
        assertFalse(BusTicketItem.NO_FALL_DAMAGE.contains(pig.m_20148_()));

        // With the origin block removed, a second hit still teleports but must not rebuild: the
        // origin stays empty, so the motel is placed once. The block is restored at the end.
        overworld.m_7471_(origin, false);
        Mob zombie = EntityType.ZOMBIE.m_20615_(overworld);
        zombie.m_7678_(20.5, 64, 22.5, 0, 0);
        overworld.m_7967_(zombie);
        stand(overworld, new BlockPos(20, 64, 20), 0, 0);
        Actions.attack(player, zombie);
        assertEquals(landing(origin), zombie.m_20183_());
        assertTrue(overworld.m_8055_(origin).m_60795_());
        overworld.m_7731_(origin, Blocks.f_50069_.m_49966_(), 3);
    }

    @Test
    void sneakUsingTwiceWithin100TicksBoardsTheUserWhoLandsUnharmedOnce() {
        stand(overworld, new BlockPos(-20, 64, 20), 0, 0);
        ItemStack ticket = hold(ModItems.BUS_TICKET.get());
        player.m_20260_(false);
        messages();
        // Without sneaking, the use passes.
        assertEquals(InteractionResult.PASS, Actions.rightClick(player));
        player.m_20260_(true);
        Actions.rightClick(player);
        // Waiting 101 ticks lets the first sneak-use expire, so the next use asks again instead of
        // boarding, and the player stays at x -20.
        tick(101);
        Actions.rightClick(player);
        assertEquals(List.of("Use again to board.", "Use again to board."), messages());
        assertEquals(-20, player.m_20183_().m_123341_());
        tick(100);
        // A use within 100 ticks of the last one boards, lands at the landing spot and marks the
        // ticket discovered.
        Actions.rightClick(player);
        player.m_20260_(false);
        BlockPos origin = MotelData.get(overworld).ensurePlaced(overworld);
        assertEquals(landing(origin), player.m_20183_());
        assertTrue(DiscoveryManager.isDiscovered(ticket));
        player.m_21153_(20);
        tick(200);
        assertEquals(origin.m_123342_() + 1, player.m_20186_());
        assertEquals(20f, player.m_21223_());

        // A second 10-block drop does hurt: the waiver covered only the first landing.
        player.m_6021_(player.m_20185_(), player.m_20186_() + 10, player.m_20189_());
        tick(40);
        assertTrue(player.m_21223_() < 20f);
    }

    @Test
    void motelDataKeepsItsOriginAndPlacementThroughNbt() throws Exception {
        // load is private, so it is reached by reflection; saving to a new CompoundTag and loading
        // it back must keep both the placed flag and the origin.
        Method load = MotelData.class.getDeclaredMethod("load", CompoundTag.class);
        load.setAccessible(true);
        MotelData data = MotelData.get(overworld);
        BlockPos origin = data.ensurePlaced(overworld);
        MotelData copy = (MotelData) load.invoke(null, data.m_7176_(new CompoundTag()));
        assertTrue(copy.isPlaced());
        assertEquals(origin, copy.ensurePlaced(overworld));
        MotelData fresh = (MotelData) load.invoke(null, new MotelData().m_7176_(new CompoundTag()));
        assertFalse(fresh.isPlaced());
        // A never-placed copy derives the same origin from seed 7 as a new MotelData does.
        assertEquals(new MotelData().getOrCreateOrigin(7L), fresh.getOrCreateOrigin(7L));
    }
}
