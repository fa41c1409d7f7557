// Stand-in for the game's WallBlock: a wall with a centre post and low/tall arms.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.*;

/**
 * Wall states with a post and four sides; the game's waterlogged property is absent.
 */
public class WallBlock extends Block {
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final EnumProperty<WallSide> NORTH_WALL = BlockStateProperties.NORTH_WALL;
    public static final EnumProperty<WallSide> EAST_WALL = BlockStateProperties.EAST_WALL;
    public static final EnumProperty<WallSide> SOUTH_WALL = BlockStateProperties.SOUTH_WALL;
    public static final EnumProperty<WallSide> WEST_WALL = BlockStateProperties.WEST_WALL;

    public WallBlock(String id) {
        super(id);
        define(UP, true);
        define(NORTH_WALL, WallSide.NONE);
        define(EAST_WALL, WallSide.NONE);
        define(SOUTH_WALL, WallSide.NONE);
        define(WEST_WALL, WallSide.NONE);
    }
}
