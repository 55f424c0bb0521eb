// Stand-in for Minecraft's Abilities: what a player's game mode allows.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Host part (vanilla invulnerable) */
    public boolean invulnerable;
    /** Host part (vanilla flying) */
    public boolean flying;
    /** Host part (vanilla mayfly) */
    public boolean mayfly;
    /** Host part (vanilla instabuild): creative mode. */
    public boolean instabuild;
}
