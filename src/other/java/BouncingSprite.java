/*
 * An enemy sprite with lives that charges sideways at the player, turns back once and then rests,
 * driven by numbered game events, timers set through Game.schedule, and a state number. load reads
 * its tuning from a short array. onEvent, onTouch and onBlocked move it between states: 10 and 11
 * are the two legs of a charge, 9 is a cooldown, and 7 and 8 are a touch reaction. updateState
 * picks the animation frame for each state, and update does per-frame mirroring, following and
 * edge checks. A second AnimPlayer plays over the sprite whenever applyColors reports that a lives
 * threshold flipped. The static probeLimit is measured once from animation 10 and shared by all
 * instances.
 */
import javax.microedition.lcdui.Graphics;

public final class BouncingSprite extends DamageableSprite {
    /**
     * Read from array[4] in load; event 500 starts a charge only while this is true.
     */
    private boolean armed;
    /**
     * Horizontal velocity given to boundsX when a charge starts; load replaces 0 with 96.
     */
    private short speed;
    /**
     * Delay passed with each 1700 event, so it times both legs of a charge.
     */
    private short delayA;
    private byte slot;
    private byte frameId;
    /**
     * One third of the starting lives by integer division, used by applyColors as the step between
     * colour thresholds; 5 lives gives 1.
     */
    private byte tickDiv;
    /**
     * Cooldown used by resetState outside a charge; 0 or less skips the cooldown and returns
     * straight to state 0.
     */
    private short limit;
    private short altLimit;
    /**
     * Delay before event 505, which sets state 7; scheduled from event 501 and from onTouch.
     */
    private short delayB;
    /**
     * -1 means not yet measured; the first load sets it and every later instance reuses that
     * value.
     */
    private static short probeLimit = -1;
    /**
     * Drawn at the sprite's own screen point while effectActive is true; update clears that flag
     * once the effect reports finished.
     */
    private AnimPlayer effect;
    private boolean effectActive;
    /**
     * Animation flag for the top colour threshold, chosen in load only when Game.highColor is set;
     * otherwise it keeps the default 0.
     */
    private short colorKey;
    /**
     * Thirteen bit masks passed to setMasks in the constructor; bit 16384, which update tests with
     * hasMask, appears only in the last entry (16504 = 16384 + 120).
     */
    private static long[] stateMasks = { 104L, 2048L, 8256L, 4192L, 1024L, 32L, 120L, 96L, 96L, 608L, 224L, 224L, 16504L
     };

    /**
     * Starts in state 0 with flag 16, and the effect stays hidden until applyColors turns it on.
     */
    public BouncingSprite() {
        this.setFlags(16);
        this.setMasks(BouncingSprite.stateMasks);
        this.setState((byte)0);
        this.effect = AnimPlayer.create(25);
        this.effectActive = false;
    }

    @Override
    public final void draw(final Graphics graphics) {
        // The screen point is the view origin plus the sprite position plus its view offset, and
        // the effect is drawn at the same point so it sits over the sprite.
        final int x = this.viewX + this.posX + this.viewOffsetX;
        final int y = this.viewY + this.posY + this.viewOffsetY;
        this.paintAt(graphics, x, y);
        if (this.effectActive) {
            this.effect.draw(graphics, x, y);
        }
    }

