// Stand-in for the game's StructurePieceSerializationContext: what saving and loading pieces may use.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.core.RegistryAccess;

public record StructurePieceSerializationContext(RegistryAccess registryAccess) {
}
