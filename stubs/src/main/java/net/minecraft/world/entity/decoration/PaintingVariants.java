// Stand-in for Minecraft's PaintingVariants: the vanilla paintings used here, registered in
// BuiltInRegistries.PAINTING_VARIANT under their vanilla ids.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class PaintingVariants {
    public static final PaintingVariant KEBAB = register("kebab", 16, 16);
    public static final PaintingVariant POOL = register("pool", 32, 16);
    public static final PaintingVariant COURBET = register("courbet", 32, 16);

    private PaintingVariants() {}

    private static PaintingVariant register(String id, int width, int height) {
        return BuiltInRegistries.f_257051_.register(new ResourceLocation(id), new PaintingVariant(width, height));
    }

    /** Host part: loading this class registers the variants. */
    public static void bootstrap() {}
}
