/*
 * Checks loot generation and the records ObjectSpawnData keeps. The boot sets both spawn chances
 * to 1.0, so whenever a chest rolls for an object or a key, it gets one. open places a chest,
 * gives it a vanilla loot table, opens it by right-click to generate the loot and returns the
 * non-empty slots. The tests cover how objects spread over dungeon chests, stamped keys and the
 * getkey command, and the NBT round trip of chest positions and dimensions.
 */
package com.melvelio.thelostroom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvelio.thelostroom.data.ObjectSpawnData;
import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.loot.ObjectLootModifier;

import host.Actions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LootTest {
    @BeforeAll
    static void boot() {
        TestWorld.boot(true, "objectSpawnChance = 1.0", "keySpawnChance = 1.0");
    }

    /** Sets down a chest with the loot table, opens it by a right-click and returns what it holds. */
    private static List<ItemStack> open(BlockPos pos, String table) {
        TestWorld.overworld.m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
        ((RandomizableContainerBlockEntity) TestWorld.overworld.m_7702_(pos)).setLootTable(new ResourceLocation(table), 0L);
        TestWorld.stand(TestWorld.overworld, pos.m_7918_(0, 0, -2), 0, 0);
        Actions.rightClickBlock(TestWorld.player, pos, Direction.UP);
        Container chest = (Container) TestWorld.overworld.m_7702_(pos);
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < chest.m_6643_(); i++) if (!chest.m_8020_(i).m_41619_()) items.add(chest.m_8020_(i));
        return items;
    }

    private static String id(ItemStack stack) {
        return ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
    }

    @Test
    void naturalChestsGetEachObjectNotPlacedNorInRoom10OnceAndRecordTheChest() {
        // Loose objects are the power-weighted items minus those flagged as room 10 objects;
        // exactly two are flagged.
        ObjectSpawnData data = ObjectSpawnData.getOrCreate(TestWorld.overworld);
        Set<String> loose = ObjectSpawnData.getPowerWeights().keySet().stream()
                .filter(item -> !data.isRoom10Object(item)).map(item -> ForgeRegistries.ITEMS.getKey(item).toString())
                .collect(Collectors.toSet());
        assertEquals(ObjectSpawnData.getPowerWeights().size() - 2, loose.size());
        // Opens dungeon chests at x 100, 101, and so on, and stops at the first one that comes
        // back empty.
        for (int x = 100; ; x++) {
            BlockPos pos = new BlockPos(x, 64, 100);
            List<ItemStack> loot = open(pos, "minecraft:chests/simple_dungeon");
            if (loot.isEmpty()) break;
            // Each non-empty chest holds exactly one stack: an object with a creation stamp below
            // Long.MAX_VALUE, recorded under its item ID with this chest's position and the
            // overworld.
            assertEquals(1, loot.size());
            assertTrue(ObjectLootModifier.createdAt(loot.get(0)) < Long.MAX_VALUE);
            assertEquals(pos, data.getChestPositions().get(id(loot.get(0))));
            assertEquals(new ResourceLocation("minecraft:overworld"), data.getChestDimensions().get(id(loot.get(0))));
        }
        // By the time the loop stops, every loose object has been recorded and nothing else has.
        assertEquals(loose, data.getChestPositions().keySet());
    }

    @Test
    void strongholdAndMansionChestsGiveStampedKeysAndGetkeyTakesTheOldest() throws InterruptedException {
        try {
            BlockPos library = new BlockPos(100, 64, 120);
            assertTrue(open(library, "minecraft:chests/stronghold_library").stream().anyMatch(s -> s.m_150930_(ModItems.ROOM10_KEY.get())));
            Actions.takeAll(TestWorld.player, library);
            var items = TestWorld.player.m_150109_().f_35974_;
            // Selects the slot of the first key in the main inventory so that tossing throws that
            // key.
            TestWorld.player.m_150109_().f_35977_ = items.indexOf(items.stream().filter(s -> s.m_150930_(ModItems.ROOM10_KEY.get())).findFirst().get());
            ItemEntity oldest = Actions.toss(TestWorld.player);
            long stamp = ObjectLootModifier.createdAt(oldest.m_32055_());
            // The 5 ms pause gives the mansion key a strictly later stamp than the tossed one.
            Thread.sleep(5);
            BlockPos mansion = new BlockPos(100, 64, 122);
            assertTrue(open(mansion, "minecraft:chests/woodland_mansion").stream().anyMatch(s -> s.m_150930_(ModItems.ROOM10_KEY.get())));
            Actions.takeAll(TestWorld.player, mansion);
            TestWorld.messages();

            // getkey removes the tossed key entity (the oldest), puts that stamp back in the
            // inventory and reports one duplicate still in the world.
            TestWorld.host.command("/thelostroom getkey");
            assertTrue(oldest.m_213877_());
            assertEquals(List.of("Room 10 Key retrieved and added to your inventory. (1 duplicate(s) left in world — run /thelostroom reset to clean up)"),
                    TestWorld.messages());
            // Sorting the stamps of the keys in inventory gives two: the returned oldest first,
            // then the later one.
            List<Long> keys = items.stream().filter(s -> s.m_150930_(ModItems.ROOM10_KEY.get())).map(ObjectLootModifier::createdAt).sorted().toList();
            assertEquals(2, keys.size());
            assertEquals(stamp, keys.get(0));
            assertTrue(keys.get(1) > stamp);
        } finally {
            // Empties the main inventory even when an assertion fails, so keys do not carry over
            // into other tests.
            TestWorld.player.m_150109_().f_35974_.replaceAll(s -> ItemStack.f_41583_);
        }
    }

    @Test
    void objectSpawnDataKeepsChestPositionsAndDimensionsThroughNbt() {
        ObjectSpawnData data = new ObjectSpawnData();
        // The extreme coordinates check that the full range survives the save and load.
        data.markPlaced(ModItems.PENCIL.get(), new BlockPos(-30000000, -64, 29999999), new ResourceLocation("thelostroom:room_10"));
        data.markPlaced(ModItems.STYLO.get(), new BlockPos(5, 319, -9), new ResourceLocation("minecraft:the_nether"));
        // A second markPlaced for the same item replaces the first, so only (6,70,-8) is kept for
        // the stylo.
        data.markPlaced(ModItems.STYLO.get(), new BlockPos(6, 70, -8), new ResourceLocation("minecraft:overworld"));
        ObjectSpawnData back = ObjectSpawnData.load(data.m_7176_(new CompoundTag()));
        assertEquals(data.getChestPositions(), back.getChestPositions());
        assertEquals(data.getChestDimensions(), back.getChestDimensions());
        assertEquals(new BlockPos(6, 70, -8), back.getChestPositions().get("thelostroom:stylo"));
    }
}
