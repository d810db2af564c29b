import javax.microedition.lcdui.Graphics;

/**
 * Sprite for a tower structure that fires on event 500 and reacts
 * to contact with other sprites.
 */
public final class Tower extends Sprite
{
	/** Current operating mode. */
	public byte		mode;
	private boolean	armed;

	/** Handles events: fires tower on event 500. */
	public final void onEvent(short word0)
	{
		switch (word0)
		{
			case 500:
				fire();
				break;
		}
	}

	/** Returns query result for the given event. */
	public final long queryEvent(short word0)
	{
		if (word0 == 500)
		{
			return 1L;
		}

		return -1L;
	}

	/** Draws the tower. */
	public final void render(Graphics g)
	{
		super.render(g);
	}

	/** Fires the tower: claims it, sets state, and removes it or finishes the drop. */
	public final void fire()
	{
		// Mode 3 is not claimed and not removed; it finishes its drop and stays.
		if (mode != 3)
		{
			Player.claim(this);
		}

		setState((byte) 1);

		if (mode == 3)
		{
			finishDrop();
			clearMaskTower();
			return;
		}

		// Sets the cursor at the top, middle and base of the tower, in that order, before removal.
		Game.setCursor(posX, posY - getHeight());
		Game.setCursor(posX, posY - (getHeight() >> 1));
		Game.setCursor(posX, posY);
		remove();
	}

	/**
	 * Per-frame update: lets the focus follow this tower and sets
	 * a game flag according to mode.
	 */
	public final void tick(long l)
	{
		super.tick(l);

		if (lastKind != 1 && Player.isActive())
		{
			Game.getFocus().follow(this);
		}

		// Flags are only set while idle and a selected type of 0, 3 or 7 is in use.
		if (!isIdleState() || Game.selectedIndex == -1)
		{
			return;
		}

		if (Game.types[Game.selectedIndex] != 0
				&& Game.types[Game.selectedIndex] != 3
				&& Game.types[Game.selectedIndex] != 7)
		{
			return;
		}

		int i = 0;

		// Modes 4, 1 and 2 each give two flag bits chosen by one unlock bit; mode 0 and 3 set
		// nothing.
		if (mode != 4)
		{
			if (mode == 1)
			{
				i = (Player.unlockFlags & 4) != 0 ? 4194304 : 524288;
			}
			else if (mode == 2)
			{
				i = (Player.unlockFlags & 8) != 0 ? 8388608 : 1048576;
			}
			else
			{
				return;
			}
		}
		else
		{
			i = (Player.unlockFlags & 2) != 0 ? 2097152 : 262144;
		}

		Game.setFlag(i);
	}

	/** Handles contact with other sprites by type. */
	public final void interact(Sprite d, int i, int j)
	{
		switch (d.getType())
		{
			case 1:
				if (d.getKind() == 19)
				{
					return;
				}

				Player.hasTouched = true;
				// fall through

			case 16:
				d.setKind((short) 512);
				Game.sendSpawn(d, -i, 0, 0, 0);
				break;

			case 32:
				Bubble bubble;
				// A bubble fires the tower when its active value matches the tower mode (3 for 4,
				// 2 for 2, 1 for 1); mode 0 fires for any bubble.
				if ((bubble = (Bubble) d).active == 3 && mode == 4
						|| bubble.active == 2 && mode == 2
						|| bubble.active == 1 && mode == 1
						|| mode == 0)
				{
					fire();
				}

				if (bubble.kind != 2)
				{
					Game.spawnEffect(Game.effectId, 100, d.posX, d.posY);
					// If this bubble was the player's last hit and the focus is of kind 31 or 38,
					// the focus lets it go and the bubble is not removed here.
					if (Player.lastHit == d
							&& (Game.getFocus().getKind() == 31
									|| Game.getFocus().getKind() == 38))
					{
						Game.getFocus().releaseTarget();
						return;
					}

					d.remove();
				}
				break;
		}
	}

	/** Sets up the tower from level data; returns 2. */
	public final int setup(int i, int j, int k, int l, short aword0[])
	{
		setPosition(Game.toPixelX(k), Game.toPixelY(l) + 12);
		setEvent(49);
		setGroup(1049479);
		setLayerInt(aword0[0]);
		setLayer((byte) 1);
		setState((byte) 0);

		// Determine tower mode from packed level data (i << 8) + j
		int typeKey = (i << 8) + j;
		// The key packs i into the high byte, e.g. i 0xF and j 2 give 0xF02 and mode 2; other keys
		// keep the previous mode.
		switch (typeKey)
		{
			case 0xF00:
				mode = 0;
				break;
			case 0xF01:
				mode = 1;
				break;
			case 0xF02:
				mode = 2;
				break;
			case 0xF03:
				mode = 3;
				advanceFrame(1);
				break;
			case 0xF04:
				mode = 4;
				break;
			default:
				break;
		}

		short[] levelData = Game.getLevelData(i, j);
		setFrame(levelData[levelData.length - 1]);
		clearTextureTower();
		animation.update();
		clearFlagsByte();
		setFlags(0x8000);
		// Armed is set by prepare from lastKind, so a tower restored after use comes back already
		// dropped.
		if (armed)
		{
			setState((byte) 1);
			finishDrop();
			clearMaskTower();
		}
		return 2;
	}

	/** Clears the tower's flags, event, layer and group. */
	public final void deactivate()
	{
		setFlags(0);
		setEvent(0);
		setLayerInt(0);
		setGroup(0x204);
	}

	/** Marks the tower as armed when lastKind is 1. */
	public final void prepare()
	{
		armed = lastKind == 1;
	}
}
