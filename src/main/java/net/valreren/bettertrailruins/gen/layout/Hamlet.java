/*
 * Lays out an abandoned hamlet around g.origin. build paves a round plaza with corner pillars and
 * a well, then runs three or four streets in shuffled directions and may add a tower. It then
 * walks outward along the streets, placing buildings taken in order from a fixed queue, and
 * finally scatters wall fragments, middens and trails. The plaza and streets are reserved with
 * g.take before the tower, lots and fragments test the ground with g.free, so that later
 * placements avoid them.
 */
package net.valreren.bettertrailruins.gen.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.Direction;
import net.valreren.bettertrailruins.gen.B;
import net.valreren.bettertrailruins.gen.Blueprint;
import net.valreren.bettertrailruins.gen.Canvas;
import net.valreren.bettertrailruins.gen.Gen;
import net.valreren.bettertrailruins.gen.Noise;
import net.valreren.bettertrailruins.gen.Palette;
import net.valreren.bettertrailruins.gen.Parts;

/**
 * An abandoned hamlet. Streets radiate from a paved plaza with a well;
 * houses line both sides of the streets; a tower may stand beyond the plaza.
 */
public final class Hamlet {
    private Hamlet() {}

    /**
     * Order in which building kinds are tried; larger kinds sit first and so get the lots nearest
     * the plaza. Each success removes one entry, so at most twelve buildings are placed.
     */
    private static final Parts.Kind[] QUEUE = {
        Parts.Kind.HALL, Parts.Kind.WORKSHOP, Parts.Kind.SHRINE,
        Parts.Kind.HOUSE, Parts.Kind.STORE, Parts.Kind.HOUSE, Parts.Kind.HOUSE,
        Parts.Kind.HUT, Parts.Kind.HOUSE, Parts.Kind.HUT, Parts.Kind.HOUSE,
        Parts.Kind.HUT
    };

    public static void build(Gen g) {
        int cx = g.origin.getX(), cz = g.origin.getZ();
        // pr is the plaza radius, reused as the start of every street and of the house walk.
        int pr = g.range(4, 6);
        plaza(g, cx, cz, pr);
        Parts.well(new Canvas(g, cx, g.ground(cx, cz) - 1, cz, 0), g.range(5, 7));
        // Reserves the full square around the round plaza, well included.
        g.take(cx - pr, cz - pr, cx + pr, cz + pr);

        // Three or four streets, in shuffled directions.
        List<Integer> dirs = new ArrayList<>(List.of(0, 1, 2, 3));
        // Shuffles the four direction values by swapping each position, from the last down, with
        // one picked by g.range(0, i); only the first `streets` entries are then used.
        for (int i = 3; i > 0; i--) Collections.swap(dirs, i, g.range(0, i));
        int streets = g.range(3, 4);
        // Indexed by direction value; directions without a street keep 0, so the dist > len - 2
        // test skips them for every dist.
        int[] len = new int[4];
        for (int i = 0; i < streets; i++) {
            int d = dirs.get(i);
            len[d] = g.range(22, 34);
            street(g, cx, cz, d, pr, len[d]);
        }

        boolean tower = g.chance(0.6);
        if (tower) tower(g, cx, cz, pr);

        // Houses march outward along the streets, unrolling the queue.
        List<Parts.Kind> queue = new ArrayList<>(List.of(QUEUE));
        // Steps outward two blocks at a time until dist reaches 40 or the queue runs out; with pr
        // 5 it tries dist 8, 10, ... 38, offering both sides of every street at each distance.
        for (int dist = pr + 3; dist < 40 && !queue.isEmpty(); dist += 2) {
            for (int i = 0; i < streets && !queue.isEmpty(); i++) {
                int d = dirs.get(i);
                // Stops lots within two blocks of a street's end: a street of length 22 gets lots
                // up to dist 20.
                if (dist > len[d] - 2) continue;
                // Both sides of the street; where a hall or workshop doesn't
                // fit, a hut may take the lot instead.
                for (int side = -1; side <= 1 && !queue.isEmpty(); side += 2) {
                    // About 45% of candidate lots are left empty.
                    if (g.next() < 0.45) continue;
                    Parts.Kind kind = queue.get(0);
                    // On failure the kind stays at the head of the queue and is retried at the
                    // next lot.
                    if (lot(g, cx, cz, d, side, dist, kind)) {
                        queue.remove(0);
                    } else if ((kind == Parts.Kind.HALL
                            || kind == Parts.Kind.WORKSHOP)
                            && queue.contains(Parts.Kind.HUT)
                            && lot(g, cx, cz, d, side, dist, Parts.Kind.HUT)) {
                        // Removes the first HUT in the queue (List.remove by object), leaving the
                        // hall or workshop queued.
                        queue.remove(Parts.Kind.HUT);
                    }
                }
            }
        }
        // Scattered wall fragments and middens.
        for (int i = 0; i < 6; i++) {
            // fragment itself rejects reserved or wet spots, so fewer than six may appear.
            int fx = cx + g.range(-30, 30), fz = cz + g.range(-30, 30);
            fragment(g, fx, fz);
        }
        int middens = g.scaled(4);
        for (int i = 0; i < middens; i++) {
            int mx = cx + g.range(-26, 26), mz = cz + g.range(-26, 26);
            // Middens go only where the 5 by 5 square passes g.free.
            if (g.free(mx - 2, mz - 2, mx + 2, mz + 2, 0))
                Parts.midden(g, mx, mz, 1);
        }
        for (int i = 0; i < streets; i++) {
            int d = dirs.get(i);
            // Roughly 45% of streets continue as a trail.
            if (g.next() < 0.55) continue;
            Direction dir = Direction.from2DDataValue(d);
            // The trail starts at the street's end; atan2(stepZ, stepX) gives its heading, e.g. 0
            // for a +x step and π/2 for a +z step.
            Parts.trail(g, cx + dir.getStepX() * len[d], cz + dir.getStepZ() * len[d],
                Math.atan2(dir.getStepZ(), dir.getStepX()), g.range(16, 30));
        }
    }

