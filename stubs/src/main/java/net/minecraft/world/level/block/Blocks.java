// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the host use, each registered in
// BuiltInRegistries.f_256975_ (BLOCK) under its vanilla id, with its class, hardness, explosion
// resistance and shape-related properties.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

/**
 * Each block gets only hardness, blast resistance, sound, and the collision, occlusion,
 * replaceable and random-tick flags. Several vanilla settings are not set: light emission
 * (glowstone, fire, a lit furnace), ice slipperiness, soul sand slowdown and the correct-tool
 * requirement for drops.
 */
public final class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air", new Block(of().air().m_60910_()));
    /** STONE */
    public static final Block f_50069_ = register("stone", new Block(of().m_60913_(1.5f, 6.0f)));
    /**
     * Vanilla's grass block ticks randomly so it can spread, but this one sets no random ticks.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(of().strength(0.6f).m_60918_(SoundType.GRASS)));
    /** DIRT */
    public static final Block f_50493_ = register("dirt", new Block(of().strength(0.5f)));
    /** COBBLESTONE */
    public static final Block f_50652_ = register("cobblestone", new Block(of().m_60913_(2.0f, 6.0f)));
    /** BEDROCK */
    public static final Block f_50752_ = register("bedrock", new Block(of().m_60913_(-1.0f, 3600000.0f).m_222994_()));
    /** WATER */
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.WATER, liquid()));
    /** LAVA */
    public static final Block f_49991_ = register("lava", new LiquidBlock(Fluids.LAVA, liquid()));
    /** SAND */
    public static final Block f_49992_ = register("sand", new Block(of().strength(0.5f)));
    /** GRAVEL */
    public static final Block f_49994_ = register("gravel", new Block(of().strength(0.6f)));
    /** OAK_LOG */
    public static final Block f_49999_ = register("oak_log", new RotatedPillarBlock(of().strength(2.0f).m_60918_(SoundType.WOOD)));
    /** STRIPPED_OAK_LOG */
    public static final Block f_50010_ = register("stripped_oak_log", new RotatedPillarBlock(of().strength(2.0f).m_60918_(SoundType.WOOD)));
    /** SPONGE */
    public static final Block f_50056_ = register("sponge", new Block(of().strength(0.6f).m_60918_(SoundType.GRASS)));
    /** GLASS */
    public static final Block f_50058_ = register("glass", new Block(of().strength(0.3f).m_60918_(SoundType.f_56744_).m_60955_()));
    /** SANDSTONE */
    public static final Block f_50062_ = register("sandstone", new Block(of().strength(0.8f)));
    /** WHITE_BED */
    public static final Block f_50066_ = register("white_bed", new BedBlock(of().strength(0.2f).m_60918_(SoundType.WOOD).m_60955_()));
    /** WHITE_WOOL */
    public static final Block f_50041_ = register("white_wool", new Block(of().strength(0.8f).m_60918_(SoundType.WOOL)));
    /** GOLD_BLOCK */
    public static final Block f_50074_ = register("gold_block", new Block(of().m_60913_(3.0f, 6.0f).m_60918_(SoundType.METAL)));
    /** IRON_BLOCK */
    public static final Block f_50075_ = register("iron_block", new Block(of().m_60913_(5.0f, 6.0f).m_60918_(SoundType.METAL)));
    /** BRICKS */
    public static final Block f_50076_ = register("bricks", new Block(of().m_60913_(2.0f, 6.0f)));
    /** BOOKSHELF */
    public static final Block f_50078_ = register("bookshelf", new Block(of().strength(1.5f).m_60918_(SoundType.WOOD)));
    /** MOSSY_COBBLESTONE */
    public static final Block f_50079_ = register("mossy_cobblestone", new Block(of().m_60913_(2.0f, 6.0f)));
    /** OBSIDIAN */
    public static final Block f_50080_ = register("obsidian", new Block(of().m_60913_(50.0f, 1200.0f)));
    /** FIRE */
    public static final Block f_50083_ = register("fire", new FireBlock(of().strength(0.0f).m_60910_().replaceable().m_222994_()));
    /** CHEST */
    public static final Block f_50087_ = register("chest",
            new ChestBlock(of().strength(2.5f).m_60918_(SoundType.WOOD).m_60955_(), BlockEntityType.CHEST));
    /** DIAMOND_ORE */
    public static final Block f_50089_ = register("diamond_ore", new Block(of().m_60913_(3.0f, 3.0f)));
    /** DIAMOND_BLOCK */
    public static final Block f_50090_ = register("diamond_block", new Block(of().m_60913_(5.0f, 6.0f).m_60918_(SoundType.METAL)));
    /** CRAFTING_TABLE */
    public static final Block f_50091_ = register("crafting_table", new Block(of().strength(2.5f).m_60918_(SoundType.WOOD)));
    /**
     * Vanilla wheat uses the crop sound type, not the grass one.
     */
    public static final Block WHEAT = register("wheat",
            new CropBlock(of().strength(0.0f).m_60910_().randomTicks().m_60918_(SoundType.GRASS)));
    /** FURNACE */
    public static final Block f_50094_ = register("furnace", new FurnaceBlock(of().strength(3.5f)));
    public static final Block OAK_DOOR = register("oak_door",
            new DoorBlock(of().strength(3.0f).m_60918_(SoundType.WOOD).m_60955_(), true));
    /** IRON_DOOR */
    public static final Block f_50166_ = register("iron_door",
            new DoorBlock(of().strength(5.0f).m_60918_(SoundType.METAL).m_60955_(), false));
    public static final Block DARK_OAK_DOOR = register("dark_oak_door",
            new DoorBlock(of().strength(3.0f).m_60918_(SoundType.WOOD).m_60955_(), true));
    /** SNOW_BLOCK */
    public static final Block f_50127_ = register("snow_block", new Block(of().strength(0.2f)));
    /** CLAY */
    public static final Block f_50129_ = register("clay", new Block(of().strength(0.6f)));
    /** JUKEBOX */
    public static final Block f_50131_ = register("jukebox", new JukeboxBlock(of().m_60913_(2.0f, 6.0f).m_60918_(SoundType.WOOD)));
    /** PUMPKIN */
    public static final Block f_50133_ = register("pumpkin", new Block(of().strength(1.0f).m_60918_(SoundType.WOOD)));
    /** NETHERRACK */
    public static final Block f_50134_ = register("netherrack", new Block(of().strength(0.4f)));
    /** SOUL_SAND */
    public static final Block f_50135_ = register("soul_sand", new Block(of().strength(0.5f)));
    /** GLOWSTONE */
    public static final Block f_50141_ = register("glowstone", new Block(of().strength(0.3f).m_60918_(SoundType.f_56744_)));
    /** MELON */
    public static final Block f_50186_ = register("melon", new Block(of().strength(1.0f).m_60918_(SoundType.WOOD)));
    /** ENCHANTING_TABLE */
    public static final Block f_50201_ = register("enchanting_table", new Block(of().m_60913_(5.0f, 1200.0f).m_60955_()));
    /** SPRUCE_TRAPDOOR */
    public static final Block f_50217_ = register("spruce_trapdoor",
            new TrapDoorBlock(of().strength(3.0f).m_60918_(SoundType.WOOD).m_60955_(), true));
    /** EMERALD_BLOCK */
    public static final Block f_50268_ = register("emerald_block", new Block(of().m_60913_(5.0f, 6.0f).m_60918_(SoundType.METAL)));
    /** ANVIL */
    public static final Block f_50322_ = register("anvil", anvil());
    /** CHIPPED_ANVIL */
    public static final Block f_50323_ = register("chipped_anvil", anvil());
    /** DAMAGED_ANVIL */
    public static final Block f_50324_ = register("damaged_anvil", anvil());
    /** TRAPPED_CHEST */
    public static final Block f_50325_ = register("trapped_chest",
            new ChestBlock(of().strength(2.5f).m_60918_(SoundType.WOOD).m_60955_(), BlockEntityType.TRAPPED_CHEST));
    /** PACKED_ICE */
    public static final Block f_50354_ = register("packed_ice", new Block(of().strength(0.5f).m_60918_(SoundType.f_56744_)));
    /** PRISMARINE */
    public static final Block f_50377_ = register("prismarine", new Block(of().m_60913_(1.5f, 6.0f)));
    /** RED_SANDSTONE */
    public static final Block f_50394_ = register("red_sandstone", new Block(of().strength(0.8f)));
    /** FROSTED_ICE */
    public static final Block f_50449_ = register("frosted_ice", new FrostedIceBlock(of().strength(0.5f).m_60918_(SoundType.f_56744_).m_60955_()));
    /** MAGMA_BLOCK */
    public static final Block f_50450_ = register("magma_block", new Block(of().strength(0.5f)));
    /** PURPUR_BLOCK */
    public static final Block f_50492_ = register("purpur_block", new Block(of().m_60913_(1.5f, 6.0f)));
    /** BARREL */
    public static final Block f_50618_ = register("barrel", new BarrelBlock(of().strength(2.5f).m_60918_(SoundType.WOOD)));
    /** LECTERN */
    public static final Block f_50624_ = register("lectern", new LecternBlock(of().strength(2.5f).m_60918_(SoundType.WOOD).m_60955_()));
    /** DEEPSLATE_DIAMOND_ORE */
    public static final Block f_152474_ = register("deepslate_diamond_ore", new Block(of().m_60913_(4.5f, 3.0f)));
    /** LIGHT */
    public static final Block f_152480_ = register("light",
            new LightBlock(of().m_60913_(-1.0f, 3600000.8f).m_60910_().replaceable().m_222994_()));

    private Blocks() {}

    private static Properties of() {
        return Properties.m_284310_();
    }

    private static Properties liquid() {
        // Water and lava share these properties, so lava here gives no light, unlike vanilla lava
        // at level 15.
        return of().strength(100.0f).m_60910_().replaceable().m_222994_();
    }

    private static Block anvil() {
        return new AnvilBlock(of().m_60913_(5.0f, 1200.0f).m_60918_(SoundType.METAL).m_60955_());
    }

    private static Block register(String id, Block block) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation(id), block);
    }
}
