/**
 * update does its main work only while FLAG_REFRESH_CAM is set, and only clearState clears that
 * flag. FLAG_UPDATE_CAM also clamps the camera to the world and pushes the scroll to Game.
 */
public final class Camera {
    private static final byte MODE_IDLE = 0;
    private static final byte MODE_FOLLOW = 1;
    private static final byte MODE_CUSTOM = 2;
    private static short[] rawBounds = new short[4];
    private static short[] computedBounds = new short[4];
    private static Entity target;
    private static byte mode = MODE_IDLE;
    private static int flags;
    private static short posX;
    private static short posY;
    private static short speedX;
    private static short speedY;
    private static short elapsedX;
    private static short elapsedY;
    private static short minX;
    public static short minY;
    private static short viewW;
    private static short viewH;
    public static int edgeMargin = Tools.getDisplayWidth() / 3;
    public static int lowerLine = 3 * Tools.getDisplayHeight() / 4;
    private static int margin = 16;
    public static short floorY;
    public static short camX;
    public static short camY;
    private static short prevX;
    private static short prevY;
    private static int anchorX;
    private static int anchorY;
    private static int lastTarget = -1;
    private static final int FLAG_UPDATE_CAM = 1;
    private static final int FLAG_REFRESH_CAM = 64;
    private static final int FLAG_SMOOTH_X = 128;
    private static final int FLAG_SMOOTH_Y = 256;

    private static void setFlag(int flag) {
        flags |= flag;
    }

    private static void clearFlag(int flag) {
        // -(flag + 1) equals ~flag, so only the given bits are cleared.
        flags &= -(flag + 1);
    }

    private static boolean hasFlag(int flag) {
        if ((flags & flag) > 0)
            return true;
        return false;
    }

    public static void reset() {
        minX = 0;
        minY = 0;
        viewW = (short) GameCanvas.screenWidth;
        viewH = (short) GameCanvas.screenHeight;
        updateLayout();
    }

    private static void updateLayout() {
        edgeMargin = viewW / 3;
        // This is three quarters of the view height, e.g. 320 gives 320 - 80 = 240.
        lowerLine = viewH - (viewH >> 2);
    }

    public static void setViewSize(int width, int height) {
        viewW = (short) width;
        viewH = (short) height;
        updateLayout();
    }

    /**
     * Only y is used, and minX stays 0. minY is the lowest camY that the clamp in update allows.
     */
    public static void setScrollOffset(int x, int y) {
        minX = 0;
        minY = (short) y;
    }

    public static void setTarget(Entity entity) {
        target = entity;
    }

    private static boolean isMode(byte arg) {
        if (mode == arg)
            return true;
        return false;
    }

    public static void setModeIdle() {
        mode = MODE_IDLE;
    }

    public static boolean isIdle() {
        return isMode(MODE_IDLE);
    }

    public static void setModeFollow() {
        mode = MODE_FOLLOW;
    }

    public static void activate() {
        setFlag(FLAG_UPDATE_CAM);
        // Scroll values are the negated camera position.
        Game.setScrollTarget(-camX, -camY, 0);
        Game.updateScroll(0);
    }

    public static void requestUpdate() {
        if (isMode(MODE_IDLE))
            setFlag(FLAG_REFRESH_CAM);
    }

    public static void requestRefresh() {
        if (isMode(MODE_IDLE))
            setFlag(FLAG_REFRESH_CAM);
    }

    public static void resetOrigin(int newX, int newY) {
        newX = (short) 0;
        if (isMode(MODE_IDLE)) {
            camX = (short) newX;
            setFlag(FLAG_REFRESH_CAM);
        }
        newY = (short) 200;
        if (isMode(MODE_IDLE)) {
            camY = (short) newY;
            setFlag(FLAG_REFRESH_CAM);
        }
    }

    public static void flagReposition() {
        setFlag(FLAG_REFRESH_CAM);
    }

    public static void clearState() {
        flags = 0;
        reset();
        lastTarget = -1;
    }

    public static final short[] getBounds() {
        return computedBounds;
    }

    public static void setBounds(int x, int y, int w, int h) {
        rawBounds[0] = (short) x;
        rawBounds[1] = (short) y;
        rawBounds[2] = (short) w;
        rawBounds[3] = (short) h;
        computeBounds();
    }

