// Stand-in for the game's IntegerProperty: an integer state property over min..max.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

public final class IntegerProperty extends Property<Integer> {
    private IntegerProperty(String name, List<Integer> values) { super(name, Integer.class, values); }

    /**
     * Accepts a negative min, which the game's IntegerProperty rejects with
     * IllegalArgumentException.
     */
    public static IntegerProperty create(String name, int min, int max) {
        if (max <= min) throw new IllegalArgumentException("max must be above min for " + name);
        List<Integer> v = new ArrayList<>();
        for (int i = min; i <= max; i++) v.add(i);
        return new IntegerProperty(name, v);
    }

    @Override
    public String getName(Integer value) { return value.toString(); }
}
