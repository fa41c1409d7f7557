package net.valreren.bettertrailruins.gen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.DecoratedPotBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.FlowerPotBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.block.state.properties.WallSide;

/**
 * Second pass over the finished build: weather the exposed surfaces, then fix up
 * the connections that depend on the final shape of each block.
 *
 * These shapes depend on the surrounding blocks — a wall's posts on what's above
 * it, a stair's corners on its neighbours.
 */
public final class Decorator {
    private Decorator() {}

    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    /** Weather the standing structure, then make its pieces join up. */
    public static void run(Gen g) {
        overgrow(g);
        connect(g.bp);
    }

    // ------------------------------------------------------------------ overgrowth

    private static void overgrow(Gen g) {
        Blueprint bp = g.bp;
        Palette p = g.pal;
        // XOR-ing the seed gives overgrowth its own noise stream, separate from other uses of
        // g.seed.
        long seed = g.seed ^ 0x51ed2701L;

        double vines = switch (g.style) {
            case JUNGLE -> 0.30;
            case TAIGA -> 0.04;
            case BIRCH -> 0.03;
            default -> 0.0;
        };

        // collect first, write after — we read the map while deciding
        List<long[]> plants = new ArrayList<>();   // {abovePos, 1 for moss carpet else 0}
        List<Object[]> vineList = new ArrayList<>();

        for (var e : bp.blocks().long2ObjectEntrySet()) {
            long k = e.getLongKey();
            byte cat = bp.cat(k);
            BlockState s = e.getValue();
            int x = BlockPos.getX(k), y = BlockPos.getY(k), z = BlockPos.getZ(k);

            // plant on exposed surfaces: a free cell directly above
            boolean aboveFree = !bp.has(x, y + 1, z) || bp.cat(x, y + 1, z) == Blueprint.OPEN;
            if (!aboveFree) continue;
            // Only ground-like sediment (category 4) sprouts plants. Intentional solid blocks
            // (category 1) get moss instead.
            if (cat == Blueprint.SED
                    && (s.is(Blocks.COARSE_DIRT) || s.is(Blocks.ROOTED_DIRT) || s.is(Blocks.PODZOL)
                    || s.is(Blocks.MOSS_BLOCK) || s.is(Blocks.DIRT))) {
                if (Noise.rand(seed, x, y, z, 1) < 0.30)
                    plants.add(new long[]{BlockPos.asLong(x, y + 1, z), 0});
            } else if (cat == Blueprint.SOLID && B.solid(s) && fullSolid(s)) {
                if (Noise.fbm(seed, x, y, z, 4, 2) < p.moss * 0.9)
                    plants.add(new long[]{BlockPos.asLong(x, y + 1, z), 1});
                // vines hang down the side of the block into the first free neighbouring column
                if (vines > 0 && Noise.rand(seed, x, y, z, 3) < vines) {
                    for (Direction h : HORIZONTAL) {
                        int nx = x + h.getStepX(), nz = z + h.getStepZ();
                        // A neighbour that holds anything other than cleared air blocks that side,
                        // and the next direction is tried.
                        if (bp.has(nx, y, nz) && bp.cat(nx, y, nz) != Blueprint.OPEN) continue; // side is blocked
                        // Vine length is 1..4 blocks, hanging down from the level of the source
                        // block.
                        int len = 1 + (int) Math.floor(Noise.rand(seed, nx, y, nz, 4) * 4);
                        for (int d = 0; d < len; d++) {
                            if (bp.has(nx, y - d, nz) && bp.cat(nx, y - d, nz) != Blueprint.OPEN) break;
                            // Below the first segment, vines continue only while the source column
                            // stays full-solid, so they never hang past the end of the wall.
                            if (d > 0 && !(bp.has(x, y - d, z) && fullSolid(bp.get(x, y - d, z)))) break;
                            vineList.add(new Object[]{nx, y - d, nz, B.vine(h.getOpposite())});
                        }
                        // Only the first open side gets vines, and it is chosen in N, E, S, W
                        // order.
                        break;
                    }
                }
            }
        }

        for (long[] pl : plants) {
            int x = BlockPos.getX(pl[0]), y = BlockPos.getY(pl[0]), z = BlockPos.getZ(pl[0]);
            BlockState plant = pl[1] == 1 ? B.MOSS_CARPET : p.plant(Noise.rand(seed, x, y, z, 5));
            // A cell that exists (cleared air) is overwritten as a prop; otherwise the plant goes
            // in as a loose piece.
            if (bp.has(x, y, z)) bp.put(x, y, z, plant, Blueprint.PROP);
            else bp.loose(x, y, z, plant, Blueprint.DRY);
        }
        for (Object[] v : vineList)
            bp.loose((Integer) v[0], (Integer) v[1], (Integer) v[2], (BlockState) v[3], Blueprint.VINE);
    }