    private static void computeBounds() {
        // rawBounds are screen-relative, and adding camX/camY turns them into world coordinates.
        computedBounds[0] = (short) (rawBounds[0] + camX);
        computedBounds[1] = (short) (rawBounds[1] + camY);
        computedBounds[2] = rawBounds[2];
        computedBounds[3] = rawBounds[3];
    }

    /**
     * frames is the duration in the same units as update's delta and must not be 0. Speeds are per
     * 1000 units, e.g. 100 pixels over 500 gives 200. The scroll runs only while the mode is idle
     * and FLAG_REFRESH_CAM is set.
     */
    public static void startScroll(int targetX, int targetY, int frames, boolean idle) {
        int maxX, maxY;
        mode = MODE_IDLE;
        // This centres the point in the view, then keeps the view between the minimum and the
        // world size minus the view size.
        posX = (short) (targetX - (viewW >> 1));
        posY = (short) (targetY - (viewH >> 1));
        maxX = Entity.worldWidth - viewW;
        if (posX < minX)
            posX = minX;
        else if (posX > maxX)
            posX = (short) maxX;
        maxY = Entity.worldHeight - viewH;
        if (posY < minY)
            posY = minY;
        else if (posY > maxY)
            posY = (short) maxY;
        targetX = (posX - camX);
        targetY = (posY - camY);
        elapsedX = elapsedY = 0;
        speedX = (short) (targetX * 1000 / frames);
        speedY = (short) (targetY * 1000 / frames);
        setFlag(FLAG_SMOOTH_X);
        setFlag(FLAG_SMOOTH_Y);
    }

