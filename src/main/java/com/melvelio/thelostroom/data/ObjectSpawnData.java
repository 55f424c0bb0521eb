package com.melvelio.thelostroom.data;

import com.melvelio.thelostroom.TheLostRoomMod;
import com.melvelio.thelostroom.init.ModItems;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * SavedData qui mémorise l'état du système de spawn du Room 10 (Objects of Power).
 *
 * Suit : structure construite, items canoniques, et quels items ont été placés dans le monde.
 * Persistance monde (partagée entre dimensions).
 */
public class ObjectSpawnData extends SavedData {

    private static final String NAME = "thelostroom_object_spawn";

    /** true une fois que la structure Room 10 a été posée */
    private boolean room10StructureBuilt = false;

    /**
     * IDs des items canoniques pour Room 10 sélectionnés aléatoirement (2 items),
     * stockés comme chaînes "namespace:path".
     */
    private final Set<String> room10Objects = new java.util.LinkedHashSet<>();

    /**
     * Items déjà spawnés au moins une fois.
     */
    private final Set<String> placedInWorld = new java.util.HashSet<>();

    /** Position et dimension du coffre porteur pour chaque power item. */
    private final Map<String, BlockPos> chestPositions = new java.util.LinkedHashMap<>();
    /**
     * markPlaced fills this map and chestPositions with the same keys at the same time.
     */
    private final Map<String, ResourceLocation> chestDimensions = new java.util.HashMap<>();

    // ==================== POIDS ====================

    /** Cache statique de la table de poids, initialisée au premier appel. */
    private static Map<net.minecraft.world.item.Item, Integer> POWER_WEIGHTS_CACHE = null;

    /**
     * Retourne la table de poids (immuable) utilisée pour la sélection aléatoire des power items.
     */
    public static Map<net.minecraft.world.item.Item, Integer> getPowerWeights() {
        if (POWER_WEIGHTS_CACHE == null) {
            // LinkedHashMap keeps the listed order, which pickWeighted follows when mapping a roll
            // to an item. If all entries are distinct, the weights sum to 214, so a weight-10 item
            // has 10/214 (about 4.7%) on the first pick and a weight-1 item has 1/214.
            Map<net.minecraft.world.item.Item, Integer> m = new java.util.LinkedHashMap<>();
            // ── Poids 10 (banals) ───────────────────────────────────
            m.put(ModItems.ALARM_CLOCK.get(), 10);
            m.put(ModItems.BUS_TICKET.get(), 10);
            m.put(ModItems.TOILET_PAPER.get(), 10);
            m.put(ModItems.RIGHT_SHOE.get(), 10);
            m.put(ModItems.PHONE.get(), 10);
            m.put(ModItems.BARREL_OBJECT.get(), 10);
            m.put(ModItems.BED_OBJECT.get(), 10);
            m.put(ModItems.STRIPPED_OAK_LOG_OBJECT.get(), 10);
            // ── Poids 5 (fréquents / utilitaires) ───────────────────
            m.put(ModItems.STYLO.get(), 5);
            m.put(ModItems.COMB.get(), 5);
            m.put(ModItems.SCISSOR.get(), 5);
            m.put(ModItems.RAZOR.get(), 5);
            m.put(ModItems.BOOK_AND_QUILL_OBJECT.get(), 5);
            m.put(ModItems.CHEST_OBJECT.get(), 5);
            m.put(ModItems.CRAFTING_TABLE_OBJECT.get(), 5);
            // ── Poids 2 (rares) ──────────────────────────────────────
            m.put(ModItems.COIN.get(), 2);
            m.put(ModItems.PENCIL.get(), 2);
            m.put(ModItems.LECTERN_OBJECT.get(), 2);
            m.put(ModItems.JUKEBOX_OBJECT.get(), 2);
            // ── Poids 1 (très rares) ─────────────────────────────────
            m.put(ModItems.ANVIL_OBJECT.get(), 1);
            m.put(ModItems.FURNACE_OBJECT.get(), 1);
            m.put(ModItems.ENCHANTING_TABLE_OBJECT.get(), 1);
            m.put(ModItems.ARMOR_STAND_OBJECT.get(), 1);
            m.put(ModItems.SPRUCE_TRAPDOOR_OBJECT.get(), 1);
            // ── DrawnThings ──────────────────────────────────────────
            m.put(ModItems.IRON_HELMET_OBJECT.get(), 10);
            m.put(ModItems.GOLD_CHESTPLATE_OBJECT.get(), 10);
            m.put(ModItems.IRON_LEGGINGS_OBJECT.get(), 10);
            m.put(ModItems.DIAMOND_BOOTS_OBJECT.get(), 5);
            m.put(ModItems.SHIELD_OBJECT.get(), 5);
            m.put(ModItems.POTATO_OBJECT.get(), 10);
            m.put(ModItems.WHEAT_SEEDS_OBJECT.get(), 10);
            m.put(ModItems.FLINT_AND_STEEL_OBJECT.get(), 5);
            m.put(ModItems.STICK_OBJECT.get(), 10);
            m.put(ModItems.ENDER_PEARL_OBJECT.get(), 2);
            m.put(ModItems.OBSIDIAN_OBJECT.get(), 2);
            m.put(ModItems.GLASS_OBJECT.get(), 5);
            m.put(ModItems.SPYGLASS_OBJECT.get(), 2);
            // Built once; every later call returns this same unmodifiable map.
            POWER_WEIGHTS_CACHE = Collections.unmodifiableMap(m);
        }
        return POWER_WEIGHTS_CACHE;
    }

