/*
 * A value record for one door: its position, block id, facing and hinge side, which can be written
 * to an NBT tag and read back under the same four keys. A failed hinge parse in load throws, so
 * callers that read many entries must handle that per entry. displayName builds a label from the
 * block id and the coordinates.
 */
package com.melvelio.thelostroom.data;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;

/**
 * Immutable NBT record representing one door in the global pool.
 */
public record DoorEntry(BlockPos pos, ResourceLocation blockId, Direction facing, DoorHingeSide hinge) {

    /**
     * Facing and hinge are written as strings so that load can look them up by name.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("pos", pos.m_121878_());
        tag.m_128359_("blockId", blockId.toString());
        tag.m_128359_("facing", facing.m_7912_());
        tag.m_128359_("hinge", hinge.m_7912_());
        return tag;
    }

    public static DoorEntry load(CompoundTag tag) {
        BlockPos pos = BlockPos.m_122022_(tag.m_128454_("pos"));
        ResourceLocation blockId = ResourceLocation.parse(tag.m_128461_("blockId"));
        Direction facing = Direction.m_122402_(tag.m_128461_("facing"));
        // valueOf throws IllegalArgumentException when the stored hinge name is missing or
        // unknown, so load fails for that entry.
        DoorHingeSide hinge = DoorHingeSide.valueOf(tag.m_128461_("hinge").toUpperCase());
        // A facing string that resolves to no direction falls back to SOUTH instead of failing.
        if (facing == null) facing = Direction.SOUTH;
        return new DoorEntry(pos, blockId, facing, hinge);
    }

    /** Capitalizes wood type from blockId and appends coordinates.
     *  e.g. "Oak Door (102, 64, 345)" */
    public String displayName() {
        // Strips every "_door" and turns underscores into spaces; only the first character is
        // upper-cased later, so a string of "dark_oak_door" becomes "Dark oak Door".
        String block = blockId.m_135815_().replace("_door", "").replace("_", " ");
        String name = Character.toUpperCase(block.charAt(0)) + block.substring(1) + " Door";
        return name + " (" + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_() + ")";
    }

}
