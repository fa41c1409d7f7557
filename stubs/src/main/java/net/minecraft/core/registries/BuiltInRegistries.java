// Stand-in for the game's BuiltInRegistries: the static registries that mods add types to.
package net.minecraft.core.registries;

import net.minecraft.core.RegistryAccess;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final RegistryAccess ACCESS = new RegistryAccess(null);
}
