// Stand-in for Minecraft's ItemFrame: a hanging frame holding one item; hitting it takes the item out
// first, then breaks the frame.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * dropItem ignores the breaker here, so a creative player breaking the frame still drops the frame
 * and its item; Minecraft drops nothing then.
 */
public class ItemFrame extends HangingEntity {
    private ItemStack item = ItemStack.f_41583_;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    public ItemFrame(Level level, BlockPos pos, Direction direction) {
        this(EntityType.ITEM_FRAME, level);
        hangAt(pos, direction);
    }

    /** getItem */
    public ItemStack m_31822_() {
        return item;
    }

    /** setItem */
    public void m_31805_(ItemStack stack) {
        item = stack.m_41619_() ? ItemStack.f_41583_ : stack.m_41777_();
        if (!item.m_41619_()) item.m_41764_(1);
    }

    @Override
    protected int blockWidth() {
        return 1;
    }

    @Override
    protected int blockHeight() {
        return 1;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || m_213877_()) return false;
        if (!item.m_41619_()) {
            spawnAtLocation(item);
            item = ItemStack.f_41583_;
            return true;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    protected void dropItem(Entity breaker) {
        spawnAtLocation(new ItemStack(BuiltInRegistries.ITEM.m_7745_(new ResourceLocation("item_frame"))));
        spawnAtLocation(item);
    }
}
