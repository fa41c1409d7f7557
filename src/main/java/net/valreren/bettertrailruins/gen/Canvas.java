package net.valreren.bettertrailruins.gen;

import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;

/** A positioned, rotated view of the build for one structure. All local
 *  coordinates go through here, so individual features just say where things
 *  are relative to the structure. */
public final class Canvas {
    public final Gen g;
    public final Palette p;
    private final Blueprint bp;

    public final int ox, oy, oz;   // anchor in world space
    public final int r;            // rotation steps (0..3)
    private final Rotation rot;
    public final long seed;        // per-structure seed for random detail
    /** Body height and how held-together this particular structure is. */
    public int height = 5;
    public double standing = 0.7;
    /** Excavated structures have no sediment filling their interior. */
    public boolean excavated;
    /** Base sediment fill level (local y). */
    public int fill = 2;
    /** Per-structure accent colours — drive bands, candles, painted tiles etc. */
    public DyeColor band, band2, glass, glazed, candle, cloth;

    public Canvas(Gen g, int ox, int oy, int oz, int r) {
        this.g = g;
        this.p = g.pal;
        this.bp = g.bp;
        this.ox = ox;
        this.oy = oy;
        this.oz = oz;
        // Masking with 3 keeps any int, including negatives, in 0..3, so r = -1 behaves as 3 and r
        // = 5 as 1.
        this.r = r & 3;
        this.rot = switch (this.r) {
            case 1 -> Rotation.CLOCKWISE_90;
            case 2 -> Rotation.CLOCKWISE_180;
            case 3 -> Rotation.COUNTERCLOCKWISE_90;
            default -> Rotation.NONE;
        };
        // Read once here, so every later rand/top/sedTop call for this structure shares one seed;
        // the six accent picks below differ only by their salt.
        this.seed = g.subSeed();
        this.band = p.pick(p.bands, seed, 1);
        this.band2 = p.pick(p.bands, seed, 2);
        this.glass = p.pick(p.glass, seed, 3);
        this.glazed = p.pick(p.glazed, seed, 4);
        this.candle = p.pick(p.candles, seed, 5);
        this.cloth = p.pick(p.cloth, seed, 6);
    }

    // ---- coordinate mapping ----

    public int wx(int x, int z) { return switch (r) { case 1 -> ox - z; case 2 -> ox - x; case 3 -> ox + z; default -> ox + x; }; }
    public int wz(int x, int z) { return switch (r) { case 1 -> oz + x; case 2 -> oz - z; case 3 -> oz - x; default -> oz + z; }; }
    public int wy(int y) { return oy + y; }

    /** Direction rotated for this structure — use this for anything facing a wall. */
    public Direction dir(Direction local) {
        return local.getAxis().isVertical() ? local : rot.rotate(local);
    }

    public BlockState rotate(BlockState s) { return s.rotate(rot); }

    /**
     * Ground height is converted back into local y, so 0 means the ground is level with the
     * anchor.
     */
    public int groundAt(int x, int z) { return g.ground(wx(x, z), wz(x, z)) - oy; }

    /** Per-position random value in local coords — for vertical wear / variation. */
    public double rand(int x, int y, int z, int salt) {
        return Noise.rand(seed, wx(x, z), oy + y, wz(x, z), salt);
    }

    public void set(int x, int y, int z, BlockState s) { bp.put(wx(x, z), oy + y, wz(x, z), rotate(s), Blueprint.SOLID); }
    public void prop(int x, int y, int z, BlockState s) { bp.put(wx(x, z), oy + y, wz(x, z), rotate(s), Blueprint.PROP); }
    /**
     * Cells in category 2 or 5 survive clearing; every other category, including intentional
     * blocks, is overwritten with air marked 3.
     */
    public void air(int x, int y, int z) {
        byte c = cat(x, y, z);
        if (c != Blueprint.PROP && c != Blueprint.DIG) bp.put(wx(x, z), oy + y, wz(x, z), B.AIR, Blueprint.OPEN);
    }

    public byte cat(int x, int y, int z) { return bp.cat(wx(x, z), oy + y, wz(x, z)); }
    public BlockState get(int x, int y, int z) { return bp.get(wx(x, z), oy + y, wz(x, z)); }
    /**
     * Categories 0, 3 and 4 all count as free, so sediment can be replaced by a dig spot.
     */
    public boolean empty(int x, int y, int z) { byte c = cat(x, y, z); return c == 0 || c == Blueprint.OPEN || c == Blueprint.SED; }

