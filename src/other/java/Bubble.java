/*
 * Pooled projectiles: create takes a Bubble from a shared ObjectPool and sets its sizes, colours
 * or animation frame, hit box and growth delay, and the spawn helpers fan several bubbles out at
 * evenly stepped angles. Each update shifts the trail for kinds 2 and 3, pauses the timer near a
 * tracked point, and grows the discs until all reach full size, then notifies the listener.
 * onCollide reacts to other sprites by their collision type, while updateState applies the impact
 * reaction stored in phase. The static suspended, tracking and target fields are shared by every
 * bubble at once.
 */
import javax.microedition.lcdui.Graphics;

// Bubble projectile drawn as three nested discs (or as an animated frame set).
// It can grow to full size over its life time, split into a burst, bounce
// around or attach a Carrier to whatever it hits, and it can leave a short
// trail behind it.
public final class Bubble extends Sprite {

    /**
     * create obtains instances from here and dispose hands them back; fields that create does not
     * assign, such as hits, angle and speed, are set by the spawn helpers after create returns.
     */
    private static ObjectPool pool = new ObjectPool(new Bubble(), 15, 15);

    /**
     * Disc diameters: the max sizes come from Game.sizeTable in create, and the current sizes
     * either start at the max or grow toward it over lifeTime.
     */
    private short maxSizeA = 14;
    private short sizeA;
    private short maxSizeB = 10;
    private short sizeB;
    private short maxSizeC;
    private short sizeC;
    /**
     * Growth time in milliseconds; create overwrites it with its delay argument, and a delay of 0
     * means the bubble starts at full size.
     */
    private short lifeTime = 1000;
    /**
     * Milliseconds counted both toward growth and, for kinds 2 and 3, toward the 45 ms trail step;
     * it is reset to 0 once growth completes.
     */
    private short elapsed;

    /**
     * colorB fills the outer disc, colorA the middle one and colorC the inner one; create picks
     * them from the outer, middle and inner colour tables by flag.
     */
    private int colorA = 0xffffff;
    private int colorB = 0xffffff;
    private int colorC = 0xffffff;

    private BubbleListener listener;

    /**
     * Selects how the bubble is drawn: 0 draws discs centred on the position, 1 draws them above
     * it, 2 draws a trail that shrinks, and 3 draws a trail that keeps its size.
     */
    protected byte kind = 0;
    /**
     * Bounces left in phase 2, or the number of children in the phase 1 burst.
     */
    private byte hits = 0;
    /**
     * Bounce angle in phase 2; start angle of the burst in phase 1.
     */
    private short angle;
    private short speed;
    private byte mode;
    /**
     * Subtracted from bounciness on each bounce in phase 2; used as the angle step of the burst in
     * phase 1.
     */
    private short damage;
    /**
     * x,y pairs of the last three sampled positions, newest in slots 0 and 1.
     */
    protected short[] trail;
    /**
     * Reported with trait 0x1d hits and written into the damage field of type 16 sprites.
     */
    protected byte ownerId = 1;
    /**
     * Shared by all bubbles: the first bubble to hit a trait 0x1d sprite sets it, and later hits
     * only pop until resume clears it.
     */
    private static boolean suspended = false;
    /**
     * Holds the timer value while it is zeroed near the tracked point.
     */
    private int savedTimer = 0;
    private static short targetX = 0;
    private static short targetY = 0;
    private static short trackRange = 0;
    private static boolean trackingEnabled = false;
    // reaction on impact: 0 pop, 1 split into a burst, 2 bounce, 3 attach a Carrier
    private byte phase;

    /**
     * The same array is passed to setStateMasks for every bubble.
     */
    private static long[] timeSteps = {1, 0};

    /**
     * Set to 0 by create; collision type 128 is handled only when it is nonzero.
     */
    protected byte active;
    /**
     * -1 means the bubble is drawn as discs; any other value is an animation index for Game.
     */
    private byte frameIndex;
    public byte frameCount;
    private int frameTime;

    /**
     * Raised in create and lowered in onRecycle.
     */
    private static int liveCount = 0;

