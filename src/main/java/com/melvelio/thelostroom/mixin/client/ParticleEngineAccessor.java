package com.melvelio.thelostroom.mixin.client;

import java.util.Map;
import java.util.Queue;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the engine's particle queues. The accessor binds to the field by its string name, so it
 * must match the field name exactly.
 */
@Mixin(ParticleEngine.class)
public interface ParticleEngineAccessor {
    @Accessor("particles")
    Map<?, Queue<Particle>> getParticles();
}
