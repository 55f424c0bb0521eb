// Stand-in for Forge's ForgeRegistries: Forge views of the game's registries (the same BuiltInRegistries
// objects), and Forge's own registry of global loot modifier codecs.
package net.minecraftforge.registries;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.mojang.serialization.Codec;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.loot.IGlobalLootModifier;

public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(BuiltInRegistries.ITEM);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(BuiltInRegistries.SOUND_EVENT);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(BuiltInRegistries.ENTITY_TYPE);
    /** Host part (a Supplier in Forge): the codecs of global loot modifiers, by their "type" id. */
    public static final IForgeRegistry<Codec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
            new ForgeRegistry<>(new MappedRegistry<>(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, null));

    /** Registry keys known to the host, in the order the registry events are posted: blocks, items, the rest. */
    private static final Set<ResourceKey<? extends Registry<?>>> KNOWN_KEYS = new LinkedHashSet<>(List.of(
            Registries.f_256747_, Registries.ITEM, Registries.ENTITY_TYPE, Registries.SOUND_EVENT,
            Registries.MOB_EFFECT, Registries.f_256836_, Registries.f_279569_, Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS));

    private ForgeRegistries() {}

    public static final class Keys {
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                ResourceKey.m_135788_(new ResourceLocation("forge", "global_loot_modifier_serializers"));

        private Keys() {}
    }

    /** Host part: the registry under a registry key (the game's, or Forge's own), or null. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        if ((Object) key == Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS) {
            return (Registry<T>) ((ForgeRegistry<?>) GLOBAL_LOOT_MODIFIER_SERIALIZERS).registry();
        }
        return BuiltInRegistries.byKey(key);
    }

    /** Host part: notes a registry key named by a deferred register. */
    static void know(ResourceKey<? extends Registry<?>> key) {
        KNOWN_KEYS.add(key);
    }

    /** Host part: the registry keys for which RegisterEvent is posted, blocks first, then items, then the rest. */
    public static List<ResourceKey<? extends Registry<?>>> registryKeys() {
        return List.copyOf(KNOWN_KEYS);
    }
}
