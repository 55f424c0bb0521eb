/*
 * Defines an item whose main-hand action runs on the server, outside room 10 and off cooldown. It
 * plays a sound, then collects every Monster in a box built around the player's position. With two
 * or more monsters it shuffles them into a random ring where each is given the next as its target,
 * then starts a 40-tick cooldown and marks the stack discovered. With fewer, it still returns
 * m_19090_ but sets no cooldown and records no discovery. The tooltip line shows only for
 * discovered stacks.
 */
package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.object.LostRoomObject;
import com.melvelio.thelostroom.room.RoomDefinitions;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class RazorItem extends Item implements LostRoomObject {
    /**
     * Right-click to make every hostile mob within 6 blocks turn on each
     * other. 2-second cooldown, applied only when at least two mobs are hit.
     */

    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            new BlockPos(-2, 65, 15),
            CanonicalSpawn.Type.CONTAINER, 0);

    /**
     * Doubled when the box is built, so each axis size passed to m_165882_ is 12.0.
     */
    private static final double RADIUS = 6.0;
    /**
     * 40 ticks is the 2 seconds in the class comment. It applies only after a use that affected at
     * least two monsters.
     */
    private static final int COOLDOWN_TICKS = 40;

    public RazorItem() {
        super(new Properties().m_41487_(1));
    }

    @Override
    public CanonicalSpawn getCanonicalSpawn() { return SPAWN; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        if (DiscoveryManager.isDiscovered(stack)) {
            tooltip.add(Component.m_237113_("Nearby hostile mobs turn on each other.").m_130940_(ChatFormatting.GRAY));
        }
    }

    @Override public void onHitEntity(Player attacker, LivingEntity target, ServerLevel level, LivingHurtEvent event) {}
    @Override public void onHitBlock(Player attacker, BlockPos pos, Direction face, ServerLevel level) {}

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        if (level.f_46443_) return InteractionResultHolder.m_19090_(player.m_21120_(hand));

        if (RoomDefinitions.ROOM_10_DIMENSION.equals(level.m_46472_())) {
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        }

        // While the cooldown runs, the action returns m_19100_ before any sound or search.
        if (player.m_36335_().m_41519_(this)) return InteractionResultHolder.m_19100_(player.m_21120_(hand));

        // The sound plays before the monster count is known, so it is heard even when no monster
        // is affected.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12317_, SoundSource.PLAYERS, 1f, 1f);

        // The box is built from the player's current position, with RADIUS * 2 given for each of
        // the three axis sizes.
        AABB box = AABB.m_165882_(player.m_20182_(), RADIUS * 2, RADIUS * 2, RADIUS * 2);
        List<Monster> monsters = level.m_45976_(Monster.class, box);
        // At least two are needed for the ring. With one monster, (0 + 1) % 1 is 0, so it would be
        // given itself as its target.
        if (monsters.size() >= 2) {
            // shuffle, then each monster targets the next one in the ring
            Collections.shuffle(monsters, new Random());
            // With three shuffled monsters A, B and C, A targets B and B targets C. C wraps round
            // through (2 + 1) % 3 = 0 to target A, so every monster is both hunter and hunted.
            for (int i = 0; i < monsters.size(); i++) {
                Monster m = monsters.get(i);
                Monster target = monsters.get((i + 1) % monsters.size());
                m.m_6710_(target);
            }
            // The cooldown and discovery sit inside this branch, so a use that finds fewer than
            // two monsters can be repeated at once.
            player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
            DiscoveryManager.discover(player.m_21120_(hand));
        }
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }
}
