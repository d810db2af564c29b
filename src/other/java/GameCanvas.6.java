/*
 * Static state and logic for a MIDP canvas that shows a menu system, a circle-wipe transition and
 * a tiled row decoration. All menus live in one flat commandCodes array, one block per menu, and a
 * menu's number is how many -1 separators come before its entries. navigateTo and goBack walk that
 * array and keep a stack of cursor positions. isKeyAllowed hides entries, the index helpers step
 * over hidden ones, and activateSelection acts on the highlighted command. startTransition sets up
 * the circles, pollFrame advances the timer and drawRings paints them from the shared timer
 * fields. saveState and loadState keep three bytes in save slot 0, and loadImages loads images
 * lazily and computes the row layout.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Four middle tiles that drawProgressRow cycles through between two corner images; loadImages
     * loads them together with cornerImages.
     */
    private static Image[] tileImages2;
    public static Image cursorImage;
    public static Image buttonImage;
    public static Image tickImage;
    public static Image scrollImage;
    private static Image arrowImage;
    /**
     * X where a progress row's left corner image starts, chosen so that corners plus tiles sit
     * centred on the screen.
     */
    private static short leftX;
    /**
     * Number of whole middle tiles that fit across the screen once two corner widths are taken
     * off.
     */
    private static short tileCount;
    /**
     * leftX plus one corner width; contentWidth is the screen width minus twice this value.
     */
    private static short listX;
    private static short contentWidth;
    private static short centerY;
    private static short textOffsetY;
    public static boolean transition;
    private static boolean transitionDone;
    private static boolean transitionIn;
    /**
     * Milliseconds added up by pollFrame; drawRings scales animated radii by this value over a 500
     * ms span.
     */
    private static int transitionElapsed;
    /**
     * Despite its name this is not a time: pollFrame copies it into gameMode when the transition
     * ends.
     */
    private static int transitionDuration;
    /**
     * For ringStyle and waveStyle, 0 draws nothing, 1 draws circles at full size, and any other
     * value scales them with the transition timer.
     */
    private static byte ringStyle;
    private static byte waveStyle;
    private static String[] labels;
    /**
     * Seven x, y, radius triples, built on the first startTransition call from the screen size at
     * that moment and never rebuilt.
     */
    private static int[] ringOffsets;
    /**
     * Eight x, y, radius triples laid out like ringOffsets.
     */
    private static int[] waveOffsets;
    private static Image[] cornerImages;
    private static Image bannerImage;
    private static Image helpImage;
    private static Image frameImage;
    private static Image boxImage;
    private static Image backdrop;
    private static Image splashImage;
    private static boolean introPending;
    public static boolean otaUpdate = false;
    /**
     * Saved by saveState. quitToTitle sets -1, which hides command 22 on menu 2. With -2, command
     * 22 calls applyDisplayMode instead of setLanguage.
     */
    private static byte languageId;
    private static boolean hardMode;
    private static byte phase;
    private static boolean needsRestart;
    private static boolean needsRestart2;
    private static long elapsedTime;
    private static boolean altLabelMode;
    private static boolean bonusUnlocked;
    private static boolean available;
    private static String defaultText = "";
    private static byte[][] optionRows;
    private static byte[] bitData;
    private static byte[] buffer;
    private static int pendingFlags = 0;
    private static byte[][] decodedCache = new byte[6][];
    private static Thread gameThread;
    private static byte lastAction = 0;
    private static byte menuIndex = 0;
    private static byte frameDelay = 60;
    private static int lastKey;
    /**
     * Number of the menu on screen, counted in -1 separators from the start of commandCodes; -1
     * after resetCursors means no menu is shown.
     */
    private static int currentState;
    /**
     * Index of the first shown entry of the current block; nextWrapped wraps back to it.
     */
    private static int firstVisible;
    /**
     * Index into commandCodes of the highlighted entry; for menus 0 and 6 nextWrapped treats it as
     * an optionRows index.
     */
    private static int cursor;
    private static int historyTop;
    /**
     * Stack of cursor positions of the menus left behind; each entry's menu is recovered with
     * countSeparators.
     */
    private static int[] history;
    private static int tickCounter = 0;
    private static int rowCount;
    private static int chunkStart;
    public static int levelNumber;
    private static int clipOffset;
    private static int fractionX;
    private static int lastKey2 = -1;
    private static int focusIndex = -1;
    private static int lastScreen = -1;
    private static InputStream stateInput;
    private static int frameCounter;
    private static long elapsedTicks;
    // menu command ids; each menu's block ends with -1
    private static short[] commandCodes;
    /**
     * Indexed by menu number; navigateTo and goBack pass the entry to setScreenMode.
     */
    private static short[] menuKinds;
    private static String appName;
    private static String appVendor;
    private static String appVersion;
    private static String appUrl;
    private static Crashmi midlet;
    private static boolean initialized = false;
    public static int entryCount = 0;
    public static int[] entryData;
    public static Random random;
    public static int fontHeight;
    private static boolean autoRepeat = false;
    public static boolean animating;
    public static int screenWidth = 208;
    public static int screenHeight = 208;
    private static boolean inMenu;
    private static boolean musicPlaying;
    private static int currentScreen;
    private static boolean soundAvailable = false;
    private static int savedItem;
    public static boolean debugMode = false;
    public static long recordTime = 0L;
    public static int pressCount = 0;
    public static boolean gameOver = false;
    public static int gameMode = 25;

    /**
     * Sets gameMode 24 now and starts an outward transition that switches gameMode to 20 after 500
     * ms, with no rings and shrinking waves. The history is cleared first so that navigateTo(23)
     * pushes nothing and finds no earlier menu to return to.
     */
    public static void showFinalMenu() {
        gameMode = 24;
        startTransition(20, false, (byte) 0, (byte) 2);
        resetCursors();
        GameLogic.stopMusic((byte) 0);
        ScreenManager.clearScreens();
        navigateTo(23);
    }

    /**
     * Stops music and marks languageId as -1 before returning to the title, so command 22 stays
     * hidden on menu 2 until the language is set again.
     */
    private static void quitToTitle() {
        GameLogic.stopMusic((byte) 0);
        languageId = -1;
        returnToTitle();
    }

    /**
     * Records the direction and styles and resets the timer. The duration argument only becomes
     * the gameMode that pollFrame sets at the end; the span itself is fixed at 500 ms.
     */
    public static void startTransition(int duration, boolean inward, byte ringStyleArg, byte waveStyleArg) {
        transition = true;
        transitionDone = false;
        transitionIn = inward;
        transitionElapsed = 0;
        transitionDuration = duration;
        byte waveCopy = waveStyleArg;
        byte ringCopy = ringStyleArg;
        ringStyle = ringStyleArg;
        waveStyle = waveCopy;
        // Offsets scale with the screen; at 208 by 208 the first ring is centred at (0, 52) with
        // radius 69.
        if (ringOffsets == null) {
            (ringOffsets = new int[21])[0] = 0;
            GameCanvas.ringOffsets[1] = screenHeight / 4;
            GameCanvas.ringOffsets[2] = screenWidth / 3;
            GameCanvas.ringOffsets[3] = -screenWidth / 10;
            GameCanvas.ringOffsets[4] = screenHeight / 2;
            GameCanvas.ringOffsets[5] = screenWidth / 3;
            GameCanvas.ringOffsets[6] = screenWidth / 4;
            GameCanvas.ringOffsets[7] = screenHeight;
            GameCanvas.ringOffsets[8] = screenWidth / 2;
            GameCanvas.ringOffsets[9] = 7 * screenWidth / 8;
            GameCanvas.ringOffsets[10] = screenHeight;
            GameCanvas.ringOffsets[11] = screenWidth / 4;
            GameCanvas.ringOffsets[12] = screenWidth;
            GameCanvas.ringOffsets[13] = screenHeight / 2;
            GameCanvas.ringOffsets[14] = screenWidth / 2;
            GameCanvas.ringOffsets[15] = screenWidth;
            GameCanvas.ringOffsets[16] = 0;
            GameCanvas.ringOffsets[17] = screenWidth / 5;
            GameCanvas.ringOffsets[18] = 3 * screenWidth / 5;
            GameCanvas.ringOffsets[19] = 0;
            GameCanvas.ringOffsets[20] = screenWidth / 2;
        }
        if (waveOffsets == null) {
            (waveOffsets = new int[24])[0] = -screenWidth / 8;
            GameCanvas.waveOffsets[1] = 0;
            GameCanvas.waveOffsets[2] = screenWidth / 4;
            GameCanvas.waveOffsets[3] = -screenWidth / 3;
            GameCanvas.waveOffsets[4] = screenHeight / 3;
            GameCanvas.waveOffsets[5] = screenWidth / 2;
            GameCanvas.waveOffsets[6] = -screenWidth / 3;
            GameCanvas.waveOffsets[7] = 9 * screenHeight / 10;
            GameCanvas.waveOffsets[8] = screenWidth / 2;
            GameCanvas.waveOffsets[9] = 4 * screenWidth / 9;
            GameCanvas.waveOffsets[10] = 6 * screenHeight / 5;
            GameCanvas.waveOffsets[11] = screenWidth / 2;
            GameCanvas.waveOffsets[12] = screenWidth;
            GameCanvas.waveOffsets[13] = screenHeight;
            GameCanvas.waveOffsets[14] = screenWidth / 3;
            GameCanvas.waveOffsets[15] = 4 * screenWidth / 3;
            GameCanvas.waveOffsets[16] = screenHeight / 2;
            GameCanvas.waveOffsets[17] = screenWidth / 2;
            GameCanvas.waveOffsets[18] = screenWidth;
            GameCanvas.waveOffsets[19] = 0;
            GameCanvas.waveOffsets[20] = screenWidth / 3;
            GameCanvas.waveOffsets[21] = screenWidth / 3;
            GameCanvas.waveOffsets[22] = -screenHeight / 5;
            GameCanvas.waveOffsets[23] = screenWidth / 3;
        }
    }

    // advances the transition; returns true while it is still running
    private static boolean pollFrame(long elapsed) {
        if (transitionDone) {
            return false;
        }
        // Elapsed time is added before the check. For example, at 16 ms per frame the 32nd call
        // reaches 512, switches gameMode and returns false; every later call returns false at
        // once.
        if ((transitionElapsed += (int) elapsed) > 500) {
            gameMode = transitionDuration;
            transitionDone = true;
            return false;
        }
        return true;
    }

    /**
     * Scans the pending entries for key code 20512. When it is found, play is reset, state is
     * saved, and the pending command is used as a language index if it is below 4; otherwise the
     * game quits to the title. The pending command is then cleared to -1.
     */
    private static void handleKeys() {
        for (int index = 0; index < entryCount; ++index) {
            switch (getKeyCode(entryData[index])) {
                case 20512:
                    inMenu = false;
                    LevelLoader.resetGame();
                    GameScreen.levelLoaded = false;
                    saveState();
                    // saveState runs before the language change, so the saved languageId is the
                    // one in force before this command.
                    if (GameLogic.pendingCommand < 4) {
                        setLanguage(GameLogic.pendingCommand);
                    } else {
                        quitToTitle();
                    }

                    GameLogic.pendingCommand = -1;
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Does nothing until initialized is set. Writes currentScreen, languageId and the hardMode
     * flag as one byte each into save slot 0.
     */
    private static void saveState() {
        if (!initialized) {
            return;
        }
        ByteArrayOutputStream stream;
        (stream = new ByteArrayOutputStream(1000)).write(currentScreen);
        stream.write(languageId);
        stream.write(hardMode ? 1 : 0);
        saveData(0, stream);
        try {
            stream.close();
        } catch (IOException ex) {
        }

    }

    /**
     * Reads the three bytes in the same order saveState wrote them. When slot 0 has no data, it
     * sets musicPlaying and leaves the other fields as they are.
     */
    private static void loadState() {
        ByteArrayInputStream stream;
        if ((stream = loadSaveData(0)) == null) {
            musicPlaying = true;
        } else {
            currentScreen = stream.read();
            // The byte cast turns a stored 255 back into -1.
            languageId = (byte) stream.read();
            hardMode = stream.read() == 1;
            try {
                stream.close();
            } catch (IOException ex) {
            }

        }
    }

    /**
     * Picks text 51 as the URL when otaUpdate is set, otherwise text 50. Only when fetchVersion is
     * false does it blank the name and vendor and read MIDlet-Version from the application
     * properties, falling back to "1.0.1" if that call throws.
     */
    private static void loadAppInfo(boolean fetchVersion) {
        appUrl = readText(!otaUpdate ? 50 : 51);
        if (!fetchVersion) {
            appName = "";
            appVendor = "";
            try {
                appVersion = ((MIDlet) GameCanvas.midlet).getAppProperty("MIDlet-Version");
            } catch (Exception ex) {
                appVersion = "1.0.1";
            }
        }
    }

    /**
     * Paints filled circles with fillArc over a full 360 degrees, centred on each triple's x and
     * y. The clip is widened to the whole screen first so that no earlier clip cuts the circles
     * off.
     */
    private static void drawRings(Graphics graphics) {
        graphics.setClip(0, 0, ScreenManager.getScreenWidth(), ScreenManager.getScreenHeight());
        graphics = graphics;
        if (ringStyle != 0) {
            graphics.setColor(10000632);
            for (int ring = 0; ring < 7; ++ring) {
                int x = ringOffsets[ring * 3];
                int y = ringOffsets[ring * 3 + 1];
                int size;
                if (ringStyle == 1) {
                    size = ringOffsets[ring * 3 + 2];
                } else {
                    // Inward circles grow and outward ones shrink. For example, a 52 px radius at
                    // 100 ms gives 52*100/500 = 10 inward and 52*400/500 = 41 outward, with
                    // integer division.
                    size = (!transitionIn ?
                            ringOffsets[ring * 3 + 2] * (500 - transitionElapsed) / 500 :
                            ringOffsets[ring * 3 + 2] * transitionElapsed / 500);
                }
                int radius = size;
                graphics.fillArc(x - radius, y - radius, radius * 2, radius * 2, 0, 360);
            }
        }
        // Waves are painted after rings, so they cover them where they overlap.
        if (waveStyle != 0) {
            graphics.setColor(2512550);
            for (int wave = 0; wave < 8; ++wave) {
                int x = waveOffsets[wave * 3];
                int y = waveOffsets[wave * 3 + 1];
                int size;
                if (waveStyle == 1) {
                    size = waveOffsets[wave * 3 + 2];
                } else {
                    size = (!transitionIn ?
                            waveOffsets[wave * 3 + 2] * (500 - transitionElapsed) / 500 :
                            waveOffsets[wave * 3 + 2] * transitionElapsed / 500);
                }
                int radius = size;
                graphics.fillArc(x - radius, y - radius, radius * 2, radius * 2, 0, 360);
            }
        }
    }

    /**
     * Returns false for menus 9, 10, 11 and 14, and for commands 100 and 101 on menu 19 and
     * command 103 on menu 20; everything else returns true.
     */
    private static boolean isNavigable() {
        if (currentState == 9) {
            return false;
        }
        if (currentState == 10) {
            return false;
        }
        if (currentState == 11) {
            return false;
        }
        if (currentState == 14) {
            return false;
        }
        if (currentState == 19 && commandCodes[cursor] == 100) {
            return false;
        }
        if (currentState == 19 && commandCodes[cursor] == 101) {
            return false;
        }
        if (currentState == 20 && commandCodes[cursor] == 103) {
            return false;
        }
        return true;
    }

    /**
     * Acts on the highlighted command of the current menu. Commands 11 and 12 act as a yes/no
     * pair. Menus 9, 10, 11 and 14 have no actions.
     */
    private static void activateSelection() {
        switch (currentState) {
            case 0:
                switch (commandCodes[cursor]) {
                    case 16:
                        selectOption(savedItem, true);
                        break;
                    default:
                        break;
                }
                return;
            case 1: {
                boolean enabled;
                switch (commandCodes[cursor]) {
                    case 11:
                        enabled = true;
                        break;
                    case 12:
                        enabled = false;
                        break;
                    default:
                        return;
                }
                setPaused(enabled, true);
                return;
            }
            case 2: {
                int target;
                switch (commandCodes[cursor]) {
                    case 22:
                        // A languageId of -2 sends command 22 to applyDisplayMode; any other value
                        // reapplies the stored language.
                        if (languageId == -2) {
                            applyDisplayMode();
                            return;
                        }
                        setLanguage(languageId);
                        return;
                    case 23:
                        openMenu();
                        return;
                    case 24:
                        target = 3;
                        break;
                    case 25:
                        target = 8;
                        break;
                    case 38:
                        target = 22;
                        break;
                    case 43:
                        openMenu();
                        return;
                    case 44:
                        ScreenManager.resetAndLoad(1);
                        return;
                    case 45:
                        ScreenManager.resetAndLoad(2);
                        return;
                    default:
                        return;
                }
                navigateTo(target);
                return;
            }
            case 3:
                switch (commandCodes[cursor]) {
                    case 13:
                        navigateTo(4);
                        break;
                    default:
                        break;
                }
                return;
            case 4: {
                boolean enabled;
                switch (commandCodes[cursor]) {
                    case 11:
                        enabled = true;
                        break;
                    case 12:
                        enabled = false;
                        break;
                    default:
                        return;
                }
                setPaused(enabled, false);
                navigateTo(3);
                return;
            }
            case 5: {
                boolean enabled;
                switch (commandCodes[cursor]) {
                    case 11:
                        enabled = true;
                        break;
                    case 12:
                        enabled = false;
                        break;
                    default:
                        return;
                }
                setPaused(enabled, false);
                navigateTo(2);
                return;
            }
            case 6:
                switch (commandCodes[cursor]) {
                    case 16:
                        selectOption(savedItem, false);
                        navigateTo(3);
                        break;
                    default:
                        break;
                }
                return;
            case 7:
                switch (commandCodes[cursor]) {
                    case 16:
                        selectOption(savedItem, false);
                        navigateTo(2);
                        break;
                    default:
                        break;
                }
                return;
            case 8: {
                int target;
                switch (commandCodes[cursor]) {
                    case 26:
                        target = 11;
                        break;
                    case 49:
                        target = 10;
                        break;
                    default:
                        return;
                }
                navigateTo(target);
                return;
            }
            case 12: {
                int target;
                switch (commandCodes[cursor]) {
                    case 13:
                        target = 13;
                        break;
                    case 31:
                        startGame();
                        return;
                    case 32:
                        target = 16;
                        break;
                    case 49:
                        target = 10;
                        break;
                    default:
                        return;
                }
                navigateTo(target);
                return;
            }
            case 13: {
                boolean enabled;
                switch (commandCodes[cursor]) {
                    case 11:
                        enabled = true;
                        break;
                    case 12:
                        enabled = false;
                        break;
                    default:
                        return;
                }
                setPaused(enabled, false);
                navigateTo(12);
                return;
            }
            case 15:
                switch (commandCodes[cursor]) {
                    case 11:
                        // Prepares a new game, resets phase and switches gameMode to 4 directly,
                        // without a transition or a menu change.
                        prepareGame();
                        phase = 0;
                        needsRestart2 = true;
                        gameMode = 4;
                        return;
                    case 12:
                        goBack();
                        break;
                    default:
                        break;
                }
                return;
            case 16:
                switch (commandCodes[cursor]) {
                    case 11:
                        // In debugMode the confirmation sets gameOver and opens menu 23 instead of
                        // returning to the title.
                        if (debugMode) {
                            gameOver = true;
                            navigateTo(23);
                            return;
                        }
                        returnToTitle();
                        break;
                    case 12:
                        goBack();
                        return;
                    default:
                        break;
                }
                return;
            case 17:
                switch (commandCodes[cursor]) {
                    case 30:
                        navigateTo(18);
                        break;
                    default:
                        break;
                }
                return;
            case 18:
                switch (commandCodes[cursor]) {
                    case 65:
                        if (debugMode) {
                            gameOver = false;
                            pressCount = 0;
                            recordTime = 0L;
                        }

                        // Clears the game state and save slots, then applies language 0; in
                        // debugMode the press count and record time are reset as well.
                        GameLogic.resetState();
                        SaveSlots.clear();
                        setLanguage(0);
                        break;
                    default:
                        break;
                }
                return;
            case 19:
                switch (commandCodes[cursor]) {
                    case 99:
                        applyDisplayMode();
                        break;
                    default:
                        break;
                }
                return;
            case 20:
                switch (commandCodes[cursor]) {
                    case 102:
                        quitToTitle();
                        break;
                    default:
                        break;
                }
                return;
            case 21:
                switch (commandCodes[cursor]) {
                    case 53:
                        startGame();
                        break;
                    default:
                        break;
                }
                return;
            case 22: {
                int language;
                switch (commandCodes[cursor]) {
                    case 34:
                        language = 0;
                        break;
                    case 35:
                        language = 1;
                        break;
                    case 36:
                        language = 2;
                        break;
                    case 37:
                        language = 3;
                        break;
                    default:
                        return;
                }
                setLanguage(language);
                return;
            }
            case 23:
                switch (commandCodes[cursor]) {
                    case 42:
                        quitToTitle();
                        return;
                    default:
                        return;
                }
            default:
                break;
        }

    }

    /**
     * Decides whether a command shows in the current menu. On menu 2, commands 43 and 44 need
     * debugMode, 45 needs soundAvailable, 38 needs bonusUnlocked, 23 is hidden in debugMode, and
     * 22 is hidden under autoRepeat, debugMode or a languageId of -1. On menu 8, command 26 is
     * hidden when altLabelMode is set.
     */
    private static boolean isKeyAllowed(int key) {
        if (currentState == 2 && key == 44 && !debugMode) {
            return false;
        } else if (currentState == 2 && key == 43 && !debugMode) {
            return false;
        } else if (currentState == 2 && key == 45 && !soundAvailable) {
            return false;
        } else if (currentState == 2 && key == 22 && (autoRepeat || languageId == -1 || debugMode)) {
            return false;
        } else if (currentState == 2 && key == 23 && debugMode) {
            return false;
        } else if (currentState == 2 && key == 38 && !bonusUnlocked) {
            return false;
        } else {
            // A -1 separator never matches a hiding rule, so it is always allowed; the forward and
            // backward scans rely on this to stop at block ends.
            return currentState != 8 || key != 26 || !altLabelMode;
        }
    }

    /**
     * Counts the shown entries of the current block by stepping with nextIndex. For example, with
     * block 24, 44, 25, -1 on menu 2 outside debugMode, 44 is skipped and the result is 2. Menus 0
     * and 6 use the optionRows count instead.
     */
    private static int countItems() {
        if (currentState != 6 && currentState != 0) {
            int idx = firstVisible;
            int count = 0;
            while (commandCodes[idx] != -1) {
                idx = nextIndex(idx);
                ++count;
            }

            return count;
        } else {
            return optionRows.length;
        }
    }

    /**
     * Counts every entry from firstVisible to the separator, hidden or not; for the block above it
     * returns 3.
     */
    private static int countRemaining() {
        if (currentState != 6 && currentState != 0) {
            int idx;
            for (idx = firstVisible; commandCodes[idx] != -1; ++idx) {
            }

            return idx - firstVisible;
        } else {
            return optionRows.length;
        }
    }

    /**
     * Returns the next allowed index after the given one. At the last slot it returns the array
     * length without checking; otherwise a separator ends the scan at the latest.
     */
    private static int nextIndex(int index) {
        if (index == commandCodes.length - 1) {
            return index + 1;
        } else {
            int next;
            for (next = index + 1; !isKeyAllowed(commandCodes[next]); ++next) {
            }

            return next;
        }
    }

    /**
     * Moves to the next shown entry and wraps to firstVisible at a separator or at the array end.
     * For example, with 24 and 25 at indices 10 and 11 and a separator at 12, the call from 11
     * returns 10. Menus 0 and 6 cycle through optionRows indices instead.
     */
    private static int nextWrapped(int index) {
        if (currentState != 6 && currentState != 0) {
            int next = index;
            do {
                ++next;
                if (next == commandCodes.length || commandCodes[next] == -1) {
                    next = firstVisible;
                }
            } while (!isKeyAllowed(commandCodes[next]));

            return next;
        } else if (index == optionRows.length - 1) {
            return 0;
        } else {
            return index + 1;
        }
    }

    /**
     * Steps back to the previous allowed index; from 0, or when nothing allowed lies before, it
     * returns a negative index.
     */
    private static int prevIndex(int index) {
        if (index == 0) {
            return index - 1;
        } else {
            int prev;
            for (prev = index - 1; prev >= 0 && !isKeyAllowed(commandCodes[prev]); --prev) {
            }

            return prev;
        }
    }

    /**
     * Must be called before the first navigateTo, because history is only allocated here; its size
     * lets every entry of commandCodes be pushed.
     */
    private static void resetCursors() {
        history = new int[commandCodes.length];
        historyTop = -1;
        currentState = -1;
        cursor = -1;
    }

    // number of menu separators up to and including the given index, i.e. the menu it belongs to
    private static int countSeparators(int limit) {
        int count = 0;
        // For example, in 5, -1, 7, 8, -1, index 3 has one separator at or before it, so it lies
        // in menu 1.
        for (int i = 0; i <= limit; ++i) {
            if (commandCodes[i] == -1) {
                ++count;
            }
        }

        return count;
    }


    /**
     * Opens menu target and remembers where the user came from. For example, in 16, -1, 11, 12, -1
     * the call navigateTo(1) passes index 0, counts the separator at 1, and sets firstVisible and
     * cursor to 2.
     */
    private static void navigateTo(int target) {
        if (target == 2) {
            queueTrack(32768, 1);
        }

        // If the target menu is already on the stack, the stack is cut back to it and goBack
        // restores that menu's saved cursor. This keeps the stack free of loops: going from menu 4
        // back to menu 2 drops the entries for 2 and 3.
        if (historyTop >= 0) {
            for (int slot = 0; slot <= historyTop; ++slot) {
                if (countSeparators(history[slot]) == target) {
                    historyTop = slot;
                    goBack();
                    return;
                }
            }
        }

        // Nothing is pushed when no menu was shown, as right after resetCursors.
        if (cursor != -1) {
            int current = cursor;
            history[++historyTop] = current;
        }

        currentState = 0;
        cursor = 0;
        firstVisible = 0;
        // Only target 0 takes this branch; it skips hidden entries at the start of the array.
        if (currentState == target) {
            while (commandCodes[cursor] != -1 && !isKeyAllowed(commandCodes[cursor])) {
                cursor = nextIndex(cursor);
            }
        } else {
            // Hiding rules follow currentState as it counts up, so each block is filtered by its
            // own menu's rules while the walk passes it.
            while (currentState != target) {
                if (commandCodes[cursor] == -1) {
                    ++currentState;
                    firstVisible = nextIndex(cursor);
                }

                cursor = nextIndex(cursor);
            }
        }

        // Yes/no menus 1, 4 and 13 start on command 11 when hardMode is set and on 12 otherwise.
        if (target == 1 || target == 4 || target == 13) {
            int wanted = hardMode ? 11 : 12;
            while (commandCodes[cursor] != wanted) {
                cursor = nextWrapped(cursor);
            }
        }

        setScreenMode(menuKinds[target]);
    }

    /**
     * Pops the top cursor and reopens its menu. The stack must not be empty. Menu 12 always
     * reopens on its first shown entry rather than on the saved one.
     */
    private static void goBack() {
        --historyTop;
        int saved;
        currentState = countSeparators(saved = history[historyTop + 1]);
        int pos = saved;
        cursor = pos;
        int prev;
        // walk back to the separator that opens this menu's block
        while (true) {
            prev = pos;
            if (pos < 0 || commandCodes[prev] == -1) {
                break;
            }
            pos = prevIndex(prev);
        }

        // The backward walk stops on the separator that opens the block, or below zero for menu 0;
        // nextIndex then finds the first allowed entry after that point.
        firstVisible = prev == 0 ? prev : nextIndex(prev);
        if (currentState == 12) {
            cursor = firstVisible;
        }

        setScreenMode(menuKinds[currentState]);
    }

    /**
     * Corner, tile, cursor-set and backdrop images each load once, guarded by their null checks.
     * The banner and help images load only while menu 2 is on screen, and the banner path depends
     * on currentScreen.
     */
    private static void loadImages() {
        if (cornerImages == null) {
            cornerImages = new Image[3];
            tileImages2 = new Image[4];

            short id;
            for (int i = 0; i < 3; ++i) {
                cornerImages[i] = loadFrameWithFlag(id = (short) (i + 30720), (byte) -1, (byte) 0);
            }

            for (int i = 0; i < 4; ++i) {
                tileImages2[i] = loadFrameWithFlag(id = (short) (i + 30723), (byte) -1, (byte) 0);
            }
        }

        if (currentState == 2) {
            try {
                if (bannerImage == null) {
                    String path;
                    switch (currentScreen) {
                        case 0:
                            path = "/lg";
                            bannerImage = Image.createImage(path);
                            break;
                        case 1:
                            path = "/lf";
                            bannerImage = Image.createImage(path);
                            break;
                        case 2:
                            path = "/li";
                            bannerImage = Image.createImage(path);
                            break;
                        case 3:
                            path = "/ld";
                            bannerImage = Image.createImage(path);
                            break;
                        case 4:
                            path = "/le";
                            bannerImage = Image.createImage(path);
                            break;
                        case 5:
                            path = "/lp";
                            bannerImage = Image.createImage(path);
                        default:
                    }
                }

                if (helpImage == null) {
                    int id=30727;
                    helpImage = loadFrameWithFlag((short) 30727, (byte) -1, (byte) 0);
                }
            } catch (Exception ex) {
            }
        }

        if (cursorImage == null) {
            int idCursor = 30464;
            cursorImage = loadFrameWithFlag((short) 30464, (byte) -1, (byte) 0);
            int idFrame = 30465;
            frameImage = loadFrameWithFlag((short) 30465, (byte) -1, (byte) 0);
            int idButton = 30467;
            buttonImage = loadFrameWithFlag((short) 30467, (byte) -1, (byte) 0);
            int idTick = 30468;
            tickImage = loadFrameWithFlag((short) 30468, (byte) -1, (byte) 0);
            int idBox = 30469;
            boxImage = loadFrameWithFlag((short) 30469, (byte) -1, (byte) 0);
            int idScroll = 30470;
            scrollImage = loadFrameWithFlag((short) 30470, (byte) -1, (byte) 0);
            int idArrow = 30471;
            arrowImage = loadFrameWithFlag((short) 30471, (byte) -1, (byte) 0);
        }

        if (backdrop == null) {
            int idBackdrop = 30466;
            backdrop = loadFrameWithFlag((short) 30466, (byte) -1, (byte) 0);
        }

        // For example, with a 208 px screen, 8 px corners and 16 px tiles, (208 - 16) / 16 gives
        // 12 tiles.
        tileCount = (short) ((ScreenManager.getScreenWidth() - 2 * cornerImages[0].getWidth()) / tileImages2[0].getWidth());
        // The shift binds after the subtraction, so the spare width is halved. In the example,
        // (208 - 192) >> 1 = 8 minus 8 gives leftX 0, and listX becomes 8.
        listX = (short) ((leftX = (short) ((ScreenManager.getScreenWidth() - tileCount * tileImages2[0].getWidth() >> 1) - cornerImages[0].getWidth())) + cornerImages[0].getWidth());
        contentWidth = (short) (ScreenManager.getScreenWidth() - 2 * listX);
        textOffsetY = (short) (((centerY = (short) fontHeight) - fontHeight) / 2);
        // Except in gameModes 6 and 11, scene 8 is set and the tick counter restarts.
        if (gameMode != 6 && gameMode != 11) {
            SceneLayers.setScene((byte) 8);
            elapsedTicks = 0L;
        }
    }

    /**
     * True only when text 39 starts with y or Y; null or empty text gives false.
     */
    private static boolean isConfirmed() {
        String text;
        if ((text = readText(39)) != null && text.length() != 0) {
            return text.charAt(0) == 'y' || text.charAt(0) == 'Y';
        } else {
            return false;
        }
    }

    /**
     * Draws one row as a corner, tileCount tiles and a second corner drawn transformed through
     * Config.cellOrder[2]. The row index sets which corner and tile come first, so rows alternate.
     * For example, index 4 uses corner 1, tiles starting at 0, and corner 2 on the right.
     */
    private static void drawProgressRow(Graphics graphics, int top, int index) {
        int cornerIndex = index % cornerImages.length;
        int nextCorner = (index + 1) % cornerImages.length;
        int tileIndex = index % tileImages2.length;
        short x = leftX;
        int rowY = top + centerY / 2;
        // Anchor 6 is LEFT | VCENTER, so each image is vertically centred on rowY = top + centerY
        // / 2.
        graphics.drawImage(cornerImages[cornerIndex], x, rowY, 6);
        int px = x + cornerImages[cornerIndex].getWidth();

        for (int k = 0; k < tileCount; ++k) {
            graphics.drawImage(tileImages2[tileIndex], px, rowY, 6);
            px += tileImages2[tileIndex].getWidth();
            ++tileIndex;
            if (tileIndex >= tileImages2.length) {
                tileIndex = 0;
            }
        }

        // px has advanced past the last tile, so in the 208 px example the right corner starts at
        // 0 + 8 + 12*16 = 200.
        graphics.drawRegion(cornerImages[nextCorner], 0, 0, cornerImages[nextCorner].getWidth(), cornerImages[nextCorner].getHeight(), Config.cellOrder[2], px, rowY, 6);
    }

    /**
     * Starts an inward transition with growing waves and no rings, after which pollFrame sets
     * gameMode to 10.
     */
    public static void beginIntro() {
        altLabelMode = false;
        introPending = true;
        startTransition(10, true, (byte) 0, (byte) 2);
    }
}
