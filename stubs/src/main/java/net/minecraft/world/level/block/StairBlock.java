// Stand-in for the game's StairBlock: a stair with facing, half and corner shape.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.*;

public class StairBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;
    public static final EnumProperty<StairsShape> SHAPE = BlockStateProperties.STAIRS_SHAPE;

    public StairBlock(String id) {
        super(id);
        define(FACING, Direction.NORTH);
        define(HALF, Half.BOTTOM);
        // The game's stair also has waterlogged.
        define(SHAPE, StairsShape.STRAIGHT);
    }
}
