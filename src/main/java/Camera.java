/**
 * updateCamera does its main work only while FLAG_REFRESH_CAM is set, and only init clears that
 * flag. FLAG_UPDATE_CAM also clamps the camera to the world and pushes the scroll to GameLoop's map.
 */
public final class Camera {
    /**
     * MODE_IDLE is the ghost mode: the camera ignores the target and moves only through scrollX,
     * scrollY, fixScroll, teleport or a moveTo scroll.
     */
    private static final byte MODE_IDLE = 0;
    private static final byte MODE_FOLLOW = 1;
    private static final byte MODE_CUSTOM = 2;
    private static final byte MODE_HORIZONTAL_CENTER = 3;
    /**
     * The update zone as x, y, width, height; rawBounds is relative to the camera's top-left and
     * computedBounds holds it in world coordinates.
     */
    private static short[] rawBounds = new short[4];
    private static short[] computedBounds = new short[4];
    private static CrashGameObject target;
    private static byte mode = MODE_IDLE;
    private static int flags;
    /**
     * Top-left destination of the current moveTo scroll, already clamped to the map.
     */
    private static short posX;
    private static short posY;
    /**
     * moveTo speeds in pixels per 1000 delta units.
     */
    private static short speedX;
    private static short speedY;
    /**
     * Delta time not yet turned into whole pixels by the moveTo scroll, kept so that small deltas
     * still add up over several updates.
     */
    private static short elapsedX;
    private static short elapsedY;
    /**
     * Left limit of the camera; the shown code only ever sets it to 0.
     */
    private static short minX;
    public static short sCameraWindowPositionY_;
    private static short viewW;
    private static short viewH;
    /**
     * Screen point where the follow mode places the target: a third of the width in from the side
     * and three quarters of the height down, e.g. 80 and 240 on a 240 by 320 screen. updateLayout
     * recomputes both from viewW and viewH.
     */
    public static int iCameraOffsetHorizontal_ = ConstsMacros.screenWidth() / 3;
    public static int iCameraOffsetVertical_ = 3 * ConstsMacros.screenHeight() / 4;
    /**
     * Pixels kept between the target's top and bottom limits and the window edges in follow mode.
     */
    private static int margin = 16;
    public static short sCrashJumpStartY_;
    public static short sCurPosX_;
    public static short sCurPosY_;
    /**
     * Camera position at the start of the latest follow or centre update, used as the start point
     * of the blend.
     */
    public static short sOldPosX_;
    public static short sOldPosY_;
    /**
     * Screen offset of the target in follow mode, taken from the newly computed offset only once
     * the target's state has held for two updates in a row.
     */
    private static int anchorX;
    private static int anchorY;
    /**
     * Target state seen at the previous follow update; -1 means none yet, which lets the first
     * update take the anchor at once.
     */
    private static int lastTarget = -1;
    private static short sShakingMagnitudeX_;
    private static short sShakingMagnitudeY_;
    private static short sShakingOffsetX_;
    private static short sShakingOffsetY_;
    private static long lShakingTimer_;
    private static final int FLAG_UPDATE_CAM = 1;
    private static final int FLAG_SHAKING = 2;
    private static final int FLAG_REFRESH_CAM = 64;
    /**
     * FLAG_SMOOTH_X keeps the moveTo scroll running; FLAG_SMOOTH_Y only marks that the arrival
     * event is still due.
     */
    private static final int FLAG_SMOOTH_X = 128;
    private static final int FLAG_SMOOTH_Y = 256;

    private static void setFlag(int flag) {
        flags |= flag;
    }

    private static void clearFlag(int flag) {
        // -(flag + 1) equals ~flag in two's complement, so only the given bits are cleared; e.g.
        // 64 gives -65, every bit but bit 6.
        flags &= -(flag + 1);
    }

    private static boolean hasFlag(int flag) {
        if ((flags & flag) > 0)
            return true;
        return false;
    }

    /**
     * Returns the window to full-screen size with both lower limits at 0 and recomputes the follow
     * offsets.
     */
    public static void resetWindow() {
        minX = 0;
        sCameraWindowPositionY_ = 0;
        viewW = (short) ConstsDefines.screen_width;
        viewH = (short) ConstsDefines.screen_height;
        updateLayout();
    }

