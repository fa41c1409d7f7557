// Stand-in for the game's Biome: only its registry entry matters here, so it holds nothing.
package net.minecraft.world.level.biome;

/**
 * The game's Biome holds climate and generation settings; this one holds nothing.
 */
public final class Biome {
}
