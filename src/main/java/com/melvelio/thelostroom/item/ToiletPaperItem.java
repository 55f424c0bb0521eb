/*
 * Lets the toilet paper lay a temporary straight line of wool forward from the player's feet on
 * right-click, then clears it later. The use handler fills air cells until the first occupied one,
 * records the filled positions with an expiry time in a shared static list, starts the item
 * cooldown and marks the stack discovered. tick removes entries whose expiry has passed, and
 * removeAll clears every entry regardless of time. Both break only cells that still hold wool.
 */
package com.melvelio.thelostroom.item;

import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.object.LostRoomObject;
import com.melvelio.thelostroom.room.RoomDefinitions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * TOILET PAPER
 *
 * Right click (main hand): lays a path of white wool in the direction you are
 * facing, up to 20 blocks ahead, stopping at the first non-air block.
 *
 * Wool only replaces air. Wool is removed after 30 seconds.
 *
 * 10-second item cooldown. Particles fire on each placed block.
 *
 * Discovery: unrolling a path.
 * Room 10: nothing.
 */
public class ToiletPaperItem extends Item implements LostRoomObject {

    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            new BlockPos(-4, 65, 16), CanonicalSpawn.Type.CONTAINER, 0);

    private static final int COOLDOWN_TICKS = 200;  // 10 seconds
    private static final int DURATION_TICKS = 600;  // 30 seconds
    /**
     * Number of cells tried in front of the player, counted from 1.
     */
    private static final int PATH_LENGTH    = 20;

    /**
     * Pending removals for every player and level, shared by all instances. The use handler adds
     * entries, and tick or removeAll drops them.
     */
    private static final List<ScheduledRemoval> REMOVALS = new ArrayList<>();

    /**
     * One unrolled path: the level it was placed in, the cells actually filled, and the game time
     * at which they are cleared.
     */
    private record ScheduledRemoval(ServerLevel level, List<BlockPos> positions, long expiryTick) {}

    public ToiletPaperItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        if (DiscoveryManager.isDiscovered(stack)) {
            tooltip.add(Component.m_237113_(
                    "Unrolls a path of white wool in front of you.")
                    .m_130940_(ChatFormatting.GRAY));
        }
    }

    @Override
    public void onHitEntity(Player attacker, LivingEntity target, ServerLevel level,
                            LivingHurtEvent event) {}

    @Override
    public void onHitBlock(Player attacker, BlockPos pos, Direction face, ServerLevel level) {}

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND)
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        if (level.f_46443_)
            return InteractionResultHolder.m_19090_(player.m_21120_(hand));
        if (RoomDefinitions.ROOM_10_DIMENSION.equals(level.m_46472_()))
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        // While the item is cooling down, the use fails without placing anything.
        if (player.m_36335_().m_41519_(this))
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));

        ServerLevel serverLevel = (ServerLevel) level;
        // Uses the horizontal facing, so looking up or down still lays a level path.
        Direction facing = player.m_6350_();
        // The path starts from the player's own block and extends from the next cell, so it is
        // laid at foot height.
        BlockPos start = player.m_20183_();

        List<BlockPos> placed = new ArrayList<>();
        // Stops at the first non-air cell. With a wall 4 cells ahead, cells 1 to 3 get wool and
        // the wall is untouched.
        for (int i = 1; i <= PATH_LENGTH; i++) {
            BlockPos target = start.m_5484_(facing, i);
            if (!serverLevel.m_8055_(target).m_60795_()) break;
            serverLevel.m_7731_(target, Blocks.f_50041_.m_49966_(), 3);
            placed.add(target);
        }

        // When the first cell is occupied, nothing is placed, no cooldown starts and no discovery
        // happens, yet the use still reports success.
        if (!placed.isEmpty()) {
            // Expiry is the level's game time plus 600, so a path placed at 1000 expires at 1600.
            long expiry = serverLevel.m_46467_() + DURATION_TICKS;
            REMOVALS.add(new ScheduledRemoval(serverLevel, placed, expiry));
            player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
            // Discovery is applied straight to the held stack rather than through findAndDiscover.
            DiscoveryManager.discover(player.m_21120_(hand));

            // Placement sound, then particles along the path.
            SoundType sound = Blocks.f_50041_.m_49962_(Blocks.f_50041_.m_49966_());
            // A single placement sound plays at the player, using the wool's own volume and pitch.
            serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    sound.m_56777_(), SoundSource.BLOCKS,
                    sound.m_56773_(), sound.m_56774_());
            for (BlockPos pos : placed) {
                // Six particles per cell, centred on the block and spread 0.3 each way.
                serverLevel.m_8767_(ParticleTypes.f_123759_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        6, 0.3, 0.3, 0.3, 0.05);
            }
        }

        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }

    /**
     * Each call compares expiries against the overworld's game time and finishes every expired
     * entry.
     */
    public static void tick(MinecraftServer server) {
        long now = server.m_129783_().m_46467_();
        Iterator<ScheduledRemoval> it = REMOVALS.iterator();
        while (it.hasNext()) {
            ScheduledRemoval r = it.next();
            // An entry expiring exactly now is handled, so a path with expiry 1600 clears on the
            // call where the time reads 1600.
            if (r.expiryTick() <= now) {
                for (BlockPos pos : r.positions()) {
                    BlockState state = r.level().m_8055_(pos);
                    // Only cells still holding wool are cleared, so a block placed there in the
                    // meantime is left alone.
                    if (state.m_60713_(Blocks.f_50041_)) {
                        r.level().m_7471_(pos, false);
                    }
                }
                // Removing through the iterator lets the list shrink while it is being walked.
                it.remove();
            }
        }
    }

    /** Removes the wool of every pending path at once, as the server stops. */
    public static void removeAll() {
        // Uses the same wool check as tick but ignores expiry times.
        for (ScheduledRemoval r : REMOVALS)
            for (BlockPos pos : r.positions())
                if (r.level().m_8055_(pos).m_60713_(Blocks.f_50041_)) r.level().m_7471_(pos, false);
        REMOVALS.clear();
    }
}