    @Override
    public final void onEvent(final short n) {
        // The base class handles the damage, recovery and removal events before the cases below
        // run.
        super.onEvent(n);
        switch (n) {
            // Starts a charge only when armed and near the player. It enters state 10, sets a 1700
            // timer after delayA, and aims the velocity at the player. For example, with the
            // player at posX 300 and this sprite at 200, direction becomes 0 and boundsX becomes
            // +speed, which is +96 by default.
            case 500: {
                if (this.armed && this.isNear(Game.getPlayer())) {
                    this.gridX = 0;
                    this.setState((byte)10);
                    Game.schedule((short)1700, this.delayA, this);
                    this.setStatusFlag(1024);
                    if (((AnimatedSprite)Game.getPlayer()).posX > this.posX) {
                        this.setDirection((byte)0);
                        this.boundsX = this.speed;
                        return;
                    }
                    this.setDirection((byte)1);
                    this.boundsX = (short)(-this.speed);
                    return;
                } else {
                    return;
                }
            }
            // When the player is near and closer than probeLimit, state 7 follows after delayB
            // through event 505.
            case 501: {
                if (this.isNear(Game.getPlayer()) && Game.getPlayer().distanceTo(this) < BouncingSprite.probeLimit) {
                    Game.schedule((short)505, this.delayB, this);
                    return;
                }
                return;
            }
            // Scheduled by onBlocked when n2 is negative; it restarts the animation and returns to
            // idle.
            case 503: {
                this.resetAnim();
                this.setState((byte)0);
                return;
            }
            case 505: {
                this.setState((byte)7);
                return;
            }
            // Ends the state 9 cooldown that resetState started.
            case 1701: {
                this.animation.pollResult(false);
                this.setState((byte)0);
                return;
            }
            // The turn point of a charge. In state 10 it flips direction and velocity, enters
            // state 11 and sets a second timer; in state 11 that second timer ends the charge. In
            // any other state the event does nothing, so a timer left from an interrupted charge
            // has no effect.
            case 1700: {
                if (this.state == 10) {
                    this.direction = (byte)(1 - this.direction);
                    this.boundsX = (short)(-this.boundsX);
                    this.setState((byte)11);
                    Game.schedule((short)1700, this.delayA, this);
                    return;
                }
                if (this.state == 11) {
                    this.resetState();
                    return;
                }
                break;
            }
        }
    }

    @Override
    public final long eventMask(final short n) {
        // Maps each event number to one bit value, and any unlisted event to -1.
        switch (n) {
            case 501:
            case 505: {
                return 16L;
            }
            case 504: {
                if (this.state != 10 && this.state != 11) {
                    return 32L;
                }
                if (Player.isActive()) {
                    return 32L;
                }
                return 32L;
            }
            case 503: {
                return 4L;
            }
            case 500: {
                return 8L;
            }
            case 1700: {
                return 128L;
            }
            case 1701: {
                return 512L;
            }
            case 514: {
                return 1024L;
            }
            case 510:
            case 511: {
                return 64L;
            }
            case 512: {
                return 8192L;
            }
            case 508: {
                return 2048L;
            }
            case 509: {
                return 4096L;
            }
            case 513: {
                return 32L;
            }
            default: {
                return -1L;
            }
        }
    }

    @Override
    public final void onTouch(final Sprite sprite, final int xDir, final int n2) {
        // Only contact with the player counts, and none while flag 65536 is set.
        if (sprite != Game.getPlayer()) {
            return;
        }
        if (this.hasFlag(65536)) {
            return;
        }
        // Touching the player while near and in state 6 arms state 7, which arrives after delayB
        // through event 505.
        if (this.isNear(sprite) && this.state == 6) {
            this.resetAnim();
            this.setStatusFlag(1024);
            Game.schedule((short)505, this.delayB, this);
        }
        // Faces the player: 1 when the player is to the left, 0 otherwise.
        this.setDirection((byte)((sprite.posX < this.posX) ? 1 : 0));
        // In state 7, a touch moving against the new facing (xDir < 0 while facing 0, or xDir > 0
        // while facing 1) sends event 55 or 56 to frameId. The sprite then enters state 8, which
        // onTick ends through resetState.
        if (this.state == 7) {
            if (xDir < 0 && this.direction == 0) {
                Sprite.sendEvent(this.frameId, (short)55, this);
            }
            else if (xDir > 0 && this.direction == 1) {
                Sprite.sendEvent(this.frameId, (short)56, this);
            }
            this.setState((byte)8);
            return;
        }
        // Contact during either leg of a charge sends event 40 to slot and ends the charge,
        // starting the altLimit cooldown.
        if (this.state == 10 || this.state == 11) {
            Sprite.sendEvent(this.slot, (short)40, this);
            this.resetState();
        }
    }

    @Override
    public final void onBlocked(final short[] array, final int n, final int n2, final int n3, final int n4) {
        // Game.checkMove runs first. A nonzero n during a charge reverses the facing and ends the
        // charge, and a negative n2 schedules event 503, which returns the sprite to idle.
        Game.checkMove(this, n, n2, n3, n4);
        if (n != 0 && (this.state == 10 || this.state == 11)) {
            this.setDirection((byte)(1 - this.direction));
            this.resetState();
        }
        if (n2 < 0) {
            this.schedule((short)503);
        }
    }

