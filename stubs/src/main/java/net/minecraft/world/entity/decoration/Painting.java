// Stand-in for Minecraft's Painting: a hanging picture whose variant sets its size; breaking it drops
// a painting item.
package net.minecraft.world.entity.decoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Painting extends HangingEntity {
    private PaintingVariant variant = PaintingVariants.KEBAB;

    public Painting(EntityType<? extends Painting> type, Level level) {
        super(type, level);
    }

    /**
     * create(level, pos, direction): a painting on the wall at pos, of a random variant among the
     * largest that fit there; empty when none fits.
     */
    public static Optional<Painting> m_218887_(Level level, BlockPos pos, Direction direction) {
        Painting painting = new Painting(EntityType.PAINTING, level);
        List<PaintingVariant> fitting = new ArrayList<>();
        int bestArea = 0;
        for (PaintingVariant v : BuiltInRegistries.f_257051_) {
            painting.variant = v;
            painting.hangAt(pos, direction);
            if (!painting.survives()) continue;
            int area = v.getWidth() * v.getHeight();
            if (area > bestArea) {
                fitting.clear();
                bestArea = area;
            }
            if (area == bestArea) fitting.add(v);
        }
        if (fitting.isEmpty()) return Optional.empty();
        painting.variant = fitting.get(level.f_46441_.m_188503_(fitting.size()));
        painting.hangAt(pos, direction);
        return Optional.of(painting);
    }

    /** setVariant */
    public void m_28464_(Holder<PaintingVariant> variant) {
        this.variant = variant.m_203334_();
        hangAt(pos, direction);
    }

    /** Host part (vanilla getVariant) */
    public PaintingVariant getVariant() {
        return variant;
    }

    @Override
    protected int blockWidth() {
        return Math.max(1, variant.getWidth() / 16);
    }

    @Override
    protected int blockHeight() {
        return Math.max(1, variant.getHeight() / 16);
    }

    @Override
    protected void dropItem(Entity breaker) {
        spawnAtLocation(new ItemStack(Items.f_42487_));
    }
}
