// Stand-in for Minecraft's ArmorMaterials: the vanilla armor materials the mod uses, with their
// durability multiplier.
package net.minecraft.world.item;

public enum ArmorMaterials implements ArmorMaterial {
    IRON(15),
    GOLD(7),
    DIAMOND(33);

    private final int durabilityMultiplier;

    ArmorMaterials(int durabilityMultiplier) {
        this.durabilityMultiplier = durabilityMultiplier;
    }

    @Override
    public int getDurabilityForType(ArmorItem.Type type) {
        return type.baseDurability * durabilityMultiplier;
    }
}
