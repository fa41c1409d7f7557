// Stand-in for the game's FenceBlock: a wooden fence.
package net.minecraft.world.level.block;

public class FenceBlock extends CrossCollisionBlock {
    public FenceBlock(String id) {
        super(id);
    }
}
