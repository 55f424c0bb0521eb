package com.melvelio.thelostroom.mixin;

import com.melvelio.thelostroom.timestop.TimestopManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Freezes scheduled block and fluid ticks within the timestop range.
 *
 * <p>Block-entity ticking is handled separately by {@code TimestopBlockEntityMixin}.
 */
@Mixin(ServerLevel.class)
public abstract class TimestopBlockMixin {

    /** Cancels scheduled block ticks. */
    @Inject(method = "m_184112_", at = @At("HEAD"), cancellable = true, remap = false)
    private void timestop$tickBlock(BlockPos pos, Block block, CallbackInfo ci) {
        // The cancelled tick is not rescheduled here, so a block tick that falls due while in
        // range does not run.
        if (TimestopManager.isInRange(pos)) ci.cancel();
    }

    /** Cancels scheduled fluid ticks. */
    @Inject(method = "m_184076_", at = @At("HEAD"), cancellable = true, remap = false)
    private void timestop$tickFluid(BlockPos pos, Fluid fluid, CallbackInfo ci) {
        // Fluid ticks are handled the same way: a tick due while in range is dropped, not
        // postponed, by this hook.
        if (TimestopManager.isInRange(pos)) ci.cancel();
    }
}
