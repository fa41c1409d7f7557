/*
 * Checks the trail ruins structure in the live world and in isolation: generated chunks hold
 * masonry and tagged dig spots, a candidate chunk whose middle biome lacks the tag starts no ruin,
 * a saved piece loads back with the same plan and box, and damaged save data takes the fallbacks.
 * It also checks that info answers only inside a ruin's box, runs findGenerationPoint over
 * synthetic flat terrain, and calls pickLayout under rewritten config weights. Ruins are found
 * with the generator's nearest-structure search from a given point, taking the first RuinsPiece at
 * the position it returns.
 */
package net.valreren.bettertrailruins.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.phys.Vec3;
import net.valreren.bettertrailruins.Compat;
import net.valreren.bettertrailruins.Config;
import net.valreren.bettertrailruins.TestServer;
import net.valreren.bettertrailruins.gen.Layout;
import net.valreren.bettertrailruins.gen.Style;

import org.junit.jupiter.api.Test;

/** World generation, saved ruins and info, and the rules the generation point and layout pick follow. */
class RuinsStructureTest {
    /**
     * Biome tag a candidate chunk's middle must carry for a ruin; used to pick chunks where none
     * may start.
     */
    private static final Identifier RUINS_BIOMES = Identifier.parse("minecraft:has_structure/trail_ruins");

    /** The ruin piece of the trail ruins nearest to a point. */
    private static RuinsPiece nearestRuin(int x, int z) throws Exception {
        var server = TestServer.get();
        ServerLevel level = server.overworld();
        var hit = level.getChunkSource().getGenerator().findNearestMapStructure(level,
                HolderSet.direct(Compat.trailRuinsHolder(server)), new BlockPos(x, 64, z), 40, false);
        // The search returns a pair whose first element is the position found; the starts there
        // are searched for the first RuinsPiece.
        for (StructureStart s : Compat.startsAt(level, hit.getFirst())) {
            for (StructurePiece p : s.getPieces()) if (p instanceof RuinsPiece rp) return rp;
        }
        throw new AssertionError("no ruin piece at " + hit.getFirst());
    }

