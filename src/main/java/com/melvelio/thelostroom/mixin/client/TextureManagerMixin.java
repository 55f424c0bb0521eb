/*
 * Pauses animated textures on the client by cancelling the texture manager's m_7673_ method at its
 * head while the local player's coordinates are inside a timestop. With no level or player loaded,
 * or outside a timestop, the method runs unchanged.
 */
package com.melvelio.thelostroom.mixin.client;

import com.melvelio.thelostroom.timestop.TimestopManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TextureManager.class, priority = 1100)
public class TextureManagerMixin {

    /**
     * Stop block/item texture animations (water, lava, etc.) during timestop.
     * Anchored to the player's position.
     */
    @Inject(method = "m_7673_", at = @At("HEAD"), cancellable = true, remap = false) // tick()V
    private void thelostroom$freezeAnimatedTextures(CallbackInfo ci) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        LocalPlayer player = mc.f_91074_;
        if (level == null || player == null) return;

        // The check repeats on every call, so animations resume on the first call after the
        // coordinates leave the timestop. Nothing is saved or restored.
        if (TimestopManager.isPositionInTimestop(level, player.m_20185_(), player.m_20186_(), player.m_20189_())) {
            ci.cancel();
        }
    }
}
