/*
 * Supplies SimpleObjectItem with a fixed CONTAINER spawn and tooltip text. The described fall
 * redirect is not implemented here.
 */
package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.object.CanonicalSpawn;

import net.minecraft.core.BlockPos;

public class FlintAndSteelObjectItem extends SimpleObjectItem {
    /**
     * Same position as the ender pearl and potato items, told apart by the last value 5.
     */
    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(new BlockPos(-5, 64, 3), CanonicalSpawn.Type.CONTAINER, 5);
    @Override public CanonicalSpawn getCanonicalSpawn() { return SPAWN; }
    @Override protected String discoveredTooltip() { return "Right-click during a fall to redirect your momentum. (5s cooldown)"; }
}
