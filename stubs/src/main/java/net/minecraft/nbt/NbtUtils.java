// Stand-in for Minecraft's NbtUtils: block states to NBT ({Name, Properties}) and back.
package net.minecraft.nbt;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {}

    /** writeBlockState: the block's id under "Name" and each property's value name under "Properties". */
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString());
        if (!state.getProperties().isEmpty()) {
            CompoundTag props = new CompoundTag();
            for (Property<?> p : state.getProperties()) props.m_128359_(p.getName(), valueName(state, p));
            tag.m_128365_("Properties", props);
        }
        return tag;
    }

    /** readBlockState: air for a missing or unknown block; unknown properties and values are ignored. */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        ResourceLocation id = tag.m_128425_("Name", Tag.TAG_STRING) ? ResourceLocation.m_135820_(tag.m_128461_("Name")) : null;
        if (id == null) return Blocks.f_50016_.m_49966_();
        Optional<Holder.Reference<Block>> block = blocks.m_254902_(ResourceKey.m_135785_(Registries.f_256747_, id));
        if (block.isEmpty()) return Blocks.f_50016_.m_49966_();
        BlockState state = block.get().m_203334_().m_49966_();
        CompoundTag props = tag.m_128469_("Properties");
        for (Property<?> p : state.getProperties()) {
            // An unknown value leaves the property at its default without notice, whereas the game
            // also logs a warning for it.
            if (props.m_128425_(p.getName(), Tag.TAG_STRING)) state = withValue(state, p, props.m_128461_(p.getName()));
        }
        return state;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.m_61143_(property));
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String name) {
        Optional<T> value = property.getValue(name);
        return value.isPresent() ? state.m_61124_(property, value.get()) : state;
    }
}
