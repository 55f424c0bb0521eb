// Stand-in for Minecraft's LivingEntity: health, effects that count down each tick, damage that
// passes through Forge's LivingAttackEvent, LivingHurtEvent and LivingDeathEvent, and hands.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    /** yBodyRot */
    public float f_20883_;
    /** yBodyRotO */
    public float f_20884_;
    /** yHeadRot */
    public float f_20885_;
    /** yHeadRotO */
    public float f_20886_;
    /** attackAnim */
    public float f_20921_;
    /** oAttackAnim */
    public float f_20920_;

    private float health;
    private boolean dead;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    @Nullable
    private LivingEntity lastHurtByMob;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float absorption;
    private float lastHurt;
    private boolean fallFlying;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = m_21233_();
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth */
    public void m_21153_(float health) {
        this.health = Math.max(0.0f, Math.min(health, m_21233_()));
    }

    /** getMaxHealth: the MAX_HEALTH attribute's value. */
    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).getValue();
    }

    /** Host part: the base of MAX_HEALTH this kind of entity starts with. */
    protected double defaultMaxHealth() {
        return 20.0;
    }

    /** getAttribute: the entity's instance of the attribute, made on first use from its default. */
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a,
                a == Attributes.f_22276_ ? defaultMaxHealth() : a.getDefaultValue()));
    }

    /** Host part (vanilla getAbsorptionAmount): hearts that take damage before health. */
    public float getAbsorptionAmount() {
        return absorption;
    }

    /** setAbsorptionAmount */
    public void m_7911_(float amount) {
        absorption = Math.max(0.0f, amount);
    }

    /** getYHeadRot */
    public float m_6080_() {
        return f_20885_;
    }

    /** setYHeadRot */
    public void m_5616_(float yHeadRot) {
        f_20885_ = yHeadRot;
    }

    /** isFallFlying */
    public boolean m_21255_() {
        return fallFlying;
    }

    /** Host part: starts or ends gliding. */
    protected void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    /** knockback: pushed away from (x, z) by the strength, half the old horizontal motion kept. */
    public void m_147240_(double strength, double x, double z) {
        if (strength <= 0) return;
        f_19864_ = true;
        double length = Math.sqrt(x * x + z * z);
        if (length < 1.0E-5) return;
        double px = x / length * strength;
        double pz = z / length * strength;
        Vec3 old = m_20184_();
        m_20334_(old.f_82479_ / 2.0 - px, onGround ? Math.min(0.4, old.f_82480_ / 2.0 + strength) : old.f_82480_,
                old.f_82481_ / 2.0 - pz);
    }

    // ---- equipment -------------------------------------------------------------------------

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    /** heal */
    public void m_5634_(float amount) {
        if (health > 0) m_21153_(health + amount);
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return health <= 0;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && !m_21224_();
    }

    /** setLastHurtByMob */
    public void m_6703_(@Nullable LivingEntity mob) {
        lastHurtByMob = mob;
    }

    // ---- damage ----------------------------------------------------------------------------

    /**
     * hurt: LivingAttackEvent may refuse the hit; within the last 10 ticks of the 20-tick hurt
     * cooldown only what exceeds the last hit lands; LivingHurtEvent may refuse or change the
     * amount; then health drops, and at zero LivingDeathEvent may still keep the entity alive.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_() == null || m_9236_().f_46443_ || m_21224_() || isInvulnerableTo(source)) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            float full = amount;
            amount -= lastHurt;
            lastHurt = full;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        if (source.m_7639_() instanceof LivingEntity attacker) m_6703_(attacker);
        float dealt = hurt.getAmount();
        float absorbed = Math.min(absorption, dealt);
        absorption -= absorbed;
        m_21153_(health - (dealt - absorbed));
        if (m_21224_()) die(source);
        return true;
    }

    /** Host part (vanilla die): LivingDeathEvent, then the entity is removed (players stay, dead). */
    public void die(DamageSource source) {
        if (dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        dead = true;
        if (!(this instanceof net.minecraft.world.entity.player.Player)) m_142687_(RemovalReason.KILLED);
    }

    /** Host part: revives a dead entity (a respawning player). */
    public void revive() {
        dead = false;
        health = m_21233_();
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        int damage = (int) Math.ceil((event.getDistance() - 3.0f) * event.getDamageMultiplier());
        if (damage <= 0) return false;
        m_6469_(m_9236_().damageSources().fall(), damage);
        return true;
    }

    /** kill: lethal damage that bypasses invulnerability. */
    @Override
    public void m_6074_() {
        m_6469_(m_9236_().damageSources().genericKill(), Float.MAX_VALUE);
    }

    @Override
    protected void onBelowWorld() {
        m_6469_(m_9236_().damageSources().fellOutOfWorld(), 4.0f);
    }

    // ---- effects ---------------------------------------------------------------------------

    /** addEffect: a new effect keeps the very instance given; an existing one is updated from it. */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance existing = activeEffects.get(effect.m_19544_());
        if (existing == null) {
            activeEffects.put(effect.m_19544_(), effect);
            return true;
        }
        return existing.m_19558_(effect);
    }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    /** getEffect */
    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    /** removeAllEffects */
    public boolean m_21219_() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    /** tickEffects: counts every effect down by one tick and drops the spent ones. */
    protected void m_21217_() {
        Iterator<MobEffectInstance> it = new ArrayList<>(activeEffects.values()).iterator();
        while (it.hasNext()) {
            MobEffectInstance effect = it.next();
            if (!effect.tickDown()) activeEffects.remove(effect.m_19544_(), effect);
        }
    }

    @Override
    public void tick() {
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        f_20920_ = f_20921_;
        if (f_19802_ > 0) f_19802_--;
        m_21217_();
        super.tick();
        if (onGround) fallFlying = false;
    }
}