    private static void updateLayout() {
        iCameraOffsetHorizontal_ = viewW / 3;
        // viewH - viewH / 4 is three quarters of the height, e.g. 320 gives 240.
        iCameraOffsetVertical_ = viewH - (viewH >> 2);
    }

    public static void setWindowSizes(int width, int height) {
        viewW = (short) width;
        viewH = (short) height;
        updateLayout();
    }

    /**
     * Only y is used, and minX stays 0. sCameraWindowPositionY_ is the lowest sCurPosY_ that the
     * clamp in updateCamera allows.
     */
    public static void setWindowPosition(int x, int y) {
        minX = 0;
        sCameraWindowPositionY_ = (short) y;
    }

    public static void setTarget(CrashGameObject entity) {
        target = entity;
    }

    private static boolean isMode(byte arg) {
        if (mode == arg)
            return true;
        return false;
    }

    public static void setGhostMode() {
        mode = MODE_IDLE;
    }

    public static boolean isInGhostMode() {
        return isMode(MODE_IDLE);
    }

    public static void setTargetViewMode() {
        mode = MODE_FOLLOW;
    }

    public static void setCenterMode() {
        mode = MODE_CUSTOM;
    }

    /**
     * The x follows the target's centre as in the centre mode, and the y stays where it is.
     */
    public static void setHorizontalCenterMode() {
        mode = MODE_HORIZONTAL_CENTER;
    }

    /**
     * Sets the window top-left; the next updateCamera clamps it and pushes it to the map.
     */
    public static void teleport(int x, int y) {
        sCurPosX_ = (short) x;
        sCurPosY_ = (short) y;
    }

    /**
     * Turns on clamping and pushing for later updates, and pushes the current position to the map
     * at once, unclamped, without shake offset and with a zero delta.
     */
    public static void enableMapScrolling() {
        setFlag(FLAG_UPDATE_CAM);
        // Scroll values are the negated camera position, relative to minX/sCameraWindowPositionY_.
        GameLoop.mapCenterViewOnCoord(-sCurPosX_ + minX, -sCurPosY_ + sCameraWindowPositionY_, 0);
        GameLoop.mapUpdate(0);
    }

    /**
     * Only has an effect in ghost mode, and sets FLAG_REFRESH_CAM so the next updateCamera runs
     * and, with FLAG_UPDATE_CAM, clamps and pushes the new position.
     */
    public static void scrollX(int dx) {
        if (isMode(MODE_IDLE)) {
            sCurPosX_ += dx;
            setFlag(FLAG_REFRESH_CAM);
        }
    }

    public static void scrollY(int dy) {
        if (isMode(MODE_IDLE)) {
            sCurPosY_ += dy;
            setFlag(FLAG_REFRESH_CAM);
        }
    }

    /**
     * Sets both coordinates in ghost mode only; in any other mode both values are ignored.
     */
    public static void fixScroll(int newX, int newY) {
        if (isMode(MODE_IDLE)) {
            sCurPosX_ = (short) newX;
            setFlag(FLAG_REFRESH_CAM);
        }
        if (isMode(MODE_IDLE)) {
            sCurPosY_ = (short) newY;
            setFlag(FLAG_REFRESH_CAM);
        }
    }

    public static void enableUpdate() {
        setFlag(FLAG_REFRESH_CAM);
    }

    /**
     * Clearing all flags also stops map scrolling, shaking and any moveTo scroll, so enableUpdate
     * and enableMapScrolling are needed again; lastTarget -1 lets the next follow update take its
     * anchor at once.
     */
    public static void init() {
        flags = 0;
        disableShaking();
        resetWindow();
        lastTarget = -1;
    }

    /**
     * With no target the follow and centre modes leave the position unchanged, since both branches
     * need a non-null target.
     */
    public static void release() {
        target = null;
    }

    /**
     * The callers set the magnitudes first, then send event 103, which enables the shaking.
     */
    public static void setShakingMagnitude(int x, int y) {
        sShakingMagnitudeX_ = (short) x;
        sShakingMagnitudeY_ = (short) y;
    }

    public static void enableShaking() {
        setFlag(FLAG_SHAKING);
        // The timer starts full, so the first offset comes on the next update.
        lShakingTimer_ = ConstsDefines.Camera.sShakingEllapsedTime_;
    }

