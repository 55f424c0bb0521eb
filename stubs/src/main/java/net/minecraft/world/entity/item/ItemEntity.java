// Stand-in for Minecraft's ItemEntity: an item stack lying in the world, with an age (it vanishes after
// 6000 ticks), a pickup delay counting down, and a little health.
package net.minecraft.world.entity.item;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    /** A pickup delay this long never counts down. */
    private static final int INFINITE_PICKUP_DELAY = 32767;

    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    private float health = 5.0f;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /** An item at a position, tossed with a small random motion. */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_7678_(x, y, z, random.m_188501_() * 360.0f, 0.0f);
        m_20334_(random.m_188500_() * 0.2 - 0.1, 0.2, random.m_188500_() * 0.2 - 0.1);
        m_32045_(stack);
    }

    /** getItem */
    public ItemStack m_32055_() {
        return item;
    }

    /** setItem */
    public void m_32045_(ItemStack stack) {
        item = stack;
    }

    /** setPickUpDelay */
    public void m_32010_(int ticks) {
        pickupDelay = ticks;
    }

    /** setDefaultPickUpDelay */
    public void m_32060_() {
        pickupDelay = 10;
    }

    /** Host part (vanilla hasPickUpDelay) */
    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    /** Host part (vanilla getAge) */
    public int getAge() {
        return age;
    }

    @Override
    protected double getGravity() {
        return 0.04;
    }

    @Override
    public void tick() {
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        age++;
        if (age >= LIFETIME) m_146870_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || m_213877_()) return false;
        health -= amount;
        if (health <= 0) m_146870_();
        return true;
    }

    /** Host part (vanilla playerTouch): a player touching it takes what fits once the delay is over. */
    public void playerTouch(Player player) {
        if (pickupDelay > 0 || m_213877_() || item.m_41619_()) return;
        player.m_150109_().m_36054_(item);
        if (item.m_41619_()) m_146870_();
    }
}
