// Stand-in for Minecraft's MappedRegistry: a registry backed by maps, with an optional default value
// returned for unknown ids (as the block, item and entity-type registries have).
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final ResourceLocation defaultId;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    @Override
    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    @Override
    public <V extends T> V register(ResourceLocation id, V value) {
        // Only a repeated id is rejected, and registration stays open for good, whereas
        // Minecraft's registries refuse any addition once they are frozen.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null ? id : defaultId;
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        T value = id == null ? null : byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    @Override
    public boolean m_7804_(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public Set<ResourceLocation> m_6566_() {
        return byId.keySet();
    }

    @Override
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> entryKey) {
        T value = byId.get(entryKey.m_135782_());
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(entryKey, value));
    }

    @Override
    public Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> entryKey) {
        return m_203636_(entryKey);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
