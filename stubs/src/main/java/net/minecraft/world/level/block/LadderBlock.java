// Stand-in for the game's LadderBlock: a ladder facing away from the block it hangs on.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.*;

public class LadderBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public LadderBlock(String id) {
        super(id, false, false);
        // The game's ladder also has waterlogged.
        define(FACING, Direction.NORTH);
    }
}
