// Stand-in for Minecraft's MapItemSavedData: the saved data of one filled map (centre, scale,
// dimension, tracking flags), kept in the overworld's data storage as "map_<id>".
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class MapItemSavedData extends SavedData {
    public final int centerX;
    public final int centerZ;
    public final byte scale;
    public final ResourceKey<Level> dimension;
    public final boolean trackingPosition;
    public final boolean unlimitedTracking;

    /** Host part: a new map's data. */
    public MapItemSavedData(int centerX, int centerZ, byte scale, boolean trackingPosition, boolean unlimitedTracking,
                            ResourceKey<Level> dimension) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.scale = scale;
        this.trackingPosition = trackingPosition;
        this.unlimitedTracking = unlimitedTracking;
        this.dimension = dimension;
    }

    /** Host part: load: the data saved by m_7176_. */
    public static MapItemSavedData load(CompoundTag tag) {
        return new MapItemSavedData(tag.m_128451_("xCenter"), tag.m_128451_("zCenter"), (byte) tag.m_128451_("scale"),
                tag.m_128471_("trackingPosition"), tag.m_128471_("unlimitedTracking"),
                ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(tag.m_128461_("dimension"))));
    }

    /** save */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("xCenter", centerX);
        tag.m_128405_("zCenter", centerZ);
        tag.m_128405_("scale", scale);
        tag.m_128379_("trackingPosition", trackingPosition);
        tag.m_128379_("unlimitedTracking", unlimitedTracking);
        tag.m_128359_("dimension", dimension.m_135782_().toString());
        return tag;
    }

    /**
     * addTargetDecoration: adds a marker of the given kind at a block position to the map stack's NBT
     * list "Decorations" (entries {id, type = ordinal of the kind, x, z, rot = 180}).
     */
    public static void m_77925_(ItemStack map, BlockPos target, String id, MapDecoration.Type type) {
        CompoundTag tag = map.m_41784_();
        ListTag decorations = tag.m_128425_("Decorations", 9) ? tag.m_128437_("Decorations", 10) : new ListTag();
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", id);
        entry.m_128405_("type", type.ordinal());
        entry.m_128347_("x", target.m_123341_());
        entry.m_128347_("z", target.m_123343_());
        entry.m_128347_("rot", 180.0);
        decorations.add(entry);
        tag.m_128365_("Decorations", decorations);
    }
}
