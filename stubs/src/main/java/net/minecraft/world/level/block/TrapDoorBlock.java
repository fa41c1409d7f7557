// Stand-in for the game's TrapDoorBlock: a trapdoor with facing, open flag and half.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.*;

public class TrapDoorBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;

    public TrapDoorBlock(String id) {
        super(id);
        define(FACING, Direction.NORTH);
        define(OPEN, false);
        // The game's trapdoor also has powered and waterlogged.
        define(HALF, Half.BOTTOM);
    }
}