    /** Ask the theme for a material at this position. */
    public BlockState m(Palette.M role, int x, int y, int z) {
        return p.get(role, g.seed, wx(x, z), oy + y, wz(x, z));
    }

    // ---- body: how much of this structure still stands, and where ----

    /** Top of the standing body at a position, from the standing level plus noise
     *  minus decay (at least 1). */
    public int top(int x, int z) {
        int wx = wx(x, z), wz = wz(x, z);
        double n = Noise.fbm(seed, wx, 0, wz, 4.0, 77);
        // The noise swings the standing level by up to ±0.625 and decay lowers it. Example:
        // standing 0.7, n 0.5, decay 1 gives 0.4, which with height 5 rounds to a top of 2.
        double f = standing + (n - 0.5) * 1.25 - g.decay * 0.3;
        // Clamping to 0.12 keeps every column at least a stub; the max(1, …) below still applies
        // when height is small.
        f = Math.max(0.12, Math.min(1.0, f));
        return Math.max(1, (int) Math.round(f * height));
    }

    /** Does this position still have material at this height? */
    public boolean stands(int x, int y, int z) {
        // Above top nothing stands; below it, each cell is also dropped at random with a chance of
        // decay × 0.06.
        return y <= top(x, z) && rand(x, y, z, 78) >= g.decay * 0.06;
    }

    /** A wall/pillar material that only exists where the structure still stands;
     *  elsewhere it sometimes leaves rubble. */
    public void wall(int x, int y, int z, BlockState s) {
        if (stands(x, y, z)) set(x, y, z, s);
        else if (rand(x, y, z, 79) < 0.16) rubble(x, y, z, s);
    }

    /** A tumbled bit of a fallen wall. The type reflects what kind of block broke. */
    public void rubble(int x, int y, int z, BlockState s) {
        // The offset is -2..2 on each axis, so rubble lands within a 5×5 patch and is dropped from
        // two blocks higher.
        int dx = (int) Math.floor(rand(x, y, z, 80) * 5) - 2;
        int dz = (int) Math.floor(rand(x, y, z, 81) * 5) - 2;
        BlockState piece = s;
        // some pieces become a slab of the same material
        if (rand(x, y, z, 82) < 0.45) {
            Block slab = slabOf(s);
            if (slab != null) piece = B.slab(slab, false);
        }
        // A piece that is not solid is discarded, so this wall cell leaves nothing behind.
        if (!B.solid(piece)) return;
        loose(x + dx, y + 2, z + dz, piece, Blueprint.GROUND);
    }

    private Block slabOf(BlockState s) {
        // Matching is by identity against the shared B states, so a state with any other property
        // values gets no slab.
        if (s == B.MUD_BRICKS || s == B.PACKED_MUD) return Blocks.MUD_BRICK_SLAB;
        if (s == B.COBBLE) return Blocks.COBBLESTONE_SLAB;
        if (s == B.MOSSY_COBBLE) return Blocks.MOSSY_COBBLESTONE_SLAB;
        if (s == B.STONE_BRICKS || s == B.CRACKED_STONE_BRICKS) return Blocks.STONE_BRICK_SLAB;
        if (s == B.MOSSY_STONE_BRICKS) return Blocks.MOSSY_STONE_BRICK_SLAB;
        if (s == B.BRICKS) return Blocks.BRICK_SLAB;
        return null;
    }

    // ---- buried structures: the interior is sediment now ----

    /** Height the sediment reaches at a position (local y). Uneven via slow noise so
     *  it drifts rather than forming a flat slab. 0 when excavated. */
    public int sedTop(int x, int z) {
        if (excavated) return 0;
        // The smooth noise shifts the level by -1..+1 around fill; with fill 2 the top lies
        // between 1 and 3.
        int t = fill + (int) Math.floor(Noise.smooth(seed, wx(x, z), 0, wz(x, z), 3.0, 83) * 2.2) - 1;
        // The result can be 0 or negative when the ground is low, which digIn treats as no
        // sediment.
        return Math.min(t, groundAt(x, z) - 1);   // stays below the local ground
    }

    /** An interior cell — sediment up to the local fill level, air above.
     *  Intentional, protected and loose cells are left alone. */
    public void room(int x, int y, int z) {
        byte c = cat(x, y, z);
        // Re-running room over a cell never disturbs categories 1, 2 or 5, so features can be
        // placed before or after the interior is filled.
        if (c == Blueprint.SOLID || c == Blueprint.PROP || c == Blueprint.DIG) return;
        int st = sedTop(x, z);
        if (y <= st) bp.put(wx(x, z), oy + y, wz(x, z), m(y == st ? Palette.M.SEDIMENT_TOP : Palette.M.SEDIMENT, x, y, z), Blueprint.SED);
        else bp.put(wx(x, z), oy + y, wz(x, z), B.AIR, Blueprint.OPEN);
    }

