// Stand-in for Minecraft's BuiltInRegistries: the game's registries, filled by the stand-in's
// content classes (Blocks, Items, ...) and by the mod's deferred registers.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new LinkedHashMap<>();

    /** BLOCK */
    public static final Registry<Block> f_256975_ = add(Registries.f_256747_, "air");
    /** PAINTING_VARIANT */
    public static final Registry<PaintingVariant> f_257051_ = add(Registries.f_256836_, null);
    public static final Registry<Item> ITEM = add(Registries.ITEM, "air");
    public static final Registry<EntityType<?>> ENTITY_TYPE = add(Registries.ENTITY_TYPE, "pig");
    public static final Registry<SoundEvent> SOUND_EVENT = add(Registries.SOUND_EVENT, null);
    public static final Registry<MobEffect> MOB_EFFECT = add(Registries.MOB_EFFECT, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(Registries.f_279569_, null);

    private BuiltInRegistries() {}

    private static <T> Registry<T> add(ResourceKey<? extends Registry<T>> key, String defaultId) {
        // A null default makes get and getKey answer null for unknown ids and values, so painting
        // variants get no fallback here, whereas Minecraft's painting variant registry falls back
        // to kebab.
        Registry<T> registry = new MappedRegistry<>(key, defaultId == null ? null : new ResourceLocation(defaultId));
        ALL.put(key, registry);
        return registry;
    }

    /** Host part: the registry under a registry key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<? extends T>> key) {
        return (Registry<T>) ALL.get(key);
    }
}
