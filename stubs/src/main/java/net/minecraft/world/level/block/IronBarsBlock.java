// Stand-in for the game's IronBarsBlock: iron bars and glass panes.
package net.minecraft.world.level.block;

public class IronBarsBlock extends CrossCollisionBlock {
    public IronBarsBlock(String id) {
        super(id);
    }
}
