/*
 * Makes LevelChunk report positions inside the TimestopManager range as not ticking, so block
 * entities there pause while the range applies.
 */
package com.melvelio.thelostroom.mixin;

import com.melvelio.thelostroom.timestop.TimestopManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelChunk.class)
public class TimestopBlockEntityMixin {

    // Block entities inside the timestop range report as not ticking.
    @Inject(method = "m_156410_", at = @At("HEAD"), cancellable = true, remap = false)
    private void timestop$isTicking(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Only the in-range case overrides the result; any other position gets the original
        // method's answer.
        if (TimestopManager.isInRange(pos)) cir.setReturnValue(false);
    }
}
