// Stand-in for the game's CampfireBlock: a campfire that may be lit.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.*;

public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public CampfireBlock(String id) {
        super(id);
        // The game's campfire also has facing, signal_fire and waterlogged.
        define(LIT, false);
    }
}
