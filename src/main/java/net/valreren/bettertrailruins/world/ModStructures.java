/*
 * Declares deferred registers for a structure type and a structure piece type under the
 * bettertrailruins namespace and exposes their entries. register must be called with the mod bus
 * group, so that both registers are attached before registry events run.
 */
package net.valreren.bettertrailruins.world;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers the structure TYPE and its piece TYPE.
 */
public final class ModStructures {
    private ModStructures() {}

    private static final DeferredRegister<StructureType<?>> TYPES =
            DeferredRegister.create(Registries.STRUCTURE_TYPE, "bettertrailruins");
    private static final DeferredRegister<StructurePieceType> PIECES =
            DeferredRegister.create(Registries.STRUCTURE_PIECE, "bettertrailruins");

    /**
     * The outer supplier yields a StructureType whose codec is RuinsStructure.CODEC.
     */
    public static final RegistryObject<StructureType<RuinsStructure>> RUINS =
            TYPES.register("trail_ruins", () -> () -> RuinsStructure.CODEC);

    /**
     * The cast makes RuinsPiece::new bind as a context-free piece loader.
     */
    public static final RegistryObject<StructurePieceType> RUINS_PIECE =
            PIECES.register("trail_ruins", () -> (StructurePieceType.ContextlessType) RuinsPiece::new);

    /** Register both deferred registers on the given mod bus. */
    public static void register(BusGroup modBus) {
        TYPES.register(modBus);
        PIECES.register(modBus);
    }
}
