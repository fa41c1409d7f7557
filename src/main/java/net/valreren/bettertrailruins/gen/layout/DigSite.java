package net.valreren.bettertrailruins.gen.layout;

import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.valreren.bettertrailruins.gen.B;
import net.valreren.bettertrailruins.gen.Blueprint;
import net.valreren.bettertrailruins.gen.Canvas;
import net.valreren.bettertrailruins.gen.Gen;
import net.valreren.bettertrailruins.gen.Loot;
import net.valreren.bettertrailruins.gen.Palette;
import net.valreren.bettertrailruins.gen.Parts;

/**
 * Archaeologist's dig site: a terraced pit with a half-excavated house and a mosaic on its floor, digs across the pit,
 * ladders, a plank walkway and corner lanterns, a spoil heap on one side, a camp on the other, and trails leading away.
 */
public final class DigSite {
    private DigSite() {}

    public static void build(Gen g) {
        int cx = g.origin.getX(), cz = g.origin.getZ();
        int hx = g.range(8, 10);       // pit half-extents
        int hz = g.range(6, 8);
        int D = g.range(5, 7);         // floor depth below ground

        int median = g.terrain.median(new int[][]{{cx, cz}, {cx - hx, cz - hz}, {cx + hx, cz + hz},
                {cx - hx, cz + hz}, {cx + hx, cz - hz}});
        // The canvas sits one block below the median ground of the center and four corners, so
        // local y 0 is roughly the rim surface.
        Canvas c = new Canvas(g, cx, median - 1, cz, g.range(0, 3));

        // the pit: three levels, shallow near the rim, a middle terrace, then the floor
        int mid = -(D + 2) / 2;
        for (int x = -hx; x <= hx; x++)
            for (int z = -hz; z <= hz; z++) {
                int lv = level(x, z, hx, hz, D, mid);
                // This clears everything above the level so the pit is open to the sky.
                c.carve(x, lv + 1, z, 24);
                // sediment on top of each level, filled down below it
                c.set(x, lv, z, c.m(Palette.M.SEDIMENT_TOP, x, lv, z));
                // Filling below the level keeps a terrace from floating over air where the ground
                // dips.
                c.column(x, lv, z, c.m(Palette.M.SEDIMENT, x, lv - 1, z));
            }

        // a half-excavated house on the pit floor
        int ix = hx - 4, iz = hz - 4;
        // The half-width is kept at 2 to 3 and the half-depth at 1 to 2 so the house fits the
        // floor even on the smallest pit.
        int hw = Math.min(3, Math.max(2, ix - 2)), hd = Math.min(2, Math.max(1, iz));
        Canvas house = new Canvas(g, c.wx(-ix + hw, 0), c.wy(-D), c.wz(-ix + hw, 0), c.r);
        house.height = g.range(2, 3);
        house.standing = 0.6;
        house.excavated = true;
        Parts.house(house, hw, hd, g.chance(0.5) ? Parts.Kind.HOUSE : Parts.Kind.WORKSHOP);

        // mosaic on the pit floor with a terracotta border and decayed gaps
        int mx = ix - 2;
        for (int x = mx - 2; x <= mx + 2; x++)
            for (int z = -2; z <= 2; z++) {
                // Tiles are laid only on the bottom level and only over bare earth, so the house
                // and earlier features are not overwritten.
                if (level(x, z, hx, hz, D, mid) != -D || !isFloorLike(c.get(x, -D, z))) continue;
                boolean border = Math.abs(x - mx) == 2 || Math.abs(z) == 2;
                if (c.rand(x, -D, z, 1) < 0.15 + g.decay * 0.2) continue; // gap
                c.set(x, -D, z, border ? B.terracotta(c.band) : Parts.mosaicTile(c, x, z));
            }
        Parts.pot(c, mx + 2, -D + 1, -2, Direction.NORTH);
        Parts.pot(c, mx - 2, -D + 1, 2, Direction.SOUTH);
        Parts.fallenPillar(c, mx - 1, iz + 1, Direction.EAST, 3);

        // digs scattered across the pit, the first few rare
        int common = g.scaled(9), rare = Math.max(1, g.scaled(2));
        // The tries cap of 80 stops the loop when too few spots accept a dig. The first rare picks
        // request rare digs.
        for (int i = 0, tries = 0; i < common + rare && tries < 80; tries++) {
            int x = -hx + (int) Math.floor(c.rand(tries, 0, 0, 2) * (hx * 2 + 1));
            int z = -hz + (int) Math.floor(c.rand(tries, 0, 1, 3) * (hz * 2 + 1));
            int lv = level(x, z, hx, hz, D, mid);
            // These columns hold built features, so digging there would damage them.
            if (c.cat(x, lv + 1, z) == Blueprint.SOLID || c.cat(x, lv + 1, z) == Blueprint.PROP) continue;
            if (c.get(x, lv, z) == null || isFloorLike(c.get(x, lv, z)))
                if (c.digAt(x, lv, z, i < rare)) i++;
        }

        // ladders out of the pit, a walkway across it, lanterns at the corners
        ladders(c, hz, D, mid);
        walkway(g, c, hx, hz, D, mid);
        lanterns(g, c, hx, hz);

        // spoil heap on one side, camp on the other
        spoilHeap(g, c, -hx - 5, 0);
        camp(g, c, hx + 7, 0);
        // the whole site footprint, spoil heap to camp
        c.take(-hx - 8, -hz - 2, hx + 13, hz + 2);
        // a trail leading away from the camp, and sometimes one from the spoil side
        Direction out = c.dir(Direction.EAST);
        Parts.trail(g, c.wx(hx + 13, 0), c.wz(hx + 13, 0), Math.atan2(out.getStepZ(), out.getStepX()), g.range(18, 30));
        if (g.chance(0.5)) {
            Direction back = c.dir(Direction.WEST);
            Parts.trail(g, c.wx(-hx - 9, 0), c.wz(-hx - 9, 0), Math.atan2(back.getStepZ(), back.getStepX()), g.range(12, 22));
        }
    }

