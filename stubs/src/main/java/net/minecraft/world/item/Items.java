// Stand-in for Minecraft's Items: the vanilla items the mod and the host use, each registered in
// BuiltInRegistries.ITEM under its vanilla id, plus one BlockItem for every holdable vanilla block
// registered in BuiltInRegistries.BLOCK (under the block's id).
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;

public final class Items {
    /** AIR */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));

    /** Blocks with no item form of their own (fluids, fire, portals, crops, wall variants, ...). */
    private static final Set<String> NO_ITEM = Set.of("air", "cave_air", "void_air", "water", "lava", "fire",
            "soul_fire", "frosted_ice", "nether_portal", "end_portal", "end_gateway", "moving_piston", "piston_head",
            "bubble_column", "redstone_wire", "tripwire", "wheat", "carrots", "potatoes", "beetroots", "cocoa",
            "sweet_berry_bush", "kelp_plant", "tall_seagrass", "cave_vines", "cave_vines_plant", "pumpkin_stem",
            "melon_stem", "attached_pumpkin_stem", "attached_melon_stem", "powder_snow");

    static {
        if (Blocks.f_50016_ == null) throw new IllegalStateException("Blocks not initialised");
        for (Block block : BuiltInRegistries.f_256975_) {
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
            if (!id.m_135827_().equals("minecraft") || !hasItemForm(id.m_135815_())) continue;
            Item.Properties properties = new Item.Properties();
            if (block instanceof DoorBlock) register(id.m_135815_(), new DoubleHighBlockItem(block, properties));
            else register(id.m_135815_(), new BlockItem(block, properties));
        }
    }

    /** EMERALD */
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    /** ENDER_EYE */
    public static final Item f_42545_ = register("ender_eye", new Item(new Item.Properties()));
    /** COMPASS */
    public static final Item f_42522_ = register("compass", new Item(new Item.Properties()));
    /** PAINTING */
    public static final Item f_42487_ = register("painting", new Item(new Item.Properties()));
    /** ARMOR_STAND */
    public static final Item f_42650_ = register("armor_stand", new Item(new Item.Properties().m_41487_(16)));
    /** ELYTRA */
    public static final Item f_42741_ = register("elytra", new Item(new Item.Properties().m_41503_(432)));
    /** GOLD_NUGGET */
    public static final Item f_42587_ = register("gold_nugget", new Item(new Item.Properties()));
    /** IRON_NUGGET */
    public static final Item f_42749_ = register("iron_nugget", new Item(new Item.Properties()));

    /** Host part: the filled map made by MapItem.m_42886_. */
    public static final Item FILLED_MAP = register("filled_map", new MapItem(new Item.Properties()));
    /** Host part: a potion to drink (effects in its NBT). */
    public static final Item POTION = register("potion", new PotionItem(new Item.Properties().m_41487_(1)));
    /** Host part: the book and quill whose pages the book-edit packet writes. */
    public static final Item WRITABLE_BOOK = register("writable_book", new WritableBookItem(new Item.Properties().m_41487_(1)));
    /** Host part: a food to eat. */
    public static final Item BREAD = register("bread", new Item(edible(new Item.Properties())));
    /** Host part: an egg to throw. */
    public static final Item EGG = register("egg", new EggItem(new Item.Properties().m_41487_(16)));
    /** Host part: recipe items (stick, raw iron, iron ingot). */
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item RAW_IRON = register("raw_iron", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    /** Host part: a sword that play wears. */
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(new Item.Properties().m_41503_(250)));
    /** Host part: oak planks for the recipes; the block's item when the stand-in has the block, else a plain item. */
    public static final Item OAK_PLANKS = BuiltInRegistries.ITEM.m_7804_(new ResourceLocation("oak_planks"))
            ? BuiltInRegistries.ITEM.m_7745_(new ResourceLocation("oak_planks"))
            : register("oak_planks", new Item(new Item.Properties()));

    private Items() {}

    private static boolean hasItemForm(String path) {
        return !NO_ITEM.contains(path) && !path.startsWith("potted_") && !path.contains("wall_torch")
                && !path.endsWith("_wall_sign") && !path.endsWith("_wall_hanging_sign") && !path.endsWith("_wall_banner")
                && !path.endsWith("_wall_head") && !path.endsWith("_wall_skull") && !path.endsWith("_wall_fan");
    }

    private static Item.Properties edible(Item.Properties properties) {
        properties.edible = true;
        return properties;
    }

    private static <T extends Item> T register(String id, T item) {
        return BuiltInRegistries.ITEM.register(new ResourceLocation(id), item);
    }
}
