/*
 * Registers one creative tab in TABS under the "thelostroom" namespace. It is built from a literal
 * title, an icon supplier that creates a ROOM10_KEY stack, and a lambda that lists the mod's
 * items. The icon and list lambdas call ModItems get() only when they run, so they rely on
 * ModItems having registered first. An item added to ModItems appears in this tab only if it is
 * also passed to output here.
 */
package com.melvelio.thelostroom.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs
{
    public static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(Registries.f_279569_, "thelostroom");

    /**
     * "the_lost_room" is the registry path, which is separate from the displayed "The Lost Room"
     * title.
     */
    public static final RegistryObject<CreativeModeTab> THE_LOST_ROOM = TABS.register("the_lost_room",
        () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237113_("The Lost Room"))
            .m_257737_(() -> new ItemStack(ModItems.ROOM10_KEY.get()))
            .m_257501_((params, output) ->
            {
                // ── Key ──────────────────────────────────────────────────────────
                output.m_246326_(ModItems.ROOM10_KEY.get());

                // ── Room objects ─────────────────────────────────────────────────
                output.m_246326_(ModItems.STYLO.get());
                // Entries appear in the tab in the order they are passed to output, which is why
                // the calls are grouped by the section comments.
                output.m_246326_(ModItems.ALARM_CLOCK.get());
                output.m_246326_(ModItems.COIN.get());
                output.m_246326_(ModItems.COMB.get());
                output.m_246326_(ModItems.PENCIL.get());
                output.m_246326_(ModItems.SCISSOR.get());
                output.m_246326_(ModItems.RIGHT_SHOE.get());
                output.m_246326_(ModItems.PHONE.get());
                output.m_246326_(ModItems.RAZOR.get());
                output.m_246326_(ModItems.TOILET_PAPER.get());
                output.m_246326_(ModItems.BUS_TICKET.get());

                // ── Block Objects ─────────────────────────────────────────────────
                output.m_246326_(ModItems.CHEST_OBJECT.get());
                // Each get() resolves a RegistryObject and fails if called before registration has
                // finished. This lambda runs only when the tab contents are built, which is after
                // that point.
                output.m_246326_(ModItems.CRAFTING_TABLE_OBJECT.get());
                output.m_246326_(ModItems.BARREL_OBJECT.get());
                output.m_246326_(ModItems.BED_OBJECT.get());
                output.m_246326_(ModItems.STRIPPED_OAK_LOG_OBJECT.get());
                output.m_246326_(ModItems.LECTERN_OBJECT.get());
                output.m_246326_(ModItems.JUKEBOX_OBJECT.get());
                output.m_246326_(ModItems.ANVIL_OBJECT.get());
                output.m_246326_(ModItems.FURNACE_OBJECT.get());
                output.m_246326_(ModItems.ENCHANTING_TABLE_OBJECT.get());
                output.m_246326_(ModItems.BOOK_AND_QUILL_OBJECT.get());
                output.m_246326_(ModItems.ARMOR_STAND_OBJECT.get());
                output.m_246326_(ModItems.SPRUCE_TRAPDOOR_OBJECT.get());
                // Obsidian and glass are listed with the block objects here, though ModItems
                // registers them among the remaining objects. Only this order decides where they
                // sit in the tab.
                output.m_246326_(ModItems.OBSIDIAN_OBJECT.get());
                output.m_246326_(ModItems.GLASS_OBJECT.get());

                // ── Item Objects: Armor ───────────────────────────────────────────
                output.m_246326_(ModItems.IRON_HELMET_OBJECT.get());
                output.m_246326_(ModItems.GOLD_CHESTPLATE_OBJECT.get());
                output.m_246326_(ModItems.IRON_LEGGINGS_OBJECT.get());
                output.m_246326_(ModItems.DIAMOND_BOOTS_OBJECT.get());
                output.m_246326_(ModItems.SHIELD_OBJECT.get());

                // ── Item Objects: Tools / misc ────────────────────────────────────
                output.m_246326_(ModItems.POTATO_OBJECT.get());
                output.m_246326_(ModItems.WHEAT_SEEDS_OBJECT.get());
                output.m_246326_(ModItems.FLINT_AND_STEEL_OBJECT.get());
                output.m_246326_(ModItems.STICK_OBJECT.get());
                output.m_246326_(ModItems.ENDER_PEARL_OBJECT.get());
                // The list ends with the spyglass. The portal_placeholder block item that
                // ModBlocks adds to ITEMS is not passed to output, so it does not appear in this
                // tab.
                output.m_246326_(ModItems.SPYGLASS_OBJECT.get());
            })
            .m_257652_());

    private ModCreativeTabs() {}
}
