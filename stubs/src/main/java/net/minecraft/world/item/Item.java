// Stand-in for Minecraft's Item: an item type with its build properties and the behaviour hooks
// the mod overrides (use, tooltip, Forge's damageability).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** The item of each block, filled by BlockItem. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    protected final int maxStackSize;
    protected final int maxDamage;
    protected final boolean fireResistant;
    final boolean edible;
    @Nullable
    private String descriptionId;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.fireResistant = properties.fireResistant;
        this.edible = properties.edible;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    /** use: right-click with this item in the air (default: nothing happens) */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** useOn: right-click with this item on a block (default: nothing happens) */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** appendHoverText: adds the stack's tooltip lines (default: none) */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** isEdible */
    public boolean m_41472_() {
        return edible;
    }

    /** getDescriptionId: "item.<namespace>.<path>" of the registry id */
    public String m_5524_() {
        if (descriptionId == null) descriptionId = makeDescriptionId("item");
        return descriptionId;
    }

    String makeDescriptionId(String kind) {
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(this);
        return kind + "." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    /** Host part (vanilla hurtEnemy): this item hit a living target; nothing by default. */
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    /** Forge's isDamageable: whether stacks of this item take durability damage */
    public boolean isDamageable(ItemStack stack) {
        return maxDamage > 0;
    }

    /** isBarVisible: whether the durability bar shows (a damaged stack) */
    public boolean m_142522_(ItemStack stack) {
        return stack.m_41763_() && stack.m_41773_() > 0;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.m_7981_(this));
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        boolean fireResistant;
        boolean edible;

        /** stacksTo */
        public Properties m_41487_(int max) {
            maxStackSize = max;
            return this;
        }

        /** durability: a damageable item stacks to one */
        public Properties m_41503_(int durability) {
            maxDamage = durability;
            maxStackSize = 1;
            return this;
        }

        /** fireResistant */
        public Properties m_41486_() {
            fireResistant = true;
            return this;
        }
    }
}
