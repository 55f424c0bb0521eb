package com.melvelio.thelostroom.combination;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Defines what two items do together while both are in the player's inventory.
 *
 * <p>Each hook fires only when both items from the registered pair are present.
 * The boolean hooks return {@code true} when the effect handled the event;
 * return {@code false} (the default) to let other handling proceed.
 */
public interface CombinationEffect {

    /**
     * Called every passive tick while both items are present.
     */
    default void onPassiveTick(ServerPlayer player, ServerLevel level) {}

    /**
     * Called on a right-click with a held item.
     *
     * @return {@code true} if the event was handled.
     */
    default boolean onRightClickItem(Player player, ServerLevel level) { return false; }

    /**
     * Called on a right-click on a block face.
     *
     * @return {@code true} if the event was handled.
     */
    default boolean onUseOnBlock(Player player, BlockPos pos, Direction face, ServerLevel level) {
        // Returning false lets the registry offer the same block use to later registered pairs.
        return false;
    }

    /**
     * Called on a right-click on a living entity.
     *
     * @return {@code true} if the event was handled.
     */
    default boolean onUseOnEntity(Player player, LivingEntity target, ServerLevel level) {
        // Returning false passes the interaction on to later registered pairs involving the held
        // item.
        return false;
    }

    /**
     * Called when the player hits a living entity.
     * {@code event} may be modified directly.
     * Return {@code true} to stop further combination checks for this event.
     */
    default boolean onHitEntity(Player attacker, LivingEntity target, ServerLevel level, LivingHurtEvent event) {
        // Edits to the event stay in effect even when this returns false. Later matching pairs
        // then receive the already modified event.
        return false;
    }
}
