/*
 * Defines an item that moves the player's whole offhand stack into the first empty slot of the
 * chest stored for that player in ServerEventHandler.LAST_OPENED_CHEST. That chest may be in
 * another dimension. The hand action runs a chain of guards: main hand, f_46443_, room 10,
 * cooldown, empty offhand, no stored chest, dimension not found, block no longer a chest, and
 * chest full. Each guard returns early, mostly with a status message, before anything moves. On
 * success the stack goes into the chest, the offhand is cleared, the chest reference is put into
 * PENDING_DISCOVERY and a 400-tick cooldown starts.
 */
package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.event.ServerEventHandler;
import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.object.LostRoomObject;
import com.melvelio.thelostroom.room.RoomDefinitions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class PhoneItem extends Item implements LostRoomObject {
    /**
     * Right-click to send your whole offhand stack to the first empty slot
     * of the last chest you opened.
     */

    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            new BlockPos(2, 65, 12),
            CanonicalSpawn.Type.CONTAINER, 0);

    public PhoneItem() {
        super(new Properties().m_41487_(1));
    }

    @Override
    public CanonicalSpawn getCanonicalSpawn() { return SPAWN; }

    /**
     * Keyed by player UUID and shared by all players. Each successful send writes to it, but this
     * class never reads or removes entries, so a later send for the same player replaces the
     * earlier one.
     */
    public static final Map<UUID, ChestRef>
            PENDING_DISCOVERY = new HashMap<>();

    /**
     * 400 ticks is 20 seconds at 20 ticks per second. It is set only after a successful send, so
     * failed attempts never start the cooldown.
     */
    private static final int COOLDOWN_TICKS = 400;

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        if (DiscoveryManager.isDiscovered(stack)) {
            tooltip.add(Component.m_237113_("Sends your offhand item to the last chest you opened.").m_130940_(ChatFormatting.GRAY));
        }
    }

    @Override public void onHitEntity(Player attacker, LivingEntity target, ServerLevel level, LivingHurtEvent event) {}
    @Override public void onHitBlock(Player attacker, BlockPos pos, Direction face, ServerLevel level) {}

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        // Later steps cast level to ServerLevel, so they only run when f_46443_ is false.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(player.m_21120_(hand));

        if (RoomDefinitions.ROOM_10_DIMENSION.equals(level.m_46472_())) {
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        }
        // The cooldown is checked after the room 10 test, so inside that dimension the m_19098_
        // result is returned whatever the cooldown state.
        if (player.m_36335_().m_41519_(this)) return InteractionResultHolder.m_19100_(player.m_21120_(hand));

        ItemStack offhand = player.m_21206_();
        if (offhand.m_41619_()) {
            player.m_5661_(
                    Component.m_237113_("Nothing in offhand.").m_130940_(ChatFormatting.GRAY), true);
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }

        // The stored chest is looked up by the player's UUID. This class only reads and removes
        // these entries and never adds them.
        ChestRef ref = ServerEventHandler.LAST_OPENED_CHEST.get(player.m_20148_());
        if (ref == null) {
            player.m_5661_(
                    Component.m_237113_("No chest in memory.").m_130940_(ChatFormatting.GRAY), true);
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }

        // The stored dimension is resolved through the server, so the chest may sit in a different
        // dimension from the player. A null result means that dimension was not found.
        ServerLevel targetLevel = ((ServerLevel) level).m_7654_().m_129880_(ref.dimension());
        if (targetLevel == null) {
            player.m_5661_(
                    Component.m_237113_("Chest dimension unavailable.").m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }

        BlockEntity be = targetLevel.m_7702_(ref.pos());
        // If the block entity at the stored position is missing or is not a ChestBlockEntity, the
        // entry is removed. Later uses then report that no chest is in memory.
        if (!(be instanceof ChestBlockEntity chest)) {
            ServerEventHandler.LAST_OPENED_CHEST.remove(player.m_20148_());
            player.m_5661_(
                    Component.m_237113_("The chest is gone.").m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }

        // first empty slot
        int emptySlot = -1;
        for (int i = 0; i < chest.m_6643_(); i++) {
            if (chest.m_8020_(i).m_41619_()) { emptySlot = i; break; }
        }
        if (emptySlot == -1) {
            player.m_5661_(
                    Component.m_237113_("The chest is full.").m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }

        // The whole offhand stack goes into that one slot and is not merged into matching partial
        // stacks elsewhere in the chest.
        chest.m_6836_(emptySlot, offhand.m_41777_());
        // This replacement must come after the chest write above, so the stack has already been
        // handed over before this list entry is overwritten.
        player.m_150109_().f_35976_.set(0, ItemStack.f_41583_);
        // The chest reference is stored for the player only after the item has been placed.
        PENDING_DISCOVERY.put(player.m_20148_(), ref);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11852_, SoundSource.PLAYERS, 1f, 1f);
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        player.m_5661_(
                Component.m_237113_("Item sent to chest.").m_130940_(ChatFormatting.AQUA), true);
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }

    /**
     * Pairs a dimension key with a block position, so a chest in any dimension can be found again
     * through the server.
     */
    public record ChestRef(ResourceKey<Level> dimension, BlockPos pos) {}
}
