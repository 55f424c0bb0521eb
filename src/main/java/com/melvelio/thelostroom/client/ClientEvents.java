/*
 * Client-side hooks: on the mod bus it hands overlay registration to KeyOnDoorHudOverlay, and it
 * offers a static helper that opens the vanilla book editor for a held item.
 */
package com.melvelio.thelostroom.client;

import com.melvelio.thelostroom.TheLostRoomMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookEditScreen;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only MOD-bus subscriber that registers the HUD overlay.
 */
@Mod.EventBusSubscriber(modid = TheLostRoomMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientEvents {

    private ClientEvents() {}

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        KeyOnDoorHudOverlay.register(event);
    }

    /**
     * Opens the vanilla BookEditScreen for the book held in the main hand or
     * the off hand.
     */
    public static void openBookScreen(boolean mainHand) {
        Minecraft mc = Minecraft.m_91087_();
        // With no value in f_91074_, which is also what BookEditScreen receives as its owner,
        // there is nothing to edit, so the call returns without opening a screen.
        if (mc.f_91074_ == null) return;

        InteractionHand hand = mainHand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        // The stack in the chosen hand is passed on as it is; no check is made here that it is a
        // book.
        ItemStack stack = mc.f_91074_.m_21120_(hand);
        mc.m_91152_(new BookEditScreen(mc.f_91074_, stack, hand));
    }
}
