/*
 * Moves a sprite across the scene in two stages driven by event codes that it schedules for itself
 * through Game.dispatch. Events 230 and 231 place it and schedule 237, which starts the step
 * motion; 232 sets boundsX in moveMode 0 or boundsY in moveMode 1 from the stored push. Events 233
 * and 234 build an edge path and schedule 236, which sets flag 512 so the next onUpdate reads the
 * stored path values and schedules 237 in turn. moveMode 0 starts from a span edge chosen by
 * direction, and moveMode 1 targets groundY near the leader. updateCounter ends a run when exit
 * limits are crossed, and applyToTarget moves or shoves the sprites it touches.
 */
import javax.microedition.lcdui.Graphics;

public final class Slider extends Sprite
{
    /**
     * 0 or 1; picks the span edge used in moveMode 0 and whether event 237 calls stepForward or
     * stepBack.
     */
    private byte direction;
    /**
     * Player x plus an event offset; in moveMode 0 with flag 16 set, updateCounter stops the
     * slider here.
     */
    private short anchorX;
    /**
     * Push value taken from events; event 232 turns it into boundsX or boundsY.
     */
    private short offsetX;
    /**
     * Floor y minus 10, refreshed on each placement; the target y in moveMode 1 and the exit line
     * in updateCounter.
     */
    private short groundY;
    /**
     * Slot 0 picks the layout: with 0, slot 1 is a fixed y and slots 2 to 5 hold cell, push,
     * anchor offset and delay; with 1, slots 1 and 2 are a random y range and those four values
     * sit one slot further.
     */
    private short[] pathData;
    /**
     * Five masks installed by reset through setMaskTable; filled in the static block.
     */
    private static long[] stateMasks;
    /**
     * Static limits shared by every Slider; moveMode 1 targets are clamped so the hitbox stays
     * within boundsLeft - 48 and boundsRight + 72.
     */
    public static short boundsLeft;
    public static short boundsRight;
    
    public Slider(final byte direction, final AnimPlayer animation) {
        this.direction = -1;
        this.anchorX = -1;
        this.groundY = 100;
        this.pathData = new short[7];
        this.animation = animation;
        // animation must be non-null, since setSize is called on it directly.
        this.animation.setSize(512, 512);
        this.direction = direction;
        this.reset();
    }
    
    public final void reset() {
        // moveMode -1 below matches no case in this class's switches, so no movement branch runs
        // until moveMode is set.
        this.setFlags(8192);
        this.setPriority(3);
        this.setLayerMask(172935);
        this.setGroup((byte)1);
        this.setMaskTable(Slider.stateMasks);
        this.moveMode = -1;
        this.setDirection((byte)1);
        this.setMode((byte)0);
    }
    
    public final void resetState() {
        // Pauses the animation when one is present, then puts the slider at 0,0 and syncs.
        super.resetState();
        this.setMode((byte)0);
        if (this.animation != null) {
            this.animation.setPaused(true);
        }
        this.posY = 0;
        this.posX = 0;
        this.syncPosition();
    }
    
    public final long getEventMask(final short event) {
        // Each handled event maps to one bit; 233 and 234 share bit 32, and any other code returns
        // -1, which has every bit set.
        switch (event) {
            case 235: {
                return 128L;
            }
            case 230: {
                return 1L;
            }
            case 231: {
                return 2L;
            }
            case 232: {
                return 4L;
            }
            case 233: 
            case 234: {
                return 32L;
            }
            case 236: {
                return 64L;
            }
            case 237: {
                return 1024L;
            }
            default: {
                return -1L;
            }
        }
    }
    
