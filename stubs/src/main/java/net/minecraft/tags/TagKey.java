// Stand-in for the game's TagKey: names a tag ("minecraft:dirt"); blocks record which tags they are in.
package net.minecraft.tags;

public record TagKey<T>(String id) {
    @Override
    public String toString() { return "TagKey[" + id + "]"; }
}
