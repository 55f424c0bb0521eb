// Stand-in for Minecraft's Abilities: what a player's game mode allows.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Host part (vanilla invulnerable): damage that does not bypass invulnerability is refused. */
    public boolean invulnerable;
    /** Host part (vanilla instabuild): creative mode. */
    public boolean instabuild;
}
