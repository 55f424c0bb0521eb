/*
 * Round-trip tests for the mod's saved data. Data is written through a level whose storage sits in
 * a temporary folder. restart saves it and builds a new level that reads the same folder. Each
 * test then compares what was loaded with what was written. ObjectSpawnData is instead
 * round-tripped directly through a CompoundTag.
 */
package com.melvelio.thelostroom;

import static com.melvelio.thelostroom.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.melvelio.thelostroom.data.DoorEntry;
import com.melvelio.thelostroom.data.DoorLinkData;
import com.melvelio.thelostroom.data.DoorRegistry;
import com.melvelio.thelostroom.data.LostRoomBlockTracker;
import com.melvelio.thelostroom.data.ObjectSpawnData;
import com.melvelio.thelostroom.data.PlayerDoorHistory;
import com.melvelio.thelostroom.init.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SavedDataTest {
    /**
     * The coordinates are negative on x and y, beyond 16 bits on z and above 255 on y. A round
     * trip must keep both their sign and their size.
     */
    private static final BlockPos P = new BlockPos(-1234, -20, 56789), Q = new BlockPos(7, 300, -8);
    /**
     * Dark oak, facing east, right hinge: the registry test expects each of these back.
     */
    private static final BlockState DOOR = Blocks.DARK_OAK_DOOR.m_49966_()
            .m_61124_(DoorBlock.f_52726_, Direction.EAST).m_61124_(DoorBlock.f_52728_, DoorHingeSide.RIGHT);
    /**
     * One folder shared by every test in the class. Each test writes a different data type, so
     * their files do not overlap.
     */
    private static Path dir;
    /**
     * Always the first level. Each restart saves its storage again and hands back a new level.
     */
    private static ServerLevel saved;

    @BeforeAll
    static void boot() throws Exception {
        TestWorld.boot();
        dir = Files.createTempDirectory("world");
        saved = level();
    }

    /** A level whose saved data is read from and written to the test's world folder, as after a restart. */
    private static ServerLevel level() {
        Path before = host.server.getWorldDir();
        // Points the server at the test folder only while the level is built. The finally block
        // restores the old folder even if construction throws.
        host.server.setWorldDir(dir);
        try {
            return new ServerLevel(host.server, Level.f_46428_, Level.BaseLayer.VOID);
        } finally {
            host.server.setWorldDir(before);
        }
    }

    private static ServerLevel restart() {
        // The save must come before building the new level, or the new level would read files
        // without this test's data.
        saved.m_8895_().save();
        return level();
    }

    @Test
    void doorLinksSurviveSaveAndLoadExceptTheExitConnection() {
        DoorLinkData links = DoorLinkData.get(saved);
        links.linkDoor(P, 10);
        links.placeKeyOnDoor(P);
        links.setActivePortalDoor(P);
        links.setExitTargetDoor(Q);
        links.setPortalOnFrontSide(false);
        links.setMirrorDoor(Q, "minecraft:iron_door");
        links.setExitConnection(true);
        DoorLinkData loaded = DoorLinkData.get(restart());
        assertEquals(10, loaded.getRoomForDoor(P));
        assertTrue(loaded.hasKeyOnDoor(P) && loaded.isActivePortalDoor(P));
        assertEquals(Q, loaded.getExitTargetDoor());
        assertFalse(loaded.isPortalOnFrontSide());
        assertEquals(Q, loaded.getMirrorDoorPos());
        assertEquals("minecraft:iron_door", loaded.getMirrorDoorType());
        // The exit connection was set true, but it comes back false after a reload.
        assertFalse(loaded.isExitConnection());
    }

    @Test
    void registeredDoorsSurviveSaveAndLoad() {
        DoorRegistry.get(saved).registerDoor(P, DOOR);
        // A radius of 0 at P's exact coordinates finds only a door registered at P.
        DoorEntry door = DoorRegistry.get(restart()).findNear(P.m_123341_(), P.m_123342_(), P.m_123343_(), 0).orElseThrow();
        assertEquals(new DoorEntry(P, new ResourceLocation("minecraft:dark_oak_door"), Direction.EAST, DoorHingeSide.RIGHT), door);
    }

    @Test
    void doorHistoryKeepsCountsAndTimesThroughSaveAndLoad() {
        UUID uuid = UUID.randomUUID();
        BlockPos a = P, b = Q, c = P.m_7494_();
        PlayerDoorHistory history = PlayerDoorHistory.get(saved);
        history.recordInteraction(uuid, a, DOOR, 1);
        // Door a is recorded twice, at times 1 and 2, and b once, at time 7. c is recorded once
        // after the reload.
        history.recordInteraction(uuid, a, DOOR, 2);
        history.recordInteraction(uuid, b, DOOR, 7);
        PlayerDoorHistory loaded = PlayerDoorHistory.get(restart());
        loaded.recordInteraction(uuid, c, DOOR, 5);
        // a leads with two records. b and c have one record each, and b must come before c.
        assertEquals(List.of(a, b, c), loaded.getTopDoors(uuid).stream().map(DoorEntry::pos).toList());
    }

    @Test
    void trackedBlocksAndEntitiesSurviveSaveAndLoad() {
        UUID stand = UUID.randomUUID();
        ResourceLocation glass = new ResourceLocation("thelostroom:glass_object");
        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(saved);
        tracker.register(P, room10.m_46472_(), glass);
        tracker.registerEntity(stand, new ResourceLocation("thelostroom:armor_stand_object"));
        LostRoomBlockTracker loaded = LostRoomBlockTracker.get(restart());
        assertEquals(glass, loaded.getItemId(P, room10.m_46472_()));
        // The same position in the overworld is not tracked, so the dimension is part of the
        // lookup.
        assertFalse(loaded.isTracked(P, overworld.m_46472_()));
        assertEquals(new ResourceLocation("thelostroom:armor_stand_object"), loaded.getEntityItemId(stand));
    }

    @Test
    void objectSpawnStateSurvivesSaveAndLoad() {
        // Built without a level, so the round trip below goes through the data's own save and load
        // alone.
        ObjectSpawnData data = new ObjectSpawnData();
        data.selectRoom10ObjectsIfNeeded();
        data.markRoom10StructureBuilt();
        data.markPlaced(ModItems.COIN.get(), P, room10.m_46472_().m_135782_());
        ObjectSpawnData loaded = ObjectSpawnData.load(data.m_7176_(new CompoundTag()));
        assertTrue(loaded.isRoom10StructureBuilt());
        // Copying into lists makes the comparison check order as well as content.
        assertEquals(List.copyOf(data.getRoom10Objects()), List.copyOf(loaded.getRoom10Objects()));
        assertTrue(loaded.isPlacedInWorld(ModItems.COIN.get()));
        // The chest position and dimension maps are keyed by the item's registry id.
        assertEquals(P, loaded.getChestPositions().get("thelostroom:coin"));
        assertEquals(room10.m_46472_().m_135782_(), loaded.getChestDimensions().get("thelostroom:coin"));
    }
}
