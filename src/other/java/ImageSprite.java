import javax.microedition.lcdui.Graphics;

/**
 * Draws one image from Sprite.images, chosen by imageIndex and centred on the given point. load
 * takes its position from tile coordinates and its drawing offsets from level attributes.
 */
public final class ImageSprite extends Sprite {
    public short offsetX;
    public short offsetY;

    public final void drawFrame (Graphics g, int x, int y) {
        g.drawImage(Sprite.images[imageIndex], x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void setPosition (int dySource, int dySourceRow, int dyEventId, boolean restart) {
        tileRow = (byte) dySourceRow;
        tileColumn = (byte) dySource;
        ((AnimatedSprite) this).animStart = (byte) dyEventId;
        this.setFrame((byte) 0, true);
    }

    public final int load (int tileIndex, int tileRow, int dyX, int dyY, short[] attrs) {
        setLocation(Game.tileToPixelX(dyX), Game.tileToPixelY(dyY));
        setFlags(644);
        this.offsetX = attrs[0];
        // The second attribute is stored negated, so an attribute of 10 gives offsetY -10.
        this.offsetY = (short) -attrs[1];
        setPriority((byte) 0);
        setOption(1024);
        return 1;
    }
}
