// Stand-in for Minecraft's ShapelessRecipe: a crafting recipe whose ingredients may lie anywhere
// in the grid (the stand-in's recipes are matched this way, ignoring shape).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final ItemStack result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(ResourceLocation id, ItemStack result, List<Ingredient> ingredients) {
        this.id = id;
        this.result = result;
        this.ingredients = List.copyOf(ingredients);
    }

    @Override
    public boolean matches(Container container, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_()) stacks.add(stack);
        }
        if (stacks.size() != ingredients.size()) return false;
        List<Ingredient> left = new ArrayList<>(ingredients);
        // Each stack claims the first remaining ingredient that accepts it, whereas the game
        // searches for a full one-to-one assignment of stacks to ingredients.
        for (ItemStack stack : stacks) {
            int found = -1;
            for (int k = 0; k < left.size() && found < 0; k++) {
                if (left.get(k).test(stack)) found = k;
            }
            if (found < 0) return false;
            left.remove(found);
        }
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public List<Ingredient> m_7527_() {
        return ingredients;
    }

    @Override
    public ResourceLocation getId() {
        return id;
    }
}
