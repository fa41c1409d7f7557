/*
 * Checks how a Blueprint sorts every kind of record into per-chunk slices, how it computes its
 * bounds from put cells and queued records, and how digs interact with put and remove. Chunk keys
 * come from Compat.chunkKey on floored chunk coordinates, so negative block coordinates land in
 * negative chunks.
 */
package net.valreren.bettertrailruins.gen;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.valreren.bettertrailruins.Compat;
import org.junit.jupiter.api.Test;

class BlueprintTest {
    @Test
    void slicesGroupEverythingByFlooredChunk() {
        Blueprint bp = new Blueprint();
        bp.put(-1, 64, 0, B.STONE_BRICKS, Blueprint.SOLID);
        bp.put(15, 70, 15, B.STONE_BRICKS, Blueprint.SOLID);
        bp.put(16, 64, -16, B.COBBLE, Blueprint.PROP);
        bp.dig(-16, 63, -17, true);
        bp.chest(0, 65, 0, B.chest(net.minecraft.core.Direction.NORTH), Loot.TEMPLE);
        bp.column(-17, 66, 3, B.COBBLE);
        bp.carve(31, 60, 16, 4);
        bp.loose(-33, 61, 47, B.GRAVEL, Blueprint.GROUND);
        var s = bp.slices();

        // Eight records fall into seven chunks because the block at 15,70,15 and the chest at
        // 0,65,0 both floor to chunk 0,0.
        assertEquals(7, s.size());
        Blueprint.Slice west = s.get(Compat.chunkKey(-1, 0));
        assertEquals(1, west.size);
        assertEquals(net.minecraft.core.BlockPos.asLong(-1, 64, 0), west.positions[0]);
        Blueprint.Slice home = s.get(Compat.chunkKey(0, 0));
        // Size is 2 because the chest's own block counts alongside the put at 15,70,15, and the
        // chest is also listed once in chests.
        assertEquals(2, home.size);
        assertEquals(1, home.chests.size());
        assertEquals(Blueprint.PROP, s.get(Compat.chunkKey(1, -1)).cats[0]);
        // x -16 floors to chunk -1, but z -17 floors to chunk -2, one further than z -16 would
        // give.
        Blueprint.Slice dig = s.get(Compat.chunkKey(-1, -2));
        assertEquals(1, dig.digs.size());
        // The dig also counts as one block in its slice, besides its dig record.
        assertEquals(1, dig.size);
        assertEquals(1, s.get(Compat.chunkKey(-2, 0)).columns.size());
        assertEquals(1, s.get(Compat.chunkKey(1, 1)).carves.size());
        assertEquals(1, s.get(Compat.chunkKey(-3, 2)).loose.size());
    }

    @Test
    void boundsAreEmptyBoxWithoutPutBlocks() {
        Blueprint bp = new Blueprint();
        bp.loose(50, 90, 50, B.GRAVEL, Blueprint.GROUND);
        bp.column(-50, 10, -50, B.COBBLE);
        // With no put blocks the bounds fall back to a box at the origin, ignoring the far-off
        // loose and column records entirely.
        assertEquals(new BoundingBox(0, 0, 0, 0, 0, 0), bp.bounds());
    }

    @Test
    void boundsSpanCellsAndQueuedReach() {
        Blueprint bp = new Blueprint();
        bp.put(0, 50, 0, B.STONE_BRICKS, Blueprint.SOLID);
        bp.put(4, 52, -3, B.STONE_BRICKS, Blueprint.SOLID);
        bp.column(6, 48, 1, B.COBBLE);                      // reaches y 44
        bp.loose(-2, 62, 2, B.GRAVEL, Blueprint.MIDDEN);    // reaches y 46..70
        bp.loose(2, 69, 5, B.GRAVEL, Blueprint.DRY);        // only its own cell
        // x runs -2..6 and z -3..5 from every record's own cell, while y runs from the column's
        // reach at 44 up to the midden's top at 70.
        assertEquals(new BoundingBox(-2, 44, -3, 6, 70, 5), bp.bounds());

        Blueprint other = new Blueprint();
        other.put(0, 50, 0, B.STONE_BRICKS, Blueprint.SOLID);
        other.loose(0, 40, 0, B.GRAVEL, Blueprint.GROUND);  // reaches y 24
        other.loose(0, 60, 0, B.GRAVEL, Blueprint.SURFACE); // reaches y 68
        // Both ends widen independently: the GROUND record sets the bottom and the SURFACE record
        // sets the top around the single cell at y 50.
        assertEquals(new BoundingBox(0, 24, 0, 0, 68, 0), other.bounds());
    }

    @Test
    void putOverDigDropsDigRecordAndRemoveClearsAll() {
        Blueprint bp = new Blueprint();
        bp.dig(1, 2, 3, false);
        bp.dig(4, 5, 6, true);
        // A put on a dug cell drops that cell's dig record, leaving only the dig at 4,5,6.
        bp.put(1, 2, 3, B.STONE_BRICKS, Blueprint.SOLID);
        assertEquals(1, bp.digs().size());
        bp.remove(4, 5, 6);
        assertTrue(bp.digs().isEmpty());
        assertFalse(bp.has(4, 5, 6));
        // After remove, the cell holds no block, no dig and category 0.
        assertEquals(0, bp.cat(4, 5, 6));
    }
}
