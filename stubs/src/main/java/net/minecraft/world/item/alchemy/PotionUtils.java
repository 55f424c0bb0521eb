// Stand-in for Minecraft's PotionUtils: reads a potion stack's effects from its NBT: the effects of
// its "Potion" id (a table of common vanilla potions) followed by its "CustomPotionEffects".
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;

public final class PotionUtils {
    /** Vanilla potion id → (effect, duration in ticks, amplifier). */
    private record Base(MobEffect effect, int duration, int amplifier) {}

    /**
     * Only the potion ids in this table give base effects, while the game looks any potion id up
     * in its registry, so a vanilla potion left out here, such as minecraft:poison, yields only
     * its custom effects in this stub.
     */
    private static final Map<String, Base> POTIONS = Map.ofEntries(
            Map.entry("minecraft:swiftness", new Base(MobEffects.f_19596_, 3600, 0)),
            Map.entry("minecraft:long_swiftness", new Base(MobEffects.f_19596_, 9600, 0)),
            Map.entry("minecraft:strong_swiftness", new Base(MobEffects.f_19596_, 1800, 1)),
            Map.entry("minecraft:leaping", new Base(MobEffects.f_19603_, 3600, 0)),
            Map.entry("minecraft:strong_leaping", new Base(MobEffects.f_19603_, 1800, 1)),
            Map.entry("minecraft:strength", new Base(MobEffects.f_19600_, 3600, 0)),
            Map.entry("minecraft:strong_strength", new Base(MobEffects.f_19600_, 1800, 1)),
            Map.entry("minecraft:regeneration", new Base(MobEffects.f_19605_, 900, 0)),
            Map.entry("minecraft:strong_regeneration", new Base(MobEffects.f_19605_, 450, 1)),
            Map.entry("minecraft:fire_resistance", new Base(MobEffects.f_19607_, 3600, 0)),
            Map.entry("minecraft:night_vision", new Base(MobEffects.f_19611_, 3600, 0)));

    private PotionUtils() {}

    /** getMobEffects: the effects the potion stack gives */
    public static List<MobEffectInstance> m_43547_(ItemStack stack) {
        List<MobEffectInstance> effects = new ArrayList<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return effects;
        Base base = POTIONS.get(tag.m_128461_("Potion"));
        if (base != null) effects.add(new MobEffectInstance(base.effect(), base.duration(), base.amplifier(), false, true));
        ListTag custom = tag.m_128437_("CustomPotionEffects", 10);
        for (int i = 0; i < custom.size(); i++) {
            MobEffectInstance effect = MobEffectInstance.m_19560_(custom.m_128728_(i));
            if (effect != null) effects.add(effect);
        }
        return effects;
    }
}
