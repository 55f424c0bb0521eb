package com.melvelio.thelostroom.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

/**
 * Door orientation and portal math.
 */
public class DoorOrientationHelper {
    
    /**
     * Get the lower half position of a door
     */
    public static BlockPos getLowerDoorPos(BlockPos pos, BlockState state) {
        // Only the upper half is shifted, so callers can pass either half and always get the lower
        // one.
        if (state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER) {
            return pos.m_7495_();
        }
        return pos;
    }
    
    /**
     * Get the lower half state of a door
     */
    public static BlockState getLowerDoorState(Level level, BlockPos pos, BlockState state) {
        BlockPos lowerPos = getLowerDoorPos(pos, state);
        // Reads the world state at the lower position rather than reusing the given state, which
        // may be the upper half's.
        return level.m_8055_(lowerPos);
    }
    
    /**
     * Calculate the front normal (direction) of a door based on its state
     */
    public static Direction getDoorFrontNormal(BlockState state) {
        Direction facing = state.m_61143_(DoorBlock.f_52726_);
        boolean isOpen = state.m_61143_(DoorBlock.f_52727_);
        DoorHingeSide hinge = state.m_61143_(DoorBlock.f_52728_);
        
        // An open door's leaf has swung, so its front normal differs from FACING. The two hinge
        // sides turn it opposite ways.
        if (!isOpen) {
            // Closed door: FACING points to front
            return facing;
        } else {
            // Open door: account for hinge
            if (hinge == DoorHingeSide.LEFT) {
                return facing.m_122427_();
            } else {
                return facing.m_122428_();
            }
        }
    }
    
    /**
     * Check if a player is on the front side of the door
     */
    public static boolean isPlayerOnFrontSide(BlockPos doorLowerPos, Vec3 playerPos, BlockState doorState) {
        Direction frontNormal = getDoorFrontNormal(doorState);
        
        // Get vector from door center to player
        Vec3 doorCenter = Vec3.m_82512_(doorLowerPos);
        Vec3 toPlayer = playerPos.m_82546_(doorCenter);
        
        // Dot product with front normal
        Vec3 normalVec = Vec3.m_82528_(frontNormal.m_122436_());
        double dot = toPlayer.m_82526_(normalVec);
        
        // Strictly greater, so a player exactly on the plane through the door center counts as
        // being on the back side.
        return dot > 0;
    }
    
    /**
     * Get the door normal pointing towards the side the player is on
     */
    public static Direction getApproachDirection(BlockPos doorLowerPos, Vec3 playerPos, BlockState doorState) {
        Direction frontNormal = getDoorFrontNormal(doorState);
        boolean onFront = isPlayerOnFrontSide(doorLowerPos, playerPos, doorState);
        
        if (onFront) {
            return frontNormal;  // Player is on the front side
        } else {
            // The result is always the front normal or its reverse, so the portal sits on the
            // player's side.
            return frontNormal.m_122424_();  // Player is on the back side
        }
    }
    
    /**
     * Get the portal position (door center one block up, offset along the approach direction)
     */
    public static Vec3 getPortalPosition(BlockPos doorLowerPos, Vec3 playerPos, BlockState doorState, double offset) {
        Direction approach = getApproachDirection(doorLowerPos, playerPos, doorState);
        
        // Portal center is at door center plus offset in approach direction
        Vec3 doorCenter = new Vec3(doorLowerPos.m_123341_() + 0.5, doorLowerPos.m_123342_() + 1.0, doorLowerPos.m_123343_() + 0.5);
        // An offset of 0 puts the portal at the door center. A negative offset moves it away from
        // the player.
        Vec3 offsetVec = Vec3.m_82528_(approach.m_122436_()).m_82490_(offset);
        
        return doorCenter.m_82549_(offsetVec);
    }
    
    /**
     * Get the portal normal (the approach direction as a vector)
     */
    public static Vec3 getPortalNormal(BlockPos doorLowerPos, Vec3 playerPos, BlockState doorState) {
        Direction approach = getApproachDirection(doorLowerPos, playerPos, doorState);
        return Vec3.m_82528_(approach.m_122436_());
    }
    
    /**
     * Get the portal up and right vectors
     */
    public static Vec3[] getPortalAxes(Direction portalFacing) {
        Vec3 up = new Vec3(0, 1, 0);
        Vec3 normal = Vec3.m_82528_(portalFacing.m_122436_());
        
        // Right vector is perpendicular to both normal and up
        Vec3 right = up.m_82537_(normal).m_82541_();
        
        // Callers rely on this order: width axis first, then height axis.
        return new Vec3[]{right, up};  // {width axis, height axis}
    }
}
