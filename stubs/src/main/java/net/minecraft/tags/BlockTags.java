// Stand-in for the game's BlockTags: the block tags the mod tests; Blocks marks the members.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}

    public static final TagKey<Block> DIRT = new TagKey<>("minecraft:dirt");
    public static final TagKey<Block> TERRACOTTA = new TagKey<>("minecraft:terracotta");
}
