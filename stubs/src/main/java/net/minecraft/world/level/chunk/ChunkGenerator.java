// Stand-in for the game's chunk generator: plain value-noise terrain (stone, dirt, grass, sand,
// water up to sea level 63, heights -64 to 319) and biomes by region, computed from the seed.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Concrete with its own hashed terrain, unlike the game's abstract ChunkGenerator, so heights and
 * biomes for a seed don't match real worlds.
 */
public class ChunkGenerator {
    public static final int MIN_Y = -64, MAX_Y = 319, SEA_LEVEL = 63;
    /** Biome regions are squares of this many blocks. */
    private static final int REGION = 320;
    private static final Identifier TRAIL_RUINS_TAG = Identifier.withDefaultNamespace("has_structure/trail_ruins");
    private static final String[] LAND = {"plains", "taiga", "snowy_taiga", "old_growth_birch_forest", "jungle"};
    private static final Map<String, Holder<Biome>> BIOMES = new java.util.HashMap<>();

    static {
        var registry = BuiltInRegistries.ACCESS.lookupOrThrow(Registries.BIOME);
        for (String b : new String[] {"ocean", "plains", "taiga", "snowy_taiga", "old_growth_birch_forest", "jungle"}) {
            boolean ruins = !b.equals("ocean") && !b.equals("plains");
            BIOMES.put(b, registry.register(Identifier.withDefaultNamespace(b), new Biome(),
                    ruins ? Set.of(TRAIL_RUINS_TAG) : Set.of()));
        }
    }

    private final long seed;
    private final BlockState stone = Blocks.STONE.defaultBlockState(), dirt = Blocks.DIRT.defaultBlockState(),
            grass = Blocks.GRASS_BLOCK.defaultBlockState(), sand = Blocks.SAND.defaultBlockState(),
            water = Blocks.WATER.defaultBlockState(), bedrock = Blocks.BEDROCK.defaultBlockState(),
            air = Blocks.AIR.defaultBlockState();

    public ChunkGenerator(long seed) {
        this.seed = seed;
    }

    public int getSeaLevel() {
        return SEA_LEVEL;
    }

    /** The y of the top solid block of the bare terrain. */
    public int terrainHeight(int x, int z) {
        double h = 68 + (noise(1, x / 384.0, z / 384.0) - 0.5) * 40 + (noise(2, x / 64.0, z / 64.0) - 0.5) * 14
                + (noise(3, x / 16.0, z / 16.0) - 0.5) * 4;
        return (int) Math.floor(h);
    }

    public Holder<Biome> biome(int x, int z) {
        if (terrainHeight(x, z) < SEA_LEVEL - 1) return BIOMES.get("ocean");
        int i = (int) Math.floorMod(hash(4, Math.floorDiv(x, REGION), Math.floorDiv(z, REGION)), (long) LAND.length);
        return BIOMES.get(LAND[i]);
    }

    /** The bare terrain block at a position. */
    public BlockState bareBlock(int x, int y, int z, int height) {
        if (y <= MIN_Y) return bedrock;
        if (y <= height - 4) return stone;
        boolean beach = height <= SEA_LEVEL;
        if (y < height) return beach ? sand : dirt;
        if (y == height) return beach ? sand : grass;
        return y < SEA_LEVEL ? water : air;
    }

    /**
     * The random state is ignored; the column depends only on this generator's seed.
     */
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heights, RandomState random) {
        int h = terrainHeight(x, z);
        BlockState[] col = new BlockState[heights.getMaxY() - heights.getMinY() + 1];
        for (int i = 0; i < col.length; i++) col[i] = bareBlock(x, heights.getMinY() + i, z, h);
        return new NoiseColumn(heights.getMinY(), col);
    }

    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heights, RandomState random) {
        int h = terrainHeight(x, z);
        for (int y = Math.max(h, SEA_LEVEL - 1); y > heights.getMinY(); y--) {
            if (type.counts(bareBlock(x, y, z, h))) return y + 1;
        }
        return heights.getMinY();
    }

    /** Fills a new chunk with the bare terrain. */
    public void fill(LevelChunk chunk) {
        int x0 = chunk.getPos().getMinBlockX(), z0 = chunk.getPos().getMinBlockZ();
        for (int x = x0; x < x0 + 16; x++) {
            for (int z = z0; z < z0 + 16; z++) {
                int h = terrainHeight(x, z);
                for (int y = MIN_Y; y <= Math.max(h, SEA_LEVEL - 1); y++) chunk.setBlockState(x, y, z, bareBlock(x, y, z, h));
            }
        }
    }

    /**
     * skipKnown is ignored and the structure manager does the search; the game's generator walks
     * structure placements itself.
     */
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures,
                                                                     BlockPos pos, int radius, boolean skipKnown) {
        return level.structureManager().findNearest(structures, pos, radius);
    }

    // ---- value noise ----

    private long hash(int salt, long x, long z) {
        long h = seed ^ salt * 0x9E3779B97F4A7C15L ^ x * 0xC2B2AE3D27D4EB4FL ^ z * 0x165667B19E3779F9L;
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        return h ^ (h >>> 31);
    }

    private double lattice(int salt, long x, long z) {
        return (hash(salt, x, z) >>> 11) * 0x1.0p-53;
    }

    private double noise(int salt, double x, double z) {
        long ix = (long) Math.floor(x), iz = (long) Math.floor(z);
        double tx = x - ix, tz = z - iz;
        tx = tx * tx * (3 - 2 * tx);
        tz = tz * tz * (3 - 2 * tz);
        double a = lattice(salt, ix, iz), b = lattice(salt, ix + 1, iz);
        double c = lattice(salt, ix, iz + 1), d = lattice(salt, ix + 1, iz + 1);
        return (a * (1 - tx) + b * tx) * (1 - tz) + (c * (1 - tx) + d * tx) * tz;
    }
}
