// Stand-in for the game's AnvilBlock: an anvil, a falling block with a horizontal facing.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.*;

public class AnvilBlock extends FallingBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public AnvilBlock(String id) {
        super(id);
        define(FACING, Direction.NORTH);
    }
}
