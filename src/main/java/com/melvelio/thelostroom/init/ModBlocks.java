/*
 * Registers the portal placeholder block in BLOCKS under the "thelostroom" namespace, and puts its
 * block item into the shared ModItems.ITEMS register.
 */
package com.melvelio.thelostroom.init;

import com.melvelio.thelostroom.block.PortalPlaceholderBlock;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks
{
    public static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.create(ForgeRegistries.BLOCKS, "thelostroom");

    public static final RegistryObject<Block> PORTAL_PLACEHOLDER =
        BLOCKS.register("portal_placeholder", PortalPlaceholderBlock::new);

    /**
     * Runs when ModBlocks is first loaded, so that load must happen before ITEMS registers its
     * entries. The lambda delays PORTAL_PLACEHOLDER.get() until the item is built.
     */
    static
    {
        // Register the block item in the main ITEMS register
        ModItems.ITEMS.register("portal_placeholder",
            () -> new BlockItem(PORTAL_PLACEHOLDER.get(), new Item.Properties()));
    }

    private ModBlocks() {}
}
