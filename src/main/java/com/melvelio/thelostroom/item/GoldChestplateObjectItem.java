/*
 * Gives ArmorObjectItem a gold chestplate, a fixed ARMOR_STAND spawn and tooltip text. The egg
 * effect the text describes is not handled in this class.
 */
package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.object.CanonicalSpawn;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;

public class GoldChestplateObjectItem extends ArmorObjectItem {
    /**
     * Same position as the other armor items, with the last value 4. The boots, leggings and
     * helmet use 2, 3 and 5.
     */
    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(new BlockPos(-3, 64, 11), CanonicalSpawn.Type.ARMOR_STAND, 4);

    public GoldChestplateObjectItem() {
        super(ArmorMaterials.GOLD, ArmorItem.Type.CHESTPLATE);
    }
    @Override public CanonicalSpawn getCanonicalSpawn() { return SPAWN; }
    @Override protected String discoveredTooltip() { return "Eggs you throw are not so harmless."; }
}
