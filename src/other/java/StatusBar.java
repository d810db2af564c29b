/*
 * Draws the in-game status bar and the soft-key images at the bottom corners. loadImages has to
 * run before drawStatus, which draws the icons directly; clearImages drops them. drawStatus keeps
 * the count label as a string and rebuilds it only when one of its numbers changes. drawOverlay
 * picks an image pair from the transition and logic state, and GameCanvas.altLayout swaps the
 * corners.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StatusBar {
    private static Image topIcon;
    private static Image turnIcon;
    private static short spare = 0;
    private static String turnLabel;
    private static int lastTurnShown;
    private static int lastTotalShown;

    public static void clearImages() {
        topIcon = null;
        turnIcon = null;
    }

    public static void loadImages() {
        topIcon = GameCanvas.loadFrame((short) 25088, (byte) 79);
        turnIcon = GameCanvas.loadFrame((short) 25089, (byte) 79);
    }

    public static void drawStatus(Graphics graphics) {
        graphics.setClip(0, 0, Utils.getScreenWidth(), Utils.getScreenHeight());
        int unused = 0;
        Graphics canvasGraphics = graphics;
        // The bar shows Player2.lives out of Player2.startLives.
        GameCanvas.drawProgressBar(graphics, true, Player2.lives, Player2.startLives, 33, 10, 24, 4, (short) 2, 255, 127, 127, 255, 255, 255);
        int unused1 = 0;
        Graphics iconGraphics = graphics;
        // Anchor 20 is top-left and 24 top-right, so the turn icon and the label hang from their
        // right edge.
        graphics.drawImage(topIcon, 4, 4, 20);
        Graphics labelGraphics = graphics;
        graphics.drawImage(turnIcon, Layout.iconX, Layout.iconY, 24);
        // Rebuild the "remaining/total" label only when it is missing or the count or total changed
        if (turnLabel == null || lastTurnShown != PlayerSprite.lives || lastTotalShown != PlayerSprite.bonusCount) {
            lastTurnShown = PlayerSprite.lives;
            lastTotalShown = PlayerSprite.bonusCount;
            int remaining;
            StringBuffer buffer;
            String prefix;
            // The count is the bonus total minus lives, padded to two digits: a total of 12 with 5
            // lives gives "07/12".
            if ((remaining = PlayerSprite.bonusCount - PlayerSprite.lives) < 10) {
                buffer = new StringBuffer();
                prefix = "0";
            } else {
                buffer = new StringBuffer();
                prefix = "";
            }
            turnLabel = buffer.append(prefix).append(remaining).toString();
            turnLabel = new StringBuffer().append(turnLabel).append("/").append(PlayerSprite.bonusCount).toString();
        }
        GameCanvas.drawString(labelGraphics, turnLabel, Layout.labelX, Layout.labelY, 24);
        graphics.setClip(0, 0, Utils.getScreenWidth(), Utils.getScreenHeight());
    }

    protected static void drawOverlay(Graphics graphics) {
        Graphics target;
        Image image;
        int imageX;
        int imageY;
        int anchor;
        // In the default layout the state image sits bottom-left (anchor 36) and the second image
        // bottom-right (anchor 40); altLayout mirrors both. Nothing is drawn while paused.
        if (!GameCanvas.altLayout) {
            if (Utils.isPaused()) {
                return;
            }
            graphics.setClip(0, 0, Utils.getScreenWidth(), Utils.getScreenHeight());
            // With no transition playing and logic inactive, tickImage is drawn, and scrollImage
            // follows unless transition state 0 is active.
            if (!ScreenTransition.playing && !GameLogic.isActive) {
                graphics.drawImage(GameCanvas.tickImage, 0, Config.screenHeight, 36);
                if (ScreenTransition.isActive(0)) {
                    return;
                }
                target = graphics;
                image = GameCanvas.scrollImage;
                imageX = Config.screenWidth;
                imageY = Config.screenHeight;
                anchor = 40;
            } else {
                // Otherwise cursorImage is drawn, and buttonImage follows only if the transition
                // is not complete and logic is not active.
                graphics.drawImage(GameCanvas.cursorImage, 0, Config.screenHeight, 36);
                if (ScreenTransition.complete || GameLogic.isActive) {
                    return;
                }
                target = graphics;
                image = GameCanvas.buttonImage;
                imageX = Config.screenWidth;
                imageY = Config.screenHeight;
                anchor = 40;
            }
        } else {
            if (Utils.isPaused()) {
                return;
            }
            graphics.setClip(0, 0, Utils.getScreenWidth(), Utils.getScreenHeight());
            if (!ScreenTransition.playing && !GameLogic.isActive) {
                graphics.drawImage(GameCanvas.tickImage, Config.screenWidth, Config.screenHeight, 40);
                if (ScreenTransition.isActive(0)) {
                    return;
                }
                target = graphics;
                image = GameCanvas.scrollImage;
            } else {
                graphics.drawImage(GameCanvas.cursorImage, Config.screenWidth, Config.screenHeight, 40);
                if (ScreenTransition.complete || GameLogic.isActive) {
                    return;
                }
                target = graphics;
                image = GameCanvas.buttonImage;
            }
            imageX = 0;
            imageY = Config.screenHeight;
            anchor = 36;
        }
        target.drawImage(image, imageX, imageY, anchor);
    }
}
