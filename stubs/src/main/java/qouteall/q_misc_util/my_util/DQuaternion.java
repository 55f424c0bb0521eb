// Stand-in for Immersive Portals' DQuaternion: a rotation as a unit quaternion of doubles.
package qouteall.q_misc_util.my_util;

import net.minecraft.world.phys.Vec3;

public final class DQuaternion {
    public static final DQuaternion IDENTITY = new DQuaternion(0, 0, 0, 1);

    public final double x;
    public final double y;
    public final double z;
    public final double w;

    public DQuaternion(double x, double y, double z, double w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /** The rotation by the angle (degrees, right-handed) about the axis. */
    public static DQuaternion rotationByDegrees(Vec3 axis, double degrees) {
        return rotationByRadians(axis, Math.toRadians(degrees));
    }

    private static DQuaternion rotationByRadians(Vec3 axis, double radians) {
        Vec3 a = axis.m_82541_();
        double s = Math.sin(radians / 2);
        return new DQuaternion(a.f_82479_ * s, a.f_82480_ * s, a.f_82481_ * s, Math.cos(radians / 2));
    }

    /** The shortest rotation that turns the direction from into the direction to. */
    public static DQuaternion getRotationBetween(Vec3 from, Vec3 to) {
        Vec3 a = from.m_82541_();
        Vec3 b = to.m_82541_();
        double dot = Math.max(-1, Math.min(1, a.m_82526_(b)));
        Vec3 axis = a.m_82537_(b);
        if (axis.m_82553_() < 1.0E-9) {
            if (dot > 0) return IDENTITY;
            // Opposite directions: half a turn about any axis perpendicular to them.
            Vec3 other = Math.abs(a.f_82479_) < 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
            return rotationByRadians(a.m_82537_(other), Math.PI);
        }
        return rotationByRadians(axis, Math.acos(dot));
    }

    /** The angle of this rotation in degrees (0 to 360). */
    public double getRotatingAngleDegrees() {
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, w)))) * 2;
    }

    /** The inverse rotation. */
    public DQuaternion getConjugated() {
        return new DQuaternion(-x, -y, -z, w);
    }

    /** Rotates a vector by this rotation. */
    public Vec3 rotate(Vec3 v) {
        // t = 2 (q x v); v' = v + w t + q x t
        double tx = 2 * (y * v.f_82481_ - z * v.f_82480_);
        double ty = 2 * (z * v.f_82479_ - x * v.f_82481_);
        double tz = 2 * (x * v.f_82480_ - y * v.f_82479_);
        return new Vec3(
                v.f_82479_ + w * tx + (y * tz - z * ty),
                v.f_82480_ + w * ty + (z * tx - x * tz),
                v.f_82481_ + w * tz + (x * ty - y * tx));
    }

    @Override
    public String toString() {
        return "DQuaternion(" + x + ", " + y + ", " + z + ", " + w + ")";
    }
}
