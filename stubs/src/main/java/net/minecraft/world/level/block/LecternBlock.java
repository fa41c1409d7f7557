// Stand-in for the game's LecternBlock: a lectern with a horizontal facing.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.*;

public class LecternBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public LecternBlock(String id) {
        super(id);
        // The game's lectern also has powered and has_book.
        define(FACING, Direction.NORTH);
    }
}
