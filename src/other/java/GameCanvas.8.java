/*
 * Holds a canvas's shared static state for menu navigation, level loading, sound settings and a
 * drifting particle effect. updateMenu is called with elapsed time on each tick and branches on
 * the menu kind of currentState: kind 0 reads queued keys to move cursor and selectedItem and to
 * act on a choice, while kinds 1 and 2 pass input to handleInputEvents. loadLevel frees the sprite
 * slots named in cacheIndex, rebuilds the layout cache and loads page chunks between startSplash
 * and stopSplash, then saves. initParticles must run before drawParticles or updateParticles,
 * since both read the particles array it creates. Particle positions are 8.8 fixed point and are
 * shifted by scroll changes tracked in lastViewX and lastViewY.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
	private static long elapsedTime;
	private static int backgroundColor;
	private static Image logoImage;
	private static boolean needsRestart2;
	private static byte phase;
	private static String[] labels;
	private static String[] menuLabels;
	private static String linkUrl;
	private static byte[][] stringData;
	private static byte[] mapBytes;
	private static String[] hints;
	private static byte[] scratchBytes;
	private static byte[] levelBytes;
	private static boolean[] loaded2;
	private static byte[] saveBytes;
	private static byte[] buffer;
	private static boolean[] stateFlags;
	private static byte[] gfxData;
	private static byte[] bitData;
	private static byte[][] layoutCache;
	private static short[] layoutKeys;
	private static byte[][] spriteCache;
	private static short[] cacheIndex = new short[18];
	private static byte menuIndex = 0;
	private static byte[][] optionRows;
	private static byte frameDelay = 60;
	private static boolean allowMidi = true;
	private static boolean allowOther = true;

	private static int mode;
	private static Thread gameThread;
	private static int lastKey = 0;
	private static int lastKey2 = -1;
	private static int frameCounter;
	public static int levelNumber;
	private static int rowCursor;
	private static int boxWidth;
	private static int boxHeight;
	private static int tickCount;
	private static int fractionX;
	private static int fractionY;
	private static int tickCounter;
	public static int scrollX;
	public static int scrollY;
	private static int clipOffset = 0;
	public static int cheatFlags;
	public static Random random;

	public static int screenWidth = 208;
	public static int screenHeight = 208;
	public static boolean animating;
	public static boolean debugMode = false;
	public static int gameMode = 25;

	private static boolean initialized = false;
	private static int currentScreen;
	private static boolean musicPlaying;
	private static boolean loaded;
	private static byte languageId;
	private static boolean hardMode;
	private static boolean bonusUnlocked;
	
	//particles
	private static int windSpeed;
	private static int[] sizeOptions = new int[2];
	private static  int[][] particles;
	private static int lastViewX;
	private static int lastViewY;
	private static boolean flipColors;

	private static short[] commandCodes;
	private static short[] menuKinds;
	private static int currentState;
	private static int cursor;
	private static int historyTop;
	private static int[] history;
	private static Image bannerImage;
	private static byte nextAction;
	private static int elapsed;
	private static int duration;
	private static int language;
	private static boolean scrollable;
	private static int selectedItem;
	private static int itemCount;
	private static int savedItem;
	private static boolean enterPressed;
	private static boolean downHeld;
	private static boolean altLabelMode;
	private static boolean confirmPending;
	private static boolean dirty;
	private static int primaryTarget;
	private static int altTarget;
	private static long elapsedTicks;
	
	
	/**
	 * Adds t to elapsedTicks and clears the up and down flags for this tick. Kind 2 first sets
	 * nextAction to 0 once elapsed reaches duration, otherwise to 5.
	 */
	private static void updateMenu(long t)
	{
		elapsedTicks += t;
		enterPressed = false;
		downHeld = false;

		switch(menuKinds[currentState])
		{
		case 0:
			// In state 2, cheat bit 1 while animating clears the bit, sets bonusUnlocked and
			// re-enters the same state, returning before any key is read. In every other case
			// cheatFlags is reset to 0.
			if(currentState == 2)
				if((cheatFlags & 1) != 0)
					if(animating)
					{
						cheatFlags &= ~1;
						bonusUnlocked = true;
						navigateTo(currentState);
						return;
					}
			cheatFlags = 0;
			int nextIndex = 0;
			short key;

			while((key = Events.pollKey()) != -1)
			{
				int nextIndex2;
				switch(key)
				{
					// In states 6 and 0 the selection wraps over optionRows, and cursor mirrors
					// it: from 0 with three rows it becomes 2. Elsewhere cursor moves to
					// prevIndex. If that index is negative or holds a -1 separator code, the code
					// walks forward with nextIndex to the next -1 and steps back one.
					case 400: // up
						enterPressed = true;
						if(currentState != 6 && currentState != 0)
						{
							nextIndex2 = 1;
							if((nextIndex = prevIndex(cursor)) < 0 || commandCodes[nextIndex] == -1)
							{
								do
								{
									nextIndex = nextIndex(nextIndex);
								}
								while(commandCodes[nextIndex] != -1);
								nextIndex = prevIndex(nextIndex);
							}
							cursor = nextIndex;
							// Going below 0 on a scrollable list sets selectedItem to -1 so that
							// updateCursor sees the overrun, then clamps it to 0. A fixed list
							// wraps to itemCount - 1.
							if(selectedItem - nextIndex2 < 0)
							{
								if(scrollable)
								{
									selectedItem--;
									updateCursor();
									selectedItem = 0;
								}
								else
									selectedItem = itemCount - 1;
							}
							else
								selectedItem = selectedItem - nextIndex2;
						}
						else
							selectedItem = cursor = (selectedItem > 0 ? selectedItem : optionRows.length) - 1;
						updateCursor();
						break;

					case 403: // down
						downHeld = true;
						if(currentState != 6 && currentState != 0)
						{
							int inc = 1;
							// If the next entry is a -1 separator, the code walks back until index
							// 0 or another -1, then steps forward one unless it stopped at 0. This
							// wraps the cursor to the first entry of its group.
							nextIndex = nextIndex(cursor);
							if(commandCodes[nextIndex] == -1)
							{
								while((nextIndex = prevIndex(nextIndex)) > 0 && commandCodes[nextIndex] != -1)
									;
								if(nextIndex != 0)
									nextIndex = nextIndex(nextIndex);
							}

							cursor = nextIndex;
							// A scrollable list is pushed to itemCount so that updateCursor sees
							// the overrun, then clamped to itemCount - 1. A fixed list wraps to 0.
							if(selectedItem + inc >= itemCount)
							{
								if(scrollable)
								{
									selectedItem++;
									updateCursor();
									selectedItem = itemCount - 1;
								}
								else
									selectedItem = 0;
							}
							else
								selectedItem = selectedItem + inc;
						}
						else
							selectedItem = cursor =
									selectedItem >= optionRows.length - 1 ? 0
											: selectedItem + 1;
						updateCursor();
						break;

					case 404: // middle
						if(isNavigable())
						{
							// In states 6 and 0 the chosen row is kept in savedItem, and cursor is
							// reset so that commandCodes[0] decides the action.
							if(currentState == 6 || currentState == 0)
							{
								savedItem = selectedItem;
								cursor = 0;
							}
						
							final int nextState = !altLabelMode ? primaryTarget : altTarget;
							// Code 24 navigates to the target unless it is -1, and ends key
							// handling for this tick either way.
							if(commandCodes[cursor] == 24)
							{
								if(nextState != -1)
									navigateTo(nextState);
								return;
							}
							// Choosing the current state again (other than 3) applies the choice:
							// state 6 loads the saved level and state 4 calls setPaused with
							// whether the code is 11. Control then moves to state 2, or to 12 in
							// alt-label mode.
							if(currentState == nextState && nextState != 3)
							{
								if(currentState == 6)
									loadLevel(savedItem, false);
								else if(currentState == 4)
									setPaused(commandCodes[cursor] == 11, false);

								navigateTo(!altLabelMode ? 2 : 12);
								return;
							}
							handleCommand();
						}
						break;

					case 405:
						handleSoftKey(nextAction);
						break;
				}

				// Calls Events.removeKey for this key until it returns false, so a key that was
				// queued more than once is handled once per pass.
				do
				{
					;
				}
				while(Events.removeKey(key));
			}
			break;

		case 1:
			handleInputEvents();
			break;

		case 2:
			nextAction = elapsed >= duration ? (byte) 0
					: (byte) 5;
			handleInputEvents();
			break;

		}

	}

	private static void loadLevel(int screen, boolean postGame)
	{
		// Records the confirmation status before loading, so that the banner is dropped if it held
		// either before or after.
		boolean unlocked = isConfirmed();
		loaded = false;
		startSplash(true);
		currentScreen = screen;

		// cacheIndex holds three blocks of six: flag or slot, start index and count. For example,
		// slot 2 with start 10 and count 3 nulls spriteCache entries 10 to 12, then marks the slot
		// free with -1.
		for(int i = 0; i < 6; i++)
		{
			if(cacheIndex[i] != -1)
			{
				int index = cacheIndex[i + 6];
				int size = cacheIndex[i + 12];

				for(int j = 0; j < size; j++)
					spriteCache[index++] = null;

				cacheIndex[i] = -1;
			}
		}
			// Replaces the five layout slots with empty ones keyed -1 and calls gc before the new
			// page chunks load.
			layoutCache = new byte[5][];
			layoutKeys = new short[5];

			for(int i = 0; i < 5; i++)
				layoutKeys[i] = -1;
			System.gc();
			setPage(screen);

			loadPageChunk(0);
			loadPageChunk(1);
			loadPageChunk(4);
			loadPageChunk(2);
			loadPageChunk(5);
			loadPageChunk(4);
			loadPageChunk(5);

		stopSplash();
		loaded = true;

		if(unlocked || isConfirmed())
			bannerImage = null;
		
		// After a game, music is marked off, state 1 is entered and the history is emptied before
		// the soft keys refresh.
		if(postGame)
		{
			musicPlaying = false;
			navigateTo(1);
			historyTop = -1;
			updateSoftKeys();
		}
		initialized = true;
		loadAppInfo(true);
		saveState();
	}

	/**
	 * Runs only when forced or when the flag changes. It stores the flag in hardMode and in both
	 * allow flags and stops every sound. A forced call also clears state and resets phase, history
	 * and gameMode. Otherwise turning the flag on outside alt-label mode queues track 32768.
	 */
	private static void setPaused(boolean paused, boolean forceStop)
	{
		boolean isMusic = false;

		if(forceStop || hardMode != paused)
		{
			hardMode = paused;
			stopAll(true);
			allowMidi = paused;
			allowOther = paused;
			isMusic = paused;
		}

		if(forceStop)
		{
			clearAll();
			phase = 0;
			needsRestart2 = true;
			gameMode = 3;

			historyTop = -1;
			updateSoftKeys();
		}
		else if(!altLabelMode && isMusic)
			queueTrack(32768, 1);
	}

	private static void openMenu()
	{
		// Goes to state 18 when languageId is -1 and debugMode is off, and to 17 otherwise.
		navigateTo(languageId == -1 && !debugMode ? 18 : 17);
	}

	/**
	 * The byte copy truncates values outside -128 to 127. Text and data arrays are released before
	 * gc, then the state is saved and a transition starts.
	 */
	public static void setLanguage(int i)
	{
		language = i;


		languageId = (byte) i;
		
		stateFlags = null;
		buffer = null;
		saveBytes = null;
		loaded2 = null;
		levelBytes = null;
		scratchBytes = null;
		hints = null;
		mapBytes = null;
		stringData = null;
		menuLabels = null;
		labels = null;
		logoImage = null;
		linkUrl = null;
		System.gc();
		saveState();
		startTransition(15, true, (byte) 2, (byte) 0);
	}

	private static void resetSession()
	{
		gameMode = 1;

		// Restarts music unless transition 0 is active, in which case music is stopped with code
		// 4.
		if(!ScreenTransition.isActive(0))
		{
			GameLogic.enableMusic();
			GameLogic.playMusic(GameLogic.musicId);
		}
		else
		GameLogic.stopMusic((byte) 4);
		
		history = null;
		altLabelMode = false;
		confirmPending = false;
		if(!dirty)
			Utils.lowerFlagA();
	}

	private static void startGame()
	{
		startTransition(12, true, (byte) 0, (byte) 2);
	}
	
	public static void returnToTitle() 
	{
		LevelLoader.resetGame();
		
		gameMode = 7;
		
		clearAll();
		resetCursors();
		
		GameLogic.stopMusic((byte)0);
		
		navigateTo(2);
		
		altLabelMode = false;
	}

	/**
	 * Draws at x 33 and the given y, up to 23 one-pixel columns, each 4 pixels high. Value 50 of
	 * max 100 gives 11 columns. Green and blue rise from 127: column 11 gets 127 + 11*128/23 =
	 * 188. A max of 0 or less, or a negative value, draws nothing.
	 */
	public static void drawProgressBar(Graphics g, boolean installing, int value, int max, int x, int y, int width, int height, short id, int sliceStartR, int sliceEndR,
                                       int sliceStartG, int sliceEndG, int sliceStartB, int sliceEndB)
	{
		if(max > 0)
		{
			int curWidth = 23;
			int curX = 33;
			int curY = y;
			int percent;

			g.setStrokeStyle(0);

			if((percent = value * curWidth / max) > curWidth)
				percent = curWidth;

			// fixed gradient, one pixel column per step
			for(int i = 0; i < percent; i++)
			{
				int red   = 255;
				int green = 127 + i * 128 / curWidth;
				int blue  = 127 + i * 128 / curWidth;

				g.setColor(red, green, blue);
				g.fillRect(curX + i, curY, 1, 4);
			}

		}
	}
	
	public static void initParticles(boolean flip)
	{
		// Without flip, the slope is (-10<<8)/-2 = 1280, so windSpeed is -1280. With flip,
		// windSpeed is +1280.
		if(flip)
		{
			sizeOptions[0] = -2;
			sizeOptions[1] = -10;
		}
		else
		{
			sizeOptions[0] = -2;
			sizeOptions[1] = 10;
		}
		
		flipColors = flip;
		int slope = 0;
		if(sizeOptions[0] != 0)
			slope = (-sizeOptions[1] << 8) / sizeOptions[0];
		windSpeed = -slope;

		particles = new int[50][6];
		
		int c;
		for(c = 0; c < particles.length; c++)
		{
			// Per particle: [0] and [1] are x and y in 8.8 fixed point, [2] is depth 1 to 6, [3]
			// is a sway offset from -256 to 256, [4] is a sway step from 0 to 25 and [5] is a sway
			// limit from 1 to 3. Masking with 0x7fffffff keeps each modulo non-negative.
			particles[c][2] = 1 + (random.nextInt() & 0x7fffffff) % 6;
			particles[c][0] = 0 + (random.nextInt() & 0x7fffffff) % (screenWidth + 1);
			particles[c][0] <<= 8;
			
		
			particles[c][1] = 0 + (random.nextInt() & 0x7fffffff) % (screenHeight + 1);
			particles[c][1] <<= 8;
			
			
			particles[c][3] = -256 + (random.nextInt() & 0x7fffffff) % (2*(1 << 8) + 1);
			particles[c][4] = 0 + (random.nextInt() & 0x7fffffff) % 11;
			particles[c][4] <<= 8;
			particles[c][4] /= 100;
			
			particles[c][5] = 1 + (random.nextInt() & 0x7fffffff) % 3;
		}
		
		lastViewX = scrollX;
		lastViewY = scrollY;
	}
	
	public static void drawParticles(Graphics g)
	{
		g.setColor(!flipColors ? 0xFFFFFF : 0xFE0D00);
		for(int i = 0; i < particles.length; i++)
		{
			// Sway is scaled by depth before the fixed-point x is turned into pixels.
			int px = particles[i][0] + particles[i][3] * particles[i][2];
			px >>=8;
			int py = particles[i][1];
			py >>=8;
			
			// farther layers are drawn smaller
			int star4Size = 256;
			// Size shrinks 15% per level below 5: depth 1 goes 256, 217, 184, 156, 132, giving
			// (132*2)>>8 = 1 pixel. Depth 5 or 6 gives 2 pixels.
			int i2 = 0; int i3 = (5 - particles[i][2]);
			int itemp = star4Size;
			for(i2 = 0; i2 < i3; i2++)
				itemp = 85 * itemp / (100);
			
			star4Size = itemp;
			g.fillRect(px, py, (star4Size * 2) >>8, (star4Size * 2)>>8);
		}
	}
	
	/**
	 * dx and dy are the scroll change since the last call, and are subtracted so particles keep
	 * their place relative to the world.
	 */
	public static void updateParticles()
	{
		int dx = lastViewX - scrollX;
		int dy = lastViewY - scrollY;
		
		
		for(int c = 0; c < particles.length; c++)
		{
			int newPosY = particles[c][1];
			newPosY -= ((windSpeed * particles[c][0])>>8);
			
			// Base speed 25 drops 20% per depth level below 5: depth 5 moves x by 125 (about half
			// a pixel) per tick, and depth 1 moves it by 9*5 = 45.
			int i3 = 25; int i2 = 0; int i4 = (5 - particles[c][2]);
			

			int itemp = i3;
			for(i2 = 0; i2 < i4; i2++)
				itemp = 80 * itemp / (100);
			
			i3 = itemp;
			
			particles[c][0] -= (i3*5);
			
			
			// Subtracting windSpeed times the old x and adding it times the new x moves y by about
			// windSpeed * dx >> 8. With -1280 and depth 5, that is about +625, roughly 2.4 pixels
			// down.
			newPosY += ((windSpeed * particles[c][0])>>8);
			
			
			particles[c][0] -= (dx << 8);
			particles[c][1] = newPosY;
			particles[c][1] -= (dy << 8);
			
			// Leaving the top or bottom wraps y by screenHeight and picks a new random x.
			if(particles[c][1]>>8 < 0)
			{
				particles[c][1] += (screenHeight<<8);
				particles[c][0] = 0 + (random.nextInt() & 0x7fffffff) % (screenWidth + 1) << 8;
			}
			if(particles[c][1]>>8 > screenHeight)
			{
				particles[c][1] -= (screenHeight<<8);
				particles[c][0] = 0 + (random.nextInt() & 0x7fffffff) % (screenWidth + 1) << 8;
			}
			
			if(particles[c][0]>>8 < -2)
				particles[c][0] += (screenWidth<<8);
			else if(particles[c][0]>>8 > screenWidth)
				particles[c][0] -= ((screenWidth + 2)<<8);
			
			// The sway offset grows by its step and bounces between plus and minus [5]<<8 by
			// reversing the step's sign.
			particles[c][3] += particles[c][4];
			
			if(particles[c][3] < -(particles[c][5]<<8))
			{
				particles[c][3] = -(particles[c][5]<<8);
				particles[c][4] = -particles[c][4];
			}
			if(particles[c][3] > (particles[c][5]<<8))
			{
				particles[c][3] = (particles[c][5]<<8);
				particles[c][4] = -particles[c][4];
			}
		}
		
		lastViewX = scrollX;
		lastViewY = scrollY;
	}
	
}