    /** A full block that blocks motion, something can be attached to. */
    static boolean fullSolid(BlockState s) {
        // Null counts as not solid, so callers can pass bp.get results for empty cells directly.
        if (s == null || s.isAir() || !s.getFluidState().isEmpty()) return false;
        Block b = s.getBlock();
        if (b instanceof StairBlock || b instanceof WallBlock || b instanceof CrossCollisionBlock
                || b instanceof LanternBlock || b instanceof FenceGateBlock || b instanceof TrapDoorBlock
                || b instanceof LadderBlock || b instanceof CampfireBlock || b instanceof DecoratedPotBlock
                || b instanceof ChestBlock || b instanceof CandleBlock || b instanceof CarpetBlock
                || b instanceof LecternBlock || b instanceof FlowerPotBlock)
            return false;
        // Only double slabs are full; top and bottom slabs are not.
        if (b instanceof SlabBlock) return s.getValue(SlabBlock.TYPE) == SlabType.DOUBLE;
        return B.blocksMotion(s);
    }

    // ------------------------------------------------------------------ connections

    static void connect(Blueprint bp) {
        // read a snapshot of which cells hold which blocks; write the fixed-up states after
        List<Object[]> updates = new ArrayList<>();
        for (var e : bp.blocks().long2ObjectEntrySet()) {
            BlockState s = e.getValue();
            Block b = s.getBlock();
            long p = e.getLongKey();
            int x = BlockPos.getX(p), y = BlockPos.getY(p), z = BlockPos.getZ(p);
            BlockState r = null;
            if (b instanceof WallBlock) r = wallShape(bp, s, x, y, z);
            else if (b instanceof FenceBlock) r = crossShape(bp, s, x, y, z, true);
            else if (b instanceof IronBarsBlock) r = crossShape(bp, s, x, y, z, false);
            else if (b instanceof StairBlock) r = s.setValue(StairBlock.SHAPE, stairShape(bp, s, x, y, z));
            if (r != null && r != s) updates.add(new Object[]{p, r});
        }
        for (Object[] u : updates) {
            long p = (Long) u[0];
            bp.put(BlockPos.getX(p), BlockPos.getY(p), BlockPos.getZ(p), (BlockState) u[1], bp.cat(p));
        }
    }

    /**
     * The index order must match HORIZONTAL (N, E, S, W), because con[i] and the property at index
     * i are paired.
     */
    private static final EnumProperty<WallSide>[] WALL_SIDES = new EnumProperty[]{
            BlockStateProperties.NORTH_WALL, BlockStateProperties.EAST_WALL,
            BlockStateProperties.SOUTH_WALL, BlockStateProperties.WEST_WALL};
    private static final BooleanProperty[] CROSS_SIDES = new BooleanProperty[]{
            CrossCollisionBlock.NORTH, CrossCollisionBlock.EAST,
            CrossCollisionBlock.SOUTH, CrossCollisionBlock.WEST};

