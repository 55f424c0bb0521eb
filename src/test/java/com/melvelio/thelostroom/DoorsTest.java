/*
 * Checks how overworld doors reach DoorRegistry and PlayerDoorHistory, and the action bar shown
 * for a bound door. Right-clicks register doors, and each player's history keeps a ranked top
 * list. A periodic scan records doors near players that were never clicked. All tests share the
 * booted player and move it with stand first.
 */
package com.melvelio.thelostroom;

import static com.melvelio.thelostroom.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.melvelio.thelostroom.data.DoorEntry;
import com.melvelio.thelostroom.data.DoorRegistry;
import com.melvelio.thelostroom.data.PlayerDoorHistory;
import com.melvelio.thelostroom.init.ModItems;

import host.Actions;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DoorsTest {
    @BeforeAll
    static void boot() {
        TestWorld.boot();
    }

    private static boolean registered(BlockPos pos) {
        // Radius 0 matches only a door recorded at exactly this position.
        return DoorRegistry.get(overworld).findNear(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), 0).isPresent();
    }

    private static void click(BlockPos door, int times) {
        for (int i = 0; i < times; i++) {
            Actions.rightClickBlock(player, door, Direction.SOUTH);
            tick(1);
        }
    }

    @Test
    void doorClicksFillTheRegistryThreePerChunkAndEachPlayersTopThree() {
        // Doors sit two blocks apart, x 80 to 86 at z 80, all in one chunk (x and z 80 to 95); a
        // gets 3 clicks, b 2, c 1, and d one click on its upper half.
        BlockPos a = new BlockPos(80, 64, 80), b = a.m_7918_(2, 0, 0), c = a.m_7918_(4, 0, 0), d = a.m_7918_(6, 0, 0);
        for (BlockPos p : List.of(a, b, c, d)) door(overworld, p, Blocks.OAK_DOOR, Direction.SOUTH);
        stand(overworld, a.m_7918_(3, 0, 3), 180, 0);
        hold(Items.f_41852_);
        click(a, 3);
        click(b, 2);
        click(c, 1);
        click(d.m_7494_(), 1);
        // Only three doors in the chunk enter the registry, so d is left out, yet the player's top
        // list is a, b then d rather than c.
        assertTrue(registered(a) && registered(b) && registered(c));
        assertFalse(registered(d));
        assertEquals(List.of(a, b, d), PlayerDoorHistory.get(overworld).getTopDoors(player.m_20148_()).stream()
                .map(DoorEntry::pos).toList());
    }

    @Test
    void theDoorScanRecordsUnclickedDoorsAroundPlayers() {
        BlockPos far = new BlockPos(-60, 64, 40);
        door(overworld, far, Blocks.DARK_OAK_DOOR, Direction.EAST);
        stand(overworld, new BlockPos(-40, 64, 40), 0, 0);
        assertFalse(registered(far));
        // 2400 ticks let the scan run with the player 20 blocks from the unclicked door.
        tick(2400);
        assertTrue(registered(far));
    }

    @Test
    void theActionBarShowsTheActiveConnectionWhileLookingAtTheDoor() {
        BlockPos door = framedDoor(overworld, new BlockPos(40, 64, -40), Blocks.OAK_DOOR, Direction.SOUTH);
        stand(overworld, door.m_7918_(0, 0, 2), 180, 0);
        hold(ModItems.ROOM10_KEY.get());
        Actions.rightClickBlock(player, door, Direction.SOUTH);
        hold(Items.f_41852_);
        messages();
        tick(10);
        // With the bound door in view the action bar shows the connection; after turning to yaw 0
        // it is blanked with an empty string.
        assertEquals(List.of("[ Room 10 — active connection ]"), messages());
        player.m_146922_(0);
        tick(20);
        assertEquals(List.of(""), messages());
        // closeportal ends the link so the bound door does not carry into other tests.
        host.command("/thelostroom closeportal");
    }
}
