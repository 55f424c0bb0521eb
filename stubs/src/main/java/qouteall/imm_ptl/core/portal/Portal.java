// Stand-in for Immersive Portals' Portal: a flat rectangle entity (origin at its centre, width along axisW,
// height along axisH, front side towards axisW x axisH) leading to a destination point in a destination
// level. While teleportable, each tick it carries every entity whose centre passes from its front side
// through the rectangle (or that stands across it, when first seen behind it) to the destination, turned by
// its rotation; players go through ServerPlayer.m_8999_.
package qouteall.imm_ptl.core.portal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import qouteall.q_misc_util.my_util.DQuaternion;

public class Portal extends Entity {
    public String portalTag;
    public boolean teleportable = true;

    private Vec3 axisW = new Vec3(1, 0, 0);
    private Vec3 axisH = new Vec3(0, 1, 0);
    private double width = 1;
    private double height = 1;
    private ResourceKey<Level> dimensionTo;
    private Vec3 destination = Vec3.f_82478_;
    private boolean interactable = true;
    private boolean visible = true;
    @Nullable
    private DQuaternion rotation;
    /** The centre of each entity near the portal at its last tick. */
    private Map<UUID, Vec3> lastCentres = new HashMap<>();

    public Portal(EntityType<?> type, Level level) {
        super(type, level);
        dimensionTo = level == null ? Level.f_46428_ : level.m_46472_();
    }

    public void setOriginPos(Vec3 origin) {
        m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
    }

    public Vec3 getOriginPos() {
        return m_20182_();
    }

    public void setOrientationAndSize(Vec3 axisW, Vec3 axisH, double width, double height) {
        this.axisW = axisW.m_82541_();
        this.axisH = axisH.m_82541_();
        this.width = width;
        this.height = height;
    }

    public void setDestinationDimension(ResourceKey<Level> dimension) {
        dimensionTo = dimension;
    }

    public void setDestination(Vec3 destination) {
        this.destination = destination;
    }

    public void setInteractable(boolean interactable) {
        this.interactable = interactable;
    }

    public void setIsVisible(boolean visible) {
        this.visible = visible;
    }

    public void setRotationTransformationD(@Nullable DQuaternion rotation) {
        this.rotation = rotation;
    }

    /** Pushes changed properties to clients; the stand-in's client reads the server's portal, so there is nothing to send. */
    public void reloadAndSyncToClientNextTick() {
    }

    /** Host part */
    public ResourceKey<Level> getDestDim() {
        return dimensionTo;
    }

    /** Host part */
    public boolean isVisible() {
        return visible;
    }

    /** Host part: the front side's direction. */
    public Vec3 getNormal() {
        return axisW.m_82537_(axisH).m_82541_();
    }

    /** Host part: where a point in front of this portal appears beyond it. */
    public Vec3 transformPoint(Vec3 point) {
        return destination.m_82549_(transformLocalVec(point.m_82546_(getOriginPos())));
    }

    /** Host part: a direction or motion turned by this portal's rotation. */
    public Vec3 transformLocalVec(Vec3 v) {
        return rotation == null ? v : rotation.rotate(v);
    }

    /** Host part: makes this portal the reverse of another (see PortalAPI.createReversePortal). */
    public void makeReverseOf(Portal portal) {
        setOriginPos(portal.destination);
        dimensionTo = portal.m_9236_().m_46472_();
        destination = portal.getOriginPos();
        axisW = portal.transformLocalVec(portal.axisW).m_82490_(-1);
        axisH = portal.transformLocalVec(portal.axisH);
        width = portal.width;
        height = portal.height;
        rotation = portal.rotation == null ? null : portal.rotation.getConjugated();
        teleportable = portal.teleportable;
        visible = portal.visible;
        interactable = portal.interactable;
        portalTag = portal.portalTag;
    }

