// Stand-in for Minecraft's numeric NBT tags (ByteTag, ShortTag, IntTag, LongTag, FloatTag, DoubleTag):
// a number of one of those types, readable as any numeric type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class NumericTag implements Tag {
    private final byte type;
    private final Number value;

    public NumericTag(byte type, Number value) {
        this.type = type;
        this.value = value;
    }

    /** Host part: the value as a Java number. */
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return type;
    }

    @Override
    public NumericTag m_6426_() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (type) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_SHORT -> out.writeShort(value.shortValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override
    public boolean equals(Object o) {
        // Compares boxed values, so NaN equals NaN and 0.0 differs from -0.0; the game's DoubleTag
        // compares with ==, the other way round.
        return o instanceof NumericTag other && other.type == type && other.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /**
     * Gives the bare number, such as "1" for a byte, whereas the game's getAsString gives the
     * suffixed text form, "1b".
     */
    @Override
    public String m_7916_() {
        return String.valueOf(value);
    }

    @Override
    public String toString() {
        return value + switch (type) {
            case TAG_BYTE -> "b";
            case TAG_SHORT -> "s";
            case TAG_LONG -> "L";
            case TAG_FLOAT -> "f";
            case TAG_DOUBLE -> "d";
            default -> "";
        };
    }
}
