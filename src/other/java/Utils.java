/*
 * Small static helpers: screen size, tile lookup and random numbers read from GameCanvas, track
 * requests queued through GameCanvas.queueTrack, and integer arithmetic.
 */
import javax.microedition.lcdui.Graphics;

public final class Utils {
    public static void collectGarbage() {
        System.gc();
    }

    /**
     * Overflow means that Integer.MIN_VALUE comes back unchanged.
     */
    public static int absValue(int value) {
        if (value > 0) {
            return value;
        }
        return -value;
    }

    // Random value between min and max, both inclusive
    public static int randomInRange(int min, int max) {
        int unused = 0;
        int result;
        // Masking clears the sign bit, so the remainder is never negative. With min 3 and max 5
        // the range is 3 and the result is one of 3, 4 or 5. max = min - 1 gives a zero range and
        // a division error.
        return result = min + (GameCanvas.random.nextInt() & 0x7fffffff) % (max - min + 1);
    }

    public static void fillRect(Graphics graphics, int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    public static int getScreenHeight() {
        return GameCanvas.screenHeight;
    }

    public static int getScreenWidth() {
        return GameCanvas.screenWidth;
    }

    /**
     * Reads the even slot of tile (x, y) in the two-shorts-per-tile layout and returns the first
     * entry of that patchTable row.
     */
    public static short getTileValue(int x, int y) {
        return GameCanvas.patchTable[GameCanvas.mapLayout[(GameCanvas.mapCols << 1) * y + x * 2]][0];
    }

    public static short[] getTileRow(int x, int y) {
        // rowStart[x] is the first row of group x, and y counts on from there.
        return RowTable.rows[RowTable.rowStart[x] + y];
    }

    public static void resetAndLoad(int i) {
        GameCanvas.resetState();
        GameCanvas.selectMenuItem(i);
    }

    public static void raiseFlagA() {
        GameCanvas.queueTrack(32768, 1);
    }

    public static void lowerFlagA() {
        GameCanvas.queueTrack(32769, -1);
    }

    /**
     * Game types 0 and 3 draw one random number and discard it, which advances the generator;
     * other types leave it as it is.
     */
    public static void stepRandomByState() {
        switch (GameLogic.gameType) {
            case 0:
                {
                    if (GameLogic.isHidden) {
                        GameCanvas.random.nextInt();
                        return;
                    }
                    GameCanvas.random.nextInt();
                    return;
                }
            case 3:
                {
                    GameCanvas.random.nextInt();
                    break;
                }
            default:
                break;
        }
    }

    public static void raiseFlagB() {
        GameCanvas.queueTrack(32770, 1);
    }

    public static boolean isFlagB() {
        return GameCanvas.isPlaying(32770);
    }

    public static void pollInput() {
        if (GameCanvas.isPlaying(-1)) {
            return;
        }
    }

    public static void pollOutput() {
        if (GameCanvas.isPlaying(-1)) {
            return;
        }
    }

    /**
     * Two-thirds, rounded toward zero: 10 gives 20 / 3 = 6 and -10 gives -6. The shift is done in
     * int, so it cannot overflow the short.
     */
    public static short scaleShort(short s) {
        return (short) ((s << 1) / 3);
    }

    public static int scaleInt(int i) {
        return (i << 1) / 3;
    }

    public static boolean isPaused() {
        // Paused only when both low bits of stateFlags2 are set.
        if ((GameCanvas.stateFlags2 & 3) == 3) {
            return true;
        }
        return false;
    }
}
