// Stand-in for the game's FurnaceBlock: a furnace with a horizontal facing.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.*;

public class FurnaceBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public FurnaceBlock(String id) {
        super(id);
        // The game's furnace also has lit.
        define(FACING, Direction.NORTH);
    }
}
