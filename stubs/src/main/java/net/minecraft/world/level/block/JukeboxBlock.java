// Stand-in for Minecraft's JukeboxBlock: a jukebox with or without a record.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Unlike vanilla's jukebox, no block entity holds the record here.
 */
public class JukeboxBlock extends Block {
    /** HAS_RECORD */
    public static final BooleanProperty f_54254_ = BooleanProperty.m_61465_("has_record");

    public JukeboxBlock(Properties properties) {
        super(properties);
        registerDefaultState(m_49966_().m_61124_(f_54254_, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.m_61104_(f_54254_);
    }
}
