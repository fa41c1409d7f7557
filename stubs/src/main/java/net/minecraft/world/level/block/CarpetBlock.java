// Stand-in for the game's CarpetBlock: a thin carpet layer (dyed carpets, moss carpet).
package net.minecraft.world.level.block;

public class CarpetBlock extends Block {
    public CarpetBlock(String id) {
        super(id, false, false);
    }
}
