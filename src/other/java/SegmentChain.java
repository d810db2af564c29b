/*
 * A horizontal chain drawn as a tail, count minus one body pieces and a head, each 24 units apart,
 * with all three AnimPlayers running at one speed. setup reads its length and speed from tile data
 * and bounds, update turns speed into a whole-unit step per frame stored in angle, and onCollide
 * uses that step to carry touching sprites sideways.
 */
import javax.microedition.lcdui.Graphics;

public final class SegmentChain extends Creature
{
    private byte count;
    private short speed;
    private short angleAccum;
    private short angle;

    private AnimPlayer tail;
    private AnimPlayer head;
    private AnimPlayer body = AnimPlayer.create(23);

    public SegmentChain()
    {
        body.setSequence(1);
        body.start();
        tail = AnimPlayer.create(23);
        tail.setSequence(0);
        tail.start();
        head = AnimPlayer.create(23);
        head.setSequence(2);
        head.start();
    }

    public final void dispose()
    {
        super.dispose();

        if (body != null) {
            body.free();
            body = null;
        }

        if (tail != null) {
            tail.free();
            tail = null;
        }

        if (head != null) {
            head.free();
            head = null;
        }
    }

    public final void drawAt(Graphics g, int x, int y)
    {
        tail.render(g, x, y);
        x += 24;

        for (int i = 1; i < count; i++) {
            body.render(g, x, y);
            x += 24;
        }

        head.render(g, x, y);
    }

    public final void update(long dt)
    {
        // fixed-point accumulator, 10 fractional bits
        angleAccum += (short) (speed * dt);
        // e.g. speed 3 over dt 500 adds 1500, giving angle 1 and leaving 476 for the next frame.
        angle = (short) (angleAccum >> 10);
        angleAccum &= 1023;
        body.advance(dt, true);
        tail.advance(dt, true);
        head.advance(dt, true);
        super.update(dt);
    }

    public final void onCollide(Sprite other, int x, int y)
    {
        super.onCollide(other, x, y);

        // Acts only if the sprite would not overlap after a shift by angle and had contact 64,
        // which is then cleared: at y at or past range with no vertical speed, the sprite is
        // shifted by angle; otherwise it is pushed back up or sideways.
        if (!Sprite.collidesAt((short) (other.posX + angle), other.posY, other.hitBox)) {
            if (other.hasContact((short) 64)) {
                other.clearContact((short) 64);

                if ((y >= range) && (other.velY == 0)) {
                    other.moveTo(other.posX + angle, other.posY);
                } else if ((y < 0) && (other.lastY >= other.posY))
                    Game.resolveMove(other, 0, -y, 0, 0);
                else if (Game.abs(x) <= 24)
                    Game.resolveMove(other, -x, 0, 0, 0);
            }
        }
    }

    public final int setup(int x, int y, int x2, int y2, short[] bounds)
    {
        setKind(0x11);
        setCollisionMask(0x29f);
        setShape((byte) 2);

        range = (byte) Game.scaleValue(Game.tileData(x, y)[0]);
        short num = bounds[0];
        // count is the tile distance between x2 and bounds[0], and the chain is placed at the
        // smaller of the two.
        count = (byte) Game.abs(x2 - num);
        speed = Game.scaleValue(bounds[2]);
        x2 = num < x2 ? num : x2;
        setPosition(Game.tileToX(x2), Game.tileToY(y2));

        // Bounds span 24 units for every segment after the first.
        short[] values = {12, -12, (short) (24 * (count - 1)), 24, -1};

        setBounds(values);
        refreshBounds();
        setAxis((byte) 0);
        addPhysicsFlag(0x400000);

        // Animation speed is move speed per 24-unit segment times 100, e.g. speed 48 gives 200.
        int suitableSpeed = (speed * 100) / 24;

        body.setSpeed(suitableSpeed);
        tail.setSpeed(suitableSpeed);
        head.setSpeed(suitableSpeed);
        return 1;
    }
}
