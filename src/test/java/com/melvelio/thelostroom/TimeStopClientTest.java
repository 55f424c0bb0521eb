/*
 * Checks what a comb time stop does on the client running in the same JVM. For 200 ticks the view
 * holds a grayscale post effect, particles that already exist stay in place, new particles are not
 * kept, texture animation ticks stop, and the client's copy of a falling zombie stays where it
 * was. Afterwards everything moves again and the effect clears. The test records positions and
 * counters at the stop, then compares them 20 ticks in and again after the end.
 */
package com.melvelio.thelostroom;

import static com.melvelio.thelostroom.TestWorld.overworld;
import static com.melvelio.thelostroom.TestWorld.player;
import static com.melvelio.thelostroom.TestWorld.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvelio.thelostroom.init.ModItems;

import host.Actions;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TimeStopClientTest {
    @BeforeAll
    static void boot() {
        TestWorld.boot();
    }

    private static Particle particle(Minecraft mc) {
        // Starts at (1, 70, 1) with a small velocity. Its 400-tick lifetime outlasts the whole
        // test.
        Particle p = new Particle(mc.f_91073_, 1, 70, 1, 0.1, 0.1, 0.1);
        p.setLifetime(400);
        mc.f_91061_.add(p);
        return p;
    }

    @Test
    void timeStopHoldsTheUsersClientViewInGrayscaleUntilItEnds() {
        Minecraft mc = TestWorld.host.client;
        TestWorld.stand(overworld, new BlockPos(0, 64, 0), 0, 0);
        Zombie zombie = EntityType.ZOMBIE.m_20615_(overworld);
        // The zombie is 16 blocks above the ground, so it falls unless frozen.
        zombie.m_7678_(4, 80, 0, 0, 0);
        overworld.m_7967_(zombie);
        Particle old = particle(mc);
        // Two ticks let the first particle and the zombie reach the client before the stop.
        tick(2);
        TestWorld.hold(ModItems.COMB.get());
        Actions.rightClick(player);
        tick(1);
        assertEquals(new ResourceLocation("thelostroom", "shaders/post/grayscale.json"), mc.f_91063_.currentEffect());
        // The client's copy of the zombie is found by its UUID.
        Entity copy = mc.f_91073_.m_8791_(zombie.m_20148_());
        double y = copy.m_20186_();
        Vec3 at = old.position();
        int animation = mc.textureManager.animationTicks();
        particle(mc);
        tick(20);
        // The particle added during the stop is gone, and only the old one remains.
        assertEquals(List.of(old), mc.f_91061_.all());
        assertEquals(at, old.position());
        assertEquals(at, old.oldPosition());
        assertEquals(animation, mc.textureManager.animationTicks());
        assertEquals(y, copy.m_20186_());
        // 1 + 20 + 180 = 201 ticks after the comb was used, the stop is over.
        tick(180);
        assertNull(mc.f_91063_.currentEffect());
        assertTrue(mc.m_91106_().heard.containsAll(List.of("stop thelostroom:comb", "play thelostroom:comb2")));
        particle(mc);
        tick(5);
        // After the stop a new particle is kept, so the list holds the old particle and the new
        // one.
        assertEquals(2, mc.f_91061_.all().size());
        assertNotEquals(at, old.position());
        assertTrue(mc.textureManager.animationTicks() > animation);
        assertTrue(copy.m_20186_() < y);
    }
}
