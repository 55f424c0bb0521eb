/*
 * Tests how a player in room10 picks an exit: with no active link, clicking the mirror door opens
 * a client screen listing registered doors with Random door, coordinate boxes with Go, and Stay.
 * enterRoom10 binds ENTRY, walks through its portal and closes the mirror, leaving the player
 * inside with no active link. A choice opens an exit connection at the chosen door and gives the
 * mirror that door's block. The last test sends the sync and selection packets straight through
 * ModNetwork.CHANNEL. cleanUp resets room10 and the player and passes null to
 * host.client.m_91152_.
 */
package com.melvelio.thelostroom;

import static com.melvelio.thelostroom.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.melvelio.thelostroom.client.ClientDoorKeyCache;
import com.melvelio.thelostroom.data.DoorEntry;
import com.melvelio.thelostroom.data.DoorLinkData;
import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.network.DoorSelectionPacket;
import com.melvelio.thelostroom.network.KeyOnDoorSyncPacket;
import com.melvelio.thelostroom.network.ModNetwork;
import com.melvelio.thelostroom.network.OpenDoorSelectionPacket;

import host.Actions;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import qouteall.imm_ptl.core.portal.Portal;

class ExitSelectionTest {
    static final BlockPos MIRROR = new BlockPos(0, 64, 1);
    /**
     * Overworld door bound by enterRoom10; exit-screen distances are measured from it.
     */
    static final BlockPos ENTRY = new BlockPos(5, 64, 5);

    @BeforeAll
    static void boot() {
        TestWorld.boot();
    }

    @AfterEach
    void cleanUp() {
        resetRoom10();
        resetPlayer();
        stand(overworld, new BlockPos(0, 64, 0), 0, 0);
        host.client.m_91152_(null);
    }

    static DoorLinkData links() {
        return DoorLinkData.get(overworld);
    }

    static void click(BlockPos pos, Direction face) {
        player.m_150109_().f_35977_ = 1;
        Actions.rightClickBlock(player, pos, face);
        player.m_150109_().f_35977_ = 0;
        // The tick lets a screen opened by the click appear on host.client.screen before
        // exitScreen reads it.
        tick(1);
    }

    /** Binds the entry door with the key, walks through its portal and closes the mirror door behind. */
    static void enterRoom10() {
        framedDoor(overworld, ENTRY, Blocks.OAK_DOOR, Direction.NORTH);
        stand(overworld, ENTRY.m_5484_(Direction.NORTH, 2), 0, 0);
        hold(ModItems.ROOM10_KEY.get());
        Actions.rightClickBlock(player, ENTRY, Direction.NORTH);
        tick(12);
        click(ENTRY, Direction.NORTH);
        tick(10);
        // Two steps from z 5.3 to 6.3 carry the player through the entry door's portal into
        // room10.
        for (double z : new double[] {5.3, 6.3}) {
            player.m_8999_(overworld, 5.5, 64, z, 0, 0);
            tick(1);
        }
        assertSame(room10, player.m_9236_());
        // The key is still in the inventory, so closing the mirror ends the link without wiping
        // the room; messages() is then drained.
        click(MIRROR, Direction.SOUTH);
        tick(10);
        assertFalse(links().hasActivePortal());
        messages();
    }

    static Screen exitScreen() {
        click(MIRROR, Direction.SOUTH);
        Screen screen = host.client.screen;
        assertEquals("Room 10 \u2014 Select Exit Door", screen.getTitle().getString());
        return screen;
    }

    static void go(Screen screen, int x, int y, int z) {
        // Boxes 0, 1 and 2 take x, y and z as text; Go sends them, and one tick lets the server
        // act.
        screen.editBoxes().get(0).setValue("" + x);
        screen.editBoxes().get(1).setValue("" + y);
        screen.editBoxes().get(2).setValue("" + z);
        screen.button("Go").press();
        tick(1);
    }

    @Test
    void ironMirrorDoorTogglesOnceAClickWithPortalAndOpensExitScreenWithout() {
        // The mirror takes the bound door's block, Blocks.f_50166_, and one click must open both
        // halves, the next close both.
        BlockPos door = framedDoor(overworld, new BlockPos(20, 64, 5), Blocks.f_50166_, Direction.NORTH);
        stand(overworld, new BlockPos(20, 64, 3), 0, 0);
        hold(ModItems.ROOM10_KEY.get());
        Actions.rightClickBlock(player, door, Direction.NORTH);
        tick(12);
        stand(room10, new BlockPos(0, 64, 3), 180, 0);
        click(MIRROR, Direction.SOUTH);
        assertTrue(room10.m_8055_(MIRROR).m_61143_(DoorBlock.f_52727_));
        assertTrue(room10.m_8055_(MIRROR.m_7494_()).m_61143_(DoorBlock.f_52727_));
        tick(10);
        click(MIRROR, Direction.SOUTH);
        assertFalse(room10.m_8055_(MIRROR).m_61143_(DoorBlock.f_52727_));
        assertFalse(room10.m_8055_(MIRROR.m_7494_()).m_61143_(DoorBlock.f_52727_));
        tick(10);
        // Once the link is gone the mirror keeps that block, and a click opens the exit screen
        // with at least four buttons instead of opening the door.
        assertFalse(links().hasActivePortal());
        assertEquals(Blocks.f_50166_, room10.m_8055_(MIRROR).m_60734_());
        assertTrue(exitScreen().buttons().size() >= 4);
        assertFalse(room10.m_8055_(MIRROR).m_61143_(DoorBlock.f_52727_));
    }

