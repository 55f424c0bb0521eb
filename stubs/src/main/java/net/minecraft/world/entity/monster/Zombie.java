// Stand-in for Minecraft's Zombie: a plain monster whose hit deals 3.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    @Override
    protected float attackDamage() {
        return 3.0f;
    }
}
