/*
 * Builds and tears down Immersive Portals entities for two cases. One is a door-frame portal from
 * an overworld door to the Room 10 dimension, together with its reverse. The other is a
 * same-dimension trapdoor pair joining the trapdoor to the block space below. Portals are found
 * again by string tags made from a prefix plus the m_121878_ value of the door or trapdoor
 * position. The class keeps no state of its own; everything lives in world entities and light
 * blocks. For doors the expected order is openRoom10DoorPortal, which makes the pair hidden and
 * unusable, then setPortalVisible to enable or hide it, and removeDoorPortal to discard it.
 */
package com.melvelio.thelostroom.portal.bridge;

import com.melvelio.thelostroom.TheLostRoomMod;
import com.melvelio.thelostroom.room.RoomDefinitions;
import com.melvelio.thelostroom.util.DoorOrientationHelper;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import qouteall.imm_ptl.core.api.PortalAPI;
import qouteall.imm_ptl.core.platform_specific.IPRegistry;
import qouteall.imm_ptl.core.portal.Portal;
import qouteall.q_misc_util.my_util.DQuaternion;

/**
 * Implémentation concrète du PortalBridge via Immersive Portals.
 *
 * ═══════════════════════════════════════════════════════════════════
 *  SYSTÈME DE PORTAUX :
 *
 *  1. Porte → Room 10 : portail bidirectionnel placé dans
 *     l'encadrement de la porte, vers ROOM_10_DIMENSION.
 *
 *  2. Trappe : portaux haut/bas dans la même dimension.
 * ═══════════════════════════════════════════════════════════════════
 */
public class ImmersivePortalBridge implements PortalBridge {

    /**
     * Each tag is suffixed with the position value, so several doors or trapdoors can have portals
     * at once without their lookups matching each other.
     */
    private static final String TAG         = "thelostroom:door_room10";
    private static final String TAG_REVERSE = "thelostroom:door_room10_reverse";
    private static final String TAG_TD      = "thelostroom:trapdoor";

    /**
     * Marge de 0.01 pour les bords du cadre.
     */
    private static final double MARGIN = 0.01;
    /**
     * These values are passed to getPortalPosition. A player on the front side gets OFFSET_BACK
     * (-0.3025), and any other side gets 0.51.
     */
    private static final double OFFSET_FRONT = 0.51;
    private static final double OFFSET_BACK = -0.3025;
    
    @Override
    public boolean isAvailable() {
        // This always returns true, so callers never take a fallback path with this bridge.
        return true;
    }

