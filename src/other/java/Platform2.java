/*
 * Runs a platform that crumbles away once triggered. configure registers a trigger strip around
 * the top edge that raises event 2000; that event plays a sound, takes status 4 away until event
 * 2002 returns it after interval, and event 2001 switches status 2 to 16. While status 16 is set,
 * advance narrows stats[2] and shifts stats[0] by half as much each tick, so the width shrinks
 * from both sides, and removes the sprite once it is narrower than threshold. paint tiles the
 * current width with two rows of segments.
 */
import javax.microedition.lcdui.Graphics;

public final class Platform2 extends Sprite {

    private short interval;
    private static short threshold = Game.scaleValue((short) 24);
    private static long[] eventMasks = new long[] {7L};

    public Platform2(){}

    public Platform2(int x, int y, int width, int height){
        // The height argument is not used, and the interval is fixed at 1000.
        configure(x, y, width, 1000); 
    }

    private void configure(int x, int y, int width, int interval){
        setPosition(x ,y);
        // The trigger strip spans the width and 5 pixels above and below y, and it raises event
        // 2000.
        setTriggerArea(new short[]{(short)x,(short)(y - 5),(short)(x + width),(short)(y + 5)}, (short) 2000);
        setGroup((byte)0);
        this.interval = (short)interval;
        animation = AnimPlayer.create(8);
        animation.setLoop(0);
        animation.start();
        addFlags(295045);
        selectBox((byte) 2);
        // Box 2 is selected before it is set, so it receives the current bounds, and box 0 is then
        // selected again.
        setBox((short)getLeft(), (short)getTop(), (short)getRight(), (short)getBottom());
        selectBox((byte) 0);
        setEventMasks(eventMasks);
        setMode((byte)0);
    }

    public final long getEventMask(short id) {
        switch (id) {
            case 2000:
                return 1L;
            case 2001:
                return 2L;
            case 2002:
                return 8L;
        }
        return -1L;
    }

    public final void onEvent(short event) {
        Sprite sprite = this;
        switch (event) {
            case 2000:
                // Status 4 acts as a ready flag, so a second trigger before event 2002 arrives is
                // ignored.
                if (hasStatus(4L) && Player.mode != 3) {
                    Sprite.play(Player.isActive() ? (byte)5 : (byte)1, (short)29, null);
                    Game.scheduleEvent((short) 2002, interval, sprite);
                    clearStatus(4L);
                    setStatus(8L);
                }
                break;
            case 2001:
                clearStatus(2L);
                setStatus(16L);
                break;
            case 2002:
                setStatus(4L);
                clearStatus(8L);
                break;
        }
    }

    public final void advance(long elapsed) {
        super.advance(elapsed);
        // Shrink the platform from both sides while it crumbles
        if (hasStatus(16L)) {
            ((AnimatedSprite) this).gridX = (int) (((AnimatedSprite) this).gridX + elapsed);
            // Elapsed time collects in gridX, and every 10 units make one tick, with the remainder
            // kept. For 37 units, that gives 3 ticks, leaves 7, cuts the width by 3 and moves the
            // left edge by 1.
            int ticks = 100 * ((AnimatedSprite) this).gridX / 1000;
            ((AnimatedSprite) this).gridX -= (short) (ticks * 1000 / 100);
            stats[0] += ticks >> 1;
            stats[2] -= ticks;
            if (stats[2] < threshold) {
                remove();
            }
        }
   }

    public final int setup(int unused0, int unused1, int x, int y, short[] parms) {
        int lx = Game.toPixelX(x);
        int ly = Game.toPixelY(y);
        int width = Game.toPixelX(parms[0]) - lx;
        short interval = parms[2];
        // A negative width, when the end lies left of the start, is flipped so that lx is the left
        // edge.
        if (width < 0) {
            lx += width;
            width = -width;
        }
        configure(lx, ly, width, interval);
        return 0;
    }

    private void drawSegments(Graphics g, int count, int x, int y, int originX) {
        int startFrame = animation.getFrame();
        int mode = startFrame;
        int step = 1;
        // Frames bounce between 0 and 3; starting at 2 gives 2, 3, 2, 1, 0, 1. The start frame is
        // restored afterward.
        if (mode == 3) {
            step = -1;
        }
        for (int i = 0; i < count; i++) {
            draw(g, originX + x, y);
            x += animation.getSize()[2];
            if ((mode += step) == 3) {
                step = -1;
            } else if (mode == 0) {
                step = 1;
            }
            animation.setFrame(mode);
        }
        animation.setFrame(startFrame);
    }

    public final void paint(Graphics g) {
        // One more segment than fits, centered. For a width of 50 and 16-pixel segments: 4
        // segments, 64 pixels, and a start x of -7.
        int count = stats[2] / animation.getSize()[2] + 1;
        int x = -(animation.getSize()[2] * count - stats[2]) >> 1;
        int originX = posX + stats[0] + Game.y + Game.offsetX;
        int y = posY + stats[1] + stats[3] + Game.tileY + Game.offsetY;
        drawSegments(g, count, x, y, originX);
        // The second row is shifted half a segment, lies 6 pixels lower and has one segment fewer.
        int shiftedX = (-(animation.getSize()[2] * count - stats[2]) >> 1) + (animation.getSize()[2] >> 1);
        y += 6;
        count--;
        drawSegments(g, count, shiftedX, y, originX);
    }
}
