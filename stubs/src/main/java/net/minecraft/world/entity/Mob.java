// Stand-in for Minecraft's Mob: a living entity with equipment, an attack target and a melee hit.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    @Nullable
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** getTarget */
    @Nullable
    public LivingEntity m_5448_() {
        return target;
    }

    /** setTarget */
    public void m_6710_(@Nullable LivingEntity target) {
        this.target = target;
    }

    /** Host part: the damage of this kind of mob's melee hit. */
    protected float attackDamage() {
        return 2.0f;
    }

    /** Host part (vanilla doHurtTarget): a melee hit on the target, its damage source naming this mob. */
    public boolean doHurtTarget(Entity target) {
        return target.m_6469_(m_9236_().damageSources().mobAttack(this), attackDamage());
    }
}