    /**
     * Zeroing the offsets puts the pushed scroll and the viewport bounds back on the unshaken
     * position.
     */
    public static void disableShaking() {
        clearFlag(FLAG_SHAKING);
        sShakingOffsetX_ = 0;
        sShakingOffsetY_ = 0;
    }

    public static boolean isShakingEnabled() {
        return hasFlag(FLAG_SHAKING);
    }

    /**
     * Returns the array itself, so callers see each later recomputation by computeBounds.
     */
    public static final short[] getUpdateZone() {
        return computedBounds;
    }

    public static void setUpdateZone(int x, int y, int w, int h) {
        rawBounds[0] = (short) x;
        rawBounds[1] = (short) y;
        rawBounds[2] = (short) w;
        rawBounds[3] = (short) h;
        computeBounds();
    }

    /**
     * Called by setUpdateZone and at the end of each refreshed updateCamera, so the zone moves
     * with the camera.
     */
    private static void computeBounds() {
        // rawBounds are screen-relative, and adding sCurPosX_/sCurPosY_ turns them into world
        // coordinates.
        computedBounds[0] = (short) (rawBounds[0] + sCurPosX_);
        computedBounds[1] = (short) (rawBounds[1] + sCurPosY_);
        computedBounds[2] = rawBounds[2];
        computedBounds[3] = rawBounds[3];
    }

    /**
     * frames is the duration in the same units as updateCamera's delta and must not be 0. Speeds
     * are per 1000 units, e.g. 100 pixels over 500 gives 200. The scroll runs only while the mode
     * is idle and FLAG_REFRESH_CAM is set.
     */
    public static void moveTo(int targetX, int targetY, int frames, boolean idle) {
        // Target coordinates are the point to centre on; they are turned into a top-left, clamped
        // exactly as updateCamera clamps, and the distance from the current position sets the
        // speeds. Example: targetX 400 with viewW 240 gives posX 280; from sCurPosX_ 180 that is
        // 100 pixels.
        int maxX, maxY;
        // Switching to ghost mode is what lets the smooth branch of updateCamera run.
        mode = MODE_IDLE;
        posX = (short) (targetX - (viewW >> 1));
        posY = (short) (targetY - (viewH >> 1));
        maxX = CrashGameObject.sMapPixelWidth_ - viewW;
        if (posX < minX)
            posX = minX;
        else if (posX > maxX)
            posX = (short) maxX;
        maxY = CrashGameObject.sMapPixelHeight_ - viewH;
        if (posY < sCameraWindowPositionY_)
            posY = sCameraWindowPositionY_;
        else if (posY > maxY)
            posY = (short) maxY;
        targetX = (posX - sCurPosX_);
        targetY = (posY - sCurPosY_);
        elapsedX = elapsedY = 0;
        speedX = (short) (targetX * 1000 / frames);
        speedY = (short) (targetY * 1000 / frames);
        setFlag(FLAG_SMOOTH_X);
        setFlag(FLAG_SMOOTH_Y);
    }

