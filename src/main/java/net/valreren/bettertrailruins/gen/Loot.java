package net.valreren.bettertrailruins.gen;

/**
 * The vanilla village chest loot tables a ruin's chests can use.
 */
public enum Loot {
    /**
     * Each path is relative and gets the "minecraft:" namespace from id().
     */
    TAIGA_HOUSE("chests/village/village_taiga_house"),
    SNOWY_HOUSE("chests/village/village_snowy_house"),
    PLAINS_HOUSE("chests/village/village_plains_house"),
    TEMPLE("chests/village/village_temple"),
    MASON("chests/village/village_mason"),
    CARTOGRAPHER("chests/village/village_cartographer");

    private final String path;

    Loot(String path) {
        this.path = path;
    }

    /** The full loot-table id a chest needs. */
    public String id() {
        return "minecraft:" + path;
    }
}
