/*
 * Runs an enemy that patrols, fires a bubble at the player, shows a damage effect over itself and
 * walks back to a home point. The numeric state drives everything: onEvent switches it on
 * scheduled or sent events, advance moves the sprite for the current state each frame, and
 * updateAnimState picks frames and the overlay effect for it. savedState is shared by damage,
 * event 501, event 509 and event 1701, so a hit or a shot can be undone back into the earlier
 * mode. setPatrolArea must be called before event 500 has any effect, and moveTo or onResume sets
 * the home point that state 10 returns to.
 */
import javax.microedition.lcdui.Graphics;

public final class Enemy extends DamageableSprite implements BubbleListener {

    private short range;
    private boolean aggressive;
    private short speed;
    private byte facing;
    private byte cycle;
    private AnimPlayer effect;
    private boolean animating;
    private short minX, maxX, minY, maxY, homeX, homeY;
    private boolean turning;
    private byte savedState;
    private boolean escaping;
    private Bubble shot;
    private boolean hasFrame;
    /**
     * Each entry is an OR of bits that getEventMask hands out; for example 264 is 256 plus 8,
     * which are the bits for event 512 and for events 510 and 511.
     */
    private static long[] eventMasks = new long[]{
        15L,
        64L,
        264L,
        140L,
        32L,
        4L,
        15L,
        12L,
        28L,
        13L,
        15L
    };

    public Enemy() {
        speed = 100;
        // A savedState of -1 means no mode is stored; events 509 and 1701 check for it. The effect
        // player made here is released in onDestroy.
        savedState = -1;
        removeFlags(16);
        setEventMasks(eventMasks);
        effect = AnimPlayer.create(25);
        animating = false;
    }

    public final void render(Graphics g) {
        // The screen point adds the camera offsets to the world position, and the effect is then
        // drawn at the same point after the sprite, so it appears on top.
        int x = Game.offsetX + posX + Game.y;
        int y = Game.offsetY + posY + Game.tileY;
        super.draw(g, x, y);
        if (animating) {
            effect.draw(g, x, y);
        }
    }

    public final void onEvent(short event) {
        super.onEvent(event);
        switch (event) {
            case 500:
                // When minX equals maxX, including when setPatrolArea was never called and all
                // bounds are still zero, event 500 is ignored.
                if (minX != maxX) {
                    turning = true;
                    // Motion is cleared and the mode set only when entering state 9; later 500
                    // events just renew the turning flag that advance consumes each frame.
                    if (state != 9) {
                        clearMotion();
                        setMode((byte) 9);
                    }
                }
                break;
            case 501:
                // Fires only if fireProjectile accepts the player. The current mode is saved so
                // event 509 can restore it. The bubble starts at the front edge of the hit box, at
                // its vertical middle, and is added to the game in group 5.
                if (fireProjectile(Game.getPlayer())) {
                    stopMotion();
                    savedState = state;
                    setMode((byte) 7);
                    shot = Bubble.create((short) 4, (short) 1, this, (byte) 0, 0);
                    int x = isFacingLeft() ? getBoxLeft() : getBoxRight();
                    int y = (getBoxTop() + getBoxBottom()) >> 1;
                    shot.setPosition(x, y);
                    shot.ownerId = facing;
                    shot.setFacing(direction);
                    shot.setGroupId(1);
                    shot.setLifetime(16);
                    Game.addSprite(shot, 5);
                }
                break;
            case 509:
                if (savedState != -1) {
                    setMode(savedState);
                }
                savedState = -1;
                break;
            case 1701:
                // Recovery after a shot goes to state 10 while walking home, otherwise back to the
                // saved mode or to mode 0; either way the saved mode is cleared.
                if (escaping) {
                    setMode((byte) 10);
                } else if (savedState == -1) {
                    setMode((byte) 0);
                } else {
                    setMode(savedState);
                }
                savedState = -1;
                break;
        }
    }

    /**
     * Returns the bit that the eventMasks entries are built from; any id not listed gives -1.
     */
    public final long getEventMask(short id) {
        switch (id) {
            case 500:
                return 1L;
            case 501:
                return 2L;
            case 504:
                return 4L;
            case 508:
                return 64L;
            case 509:
                return 128L;
            case 510:
            case 511:
                return 8L;
            case 512:
                return 256L;
            case 513:
                return 4L;
            case 514:
                return 32L;
            case 1701:
                return 16L;
        }
        return -1L;
    }

    public final void onHitBy(Sprite sprite, int v, int h) {
        // Faces the other sprite: when it is left of this one, facing becomes 1, the same value
        // advance uses for moving left.
        setFacing((byte)(sprite.posX < this.posX ? 1 : 0));
    }

    public final void onTouchedBy(Sprite sprite, int v, int h) {
        setFacing((byte)(sprite.posX < this.posX ? 1 : 0));
    }

