// Stand-in for Minecraft's PaintingVariant: a painting's picture and its size in pixels (16 per block).
package net.minecraft.world.entity.decoration;

public class PaintingVariant {
    private final int width;
    private final int height;

    public PaintingVariant(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Host part (vanilla getWidth): in pixels. */
    public int getWidth() {
        return width;
    }

    /** Host part (vanilla getHeight): in pixels. */
    public int getHeight() {
        return height;
    }
}
