/*
 * Checks each handheld object item against one shared world and player from TestWorld. Each test
 * drives the item through simulated clicks, attacks and ticks, then asserts on blocks, spawned
 * entities, chat messages, cooldowns and discovery. The helpers below wrap block writes, block
 * reads, entity lookups and zombie spawns, and reset clears the offhand, the sneaking flag and
 * queued messages before each test. Because the world persists between tests, each test works in
 * its own x range (100, 120, 140, up to about 300) so that leftover blocks and drops stay outside
 * the other tests' search boxes. The last test shows that every object is inert in room 10.
 */
package com.melvelio.thelostroom;

import static com.melvelio.thelostroom.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.init.ModItems;

import host.Actions;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeMod;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HandObjectsTest {
    @BeforeAll
    static void start() {
        // Runs once for the whole class, so blocks, entities and the player carry over from test
        // to test; that is why reset exists and why the coordinates are spread apart.
        boot();
    }

    /**
     * Writes the given block into the overworld at the coordinates; tests use it both to build
     * targets and to put obstacles in the way of an effect.
     */
    private static void set(int x, int y, int z, Block block) {
        overworld.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3);
    }

    /**
     * Reads back only the Block at a position, so assertions compare block types and ignore state
     * properties.
     */
    private static Block at(ServerLevel level, int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    /**
     * Lists entities of the given type in a box built around the block at the coordinates with a
     * 0.5 margin, so an assertion only sees what landed at that spot.
     */
    private static <T extends Entity> List<T> near(Class<T> type, int x, int y, int z) {
        return overworld.m_45976_(type, new AABB(new BlockPos(x, y, z)).m_82400_(0.5));
    }

    /**
     * Spawns a zombie at height 64 at the given x and z in the overworld, and returns it so the
     * caller can later read which entity it is targeting.
     */
    private static Zombie zombie(double x, double z) {
        Zombie zombie = EntityType.ZOMBIE.m_20615_(overworld);
        zombie.m_7678_(x, 64, z, 0, 0);
        overworld.m_7967_(zombie);
        return zombie;
    }

    /**
     * Right-clicks the air with the item held; the sneaking flag stays set after the call, so
     * later steps that need normal use clear it themselves.
     */
    private static InteractionResult use(Item item, boolean sneaking) {
        hold(item);
        player.m_20260_(sneaking);
        return Actions.rightClick(player);
    }

    @BeforeEach
    void reset() {
        // An object left in the offhand keeps working passively (razor targeting, scissor reach,
        // phone source), so it would affect the next test.
        player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        player.m_20260_(false);
        // Drains the messages queued so far, so every message assertion starts from an empty list.
        messages();
    }

    @Test
    void alarmClockSmeltsTheSquareOfTheClickedFaceAfterACountdown() {
        stand(overworld, new BlockPos(100, 64, 96), 0, 0);
        hold(ModItems.ALARM_CLOCK.get());
        // This click comes before any blocks are placed around the clicked one, and it prints
        // nothing.
        Actions.rightClickBlock(player, new BlockPos(100, 63, 100), Direction.UP);
        assertEquals(List.of(), messages());
        set(99, 63, 99, Blocks.f_50652_);
        set(101, 63, 101, Blocks.f_49992_);
        set(100, 64, 100, Blocks.f_50652_);
        Actions.rightClickBlock(player, new BlockPos(100, 63, 100), Direction.UP);
        // 99 ticks give five countdown messages, 5s down to 1s, while the blocks are still
        // unchanged; the 100th tick (5 seconds at 20 ticks per second) does the smelting.
        tick(99);
        assertEquals(List.of("Alarm Clock: 5s", "Alarm Clock: 4s", "Alarm Clock: 3s", "Alarm Clock: 2s", "Alarm Clock: 1s"), messages());
        assertEquals(Blocks.f_50652_, at(overworld, 99, 63, 99));
        tick(1);
        // The corners (99,63,99) and (101,63,101) are converted but (100,64,100) is not, so the
        // effect covers the 3x3 square in the clicked face's layer and nothing above it.
        assertEquals(Blocks.f_50016_, at(overworld, 99, 63, 99));
        assertEquals(Blocks.f_50016_, at(overworld, 101, 63, 101));
        assertEquals(Blocks.f_50652_, at(overworld, 100, 64, 100));
        assertFalse(overworld.m_8055_(new BlockPos(100, 63, 100)).m_60795_());
        // Each converted block drops its own product near its own position: two different source
        // blocks give two different items.
        assertEquals(Blocks.f_50069_.m_5456_(), near(ItemEntity.class, 99, 63, 99).get(0).m_32055_().m_41720_());
        assertEquals(Blocks.f_50058_.m_5456_(), near(ItemEntity.class, 101, 63, 101).get(0).m_32055_().m_41720_());
        assertTrue(near(ItemEntity.class, 99, 63, 99).get(0).hasPickUpDelay());
        assertTrue(DiscoveryManager.isDiscovered(player.m_21205_()));
        // 120 ticks (6 seconds) after the click that started the countdown, a new click reports
        // 14s of cooldown left.
        tick(20);
        messages();
        Actions.rightClickBlock(player, new BlockPos(100, 64, 100), Direction.UP);
        assertEquals(List.of("Alarm Clock: 14s cooldown"), messages());
    }

    @Test
    void pencilHitDrawsOneExperienceOrbAtTheFaceThenRests() {
        stand(overworld, new BlockPos(120, 64, 96), 0, 0);
        hold(ModItems.PENCIL.get());
        Actions.leftClickBlock(player, new BlockPos(120, 63, 100), Direction.UP);
        // The second hit comes at once and yields nothing: only one orb, worth 1, appears at y 64
        // above the clicked face.
        Actions.leftClickBlock(player, new BlockPos(120, 63, 100), Direction.UP);
        List<ExperienceOrb> orbs = near(ExperienceOrb.class, 120, 64, 100);
        assertEquals(1, orbs.size());
        assertEquals(1, orbs.get(0).getValue());
        tick(6);
        // After 6 ticks of rest a hit is accepted again, which brings the count at the same spot
        // to two.
        Actions.leftClickBlock(player, new BlockPos(120, 63, 100), Direction.UP);
        assertEquals(2, near(ExperienceOrb.class, 120, 64, 100).size());
    }

    @Test
    void phoneSendsTheOffhandStackIntoTheLastOpenedChest() {
        stand(overworld, new BlockPos(140, 64, 98), 0, 0);
        use(ModItems.PHONE.get(), false);
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42616_, 5));
        // The checks run in order: an empty offhand is reported first, then a missing remembered
        // chest once the offhand holds five items.
        use(ModItems.PHONE.get(), false);
        assertEquals(List.of("Nothing in offhand.", "No chest in memory."), messages());

        BlockPos pos = new BlockPos(140, 64, 100);
        set(140, 64, 100, Blocks.f_50087_);
        // Opening the chest by hand is what gives the phone a chest to remember.
        Actions.rightClickBlock(player, pos, Direction.UP);
        ItemStack phone = hold(ModItems.PHONE.get());
        assertEquals(InteractionResult.SUCCESS, Actions.rightClick(player));
        ChestBlockEntity chest = (ChestBlockEntity) overworld.m_7702_(pos);
        // All five items land in slot 0 and the offhand is emptied.
        assertEquals(5, chest.m_8020_(0).m_41613_());
        assertTrue(player.m_21206_().m_41619_());
        assertEquals(List.of("Item sent to chest."), messages());
        Actions.rightClickBlock(player, pos, Direction.UP);
        assertTrue(DiscoveryManager.isDiscovered(phone));

        // The 400-tick wait comes before the three failure cases, each of which still prints its
        // own message.
        tick(400);
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42616_));
        // Filling every slot with sticks leaves no room for the single offhand item.
        for (int i = 0; i < chest.m_6643_(); i++) chest.m_6836_(i, new ItemStack(Items.STICK));
        Actions.rightClick(player);
        overworld.m_7471_(pos, false);
        // After the chest is removed, the first use reports it gone and the next use finds no
        // chest in memory, so the memory is dropped once the chest is found missing.
        Actions.rightClick(player);
        Actions.rightClick(player);
        assertEquals(List.of("The chest is full.", "The chest is gone.", "No chest in memory."), messages());
        // In all three failures the offhand item stays with the player.
        assertEquals(1, player.m_21206_().m_41613_());
    }

    @Test
    void razorTurnsMonstersAroundOnEachOtherInARing() {
        stand(overworld, new BlockPos(160, 64, 100), 0, 0);
        // Three zombies sit at (157,100), (163,100) and (160,104) around the player at (160,100),
        // and a pig at (160,97) checks that non-monsters are left alone.
        List<Zombie> ring = List.of(zombie(157, 100), zombie(163, 100), zombie(160, 104));
        Mob pig = EntityType.PIG.m_20615_(overworld);
        pig.m_7678_(160, 64, 97, 0, 0);
        overworld.m_7967_(pig);
        use(ModItems.RAZOR.get(), false);
        Set<Entity> targets = new HashSet<>();
        for (Zombie z : ring) {
            // No zombie targets itself, and the set of targets equals the ring, so the three
            // zombies are matched among each other with none left out.
            assertNotEquals(z, z.m_5448_());
            targets.add(z.m_5448_());
        }
        assertEquals(new HashSet<>(ring), targets);
        assertNull(pig.m_5448_());
        assertTrue(player.m_36335_().m_41519_(ModItems.RAZOR.get()));

        // Second scenario: a razor in the offhand while sneaking works without being used.
        stand(overworld, new BlockPos(180, 64, 100), 0, 0);
        hold(Items.STICK);
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.RAZOR.get()));
        Zombie a = zombie(178, 100);
        player.m_20260_(true);
        tick(10);
        // With a single zombie there is nothing to turn it onto, so it still has no target after
        // 10 ticks.
        assertNull(a.m_5448_());
        Zombie b = zombie(182, 100);
        tick(10);
        // Once a second zombie stands at 182, two blocks from the player on the other side, the
        // two target each other within 10 ticks.
        assertEquals(b, a.m_5448_());
        assertEquals(a, b.m_5448_());
    }

    @Test
    void rightShoeBreaksABlockIntoItsRecipePartsFiveTimesADay() {
        host.command("/thelostroom cooldown");
        stand(overworld, new BlockPos(200, 64, 96), 0, 0);
        hold(ModItems.RIGHT_SHOE.get());
        set(200, 64, 100, Blocks.f_50091_);
        // The block breaks into four single-plank drops and leaves its position empty.
        Actions.leftClickBlock(player, new BlockPos(200, 64, 100), Direction.UP);
        assertEquals(Blocks.f_50016_, at(overworld, 200, 64, 100));
        List<ItemEntity> parts = near(ItemEntity.class, 200, 64, 100);
        assertEquals(4, parts.size());
        assertTrue(parts.stream().allMatch(e -> e.m_32055_().m_41720_() == Items.OAK_PLANKS && e.m_32055_().m_41613_() == 1));

        set(202, 64, 100, Blocks.f_50752_);
        // This block type is left in place, and the final count shows the attempt did not use up a
        // charge.
        Actions.leftClickBlock(player, new BlockPos(202, 64, 100), Direction.UP);
        assertEquals(Blocks.f_50752_, at(overworld, 202, 64, 100));
        messages();
        // Use count: the first break is use 1, loop passes 1 to 4 are uses 2 to 5 (the fourth
        // prints the last-use message), and pass 5 is refused; so the block stays, 4 drops lie at
        // x 204 and the counter reads 5.
        for (int i = 0; i < 5; i++) {
            set(204, 64, 100, Blocks.f_50069_);
            Actions.leftClickBlock(player, new BlockPos(204, 64, 100), Direction.UP);
        }
        assertEquals(Blocks.f_50069_, at(overworld, 204, 64, 100));
        assertEquals(4, near(ItemEntity.class, 204, 64, 100).size());
        assertEquals(5, player.getPersistentData().m_128451_("rightShoe_usesToday"));
        assertEquals(List.of("Last use of the day.", "The Right Shoe has no more energy today."), messages());
    }

    @Test
    void scissorTurnsOrLaunchesTheCreatureLookedAtOrClicked() {
        // The player faces +z with pitch 17, looking at the pig 4.5 blocks ahead, which starts at
        // yaw 30.
        stand(overworld, new BlockPos(220, 64, 100), 0, 17);
        Mob pig = EntityType.PIG.m_20615_(overworld);
        pig.m_7678_(220.5, 64, 104.5, 30, 0);
        overworld.m_7967_(pig);
        use(ModItems.SCISSOR.get(), false);
        // A plain use turns the pig half a circle: 30 + 180 = 210.
        assertEquals(210f, pig.m_146908_());
        assertTrue(DiscoveryManager.isDiscovered(player.m_21205_()));
        use(ModItems.SCISSOR.get(), true);
        // Using it while sneaking launches the pig straight up at 2.5 instead of turning it.
        assertEquals(2.5, pig.m_20184_().f_82480_);
        pig.m_20334_(0, 0, 0);
        player.m_20260_(false);
        Actions.interact(player, pig, InteractionHand.MAIN_HAND);
        // Clicking the pig directly turns it another 180, to 390; the yaw keeps counting past 360.
        assertEquals(390f, pig.m_146908_());
        set(220, 64, 102, Blocks.f_50069_);
        set(220, 65, 102, Blocks.f_50069_);
        // Two blocks at z 102, between the player at z 100 and the pig at z 104.5, block the view,
        // so using in the air finds no creature and the yaw stays 390.
        use(ModItems.SCISSOR.get(), false);
        assertEquals(390f, pig.m_146908_());
    }

    @Test
    void scissorRotatesBlocksAndTogglesDoors() {
        stand(overworld, new BlockPos(240, 64, 100), 0, 20);
        overworld.m_7731_(new BlockPos(240, 64, 103), Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.X), 3);
        // The log in view with pitch 20 is switched from axis X to axis Z.
        use(ModItems.SCISSOR.get(), false);
        assertEquals(Direction.Axis.Z, overworld.m_8055_(new BlockPos(240, 64, 103)).m_61143_(RotatedPillarBlock.f_55923_));
        BlockPos door = door(overworld, new BlockPos(242, 64, 100), Blocks.OAK_DOOR, Direction.WEST);
        // The player looks straight up for the door clicks.
        player.m_146926_(-90);
        Actions.rightClickBlock(player, door, Direction.WEST);
        // Clicking one half of the door sets property f_52727_ on both the lower and the upper
        // half.
        assertTrue(overworld.m_8055_(door).m_61143_(DoorBlock.f_52727_));
        assertTrue(overworld.m_8055_(door.m_7494_()).m_61143_(DoorBlock.f_52727_));
        set(244, 64, 100, Blocks.f_50069_);
        // A block with nothing to rotate or toggle returns PASS, so normal handling goes on.
        assertEquals(InteractionResult.PASS, Actions.rightClickBlock(player, new BlockPos(244, 64, 100), Direction.UP));
    }

    @Test
    void scissorInTheOffhandAddsFifteenReach() {
        var reach = player.m_21051_(ForgeMod.BLOCK_REACH.get());
        double base = reach.getValue();
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.SCISSOR.get()));
        // The reach bonus is read only after ticking, since it is applied while the player ticks
        // and not when the item is equipped.
        tick(5);
        assertEquals(base + 15, reach.getValue());
        var entityReach = player.m_21051_(ForgeMod.ENTITY_REACH.get());
        // Entity reach is checked as the gap between the value and its base, so the test works
        // whatever base the player starts with.
        assertEquals(15, entityReach.getValue() - entityReach.getBaseValue());
        player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        tick(5);
        assertEquals(base, reach.getValue());
    }

    @Test
    void styloHitAddsDamageKnockbackAndFireAndSetsBlocksAlight() {
        stand(overworld, new BlockPos(260, 64, 100), 0, 0);
        hold(ModItems.STYLO.get());
        Zombie zombie = zombie(260.5, 102.5);
        // The zombie sits 2.5 blocks in front of a player facing +z, so the knockback shows as z
        // velocity above 2.9.
        Actions.attack(player, zombie);
        // After the hit the zombie's health reads 9 and its fire value reads 100.
        assertEquals(9f, zombie.m_21223_());
        assertTrue(zombie.m_20184_().f_82481_ > 2.9);
        assertEquals(100, zombie.m_20094_());
        Actions.leftClickBlock(player, new BlockPos(262, 63, 100), Direction.UP);
        // Hitting the top face of the block at y 63 puts f_50083_ in the empty space above it at y
        // 64.
        assertEquals(Blocks.f_50083_, at(overworld, 262, 64, 100));
        set(264, 64, 100, Blocks.f_50069_);
        // When the space above the hit block is already filled, nothing is placed there.
        Actions.leftClickBlock(player, new BlockPos(264, 63, 100), Direction.UP);
        assertEquals(Blocks.f_50069_, at(overworld, 264, 64, 100));
    }

    @Test
    void toiletPaperLaysALineOfTwentyWoolThatGoesAfter600Ticks() {
        stand(overworld, new BlockPos(280, 64, 110), -90, 0);
        set(281, 64, 110, Blocks.f_50069_);
        // A block right in front at x 281 stops the line before it starts, and no cooldown is set.
        use(ModItems.TOILET_PAPER.get(), false);
        assertFalse(player.m_36335_().m_41519_(ModItems.TOILET_PAPER.get()));
        stand(overworld, new BlockPos(280, 64, 100), -90, 0);
        use(ModItems.TOILET_PAPER.get(), false);
        // Facing yaw -90 (toward +x) from x 280, the line takes exactly 20 blocks, x 281 to 300,
        // and x 301 stays empty.
        for (int x = 281; x <= 300; x++) assertEquals(Blocks.f_50041_, at(overworld, x, 64, 100));
        assertEquals(Blocks.f_50016_, at(overworld, 301, 64, 100));
        assertTrue(player.m_36335_().m_41519_(ModItems.TOILET_PAPER.get()));
        set(285, 64, 100, Blocks.f_50652_);
        // The wool stays for 599 ticks and goes on the 600th; the block placed at x 285 after the
        // line was laid is left alone.
        tick(599);
        assertEquals(Blocks.f_50041_, at(overworld, 281, 64, 100));
        tick(1);
        assertEquals(Blocks.f_50016_, at(overworld, 281, 64, 100));
        assertEquals(Blocks.f_50652_, at(overworld, 285, 64, 100));
        stand(overworld, new BlockPos(280, 64, 120), -90, 0);
        use(ModItems.TOILET_PAPER.get(), false);
        // The position where the third line would start reads f_50016_ once the server is stopped.
        host.stop();
        assertEquals(Blocks.f_50016_, at(overworld, 281, 64, 120));
    }

    @Test
    void handObjectsDoNothingInRoom10() {
        BlockPos floor = new BlockPos(2, 63, 6);
        // The player stands on the floor block and faces +z, so a toilet paper line would begin at
        // (2,64,7).
        stand(room10, floor.m_7494_(), 0, 0);
        room10.m_7731_(floor, Blocks.f_50069_.m_49966_(), 3);
        room10.m_7731_(floor.m_7918_(1, 1, 0), Blocks.f_50652_.m_49966_(), 3);
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42616_));
        hold(ModItems.ALARM_CLOCK.get());
        Actions.rightClickBlock(player, floor.m_7918_(1, 1, 0), Direction.UP);
        for (Item item : List.of(ModItems.PHONE.get(), ModItems.RAZOR.get(), ModItems.SCISSOR.get(), ModItems.TOILET_PAPER.get()))
            assertEquals(InteractionResult.PASS, use(item, false));
        // The bus ticket is also tried while sneaking, and it too returns PASS.
        assertEquals(InteractionResult.PASS, use(ModItems.BUS_TICKET.get(), true));
        player.m_20260_(false);
        for (Item item : List.of(ModItems.PENCIL.get(), ModItems.RIGHT_SHOE.get(), ModItems.STYLO.get())) {
            hold(item);
            Actions.leftClickBlock(player, floor, Direction.UP);
        }
        // Nothing changed: no messages, the (3,64,6) block was not smelted, nothing was placed at
        // (2,64,6) or (2,64,7), the offhand item stayed, no orb appeared and the floor was not
        // broken.
        assertEquals(List.of(), messages());
        assertEquals(Blocks.f_50652_, at(room10, 3, 64, 6));
        assertEquals(Blocks.f_50016_, at(room10, 2, 64, 6));
        assertEquals(Blocks.f_50016_, at(room10, 2, 64, 7));
        assertEquals(Items.f_42616_, player.m_21206_().m_41720_());
        assertTrue(room10.m_45976_(ExperienceOrb.class, new AABB(floor).m_82400_(2)).isEmpty());
        assertFalse(room10.m_8055_(floor).m_60795_());
    }
}