    public final void onEvent(final short event) {
        switch (event) {
            case 230: {
                // Event 230 arguments: a range for the random offset, the cell, the push, the
                // anchor offset and the delay before 237.
                final short rangeMin = Game.getArg(1);
                final short rangeMax = Game.getArg(2);
                final short cell = Game.getArg(3);
                final short push = Game.getArg(4);
                final short anchorOffset = Game.getArg(5);
                final short delay = Game.getArg(6);
                this.syncPosition();
                // groundY and anchorX are refreshed on each placement, so they follow the current
                // floor and player position.
                this.groundY = (short)(Game.floorY - 10);
                this.anchorX = (short)(((AnimatedSprite)Game.getPlayer()).posX + anchorOffset);
                this.offsetX = push;
                int targetX = this.posX;
                int targetY = 0;
                switch (this.moveMode) {
                    case 1: {
                        this.cellY = cell;
                        targetX = ((AnimatedSprite)Game.getLeader()).posX + Game.randRange(rangeMin, rangeMax);
                        // The clamp works on the hitbox edge: with boundsLeft 0, hitbox[0] 8 and
                        // targetX -60, -52 is below -48, so targetX becomes -56.
                        if (targetX + this.hitbox[0] < Slider.boundsLeft - 48) {
                            targetX = Slider.boundsLeft - 48 - this.hitbox[0];
                        }
                        else if (targetX + this.hitbox[0] + this.hitbox[2] > Slider.boundsRight + 72) {
                            targetX = Slider.boundsRight + 72 - this.hitbox[0] - this.hitbox[2];
                        }
                        targetY = this.groundY;
                        break;
                    }
                    case 0: {
                        // Direction 0 starts at originX + spanWidth and direction 1 at originX;
                        // any other value keeps the current x.
                        switch (this.direction) {
                            case 0: {
                                targetX = Game.originX + Game.spanWidth;
                                break;
                            }
                            case 1: {
                                targetX = Game.originX;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        this.cellX = cell;
                        targetY = ((AnimatedSprite)Game.getLeader()).posY + Game.randRange(rangeMin, rangeMax);
                        break;
                    }
                }
                // The previous position is saved before moveTo; 237 is scheduled after the delay
                // to start the motion, and mode 1 marks the slider as waiting.
                this.prevX = this.posX;
                this.prevY = this.posY;
                this.moveTo(targetX, targetY);
                Game.dispatch((short)237, (long)delay, this);
                this.setMode((byte)1);
                break;
            }
            case 231: {
                final short position = Game.getArg(1);
                final short cell = Game.getArg(2);
                final short push = Game.getArg(3);
                final short anchorOffset = Game.getArg(4);
                final short delay = Game.getArg(5);
                this.syncPosition();
                this.groundY = (short)(Game.floorY - 10);
                this.anchorX = (short)(((AnimatedSprite)Game.getPlayer()).posX + anchorOffset);
                this.offsetX = push;
                // The upper x limit is Game.columns times 24.
                final int maxX = Game.columns * 24;
                int targetX = this.posX;
                int targetY = this.posY;
                switch (this.moveMode) {
                    case 0: {
                        switch (this.direction) {
                            case 0: {
                                targetX = Game.originX + Game.spanWidth;
                                break;
                            }
                            case 1: {
                                targetX = Game.originX;
                                break;
                            }
                        }
                        this.cellX = cell;
                        // Here the position argument is absolute: in moveMode 0 it is added to
                        // Sprite.baseX, and in moveMode 1 it is clamped to 0 through maxX before
                        // the screen bounds are applied.
                        targetY = Sprite.baseX + position;
                        break;
                    }
                    case 1: {
                        this.cellY = cell;
                        targetX = position;
                        if (targetX < 0) {
                            targetX = 0;
                        }
                        else if (targetX > maxX) {
                            targetX = maxX;
                        }
                        // the screen bounds are not applied while the player is in type 9
                        if (!Game.getPlayer().isActive() || Game.getPlayer().getType() != 9) {
                            if (targetX + this.hitbox[0] < Slider.boundsLeft - 48) {
                                targetX = Slider.boundsLeft - 48 - this.hitbox[0];
                            }
                            else if (targetX + this.hitbox[0] + this.hitbox[2] > Slider.boundsRight + 72) {
                                targetX = Slider.boundsRight + 72 - this.hitbox[0] - this.hitbox[2];
                            }
                        }
                        targetY = this.groundY;
                        break;
                    }
                }
                this.prevX = this.posX;
                this.prevY = this.posY;
                this.moveTo(targetX, targetY);
                Game.dispatch((short)237, (long)delay, this);
                this.setMode((byte)1);
                break;
            }
            case 232: {
                // Mode 2 applies the stored push: +offsetX for direction 0, -offsetX for direction
                // 1 in moveMode 0, and boundsY -offsetX in moveMode 1.
                this.setMode((byte)2);
                switch (this.moveMode) {
                    case 0: {
                        switch (this.direction) {
                            case 0: {
                                this.boundsX = this.offsetX;
                                break;
                            }
                            case 1: {
                                this.boundsX = (short)(-this.offsetX);
                                break;
                            }
                        }
                        break;
                    }
                    case 1: {
                        this.boundsY = (short)(-this.offsetX);
                        break;
                    }
                }
                break;
            }
            case 235: {
                // Mode 4 takes boundsY directly from argument 1.
                final short value = Game.getArg(1);
                this.setMode((byte)4);
                this.boundsY = value;
                break;
            }
            case 233: {
                // initPath uses arguments 1 to 5; arguments 6 to 10 are kept in pathData for event
                // 236 and onUpdate.
                this.initPath();
                this.pathData[0] = 0;
                this.pathData[1] = (short)(Sprite.baseX + Game.getArg(6));
                this.pathData[2] = Game.getArg(7);
                this.pathData[3] = Game.getArg(8);
                this.pathData[4] = Game.getArg(9);
                this.pathData[5] = Game.getArg(10);
                break;
            }
            case 234: {
                // Layout 1 keeps one more argument (11), because the y becomes a range of two
                // values.
                this.initPath();
                this.pathData[0] = 1;
                this.pathData[1] = Game.getArg(6);
                this.pathData[2] = Game.getArg(7);
                this.pathData[3] = Game.getArg(8);
                this.pathData[4] = Game.getArg(9);
                this.pathData[5] = Game.getArg(10);
                this.pathData[6] = Game.getArg(11);
                break;
            }
            case 236: {
                short value;
                // The y is fixed in layout 0, or leader y plus a random value within slots 1 and 2
                // in layout 1; it is written to segments 1 and 3 before buildPath, and flag 512
                // hands over to onUpdate.
                if (this.pathData[0] == 0) {
                    value = this.pathData[1];
                }
                else {
                    value = (short)(((AnimatedSprite)Game.getLeader()).posY + Game.randRange(this.pathData[1], this.pathData[2]));
                }
                this.segments[3] = value;
                this.segments[1] = value;
                this.buildPath();
                this.boundsX = 0;
                this.setFlag(512L);
                break;
            }
            case 237: {
                // In moveMode 0 the step method depends on direction; moveMode 1 always uses
                // stepIdle.
                this.enableFlag(1024L);
                switch (this.moveMode) {
                    case 0: {
                        switch (this.direction) {
                            case 0: {
                                this.stepForward();
                                break;
                            }
                            case 1: {
                                this.stepBack();
                                break;
                            }
                        }
                        break;
                    }
                    case 1: {
                        this.stepIdle();
                        break;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Places the slider one pixel inside the chosen edge, at the midpoint of from and to, sets a
     * vertical box along that edge, builds the path, schedules 236 after the delay and enters mode
     * 3.
     */
    private void initPath() {
        this.syncPosition();
        final int from = Sprite.baseX + Game.getArg(1);
        final int to = Sprite.baseY - Game.getArg(2);
        final short delay = Game.getArg(3);
        final short cell = Game.getArg(4);
        final short inset = Game.getArg(5);
        // Direction 1 uses originX + inset; any other value uses the far edge minus inset.
        final int edgeX = (this.direction == 1) ? (Game.originX + inset) : (Game.originX + Game.spanWidth - inset);
        final short[] box = { (short)edgeX, (short)from, (short)edgeX, (short)to };
        this.cellX = 0;
        this.cellY = cell;
        // The shift happens before the addition: from 40 and to 120 put the slider at y 80.
        this.moveTo(edgeX + ((this.direction == 1) ? 1 : -1), from + to >> 1);
        this.setBox(box);
        this.buildPath();
        Game.dispatch((short)236, (long)delay, this);
        this.setMode((byte)3);
    }
    
    public final void onUpdate() {
        // Flag 512 is set by event 236; in that case the normal update is skipped, the stored path
        // values are applied and 237 is scheduled.
        if (this.hasFlag(512L)) {
            this.refreshBounds();
            // pathData is laid out one slot further when pathData[0] is 1
            final short anchorOffset = (short)((this.pathData[0] == 0) ? this.pathData[4] : this.pathData[5]);
            final short cell = (short)((this.pathData[0] == 0) ? this.pathData[2] : this.pathData[3]);
            final short push = (short)((this.pathData[0] == 0) ? this.pathData[3] : this.pathData[4]);
            final short delay = (short)((this.pathData[0] == 0) ? this.pathData[5] : this.pathData[6]);
            this.anchorX = (short)(((AnimatedSprite)Game.getPlayer()).posX + anchorOffset);
            this.offsetX = push;
            switch (this.moveMode) {
                case 0: {
                    this.cellX = cell;
                    break;
                }
                case 1: {
                    this.cellY = cell;
                    break;
                }
            }
            this.setMode((byte)1);
            Game.dispatch((short)237, (long)delay, this);
            return;
        }
        // On ordinary frames, boundsX and phase are cleared after the inherited update.
        super.onUpdate();
        this.boundsX = 0;
        ((AnimatedSprite)this).phase = 0;
    }
    
    public final void applyToTarget(final Sprite sprite, int dx, int dy) {
        switch (sprite.getKind()) {
            case 1: {
                // A hit in moveMode 0 means boundsX is nonzero (the slider is pushing); in
                // moveMode 1 it depends on isFacing the other sprite's group.
                if (this.getType() == 1) {
                    boolean hit = false;
                    switch (this.moveMode) {
                        case 0: {
                            hit = (this.boundsX != 0);
                            break;
                        }
                        case 1: {
                            hit = this.isFacing(sprite.getGroup());
                            break;
                        }
                    }
                    if (hit) {
                        // Types 26 and 5 only take over a nonzero boundsX; they get no direction
                        // change, no effect and no move.
                        if (sprite.getType() == 26 || sprite.getType() == 5) {
                            if (this.boundsX != 0) {
                                sprite.boundsX = this.boundsX;
                            }
                            return;
                        }
                        switch (this.moveMode) {
                            case 0: {
                                sprite.setDirection((byte)((this.direction == 0) ? 0 : 1));
                                break;
                            }
                            case 1: {
                                // The sprite is turned away from the slider's x; at either bound
                                // it is moved back by the overlap, so dx 30 and width 24 move it
                                // by -6 at the left bound.
                                sprite.setDirection((byte)((this.posX < sprite.posX) ? 1 : 0));
                                if (sprite.getLeft() <= Slider.boundsLeft) {
                                    final int overlap = dx - this.hitbox[2];
                                    sprite.setDirection((byte)1);
                                    Game.moveSprite(sprite, -overlap, 0, 0, 0);
                                    break;
                                }
                                if (sprite.getRight() >= Slider.boundsRight) {
                                    final int overlap = this.hitbox[2] - dx;
                                    sprite.setDirection((byte)0);
                                    Game.moveSprite(sprite, -overlap, 0, 0, 0);
                                    break;
                                }
                                break;
                            }
                        }
                        Sprite.spawnEffect((byte)1, (short)40, null);
                        break;
                    }
                    // Without a hit, mode 0 keeps only a scaled vertical offset when facing or
                    // beside the sprite, or else a scaled sideways offset negated for direction 1;
                    // the sprite is moved by the negated result.
                    switch (this.moveMode) {
                        case 0: {
                            if (this.isFacing(sprite.getGroup())) {
                                dx = 0;
                                dy = -1 * Game.scaleDown(dy);
                                sprite.boundsY = 0;
                                break;
                            }
                            if (this.isBeside(sprite.getPriority())) {
                                dx = 0;
                                dy = Game.scaleDown(dy);
                                sprite.boundsY = 0;
                                break;
                            }
                            dx = (this.direction != 0) ? (-1 * Game.scaleDown(dx)) : Game.scaleDown(dx);
                            // falls through: a sideways push drops the vertical part
                        }
                        case 1: {
                            dy = 0;
                            break;
                        }
                    }
                    Game.moveSprite(sprite, -dx, -dy, 0, 0);
                    break;
                }
                // Type 4 pushes down and sets state 4 when facing, up when beside, and sideways
                // otherwise; a sprite whose top passes worldCenterY + 160 makes the player call
                // resetWorld.
                if (this.getType() == 4) {
                    if (this.isFacing(sprite.getGroup())) {
                        Game.moveSprite(sprite, 0, Game.scaleDown(dy), 0, 0);
                        sprite.setState((short)4);
                    }
                    else if (this.isBeside(sprite.getPriority())) {
                        Game.moveSprite(sprite, 0, -1 * Game.scaleDown(dy), 0, 0);
                    }
                    else {
                        Game.moveSprite(sprite, -dx, 0, 0, 0);
                    }
                    if (sprite.getTop() > BattleScene.worldCenterY + 160) {
                        Game.getPlayer().resetWorld();
                        break;
                    }
                    break;
                }
                break;
            }
            case 8192: {
                // The clash only applies to type 1 in moveMode 0, direction 0; dx is split with a
                // shift, so dx 7 moves the slider by 3 and the other sprite by -4.
                if (this.getType() == 1 && this.moveMode == 0 && this.direction == 0) {
                    this.syncPosition();
                    Game.moveSprite(this, dx >> 1, 0, 0, 0);
                    Game.moveSprite(sprite, (dx >> 1) - dx, 0, 0, 0);
                    // Both sprites get 232 after 9000 instead of 1000 while the player is active
                    // and of type 9.
                    if (Game.getPlayer().isActive() && Game.getPlayer().getType() == 9) {
                        Game.dispatch((short)232, 9000L, this);
                        Game.dispatch((short)232, 9000L, sprite);
                    }
                    else {
                        Game.dispatch((short)232, 1000L, this);
                        Game.dispatch((short)232, 1000L, sprite);
                    }
                    Game.setShake(8, 8);
                    Game.playSound((short)103);
                    Game.scheduleEvent((short)104, 750L);
                    break;
                }
                break;
            }
        }
    }
    
    public final void stop() {
        // Only type 4 returns to mode 0 on stop.
        if (this.getType() == 4) {
            this.setMode((byte)0);
            this.syncPosition();
        }
    }
    
    public final void onMove(final short[] array, final int dx, final int dy, final int vx, final int vy) {
        // Only type 1 in moveMode 1 reacts, and only when array[0] is 4; while the player is
        // active it also adds a Platform2 10 px above its top and schedules 2001 for that platform
        // after 6000.
        if (this.getType() == 1 && this.moveMode == 1 && array[0] == 4) {
            Game.moveSprite(this, dx, dy, vx, vy);
            Game.dispatch((short)232, 1000L, this);
            Game.setShake(7, 7);
            Game.playSound((short)103);
            Game.scheduleEvent((short)104, 350L);
            if (Game.getPlayer().isActive()) {
                final Sprite sprite = new Platform2(this.getX(), this.getTop() - 10, this.getCenterX(), 1000);
                Game.addSprite(sprite, 6);
                Game.dispatch((short)2001, 6000L, sprite);
                sprite.addFlags(2097152);
            }
        }
    }
    
    public final void setSoundEnabled(final boolean enabled) {
        // When enabled, the animation is paused only while animMode is 0.
        if (enabled) {
            final boolean paused = this.animMode == 0;
            this.animation.setPaused(paused);
        }
        else {
            int anim = -1;
            // Otherwise the animation is picked: moveMode 0 gives 1 for direction 0 and 0 for any
            // other; moveMode 1 gives 3 or 2; moveMode -1 changes nothing.
            switch (this.moveMode) {
                case 0: {
                    anim = ((this.direction == 0) ? 1 : 0);
                    break;
                }
                case 1: {
                    anim = ((this.direction == 0) ? 3 : 2);
                    break;
                }
            }
            if (anim != -1) {
                this.animation.setAnim(anim);
                this.syncAnim();
            }
        }
    }
    
    public final void paint(final Graphics graphics) {
        if (this.moveMode == 1 && this.hasState(4) && this.hasFlag(64L)) {
            // shadow on the player's level, scaled by the height above it
            final int viewX = Game.viewX;
            final int viewY = Game.viewY;
            final int centerX = this.getCenterX();
            final int top = Game.getPlayer().getTop();
            final int horizon = this.groundY >> 1;
            // If the player's top equals groundY/2 the shadow has no size and nothing is drawn.
            final int width = (top == horizon) ? 0 : ((this.posY - horizon) * centerX / (top - horizon));
            // Both sizes scale by (posY - groundY/2) / (top - groundY/2): groundY 110, posY 75 and
            // top 95 give 20/40, so height 5 and width half of centerX.
            final int height = (top == horizon) ? 0 : ((this.posY - horizon) * 10 / (top - horizon));
            // The shadow is centred on the middle of the hitbox.
            final int shadowX = this.posX + this.hitbox[0] + (this.hitbox[2] >> 1);
            graphics.setColor(0, 0, 0);
            graphics.fillArc(viewX + shadowX - (width >> 1), top + viewY - (height >> 1), width, height, 0, 360);
        }
        super.paint(graphics);
    }
    
    public final void updateCounter(final long delta) {
        super.updateCounter(delta);
        // Flag 8 ends the run after the exit is crossed: past maxX or below 0 in moveMode 0, or
        // above groundY in moveMode 1.
        if (this.hasFlag(8L)) {
            final int maxX = Game.columns * 24;
            boolean done = false;
            switch (this.moveMode) {
                case 0: {
                    switch (this.direction) {
                        case 0: {
                            done = (this.posX > maxX);
                            break;
                        }
                        case 1: {
                            done = (this.posX < 0);
                            break;
                        }
                    }
                    break;
                }
                case 1: {
                    done = (this.posY < this.groundY);
                    break;
                }
            }
            if (done) {
                this.setMode((byte)0);
                this.syncPosition();
            }
        }
        // Only moveMode 0 can reach the anchor: direction 0 when x drops below anchorX, direction
        // 1 when the end passes it; the slider is snapped to anchorX and 232 follows after 1000.
        if (this.hasFlag(16L)) {
            boolean reached = false;
            switch (this.moveMode) {
                case 0: {
                    switch (this.direction) {
                        case 0: {
                            reached = (this.getX() < this.anchorX);
                            break;
                        }
                        case 1: {
                            reached = (this.getEnd() > this.anchorX);
                            break;
                        }
                    }
                    if (reached) {
                        this.moveTo(this.anchorX, this.posY);
                    }
                    break;
                }
            }
            if (reached) {
                this.syncPosition();
                Game.dispatch((short)232, 1000L, this);
            }
        }
        // Flag 256 ends the run once the bottom falls past floorY + fallLimit.
        if (this.hasFlag(256L) && this.getBottom() > Game.floorY + Game.fallLimit) {
            this.setMode((byte)0);
            this.syncPosition();
        }
    }
    
    public final void adjustHitbox() {
        super.adjustHitbox();
        // The inset is 20, or 14 when tryCollect returns true; animations 0 and 1 shrink in height
        // and 2 and 3 in width by twice the inset, so height 64 becomes 24.
        int inset = 20;
        if (Game.getPlayer().tryCollect()) {
            inset = 14;
        }
        switch (this.animation.getAnim()) {
            case 0:
            case 1: {
                this.hitbox[1] += (short)inset;
                this.hitbox[3] -= (short)(inset << 1);
                break;
            }
            case 2:
            case 3: {
                this.hitbox[0] += (short)inset;
                this.hitbox[2] -= (short)(inset << 1);
                break;
            }
        }
    }
    
    static {
        // Five masks in all; reset installs them through setMaskTable.
        Slider.stateMasks = new long[] { 35L, 1108L, 136L, 64L, 256L };
    }
}
