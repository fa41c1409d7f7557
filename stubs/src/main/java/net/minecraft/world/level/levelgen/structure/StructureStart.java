// Stand-in for the game's StructureStart: one generated structure's pieces, saved to and loaded
// from a tag the way a chunk keeps it on disk.
package net.minecraft.world.level.levelgen.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

public final class StructureStart {
    private final Holder<Structure> structure;
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces;

    public StructureStart(Holder<Structure> structure, ChunkPos chunkPos, List<StructurePiece> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = List.copyOf(pieces);
    }

    public Structure getStructure() { return structure.value(); }
    public ChunkPos getChunkPos() { return chunkPos; }
    public List<StructurePiece> getPieces() { return pieces; }

    /** The box around every piece. */
    public BoundingBox getBoundingBox() {
        int[] b = pieces.get(0).getBoundingBox().toArray();
        for (StructurePiece p : pieces) {
            int[] o = p.getBoundingBox().toArray();
            for (int i = 0; i < 3; i++) {
                b[i] = Math.min(b[i], o[i]);
                b[i + 3] = Math.max(b[i + 3], o[i + 3]);
            }
        }
        return BoundingBox.fromArray(b);
    }

    /**
     * Pieces go out as a Pieces count plus PieceN tags, with no references; the game's start
     * stores a Children list and a references count.
     */
    public CompoundTag createTag(StructurePieceSerializationContext context) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", structure.unwrapKey().orElseThrow().identifier().toString());
        tag.putInt("ChunkX", chunkPos.x);
        tag.putInt("ChunkZ", chunkPos.z);
        tag.putInt("Pieces", pieces.size());
        for (int i = 0; i < pieces.size(); i++) tag.put("Piece" + i, pieces.get(i).createTag(context));
        return tag;
    }

    /** Loads a saved start, each piece through the piece type registered under its id. */
    public static StructureStart load(StructurePieceSerializationContext context, CompoundTag tag) {
        var access = context.registryAccess();
        // An unknown or missing id throws here; the game's loader logs it and returns null.
        Holder<Structure> structure = access.lookupOrThrow(Registries.STRUCTURE)
                .get(Identifier.parse(tag.getStringOr("id", ""))).orElseThrow();
        List<StructurePiece> pieces = new ArrayList<>();
        for (int i = 0; i < tag.getIntOr("Pieces", 0); i++) {
            CompoundTag p = tag.getCompound("Piece" + i).orElseThrow();
            var type = access.lookupOrThrow(Registries.STRUCTURE_PIECE)
                    .get(Identifier.parse(p.getStringOr("id", ""))).orElseThrow().value();
            pieces.add(type.load(context, p));
        }
        return new StructureStart(structure, new ChunkPos(tag.getIntOr("ChunkX", 0), tag.getIntOr("ChunkZ", 0)), pieces);
    }
}
