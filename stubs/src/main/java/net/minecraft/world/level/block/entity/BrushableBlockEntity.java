// Stand-in for the game's BrushableBlockEntity: a suspicious block's loot table and seed.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Saves only the loot table and seed, and nothing without a table; the game's entity also saves
 * its item.
 */
public class BrushableBlockEntity extends BlockEntity {
    private ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    public BrushableBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public void setLootTable(ResourceKey<LootTable> table, long seed) {
        this.lootTable = table;
        this.lootTableSeed = seed;
    }

    public ResourceKey<LootTable> getLootTable() { return lootTable; }

    @Override protected void saveAdditional(CompoundTag tag) {
        if (lootTable == null) return;
        tag.putString("LootTable", lootTable.identifier().toString());
        tag.putLong("LootTableSeed", lootTableSeed);
    }
}
