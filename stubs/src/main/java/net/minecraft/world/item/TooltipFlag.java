// Stand-in for Minecraft's TooltipFlag: whether advanced tooltips are shown.
package net.minecraft.world.item;

public interface TooltipFlag {
    /** Host part: the plain tooltip flag the host passes to appendHoverText. */
    TooltipFlag NORMAL = () -> false;
    /** Host part: advanced tooltips (F3+H). */
    TooltipFlag ADVANCED = () -> true;

    /** Host part: isAdvanced */
    boolean isAdvanced();
}
