// Stand-in for Minecraft's MapDecoration: a marker on a map; only its kinds are used here (the
// target markers of a map stack are kept in the stack's NBT "Decorations").
package net.minecraft.world.level.saveddata.maps;

public class MapDecoration {
    /** Kinds of marker, in the game's id order (the id is the ordinal). */
    public enum Type {
        PLAYER, FRAME, RED_MARKER, BLUE_MARKER, TARGET_X, TARGET_POINT, PLAYER_OFF_MAP, PLAYER_OFF_LIMITS,
        MANSION, MONUMENT, BANNER_WHITE, BANNER_ORANGE, BANNER_MAGENTA, BANNER_LIGHT_BLUE, BANNER_YELLOW,
        BANNER_LIME, BANNER_PINK, BANNER_GRAY, BANNER_LIGHT_GRAY, BANNER_CYAN, BANNER_PURPLE, BANNER_BLUE,
        BANNER_BROWN, BANNER_GREEN, BANNER_RED, BANNER_BLACK, RED_X
    }
}
