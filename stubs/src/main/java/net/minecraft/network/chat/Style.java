// Stand-in for Minecraft's Style: how a piece of chat text is shown; here its colour.
package net.minecraft.network.chat;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null);
    @Nullable
    private final ChatFormatting color;

    private Style(@Nullable ChatFormatting color) {
        this.color = color;
    }

    /** Host part: getColor; null when the text has no colour of its own. */
    @Nullable
    public ChatFormatting getColor() {
        return color;
    }

    /** Host part: applyFormat, the style with that colour. */
    public Style applyFormat(ChatFormatting format) {
        return new Style(format);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + "}";
    }
}
