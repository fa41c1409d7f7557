/*
 * Holds one ruin's plan in a structure piece, saves that plan to NBT and reads it back, and places
 * the ruin one chunk at a time. The plan constructor is used when the ruin is first generated. The
 * tag constructor rebuilds the same plan from the keys that addAdditionalSaveData writes, so the
 * two must use the same key names. On each call, postProcess derives the blueprint from the plan
 * and has Placer place only the part that falls in the current chunk.
 */
package net.valreren.bettertrailruins.world;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.valreren.bettertrailruins.Compat;
import net.valreren.bettertrailruins.gen.Blueprint;
import net.valreren.bettertrailruins.gen.Layout;
import net.valreren.bettertrailruins.gen.Planner;
import net.valreren.bettertrailruins.gen.Style;
import net.valreren.bettertrailruins.gen.Terrain;

/**
 * One piece per ruin. Carries the {@link Planner.Plan} (stored in the structure
 * NBT) and, in {@code postProcess}, places the part of the ruin that lies in the
 * current chunk.
 */
public final class RuinsPiece extends StructurePiece {

    private final Planner.Plan plan;

    public RuinsPiece(final Planner.Plan plan, final BoundingBox box) {
        // The 0 is the generation depth that StructurePiece takes, and the box is the whole ruin's
        // bounds.
        super(ModStructures.RUINS_PIECE.get(), 0, box);
        this.plan = plan;
    }

    /** Rebuilds the piece from saved NBT. */
    public RuinsPiece(final CompoundTag tag) {
        super(ModStructures.RUINS_PIECE.get(), tag);
        final Layout layout = Layout.byId(Compat.getString(tag, "Layout"));
        final Style style = Style.byId(Compat.getString(tag, "Style"));
        final BlockPos origin = new BlockPos(Compat.getInt(tag, "OX"), Compat.getInt(tag, "OY"), Compat.getInt(tag, "OZ"));

        final int[] g = Compat.getIntArray(tag, "TG");
        final int[] s = Compat.getIntArray(tag, "TS");
        final Terrain terrain;
        // Saved terrain is used only when both arrays hold exactly 225 entries. Otherwise a flat
        // terrain at the origin's height stands in, so the ruin still loads in place.
        if (g.length == 225 && s.length == g.length) {
            terrain = new Terrain(Compat.getInt(tag, "TX"), Compat.getInt(tag, "TZ"), g, s);
        } else {
            // A broken save: keep the ruin where it stands, but on the flat.
            terrain = Terrain.synthetic(origin.getX(), origin.getZ(), (x, z) -> origin.getY());
        }

        // When byId gives null for a missing or unknown id, the layout falls back to HAMLET and
        // the style to TAIGA.
        this.plan = new Planner.Plan(
                Compat.getLong(tag, "Seed"),
                layout == null ? Layout.HAMLET : layout,
                style == null ? Style.TAIGA : style,
                origin, terrain,
                Compat.getDouble(tag, "Decay"),
                Compat.getDouble(tag, "Digs"),
                Compat.getDouble(tag, "Chests"),
                Compat.getDouble(tag, "Burial"));
    }

    public Planner.Plan plan() {
        return plan;
    }

    @Override
    protected void addAdditionalSaveData(final StructurePieceSerializationContext context, final CompoundTag tag) {
        // Each key here must match a key read by the tag constructor, or that value will not be
        // restored on load.
        tag.putLong("Seed", plan.seed());
        tag.putString("Layout", plan.layout().id());
        tag.putString("Style", plan.style().id());
        tag.putInt("OX", plan.origin().getX());
        tag.putInt("OY", plan.origin().getY());
        tag.putInt("OZ", plan.origin().getZ());
        tag.putInt("TX", plan.terrain().x0);
        tag.putInt("TZ", plan.terrain().z0);
        // The sampled ground and surface heights are saved so that a reloaded piece places on the
        // same terrain it was planned on.
        tag.putIntArray("TG", plan.terrain().groundArray());
        tag.putIntArray("TS", plan.terrain().surfaceArray());
        tag.putDouble("Decay", plan.decay());
        tag.putDouble("Digs", plan.digs());
        tag.putDouble("Chests", plan.chests());
        tag.putDouble("Burial", plan.burial());
    }

    /** Places the part of the ruin inside the given chunk. */
    @Override
    public void postProcess(final WorldGenLevel level, final StructureManager structureManager,
                            final ChunkGenerator generator, final RandomSource random, final BoundingBox chunkBox,
                            final ChunkPos chunkPos, final BlockPos pivot) {
        // The blueprint is not stored. It is rebuilt from the plan on each call, so every chunk of
        // the ruin works from that one plan.
        final Blueprint bp = Planner.get(plan);
        Placer.placeChunk(level, bp, plan, chunkPos, chunkBox, random, true);
    }
}
