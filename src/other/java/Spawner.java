import javax.microedition.lcdui.Graphics;

/**
 * Runs a timed cycle driven by scheduled events. State 5 in updatePhysics picks the next phase and
 * delays, sets state 0 and schedules event 2500 after pickedValue; 2500 opens state 1 or 2 for
 * nextDelay, and 2501 returns to state 5. A hit during state 1 or 2 fires event 2502, which holds
 * and attaches the hero. State 3 then plays, and state 4 repeats event 2503 every delay until
 * count runs out and the hero is released.
 */
public final class Spawner extends Sprite implements Drawable {
    private byte gridX;
    private byte gridY;
    private byte count;
    private short delay;
    private byte mode;
    private byte phase;
    private byte direction;
    private short minX;
    private short minY;
    private short maxX;
    private short maxY;
    private short rangeA;
    private short rangeB;
    private short pickedValue;
    private short nextDelay;
    private static long[] flags;

    static {
        // Index 0 carries bit 2 (event 2500), indexes 1 and 2 carry bits 4 and 8 (events 2501 and
        // 2502), and index 4 carries bit 1 (event 2503), matching getEventMask.
        flags = new long[]{2L, 8L | 4L, 8L | 4L, 0L, 1L, 16L};
    }

    public Spawner() {
        this.setOption(1048576);
        this.setStateFlags(flags);
    }

    public final void onEvent(short eventType) {
        switch (eventType) {
            case 2500:
                // A nextDelay of 0 or less skips the open phase and goes straight back to state 5.
                if (this.nextDelay > 0) {
                    this.setState((this.phase == 0) ? ((byte) 1) : ((byte) 2));
                    Game.scheduleEvent((short) 2501, this.nextDelay, this);
                } else {
                    this.setState((byte) 5);
                }
                break;
            case 2501:
                this.setState((byte) 5);
                break;
            case 2502:
                if (Game.getHero().isAvailable()) {
                    this.setState((byte) 3);
                    this.count = (byte) Game.randomBetween(this.gridX, this.gridY);
                    Game.getHero().setHeld(true);
                    this.animation.setActive(true);
                    Game.getHero().attachTo(this, this.count - 2);
                }
                break;
            case 2503:
                // With count 4, three events reschedule and spawn effect 66; the fourth drops
                // count to 0, frees the hero and spawns effect 40.
                if (--this.count <= 0) {
                    Game.getHero().setHeld(false);
                    Player.activeTrap = null;
                    this.animation.setActive(false);
                    Sprite.spawnEffect(this.direction, (short) 40, this);
                    this.setState((byte) 5);
                } else {
                    Game.scheduleEvent((short) 2503, this.delay, this);
                    Sprite.spawnEffect(this.direction, (short) 66, this);
                    Game.getHero().setHeading((byte) 1);
                }
                break;
        }
    }

    public final long getEventMask(short eventType) {
        switch (eventType) {
            case 2500:
                return 2L;
            case 2501:
                return 4L;
            case 2502:
                return 8L;
            case 2503:
                return 1L;
            default:
                return -1L;
        }
    }

    public final void onHit(Sprite attacker, int dyWidth, int dyHeight) {
        if (this.state == 1 || this.state == 2) {
            this.fireEvent((short) 2502);
        }
    }

    public final void updateAnimState(boolean movementComplete) {
        int newAnim = -1;
        boolean forward = true;
        boolean resetFrame = false;
        switch (this.state) {
            default:
                break;
            case 0:
            case 5:
                newAnim = 4;
                break;
            case 1:
                newAnim = 1;
                break;
            case 2:
                newAnim = 0;
                break;
            case 3:
                forward = false;
                resetFrame = true;
                newAnim = 2;
                break;
            case 4:
                newAnim = 3;
                break;
        }
        if (newAnim != -1 && this.animation != null) {
            this.setAnimation(newAnim);
            this.playAnimation(forward, resetFrame, true);
            this.applyShape(this.shape);
            // State 1 keeps the first 24 units from bounds[1]. State 2 moves bounds[1] so that it
            // keeps the last 24, so bounds[1] 0 and bounds[3] 40 become 16 and 24.
            if (this.state == 1) {
                this.bounds[3] = 24;
            }
            if (this.state == 2) {
                bounds[1] += this.bounds[3] - 24;
                this.bounds[3] = 24;
            }
        }
    }

    public final int load(int tileIndex, int tileRow, int dyX, int dyY, short[] attrs) {
        this.setLocation(Game.tileToPixelX(dyX), Game.tileToPixelY(dyY));
        this.setFlags(645);
        this.setPriority((byte) 0);
        this.mode = (byte) attrs[0];
        this.gridX = (byte) attrs[2];
        this.gridY = (byte) attrs[3];
        this.direction = (byte) attrs[1];
        this.delay = attrs[4];
        this.minX = attrs[5];
        this.minY = attrs[6];
        this.maxX = attrs[7];
        this.maxY = attrs[8];
        this.rangeA = attrs[9];
        this.rangeB = attrs[10];
        this.pickedValue = attrs[11];
        this.setKind(0);
        this.setCollisionType((byte) 3);
        this.setState((byte) 5);
        this.initAnimation();
        this.applyShape(this.shape);
        return 1;
    }

    public final void updatePhysics(long dyHeight) {
        super.updatePhysics(dyHeight);
        // The hero is let go once the reversed state-3 animation reaches frame 4, and
        // onAnimationEnd holds it again for state 4.
        if (this.state == 3 && this.animation.getFrame() >= 4) {
            Game.getHero().setHeld(false);
        }
        if (this.state == 5) {
            // Mode 0 alternates phase and takes nextDelay from rangeA on phase 0 and rangeB on
            // phase 1, waiting the fixed pickedValue from load. Any other mode draws phase at
            // random, the wait between minX and minY, and nextDelay between maxX and maxY.
            if (this.mode == 0) {
                this.phase = (byte) (1 - this.phase);
                this.nextDelay = (this.phase == 0) ? this.rangeA : this.rangeB;
            } else {
                this.phase = (byte) Game.randomBetween(0, 1);
                this.pickedValue = (short) Game.randomBetween(this.minX, this.minY);
                this.nextDelay = (short) Game.randomBetween(this.maxX, this.maxY);
            }
            this.setState((byte) 0);
            Game.scheduleEvent((short) 2500, this.pickedValue, this);
        }
    }

    public final void onAnimationEnd() {
        super.onAnimationEnd();
        switch (this.state) {
            case 3:
                this.setState((byte) 4);
                Game.getHero().setHeld(true);
                Game.scheduleEvent((short) 2503, this.delay, this);
                break;
        }
    }

    /**
     * Frees the hero, stops the animation and restarts the cycle from state 5.
     */
    public final void update() {
        Game.getHero().setHeld(false);
        this.animation.setActive(false);
        this.setState((byte) 5);
    }

    /**
     * Paints with the animation marked inactive and sets it active afterwards, whatever it was
     * before.
     */
    public final void draw(Graphics g, int offX, int offY) {
        this.animation.setActive(false);
        this.animation.paint(g, offX, offY);
        this.animation.setActive(true);
    }

    /**
     * Returns the fixed value 46; isDone likewise returns false on every call.
     */
    public final int pollResult(boolean dyGrade) {
        return 46;
    }

    public final boolean isDone() {
        return false;
    }
}
