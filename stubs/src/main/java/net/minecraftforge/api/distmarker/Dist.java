// Stand-in for Forge's Dist: the physical side, a client (with its integrated server) or a dedicated server.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER;
}
