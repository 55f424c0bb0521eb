// Stand-in for Forge's SimpleChannel: messages registered by index with an encoder, a decoder and a handler.
// Each message sent is encoded into a FriendlyByteBuf (index byte first), decoded again on the receiving
// side and handed to its handler. Server-bound messages run at once with the client's server player as
// sender; client-bound ones go to a host sink (the single-player client); before it is set they are dropped.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record MessageType<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                  Function<FriendlyByteBuf, M> decoder,
                                  BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    /** Host part: an encoded message on its way to a player's client. */
    public record ClientBound(ServerPlayer player, SimpleChannel channel, byte[] bytes) {
        /** Decodes a fresh copy of the message. */
        public Object message() {
            return channel.decode(bytes);
        }

        /** Decodes the message and runs its handler on the client side (no sender). */
        public void deliver() {
            channel.handle(bytes, null);
        }
    }

    @Nullable
    private static Consumer<ClientBound> clientSink;
    @Nullable
    private static Supplier<ServerPlayer> clientConnection;

    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Integer, MessageType<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, MessageType<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        MessageType<M> type = new MessageType<>(index, messageType, encoder, decoder, messageConsumer);
        byIndex.put(index, type);
        byClass.put(messageType, type);
    }

    /** Host part: how many message types are registered. */
    public int messageCount() {
        return byIndex.size();
    }

    /** Sends to the target's players (client-bound). */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            ClientBound packet = new ClientBound(player, this, encode(message));
            if (!accepted()) continue;
            if (clientSink != null) clientSink.accept(packet);
        }
    }

    /** Sends from the client to the server; the handler runs at once with the client's server player as sender. */
    public <M> void sendToServer(M message) {
        if (clientConnection == null) throw new IllegalStateException("No client connected to a server");
        byte[] bytes = encode(message);
        if (!accepted()) return;
        handle(bytes, clientConnection.get());
    }

    /** Both sides run this same code, so the connection stands when both accept this channel's version. */
    private boolean accepted() {
        return clientAccepted.test(version) && serverAccepted.test(version);
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message) {
        MessageType<M> type = (MessageType<M>) byClass.get(message.getClass());
        if (type == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(type.index());
        type.encoder().accept(message, buf);
        return buf.toByteArray();
    }

    private Object decode(byte[] bytes) {
        FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
        return typeAt(buf).decoder().apply(buf);
    }

    private MessageType<?> typeAt(FriendlyByteBuf buf) {
        int index = buf.readByte() & 0xFF;
        MessageType<?> type = byIndex.get(index);
        if (type == null) throw new IllegalStateException("Received invalid discriminator byte " + index + " on channel " + name);
        return type;
    }

    private void handle(byte[] bytes, @Nullable ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
        dispatch(typeAt(buf), buf, new NetworkEvent.Context(sender));
    }

    private static <M> void dispatch(MessageType<M> type, FriendlyByteBuf buf, NetworkEvent.Context context) {
        M message = type.decoder().apply(buf);
        type.handler().accept(message, () -> context);
    }

    /** Host part: where client-bound messages go from now on. */
    public static void setClientSink(@Nullable Consumer<ClientBound> sink) {
        clientSink = sink;
    }

    /** Host part: the server player of the client that sends server-bound messages (null: none connected). */
    public static void setClientConnection(@Nullable Supplier<ServerPlayer> serverPlayer) {
        clientConnection = serverPlayer;
    }
}
