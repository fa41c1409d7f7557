// Stand-in for the game's BarrelBlock: a barrel facing any of the six directions.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.*;

public class BarrelBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

    public BarrelBlock(String id) {
        super(id);
        // The game's barrel also has an open property.
        define(FACING, Direction.NORTH);
    }
}
