// Stand-in for the game's ServerLevel: chunks made whole on demand from the seed (terrain, then
// the structure pieces that reach into them), block reads and writes, heights, block entities,
// forced chunks generated over the following ticks.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class ServerLevel extends Level implements WorldGenLevel {
    /** How long a tick may spend generating forced chunks. */
    private static final long TICK_BUDGET_NANOS = 40_000_000L;

    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager = new StructureManager(this);
    private final RandomSource random;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Set<Long> forced = new LinkedHashSet<>();

    public ServerLevel(MinecraftServer server, long seed) {
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(new ChunkGenerator(seed));
        this.random = RandomSource.create(seed);
    }

    @Override public long getSeed() { return seed; }
    @Override public RandomSource getRandom() { return random; }
    @Override public RegistryAccess registryAccess() { return server.registryAccess(); }
    @Override public int getMinY() { return ChunkGenerator.MIN_Y; }
    @Override public int getMaxY() { return ChunkGenerator.MAX_Y; }

    public ServerChunkCache getChunkSource() { return chunkSource; }
    public StructureManager structureManager() { return structureManager; }

    /** The chunk, generated whole first if it is not yet. */
    public synchronized LevelChunk getChunk(int x, int z) {
        long key = ChunkPos.pack(x, z);
        LevelChunk c = chunks.get(key);
        if (c == null) {
            // Generates the chunk at once on the calling thread, terrain and structures together,
            // where the game runs staged generation.
            c = generate(new ChunkPos(x, z));
            chunks.put(key, c);
        }
        return c;
    }

    /** True once the chunk is generated and loaded. */
    public synchronized boolean hasChunk(int x, int z) {
        return chunks.containsKey(ChunkPos.pack(x, z));
    }

    public synchronized boolean setChunkForced(int x, int z, boolean force) {
        return force ? forced.add(ChunkPos.pack(x, z)) : forced.remove(ChunkPos.pack(x, z));
    }

    private LevelChunk generate(ChunkPos pos) {
        ChunkGenerator generator = chunkSource.getGenerator();
        LevelChunk chunk = new LevelChunk(pos, getMinY(), getMaxY());
        generator.fill(chunk);
        WorldGenRegion region = new WorldGenRegion(this, chunk);
        BoundingBox box = new BoundingBox(pos.getMinBlockX(), getMinY(), pos.getMinBlockZ(),
                pos.getMaxBlockX(), getMaxY(), pos.getMaxBlockZ());
        RandomSource decoration = RandomSource.create(seed ^ pos.toLong() * 0x2545F4914F6CDD1DL);
        for (StructureStart start : structureManager.references(pos.x, pos.z)) {
            BlockPos pivot = new BlockPos(start.getChunkPos().getMiddleBlockX(), 0, start.getChunkPos().getMiddleBlockZ());
            for (StructurePiece piece : start.getPieces()) {
                if (piece.getBoundingBox().intersects(box.minX(), box.minZ(), box.maxX(), box.maxZ())) {
                    piece.postProcess(region, structureManager, generator, decoration, box, pos, pivot);
                }
            }
        }
        return chunk;
    }

    /** Generates forced chunks that are still missing, within the tick's time budget. */
    public void tick() {
        long end = System.nanoTime() + TICK_BUDGET_NANOS;
        for (long key : forcedSnapshot()) {
            if (System.nanoTime() > end) return;
            ChunkPos c = ChunkPos.unpack(key);
            if (!hasChunk(c.x, c.z)) getChunk(c.x, c.z);
        }
    }

    private synchronized Long[] forcedSnapshot() {
        return forced.toArray(new Long[0]);
    }

    @Override public BlockState getBlockState(BlockPos p) {
        return getChunk(p.getX() >> 4, p.getZ() >> 4).getBlockState(p.getX(), p.getY(), p.getZ());
    }

    /**
     * Ignores flags, does no neighbour updates and always reports success, where the game's
     * setBlock returns false outside the build height.
     */
    @Override public boolean setBlock(BlockPos p, BlockState state, int flags) {
        getChunk(p.getX() >> 4, p.getZ() >> 4).setBlockState(p.getX(), p.getY(), p.getZ(), state);
        return true;
    }

    @Override public BlockEntity getBlockEntity(BlockPos p) {
        return getChunk(p.getX() >> 4, p.getZ() >> 4).getBlockEntity(p);
    }

    @Override public int getHeight(Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(type, x, z);
    }

    /** Where players start: the surface at x 0, z 0. */
    public BlockPos getSharedSpawnPos() {
        // Computed from terrain on each call, where the game's level returns the spawn stored in
        // its level data.
        return new BlockPos(0, getHeight(Heightmap.Types.WORLD_SURFACE, 0, 0), 0);
    }
}
