/*
 * Declares the mod's items as deferred registrations in ITEMS under the "thelostroom" namespace.
 * Each item is built by its class's no-argument constructor when registration runs. The string
 * passed to each register call becomes the item's id path, giving ids such as
 * thelostroom:room10_key. ModCreativeTabs reads these fields to fill its tab. ModBlocks adds a
 * portal_placeholder block item to this same register from its static block.
 */
package com.melvelio.thelostroom.init;

import com.melvelio.thelostroom.item.AlarmClockItem;
import com.melvelio.thelostroom.item.BusTicketItem;
import com.melvelio.thelostroom.item.CoinItem;
import com.melvelio.thelostroom.item.CombItem;
import com.melvelio.thelostroom.item.DiamondBootsObjectItem;
import com.melvelio.thelostroom.item.EnderPearlObjectItem;
import com.melvelio.thelostroom.item.FlintAndSteelObjectItem;
import com.melvelio.thelostroom.item.GoldChestplateObjectItem;
import com.melvelio.thelostroom.item.IronHelmetObjectItem;
import com.melvelio.thelostroom.item.IronLeggingsObjectItem;
import com.melvelio.thelostroom.item.PencilItem;
import com.melvelio.thelostroom.item.PhoneItem;
import com.melvelio.thelostroom.item.PotatoObjectItem;
import com.melvelio.thelostroom.item.RazorItem;
import com.melvelio.thelostroom.item.RightShoeItem;
import com.melvelio.thelostroom.item.Room10KeyItem;
import com.melvelio.thelostroom.item.ScissorItem;
import com.melvelio.thelostroom.item.ShieldObjectItem;
import com.melvelio.thelostroom.item.SpyglassObjectItem;
import com.melvelio.thelostroom.item.StickObjectItem;
import com.melvelio.thelostroom.item.StyloItem;
import com.melvelio.thelostroom.item.ToiletPaperItem;
import com.melvelio.thelostroom.item.WheatSeedsObjectItem;
import com.melvelio.thelostroom.item.blockobject.AnvilObjectItem;
import com.melvelio.thelostroom.item.blockobject.ArmorStandObjectItem;
import com.melvelio.thelostroom.item.blockobject.BarrelObjectItem;
import com.melvelio.thelostroom.item.blockobject.BedObjectItem;
import com.melvelio.thelostroom.item.blockobject.BookAndQuillObjectItem;
import com.melvelio.thelostroom.item.blockobject.ChestObjectItem;
import com.melvelio.thelostroom.item.blockobject.CraftingTableObjectItem;
import com.melvelio.thelostroom.item.blockobject.EnchantingTableObjectItem;
import com.melvelio.thelostroom.item.blockobject.FurnaceObjectItem;
import com.melvelio.thelostroom.item.blockobject.GlassObjectItem;
import com.melvelio.thelostroom.item.blockobject.JukeboxObjectItem;
import com.melvelio.thelostroom.item.blockobject.LecternObjectItem;
import com.melvelio.thelostroom.item.blockobject.ObsidianObjectItem;
import com.melvelio.thelostroom.item.blockobject.SpruceTrapdoorObjectItem;
import com.melvelio.thelostroom.item.blockobject.StrippedOakLogObjectItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems
{
    /**
     * Paths must be unique across this class and ModBlocks, because both feed entries into this
     * one register.
     */
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, "thelostroom");

    // ── Key ──────────────────────────────────────────────────────────────────
    public static final RegistryObject<Item> ROOM10_KEY =
        ITEMS.register("room10_key", Room10KeyItem::new);

    // ── Room objects ─────────────────────────────────────────────────────────
    public static final RegistryObject<Item> STYLO =
        ITEMS.register("stylo", StyloItem::new);

    /**
     * The constructor reference acts as a supplier, so AlarmClockItem is created only when ITEMS
     * registers, not when this field is initialised. Calling get() before then fails.
     */
    public static final RegistryObject<Item> ALARM_CLOCK =
        ITEMS.register("alarm_clock", AlarmClockItem::new);

    public static final RegistryObject<Item> COIN =
        ITEMS.register("coin", CoinItem::new);

    public static final RegistryObject<Item> COMB =
        ITEMS.register("comb", CombItem::new);

    public static final RegistryObject<Item> PENCIL =
        ITEMS.register("pencil", PencilItem::new);

    public static final RegistryObject<Item> SCISSOR =
        ITEMS.register("scissor", ScissorItem::new);

    public static final RegistryObject<Item> RIGHT_SHOE =
        ITEMS.register("right_shoe", RightShoeItem::new);

    public static final RegistryObject<Item> PHONE =
        ITEMS.register("phone", PhoneItem::new);

    public static final RegistryObject<Item> RAZOR =
        ITEMS.register("razor", RazorItem::new);

    public static final RegistryObject<Item> TOILET_PAPER =
        ITEMS.register("toilet_paper", ToiletPaperItem::new);

    public static final RegistryObject<Item> BUS_TICKET =
        ITEMS.register("bus_ticket", BusTicketItem::new);

    // ── Block Objects ─────────────────────────────────────────────────────────
    public static final RegistryObject<Item> CHEST_OBJECT =
        ITEMS.register("chest_object", ChestObjectItem::new);

    /**
     * DiscoveryManager builds persistent player keys from an item's registry id, such as
     * "thelostroom.block_disc.thelostroom:crafting_table_object" for this entry. Renaming a path
     * leaves flags already saved under the old id unmatched.
     */
    public static final RegistryObject<Item> CRAFTING_TABLE_OBJECT =
        ITEMS.register("crafting_table_object", CraftingTableObjectItem::new);

    public static final RegistryObject<Item> BARREL_OBJECT =
        ITEMS.register("barrel_object", BarrelObjectItem::new);

    public static final RegistryObject<Item> BED_OBJECT =
        ITEMS.register("bed_object", BedObjectItem::new);

    public static final RegistryObject<Item> STRIPPED_OAK_LOG_OBJECT =
        ITEMS.register("stripped_oak_log_object", StrippedOakLogObjectItem::new);

    public static final RegistryObject<Item> LECTERN_OBJECT =
        ITEMS.register("lectern_object", LecternObjectItem::new);

    public static final RegistryObject<Item> JUKEBOX_OBJECT =
        ITEMS.register("jukebox_object", JukeboxObjectItem::new);

    public static final RegistryObject<Item> ANVIL_OBJECT =
        ITEMS.register("anvil_object", AnvilObjectItem::new);

    public static final RegistryObject<Item> FURNACE_OBJECT =
        ITEMS.register("furnace_object", FurnaceObjectItem::new);

    public static final RegistryObject<Item> ENCHANTING_TABLE_OBJECT =
        ITEMS.register("enchanting_table_object", EnchantingTableObjectItem::new);

    public static final RegistryObject<Item> BOOK_AND_QUILL_OBJECT =
        ITEMS.register("book_and_quill_object", BookAndQuillObjectItem::new);

    public static final RegistryObject<Item> ARMOR_STAND_OBJECT =
        ITEMS.register("armor_stand_object", ArmorStandObjectItem::new);

    public static final RegistryObject<Item> SPRUCE_TRAPDOOR_OBJECT =
        ITEMS.register("spruce_trapdoor_object", SpruceTrapdoorObjectItem::new);

    // ── Item Objects: Armor ───────────────────────────────────────────────────
    public static final RegistryObject<Item> IRON_HELMET_OBJECT =
        ITEMS.register("iron_helmet_object", IronHelmetObjectItem::new);

    /**
     * Static field initialisers run top to bottom, so entries are added to ITEMS in this order.
     * The creative tab lists items in its own separate order.
     */
    public static final RegistryObject<Item> GOLD_CHESTPLATE_OBJECT =
        ITEMS.register("gold_chestplate_object", GoldChestplateObjectItem::new);

    public static final RegistryObject<Item> IRON_LEGGINGS_OBJECT =
        ITEMS.register("iron_leggings_object", IronLeggingsObjectItem::new);

    public static final RegistryObject<Item> DIAMOND_BOOTS_OBJECT =
        ITEMS.register("diamond_boots_object", DiamondBootsObjectItem::new);

    public static final RegistryObject<Item> SHIELD_OBJECT =
        ITEMS.register("shield_object", ShieldObjectItem::new);

    // ── Remaining objects ─────────────────────────────────────────────────────
    public static final RegistryObject<Item> POTATO_OBJECT =
        ITEMS.register("potato_object", PotatoObjectItem::new);

    /**
     * Fields are typed as RegistryObject<Item> rather than the specific classes, so code that
     * needs, for example, WheatSeedsObjectItem must cast the result of get().
     */
    public static final RegistryObject<Item> WHEAT_SEEDS_OBJECT =
        ITEMS.register("wheat_seeds_object", WheatSeedsObjectItem::new);

    public static final RegistryObject<Item> FLINT_AND_STEEL_OBJECT =
        ITEMS.register("flint_and_steel_object", FlintAndSteelObjectItem::new);

    public static final RegistryObject<Item> STICK_OBJECT =
        ITEMS.register("stick_object", StickObjectItem::new);

    public static final RegistryObject<Item> ENDER_PEARL_OBJECT =
        ITEMS.register("ender_pearl_object", EnderPearlObjectItem::new);

    /**
     * OBSIDIAN_OBJECT and GLASS_OBJECT sit under the remaining objects here, but the creative tab
     * shows them with the block objects.
     */
    public static final RegistryObject<Item> OBSIDIAN_OBJECT =
        ITEMS.register("obsidian_object", ObsidianObjectItem::new);

    public static final RegistryObject<Item> GLASS_OBJECT =
        ITEMS.register("glass_object", GlassObjectItem::new);

    public static final RegistryObject<Item> SPYGLASS_OBJECT =
        ITEMS.register("spyglass_object", SpyglassObjectItem::new);

    /**
     * The private constructor leaves the class as a holder of static registrations only.
     */
    private ModItems() {}
}
