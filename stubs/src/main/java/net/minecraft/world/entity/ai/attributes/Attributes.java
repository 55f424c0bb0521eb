// Stand-in for Minecraft's Attributes: the vanilla attributes the stand-in's entities use.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = new RangedAttribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0);

    private Attributes() {}
}
