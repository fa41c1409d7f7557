// Stand-in for the game's Structure: settings from the data file, and the generation point and
// stub that the host runs for each candidate chunk.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    private final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    public HolderSet<Biome> biomes() {
        return settings.biomes();
    }

    public abstract StructureType<?> type();

    public abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    protected static <S extends Structure> RecordCodecBuilder<S, StructureSettings> settingsCodec(
            RecordCodecBuilder.Instance<S> instance) {
        return RecordCodecBuilder.of(StructureSettings::decode);
    }

    /** What every structure file carries besides its type. */
    public record StructureSettings(HolderSet<Biome> biomes, String step, String terrainAdaptation) {
        static StructureSettings decode(JsonObject json) {
            // Reads biomes only as one id or #tag string; the game's codec also accepts a list of
            // ids.
            String biomes = json.get("biomes").getAsString();
            var registry = BuiltInRegistries.ACCESS.lookupOrThrow(Registries.BIOME);
            HolderSet<Biome> set = biomes.startsWith("#")
                    ? HolderSet.tag(registry, Identifier.parse(biomes.substring(1)))
                    : HolderSet.direct(registry.get(Identifier.parse(biomes)).orElseThrow());
            String adaptation = json.has("terrain_adaptation") ? json.get("terrain_adaptation").getAsString() : "none";
            // Step and adaptation stay raw strings, unchecked, where the game decodes them into
            // enums.
            return new StructureSettings(set, json.get("step").getAsString(), adaptation);
        }
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {}

    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator,
                                    BiomeResolver biomeResolver, RandomState randomState, long seed,
                                    ChunkPos chunkPos, LevelHeightAccessor heightAccessor,
                                    Predicate<Holder<Biome>> validBiome) {}
}