    // ==================== STRUCTURE ====================

    public boolean isRoom10StructureBuilt() { return room10StructureBuilt; }

    public void markRoom10StructureBuilt() {
        // No method here sets it back to false.
        room10StructureBuilt = true;
        m_77762_();
    }

    // ==================== ROOM 10 OBJECTS ====================

    public boolean hasRoom10Objects() { return !room10Objects.isEmpty(); }

    /**
     * This is a read-only view, so ids added later show through it.
     */
    public Set<String> getRoom10Objects() { return Collections.unmodifiableSet(room10Objects); }

    /** Retourne true si l'item fait partie des objets canoniques de Room 10. */
    public boolean isRoom10Object(net.minecraft.world.item.Item item) {
        ResourceLocation id =
            net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(item);
        // An item with no registry key is never counted as a Room 10 object.
        return id != null && room10Objects.contains(id.toString());
    }

    /**
     * Sélectionne de manière aléatoire pondérée 2 items parmi la table de poids
     * pour constituer les objets canoniques de Room 10 (idempotent si déjà fait).
     */
    public void selectRoom10ObjectsIfNeeded() {
        // Once any id is stored, no new selection happens, even if fewer than two were kept.
        if (!room10Objects.isEmpty()) return;
        Map<net.minecraft.world.item.Item, Integer> weights = getPowerWeights();
        // The generator is not seeded, so the choice cannot be rebuilt from the world; it lasts
        // only through room10Objects.
        java.util.Random rng = new java.util.Random();
        Set<net.minecraft.world.item.Item> picked = new java.util.LinkedHashSet<>();
        // Each pick excludes items already chosen, so both are different. If the table has fewer
        // than two positive weights, picks return null until the tries run out.
        int maxTries = 100; // garde-fou anti-boucle infinie
        while (picked.size() < 2 && maxTries-- > 0) {
            net.minecraft.world.item.Item item = pickWeighted(weights, picked, rng);
            if (item != null) picked.add(item);
        }
        for (net.minecraft.world.item.Item item : picked) {
            ResourceLocation id =
                net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(item);
            // An item without a registry key is skipped, which can leave fewer than two ids.
            if (id != null) room10Objects.add(id.toString());
        }
        TheLostRoomMod.LOGGER.info("Room 10 canonical objects selected: {}", room10Objects);
        m_77762_();
    }

    /** Tirage pondéré parmi les entrées de {@code weights} non présentes dans {@code exclude}. */
    private static net.minecraft.world.item.Item pickWeighted(
            Map<net.minecraft.world.item.Item, Integer> weights,
            Set<net.minecraft.world.item.Item> exclude,
            java.util.Random rng) {
        // Only items that are not excluded count. Having already picked a weight-10 item, the
        // total drops from 214 to 204.
        int total = 0;
        for (var e : weights.entrySet()) {
            if (!exclude.contains(e.getKey())) total += e.getValue();
        }
        // An empty or fully excluded table gives 0, and rng.nextInt(0) would throw
        // IllegalArgumentException.
        if (total == 0) return null;
        int roll = rng.nextInt(total);
        int cumulative = 0;
        for (var e : weights.entrySet()) {
            if (exclude.contains(e.getKey())) continue;
            cumulative += e.getValue();
            // With weights 10, 10, 5: rolls 0-9 pick the first, 10-19 the second and 20-24 the
            // third.
            if (roll < cumulative) return e.getKey();
        }
        return null;
    }

