// Stand-in for Minecraft's MerchantOffer: one trade (one or two costs for a result) with a use limit.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack costA;
    private final ItemStack costB;
    private final ItemStack result;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;
    private int uses;

    public MerchantOffer(ItemStack costA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(costA, ItemStack.f_41583_, result, maxUses, xp, priceMultiplier);
    }

    public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.costA = costA;
        this.costB = costB;
        this.result = result;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    /** Host part: getCostA */
    public ItemStack getCostA() {
        return costA;
    }

    /** Host part: getCostB (EMPTY when the trade has one cost) */
    public ItemStack getCostB() {
        return costB;
    }

    /** Host part: getResult */
    public ItemStack getResult() {
        return result;
    }

    /** Host part: getUses */
    public int getUses() {
        return uses;
    }

    /** Host part: getMaxUses */
    public int getMaxUses() {
        return maxUses;
    }

    /** Host part: increaseUses (one trade done) */
    public void increaseUses() {
        uses++;
    }

    /** Host part: isOutOfStock */
    public boolean isOutOfStock() {
        return uses >= maxUses;
    }
}
