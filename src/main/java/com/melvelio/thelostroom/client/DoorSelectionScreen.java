/*
 * Lets the player pick Room 10's exit door from the data in an OpenDoorSelectionPacket: one button
 * per listed candidate, a random option, a typed X/Y/Z target, or Stay. Every button except Stay
 * builds a DoorSelectionPacket (TOP_DOOR with the list index, RANDOM, or COORDS with the parsed
 * numbers), and send() both sends it and closes the screen. The widget builder lays rows out
 * top-down from a running y. The draw method recomputes the coordinate row's y from the same
 * constants to place its hint, so the two must change together.
 */
package com.melvelio.thelostroom.client;

import com.melvelio.thelostroom.data.DoorEntry;
import com.melvelio.thelostroom.network.DoorSelectionPacket;
import com.melvelio.thelostroom.network.ModNetwork;
import com.melvelio.thelostroom.network.OpenDoorSelectionPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Screen for choosing Room 10's exit door.
 *
 *   Row 1..N  — top candidate doors, each labelled with its horizontal distance
 *               to the entry door when that is known.
 *   Random    — ask the server for a random door
 *   Coords    — three edit boxes (X/Y/Z) + Go button
 *   Stay      — close without choosing
 *
 * Every action closes the screen.
 */
public class DoorSelectionScreen extends Screen {

    private static final int BTN_W   = 260;
    private static final int BTN_H   = 20;
    private static final int COORD_W = 60;

    /**
     * Taken straight from the packet; buttons follow this order, and the index sent back in
     * TOP_DOOR is a position in this list.
     */
    private final List<DoorEntry>   topDoors;
    private final boolean           hasRandom;
    /**
     * May be null, in which case the door labels show no distance.
     */
    private final BlockPos          entryDoorPos;

    /**
     * Assigned while the widgets are built; confirmCoords reads them, so it relies on that having
     * happened first.
     */
    private EditBox xField;
    private EditBox yField;
    private EditBox zField;

    public DoorSelectionScreen(OpenDoorSelectionPacket pkt) {
        super(Component.m_237113_("Room 10 \u2014 Select Exit Door"));
        this.topDoors     = pkt.topDoors();
        this.hasRandom    = pkt.hasRandomDoors();
        this.entryDoorPos = pkt.entryDoorPos();
    }

    /** Static opener. */
    public static void open(OpenDoorSelectionPacket pkt) {
        // Opening goes through Minecraft.execute so the screen is set on the client's main thread
        // even when called from packet-handling code.
        Minecraft.m_91087_().execute(() ->
                Minecraft.m_91087_().m_91152_(new DoorSelectionScreen(pkt)));
    }

