package net.valreren.bettertrailruins.gen;

import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.valreren.bettertrailruins.Compat;

/**
 * An in-memory block blueprint for one ruin.
 *
 * <p>Positions are packed {@link BlockPos} longs. A parallel per-cell category records what each cell is:
 * {@link #SOLID} is structure, {@link #PROP} is clutter, {@link #OPEN} is open space, {@link #SED} is
 * terrain fill and {@link #DIG} is a dig site.</p>
 */
public final class Blueprint {
    /**
     * Categories start at 1 because Long2ByteOpenHashMap returns 0 for a missing key, so 0 reads
     * as "no cell".
     */
    public static final byte SOLID = 1;
    public static final byte PROP = 2;
    public static final byte OPEN = 3;
    /** Diggable terrain fill. */
    public static final byte SED = 4;
    /** A suspicious-gravel dig site. */
    public static final byte DIG = 5;

    /** A planned suspicious-gravel dig site. */
    public record Dig(int x, int y, int z, boolean rare) {}

    /** A planned chest and the loot it gets. */
    public record Chest(int x, int y, int z, Loot table) {}

    /** A prop queued for placement after the build. */
    public record Column(int x, int y, int z, BlockState state) {}

    /** A planned tunnel from (x, y, z) up to y + maxUp. */
    public record Carve(int x, int y, int z, int maxUp) {}

    /** A planned loose-fill block of the given kind. */
    public record Loose(int x, int y, int z, BlockState state, byte kind) {}

    /** Loose-fill kinds. */
    public static final byte GROUND = 1;
    /**
     * These kinds share numeric values with the categories but are a separate set; they are only
     * compared against Loose.kind.
     */
    public static final byte SURFACE = 2;
    public static final byte MIDDEN = 3;
    public static final byte DRY = 4;
    public static final byte VINE = 5;

    /** The blueprint's cells in one chunk column: parallel arrays of packed positions, their block states
     *  and categories, plus the special lists. */
    public static final class Slice {
        /**
         * The arrays start at 64 entries and double when full, so they grow 64, 128, 256 and so
         * on. Only the first size entries are meaningful.
         */
        public long[] positions = new long[64];
        public BlockState[] states = new BlockState[64];
        public byte[] cats = new byte[64];
        public int size;
        public final List<Dig> digs = new ArrayList<>();
        public final List<Chest> chests = new ArrayList<>();
        public final List<Column> columns = new ArrayList<>();
        public final List<Carve> carves = new ArrayList<>();
        public final List<Loose> loose = new ArrayList<>();

        void add(long pos, BlockState state, byte cat) {
            // Growth happens only when the arrays are exactly full, so all three arrays always
            // keep the same length.
            if (size == positions.length) {
                positions = Arrays.copyOf(positions, size * 2);
                states = Arrays.copyOf(states, size * 2);
                cats = Arrays.copyOf(cats, size * 2);
            }
            positions[size] = pos;
            states[size] = state;
            cats[size] = cat;
            size++;
        }
    }

    /**
     * Both maps are presized for about 32768 cells to avoid rehashing during a build; blocks and
     * cats always share the same key set.
     */
    private final Long2ObjectOpenHashMap<BlockState> blocks = new Long2ObjectOpenHashMap<>(32768);
    private final Long2ByteOpenHashMap cats = new Long2ByteOpenHashMap(32768);
    private final Long2ObjectOpenHashMap<Dig> digs = new Long2ObjectOpenHashMap<>();
    private final List<Chest> chests = new ArrayList<>();
    private final List<Column> columns = new ArrayList<>();
    private final List<Carve> carves = new ArrayList<>();
    private final List<Loose> loose = new ArrayList<>();
    /**
     * These sentinels make the first grow call set both min and max. bounds() checks for emptiness
     * so the sentinels never leak out.
     */
    private int minX = Integer.MAX_VALUE;
    private int minY = Integer.MAX_VALUE;
    private int minZ = Integer.MAX_VALUE;
    private int maxX = Integer.MIN_VALUE;
    private int maxY = Integer.MIN_VALUE;
    private int maxZ = Integer.MIN_VALUE;
    /** Built once, by chunk column, on first use. */
    private Long2ObjectMap<Slice> slices;

    /**
     * A second put at the same position overwrites both the state and the category.
     */
    public void put(int x, int y, int z, BlockState state, byte cat) {
        long k = BlockPos.asLong(x, y, z);
        this.blocks.put(k, state);
        this.cats.put(k, cat);
        // Anything we write as non-dig is no longer a dig site.
        if (cat != DIG) this.digs.remove(k);
        grow(x, y, z);
    }

    public BlockState get(int x, int y, int z) {
        // This returns null for a cell that was never written.
        return this.blocks.get(BlockPos.asLong(x, y, z));
    }

    /**
     * This returns 0 for a cell that was never written.
     */
    public byte cat(int x, int y, int z) {
        return this.cats.get(BlockPos.asLong(x, y, z));
    }

    public byte cat(long k) {
        return this.cats.get(k);
    }

    public boolean has(int x, int y, int z) {
        return this.blocks.containsKey(BlockPos.asLong(x, y, z));
    }

