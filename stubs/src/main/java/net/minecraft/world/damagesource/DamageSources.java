// Stand-in for Minecraft's DamageSources: makes the damage sources of a level by kind.
package net.minecraft.world.damagesource;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * These types are fixed and shared by every level, while Minecraft reads them from each
     * level's registry.
     */
    private static final DamageType IN_FIRE = fire("inFire");
    private static final DamageType ON_FIRE = fire("onFire");
    private static final DamageType LAVA = fire("lava");
    private static final DamageType FALL = plain("fall");
    private static final DamageType OUT_OF_WORLD = new DamageType("outOfWorld", Set.of(), true);
    private static final DamageType GENERIC = plain("generic");
    private static final DamageType GENERIC_KILL = new DamageType("genericKill", Set.of(), true);
    private static final DamageType STARVE = plain("starve");
    private static final DamageType PLAYER_ATTACK = plain("player");
    private static final DamageType MOB_ATTACK = plain("mob");
    private static final DamageType THROWN = plain("thrown");
    private static final DamageType ARROW = plain("arrow");
    private static final DamageType EXPLOSION = plain("explosion");

    /**
     * Types made here carry no tags, whereas Minecraft's tag data puts fall in IS_FALL, for
     * instance.
     */
    private static DamageType plain(String msgId) {
        return new DamageType(msgId, Set.of(), false);
    }

    private static DamageType fire(String msgId) {
        return new DamageType(msgId, Set.of(DamageTypeTags.f_268745_), false);
    }

    public DamageSource inFire() {
        return new DamageSource(IN_FIRE);
    }

    public DamageSource onFire() {
        return new DamageSource(ON_FIRE);
    }

    public DamageSource lava() {
        return new DamageSource(LAVA);
    }

    public DamageSource fall() {
        return new DamageSource(FALL);
    }

    public DamageSource fellOutOfWorld() {
        return new DamageSource(OUT_OF_WORLD);
    }

    public DamageSource generic() {
        return new DamageSource(GENERIC);
    }

    public DamageSource genericKill() {
        return new DamageSource(GENERIC_KILL);
    }

    public DamageSource starve() {
        return new DamageSource(STARVE);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(PLAYER_ATTACK, player, player);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(MOB_ATTACK, mob, mob);
    }

    public DamageSource thrown(Entity projectile, @Nullable Entity thrower) {
        return new DamageSource(THROWN, projectile, thrower);
    }

    public DamageSource arrow(Entity arrow, @Nullable Entity shooter) {
        return new DamageSource(ARROW, arrow, shooter);
    }

    /**
     * Always EXPLOSION here; Minecraft picks the player-explosion type when both entities are
     * given.
     */
    public DamageSource explosion(@Nullable Entity source, @Nullable Entity causing) {
        return new DamageSource(EXPLOSION, source, causing);
    }
}
