/*
 * Lays out, draws and drives the game's menu screens: list menus whose entries come from cmdCodes
 * or optionRows, and scrolling text pages built from text keys. All state is static and shared.
 * setScreenMode computes the layout fields for the current state (listTop, scrollStep,
 * headerHeight, rowHeights, the visible window or the text metrics), and drawList and
 * updateSoftKeys only read them, so setScreenMode must run for a state before it is drawn.
 * handleInputEvents drains queued keys, changing scrollOffset or passing soft-key presses to
 * handleSoftKey, which maps the icon code set by updateSoftKeys to an action.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Every field is static, so only one menu layout exists at a time, and each layout call overwrites
 * the previous one.
 */
public final class GameCanvas extends Canvas implements Runnable {

    private static boolean exitRequested2;
    private static boolean needsRepaint;
    private static Image backgroundImage;
    private static byte language;
    private static String[] strings;

    /* --- Text data --- */
    private static byte[] textDataFi;
    private static byte[] textDataFl;
    private static byte[] textDataIdx;
    private static char[] charMapBuf;
    public static int lineHeight;
    private static byte leftSoftLocKey = 0;
    /**
     * Pre-encoded rows drawn by drawBitmapRow; in states 0 and 6 these replace cmdCodes as the
     * entries, each one row of sceneGain pixels, indexed from 0.
     */
    private static byte[][] optionRows;
    private static String inputText = "";
    private static byte rightSoftLocKey = 0;

    private static int frameCounter;
    private static int previousScreen = -1;
    private static int screenIndex;
    private static int offsetX;
    private static int offsetY;
    private static int moveDy;
    private static int cursorY;
    private static int tickCount;
    private static int fractionY;
    private static int startAnimFrame;
    private static int connectTick;
    private static int connectFade;
    private static int pendingDx = 0;
    public static Random random;

    public static int screenWidth = 208;
    public static int screenHeight = 208;
    public static boolean busy;
    public static boolean debugMode = false;
    private static String externalUrl = "";
    public static boolean altLayout = false;
    private static Crashmi midlet;
    public static int gameMode = 25;
    private static int currentScreen;
    private static AnimatedSprite sparkEngine;

    /* --- Menu data --- */
    private static short[] cmdCodes;
    /**
     * Indexed by currentState: kind 0 selects the list branch of drawList, kinds 1 and 2 the
     * scrolling-text branch.
     */
    private static short[] menuKinds;
    /**
     * Header text key per state, or -1 when the state has no header.
     */
    private static short[] menuKeys;
    private static int currentState;
    private static int menuStart;
    /**
     * Index of the highlighted entry in cmdCodes, or in optionRows for states 0 and 6.
     */
    private static int cursor;
    /**
     * A negative value hides the right soft key in updateSoftKeys.
     */
    private static int parentMenu;

    /* --- Images --- */
    private static Image helpImage;
    private static Image bannerImage;
    public static Image cursorImage;
    public static Image buttonImage;
    private static Image frameImage;
    private static Image boxImage;
    private static Image arrowImage;
    /**
     * Icon codes 1 to 5 pick both the image in drawSoftKeyIcon and the action in handleSoftKey; 0
     * shows nothing and does nothing.
     */
    private static byte leftSoftKeyIcon;
    private static byte rightSoftKeyIcon;
    private static Image scrollArrowImage;

    /* --- List layout --- */
    private static short scrollStep;
    private static short boxHeight;
    private static short xOrig;
    private static short listTop;
    private static short xSkip;
    /**
     * Height of one layout line in pixels; all row heights, header and arrow space are multiples
     * of it.
     */
    private static short sceneGain;
    private static short rowPad;
    /**
     * Pixel height of each entry, indexed by entry index minus menuStart; values are cast to byte,
     * so one row must stay within 127 pixels.
     */
    private static byte[] rowHeights;
    /**
     * First and last entries of the visible window, set by fitVisibleEnd and read by drawList.
     */
    private static short firstDrawIndex;
    private static short lastDrawIndex;
    private static Image cachedBg;

    /* --- Scrolling text --- */
    private static int scrollOffset;
    private static int scrollMax;
    private static int scrollPage;
    private static int textAreaHeight;
    private static int textWidth;
    private static int[] textKeys;
    private static int totalLines;
    private static short upArrowX;
    private static short upArrowY;
    private static short downArrowX;
    private static short downArrowY;
    private static short textTopPad;
    private static short textVisibleHeight;
    private static int paragraphGap;

