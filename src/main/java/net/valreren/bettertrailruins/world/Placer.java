package net.valreren.bettertrailruins.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.valreren.bettertrailruins.Compat;
import net.valreren.bettertrailruins.gen.B;
import net.valreren.bettertrailruins.gen.Blueprint;
import net.valreren.bettertrailruins.gen.Noise;
import net.valreren.bettertrailruins.gen.Planner;

/**
 * Renders a {@link Blueprint} chunk slice into the world, either during worldgen or afterwards
 * into a live server level. Brushing loot seeds are derived from the plan seed.
 */
public final class Placer {
    /** Maximum number of blocks a column fills downward. */
    private static final int MAX_COLUMN = 32;
    /** Maximum drop when seating a loose ground block. */
    private static final int MAX_DROP = 24;

    private Placer() {}

    /** Place one chunk's worth of the blueprint. {@code worldgen} selects block-update flags. */
    public static void placeChunk(WorldGenLevel level, Blueprint bp, Planner.Plan plan, ChunkPos cp,
                                  BoundingBox box, RandomSource random, boolean worldgen) {
        Blueprint.Slice slice = bp.slices().get(Compat.chunkKey(cp));
        if (slice == null) return;

        // Outside worldgen the known-shape flag is also set, so neighbours do not update their
        // shapes on placement.
        int flags = worldgen ? Block.UPDATE_CLIENTS : Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;
        // Kept one block clear of the world's lowest and highest layers.
        int minY = Math.max(box.minY(), Compat.minY(level) + 1);
        int maxY = Math.min(box.maxY(), Compat.maxY(level) - 1);
        long seed = plan.seed();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();

        // 0) Clear carved columns up to the surface before building.
        for (Blueprint.Carve cv : slice.carves) {
            if (!insideXZ(box, cv.x(), cv.z())) continue;
            int top = Math.min(Compat.surfaceHeight(level, cv.x(), cv.z()) - 1,
                    Math.min(maxY, cv.y() + cv.maxUp()));
            for (int y = Math.max(cv.y(), minY); y <= top; y++) {
                // Cells the blueprint occupies are skipped, so carving never cuts the feature's
                // own blocks.
                if (bp.has(cv.x(), y, cv.z())) continue;   // the feature's own occupant stands
                m.set(cv.x(), y, cv.z());
                BlockState cur = level.getBlockState(m);
                if (!cur.isAir() && !cur.is(Blocks.BEDROCK)) level.setBlock(m, B.AIR, flags);
            }
        }
        // 1) Occupied blocks.
        for (int i = 0; i < slice.size; i++) {
            long p = slice.positions[i];
            int x = BlockPos.getX(p), y = BlockPos.getY(p), z = BlockPos.getZ(p);
            if (y < minY || y > maxY || !inside(box, x, y, z)) continue;
            m.set(x, y, z);
            BlockState cur = level.getBlockState(m);
            if (cur.is(Blocks.BEDROCK)) continue;
            BlockState s = slice.states[i];
            if (slice.cats[i] == Blueprint.OPEN) {
                // Openings only replace existing blocks, so air stays untouched and no block is
                // written.
                if (cur.isAir()) continue;   // don't hollow an opening that's already open
                s = B.AIR;
            }
            level.setBlock(m, s, flags);
        }
        // 2) Column fill (foundations / piers) downward until the blueprint or a solid block.
        for (Blueprint.Column c : slice.columns) {
            if (!insideXZ(box, c.x(), c.z())) continue;
            int y = c.y() - 1;
            // A pier goes at most 32 blocks down and stops above minY or at the first solid
            // non-replaceable block.
            for (int n = 0; y > minY && n < MAX_COLUMN; y--, n++) {
                if (bp.has(c.x(), y, c.z())) break;
                m.set(c.x(), y, c.z());
                BlockState cur = level.getBlockState(m);
                // Fill through air, liquids and replaceable blocks; stop at anything else.
                if (!cur.isAir() && cur.getFluidState().isEmpty()
                        && !Compat.replaceable(cur)) break;
                level.setBlock(m, c.state(), flags);
            }
        }
        // 3) Loose dressing: surface props (kinds 2, 3), then ground cover (kind 1), then
        //    attached blocks (kinds 4, 5).
        for (Blueprint.Loose l : slice.loose) {
            if (l.kind() == Blueprint.SURFACE || l.kind() == Blueprint.MIDDEN) surface(level, bp, l, box, minY, maxY, flags, m, seed);
        }
        for (Blueprint.Loose l : slice.loose) {
            if (l.kind() == Blueprint.GROUND) ground(level, l, box, minY, maxY, flags, m);
        }
        for (Blueprint.Loose l : slice.loose) {
            if (l.kind() == Blueprint.DRY || l.kind() == Blueprint.VINE) attach(level, l, box, minY, maxY, flags, m);
        }
        // 4) Suspicious gravel placed for digs gets its brushing loot.
        for (Blueprint.Dig d : slice.digs) {
            if (!inside(box, d.x(), d.y(), d.z())) continue;
            m.set(d.x(), d.y(), d.z());
            if (level.getBlockState(m).is(Blocks.SUSPICIOUS_GRAVEL)) {
                // Brush loot seeds are hashed from the plan seed and position, so each dig gets
                // the same loot whichever pass places it.
                long s = Noise.hash(seed, d.x(), d.y(), d.z(), 7001);
                Compat.setBrushLoot(level, m.immutable(), d.rare(), s);
            }
        }
        // 5) Chests and barrels get their loot table.
        for (Blueprint.Chest c : slice.chests) {
            // Chest loot uses the level random, not a plan-derived seed.
            m.set(c.x(), c.y(), c.z());
            if (!inside(box, c.x(), c.y(), c.z())) continue;
            BlockState cur = level.getBlockState(m);
            if (cur.is(Blocks.CHEST) || cur.is(Blocks.BARREL)) {
                Compat.setLoot(level, random, m.immutable(), c.table());
            }
        }
    }

