// Stand-in for the game's StructureType: a registered kind of structure and the codec that reads
// its data file.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

public interface StructureType<S extends Structure> {
    MapCodec<S> codec();
}
