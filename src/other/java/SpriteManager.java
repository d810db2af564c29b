/*
 * Keeps the draw lists of actors and a small table of timed images, and paints a frame in layers.
 * Actors on the spriteHead chain are only prepared. The lists in spriteLists are drawn when their
 * flag bit is set, and timed images disappear once their lifetime runs out. renderSprites paints,
 * in order, tiles, lists, timed images, particles, a full-screen fill, the transition, the status
 * bar and the overlay. resetSprites allocates the arrays that insertSprite with a list index and
 * the image table need, and releaseArrays and clearAll drop them again.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteManager {
    private static Actor activeSprite;
    protected static Actor[] spriteLists;
    private static Actor spriteHead;
    /**
     * Layer switches read by renderSprites: bit 4 tiles, 8 << index one list, 8192 status bar,
     * 65536 timed images, 131072 the fill.
     */
    private static int spriteFlags;
    private static int spriteCount;
    /**
     * Image i pairs with spritePositions[3i .. 3i + 2]. resetSprites gives room for 10 images.
     */
    private static Image[] spriteImages;
    private static int[] spritePositions;
    public static boolean[] visibleFlags;
    private static int clearColor = 16777215;

    public static void setFlags(int flags) {
        spriteFlags |= flags;
    }

    public static void clearFlags(int flags) {
        spriteFlags &= ~flags;
    }

    public static boolean hasFlags(int flags) {
        if ((spriteFlags & flags) != 0) {
            return true;
        }
        return false;
    }

    public static void updateSprites(long elapsed) {
        if (!ScreenTransition.isReady()) {
            long delta = elapsed;
            // Each sprite uses three slots: x, y and remaining lifetime; expired ones are shifted out
            for (int index = 0; index < spriteCount; index++) {
                int[] positions = spritePositions;
                // The lifetime is the third int of an entry: index 2 uses slot 8.
                int slot = index + index + index + 2;
                if ((positions[slot] = (int) (positions[slot] - delta)) <= 0) {
                    // Later entries move back by one, and index is lowered so that the entry moved
                    // into this place is checked in the same pass.
                    for (int j = index + 1; j < spriteCount; j++) {
                        int base = j + j + j;
                        spriteImages[j - 1] = spriteImages[j];
                        spritePositions[base - 3] = spritePositions[base];
                        spritePositions[base - 2] = spritePositions[base + 1];
                        spritePositions[base - 1] = spritePositions[base + 2];
                    }
                    spriteCount--;
                    index--;
                }
            }
            Player2.jumping = false;
            Actor.updateAll(Actor.listHead(true), delta, Camera.getBounds());
            if (GameLogic.isModeOne() || GameLogic.isModeTwo()) {
                GameCanvas.updateParticles();
            }
        }
        // The transition advances and actor updates finish even while the sprite step above is
        // skipped.
        ScreenTransition.advance(elapsed);
        Actor.finishUpdate(Actor.listHead(true));
    }

    public static void renderSprites(Graphics graphics) {
        Actor node = spriteHead;
        while (true) {
            Actor current = node;
            if (node == null) {
                break;
            }
            current.prepareDraw();
            node = current.next;
        }
        if (hasFlags(4)) {
            Graphics tilesTarget = graphics;
            GameCanvas.drawTiles(graphics);
        }
        for (int index = 0; index < 8; index++) {
            if (hasFlags((short) (8 << index))) {
                int list = index;
                Graphics listTarget = graphics;
                Actor head = spriteLists[list];
                Graphics outTarget = listTarget;
                Actor walker = head;
                while (true) {
                    Actor cur = walker;
                    if (walker == null) {
                        break;
                    }
                    // next is read before draw, so the walk follows the link as it stood before
                    // drawing.
                    Actor next = cur.next;
                    // State bit 32768 draws the actor even when it is not visible.
                    if (cur.hasState(32768) || cur.isVisible()) {
                        cur.draw(outTarget);
                    }
                    walker = next;
                }
            }
        }
        Graphics target = graphics;
        if (hasFlags(65536)) {
            for (int index = 0; index < spriteCount; index++) {
                int slot = index + index + index;
                // Entries are in scrolled map coordinates, moved by the clip origin. Anchor 3
                // centres the image on that point.
                int drawX = GameCanvas.clipX + spritePositions[slot] + GameCanvas.scrollX;
                int drawY = GameCanvas.clipY + spritePositions[slot + 1] + GameCanvas.scrollY;
                target.drawImage(spriteImages[index], drawX, drawY, 3);
            }
        }
        if (GameLogic.isModeOne() || GameLogic.isModeTwo()) {
            GameCanvas.drawParticles(graphics);
        }
        Graphics fillTarget = graphics;
        if (hasFlags(131072)) {
            // clearColor 16777215 is white.
            fillTarget.setColor(clearColor);
            Utils.fillRect(fillTarget, 0, 0, Config.screenWidth, Config.screenHeight);
        }
        ScreenTransition.paint(graphics);
        Graphics statusTarget = graphics;
        if (hasFlags(8192)) {
            StatusBar.drawStatus(statusTarget);
        }
        StatusBar.drawOverlay(statusTarget);
        // Restores the full-screen clip for later drawing.
        graphics.setClip(0, 0, Utils.getScreenWidth(), Utils.getScreenHeight());
    }

    public static void disableClearLayer() {
        clearFlags(131072);
    }

    public static void enableClearLayer() {
        setFlags(131072);
    }

    /**
     * Only a head reference is moved here. Unlinking from the middle of a chain is left to
     * Actor.detach.
     */
    private static void unlink(Actor lg) {
        if (lg == spriteHead) {
            spriteHead = lg.next;
        } else {
            for (int index = 0; index < spriteLists.length; index++) {
                if (spriteLists[index] == lg) {
                    spriteLists[index] = lg.next;
                }
            }
        }
        Actor.detach(lg);
    }

    public static void removeSprite(Actor lg) {
        unlink(lg);
        Actor.release(lg);
    }

    /**
     * -1 puts the actor on the prepare-only chain. The first actor inserted becomes activeSprite
     * until clearAll.
     */
    public static void insertSprite(Actor lg, int listIndex) {
        if (listIndex != -1) {
            linkIntoList(lg, listIndex);
        } else {
            linkHead(lg);
        }
        Actor sprite = lg;
        if (activeSprite == null) {
            activeSprite = sprite;
        }
        Actor.setAttached(sprite, true);
        Actor.setAttached(sprite, false);
    }

    private static void linkIntoList(Actor lg, int listIndex) {
        // The new actor is linked with the old head and then becomes the head itself.
        if (spriteLists[listIndex] != null) {
            Actor.linkAfter(spriteLists[listIndex], lg);
        }
        spriteLists[listIndex] = lg;
    }

    private static void linkHead(Actor node) {
        if (spriteHead != null) {
            Actor.linkAfter(spriteHead, node);
        }
        spriteHead = node;
    }

    /**
     * Drops all list heads and allocates 7 list heads, 10 image slots and 30 position ints, then
     * loads the status icons.
     */
    public static void resetSprites(int flags) {
        spriteLists = null;
        spriteHead = null;
        spriteLists = new Actor[7];
        spriteCount = 0;
        spriteImages = new Image[10];
        spritePositions = new int[30];
        StatusBar.loadImages();
    }

    /**
     * Empties the heads and the image count but keeps the arrays, and turns the fill layer off.
     */
    public static void clearAll() {
        clearFlags(131072);
        activeSprite = null;
        visibleFlags = null;
        spriteHead = null;
        if (spriteLists != null) {
            for (int index = 0; index < spriteLists.length; index++) {
                spriteLists[index] = null;
            }
        }
        spriteCount = 0;
    }

    public static void releaseArrays() {
        spriteCount = 0;
        spriteImages = null;
        spritePositions = null;
    }

    /**
     * Walks outward from start, or from the canvas actor when start is null, in both neighbour
     * directions. Every neighbour that overlaps the rectangle gets the flag; the origin itself is
     * not tested.
     */
    public static void applyFlagInRect(int flag, int minX, int maxX, int minY, int maxY, Actor start) {
        Actor origin = start;
        if (start == null) {
            origin = GameLogic.getCanvas();
        }
        Actor next;
        for (Actor walker = origin; (next = walker.nextNeighbor()) != null; walker = next) {
            // The comparisons are strict, so an actor whose right edge equals minX is not flagged.
            if (next.getLeft() < maxX && next.getRight() > minX && next.getTop() < maxY && next.getBottom() > minY) {
                next.setState(flag);
            }
        }
        Actor other;
        for (Actor walker2 = origin; (other = walker2.previousNeighbor()) != null; walker2 = other) {
            if (other.getLeft() < maxX && other.getRight() > minX && other.getTop() < maxY && other.getBottom() > minY) {
                other.setState(flag);
            }
        }
    }
}