    /** Paved plaza at the meeting of the streets; a standing or fallen
     * pillar at some of its corners. */
    private static void plaza(Gen g, int cx, int cz, int pr) {
        long s = g.subSeed();
        for (int x = -pr; x <= pr; x++) for (int z = -pr; z <= pr; z++) {
            // The limit pr*pr + pr rounds the disc slightly outward: with pr 4 it is 20, so (4, 2)
            // is paved but (4, 3), at 25, is not.
            if (x * x + z * z > pr * pr + pr) continue;
            // Gaps come from noise seeded by the sub-seed and position, and widen with decay.
            if (Noise.rand(s, x, 0, z, 1) < 0.18 + g.decay * 0.15) continue;
            int wx = cx + x, wz = cz + z, y = g.ground(wx, wz) - 1;
            g.bp.loose(wx, y, wz, g.pal.get(Palette.M.PAVE, s, wx, y, wz),
                Blueprint.SURFACE);
        }
        for (int i = 0; i < 4; i++) {
            if (g.next() < 0.3) continue;
            // i selects the corner: 0 is (-,-), 1 is (+,-), 2 is (-,+), 3 is (+,+), each one block
            // outside the radius.
            int px = cx + (i % 2 == 0 ? -1 : 1) * (pr + 1);
            int pz = cz + (i < 2 ? -1 : 1) * (pr + 1);
            Canvas c = new Canvas(g, px, g.ground(px, pz) - 1, pz, 0);
            c.height = g.range(4, 6);
            c.standing = 0.75;
            if (g.next() < 0.35)
                Parts.fallenPillar(c, 0, 0, Direction.from2DDataValue(g.range(0, 3)), c.height);
            else
                Parts.pillar(c, 0, 0, c.height, true);
        }
    }