    private static boolean listScrollable;
    private static int itemHeight;
    /**
     * Position of the cursor row inside the visible window; fitVisibleEnd steps back this many
     * entries from the cursor to find the first row.
     */
    private static int selectedRow;
    /**
     * Number of entries drawn in the current window.
     */
    private static int activeRows;
    private static int totalChunkPixels;
    private static int totalMenuRows;
    /**
     * Pixels taken by the header: its line count plus one spare line, times sceneGain; 0 without a
     * header.
     */
    private static int headerHeight;
    /**
     * While set, the matching arrow is drawn 2 pixels further out.
     */
    private static boolean scrollUpPressed;
    private static boolean scrollDownPressed;
    private static boolean loadingFlag;
    private static boolean flagHidden;
    private static short toggleKeyOff;
    private static short toggleKeyOn;
    /**
     * Shifted right by 3 before reaching SceneLayers, so its frame value advances once every 8
     * ticks.
     */
    private static long elapsedTicks;

    /**
     * Game modes 6 and 11 get a flat full-screen fill; every other mode paints SceneLayers with
     * the flag false, and drawList paints it again with true after the rows.
     */
    private static void drawBackground(Graphics g) {
        if (gameMode != 6 && gameMode != 11) {
            SceneLayers.paintPartial(g, (int) (elapsedTicks >> 3), false);
            return;
        }
        // Each draw helper resets the clip to the full screen first, since an earlier draw may
        // have left a narrower clip.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(2512550);
        Utils.fillRect(g, 0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws the current state's header text from menuKeys inside the given box, skipping states
     * whose header key is -1.
     */
    private static void drawSelectedRow(Graphics g, int x, int y, int w, int h) {
        g.setClip(0, 0, screenWidth, screenHeight);
        if (menuKeys[currentState] != -1) {
            drawWrappedText(g, menuKeys[currentState], x, y, w, h, 0, 3);
        }
    }

    /**
     * Draws one menu entry, with a highlight box when it is the cursor entry.
     */
    private static void drawRow(Graphics g, int x, int y, int w, int h, int itemIndex, short key) {
        // Entries rejected by isKeyAllowed measure as zero chunks, so their height is 0 and
        // nothing is drawn.
        if (h == 0) return;
        g.setClip(0, 0, screenWidth, screenHeight);

        if (itemIndex == cursor) {
            g.setColor(5446660);
            Utils.fillRect(g, x, y, w, h);
            g.setColor(12751620);
            // Only the bottom and right edges get the second colour, giving the highlight a
            // one-sided border.
            g.drawLine(x, y + h, x + w, y + h);
            g.drawLine(x + w, y, x + w, y + h);
        }

        // entry 45 blinks: it is shown only in the first half of each second
        if (key == 45
                && (System.currentTimeMillis() % 1000L) >= 500L) {
            return;
        }

        drawWrappedText(g, key, x, y, w, h, 0, 3);
    }

    /**
     * Up scroll arrow: the same image as drawBackdropAt, drawn through the Config.cellOrder[1]
     * transform and centred on the point.
     */
    private static void drawBackdrop(Graphics g, int x, int y) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawRegion(scrollArrowImage,
                0, 0, scrollArrowImage.getWidth(), scrollArrowImage.getHeight(),
                Config.cellOrder[1], x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Down scroll arrow: the image drawn untransformed and centred on the point.
     */
    private static void drawBackdropAt(Graphics g, int x, int y) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(scrollArrowImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Maps an icon code to its image; anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, so icons
     * sit 2 pixels above the bottom edge in the corners.
     */
    private static void drawSoftKeyIcon(Graphics g, int x, int anchor, byte key) {
        Image img = null;
        switch (key) {
            case 1: img = cursorImage; break;
            case 2: img = boxImage; break;
            case 3: img = frameImage; break;
            case 4: img = arrowImage; break;
            case 5: img = buttonImage; break;
            default: break;
        }
        if (img != null) {
            g.drawImage(img, x, screenHeight - 2, anchor);
        }
    }

    private static void drawPartialIcon2(Graphics g) {
        // While Utils reports a pause, no soft-key icons are drawn.
        if (Utils.isPaused()) return;
        g.setClip(0, 0, screenWidth, screenHeight);
        // altLayout swaps the corners so the left soft-key icon appears on the right and the right
        // one on the left.
        if (!altLayout) {
            drawSoftKeyIcon(g, 4, 36, leftSoftKeyIcon);
            drawSoftKeyIcon(g, screenWidth - 4, 40, rightSoftKeyIcon);
        } else {
            drawSoftKeyIcon(g, 4, 36, rightSoftKeyIcon);
            drawSoftKeyIcon(g, screenWidth - 4, 40, leftSoftKeyIcon);
        }
    }

    /**
     * Walks the menu run from menuStart until the -1 marker, storing each entry's pixel height and
     * the totals. activeRows counts entries whose running total still fits in scrollStep minus the
     * header and two lines kept for arrows. Example: sceneGain 12, scrollStep 156, headerHeight 24
     * gives a budget of 108, so nine one-line entries count as active. The do-while handles the
     * first entry before testing, so the run needs at least one entry and rowHeights must cover
     * the whole run.
     */
    private static void measureMenu(int width) {
        int i = menuStart;
        int row = 0;
        totalChunkPixels = 0;
        totalMenuRows = 0;
        activeRows = 0;

        do {
            int chunks = 0;
            short key;

            if (isKeyAllowed(key = cmdCodes[i])) {
                chunks = countLayoutLines(key, width);
            }

            // Disallowed entries get height 0 here and take no space in the list.
            rowHeights[row] = (byte) (chunks * sceneGain);

            totalChunkPixels += rowHeights[row];
            totalMenuRows += chunks;
            row++;

            // Zero-height entries never count as active, even while the budget still has room.
            if (totalChunkPixels <= scrollStep - headerHeight - 2 * sceneGain && chunks != 0) activeRows++;
            i++;
        } while (cmdCodes[i] != -1);
    }

    /**
     * Finds how far down the window the cursor must sit so that the rows after it do not pass the
     * end of the run. Each pass walks activeRows - selectedRow - 1 steps forward with nextIndex
     * and retries with a larger selectedRow if a -1 is met. Example with activeRows 5: if the
     * second step from the cursor lands on -1, walks of 4, 3 and 2 steps fail and a walk of 1
     * succeeds, so selectedRow ends at 3 and the cursor is the fourth of five rows.
     */
    private static void fitVisibleStart() {
        selectedRow = -1;

        boolean overflow;
        do {
            selectedRow++;
            int j = cursor;
            overflow = false;

            for (int k = 0; k < activeRows - selectedRow - 1; k++) {
                j = nextIndex(j);
                if (cmdCodes[j] == -1) {
                    overflow = true;
                    break;
                }
            }
        } while (overflow);
    }

    /**
     * Sets firstDrawIndex, lastDrawIndex and activeRows for the visible window.
     */
    private static void fitVisibleEnd() {
        // When everything fits, the window is simply the first activeRows entries of the menu.
        if (!listScrollable) {
            firstDrawIndex = (short) menuStart;
            lastDrawIndex = (short) (firstDrawIndex + activeRows - 1);
            return;
        }

        // activeRows is recounted below as the window is filled forward.
        activeRows = 0;
        int idx = cursor;

        // step back from the cursor to the first entry to draw
        for (int n = 0; n < selectedRow; n++) {
            int prev;
            // For cmdCodes menus a backward step skips disallowed keys and, on passing the start
            // of the array or a -1 marker, wraps to the last entry before the next -1.
            if (currentState != 6 && currentState != 0) {
                int j = idx;
                do {
                    if (--j < 0 || cmdCodes[j] == -1) {
                        while (cmdCodes[j + 1] != -1) j++;
                    }
                } while (!isKeyAllowed(cmdCodes[j]));
                prev = j;
            } else {
                // optionRows states wrap from row 0 to the last row.
                prev = (idx == 0) ? (optionRows.length - 1) : (idx - 1);
            }
            idx = prev;
        }

        boolean collectedCursor = false;
        firstDrawIndex = lastDrawIndex = (short) idx;

        // Space for the header and one line for the up arrow is taken before any row is added.
        int usedPx = headerHeight + sceneGain;

        // Adds rows forward from the first index. Until the cursor has been placed, overflowing
        // rows are removed from the top so the cursor stays visible; after that, the first row
        // that overflows ends the window.
        for (;;) {
            short key;
            // Key 24 is resolved here only so the -1 test below sees the shown key.
            if ((key = cmdCodes[idx]) == 24) key = !loadingFlag ? toggleKeyOff : toggleKeyOn;
            if (key != -1 || currentState == 6 || currentState == 0) {

                usedPx += rowHeights[idx - menuStart];

                while (usedPx > scrollStep - sceneGain && !collectedCursor) {
                    usedPx -= rowHeights[firstDrawIndex - menuStart];
                    firstDrawIndex = (short) nextWrapped(firstDrawIndex);
                    activeRows--;
                }

                // The budget stops one line short of scrollStep to keep room for the down arrow.
                if (usedPx > scrollStep - sceneGain) return;
                if (idx == cursor) collectedCursor = true;
                lastDrawIndex = (short) idx;
                activeRows++;
            }
            idx = nextWrapped(idx);
        }
    }

    /**
     * Gives every option row a height of sceneGain and sets activeRows to all rows if they fit
     * below the header, otherwise to the number of whole rows that do. Example: sceneGain 12,
     * scrollStep 156, no header, 14 rows need 168 pixels, so activeRows is 156 / 12 = 13.
     */
    private static void layoutUniformRows() {
        totalChunkPixels = 0;
        int reserved = 0;

        // The header line and its spare line are reserved only when a header exists.
        if (headerHeight > 0) {
            reserved = headerHeight + sceneGain;
        }

        totalMenuRows = optionRows.length;
        for (int r = 0; r < totalMenuRows; r++) rowHeights[r] = (byte) sceneGain;

        activeRows = ((totalChunkPixels = sceneGain * totalMenuRows) <= scrollStep - reserved) ? totalMenuRows
                : (scrollStep - reserved) / sceneGain;
    }

    /**
     * Same highlight as drawRow, then the row's bytes are drawn centred in the box, anchor 3 being
     * HCENTER|VCENTER.
     */
    private static void drawBitmapRow(Graphics g, int x, int y, int w, int h, int fi, byte[] row) {
        g.setClip(0, 0, screenWidth, screenHeight);
        if (fi == cursor) {
            g.setColor(5446660);
            Utils.fillRect(g, x, y, w, h);
            g.setColor(12751620);
            g.drawLine(x, y + h, x + w, y + h);
            g.drawLine(x + w, y, x + w, y + h);
        }
        drawTextAt(g, row, x + w / 2, y + h / 2, 3);
    }

    /**
     * Prepares a scrolling text page from the entries of the current menu run, each entry treated
     * as one paragraph.
     */
    private static void initScrollList() {
        loadImages();
        cachedBg = null;

        // Header height is the header's line count plus one spare line, times sceneGain.
        headerHeight = (menuKeys[currentState] != -1)
                ? (sceneGain * (countLayoutLines(menuKeys[currentState], xSkip) + 1))
                : 0;

        // Pages sit 44 pixels down when SceneLayers is painted and 5 pixels down in modes 6 and
        // 11.
        listTop = (gameMode != 6 && gameMode != 11) ? (short) 44 : (short) 5;

        // Rounds the area to whole lines: screenHeight 208, listTop 44 and sceneGain 12 give 164 /
        // 12 = 13 lines, so scrollStep becomes 156.
        scrollStep = (short) (screenHeight - listTop);
        boxHeight = (short) (scrollStep / sceneGain);
        scrollStep = (short) (boxHeight * sceneGain);

        // Copies the entry keys from menuStart; countItems gives how many.
        int[] items = new int[countItems()];
        for (int ci = 0; ci < items.length; ci++) {
            items[ci] = cmdCodes[menuStart + ci];
        }

        // Lines available below the header, expressed in pixels.
        int cappedPx = (scrollStep - headerHeight) / sceneGain * sceneGain;
        short drawWidth = xSkip;

        scrollOffset = 0;
        textAreaHeight = cappedPx;
        textWidth = drawWidth;
        textKeys = items;
        scrollMax = 0;
        scrollPage = 0;
        textTopPad = 0;
        paragraphGap = 1;

        // Total height in lines, with paragraphGap lines between paragraphs but none after the
        // last.
        totalLines = 0;
        for (int ci = 0; ci < textKeys.length; ci++) {
            totalLines += countLayoutLines(textKeys[ci], textWidth);
            if (textKeys.length != 1 && ci != textKeys.length - 1) totalLines += paragraphGap;
        }

        // scrollMax is how many lines exceed the visible area; 0 or less means no scrolling.
        scrollMax = totalLines - textAreaHeight / sceneGain;
        textVisibleHeight = (short) textAreaHeight;

        // text does not fit: reserve a row above and below for the scroll arrows
        if (textAreaHeight / sceneGain < totalLines) {
            textTopPad = sceneGain;
            textVisibleHeight = (short) (textAreaHeight - 2 * sceneGain);
            scrollMax += 2;
            upArrowX = (short) (textWidth / 2);
            upArrowY = (short) (sceneGain / 2);
            downArrowX = upArrowX;
            downArrowY = (short) (textAreaHeight - sceneGain / 2);
        }

        // scrollPage is floored at 1 so a scroll key always moves at least one line.
        if ((scrollPage = totalLines - scrollMax) <= 0) scrollPage = 1;
    }

    /**
     * Reads keys until KeyInput returns -1. The first switch turns each key into an action or
     * handles it directly and exits through the handled label; the second switch applies scroll
     * actions.
     */
    private static void handleInputEvents() {
        short key;
        while ((key = KeyInput.nextKey()) != -1) {
            handled: {
                short action;
                switch (key) {
                    case 404:
                        // left soft key scrolls down while long text still has more lines
                        if (menuKinds[currentState] == 2 && scrollOffset < scrollMax) {
                            action = 403;
                            break;
                        }
                        handleSoftKey(leftSoftKeyIcon);
                        break handled;
                    case 405:
                        handleSoftKey(rightSoftKeyIcon);
                        break handled;
                    // When flagHidden is set, this key clears it and calls resetSession.
                    case 2048:
                        if (flagHidden) {
                            if (!flagHidden) {
                                flagHidden = true;
                                gameMode = 6;
                                resetMenu();
                                SoundPlayer.stopMusic((byte) 0);
                            } else {
                                flagHidden = false;
                                resetSession();
                            }
                        }
                        break handled;
                    default:
                        // Any other key is used directly as the action, so 400 and 403 arriving
                        // from KeyInput also scroll.
                        action = key;
                        break;
                }
                switch (action) {
                    case 400:
                        if ((scrollOffset -= scrollPage) < 0) scrollOffset = 0;
                        scrollUpPressed = true;
                        break;
                    case 403:
                        // Scrolling down only moves while lines remain below, by one page per
                        // press.
                        if (scrollMax > 0 && scrollOffset < scrollMax) scrollOffset += scrollPage;
                        scrollDownPressed = true;
                        break;
                    default:
                        break;
                }
            }
            // wait until the key is released
            while (KeyInput.isKeyHeld(key)) {
            }
        }
    }

    /**
     * Draws the current state according to its menuKinds value; other kinds draw nothing.
     */
    private static void drawList(Graphics g) {
        switch (menuKinds[currentState]) {
            case 0: {
                drawBackground(g);

                int offset = 0;
                int row = 0;
                // Progress rows are drawn every sceneGain pixels across the whole list area.
                while (offset < scrollStep) {
                    drawProgressRow(g, listTop + offset, row++);
                    offset += sceneGain;
                }

                // One extra progress row fills the line above the list, except in modes 6 and 11
                // and in state 2, which has the banner there.
                if (gameMode != 6 && gameMode != 11 && currentState != 2) {
                    drawProgressRow(g, listTop - sceneGain, row);
                }

                // The header starts one line below listTop, and the entries start one line below
                // the header.
                drawSelectedRow(g, xOrig, listTop + sceneGain, xSkip, headerHeight);

                int y = listTop + headerHeight + sceneGain;
                itemHeight = sceneGain;
                // The up arrow is centred in the line just above the first entry.
                if (listScrollable) {
                    int yAdj = 0;
                    if (scrollUpPressed) yAdj = 2;
                    drawBackdrop(g, screenWidth / 2, y - sceneGain + sceneGain / 2 - yAdj);
                }

                if (listScrollable) {
                    int rowY = y;
                    // cmdCodes windows are walked with nextWrapped using stored heights;
                    // optionRows windows run straight from firstDrawIndex to lastDrawIndex.
                    if (currentState != 6 && currentState != 0) {
                        int i = firstDrawIndex;
                        for (int j = 0; j < activeRows; j++) {
                            short key;
                            if ((key = cmdCodes[i]) == 24) {
                                key = !loadingFlag ? toggleKeyOff : toggleKeyOn;
                            }
                            if (key != -1) {
                                itemHeight = rowHeights[i - menuStart];
                                drawRow(g, xOrig, rowY + rowPad, xSkip, itemHeight, i, key);
                                rowY += itemHeight;
                            }
                            i = nextWrapped(i);
                        }
                    } else {
                        for (int i = firstDrawIndex; i <= lastDrawIndex; i++) {
                            itemHeight = sceneGain;
                            g.setClip(0, 0, screenWidth, screenHeight);
                            drawBitmapRow(g, xOrig, rowY + rowPad, xSkip, itemHeight, i, optionRows[i]);
                            rowY += itemHeight;
                        }
                    }
                } else {
                    // centre the whole list vertically
                    int rowY = y + ((scrollStep + listTop - y) / sceneGain - totalMenuRows - 1) / 2 * sceneGain;
                    // rowY above centres the rows in the free lines. Example: listTop 44,
                    // scrollStep 156, no header and sceneGain 12 put y at 56; (156 + 44 - 56) / 12
                    // = 12 lines, minus 4 rows and 1 gives 7, halved to 3, so rows start at 92.
                    if (currentState != 6 && currentState != 0) {
                        int fi = menuStart;
                        for (int j = 0; j < activeRows; j++) {
                            short key;
                            if ((key = cmdCodes[fi]) == 24) {
                                key = !loadingFlag ? toggleKeyOff : toggleKeyOn;
                            }
                            if (key != -1) {
                                // In this branch each height is measured again from the text
                                // rather than read from rowHeights.
                                itemHeight = countLayoutLines(key, xSkip) * sceneGain;
                                g.setClip(0, 0, screenWidth, screenHeight);
                                drawRow(g, xOrig, rowY + rowPad, xSkip, itemHeight, fi, key);
                                rowY += itemHeight;
                            }
                            fi = nextIndex(fi);
                        }
                    } else {
                        for (int fi = 0; fi < optionRows.length; fi++) {
                            itemHeight = sceneGain;
                            g.setClip(0, 0, screenWidth, screenHeight);
                            drawBitmapRow(g, xOrig, rowY + rowPad, xSkip, itemHeight, fi, optionRows[fi]);
                            rowY += itemHeight;
                        }
                    }
                }

                // The down arrow is centred in the last line of the area.
                if (listScrollable) {
                    int yAdj = 0;
                    if (scrollDownPressed) yAdj = 2;
                    drawBackdropAt(g, screenWidth / 2, listTop + rowPad + scrollStep - sceneGain / 2 + yAdj);
                }

                // SceneLayers is painted again with true after the rows, so that layer covers the
                // list.
                if (gameMode != 6 && gameMode != 11) {
                    SceneLayers.paintPartial(g, (int) (elapsedTicks >> 3), true);
                }

                // State 2 shows a banner above the list whose bottom sits 7 pixels above listTop,
                // matching the space setScreenMode reserves.
                if (currentState == 2 && bannerImage != null) {
                    g.setClip(0, 0, screenWidth, screenHeight);
                    int banY = listTop - bannerImage.getHeight() / 2;
                    int bannerDrawY = listTop;
                    // The two strips sit a quarter of the banner width either side of its centre;
                    // anchors 40 and 36 put them on the outer side of those points.
                    int banX = xOrig + xSkip / 2 - bannerImage.getWidth() / 4;
                    int rightBanX = banX + bannerImage.getWidth() / 2;

                    // two hanging strips from the banner up past the top edge
                    for (; bannerDrawY >= banY; bannerDrawY -= helpImage.getHeight()) {
                        // Strips are drawn upward from listTop in helpImage-height steps until
                        // they pass half the banner height above listTop.
                        g.drawImage(helpImage, banX, bannerDrawY, 40);
                        g.drawImage(helpImage, rightBanX, bannerDrawY, 36);
                    }

                    g.drawImage(bannerImage, xOrig + xSkip / 2, listTop - 7, 33);
                }

                drawPartialIcon2(g);

                // In debug mode state 2 adds text 47 centred 20 pixels above the list (anchor 17
                // is TOP|HCENTER).
                if (debugMode && currentState == 2) {
                    drawString(g, 47, screenWidth / 2, listTop - 20, 17);
                    return;
                }
                break;
            }
            // Text pages: progress rows cover the header and text area, then the paragraphs are
            // drawn from scrollOffset.
            case 1:
            case 2: {
                drawBackground(g);

                int offset = 0;
                int row = 0;
                while (offset < headerHeight + textAreaHeight) {
                    drawProgressRow(g, listTop + offset, row++);
                    offset += sceneGain;
                }

                if (gameMode != 6 && gameMode != 11 && currentState != 2) {
                    drawProgressRow(g, listTop - sceneGain, row);
                }

                drawSelectedRow(g, xOrig, listTop + sceneGain, xSkip, headerHeight);

                itemHeight = sceneGain;
                int top = headerHeight + listTop;
                int x = (screenWidth - xSkip) / 2;

                g.setClip(0, 0, screenWidth, screenHeight);
                int y = top + textTopPad;
                int vh = textVisibleHeight;

                // A single paragraph that needs no scrolling is centred vertically in whole lines.
                if (textKeys.length == 1 && scrollMax <= 0) {
                    int visibleSlots = textAreaHeight / sceneGain;
                    int textY = y + (visibleSlots - countLayoutLines(textKeys[0], textWidth)) / 2 * sceneGain;
                    drawWrappedText(g, textKeys[0], x, textY, textWidth, vh, scrollOffset, 3);
                } else {
                    // cumulative is the line count up to the end of paragraph fi, including the
                    // gaps before it.
                    int skipLines = 0;
                    int cumulative = 0;

                    for (int fi = 0; fi < textKeys.length; fi++) {
                        cumulative += countLayoutLines(textKeys[fi], textWidth);
                        if (fi > 0) {
                            cumulative += paragraphGap;
                        }
                        // Paragraphs that end before scrollOffset are skipped without moving y. If
                        // scrollOffset lands exactly on a paragraph's end, the first visible line
                        // is the gap after it, so y still advances by one gap.
                        if (scrollOffset >= cumulative) {
                            if (cumulative != scrollOffset) {
                                continue;
                            }
                        } else {
                            // skipLines is how many of this paragraph's lines are scrolled past.
                            // Example: paragraphs of 5 and 4 lines with gap 1 and scrollOffset 7:
                            // the first ends at 5 and is skipped; the second ends at 10 and starts
                            // at 6, so 1 line is skipped.
                            if (scrollOffset < cumulative
                                    && (skipLines = scrollOffset - (cumulative - countLayoutLines(textKeys[fi], textWidth))) < 0) {
                                skipLines = 0;
                            }
                            // Paragraphs starting below the visible text area are not drawn.
                            if (y >= top + textTopPad + textVisibleHeight) {
                                continue;
                            }
                            drawWrappedText(g, textKeys[fi], x, y, textWidth, vh, skipLines, 6);
                            // y moves down by the lines drawn, and vh shrinks by the same amount
                            // so later paragraphs get only the remaining height.
                            y += lineHeight * (countLayoutLines(textKeys[fi], textWidth) - skipLines);
                            vh -= lineHeight * (countLayoutLines(textKeys[fi], textWidth) - skipLines);
                        }

                        y += lineHeight * paragraphGap;
                        vh -= lineHeight * paragraphGap;
                    }
                }

                g.setClip(0, 0, screenWidth, screenHeight);

                // Each arrow appears only while there is text beyond that edge.
                if (scrollOffset > 0) {
                    int thumbYOff = 0;
                    if (scrollUpPressed) thumbYOff = 2;
                    drawBackdrop(g, x + upArrowX, top + upArrowY - thumbYOff);
                }

                if (scrollOffset < scrollMax) {
                    int thumbYOff = 0;
                    if (scrollDownPressed) thumbYOff = 2;
                    drawBackdropAt(g, x + downArrowX, top + downArrowY + thumbYOff);
                }

                if (gameMode != 6 && gameMode != 11) {
                    SceneLayers.paintPartial(g, (int) (elapsedTicks >> 3), true);
                }

                drawPartialIcon2(g);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sets up layout for a screen kind: 0 builds a list window, 1 and 2 a text page;
     * updateSoftKeys runs afterwards for every id.
     */
    private static void setScreenMode(int menuId) {
        switch (menuId) {
            case 0:
                loadImages();
                cachedBg = null;

                // With a banner, the list starts below it with a 7-pixel gap on each side of the
                // banner.
                listTop = (gameMode != 6 && gameMode != 11)
                        ? (currentState == 2 && bannerImage != null
                        ? (short) (7 + bannerImage.getHeight() + 7)
                        : (short) 44)
                        : (short) 5;

                scrollStep = (short) (screenHeight - listTop);
                boxHeight = (short) (scrollStep / sceneGain);
                scrollStep = (short) (boxHeight * sceneGain);

                headerHeight = (menuKeys[currentState] != -1)
                        ? (sceneGain * (countLayoutLines(menuKeys[currentState], xSkip) + 1))
                        : 0;

                listScrollable = false;

                // rowHeights grows to countRemaining when too short and is never shrunk.
                if (rowHeights == null || rowHeights.length < countRemaining()) {
                    rowHeights = new byte[countRemaining()];
                }

                // cmdCodes menus are measured by text; options states use uniform rows.
                if (currentState != 6 && currentState != 0) {
                    measureMenu(xSkip);
                    // If not every entry fits, the list scrolls with the cursor starting at the
                    // top row; otherwise fitVisibleStart places the cursor.
                    if (activeRows < countItems()) {
                        listScrollable = true;
                        selectedRow = 0;
                        measureMenu(xSkip);
                    } else {
                        listScrollable = false;
                        fitVisibleStart();
                    }
                } else {
                    // Options rows are indexed from 0, and rowHeights is indexed from menuStart,
                    // so menuStart must be 0 here.
                    menuStart = 0;
                    layoutUniformRows();

                    if (activeRows < optionRows.length) {
                        listScrollable = true;
                        layoutUniformRows();
                    } else {
                        listScrollable = false;
                        fitVisibleStart();
                    }

                    // The starting row comes from currentScreen, falling back to 0 when out of
                    // range, and the cursor follows it.
                    if ((selectedRow = currentScreen) < 0 || selectedRow >= optionRows.length) {
                        selectedRow = 0;
                    }
                    cursor = selectedRow;
                }

                // Runs after the cursor and selectedRow are known, because the window is built
                // around them.
                fitVisibleEnd();

                // The sprite is created once and reused by later screens.
                if (sparkEngine == null) sparkEngine = AnimatedSprite.create(3);
                break;

            case 1:
                initScrollList();
                break;
            case 2:
                initScrollList();
                break;
            default:
                break;
        }

        updateSoftKeys();
    }

    /**
     * Sets both soft-key icon codes for the current state; handleSoftKey acts on these same codes.
     */
    private static void updateSoftKeys() {
        leftSoftKeyIcon = isNavigable() ? (byte) 1 : (byte) 0;

        // Parsed as (debugMode && currentState == 23) || currentState == 15 || parentMenu < 0.
        boolean hideRight = debugMode && currentState == 23 || currentState == 15 || parentMenu < 0;

        // Text pages that are navigable get icon 3 on the right; everything else gets 2.
        rightSoftKeyIcon = !hideRight
                ? (menuKinds[currentState] != 0 && isNavigable() ? (byte) 3 : (byte) 2)
                : (byte) 0;

        // The states below override the right icon; any other state keeps the values above.
        byte nextAction;
        switch (currentState) {
            case 2:
            case 12:
                nextAction = 4;
                break;
            case 16:
                nextAction = 0;
                break;
            case 17:
                nextAction = 2;
                break;
            case 18:
            case 19:
            case 20:
                leftSoftKeyIcon = 1;
                // Text states 18 to 20 show icon 5 until the end of the text is reached, then hide
                // the right key.
                nextAction = (scrollOffset >= scrollMax) ? (byte) 0 : (byte) 5;
                break;
            case 21:
                leftSoftKeyIcon = 0;
                // fall through
            case 23:
                nextAction = 2;
                break;
            default:
                return;
        }
        rightSoftKeyIcon = nextAction;
    }

    /**
     * Performs the action for an icon code; code 0 does nothing.
     */
    private static void handleSoftKey(byte key) {
        switch (key) {
            case 1:
                // In debug state 23 the confirm key pauses everything, asks the platform to open
                // externalUrl and sets exitRequested2; failures are ignored.
                if (debugMode && currentState == 23) {
                    try {
                        pauseAll();
                        try {
                            ((MIDlet) midlet).platformRequest(externalUrl);
                        } catch (Exception e) {
                        }

                        exitRequested2 = true;
                        return;
                    } catch (Exception ce) {
                        return;
                    }
                }
                handleCommand();
                return;

            case 2:
            case 3:
                // In state 21 the back codes act as confirm and fall through to handleCommand.
                if (currentState != 21) {
                    if (debugMode && currentState == 23) {
                        resetState();
                        return;
                    }
                    goBack();
                    return;
                }
                // fall through
            case 5:
                // Code 5, shown on text states 18 to 20 before their end, runs the current
                // command.
                handleCommand();
                break;

            // Code 4, set for states 2 and 12, always goes to state 15.
            case 4:
                navigateTo(15);
                return;

            default:
                break;
        }
    }

}
