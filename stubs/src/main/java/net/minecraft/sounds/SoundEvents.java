// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays, as ids registered into
// BuiltInRegistries.SOUND_EVENT (no sound is output).
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /** likely BELL_BLOCK */
    public static final SoundEvent f_11715_ = register("block.bell.use");
    /** ENDERMAN_TELEPORT */
    public static final SoundEvent f_11852_ = register("entity.enderman.teleport");
    /** likely EVOKER_CAST_SPELL */
    public static final SoundEvent f_11860_ = register("entity.evoker.cast_spell");
    /** likely EXPERIENCE_ORB_PICKUP */
    public static final SoundEvent f_11871_ = register("entity.experience_orb.pickup");
    /** likely FIRE_EXTINGUISH */
    public static final SoundEvent f_11887_ = register("block.fire.extinguish");
    /** likely GENERIC_EXPLODE */
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    /** likely GHAST_SHOOT */
    public static final SoundEvent f_11923_ = register("entity.ghast.shoot");
    /** likely SHEEP_SHEAR */
    public static final SoundEvent f_12017_ = register("entity.sheep.shear");
    /** likely a SHULKER sound */
    public static final SoundEvent f_12018_ = register("entity.shulker.ambient");
    /** likely SMOKER_SMOKE */
    public static final SoundEvent f_12031_ = register("block.smoker.smoke");
    /** IRON_DOOR_CLOSE */
    public static final SoundEvent f_12055_ = register("block.iron_door.close");
    /** IRON_DOOR_OPEN */
    public static final SoundEvent f_12056_ = register("block.iron_door.open");
    /** likely PORTAL_AMBIENT */
    public static final SoundEvent f_12286_ = register("block.portal.ambient");
    /** likely PORTAL_TRIGGER */
    public static final SoundEvent f_12288_ = register("block.portal.trigger");
    /** likely PLAYER_ATTACK_KNOCKBACK */
    public static final SoundEvent f_12312_ = register("entity.player.attack.knockback");
    /** likely PLAYER_ATTACK_SWEEP */
    public static final SoundEvent f_12317_ = register("entity.player.attack.sweep");
    /** likely TRIDENT_HIT */
    public static final SoundEvent f_12512_ = register("item.trident.hit");
    /** WOODEN_DOOR_CLOSE */
    public static final SoundEvent f_12626_ = register("block.wooden_door.close");
    /** WOODEN_DOOR_OPEN */
    public static final SoundEvent f_12627_ = register("block.wooden_door.open");
    /** likely WOODEN_TRAPDOOR_CLOSE */
    public static final SoundEvent f_12628_ = register("block.wooden_trapdoor.close");
    /** likely WOODEN_TRAPDOOR_OPEN */
    public static final SoundEvent f_12629_ = register("block.wooden_trapdoor.open");
    /** likely AMETHYST_BLOCK_CHIME */
    public static final SoundEvent f_144243_ = register("block.amethyst_block.chime");

    private SoundEvents() {}

    private static SoundEvent register(String id) {
        ResourceLocation location = new ResourceLocation(id);
        return BuiltInRegistries.SOUND_EVENT.register(location, SoundEvent.m_262824_(location));
    }
}