    @Override
    protected void m_7856_() {
        int cx = this.f_96543_ / 2;
        int y  = this.f_96544_ / 4;

        // ── Top-candidate door buttons ──────────────────────────────────────────
        for (int i = 0; i < topDoors.size(); i++) {
            // A copy of i is needed because the lambda requires an effectively final value; it is
            // the index the server receives for this row.
            final int idx = i;
            DoorEntry door = topDoors.get(i);
            String label = doorLabel(door);
            this.m_142416_(
                Button.m_253074_(Component.m_237113_(label),
                        btn -> send(new DoorSelectionPacket(DoorSelectionPacket.Type.TOP_DOOR, idx, 0, 0, 0)))
                        .m_252987_(cx - BTN_W / 2, y, BTN_W, BTN_H)
                        .m_253136_());
            // Each door row takes BTN_H + 4 = 24 pixels, so with 3 doors the Random button lands
            // 72 + 6 pixels below height/4.
            y += BTN_H + 4;
        }

        // ── Random button (always present) ──────────────────────────────────────
        y += 6;
        Button randomBtn = Button.m_253074_(Component.m_237113_("Random door"),
                btn -> send(new DoorSelectionPacket(DoorSelectionPacket.Type.RANDOM, 0, 0, 0, 0)))
                .m_252987_(cx - BTN_W / 2, y, BTN_W, BTN_H)
                .m_253136_();
        this.m_142416_(randomBtn);
        y += BTN_H + 10;

        // ── Coordinate entry row ────────────────────────────────────────────────
        int fieldTotalW = COORD_W * 3 + 8 * 2;
        // Three 60-wide fields and two 8-pixel gaps total 196 pixels, centred on cx. For example,
        // cx 160 puts the fields at x 62, 130 and 198, and the Go button at 62 + 196 + 6 = 264.
        int fieldsLeft  = cx - fieldTotalW / 2;
        xField = new EditBox(this.f_96547_, fieldsLeft,                    y, COORD_W, BTN_H, Component.m_237113_("X"));
        yField = new EditBox(this.f_96547_, fieldsLeft + COORD_W + 8,      y, COORD_W, BTN_H, Component.m_237113_("Y"));
        zField = new EditBox(this.f_96547_, fieldsLeft + COORD_W * 2 + 16, y, COORD_W, BTN_H, Component.m_237113_("Z"));
        xField.m_257771_(Component.m_237113_("X"));
        yField.m_257771_(Component.m_237113_("Y"));
        zField.m_257771_(Component.m_237113_("Z"));
        // Capping each field at 8 characters keeps any typed number short enough that
        // Integer.parseInt cannot overflow.
        xField.m_94199_(8);
        yField.m_94199_(8);
        zField.m_94199_(8);
        this.m_142416_(xField);
        this.m_142416_(yField);
        this.m_142416_(zField);

        int confirmX = fieldsLeft + fieldTotalW + 6;
        this.m_142416_(
                Button.m_253074_(Component.m_237113_("Go"), btn -> confirmCoords())
                        .m_252987_(confirmX, y, 40, BTN_H)
                        .m_253136_());
        y += BTN_H + 10;

        // ── Stay / cancel ──────────────────────────────────────────────────────
        this.m_142416_(
                Button.m_253074_(Component.m_237113_("Stay"), btn -> this.m_7379_())
                        .m_252987_(cx - 40, y, 80, BTN_H)
                        .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partial) {
        this.m_280273_(gfx);
        gfx.m_280653_(this.f_96547_, this.f_96539_, f_96543_ / 2, f_96544_ / 4 - 20, 0xFFFFFF);

        // Coordinate hint label above the entry row
        int     cx      = f_96543_ / 2;
        int     y       = f_96544_ / 4;
        // Mirrors the widget layout: door rows, the 6-pixel gap, then the Random button and its
        // 10-pixel gap. For example, 2 doors on a 240-high screen give 60 + 48 + 6 + 30 = 144, and
        // the hint is drawn 12 pixels above that.
        int     coordRowY = y + topDoors.size() * (BTN_H + 4) + 6 + BTN_H + 10;
        gfx.m_280488_(this.f_96547_, "Enter coordinates (\u00b110 blocks tolerance):",
                cx - BTN_W / 2, coordRowY - 12, 0xAAAAAA);

        super.m_88315_(gfx, mouseX, mouseY, partial);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Builds the label for one of the top door buttons. Includes the horizontal
     * distance to the entry door when it is known.
     */
    private String doorLabel(DoorEntry door) {
        String base = door.displayName();
        if (entryDoorPos == null) return base;

        // Only X and Z are used, so any height difference is ignored. The int cast truncates the
        // square root: dx 3, dz 4 gives 5, while dx 1, dz 1 gives 1.
        int dx = door.pos().m_123341_() - entryDoorPos.m_123341_();
        int dz = door.pos().m_123343_() - entryDoorPos.m_123343_();
        int dist = (int) Math.sqrt(dx * dx + dz * dz);
        return base + "  [~" + dist + " blocks]";
    }

    private void confirmCoords() {
        try {
            // An empty or non-numeric field throws NumberFormatException, so nothing is sent and
            // the screen stays open for the player to correct it.
            int x = Integer.parseInt(xField.m_94155_().trim());
            int y = Integer.parseInt(yField.m_94155_().trim());
            int z = Integer.parseInt(zField.m_94155_().trim());
            send(new DoorSelectionPacket(DoorSelectionPacket.Type.COORDS, 0, x, y, z));
        } catch (NumberFormatException ignored) {
            // Invalid input, do nothing.
        }
    }

    private void send(DoorSelectionPacket pkt) {
        ModNetwork.CHANNEL.sendToServer(pkt);
        // Closing right after sending means each successful choice, typed target included, ends
        // the screen.
        this.m_7379_();
    }
}