    /**
     * The tracking window is a square reaching 48 units from (x, y) along each axis.
     */
    public static void enableTracking(int x, int y, int range)
    {
        trackingEnabled = true;
        targetX = (short)x;
        targetY = (short)y;
        trackRange = 48;
    }

    public static void disableTracking()
    {
        trackingEnabled = false;
    }

    /**
     * While this is set, trait 0x1d hits skip the report, the cue and the shove.
     */
    public static void suspend()
    {
        suspended = true;
    }

    public static void resume()
    {
        suspended = false;
    }

    /**
     * create has already added flag 128, so onTarget true keeps it and false removes it before
     * kind 0xb and collision flag 128 are set.
     */
    public final void launch(short vx, short vy, boolean onTarget)
    {
        velX = vx;
        velY = vy;

        if (!onTarget)
            removeFlag(128);

        setKind(0xb);
        addCollisionFlag(128);
    }

    /**
     * Applies to animated bubbles only; one frame duration is subtracted per call, e.g. with a 100
     * ms frame, frameTime 90 plus dt 30 becomes 120, then 20.
     */
    public final void advanceFrame(long dt)
    {
        if (frameIndex != -1) {
            frameTime += dt;
            long frameMs = Game.frameDuration(frameIndex, frameCount);
            if (frameTime > frameMs)
                frameTime -= frameMs;
        }
    }

    /**
     * Fires count bubbles from (x, y), the first at startAngle and each next one a further spread
     * step after Game.toAngle; vy uses minus sine, so a positive sine moves the bubble up the
     * screen.
     */
    public static void spawnBurst(short x, short y, short count, short speed,
                                  short startAngle, short spread,
                                  short profile, short clipId, BubbleListener cb,
                                  byte type, int mode, boolean online,
                                  byte layer)
    {
        short angle = (short) Game.toAngle(startAngle);
        short step = (short) Game.toAngle(spread);

        for (int i = 0; i < count; i++)
        {
            short velX = (short) Game.fromFixed(speed * Game.cos(angle));
            short velY = (short) Game.fromFixed(-speed * Game.sin(angle));

            // Delay 0, so each child starts at full size.
            Bubble b = create(profile, (short) 0, cb, type, mode);
            b.setPosition(x, y);
            b.launch(velX, velY, online);
            b.addFlag(8192);
            Game.addToLayer(b, layer);
            angle += step;
        }
    }

    /**
     * Same fan as spawnBurst, but every bubble uses colour set 1, is put in phase 3 by fire(mode)
     * so it attaches a Carrier on impact, and goes to layer 2.
     */
    public static void spawnSpread(short x, short y, short count, short speed,
                                   short startAngle, short spread, short profile,
                                   BubbleListener cb, boolean online,
                                   byte type, int mode)
    {
        short angle = (short) Game.toAngle(startAngle);
        short step = (short) Game.toAngle(spread);

        for (int i = 0; i < count; i++)
        {
            short velX = (short) Game.fromFixed(speed * Game.cos(angle));
            short velY = (short) Game.fromFixed(-speed * Game.sin(angle));

            Bubble b = create(profile, (short) 0, cb, (byte) 0, 1);
            b.setPosition(x, y);
            b.launch(velX, velY, true);
            b.fire(mode);
            b.addFlag(8192);
            Game.addToLayer(b, 2);
            angle += step;
        }
    }

