// Stand-in for Minecraft's Fluids: the game's fluids.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid(0, 0);
    public static final Fluid WATER = new Fluid(5, 7);
    public static final Fluid LAVA = new Fluid(30, 3);

    private Fluids() {}
}
