// Stand-in for Minecraft's Screen: a titled screen whose init adds widgets (kept, so the host can
// press buttons and type in boxes) and whose render draws them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** title */
    protected final Component f_96539_;
    protected Minecraft minecraft;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    protected Font f_96547_;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Host part (vanilla init(Minecraft, width, height)): sets the size and adds the widgets anew. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.f_96547_ = minecraft.font;
        this.f_96543_ = width;
        this.f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    /** init: adds the widgets */
    protected void m_7856_() {
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** render: draws the widgets */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderBackground */
    public void m_280273_(GuiGraphics graphics) {
        graphics.record("background", null, null, 0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** onClose: closes this screen */
    public void m_7379_() {
        minecraft.m_91152_(null);
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    public Component getTitle() {
        return f_96539_;
    }

    /** Host part: the widgets added, in order. */
    public List<AbstractWidget> widgets() {
        return widgets;
    }

    /** Host part: the buttons, in order. */
    public List<Button> buttons() {
        List<Button> buttons = new ArrayList<>();
        for (AbstractWidget w : widgets) {
            if (w instanceof Button b) buttons.add(b);
        }
        return buttons;
    }

    /** Host part: the edit boxes, in order. */
    public List<EditBox> editBoxes() {
        List<EditBox> boxes = new ArrayList<>();
        for (AbstractWidget w : widgets) {
            if (w instanceof EditBox b) boxes.add(b);
        }
        return boxes;
    }

    /** Host part: the button whose label reads so, or null. */
    public Button button(String label) {
        for (Button b : buttons()) {
            if (b.getMessage().getString().equals(label)) return b;
        }
        return null;
    }
}
