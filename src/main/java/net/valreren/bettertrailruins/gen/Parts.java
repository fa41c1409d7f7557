/*
 * Builds ruin pieces into a Canvas in local coordinates around the origin, with y = 0 as the floor
 * layer: walled buildings whose floor, openings, roof beams, optional cellar and furnishings
 * depend on Kind, plus pillars, leaning towers and a well. trail and midden instead work on a Gen
 * in world coordinates, laying loose blocks along the ground. Random choices come from c.rand or
 * Noise.rand, keyed by coordinates and a trailing number. In house the shell is placed first,
 * because rafters, cellar and furnish then read it back through c.top and c.cat. house, tower and
 * well end with c.take over their footprint.
 */
package net.valreren.bettertrailruins.gen;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.bettertrailruins.gen.Palette.M;

/** The part library: house shells, floors, furnishings, pillars, towers, wells, paths. */
public final class Parts {

    private Parts() {}

    /**
     * Selects the floor mosaic and the furnishing set; HUT also never gets a cellar.
     */
    public enum Kind {HOUSE, WORKSHOP, HALL, SHRINE, STORE, HUT}

    // ==================================================================
    // Houses
    // ==================================================================

    public static void house(Canvas c, int hw, int hd, Kind kind) {
        int h = c.height;
        // Timber framing never appears in JUNGLE style; otherwise it needs a roll below 0.35.
        boolean timber = c.p.style != Style.JUNGLE && c.rand(0, 0, 0, 1) < 0.35;
        // Wide houses get a doorway three cells wide and up to three tall; narrower ones get a
        // single column up to two tall.
        boolean wide = hw >= 4;
        // Height of the terracotta band course: row 3 on walls five or more tall, else row 2.
        int bandY = h >= 5 ? 3 : 2;

        // A null corner material makes corners fall through to ordinary wall material.
        BlockState cornerMat = timber ? B.pillar(c.p.log, Direction.Axis.Y)
                : (c.rand(0, 0, 0, 2) < 0.5 ? c.p.pillar : null);

        for (int x = -hw; x <= hw; x++) {
            for (int z = -hd; z <= hd; z++) {
                boolean ex = Math.abs(x) == hw, ez = Math.abs(z) == hd;
                boolean edge = ex || ez;
                boolean corner = ex && ez;
                // Perimeter floor cells take foundation so the wall stands on it, and interior
                // cells take the Kind-specific floor.
                c.set(x, 0, z, edge ? c.m(M.FOUNDATION, x, 0, z) : floor(c, x, z, kind));
                c.column(x, 0, z, c.m(M.FOUNDATION, x, -1, z));

                for (int y = 1; y <= h; y++) {
                    if (!edge) {c.room(x, y, z); continue;}
                    int open = opening(c, x, y, z, hw, hd, h, wide);
                    if (open == 1) {c.room(x, y, z); continue;}
                    if (open == 2) {
                        if (c.rand(x, y, z, 3) < 0.6) c.wall(x, y, z, B.pane(c.glass));
                        else c.room(x, y, z);
                        continue;
                    }

                    // Precedence, first match wins: corner, plinth at y = 1, first band, second
                    // band (only when h >= 6), timber top beam, plain wall. The top beam runs
                    // along Z on walls where |x| == hw and along X on the others, so it lies along
                    // its own wall.
                    BlockState s;
                    if (corner) s = cornerMat != null ? cornerMat : c.m(M.WALL, x, y, z);
                    else if (y == 1) s = c.m(M.PLINTH, x, y, z);
                    else if (y == bandY) s = B.terracotta(c.band);
                    else if (y == bandY + 2 && h >= 6) s = B.terracotta(c.band2);
                    else if (timber && y == h)
                        s = B.pillar(c.p.log, ex ? Direction.Axis.Z : Direction.Axis.X);
                    else s = c.m(M.WALL, x, y, z);
                    c.wall(x, y, z, s);
                }
            }
        }

        // Runs after the shell because it checks c.top at both side walls.
        rafters(c, hw, hd, h);
        // The size test matches cellar's own early return, which needs hw - 2 and hd - 2 of at
        // least 1.
        if (kind != Kind.HUT && hw >= 3 && hd >= 3 && c.rand(0, 0, 0, 4) < 0.3)
            cellar(c, hw, hd);
        furnish(c, hw, hd, kind);
        c.take(-hw, -hd, hw, hd);
    }

