/*
 * Supplies SimpleObjectItem with a fixed CONTAINER spawn and tooltip text, and adds no behaviour
 * of its own.
 */
package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.object.CanonicalSpawn;

import net.minecraft.core.BlockPos;

public class EnderPearlObjectItem extends SimpleObjectItem {
    /**
     * Same position as the flint and steel and potato items. Only the last value 7 differs.
     */
    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(new BlockPos(-5, 64, 3), CanonicalSpawn.Type.CONTAINER, 7);
    @Override public CanonicalSpawn getCanonicalSpawn() { return SPAWN; }
    @Override protected String discoveredTooltip() { return "The sky above stays clear."; }
}
