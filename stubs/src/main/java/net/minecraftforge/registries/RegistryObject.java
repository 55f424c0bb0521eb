// Stand-in for Forge's RegistryObject: a reference by id to a registry entry that exists once its
// registry event has run.
package net.minecraftforge.registries;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final Supplier<T> lookup;
    @Nullable
    private T value;

    private RegistryObject(ResourceLocation id, Supplier<T> lookup) {
        this.id = id;
        this.lookup = lookup;
    }

    /** Host part: the entry under id in the registry of registryKey, present once registered there. */
    @SuppressWarnings("unchecked")
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation id, ResourceKey<? extends Registry<T>> registryKey) {
        return new RegistryObject<>(id, () -> {
            Registry<T> registry = ForgeRegistries.registry(registryKey);
            return registry != null && registry.m_7804_(id) ? (U) registry.m_7745_(id) : null;
        });
    }

    /** Host part: an entry that is there from the start (Forge's own content). */
    public static <T> RegistryObject<T> of(ResourceLocation id, T value) {
        return new RegistryObject<>(id, () -> value);
    }

    @Nullable
    private T find() {
        if (value == null) value = lookup.get();
        return value;
    }

    @Override
    public T get() {
        T found = find();
        if (found == null) throw new NullPointerException("Registry Object not present: " + id);
        return found;
    }

    public boolean isPresent() {
        return find() != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        T found = find();
        if (found != null) consumer.accept(found);
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + id + "]";
    }
}
