// Stand-in for the game's QuartPos: biome cells of 4 blocks.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {}
    public static int fromBlock(int b) { return b >> 2; }
    public static int toBlock(int q) { return q << 2; }
}
