import javax.microedition.lcdui.Graphics;

/**
 * Sprite subclass for a whip/rope that swings and retracts.
 * Manages rope length, swing animation, and attachment to an owner sprite.
 */
public final class Whip extends Sprite
{
	private short	length;									// rope length
	private short	bend;
	protected short	extent, swing;							// current extent, swing angle
	protected short	tipX, tipY;								// tip end position
	private byte	swingDir;								// swing direction (-1 or 1)
	private byte	sway;
	private static short	maxReach		= 60;				// upper bound of extent
	static short	swingMin	= 5;
	private static short	timeLimit	= 1000;					// delay for event 2100
	static short	swingMax	= 5;
	static short	swingRate	= 100;
	private short	time;										// accumulated time

	/** Sets up the whip with swing direction parameters. */
	public Whip()
	{
		setMode(1);
		// The sign of the initial sway picks the first sway direction, so the rope first moves
		// back toward the centre.
		sway = (byte) Game.randomRange(-6, 6);

		if (sway < 0)
		{
			swingDir = 1;
		}
		else
		{
			swingDir = -1;
		}
	}

	/** Handles event 2100. */
	public final void onEvent(short word0)
	{
		if (word0 == 2100)
		{
			setFlagsInt(1);
		}
	}

	/** Returns query result for the given event. */
	public final long queryEvent(short word0)
	{
		if (word0 == 2100)
		{
			return 1L;
		}

		return 0L;
	}

	/** Renders the rope as a colored line with a dark outline. */
	public final void render(Graphics g)
	{
		int i = Game.cameraX + posX + Game.offsetX;
		int j = Game.cameraY + posY + Game.offsetY;
		g.setColor(Game.useAltColor ? 0x20c020 : 0x456d48);

		// bend 0 means not held: one straight rope of length with sway offset; otherwise a segment
		// to the tip and a hanging remainder of length - bend.
		if (bend == 0)
		{
			g.drawLine(i, j, i + sway, j + length);
			g.setColor(0);
			g.drawLine(i - 1, j, (i + sway) - 1, j + length);
			g.drawLine(i + 1, j, (i + sway) + 1, j + length);
			return;
		}

		int k = Game.cameraX + tipX + Game.offsetX;
		int l = Game.cameraY + tipY + Game.offsetY;
		g.drawLine(i, j, k, l);
		g.drawLine(k, l, k, (l + length) - bend);
		g.setColor(0);
		g.drawLine(i + 1, j, k + 1, l);
		g.drawLine(i - 1, j, k - 1, l);
		g.drawLine(k - 1, l, k - 1, (l + length) - bend);
		g.drawLine(k + 1, l, k + 1, (l + length) - bend);
	}

	/** Animates the whip swing when bent; sways back and forth otherwise. */
	public final void animate(long l)
	{
		super.animate(l);

		if (bend != 0)
		{
			// Wraps the swing clock into 0..1799; a loop rather than one subtraction, so a long
			// frame step of several periods still lands in range.
			for (time += l; time >= 1800; time -= 1800);

			if (extent > maxReach)
			{
				extent = maxReach;
			}

			if (extent <= 0)
			{
				extent = 0;
				swing = 0;
			}
			else
			{
				// Swing angle is extent scaled by the sine of the clock over 5, so extent 0 leaves
				// no swing and maxReach caps its amplitude.
				swing = (short) (Game.scale(extent*Game.sin(Game.toAngle(time)/5)));
				// The middle half of the 1800 cycle, 450 to 1350, is drawn flipped; attachToOwner
				// starts held owners at 900 so they begin flipped.
				if (time >= 450 && time <= 1350)
				{
					flipped = 1;
				}
				else
				{
					flipped = 0;
				}
			}

			// Tip sits bend pixels from the anchor along the swing angle; with swing 0 this gives
			// tipX = posX and tipY = posY + bend, as set in attachToOwner.
			tipX = (short) (posX + Game.scale(bend*Game.sin(Game.toAngle(swing))));
			tipY = (short) (posY + Game.scale(bend*Game.cos(Game.toAngle(swing))));
			return;
		}

		sway += swingDir;

		// Reverses the sway at the clamped index 6, keeping the idle sway near the -6..6 range it
		// was seeded from.
		if (Game.clampIndex(sway) >= 6)
		{
			swingDir = (byte) (-swingDir);
		}
	}

	/** Retracts the whip and schedules event 2100. */
	public final void retract()
	{
		clearMaskFlag(0x8000);
		// Zeroing bend sends render and animate back to the idle sway path; event 2100 then fires
		// after timeLimit.
		bend = extent = 0;
		setPhase(1);
		Game.sendEvent((short) 2100, timeLimit, this);
	}

	/** Attaches whip to a sprite, positioning tip and rope bend. */
	public final void attachToOwner(Sprite d)
	{
		if (d.isHeld())
		{
			time = 900;
			flipped = 1;
		}
		else
		{
			time = 0;
			flipped = 0;
		}

		swing = 0;
		extent = (short) (maxReach >> 1);
		bend = (short) (d.getCenter() - posY);
		setMaskFlag(0x8000);
		tipX = posX;
		tipY = (short) (posY + bend);
	}

	/** Lets the focus grab the whip if it is not bent. */
	public final void interact(Sprite d, int i, int j)
	{
		Sprite d1 = Game.getFocus();

		// Capture is refused while bent, so one whip holds one grabber; the focus centre must be
		// more than 24 pixels below the anchor.
		if (bend == 0 && !Player.isActive() && d1.hasFlagShort((short) 63)
				&& d1.getCenter() > posY + 24)
		{
			Game.setFlag(0x2000000);
			Game.sendBroadcast((short) 63);
			Player.capturedWhip = this;
		}
	}

	/** Sets up the whip from level data; returns 1. */
	public final int setup(int i, int j, int k, int l, short aword0[])
	{
		setPosition(Game.toPixelX(k), Game.toPixelY(l) + 12);
		setEvent(1);
		setGroup(903);
		short word0 = (short) Game.toPixelX(aword0[0]);
		short word1 = (short) (Game.toPixelY(aword0[1]) + 12);
		int dxSq, dySq;
		dxSq = word0 - posX;
		dySq = word1 - posY;
		// Rope length is the pixel distance to the second level point, e.g. offsets 30 and 40 give
		// 50.
		length = (short) (Game.sqrt(dxSq * dxSq + dySq * dySq));
		setLayer((byte) 2);
		setShape(new short[]
		{ 0, 0, 1, (short) (length - 24), (short) -1 });
		updateBounds();

		aword0 = Game.getLevelData(i, j);
		// These are static, so the last whip set up replaces the values every whip uses.
		maxReach = aword0[0];
		swingMin = aword0[1];
		timeLimit = aword0[2];
		swingMax = aword0[3];
		swingRate = aword0[4];
		bend = extent = 0;
		setFlags(0x80000);
		return 1;
	}
}
