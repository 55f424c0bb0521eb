/*
 * Server-side tests of the comb time stop. Using the comb freezes entities, projectiles, scheduled
 * block ticks and block entity ticks within range for about 200 ticks, then releases them.
 * stopTime uses the comb and runs the first tick, and each test works around its own centre (x
 * 1000 to 4000) so they do not overlap. The tests check damage replayed on release, arrows that
 * hurt nothing, release after the user has left the dimension, and the encoding of the two sync
 * packets.
 */
package com.melvelio.thelostroom;

import static com.melvelio.thelostroom.TestWorld.overworld;
import static com.melvelio.thelostroom.TestWorld.player;
import static com.melvelio.thelostroom.TestWorld.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.network.SyncFrozenEntitiesPacket;
import com.melvelio.thelostroom.network.SyncTimestopStatusPacket;
import com.melvelio.thelostroom.timestop.FrozenEntityData;
import com.melvelio.thelostroom.timestop.TimestopManager;

import host.Actions;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TimeStopTest {
    @BeforeAll
    static void boot() {
        TestWorld.boot();
    }

    private static <T extends Entity> T spawn(EntityType<T> type, BlockPos at, double dy) {
        T e = type.m_20615_(overworld);
        // Entities are placed at whole-number coordinates, with dy added to the height.
        e.m_7678_(at.m_123341_(), at.m_123342_() + dy, at.m_123343_(), 0, 0);
        overworld.m_7967_(e);
        return e;
    }

    private static Arrow arrow(Entity owner, BlockPos at, double vx, double vz) {
        // Arrows start one block above the given position and move only horizontally.
        Arrow a = spawn(EntityType.ARROW, at, 1);
        a.setOwner(owner);
        a.m_20334_(vx, 0, vz);
        return a;
    }

    /** Uses the comb at c and runs the first tick, in which everything in range freezes. */
    private static void stopTime(BlockPos c) {
        TestWorld.stand(overworld, c, 0, 0);
        TestWorld.hold(ModItems.COMB.get());
        Actions.rightClick(player);
        tick(1);
    }

    @Test
    void combHoldsMovingMobWithItsEffectsAndReplaysDamageOnRelease() {
        // The client runs in this JVM, as in single-player, and still holds the mob when the
        // server replays the damage.
        BlockPos c = new BlockPos(1000, 64, 0);
        Zombie zombie = spawn(EntityType.ZOMBIE, c.m_7918_(2, 0, 0), 3);
        zombie.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 400, 0, false, true));
        tick(3);
        // The zombie starts 3 blocks up and is checked to be falling before the stop.
        assertTrue(zombie.m_20184_().f_82480_ < 0);
        TestWorld.messages();
        stopTime(c);
        assertEquals("Time stops...", TestWorld.messages().get(0));
        double y = zombie.m_20186_();
        // The height and remaining effect duration at the moment of freezing, compared below while
        // frozen.
        int duration = zombie.m_21124_(MobEffects.f_19596_).m_19557_();
        tick(20);
        Actions.attack(player, zombie);
        tick(30);
        Actions.attack(player, zombie);
        // The attacks land after 21 and 51 ticks. After 199 ticks in total, height, duration and
        // health are all unchanged.
        tick(148);
        assertEquals(y, zombie.m_20186_());
        assertEquals(duration, zombie.m_21124_(MobEffects.f_19596_).m_19557_());
        assertEquals(20f, zombie.m_21223_());
        tick(1);
        // On tick 200 both attacks are replayed at once, taking health from 20 to 18.
        assertEquals(18f, zombie.m_21223_());
        assertNotNull(player.m_21124_(MobEffects.f_19604_));
        tick(3);
        assertTrue(zombie.m_20186_() < y);
        // Three ticks later the zombie falls again and the effect counts down again.
        assertTrue(zombie.m_21124_(MobEffects.f_19596_).m_19557_() < duration);
    }

    @Test
    void frozenProjectilesAndArrowsOfFrozenShootersHurtNobody() {
        BlockPos c = new BlockPos(2000, 64, 0);
        // Everything below is spawned after the stop has begun.
        stopTime(c);
        Zombie shooter = spawn(EntityType.ZOMBIE, c.m_7918_(3, 0, 0), 0);
        Pig pastEdge = spawn(EntityType.PIG, c.m_7918_(34, 0, 0), 0);
        // This arrow starts 26 blocks east, flying east at the pig 34 blocks out. It stays put
        // during the stop, then hits the pig after release.
        Arrow held = arrow(shooter, c.m_7918_(26, 0, 0), 2, 0);
        Pig outside = spawn(EntityType.PIG, c.m_7918_(0, 0, 44), 0);
        // This arrow flies south at the pig 44 blocks out and is gone by tick 41, yet the pig
        // keeps full health.
        Arrow outsideArrow = arrow(shooter, c.m_7918_(0, 0, 37), 0, 2);
        // This ownerless arrow starts at y c+7. It must have dropped below that, so it keeps
        // moving during the stop.
        Arrow slow = arrow(null, c.m_7918_(0, 6, -10), 0.1, 0);
        tick(20);
        double x = held.m_20185_();
        tick(20);
        assertEquals(x, held.m_20185_());
        assertTrue(outsideArrow.m_213877_());
        assertTrue(slow.m_20186_() < c.m_123342_() + 7);
        for (LivingEntity pig : new LivingEntity[] {pastEdge, outside}) assertEquals(pig.m_21233_(), pig.m_21223_());
        tick(170);
        assertTrue(pastEdge.m_21223_() < pastEdge.m_21233_());
    }

    @Test
    void scheduledAndBlockEntityTicksInRangeAreSkipped() {
        BlockPos c = new BlockPos(3000, 64, 0);
        stopTime(c);
        // dx 5 lies within range and dx 40 outside it. Each gets the same blocks above and beside
        // the centre, plus a furnace with fuel.
        for (int dx : new int[] {5, 40}) {
            overworld.m_7731_(c.m_7918_(dx, 6, 0), Blocks.f_49990_.m_49966_(), 3);
            overworld.m_7731_(c.m_7918_(dx, 2, 5), Blocks.f_50449_.m_49966_(), 3);
            // Schedules a tick on the block one tick ahead, so only the stop can hold it back.
            overworld.m_186460_(c.m_7918_(dx, 2, 5), Blocks.f_50449_, 1);
            overworld.m_7731_(c.m_7918_(dx, 0, -5), Blocks.f_50094_.m_49966_(), 3);
            FurnaceBlockEntity furnace = (FurnaceBlockEntity) overworld.m_7702_(c.m_7918_(dx, 0, -5));
            furnace.m_6836_(0, new ItemStack(Blocks.f_49992_.m_5456_()));
            furnace.m_6836_(1, new ItemStack(Items.STICK));
        }
        tick(10);
        assertTrue(overworld.m_8055_(c.m_7918_(5, 5, 0)).m_60795_());
        assertTrue(overworld.m_8055_(c.m_7918_(5, 2, 5)).m_60713_(Blocks.f_50449_));
        assertEquals(0, ((FurnaceBlockEntity) overworld.m_7702_(c.m_7918_(5, 0, -5))).cookingProgress());
        // Outside range, the block placed at y+6 spreads down to y+5, and the scheduled block is
        // replaced by the same block type. Inside range, neither happens.
        assertTrue(overworld.m_8055_(c.m_7918_(40, 5, 0)).m_60713_(Blocks.f_49990_));
        assertTrue(overworld.m_8055_(c.m_7918_(40, 2, 5)).m_60713_(Blocks.f_49990_));
        assertTrue(((FurnaceBlockEntity) overworld.m_7702_(c.m_7918_(40, 0, -5))).cookingProgress() > 0);
        // Runs out the remaining ticks so the stop has ended before another test runs.
        tick(190);
    }

    @Test
    void aTimeStopEndingWhileItsUserIsElsewhereStillReleasesMobsAndClients() {
        BlockPos c = new BlockPos(4000, 64, 0);
        Zombie zombie = spawn(EntityType.ZOMBIE, c.m_7918_(2, 0, 0), 0);
        stopTime(c);
        assertTrue(TimestopManager.isFrozen(zombie));
        // The user leaves for Room 10 and spends the whole stop there.
        TestWorld.stand(TestWorld.room10, new BlockPos(0, 64, 3), 0, 0);
        tick(200);
        assertFalse(TimestopManager.isFrozen(zombie));
        assertNull(TestWorld.host.client.f_91063_.currentEffect());
        // Moves the player back to the overworld for later tests.
        TestWorld.stand(overworld, c, 0, 0);
    }

    @Test
    void syncPacketsDecodeWhatTheyEncode() throws Exception {
        UUID id = UUID.randomUUID();
        // Every field gets a distinct value, so two fields swapped in the encoding would fail the
        // comparison.
        FrozenEntityData sent = new FrozenEntityData(id, 1.5, 2.5, 3.5, 4f, 5f, 6f, 7f, 8.5, 9.5, 10.5, 11f, true, Map.of());
        Map<UUID, FrozenEntityData> map = new HashMap<>();
        map.put(id, sent);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        SyncFrozenEntitiesPacket.encode(new SyncFrozenEntitiesPacket(SyncFrozenEntitiesPacket.Action.REMOVE, map), buf);
        // Decoding from a copy of the written bytes means the decoder reads a fresh buffer.
        SyncFrozenEntitiesPacket got = SyncFrozenEntitiesPacket.decode(new FriendlyByteBuf(buf.toByteArray()));
        assertEquals(SyncFrozenEntitiesPacket.Action.REMOVE, got.action());
        FrozenEntityData back = got.data().get(id);
        for (Field f : FrozenEntityData.class.getFields()) {
            // Compares every public primitive field except freezeTime, using its name as the
            // failure message.
            if (f.getType().isPrimitive() && !f.getName().equals("freezeTime")) assertEquals(f.get(sent), f.get(back), f.getName());
        }
        buf = new FriendlyByteBuf();
        SyncTimestopStatusPacket.encode(new SyncTimestopStatusPacket(id, false), buf);
        // The status packet is compared whole, using its equals method.
        assertEquals(new SyncTimestopStatusPacket(id, false), SyncTimestopStatusPacket.decode(new FriendlyByteBuf(buf.toByteArray())));
    }
}
