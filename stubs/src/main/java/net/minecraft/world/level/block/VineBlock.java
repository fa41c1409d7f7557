// Stand-in for the game's VineBlock: vines clinging to any of the four sides or the block above.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class VineBlock extends Block {
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;

    public VineBlock(String id) {
        super(id, false, true);
        define(UP, false);
        define(NORTH, false);
        define(EAST, false);
        define(SOUTH, false);
        define(WEST, false);
    }

    /** The property for the face the vine clings to; DOWN has none. */
    public static BooleanProperty getPropertyForFace(Direction d) {
        return switch (d) {
            case UP -> UP;
            case NORTH -> NORTH;
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            // DOWN throws here, but the game's VineBlock returns null.
            case DOWN -> throw new IllegalArgumentException("Vines have no DOWN face");
        };
    }
}
