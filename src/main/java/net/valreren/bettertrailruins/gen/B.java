/*
 * Supplies shared block states and factories that build configured states for ruin generation,
 * plus checks that sort states into candles, solid blocks and natural terrain. Each factory starts
 * from a block's default state and sets one or more properties with setValue, leaving every other
 * property at its default. setValue throws when the block lacks the property or the value is not
 * allowed, so callers must pass a block and a direction that fit the property.
 */
package net.valreren.bettertrailruins.gen;

import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;

/** Shared block states and small factories for oriented or configured states. */
public final class B {
    /**
     * Holds only static members, so it is never instantiated.
     */
    private B() {}

    /**
     * Block states are immutable, so each constant can be reused for any number of placements.
     */
    public static final BlockState AIR = Blocks.AIR.defaultBlockState();
    public static final BlockState CAVE_AIR = Blocks.CAVE_AIR.defaultBlockState();
    public static final BlockState WATER = Blocks.WATER.defaultBlockState();
    public static final BlockState GRAVEL = Blocks.GRAVEL.defaultBlockState();
    public static final BlockState SUSPICIOUS_GRAVEL = Blocks.SUSPICIOUS_GRAVEL.defaultBlockState();
    public static final BlockState DIRT = Blocks.DIRT.defaultBlockState();
    public static final BlockState COARSE_DIRT = Blocks.COARSE_DIRT.defaultBlockState();
    public static final BlockState ROOTED_DIRT = Blocks.ROOTED_DIRT.defaultBlockState();
    public static final BlockState PODZOL = Blocks.PODZOL.defaultBlockState();
    public static final BlockState MOSS_BLOCK = Blocks.MOSS_BLOCK.defaultBlockState();
    public static final BlockState DIRT_PATH = Blocks.DIRT_PATH.defaultBlockState();
    public static final BlockState STONE = Blocks.STONE.defaultBlockState();
    public static final BlockState COBBLE = Blocks.COBBLESTONE.defaultBlockState();
    public static final BlockState MOSSY_COBBLE = Blocks.MOSSY_COBBLESTONE.defaultBlockState();
    public static final BlockState STONE_BRICKS = Blocks.STONE_BRICKS.defaultBlockState();
    public static final BlockState CRACKED_STONE_BRICKS = Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
    public static final BlockState MOSSY_STONE_BRICKS = Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
    public static final BlockState CHISELED_STONE_BRICKS = Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
    public static final BlockState MUD_BRICKS = Blocks.MUD_BRICKS.defaultBlockState();
    public static final BlockState PACKED_MUD = Blocks.PACKED_MUD.defaultBlockState();
    public static final BlockState BRICKS = Blocks.BRICKS.defaultBlockState();
    public static final BlockState TERRACOTTA = Blocks.TERRACOTTA.defaultBlockState();
    public static final BlockState CALCITE = Blocks.CALCITE.defaultBlockState();
    public static final BlockState SMOOTH_STONE = Blocks.SMOOTH_STONE.defaultBlockState();
    public static final BlockState CLAY = Blocks.CLAY.defaultBlockState();
    public static final BlockState HAY = Blocks.HAY_BLOCK.defaultBlockState();
    public static final BlockState BOOKSHELF = Blocks.BOOKSHELF.defaultBlockState();
    public static final BlockState CRAFTING_TABLE = Blocks.CRAFTING_TABLE.defaultBlockState();
    public static final BlockState COMPOSTER = Blocks.COMPOSTER.defaultBlockState();
    public static final BlockState FLOWER_POT = Blocks.FLOWER_POT.defaultBlockState();
    public static final BlockState COBWEB = Blocks.COBWEB.defaultBlockState();
    public static final BlockState MOSS_CARPET = Blocks.MOSS_CARPET.defaultBlockState();
    public static final BlockState HANGING_ROOTS = Blocks.HANGING_ROOTS.defaultBlockState();
    public static final BlockState FERN = Blocks.FERN.defaultBlockState();
    public static final BlockState DEAD_BUSH = Blocks.DEAD_BUSH.defaultBlockState();
    public static final BlockState BROWN_MUSHROOM = Blocks.BROWN_MUSHROOM.defaultBlockState();
    public static final BlockState RED_MUSHROOM = Blocks.RED_MUSHROOM.defaultBlockState();
    public static final BlockState POPPY = Blocks.POPPY.defaultBlockState();
    public static final BlockState DANDELION = Blocks.DANDELION.defaultBlockState();
    public static final BlockState OXEYE_DAISY = Blocks.OXEYE_DAISY.defaultBlockState();
    public static final BlockState LILY_OF_THE_VALLEY = Blocks.LILY_OF_THE_VALLEY.defaultBlockState();
    public static final BlockState CAMPFIRE = Blocks.CAMPFIRE.defaultBlockState();
    public static final BlockState BONE_BLOCK = Blocks.BONE_BLOCK.defaultBlockState();
    public static final BlockState SNOW_BLOCK = Blocks.SNOW_BLOCK.defaultBlockState();
    public static final BlockState PACKED_ICE = Blocks.PACKED_ICE.defaultBlockState();
    public static final BlockState SHORT_GRASS = Blocks.SHORT_GRASS.defaultBlockState();

