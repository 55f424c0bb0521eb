// Stand-in for Minecraft's GameRenderer: holds the post-processing effect. Loading one reads its
// JSON (and its programs) from assets/<ns>/... on the class path; when one is absent or invalid, it
// is logged and no effect is active (as the game does).
package net.minecraft.client.renderer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceLocation;

public class GameRenderer {
    private static final Logger LOGGER = LoggerFactory.getLogger(GameRenderer.class);

    @Nullable
    private ResourceLocation effect;

    /**
     * loadEffect: reads the post chain, then each pass's program and its vertex and fragment
     * shaders (those of the game's own namespace ship with the game and are not looked for).
     */
    public void m_109128_(ResourceLocation id) {
        effect = null;
        try {
            JsonObject chain = readJson(id.m_135827_(), id.m_135815_());
            if (chain.has("passes")) {
                for (JsonElement pass : chain.getAsJsonArray("passes")) {
                    ResourceLocation program = new ResourceLocation(pass.getAsJsonObject().get("name").getAsString());
                    if (program.m_135827_().equals("minecraft")) continue;
                    JsonObject json = readJson(program.m_135827_(), "shaders/program/" + program.m_135815_() + ".json");
                    for (String stage : new String[] {"vertex", "fragment"}) {
                        ResourceLocation shader = new ResourceLocation(json.get(stage).getAsString());
                        String ext = stage.equals("vertex") ? ".vsh" : ".fsh";
                        open(shader.m_135827_(), "shaders/program/" + shader.m_135815_() + ext).close();
                    }
                }
            }
            effect = id;
        } catch (Exception e) {
            LOGGER.warn("Failed to load shader: {}", id, e);
        }
    }

    private static InputStream open(String namespace, String path) throws IOException {
        String resource = "assets/" + namespace + "/" + path;
        InputStream in = GameRenderer.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) throw new FileNotFoundException(resource);
        return in;
    }

    private static JsonObject readJson(String namespace, String path) throws IOException {
        try (InputStream in = open(namespace, path)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** shutdownEffect */
    public void m_109086_() {
        effect = null;
    }

    /** Host part: the post effect now applied, or null. */
    @Nullable
    public ResourceLocation currentEffect() {
        return effect;
    }
}
