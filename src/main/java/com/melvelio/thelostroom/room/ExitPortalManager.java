/*
 * Turns a player's door choice in Room 10 into an exit. handleSelection checks that the player is
 * in Room 10 and that no portal is pending, then resolves a target overworld door through
 * resolveTarget. It retypes the Room 10 mirror door to match that door, asks the active portal
 * bridge to open a portal at it, and on success records the door in DoorLinkData. Targets come
 * from the player's door history, a random registry entry, or a coordinate search that falls back
 * to scanning blocks. Every source rejects entries whose position no longer holds a door.
 */
package com.melvelio.thelostroom.room;

import com.melvelio.thelostroom.TheLostRoomMod;
import com.melvelio.thelostroom.config.ThelostRoomConfig;
import com.melvelio.thelostroom.data.DoorEntry;
import com.melvelio.thelostroom.data.DoorLinkData;
import com.melvelio.thelostroom.data.DoorRegistry;
import com.melvelio.thelostroom.data.PlayerDoorHistory;
import com.melvelio.thelostroom.network.DoorSelectionPacket;
import com.melvelio.thelostroom.portal.bridge.PortalBridgeManager;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Handles a player's door selection.
 *
 * <p>Flow:
 * <ol>
 *   <li>Client sends {@link DoorSelectionPacket} with the chosen door type.</li>
 *   <li>{@link #handleSelection} resolves the target {@link DoorEntry}.</li>
 *   <li>The mirror door in Room 10 is swapped to match the target door type.</li>
 *   <li>A portal is opened at the target overworld door through {@link PortalBridgeManager}.</li>
 * </ol>
 */
public final class ExitPortalManager {

    private ExitPortalManager() {}

    public static void handleSelection(ServerPlayer player, DoorSelectionPacket pkt) {
        ServerLevel roomLevel = (ServerLevel) player.m_9236_();

        // Selections sent from any other dimension are ignored without a message.
        if (!roomLevel.m_46472_().equals(RoomDefinitions.ROOM_10_DIMENSION)) return;

        ServerLevel overworld = player.m_20194_().m_129880_(Level.f_46428_);
        if (overworld == null) return;

        DoorLinkData links = DoorLinkData.get(overworld);
        // Only one portal may be pending at a time; a new selection is refused while
        // hasActivePortal reports true.
        if (links.hasActivePortal()) {
            player.m_5661_(
                    Component.m_237113_("A portal is already being established — please wait.")
                            .m_130940_(ChatFormatting.RED), true);
            return;
        }

        Optional<DoorEntry> target = resolveTarget(pkt, player, overworld);
        if (target.isEmpty()) {
            player.m_5661_(
                    Component.m_237113_("No door found at these coordinates.")
                            .m_130940_(ChatFormatting.RED), true);
            return;
        }

        DoorEntry door = target.get();

        // The mirror door is retyped before the portal is attempted, and the swap is not reverted
        // if opening fails.
        BlockPos mirrorPos = links.getMirrorDoorPos();
        if (mirrorPos != null) {
            MirrorDoorManager.swapMirrorDoorType(roomLevel, mirrorPos, door);
        }

        // The bridge receives a point two blocks out along the door's facing, e.g. a door facing
        // east gets 2.0 added to x and 0 to z.
        Vec3 virtualPlayerPos = Vec3.m_82539_(door.pos())
                .m_82520_(door.facing().m_122429_() * 2.0, 0.0, door.facing().m_122431_() * 2.0);

        boolean opened = PortalBridgeManager.get().openRoom10DoorPortal(overworld, door.pos(), virtualPlayerPos);

        if (opened) {
            // The three link fields are written only on success, so a failed open records nothing
            // in DoorLinkData.
            links.setActivePortalDoor(door.pos());
            links.setExitTargetDoor(door.pos());
            links.setExitConnection(true);
            TheLostRoomMod.LOGGER.info("[ExitPortalManager] Exit portal created at {} for {}", door.pos(), player.m_36316_().getName());
        } else {
            player.m_5661_(
                    Component.m_237113_("Failed to open portal — try another door.")
                            .m_130940_(ChatFormatting.RED), true);
        }
    }

    private static Optional<DoorEntry> resolveTarget(
            DoorSelectionPacket pkt, ServerPlayer player, ServerLevel overworld) {

        return switch (pkt.type()) {
            case TOP_DOOR -> {
                List<DoorEntry> top = PlayerDoorHistory.get(overworld).getTopDoors(player.m_20148_());
                // An index outside the player's top-door list, whether negative or past the end,
                // yields no target instead of throwing.
                if (pkt.doorIndex() < 0 || pkt.doorIndex() >= top.size()) yield Optional.empty();
                DoorEntry door = top.get(pkt.doorIndex());
                yield doorStillExists(overworld, door) ? Optional.of(door) : Optional.empty();
            }

            case RANDOM -> pickRandomFromRegistry(overworld);

            case COORDS -> {
                // The registry lookup comes first; the block scan only runs when it finds nothing,
                // or a door that is no longer there.
                int radius = ThelostRoomConfig.DOOR_SEARCH_RADIUS.get();
                Optional<DoorEntry> fromRegistry = DoorRegistry.get(overworld)
                        .findNear(pkt.x(), pkt.y(), pkt.z(), radius)
                        .filter(door -> doorStillExists(overworld, door));
                yield fromRegistry.isPresent()
                        ? fromRegistry
                        : scanWorldForDoor(overworld, pkt.x(), pkt.y(), pkt.z(), radius);
            }
        };
    }

    /**
     * Only checks that some door block is at the stored position; a different door type there
     * still counts.
     */
    private static boolean doorStillExists(ServerLevel overworld, DoorEntry door) {
        return overworld.m_8055_(door.pos()).m_60734_() instanceof DoorBlock;
    }

    private static Optional<DoorEntry> pickRandomFromRegistry(ServerLevel overworld) {
        DoorRegistry registry = DoorRegistry.get(overworld);
        // Up to five random picks are tried, skipping entries whose door is gone. An empty
        // registry returns at once, and five stale picks in a row give no target.
        for (int attempt = 0; attempt < 5; attempt++) {
            Optional<DoorEntry> pick = registry.getRandomDoor(overworld.f_46441_);
            if (pick.isEmpty()) return pick;
            if (doorStillExists(overworld, pick.get())) return pick;
        }
        return Optional.empty();
    }

    /**
     * Examines every position in a cube of side 2*radius+1 around the coordinates, e.g. radius 8
     * reads 17*17*17 = 4913 positions. A negative radius examines none and returns empty.
     */
    private static Optional<DoorEntry> scanWorldForDoor(ServerLevel level, int cx, int cy, int cz, int radius) {
        DoorEntry best = null;
        double bestDist = Double.MAX_VALUE;

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos pos = new BlockPos(cx + dx, cy + dy, cz + dz);
                    if (!level.m_46749_(pos)) continue;
                    BlockState state = level.m_8055_(pos);

                    // Only lower halves count, so each two-block door is found once and its entry
                    // points at the bottom block.
                    if (!(state.m_60734_() instanceof DoorBlock) ||
                            !state.m_61138_(DoorBlock.f_52730_) ||
                            state.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER) continue;

                    ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
                    if (blockId == null) continue;

                    // Facing and hinge fall back to south and left if the block lacks those
                    // properties.
                    Direction facing = state.m_61138_(DoorBlock.f_52726_)
                            ? state.m_61143_(DoorBlock.f_52726_) : Direction.SOUTH;
                    DoorHingeSide hinge = state.m_61138_(DoorBlock.f_52728_)
                            ? state.m_61143_(DoorBlock.f_52728_) : DoorHingeSide.LEFT;

                    // Squared distance is enough to rank candidates. The strict comparison keeps
                    // the first door found on a tie, which is the one with the lowest dx, then dy,
                    // then dz.
                    double dist = dx * dx + dy * dy + dz * dz;
                    if (dist < bestDist) {
                        bestDist = dist;
                        best = new DoorEntry(pos, blockId, facing, hinge);
                    }
                }
            }
        }

        return Optional.ofNullable(best);
    }
}
