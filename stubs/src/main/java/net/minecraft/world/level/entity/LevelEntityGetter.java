// Stand-in for Minecraft's LevelEntityGetter: looks up the entities of a level.
package net.minecraft.world.level.entity;

import java.util.UUID;

import javax.annotation.Nullable;

public interface LevelEntityGetter<T> {
    /** getAll */
    Iterable<T> m_142273_();

    /** get(UUID) */
    @Nullable
    T m_142694_(UUID uuid);
}