    /** Seat dressing on the first block, scanning down from 8 above to 12 below its planned
     * height, that is neither air nor replaceable — only if that block is natural ground. */
    private static void surface(WorldGenLevel level, Blueprint bp, Blueprint.Loose l, BoundingBox box,
                                int minY, int maxY, int flags, BlockPos.MutableBlockPos m, long seed) {
        if (!insideXZ(box, l.x(), l.z())) return;
        int y = Math.min(l.y() + 8, maxY);
        int lo = Math.max(minY, l.y() - 12);
        // Scan down to the first block that is neither air nor replaceable.
        for (; y > lo; y--) {
            BlockState s = level.getBlockState(m.set(l.x(), y, l.z()));
            if (!s.isAir() && !Compat.replaceable(s)) break;
        }
        // Gives up when the scan reaches minY or lands on a blueprint block.
        if (y <= minY || bp.has(l.x(), y, l.z())) return;          // never in the feature
        BlockState top = level.getBlockState(m.set(l.x(), y, l.z()));
        if (!B.natural(top)) return;                               // carved/planned, not natural
        // Nothing is placed beneath a fluid.
        if (!level.getBlockState(m.set(l.x(), y + 1, l.z())).getFluidState().isEmpty()) return;
        boolean supported = B.solid(level.getBlockState(m.set(l.x(), y - 1, l.z())));
        BlockState s = l.state();
        if (l.kind() == Blueprint.MIDDEN) {
            // brushable gravel needs solid support under it
            if (!supported) return;
            level.setBlock(m.set(l.x(), y, l.z()), B.SUSPICIOUS_GRAVEL, flags);
            Compat.setBrushLoot(level, m.immutable(), false, Noise.hash(seed, l.x(), y, l.z(), 7002));
            return;
        }
        // Falling blocks without solid support become coarse dirt so they do not drop.
        if (s.getBlock() instanceof FallingBlock && !supported) s = B.COARSE_DIRT;
        level.setBlock(m.set(l.x(), y, l.z()), s, flags);
        // Clear a plant or snow layer left standing on top of the new block.
        BlockState above = level.getBlockState(m.set(l.x(), y + 1, l.z()));
        if (!above.isAir() && Compat.replaceable(above)) level.setBlock(m, B.AIR, flags);
    }

