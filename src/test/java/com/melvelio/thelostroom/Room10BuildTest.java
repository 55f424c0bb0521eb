/*
 * Tests how the Room 10 dimension is built. It checks the boot-time build (barrel, paintings and
 * the two selected objects at their canonical spots, plus the saved built flag), the reset command
 * putting tossed objects back into the shared barrel, and the refusal to set a spawn point inside
 * the room. atCanonicalSpot checks each object's spot according to its spawn type.
 */
package com.melvelio.thelostroom;

import static com.melvelio.thelostroom.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.melvelio.thelostroom.data.LostRoomBlockTracker;
import com.melvelio.thelostroom.data.ObjectSpawnData;
import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.object.LostRoomObject;

import host.Actions;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class Room10BuildTest {
    /**
     * The reset test searches all 27 slots of the container at this position.
     */
    private static final BlockPos BARREL = new BlockPos(-5, 64, 3);

    @BeforeAll
    static void boot() {
        TestWorld.boot();
    }

    /**
     * False when the position holds no block entity that is a Container.
     */
    private static boolean inContainer(BlockPos pos, int slot, Item item) {
        return room10.m_7702_(pos) instanceof Container c && c.m_8020_(slot).m_150930_(item);
    }

    private static boolean atCanonicalSpot(Item item) {
        // The item must be a LostRoomObject, or the cast fails.
        CanonicalSpawn s = ((LostRoomObject) item).getCanonicalSpawn();
        // Grows the box by 2 on every side of the spawn position, used for armor stand and dropped
        // item searches.
        AABB near = new AABB(s.pos()).m_82400_(2);
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(overworld);
        return switch (s.type()) {
            case CONTAINER -> inContainer(s.pos(), s.slot(), item);
            // Counts as in place if the tracker holds this item's id at the spawn position in Room
            // 10, or if any tracked entity carries the id.
            case BLOCK -> id.equals(tracker.getItemId(s.pos(), room10.m_46472_())) || tracker.getAllTrackedEntities().containsValue(id);
            case ARMOR_STAND -> room10.m_45976_(ArmorStand.class, near).stream()
                    .anyMatch(a -> a.m_6844_(EquipmentSlot.values()[s.slot()]).m_150930_(item));
            case DROPPED -> !room10.m_6443_(ItemEntity.class, near, e -> e.m_32055_().m_150930_(item)).isEmpty();
        };
    }

    @Test
    void firstBuildPlacesTheRoomPaintingsAndTwoObjectsAndSavesTheFlag() {
        assertEquals(Blocks.f_50618_, room10.m_8055_(BARREL).m_60734_());
        assertEquals(Blocks.f_50087_, room10.m_8055_(new BlockPos(-5, 64, 1)).m_60734_());
        // Exactly two paintings must be in the 33 × 41 × 33 box around the room's centre.
        assertEquals(2, room10.m_45976_(Painting.class, new AABB(new BlockPos(-16, 50, -16), new BlockPos(16, 90, 16))).size());
        ObjectSpawnData data = ObjectSpawnData.getOrCreate(overworld);
        assertEquals(2, data.getRoom10Objects().size());
        for (String id : data.getRoom10Objects()) {
            assertTrue(atCanonicalSpot(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id))), id);
        }
        // Writes the data to a fresh tag, so the check reads the flag as it would be saved.
        CompoundTag saved = data.m_7176_(new CompoundTag());
        assertTrue(saved.m_128471_("room10StructureBuilt"));
    }

    @Test
    void rebuildKeepsBothObjectsOfTheSharedBarrel() {
        // A yaw of 90 faces west. Both objects are tossed out before the reset.
        stand(room10, new BlockPos(0, 64, 4), 90, 0);
        for (Item item : List.of(ModItems.RIGHT_SHOE.get(), ModItems.SPYGLASS_OBJECT.get())) {
            hold(item);
            Actions.toss(player);
        }
        // The reset command must return 1.
        assertEquals(1, host.command("/thelostroom reset"));
        for (Item item : List.of(ModItems.RIGHT_SHOE.get(), ModItems.SPYGLASS_OBJECT.get())) {
            assertTrue(IntStream.range(0, 27).anyMatch(i -> inContainer(BARREL, i, item)), item.toString());
        }
    }

    @Test
    void noSpawnPointCanBeSetInRoom10() {
        stand(room10, new BlockPos(3, 64, 3), 0, 0);
        assertFalse(Actions.setSpawn(player, new BlockPos(3, 64, 3)));
        assertNull(player.respawnPosition);
        stand(overworld, new BlockPos(40, 64, 40), 0, 0);
        assertTrue(Actions.setSpawn(player, new BlockPos(40, 64, 40)));
        // Clears the overworld spawn just set, so later tests start without one.
        player.respawnPosition = null;
    }
}
