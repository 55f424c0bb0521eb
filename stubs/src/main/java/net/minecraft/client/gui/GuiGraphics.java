// Stand-in for Minecraft's GuiGraphics: draws nothing, records each text and texture drawn with
// its screen position (after the pose's translation and scale) so that runs and tests can read it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    /** One drawing: kind is "text", "blit", "fill" or "background". */
    public record Drawn(String kind, String text, ResourceLocation texture, int x, int y, int width,
                        int height, int color) {}

    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** Host part: the client's font. */
    public Font font() {
        return minecraft.font;
    }

    /** blit(texture, x, y, u, v, width, height, textureWidth, textureHeight): binds the texture (loading it) and records it. */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
        minecraft.textureManager.load(texture);
        record("blit", null, texture, x, y, width, height, 0);
    }

    /** drawCenteredString(font, Component, centreX, y, color) */
    public void m_280653_(Font font, Component text, int centreX, int y, int color) {
        m_280137_(font, text.getString(), centreX, y, color);
    }

    /** drawCenteredString(font, String, centreX, y, color) */
    public void m_280137_(Font font, String text, int centreX, int y, int color) {
        m_280488_(font, text, centreX - font.width(text) / 2, y, color);
    }

    /** drawString(font, String, x, y, color): returns the x where the text ends */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        record("text", text, null, x, y, font.width(text), font.lineHeight, color);
        return x + font.width(text);
    }

    /** Host part: records a drawing at its place on the screen. */
    public void record(String kind, String text, ResourceLocation texture, int x, int y, int width, int height, int color) {
        drawn.add(new Drawn(kind, text, texture, Math.round(pose.screenX(x)), Math.round(pose.screenY(y)),
                Math.round(width * pose.scaleX()), Math.round(height * pose.scaleY()), color));
    }

    /** Host part: everything drawn, in order. */
    public List<Drawn> drawn() {
        return drawn;
    }

    /** Host part: the texts drawn, in order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Drawn d : drawn) {
            if (d.text() != null) texts.add(d.text());
        }
        return texts;
    }

    /** Host part: the textures drawn, in order. */
    public List<ResourceLocation> textures() {
        List<ResourceLocation> textures = new ArrayList<>();
        for (Drawn d : drawn) {
            if (d.texture() != null) textures.add(d.texture());
        }
        return textures;
    }
}
