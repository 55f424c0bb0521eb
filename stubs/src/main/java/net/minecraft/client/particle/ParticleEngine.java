// Stand-in for Minecraft's ParticleEngine: the client's live particles, in a queue per kind; add
// queues one (at most 16384 per kind, the oldest going), tick advances them and drops the spent.
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.minecraft.client.multiplayer.ClientLevel;

public class ParticleEngine {
    private static final int MAX_PER_KIND = 16384;

    /** The particle queues, by particle class. */
    private final Map<Class<?>, Queue<Particle>> particles = new LinkedHashMap<>();

    public void add(Particle particle) {
        Queue<Particle> queue = particles.computeIfAbsent(particle.getClass(), k -> new ArrayDeque<>());
        if (queue.size() >= MAX_PER_KIND) queue.poll();
        queue.add(particle);
    }

    public void tick() {
        for (Queue<Particle> queue : particles.values()) {
            for (Iterator<Particle> it = queue.iterator(); it.hasNext(); ) {
                Particle p = it.next();
                p.tick();
                if (!p.isAlive()) it.remove();
            }
        }
    }

    /** Host part (vanilla setLevel): a new level starts with no particles. */
    public void setLevel(ClientLevel level) {
        particles.clear();
    }

    /** Host part: every live particle. */
    public List<Particle> all() {
        List<Particle> all = new ArrayList<>();
        for (Queue<Particle> queue : particles.values()) all.addAll(queue);
        return all;
    }
}
