/*
 * Skips a LivingEntity's m_21217_ call while TimestopManager reports that entity frozen, so its
 * status effects stop ticking until the freeze ends.
 */
package com.melvelio.thelostroom.mixin;

import com.melvelio.thelostroom.timestop.TimestopManager;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityTimestopMixin {

    // Skip status-effect ticking for frozen entities.
    @Inject(method = "m_21217_", at = @At("HEAD"), cancellable = true, remap = false)
    private void timestop$tickEffects(CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not declared as a LivingEntity.
        if (TimestopManager.isFrozen((LivingEntity)(Object)this)) ci.cancel();
    }
}
