// Stand-in for the game's LevelChunk: the stored blocks and block entities of one chunk.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk {
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    private final ChunkPos pos;
    private final int minY, maxY;
    /** 16 x 16 x 16 sections from minY up; null while a section is all air. */
    private final BlockState[][] sections;
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(ChunkPos pos, int minY, int maxY) {
        this.pos = pos;
        this.minY = minY;
        this.maxY = maxY;
        this.sections = new BlockState[(maxY - minY + 1) >> 4][];
    }

    public ChunkPos getPos() {
        return pos;
    }

    private int index(int x, int y, int z) {
        return ((y & 15) << 8) | ((z & 15) << 4) | (x & 15);
    }

    public BlockState getBlockState(int x, int y, int z) {
        if (y < minY || y > maxY) return AIR;
        BlockState[] s = sections[(y - minY) >> 4];
        return s == null ? AIR : s[index(x, y, z)];
    }

    /** Sets a block; chests, barrels and suspicious gravel get a block entity, others lose theirs. */
    public void setBlockState(int x, int y, int z, BlockState state) {
        if (y < minY || y > maxY) return;
        int si = (y - minY) >> 4;
        if (sections[si] == null) {
            if (state.isAir()) return;
            sections[si] = new BlockState[4096];
            java.util.Arrays.fill(sections[si], AIR);
        }
        BlockState old = sections[si][index(x, y, z)];
        sections[si][index(x, y, z)] = state;
        if (old.getBlock() == state.getBlock()) return;
        long key = BlockPos.asLong(x, y, z);
        BlockPos p = new BlockPos(x, y, z);
        // Only chests, barrels and suspicious gravel get a block entity here, while in the game
        // every block with one creates it.
        if (state.is(Blocks.CHEST) || state.is(Blocks.BARREL)) {
            blockEntities.put(key, new RandomizableContainerBlockEntity(p, state));
        } else if (state.is(Blocks.SUSPICIOUS_GRAVEL)) {
            blockEntities.put(key, new BrushableBlockEntity(p, state));
        } else {
            blockEntities.remove(key);
        }
    }

    public BlockEntity getBlockEntity(BlockPos p) {
        return blockEntities.get(BlockPos.asLong(p.getX(), p.getY(), p.getZ()));
    }

    /** One above the highest block of the column that the type counts, read from the stored blocks. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // Scans the column on each call, while the game reads a stored heightmap.
        for (int y = maxY; y >= minY; y--) {
            if (type.counts(getBlockState(x, y, z))) return y + 1;
        }
        return minY;
    }
}
