/*
 * Turns the book-and-quill object into a conjuring tool. Used on a lectern that the block tracker
 * records as the lectern object, it reads page 1, normalizes the text into a resource location,
 * and either spawns the matching entity or drops the matching item above the lectern. onUseOnBlock
 * runs a fixed chain of guards: room 10, block type, tracker id, cooldown, held item, then pages.
 * Each guard stops the chain with false or with a message and true. Only a successful spawn
 * removes the pages and starts the cooldown; a plain right-click just sends the holder an
 * open-book packet.
 */
package com.melvelio.thelostroom.item.blockobject;

import com.melvelio.thelostroom.data.LostRoomBlockTracker;
import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.item.StyloItem;
import com.melvelio.thelostroom.network.ModNetwork;
import com.melvelio.thelostroom.network.OpenBookPacket;
import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.object.LostRoomObject;
import com.melvelio.thelostroom.room.RoomDefinitions;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.WritableBookItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Canonical hiding spot: (4, 1, 14).
 *
 * Right-clicking it asks the client to open the book GUI. Used on the
 * tracked lectern object, the ID written on page 1 is spawned as an
 * entity or dropped as an item above the lectern.
 *
 * Discovery text hints at the function:
 *   tooltip line 1: "Holds hunger at bay."
 *   tooltip line 2: "Set upon the right stand, it names things into being."
 */
public class BookAndQuillObjectItem extends WritableBookItem implements LostRoomObject {

