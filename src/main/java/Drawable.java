/*
 * Contract for an object that is painted at a position, ticked, polled for a result and asked
 * whether it is done.
 */
import javax.microedition.lcdui.Graphics;

public interface Drawable
{
    void paint(Graphics g, int x, int y);
    void tick();
    int pollResult(boolean reset);
    boolean isDone();
}
