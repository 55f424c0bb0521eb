// Stand-in for Minecraft's FurnaceBlockEntity: input (slot 0), fuel (1) and result (2). On each
// server tick a furnace with something smeltable burns fuel, cooks for 200 ticks, moves one result
// out and keeps its block's LIT state in step with the fire.
package net.minecraft.world.level.block.entity;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;

public class FurnaceBlockEntity extends BaseContainerBlockEntity {
    public static final int INPUT = 0;
    public static final int FUEL = 1;
    public static final int RESULT = 2;
    public static final int COOK_TIME = 200;

    private int litTime;
    private int cookingProgress;

    public FurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.FURNACE, pos, state, 3);
    }

    /** Host part: ticks of fire left. */
    public int litTime() {
        return litTime;
    }

    /** Host part: ticks the current item has cooked. */
    public int cookingProgress() {
        return cookingProgress;
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        litTime = tag.m_128451_("BurnTime");
        cookingProgress = tag.m_128451_("CookTime");
    }

    /** Host part (vanilla serverTick): the furnace's ticker. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, FurnaceBlockEntity furnace) {
        boolean wasLit = furnace.litTime > 0;
        if (furnace.litTime > 0) furnace.litTime--;
        ItemStack result = furnace.smeltResult(level);
        boolean canSmelt = !result.m_41619_() && furnace.fits(result);
        if (furnace.litTime == 0 && canSmelt) {
            int burn = burnTime(furnace.items[FUEL]);
            if (burn > 0) {
                furnace.litTime = burn;
                // A used lava bucket is simply consumed here, whereas Minecraft leaves an empty
                // bucket in the fuel slot.
                furnace.items[FUEL].m_41774_(1);
                if (furnace.items[FUEL].m_41619_()) furnace.items[FUEL] = ItemStack.f_41583_;
            }
        }
        if (furnace.litTime > 0 && canSmelt) {
            // Always 200 ticks here; Minecraft takes the cooking time from the matched recipe.
            if (++furnace.cookingProgress >= COOK_TIME) {
                furnace.cookingProgress = 0;
                if (furnace.items[RESULT].m_41619_()) furnace.items[RESULT] = result.m_41777_();
                else furnace.items[RESULT].m_41769_(result.m_41613_());
                furnace.items[INPUT].m_41774_(1);
                if (furnace.items[INPUT].m_41619_()) furnace.items[INPUT] = ItemStack.f_41583_;
            }
        } else {
            // Lit but unable to smelt also loses 2 here, where Minecraft resets progress to 0.
            furnace.cookingProgress = Math.max(0, furnace.cookingProgress - 2);
        }
        boolean lit = furnace.litTime > 0;
        if (lit != wasLit || state.m_61143_(FurnaceBlock.f_48684_) != lit) {
            level.m_7731_(pos, state.m_61124_(FurnaceBlock.f_48684_, lit), 3);
        }
    }

    private ItemStack smeltResult(Level level) {
        ItemStack input = items[INPUT];
        if (input.m_41619_() || !(level instanceof ServerLevel serverLevel)) return ItemStack.f_41583_;
        ItemStack one = input.m_41777_();
        one.m_41764_(1);
        return serverLevel.m_7465_().m_44015_(RecipeType.f_44108_, new SimpleContainer(one), serverLevel)
                .map(r -> r.m_8043_(serverLevel.m_9598_()))
                .orElse(ItemStack.f_41583_);
    }

    private boolean fits(ItemStack result) {
        ItemStack out = items[RESULT];
        if (out.m_41619_()) return true;
        return out.m_41720_() == result.m_41720_() && Objects.equals(out.m_41783_(), result.m_41783_())
                && out.m_41613_() + result.m_41613_() <= out.m_41741_();
    }

    /** Host part: how many ticks one item of the stack burns (0 for what is not fuel). */
    public static int burnTime(ItemStack fuel) {
        if (fuel.m_41619_()) return 0;
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(fuel.m_41720_());
        String path = id == null ? "" : id.m_135815_();
        // Only these items burn here; Minecraft's fuel table and Forge's burn-time hook cover many
        // more.
        return switch (path) {
            case "coal", "charcoal" -> 1600;
            case "coal_block" -> 16000;
            case "lava_bucket" -> 20000;
            case "blaze_rod" -> 2400;
            case "stick" -> 100;
            default -> path.endsWith("_planks") || path.endsWith("_log") || path.endsWith("_wood") ? 300 : 0;
        };
    }
}
