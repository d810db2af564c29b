/**
 * Runs a walking enemy that reacts to event 500 by stopping, turning toward the hero and
 * scheduling event 502 after speed. Event 502 checks the tile at the hero's near edge and the
 * creatures along its path. If either blocks, the enemy launches toward the hero in state 8;
 * otherwise it turns around in state 0. Event 503, also fired from placeAt, ends the jump in state
 * 9, where a hero collision on the side matching its heading spawns an effect. States 9 and 10
 * return to 0 when their animation ends.
 */
public final class Walker extends DamageableSprite {
    private short speed;
    private short offset;
    private short startX;
    private byte facing;
    private static long[] flags;

    static {
        // Twelve entries. Index 7 holds bit 1 for event 502, index 8 holds bit 4 for event 503,
        // index 11 holds bit 1024, which updatePhysics reads, and indexes 0 and 6 hold bit 8 for
        // event 500.
        flags = new long[]{8L | 32L | 16L, 128L, 512L | 32L, 256L | 32L | 16L, 64L, 16L, 8L | 32L | 16L, 1L | 16L | 32L, 4L | 16L | 32L, 16L | 32L, 16L | 32L, 1024L | 32L | 16L | 8L};
    }

    public Walker() {
        // These defaults are replaced by load with tileAttr[7] and the negated tileAttr[8].
        this.speed = 1000;
        this.offset = -50;
        this.setStateFlags(flags);
        this.setState((byte) 0);
    }

    public final void onEvent(short eventType) {
        super.onEvent(eventType);
        switch (eventType) {
            case 500: {
                this.velocityX = 0;
                ((AnimatedSprite) this).accumulatorX = 0;
                this.setState((byte) 7);
                this.clearFlag(1024);
                // Horizontal distance to the hero, later used as the launch speed; a hero at 300
                // and this sprite at 260 give 40 and heading 0.
                this.startX = (short) (((AnimatedSprite) Game.getHero()).posX - this.posX);
                this.setHeading(this.startX > 0 ? (byte) 0 : 1);
                Game.scheduleEvent((short) 502, this.speed, this);
                break;
            }
            case 502: {
                // jump when a solid tile or a platform blocks the way, otherwise turn around
                boolean ledgeAhead = false;
                int heroLeft = Game.getHero().getHitLeft();
                int heroRight = Game.getHero().getHitRight();
                int checkX = this.isFacingLeft() ? heroLeft : heroRight;
                // Pixels convert to tiles at 24 per tile, so an edge at x 130 checks column 5.
                int tileX = checkX / 24;
                int tileY = this.getBottomY() / 24;
                int tileType = Game.getTileType(tileX, tileY);
                if (tileType == 1 || tileType == 4) {
                    ledgeAhead = true;
                } else {
                    int tileObject = Game.getTileObject(tileX, tileY);
                    if (tileObject != -1) {
                        int objType = Game.getObjectType(tileObject);
                        ledgeAhead = (objType == 6 || objType == 7);
                    }
                }
                boolean blockedByEnemy = false;
                if (!ledgeAhead) {
                    // Walks neighbours in the facing direction, starting with this sprite, until
                    // one blocks or the chain ends.
                    Sprite ls = this;
                    while (!blockedByEnemy && ls != null) {
                        if (ls.getType() == 8) {
                            Creature lc = (Creature) ls;
                            if (heroLeft <= lc.getRightEdge() && heroRight >= lc.getLeftEdge()) {
                                // Blocks when posY is within 6 of the creature's top plus extent:
                                // posY 100, top 80 and extent 16 give 4.
                                int yDiff = Math.abs(this.posY - lc.getTop() - lc.extent);
                                if (yDiff <= 6) {
                                    blockedByEnemy = true;
                                }
                            }
                        }
                        ls = this.isFacingLeft() ? ls.getLeftNeighbor() : ls.getRightNeighbor();
                    }
                }
                if (ledgeAhead || blockedByEnemy) {
                    this.velocityX = this.startX;
                    ((AnimatedSprite) this).accumulatorX = 0;
                    // offset is the negated tileAttr[8], so a value of 50 launches with velocityY
                    // -50.
                    this.velocityY = this.offset;
                    this.accumulatorY = 0;
                    this.setState((byte) 8);
                } else {
                    this.setState((byte) 0);
                    // Heading 0 becomes 1, and 1 becomes 0.
                    this.setHeading((byte) (1 - this.heading));
                }
                break;
            }
            case 503:
                this.velocityX = 0;
                ((AnimatedSprite) this).accumulatorX = 0;
                // Only a landing from the jump state 8 leads into state 9; any other state returns
                // to 0.
                this.setState((this.state == 8) ? ((byte) 9) : ((byte) 0));
                break;
        }
    }

