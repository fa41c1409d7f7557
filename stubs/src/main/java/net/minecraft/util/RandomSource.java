// Stand-in for the game's RandomSource: a seeded random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    long nextLong();
    int nextInt(int bound);
    double nextDouble();

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public long nextLong() { return r.nextLong(); }
            public int nextInt(int bound) { return r.nextInt(bound); }
            public double nextDouble() { return r.nextDouble(); }
        };
    }
}
