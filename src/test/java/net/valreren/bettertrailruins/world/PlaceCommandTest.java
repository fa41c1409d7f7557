/*
 * Runs place for a jungle temple at -2000, 100, 1500 and parses the counts from its reply. It then
 * scans every block within 110 of that spot from y 20 to 139, counting terracotta and reading the
 * loot table of each suspicious gravel, chest or barrel, and checks the dig, rare and chest totals
 * in the world against the reported ones.
 */
package net.valreren.bettertrailruins.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.valreren.bettertrailruins.Compat;
import net.valreren.bettertrailruins.TestServer;

import org.junit.jupiter.api.Test;

/** The place job: a typed command writes the ruin it reports into the live world. */
class PlaceCommandTest {

    @Test
    void placeBuildsTheReportedRuinIntoTheWorld() throws Exception {
        ServerLevel level = TestServer.get().overworld();
        int x = -2000, z = 1500;
        List<String> out = TestServer.run("bettertrailruins place temple jungle", new Vec3(x, 100, z), 4);
        // Groups are 1 blocks, 2 dig spots, 3 rare ones and 4 chests; any text after the full stop
        // is allowed.
        Matcher m = Pattern.compile("Built a jungle temple: (\\d+) blocks, (\\d+) dig spots \\((\\d+) rare\\), (\\d+) chests\\..*")
                .matcher(out.get(0));
        assertTrue(m.matches(), out.toString());
        int digs = 0, rare = 0, chests = 0, terracotta = 0;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int bx = x - 110; bx <= x + 110; bx++) {
            for (int bz = z - 110; bz <= z + 110; bz++) {
                for (int y = 20; y < 140; y++) {
                    BlockState s = level.getBlockState(p.set(bx, y, bz));
                    if (s.is(BlockTags.TERRACOTTA)) terracotta++;
                    // Only these three blocks are looked up for a loot table; every other state is
                    // skipped before the block entity read.
                    if (!s.is(Blocks.SUSPICIOUS_GRAVEL) && !s.is(Blocks.CHEST) && !s.is(Blocks.BARREL)) continue;
                    BlockEntity be = level.getBlockEntity(p);
                    String table = Compat.brushLoot(be, level);
                    // Both common and rare archaeology tables count as digs, so rare spots are
                    // included in the dig total.
                    if (table.startsWith("minecraft:archaeology/trail_ruins_")) digs++;
                    if (table.equals("minecraft:archaeology/trail_ruins_rare")) rare++;
                    if (table.startsWith("minecraft:chests/village/")) chests++;
                }
            }
        }
        assertTrue(terracotta > 20, "terracotta bands " + terracotta);
        // Middens add common dig spots of their own beyond the planned ones.
        assertTrue(digs >= Integer.parseInt(m.group(2)), digs + " dig spots for " + out);
        // Rare spots and chests must match the report exactly; only the dig total may run higher.
        assertEquals(Integer.parseInt(m.group(3)), rare);
        assertEquals(Integer.parseInt(m.group(4)), chests);
    }
}
