// Stand-in for the game's dedicated server: one overworld, the command dispatcher, a task queue
// and the tick loop (20 ticks a second) that fires the tick event until halted.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;

import org.slf4j.LoggerFactory;

public class MinecraftServer {
    private static final long TICK_NANOS = 50_000_000L;

    private final RegistryAccess registryAccess = new RegistryAccess(BuiltInRegistries.ACCESS);
    private final ServerLevel overworld;
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;

    public MinecraftServer(long seed) {
        this.overworld = new ServerLevel(this, seed);
    }

    public ServerLevel overworld() { return overworld; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public CommandDispatcher<CommandSourceStack> getCommands() { return commands; }

    /** Stops the tick loop after the current tick. */
    public void halt(boolean waitForShutdown) {
        // waitForShutdown is ignored; the game's halt(true) also waits for the server thread to
        // end.
        running = false;
    }

    /** Runs a task on the server thread at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        overworld.tick();
        TickEvent.ServerTickEvent.Post.BUS.post(new TickEvent.ServerTickEvent.Post(this));
    }

    public void runServer() throws InterruptedException {
        while (running) {
            long start = System.nanoTime();
            tick();
            long rest = TICK_NANOS - (System.nanoTime() - start);
            if (rest > 0) Thread.sleep(rest / 1_000_000L, (int) (rest % 1_000_000L));
        }
    }

    /** Runs a command line; a syntax error goes to the source as a failure. */
    public int runCommand(CommandSourceStack source, String command) {
        try {
            return commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            LoggerFactory.getLogger("Server").error("Command '{}' failed", command, e);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
            return 0;
        }
    }

    public List<String> suggest(CommandSourceStack source, String partial) {
        return commands.getCompletionSuggestions(partial, source).join().getList();
    }
}
