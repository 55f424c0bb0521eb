// Stand-in for Forge's IGlobalLootModifier: changes the items a loot table generated; loaded from data
// files through the codec registered for its "type".
package net.minecraftforge.common.loot;

import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public interface IGlobalLootModifier {
    /** Returns the loot after this modifier (the same list changed, or a new one). */
    List<ItemStack> apply(List<ItemStack> generatedLoot, LootContext context);

    Codec<? extends IGlobalLootModifier> codec();
}
