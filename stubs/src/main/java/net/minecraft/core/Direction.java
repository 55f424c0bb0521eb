// Stand-in for Minecraft's Direction: the six block faces with their unit steps, axes and rotations.
package net.minecraft.core;

import javax.annotation.Nullable;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN("down", Axis.Y, 0, -1, 0),
    UP("up", Axis.Y, 0, 1, 0),
    NORTH("north", Axis.Z, 0, 0, -1),
    SOUTH("south", Axis.Z, 0, 0, 1),
    WEST("west", Axis.X, -1, 0, 0),
    EAST("east", Axis.X, 1, 0, 0);

    private final String name;
    private final Axis axis;
    private final Vec3i normal;

    Direction(String name, Axis axis, int dx, int dy, int dz) {
        this.name = name;
        this.axis = axis;
        this.normal = new Vec3i(dx, dy, dz);
    }

    /** byName: null when no direction has that name */
    @Nullable
    public static Direction m_122402_(@Nullable String name) {
        for (Direction d : values()) if (d.name.equals(name)) return d;
        return null;
    }

    /** Host part: fromYRot, the horizontal direction a yaw faces (0 = south, 90 = west, 180 = north, 270 = east). */
    public static Direction fromYRot(double yaw) {
        int quarter = Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4);
        return new Direction[] {SOUTH, WEST, NORTH, EAST}[quarter];
    }

    /** getSerializedName */
    @Override
    public String m_7912_() {
        return name;
    }

    /** getOpposite */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** getClockWise: seen from above, north → east → south → west */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** getCounterClockWise */
    public Direction m_122428_() {
        // For UP or DOWN this fails inside getClockWise, so the IllegalStateException names the
        // Y-rotated facing, whereas Minecraft's own getCounterClockWise throws with a
        // counter-clockwise message of its own.
        return m_122427_().m_122424_();
    }

    /** getAxis */
    public Axis m_122434_() {
        return axis;
    }

    /** getNormal */
    public Vec3i m_122436_() {
        return normal;
    }

    /** getStepX */
    public int m_122429_() {
        return normal.m_123341_();
    }

    /** getStepY */
    public int m_122430_() {
        return normal.m_123342_();
    }

    /** getStepZ */
    public int m_122431_() {
        return normal.m_123343_();
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis implements StringRepresentable {
        X("x"),
        Y("y"),
        Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        /** getSerializedName */
        @Override
        public String m_7912_() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
