/*
 * Defines the shield object as a vanilla-style shield that cannot stack, resists fire and reports
 * no wear. Its canonical spawn is an armor stand, and hitting with it adds nothing. Its tooltip
 * keeps the shield's own lines and adds a gray hint once the stack is discovered.
 */
package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.object.LostRoomObject;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class ShieldObjectItem extends ShieldItem implements LostRoomObject {

    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            new BlockPos(-3, 64, 11), CanonicalSpawn.Type.ARMOR_STAND, 1);

    /**
     * The properties set a stack size of 1, a durability of 336 and fire resistance. The two
     * overrides below still report the stack as not damageable and return false for its bar.
     */
    public ShieldObjectItem() {
        super(new Item.Properties()
                .m_41487_(1)
                .m_41503_(336)
                .m_41486_());
    }

    @Override
    public boolean isDamageable(ItemStack stack) { return false; }

    @Override
    public boolean m_142522_(ItemStack stack) { return false; }

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    @Override
    public void onHitEntity(Player attacker, LivingEntity target, ServerLevel level,
                            LivingHurtEvent event) {}

    @Override
    public void onHitBlock(Player attacker, BlockPos pos, Direction face, ServerLevel level) {}

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        // The parent's tooltip lines come first, followed by the discovered hint.
        super.m_7373_(stack, level, tooltip, flag);
        if (DiscoveryManager.isDiscovered(stack)) {
            tooltip.add(Component.m_237113_("Those who strike you while it is held may regret it.")
                    .m_130940_(ChatFormatting.GRAY));
        }
    }
}
