// Stand-in for Forge's RegisterGuiOverlaysEvent: posted on the mod bus so mods add HUD overlays; the overlays
// are kept in drawing order (first drawn first) for the host to draw each frame.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;

public class RegisterGuiOverlaysEvent extends Event {
    /** Host part: a registered overlay under its id (namespace = the registering mod). */
    public record Entry(ResourceLocation id, IGuiOverlay overlay) {}

    private final List<Entry> overlays = new ArrayList<>();

    /** Drawn after (above) every overlay registered so far. */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        ResourceLocation key = ResourceLocation.fromNamespaceAndPath(ModLoadingContext.get().getActiveNamespace(), id);
        for (Entry e : overlays) {
            if (e.id().equals(key)) throw new IllegalStateException("Overlay already registered: " + key);
        }
        overlays.add(new Entry(key, overlay));
    }

    /** Host part: every overlay in drawing order. */
    public List<Entry> getOverlays() {
        return List.copyOf(overlays);
    }
}
