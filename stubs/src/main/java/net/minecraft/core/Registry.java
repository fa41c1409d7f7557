// Stand-in for the game's Registry: named entries of one kind, in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> entries = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Adds or replaces an entry; a later registration under the same id wins. */
    public synchronized Holder.Reference<T> register(Identifier id, T value, Set<Identifier> tags) {
        Holder.Reference<T> h = new Holder.Reference<>(ResourceKey.create(key, id), value, Set.copyOf(tags));
        // Replaces an earlier entry under the same id, where the game's registry rejects a
        // duplicate id.
        entries.put(id, h);
        return h;
    }

    public synchronized Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(entries.get(id));
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> k) {
        // The game's registry throws IllegalStateException here instead.
        return get(k.identifier()).orElseThrow(() -> new NoSuchElementException("Missing key in " + key + ": " + k));
    }

    public synchronized Stream<Holder.Reference<T>> holders() {
        return List.copyOf(entries.values()).stream();
    }
}
