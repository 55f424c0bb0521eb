/*
 * Exercises the coin: right-clicking opens CoinFlipScreen, and the guessed side decides whether a
 * snapshot is saved, a failure is counted, or the player is rewound. Each flip starts a cooldown,
 * and the coin has no effect in Room 10. The outcome is made predictable by seeding the player's
 * random source before each press. forget clears the player's coin state after every test and
 * waits out the cooldown. The last test writes CoinFlipData to a temporary world directory and
 * reads it back.
 */
package com.melvelio.thelostroom;

import static com.melvelio.thelostroom.TestWorld.overworld;
import static com.melvelio.thelostroom.TestWorld.player;
import static com.melvelio.thelostroom.TestWorld.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvelio.thelostroom.client.CoinFlipScreen;
import com.melvelio.thelostroom.coin.CoinFlipData;
import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.network.CoinFlipChoicePacket;
import com.melvelio.thelostroom.network.ModNetwork;

import host.Actions;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CoinTest {
    @BeforeAll
    static void boot() {
        TestWorld.boot();
    }

    @AfterEach
    void forget() {
        // 21 ticks outlast the coin cooldown, and draining messages keeps one test's chat out of
        // the next.
        data().clearPlayerState(player.m_20148_());
        tick(21);
        TestWorld.messages();
    }

    private static CoinFlipData data() {
        return CoinFlipData.get(overworld);
    }

    /** Presses the side the seeded flip shows (right) or the other one. */
    private static void press(boolean right) {
        assertInstanceOf(CoinFlipScreen.class, TestWorld.host.client.screen);
        // Seeding with 7 fixes the flip, and new Random(7).nextBoolean() is taken as the side it
        // shows, so pressing the matching label is a right guess and the other a wrong one; this
        // holds only while the flip draws its first boolean from that seeded source.
        player.m_217043_().setSeed(7);
        boolean heads = new Random(7).nextBoolean();
        TestWorld.host.client.screen.button(heads == right ? "Heads" : "Tails").press();
    }

    private static void choose(boolean right) {
        Actions.rightClick(player);
        press(right);
    }

    /**
     * Flips, waits past the cooldown and returns the last chat line, whose ending names the
     * outcome.
     */
    private static String flip(boolean right) {
        choose(right);
        tick(21);
        List<String> texts = TestWorld.messages();
        return texts.get(texts.size() - 1);
    }

    @Test
    void coinOpensHeadsOrTailsAndARightGuessSavesASnapshot() {
        TestWorld.hold(ModItems.COIN.get());
        Actions.rightClick(player);
        // Without a snapshot the screen shows the save hint.
        assertTrue(TestWorld.host.client.renderFrame(0).texts().contains("§7[Guess right to save a snapshot]"));
        press(true);
        assertNull(TestWorld.host.client.screen);
        // A pressed choice closes the screen and starts the coin cooldown.
        assertTrue(player.m_36335_().m_41519_(ModItems.COIN.get()));
        assertTrue(TestWorld.messages().get(0).endsWith(" — Snapshot saved!"));
        assertTrue(data().hasSnapshot(player.m_20148_()));
        // A second choice sent before the cooldown ends, as a modified client could, changes nothing.
        ModNetwork.CHANNEL.sendToServer(new CoinFlipChoicePacket(true));
        tick(1);
        assertEquals(List.of(), TestWorld.messages());
        assertTrue(data().isArmed(player.m_20148_()));
        tick(21);
        Actions.rightClick(player);
        // With a snapshot armed the hint becomes the rewind prompt; the screen is then closed by
        // hand.
        assertTrue(TestWorld.host.client.renderFrame(0).texts().contains("§c[Snapshot active — guess right to rewind]"));
        TestWorld.host.client.m_91152_(null);
    }

    @Test
    void coinRewindRestoresThePlayerAndUndoesBlocksAndTossedItems() throws Exception {
        // Setup: stone two blocks east, ground three blocks south, slot 1 with 4 of f_50493_ and
        // slot 2 with three sticks.
        BlockPos at = new BlockPos(600, 64, 600);
        BlockPos stone = at.m_7918_(2, 0, 0);
        BlockPos ground = at.m_7918_(0, -1, 3);
        overworld.m_7731_(stone, Blocks.f_50069_.m_49966_(), 3);
        TestWorld.stand(overworld, at, 0, 0);
        player.m_150109_().f_35977_ = 0;
        TestWorld.hold(ModItems.COIN.get());
        player.m_150109_().f_35974_.set(1, new ItemStack(Blocks.f_50493_.m_5456_(), 4));
        player.m_150109_().f_35974_.set(2, new ItemStack(Items.STICK, 3));
        assertTrue(flip(true).endsWith(" — Snapshot saved!"));

        // After the snapshot the player breaks the stone, places one block from slot 1, tosses
        // from slot 2 and moves 9 blocks away.
        Actions.breakBlock(player, stone);
        player.m_150109_().f_35977_ = 1;
        Actions.rightClickBlock(player, ground, Direction.UP);
        player.m_150109_().f_35977_ = 2;
        ItemEntity tossed = Actions.toss(player);
        TestWorld.stand(overworld, at.m_7918_(9, 0, 9), 90, 0);
        player.m_150109_().f_35977_ = 0;
        assertTrue(overworld.m_8055_(ground.m_7494_()).m_60713_(Blocks.f_50493_));

        assertTrue(flip(true).endsWith(" — Rewinding..."));
        // The rewind is checked after 600 ms of real time plus one tick.
        Thread.sleep(600);
        tick(1);
        // Position, the broken stone, the placed block, the tossed entity, the broken block's
        // drops and both stack counts all match the snapshot again, and the snapshot is used up.
        assertEquals(at.m_123341_() + 0.5, player.m_20185_());
        assertTrue(overworld.m_8055_(stone).m_60713_(Blocks.f_50069_));
        assertTrue(overworld.m_8055_(ground.m_7494_()).m_60795_());
        assertTrue(tossed.m_213877_());
        assertTrue(overworld.m_6443_(ItemEntity.class, new net.minecraft.world.phys.AABB(stone).m_82400_(2), e -> true).isEmpty());
        assertEquals(4, player.m_150109_().f_35974_.get(1).m_41613_());
        assertEquals(3, player.m_150109_().f_35974_.get(2).m_41613_());
        assertFalse(data().hasSnapshot(player.m_20148_()));
    }

    @Test
    void wrongGuessesMissOrCountFailuresAndTheThirdErasesTheSnapshot() {
        TestWorld.hold(ModItems.COIN.get());
        // A wrong guess with no snapshot is only a miss; once a snapshot exists, wrong guesses
        // count up and the third erases it.
        assertTrue(flip(false).endsWith(" — Miss."));
        assertTrue(flip(true).endsWith(" — Snapshot saved!"));
        assertTrue(flip(false).endsWith(" — Failure 1/3."));
        assertTrue(flip(false).endsWith(" — Failure 2/3."));
        assertTrue(flip(false).endsWith(" — 3 failures: snapshot erased."));
        assertFalse(data().hasSnapshot(player.m_20148_()));
    }

    @Test
    void coinDoesNothingOnCooldownWithoutCoinInHandOrInRoom10() {
        TestWorld.hold(ModItems.COIN.get());
        choose(true);
        // Using again within the cooldown opens no screen.
        Actions.rightClick(player);
        assertNull(TestWorld.host.client.screen);
        tick(21);
        TestWorld.messages();
        Actions.rightClick(player);
        // Emptying the hand while the screen is open makes the choice do nothing: no message and
        // no cooldown.
        player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        TestWorld.host.client.screen.button("Heads").press();
        assertTrue(TestWorld.messages().isEmpty());
        assertFalse(player.m_36335_().m_41519_(ModItems.COIN.get()));
        // In Room 10 a use gives one message and no screen.
        TestWorld.stand(TestWorld.room10, new BlockPos(0, 64, 5), 0, 0);
        TestWorld.hold(ModItems.COIN.get());
        Actions.rightClick(player);
        assertEquals(List.of("The Coin has no power here."), TestWorld.messages());
        assertNull(TestWorld.host.client.screen);
        TestWorld.stand(overworld, new BlockPos(0, 64, 0), 0, 0);
    }

    @Test
    void coinFlipDataRoundTripsThroughItsSavedFile() throws Exception {
        TestWorld.hold(ModItems.COIN.get());
        assertTrue(flip(true).endsWith(" — Snapshot saved!"));
        // A temporary world directory lets the data go through a real file; it is set back to null
        // once the reader level exists.
        TestWorld.host.server.setWorldDir(Files.createTempDirectory("world"));
        ServerLevel writer = new ServerLevel(TestWorld.host.server, Level.f_46428_, Level.BaseLayer.VOID);
        // The live data is registered under its file name on the writer's store and then saved.
        writer.m_8895_().m_164861_(t -> null, CoinTest::data, "thelostroom_coin_flip").m_77762_();
        writer.m_8895_().save();
        ServerLevel reader = new ServerLevel(TestWorld.host.server, Level.f_46428_, Level.BaseLayer.VOID);
        TestWorld.host.server.setWorldDir(null);
        // The reader's data must serialize to the same NBT as the live data and still be armed.
        CompoundTag loaded = CoinFlipData.get(reader).m_7176_(new CompoundTag());
        assertEquals(data().m_7176_(new CompoundTag()), loaded);
        assertTrue(CoinFlipData.get(reader).isArmed(player.m_20148_()));
    }
}
