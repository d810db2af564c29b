import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLoop extends Canvas implements Runnable {
    private static boolean bGmgExit_;
    public static int iMapPosX_;
    public static int iMapPosY_;
    public static Random rRnd_;
    public static int iScreenWidth_ = 176;
    public static int iScreenHeight_ = 220;
    public static boolean bDemo = false;
    public static String strGetTheGameURL = "";
    public static boolean bTrialOver = false;
    public static Crashmi rAppInstance_;
    public static int iCurrentPhase_ = 25;
    protected static boolean bCanSave_ = false;
    private static int iCurrentLanguage_;
    private static boolean bSelectLanguage_;
    public static boolean bInitGame_ = false;
    public static byte byLastLevel_ = -1;
    public static boolean bSoundActive_ = true;
    public static int iCoeff_ = 0;
    public static int[] iVector_ = {-2, 10};
    public static long lFxThunderTimer_;
    public static byte byThunderState_ = (byte)0;
    public static int[][] iParticules_ = (int[][]) null;
    public static int iSizeZone_ = 0;
    public static int iOldScrollX_ = 0;
    public static int iOldScrollY_ = 0;
    public static boolean bParticuleUpMod_;
    public static short[] arrPageStyleML_ = {0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 1, 2, 2, 2, 1, 0, 1};
    public static int iCurPageML_;
    static Image rMainMenuLogo_;
    static byte byActionRight_;
    protected static byte byStoryPage_;
    public static int tpl_iCurrLineScrollableBox;
    public static int tpl_iMaxLineScrollableBox;
    public static int iMapToLoad_;
    public static boolean bIsMenuArrowUpClicked;
    public static boolean bIsMenuArrowDownClicked;
    private static boolean bPauseMenu_ = false;
    private static boolean bControlsHelpMenu_ = false;
    private static boolean bDoNotRelaunchMusic_ = false;
    static long iBackgroundDeltaX_ = 0L;
    private static int iLoadingBoxStep_ = -1;
    private static int iLoadingBoxMaxStep_ = 1;

    /**
     * Page style comes from arrPageStyleML_[iCurPageML_]: 0 is a list, 1 scrolling text, 2 a
     * story. The table has 24 entries, so only pages 0 to 23 are valid. The arrow-click flags are
     * cleared every frame before the style update runs.
     */
    public static void updatePageStyleML(long lElapsed) {
        iBackgroundDeltaX_ += lElapsed;
        bIsMenuArrowUpClicked = false;
        bIsMenuArrowDownClicked = false;
        switch (arrPageStyleML_[iCurPageML_]) {
            case (byte)0 /*0*/:
                updateStyle_LIST(lElapsed);
                return;
            case (byte)1 /*1*/:
                updateStyle_SCROLLTEXT(lElapsed);
                return;
            case (byte)2 /*2*/:
                // The right action becomes 0 only on the last story entry once its box is scrolled
                // to the end. Every other story state gets action 5.
                if (byStoryPage_ == getNbEntriesForCurrentPageML() - 1 && tpl_iCurrLineScrollableBox >= tpl_iMaxLineScrollableBox) {
                    byActionRight_ = (byte)0;
                } else {
                    byActionRight_ = (byte)5;
                }
                updateStyle_STORY(lElapsed);
                return;
            default:
                return;
        }
    }

    public static void updateSoftKeysML() {
    }

    /**
     * Text packs are only reloaded while bInitGame_ is false. All packs are unloaded and collected
     * before any pack of the new language is loaded, so both sets are never held at once. Loading
     * steps are interleaved with the pack loads.
     */
    static void MenuActionSetLanguage(int iCurrentLanguage_, boolean bReturnToMenu) {
        boolean bWasSpanish = IsSpanish();
        bInitGame_ = false;
        appLoadingsScreenShow(true);
        GameLoop.iCurrentLanguage_ = iCurrentLanguage_;
        txtTextPackUnloadAll();
        System.gc();
        txtSetTextLanguage(iCurrentLanguage_);
        txtTextPackLoad(0);
        txtTextPackLoad(1);
        MapLoader.stepLoading();
        txtTextPackLoad(3);
        txtTextPackLoad(2);
        MapLoader.stepLoading();
        txtTextPackLoad(5);
        txtTextPackLoad(4);
        appLoadingsScreenHide();
        bInitGame_ = true;
        // The cached logo is cleared only when switching into or out of Spanish. Other language
        // changes keep it.
        if (bWasSpanish || IsSpanish()) {
            rMainMenuLogo_ = null;
        }
        if (bReturnToMenu) {
            bSelectLanguage_ = false;
            goToPageML(1);
            clearStackML();
        }
        bCanSave_ = true;
        initSpecialWords(true);
        saveGameDatas();
    }

    /**
     * A call from the menu always applies the setting. Otherwise it only applies on a change.
     * bSoundChanged ends up true only when sound was just switched on, which plays the
     * confirmation sound outside the pause menu.
     */
    static void MenuActionSetSound(boolean bSoundActive_, boolean bFromMenu) {
        boolean bSoundChanged = false;
        if (bFromMenu || GameLoop.bSoundActive_ != bSoundActive_) {
            GameLoop.bSoundActive_ = bSoundActive_;
            activateAudio(bSoundActive_, bSoundActive_);
            bSoundChanged = bSoundActive_;
        }
        if (bFromMenu) {
            launchGMGIfPossible();
            clearStackML();
        } else if (!bPauseMenu_ && bSoundChanged) {
            playAudio(32768, 1);
        }
    }

    static void MenuActionSetVibration(boolean bVibrate) {
    }

    static void MenuActionLaunchSpecificMode() {
        iCurrentPhase_ = 1;
    }

    public static void MenuStartNewGame() {
        // byLastLevel_ == -1 means no level was saved. Outside demo mode that leads to page 18,
        // anything else to page 17.
        if (byLastLevel_ == ((byte) -1) && !bDemo) {
            goToPageML(18);
        } else {
            goToPageML(17);
        }
    }

    public static void MenuActionNewGame(int iMapToLoad_) {
        // Only a start from page 22 enables direct map access. The chosen level is saved before
        // the transition starts.
        if (iCurPageML_ == 22) {
            World.enableDirectAccessMap(iMapToLoad_);
        } else {
            World.disableDirectAccessMap();
        }
        GameLoop.iMapToLoad_ = iMapToLoad_;
        byLastLevel_ = (byte) iMapToLoad_;
        gmgVarsUnload();
        saveGameDatas();
        startTransition(15, true, (byte) 2, (byte) 0);
    }

    public static void startLoadingLevel() {
        iCurrentPhase_ = 17;
        World.switchKeymap((byte)1);
        inpSetRepeatMode(2);
        Crash08_Base.initBase(iMapToLoad_);
    }

    static void MenuActionSetRecordFile(String sFileName) {
        Recorder.setRecordFileName(new StringBuffer().append(sFileName).append(".ghost").toString());
    }

    static void MenuActionQuit() {
        iCurrentPhase_ = 2;
    }

    static void MenuActionLoadSave() {
        // byLastLevel_ == -2 resumes on the minimap instead of a level.
        if (byLastLevel_ == ((byte) -2)) {
            startMinimap(false);
        } else {
            MenuActionNewGame(byLastLevel_);
        }
    }

    static void MenuActionFreeTrial() {
        MenuStartNewGame();
    }

    public static void quitAndWapConnect() {
        try {
            stopAudio();
            try {
                rAppInstance_.platformRequest(strGetTheGameURL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The exit flag is set even when platformRequest throws.
            bGmgExit_ = true;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    static void toggleFlyMode() {
        World.getCrash().toggleDbgGhostMode();
        MenuActionBackToGame();
    }

    static void MenuActionBackToGame() {
        iCurrentPhase_ = 1;
        // While panel 0 is displayed, keymap 4 is used and user interaction is not re-enabled.
        if (TextPrompt.isPanelDisplayed((byte) 0)) {
            World.switchKeymap((byte) 4);
        } else {
            World.enableUserInteraction();
            World.switchKeymapForCrash(World.byCurrentCrashKeyMap_);
        }
        releaseML();
        bPauseMenu_ = false;
        bControlsHelpMenu_ = false;
        if (!bDoNotRelaunchMusic_) {
            ConstsMacros.playLevelTheme();
        }
        mapPerformRefreshBackBuffer();
    }

    public static void MenuActionResume() {
        startTransition(12, true, (byte) 0, (byte) 2);
    }

    public static void MenuActionBackToTrialOver() {
        if (bDemo) {
            bTrialOver = true;
            goToPageML(23);
            return;
        }
        MenuActionBackToMainMenu();
    }

    public static void MenuActionBackToMainMenu() {
        Minimap.clearMinimap();
        MapLoader.cleanGame();
        iCurrentPhase_ = 7;
        gmgLoadFile();
        initML();
        World.switchKeymap((byte) 0);
        goToPageML(2);
        bPauseMenu_ = false;
    }

    static void MenuActionGmgOutro() {
        gmgLoadFile();
        gmgOutroInit();
        iCurrentPhase_ = 4;
    }

    /**
     * Default colours run from red (255,0,0) to white (255,255,255).
     */
    public static void paintGradualGauge(Graphics g, boolean bHorizontal, int val, int valMax, int x, int y, int w, int h, short mode) {
        paintGradualGauge(g, bHorizontal, val, valMax, x, y, w, h, mode, 255, 0, 0, 255, 255, 255);
    }

    /**
     * Nothing is drawn when valMax <= 0. A val above valMax is clamped to full, and a negative val
     * draws no fill. Any mode other than 2 sets the clip, draws a red frame and shrinks the fill
     * area by one pixel. Mode 2 draws neither clip nor frame. Only the horizontal gauge uses the
     * start and end colours. The vertical gauge always goes from red at the bottom towards yellow.
     */
    public static void paintGradualGauge(Graphics g, boolean bHorizontal, int val, int valMax, int x, int y, int w, int h, short mode, int startR, int startG, int startB, int endR, int endG, int endB) {
        if (valMax > 0) {
            int rW = w;
            int rH = h;
            int rX = x;
            int rY = y;
            g.setStrokeStyle(0);
            if (mode != (short)2) {
                g.setClip(x, y, w, h);
                g.setColor(16711680);
                g.drawRect(x, y, w, h);
                x++;
                y++;
                w--;
                h--;
                rX = x;
                rY = y;
                rW = w;
                rH = h;
            }
            if (bHorizontal) {
                w--;
                rW = (val * w) / valMax;
                if (rW > w) {
                    rW = w;
                }
            } else {
                h--;
                rH = (val * h) / valMax;
                if (rH > h) {
                    rH = h;
                }
                rY = (y + h) - rH;
            }
            int i;
            if (bHorizontal) {
                for (i = 0; i < rW / 1; i++) {
                    // Column i gets start + (end - start) * i / w. With the defaults, halfway
                    // across the green and blue channels are about 127.
                    g.setColor(startR + (((endR - startR) * (i * 1)) / w), startG + (((endG - startG) * (i * 1)) / w), startB + (((endB - startB) * (i * 1)) / w));
                    g.fillRect(rX + (i * 1), rY, 1, rH);
                }
                return;
            }
            for (i = 0; i < rH / 1; i++) {
                g.setColor(255, (255 * (i * 1)) / h, 0);
                g.fillRect(rX, (y + h) - (i * 1), rW, 1);
            }
        }
    }

    private static void paintPlaintGauge(Graphics g, boolean bHorizontal, int val, int valMax, int x, int y, int w, int h, short mode, int color) {
        if (valMax > 0) {
            int rW = w;
            int rH = h;
            int rX = x;
            int rY = y;
            if (bHorizontal) {
                rW = (val * w) / valMax;
                if (rW > w) {
                    rW = w;
                }
            } else {
                rH = (val * h) / valMax;
                if (rH > h) {
                    rH = h;
                }
                rY = (y + h) - rH;
            }
            // In framed modes the fill is inset by one pixel on each side, so it needs rW and rH
            // of at least 3 to show.
            if (mode != (short)2) {
                g.setClip(x, y, w, h);
                g.setColor(16711680);
                g.drawRect(x, y, w - 1, h - 1);
                g.setColor(color);
                g.fillRect(rX + 1, rY + 1, rW - 2, rH - 2);
                return;
            }
            g.setColor(color);
            g.fillRect(rX, rY, rW, rH);
        }
    }

    private static void initLoadingBox(int iStepMax) {
        iLoadingBoxMaxStep_ = iStepMax;
        iLoadingBoxStep_ = 0;
        appForceRepaints();
    }

    private static boolean stepLoadingBox() {
        return stepLoadingBox(1);
    }

    /**
     * -1 means no loading box is active, and steps are then ignored. The call that reaches the
     * maximum returns true once and switches the box off, so later calls return false.
     */
    public static boolean stepLoadingBox(int iStepToAdd) {
        boolean bFinished = false;
        if (iLoadingBoxStep_ != -1) {
            iLoadingBoxStep_ += iStepToAdd;
            appForceRepaints();
            if (iLoadingBoxStep_ >= iLoadingBoxMaxStep_) {
                iLoadingBoxStep_ = -1;
                bFinished = true;
            }
        }
        return bFinished;
    }

    private static void paintLoadingBox(Graphics g) {
        if (iLoadingBoxStep_ != -1) {
            // On a 176x220 screen the bar is 117x7 pixels at (30,107).
            int maxW = (iScreenWidth_ * 2) / 3;
            int maxH = iScreenHeight_ / 30;
            paintGradualGauge(g, true, iLoadingBoxStep_, iLoadingBoxMaxStep_, (iScreenWidth_ / 2) - (maxW / 2), (iScreenHeight_ / 2) - (maxH / 2), maxW, maxH, (short) 1);
        }
    }

    /**
     * Returns the slope dy/dx in 8.8 fixed point, or 0 when x1 == x2. For (0,10) to (-2,0) that is
     * (-10<<8)/-2 = 1280, which is 5 pixels of y per pixel of x.
     */
    public static int getCoefficient(int x1, int y1, int x2, int y2) {
        int coef = 0;
        if (x1 != x2) {
            coef = ((y2 - y1) << 8) / (x2 - x1);
        }
        return coef;
    }

    public static void InitRainFX() {
        int i;
        iCoeff_ = -getCoefficient(0, iVector_[1], iVector_[0], 0);
        iSizeZone_ = iScreenHeight_ / 5;
        // Particle positions are stored in fixed point with 8 fractional bits
        iParticules_ = new int[50][3];
        for (i = 0; i < iParticules_.length; i++) {
            // Slot 2 is a depth from 1 to 5. The start y is random within that drop's zone, which
            // is depth * screen height / 5.
            iParticules_[i][0] = (0 + (((rRnd_.nextInt() & Integer.MAX_VALUE) % ((iScreenHeight_ - 0) + 1)) << 8));
            iParticules_[i][2] = (0 + ((rRnd_.nextInt() & Integer.MAX_VALUE) % 5)) + 1;
            iParticules_[i][1] = (0 + (((rRnd_.nextInt() & Integer.MAX_VALUE) % (((iParticules_[i][2] * iSizeZone_) - 0) + 1)) << 8));
        }
    }

    public static void InitSnowFX(boolean bUp) {
        int i;
        if (bUp) {
            iVector_[0] = -2;
            iVector_[1] = -10;
        } else {
            iVector_[0] = -2;
            iVector_[1] = 10;
        }
        bParticuleUpMod_ = bUp;
        iCoeff_ = -getCoefficient(0, iVector_[1], iVector_[0], 0);
        iSizeZone_ = iScreenHeight_ / 5;
        // Slots are x, y, depth 1..6, sway offset -256..256, sway step 0..25 and sway amplitude
        // 1..3 pixels. Positions and sway are in 8.8 fixed point. With bUp the flakes rise instead
        // of fall, because the vector's y is negated.
        iParticules_ = new int[50][6];
        for (i = 0; i < iParticules_.length; i++) {
            iParticules_[i][2] = 1 + (rRnd_.nextInt() & Integer.MAX_VALUE) % 6;
            iParticules_[i][0] = (0 + (((rRnd_.nextInt() & Integer.MAX_VALUE) % ((iScreenWidth_ - 0) + 1)) << 8));
            iParticules_[i][1] = (0 + (((rRnd_.nextInt() & Integer.MAX_VALUE) % ((iScreenHeight_ - 0) + 1)) << 8));
            iParticules_[i][3] = -256 + (rRnd_.nextInt() & Integer.MAX_VALUE) % 513;
            iParticules_[i][4] = (0 + (((rRnd_.nextInt() & Integer.MAX_VALUE) % 11) << 8)) / 100;
            iParticules_[i][5] = 1 + (rRnd_.nextInt() & Integer.MAX_VALUE) % 3;
        }
        // The scroll is stored so the first update sees no camera movement.
        iOldScrollX_ = iMapPosX_;
        iOldScrollY_ = iMapPosY_;
    }

    public static void PaintRainFx(Graphics g) {
        int i;
        int xa = 0;
        int ya = 0;
        int xb = 0;
        int yb = 0;
        int coef = 0;
        g.setColor(13421772);
        // The thunder state is advanced per painted frame. States 1 and 3 flash the whole screen
        // white before the drops are drawn, and 5 returns to 0.
        if (byThunderState_ > 0) {
            if (byThunderState_ % 2 != 0) {
                g.setColor(16777215);
                g.fillRect(0, 0, iScreenWidth_, iScreenHeight_);
            }
            byThunderState_ = (byte) (byThunderState_ + 1);
            if (byThunderState_ == 5) {
                byThunderState_ = (byte)0;
            }
        }
        // Rain moves here, once per painted frame, not in UpdateRainFx.
        for (i = 0; i < iParticules_.length; i++) {
            int y = iParticules_[i][1] - (iCoeff_ * (iParticules_[i][0] >> 8));
            coef = 256;
            // Speed is 4 * 256 * 0.8^(5 - depth). Depth 5 moves 4 pixels left per frame, depth 1
            // about 1.6. Re-adding iCoeff_ times the new x shifts y along the slope.
            for (int j = 0; j < 5 - iParticules_[i][2]; j++) {
                coef = (coef * 80) / 100;
            }
            int[] iArr = iParticules_[i];
            iArr[0] = iArr[0] - (4 * coef);
            y += iCoeff_ * (iParticules_[i][0] >> 8);
            iParticules_[i][1] = y;
            boolean reboot = false;
            // A drop restarts once it leaves the left edge or falls past its depth zone. It first
            // draws a four-pixel splash at its last position, then re-enters 10 pixels above the
            // top.
            if (!((iParticules_[i][0] >> 8) >= 0 && (iParticules_[i][1] >> 8) <= iSizeZone_ * iParticules_[i][2])) {
                reboot = true;
            }
            if (reboot) {
                xb = iParticules_[i][0] >> 8;
                yb = iParticules_[i][1] >> 8;
                g.drawLine(xb - 1, yb, xb - 1, yb);
                g.drawLine(xb, yb - 1, xb, yb - 1);
                g.drawLine(xb + 1, yb, xb + 1, yb);
                g.drawLine(xb, yb + 1, xb, yb + 1);
                iParticules_[i][0] = (0 + (((rRnd_.nextInt() & Integer.MAX_VALUE) % ((iScreenHeight_ - 0) + 1)) << 8));
                iParticules_[i][1] = (-iVector_[1]) << 8;
            } else {
                // The streak is the vector scaled by 0.85^(5 - depth), so nearer drops draw longer
                // lines.
                coef = 256;
                for (int t = 0; t < 5 - iParticules_[i][2]; t++) {
                    coef = (coef * 85) / 100;
                }
                xa = iParticules_[i][0] + (iVector_[0] * coef);
                ya = iParticules_[i][1] + (iVector_[1] * coef);
                g.drawLine(iParticules_[i][0] >> 8, iParticules_[i][1] >> 8, xa >> 8, ya >> 8);
            }
        }
    }

    public static void PaintSnowFx(Graphics g) {
        int i;
        int coef = 0;
        int dotSize = 0;
        if (bParticuleUpMod_) {
            g.setColor(16649472);
        } else {
            g.setColor(16777215);
        }
        for (i = 0; i < iParticules_.length; i++) {
            int x = (iParticules_[i][0] + (iParticules_[i][3] * iParticules_[i][2])) >> 8;
            int y = iParticules_[i][1] >> 8;
            coef = 256;
            for (int j = 0; j < 5 - iParticules_[i][2]; j++) {
                coef = (coef * 85) / 100;
            }
            // Depths 5 and 6 draw 2-pixel flakes. Lower depths draw 1 pixel, since 2 * coef stays
            // below 512.
            dotSize = (2 * coef) >> 8;
            g.fillRect(x, y, dotSize, dotSize);
        }
    }

    public static void UpdateRainFx(long elapsed) {
        // 10400 ms after the last flash, the next flash starts.
        lFxThunderTimer_ += elapsed;
        if (lFxThunderTimer_ >= 10400) {
            lFxThunderTimer_ = 0;
            byThunderState_ = (byte)1;
        }
    }

    public static void UpdateSnowFx(long elapsed) {
        int i;
        int coef = 0;
        int y = 0;
        int relX = iOldScrollY_ - iMapPosY_;
        int relY = iOldScrollX_ - iMapPosX_;
        for (i = 0; i < iParticules_.length; i++) {
            // The base speed is 25/256 pixel per update, shrunk by 0.8 per depth level below 5.
            // Depth 5 moves 125, about half a pixel.
            y = iParticules_[i][1] - ((iCoeff_ * iParticules_[i][0]) >> 8);
            coef = 25;
            for (int j = 0; j < 5 - iParticules_[i][2]; j++) {
                coef = (coef * 80) / 100;
            }
            int[] iArr = iParticules_[i];
            iArr[0] = iArr[0] - (5 * coef);
            y += (iCoeff_ * iParticules_[i][0]) >> 8;
            int[] iArr2 = iParticules_[i];
            // Camera movement since the last update is subtracted so flakes keep their place on
            // screen as the map scrolls.
            iArr2[0] = iArr2[0] - (relY << 8);
            iParticules_[i][1] = y - (relX << 8);
            // A flake leaving the top or bottom wraps by one screen height and gets a new random
            // x.
            if ((iParticules_[i][1] >> 8) < 0) {
                int[] iArr3 = iParticules_[i];
                iArr3[1] = iArr3[1] + (iScreenHeight_ << 8);
                iParticules_[i][0] = (0 + (((rRnd_.nextInt() & Integer.MAX_VALUE) % ((iScreenWidth_ - 0) + 1)) << 8));
            }
            if ((iParticules_[i][1] >> 8) > iScreenHeight_) {
                int[] iArr4 = iParticules_[i];
                iArr4[1] = iArr4[1] - (iScreenHeight_ << 8);
                iParticules_[i][0] = (0 + (((rRnd_.nextInt() & Integer.MAX_VALUE) % ((iScreenWidth_ - 0) + 1)) << 8));
            }
            if ((iParticules_[i][0] >> 8) < -2) {
                int[] iArr5 = iParticules_[i];
                iArr5[0] = iArr5[0] + (iScreenWidth_ << 8);
            } else if ((iParticules_[i][0] >> 8) > iScreenWidth_) {
                int[] iArr6 = iParticules_[i];
                iArr6[0] = iArr6[0] - ((iScreenWidth_ + 2) << 8);
            }
            int[] iArr7 = iParticules_[i];
            // The sway offset moves by the step each update. It reverses at plus or minus the
            // amplitude in pixels, so flakes drift from side to side.
            iArr7[3] = iArr7[3] + iParticules_[i][4];
            if (iParticules_[i][3] < (-iParticules_[i][5]) << 8) {
                iParticules_[i][3] = (-iParticules_[i][5]) << 8;
                int[] iArr8 = iParticules_[i];
                iArr8[4] = iArr8[4] * -1;
            }
            if (iParticules_[i][3] > iParticules_[i][5] << 8) {
                iParticules_[i][3] = iParticules_[i][5] << 8;
                int[] iArr9 = iParticules_[i];
                iArr9[4] = iArr9[4] * -1;
            }
        }
        iOldScrollX_ = iMapPosX_;
        iOldScrollY_ = iMapPosY_;
    }

    /**
     * Safe to call when no effect is active.
     */
    public static void ReleaseParticules() {
        if (iParticules_ == null) {
            return;
        }


        for (int i = 0; i < iParticules_.length; i++) {
            iParticules_[i] = null;
        }
        iParticules_ = (int[][]) null;
    }

}
