// Stand-in for Minecraft's LootContext: where and for which table loot is being generated, as the
// global loot modifiers read it.
package net.minecraft.world.level.storage.loot;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class LootContext {
    private final ServerLevel level;
    private final ResourceLocation tableId;
    private final Vec3 origin;
    @Nullable
    private final Entity thisEntity;
    private final RandomSource random;

    public LootContext(ServerLevel level, ResourceLocation tableId, Vec3 origin, @Nullable Entity thisEntity, RandomSource random) {
        this.level = level;
        this.tableId = tableId;
        this.origin = origin;
        this.thisEntity = thisEntity;
        this.random = random;
    }

    /** getLevel */
    public ServerLevel m_78952_() {
        return level;
    }

    /** getRandom */
    public RandomSource m_230907_() {
        return random;
    }

    /** Forge's getQueriedLootTableId: the table being rolled (e.g. minecraft:chests/simple_dungeon). */
    public ResourceLocation getQueriedLootTableId() {
        return tableId;
    }

    /** Host part (the ORIGIN parameter): where the loot is generated. */
    public Vec3 origin() {
        return origin;
    }

    /** Host part (the THIS_ENTITY parameter): the entity the loot is for (the player opening a chest), or null. */
    @Nullable
    public Entity thisEntity() {
        return thisEntity;
    }
}
