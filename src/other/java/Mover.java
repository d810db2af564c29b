/**
 * Sprite that notes whether it has been displaced and keeps its own four-value box. onMove sets
 * the moved flag for any nonzero dx or dy and then passes the move to Game.moveSprite. resetTo
 * clears the flag, sets the position and reapplies the box, while setOrigin only stores the
 * previous position and copies the box.
 */
public final class Mover extends Sprite
{
    boolean moved;
    
    public Mover() {
        this.setFlags(262144);
        this.setLayerMask(512);
        this.setGroup((byte)2);
    }
    
    public final void onMove(final short[] array, final int dx, final int dy, final int vx, final int vy) {
        if (dx != 0) {
            this.moved = true;
        }
        if (dy != 0) {
            this.moved = true;
        }
        Game.moveSprite(this, dx, dy, vx, vy);
    }
    
    public final void setOrigin(final short x, final short y, final short[] box) {
        this.prevX = x;
        this.prevY = y;
        if (this.box == null) {
            this.box = new short[4];
        }
        // The values are copied one by one into this sprite's own array, so the caller's array is
        // not kept; it must hold at least four entries.
        this.box[0] = box[0];
        this.box[1] = box[1];
        this.box[2] = box[2];
        this.box[3] = box[3];
    }
    
    public final void resetTo(final short posX, final short posY, final short[] box) {
        // As in setOrigin, the box array is created once and takes the new values on every call.
        if (this.box == null) {
            this.box = new short[4];
        }
        this.box[0] = box[0];
        this.box[1] = box[1];
        this.box[2] = box[2];
        this.box[3] = box[3];
        this.moved = false;
        this.posX = posX;
        this.posY = posY;
        this.applyBox(box);
    }
}
