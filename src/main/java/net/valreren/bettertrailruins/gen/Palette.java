/*
 * Supplies each ruin style's building materials and picks concrete blocks from them. Each style
 * gets one cached instance from of(), filled by the constructor's switch: weighted mixes for the
 * surface roles in M, fixed pillar and capital states, stair, slab and wood block types, dye
 * colour lists and a plant mix. get() draws a per-position value from Noise.rand using the seed,
 * the coordinates and a salt tied to the role. It maps that value through the role's mix and then
 * passes the result to age(), which may swap cobblestone or stone bricks for mossy or cracked
 * variants. Every choice depends only on the seed, the position and the salts, so the same call
 * always returns the same block.
 */
package net.valreren.bettertrailruins.gen;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One style's materials: weighted block mixes, stairs, slabs, wood, dye colours and plants.
 */
public final class Palette {
    public final Style style;
    /**
     * Kept private so callers pick blocks through get() by role and position rather than rolling
     * against a mix themselves.
     */
    private final Mix wall, plinth, floor, pave, foundation, sediment, sedimentTop;
    /**
     * Single states rather than mixes; get() returns pillar for PILLAR, but still runs it through
     * age(), so a stone-brick pillar can come out mossy or cracked, while capital is never reached
     * through get().
     */
    public final BlockState pillar, capital;
    public final Block stairs, slab, wallBlock, planks, log, woodStairs, woodSlab, fence, trapdoor, leaves;
    /**
     * Read through pick(), which indexes with floorMod by the array length, so each array must be
     * non-empty; lengths differ per style, e.g. the default glass list has seven colours and
     * SNOWY's glazed list four.
     */
    public final DyeColor[] bands, glass, glazed, candles, cloth;
    /**
     * Reached only through plant(r).
     */
    private final Mix plants;
    /**
     * Raises the moss threshold in age() to 0.28 + moss × 0.5, e.g. 0.35 gives 0.455 and 0.10
     * gives 0.33.
     */
    public final double moss;

    /** A material mix's roles, which a layout names; what fills each is up to the style's {@link Palette}. */
    public enum M {
        /**
         * Order matters: get() salts its draw with 500 + ordinal, so inserting or reordering
         * constants changes every existing seed's picks.
         */
        WALL,
        PLINTH,
        FLOOR,
        PAVE,
        FOUNDATION,
        SEDIMENT,
        SEDIMENT_TOP,
        /**
         * Has no mix; get() maps it straight to the palette's pillar state.
         */
        PILLAR
    }

    /** A weighted mix of block states. */
    private record Mix(BlockState[] states, int[] weights, int total) {
        /**
         * Arguments must alternate state, weight; a misplaced value fails its cast with
         * ClassCastException, and a trailing odd element is dropped by the integer division.
         */
        static Mix of(Object... pairs) {
            // pairs: state, weight, state, weight, ...
            BlockState[] s = new BlockState[pairs.length / 2];
            int[] w = new int[pairs.length / 2];
            int t = 0;
            for (int i = 0; i < s.length; i++) {
                s[i] = (BlockState) pairs[i * 2];
                w[i] = (int) pairs[i * 2 + 1];
                t += w[i];
            }
            return new Mix(s, w, t);
        }
    
        /**
         * Scales p from [0, 1) to a roll in [0, total), then subtracts weights in order until the
         * roll goes negative; e.g. the default foundation (cobble 60, mossy 40) with p = 0.7 gives
         * roll 70, 70 − 60 = 10, 10 − 40 < 0, so mossy cobble.
         */
        BlockState pick(double p) {
            int roll = (int) (p * total);
            for (int i = 0; i < states.length; i++) {
                roll -= weights[i];
                if (roll < 0) return states[i];
            }
            // Only reached when the roll is at least total, e.g. p ≥ 1, where the first state is
            // used.
            return states[0];
        }
    }