    @Override
    public final void updateState(boolean b) {
        // A state of -1 means no new frame is set. b2 and b3 become the first two arguments of
        // configureAnim and default to true and false.
        int state = -1;
        boolean b2 = true;
        boolean b3 = false;
        boolean restart = false;
        switch (this.state) {
            case 0:
            case 3:
            case 5: {
                state = (this.isPlayerRight() ? 6 : 7);
                break;
            }
            // State 4 sets b3 true and b2 false, then falls through into the case 1 and 2 code, so
            // it also refreshes the colours and picks frame 13 or 12.
            case 4: {
                b3 = true;
                b2 = false;
            }
            case 1:
            case 2: {
                // The effect plays only when a lives threshold flipped, using animation 15 when
                // the player is to the right and 14 otherwise. finished is cleared so that update
                // keeps advancing it.
                if (this.applyColors()) {
                    if (this.isPlayerRight()) {
                        this.effect.setAnim(15);
                    }
                    else {
                        this.effect.setAnim(14);
                    }
                    this.effect.play();
                    this.effect.finished = false;
                    this.effectActive = true;
                }
                state = (this.isPlayerRight() ? 13 : 12);
                break;
            }
            case 6:
            case 12: {
                state = (this.isPlayerRight() ? 6 : 7);
                break;
            }
            case 10:
            case 11: {
                state = (this.isPlayerRight() ? 8 : 9);
                break;
            }
            // State 7 uses frame 10 or 11 with the same b2 and b3 values as state 4.
            case 7: {
                state = (this.isPlayerRight() ? 10 : 11);
                b2 = false;
                b3 = true;
                break;
            }
            // State 9 also restarts the animation after it is configured.
            case 9: {
                state = (this.isPlayerRight() ? 6 : 7);
                restart = true;
                break;
            }
        }
        // State 8 has no case here, so it leaves state at -1 and keeps its current frame.
        if (state != -1 && this.animation != null) {
            this.setFrame(state);
            this.configureAnim(b2, b3, true);
            if (restart) {
                this.animation.restart();
            }
        }
    }

    @Override
    public final int load(final int n, final int n2, final int n3, final int n4, final short[] array) {
        // The array holds: [0] size, [1] direction, [2] lives, [3] frameId, [4] armed, [5] slot,
        // [6] speed, [7] delayA, [8] limit, [9] groupId, [10] delayB, [11] altLimit.
        super.load(n, n2, n3, n4, array);
        this.armed = (array[4] != 0);
        this.speed = array[6];
        this.delayA = array[7];
        this.slot = (byte)array[5];
        this.frameId = (byte)array[3];
        this.groupId = array[9];
        this.lives = (byte)array[2];
        this.limit = array[8];
        this.altLimit = array[11];
        this.delayB = array[10];
        this.setDirection((byte)array[1]);
        this.setSize(array[0]);
        // Must come after lives is read. For example, 9 lives gives tickDiv 3, so applyColors
        // tests lives > 0, > 3 and > 6.
        this.tickDiv = (byte)(this.lives / 3);
        if (this.speed == 0) {
            this.speed = 96;
        }
        // Only the first entry of the lookup table is used, as the image index.
        final short[] lookupTable = Game.lookupTable(n, n2);
        this.imageIndex = lookupTable[0];
        this.setLayer(11);
        this.setKind((byte)3);
        this.setAnimFrames(Offsets.OFFSETS);
        if (BouncingSprite.probeLimit == -1) {
            // measure the reach of animation 10 once for all instances
            this.animation.setAnim(10);
            this.syncFrame();
            // The reach is the scaled difference between the start and end x positions of
            // animation 10; event 501 compares the player's distance against it.
            BouncingSprite.probeLimit = (short)Game.scale(this.startPos[0] - this.endPos[0]);
            this.state = -1;
        }
        this.setState((byte)0);
        this.addFlags(256);
        this.addFlags(1048576);
        // With highColor set, the top threshold uses 6406 if the animation already carries that
        // flag and 6410 otherwise.
        if (Game.highColor) {
            if (this.animation.hasFlag(6406)) {
                this.colorKey = 6406;
            }
            else {
                this.colorKey = 6410;
            }
        }
        // Applying the colours before syncFrame makes the first drawn frame match the starting
        // lives.
        this.applyColors();
        this.syncFrame();
        return 2;
    }

    @Override
    public final void reset() {
        this.restore();
    }