    /** Bare earth blocks that count as dig floor. */
    private static boolean isFloorLike(BlockState s) {
        if (s == null) return false;
        return s.is(Blocks.GRAVEL) || s.is(Blocks.COARSE_DIRT) || s.is(Blocks.DIRT)
                || s.is(Blocks.ROOTED_DIRT) || s.is(Blocks.PODZOL) || s.is(Blocks.MOSS_BLOCK);
    }

    /**
     * The level is set by the distance to the nearer pit edge: 0 to 1 gives -2 (rim), 2 to 3 gives
     * the middle terrace, and 4 or more gives the floor.
     */
    private static int level(int x, int z, int hx, int hz, int D, int mid) {
        int e = Math.min(hx - Math.abs(x), hz - Math.abs(z));
        return e < 2 ? -2 : e < 4 ? mid : -D;
    }

    /** Ladders up each level of the pit, plus a plank at the rim. */
    private static void ladders(Canvas c, int hz, int D, int mid) {
        // Each ladder run sits at the z where that level begins, stepping outward toward the rim
        // as it climbs.
        for (int y = -D + 1; y <= mid; y++) c.prop(0, y, -(hz - 4), B.ladder(Direction.SOUTH));
        for (int y = mid + 1; y <= -2; y++) c.prop(0, y, -(hz - 2), B.ladder(Direction.SOUTH));
        for (int y = -1; y <= 0; y++) c.prop(0, y, -hz, B.ladder(Direction.SOUTH));
        c.set(0, 0, -hz - 1, c.p.planks.defaultBlockState());
    }

    /** A plank walkway across the pit with decayed gaps and fence posts, on log posts into the pit. */
    private static void walkway(Gen g, Canvas c, int hx, int hz, int D, int mid) {
        // The walkway runs at least 2 from the center line, so it is kept clear of the ladders at
        // negative z.
        int z0 = hz - 3 < 2 ? 2 : hz - 3;
        BlockState plank = c.p.planks.defaultBlockState();
        for (int x = -hx - 1; x <= hx + 1; x++) {
            for (int z = z0; z <= z0 + 1; z++) {
                // Only the span over the pit decays. The ends on solid ground past hx always get
                // full planks.
                if (Math.abs(x) <= hx && c.rand(x, 0, z, 4) < 0.08 + g.decay * 0.15) continue;
                c.set(x, 0, z, Math.abs(x) > hx ? plank : B.slab(c.p.woodSlab, true));
            }
            // Fences go on every other x, and only where the category reads 1.
            if (Math.abs(x) <= hx && Math.floorMod(x, 2) == 0 && c.cat(x, 0, z0 + 1) == Blueprint.SOLID)
                c.set(x, 1, z0 + 1, c.p.fence.defaultBlockState());
        }
        // log posts under the walkway, down to the pit level below
        for (int s = -1; s <= 1; s += 2) {
            // The posts stand at the edge of the floor region so they reach all the way down to
            // it.
            int px = s * (hx - 4);
            for (int z = z0; z <= z0 + 1; z++) {
                int lv = level(px, z, hx, hz, D, mid);
                for (int y = lv + 1; y < 0; y++) c.set(px, y, z, B.pillar(c.p.log, Direction.Axis.Y));
            }
        }
    }

    /** Lanterns on fence posts at some rim corners. */
    private static void lanterns(Gen g, Canvas c, int hx, int hz) {
        for (int s = -1; s <= 1; s += 2)
            for (int t = -1; t <= 1; t += 2) {
                // Each corner has about a 75% chance of getting a lantern.
                if (g.next() < 0.25) continue;
                Canvas p = at(g, c, s * (hx + 1), t * (hz + 1));
                p.set(0, 1, 0, p.p.fence.defaultBlockState());
                p.set(0, 2, 0, p.p.fence.defaultBlockState());
                p.prop(0, 3, 0, B.lantern(false));
                p.column(0, 1, 0, p.p.fence.defaultBlockState());
            }
    }

