/*
 * Checks how a Canvas, anchored at an origin with a quarter-turn count over a Gen's blueprint,
 * turns local coordinates and block facings into world ones, and the rules air, sediment, dig and
 * digAt follow for cells that already hold props, digs or solid blocks. Each test builds a fresh
 * Gen from a hamlet plan over synthetic ground flat at height 64.
 */
package net.valreren.bettertrailruins.gen;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import org.junit.jupiter.api.Test;

class CanvasTest {
    static Gen gen() {
        return new Gen(new Planner.Plan(1L, Layout.HAMLET, Style.TAIGA, new BlockPos(0, 64, 0),
                Terrain.synthetic(0, 0, (x, z) -> 64), 0.4, 1, 1, 1));
    }

    @Test
    void rotationTurnsCellsAndFacings() {
        // world {dx, dz} of local (1, 0) and of local (0, 1), and where local NORTH ends up
        int[][][] cells = {{{1, 0}, {0, 1}}, {{0, 1}, {-1, 0}}, {{-1, 0}, {0, -1}}, {{0, -1}, {1, 0}}};
        Direction[] north = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
        // For rotation r, cells[r] gives where local (1,0) and local (0,1) land; each step turns a
        // quarter, so r=1 sends local x to world +z and local z to world -x, and north[r] is where
        // local NORTH points.
        for (int r = 0; r < 4; r++) {
            Gen g = gen();
            Canvas c = new Canvas(g, 10, 64, 20, r);
            c.set(1, 0, 0, B.stairs(Blocks.MUD_BRICK_STAIRS, Direction.NORTH, false));
            c.set(0, 0, 1, B.STONE_BRICKS);
            var stair = g.bp.get(10 + cells[r][0][0], 64, 20 + cells[r][0][1]);
            assertNotNull(stair, "r=" + r);
            assertEquals(north[r], stair.getValue(StairBlock.FACING), "r=" + r);
            assertSame(B.STONE_BRICKS, g.bp.get(10 + cells[r][1][0], 64, 20 + cells[r][1][1]), "r=" + r);
            // dir turns a local facing the same way set turned the stair's facing.
            assertEquals(north[r], c.dir(Direction.NORTH), "r=" + r);
            // The two sets fill exactly two cells in each rotation, so the turned positions never
            // collide here.
            assertEquals(2, g.bp.size(), "r=" + r);
        }
    }

    @Test
    void airKeepsPropsAndDigsButClearsSolid() {
        Gen g = gen();
        // The canvas origin is at y 64, so local y 1 is world y 65, the height the direct bp.dig
        // calls use.
        Canvas c = new Canvas(g, 0, 64, 0, 0);
        c.prop(0, 1, 0, B.COMPOSTER);
        g.bp.dig(1, 65, 0, false);
        c.set(2, 1, 0, B.STONE_BRICKS);
        // air leaves the prop and the dig untouched and turns only the solid cell into an OPEN air
        // cell.
        for (int x = 0; x < 3; x++) c.air(x, 1, 0);
        assertEquals(Blueprint.PROP, c.cat(0, 1, 0));
        assertEquals(Blueprint.DIG, c.cat(1, 1, 0));
        assertEquals(Blueprint.OPEN, c.cat(2, 1, 0));
        assertTrue(c.get(2, 1, 0).isAir());
    }

    @Test
    void sedimentBuriesMasonryButKeepsPropsAndDigs() {
        Gen g = gen();
        Canvas c = new Canvas(g, 0, 64, 0, 0);
        c.set(0, 1, 0, B.STONE_BRICKS);
        c.prop(1, 1, 0, B.COMPOSTER);
        g.bp.dig(2, 65, 0, false);
        // sediment buries the masonry as a SED cell with a new state but keeps the prop state and
        // the dig record.
        for (int x = 0; x < 3; x++) c.sediment(x, 1, 0, false);
        assertEquals(Blueprint.SED, c.cat(0, 1, 0));
        assertNotSame(B.STONE_BRICKS, c.get(0, 1, 0));
        assertSame(B.COMPOSTER, c.get(1, 1, 0));
        assertEquals(Blueprint.DIG, c.cat(2, 1, 0));
        assertEquals(1, g.bp.digs().size());
    }

    @Test
    void digNeedsSupportBelow() {
        Gen g = gen();
        Canvas c = new Canvas(g, 0, 64, 0, 0);
        c.air(1, 0, 0);
        c.set(2, 0, 0, B.STONE_BRICKS);
        // Local 0,0,0 is empty and local 1,0,0 is air, so both digs are refused and leave category
        // 0; only the stone bricks under 2,1,0 give support.
        assertFalse(c.dig(0, 1, 0, false));
        assertFalse(c.dig(1, 1, 0, false));
        assertTrue(c.dig(2, 1, 0, true));
        assertEquals(Blueprint.DIG, c.cat(2, 1, 0));
        // The dig is stored in world coordinates, 2,65,0, together with the flag passed to dig.
        assertEquals(java.util.List.of(new Blueprint.Dig(2, 65, 0, true)), java.util.List.copyOf(g.bp.digs()));
        assertEquals(0, c.cat(0, 1, 0));
        assertEquals(0, c.cat(1, 1, 0));
    }

    @Test
    void digAtPutsGravelUnderItself() {
        Gen g = gen();
        Canvas c = new Canvas(g, 0, 64, 0, 0);
        // Unlike dig, digAt needs no support: it lays gravel under itself as a SED cell, so it
        // succeeds on an empty canvas.
        assertTrue(c.digAt(0, 1, 0, false));
        assertEquals(Blueprint.DIG, c.cat(0, 1, 0));
        assertEquals(1, g.bp.digs().size());
        assertSame(B.GRAVEL, c.get(0, 0, 0));
        assertEquals(Blueprint.SED, c.cat(0, 0, 0));
    }
}
