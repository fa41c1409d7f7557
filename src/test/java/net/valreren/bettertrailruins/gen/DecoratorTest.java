/*
 * Checks how Decorator.connect settles connection states from each block's neighbours in a
 * blueprint: wall sides and posts, fence arms, and stair corner shapes. Each test lays a few SOLID
 * blocks around y 0 in a fresh blueprint, runs connect once, and reads the updated states back.
 */
package net.valreren.bettertrailruins.gen;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.block.state.properties.WallSide;
import org.junit.jupiter.api.Test;

class DecoratorTest {
    final Blueprint bp = new Blueprint();

    void put(int x, int y, int z, BlockState s) { bp.put(x, y, z, s, Blueprint.SOLID); }

    /**
     * Three mud brick walls in a row along x, from 0 to 2, at y 0.
     */
    void wallRun() {
        for (int x = 0; x < 3; x++) put(x, 0, 0, Blocks.MUD_BRICK_WALL.defaultBlockState());
    }

    BlockState stair(Direction facing, boolean top) { return B.stairs(Blocks.MUD_BRICK_STAIRS, facing, top); }

    @Test
    void straightWallRunHasNoMiddlePost() {
        wallRun();
        Decorator.connect(bp);
        BlockState mid = bp.get(1, 0, 0), end = bp.get(0, 0, 0);
        // The middle wall has walls east and west and nothing north, so it drops its post; the end
        // at x 0 has only an east neighbour and keeps its post.
        assertFalse(mid.getValue(WallBlock.UP));
        assertEquals(WallSide.LOW, mid.getValue(WallBlock.EAST_WALL));
        assertEquals(WallSide.LOW, mid.getValue(WallBlock.WEST_WALL));
        assertEquals(WallSide.NONE, mid.getValue(WallBlock.NORTH_WALL));
        assertTrue(end.getValue(WallBlock.UP));
        assertEquals(WallSide.LOW, end.getValue(WallBlock.EAST_WALL));
        assertEquals(WallSide.NONE, end.getValue(WallBlock.WEST_WALL));
    }

    @Test
    void wallUnderFullBlockGetsTallSides() {
        wallRun();
        // A full block above the middle wall raises both its sides to TALL, while the end wall
        // without one stays LOW.
        put(1, 1, 0, B.STONE_BRICKS);
        Decorator.connect(bp);
        assertEquals(WallSide.TALL, bp.get(1, 0, 0).getValue(WallBlock.EAST_WALL));
        assertEquals(WallSide.TALL, bp.get(1, 0, 0).getValue(WallBlock.WEST_WALL));
        assertEquals(WallSide.LOW, bp.get(0, 0, 0).getValue(WallBlock.EAST_WALL));
    }

    @Test
    void fenceJoinsFullBlockOnly() {
        put(0, 0, 0, Blocks.SPRUCE_FENCE.defaultBlockState());
        put(1, 0, 0, B.STONE_BRICKS);
        // The fence joins the stone bricks to the east but not the stair to the west, and the
        // empty north and south sides get no arms.
        put(-1, 0, 0, stair(Direction.NORTH, false));
        Decorator.connect(bp);
        BlockState f = bp.get(0, 0, 0);
        assertTrue(f.getValue(CrossCollisionBlock.EAST));
        assertFalse(f.getValue(CrossCollisionBlock.WEST));
        assertFalse(f.getValue(CrossCollisionBlock.NORTH));
        assertFalse(f.getValue(CrossCollisionBlock.SOUTH));
    }

    @Test
    void sidewaysStairInFrontMakesOuterCorner() {
        // The north-facing stair has an east-facing stair in front of it at z -1, so it becomes an
        // outer corner, while that front stair has no such neighbour and stays straight.
        put(0, 0, 0, stair(Direction.NORTH, false));
        put(0, 0, -1, stair(Direction.EAST, false));
        Decorator.connect(bp);
        assertEquals(StairsShape.OUTER_RIGHT, bp.get(0, 0, 0).getValue(StairBlock.SHAPE));
        assertEquals(StairsShape.STRAIGHT, bp.get(0, 0, -1).getValue(StairBlock.SHAPE));
    }

    @Test
    void sidewaysStairBehindMakesInnerCorner() {
        // A west-facing stair behind it at z 1 turns the north-facing stair into an inner corner
        // instead.
        put(0, 0, 0, stair(Direction.NORTH, false));
        put(0, 0, 1, stair(Direction.WEST, false));
        Decorator.connect(bp);
        assertEquals(StairsShape.INNER_LEFT, bp.get(0, 0, 0).getValue(StairBlock.SHAPE));
    }

    @Test
    void stairsOfDifferentHalfStayStraight() {
        // A top-half stair in front does not bend a bottom-half stair.
        put(0, 0, 0, stair(Direction.NORTH, false));
        put(0, 0, -1, stair(Direction.EAST, true));
        Decorator.connect(bp);
        assertEquals(StairsShape.STRAIGHT, bp.get(0, 0, 0).getValue(StairBlock.SHAPE));
    }
}