    public static void update(long delta) {

        long SMOOTH_DURATION = 300L;
        if (hasFlag(FLAG_REFRESH_CAM)) {
            /* Camera module update */
            if (!isMode(MODE_IDLE)) {
                // Blend time for following; a state may force an instant jump
                long blendTime = delta;
                int targetCX, targetCY;
                if (isMode(MODE_FOLLOW) && (target != null)) {

                    byte state = target.getState();
                    // State 24 centres the target and forces an instant jump, and state 22 centres
                    // it with blending. Other states place it at the lower line and at an edge
                    // margin chosen by facing, except 25 and 21, which stay centred horizontally.
                    if (state == 24) {
                        targetCX = (int) (viewW / 2);
                        targetCY = (int) (viewH / 2);
                        blendTime = SMOOTH_DURATION;
                    } else {
                        if (state == 22) {
                            targetCX = (int) (viewW / 2);
                            targetCY = (int) (viewH / 2);
                        } else {
                            if ((state == 25) || (state == 21))
                                targetCX = (int) (viewW / 2);
                            else if (target.isFacingRight())
                                targetCX = (int) edgeMargin;
                            else
                                targetCX = (int) (viewW - edgeMargin);
                            targetCY = (int) lowerLine;
                        }
                    }
                    // The anchor takes a new layout only after the same state holds for two
                    // updates in a row, so a one-update state change does not shift it.
                    if ((lastTarget == -1) || (state == lastTarget)) {
                        anchorX = (int) targetCX;
                        anchorY = (int) targetCY;
                    }
                    lastTarget = state;
                    prevX = (short) camX;
                    prevY = (short) camY;

                    targetCX = (short) (target.worldX - anchorX);
                    targetCY = (short) (target.worldY - anchorY);
                    // In states 3 and 4 the camera does not rise past floorY while the target is
                    // higher.
                    if (((state == 3) || (state == 4))
                            && (target.worldY < floorY))
                        targetCY = (short) (floorY - anchorY);
                    
                    // This is a linear blend over 300, e.g. prev 0, target 300 and delta 30 give
                    // (270*0 + 30*300)/300 = 30. It starts from the current position on each
                    // update, so it eases in, and a delta of 300 or more snaps.
                    if (blendTime >= SMOOTH_DURATION) {
                        camX = (short) targetCX;
                        camY = (short) targetCY;
                    } else {
                        camX = (short) (((SMOOTH_DURATION - blendTime) * prevX + blendTime * targetCX) / SMOOTH_DURATION);
                        camY = (short) (((SMOOTH_DURATION - blendTime) * prevY + blendTime * targetCY) / SMOOTH_DURATION);
                    }
                    // Whatever the blend gives, the target's bottom stays at least margin above
                    // the view bottom and its top at least margin below the view top. The top rule
                    // wins when both cannot hold.
                    targetCY = (short)(target.getBottom() - viewH + margin);
                    if(targetCY > camY)camY = (short)targetCY;
                    targetCY = (short)(target.getTop() - margin);
                    if(targetCY < camY)camY = (short)targetCY;
                } else {
                    if (isMode(MODE_CUSTOM) && (target != null)) {
                        prevX = (short) camX;
                        prevY = (short) camY;
                        targetCX = (short) (target.getCenterX() - (viewW >> 1));
                        targetCY = (short) (target.getCenterY() - (viewH >> 1));
                        if (blendTime >= SMOOTH_DURATION) {
                            camX = (short) targetCX;
                            camY = (short) targetCY;
                        } else {
                            camX = (short) (((SMOOTH_DURATION - blendTime) * prevX + blendTime * targetCX) / SMOOTH_DURATION);
                            camY = (short) (((SMOOTH_DURATION - blendTime) * prevY + blendTime * targetCY) / SMOOTH_DURATION);
                        }
                    }
                }
            } else if (hasFlag(FLAG_SMOOTH_X)) {
                int sX, sY, moveX, moveY;
                boolean doneX, doneY;
                sX = speedX;
                sY = speedY;
                // This uses the same leftover-time scheme as the transition bars, with short
                // counters.
                elapsedX += (short) delta;
                elapsedY += (short) delta;
                moveX = sX * elapsedX / 1000;
                moveY = sY * elapsedY / 1000;
                elapsedX = (sX != 0) ? (short) (elapsedX - (short) (moveX * 1000 / sX)) : 0;
                elapsedY = (sY != 0) ? (short) (elapsedY - (short) (moveY * 1000 / sY)) : 0;

                camX += moveX;
                camY += moveY;
                // An axis is done once the camera reaches or passes posX/posY in its direction of
                // travel, and a zero speed counts as done.
                if (speedX < 0) {
                    if (posX < camX) {
                        doneX = false;
                    }
                    else doneX = true;
                } else {
                    if ((speedX > 0) && (posX > camX)) {
                        doneX = false;
                    }
                    else doneX = true;
                }
                if (speedY < 0) {
                    if (posY < camY) {
                        doneY = false;
                    }
                    else doneY = true;
                } else {
                    if ((speedY > 0) && (posY > camY)) {
                        doneY = false;
                    }
                    else doneY = true;
                }
                // The camera snaps to the exact target, and event 2408 is sent only once because
                // FLAG_SMOOTH_Y is cleared with it.
                if (doneX && doneY) {
                    camX = (short) posX;
                    camY = (short) posY;
                    if (hasFlag(FLAG_SMOOTH_Y)) {
                        EventQueue.sendEvent((short) 2408);
                        clearFlag(FLAG_SMOOTH_Y);
                    }
                    clearFlag(FLAG_SMOOTH_X);
                }
            }
            if (hasFlag(FLAG_UPDATE_CAM)) {
                int maxX, maxY;
                maxX = Entity.worldWidth - viewW;
                if (camX < minX)
                    camX = minX;
                else if (camX > maxX)
                    camX = (short) maxX;
                maxY = Entity.worldHeight - viewH;
                if (camY < minY)
                    camY = minY;
                else if (camY > maxY)
                    camY = (short) (maxY);
                // The scroll is relative to minX/minY, so camY equal to minY gives a vertical
                // scroll of 0.
                Game.setScrollTarget(-camX + minX, -camY + minY, 0);
                Game.updateScroll(delta);
            }

            // Bounds follow the camera, so they are rebuilt after every move.
            computeBounds();
            Game.applyPendingScroll();
            /* Camera module update END */
        }
        /* Update viewport boundaries */
        Entity.viewX = camX;
        Entity.viewY = camY;
        Entity.viewRight = (short) (camX + viewW);
        Entity.viewBottom = (short) (camY + viewH);
    }

    public static void snapToTarget() {
        // 300 equals SMOOTH_DURATION, so the follow blend jumps straight to the target.
        update(300L);
    }
}
