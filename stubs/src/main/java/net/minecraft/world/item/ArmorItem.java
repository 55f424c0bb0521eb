// Stand-in for Minecraft's ArmorItem: a wearable piece of a material; its durability comes from the
// material unless the properties set one.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    protected final ArmorMaterial material;
    protected final ArmorItem.Type type;

    public ArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(withDurability(material, type, properties));
        this.material = material;
        this.type = type;
    }

    private static Item.Properties withDurability(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        if (properties.maxDamage == 0) properties.m_41503_(material.getDurabilityForType(type));
        return properties;
    }

    /** Host part: getType (which armor slot the piece belongs in) */
    public ArmorItem.Type getType() {
        return type;
    }

    public enum Type {
        HELMET(11),
        CHESTPLATE(16),
        LEGGINGS(15),
        BOOTS(13);

        final int baseDurability;

        Type(int baseDurability) {
            this.baseDurability = baseDurability;
        }
    }
}
