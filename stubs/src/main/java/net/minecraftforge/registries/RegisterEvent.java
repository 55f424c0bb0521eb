// Stand-in for Forge's RegisterEvent: posted on the mod bus once per registry, when its entries are to be
// added; deferred registers add theirs then.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /** Host part: posts the event on a mod bus for every registry, blocks first, then items, then the rest. */
    public static void postAll(IEventBus modBus) {
        for (ResourceKey<? extends Registry<?>> key : ForgeRegistries.registryKeys()) {
            modBus.post(new RegisterEvent(key));
        }
    }
}
