// Stand-in for Forge's IForgeRegistry: a registry seen through Forge's names, iterable in registration order.
package net.minecraftforge.registries;

import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    /** The id of a value (the registry's default id for an unknown value, as in a defaulted registry). */
    @Nullable
    ResourceLocation getKey(V value);

    /** The value under an id; for an unknown id the registry's default value (null without one). */
    @Nullable
    V getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

    Collection<V> getValues();
}
