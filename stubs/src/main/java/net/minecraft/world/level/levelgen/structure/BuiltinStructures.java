// Stand-in for the game's BuiltinStructures: the key of the game's trail ruins structure.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltinStructures {
    private BuiltinStructures() {}

    public static final ResourceKey<Structure> TRAIL_RUINS =
            ResourceKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace("trail_ruins"));
}