    /**
     * Fan of bouncing bubbles in phase 2: each makes bounceCount bounces, and its bounciness
     * starts at 1000 and drops by bounceDamage per bounce.
     */
    public static void spawnTrail(short x, short y, short count, short speed,
                                  short startAngle, short spread, short profile,
                                  BubbleListener cb, boolean online,
                                  byte type, int bounceAngle, int bounceCount, int bounceSpeed,
                                  int bounceDrag, int bounceDamage)
    {
        // Profiles below 3 switch to the animated look, which with flag 0 uses frame 7.
        if (profile < 3)
            profile = -1;

        short angle = (short) Game.toAngle(startAngle);
        short step = (short) Game.toAngle(spread);

        for (int i = 0; i < count; i++)
        {
            short velX = (short) Game.fromFixed(speed * Game.cos(angle));
            short velY = (short) Game.fromFixed(-speed * Game.sin(angle));

            Bubble b = create(profile, (short) 0, cb, (byte) 0, 0);
            b.setPosition(x, y);
            b.launch(velX, velY, true);
            b.hits = (byte) bounceCount;
            b.phase = 2;
            b.angle = (short) bounceAngle;
            b.speed = (short) bounceSpeed;
            b.drag = (short) bounceDrag;
            b.bounciness = 1000;
            b.damage = (short) bounceDamage;
            b.addFlag(8192);
            Game.addToLayer(b, 2);
            angle += step;
        }
    }

    /**
     * Kind 3 bubbles with colour set 2 that burst on impact in phase 1: bounceCount, bounceSpeed,
     * bounceAngle and bounceDamage become the burst's count, speed, start angle and angle step,
     * and mode 2 is its layer.
     */
    public static void spawnTrailAlt(short x, short y, short count, short speed,
                                     short startAngle, short spread, short profile,
                                     BubbleListener cb, boolean online,
                                     byte type, int bounceCount, int bounceSpeed, int bounceAngle,
                                     int bounceDamage, int bounceDrag)
    {
        short angle = (short) Game.toAngle(startAngle);
        short step = (short) Game.toAngle(spread);

        for (int i = 0; i < count; i++)
        {
            short velX = (short) Game.fromFixed(speed * Game.cos(angle));
            short velY = (short) Game.fromFixed(-speed * Game.sin(angle));

            Bubble b = create(profile, (short) 0, cb, (byte) 3, 2);
            b.setPosition(x, y);
            b.launch(velX, velY, true);
            b.phase = 1;
            b.hits = (byte) bounceCount;
            b.angle = (short) bounceAngle;
            b.damage = (short) bounceDamage;
            b.drag = (short) bounceDrag;
            b.speed = (short) bounceSpeed;
            b.mode = (byte) 2;
            b.addFlag(8192);
            Game.addToLayer(b, 2);
            angle += step;
        }
    }

    /**
     * In phase 3, a hit on a type 1 or 16 sprite goes to explodeOn with this speed, while
     * updateState just pops the bubble.
     */
    public final void fire(int speed)
    {
        this.speed = (short) speed;
        phase = 3;
    }

    /**
     * A visual of -1 selects an animation frame by flag (5 for flags other than 0, 1 and 2); any
     * other visual indexes three consecutive sizeTable entries, e.g. visual 2 reads entries 6, 7
     * and 8, and flag picks the colour set.
     */
    public static Bubble create(short visual, short delay, BubbleListener cb, byte type, int flag)
    {
        Bubble b = (Bubble) pool.obtain();

        if (visual == -1)
        {
            b.frameIndex = 5;

            switch (flag)
            {
                case 0:
                    b.frameIndex = 7;
                    break;

                case 1:
                    b.frameIndex = 8;
                    break;

                case 2:
                    b.frameIndex = 6;
                    break;
            }

            b.frameCount = 0;
            b.frameTime = 0;
            b.maxSizeA = Game.sizeTable[0];
        } else {
            b.frameIndex = -1;
            short p = (short) (visual * 3);
            b.maxSizeA = Game.sizeTable[p++];
            b.maxSizeB = Game.sizeTable[p++];
            b.maxSizeC = Game.sizeTable[p++];
            b.colorA = Game.middleColors[flag];
            b.colorB = Game.outerColors[flag];
            b.colorC = Game.innerColors[flag];
        }

        b.listener = cb;
        b.kind = type;

        // A nonzero delay starts all discs at 0 so that update can grow them.
        if (delay != 0) {
            b.sizeA = b.sizeB = b.sizeC = 0;
        } else {
            b.sizeA = b.maxSizeA;
            b.sizeB = b.maxSizeB;
            b.sizeC = b.maxSizeC;
        }

        b.lifeTime = delay;
        b.elapsed = 0;
        b.phase = 0;
        b.active = 0;

        b.resetState();
        b.setCollisionMask(2237189);
        b.setShape((byte) 2);
        b.addFlag(128);
        // The hit box is offset a quarter of maxSizeA up and left and is half maxSizeA wide and
        // high, with -1 in the last slot; e.g. maxSizeA 14 gives -3, -3, 7, 7.
        b.hitBox = new short[5];
        b.hitBox[0] = (short) -(b.maxSizeA >> 2);
        b.hitBox[1] = (short) -(b.maxSizeA >> 2);
        b.hitBox[2] = (short) (b.maxSizeA >> 1);
        b.hitBox[3] = (short) (b.maxSizeA >> 1);
        b.hitBox[4] = -1;

        // The draw box gets its own array holding the same four values.
        b.drawBox = new short[]{b.hitBox[0], b.hitBox[1], b.hitBox[2], b.hitBox[3]};

        // kinds 2 and 3 keep the last three positions for their trail
        if (b.kind == 2 || b.kind == 3)
            b.trail = new short[6];

        b.setAxis((byte) 0);
        b.addPhysicsFlag(32);
        b.setStateMasks(timeSteps);
        // State 1 is chosen only for a nonzero delay, and update grows the discs only in that
        // state, which keeps the division by lifeTime away from zero.
        b.setLifeState((byte) ((b.lifeTime != 0) ? 1 : 0));
        liveCount++;
        return b;
    }

