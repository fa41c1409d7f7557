// Stand-in for Forge's FMLEnvironment: the stand-in is always a dedicated server.
package net.minecraftforge.fml.loading;

public final class FMLEnvironment {
    private FMLEnvironment() {}

    public static final Dist dist = Dist.DEDICATED_SERVER;

    public enum Dist {
        CLIENT, DEDICATED_SERVER;

        public boolean isClient() { return this == CLIENT; }
    }
}
