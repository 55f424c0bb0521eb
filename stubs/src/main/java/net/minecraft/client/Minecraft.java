// Stand-in for Minecraft's Minecraft: the single-player client of this process, with its local
// player, client level, crosshair target, current screen, renderers and engines.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** hitResult: what the crosshair points at (set by the host) */
    public HitResult f_91077_;
    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer();
    /** particleEngine */
    public final ParticleEngine f_91061_ = new ParticleEngine();
    public final TextureManager textureManager = new TextureManager();
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    /** The open screen, or null. */
    public Screen screen;
    /** The GUI-scaled window size (an 854x480 window at GUI scale 2). */
    public int screenWidth = 427;
    public int screenHeight = 240;
    /** Host part: drawn each frame under the screen (the HUD overlays are wired in here). */
    public final List<HudLayer> hudLayers = new ArrayList<>();
    /** Host part: what the last frame drew. */
    public GuiGraphics lastFrame;
    /** Host part: whether the last tick held the animated textures (the texture tick did not advance them). */
    public boolean animationsHeld;

    /** Host part: one layer of the HUD. */
    public interface HudLayer {
        void render(GuiGraphics graphics, float partialTick, int width, int height);
    }

    private Minecraft() {}

    /** getInstance: null while no client runs */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** Host part: starts the client of this process for a server player (single-player). */
    public static Minecraft start(ServerPlayer player) {
        Minecraft mc = new Minecraft();
        mc.f_91073_ = new ClientLevel(player.m_284548_());
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, player);
        mc.f_91073_.m_7967_(mc.f_91074_);
        mc.f_91061_.setLevel(mc.f_91073_);
        instance = mc;
        return mc;
    }

    /** Host part: stops the client. */
    public static void stop() {
        instance = null;
    }

    /** setScreen: the screen is opened and initialised with the window size; null closes it. */
    public void m_91152_(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, screenWidth, screenHeight);
    }

    /** Runs a task on the client thread: this thread, at once. */
    public void execute(Runnable task) {
        task.run();
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** Host part (vanilla tick): one client tick: textures, the level's entities, particles. */
    public void tick() {
        followPlayerLevel();
        int frame = textureManager.animationTicks();
        textureManager.m_7673_();
        animationsHeld = textureManager.animationTicks() == frame;
        if (f_91073_ != null) f_91073_.tick();
        f_91061_.tick();
    }

    /** Host part: draws one frame (the HUD, then the open screen) and returns what was drawn. */
    public GuiGraphics renderFrame(float partialTick) {
        followPlayerLevel();
        GuiGraphics graphics = new GuiGraphics(this);
        for (HudLayer layer : hudLayers) layer.render(graphics, partialTick, screenWidth, screenHeight);
        if (screen != null) screen.m_88315_(graphics, screenWidth / 2, screenHeight / 2, partialTick);
        lastFrame = graphics;
        return graphics;
    }

    /** When the server player changed level, the client follows it into that level. */
    private void followPlayerLevel() {
        if (f_91074_ == null) return;
        ServerLevel now = f_91074_.serverPlayer().m_284548_();
        if (f_91073_ != null && f_91073_.source() == now) return;
        if (f_91073_ != null) f_91073_.removeEntity(f_91074_);
        f_91073_ = new ClientLevel(now);
        f_91074_.setLevel(f_91073_);
        f_91073_.m_7967_(f_91074_);
        f_91061_.setLevel(f_91073_);
    }
}
