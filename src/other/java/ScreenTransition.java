/*
 * Animates two black bars that grow in from the top and bottom screen edges, runs a progress bar
 * inside the bottom one, then shrinks the bars away. start sets both bars up; advance, called per
 * frame with a time delta, moves them and, once neither moves, sets playing so that tick counts
 * the progress that paint draws. When the progress completes tick sends event 112, and stop then
 * makes the bars close; when that closing ends advance resets this class and the camera. All bar
 * geometry and flags live in the shared slots array, eleven shorts per bar.
 */
import javax.microedition.lcdui.Graphics;

public final class ScreenTransition {
    /**
     * Two bars of eleven shorts each: x, y, width, height, x speed, y speed, goal width, goal
     * height, x time remainder, y time remainder and flags; slot 1 starts at index 11, so slots[3]
     * and slots[14] are the two heights.
     */
    private static short[] slots = new short[22];
    private static int targetScreen = -1;
    /**
     * started marks that start has run; playing becomes true once the bars stop moving after it.
     */
    private static boolean started;
    public static boolean complete;
    private static byte step;
    protected static boolean playing;
    private static boolean ready;
    private static boolean drawing;
    private static boolean closing;
    private static final int ACTIVE = 1;
    private static final int MOVING_X = 2;
    private static final int MOVING_Y = 4;
    /**
     * (slot * 10) + slot + 10 equals slot * 11 + 10, the last entry of the slot's block: 10 for
     * slot 0, 21 for slot 1.
     */
    private static final int FLAG_OFFSET = 10;
    private static int elapsed;

    public static void reset() {
        elapsed = 0;
        playing = false;
        complete = false;
        started = false;
        closing = false;
        targetScreen = (short) -1;
        ready = false;
        drawing = false;
        for (int slot = 0; slot < slots.length; slot++)
            slots[slot] = 0;
    }

    private static void setFlag(int slot, int flag) {
        slots[(slot * FLAG_OFFSET) + slot + FLAG_OFFSET] |= flag;
    }

    private static void clearFlag(int slot, int flag) {
        slots[(slot * FLAG_OFFSET) + slot + FLAG_OFFSET] &= -(flag + 1);
    }

    private static boolean hasFlag(int slot, int flag) {
        if ((slots[(slot * FLAG_OFFSET) + slot + FLAG_OFFSET] & flag) > 0)
            return true;
        return false;
    }

    public static boolean isActive(int slot) {
        return hasFlag(slot, ACTIVE);
    }

    /**
     * Stores the start rectangle and the goal size, then speeds as change per 1000 time units.
     * destH is first made relative to srcY, and a negative srcH moves the top up by that much.
     * Example from start: slot 1 at y screenHeight with goal screenHeight - 53 gives destH -53,
     * goal height 53 and y speed -53000 / 500 = -106.
     */
    private static void setupSlot(int slot, int srcX, int srcY, int srcW, int srcH, int destW, int destH, long speed) {
        destW = (short) destW;
        destH = ((short) (destH - srcY));
        if (srcW < 0)
            srcX = srcW + 0;
        if (srcH < 0)
            srcY += srcH;
        slots[slot * 11 + 0] = (short) srcX;
        slots[slot * 11 + 1] = (short) srcY;
        slots[slot * 11 + 3] = (short) Tools.absValue(srcH);
        slots[slot * 11 + 2] = (short) Tools.absValue(srcW);
        slots[slot * 11 + 6] = (short) Tools.absValue(destW);
        slots[slot * 11 + 7] = (short) Tools.absValue(destH);
        slots[slot * 11 + 9] = 0;
        slots[slot * 11 + 8] = 0;
        destW = (short) (destW - srcW);
        destH = (short) (destH - srcH);
        slots[slot * 11 + 4] = (short) (destW * 1000 / speed);
        slots[slot * 11 + 5] = (short) (destH * 1000 / speed);
        setFlag(slot, MOVING_Y);
        setFlag(slot, MOVING_X);
    }

