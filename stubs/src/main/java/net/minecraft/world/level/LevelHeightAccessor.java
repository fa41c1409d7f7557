// Stand-in for the game's LevelHeightAccessor: the buildable height range.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinY();

    /** The highest buildable block (inclusive). */
    int getMaxY();
}
