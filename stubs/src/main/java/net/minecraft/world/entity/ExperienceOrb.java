// Stand-in for Minecraft's ExperienceOrb: experience points lying in the world; a player touching it
// gains them.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private static final int[] ORB_SIZES = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};

    private int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        m_7678_(x, y, z, 0.0f, 0.0f);
        this.value = value;
    }

    /** award: adds orbs worth the amount in all at the position. */
    public static void m_147082_(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int orb = 1;
            for (int size : ORB_SIZES) {
                if (size <= amount) {
                    orb = size;
                    break;
                }
            }
            amount -= orb;
            level.m_7967_(new ExperienceOrb(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, orb));
        }
    }

    /** Host part (vanilla getValue): the points this orb gives. */
    public int getValue() {
        return value;
    }

    @Override
    protected double getGravity() {
        return 0.03;
    }

    @Override
    public void tick() {
        super.tick();
        if (++age >= 6000) m_146870_();
    }

    /** Host part (vanilla playerTouch): the player gains the points and the orb is gone. */
    public void playerTouch(Player player) {
        if (m_213877_()) return;
        player.m_6756_(value);
        m_146870_();
    }
}
