package com.melvelio.thelostroom.mixin;

import com.melvelio.thelostroom.timestop.FrozenEntityData;
import com.melvelio.thelostroom.timestop.TimestopManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ServerLevel.class, priority = 1100)
public abstract class ServerLevelTimestopMixin {

    // Freeze an entity: push it back to its saved position, zero velocity,
    // and cancel the vanilla tick so it doesn't move this frame.
    @Inject(method = "m_8647_", at = @At("HEAD"), cancellable = true, remap = false)
    private void thelostroom$freezeEntity(final Entity entity, final CallbackInfo ci) {
        // Entities with no frozen data return here and tick normally.
        final FrozenEntityData data = TimestopManager.getFrozenData(entity.m_20148_());
        if (data == null) return;

        // The saved position is restored on every tick, so any push since the last tick is undone.
        entity.m_6034_(data.savedX, data.savedY, data.savedZ);
        entity.m_20256_(Vec3.f_82478_);

        // Sync interpolated render positions so the entity doesn't lerp from its
        // last unfrozen position to the new frozen position over the next partial tick.
        entity.f_19854_ = entity.m_20185_();
        entity.f_19855_ = entity.m_20186_();
        entity.f_19856_ = entity.m_20189_();
        entity.f_19790_ = entity.m_20185_();
        entity.f_19791_ = entity.m_20186_();
        entity.f_19792_ = entity.m_20189_();

        // Sync previous rotation and walk distance so the renderer lerps between
        // identical values.
        entity.f_19860_ = entity.m_146909_();
        entity.f_19859_ = entity.m_146908_();
        entity.f_19867_ = entity.f_19787_;

        // Body and head rotation are set to the saved values for both current and previous fields,
        // so there is nothing to interpolate.
        if (entity instanceof LivingEntity living) {
            living.f_20883_ = data.savedYBodyRot;
            living.f_20884_ = data.savedYBodyRot;
            living.f_20885_ = data.savedYHeadRot;
            living.f_20886_ = data.savedYHeadRot;
            living.f_20921_ = 0.0F;
            living.f_20920_ = 0.0F;

            if (living instanceof Mob mob) {
                mob.m_6710_(null);
                mob.m_6703_(null);
            }
        }
        // Cancelling skips the whole normal entity tick for this frame, not just movement.
        ci.cancel();
    }
}
