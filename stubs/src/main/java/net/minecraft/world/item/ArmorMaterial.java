// Stand-in for Minecraft's ArmorMaterial: what an armor piece is made of.
package net.minecraft.world.item;

public interface ArmorMaterial {
    /** Host part: getDurabilityForType */
    int getDurabilityForType(ArmorItem.Type type);
}
