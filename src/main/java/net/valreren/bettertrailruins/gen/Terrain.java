package net.valreren.bettertrailruins.gen;

import java.util.Arrays;
import java.util.function.IntBinaryOperator;

/**
 * A coarse ground heightmap plus a surface heightmap, sampled on an N x N grid every STEP blocks around a center and
 * bilinearly interpolated. Positions outside the grid clamp to its edge.
 */
public final class Terrain {
    /**
     * The grid spans (N - 1) * STEP = 112 blocks, so REACH = 56 puts the center exactly on the
     * middle node (index 7).
     */
    public static final int STEP = 8, N = 15, REACH = 56;

    public final int x0, z0;
    private final int[] ground;
    private final int[] surface;

    public Terrain(int x0, int z0, int[] ground, int[] surface) {
        this.x0 = x0;
        this.z0 = z0;
        this.ground = ground;
        this.surface = surface;
    }

    /** Reads one column, returning {ground, surface}. */
    public interface Sampler {
        int[] sample(int x, int z); // -> {ground, surface}
    }

    /**
     * Samples are stored row-major with x as the outer index, so node (i, j) is at index i * N +
     * j. The sampler must return at least two entries.
     */
    public static Terrain sample(int cx, int cz, Sampler sampler) {
        int x0 = cx - REACH, z0 = cz - REACH;
        int[] g = new int[N * N], s = new int[N * N];
        for (int i = 0; i < N; i++) {
            for (int j = 0; j < N; j++) {
                int[] h = sampler.sample(x0 + i * STEP, z0 + j * STEP);
                g[i * N + j] = h[0];
                s[i * N + j] = h[1];
            }
        }
        return new Terrain(x0, z0, g, s);
    }

    /** A terrain whose ground and surface both follow the given height function. */
    public static Terrain synthetic(int cx, int cz, IntBinaryOperator height) {
        return sample(cx, cz, (x, z) -> { int h = height.applyAsInt(x, z); return new int[]{h, h}; });
    }

    public int[] groundArray() { return ground; }
    public int[] surfaceArray() { return surface; }

    private double lerp(int[] a, int x, int z) {
        // The upper clamp stays just below N - 1 so that i + 1 and j + 1 remain valid indices at
        // the far edge.
        double fx = Math.max(0, Math.min(N - 1 - 1e-4, (x - x0) / (double) STEP));
        double fz = Math.max(0, Math.min(N - 1 - 1e-4, (z - z0) / (double) STEP));
        int i = (int) fx, j = (int) fz;
        double tx = fx - i, tz = fz - j;
        double a00 = a[i * N + j], a10 = a[(i + 1) * N + j], a01 = a[i * N + j + 1], a11 = a[(i + 1) * N + j + 1];
        return (a00 * (1 - tx) + a10 * tx) * (1 - tz) + (a01 * (1 - tx) + a11 * tx) * tz;
    }

    /**
     * Interpolated heights are rounded to the nearest block. For example, 64 and 65 at the
     * midpoint give 64.5, which rounds to 65.
     */
    public int ground(int x, int z) { return (int) Math.round(lerp(ground, x, z)); }

    /** True where the interpolated surface sits more than 0.6 blocks above the ground. */
    public boolean wet(int x, int z) { return lerp(surface, x, z) - lerp(ground, x, z) > 0.6; }

    /**
     * The median is the upper middle value. Five points sorted as 60, 61, 63, 64, 70 give 63. An
     * empty array would throw.
     */
    public int median(int[][] pts) {
        int[] h = new int[pts.length];
        for (int i = 0; i < pts.length; i++) h[i] = ground(pts[i][0], pts[i][1]);
        Arrays.sort(h);
        return h[h.length / 2];
    }

    /** {min,max} ground over a footprint, sampled coarsely. */
    public int[] range(int minX, int minZ, int maxX, int maxZ) {
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        // The stride shrinks near the end so that the last column lands exactly on maxX. For
        // example, minX 0 and maxX 10 visit 0, 4, 8, 10. If maxX is below minX, nothing is visited
        // and {MAX_VALUE, MIN_VALUE} is returned.
        for (int x = minX; x <= maxX; x += Math.max(1, Math.min(4, maxX - x))) {
            for (int z = minZ; z <= maxZ; z += Math.max(1, Math.min(4, maxZ - z))) {
                int h = ground(x, z);
                lo = Math.min(lo, h);
                hi = Math.max(hi, h);
                // The step is 1 once z reaches maxZ, so this break is what stops the loop there.
                if (z == maxZ) break;
            }
            if (x == maxX) break;
        }
        return new int[]{lo, hi};
    }

    /** True if any sampled column under the footprint reads {@link #wet}. */
    public boolean anyWet(int minX, int minZ, int maxX, int maxZ) {
        for (int x = minX; x <= maxX; x += 3)
            for (int z = minZ; z <= maxZ; z += 3)
                if (wet(x, z)) return true;
        // The stride of 3 can skip the far corner, so it is checked separately.
        return wet(maxX, maxZ);
    }

    @Override public boolean equals(Object o) {
        return o instanceof Terrain t && t.x0 == x0 && t.z0 == z0
                && Arrays.equals(t.ground, ground) && Arrays.equals(t.surface, surface);
    }
    /**
     * This combines the same four fields that equals compares, so equal terrains hash alike.
     */
    @Override public int hashCode() { return (31 * x0 + z0) * 31 + Arrays.hashCode(ground) * 7 + Arrays.hashCode(surface); }
}
