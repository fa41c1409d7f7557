/*
 * Runs an end-to-end generation check inside a live server and then stops it. On server start,
 * started runs the plan checks, locates distinct Trail Ruins from five fixed origins and
 * force-loads the chunks around each. tick then waits for those chunks and scans each ruin's
 * RuinsPiece box for masonry, tagged suspicious gravel and looted containers. It logs a verdict
 * through finish. The phases share the static found list, planOk, report and ticks. ticks stays at
 * -1 until started has run and is set back to -1 before the scan, so the scan runs once.
 */
package net.valreren.bettertrailruins;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.valreren.bettertrailruins.command.PlanCheck;
import net.valreren.bettertrailruins.gen.Planner;
import net.valreren.bettertrailruins.world.RuinsPiece;

/**
 * Generates a handful of Trail Ruins and verifies the pipeline actually happened: the
 * plans validated, the structure generated, pieces were placed, and suspicious blocks
 * kept their loot-table tags. Enabled with {@code -Dbettertrailruins.selfcheck=true} and
 * exits the server with a clear verdict.
 */
public final class SelfCheck {
    private SelfCheck() {}

    // Search origins spread across quadrants.
    private static final int[][] SEARCH = {
            {0, 0}, {3000, 0}, {0, 3000}, {-3000, -3000}, {6000, -2000},
    };
    /** Chunks kept loaded around each ruin while we wait for generation to reach them. */
    private static final int RADIUS = 5;

    private static final List<BlockPos> found = new ArrayList<>();
    private static int ticks = -1;
    private static boolean planOk;
    private static final StringBuilder report = new StringBuilder();

    public static void install() {
        Compat.onServerStarted(SelfCheck::started);
        Compat.onServerTick(SelfCheck::tick);
    }

