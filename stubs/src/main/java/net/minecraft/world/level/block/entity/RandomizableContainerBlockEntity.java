// Stand-in for Minecraft's RandomizableContainerBlockEntity: a container that may carry a loot
// table (a naturally generated chest or barrel). The loot is generated when the container is
// first opened: the stand-in has no vanilla loot tables, so the table itself yields nothing, and
// Forge's global loot modifiers then add theirs; the stacks go into random empty slots.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.loot.LootModifierManager;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    @Nullable
    private ResourceLocation lootTable;
    private long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state, size);
    }

    /** Host part (vanilla setLootTable): the table to roll on first opening. */
    public void setLootTable(@Nullable ResourceLocation table, long seed) {
        this.lootTable = table;
        this.lootTableSeed = seed;
    }

    /** Host part: the table still to roll, or null. */
    @Nullable
    public ResourceLocation lootTable() {
        return lootTable;
    }

    /** Host part (vanilla unpackLootTable): rolls the table once, when a player opens the container. */
    public void unpackLootTable(@Nullable Player player) {
        if (lootTable == null || !(level instanceof ServerLevel serverLevel)) return;
        ResourceLocation table = lootTable;
        lootTable = null;
        RandomSource random = lootTableSeed == 0L ? serverLevel.f_46441_ : RandomSource.m_216335_(lootTableSeed);
        Vec3 origin = new Vec3(worldPosition.m_123341_() + 0.5, worldPosition.m_123342_() + 0.5, worldPosition.m_123343_() + 0.5);
        List<ItemStack> loot = LootModifierManager.apply(new ArrayList<>(), new LootContext(serverLevel, table, origin, player, random));
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < items.length; i++) if (items[i].m_41619_()) empty.add(i);
        for (ItemStack stack : loot) {
            if (stack.m_41619_() || empty.isEmpty()) continue;
            items[empty.remove(random.m_188503_(empty.size()))] = stack;
        }
        m_6596_();
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        if (tag.m_128425_("LootTable", Tag.TAG_STRING)) {
            setLootTable(ResourceLocation.m_135820_(tag.m_128461_("LootTable")), tag.m_128454_("LootTableSeed"));
        }
    }
}
