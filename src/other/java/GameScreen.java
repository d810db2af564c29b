/*
 * Runs the per-frame step and the level load of the in-game screen. update skips its first call.
 * After that, it advances timed events only while the screen transition is not ready, then updates
 * input, hands each queued event to GameLogic and ticks the logic. loadLevel keeps levelLoaded
 * false while it loads the row table and the level, so render draws nothing until the load has
 * finished.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class GameScreen {
    private static boolean firstFrame = true;
    public static boolean levelLoaded = false;

    public static void update(long elapsed) {
        if (!firstFrame) {
            if (!ScreenTransition.isReady()) {
                Events.tick(elapsed);
            }
            Input.update();
            int unused = 0;
            short key;
            // Drain all queued events
            while ((key = Events.poll()) != -1) {
                GameLogic.handleEvent(key);
            }
            GameLogic.tick(elapsed);
            // Event 33 is posted once per raised update flag, and only in a frame with no repaint
            // request. The repaint flag is cleared either way.
            if (!Player2.repaintFlag && Player2.updateFlag) {
                Player2.updateFlag = false;
                Events.post((short) 33);
            }
            Player2.repaintFlag = false;
            return;
        }
        firstFrame = false;
    }

    public static void loadLevel(int i) {
        GameScreen.levelLoaded = false;
        GameCanvas.stopAll(true);
        try {
            DataInputStream stream;
            RowTable.load(stream = GameCanvas.openResource(Tokens.token));
            stream.close();
        } catch (Exception e) {
            Exception e1 = e;
            e.getMessage();
        }
        GameLogic.loadLevel(i);
        Utils.lowerFlagA();
        // Clearing firstFrame here lets the next update run a full step instead of being skipped.
        firstFrame = false;
        GameScreen.levelLoaded = true;
    }

    public static void render(Graphics graphics) {
        if (levelLoaded) {
            graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            GameLogic.render(graphics);
        }
    }
}
