// Stand-in for the game's Holder: a registry entry (with its key and tags) or a bare value.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean hasTag(Identifier tag) { return false; }

    static <T> Holder<T> direct(T value) {
        // Compared by identity here; the game's Direct record compares values.
        return new Holder<>() {
            public T value() { return value; }
            public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
        };
    }

    record Reference<T>(ResourceKey<T> key, T value, Set<Identifier> tags) implements Holder<T> {
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public boolean hasTag(Identifier tag) { return tags.contains(tag); }
        @Override public boolean equals(Object o) { return o instanceof Reference<?> r && r.key.equals(key); }
        @Override public int hashCode() { return key.hashCode(); }
        @Override public String toString() { return "Reference{" + key.identifier() + "}"; }
    }
}
