// Stand-in for Minecraft's Sheep: a passive mob with a wool colour.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;

public class Sheep extends PathfinderMob {
    private DyeColor color = DyeColor.WHITE;

    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    @Override
    protected double defaultMaxHealth() {
        return 8.0;
    }

    /** Host part (vanilla getColor) */
    public DyeColor getColor() {
        return color;
    }

    /** setColor */
    public void m_29855_(DyeColor color) {
        this.color = color;
    }
}
