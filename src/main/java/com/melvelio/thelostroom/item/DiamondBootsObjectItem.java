/*
 * Gives ArmorObjectItem a diamond boots piece, a fixed ARMOR_STAND spawn and its tooltip text. It
 * adds no behaviour of its own.
 */
package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.object.CanonicalSpawn;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;

public class DiamondBootsObjectItem extends ArmorObjectItem {
    /**
     * Shares its position with the other armor items. It is told apart by the last value 2, where
     * the others use 3, 4 and 5.
     */
    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(new BlockPos(-3, 64, 11), CanonicalSpawn.Type.ARMOR_STAND, 2);

    public DiamondBootsObjectItem() {
        super(ArmorMaterials.DIAMOND, ArmorItem.Type.BOOTS);
    }
    @Override public CanonicalSpawn getCanonicalSpawn() { return SPAWN; }
    @Override protected String discoveredTooltip() { return "A meal never goes unrewarded."; }
}
