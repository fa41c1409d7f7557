// Stand-in for the game's WallSide: how high a wall's arm on one side is.
package net.minecraft.world.level.block.state.properties;

public enum WallSide {
    NONE, LOW, TALL
}
