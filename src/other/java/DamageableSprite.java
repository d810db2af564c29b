/*
 * Base for enemies with a lives counter that react to player hits, counting each player attack
 * once by remembering the player's action counter and animation key. fade and drawExplosion lower
 * lives and draw a hit image beside the sprite. The sprite then either starts a timed recovery
 * through events 508, 509 and 512, or, at zero lives, reports the kill to Player and starts
 * falling, after which onTick schedules removal with event 514. onEvent maps event numbers to
 * these reactions.
 */
import javax.microedition.lcdui.Image;

public abstract class DamageableSprite extends Sprite {
    protected byte lives;
    public byte damage;
    /**
     * Together with lastStateKey, records the player attack that was last counted; -1 means none
     * yet.
     */
    private byte lastAnimKey;
    private byte lastStateKey;
    /**
     * Shared by all instances and loaded once by loadImages; fade draws it at each counted hit.
     */
    protected static Image icon;
    private static Image iconAlt;

    public DamageableSprite() {
        this.lives = 5;
        this.damage = 1;
        this.lastAnimKey = -1;
        this.lastStateKey = -1;
    }

    /**
     * Each image loads only while its field is null, so repeated load calls reuse them.
     */
    public static void loadImages() {
        if (DamageableSprite.icon == null) {
            DamageableSprite.icon = Game.loadImage((short)27648);
        }
        if (DamageableSprite.iconAlt == null) {
            DamageableSprite.iconAlt = Game.loadImage((short)27650);
        }
    }

    public void fade(final int damage) {
        // Horizontal offset to the player, positive when the player is to the right.
        final short n = (short)(((AnimatedSprite)Game.getPlayer()).posX - this.posX);
        // A hit counts only when the action counter or the animation key differs from the last
        // counted pair, so one attack that spans several frames costs lives once.
        if (Player.getActionCounter() != this.lastStateKey || Game.getPlayer().getAnimKey() != this.lastAnimKey) {
            this.lastAnimKey = Game.getPlayer().getAnimKey();
            this.lastStateKey = Player.getActionCounter();
            // A damage of -1 kills outright by setting lives to 0.
            if (damage == -1) {
                this.lives = 0;
            }
            else {
                this.lives -= (byte)damage;
            }
            this.resetAnim();
            // Faces the player and draws the icon halfway toward them, with random x jitter and a
            // random rise from randomOffset(10, 35); for example, n = 40 places it at posX + 20
            // plus a jitter from randomOffset(-3, 0).
            if (n > 0) {
                this.setDirection((byte)0);
                Game.drawImage(DamageableSprite.icon, 160, this.posX + (n >> 1) + Game.randomOffset(-3, 0), this.posY - Game.randomOffset(10, 35));
            }
            else {
                this.setDirection((byte)1);
                Game.drawImage(DamageableSprite.icon, 160, this.posX + (n >> 1) + Game.randomOffset(0, 3), this.posY - Game.randomOffset(10, 35));
            }
            this.setStatusFlag(1024);
            // A survivor enters state 1, and event 508 after 190 leads to state 3 and then, via
            // 509, back to 0. At zero lives it enters state 4, resets Player.killCount, notifies
            // Player and starts falling.
            if (this.lives > 0) {
                this.setState((byte)1);
                Game.scheduleLater((short)508, 190L, this);
            }
            else {
                this.setState((byte)4);
                Player.killCount = 0;
                Player.onKilled(this);
                this.startFalling();
            }
        }
    }

    public final void kill() {
        this.setState((byte)5);
        this.setStatusFlag(1024);
        this.resetAnim();
        this.startDying();
    }

    protected void startFalling() {
        this.setStatusFlag(128);
        // The push goes toward the facing side: direction 1 gives +100, any other direction -100,
        // with an upward boundsY of -100.
        this.boundsX = (short)((this.direction == 1) ? 100 : -100);
        this.boundsY = -100;
        this.setLayer(0);
        this.setFlags(0);
    }

    protected void drawExplosion() {
        // Unlike fade, this knocks the sprite back 72 away from the player and recovers through
        // event 512 after 250. It also updates the hit keys even when the hit is not counted, and
        // subtracts this sprite's own damage.
        final short n = (short)(((AnimatedSprite)Game.getPlayer()).posX - this.posX);
        Game.drawImage(Game.effectImage, 100, this.posX + (n >> 1) + ((n > 0) ? Game.randomOffset(-6, 0) : Game.randomOffset(0, 6)), this.posY - Game.randomOffset(10, 35));
        if (Player.getActionCounter() != this.lastStateKey || Game.getPlayer().getAnimKey() != this.lastAnimKey) {
            this.lives -= this.damage;
        }
        this.lastAnimKey = Game.getPlayer().getAnimKey();
        this.lastStateKey = Player.getActionCounter();
        this.setState((byte)2);
        this.boundsX = (short)((n > 0) ? -72 : 72);
        Game.scheduleLater((short)512, 250L, this);
        this.setStatusFlag(1024);
        if (this.lives <= 0) {
            this.setState((byte)4);
            Player.killCount = 0;
            Player.onKilled(this);
            this.startFalling();
        }
    }

    public void onEvent(final short n) {
        // An event whose number matches Player.targetId releases the player's target before the
        // switch runs.
        if (n == Player.targetId) {
            Player.releaseTarget(null);
        }
        switch (n) {
            case 504: {
                this.fade(this.damage);
                return;
            }
            case 508: {
                this.setState((byte)3);
                Game.scheduleLater((short)509, 300L, this);
                return;
            }
            case 509: {
                this.setState((byte)0);
                return;
            }
            case 510:
            case 511: {
                this.drawExplosion();
                return;
            }
            case 512: {
                this.resetAnim();
                this.setState((byte)0);
                return;
            }
            case 513: {
                this.activate();
                // Event 513 activates the sprite and then applies a fixed damage of 10.
                this.fade(10);
                return;
            }
            case 514: {
                this.removeSelf();
                return;
            }
            default: {}
        }
    }

    @Override
    public void update(final long n) {
        super.update(n);
        if (this.state != 4) {
            Game.getPlayer().releaseTarget(this);
        }
    }

    public int load(final int pixels, final int n, final int n2, final int n3, final short[] array) {
        // Positions come from tile coordinates n2 and n3, and clearing the hit keys makes the
        // first hit after a load count.
        this.setPosition(Game.toPixels(n2), Game.toPixelsY(n3));
        this.setTypeFlags(517);
        this.setKind((byte)1);
        this.lastAnimKey = -1;
        this.lastStateKey = -1;
        this.setFrame(0);
        this.syncFrame();
        this.setIndex((byte)0);
        this.setFlags(16);
        loadImages();
        return 2;
    }

    @Override
    public void onTick() {
        super.onTick();
        switch (this.state) {
            case 1: {
                this.setState((byte)0);
                return;
            }
            case 4: {
                // Once in state 4, the animation timing changes, event 507 is scheduled at once
                // and event 514 after 1000, which removes the sprite.
                this.animation.setTiming(1000, 70);
                Game.schedule((short)507, 0L, this);
                Game.schedule((short)514, 1000L, this);
            }
            default: {}
        }
    }

    @Override
    public void onStop() {
        this.setState((byte)0);
        super.onStop();
    }
}
