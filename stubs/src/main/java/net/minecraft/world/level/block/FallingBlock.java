// Stand-in for the game's FallingBlock: a block that falls when unsupported (gravel, sand).
package net.minecraft.world.level.block;

public class FallingBlock extends Block {
    public FallingBlock(String id) {
        super(id);
    }
}
