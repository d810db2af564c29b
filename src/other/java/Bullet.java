/*
 * Bullets come from a shared pool and are set up by create, then moved each frame by update and
 * onKeyInput, and sent back through recycle. A bullet can carry another sprite, which is pinned to
 * the bullet's position after every update. While a sprite is carried, recycle does nothing, so a
 * release must clear target first. The handled flag links the two per-frame paths: onKeyInput sets
 * it, and update turns it into boundsY and then clears it.
 */
import javax.microedition.lcdui.Graphics;

/* Pooled projectile that can carry another sprite. */
public final class Bullet extends Sprite {
    private static ObjectPool POOL = new ObjectPool(new Bullet(), 15, 15);
    private Sprite target;
    private boolean handled;
    private byte mode;
    private boolean active;
    private SegmentChain2 trigger;
    /**
     * Time spent resting at the target point while flag 128 is set; once it passes 1000 the bullet
     * recycles.
     */
    private long elapsed;
    /**
     * Animation clock passed to drawLayer, kept within one cycle of animation 4.
     */
    private int ticks;

    /* Take a bullet from the pool; the mode is always 1 and there is no trigger. */
    public static Bullet create(int type, byte group, short frame, byte mode) {
        return create(type, group, frame, (byte) 1, (SegmentChain2) null);
    }

    public static Bullet create(int type, byte group, short frame, byte mode, SegmentChain2 bounds) {
        Bullet bullet = (Bullet) POOL.obtain();
        bullet.animation = Game.loadAnimation(4);
        bullet.resetState();
        bullet.spriteType = (short) type;
        bullet.group = group;
        bullet.setPhase((byte) 0);
        bullet.setFlags(2108165);
        bullet.setLayer(2);
        bullet.setScale(81920);
        bullet.setVisible((byte) 1);
        bullet.setAction((byte) 0);
        bullet.setFrame(frame);
        bullet.mode = mode;
        bullet.active = false;
        bullet.handled = false;
        bullet.target = null;
        bullet.trigger = bounds;
        bullet.elapsed = 0L;
        bullet.ticks = 0;
        return bullet;
    }

    public final LinkedNode newInstance() {
        return new Bullet();
    }

    /**
     * The cycle is subtracted until ticks is no more than one cycle; with a cycle of 300, ticks of
     * 250 plus a delta of 400 gives 650, then 350, then 50.
     */
    public final void advanceTicks(long delta) {
        ticks += delta;
        long cycle = Game.cycleLength(4);

        while (ticks > cycle) {
            ticks -= cycle;
        }
    }

    /* Attach a sprite that moves along with this bullet. */
    public final void attachTarget(Sprite target) {
        // The bullet jumps to the carried sprite's position, and flags 1 and 4 stay set on that
        // sprite until it is released in onKeyInput.
        this.target = target;
        setPosition(target.posX, target.posY);
        target.setFlag(1);
        target.setFlag(4);
    }

    public final void onCollide(Sprite other, int axis, int collisionType) {
        // Because && binds tighter than ||, this matches type 1, or a type 16384 Carrier whose
        // target is the avatar.
        if (other.getType() == 1 || other.getType() == 16384 && ((Carrier) other).target == Game.getAvatar()) {
            sendMessage(mode, (short) 54, this);
            if (other.getType() == 16384) {
                Game.notify((short) 1601, other);
                recycle();
            }
            // Scale drops to 0 on both matching branches, not only when the bullet recycles.
            setScale(0);
        }
    }

    public final void onKeyInput(short[] keys, int leftHeld, int rightHeld, int up, int down) {
        if (Game.isKeyBlocked(keys[0])) {
            // Forwarding happens once until update clears handled, so a blocked key is not passed
            // on twice in one frame.
            if (!handled) {
                Game.forward(this, leftHeld, rightHeld, up, down);
                handled = true;
            }
        } else {
            if (Game.isPaused() && Game.getPlayer().mode()) {
                if (isLeft() && keys[0] == 3 || isRight() && keys[0] == 2) {
                    recycle();
                }
            } else if (pending != 0) {
                if (leftHeld > 0) {
                    setDirection((byte) 0);
                } else if (leftHeld < 0) {
                    setDirection((byte) 1);
                }
            }
            Game.forward(this, leftHeld, rightHeld, up, down);
        }
        // Skipped when the blocked-key branch above has just set handled.
        if (!handled && rightHeld < 0) {
            if (getState() == 0) {
                setPhase((byte) 1);
                if (testFlag(128)) {
                    setFlag(128);
                }
                // The carried sprite is dropped at the bullet's position with boundsY -50. target
                // is cleared before recycle because recycle returns early while a sprite is
                // carried.
                if (target != null) {
                    Game.spawnEffect(posX, posY);
                    target.moveTo(posX, posY);
                    ((AnimatedSprite) target).boundsY = -50;
                    target.clearFlag(1);
                    target.clearFlag(4);
                    target = null;
                    recycle();
                }
            }
            if (isEnded()) {
                onEnd();
            } else {
                updateFrame();
            }
        }
    }

    public final void reset() {
        animation = null;
        super.reset();
        POOL.release(this);
    }

    public final void paint(Graphics graphics, int screenX, int screenY) {
        Game.drawLayer(4, graphics, screenX, screenY, ticks);
    }

    public final void update(long deltaTime) {
        // The rest timer only builds up on consecutive frames spent at the target; any other frame
        // resets it.
        if (hasFlag(128) && posX == targetX && posY == targetY) {
            elapsed += deltaTime;
            if (elapsed > 1000L) {
                recycle();
            }
        } else {
            elapsed = 0L;
        }
        if (handled) {
            boundsY = (short) (Player.rate << 1);
        }
        handled = false;
        super.update(deltaTime);
        // Runs after super.update so the carried sprite follows the bullet's new position.
        if (target != null) {
            target.moveTo(posX, posY);
        }
        if (trigger != null && trigger.hitsBounds(this)) {
            recycle();
        }
    }

    public final void checkOffscreen() {
        AnimatedSprite player = Game.getAvatar();
        boolean leaving = false;
        // The falling check only decides the result when the bullet faces neither right nor left;
        // a facing check overwrites it.
        if (isFalling()) {
            leaving = Sprite.screenLimitY < getGroundY();
        }
        if (isRight()) {
            leaving = player.posX < posX;
        } else if (isLeft()) {
            leaving = player.posX > posX;
        }
        if (leaving) {
            recycle();
        }
    }

    public final void recycle() {
        // Does nothing while a sprite is attached. Otherwise it shows an effect, unlinks the
        // bullet from its trigger chain and disposes it.
        if (target == null) {
            Game.spawnEffect(posX, posY);
            if (trigger != null) {
                trigger.unlink(this);
                trigger = null;
            }
            dispose();
        }
    }

    public final void setPoolNext(LinkedNode next) {
        ((LinkedNode) this).poolNext = next;
    }

    public final void setPoolPrev(LinkedNode prev) {
        ((LinkedNode) this).poolPrev = prev;
    }

    public final LinkedNode getPoolNext() {
        return ((LinkedNode) this).poolNext;
    }
}
