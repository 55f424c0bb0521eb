/*
 * Checks the lectern object: placing it pushes nearby entities, and right-clicking it with the
 * book object spawns whatever page 1 names, subject to a recharge time and input checks. The
 * lectern helper places it from two blocks south and returns the position it lands on. write loads
 * the book's pages tag, clicks the lectern and returns only the messages from that click. Room 10
 * switches off both the push and the reading.
 */
package com.melvelio.thelostroom;

import static com.melvelio.thelostroom.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.melvelio.thelostroom.init.ModItems;

import host.Actions;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LecternTest {
    @BeforeAll
    static void start() {
        boot();
    }

    /**
     * Places the lectern on the overworld row z = 0 at column x.
     */
    private static BlockPos lectern(int x) {
        return lectern(overworld, x, 0);
    }

    /**
     * The player stands two blocks south and clicks the top of the block at y 63, so the lectern
     * ends up at y 64, the returned position.
     */
    private static BlockPos lectern(ServerLevel level, int x, int z) {
        stand(level, new BlockPos(x, 64, z - 2), 0, 0);
        hold(ModItems.LECTERN_OBJECT.get());
        Actions.rightClickBlock(player, new BlockPos(x, 63, z), Direction.UP);
        return new BlockPos(x, 64, z);
    }

    private static List<String> write(BlockPos lectern, String... pages) {
        ItemStack book = hold(ModItems.BOOK_AND_QUILL_OBJECT.get());
        // With null the pages tag is never written, which differs from an empty tag list; the
        // guard test expects a separate message for each.
        if (pages != null) {
            ListTag list = new ListTag();
            for (String page : pages) list.add(StringTag.m_129297_(page));
            book.m_41784_().m_128365_("pages", list);
        }
        // Drains earlier messages so the returned list holds only what this click produced.
        messages();
        Actions.rightClickBlock(player, lectern, Direction.UP);
        return messages();
    }

    /**
     * Searches the one-block space right above the lectern, where spawned things are expected.
     */
    private static <T extends Entity> List<T> above(BlockPos lectern, Class<T> type) {
        return overworld.m_45976_(type, new AABB(lectern.m_7494_()));
    }

    @Test
    void placingTheLecternPushesEntitiesWithinEight() {
        // The near pig is 3.5 blocks east of the lectern column and the far one 12.5, on either
        // side of the 8-block range.
        Entity near = summon(overworld, 103.5, 0.5);
        Entity far = summon(overworld, 112.5, 0.5);
        BlockPos at = lectern(100);
        assertTrue(overworld.m_8055_(at).m_60713_(Blocks.f_50624_));
        // Placing the lectern uses up the held object.
        assertTrue(player.m_21205_().m_41619_());
        assertTrue(near.m_20184_().f_82479_ > 1 && near.f_19864_);
        assertEquals(0, far.m_20184_().f_82479_, 1e-6);
    }

    private static Entity summon(ServerLevel level, double x, double z) {
        Entity e = EntityType.PIG.m_20615_(level);
        e.m_7678_(x, 64, z, 0, 0);
        level.m_7967_(e);
        return e;
    }

    @Test
    void inRoom10TheLecternNeitherPushesNorReads() {
        // The pig is 2.5 blocks from the room 10 lectern, well within the range that pushes in the
        // overworld.
        Entity near = summon(room10, 2.5, 5.5);
        BlockPos at = lectern(room10, 0, 5);
        assertTrue(room10.m_8055_(at).m_60713_(Blocks.f_50624_));
        assertEquals(0, near.m_20184_().f_82479_, 1e-6);
        assertEquals(List.of(), write(at, "zombie"));
        assertTrue(room10.m_45976_(Zombie.class, new AABB(at.m_7494_())).isEmpty());
    }

    @Test
    void bookOnTheLecternSpawnsWhatPageOneNamesThenRecharges() {
        BlockPos at = lectern(120);
        // Spaces and the capital letter in " Pig " are accepted; only page 1 counts.
        assertEquals(List.of("The Lectern glows..."), write(at, " Pig ", "ignored"));
        List<Pig> pigs = above(at, Pig.class);
        assertEquals(1, pigs.size());
        // The lectern at (120,64,0) puts the pig at the block centre, 120.5 + 0.5 = 121.
        assertEquals(121.0, pigs.get(0).m_20185_() + pigs.get(0).m_20189_(), 1e-6);
        // A successful read removes the pages from the book.
        assertFalse(player.m_21205_().m_41783_().m_128441_("pages"));
        assertEquals(List.of("The Lectern is still recharging."), write(at, "minecraft:stick"));
        // The recharge takes 6000 ticks: it is still running at 5999 and done at 6000.
        tick(5999);
        assertEquals(List.of("The Lectern is still recharging."), write(at, "minecraft:stick"));
        tick(1);
        assertEquals(List.of("The Lectern glows..."), write(at, "minecraft:stick"));
        // An item ID spawns a dropped item above the lectern instead of a creature.
        assertTrue(above(at, ItemEntity.class).get(0).m_32055_().m_150930_(Items.STICK));
    }

    @Test
    void bookGuardsNameWhatIsWrongAndKeepThePages() {
        BlockPos at = lectern(140);
        host.command("/thelostroom cooldown");
        // Each bad input gets its own message: no pages tag, an empty list, a blank page, a
        // malformed ID and an unknown ID (given the minecraft namespace by default).
        assertEquals(List.of("Write an entity or item ID on page 1 first."), write(at, (String[]) null));
        assertEquals(List.of("The book is empty."), write(at, new String[0]));
        assertEquals(List.of("Page 1 is blank."), write(at, "  "));
        assertEquals(List.of("Invalid ID: Bad#Id"), write(at, "Bad#Id"));
        assertEquals(List.of("Unknown entity/item: minecraft:no_such_thing"), write(at, "no_such_thing"));
        // "player" is refused as unknown.
        assertEquals(List.of("Unknown entity/item: minecraft:player"), write(at, "player"));
        // After all these failures the pages are still in the book, no cooldown is set and nothing
        // has spawned.
        assertTrue(player.m_21205_().m_41783_().m_128441_("pages"));
        assertFalse(player.m_36335_().m_41519_(ModItems.BOOK_AND_QUILL_OBJECT.get()));
        assertTrue(above(at, Entity.class).isEmpty());
        // A lectern block written straight into the world, not placed with the object, ignores the
        // book.
        overworld.m_7731_(at.m_7918_(2, 0, 0), Blocks.f_50624_.m_49966_(), 3);
        assertEquals(List.of(), write(at.m_7918_(2, 0, 0), "zombie"));
    }
}
