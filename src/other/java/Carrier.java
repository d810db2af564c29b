import javax.microedition.lcdui.Graphics;

/**
 * Creature that carries a target sprite and grows its progress
 * according to the target's type.
 */
public final class Carrier extends Creature
{
	private static long[]	requiredFlags	= new long[]
	{ 3, 8, 4 };
	public Sprite	target;						// current attached target
	private short	sourceId = -1;

	/** Handles events 1600 and 1601 by setting the state. */
	public final void onEvent(short word0)
	{
		switch (word0)
		{
			case 1600:
				setState((byte) 2);
				break;

			case 1601:
				setState((byte) 1);
				break;
		}
	}

	/** Returns query result for the given event. */
	public final long queryEvent(short word0)
	{
		switch (word0)
		{
			case 1600:
				return 2L;

			case 1601:
				return 1L;

			default:
				return -1L;
		}
	}

	/** Handles contact while progress is below the game's maximum. */
	public final void interact(Sprite d, int i, int j)
	{
		if (progress < Game.maxCount)
		{
			if (!d.testMaskInt(getBottom() + 4 + 1))
			{
				Game.sendSpawn(d, -i, 0, 0, 0);
			}
			else
			{
				super.interact(d, i, j);
			}
		}
	}

	/** Spawns from this carrier and schedules event 1600 if a delay was kept. */
	public final void receive(short aword0[], int i, int j, int k, int l)
	{
		Game.sendSpawn(this, i, j, k, l);

		if (sourceId != -1)
		{
			Game.sendEvent((short) 1600, sourceId, this);
		}
	}

	/** Updates carrier, moves or ticks the target, and posts event 1601 on its kind. */
	public final void tick(long l)
	{
		super.tick(l);

		if (target != null)
		{
			if (!testMask((short) 128) && target.getType() != 0)
			{
				target.moveTo(posX, posY);
			}
			else
			{
				target.tick(l);
			}

			// Flag 16 was set for type 16 targets and flag 32 for type 1, so each posts 1601 on
			// its own finishing kind.
			if (hasFlag(16))
			{
				if (target.getKind() == 4)
				{
					Game.postEvent((short) 1601, this);
				}
			}
			else if (hasFlag(32) && target.getKind() == 0x24)
			{
				Game.postEvent((short) 1601, this);
			}
		}
	}

	/** Assigns the carrier to a target and schedules event 1600 at once. */
	public final void assign(Sprite d, int i)
	{
		assignTo(d, i, true);
	}

	public final void assignTo(Sprite d, int i, boolean flag)
	{
		progress = 0;
		target = d;
		// true schedules 1600 now; false keeps the delay in sourceId until receive schedules it.
		if (flag)
		{
			Game.sendEvent((short) 1600, i, this);
			sourceId = -1;
		}
		else
		{
			sourceId = (short) i;
		}
		setPosition(((AnimatedSprite) target).posX, ((AnimatedSprite) target).posY);
		setGroup(0x202307);
		setLayer((byte) 2);
		setShape(Game.defaultLimit);
		updateBounds();
		setEvent(0x10003);
		range = 0;

		// When paused by a sprite other than kind 1, mask 0x80 is set, which makes tick run the
		// target's own tick instead of dragging it.
		if (Game.isPaused() && Game.getActiveSprite().getKind() != 1)
		{
			setMaskFlag(0x80);
		}

		// life -1 turns off the pulse counting inherited from Creature.
		life = -1;
		addMask(requiredFlags);
		setState((byte) 0);

		if (target.getType() == 16)
		{
			advanceFrame(16);
		}
		else if (target.getType() == 1)
		{
			advanceFrame(32);
		}

		clearFlagsByte();
		setFlags(0x4000);
		// Called last, after the target's position has been copied and the carrier configured.
		target.finish();
	}

	/** Resets the target if it has flag 0x10000, then removes self. */
	public final void deactivate()
	{
		if (lastKind != 0)
		{
			if (target.testFlag(0x10000))
			{
				target.reset();
			}

			remove();
		}
	}

	/** Draws the carrier effect. */
	public final void draw(Graphics g, int i, int j)
	{
		Game.drawSprite(1, g, i, j, progress, this);
	}

	/** Grows progress, four times as fast with flag 8. */
	protected final void advance(long l)
	{
		if (hasFlag(4))
		{
			progress += l;
			return;
		}

		if (hasFlag(8))
		{
			// Flag 4 takes priority; with neither flag progress does not grow.
			progress += l << 2;
		}
	}
}