    /** Clears a cell, its category and any dig site there. */
    public void remove(int x, int y, int z) {
        // The bounds are not shrunk, so the box can still cover removed cells.
        long k = BlockPos.asLong(x, y, z);
        this.blocks.remove(k);
        this.cats.remove(k);
        this.digs.remove(k);
    }

    /** Raw packed-pos→state map. */
    public Long2ObjectOpenHashMap<BlockState> blocks() {
        return this.blocks;
    }

    public void dig(int x, int y, int z, boolean rare) {
        // The category is DIG (5), so put keeps any existing dig record here, and the digs.put
        // below then replaces it.
        put(x, y, z, B.SUSPICIOUS_GRAVEL, DIG);
        this.digs.put(BlockPos.asLong(x, y, z), new Dig(x, y, z, rare));
    }

    public void chest(int x, int y, int z, BlockState state, Loot table) {
        // The chest cell is recorded as PROP (2).
        put(x, y, z, state, PROP);
        this.chests.add(new Chest(x, y, z, table));
    }

    public void column(int x, int y, int z, BlockState state) {
        this.columns.add(new Column(x, y, z, state));
        // Only the downward reach is added; the bounds grow from y down to y - 4 and not above y.
        grow(x, y - 4, z);   // bounds reach 4 below
    }

    public void carve(int x, int y, int z, int maxUp) {
        this.carves.add(new Carve(x, y, z, maxUp));
        grow(x, y, z);
        grow(x, y + maxUp, z);
    }

    public void loose(int x, int y, int z, BlockState state, byte kind) {
        this.loose.add(new Loose(x, y, z, state, kind));
        grow(x, y, z);
        // For example, kind GROUND at y = 70 stretches the bounds from 54 to 78. DRY and VINE only
        // add their own cell.
        if (kind == GROUND || kind == SURFACE || kind == MIDDEN) {   // bounds reach 16 down / 8 up
            grow(x, y - 16, z);
            grow(x, y + 8, z);
        }
    }

    public Collection<Dig> digs() {
        // This is a live view of the map's values, so later dig, put or remove calls show up in
        // it.
        return this.digs.values();
    }

    public List<Chest> chests() {
        return this.chests;
    }

    public List<Column> columns() {
        return this.columns;
    }

    public List<Carve> carves() {
        return this.carves;
    }

    public List<Loose> loose() {
        return this.loose;
    }

    private void grow(int x, int y, int z) {
        if (x < this.minX) this.minX = x;
        if (y < this.minY) this.minY = y;
        if (z < this.minZ) this.minZ = z;
        if (x > this.maxX) this.maxX = x;
        if (y > this.maxY) this.maxY = y;
        if (z > this.maxZ) this.maxZ = z;
    }

    /** The envelope of everything placed or queued; an empty box at the origin when no blocks are placed. */
    public BoundingBox bounds() {
        // With no blocks, this box is returned even when columns, carves or loose entries have
        // already grown the bounds.
        if (this.blocks.isEmpty()) return new BoundingBox(0, 0, 0, 0, 0, 0);
        return new BoundingBox(
                this.minX, this.minY, this.minZ, this.maxX, this.maxY, this.maxZ);
    }

    public int size() {
        return this.blocks.size();
    }

    /**
     * The grid grouped by chunk column (keyed via {@link Compat#chunkKey}), built once and cached.
     */
    public synchronized Long2ObjectMap<Slice> slices() {
        // The cache is never cleared, so puts, digs or queued entries added after the first call
        // are missing from the returned slices.
        if (this.slices != null) return this.slices;
        Long2ObjectOpenHashMap<Slice> map = new Long2ObjectOpenHashMap<>();
        for (var e : this.blocks.long2ObjectEntrySet()) {
            long pos = e.getLongKey();
            // Entries are grouped by the chunk of the cell's X and Z; Y does not affect the key.
            map.computeIfAbsent(key(BlockPos.getX(pos), BlockPos.getZ(pos)), k -> new Slice())
                    .add(pos, e.getValue(), this.cats.get(pos));
        }
        for (Dig d : this.digs.values()) {
            map.computeIfAbsent(key(d.x(), d.z()), k -> new Slice()).digs.add(d);
        }
        for (Chest c : this.chests) {
            map.computeIfAbsent(key(c.x(), c.z()), k -> new Slice()).chests.add(c);
        }
        for (Column c : this.columns) {
            map.computeIfAbsent(key(c.x(), c.z()), k -> new Slice()).columns.add(c);
        }
        for (Carve c : this.carves) {
            map.computeIfAbsent(key(c.x(), c.z()), k -> new Slice()).carves.add(c);
        }
        for (Loose l : this.loose) {
            map.computeIfAbsent(key(l.x(), l.z()), k -> new Slice()).loose.add(l);
        }
        this.slices = map;
        return map;
    }

    private static long key(int x, int z) {
        // An arithmetic shift floors toward negative infinity, so x = -1 lands in chunk -1, x = 15
        // in chunk 0 and x = 17 in chunk 1.
        return Compat.chunkKey(x >> 4, z >> 4);
    }
}
