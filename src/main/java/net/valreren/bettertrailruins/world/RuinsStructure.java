package net.valreren.bettertrailruins.world;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.valreren.bettertrailruins.Compat;
import net.valreren.bettertrailruins.Config;
import net.valreren.bettertrailruins.gen.Blueprint;
import net.valreren.bettertrailruins.gen.Layout;
import net.valreren.bettertrailruins.gen.Noise;
import net.valreren.bettertrailruins.gen.Planner;
import net.valreren.bettertrailruins.gen.Style;
import net.valreren.bettertrailruins.gen.Terrain;

/**
 * Places a ruined settlement. Each generation point gets a single piece whose
 * box spans the whole ruin; every chunk that intersects it places its own slice
 * from the one plan stored in the piece's NBT.
 */
public final class RuinsStructure extends Structure {

    public static final MapCodec<RuinsStructure> CODEC = RecordCodecBuilder.mapCodec(i -> i
            .group(settingsCodec(i))
            .apply(i, RuinsStructure::new));

    public RuinsStructure(final StructureSettings settings) {
        super(settings);
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.RUINS.get();
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(final GenerationContext ctx) {
        // The candidate point is the centre of the chunk.
        final ChunkPos cp = ctx.chunkPos();
        final int x = cp.getMiddleBlockX();
        final int z = cp.getMiddleBlockZ();

        // The biome is checked at the floor height.
        final int y0 = Compat.baseHeight(ctx, x, z, Heightmap.Types.OCEAN_FLOOR_WG);
        final Holder<Biome> biome = Compat.biomeAt(ctx, x, y0, z);
        if (!ctx.validBiome().test(biome)) {
            return Optional.empty();
        }

        // Skip spots where something stands more than a block above the floor.
        if (Compat.baseHeight(ctx, x, z, Heightmap.Types.WORLD_SURFACE_WG) > y0 + 1) {
            return Optional.empty();
        }

        // Terrain is sampled once here and carried into the plan, so every chunk later places
        // against the same heights.
        final Terrain terrain = Terrain.sample(x, z, (sx, sz) -> Compat.heights(ctx, sx, sz));

        final BlockPos origin = new BlockPos(x, terrain.ground(x, z), z);
        // Ask the holder, not the biome: the Biome value has no key.
        final Style style = Style.fromBiomePath(Compat.path(biome));

        return Optional.of(new GenerationStub(origin, builder -> addPieces(builder, ctx, origin, style, terrain)));
    }

    /**
     * Builds the ruin's plan: which layout, and how damaged, and adds the one
     * piece covering its bounds.
     */
    private void addPieces(final StructurePiecesBuilder builder, final GenerationContext ctx, final BlockPos origin,
                           final Style style, final Terrain terrain) {
        // Mixing the world seed with the chunk key gives each chunk its own repeatable seed; the
        // same world and chunk always yield the same ruin.
        final long seed = Noise.mix(ctx.seed()
                ^ Compat.chunkKey(ctx.chunkPos()) * -7046029254386353131L ^ 0x7a11L);

        final Planner.Plan plan = plan(seed, pickLayout(seed), style, origin, terrain);
        final Blueprint bp = Planner.get(plan);
        builder.addPiece(new RuinsPiece(plan, bp.bounds()));
    }

    /** Builds a plan with the damage and loot settings from the config. */
    public static Planner.Plan plan(final long seed, final Layout layout, final Style style,
                                    final BlockPos origin, final Terrain terrain) {
        return new Planner.Plan(seed, layout, style, origin, terrain,
                Config.DECAY.get(), Config.ARCHAEOLOGY.get(),
                Config.CHESTS.get(), Config.BURIAL.get());
    }

    /** Weighted pick of a layout; the weights follow the order of {@link Layout#values()}. */
    public static Layout pickLayout(final long seed) {
        // The weights must stay in the same order as the layout constants, since the index of the
        // winning weight selects the layout.
        final int[] w = {
                Config.WEIGHT_HAMLET.get(),
                Config.WEIGHT_WATCHTOWER.get(),
                Config.WEIGHT_TEMPLE.get(),
                Config.WEIGHT_DIG_SITE.get()
        };
        int total = 0;
        for (final int v : w) {
            total += v;
        }
        // With all weights zero or a negative sum there is nothing to roll against, so the hamlet
        // layout is returned.
        if (total <= 0) {
            return Layout.HAMLET;
        }
        // The floor modulus keeps the roll in the range 0 to total minus 1 even when the mixed
        // value is negative. With weights 3, 1, 0, 2 and a roll of 3, subtracting 3 leaves 0,
        // subtracting 1 leaves -1, so the second layout is chosen.
        long roll = Math.floorMod(Noise.mix(seed + 11L), total);
        for (int i = 0; i < w.length; i++) {
            roll -= w[i];
            if (roll < 0) {
                return Layout.values()[i];
            }
        }
        // Reached only if the loop ends without the roll going below zero, which a roll below the
        // total and non-negative weights never allows.
        return Layout.HAMLET;
    }
}