    /**
     * How a wall cell renders. 1 = doorway, 2 = window, 0 = wall.
     */
    private static int opening(Canvas c, int x, int y, int z, int hw, int hd, int h, boolean wide) {
        boolean ex = Math.abs(x) == hw, ez = Math.abs(z) == hd;
        // Corners never open, so every door and window sits between corner posts.
        if (ex && ez) return 0;
        if (z == -hd) {
            // Front doorway on z = -hd. With wide set and h = 5, cells with |x| <= 1 and y 1..3
            // open, a 3 by 3 gap. The y <= h - 1 bound keeps the top row closed.
            if (Math.abs(x) <= (wide ? 1 : 0) && y <= (wide ? 3 : 2) && y <= h - 1) return 1;
            // Front windows flank the door one cell in from each corner, only when hw >= 3.
            if (hw >= 3 && Math.abs(x) == hw - 1 && y >= 2 && y <= 3 && y < h) return 2;
            return 0;
        }
        // Back wall: one centred window in rows 2 to 3, kept below the top row.
        if (z == hd) return (x == 0 && y >= 2 && y <= 3 && y < h) ? 2 : 0;
        // Side-wall windows fall every third cell along z, counted from the front corner: with hd
        // = 4, z + hd = 2, 5 give z = -2 and z = 1. The "< hd" bound keeps the back corner row
        // out, so a window never touches the rear wall.
        return (Math.floorMod(z + hd, 3) == 2 && Math.abs(z) < hd && y >= 2 && y <= (h >= 5 ? 3 : 2) && y < h)
                ? 2 : 0;
    }

    private static BlockState floor(Canvas c, int x, int z, Kind kind) {
        // HALL gets a mosaic strip three cells wide running the whole length in z, and SHRINE a 3
        // by 3 mosaic in the centre.
        if (kind == Kind.HALL && Math.abs(x) <= 1) return mosaicTile(c, x, z);
        if (kind == Kind.SHRINE && Math.abs(x) <= 1 && Math.abs(z) <= 1) return mosaicTile(c, x, z);
        // Only cells where x and z have the same parity can take a band tile, giving a
        // checkerboard scatter at about 35% of those cells.
        if (Math.floorMod(x, 2) == Math.floorMod(z, 2) && c.rand(x, 0, z, 9) < 0.35)
            return B.terracotta(c.band);
        return c.m(M.FLOOR, x, 0, z);
    }

