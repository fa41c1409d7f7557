// Stand-in for the host (Forge on a dedicated server): finds the mod by its META-INF/mods.toml and
// @Mod class, builds it, fires the mod bus registration, loads the configs, reads the structure
// data, makes the server for a seed, fires the command and start events, then runs the console
// and ticks until "stop" or a halt.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Launcher {
    private static final Logger LOG = LoggerFactory.getLogger("Server");
    private static final String TRAIL_RUINS_DATA = "data/minecraft/worldgen/structure/trail_ruins.json";
    /** The game's placement of trail ruins: random spread, spacing 34, separation 8, this salt. */
    private static final RandomSpreadStructurePlacement TRAIL_RUINS_PLACEMENT =
            new RandomSpreadStructurePlacement(34, 8, 83469867);

    private Launcher() {}

    /** Arguments: the world seed (a number, or any text, which is hashed), default 0. */
    public static void main(String[] args) throws Exception {
        long seed = args.length == 0 ? 0 : parseSeed(args[0]);
        MinecraftServer server = start(seed, Path.of("config"));
        Thread console = new Thread(() -> console(server), "Console");
        console.setDaemon(true);
        console.start();
        server.runServer();
        LOG.info("Server stopped");
    }

    private static long parseSeed(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return s.hashCode();
        }
    }

    /** Loads the mods on the class path and starts a server for the seed; it does not tick yet. */
    public static MinecraftServer start(long seed, Path configDir) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<FMLJavaModLoadingContext> mods = new ArrayList<>();
        for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Config config;
            try (var in = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
                config = new TomlParser().parse(in);
            }
            List<Config> entries = config.get("mods");
            for (Config entry : entries) {
                String modId = entry.get("modId");
                Class<?> main = findModClass(toml, modId, loader);
                LOG.info("Loading mod {} ({})", modId, main.getName());
                FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId);
                main.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
                mods.add(context);
            }
        }
        // Only these two registries get a RegisterEvent; Forge fires one for every registry.
        for (var key : List.of(Registries.STRUCTURE_TYPE, Registries.STRUCTURE_PIECE)) {
            RegisterEvent event = new RegisterEvent(key, BuiltInRegistries.ACCESS.lookupOrThrow(key));
            for (FMLJavaModLoadingContext m : mods) m.getModBusGroup().bus(RegisterEvent.class).post(event);
        }
        // Every config type, SERVER included, is read from this one folder; Forge keeps server
        // configs in each world.
        for (FMLJavaModLoadingContext m : mods) for (ModConfig c : m.getConfigs()) c.load(configDir);

        MinecraftServer server = new MinecraftServer(seed);
        // Only trail ruins are read, from the class path, with a fixed placement; the game builds
        // every structure and structure set from its data packs.
        URL data = loader.getResource(TRAIL_RUINS_DATA);
        if (data == null) {
            LOG.warn("No {} on the class path: the stand-in has no trail ruins", TRAIL_RUINS_DATA);
        } else {
            JsonObject json;
            try (var in = new InputStreamReader(data.openStream(), StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(in).getAsJsonObject();
            }
            var type = BuiltInRegistries.ACCESS.lookupOrThrow(Registries.STRUCTURE_TYPE)
                    .get(Identifier.parse(json.get("type").getAsString())).orElseThrow(
                            () -> new IllegalStateException("Unknown structure type in " + TRAIL_RUINS_DATA)).value();
            Structure structure = type.codec().decode(json);
            var holder = server.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                    .register(BuiltinStructures.TRAIL_RUINS.identifier(), structure, Set.of());
            server.overworld().structureManager().addStructureSet(holder, TRAIL_RUINS_PLACEMENT);
        }

        ServerLifecycleHooks.setCurrentServer(server);
        RegisterCommandsEvent.BUS.post(new RegisterCommandsEvent(server.getCommands()));
        LOG.info("Server started for seed {}", seed);
        ServerStartedEvent.BUS.post(new ServerStartedEvent(server));
        return server;
    }

    /** The class in the same jar or folder as the mods.toml whose @Mod names the mod id. */
    private static Class<?> findModClass(URL toml, String modId, ClassLoader loader)
            throws IOException, URISyntaxException, ClassNotFoundException {
        // Scans every class file beside the mods.toml, loading each without initializing it; Forge
        // finds @Mod through its own annotation scan instead.
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            try (var jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
            }
        } else {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.map(p -> root.relativize(p).toString().replace('\\', '/'))
                        .filter(n -> n.endsWith(".class")).forEach(names::add);
            }
        }
        for (String n : names) {
            Class<?> c = Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, loader);
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) return c;
        }
        throw new ClassNotFoundException("No @Mod(\"" + modId + "\") class beside " + toml);
    }

    /** The console: an operator standing at world spawn; "tp x y z" moves it, a line ending in Tab
     *  lists the suggestions for it, "stop" ends the server. */
    private static void console(MinecraftServer server) {
        BlockPos spawn = server.overworld().getSharedSpawnPos();
        // Half a block off the game's server console, which stands at the lower corner of the
        // spawn block, not its centre.
        Vec3[] at = {new Vec3(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5)};
        CommandSource out = message -> System.out.println(message.getString());
        var reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                String input = line.startsWith("/") ? line.substring(1) : line;
                server.execute(() -> {
                    CommandSourceStack source = new CommandSourceStack(out, at[0], server.overworld(), 4);
                    if (input.endsWith("\t")) {
                        System.out.println(String.join(" ", server.suggest(source, input.substring(0, input.length() - 1))));
                    } else if (input.isBlank()) {
                        return;
                    } else if (input.trim().equals("stop")) {
                        System.out.println("Stopping the server");
                        server.halt(false);
                    } else if (input.startsWith("tp ")) {
                        String[] p = input.trim().split(" +");
                        try {
                            at[0] = new Vec3(Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3]));
                            System.out.println(String.format(Locale.ROOT, "Teleported to %.1f, %.1f, %.1f", at[0].x, at[0].y, at[0].z));
                        } catch (RuntimeException e) {
                            out.sendFailure(Component.literal("Usage: tp <x> <y> <z>"));
                        }
                    } else {
                        server.runCommand(source, input);
                    }
                });
            }
        } catch (IOException e) {
            LOG.error("Console closed", e);
        }
    }
}
