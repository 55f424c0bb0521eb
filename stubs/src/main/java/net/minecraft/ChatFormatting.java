// Stand-in for Minecraft's ChatFormatting: the chat colours, with their names and RGB values.
package net.minecraft;

import javax.annotation.Nullable;

public enum ChatFormatting {
    BLACK("black", 0x000000),
    DARK_BLUE("dark_blue", 0x0000AA),
    DARK_GREEN("dark_green", 0x00AA00),
    DARK_AQUA("dark_aqua", 0x00AAAA),
    DARK_RED("dark_red", 0xAA0000),
    DARK_PURPLE("dark_purple", 0xAA00AA),
    GOLD("gold", 0xFFAA00),
    GRAY("gray", 0xAAAAAA),
    DARK_GRAY("dark_gray", 0x555555),
    BLUE("blue", 0x5555FF),
    GREEN("green", 0x55FF55),
    AQUA("aqua", 0x55FFFF),
    RED("red", 0xFF5555),
    LIGHT_PURPLE("light_purple", 0xFF55FF),
    YELLOW("yellow", 0xFFFF55),
    WHITE("white", 0xFFFFFF);

    private final String name;
    private final int rgb;

    ChatFormatting(String name, int rgb) {
        this.name = name;
        this.rgb = rgb;
    }

    /** Host part: getName, the lower-case name used in JSON text. */
    public String getName() {
        return name;
    }

    /** Host part: getColor, the RGB value. */
    public int getColor() {
        return rgb;
    }

    /** Host part: getByName; null when unknown. */
    @Nullable
    public static ChatFormatting getByName(@Nullable String name) {
        for (ChatFormatting f : values()) if (f.name.equals(name)) return f;
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
