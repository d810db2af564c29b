/**
 * Loads a creature from tile and attribute data. When it hits a sprite carrying option 64, it
 * clears that option and either snaps the sprite in place or moves it back out by the overlap.
 */
public final class Kicker extends Creature {
    public final void onHit(Sprite other, int dyWidth, int dyHeight) {
        super.onHit(other, dyWidth, dyHeight);
        if (other.hasOption((short) 64)) {
            other.clearOption((short) 64);
            // A hit at least extent deep on a sprite with no vertical speed snaps it to its own
            // position. Otherwise, a negative dyHeight moves it back vertically, or a dyWidth of
            // at most 24 either way moves it back horizontally.
            if (dyHeight >= this.extent && other.velocityY == 0) {
                if (other.isFacingLeft()) {
                    other.snapTo(other.posX, other.posY);
                } else {
                    other.snapTo(other.posX, other.posY);
                }
            } else {
                if (dyHeight < 0) {
                    Game.moveSprite(other, 0, -dyHeight, 0, 0);
                } else if (Game.abs(dyWidth) <= 24) {
                    Game.moveSprite(other, -dyWidth, 0, 0, 0);
                }
            }
        }
    }

    public final int load(int tileIndex, int tileRow, int dyX, int dyY, short[] attrs) {
        this.setLocation(Game.tileToPixelX(dyX), Game.tileToPixelY(dyY) + 12);
        this.setKind(1);
        this.setFlags(9095);
        this.setCollisionType((byte) 1);
        short[] attrs2 = Game.getTileData(tileIndex, tileRow);
        this.setLayer(attrs[0]);
        final short n = attrs[1];
        this.graphicId = n;
        this.baseGraphicId = n;
        this.extent = (byte) Game.lookupRange(attrs2[0]);
        this.setAnimation(0);
        this.initAnimation();
        this.setPriority((byte) 0);
        this.setOption(8);
        return 1;
    }
}