    /**
     * Black rectangles for each active bar; the progress bar is drawn inside the bottom bar's 53
     * pixels once playing.
     */
    public static void paint(Graphics g) {
        for (int slot = 0; slot < (short) 2; slot++) {
            if (hasFlag(slot, ACTIVE)) {
                g.setColor(0, 0, 0);
                Tools.fillRect(g, slots[slot * 11 + 0], slots[slot * 11 + 1],
                        slots[slot * 11 + 2], slots[slot * 11 + 3]);
            }
        }
        if (playing) {
            complete = Game.drawProgressBar(g, targetScreen, 10, GameCanvas.screenHeight - 53, GameCanvas.screenWidth - 20, 47, elapsed, 3);
        }
    }

    /**
     * Both bars start at height 0 and grow to 53 pixels over 500 time units: slot 0 downward from
     * the top, slot 1 upward from the bottom.
     */
    public static void start(int screen) {
        reset();
        setupSlot(0, 0, 0, GameCanvas.screenWidth, 0, GameCanvas.screenWidth, 53, 500);
        setFlag(0, ACTIVE);
        setupSlot(1, 0, GameCanvas.screenHeight, GameCanvas.screenWidth, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - 53, 500);
        setFlag(1, ACTIVE);
        drawing = true;
        targetScreen = screen;
        started = true;
        elapsed = 0;
        // Progress step per tick, e.g. 47 / 12 = 3 with a 12-pixel font.
        step = (byte) (47 / Game.fontHeight);
        Sound.stopMusic((byte) 4);
        ready = true;
    }

    /**
     * Counts the progress up while it runs; once drawProgressBar has reported completion, each
     * tick sends event 112 until stop clears playing.
     */
    public static void tick() {
        if (playing) {
            if (!complete)
                elapsed += step;
            else
                EventQueue.sendEvent((short) 112);
        }
    }

    /**
     * Reverses start: slot 0 shrinks from 53 to 0 towards the top and slot 1 from y screenHeight -
     * 53 down to the bottom edge; advance finishes the teardown when both stop.
     */
    public static void startClosing() {
        setupSlot(0, 0, 0, GameCanvas.screenWidth, 53, GameCanvas.screenWidth, 0, 500);
        setupSlot(1, 0, GameCanvas.screenHeight, GameCanvas.screenWidth, -53, GameCanvas.screenWidth, GameCanvas.screenHeight, 500);
        closing = true;
    }

    /**
     * Only acts while playing; if start had set ready the bars close, otherwise started is cleared
     * so playing cannot come back.
     */
    public static void stop() {
        if (playing) {
            playing = false;
            if (ready)
                startClosing();
            else
                started = false;
            ready = false;
        }
    }

    public static boolean isReady() {
        return ready;
    }

