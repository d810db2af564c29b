/**
 * Holds one public static table of five signed short offset values, shared through the class.
 */
public final class Offsets {
    public static final short[] OFFSETS = new short[]{-15, -47, 30, 47, -1};
}