    /** A paved street along dir from the plaza edge, thinning out toward its end. */
    private static void street(Gen g, int cx, int cz, int d, int pr, int len) {
        Direction dir = Direction.from2DDataValue(d);
        int dx = dir.getStepX(), dz = dir.getStepZ();
        // (px, pz) is the street direction turned 90 degrees, used for width and wander.
        int px = -dz, pz = dx;
        long s = g.subSeed();
        for (int i = pr; i <= len; i++) {
            // gentle lateral wander, whole blocks only
            int wob = (int) Math.round((Noise.smooth(s, i, 0, 0, 9.0, 1) - 0.5) * 2.4);
            for (int w = -1; w <= 1; w++) {
                int wx = cx + dx * i + px * (w + wob);
                int wz = cz + dz * i + pz * (w + wob);
                // The last few blocks (i above len - 4) get an extra 0.3 skip chance, so the
                // street frays out.
                if (Noise.rand(s, wx, 0, wz, 2) < 0.25 + g.decay * 0.15
                    + (i > len - 4 ? 0.3 : 0)) continue;
                if (g.terrain.wet(wx, wz)) continue; // no paving over water
                int y = g.ground(wx, wz) - 1;
                g.bp.loose(wx, y, wz, g.pal.get(Palette.M.PAVE, s, wx, y, wz),
                    Blueprint.SURFACE);
            }
        }
        // Reserve the street's footprint, widened two blocks to each side
        // to cover the wander.
        int minX = Math.min(cx + dx * pr, cx + dx * len) - Math.abs(px) * 2;
        int maxX = Math.max(cx + dx * pr, cx + dx * len) + Math.abs(px) * 2;
        int minZ = Math.min(cz + dz * pr, cz + dz * len) - Math.abs(pz) * 2;
        int maxZ = Math.max(cz + dz * pr, cz + dz * len) + Math.abs(pz) * 2;
        g.take(minX, minZ, maxX, maxZ);
    }

    private static boolean lot(Gen g, int cx, int cz, int d, int side,
                               int dist, Parts.Kind kind) {
        // hw and hd become the lot's half-extents in the g.free check, swapped by rotation.
        int hw, hd, h;
        switch (kind) {
            case HALL -> { hw = g.range(4, 5); hd = g.range(6, 7); h = g.range(6, 7); }
            case WORKSHOP -> { hw = g.range(3, 4); hd = 3; h = g.range(4, 5); }
            case SHRINE -> { hw = 2; hd = g.range(2, 3); h = 5; }
            case STORE -> { hw = 3; hd = g.range(2, 3); h = 4; }
            case HUT -> { hw = 2; hd = 2; h = g.range(3, 4); }
            default -> { hw = g.range(2, 4); hd = g.range(2, 3); h = g.range(4, 6); }
        }
        Direction dir = Direction.from2DDataValue(d);
        int dx = dir.getStepX(), dz = dir.getStepZ();
        // side -1 or 1 picks which side of the street the perpendicular points to.
        int px = -dz * side, pz = dx * side; // perpendicular toward this lot
        int along = dist + hw;
        // Because the street-facing extent is always hd, the lot's near edge sits four blocks from
        // the street centreline, beyond the two-block street reservation.
        int off = 4 + hd; // keeps a gap between the street and the lot
        int bx = cx + dx * along + px * off, bz = cz + dz * along + pz * off;
        // Turn the house to face back toward the street.
        int r = rotationFacing(-px, -pz);
        // Odd rotations turn the house a quarter turn, so its x and z extents swap.
        int ex = (r % 2 == 0) ? hw : hd, ez = (r % 2 == 0) ? hd : hw;
        if (!g.free(bx - ex, bz - ez, bx + ex, bz + ez, 1)) return false;
        if (g.terrain.anyWet(bx - ex, bz - ez, bx + ex, bz + ez)) return false;
        int[] rng = g.terrain.range(bx - ex, bz - ez, bx + ex, bz + ez);
        // Rejects lots whose ground height varies by more than 9 blocks.
        if (rng[1] - rng[0] > 9) return false; // too steep
        // The floor follows the median of the centre and four corners, so one outlier does not
        // lift or sink the house.
        int median = g.terrain.median(new int[][]{{bx, bz}, {bx - ex, bz - ez},
            {bx + ex, bz - ez}, {bx - ex, bz + ez}, {bx + ex, bz + ez}});
        int floorY = median - 1 - g.burialDepth(0, kind == Parts.Kind.SHRINE
            || kind == Parts.Kind.HALL ? 3 : 2);
        Canvas c = new Canvas(g, bx, floorY, bz, r);
        c.height = h + 1;
        c.standing = 0.6 + g.next() * 0.38;
        c.excavated = g.chance(0.3);
        c.fill = g.range(1, 3);
        Parts.house(c, hw, hd, kind);
        if (g.next() < 0.45)
            Parts.midden(g, bx + px * (ex + 3), bz + pz * (ez + 3), 1);
        return true;
    }