    public static void advance(long timeDelta) {
        boolean transitionDone = true;
        for (int slot = 0; slot < 2; slot++) {
            boolean done = true;
            if (hasFlag(slot, MOVING_X) || hasFlag(slot, MOVING_Y)) {
                done = false;
                int sX = slots[slot * 11 + 4];
                int sY = slots[slot * 11 + 5];
                // Time accumulates per axis, whole pixels are moved and their time is taken back,
                // e.g. speed 106 and delta 10 give 1 pixel and a remainder of 10 - 1000 / 106 = 1.
                slots[slot * 11 + 8] += timeDelta;
                slots[slot * 11 + 9] += timeDelta;
                int moveX = sX * slots[slot * 11 + 8] / 1000;
                int moveY = sY * slots[slot * 11 + 9] / 1000;
                slots[slot * 11 + 8] = (sX != 0) ? (short) (slots[slot * 11 + 8] - (short) (moveX * 1000 / sX)) : 0;
                slots[slot * 11 + 9] = (sY != 0) ? (short) (slots[slot * 11 + 9] - (short) (moveY * 1000 / sY)) : 0;
                // downX/downY mean the bar still has to grow towards its goal size; otherwise it
                // shrinks. A negative move while growing, or a positive one while shrinking, also
                // shifts the origin, so the top or left edge moves while the opposite edge stays;
                // on reaching the goal the size is snapped to it.
                boolean downX = slots[slot * 11 + 2] <= slots[slot * 11 + 6];
                boolean downY = slots[slot * 11 + 3] <= slots[slot * 11 + 7];
                if (downX) {
                    if (hasFlag(slot, MOVING_X)) {
                        slots[slot * 11 + 2] += Tools.absValue(moveX);
                        if (slots[slot * 11 + 2] >= slots[slot * 11 + 6]) {
                            if (moveX < 0)
                                slots[slot * 11 + 0] += moveX
                                        + (slots[slot * 11 + 2] - slots[slot * 11 + 6]);
                            slots[slot * 11 + 2] = slots[slot * 11 + 6];
                            clearFlag(slot, MOVING_X);
                        } else {
                            if (moveX < 0)
                                slots[slot * 11 + 0] += moveX;
                        }
                    }
                } else {
                    if (hasFlag(slot, MOVING_X)) {
                        slots[slot * 11 + 2] -= Tools.absValue(moveX);
                        if (slots[slot * 11 + 2] <= slots[slot * 11 + 6]) {
                            if (moveX < 0)
                                slots[slot * 11 + 0] += moveX
                                        - (slots[slot * 11 + 2] - slots[slot * 11 + 6]);
                            slots[slot * 11 + 2] = slots[slot * 11 + 6];
                            clearFlag(slot, MOVING_X);
                        } else {
                            if (moveX > 0)
                                slots[slot * 11 + 0] += moveX;
                        }
                    }
                }
                if (downY) {
                    if (hasFlag(slot, MOVING_Y)) {
                        slots[slot * 11 + 3] += Tools.absValue(moveY);
                        if (slots[slot * 11 + 3] >= slots[slot * 11 + 7]) {
                            if (moveY < 0)
                                slots[slot * 11 + 1] += moveY
                                        + (slots[slot * 11 + 3] - slots[slot * 11 + 7]);
                            slots[slot * 11 + 3] = slots[slot * 11 + 7];
                            clearFlag(slot, MOVING_Y);
                        } else {
                            if (moveY < 0)
                                slots[slot * 11 + 1] += moveY;
                        }
                    }
                } else {
                    if (hasFlag(slot, MOVING_Y)) {
                        slots[slot * 11 + 3] -= Tools.absValue(moveY);
                        if (slots[slot * 11 + 3] <= slots[slot * 11 + 7]) {
                            if (moveY < 0)
                                slots[slot * 11 + 1] += moveY
                                        - (slots[slot * 11 + 3] - slots[slot * 11 + 7]);
                            slots[slot * 11 + 3] = slots[slot * 11 + 7];
                            clearFlag(slot, MOVING_Y);
                        } else {
                            if (moveY > 0)
                                slots[slot * 11 + 1] += moveY;
                        }
                    }
                }
            }
            if (!done && transitionDone)
                transitionDone = false;
        }
        // While bars are moving the camera view starts below the top bar and is cut by both
        // heights, e.g. heights 20 and 20 on a 320-high screen leave 280.
        if (drawing && !transitionDone) {
            Camera.setScrollOffset(0, slots[3]);
            Camera.setViewSize(GameCanvas.screenWidth, GameCanvas.screenHeight - slots[3] - slots[14]);
        }
        // playing is recomputed on each call: true only after start and once both bars have
        // stopped.
        playing = (started && transitionDone);
        // When the closing bars stop, the whole transition is reset and the camera returns to
        // following.
        if (closing && transitionDone) {
            clearFlag(0, ACTIVE);
            clearFlag(1, ACTIVE);
            reset();
            Camera.reset();
            Camera.setModeFollow();
            drawing = false;
            if (Game.gameMode != 9)
                Sound.resumeMusic();
            GameState.setFlags(8192);
        }
    }
}
