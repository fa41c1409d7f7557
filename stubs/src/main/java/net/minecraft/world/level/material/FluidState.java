// Stand-in for the game's FluidState: only tells water from no fluid.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(true);
    public static final FluidState WATER = new FluidState(false);

    private final boolean empty;

    private FluidState(boolean empty) { this.empty = empty; }

    public boolean isEmpty() { return empty; }

    @Override
    public String toString() { return empty ? "minecraft:empty" : "minecraft:water"; }
}
