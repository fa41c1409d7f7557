// Stand-in for the game's SlabBlock: a slab: top, bottom or double.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.*;

public class SlabBlock extends Block {
    public static final EnumProperty<SlabType> TYPE = BlockStateProperties.SLAB_TYPE;

    public SlabBlock(String id) {
        super(id);
        // The game's slab also has waterlogged.
        define(TYPE, SlabType.BOTTOM);
    }
}
