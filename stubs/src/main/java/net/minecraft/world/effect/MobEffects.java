// Stand-in for Minecraft's MobEffects: the vanilla effects used here, registered in
// BuiltInRegistries.MOB_EFFECT under their vanilla ids and numbers.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    /** MOVEMENT_SPEED */
    public static final MobEffect f_19596_ = register(1, "speed");
    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = register(2, "slowness");
    /** DIG_SPEED (haste) */
    public static final MobEffect f_19598_ = register(3, "haste");
    /** DIG_SLOWDOWN (mining fatigue) */
    public static final MobEffect f_19599_ = register(4, "mining_fatigue");
    /** DAMAGE_BOOST (strength) */
    public static final MobEffect f_19600_ = register(5, "strength");
    /** JUMP */
    public static final MobEffect f_19603_ = register(8, "jump_boost");
    /** CONFUSION (nausea) */
    public static final MobEffect f_19604_ = register(9, "nausea");
    /** REGENERATION */
    public static final MobEffect f_19605_ = register(10, "regeneration");
    /** DAMAGE_RESISTANCE */
    public static final MobEffect f_19606_ = register(11, "resistance");
    /** FIRE_RESISTANCE */
    public static final MobEffect f_19607_ = register(12, "fire_resistance");
    /** BLINDNESS */
    public static final MobEffect f_19610_ = register(15, "blindness");
    /** NIGHT_VISION */
    public static final MobEffect f_19611_ = register(16, "night_vision");
    /** WEAKNESS */
    public static final MobEffect f_19613_ = register(18, "weakness");
    /** POISON */
    public static final MobEffect f_19614_ = register(19, "poison");
    /** ABSORPTION */
    public static final MobEffect f_19617_ = register(22, "absorption");
    /** LUCK */
    public static final MobEffect f_19621_ = register(26, "luck");
    /** UNLUCK (bad luck) */
    public static final MobEffect f_19590_ = register(27, "unluck");

    private MobEffects() {}

    private static MobEffect register(int id, String name) {
        return BuiltInRegistries.MOB_EFFECT.register(new ResourceLocation(name), new MobEffect(id));
    }
}
