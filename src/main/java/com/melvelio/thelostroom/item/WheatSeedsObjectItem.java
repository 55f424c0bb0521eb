package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.object.CanonicalSpawn;

import net.minecraft.core.BlockPos;

/**
 * Item Object: Seeds.
 *
 * Canonical spawn: world (-5, 64, 3), offered from a container.
 *
 * Lore: "Fortune multiplies quietly around it."
 */
public class WheatSeedsObjectItem extends SimpleObjectItem {

    /**
     * Given directly in world coordinates and offered from a container, unlike block objects,
     * which convert structure coordinates.
     */
    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            new BlockPos(-5, 64, 3),
            CanonicalSpawn.Type.CONTAINER,
            4);

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    @Override
    protected String discoveredTooltip() {
        return "Fortune multiplies quietly around it.";
    }
}
