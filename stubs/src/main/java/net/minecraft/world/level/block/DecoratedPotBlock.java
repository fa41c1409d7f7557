// Stand-in for the game's DecoratedPotBlock: a decorated pot with a horizontal facing.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.*;

public class DecoratedPotBlock extends Block {
    public static final EnumProperty<Direction> HORIZONTAL_FACING = BlockStateProperties.HORIZONTAL_FACING;

    public DecoratedPotBlock(String id) {
        super(id);
        // The game's pot also has waterlogged.
        define(HORIZONTAL_FACING, Direction.NORTH);
    }
}