    // ==================== PLACEMENT WORLD ====================

    /** Retourne true si cet item a déjà été spawné dans le monde. */
    public boolean isPlacedInWorld(net.minecraft.world.item.Item item) {
        ResourceLocation id =
            net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(item);
        return id != null && placedInWorld.contains(id.toString());
    }

    /** Marque cet item comme ayant été spawné avec sa position exacte et sa dimension. */
    public void markPlaced(net.minecraft.world.item.Item item, BlockPos pos, ResourceLocation dimension) {
        ResourceLocation id =
            net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(item);
        // An unregistered item leaves placedInWorld and both chest maps unchanged.
        if (id == null) return;
        String key = id.toString();
        // Marking the same item again keeps one set entry; its position and dimension are replaced
        // by the latest ones.
        placedInWorld.add(key);
        chestPositions.put(key, pos);
        chestDimensions.put(key, dimension);
        m_77762_();
    }

    /** Items avec position mémorisée (coffre). Vue immuable. */
    public Map<String, BlockPos> getChestPositions() {
        return Collections.unmodifiableMap(chestPositions);
    }

    /** Dimension où se trouve le coffre de chaque power item. Vue immuable. */
    public Map<String, ResourceLocation> getChestDimensions() {
        return Collections.unmodifiableMap(chestDimensions);
    }

    // ==================== ACCÈS ====================

    /** Obtient ou crée l'instance dans l'overworld store. */
    public static ObjectSpawnData getOrCreate(LevelAccessor level) {
        // Any ServerLevel leads to the level held in overworld, so every dimension reads and
        // writes one shared instance.
        if (level instanceof ServerLevel sl) {
            ServerLevel overworld = sl.m_7654_().m_129783_();
            return overworld.m_8895_().m_164861_(
                ObjectSpawnData::load,
                ObjectSpawnData::new,
                NAME
            );
        }
        // Any LevelAccessor that is not a ServerLevel is refused here.
        throw new IllegalStateException("ObjectSpawnData can only be accessed server-side");
    }

    // ==================== SÉRIALISATION ====================

    public static ObjectSpawnData load(CompoundTag tag) {
        ObjectSpawnData data = new ObjectSpawnData();
        data.room10StructureBuilt = tag.m_128471_("room10StructureBuilt");

        ListTag room10List = tag.m_128437_("room10Objects", 8);
        for (net.minecraft.nbt.Tag t : room10List) {
            data.room10Objects.add(t.m_7916_());
        }

        ListTag placedList = tag.m_128437_("placedInWorld", 8);
        for (net.minecraft.nbt.Tag t : placedList) {
            data.placedInWorld.add(t.m_7916_());
        }

        CompoundTag chests = tag.m_128469_("chestPositions");
        for (String key : chests.m_128431_()) {
            // Each entry holds a packed "pos" long and a "dim" string, as written by m_7176_.
            CompoundTag entry = chests.m_128469_(key);
            data.chestPositions.put(key, BlockPos.m_122022_(entry.m_128454_("pos")));
            data.chestDimensions.put(key, new ResourceLocation(entry.m_128461_("dim")));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("room10StructureBuilt", room10StructureBuilt);

        ListTag room10List = new ListTag();
        room10Objects.forEach(s -> room10List.add(StringTag.m_129297_(s)));
        tag.m_128365_("room10Objects", room10List);

        ListTag placedList = new ListTag();
        placedInWorld.forEach(s -> placedList.add(StringTag.m_129297_(s)));
        tag.m_128365_("placedInWorld", placedList);

        CompoundTag chests = new CompoundTag();
        chestPositions.forEach((itemId, pos) -> {
            CompoundTag entry = new CompoundTag();
            // This is the long from m_121878_, which load turns back with BlockPos.m_122022_.
            entry.m_128356_("pos", pos.m_121878_());
            // Both maps are filled together, so this default is used only if a key is in
            // chestPositions alone.
            ResourceLocation dim = chestDimensions.getOrDefault(itemId, new ResourceLocation("minecraft", "overworld"));
            entry.m_128359_("dim", dim.toString());
            chests.m_128365_(itemId, entry);
        });
        tag.m_128365_("chestPositions", chests);
        return tag;
    }
}
