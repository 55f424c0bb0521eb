/*
 * Drives the block-like Lost Room objects through one booted TestWorld: each test holds or places
 * an object, right-clicks, attacks, tosses or ticks through Actions and TestWorld, then checks
 * world blocks, LostRoomBlockTracker records, held stacks and chat messages. boot runs once for
 * the class and resetPlayer before each test. Tests use separate x ranges (200, 260, 300, 340,
 * 400, 500, 600, 700) so their blocks do not meet. Tests that take the player into Room 10 bring
 * them back at the end.
 */
package com.melvelio.thelostroom;

import static com.melvelio.thelostroom.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.melvelio.thelostroom.data.LostRoomBlockTracker;
import com.melvelio.thelostroom.init.ModItems;

import host.Actions;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BlockObjectsTest {
    @BeforeAll
    static void start() {
        boot();
    }

    @BeforeEach
    void reset() {
        resetPlayer();
    }

    /**
     * Right-clicks the given face of the block at pos, so a placement targets the neighbour on
     * that side.
     */
    private static void use(BlockPos pos, Direction face) {
        Actions.rightClickBlock(player, pos, face);
    }

    /**
     * Item id that LostRoomBlockTracker holds for pos in the overworld, or null where nothing was
     * recorded, as the asserts below expect.
     */
    private static ResourceLocation tracked(BlockPos pos) {
        return LostRoomBlockTracker.get(overworld).getItemId(pos, overworld.m_46472_());
    }

    @Test
    void blockObjectsArePlacedOnTheClickedFaceTrackedAndUsedUp() {
        // items and blocks are parallel arrays: items[i] must place blocks[i], so both need the
        // same length and order.
        Item[] items = {ModItems.CHEST_OBJECT.get(), ModItems.CRAFTING_TABLE_OBJECT.get(), ModItems.BARREL_OBJECT.get(),
                ModItems.STRIPPED_OAK_LOG_OBJECT.get(), ModItems.LECTERN_OBJECT.get(), ModItems.JUKEBOX_OBJECT.get(),
                ModItems.ANVIL_OBJECT.get(), ModItems.FURNACE_OBJECT.get(), ModItems.ENCHANTING_TABLE_OBJECT.get(),
                ModItems.OBSIDIAN_OBJECT.get(), ModItems.GLASS_OBJECT.get(), ModItems.SPRUCE_TRAPDOOR_OBJECT.get()};
        Block[] blocks = {Blocks.f_50087_, Blocks.f_50091_, Blocks.f_50618_, Blocks.f_50010_, Blocks.f_50624_,
                Blocks.f_50131_, Blocks.f_50322_, Blocks.f_50094_, Blocks.f_50201_, Blocks.f_50080_, Blocks.f_50058_,
                Blocks.f_50217_};
        for (int i = 0; i < items.length; i++) {
            // x = 200 + 2 * i gives 200, 202, ... 222 for the twelve objects, leaving one free
            // column between neighbours.
            BlockPos at = place(items[i], 200 + 2 * i);
            assertTrue(overworld.m_8055_(at).m_60713_(blocks[i]), at.toString());
            assertEquals(ForgeRegistries.ITEMS.getKey(items[i]), tracked(at));
            // Placing uses up the single held object, leaving the main hand empty.
            assertTrue(player.m_21205_().m_41619_());
        }
        ItemStack chest = hold(ModItems.CHEST_OBJECT.get());
        // The north face of (230, 63, 0) points at (230, 63, -1), which must still be grass
        // afterwards; nothing is placed there, so the stack keeps its count of 1 and nothing is
        // tracked.
        use(new BlockPos(230, 63, 0), Direction.NORTH);
        assertEquals(1, chest.m_41613_());
        assertNull(tracked(new BlockPos(230, 63, -1)));
        assertTrue(overworld.m_8055_(new BlockPos(230, 63, -1)).m_60713_(Blocks.GRASS_BLOCK));
    }

    @Test
    void bedTakesTwoFreeBlocksAndTrapdoorOnlyATopFace() {
        // A bed puts its head at the target and its foot one block north; both halves are tracked
        // under the same item.
        BlockPos head = place(ModItems.BED_OBJECT.get(), 260);
        BlockState state = overworld.m_8055_(head);
        assertTrue(state.m_60713_(Blocks.f_50066_) && state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD);
        assertEquals(BedPart.FOOT, overworld.m_8055_(head.m_121945_(Direction.NORTH)).m_61143_(BedBlock.f_49440_));
        assertEquals(tracked(head), tracked(head.m_121945_(Direction.NORTH)));
        assertTrue(player.m_21205_().m_41619_());

        // Filling (263, 64, -1), the spot the foot would need, makes the bed refuse: the head spot
        // stays empty and the object stays in hand.
        overworld.m_7731_(new BlockPos(263, 64, -1), Blocks.f_50069_.m_49966_(), 3);
        place(ModItems.BED_OBJECT.get(), 263);
        assertTrue(overworld.m_8055_(new BlockPos(263, 64, 0)).m_60795_());
        assertEquals(1, player.m_21205_().m_41613_());

        overworld.m_7731_(new BlockPos(266, 64, 0), Blocks.f_50069_.m_49966_(), 3);
        // The trapdoor object is used on a side face here, so nothing appears and the stack is
        // unchanged.
        hold(ModItems.SPRUCE_TRAPDOOR_OBJECT.get());
        use(new BlockPos(266, 64, 0), Direction.NORTH);
        assertTrue(overworld.m_8055_(new BlockPos(266, 64, -1)).m_60795_());
        assertEquals(1, player.m_21205_().m_41613_());
    }

    @Test
    void restingOnTheBedLaunchesThePlayerWithAnElytraAndNoFallDamage() {
        // A stick is put in slot 2 of f_35975_; during the flight that slot holds Items.f_42741_,
        // and after landing the stick must be back.
        ItemStack chestplate = new ItemStack(Items.STICK);
        player.m_150109_().f_35975_.set(2, chestplate);
        BlockPos head = place(ModItems.BED_OBJECT.get(), 300);
        // Using the head starts a rest; using the foot while resting ends it with "You got up.";
        // the third use starts the rest that is allowed to finish.
        use(head, Direction.UP);
        use(head.m_121945_(Direction.NORTH), Direction.UP);
        assertEquals(List.of("Resting... 15s", "You got up."), messages());
        use(head.m_121945_(Direction.NORTH), Direction.UP);
        int ticks = 0;
        // Waits at most 400 ticks for the launch message so a broken rest cannot hang the test; 15
        // s is 300 ticks at 20 ticks per second, hence the window of 300 to 319.
        while (!messages().contains("You take flight.") && ticks < 400) {
            tick(1);
            ticks++;
        }
        assertTrue(ticks >= 300 && ticks < 320, "launched after " + ticks);
        assertTrue(player.m_20186_() > 150);
        assertTrue(player.m_21255_());
        assertTrue(player.m_150109_().f_35975_.get(2).m_150930_(Items.f_42741_));
        // After 200 more ticks the player is back at 64.0 and m_21223_ still reads 20.0, so the
        // landing did no damage.
        tick(200);
        assertEquals(64.0, player.m_20186_(), 1e-6);
        assertEquals(20.0f, player.m_21223_());
        assertSame(Items.STICK, player.m_150109_().f_35975_.get(2).m_41720_());
    }

    @Test
    void bedRestEndsWhenThePlayerWalksOffOrTheBedGoes() {
        BlockPos head = place(ModItems.BED_OBJECT.get(), 340);
        use(head, Direction.UP);
        // Moving 6 blocks east and ticking 20 ends the first rest early; the second rest ends when
        // the head block is replaced.
        stand(overworld, head.m_7918_(6, 0, 0), 0, 0);
        tick(20);
        stand(overworld, head.m_7918_(0, 0, -2), 0, 0);
        use(head, Direction.UP);
        overworld.m_7731_(head, Blocks.f_50016_.m_49966_(), 3);
        tick(20);
        assertEquals(List.of("Resting... 15s", "You got up too soon.", "Resting... 15s", "The bed disappeared."), messages());
    }

    @Test
    void inRoom10TheBedDoesNotRestAndABrokenStandGivesOneObject() {
        // In Room 10 the bed sends no rest message at all.
        BlockPos head = place(room10, ModItems.BED_OBJECT.get(), 2, 8);
        use(head, Direction.UP);
        assertEquals(List.of(), messages());
        place(room10, ModItems.ARMOR_STAND_OBJECT.get(), 0, 5);
        ArmorStand stand = room10.m_45976_(ArmorStand.class, new AABB(new BlockPos(0, 64, 5))).get(0);
        // Breaking the stand in Room 10 leaves exactly one object drop within 2 blocks.
        Actions.attack(player, stand);
        assertFalse(stand.m_6084_());
        List<ItemEntity> drops = room10.m_45976_(ItemEntity.class, new AABB(new BlockPos(0, 64, 5)).m_82400_(2));
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).m_32055_().m_150930_(ModItems.ARMOR_STAND_OBJECT.get()));
        // Moves the player back to the overworld for the tests that follow.
        stand(overworld, new BlockPos(0, 64, 0), 0, 0);
    }

    @Test
    void armorStandObjectIsKeptAndGrowsCropsAround() {
        place(ModItems.ARMOR_STAND_OBJECT.get(), 400);
        ArmorStand stand = overworld.m_45976_(ArmorStand.class, new AABB(new BlockPos(400, 64, 0))).get(0);
        // The stand is centred on its block: x 400 + 0.5.
        assertEquals(400.5, stand.m_20185_(), 1e-6);
        assertTrue(LostRoomBlockTracker.get(overworld).isTrackedEntity(stand.m_20148_()));
        assertTrue(player.m_21205_().m_41619_());
        // Outside Room 10 an attack leaves the tracked stand in place.
        Actions.attack(player, stand);
        assertTrue(stand.m_6084_());

        // Wheat 8 east and 5 south of the stand reaches age 7, the last wheat stage, within 280
        // ticks; wheat 40 blocks away must not.
        BlockPos near = new BlockPos(408, 64, 5);
        BlockPos far = new BlockPos(440, 64, 0);
        overworld.m_7731_(near, Blocks.WHEAT.m_49966_(), 3);
        overworld.m_7731_(far, Blocks.WHEAT.m_49966_(), 3);
        tick(280);
        assertEquals(7, overworld.m_8055_(near).m_61143_(CropBlock.AGE));
        assertTrue(overworld.m_8055_(far).m_61143_(CropBlock.AGE) < 7);

        // Standing one block east at yaw 90 and tossing Items.f_42650_ turns the stand back into
        // one dropped object and ends its tracking.
        stand(overworld, new BlockPos(401, 64, 0), 90, 0);
        hold(Items.f_42650_);
        Actions.toss(player);
        List<ItemEntity> drops = overworld.m_45976_(ItemEntity.class, new AABB(new BlockPos(400, 64, 0)).m_82400_(3));
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).m_32055_().m_150930_(ModItems.ARMOR_STAND_OBJECT.get()));
        assertFalse(LostRoomBlockTracker.get(overworld).isTrackedEntity(stand.m_20148_()));
    }

    @Test
    void openingTheBarrelSwapsOneBlockNearbyOncePerMinute() {
        // The barrel sits on a single f_50752_ block at y 150, and the test watches only that
        // support for a swap.
        BlockPos support = new BlockPos(500, 150, 0);
        overworld.m_7731_(support, Blocks.f_50752_.m_49966_(), 3);
        stand(overworld, support.m_7918_(0, 1, -2), 0, 0);
        hold(ModItems.BARREL_OBJECT.get());
        use(support, Direction.UP);
        BlockPos barrel = support.m_7494_();
        assertTrue(overworld.m_8055_(barrel).m_60713_(Blocks.f_50618_));
        use(barrel, Direction.UP);
        BlockState swapped = overworld.m_8055_(support);
        // The swap must give some other block, not air.
        assertFalse(swapped.m_60713_(Blocks.f_50752_) || swapped.m_60795_());
        // Restoring the support and opening again within the minute leaves it untouched.
        overworld.m_7731_(support, Blocks.f_50752_.m_49966_(), 3);
        use(barrel, Direction.UP);
        assertTrue(overworld.m_8055_(support).m_60713_(Blocks.f_50752_));
        stand(overworld, new BlockPos(500, 64, 0), 0, 0);
        // 1200 ticks is 60 s; after that wait an opening swaps again.
        tick(1200);
        stand(overworld, support.m_7918_(0, 1, -2), 0, 0);
        use(barrel, Direction.UP);
        assertFalse(overworld.m_8055_(support).m_60713_(Blocks.f_50752_));
    }

    @Test
    void craftingSoonAfterOpeningTheTableGivesOneEffect() {
        BlockPos table = place(ModItems.CRAFTING_TABLE_OBJECT.get(), 600);
        // Six oak planks supply the sticks crafted below.
        player.m_150109_().m_36054_(new ItemStack(Items.OAK_PLANKS, 6));
        use(table, Direction.UP);
        // Crafting 100 ticks after opening gives exactly one effect, with m_19564_ 0 and m_19557_
        // between 600 and 3600 ticks (30 s to 3 min).
        tick(100);
        assertTrue(Actions.craft(player, Items.STICK));
        assertEquals(1, player.m_21220_().size());
        MobEffectInstance effect = player.m_21220_().iterator().next();
        assertEquals(0, effect.m_19564_());
        assertTrue(effect.m_19557_() >= 600 && effect.m_19557_() <= 3600);
        // After the effects are cleared, a second craft from the same opening gives none.
        player.m_21219_();
        assertTrue(Actions.craft(player, Items.STICK));
        assertTrue(player.m_21220_().isEmpty());
        use(table, Direction.UP);
        // Reopening and waiting 1201 ticks before crafting gives nothing, so the window after an
        // opening is shorter than that.
        tick(1201);
        assertTrue(Actions.craft(player, Items.STICK));
        assertTrue(player.m_21220_().isEmpty());
    }

    @Test
    void enchantingTableInTheHotbarAvertsDeathFromLevelFive() {
        // The object sits in hotbar slot 8 with f_36078_ at 10, and standing at y 94 starts a
        // 30-block fall to the ground at 64.
        player.m_150109_().m_6836_(8, new ItemStack(ModItems.ENCHANTING_TABLE_OBJECT.get()));
        player.f_36078_ = 10;
        player.f_36080_ = 0;
        stand(overworld, new BlockPos(700, 94, 0), 0, 0);
        tick(60);
        // The fall is survived at 4.0, f_36078_ drops from 10 to 6, and the flare message is sent
        // once.
        assertFalse(player.m_21224_());
        assertEquals(4.0f, player.m_21223_());
        assertEquals(6, player.f_36078_);
        assertEquals(List.of("The Enchanting Table flares — death averted."), messages());

        // With f_36078_ at 4, below five, the same fall kills, and revive restores the player for
        // later tests.
        player.f_36078_ = 4;
        stand(overworld, new BlockPos(700, 94, 0), 0, 0);
        tick(60);
        assertTrue(player.m_21224_());
        player.revive();
    }
}
