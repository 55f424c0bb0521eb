// Stand-in for DataFixerUpper's Codec: turns data (here a Gson JSON element) into a value.
package com.mojang.serialization;

import java.util.function.Supplier;

import com.google.gson.JsonElement;

public interface Codec<A> {
    /** Host part: decode a value from JSON, as a data loader does. */
    A decodeJson(JsonElement json);

    /** unit: a codec whose value is always made by the supplier, whatever the data */
    static <A> Codec<A> unit(Supplier<A> value) {
        return json -> value.get();
    }

    /** unit: a codec whose value is always that one */
    static <A> Codec<A> unit(A value) {
        return json -> value;
    }
}
