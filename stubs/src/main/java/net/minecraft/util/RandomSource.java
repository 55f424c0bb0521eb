// Stand-in for Minecraft's RandomSource: random numbers from a java.util.Random, seedable.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    private RandomSource(Random random) {
        this.random = random;
    }

    /** create: a randomly seeded source */
    public static RandomSource m_216327_() {
        return new RandomSource(new Random());
    }

    /** create(seed) */
    public static RandomSource m_216335_(long seed) {
        return new RandomSource(new Random(seed));
    }

    /** Host part (vanilla setSeed): restarts the sequence from the seed. */
    public void setSeed(long seed) {
        random.setSeed(seed);
    }

    /** nextInt(bound): 0 inclusive to bound exclusive */
    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    /** nextBoolean */
    public boolean m_188499_() {
        return random.nextBoolean();
    }

    /** nextFloat: 0 inclusive to 1 exclusive */
    public float m_188501_() {
        return random.nextFloat();
    }

    /** nextDouble: 0 inclusive to 1 exclusive */
    public double m_188500_() {
        return random.nextDouble();
    }
}
