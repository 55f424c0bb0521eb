// Stand-in for Minecraft's Player: a living entity with an inventory, item cooldowns, food,
// experience, abilities and a game profile; it picks up items and orbs it touches.
package net.minecraft.world.entity.player;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    /** Host part (vanilla inventoryMenu) */
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    /** containerMenu: the menu open now */
    public AbstractContainerMenu f_36096_ = inventoryMenu;
    /** experienceLevel */
    public int f_36078_;
    /** totalExperience */
    public int f_36079_;
    /** experienceProgress */
    public float f_36080_;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = gameProfile;
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return gameProfile;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getCooldowns */
    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    /** getFoodData */
    public FoodData m_36324_() {
        return foodData;
    }

    /** Host part (vanilla getAbilities) */
    public Abilities getAbilities() {
        return abilities;
    }

    /** displayClientMessage: shown by the client; the server's player keeps it (see ServerPlayer). */
    public void m_5661_(Component message, boolean actionBar) {
    }

    /** isCreative */
    public boolean m_7500_() {
        return abilities.instabuild;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.type().bypassesInvulnerability();
    }

    @Override
    public float getEyeHeight() {
        return 1.62f;
    }

    // ---- equipment: the inventory's selected slot, offhand and armour ----------------------

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        Inventory inv = m_150109_();
        return switch (slot) {
            case MAINHAND -> inv.getSelected();
            case OFFHAND -> inv.f_35976_.get(0);
            default -> inv.f_35975_.get(armorIndex(slot));
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        Inventory inv = m_150109_();
        switch (slot) {
            case MAINHAND -> inv.f_35974_.set(inv.f_35977_, stack);
            case OFFHAND -> inv.f_35976_.set(0, stack);
            default -> inv.f_35975_.set(armorIndex(slot), stack);
        }
    }

    private static int armorIndex(EquipmentSlot slot) {
        return switch (slot) {
            case FEET -> 0;
            case LEGS -> 1;
            case CHEST -> 2;
            default -> 3;
        };
    }

    // ---- actions ---------------------------------------------------------------------------

    /**
     * drop(stack, includeThrowerName): the stack is thrown from the eyes along the look; Forge's
     * ItemTossEvent may refuse it (null), otherwise it joins the level.
     */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        Vec3 eye = m_146892_();
        ItemEntity item = new ItemEntity(m_9236_(), eye.f_82479_, eye.f_82480_ - 0.3, eye.f_82481_, stack);
        item.m_32010_(40);
        Vec3 look = m_20154_();
        item.m_20334_(look.f_82479_ * 0.3, look.f_82480_ * 0.3 + 0.1, look.f_82481_ * 0.3);
        ItemTossEvent event = new ItemTossEvent(item, this);
        if (MinecraftForge.EVENT_BUS.post(event)) return null;
        m_9236_().m_7967_(event.getEntity());
        return event.getEntity();
    }

    /**
     * Host part (vanilla attack): Forge's AttackEntityEvent may stop it, otherwise a hit of 1; a hit
     * that lands on a living target counts for the held item (a sword wears).
     */
    public void attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        foodData.addExhaustion(0.1f);
        ItemStack held = m_21205_();
        if (target.m_6469_(m_9236_().damageSources().playerAttack(this), 1.0f) && target instanceof LivingEntity living) {
            held.m_41720_().hurtEnemy(held, living, this);
        }
    }

    /** startFallFlying */
    public void m_36320_() {
        setFallFlying(true);
    }

    // ---- experience ------------------------------------------------------------------------

    /** getXpNeededForNextLevel */
    public int m_36323_() {
        if (f_36078_ >= 30) return 112 + (f_36078_ - 30) * 9;
        if (f_36078_ >= 15) return 37 + (f_36078_ - 15) * 5;
        return 7 + f_36078_ * 2;
    }

    /** giveExperiencePoints: progress fills level by level. */
    public void m_6756_(int points) {
        f_36080_ += (float) points / m_36323_();
        f_36079_ = Math.max(0, Math.min(Integer.MAX_VALUE - points, f_36079_) + points);
        while (f_36080_ < 0.0f) {
            float lost = f_36080_ * m_36323_();
            if (f_36078_ > 0) {
                f_36078_--;
                f_36080_ = 1.0f + lost / m_36323_();
            } else {
                f_36078_ = 0;
                f_36080_ = 0.0f;
            }
        }
        while (f_36080_ >= 1.0f) {
            f_36080_ = (f_36080_ - 1.0f) * m_36323_();
            f_36078_++;
            f_36080_ /= m_36323_();
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (m_213877_()) return;
        cooldowns.tick();
        if (m_21224_()) return;
        foodData.tick(this);
        touchNearby();
    }

    /** Items and orbs within reach of the player's box are picked up. */
    private void touchNearby() {
        AABB box = m_20191_();
        AABB area = new AABB(box.minX - 1.0, box.minY - 0.5, box.minZ - 1.0, box.maxX + 1.0, box.maxY + 0.5, box.maxZ + 1.0);
        for (ItemEntity item : m_9236_().m_45976_(ItemEntity.class, area)) item.playerTouch(this);
        for (ExperienceOrb orb : m_9236_().m_45976_(ExperienceOrb.class, area)) orb.playerTouch(this);
    }
}
