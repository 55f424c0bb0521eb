/*
 * Declares the stick object as a simple item without hand behaviour. It spawns in a container at a
 * fixed world position and shows one tooltip line once discovered.
 */
package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.object.CanonicalSpawn;

import net.minecraft.core.BlockPos;

public class StickObjectItem extends SimpleObjectItem {

    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            new BlockPos(-5, 64, 3), CanonicalSpawn.Type.CONTAINER, 6);

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    @Override
    protected String discoveredTooltip() {
        return "Fire heals rather than harms. Cannot sustain indefinitely.";
    }
}
