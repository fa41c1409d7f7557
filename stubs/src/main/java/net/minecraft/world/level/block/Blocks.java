// Stand-in for the game's Blocks: every block the mod names, with the game ids.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Builds each listed block as a plain static field with the game's id, fixing its solid and
 * replaceable flags and its tags in code. Unlike the game, nothing is registered, and tag
 * membership is attached here rather than loaded from data, so isIn only sees these tags.
 */
public final class Blocks {
    private Blocks() {}

    /** Sixteen blocks of one kind, one per dye colour. */
    public static final class Dyed {
        /**
         * The game has no such class, only one field per colour; here the sixteen ids are built as
         * colour name, underscore, suffix, and indexed by DyeColor ordinal.
         */
        private final Block[] blocks = new Block[16];

        private Dyed(String suffix, Function<String, Block> make) {
            for (DyeColor c : DyeColor.values())
                blocks[c.ordinal()] = make.apply("minecraft:" + c.getName() + "_" + suffix);
        }

        public Block pick(DyeColor c) { return blocks[c.ordinal()]; }
    }

    // ---- air, fluids, terrain
    public static final Block AIR = new Block("minecraft:air", false, true);
    public static final Block CAVE_AIR = new Block("minecraft:cave_air", false, true);
    /**
     * The game's water is a liquid block with a level property; this one has no state properties.
     */
    public static final Block WATER = new Block("minecraft:water", false, true);
    public static final Block BEDROCK = new Block("minecraft:bedrock");
    public static final Block STONE = new Block("minecraft:stone");
    public static final Block GRANITE = new Block("minecraft:granite");
    public static final Block DIORITE = new Block("minecraft:diorite");
    public static final Block ANDESITE = new Block("minecraft:andesite");
    public static final Block TUFF = new Block("minecraft:tuff");
    public static final Block CALCITE = new Block("minecraft:calcite");
    /**
     * The game's grass block also has a snowy property, which this one lacks.
     */
    public static final Block GRASS_BLOCK = new Block("minecraft:grass_block").tag(BlockTags.DIRT);
    public static final Block DIRT = new Block("minecraft:dirt").tag(BlockTags.DIRT);
    public static final Block COARSE_DIRT = new Block("minecraft:coarse_dirt").tag(BlockTags.DIRT);
    public static final Block ROOTED_DIRT = new Block("minecraft:rooted_dirt").tag(BlockTags.DIRT);
    public static final Block PODZOL = new Block("minecraft:podzol").tag(BlockTags.DIRT);
    public static final Block MOSS_BLOCK = new Block("minecraft:moss_block").tag(BlockTags.DIRT);
    public static final Block MUD = new Block("minecraft:mud").tag(BlockTags.DIRT);
    public static final Block DIRT_PATH = new Block("minecraft:dirt_path");
    public static final Block CLAY = new Block("minecraft:clay");
    public static final Block SAND = new FallingBlock("minecraft:sand");
    public static final Block GRAVEL = new FallingBlock("minecraft:gravel");
    /**
     * The game's suspicious gravel has a dusted property and falls like gravel; here it is a plain
     * solid block.
     */
    public static final Block SUSPICIOUS_GRAVEL = new Block("minecraft:suspicious_gravel");
    public static final Block SNOW_BLOCK = new Block("minecraft:snow_block");
    public static final Block PACKED_ICE = new Block("minecraft:packed_ice");

    // ---- masonry
    public static final Block COBBLESTONE = new Block("minecraft:cobblestone");
    public static final Block MOSSY_COBBLESTONE = new Block("minecraft:mossy_cobblestone");
    public static final Block STONE_BRICKS = new Block("minecraft:stone_bricks");
    public static final Block MOSSY_STONE_BRICKS = new Block("minecraft:mossy_stone_bricks");
    public static final Block CRACKED_STONE_BRICKS = new Block("minecraft:cracked_stone_bricks");
    public static final Block CHISELED_STONE_BRICKS = new Block("minecraft:chiseled_stone_bricks");
    public static final Block SMOOTH_STONE = new Block("minecraft:smooth_stone");
    public static final Block BRICKS = new Block("minecraft:bricks");
    public static final Block MUD_BRICKS = new Block("minecraft:mud_bricks");
    public static final Block PACKED_MUD = new Block("minecraft:packed_mud");
    public static final Block TERRACOTTA = new Block("minecraft:terracotta").tag(BlockTags.TERRACOTTA);

    public static final Block COBBLESTONE_SLAB = new SlabBlock("minecraft:cobblestone_slab");
    public static final Block MOSSY_COBBLESTONE_SLAB = new SlabBlock("minecraft:mossy_cobblestone_slab");
    public static final Block STONE_BRICK_SLAB = new SlabBlock("minecraft:stone_brick_slab");
    public static final Block MOSSY_STONE_BRICK_SLAB = new SlabBlock("minecraft:mossy_stone_brick_slab");
    public static final Block BRICK_SLAB = new SlabBlock("minecraft:brick_slab");
    public static final Block MUD_BRICK_SLAB = new SlabBlock("minecraft:mud_brick_slab");
    public static final Block STONE_BRICK_STAIRS = new StairBlock("minecraft:stone_brick_stairs");
    public static final Block MOSSY_STONE_BRICK_STAIRS = new StairBlock("minecraft:mossy_stone_brick_stairs");
    public static final Block MUD_BRICK_STAIRS = new StairBlock("minecraft:mud_brick_stairs");
    public static final Block STONE_BRICK_WALL = new WallBlock("minecraft:stone_brick_wall");
    public static final Block MOSSY_STONE_BRICK_WALL = new WallBlock("minecraft:mossy_stone_brick_wall");
    public static final Block MUD_BRICK_WALL = new WallBlock("minecraft:mud_brick_wall");

