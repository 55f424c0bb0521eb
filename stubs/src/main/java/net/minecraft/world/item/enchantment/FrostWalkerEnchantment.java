// Stand-in for Minecraft's FrostWalkerEnchantment: freezes still water around an entity's feet; the
// frosted ice melts on a scheduled tick 60 to 120 ticks later.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FrostWalkerEnchantment {
    private FrostWalkerEnchantment() {}

    /**
     * onEntityMoved: when the entity stands on the ground, every water source block in the layer
     * below its feet, within 2 + level blocks (at most 16) of it and with air above, becomes frosted ice.
     */
    public static void m_45018_(LivingEntity entity, Level level, BlockPos pos, int enchantmentLevel) {
        if (!entity.m_20096_()) return;
        int radius = Math.min(16, 2 + enchantmentLevel);
        BlockState frostedIce = Blocks.f_50449_.m_49966_();
        BlockState waterSource = Blocks.f_49990_.m_49966_();
        for (BlockPos p : BlockPos.m_121940_(pos.m_7918_(-radius, -1, -radius), pos.m_7918_(radius, -1, radius))) {
            if (!p.m_203195_(entity.m_20182_(), radius)) continue;
            if (!level.m_8055_(p.m_7494_()).m_60795_()) continue;
            if (level.m_8055_(p) != waterSource) continue;
            level.m_7731_(p.m_7949_(), frostedIce, 3);
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.m_186460_(p.m_7949_(), Blocks.f_50449_, 60 + entity.m_217043_().m_188503_(61));
            }
        }
    }
}
