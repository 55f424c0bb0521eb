/*
 * Intercepts door use so that a server-side main-hand click in the room-10 dimension on one door
 * block type toggles both halves open or closed and plays a sound. This only applies when the
 * door's lower half is the mirror door recorded in DoorLinkData, and the vanilla handler is then
 * skipped; every other click falls through unchanged.
 */
package com.melvelio.thelostroom.mixin;

import com.melvelio.thelostroom.data.DoorLinkData;
import com.melvelio.thelostroom.room.RoomDefinitions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DoorBlock.class)
public abstract class IronDoorMirrorMixin {

    @Inject(method = "m_6227_", at = @At("HEAD"), cancellable = true, remap = false)
    private void onUseMirrorIronDoor(BlockState state, Level level, BlockPos pos,
                                      Player player, InteractionHand hand,
                                      BlockHitResult hit,
                                      CallbackInfoReturnable<InteractionResult> cir) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        // Like ServerEventHandler, only the main hand acts: the off hand's pass of the same click
        // would toggle the door back.
        if (hand != InteractionHand.MAIN_HAND) return;
        if (!serverLevel.m_46472_().equals(RoomDefinitions.ROOM_10_DIMENSION)) return;
        if (state.m_60734_() != Blocks.f_50166_) return;

        // Both halves map to the lower position, so clicking the top half still matches, and the
        // stored mirror position can only match a lower half.
        BlockPos lowerPos = state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER
                ? pos.m_7495_() : pos;

        // Link data is read from the level returned by m_129783_, not from the room-10 level where
        // the click happened.
        DoorLinkData links = DoorLinkData.get(serverLevel.m_7654_().m_129783_());
        BlockPos mirrorPos = links.getMirrorDoorPos();
        // If no mirror door has been recorded yet, or this is a different door, vanilla handling
        // runs as usual.
        if (mirrorPos == null || !mirrorPos.equals(lowerPos)) return;

        // State is re-read at lowerPos because the passed state may be the upper half's; both
        // halves then get the inverted flag. Flag 10 is bits 2 and 8 without bit 1, so clients are
        // updated but neighbours are not notified.
        boolean isOpen = serverLevel.m_8055_(lowerPos).m_61143_(DoorBlock.f_52727_);
        serverLevel.m_7731_(lowerPos,
                serverLevel.m_8055_(lowerPos).m_61124_(DoorBlock.f_52727_, !isOpen), 10);
        serverLevel.m_7731_(lowerPos.m_7494_(),
                serverLevel.m_8055_(lowerPos.m_7494_()).m_61124_(DoorBlock.f_52727_, !isOpen), 10);

        // isOpen holds the state before the toggle, so the first sound plays when an open door is
        // being closed.
        serverLevel.m_5594_(null, lowerPos,
                isOpen ? SoundEvents.f_12055_ : SoundEvents.f_12056_,
                SoundSource.BLOCKS, 1.0f, 1.0f);

        // Setting a return value cancels the rest of the vanilla method, so the door is not
        // toggled a second time by it.
        cir.setReturnValue(InteractionResult.m_19078_(level.f_46443_));
    }
}
