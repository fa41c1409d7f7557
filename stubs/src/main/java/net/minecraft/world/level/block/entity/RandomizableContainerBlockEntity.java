// Stand-in for the game's chest and barrel block entities: a loot table and seed, rolled only
// when opened (not here: the stand-in has no items).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Concrete here, while the game's class is abstract, with chests and barrels as subclasses.
 */
public class RandomizableContainerBlockEntity extends BlockEntity implements RandomizableContainer {
    private ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    public RandomizableContainerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override public ResourceKey<LootTable> getLootTable() { return lootTable; }

    @Override public void setLootTable(ResourceKey<LootTable> table, long seed) {
        this.lootTable = table;
        this.lootTableSeed = seed;
    }

    @Override protected void saveAdditional(CompoundTag tag) {
        if (lootTable == null) return;
        tag.putString("LootTable", lootTable.identifier().toString());
        tag.putLong("LootTableSeed", lootTableSeed);
    }
}
