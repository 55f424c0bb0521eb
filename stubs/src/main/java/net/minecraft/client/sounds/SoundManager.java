// Stand-in for Minecraft's SoundManager: sound output does nothing here; what would be played or
// stopped is recorded so a run can read it.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    /** Host part: "play <id>" and "stop <id>", oldest first. */
    public final List<String> heard = new ArrayList<>();

    /** stop(sound, source) */
    public void m_120386_(ResourceLocation sound, SoundSource source) {
        heard.add("stop " + sound);
    }

    /** Host part (vanilla play): a sound starts. */
    public void play(ResourceLocation sound) {
        heard.add("play " + sound);
    }
}
