// Stand-in for Minecraft's Villager: a merchant with a profession; the host fills its offers from the
// profession's trade tables.
package net.minecraft.world.entity.npc;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    @Nullable
    private VillagerProfession profession;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    /** Host part (vanilla getVillagerData().getProfession()): null for none. */
    @Nullable
    public VillagerProfession getProfession() {
        return profession;
    }
}
