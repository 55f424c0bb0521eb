// Stand-in for Minecraft's StateDefinition: the properties of a block, in order, and its interned
// states, so that a state with the same values is always the same instance.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition {
    private final Block owner;
    private final List<Property<?>> properties;
    private final Map<List<Comparable<?>>, BlockState> states = new HashMap<>();

    StateDefinition(Block owner, List<Property<?>> properties) {
        this.owner = owner;
        this.properties = Collections.unmodifiableList(properties);
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    /** The state whose values are the first value of each property. */
    public BlockState any() {
        List<Comparable<?>> values = new ArrayList<>();
        for (Property<?> p : properties) values.add(p.getPossibleValues().get(0));
        return state(values);
    }

    BlockState state(List<Comparable<?>> values) {
        return states.computeIfAbsent(List.copyOf(values), v -> new BlockState(owner, this, v));
    }

    public static class Builder {
        private final Block owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(Block owner) {
            this.owner = owner;
        }

        /** add */
        public Builder m_61104_(Property<?>... props) {
            Collections.addAll(properties, props);
            return this;
        }

        public StateDefinition create() {
            return new StateDefinition(owner, new ArrayList<>(properties));
        }
    }
}
