// Stand-in for Minecraft's MinecraftServer: its levels, players, tick count, game and day time,
// seed, recipes and structure templates, and the server tick that posts Forge's ServerTickEvent
// and LevelTickEvent around each level's tick.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final List<Runnable> pendingTasks = new ArrayList<>();
    private final RecipeManager recipeManager = new RecipeManager();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private int tickCount;
    private long gameTime;
    private long dayTime;
    private long seed = new Random().nextLong();
    @Nullable
    private Path worldDir;

    /** Host part: adds a level; the overworld is added first. */
    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    /** getLevel: null for a dimension the server does not have */
    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        return new ArrayList<>(levels.values());
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getRecipeManager */
    public RecipeManager m_129894_() {
        return recipeManager;
    }

    /** Host part (vanilla getStructureManager): the structure templates. */
    public StructureTemplateManager getStructureManager() {
        return structureManager;
    }

    /** getTickCount */
    public int m_129921_() {
        return tickCount;
    }

    /** Host part: the world's game time, shared by every level. */
    public long getGameTime() {
        return gameTime;
    }

    /** Host part: the time of day, shared by every level (24000 ticks a day). */
    public long getDayTime() {
        return dayTime;
    }

    /** Host part: the world seed. */
    public long getSeed() {
        return seed;
    }

    /**
     * Host part: the folder the levels' saved data is read from and written to (none: memory
     * only); set it before the levels are made.
     */
    @Nullable
    public Path getWorldDir() {
        return worldDir;
    }

    public void setWorldDir(@Nullable Path worldDir) {
        this.worldDir = worldDir;
    }

    /** Runs the task on the server thread: the host runs everything on one thread, so now. */
    public void execute(Runnable task) {
        task.run();
    }

    /** Host part (vanilla tickServer): one server tick. */
    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        gameTime++;
        dayTime++;
        for (ServerLevel level : m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
