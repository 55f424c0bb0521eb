// Stand-in for Minecraft's ShieldItem: a shield (blocking is not modelled).
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Item.Properties properties) {
        super(properties);
    }
}
