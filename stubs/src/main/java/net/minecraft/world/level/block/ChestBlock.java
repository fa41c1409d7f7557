// Stand-in for the game's ChestBlock: a chest with a horizontal facing.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.*;

public class ChestBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public ChestBlock(String id) {
        super(id);
        // The game's chest also has type and waterlogged.
        define(FACING, Direction.NORTH);
    }
}
