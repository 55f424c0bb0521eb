/*
 * Entry point that the loader builds for the thelostroom mod id. In one pass, the constructor sets
 * up the common config, the deferred registers, the network channel, the combination system and
 * the game-bus handlers. The static GLM_SERIALIZERS register holds a single entry, the object_loot
 * codec from ObjectLootModifier. It is attached to the mod event bus together with the block,
 * item, sound and tab registers, so all their entries are created when that bus fires registry
 * events.
 */
package com.melvelio.thelostroom;

import com.melvelio.thelostroom.combination.ModCombinations;
import com.melvelio.thelostroom.command.ThelostRoomCommand;
import com.melvelio.thelostroom.config.ThelostRoomConfig;
import com.melvelio.thelostroom.event.ServerEventHandler;
import com.melvelio.thelostroom.event.TimeStopHandler;
import com.melvelio.thelostroom.init.ModBlocks;
import com.melvelio.thelostroom.init.ModCreativeTabs;
import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.init.ModSounds;
import com.melvelio.thelostroom.item.Room10KeyItem;
import com.melvelio.thelostroom.loot.ObjectLootModifier;
import com.melvelio.thelostroom.network.ModNetwork;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

@Mod(TheLostRoomMod.MOD_ID)
public class TheLostRoomMod {
    public static final String MOD_ID = "thelostroom";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Deferred register for global loot modifier codecs; nothing added here reaches the registry
     * until the constructor attaches it to the mod bus.
     */
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> GLM_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, MOD_ID);

    /**
     * Registers the codec under the id object_loot in this mod's namespace, the type id that loot
     * modifier JSON names.
     */
    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> OBJECT_LOOT_SERIALIZER =
            GLM_SERIALIZERS.register("object_loot", () -> ObjectLootModifier.CODEC);

    public TheLostRoomMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ThelostRoomConfig.SPEC);

        // Each DeferredRegister has to be attached to the mod bus here, during construction, or
        // its entries are never registered.
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);
        ModCreativeTabs.TABS.register(modEventBus);
        GLM_SERIALIZERS.register(modEventBus);

        ModNetwork.register();

        // Initialize the combination system.
        ModCombinations.register();

        // Registering a Class rather than an instance subscribes only its static @SubscribeEvent
        // methods to the game event bus.
        MinecraftForge.EVENT_BUS.register(ServerEventHandler.class);
        MinecraftForge.EVENT_BUS.register(Room10KeyItem.class);
        MinecraftForge.EVENT_BUS.register(ThelostRoomCommand.class);
        MinecraftForge.EVENT_BUS.register(TimeStopHandler.class);
    }
}
