// Stand-in for Forge's RegistryObject: a deferred entry, present once its registry event ran.
package net.minecraftforge.registries;

import java.util.function.Supplier;

public class RegistryObject<T> implements Supplier<T> {
    private final String name;
    private T value;

    RegistryObject(String name) {
        this.name = name;
    }

    void set(T value) {
        this.value = value;
    }

    @Override public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + name);
        return value;
    }
}
