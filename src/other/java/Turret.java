/*
 * Beam emitter driven by events 2300-2305. Each attack first charges (flag 128) a growing
 * three-ring orb with rotating rays, then 2305 starts the beam phase (flag 512), where a column
 * extends downward until tryFire cuts it at the battle floor and tests it with isBlockedAt. State
 * 1 repeats this loopCount times, flipping between loops. State 3 fires a smaller, slower-growing
 * pair of mirrored beams and ends on a delayed 2303, and state 2 hovers above the player. tick
 * advances animState by elapsed time and paint draws it, while updateAi and tick steer the turret
 * between the screen bounds.
 */
import javax.microedition.lcdui.Graphics;

final public class Turret
    extends Sprite
{
    // 0-2 光球半径, 3 光柱长度, 4/5 计时余量, 6 射线长度, 7 射线角度, 8 闪烁计数
    private short[] animState = new short[9];
    private boolean facingFlip;

    /**
     * Must run before any event: scale and baseScale start at 100, which 2303 restores after
     * tryFire quarters scale.
     */
    public void init(int x, int y, AnimPlayer asset)
    {
        super.scale = super.baseScale = 100;
        this.animPlayer = asset;
        super.reset();
        super.setProperties(41349);
        super.setFlagTable(BITS);
        super.setState((byte)0);
        super.setLayer((byte)2);
        super.setBounds(BOUNDS);
        super.refreshBounds();
        wasActive = false;
    }

    // 伤害值, 循环次数, 循环间隔(ms)
    public void setLoopParams(int speed, int speedFloor, int speedCeil)
    {
        hitValue = (byte)speed;
        loopCount = (byte)speedFloor;
        delay = (short)speedCeil;
        clearAnimState();
    }

    /**
     * Clears entries 0-7; the flicker counter in entry 8 keeps its value.
     */
    private void clearAnimState()
    {
        animState[0] = 0;
        animState[1] = 0;
        animState[2] = 0;
        animState[3] = 0;
        animState[4] = 0;
        animState[5] = 0;
        animState[6] = 0;
        animState[7] = 0;
    }

    /**
     * velocity becomes the value dropped by a poison hit, and v1 the delay before event 2303 in
     * state 3.
     */
    public void setSpeedParams(int velocity, int v1)
    {
        spawnY = (byte)velocity;
        spawnX = (short)v1;
        clearAnimState();
    }

    public void onEvent(short event)
    {
        switch (event)
        {
        // Starts a looped attack in state 1 from loop 0.
        case 2300:
            setState((byte)1);
            loopIndex = 0;
            scheduleSpin();
            break;

        case 2301:
            setState((byte)3);
            // State 3 charges for 1000 ms instead of 400 and schedules the end of the whole attack
            // after spawnX.
            Game.postEvent((short)2305, 1000l, this);
            animState[6] = 100;
            Game.postEvent((short)2303, spawnX, this);
            break;

        case 2302:
            setState((byte)2);
            // Hovers 70 above the player; updateAi finishes the move once flag 256 is set.
            moveTo(((Actor)Game.getPlayer()).posX, ((Actor)Game.getPlayer()).posY - 70);
            break;

        case 2303:
            setState((byte)0);
            resetTarget();
            // Restores the base scale after the scale >>= 2 applied in tryFire when the poison
            // beam lands, so 100 becomes 25 and then back to 100.
            scale = super.baseScale;
            break;

        case 2304:
            // Each landed beam in state 1 posts 2304; while loops remain the turret flips and
            // charges again, so loopCount 3 gives three beams and 0 or 1 gives one.
            loopIndex++;

            if (loopIndex < loopCount)
            {
                facingFlip = !facingFlip;
                flipSprite();
                setFlags(1152l);
                clearAnimState();
                scheduleSpin();
                break;
            }

            setState((byte)0);
            break;

        case 2305:
            // Ends charging and starts the beam phase, snapping the orb to full size: 28/24/20 in
            // state 3, 36/30/24 otherwise.
            super.clearFlags(128l);
            super.setFlags(512l);

            if (super.getState() == 3)
            {
                animState[2] = 20;
                animState[1] = 24;
                animState[0] = 28;
            } else
            {
                animState[2] = 24;
                animState[1] = 30;
                animState[0] = 36;
            }
            break;

        default:
            break;
        }
    }

    /**
     * Charges for 400 ms with a ray length of 120.
     */
    private void scheduleSpin()
    {
        Game.postEvent((short)2305, 400l, this);
        animState[6] = 120;
    }

    public long getEventMask(short eventId)
    {
        long mask;

        switch (eventId)
        {
        default:
            mask = -1l;
            break;

        case 2300:
            mask = 1l;
            break;

        case 2301:
            mask = 4l;
            break;

        case 2302:
            mask = 32l;
            break;

        case 2303:
            mask = 16l;
            break;

        case 2304:
            mask = 64l;
            break;

        case 2305:
            mask = 128l;
            break;
        }
        return mask;
    }

    public void paint(Graphics graphics)
    {
        short short1;
        short short2;
        short1 = super.posX;
        short2 = super.posY;
        // Subtracting -258 moves the sprite 258 down for the superclass draw only; both
        // coordinates are restored right after.
        super.posY -= -258;
        super.paint(graphics);
        super.posX = short1;
        super.posY = short2;

        // Flag 1024 gates the effect drawing; state 3 adds a mirrored orb and, once the beam has
        // length, a mirrored beam.
        if (super.hasFlags(1024l))
        {
            boolean active = getState() == 3;

            drawSpinner(graphics, active, active, facingFlip);

            if (active)
            {
                drawSpinner(graphics, true, true, !facingFlip);
            }

            if (animState[3] != 0)
            {
                drawBar(graphics, active, active, facingFlip);

                if (active)
                {
                    drawBar(graphics, true, true, !facingFlip);
                }

            }
        }
    }

    public void updateAi()
    {
        super.updateAi();

        switch (getState())
        {
        case 0:
        case 1:
        case 3:
            // While wandering (flag 4096), picks a target on the far side from the player: within
            // 100 of boundMinX if the turret is right of the player, else within 100 of boundMaxX.
            if (super.hasFlags(4096l))
            {
                int i1;

                if (super.posX > ((Actor)Game.getPlayer()).posX)
                {
                    i1 = Sprite.boundMinX + Game.randomRange(0, 100);
                } else
                {
                    i1 = Sprite.boundMaxX - Game.randomRange(0, 100);
                }

                targetX = (short)i1;
                moveTo(targetX, posY);
            }

            break;

        case 2:
            // Once flag 256 is set during the hover, switches to tracking (flag 2) and completes
            // the move.
            if (super.hasFlags(256l))
            {
                super.clearFlags(256l);
                super.setFlags(2l);
                finishMove();
            }
            break;

        case 4:
            if (BattleScene.stepCounter > 1)
                animPlayer.pollResult(true);
            break;

        case 5:
            Game.getBattle().attachToScene();
            break;

        default:
            break;
        }
    }

    public void tick(long elapsed)
    {
        boolean wasActive;
        wasActive = this.wasActive;

        // Movement order: flag 256 follows the player's x at targetY, flag 2 tracks the player's x
        // at the current height, and flag 4096 re-aims near the opposite bound when targetX leaves
        // the bounds.
        if (super.hasFlags(256l))
        {
            super.moveTo(((Actor)Game.getPlayer()).posX, targetY);
        } else if (super.hasFlags(2l))
        {
            short playerX;
            playerX = ((Actor)Game.getPlayer()).posX;
            if (playerX != posX)
                super.moveTo(playerX, posY);
        } else if (super.hasFlags(4096l))
        {
            if (targetX > Sprite.boundMaxX)
            {
                targetX = (short)(Sprite.boundMinX + Game.randomRange(0, 30));
                retarget();
            } else
            if (targetX < Sprite.boundMinX)
            {
                targetX = (short)(Sprite.boundMaxX - Game.randomRange(0, 30));
                retarget();
            }
        }

        super.tick(elapsed);
        boolean large = getState() == 3;

        if (super.hasFlags(128l))
        {
            int interval;
            int outer;
            int middle;
            int inner;

            if (large)
            {
                interval = 50;
                outer = 28;
                middle = 24;
                inner = 20;
            } else
            {
                interval = 150;
                outer = 36;
                middle = 30;
                inner = 24;
            }

            // 光球按时间增长
            animState[4] += (short)(int)elapsed;
            // Accumulated milliseconds become growth at interval units per second, and the used
            // time is removed so remainders carry over; 40 ms at 150 gives val 6 and removes the
            // 40 ms.
            short val = (short)(interval * animState[4] / 1000);
            animState[4] -= val * 1000 / interval;
            animState[0] += val;
            // Middle and inner rings keep fixed ratios to the outer one, so outer 36 gives 30 and
            // 24 in the normal state.
            animState[1] = (short)(animState[0] * middle / outer);
            animState[2] = (short)(animState[0] * inner / outer);

            // Ray angle advances 15 per tick and wraps within 90.
            animState[7] += 15;
            if (animState[7] > 90)
                animState[7] -= 90;

            // Rays shrink twice as fast as the orb grows.
            animState[6] -= val * 2;
        } else
        if (super.hasFlags(512l))
        {
            int trailDuration;

            if (large)
            {
                trailDuration = 300;
            } else
            {
                trailDuration = 1000;
            }

            // Until bit 2048 is set by a floor hit, the beam lengthens at trailDuration units per
            // second with the same carry-over; afterwards entry 8 counts ticks instead.
            if (!hasBit(2048l))
            {
                // 光柱按时间伸长
                animState[5] += (short)(int)elapsed;
                short sval = (short)(trailDuration * animState[5] / 1000);
                animState[5] -= sval * 1000 / trailDuration;
                animState[3] += sval;
            } else
            {
                animState[8]++;
                // Every fifth tick after landing, a state 1 attack schedules the next loop after
                // delay, flips and goes back to wandering.
                if (animState[8] == 5)
                {
                    animState[8] = 0;

                    if (getState() == 1)
                    {
                        Game.postEvent((short)2304, delay, this);
                        flipSprite();
                        setFlags(64l);
                        resetTarget();
                    }
                }
            }

            // State 3 fires poison beams from both sides; other states fire one normal beam on
            // facingFlip's side.
            tryFire(large, large, facingFlip);
            if (large)
            {
                tryFire(true, true, !facingFlip);
            }

        }

        // The screen shakes only on the tick when flag 512 turns on; the falling edge returns
        // without shaking.
        this.wasActive = super.hasFlags(512l);

        if (wasActive && !this.wasActive)
            return;
        if (this.wasActive && !wasActive)
            Game.shakeScreen();
    }

    /**
     * Switches to wandering and moves toward the player's x at groundY + 100.
     */
    public void resetTarget()
    {
        setFlags(4096l);
        moveTo(((Actor)Game.getPlayer()).posX, Sprite.groundY + 100);
    }

    /**
     * Beam origin is 58 or 38 to the side (negated when mirrored) and 45 up or 4 down; past the
     * battle floor the beam is cut to end at the floor, and a poison beam also starts wandering
     * near the player and shifts scale right by 2, e.g. 100 to 25.
     */
    private void tryFire(boolean poison, boolean largeScale, boolean mirroredBurstToggle)
    {
        int xx1;
        int yy1;

        xx1 = posX + (largeScale ? (mirroredBurstToggle ? -58 : 58) : (mirroredBurstToggle ? -38 : 38));
        yy1 = posY + (largeScale ? -45 : 4);

        // 光柱触底时截断
        if (Game.allowShapeRender() && yy1 + animState[3] > Game.getBattle().getFloorY())
        {
            int i = Game.getBattle().getFloorY() - yy1;
            setFlags(2048l);
            animState[3] = (short)i;
            animState[8] = 0;

            if (poison)
            {
                setFlags(4096l);
                int offset = Game.randomRange(0, 100);
                moveTo(((Actor)Game.getPlayer()).posX + offset, posY);
                scale >>= 2;
            }
        }

        // The beam is tested as a 25-wide column from x-12 down its current length; a hit drops
        // hitValue with 40, or for poison turns the player to the mirror side and drops spawnY
        // with 68.
        if (isBlockedAt(xx1 - 12, yy1, 25, animState[3]))
        {
            byte evt;
            short yval;

            if (!poison)
            {
                evt = hitValue;
                yval = 40;
            } else
            {
                Game.getPlayer().setSide(mirroredBurstToggle ? (byte)1 : (byte)0);
                evt = spawnY;
                yval = 68;
            }

            Sprite.dropItem(evt, yval, this);
        }
    }

    /**
     * Fills a circle of diameter r centred on cX, cY.
     */
    private static void fillDot(Graphics graphics, int cX, int cY, int colour, int r)
    {
        graphics.setColor(colour);
        graphics.fillArc(cX - (r >> 1), cY - (r >> 1), r, r, 0, 360);
    }

    private static void drawCircleColored(
        Graphics graphics, int cX, int cY,
        int width, int height,
        int color)
    {
        graphics.setColor(color);
        Game.fillDot(graphics, cX, cY, width, height);
    }

    /**
     * While charging, draws three crossed ray pairs a third of 90 apart, starting at angle
     * animState[7] with length animState[6]; the running colour toggle makes consecutive pairs of
     * lines alternate between colour1 and white.
     */
    private void drawSpinner(Graphics graphics, boolean poison, boolean largeScale, boolean mirroredBurstToggle)
    {
        int x = Game.viewOffsetX + posX + (largeScale ? (mirroredBurstToggle ? -58 : 58) : (mirroredBurstToggle ? -38 : 38));
        int y = Game.viewOffsetY + posY + (largeScale ? -45 : 4);
        int colour1 = poison ? 0xCCFF : 0xCC00;
        int colour2 = poison ? 0xFFFF : 0xFF00;
        int colour3 = 0xFFFFFF;

        if (hasFlags(128l))
        {
            short radius = animState[6];
            int decay = Game.angleToIndex(animState[7]);

            // 三组十字射线平分 90 度
            int sinBase = Game.angleToIndex(90) / 3;

            boolean useEvens = true;
            graphics.setColor(colour1);

            for (int k = 0; k < 3; k++)
            {
                int evenX = Game.fixedToInt(radius * Game.cosFixed(decay));
                int evenY = Game.fixedToInt(radius * Game.sinFixed(decay));

                graphics.drawLine(x + evenX, y + evenY, x - evenX, y - evenY);

                useEvens = !useEvens;
                if (useEvens)
                {
                    graphics.setColor(colour1);
                } else
                {
                    graphics.setColor(colour3);
                }

                // 垂直方向的另一条射线
                graphics.drawLine(x + evenY, y - evenX, x - evenY, y + evenX);

                decay += sinBase;
            }

        }
        // Dots are skipped only when bit 2048 is clear and the counter in entry 8 is 4.
        if (hasBit(2048l) || animState[8] != 4)
        {
            fillDot(graphics, x, y, colour1, animState[0]);
            fillDot(graphics, x, y, colour2, animState[1]);
            fillDot(graphics, x, y, colour3, animState[2]);
        }
    }

    /**
     * Draws the beam as three nested columns 25, 21 and 17 wide, each from its own top offset down
     * to a shared bottom at outerY plus the beam length, under the same flicker rule as the orb.
     */
    private void drawBar(Graphics graphics, boolean poison, boolean largeScale, boolean mirroredBurstToggle)
    {
        int cX = Game.viewOffsetX + posX + (largeScale ? (mirroredBurstToggle ? -58 : 58) : (mirroredBurstToggle ? -38 : 38));
        int cY = Game.viewOffsetY + posY + (largeScale ? -45 : 4);
        int color1 = poison ? 0xCCFF : 0xCC00;
        int color2 = poison ? 0xFFFF : 0xFF00;
        int color3 = 0xFFFFFF;

        int outerX = cX - 12;
        int outerY = cY + (poison ? Game.beamOuterTop : Game.beamOuterTopAlt);
        int bottom = outerY + animState[3];
        if (hasBit(2048l) || animState[8] != 4)
        {
            drawCircleColored(graphics, outerX, outerY, 25, bottom - outerY, color1);
            int middleX = cX - 10;
            int middleY = cY + (poison ? Game.beamMiddleTop : Game.beamMiddleTopAlt);
            drawCircleColored(graphics, middleX, middleY, 21, bottom - middleY, color2);
            int innerX = cX - 8;
            int innerY = cY + (poison ? Game.beamInnerTop : Game.beamInnerTopAlt);
            drawCircleColored(graphics, innerX, innerY, 17, bottom - innerY, color3);
        }
    }

    /**
     * The four effects are enabled again after each frame change.
     */
    public void setAnimFrame(int chunkID)
    {
        super.setAnimFrame(chunkID);
        enableEffects();
    }

    public void enableEffects()
    {
        animPlayer.enableEffect(6657);
        animPlayer.enableEffect(6658);
        animPlayer.enableEffect(6660);
        animPlayer.enableEffect(6659);
    }

    public void disableEffects()
    {
        animPlayer.disableEffect(6657);
        animPlayer.disableEffect(6658);
        animPlayer.disableEffect(6660);
        animPlayer.disableEffect(6659);
    }

    /**
     * Six flag entries passed to setFlagTable in init.
     */
    private static long BITS[] = {
        4129l,
        1152l,
        260l,
        1176l,
        0,
        0 };
    private static short[] BOUNDS = { -10, -10, 20, 20, -1 };

    /**
     * Flag 512 as of the previous tick, kept for edge detection in tick.
     */
    private boolean wasActive;
    private byte loopIndex;
    private byte loopCount; // 循环次数
    /**
     * Value dropped when a normal beam hits.
     */
    private byte hitValue;
    private byte spawnY;
    private short spawnX;
    private short delay; // 循环间隔(ms)

}
