/*
 * Stand-in for DataFixerUpper's Codec: turns a value to text and back (used for options.txt here).
 */
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = of(Function.identity(), Function.identity());

    String encode(A value);

    A decode(String text);

    static <A> Codec<A> of(Function<A, String> encoder, Function<String, A> decoder) {
        return new Codec<>() {
            @Override
            public String encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(String text) {
                return decoder.apply(text);
            }
        };
    }
}
