// Stand-in for Minecraft's MobEffectInstance: an effect with a duration in ticks that counts down, an
// amplifier and its flags; saved to and loaded from NBT.
package net.minecraft.world.effect;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    /** A copy of another instance: same effect, duration, amplifier and flags. */
    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible);
    }

    /** getEffect */
    public MobEffect m_19544_() {
        return effect;
    }

    /** getDuration */
    public int m_19557_() {
        return duration;
    }

    /** getAmplifier */
    public int m_19564_() {
        return amplifier;
    }

    /** isAmbient */
    public boolean m_19571_() {
        return ambient;
    }

    /** isVisible */
    public boolean m_19572_() {
        return visible;
    }

    /**
     * update: a stronger effect replaces amplifier and duration; one as strong but longer extends
     * the duration. True when anything changed.
     */
    public boolean m_19558_(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && other.duration > duration) {
            duration = other.duration;
            changed = true;
        }
        if (changed || other.ambient != ambient && other.amplifier >= amplifier) {
            ambient = other.ambient;
            visible = other.visible;
            changed = true;
        }
        return changed;
    }

    /** Host part: counts one tick down; false once the effect is spent. */
    public boolean tickDown() {
        if (duration > 0) duration--;
        return duration > 0;
    }

    /** save: writes the effect into the tag and returns it. */
    public CompoundTag m_19555_(CompoundTag tag) {
        tag.m_128359_("id", BuiltInRegistries.MOB_EFFECT.m_7981_(effect).toString());
        tag.m_128405_("Amplifier", amplifier);
        tag.m_128405_("Duration", duration);
        tag.m_128379_("Ambient", ambient);
        tag.m_128379_("ShowParticles", visible);
        return tag;
    }

    /** load: the effect saved in the tag, or null when its effect is unknown. */
    @Nullable
    public static MobEffectInstance m_19560_(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        MobEffect effect = id == null ? null : BuiltInRegistries.MOB_EFFECT.m_7745_(id);
        if (effect == null) return null;
        return new MobEffectInstance(effect, tag.m_128451_("Duration"), tag.m_128451_("Amplifier"),
                tag.m_128471_("Ambient"), tag.m_128471_("ShowParticles"));
    }

    @Override
    public String toString() {
        return BuiltInRegistries.MOB_EFFECT.m_7981_(effect) + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