    @Test
    void exitScreenChoiceOpensPortalAtTargetDoorWithMirrorSwappedToItsType() {
        BlockPos target = door(overworld, new BlockPos(40, 64, -30), Blocks.f_50166_, Direction.EAST);
        enterRoom10();
        // Stay closes the screen without opening a link, so the screen can be opened again.
        exitScreen().button("Stay").press();
        assertNull(host.client.screen);
        assertFalse(links().hasActivePortal());
        Screen screen = exitScreen();
        assertNotNull(screen.button("Random door"));
        // Typed coordinates 42, 66, -28 are two blocks from the target (40, 64, -30) on each axis,
        // yet still resolve to it.
        go(screen, 42, 66, -28);
        assertNull(host.client.screen);
        assertEquals(target, links().getActivePortalDoor());
        assertTrue(links().isExitConnection());
        assertEquals(Blocks.f_50166_, room10.m_8055_(MIRROR).m_60734_());
        assertEquals(1, overworld.m_6443_(Portal.class, new AABB(target).m_82400_(2), p -> true).size());
        tick(10);
        // The mirror stays closed until clicked; then two steps from z 1.3 to 0.6 leave room10 and
        // land within one block of the target's centre x.
        assertFalse(room10.m_8055_(MIRROR).m_61143_(DoorBlock.f_52727_));
        click(MIRROR, Direction.SOUTH);
        tick(10);
        for (double z : new double[] {1.3, 0.6}) {
            player.m_8999_(room10, 0.5, 64, z, 180, 0);
            tick(1);
        }
        assertSame(overworld, player.m_9236_());
        assertEquals(target.m_123341_() + 0.5, player.m_20185_(), 1.0);
    }

    @Test
    void exitByCoordinatesPassesOverARegisteredDoorThatIsGone() {
        BlockPos gone = door(overworld, new BlockPos(60, 64, -30), Blocks.OAK_DOOR, Direction.EAST);
        stand(overworld, new BlockPos(62, 64, -30), 90, 0);
        // The door is registered by a click, then both halves are removed, so the registry lists a
        // door that no longer exists; typing its coordinates must pick the real door three blocks
        // away at z -27.
        click(gone, Direction.EAST);
        overworld.m_7471_(gone.m_7494_(), false);
        overworld.m_7471_(gone, false);
        BlockPos there = door(overworld, new BlockPos(60, 64, -27), Blocks.OAK_DOOR, Direction.EAST);
        enterRoom10();
        go(exitScreen(), 60, 64, -30);
        assertEquals(there, links().getActivePortalDoor());
    }

    @Test
    void exitScreenShowsDistanceToTheEntryDoor() {
        enterRoom10();
        // The label joins the block name, position and distance from the entry door, which for the
        // entry door itself is ~0 blocks.
        assertEquals("Oak Door (5, 64, 5)  [~0 blocks]", exitScreen().buttons().get(0).getMessage().getString());
    }

    @Test
    void exitSelectionRefusesMissingDoorAndASecondPortal() {
        enterRoom10();
        // A point with no door near it is refused with a chat message and no link.
        go(exitScreen(), 500, 64, 500);
        assertEquals(List.of("No door found at these coordinates."), messages());
        assertFalse(links().hasActivePortal());
        exitScreen().button("Random door").press();
        tick(1);
        assertTrue(links().hasActivePortal());
        BlockPos first = links().getActivePortalDoor();
        // A second COORDS selection for ENTRY is sent while the random choice is still being set
        // up; the server refuses it and keeps the first door.
        ModNetwork.CHANNEL.sendToServer(new DoorSelectionPacket(DoorSelectionPacket.Type.COORDS, 0, 5, 64, 5));
        tick(1);
        assertEquals(List.of("A portal is already being established \u2014 please wait."), messages());
        assertEquals(first, links().getActivePortalDoor());
    }

    @Test
    void keyOnDoorAndOpenSelectionPacketsRoundTripThroughTheChannel() {
        // A large z value checks that the position survives encoding through the channel.
        BlockPos pos = new BlockPos(-300, 70, 1234567);
        PacketDistributor.PacketTarget me = PacketDistributor.PLAYER.with(() -> player);
        ModNetwork.CHANNEL.send(me, new KeyOnDoorSyncPacket(pos, true));
        tick(1);
        assertTrue(ClientDoorKeyCache.hasDoorKey(pos));
        ModNetwork.CHANNEL.send(me, new KeyOnDoorSyncPacket(pos, false));
        tick(1);
        assertFalse(ClientDoorKeyCache.hasDoorKey(pos));
        List<DoorEntry> doors = List.of(
                new DoorEntry(new BlockPos(30, 70, -40), new ResourceLocation("minecraft:oak_door"), Direction.EAST, DoorHingeSide.RIGHT),
                new DoorEntry(new BlockPos(-3, 64, 8), new ResourceLocation("minecraft:iron_door"), Direction.WEST, DoorHingeSide.LEFT));
        ModNetwork.CHANNEL.send(me, new OpenDoorSelectionPacket(doors, true, new BlockPos(27, 10, -36)));
        tick(1);
        // Distances are horizontal from (27, 10, -36): the oak door is dx 3, dz -4, giving 5, and
        // the iron door dx -30, dz 44, giving about 53.25, shown as ~53; y is ignored.
        assertEquals(List.of("Oak Door (30, 70, -40)  [~5 blocks]", "Iron Door (-3, 64, 8)  [~53 blocks]", "Random door", "Go", "Stay"),
                host.client.screen.buttons().stream().map(b -> b.getMessage().getString()).toList());
        // With false and a null position the screen still opens and offers the oak door button.
        ModNetwork.CHANNEL.send(me, new OpenDoorSelectionPacket(doors, false, null));
        tick(1);
        assertNotNull(host.client.screen.button("Oak Door (30, 70, -40)"));
    }
}