    public final LinkedNode copy()
    {
        return new Bubble();
    }

    public final int setup(int x, int y, int x2, int y2, short[] bounds)
    {
        return -1;
    }

    /**
     * Only for a target that passes isValidTarget: a Carrier on layer 5 takes the target and this
     * speed, and the bubble dies. Otherwise nothing happens, and onCollide returns without killing
     * the bubble.
     */
    private void explodeOn(Sprite target)
    {
        if (Sprite.isValidTarget(target)) {
            Carrier carrier = new Carrier();
            carrier.assign(target, speed);
            Game.addToLayer(carrier, 5);
            kill();
        }
    }


    /**
     * Collision types not listed below leave the bubble unchanged.
     */
    public final void onCollide(Sprite other, int x, int y)
    {
        switch (other.collisionType())
        {
            case 1:
                // Phase 3 bubbles never push or pop here; they hand over to explodeOn.
                if (phase == 3) {
                    explodeOn(other);
                    return;
                }

                // Sprites without trait 0x1d do not stop the bubble.
                if (other.hasTrait((short) 0x1d)) {

                    if (!suspended) {
                        Sprite.reportHit(ownerId, (short) 0x1d, this);
                        suspended = true;
                        Game.playCue((short) 0x7a, 800);
                        // The shove is 50, with a shake and cues, for type 10, 0 for types 0x21
                        // and 0x19, and 0x1e for any other type.
                        int shove = 0;

                        if (other.typeId() == 10) {
                            Game.shake(20, 20);
                            Game.startCue((short) 0x67);
                            Game.queueCue((short) 0x68, 200, null);
                            shove = 50;
                        } else if (other.typeId() != 0x21 && other.typeId() != 0x19)
                            shove = 0x1e;

                        // Type 15 is never moved; others get the shove with the sign of each
                        // velocity component, e.g. velX -4 and velY 0 give -shove and 0.
                        if (other.typeId() != 15) {
                            other.velX = (short) (velX > 0 ? shove : (velX < 0 ? -shove : 0));
                            other.velY = (short) (velY > 0 ? shove : (velY < 0 ? -shove : 0));
                            ((AnimatedSprite) other).gridX = 0;
                            other.momentum = 0;
                        }
                    }

                    Game.spawnExplosion(Game.popImage, 100, posX, posY);
                    kill();
                }

                break;

            // The other sprite handles the hit first, with zero offsets, then the bubble pops.
            case 8:
                other.onCollide(this, 0, 0);
                Game.spawnExplosion(Game.popImage, 100, posX, posY);
                kill();
                break;

            case 16:
                if (phase == 3) {
                    explodeOn(other);
                    return;
                }

                // A type 16 sprite is cast to DamageableSprite; its damage field is set before
                // event 0x1f8 is sent.
                DamageableSprite enemy = (DamageableSprite) other;
                enemy.damage = ownerId;
                Game.sendEvent((short) 0x1f8, other);
                other.velX = (short) (velX > 0 ? 30 : (velX < 0 ? -30 : 0));
                other.velY = (short) (velY > 0 ? 30 : (velY < 0 ? -30 : 0));
                ((AnimatedSprite) other).gridX = 0;
                other.momentum = 0;
                other.removeFlag(0x400);
                Game.spawnExplosion(Game.popImage, 100, posX, posY);

                // When this is the player's active bubble and the current target has type 0x1f or
                // 0x26, that target's saveTarget runs and the bubble is not killed.
                if (Player.activeBubble == this && (Game.currentTarget().typeId() == 0x1f || Game.currentTarget().typeId() == 0x26)) {
                    Game.currentTarget().saveTarget();
                    return;
                }

                kill();
                break;

            case 128:
                // Only nonzero active reacts: Worker state 3 queues event 1201, and any state
                // other than 5 kills the bubble.
                if (active != 0) {
                    Worker p = (Worker) other;
                    if (p.state == 3)
                        Game.queueEvent((short) 1201, 0, other);
                    if (p.state != 5)
                        kill();
                }
                break;
        }
    }



