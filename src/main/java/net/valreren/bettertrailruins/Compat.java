package net.valreren.bettertrailruins;

import com.mojang.brigadier.CommandDispatcher;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.valreren.bettertrailruins.gen.B;
import net.valreren.bettertrailruins.gen.Loot;

/**
 * Thin wrappers around the game and loader calls the rest of the mod uses.
 */
public final class Compat {
    private Compat() {}

    // ---- chunk coordinates ----

    /** Packs a chunk x/z pair into a single map key. */
    public static long chunkKey(int x, int z) {
        return ChunkPos.pack(x, z);
    }

    public static long chunkKey(ChunkPos pos) {
        // Arithmetic shift floors negative coordinates, so min block -16 gives chunk -1, not 0.
        return chunkKey(pos.getMinBlockX() >> 4, pos.getMinBlockZ() >> 4);
    }

    public static ChunkPos chunkPos(long key) {
        return ChunkPos.unpack(key);
    }

    public static ChunkPos chunkPos(BlockPos pos) {
        return ChunkPos.containing(pos);
    }

    public static int chunkX(ChunkPos pos) {
        return pos.getMinBlockX() >> 4;
    }

    public static int chunkZ(ChunkPos pos) {
        return pos.getMinBlockZ() >> 4;
    }

    // ---- world height ----

    /** Lowest block a generated piece may occupy (< {@link #maxY}). */
    public static int minY(LevelHeightAccessor level) {
        return level.getMinY();
    }

    /** One past the highest block a generated piece may occupy. */
    public static int maxY(LevelHeightAccessor level) {
        // getMaxY is the highest buildable block, so +1 makes this an exclusive bound for loops
        // like "y < maxY".
        return level.getMaxY() + 1;
    }

    // ---- biomes and ids ----

    /** The registry path of a biome, e.g. {@code plains}. */
    public static String path(Holder<Biome> biome) {
        // A holder with no registry key reads as "ocean", so callers always get a non-null path.
        return biome.unwrapKey().map(k -> k.identifier().getPath()).orElse("ocean");
    }

    public static String id(ResourceKey<?> key) {
        return key.identifier().toString();
    }

    // ---- NBT ----

    public static long getLong(CompoundTag tag, String key) {
        return tag.getLongOr(key, 0L);
    }

    public static int getInt(CompoundTag tag, String key) {
        return tag.getIntOr(key, 0);
    }

    public static double getDouble(CompoundTag tag, String key) {
        return tag.getDoubleOr(key, 0.0);
    }

    public static String getString(CompoundTag tag, String key) {
        return tag.getStringOr(key, "");
    }

    public static int[] getIntArray(CompoundTag tag, String key) {
        // A fresh empty array each call, so callers may change what they get back.
        return tag.getIntArray(key).orElse(new int[0]);
    }

    public static boolean getBoolean(CompoundTag tag, String key) {
        return tag.getBooleanOr(key, false);
    }

    // ---- structures ----

    public static Holder<Structure> trailRuinsHolder(MinecraftServer server) {
        // Throws if the trail ruins structure is missing from the registry.
        return server.registryAccess().lookupOrThrow(Registries.STRUCTURE).getOrThrow(BuiltinStructures.TRAIL_RUINS);
    }

    /** All structure starts whose references cover the chunk containing {@code pos}. */
    public static List<StructureStart> startsAt(ServerLevel level, BlockPos pos) {
        // The predicate accepts every structure, so starts of other structures come back as well;
        // callers filter.
        return level.structureManager().startsForStructure(pos.getX() >> 4, pos.getZ() >> 4, s -> true);
    }

    // ---- generation ----

    /** The biome at a block position during structure placement. */
    public static Holder<Biome> biomeAt(Structure.GenerationContext ctx, int x, int y, int z) {
        // A quart is 4 blocks and the conversion floors: x = 9 gives 2, x = -5 gives -2.
        int qx = QuartPos.fromBlock(x);
        int qy = QuartPos.fromBlock(y);
        int qz = QuartPos.fromBlock(z);
        return ctx.biomeResolver().getNoiseBiome(qx, qy, qz);
    }

    /** The base height of a column for the given heightmap during structure placement. */
    public static int baseHeight(Structure.GenerationContext ctx, int x, int z, Heightmap.Types type) {
        return ctx.chunkGenerator().getBaseHeight(x, z, type, ctx.heightAccessor(), ctx.randomState());
    }