    /**
     * Returns the default state of the block that DYED_TERRACOTTA picks for the colour.
     */
    public static BlockState terracotta(DyeColor c) {
        return Blocks.DYED_TERRACOTTA.pick(c).defaultBlockState();
    }

    /**
     * Returns the Block rather than a state so that glazed can set its facing.
     */
    private static Block glazedBlock(DyeColor c) {
        return Blocks.GLAZED_TERRACOTTA.pick(c);
    }

    public static BlockState pane(DyeColor c) {
        return Blocks.STAINED_GLASS_PANE.pick(c).defaultBlockState();
    }

    private static Block candleBlock(DyeColor c) {
        return Blocks.DYED_CANDLE.pick(c);
    }

    public static BlockState carpet(DyeColor c) {
        return Blocks.CARPET.pick(c).defaultBlockState();
    }

    public static BlockState wool(DyeColor c) {
        return Blocks.WOOL.pick(c).defaultBlockState();
    }

    /**
     * HORIZONTAL_FACING accepts only the four horizontal directions, so UP or DOWN makes setValue
     * throw.
     */
    public static BlockState glazed(DyeColor c, Direction facing) {
        return glazedBlock(c).defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
    }

    /** {@code count} is clamped to 1..4 — a candle never holds more. */
    public static BlockState candle(DyeColor c, int count) {
        // Worked values: a count of 0 becomes max(1, min(4, 0)) = 1, 7 becomes min(4, 7) = 4, and
        // 3 stays 3.
        return candleBlock(c).defaultBlockState()
                .setValue(BlockStateProperties.CANDLES, Math.max(1, Math.min(4, count)));
    }

    public static boolean isCandle(BlockState s) {
        // Tests only for the CANDLES property, so any block that has it counts, whatever its
        // colour.
        return s.hasProperty(BlockStateProperties.CANDLES);
    }

    public static BlockState stairs(Block block, Direction facing, boolean upsideDown) {
        // upsideDown picks the TOP half and false picks BOTTOM; the stair shape and other
        // properties keep their defaults, so the block must be one with FACING and HALF.
        return block.defaultBlockState()
                .setValue(StairBlock.FACING, facing)
                .setValue(StairBlock.HALF, upsideDown ? Half.TOP : Half.BOTTOM);
    }

    public static BlockState slab(Block block, boolean top) {
        // Only TOP or BOTTOM is ever produced; a DOUBLE slab cannot come from this factory.
        return block.defaultBlockState().setValue(SlabBlock.TYPE, top ? SlabType.TOP : SlabType.BOTTOM);
    }

