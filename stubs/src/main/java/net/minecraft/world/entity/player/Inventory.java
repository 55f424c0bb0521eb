// Stand-in for Minecraft's Inventory: a player's 36 main slots (0-8 the hotbar), 4 armour slots (feet to
// head) and the offhand, seen as one container of 41 slots (0-35 main, 36-39 armour, 40 offhand).
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private static final int ARMOR_SAVE_BASE = 100;
    private static final int OFFHAND_SAVE_SLOT = 150;

    /** items: the 36 main slots */
    public final List<ItemStack> f_35974_ = emptyList(36);
    /** armor: feet, legs, chest, head */
    public final List<ItemStack> f_35975_ = emptyList(4);
    /** offhand */
    public final List<ItemStack> f_35976_ = emptyList(1);
    /** selected: the hotbar slot in the main hand */
    public int f_35977_;
    private final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    private static List<ItemStack> emptyList(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return Arrays.asList(stacks);
    }

    /** Host part (vanilla getSelected): the stack in the selected hotbar slot. */
    public ItemStack getSelected() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    // ---- the container view ----------------------------------------------------------------

    /** getContainerSize */
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    /** getItem */
    public ItemStack m_8020_(int slot) {
        List<ItemStack> list = listOf(slot);
        return list == null ? ItemStack.f_41583_ : list.get(indexIn(slot));
    }

    /** setItem */
    public void m_6836_(int slot, ItemStack stack) {
        List<ItemStack> list = listOf(slot);
        if (list != null) list.set(indexIn(slot), stack);
    }

    private List<ItemStack> listOf(int slot) {
        if (slot < 0) return null;
        if (slot < 36) return f_35974_;
        if (slot < 40) return f_35975_;
        if (slot == 40) return f_35976_;
        return null;
    }

    private static int indexIn(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : 0;
    }

    // ---- adding ----------------------------------------------------------------------------

    /**
     * add: merges the stack into matching stacks with room (selected slot and offhand first, then
     * the main slots), then fills empty main slots. The stack given shrinks by what was taken;
     * true when all of it went in.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        mergeInto(f_35974_, f_35977_, stack);
        mergeInto(f_35976_, 0, stack);
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) mergeInto(f_35974_, i, stack);
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                int put = Math.min(stack.m_41613_(), stack.m_41741_());
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(put);
                f_35974_.set(i, placed);
                stack.m_41774_(put);
            }
        }
        return stack.m_41619_();
    }

    private static void mergeInto(List<ItemStack> list, int index, ItemStack stack) {
        if (index < 0 || index >= list.size() || stack.m_41619_()) return;
        ItemStack there = list.get(index);
        if (there.m_41619_() || !sameItemSameTags(there, stack)) return;
        int room = there.m_41741_() - there.m_41613_();
        if (room <= 0) return;
        int moved = Math.min(room, stack.m_41613_());
        there.m_41769_(moved);
        stack.m_41774_(moved);
    }

    private static boolean sameItemSameTags(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(tagOf(a), tagOf(b));
    }

    private static CompoundTag tagOf(ItemStack stack) {
        return stack.m_41782_() ? stack.m_41783_() : null;
    }

    // ---- saving ----------------------------------------------------------------------------

    /** save: appends every non-empty slot to the list (Slot 0-35 main, 100-103 armour, 150 offhand). */
    public ListTag m_36026_(ListTag list) {
        saveList(list, f_35974_, 0);
        saveList(list, f_35975_, ARMOR_SAVE_BASE);
        saveList(list, f_35976_, OFFHAND_SAVE_SLOT);
        return list;
    }

    private static void saveList(ListTag out, List<ItemStack> stacks, int base) {
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack stack = stacks.get(i);
            if (stack.m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128405_("Slot", base + i);
            entry.m_128359_("id", BuiltInRegistries.ITEM.m_7981_(stack.m_41720_()).toString());
            entry.m_128405_("Count", stack.m_41613_());
            if (stack.m_41783_() != null) entry.m_128365_("tag", stack.m_41783_().m_6426_());
            out.add(entry);
        }
    }

    /** load: empties every slot, then puts each saved stack back in its slot. */
    public void m_36035_(ListTag list) {
        for (List<ItemStack> stacks : List.of(f_35974_, f_35975_, f_35976_)) {
            for (int i = 0; i < stacks.size(); i++) stacks.set(i, ItemStack.f_41583_);
        }
        for (Tag t : list) {
            if (!(t instanceof CompoundTag entry)) continue;
            Item item = BuiltInRegistries.ITEM.m_7745_(new ResourceLocation(entry.m_128461_("id")));
            ItemStack stack = new ItemStack(item, entry.m_128451_("Count"));
            if (entry.m_128441_("tag")) stack.m_41751_(entry.m_128469_("tag").m_6426_());
            if (stack.m_41619_()) continue;
            int slot = entry.m_128451_("Slot");
            if (slot >= 0 && slot < f_35974_.size()) f_35974_.set(slot, stack);
            else if (slot >= ARMOR_SAVE_BASE && slot < ARMOR_SAVE_BASE + f_35975_.size()) f_35975_.set(slot - ARMOR_SAVE_BASE, stack);
            else if (slot == OFFHAND_SAVE_SLOT) f_35976_.set(0, stack);
        }
    }
}