    /** Wall posts/arms: join neighbouring walls, bars, gates and full blocks, with tall
     *  arms when a full block is overhead, and a post unless the wall runs straight. */
    private static BlockState wallShape(Blueprint bp, BlockState s, int x, int y, int z) {
        boolean[] con = new boolean[4];
        BlockState above = bp.get(x, y + 1, z);
        for (int i = 0; i < 4; i++) {
            Direction d = HORIZONTAL[i];
            BlockState n = bp.get(x + d.getStepX(), y, z + d.getStepZ());
            con[i] = n != null && (n.getBlock() instanceof WallBlock || n.getBlock() instanceof IronBarsBlock
                    || n.getBlock() instanceof FenceGateBlock || fullSolid(n));
            // Arms turn tall only when a full block sits directly above the wall itself, not above
            // the neighbour.
            WallSide side = !con[i] ? WallSide.NONE : (fullSolid(above) ? WallSide.TALL : WallSide.LOW);
            s = s.setValue(WALL_SIDES[i], side);
        }
        // a straight run shows no post; ends, corners and lone pieces do
        boolean straightNS = con[0] && con[2] && !con[1] && !con[3];
        boolean straightEW = con[1] && con[3] && !con[0] && !con[2];
        boolean post = !(straightNS || straightEW);
        // lanterns, candles and posted walls on top need a post to stand on
        if (above != null && (above.getBlock() instanceof LanternBlock
                || (above.getBlock() instanceof WallBlock && above.getValue(WallBlock.UP)) || B.isCandle(above)))
            post = true;
        return s.setValue(WallBlock.UP, post);
    }

    /** Fences and bars: each face on when the neighbour joins on that side. */
    private static BlockState crossShape(Blueprint bp, BlockState s, int x, int y, int z, boolean fence) {
        for (int i = 0; i < 4; i++) {
            Direction d = HORIZONTAL[i];
            BlockState n = bp.get(x + d.getStepX(), y, z + d.getStepZ());
            boolean con;
            if (n == null) con = false;
            else if (fence)
                con = n.getBlock() instanceof FenceBlock || n.getBlock() instanceof FenceGateBlock || fullSolid(n);
            else
                con = n.getBlock() instanceof IronBarsBlock || n.getBlock() instanceof WallBlock || fullSolid(n);
            s = s.setValue(CROSS_SIDES[i], con);
        }
        return s;
    }

    private static boolean isStairs(BlockState s) { return s != null && s.getBlock() instanceof StairBlock; }

    /** Stair shape: curve into corners/inner corners based on the neighbour stair's facing. */
    private static StairsShape stairShape(Blueprint bp, BlockState s, int x, int y, int z) {
        Direction dir = s.getValue(StairBlock.FACING);
        Half half = s.getValue(StairBlock.HALF);
        // stair in front pointing sideways -> outer corner
        BlockState front = bp.get(x + dir.getStepX(), y, z + dir.getStepZ());
        // Stairs with a different half never combine.
        if (isStairs(front) && front.getValue(StairBlock.HALF) == half) {
            Direction fdir = front.getValue(StairBlock.FACING);
            if (fdir.getAxis() != dir.getAxis() && canTakeShape(bp, s, x, y, z, fdir.getOpposite()))
                return fdir == dir.getCounterClockWise() ? StairsShape.OUTER_LEFT : StairsShape.OUTER_RIGHT;
        }
        // stair behind pointing sideways -> inner corner
        BlockState back = bp.get(x - dir.getStepX(), y, z - dir.getStepZ());
        if (isStairs(back) && back.getValue(StairBlock.HALF) == half) {
            Direction bdir = back.getValue(StairBlock.FACING);
            if (bdir.getAxis() != dir.getAxis() && canTakeShape(bp, s, x, y, z, bdir))
                return bdir == dir.getCounterClockWise() ? StairsShape.INNER_LEFT : StairsShape.INNER_RIGHT;
        }
        return StairsShape.STRAIGHT;
    }

    /** A stair only curves toward a side whose neighbour is not a stair with the same facing and half. */
    private static boolean canTakeShape(Blueprint bp, BlockState s, int x, int y, int z, Direction face) {
        BlockState n = bp.get(x + face.getStepX(), y, z + face.getStepZ());
        // A matching stair on that side would make a straight run, so curving is refused.
        return !isStairs(n) || n.getValue(StairBlock.FACING) != s.getValue(StairBlock.FACING)
                || n.getValue(StairBlock.HALF) != s.getValue(StairBlock.HALF);
    }
}
