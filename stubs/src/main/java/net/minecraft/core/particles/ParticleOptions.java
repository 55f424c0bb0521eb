// Stand-in for Minecraft's ParticleOptions: what a particle to spawn is (nothing is drawn).
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** getType */
    ParticleType<?> m_6012_();
}
