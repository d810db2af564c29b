/**
 * Runs a trap that grabs the player. setup places it on a tile, reads a preset of mode, delay and
 * offsetY through lookupPair, and sets extents and stats for one of five fixed directions, or for
 * mode 5 when the data gives an end point. Event 1500 claims the player, sends event 34 to the
 * player and sets mode 1 only if the animation is in state 0, the player is not active and the
 * player's animation state is not 19. Every 1500 event schedules event 1501, which sets mode 0
 * again after 500.
 */
public final class Trap extends Sprite {

    protected byte mode;
    protected short delay;
    protected short offsetY, minX, minY, maxX, maxY;
    private static long[] eventMasks = new long[] {1L, 3L};

    public final void onEvent(short event) {
        switch (event) {
            case 1500:
                switch (getAnimState()) {
                    case 0:
                        if (!Player.isActive() && Game.getPlayer().getAnimState() != 19) {
                            setActive(false, false, false);
                            Player.claim(this);
                            Game.sendEvent((short) 34, Game.getPlayer());
                            setMode((byte)1);
                        }
                        break;
                }
                Game.schedule((short)1501, 500L, this);
                break;
            case 1501:
                setMode((byte)0);
                break;
        }
    }

    public final int setup(int dir, int type, int x, int y, short[] data) {
        // The 12-pixel drop is added again to the end point below, so both are measured from the
        // same origin.
        setPosition(Game.toPixelX(x), Game.toPixelY(y) + 12);
        setLayer(0);
        setFlags(524935);
        selectBox((byte) 1);
        // In modes 0 to 4 the cases below overwrite delay and offsetY with fixed values; the
        // looked-up ones remain only for other modes.
        short[] props = Game.lookupPair(dir, type);
        mode = (byte)props[0];
        delay = Game.scaleValue(props[1]);
        offsetY = Game.scaleValue(props[2]);
        short a0x = data[0];
        // Only the second value is scaled; a0x is used as given.
        short a0y = Game.scaleValue(data[1]);
        short a1x = data[2];
        short a1y = data[3];

        setGroup((byte) -1);
        stats = new short[10];
        setEventMasks(eventMasks);
        switch (mode) {
            case 0:
                minX = 0;
                minY = (short)-a0x;
                maxX = 0;
                maxY = a0y;
                stats[5] = -10;
                stats[6] = -29;
                stats[7] = 20;
                stats[8] = 23;
                stats[9] = 1500;
                delay = -3;
                offsetY = -22;
                break;
            case 1:
                minX = a0x;
                minY = 0;
                maxX = a0y;
                maxY = 0;
                stats[5] = 15;
                stats[6] = -11;
                stats[7] = 20;
                stats[8] = 23;
                stats[9] = 1500;
                delay = 22;
                offsetY = -4;
                break;
            case 2:
                minX = (short)-a0x;
                minY = 0;
                maxX = a0y;
                maxY = 0;
                stats[5] = -29;
                stats[6] = -11;
                stats[7] = 20;
                stats[8] = 23;
                stats[9] = 1500;
                delay = -22;
                offsetY = -4;
                break;
            case 3:
                minX = a0x;
                minY = (short)-a0x;
                maxX = a0y;
                maxY = a0y;
                stats[5] = 11;
                stats[6] = -25;
                stats[7] = 20;
                stats[8] = 23;
                stats[9] = 1500;
                delay = 18;
                offsetY = -18;
                break;
            case 4:
                minX = (short)-a0x;
                minY = (short)-a0x;
                maxX = a0y;
                maxY = a0y;
                stats[5] = -25;
                stats[6] = -25;
                stats[7] = 20;
                stats[8] = 23;
                stats[9] = 1500;
                delay = -18;
                offsetY = -18;
                break;
        }
        // An explicit end point overrides the preset direction
        if (a1x != -1 && a1y != -1) {
            a1x = (short)Game.toPixelX(a1x);
            a1y = (short)(Game.toPixelY(a1y) + 12);
            maxX = (short)(a1x - posX);
            maxY = (short)(a1y - posY);
            // cos(90° − θ) equals sin θ, so minX and minY split the length a0x along the direction
            // to the end point, using the signs from before maxX and maxY are made absolute.
            int angleFixed = Game.angleOf(maxX, maxY);
            minX = (short)Game.fromFixed(Game.cosFixed(angleFixed) * a0x);
            minY = (short)Game.fromFixed(Game.cosFixed(Game.toFixed(90) - angleFixed) * a0x);
            mode = 5;
            maxX = (short)Game.abs(maxX);
            maxY = (short)Game.abs(maxY);
        }
        setActive(false, false, false);
        animation.reset();
        removeFlags(512);
        setMode((byte)0);
        return 1;
    }

    public final long getEventMask(short id) {
        // Every id other than 1500 gets bit 2.
        if (id == 1500) return 1L;
        return 2L;
    }
}
