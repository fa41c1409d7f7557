// Stand-in for the game's RandomState: the seeded noise state of a world; the stand-in's terrain
// needs only the seed.
package net.minecraft.world.level.levelgen;

public record RandomState(long seed) {
}
