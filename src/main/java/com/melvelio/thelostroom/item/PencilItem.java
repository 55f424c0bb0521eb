/*
 * Defines an item whose block-hit hook creates one experience orb at the centre of the position
 * next to the struck face. It does this only outside the room 10 dimension and when the item is
 * off cooldown. It then discovers the pencil on the player, plays a randomly pitched sound and
 * starts a 6-tick cooldown. The tooltip line appears only for discovered stacks, and the
 * entity-hit hook does nothing.
 */
package com.melvelio.thelostroom.item;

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
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class PencilItem extends Item implements LostRoomObject {
    /**
     * Hitting a block summons a single experience orb at the clicked face,
     * with a short cooldown (6 ticks).
     */

    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            new BlockPos(-5, 65, 16),
            CanonicalSpawn.Type.CONTAINER, 0);

    /**
     * Checked at the start of onHitBlock and set at its end, so a player gets at most one orb per
     * 6 ticks from this item.
     */
    private static final int COOLDOWN_TICKS = 6;

    public PencilItem() {
        super(new Properties().m_41487_(1));
    }

    @Override
    public CanonicalSpawn getCanonicalSpawn() { return SPAWN; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        if (DiscoveryManager.isDiscovered(stack)) {
            tooltip.add(Component.m_237113_("Draws experience from thin air.").m_130940_(ChatFormatting.GRAY));
        }
    }

    @Override public void onHitEntity(Player attacker, LivingEntity target, ServerLevel level, LivingHurtEvent event) {}
    @Override public void onHitBlock(Player attacker, BlockPos pos, Direction face, ServerLevel level) {
        // Disabled in Room 10.
        if (RoomDefinitions.ROOM_10_DIMENSION.equals(attacker.m_9236_().m_46472_())) return;
        // Returns before any orb or sound while the cooldown runs. Because the cooldown is only
        // started at the end, these early returns never extend it.
        if (attacker.m_36335_().m_41519_(this)) return;
        // spawn a single XP orb at the clicked face in world space
        BlockPos spawnPos = pos.m_121945_(face);
        Vec3 center = Vec3.m_82512_(spawnPos);
        ExperienceOrb.m_147082_(level, center, 1);
        // This hook receives no ItemStack, so discovery goes through findAndDiscover with the
        // registered pencil instead of marking a stack directly.
        DiscoveryManager.findAndDiscover(attacker, ModItems.PENCIL.get());
        // The pitch is 1.2 plus 0.3 times a value from the level's random source. For example, a
        // draw of 0.5 gives 1.35.
        level.m_5594_(null, spawnPos,
                SoundEvents.f_11871_, SoundSource.PLAYERS,
                0.5f, 1.2f + level.f_46441_.m_188501_() * 0.3f);
        // Started last, so only a hit that actually produced an orb starts the wait.
        attacker.m_36335_().m_41524_(this, COOLDOWN_TICKS);
    }
}
