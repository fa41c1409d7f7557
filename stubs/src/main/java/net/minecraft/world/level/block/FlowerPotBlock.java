// Stand-in for the game's FlowerPotBlock: an (empty) flower pot.
package net.minecraft.world.level.block;

public class FlowerPotBlock extends Block {
    public FlowerPotBlock(String id) {
        super(id, false, false);
    }
}
