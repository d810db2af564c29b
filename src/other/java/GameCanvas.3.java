/*
 * Static helpers behind a game canvas that decode text records, keep one save record, run MIDI
 * playback and build frame images. Other threads ask for a track through queueTrack, which fills
 * the single-slot request fields focusIndex and lastKey. The background playbackLoop takes each
 * request and is the only code that creates or starts a Player. stopAll and pauseAll first park
 * that loop with waitForIdle and clear loopWait when they are done. For images, loadTables loads
 * palette tables once and sizes rawFrame and imageBuffer, buildImage turns rawFrame into a
 * paletted PNG inside imageBuffer, and the loaders drop both buffers after each use.
 */
import com.nokia.mid.sound.Sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public final class GameCanvas
extends Canvas
implements Runnable {
    private static byte stateByte;
    private static String[] strings;
    private static byte[] byteData;
    private static int counter;
    private static int timer;
    private static byte[] byteTable;
    private static int textIndex;
    /**
     * Lookup table that turns each text byte below 254 into its character in readText.
     */
    private static char[] charBuffer;
    private static int selectedIndex = -1;
    private static int offsetX;
    private static int offsetY;
    public static int value;
    /**
     * Encoded text records, one per index, that readText decodes; a null entry gives an empty
     * string.
     */
    private static byte[][] spriteCache;
    /**
     * Set by the first failed save and never cleared here; after that, loadSaveData returns null
     * and saveData returns false without opening the record store.
     */
    private static boolean autoRepeat = false;
    /**
     * Result of the latest saveData call: 0 after success, 1 after failure.
     */
    private static byte lastAction = 0;
    /**
     * Passed to VolumeControl.setLevel each time startPlayer runs, so it is the playback level on
     * the 0 to 100 scale.
     */
    private static byte frameDelay = 60;
    /**
     * Gates on requests with and without bit 0x8000; playbackLoop drops a request whose class is
     * disabled.
     */
    private static boolean allowMidi = true;
    private static boolean allowOther = true;
    /**
     * While true, requests are not played; a request with bit 0x8000 is kept in mediaState and
     * pendingFlags until playChime replays it.
     */
    private static boolean soundPaused = false;
    /**
     * True during playChime's resume sequence; waitWhileBusy spins on it, so queueTrack and
     * stopAll block until the resume finishes.
     */
    private static boolean chimeActive = false;
    private static boolean busyLoading = false;
    /**
     * Track id the current player was created from; resetPlayback sets it back to -1.
     */
    private static int currentTrack = -1;
    private static Player player;
    private static InputStream stateInput;
    private static boolean looping = false;
    /**
     * Plays left for the current track: playbackLoop restarts a stopped player from time zero
     * while decrementing this, and zero means no restart.
     */
    private static int mode;
    private static long mediaTime;
    /**
     * Deferred track request saved while sound is paused, -1 when there is none; pendingFlags
     * holds its play count.
     */
    private static int mediaState = -1;
    private static int pendingFlags;
    private static Thread gameThread;
    private static GameMidlet midlet;
    /**
     * True only while playbackLoop sleeps between passes; a thread that sets loopWait and waits
     * for this flag knows the loop is not touching the player.
     */
    private static boolean loopReady = false;
    private static boolean loopWait = false;
    private static boolean loopRunning;
    /**
     * Single-slot request mailbox: queueTrack writes a track id here and its play count into
     * lastKey, and playbackLoop takes the request and resets this to -1.
     */
    private static int focusIndex = -1;
    private static int lastKey = 0;
    /**
     * Track to stop on the next loop pass (lastScreen), and track to let finish its current play
     * without more repeats (lastKey2); -1 means no request.
     */
    private static int lastScreen = -1;
    private static int lastKey2 = -1;
    /**
     * Base palette per animation id, read from resource "mm". buildImage expects byte 0 to hold
     * the number of transparency bytes, then palette chunk data, four CRC bytes and finally
     * (index, alpha) byte pairs.
     */
    private static byte[][] frameTable;
    /**
     * Palette variants per animation id, read from resource "ll"; each variant is a run of
     * five-byte records: palette index, three colour bytes, alpha.
     */
    private static byte[][][] frameIndex;
    /**
     * Output buffer for the PNG being built; rowCount is the write position and chunkStart marks
     * where the current chunk's checksummed bytes begin.
     */
    private static byte[] imageBuffer;
    /**
     * Current frame: width, height, animation id, one further byte, width*height palette indices,
     * then eight trailing bytes.
     */
    private static byte[] rawFrame;
    /**
     * Count of transparency bytes, two per (index, alpha) pair, for the image being built.
     */
    private static int frameCounter;
    private static int rowCount;
    private static int chunkStart;
    /**
     * Template copied to the start of every image; buildImage writes width into byte 19 and height
     * into byte 23, so both must fit in one byte (at most 255).
     */
    private static byte[] pngHeader = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 0, 0, 0, 0, 0,
            8, 3, 0, 0, 0};
    /**
     * Fixed bytes appended after the image data to close the file.
     */
    private static byte[] pngTrailer = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
    private static long lastTick;
    public static short[][] shortTables;
    public static short[] shortValues;
    public static int clipX = 0;
    public static int clipY = 0;
    private static int clipWidth = GameCanvas.screenWidth;
    private static int clipHeight = GameCanvas.screenHeight;
    private static int stateCounter = 0;
    public static int[] intTable;
    private static GameCanvas instance;
    public static int screenWidth = 208;
    public static int screenHeight = 208;

    /**
     * Bytes 0 to 253 are looked up in charBuffer, 254 becomes a newline, and 255 is dropped
     * together with the byte after it.
     */
    private static String readText(int index) {
        byte[] data = spriteCache[index];
        StringBuffer buf = new StringBuffer();
        if (data == null) {
            return "";
        }
        int len = data.length;
        int i = 0;
        while (i < len) {
            if ((data[i] & 0xFF) == 254) {
                buf.append('\n');
            } else if ((data[i] & 0xFF) == 255) {
                ++i;
            } else {
                buf.append(charBuffer[data[i] & 0xFF]);
            }
            ++i;
        }
        return buf.toString();
    }

    /**
     * Opens the named store, creating it when missing, and makes sure that record 1 exists before
     * returning it.
     */
    private static RecordStore openStore(String name) {
        RecordStore rs = null;
        String[] stores = null;
        try {
            stores = RecordStore.listRecordStores();
        }
        catch (Exception ex) {
        }
        if (stores != null) {
            try {
                int i = 0;
                while (i < stores.length) {
                    if (stores[i].compareTo(name) == 0) {
                        rs = RecordStore.openRecordStore(name, false);
                        break;
                    }
                    ++i;
                }
                // The loop reaches stores.length only when no name matched, so the store is
                // created here.
                if (i == stores.length) {
                    rs = RecordStore.openRecordStore(name, true);
                }
            }
            catch (Exception ex) {
            }
        }
        // Fallback for when listing the stores failed or neither open call succeeded.
        if (rs == null) {
            try {
                rs = RecordStore.openRecordStore(name, true);
            }
            catch (Exception ex) {
            }
        }
        try {
            // A new store has next record ID 1; adding one empty record creates record 1, which
            // loadSaveData reads and saveData overwrites through setRecord.
            if (rs.getNextRecordID() == 1) {
                RecordStore _rs = rs;
                try {
                    int i = 0;
                    while (i < 1) {
                        _rs.addRecord(new byte[0], 0, 0);
                        ++i;
                    }
                }
                catch (Exception ex) {
                }
            }
        }
        catch (Exception ex) {
        }
        return rs;
    }

    /**
     * The whole save lives in record 1 of the store; returns null after a failed save, when the
     * record is empty, or on any exception.
     */
    private static ByteArrayInputStream loadSaveData(int slot) {
        if (autoRepeat) {
            return null;
        }
        ByteArrayInputStream is = null;
        RecordStore rs = null;
        try {
            rs = GameCanvas.openStore("Crash08RMS");
            byte[] data = rs.getRecord(1);
            if (data != null && data.length != 0) {
                is = new ByteArrayInputStream(data);
            }
            // The store can be closed at once, because the stream reads its own copy of the record
            // bytes.
            rs.closeRecordStore();
        }
        catch (Exception ex) {}
        return is;
    }

    /**
     * Overwrites record 1 with the stream's bytes and returns whether every step succeeded.
     */
    private static boolean saveData(int slot, ByteArrayOutputStream stream) {
        if (autoRepeat) {
            return false;
        }
        RecordStore rs = null;
        boolean success = false;
        byte[] data = null;
        try {
            data = stream.toByteArray();
            rs = GameCanvas.openStore("Crash08RMS");
            rs.setRecord(1, data, 0, data.length);
            rs.closeRecordStore();
            success = true;
        }
        catch (Exception ex) {}
        // One failure turns off all later saves and loads for the rest of the run.
        autoRepeat |= !success;
        lastAction = (byte) (success ? 0 : 1);
        return success;
    }

    /**
     * Forgets the current track, clears its play count and looping flag, and releases the player.
     */
    private static void resetPlayback() {
        currentTrack = -1;
        mode = 0;
        GameCanvas.closePlayer();
        looping = false;
    }

    /**
     * Sets player to null after closing it, because other methods test for null to decide whether
     * a track is loaded.
     */
    private static void closePlayer() {
        try {
            if (player != null) {
                player.close();
                player = null;
            }
        }
        catch (Throwable e) {
        }
    }

    /**
     * Sets the volume after start; any Throwable is swallowed, so a null player or a missing
     * control fails silently.
     */
    private static void startPlayer() {
        try {
            player.start();
            ((VolumeControl)((Controllable)player).getControl("VolumeControl")).setLevel(frameDelay);
        }
        catch (Throwable t) {
        }
    }

    private static void createPlayer() {
        try {
            // The resource name uses the low nine bits of the track id, so track 0x8005 loads
            // "a5".
            stateInput = GameCanvas.openResource(new StringBuffer().append("a").append(currentTrack & 0x1FF).toString());
            player = Manager.createPlayer(stateInput, "audio/midi");
            // Prefetching loads the data now, so the later start in startPlayer does not need to.
            player.prefetch();
        }
        catch (Throwable e) {
        }
    }

    /**
     * Clears mode so that playbackLoop does not restart the stopped track, and drops any deferred
     * request.
     */
    private static void stopPlayer() {
        try {
            player.stop();
        }
        catch (Throwable e) {
        }
        mode = 0;
        mediaState = -1;
    }

    /**
     * Parks playbackLoop: with loopWait set, the loop stays in its sleep, and this returns once
     * loopReady shows it got there. The caller must clear loopWait afterwards, or the loop never
     * runs again.
     */
    private static void waitForIdle() {
        loopWait = true;
        while (!loopReady) {
            try {
                Thread.sleep(1L);
                continue;
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Posts a track request and returns when it is queued, not when it plays. volume is the play
     * count, and 1 plays the track once.
     */
    public static void queueTrack(int track, int volume) {
        GameCanvas.waitWhileBusy();
        // While paused, only a request with bit 0x8000 is kept for playChime; any other request is
        // dropped.
        if (soundPaused) {
            if ((track & 0x8000) != 0) {
                mediaState = track;
                pendingFlags = volume;
            }
            return;
        }
        // There is one request slot, so this waits until playbackLoop has taken the previous
        // request.
        while (focusIndex >= 0) {
            try {
                Thread.sleep(1L);
                continue;
            }
            catch (Exception ex) {
            }
        }
        lastKey = volume;
        focusIndex = track;
    }

    private static void waitWhileBusy() {
        while (chimeActive) {
            try {
                Thread.sleep(1L);
                continue;
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Resumes sound after a pause: blocks other requests for 1.5 seconds, plays a short tone, and
     * rebuilds the player at mediaTime when plays were left.
     */
    private static void playChime() {
        if (soundPaused) {
            chimeActive = true;
            soundPaused = false;
            try {
                Thread.sleep(1500L);
            }
            catch (Exception error) {
            }
            Sound sound = new Sound(440, 1L);
            sound.play(1);
            sound.stop();
            if (mode != 0) {
                GameCanvas.createPlayer();
                try {
                    player.setMediaTime(mediaTime);
                }
                catch (Throwable e) {
                }
                GameCanvas.startPlayer();
            }
            // Releases the loop in case pauseAll had parked it, then replays any request deferred
            // during the pause.
            loopWait = false;
            chimeActive = false;
            if (mediaState >= 0) {
                GameCanvas.queueTrack(mediaState, pendingFlags);
                mediaState = -1;
            }
        }
    }

    /**
     * Drops any deferred request, waits out a resume in progress, then parks the loop while it
     * tears down the player. It returns early while paused, leaving the player as it is.
     */
    public static void stopAll(boolean loop) {
        mediaState = -1;
        GameCanvas.waitWhileBusy();
        if (soundPaused) {
            return;
        }
        GameCanvas.waitForIdle();
        if (player != null) {
            GameCanvas.resetPlayback();
        }
        looping = false;
        loopWait = false;
        System.gc();
    }

    /**
     * Halts the current track without releasing it: either stops a started player or zeroes mode
     * so it is not restarted.
     */
    public static void pauseAll() {
        if (!soundPaused) {
            GameCanvas.waitForIdle();
            if (currentTrack >= 0) {
                if (player != null && player.getState() == 400) {
                    GameCanvas.stopPlayer();
                } else {
                    mode = 0;
                }
            }
            loopWait = false;
        }
    }

    /**
     * The state constant 400 is Player.STARTED. A track of 0 or more must match exactly; -3
     * matches only a current track with bit 0x8000; -1 and other negative values match whatever is
     * playing.
     */
    public static boolean isPlaying(int track) {
        boolean result = false;
        if (player == null || player.getState() != 400) {
            return false;
        }
        if (track >= 0) {
            if (track == currentTrack) {
                result = true;
            }
        } else if (track == -1) {
            result = true;
        } else if (track == -3) {
            if ((currentTrack & 0x8000) != 0) {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Runs on its own thread until loopRunning is cleared. Each pass handles stop and finish
     * requests, then the queued request, then repeats, and then sleeps 20 ms or for as long as
     * another thread keeps it parked.
     */
    public static void playbackLoop() {
        loopRunning = true;
        do {
            int track;
            if (lastScreen >= 0) {
                track = lastScreen;
                if (currentTrack == track) {
                    if (player != null && player.getState() == 400) {
                        GameCanvas.stopPlayer();
                    } else {
                        mode = 0;
                    }
                }
                if (lastScreen == focusIndex) {
                    focusIndex = -1;
                }
                lastScreen = -1;
            }
            if (lastKey2 >= 0) {
                track = lastKey2;
                if (currentTrack == track) {
                    // Leaves one play if the player is still running, so the track ends after its
                    // current play.
                    mode = player == null || player.getState() != 400 ? 0 : 1;
                }
                // A pending request for the same track is cancelled.
                if (lastKey2 == focusIndex) {
                    focusIndex = -1;
                }
                lastKey2 = -1;
            }
            request:
            if (focusIndex >= 0) {
                int requested = focusIndex;
                int volume = lastKey;
                focusIndex = -1;
                int newTrack = requested;
                if (soundPaused) {
                    if ((newTrack & 0x8000) != 0) {
                        mediaState = newTrack;
                        pendingFlags = volume;
                    }
                } else if (((newTrack >> 13) & 3) < 1) {
                    // A loaded player that has stopped and has no plays left is released first.
                    if (player != null && player.getState() != 400 && mode == 0) {
                        GameCanvas.resetPlayback();
                    }
                    boolean isMidi = (newTrack & 0x8000) != 0;
                    if (!(isMidi && !allowMidi || !isMidi && !allowOther)) {
                        if (player != null) {
                            // While a player is still loaded, a request without bit 0x8000 is
                            // ignored; one with the bit replaces the current track.
                            if (!isMidi) break request;
                            GameCanvas.resetPlayback();
                        }
                        looping = isMidi;
                        // The player is rebuilt only for a different track, so repeating the
                        // current id just restarts it with the new play count.
                        if (currentTrack != newTrack) {
                            int track2 = newTrack;
                            busyLoading = true;
                            GameCanvas.waitWhileBusy();
                            if (soundPaused) {
                                busyLoading = false;
                            } else if (currentTrack == track2) {
                                busyLoading = false;
                            } else {
                                if (currentTrack > 0) {
                                    GameCanvas.resetPlayback();
                                }
                                currentTrack = track2;
                                GameCanvas.createPlayer();
                                busyLoading = false;
                            }
                        }
                        // Example: volume 3 gives three plays, because the repeat step below
                        // restarts at mode 2 and 1 and stops when mode reaches 0.
                        mode = volume;
                        GameCanvas.startPlayer();
                    }
                }
            }
            if (player != null) {
                // Decrements mode only after the player has stopped; the restart happens only
                // while plays remain.
                if (mode != 0 && player.getState() != 400 && --mode != 0) {
                    try {
                        player.setMediaTime(0L);
                    }
                    catch (Throwable e) {
                    }
                    GameCanvas.startPlayer();
                }
                if (looping) {
                    player.getState();
                }
            }
            // Marks this thread as idle so waitForIdle can return, then stays asleep while
            // loopWait is set.
            loopReady = true;
            do {
                try {
                    Thread.sleep(20L);
                    continue;
                }
                catch (Exception ex) {
                }
            } while (loopWait);
            loopReady = false;
        } while (loopRunning);
    }

    /**
     * Writes the low 32 bits big-endian at rowCount and advances rowCount by four.
     */
    private static void writeInt(long val) {
        GameCanvas.imageBuffer[rowCount++] = (byte)(val >>> 24);
        GameCanvas.imageBuffer[rowCount++] = (byte)(val >>> 16);
        GameCanvas.imageBuffer[rowCount++] = (byte)(val >>> 8);
        GameCanvas.imageBuffer[rowCount++] = (byte)val;
    }

    // Assembles a paletted PNG (IHDR, PLTE, tRNS, stored IDAT, IEND) in imageBuffer from rawFrame
    private static Image buildImage(long bits) {
        // The width and height bytes are read as unsigned, so each ranges from 0 to 255.
        int width = rawFrame[0] & 0xFF;
        int height = rawFrame[1] & 0xFF;
        byte animCount = rawFrame[2];
        // A stored 0xFF animation id is treated as id 0.
        if (animCount == -1) {
            animCount = 0;
        }
        System.arraycopy(pngHeader, 0, imageBuffer, 0, pngHeader.length);
        imageBuffer[19] = (byte)width;
        imageBuffer[23] = (byte)height;
        // The write position moves past the template; the checksum covers 17 bytes from offset 12
        // and is written at offset 29.
        rowCount = 29;
        GameCanvas.writeInt(GameCanvas.crc32(imageBuffer, 12, 17));
        // Takes the nibble at position animCount from the packed selector. Example:
        // packBits({0x23}) puts 3 into nibble 2, so an image with animCount 2 uses
        // frameIndex[2][3]. imgIndex always ends up equal to this nibble.
        int slot = (byte)(bits >> animCount * 4 & 0xFL);
        int imgIndex = (byte)((animCount << 4 | slot) & 0xF);
        byte[] paletteData;
        // Nibble 0xF, the value every unset nibble keeps, selects the base palette unchanged.
        if (imgIndex == 0xF) {
            frameCounter = frameTable[animCount][0] & 0xFF;
            paletteData = frameTable[animCount];
        } else {
            // The variant path builds a patched copy of the base table: the palette and CRC part
            // is copied first, and the transparency pairs follow, with one new pair per five-byte
            // record appended to them.
            byte[] attrs = frameIndex[animCount][imgIndex];
            frameCounter = frameTable[animCount][0] & 0xFF;
            int tableEnd = frameTable[animCount].length - frameCounter;
            int count = attrs.length / 5;
            byte[] updates = null;
            // With no base pairs, the pair list starts with an (index 0, alpha 0) pair.
            if (frameCounter == 0) {
                frameCounter = 2;
                updates = new byte[2 + (count << 1)];
            } else {
                updates = new byte[frameCounter + (count << 1)];
                System.arraycopy(frameTable[animCount], tableEnd, updates, 0, frameCounter);
            }
            int i = 0;
            while (i < count) {
                updates[frameCounter++] = attrs[i * 5];
                updates[frameCounter++] = attrs[i * 5 + 4];
                ++i;
            }
            // newTable keeps the base palette bytes up to tableEnd, then the merged pair list;
            // byte 0 holds the new pair byte count.
            int newEnd = tableEnd + frameCounter;
            byte[] newTable = new byte[newEnd];
            System.arraycopy(frameTable[animCount], 0, newTable, 0, tableEnd);
            System.arraycopy(updates, 0, newTable, newEnd - frameCounter, frameCounter);
            newTable[0] = (byte)frameCounter;
            int j = 0;
            while (j < attrs.length) {
                // Each record's three colour bytes overwrite its palette entry; entry n starts at
                // byte n*3+1.
                System.arraycopy(attrs, j + 1, newTable, (attrs[j] & 0xFF) * 3 + 1, 3);
                j += 5;
            }
            // The chunk checksum is recomputed after the colour patches and stored just before the
            // pair list.
            long crc = GameCanvas.crc32(newTable, 1, tableEnd - 5);
            newTable[tableEnd - 4] = (byte)(crc >>> 24);
            newTable[tableEnd - 3] = (byte)(crc >>> 16);
            newTable[tableEnd - 2] = (byte)(crc >>> 8);
            newTable[tableEnd - 1] = (byte)crc;
            paletteData = newTable;
        }
        byte[] frameData = paletteData;
        int paletteSize = frameData.length - 5;
        // k is the number of palette bytes, which is the table length minus the count byte, the
        // four CRC bytes and the pair bytes.
        int k = paletteSize - frameCounter;
        GameCanvas.writeInt(k);
        chunkStart = rowCount;
        GameCanvas.writeInt(0x504C5445);
        // Four extra bytes are copied, but rowCount advances only by k, so the CRC written next
        // overwrites them.
        System.arraycopy(frameData, 1, imageBuffer, rowCount, k + 4);
        rowCount += k;
        GameCanvas.writeInt(GameCanvas.crc32(imageBuffer, chunkStart, rowCount - chunkStart));
        byte[] tempBuf = frameData;
        int n2 = k + 5;
        // A palette without pairs still gets one pair that makes index 0 transparent.
        if (frameCounter == 0) {
            tempBuf = new byte[2];
            n2 = 0;
            tempBuf[0] = 0;
            tempBuf[1] = 0;
            frameCounter = 2;
        }
        // One transparency byte per palette entry; a 16-colour palette has k = 48 and count = 16.
        int count = k / 3;
        GameCanvas.writeInt(count);
        chunkStart = rowCount;
        GameCanvas.writeInt(0x74524E53);
        int i = 0;
        // Every entry starts at 0xFF (opaque) before the pairs are applied.
        while (i < count) {
            imageBuffer[rowCount + i] = -1;
            ++i;
        }
        i = n2;
        // Each pair writes its alpha byte at its palette index.
        while (i < n2 + frameCounter) {
            byte value = tempBuf[i + 1];
            imageBuffer[rowCount + (tempBuf[i] & 0xFF)] = value;
            i += 2;
        }
        // Index 0 is set fully transparent whatever the pairs say.
        imageBuffer[rowCount] = 0;
        rowCount += count;
        GameCanvas.writeInt(GameCanvas.crc32(imageBuffer, chunkStart, rowCount - chunkStart));
        // Each row gets one extra leading byte; a 10x5 frame gives rowSize 55 and a declared chunk
        // length of 66.
        int rowSize = height * (width + 1);
        GameCanvas.writeInt(rowSize + 11);
        chunkStart = rowCount;
        GameCanvas.writeInt(0x49444154);
        // The fifth byte written here, 1, starts a single final stored deflate block, whose
        // two-byte length follows least-significant byte first.
        imageBuffer[rowCount++] = 120;
        imageBuffer[rowCount++] = -38;
        imageBuffer[rowCount++] = 1;
        imageBuffer[rowCount++] = (byte)rowSize;
        imageBuffer[rowCount++] = (byte)(rowSize >>> 8);
        // Each of the next two bytes is the one's complement of the byte two places back, giving
        // the complement of the block length.
        imageBuffer[rowCount] = (byte)(~imageBuffer[rowCount - 2]);
        rowCount++;
        imageBuffer[rowCount] = (byte)(~imageBuffer[rowCount - 2]);
        rowCount++;
        int srcPos = 4;
        i = 0;
        // Each row begins with filter byte 0 followed by width raw palette indices.
        while (i < height) {
            imageBuffer[rowCount++] = 0;
            System.arraycopy(rawFrame, srcPos, imageBuffer, rowCount, width);
            rowCount += width;
            srcPos += width;
            ++i;
        }
        // The first four of these eight bytes fall inside the declared chunk length; the last four
        // sit where the chunk CRC goes.
        System.arraycopy(rawFrame, srcPos, imageBuffer, rowCount, 8);
        rowCount += 8;
        System.arraycopy(pngTrailer, 0, imageBuffer, rowCount, pngTrailer.length);
        rowCount += pngTrailer.length;
        return Image.createImage(imageBuffer, 0, rowCount);
    }

    /**
     * Loads both palette tables once, allocates rawFrame with maxSize bytes and imageBuffer with
     * 861 more when they are null, then calls resetBuffers.
     */
    private static void loadTables(int maxSize) {
        int j;
        DataInputStream is;
        int count;
        int i;
        // "mm" holds a count byte, then a two-byte length and the data for each entry.
        if (frameTable == null) {
            try {
                is = GameCanvas.openResource("mm");
                frameTable = new byte[count = is.read()][];
                i = 0;
                while (i < count) {
                    int len = is.readShort();
                    frameTable[i] = new byte[len];
                    is.readFully(frameTable[i], 0, len);
                    ++i;
                }
                is.close();
            }
            catch (Exception ex) {
            }
        }
        // "ll" holds a count byte; each entry has a variant count byte, and each variant has a
        // record count byte and five bytes per record.
        if (frameIndex == null) {
            try {
                is = GameCanvas.openResource("ll");
                frameIndex = new byte[count = is.read()][][];
                i = 0;
                while (i < count) {
                    j = is.read();
                    frameIndex[i] = new byte[j][];
                    int k = 0;
                    while (k < j) {
                        int subCount = is.read();
                        int total = subCount * 5;
                        frameIndex[i][k] = new byte[total];
                        is.readFully(frameIndex[i][k], 0, total);
                        ++k;
                    }
                    ++i;
                }
                is.close();
            }
            catch (Exception ex) {}
        }
        // Existing buffers are kept whatever maxSize is, so callers set them to null first to get
        // new sizes.
        if (imageBuffer == null) {
            imageBuffer = new byte[maxSize + 861];
        }
        if (rawFrame == null) {
            rawFrame = new byte[maxSize];
        }
        GameCanvas.resetBuffers();
    }

    /**
     * Every nibble starts at 0xF, which means unset. Each input byte's high nibble picks the slot,
     * the slot is cleared, and the byte is ORed in at that slot's shift.
     */
    public static long packBits(byte[] frameIndices) {
        int slot;
        long bits = -1L;
        int i = 0;
        while (i < frameIndices.length) {
            slot = frameIndices[i] >> 4;
            bits = bits & ~(15L << slot * 4) | (long)frameIndices[i] << slot * 4;
            ++i;
        }
        return bits;
    }

    /**
     * Loads one frame, using layerMask as its only variant selector.
     */
    public static Image loadFrame(short index, byte layerMask) {
        return GameCanvas.loadFrameWithFlag(index, layerMask, (byte)0);
    }

    public static Image loadFrameWithFlag(short index, byte layerMask, byte flag) {
        return GameCanvas.loadFrameBits(index, GameCanvas.packBits(new byte[]{layerMask}));
    }

    /**
     * The high byte of index names the resource, zero-padded for ids 1 to 9, and the low byte
     * picks the frame. Example: 0x0507 reads "05", skips 29 bytes, and reads the frame's absolute
     * offset there.
     */
    public static Image loadFrameBits(short index, long packed) {
        int groupId = index >>> 8 & 0xFF;
        int frameId = index & 0xFF;
        Image frame = null;
        try {
            DataInputStream is = GameCanvas.openResource((groupId > 0 && groupId < 10 ? "0" : "") + groupId + "");
            int skropt = (int)is.skip(1 + frameId * 4);
            int offset = is.readInt();
            // skropt now counts the bytes consumed, so the next skip lands on the absolute offset.
            skropt += 4;
            is.skip(offset - skropt);
            int len = is.readShort();
            // Nulling first makes loadTables allocate buffers for this frame: len bytes of data
            // plus 1000 spare.
            imageBuffer = null;
            rawFrame = null;
            GameCanvas.loadTables(len + 1000);
            if (len > rawFrame.length) {
                imageBuffer = null;
                rawFrame = null;
                GameCanvas.loadTables(len);
            }
            is.readFully(rawFrame, 0, len);
            is.close();
        }
        catch (Exception exception) {
        }
        // buildImage runs after the stream is closed; both buffers are then released.
        frame = GameCanvas.buildImage(packed);
        imageBuffer = null;
        rawFrame = null;
        return frame;
    }

    public static Image[] loadFrames(byte layerMask, Image[] images, short[] indices, short[][] meta, long data) {
        return GameCanvas.loadFramesInternal(layerMask, images, indices, meta, data, false);
    }

    /**
     * Fills images[index] for each listed index from the resource named by layerMask, returning
     * the array at once when every listed slot is already filled. When hasAlt is set,
     * meta[index][2] picks each image's palette variant; otherwise data is used for all of them.
     */
    private static Image[] loadFramesInternal(byte layerMask, Image[] images, short[] indices, short[][] meta, long data, boolean hasAlt) {
        if (images != null) {
            boolean allLoaded = true;
            for (int i = 0; i < indices.length; ++i) {
                if (indices[i] == -1 || images[indices[i]] != null) continue;
                allLoaded = false;
                break;
            }
            if (allLoaded) {
                return images;
            }
        }
        Image lastImage = null;
        byte[] layerIndices = new byte[1];
        try {
            DataInputStream is = GameCanvas.openResource(new StringBuffer().append(layerMask > 0 && layerMask < 10 ? "0" : "").append(layerMask).append("").toString());
            is.skip(1L);
            // The int read is an absolute offset; five bytes have already been consumed.
            is.skip(is.readInt() - 5);
            int bytesRead = 0;
            short lastHeader = -1;
            short lastFlag = -1;
            if (images == null) {
                images = new Image[meta.length];
            }
            lastImage = null;
            for (int index : indices) {
                int len;
                if (index == -1 || images[index] != null) continue;
                short header = meta[index][0];
                // Consecutive requests for the same block, with the same variant when hasAlt is
                // set, share one Image object.
                boolean sameAsPrev = hasAlt ? header == lastHeader && meta[index][2] == lastFlag : header == lastHeader;
                if (sameAsPrev) {
                    images[index] = lastImage;
                    continue;
                }
                if (header != lastHeader) {
                    lastHeader = header;
                    // The stream only moves forward, so the listed indices must not go back to an
                    // earlier block number; an exception ends loading and leaves the remaining
                    // slots empty.
                    while (bytesRead != header) {
                        is.skip(is.readUnsignedShort());
                        ++bytesRead;
                    }
                    len = is.readUnsignedShort();
                    imageBuffer = null;
                    rawFrame = null;
                    GameCanvas.loadTables(len + 1000);
                    // Reading a new block into rawFrame is skipped when only the variant changed,
                    // so the previous pixels are reused with another palette.
                    is.readFully(rawFrame, 0, len);
                    ++bytesRead;
                }
                if (hasAlt) {
                    layerIndices[0] = (byte)meta[index][2];
                    data = GameCanvas.packBits(layerIndices);
                    lastFlag = meta[index][2];
                }
                images[index] = GameCanvas.buildImage(data);
                lastImage = images[index];
            }
            is.close();
            imageBuffer = null;
            rawFrame = null;
        }
        catch (Exception exception) {
        }
        return images;
    }

    /**
     * Maps channel codes to slot numbers: 1→1, 2→2, 8→3, 5→4, 4→5, 16→6, 6→7, and any other
     * code→0.
     */
    public static int mapChannel(int channel) {
        switch (channel) {
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            case 8: {
                return 3;
            }
            case 4: {
                return 5;
            }
            case 5: {
                return 4;
            }
            case 16: {
                return 6;
            }
            case 6: {
                return 7;
            }
        }
        return 0;
    }

    /**
     * Restores the clip size to the full screen and sets lastTick to -2.
     */
    public static void resetScale() {
        lastTick = -2L;
        GameCanvas.clipWidth = screenWidth;
        GameCanvas.clipHeight = screenHeight;
    }

    /**
     * Sets the clip rectangle at origin (0, 0) with size w by h.
     */
    public static void setViewport(int x, int y, int w, int h) {
        clipX = 0;
        clipY = 0;
        clipWidth = w;
        clipHeight = h;
    }
}
