/*
 * Checks the effects of the mod's object items. Each test gives the player one object, usually in
 * inventory slot 5 through carry, otherwise in the hand or offhand. It then drives vanilla actions
 * through Actions and TestWorld. The player is reset before every test, and each test that stands
 * the player uses its own x, from 100 to 600, so the sites don't overlap.
 */
package com.melvelio.thelostroom;

import static com.melvelio.thelostroom.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.melvelio.thelostroom.init.ModItems;

import host.Actions;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WornObjectsTest {
    @BeforeAll
    static void start() {
        boot();
    }

    @BeforeEach
    void reset() {
        resetPlayer();
    }

    /**
     * Puts the object in slot 5, not the hand, so these effects must work from the inventory.
     */
    private static void carry(Item item) {
        player.m_150109_().m_6836_(5, new ItemStack(item));
    }

    private static DamageSources damage() {
        return overworld.damageSources();
    }

    private static <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T e = type.m_20615_(overworld);
        e.m_7678_(x, y, z, 0, 0);
        overworld.m_7967_(e);
        return e;
    }

    /**
     * Requires that no ThrownEgg remain within 5 blocks after 5 ticks, then reports m_60795_ for
     * the block below the standing spot; the test expects false without the chestplate and true
     * with it.
     */
    private static boolean eggBlast(int x) {
        stand(overworld, new BlockPos(x, 64, 0), 0, 90);
        hold(Items.EGG);
        Actions.rightClick(player);
        tick(5);
        assertTrue(overworld.m_45976_(ThrownEgg.class, new AABB(new BlockPos(x, 64, 0)).m_82400_(5)).isEmpty());
        return overworld.m_8055_(new BlockPos(x, 63, 0)).m_60795_();
    }

    @Test
    void goldChestplateMakesThrownEggsExplode() {
        // A separate x keeps the second throw clear of whatever the first one changed.
        assertFalse(eggBlast(100));
        carry(ModItems.GOLD_CHESTPLATE_OBJECT.get());
        assertTrue(eggBlast(110));
    }

    @Test
    void ironHelmetMakesPotionsOneLevelStronger() {
        carry(ModItems.IRON_HELMET_OBJECT.get());
        // A plain swiftness potion is used, so the expected amplifier 1 is one above the level 0
        // it normally gives.
        hold(Items.POTION).m_41784_().m_128359_("Potion", "minecraft:swiftness");
        Actions.finishUsingItem(player, InteractionHand.MAIN_HAND);
        assertEquals(1, player.m_21124_(MobEffects.f_19596_).m_19564_());
    }

    @Test
    void ironLeggingsRecolourASheepPunchedBarehanded() {
        carry(ModItems.IRON_LEGGINGS_OBJECT.get());
        stand(overworld, new BlockPos(200, 64, 0), 0, 0);
        Sheep sheep = spawn(EntityType.SHEEP, 200.5, 64, 1.5);
        // Seeding the world random fixes the new colour, so the not-white check can't fail by
        // rolling white again.
        overworld.f_46441_.setSeed(1);
        hold(Items.STICK);
        // A hit with a stick must leave the sheep white; only the barehanded hit after the 10-tick
        // pause recolours it.
        Actions.attack(player, sheep);
        assertEquals(DyeColor.WHITE, sheep.getColor());
        tick(10);
        hold(Items.f_41852_);
        Actions.attack(player, sheep);
        assertNotEquals(DyeColor.WHITE, sheep.getColor());
    }

    @Test
    void diamondBootsTurnAMealIntoANugget() {
        carry(ModItems.DIAMOND_BOOTS_OBJECT.get());
        hold(Items.BREAD);
        Actions.finishUsingItem(player, InteractionHand.MAIN_HAND);
        Item nugget = player.m_21205_().m_41720_();
        assertTrue(nugget == Items.f_42587_ || nugget == Items.f_42749_, nugget.toString());
    }

    @Test
    void shieldSendsTheAttackerTenBlocksUp() {
        stand(overworld, new BlockPos(300, 64, 0), 0, 0);
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.SHIELD_OBJECT.get()));
        Zombie zombie = spawn(EntityType.ZOMBIE, 300.5, 64, 1.5);
        player.m_6469_(damage().mobAttack(zombie), 2);
        // 74.0 is the zombie's spawn height 64 plus ten, and 18.0 shows the player still took the
        // full 2 damage from 20.
        assertEquals(74.0, zombie.m_20186_(), 1e-6);
        assertEquals(18.0f, player.m_21223_());
    }

    @Test
    void stickHealsFireDamageUntilHealthIsFull() {
        carry(ModItems.STICK_OBJECT.get());
        player.m_21153_(15);
        // Fire of 3 at 15 heals to 18, at 18 heals only up to the full 20, and at full health it
        // hurts normally: 20 minus 3 gives 17.
        player.m_6469_(damage().inFire(), 3);
        assertEquals(18.0f, player.m_21223_());
        tick(10);
        player.m_6469_(damage().inFire(), 3);
        assertEquals(20.0f, player.m_21223_());
        tick(10);
        player.m_6469_(damage().inFire(), 3);
        assertEquals(17.0f, player.m_21223_());
        assertTrue(player.m_36335_().m_41519_(ModItems.STICK_OBJECT.get()));
    }

    @Test
    void spyglassShieldsPassiveMobsNearItsHolder() {
        carry(ModItems.SPYGLASS_OBJECT.get());
        stand(overworld, new BlockPos(400, 64, 0), 0, 0);
        // The near sheep is 2 blocks from the player and the far one 20, so the protected radius
        // lies between the two.
        Sheep near = spawn(EntityType.SHEEP, 402.5, 64, 0.5);
        Sheep far = spawn(EntityType.SHEEP, 420.5, 64, 0.5);
        near.m_6469_(damage().generic(), 2);
        far.m_6469_(damage().generic(), 2);
        assertEquals(near.m_21233_(), near.m_21223_());
        assertEquals(far.m_21233_() - 2, far.m_21223_());
    }

    @Test
    void potatoSendsThePlayerFarAwayAndBackAMinuteLater() {
        stand(overworld, new BlockPos(500, 64, 0), 0, 0);
        hold(ModItems.POTATO_OBJECT.get());
        Actions.rightClick(player);
        // Math.abs accepts the far point on either side, within 1.
        assertEquals(500_000, Math.abs(player.m_20185_()), 1);
        assertEquals(List.of("You vanish into the distance..."), messages());
        // 1220 ticks is one minute at 20 ticks per second plus 20 spare; the return lands on
        // 500.5, the centre of the starting block.
        tick(1220);
        assertEquals(500.5, player.m_20185_(), 1e-6);
        assertEquals(List.of("You return."), messages());
        // A second use right after the return leaves the player in place.
        Actions.rightClick(player);
        assertEquals(500.5, player.m_20185_(), 1e-6);
    }

    @Test
    void flintAndSteelTurnsAFallAlongTheLook() {
        hold(ModItems.FLINT_AND_STEEL_OBJECT.get());
        stand(overworld, new BlockPos(600, 100, 0), 0, 0);
        tick(10);
        double speed = player.m_20184_().m_82553_();
        Actions.rightClick(player);
        Vec3 motion = player.m_20184_();
        // The whole earlier speed moves into f_82481_ while f_82480_ drops to 0, so the fall is
        // turned rather than lost.
        assertEquals(speed, motion.f_82481_, 1e-6);
        assertEquals(0, motion.f_82480_, 1e-6);
        tick(1);
        // A use one tick later no longer turns the fall: f_82480_ is negative again.
        Actions.rightClick(player);
        assertTrue(player.m_20184_().f_82480_ < 0);
    }
}
