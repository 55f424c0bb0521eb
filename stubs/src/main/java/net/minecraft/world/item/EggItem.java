// Stand-in for Minecraft's EggItem: used, it throws an egg from the player's eyes along the look and
// one egg leaves the stack (outside creative).
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.level.Level;

public class EggItem extends Item {
    public EggItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) level.m_7967_(new ThrownEgg(level, player));
        if (!player.m_7500_()) stack.m_41774_(1);
        return InteractionResultHolder.m_19090_(stack);
    }
}