    public final void updateAnimState(boolean changed) {
        int targetState = -1;
        boolean loop = true;
        boolean reverse = false;
        switch (state) {
            case 0:
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
                // All of these states use the plain idle loop, and the facing picks frame 0 or 1.
                targetState = isFacingLeft() ? 0 : 1;
                if (animation != null) {
                    animation.showPart(6401);
                    animation.hidePart(6402);
                }
                break;
            // State 4 falls through into the hit handling below, but plays once and in reverse.
            case 4:
                reverse = true;
                loop = false;
            case 1:
            case 2:
                refreshFrames();
                // The effect plays only on every cycle-th hit point. With 9 hit points, cycle is 3
                // and it plays at 9, 6, 3 and 0. With fewer than 3 hit points, cycle is 0 and the
                // first test plays it on every hit, which also avoids a modulo by zero.
                if (cycle == 0 || hitPoints % cycle == 0) {
                    if (isFacingLeft()) {
                        this.effect.setLoop(4);
                    } else {
                        this.effect.setLoop(5);
                    }
                    if (hitPoints == 0) {
                        effect.hidePart(6406);
                        effect.hidePart(6405);
                        effect.hidePart(6408);
                        effect.showPart(6401);
                    } else {
                        if (hitPoints == cycle) {
                            effect.showPart(6406);
                            effect.hidePart(6405);
                            effect.hidePart(6408);
                        } else {
                            effect.hidePart(6406);
                            effect.showPart(6405);
                            effect.showPart(6408);
                        }
                        effect.hidePart(6401);
                    }
                    effect.play();
                    // Clearing finished right after play keeps advance from stopping the effect
                    // before its first update.
                    effect.finished = false;
                    animating = true;
                }
                targetState = isFacingLeft() ? 2 : 3;
                break;
            case 7:
                targetState = isFacingLeft() ? 0 : 1;
                if (animation != null) {
                    animation.hidePart(6401);
                    animation.showPart(6402);
                }
                break;
        }
        if (targetState != -1 && animation != null) {
            setAnimFrame(targetState);
            setActive(loop, reverse, true);
        }
    }

    public final int setup(int unused0, int unused1, int x, int y, short[] parms) {
        super.setup(unused0, unused1, x, y, parms);
        this.variant = parms[6];
        this.hitPoints = (byte) parms[2];
        this.range = parms[4];
        this.aggressive = parms[5] != 0;
        this.facing = (byte) parms[3];
        setFacing((byte) parms[1]);
        setHealth(parms[0]);
        // cycle is derived after hitPoints is set from parms[2], so it is one third of the
        // starting hit points, rounded down.
        cycle = (byte)(hitPoints / 3);
        cooldown = 0;
        setLayer(1);
        selectBox((byte) 1);
        addFlags(128);
        addFlags(256);
        addFlags(1048576);
        setMode((byte) 0);
        escaping = false;
        // hasFrame is only read when highDetail is set; otherwise it stays false and refreshFrames
        // uses part 6402.
        if (Game.highDetail) {
            hasFrame = animation.hasPart(6401);
        }
        refreshFrames();
        settle();
        return 2;
    }

    public final void moveTo(int x, int y) {
        targetX = (short) x;
        targetY = (short) y;
        setMode((byte) 6);
        addFlags(1024);
    }

    public final void advance(long elapsed) {
        super.advance(elapsed);
        if (animating) {
            effect.update(elapsed);
            if (effect.finished) {
                animating = false;
            }
        }
        // While walking toward a moveTo target, the home point follows the sprite, so the end of
        // the move becomes home.
        if (state == 6 && !escaping) {
            homeX = posX;
            homeY = posY;
        }
        // State 9 lasts only while event 500 keeps arriving: turning is cleared after each frame,
        // and a frame without a new event switches to state 10 and starts the walk home.
        if (state == 9) {
            if (turning) {
                if (posX < minX) {
                    posX = minX;
                }
                if (posX > maxX) {
                    posX = maxX;
                }
                if (posY < minY) {
                    posY = minY;
                }
                if (posY > maxY) {
                    posY = maxY;
                }
                // Velocity is twice the offset from the player, so the sprite moves away from the
                // player and moves faster when closer, while staying clamped to the patrol box.
                velocityX = (short)((posX - ((AnimatedSprite) Game.getPlayer()).posX) << 1);
                velocityY = (short)((posY - ((AnimatedSprite) Game.getPlayer()).posY) << 1);
            } else {
                clearMotion();
                setMode((byte) 10);
                escaping = true;
            }
            turning = false;
        } else if (state == 10) {
            // Walk back to the home position, one axis at a time
            if (Game.abs(posX - homeX) > 6) {
                // Moves at 24 along one axis until within 6 of home, then along the other. For
                // home (100, 50) and position (120, 40), it first moves left; once x is within 6,
                // it moves down, then snaps exactly home.
                velocityX = (short)((homeX < posX ? -24 : 24));
                velocityY = 0;
            } else if (Game.abs(posY - homeY) > 6) {
                velocityY = (short)((homeY < posY ? -24 : 24));
                velocityX = 0;
            } else {
                escaping = false;
                posX = homeX;
                posY = homeY;
                addFlags(1024);
                followPath();
            }
        }
        if (state == 0) {
            followPath();
        }
        // In the hit states 1, 2 and 4 the facing is frozen; otherwise it follows the direction of
        // travel.
        if (state != 1 && state != 2 && state != 4) {
            if (isMovingLeft()) {
                setFacing((byte) 1);
            } else if (isMovingRight()) {
                setFacing((byte) 0);
            }
        }
    }

