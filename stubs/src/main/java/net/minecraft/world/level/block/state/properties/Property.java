// Stand-in for the game's Property: a named block state property with a fixed set of allowed values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/**
 * Equality is by identity here, while the game compares name and value class.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;
    private final List<T> values;

    protected Property(String name, Class<T> valueClass, List<T> values) {
        this.name = name;
        this.valueClass = valueClass;
        this.values = List.copyOf(values);
    }

    public String getName() { return name; }
    public Class<T> getValueClass() { return valueClass; }

    /** True if v is one of this property's allowed values. */
    public boolean isAllowed(Object v) { return v != null && valueClass.isInstance(v) && values.contains(v); }

    /** How a value is written in a state's text form. */
    public abstract String getName(T value);

    @Override
    public String toString() { return getClass().getSimpleName() + "{name=" + name + ", values=" + values + "}"; }
}
