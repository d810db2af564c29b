/*
 * Draws text with a bitmap font and lays it out into wrapped lines. loadFontPage reads font
 * resource "b"+page, which fills per-slot glyph metrics and the charBuffer table that maps
 * characters to glyph slots. encodeText then turns strings into byte arrays of slot numbers, where
 * 254 marks a newline and 255 is followed by the index of a label expanded in place. loadKeyTable,
 * setPage and loadPageChunk fill spriteCache with encoded texts. getLayout works out line breaks
 * for those texts and keeps them in five slots, which drawWrappedText then draws. A font must be
 * loaded before any encoding, because encodeText returns null for any character that has no slot
 * yet.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    private static long elapsedTime;
    private static int frameCount;
    private static byte phase;
    private static byte fontSize;
    private static int stateIndex;
    private static String[] labels;
    private static String[] menuLabels;
    private static byte[][] stringData;
    private static byte[] mapBytes;
    private static String[] hints;
    private static boolean[] loaded2;
    private static byte[] advanceWidths;
    private static byte[] gfxData;
    private static byte[] baselines;
    private static byte[] leftOffsets;
    private static byte[] bitData;
    private static short[] glyphRefs;   // index into the ref tables, or -1 for a plain glyph
    private static byte[] refChars;       // glyph index of each component
    private static byte[] refDx;               // x offsets of the components
    private static byte[] refDy;              // y offsets of the components
    private static Image buttonImage2;
    private static int ascent;
    /**
     * Extra advance added to every ordinary glyph, both when measuring and when drawing; it is
     * also part of each layout record's key.
     */
    private static int frameOffset;
    private static Image[] buttonImages;
    /**
     * Encoded bytes for each label index 0-5, refreshed by decodeString whenever getLabel returns
     * a string different from cachedKeys; decodedLengths holds the matching pixel widths.
     */
    private static byte[][] decodedCache = new byte[6][];
    private static int[] decodedLengths = new int[6];
    private static String[] cachedKeys = new String[6];
    /**
     * Character at position i is the character drawn by glyph slot i; busyFlags counts the slots
     * in use, and findCharIndex appends new characters at that position.
     */
    private static char[] charBuffer;
    /**
     * Font page currently loaded; -1 after allocateBuffers, which lets loadFontPage record the new
     * page.
     */
    private static int lastSeenTrack = -1;
    private static int busyFlags;
    private static int glyphTotal;
    /**
     * Set when the font resource begins with the bytes 70, 65, 67; only then are composite glyphs
     * read and the ref tables allocated.
     */
    private static boolean extendedFormat;
    private static int extraGlyphs;
    private static int clipOffsetX = 0;
    /**
     * Advance width for the space and no-break space slots and for code 254.
     */
    private static byte softKeyIconWidth;
    public static int fontHeight;
    private static byte[][] layoutCache;               // expanded text per layout slot
    private static short[] layoutKeys;                 // bit15 = dynamic, bits0-14 = text index
    private static int cacheCursor = 0;                // FIFO pointer for layoutKeys
    private static byte[][] spriteCache;
    private static byte currentPage;
    /**
     * Three groups of six entries per text chunk: [0-5] the page the chunk was last loaded for (-1
     * if never), [6-11] its first text index, [12-17] its text count.
     */
    private static short[] cacheIndex = new short[18];
    /**
     * Per layout slot: [0] text index, [1] width, [2] font page, [3] frameOffset, then pairs of
     * (last byte index of a line, line pixel width); a two-entry record with width -1 marks a slot
     * that still needs a layout.
     */
    private static short[][] layoutRecords = new short[5][];
    /**
     * Round-robin slot that findLayoutSlot evicts next.
     */
    private static byte menuIndex = 0;
    private static byte[][] optionRows;
    private static int[] pageSizes;
    private static boolean pageReady;
    private static String defaultText = "";
    private static int clipOffset = 0;
    public static int[] entryData;
    public static int screenWidth = 208;
    public static int screenHeight = 208;
    public static boolean animating;
    public static boolean debugMode = false;
    public static long demoTimeLimit = 60000L;
    public static int demoGameLimit = 1;
    private static String timerLabel = "";
    private static String roundLabel = "";
    public static boolean demoTimeActive = false;
    public static boolean demoGameActive = false;

    /**
     * Reads the glyph count, then five bytes per plain glyph: width, height, atlas x, atlas y and
     * baseline. For each composite glyph it reads width, height and baseline, followed by two
     * components, each given as a character plus x and y offsets. A read error or exception ends
     * the load, leaving the slots filled so far.
     */
    private static void loadGlyphTable(DataInputStream stream) {
        short refIndex = 0;
        try {
            // The loop below starts at 2, so it reads exactly the stored count; the two spare
            // entries leave room in the buffers for the space and no-break space slots that
            // loadFontPage registers afterwards.
            glyphTotal = stream.readShort() + 2;
            extraGlyphs = extendedFormat ? (int) stream.readShort() : 0;
            allocateBuffers(false);
            for (int i1 = 2; i1 < glyphTotal; i1++) {
                // Slots are found by character, so characters already present (digits and '-')
                // reuse their existing slot no matter where they appear in the file.
                int slot = findCharIndex(stream.readChar());
                advanceWidths[slot] = stream.readByte();
                gfxData[slot] = stream.readByte();
                leftOffsets[slot] = stream.readByte();
                bitData[slot] = stream.readByte();
                baselines[slot] = stream.readByte();
                glyphRefs[slot] = -1;
            }
            for (int i1 = 0; i1 < extraGlyphs; i1++) {
                int slot = findCharIndex(stream.readChar());
                advanceWidths[slot] = stream.readByte();
                gfxData[slot] = stream.readByte();
                baselines[slot] = stream.readByte();
                glyphRefs[slot] = refIndex;
                // Each composite uses two consecutive ref entries, so refIndex grows by 2 per
                // glyph, matching the extraGlyphs << 1 table size.
                for (int i2 = 0; i2 < 2; i2++) {
                    refChars[refIndex] = encodeText("" + stream.readChar())[0];
                    refDx[refIndex] = stream.readByte();
                    refDy[refIndex] = stream.readByte();
                    refIndex++;
                }
            }
        } catch (Exception e) {
        }
        buttonImages = null;
    }

    /**
     * Draws glyph slot index with y as the baseline, drawing composites through recursion. A plain
     * glyph is drawn by clipping to its box and drawing the whole atlas image shifted so that the
     * glyph's atlas position lands on the box. The clip stays set to that box on return.
     */
    private static void drawGlyph(Graphics graphics, int index, int x, int y) {
        if (glyphRefs[index] != -1) {
            // composite glyph: draw its two component glyphs
            int ref = glyphRefs[index];
            int firstX; byte secondX;
            // A negative offset on the second component moves the first component right instead,
            // so neither lands left of x; e.g. offsets {0, -3} draw the first at x+3 and the
            // second at x.
            if (refDx[ref + 1] < 0) {
                firstX = -refDx[ref + 1];
                secondX = 0;
            } else {
                firstX = refDx[ref];
                secondX = refDx[ref + 1];
            }
            drawGlyph(graphics, refChars[ref] & 255, x + firstX, y + refDy[ref]); ref++;
            drawGlyph(graphics, refChars[ref] & 255, x + secondX, y + refDy[ref]);
            return;
        }
        {
            int drawX = x;
            int drawY = y - baselines[index];
            byte width = advanceWidths[index];
            byte height = gfxData[index];
            int originX = leftOffsets[index] & 255;
            int originY = bitData[index] & 255;
            // Skips glyphs entirely outside the screenWidth by screenHeight area.
            if (drawX <= screenWidth && drawY <= screenHeight && drawX + width >= 0 && drawY + height >= 0) {
                if (width == 0 || height == 0) return;
                graphics.setClip(drawX, drawY, width, height);
                // Anchor 20 is Graphics.TOP | LEFT.
                graphics.drawImage(buttonImage2, drawX - originX, drawY - originY, 20);
            }
        }
    }

    private static int getDecodedLength(int index) {
        decodeString(index);
        return decodedLengths[index];
    }

    private static byte[] getDecodedBytes(int index) {
        decodeString(index);
        return decodedCache[index];
    }

    /**
     * Re-encodes and re-measures label index when its current text differs from the cached key, or
     * when its stored width is 0 (as on first use). Returns whether the text matched the cached
     * key.
     */
    private static boolean decodeString(int index) {
        String label; boolean same;
        if (!(same = (label = getLabel(index)).equals(cachedKeys[index])) || decodedLengths[index] == 0) {
            byte[] bytes = encodeText(label);
            cachedKeys[index] = label;
            decodedLengths[index] = measureText(bytes);
            decodedCache[index] = bytes;
        }
        return same;
    }

    /**
     * Linear search of the used slots; an unknown character is appended. For example, with a fresh
     * table '5' returns 5, while a new 'A' returns 11 and raises busyFlags to 12.
     */
    private static int findCharIndex(char c) {
        for (int i1 = 0; i1 < busyFlags; i1++) {
            if (charBuffer[i1] == c) {
                return i1;
            }
        }
        charBuffer[busyFlags] = c;
        return ++busyFlags - 1;
    }

    /**
     * Allocates per-slot metric arrays for glyphTotal plain plus extraGlyphs composite slots and
     * drops the current images; does nothing if no glyph count has been read. With reset false,
     * the existing character table and its slot numbers are kept.
     */
    private static void allocateBuffers(boolean reset) {
        if (glyphTotal == 0) {
            return;
        }
        advanceWidths = new byte[glyphTotal + extraGlyphs];
        gfxData= new byte[glyphTotal + extraGlyphs];
        leftOffsets = new byte[glyphTotal];
        bitData = new byte[glyphTotal];
        baselines = new byte[glyphTotal + extraGlyphs];
        buttonImage2 = null;
        glyphRefs = new short[glyphTotal + extraGlyphs];
        if (extendedFormat) {
            refChars = new byte[extraGlyphs << 1];
            refDx = new byte[extraGlyphs << 1];
            refDy= new byte[extraGlyphs << 1];
        }

        if (reset) {
            charBuffer = null;
        }
        // A new table preloads '0'-'9' into slots 0-9 (48 is '0') and '-' into slot 10, so
        // encodeText maps digit d to byte d.
        if (charBuffer == null) {
            charBuffer = new char[glyphTotal + extraGlyphs];
            if (glyphTotal + extraGlyphs >= 10) {
                for (int i1 = 0; i1 < 10; i1++) {
                    charBuffer[i1] = (char) (i1 + 48);
                }
                charBuffer[10] = '-';
                busyFlags = 11;
            }
        }
        lastSeenTrack = -1;
        buttonImage2 = null;
        buttonImages = null;
        advanceWidths = new byte[glyphTotal + extraGlyphs];
        gfxData= new byte[glyphTotal + extraGlyphs];
        leftOffsets = new byte[glyphTotal + extraGlyphs];
        bitData = new byte[glyphTotal + extraGlyphs];
        baselines = new byte[glyphTotal + extraGlyphs];
        glyphRefs = new short[glyphTotal + extraGlyphs];
        if (extendedFormat) {
            refChars = new byte[extraGlyphs << 1];
            refDx = new byte[extraGlyphs << 1];
            refDy= new byte[extraGlyphs << 1];
        }
    }

    /**
     * Loads font resource "b"+page only when it differs from the loaded page; the header gives
     * height, ascent and space width, optionally preceded by the 70, 65, 67 marker. Either way it
     * calls loadButtonImage with page and next+1. Because allocateBuffers resets lastSeenTrack, a
     * fresh load ends with the page recorded and clipOffsetX set to the caller's next, e.g.
     * loadFontPage(2, 0) gives clipOffsetX 0. Always returns true.
     */
    private static boolean loadFontPage(int page, int next) {
        next++;
        if (lastSeenTrack != page) {
            int end = next; int pageCopy = page;
            try {
                DataInputStream stream;
                byte readByte = (stream = openResource("b" + pageCopy)).readByte();
                byte readByte1 = stream.readByte();
                softKeyIconWidth = stream.readByte();
                extendedFormat = false;
                if (readByte == 70 && readByte1 == 65 && softKeyIconWidth == 67) {
                    extendedFormat = true;
                    readByte = stream.readByte();
                    readByte1 = stream.readByte();
                    softKeyIconWidth = stream.readByte();
                }
                fontHeight = readByte;
                ascent = readByte1;
                loadGlyphTable(stream);
                // Space and no-break space are registered after the table so that they always have
                // plain slots with the header's space width.
                int spaceSlot = findCharIndex(' ');
                advanceWidths[spaceSlot] = softKeyIconWidth;
                glyphRefs[spaceSlot] = -1;
                int nbspSlot = findCharIndex('\u00a0');
                advanceWidths[nbspSlot] = softKeyIconWidth;
                glyphRefs[nbspSlot] = -1;
                stream.close();
                loadButtonImage(pageCopy, end);
                System.gc();
            } catch (Exception e) {
            }
        } else {
            loadButtonImage(page, next);
        }
        if (lastSeenTrack == -1) {
            lastSeenTrack = page;
            clipOffsetX = next - 1;
        }
        return true;
    }

    /**
     * Draws bytes from..to inclusive, with y as the top of the line and glyphs placed on y+ascent.
     * Advances follow the same rule as measureTextRange, so drawn and measured widths agree.
     */
    private static void drawText(Graphics graphics, byte[] text, int x, int y, int from, int to) {
        int cursorX = x;
        int baseline = y + ascent;
        for (int index = from; index <= to; index++) {
            int code;
            // An escaped label is drawn through its own encoding, and the cursor moves by its
            // measured width; the index byte is consumed here.
            if ((code = text[index] & 255) == 255) {
                // 255 is followed by the index of a label drawn in place
                index++;
                drawTextLine(graphics, getDecodedBytes(text[index]), cursorX, y);
                cursorX += getDecodedLength(text[index]);
            } else {
                // Code 254 (newline) draws nothing but still advances by the space width.
                if (code != 254) {
                    drawGlyph(graphics, code, cursorX, baseline);
                }
                cursorX += (code & 255) == 254 ? (int) softKeyIconWidth : advanceWidths[code & 255] + frameOffset;
            }
        }
    }

    /**
     * Shifts the position by flags using the Graphics anchor values: 64 baseline, 32 bottom, 2
     * vertical centre, 1 horizontal centre, 8 right. For example, with fontHeight 12 and a range
     * 40 pixels wide, flags 1|2 move the text 20 pixels left and 6 pixels up.
     */
    private static void drawAlignedText(Graphics graphics, byte[] text, int x, int y, int from, int to, int flags) {
        if ((flags & 64) != 0) {
            y -= ascent;
        } else if ((flags & 32) != 0) {
            y -= fontHeight;
        } else if ((flags & 2) != 0) {
            y -= fontHeight >> 1;
        }
        if ((flags & 1) != 0) {
            x -= measureTextRange(text, from, to) >> 1;
        } else if ((flags & 8) != 0) {
            x -= measureTextRange(text, from, to);
        }
        drawText(graphics, text, x, y, from, to);
    }

    /**
     * Draws nothing if any character of s has no glyph slot.
     */
    public static void drawString(Graphics graphics, String s, int x, int y, int flags) {
        byte[] data;
        if ((data = encodeText(s)) == null) {
            return;
        }
        drawTextAt(graphics, data, x, y, flags);
    }

    private static void drawTextAt(Graphics graphics, byte[] text, int x, int y, int flags) {
        drawAlignedText(graphics, text, x, y, 0, text.length - 1, flags);
    }

    private static void drawTextLine(Graphics graphics, byte[] text, int x, int y) {
        drawText(graphics, text, x, y, 0, text.length - 1);
    }

    private static int measureText(byte[] text) {
        if (text == null) {
            return 0;
        }
        return measureTextRange(text, 0, text.length - 1);
    }

    /**
     * Sums advances over from..to inclusive, counting an escaped label as its decoded width; e.g.
     * two glyphs 5 and 6 wide with frameOffset 1 give 13.
     */
    private static int measureTextRange(byte[] data, int from, int to) {
        if (data == null) {
            return 0;
        }
        int total = 0;
        for (int index = from; index <= to; index++) {
            int current;
            if ((data[index] & 255) == 255) {
                index++;
                current = getDecodedLength(data[index]);
            } else {
                current = (data[index] & 255) == 254 ? (int) softKeyIconWidth : advanceWidths[data[index] & 255] + frameOffset;
            }
            total += current;
        }
        return total;
    }

    private static byte[] encodeText(String text) {
        char[] chars;
        int length;
        byte[] output = new byte[length = (chars = text.toCharArray()).length];
        for (int i1 = 0; i1 < length; i1++) {
            char c;
            if ((c = chars[i1]) == '\n') {
                output[i1] = -2;
            } else {
                if (c != '\uffff') {
                    int i2;
                    for (i2 = 0; i2 < busyFlags; i2++) {
                        if (c == charBuffer[i2]) {
                            output[i1] = (byte) i2;
                            break;
                        }
                    }
                    if (i2 == busyFlags) {
                        return null;
                    }
                } else {
                    output[i1] = -1;
                    i1++;
                    output[i1] = (byte) chars[i1];
                }
            }
        }
        return output;
    }

    /**
     * Returns the encoded text; for texts with labels it builds a copy with each 255+index pair
     * replaced by the label's current bytes. When the expansion differs from the copy cached for
     * its layout slot, the slot's record is reset to width -1 so that getLayout rebuilds it.
     */
    private static byte[] buildPage(int index) {
        byte[] rawData = spriteCache[index];
        if (hasDynamicParts(index)) {
            int slot = findLayoutSlot(index);
            byte[] source = rawData;
            int length = source.length;
            // First pass sizes the output: each two-byte escape is replaced by the label's
            // character count, which is also its encoded length. For example, 5 bytes with one
            // escape to a 3-character label give 6.
            for (int i2 = 0; i2 < source.length; i2++) {
                if ((source[i2] & 255) == 255) {
                    length -= 2;
                    i2++;
                    length += getLabel(source[i2]).length();
                }
            }
            int pos = 0;
            byte[] expanded = new byte[length];
            for (int i3 = 0; i3 < source.length; i3++) {
                byte[] part;
                if ((source[i3] & 255) == 255) {
                    i3++;
                    part = getDecodedBytes(source[i3]);
                    for (int j = 0; j < part.length; j++) {
                        expanded[pos++] = part[j];
                    }
                } else {
                    expanded[pos++] = source[i3];
                }
            }
            rawData = expanded;
            if (layoutCache[slot] != null) {
                if (layoutRecords[slot] == null) {
                    return rawData;
                }
                byte[] cached = layoutCache[slot];
                byte[] current = rawData;
                boolean same = false;
                if (current != null && cached != null) {
                    if ((length = current.length) == cached.length) {
                        same = true;
                        for (int i5 = length - 1; i5 >= 0; i5--) {
                            if (current[i5] != cached[i5]) {
                                same = false;
                                i5 = -1;
                            }
                        }
                    }
                }
                if (same) {
                    return rawData;
                }
            }
            layoutCache[slot] = rawData;
            layoutRecords[slot] = new short[2];
            layoutRecords[slot][0] = (short) index;
            layoutRecords[slot][1] = -1;
        }
        return rawData;
    }

    /**
     * Reports whether text index contains a 255 escape, using a five-entry memo in layoutKeys (bit
     * 15 = has escapes). On a miss it scans the bytes and overwrites the oldest memo entry. Unused
     * entries hold -1, whose low 15 bits (32767) match no text index.
     */
    private static boolean hasDynamicParts(int index) {
        for (int i2 = 0; i2 < layoutKeys.length; i2++) {
            if ((layoutKeys[i2] & 32767) == index) {
                if ((layoutKeys[i2] & 32768) == 32768) {
                    return true;
                }
                return false;
            }
        }
        byte[] bs = spriteCache[index];
        boolean found = false;
        for (int i2 = 0; i2 < bs.length; i2++) {
            if ((bs[i2] & 255) == 255) {
                found = true;
                break;
            }
        }
        boolean flag = found;
        layoutKeys[cacheCursor] = (short) index;
        if (flag) {
            layoutKeys[cacheCursor] |= 32768;
        }
        cacheCursor = (cacheCursor + 1) % 5;
        return flag;
    }

    /**
     * Returns null if the stream cannot supply a UTF string.
     */
    private static String readUtfString(DataInputStream stream) {
        String result = null;
        try {
            result = stream.readUTF();
        } catch (Exception exception) {
        }
        return result;
    }

    /**
     * Returns the break record for text index at width. It is rebuilt when it is missing, when
     * width, font page or frameOffset changed, or whenever the text has labels. Lines break
     * greedily at the last space; where there is none, they break before the overflowing
     * character. The placeholder is stored first because buildPage updates the same slot.
     */
    private static short[] getLayout(int index, int width) {
        int slot = findLayoutSlot(index);
        if (layoutRecords[slot] == null || layoutRecords[slot][1] != width || layoutRecords[slot][2] != lastSeenTrack || layoutRecords[slot][3] != frameOffset || hasDynamicParts(index)) {
            byte space = encodeText(" ")[0];
            layoutRecords[slot] = new short[2];
            layoutRecords[slot][0] = (short) index;
            layoutRecords[slot][1] = -1;
            byte[] bs = buildPage(index);
            // Room for one break pair per byte plus the four-entry header.
            int[] out = new int[(bs.length << 1) + 4];
            out[0] = index;
            out[1] = width;
            out[2] = lastSeenTrack;
            out[3] = frameOffset;
            int outPos = 4;
            int lineStart = 0;
            int lineWidth = 0;
            int breakPos = 0;
            int breakWidth = 0;
            short pos = 0;
            while (pos < bs.length) {
                // A newline ends the line at its own position, with the width accumulated so far.
                if ((bs[pos] & 255) == 254) {
                    out[outPos++] = pos;
                    out[outPos++] = lineWidth;
                    lineStart = pos + 1;
                    lineWidth = 0;
                    breakPos = pos;
                    breakWidth = 0;
                } else {
                    if (bs[pos] == space) {
                        breakPos = pos;
                        breakWidth = lineWidth;
                    }
                    lineWidth += (bs[pos] & 255) == 254 ? (int) softKeyIconWidth : advanceWidths[bs[pos] & 255] + frameOffset;
                    if (lineWidth > width + frameOffset) {
                        // No usable space on this line (none yet, or only the one that ended the
                        // previous line), so the line is cut just before the current character.
                        if (breakPos == 0 || outPos > 4 && breakPos == out[outPos - 2]) {
                            breakPos = pos - 1;
                            breakWidth = measureTextRange(bs, lineStart, pos - 1);
                        }
                        out[outPos++] = breakPos;
                        out[outPos++] = breakWidth;
                        lineStart = breakPos + 1;
                        lineWidth = measureTextRange(bs, lineStart, pos);
                    }
                }
                pos = (short) (pos + 1);
            }
            // Adds the final line unless the text ended exactly at a break.
            if (bs.length > 0 && lineStart != bs.length) {
                out[outPos++] = bs.length - 1;
                out[outPos++] = lineWidth;
            }
            layoutRecords[slot] = new short[outPos];
            for (int i8 = 0; i8 < outPos; i8++) {
                layoutRecords[slot][i8] = (short) out[i8];
            }
        }
        return layoutRecords[slot];
    }

    /**
     * Finds the slot whose record holds text index i. Otherwise it clears the round-robin victim
     * slot and returns it, so at most five layouts are kept.
     */
    private static final int findLayoutSlot(int i) {
        for (int i1 = 0; i1 < 5; i1++) {
            if (layoutRecords[i1] != null && layoutRecords[i1][0] == i) {
                return i1;
            }
        }
        layoutRecords[menuIndex] = null;
        byte oldIndex = menuIndex;
        menuIndex = (byte) (++menuIndex % 5);
        return oldIndex;
    }

    /**
     * Must run before hasDynamicParts or setPage use the layout and text caches; -1 in cacheIndex
     * marks chunks never loaded.
     */
    private static void initCaches() {
        spriteCache = new byte[3 * 24][];
        for (int i1 = 0; i1 < 6; i1++) {
            cacheIndex[i1] = -1;
        }
        layoutCache = new byte[5][];
        layoutKeys = new short[5];
        for (int i1 = 0; i1 < 5; i1++) {
            layoutKeys[i1] = -1;
        }
    }

    /**
     * Reads resource "jj": a count byte, then for each row a UTF string (encoded with the current
     * font) and a byte that setPage uses as that page's frameCount.
     */
    private static void loadKeyTable() {
        try {
            byte count;
            DataInputStream stream;
            optionRows = new byte[count = (stream = openResource("jj")).readByte()][];
            pageSizes = new int[count];
            for (int i1 = 0; i1 < count; i1++) {
                optionRows[i1] = encodeText(readUtfString(stream));
                pageSizes[i1] = stream.readByte();
            }
            stream.close();
            return;
        } catch (Exception e) {
        }
    }

    /**
     * Loads text chunk index for currentPage, unless it is already loaded for that page. The
     * resource begins with a table of unsigned shorts. The entry for the chunk gives a byte
     * distance counted from just after that entry to the chunk, which holds first and count shorts
     * followed by count UTF strings stored at spriteCache[first...].
     */
    private static void loadPageChunk(int index) {
        if (cacheIndex[index] != currentPage) {
            pageReady = false;
            try {
                DataInputStream stream;
                (stream = openResource("o" + currentPage)).skip(index * 2);
                stream.skip(stream.readUnsignedShort());
                short first = 0;
                short count = 0;
                try {
                    first = stream.readShort();
                    count = stream.readShort();
                } catch (Exception e) {
                }
                // If first and count cannot be read they stay 0, and no texts are stored.
                cacheIndex[index + 6] = first;
                cacheIndex[index + 12] = count;
                String text;
                for (int i2 = 0; i2 < count; i2++) {
                    text = readUtfString(stream);
                    spriteCache[first] = encodeText(text);
                    if (first == 40 && !"".equals(text)) {
                        timerLabel = text;
                    } else if (first == 41 && !"".equals(text)) {
                        roundLabel = text;
                    }
                    if (first == 48 && !"".equals(text)) {
                        defaultText = text;
                    }
                    first++;
                }
                // Debug mode copies text 47 into 23 and composes text 30 from the demo limits,
                // e.g. demoTimeLimit 60000 gives "60" + timerLabel + "\n". With neither limit
                // active, a one-game limit is switched on.
                if (debugMode) {
                    spriteCache[23] = spriteCache[47];
                    text = "";
                    if (demoTimeActive) {
                        text = text + "" + (demoTimeLimit / 1000L) + timerLabel + "\n";
                    }
                    if (demoGameActive) {
                        text = text + "" + demoGameLimit + roundLabel;
                    }
                    if (!demoTimeActive && !demoGameActive) {
                        demoGameLimit = 1;
                        demoGameActive = true;
                        text = "" + demoGameLimit + roundLabel;
                    }
                    if (animating) {
                        text = defaultText;
                    }
                    spriteCache[30] = encodeText(text);
                }
                stream.close();
                System.gc();
                // Marked as loaded only after the whole chunk was read; on an exception pageReady
                // stays false.
                cacheIndex[index] = currentPage;
                pageReady = true;
                return;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Switches to page index: reloads every chunk loaded before for the new page, then drops all
     * layouts and the escape memo, because the texts they describe changed.
     */
    private static void setPage(int index) {
        byte page = currentPage = (byte) index;
        frameCount = pageSizes[page];
        for (int i2 = 0; i2 < 6; i2++) {
            if (cacheIndex[i2] != -1) {
                loadPageChunk(i2);
            }
        }
        for (int i2 = 0; i2 < 5; i2++) {
            layoutRecords[i2] = null;
        }
        layoutCache = new byte[5][];
        layoutKeys = new short[5];
        for (int i2 = 0; i2 < 5; i2++) {
            layoutKeys[i2] = -1;
        }
    }

    /**
     * Applies horizontal alignment itself, then clears flags 1 and 8 (-2 and -9 mask them out) and
     * adds 16 (TOP), so drawAlignedText only applies the vertical flags; e.g. align 1|2 becomes
     * 2|16.
     */
    private static void drawCenteredText(Graphics graphics, int index, int x, int y, int align) {
        int to = spriteCache[index].length - 1;
        byte[] itxt = spriteCache[index];
        int drawX = x;
        int flags = align;
        if ((align & 1) != 0) {
            drawX -= measureTextRange(itxt, 0, to) >> 1;
            flags &= -2;
        } else if ((align & 8) != 0) {
            drawX -= measureTextRange(itxt, 0, to);
            flags &= -9;
        }
        drawAlignedText(graphics, itxt, drawX, y, 0, to, flags | 16);
    }

    /**
     * Draws the wrapped lines of text index starting at line from, inside the box. It returns
     * false when it stops because the next line would not fit, so a caller can continue from a
     * later line, and true when no lines remain.
     */
    public static boolean drawWrappedText(Graphics graphics, int index, int x, int y, int width, int height, int from, int align) {
        byte[] text = buildPage(index);
        short[] breaks = getLayout(index, width);
        int lineCount = (breaks.length - 4) / 2;
        if (from >= lineCount) {
            return true;
        }
        int startX = x;
        int startY = y;
        // Last top position at which a full line still fits; e.g. y 0, height 40, fontHeight 12
        // gives 28, so lines go at 0, 12 and 24.
        int limitY = height + (y - fontHeight);
        boolean centerAlign = false;
        boolean rightAlign = false;
        if ((align & 1) != 0) {
            startX += width >> 1;
            centerAlign = true;
        } else if ((align & 8) != 0) {
            startX += width;
            rightAlign = true;
        }
        int lineStart = 0;
        if (from != 0) {
            // Line from begins one byte past the end of the previous line.
            lineStart = breaks[2 * (from - 1) + 4] + 1;
        }
        for (int i15 = from; i15 < lineCount; i15++) {
            int offset = 0;
            int bi = i15 * 2 + 4;
            if (centerAlign) {
                offset = breaks[bi + 1] / 2;
            }
            if (rightAlign) {
                offset = breaks[bi + 1];
            }
            drawText(graphics, text, startX - offset, startY, lineStart, breaks[bi]);
            if ((startY += fontHeight) > limitY && i15 < lineCount - 1) {
                return false;
            }
            lineStart = breaks[bi] + 1;
        }
        return true;
    }

    /**
     * Number of break pairs after the four-entry header.
     */
    private static int countLayoutLines(int index, int width) {
        short[] breaks = getLayout(index, width);
        return (breaks.length - 4) / 2;
    }
}
