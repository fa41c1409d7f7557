// Stand-in for the game's BlockState: an immutable, shared (interned) block plus property values.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    // One shared instance per (block, values): key is [block, value0, value1, ...].
    private static final Map<List<Object>, BlockState> INTERNED = new ConcurrentHashMap<>();

    private static final Direction[] SIDES = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
    private static final List<Property<?>> SIDE_BOOLS = List.of(BlockStateProperties.NORTH,
            BlockStateProperties.EAST, BlockStateProperties.SOUTH, BlockStateProperties.WEST);
    private static final List<Property<?>> SIDE_WALLS = List.of(BlockStateProperties.NORTH_WALL,
            BlockStateProperties.EAST_WALL, BlockStateProperties.SOUTH_WALL, BlockStateProperties.WEST_WALL);

    private final Block block;
    private final Object[] values;   // in the order of block.getProperties()

    private BlockState(Block block, Object[] values) {
        this.block = block;
        this.values = values;
    }

    /** The shared state of a block with these values (in block.getProperties() order). */
    public static BlockState of(Block block, Object[] values) {
        Object[] key = new Object[values.length + 1];
        key[0] = block;
        System.arraycopy(values, 0, key, 1, values.length);
        return INTERNED.computeIfAbsent(List.of(key), k -> new BlockState(block, values.clone()));
    }

    public Block getBlock() { return block; }

    public boolean hasProperty(Property<?> p) { return block.propertyIndex(p) >= 0; }

    public <T extends Comparable<T>> T getValue(Property<T> p) {
        int i = block.propertyIndex(p);
        if (i < 0) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return p.getValueClass().cast(values[i]);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V v) {
        int i = block.propertyIndex(p);
        if (i < 0) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.isAllowed(v)) throw new IllegalArgumentException("Cannot set property " + p + " to " + v + " on " + block);
        if (values[i].equals(v)) return this;
        Object[] nv = values.clone();
        nv[i] = v;
        return of(block, nv);
    }

    /** Turns facings, swaps X/Z axes on quarter turns and moves the four side connections round. */
    public BlockState rotate(Rotation rot) {
        // Applies the same rules to every block; in the game each block's own rotate decides, and
        // blocks that don't override it come back unchanged.
        if (rot == Rotation.NONE || values.length == 0) return this;
        List<Property<?>> props = block.getProperties();
        Object[] nv = values.clone();
        for (int i = 0; i < nv.length; i++) {
            Property<?> p = props.get(i);
            if (p == BlockStateProperties.FACING || p == BlockStateProperties.HORIZONTAL_FACING) {
                nv[i] = rot.rotate((Direction) values[i]);
            } else if (p == BlockStateProperties.AXIS && rot != Rotation.CLOCKWISE_180) {
                Direction.Axis a = (Direction.Axis) values[i];
                nv[i] = a == Direction.Axis.X ? Direction.Axis.Z : a == Direction.Axis.Z ? Direction.Axis.X : a;
            }
        }
        turnSides(SIDE_BOOLS, rot, nv);
        turnSides(SIDE_WALLS, rot, nv);
        return of(block, nv);
    }

    // The value on side d moves to side rot(d).
    private void turnSides(List<Property<?>> sides, Rotation rot, Object[] nv) {
        for (int k = 0; k < 4; k++) {
            int from = block.propertyIndex(sides.get(k));
            if (from < 0) continue;
            int to = block.propertyIndex(sides.get(indexOfSide(rot.rotate(SIDES[k]))));
            if (to >= 0) nv[to] = values[from];
        }
    }

    private static int indexOfSide(Direction d) {
        return switch (d) {
            case NORTH -> 0;
            case EAST -> 1;
            case SOUTH -> 2;
            default -> 3;
        };
    }

    public boolean is(Block b) { return block == b; }
    public boolean is(TagKey<Block> tag) { return block.isIn(tag); }
    /**
     * Only air and cave air count, unlike the game, where void air is air too.
     */
    public boolean isAir() { return block == Blocks.AIR || block == Blocks.CAVE_AIR; }
    public boolean isSolid() { return block.isSolidBlock(); }
    public boolean canBeReplaced() { return block.isReplaceableBlock(); }
    /**
     * Only the water block gives water; lava and waterlogged states give an empty fluid here,
     * unlike the game.
     */
    public FluidState getFluidState() { return block == Blocks.WATER ? FluidState.WATER : FluidState.EMPTY; }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        if (values.length == 0) return block.getId();
        StringBuilder sb = new StringBuilder(block.getId()).append('[');
        List<Property<?>> props = block.getProperties();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(',');
            Property p = props.get(i);
            sb.append(p.getName()).append('=').append(p.getName((Comparable) values[i]));
        }
        return sb.append(']').toString();
    }
}
