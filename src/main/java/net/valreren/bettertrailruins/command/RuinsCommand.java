/*
 * Registers the bettertrailruins command for gamemaster-level sources, with place, info and test
 * branches. place samples the live terrain around the caller, plans a ruin through
 * RuinsStructure.plan and Planner.build, writes it into the level with Placer, and reports counts
 * and timings. info looks through the structure starts at the caller's position for a RuinsPiece
 * whose box contains it. test runs PlanCheck on the level seed and relays its report line by line.
 */
package net.valreren.bettertrailruins.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.valreren.bettertrailruins.Compat;
import net.valreren.bettertrailruins.gen.Blueprint;
import net.valreren.bettertrailruins.gen.Layout;
import net.valreren.bettertrailruins.gen.Planner;
import net.valreren.bettertrailruins.gen.Style;
import net.valreren.bettertrailruins.gen.Terrain;
import net.valreren.bettertrailruins.world.Placer;
import net.valreren.bettertrailruins.world.RuinsPiece;
import net.valreren.bettertrailruins.world.RuinsStructure;

public final class RuinsCommand {
    private RuinsCommand() {}

    /**
     * The layout argument can run on its own, passing a null style so place falls back to TAIGA,
     * or it can be followed by an explicit style word.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("bettertrailruins")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("place")
                        .then(Commands.argument("layout", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                        Arrays.stream(Layout.values()).map(Layout::id), b))
                                .executes(ctx -> place(ctx, null))
                                .then(Commands.argument("style", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                                Arrays.stream(Style.values()).map(Style::id), b))
                                        .executes(ctx -> place(ctx, StringArgumentType.getString(ctx, "style"))))))
                .then(Commands.literal("info")
                        .executes(RuinsCommand::info))
                .then(Commands.literal("test")
                        .executes(RuinsCommand::test)));
    }

    private static int place(CommandContext<CommandSourceStack> ctx, String styleId) {
        CommandSourceStack src = ctx.getSource();
        // The id is lowercased before lookup, so ids match regardless of case. Unknown ids produce
        // null and are caught below, returning 0 as the failure result.
        Layout layout = Layout.byId(StringArgumentType.getString(ctx, "layout").toLowerCase(Locale.ROOT));
        if (layout == null) {
            src.sendFailure(Component.literal("Unknown layout. Use one of: hamlet, watchtower, temple, dig_site"));
            return 0;
        }
        // When no style is given the default is TAIGA; a given style goes through the same
        // lowercase lookup and null check.
        Style style = styleId == null ? Style.TAIGA : Style.byId(styleId.toLowerCase(Locale.ROOT));
        if (style == null) {
            src.sendFailure(Component.literal("Unknown style. Use one of: taiga, snowy, birch, jungle"));
            return 0;
        }

        ServerLevel level = src.getLevel();
        BlockPos at = Compat.blockPos(src.getPosition());
        // The sampler returns each column's floor height and surface height as a two-element array
        // for Terrain.
        Terrain terrain = Terrain.sample(at.getX(), at.getZ(), (x, z) -> {
            level.getChunk(x >> 4, z >> 4);   // load the chunk before reading its heights
            return new int[] { Compat.floorHeight(level, x, z), Compat.surfaceHeight(level, x, z) };
        });
        BlockPos origin = new BlockPos(at.getX(), terrain.ground(at.getX(), at.getZ()), at.getZ());
        // Multiplication binds tighter than XOR, so the packed origin is scaled by 31 before
        // mixing. Adding nanoTime means repeated placements at the same spot get different seeds.
        long seed = level.getSeed() ^ origin.asLong() * 31L ^ System.nanoTime();

        Planner.Plan plan = RuinsStructure.plan(seed, layout, style, origin, terrain);
        // Separate timestamps split planning time from placement time. Both are reported in whole
        // milliseconds, truncated.
        long t0 = System.nanoTime();
        Blueprint bp = Planner.build(plan);
        long t1 = System.nanoTime();
        Placer.placeAll(level, bp, plan);
        long t2 = System.nanoTime();

        long rare = bp.digs().stream().filter(Blueprint.Dig::rare).count();
        Compat.feedback(src, Component.literal(String.format(Locale.ROOT,
                "Built a %s %s: %d blocks, %d dig spots (%d rare), %d chests. Planned in %d ms, placed in %d ms.",
                style.id(), layout.id(), bp.size(), bp.digs().size(), rare, bp.chests().size(),
                (t1 - t0) / 1_000_000, (t2 - t1) / 1_000_000)), true);
        return 1;
    }

    private static int info(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        ServerLevel level = src.getLevel();
        BlockPos pos = Compat.blockPos(src.getPosition());
        // The first RuinsPiece whose bounding box contains the position answers the query and
        // returns immediately. Pieces of other types are skipped.
        for (var start : Compat.startsAt(level, pos)) {
            for (var piece : start.getPieces()) {
                if (piece instanceof RuinsPiece rp && piece.getBoundingBox().isInside(pos)) {
                    Planner.Plan p = rp.plan();
                    Compat.feedback(src, Component.literal("You are at a "
                            + p.style().id() + " " + p.layout().id()
                            + " centred at " + p.origin().toShortString()), false);
                    return 1;
                }
            }
        }
        // This is reached only when no start at this position has a matching piece.
        src.sendFailure(Component.literal("You are not at a Better Trail Ruins ruin."));
        return 0;
    }

    private static int test(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String report = PlanCheck.run(src.getLevel().getSeed());
        // Success is read from the OK prefix of the header. Every line of the report is then sent
        // in the same way, so a failing report appears entirely as failure messages.
        boolean ok = report.startsWith("OK");
        for (String line : report.split("\n")) {
            if (ok) Compat.feedback(src, Component.literal(line), false);
            else src.sendFailure(Component.literal(line));
        }
        // The return value is 1 for a clean report and 0 when any check failed.
        return ok ? 1 : 0;
    }
}
