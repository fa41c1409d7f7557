package net.valreren.bettertrailruins.gen.layout;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.bettertrailruins.gen.B;
import net.valreren.bettertrailruins.gen.Blueprint;
import net.valreren.bettertrailruins.gen.Canvas;
import net.valreren.bettertrailruins.gen.Gen;
import net.valreren.bettertrailruins.gen.Loot;
import net.valreren.bettertrailruins.gen.Noise;
import net.valreren.bettertrailruins.gen.Palette;
import net.valreren.bettertrailruins.gen.Parts;

/**
 * Stepped temple with a front stair, sunken sanctum, roof shrine, side entrance, forecourt and outliers.
 */
public final class Temple {

	private Temple() {}

	public static void build(Gen g) {
		int cx = g.origin.getX(), cz = g.origin.getZ();
		int base = g.range(9, 12);
		// Bases of 11 or more get a fourth tier so the top platform stays about the same size:
		// base 9 with 3 tiers gives top 5, base 12 with 4 tiers gives top 6.
		int tiers = base >= 11 ? 4 : 3;
		int th    = g.range(3, 4);

		// Terrain: sample the center, corners and edge midpoints for the floor level.
		int[] tr = g.terrain.range(cx - base, cz - base, cx + base, cz + base);
		int med = g.terrain.median(new int[][]{
			{cx, cz}, {cx - base, cz - base}, {cx + base, cz + base},
			{cx - base, cz + base}, {cx + base, cz - base},
			{cx, cz - base}, {cx, cz + base}, {cx - base, cz}, {cx + base, cz},
		});
		int burial = Math.max(1, g.burialDepth(1, 3));
		// The floor sits at most 3 blocks above tr[0], then drops one more plus the burial depth,
		// which is never below 1, so the temple always starts below the sampled level.
		int floor = Math.min(med, tr[0] + 3) - 1 - burial;

		// ---- stepped mass
		Canvas c = new Canvas(g, cx, floor, cz, g.range(0, 3));
		c.height = tiers * th;
		c.standing = 1.0;
		c.fill = 1;
		int H = tiers * th;           // top of the stepped part (waist line)
		// This is the half-width of the top tier, since each tier steps in by 2 on every side.
		int top = base - 2 * (tiers - 1);

		for (int x = -base; x <= base; x++) {
			for (int z = -base; z <= base; z++) {
				int ring = Math.max(Math.abs(x), Math.abs(z));
				// solid foundation
				c.set(x, 0, z, c.m(Palette.M.FOUNDATION, x, 0, z));
				c.column(x, 0, z, c.m(Palette.M.FOUNDATION, x, -1, z));

				for (int k = 0; k < tiers; k++) {
					int r = base - 2 * k;
					if (ring > r) break;
					int y0 = k * th + 1, y1 = (k + 1) * th;
					for (int y = y0; y <= y1; y++) {
						// The outer ring of a tier and the one-block rim of its top layer are the
						// faces exposed to weather, so only these may erode.
						boolean edge = ring == r || (ring >= r - 1 && y == y1);
						BlockState bs;
						if (ring == r && y == k * th + 2) bs = B.terracotta(k % 2 == 0 ? c.band : c.band2);
						else if (ring == r && y == k * th + 1) bs = c.m(Palette.M.PLINTH, x, y, z);
						else bs = c.m(Palette.M.WALL, x, y, z);
						// Eroded blocks leave rubble 30% of the time and otherwise stay empty.
						if (edge && erode(c, x, y, z, ring == r && Math.abs(x) == Math.abs(z))) {
							if (c.rand(x, y, z, 1) < 0.3) c.rubble(x, y, z, bs);
						} else {
							c.set(x, y, z, bs);
						}
					}
					// exposed stringcourse rhythm between tiers
					if (k < tiers - 1 && ring == r && Math.floorMod(x + z, 2) == 0) {
						double broken = 0.35 + g.decay * 0.3;
						if (c.rand(x, y1 + 1, z, 2) > broken) c.set(x, y1 + 1, z, c.p.wallBlock.defaultBlockState());
					}
				}
			}
		}

		// ---- entrance stair on the front, 5 wide ---------------------------
		int stepsToBase = H;  // one step per block of height up to the waist line
		// The stair climbs one block per step and ends at z = -top, the front face of the top
		// tier. With base 9, 3 tiers and th 3: H 9, top 5, zBase -14, so the first tread is at z
		// -13.
		int zBase = -top - stepsToBase;
		for (int i = 1; i <= stepsToBase; i++) {
			int z = zBase + i;
			for (int x = -2; x <= 2; x++) {
				// some treads worn down to slabs
				if (c.rand(x, i, z, 3) < 0.07 + g.decay * 0.12) {
					c.set(x, i, z, B.slab(c.p.slab, false));
				} else {
					c.set(x, i, z, B.stairs(c.p.stairs, Direction.SOUTH, false));
				}
				// fill under the tread to the foundation (it's a ramp)
				for (int y = 1; y < i; y++) if (c.empty(x, y, z)) c.set(x, y, z, c.m(Palette.M.WALL, x, y, z));
				// headroom
				for (int y = i + 1; y <= i + 3; y++) if (c.cat(x, y, z) == Blueprint.SOLID) c.air(x, y, z);
				// foundation under the stair
				c.column(x, 0, z, c.m(Palette.M.FOUNDATION, x, -1, z));
				if (c.empty(x, 0, z)) c.set(x, 0, z, c.m(Palette.M.FOUNDATION, x, 0, z));
			}
			// flanking walls
			for (int x = -3; x <= 3; x += 6)
				for (int y = 0; y <= i; y++) if (c.empty(x, y, z))
					c.set(x, y, z, c.m(y == 0 ? Palette.M.FOUNDATION : Palette.M.WALL, x, y, z));
			for (int x = -3; x <= 3; x += 6) c.column(x, 0, z, c.m(Palette.M.FOUNDATION, x, -1, z));
		}

		// ---- sanctum ---------------------------------------------------------
		int sanctumW = 3, sanctumZ = Math.min(4, top), sanctumH = Math.min(5, H - 2);
		// floor with a mosaic strip, hollowed interior, terracotta band on the walls
		for (int x = -sanctumW - 1; x <= sanctumW + 1; x++) for (int z = -sanctumZ - 1; z <= sanctumZ + 1; z++) {
			boolean wall = Math.abs(x) == sanctumW + 1 || Math.abs(z) == sanctumZ + 1;
			if (!wall) c.set(x, 0, z, Math.abs(x) <= 1 ? Parts.mosaicTile(c, x, z)
				: c.m(Palette.M.FLOOR, x, 0, z));
			for (int y = 1; y <= sanctumH + 1; y++) {
				if (wall) {
					if (y == 2) c.set(x, y, z, B.terracotta(c.band));
				} else if (y == sanctumH + 1) {
					// the ceiling layer is left as it is
				} else if (y == 1 && c.rand(x, y, z, 6) < 0.3) {
					c.sediment(x, y, z, true);
				} else {
					c.air(x, y, z);
				}
			}
		}
		// pillar rows against the side walls
		for (int side = -1; side <= 1; side += 2) for (int az = -1; az <= 1; az += 2)
			for (int y = 1; y <= sanctumH; y++)
				c.set(side * (sanctumW - 1), y, az * (sanctumZ - 2), y == sanctumH ? c.p.capital : c.p.pillar);
		// altar + flanking pots at the far end
		Parts.altar(c, 0, 1, sanctumZ, Direction.NORTH);
		Parts.pot(c, -sanctumW, 1, sanctumZ, Direction.NORTH);
		Parts.pot(c, sanctumW, 1, sanctumZ, Direction.NORTH);
		// pot and candles toward the entrance side
		Parts.pot(c, -sanctumW, 1, -sanctumZ, Direction.SOUTH);
		c.prop(sanctumW, 1, -sanctumZ, B.candle(c.candle, 4));
		c.prop(-sanctumW, 1, 0, B.candle(c.candle, 2));
		if (g.chest(0.75)) c.chest(sanctumW, 1, 0, Direction.WEST, Loot.TEMPLE);

		// ---- dig sites on the sanctum floor, falling back one block up -----
		int clusters = Math.max(2, g.scaled(4));
		for (int i = 0; i < clusters; i++) {
			int x = -sanctumW + (int) Math.floor(c.rand(i, 1, 0, 7) * (sanctumW * 2 + 1));
			// Clusters skip the first and last z rows, which hold the altar, pots and candles.
			int z = -sanctumZ + 1 + (int) Math.floor(c.rand(i, 1, 1, 8) * (sanctumZ * 2 - 1));
			// If the floor spot holds no diggable block, the block one up is tried instead.
			if (!c.dig(x, 1, z, true)) c.dig(x, 2, z, true);
		}
		int solitary = g.scaled(3);
		for (int i = 0; i < solitary; i++) {
			int x = -sanctumW + (int) Math.floor(c.rand(i, 2, 0, 9) * (sanctumW * 2 + 1));
			int z = -sanctumZ + (int) Math.floor(c.rand(i, 2, 1, 10) * (sanctumZ * 2 + 1));
			if (!c.dig(x, 1, z, false)) c.dig(x, 2, z, false);
		}

		// ---- side hall off the -x sanctum wall -------------------------------
		for (int side = -1; side <= -1; side += 2) {
			int x0 = side * (sanctumW + 2), x1 = side * (sanctumW + 4);
			for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++) for (int z = -2; z <= 2; z++) {
				for (int y = 1; y <= 3; y++) {
					if (y <= 2) c.sediment(x, y, z, y == 2); else c.air(x, y, z);
				}
			}
			// doorway through the sanctum wall into the hall
			for (int y = 1; y <= 2; y++) c.sediment(side * (sanctumW + 1), y, 0, y == 2);
			c.air(side * (sanctumW + 1), 3, 0);
			// crevice digs in the hall
			int hallHoles = g.scaled(2);
			for (int i = 0; i < hallHoles; i++) {
				int x = side * (sanctumW + 2 + (int) Math.floor(c.rand(side, i, 0, 11) * 3));
				int z = -2 + (int) Math.floor(c.rand(side, i, 1, 12) * 5);
				c.digIn(x, z, c.rand(side, i, 2, 13) < 0.25);
			}
		}

