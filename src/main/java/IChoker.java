/*
 * Contract for a choke: drawing it, its end, Crash's animation, and whether it may stop early.
 */
import javax.microedition.lcdui.Graphics;

public interface IChoker
{

	 public void renderChoker( Graphics g, int iOffsetX, int iOffsetY );

	 public void chokeEnded();

	 public int getCrashAnimation(boolean bChoking);

	 public boolean canBeEndedPrematurely();
}
