import javax.microedition.lcdui.Graphics;

/**
 * Sprite that walks to a followed sprite or to a fixed destination
 * and resolves on contact.
 */
public final class Walker2 extends Sprite
{
	private Sprite	target;					// attached target sprite
	private short	lastX, lastY, jitter;	// last move position, random offset
	private short	targetX, targetY;		// destination coordinates
	private short	timer;					// move timer
	private byte	direction;
	private byte	state;					// current behavior state
	private int		elapsed;				// animation time accumulator

	/** Behavior state: following a sprite. */
	private static final byte	STATE_FOLLOW	= 0;
	/** Behavior state: attached to a sprite. */
	private static final byte	STATE_ATTACH	= 1;
	/** Behavior state: moving to destination. */
	private static final byte	STATE_MOVE		= 2;
	private static long[]		steps			= new long[]
	{ 1, 0 };

	/** Creates a walker at the given position and direction. */
	public Walker2(int i, int j, int k, int l)
	{
		originX = (short) i;
		originY = (short) j;
		direction = (byte) k;
		jitter = (short) Game.randomRange(0, 0);
		timer = -1;
		elapsed = 0;
		setFlags(0x20);
		setMaskFlag(0x2185);
		setLayer((byte) 1);
		resetFlags();
		addMask(steps);

		animation = Game.getTexture(9);
		updateBounds();
	}

	/** Walks at once, or schedules event 2200 when i is non-zero. */
	public final void begin(int i)
	{
		// A non-zero i is a delay: the walker waits in state 0 until event 2200, which onEvent
		// turns into walk.
		if (i != 0)
		{
			setState((byte) 0);
			clearAnimation();
			Game.sendEvent((short) 2200, i, this);
		}
		else
		{
			walk();
		}

		// Starts the trail effect at the start point; draw shows it until timer passes limit 2 and
		// then sets -1 to stop it.
		timer = 0;
		lastX = posX;
		lastY = (short) getCenterY();
	}

	/** Advances animation and walking timers. */
	protected final void advance(long l1)
	{
		// timer below 0 means no trail effect, so it only counts while one is shown.
		if (timer >= 0)
		{
			timer += l1;
		}

		elapsed += l1;
		long l2 = Game.getLimit(9);

		if (elapsed > l2)
		{
			// Subtracts one period instead of resetting, keeping the leftover time; a step longer
			// than two periods leaves elapsed above the limit for the next call.
			elapsed -= (int) l2;
		}
	}

	/** Sets the target sprite to walk toward. */
	public final void setTarget(Sprite d)
	{
		target = d;
		state = STATE_FOLLOW;
	}

	/** Sets the destination coordinates to walk toward. */
	public final void setDestination(int i, int j)
	{
		targetX = (short) i;
		targetY = (short) j;
		state = STATE_MOVE;
	}

	/** Attaches to a sprite and walks to the given coordinates. */
	public final void attachTo(Sprite d, int i, int j)
	{
		state = STATE_ATTACH;
		targetX = (short) i;
		targetY = (short) j;
		target = d;
		// The target is moved to this walker and loses mask flags 1 and 4 and its flags while
		// carried; resolve gives them back.
		posX = target.posX;
		posY = target.posY;
		target.clearMaskFlag(1);
		target.clearMaskFlag(4);
		target.setFlags(0);
	}

	/** Handles events: starts walking on event 2200 and signals. */
	public final void onEvent(short word0)
	{
		switch (word0)
		{
			case 2200:
				walk();
				Game.sendSignal(this, 4);
				break;
		}
	}

	/** Heads for the followed sprite or the destination, depending on state. */
	private void walk()
	{
		setFlagsInt(3);
		setState((byte) 1);
		resetState();
		setMaskFlag(8);

		// case 1 has no break and falls into case 2, so an attached walker also advances frame 4
		// before heading to its destination; case 0 returns at once.
		switch (state)
		{
			case 0:
				advanceFrame(2);
				headTo(((AnimatedSprite) target).posX + jitter,
					((AnimatedSprite) target).posY);
				return;

			case 1:
				advanceFrame(4);

			case 2:
				headTo(targetX + jitter, targetY);
				break;
		}
	}

	/** Returns query result for the given event. */
	public final long queryEvent(short word0)
	{
		long l = -1L;

		switch (word0)
		{
			case 2200:
				l = 1;
				break;
		}

		return l;
	}

	/** Switches the frame according to the kind. */
	public final void toggle(boolean flag)
	{
		if (flag)
		{
			int i = -1;
			switch (getKind())
			{
				case 0:
					i = 1;
					break;

				case 1:
					i = 0;
					break;
			}
			if (i != -1 && animation != null)
			{
				setFrame(i);
				setActive(true, false, true);
			}
		}
	}

	/** Handles contact: stores the direction as selected type, broadcasts and resolves. */
	public final void interact(Sprite d, int i, int j)
	{
		// The walker's direction byte from the constructor becomes the player's selected type.
		Player.selectedType = direction;
		Game.sendBroadcast((short) 29);
		resolve();
	}

	/** Resolves the walker. */
	public final void receive(short aword0[], int i, int j, int k, int l)
	{
		resolve();
	}

	/** Heads along with the target on flag 2, or drags the target on flag 4. */
	public final void tick(long l)
	{
		super.tick(l);

		if (hasFlag(2))
		{
			headTo(((AnimatedSprite) target).posX + jitter,
				BattleScene.cameraY);
			return;
		}

		// Flag 4 drags the carried target along each tick; flag 2 instead heads for the target and
		// skips the drag.
		if (hasFlag(4) && target != null)
		{
			target.moveTo(posX, posY);
		}
	}

	/** Resolves the walker: releases attached target and removes self. */
	private void resolve()
	{
		Game.setCursor(posX, posY);

		// An attached walker only removes itself while it still holds its target, so a second
		// resolve after release does nothing.
		if (state == STATE_ATTACH)
		{
			if (target != null)
			{
				target.moveTo(posX, posY);
				// Hands the target back where the walker stopped, with its mask flags restored and
				// limitX set to -30.
				target.limitX = -30;
				target.setFlags(16);
				target.setMaskFlag(1);
				target.setMaskFlag(4);
				target = null;
				remove();
			}
			return;
		}

		remove();
	}

	/** Handles frame end: resolves if attached and of kind 1. */
	public final void onFrame()
	{
		super.onFrame();

		if (getKind() == 1 && state == STATE_ATTACH)
		{
			resolve();
		}
	}

	/** Draws the walker sprite and last position effect. */
	public final void draw(Graphics g, int i, int j)
	{
		int k = -1;
		switch (getKind())
		{
			case 0:
				k = 1;
				break;

			case 1:
				k = 0;
				break;
		}

		Game.drawFrame(9, g, i, j, elapsed, k);

		if (timer >= 0)
		{
			Game.drawEffect(2, g, lastX + Game.offsetX, lastY + Game.offsetY,
				timer);

			if (timer > Game.getLimit(2))
			{
				timer = -1;
			}
		}
	}

	/** Releases the animation reference. */
	public final void release()
	{
		animation = null;
		super.release();
	}
}