    private void refreshFrames() {
        // With 9 hit points and a cycle of 3, parts 6406 and 6405 both show above 6; at 5 only
        // 6406 shows; at 2 neither does.
        if (hitPoints <= 0) {
            if (hasFrame) {
                animation.hidePart(6401);
            } else {
                animation.hidePart(6402);
            }
        } else if (hasFrame) {
            animation.showPart(6401);
        } else {
            animation.showPart(6402);
        }
        if (hitPoints > cycle) {
            animation.showPart(6406);
        } else {
            animation.hidePart(6406);
        }
        if (hitPoints > (cycle << 1)) {
            animation.showPart(6405);
        } else {
            animation.hidePart(6405);
        }
    }

    public final void shoot(Bubble bubble) {
        short speedX = 0;
        short speedY;
        if (aggressive) {
            Player player = Game.getPlayer();
            int[] coords = Game.computeTarget(bubble.posX, bubble.posY, speed, player.getCenterX(), player.getCenterY(), ((AnimatedSprite) player).velocityX, ((AnimatedSprite) player).velocityY);
            // The target is clamped so the bubble never flies backwards against its facing or
            // upward, since smaller y is higher on the screen.
            if (bubble.isFacingLeft() && coords[0] > bubble.posX) {
                coords[0] = bubble.posX;
            } else if (bubble.isFacingRight() && coords[0] < bubble.posX) {
                coords[0] = bubble.posX;
            }
            if (coords[1] < bubble.posY) {
                coords[1] = bubble.posY;
            }
            int dx = coords[0] - bubble.posX;
            int dy = coords[1] - bubble.posY;
            int dist = (int)Game.sqrt(dx * dx + dy * dy);
            // The aim is scaled to length speed in fixed thousandths. For dx 30, dy 40, dist 50
            // and speed 100, the first launch argument is 60 and the second is 80. A zero distance
            // launches at full speed in the first argument only.
            if (dist != 0) {
                speedY = (short)((dx * 1000 / dist * speed / 1000));
                speedX = (short)((dy * 1000 / dist * speed / 1000));
            } else {
                speedY = speed;
            }
        } else {
            speedY = isFacingLeft() ? (short)-speed : speed;
        }
        bubble.launch(speedY, speedX, true);
        // Event 1701 is scheduled range units later to leave mode 8 again.
        setMode((byte) 8);
        stopMotion();
        Game.scheduleEvent((short) 1701, range, this);
    }

    public final void onBubbleDone(Bubble bubble) {}

    public final void damage(int health) {
        // The state is recorded before damage changes it. State 5 is saved as 0, and the
        // states 1 to 4 are not saved, so recovery never returns into a hit state.
        if (this.state == 5) {
            savedState = 0;
        } else if (this.state != 1 && this.state != 2 && this.state != 3 && this.state != 4) {
            savedState = this.state;
        }
        super.damage(health);
    }

    /**
     * The corners are swapped per axis so that min never exceeds max, whatever order the caller
     * passes.
     */
    public final void setPatrolArea(short[] patrol) {
        minX = patrol[0];
        minY = patrol[1];
        maxX = patrol[2];
        maxY = patrol[3];
        if (minX > maxX) {
            short tmp = minX;
            minX = maxX;
            maxX = tmp;
        }
        if (minY > maxY) {
            short tmp = minY;
            minY = maxY;
            maxY = tmp;
        }
    }

    public final void onResume() {
        homeX = this.posX;
        homeY = this.posY;
        // The current position becomes home before the mode change, so the sprite later returns to
        // where it resumed.
        setMode((byte) 8);
        super.onResume();
    }

    public final void onStop() {
        super.onStop();
        // Unless the animation is in state 4, stopping sends the sprite home through state 10.
        if (getAnimState() != 4) {
            setMode((byte) 10);
            escaping = true;
        }
    }

    public final void onDestroy() {
        super.onDestroy();
        // Nulling after release means a second destroy skips the release.
        if (effect != null) {
            effect.release();
            effect = null;
        }
    }
}
