/*
 * Supplies SimpleObjectItem with a fixed CONTAINER spawn and tooltip text. The teleport and return
 * described by the text are not implemented here.
 */
package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.object.CanonicalSpawn;

import net.minecraft.core.BlockPos;

public class PotatoObjectItem extends SimpleObjectItem {
    /**
     * Same position as the ender pearl and flint and steel items, told apart by the last value 3.
     */
    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(new BlockPos(-5, 64, 3), CanonicalSpawn.Type.CONTAINER, 3);
    @Override public CanonicalSpawn getCanonicalSpawn() { return SPAWN; }
    @Override protected String discoveredTooltip() { return "Right-click to vanish to a distant place. You will return in one minute."; }
}
