// Stand-in for Minecraft's ItemStack: an item, a count and an optional NBT tag (which also holds
// the damage, as in the game).
package net.minecraft.world.item;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((Item) null);

    /** Item tags known to the stand-in: the vanilla item ids each holds. */
    private static final Map<TagKey<Item>, Set<String>> ITEM_TAGS = Map.of(
            ItemTags.f_13146_, Set.of("white_bed", "orange_bed", "magenta_bed", "light_blue_bed", "yellow_bed",
                    "lime_bed", "pink_bed", "gray_bed", "light_gray_bed", "cyan_bed", "purple_bed", "blue_bed",
                    "brown_bed", "green_bed", "red_bed", "black_bed"));

    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    /** getItem */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** is(Item) */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** is(TagKey): whether the item is in an item tag */
    public boolean m_204117_(TagKey<Item> tagKey) {
        Set<String> ids = ITEM_TAGS.get(tagKey);
        if (ids == null || m_41619_()) return false;
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(item);
        return id != null && id.m_135827_().equals("minecraft") && ids.contains(id.m_135815_());
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        this.count = count;
    }

    /** grow */
    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    /** shrink */
    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    /** copyWithCount */
    public ItemStack m_255036_(int count) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    /** isDamageableItem: the item takes damage (Forge asks the item) and the stack is not unbreakable */
    public boolean m_41763_() {
        if (m_41619_() || !item.isDamageable(this)) return false;
        return tag == null || !tag.m_128471_("Unbreakable");
    }

    /** getDamageValue */
    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    /** setDamageValue */
    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    /** Host part (vanilla hurtAndBreak): a damageable stack takes wear (not in creative); worn out, it breaks. */
    public void hurtAndBreak(int amount, LivingEntity user) {
        if (!m_41763_() || user instanceof Player player && player.m_7500_()) return;
        m_41721_(m_41773_() + amount);
        if (m_41773_() < item.maxDamage) return;
        m_41774_(1);
        m_41721_(0);
    }

    /** Host part: save: writes id, count and tag into the given compound and returns it. */
    public CompoundTag save(CompoundTag out) {
        out.m_128359_("id", String.valueOf(BuiltInRegistries.ITEM.m_7981_(m_41720_())));
        out.m_128405_("Count", m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /** Host part: of: the stack saved by save (EMPTY for an unknown id or a zero count). */
    public static ItemStack of(CompoundTag in) {
        Item item = BuiltInRegistries.ITEM.m_7745_(new ResourceLocation(in.m_128461_("id")));
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        if (stack.m_41619_()) return f_41583_;
        if (in.m_128425_("tag", 10)) stack.tag = in.m_128469_("tag").m_6426_();
        return stack;
    }

    /** getTag */
    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    /** hasTag */
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** setTag */
    public void m_41751_(@Nullable CompoundTag tag) {
        this.tag = tag;
    }

    /** addTagElement */
    public void m_41700_(String key, Tag value) {
        m_41784_().m_128365_(key, value);
    }

    /** getMaxStackSize */
    public int m_41741_() {
        return m_41720_().maxStackSize;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
