/*
 * Starts one server with seed 12345 and a new temporary config directory on the first call to get,
 * then hands the same instance to every later caller in the JVM. run sends a command through that
 * server from a source at a given position and permission level in the overworld, gathering system
 * messages as they are and failures with a FAIL prefix, in the order they arrive.
 */
package net.valreren.bettertrailruins;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.Vec3;
import standin.Launcher;

/** One stand-in server with the mod loaded, shared by the tests of one JVM. */
public final class TestServer {
    public static final long SEED = 12345L;
    private static MinecraftServer server;
    private static Path configDir;

    private TestServer() {}

    /**
     * Synchronized so that two tests calling at once still start only one server; configDir is set
     * before server and neither is ever reset.
     */
    public static synchronized MinecraftServer get() throws Exception {
        if (server == null) {
            configDir = Files.createTempDirectory("btr-config");
            server = Launcher.start(SEED, configDir);
        }
        return server;
    }

    /**
     * Calls get first so the directory exists and is set even when no test has asked for the
     * server yet.
     */
    public static Path configDir() throws Exception {
        get();
        return configDir;
    }

    /** Runs a command at a position with a permission level; failures come back prefixed "FAIL ". */
    public static List<String> run(String command, Vec3 at, int permission) throws Exception {
        List<String> out = new ArrayList<>();
        CommandSource sink = new CommandSource() {
            public void sendSystemMessage(Component m) { out.add(m.getString()); }
            public void sendFailure(Component m) { out.add("FAIL " + m.getString()); }
        };
        get().runCommand(new CommandSourceStack(sink, at, get().overworld(), permission), command);
        return out;
    }
}
