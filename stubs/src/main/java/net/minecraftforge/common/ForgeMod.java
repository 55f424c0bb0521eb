// Stand-in for Forge's ForgeMod: the attributes Forge adds to every player (block and entity reach).
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.RegistryObject;

public final class ForgeMod {
    public static final RegistryObject<Attribute> BLOCK_REACH = RegistryObject.of(
            new ResourceLocation("forge", "block_reach"), new RangedAttribute("forge.block_reach", 4.5, 0.0, 1024.0));
    public static final RegistryObject<Attribute> ENTITY_REACH = RegistryObject.of(
            new ResourceLocation("forge", "entity_reach"), new RangedAttribute("forge.entity_reach", 3.0, 0.0, 1024.0));

    private ForgeMod() {}
}
