// Stand-in for Minecraft's SoundManager: a sound event is looked up in its namespace's
// assets/<ns>/sounds.json and its first sound file in assets/<ns>/sounds/ on the class path, as the
// game's sound loading does (an unknown event or a missing file is logged and not played). Sound output
// itself does nothing; what would be played or stopped is recorded so a run can read it.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

import org.slf4j.Logger;

public class SoundManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Host part: "play <id>" and "stop <id>", oldest first. */
    public final List<String> heard = new ArrayList<>();
    private final Map<String, JsonObject> soundsJson = new HashMap<>();

    /** stop(sound, source) */
    public void m_120386_(ResourceLocation sound, SoundSource source) {
        heard.add("stop " + sound);
    }

    /** Host part (vanilla play): a sound starts, if its event and sound file are known. */
    public void play(ResourceLocation sound) {
        JsonObject events = soundsJson.computeIfAbsent(sound.m_135827_(), SoundManager::load);
        JsonObject event = events.getAsJsonObject(sound.m_135815_());
        if (event == null) {
            LOGGER.warn("Unable to play unknown soundEvent: {}", sound);
            return;
        }
        JsonElement first = event.getAsJsonArray("sounds").get(0);
        ResourceLocation file = new ResourceLocation(first.isJsonObject() ? first.getAsJsonObject().get("name").getAsString() : first.getAsString());
        String path = "assets/" + file.m_135827_() + "/sounds/" + file.m_135815_() + ".ogg";
        if (SoundManager.class.getClassLoader().getResource(path) == null) {
            LOGGER.warn("File {} does not exist, cannot add it to event {}", path, sound);
            return;
        }
        heard.add("play " + sound);
    }

    private static JsonObject load(String namespace) {
        try (InputStream in = SoundManager.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/sounds.json")) {
            if (in == null) return new JsonObject();
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