    /**
     * Ouvre un portail bidirectionnel dans l'encadrement
     * de la porte qui renvoie vers RoomDefinitions.ROOM_10_DIMENSION.
     *
     * La porte n'est PAS modifiée en tant que bloc. Le portail est
     * créé invisible et non téléportable ; setPortalVisible l'active.
     */
    @Override
    public boolean openRoom10DoorPortal(ServerLevel overworld, BlockPos doorLowerPos, Vec3 playerPos) {
        BlockState doorState = overworld.m_8055_(doorLowerPos);
        // The block is checked before and after normalising to the lower half, so a position that
        // does not hold a door returns false before anything is removed.
        if (!(doorState.m_60734_() instanceof DoorBlock)) return false;

        doorLowerPos = DoorOrientationHelper.getLowerDoorPos(doorLowerPos, doorState);
        // Clears any earlier portal for this door first, found by the lower half its portals are
        // tagged with, so reopening never leaves duplicates.
        removeDoorPortal(overworld, doorLowerPos);
        // The state is read again at the normalised lower position, because the door properties
        // used below must come from that block.
        doorState = overworld.m_8055_(doorLowerPos);
        if (!(doorState.m_60734_() instanceof DoorBlock)) return false;

        // This returns false when the Room 10 level is not loaded, before any portal is created.
        // Earlier portals for this door have already been removed at this point.
        ServerLevel roomLevel = overworld.m_7654_().m_129880_(RoomDefinitions.ROOM_10_DIMENSION);
        if (roomLevel == null) {
            TheLostRoomMod.LOGGER.warn("Room 10 dimension not found.");
            return false;
        }

        boolean playerOnFront = DoorOrientationHelper.isPlayerOnFrontSide(doorLowerPos, playerPos, doorState);
        Direction approachDir = DoorOrientationHelper.getApproachDirection(doorLowerPos, playerPos, doorState);

        // The normal comes from the approach direction. getPortalAxes supplies the width axis at
        // index 0 and the height axis at index 1, which become a 1×2 portal below.
        Vec3 portalNormal = Vec3.m_82528_(approachDir.m_122436_());
        Vec3[] axes      = DoorOrientationHelper.getPortalAxes(approachDir);
        Vec3 axisW       = axes[0];
        Vec3 axisH       = axes[1];
        // A player on the front gets OFFSET_BACK, otherwise OFFSET_FRONT.
        double offset    = playerOnFront ? OFFSET_BACK : OFFSET_FRONT;
        Vec3 portalCenter = DoorOrientationHelper.getPortalPosition(doorLowerPos, playerPos, doorState, offset);

        BlockPos mirrorDoorPos = RoomDefinitions.ROOM_10_ENTRY.m_121945_(Direction.SOUTH);
        // With a size of 2.0, the 1.0 vertical offset centres the portal over the two blocks above
        // mirrorDoorPos. For example, a mirrorDoorPos of (10,64,20) gives (10.5, 65.0, 20.005).
        Vec3 reverseCenter = new Vec3(
                mirrorDoorPos.m_123341_() + 0.5,
                mirrorDoorPos.m_123342_() + 1.0,
                mirrorDoorPos.m_123343_() + 0.005
        );

        // Rotation qui aligne la normale inversée du portail sur +Z dans la Room 10
        Vec3 negNormal = portalNormal.m_82490_(-1);
        Vec3 roomLookDir = new Vec3(0, 0, 1);
        DQuaternion forwardRotation = null;
        // The dot product selects the case. At about -1 the vectors are opposite, and
        // getRotationBetween has no single axis, so a fixed 180° turn about Y is used. Between the
        // limits the rotation is computed. At 0.999 or more forwardRotation stays null and no
        // rotation is set.
        double dot = negNormal.m_82526_(roomLookDir);
        if (dot < -0.999) {
            forwardRotation = DQuaternion.rotationByDegrees(new Vec3(0, 1, 0), 180);
        } else if (dot < 0.999) {
            forwardRotation = DQuaternion.getRotationBetween(negNormal, roomLookDir);
        }

        // ── DEBUG ──
        TheLostRoomMod.LOGGER.info("=== PORTAL DEBUG ===");
        // The logging from here to the loop below only reports state and has no effect on the
        // portal that is built.
        TheLostRoomMod.LOGGER.info("Door blockPos: {}, facing: {}, hinge: {}, open: {}",
                doorLowerPos,
                doorState.m_61143_(DoorBlock.f_52726_),
                doorState.m_61143_(DoorBlock.f_52728_),
                doorState.m_61143_(DoorBlock.f_52727_));
        TheLostRoomMod.LOGGER.info("Player pos: ({}, {}, {})",
                String.format("%.2f", playerPos.f_82479_),
                String.format("%.2f", playerPos.f_82480_),
                String.format("%.2f", playerPos.f_82481_));
        TheLostRoomMod.LOGGER.info("Approach: {}, playerOnFront: {}, offset: {}",
                approachDir, playerOnFront, offset);
        TheLostRoomMod.LOGGER.info("Portal origin: ({}, {}, {}) → dest: ({}, {}, {})",
                String.format("%.3f", portalCenter.f_82479_),
                String.format("%.3f", portalCenter.f_82480_),
                String.format("%.3f", portalCenter.f_82481_),
                String.format("%.3f", reverseCenter.f_82479_),
                String.format("%.3f", reverseCenter.f_82480_),
                String.format("%.3f", reverseCenter.f_82481_));
        TheLostRoomMod.LOGGER.info("Rotation: {}",
                forwardRotation != null ? forwardRotation.getRotatingAngleDegrees() + "°" : "none (south)");

        Direction facing = doorState.m_61143_(DoorBlock.f_52726_);
        for (Direction d : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
            BlockPos adj = doorLowerPos.m_121945_(d);
            BlockState adjState = overworld.m_8055_(adj);
            String blockName = adjState.m_60734_().m_49954_().getString();
            TheLostRoomMod.LOGGER.info("  {} of door: {} (air={})", d, blockName, adjState.m_60795_());
        }
        // ── FIN DEBUG ──

        Portal portal = IPRegistry.PORTAL.get().m_20615_(overworld);
        // If the entity type yields no portal, the method returns false. Old portals have already
        // been removed, so the door is left with none.
        if (portal == null) return false;

        portal.portalTag = TAG + ":" + doorLowerPos.m_121878_();
        portal.setOriginPos(portalCenter);
        portal.setOrientationAndSize(axisW, axisH, 1.0 , 2.0 );
        portal.setDestinationDimension(RoomDefinitions.ROOM_10_DIMENSION);
        portal.setDestination(reverseCenter);
        // The portal starts hidden and not teleportable, so it can be neither seen nor used until
        // setPortalVisible(true) enables both.
        portal.teleportable = false;
        portal.setInteractable(true);
        portal.setIsVisible(false);

        // When forwardRotation is null the portal keeps its default orientation, which the log
        // reports as "none (south)".
        if (forwardRotation != null) {
            portal.setRotationTransformationD(forwardRotation);
        }

        PortalAPI.spawnServerEntity(portal);

        // The reverse portal is built from the already spawned forward portal and gets its own
        // tag. If it comes back null, the method still returns true with only the one-way portal.
        Portal reverse = PortalAPI.createReversePortal(portal);
        if (reverse != null) {
            reverse.portalTag = TAG_REVERSE + ":" + doorLowerPos.m_121878_();
            PortalAPI.spawnServerEntity(reverse);
        }
        TheLostRoomMod.LOGGER.info("=== END PORTAL DEBUG ===");
        return true;
    }

