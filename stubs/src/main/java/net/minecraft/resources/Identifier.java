// Stand-in for the game's Identifier: a namespaced id such as minecraft:trail_ruins.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    /**
     * No character check here; the game's parse throws on an invalid id.
     */
    public static Identifier parse(String id) {
        int i = id.indexOf(':');
        return i < 0 ? new Identifier("minecraft", id) : new Identifier(id.substring(0, i), id.substring(i + 1));
    }
    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }
    public static Identifier withDefaultNamespace(String path) { return new Identifier("minecraft", path); }
    public String getPath() { return path; }
    @Override public String toString() { return namespace + ":" + path; }
}
