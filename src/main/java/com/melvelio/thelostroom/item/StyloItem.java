/*
 * Adds the stylo's melee effects. When its holder hits a living target, the hurt amount grows by a
 * flat bonus, the target is knocked away and set alight, all scaled by the configured power
 * factor, and the stylo is marked discovered. Hitting a block places fire in the cell on the
 * struck face when that cell is air. isInRoom10 is a static check of the player's current
 * dimension.
 */
package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.config.ThelostRoomConfig;
import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.object.LostRoomObject;
import com.melvelio.thelostroom.room.RoomDefinitions;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * STYLO
 *
 * Hit entity: +10 flat damage (scales with power factor), knocks the target away
 * from the attacker (strength 3.0, scales with power factor) and sets it on fire
 * (duration scales with power factor).
 *
 * Hit block: places FIRE adjacent to the struck face, only if that spot is air.
 */
public class StyloItem extends Item implements LostRoomObject {

    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            new BlockPos(2, 66, 12), CanonicalSpawn.Type.CONTAINER, 0);

    public StyloItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        if (DiscoveryManager.isDiscovered(stack)) {
            tooltip.add(Component.m_237113_(
                    "Strikes with tremendous force and sets targets ablaze.")
                    .m_130940_(ChatFormatting.GRAY));
        }
    }

    @Override
    public void onHitEntity(Player attacker, LivingEntity target, ServerLevel level,
                            LivingHurtEvent event) {
        // With factor 1.0 a hit gains 10 damage, knockback strength 3.0 and 5 seconds of fire.
        // With factor 1.5 it gains 15, 4.5 and round(7.5) = 8 seconds.
        double factor = ThelostRoomConfig.STYLO_POWER_FACTOR.get();

        // Adds to the event's amount rather than replacing it, so the base hit damage is kept.
        event.setAmount(event.getAmount() + (float)(10.0 * factor));

        // Knock the target away from the attacker horizontally.
        double dx = target.m_20185_() - attacker.m_20185_();
        double dz = target.m_20189_() - attacker.m_20189_();
        // knockback pushes opposite to the vector it is given, so the negated offset sends the
        // target further along the attacker-to-target line. For example, a target 2 blocks east of
        // the attacker is pushed east.
        target.m_147240_(3.0 * factor, -dx, -dz);
        // Fire time takes whole seconds, so the scaled value is rounded.
        target.m_20254_((int) Math.round(5.0 * factor));

        // Called on every hit, with no check for an already discovered stack.
        DiscoveryManager.findAndDiscover(attacker, ModItems.STYLO.get());
        // Two sounds are played at the target's block position.
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12512_,
                SoundSource.PLAYERS, 1.0F, 0.8F);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11923_,
                SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    @Override
    public void onHitBlock(Player attacker, BlockPos pos, Direction face, ServerLevel level) {
        // The cell touching the struck face. For example, hitting the top face of a block at y 64
        // gives y 65.
        BlockPos firePos = pos.m_121945_(face);
        if (level.m_8055_(firePos).m_60795_()) {
            // Flag 11 updates neighbours, sends the change to clients and redraws at once.
            level.m_7731_(firePos, Blocks.f_50083_.m_49966_(), 11);
        }
    }

    /**
     * True when the player's current level is the Room 10 dimension.
     */
    public static boolean isInRoom10(Player player) {
        return player.m_9236_().m_46472_()
                .equals(RoomDefinitions.ROOM_10_DIMENSION);
    }
}
