/*
 * Registers the /thelostroom command tree and runs its five subcommands, each reporting back to
 * the command source. Reset and closeportal share one path: they load DoorLinkData from the
 * overworld, remove the door portal through PortalBridgeManager and the mirror door through
 * MirrorDoorManager while the link data still holds their positions, and only then clear those
 * links. Reset also moves players out of the Room 10 level first and wipes the room afterwards.
 * Getkey ranks every Room 10 Key copy by the timestamp from ObjectLootModifier.createdAt, and
 * discoveries reads the caller's persistent data alongside CombinationRegistry.
 */
package com.melvelio.thelostroom.command;

import com.melvelio.thelostroom.TheLostRoomMod;
import com.melvelio.thelostroom.combination.CombinationRegistry;
import com.melvelio.thelostroom.data.DoorLinkData;
import com.melvelio.thelostroom.data.RoomStateData;
import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.loot.ObjectLootModifier;
import com.melvelio.thelostroom.portal.bridge.PortalBridgeManager;
import com.melvelio.thelostroom.room.MirrorDoorManager;
import com.melvelio.thelostroom.room.RoomDefinitions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Operator commands (permission level 2):
 *
 *   /thelostroom closeportal   — force-close the current portal to Room 10.
 *                                  Leaves Room 10 completely intact.
 *
 *   /thelostroom reset         — close portal + wipe Room 10 + re-seal door.
 *                                  All players currently in Room 10 are teleported
 *                                  to the overworld spawn block before the reset.
 *
 *   /thelostroom getkey        — take the oldest Room 10 Key in the world into your inventory.
 *
 *   /thelostroom cooldown [player]  — reset right-shoe daily use count and all of this
 *                                      mod's item cooldowns for the target (default: self).
 */
public final class ThelostRoomCommand {

    /**
     * Holds only static handlers, so it is never instantiated.
     */
    private ThelostRoomCommand() {}

