// Stand-in for the game's RandomizableContainer: a container filled from a loot table.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.storage.loot.LootTable;

public interface RandomizableContainer {
    ResourceKey<LootTable> getLootTable();

    void setLootTable(ResourceKey<LootTable> table, long seed);

    /** Gives the container at pos the table, with a seed drawn from random. */
    static void setBlockEntityLootTable(LevelAccessor level, RandomSource random, BlockPos pos,
                                        ResourceKey<LootTable> table) {
        if (level.getBlockEntity(pos) instanceof RandomizableContainer c) c.setLootTable(table, random.nextLong());
    }
}
