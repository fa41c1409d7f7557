// Stand-in for the game's LootTable: only its id is used here; no loot is rolled.
package net.minecraft.world.level.storage.loot;

public final class LootTable {
    private LootTable() {}
}
