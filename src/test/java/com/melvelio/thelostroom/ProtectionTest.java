/*
 * Tests that the mod refuses to let players break the active portal door, Room 10's structure
 * blocks or tracked object blocks, and that creeper blasts leave them standing. The helpers open a
 * portal with the Room 10 key, place objects by using them on the ground, and set off a creeper
 * beside the player. No reset runs between tests. Tests that change shared state end by closing
 * the portal with a command, or by moving the player back to (0, 64, 0) in the overworld and
 * healing it.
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProtectionTest {
    @BeforeAll
    static void boot() {
        // The call is qualified because an unqualified boot() here would call this method itself.
        TestWorld.boot();
    }

    /**
     * Stands four blocks south of the door looking north and uses the key on its south face. It
     * then swaps the held item and drains the messages, so the opening messages do not show up in
     * a test's later checks.
     */
    private static BlockPos openPortal(BlockPos pos) {
        framedDoor(overworld, pos, Blocks.OAK_DOOR, Direction.SOUTH);
        stand(overworld, pos.m_7918_(0, 0, 4), 180, 0);
        hold(ModItems.ROOM10_KEY.get());
        Actions.rightClickBlock(player, pos, Direction.SOUTH);
        hold(Items.f_41852_);
        messages();
        return pos;
    }

    /** Places a block object on the ground block below pos by using it there; returns pos. */
    private static BlockPos place(Item object, BlockPos pos) {
        // Two blocks south of pos with yaw 180, the player faces north towards the clicked block.
        stand(player.m_284548_(), pos.m_7918_(0, 0, 2), 180, 0);
        hold(object);
        Actions.rightClickBlock(player, pos.m_7495_(), Direction.UP);
        return pos;
    }

    /** A creeper beside the player (in survival) swells and blows up at pos. */
    private static void creeperBlast(ServerLevel level, BlockPos pos) {
        stand(level, pos.m_7918_(0, 0, 2), 180, 0);
        // Heals the player first, so a later health check starts from 20.
        player.m_21153_(20);
        Creeper creeper = EntityType.CREEPER.m_20615_(level);
        creeper.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0, 0);
        level.m_7967_(creeper);
        tick(40);
        // The creeper must have left the level within 40 ticks, which the helper takes as proof
        // that the blast happened.
        assertTrue(creeper.m_213877_());
    }

    private static Block at(ServerLevel level, BlockPos pos) {
        return level.m_8055_(pos).m_60734_();
    }

    @Test
    void theActiveDoorCannotBeBroken() {
        BlockPos door = openPortal(new BlockPos(100, 64, 0));
        // Both halves of the door refuse, and each refusal sends one message, hence the
        // two-element list below.
        assertFalse(Actions.breakBlock(player, door));
        assertFalse(Actions.breakBlock(player, door.m_7494_()));
        String refusal = "This door is linked to Room 10 — use /thelostroom reset to force-reset.";
        assertEquals(List.of(refusal, refusal), messages());
        assertEquals(Blocks.OAK_DOOR, at(overworld, door.m_7494_()));
        // Closes the portal so that later tests do not run against an active door.
        host.command("/thelostroom closeportal");
    }

    @Test
    void room10StructureBlocksCannotBeBrokenButBlocksOutsideItCan() {
        stand(room10, new BlockPos(-3, 64, 3), 0, 0);
        // Drains messages left over from earlier tests, so the check below sees only the refusal.
        messages();
        assertFalse(Actions.breakBlock(player, new BlockPos(-7, 65, 15)));
        assertEquals(List.of("Room 10 structure blocks cannot be broken."), messages());
        assertEquals(Blocks.f_50618_, at(room10, new BlockPos(-7, 65, 15)));
        BlockPos outside = new BlockPos(17, 64, 0);
        // x 17 lies outside the structure. A block placed there by hand can be broken normally.
        room10.m_7731_(outside, Blocks.f_50493_.m_49966_(), 3);
        assertTrue(Actions.breakBlock(player, outside));
        stand(overworld, new BlockPos(0, 64, 0), 0, 0);
    }

    @Test
    void aTrackedObjectBlockBrokenTurnsBackIntoItsItem() {
        BlockPos pos = place(ModItems.GLASS_OBJECT.get(), new BlockPos(-100, 64, 0));
        assertEquals(Blocks.f_50058_, at(overworld, pos));
        // breakBlock reports false, yet the block is gone and untracked, and exactly one glass
        // object item lies within a block of it.
        assertFalse(Actions.breakBlock(player, pos));
        assertTrue(overworld.m_8055_(pos).m_60795_());
        assertFalse(LostRoomBlockTracker.get(overworld).isTracked(pos, overworld.m_46472_()));
        List<ItemEntity> drops = overworld.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(1),
                e -> e.m_32055_().m_150930_(ModItems.GLASS_OBJECT.get()));
        assertEquals(1, drops.size());
        // Removes the dropped item so it cannot be counted by later item searches.
        drops.get(0).m_146870_();
    }

    @Test
    void explosionsSpareTheActiveDoorRoom10AndTrackedObjects() {
        BlockPos door = openPortal(new BlockPos(0, 64, 100));
        // The glass object goes two blocks south of the door. The blast centre one block south
        // lies between the two, and the plain block sits one block east of that centre.
        BlockPos object = place(ModItems.GLASS_OBJECT.get(), door.m_7918_(0, 0, 2));
        BlockPos plain = door.m_7918_(1, 0, 1);
        overworld.m_7731_(plain, Blocks.f_50058_.m_49966_(), 3);
        creeperBlast(overworld, door.m_7918_(0, 0, 1));
        assertEquals(Blocks.OAK_DOOR, at(overworld, door));
        assertEquals(Blocks.OAK_DOOR, at(overworld, door.m_7494_()));
        assertEquals(Blocks.f_50058_, at(overworld, object));
        assertTrue(overworld.m_8055_(plain).m_60795_());
        host.command("/thelostroom closeportal");
        BlockPos inRoom = new BlockPos(3, 64, 5);
        room10.m_7731_(inRoom, Blocks.f_50058_.m_49966_(), 3);
        // The Room 10 blast goes off one block north of the block it must spare.
        creeperBlast(room10, inRoom.m_7918_(0, 0, -1));
        assertEquals(Blocks.f_50058_, at(room10, inRoom));
        // Clears the test block from Room 10, moves the player home and heals it for later tests.
        room10.m_7471_(inRoom, false);
        stand(overworld, new BlockPos(0, 64, 0), 0, 0);
        player.m_21153_(20);
    }

    @Test
    void aCreeperBlastNearAJukeboxObjectDoesNothing() {
        BlockPos jukebox = place(ModItems.JUKEBOX_OBJECT.get(), new BlockPos(-100, 64, -100));
        // The blast centre is 12 blocks east of the jukebox object.
        BlockPos centre = jukebox.m_7918_(12, 0, 0);
        overworld.m_7731_(centre.m_7918_(1, 0, 0), Blocks.f_50058_.m_49966_(), 3);
        creeperBlast(overworld, centre);
        assertEquals(Blocks.f_50058_, at(overworld, centre.m_7918_(1, 0, 0)));
        assertEquals(20, player.m_21223_());
        // Besides sparing blocks and the player's health, the blast must set the player's
        // persistent flag keyed by the jukebox object's id.
        assertTrue(player.getPersistentData().m_128471_("thelostroom.block_disc.thelostroom:jukebox_object"));
    }
}
