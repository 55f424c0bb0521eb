package com.melvelio.thelostroom.mixin;

import com.melvelio.thelostroom.item.blockobject.BookAndQuillObjectItem;

import java.util.List;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.protocol.game.ServerboundEditBookPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public class HandleEditBookMixin {

    @Shadow(remap = false) public ServerPlayer f_9743_;

    @Inject(method = "m_6829_", at = @At("HEAD"), cancellable = true, remap = false)
    private void thelostroom$handleEditBook(ServerboundEditBookPacket pkt, CallbackInfo ci) {
        int slot = pkt.m_134013_();

        // Only hotbar slots and the offhand slot are accepted
        if ((slot < 0 || slot > 8) && slot != 40) {
            return;
        }
        ItemStack stack = f_9743_.m_150109_().m_8020_(slot);
        // For other items this returns before cancelling, so the normal book handling still runs.
        if (stack.m_41619_() || !(stack.m_41720_() instanceof BookAndQuillObjectItem)) {
            return;
        }

        List<String> pages = pkt.m_182755_();
        ListTag pagesTag = new ListTag();
        // At most 100 pages are kept. A page over 1024 characters is dropped rather than cut
        // short, so the pages after it move up one place.
        int count = Math.min(pages.size(), 100);
        for (int i = 0; i < count; i++) {
            String page = pages.get(i);
            if (page.length() <= 1024) {
                pagesTag.add(StringTag.m_129297_(page));
            }
        }
        // This replaces the whole pages list on the stack, so pages not in the packet are lost. The
        // packet arrives on the network thread, so the stack is changed on the server thread.
        f_9743_.m_20194_().execute(() -> stack.m_41700_("pages", pagesTag));
        // Cancelling here means the normal handler never sees the packet.
        ci.cancel();
    }
}
