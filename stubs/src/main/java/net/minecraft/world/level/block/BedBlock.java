// Stand-in for Minecraft's BedBlock: a two-block bed (head and foot) facing from foot to head.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BedBlock extends HorizontalDirectionalBlock {
    /** PART */
    public static final EnumProperty<BedPart> f_49440_ = EnumProperty.m_61587_("part", BedPart.class);

    public BedBlock(Properties properties) {
        super(properties);
        registerDefaultState(m_49966_().m_61124_(f_54117_, Direction.NORTH).m_61124_(f_49440_, BedPart.FOOT));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        // Only facing and part are declared here, while Minecraft's bed state also has an occupied
        // property.
        builder.m_61104_(f_54117_, f_49440_);
    }
}
