// Stand-in for the game's RotatedPillarBlock: a pillar along one axis (logs, hay, bone block).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.*;

public class RotatedPillarBlock extends Block {
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.AXIS;

    public RotatedPillarBlock(String id) {
        super(id);
        define(AXIS, Direction.Axis.Y);
    }
}
