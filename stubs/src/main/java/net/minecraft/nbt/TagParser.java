// Stand-in for Minecraft's TagParser: reads NBT from the game's text form, as /give takes a stack's tag:
// {key:value,...}, [value,...], "quoted" or 'quoted' strings, numbers with an optional type letter
// (b, s, L, f, d; a plain whole number is an int, one with a point a double), true/false as bytes, and
// other bare words as strings.
package net.minecraft.nbt;

public final class TagParser {
    private final String text;
    private int at;

    private TagParser(String text) {
        this.text = text;
    }

    /** Host part (vanilla parseTag): the compound written in the text; anything else is an error. */
    public static CompoundTag parseTag(String text) {
        TagParser parser = new TagParser(text);
        if (!(parser.value() instanceof CompoundTag tag)) throw parser.error("Expected a compound");
        parser.skip();
        if (parser.at < text.length()) throw parser.error("Unexpected trailing data");
        return tag;
    }

    private Tag value() {
        skip();
        if (peek() == '{') {
            CompoundTag tag = new CompoundTag();
            at++;
            while (!next('}')) {
                String key = word();
                expect(':');
                tag.m_128365_(key, value());
                if (!next(',') && peek() != '}') throw error("Expected , or }");
            }
            return tag;
        }
        if (peek() == '[') {
            ListTag list = new ListTag();
            at++;
            while (!next(']')) {
                Tag element = value();
                if (!list.isEmpty() && element.m_7060_() != list.getElementType()) throw error("Mixed list types");
                list.add(element);
                if (!next(',') && peek() != ']') throw error("Expected , or ]");
            }
            return list;
        }
        boolean quoted = peek() == '"' || peek() == '\'';
        String word = word();
        return quoted ? StringTag.m_129297_(word) : bare(word);
    }

    /** A bare word: a number of the type its letter names, a boolean, or else a string. */
    private static Tag bare(String word) {
        if (word.equals("true") || word.equals("false")) return new NumericTag(Tag.TAG_BYTE, (byte) (word.equals("true") ? 1 : 0));
        try {
            String number = word.substring(0, word.length() - 1);
            switch (Character.toLowerCase(word.charAt(word.length() - 1))) {
                case 'b' -> { return new NumericTag(Tag.TAG_BYTE, Byte.parseByte(number)); }
                case 's' -> { return new NumericTag(Tag.TAG_SHORT, Short.parseShort(number)); }
                case 'l' -> { return new NumericTag(Tag.TAG_LONG, Long.parseLong(number)); }
                case 'f' -> { return new NumericTag(Tag.TAG_FLOAT, Float.parseFloat(number)); }
                case 'd' -> { return new NumericTag(Tag.TAG_DOUBLE, Double.parseDouble(number)); }
                default -> {
                    if (word.matches("[-+]?\\d+")) return new NumericTag(Tag.TAG_INT, Integer.parseInt(word));
                    if (word.matches("[-+]?(\\d+\\.\\d*|\\.\\d+)")) return new NumericTag(Tag.TAG_DOUBLE, Double.parseDouble(word));
                }
            }
        } catch (NumberFormatException e) {
            // not a number after all: a string
        }
        return StringTag.m_129297_(word);
    }

    /** A quoted string (with \ escapes) or a run of the characters allowed unquoted. */
    private String word() {
        skip();
        char quote = peek();
        StringBuilder sb = new StringBuilder();
        if (quote == '"' || quote == '\'') {
            at++;
            while (at < text.length() && text.charAt(at) != quote) {
                if (text.charAt(at) == '\\') at++;
                if (at < text.length()) sb.append(text.charAt(at++));
            }
            expect(quote);
            return sb.toString();
        }
        while (at < text.length() && (Character.isLetterOrDigit(peek()) || "_-.+".indexOf(peek()) >= 0)) sb.append(text.charAt(at++));
        if (sb.isEmpty()) throw error("Expected a value");
        return sb.toString();
    }

    private void skip() {
        while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
    }

    private char peek() {
        return at < text.length() ? text.charAt(at) : '\0';
    }

    /** Skips blanks and takes c if it comes next. */
    private boolean next(char c) {
        skip();
        if (peek() != c) return false;
        at++;
        return true;
    }

    private void expect(char c) {
        if (!next(c)) throw error("Expected " + c);
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at position " + at + ": " + text);
    }
}
