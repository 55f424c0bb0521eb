/*
 * Shows a Heads/Tails prompt whose status line depends on the armed flag passed to open. Clicking
 * either button sends a CoinFlipChoicePacket, true for Heads and false for Tails, and then sets
 * the client's screen to null, which closes the prompt. The screen keeps no state besides that
 * flag, so what the guess leads to is handled wherever the packet is received.
 */
package com.melvelio.thelostroom.client;

import com.melvelio.thelostroom.network.CoinFlipChoicePacket;
import com.melvelio.thelostroom.network.ModNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Client-side Heads/Tails dialog. Two buttons send
 * {@code CoinFlipChoicePacket(pile)} and immediately close the screen.
 */
public class CoinFlipScreen extends Screen {

    private static final int BTN_W = 80;
    private static final int BTN_H = 20;

    /**
     * Set once by open and only used to pick the status text: the red snapshot-active line when
     * true, the grey save-a-snapshot line when false.
     */
    private final boolean armed;

    private CoinFlipScreen(boolean armed) {
        super(Component.m_237119_());
        this.armed = armed;
    }

    /** Static opener. */
    public static void open(boolean armed) {
        Minecraft.m_91087_().m_91152_(new CoinFlipScreen(armed));
    }

    @Override
    protected void m_7856_() {
        // Both buttons start 4 pixels below the centre with an 8-pixel gap between them: Heads
        // spans cx-84 to cx-4 and Tails cx+4 to cx+84. On a 320-wide screen, for example, Heads
        // starts at x 76 and Tails at x 164.
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        // Heads / Tails buttons — gold heads, aqua tails.
        this.m_142416_(
                Button.m_253074_(Component.m_237113_("Heads").m_130940_(ChatFormatting.GOLD),
                        btn -> sendChoice(true))
                      .m_252987_(cx - BTN_W - 4, cy + 4, BTN_W, BTN_H)
                      .m_253136_()
        );
        this.m_142416_(
                Button.m_253074_(Component.m_237113_("Tails").m_130940_(ChatFormatting.AQUA),
                        btn -> sendChoice(false))
                      .m_252987_(cx + 4, cy + 4, BTN_W, BTN_H)
                      .m_253136_()
        );
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(gg);

        Component title = Component.m_237113_("Heads or Tails?").m_130940_(ChatFormatting.WHITE);
        gg.m_280653_(this.f_96547_, title, this.f_96543_ / 2, this.f_96544_ / 2 - 20, 0xFFFFFF);

        // The leading § formatting codes colour the text red or grey, so the status colour comes
        // from the string itself.
        String status = armed
                ? "\u00a7c[Snapshot active \u2014 guess right to rewind]"
                : "\u00a77[Guess right to save a snapshot]";
        gg.m_280137_(this.f_96547_, status, this.f_96543_ / 2, this.f_96544_ / 2 - 8, 0xAAAAAA);

        super.m_88315_(gg, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * A single click both answers and dismisses the prompt, because the screen is cleared right
     * after the packet is sent.
     */
    private void sendChoice(boolean pile) {
        ModNetwork.CHANNEL.sendToServer(new CoinFlipChoicePacket(pile));
        Minecraft.m_91087_().m_91152_(null);
    }
}
