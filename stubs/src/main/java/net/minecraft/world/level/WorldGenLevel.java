// Stand-in for the game's WorldGenLevel: a level that structures are placed into.
package net.minecraft.world.level;

public interface WorldGenLevel extends LevelAccessor {
    long getSeed();
}