    private Palette(Style s) {
        style = s;
        switch (s) {
            // Handles TAIGA and any style without its own case; it sits first, but Java still
            // matches the named cases below before falling back to it.
            default -> {
                // These weights add up to 100, so each weight reads as a percentage; other mixes
                // need not follow this.
                wall = Mix.of(B.MUD_BRICKS, 58, B.PACKED_MUD, 8, B.COBBLE, 12, B.MOSSY_COBBLE, 8, B.BRICKS, 5, B.TERRACOTTA, 9);
                plinth = Mix.of(B.COBBLE, 50, B.MOSSY_COBBLE, 35, B.STONE_BRICKS, 15);
                floor = Mix.of(B.PACKED_MUD, 40, B.MUD_BRICKS, 30, B.TERRACOTTA, 15, B.BRICKS, 15);
                pave = Mix.of(B.MUD_BRICKS, 30, B.PACKED_MUD, 20, B.COBBLE, 15, B.COARSE_DIRT, 20, B.DIRT_PATH, 15);
                foundation = Mix.of(B.COBBLE, 60, B.MOSSY_COBBLE, 40);
                sediment = Mix.of(B.GRAVEL, 62, B.DIRT, 14, B.COARSE_DIRT, 16, B.ROOTED_DIRT, 8);
                sedimentTop = Mix.of(B.COARSE_DIRT, 35, B.GRAVEL, 35, B.PODZOL, 15, B.ROOTED_DIRT, 15);
                pillar = B.STONE_BRICKS;
                capital = B.CHISELED_STONE_BRICKS;
                stairs = Blocks.MUD_BRICK_STAIRS;
                slab = Blocks.MUD_BRICK_SLAB;
                wallBlock = Blocks.MUD_BRICK_WALL;
                planks = Blocks.SPRUCE_PLANKS;
                log = Blocks.SPRUCE_LOG;
                woodStairs = Blocks.SPRUCE_STAIRS;
                woodSlab = Blocks.SPRUCE_SLAB;
                fence = Blocks.SPRUCE_FENCE;
                trapdoor = Blocks.SPRUCE_TRAPDOOR;
                leaves = Blocks.SPRUCE_LEAVES;
                bands = new DyeColor[]{
                    DyeColor.ORANGE,
                    DyeColor.BROWN,
                    DyeColor.LIGHT_GRAY,
                    DyeColor.RED,
                    DyeColor.WHITE,
                    DyeColor.YELLOW
                };
                glass = new DyeColor[]{
                    DyeColor.BLUE,
                    DyeColor.LIGHT_BLUE,
                    DyeColor.RED,
                    DyeColor.YELLOW,
                    DyeColor.PURPLE,
                    DyeColor.MAGENTA,
                    DyeColor.PINK
                };
                glazed = new DyeColor[]{
                    DyeColor.ORANGE,
                    DyeColor.LIGHT_BLUE,
                    DyeColor.YELLOW,
                    DyeColor.RED,
                    DyeColor.CYAN,
                    DyeColor.BROWN
                };
                candles = new DyeColor[]{DyeColor.RED, DyeColor.GREEN, DyeColor.PURPLE, DyeColor.BROWN};
                cloth = new DyeColor[]{DyeColor.BROWN, DyeColor.WHITE, DyeColor.LIGHT_GRAY, DyeColor.RED};
                // Returned by plant(), weighted like the block mixes.
                plants = Mix.of(B.FERN, 55, B.SHORT_GRASS, 25, B.BROWN_MUSHROOM, 12, B.RED_MUSHROOM, 8);
                // The default style's moss gives an age() threshold of 0.28 + 0.09 = 0.37.
                moss = 0.18;
            }
            case SNOWY -> {
                wall = Mix.of(B.MUD_BRICKS, 45, B.COBBLE, 18, B.STONE_BRICKS, 16, B.PACKED_MUD, 6, B.TERRACOTTA, 10, B.MOSSY_COBBLE, 5);
                plinth = Mix.of(B.COBBLE, 55, B.STONE_BRICKS, 30, B.MOSSY_COBBLE, 15);
                floor = Mix.of(B.PACKED_MUD, 30, B.MUD_BRICKS, 30, B.STONE_BRICKS, 20, B.TERRACOTTA, 20);
                pave = Mix.of(B.COBBLE, 25, B.MUD_BRICKS, 25, B.COARSE_DIRT, 25, B.DIRT_PATH, 15, B.PACKED_MUD, 10);
                foundation = Mix.of(B.COBBLE, 70, B.MOSSY_COBBLE, 15, B.STONE, 15);
                sediment = Mix.of(B.GRAVEL, 62, B.DIRT, 14, B.COARSE_DIRT, 16, B.ROOTED_DIRT, 8);
                sedimentTop = Mix.of(B.COARSE_DIRT, 35, B.GRAVEL, 40, B.PODZOL, 10, B.ROOTED_DIRT, 15);
                pillar = B.STONE_BRICKS;
                capital = B.CHISELED_STONE_BRICKS;
                stairs = Blocks.MUD_BRICK_STAIRS;
                slab = Blocks.MUD_BRICK_SLAB;
                wallBlock = Blocks.MUD_BRICK_WALL;
                planks = Blocks.SPRUCE_PLANKS;
                log = Blocks.SPRUCE_LOG;
                woodStairs = Blocks.SPRUCE_STAIRS;
                woodSlab = Blocks.SPRUCE_SLAB;
                fence = Blocks.SPRUCE_FENCE;
                trapdoor = Blocks.SPRUCE_TRAPDOOR;
                leaves = Blocks.SPRUCE_LEAVES;
                bands = new DyeColor[]{
                    DyeColor.WHITE,
                    DyeColor.LIGHT_BLUE,
                    DyeColor.CYAN,
                    DyeColor.LIGHT_GRAY,
                    DyeColor.BLUE
                };
                glass = new DyeColor[]{
                    DyeColor.LIGHT_BLUE,
                    DyeColor.BLUE,
                    DyeColor.PURPLE,
                    DyeColor.MAGENTA,
                    DyeColor.PINK
                };
                glazed = new DyeColor[]{
                    DyeColor.LIGHT_BLUE,
                    DyeColor.CYAN,
                    DyeColor.WHITE,
                    DyeColor.BLUE
                };
                candles = new DyeColor[]{DyeColor.RED, DyeColor.PURPLE, DyeColor.BROWN, DyeColor.GREEN};
                cloth = new DyeColor[]{DyeColor.WHITE, DyeColor.LIGHT_GRAY, DyeColor.BROWN, DyeColor.BLUE};
                plants = Mix.of(B.FERN, 60, B.SHORT_GRASS, 40);
                moss = 0.12;
            }
            case BIRCH -> {
                wall = Mix.of(B.STONE_BRICKS, 32, B.MUD_BRICKS, 24, B.CRACKED_STONE_BRICKS, 10, B.MOSSY_STONE_BRICKS, 8, B.BRICKS, 14, B.CALCITE, 12);
                plinth = Mix.of(B.COBBLE, 35, B.STONE_BRICKS, 45, B.MOSSY_COBBLE, 20);
                floor = Mix.of(B.STONE_BRICKS, 30, B.TERRACOTTA, 20, B.BRICKS, 20, B.MUD_BRICKS, 30);
                pave = Mix.of(B.COARSE_DIRT, 25, B.DIRT_PATH, 25, B.COBBLE, 20, B.STONE_BRICKS, 15, B.MUD_BRICKS, 15);
                foundation = Mix.of(B.COBBLE, 50, B.STONE_BRICKS, 30, B.MOSSY_COBBLE, 20);
                sediment = Mix.of(B.GRAVEL, 55, B.DIRT, 20, B.COARSE_DIRT, 20, B.ROOTED_DIRT, 5);
                sedimentTop = Mix.of(B.COARSE_DIRT, 40, B.GRAVEL, 30, B.ROOTED_DIRT, 15, B.DIRT, 15);
                // Calcite is neither cobblestone nor stone bricks, so age() leaves BIRCH pillars
                // unchanged.
                pillar = B.CALCITE;
                capital = B.CHISELED_STONE_BRICKS;
                stairs = Blocks.STONE_BRICK_STAIRS;
                slab = Blocks.STONE_BRICK_SLAB;
                wallBlock = Blocks.STONE_BRICK_WALL;
                planks = Blocks.BIRCH_PLANKS;
                log = Blocks.BIRCH_LOG;
                woodStairs = Blocks.BIRCH_STAIRS;
                woodSlab = Blocks.BIRCH_SLAB;
                fence = Blocks.BIRCH_FENCE;
                trapdoor = Blocks.BIRCH_TRAPDOOR;
                leaves = Blocks.BIRCH_LEAVES;
                bands = new DyeColor[]{
                    DyeColor.WHITE,
                    DyeColor.YELLOW,
                    DyeColor.LIME,
                    DyeColor.PINK,
                    DyeColor.LIGHT_GRAY
                };
                glass = new DyeColor[]{
                    DyeColor.YELLOW,
                    DyeColor.PINK,
                    DyeColor.MAGENTA,
                    DyeColor.LIGHT_BLUE,
                    DyeColor.RED
                };
                glazed = new DyeColor[]{
                    DyeColor.YELLOW,
                    DyeColor.LIME,
                    DyeColor.WHITE,
                    DyeColor.PINK,
                    DyeColor.LIGHT_BLUE
                };
                candles = new DyeColor[]{DyeColor.PURPLE, DyeColor.RED, DyeColor.GREEN, DyeColor.BROWN};
                cloth = new DyeColor[]{DyeColor.WHITE, DyeColor.YELLOW, DyeColor.LIGHT_GRAY, DyeColor.ORANGE};
                plants = Mix.of(B.SHORT_GRASS, 50, B.POPPY, 10, B.DANDELION, 10, B.LILY_OF_THE_VALLEY, 10, B.OXEYE_DAISY, 10, B.FERN, 10);
                moss = 0.10;
            }
            case JUNGLE -> {
                wall = Mix.of(B.MOSSY_STONE_BRICKS, 28, B.MOSSY_COBBLE, 22, B.MUD_BRICKS, 20, B.STONE_BRICKS, 15, B.COBBLE, 10, B.CRACKED_STONE_BRICKS, 5);
                plinth = Mix.of(B.MOSSY_COBBLE, 60, B.COBBLE, 25, B.MOSS_BLOCK, 15);
                floor = Mix.of(B.MOSSY_STONE_BRICKS, 30, B.MUD_BRICKS, 30, B.TERRACOTTA, 20, B.PACKED_MUD, 20);
                pave = Mix.of(B.MOSSY_COBBLE, 25, B.COARSE_DIRT, 25, B.MOSS_BLOCK, 20, B.MUD_BRICKS, 15, B.DIRT_PATH, 15);
                foundation = Mix.of(B.MOSSY_COBBLE, 60, B.COBBLE, 40);
                sediment = Mix.of(B.GRAVEL, 45, B.DIRT, 20, B.COARSE_DIRT, 15, B.ROOTED_DIRT, 10, B.MOSS_BLOCK, 10);
                sedimentTop = Mix.of(B.MOSS_BLOCK, 35, B.COARSE_DIRT, 25, B.ROOTED_DIRT, 20, B.GRAVEL, 20);
                // Already mossy, so age() passes JUNGLE pillars through unchanged.
                pillar = B.MOSSY_STONE_BRICKS;
                capital = B.CHISELED_STONE_BRICKS;
                stairs = Blocks.MOSSY_STONE_BRICK_STAIRS;
                slab = Blocks.MOSSY_STONE_BRICK_SLAB;
                wallBlock = Blocks.MOSSY_STONE_BRICK_WALL;
                planks = Blocks.JUNGLE_PLANKS;
                log = Blocks.JUNGLE_LOG;
                woodStairs = Blocks.JUNGLE_STAIRS;
                woodSlab = Blocks.JUNGLE_SLAB;
                fence = Blocks.JUNGLE_FENCE;
                trapdoor = Blocks.JUNGLE_TRAPDOOR;
                leaves = Blocks.JUNGLE_LEAVES;
                bands = new DyeColor[]{
                    DyeColor.GREEN,
                    DyeColor.LIME,
                    DyeColor.CYAN,
                    DyeColor.YELLOW,
                    DyeColor.BROWN
                };
                glass = new DyeColor[]{
                    DyeColor.RED,
                    DyeColor.YELLOW,
                    DyeColor.LIGHT_BLUE,
                    DyeColor.PURPLE,
                    DyeColor.MAGENTA
                };
                glazed = new DyeColor[]{DyeColor.GREEN, DyeColor.LIME, DyeColor.CYAN, DyeColor.YELLOW};
                candles = new DyeColor[]{DyeColor.GREEN, DyeColor.RED, DyeColor.PURPLE, DyeColor.BROWN};
                cloth = new DyeColor[]{DyeColor.GREEN, DyeColor.BROWN, DyeColor.LIME, DyeColor.WHITE};
                plants = Mix.of(B.FERN, 40, B.SHORT_GRASS, 35, B.MOSS_CARPET, 25);
                moss = 0.35;
            }
        }
    }

