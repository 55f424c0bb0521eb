// Stand-in for Minecraft's StructureTemplate: a saved box of blocks (palette states, block-entity
// NBT) and entities, placed into a level relative to a position.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
    private record BlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {}

    private record EntityInfo(double x, double y, double z, CompoundTag nbt) {}

    private final List<BlockInfo> blocks = new ArrayList<>();
    private final List<EntityInfo> entities = new ArrayList<>();
    private BlockPos size = new BlockPos(0, 0, 0);

    /** Host part: a template from its NBT (size, palette or palettes[0], blocks, entities). */
    static StructureTemplate read(CompoundTag tag) {
        StructureTemplate template = new StructureTemplate();
        ListTag size = tag.m_128437_("size", Tag.TAG_INT);
        if (size.size() == 3) template.size = new BlockPos(num(size, 0), num(size, 1), num(size, 2));
        ListTag paletteTag = tag.m_128437_("palette", Tag.TAG_COMPOUND);
        if (paletteTag.isEmpty()) {
            ListTag palettes = tag.m_128437_("palettes", Tag.TAG_LIST);
            // Only the first palette is kept; Minecraft keeps all and picks one at random when
            // placing.
            if (!palettes.isEmpty()) paletteTag = (ListTag) palettes.get(0);
        }
        List<BlockState> palette = new ArrayList<>();
        for (Tag t : paletteTag) {
            palette.add(NbtUtils.m_247651_(BuiltInRegistries.f_256975_, (CompoundTag) t));
        }
        for (Tag t : tag.m_128437_("blocks", Tag.TAG_COMPOUND)) {
            CompoundTag b = (CompoundTag) t;
            ListTag pos = b.m_128437_("pos", Tag.TAG_INT);
            int index = b.m_128451_("state");
            if (pos.size() != 3 || index < 0 || index >= palette.size()) continue;
            template.blocks.add(new BlockInfo(new BlockPos(num(pos, 0), num(pos, 1), num(pos, 2)), palette.get(index),
                    b.m_128441_("nbt") ? b.m_128469_("nbt") : null));
        }
        for (Tag t : tag.m_128437_("entities", Tag.TAG_COMPOUND)) {
            CompoundTag e = (CompoundTag) t;
            ListTag pos = e.m_128437_("pos", Tag.TAG_DOUBLE);
            if (pos.size() != 3 || !e.m_128441_("nbt")) continue;
            template.entities.add(new EntityInfo(dnum(pos, 0), dnum(pos, 1), dnum(pos, 2), e.m_128469_("nbt")));
        }
        return template;
    }

    /**
     * placeInWorld(level, pos, pivot, settings, random, flags): sets each block at pos + its
     * offset, loads the saved block-entity data into the new block entity, then adds the
     * template's entities (by their "id", at pos + their offset, turned by their "Rotation").
     */
    public boolean m_230328_(ServerLevel level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings,
                             RandomSource random, int flags) {
        // Minecraft also gives false when a side of size is below 1 or entities are ignored with
        // no blocks; the stub checks neither.
        if (blocks.isEmpty() && entities.isEmpty()) return false;
        // Blocks go at pos plus their offset, untransformed, with pivot and random unused;
        // Minecraft rotates and mirrors them by the settings around pivot.
        for (BlockInfo info : blocks) {
            BlockPos at = new BlockPos(pos.m_123341_() + info.pos.m_123341_(), pos.m_123342_() + info.pos.m_123342_(),
                    pos.m_123343_() + info.pos.m_123343_());
            level.m_7731_(at, info.state, flags);
            if (info.nbt != null) {
                BlockEntity be = level.m_7702_(at);
                if (be != null) be.load(info.nbt);
            }
        }
        if (!settings.ignoreEntities) {
            for (EntityInfo info : entities) {
                ResourceLocation id = ResourceLocation.m_135820_(info.nbt.m_128461_("id"));
                if (id == null || !BuiltInRegistries.ENTITY_TYPE.m_7804_(id)) continue;
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.m_7745_(id);
                // Only the saved id and Rotation are used; Minecraft builds the entity from its
                // whole saved tag.
                Entity entity = type.m_20615_(level);
                if (entity == null) continue;
                ListTag rotation = info.nbt.m_128437_("Rotation", Tag.TAG_FLOAT);
                float yRot = rotation.size() == 2 ? ((NumericTag) rotation.get(0)).getAsNumber().floatValue() : 0f;
                float xRot = rotation.size() == 2 ? ((NumericTag) rotation.get(1)).getAsNumber().floatValue() : 0f;
                entity.m_7678_(pos.m_123341_() + info.x, pos.m_123342_() + info.y, pos.m_123343_() + info.z, yRot, xRot);
                level.m_7967_(entity);
            }
        }
        return true;
    }

    private static int num(ListTag list, int i) {
        return ((NumericTag) list.get(i)).getAsNumber().intValue();
    }

    private static double dnum(ListTag list, int i) {
        return ((NumericTag) list.get(i)).getAsNumber().doubleValue();
    }
}
