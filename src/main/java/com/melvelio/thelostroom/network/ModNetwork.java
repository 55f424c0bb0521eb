package com.melvelio.thelostroom.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Central registration for all client↔server packets.
 *
 * <h3>What does it do?</h3>
 * {@link SimpleChannel} is Forge's simplified networking system: instead
 * of building raw packets (like in vanilla Minecraft), each message is
 * described by three functions (encode, decode, handle) and registered with a
 * unique numeric ID.
 *
 * <h3>Rules for packet IDs:</h3>
 * IDs are assigned sequentially via {@code nextId++} — the order defines
 * the wire protocol: both the client and the server read the same ID to figure
 * out which packet is being received. Never
 * change the order of existing registrations without updating the packets accordingly.
 */
public final class ModNetwork {

    /**
     * Change this whenever a packet layout or the registration order changes. Both sides compare
     * with equals, so a mismatched client and server refuse the connection instead of misreading
     * packets. nextId is never reset, so register() must run exactly once. A new packet appended
     * at the end gets ID 9.
     */
    private static final String PROTOCOL = "1";

    /**
     * Main network channel for the mod.
     *
     * <p>The version lambdas define how to handle protocol version mismatches
     * between client and server:
     * <ul>
     *   <li>{@code clientAccepts}: the client accepts a given server version
     *       - {@code PROTOCOL.equals()} → accepts only the same protocol.</li>
     *   <li>{@code serverAccepts}: the server accepts a given client version
     *       - same logic.</li>
     * </ul>
     * If both sides have different protocols (e.g. an old client on a new server)
     * the connection is rejected — safer than silently corrupted packets.</p>
     *
     * <p>Resource Location {@code thelostroom:main} identifies the channel
     * across the entire Minecraft ecosystem — it must be unique to avoid
     * collisions with other mods.</p>
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("thelostroom", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    /** Incremental counter for numeric packet IDs (wire protocol). */
    private static int nextId = 0;

    /**
     * Registers all the packets in the channel.
     *
     * <p><b>IMPORTANT:</b> the call order defines the IDs on the wire.
     * Server and client share the same version of the code, so the order is consistent.
     * Never reorder without updating both sides.</p>
     *
     * <p>{@code registerMessage} requires five arguments:
     * <ol>
     *   <li>The numeric ID of the packet (auto-incremental).</li>
     *   <li>The class of the packet (needed internally by Forge for reflection).</li>
     *   <li>{@code encode}: {@code (packet, buf) -> void} — writes the payload.</li>
     *   <li>{@code decode}: {@code buf -> packet} — reads the payload.</li>
     *   <li>{@code handle}: {@code (packet, supplier) -> void} — executes the logic.</li>
     * </ol></p>
     *
     * <p>Method references (e.g. {@code KeyOnDoorSyncPacket::encode}) are used
     * because each packet class already declares separate static `encode`,
     * `decode`, and `handle` methods — no lambdas needed.</p>
     */
    public static void register() {
        // 0: server → client, synchronizes the "has key" state of a door
        CHANNEL.registerMessage(nextId++,
                KeyOnDoorSyncPacket.class,
                KeyOnDoorSyncPacket::encode,
                KeyOnDoorSyncPacket::decode,
                KeyOnDoorSyncPacket::handle);

        // 1: server → client, opens the room-selection screen (DoorSelectionScreen)
        CHANNEL.registerMessage(nextId++,
                OpenDoorSelectionPacket.class,
                OpenDoorSelectionPacket::encode,
                OpenDoorSelectionPacket::decode,
                OpenDoorSelectionPacket::handle);

        // 2: client → server, final room choice from the player
        CHANNEL.registerMessage(nextId++,
                DoorSelectionPacket.class,
                DoorSelectionPacket::encode,
                DoorSelectionPacket::decode,
                DoorSelectionPacket::handle);

        // 3: synchronizes the frozen entities
        CHANNEL.registerMessage(nextId++,
                SyncFrozenEntitiesPacket.class,
                SyncFrozenEntitiesPacket::encode,
                SyncFrozenEntitiesPacket::decode,
                SyncFrozenEntitiesPacket::handle);

        // 4: synchronizes the timestop state
        CHANNEL.registerMessage(nextId++,
                SyncTimestopStatusPacket.class,
                SyncTimestopStatusPacket::encode,
                SyncTimestopStatusPacket::decode,
                SyncTimestopStatusPacket::handle);

        // 5: server → client, opens the coin selection screen (Heads/Tails)
        CHANNEL.registerMessage(nextId++,
                CoinFlipOpenPacket.class,
                CoinFlipOpenPacket::encode,
                CoinFlipOpenPacket::decode,
                CoinFlipOpenPacket::handle);

        // 6: client → server, the player's choice (Heads=true / Tails=false)
        CHANNEL.registerMessage(nextId++,
                CoinFlipChoicePacket.class,
                CoinFlipChoicePacket::encode,
                CoinFlipChoicePacket::decode,
                CoinFlipChoicePacket::handle);

        // 7: server → client, opens the book screen.
        CHANNEL.registerMessage(nextId++,
                OpenBookPacket.class,
                OpenBookPacket::encode,
                OpenBookPacket::decode,
                OpenBookPacket::handle);

        // 8: server → client, notifies the client that they discovered a new block.
        CHANNEL.registerMessage(nextId++,
                DiscoveryPacket.class,
                DiscoveryPacket::encode,
                DiscoveryPacket::decode,
                DiscoveryPacket::handle);
    }

    /**
     * Private constructor: this class is only a container for static methods.
     * Prevents instantiation to avoid mistakes.
     */
    private ModNetwork() {}
}
