package com.melvelio.thelostroom.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Defines the single creative tab that lists the mod's items.
 */
public final class ModCreativeTabs
{
    /**
     * Tab registry for the "thelostroom" namespace.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(Registries.f_279569_, "thelostroom");

    /**
     * The title is a literal string, not a translation key, so it shows the same in every
     * language.
     */
    public static final RegistryObject<CreativeModeTab> THE_LOST_ROOM = TABS.register("the_lost_room",
        () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237113_("The Lost Room"))
            .m_257737_(() -> new ItemStack((ItemLike) ModItems.ROOM10_KEY.get()))
            .m_257501_((params, output) ->
            {
                // ── Key ──────────────────────────────────────────────────────────
                output.m_246326_((ItemLike) ModItems.ROOM10_KEY.get());

                // ── Room objects ─────────────────────────────────────────────────
                output.m_246326_((ItemLike) ModItems.STYLO.get());
                // Entries appear in the tab in the order they are added here, not in ModItems'
                // order.
                output.m_246326_((ItemLike) ModItems.ALARM_CLOCK.get());
                output.m_246326_((ItemLike) ModItems.COIN.get());
                output.m_246326_((ItemLike) ModItems.COMB.get());
                output.m_246326_((ItemLike) ModItems.PENCIL.get());
                output.m_246326_((ItemLike) ModItems.SCISSOR.get());
                output.m_246326_((ItemLike) ModItems.RIGHT_SHOE.get());
                output.m_246326_((ItemLike) ModItems.PHONE.get());
                output.m_246326_((ItemLike) ModItems.RAZOR.get());
                output.m_246326_((ItemLike) ModItems.TOILET_PAPER.get());
                output.m_246326_((ItemLike) ModItems.BUS_TICKET.get());

                // ── Block Objects ─────────────────────────────────────────────────
                output.m_246326_((ItemLike) ModItems.CHEST_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.CRAFTING_TABLE_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.BARREL_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.BED_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.STRIPPED_OAK_LOG_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.LECTERN_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.JUKEBOX_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.ANVIL_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.FURNACE_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.ENCHANTING_TABLE_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.BOOK_AND_QUILL_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.ARMOR_STAND_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.SPRUCE_TRAPDOOR_OBJECT.get());
                // Obsidian and glass come last among block objects in the tab, although they are
                // registered later in ModItems.
                output.m_246326_((ItemLike) ModItems.OBSIDIAN_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.GLASS_OBJECT.get());

                // ── Item Objects: Armor ───────────────────────────────────────────
                output.m_246326_((ItemLike) ModItems.IRON_HELMET_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.GOLD_CHESTPLATE_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.IRON_LEGGINGS_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.DIAMOND_BOOTS_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.SHIELD_OBJECT.get());

                // ── Item Objects: Tools / misc ────────────────────────────────────
                output.m_246326_((ItemLike) ModItems.POTATO_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.WHEAT_SEEDS_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.FLINT_AND_STEEL_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.STICK_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.ENDER_PEARL_OBJECT.get());
                output.m_246326_((ItemLike) ModItems.SPYGLASS_OBJECT.get());
            })
            .m_257652_());

    /**
     * Holds registry fields only.
     */
    private ModCreativeTabs() {}
}
