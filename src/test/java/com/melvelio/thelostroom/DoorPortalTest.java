/*
 * Covers the Room 10 key and the door portals it opens. useKey frames an oak door in the overworld
 * and right-clicks it with the key, sneaking to leave the key on the door. Tests then check
 * DoorLinkData, the number of key stacks in the inventory, the mirror door at MIRROR in room10,
 * and the Portal entities near each door. Opening the overworld door makes the portal visible, and
 * closing the mirror without the key wipes room10 and kills whoever is inside. After each test,
 * cleanUp resets room10 and the player and stands the player at the overworld origin.
 */
package com.melvelio.thelostroom;

import static com.melvelio.thelostroom.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.melvelio.thelostroom.client.ClientDoorKeyCache;
import com.melvelio.thelostroom.data.DoorLinkData;
import com.melvelio.thelostroom.init.ModItems;

import host.Actions;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import qouteall.imm_ptl.core.portal.Portal;

class DoorPortalTest {
    /**
     * Lower half of the mirror door that binding places in room10; the upper half is checked one
     * block above.
     */
    static final BlockPos MIRROR = new BlockPos(0, 64, 1);

    @BeforeAll
    static void boot() {
        TestWorld.boot();
    }

    @AfterEach
    void cleanUp() {
        resetRoom10();
        // revive() runs before resetPlayer, so a test that leaves the player dead still hands a
        // live player to the next test.
        player.revive();
        resetPlayer();
        stand(overworld, new BlockPos(0, 64, 0), 0, 0);
    }

    static DoorLinkData links() {
        return DoorLinkData.get(overworld);
    }

    /** A framed oak door facing north; the player, two blocks north of it, right-clicks it with the key. */
    static BlockPos useKey(BlockPos door, boolean sneak) {
        framedDoor(overworld, door, Blocks.OAK_DOOR, Direction.NORTH);
        stand(overworld, door.m_5484_(Direction.NORTH, 2), 0, 0);
        hold(ModItems.ROOM10_KEY.get());
        // Sneaking is set only around the click and cleared afterwards; callers pass true to leave
        // the key on the door.
        player.m_20260_(sneak);
        Actions.rightClickBlock(player, door, Direction.NORTH);
        player.m_20260_(false);
        return door;
    }

    static void clickEmptyHanded(BlockPos pos, Direction face) {
        // The field f_35977_ is set to 8 for the click and back to 0 afterwards, so the click uses
        // what slot 8 holds, which these tests treat as an empty hand.
        player.m_150109_().f_35977_ = 8;
        Actions.rightClickBlock(player, pos, face);
        player.m_150109_().f_35977_ = 0;
    }

    static List<Portal> portals(ServerLevel level, BlockPos near) {
        // The predicate accepts every Portal in a box built around near; a bind expects one portal
        // at each door, an opened trapdoor two.
        return level.m_6443_(Portal.class, new AABB(near).m_82400_(3), p -> true);
    }

