// Stand-in for Minecraft's ItemCooldowns: per-item cooldowns of one player, counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public ItemCooldowns() {}

    /** isOnCooldown */
    public boolean m_41519_(Item item) {
        Integer end = endTicks.get(item);
        return end != null && end > tickCount;
    }

    /** addCooldown: the item is on cooldown for the next `ticks` ticks; 0 (or less) clears it */
    public void m_41524_(Item item, int ticks) {
        if (ticks <= 0) endTicks.remove(item);
        else endTicks.put(item, tickCount + ticks);
    }

    /** Host part: one game tick; expired cooldowns are dropped. */
    public void tick() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }
}