    private static void started(MinecraftServer server) {
        // 1. Plan checks.
        String plans = PlanCheck.run(server.overworld().getSeed());
        // Only the prefix of PlanCheck's text decides the plan verdict; the full text is logged
        // below.
        planOk = plans.startsWith("OK");
        BetterTrailRuins.LOG.info("[self-check] plans:\n{}", plans);

        // 2. Locate Trail Ruins and pin their chunks so generation actually reaches them.
        ServerLevel level = server.overworld();
        Holder<Structure> ruins = Compat.trailRuinsHolder(server);
        for (int[] p : SEARCH) {
            BlockPos origin = new BlockPos(p[0], 64, p[1]);
            Pair<BlockPos, Holder<Structure>> hit = level.getChunkSource().getGenerator().findNearestMapStructure(
                    level, HolderSet.direct(ruins), origin, 40, false);
            // Squared distances avoid a square root: 160*160 = 25600, so a hit within 160 blocks
            // of one already kept, as when two origins reach the same ruin, is dropped.
            if (hit != null && found.stream().noneMatch(
                    f -> f.distSqr(hit.getFirst()) < 160D * 160D)) {
                found.add(hit.getFirst());
            }
        }
        BetterTrailRuins.LOG.info("[self-check] located {} trail ruins: {}", found.size(), found);

        for (BlockPos r : found) {
            ChunkPos c = Compat.chunkPos(r);
            // With RADIUS 5 this forces an 11 by 11 square, 121 chunks, centred on the ruin's
            // chunk.
            for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                    level.setChunkForced(Compat.chunkX(c) + dx, Compat.chunkZ(c) + dz, true);
                }
            }
        }
        ticks = 0;
    }

    /** True once every chunk around every ruin has generated. */
    private static boolean allLoaded(ServerLevel level) {
        for (BlockPos r : found) {
            ChunkPos c = Compat.chunkPos(r);
            for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                    // Returns false at the first chunk around any ruin that is not yet present.
                    if (!level.hasChunk(Compat.chunkX(c) + dx, Compat.chunkZ(c) + dz)) return false;
                }
            }
        }
        return true;
    }

    private static boolean masonry(BlockState s) {
        return s.is(BlockTags.TERRACOTTA) || s.is(Blocks.MUD_BRICKS) || s.is(Blocks.PACKED_MUD)
                || s.is(Blocks.STONE_BRICKS) || s.is(Blocks.MOSSY_STONE_BRICKS)
                || s.is(Blocks.CRACKED_STONE_BRICKS) || s.is(Blocks.CHISELED_STONE_BRICKS)
                || s.is(Blocks.BRICKS) || s.is(Blocks.CALCITE) || s.is(Blocks.COBBLESTONE)
                || s.is(Blocks.MOSSY_COBBLESTONE) || s.is(Blocks.MUD_BRICK_STAIRS)
                || s.is(Blocks.MUD_BRICK_WALL);
    }

    private static void tick(MinecraftServer server) {
        if (ticks < 0) return;
        ticks++;
        ServerLevel level = server.overworld();
        // Chunks generate over several ticks; only check once they all have, with a limit
        // so a slow machine still fails instead of hanging.
        if (ticks < 200 || ticks % 20 != 0) return;
        // At tick 2400 this condition fails, so the scan runs even with chunks missing.
        if (!allLoaded(level) && ticks < 2400) return;
        // Resetting before the scan makes the check one-shot; later calls return at the first
        // test.
        ticks = -1;

        // Fewer than three located ruins already fails the run.
        boolean ok = planOk && found.size() >= 3;
        int good = 0;
        for (BlockPos origin : found) {
            RuinsPiece piece = null;
            for (StructureStart s : Compat.startsAt(level, origin)) {
                for (StructurePiece p : s.getPieces()) {
                    // If several RuinsPiece instances turn up across the starts, the last one seen
                    // is kept.
                    if (p instanceof RuinsPiece rp) piece = rp;
                }
            }
            if (piece == null) {
                report.append("\n  ").append(origin.toShortString()).append(": NO Better Trail Ruins piece");
                ok = false;
                continue;
            }

            BoundingBox bb = piece.getBoundingBox();
            int stone = 0;
            int digs = 0;
            int rare = 0;
            int lootChests = 0;
            BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
            for (int x = bb.minX(); x <= bb.maxX(); x++) {
                for (int z = bb.minZ(); z <= bb.maxZ(); z++) {
                    // Reads every block in the piece's bounding box, bounds inclusive.
                    for (int y = bb.minY(); y <= bb.maxY(); y++) {
                        m.set(x, y, z);
                        BlockState s = level.getBlockState(m);
                        if (s.isAir()) continue;
                        if (masonry(s)) {
                            stone++;
                        } else if (s.is(Blocks.SUSPICIOUS_GRAVEL)) {
                            BlockEntity be = level.getBlockEntity(m);
                            String table = be == null ? "" : Compat.brushLoot(be, level);
                            // A rare table id also contains trail_ruins, so rare spots are counted
                            // in digs as well.
                            if (table.contains("trail_ruins")) digs++;
                            if (table.contains("trail_ruins_rare")) rare++;
                        } else if (s.is(Blocks.CHEST) || s.is(Blocks.BARREL)) {
                            BlockEntity be = level.getBlockEntity(m);
                            if (be != null && Compat.hasLoot(be)) lootChests++;
                        }
                    }
                }
            }

            // The plan only labels the report line with its layout and style ids.
            Planner.Plan plan = piece.plan();
            // A ruin is healthy with both walls (masonry) and dig spots standing.
            boolean g = stone > 150 && digs >= 5;
            if (g) good++;
            report.append(String.format(
                    "%n  %s %s/%s: masonry=%d digs=%d (rare %d) lootChests=%d %s",
                    origin.toShortString(), plan.layout().id(), plan.style().id(),
                    stone, digs, rare, lootChests, g ? "ok" : "BAD"));
        }
        // At least all-but-one ruin must be healthy, and at least three overall.
        ok &= good >= found.size() - 1 && good >= 3;

        finish(server, ok, report.toString());
    }

    private static void finish(MinecraftServer server, boolean ok, String details) {
        BetterTrailRuins.LOG.info("[self-check] {}{}", ok ? "OK" : "FAILED", details);
        // Stops the server once the verdict is logged, so a run started for the check ends by
        // itself.
        server.halt(false);
    }
}
