/*
 * Runs a small set of static screens on a MIDP Canvas, and the variable currentOffset picks which
 * one is active. Screens 1 and 3 show a timed logo with an optional caption that scrolls, screen 2
 * shows a logo page picked from the menu, and screen 4 is a panel that confirms a link. On each
 * tick, pollFrame applies any pending key release and then advances timers through tickState.
 * paintState draws whichever screen is active, and handleKeyEvent changes screens in response to
 * keys. The executing and execLocked flags form a busy-wait handshake so key handling never runs
 * while a tick is running. initLayout needs topBarHeight set before it is called.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {

	/**
	 * Set after a link request is made from screen 4, whether or not the platform request
	 * succeeded.
	 */
	private static boolean exitRequested;
	private static boolean scrollFinished;
	private static long splashTimer;
	private static long scrollTimer;
	private static long pageTimer;
	/**
	 * Background color taken from the logo PNG's palette by findEntryValue and used to clear the
	 * screen in drawLogo.
	 */
	private static int bytesLoaded10;
	private static byte selectedEntry;
	/**
	 * Logo image from loadLogo; while it is null, drawLogo draws nothing.
	 */
	private static Image framebuffer;
	/**
	 * Set by resetTimers so that the next tickState reloads the logo and restarts its timers.
	 */
	private static boolean stateEnter;
	/**
	 * Becomes true once screen 1 or 3 has been painted; before that, handleKeyEvent ignores keys
	 * on those screens.
	 */
	private static boolean waitEnd;
	/**
	 * Once true, pollFrame stops calling tickState and returns true.
	 */
	private static boolean phaseCompleted;
	/**
	 * Records whether the soft key bar was drawn, so drawTopBar can place its strip either above
	 * the bar or at the very bottom.
	 */
	private static boolean showUi;
	/**
	 * Despite its name, this is the x position of the scrolling caption; resetTimers sets it to 2
	 * and tickState lowers it as time passes.
	 */
	private static int scrollSpeed;
	private static int textWidth;
	private static int splashFrame;
	/**
	 * Active screen number as handled by paintState and handleKeyEvent; 0 draws nothing, and 4
	 * freezes tickState.
	 */
	private static byte currentOffset;
	/**
	 * Screen to return to when screens 2 and 4 are dismissed, or the screen in effect before a
	 * timed advance.
	 */
	private static byte lastExtraStates;
	private static int stateIndex;
	private static String[] splashTexts;
	private static String[] splashLinks;
	private static String currentUrl;
	private static byte[][] splashTextData;
	private static byte[] splashFlags;
	/**
	 * Set by handleKeyEvent and applied once, on the next tick, by processPendingInput.
	 */
	private static boolean releasePending;
	/**
	 * Three menu entries; selectMenuItem treats an empty string as a page that shows a logo and
	 * anything else as a link to open.
	 */
	private static String[] lastScrollPos;
	private static byte[] menuEntries;
	private static byte[] menuTargets;
	private static boolean[] menuVisible;
	private static byte[] itemTypes;
	private static byte[] itemCounts;
	private static boolean[] itemUnlocked;
	private static int softKeyBarHeight;
	private static int scrollStripHeight;
	private static int softKeyBarY;
	/**
	 * True while pollFrame is working; handleKeyEvent waits for it to become false.
	 */
	private static boolean executing;
	/**
	 * True while handleKeyEvent is working; pollFrame yields for as long as it stays set.
	 */
	private static boolean execLocked;
	private static byte[] levelData;
	private static byte[] tileData;
	private static byte[] mapLayer;
	private static byte[] collisionLayer;
	private static byte[] objectLayer;
	private static short[] objectPositions;
	private static byte[] objectTypes;
	private static byte[] objectFlags;
	private static byte[] objectStates;
	private static Image loadedButtonImage;
	private static int buttonX;
	private static int buttonY;
	/**
	 * Button images indexed by widthIndex and filled lazily by loadButtonImage.
	 */
	private static Image[] buttonImageCache;
	private static byte[][] resourceCache = new byte[6][];
	private static int[] resourceIds = new int[6];
	private static String[] resourceNames = new String[6];
	private static char[] charBuffer;
	private static int loadedResource = -1;
	private static int loadProgress;
	private static int loadTotal;
	private static boolean loading;
	private static int loadStep;
	private static int loadCounter = 0;
	private static byte textBaseline;
	public static int topBarHeight;
	private static byte[][] fontData;
	private static short[] fontWidths;
	private static int fontIndex = 0;
	private static byte[][] fontGlyphs;
	private static byte fontSpacing;
	private static short[] layoutValues = new short[18];
	private static short[][] layoutTables = new short[5][];
	private static byte layoutMode = 0;
	private static byte[][] textLines;
	private static int[] lineOffsets;
	private static boolean textDirty;
	private static String statusText = "";
	private static boolean statusVisible = false;
	private static byte statusType = 0;
	private static int[] statusValues = null;
	private static byte targetFps = 60;
	private static boolean soundOn = true;
	private static boolean vibrationOn = true;
	private static boolean musicPaused = false;
	private static boolean musicLooping = false;
	private static boolean musicPending = false;
	private static int currentTrack = -1;
	private static Player player;
	private static InputStream soundStream;
	private static boolean playerBusy = false;
	private static int trackLoops;
	private static long trackStartTime;
	private static int pendingTrack = -1;
	private static int volumeLevel;
	private static Thread gameThread;
	private static BackgroundTask worker;
	private static boolean running = false;
	private static boolean paused = false;
	private static boolean hidden;
	private static int pressedKey = -1;
	private static int keyState = 0;
	private static int lastKey = -1;
	private static int repeatKey = -1;
	private static byte[][] spriteData;
	private static byte[][][] spriteFrames;
	private static byte[] paletteData;
	private static byte[] pngBuffer;
	private static int pngLength;
	private static int paletteOffset;
	private static int paletteSize;
	private static byte[] pngHeader = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 0, 0, 0, 0, 0,
			8, 3, 0, 0, 0};
	private static byte[] pngTrailer = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
	public static int frameCount;
	private static int clipX;
	private static int clipY;
	private static long frameStartTime;
	private static int clipWidth;
	private static int clipHeight;
	private static int cameraX;
	private static int cameraY;
	private static int cameraTargetX;
	private static int cameraTargetY;
	private static int cameraSpeed;
	private static short[][] animationTable;
	private static Image[] spriteImages;
	public static short[][] frameTable;
	private static short frameIndex;
	public static short[] moduleTable;
	public static short moduleCount;
	public static short frameTotal;
	public static int drawOffsetX;
	public static int drawOffsetY;
	public static int shakeX = 0;
	public static int shakeY = 0;
	private static int screenWidth = GameCanvas.viewWidth;
	private static int screenHeight = GameCanvas.viewHeight;
	private static long lastFrameTime = -1L;
	private static int[] touchPoints = null;
	private static int pointerX;
	private static int pointerY;
	private static boolean firstFrame = true;
	private static long[] timers;
	private static int[] timerIds;
	private static int timerCount = 0;
	private static byte inputMode;
	private static int keysPressed;
	private static final short[][] keyCodeTable = {{48}, {49}, {50}, {51}, {52}, {53}, {54}, {55}, {56}, {57}, {35}, {42}, {-6},
			{-7}, {-5}, {-3}, {-4}, {-1}, {-2}, new short[0]};
	public static int[] keyMap;
	public static int keysHeld = 0;
	public static int keysReleased;
	private static GameCanvas instance;
	private static long elapsedTime;
	private static long totalTime = 0L;
	public static int gameSpeed = 1;
	public static Random random;
	public static int viewWidth = 208;
	public static int viewHeight = 208;
	public static short gameState;
	private static boolean stateChanged;
	public static boolean demoMode;
	public static boolean trialMode = false;
	public static long trialDuration = 60000L;
	public static long trialElapsed = 0L;
	public static int currentLevel = 1;
	public static int score = 0;
	private static String linkTitle = "";
	private static String linkText = "";
	private static String myRegister = "";
	private static String extraLinkUrl = "";
	public static boolean upsellEnabled = false;
	public static boolean demoExpired = false;
	public static boolean fullVersion = false;
	private static boolean resumeRequested = false;
	public static boolean softKeysSwapped = false;
	private static int leftSoftKey = -255;
	private static int rightSoftKey = -255;
	private static String language = "en";
	private static int languageIndex = 0;
	private static int languageCount = 0;
	private static byte textMode = 0;
	private static TextResource textResource;
	private static long textLoadTime = 0L;
	private static Image loadingImage = null;
	private static short loadingFrame = -1;
	private static int loadingStep;
	// cosine in 2 degree steps from 0 to 90 degrees, scaled by 1000
	private static final short[] cosTable = {1000, 999, 997, 994, 990, 984, 978, 970, 961, 951, 939, 927, 913, 898, 882,
			866, 848, 829, 809, 788, 766, 743, 719, 694, 669, 642, 615, 587, 559, 529, 500, 469, 438, 406, 374, 342,
			309, 275, 241, 207, 173, 139, 104, 69, 34, 0};
	private static int[] rgbBuffer;
	private static Crashmi midlet;
	private static int menuSelection = 0;
	private static boolean menuOpen;
	private static int[][][] menuLayout = null;
	public static boolean cheatsEnabled = false;
	private static long menuTimer = 0L;
	public static short[][] menuItems;
	public static int menuItemHeight = 25;
	public static boolean menuScrolling = false;
	public static long menuScrollTime = 0L;
	private static boolean confirmShown = false;
	private static int confirmChoice;
	private static boolean dialogOpen;
	private static boolean dialogClosing;
	private static byte dialogType;
	public static byte dialogResult;
	private static boolean dialogCentered;
	private static boolean dialogScroll;
	private static String dialogTitle;
	private static String dialogText;
	private static String leftSoftKeyLabel;
	private static String rightSoftKeyLabel;
	private static String centerSoftKeyLabel;
	private static SaveData saveData;
	private static long saveTime;
	private static boolean saveDirty;
	private static int achievementCount;
	private static int[] bounceOffsets;
	private static int[][] particles;
	private static int particleCount;
	private static int particleIndex;
	private static boolean hudVisible;
	public static int selectedItem;
	private static boolean itemUsed;
	private static byte itemType;
	private static int[] hudValues;
	private static int[] hudTargets;
	private static byte hudMode;
	private static byte hudFlash;
	public static boolean levelComplete;
	private static boolean levelFailed;
	private static boolean levelStarted;
	private static int levelTime;
	private static int levelTimeLimit;
	private static short[] sequenceTable;
	private static short[] sequenceModes;
	private static short[] sequenceStarts;
	private static int backgroundX;
	private static int backgroundY;
	private static int backgroundWidth;
	private static int backgroundHeight;
	private static int[] backgroundColors;
	private static Image[] backgroundImages;
	private static Image[] iconImages;
	private static Image arrowImage;
	private static Image cursorImage;
	public static Image hudImage;
	public static Image digitsImage;
	public static Image lifeImage;
	public static Image itemImage;
	private static Image titleImage;
	private static Image logoImage;
	private static Image splashImage;
	private static byte titleFrame;
	private static byte titleState;
	private static Image menuBackground;
	private static short menuX;
	private static short menuY;
	private static short menuWidth;
	private static short menuHeight;
	private static short menuTop;
	private static short menuBottom;
	private static short menuLeft;
	private static short menuRight;
	private static short menuSpacing;
	private static byte[] menuFlags;
	private static short scrollBarX;
	private static short scrollBarY;
	private static Image scrollBarImage;
	private static int scrollPosition;
	private static int scrollTarget;
	private static int scrollMax;
	private static int scrollStep;
	private static int scrollDelay;
	private static int[] scrollValues;
	private static int visibleItems;
	private static short panelX;
	private static short panelY;
	private static short panelWidth;
	private static short panelHeight;
	private static short panelTextX;
	private static short panelTextY;
	private static int panelPage;
	private static int panelPageCount;
	private static boolean panelVisible;
	private static int transitionX;
	private static int transitionY;
	private static int transitionStep;
	private static int transitionSteps;
	private static int transitionColor;
	private static int transitionType;
	private static int transitionDelay;
	private static boolean transitionActive;
	private static boolean transitionOut;
	private static boolean fadeIn;
	private static boolean fadeOut;
	private static boolean fadeDone;
	private static short fadeLevel;
	private static int fadeTimer;
	private static short flashLevel;
	private static int flashTimer;
	private static boolean flashActive;
	private static long flashStartTime;

	static {
		new Random();
		dialogClosing = false;
		dialogType = -1;
		dialogCentered = true;
		dialogScroll = false;
		dialogTitle = "";
		dialogText = "";
		leftSoftKeyLabel = "";
		rightSoftKeyLabel = "";
		centerSoftKeyLabel = "";
		int[] offsets = {2, viewWidth / 2, 14, -viewWidth, 9, viewWidth / 2, 8, -viewWidth};
		saveDirty = false;
		achievementCount = 0;
		bounceOffsets = new int[]{-2, 10};
		particles = null;
		particleCount = 0;
		particleIndex = 0;
		selectedItem = -1;
		itemUsed = false;
		levelComplete = false;
		sequenceTable = new short[]{16, -1, 11, 12, -1, 44, 43, 45, 22, 23, 38, 24, 25, -1, 13, -1, 11, 12, -1, 11, 12, -1, 16,
				-1, 16, -1, 49, 26, -1, 81, -1, 52, 53, -1, 27, -1, 31, 13, 49, 32, -1, 11, 12, -1, -1, 11, 12, -1, 12,
				11, -1, 30, -1, 65, -1, 99, 100, 101, -1, 102, 103, -1, 53, -1, 34, 35, 36, 37, -1, 42, -1};
		sequenceModes = new short[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 1, 2, 2, 2, 1, 0, 1};
		sequenceStarts = new short[]{-1, 13, -1, 24, 13, 13, 16, 16, 25, 80, 49, 26, 10, 13, 25, 29, 33, 23, -1, -1, -1, -1, 32,
				46};
		panelPage = 1;
		fadeIn = false;
		fadeOut = false;
		fadeDone = false;
		flashStartTime = 0L;
	}

	// Reads the first palette color (PLTE chunk) of a PNG resource.
	private static int findEntryValue(String str) {
		// Skips the 8-byte PNG signature, then walks the chunks. Each pass skips the previous
		// chunk's data plus its 4-byte CRC (length + 4), then reads the next length and type. When
		// the loop exits, the stream sits at the start of the wanted chunk's data, and three bytes
		// are packed into 0xRRGGBB. If reading fails, the stream is closed and the partly built
		// value is returned, which is 0 if no byte was read.
		int color = 0;
		DataInputStream stream = null;
		try {
			int chunkSkip = 0;
			(stream = openResource(str)).skip(8L);
			for (int chunkType = 0; chunkType != 1347179589; chunkType = stream.readInt()) {
				stream.skip(chunkSkip);
				chunkSkip = stream.readInt() + 4;
			}
			for (int cnt = 0; cnt < 3; cnt++) {
				color = (color << 8) + stream.readUnsignedByte();
			}
			stream.close();
		} catch (Exception localException1) {
			try {
				if (stream != null)
					stream.close();
			} catch (Exception localException2) {
			}
		}
		return color;
	}

	/**
	 * Clears the screen with the logo's own palette color, then centers the logo in the height
	 * left above the bars. With viewHeight 208 and softKeyBarHeight 32 that gives y = 88. Anchor 3 is
	 * HCENTER|VCENTER.
	 */
	private static void drawLogo(Graphics g, byte logoState, byte textShifted) {
		// The screen is left untouched until loadLogo has succeeded.
		if (framebuffer == null)
			return;
		g.setClip(0, 0, viewWidth, viewHeight);
		g.setColor(bytesLoaded10);
		g.fillRect(0, 0, viewWidth, viewHeight);
		int y;
		if (logoState < 0)
			y = textShifted == 0 && ((String) null).compareTo("") == 0 ? viewHeight - scrollStripHeight
					: viewHeight - (softKeyBarHeight + scrollStripHeight);
		else if (textShifted != 0)
			y = viewHeight - softKeyBarHeight;
		else
			y = viewHeight;
		y /= 2;
		g.drawImage(framebuffer, viewWidth / 2, y, 3);
	}

	private static void loadLogo(byte logoState) {
		// Every exception is swallowed. Because any earlier image was cleared above, a failed load
		// leaves framebuffer null, so drawLogo skips drawing.
		try {
			// The old image is dropped and a collection is requested before the new image is
			// created, so both images need not be held at once.
			if (framebuffer != null) {
				framebuffer = null;
				System.gc();
			}
			framebuffer = Image.createImage("/" + (String) null);
			bytesLoaded10 = findEntryValue((String) null);
			if (logoState < 0)
				textWidth = measureText((byte[]) null);
		} catch (Exception localException) {
		}
	}

	private static void processPendingInput() {
		// Runs once for each flagged release, and the flag is cleared at the end, so one key press
		// advances the sequence by at most one step.
		if (releasePending) {
			// Saves the active screen and switches to screen 0, which paintState leaves blank,
			// until the next state sets a screen again.
			lastExtraStates = currentOffset;
			currentOffset = 0;
			if (stateIndex + ((byte[]) null)[stateIndex] >= 0) {
				phaseCompleted = true;
			} else {
				stateIndex += ((byte[]) null)[stateIndex];
				resetTimers();
			}
			releasePending = false;
		}
	}

	private static void tickState(byte logoState, boolean checkEnd, long l) {
		// Timers stay frozen while the link confirmation is showing, so the splash resumes where
		// it stopped after the user returns.
		if (currentOffset == 4)
			return;
		// First tick after resetTimers: a negative logoState gets a 3000 ms splash with scrolling
		// allowed to start at 1500 ms; any other value gets 2000 ms. The saved screen is restored
		// and waitEnd cleared, so keys wait for a fresh paint.
		if (stateEnter) {
			loadLogo(logoState);
			if (logoState < 0) {
				splashTimer = 3000;
				scrollTimer = 1500;
			} else {
				splashTimer = 2000;
			}
			stateEnter = false;
			currentOffset = lastExtraStates;
			waitEnd = false;
		}
		// l is the time in ms since the last tick; the splash ends once this falls to zero or
		// below.
		splashTimer -= l;
		// The caption scrolls only when it is at least as wide as the view. It moves 1 px left per
		// 30 ms after splashTimer drops below scrollTimer. Example: scrollTimer 1500 and
		// splashTimer 1435 give a gap of 65, so scroll = 2 and rem = 5. scrollSpeed drops by 2,
		// and scrollTimer becomes 1440, so the leftover 5 ms counts toward the next tick.
		if (logoState < 0 && textWidth >= viewWidth) {
			int scroll = (int) (scrollTimer - splashTimer) / 30;
			long rem = (scrollTimer - splashTimer) % 30;
			if (scroll >= 1) {
				scrollSpeed -= scroll;
				if (textWidth + scrollSpeed >= 0) {
					scrollTimer = splashTimer + rem;
				} else {
					scrollSpeed = 2;
					splashTimer = 0;
					scrollTimer = -1500;
					scrollFinished = true;
				}
			}
		} else {
			// A caption that fits needs no scrolling, so only the timer decides when the splash
			// ends.
			scrollFinished = true;
		}
		// checkEnd is false for a logoState of 0, so such a screen never advances on its own; only
		// a key can move it.
		if (checkEnd && scrollFinished && splashTimer <= 0) {
			lastExtraStates = currentOffset;
			currentOffset = 0;
			// Moves to the next entry. Leaving screen 1 or 3 with a non-negative index ends the
			// phase, and resetTimers makes the next entry start fresh.
			stateIndex += 1;
			switch(lastExtraStates) {
				case 1: if(stateIndex >= 0) {
							currentOffset = 0;
							phaseCompleted = true;
						}
						break;
				case 3: if(stateIndex >= 0) {
							currentOffset = 0;
							phaseCompleted = true;
						}
						break;
				default: break;
			}
			resetTimers();
		}
	}

	private static void resetTimers() {
		// Restores the starting values of a splash: reload on the next tick, scrolling not done,
		// and caption at x = 2.
		stateEnter = true;
		scrollFinished = false;
		scrollSpeed = 2;
	}

	private static void drawTopBar(Graphics g, byte logoState) {
		if (logoState < 0) {
			// The strip sits directly above the soft key bar when the bar is shown, and at the
			// bottom edge when it is not. showUi comes from the most recent drawSoftKeyBar.
			int y = viewHeight - (showUi ? scrollStripHeight + softKeyBarHeight : scrollStripHeight);
			g.setClip(0, y, viewWidth, scrollStripHeight);
			g.setColor(8231114);
			g.fillRect(0, y, viewWidth, scrollStripHeight);
			g.setColor(856089);
			g.drawLine(0, y, viewWidth, y);
			g.drawLine(0, y + scrollStripHeight - 1, viewWidth, y + scrollStripHeight - 1);
			// A caption that fits is centered with anchor 17 (HCENTER|TOP). A wider one is drawn
			// at the scrolling x from tickState. The baseline offset is min(3*topBarHeight, 36)/3
			// - 2; for example, topBarHeight 12 gives 10.
			if (textWidth < viewWidth) {
				drawTextAt(g, (byte[]) null, viewWidth / 2, y + Math.min(3 * topBarHeight, 36) / 3 - 2, 17);
				return;
			}
			drawTextLine(g, null, scrollSpeed, y + Math.min(3 * topBarHeight, 36) / 3 - 2);
		}
	}

	private static void drawSoftKeyBar(Graphics g, byte logoState, byte arrowIcon2) {
		boolean hasLabel2 = logoState < 0 && ((String) null).compareTo("") != 0;
		// With neither an arrow nor a label there is no bar, and clearing showUi lets drawTopBar
		// drop its strip to the bottom edge.
		if (arrowIcon2 == 0 && !hasLabel2) {
			showUi = false;
			return;
		}
		showUi = true;
		g.setClip(0, softKeyBarY, viewWidth, softKeyBarHeight);
		g.setColor(7804174);
		g.fillRect(0, softKeyBarY, viewWidth, softKeyBarHeight);
		if (arrowIcon2 != 0) {
			// The text is centered vertically in the bar: softKeyBarY + (softKeyBarHeight -
			// topBarHeight)/2, for example 184 + (24 - 12)/2 = 190. Anchor 24 is RIGHT|TOP and 20
			// is LEFT|TOP.
			drawTextAt(g, encodeText(">>"), viewWidth - textBaseline, softKeyBarY + (softKeyBarHeight - topBarHeight) / 2, 24);
		}
		if (hasLabel2) {
			drawLabel(g, textBaseline, softKeyBarY + (softKeyBarHeight - topBarHeight) / 2, 20);
		}
	}

	private static void openLink(String url) {
		// Saves the active screen so that dismissing the link panel with key 8192 returns to it.
		lastExtraStates = currentOffset;
		currentOffset = 4;
		currentUrl = url;
	}

	/**
	 * topBarHeight must be set first. With topBarHeight 12: softKeyBarHeight 24, scrollStripHeight 36, and
	 * softKeyBarY 184 on a 208-high view.
	 */
	public static void initLayout() {
		// Each of the three menu entries is read by selectMenuItem; myRegister and extraLinkUrl
		// are empty by default, so those entries open logo pages.
		lastScrollPos = new String[3];
		lastScrollPos[0] = "http://www.publisher.example";
		lastScrollPos[1] = myRegister;
		lastScrollPos[2] = extraLinkUrl;
		// Bar heights grow with the font height up to a cap: the soft key bar reaches at most 32
		// and the scroll strip at most 48.
		softKeyBarHeight = Math.min(2 * topBarHeight, 32);
		scrollStripHeight = Math.min(3 * topBarHeight, 48);
		softKeyBarY = viewHeight - softKeyBarHeight;
	}

	private static boolean pollFrame(long l) {
		// This is half of a handshake. While a key handler holds execLocked, executing is dropped
		// for each 1 ms sleep so that handleKeyEvent's wait can end, then set again before state
		// is touched.
		executing = true;
		while (execLocked){
			executing = false;
			try { Thread.sleep(1); } catch (Throwable t) {}
			executing = true;
		}
		processPendingInput();
		if (!phaseCompleted) {
			tickState(((byte[]) null)[stateIndex], ((byte[]) null)[stateIndex] != 0, l);
		}
		executing = false;
		// The result stays true from the moment the phase completes, because tickState is no
		// longer called.
		return phaseCompleted;
	}

	private static boolean pollFrameTimed(long l) {
		// Uses the same handshake and steps as pollFrame, and the time step l is passed on
		// unchanged.
		executing = true;
		while (execLocked){
			executing = false;
			try { Thread.sleep(1); } catch (Throwable t) {}
			executing = true;
		}
		processPendingInput();
		if (!phaseCompleted) {
			tickState(((byte[]) null)[stateIndex], ((byte[]) null)[stateIndex] != 0, l);
		}
		executing = false;
		return phaseCompleted;
	}

	private static void paintState(Graphics g) {
		switch(currentOffset) {
			case 1:
				drawLogo(g, ((byte[]) null)[stateIndex], ((byte[]) null)[stateIndex]);
				drawSoftKeyBar(g, ((byte[]) null)[stateIndex], ((byte[]) null)[stateIndex]);
				drawTopBar(g, ((byte[]) null)[stateIndex]);
				// Marks that the screen has been shown, which enables its key handling.
				waitEnd = true;
				return;
			case 2: {
				// Passing textShifted 1 centers the logo in the space above the soft key bar.
				drawLogo(g, selectedEntry, (byte)1);
				drawTopBar(g, selectedEntry);
				showUi = true;
				g.setClip(0, softKeyBarY, viewWidth, softKeyBarHeight);
				g.setColor(7804174);
				g.fillRect(0, softKeyBarY, viewWidth, softKeyBarHeight);
				// Swapped soft keys move the icon from the right edge (anchor 24) to the left edge
				// (anchor 20, x = 0).
				if (!softKeysSwapped) {
					drawIcon(g, viewWidth - textBaseline, softKeyBarY + (softKeyBarHeight - topBarHeight) / 2, 24);
				} else {
					drawIcon(g, 0, softKeyBarY + (softKeyBarHeight - topBarHeight) / 2, 20);
				}
				return;
			}
			case 3:
				drawLogo(g, ((byte[]) null)[stateIndex], ((byte[]) null)[stateIndex]);
				drawSoftKeyBar(g, ((byte[]) null)[stateIndex], ((byte[]) null)[stateIndex]);
				drawTopBar(g, ((byte[]) null)[stateIndex]);
				waitEnd = true;
				return;
			case 4: {
				// The panel spans 3/4 of the view, starting at 1/8. On a 208 by 208 view with
				// barHeight 24 that is x 26, y (208 - 24)/8 = 23, width 156, and height 156 - 12 =
				// 144.
				int barHeight = Math.min(2 * topBarHeight, 24);
				g.setClip(0, 0, viewWidth, viewHeight);
				g.setColor(6250854);
				g.fillRect(0, 0, viewWidth, viewHeight);
				g.setColor(8231114);
				g.fillRect(viewWidth / 8, (viewHeight - barHeight) / 8, 3 * viewWidth / 4, 3 * viewHeight / 4 - barHeight / 2);
				g.setColor(856089);
				g.drawRect(viewWidth / 8, (viewHeight - barHeight) / 8, 3 * viewWidth / 4 - 1, 3 * viewHeight / 4 - barHeight / 2 - 1);
				drawWrappedText(g, 0, viewWidth / 8, (viewHeight - softKeyBarHeight) / 8 + topBarHeight, 3 * viewWidth / 4 - 1, 3 * viewHeight / 4 - softKeyBarHeight / 2, 0, 1);
				g.setClip(0, softKeyBarY, viewWidth, softKeyBarHeight);
				g.setColor(7804174);
				g.fillRect(0, softKeyBarY, viewWidth, softKeyBarHeight);
				// The icon and label trade sides when the soft keys are swapped, so each one stays
				// on the same key.
				if (!softKeysSwapped) {
					drawIcon(g, viewWidth - textBaseline, softKeyBarY + (softKeyBarHeight - topBarHeight) / 2, 24);
					drawLabel(g, textBaseline, softKeyBarY + (softKeyBarHeight - topBarHeight) / 2, 20);
				} else {
					drawIcon(g, textBaseline, softKeyBarY + (softKeyBarHeight - topBarHeight) / 2, 20);
					drawLabel(g, viewWidth - textBaseline, softKeyBarY + (softKeyBarHeight - topBarHeight) / 2, 24);
				}
				break;
			}
			default:
				break;
		}
	}

	private static boolean handleKeyEvent(int key) {
		// Locks out ticks and then waits for any running tick to yield, so the screen changes
		// below never interleave with tickState.
		execLocked = true;
		while (executing) {
			try { Thread.sleep(1); } catch (Throwable t) {}
		}
		boolean result = true;
		switch(currentOffset) {
			case 1:
				// Keys are ignored until the screen has been painted at least once since the last
				// reset.
				if (waitEnd) {
					if (key == 8192) {
						if (((byte[]) null)[stateIndex] != 0) {
							releasePending = true;
						}
					} else if (key == 4096) {
						if (((byte[]) null)[stateIndex] < 0 && ((String) null).compareTo("") != 0) {
							openLink(null);
						}
					}
				}
				break;
			case 2:
				if (key == 8192) {
					// Key 8192 closes the logo page and returns to the screen saved by
					// selectMenuItem.
					currentOffset = lastExtraStates;
				}
				break;
			case 3:
				if (waitEnd) {
					if (key == 8192) {
						if (((byte[]) null)[stateIndex] != 0) {
							releasePending = true;
						}
					} else if (key == 4096) {
						if (((byte[]) null)[stateIndex] < 0 && ((String) null).compareTo("") != 0) {
							openLink(null);
						}
					}
				}
				break;
			case 4:
				// Key 4096 asks the platform to open the stored URL. Any exception is ignored, and
				// exitRequested is set either way.
				if (key == 4096) {
					try {
						((MIDlet) midlet).platformRequest(currentUrl);
					} catch (Exception e) {}
					exitRequested = true;
				} else if (key == 8192) {
					currentOffset = lastExtraStates;
				}
				break;
			// Unhandled screens report false, meaning the key was not used here.
			default: result = false;
		}
		// Releases pollFrame; this must run on every path, or ticks would spin forever.
		execLocked = false;
		return result;
	}

	public static void selectMenuItem(int menuIndex) {
		byte newState;
		// An empty entry opens screen 2 with that entry's logo and pageTimer at -1500; any other
		// entry goes to the link panel through openLink.
		if (lastScrollPos[menuIndex].compareTo("") == 0) {
			lastExtraStates = currentOffset;
			selectedEntry = ((byte[]) null)[menuIndex];
			resetTimers();
			loadLogo(selectedEntry);
			pageTimer = -1500;
			newState = 2;
		} else {
			lastExtraStates = currentOffset;
			openLink(lastScrollPos[menuIndex]);
			newState = 4;
		}
		// Set last, so the screen switch happens only after the image load or link setup.
		currentOffset = newState;
	}

	private static void loadButtonImage(int id, int widthIndex) {
		// The cache grows to widthIndex + 1 and keeps existing slots. For example, a length of 3
		// with widthIndex 5 gives a new array of 6 with slots 0 to 2 copied over.
		if (buttonImageCache == null) {
			buttonImageCache = new Image[widthIndex + 1];
		} else if (widthIndex >= buttonImageCache.length) {
			Image[] grown = new Image[widthIndex + 1];
			System.arraycopy(buttonImageCache, 0, grown, 0, buttonImageCache.length);
			buttonImageCache = grown;
		}
		// The cache is keyed by widthIndex alone, so a later call with a different id but the same
		// index returns the image loaded first.
		if (buttonImageCache[widthIndex] != null) {
			loadedButtonImage = buttonImageCache[widthIndex];
			return;
		}
		String name = "b" + id + ".png";
		try {
			loadedButtonImage = Image.createImage("/" + name);
		} catch (Exception localException) {
			loadedButtonImage = null;
		}
		// A failed load stores null, which leaves the slot empty, so the next call tries loading
		// again.
		buttonImageCache[widthIndex] = loadedButtonImage;
	}
}
