package com.melvelio.thelostroom.portal.bridge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Optional integration boundary for Immersive Portals.
 *
 * Shared gameplay code calls this interface at runtime. The Immersive Portals implementation is
 * only loaded reflectively by {@link PortalBridgeManager} when the dependency is present.
 */
public interface PortalBridge {
    /**
     * An implementation that returns false here is never made the active bridge.
     */
    boolean isAvailable();

    /**
     * Returns whether a portal was opened; callers record link state only on true.
     */
    boolean openRoom10DoorPortal(ServerLevel overworld, BlockPos doorLowerPos, Vec3 playerPos);

    void removeDoorPortal(ServerLevel overworld, BlockPos doorLowerPos);

    void setPortalVisible(ServerLevel overworld, BlockPos doorLowerPos, boolean visible);

    boolean openTrapdoorPortal(ServerLevel level, BlockPos trapdoorPos, BlockPos lowerPos);

    void removeTrapdoorPortal(ServerLevel level, BlockPos trapdoorPos, BlockPos lowerPos);
}
