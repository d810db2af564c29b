/**
 * Runs a rectangular trigger area that raises event 600, working in one of two modes chosen at
 * construction; the no-argument constructor leaves mode at 0. On event 600 in state 0, mode 0
 * enters state 1 and calls Game.activateTrigger with threshold, while mode 1 assigns the player a
 * target built from tile data. Event 601, posted with delay 600 after every event 600, releases
 * that target, returns to state 0 and counts down repeatCount. Event 112 also returns to state 0
 * and removes the gate when flipped is set. load fills the mode's fields after computeTarget
 * builds the area.
 */
public class Gate extends Sprite {
    private static long[] keys;
    private short threshold;
    private boolean flipped;
    private short index;
    private byte slot;
    private short subIndex;
    private byte repeatCount;
    private int mode;
    private boolean ready;

    static {
        // Entry 0 has bit 1, which getEventMask gives event 600; entry 1 adds bit 2, given to
        // event 112 in mode 0 and to event 601 in mode 1.
        keys = new long[]{1L, 2L + 1L};
    }

    public Gate() {
        this.threshold = -1;
        this.flipped = false;
        this.index = -1;
        this.subIndex = -1;
        this.repeatCount = 0;
    }

    public Gate(int dyMode) {
        this.threshold = -1;
        this.flipped = false;
        this.index = -1;
        this.subIndex = -1;
        this.repeatCount = 0;
        this.mode = dyMode;
    }

    public void onEvent(short eventType) {
        switch (eventType) {
            case 600:
                switch (this.getState()) {
                    case 0:
                        this.activate();
                        break;
                }
                Game.postEvent((short) 601, 600L, this);
                break;
            case 601:
                if (!Game.isLocked()) {
                    Player.releaseTarget(this);
                    this.setState((byte) 0);
                    // A repeatCount of 0 never counts down, so the gate stays; a start of 3
                    // removes it on the third handled release.
                    if (this.repeatCount > 0 && --this.repeatCount == 0) {
                        this.remove();
                        return;
                    }
                    break;
                }
                break;
            case 112:
                this.setState((byte) 0);
                if (this.flipped) {
                    this.remove();
                    break;
                }
                break;
        }
    }

    protected void activate() {
        switch (this.mode) {
            case 0:
                this.setState((byte) 1);
                Game.activateTrigger(this.threshold);
                break;
            case 1:
                this.setState((byte) 1);
                Player.assignTarget(this.index, this.subIndex, this.slot, this);
                break;
        }
    }

    public int load(int tileX, int tileY, int param1, int param2, short[] params) {
        this.computeTarget(param1, param2, params);
        switch (this.mode) {
            case 0:
                this.threshold = params[2];
                this.flipped = (params[3] == 1);
                break;
            case 1:
                short[] tileTarget = Game.getTileData(tileX, tileY);
                this.index = tileTarget[0];
                this.subIndex = 0;
                // The second tile value packs slot and subIndex: 205 gives slot 5 and subIndex 2,
                // 150 gives slot 50 and subIndex 1, and 100 stays slot 100 with subIndex 0.
                if (tileTarget[1] > 200) {
                    this.slot = (byte) (tileTarget[1] - 200);
                    this.subIndex = 2;
                } else if (tileTarget[1] > 100) {
                    this.slot = (byte) (tileTarget[1] - 100);
                    this.subIndex = 1;
                } else {
                    this.slot = (byte) tileTarget[1];
                }
                this.repeatCount = (byte) params[2];
                break;
        }
        return -1;
    }

    public final int computeTarget(int dyEventType, int dyEventId, short[] params) {
        this.setFlags(133);
        this.setCollisionType((byte) 0);
        this.setLayer(-5);
        this.setPriority((byte) -1);
        this.setOption(64);
        // widen the area by one tile towards the far corner
        int checkX = dyEventType;
        // params is changed in place; with dyEventType 3 and params[0] 7, params[0] becomes 8, and
        // with dyEventId 10 and params[1] 6, params[1] becomes 5.
        if (checkX > params[0]) {
            ++checkX;
        } else {
            ++params[0];
        }
        int checkY = dyEventId;
        if (checkY < params[1]) {
            --checkY;
        } else {
            --params[1];
        }
        short x1 = (short) Game.tileToPixelX(checkX);
        short y1 = (short) Game.tileToPixelY(checkY);
        short x2 = (short) Game.tileToPixelX(params[0]);
        short y2 = (short) Game.tileToPixelY(params[1]);
        short[] area = {x1, y1, x2, y2};
        // Addition binds before the shift, so this is the midpoint of the two corners.
        this.posX = (short) (area[0] + area[2] >> 1);
        this.posY = (short) (area[1] + area[3] >> 1);
        this.setTriggerArea(area, (short) 600);
        this.setStateFlags(keys);
        // A gate whose ready was set by updateReady while in state 1 keeps that state when the
        // area is rebuilt.
        if (!this.ready) {
            this.setState((byte) 0);
        }
        return -1;
    }

    public long getEventMask(short eventType) {
        switch (eventType) {
            case 112:
                if (this.mode == 0) {
                    return 2L;
                }
                break;
            case 600:
                return 1L;
            case 601:
                if (this.mode == 1) {
                    return 2L;
                }
                return -1L;
        }
        return -1L;
    }

    public final void updateReady() {
        this.ready = (this.state == 1);
    }
}
