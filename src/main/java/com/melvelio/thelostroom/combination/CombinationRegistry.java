package com.melvelio.thelostroom.combination;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registry of item+item combination effects.
 *
 * <p>Combinations are registered in {@link ModCombinations}.
 *
 * <p>Persistent discovery uses NBT under {@code "thelostroom.combo_disc.<key>"}.
 * The key string is alphabetically ordered so (a+b) and (b+a) share one entry.
 */
public final class CombinationRegistry {

    /**
     * Discovery flags are stored under this prefix plus the ordered pair key. getDiscoveredKeys
     * strips exactly this prefix, so both must agree.
     */
    private static final String COMBO_PREFIX = "thelostroom.combo_disc.";

    private record ComboEntry(Item a, Item b, CombinationEffect effect) {
        /** Alphabetically ordered persistent key. */
        String key() {
            ResourceLocation idA = ForgeRegistries.ITEMS.getKey(a);
            ResourceLocation idB = ForgeRegistries.ITEMS.getKey(b);
            if (idA == null || idB == null) return "";
            String sa = idA.toString();
            String sb = idB.toString();
            // This must build keys exactly like comboKey. getAllKeys output is matched against
            // stored discoveries by string equality. Example: "minecraft:stick" sorts before
            // "thelostroom:x", giving "minecraft:stick+thelostroom:x" for either order. Equal ids
            // give "id+id".
            return sa.compareTo(sb) <= 0 ? sa + "+" + sb : sb + "+" + sa;
        }
    }

    /**
     * Registering the same pair twice keeps both entries, so that pair's effects fire twice.
     */
    private static final List<ComboEntry> ENTRIES = new ArrayList<>();

    private CombinationRegistry() {}

    // ── Registration ─────────────────────────────────────────────────────────

    /** Register one combination. Order of {@code a} / {@code b} does not matter. */
    public static void register(Item a, Item b, CombinationEffect effect) {
        ENTRIES.add(new ComboEntry(a, b, effect));
    }

    // ── Queries ───────────────────────────────────────────────────────────────

    /** Returns {@code true} if {@code player} holds at least one of each listed item anywhere in their inventory. */
    public static boolean hasCombo(Player player, Item a, Item b) {
        // If a and b are the same item, one matching stack sets both flags. Stack counts are not
        // checked.
        boolean hasA = false, hasB = false;
        for (List<ItemStack> section : List.of(
                player.m_150109_().f_35974_,
                player.m_150109_().f_35976_,
                player.m_150109_().f_35975_)) {
            for (ItemStack s : section) {
                if (!s.m_41619_()) {
                    if (s.m_41720_() == a) hasA = true;
                    if (s.m_41720_() == b) hasB = true;
                }
            }
        }
        // Every stack in all three lists is scanned even after both flags are set.
        return hasA && hasB;
    }

    // ── Dispatch ─────────────────────────────────────────────────────────────

