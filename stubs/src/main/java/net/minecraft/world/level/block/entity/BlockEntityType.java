// Stand-in for Minecraft's BlockEntityType: a kind of block entity.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = new BlockEntityType<>("chest");
    public static final BlockEntityType<ChestBlockEntity> TRAPPED_CHEST = new BlockEntityType<>("trapped_chest");
    public static final BlockEntityType<BarrelBlockEntity> BARREL = new BlockEntityType<>("barrel");
    public static final BlockEntityType<FurnaceBlockEntity> FURNACE = new BlockEntityType<>("furnace");

    private final String name;

    /**
     * Only a name here; Minecraft's type also keeps factory and blocks.
     */
    public BlockEntityType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