    // ---- wood
    public static final Block SPRUCE_PLANKS = new Block("minecraft:spruce_planks");
    public static final Block BIRCH_PLANKS = new Block("minecraft:birch_planks");
    public static final Block JUNGLE_PLANKS = new Block("minecraft:jungle_planks");
    public static final Block SPRUCE_LOG = new RotatedPillarBlock("minecraft:spruce_log");
    public static final Block BIRCH_LOG = new RotatedPillarBlock("minecraft:birch_log");
    public static final Block JUNGLE_LOG = new RotatedPillarBlock("minecraft:jungle_log");
    public static final Block SPRUCE_SLAB = new SlabBlock("minecraft:spruce_slab");
    public static final Block BIRCH_SLAB = new SlabBlock("minecraft:birch_slab");
    public static final Block JUNGLE_SLAB = new SlabBlock("minecraft:jungle_slab");
    public static final Block SPRUCE_STAIRS = new StairBlock("minecraft:spruce_stairs");
    public static final Block BIRCH_STAIRS = new StairBlock("minecraft:birch_stairs");
    public static final Block JUNGLE_STAIRS = new StairBlock("minecraft:jungle_stairs");
    public static final Block SPRUCE_FENCE = new FenceBlock("minecraft:spruce_fence");
    public static final Block BIRCH_FENCE = new FenceBlock("minecraft:birch_fence");
    public static final Block JUNGLE_FENCE = new FenceBlock("minecraft:jungle_fence");
    public static final Block SPRUCE_TRAPDOOR = new TrapDoorBlock("minecraft:spruce_trapdoor");
    public static final Block BIRCH_TRAPDOOR = new TrapDoorBlock("minecraft:birch_trapdoor");
    public static final Block JUNGLE_TRAPDOOR = new TrapDoorBlock("minecraft:jungle_trapdoor");
    public static final Block SPRUCE_LEAVES = new LeavesBlock("minecraft:spruce_leaves");
    public static final Block BIRCH_LEAVES = new LeavesBlock("minecraft:birch_leaves");
    public static final Block JUNGLE_LEAVES = new LeavesBlock("minecraft:jungle_leaves");

    // ---- other full or solid blocks
    public static final Block HAY_BLOCK = new RotatedPillarBlock("minecraft:hay_block");
    public static final Block BONE_BLOCK = new RotatedPillarBlock("minecraft:bone_block");
    public static final Block BOOKSHELF = new Block("minecraft:bookshelf");
    public static final Block CRAFTING_TABLE = new Block("minecraft:crafting_table");
    /**
     * The game's composter has a fill level property, which this plain block lacks.
     */
    public static final Block COMPOSTER = new Block("minecraft:composter");
    public static final Block CHEST = new ChestBlock("minecraft:chest");
    public static final Block BARREL = new BarrelBlock("minecraft:barrel");
    public static final Block FURNACE = new FurnaceBlock("minecraft:furnace");
    public static final Block LECTERN = new LecternBlock("minecraft:lectern");
    public static final Block CAMPFIRE = new CampfireBlock("minecraft:campfire");
    public static final Block CHIPPED_ANVIL = new AnvilBlock("minecraft:chipped_anvil");
    public static final Block DECORATED_POT = new DecoratedPotBlock("minecraft:decorated_pot");

    // ---- non-solid details and plants
    public static final Block LADDER = new LadderBlock("minecraft:ladder");
    public static final Block LANTERN = new LanternBlock("minecraft:lantern");
    public static final Block FLOWER_POT = new FlowerPotBlock("minecraft:flower_pot");
    public static final Block COBWEB = new Block("minecraft:cobweb", false, false);
    public static final Block VINE = new VineBlock("minecraft:vine");
    public static final Block MOSS_CARPET = new CarpetBlock("minecraft:moss_carpet");
    public static final Block SHORT_GRASS = new Block("minecraft:short_grass", false, true);
    public static final Block FERN = new Block("minecraft:fern", false, true);
    public static final Block DEAD_BUSH = new Block("minecraft:dead_bush", false, true);
    public static final Block HANGING_ROOTS = new Block("minecraft:hanging_roots", false, true);
    public static final Block DANDELION = new Block("minecraft:dandelion", false, false);
    public static final Block POPPY = new Block("minecraft:poppy", false, false);
    public static final Block OXEYE_DAISY = new Block("minecraft:oxeye_daisy", false, false);
    public static final Block LILY_OF_THE_VALLEY = new Block("minecraft:lily_of_the_valley", false, false);
    public static final Block BROWN_MUSHROOM = new Block("minecraft:brown_mushroom", false, false);
    public static final Block RED_MUSHROOM = new Block("minecraft:red_mushroom", false, false);

    // ---- dyed sets
    public static final Dyed DYED_TERRACOTTA = new Dyed("terracotta", id -> new Block(id).tag(BlockTags.TERRACOTTA));
    public static final Dyed GLAZED_TERRACOTTA = new Dyed("glazed_terracotta",
            id -> new Block(id).define(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
    public static final Dyed STAINED_GLASS_PANE = new Dyed("stained_glass_pane", IronBarsBlock::new);
    public static final Dyed DYED_CANDLE = new Dyed("candle", CandleBlock::new);
    public static final Dyed CARPET = new Dyed("carpet", CarpetBlock::new);
    public static final Dyed WOOL = new Dyed("wool", Block::new);
}
