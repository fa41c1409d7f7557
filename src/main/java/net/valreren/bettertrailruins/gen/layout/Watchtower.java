/*
 * Lays out a buried watchtower ruin around the generator origin: a tower with a cellar crypt, a
 * round wall broken by one gateway, huts, an optional well, middens and an outbound trail. build
 * picks the tower radius, shape and burial from g and samples the terrain to seat the tower
 * canvas. It then passes that same canvas to crypt, so the cellar sits under the tower footprint.
 * ringWall draws the wall on its own canvas, column by column at ground height. The gate index
 * drawn in build goes to both ringWall and the trail, so the trail starts at the gap.
 */
package net.valreren.bettertrailruins.gen.layout;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Direction;
import net.valreren.bettertrailruins.gen.B;
import net.valreren.bettertrailruins.gen.Blueprint;
import net.valreren.bettertrailruins.gen.Canvas;
import net.valreren.bettertrailruins.gen.Gen;
import net.valreren.bettertrailruins.gen.Loot;
import net.valreren.bettertrailruins.gen.Palette;
import net.valreren.bettertrailruins.gen.Parts;

/**
 * Watchtower — a partly buried tower over a cellar crypt, ringed by a wall with one gate,
 * with a few huts, an optional well, middens and a trail leading out of the gate.
 */
public final class Watchtower {

    private Watchtower() {}

    public static void build(Gen g) {
        int cx = g.origin.getX(), cz = g.origin.getZ();
        int R = g.range(4, 6);
        boolean round = g.chance(0.5);

        // Ground height is the median of five samples, the centre and four corners at offset R, so
        // a single pit or bump does not decide the tower's base.
        int median = g.terrain.median(new int[][]{{cx, cz}, {cx - R, cz - R}, {cx + R, cz + R},
                {cx - R, cz + R}, {cx + R, cz - R}});
        int burial = g.burialDepth(2, 5);
        // The base sits one block below the median plus the burial depth: a median of 70 with
        // burial 3 puts the canvas origin at y 66.
        Canvas c = new Canvas(g, cx, median - 1 - burial, cz, g.range(0, 3));
        // Height grows with burial, so the part above ground keeps a similar size however deep the
        // tower is sunk.
        c.height = g.range(19, 27) + burial;
        c.standing = 0.9;
        c.fill = burial + 1;

        int tilt = g.range(0, 3);
        Parts.tower(c, R, round, tilt);
        crypt(g, c, R, round);

        // Round towers get digs over a footprint one block narrower than square ones.
        Parts.digs(c, round ? R - 1 : R, round ? R - 1 : R, g.scaled(3), 0.15);

        // A ring wall with one gate; huts just inside or outside it, each facing the tower.
        int ringR = R + g.range(8, 11);
        // gate is a 2D direction index shared by ringWall and the trail below, so the gap and the
        // trail line up.
        int gate = g.range(0, 3);
        ringWall(g, cx, cz, ringR, gate);

        int huts = g.range(1, 3);
        // i advances only when a hut is placed, and tries caps attempts at 12, so crowded or wet
        // ground can leave fewer huts than chosen.
        for (int i = 0, tries = 0; i < huts && tries < 12; tries++) {
            double a = g.next() * Math.PI * 2;
            // Huts sit either 5 blocks inside the wall line or 6 outside it, never on it.
            int dist = ringR + (g.next() < 0.5 ? -5 : 6);
            int hx = cx + (int) Math.round(Math.cos(a) * dist);
            int hz = cz + (int) Math.round(Math.sin(a) * dist);
            if (!g.free(hx - 3, hz - 3, hx + 3, hz + 3, 1)) continue;
            if (g.terrain.anyWet(hx - 3, hz - 3, hx + 3, hz + 3)) continue;
            int m = g.terrain.median(new int[][]{{hx, hz}, {hx - 2, hz - 2}, {hx + 2, hz + 2},
                    {hx - 2, hz + 2}, {hx + 2, hz - 2}});
            // The signs of the offset toward the tower pick the facing; a zero z sign is replaced
            // by -1.
            int r = Hamlet.rotationFacing(Integer.signum(cx - hx),
                    Integer.signum(cz - hz) == 0 ? -1 : Integer.signum(cz - hz));
            Canvas h = new Canvas(g, hx, m - 1 - g.burialDepth(0, 2), hz, r);
            h.height = g.range(3, 4);
            h.standing = 0.55 + g.next() * 0.3;
            h.excavated = g.chance(0.35);
            h.fill = g.range(1, 2);
            // Only the first hut placed can become a store.
            Parts.house(h, 2, 2, (i == 0 && g.chance(0.5)) ? Parts.Kind.STORE : Parts.Kind.HUT);
            i++;
        }
        if (g.chance(0.5)) {
            // Up to eight spots just outside the tower are tried; the first free, dry one gets the
            // well and the loop stops.
            for (int tries = 0; tries < 8; tries++) {
                double a = g.next() * Math.PI * 2;
                int dist = R + 4 + g.range(0, 3);
                int wx = cx + (int) Math.round(Math.cos(a) * dist);
                int wz = cz + (int) Math.round(Math.sin(a) * dist);
                if (g.free(wx - 2, wz - 2, wx + 2, wz + 2, 1) && !g.terrain.wet(wx, wz)) {
                    Parts.well(new Canvas(g, wx, g.ground(wx, wz) - 1, wz, 0), g.range(4, 6));
                    break;
                }
            }
        }

        // Middens in the yard.
        int middens = g.scaled(3);
        for (int i = 0; i < middens; i++) {
            double a = g.next() * Math.PI * 2;
            // Middens fall between the tower's edge and just past the wall; a spot that is not
            // free is skipped, not retried.
            int dist = g.range(R + 3, ringR + 4);
            int mx = cx + (int) Math.round(Math.cos(a) * dist);
            int mz = cz + (int) Math.round(Math.sin(a) * dist);
            if (g.free(mx - 2, mz - 2, mx + 2, mz + 2, 0)) Parts.midden(g, mx, mz, 1);
        }

        // The trail leads to the gate.
        Direction gd = Direction.from2DDataValue(gate);
        // The trail starts one block beyond the ring in the gate direction and heads out at the
        // same angle ringWall uses for its gap.
        Parts.trail(g, cx + gd.getStepX() * (ringR + 1), cz + gd.getStepZ() * (ringR + 1),
                Math.atan2(gd.getStepZ(), gd.getStepX()), g.range(18, 34));
    }

