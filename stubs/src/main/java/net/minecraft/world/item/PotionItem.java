// Stand-in for Minecraft's PotionItem: a drinkable potion whose effects are in its NBT (see PotionUtils).
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(Item.Properties properties) {
        super(properties);
    }
}