    /** Fires passive effects for all satisfied combinations of every online player. */
    public static void tickPassive(MinecraftServer server) {
        // The cost per call is players × entries × full stack scan. There is no early exit across
        // entries, so every satisfied pair gets its passive tick.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ServerLevel level = (ServerLevel) player.m_9236_();
            for (ComboEntry entry : ENTRIES) {
                if (hasCombo(player, entry.a(), entry.b())) {
                    entry.effect().onPassiveTick(player, level);
                }
            }
        }
    }

    /** @return {@code true} if a combination handled the event. */
    public static boolean handleRightClickItem(Player player, Item held, ServerLevel level) {
        for (ComboEntry entry : ENTRIES) {
            // The held item check comes first, so the stack scan runs only for entries involving
            // the held item. The first entry, in registration order, whose effect returns true
            // ends dispatch. Later entries are never asked.
            if ((held == entry.a() || held == entry.b())
                    && hasCombo(player, entry.a(), entry.b())
                    && entry.effect().onRightClickItem(player, level)) return true;
        }
        return false;
    }

    /** @return {@code true} if a combination handled the event. */
    public static boolean handleUseOnBlock(Player player, Item held, BlockPos pos,
                                           Direction face, ServerLevel level) {
        for (ComboEntry entry : ENTRIES) {
            if ((held == entry.a() || held == entry.b())
                    && hasCombo(player, entry.a(), entry.b())
                    && entry.effect().onUseOnBlock(player, pos, face, level)) return true;
        }
        return false;
    }

    /** @return {@code true} if a combination handled the event. */
    public static boolean handleUseOnEntity(Player player, Item held, LivingEntity target,
                                            ServerLevel level) {
        for (ComboEntry entry : ENTRIES) {
            if ((held == entry.a() || held == entry.b())
                    && hasCombo(player, entry.a(), entry.b())
                    && entry.effect().onUseOnEntity(player, target, level)) return true;
        }
        return false;
    }

    /**
     * @return {@code true} if a combination handled the event and further processing should stop.
     */
    public static boolean handleHitEntity(Player attacker, Item held, LivingEntity target,
                                          ServerLevel level, LivingHurtEvent event) {
        for (ComboEntry entry : ENTRIES) {
            // All matching entries share one event. Changes made by an entry that returns false
            // are seen by later entries and by the caller.
            if ((held == entry.a() || held == entry.b())
                    && hasCombo(attacker, entry.a(), entry.b())
                    && entry.effect().onHitEntity(attacker, target, level, event)) return true;
        }
        return false;
    }

    // ── Persistent discovery (NBT) ────────────────────────────────────────────

    /** Marks the combination {@code (a + b)} as discovered by {@code player}. */
    public static void discover(ServerPlayer player, Item a, Item b) {
        String key = COMBO_PREFIX + comboKey(a, b);
        // Writing true is idempotent. The same pair in either order hits one key.
        player.getPersistentData().m_128379_(key, true);
    }

    /** @return {@code true} if {@code player} has discovered {@code (a + b)}. */
    public static boolean isDiscovered(Player player, Item a, Item b) {
        String key = COMBO_PREFIX + comboKey(a, b);
        // A missing key reads as false, so never-discovered pairs need no entry.
        return player.getPersistentData().m_128471_(key);
    }

    /**
     * Returns the raw {@code "a+b"} (alphabetically ordered) keys of all discoveries for {@code player}.
     * Example: {@code "thelostroom:item_a+thelostroom:item_b"}.
     */
    public static List<String> getDiscoveredKeys(Player player) {
        CompoundTag pd = player.getPersistentData();
        List<String> result = new ArrayList<>();
        for (String key : pd.m_128431_()) {
            // Only keys still set to true count. A flag written as false under the prefix is
            // skipped.
            if (key.startsWith(COMBO_PREFIX) && pd.m_128471_(key)) {
                result.add(key.substring(COMBO_PREFIX.length()));
            }
        }
        return result;
    }

    // ── Display helpers ───────────────────────────────────────────────────────

    /** Returns all registered combination keys in registration order, without player data. */
    public static List<String> getAllKeys() {
        List<String> result = new ArrayList<>();
        for (ComboEntry entry : ENTRIES) result.add(entry.key());
        return result;
    }

    public static String getDisplayName(String key) {
        // The limit of 2 keeps any further "+" in the second part. Example: "a:x+b:y" gives "a:x +
        // b:y". A key without "+" is returned unchanged.
        String[] parts = key.split("\\+", 2);
        if (parts.length != 2) return key;
        return parts[0] + " + " + parts[1];
    }

    // ── Internal ──────────────────────────────────────────────────────────────

    private static String comboKey(Item a, Item b) {
        ResourceLocation idA = ForgeRegistries.ITEMS.getKey(a);
        ResourceLocation idB = ForgeRegistries.ITEMS.getKey(b);
        // This returns an empty string when either item has no registry id. Otherwise the order
        // matches ComboEntry.key.
        if (idA == null || idB == null) return "";
        String sa = idA.toString();
        String sb = idB.toString();
        return sa.compareTo(sb) <= 0 ? sa + "+" + sb : sb + "+" + sa;
    }
}
