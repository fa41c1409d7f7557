// Stand-in for Forge's DeferredRegister: entries added to a registry when the mod bus fires
// its registry event.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.bus.BusGroup;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modId;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private final Map<RegistryObject<T>, String> names = new LinkedHashMap<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modId) {
        this.registryKey = registryKey;
        this.modId = modId;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String modId) {
        return new DeferredRegister<>(key, modId);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        // A repeated name is kept as a second entry here, where Forge throws
        // IllegalArgumentException.
        RegistryObject<I> ro = new RegistryObject<>(modId + ":" + name);
        entries.put((RegistryObject<T>) ro, supplier);
        names.put((RegistryObject<T>) ro, name);
        return ro;
    }

    @SuppressWarnings("unchecked")
    public void register(BusGroup modBus) {
        modBus.bus(RegisterEvent.class).addListener(e -> {
            if (!e.registryKey().equals(registryKey)) return;
            Registry<T> registry = (Registry<T>) e.registry();
            entries.forEach((ro, supplier) -> {
                T value = supplier.get();
                registry.register(Identifier.fromNamespaceAndPath(modId, names.get(ro)), value, Set.of());
                ro.set(value);
            });
        });
    }
}
