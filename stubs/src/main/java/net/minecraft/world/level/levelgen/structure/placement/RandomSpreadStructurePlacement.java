// Stand-in for the game's RandomSpreadStructurePlacement: one candidate chunk in each square
// region of spacing x spacing chunks, kept separation chunks from the region's far edges.
package net.minecraft.world.level.levelgen.structure.placement;

import java.util.Random;

import net.minecraft.world.level.ChunkPos;

public record RandomSpreadStructurePlacement(int spacing, int separation, int salt) {
    public ChunkPos candidate(long seed, int regionX, int regionZ) {
        Random r = new Random(regionX * 341873128712L + regionZ * 132897987541L + seed + salt);
        int spread = spacing - separation;
        return new ChunkPos(regionX * spacing + r.nextInt(spread), regionZ * spacing + r.nextInt(spread));
    }

    public int region(int chunk) {
        return Math.floorDiv(chunk, spacing);
    }
}
