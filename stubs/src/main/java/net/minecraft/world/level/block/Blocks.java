// Stand-in for the game's Blocks: every block the mod names, with game ids, plus a lookup by id.
package net.minecraft.world.level.block;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    private Blocks() {}

    // Must come before the constants: register() fills it during class init.
    private static final Map<String, Block> BY_ID = new LinkedHashMap<>();

    /** Sixteen blocks of one kind, one per dye colour. */
    public static final class Dyed {
        private final Block[] blocks = new Block[16];

        private Dyed(String suffix, Function<String, Block> make) {
            for (DyeColor c : DyeColor.values())
                blocks[c.ordinal()] = register(make.apply("minecraft:" + c.getName() + "_" + suffix));
        }

        public Block pick(DyeColor c) { return blocks[c.ordinal()]; }
        public List<Block> all() { return List.of(blocks); }
    }

    // ---- air, fluids, terrain
    public static final Block AIR = register(new Block("minecraft:air", false, true));
    public static final Block CAVE_AIR = register(new Block("minecraft:cave_air", false, true));
    public static final Block WATER = register(new Block("minecraft:water", false, true));
    public static final Block BEDROCK = register(new Block("minecraft:bedrock"));
    public static final Block STONE = register(new Block("minecraft:stone"));
    public static final Block GRANITE = register(new Block("minecraft:granite"));
    public static final Block DIORITE = register(new Block("minecraft:diorite"));
    public static final Block ANDESITE = register(new Block("minecraft:andesite"));
    public static final Block TUFF = register(new Block("minecraft:tuff"));
    public static final Block CALCITE = register(new Block("minecraft:calcite"));
    public static final Block GRASS_BLOCK = register(new Block("minecraft:grass_block").tag(BlockTags.DIRT));
    public static final Block DIRT = register(new Block("minecraft:dirt").tag(BlockTags.DIRT));
    public static final Block COARSE_DIRT = register(new Block("minecraft:coarse_dirt").tag(BlockTags.DIRT));
    public static final Block ROOTED_DIRT = register(new Block("minecraft:rooted_dirt").tag(BlockTags.DIRT));
    public static final Block PODZOL = register(new Block("minecraft:podzol").tag(BlockTags.DIRT));
    public static final Block MOSS_BLOCK = register(new Block("minecraft:moss_block").tag(BlockTags.DIRT));
    public static final Block MUD = register(new Block("minecraft:mud").tag(BlockTags.DIRT));
    public static final Block DIRT_PATH = register(new Block("minecraft:dirt_path"));
    public static final Block CLAY = register(new Block("minecraft:clay"));
    public static final Block SAND = register(new FallingBlock("minecraft:sand"));
    public static final Block GRAVEL = register(new FallingBlock("minecraft:gravel"));
    public static final Block SUSPICIOUS_GRAVEL = register(new Block("minecraft:suspicious_gravel"));
    public static final Block SNOW_BLOCK = register(new Block("minecraft:snow_block"));
    public static final Block PACKED_ICE = register(new Block("minecraft:packed_ice"));

    // ---- masonry
    public static final Block COBBLESTONE = register(new Block("minecraft:cobblestone"));
    public static final Block MOSSY_COBBLESTONE = register(new Block("minecraft:mossy_cobblestone"));
    public static final Block STONE_BRICKS = register(new Block("minecraft:stone_bricks"));
    public static final Block MOSSY_STONE_BRICKS = register(new Block("minecraft:mossy_stone_bricks"));
    public static final Block CRACKED_STONE_BRICKS = register(new Block("minecraft:cracked_stone_bricks"));
    public static final Block CHISELED_STONE_BRICKS = register(new Block("minecraft:chiseled_stone_bricks"));
    public static final Block SMOOTH_STONE = register(new Block("minecraft:smooth_stone"));
    public static final Block BRICKS = register(new Block("minecraft:bricks"));
    public static final Block MUD_BRICKS = register(new Block("minecraft:mud_bricks"));
    public static final Block PACKED_MUD = register(new Block("minecraft:packed_mud"));
    public static final Block TERRACOTTA = register(new Block("minecraft:terracotta").tag(BlockTags.TERRACOTTA));

    public static final Block COBBLESTONE_SLAB = register(new SlabBlock("minecraft:cobblestone_slab"));
    public static final Block MOSSY_COBBLESTONE_SLAB = register(new SlabBlock("minecraft:mossy_cobblestone_slab"));
    public static final Block STONE_BRICK_SLAB = register(new SlabBlock("minecraft:stone_brick_slab"));
    public static final Block MOSSY_STONE_BRICK_SLAB = register(new SlabBlock("minecraft:mossy_stone_brick_slab"));
    public static final Block BRICK_SLAB = register(new SlabBlock("minecraft:brick_slab"));
    public static final Block MUD_BRICK_SLAB = register(new SlabBlock("minecraft:mud_brick_slab"));
    public static final Block STONE_BRICK_STAIRS = register(new StairBlock("minecraft:stone_brick_stairs"));
    public static final Block MOSSY_STONE_BRICK_STAIRS = register(new StairBlock("minecraft:mossy_stone_brick_stairs"));
    public static final Block MUD_BRICK_STAIRS = register(new StairBlock("minecraft:mud_brick_stairs"));
    public static final Block STONE_BRICK_WALL = register(new WallBlock("minecraft:stone_brick_wall"));
    public static final Block MOSSY_STONE_BRICK_WALL = register(new WallBlock("minecraft:mossy_stone_brick_wall"));
    public static final Block MUD_BRICK_WALL = register(new WallBlock("minecraft:mud_brick_wall"));

    // ---- wood
    public static final Block SPRUCE_PLANKS = register(new Block("minecraft:spruce_planks"));
    public static final Block BIRCH_PLANKS = register(new Block("minecraft:birch_planks"));
    public static final Block JUNGLE_PLANKS = register(new Block("minecraft:jungle_planks"));
    public static final Block SPRUCE_LOG = register(new RotatedPillarBlock("minecraft:spruce_log"));
    public static final Block BIRCH_LOG = register(new RotatedPillarBlock("minecraft:birch_log"));
    public static final Block JUNGLE_LOG = register(new RotatedPillarBlock("minecraft:jungle_log"));
    public static final Block SPRUCE_SLAB = register(new SlabBlock("minecraft:spruce_slab"));
    public static final Block BIRCH_SLAB = register(new SlabBlock("minecraft:birch_slab"));
    public static final Block JUNGLE_SLAB = register(new SlabBlock("minecraft:jungle_slab"));
    public static final Block SPRUCE_STAIRS = register(new StairBlock("minecraft:spruce_stairs"));
    public static final Block BIRCH_STAIRS = register(new StairBlock("minecraft:birch_stairs"));
    public static final Block JUNGLE_STAIRS = register(new StairBlock("minecraft:jungle_stairs"));
    public static final Block SPRUCE_FENCE = register(new FenceBlock("minecraft:spruce_fence"));
    public static final Block BIRCH_FENCE = register(new FenceBlock("minecraft:birch_fence"));
    public static final Block JUNGLE_FENCE = register(new FenceBlock("minecraft:jungle_fence"));
    public static final Block SPRUCE_TRAPDOOR = register(new TrapDoorBlock("minecraft:spruce_trapdoor"));
    public static final Block BIRCH_TRAPDOOR = register(new TrapDoorBlock("minecraft:birch_trapdoor"));
    public static final Block JUNGLE_TRAPDOOR = register(new TrapDoorBlock("minecraft:jungle_trapdoor"));
    public static final Block SPRUCE_LEAVES = register(new LeavesBlock("minecraft:spruce_leaves"));
    public static final Block BIRCH_LEAVES = register(new LeavesBlock("minecraft:birch_leaves"));
    public static final Block JUNGLE_LEAVES = register(new LeavesBlock("minecraft:jungle_leaves"));

    // ---- other full or solid blocks
    public static final Block HAY_BLOCK = register(new RotatedPillarBlock("minecraft:hay_block"));
    public static final Block BONE_BLOCK = register(new RotatedPillarBlock("minecraft:bone_block"));
    public static final Block BOOKSHELF = register(new Block("minecraft:bookshelf"));
    public static final Block CRAFTING_TABLE = register(new Block("minecraft:crafting_table"));
    public static final Block COMPOSTER = register(new Block("minecraft:composter"));
    public static final Block CHEST = register(new ChestBlock("minecraft:chest"));
    public static final Block BARREL = register(new BarrelBlock("minecraft:barrel"));
    public static final Block FURNACE = register(new FurnaceBlock("minecraft:furnace"));
    public static final Block LECTERN = register(new LecternBlock("minecraft:lectern"));
    public static final Block CAMPFIRE = register(new CampfireBlock("minecraft:campfire"));
    public static final Block CHIPPED_ANVIL = register(new AnvilBlock("minecraft:chipped_anvil"));
    public static final Block DECORATED_POT = register(new DecoratedPotBlock("minecraft:decorated_pot"));

    // ---- non-solid details and plants
    public static final Block LADDER = register(new LadderBlock("minecraft:ladder"));
    public static final Block LANTERN = register(new LanternBlock("minecraft:lantern"));
    public static final Block FLOWER_POT = register(new FlowerPotBlock("minecraft:flower_pot"));
    public static final Block COBWEB = register(new Block("minecraft:cobweb", false, false));
    public static final Block VINE = register(new VineBlock("minecraft:vine"));
    public static final Block MOSS_CARPET = register(new CarpetBlock("minecraft:moss_carpet"));
    public static final Block SHORT_GRASS = register(new Block("minecraft:short_grass", false, true));
    public static final Block FERN = register(new Block("minecraft:fern", false, true));
    public static final Block DEAD_BUSH = register(new Block("minecraft:dead_bush", false, true));
    public static final Block HANGING_ROOTS = register(new Block("minecraft:hanging_roots", false, true));
    public static final Block DANDELION = register(new Block("minecraft:dandelion", false, false));
    public static final Block POPPY = register(new Block("minecraft:poppy", false, false));
    public static final Block OXEYE_DAISY = register(new Block("minecraft:oxeye_daisy", false, false));
    public static final Block LILY_OF_THE_VALLEY = register(new Block("minecraft:lily_of_the_valley", false, false));
    public static final Block BROWN_MUSHROOM = register(new Block("minecraft:brown_mushroom", false, false));
    public static final Block RED_MUSHROOM = register(new Block("minecraft:red_mushroom", false, false));

    // ---- dyed sets
    public static final Dyed DYED_TERRACOTTA = new Dyed("terracotta", id -> new Block(id).tag(BlockTags.TERRACOTTA));
    public static final Dyed GLAZED_TERRACOTTA = new Dyed("glazed_terracotta",
            id -> new Block(id).define(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
    public static final Dyed STAINED_GLASS_PANE = new Dyed("stained_glass_pane", IronBarsBlock::new);
    public static final Dyed DYED_CANDLE = new Dyed("candle", CandleBlock::new);
    public static final Dyed CARPET = new Dyed("carpet", CarpetBlock::new);
    public static final Dyed WOOL = new Dyed("wool", Block::new);

    private static Block register(Block b) {
        if (BY_ID.putIfAbsent(b.getId(), b) != null) throw new IllegalStateException("Duplicate block " + b.getId());
        return b;
    }

    /** The block with this id ("minecraft:stone"), or null if the stand-in has none. */
    public static Block byId(String id) { return BY_ID.get(id); }

    /** Every block, in registration order. */
    public static Collection<Block> all() { return Collections.unmodifiableCollection(BY_ID.values()); }
}
