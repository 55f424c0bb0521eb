// Stand-in for Minecraft's ListTag: an NBT list whose elements all have one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    public ListTag() {}

    /** Host part: the id of the elements' type (TAG_END while the list is empty). */
    public byte getElementType() {
        return type;
    }

    /** getString(index): "" when out of range or not a string. */
    public String m_128778_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof StringTag s) return s.m_7916_();
        return "";
    }

    /** getCompound(index): a new empty tag when out of range or not a compound */
    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }

    /** Host part: getInt(index), 0 when out of range or not a number (structure templates store positions so). */
    public int getInt(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof NumericTag n) return n.getAsNumber().intValue();
        return 0;
    }

    /** Host part: getDouble(index), 0 when out of range or not a number. */
    public double getDouble(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof NumericTag n) return n.getAsNumber().doubleValue();
        return 0.0;
    }

    private void accept(Tag tag) {
        if (tag.m_7060_() == TAG_END) throw new UnsupportedOperationException("Trying to add an end tag to a list");
        if (type != TAG_END && tag.m_7060_() != type) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        }
        type = tag.m_7060_();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        if (list.size() == 1 && index == 0) type = TAG_END;
        accept(tag);
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        accept(tag);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag removed = list.remove(index);
        if (list.isEmpty()) type = TAG_END;
        return removed;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    @Override
    public String m_7916_() {
        return toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) sb.append(i > 0 ? "," : "").append(list.get(i));
        return sb.append(']').toString();
    }
}
