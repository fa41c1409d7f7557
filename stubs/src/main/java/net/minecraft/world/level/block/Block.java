// Stand-in for the game's Block: a block type with an id, its state properties and simple physics flags.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_KNOWN_SHAPE = 16;

    private final String id;
    private final boolean solid;        // the game's "blocks motion" notion
    private final boolean replaceable;  // placing a block here just overwrites it
    private final Set<TagKey<Block>> tags = new java.util.HashSet<>();
    // Properties with defaults while the block is being set up; frozen on first state use.
    private final Map<Property<?>, Object> defaults = new LinkedHashMap<>();
    private volatile List<Property<?>> properties;
    private Map<Property<?>, Integer> index;
    private volatile BlockState defaultState;

    /**
     * Solid and replaceable are fixed per block here, but the game asks each block state.
     */
    public Block(String id, boolean solid, boolean replaceable) {
        this.id = id;
        this.solid = solid;
        this.replaceable = replaceable;
    }

    /** A solid, non-replaceable block. */
    public Block(String id) { this(id, true, false); }

    /** Adds a state property with its default value; only during setup (constructors, Blocks). */
    protected <T extends Comparable<T>> Block define(Property<T> p, T def) {
        if (properties != null) throw new IllegalStateException("Block " + id + " already has states");
        if (!p.isAllowed(def)) throw new IllegalArgumentException(def + " is not allowed for " + p);
        defaults.put(p, def);
        return this;
    }

    /** Marks this block as a member of a tag (used by Blocks). */
    public Block tag(TagKey<Block> t) {
        tags.add(t);
        return this;
    }

    /**
     * Tags are set in code here, but the game loads block tags from data packs.
     */
    public boolean isIn(TagKey<Block> t) { return tags.contains(t); }

    public String getId() { return id; }
    public boolean isSolidBlock() { return solid; }
    public boolean isReplaceableBlock() { return replaceable; }

    /** The block's properties, sorted by name (the order used in a state's text form). */
    public List<Property<?>> getProperties() {
        freeze();
        return properties;
    }

    /** Position of p in getProperties(), or -1 if the block lacks it. */
    public int propertyIndex(Property<?> p) {
        freeze();
        Integer i = index.get(p);
        return i == null ? -1 : i;
    }

    public BlockState defaultBlockState() {
        BlockState s = defaultState;
        if (s == null) {
            freeze();
            Object[] v = new Object[properties.size()];
            for (int i = 0; i < v.length; i++) v[i] = defaults.get(properties.get(i));
            s = defaultState = BlockState.of(this, v);
        }
        return s;
    }

    private void freeze() {
        if (properties != null) return;
        synchronized (this) {
            if (properties != null) return;
            List<Property<?>> list = new ArrayList<>(defaults.keySet());
            list.sort(Comparator.comparing(Property::getName));
            Map<Property<?>, Integer> idx = new IdentityHashMap<>();
            for (int i = 0; i < list.size(); i++) idx.put(list.get(i), i);
            index = idx;
            properties = List.copyOf(list);
        }
    }

    @Override
    public String toString() { return id; }
}
