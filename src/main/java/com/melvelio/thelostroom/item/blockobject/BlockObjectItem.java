package com.melvelio.thelostroom.item.blockobject;

import com.melvelio.thelostroom.data.LostRoomBlockTracker;
import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.object.LostRoomObject;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Base class for placeable block objects.
 *
 * Right-clicking a block face places the corresponding vanilla block.
 * Hitting with the item has no effect.
 */
public abstract class BlockObjectItem extends Item implements LostRoomObject {

    public BlockObjectItem() {
        super(new Item.Properties().m_41487_(1));
    }

    /** Returns the vanilla block state to place based on player look direction and clicked face. */
    protected abstract BlockState getPlacementState(Player player, BlockPos targetPos, Direction face);

    /**
     * Returns the canonical block state used when spawning at the room position.
     * Should produce a deterministic orientation (e.g. a specific facing) so the
     * placed object always looks the same.
     */
    protected abstract BlockState getCanonicalBlockState();

    @Override
    public void onHitEntity(Player attacker, LivingEntity target, ServerLevel level, LivingHurtEvent event) {
        // Block objects have no combat effect.
    }

    @Override
    public void onHitBlock(Player attacker, BlockPos pos, Direction face, ServerLevel level) {
        // No effect on hit.
    }

    /** Right-click on a block face places the vanilla block on that face. */
    @Override
    public boolean onUseOnBlock(Player player, BlockPos pos, Direction face, ServerLevel level) {
        // The block goes into the neighbour on the clicked face, not into the clicked block.
        BlockPos targetPos = pos.m_121945_(face);

        // Returns false with the world and the item untouched when that space cannot be replaced.
        if (!level.m_8055_(targetPos).m_247087_()) return false;

        BlockState state = getPlacementState(player, targetPos, face);
        placeAndRegister(level, targetPos, state);
        // Consumed only after placement has happened.
        player.m_21120_(InteractionHand.MAIN_HAND).m_41774_(1);

        // The sound comes from the placed state, so it matches whatever block the subclass chose.
        level.m_5594_(null, targetPos, state.getSoundType(level, targetPos, player).m_56777_(), SoundSource.BLOCKS, 1f, 0.8f);
        return true;
    }

    /** Places the object at its canonical room position. */
    @Override
    public boolean placeAtCanonical(ServerLevel level) {
        // No replaceability check here: the canonical block is set whatever occupies the spot.
        CanonicalSpawn spawn = getCanonicalSpawn();
        placeAndRegister(level, spawn.pos(), getCanonicalBlockState());
        return true;
    }

    /**
     * Places the block (and any sub-blocks the subclass needs — e.g. bed
     * footboards) and registers every occupied position with the tracker.
     */
    protected void placeAndRegister(ServerLevel level, BlockPos mainPos, BlockState state) {
        // Blocks are placed even when the item has no registry key; only tracking is skipped then.
        doPlace(level, mainPos, state);
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(this);
        if (itemId == null) return;
        LostRoomBlockTracker tracker = LostRoomBlockTracker.get(level.m_7654_().m_129783_());
        // Receives the same state passed to doPlace, so overrides of the two must agree on the
        // footprint, as the bed's do.
        for (BlockPos pos : getOccupiedPositions(mainPos, state)) {
            tracker.register(pos, level.m_46472_(), itemId);
        }
    }

    /**
     * Returns every block position occupied by the object once placed.
     * Defaults to a single position (most blocks); override for multi-block
     * objects like beds.
     */
    protected BlockPos[] getOccupiedPositions(BlockPos mainPos, BlockState state) {
        // A single position, matching the single block the default doPlace sets.
        return new BlockPos[]{mainPos};
    }

    /**
     * Performs the actual block placement(s). Default places the single
     * block; override for multi-block objects.
     */
    protected void doPlace(ServerLevel level, BlockPos mainPos, BlockState state) {
        level.m_7731_(mainPos, state, 3);
    }

    // ── Tooltip ───────────────────────────────────────────────────────────────

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Lore appears only once the stack is discovered; undiscovered stacks get no extra lines.
        if (DiscoveryManager.isDiscovered(stack)) {
            appendDiscoveredLines(tooltip);
        }
    }

    /** Override in subclasses to add lore lines for discovered items. */
    protected void appendDiscoveredLines(List<Component> tooltip) {}
}
