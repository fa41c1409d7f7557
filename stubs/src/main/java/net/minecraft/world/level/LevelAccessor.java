// Stand-in for the game's LevelAccessor: reading and writing blocks, block entities and heights.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelAccessor extends LevelHeightAccessor {
    BlockState getBlockState(BlockPos pos);

    boolean setBlock(BlockPos pos, BlockState state, int flags);

    BlockEntity getBlockEntity(BlockPos pos);

    /** One above the highest block of the column that the heightmap type counts. */
    int getHeight(Heightmap.Types type, int x, int z);

    RegistryAccess registryAccess();
}