    /** Bury a cell as sediment, masonry included. Leaves loose props and dig spots alone. */
    public void sediment(int x, int y, int z, boolean top) {
        byte c = cat(x, y, z);
        if (c == Blueprint.PROP || c == Blueprint.DIG) return;
        bp.put(wx(x, z), oy + y, wz(x, z), m(top ? Palette.M.SEDIMENT_TOP : Palette.M.SEDIMENT, x, y, z), Blueprint.SED);
    }

    /** Mark one empty cell as a dig spot, but only if something supports it from below. */
    public boolean dig(int x, int y, int z, boolean rare) {
        if (!empty(x, y, z)) return false;
        byte below = cat(x, y - 1, z);
        // A cell with nothing below (0) or cleared air below (3) cannot hold a dig spot.
        if (below == 0 || below == Blueprint.OPEN) return false;
        bp.dig(wx(x, z), oy + y, wz(x, z), rare);
        return true;
    }

    /** Place a dig spot in this column: inside the sediment when there is some,
     *  otherwise on the floor with a bit of sediment heaped beside it. */
    public boolean digIn(int x, int z, boolean rare) {
        int st = sedTop(x, z);
        if (st < 1) {
            if (!dig(x, 1, z, rare)) return false;
            // heap sediment on one random side if that cell is cleared air over something
            Direction d = Direction.from2DDataValue((int) Math.floor(rand(x, 1, z, 86) * 4));
            int hx = x + d.getStepX(), hz = z + d.getStepZ();
            if (cat(hx, 1, hz) == Blueprint.OPEN && cat(hx, 0, hz) != 0) sediment(hx, 1, hz, true);
            return true;
        }
        // mostly at the sediment surface, otherwise somewhere inside it
        int y = (rand(x, 0, z, 84) < 0.6) ? st : 1 + (int) Math.floor(rand(x, 1, z, 85) * st);
        return dig(x, y, z, rare);
    }

    /** A dig spot at an exact cell, with gravel put under it if nothing is there. */
    public boolean digAt(int x, int y, int z, boolean rare) {
        byte c = cat(x, y, z);
        // Unlike dig, this overwrites any category except 2 and 5 and needs no support, because it
        // puts gravel underneath itself.
        if (c == Blueprint.PROP || c == Blueprint.DIG) return false;
        bp.dig(wx(x, z), oy + y, wz(x, z), rare);
        if (cat(x, y - 1, z) == 0 || cat(x, y - 1, z) == Blueprint.OPEN)
            bp.put(wx(x, z), oy + y - 1, wz(x, z), B.GRAVEL, Blueprint.SED);
        return true;
    }

    // ---- loot, props ----

    public void chest(int x, int y, int z, Direction facing, Loot loot) {
        bp.chest(wx(x, z), oy + y, wz(x, z), rotate(B.chest(facing)), loot);
    }

    public void barrel(int x, int y, int z, Direction facing, Loot loot) {
        bp.chest(wx(x, z), oy + y, wz(x, z), rotate(B.barrel(facing)), loot);
    }

    /** A column piece at a local position. */
    public void column(int x, int y, int z, BlockState s) {
        bp.column(wx(x, z), oy + y, wz(x, z), rotate(s));
    }

    public void loose(int x, int y, int z, BlockState s, byte kind) {
        bp.loose(wx(x, z), oy + y, wz(x, z), rotate(s), kind);
    }

    /** Carve the terrain at a local position, up to maxUp blocks. */
    public void carve(int x, int y, int z, int maxUp) {
        bp.carve(wx(x, z), oy + y, wz(x, z), maxUp);
    }

    /** Claim a local rectangle of the plot for this structure. */
    public void take(int x0, int z0, int x1, int z1) {
        // Both corners are rotated first and then re-sorted, because rotation can swap which
        // corner is the minimum.
        int ax = wx(x0, z0), az = wz(x0, z0), bx = wx(x1, z1), bz = wz(x1, z1);
        g.take(Math.min(ax, bx), Math.min(az, bz), Math.max(ax, bx), Math.max(az, bz));
    }

    // ---- small helpers ----

    public static boolean isSlab(BlockState s) { return s.getBlock() instanceof SlabBlock; }
}
