// Stand-in for Minecraft's AttributeModifier: an amount added to an attribute under a UUID, by an operation.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }

    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    /** Host part (vanilla getId) */
    public UUID getId() {
        return id;
    }

    /** Host part (vanilla getAmount) */
    public double getAmount() {
        return amount;
    }

    /** Host part (vanilla getOperation) */
    public Operation getOperation() {
        return operation;
    }

    @Override
    public String toString() {
        return "AttributeModifier{" + name + " " + operation + " " + amount + " " + id + "}";
    }
}
