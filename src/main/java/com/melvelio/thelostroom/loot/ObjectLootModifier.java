package com.melvelio.thelostroom.loot;

import com.melvelio.thelostroom.config.ThelostRoomConfig;
import com.melvelio.thelostroom.data.ObjectSpawnData;
import com.melvelio.thelostroom.event.ServerEventHandler;
import com.melvelio.thelostroom.init.ModItems;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.common.loot.IGlobalLootModifier;

/**
 * Global loot modifier "thelostroom:object_loot": natural chests may hold a Lost Room object, and
 * stronghold library and woodland mansion chests the Room 10 key. Every stack it adds is stamped.
 */
public class ObjectLootModifier implements IGlobalLootModifier {

    public static final Codec<ObjectLootModifier> CODEC = Codec.unit(ObjectLootModifier::new);

    private static final String CREATED_AT = "thelostroom.created_at";

    @Override
    public List<ItemStack> apply(List<ItemStack> generatedLoot, LootContext context) {
        ResourceLocation table = context.getQueriedLootTableId();
        if (table == null || !table.m_135815_().startsWith("chests/")) return generatedLoot;
        ServerLevel level = context.m_78952_();
        RandomSource rng = context.m_230907_();

        if (rng.m_188500_() < ThelostRoomConfig.OBJECT_SPAWN_CHANCE.get()) {
            ObjectSpawnData data = ObjectSpawnData.getOrCreate(level);
            // Objects already placed by loot or chosen for Room 10 stay unique.
            Set<Item> exclude = new HashSet<>();
            for (Item item : ObjectSpawnData.getPowerWeights().keySet()) {
                if (data.isPlacedInWorld(item) || data.isRoom10Object(item)) exclude.add(item);
            }
            Item item = ServerEventHandler.pickWeightedRandom(ObjectSpawnData.getPowerWeights(), exclude, rng);
            if (item != null) {
                ItemStack stack = new ItemStack(item);
                stamp(stack);
                generatedLoot.add(stack);
                data.markPlaced(item, BlockPos.m_274446_(context.origin()), level.m_46472_().m_135782_());
            }
        }

        String path = table.m_135815_();
        if ((path.equals("chests/stronghold_library") || path.equals("chests/woodland_mansion"))
                && rng.m_188500_() < ThelostRoomConfig.KEY_SPAWN_CHANCE.get()) {
            ItemStack key = new ItemStack(ModItems.ROOM10_KEY.get());
            stamp(key);
            generatedLoot.add(key);
        }
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }

    /** Records when the stack was created, so the oldest copy of a unique item can be kept. */
    public static void stamp(ItemStack stack) {
        stack.m_41784_().m_128356_(CREATED_AT, System.currentTimeMillis());
    }

    /** The creation stamp, or Long.MAX_VALUE for an unstamped stack, which then counts as newest. */
    public static long createdAt(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return (tag != null && tag.m_128441_(CREATED_AT)) ? tag.m_128454_(CREATED_AT) : Long.MAX_VALUE;
    }
}
