// Stand-in for Minecraft's CommandSourceStack: who runs a command (entity, level, position, server) and with
// which permission level; success and failure messages go to the player as chat.
package net.minecraft.commands;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;
import org.slf4j.Logger;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    @Nullable
    private final Entity entity;
    private final int permissionLevel;

    /** Host part: a source; entity null for the server console. */
    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, @Nullable Entity entity,
            int permissionLevel) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    /** Host part: a player's source, at the player's position and level. */
    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this(player.f_8924_, player.m_284548_(), player.m_20182_(), player, permissionLevel);
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** sendSuccess(supplier, broadcastToOps): the message is sent to the source */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        deliver(message.get());
    }

    /** sendFailure: the message is sent to the source in red */
    public void m_81352_(Component message) {
        deliver(Component.m_237119_().append(message).m_130940_(ChatFormatting.RED));
    }

    private void deliver(Component message) {
        if (entity instanceof ServerPlayer player) player.m_213846_(message);
        else LOGGER.info(message.getString());
    }
}
