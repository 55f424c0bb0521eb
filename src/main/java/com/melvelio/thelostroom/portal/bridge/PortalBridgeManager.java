package com.melvelio.thelostroom.portal.bridge;

import com.melvelio.thelostroom.TheLostRoomMod;

import net.minecraftforge.fml.ModList;

public final class PortalBridgeManager {
    private static final PortalBridge FALLBACK = new NoPortalBridge();
    private static PortalBridge active = FALLBACK;
    private static boolean initialized = false;

    private PortalBridgeManager() {
    }

    public static PortalBridge get() {
        if (!initialized) {
            initialize();
        }
        return active;
    }

    public static void initialize() {
        initialized = true;
        active = FALLBACK;

        if (!ModList.get().isLoaded("immersive_portals")) {
            TheLostRoomMod.LOGGER.info("Immersive Portals not found. Door portals are disabled.");
            return;
        }

        try {
            // Loading by name keeps that class out of linking unless the mod is present. Catching
            // Throwable also covers linkage errors from a missing dependency, not only exceptions.
            Class<?> implClass = Class.forName("com.melvelio.thelostroom.portal.bridge.ImmersivePortalBridge");
            Object instance = implClass.getDeclaredConstructor().newInstance();
            if (instance instanceof PortalBridge bridge && bridge.isAvailable()) {
                active = bridge;
                TheLostRoomMod.LOGGER.info("Immersive Portals bridge active.");
            }
        } catch (Throwable t) {
            TheLostRoomMod.LOGGER.error("Failed to initialize immersive bridge. Falling back.", t);
            active = FALLBACK;
        }
    }
}