		// ---- roof shrine -----------------------------------------------------
		int ry = H;
		for (int x = -2; x <= 2; x += 4) for (int z = -2; z <= 2; z += 4) {
			// Height is 3, or 2 or 1 when decayed. Only a full-height pillar gets a capital at y
			// 3.
			int h = 3 + (c.rand(x, ry, z, 14) < 0.35 + g.decay * 0.3 ? -1 - (int) Math.floor(c.rand(x, ry, z, 15) * 2) : 0);
			for (int y = 1; y <= h; y++) c.set(x, ry + y, z, y == 3 ? c.p.capital : c.p.pillar);
		}
		// eroded roof deck; corners only where the pillar still stands
		for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) {
			boolean gap = c.rand(x, ry + 4, z, 16) < 0.4 + g.decay * 0.3;
			// Deck corners are laid only over a standing pillar, so a shortened pillar leaves its
			// corner open.
			if (!gap && (!(Math.abs(x) == 2 && Math.abs(z) == 2) || c.cat(x, ry + 3, z) == Blueprint.SOLID)) {
				c.set(x, ry + 4, z, B.slab(c.p.slab, false));
			}
		}
		Parts.altar(c, 0, ry + 1, 2, Direction.NORTH);
		// ladder shaft from the sanctum ceiling up to the roof
		for (int y = sanctumH + 1; y <= ry; y++) {
			c.air(0, y, 0);
			c.prop(0, y, 0, B.ladder(Direction.SOUTH));
			// The ladder faces south, so it needs a solid block at z -1 behind it.
			if (c.empty(0, y, -1)) c.set(0, y, -1, c.m(Palette.M.WALL, 0, y, -1));
		}
		// ladder inside the sanctum, backed by a pillar
		for (int y = 1; y <= sanctumH; y++) { c.set(0, y, -1, c.p.pillar); c.prop(0, y, 0, B.ladder(Direction.SOUTH)); }

		// ---- side entrance through the +x flank ------------------------------
		for (int x = 4; x <= base; x++) for (int z = -1; z <= 1; z++) {
			c.set(x, 0, z, c.m(Palette.M.FLOOR, x, 0, z));
			for (int y = 1; y <= 3; y++) {
				// The outer lanes stop at 2 blocks, leaving a stepped ceiling profile for the
				// passage.
				if (Math.abs(z) == 1 && y == 3) continue;
				if (y == 1 && c.rand(x, y, z, 17) < 0.25) c.sediment(x, y, z, true); else c.air(x, y, z);
			}
		}
		// rising cut through the ground outside, paved in the middle
		for (int x = base + 1; x <= base + 7; x++) for (int z = -2; z <= 2; z++) {
			// The cut rises every two blocks. For offsets 1 to 7 past base the floor is at
			// 1,1,1,2,2,3,3, and the outer lanes sit one block higher.
			int y = 1 + Math.max(0, (x - base - 2) / 2);
			if (Math.abs(z) == 2) y++;
			c.carve(x, y, z, 20);
			if (Math.abs(z) <= 1) {
				c.set(x, y - 1, z, c.m(Palette.M.PAVE, x, y - 1, z));
				c.column(x, y - 1, z, c.m(Palette.M.FOUNDATION, x, y - 2, z));
			}
		}
		c.digIn(base - 1, 0, false);

		// claim the footprint from the stair foot to the back wall
		c.take(-base, zBase, base, base);
		// and the side entrance cut, so no midden or house is built over the passage
		c.take(base + 1, -2, base + 7, 2);

		// ---- forecourt ---------------------------------------------------------
		forecourt(g, c, zBase);

		// ---- middens and outlying houses -------------------------------------
		int outliers = g.scaled(3);
		for (int i = 0; i < outliers; i++) {
			int x = cx + g.range(-base - 8, base + 8);
			int z = cz + g.range(-base - 8, base + 8);
			if (g.free(x - 2, z - 2, x + 2, z + 2, 0)) Parts.midden(g, x, z, 1);
		}
		int houses = 0;
		// At most 10 attempts to place up to 2 outlying houses. The first one placed is always a
		// shrine.
		for (int t = 0; t < 10 && houses < 2; t++) {
			int x = cx + (g.next() < 0.5 ? -1 : 1) * (base + g.range(5, 9));
			int z = cz + g.range(-base, base);
			if (!g.free(x - 3, z - 3, x + 3, z + 3, 2) || g.terrain.anyWet(x - 3, z - 3, x + 3, z + 3)) continue;
			int m = g.terrain.median(new int[][]{{x, z}, {x - 2, z - 2}, {x + 2, z + 2}, {x - 2, z + 2}, {x + 2, z - 2}});
			// Each house is rotated to face the temple along x.
			Canvas h = new Canvas(g, x, m - 1 - g.burialDepth(0, 2), z, Hamlet.rotationFacing(Integer.signum(cx - x), 0));
			h.height = g.range(3, 5); h.standing = 0.6; h.excavated = g.chance(0.3); h.fill = 2;
			Parts.house(h, 2, 2, houses == 0 ? Parts.Kind.SHRINE : Parts.Kind.HUT);
			houses++;
		}

		// ---- trail leading away from the front -------------------------------
		Direction front = c.dir(Direction.NORTH);
		// The trail starts 20 blocks beyond the stair foot, and its angle comes from the rotated
		// front direction.
		int ahx = c.wx(0, zBase - 20), ahz = c.wz(0, zBase - 20);
		Parts.trail(g, ahx, ahz, Math.atan2(front.getStepZ(), front.getStepX()), g.range(16, 28));
	}

	private static boolean erode(Canvas c, int x, int y, int z, boolean corner) {
		double n = Noise.fbm(c.seed, c.wx(x, z), c.wy(y), c.wz(x, z), 3.5, 4);
		// More decay raises the threshold, so more blocks erode. Tier corners get an extra 45%
		// chance on top of that.
		if (n < 0.18 + c.g.decay * 0.25) return true;
		return corner && c.rand(x, y, z, 5) < 0.45;
	}

	/** Paved walk out front with flanking columns and an obelisk pair at its end. */
	private static void forecourt(Gen g, Canvas c, int zBase) {
		int len = g.range(14, 22);
		// Worn paving placed loose at ground level, skipped on wet ground.
		long t = g.subSeed();
		// The paving is laid from the stair foot outward, away from the temple.
		for (int i = 1; i <= len; i++) {
			int z = zBase - i;
			for (int x = -2; x <= 2; x++) {
				int px = c.wx(x, z), pz = c.wz(x, z);
				if (g.terrain.wet(px, pz)) continue;
				if (Noise.rand(t, px, 0, pz, 1) < 0.22 + g.decay * 0.15) continue;
				int py = g.ground(px, pz) - 1;
				// The paving follows the ground surface rather than the temple floor, so it drapes
				// over the terrain.
				g.bp.loose(px, py, pz, g.pal.get(Palette.M.PAVE, t, px, py, pz), Blueprint.SURFACE);
			}
			// pairs of flanking columns, some fallen
			if (i % 3 == 0 && i < len) {
				for (int side = -4; side <= 4; side += 8) {
					int px = c.wx(side, z), pz = c.wz(side, z);
					if (g.terrain.wet(px, pz)) continue;
					Canvas col = new Canvas(g, px, g.ground(px, pz) - 1, pz, c.r);
					col.height = g.range(4, 6); col.standing = 0.7;
					if (g.next() < 0.25)
						Parts.fallenPillar(col, 0, 0, Direction.from2DDataValue(g.range(0, 3)), col.height);
					else Parts.pillar(col, 0, 0, col.height, true);
				}
			}
		}
		// obelisk pair at the end of the walk
		for (int side = -3; side <= 3; side += 6) {
			// The obelisks stand one row past the end of the paving.
			int z = zBase - len - 1, px = c.wx(side, z), pz = c.wz(side, z);
			if (g.terrain.wet(px, pz)) continue;
			Canvas o = new Canvas(g, px, g.ground(px, pz) - 1, pz, c.r);
			int h = g.range(5, 7);
			o.set(0, 0, 0, o.m(Palette.M.FOUNDATION, 0, 0, 0));
			o.column(0, 0, 0, o.m(Palette.M.FOUNDATION, 0, -1, 0));
			// Every third block is a terracotta band, and the top block is a capital.
			for (int y = 1; y <= h; y++) o.set(0, y, 0, y == h ? o.p.capital
				: (y % 3 == 0 ? B.terracotta(c.band) : o.p.pillar));
		}
		// Min and max are taken because rotation can flip which world end of the walk is smaller.
		// The box adds a 5-block margin on each side.
		int minX = Math.min(c.wx(0, zBase), c.wx(0, zBase - len)) - 5;
		int minZ = Math.min(c.wz(0, zBase), c.wz(0, zBase - len)) - 5;
		int maxX = Math.max(c.wx(0, zBase), c.wx(0, zBase - len)) + 5;
		int maxZ = Math.max(c.wz(0, zBase), c.wz(0, zBase - len)) + 5;
		g.take(minX, minZ, maxX, maxZ);
	}
}
