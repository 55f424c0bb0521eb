// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod spawns, as plain constants.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    /** likely POOF */
    public static final SimpleParticleType f_123759_ = simple("poof");
    /** likely PORTAL */
    public static final SimpleParticleType f_123760_ = simple("portal");
    /** likely CRIT */
    public static final SimpleParticleType f_123797_ = simple("crit");
    /** likely DAMAGE_INDICATOR */
    public static final SimpleParticleType f_123798_ = simple("damage_indicator");

    private ParticleTypes() {}

    private static SimpleParticleType simple(String id) {
        return new SimpleParticleType(new ResourceLocation(id));
    }
}
