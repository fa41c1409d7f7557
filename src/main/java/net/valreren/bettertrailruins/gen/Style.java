/*
 * Names the four style families and chooses one from a biome path by substring matching in a fixed
 * order, with TAIGA as the fallback.
 */
package net.valreren.bettertrailruins.gen;

/**
 * The biome families a ruin can dress in, chosen from a biome's id path.
 */
public enum Style {
    TAIGA("taiga"),
    SNOWY("snowy"),
    BIRCH("birch"),
    JUNGLE("jungle");

    private final String id;

    Style(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public static Style byId(String id) {
        for (Style s : values()) if (s.id.equals(id)) return s;
        // Unknown ids give null, not a default.
        return null;
    }

    public static Style fromBiomePath(String path) {
        // Checked first, so "snowy_taiga" becomes SNOWY; "old_growth_birch_forest" becomes BIRCH,
        // and anything matching no substring becomes TAIGA.
        if (path.contains("snow") || path.contains("frozen") || path.contains("ice")) return SNOWY;
        if (path.contains("birch") || path.contains("meadow") || path.contains("cherry")) return BIRCH;
        if (path.contains("jungle") || path.contains("bamboo") || path.contains("tropic")
            || path.contains("rainforest"))
            return JUNGLE;
        return TAIGA;
    }
}
