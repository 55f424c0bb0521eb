// Stand-in for Minecraft's SoundManager: sound output does nothing here.
package net.minecraft.client.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    /** stop(sound, source): nothing plays, so nothing stops */
    public void m_120386_(ResourceLocation sound, SoundSource source) {
    }
}
