// Stand-in for Minecraft's Font: measures text (6 pixels a character, formatting codes take none).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    /** Host part (vanilla width): the width of a text in pixels. */
    public int width(String text) {
        int chars = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') i++;
            else chars++;
        }
        return chars * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