    @Override
    public void setPortalVisible(ServerLevel overworld, BlockPos doorLowerPos, boolean visible) {
        String forwardTag = TAG + ":" + doorLowerPos.m_121878_();
        String reverseTag = TAG_REVERSE + ":" + doorLowerPos.m_121878_();

        // Forward portals are searched only near the door, and reverse portals only near
        // ROOM_10_ENTRY. A portal tagged for this door but outside these boxes is not found.
        AABB searchOverworld = new AABB(doorLowerPos).m_82400_(4);

        List<Portal> forwardPortals = overworld.m_6443_(
                Portal.class, searchOverworld,
                portal -> forwardTag.equals(portal.portalTag));

        for (Portal p : forwardPortals) {
            p.setIsVisible(visible);
            // Teleportability follows visibility, so a hidden portal cannot carry entities.
            p.teleportable = visible;
            // Changes to visibility and teleportability are pushed to clients on the next tick.
            p.reloadAndSyncToClientNextTick();
        }

        ServerLevel roomLevel = overworld.m_7654_().m_129880_(RoomDefinitions.ROOM_10_DIMENSION);
        if (roomLevel != null) {
            AABB searchRoom = new AABB(RoomDefinitions.ROOM_10_ENTRY).m_82400_(6);
            List<Portal> reversePortals = roomLevel.m_6443_(
                    Portal.class, searchRoom,
                    portal -> reverseTag.equals(portal.portalTag));
            for (Portal p : reversePortals) {
                p.setIsVisible(visible);
                p.teleportable = visible;
                p.reloadAndSyncToClientNextTick();
            }
        }

        if (visible) {
            if (!forwardPortals.isEmpty()) {
                // A light block at level 15 is placed at the block containing the first forward
                // portal's origin, and only when m_60795_ holds there. If no forward portal is
                // found, nothing is lit.
                BlockPos lightPos = BlockPos.m_274446_(forwardPortals.get(0).getOriginPos());
                if (overworld.m_8055_(lightPos).m_60795_()) {
                    overworld.m_7731_(lightPos,
                            Blocks.f_152480_.m_49966_()
                                    .m_61124_(LightBlock.f_153657_, 15), 3);
                }
            }
        } else {
            // Hiding clears light blocks by area rather than at the portal origin. See
            // removeLightBlocks.
            removeLightBlocks(overworld, doorLowerPos);
        }

        TheLostRoomMod.LOGGER.info("Portal visibility set to {} for door {}", visible, doorLowerPos);
    }

    @Override
    public void removeDoorPortal(ServerLevel overworld, BlockPos doorLowerPos) {
        String forwardTag = TAG + ":" + doorLowerPos.m_121878_();
        String reverseTag = TAG_REVERSE + ":" + doorLowerPos.m_121878_();

        AABB searchOverworld = new AABB(doorLowerPos).m_82400_(4);
        List<Portal> forwardPortals = overworld.m_6443_(
                Portal.class, searchOverworld, p -> forwardTag.equals(p.portalTag));
        // Each matching forward portal is passed to m_146870_ before the light blocks and reverse
        // portals are handled.
        forwardPortals.forEach(Entity::m_146870_);

        removeLightBlocks(overworld, doorLowerPos);

        ServerLevel roomLevel = overworld.m_7654_().m_129880_(RoomDefinitions.ROOM_10_DIMENSION);
        // Reverse portals are removed only when the Room 10 level is loaded. If it is not, those
        // portals are left where they are.
        if (roomLevel != null) {
            BlockPos entry = RoomDefinitions.ROOM_10_ENTRY;
            AABB searchRoom = new AABB(entry).m_82400_(6);
            List<Portal> reversePortals = roomLevel.m_6443_(
                    Portal.class, searchRoom, p -> reverseTag.equals(p.portalTag));
            reversePortals.forEach(Entity::m_146870_);
        }
    }

