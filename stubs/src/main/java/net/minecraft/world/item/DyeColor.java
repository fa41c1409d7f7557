// Stand-in for the game's DyeColor: the 16 dye colours in the game's order.
package net.minecraft.world.item;

import java.util.Locale;

public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY,
    LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    private final String name = name().toLowerCase(Locale.ROOT);

    public String getName() { return name; }
}
