// Stand-in for Immersive Portals' PortalAPI: spawning portals and making a portal's reverse.
package qouteall.imm_ptl.core.api;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import qouteall.imm_ptl.core.portal.Portal;

public final class PortalAPI {
    private PortalAPI() {}

    /** Adds the entity to its level. */
    public static void spawnServerEntity(Entity entity) {
        entity.m_9236_().m_7967_(entity);
    }

    /**
     * A new (not yet spawned) portal in the destination level at the destination, leading back to the
     * portal's origin with the inverse rotation, copying teleportable, visibility and interactability;
     * null when the destination level does not exist.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends Portal> T createReversePortal(T portal) {
        if (!(portal.m_9236_() instanceof ServerLevel level)) return null;
        ServerLevel destLevel = level.m_7654_().m_129880_(portal.getDestDim());
        if (destLevel == null) return null;
        T reverse = (T) portal.m_6095_().m_20615_(destLevel);
        if (reverse == null) return null;
        reverse.makeReverseOf(portal);
        return reverse;
    }
}
