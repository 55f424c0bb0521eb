package com.melvelio.thelostroom.combination;

/**
 * Declares every item+item interaction via
 * {@link CombinationRegistry#register(net.minecraft.world.item.Item, net.minecraft.world.item.Item, CombinationEffect)}.
 */
public final class ModCombinations {

    private ModCombinations() {}

    /**
     * The order of register calls here sets dispatch priority and the order of the discoveries
     * list.
     */
    public static void register() {
        // No combinations are registered yet.
    }
}
