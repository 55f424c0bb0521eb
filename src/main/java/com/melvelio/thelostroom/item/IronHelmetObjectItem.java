/*
 * Gives ArmorObjectItem an iron helmet, a fixed ARMOR_STAND spawn and tooltip text. The potion
 * effect the text describes is not handled in this class.
 */
package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.object.CanonicalSpawn;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;

public class IronHelmetObjectItem extends ArmorObjectItem {
    /**
     * Same position as the other armor items, with the last value 5. The boots, leggings and
     * chestplate use 2, 3 and 4.
     */
    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(new BlockPos(-3, 64, 11), CanonicalSpawn.Type.ARMOR_STAND, 5);

    public IronHelmetObjectItem() {
        super(ArmorMaterials.IRON, ArmorItem.Type.HELMET);
    }
    @Override public CanonicalSpawn getCanonicalSpawn() { return SPAWN; }
    @Override protected String discoveredTooltip() { return "Potions you drink take effect at the next tier."; }
}
