/*
 * Invisible trigger area that, when the player touches it, aims the player at an exit tile on its
 * edge. load turns a tile rectangle from its data into a pixel area. onEnter scans the area's top
 * row for tile 18 and its left and right columns for tile 19, storing the tile, the side and a
 * pixel threshold. onCollide in state 0 runs the 801 handler, which calls player.aimAt once the
 * player is past that threshold.
 */
import javax.microedition.lcdui.Graphics;

final public class ExitSeeker
    extends Sprite
{
    private short exitTileX;
    private short exitTileY;
    private short pivotX;
    /**
     * 0 for the left column, 1 for the right column, 2 for the top row.
     */
    private byte exitSide;
    /**
     * Pixel threshold set by onEnter; stays -1 when none of the scanned edges holds an exit tile.
     */
    private short targetPos = -1;

    public void onEvent(short event)
    {
        switch (event)
        {
            case 801:
                if (Sprite.inArea(Game.getPlayer(), area))
                {
                    Player player = Game.getPlayer();

                    // targetPos -1 means no exit tile was found; otherwise the player's x (y for
                    // the top row) must be past the tile edge on that side.
                    if (targetPos != -1 &&
                        (exitSide == 0 && targetPos < ((Actor)player).posX ||
                        exitSide == 1 && targetPos > ((Actor)player).posX ||
                        exitSide == 2 && targetPos < player.getMaxY()))
                    {
                        player.aimAt(exitTileX, exitTileY, pivotX, targetPos);
                    }
                }
                // Reset to state 0 whether or not the player was aimed, so each later collision
                // tries again.
                setState((byte)0);
                break;

            default:
                break;
        }
    }

    public long getEventMask(short eventId)
    {
        switch (eventId)
        {
            case 800:
                return 1l;
            case 801:
                return 2l;
            default:
        }
        return -1;
    }

    public void onCollide(Sprite other, int vx, int vy)
    {
        if (getState() == 0)
            onEvent((short)801);
    }

    public void paint(Graphics graphics)
    {
    }

    public void tick(long deltaMs)
    {
        super.tick(deltaMs);
    }

    /**
     * The corners are sorted so minTileX holds the larger column and maxTileY the smaller row,
     * then rows are flipped against Game.mapRows with 24-pixel tiles and a one-pixel inset;
     * columns 2 and 4 give x 49 and width 70, rows 3 and 5 with 20 map rows give y 337 and height
     * 70.
     */
    public int load(int startX, int startY, int endX, int endY, short[] p)
    {
        int minTileX;
        int maxTileY;

        minTileX = p[0];
        maxTileY = p[1];
        pivotX = p[2];
        if (minTileX < endX)
        {
            int tmp = minTileX;
            minTileX = endX;
            endX = tmp;
        }
        if (maxTileY > endY)
        {
            int tmp = maxTileY;
            maxTileY = endY;
            endY = tmp;
        }

        // area 为 (x, y, width, height) 的像素坐标
        startX = endX*24+1;
        startY = (Game.mapRows-endY-1)*24+1;
        endX = (minTileX+1)*24-1;
        endY = (Game.mapRows-maxTileY)*24-1;
        area = new short[] {(short)startX, (short)startY, (short)(endX-startX), (short)(endY-startY), -1};

        super.setProperties(645);
        super.setLayer((byte)2);
        super.refreshBounds();
        super.setGroup((byte)0);
        super.setMaskBits(2048);
        super.setState((byte)0);
        super.delayBy(3l);

        return 0x05;
    }

    public void onEnter()
    {
        // Recovers tile bounds from the pixel area, with exclusive ends: x 49 and width 70 give
        // columns 2 to 4.
        int startX = area[0] / 24;
        int startY = area[1] / 24;
        int endX = (area[0] + area[2]) / 24 + 1;
        int endY = (area[1] + area[3]) / 24 + 1;

        for (int x=startX; x<endX; ++x)
        {
            if (Game.tileAt(x, startY) == 18)
            {
                exitTileX = (short)x;
                exitTileY = (short)startY;
                exitSide = 2;
                // Threshold is the bottom pixel edge of the found row, compared with the player's
                // max y.
                targetPos = (short)((exitTileY + 1) * 24);
                return;
            }
        }
        // Rows are scanned top to bottom, the left column before the right, and the first match
        // wins.
        for (int y=startY; y<endY; ++y)
        {
            if (Game.tileAt(startX, y) == 19)
            {
                exitTileX = (short)startX;
                exitTileY = (short)y;
                exitSide = 0;
                targetPos = (short)((exitTileX + 1) * 24);
                return;
            }
            if (Game.tileAt(endX-1, y) == 19)
            {
                exitTileX = (short)(endX-1);
                exitTileY = (short)y;
                exitSide = 1;
                targetPos = (short)(exitTileX * 24);
                return;
            }
        }
    }

}