    /**
     * Dropped-type spawn at structure cell (4, 1, 14), the same cell the lectern object uses for
     * its block spawn.
     */
    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            RoomDefinitions.structureToWorld(4, 1, 14),
            CanonicalSpawn.Type.DROPPED);

    /**
     * Ticks handed to the cooldown on success: 6000 / 20 ticks per second = 300 seconds.
     */
    private static final int MATERIALIZE_COOLDOWN = 6000; // 5 minutes

    public BookAndQuillObjectItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Both hint lines appear only on a discovered stack; an undiscovered one gets no extra
        // lines.
        if (DiscoveryManager.isDiscovered(stack)) {
            tooltip.add(Component.m_237113_("Holds hunger at bay.").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237113_("Set upon the right stand, it names things into being.").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The packet goes only to this player and only when it is a ServerPlayer; its flag records
        // whether the main hand was used.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sp),
                    new OpenBookPacket(hand == InteractionHand.MAIN_HAND));
        }
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }


    // LostRoomObject implementation — hits do nothing.

    @Override
    public void onHitEntity(Player attacker, LivingEntity target, ServerLevel level, LivingHurtEvent event) {
    }

    @Override
    public void onHitBlock(Player attacker, BlockPos pos, Direction face, ServerLevel level) {
    }

    /**
     * Returns false wherever the lectern use does not apply (room 10, not a lectern, untracked
     * lectern, book not in main hand), and true once a message or a spawn has handled the click,
     * refusals included.
     */
    @Override
    public boolean onUseOnBlock(Player player, BlockPos pos, Direction face, ServerLevel level) {
        // Does nothing inside room 10
        if (StyloItem.isInRoom10(player)) return false;

        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof LecternBlock)) return false;

        // Only fire for lecterns tracked as the lectern object
        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(level.m_7654_().m_129783_());
        // The tracker is fetched through the server rather than this level, and the lookup keys on
        // both pos and level.m_46472_().
        ResourceLocation lecternId =
                new ResourceLocation("thelostroom", "lectern_object");
        // Only an exact match with thelostroom:lectern_object passes; a null id for an untracked
        // position fails equals and returns false.
        if (!lecternId.equals(tracker.getItemId(pos, level.m_46472_()))) return false;

        // Cooldown check
        if (player.m_36335_().m_41519_(ModItems.BOOK_AND_QUILL_OBJECT.get())) {
            // The cooldown is keyed on the book item, not on any lectern, so moving to another
            // tracked lectern does not skip it.
            player.m_5661_(Component.m_237113_("The Lectern is still recharging.").m_130940_(ChatFormatting.YELLOW), true);
            return true;
        }

        ItemStack bookStack = player.m_21205_();
        // Only the main-hand stack is read, so a book held in the off hand returns false here.
        if (!bookStack.m_150930_(ModItems.BOOK_AND_QUILL_OBJECT.get())) return false;

        CompoundTag tag = bookStack.m_41783_();
        // pages must exist as NBT type 9, a list; a missing tag or a wrongly typed pages entry
        // both take this branch.
        if (tag == null || !tag.m_128425_("pages", 9)) {
            player.m_5661_(Component.m_237113_("Write an entity or item ID on page 1 first.").m_130940_(ChatFormatting.RED), true);
            return true;
        }

        // Entries are read as type 8, strings; an empty list gets its own message, separate from a
        // missing one.
        ListTag pages = tag.m_128437_("pages", 8);
        if (pages.isEmpty()) {
            player.m_5661_(Component.m_237113_("The book is empty.").m_130940_(ChatFormatting.RED), true);
            return true;
        }

        // Extract plain text and normalize it into a resource location

        String raw = extractText(pages.m_128778_(0)).trim();
        // Only page 1 is used, and whitespace-only text trims to empty and stops here.
        if (raw.isEmpty()) {
            player.m_5661_(Component.m_237113_("Page 1 is blank.").m_130940_(ChatFormatting.RED), true);
            return true;
        }

        // Lowercases, deletes all whitespace, then adds a default namespace: " Iron Golem "
        // becomes "minecraft:irongolem", so multi-word ids must be written with underscores, as in
        // iron_golem.
        String id = raw.toLowerCase().replaceAll("\\s+", "");
        if (!id.contains(":")) id = "minecraft:" + id;
        // A null parse result is reported with the raw page text, not the normalized id.
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        if (rl == null) {
            player.m_5661_(Component.m_237113_("Invalid ID: " + raw).m_130940_(ChatFormatting.RED), true);
            return true;
        }

        // Spawn above the lectern
        Vec3 spawnPos = Vec3.m_82512_(pos).m_82520_(0, 1.0, 0);
        // The entity path short-circuits, so an id registered as both an entity type and an item
        // yields only the entity.
        boolean spawned = trySpawnEntity(level, rl, spawnPos) || tryDropItem(level, rl, spawnPos);
        // A failure leaves the pages and the cooldown untouched, so page 1 can be corrected and
        // used again at once.
        if (!spawned) {
            player.m_5661_(Component.m_237113_("Unknown entity/item: " + rl).m_130940_(ChatFormatting.RED), true);
            return true;
        }

        // clean up and apply cooldown
        tag.m_128473_("pages");
        // The cooldown starts only here, after a spawn; every refusal above returns before
        // reaching it.
        player.m_36335_().m_41524_(ModItems.BOOK_AND_QUILL_OBJECT.get(), MATERIALIZE_COOLDOWN);
        level.m_5594_(null, pos, SoundEvents.f_11860_, SoundSource.BLOCKS, 0.7f, 1.0f);
        player.m_5661_(Component.m_237113_("The Lectern glows...").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        return true;
    }

    /**
     * Fails when the registry holds no such id or gives EntityType.f_20532_, or when creation returns
     * null. A refused add also counts as failure, so the item path is tried next.
     */
    private static boolean trySpawnEntity(ServerLevel level, ResourceLocation rl, Vec3 pos) {
        // Key presence is checked apart from the returned value, and EntityType.f_20532_ is
        // rejected as well.
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(rl);
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(rl) || type == EntityType.f_20532_) return false;
        Entity entity = type.m_20615_(level);
        if (entity == null) return false;
        entity.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, 0f, 0f);
        return level.m_7967_(entity);
    }

    private static boolean tryDropItem(ServerLevel level, ResourceLocation rl, Vec3 pos) {
        Item item = ForgeRegistries.ITEMS.getValue(rl);
        // A null item or Items.f_41852_ counts as unknown, which leads to the 'Unknown
        // entity/item' message.
        if (item == null || item == Items.f_41852_) return false;
        ItemEntity entity = new ItemEntity(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, new ItemStack(item));
        entity.m_32060_();
        return level.m_7967_(entity);
    }

    /** Handles both plain-text pages (writable book) and JSON pages (written book). */
    private static String extractText(String pageJson) {
        try {
            Component c = Component.Serializer.m_130701_(pageJson);
            // A null component falls back to the raw page, as any parse exception does below.
            return c != null ? c.getString() : pageJson;
        } catch (Exception e) {
            return pageJson;  // already plain text
        }
    }
}
