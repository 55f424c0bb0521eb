// Stand-in for Minecraft's DamageType: a kind of damage by message id, with the damage-type tags it is in
// and whether it gets past invulnerability.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;

public final class DamageType {
    private final String msgId;
    private final Set<TagKey<DamageType>> tags;
    private final boolean bypassesInvulnerability;

    public DamageType(String msgId, Set<TagKey<DamageType>> tags, boolean bypassesInvulnerability) {
        this.msgId = msgId;
        this.tags = tags;
        this.bypassesInvulnerability = bypassesInvulnerability;
    }

    /** Host part (vanilla msgId) */
    public String msgId() {
        return msgId;
    }

    /** Host part: whether the type is in the tag. */
    public boolean is(TagKey<DamageType> tag) {
        return tags.contains(tag);
    }

    /** Host part: the type is in the BYPASSES_INVULNERABILITY tag. */
    public boolean bypassesInvulnerability() {
        return bypassesInvulnerability;
    }

    @Override
    public String toString() {
        return msgId;
    }
}
