/*
 * Loads a sprite from a short[] record, places it and saves that position as home, then drives it
 * through a chain of events. Event 500 picks 1900 or 1901 by a random roll against stage, and 1900
 * leads on to 1903 and then 1904. Contact, hits and falling below limitY all call step. step
 * spawns an alert effect and, while countdown allows, sends 1902, resets the sprite to its saved
 * position and restores the bits that 1903 changed.
 */
import javax.microedition.lcdui.Graphics;

// Sprite that reacts to contact with the player and returns to its saved position after a delay

public final class PlayerSprite extends Sprite {
    /**
     * Threshold for the roll in onEvent: the event-500 roll minus one is compared against it.
     */
    private byte stage;
    private short homeX;
    private short homeY;
    private short targetX;
    /**
     * When it is 0, step calls resetDelay. A positive value is decremented, and a negative value
     * is never decremented, so it allows returns without limit.
     */
    private short countdown;
    private short delay;
    private short savedX;
    private short savedY;
    private byte mode;
    
    /**
     * Static, so one flag is shared by every instance. The first collision while it is false sends
     * event 29 and sets it.
     */
    private static boolean enabled = false;
    private static long[] stateMasks = { 1L, 2L, 16L, 40L, 192L, 4L };
    
    public static void enable() {
        enabled = true;
    }
    
    public static void disable() {
        enabled = false;
    }
    
    /**
     * Record layout: [0] speed, [1] stage, [2] countdown, [3] mode, [4] homeX, [5] homeY, [6]
     * targetX, [7] delay, [9] pending. When data[7] is 1, data[9] becomes holdTime instead and
     * pending stays 0.
     */
    public final int load(int i, int i1, int idx, int id, short[] data) {
        stage = (byte) data[1];
        homeX = data[4];
        homeY = data[5];
        targetX = data[6];
        countdown = data[2];
        delay = data[7];
        mode = (byte) data[3];
        short pend = data[9];
        boolean def = data[7] == 1;
        if (def) {
            holdTime = pend;
            pend = 0;
        }
        pending = pend;
        setSpeed((int) data[0]);
        setStateMasks(stateMasks);
        
        // Position
        placeAt(Game.toScreenX(idx), Game.toScreenY(id) + 12);
        
        // Flags
        setProperties(1180293);
        setLayer((byte) 2);
        
        // Shift vertically by half the frame height
        int newY;
        // When the last frame is 3, the sprite moves up by half the height of frame 1; otherwise
        // it moves down by half the height of frame 2.
        if (lastFrame() == 3) {
            newY = posY - (Sprite.frameImages[1].getHeight() >> 1);
        } else {
            newY = posY + (Sprite.frameImages[2].getHeight() >> 1);
        }
        posY = (short) newY;
        
        // The saved position is taken after the shift, and step returns the sprite here.
        savedX = posX;
        savedY = posY;
        resetTimer();
        setCooldown(1);
        setDirection((byte) 0);
        addProperties(131072);
        setState((byte) 0);
        
        // Return value depends on whether the game is loaded
        int result;
        if (Game.isLoaded()) {
            result = 6;
        } else {
            result = 2;
        }
        return result;
    }
    
    public final void onEnter() {
    }
    
    public final long getEventMask(short eventType) {
        long flag;
        switch (eventType) {
        case 500:
            flag = 1L;
            break;
        case 1900:
            flag = 16L;
            break;
        case 1901:
            flag = 2L;
            break;
        case 1902:
            flag = 4L;
            break;
        case 1903:
            flag = 8L;
            break;
        case 1904:
            flag = 128L;
            break;
        default:
            flag = -1L;
            break;
        }
        return flag;
    }
    
