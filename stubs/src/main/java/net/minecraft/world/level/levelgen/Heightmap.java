// Stand-in for the game's Heightmap: which blocks each kind of height counts.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {}

    public enum Types {
        WORLD_SURFACE_WG(s -> !s.isAir()),
        WORLD_SURFACE(s -> !s.isAir()),
        /**
         * Tests isSolid, where the game's types test blocksMotion.
         */
        OCEAN_FLOOR_WG(BlockState::isSolid),
        OCEAN_FLOOR(BlockState::isSolid),
        MOTION_BLOCKING(s -> s.isSolid() || !s.getFluidState().isEmpty());

        private final Predicate<BlockState> counts;

        Types(Predicate<BlockState> counts) {
            this.counts = counts;
        }

        public boolean counts(BlockState s) {
            return counts.test(s);
        }
    }
}