    @Override
    public final void moveTo(final int n, final int n2) {
        super.moveTo(n, n2);
    }

    @Override
    public final void update(final long n) {
        // During a charge, once boundsY is positive and mask 8 is absent, the position is mirrored
        // through the anchor; for example, anchorX 100 and posX 130 give 70. The facing is then
        // reversed and the charge ends.
        if ((this.state == 10 || this.state == 11) && this.boundsY > 0 && !this.hasStateMask((short)8)) {
            this.posX = (short)(2 * this.anchorX - this.posX);
            this.posY = (short)(2 * this.anchorY - this.posY);
            this.setDirection((byte)(1 - this.direction));
            this.resetState();
        }
        // With mask 16384 set, the sprite takes the player's x and keeps its own y.
        if (this.hasMask(16384L)) {
            super.moveTo(((AnimatedSprite)Game.getPlayer()).posX, this.posY);
        }
        super.update(n);
        // The effect advances with the same time value and is hidden once it finishes.
        if (this.effectActive) {
            this.effect.update(n);
            if (this.effect.finished) {
                this.effectActive = false;
            }
        }
        // State 0 moves on at once: to 6 after stopping the animation, or to 12 once
        // Game.isFinished reports true.
        if (this.state == 0) {
            if (!Game.isFinished()) {
                this.stopAnim();
                this.setState((byte)6);
            }
            else {
                this.setState((byte)12);
            }
        }
        // States 1, 2 and 4, which the damage code in DamageableSprite sets, skip the edge checks.
        if (this.state == 1 || this.state == 2 || this.state == 4) {
            return;
        }
        // Being at the edge takes priority, so facing 0 is set only when isAtEdge is false.
        if (this.isAtEdge()) {
            this.setDirection((byte)1);
            return;
        }
        if (this.isBelowEdge()) {
            this.setDirection((byte)0);
        }
    }

    // returns true when the flag's value changed
    private boolean setFlag(final short n, final boolean b) {
        // For example, if the flag was already set and b is true, nothing changes and the result
        // is false.
        final boolean hasFlag = this.animation.hasFlag(n);
        if (b) {
            this.animation.setFlag(n);
        }
        else {
            this.animation.clearFlag(n);
        }
        return hasFlag ^ b;
    }

    /**
     * First clears the four colour flags on the effect. It then sets each of three lives
     * thresholds (> 0, > tickDiv, > 2·tickDiv) on the main animation and copies to the effect each
     * threshold that changed, in either direction. For example, with tickDiv 1 and lives falling
     * from 3 to 2, only colorKey changes, so the effect gets colorKey and the result is true.
     */
    private boolean applyColors() {
        boolean b = false;
        this.effect.clearFlag(6406);
        this.effect.clearFlag(6410);
        this.effect.clearFlag(6408);
        this.effect.clearFlag(6409);
        if (this.setFlag((short)6409, this.lives > 0)) {
            this.effect.setFlag(6409);
            b = true;
        }
        if (this.setFlag((short)6408, this.lives > this.tickDiv)) {
            this.effect.setFlag(6408);
            b = true;
        }
        if (this.setFlag(this.colorKey, this.lives > this.tickDiv << 1)) {
            this.effect.setFlag(this.colorKey);
            b = true;
        }
        return b;
    }

    @Override
    public final void onTick() {
        super.onTick();
        // States 7 and 8 end through resetState; every other state needs nothing here.
        switch (this.state) {
            case 8:
            case 7: {
                this.resetState();
            }
            default: {
            }
        }
    }

    @Override
    protected final void drawExplosion() {
        // Replaces the base knockback reaction, so events 510 and 511 apply fade with the
        // inherited damage instead.
        this.fade(super.damage);
    }

    private void resetState() {
        // A charge waits for altLimit, any other state for limit.
        int limit = this.limit;
        if (this.state == 10 || this.state == 11) {
            limit = this.altLimit;
        }
        // limit is chosen before resetAnim and setState, because those steps change the state that
        // decides it. A positive wait holds state 9 until event 1701; otherwise the sprite goes
        // idle at once.
        this.resetAnim();
        if (limit > 0) {
            this.setState((byte)9);
            Game.schedule((short)1701, limit, this);
            return;
        }
        this.setState((byte)0);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing the reference makes a repeated call skip disposal.
        if (this.effect != null) {
            this.effect.dispose();
            this.effect = null;
        }
    }
}
