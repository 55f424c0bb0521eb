// Stand-in for Minecraft's MobEffect: a kind of status effect, with its numeric id.
package net.minecraft.world.effect;

public class MobEffect {
    private final int id;

    public MobEffect(int id) {
        this.id = id;
    }

    /** getId(effect) */
    public static int m_19459_(MobEffect effect) {
        return effect.id;
    }

    @Override
    public String toString() {
        return "MobEffect[" + id + "]";
    }
}
