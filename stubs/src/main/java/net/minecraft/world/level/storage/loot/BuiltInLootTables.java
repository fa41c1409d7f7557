// Stand-in for the game's BuiltInLootTables: the ids of the tables the mod uses.
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltInLootTables {
    private BuiltInLootTables() {}

    public static final ResourceKey<LootTable> VILLAGE_TAIGA_HOUSE = table("chests/village/village_taiga_house");
    public static final ResourceKey<LootTable> VILLAGE_SNOWY_HOUSE = table("chests/village/village_snowy_house");
    public static final ResourceKey<LootTable> VILLAGE_PLAINS_HOUSE = table("chests/village/village_plains_house");
    public static final ResourceKey<LootTable> VILLAGE_TEMPLE = table("chests/village/village_temple");
    public static final ResourceKey<LootTable> VILLAGE_MASON = table("chests/village/village_mason");
    public static final ResourceKey<LootTable> VILLAGE_CARTOGRAPHER = table("chests/village/village_cartographer");
    public static final ResourceKey<LootTable> TRAIL_RUINS_ARCHAEOLOGY_COMMON = table("archaeology/trail_ruins_common");
    public static final ResourceKey<LootTable> TRAIL_RUINS_ARCHAEOLOGY_RARE = table("archaeology/trail_ruins_rare");

    /**
     * Unlike the game's helper, this keeps no set of all tables and does not reject a repeated
     * path.
     */
    private static ResourceKey<LootTable> table(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace(path));
    }
}
