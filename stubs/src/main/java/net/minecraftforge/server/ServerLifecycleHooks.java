// Stand-in for Forge's ServerLifecycleHooks: the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private ServerLifecycleHooks() {}

    private static volatile MinecraftServer current;

    public static MinecraftServer getCurrentServer() {
        return current;
    }

    /**
     * No Forge equivalent; Launcher.start calls this.
     */
    public static void setCurrentServer(MinecraftServer server) {
        current = server;
    }
}
