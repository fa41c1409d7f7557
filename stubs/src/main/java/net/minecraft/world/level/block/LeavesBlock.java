// Stand-in for the game's LeavesBlock: leaves that may be marked persistent (no decay).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.*;

public class LeavesBlock extends Block {
    public static final BooleanProperty PERSISTENT = BlockStateProperties.PERSISTENT;

    public LeavesBlock(String id) {
        super(id);
        // The game's leaves also have distance and waterlogged.
        define(PERSISTENT, false);
    }
}
