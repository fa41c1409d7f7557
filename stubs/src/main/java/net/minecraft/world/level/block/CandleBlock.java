// Stand-in for the game's CandleBlock: a cluster of 1 to 4 candles, lit or not.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.*;

public class CandleBlock extends Block {
    public static final IntegerProperty CANDLES = BlockStateProperties.CANDLES;
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public CandleBlock(String id) {
        super(id, false, false);
        define(CANDLES, 1);
        // The game's candle also has waterlogged.
        define(LIT, false);
    }
}