    /**
     * Applies the impact reaction stored in phase: 0 and 3 pop, 1 bursts and 2 bounces.
     */
    public final void updateState(short[] box, int dx, int dy,
                                  int reboundX, int reboundY)
    {
        switch (phase)
        {
            case 0:
                Game.spawnExplosion(Game.popImage, 100, posX, posY);
                kill();
                return;

            case 1:
                spawnBurst(posX, posY, (short) hits, speed, angle, damage, (short) 0, (short) 0,
                        listener, (byte) 3, 2, false, mode);

                // A purely upward move (dx 0, dy negative) with reboundY -1000 leaves an Effect
                // above the top edge instead of a pop, and event 2001 is queued 6000 later with
                // it.
                if (dx == 0 && dy < 0 && reboundY == -1000) {
                    Effect effect = new Effect(centerX(), topY() - 10 + dy, halfWidth() << 1, 1000);
                    Game.addToLayer(effect, Game.isAlternateMode() ? 6 : 0);
                    Game.queueEvent((short) 2001, 6000, effect);
                } else {
                    Game.spawnExplosion(Game.popImage, 100, posX, posY);
                }
                kill();
                return;

            case 2:
                // Flag 128 marks the first bounce; swapping it for 2048 sends every later bounce
                // down the plain rebound branch.
                if (hasFlag(128)) {
                    addFlag(2048);
                    removeFlag(128);

                    if (angle != 0) {
                        // leave the obstacle along the configured bounce angle
                        int dirX = Game.cos(Game.toAngle(angle));
                        int dirY = -Game.sin(Game.toAngle(angle));
                        Game.resolveMove(this, dx, dy, 0, 0);
                        velX = (short) Game.fromFixed(speed * dirX);
                        velY = (short) Game.fromFixed(speed * dirY);
                    } else {
                        int length;
                        // Rescales velocity to length speed and flips y, e.g. velX 3, velY 4 and
                        // speed 10 give 6 and -8; a zero length skips the division.
                        if ((length = (int) Game.sqrt(velX * velX + velY * velY)) != 0) {
                            velX = (short) (velX * speed / length);
                            velY = (short) (-velY * speed / length);
                        }
                        Game.resolveMove(this, dx, dy, reboundX, reboundY);
                    }
                } else {
                    Game.resolveMove(this, dx, dy, reboundX, reboundY);
                }

                // Bounciness is clamped at 0.
                bounciness -= damage;
                if (bounciness < 0)
                    bounciness = 0;

                // Pre-decrement: with hits 3, the third bounce sets phase 0, and the next impact
                // pops the bubble.
                if (--hits == 0)
                    phase = 0;
                break;

            case 3:
                Game.spawnExplosion(Game.popImage, 100, posX, posY);
                kill();
                return;
        }
    }

