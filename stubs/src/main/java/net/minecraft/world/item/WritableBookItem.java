// Stand-in for Minecraft's WritableBookItem: the book and quill (its pages live in the stack's NBT "pages").
package net.minecraft.world.item;

public class WritableBookItem extends Item {
    public WritableBookItem(Item.Properties properties) {
        super(properties);
    }
}
