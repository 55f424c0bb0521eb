// Stand-in for Minecraft's SimpleContainer: a container of given stacks (a recipe's input).
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public SimpleContainer(ItemStack... stacks) {
        items = stacks.clone();
    }

    @Override
    public int m_6643_() {
        return items.length;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // Out-of-range slots are ignored here, where Minecraft's throws; nor is the count capped.
        if (slot >= 0 && slot < items.length) items[slot] = stack;
    }
}
