// Stand-in for Minecraft's VillagerProfession: a villager's trade, by name.
package net.minecraft.world.entity.npc;

public final class VillagerProfession {
    /** CARTOGRAPHER */
    public static final VillagerProfession f_35588_ = new VillagerProfession("cartographer");

    private final String name;

    private VillagerProfession(String name) {
        this.name = name;
    }

    /** Host part (vanilla name) */
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
