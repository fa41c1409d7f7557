// Stand-in for the game's EnumProperty: a state property over (some of) an enum's constants.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;

public final class EnumProperty<T extends Enum<T> & Comparable<T>> extends Property<T> {
    private EnumProperty(String name, Class<T> cls, List<T> values) { super(name, cls, values); }

    public static <T extends Enum<T> & Comparable<T>> EnumProperty<T> create(String name, Class<T> cls) {
        return new EnumProperty<>(name, cls, List.of(cls.getEnumConstants()));
    }

    @SafeVarargs
    public static <T extends Enum<T> & Comparable<T>> EnumProperty<T> create(String name, Class<T> cls, T... allowed) {
        return new EnumProperty<>(name, cls, List.of(allowed));
    }

    /**
     * Lowercases the constant's name; the game's class writes its StringRepresentable serialized
     * name instead.
     */
    @Override
    public String getName(T value) { return value.name().toLowerCase(Locale.ROOT); }
}
