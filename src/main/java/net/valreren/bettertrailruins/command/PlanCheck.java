/*
 * Builds one ruin blueprint for every layout, style and three synthetic terrain roughness levels,
 * checks each result against fixed limits, and returns a text report. For every combination, run
 * derives a seed from the world seed, makes noise terrain, and builds a plan through Planner. It
 * then inspects the Blueprint's bounds, block categories, dig spots and chests. Per-layout minimum
 * and maximum figures accumulate across styles and land variants and are written once per layout,
 * while failures collect in a separate buffer appended at the end.
 */
package net.valreren.bettertrailruins.command;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.valreren.bettertrailruins.gen.Blueprint;
import net.valreren.bettertrailruins.gen.Layout;
import net.valreren.bettertrailruins.gen.Noise;
import net.valreren.bettertrailruins.gen.Planner;
import net.valreren.bettertrailruins.gen.Style;
import net.valreren.bettertrailruins.gen.Terrain;

/**
 * Plans a matrix of ruins across all layouts, styles and terrain shapes, and
 * checks the properties the design promises.
 */
public final class PlanCheck {
    private PlanCheck() {}

    /**
     * Returns a header line reading OK or FAIL with the plan count and average build time, then
     * one statistics line per layout, then one line per failed check.
     */
    public static String run(long worldSeed) {
        StringBuilder fails = new StringBuilder();
        StringBuilder stats = new StringBuilder();
        int plans = 0;
        long totalMs = 0;

        for (Layout layout : Layout.values()) {
            // These reset for each layout; the minimums start at Integer.MAX_VALUE so the first
            // plan always replaces them.
            int minBlocks = Integer.MAX_VALUE, maxBlocks = 0;
            int minDigs = Integer.MAX_VALUE, maxDigs = 0, minRare = Integer.MAX_VALUE;
            int maxRadius = 0, chestsTotal = 0;

            for (Style style : Style.values()) {
                for (int land = 0; land < 3; land++) {
                    // Example: worldSeed 5, layout ordinal 2, style ordinal 1, land 1 gives 155 +
                    // 2000 + 10 + 1 = 2166. Combinations stay distinct while style ordinals stay
                    // below 100.
                    long seed = worldSeed * 31 + layout.ordinal() * 1000L + style.ordinal() * 10L + land;
                    int ox = 1000, oz = -2000;
                    // With amp 0 the terrain is flat at 70. With amp 6, a noise value of 0.75
                    // gives 70 + round(0.25 * 12) = 73.
                    int amp = land == 0 ? 0 : land == 1 ? 6 : 16;
                    long ts = seed ^ 0x5EEDL;
                    Terrain t = Terrain.synthetic(ox, oz, (x, z) -> 70
                            + (int) Math.round((Noise.fbm(ts, x, 0, z, 24, 1) - 0.5) * amp * 2));
                    // The origin sits on the synthetic ground at the fixed test column.
                    BlockPos origin = new BlockPos(ox, t.ground(ox, oz), oz);
                    var plan = new Planner.Plan(
                            seed, layout, style, origin, t, 0.4, 1.0, 1.0, 1.0);

                    long t0 = System.nanoTime();
                    Blueprint bp = Planner.build(plan);
                    // Only the first build of each plan is timed. Integer division truncates, so a
                    // build under one millisecond adds 0.
                    totalMs += (System.nanoTime() - t0) / 1_000_000;
                    plans++;

                    String tag = layout.id() + "/" + style.id() + "/land" + land;
                    BoundingBox bb = bp.bounds();
                    // The radius is the largest horizontal axis distance from the origin to a
                    // bounds edge. Example: minX 950 and maxX 1080 with ox 1000 gives max(50, 80)
                    // = 80 on that axis.
                    int radius = Math.max(
                            Math.max(Math.abs(bb.minX() - ox), Math.abs(bb.maxX() - ox)),
                            Math.max(Math.abs(bb.minZ() - oz), Math.abs(bb.maxZ() - oz)));
                    maxRadius = Math.max(maxRadius, radius);

                    // Only SOLID and PROP entries count toward the block total; OPEN and any other
                    // category are ignored.
                    int solid = 0;
                    for (var e : bp.blocks().long2ObjectEntrySet()) {
                        byte c = bp.cat(e.getLongKey());
                        if (c == Blueprint.SOLID || c == Blueprint.PROP) solid++;
                    }
                    int digs = bp.digs().size();
                    int rare = (int) bp.digs().stream().filter(Blueprint.Dig::rare).count();
                    minBlocks = Math.min(minBlocks, solid);
                    maxBlocks = Math.max(maxBlocks, solid);
                    minDigs = Math.min(minDigs, digs);
                    maxDigs = Math.max(maxDigs, digs);
                    minRare = Math.min(minRare, rare);
                    chestsTotal += bp.chests().size();

                    if (radius > 110) {
                        fails.append(tag).append(": too wide (").append(radius).append(")\n");
                    }
                    if (solid < 250) fails.append(tag).append(": only ").append(solid).append(" blocks\n");
                    if (digs < 8) fails.append(tag).append(": only ").append(digs).append(" dig spots\n");
                    if (rare < 1) fails.append(tag).append(": no rare dig spot\n");

                    // Each dig spot must still hold suspicious gravel and must not have an OPEN
                    // cell directly below it. The loop stops at the first bad spot, so each plan
                    // reports at most one dig failure, whereas the chest loop below reports every
                    // bad chest.
                    for (Blueprint.Dig d : bp.digs()) {
                        var s = bp.get(d.x(), d.y(), d.z());
                        if (s == null || !s.is(Blocks.SUSPICIOUS_GRAVEL)) {
                            fails.append(tag).append(": dig spot overwritten at ")
                                    .append(d.x()).append(',').append(d.y()).append(',').append(d.z()).append('\n');
                            break;
                        }
                        if (bp.cat(d.x(), d.y() - 1, d.z()) == Blueprint.OPEN) {
                            fails.append(tag).append(": floating dig spot at ")
                                    .append(d.x()).append(',').append(d.y()).append(',').append(d.z()).append('\n');
                            break;
                        }
                    }
                    for (Blueprint.Chest ch : bp.chests()) {
                        var s = bp.get(ch.x(), ch.y(), ch.z());
                        if (s == null || !(s.is(Blocks.CHEST)
                                || s.is(Blocks.BARREL))) {
                            fails.append(tag).append(": chest overwritten at ")
                                    .append(ch.x()).append(',').append(ch.y()).append(',').append(ch.z()).append('\n');
                        }
                    }
                    // Determinism is tested only for land 1. The same plan is rebuilt, and the
                    // block, dig and loose counts are compared, not their contents.
                    if (land == 1) {
                        Blueprint again = Planner.build(plan);
                        if (again.size() != bp.size() || again.digs().size() != bp.digs().size()
                                || again.loose().size() != bp.loose().size()) {
                            fails.append(tag).append(": not deterministic\n");
                        }
                    }
                }
            }
            // The plans figure is the style count times the three land variants, matching the
            // inner loops.
            stats.append(String.format(Locale.ROOT,
                    "%s: %d-%d blocks, %d-%d dig spots (>=%d rare), %d chests in %d plans, radius %d%n",
                    layout.id(), minBlocks, maxBlocks, minDigs, maxDigs, minRare,
                    chestsTotal, Style.values().length * 3, maxRadius));
        }

        String head = fails.isEmpty() ? "OK" : "FAIL";
        // Math.max keeps the division defined when no plan ran.
        return head + String.format(Locale.ROOT, " - %d ruins planned, %d ms on average%n",
                plans, totalMs / Math.max(1, plans)) + stats + fails;
    }
}
