/*
 * Runs the /thelostroom subcommands reset, closeportal, getkey, cooldown and discoveries against a
 * booted TestWorld. Portals are opened as a player would open them, by using the Room 10 key on a
 * framed door. assertLinksCleared then checks that the DoorLinkData links, the mirror door and the
 * Portal entities are gone. Each test checks the command's return value, 1 or 0, and the exact
 * chat it sends.
 */
package com.melvelio.thelostroom;

import static com.melvelio.thelostroom.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.melvelio.thelostroom.data.DoorLinkData;
import com.melvelio.thelostroom.init.ModItems;

import host.Actions;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import qouteall.imm_ptl.core.portal.Portal;

class CommandsTest {
    /**
     * Spot in Room 10 where the mirror door appears while a portal is open.
     */
    private static final BlockPos MIRROR = new BlockPos(0, 64, 1);

    @BeforeAll
    static void boot() {
        TestWorld.boot();
    }

    /** Opens the Room 10 portal on a new framed door by using the key on it. */
    private static BlockPos openPortal(BlockPos pos) {
        // The player stands two blocks south at yaw 180 and uses the key on the door's north face;
        // the hand is then cleared and the setup messages drained.
        framedDoor(overworld, pos, Blocks.OAK_DOOR, Direction.NORTH);
        stand(overworld, pos.m_7918_(0, 0, -2), 180, 0);
        hold(ModItems.ROOM10_KEY.get());
        Actions.rightClickBlock(player, pos, Direction.NORTH);
        hold(Items.f_41852_);
        assertTrue(DoorLinkData.get(overworld).isActivePortalDoor(pos));
        messages();
        return pos;
    }

    private static void assertLinksCleared(BlockPos door) {
        DoorLinkData links = DoorLinkData.get(overworld);
        assertFalse(links.hasActivePortal());
        assertNull(links.getMirrorDoorPos());
        assertNull(links.getExitTargetDoor());
        assertFalse(room10.m_8055_(MIRROR).m_60734_() instanceof DoorBlock);
        // No Portal entity may remain within 3 blocks of the door.
        assertTrue(overworld.m_45976_(Portal.class, new AABB(door).m_82400_(3)).isEmpty());
    }

    private static ItemStack key(long createdAt) {
        ItemStack key = new ItemStack(ModItems.ROOM10_KEY.get());
        // The same tag key that ObjectLootModifier.stamp writes, so createdAt reads it back;
        // smaller values count as older.
        key.m_41784_().m_128356_("thelostroom.created_at", createdAt);
        return key;
    }

    @Test
    void resetSendsPlayersInRoom10ToSpawnAndRebuildsTheRoom() {
        BlockPos door = openPortal(new BlockPos(20, 64, 20));
        BlockPos litter = new BlockPos(3, 64, 3);
        room10.m_7731_(litter, Blocks.f_50069_.m_49966_(), 3);
        stand(room10, new BlockPos(2, 64, 2), 0, 0);
        // Reset moves everyone in Room 10 to the overworld spawn, clears the links and rebuilds
        // the room: the stone litter is gone and f_50618_ is back at (-5, 64, 3).
        assertEquals(1, host.command("/thelostroom reset"));
        assertEquals(List.of("Room 10 reset complete. 1 player(s) teleported to spawn."), messages());
        assertSame(overworld, player.m_9236_());
        assertEquals(overworld.m_220360_(), player.m_20183_());
        assertLinksCleared(door);
        assertTrue(room10.m_8055_(litter).m_60795_());
        assertEquals(Blocks.f_50618_, room10.m_8055_(new BlockPos(-5, 64, 3)).m_60734_());
    }

    @Test
    void closePortalRemovesPortalAndMirrorDoorButKeepsTheRoom() {
        BlockPos door = openPortal(new BlockPos(30, 64, 20));
        assertTrue(room10.m_8055_(MIRROR).m_60734_() instanceof DoorBlock);
        BlockPos mark = new BlockPos(4, 64, 4);
        room10.m_7731_(mark, Blocks.f_50069_.m_49966_(), 3);
        // closeportal clears the same links but leaves Room 10's blocks alone, as the stone mark
        // shows; a second call finds nothing and returns 0.
        assertEquals(1, host.command("/thelostroom closeportal"));
        assertEquals(List.of("Portal force-closed. Room 10 was NOT wiped."), messages());
        assertLinksCleared(door);
        assertEquals(Blocks.f_50069_, room10.m_8055_(mark).m_60734_());
        room10.m_7471_(mark, false);
        assertEquals(0, host.command("/thelostroom closeportal"));
        assertEquals(List.of("No active portal to close."), messages());
    }