    /** Seat a ground block on the first solid block below its planned height (within MAX_DROP),
     * unless the spot above is taken or wet. */
    private static void ground(WorldGenLevel level, Blueprint.Loose l, BoundingBox box, int minY,
                               int maxY, int flags, BlockPos.MutableBlockPos m) {
        if (!insideXZ(box, l.x(), l.z())) return;
        int top = Math.min(l.y(), maxY - 1);
        int y = top;
        while (y > minY && top - y < MAX_DROP && !B.solid(level.getBlockState(m.set(l.x(), y, l.z())))) y--;
        // Reaching the drop limit or minY means no floor was found, so the block is skipped.
        if (y <= minY || top - y >= MAX_DROP) return;           // fell into a cave / void — keep off
        m.set(l.x(), y + 1, l.z());
        BlockState cur = level.getBlockState(m);                 // that's where the surface is now
        if (!cur.isAir() && !Compat.replaceable(cur)) return;    // something solid stands there
        if (!cur.getFluidState().isEmpty()) return;              // don't place over water
        level.setBlock(m, l.state(), flags);
    }

    /** A hanging/spreading detail keeps its blueprint height but must face or rest on something. */
    private static void attach(WorldGenLevel level, Blueprint.Loose l, BoundingBox box, int minY,
                               int maxY, int flags, BlockPos.MutableBlockPos m) {
        if (!inside(box, l.x(), l.y(), l.z())) return;
        if (l.y() <= minY || l.y() >= maxY) return;
        m.set(l.x(), l.y(), l.z());
        if (!level.getBlockState(m).isAir()) return;
        BlockState s = l.state();
        if (l.kind() == Blueprint.VINE) {
            for (Direction d : new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
                // Each face the vine claims must have a solid neighbour, or the vine is dropped.
                if (!s.getValue(VineBlock.getPropertyForFace(d))) continue;
                if (!B.solid(level.getBlockState(m.set(l.x() + d.getStepX(), l.y(), l.z() + d.getStepZ())))) return;
            }
        } else if (!s.is(Blocks.COBWEB) && !B.solid(level.getBlockState(m.set(l.x(), l.y() - 1, l.z())))) {
            return;   // needs a solid block below; cobwebs may hang free
        }
        level.setBlock(m.set(l.x(), l.y(), l.z()), s, flags);
    }

    private static boolean insideXZ(BoundingBox b, int x, int z) {
        return x >= b.minX() && x <= b.maxX() && z >= b.minZ() && z <= b.maxZ();
    }

    private static boolean inside(BoundingBox b, int x, int y, int z) {
        return x >= b.minX() && x <= b.maxX() && y >= b.minY() && y <= b.maxY()
                && z >= b.minZ() && z <= b.maxZ();
    }

    /**
     * Places every slice of the blueprint into a live level, loading each chunk first.
     */
    public static void placeAll(ServerLevel level, Blueprint bp, Planner.Plan plan) {
        RandomSource random = level.getRandom();
        for (var e : bp.slices().long2ObjectEntrySet()) {
            ChunkPos cp = Compat.chunkPos(e.getLongKey());
            // Loading the chunk first makes sure the placement writes land in it.
            level.getChunk(Compat.chunkX(cp), Compat.chunkZ(cp));
            // The box spans the full build height of the chunk, so only column bounds clip
            // placement.
            BoundingBox box = new BoundingBox(cp.getMinBlockX(), Compat.minY(level), cp.getMinBlockZ(),
                    cp.getMaxBlockX(), Compat.maxY(level) - 1, cp.getMaxBlockZ());
            placeChunk(level, bp, plan, cp, box, random, false);
        }
    }
}
