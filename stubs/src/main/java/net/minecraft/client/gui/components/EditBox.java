// Stand-in for Minecraft's EditBox: a one-line text field with a maximum length and a hint; the
// host types into it.
package net.minecraft.client.gui.components;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    @Nullable
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** Host part (vanilla setValue): replaces the text, cut to the maximum length. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** setMaxLength: a longer text is cut */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    /** setHint */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** Host part: the hint shown while the box is empty, or null. */
    @Nullable
    public Component hint() {
        return hint;
    }

    /**
     * Host part (typing): appends the characters a player can type (no formatting sign, no control
     * characters) while the maximum length allows.
     */
    public void type(String text) {
        if (!active) return;
        StringBuilder sb = new StringBuilder(value);
        for (char c : text.toCharArray()) {
            if (c == '\u00a7' || c < ' ' || c == 127) continue;
            if (sb.length() >= maxLength) break;
            sb.append(c);
        }
        value = sb.toString();
    }

    /** Host part (backspace): removes the last character. */
    public void backspace() {
        if (active && !value.isEmpty()) value = value.substring(0, value.length() - 1);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics) {
        graphics.record("fill", null, null, getX(), getY(), width, height, 0xFF000000);
        if (!value.isEmpty()) {
            graphics.m_280488_(font, value, getX() + 4, getY() + (height - 8) / 2, 0xE0E0E0);
        } else if (hint != null) {
            graphics.m_280488_(font, hint.getString(), getX() + 4, getY() + (height - 8) / 2, 0x707070);
        }
    }
}
