/*
 * Serves as the base for armor pieces that take part in the lost-room object system. It builds the
 * ArmorItem with fixed properties, keeps the piece from being damageable, makes both hit callbacks
 * do nothing, and adds an optional description. Subclasses choose the material and slot and may
 * override discoveredTooltip; that line is added after the armor's own tooltip, and only for
 * discovered stacks.
 */
package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.discovery.DiscoveryManager;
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
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class ArmorObjectItem extends ArmorItem implements LostRoomObject {

    public ArmorObjectItem(ArmorMaterial material, ArmorItem.Type type) {
        // The properties are built here, so subclasses only choose material and type.
        super(material, type, new Item.Properties().m_41487_(1).m_41486_());
    }

    @Override
    public boolean isDamageable(ItemStack stack) { return false; }

    @Override
    public boolean m_142522_(ItemStack stack) { return false; }

    @Override
    public void onHitEntity(Player attacker, LivingEntity target, ServerLevel level, LivingHurtEvent event) {}

    @Override
    public void onHitBlock(Player attacker, BlockPos pos, Direction face, ServerLevel level) {}

    /** Returns the flavour tooltip line, shown only after the item is discovered. */
    protected String discoveredTooltip() { return null; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // A null from discoveredTooltip, which is the default here, means no line is added
        // whatever the discovery state.
        String line = discoveredTooltip();
        if (line != null && DiscoveryManager.isDiscovered(stack))
            tooltip.add(Component.m_237113_(line).m_130940_(ChatFormatting.GRAY));
    }
}
