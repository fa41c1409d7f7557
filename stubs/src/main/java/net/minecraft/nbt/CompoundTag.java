// Stand-in for the game's CompoundTag: named values of a saved structure, block entity or chunk.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putLong(String key, long v) { values.put(key, v); }
    public void putInt(String key, int v) { values.put(key, v); }
    public void putDouble(String key, double v) { values.put(key, v); }
    public void putString(String key, String v) { values.put(key, v); }
    /**
     * Copies the array here and on getIntArray; the game's tag shares one array with its callers.
     */
    public void putIntArray(String key, int[] v) { values.put(key, v.clone()); }
    public void put(String key, CompoundTag v) { values.put(key, v); }

    public boolean contains(String key) { return values.containsKey(key); }
    public Set<String> keySet() { return values.keySet(); }
    public void remove(String key) { values.remove(key); }

    private Number number(String key) {
        return values.get(key) instanceof Number n ? n : null;
    }

    public long getLongOr(String key, long def) { Number n = number(key); return n == null ? def : n.longValue(); }
    public int getIntOr(String key, int def) { Number n = number(key); return n == null ? def : n.intValue(); }
    public double getDoubleOr(String key, double def) { Number n = number(key); return n == null ? def : n.doubleValue(); }
    public boolean getBooleanOr(String key, boolean def) { Number n = number(key); return n == null ? def : n.intValue() != 0; }

    public String getStringOr(String key, String def) {
        return values.get(key) instanceof String s ? s : def;
    }

    public Optional<int[]> getIntArray(String key) {
        return values.get(key) instanceof int[] a ? Optional.of(a.clone()) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return values.get(key) instanceof CompoundTag t ? Optional.of(t) : Optional.empty();
    }

    /**
     * Gives Java map text, with int arrays as object references, where the game's tag prints SNBT.
     */
    @Override public String toString() { return values.toString(); }
}
