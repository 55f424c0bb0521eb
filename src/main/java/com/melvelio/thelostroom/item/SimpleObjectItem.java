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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Base for Lost Room objects that are implemented the same way: a basic
 * non-stacking item with a canonical spawn and a one-line tooltip shown
 * once discovered, but no in-hand behaviour.
 */
public abstract class SimpleObjectItem extends Item implements LostRoomObject {

    /**
     * Every subclass that uses this constructor gets the same properties. Subclasses supply only
     * the spawn and the tooltip text.
     */
    public SimpleObjectItem() {
        super(new Item.Properties().m_41487_(1));
    }

    /**
     * Both hit hooks are no-ops here and are inherited unless a subclass overrides them.
     */
    @Override
    public void onHitEntity(Player attacker, LivingEntity target, ServerLevel level,
                            LivingHurtEvent event) {
        // no item proc by default
    }

    @Override
    public void onHitBlock(Player attacker, BlockPos pos, Direction face, ServerLevel level) {}

    /** The tooltip line shown once the stack is discovered, or null for none. */
    protected String discoveredTooltip() { return null; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        // The null check comes first, so a subclass without a line never consults
        // DiscoveryManager.
        String line = discoveredTooltip();
        if (line != null && DiscoveryManager.isDiscovered(stack)) {
            tooltip.add(Component.m_237113_(line).m_130940_(ChatFormatting.GRAY));
        }
    }
}