    @Test
    void generatedChunksHoldTheRuinWithTaggedDigSpots() throws Exception {
        ServerLevel level = TestServer.get().overworld();
        // Scanning only the piece's box keeps the counts to this one ruin.
        BoundingBox bb = nearestRuin(0, 0).getBoundingBox();
        int masonry = 0, common = 0, rare = 0;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = bb.minX(); x <= bb.maxX(); x++) {
            for (int z = bb.minZ(); z <= bb.maxZ(); z++) {
                for (int y = bb.minY(); y <= bb.maxY(); y++) {
                    BlockState s = level.getBlockState(p.set(x, y, z));
                    if (s.is(BlockTags.TERRACOTTA) || s.is(Blocks.MUD_BRICKS) || s.is(Blocks.STONE_BRICKS)) masonry++;
                    if (!s.is(Blocks.SUSPICIOUS_GRAVEL)) continue;
                    String table = Compat.brushLoot(level.getBlockEntity(p), level);
                    if (table.equals("minecraft:archaeology/trail_ruins_common")) common++;
                    if (table.equals("minecraft:archaeology/trail_ruins_rare")) rare++;
                }
            }
        }
        // A ruin must hold over 150 masonry blocks, at least five common dig spots and at least
        // one rare one.
        assertTrue(masonry > 150 && common >= 5 && rare >= 1, masonry + " masonry, " + common + " + " + rare + " digs");
    }

    @Test
    void noRuinWhereTheBiomeIsNotInTheTag() throws Exception {
        ServerLevel level = TestServer.get().overworld();
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        // Candidate chunks come from a random-spread placement built with these values and the
        // world seed.
        RandomSpreadStructurePlacement placement = new RandomSpreadStructurePlacement(34, 8, 83469867);
        int checked = 0;
        // Walks the regions r, -r for up to 30 steps and stops after two chunks outside the tag;
        // finding fewer than two fails below.
        for (int r = 0; r < 30 && checked < 2; r++) {
            ChunkPos c = placement.candidate(level.getSeed(), r, -r);
            if (gen.biome(c.getMiddleBlockX(), c.getMiddleBlockZ()).hasTag(RUINS_BIOMES)) continue;
            checked++;
            for (StructureStart s : level.structureManager().startsForStructure(c.x, c.z, st -> true)) {
                // A start reaching into the chunk is allowed only if it began in another chunk.
                assertTrue(!s.getChunkPos().equals(c), "a ruin started in " + c);
            }
        }
        assertEquals(2, checked);
    }

    @Test
    void savedPieceLoadsBackToTheSamePlan() throws Exception {
        RuinsPiece piece = nearestRuin(3000, 0);
        var context = new StructurePieceSerializationContext(TestServer.get().registryAccess());
        CompoundTag tag = piece.createTag(context);
        RuinsPiece back = (RuinsPiece) ModStructures.RUINS_PIECE.get().load(context, tag);
        // The plan and box must survive a createTag and load round trip unchanged.
        assertEquals(piece.plan(), back.plan());
        assertEquals(piece.getBoundingBox(), back.getBoundingBox());
    }

    @Test
    void damagedSaveTakesTheFallbacks() throws Exception {
        RuinsPiece piece = nearestRuin(3000, 0);
        CompoundTag tag = piece.createTag(new StructurePieceSerializationContext(TestServer.get().registryAccess()));
        // Unknown layout and style names and a ten-entry TG array replace the saved values before
        // loading.
        tag.putString("Layout", "castle");
        tag.putString("Style", "desert");
        tag.putIntArray("TG", new int[10]);
        RuinsPiece back = new RuinsPiece(tag);
        BlockPos o = piece.plan().origin();
        // The unknown layout and style fall back to hamlet and taiga, the origin is kept, and the
        // replaced terrain reads as flat at the origin's height 40 east and 30 north of it.
        assertEquals(Layout.HAMLET, back.plan().layout());
        assertEquals(Style.TAIGA, back.plan().style());
        assertEquals(o, back.plan().origin());
        assertEquals(o.getY(), back.plan().terrain().ground(o.getX() + 40, o.getZ() - 30), "flat at the origin");
    }

    @Test
    void infoNamesTheRuinOnlyInsideIt() throws Exception {
        RuinsPiece piece = nearestRuin(0, 0);
        BlockPos o = piece.plan().origin();
        // At the origin, info names the ruin by style, layout and origin short string.
        List<String> on = TestServer.run("bettertrailruins info", new Vec3(o.getX(), o.getY(), o.getZ()), 4);
        assertEquals(List.of("You are at a " + piece.plan().style().id() + " " + piece.plan().layout().id()
                + " centred at " + o.toShortString()), on);
        BoundingBox bb = piece.getBoundingBox();
        // One block east of the box's maximum x already counts as outside the ruin.
        List<String> off = TestServer.run("bettertrailruins info", new Vec3(bb.maxX() + 1, o.getY(), o.getZ()), 4);
        assertEquals(List.of("FAIL You are not at a Better Trail Ruins ruin."), off);
    }

    /** A generation context over terrain of one height everywhere, in a biome the structure accepts. */
    private static Structure.GenerationContext flatContext(int height) throws Exception {
        ServerLevel level = TestServer.get().overworld();
        ChunkGenerator gen = new ChunkGenerator(1L) {
            // Only terrainHeight is overridden, so every column reports the same height.
            @Override public int terrainHeight(int x, int z) { return height; }
        };
        Holder<Biome> taiga = gen.biome(0, 0);
        // Every biome query returns the biome at 0,0, the context chunk is 5,5, and the last
        // argument accepts every biome.
        return new Structure.GenerationContext(level.registryAccess(), gen, (qx, qy, qz) -> taiga,
                new RandomState(1L), 1L, new ChunkPos(5, 5), level, b -> true);
    }

    @Test
    void generationPointNeedsDryGround() throws Exception {
        Structure ruins = Compat.trailRuinsHolder(TestServer.get()).value();
        Optional<Structure.GenerationStub> dry = ruins.findGenerationPoint(flatContext(70));
        // Chunk 5,5 has its middle at 88, 88 (5 * 16 + 8), and the point sits one above ground 70;
        // at height 55 no point is found, the message naming water.
        assertEquals(new BlockPos(88, 71, 88), dry.orElseThrow().position());
        assertTrue(ruins.findGenerationPoint(flatContext(55)).isEmpty(), "under water");
    }

    @Test
    void layoutWeightsComeFromTheConfig() throws Exception {
        // Each step writes a weights file and loads it into the shared spec, so pickLayout reads
        // the new weights at once.
        Path file = Files.createTempDirectory("btr-weights").resolve("weights.toml");
        try {
            Files.writeString(file, "[layouts]\nhamlet = 0\nwatchtower = 0\ntemple = 5\ndigSite = 0\n");
            Config.SPEC.load(file);
            // With only temple weighted, each of the 50 seeds picks temple.
            for (long s = 0; s < 50; s++) assertEquals(Layout.TEMPLE, RuinsStructure.pickLayout(s));
            Files.writeString(file, "[layouts]\nhamlet = 0\nwatchtower = 1\ntemple = 0\ndigSite = 1\n");
            Config.SPEC.load(file);
            boolean[] seen = new boolean[4];
            for (long s = 0; s < 50; s++) seen[RuinsStructure.pickLayout(s).ordinal()] = true;
            // seen is indexed by ordinal, which follows Layout's declaration order, so equal
            // weights on watchtower and dig site give both and nothing else over 50 seeds.
            assertEquals("[false, true, false, true]", java.util.Arrays.toString(seen));
            Files.writeString(file, "[layouts]\nhamlet = 0\nwatchtower = 0\ntemple = 0\ndigSite = 0\n");
            Config.SPEC.load(file);
            // With every weight at zero the pick falls back to hamlet.
            assertEquals(Layout.HAMLET, RuinsStructure.pickLayout(3));
        } finally {
            // Reloading the server's own config file restores its weights for later tests even
            // when an assertion failed.
            Config.SPEC.load(TestServer.configDir().resolve("bettertrailruins-common.toml"));
        }
    }
}
