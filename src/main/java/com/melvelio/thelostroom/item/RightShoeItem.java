package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.data.LostRoomBlockTracker;
import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.object.LostRoomObject;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * The Right Shoe.
 * <p>
 * Breaks a hit block down to its crafting components: one of each ingredient
 * of the first matching crafting recipe. Blocks without a usable recipe drop
 * themselves.
 * <p>
 * Limits: 5 uses per day. Disabled in Room 10.
 */
public class RightShoeItem extends Item implements LostRoomObject {

    // ---- Spawn definition ----

    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            new BlockPos(-5, 64, 3), CanonicalSpawn.Type.CONTAINER, 0);

    // ---- NBT keys for daily use tracking ----

    private static final String TAG_USES_TODAY = "rightShoe_usesToday";
    /**
     * Both keys live in the player's persistent data rather than on the stack, so the daily count
     * follows the player and another Right Shoe does not reset it.
     */
    private static final String TAG_LAST_DAY = "rightShoe_lastDay";
    private static final int MAX_DAILY_USES = 5;

    public RightShoeItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    // ---- Tooltip (discovery gating) ----

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        if (DiscoveryManager.isDiscovered(stack)) {
            tooltip.add(Component.m_237113_("Breaks any block down to its components.")
                    .m_130940_(ChatFormatting.GRAY));
        }
    }

    // ---- Entity hit (no-op — Right Shoe works on blocks, not entities) ----

    @Override
    public void onHitEntity(Player attacker, LivingEntity target, ServerLevel level,
                            LivingHurtEvent event) {
        // Right Shoe doesn't affect entities
    }

    // ---- Block hit (deconstruct) ----

    @Override
    public void onHitBlock(Player attacker, BlockPos pos, Direction face, ServerLevel level) {
        // Disabled in Room 10
        if (StyloItem.isInRoom10(attacker)) {
            return;
        }

        BlockState state = level.m_8055_(pos);

        // Can't deconstruct air
        if (state.m_60795_()) {
            return;
        }

        // Don't destroy blocks with infinite hardness (bedrock, barriers)
        if (state.m_60800_(level, pos) < 0) {
            return;
        }

        // Never deconstruct tracked blocks
        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(
                level.m_7654_().m_129783_());
        if (tracker.isTracked(pos, level.m_46472_())) {
            return;
        }

        // Check and consume daily use
        if (!consumeUse(attacker, level)) {
            return;
        }

        // Get deconstruction components
        Block block = state.m_60734_();
        // Computed from the state captured before the position is cleared below.
        List<ItemStack> drops = getDeconstruction(level, block);

        // Remove the block (no drops from block itself — just components)
        level.m_46796_(2001, pos, Block.m_49956_(state));
        level.m_7471_(pos, false);

        // Sound
        level.m_5594_(null, pos, SoundEvents.f_12018_,
                SoundSource.PLAYERS, 1.0f, 0.7f + level.f_46441_.m_188501_() * 0.3f);

        // Discovery trigger
        DiscoveryManager.findAndDiscover(attacker, ModItems.RIGHT_SHOE.get());

        // Drop components as items
        Vec3 dropPos = Vec3.m_82512_(pos);
        for (ItemStack drop : drops) {
            if (drop.m_41619_()) continue;
            ItemEntity entity = new ItemEntity(level, dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_, drop);
            entity.m_32060_();
            level.m_7967_(entity);
        }
    }

    // ---- Deconstruction logic ----

    /**
     * Get the crafting components for a block: one of each non-empty ingredient of the
     * first non-special crafting recipe that produces the block's item. Recipes using an
     * ingredient from the excluded tag are skipped. Without a usable recipe, the block's
     * own item is returned.
     */
    private static List<ItemStack> getDeconstruction(ServerLevel level, Block block) {
        Item blockItem = block.m_5456_();

        // Block has no item form (air, etc.) — nothing to drop
        if (blockItem == Items.f_41852_) {
            // The caller still removes the block and keeps the use spent, so such a block simply
            // vanishes.
            return List.of();
        }

        // Search all crafting recipes to find one that produces this block
        RecipeManager recipeManager = level.m_7654_().m_129894_();

        // Check shaped/shapeless recipes
        Iterable<CraftingRecipe> craftingRecipes = recipeManager
                .m_44013_(RecipeType.f_44107_);

        // The label lets an excluded ingredient in the inner loop abandon the whole recipe and
        // move on to the next one.
        recipes:
        for (CraftingRecipe recipe : craftingRecipes) {
            // Skip special (dynamic) recipes
            if (recipe.m_5598_()) continue;

            ItemStack result = recipe.m_8043_(level.m_9598_());
            if (result.m_41619_() || result.m_41720_() != blockItem) {
                continue;
            }

            // Found a recipe → collect one of each ingredient
            List<ItemStack> drops = new ArrayList<>();
            for (Ingredient ingredient : recipe.m_7527_()) {
                if (ingredient.m_43947_()) continue; // Empty ingredient
                ItemStack[] matching = ingredient.m_43908_();
                // Only the first matching item of each ingredient is used, and one single item is
                // added per non-empty slot. A recipe with four identical plank slots drops four
                // separate stacks of one, not a single plank.
                if (matching.length > 0 && !matching[0].m_41619_()) {
                    // An ingredient from the excluded tag rules out the whole recipe
                    if (matching[0].m_204117_(ItemTags.f_13146_)) {
                        continue recipes;
                    }
                    drops.add(matching[0].m_255036_(1));
                }
            }

            // A recipe whose slots all came out empty yields nothing, so the search continues with
            // the next recipe.
            if (!drops.isEmpty()) {
                return drops;
            }
        }

        // For blocks without a usable crafting recipe, just drop the item
        return List.of(new ItemStack(blockItem));
    }

    // ---- Daily use tracking ----

    private boolean consumeUse(Player player, ServerLevel level) {
        // Returns false and leaves the count unchanged when the limit is reached. Otherwise it
        // records one use. Missing keys read as 0, and the day index is day time / 24000, so day
        // time 50,000 is day 2. Any change of day resets the count, including a clock set
        // backwards.
        CompoundTag persistentData = player.getPersistentData();

        // Current day from the level's day time
        long currentDay = level.m_46468_() / 24000L;

        // Read stored values
        long lastDay = persistentData.m_128454_(TAG_LAST_DAY);
        int usesToday = persistentData.m_128451_(TAG_USES_TODAY);

        // Reset if new day
        if (currentDay != lastDay) {
            usesToday = 0;
            // The zeroed count is written by the consume step below, which always runs after a
            // reset because 0 is under the limit.
            persistentData.m_128356_(TAG_LAST_DAY, currentDay);
        }

        // Check limit
        if (usesToday >= MAX_DAILY_USES) {
            player.m_5661_(
                    Component.m_237113_("The Right Shoe has no more energy today.")
                            .m_130940_(ChatFormatting.RED), true);
            return false;
        }

        // Consume
        persistentData.m_128405_(TAG_USES_TODAY, usesToday + 1);

        // Example: usesToday 4 becomes the fifth use, remaining 0, and the warning shows. A sixth
        // hit that day is refused above.
        int remaining = MAX_DAILY_USES - (usesToday + 1);
        if (remaining == 0) {
            player.m_5661_(
                    Component.m_237113_("Last use of the day.")
                            .m_130940_(ChatFormatting.YELLOW), true);
        }

        return true;
    }
}
