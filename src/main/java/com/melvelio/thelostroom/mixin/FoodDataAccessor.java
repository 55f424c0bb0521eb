/*
 * Mixin accessor interface that exposes FoodData's private saturationLevel and exhaustionLevel
 * fields for reading and writing, used by casting a FoodData instance to this interface.
 */
package com.melvelio.thelostroom.mixin;

import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(FoodData.class)
public interface FoodDataAccessor {
    @Accessor("saturationLevel")
    float getSaturationLevel();

    @Accessor("saturationLevel")
    void setSaturationLevel(float value);

    @Accessor("exhaustionLevel")
    float getExhaustionLevel();

    @Accessor("exhaustionLevel")
    void setExhaustionLevel(float value);
}
