// Stand-in for the game's StructureManager and its structure placement: candidate chunks from each
// structure set's random spread, starts run from the structure's generation stub and kept saved
// as a chunk keeps them, references from every chunk a start's box covers, and locating.
package net.minecraft.world.level;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.QuartPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

public class StructureManager {
    /** How far (in chunks) a start's box may reach from its own chunk. */
    private static final int REACH = 8;

    private record StructureSet(Holder<Structure> structure, RandomSpreadStructurePlacement placement) {}

    private final ServerLevel level;
    private final List<StructureSet> sets = new ArrayList<>();
    /** The saved starts by chunk and structure, as chunks on disk hold them. */
    private final Map<String, Optional<CompoundTag>> saved = new HashMap<>();
    private final Map<String, StructureStart> loaded = new HashMap<>();

    public StructureManager(ServerLevel level) {
        this.level = level;
    }

    public synchronized void addStructureSet(Holder<Structure> structure, RandomSpreadStructurePlacement placement) {
        sets.add(new StructureSet(structure, placement));
    }

    /** The starts whose boxes cover chunk (x, z), of the structures the filter accepts. */
    public List<StructureStart> startsForStructure(int chunkX, int chunkZ, Predicate<Structure> filter) {
        List<StructureStart> out = new ArrayList<>();
        for (StructureStart s : references(chunkX, chunkZ)) if (filter.test(s.getStructure())) out.add(s);
        return out;
    }

    /** Every start whose box covers chunk (x, z). */
    public synchronized List<StructureStart> references(int chunkX, int chunkZ) {
        List<StructureStart> out = new ArrayList<>();
        int minX = chunkX << 4, minZ = chunkZ << 4;
        for (StructureSet set : sets) {
            RandomSpreadStructurePlacement p = set.placement();
            for (int rx = p.region(chunkX - REACH); rx <= p.region(chunkX + REACH); rx++) {
                for (int rz = p.region(chunkZ - REACH); rz <= p.region(chunkZ + REACH); rz++) {
                    StructureStart s = startAt(set, p.candidate(level.getSeed(), rx, rz));
                    if (s != null && s.getBoundingBox().intersects(minX, minZ, minX + 15, minZ + 15)) out.add(s);
                }
            }
        }
        return out;
    }

    /** The start of a set at its candidate chunk: run once, saved to a tag and loaded back from it. */
    private StructureStart startAt(StructureSet set, ChunkPos chunk) {
        String key = chunk.x + "," + chunk.z + "," + set.structure().unwrapKey().orElseThrow().identifier();
        var context = new StructurePieceSerializationContext(level.registryAccess());
        Optional<CompoundTag> tag = saved.computeIfAbsent(key, k -> generate(set.structure(), chunk)
                .map(start -> start.createTag(context)));
        return tag.map(t -> loaded.computeIfAbsent(key, k -> StructureStart.load(context, t))).orElse(null);
    }

    private Optional<StructureStart> generate(Holder<Structure> holder, ChunkPos chunk) {
        Structure structure = holder.value();
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        var ctx = new Structure.GenerationContext(level.registryAccess(), gen,
                (qx, qy, qz) -> gen.biome(QuartPos.toBlock(qx), QuartPos.toBlock(qz)),
                new RandomState(level.getSeed()), level.getSeed(), chunk, level, structure.biomes()::contains);
        return structure.findGenerationPoint(ctx).flatMap(stub -> {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            stub.generator().accept(builder);
            var pieces = builder.build();
            return pieces.isEmpty() ? Optional.empty() : Optional.of(new StructureStart(holder, chunk, pieces));
        });
    }

    /** The nearest generating start of the given structures, ring by ring of placement regions. */
    public synchronized Pair<BlockPos, Holder<Structure>> findNearest(HolderSet<Structure> structures, BlockPos pos,
                                                                      int radius) {
        Pair<BlockPos, Holder<Structure>> best = null;
        double bestDist = Double.MAX_VALUE;
        for (StructureSet set : sets) {
            if (!structures.contains(set.structure())) continue;
            RandomSpreadStructurePlacement p = set.placement();
            int cx = p.region(pos.getX() >> 4), cz = p.region(pos.getZ() >> 4);
            for (int ring = 0; ring <= radius && best == null; ring++) {
                for (int rx = cx - ring; rx <= cx + ring; rx++) {
                    for (int rz = cz - ring; rz <= cz + ring; rz++) {
                        if (Math.max(Math.abs(rx - cx), Math.abs(rz - cz)) != ring) continue;
                        ChunkPos c = p.candidate(level.getSeed(), rx, rz);
                        if (startAt(set, c) == null) continue;
                        BlockPos at = new BlockPos(c.getMinBlockX(), 0, c.getMinBlockZ());
                        double d = Math.pow(at.getX() - pos.getX(), 2) + Math.pow(at.getZ() - pos.getZ(), 2);
                        if (d < bestDist) {
                            bestDist = d;
                            best = Pair.of(at, set.structure());
                        }
                    }
                }
            }
        }
        return best;
    }
}