    @Test
    void getKeyMovesTheOldestKeyToTheCaller() {
        // Two keys: stamp 100 dropped as an entity in Room 10 and stamp 200 in slot 9. getkey
        // takes the oldest, 100, into the first free slot (0), removes its entity and counts the
        // other key as one duplicate.
        stand(room10, new BlockPos(-2, 64, 4), 0, 0);
        player.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, key(100));
        ItemEntity dropped = Actions.toss(player);
        player.m_150109_().f_35974_.set(9, key(200));
        stand(overworld, new BlockPos(0, 64, 0), 0, 0);
        assertEquals(1, host.command("/thelostroom getkey"));
        assertEquals(List.of("Room 10 Key retrieved and added to your inventory. (1 duplicate(s) left in world"
                + " — run /thelostroom reset to clean up)"), messages());
        assertTrue(dropped.m_213877_());
        assertEquals(200, player.m_150109_().f_35974_.get(9).m_41783_().m_128454_("thelostroom.created_at"));
        assertEquals(100, player.m_150109_().f_35974_.get(0).m_41783_().m_128454_("thelostroom.created_at"));
        player.m_150109_().f_35974_.set(0, ItemStack.f_41583_);
        player.m_150109_().f_35974_.set(9, ItemStack.f_41583_);
        // With no key anywhere the command returns 0.
        assertEquals(0, host.command("/thelostroom getkey"));
        assertEquals(List.of("No Room 10 Key found anywhere in the world."), messages());

        // With every slot taken the key lands at the caller's feet.
        player.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, key(300));
        Actions.toss(player);
        // With all 36 slots holding full stacks of sticks there is no room, so the retrieved key
        // is dropped within 3 blocks of the player and then discarded.
        for (int i = 0; i < 36; i++) player.m_150109_().f_35974_.set(i, new ItemStack(Items.STICK, 64));
        assertEquals(1, host.command("/thelostroom getkey"));
        List<ItemEntity> atFeet = overworld.m_6443_(ItemEntity.class, new AABB(player.m_20183_()).m_82400_(3),
                e -> e.m_6084_() && e.m_32055_().m_150930_(ModItems.ROOM10_KEY.get()));
        assertEquals(1, atFeet.size());
        atFeet.get(0).m_146870_();
        resetPlayer();
    }

    @Test
    void cooldownClearsTheModsItemCooldownsAndShoeUses() {
        // Both forms, with a name and without one, reset the caller with the same message; the
        // coin cooldown is cleared, the stick cooldown stays, and the shoe use count returns to 0.
        for (String line : List.of("/thelostroom cooldown Dev", "/thelostroom cooldown")) {
            player.m_36335_().m_41524_(ModItems.COIN.get(), 100);
            player.m_36335_().m_41524_(Items.STICK, 100);
            player.getPersistentData().m_128405_("rightShoe_usesToday", 5);
            assertEquals(1, host.command(line));
            assertEquals(List.of("Cooldowns reset for Dev."), messages());
            assertFalse(player.m_36335_().m_41519_(ModItems.COIN.get()));
            assertTrue(player.m_36335_().m_41519_(Items.STICK));
            assertEquals(0, player.getPersistentData().m_128451_("rightShoe_usesToday"));
        }
        // Clears the stick cooldown left by the loop.
        player.m_36335_().m_41524_(Items.STICK, 0);
    }

    @Test
    void discoveriesIsOpenToAnyoneAndTheOtherSubcommandsNeedOp2() {
        // Permission level 0: only discoveries should succeed.
        CommandSourceStack anyone = new CommandSourceStack(player, 0);
        CompoundTag data = player.getPersistentData();
        // Removes earlier discovery keys so the listing shows just the coin: one found and 38
        // undiscovered.
        for (String k : List.copyOf(data.m_128431_())) if (k.startsWith("thelostroom.block_disc.")) data.m_128473_(k);
        data.m_128379_("thelostroom.block_disc.thelostroom:coin", true);
        assertEquals(1, host.commands.performPrefixedCommand(anyone, "/thelostroom discoveries"));
        assertEquals(List.of("=== Your Discoveries ===", "[Objects]", "  ✓ coin", "  38 undiscovered", "[Combos]",
                "  (none registered yet)"), messages());
        for (String sub : List.of("reset", "closeportal", "getkey", "cooldown", "cooldown Dev")) {
            // At level 0 the gated subcommands return 0 with an incorrect-argument message that
            // names the first word.
            assertEquals(0, host.commands.performPrefixedCommand(anyone, "/thelostroom " + sub));
            assertEquals(List.of("Incorrect argument for command: " + sub.split(" ")[0]), messages(), sub);
        }
    }
}