    /**
     * Expects a cardinal facing; fz < 0 is tested first, so a diagonal such as (1, -1) gives 0.
     */
    static int rotationFacing(int fx, int fz) {
        // Rotation index for a facing direction: -z 0, +x 1, +z 2, -x 3.
        if (fz < 0) return 0;
        if (fx > 0) return 1;
        if (fz > 0) return 2;
        return 3;
    }

    /** A tower in a random corner beyond the plaza, with digs around it. */
    private static void tower(Gen g, int cx, int cz, int pr) {
        // Up to six placements are tried; if all fail, no tower is built.
        for (int attempt = 0; attempt < 6; attempt++) {
            int R = g.range(3, 4);
            int qx = g.next() < 0.5 ? -1 : 1, qz = g.next() < 0.5 ? -1 : 1;
            // The offset along each axis is at least pr + R + 3, so the tower's square starts at
            // least three blocks past the plaza square on a diagonal corner.
            int tx = cx + qx * (pr + R + g.range(3, 9));
            int tz = cz + qz * (pr + R + g.range(3, 9));
            if (!g.free(tx - R, tz - R, tx + R, tz + R, 2)) continue;
            if (g.terrain.anyWet(tx - R, tz - R, tx + R, tz + R)) continue;
            int median = g.terrain.median(new int[][]{{tx, tz},
                {tx - R, tz - R}, {tx + R, tz + R}, {tx - R, tz + R}, {tx + R, tz - R}});
            int burial = g.burialDepth(1, 3);
            Canvas c = new Canvas(g, tx, median - 1 - burial, tz, g.range(0, 3));
            // burial lowers the floor and raises the height by the same amount, so the top stays
            // about 13 to 19 blocks above the base.
            c.height = g.range(13, 19) + burial;
            c.standing = 0.85;
            c.fill = burial + 1;
            Parts.tower(c, R, g.chance(0.5), g.range(0, 3));
            Parts.digs(c, R, R, g.scaled(2), 0.3);
            return;
        }
    }

    /** A lone fallen pillar or an L-shaped stub of wall left in the open. */
    private static void fragment(Gen g, int x, int z) {
        // Needs the 7 by 7 square around the point to pass g.free and dry ground at the centre.
        if (!g.free(x - 3, z - 3, x + 3, z + 3, 1) || g.terrain.wet(x, z)) return;
        int y = g.ground(x, z) - 1;
        // Half the time the fragment sits one block lower.
        Canvas c = new Canvas(g, x, y - (g.next() < 0.5 ? 1 : 0), z, g.range(0, 3));
        c.height = g.range(2, 4);
        c.standing = 0.6;
        if (g.next() < 0.3) {
            Parts.fallenPillar(c, 0, 0, Direction.EAST, g.range(3, 5));
            c.take(0, 0, 4, 0);
            return;
        }
        // One arm of footing, plinth and wall along x, another along z.
        int a = g.range(2, 4), b = g.range(1, 3);
        for (int i = 0; i <= a; i++) armCell(c, i, 0);
        // j starts at 1 so the corner cell shared by both arms is built once.
        for (int j = 1; j <= b; j++) armCell(c, 0, j);
        c.take(0, 0, a, b);
    }

    private static void armCell(Canvas c, int x, int z) {
        // Lays a foundation block at canvas y 0 and a foundation column starting at y -1.
        c.set(x, 0, z, c.m(Palette.M.FOUNDATION, x, 0, z));
        c.column(x, 0, z, c.m(Palette.M.FOUNDATION, x, -1, z));
        // Wall layers: plinth at y 1, a terracotta band at y 2, ordinary wall above up to
        // c.height.
        for (int y = 1; y <= c.height; y++)
            c.wall(x, y, z, y == 1 ? c.m(Palette.M.PLINTH, x, y, z)
                : y == 2 ? B.terracotta(c.band) : c.m(Palette.M.WALL, x, y, z));
    }
}