    static long keys() {
        // Counts inventory stacks holding the key, not items, so a key left on a door or dropped
        // as an entity is not counted.
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(ModItems.ROOM10_KEY.get())).count();
    }

    static void walk(ServerLevel level, double x, double y, double z) {
        // Keeps the current yaw and ticks once so the move is processed; two calls on either side
        // of a doorway make a crossing.
        player.m_8999_(level, x, y, z, player.m_146908_(), 0);
        tick(1);
    }

    @Test
    void keyBindsOverworldDoorAndPlacesMirrorDoorInRoom10() {
        // Binding without sneaking keeps the key, and the mirror door faces SOUTH, opposite the
        // overworld door's NORTH, with one portal at each end.
        BlockPos door = useKey(new BlockPos(5, 64, 5), false);
        assertTrue(messages().contains("Room 10 bound to this door."));
        assertEquals(door, links().getActivePortalDoor());
        assertEquals(1, keys());
        BlockState mirror = room10.m_8055_(MIRROR);
        assertEquals(Blocks.OAK_DOOR, mirror.m_60734_());
        assertEquals(Direction.SOUTH, mirror.m_61143_(DoorBlock.f_52726_));
        assertEquals(Blocks.OAK_DOOR, room10.m_8055_(MIRROR.m_7494_()).m_60734_());
        assertEquals(1, portals(overworld, door).size());
        assertEquals(1, portals(room10, MIRROR).size());
    }

    @Test
    void keyRefusesOtherLevelsOpenOrUnframedDoorsAndASecondDoor() {
        // Refusals are tried in turn: a door in room10, an open door, an unframed door, then a
        // second door while one is active; messages() is read after each step, so each list holds
        // only that refusal.
        door(room10, new BlockPos(5, 64, 8), Blocks.OAK_DOOR, Direction.NORTH);
        stand(room10, new BlockPos(5, 64, 6), 0, 0);
        hold(ModItems.ROOM10_KEY.get());
        Actions.rightClickBlock(player, new BlockPos(5, 64, 8), Direction.NORTH);
        assertEquals(List.of("The key only binds doors in the Overworld."), messages());
        BlockPos open = framedDoor(overworld, new BlockPos(10, 64, 5), Blocks.OAK_DOOR, Direction.NORTH);
        overworld.m_7731_(open, overworld.m_8055_(open).m_61124_(DoorBlock.f_52727_, true), 3);
        stand(overworld, new BlockPos(10, 64, 3), 0, 0);
        Actions.rightClickBlock(player, open, Direction.NORTH);
        assertEquals(List.of("Close the door first."), messages());
        BlockPos bare = door(overworld, new BlockPos(15, 64, 5), Blocks.OAK_DOOR, Direction.NORTH);
        stand(overworld, new BlockPos(15, 64, 3), 0, 0);
        Actions.rightClickBlock(player, bare, Direction.NORTH);
        assertEquals(List.of("This door must be set in a wall to be used with the key."), messages());
        // None of the refused doors may leave a link behind.
        assertFalse(links().hasActivePortal());
        BlockPos first = useKey(new BlockPos(20, 64, 5), false);
        messages();
        // The second attempt sneaks and is still refused, and the key stays in the inventory.
        useKey(new BlockPos(25, 64, 5), true);
        assertEquals(List.of("Another door is already active. Close it first."), messages());
        assertEquals(first, links().getActivePortalDoor());
        assertEquals(1, keys());
    }

    @Test
    void sneakPlacesKeyOnDoorAndOpensPortal() {
        // Sneaking leaves the key on the door: no key stack remains, DoorLinkData and
        // ClientDoorKeyCache both record the door, and the portal opens as with a normal bind.
        BlockPos door = useKey(new BlockPos(5, 64, 12), true);
        assertTrue(messages().contains("Key placed on door. Room 10 bound."));
        assertEquals(0, keys());
        assertTrue(links().hasKeyOnDoor(door));
        assertTrue(ClientDoorKeyCache.hasDoorKey(door));
        assertEquals(door, links().getActivePortalDoor());
        assertEquals(1, portals(overworld, door).size());
    }

    @Test
    void sneakWithEmptyHandTakesKeyBackAndClosesPortalUnlessMirrorIsOpen() {
        BlockPos door = useKey(new BlockPos(10, 64, 12), true);
        tick(12);
        // The first click opens the door; the sneaking click after it takes the key back, but the
        // link stays because the mirror door is open.
        clickEmptyHanded(door, Direction.NORTH);
        player.m_20260_(true);
        clickEmptyHanded(door, Direction.NORTH);
        assertEquals(1, keys());
        assertFalse(ClientDoorKeyCache.hasDoorKey(door));
        assertEquals(door, links().getActivePortalDoor());
        player.m_20260_(false);
        // Clicking again without sneaking closes the door, and 10 ticks later the link is gone.
        clickEmptyHanded(door, Direction.NORTH);
        tick(10);
        assertFalse(links().hasActivePortal());
        // The inventory is loaded from an empty ListTag so the key returned above is not counted
        // again when useKey hands out a new one.
        player.m_150109_().m_36035_(new ListTag());
        useKey(door, true);
        player.m_20260_(true);
        // With the door closed this time, taking the key back ends the link, removes the portals
        // and clears the mirror position.
        clickEmptyHanded(door, Direction.NORTH);
        assertTrue(messages().contains("Key retrieved from door."));
        assertEquals(1, keys());
        assertFalse(links().hasActivePortal());
        assertTrue(portals(overworld, door).isEmpty());
        assertTrue(room10.m_8055_(MIRROR).m_60795_());
    }

    @Test
    void keyLeftOnAClosedDoorComesBackAndAFullInventoryDropsIt() {
        BlockPos door = useKey(new BlockPos(20, 64, 12), true);
        // closeportal ends the link while the key stays on the door; a sneaking empty-handed click
        // must still return it.
        host.command("/thelostroom closeportal");
        messages();
        player.m_20260_(true);
        clickEmptyHanded(door, Direction.NORTH);
        assertEquals(List.of("Key retrieved from door."), messages());
        assertEquals(1, keys());
        assertFalse(links().hasKeyOnDoor(door));
        player.m_20260_(false);
        useKey(door, true);
        // All 36 main inventory slots are filled with full stacks of sticks, so the returned key
        // cannot be added and must appear as one item entity near the door.
        for (int i = 0; i < 36; i++) player.m_150109_().f_35974_.set(i, new ItemStack(Items.STICK, 64));
        player.m_20260_(true);
        clickEmptyHanded(door, Direction.NORTH);
        assertEquals(1, overworld.m_6443_(ItemEntity.class, new AABB(door).m_82400_(4),
                e -> e.m_32055_().m_150930_(ModItems.ROOM10_KEY.get())).size());
    }

    @Test
    void mirrorDoorShowsAndHidesPortalWhileKeyHoldsIt() {
        BlockPos door = useKey(new BlockPos(15, 64, 12), true);
        // The same portal is read after each toggle: hidden and not teleportable while the door is
        // closed, both true once it opens, hidden again after closing, while the link stays
        // because the key remains on the door.
        Portal portal = portals(overworld, door).get(0);
        tick(12);
        assertFalse(portal.isVisible() || portal.teleportable);
        clickEmptyHanded(door, Direction.NORTH);
        tick(10);
        assertTrue(room10.m_8055_(MIRROR).m_61143_(DoorBlock.f_52727_));
        assertTrue(portal.isVisible() && portal.teleportable);
        assertTrue(portals(room10, MIRROR).get(0).isVisible());
        clickEmptyHanded(door, Direction.NORTH);
        tick(10);
        assertFalse(portal.isVisible() || portal.teleportable);
        assertEquals(door, links().getActivePortalDoor());
    }

    @Test
    void closingMirrorWithoutKeyWipesRoom10AndKillsPlayersInsideUnlessKeyIsInside() {
        // A block set at marker in room10 shows whether the room was wiped.
        BlockPos marker = new BlockPos(10, 80, 10);
        // Two runs: one with the key in the inventory when the mirror closes, one with the
        // inventory emptied; x is 20 or 25, so the runs use different doors.
        for (boolean keyInside : new boolean[] {true, false}) {
            BlockPos door = useKey(new BlockPos(keyInside ? 20 : 25, 64, 12), false);
            if (!keyInside) player.m_150109_().m_36035_(new ListTag());
            room10.m_7731_(marker, Blocks.f_50069_.m_49966_(), 3);
            tick(12);
            clickEmptyHanded(door, Direction.NORTH);
            tick(10);
            // Inside room10 the player stands two blocks south of the mirror, facing it with yaw
            // 180, and closes it with an empty hand.
            stand(room10, MIRROR.m_5484_(Direction.SOUTH, 2), 180, 0);
            clickEmptyHanded(MIRROR, Direction.SOUTH);
            tick(10);
            assertFalse(links().hasActivePortal());
            assertTrue(portals(overworld, door).isEmpty());
            // The marker, the mirror door and the player's life each equal keyInside, so all three
            // survive only when the key was inside.
            assertEquals(keyInside, room10.m_8055_(marker).m_60713_(Blocks.f_50069_));
            assertEquals(keyInside, room10.m_8055_(MIRROR).m_60734_() instanceof DoorBlock);
            assertEquals(keyInside, player.m_6084_());
        }
    }

    @Test
    void doorPortalCarriesPlayerIntoRoom10AndBack() {
        BlockPos door = useKey(new BlockPos(30, 64, 12), false);
        tick(12);
        clickEmptyHanded(door, Direction.NORTH);
        tick(10);
        // Two steps across the doorway carry the player into room10; two steps from z 1.3 to 0.6
        // lead back out in front of the door at x 30.5.
        walk(overworld, 30.5, 64, 12.3);
        walk(overworld, 30.5, 64, 13.3);
        assertSame(room10, player.m_9236_());
        assertEquals(1.5, player.m_20189_(), 0.1);
        walk(room10, 0.5, 64, 1.3);
        walk(room10, 0.5, 64, 0.6);
        assertSame(overworld, player.m_9236_());
        assertEquals(30.5, player.m_20185_(), 0.01);
        assertTrue(player.m_20189_() < 12.8);
    }

    @Test
    void keyOnDoorHudDrawsKeyWhileLookingAtThatDoor() {
        // The key texture must be drawn while the player looks at the door holding the key, and
        // not after turning to yaw 180 or after the key is taken back.
        ResourceLocation key = new ResourceLocation("thelostroom:textures/item/key10.png");
        BlockPos door = useKey(new BlockPos(35, 64, 12), true);
        tick(1);
        assertTrue(host.client.renderFrame(0).textures().contains(key));
        player.m_146922_(180);
        tick(1);
        assertFalse(host.client.renderFrame(0).textures().contains(key));
        player.m_146922_(0);
        player.m_20260_(true);
        clickEmptyHanded(door, Direction.NORTH);
        tick(1);
        assertFalse(host.client.renderFrame(0).textures().contains(key));
    }

    @Test
    void openedSpruceTrapdoorObjectCarriesPlayerDownAndBreakingItClosesPortal() {
        BlockPos trapdoor = new BlockPos(40, 63, 30);
        // Both the trapdoor position and the block three below it are set before the trapdoor
        // object is placed against the block beneath the trapdoor position.
        overworld.m_7731_(trapdoor, Blocks.f_50016_.m_49966_(), 3);
        overworld.m_7731_(trapdoor.m_6625_(3), Blocks.f_50016_.m_49966_(), 3);
        stand(overworld, trapdoor.m_7918_(0, 1, -2), 0, 0);
        hold(ModItems.SPRUCE_TRAPDOOR_OBJECT.get());
        Actions.rightClickBlock(player, trapdoor.m_7495_(), Direction.UP);
        // Opening the placed trapdoor by hand produces the message and two portals near the block
        // two below it.
        clickEmptyHanded(trapdoor, Direction.UP);
        assertEquals(List.of("The trapdoor tears a hole in space."), messages());
        assertTrue(overworld.m_8055_(trapdoor).m_61143_(TrapDoorBlock.f_57514_));
        assertEquals(2, portals(overworld, trapdoor.m_6625_(2)).size());
        // Stepping from y 63.2 to 62 through the open trapdoor must bring the player to y 60.
        walk(overworld, 40.5, 63.2, 30.5);
        walk(overworld, 40.5, 62, 30.5);
        assertEquals(60, player.m_20186_(), 0.1);
        stand(overworld, trapdoor.m_7918_(0, 1, -2), 0, 0);
        // Breaking the trapdoor must remove both portals.
        Actions.breakBlock(player, trapdoor);
        assertTrue(portals(overworld, trapdoor.m_6625_(2)).isEmpty());
    }
}
