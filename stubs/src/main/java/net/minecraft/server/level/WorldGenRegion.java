// Stand-in for the game's WorldGenRegion: the level a chunk's structures are placed into while
// that chunk generates. It writes only into that chunk; every other column reads as bare terrain.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final LevelChunk chunk;
    private final ChunkGenerator generator;

    public WorldGenRegion(ServerLevel level, LevelChunk chunk) {
        this.level = level;
        this.chunk = chunk;
        this.generator = level.getChunkSource().getGenerator();
    }

    private boolean inChunk(int x, int z) {
        return x >> 4 == chunk.getPos().x && z >> 4 == chunk.getPos().z;
    }

    @Override public BlockState getBlockState(BlockPos p) {
        if (inChunk(p.getX(), p.getZ())) return chunk.getBlockState(p.getX(), p.getY(), p.getZ());
        // Columns outside the chunk read as bare terrain with no structures, where the game's
        // region reads its neighbouring chunks as generated so far.
        return generator.bareBlock(p.getX(), p.getY(), p.getZ(), generator.terrainHeight(p.getX(), p.getZ()));
    }

    @Override public boolean setBlock(BlockPos p, BlockState state, int flags) {
        if (!inChunk(p.getX(), p.getZ())) return false;
        chunk.setBlockState(p.getX(), p.getY(), p.getZ(), state);
        return true;
    }

    @Override public BlockEntity getBlockEntity(BlockPos p) {
        return inChunk(p.getX(), p.getZ()) ? chunk.getBlockEntity(p) : null;
    }

    @Override public int getHeight(Heightmap.Types type, int x, int z) {
        if (inChunk(x, z)) return chunk.getHeight(type, x, z);
        return generator.getBaseHeight(x, z, type, this, new RandomState(level.getSeed()));
    }

    @Override public RegistryAccess registryAccess() { return level.registryAccess(); }
    @Override public long getSeed() { return level.getSeed(); }
    @Override public int getMinY() { return level.getMinY(); }
    @Override public int getMaxY() { return level.getMaxY(); }
}
