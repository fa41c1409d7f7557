/*
 * Checks, through the shared server, that mod start registers the structure type and the piece
 * type under one id, adds the bettertrailruins command and writes its common config file. It also
 * checks that an edited config value takes effect on the next load while an out-of-range one reads
 * as its default, and exercises the command's test, place, permission and tab-completion branches.
 * Commands run at 0.5, 80, 0.5 with permission 4 unless a test lowers it.
 */
package net.valreren.bettertrailruins.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.config.ModConfig;
import net.valreren.bettertrailruins.Config;
import net.valreren.bettertrailruins.TestServer;
import net.valreren.bettertrailruins.gen.Layout;
import net.valreren.bettertrailruins.world.ModStructures;

import org.junit.jupiter.api.Test;

/** The mod started by the host, its config file, and the command's own branches. */
class RuinsCommandTest {
    private static final Vec3 AT = new Vec3(0.5, 80, 0.5);
    /**
     * The structure type and the piece type are both looked up under this single id.
     */
    private static final Identifier ID = Identifier.parse("bettertrailruins:trail_ruins");

    @Test
    void modStartRegistersTypesCommandAndConfig() throws Exception {
        var server = TestServer.get();
        assertEquals(ModStructures.RUINS.get(),
                BuiltInRegistries.ACCESS.lookupOrThrow(Registries.STRUCTURE_TYPE).get(ID).orElseThrow().value());
        assertEquals(ModStructures.RUINS_PIECE.get(),
                BuiltInRegistries.ACCESS.lookupOrThrow(Registries.STRUCTURE_PIECE).get(ID).orElseThrow().value());
        CommandSourceStack op = new CommandSourceStack(m -> { }, AT, server.overworld(), 4);
        // Completing an empty input lists the root command names, so this confirms the command was
        // registered.
        assertTrue(server.suggest(op, "").contains("bettertrailruins"));
        String file = Files.readString(TestServer.configDir().resolve("bettertrailruins-common.toml"));
        // The written file holds both the option comment and the default temple weight of 15.
        assertTrue(file.contains("# How ruined the ruins are") && file.contains("temple = 15"), file);
    }

    @Test
    void changedConfigValueIsReadAtNextLoad() throws Exception {
        Path file = TestServer.configDir().resolve("bettertrailruins-common.toml");
        String defaults = Files.readString(file);
        // Loads the same spec from the file this test edits, so the values read afterwards reflect
        // the edited text.
        ModConfig config = new ModConfig(ModConfig.Type.COMMON, Config.SPEC, "bettertrailruins");
        try {
            // Temple 70 is accepted, while decay 7.0 lies outside its allowed range and must read
            // back as the default 0.4.
            Files.writeString(file, defaults.replace("temple = 15", "temple = 70").replace("decay = 0.4", "decay = 7.0"));
            config.load(TestServer.configDir());
            assertEquals(70, Config.WEIGHT_TEMPLE.get());
            assertEquals(0.4, Config.DECAY.get(), "out of range reads as the default");
        } finally {
            Files.writeString(file, defaults);
            config.load(TestServer.configDir());
        }
    }

    /** The test command runs PlanCheck.run, which plans every layout in every style. */
    @Test
    void testCommandReportsOkForEveryLayout() throws Exception {
        List<String> out = TestServer.run("bettertrailruins test", AT, 4);
        // The first line carries the total; each layout then gets its own line starting with its
        // id and a colon.
        assertTrue(out.get(0).startsWith("OK - 48 ruins planned"), out.toString());
        for (Layout l : Layout.values()) assertTrue(out.stream().anyMatch(s -> s.startsWith(l.id() + ": ")), out.toString());
    }

    @Test
    void placeRejectsUnknownLayoutAndStyle() throws Exception {
        // An unknown layout yields a single failure listing the accepted ids in Layout's
        // declaration order.
        assertEquals(List.of("FAIL Unknown layout. Use one of: hamlet, watchtower, temple, dig_site"),
                TestServer.run("bettertrailruins place castle", AT, 4));
        // With a valid layout, an unknown style fails on the style instead, listing the four
        // accepted style ids.
        assertEquals(List.of("FAIL Unknown style. Use one of: taiga, snowy, birch, jungle"),
                TestServer.run("bettertrailruins place watchtower desert", AT, 4));
    }

    @Test
    void commandNeedsGamemasterPermission() throws Exception {
        // At permission 1 the command is not offered at all, so the dispatcher reports an unknown
        // or incomplete command rather than a permission message, and nothing else is sent.
        List<String> out = TestServer.run("bettertrailruins test", AT, 1);
        assertEquals(1, out.size());
        assertTrue(out.get(0).startsWith("FAIL Unknown or incomplete command"), out.toString());
    }

    @Test
    void tabSuggestsLayoutsThenStyles() throws Exception {
        var server = TestServer.get();
        CommandSourceStack op = new CommandSourceStack(m -> { }, AT, server.overworld(), 4);
        // Layout suggestions come back sorted by name, not in declaration order; a typed prefix
        // such as sn narrows the styles to the matching one.
        assertEquals(List.of("dig_site", "hamlet", "temple", "watchtower"), server.suggest(op, "bettertrailruins place "));
        assertEquals(List.of("snowy"), server.suggest(op, "bettertrailruins place temple sn"));
    }
}
