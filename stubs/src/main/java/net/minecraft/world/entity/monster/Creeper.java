// Stand-in for Minecraft's Creeper: a monster that swells while a player in survival is within 3 blocks
// and, fully swollen, blows up (its explosion is made by the level with the creeper as source).
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    /** Ticks of swelling before the blast, as the game's default fuse. */
    private static final int MAX_SWELL = 30;
    private int swell;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    /** Host part (vanilla tick with its swell goal): swells near a survival player, else shrinks; at full swell explodes (radius 3) and is gone. */
    @Override
    public void tick() {
        super.tick();
        if (m_213877_() || !(m_9236_() instanceof ServerLevel level)) return;
        boolean near = level.m_6907_().stream().anyMatch(p -> !p.m_7500_() && p.m_20238_(m_20182_()) < 9.0);
        swell = near ? swell + 1 : Math.max(0, swell - 1);
        if (swell < MAX_SWELL) return;
        level.m_254849_(this, m_20185_(), m_20186_(), m_20189_(), 3.0f, Level.ExplosionInteraction.MOB);
        m_146870_();
    }
}
