/*
 * Sets up the mod when Forge constructs it: registers structure types on the mod bus group, the
 * common config spec and the ruins command, and installs the self-check only on request.
 */
package net.valreren.bettertrailruins;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.valreren.bettertrailruins.command.RuinsCommand;
import net.valreren.bettertrailruins.world.ModStructures;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forge entry point. Platform touch points live in {@link Compat}.
 */
@Mod("bettertrailruins")
public final class BetterTrailRuins {

    public static final String MOD_ID = "bettertrailruins";
    public static final Logger LOG = LoggerFactory.getLogger("BetterTrailRuins");

    public BetterTrailRuins(FMLJavaModLoadingContext context) {
        ModStructures.register(context.getModBusGroup());
        context.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        Compat.onRegisterCommands(RuinsCommand::register);

        // Boolean.getBoolean reads a JVM system property, so the check stays off unless the server
        // starts with it set to true.
        if (Boolean.getBoolean("bettertrailruins.selfcheck")) SelfCheck.install();
    }
}
