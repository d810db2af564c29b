/*
 * Game canvas that scrolls and draws a 16-pixel tile map, loads tile tables from resources, turns
 * key presses into queued game events, and reads launch settings from the application descriptor.
 * loadTileTable must run before loadTileData, because the tile count it reads sizes the image and
 * flag arrays used there. setScrollTarget and updateScroll compute a movement that
 * applyPendingScroll then applies to scrollX and scrollY, which drawTiles uses as the map origin
 * on screen. keyPressed fills a queue of at most six entries, which processKeyQueue turns into
 * indexes in entryData under the rules of keyMode. All of this state is static and is shared
 * through the single instance set by the public constructor.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas
  extends Canvas
  implements Runnable {
  private static long elapsedTime;
  private static boolean musicOn;
  private static String[] labels;
  private static byte[] levelBytes;
  private static boolean[] stateFlags;
  private static byte[] advanceWidths;
  private static byte[] gfxData;
  private static short[] glyphRefs;
  private static byte[][] decodedCache = new byte[6][];
  private static int glyphTotal;
  private static int extraGlyphs;
  private static int clipOffsetX = 0;
  private static int cacheCursor = 0;
  private static byte frameDelay = 60;
  private static int currentTrack = -1;
  public static int levelNumber;
  /**
   * Movement still to be applied by applyPendingScroll; it is subtracted from scrollX, so a
   * positive value moves the map left.
   */
  private static int pendingDx;
  private static int pendingDy;
  /**
   * Scroll state: 0 or more is time left in the movement, -1 means the full distance was queued
   * and arrival is checked next call, and -2 means idle.
   */
  private static long lastTick;
  /**
   * Scroll target X; boxWidth holds the target Y, while boxHeight and tickCount hold the X and Y
   * speeds in pixels per second.
   */
  private static int cursorY;
  private static int boxWidth;
  private static int boxHeight;
  private static int tickCount;
  /**
   * Milliseconds not yet turned into whole pixels of movement, kept per axis so slow speeds still
   * advance.
   */
  private static int fractionX;
  private static int fractionY;
  /**
   * Number of tile images, read by loadTileTable; it sizes tileInfo, tileImages and the flag
   * arrays in loadTileData.
   */
  private static int tickCounter;
  private static short[][] tileInfo;
  private static Image[] tileImages;
  public static short[][] patchTable;
  private static short tileSetHeader;
  public static short[] mapLayout;
  public static short mapRows;
  public static short mapCols;
  public static int scrollX;
  public static int scrollY;
  public static int clipX = 0;
  public static int clipY = 0;
  // Read before screenWidth/screenHeight are initialized, so these start at 0
  private static int clipWidth = GameCanvas.screenWidth;
  private static int clipHeight = GameCanvas.screenHeight;
  private static long tileSetChecksum = -1L;
  private static int[] keyMap = null;
  private static int keySequence;
  private static int keySequenceMod;
  private static boolean keyCheatEnabled = true;
  private static long[] keyPressTimes;
  private static int[] keyPressCodes;
  /**
   * Number of valid entries in keyPressCodes and keyPressTimes, between 0 and 6.
   */
  private static int clipOffset = 0;
  /**
   * Queue policy: 0 empties the queue after each processKeyQueue pass, while any other value keeps
   * entries until their keys are released.
   */
  private static byte keyMode;
  private static int keyReleaseMask;
  /**
   * Key codes by group; a key in group i is reported as the bit 1 << i, groups 0 to 9 hold the
   * digit keys '0' to '9', groups 10 and 11 hold '#' and '*', and the empty group 19 catches every
   * unknown key.
   */
  private static final short[][] keyGroups = {
    { 48 }, { 49 }, { 50 }, { 51 }, { 52 }, { 53 }, { 54 }, { 55 }, { 56 },
    { 57 }, { 35 }, { 42 }, { -6 }, { -7 }, { -5 }, { -3 }, { -4 }, { -1 },
    { -2 }, new short[0] };
  public static int[] entryData;
  public static int eventCount = 0;
  public static int cheatFlags;
  private static GameCanvas instance;
  private static long currentTime;
  private static long lastFrameTime = 0L;
  /**
   * Bit flags; keyPressed treats both low bits being set as a paused state and sets the value to 5
   * when leaving it.
   */
  public static int stateFlags2 = 1;
  public static Random random;
  public static int screenWidth = 208;
  public static int screenHeight = 208;
  public static short configValue;
  public static boolean animating;
  public static boolean debugMode = false;
  public static long demoTimeLimit = 60000L;
  public static int demoGameLimit = 1;
  private static String demoUrl = "";
  private static String supportUrl = "";
  public static boolean demoTimeActive = false;
  public static boolean demoGameActive = false;
  private static boolean soundAvailable = false;
  public static boolean altLayout = false;
  private static int leftKeyCode = -255;
  private static int rightKeyCode = -255;
  private static String language2 = "en";
  private static int localeIndex = 0;
  private static int idleThreshold = 0;
  private static byte needsRestart = 0;
  private static CanvasHelper canvasHelper;
  private static Crashmi midlet;
  private static boolean exitRequested;
  public static short[][] tileOffsets;
  private static boolean inMenu;

  /**
   * Column ix is drawn at scrollX + 16 * ix and row iy at scrollY + 16 * iy, so scrollX and
   * scrollY are the screen position of the map's top-left corner.
   */
  public static void drawTiles(Graphics canvasGraphics) {
    int w = screenWidth;
    int h = screenHeight;
    int winRight = w;
    int winBottom = h;
    canvasGraphics.setClip(0, 0, w, h);
    int x = -scrollX;
    int y = -scrollY;
    if (SpriteManager.hasFlags(1)) {
      SceneLayers.paintAll(canvasGraphics, x, y);
    }
    int startX = scrollX - 16;
    int startY = scrollY - 16;
    // first column and row that can reach the screen
    int fx = (0 - startX - 32) / 16;
    if ((0 - startX - 32) % 16 > 0) {
      fx++;
    }
    int fy = (0 - startY - 32) / 16;
    if ((0 - startY - 32) % 16 > 0) {
      fy++;
    }
    // A negative start means the map begins on screen, so drawing begins at the first column or
    // row.
    if (fx < 0) {
      fx = 0;
    }
    if (fy < 0) {
      fy = 0;
    }
    int ix = 0;
    int iy = 0;
    int destX = startX;
    destX += fx * 16;
    for (ix = fx; ix < mapCols; ix++) {
      destX += 16;
      int destY = startY;
      destY += fy * 16;
      for (iy = fy; iy < mapRows; iy++) {
        destY += 16;
        // Columns grow left to right, so once one starts past the right edge no later column can
        // show and both loops end; a row past the bottom ends only the column in progress.
        if (destX > winRight) {
          iy = mapRows;
          ix = mapCols;
        }
        else if (destY > winBottom) {
          iy = mapRows;
        }
        else if (destX >= -16 && destY >= -16) {
          // Each cell takes two mapLayout entries; only the low byte of the first is used as an
          // index into patchTable.
          int tileId = mapLayout[iy * (mapCols * 2) + ix * 2] & 0xff;
          short tds[] = patchTable[tileId];
          // Each tile gets its own clip, narrowed to the screen, so a draw never spills into
          // neighbouring cells or past the edges.
          canvasGraphics.setClip(destX, destY, 16, 16);
          canvasGraphics.clipRect(0, 0, w, h);
          // An image index of -1 marks a cell with no image; the transform comes from the tile's
          // second tileInfo value through mapChannel, and anchor 20 is TOP | LEFT.
          if (tds[0] != -1) {
            Image im = tileImages[tds[0]];
            canvasGraphics.drawRegion(im, 0, 0, im.getWidth(), im.getHeight(),
                                      mapChannel(tileInfo[tds[0]][1]),
                                      destX, destY, 20);
          }
        }
      }
    }
    // Restores the clip that the rest of the frame uses, replacing the per-tile clips set above.
    canvasGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  public static void applyPendingScroll() {
    // Both deltas are cleared once applied, so each computed movement takes effect exactly once.
    if ( (pendingDx != 0) || (pendingDy != 0)) {
      scrollX -= pendingDx;
      scrollY -= pendingDy;
      pendingDx = 0;
      pendingDy = 0;
    }
  }

  /**
   * Sets a new scroll target and restarts the movement state; a call with the current target
   * changes nothing, and the third argument is ignored.
   */
  public static void setScrollTarget(int x, int y, long unused) {
    if ( (cursorY == x) && (boxWidth == y)) {
      return;
    }
    cursorY = x;
    boxWidth = y;
    lastTick = 0L;
    fractionX = 0;
    fractionY = 0;
  }

  public static void updateScroll(long time) {
    // After a jump, the view is either at the target, so scrolling goes idle and both speeds are
    // cleared, or it is not, so the countdown restarts.
    if (lastTick == -1L) {
      if ( (cursorY == scrollX) && (boxWidth == scrollY)) {
        lastTick = -2L;
        boxHeight = 0;
        tickCount = 0;
      }
      else {
        lastTick = 0L;
      }
    }
    if (lastTick >= 0L) {
      lastTick -= time;
      // When the time runs out, the whole remaining distance is queued, so applyPendingScroll then
      // sets scrollX to cursorY and scrollY to boxWidth exactly.
      if (lastTick <= 0L) {
        pendingDx = scrollX - cursorY;
        pendingDy = scrollY - boxWidth;
        fractionX = 0;
        fractionY = 0;
        lastTick = -1L;
      }
      else {
        // speeds are in pixels per second; leftover time is carried over
        fractionX += (int) time;
        // Whole pixels are taken out of the time sum and only the time they used is removed: at 50
        // px/s and 30 ms, inc is 1 and 20 ms is subtracted, so 10 ms carries over; a speed of 0
        // gives inc 0, so the division never runs with it.
        int inc = boxHeight * fractionX / 1000;
        if (inc != 0) {
          fractionX -= inc * 1000 / boxHeight;
          pendingDx += inc;
          if (cursorY == scrollX) {
            pendingDx = 0;
            boxHeight = 0;
          }
          // If the step would pass the target in either direction, it is cut to land on it exactly
          // and the speed is cleared, which stops further movement on this axis.
          if ( (cursorY < scrollX - pendingDx) && (cursorY > scrollX)) {
            pendingDx = scrollX - cursorY;
            boxHeight = 0;
          }
          if ( (cursorY > scrollX - pendingDx) && (cursorY < scrollX)) {
            pendingDx = scrollX - cursorY;
            boxHeight = 0;
          }
        }
        // The Y axis follows the same rules, using tickCount as its speed and boxWidth as its
        // target.
        fractionY += (int) time;
        int inc1 = tickCount * fractionY / 1000;
        if (inc1 != 0) {
          fractionY -= inc1 * 1000 / tickCount;
          pendingDy += inc1;
          if (boxWidth == scrollY) {
            pendingDy = 0;
            tickCount = 0;
          }
          if ( (boxWidth < scrollY - pendingDy) && (boxWidth > scrollY)) {
            pendingDy = scrollY - boxWidth;
            tickCount = 0;
          }
          if ( (boxWidth > scrollY - pendingDy) && (boxWidth < scrollY)) {
            pendingDy = scrollY - boxWidth;
            tickCount = 0;
          }
        }
      }
    }
  }

  /**
   * Reads a tile set from the stream; a non-null packHash is first reduced by packBits to the
   * checksum handed on to loadFramesInternal.
   */
  public static void loadTileData(DataInputStream q, byte[] packHash) {
    boolean noPackHash = true;
    tileSetChecksum = -1L;
    if (packHash != null) {
      noPackHash = false;
      tileSetChecksum = packBits(packHash);
    }
    try {
      // format 0 stores values as bytes, otherwise as shorts
      int format = q.readUnsignedByte();
      int count = format == 0 ? q.readUnsignedByte() : q.readUnsignedShort();
      tileSetHeader = (short) count;
      patchTable = new short[count][];
      // Marks which tile images this set uses; it is sized by tickCounter, so loadTileTable must
      // already have run.
      boolean[] tileFlags = new boolean[tickCounter];
      try {
        for (int i = 0; i < tileSetHeader; i++) {
          short valT;
          if (format == 0) {
            valT = (short) q.readUnsignedByte();
            // In byte format 255 means no image and in short format 65535 reads back as -1; either
            // way that tile sets no flag.
            if (valT != 255) {
              tileFlags[valT] = true;
            }
          }
          else {
            valT = (short) q.readUnsignedShort();
            if (valT != -1) {
              tileFlags[valT] = true;
            }
          }
          patchTable[i] = new short[3];
          patchTable[i][0] = valT;
          patchTable[i][1] = 0;
          patchTable[i][2] = 0;
          // One more byte per entry is read and dropped.
          q.readByte();
        }
      }
      catch (Exception e) {}
      if (tileImages == null) {
        tileImages = new Image[tickCounter];
      }
      // Images this set does not use are dropped, while images it uses and already has loaded are
      // kept.
      for (int i = 0; i < tickCounter; i++) {
        if (!tileFlags[i]) {
          tileImages[i] = null;
        }
      }
      short imgT;
      // Maps each image index to itself if it is needed and to -1 otherwise; this list is handed
      // to loadFramesInternal.
      short[] imgV = new short[tickCounter];
      for (imgT = 0; imgT < tickCounter; imgT++) {
        imgV[imgT] = tileFlags[imgT] ? imgT : -1;
      }
      loadFramesInternal( (byte) 0, tileImages, imgV, tileInfo, tileSetChecksum,
                         noPackHash);
    }
    catch (Exception e) {}
  }

  /**
   * Reads the resource "ee": a format byte, one unused byte, a tile count stored as one byte in
   * format 0 and as a short otherwise, then one record per tile.
   */
  public static void loadTileTable() {
    try {
      DataInputStream in = openResource("ee");
      byte format = in.readByte();
      in.readByte();
      tickCounter = format == 0 ? in.readUnsignedByte() : in.readUnsignedShort();
      tileInfo = new short[tickCounter][3];
      short[][] fooInfo = new short[tickCounter][];
      for (int i = 0; i < tickCounter; i++) {
        tileInfo[i][0] = (short) in.readUnsignedByte();
        tileInfo[i][1] = (short) in.readUnsignedByte();
        byte tileN = in.readByte();
        tileInfo[i][2] = -1;
        // Reads one byte for every two counted, rounded up: a count of 3 reads 2 bytes and keeps
        // only the last; a count of 0 leaves -1.
        for (int t = 0; t < tileN; t += 2) {
          tileInfo[i][2] = (short) in.readUnsignedByte();
        }
        short pointN = in.readShort();
        fooInfo[i] = new short[pointN];
        for (int p = 0; p < fooInfo[i].length; p++) {
          fooInfo[i][p] = in.readShort();
        }
      }
      in.close();
      System.gc();
      // tileOffsets is replaced only after every record is read, while tileInfo already holds the
      // new array even if reading fails part way.
      tileOffsets = fooInfo;
    }
    catch (IOException e) {}
    catch (Exception e) {}
  }

  /**
   * Drops the map and tile data; tickCounter and tileOffsets are kept, so a new tile set can be
   * loaded without running loadTileTable again.
   */
  public static void resetTileData() {
    mapCols = (mapRows = 0);
    levelNumber = 0;
    tileImages = null;
    patchTable = null;
    tileInfo = null;
    mapLayout = null;
  }

  /**
   * code must be a single group bit such as 32 for group 5; any other value matches nothing.
   */
  private static boolean isKeyInGroup(int keyCode, int code) {
    for (int i = 0; i < keyGroups.length; i++) {
      if ( (1 << i) == code) {
        for (int j = 0; j < keyGroups[i].length; j++) {
          if (keyGroups[i][j] == keyCode) {
            return true;
          }
        }
      }
    }
    return false;
  }

  private static int findKeyGroup(int keyCode) {
    for (int i = 0; i < keyGroups.length; i++) {
      for (int j = 0; j < keyGroups[i].length; j++) {
        if (keyGroups[i][j] == keyCode) {
          return i;
        }
      }
    }
    return 19;
  }

  /**
   * Removes every queued entry whose key map mask includes the group of this key.
   */
  private static void removeKeyEntries(int keyCode) {
    if (keyMap == null) {
      return;
    }
    int group = 1 << findKeyGroup(keyCode);
    for (int i = 0; i < clipOffset; i++) {
      if ( (keyPressCodes[i] & group) == 0) {
        continue;
      }
      // Entries after i shift down one slot; at index 5, the last slot, nothing follows, so only
      // the count drops.
      if (i < 5) {
        System.arraycopy(keyPressCodes, i + 1, keyPressCodes, i, clipOffset - i -
                         1);
        System.arraycopy(keyPressTimes, i + 1, keyPressTimes, i, clipOffset - i -
                         1);
      }
      clipOffset--;
      // Looks at the same index again, because a different entry has just been moved into it.
      i--;
    }
  }

  public final void keyPressed(int keyCode) {
    // Group bits from the descriptor's key codes come first, then the alternate layout swaps the
    // bits of groups 12 and 13.
    int sym = 1 << findKeyGroup(keyCode);
    if (keyCode == leftKeyCode) {
      sym = 4096;
    }
    if (keyCode == rightKeyCode) {
      sym = 8192;
    }
    if (altLayout) {
      if (isKeyInGroup(keyCode, 4096)) {
        sym = 8192;
      }
      else if (isKeyInGroup(keyCode, 8192)) {
        sym = 4096;
      }
    }
    // While both low flag bits are set, only the '5' key acts, and it resumes play; every other
    // key is ignored.
    if ( (stateFlags2 & 0x3) == 0x3) {
      if (isKeyInGroup(keyCode, 32)) {
        clipOffset = 0;
        if ( (stateFlags2 & 0x3) == 0x3) {
          System.gc();
          playChime();
          System.gc();
          exitRequested = false;
          inMenu = false;
          // The repaint is forced to finish before play resumes, with the flags set to 1 for that
          // frame.
          if (needsRestart != 0) {
            stateFlags2 = 1;
            GameCanvas.instance.repaint();
            GameCanvas.instance.serviceRepaints();
          }
          stateFlags2 = 1;
          stateFlags2 |= 4;
          // Resets the frame clock, so the time spent paused is not returned as elapsed time on
          // the next update.
          updateFrameTime();
        }
      }
      return;
    }
    // digits typed in a row form a code that unlocks cheat flags
    if (keyCheatEnabled && sym >= 1 && sym <= 512) {
      keySequence *= 10;
      keySequence += keyGroupBit(sym) - keyGroupBit(1);
      keySequence %= keySequenceMod;
      switch (keySequence) {
        case 84832208:
          cheatFlags |= 1;
          keySequence = 0;
          break;
        case 84838483:
          cheatFlags |= 2;
          keySequence = 0;
          break;
        default:
          break;
      }
    }
    // handleKeyEvent decides first, and a true result means the key is used up and not queued.
    if (handleKeyEvent(sym)) {
      return;
    }
    if (keyMap == null) {
      return;
    }
    if (clipOffset < 6) {
      // Queues every key map entry that includes this key's bit, with time 0 so the next pass
      // handles it at once, until all six slots are full.
      for (int i = 0; (i < keyMap.length) && (clipOffset < 6); i++) {
        if ( (keyMap[i] & sym) <= 0) {
          continue;
        }
        keyPressCodes[clipOffset] = keyMap[i];
        keyPressTimes[clipOffset] = 0L;
        clipOffset++;
      }
    }
  }

  public final void keyRepeated(int keyCode) {
  }

  public final void keyReleased(int keyCode) {
    if (keyMode != 0) {
      removeKeyEntries(keyCode);
    }
  }

  /**
   * keySequenceMod becomes 10^8 = 100000000, and each key array gets six slots, the same cap used
   * by the queue code.
   */
  private static void initKeyState() {
    keySequenceMod = 1;
    cheatFlags = 0;
    keySequence = 0;
    for (int i = 0; i < 8; i++) {
      keySequenceMod *= 10;
    }
    keyPressTimes = new long[6];
    keyPressCodes = new int[6];
    entryData = new int[6];
  }

  private static void processKeyQueue() {
    if (keyMap == null) {
      return;
    }
    // An entry is reported when its time has come, as the index of the first keyMap entry that
    // shares a bit with it; at most six events are collected until setKeyMap resets the count.
    for (int k = 0; (k < clipOffset) && (eventCount < 6); k++) {
      if (keyPressTimes[k] > currentTime) {
        continue;
      }
      int pressIndex = -1;
      for (int symbol = 0; symbol < keyMap.length; symbol++) {
        if ( (keyMap[symbol] & keyPressCodes[k]) != 0) {
          pressIndex = symbol;
          break;
        }
      }
      if (pressIndex != -1) {
        entryData[eventCount++] = pressIndex;
      }
      // The entry's time is set to currentTime: every pass in mode 1, and only on the first pass
      // in other modes.
      if ( (keyMode == 1) || (keyPressTimes[k] == 0L)) {
        keyPressTimes[k] += currentTime - keyPressTimes[k];
      }
    }
    if (keyMode == 0) {
      clipOffset = 0;
    }
    int releases = keyReleaseMask;
    // Each set bit in keyReleaseMask removes the queued entries of every key in that group.
    for (int codeIndex = 0; releases != 0; codeIndex++, releases >>= 1) {
      if ( (releases & 0x1) == 0) {
        continue;
      }
      short[] codes = keyGroups[codeIndex];
      for (int c = 0; c < codes.length; c++) {
        removeKeyEntries(codes[c]);
      }
    }
  }

  /**
   * Each keyMap entry is a mask of group bits, and its index is what processKeyQueue reports.
   */
  public static void setKeyMap(int[] keyMap) {
    GameCanvas.keyMap = keyMap;
    keyReleaseMask = 0;
    eventCount = 0;
  }

  public static void setKeyMode(int keyMode) {
    GameCanvas.keyMode = (byte) keyMode;
    if (GameCanvas.keyMode == 0) {
      clipOffset = 0;
    }
  }

  public static void clearPendingKeys(int unused) {
    keyReleaseMask = 0;
  }

  /**
   * Returns the mask at index p, or 0 when p is out of range.
   */
  public static int getKeyCode(int p) {
    int key = 0;
    if ( (p >= 0) && (p < keyMap.length)) {
      key = keyMap[p];
    }
    return key;
  }

  /**
   * The reverse of 1 << i; a value that is not one of the group bits gives Integer.MIN_VALUE.
   */
  private static int keyGroupBit(int scancode) {
    for (int i = 0; i < keyGroups.length; i++) {
      if ( (1 << i) == scancode) {
        return i;
      }
    }
    return Integer.MIN_VALUE;
  }

  /**
   * Reads the descriptor settings only; with no midlet set, every setting keeps its default.
   */
  protected GameCanvas() {
    readAppProperties();
  }

  public GameCanvas(Crashmi m) {
    midlet = m;
    GameCanvas pInstance = this;
    instance = pInstance;
    readAppProperties();
    configValue = -1;
    // Optional "c.p" resource: a non-zero first byte sets frameDelay, two bytes are skipped, and a
    // non-zero short sets configValue; any error keeps the defaults.
    try {
      DataInputStream is = openResource("c.p");
      byte f = is.readByte();
      if (f != 0) {
        frameDelay = f;
      }
      is.readByte();
      is.readByte();
      short s = is.readShort();
      if (s != 0) {
        configValue = s;
      }
      is.close();
    }
    catch (Throwable e) {}
    random = new Random();
    this.setFullScreenMode(true);
    // The size is read after full-screen mode is set, so the clip and the drawing use the
    // full-screen area.
    screenWidth = this.getWidth();
    screenHeight = this.getHeight();
    clipWidth = screenWidth;
    clipHeight = screenHeight;
    initKeyState();
    canvasHelper = new CanvasHelper(instance);
    // Sets the first time base, so the first frame does not measure from time 0.
    updateFrameTime();
    stateFlags2 |= 4;
  }

  /**
   * Returns the milliseconds since the last call and stores the current time for processKeyQueue.
   */
  private static long updateFrameTime() {
    currentTime = System.currentTimeMillis();
    long dt = currentTime - lastFrameTime;
    lastFrameTime = currentTime;
    return dt;
  }

  private static void exitGame() {
    try {
      stop();
      midlet.notifyDestroyed();
    }
    catch (Exception e2) {}
  }

  public static DataInputStream openResource(String name) {
    try {
      // The leading slash makes the lookup absolute from the midlet class, and a missing resource
      // becomes an IOException instead of a null stream.
      String resourcePath = "/" + name;
      InputStream stream = Class.forName("Crashmi").getResourceAsStream(resourcePath);
      if (stream == null) {
        throw new IOException("File not found: " + resourcePath);
      }
      return new DataInputStream(stream);
    }
    catch (Throwable thrown) {
      // passes checked exceptions on without declaring them
      throw rethrowUnchecked(thrown);
    }
  }

  private static void readAppProperties() {
    String value = null;
    if (null != midlet) {
      try {
        value = midlet.getAppProperty("Glu-Checkfont-Enabled");
      }
      catch (Exception ex) {
      }
    }
    // Boolean settings are true only when the value reads "true" in any case; a missing or empty
    // value leaves false.
    soundAvailable = false;
    if (null != midlet) {
      value = midlet.getAppProperty("Glu-Upsell-Enabled");
      if ( (null != value) && (!"".equals(value))) {
        soundAvailable = "true".equals(value.toLowerCase());
      }
    }
    altLayout = false;
    if (null != midlet) {
      value = midlet.getAppProperty("Glu-Softkey-Reverse");
      if ( (null != value) && (!"".equals(value))) {
        altLayout = "true".equals(value.toLowerCase());
      }
    }
    if (null != midlet) {
      // A missing or non-numeric left key code ends this block, so the right key code is then not
      // read either; the value -255 means no override.
      try {
        final String key_code = midlet.getAppProperty("Glu-Left-Key-Code");
        if (!key_code.toLowerCase().equals("-255")) {
          int key_code_int = Integer.parseInt(key_code);
          leftKeyCode = key_code_int;
        }
        String key_code2 = midlet.getAppProperty("Glu-Right-Key-Code");
        if (!key_code2.toLowerCase().equals("-255")) {
          int key_code_int2 = Integer.parseInt(key_code2);
          rightKeyCode = key_code_int2;
        }
      }
      catch (Exception ex) {
      }
    }
    if (null != midlet) {
      int l = 0;
      language2 = midlet.getAppProperty("Glu-Locale");
      // With no locale set, "multi" is used; it matches no code, so localeIndex keeps its previous
      // value, as does any unknown code.
      if (null == language2) {
        language2 = "multi";
      }
      if (language2.equals("en")) {
        l = 0;
        localeIndex = l;
      }
      else if (language2.equals("fr")) {
        l = 1;
        localeIndex = l;
      }
      else if (language2.equals("it")) {
        l = 2;
        localeIndex = l;
      }
      else if (language2.equals("de")) {
        l = 3;
        localeIndex = l;
      }
      else if (language2.equals("es")) {
        l = 4;
        localeIndex = l;
      }
      else if (language2.equals("pt")) {
        l = 5;
        localeIndex = l;
      }
    }
    animating = false;
    if (null != midlet) {
      value = midlet.getAppProperty("Glu-Cheats-Enable");
      if ( (null != value) && (!"".equals(value))) {
        animating = "true".equals(value.toLowerCase());
      }
    }
    debugMode = false;
    if (null != midlet) {
      String demoProp = midlet.getAppProperty("Glu-Demo-Enabled");
      value = midlet.getAppProperty("Glu-Demo-URL");
      // The demo flag is only read when a demo URL is also given; the "0" type setting below turns
      // it off again.
      if ( (null != demoProp) && (!"".equals(demoProp)) && (null != value) &&
          (!"".equals(value))) {
        debugMode = "true".equals(demoProp.toLowerCase());
      }
    }
    demoTimeLimit = 60000L;
    if (null != midlet) {
      value = midlet.getAppProperty("Glu-Demo-Time-Limit");
      if ( (null != value) && (!"".equals(value))) {
        try {
          // The value is in seconds: "30" gives 30000 ms; only a value that parses marks the time
          // limit as active.
          demoTimeLimit = Integer.parseInt(value) * 1000;
          demoTimeActive = true;
        }
        catch (NumberFormatException nfe) {
        }
      }
    }
    demoGameLimit = 1;
    if (null != midlet) {
      value = midlet.getAppProperty("Glu-Demo-Game-Limit");
      if ( (null != value) && (!"".equals(value))) {
        try {
          demoGameLimit = Integer.parseInt(value);
          demoGameActive = true;
        }
        catch (NumberFormatException nfe) {
        }
      }
    }
    demoUrl = "http://www.publisher.example";
    if (null != midlet) {
      value = midlet.getAppProperty("Glu-Demo-URL");
      if ( (null != value) && (!"".equals(value))) {
        demoUrl = value;
      }
    }
    supportUrl = "http://www.publisher.example";
    if (null != midlet) {
      value = midlet.getAppProperty("Glu-Upsell-URL");
      if ( (null != value) && (!"".equals(value))) {
        supportUrl = value;
      }
    }
    if (null != midlet) {
      String idleProp = midlet.getAppProperty("Glu-Idle-Threshold");
      // A missing value or "0" leaves the previous threshold, and a non-numeric value is ignored.
      if ( (null != idleProp) && ! (idleProp.equals("0"))) {
        try {
          idleThreshold = Integer.parseInt(idleProp);
        }
        catch (NumberFormatException nfe) {
        }
      }
    }
    if (null != midlet) {
      value = midlet.getAppProperty("Glu-Wap-Type");
      if ( (null != value) && (!"".equals(value)) &&
          ("0".equals(value.toLowerCase()))) {
        debugMode = false;
      }
    }
  }

}
