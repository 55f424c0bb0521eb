package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.TheLostRoomMod;
import com.melvelio.thelostroom.config.ThelostRoomConfig;
import com.melvelio.thelostroom.data.DoorLinkData;
import com.melvelio.thelostroom.data.RoomStateData;
import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.init.ModSounds;
import com.melvelio.thelostroom.network.NetworkHelper;
import com.melvelio.thelostroom.portal.bridge.PortalBridgeManager;
import com.melvelio.thelostroom.room.MirrorDoorManager;
import com.melvelio.thelostroom.room.RoomDefinitions;
import com.melvelio.thelostroom.util.DoorOrientationHelper;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The Key to Room 10.
 * <p>
 * Right-click a closed door to open a portal to Room 10 through it.
 * Sneak + right-click a door to place the key on it.
 * Sneak + right-click the same door again to retrieve the key.
 * <p>
 * When KEY_REQUIRES_FRAMED_DOOR is enabled, the door must be framed by solid blocks.
 */
public class Room10KeyItem extends Item {

    public Room10KeyItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        if (DiscoveryManager.isDiscovered(stack)) {
            tooltip.add(Component.m_237113_("Opens a gateway to Room 10.")
                    .m_130940_(ChatFormatting.GRAY));
        }
    }

    // ---- Door interaction interception ----

    @SubscribeEvent
    public static void onRightClickDoorWithKey(PlayerInteractEvent.RightClickBlock event) {
        // Runs for every block right-click, once per hand and on both logical sides. Only the
        // server pass below changes any state.
        Player player = event.getEntity();
        Level level = event.getLevel();
        BlockPos clickedPos = event.getPos();
        BlockState state = level.m_8055_(clickedPos);

        // Clicks on anything but a door pass through untouched.
        if (!(state.m_60734_() instanceof DoorBlock)) {
            return;
        }

        // Check if player is holding Room 10 key in either hand
        boolean mainHasKey = player.m_21205_().m_41720_() instanceof Room10KeyItem;
        boolean offHasKey = player.m_21206_().m_41720_() instanceof Room10KeyItem;

        // From here on the vanilla door toggle is denied on client and server alike, even when a
        // later check refuses. The key therefore never opens or closes the door itself. Without a
        // key, only a sneaking server-side click on a door that holds the key goes on, to take it
        // back.
        if (!mainHasKey && !offHasKey && !(player.m_6144_() && level instanceof ServerLevel sl
                && DoorLinkData.get(sl.m_7654_().m_129783_()).hasKeyOnDoor(
                        DoorOrientationHelper.getLowerDoorPos(clickedPos, state)))) return;

        // We have the key — cancel vanilla door interaction
        event.setCanceled(true);
        event.setUseBlock(Event.Result.DENY);
        event.setUseItem(Event.Result.DENY);

        // Ignore the off-hand event when the main hand holds the key, to prevent double-processing
        if (event.getHand() == InteractionHand.OFF_HAND && mainHasKey) {
            return;
        }

        // --- Server-side processing ---
        if (!(level instanceof ServerLevel serverLevel)) return;

        // Door must be in Overworld
        if (!serverLevel.m_46472_().equals(Level.f_46428_)) {
            player.m_5661_(
                    Component.m_237113_("The key only binds doors in the Overworld.")
                            .m_130940_(ChatFormatting.RED), true);
            return;
        }

        // Resolve to lower half for consistent tracking
        BlockPos lowerPos = state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER
                ? clickedPos : clickedPos.m_7495_();
        // Key state, the frame check and the portal are all keyed by the lower half, so clicking
        // either half acts on the same door.
        BlockState lowerState = serverLevel.m_8055_(lowerPos);

        // Door must be closed
        if (lowerState.m_61138_(DoorBlock.f_52727_)
                && lowerState.m_61143_(DoorBlock.f_52727_)) {
            player.m_5661_(
                    Component.m_237113_("Close the door first.")
                            .m_130940_(ChatFormatting.RED), true);
            return;
        }

        // Door must be framed
        if (ThelostRoomConfig.KEY_REQUIRES_FRAMED_DOOR.get()
                && !isDoorFramed(serverLevel, lowerPos, lowerState)) {
            player.m_5661_(
                    Component.m_237113_(
                            "This door must be set in a wall to be used with the key.")
                            .m_130940_(ChatFormatting.RED), true);
            return;
        }

        DoorLinkData links = DoorLinkData.get(serverLevel.m_7654_().m_129783_());
        boolean isSneaking = player.m_6144_();

        // Both paths refuse a second door while a different door holds the active portal. Acting
        // again on the active door itself is allowed.
        if (isSneaking) {
            // ---- Shift + Right-click: Key binding/retrieval ----
            handleShiftRightClick(serverLevel, player, lowerPos, links, mainHasKey);
        } else {
            // ---- Right-click: bind Room 10 to the door ----
            handleRightClick(serverLevel, player, lowerPos, links);
        }
    }

    // ---- Shift + Right-click: key bind/retrieve ----

    private static void handleShiftRightClick(ServerLevel level, Player player,
                                              BlockPos lowerPos, DoorLinkData links, boolean mainHand) {

        if (links.hasKeyOnDoor(lowerPos)) {
            // ---- Remove key from door ----
            links.removeKeyFromDoor(lowerPos);
            NetworkHelper.syncKeyOnDoor(level, lowerPos, false);
            ItemStack key = new ItemStack(ModItems.ROOM10_KEY.get());
            if (!player.m_150109_().m_36054_(key)) player.m_36176_(key, false);

            // If this was the active portal door, close the portal unless the mirror door is open
            if (links.isActivePortalDoor(lowerPos)) {
                ServerLevel roomLevel = level.m_7654_().m_129880_(
                        RoomDefinitions.ROOM_10_DIMENSION);
                BlockPos mirrorPos = links.getMirrorDoorPos();

                boolean mirrorOpen = false;
                if (roomLevel != null && mirrorPos != null) {
                    BlockState mirrorState = roomLevel.m_8055_(mirrorPos);
                    // A block at the mirror position that is no longer a door counts as closed.
                    mirrorOpen = mirrorState.m_60734_() instanceof DoorBlock
                            && mirrorState.m_61143_(DoorBlock.f_52727_);
                }

                if (!mirrorOpen) {
                    closePortal(level, lowerPos, links);
                }
            }

            playKeySound(level, lowerPos);
            player.m_5661_(
                    Component.m_237113_("Key retrieved from door.")
                            .m_130940_(ChatFormatting.GOLD), true);

            TheLostRoomMod.LOGGER.info("Key retrieved from door {} by {}",
                    lowerPos, player.m_36316_().getName());

        } else {
            // ---- Place key on door ----

            // Check if another door is actively bound to Room 10
            if (links.hasActivePortal() && !links.isActivePortalDoor(lowerPos)) {
                player.m_5661_(
                        Component.m_237113_(
                                "Another door is already active. Close it first.")
                                .m_130940_(ChatFormatting.RED), true);
                return;
            }

            // Consume the key from player's hand
            if (mainHand) {
                player.m_21205_().m_41774_(1);
            } else {
                player.m_21206_().m_41774_(1);
            }

            // Store key state on the door
            links.placeKeyOnDoor(lowerPos);
            NetworkHelper.syncKeyOnDoor(level, lowerPos, true);

            // Link to room10 side
            links.linkDoor(lowerPos, RoomDefinitions.ROOM_10_ID);

            // Open Room 10 portal
            openPortal(level, lowerPos, links, player.m_20182_());

            // Discovery trigger
            DiscoveryManager.findAndDiscover(player, ModItems.ROOM10_KEY.get());

            playKeySound(level, lowerPos);
            player.m_5661_(
                    Component.m_237113_("Key placed on door. Room 10 bound.")
                            .m_130940_(ChatFormatting.GOLD), true);

            TheLostRoomMod.LOGGER.info("Key placed on door {} by {}",
                    lowerPos, player.m_36316_().getName());
        }
    }

    // ---- Right-click: bind Room 10 ----

    private static void handleRightClick(ServerLevel level, Player player,
                                         BlockPos lowerPos, DoorLinkData links) {

        // Check if another door is already active
        if (links.hasActivePortal() && !links.isActivePortalDoor(lowerPos)) {
            player.m_5661_(
                    Component.m_237113_(
                            "Another door is already active. Close it first.")
                            .m_130940_(ChatFormatting.RED), true);
            return;
        }

        // Link this door as the active Room 10 door
        links.linkDoor(lowerPos, RoomDefinitions.ROOM_10_ID);
        openPortal(level, lowerPos, links, player.m_20182_());

        // Discovery trigger
        DiscoveryManager.findAndDiscover(player, ModItems.ROOM10_KEY.get());

        playKeySound(level, lowerPos);
        player.m_5661_(
                Component.m_237113_("Room 10 bound to this door.")
                        .m_130940_(ChatFormatting.GOLD), true);

        TheLostRoomMod.LOGGER.info("Room 10 key used on door {} by {}",
                lowerPos, player.m_36316_().getName());
    }

    // ---- Helpers ----

    private static void openPortal(ServerLevel overworld, BlockPos lowerPos,
                                   DoorLinkData links, Vec3 playerPos) {
        // The active door, the exit target and the side are recorded, and the mirror door placed,
        // only when the bridge reports success.
        boolean opened = PortalBridgeManager.get()
                .openRoom10DoorPortal(overworld, lowerPos, playerPos);

        if (opened) {
            links.setActivePortalDoor(lowerPos);

            // Exit target = the overworld door itself
            links.setExitTargetDoor(lowerPos);

            // Determine which side of the door the player is on
            BlockState doorState = overworld.m_8055_(lowerPos);
            // Without a facing property, the front-side flag keeps whatever value it held before.
            if (doorState.m_61138_(DoorBlock.f_52726_)) {
                Direction doorFacing = doorState.m_61143_(DoorBlock.f_52726_);
                Vec3 doorCenter = Vec3.m_82512_(lowerPos);
                Vec3 toPlayer = playerPos.m_82546_(doorCenter);
                Vec3 facingVec = Vec3.m_82528_(doorFacing.m_122436_());
                // The sign of the dot product of the door-to-player offset with the facing vector
                // picks the side. For example, facing vector (0,0,-1) with offset (1,0,-2) gives
                // 2, so the front side.
                links.setPortalOnFrontSide(toPlayer.m_82526_(facingVec) > 0);
            }

            // Place mirror door in Room 10
            MirrorDoorManager.placeMirrorDoor(overworld, lowerPos);
        }
    }

    /**
     * This runs in order: bridge entry, active flag, mirror door, room state. The room state is
     * notified even when Room 10 is not loaded and the mirror door is left in place.
     */
    private static void closePortal(ServerLevel overworld, BlockPos lowerPos,
                                    DoorLinkData links) {

        // Remove portal tracker entry
        PortalBridgeManager.get().removeDoorPortal(overworld, lowerPos);

        // Clear active portal
        links.clearActivePortalDoor();

        // Remove mirror door from Room 10
        ServerLevel roomLevel = overworld.m_7654_().m_129880_(
                RoomDefinitions.ROOM_10_DIMENSION);
        if (roomLevel != null) {
            MirrorDoorManager.removeMirrorDoor(roomLevel, links);
        }

        // Notify room state that this linked door closed
        RoomStateData.get(overworld).onLinkedDoorClosed(overworld);
    }

    /**
     * Check if a door is "framed" — i.e., solid blocks are on both sides of the door
     * perpendicular to its facing direction.
     */
    private static boolean isDoorFramed(ServerLevel level, BlockPos lowerPos,
                                        BlockState lowerState) {
        // A door without a facing property is never treated as framed.
        if (!lowerState.m_61138_(DoorBlock.f_52726_)) {
            return false;
        }

        Direction facing = lowerState.m_61143_(DoorBlock.f_52726_);
        Direction perpLeft = facing.m_122427_();
        Direction perpRight = facing.m_122428_();

        // Only the two blocks beside the lower half are tested. The blocks beside the upper half
        // are never checked.
        BlockState left = level.m_8055_(lowerPos.m_121945_(perpLeft));
        BlockState right = level.m_8055_(lowerPos.m_121945_(perpRight));

        return left.m_60804_(level, lowerPos.m_121945_(perpLeft))
                && right.m_60804_(level, lowerPos.m_121945_(perpRight));
    }

    private static void playKeySound(ServerLevel level, BlockPos pos) {
        // Plays nothing when the sound is absent.
        ModSounds.KEY_UNLOCK.ifPresent(sound ->
                level.m_5594_(null, pos, sound, SoundSource.BLOCKS, 2.0f, 1.0f));
    }
}
