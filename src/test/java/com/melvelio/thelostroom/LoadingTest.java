/*
 * Boots the mod with two config lines written to its file, then checks what loading produced: the
 * number of items in the mod namespace, a named item and block, the count of network messages, one
 * client HUD layer, and config values read from the file or falling back to defaults. The boot
 * flag and the lines are passed to TestWorld.boot before any test runs.
 */
package com.melvelio.thelostroom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvelio.thelostroom.config.ThelostRoomConfig;
import com.melvelio.thelostroom.init.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoadingTest {
    @BeforeAll
    static void boot() {
        // An out-of-range value falls back to its default; a valid one is taken.
        TestWorld.boot(true, "doorSearchRadius = 99", "styloPowerFactor = 2.5");
    }

    @Test
    void modLoadsItsRegistriesChannelAndHandlers() {
        long items = ForgeRegistries.ITEMS.getValues().stream()
                .filter(i -> ForgeRegistries.ITEMS.getKey(i).m_135827_().equals("thelostroom")).count();
        // 39 items carry the thelostroom namespace.
        assertEquals(39, items);
        assertEquals(ModItems.ROOM10_KEY.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("thelostroom:room10_key")));
        assertTrue(ForgeRegistries.BLOCKS.containsKey(new ResourceLocation("thelostroom:portal_placeholder")));
        // The main channel has 9 message types registered.
        assertEquals(9, NetworkRegistry.channels().get(new ResourceLocation("thelostroom:main")).messageCount());
        assertEquals(1, TestWorld.host.client.hudLayers.size());
    }

    @Test
    void configComesFromTheFileAndOutOfRangeValuesFallBack() throws Exception {
        assertEquals(10, ThelostRoomConfig.DOOR_SEARCH_RADIUS.get());
        assertEquals(2.5, ThelostRoomConfig.STYLO_POWER_FACTOR.get());
        // This key is not in the file, so it keeps the default that the assertion expects.
        assertEquals(true, ThelostRoomConfig.KEY_REQUIRES_FRAMED_DOOR.get());
    }
}
