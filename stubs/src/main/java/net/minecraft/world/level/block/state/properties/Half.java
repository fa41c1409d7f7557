// Stand-in for the game's Half: which half of its cell a stair or trapdoor sits in.
package net.minecraft.world.level.block.state.properties;

public enum Half {
    TOP, BOTTOM
}
