// Stand-in for Minecraft's MapItem: the filled map; m_42886_ makes a new map stack with its own
// saved data (map ids are counted in the overworld's saved data "idcounts").
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MapItem extends Item {
    public MapItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * create: a filled map stack (NBT "map" = its id) whose data is centred on the map-grid cell
     * holding (x, z) at the given scale, in the level's dimension.
     */
    public static ItemStack m_42886_(Level level, int x, int z, byte scale, boolean trackingPosition, boolean unlimitedTracking) {
        DimensionDataStorage storage = ((ServerLevel) level).m_7654_().m_129783_().m_8895_();
        int id = storage.m_164861_(MapIndex::load, MapIndex::new, "idcounts").next();
        int size = 128 << scale;
        int centerX = Math.floorDiv(x + 64, size) * size + size / 2 - 64;
        int centerZ = Math.floorDiv(z + 64, size) * size + size / 2 - 64;
        storage.m_164861_(MapItemSavedData::load,
                () -> new MapItemSavedData(centerX, centerZ, scale, trackingPosition, unlimitedTracking, level.m_46472_()),
                "map_" + id);
        ItemStack stack = new ItemStack(Items.FILLED_MAP);
        stack.m_41784_().m_128405_("map", id);
        return stack;
    }

    /** The last map id handed out. */
    static class MapIndex extends SavedData {
        private int last = -1;

        static MapIndex load(CompoundTag tag) {
            MapIndex index = new MapIndex();
            index.last = tag.m_128451_("map");
            return index;
        }

        int next() {
            m_77762_();
            return ++last;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128405_("map", last);
            return tag;
        }
    }
}