    public final void update(long dt)
    {
        // Every 45 ms each stored pair moves back one slot and the current position takes the
        // front; the loop keeps only the remainder, so elapsed 100 gives a single shift and leaves
        // 10. Kind 2 also shrinks each disc by 1 per shift.
        if ((kind == 2 || kind == 3) && lifeState == 1) {
            elapsed += dt;

            if (elapsed >= 45) {
                while (elapsed >= 45)
                    elapsed -= 45;

                trail[4] = trail[2];
                trail[2] = trail[0];
                trail[0] = posX;
                trail[5] = trail[3];
                trail[3] = trail[1];
                trail[1] = posY;

                if (kind == 2) {
                    sizeA -= 1;
                    sizeB -= 1;
                    sizeC -= 1;
                }
            }
        }

        // Within trackRange on both axes, a running timer is stashed and zeroed; once the bubble
        // leaves the window, the stashed value is restored.
        if (trackingEnabled) {
            boolean inRange = (Game.abs(posX - targetX) < trackRange && Game.abs(posY - targetY) < trackRange);

            if (timer != 0 && inRange) {
                savedTimer = timer;
                timer = 0;
            } else if (timer == 0 && !inRange) {
                timer = savedTimer;
                savedTimer = 0;
            }
        }

        super.update(dt);

        if (inLifeState(1)) {
            elapsed += dt;

            // Linear growth, clamped below: e.g. max 14, lifeTime 1000 and elapsed 500 give 7.
            sizeA = (short) (this.maxSizeA * elapsed / lifeTime);
            sizeC = (short) (this.maxSizeC * elapsed / lifeTime);
            sizeB = (short) (this.maxSizeB * elapsed / lifeTime);

            if (sizeA > this.maxSizeA)
                sizeA = this.maxSizeA;

            if (sizeB > this.maxSizeB)
                sizeB = this.maxSizeB;

            if (sizeC > this.maxSizeC)
                sizeC = this.maxSizeC;

            // onGrown fires once all three discs reach their max, so the listener must be set for
            // growing bubbles.
            if ((maxSizeA == sizeA) && (maxSizeB == sizeB) && (maxSizeC == sizeC)) {
                listener.onGrown(this);
                setLifeState((byte) 1);
                elapsed = 0;
            }
        }

        // A shrinking trail dies once its inner disc is 3 or less, the size at which drawSegments
        // also stops drawing.
        if (kind == 2 && sizeC <= 3)
            kill();
    }

    /**
     * The listener is told after the base release has run.
     */
    public final void release()
    {
        super.release();
        listener.onReleased(this);
    }

    public final void draw(Graphics g)
    {
        int x = Game.cameraX + posX;
        int y = Game.cameraY + posY;

        // Trail kinds pass the camera offsets on their own, because drawSegments adds the
        // positions itself.
        if (kind == 2) {
            drawSegments(g, Game.cameraX, Game.cameraY);
            return;
        }

        if (kind == 3) {
            drawSegments(g, Game.cameraX, Game.cameraY);
            return;
        }

        // Each colour is painted over the previous one: kind 0 centres every disc on the position,
        // while kind 1 hangs the outer disc above it and centres the smaller discs inside it.
        // Other kinds only set colours.
        if (frameIndex == -1) {
            g.setColor(colorB);

            if (kind == 1)
                g.fillArc(x - (sizeA >> 1), y - sizeA, sizeA, sizeA, 0, 360);
            else if (kind == 0) {
                g.fillArc(x - (sizeA >> 1), y - (sizeA >> 1), sizeA, sizeA, 0, 360);
            }

            g.setColor(colorA);

            if (kind == 1)
                g.fillArc(x - (sizeB >> 1), (y - sizeA) + ((sizeA - sizeB) >> 1), sizeB, sizeB, 0, 360);
            else if (kind == 0)
                g.fillArc(x - (sizeB >> 1), y - (sizeB >> 1), sizeB, sizeB, 0, 360);

            g.setColor(colorC);

            if (kind == 1)
                g.fillArc(x - (sizeC >> 1), y - sizeA + ((sizeA - sizeC) >> 1), sizeC, sizeC, 0, 360);
            else if (kind == 0)
                g.fillArc(x - (sizeC >> 1), y - (sizeC >> 1), sizeC, sizeC, 0, 360);

        } else {
            Game.drawFrame(frameIndex, g, x, y, frameTime, frameCount);
        }
    }

