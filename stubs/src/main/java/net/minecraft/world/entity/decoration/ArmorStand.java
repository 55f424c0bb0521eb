// Stand-in for Minecraft's ArmorStand: a living entity holding equipment in its six slots; a player's
// hit breaks it at once, dropping the armour-stand item and what it wore.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    /** A player's hit is lethal; other damage counts as usual. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return super.m_6469_(source, source.m_7639_() instanceof Player ? Float.MAX_VALUE : amount);
    }

    /** Broken: the stand item (when a player broke it) and the equipment drop before the death event. */
    @Override
    public void die(DamageSource source) {
        if (source.m_7639_() instanceof Player) drop(new ItemStack(Items.f_42650_));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            drop(m_6844_(slot));
            m_8061_(slot, ItemStack.f_41583_);
        }
        super.die(source);
    }

    private void drop(ItemStack stack) {
        if (stack.m_41619_()) return;
        m_9236_().m_7967_(new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 0.5, m_20189_(), stack));
    }
}
