/*
 * Client-side particle freeze tied to the local player's coordinates. While TimestopManager
 * reports those coordinates as inside a timestop, newly added particles are dropped and the engine
 * tick is skipped. Before a tick is skipped, each existing particle's previous coordinates are set
 * to its current ones, so frozen particles stay still between frames.
 */
package com.melvelio.thelostroom.mixin.client;

import com.melvelio.thelostroom.timestop.TimestopManager;

import java.util.Map;
import java.util.Queue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ParticleEngine.class, priority = 1100)
public abstract class ParticleEngineMixin {

    /**
     * Block ALL particle spawning while the player is in timestop.
     * Anchored to the player's position.
     */
    @Inject(method = "add(Lnet/minecraft/client/particle/Particle;)V", at = @At("HEAD"), cancellable = true)
    private void thelostroom$preventParticleSpawn(Particle particle, CallbackInfo ci) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        LocalPlayer player = mc.f_91074_;
        // When no level or player is loaded, both hooks return without cancelling, so the original
        // method runs unchanged.
        if (level == null || player == null) return;

        // The test uses the player's coordinates, not the particle's. A particle spawned anywhere
        // is dropped whenever the player stands in a timestop.
        if (TimestopManager.isPositionInTimestop(level, player.m_20185_(), player.m_20186_(), player.m_20189_())) {
            ci.cancel();
        }
    }

    /**
     * Lock ALL particles while the player is in timestop.
     * Anchored to the player's position.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void thelostroom$freezeAllParticles(CallbackInfo ci) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        LocalPlayer player = mc.f_91074_;
        if (level == null || player == null) return;

        if (TimestopManager.isPositionInTimestop(level, player.m_20185_(), player.m_20186_(), player.m_20189_())) {
            // Locking runs before the cancel so that old and current coordinates match. This
            // leaves nothing for per-frame interpolation to blend while the tick is skipped.
            lockParticleInterpolation((ParticleEngine) (Object) this);
            ci.cancel();
        }
    }

    /**
     * Force xo = x and similar for all particles to prevent interpolation.
     */
    private static void lockParticleInterpolation(ParticleEngine engine) {
        // Any engine or particle that does not implement the accessor interfaces is left unlocked
        // without error.
        if (!(engine instanceof ParticleEngineAccessor accessor)) return;
        Map<?, Queue<Particle>> particles = accessor.getParticles();
        for (Queue<Particle> queue : particles.values()) {
            for (Particle p : queue) {
                if (p instanceof ParticleAccessor pa) {
                    pa.setParticleXo(pa.getParticleX());
                    pa.setParticleYo(pa.getParticleY());
                    pa.setParticleZo(pa.getParticleZ());
                }
            }
        }
    }
}
