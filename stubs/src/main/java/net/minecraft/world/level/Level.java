// Stand-in for the game's Level.
package net.minecraft.world.level;

import net.minecraft.util.RandomSource;

public abstract class Level implements LevelAccessor {
    public abstract RandomSource getRandom();
}
