/*
 * Declares the spyglass object as a simple item with no hand behaviour. It spawns in a container
 * at structure coordinates (2, 1, 4), converted to a world position, and shows one tooltip line
 * once discovered.
 */
package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.room.RoomDefinitions;

public class SpyglassObjectItem extends SimpleObjectItem {

    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            RoomDefinitions.structureToWorld(2, 1, 4), CanonicalSpawn.Type.CONTAINER, 8);

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    @Override
    protected String discoveredTooltip() {
        return "Passive creatures near you are protected from harm.";
    }
}
