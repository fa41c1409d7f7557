/*
 * Checks that planning is a pure function of the plan: each layout built twice from one plan gives
 * the same blocks, digs and chests, another seed changes the blocks, and Planner.get returns its
 * cached blueprint for an equal plan. Plans use gently sloping synthetic ground, 64 plus (x+z)/20.
 */
package net.valreren.bettertrailruins.gen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class PlanningTest {
    static Planner.Plan plan(long seed, Layout layout) {
        Terrain t = Terrain.synthetic(0, 0, (x, z) -> 64 + (x + z) / 20);
        return new Planner.Plan(seed, layout, Style.TAIGA, new BlockPos(0, 64, 0), t, 0.4, 1, 1, 1);
    }

    @Test
    void samePlanGivesSameRuinAndOtherSeedAnother() {
        for (Layout l : Layout.values()) {
            Blueprint a = Planner.build(plan(7, l)), b = Planner.build(plan(7, l));
            assertEquals(a.blocks().keySet(), b.blocks().keySet(), l.id());
            // assertSame: two builds yield the very same block state instances at each key, not
            // merely equal ones.
            for (long k : a.blocks().keySet()) assertSame(a.blocks().get(k), b.blocks().get(k), l.id());
            // Digs are compared as sets, so their order may differ between builds.
            assertEquals(new HashSet<>(a.digs()), new HashSet<>(b.digs()), l.id());
            assertEquals(a.chests(), b.chests(), l.id());
            assertNotEquals(a.blocks(), Planner.build(plan(8, l)).blocks(), l.id());
        }
    }

    @Test
    void getReturnsCachedBlueprintForEqualPlan() {
        Blueprint first = Planner.get(plan(42, Layout.WATCHTOWER));
        // Two separately made but equal plans reach the same cached blueprint, so the cache
        // matches plans by value.
        assertSame(first, Planner.get(plan(42, Layout.WATCHTOWER)));
    }
}
