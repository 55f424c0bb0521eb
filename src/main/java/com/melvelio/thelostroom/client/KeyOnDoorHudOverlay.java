package com.melvelio.thelostroom.client;

import com.melvelio.thelostroom.TheLostRoomMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * Client-only HUD overlay that renders a key icon in the bottom-right corner
 * whenever the player is looking at a door that has the Room 10 key with it.
 *
 * The key icon is a static texture (key10.png from item/), scaled to 1.5×.
 */
@OnlyIn(Dist.CLIENT)
public final class KeyOnDoorHudOverlay {

    private static final ResourceLocation KEY_ICON =
            ResourceLocation.fromNamespaceAndPath(
                    TheLostRoomMod.MOD_ID,
                    "textures/item/key10.png");

    // Key art is 16×16 pixels in the texture file.
    // We draw the 16×16 region (0,0,16,16) scaled to 24×24.
    private static final int TEXTURE_SIZE = 16;
    /**
     * 16 × 1.5 = 24. Placement uses ICON_SIZE while drawing uses the scale, so the two must change
     * together.
     */
    private static final int ICON_SIZE    = 24;    // on-screen size
    private static final int MARGIN       = 8;     // pixels from screen edge

    private KeyOnDoorHudOverlay() {}

    public static void register(RegisterGuiOverlaysEvent event) {
        // Drawn above all other overlays, so no other HUD element covers the icon.
        event.registerAboveAll(
                "key_on_door",
                (ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight) -> {
                    Minecraft mc = Minecraft.m_91087_();
                    // With no player or level loaded, such as in menus, there is nothing to
                    // inspect.
                    if (mc.f_91074_ == null || mc.f_91073_ == null) return;

                    // Check if the player is looking at a block
                    HitResult hit = mc.f_91077_;
                    // The crosshair target may be null or an entity. The pattern match rejects
                    // both.
                    if (!(hit instanceof BlockHitResult blockHit)) return;
                    // A miss also arrives as a BlockHitResult with a position, so the type has to
                    // be checked.
                    if (blockHit.m_6662_() != HitResult.Type.BLOCK) return;

                    // Check if the hit block is a door
                    BlockPos pos = blockHit.m_82425_();
                    BlockState state = mc.f_91073_.m_8055_(pos);
                    if (!(state.m_60734_() instanceof DoorBlock)) return;

                    // Get the lower door half position
                    BlockPos lowerPos = pos;
                    // The half property is checked first because not every door-derived state is
                    // guaranteed to carry it. An upper half steps down one block to match the
                    // cache key.
                    if (state.m_61138_(DoorBlock.f_52730_)) {
                        DoubleBlockHalf half = state.m_61143_(DoorBlock.f_52730_);
                        if (half == DoubleBlockHalf.UPPER) {
                            lowerPos = pos.m_7495_();
                        }
                    }

                    // Check if the key is on this door
                    if (!ClientDoorKeyCache.hasDoorKey(lowerPos)) return;

                    // Position key icon in bottom-right, scaled to 1.5×
                    int x = screenWidth - ICON_SIZE - MARGIN;
                    int y = screenHeight - ICON_SIZE - MARGIN;
                    float scale = 1.5f;

                    // The push must stay paired with the pop below, or the translate and scale
                    // would carry over into later HUD drawing.
                    guiGraphics.m_280168_().m_85836_();
                    guiGraphics.m_280168_().m_252880_(x, y, 0.0F);
                    guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);

                    // Draw the key icon at 16×16, scaled to 24×24
                    guiGraphics.m_280163_(KEY_ICON, 0, 0, 0f, 0f,
                            TEXTURE_SIZE, TEXTURE_SIZE,
                            TEXTURE_SIZE, TEXTURE_SIZE);

                    guiGraphics.m_280168_().m_85849_();
                }
        );
    }
}
