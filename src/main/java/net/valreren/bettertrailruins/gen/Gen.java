package net.valreren.bettertrailruins.gen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * The planning context a {@link Layout} works in.
 *
 * <p>Every random decision is a pure function of {@link #seed} and an internal counter, so the same plan always
 * yields the same ruin.
 */
public final class Gen {
    /**
     * The plan is kept whole because it is also the cache key in Planner, so every field here
     * derives from it.
     */
    public final Planner.Plan plan;
    public final Blueprint bp = new Blueprint();
    public final Style style;
    public final Palette pal;
    public final Terrain terrain;
    public final long seed;
    public final BlockPos origin;
    public final double decay, digs, chests, burial;

    /**
     * Each entry is {x0, z0, x1, z1} with inclusive bounds, in claim order; nothing is ever
     * removed.
     */
    private final List<int[]> taken = new ArrayList<>();
    /**
     * Every draw advances this counter, so calling next, range, chance or subSeed in a different
     * order changes every later decision in the ruin.
     */
    private int salt = 1000;

    public Gen(Planner.Plan plan) {
        this.plan = plan;
        this.style = plan.style();
        this.pal = Palette.of(plan.style());
        this.terrain = plan.terrain();
        this.seed = plan.seed();
        this.origin = plan.origin();
        this.decay = plan.decay();
        this.digs = plan.digs();
        this.chests = plan.chests();
        this.burial = plan.burial();
    }

    /** The next value in this ruin's stream, uniformly drawn from [0, 1). */
    public double next() {
        return Noise.rand(seed, 0, 0, 0, salt++);
    }

    /** Uniform integer in [lo, hi] (both inclusive). */
    public int range(int lo, int hi) {
        // Assumes hi >= lo; for example range(2, 4) maps next() * 3 onto 2, 3 or 4 with equal
        // odds.
        return lo + (int) Math.floor(next() * (hi - lo + 1));
    }

    public boolean chance(double p) {
        return next() < p;
    }

    /** A fresh, decorrelated seed for sub-generators. */
    public long subSeed() {
        // Shares the salt counter with next(), so taking a sub-seed also shifts the values later
        // draws return.
        return Noise.mix(seed + salt++ * 7146057691288625177L);
    }

    /** Ground height under {@code (x, z)}, as given by the plan's terrain. */
    public int ground(int x, int z) {
        return terrain.ground(x, z);
    }

    // ---- footprint claiming -------------------------------------------------

    /** True if {@code (x, z)}-{@code (x', z')} doesn't overlap anything claimed so far. */
    public boolean free(int x0, int z0, int x1, int z1, int margin) {
        for (int[] t : taken)
            if (x0 - margin <= t[2] && x1 + margin >= t[0] && z0 - margin <= t[3] && z1 + margin >= t[1]) return false;
        return true;
    }

    /** Claim the footprint {@code (x, z)}-{@code (x', z')} so later structures don't overlap it. */
    public void take(int x0, int z0, int x1, int z1) {
        taken.add(new int[]{x0, z0, x1, z1});
    }

    // ---- tone sliders -------------------------------------------------------

    /** Scale a count by the dig slider (stochastic rounding of the fraction). */
    public int scaled(int n) {
        // With n = 3 and digs = 0.5, v = 1.5, giving 1 or 2 with equal odds, so the expected count
        // is exactly n * digs.
        double v = n * digs;
        int whole = (int) Math.floor(v);
        return whole + (next() < v - whole ? 1 : 0);
    }

    /** True with probability {@code p}, scaled by the chest slider. */
    public boolean chest(double p) {
        // A chest slider of 0 never places a chest; p * chests at or above 1 always does.
        return next() < p * chests;
    }

    /** A depth: {@code range(lo,hi) · burial}, rounded. */
    public int burialDepth(int lo, int hi) {
        // A burial slider of 0 always gives depth 0; with range 2 to 4 and burial 1.5 the depth is
        // 3, 5 or 6.
        return (int) Math.round(range(lo, hi) * burial);
    }
}
