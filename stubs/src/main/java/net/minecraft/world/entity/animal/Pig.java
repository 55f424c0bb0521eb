// Stand-in for Minecraft's Pig: a passive mob (the entity-type registry's default).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Pig extends PathfinderMob {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }

    @Override
    protected double defaultMaxHealth() {
        return 10.0;
    }
}