    /**
     * Indexed by Style ordinal, one slot per style, each filled on first request.
     */
    private static final Palette[] ALL = new Palette[Style.values().length];

    /**
     * Returns the same instance for a style on every call; a null style throws
     * NullPointerException at ordinal().
     */
    public static Palette of(Style s) {
        // Built lazily once per style; synchronized so concurrent callers share one instance.
        synchronized (ALL) {
            if (ALL[s.ordinal()] == null) ALL[s.ordinal()] = new Palette(s);
            return ALL[s.ordinal()];
        }
    }

    /** The block for role {@code m} at {@code (x, y, z)}, picked from its mix and then aged. */
    public BlockState get(M m, long seed, int x, int y, int z) {
        // The per-role salt gives each role its own draw at the same position, so wall and floor
        // picks at one spot are not tied together.
        double r = Noise.rand(seed, x, y, z, 500 + m.ordinal());
        // A switch expression over the enum without a default, so adding a role to M fails to
        // compile until a case is added here.
        BlockState s = switch (m) {
            case WALL -> wall.pick(r);
            case PLINTH -> plinth.pick(r);
            case FLOOR -> floor.pick(r);
            case PAVE -> pave.pick(r);
            case FOUNDATION -> foundation.pick(r);
            case SEDIMENT -> sediment.pick(r);
            case SEDIMENT_TOP -> sedimentTop.pick(r);
            case PILLAR -> pillar;
        };
        return age(s, seed, x, y, z);
    }

