// Stand-in for the game's Direction: the six block faces with their unit steps and horizontal turns.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0, -1, Axis.Y),
    UP(0, 1, 0, -1, Axis.Y),
    NORTH(0, 0, -1, 2, Axis.Z),
    SOUTH(0, 0, 1, 0, Axis.Z),
    WEST(-1, 0, 0, 1, Axis.X),
    EAST(1, 0, 0, 3, Axis.X);

    public enum Axis {
        X, Y, Z;

        public boolean isVertical() { return this == Y; }
    }

    // Indexed by the 2D data value: SOUTH=0, WEST=1, NORTH=2, EAST=3.
    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final int stepX, stepY, stepZ, data2d;
    private final Axis axis;

    Direction(int x, int y, int z, int data2d, Axis axis) {
        this.stepX = x;
        this.stepY = y;
        this.stepZ = z;
        this.data2d = data2d;
        this.axis = axis;
    }

    public Axis getAxis() { return axis; }
    public int getStepX() { return stepX; }
    public int getStepZ() { return stepZ; }
    public int get2DDataValue() { return data2d; }

    /**
     * A negative value wraps with floorMod, so -1 gives EAST; the game's version takes the
     * absolute remainder, which maps -1 to WEST.
     */
    public static Direction from2DDataValue(int v) { return BY_2D[Math.floorMod(v, 4)]; }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** Clockwise seen from above: NORTH -> EAST -> SOUTH -> WEST. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get clockwise direction of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return switch (this) {
            case NORTH -> WEST;
            case WEST -> SOUTH;
            case SOUTH -> EAST;
            case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get counter-clockwise direction of " + this);
        };
    }
}
