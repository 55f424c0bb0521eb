package com.melvelio.thelostroom.mixin.client;

import net.minecraft.client.particle.Particle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads a particle's position and writes its previous-tick position. These accessors bind to the
 * fields by their string names, so they must match the field names exactly.
 */
@Mixin(Particle.class)
public interface ParticleAccessor {
    @Accessor("x")
    double getParticleX();

    @Accessor("y")
    double getParticleY();

    @Accessor("z")
    double getParticleZ();

    @Accessor("xo")
    void setParticleXo(double value);

    @Accessor("yo")
    void setParticleYo(double value);

    @Accessor("zo")
    void setParticleZo(double value);
}
