// Stand-in for Forge's ForgeRegistry: an IForgeRegistry view over one of the game's registries.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Forge's ForgeRegistry, which stores its own entries, this stub stores none and passes
 * each call to the wrapped registry.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> registry;

    public ForgeRegistry(Registry<V> registry) {
        this.registry = registry;
    }

    /** Host part: the game registry behind this view. */
    public Registry<V> registry() {
        return registry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ResourceKey<Registry<V>> getRegistryKey() {
        return (ResourceKey<Registry<V>>) registry.m_123023_();
    }

    @Override
    public ResourceLocation getKey(V value) {
        return registry.m_7981_(value);
    }

    @Override
    public V getValue(ResourceLocation key) {
        return registry.m_7745_(key);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return registry.m_7804_(key);
    }

    @Override
    public Collection<V> getValues() {
        List<V> values = new ArrayList<>();
        registry.forEach(values::add);
        return Collections.unmodifiableList(values);
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }
}