    /**
     * For each colour, draws a disc at the position and then one at each trail point, every width
     * 4 less than the previous one unless that is 4 or less: 14 gives 14, 10, 6, 2 and 6 gives 6,
     * 2, 2, 2.
     */
    private void drawSegments(Graphics g, int x, int y)
    {
        short currSize;

        if (sizeC > 3) {
            currSize = this.sizeA;
            short width;

            g.setColor(colorB);
            g.fillArc(x + this.posX - (this.sizeA >> 1), y + this.posY - (this.sizeA >> 1), sizeA, sizeA, 0, 360);
            width = (short) (currSize > 4 ? currSize - 4 : currSize);
            g.fillArc(x + trail[0] - (width >> 1), y + trail[1] - (width >> 1), width, width, 0, 360);
            currSize = width;
            width = (short) (currSize > 4 ? currSize - 4 : currSize);
            g.fillArc(x + trail[2] - (width >> 1), y + trail[3] - (width >> 1), width, width, 0, 360);
            currSize = width;
            width = (short) (currSize > 4 ? currSize - 4 : currSize);
            g.fillArc(x + trail[4] - (width >> 1), y + trail[5] - (width >> 1), width, width, 0, 360);

            g.setColor(colorA);
            g.fillArc(x + this.posX - (this.sizeB >> 1), y + this.posY - (this.sizeB >> 1), sizeB, sizeB, 0, 360);
            currSize = this.sizeB;
            width = (short) (currSize > 4 ? currSize - 4 : currSize);
            g.fillArc(x + trail[0] - (width >> 1), y + trail[1] - (width >> 1), width, width, 0, 360);
            currSize = width;
            width = (short) (currSize > 4 ? currSize - 4 : currSize);
            g.fillArc(x + trail[2] - (width >> 1), y + trail[3] - (width >> 1), width, width, 0, 360);
            currSize = width;
            width = (short) (currSize > 4 ? currSize - 4 : currSize);
            g.fillArc(x + trail[4] - (width >> 1), y + trail[5] - (width >> 1), width, width, 0, 360);

            g.setColor(colorC);
            g.fillArc(x + this.posX - (this.sizeC >> 1), y + this.posY - (this.sizeC >> 1), sizeC, sizeC, 0, 360);
            currSize = this.sizeC;
            width = (short) (currSize > 4 ? currSize - 4 : currSize);
            g.fillArc(x + trail[0] - (width >> 1), y + trail[1] - (width >> 1), width, width, 0, 360);
            currSize = width;
            width = (short) (currSize > 4 ? currSize - 4 : currSize);
            g.fillArc(x + trail[2] - (width >> 1), y + trail[3] - (width >> 1), width, width, 0, 360);
            currSize = width;
            width = (short) (currSize > 4 ? currSize - 4 : currSize);
            g.fillArc(x + trail[4] - (width >> 1), y + trail[5] - (width >> 1), width, width, 0, 360);
        }
    }

    /**
     * In alternate mode the bubble dies unless the current player has type 1.
     */
    public final void checkLevelEnd()
    {
        if (Game.isAlternateMode() && Game.currentPlayer().typeId() != 1)
            kill();
    }

    public final void onRecycle()
    {
        super.onRecycle();
        liveCount--;
    }

    /**
     * attached is cleared before the base dispose, then the instance returns to the pool.
     */
    public final void dispose()
    {
        attached = null;
        super.dispose();
        pool.release(this);
    }
}
