package com.melvelio.thelostroom.discovery;

import com.melvelio.thelostroom.network.DiscoveryPacket;
import com.melvelio.thelostroom.network.ModNetwork;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Helpers to grant discovery of specific items.
 * <p>
 * {@code thelostroom.discovered} → a flag on the item stack's own tag.<br>
 * {@code thelostroom.block_disc.<item_id>} → a separate persistent flag on the player,
 * synced to the client with a {@code DiscoveryPacket}.<br>
 * {@code onClientBlockDiscover} → call on the CLIENT when a {@code DiscoveryPacket} arrives.
 */
public final class DiscoveryManager
{
    /**
     * Changing these strings orphans flags already saved on stacks or players.
     */
    private static final String TAG      = "thelostroom.discovered";
    private static final String BD_PREFIX = "thelostroom.block_disc.";

    /** Client-side set of item IDs discovered during this session. */
    private static final Set<ResourceLocation> CLIENT_BLOCK_DISCOVERED = new HashSet<>();

    /**
     * Static helpers only.
     */
    private DiscoveryManager() {}

    // ── Tooltip discovery ────────────────────────────────────────────────────

    public static void discover(ItemStack stack)
    {
        // Empty stacks are left without a tag.
        if (stack.m_41619_()) return;
        stack.m_41784_().m_128379_(TAG, true);
    }

    public static boolean isDiscovered(ItemStack stack)
    {
        // The tag is checked for existence first, so this read does not add a tag to the stack.
        if (stack.m_41782_() && stack.m_41784_().m_128471_(TAG)) return true;
        // Also consider it discovered if the client was told about it via a DiscoveryPacket
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Items without a registry id are never counted as discovered through the client set.
        return id != null && CLIENT_BLOCK_DISCOVERED.contains(id);
    }

    public static void findAndDiscover(Player player, Item item)
    {
        // Only the first matching stack across these three lists, in this order, is flagged. Other
        // stacks of the same item stay undiscovered.
        for (var items : List.of(player.m_150109_().f_35974_,
                                 player.m_150109_().f_35976_,
                                 player.m_150109_().f_35975_))
        {
            for (ItemStack s : items)
            {
                if (s.m_41720_() == item)
                {
                    discover(s);
                    // Also set the player's persistent discovery flag and tell their client
                    if (player instanceof ServerPlayer sp)
                        discoverBlockForPlayer(sp, item);
                    return;
                }
            }
        }
    }

    // ── Block-object HUD discovery ───────────────────────────────────────────

    /**
     * Marks the specified block-object item as discovered by the given player
     * and sends a {@link DiscoveryPacket} to their client so it can update its
     * local discovery set.
     */
    public static void discoverBlockForPlayer(ServerPlayer player, Item item)
    {
        // Unregistered items cannot be keyed, so they are ignored.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        if (id == null) return;
        String key = BD_PREFIX + id;
        // The early return means each player gets at most one packet per item from this method.
        if (player.getPersistentData().m_128471_(key)) return; // already done
        // The flag is set before sending, so a repeat call returns early even if the packet was
        // lost.
        player.getPersistentData().m_128379_(key, true);
        ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new DiscoveryPacket(id));
    }

    /**
     * Marks a block-object discovered for ALL currently connected players
     * on the server and pushes individual packets to each client.
     */
    public static void discoverBlockForAll(MinecraftServer server, Item item)
    {
        // Only players connected now are flagged. Anyone offline gets nothing from this call.
        for (ServerPlayer p : server.m_6846_().m_11314_())
            discoverBlockForPlayer(p, item);
    }

    /**
     * Called on the SERVER to make sure the client knows about every block discovery
     * the player has already earned. Each stored entry produces a {@link DiscoveryPacket};
     * the client idempotently adds them to its local set.
     */
    public static void syncBlockDiscoveriesToClient(ServerPlayer player)
    {
        CompoundTag pd = player.getPersistentData();
        // Scans every persistent key. Only prefixed keys with a true value produce a packet.
        for (String key : pd.m_128431_())
        {
            if (!key.startsWith(BD_PREFIX) || !pd.m_128471_(key)) continue;
            // The item id is whatever follows the prefix, e.g.
            // "thelostroom.block_disc.thelostroom:chest_object" gives "thelostroom:chest_object".
            // Ids that yield null are skipped.
            ResourceLocation id = ResourceLocation.m_135820_(key.substring(BD_PREFIX.length()));
            if (id != null)
                ModNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new DiscoveryPacket(id));
        }
    }

    // ── Client helper ────────────────────────────────────────────────────────

    /**
     * Called on the CLIENT when a {@link DiscoveryPacket}
     * arrives so the item is recognised as discovered immediately.
     */
    public static void onClientBlockDiscover(ResourceLocation id)
    {
        // Adding the same id twice has no effect. Nothing in this class removes ids, so the set
        // lasts for the client process.
        CLIENT_BLOCK_DISCOVERED.add(id);
    }
}
