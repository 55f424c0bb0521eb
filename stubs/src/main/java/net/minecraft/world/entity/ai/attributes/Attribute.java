// Stand-in for Minecraft's Attribute: a named numeric trait of living entities with a default value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    /** Host part (vanilla getDefaultValue) */
    public double getDefaultValue() {
        return defaultValue;
    }

    /** Host part (vanilla sanitizeValue): keeps a value in the attribute's range. */
    public double sanitizeValue(double value) {
        return value;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
