import javax.microedition.lcdui.Graphics;

/**
 * Sprite that reacts to sprites landing on it, counts down its life
 * and links its bounds with creatures of the same team.
 */
public class Creature extends Sprite
{
	protected byte	range;
	protected byte	teamId = -1;
	/** Remaining life counter. */
	protected byte	life;
	private byte	step;						// accumulation step per pulse
	private byte	accum;						// accumulated step counter
	private short	budget;						// delay for event 506
	protected short	progress;						// accumulated growth progress
	private short	stage;						// current growth stage
	private byte	pause;						// pause timer
	private static long[]	weights			= new long[]
	{ 5, 6, 0 };

	/** Handles event 506: transitions to state 0. */
	public void onEvent(short word0)
	{
		switch (word0)
		{
			case 506:
				setState((byte) 0);
				break;
		}
	}
	/** Returns query result for the given event. */
	public long queryEvent(short word0)
	{
		if (word0 == 506)
		{
			return 2L;
		}

		return -1L;
	}

	/** Advances growth stage when counter expires, with optional state change. */
	private void pulse(boolean flag)
	{
		if (life == -1)
		{
			return;
		}

		// life -1 means unlimited; otherwise each pulse uses one and the pulse that brings it to 0
		// ends it in state 2.
		life--;
		accum += step;

		if (life == 0)
		{
			setState((byte) 2);
			setFlags(4);
			setEvent(0);
			return;
		}

		// accum gains 0x40 / life per pulse, so stage advances about every 16 steps; with life 4,
		// step 16 advances one stage per pulse.
		if (accum >> 4 > stage)
		{
			progress += 10 + animation.frameSize(stage);
			stage++;
		}

		if (flag)
		{
			setState((byte) 1);
			Game.sendEvent((short) 506, budget, this);
		}
	}

	/** Creates the shared texture 0 when missing and uses it as animation. */
	protected final void ensureTexture(int ord, long key)
	{
		if (animation == null)
		{
			if (Game.getTexture(0) == null)
			{
				Game.setTexture(0, createAnimation(ord, key, -1));
			}
			animation = Game.getTexture(0);
		}
	}

	/** Handles contact: pulses on type 32, otherwise lets the sprite land on this one. */
	public void interact(Sprite d, int i, int j)
	{
		switch (d.getType())
		{
			case 32:
				if (hasFlag(4))
				{
					pulse(false);
					return;
				}
				break;

			default:
				// A landing sprite is refused when j is under range or its limitX is below this
				// creature's negative limitX.
				int limitX = 0;
				if (this.limitX < 0)
				{
					limitX = this.limitX;
				}

				if (j < range || d.limitX < limitX)
				{
					break;
				}

				// Pulses unless the sprite is type 1 of kind 0xa or another type of kind 4.
				if (hasFlag(1)
						&& (d.getType() != 1
								&& d.getKind() != 4
								|| d.getType() == 1
								&& d.getKind() != 0xa))
				{
					pulse(true);
				}

				d.limitX = 0;
				d.lastLimit = this.limitX;

				if (useOffset != 0)
				{
					d.moveTo(d.posX + (posX - anchorX), d.posY);
				}

				// Places the sprite range + 4 pixels above the contact depth j, so it rests on
				// top.
				Game.sendSpawn(d, 0, -j + range + 4, 0, 0);
				d.setKind((short) 8);

				if (d.getType() == 1)
				{
					if (d.hasReady(2))
					{
						d.lockTarget();
					}

					Player.bonusActive = true;
					Game.sendBroadcast((short) 7);

					if (d.testFlag(0x80))
					{
						d.clearMaskFlag(0x80);
					}

					// Keeps the focus relayed for two ticks; in tick, reaching 0 in kind 1 returns
					// to state 0 and cancels the pending 506.
					pause = 2;
				}
				else if (d.getType() == 16)
				{
					Game.postEvent((short) 503, d);
				}
				break;
		}
	}

	/** Advances growth progress; when it exceeds the limit, removes the creature. */
	protected void advance(long l)
	{
		if (getKind() != 2 || !checkMask((short) 128))
		{
			return;
		}

		progress += l;
		long l1 = Game.getLimit(0);

		if (progress > l1)
		{
			remove();
		}
	}

	/** Draws the creature at given offset. */
	public void draw(Graphics g, int i, int j)
	{
		Game.drawSprite(0, g, i, j, progress, this);
	}

