// Stand-in for Minecraft's ClientLevel: the client's view of one server level. Blocks are read
// from the server level; its entities are client copies of the server's (kept in step each tick)
// plus the local player, each ticked through tickNonPassenger.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerLevel source;
    /** The entities that are copies of server entities (by UUID). */
    private final Set<UUID> copies = new HashSet<>();

    public ClientLevel(ServerLevel source) {
        super(source.m_46472_(), true, BaseLayer.VOID);
        this.source = source;
    }

    /** Host part: the server level this client level shows. */
    public ServerLevel source() {
        return source;
    }

    /** getGameTime: the time of the server level shown */
    @Override
    public long m_46467_() {
        return source.m_46467_();
    }

    /** getBlockState: as the server level has it */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        return source.m_8055_(pos);
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return source.m_7702_(pos);
    }

    /** entitiesForRendering */
    public Iterable<Entity> m_104735_() {
        return entities();
    }

    /** players */
    public List<Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities()) {
            if (e instanceof Player p) players.add(p);
        }
        return players;
    }

    /** playLocalSound: the client's sound manager plays it */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch, boolean distanceDelay) {
        Minecraft.m_91087_().m_91106_().play(sound.m_11660_());
    }

    /** Host part (vanilla tickEntities): brings the copies in step, then ticks every entity. */
    public void tick() {
        syncCopies();
        for (Entity entity : entities()) {
            if (!entity.m_213877_()) m_104639_(entity);
        }
    }

    /**
     * tickNonPassenger: remembers the old position and rotation, then an entity with a server twin
     * takes the twin's movement (as the server's updates would bring it), any other one ticks.
     */
    public void m_104639_(Entity entity) {
        entity.f_19854_ = entity.f_19790_ = entity.m_20185_();
        entity.f_19855_ = entity.f_19791_ = entity.m_20186_();
        entity.f_19856_ = entity.f_19792_ = entity.m_20189_();
        entity.f_19859_ = entity.m_146908_();
        entity.f_19860_ = entity.m_146909_();
        entity.f_19867_ = entity.f_19787_;
        if (entity instanceof LivingEntity living) {
            living.f_20884_ = living.f_20883_;
            living.f_20886_ = living.f_20885_;
        }
        Entity twin = source.m_8791_(entity.m_20148_());
        if (twin == null || twin == entity) {
            entity.tick();
            return;
        }
        entity.m_6034_(twin.m_20185_(), twin.m_20186_(), twin.m_20189_());
        entity.m_146922_(twin.m_146908_());
        entity.m_146926_(twin.m_146909_());
        entity.m_20256_(twin.m_20184_());
        entity.f_19787_ = twin.f_19787_;
        if (entity instanceof LivingEntity living && twin instanceof LivingEntity twinLiving) {
            living.f_20883_ = twinLiving.f_20883_;
            living.f_20885_ = twinLiving.f_20885_;
        }
    }

    /** Server entities get a client copy (same UUID, type and place); copies of gone ones go. */
    private void syncCopies() {
        for (Entity twin : source.entities()) {
            if (twin instanceof Player || twin.m_213877_() || m_8791_(twin.m_20148_()) != null) continue;
            Entity copy = twin.m_6095_().m_20615_(this);
            if (copy == null) continue;
            copy.m_20084_(twin.m_20148_());
            copy.m_7678_(twin.m_20185_(), twin.m_20186_(), twin.m_20189_(), twin.m_146908_(), twin.m_146909_());
            copy.m_20256_(twin.m_20184_());
            if (m_7967_(copy)) copies.add(copy.m_20148_());
        }
        for (Entity e : entities()) {
            if (!copies.contains(e.m_20148_())) continue;
            Entity twin = source.m_8791_(e.m_20148_());
            if (twin == null || twin.m_213877_()) {
                removeEntity(e);
                copies.remove(e.m_20148_());
            }
        }
    }
}
