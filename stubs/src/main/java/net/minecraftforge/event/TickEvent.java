// Stand-in for Forge's TickEvent: the server's end-of-tick event.
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class TickEvent {
    private TickEvent() {}

    /**
     * Only Post here; Forge also has Pre.
     */
    public static final class ServerTickEvent {
        private ServerTickEvent() {}

        public record Post(MinecraftServer server) {
            public static final EventBus<Post> BUS = new EventBus<>();
        }
    }
}
