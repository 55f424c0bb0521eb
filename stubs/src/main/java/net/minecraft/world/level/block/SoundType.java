// Stand-in for Minecraft's SoundType: the volume, pitch and place sound of a kind of block.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Only the place sound is kept, while vanilla's SoundType also carries break, step, hit and fall
 * sounds.
 */
public class SoundType {
    /** STONE */
    public static final SoundType f_56742_ = new SoundType(1.0f, 1.0f, "stone");
    /** GLASS */
    public static final SoundType f_56744_ = new SoundType(1.0f, 1.0f, "glass");
    public static final SoundType WOOD = new SoundType(1.0f, 1.0f, "wood");
    public static final SoundType WOOL = new SoundType(1.0f, 1.0f, "wool");
    public static final SoundType METAL = new SoundType(1.0f, 1.5f, "metal");
    public static final SoundType GRASS = new SoundType(1.0f, 1.0f, "grass");

    private final float volume;
    private final float pitch;
    private final SoundEvent placeSound;

    public SoundType(float volume, float pitch, String name) {
        this.volume = volume;
        this.pitch = pitch;
        this.placeSound = SoundEvent.m_262824_(new ResourceLocation("block." + name + ".place"));
    }

    /** getVolume */
    public float m_56773_() {
        return volume;
    }

    /** getPitch */
    public float m_56774_() {
        return pitch;
    }

    /** getPlaceSound */
    public SoundEvent m_56777_() {
        return placeSound;
    }
}
