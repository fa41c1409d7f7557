// Stand-in for the game's RegistryAccess: the registries a server knows, falling back to the
// built-in ones.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final RegistryAccess parent;
    private final Map<Identifier, Registry<?>> registries = new HashMap<>();

    public RegistryAccess(RegistryAccess parent) {
        this.parent = parent;
    }

    /** The registry under {@code key}, created empty here when neither this nor the parent has it. */
    @SuppressWarnings("unchecked")
    public synchronized <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> r = registries.get(key.identifier());
        if (r == null && parent != null && parent.has(key.identifier())) return parent.lookupOrThrow(key);
        // The game's lookupOrThrow throws here instead of creating a registry.
        if (r == null) registries.put(key.identifier(), r = new Registry<>((ResourceKey<Registry<E>>) key));
        return (Registry<E>) r;
    }

    private synchronized boolean has(Identifier id) {
        return registries.containsKey(id) || parent != null && parent.has(id);
    }
}
