// Stand-in for the game's StructurePiece: a box of a structure that places itself chunk by chunk
// and saves itself to a tag with its type id.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
    private final StructurePieceType type;
    protected int genDepth;
    protected BoundingBox boundingBox;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox box) {
        this.type = type;
        this.genDepth = genDepth;
        this.boundingBox = box;
    }

    protected StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.getIntOr("GD", 0), BoundingBox.fromArray(tag.getIntArray("BB").orElseThrow()));
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public StructurePieceType getType() {
        return type;
    }

    /** The saved form: the registered type id, the box and the piece's own data. */
    public final CompoundTag createTag(StructurePieceSerializationContext context) {
        // Writes no orientation; the game's pieces also save their facing under O.
        CompoundTag tag = new CompoundTag();
        String id = context.registryAccess().lookupOrThrow(Registries.STRUCTURE_PIECE).holders()
                .filter(h -> h.value() == type).findFirst().orElseThrow(
                        () -> new IllegalStateException("Unregistered structure piece type " + type))
                .key().identifier().toString();
        tag.putString("id", id);
        tag.putIntArray("BB", boundingBox.toArray());
        tag.putInt("GD", genDepth);
        addAdditionalSaveData(context, tag);
        return tag;
    }

    protected abstract void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag);

    public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                     RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot);
}
