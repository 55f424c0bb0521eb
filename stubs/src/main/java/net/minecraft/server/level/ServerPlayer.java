// Stand-in for Minecraft's ServerPlayer: the server's player, with its connection, teleports within and
// between levels, and the messages it is sent (kept, and handed to a listener, so that runs and tests
// can read them).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    /** A message as the client shows it: in chat, or on the action bar. */
    public record Received(Component message, boolean actionBar) {}

    /** server */
    public final MinecraftServer f_8924_;
    /** connection */
    public ServerGamePacketListenerImpl f_8906_;
    /** Host part: every message this player was sent, in order. */
    public final List<Received> received = new ArrayList<>();
    /** Host part: the respawn point a bed or anchor set, and its level (null: the world spawn). */
    public BlockPos respawnPosition;
    public ResourceKey<Level> respawnDimension;
    /** Host part: told of each message as it is sent. */
    public Consumer<Received> messageListener;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        this.uuid = profile.getId();
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** displayClientMessage */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        Received r = new Received(message, actionBar);
        received.add(r);
        if (messageListener != null) messageListener.accept(r);
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    /**
     * teleportTo(level, x, y, z, yRot, xRot): moves the player there, leaving its level for the
     * other one when they differ; its client drops the motion it had.
     */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        changeLevel(level);
        m_7678_(x, y, z, yRot, xRot);
        m_20256_(Vec3.f_82478_);
        f_20885_ = yRot;
        f_19789_ = 0.0f;
    }

    /** teleportTo(level, x, y, z, relative, yRot, xRot): as above, the flagged parts relative. */
    public boolean m_264318_(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative,
                             float yRot, float xRot) {
        if (relative.contains(RelativeMovement.X)) x += m_20185_();
        if (relative.contains(RelativeMovement.Y)) y += m_20186_();
        if (relative.contains(RelativeMovement.Z)) z += m_20189_();
        if (relative.contains(RelativeMovement.Y_ROT)) yRot += m_146908_();
        if (relative.contains(RelativeMovement.X_ROT)) xRot += m_146909_();
        m_8999_(level, x, y, z, yRot, xRot);
        return true;
    }

    /** Leaves the current level's entities and joins the other's. */
    private void changeLevel(ServerLevel level) {
        ServerLevel old = m_284548_();
        if (old == level) return;
        if (old != null) old.removeEntity(this);
        setLevel(level);
        level.m_7967_(this);
    }
}