    /** The thin box covering the rectangle. */
    @Override
    public AABB m_20191_() {
        Vec3 o = getOriginPos();
        Vec3 w = axisW.m_82490_(width / 2);
        Vec3 h = axisH.m_82490_(height / 2);
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (int sw = -1; sw <= 1; sw += 2) {
            for (int sh = -1; sh <= 1; sh += 2) {
                Vec3 c = o.m_82549_(w.m_82490_(sw)).m_82549_(h.m_82490_(sh));
                minX = Math.min(minX, c.f_82479_);
                minY = Math.min(minY, c.f_82480_);
                minZ = Math.min(minZ, c.f_82481_);
                maxX = Math.max(maxX, c.f_82479_);
                maxY = Math.max(maxY, c.f_82480_);
                maxZ = Math.max(maxZ, c.f_82481_);
            }
        }
        double t = 0.001;
        return new AABB(minX - t, minY - t, minZ - t, maxX + t, maxY + t, maxZ + t);
    }

    /** A portal stays where it is put: no motion, only the carrying of entities. */
    @Override
    public void tick() {
        if (!(m_9236_() instanceof ServerLevel level) || m_213877_()) return;
        Vec3 origin = getOriginPos();
        Vec3 normal = getNormal();
        Map<UUID, Vec3> centres = new HashMap<>();
        AABB area = m_20191_().m_82400_(3);
        for (Entity e : level.m_6443_(Entity.class, area, e -> e != this && !(e instanceof Portal))) {
            Vec3 centre = centreOf(e);
            Vec3 before = lastCentres.get(e.m_20148_());
            centres.put(e.m_20148_(), centre);
            if (!teleportable || centre.m_82546_(origin).m_82526_(normal) > 0) continue;
            Vec3 through;
            if (before != null) {
                double sideBefore = before.m_82546_(origin).m_82526_(normal);
                if (sideBefore <= 0) continue;
                double sideNow = centre.m_82546_(origin).m_82526_(normal);
                through = before.m_82549_(centre.m_82546_(before).m_82490_(sideBefore / (sideBefore - sideNow)));
            } else {
                if (!boxCrossesPlane(e.m_20191_(), origin, normal)) continue;
                through = centre;
            }
            if (!withinRectangle(through, origin)) continue;
            ServerLevel destLevel = level.m_7654_().m_129880_(dimensionTo);
            if (destLevel == null) continue;
            carry(e, centre, destLevel);
            centres.remove(e.m_20148_());
        }
        lastCentres = centres;
    }

    private static Vec3 centreOf(Entity e) {
        return e.m_20182_().m_82520_(0, e.m_20206_() / 2.0, 0);
    }

    private static boolean boxCrossesPlane(AABB box, Vec3 origin, Vec3 normal) {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (int i = 0; i < 8; i++) {
            Vec3 corner = new Vec3((i & 1) == 0 ? box.minX : box.maxX, (i & 2) == 0 ? box.minY : box.maxY,
                    (i & 4) == 0 ? box.minZ : box.maxZ);
            double side = corner.m_82546_(origin).m_82526_(normal);
            min = Math.min(min, side);
            max = Math.max(max, side);
        }
        return min <= 0 && max >= 0;
    }

    private boolean withinRectangle(Vec3 point, Vec3 origin) {
        Vec3 d = point.m_82546_(origin);
        return Math.abs(d.m_82526_(axisW)) <= width / 2 && Math.abs(d.m_82526_(axisH)) <= height / 2;
    }

    private void carry(Entity e, Vec3 centre, ServerLevel destLevel) {
        Vec3 newCentre = transformPoint(centre);
        double x = newCentre.f_82479_;
        double y = newCentre.f_82480_ - e.m_20206_() / 2.0;
        double z = newCentre.f_82481_;
        float yRot = e.m_146908_();
        float xRot = e.m_146909_();
        if (rotation != null) {
            double yaw = Math.toRadians(yRot);
            double pitch = Math.toRadians(xRot);
            Vec3 look = transformLocalVec(new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch),
                    Math.cos(yaw) * Math.cos(pitch)));
            yRot = (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_));
            xRot = (float) Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, -look.f_82480_))));
        }
        Vec3 motion = transformLocalVec(e.m_20184_());
        if (e instanceof ServerPlayer player) {
            player.m_8999_(destLevel, x, y, z, yRot, xRot);
        } else if (destLevel == e.m_9236_()) {
            e.m_7678_(x, y, z, yRot, xRot);
        } else {
            e.m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);
            e.unsetRemoved();
            e.m_7678_(x, y, z, yRot, xRot);
            destLevel.m_7967_(e);
        }
        e.m_20256_(motion);
    }
}
