package com.melvelio.thelostroom.object;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Contrat d'un objet Lost Room.
 */
public interface LostRoomObject {

    /** Position canonique de l'objet */
    CanonicalSpawn getCanonicalSpawn();

    /** Appelé quand le joueur attaque une entité avec cet objet */
    void onHitEntity(Player player, LivingEntity target, ServerLevel level, LivingHurtEvent event);

    /** Appelé quand le joueur attaque un bloc avec cet objet */
    void onHitBlock(Player player, BlockPos pos, Direction face, ServerLevel level);

    /** Appelé quand le joueur utilise l'objet sur un bloc */
    default boolean onUseOnBlock(Player player, BlockPos pos, Direction face, ServerLevel level) {
        // Default does nothing and returns false.
        return false;
    }

    /** Appelé quand le joueur utilise l'objet sur une entité */
    default boolean onUseOnEntity(Player player, LivingEntity target, ServerLevel level) {
        // Default does nothing and returns false.
        return false;
    }

    /** Replace l'objet à sa position canonique */
    default boolean placeAtCanonical(ServerLevel level) {
        // Default does not move the object and returns false.
        return false;
    }

    /**
     * Objet passif : reçoit onPassiveTick.
     */
    default boolean isPassive() {
        // Objects are not passive unless they override this.
        return false;
    }

    /**
     * Effet passif appliqué au joueur.
     */
    default void onPassiveTick(Player player, ServerLevel level) {}
}
