/*
 * Checks the rules Placer.placeChunk keeps when writing a blueprint into one live chunk: openings
 * hollow what is there but leave bedrock, piers fill down to the ground and stop, and loose
 * dressing seats on natural ground without paving built blocks. Each test first finds an untouched
 * land chunk, then places a hand-built blueprint under a hamlet plan whose synthetic terrain is
 * flat at that chunk's ground height, clipped to a box covering the whole chunk column.
 */
package net.valreren.bettertrailruins.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.valreren.bettertrailruins.Compat;
import net.valreren.bettertrailruins.TestServer;
import net.valreren.bettertrailruins.gen.B;
import net.valreren.bettertrailruins.gen.Blueprint;
import net.valreren.bettertrailruins.gen.Layout;
import net.valreren.bettertrailruins.gen.Planner;
import net.valreren.bettertrailruins.gen.Style;
import net.valreren.bettertrailruins.gen.Terrain;

import org.junit.jupiter.api.Test;

/** The rules Placer keeps when it writes a blueprint into the world, on a chunk of bare terrain. */
class PlacerTest {
    /**
     * Static and advanced past each chunk tried, so each test in the JVM gets a chunk no earlier
     * test has written to.
     */
    private static int chunkX = 400;

    private static ServerLevel level;
    /** A fresh land chunk with no ruin in it, and its ground height at its middle (x0, z0). */
    private ChunkPos cp;
    private int x0, z0, ground;

    /**
     * Walks east along chunk row z 400 until the middle column's ground is above 64, the block
     * over it is air, and no structure starts in the chunk.
     */
    private void freshChunk() throws Exception {
        level = TestServer.get().overworld();
        do {
            cp = new ChunkPos(chunkX++, 400);
            x0 = cp.getMinBlockX() + 8;
            z0 = cp.getMinBlockZ() + 8;
            // OCEAN_FLOOR gives the y just above the highest solid block, so minus one is the
            // ground block itself.
            ground = level.getHeight(Heightmap.Types.OCEAN_FLOOR, x0, z0) - 1;
        } while (ground <= 64 || !level.getBlockState(new BlockPos(x0, ground + 1, z0)).isAir()
                || !level.structureManager().startsForStructure(cp.x, cp.z, s -> true).isEmpty());
    }

    private void place(Blueprint bp) {
        Planner.Plan plan = new Planner.Plan(7L, Layout.HAMLET, Style.TAIGA, new BlockPos(x0, ground, z0),
                Terrain.synthetic(x0, z0, (x, z) -> ground), 0.4, 1, 1, 1);
        BoundingBox box = new BoundingBox(cp.getMinBlockX(), level.getMinY(), cp.getMinBlockZ(),
                cp.getMaxBlockX(), level.getMaxY(), cp.getMaxBlockZ());
        Placer.placeChunk(level, bp, plan, cp, box, level.getRandom(), true);
    }

    private BlockState at(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z));
    }

    @Test
    void openingsHollowOnlyWhatIsThereAndBedrockStays() throws Exception {
        freshChunk();
        // Bedrock goes where the blueprint asks for stone bricks, to show placement leaves it as
        // it is.
        level.setBlock(new BlockPos(x0 + 1, ground - 2, z0), Blocks.BEDROCK.defaultBlockState(), 2);
        Blueprint bp = new Blueprint();
        // Openings at ground level and three above it; the dirt under the lower one is not in the
        // blueprint and must stay.
        bp.put(x0, ground, z0, B.AIR, Blueprint.OPEN);
        bp.put(x0, ground + 3, z0, B.AIR, Blueprint.OPEN);
        bp.put(x0 + 1, ground - 2, z0, B.STONE_BRICKS, Blueprint.SOLID);
        place(bp);
        assertTrue(at(x0, ground, z0).isAir(), "the ground under an opening is hollowed");
        assertTrue(at(x0, ground + 3, z0).isAir());
        assertTrue(at(x0, ground - 1, z0).is(Blocks.DIRT), "nothing below the opening changes");
        assertTrue(at(x0 + 1, ground - 2, z0).is(Blocks.BEDROCK));
    }

    @Test
    void piersFillDownToSolidGroundOnly() throws Exception {
        freshChunk();
        Blueprint bp = new Blueprint();
        // A block five above ground with a cobble column from the same cell; the pier must fill
        // ground+1 to ground+4 and leave the grass below.
        bp.put(x0, ground + 5, z0, B.STONE_BRICKS, Blueprint.SOLID);
        bp.column(x0, ground + 5, z0, B.COBBLE);
        place(bp);
        for (int y = ground + 1; y < ground + 5; y++) assertTrue(at(x0, y, z0).is(Blocks.COBBLESTONE), "pier at " + y);
        assertTrue(at(x0, ground, z0).is(Blocks.GRASS_BLOCK), "the pier stops on the ground");
    }

    @Test
    void looseDressingSeatsOnNaturalGround() throws Exception {
        freshChunk();
        Blueprint bp = new Blueprint();
        // A ground block dropped from above lands on the first solid block.
        bp.loose(x0, ground + 6, z0, B.MOSSY_COBBLE, Blueprint.GROUND);
        // Surface paving replaces natural ground, but not a built block.
        int g2 = level.getHeight(Heightmap.Types.OCEAN_FLOOR, x0 + 2, z0) - 1;
        // g2 and g6 are read from their own columns because the real terrain need not match the
        // flat synthetic ground there.
        int g6 = level.getHeight(Heightmap.Types.OCEAN_FLOOR, x0 + 6, z0) - 1;
        bp.loose(x0 + 2, g2, z0, B.DIRT_PATH, Blueprint.SURFACE);
        bp.loose(x0 + 4, ground + 1, z0 + 2, B.DIRT_PATH, Blueprint.SURFACE);
        // This world block is set before placing, where a SURFACE record points, so placement
        // finds a built block there and must leave it.
        level.setBlock(new BlockPos(x0 + 4, ground + 1, z0 + 2), Blocks.BRICKS.defaultBlockState(), 2);
        // A midden's gravel becomes a common dig spot on solid ground.
        bp.loose(x0 + 6, g6, z0, B.SUSPICIOUS_GRAVEL, Blueprint.MIDDEN);
        place(bp);
        // The GROUND record dropped from ground+6 comes to rest on the first cell above the ground
        // block.
        assertTrue(at(x0, ground + 1, z0).is(Blocks.MOSSY_COBBLESTONE));
        assertTrue(at(x0 + 2, g2, z0).is(Blocks.DIRT_PATH));
        assertTrue(at(x0 + 4, ground + 1, z0 + 2).is(Blocks.BRICKS), "built blocks are not paved over");
        assertTrue(at(x0 + 6, g6, z0).is(Blocks.SUSPICIOUS_GRAVEL));
        // The midden's gravel gets the common archaeology table, making it a dig spot.
        assertEquals("minecraft:archaeology/trail_ruins_common",
                Compat.brushLoot(level.getBlockEntity(new BlockPos(x0 + 6, g6, z0)), level));
    }
}
