// Stand-in for the game's LanternBlock: a lantern, standing or hanging.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.*;

public class LanternBlock extends Block {
    public static final BooleanProperty HANGING = BlockStateProperties.HANGING;

    public LanternBlock(String id) {
        super(id, false, false);
        // The game's lantern also has waterlogged.
        define(HANGING, false);
    }
}