	/** Sets up the creature from level data; returns 1. */
	public int setup(int i, int j, int k, int l, short aword0[])
	{
		setPosition(Game.toPixelX(k), Game.toPixelY(l) + 12);
		setEvent(17);
		setGroup(33415);
		setLayer((byte) 2);
		setShape(Game.zDefault);
		addMask(weights);
		short[] levelData = Game.getLevelData(i, j);
		setLayerInt(aword0[0]);
		originX = originY = aword0[2];
		teamId = (byte) aword0[1];
		life = (byte) aword0[3];
		// life from level data must be non-zero or this division throws.
		step = (byte) (0x40 / life);
		accum = 0;
		budget = aword0[4];
		range = (byte) Game.decodeIndex(levelData[0]);
		setFrame(0);
		setActive(false, false, true);
		animation.update();
		clearFlagsByte();
		setFlags(8);
		setState((byte) 0);
		progress = stage = pause = 0;
		return 1;
	}

	/** Sets the bounds and the mask flags for flat sides. */
	public final void setBounds(short[] bounds)
	{
		this.bounds = bounds;

		if (this.bounds[0] == this.bounds[2])
		{
			setMaskFlag(64);
			setMaskFlag(32);
		}

		if (this.bounds[1] == this.bounds[3])
		{
			setMaskFlag(8);
			setMaskFlag(16);
		}

		setMaskFlag(256);
	}

	/** Merges the packed bounds of each team of creatures. */
	public static void mergeGroups()
	{
		Sprite d = Sprite.head;

		while (d != null)
		{
			if (d.getType() == 8 && !d.testMask((short) 256))
			{
				Creature creature;
				(creature = (Creature) d).setKind((short) 256);
				long packed;

				if ((packed = creature.getPacked()) != 0L)
				{
					// packed holds left, top, width and height as 16-bit parts
					short left = (short) ((packed & ~0xffffffffffffL) >> 48);
					short top = (short) ((packed & 0xffff00000000L) >> 32);
					short right = (short) (((packed & 0xffff0000L) >> 16) + left);
					short bottom = (short) ((packed & 0xffffL) + top);

					if (creature.teamId != -1)
					{
						Sprite next;
						// Only creatures after this one are scanned; earlier team members were
						// merged when they were reached first.
						for (Sprite other = creature; (next = other.getNext()) != null; other = next)
						{
							if (next.getType() == 8)
							{
								Creature member = (Creature) next;
								if (member.teamId == creature.teamId
										&& !member.testMask((short) 256))
								{
									member.setKind((short) 256);
									long packed2;

									if ((packed2 = member.getPacked()) != 0L)
									{
										short left2 = (short) ((packed2 & ~0xffffffffffffL) >> 48);
										short top2 = (short) ((packed2 & 0xffff00000000L) >> 32);
										short right2 = (short) (((packed2 & 0xffff0000L) >> 16) + left2);
										short bottom2 = (short) ((packed2 & 0xffffL) + top2);
										left = left < left2 ? left : left2;
										top = top < top2 ? top : top2;
										right = right > right2 ? right : right2;
										bottom = bottom > bottom2 ? bottom : bottom2;
									}
								}
							}
						}

						// Every team member gets the union bounds, including ones already marked
						// as merged.
						for (Sprite other = creature; other != null; other = other.getNext())
						{
							if (other.getType() == 8)
							{
								Creature member = (Creature) other;
								if (member.teamId == creature.teamId)
								{
									member.setBoundsValues(left, top, right, bottom);
								}
							}
						}
					}
					else
					{
						creature.setBoundsValues(left, top, right, bottom);
					}
				}
			}

			d = d.getNext();
		}
	}

	/** Clears animation reference and releases the sprite. */
	public void release()
	{
		animation = null;
		super.release();
	}

	/** Animates and relays the focus sprite when flag 4096 is set. */
	public final void animate(long l)
	{
		super.animate(l);

		if (limitX > 0 && checkLimit(4096))
		{
			tryRelay();
		}
	}

	/** Moves the focus sprite onto this creature while the pause timer runs. */
	private void tryRelay()
	{
		// Relays only a type 1 focus with mask 8 whose centre is at or below the top plus range.
		if (pause > 0 && limitX > 0 && getTop() + range <= Game.getFocus().getCenterY() && Game.getFocus().getType() == 1 && Game.getFocus().checkMask((short) 8))
		{
			Game.getFocus().moveTo(((AnimatedSprite) Game.getFocus()).posX, getBottom() + range + 4);

			if (Game.getFocus().testFlag(0x80))
			{
				Game.getFocus().clearMaskFlag(0x80);
			}
		}
	}

	/** Refreshes and relays the focus sprite when flag 4096 is set. */
	public final void refresh(long l)
	{
		super.refresh(l);

		if (limitX > 0 && testFlag(4096))
		{
			tryRelay();
		}
	}

	/** Updates the pause timer and cancels event 506 when it runs out. */
	public void tick(long l)
	{
		// Mask 1 freezes the creature: no base tick and no pause countdown.
		if (testMask((short) 1))
		{
			return;
		}

		super.tick(l);

		if (pause > 0)
		{
			pause--;

			if (life > 0 && getKind() == 1 && pause == 0)
			{
				setState((byte) 0);
				Game.cancelEvent((short) 506, this);
			}
		}
	}
}
