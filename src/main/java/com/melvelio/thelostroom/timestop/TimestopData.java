/*
 * Describes one player's active timestop: who started it, a fixed center, dimension and radius,
 * and a tick countdown. Only the countdown changes. decrement lowers it by one with no floor, and
 * the manager treats zero or less as expired.
 */
package com.melvelio.thelostroom.timestop;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class TimestopData {

    /* ====================== CORE STATE ====================== */

    private final UUID userUuid;
    private final int userEntityId;

    /**
     * The center is fixed at creation, so the sphere does not follow its user as they move.
     */
    private final Vec3 center;
    private final ResourceKey<Level> dimension;

    private final double radius;      // world units
    private int ticksRemaining;

    /* ====================== CONSTRUCTOR ====================== */

    public TimestopData(
            UUID userUuid,
            int userEntityId,
            Vec3 center,
            ResourceKey<Level> dimension,
            double radius,
            int durationTicks
    ) {
        this.userUuid = userUuid;
        this.userEntityId = userEntityId;
        this.center = center;
        this.dimension = dimension;
        this.radius = radius;
        this.ticksRemaining = durationTicks;
    }

    /* ====================== GETTERS ====================== */

    public UUID getUserUuid() {
        return userUuid;
    }

    public int getUserEntityId() {
        return userEntityId;
    }

    public Vec3 getCenter() {
        return center;
    }

    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    public double getRadius() {
        return radius;
    }

    /**
     * The squared radius lets callers compare squared distances and skip a square root; a radius
     * of 10 gives 100.
     */
    public double getRadiusSq() {
        return radius * radius;
    }

    public int getTicksRemaining() {
        return ticksRemaining;
    }

    /* ====================== STATE MANAGEMENT ====================== */

    public void decrement() {
        ticksRemaining--;
    }
}
