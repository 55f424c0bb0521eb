// Stand-in for Minecraft's Ingredient: the item choices accepted in one recipe slot.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    /** Host part: EMPTY, the slot that must stay empty */
    public static final Ingredient EMPTY = new Ingredient(new Item[0]);

    private final Item[] items;

    private Ingredient(Item[] items) {
        this.items = items;
    }

    /** Host part: of: any one of the given items */
    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemLike::m_5456_).toArray(Item[]::new));
    }

    /** getItems: one stack of each accepted item, the first being the preferred one */
    public ItemStack[] m_43908_() {
        return Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new);
    }

    /** isEmpty */
    public boolean m_43947_() {
        return items.length == 0;
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null || stack.m_41619_()) return items.length == 0;
        for (Item item : items) {
            if (stack.m_150930_(item)) return true;
        }
        return false;
    }
}
