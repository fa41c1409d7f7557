/*
 * Builds the Forge spec for the common config in a static initializer. Four integer weights go in
 * a layouts section and four doubles go in a generation section, each with a default, an inclusive
 * range and a comment. The public value handles are what the rest of the mod reads. SPEC is what
 * BetterTrailRuins registers as the COMMON config.
 */
package net.valreren.bettertrailruins;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Player-facing knobs in the common config.
 */
public final class Config {

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue WEIGHT_HAMLET;
    public static final ForgeConfigSpec.IntValue WEIGHT_WATCHTOWER;
    public static final ForgeConfigSpec.IntValue WEIGHT_TEMPLE;
    public static final ForgeConfigSpec.IntValue WEIGHT_DIG_SITE;
    public static final ForgeConfigSpec.DoubleValue DECAY;
    public static final ForgeConfigSpec.DoubleValue ARCHAEOLOGY;
    public static final ForgeConfigSpec.DoubleValue CHESTS;
    public static final ForgeConfigSpec.DoubleValue BURIAL;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // The defaults 40, 25, 15 and 20 sum to 100, so each default is also that kind's share in
        // percent.
        b.comment("How often each kind of ruin is picked (relative weights, 0 disables a kind).")
                .push("layouts");
        WEIGHT_HAMLET = b.comment("Buried hamlet: houses, a pottery workshop, a pillared hall"
                        + " and a shrine around a plaza with a dry well.")
                .defineInRange("hamlet", 40, 0, 1000);
        WEIGHT_WATCHTOWER = b.comment("Broken watchtower with a crypt below, a ring wall,"
                        + " huts and a well.")
                .defineInRange("watchtower", 25, 0, 1000);
        WEIGHT_TEMPLE = b.comment("Stepped temple with coloured terracotta tiers, a colonnade"
                        + " and a buried sanctum.")
                .defineInRange("temple", 15, 0, 1000);
        WEIGHT_DIG_SITE = b.comment("Abandoned excavation pit with exposed foundations,"
                        + " ladders, a walkway and the diggers' camp.")
                .defineInRange("digSite", 20, 0, 1000);
        // pop closes the layouts section so the next push opens generation at the top level rather
        // than nested inside it.
        b.pop();

        b.push("generation");
        DECAY = b.comment("How ruined the ruins are: 0 = walls mostly standing, "
                        + "1 = little more than foundations.")
                .defineInRange("decay", 0.4D, 0.0D, 1.0D);
        ARCHAEOLOGY = b.comment("Multiplier for the number of suspicious gravel dig spots (0 = none).")
                .defineInRange("archaeology", 1.0D, 0.0D, 4.0D);
        CHESTS = b.comment("Multiplier for the chance of loot chests (0 = archaeology only,"
                        + " like vanilla).")
                .defineInRange("chests", 1.0D, 0.0D, 3.0D);
        BURIAL = b.comment("How deep buildings are sunk into the ground"
                        + " (0 = standing on the surface).")
                .defineInRange("burial", 1.0D, 0.0D, 2.0D);
        b.pop();

        // build runs after every define, so the spec holds all eight values; a value defined after
        // this line would not be part of it.
        SPEC = b.build();
    }

    private Config() {}
}
