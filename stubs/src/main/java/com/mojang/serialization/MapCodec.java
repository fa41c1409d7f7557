// Stand-in for DataFixerUpper's MapCodec: here it only decodes an object from a JSON data file.
package com.mojang.serialization;

import com.google.gson.JsonObject;

import java.util.function.Function;

public abstract class MapCodec<A> {
    /**
     * Returns the value directly, not a DataResult as DataFixerUpper does.
     */
    public abstract A decode(JsonObject json);

    public static <A> MapCodec<A> of(Function<JsonObject, A> decoder) {
        return new MapCodec<>() {
            public A decode(JsonObject json) { return decoder.apply(json); }
        };
    }
}
