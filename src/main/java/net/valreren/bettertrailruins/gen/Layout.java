package net.valreren.bettertrailruins.gen;

/**
 * The kinds of ruin a plan can lay out; the order is the order of the layout weights.
 */
public enum Layout {
    /**
     * Reordering the constants changes their ordinals, which index weight and flag arrays, so add
     * new kinds at the end.
     */
    HAMLET("hamlet"),
    WATCHTOWER("watchtower"),
    TEMPLE("temple"),
    DIG_SITE("dig_site");

    private final String id;

    Layout(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public static Layout byId(String id) {
        // Returns null for an unknown id, so callers must handle that.
        for (Layout l : values()) if (l.id.equals(id)) return l;
        return null;
    }
}
