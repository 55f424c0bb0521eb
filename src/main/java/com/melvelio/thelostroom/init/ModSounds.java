/*
 * Registers five sound events under the "thelostroom" namespace through a Forge deferred register,
 * and each supplier builds its SoundEvent from a ResourceLocation whose path matches its registry
 * name. The RegistryObjects can be resolved with get() only after the register has been attached
 * to a mod event bus and registration has run.
 */
package com.melvelio.thelostroom.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "thelostroom");

    /**
     * The suppliers are lambdas, so no SoundEvent is created when the class loads. COMB and COMB2
     * are separate events, each with its own location.
     */
    public static final RegistryObject<SoundEvent> KEY_UNLOCK = SOUNDS.register("key_unlock",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("thelostroom", "key_unlock")));

    public static final RegistryObject<SoundEvent> DOOR_OPEN = SOUNDS.register("door_open",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("thelostroom", "door_open")));

    public static final RegistryObject<SoundEvent> BUS_TICKET = SOUNDS.register("bus_ticket",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("thelostroom", "bus_ticket")));

    public static final RegistryObject<SoundEvent> COMB = SOUNDS.register("comb",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("thelostroom", "comb")));

    public static final RegistryObject<SoundEvent> COMB2 = SOUNDS.register("comb2",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("thelostroom", "comb2")));
}
