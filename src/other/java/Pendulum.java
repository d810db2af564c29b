/*
 * Draws a swinging chain of identical image segments whose spread follows a sine of elapsed time.
 * setup reads tier, segment count and period from a short array and derives the swing amplitude
 * and limit from the image width. Each tick, updateCounter advances the phase, computes the angle
 * and widens the hitbox to cover the swing, and draw lays the segments out around x using that
 * angle.
 */
import javax.microedition.lcdui.Graphics;

public final class Pendulum extends Creature
{
    private int period;
    private int halfPeriod;
    private int elapsed;
    private short segmentCount;
    private short imageWidth;
    private short amplitude;
    private short angle;
    private short swingLimit;
    private byte swingDirection;
    
    public Pendulum() {
        this.swingDirection = 1;
    }
    
    public final void draw(final Graphics graphics, final int x, final int y) {
        // positions are kept in quarter pixels
        final int step = ((this.angle << 2) / this.segmentCount << 1) * this.swingDirection;
        // Starts half of the total spread to the left of x so the chain is centred: with step 80
        // and 4 segments that is 120 quarter pixels, 30 px.
        int drawX = (x << 2) - (step * (this.segmentCount - 1) >> 1);
        for (short i = 0; i < this.segmentCount; ++i) {
            graphics.drawImage(Sprite.frames[super.currentFrame], drawX >> 2, y, 3);
            drawX += step;
        }
    }
    
    public final int setup(final int rowX, final int rowY, final int tileX, final int tileY, final short[] array) {
        this.setPosition(Game.toPixelX(tileX), Game.toPixelY(tileY));
        this.setPriority(16);
        this.setLayerMask(925);
        final short[] row = Game.lookupRow(rowX, rowY);
        this.setTier(array[0]);
        super.range = (byte)Game.lookupTile(row[0]);
        this.segmentCount = array[1];
        this.period = array[2];
        this.halfPeriod = this.period / 2;
        this.setAction((byte)0);
        this.setFlags(4096);
        this.imageWidth = (short)Sprite.frames[super.currentFrame].getWidth();
        // The hitbox never shrinks below half an image width on either side, even when the angle
        // is near zero.
        this.swingLimit = (short)(this.imageWidth / 2);
        // Amplitude is half the full chain length: 4 segments of a 16 px image give 32.
        this.amplitude = (short)(this.segmentCount * this.imageWidth / 2);
        this.elapsed = 0;
        this.swingDirection = 1;
        return 1;
    }
    
    public final void setAnimation(final int group, final int frame, final int start, final boolean z) {
        this.frameIndex = (byte)frame;
        this.animGroup = (byte)group;
        ((AnimatedSprite)this).animStart = (byte)start;
        this.setAction((byte)3, true);
    }
    
    public final void updateCounter(final long delta) {
        super.updateCounter(delta);
        this.elapsed += (int)delta;
        // The first half of each period uses direction -1 and the second half +1.
        this.swingDirection = (byte)((this.elapsed > this.halfPeriod) ? 1 : -1);
        this.elapsed = ((this.elapsed > this.period) ? (this.elapsed - this.period) : this.elapsed);
        // Maps elapsed time within the period onto 0 to 360 degrees for the sine lookup.
        final int degrees = this.elapsed * 360 / this.period;
        this.angle = (short)Game.scale(this.amplitude * Game.sinValue(degrees));
        short extent;
        if (this.angle > 0) {
            // extent takes the sign of the angle and a magnitude of at least swingLimit.
            extent = (short)((this.angle > this.swingLimit) ? this.angle : this.swingLimit);
        }
        else {
            extent = (short)((this.angle < -this.swingLimit) ? this.angle : (-this.swingLimit));
        }
        // The hitbox starts extent to the left and is twice extent wide, so it covers the swing
        // evenly on both sides.
        this.hitbox[0] = (short)(-Game.scaleDown(extent));
        this.hitbox[2] = (short)(Game.scaleDown(extent) << 1);
    }
}