    /** The cellar under the tower footprint: the shrine part of the ruin. */
    private static void crypt(Gen g, Canvas c, int R, boolean round) {
        // The interior half-width is one block narrower for round towers; below 2 there is no room
        // and no crypt is built.
        int hw = round ? R - 2 : R - 1;
        if (hw < 2) return;
        int depth = 6;   // floor level; ceiling just under the ground.
        // The box spans hw+1 each way: the outer ring is wall with a plinth course at floor level,
        // and the floor is foundation at -depth. The inside is emptied apart from the ceiling
        // stairs and random floor sediment.
        for (int x = -hw - 1; x <= hw + 1; x++) {
            for (int z = -hw - 1; z <= hw + 1; z++) {
                boolean edge = Math.abs(x) == hw + 1 || Math.abs(z) == hw + 1;
                c.set(x, -depth, z, c.m(Palette.M.FOUNDATION, x, -depth, z));
                for (int y = -depth + 1; y <= -1; y++) {
                    if (edge) c.set(x, y, z, c.m(y == -depth + 1 ? Palette.M.PLINTH : Palette.M.WALL, x, y, z));
                    else if (y == -1 && (Math.abs(x) == hw || Math.abs(z) == hw)) {
                        // Upside-down stairs along the inner edge of the ceiling.
                        Direction face = Math.abs(x) == hw
                                ? (x > 0 ? Direction.WEST : Direction.EAST)
                                : (z > 0 ? Direction.NORTH : Direction.SOUTH);
                        // face points inward from the nearest wall, with x taking precedence at
                        // corners; its opposite is passed with the upside-down flag.
                        c.set(x, y, z, B.stairs(c.p.stairs, face.getOpposite(), true));
                    } else if (y == -depth + 1 && c.rand(x, y, z, 1) < 0.4) c.sediment(x, y, z, true);
                    else c.air(x, y, z);
                }
            }
        }
        // One ladder shaft up to the tower floor, with an opening above it.
        int sx = -hw + 1, sz = -hw + 1;
        // The shaft sits one block in from the north-west corner; each rung gets a backing block
        // on its north side, which is foundation at y 0.
        for (int y = -depth + 1; y <= 0; y++) {
            c.prop(sx, y, sz, B.ladder(Direction.SOUTH));
            c.set(sx, y, sz - 1, c.m(y == 0 ? Palette.M.FOUNDATION : Palette.M.WALL, sx, y, sz - 1));
        }
        // The two blocks above the shaft are cleared only where the tower plan marks them OPEN, so
        // solid tower blocks are not cut through.
        for (int y = 1; y <= 2; y++) if (c.cat(sx, y, sz) == Blueprint.OPEN) c.air(sx, y, sz);

        // The centrepiece: an altar against the far wall, pots, bones and a candle.
        int y0 = -depth + 1;
        // The altar stands at z = hw, on the side opposite the ladder.
        Parts.altar(c, 0, y0, hw, Direction.NORTH);
        c.prop(-hw, y0, hw, B.BONE_BLOCK);
        if (c.rand(0, 0, 0, 2) < 0.6) c.prop(-hw, y0 + 1, hw, B.BONE_BLOCK);
        Parts.pot(c, hw, y0, hw, Direction.NORTH);
        Parts.pot(c, hw, y0, -hw + 1, Direction.WEST);
        c.prop(hw, y0, 0, B.candle(c.candle, 3));
        c.loose(hw, -2, -hw, B.COBWEB, Blueprint.DRY);
        c.loose(-hw, -2, hw - 1, B.COBWEB, Blueprint.DRY);

        // A chest on the crypt floor.
        if (g.chest(0.8)) {
            c.chest(-hw, y0, 0, Direction.EAST,
                    g.next() < 0.5 ? Loot.CARTOGRAPHER : Loot.TEMPLE);
        }

        // Rare digs in front of the altar; common ones scattered across the floor.
        int rare = Math.max(1, g.scaled(2));
        for (int i = 0; i < rare; i++) {
            // Rare digs alternate sides along the row in front of the altar: i = 0, 1, 2, 3 give x
            // = -1, 1, -2, 2. A failed floor dig is retried one block up.
            int x = ((i % 2 == 0) ? -1 : 1) * (1 + i / 2);
            int z = hw - 1;
            if (!c.dig(x, y0, z, true)) c.dig(x, y0 + 1, z, true);
        }
        int common = g.scaled(2);
        for (int i = 0; i < common; i++) {
            // x spans -hw+1..hw-1 and z spans -hw+2..hw-1, which keeps common digs off the walls
            // and out of the ladder's row; for hw 3 that gives x -2..2 and z -1..2.
            int x = -hw + 1 + (int) Math.floor(c.rand(i, y0, 3, 4) * (hw * 2 - 1));
            int z = -hw + 2 + (int) Math.floor(c.rand(i, y0, 5, 6) * (hw * 2 - 2));
            if (!c.dig(x, y0, z, false)) c.dig(x, y0 + 1, z, false);
        }
    }

