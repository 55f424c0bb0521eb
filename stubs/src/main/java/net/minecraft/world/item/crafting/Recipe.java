// Stand-in for Minecraft's Recipe: a recipe of some type that matches a container's contents.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    /** Host part: matches: whether the container's contents fit this recipe */
    boolean matches(C container, Level level);

    /** getResultItem */
    ItemStack m_8043_(RegistryAccess access);

    /** isSpecial: a dynamic recipe (not listed in the recipe book) */
    default boolean m_5598_() {
        return false;
    }

    /** getIngredients */
    List<Ingredient> m_7527_();

    /** Host part: getId */
    ResourceLocation getId();

    /** Host part: getType */
    RecipeType<?> getType();
}
