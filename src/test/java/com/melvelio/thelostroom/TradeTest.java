/*
 * Checks the mod's trades. A wandering trader offers the stamped key first, then three distinct
 * object offers priced by power weight, and it drops the key offer once the player holds a key. A
 * villager gains a single map offer marking a chest, but only after that chest is opened. Both
 * tests share the world booted once for the class, and the first test restores the held item in a
 * finally block so the second does not inherit a key.
 */
package com.melvelio.thelostroom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvelio.thelostroom.data.ObjectSpawnData;
import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.loot.ObjectLootModifier;

import host.Actions;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.saveddata.maps.MapDecoration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TradeTest {
    @BeforeAll
    static void boot() {
        // The assertions expect exact offer counts, so every configured chance is pinned at 1.0
        // for the whole class rather than left to a roll.
        TestWorld.boot(true, "objectSpawnChance = 1.0", "traderKeyChance = 1.0", "traderObjectChance = 1.0");
    }

    /**
     * Each caller passes its own x (30, 32, 34, 36), keeping villagers from separate calls two
     * blocks apart at y 64, z 30.
     */
    private static <T extends AbstractVillager> T spawn(EntityType<T> type, int x) {
        T villager = type.m_20615_(TestWorld.overworld);
        villager.m_7678_(x, 64, 30, 0, 0);
        TestWorld.overworld.m_7967_(villager);
        return villager;
    }

    @Test
    void wanderingTraderOffersTheKeyWhileNoneExistsAndThreeObjects() {
        List<MerchantOffer> offers = spawn(EntityType.WANDERING_TRADER, 30).m_6616_();
        assertEquals(4, offers.size());
        MerchantOffer key = offers.get(0);
        assertEquals(ModItems.ROOM10_KEY.get(), key.getResult().m_41720_());
        // The key's result must already be stamped when offered: createdAt has to give something
        // below Long.MAX_VALUE.
        assertTrue(ObjectLootModifier.createdAt(key.getResult()) < Long.MAX_VALUE);
        assertEquals(50, key.getCostA().m_41613_());
        assertEquals(Items.f_42545_, key.getCostB().m_41720_());
        assertEquals(20, key.getCostB().m_41613_());
        assertEquals(1, key.getMaxUses());
        Set<Item> objects = new HashSet<>();
        // Offers 1 to 3 are the objects; subList's end index 4 is exclusive.
        for (MerchantOffer offer : offers.subList(1, 4)) {
            Item item = offer.getResult().m_41720_();
            objects.add(item);
            int weight = ObjectSpawnData.getPowerWeights().get(item);
            // Price follows power weight: weight 10 costs 15, 5 costs 22, 2 costs 33, and any
            // other weight falls to the default 40.
            assertEquals(Map.of(10, 15, 5, 22, 2, 33).getOrDefault(weight, 40), offer.getCostA().m_41613_());
            assertEquals(Items.f_42616_, offer.getCostA().m_41720_());
            // Unlike the key, object results carry no tag at all, so they are not stamped when
            // offered.
            assertNull(offer.getResult().m_41783_());
        }
        // Three distinct items means one trader never offers the same object twice.
        assertEquals(3, objects.size());

        // With a key in hand, the next trader must leave out the key offer and keep only the three
        // objects.
        TestWorld.hold(ModItems.ROOM10_KEY.get());
        try {
            List<MerchantOffer> second = spawn(EntityType.WANDERING_TRADER, 32).m_6616_();
            assertEquals(3, second.size());
            assertTrue(second.stream().noneMatch(o -> o.getResult().m_41720_() == ModItems.ROOM10_KEY.get()));
        } finally {
            // Runs even when an assertion fails, so no later test starts holding the key.
            TestWorld.hold(Items.f_41852_);
        }
    }

    @Test
    void cartographerSellsAMapToTheChestWhereLootPlacedAnObject() {
        // Before any chest has been opened, these offers must contain no filled map.
        assertTrue(Actions.offers(TestWorld.host, spawn(EntityType.VILLAGER, 34), VillagerProfession.f_35588_, 3).stream()
                .noneMatch(o -> o.getResult().m_41720_() == Items.FILLED_MAP));

        BlockPos chest = new BlockPos(-40, 64, 25);
        TestWorld.overworld.m_7731_(chest, Blocks.f_50087_.m_49966_(), 3);
        ((RandomizableContainerBlockEntity) TestWorld.overworld.m_7702_(chest))
                .setLootTable(new ResourceLocation("minecraft:chests/simple_dungeon"), 0L);
        TestWorld.stand(TestWorld.overworld, chest.m_7918_(0, 0, -2), 0, 0);
        // Opening the chest is the only step between the two offer checks, so it alone must bring
        // the map offer.
        Actions.rightClickBlock(TestWorld.player, chest, Direction.UP);

        List<MerchantOffer> offers = Actions.offers(TestWorld.host, spawn(EntityType.VILLAGER, 36), VillagerProfession.f_35588_, 3)
                .stream().filter(o -> o.getResult().m_41720_() == Items.FILLED_MAP).toList();
        assertEquals(1, offers.size());
        MerchantOffer map = offers.get(0);
        assertEquals(12, map.getCostA().m_41613_());
        assertEquals(Items.f_42522_, map.getCostB().m_41720_());
        assertEquals(Items.FILLED_MAP, map.getResult().m_41720_());
        // The map's first decoration must be a red X at this chest's x and z.
        CompoundTag mark = map.getResult().m_41783_().m_128437_("Decorations", 10).m_128728_(0);
        assertEquals(MapDecoration.Type.RED_X.ordinal(), mark.m_128451_("type"));
        assertEquals(chest.m_123341_(), mark.m_128459_("x"));
        assertEquals(chest.m_123343_(), mark.m_128459_("z"));
    }
}
