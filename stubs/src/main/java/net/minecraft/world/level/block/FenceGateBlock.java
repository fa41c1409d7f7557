// Stand-in for the game's FenceGateBlock: a fence gate, open or shut.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.*;

public class FenceGateBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    public FenceGateBlock(String id) {
        super(id);
        define(FACING, Direction.NORTH);
        // The game's gate also has powered and in_wall.
        define(OPEN, false);
    }
}