    public static void updateCamera(long delta) {

        // At or above this delta a follow or centre update jumps straight to its goal; below it
        // the new position is ((300 - d) * old + d * goal) / 300. Example: old 0, goal 90, d 100
        // gives (200 * 0 + 100 * 90) / 300 = 30.
        long SMOOTH_DURATION = 300L;
        if (hasFlag(FLAG_REFRESH_CAM)) {
            /* Camera module update */
            if (!isMode(MODE_IDLE)) {
                // Blend time for following; a state may force an instant jump
                long blendTime = delta;
                int targetCX, targetCY;
                if (isMode(MODE_FOLLOW) && (target != null)) {

                    byte state = target.getState();
                    // State 24 centres the target and forces an instant jump; state 22 centres it
                    // with the normal blend.
                    if (state == 24) {
                        targetCX = (int) (viewW / 2);
                        targetCY = (int) (viewH / 2);
                        blendTime = SMOOTH_DURATION;
                    } else {
                        if (state == 22) {
                            targetCX = (int) (viewW / 2);
                            targetCY = (int) (viewH / 2);
                        } else {
                            // States 25 and 21 centre x only; otherwise the target is placed a
                            // third in from the side behind it, leaving two thirds of the view
                            // ahead, e.g. x 80 facing right or 160 facing left on a 240-wide view.
                            if ((state == 25) || (state == 21))
                                targetCX = (int) (viewW / 2);
                            else if (target.isFacingRight())
                                targetCX = (int) iCameraOffsetHorizontal_;
                            else
                                targetCX = (int) (viewW - iCameraOffsetHorizontal_);
                            targetCY = (int) iCameraOffsetVertical_;
                        }
                    }
                    // The anchor changes only when the state equals the previous one, so after a
                    // state change the old anchor holds for one more update and the new offset
                    // applies from the next update in that state.
                    if ((lastTarget == -1) || (state == lastTarget)) {
                        anchorX = (int) targetCX;
                        anchorY = (int) targetCY;
                    }
                    lastTarget = state;
                    sOldPosX_ = (short) sCurPosX_;
                    sOldPosY_ = (short) sCurPosY_;

                    // From here targetCX/targetCY hold the camera top-left that puts the target at
                    // the anchor, e.g. target x 500 with anchor 80 gives 420.
                    targetCX = (short) (target.sCurPosX_ - anchorX);
                    targetCY = (short) (target.sCurPosY_ - anchorY);
                    // In states 3 and 4 the camera does not rise past sCrashJumpStartY_ while the
                    // target is higher.
                    if (((state == 3) || (state == 4))
                            && (target.sCurPosY_ < sCrashJumpStartY_))
                        targetCY = (short) (sCrashJumpStartY_ - anchorY);
                    
                    if (blendTime >= SMOOTH_DURATION) {
                        sCurPosX_ = (short) targetCX;
                        sCurPosY_ = (short) targetCY;
                    } else {
                        sCurPosX_ = (short) (((SMOOTH_DURATION - blendTime) * sOldPosX_ + blendTime * targetCX) / SMOOTH_DURATION);
                        sCurPosY_ = (short) (((SMOOTH_DURATION - blendTime) * sOldPosY_ + blendTime * targetCY) / SMOOTH_DURATION);
                    }
                    // Keeps the target's limits inside the view with margin pixels to spare: the
                    // window bottom must reach at least bottomLimit + margin, e.g. bottomLimit
                    // 600, viewH 240, margin 16 gives sCurPosY_ at least 376. The top check runs
                    // second, so it wins when both cannot hold.
                    targetCY = (short)(target.getBottomLimit() - viewH + margin);
                    if(targetCY > sCurPosY_)sCurPosY_ = (short)targetCY;
                    targetCY = (short)(target.getTopLimit() - margin);
                    if(targetCY < sCurPosY_)sCurPosY_ = (short)targetCY;
                } else {
                    if ((isMode(MODE_CUSTOM) || isMode(MODE_HORIZONTAL_CENTER)) && (target != null)) {
                        // Centre mode puts the target's centre at the view centre, e.g. centre x
                        // 400 on a 240-wide view gives 280.
                        sOldPosX_ = (short) sCurPosX_;
                        sOldPosY_ = (short) sCurPosY_;
                        targetCX = (short) (target.getCenterX() - (viewW >> 1));
                        // The horizontal centre mode keeps the current y.
                        if (isMode(MODE_CUSTOM))
                            targetCY = (short) (target.getCenterY() - (viewH >> 1));
                        else
                            targetCY = sCurPosY_;
                        if (blendTime >= SMOOTH_DURATION) {
                            sCurPosX_ = (short) targetCX;
                            sCurPosY_ = (short) targetCY;
                        } else {
                            sCurPosX_ = (short) (((SMOOTH_DURATION - blendTime) * sOldPosX_ + blendTime * targetCX) / SMOOTH_DURATION);
                            sCurPosY_ = (short) (((SMOOTH_DURATION - blendTime) * sOldPosY_ + blendTime * targetCY) / SMOOTH_DURATION);
                        }
                    }
                }
            } else if (hasFlag(FLAG_SMOOTH_X)) {
                int sX, sY, moveX, moveY;
                boolean doneX, doneY;
                sX = speedX;
                sY = speedY;
                // Only whole pixels are moved and the time they used is taken back out of the
                // elapsed sum. Example: speed 200 and delta 33 give a move of 6 and a remainder of
                // 33 - 6000 / 200 = 3.
                elapsedX += (short) delta;
                elapsedY += (short) delta;
                moveX = sX * elapsedX / 1000;
                moveY = sY * elapsedY / 1000;
                elapsedX = (sX != 0) ? (short) (elapsedX - (short) (moveX * 1000 / sX)) : 0;
                elapsedY = (sY != 0) ? (short) (elapsedY - (short) (moveY * 1000 / sY)) : 0;

                sCurPosX_ += moveX;
                sCurPosY_ += moveY;
                // An axis is done once the position reaches or passes the destination in the
                // direction of its speed; a zero speed counts as done.
                if (speedX < 0) {
                    if (posX < sCurPosX_) {
                        doneX = false;
                    }
                    else doneX = true;
                } else {
                    if ((speedX > 0) && (posX > sCurPosX_)) {
                        doneX = false;
                    }
                    else doneX = true;
                }
                if (speedY < 0) {
                    if (posY < sCurPosY_) {
                        doneY = false;
                    }
                    else doneY = true;
                } else {
                    if ((speedY > 0) && (posY > sCurPosY_)) {
                        doneY = false;
                    }
                    else doneY = true;
                }
                if (doneX && doneY) {
                    sCurPosX_ = (short) posX;
                    sCurPosY_ = (short) posY;
                    // FLAG_SMOOTH_Y is cleared here, so the arrival event is sent once per moveTo.
                    if (hasFlag(FLAG_SMOOTH_Y)) {
                        Messenger.addEvent(Trigger.Cinematic.sCameraDestinationReached_);
                        clearFlag(FLAG_SMOOTH_Y);
                    }
                    clearFlag(FLAG_SMOOTH_X);
                }
            }
            // Every sShakingEllapsedTime_ a new random offset is drawn. It is kept out of
            // sCurPosX_/sCurPosY_ and only moves the pushed scroll and the viewport boundaries.
            if (ConstsDefines.bHaveShaking_ && hasFlag(FLAG_SHAKING)) {
                lShakingTimer_ += delta;
                // The timer restarts at 0 rather than keeping the excess, and a new offset is
                // drawn at most once per update.
                if (lShakingTimer_ >= ConstsDefines.Camera.sShakingEllapsedTime_) {
                    lShakingTimer_ = 0;
                    sShakingOffsetX_ = (short) ConstsMacros.random(-sShakingMagnitudeX_, sShakingMagnitudeX_);
                    sShakingOffsetY_ = (short) ConstsMacros.random(-sShakingMagnitudeY_, sShakingMagnitudeY_);
                }
            }
            if (hasFlag(FLAG_UPDATE_CAM)) {
                int maxX, maxY;
                // Clamping happens only with FLAG_UPDATE_CAM; without it sCurPosX_/sCurPosY_ may
                // leave the map and the map is not scrolled.
                maxX = CrashGameObject.sMapPixelWidth_ - viewW;
                if (sCurPosX_ < minX)
                    sCurPosX_ = minX;
                else if (sCurPosX_ > maxX)
                    sCurPosX_ = (short) maxX;
                maxY = CrashGameObject.sMapPixelHeight_ - viewH;
                if (sCurPosY_ < sCameraWindowPositionY_)
                    sCurPosY_ = sCameraWindowPositionY_;
                else if (sCurPosY_ > maxY)
                    sCurPosY_ = (short) (maxY);
                // The scroll is relative to minX/sCameraWindowPositionY_, so sCurPosY_ equal to
                // sCameraWindowPositionY_ gives a vertical scroll of 0.
                GameLoop.mapCenterViewOnCoord(-(sCurPosX_ + sShakingOffsetX_) + minX, -(sCurPosY_ + sShakingOffsetY_) + sCameraWindowPositionY_, 0);
                GameLoop.mapUpdate(delta);
            }

            // The update zone is recomputed after clamping so it matches the position just pushed.
            computeBounds();
            GameLoop.mapUpdateBackBuffer();
            /* Camera module update END */
        }
        /* Update viewport boundaries */
        CrashGameObject.sCameraLeft_ = (short) (sCurPosX_ + sShakingOffsetX_);
        CrashGameObject.sCameraTop_ = (short) (sCurPosY_ + sShakingOffsetY_);
        CrashGameObject.sCameraRight_ = (short) (CrashGameObject.sCameraLeft_ + viewW);
        CrashGameObject.sCameraBottom_ = (short) (CrashGameObject.sCameraTop_ + viewH);
    }

    public static void forceToTarget() {
        // A delta of 300 equals SMOOTH_DURATION, so follow and centre modes jump straight to their
        // goal with no blend; a running moveTo scroll advances by 300 units instead.
        updateCamera(300L);
    }
}
