/**
 * Drives a sprite through three states: 0 idles and follows its target, 1 is entered by moveTo,
 * and 2 is a short reaction toward the hero. Event 500 sends the hero event 46. If that leaves
 * Player.engaged set, the sprite switches to state 2, turns the hero toward itself and schedules
 * event 1400 after a delay of 2000, which brings it back to state 0. updateAnimState picks each
 * state's animation, and onAnimationEnd also returns state 2 to 0.
 */
public final class DelayedAction extends Sprite {
    /**
     * Indexes 0 and 1 carry bit 4 and indexes 1 and 2 carry bit 1, the same bits getEventMask
     * gives events 500 and 1400.
     */
    private static long[] flags;

    static {
        flags = new long[]{4L, 4L | 1L, 1L};
    }

    public DelayedAction() {
        this.setState((byte) 0);
        this.setStateFlags(flags);
    }

    public final void onEvent(short eventType) {
        switch (eventType) {
            case 1400:
                this.setFlag(1024);
                this.setState((byte) 0);
                break;
            case 500:
                // With the player inactive, only the global flag is raised and no engagement is
                // tried.
                if (!Player.isActive()) {
                    Game.setGlobalFlag(67108864);
                    break;
                }
                if (!Player.engaged) {
                    Game.getHero().onEvent((short) 46);
                    // Checked again because the hero's handling of event 46 runs between the two
                    // checks; if Player.engaged is still false, the state is left unchanged.
                    if (Player.engaged) {
                        this.setState((byte) 2);
                        Game.getHero().faceTowards(this);
                        Game.scheduleEvent((short) 1400, 2000L, this);
                        break;
                    }
                    break;
                }
                break;
        }
    }

    public final long getEventMask(short eventType) {
        switch (eventType) {
            case 500:
                return 4L;
            case 1400:
                return 1L;
            default:
                return -1L;
        }
    }

    public final void placeAt(short[] attrs, int tileIndex, int tileRow, int dyX, int dyY) {
        Game.moveSprite(this, tileIndex, tileRow, dyX, dyY);
    }

    public final void updateAnimState(boolean movementComplete) {
        int newAnim = -1;
        switch (this.state) {
            default:
                break;
            case 0:
                this.stopMoving();
                newAnim = isFacingLeft() ? 1 : 0;
                break;
            case 1:
                newAnim = isFacingLeft() ? 1 : 0;
                break;
            case 2:
                this.stopMoving();
                // Flag 1024 cleared here is set again by event 1400 or by moveTo.
                this.faceTowards(Game.getHero());
                this.clearFlag(1024);
                newAnim = isFacingLeft() ? 3 : 2;
                break;
        }
        if (newAnim != -1 && this.animation != null) {
            this.setAnimation(newAnim);
            this.playAnimation(true, false, false);
        }
    }

    public final int load(int tileIndex, int tileRow, int dyX, int dyY, short[] attrs) {
        this.setLocation(Game.tileToPixelX(dyX), Game.tileToPixelY(dyY));
        this.setFlags(1049349);
        this.setCollisionType((byte) 1);
        this.setLayer(attrs[0]);
        this.setAnimation(0);
        this.initAnimation();
        this.setPriority((byte) 0);
        this.setKind(2);
        this.setState((byte) 0);
        return 2;
    }

    public final void moveTo(int dyWidth, int dyHeight) {
        this.targetX = (short) dyWidth;
        this.targetY = (short) dyHeight;
        this.setState((byte) 1);
        this.setFlag(1024);
    }

    public final void updatePhysics(long dyHeight) {
        super.updatePhysics(dyHeight);
        if (this.state == 0) {
            this.trackTarget();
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
            case 2:
                this.setState((byte) 0);
                break;
        }
    }
}
