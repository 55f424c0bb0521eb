/*
 * Provides the armor stand object, which is an entity rather than a block. It extends Item
 * directly and spawns a vanilla ArmorStand instead of setting blocks. Both the canonical placement
 * and a right-click on a block go through spawnAndRegister. That method adds the stand to the
 * level and records the stand's UUID against this item's registry id in LostRoomBlockTracker. Hits
 * do nothing, and the static dropItem turns the object back into a dropped item.
 */
package com.melvelio.thelostroom.item.blockobject;

import com.melvelio.thelostroom.data.LostRoomBlockTracker;
import com.melvelio.thelostroom.discovery.DiscoveryManager;
import com.melvelio.thelostroom.object.CanonicalSpawn;
import com.melvelio.thelostroom.object.LostRoomObject;
import com.melvelio.thelostroom.room.RoomDefinitions;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Item Object: Armor Stand.
 *
 * Canonical spawn: structure (4, +1, 12); the stand itself is spawned as an
 * entity at the fixed pose (-2.5, 64, 11.5) and registered with the tracker.
 *
 * Lore: "Coaxes growth from the soil nearby."
 */
public class ArmorStandObjectItem extends Item implements LostRoomObject {

    /**
     * Only getCanonicalSpawn returns this; placeAtCanonical spawns the stand at the CANONICAL_*
     * pose instead of at this position.
     */
    private static final CanonicalSpawn SPAWN = new CanonicalSpawn(
            RoomDefinitions.structureToWorld(4, 1, 12),
            CanonicalSpawn.Type.BLOCK);

    /** Fixed canonical pose of the spawned stand. */
    private static final double CANONICAL_X = -2.5;
    private static final double CANONICAL_Y = 64.0;
    private static final double CANONICAL_Z = 11.5;
    /**
     * The x and z values sit on block centres, and the yaw turns the canonical stand half a turn.
     */
    private static final float CANONICAL_YAW = 180.0F;

    public ArmorStandObjectItem() {
        // Uses the same properties as BlockObjectItem.
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The lore line appears only once DiscoveryManager reports the stack as discovered;
        // otherwise this adds nothing to the tooltip.
        if (DiscoveryManager.isDiscovered(stack)) {
            tooltip.add(Component.m_237113_("Coaxes growth from the soil nearby.").m_130940_(ChatFormatting.GRAY));
        }
    }

    @Override
    public CanonicalSpawn getCanonicalSpawn() {
        return SPAWN;
    }

    // onHitEntity / onHitBlock = no-op.
    @Override
    public void onHitEntity(Player attacker, LivingEntity target, ServerLevel level, LivingHurtEvent event) {}

    @Override
    public void onHitBlock(Player attacker, BlockPos pos, Direction face, ServerLevel level) {}

    @Override
    public boolean placeAtCanonical(ServerLevel level) {
        // This always reports success, because spawnAndRegister has no failure result.
        spawnAndRegister(level, CANONICAL_X, CANONICAL_Y, CANONICAL_Z, CANONICAL_YAW);
        return true;
    }

    /** Places a stand against the clicked face, turned toward the player. */
    @Override
    public boolean onUseOnBlock(Player player, BlockPos pos, Direction face, ServerLevel level) {
        // The stand goes into the block next to the clicked face, so clicking the top of a block
        // at (0, 63, 0) gives (0, 64, 0).
        BlockPos standPos = face == Direction.UP ? pos.m_7494_() : pos.m_121945_(face);
        // The stand is centred in x and z, while y stays at the block's bottom so it stands on the
        // surface below.
        double x = standPos.m_123341_() + 0.5;
        double y = standPos.m_123342_();
        double z = standPos.m_123343_() + 0.5;
        // Adding 180 degrees to the player's yaw turns the stand back toward the player. The sum
        // is not wrapped, so a yaw of 170 becomes 350.
        float yaw = player.m_6080_() + 180F;

        spawnAndRegister(level, x, y, z, yaw);
        // One item is taken from the main hand only after the stand has been spawned.
        player.m_21120_(InteractionHand.MAIN_HAND).m_41774_(1);
        return true;
    }

    public ArmorStand spawnAndRegister(ServerLevel level, double x, double y, double z, float yaw) {
        ArmorStand stand = new ArmorStand(EntityType.f_20529_, level);
        // The position and yaw are set before the entity is added, so it enters the level at its
        // final pose with a pitch of 0.
        stand.m_7678_(x, y, z, yaw, 0.0F);
        level.m_7967_(stand);
        // The tracker entry is keyed by the stand's UUID, so each spawned stand gets its own
        // record. If this item has no registry key, the stand is still spawned but is not tracked.
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(this);
        if (itemId != null) {
            LostRoomBlockTracker.get(level.m_7654_().m_129783_()).registerEntity(stand.m_20148_(), itemId);
        }
        return stand;
    }

    /** Drops an invulnerable armor stand object item at the given position. */
    public static void dropItem(ServerLevel level, Vec3 pos) {
        // The item is looked up by its fixed registry name, so this static method needs no
        // instance of the item.
        ItemEntity drop = new ItemEntity(level, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                new ItemStack(ForgeRegistries.ITEMS.getValue(ResourceLocation.fromNamespaceAndPath("thelostroom", "armor_stand_object"))));
        drop.m_32010_(20);
        // The drop is made invulnerable before it is added to the level.
        drop.m_20331_(true);
        level.m_7967_(drop);
    }
}
