public final class Config {
    public static boolean enabled = true;
    public static long lastTick = 0L;
    public static final int[] cellOrder = {0, 1, 2, 5, 3, 6, 4, 7};
    /**
     * Copied once when Config is initialised; later changes to GameLoop.iScreenWidth_ and
     * GameLoop.iScreenHeight_ are not seen here.
     */
    public static int screenWidth = GameLoop.iScreenWidth_;
    public static int screenHeight = GameLoop.iScreenHeight_;

    static {
        short[] offsets = {-1, -1, -707, -707, 1, -1, 707, -707, -1, -1, -447, -894, 1, -1, 447, -894};
    }
}