    /**
     * Both register calls add a literal named thelostroom, and Brigadier merges a child into an
     * existing node of the same name, so discoveries ends up beside the operator subcommands under
     * one root. Only cooldown takes an argument.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Permission is required per subcommand, so the shared root stays usable for /thelostroom discoveries.
        event.getDispatcher().register(
            Commands.m_82127_("thelostroom")
                .then(Commands.m_82127_("reset")
                    .requires(src -> src.m_6761_(2))
                    .executes(ctx -> executeReset(ctx.getSource())))

                .then(Commands.m_82127_("closeportal")
                    .requires(src -> src.m_6761_(2))
                    .executes(ctx -> executeClosePortal(ctx.getSource())))

                .then(Commands.m_82127_("getkey")
                    .requires(src -> src.m_6761_(2))
                    .executes(ctx -> executeGetKey(ctx.getSource())))

                .then(Commands.m_82127_("cooldown")
                    .requires(src -> src.m_6761_(2))
                    .executes(ctx -> {
                        // With no player argument the source's own player is the only target,
                        // wrapped in a one-element list so both branches share
                        // executeCooldownReset.
                        ServerPlayer self = ctx.getSource().m_81375_();
                        return executeCooldownReset(ctx.getSource(), List.of(self));
                    })
                    .then(Commands.m_82129_("player", EntityArgument.m_91470_())
                        .executes(ctx -> executeCooldownReset(
                            ctx.getSource(),
                            EntityArgument.m_91477_(ctx, "player")))))
        );

        // /thelostroom discoveries — no permission required
        event.getDispatcher().register(
            Commands.m_82127_("thelostroom")
                .then(Commands.m_82127_("discoveries")
                    .requires(src -> true)
                    .executes(ctx -> executeDiscoveries(ctx.getSource())))
        );
    }

    // ── /thelostroom getkey ───────────────────────────────────────────────────

    private static int executeGetKey(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer admin = source.m_81375_();
        MinecraftServer server = source.m_81377_();

        // Search all online players' inventories, then world item entities.
        // Each entry tracks its creation timestamp so the oldest key can be picked.
        record KeyLoc(long ts, ItemStack stack, Runnable remove) {}

        // Each entry pairs a detached copy of a key with the action that removes the original from
        // where it was found.
        List<KeyLoc> found = new ArrayList<>();

        // Scans the same three inventory lists that CombinationRegistry.hasCombo checks.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            for (List<ItemStack> section : List.of(
                    p.m_150109_().f_35974_,
                    p.m_150109_().f_35976_,
                    p.m_150109_().f_35975_)) {
                // An indexed loop rather than for-each, so the removal lambda can capture the slot
                // position.
                for (int i = 0; i < section.size(); i++) {
                    ItemStack s = section.get(i);
                    if (!s.m_41619_() && s.m_150930_(ModItems.ROOM10_KEY.get())) {
                        final int idx = i;
                        // The copy is taken before anything is removed, because removal zeroes the
                        // count of the live stack and that stack can no longer be handed out.
                        final ItemStack copy = s.m_41777_();
                        // The lambda reads the slot again when it runs and zeroes whatever stack
                        // is there, which is still the key because nothing touches inventories
                        // between the scan and the removal.
                        found.add(new KeyLoc(ObjectLootModifier.createdAt(s), copy,
                            () -> section.get(idx).m_41764_(0)));
                    }
                }
            }
        }

        // Keys lying in the world are found among the entities of every level, after all player
        // inventories have been scanned.
        for (ServerLevel sl : server.m_129785_()) {
            for (Entity entity : sl.m_142646_().m_142273_()) {
                if (entity instanceof ItemEntity ie
                        && ie.m_32055_().m_150930_(ModItems.ROOM10_KEY.get())) {
                    final ItemStack copy = ie.m_32055_().m_41777_();
                    // For a dropped key, the removal action is a method reference on the item
                    // entity itself rather than a slot write.
                    found.add(new KeyLoc(ObjectLootModifier.createdAt(ie.m_32055_()), copy, ie::m_146870_));
                }
            }
        }

        // Returns 0 to signal failure, and nothing is removed or given.
        if (found.isEmpty()) {
            source.m_81352_(Component.m_237113_("No Room 10 Key found anywhere in the world."));
            return 0;
        }

        // Sort oldest first and retrieve the oldest key; the rest stay where they are.
        found.sort(Comparator.comparingLong(KeyLoc::ts));
        // List.sort is stable, so equal timestamps keep scan order, with player inventories before
        // dropped items. Example: timestamps 500, 120 and 900 sort to 120, 500, 900, so the key
        // stamped 120 is taken.
        KeyLoc legit = found.get(0);
        // The original is removed before the copy is given, so only one instance of that key
        // exists afterwards.
        legit.remove().run();

        // A full inventory leaves the key at the admin's feet rather than losing it.
        if (!admin.m_150109_().m_36054_(legit.stack())) admin.m_36176_(legit.stack(), false);

        // In the 120/500/900 example, found.size() is 3, so the message reports 2 duplicates left
        // where they are.
        boolean hadDupes = found.size() > 1;
        source.m_288197_(() -> Component.m_237113_(
            "Room 10 Key retrieved and added to your inventory."
            + (hadDupes ? " (" + (found.size() - 1) + " duplicate(s) left in world — run /thelostroom reset to clean up)" : "")
        ), true);
        TheLostRoomMod.LOGGER.info("Admin {} retrieved the Room 10 Key via command.",
            admin.m_36316_().getName());
        return 1;
    }

    // ── /thelostroom closeportal ──────────────────────────────────────────────

    private static int executeClosePortal(CommandSourceStack source) {
        // The Room 10 level can be null here, and this command still proceeds without it.
        ServerLevel overworld = source.m_81377_().m_129783_();
        ServerLevel room10    = source.m_81377_().m_129880_(RoomDefinitions.ROOM_10_DIMENSION);

        DoorLinkData links = DoorLinkData.get(overworld);

        // Returns 0 only when neither an active portal nor a mirror door position is recorded.
        if (!links.hasActivePortal() && links.getMirrorDoorPos() == null) {
            source.m_81352_(Component.m_237113_("No active portal to close."));
            return 0;
        }

        // Remove the door portal so players can no longer cross.
        if (links.hasActivePortal()) {
            // Removal reads the stored door position, so it must run before clearActivePortalDoor
            // erases it.
            PortalBridgeManager.get().removeDoorPortal(overworld, links.getActivePortalDoor());
            links.clearActivePortalDoor();
        }

        // Re-seal the Room 10 mirror door.
        if (room10 != null) {
            // removeMirrorDoor receives the link data, so it runs before the clear below.
            MirrorDoorManager.removeMirrorDoor(room10, links);
        }
        // Cleared even when the Room 10 level is missing, so the stored link state always ends up
        // closed.
        links.clearMirrorDoor();

        // Forget stored exit target so re-opening is clean.
        links.clearExitTargetDoor();

        // NOTE: Room 10 blocks are NOT touched.

        source.m_288197_(() -> Component.m_237113_(
            "Portal force-closed. Room 10 was NOT wiped."), true);

        // A successful close is logged and returns 1; the room's blocks are left as they are.
        TheLostRoomMod.LOGGER.info("Portal force-closed by admin command.");
        return 1;
    }

    // ── /thelostroom reset ────────────────────────────────────────────────────

    private static int executeReset(CommandSourceStack source) {
        ServerLevel overworld = source.m_81377_().m_129783_();
        ServerLevel room10    = source.m_81377_().m_129880_(RoomDefinitions.ROOM_10_DIMENSION);

        // Unlike closeportal, reset aborts with 0 when the Room 10 level is missing, because both
        // the wipe and the mirror door removal need it.
        if (room10 == null) {
            source.m_81352_(Component.m_237113_("Room 10 dimension not found."));
            return 0;
        }

        // Teleport any players currently in Room 10 to the overworld spawn block
        // before the room is wiped.
        List<ServerPlayer> trapped = List.copyOf(room10.m_6907_());
        // List.copyOf takes a snapshot, so the loop is not affected as teleported players leave
        // the level's own list.
        if (!trapped.isEmpty()) {
            // Players land at the block's integer corner with no half-block offset. For example,
            // spawn (10, 64, -5) gives the target 10.0, 64.0, -5.0.
            BlockPos spawn = overworld.m_220360_();
            double x = spawn.m_123341_();
            double y = spawn.m_123342_();
            double z = spawn.m_123343_();
            for (ServerPlayer p : trapped) {
                // Every trapped player is sent to the same overworld coordinates before any block
                // is wiped.
                p.m_264318_(overworld, x, y, z, Set.of(), p.m_146908_(), p.m_146909_());
            }
            TheLostRoomMod.LOGGER.info("Teleported {} player(s) out of Room 10 for reset.", trapped.size());
        }

        // Reset has no early return when nothing is active: it always re-seals the mirror door and
        // clears all three links.
        DoorLinkData links = DoorLinkData.get(overworld);

        // Remove the door portal if one is active.
        if (links.hasActivePortal()) {
            PortalBridgeManager.get().removeDoorPortal(overworld, links.getActivePortalDoor());
        }

        // Re-seal Room 10 back to a plain door.
        MirrorDoorManager.removeMirrorDoor(room10, links);
        // These clears follow removeMirrorDoor, which received the link data while it was still
        // intact.
        links.clearActivePortalDoor();
        links.clearMirrorDoor();
        links.clearExitTargetDoor();

        // Wipe Room 10.
        RoomStateData.get(overworld).wipeRoom10(room10, false);

        // The count comes from the snapshot taken before teleporting, so it is 0 when nobody was
        // inside.
        source.m_288197_(() -> Component.m_237113_(
            "Room 10 reset complete. " + trapped.size() + " player(s) teleported to spawn."), true);
        return 1;
    }
    // ── /thelostroom discoveries ──────────────────────────────────────────────────────────────

    private static int executeDiscoveries(CommandSourceStack source) throws CommandSyntaxException {
        // Discoveries are always read from the calling player's own persistent data.
        ServerPlayer player = source.m_81375_();

        CompoundTag pd = player.getPersistentData();
        // This prefix differs from CombinationRegistry's combo prefix. Each key is the prefix
        // followed by the full item id, so an id "thelostroom:x" gives
        // "thelostroom.block_disc.thelostroom:x".
        String bdPrefix = "thelostroom.block_disc.";

        // Gather all objects from this mod's namespace.
        List<String> discoveredObjects = new ArrayList<>();
        List<String> undiscoveredObjects = new ArrayList<>();

        for (Item item : ForgeRegistries.ITEMS) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            // Only items in this mod's namespace are counted; items with no registry id are
            // skipped.
            if (id == null || !"thelostroom".equals(id.m_135827_())) continue;
            String key = bdPrefix + id;
            boolean discovered = pd.m_128471_(key);
            // The display name is the id path with underscores turned into spaces, so "red_door"
            // shows as "red door".
            String displayName = id.m_135815_().replace("_", " ");
            if (discovered) {
                discoveredObjects.add(displayName);
            } else {
                undiscoveredObjects.add(displayName);
            }
        }

        // Gather combo data.
        List<String> allComboKeys = CombinationRegistry.getAllKeys();
        // These keys carry no prefix, in the same "a+b" form that getAllKeys returns, so contains
        // below compares like with like.
        List<String> discoveredCombos = CombinationRegistry.getDiscoveredKeys(player);

        source.m_288197_(() -> Component.m_237113_("=== Your Discoveries ===")
            .m_130940_(ChatFormatting.GOLD), false);

        // Objects section
        source.m_288197_(() -> Component.m_237113_("[Objects]")
            .m_130940_(ChatFormatting.YELLOW), false);

        // Both lists are empty only when no item is registered in this mod's namespace.
        if (discoveredObjects.isEmpty() && undiscoveredObjects.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("  (none registered)")
                .m_130940_(ChatFormatting.DARK_GRAY), false);
        } else {
            for (String name : discoveredObjects) {
                source.m_288197_(() -> Component.m_237113_("  ✓ " + name)
                    .m_130940_(ChatFormatting.WHITE), false);
            }
            // Undiscovered objects are never named; only their count is shown.
            int hidden = undiscoveredObjects.size();
            if (hidden > 0) {
                source.m_288197_(() -> Component.m_237113_("  " + hidden + " undiscovered")
                    .m_130940_(ChatFormatting.DARK_GRAY), false);
            }
        }

        // Combos section
        source.m_288197_(() -> Component.m_237113_("[Combos]")
            .m_130940_(ChatFormatting.YELLOW), false);

        if (allComboKeys.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("  (none registered yet)")
                .m_130940_(ChatFormatting.DARK_GRAY), false);
        } else {
            for (String key : allComboKeys) {
                String display = CombinationRegistry.getDisplayName(key);
                // contains is a linear scan per registered combination, which is cheap for a short
                // list.
                if (discoveredCombos.contains(key)) {
                    source.m_288197_(() -> Component.m_237113_("  ✓ " + display)
                        .m_130940_(ChatFormatting.WHITE), false);
                } else {
                    // An undiscovered combination hides both item names, and keeps its place in
                    // registration order.
                    source.m_288197_(() -> Component.m_237113_("  ??? (undiscovered)")
                        .m_130940_(ChatFormatting.DARK_GRAY), false);
                }
            }
        }

        return 1;
    }

    // ── /thelostroom cooldown ─────────────────────────────────────────────────

    private static int executeCooldownReset(CommandSourceStack source, Collection<ServerPlayer> targets) {
        // Each target gets its own confirmation message, sent only to the command source.
        for (ServerPlayer player : targets) {
            // Reset item cooldowns for every Item registered in this mod's namespace.
            for (Item item : ForgeRegistries.ITEMS) {
                // getKey is called twice per item, once for the null check and once for the
                // namespace test.
                if (ForgeRegistries.ITEMS.getKey(item) != null
                        && "thelostroom".equals(ForgeRegistries.ITEMS.getKey(item).m_135827_())) {
                    // The cooldown for every item in this mod's namespace is set to 0, whether or
                    // not it was cooling down.
                    player.m_36335_().m_41524_(item, 0);
                }
            }
            // Reset right-shoe daily use count.
            player.getPersistentData().m_128405_("rightShoe_usesToday", 0);
            source.m_288197_(() -> Component.m_237113_(
                "Cooldowns reset for " + player.m_36316_().getName() + "."), false);
        }
        // Returns 1 whatever the number of targets.
        return 1;
    }
}
