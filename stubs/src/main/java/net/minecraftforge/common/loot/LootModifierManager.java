// Stand-in for Forge's LootModifierManager: the global loot modifiers named by every
// data/forge/loot_modifiers/global_loot_modifiers.json on the class path, each read from
// data/<ns>/loot_modifiers/<path>.json and decoded by the codec registered under its "type"; they are
// applied in order to generated loot.
package net.minecraftforge.common.loot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

public final class LootModifierManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String INDEX = "data/forge/loot_modifiers/global_loot_modifiers.json";
    private static final Map<ResourceLocation, IGlobalLootModifier> MODIFIERS = new LinkedHashMap<>();

    private LootModifierManager() {}

    /** Host part: (re)reads the modifiers from the class path; a file or type that is missing is logged and skipped. */
    public static synchronized void load() {
        MODIFIERS.clear();
        List<ResourceLocation> entries = new ArrayList<>();
        try {
            // Indexes are found through the class loader, not through data packs and the resource
            // manager as Forge does, so a data pack adds, replaces or removes no modifier here.
            Enumeration<URL> indexes = LootModifierManager.class.getClassLoader().getResources(INDEX);
            for (URL url : Collections.list(indexes)) {
                JsonObject index;
                try (InputStream in = url.openStream()) {
                    index = parse(in).getAsJsonObject();
                }
                if (index.has("replace") && index.get("replace").getAsBoolean()) entries.clear();
                for (JsonElement e : index.getAsJsonArray("entries")) {
                    ResourceLocation id = new ResourceLocation(e.getAsString());
                    entries.remove(id);
                    entries.add(id);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ResourceLocation id : entries) {
            String path = "data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json";
            try (InputStream in = LootModifierManager.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) {
                    LOGGER.error("Couldn't find loot modifier {} at {}", id, path);
                    continue;
                }
                JsonObject json = parse(in).getAsJsonObject();
                ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
                if (!ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.containsKey(type)) {
                    LOGGER.error("Loot modifier {} has unknown type {}", id, type);
                    continue;
                }
                Codec<? extends IGlobalLootModifier> codec = ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getValue(type);
                MODIFIERS.put(id, codec.decodeJson(json));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (RuntimeException e) {
                LOGGER.error("Couldn't parse loot modifier {}", id, e);
            }
        }
    }

    private static JsonElement parse(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    /** Host part: the loaded modifiers by id, in application order. */
    public static synchronized Map<ResourceLocation, IGlobalLootModifier> getModifiers() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(MODIFIERS));
    }

    /** Host part: runs every loaded modifier, in order, over the loot a table generated. */
    public static synchronized List<ItemStack> apply(List<ItemStack> generatedLoot, LootContext context) {
        List<ItemStack> loot = generatedLoot;
        for (IGlobalLootModifier modifier : MODIFIERS.values()) {
            loot = modifier.apply(loot, context);
        }
        return loot;
    }
}
