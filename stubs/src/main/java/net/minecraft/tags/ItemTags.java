// Stand-in for Minecraft's ItemTags: the item tag keys the mod tests.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    /** BEDS (likely) */
    public static final TagKey<Item> f_13146_ = TagKey.m_203882_(Registries.ITEM, new ResourceLocation("beds"));

    private ItemTags() {}
}
