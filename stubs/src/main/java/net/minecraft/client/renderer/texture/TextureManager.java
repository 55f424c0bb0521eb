// Stand-in for Minecraft's TextureManager: textures are loaded by id from assets/<ns>/<path> on the
// class path (a missing one is logged and drawn as the missing texture); tick advances animations.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(TextureManager.class);

    /** Each texture asked for, and whether it was found. */
    private final Map<ResourceLocation, Boolean> textures = new HashMap<>();
    private int animationTicks;

    /** tick: advances the animated textures one frame */
    public void m_7673_() {
        animationTicks++;
    }

    /** Host part: how many animation ticks have run. */
    public int animationTicks() {
        return animationTicks;
    }

    /** Host part (vanilla getTexture): loads a texture once; false when it is missing. */
    public boolean load(ResourceLocation id) {
        return textures.computeIfAbsent(id, key -> {
            String path = "assets/" + key.m_135827_() + "/" + key.m_135815_();
            boolean found = TextureManager.class.getClassLoader().getResource(path) != null;
            if (!found) LOGGER.warn("Failed to load texture: {} ({} not found)", key, path);
            return found;
        });
    }
}
