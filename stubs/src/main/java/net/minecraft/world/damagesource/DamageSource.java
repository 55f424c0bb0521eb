// Stand-in for Minecraft's DamageSource: a damage type with the entity that dealt it directly and
// the one that caused it.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Entity causingEntity;

    public DamageSource(DamageType type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(DamageType type) {
        this(type, null, null);
    }

    /** getEntity: the entity that caused the damage (a projectile's owner). */
    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    /** is(TagKey): whether the damage type is in the tag. */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.is(tag);
    }

    /** Host part (vanilla type) */
    public DamageType type() {
        return type;
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.msgId() + ")";
    }
}
