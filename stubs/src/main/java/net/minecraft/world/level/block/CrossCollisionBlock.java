// Stand-in for the game's CrossCollisionBlock: a block joining its four horizontal neighbours (fences, bars, panes).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.*;

public class CrossCollisionBlock extends Block {
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;

    public CrossCollisionBlock(String id) {
        super(id);
        define(NORTH, false);
        define(EAST, false);
        define(SOUTH, false);
        // The game's fences, bars and panes also have waterlogged.
        define(WEST, false);
    }
}