    @Override
    public boolean openTrapdoorPortal(ServerLevel level, BlockPos trapdoorPos, BlockPos lowerPos) {
        removeTrapdoorPortal(level, trapdoorPos, lowerPos);

        String tag = TAG_TD + ":" + trapdoorPos.m_121878_();

        // The cross product of the width axis +X and the height axis -Z is +Y, so the portal lies
        // flat and faces upward.
        Vec3 axisW     = new Vec3(1, 0, 0);
        Vec3 axisH     = new Vec3(0, 0, -1);
        // The centres sit just inside the faces. For a trapdoor at (5,70,5) and a lowerPos of
        // (5,66,5), the top is (5.5, 70.004, 5.5) and the bottom is (5.5, 66.996, 5.5).
        Vec3 topCenter = new Vec3(trapdoorPos.m_123341_() + 0.5,
                trapdoorPos.m_123342_() + 0.004,
                trapdoorPos.m_123343_() + 0.5);
        Vec3 bottomCenter = new Vec3(lowerPos.m_123341_() + 0.5,
                lowerPos.m_123342_() + 0.996,
                lowerPos.m_123343_() + 0.5);

        Portal topPortal = IPRegistry.PORTAL.get().m_20615_(level);
        if (topPortal == null) return false;

        topPortal.portalTag = tag + ":top";
        topPortal.setOriginPos(topCenter);
        // At 0.95 square the portal is slightly smaller than a block face.
        topPortal.setOrientationAndSize(axisW, axisH, 0.95, 0.95);
        topPortal.setDestinationDimension(level.m_46472_());
        topPortal.setDestination(bottomCenter);
        // Unlike the door portal, this one is visible and usable as soon as it is spawned.
        topPortal.teleportable = true;
        topPortal.setInteractable(true);
        topPortal.setIsVisible(true);
        PortalAPI.spawnServerEntity(topPortal);

        // The reverse portal sits at the destination, lowerPos. If it is null, only the downward
        // portal exists.
        Portal bottomPortal = PortalAPI.createReversePortal(topPortal);
        if (bottomPortal != null) {
            bottomPortal.portalTag = tag + ":bot";
            PortalAPI.spawnServerEntity(bottomPortal);
        }

        TheLostRoomMod.LOGGER.info("[TrapdoorPortal] Opened {} → {}", trapdoorPos, lowerPos);
        return true;
    }

    @Override
    public void removeTrapdoorPortal(ServerLevel level, BlockPos trapdoorPos, BlockPos lowerPos) {
        String tag    = TAG_TD + ":" + trapdoorPos.m_121878_();
        String tagTop = tag + ":top";
        String tagBot = tag + ":bot";

        // The box spans x and z from -1 to +2 around the trapdoor, and y from one block below
        // lowerPos to two above the trapdoor. It therefore covers both portals only when lowerPos
        // lies in the trapdoor's column.
        AABB column = new AABB(
                trapdoorPos.m_123341_() - 1, lowerPos.m_123342_() - 1, trapdoorPos.m_123343_() - 1,
                trapdoorPos.m_123341_() + 2, trapdoorPos.m_123342_() + 2, trapdoorPos.m_123343_() + 2);

        level.m_6443_(Portal.class, column,
                        p -> tagTop.equals(p.portalTag) || tagBot.equals(p.portalTag))
                .forEach(Entity::m_146870_);

        TheLostRoomMod.LOGGER.info("[TrapdoorPortal] Removed for {}", trapdoorPos);
    }

    private void removeLightBlocks(ServerLevel level, BlockPos doorLowerPos) {
        // The area is a 5×2×5 box, 50 positions from (-2,0,-2) to (2,1,2) around the lower door
        // block.
        for (BlockPos pos : BlockPos.m_121940_(
                doorLowerPos.m_7918_(-2, 0, -2),
                doorLowerPos.m_7918_( 2, 1,  2))) {
            // Every f_152480_ block in the box is removed through m_7471_, including any that this
            // class did not place.
            if (level.m_8055_(pos).m_60713_(Blocks.f_152480_)) {
                level.m_7471_(pos, false);
            }
        }
    }
}
