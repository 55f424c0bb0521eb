package com.melvelio.thelostroom.mixin.client;

import com.melvelio.thelostroom.timestop.FrozenEntityData;
import com.melvelio.thelostroom.timestop.TimestopManager;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Priority 1100 is above Mixin's default of 1000. With remap = false, the target method name below
 * is used exactly as written, so it must match the runtime name.
 */
@Mixin(value = ClientLevel.class, priority = 1100)
public abstract class ClientLevelMixin {

    /**
     * Completely freeze entities in timestop.
     * Prevents all entity updates including positions, rotations, and animations.
     */
    @Inject(method = "m_104639_", at = @At("HEAD"), cancellable = true, remap = false)
    private void thelostroom$freezeEntityClient(Entity entity, CallbackInfo ci) {
        // Check if this entity is frozen via the Data Manager
        FrozenEntityData data = TimestopManager.getFrozenData(entity.m_20148_());
        
        // Frozen state is looked up by the entity's UUID. Entities without saved data return here
        // and tick normally.
        if (data == null) {
            return; // Not frozen, allow normal updating
        }
        
        // FORCE snap to saved position (eliminate jitter/projectile movement)
        entity.m_6034_(data.savedX, data.savedY, data.savedZ);
        entity.m_20256_(Vec3.f_82478_);
        entity.f_19867_ = entity.f_19787_; // Freeze walk animation
        
        // Keep previous position in sync to prevent interpolation glitches
        entity.f_19854_ = entity.m_20185_();
        // These copies must stay after the snap above. Moved earlier, they would take the pre-snap
        // position and the entity would be blended between two points.
        entity.f_19855_ = entity.m_20186_();
        entity.f_19856_ = entity.m_20189_();
        entity.f_19790_ = entity.m_20185_();
        entity.f_19791_ = entity.m_20186_();
        entity.f_19792_ = entity.m_20189_();
        
        // Lock rotations
        entity.f_19860_ = entity.m_146909_();
        entity.f_19859_ = entity.m_146908_();
        
        // Apply visual locks for LivingEntities
        if (entity instanceof LivingEntity living) {
            // Current and previous body and head rotations all get the saved values, so no
            // difference is left to blend between frames.
            living.f_20883_ = data.savedYBodyRot;
            living.f_20884_ = data.savedYBodyRot;
            living.f_20885_ = data.savedYHeadRot;
            living.f_20886_ = data.savedYHeadRot;
            living.f_20921_ = 0.0F;
            living.f_20920_ = 0.0F;
        }

        // Cancel the actual client-side ticking logic
        ci.cancel();
    }
}