    /** A canvas anchored on the ground at a point of c. */
    private static Canvas at(Gen g, Canvas c, int x, int z) {
        int wx = c.wx(x, z), wz = c.wz(x, z);
        // Ground minus one makes local y 0 the top ground block, matching the main canvas
        // convention.
        return new Canvas(g, wx, g.ground(wx, wz) - 1, wz, c.r);
    }

    /** An elliptical heap of sediment with two digs in it. */
    private static void spoilHeap(Gen g, Canvas c, int x0, int z0) {
        Canvas h = at(g, c, x0, z0);
        for (int x = -3; x <= 3; x++)
            for (int z = -4; z <= 4; z++) {
                double d = (x * x) / 9.0 + (z * z) / 16.0;
                if (d > 1.0) continue;
                // The heap is an ellipse with radii 3 and 4, and its height falls from 3 at the
                // center to 0 at the edge. For example, at d = 0.5 the height is round(1.6) = 2.
                int top = (int) Math.round((1.0 - d) * 3.2);
                int gy = h.groundAt(x, z);
                for (int y = gy; y < gy + top; y++) h.sediment(x, y, z, y == gy + top - 1);
                if (top > 0) h.column(x, gy, z, h.m(Palette.M.SEDIMENT, x, gy - 1, z));
            }
        h.digAt(0, h.groundAt(0, 0) + 1, 0, false);           // dig on top of the heap
        h.digAt(1, h.groundAt(1, 2) + 1, 2, g.next() < 0.3);
        h.take(-3, -4, 3, 4);
    }

    /** The camp: a tent with chest, barrel and lectern, a campfire with log seats, a bench, and two sediment mounds. */
    private static void camp(Gen g, Canvas c, int x0, int z0) {
        Canvas t = at(g, c, x0, z0 - 3);
        // range(0, 2) must be inclusive to index all three colors.
        t.cloth = (new DyeColor[]{DyeColor.WHITE, DyeColor.LIGHT_GRAY, DyeColor.BROWN})[g.range(0, 2)];
        BlockState plank = t.p.planks.defaultBlockState();
        for (int x = -2; x <= 2; x++)
            for (int z = -2; z <= 1; z++) {
                t.set(x, 0, z, plank);
                t.column(x, 0, z, B.pillar(t.p.log, Direction.Axis.Y));
                for (int y = 1; y <= 3; y++) t.air(x, y, z);
                if (Math.abs(x) == 2) t.set(x, 1, z, B.wool(t.cloth));
                else if (Math.abs(x) == 1) t.set(x, 2, z, B.wool(t.cloth));
                else t.set(x, 3, z, B.wool(t.cloth));
                // Carpet is left off the back row and the lectern cell so it does not sit under a
                // block placed later.
                if (Math.abs(x) <= 1 && z > -2 && !(x == 0 && z == 1)) t.prop(x, 1, z, B.carpet(t.cloth));
            }
        if (g.chest(0.85)) t.chest(1, 1, 1, Direction.WEST, Loot.CARTOGRAPHER);
        t.prop(-1, 1, 1, B.barrel(Direction.UP));
        t.prop(0, 1, 1, B.lectern(Direction.NORTH)); // site notes

        Canvas f = at(g, c, x0, z0 + 3);              // fire ring
        f.set(0, 0, 0, B.COBBLE);
        f.prop(0, 1, 0, B.CAMPFIRE.setValue(BlockStateProperties.LIT, g.next() < 0.5));
        for (int s = -1; s <= 1; s += 2) {
            int gy = f.groundAt(s * 2, 0);
            f.prop(s * 2, gy, 0, B.pillar(f.p.log, Direction.Axis.Z));
            f.column(s * 2, gy, 0, B.DIRT);
        }

        // bench: a crafting table between barrels, with pots and a flower pot on top
        Canvas tb = at(g, c, x0 + 4, z0);
        for (int z = -1; z <= 1; z++) {
            tb.prop(0, 1, z, z == 0 ? B.CRAFTING_TABLE : B.barrel(Direction.UP));
            tb.column(0, 1, z, B.DIRT);
            if (z != 0) Parts.pot(tb, 0, 2, z, Direction.WEST);
        }
        tb.prop(0, 2, 0, B.FLOWER_POT);

        // two small sediment mounds, each with a dig
        for (int i = 0; i < 2; i++) {
            int hx = x0 - 2 + i * 6, hz = z0 + 6;
            Canvas p = at(g, c, hx, hz);
            p.sediment(0, 1, 0, true);
            p.sediment(1, 1, 0, true);
            p.sediment(0, 1, 1, true);
            p.column(0, 1, 0, B.GRAVEL);
            p.digAt(0, 2, 0, false);
        }
    }
}
