// Stand-in for Minecraft's RecipeManager: the server's recipes, seeded with a few vanilla ones
// (a recipe is left out when one of its items is not registered in the stand-in).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final List<Recipe<?>> recipes = new ArrayList<>();
    /** Read first, so the vanilla items are registered before the recipes look them up. */
    private final Item air = Items.f_41852_;

    public RecipeManager() {
        smelting("stone", "cobblestone", "stone");
        smelting("glass", "sand", "glass");
        smelting("iron_ingot_from_smelting_raw_iron", "raw_iron", "iron_ingot");
        crafting("crafting_table", "crafting_table", 1, "oak_planks", "oak_planks", "oak_planks", "oak_planks");
        crafting("oak_planks", "oak_planks", 4, "oak_log");
        crafting("stick", "stick", 4, "oak_planks", "oak_planks");
        crafting("chest", "chest", 1, "oak_planks", "oak_planks", "oak_planks", "oak_planks",
                "oak_planks", "oak_planks", "oak_planks", "oak_planks");
        crafting("furnace", "furnace", 1, "cobblestone", "cobblestone", "cobblestone", "cobblestone",
                "cobblestone", "cobblestone", "cobblestone", "cobblestone");
    }

    private Item item(String id) {
        return BuiltInRegistries.ITEM.m_7745_(new ResourceLocation(id));
    }

    private void smelting(String id, String input, String output) {
        Item in = item(input);
        Item out = item(output);
        if (in == air || out == air) return;
        recipes.add(new SmeltingRecipe(new ResourceLocation(id), Ingredient.of(in), new ItemStack(out)));
    }

    private void crafting(String id, String output, int count, String... inputs) {
        Item out = item(output);
        if (out == air) return;
        List<Ingredient> ingredients = new ArrayList<>();
        for (String input : inputs) {
            Item in = item(input);
            if (in == air) return;
            ingredients.add(Ingredient.of(in));
        }
        recipes.add(new ShapelessRecipe(new ResourceLocation(id), new ItemStack(out, count), ingredients));
    }

    /** getRecipeFor: the first recipe of the type that matches the container */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (Recipe<?> recipe : recipes) {
            if (recipe.getType() == type && ((T) recipe).matches(container, level)) return Optional.of((T) recipe);
        }
        return Optional.empty();
    }

    /** getAllRecipesFor: every recipe of the type, in load order */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> recipe : recipes) {
            if (recipe.getType() == type) out.add((T) recipe);
        }
        return Collections.unmodifiableList(out);
    }
}