    /**
     * The ground levels of a column.
     *
     * @return {@code [0]} is the top of the highest block that blocks motion, {@code [1]} the
     *     top of the highest non-air block; both fall back to the minimum height.
     */
    public static int[] heights(Structure.GenerationContext ctx, int x, int z) {
        // The column is sampled from the noise generator, so it reflects terrain before structures
        // and features are placed.
        NoiseColumn col = ctx.chunkGenerator().getBaseColumn(x, z, ctx.heightAccessor(), ctx.randomState());
        int min = minY(ctx.heightAccessor());
        int max = maxY(ctx.heightAccessor());
        int surface = Integer.MIN_VALUE;
        // Scans top down; the first non-air block fixes the surface, and the first motion-blocking
        // one ends the scan. Water at y 62 over sand at y 55 gives {56, 63}.
        for (int y = max - 1; y >= min; y--) {
            BlockState s = col.getBlock(y);
            if (s.isAir()) continue;
            if (surface == Integer.MIN_VALUE) surface = y + 1;
            if (B.blocksMotion(s)) return new int[] {y + 1, surface};
        }
        // With no block that blocks motion the floor falls back to min, and an all-air column
        // gives {min, min}.
        return new int[] {min, surface == Integer.MIN_VALUE ? min : surface};
    }

    /** The sea level configured for the generating dimension. */
    public static int seaLevel(Structure.GenerationContext ctx) {
        return ctx.chunkGenerator().getSeaLevel();
    }

    /** The height above the highest non-air block in a column. */
    public static int surfaceHeight(LevelAccessor level, int x, int z) {
        // Heightmap values are one above the top block, matching the [1] value of heights.
        return level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
    }

    /** The height of the solid floor in a column, ignoring water. */
    public static int floorHeight(LevelAccessor level, int x, int z) {
        return level.getHeight(Heightmap.Types.OCEAN_FLOOR, x, z);
    }

    // ---- loot ----

    /**
     * Stamps a vanilla loot table onto a container as it is being placed.
     */
    public static void setLoot(WorldGenLevel level, RandomSource random, BlockPos pos, Loot loot) {
        // The switch is exhaustive with no default, so a new Loot constant will not compile until
        // it is mapped here.
        ResourceKey<LootTable> table = switch (loot) {
            case TAIGA_HOUSE -> BuiltInLootTables.VILLAGE_TAIGA_HOUSE;
            case SNOWY_HOUSE -> BuiltInLootTables.VILLAGE_SNOWY_HOUSE;
            case PLAINS_HOUSE -> BuiltInLootTables.VILLAGE_PLAINS_HOUSE;
            case TEMPLE -> BuiltInLootTables.VILLAGE_TEMPLE;
            case MASON -> BuiltInLootTables.VILLAGE_MASON;
            case CARTOGRAPHER -> BuiltInLootTables.VILLAGE_CARTOGRAPHER;
        };
        // Sets the table and a seed from random; items are rolled only when the container is first
        // opened.
        RandomizableContainer.setBlockEntityLootTable(level, random, pos, table);
    }

    public static boolean hasLoot(BlockEntity be) {
        return be instanceof RandomizableContainer c && c.getLootTable() != null;
    }

    /**
     * Tags a suspicious block with the vanilla archaeology table.
     */
    public static void setBrushLoot(WorldGenLevel level, BlockPos pos, boolean rare, long seed) {
        // Silently does nothing when the position holds no brushable block entity, so the block
        // must be placed first.
        if (!(level.getBlockEntity(pos) instanceof BrushableBlockEntity be)) return;
        ResourceKey<LootTable> table = rare
                ? BuiltInLootTables.TRAIL_RUINS_ARCHAEOLOGY_RARE
                : BuiltInLootTables.TRAIL_RUINS_ARCHAEOLOGY_COMMON;
        // The given seed fixes which item the brush yields.
        be.setLootTable(table, seed);
    }

    /** The vanilla loot table id stamped onto a suspicious block, for the self-check. */
    public static String brushLoot(BlockEntity be, Level level) {
        // Reads the saved tag so the check sees the table exactly as it would be written to disk.
        CompoundTag tag = be.saveWithoutMetadata(level.registryAccess());
        // Empty when no table is set or the block entity is not brushable.
        return getString(tag, "LootTable");
    }

    // ---- events ----

    public static void onRegisterCommands(Consumer<CommandDispatcher<CommandSourceStack>> action) {
        RegisterCommandsEvent.BUS.addListener(
                e -> action.accept(e.getDispatcher()));
    }

    public static void onServerStarted(Consumer<MinecraftServer> action) {
        ServerStartedEvent.BUS.addListener(
                e -> action.accept(e.getServer()));
    }

    public static void onServerTick(Consumer<MinecraftServer> action) {
        // The server comes from the lifecycle hooks, not from the event.
        TickEvent.ServerTickEvent.Post.BUS.addListener(
                e -> action.accept(ServerLifecycleHooks.getCurrentServer()));
    }

    /** The block containing a position. */
    public static BlockPos blockPos(Vec3 v) {
        return BlockPos.containing(v);
    }

    /** Sends command success output. */
    public static void feedback(CommandSourceStack src, Component msg, boolean broadcast) {
        // The message is wrapped in a supplier; broadcast also sends it to operators.
        src.sendSuccess(() -> msg, broadcast);
    }

    /** Whether a block can be replaced in place. */
    public static boolean replaceable(BlockState state) {
        return state.canBeReplaced();
    }

    /** True on the physical client (never true on a dedicated server). */
    public static boolean isClient() {
        return FMLEnvironment.dist.isClient();
    }
}