    /** Turns patches of cobblestone and stone bricks mossy, and scatters cracked stone bricks. */
    public BlockState age(BlockState s, long seed, int x, int y, int z) {
        // Compares by reference, so only states identical to these two constants are aged.
        if (s == B.COBBLE || s == B.STONE_BRICKS) {
            // A patch value below the threshold turns the block mossy; with moss 0.18 that happens
            // whenever the value is under 0.37.
            double patch = Noise.fbm(seed, x, y, z, 5, 611);
            if (patch < 0.28 + moss * 0.5)
                return s == B.COBBLE ? B.MOSSY_COBBLE : B.MOSSY_STONE_BRICKS;
            // Only stone bricks that escaped moss get here, and about 18% of them crack, decided
            // per block with salt 612; cobblestone that escaped moss stays plain.
            if (s == B.STONE_BRICKS && Noise.rand(seed, x, y, z, 612) < 0.18)
                return B.CRACKED_STONE_BRICKS;
        }
        return s;
    }

    /**
     * Expects r in [0, 1), as Mix.pick() does.
     */
    public BlockState plant(double r) {
        return plants.pick(r);
    }

    public DyeColor pick(DyeColor[] colors, long seed, int salt) {
        // Mixes the seed with the salt times a fixed odd constant, so different salts land on
        // different colours; floorMod keeps the index in range even when the mixed value is
        // negative.
        return colors[Math.floorMod(Noise.mix(seed + salt * 0x9E3779B97F4A7C15L), colors.length)];
    }
}
