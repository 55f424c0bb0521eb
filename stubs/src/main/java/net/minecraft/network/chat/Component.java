// Stand-in for Minecraft's Component: chat text with a style and sibling components; getString() gives
// the plain text of the whole tree.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import net.minecraft.ChatFormatting;

public interface Component {
    /** The plain text of this component and its siblings. */
    String getString();

    /** Host part: getStyle. */
    Style getStyle();

    /** Host part: getSiblings. */
    List<Component> getSiblings();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    class Serializer {
        private static final Gson GSON = new Gson();

        private Serializer() {}

        /** fromJson(String): JSON text to a component; null for JSON null; throws on text that is not JSON. */
        @Nullable
        public static MutableComponent m_130701_(String json) {
            try {
                JsonReader reader = new JsonReader(new StringReader(json));
                JsonElement element = GSON.getAdapter(JsonElement.class).read(reader);
                if (reader.peek() != JsonToken.END_DOCUMENT) throw new JsonParseException("Trailing data in " + json);
                return element.isJsonNull() ? null : fromJson(element);
            } catch (IOException | IllegalStateException e) {
                throw new JsonParseException(e.getMessage(), e);
            }
        }

        private static MutableComponent fromJson(JsonElement element) {
            if (element.isJsonPrimitive()) return m_237113_(element.getAsString());
            if (element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                if (array.isEmpty()) throw new JsonParseException("Unexpected empty array of components");
                MutableComponent first = fromJson(array.get(0));
                for (int i = 1; i < array.size(); i++) first.append(fromJson(array.get(i)));
                return first;
            }
            if (element.isJsonObject()) {
                JsonObject obj = element.getAsJsonObject();
                MutableComponent c;
                // A "translate" key becomes a literal of the key itself, so getString gives the
                // key, not the translated text as in Minecraft; "keybind", "score", "selector" and
                // "nbt" objects, which Minecraft reads, throw here.
                if (obj.has("text")) c = m_237113_(obj.get("text").getAsString());
                else if (obj.has("translate")) c = m_237113_(obj.get("translate").getAsString());
                else throw new JsonParseException("Don't know how to turn " + element + " into a Component");
                // Only ChatFormatting names are read; Minecraft also takes "#RRGGBB" colours and
                // fields such as bold, which this stub drops.
                if (obj.has("color")) {
                    ChatFormatting color = ChatFormatting.getByName(obj.get("color").getAsString());
                    if (color != null) c.m_130940_(color);
                }
                if (obj.has("extra")) {
                    JsonArray extra = obj.getAsJsonArray("extra");
                    if (extra.isEmpty()) throw new JsonParseException("Unexpected empty array of components");
                    for (JsonElement e : extra) c.append(fromJson(e));
                }
                return c;
            }
            throw new JsonParseException("Don't know how to turn " + element + " into a Component");
        }
    }
}
