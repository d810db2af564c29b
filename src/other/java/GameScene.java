/**
 * A sprite driven by a numeric state from 0 to 12: updateState picks its animation, and the
 * constructor passes the stateFlags table to setStateFlags. Contact from kind-1 sprites, scheduled
 * events and per-frame updates move it between states. One path starts with a touch and event 500,
 * then goes to 505 and states 8 and 9 before returning to 0. A timed wait turns state 4 into 10,
 * and event 701 returns it to 0. A flame attack (events 700, 702 and 703) either falls back to 0
 * or reaches state 12, and the sprite is destroyed on the next tick.
 */
public final class GameScene extends DamableSprite {

	private short offsetX;

	// Drapeaux associés à chaque état
	private static long[] stateFlags = {
		56L, 2048L, 33L, 4144L, 1024L, 16L, 56L, 52L, 48L, 48L, 192L, 768L, 0L
	};
			     
	private byte channel;
	// Compteur de l'animation d'attaque de flamme
	private short flameStep;
	// Passe à vrai lors d'un contact
	private boolean touched;

	public GameScene() {
		setMoveSpeed(16);
		setStateFlags(stateFlags);
		setState((byte) 0);
	}

	protected final void reset() {
		setLayer(2);
	}

	public final void onEvent(short event) {
		super.onEvent(event);

		switch (event) {
		case 500: {
			// Acts only after onCollide set touched; clearing it first stops a repeated 500 from
			// scheduling 505 again.
			if (touched) {
				touched = false;
				stop();
				setState((byte) 7);
				clearFlag(1024);
				setOwner(Game.getHero());
				Game.scheduleEvent((short) 505, offsetX, this);
			}
			return;
		}
		case 505: {
			freeze();
			setState((byte) 8);
			return;
		}
		// Début de l'attaque de flamme
		case 700: {
			// Ignored while the player is active; 702 shows the first frame pair and 703 starts
			// counting back 1500 later.
			if (!Player.isActive()) {
				setState((byte) 11);
				flameStep = 2;
				postEvent((short) 702);
				Game.scheduleEvent((short) 703, 1500, this);
				Game.getHero().hold(this);
			}
			return;
		}

		case 701: {
			setPose(1);
			setState((byte) 0);
			break;
		}

		// Passe à l'image suivante de l'animation de flamme
		case 702: {
			flameStep++;
			int frame;
			// frame is flameStep rounded down to even: flameStep 3 gives range 2 to 3, and once
			// frame+1 reaches the frame count the attack ends in state 12.
			if ((frame = (flameStep / 2) << 1) + 1 >= (animation.getFrameCount())) {
				setMoveSpeed(0);
				setDirection((byte) (1 - direction));
				setState((byte) 12);

				Game.playSound((short) 22);
				break;
			}
			Game.requestRepaint();

			animation.setRange(frame, frame + 1);

			break;
		}

		// Recul de l'animation de flamme, relancé avec un délai décroissant
		case 703: {
			// Steps back two at a time and ends in state 0 at zero or below; otherwise the delay
			// shrinks, e.g. 5 becomes 3, frame 2, delay 1500 - 60 = 1440.
			if ((flameStep -= 2) <= 0) {
				setPose(1);
				setState((byte) 0);
				Game.playSound((short) 22);
				break;
			}
			int frame;
			frame = (flameStep / 2) << 1;
			animation.setRange(frame, frame + 1);
			Game.scheduleEvent((short) 703, 1500 - (flameStep * 20), this);
			break;
		}
		}
	}

	public final long getEventMask(short event) {
		switch (event) {
		case 500:
			return 8;

		case 504:
			return 16;

		case 505:
			return 4;

		case 510:
		case 511:
			return 32;

		case 512:
		case 514:
			return 1;

		case 513:
			return 16;
		case 700:
			return 64;
		case 701:
			return 128;
		case 702:
			return 256;
		case 703:
			return 512;
		}

		// Unlisted events get -1, which as a long has every bit set.
		return -1;
	}

