/*
 * Runs the game's main loop on its own thread and paints the screen for whatever mode it is in,
 * using one integer, gameMode, as a state machine that steps from splash images through a blocking
 * boot load, menus, level loading and play. run() paces frames to at least 32 ms, clamps the
 * elapsed time, drains queued key events, advances the current mode, then repaints. paint() reads
 * the same static state to choose what to draw, and skips mode content while an update is in
 * progress. Bits in stateFlags, shared with pause(), stop() and hideNotify(), decide whether the
 * loop runs, is paused or is waiting for a pause to finish. Long loads go through startSplash()
 * and stopSplash(), which show a loading screen whose dots updateProgress() animates while it
 * watches for a cancel key.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable
{
	private static boolean exitRequested;
	private static boolean optionEnabled;
	/**
	 * Milliseconds carried over between marquee scroll ticks in mode 7; set negative to hold the
	 * text still before scrolling restarts.
	 */
	private static long elapsedTime;
	private static byte levelState;
	private static boolean menuOpen;
	private static int scrollStep;
	private static int logoWidth;
	private static int scrollPos;
	private static byte phase;
	private static int tickCount;
	private static String[] strings;
	private static byte[] layoutData;
	private static byte[] glyphData;
	private static int cursorX;
	private static int cursorY;
	private static byte[] mapBytes;
	private static byte[] tileBytes;
	private static byte[] flagBytes;
	private static short[] offsets;
	private static int frameOffset;
	private static int[] slots = new int[6];
	private static char[] charBuffer;
	private static int lastSeenTrack = -1;
	private static int selection;
	private static int clipOffsetX = 0;
	public static int fontHeight;
	private static byte[][] pages;
	private static int pageCount = 0;
	private static byte[][] optionRows;
	private static boolean pageReady;
	/**
	 * 0 for normal play; 1 asks the loop to swap in a one-entry key map and save the old one, 2
	 * waits for a key event to put it back. While nonzero, mode logic is skipped and paint shows
	 * only text entry 19.
	 */
	private static byte lastAction = 0;
	private static int[] pendingKeys = null;
	private static boolean soundPaused = false;
	private static boolean busyLoading = false;
	private static int currentTrack = -1;
	private static Player player;
	private static boolean looping = false;
	private static int mode;
	private static long mediaTime;
	private static int lastTrack = -1;
	private static Thread loaderThread;
	private static ScreenState loader;
	private static int focusIndex = -1;
	private static int keyRepeat = 0;
	private static int pendingTrack = -1;
	private static int menuIndex;
	private static int menuOffset;
	private static int[] keyMap = null;
	private static boolean keyCheatEnabled = true;
	private static long[] timestamps;
	private static int frameCounter = 0;
	public static int[] entryData;
	public static int eventCount = 0;
	private static GameCanvas instance;
	private static long currentTime;
	private static long lastFrameTime = 0L;
	/**
	 * Bit 1 keeps run() looping, bits 1 and 2 together mean paused, bit 4 allows automatic
	 * pausing, and bit 8 marks a pause in progress that run() waits on.
	 */
	public static int stateFlags = 1;
	public static int screenWidth = 208;
	public static int screenHeight = 208;
	public static short configValue;
	private static boolean updating;
	public static boolean debugMode = false;
	public static long recordTime = 0L;
	public static boolean isGameOver = false;
	private static String language = "en";
	private static int localeIndex = 0;
	private static int idleThreshold = 0;
	/**
	 * Set to 1 only between startSplash() and stopSplash(); while set, paint() draws the loading
	 * screen instead of the mode.
	 */
	private static byte needsRestart = 0;
	private static CanvasHelper canvasHelper;
	private static long splashTimer = 0L;
	private static Image splashImage = null;
	private static short splashIndex = -1;
	private static int splashColor;
	private static int[] crcTable;
	private static int splashFrames = 0;
	public static boolean pendingAction = false;
	private static long elapsed2 = 0L;
	/**
	 * Starts at 25, which run() turns into 21 to begin the splash images.
	 */
	public static int gameMode = 25;
	public static boolean reloadRequested = false;
	public static long delayTimer = 0L;
	private static boolean initialized = false;
	private static int currentScreen;
	private static boolean musicPlaying;
	private static boolean loaded;
	public static byte menuState;
	private static String dots;
	private static String appName;
	private static String appVendor;
	private static String appVersion;
	private static String appUrl;
	private static long lastTime;
	/**
	 * Latch for mode 22: paint() draws the message box once and then leaves the screen alone until
	 * showMessage() or the end of a pause clears it.
	 */
	private static boolean inMenu;
	public static int lastGameState;
	private static boolean stateSaved;
	private static byte savedCommand;
	private static byte savedMode;
	private static byte waveStyle;
	public static boolean transition;
	private static boolean menuReady;
	private static int[] history;
	private static Image helpImage;
	private static Image bannerImage;
	private static Image cachedPanel;
	private static int levelIndex;
	private static boolean altLabelMode;
	private static boolean dirty;
	private static short altKindA;
	private static int primaryTarget;
	private static short altKindB;
	private static int altTarget;
	private static boolean introPending;

	public final void run()
	{
		// The loop ends when stop() clears stateFlags; while paused (bits 1 and 2) it only
		// repaints every 100 ms so the pause border stays up.
		while ((stateFlags & 1) == 1)
		{
			try
			{
				if (exitRequested)
				{
					exitGame();
					return;
				}

				if ((stateFlags & 3) == 3)
				{
					Thread.sleep(100);
					repaint();
					continue;
				}
			}
			catch (Exception ignored)
			{
			}

			// lastFrameTime is zero only before the first frame, so the first delta is 0 rather
			// than the whole clock value.
			currentTime = System.currentTimeMillis();
			if (lastFrameTime == 0)
			{
				lastFrameTime = currentTime;
			}

			long deltaTime = currentTime - lastFrameTime;
			// Automatic pause on a long gap between frames, such as after the thread was
			// suspended; the limit is 2800 ms unless idleThreshold sets one. startSplash() clears
			// bit 4 so a long blocking load cannot trigger it.
			if (configValue > 0)
			{
				if (idleThreshold == 0)
				{
					if ((stateFlags & 4) == 4 && deltaTime > 2800)
					{
						pause();
					}
				}
				else if (((stateFlags & 4) == 4) && deltaTime > idleThreshold)
				{
					pause();
				}
			}

			// Frames are paced to at least 32 ms: if only 10 ms passed, the thread sleeps 22 ms
			// and measures again.
			if (deltaTime < 32)
			{
				try
				{
					Thread.sleep(32 - deltaTime);
				}
				catch (Exception ignored)
				{
				}
				currentTime = System.currentTimeMillis();
				deltaTime = currentTime - lastFrameTime;
			}

			// Caps catch-up after a stall; the game logic below caps it further to 125 ms, so a
			// 500 ms gap becomes 200 here and 125 for dt.
			if (deltaTime > 200)
				deltaTime = 200;

			processKeyQueue();

			if (lastAction != 0)
			{
				if (lastAction == 1)
				{
					pendingKeys = keyMap;
					setKeyMap(new int[]{4128});
					lastAction = 2;
				}
				if (lastAction == 2)
				{
					// Runs only when key events arrived this frame, so the saved map comes back on
					// the first key press after the swap.
					for (int i = 0; i < eventCount; i++)
					{
						setKeyMap(pendingKeys);
						lastAction = 0;
						pendingKeys = null;
					}
				}
			}
			else
			{
				if ((stateFlags & 3) != 3)
				{
					// Marks the update so paint() draws no half-updated mode content.
					updating = true;
					long dt = deltaTime;
					if (deltaTime > 125)
					{
						dt = 125;
					}

					// Entering play from another mode drops the cached images, halts Events and
					// forces dt to 0 so the first play frame moves nothing; leaving play resumes
					// Events.
					if (gameMode == 1 && lastGameState != 1)
					{
						reloadRequested = false;
						helpImage = null;
						bannerImage = null;
						cachedPanel = null;
						Events.halt();
						dt = 0;
					}
					else if (gameMode != 1 && lastGameState == 1)
					{
						Events.resume();
					}

					lastGameState = gameMode;

					// A reload starts a transition now and calls restartGame() once the 400 ms
					// delay drains; at dt 125 that happens on the fourth frame counting this one
					// (275, 150, 25, then below zero).
					if (reloadRequested)
					{
						reloadRequested = false;
						delayTimer = 400;
						altLabelMode = true;
						introPending = true;
						startTransition(10, true, (byte) 0, (byte) 2);
					}

					if (delayTimer > 0)
					{
						delayTimer -= dt;
						if (delayTimer <= 0)
						{
							delayTimer = 0;

							dirty = Utils.isFlagB();

							restartGame();
						}
					}

					// While a transition runs no mode logic executes; advanceTimer(dt) returns
					// whether it is still running.
					if (transition)
					{
						transition = advanceTimer(dt);
					}
					else
					{
						boolean fw = false;

						switch (gameMode)
						{
							// Boot mode: runs once, blocking behind the loading screen, then sets
							// gameMode to 7 and opens the first menu page.
							case 0:
							{
								allocateBuffers(true);

								int page = 0;
								int direction = 1;
								int offset = -1;

								// page and offset are fixed, so loadFontPage runs only on the
								// first boot, when the cached values (-1 and 0) differ from them.
								if (page != lastSeenTrack || offset != clipOffsetX)
								{
									loadFontPage(page, offset);
									lastSeenTrack = page;
									clipOffsetX = offset;
								}

								frameOffset = direction;

								startSplash(true);

								GameLogic.stopMusic((byte) 0);
								Config.screenWidth = GameCanvas.screenWidth;
								Config.screenHeight = GameCanvas.screenHeight;

								Camera.edgeMargin = Utils.getScreenWidth() / 3;
								Camera.lowerLine = 3 * Utils.getScreenHeight() / 4;

								Hud.x = (short) (screenWidth - 4);
								Hud.y = 4;
								Hud.x2 = (short) (screenWidth - 33);
								Hud.y2 = 4;

								GameLogic.resetState();
								loadState();

								// The background loader thread is started before the caches and
								// key table are filled.
								loader = new ScreenState();
								(loaderThread = new Thread(loader)).start();

								initCaches();
								loadKeyTable();

								setPage(currentScreen);

								if (!musicPlaying || optionRows.length == 1)
								{
									loadPageChunk(0);
									loadPageChunk(1);
									loadPageChunk(4);
									loadPageChunk(2);
									loadPageChunk(5);
									loadPageChunk(4);
									loadPageChunk(5);
								}

								loadAppInfo(false);

								// set up options widgets
								int numOptions = 0;
								// Net effect: the alternate pair always ends as 13 and 4; the
								// primary pair is 13 and 4 with one option row and stays 24 and 3
								// when there are more.
								altKindB = 24;
								altKindA = 24;
								altTarget = 3;
								primaryTarget = 3;
								numOptions += 1;
								if (optionRows.length > 1)
								{
									numOptions += 1;
								}
								if (numOptions == 1)
								{
									altKindA = 13;
									primaryTarget = 4;
								}
								altKindB = 13;
								altTarget = 4;

								GameLogic.resetSubsystem();
								stopSplash();
								resetCursors();

								GameLogic.stopMusic((byte) 0);

								gameMode = 7;

								// A "multi" language opens menu page 0 to choose one; otherwise
								// the stored locale is loaded and page 1 opens.
								int next;
								if (language.equals("multi"))
								{
									next = 0;
								}
								else
								{
									loadLevel(localeIndex, false);
									next = 1;
								}
								navigateTo(next);
								initialized = true;
								saveState();
								loaded = true;

								break;
							}
							case 1:
							{
								// recordTime counts play time only in debug mode and before game
								// over.
								if (debugMode && !isGameOver)
								{
									recordTime += dt;
								}
								GameScreen.update(dt);
								// In canvas mode 36 with menuState 1, the timer advances at half
								// speed until menuReady, then menuState moves to 2 and event 22 is
								// sent once.
								if (GameLogic.getCanvas().getCanvasMode() == 36 && menuState == 1)
								{
									if (menuReady)
									{
										menuState = 2;
										Events.send((short) 22);
									}
									else
									{
										advanceTimer(dt >> 1);
									}
								}
								break;
							}
							case 2:
							{
								exitGame();
								break;
							}
							case 3:
							{
								// When pollFrame reports completion, music stops and the menu
								// returns at page 2.
								if (pollFrame(dt))
								{
									GameLogic.stopMusic((byte) 0);
									gameMode = 7;
									navigateTo(2);
								}
								break;
							}
							case 4:
							{
								// Saves once per entry through the stateSaved latch, stops
								// everything each frame, then moves to mode 2, which exits.
								if (!stateSaved)
								{
									saveState();
									stateSaved = true;
								}
								stopAll(true);
								if (pollFrameTimed(dt))
								{
									gameMode = 2;
								}
								break;
							}
							case 6:
							case 20:
							{
								InputPoller.poll();
								updateMenu(dt);
								break;
							}
							case 7:
							{
								// Marquee scroll, one step per 30 ms with the remainder kept: a
								// carry of 20 plus dt 45 gives 65, so 2 ticks, scrollStep drops by
								// 2 and 5 ms carry over. Once the text has moved fully off the
								// left it restarts at 2, and the -1500 carry holds it for 1.5 s,
								// since negative totals give no ticks.
								if (phase == 2 && levelState < 0)
								{
									int ticks = (int) (elapsedTime += dt) / 30;
									long remainder = elapsedTime % 30;
									if (ticks >= 1)
									{
										scrollStep -= ticks;
										elapsedTime = remainder;
										if (logoWidth + scrollStep < 0)
										{
											scrollStep = 2;
											elapsedTime = -1500;
										}
									}
								}
								// Menu input is handled only in phase 0, and only those frames set
								// keyCheatEnabled true.
								if ((phase == 0 ? 1 : 0) != 0)
								{
									InputPoller.poll();
									updateMenu(dt);
									fw = true;
								}
								break;
							}
							case 10:
							{
								// The menu page opened is 12 after a reload (altLabelMode) and 21
								// otherwise.
								gameMode = 11;
								startTransition(6, false, (byte) 0, (byte) 2);
								resetCursors();
								GameLogic.stopMusic((byte) 0);
								if (altLabelMode)
								{
									navigateTo(12);
								}
								else
								{
									navigateTo(21);
								}
								break;
							}
							case 12:
							{
								// After a reload (introPending) the session is reset before play
								// is re-entered; otherwise music is re-enabled and the history and
								// reload label are cleared.
								if (introPending)
								{
									resetSession();
									gameMode = 13;
									int target = 1;
									boolean instant = false;
									byte fadeIn = 0;
									byte fadeOut = 2;
									startTransition(target, instant, fadeIn, fadeOut);
								}
								else
								{
									GameLogic.enableMusic();
									GameLogic.stopMusic((byte) 3);
									history = null;
									altLabelMode = false;
									gameMode = 19;
									int target = 9;
									boolean instant = false;
									byte fadeIn = 0;
									byte fadeOut = 2;
									startTransition(target, instant, fadeIn, fadeOut);
								}
								break;
							}
							case 15:
							{
								int target = 16;
								boolean instant = true;
								byte fadeIn = 1;
								byte fadeOut = 2;
								startTransition(target, instant, fadeIn, fadeOut);
								break;
							}
							case 16:
							{
								// The level load blocks behind the loading screen; a cancel key
								// pressed during it sets pendingAction, which mode 17 checks next
								// frame.
								startSplash(true);
								gameMode = 17;
								GameLogic.stopMusic((byte) 1);
								setKeyMode(2);
								GameScreen.loadLevel(levelIndex);
								break;
							}
							case 17:
							{
								stopSplash();
								if (pendingAction)
								{
									pendingAction = false;
									GameLogic.stopMusic((byte) 0);
									returnToTitle();
								}
								else
								{
									int target = 18;
									boolean instant = false;
									byte fadeIn = 2;
									byte fadeOut = 1;
									startTransition(target, instant, fadeIn, fadeOut);
								}
								break;
							}
							case 18:
							{
								int target = 1;
								boolean instant = false;
								byte fadeIn = 0;
								byte fadeOut = 2;
								startTransition(target, instant, fadeIn, fadeOut);
								break;
							}
							case 21:
							{
								// Splash images are shown until updateSplash finds no next image,
								// then an instant transition leads into boot.
								boolean done = updateSplash(dt);
								if (done)
								{
									int target = 0;
									boolean instant = true;
									byte fadeIn = 0;
									byte fadeOut = 0;
									startTransition(target, instant, fadeIn, fadeOut);
								}
								break;
							}
							case 22:
							{
								handleKeys();
								break;
							}
							case 25:
							{
								GameLogic.stopMusic((byte) 0);
								gameMode = 21;
								break;
							}
							default:
								break;
						}
						keyCheatEnabled = fw;
					}
					updating = false;
				}
			}

			lastFrameTime = currentTime;
			eventCount = 0;
			// A pause started from another thread sets bit 8 first; the loop waits here until
			// pause() has stopped sound and set bits 1 and 2, then clears inMenu so a mode-22
			// message redraws after resume.
			if ((stateFlags & 8) == 8)
			{
				while ((stateFlags & 3) != 3)
				{
					try
					{
						Thread.sleep(1);
					}
					catch (Exception ex)
					{
					}
				}
				inMenu = false;
				stateFlags &= ~8;
			}

			if ((stateFlags & 1) == 1)
			{
				// serviceRepaints() blocks until the paint is done, so the next update never
				// starts while this frame is still drawing.
				repaint();
				serviceRepaints();
			}
		}
	}

	public final void paint(Graphics g)
	{
		if (exitRequested)
		{
			return;
		}

		// Loading screen: rings, then at three quarters of the height (156 on a 208 screen) either
		// text entry 6 once loading has finished or the animated dots.
		if (needsRestart == 1)
		{
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(10000632);
			g.fillRect(0, 0, screenWidth, screenHeight);
			savedMode = 0;
			waveStyle = 1;
			drawRings(g);
			if (loaded)
				drawCenteredText(g, 6, screenWidth >> 1, 3 * screenHeight >> 2, 3);
			else
				drawString(g, dots, screenWidth >> 1, 3 * screenHeight >> 2, 3);
			g.setClip(0, 0, screenWidth, screenHeight);
			if ((stateFlags & 3) == 3)
			{
				paintBorder(g);
			}
			return;
		}

		if (lastAction != 0)
		{
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(16777215);
			// Text box half the screen wide and centred: on 208 pixels the width is 104 and x is
			// (208 - 104) >> 1 = 52.
			int width = screenWidth / 2;
			int h = countLayoutLines(19, width) * fontHeight;
			drawWrappedText(g, 19, screenWidth - width >> 1, screenHeight - h >> 1, width, h, 0, 3);
			return;
		}

		// Frames painted while run() is inside an update skip mode content but still get the pause
		// border.
		if (!updating)
		{
			switch (gameMode)
			{
				case 1:
				case 13:
				case 17:
				{
					paintState(g);
					GameScreen.render(g);
					if (GameLogic.getCanvas().getCanvasMode() == 36)
					{
						if (menuState == 1)
						{
							drawRings(g);
						}
						else if (menuState == 2)
						{
							g.setColor(2512550);
							g.fillRect(0, 0, screenWidth, screenHeight);
						}
					}
					break;
				}
				case 3:
				case 4:
				{
					paintState(g);
					break;
				}
				case 6:
				case 11:
				case 20:
				case 24:
				{
					drawList(g);
					break;
				}
				case 7:
				{
					drawList(g);
					paintState(g);
					break;
				}
				case 10:
				case 12:
				{
					g.setColor(2512550);
					g.fillRect(0, 0, screenWidth, screenHeight);
					break;
				}
				case 15:
				{
					g.setColor(10000632);
					g.fillRect(0, 0, screenWidth, screenHeight);
					break;
				}
				case 16:
				{
					g.setColor(10000632);
					g.fillRect(0, 0, screenWidth, screenHeight);
					savedMode = 0;
					waveStyle = 1;
					drawRings(g);
					break;
				}
				case 18:
				{
					GameScreen.render(g);
					drawRings(g);
					break;
				}
				case 21:
				{
					paintSplash(g);
					break;
				}
				case 22:
				{
					// Drawn once per showMessage(): on a 208 screen the text is 188 wide, the box
					// 202 wide from x 3 and 14 taller than the text, framed by two-pixel strips in
					// one colour on top and left and another on bottom and right.
					if (!inMenu)
					{
						GameScreen.render(g);
						int message = 67;
						if (GameLogic.pendingCommand == 4)
							message = 68;

						inMenu = true;
						int textHeight = countLayoutLines(message, screenWidth - 20) * fontHeight;
						int top = screenHeight - textHeight >> 1;
						int textWidth = screenWidth - 20;
						int h = textHeight + 10;
						int x = textWidth + 10;
						int y = top - 5;

						// framed box behind the message text
						g.setColor(629151);
						g.fillRect(3, y - 2, x + 4, h + 4);

						g.setColor(974051);
						g.fillRect(3, y - 2, x, 2);
						g.fillRect(3, y - 2, 2, h);

						g.setColor(419436);
						g.fillRect(5, y + h, x, 2);
						g.fillRect(x + 5, y, 2, h);

						drawWrappedText(g, message, 10, screenHeight - textHeight >> 1, textWidth, textHeight, 0, 3);
					}
					break;
				}
				default:
					break;
			}

			// Transition rings are drawn over whatever the mode painted.
			if (transition)
			{
				drawRings(g);
			}
		}

		if ((stateFlags & 3) == 3)
		{
			paintBorder(g);
		}
	}

	public final void hideNotify()
	{
		// With configValue positive, hiding is left to the run loop's idle check instead of
		// pausing at once.
		if (configValue > 0)
			return;
		pause();
	}

	public static void pause()
	{
		// Does nothing unless auto-pause is allowed (bit 4) and pageReady, and acts only when
		// running, not already paused and with no pause pending. Bit 8 is set first so run()
		// waits; bits 1 and 2 come last so the pause shows only once sound is stopped.
		if ((stateFlags & 4) != 4 || !pageReady)
		{
			return;
		}
		if ((stateFlags & 1) == 1 && (stateFlags & 3) != 3 && (stateFlags & 8) != 8)
		{
			stateFlags |= 8;

			while (busyLoading)
			{
				try
				{
					Thread.sleep(1);
				}
				catch (Exception ignored)
				{
				}
			}
			waitWhileBusy();
			// soundPaused makes the player shutdown happen once; a looping track in a nonzero mode
			// keeps its media time (when started) and currentTrack, otherwise mode and
			// currentTrack are reset so nothing resumes.
			if (!soundPaused)
			{
				soundPaused = true;
				waitForIdle();
				focusIndex = -1;
				if (looping && mode != 0)
				{
					if (player.getState() == Player.STARTED)
					{
						mediaTime = player.getMediaTime();
					}
				}
				else
				{
					mode = 0;
				}
				if (mode == 0)
				{
					currentTrack = -1;
				}
				closePlayer();
			}
			stateFlags |= 3;
		}
	}

	public static void stop()
	{
		// Clearing all flags ends run() at its next check and stops its final repaint.
		if ((stateFlags & 1) == 1)
		{
			stopAll(true);
			stateFlags = 0;
		}
	}

	/**
	 * Shows the loading screen: the helper thread is started and this call spins until it reports
	 * active, so callers load only once the screen animates. Bit 4 is cleared so the long blocking
	 * frame does not trigger the idle pause.
	 */
	private static void startSplash(boolean flag)
	{
		System.gc();
		needsRestart = 1;
		lastTime = System.currentTimeMillis();
		dots = ".";
		new Thread(canvasHelper).start();

		while (!canvasHelper.active)
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException ignored)
			{
			}
		if (configValue > 0)
		{
			stateFlags &= ~4;
		}
	}

	private static void stopSplash()
	{
		System.gc();
		CanvasHelper helper;
		// Handshake with the helper: sets stopping and clears active, then polls every 100 ms
		// until stopping is cleared before hiding the loading screen.
		if ((helper = canvasHelper).active)
		{
			helper.stopping = true;
			helper.active = false;
			while (helper.stopping)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException ignored)
				{
				}
			}
		}
		dots = "";
		updateFrameTime();
		needsRestart = 0;
		if (configValue > 0)
		{
			stateFlags |= 4;
		}
	}

	/**
	 * After more than 250 ms a dot is added, and once there are four it drops back to one, so the
	 * text cycles ".", "..", "...", "....". A key whose key-map entry has bit 0x80000 exits during
	 * boot and otherwise sets pendingAction. The repaint goes through instance even while paused.
	 */
	public static void updateProgress()
	{
		if ((stateFlags & 3) != 3)
		{
			long time2 = System.currentTimeMillis();
			elapsed2 += time2 - lastTime;
			processKeyQueue();
			int[] events2 = keyMap;
			for (int i = 0; i < eventCount; i++)
			{
				if ((events2[entryData[i]] & 0x80000) > 0)
				{
					if (gameMode == 0)
					{
						exitGame();
					}
					pendingAction = true;
				}
			}
			eventCount = 0;

			lastTime = time2;
			if (dots.length() > 3)
			{
				dots = ".";
			}
			else if (elapsed2 > 250)
			{
				elapsed2 = 0;
				dots = dots + ".";
			}
		}
		instance.repaint();
		instance.serviceRepaints();
	}

	/**
	 * Moves to the next splash image every 2000 ms, or at once on the first call when splashIndex
	 * is -1, and returns true when that image cannot be loaded. The same exit key as the loading
	 * screen quits immediately.
	 */
	private static boolean updateSplash(long dt)
	{
		splashTimer += dt;
		for (int i = 0; i < eventCount; i++)
		{
			if ((keyMap[entryData[i]] & 0x80000) > 0)
			{
				exitGame();
			}
		}
		if (splashTimer >= 2000 || splashIndex == -1)
		{
			splashTimer = 0;
			splashIndex++;
			splashImage = null;
			int color = 0;
			DataInputStream stream = null;
			try
			{
				// walk the PNG chunks up to the palette and take its first entry as background colour
				int skip = 0;
				(stream = openResource("spl" + splashIndex + ".png")).skip(8L);
				// Each pass skips the previous chunk's data and four-byte CRC, then reads the next
				// length and type; on exit the stream sits at the start of the wanted chunk's
				// data. Any read failure leaves the colour 0.
				for (int chunk = 0; chunk != 1347179589; chunk = stream.readInt())
				{
					stream.skip(skip);
					skip = stream.readInt() + 4;
				}
				// Three unsigned bytes packed into 0xRRGGBB.
				for (int i = 0; i < 3; i++)
				{
					color = (color << 8) + stream.readUnsignedByte();
				}
			}
			catch (Exception ignored)
			{
			}
			finally
			{
				if (stream != null)
				{
					try
					{
						stream.close();
					}
					catch (Exception ignored)
					{
					}
				}
			}
			splashColor = color;
			try
			{
				splashImage = Image.createImage("/spl" + splashIndex + ".png");
			}
			catch (Exception ignored)
			{
			}
			updateFrameTime();
			if (splashImage == null)
			{
				return true;
			}
		}
		return false;
	}

	private static void paintSplash(Graphics g)
	{
		// Counts paints, not time: the first 100 show the current splash over its colour; after
		// that each paint clears to black and reloads spl1.png.
		if (++splashFrames <= 100)
		{
			if (splashIndex >= 0 && splashImage != null)
			{
				g.setClip(0, 0, screenWidth, screenHeight);
				g.setColor(splashColor);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, 3);
			}
		}
		else
		{
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			try
			{
				splashImage = Image.createImage("/spl1.png");
			}
			catch (Exception ignored)
			{
			}
			if (splashImage != null)
			{
				g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, 3);
			}
		}
	}

	private static void initCrcTable()
	{
		// Standard CRC-32 lookup table for the reflected polynomial 0xEDB88320, built once.
		if (crcTable != null)
		{
			return;
		}
		crcTable = new int[256];
		for (int n = 0; n < 256; n++)
		{
			int c = n;
			int k = 8;
			while (--k >= 0)
			{
				if ((c & 1) != 0)
					c = 0xEDB88320 ^ (c >>> 1);
				else
					c >>>= 1;
			}
			crcTable[n] = c;
		}
	}

	private static long crc32(byte[] buf, int off, int len)
	{
		// Standard CRC-32: starts from all ones, folds each byte through the table and complements
		// the result, returned unsigned; the bytes "123456789" give 0xCBF43926. initCrcTable()
		// must run first.
		int c = 0xFFFFFFFF;
		while (--len >= 0)
			c = crcTable[(c ^ buf[off++]) & 0xFF] ^ (c >>> 8);
		return ~c & 0xFFFFFFFFL;
	}

	private static void paintBorder(Graphics g)
	{
		// Pause screen: filled frame with an outline, text entry 15 centred in half the width.
		int right = screenWidth - 1;
		int bottom = screenHeight - 1;
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(2512550);
		g.fillRect(0, 0, right, bottom);
		g.setColor(2568795);
		g.drawRect(0, 0, right, bottom);
		int width = screenWidth / 2;
		int h = countLayoutLines(15, width) * fontHeight;
		drawWrappedText(g, 15, screenWidth - width >> 1, screenHeight - h >> 1, width, h, 0, 3);
	}

	private static String getLabel(int i)
	{
		// Maps label indices to the app strings and the loading dots; 5 yields the literal "5" and
		// any other value an empty string.
		switch (i)
		{
			case 0:
				return dots;
			case 1:
				return appName;
			case 2:
				return appVendor;
			case 3:
				return appVersion;
			case 4:
				return appUrl;
			case 5:
				return "5";
			default:
				return "";
		}
	}

	private static void drawLabel(Graphics g, int x, int y, int width)
	{
		drawCenteredText(g, 2, x, y, width);
	}

	private static void drawIcon(Graphics g, int x, int y, int width)
	{
		drawCenteredText(g, 1, x, y, width);
	}

	public static void restoreCommand()
	{
		Overlay.reset();
		// The current pending command is kept in savedCommand before it is applied.
		setCommand(savedCommand = GameLogic.pendingCommand);
	}

	public static void showMessage()
	{
		// Enters message mode; clearing inMenu lets the next paint draw the box once, and run()
		// then forwards keys to handleKeys().
		gameMode = 22;
		GameLogic.stopMusic((byte) 5);
		KeyState.clearFlags(8192);
		inMenu = false;
	}

	public static void showResult(int result)
	{
		gameMode = 24;
		startTransition(20, false, (byte) 0, (byte) 2);
		resetCursors();
		GameLogic.stopMusic((byte) 0);
		Utils.saveProgress();
		// A result of 1 opens menu page 19 and any other value page 20; progress is saved before
		// the page opens.
		navigateTo(result == 1 ? 19 : 20);
	}
}