    public static BlockState pillar(Block block, Direction.Axis axis) {
        // The axis is applied as given, so any of X, Y or Z is accepted.
        return block.defaultBlockState().setValue(RotatedPillarBlock.AXIS, axis);
    }

    public static BlockState chest(Direction facing) {
        // Only the facing is set, so the chest keeps its default single (unpaired) type; facing
        // must be horizontal.
        return Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing);
    }

    public static BlockState barrel(Direction facing) {
        // Barrel FACING covers all six directions, so unlike the chest, UP and DOWN are valid
        // here.
        return Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, facing);
    }

    public static BlockState lectern(Direction facing) {
        return Blocks.LECTERN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
    }

    public static BlockState ladder(Direction facing) {
        // Ladder facing must be horizontal.
        return Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, facing);
    }

    public static BlockState decoratedPot(Direction facing) {
        return Blocks.DECORATED_POT.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
    }

    public static BlockState trapdoor(Block block, Direction facing, boolean open, boolean top) {
        // open and top are independent: top selects the upper half of the block space, and open
        // decides whether the trapdoor stands open.
        return block.defaultBlockState()
                .setValue(TrapDoorBlock.FACING, facing)
                .setValue(TrapDoorBlock.OPEN, open)
                .setValue(TrapDoorBlock.HALF, top ? Half.TOP : Half.BOTTOM);
    }

    public static BlockState lantern(boolean hanging) {
        // true gives a lantern that hangs from the block above, false one that stands on the block
        // below.
        return Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, hanging);
    }

    public static BlockState vine(Direction side) {
        // Picks the vine face property: NORTH, SOUTH and EAST map directly, and default covers
        // WEST as well as UP and DOWN, so those two also yield a west-side vine.
        BooleanProperty prop = switch (side) {
            case NORTH -> VineBlock.NORTH;
            case SOUTH -> VineBlock.SOUTH;
            case EAST -> VineBlock.EAST;
            default -> VineBlock.WEST;
        };
        // Exactly one face is set true; the others keep their default values.
        return Blocks.VINE.defaultBlockState().setValue(prop, true);
    }

    /**
     * The block must have the PERSISTENT property, as leaves do, or setValue throws.
     */
    public static BlockState leaves(Block block) {
        // persistent = true so the placed leaves don't decay.
        return block.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);
    }

    public static BlockState anvil(Direction facing) {
        // Always uses the chipped anvil; facing must be horizontal.
        return Blocks.CHIPPED_ANVIL.defaultBlockState().setValue(AnvilBlock.FACING, facing);
    }

    /** True for a non-null, non-air, fluid-free state that is solid. */
    public static boolean solid(BlockState state) {
        // The checks short-circuit in order, so null returns false before any call is made on it.
        // A state with a non-empty fluid state, such as water or a waterlogged block, is rejected
        // even when it is solid, so waterlogged stairs return false.
        return state != null && !state.isAir() && state.getFluidState().isEmpty() && blocksMotion(state);
    }

    public static boolean blocksMotion(BlockState state) {
        // Delegates to BlockState.isSolid.
        return state.isSolid();
    }

    /** True for blocks that read as natural terrain. */
    public static boolean natural(BlockState s) {
        // Dirt-like blocks are matched through the DIRT tag, and the other terrain blocks are
        // listed one by one, so a block outside the tag and the list (sandstone or deepslate, for
        // example) does not count. Unlike solid, there is no null check, so a null state throws.
        return s.is(BlockTags.DIRT) || s.is(Blocks.GRAVEL) || s.is(Blocks.SAND)
                || s.is(Blocks.SNOW_BLOCK) || s.is(Blocks.STONE) || s.is(Blocks.GRANITE)
                || s.is(Blocks.ANDESITE) || s.is(Blocks.DIORITE) || s.is(Blocks.TUFF)
                || s.is(Blocks.CLAY) || s.is(Blocks.MUD) || s.is(Blocks.GRASS_BLOCK);
    }
}
