package net.valreren.bettertrailruins.gen;

/**
 * Stateless hashing and noise. Every value is a pure function of its arguments, so plans repeat
 * exactly for the same seed.
 */
public final class Noise {
    private Noise() {}

    /** A 64-bit finaliser: spreads every input bit over the whole result. */
    public static long mix(long z) {
        // Each xor-shift folds high bits into low ones before the multiply carries low bits upward
        // again.
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /** A hash of a seed, a lattice position and a salt. */
    public static long hash(long seed, int x, int y, int z, int salt) {
        // Each coordinate gets its own round and odd multiplier, so swapping x and z gives a
        // different hash.
        long h = mix(seed ^ salt * 0x9E3779B97F4A7C15L);
        h = mix(h ^ x * 0xC2B2AE3D27D4EB4FL);
        h = mix(h ^ y * 0x165667B19E3779F9L);
        return mix(h ^ z * 0xD6E8FEB86659FD93L);
    }

    /** A uniform value in [0, 1) for one position. */
    public static double rand(long seed, int x, int y, int z, int salt) {
        // The top 53 bits fill a double's mantissa exactly.
        return (hash(seed, x, y, z, salt) >>> 11) * 0x1.0p-53;
    }

    /** Value noise in [0, 1): lattice values every {@code scale} blocks, smoothly interpolated. */
    public static double smooth(long seed, int x, int y, int z, double scale, int salt) {
        // Dividing by scale puts lattice points at multiples of scale: with scale 16, x = 24 sits
        // at lattice 1.5.
        return smooth(seed, x / scale, y / scale, z / scale, salt);
    }

    private static double smooth(long seed, double fx, double fy, double fz, int salt) {
        // Math.floor, not a cast, so negative positions use the cell below: -0.5 falls in cell -1,
        // not 0.
        int x0 = (int) Math.floor(fx), y0 = (int) Math.floor(fy), z0 = (int) Math.floor(fz);
        // fade is 0 and 1 at the cell edges with zero slope there, so neighbouring cells meet
        // without creases; fade(0.25) = 0.15625.
        double tx = fade(fx - x0), ty = fade(fy - y0), tz = fade(fz - z0);
        double v = 0;
        for (int c = 0; c < 8; c++) {
            // Bits 0, 1 and 2 of c pick the x, y and z corner; the eight weights always sum to 1.
            int dx = c & 1, dy = (c >> 1) & 1, dz = (c >> 2) & 1;
            double w = (dx == 0 ? 1 - tx : tx) * (dy == 0 ? 1 - ty : ty) * (dz == 0 ? 1 - tz : tz);
            v += w * rand(seed, x0 + dx, y0 + dy, z0 + dz, salt);
        }
        // A weighted mean of values below 1 stays below 1, but rounding could reach it.
        return Math.min(v, 0x1.fffffffffffffp-1);
    }

    private static double fade(double t) {
        return t * t * (3 - 2 * t);
    }

    /** Fractal noise in [0, 1), centred on 0.5: four octaves of {@link #smooth}, each half the size. */
    public static double fbm(long seed, int x, int y, int z, double scale, int salt) {
        // Amplitudes 1, 0.5, 0.25 and 0.125 total 1.875, and dividing by that keeps the sum in [0,
        // 1).
        double sum = 0, amp = 1, total = 0, f = 1 / scale;
        for (int o = 0; o < 4; o++) {
            // Salts 131 apart give each octave its own lattice values instead of a rescaled copy
            // of the first.
            sum += amp * smooth(seed, x * f, y * f, z * f, salt + o * 131);
            total += amp;
            amp *= 0.5;
            f *= 2;
        }
        return sum / total;
    }
}
