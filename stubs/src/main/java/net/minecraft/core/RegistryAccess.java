// Stand-in for Minecraft's RegistryAccess: access to the game's registries, handed to recipes (the stand-in's
// registries are the static BuiltInRegistries, so it carries nothing itself).
package net.minecraft.core;

public interface RegistryAccess {
    /** Host part: the one access there is, for Level.registryAccess(). */
    RegistryAccess BUILTIN = new RegistryAccess() {};
}
