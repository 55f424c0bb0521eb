// Stand-in for Minecraft's AbstractContainerMenu: an open menu of a player, with the stack carried on the cursor.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private ItemStack carried = ItemStack.f_41583_;

    /** getCarried */
    public ItemStack m_142621_() {
        return carried;
    }

    /** Host part (vanilla setCarried) */
    public void setCarried(ItemStack stack) {
        carried = stack;
    }
}
