// Stand-in for Immersive Portals' IPRegistry: the portal entity type "immersive_portals:portal", added to
// the entity-type registry by Immersive Portals' deferred register on its mod bus.
package qouteall.imm_ptl.core.platform_specific;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import qouteall.imm_ptl.core.portal.Portal;

public final class IPRegistry {
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "immersive_portals");

    public static final RegistryObject<EntityType<Portal>> PORTAL =
            ENTITY_TYPES.register("portal", () -> new EntityType<>(Portal::new, 1.0f, 1.0f));

    private IPRegistry() {}

    /** Host part: Immersive Portals' construction, when it counts as installed; its registry event fills PORTAL. */
    public static void register(IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
    }
}
