/*
 * Runs the mod with door portals switched off (TestWorld.boot(false)) and checks its fallback
 * behaviour: placeholders for a key on a door, a failure message for the trapdoor object, and a
 * failure when an exit portal cannot open. Standard error is copied into LOG before boot so the
 * startup warning can be checked later. cleanUp resets the mod state, the inventory, the player's
 * spot, the open screen and the message queue after every test.
 */
package com.melvelio.thelostroom;

import static com.melvelio.thelostroom.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.melvelio.thelostroom.data.DoorLinkData;
import com.melvelio.thelostroom.init.ModBlocks;
import com.melvelio.thelostroom.init.ModItems;

import host.Actions;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NoPortalBridgeTest {
    static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    static final BlockPos MIRROR = new BlockPos(0, 64, 1);

    @BeforeAll
    static void boot() {
        PrintStream err = System.err;
        // Each byte written to standard error goes into LOG and also to the original stream; the
        // copy has to be in place before boot, where the warning is printed.
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                LOG.write(b);
                err.write(b);
            }
        }, true));
        TestWorld.boot(false);
    }

    @AfterEach
    void cleanUp() {
        host.command("/thelostroom reset");
        player.m_150109_().m_36035_(new ListTag());
        stand(overworld, new BlockPos(0, 64, 0), 0, 0);
        // Closes any screen left open by the exit selection test.
        host.client.m_91152_(null);
        messages();
    }

    /**
     * Right-clicks with hotbar slot 1 selected, then switches back to slot 0, and ticks once so
     * the click's effects take hold before the next step.
     */
    static void click(BlockPos pos, Direction face) {
        player.m_150109_().f_35977_ = 1;
        Actions.rightClickBlock(player, pos, face);
        player.m_150109_().f_35977_ = 0;
        tick(1);
    }

    /**
     * Builds a framed oak door facing north, stands two blocks north of it and uses the key on its
     * north face.
     */
    static BlockPos useKey(BlockPos door) {
        framedDoor(overworld, door, Blocks.OAK_DOOR, Direction.NORTH);
        stand(overworld, door.m_5484_(Direction.NORTH, 2), 0, 0);
        hold(ModItems.ROOM10_KEY.get());
        Actions.rightClickBlock(player, door, Direction.NORTH);
        return door;
    }

    @Test
    void keyOnDoorPlacesPlaceholdersInFrontWhenDoorPortalsAreDisabled() {
        BlockPos door = useKey(new BlockPos(5, 64, 5));
        assertTrue(messages().contains("Room 10 bound to this door."));
        assertTrue(LOG.toString().contains("Immersive Portals not found. Door portals are disabled."));
        // Both blocks in front of the door (north, at door height and one above) become portal
        // placeholders.
        assertTrue(overworld.m_8055_(door.m_121945_(Direction.NORTH)).m_60713_(ModBlocks.PORTAL_PLACEHOLDER.get()));
        assertTrue(overworld.m_8055_(door.m_121945_(Direction.NORTH).m_7494_()).m_60713_(ModBlocks.PORTAL_PLACEHOLDER.get()));
        assertEquals(door, DoorLinkData.get(overworld).getActivePortalDoor());
        // The room 10 mirror position at (0,64,1) holds an oak door.
        assertEquals(Blocks.OAK_DOOR, room10.m_8055_(MIRROR).m_60734_());
    }

    @Test
    void spruceTrapdoorObjectSaysImmersivePortalsAreRequired() {
        BlockPos trapdoor = new BlockPos(20, 63, 20);
        // Clears the target block and the one three blocks below it, then places the trapdoor
        // object on the block under the target.
        overworld.m_7731_(trapdoor, Blocks.f_50016_.m_49966_(), 3);
        overworld.m_7731_(trapdoor.m_6625_(3), Blocks.f_50016_.m_49966_(), 3);
        stand(overworld, trapdoor.m_7918_(0, 1, -2), 0, 0);
        hold(ModItems.SPRUCE_TRAPDOOR_OBJECT.get());
        Actions.rightClickBlock(player, trapdoor.m_7495_(), Direction.UP);
        click(trapdoor, Direction.UP);
        assertEquals(List.of("Portal failed \u2014 Immersive Portals required."), messages());
    }

    @Test
    void exitSelectionSaysFailedWhenNoPortalCanOpenAtTheTarget() {
        BlockPos blocked = door(overworld, new BlockPos(30, 64, 5), Blocks.OAK_DOOR, Direction.NORTH);
        // A block right in front of the door at (30,64,5) leaves no space where a portal could
        // open.
        overworld.m_7731_(blocked.m_121945_(Direction.NORTH), Blocks.f_50069_.m_49966_(), 3);
        BlockPos entry = useKey(new BlockPos(15, 64, 5));
        tick(12);
        stand(room10, new BlockPos(0, 64, 3), 180, 0);
        click(MIRROR, Direction.SOUTH);
        tick(10);
        // After two mirror clicks, 10 ticks apart, there is no active portal and the entry
        // placeholder is gone.
        click(MIRROR, Direction.SOUTH);
        tick(10);
        assertFalse(DoorLinkData.get(overworld).hasActivePortal());
        assertTrue(overworld.m_8055_(entry.m_121945_(Direction.NORTH)).m_60795_());
        // A third click opens the exit selection screen, where the blocked door's coordinates are
        // typed into the three edit boxes.
        click(MIRROR, Direction.SOUTH);
        messages();
        Screen screen = host.client.screen;
        screen.editBoxes().get(0).setValue("30");
        screen.editBoxes().get(1).setValue("64");
        screen.editBoxes().get(2).setValue("5");
        screen.button("Go").press();
        tick(1);
        assertEquals(List.of("Failed to open portal \u2014 try another door."), messages());
        assertFalse(DoorLinkData.get(overworld).hasActivePortal());
    }
}
