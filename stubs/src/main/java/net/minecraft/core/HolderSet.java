// Stand-in for the game's HolderSet: a list of holders, or every entry of a registry tag.
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public interface HolderSet<T> {
    boolean contains(Holder<T> holder);

    Stream<Holder<T>> stream();

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) {
        List<Holder<T>> list = List.of(holders);
        return new HolderSet<>() {
            public boolean contains(Holder<T> h) { return list.contains(h); }
            public Stream<Holder<T>> stream() { return list.stream(); }
        };
    }

    /** The entries of a registry that carry {@code tag}, as a "#namespace:path" reference names them. */
    static <T> HolderSet<T> tag(Registry<T> registry, Identifier tag) {
        return new HolderSet<>() {
            public boolean contains(Holder<T> h) { return h.hasTag(tag); }
            public Stream<Holder<T>> stream() { return registry.holders().filter(h -> h.hasTag(tag)).map(h -> h); }
            @Override public String toString() { return "#" + tag; }
        };
    }
}