	public final void onCollide(Sprite other, int deltaX, int deltaY) {
		if (other.getKind() != 1)
			return;

		touched = true;

		if (state == 10) {
			if (other.getCurrentAnimation() != 40 && other.getCurrentAnimation() != 42) {
				postEvent((short) 700);
				return;
			}
		} else if (state == 8) {
			// Event 29 goes out only when deltaX's sign agrees with direction (negative with 0,
			// positive with 1); state 9 is set either way and onTick returns it to 0.
			if (((deltaX < 0) && (direction == 0)) || ((deltaX > 0) && (direction == 1)))
				Sprite.sendEvent(channel, (short) 29, this);
			setState((byte) 9);
		}
	}

	public final void onLayout(short[] args, int x, int y, int width, int height) {
		Game.placeSprite(this, x, y, width, height);
	}

	// Choisit l'animation selon l'état courant
	public final void updateState(boolean seen) {
		Sprite.configure(-1, true, false, true, false);

		switch (state) {
		case 0:
		case 5:
		case 7:
			setStillFrame(1, 0);
			break;

		case 1:
		case 4:
			chooseAnimation(5, 4, false, true);
			break;

		case 6:
			setStillFrame(1, 0);
			break;

		case 8:
			chooseAnimation(3, 2, false, true);
			break;

		case 10:
			chooseAnimation(11, 10, true, true);
			break;

		case 11:
			chooseAnimation(7, 6, true, true);
			break;

		case 12:
			chooseAnimation(9, 8, false, true);
			break;
		}
		refresh();
	}
	
	public final int load(int gridX, int gridY, int unused2, int unused3, short[] uargs) {
		super.load(gridX, gridY, unused2, unused3, uargs);

		short[] args = Game.getTileArgs(gridX, gridY);

		GameScene scene = this;

		// tileValue comes from the tile at the grid position; uargs gives 0 id, 1 direction, 2
		// lives, 3 channel, 5 flag 128 when 1, 6 speed, 7 the 505 delay.
		tileValue = args[0];

		scene.offsetX = uargs[7];
		scene.lives = (byte) uargs[2];
		scene.channel = (byte) uargs[3];
		scene.speed = uargs[6];
		scene.setDirection((byte) uargs[1]);

		if (uargs[5] == 1) {
			scene.setFlag(128);
		}
		scene.setFlag(256);

		scene.setId((int) uargs[0]);
		setLayer(3);
		setPriority((byte) 3);

		setLevel(Game.currentLevel);

		touched = false;
		setState((byte) 0);

		return 2;
	}

	public final void deactivate() {
		restore();
	}

	public final void setTarget(int px, int py) {
		targetX = (short) px;
		targetY = (short) py;
		setState((byte) 6);
		setFlag(1024);
	}

	public final void update(long timeElapsed) {
		// State 4 is turned into 10 before the superclass update; event 701 brings it back to
		// state 0 after 3000.
		if (state == 4) {
			setState((byte) 10);
			freeze();
			animation.seek(0, 0);

			lives = 5;
			Game.scheduleEvent((short) 701, 3000, this);
		}

		super.update(timeElapsed);

		if (state == 0) {
			touched = false;
			settle();
		}

		if (state != 1) {
			if (atLeftEdge()) setDirection((byte) 1);
			else if (atRightEdge()) setDirection((byte) 0);
		}

		if (Game.isKeyPressed(16777216) && canTransport()) {
			Game.releaseKey(16777216);
		}
	}

	public final void onTick() {
		super.onTick();

		// States 8 and 9 last one tick; state 12 spawns an effect at the current position and
		// removes the sprite.
		if (state == 8 || state == 9) setState((byte) 0);
		else if (state == 12) {
			Game.spawnEffect(posX, posY);
			destroy();
		}
	}

	public final void fade(int delta) {
		// Animation 11 is one of the pair updateState chooses for state 10, so fading then ends
		// that wait early.
		if (getCurrentAnimation() == 11) {
			setState((byte) 0);
			Game.playSound((short) 22);
		}
		super.fade(delta);
	}

}