    /**
     * Each handler sets a state and may send the next event with one of the record's values as
     * data.
     */
    public final void onEvent(short state) {
        byte newState;
        short event;
        PlayerSprite player;
        
        switch (state) {
        case 500:
            // Random choice between two paths based on stage
            if (Game.randomInt(1, 101) - 1 < stage) {
                event = 1900;
                newState = 2;
                player = this;
                player.setState(newState);
                Game.sendEvent(event, player.homeX, player);
            } else {
                event = 1901;
                newState = 1;
                player = this;
                player.setState(newState);
                Game.sendEvent(event, player.targetX, player);
            }
            break;
        case 1900:
            event = 1903;
            newState = 3;
            player = this;
            player.setState(newState);
            Game.sendEvent(event, player.homeY, player);
            break;
        case 1901:
            player = this;
            player.setState((byte) 0);
            break;
        case 1902:
            newState = 0;
            player = this;
            player.setState(newState);
            // Bits 1 and 4 are the ones step sets.
            player.clearBits(1);
            player.clearBits(4);
            Game.spawnEffect(player.posX, player.posY);
            break;
        case 1903:
            Sprite sprite = this;
            sprite.setState((byte) 4);
            // Bit 256 is cleared and bit 524288 set, the reverse of what step does. Event 1904 is
            // sent with 500 as its value.
            if (sprite.pending != 0) {
                sprite.setBits(128);
            } else {
                sprite.resetPending();
            }
            sprite.clearBits(256);
            sprite.setBits(524288);
            sprite.setStateId(2);
            Game.sendEvent((short) 1904, 500L, sprite);
            break;
        case 1904:
            player = this;
            player.setCooldown(2);
            break;
        }
    }
    
    /**
     * Stores the frame fields, then replays animation 1 or 2, matching the frame-height choice
     * made in load.
     */
    public final void setFrame(int frame, int i1, int newY, boolean flag) {
        animGroup = (byte) i1;
        frameIndex = (byte) frame;
        animStart = (byte) newY;
        byte byte0;
        if (lastFrame() == 3) {
            byte0 = 1;
            playAnim(byte0, true);
        } else {
            byte0 = 2;
            playAnim(byte0, true);
        }
    }
    
    // ---- Physics and interaction ----
    
    public final void onCollide(Sprite sprite, int i, int i1) {
        // Only a sprite outside state 0 steps on contact. The player is flagged unless in state 39
        // or 32, and the first contact since disable sends event 29 on the mode channel and
        // schedules event 117.
        if (getState() != 0) {
            step();
        }
        Sprite player = Game.getPlayer();
        if (player.getState() != 39 && player.getState() != 32) {
            player.setFlag(0x400000000L);
        }
        boolean flag = enabled;
        if (!flag) {
            Sprite.sendEvent(mode, (short) 29, this);
            enabled = true;
            Game.scheduleEvent((short) 117, 2000L);
        }
    }
    
    public final void onHit(short[] a, int x, int y, int frame, int angle) {
        // A hit always steps, whatever the sprite's state.
        step();
    }
    
    /**
     * Draws the whole current frame image, with frameAnchors[frame] in drawRegion's transform slot
     * and anchor 3 to centre it.
     */
    public final void paintAt(Graphics g, int x, int y) {
        g.drawRegion(Sprite.frameImages[frame], 0, 0, Sprite.frameImages[frame]
                .getWidth(), Sprite.frameImages[frame].getHeight(),
                Sprite.frameAnchors[frame], x, y, 3);
    }
    
    public final void paint(Graphics g) {
        if (hasFlag(0x20L)) {
            // Shakes the sprite by a random -2..2 horizontally for this paint only. posX is
            // restored afterwards so movement logic never sees the offset.
            int i = Game.randomInt(-2, 2);
            short j = posX;
            posX = (short) (posX + i);
            super.paint(g);
            posX = j;
        } else {
            super.paint(g);
        }
    }
    
    public final void updateMovement() {
        // While flag 0x40 is set, dropping below limitY triggers a step.
        if (hasFlag(0x40L)) {
            int y = getY();
            int limit = Sprite.limitY;
            if (y > limit) {
                step();
            }
        }
    }
    
    private void step() {
        // The alert effect spawns on every call, even when countdown is 0 and only the delay is
        // reset.
        Game.spawnAt(Game.alertLevel, 100, posX, posY);
        if (countdown == 0) {
            resetDelay();
        } else {
            if (countdown > 0) {
                countdown--;
            }
            short event = (short) 1902;
            short data = delay;
            Game.sendEvent(event, data, this);
            // Returns the sprite to its saved position and resets its timer, cooldown and motion.
            // Bits 1, 4 and 256 are set and bits 128 and 524288 cleared, the opposite of events
            // 1902 and 1903.
            setState((byte) 5);
            setPosition(savedX, savedY);
            resetTimer();
            setCooldown(1);
            stopMotion();
            setBits(1);
            setBits(4);
            setBits(256);
            clearBits(128);
            clearBits(524288);
        }
    }
}