    public static BlockState mosaicTile(Canvas c, int x, int z) {
        // Parity index per cell: (even, even) gives 0, (odd, even) gives 1, (even, odd) gives 2
        // and (odd, odd) gives 3. Each 2 by 2 block therefore shows all four rotations. floorMod
        // keeps negative coordinates in step; for example, x = -1 counts as odd.
        int i = Math.floorMod(x, 2) + Math.floorMod(z, 2) * 2;
        Direction d = switch (i) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.EAST;
            default -> Direction.NORTH;
        };
        return B.glazed(c.glazed, d);
    }

    private static void rafters(Canvas c, int hw, int hd, int h) {
        // No beams at all when the roll is above 0.4 or decay exceeds 0.85.
        if (c.rand(0, 0, 0, 10) > 0.4 || c.g.decay > .85) return; // flat roof sometimes
        BlockState beam = B.pillar(c.p.log, Direction.Axis.X);
        // Beams on every other z row, starting one cell inside the front wall.
        for (int z = -hd + 1; z <= hd - 1; z += 2) {
            // Skipped when either side wall has been cut below h, so no beam hangs off a broken
            // wall.
            if (c.top(-hw, z) < h || c.top(hw, z) < h) continue; // roof must span
            if (c.rand(0, h + 1, z, 11) < 0.35) continue;        // open to the sky
            for (int x = -hw; x <= hw; x++) {
                // The wall cell at x = -hw is always placed, but an interior cell can end the beam
                // early. With decay 0.5 the break chance per cell is 0.18, so beams are often
                // stubs from the -x side.
                if (Math.abs(x) < hw && c.rand(x, h + 1, z, 12) < 0.12 * (1 + c.g.decay)) break;
                c.set(x, h + 1, z, beam);
            }
        }
    }

    private static void cellar(Canvas c, int hw, int hd) {
        // Cellar interior half-size is two less than the house's, so its walls at ix + 1 sit one
        // cell inside the house walls. For example, hw = 4 and hd = 3 give a cellar spanning x
        // -3..3 and z -2..2, with its floor at y = -4.
        int ix = hw - 2, iz = hd - 2;
        if (ix < 1 || iz < 1) return;

        for (int x = -ix - 1; x <= ix + 1; x++) for (int z = -iz - 1; z <= iz + 1; z++) {
            boolean edge = Math.abs(x) == ix + 1 || Math.abs(z) == iz + 1;
            c.set(x, -4, z, c.m(M.FOUNDATION, x, -4, z));
            // Foundation walls, sediment patches on the floor, air above.
            for (int y = -3; y <= -1; y++) {
                if (edge) c.set(x, y, z, c.m(M.FOUNDATION, x, y, z));
                else if (y == -3 && c.rand(x, y, z, 13) < 0.45) c.sediment(x, y, z, true);
                else c.air(x, y, z);
            }
        }

        // Ladder up through the floor in a corner, with headroom cleared above it.
        int hx = ix, hz = iz;
        // The ladder runs up to y = 0, replacing the house floor in that corner to make the
        // opening.
        for (int y = -3; y <= 0; y++) {
            c.prop(hx, y, hz, B.ladder(Direction.WEST));
        }
        for (int y = 1; y <= 2; y++) {
            // Headroom is cleared only where the category is OPEN, leaving walls untouched.
            if (c.cat(hx, y, hz) == Blueprint.OPEN) c.air(hx, y, hz);
        }
        c.loose(-ix, -3, -iz, B.COBWEB, Blueprint.DRY);
        c.loose(ix, -1, -iz, B.COBWEB, Blueprint.DRY);

        Gen g = c.g;
        if (g.chest(0.55)) c.chest(-ix, -3, iz, Direction.NORTH, houseLoot(c));
        for (int i = 0, digs = g.scaled(2); i < digs; i++) {
            // Picks x uniformly in -ix..ix. With ix = 2, a roll of 0.9 gives floor(4.5) = 4, so x
            // = 2.
            int x = -ix + (int) Math.floor(c.rand(i, -3, 0, 14) * (ix * 2 + 1));
            int z = -iz + (int) Math.floor(c.rand(i, -3, 1, 15) * (iz * 2 + 1));
            // Only digs that land on sediment can be rare, with a 30% chance.
            if (c.cat(x, -3, z) == Blueprint.SED) c.dig(x, -3, z, c.rand(i, -3, 2, 16) < 0.3);
            else c.dig(x, -3, z, false);
        }
        pot(c, -ix, -3, 0, Direction.EAST);
    }

    public static Loot houseLoot(Canvas c) {
        return switch (c.p.style) {
            case SNOWY -> Loot.SNOWY_HOUSE;
            case TAIGA -> Loot.TAIGA_HOUSE;
            default -> Loot.PLAINS_HOUSE;
        };
    }

    private static void furnish(Canvas c, int hw, int hd, Kind kind) {
        // Interior extents, one cell inside the walls.
        int ix = hw - 1, iz = hd - 1;
        Gen g = c.g;
        switch (kind) {
            case WORKSHOP -> {
                int n = 0;
                // At most six pots along the back interior row.
                for (int x = -ix; x <= ix && n < 6; x++)
                    if (c.rand(x, 1, iz, 20) < 0.7) {pot(c, x, 1, iz, Direction.NORTH); n++;}
                c.prop(-ix, 1, 0, B.CLAY);
                if (c.rand(0, 1, 0, 21) < 0.6) c.prop(-ix, 2, 0, B.CLAY);
                c.prop(-ix, 1, 1, B.BRICKS);
                c.prop(ix, 1, -1, Blocks.FURNACE.defaultBlockState()
                        .setValue(FurnaceBlock.FACING, Direction.WEST));
                c.prop(ix, 1, 0, B.CRAFTING_TABLE);
                if (g.chest(0.5)) c.chest(ix, 1, 1, Direction.WEST, Loot.MASON);
                digs(c, hw, hd, g.scaled(4), 0.25);
            }
            case HALL -> {
                // Two rows of pillars at x = ±(ix - 1), every third z. For example, iz = 5 gives z
                // = -4, -1 and 2.
                for (int z = -iz + 1; z <= iz - 2; z += 3)
                    for (int sx = -1; sx <= 1; sx += 2)
                        pillar(c, sx * (ix - 1), z, c.height, true);
                // A slab ledge across the back interior row, with the altar placed one cell in
                // front of it.
                for (int x = -ix; x <= ix; x++) c.set(x, 1, iz, B.slab(c.p.slab, false));
                altar(c, 0, 1, iz - 1, Direction.NORTH);
                if (g.chest(0.4)) c.chest(ix, 1, iz - 1, Direction.WEST, Loot.TEMPLE);
                // Rare digs in front of the altar.
                c.digIn(-1, iz - 2, true);
                // A second altar dig only when g.digs is at least 0.75 and a coin flip passes.
                if (g.digs >= .75 && c.rand(0, 0, 0, 22) < .5) c.digIn(1, iz - 2, true);
                digs(c, hw, hd, g.scaled(5), 0.1);
            }
            case SHRINE -> {
                altar(c, 0, 1, iz, Direction.NORTH);
                pot(c, -ix, 1, iz, Direction.NORTH);
                pot(c, ix, 1, iz, Direction.NORTH);
                if (g.chest(0.3)) c.chest(-ix, 1, -iz, Direction.EAST, Loot.TEMPLE);
                // At least one dig, alternating x = -1 and 1 and stepping one row forward every
                // two digs, never past -iz. With iz = 3 and n = 3, digs go to (-1, 2), (1, 2) and
                // (-1, 1).
                for (int i = 0, n = Math.max(1, g.scaled(2)); i < n; i++)
                    c.digIn(i % 2 == 0 ? -1 : 1, Math.max(-iz, iz - 1 - i / 2), true);
                digs(c, hw, hd, g.scaled(1), 0.);
            }
            case STORE -> {
                for (int z = -iz; z <= iz; z++) {
                    // Barrels line the -x wall. g.chest(0.12) decides whether a barrel carries
                    // house loot or is a plain prop.
                    if (c.rand(-ix, 1, z, 23) < 0.55) {
                        if (g.chest(0.12)) c.barrel(-ix, 1, z, Direction.UP, houseLoot(c));
                        else c.prop(-ix, 1, z, B.barrel(Direction.UP));
                    }
                    // Hay or composters line the +x wall.
                    if (c.rand(ix, 1, z, 24) < 0.4)
                        c.prop(ix, 1, z, c.rand(ix, 2, z, 25) < 0.6 ? B.HAY : B.COMPOSTER);
                }
                digs(c, hw, hd, g.scaled(2), 0.1);
            }
            case HUT -> {
                if (c.rand(0, 1, 0, 26) < 0.6) pot(c, ix, 1, iz, Direction.NORTH);
                digs(c, hw, hd, g.scaled(1), 0.1);
            }
            default -> { // HOUSE
                pot(c, ix, 1, iz, Direction.NORTH);
                if (c.rand(0, 1, 0, 27) < 0.5) pot(c, -ix, 1, iz, Direction.NORTH);
                // A slab table at the centre carries 1 to 3 candles, only when the room is at
                // least five cells wide inside.
                if (ix >= 2) {
                    c.prop(0, 1, 0, B.slab(c.p.woodSlab, true));
                    c.prop(0, 2, 0, B.candle(c.candle, 1 + (int) Math.floor(c.rand(0, 2, 0, 28) * 3)));
                }
                // The flower pot moves one row back from the front corner when there is room (iz >
                // 1).
                if (c.rand(0, 1, 0, 29) < 0.4) c.prop(-ix, 1, -iz + (iz > 1 ? 1 : 0), B.FLOWER_POT);
                if (g.chest(0.3)) c.chest(-ix, 1, iz, Direction.EAST, houseLoot(c));
                digs(c, hw, hd, g.scaled(3), 0.12);
            }
        }
        // Scattered carpet in excavated rooms, except stores.
        if (c.excavated && kind != Kind.STORE)
            for (int x = -ix + 1; x <= ix - 1; x++) for (int z = -iz + 1; z <= iz - 1; z++)
                if (c.rand(x, 1, z, 30) < 0.12 && c.cat(x, 1, z) == Blueprint.OPEN)
                    c.prop(x, 1, z, B.carpet(c.cloth));
    }

    /**
     * Places up to n digs at random interior cells, giving up after n * 6 tries.
     */
    public static void digs(Canvas c, int hw, int hd, int n, double rareChance) {
        int ix = hw - 1, iz = hd - 1;
        // The tries counter, not i, keys the rolls, so a failed attempt does not repeat the same
        // cell. When n <= 0, nothing is placed.
        for (int i = 0, tries = 0; i < n && tries < n * 6; tries++) {
            int x = -ix + (int) Math.floor(c.rand(tries, 40, 0, 31) * (ix * 2 + 1));
            int z = -iz + (int) Math.floor(c.rand(tries, 40, 1, 32) * (iz * 2 + 1));
            // Counts only when digIn reports success.
            if (c.digIn(x, z, c.rand(tries, 40, 2, 33) < rareChance)) i++;
        }
    }

    public static void pot(Canvas c, int x, int y, int z, Direction facing) {
        // SOLID cells are left alone, so a pot never replaces wall or pillar.
        if (c.cat(x, y, z) == Blueprint.SOLID) return;
        c.prop(x, y, z, B.decoratedPot(facing));
    }

    public static void altar(Canvas c, int x, int y, int z, Direction facing) {
        c.prop(x, y, z, B.glazed(c.glazed, facing));
        // Between 2 and 4 candles on the glazed block.
        c.prop(x, y + 1, z, B.candle(c.candle, 2 + (int) Math.floor(c.rand(x, y, z, 34) * 3)));
    }

    // ==================================================================
    // Pillars
    // ==================================================================

    /** A pillar up to the local ceiling, with an optional capital at full height. */
    public static void pillar(Canvas c, int x, int z, int h, boolean capital) {
        // The pillar stops one above the local c.top, but never goes higher than h.
        int top = Math.min(h, c.top(x, z) + 1);
        c.set(x, 0, z, c.m(M.FOUNDATION, x, 0, z));
        c.column(x, 0, z, c.m(M.FOUNDATION, x, -1, z));
        // The capital is placed only when the pillar reaches full height h.
        for (int y = 1; y <= top; y++)
            c.set(x, y, z, (y == h && capital) ? c.p.capital
                    : c.p.age(c.p.pillar, c.g.seed, c.wx(x, z), c.wy(y), c.wz(x, z)));
        // Up to three segments fall in one of four random directions, starting two above the
        // stump. For example, h = 6 and top = 4 give two loose blocks at distances 1 and 2.
        if (top < h) {
            // The missing part lies toppled beside it.
            Direction d = Direction.from2DDataValue((int) Math.floor(c.rand(x, 0, z, 35) * 4));
            for (int i = 1; i <= Math.min(3, h - top); i++)
                c.loose(x + d.getStepX() * i, top + 2, z + d.getStepZ() * i, c.p.pillar, Blueprint.GROUND);
        }
    }

    public static void fallenPillar(Canvas c, int x, int z, Direction d, int len) {
        // Segments are laid from (x, z) outward along d, with the capital at the far end.
        for (int i = 0; i < len; i++)
            c.loose(x + d.getStepX() * i, 4, z + d.getStepZ() * i,
                    i == len - 1 ? c.p.capital : c.p.pillar, Blueprint.GROUND);
    }

    // ==================================================================
    // Towers
    // ==================================================================

    public static void tower(Canvas c, int R, boolean round, int tiltDir) {
        int h = c.height;
        // tiltDir is a horizontal data value, here converted to a unit step.
        int tx = Direction.from2DDataValue(tiltDir).getStepX(), tz = Direction.from2DDataValue(tiltDir).getStepZ();

        for (int x = -R; x <= R; x++) for (int z = -R; z <= R; z++) {
            // Round towers use Euclidean distance; square ones use the larger axis distance.
            double d = round ? Math.sqrt(x * x + z * z) : Math.max(Math.abs(x), Math.abs(z));
            if (d > R + 0.5) continue;
            // The wall ring is the band between R - 0.5 and R + 0.5.
            boolean edge = d > R - 0.5;
            c.set(x, 0, z, edge ? c.m(M.FOUNDATION, x, 0, z) : floor(c, x, z, Kind.HOUSE));
            c.column(x, 0, z, c.m(M.FOUNDATION, x, -1, z));

            // It leans: each column has its own top, lowest on the tilt side.
            double side = (x * tx + z * tz) / (double) R;
            double lean = (side + 1) / 2;               // 1 = the side it tilts toward
            // For example, with R = 3 tilting east: x = 3 gives lean 1 and keeps 25% of c.top, x =
            // 0 gives lean 0.5 and keeps 81.25%, and x = -3 keeps all of it.
            int top = (int) Math.round(c.top(x, z) * (1 - 0.75 * lean * lean));
            top = Math.max(top, 2);

            for (int y = 1; y <= h; y++) {
                if (!edge) {c.room(x, y, z); continue;}
                // Slits on the axes.
                boolean slit = (x == 0 || z == 0) && (y % 6 >= 3) && (y % 6 <= 4) && y < h - 1;
                if (y > top) {
                    // Above the broken top: some of the missing wall lies as rubble in the tilt direction.
                    if (y <= top + 3 && c.rand(x, y, z, 36) < 0.18) {
                        // Rubble lands R + 2 to R + 7 cells out along the tilt, jittered by -2..2
                        // on each axis.
                        int dist = R + 2 + (int) Math.floor(c.rand(x, y, z, 37) * 6);
                        c.loose(tx * dist + (int) Math.floor(c.rand(x, y, z, 38) * 5) - 2, 2,
                                tz * dist + (int) Math.floor(c.rand(x, y, z, 39) * 5) - 2, c.m(M.WALL, x, y, z), Blueprint.GROUND);
                    }
                } else if (slit) {
                    if (c.rand(x, y, z, 40) < 0.5) c.set(x, y, z, B.pane(c.glass));
                    else c.room(x, y, z);
                } else {
                    // Bands fall where y mod 7 is 3, alternating materials: y = 3 and 17 use band,
                    // y = 10 uses band2.
                    var mat = y % 7 == 3 ? B.terracotta(y % 14 == 3 ? c.band : c.band2)
                            : (y == 1 ? c.m(M.PLINTH, x, y, z) : c.m(M.WALL, x, y, z));
                    c.set(x, y, z, mat);
                    // Crenellation blocks on alternating cells, only above wall columns that stand
                    // at full height.
                    if (y == h && top >= h && Math.floorMod(x + z, 2) == 0)
                        c.set(x, h + 1, z, c.p.wallBlock.defaultBlockState());
                }
            }
        }

        // The stair spirals up the inside wall until it reaches the broken top.
        int rr = round ? R - 2 : R - 1;
        // Too small for a stair; the footprint is still taken.
        if (rr < 1) {c.take(-R, -R, R, R); return;}
        int[][] ring = ring(rr);
        // One stair per level, advancing one cell around the ring per step and wrapping when the
        // ring is exhausted.
        for (int y = 1, i = 0; y < h - 1; y++, i++) {
            int[] cell = ring[i % ring.length];
            int x = cell[0], z = cell[1];
            // The stair stops once it climbs more than one above the broken wall nearest its cell.
            if (y > towerTop(c, R, round, tx, tz, x, z) + 1) break;
            Direction travel = Direction.from2DDataValue(cell[2]);
            c.set(x, y, z, B.stairs(c.p.stairs, travel, false));
        }

        // A floor every six blocks, partly gone.
        for (int fy = 6; fy < h - 1; fy += 6) for (int x = -rr + 1; x <= rr - 1; x++)
            for (int z = -rr + 1; z <= rr - 1; z++) {
                // The skip chance grows with decay, from 0.2 up to 0.5 at decay 1.
                if (c.rand(x, fy, z, 41) < 0.2 + c.g.decay * 0.3) continue;
                // Slabs are placed only under a wall that still reaches the floor height.
                if (towerTop(c, R, round, tx, tz, x, z) >= fy) c.set(x, fy, z, B.slab(c.p.woodSlab, true));
            }
        c.take(-R, -R, R, R);
    }

    private static int towerTop(Canvas c, int R, boolean round, int tx, int tz, int x, int z) {
        // Same lean the wall used, sampled at the wall cell in the direction of (x, z).
        int ex = x == 0 ? 0 : Integer.signum(x) * R;
        int ez = z == 0 ? 0 : Integer.signum(z) * R;
        if (round && ex != 0 && ez != 0) {
            // Diagonal cells of a round tower are scaled by about 1/√2 so they land on the circle.
            // For example, R = 4 gives 3.
            ex = (int) Math.round(Integer.signum(x) * R * .7071);
            ez = (int) Math.round(Integer.signum(z) * R * .7071);
        }
        double lean = ((ex * tx + ez * tz) / (double) R + 1) / 2;
        return (int) Math.round(c.top(ex, ez) * (1 - 0.75 * lean * lean));
    }

    /** The inner ring at radius rr as (x, z, travel-direction): the ramp's 2D plan. */
    private static int[][] ring(int rr) {
        // A square loop of half-size rr, 2·rr cells per side, starting at (-rr, -rr) and running
        // east, south, west, then north. Each entry carries the direction the stairs face.
        int n = 8 * rr;
        int[][] out = new int[n][];
        int x = -rr, z = -rr, i = 0;
        for (; x < rr; x++) out[i++] = new int[]{x, z, Direction.EAST.get2DDataValue()};
        for (; z < rr; z++) out[i++] = new int[]{x, z, Direction.SOUTH.get2DDataValue()};
        for (; x > -rr; x--) out[i++] = new int[]{x, z, Direction.WEST.get2DDataValue()};
        for (; z > -rr; z--) out[i++] = new int[]{x, z, Direction.NORTH.get2DDataValue()};
        return out;
    }

    // ==================================================================
    // The well
    // ==================================================================

    public static void well(Canvas c, int depth) {
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) {
            // A 5 by 5 footprint: the outer ring is the rim and the inner 3 by 3 is the shaft.
            boolean rim = Math.abs(x) == 2 || Math.abs(z) == 2;
            if (rim) {
                c.set(x, 0, z, c.m(M.PLINTH, x, 0, z));
                c.column(x, 0, z, c.m(M.FOUNDATION, x, -1, z));
                // A rim wall block is missing when the roll is at or below decay × 0.4.
                if (c.rand(x, 1, z, 42) > c.g.decay * 0.4)
                    c.set(x, 1, z, c.p.wallBlock.defaultBlockState());
                // The rim's foundation lines the shaft down to -depth.
                for (int y = -depth; y < 0; y++) c.set(x, y, z, c.m(M.FOUNDATION, x, y, z));
            } else {
                c.set(x, -depth - 1, z, c.m(M.FOUNDATION, x, -depth - 1, z));
                // Two layers of sediment at the bottom, open shaft above.
                for (int y = -depth; y <= 1; y++) {
                    // Sediment fills y = -depth and -depth + 1. Only the upper layer passes true.
                    if (y <= -depth + 1) c.sediment(x, y, z, y == -depth + 1);
                    else c.air(x, y, z);
                }
            }
        }
        // Digs just above the sediment; the centre one is always rare.
        c.dig(0, -depth + 2, 0, true);
        c.dig(1, -depth + 2, -1, false);
        c.dig(-1, -depth + 2, 1, c.rand(0, 0, 0, 43) < 0.3);
        // Fence posts and a slab crossbeam.
        for (int y = 2; y <= 3; y++) {
            // Fence posts stand on the rim at x = ±2, z = 0, two blocks tall, and carry the slab
            // beam at y = 4.
            c.set(-2, y, 0, c.p.fence.defaultBlockState());
            c.set(2, y, 0, c.p.fence.defaultBlockState());
        }
        for (int x = -2; x <= 2; x++)
            if (c.rand(x, 4, 0, 44) > 0.25 + c.g.decay * 0.3)
                c.set(x, 4, 0, B.slab(c.p.woodSlab, false));
        c.take(-2, -2, 2, 2);
    }

    // ==================================================================
    // Paths
    // ==================================================================

    /** A wandering trail of loose paving, with the odd fallen wall block beside it. */
    public static void trail(Gen g, int sx, int sz, double angle, int len) {
        // The heading wanders by up to ±0.175 radians per step, and each step advances one block.
        double x = sx, z = sz, a = angle;
        long s = g.subSeed();
        for (int i = 0; i < len; i++) {
            a += (Noise.rand(s, i, 0, 0, 1) - 0.5) * 0.35;
            x += Math.cos(a);
            z += Math.sin(a);
            int bx = (int) Math.round(x), bz = (int) Math.round(z);
            if (g.terrain.wet(bx, bz)) continue; // nothing on water
            // Two cells wide: the second is offset across the direction of travel.
            for (int w = 0; w < 2; w++) {
                // When the heading runs mostly along z (|sin a| > 0.7), the second cell is offset
                // in x, otherwise in z.
                int px = bx + (w == 1 ? (Math.abs(Math.sin(a)) > .7 ? 1 : 0) : 0);
                int pz = bz + (w == 1 ? (Math.abs(Math.sin(a)) > .7 ? 0 : 1) : 0);
                // About 30% of trail cells are skipped, leaving gaps.
                if (Noise.rand(s, px, 1, pz, 2) < 0.3) continue;
                // Paving replaces the top ground block rather than sitting on it.
                int y = g.ground(px, pz) - 1;
                g.bp.loose(px, y, pz, g.pal.get(M.PAVE, s, px, y, pz), Blueprint.SURFACE);
            }
            // Now and then a fallen wall block beside the trail.
            if (i > 6 && i % 11 == 0 && Noise.rand(s, i, 2, 0, 3) < 0.5) {
                // The fallen block lies two cells to the side, on the same axis rule as the second
                // trail cell.
                int mx = bx + (Math.abs(Math.sin(a)) > .7 ? 2 : 0);
                int mz = bz + (Math.abs(Math.sin(a)) > .7 ? 0 : 2);
                int y = g.ground(mx, mz);
                g.bp.loose(mx, y + 2, mz, g.pal.get(M.WALL, s, mx, y, mz), Blueprint.GROUND);
                if (Noise.rand(s, i, 3, 0, 4) < .5)
                    g.bp.loose(mx, y + 3, mz, g.pal.wallBlock.defaultBlockState(), Blueprint.GROUND);
            }
        }
    }

    /** Gravel patches, each around a block of suspicious gravel. */
    public static void midden(Gen g, int x, int z, int n) {
        long s = g.subSeed();
        for (int i = 0; i < n; i++) {
            // Each patch centre is jittered -2..2 around (x, z).
            int px = x + (int) Math.floor(Noise.rand(s, i, 0, 0, 1) * 5) - 2;
            int pz = z + (int) Math.floor(Noise.rand(s, i, 0, 0, 2) * 5) - 2;
            if (g.terrain.wet(px, pz)) continue;
            int y = g.ground(px, pz) - 1;
            // Each of the eight neighbours gets gravel at 60%; the centre is left for the
            // suspicious gravel.
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
                if ((dx != 0 || dz != 0) && Noise.rand(s, px + dx, i, pz + dz, 3) < 0.6)
                    g.bp.loose(px + dx, y, pz + dz, B.GRAVEL, Blueprint.SURFACE);
            g.bp.loose(px, y, pz, B.SUSPICIOUS_GRAVEL, Blueprint.MIDDEN);
        }
    }
}