    private static void ringWall(Gen g, int cx, int cz, int ringR, int gate) {
        Direction gd = Direction.from2DDataValue(gate);
        double gateAngle = Math.atan2(gd.getStepZ(), gd.getStepX());
        Canvas c = new Canvas(g, cx, 0, cz, 0);
        c.height = 4;
        c.standing = 0.55;
        Set<Long> done = new HashSet<>();
        // About 1.5 samples per block of circumference leave no holes in the rounded ring; ringR
        // 12 gives 114 steps.
        int steps = (int) Math.ceil(ringR * 2 * Math.PI * 1.5);
        for (int i = 0; i < steps; i++) {
            double a = i * Math.PI * 2 / steps;
            // The wrapped difference from the gate angle lies in 0..π, so angles on either side of
            // the wrap point compare correctly.
            double da = Math.abs(Math.atan2(Math.sin(a - gateAngle), Math.cos(a - gateAngle)));
            // This leaves roughly 2.2 blocks of arc open on each side of the gate direction.
            if (da < 2.2 / ringR) continue;   // the gateway
            int x = (int) Math.round(Math.cos(a) * ringR);
            int z = (int) Math.round(Math.sin(a) * ringR);
            // x fills the high 32 bits and z the low 32, so each rounded cell is built only once.
            if (!done.add(((long) x << 32) ^ (z & 0xFFFFFFFFL))) continue;
            if (g.terrain.wet(cx + x, cz + z)) continue;
            // The wall canvas has y 0, so base is an absolute height read per column, and the wall
            // follows the terrain.
            int base = g.ground(cx + x, cz + z) - 1;
            c.set(x, base, z, c.m(Palette.M.FOUNDATION, x, base, z));
            c.column(x, base, z, c.m(Palette.M.FOUNDATION, x, base - 1, z));
            int top = c.top(x, z);
            // The courses run plinth, wall, then a terracotta band at the third, capped at four
            // and at c.top for this column.
            for (int y = 1; y <= Math.min(4, top); y++) {
                c.set(x, base + y, z, y == 1 ? c.m(Palette.M.PLINTH, x, base + y, z)
                        : y == 3 ? B.terracotta(c.band) : c.m(Palette.M.WALL, x, base + y, z));
            }
            // Rubble only appears where the column stops short of full height.
            if (top < 4 && c.rand(x, 0, z, 7) < 0.12) {
                c.rubble(x, base + 4, z, c.m(Palette.M.WALL, x, base + 4, z));
            }
        }
        for (int s = -1; s <= 1; s += 2) {
            // Gate posts stand at ±2.6/ringR radians, just outside the open arc, flanking the
            // gateway.
            double a = gateAngle + s * 2.6 / ringR;
            int x = (int) Math.round(Math.cos(a) * ringR);
            int z = (int) Math.round(Math.sin(a) * ringR);
            int base = g.ground(cx + x, cz + z) - 1;
            int h = 4 + g.range(0, 2);
            c.column(x, base, z, c.m(Palette.M.FOUNDATION, x, base - 1, z));
            for (int y = 0; y <= h; y++) c.set(x, base + y, z, y == h ? c.p.capital : c.p.pillar);
        }
    }
}