    public final long getEventMask(short eventType) {
        switch (eventType) {
            case 500:
                return 8L;
            case 502:
                return 1L;
            case 503:
                return 4L;
            case 504:
                return 16L;
            case 507:
            case 514:
                return 64L;
            case 508:
                return 128L;
            case 509:
                return 256L;
            case 510:
            case 511:
                return 32L;
            case 512:
                return 512L;
            case 513:
                return 16L;
            default:
                return -1L;
        }
    }

    public final void placeAt(short[] attrs, int tileIndex, int tileRow, int dyX, int dyY) {
        Game.moveSprite(this, tileIndex, tileRow, dyX, dyY);
        // A negative tileRow argument triggers the same stop as event 503.
        if (tileRow < 0) {
            this.fireEvent((short) 503);
        }
    }

    public final void onCollide(Sprite other, int side, int sub) {
        if (other != Game.getHero()) {
            return;
        }
        // Only the hero counts, and only from frame 1 of state 9; a side that does not match the
        // heading leaves the state unchanged.
        if (this.state == 9 && this.animation.getFrame() >= 1) {
            if (side < 0 && this.heading == 0) {
                Sprite.spawnEffect(this.facing, (short) 55, (Sprite) null);
            } else if (side > 0 && this.heading == 1) {
                Sprite.spawnEffect(this.facing, (short) 56, (Sprite) null);
            } else {
                return;
            }
            this.setState((byte) 10);
        }
    }

    public final void updateAnimState(boolean movementComplete) {
        int newAnim = -1;
        boolean forward = true;
        boolean resetFrame = false;
        switch (this.state) {
            case 5:
            case 0:
            case 3:
                newAnim = (this.isFacingLeft() ? 1 : 0);
                break;
            // The cases fall through: state 4 plays animation 4 or 5 backward from a reset frame,
            // state 1 plays it backward, and state 2 plays it forward.
            case 4:
                resetFrame = true;
            case 1:
                forward = false;
            case 2:
                newAnim = (this.isFacingLeft() ? 5 : 4);
                break;
            case 6:
            case 11:
                newAnim = (this.isFacingLeft() ? 3 : 2);
                break;
            case 7:
                newAnim = this.isFacingLeft() ? 1 : 0;
                break;
            case 9:
                newAnim = (this.isFacingLeft() ? 7 : 6);
                forward = false;
                resetFrame = true;
                break;
        }
        // States 8 and 10 match no case and keep the current animation.
        if (newAnim != -1 && this.animation != null) {
            this.setAnimation(newAnim);
            this.playAnimation(forward, resetFrame, true);
        }
    }

    public final int load(int tileX, int tileY, int dyX, int dyY, short[] tileAttr) {
        super.load(tileX, tileY, dyX, dyY, tileAttr);
        short[] meta = Game.getTileData(tileX, tileY);
        this.graphicId = meta[0];
        this.speed = tileAttr[7];
        this.offset = (short) -tileAttr[8];
        // tileAttr[2] becomes extent, and tileAttr[3] becomes facing, the value later passed to
        // spawnEffect.
        this.extent = (byte) tileAttr[2];
        this.facing = (byte) tileAttr[3];
        this.strength = tileAttr[6];
        this.setHeading((byte) tileAttr[1]);
        if (tileAttr[5] == 1) {
            this.setFlag(128);
        }
        this.setFlag(256);
        this.setFlag(1048576);
        this.setLayer(tileAttr[0]);
        this.setKind(11);
        this.setCollisionType((byte) 3);
        this.applyShape(Game.defaultShape);
        this.setState((byte) 0);
        this.initAnimation();
        return 2;
    }

    public final void resetState() {
        this.resetMotion();
    }

    public final void moveTo(int dyWidth, int dyHeight) {
        super.moveTo(dyWidth, dyHeight);
    }

    public final void updatePhysics(long dyHeight) {
        // Before physics, a state whose flag word has bit 1024 moves its target to the hero's x at
        // its own height.
        if (this.hasStateFlag(1024L)) {
            int portalX = ((AnimatedSprite) Game.getHero()).posX;
            int portalY = this.posY;
            super.moveTo(portalX, portalY);
        }
        super.updatePhysics(dyHeight);
        // An idle walker with a target starts following it in state 6; without one, an active
        // alert moves it to state 11.
        if (this.state == 0 && !this.hasStateFlag(256L)) {
            if (this.target != null) {
                this.trackTarget();
                this.setState((byte) 6);
            } else if (Game.isAlertActive()) {
                this.setState((byte) 11);
            }
        }
        // States 1, 2 and 4 keep their heading regardless of movement.
        if (this.state == 1 || this.state == 2 || this.state == 4) {
            return;
        }
        if (this.isMovingLeft()) {
            this.setHeading((byte) 1);
        } else if (this.isMovingRight()) {
            this.setHeading((byte) 0);
        }
    }

    public final void onAnimationEnd() {
        super.onAnimationEnd();
        switch (this.state) {
            case 9:
            case 10:
                this.setState((byte) 0);
                break;
        }
    }
}
