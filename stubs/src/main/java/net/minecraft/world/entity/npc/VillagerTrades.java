// Stand-in for Minecraft's VillagerTrades: the shape of a trade-table entry.
package net.minecraft.world.entity.npc;

import javax.annotation.Nullable;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.MerchantOffer;

public final class VillagerTrades {
    private VillagerTrades() {}

    /** ItemListing: makes an offer for a trader, or null for none. */
    public interface ItemListing {
        /** Host part (vanilla getOffer) */
        @Nullable
        MerchantOffer getOffer(Entity trader, RandomSource random);
    }
}
