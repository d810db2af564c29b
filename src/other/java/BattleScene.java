/*
 * Runs a multi-variant arena encounter as one scene sprite whose state lives mostly in static
 * fields shared with the two PathSprite units, an optional Turret partner and four hitboxes. init
 * must run before start: on a fresh start it loads stats, builds animations, units, hitboxes and
 * arena limits; otherwise it reattaches the existing units. Script commands reach handleCommand,
 * and getEventMask gives each one its bit; command 500 advances the intro (state 9) or outro
 * script one stepCounter step at a time. update, tick and onAnimationEnd drive the fight through
 * states 0 to 11. paintAt alternates between drawing the shadow and drawing the body on successive
 * calls.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * unitKind is the only per-instance field; everything else is static, so a second instance would
 * share and overwrite the first one's units, counters and images.
 */
public final class BattleScene extends Sprite implements BubbleListener {
	/**
	 * Both units are built in init with direction bytes 1 and 0 and are always reset, suspended or
	 * refreshed as a pair.
	 */
	private static PathSprite unitA;
	private static PathSprite unitB;

	/**
	 * Frame set passed to Game.countSlots and the slot lookups; starts at frameCount - 1 and is
	 * advanced with wrap-around in onAnimationEnd state 8.
	 */
	private static int frameIndex = -1;

	/**
	 * Base frame set for the variant: 4 for kind 0, 2 for kind 1, 1 for the shield variant, 0
	 * otherwise.
	 */
	private static int frameCount;

	/**
	 * -1 before any slot is chosen, -2 once command 42 has used every slot of frameIndex; only
	 * values of 0 or more make targetX, targetY and targetWeight read slot data.
	 */
	private static int selectedSlot = -1;

	/**
	 * Each hitbox index, as used here, points just past its five collisionBox entries: offsets -5
	 * and -4 hold the position rewritten by repositionHitboxes, and -3 to -1 are set once in init.
	 */
	private static int hudIndexA = -1;

	private static int hudIndexB = -1;

	private static int hudIndexC = -1;

	private static int hudIndexD = -1;

	/**
	 * Drawn at offsetX/offsetY from the scene origin while flag 16384 is set; its bounds in
	 * spriteOffsets anchor the four hitboxes.
	 */
	private static AnimPlayer spriteMain;

	/**
	 * Offset of spriteMain from the scene origin, taken from a random slot in repositionHitboxes;
	 * grabX also reads it.
	 */
	private static int offsetX;

	private static int offsetY;
	/**
	 * Bounds for the random delay before the next command 206, taken from loadUnitStats entries 1
	 * and 2.
	 */
	private static short rangeMin;
	private static short rangeMax;
	/**
	 * Hits remaining; command 44 decrements it and zero ends the fight.
	 */
	private static short ammo;
	/**
	 * A quarter of the starting ammo, so the fight has four gauge segments; for example, 40 ammo
	 * gives a step of 10.
	 */
	private static short ammoStep;
	/**
	 * While true, paint moves this sprite to draw layer 1 or 3.
	 */
	private static boolean needsRedraw;

	/**
	 * Runs from 0 to 3, rising each time ammo crosses one of the quarter thresholds in command 44.
	 */
	private static byte phase;

	/**
	 * Bounds of spriteMain filled by getBounds; entries 0 and 1 offset the hitboxes and entry 3 is
	 * the height used by grabTop and hitbox B.
	 */
	private static short[] spriteOffsets;

	/**
	 * Second animation kept in step with the body by setFrame, playAnimation, setPlayback and
	 * adjustSpeed; updateBounds reads the collision boxes from it.
	 */
	private static AnimPlayer shadowSprite;

	/**
	 * Shake and delay arguments saved by command 207 and replayed on every animation end in state
	 * 1.
	 */
	private static short lastAction;
	private static short lastArg;
	/**
	 * View saved at command 205 and restored by restoreView when flag 1024 or 33554432 is set.
	 */
	private static short lastMapX;
	private static short lastMapY;

	/**
	 * Player x at command 205; with worldCenterY it centres the 240 by 320 box that update keeps
	 * the player in.
	 */
	private static short anchorX;
	/**
	 * Player position recorded by saveStartPosition; paint draws the charge indicator there.
	 */
	private static short impactX;
	private static short impactY;
	/**
	 * charge grows by dt in update and stops here, so the indicator fills after 1000 units of dt.
	 */
	private static final short maxCharge = 1000;

	private static short charge;

	/**
	 * Half the indicator image width; the aim variant gives it to the player as vertical speed in
	 * startCapture.
	 */
	private static short aimRange;

	/**
	 * Script step for stepIntro and stepOutro; it is reset to 0 before each sequence and
	 * incremented after every step.
	 */
	protected static byte stepCounter;

	/**
	 * Ground line: the scene bottom recorded in start; clipping, landing and respawn measure from
	 * it.
	 */
	protected static short cameraY;
	/**
	 * Created only for the shield variant (unitKind 4); it and this scene hand one body animation
	 * back and forth.
	 */
	public static Turret partnerScene;

	/**
	 * First object of typeId 666, taken out of the object list in start and put back with an
	 * explosion by command 238.
	 */
	private static Sprite pendingScene;
	/**
	 * Index of the next wave for Game.startWave; wraps to 0 at Game.cycleCount().
	 */
	private static int cycleIndex;

	/**
	 * Five looping players for the aim variant, two for the fire variant, otherwise left null.
	 */
	private static AnimPlayer[] turretSprites = null;
	/**
	 * When true, paintAt draws the two eyes with drawEye before the body.
	 */
	private static boolean showShield;
	private byte unitKind;
	/**
	 * Eye drawing parameters set per variant in init; the active variants never set them, so they
	 * keep their previous values.
	 */
	private static byte barOffset;
	private static byte barHeight;
	private static byte barLift;
	private static byte barRadius;
	private static byte barSpan;
	private static int barColor;
	private static byte barRange;
	private static int barFillColor;
	private static byte barScale;

	/**
	 * Flipped at the end of every paintAt, so one call draws the shadow and the next draws the
	 * body; paint also branches on it.
	 */
	private static boolean drawToggle;
	/**
	 * Twelve masks handed to setFlagMasks in init.
	 */
	private static final long[] flagMasks = new long[12];

	static {
		int idx = 0;

		flagMasks[idx++] = 64L;
		flagMasks[idx++] = 737345679L;
		flagMasks[idx++] = 8L;
		flagMasks[idx++] = 196875L;
		flagMasks[idx++] = 512L;
		flagMasks[idx++] = 9287494791L;
		flagMasks[idx++] = 9287494791L;
		flagMasks[idx++] = 128L;
		flagMasks[idx++] = 67108864L;
		flagMasks[idx++] = 268501123L;
		flagMasks[idx++] = 268501120L;
		flagMasks[idx++] = 64L;
	}

	/**
	 * Player centre y at command 205; the clamp box in update spans 160 above and below it, and
	 * repositionHitboxes uses the same lower edge.
	 */
	protected static short worldCenterY;

	private static Image indicatorImage;

	public final boolean isIdleState() {
		return (unitKind == 0);
	}

	public final boolean isAimState() {
		return (unitKind == 1);
	}

	private boolean isFireState() {
		return (unitKind == 2);
	}

	/**
	 * Kinds 3 and 4 both count as active; kind 4 is also the shield variant checked by
	 * isShieldState.
	 */
	public final boolean isActiveState() {
		return (unitKind == 3 || unitKind == 4);
	}

	private boolean isShieldState() {
		return (unitKind == 4);
	}

	/**
	 * Dispatches script command ids; a command reaches here only if its bit from getEventMask is
	 * enabled. Most branches read their arguments through Game.param(n) in a fixed order.
	 */
	public final void handleCommand(short commandId) {
		switch (commandId) {
		case 1001:
			switch (getState()) {
			// State 9 is the intro. Ending it swaps flag 64 for 32, so update sets 64 again only
			// once audio channels 0 and 1 have gone quiet.
			case 9:
				Game.restoreControls();
				setState((byte) 0);
				clearFlag(64L);
				setFlag(32L);
				Game.setMode(1);

				// On a fresh start, the player respawns at the scene's x on the ground line.
				if (Game.freshStart) Player.spawnAt(y, cameraY, (short) Game.getPlayer().facing);

				return;

			case 1:
				// Makes update watch for kind-16 objects; once none remain and the player is in
				// neither state 42 nor 40, the turrets reset.
				setFlag(1073741824L);
				return;
			case 3:
				return;
			case 5:
			case 6:
				nextCycle();
				return;
			// State 7 follows the last hit; the camera follows the scene and state 10 begins.
			case 7:
				stepCounter = 0;
				Game.setMode(0);
				Game.setCameraMode(1, this);
				Player.introDone = true;
				setState((byte) 10);
				return;
			case 10:
				PlayerSprite.enterAimMode();
				Game.scheduleEvent((short) 101, 2000L);
				return;
			default:
			}
			return;

		// Spawns a bubble pattern: params 0 to 5 are speed, radius, damage, type, pattern and
		// target count, and param 4 selects the pattern.
		case 204: {
			short speedX = Game.param(0);
			short radius = Game.param(1);
			short damage = Game.param(2);
			short type = Game.param(3);
			byte targetMode = (byte) Game.param(4);
			short maxTargets = Game.param(5);
			short baseX = y;
			short baseY = z;

			// The else binds to the inner if: state 3 keeps baseY at z; otherwise active variants
			// outside state 1 spawn 316 above z, and everything else spawns 152 above z.
			if (getState() != 3) if (isActiveState() && getState() != 1)
				baseY = (short) (z + -316);
			else
				baseY = (short) (z + -152);

			switch (targetMode) {
			case 0: {
				short spreadCount = Game.param(6);
				short spreadAngle = Game.param(7);
				short spreadDelay = Game.param(9);
				Bubble.spawnWave(baseX, baseY, radius, type, speedX, damage, maxTargets, this, true, (byte) 2,
						spreadCount, spreadAngle, Game.param(8), spreadDelay, Game.param(10));
				return;
			}
			case 1:
				Bubble.spawnLine(baseX, baseY, radius, type, speedX, damage, maxTargets, this, true, (byte) 2,
						Game.param(6));
				return;
			case 2:
				Bubble.spawnSpiral(baseX, baseY, radius, type, speedX, damage, maxTargets, this, true, (byte) 2,
						Game.param(7), Game.param(9), Game.param(6), Game.param(8), Game.param(10));
				return;
			default:
				Bubble.spawnBurst(baseX, baseY, radius, type, speedX, damage, maxTargets, (short) 0, this, (byte) 0,
						(byte) Game.param(6), true, (byte) 2);
				return;
			}
		}

		// 202 plays a segment event on unitB and 203 on unitA.
		case 202:
			playSegmentEvent(unitB);
			return;
		case 203:
			playSegmentEvent(unitA);
			return;
		case 217:
			startTurretPath();
			return;
		case 238:
			// Runs once per pending object, because the field is nulled after it is re-added.
			if (pendingScene != null) {
				Game.spawnExplosion(pendingScene.y, pendingScene.z);
				Game.addObject(pendingScene, 1);
				pendingScene = null;
			}
			return;
		case 215:
			spawnWalker();
			return;
		// 205 is the id of the trigger that init places at the scene's base. It stops both units,
		// enters state 5, freezes timers and input, and saves the view and the clamp box centre.
		case 205:
			Game.cancelEvent((short) 41);

			if (isAimState()) PlayerSprite.enterAimMode();
			unitB.setFacing((byte) 0);
			unitB.setDrawMode(2);
			unitB.removeAttribute(8192);
			unitB.setState((byte) 0);
			unitA.setFacing((byte) 0);
			unitA.setDrawMode(2);
			unitA.removeAttribute(8192);
			unitA.setState((byte) 0);
			setState((byte) 5);
			Game.pauseTimers();
			Game.resetInput();

			lastMapX = Game.viewX;
			lastMapY = Game.viewY;
			anchorX = Game.getPlayer().y;
			worldCenterY = (short) Game.getPlayer().centerY();
			Game.lockCamera();
			Game.getPlayer().saveStartPosition();

			// Plain active variants go straight to state 10. Shield and non-active variants spawn
			// a ring 316 or 176 above z, start the first wave and place the hitboxes, which also
			// starts the 206 repositioning loop.
			if (isActiveState() && !isShieldState()) {
				clearFlag(8589934592L);
				Player.respawnPoint = Player.checkpoint;

				Game.resetEffects();
				setState((byte) 10);
				setFlag(3L);
				Game.setMode(0);
				Game.setSubMode(0);
				stepCounter = 0;
				Game.setCameraMode(1, this);
			} else {
				int targetY;

				if (!isActiveState()) targetY = z - 152 - 24;
				else {
					targetY = z - 316;
				}
				Bubble.spawnRing(y, (short) targetY, 48);
				Game.setMode(2);
				nextCycle();
				repositionHitboxes();
			}
			return;

		case 212:
			detachPartner();
			return;
		// Drops a bullet from the arena top, at rightLimit when param 1 is 1 and otherwise 24
		// inside leftLimit. A nonzero param 3 launches it at this scene's speed; otherwise it only
		// takes that speed as its base.
		case 211:
			short ownerId = Game.param(0);
			byte composing = (byte) Game.param(1);
			short fallSpeed = Game.param(2);
			boolean persistHit = (Game.param(3) != 0);

			Bullet bullet = Bullet.spawn(ownerId, composing, fallSpeed, (byte) 1);

			bullet.placeAt((composing == 1) ? PathSprite.rightLimit : (PathSprite.leftLimit + 24), Sprite.arenaTop);

			bullet.setFrame(0);
			bullet.syncAnimation();

			if (persistHit) {
				bullet.addAttribute(128);
				bullet.speed = this.speed;
				bullet.launch();
			} else
				bullet.baseSpeed = this.speed;
			Game.addObject((Sprite) bullet, 4);
			return;
		// Builds a falling slab whose top starts 5 above the arena top. Layer 0 places it relative
		// to the scene, layer 1 places it randomly around the player, and any other value leaves x
		// at 0; the travel range is halved.
		case 209:
			short platformLayer = Game.param(0);
			short platformType = Game.param(1);
			short slabHeight = (short) Game.toWorld(Game.param(2));
			short platformX = 0;
			short platformVelY = Game.param(3);
			short platformVelX = Game.param(4);
			short platformRange = Game.param(5);

			switch (platformLayer) {
			case 0:
				platformX = (short) (y + Game.param(6));
				break;
			case 1:
				platformX = (short) (Game.getPlayer().y + Game.randomRange(Game.param(6), Game.param(7)));
				break;
			}

			Platform platform = new Platform();
			platform.configure(platformX, Sprite.arenaTop - 5, Sprite.arenaTop - 5 + slabHeight, platformVelY,
					platformVelX, platformRange >> 1, platformType);

			Game.addObject((Sprite) platform, 4);
			return;
		// Creates a type 27 object on the tile grid at column (y + param 0) / 24 and row arenaTop
		// / 24. Param 2 then either hangs it on a Carrier (0) or sends a launched bullet at it
		// (1).
		case 210:
			int maxLevelX = y + Game.param(0);

			short objectId = (short) Game.param(1);
			short renderLayer = Game.param(2);
			int maxLevelY = objectId - 6912;

			Sprite levelObject = Sprite.create(27, maxLevelY, 0);

			short[] objectParams = new short[10];
			objectParams[3] = 1;

			objectParams[7] = 1000;
			objectParams[5] = (short) 0;
			objectParams[2] = 5;
			objectParams[8] = 30;
			objectParams[9] = 30;
			objectParams[0] = (short) 0;
			objectParams[6] = 30;
			objectParams[4] = (short) 1;
			objectParams[1] = (byte) (Game.randomRange(0, 2) - 1);
			// Clamps the random value, so a -1 becomes 0 and only 0 or 1 remains.
			if (objectParams[1] < 0) {
				objectParams[1] = 0;
			}

			levelObject.init(27, maxLevelY, maxLevelX / 24, Sprite.arenaTop / 24, objectParams);
			Game.addObject(levelObject, 4);
			levelObject.setListener(Game.scriptHost, (short) 500);
			levelObject.addAttribute(8192);
			levelObject.addAttribute(2097152);

			switch (renderLayer) {
			case 0:
				Carrier carrier = new Carrier();
				carrier.attach(levelObject, Game.param(3), false);
				carrier.addAttribute(8192);
				Game.addObject((Sprite) carrier, 5);
				break;
			case 1:
				Bullet drop = Bullet.spawn(0, (byte) 0, (short) 0, (byte) 1);
				drop.addAttribute(128);
				drop.speed = 250;
				drop.launch();
				drop.setFrame(0);
				drop.syncAnimation();
				drop.setTarget(levelObject);
				Game.addObject((Sprite) drop, 4);
				break;
			}
			return;
		// Param 0 becomes the facing. Params 1 and 2 are kept for the shake replayed in
		// onAnimationEnd, and param 3 changes the animation speed.
		case 207:
			short bulletCount = Game.param(0);
			lastArg = Game.param(2);
			lastAction = Game.param(1);
			adjustSpeed(Game.param(3));
			facing = (byte) bulletCount;
			updateAnimation(false);
			return;
		case 216:
			final short offsetY = Game.param(0);
			final short width = Game.param(1);
			final short height = Game.param(2);
			partnerScene.setOrbit(offsetY, width, height);
			partnerScene.runEvent((short) 2300);
			return;
		// Shakes by param 0 now and queues event 104 after param 2.
		case 208:
			short barOffsetCur = Game.param(0);
			short barHeightCur = Game.param(2);
			Game.startShake(barOffsetCur, barOffsetCur);
			Game.triggerEvent((short) 103);
			Game.queueEvent((short) 104, barHeightCur, null);
			return;
		case 218:
			spawnTileHazard();
			return;
		case 206:
			// repositionHitboxes reschedules 206 itself, so this forms a loop that ends when the
			// hitboxes drop below the box or when abort cancels 206.
			repositionHitboxes();
			break;
		case 213:
			sendPartnerUp();
			return;
		case 500:
			if (getState() == 9) {
				stepIntro();
				return;
			}
			stepOutro();
			return;
		// Each 42 moves to the next slot; after the last one the slot becomes -2 and state 4
		// begins.
		case 42:
			if (++selectedSlot == Game.countSlots(frameIndex)) {
				selectedSlot = -2;
				setState((byte) 4);
			}
			return;
		// One hit. With 40 ammo and a step of 10, phase rises at 29, 19 and 9 left; at phase 3 the
		// threshold is 0, so it rises no further. Reaching zero stops both units, clears bubbles
		// and enters state 7.
		case 44:
			if (--ammo > 0) {
				if (ammo < (3 - phase) * ammoStep) {
					phase++;
					Player.onPhaseChange();
				}
				setState((byte) 6);
			} else {
				unitA.setState((byte) 0);
				unitB.setState((byte) 0);
				if (isShieldState()) partnerScene.setState((byte) 0);
				Game.resetEffects();
				setState((byte) 7);
				Game.getPlayer().setAction(0);
				Game.getPlayer().setLayerIndex(2);
				Bubble.releaseAll();
				PlayerSprite.exitAimMode();
			}
			return;

		case 43:
			Game.getPlayer().runEvent((short) 43);
			setFlag(4096L);
			enableEvent((short) 64);
			return;
		case 7:
			// In state 0, flag 16 makes the next update start the first wave and enter state 1;
			// outside states 7, 9 and 10 the turrets reset instead.
			if (getState() == 0) {
				Game.resetPlayfield();
				clearFlag(64L);
				setFlag(16L);
			} else if (getState() != 7 && getState() != 10 && getState() != 9) resetTurrets();

			return;

		}
	}

	/**
	 * Performs the intro step numbered stepCounter for the current variant, then increments the
	 * counter; command 500 calls it once per step while in state 9.
	 */
	private void stepIntro() {
		// Active variants speed up by 10 per step and freeze both animations on the frame equal to
		// the step number.
		if (isActiveState()) {
			adjustSpeed(10);
			((Sprite) this).animation.setFrameRange(stepCounter, stepCounter);
			shadowSprite.setFrameRange(stepCounter, stepCounter);
			setPlayback(false, true, false);
		} else if (isAimState()) {
			// The aim variant wakes one turret per step, in the order 1, 2, 3, 4 and then 0.
			switch (stepCounter) {
			case 0:
				turretSprites[1].trigger();
				break;
			case 1:
				turretSprites[2].trigger();
				break;
			case 2:
				turretSprites[3].trigger();
				break;
			case 3:
				turretSprites[4].trigger();
				break;
			case 4:
				turretSprites[0].trigger();
				break;
			default:
				break;
			}
		} else if (isFireState()) {
			switch (stepCounter) {
			// Fire step 3 raises the scene so its top meets the view top; diffY is top() - viewY,
			// so moving to z - diffY closes that gap.
			case 3:
				speed = 100;
				int diffY = top() - Game.viewY;
				moveTo(y, z - diffY, 2405);
				break;

			case 4:
				Game.scheduleEventFor((short) 69, 750L, this);
				Game.getPlayer().jumpTo(
						(short) (y - Game.randomUpTo(50)),
						(short) (top() + Game.toWorld(Game.randomUpTo(60)) + Game.getPlayer().halfHeight()), 1000L);
				break;

			case 5:
				Game.unlockCamera();
				speed = 300;
				((AnimatedSprite) Game.getPlayer()).velY = -280;
				int tile_x = y / 24;
				int tile_y = (cameraY + 12) / 24;
				// Lands the scene: its bottom goes to the ground line minus the ground depth.
				// Adding 12 samples the middle of the 24-pixel tile row, so with cameraY 300 the
				// row is 312 / 24 = 13.
				diffY = bottom() - cameraY - Game.groundDepth(tile_x, tile_y);
				moveTo(y, z - diffY, 2405);
				break;

			case 6:
				((AnimatedSprite) Game.getPlayer()).velY = 0;
				Game.setDrawLayer(this, 1);
				needsRedraw = true;
				break;

			case 7:
				Game.triggerEvent((short) 2405);
				break;

			default:
				break;
			}
		} else if (isIdleState()) {
			// The idle variant rises slowly, then drops quickly to the ground line, then settles
			// onto the ground depth and switches both units' sequences.
			switch (stepCounter) {
			case 1:
				speed = 20;
				int diffY = top() - Game.viewY;
				moveTo(y, z - diffY, 2405);
				break;

			case 2:
				Game.triggerEvent((short) 2405);
				break;

			case 3:
				speed = 200;
				diffY = bottom() - cameraY;
				moveTo(y, z - diffY, 2405);
				break;

			case 4:
				Game.setDrawLayer(this, 1);
				needsRedraw = true;
				speed = 30;
				int tile_x = y / 24;
				int tile_y = (cameraY + 12) / 24;
				diffY = bottom() - cameraY - Game.groundDepth(tile_x, tile_y);
				moveTo(y, z - diffY, 2405);
				unitB.animation.setSequence(3);
				unitB.syncAnimation();
				unitA.animation.setSequence(2);
				unitA.syncAnimation();
				break;

			default:
				break;
			}
		}
		stepCounter++;
	}

	/**
	 * The clip height simplifies to cameraY - viewY + viewOffsetY, clamped to the screen. For
	 * example, cameraY 400, viewY 300 and offset 0 leave only the top 100 rows drawable, so
	 * nothing below the ground line shows.
	 */
	public static void clipTopArea(final Graphics g) {
		int clipMinY = Game.screenHeight - (Game.viewY - Game.viewOffsetY + Game.screenHeight - cameraY);

		if (clipMinY < 0) clipMinY = 0;
		else if (clipMinY > Game.screenHeight) clipMinY = Game.screenHeight;
		g.setClip(0, 0, Game.screenWidth, clipMinY);
	}

	public static void resetClip(final Graphics g) {
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	}

	/**
	 * Plays the outro step stepCounter, then increments it. Plain active variants only set exit
	 * mode 4 on every step; non-active variants and the shield variant run their own numbered
	 * scripts.
	 */
	private void stepOutro() {
		if (isActiveState() && !isShieldState()) {
			setExitMode(4);
			unitB.setExitMode(4);
			unitA.setExitMode(4);
		} else if (!isActiveState()) {
			switch (stepCounter) {
			case 0:
				setExitMode(4);
				unitB.setExitMode(4);
				unitA.setExitMode(4);
				// Six explosions on a 3 by 2 grid: x at the centres of three equal columns, and y
				// at the vertical middle and at the bottom of the arena. For example, a 300-wide
				// arena puts them at left + 50, 150 and 250.
				int xStep = (Sprite.arenaRight - Sprite.arenaLeft) / 3;
				int yStep = (Sprite.arenaBottom - Sprite.arenaTop) / 2;
				for (int xi = 0; xi < 3; xi++) {

					for (int yi = 0; yi < 2; yi++)
						Game.spawnExplosion(Sprite.arenaLeft + (xStep >> 1) + (xi * xStep),
								Sprite.arenaTop + yStep + (yi * yStep));
				}
				break;

			case 1:
				clearFlag(8589934592L);
				Game.getPlayer().setNextEvent((short) 41);
				Game.triggerEvent((short) 41);
				break;

			case 2:
				// Marks this variant as beaten: fire sets bit 1, aim bit 2 and idle bit 3, so aim
				// adds 4 to unlockedBits.
				int state = 1;
				if (isAimState()) state = 2;
				else if (isIdleState()) state = 3;
				Player.unlockedBits |= 1 << state;
				Game.getPlayer().showEnding(state);
				break;

			case 3:
				Game.getPlayer().showEnding(0);
				break;

			default:
				break;
			}
		} else {
			switch (stepCounter) {
			case 0:
				// The shield outro takes the animation back from the partner if it still holds it,
				// flies the turret to the clamp box centre, and then off to the top right.
				if (animation != null) detachPartner();
				partnerScene.setState((byte) 4);
				partnerScene.flyTo(anchorX, worldCenterY);
				break;

			case 1:
				clearFlag(8589934592L);
				Game.getPlayer().setNextEvent((short) 41);
				Game.triggerEvent((short) 41);
				partnerScene.speed = 150;
				partnerScene.altSpeed = 150;
				partnerScene.flyTo(Sprite.arenaRight, Sprite.arenaTop);
				break;

			case 2:
				setFrame(5);
				shadowSprite.setLoopStart(5);
				playAnimation();
				break;

			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				// Over steps 3 to 7 the shadow shows frames 5 down to 1, slowing by 10 each step.
				shadowSprite.setFrameRange(8 - stepCounter, 8 - stepCounter);
				adjustSpeed(-10);
				setPlayback(false, true, false);
				break;

			default:
				break;
			}
		}
		stepCounter++;
	}

	/**
	 * Param 1, named width, is used as the delay before event 2301 is sent to the turret.
	 */
	private static void startTurretPath() {
		short screenInsetY = Game.param(0);
		final short width = Game.param(1);
		final short height = Game.param(2);
		partnerScene.setPath(screenInsetY, height);
		partnerScene.runEvent((short) 2302);
		Game.scheduleEventFor((short) 2301, width, partnerScene);
	}

	/**
	 * Places a Walker2 at param 3 from the scene x and param 4 in world units above the arena top.
	 * Param 6 chooses its goal: chase the player, walk to a point, or follow a type 16 anchor
	 * spawned at its own position.
	 */
	private void spawnWalker() {
		short hp = Game.param(0);
		short alignment = Game.param(1);
		short maxSpeed = Game.param(2);
		short startOffsetX = Game.param(3);
		short startOffsetY = (short) Game.toWorld(Game.param(4));
		short style = Game.param(5);
		short responder = Game.param(6);
		Walker2 walker = new Walker2(hp, alignment, maxSpeed, 0);
		int wx = y + startOffsetX;

		int wy = Sprite.arenaTop - startOffsetY;
		walker.placeAt(wx, wy);

		switch (responder) {
		case 0:
			walker.setTarget(Game.getPlayer());
			break;

		case 1:
			walker.setDestination(y + Game.param(7), bottom());
			break;

		case 2:
			int anchorX = y + Game.param(7);
			int anchorY = bottom() - Game.param(8);

			Sprite anchor = Sprite.create(16, 0, 0);
			short[] params = new short[12];
			params[4] = (short) 0;
			params[6] = (short) 0;
			params[7] = 1000;
			params[5] = (short) 0;
			params[3] = 1;
			params[9] = 30;
			params[2] = 5;
			params[8] = 1000;
			params[1] = (short) 0;
			params[0] = (short) 0;
			// the anchor object is spawned at the walker's own position
			anchor.init(16, 0, wx / 24, wy / 24, params);
			anchor.placeAt(wx, wy);
			Game.addObject(anchor, 4);
			anchor.setListener(Game.scriptHost, (short) 501);
			anchor.addAttribute(8192);
			anchor.addAttribute(2097152);
			walker.setAnchor(anchor, anchorX, anchorY);
			break;
		}

		walker.addAttribute(8192);
		walker.addAttribute(2097152);
		walker.setStyle(style);
		// Styled walkers go on layer 0, unstyled ones on layer 4.
		Game.addObject((Sprite) walker, (style > 0) ? 0 : 4);
	}

	/**
	 * Takes the body animation back from the turret and takes the turret out of the object list;
	 * resetByState calls it when the body is detached.
	 */
	protected final void attachToScene() {
		this.animation = partnerScene.animation;
		this.animation.setOwner(this);
		Game.removeObject((Sprite) partnerScene);
		partnerScene.resetByState();
		shadowSprite.setOwner((Sprite) null);
	}

	private void sendPartnerUp() {
		partnerScene.setState((byte) 5);
		// 258 above z is the turret's parking spot, also used by start and detachPartner.
		partnerScene.flyTo(y, z - 258);
	}

	/**
	 * Hands the body animation to the turret and re-adds it to the scene; in state 1 the turret
	 * appears 20 above the arena top at the player's x. The shadow stays with this scene.
	 */
	private void detachPartner() {
		this.animation.setOwner((Sprite) null);
		this.animation = null;
		partnerScene.saveStartPosition();
		partnerScene.setState((byte) 0);
		if (getState() == 1) partnerScene.placeAt(Game.getPlayer().y, Sprite.arenaTop - 20);
		else
			partnerScene.placeAt(y, z - 258);

		partnerScene.attachToScene();
		shadowSprite.setOwner(this);
		Game.addObject((Sprite) partnerScene, 3);
	}

	/**
	 * Flag 262144 shows the charge indicator at the player's current spot and flag 524288 lets
	 * charge grow from 0 in update.
	 */
	protected final void saveStartPosition() {
		setFlag(262144L);
		setFlag(524288L);
		impactX = Game.getPlayer().y;
		impactY = Game.getPlayer().z;
		charge = 0;
	}

	/**
	 * States 0 and 1 return to 0. State 8 is turned into 2 and falls through into the
	 * abort-and-reset path shared by states 2 to 6 and 11. Afterwards a detached shield body is
	 * reclaimed.
	 */
	protected final void resetByState() {
		switch (getState()) {
		case 0:
		case 1:
			Game.resetEffects();
			setState((byte) 0);
			break;
		case 8:
			setState((byte) 2);
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 11:
			abort();
			resetTurrets();
			break;
		}
		if (isActiveState() && isShieldState() && this.animation == null) attachToScene();
	}

	/**
	 * Puts the player into state 11 and then branches on the variant: idle and aim start the
	 * charge indicator, and aim also gives the player vertical speed. Fire in the intro ends it
	 * via 2405. Plain active variants return without scheduling event 41.
	 */
	public final void startCapture() {
		Game.getPlayer().setState((byte) 11);
		Game.getPlayer().addAttribute(128);
		if (isIdleState()) {
			saveStartPosition();
			Game.getPlayer().setFlag(17179869184L);
		} else if (isAimState()) {
			saveStartPosition();
			((AnimatedSprite) Game.getPlayer()).velY = aimRange;
			Game.scheduleEvent((short) 41, 1000L);
		} else if (isFireState()) {
			if (getState() == 9) {
				Game.triggerEvent((short) 2405);
				return;
			}
			Game.scheduleEvent((short) 41, 1000L);
		} else {
			if (!isShieldState()) return;
			Game.scheduleEvent((short) 41, 750L);
		}
	}

	public final void restoreView() {
		// Flag 1024 restores the whole saved view; flag 33554432 restores only its y and keeps the
		// current x.
		if (hasFlag(1024L)) Game.setView(lastMapX, lastMapY);
		else if (hasFlag(33554432L)) Game.setView(Game.viewX, lastMapY);
	}

	public final void storeView() {
		if (hasFlag(1024L) || hasFlag(33554432L)) {
			lastMapX = Game.viewX;
			lastMapY = Game.viewY;
		}
	}

	/**
	 * Moves spriteMain to a random slot and lays the hitboxes around it: A at (-30, +20), C at
	 * (+20, +20), B at (-43, +71) and D at (+20, +71) from its bound offsets. The variable
	 * slotIndex is actually the random delay for the next 206.
	 */
	private void repositionHitboxes() {
		int targetSlot = Game.randomRange(0, Game.slotCount() - 1);
		final int slotIndex = Game.randomRange(rangeMin, rangeMax);
		offsetX = Game.slotX(targetSlot);
		offsetY = (bottom() - z) - Game.slotY(targetSlot);
		final int barX = offsetX + spriteOffsets[0];
		final int barY = offsetY + spriteOffsets[1];
		collisionBox[hudIndexA - 5] = (short) (barX - 30);
		collisionBox[hudIndexA - 4] = (short) (barY - -20);
		collisionBox[hudIndexC - 5] = (short) (barX + 20);
		collisionBox[hudIndexC - 4] = (short) (barY - -20);
		collisionBox[hudIndexB - 5] = (short) (barX - (20 + 12) - 11);
		collisionBox[hudIndexB - 4] = (short) (barY - -71);
		collisionBox[hudIndexD - 5] = (short) (barX + 20);
		collisionBox[hudIndexD - 4] = (short) (barY - -71);
		// The bottom edge of hitbox D; while it stays within 160 below worldCenterY, 206 is
		// scheduled again and the loop continues.
		int barTop = offsetY + collisionBox[hudIndexD - 4] + collisionBox[hudIndexD - 2];
		int worldBottom = worldCenterY + 160;

		if (barTop <= worldBottom) Game.scheduleEventFor((short) 206, slotIndex, this);
		if (Game.getPlayer().getState() == 28) Game.getPlayer().saveStartPosition();
	}

	/**
	 * Drops a type 13 hazard at param 0 from the scene x and param 1 above the scene bottom in
	 * state 1, or above the arena bottom otherwise, with an explosion at that spot.
	 */
	private void spawnTileHazard() {
		Sprite tile = Sprite.create(13, 3, 0);
		short[] params = new short[3];
		params[0] = (short) 6;
		params[1] = (short) -1;
		params[2] = (short) -2;
		int startX = Game.param(0) + y;
		int startY = Game.param(1);
		int tileOffsetY = (this.stateKind == 1) ? bottom() : (int) Sprite.arenaBottom;
		startY = tileOffsetY - startY;

		tile.init(13, 3, startX / 24, startY / 24, params);
		tile.placeAt(startX, startY);
		tile.addAttribute(2097152);
		Game.addObject(tile, 4);
		Game.spawnExplosion(startX, startY);
	}

	private void nextCycle() {
		Game.startWave(cycleIndex, this);
		if (++cycleIndex == Game.cycleCount()) {

			cycleIndex = 0;
		}
	}

	/**
	 * Enters state 8 and restarts waves from the first one; a detached shield body sends the
	 * turret up first so it can be reclaimed.
	 */
	private void resetTurrets() {
		if (isActiveState() && isShieldState() && this.animation == null) sendPartnerUp();
		setState((byte) 8);
		cycleIndex = 0;
		if (isAimState()) PlayerSprite.exitAimMode();
	}

	/**
	 * With a slot chosen, aims at the slot owner's x plus the slot offset. Otherwise it aims at
	 * the middle of the first hitbox: collisionBox[5] plus half of collisionBox[7].
	 */
	public final int targetX() {
		int barOriginX;
		int offset;

		if (selectedSlot >= 0) {
			barOriginX = Game.getSlotOwner().y;
			offset = Game.slotOffsetX(frameIndex, selectedSlot);
		} else {
			barOriginX = y + collisionBox[5];
			offset = collisionBox[7] >> 1;
		}

		return barOriginX + offset;
	}

	/**
	 * Returns 1000 when no slot is chosen, clearing a player flag as it does so.
	 */
	public static int targetWeight() {
		if (selectedSlot >= 0) return Game.slotValue(frameIndex, selectedSlot);

		Game.getPlayer().clearFlag(549755813888L);

		return 1000;
	}

	/**
	 * With a slot chosen, the point lies the slot offset above the owner's bottom, plus twice the
	 * player's half height; otherwise it is the vertical middle of the first hitbox.
	 */
	public final int targetY() {
		int barOriginY;
		int offset;

		if (selectedSlot >= 0) {
			barOriginY = Game.getSlotOwner().bottom() - Game.slotOffsetY(frameIndex, selectedSlot);
			offset = Game.getPlayer().halfHeight() << 1;
		} else {
			barOriginY = z + collisionBox[6];
			offset = collisionBox[8] >> 1;
		}

		return barOriginY + offset;
	}

	public static int getSelectedSlot() {
		return selectedSlot;
	}

	/**
	 * Param 0 from 0 to 4 picks one of five events for the given unit; any other value plays
	 * nothing.
	 */
	private static void playSegmentEvent(final PathSprite nextSegment) {
		Sprite target;
		short payloadId;

		switch (Game.param(0)) {
		case 0:
			target = nextSegment;
			payloadId = 231;
			break;
		case 1:
			target = nextSegment;
			payloadId = 230;
			break;
		case 2:
			target = nextSegment;
			payloadId = 233;
			break;
		case 3:
			target = nextSegment;
			payloadId = 234;
			break;
		case 4:
			target = nextSegment;
			payloadId = 235;
			break;
		default:
			return;
		}

		target.runEvent(payloadId);
	}

	/**
	 * Units and the turret are suspended only when the session is not a fresh start.
	 */
	public final void suspend() {
		Bubble.clearAll();
		if (!Game.freshStart) {
			unitB.suspend();
			unitA.suspend();
			if (isShieldState()) partnerScene.suspend();
		}
	}

	/**
	 * Loads stats as [0] ammo, [1] and [2] delay range, and [3] variant. The local array is named
	 * ammo, so the field is written through the class name. Always returns 1.
	 */
	public final int init(final int level, final int objectId, final int isNew, int isBg, short[] spriteParams) {
		drawToggle = true;
		phase = 0;
		final short[] ammo = Game.loadUnitStats(level, objectId);
		rangeMin = ammo[1];
		rangeMax = ammo[2];
		BattleScene.ammo = ammo[0];
		unitKind = (byte) ammo[3];
		ammoStep = (short) (BattleScene.ammo >> 2);
		Game.registerScene(this);

		if (Game.freshStart) {
			shadowSprite = loadAnimation(isActiveState() ? 27 : 33);
			indicatorImage = loadImage(30977);

			DamageableSprite.preloadShared();
			((Sprite) this).animation.setScale(512, 512);
			shadowSprite.setScale(512, 512);
			// Fire uses untinted art; the other variants remap through a single index.
			byte[] tint = new byte[1];

			if (isFireState()) tint = null;
			else if (isAimState()) tint[0] = 18;
			else if (isIdleState()) tint[0] = 17;
			else if (isActiveState()) tint[0] = 16;

			spriteMain = (tint != null) ? AnimPlayer.loadTinted(35, null, Game.remapColors(tint))
					: AnimPlayer.load(35);
			spriteMain.setSequence(0);
			spriteMain.reset();
			int unitId = isActiveState() ? 28 : 34;
			Game.addObject((Sprite) (unitA = new PathSprite((byte) 1, loadAnimation(unitId))), 6);
			Game.addObject((Sprite) (unitB = new PathSprite((byte) 0, loadAnimation(unitId))), 6);
			// Multiplying by 1000 and dividing by 1000 leaves half the width.
			aimRange = (short) (((indicatorImage.getWidth() >> 1) * 1000) / 1000);
			setFlagMasks(flagMasks);
			placeAt(Game.columnToX(isNew), Game.rowToY(isBg));
			setCollisionMask(33669);
			setTeam((byte) 1);
			setLayerIndex(0);
			setState((byte) 0);
			setOrientation((byte) 0);
			if (isActiveState()) Game.prepareLargeArena();
			else
				Game.prepareSmallArena();
			// A 10 by 10 trigger centred on the scene x at ground level; it raises command 205.
			addTrigger(new short[]{ (short) (y - 5), (short) ((bottom() - Game.groundOffset()) - 5), (short) (y + 5),
					(short) ((bottom() - Game.groundOffset()) + 5) }, (short) 205);

			hudIndexA = addHitbox();
			hudIndexB = addHitbox();
			hudIndexC = addHitbox();
			hudIndexD = addHitbox();
			spriteOffsets = new short[4];
			spriteMain.getBounds(spriteOffsets);
			collisionBox[hudIndexA - 3] = 50;
			collisionBox[hudIndexA - 2] = 51;
			collisionBox[hudIndexA - 1] = 43;
			collisionBox[hudIndexB - 3] = 63;
			collisionBox[hudIndexB - 2] = spriteOffsets[3];
			collisionBox[hudIndexB - 1] = 43;
			collisionBox[hudIndexC - 3] = collisionBox[hudIndexA - 3];
			collisionBox[hudIndexC - 2] = collisionBox[hudIndexA - 2];
			collisionBox[hudIndexC - 1] = 43;
			collisionBox[hudIndexD - 3] = collisionBox[hudIndexB - 3];
			collisionBox[hudIndexD - 2] = collisionBox[hudIndexB - 2];
			collisionBox[hudIndexD - 1] = 43;
			cycleIndex = 0;

			// The frame set starts one below its base; the first state 8 animation end raises it
			// to the base.
			final int kind;
			switch (unitKind) {
			case 0:
				kind = 4;
				break;
			case 1:
				kind = 2;
				break;
			case 2:
				kind = 0;
				break;
			default:
				kind = isShieldState() ? 1 : 0;
			}
			frameCount = kind;
			frameIndex = kind - 1;

			if (isShieldState()) {
				partnerScene = new Turret();
				partnerScene.setup(100, 100, ((Sprite) this).animation);
			}

			// Scans the middle map row from the centre leftward for tile 3 and rightward for tile
			// 2. The limits sit 2 columns inside the left hit and 3 inside the right one. Tile 3
			// at column 4 gives leftLimit (4 + 2) * 24 = 144; with no hit, the left scan stops at
			// column 0.
			int range_min = Game.mapColumns >> 1;
			int baseY = Game.mapRows >> 1;

			int range_max;
			for (range_max = range_min; range_max > 0 && Game.tileAt(range_max, baseY) != 3; range_max--);

			PathSprite.leftLimit = (short) ((range_max + 2) * 24);
			range_max = Game.mapColumns >> 1;

			while (range_max < Game.mapColumns && Game.tileAt(range_max, baseY) != 2) range_max++;

			PathSprite.rightLimit = (short) ((range_max - 3) * 24);

			if (isAimState()) {
				turretSprites = new AnimPlayer[5];

				for (range_min = 0; range_min < 5; range_min++) {
					turretSprites[range_min] = AnimPlayer.load(11);
					turretSprites[range_min].setSequence(0);
					turretSprites[range_min].setLooping(true);
					turretSprites[range_min].setOwner(this);
					turretSprites[range_min].play();
				}
			} else if (isFireState()) {
				turretSprites = new AnimPlayer[2];
				turretSprites[0] = AnimPlayer.load(4);
				turretSprites[0].setSequence(0);
				turretSprites[0].trigger();
				turretSprites[1] = AnimPlayer.load(4);
				turretSprites[1].setSequence(1);
				turretSprites[1].trigger();
			} else if (isIdleState()) loadAnimationSet((byte) 4, false);

			// The variants have different eye art: this sets the offsets, radius and pupil
			// colours; the active variants draw no eyes.
			if (isAimState()) {
				barOffset = 2;
				barHeight = 27;
				barLift = 30;
				barRadius = 10;
				barSpan = 48;
				barColor = 16777215;
				barRange = 4;
				barFillColor = 0;
				barScale = 2;
			} else if (isIdleState()) {
				barOffset = 2;
				barHeight = 39;
				barLift = 61;
				barRadius = 17;
				barSpan = 64;
				barColor = 16777088;
				barRange = 4;
				barFillColor = 16736526;
				barScale = 2;
			} else if (isFireState()) {
				barOffset = 0;
				barHeight = 54;
				barLift = 10;
				barRadius = 30;
				barSpan = 72;
				barColor = 0;
				barRange = 4;
				barFillColor = 16711680;
				barScale = 1;
			}
		} else {
			// A resumed session keeps the static units and turret and only re-registers them.
			unitA.attachToScene();
			unitB.attachToScene();
			Game.addObject((Sprite) unitA, 6);
			Game.addObject((Sprite) unitB, 6);

			if (isShieldState()) partnerScene.setup(100, 100, ((Sprite) this).animation);
		}
		needsRedraw = true;

		return 1;
	}

	public final void refresh() {
		super.refresh();
		unitB.refresh();
		unitA.refresh();
		if (isShieldState()) partnerScene.refresh();

	}

	/**
	 * Top of hitbox A in world space, plus the height of spriteMain.
	 */
	public final int grabTop() {
		return z + collisionBox[hudIndexA - 4] + spriteOffsets[3];
	}

	public final int grabX() {
		return y + offsetX;
	}

	/**
	 * On a fresh start, moves z up by the distance from z to bottom() and records the resulting
	 * bottom as the ground line. It then sinks the scene by the ground depth of that tile and
	 * starts the intro (state 9).
	 */
	public final void start() {
		updateBounds();
		if (Game.freshStart) {
			int tile_x = y / 24;
			int tile_y = (z + 12) / 24;
			z -= bottom() - z;
			cameraY = (short) bottom();
			z += Game.groundDepth(tile_x, tile_y);
			if (isShieldState()) partnerScene.placeAt(y, z - 258);
			Sprite scene_iterator = Sprite.first(true);

			// Stops at the first object with typeId 666, or at null if there is none; that object
			// is held out of the list until command 238.
			while (scene_iterator != null && scene_iterator.typeId != 666) {
				scene_iterator = scene_iterator.next();
			}
			pendingScene = scene_iterator;
			Game.removeObject((Sprite) scene_iterator);
			stepCounter = 0;
			setState((byte) 9);

			int map_type = -1;
			if (isIdleState()) map_type = 0;
			else if (isAimState()) map_type = 1;
			else if (isFireState()) map_type = 2;
			else if (isActiveState()) map_type = isShieldState() ? 5 : 4;
			Game.setArenaType(map_type);
			Game.setMode(0);

			// The fire and idle variants start hidden one body height lower on layer 0; their
			// intro steps raise them.
			if (isFireState()) {
				Game.setDrawLayer(this, 0);
				needsRedraw = false;
				z += (bottom() - top());
			} else if (isIdleState()) {
				Game.setDrawLayer(this, 0);
				needsRedraw = false;
				z += (bottom() - top());
				unitB.animation.setSequence(1);
				unitB.syncAnimation();
				unitA.animation.setSequence(0);
				unitA.syncAnimation();
			}
			Game.setCameraMode(0, this);
		}
		// The player gets a copy of the default masks with entry 10 replaced, so the shared
		// defaults are left untouched.
		final long[] statesCopy = new long[Player.defaultFlags.length];
		for (int k = 0; k < Player.defaultFlags.length; k++)
			statesCopy[k] = Player.defaultFlags[k];

		statesCopy[10] = 1703169283317760L;
		Game.getPlayer().setFlagMasks(statesCopy);
		Game.setDrawLayer(Game.getPlayer(), 4);
	}

	/**
	 * Draws one gauge per ammoStep of remaining ammo, 45 pixels apart, and returns the 32 rows
	 * used, or 0 when hidden. With 42 ammo and a step of 10, gauges hold 42, 32, 22 and then 12,
	 * where the fourth segment widens to 12 so the loop ends.
	 */
	public final int paintCharges(final Graphics g) {
		if (hasFlag(32768L)) {
			int chargeSize = 30;
			int chargesLeft = ammo;
			byte phaseIdx = -1;
			short step_size = ammoStep;

			// one gauge segment per phase; the last one takes whatever is left
			for (; chargesLeft > 0; chargesLeft -= step_size) {
				if (++phaseIdx == 3 && chargesLeft > step_size) step_size = (short) chargesLeft;
				Game.drawGauge(g, true, chargesLeft, step_size, chargeSize, 13, 46, 6, (short) 2,
						Game.gaugeTopColors[phaseIdx], Game.gaugeMidColors[phaseIdx],
						Game.gaugeBottomColors[phaseIdx], Game.gaugeTopShades[phaseIdx],
						Game.gaugeMidShades[phaseIdx], Game.gaugeBottomShades[phaseIdx]);
				chargeSize += 45;
			}
			g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
			g.setColor(16777215);
			g.drawRect(29, 12, 181, 7);

			return 32;
		}
		return 0;
	}

	/**
	 * Draws one eye at anchor point ofs of the current body frame: a disc of barRadius, then a
	 * plus-shaped pupil.
	 */
	private void drawEye(Graphics g, int x, int y, byte ofs, byte anim_offset) {
		int active_sprite_frame = ((Sprite) this).animation.frameBase + (ofs * 4) + 1;
		AnimPlayer.frameX = ((Sprite) this).animation.frameData[active_sprite_frame + 1];
		AnimPlayer.frameY = ((Sprite) this).animation.frameData[active_sprite_frame + 2];
		((Sprite) this).animation.selectFrame(active_sprite_frame);
		x += AnimPlayer.frameX + anim_offset;
		y += AnimPlayer.frameY + barLift;
		g.setColor(barColor);
		g.fillArc(x - barRadius, y - barRadius, barRadius << 1, barRadius << 1, 0, 360);
		// the pupil looks towards the player
		int dx = (Game.getPlayer().centerX() - x) + Game.scrollX + Game.shakeX;
		int dy = (Game.getPlayer().centerY() - y) + Game.scrollY + Game.shakeY;
		// The pupil moves up to barRange pixels toward the player, with vertical motion divided by
		// barScale, rounded away from zero. A player far to the right with barRange 4 gives
		// offsetX (4000 + 500) / 1000 = 4 and offsetY -500 / 2000 = 0.
		int distance = (int) Game.sqrt((dx * dx) + (dy * dy));

		if (distance != 0) {
			dx = (dx * 1000) / distance;
			dy = (dy * 1000) / distance;
		}
		int st_dist = (distance > barRange) ? barRange : distance;
		int offsetX = (st_dist * dx + ((dx > 0) ? 500 : -500)) / 1000;
		int offsetY = (st_dist * dy + ((dy > 0) ? 500 : -500)) / (barScale * 1000);
		g.setColor(barFillColor);
		g.fillRect(x + offsetX - 1, y + offsetY - 2, 2, 4);
		g.fillRect(x + offsetX - 2, y + offsetY - 1, 4, 2);
	}

	/**
	 * On the shadow pass, draws spriteMain and the charge indicator.
	 */
	public final void paint(final Graphics g) {
		super.paint(g);

		if (drawToggle) {
			if (spriteMain != null && hasFlag(16384L)) {
				spriteMain.draw(g, Game.scrollX + y + offsetX + Game.shakeX, Game.scrollY + z + offsetY + Game.shakeY);
			}
			if (indicatorImage != null && hasFlag(262144L)) {
				final int scr_x = Game.scrollX + impactX + Game.shakeX;
				final int scr_y = Game.scrollY + impactY + Game.shakeY - 15;
				// Each colour channel moves from its base by delta * charge / 1000; at a charge of
				// 500 it is halfway.
				final int identifier = 3 * Game.paletteIndex(1);

				g.setColor(
				    Game.baseColors[identifier] + Game.colorDeltas[identifier] * charge / maxCharge,
				    Game.baseColors[identifier + 1] + Game.colorDeltas[identifier + 1] * charge / maxCharge,
				    Game.baseColors[identifier + 2] + Game.colorDeltas[identifier + 2] * charge / maxCharge);

				g.fillArc(
				    scr_x - (indicatorImage.getWidth() >> 1) + 5,
				    scr_y - indicatorImage.getHeight() + 5,
				    indicatorImage.getWidth() - 10,
				    indicatorImage.getHeight() - 10,
				    0, 360
				);

				// When the charge fills, the idle variant raises 64; clearing 524288 stops the
				// charge and makes this fire once.
				if (hasFlag(524288L) && charge == maxCharge) {
					if (isIdleState()) Game.triggerEvent((short) 64);
					clearFlag(524288L);
				}
				g.drawImage(indicatorImage, scr_x, scr_y, 33);

			}
			if (needsRedraw) Game.setDrawLayer(this, 1);
		} else if (needsRedraw) Game.setDrawLayer(this, 3);

		else
			this.paint(g);
	}

	/**
	 * Returns the bit that enables each command; 213, 216 and 217 share one bit, as do 238 and
	 * 500. Unknown ids give -1.
	 */
	public final long getEventMask(final short commandId) {
		switch (commandId) {
		case 7:
			return 64L;
		case 42:
			return 256L;
		case 43:
			return 2048L;
		case 44:
			return 4096L;
		case 202:
			return 1L;
		case 203:
			return 2L;
		case 204:
			return 4L;
		case 205:
			return 512L;
		case 206:
			return 8192L;
		case 207:
			return 131072L;
		case 208:
			return 65536L;
		case 209:
			return 1048576L;
		case 210:
			return 2097152L;
		case 211:
			return 4194304L;
		case 212:
			return 8388608L;
		case 213:
		case 216:
		case 217:
			return 16777216L;
		case 215:
			return 134217728L;
		case 218:
			return 536870912L;
		case 1001:
			return 128L;
		case 238:
		case 500:
			return 268435456L;
		}
		return -1L;
	}

	/**
	 * Picks the next animation through Sprite's shared selection fields, then applies it. Passing
	 * false selects a fixed range instead of the per-state choice.
	 */
	public final void updateAnimation(boolean is_player_owned) {
		Sprite.resetAnimation(-1, true, false, true, false);

		if (is_player_owned) {
			select: switch (stateKind) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 11:
				Sprite.animIndex = 0;
				break;
			case 5:
				if (phase < 2) Sprite.selectAnimation(0, false, false);
				else
					Sprite.selectAltAnimation((phase == 2) ? 1 : 2);
				break;
			case 6:
				Sprite scene;
				// In state 6, phases 0 and 3 switch straight to state 5 instead of selecting an
				// animation.
				switch (phase) {
				case 0:
					scene = this;
					break;
				case 1:
					Sprite.selectAnimation(1, false, true);
					break select;
				case 2:
					Sprite.selectAnimation(2, false, true);
					break select;
				case 3:
					scene = this;
					break;
				default:
					break select;
				}
				scene.setState((byte) 5);

				break;
			case 7:
				Sprite.selectAnimation(2, true, false);
				break;
			case 8:
				adjustSpeed(30);
				Sprite.selectAnimation(3, false, true);
				break;
			case 9:
				if (isActiveState()) {
					Sprite.selectAnimation(5, false, true);
					Sprite.animAutoPlay = true;
				}
				break;
			}
		} else
			selectAnimationRange(4, 3, false, true);

		// Non-active variants show eyes on animations 0 and 3 and throughout state 9.
		showShield = (!isActiveState() && (Sprite.animIndex == 3 || Sprite.animIndex == 3 || Sprite.animIndex == 0
				|| stateKind == 9));

		applyAnimation();
	}

	public final void applyAnimation() {
		// An index of -1 means nothing was selected, so the current playback is kept.
		if (Sprite.animIndex != -1 && (((Sprite) this).animation != null || shadowSprite != null)) {
			setFrame(Sprite.animIndex);
			setPlayback(Sprite.animRestart, Sprite.animForward, Sprite.animLoop);
			if (Sprite.animAutoPlay) playAnimation();
		}
	}

	/**
	 * Only one of flags 16, 1073741824 and 32 is handled per update, in that order. The rest of
	 * the update runs each time: charge growth, the one-time speed-up, the player clamp and the
	 * aim intro turret loop.
	 */
	public final void update(final long dt) {
		super.update(dt);

		if (hasFlag(16L)) {
			nextCycle();
			setState((byte) 1);
		} else if (hasFlag(1073741824L)) {
			Sprite event_scene = null;
			for (event_scene = Sprite.first(true); event_scene != null && event_scene.getKind() != 16; event_scene = event_scene
					.next());
			Sprite player = Game.getPlayer();

			if (event_scene == null && player.getState() != 42 && player.getState() != 40) {
				Game.unlockCamera();
				resetTurrets();
			}
		} else if (hasFlag(32L)) if (!Game.isChannelActive(0) && !Game.isChannelActive(1)) {
			setFlag(64L);
			clearFlag(32L);
		}

		if (hasFlag(2048L) && (Game.getPlayer().getState() == 28 || Game.getPlayer().getState() == 27)) {
			if (hasEvent((short) 64) || ((AnimatedSprite) Game.getPlayer()).velX != 0
					|| ((AnimatedSprite) Game.getPlayer()).velY != 0) Game.getPlayer().saveStartPosition();
		}
		if (hasFlag(16384L)) spriteMain.update(dt);
		if (hasFlag(524288L)) {
			charge = (short) (charge + dt);
			if (charge > maxCharge) charge = maxCharge;
		}
		// Groups as (active and frame at least 5) or frame 7; the speed-up is applied once because
		// the flag is cleared.
		if (hasFlag(67108864L)) if (isActiveState() && shadowSprite.getFrame() >= 5 || shadowSprite.getFrame() == 7) {
			clearFlag(67108864L);
			adjustSpeed(400);
		}
		// keep the player inside the box around the arena anchor
		if (hasFlag(8589934592L)) {
			final Player player = Game.getPlayer();
			if (player.getState() != 36) {
				short screen_x = player.y;
				short screen_y = player.z;

				// Pushes the player back inside 120 either side of anchorX and 160 above or below
				// worldCenterY. With anchorX 500 and player left at 370, the player moves right by
				// 10.
				if (player.left() < anchorX - 120) screen_x -= player.left() - anchorX + 120;
				else if (player.right() > anchorX + 120) screen_x -= player.right() - anchorX - 120;

				if (player.top() < worldCenterY - 160) screen_y -= player.top() - worldCenterY + 160;
				else if (player.bottom() > (worldCenterY + 160)) screen_y -= player.bottom() - worldCenterY - 160;

				if (screen_x != player.y || screen_y != player.z) {
					player.setPosition(screen_x, screen_y);
					// A moved player is reset unless it is in state 28 or 10.
					if (player.getState() != 28 && player.getState() != 10) player.resetByState();
				}
			}
		}

		// During the aim intro, turrets that finish are restarted so they keep looping.
		if (isAimState() && getState() == 9) for (int i = 0; i < turretSprites.length; i++) {
			turretSprites[i].advance(dt, true);
			if (turretSprites[i].finished) turretSprites[i].restart(true);
		}
	}

	/**
	 * Ends the encounter in state 11; cancelling 206 stops the hitbox repositioning loop, and both
	 * units are parked at the origin.
	 */
	public final void abort() {
		setState((byte) 11);
		Bubble.clearAll();
		Game.resetEffects();
		Game.cancelEvent((short) 206);
		Game.triggerEvent((short) 41);
		Game.unlockCamera();
		unitB.setState((byte) 0);
		unitB.stopMoving();
		unitB.setPosition(0, 0);
		unitA.setState((byte) 0);
		unitA.stopMoving();
		unitA.setPosition(0, 0);
	}

	public final void onRelease() {
		super.onRelease();
	}

	public final void onAnimationEnd() {
		// Sequences 3 and 4 slow playback back down by 100 when they end.
		if (this.shadowSprite != null) if (this.shadowSprite.getSequence() == 4 || this.shadowSprite.getSequence() == 3) adjustSpeed(100);

		switch (getState()) {
		case 1:
			Game.startShake(0, lastAction);
			Game.triggerEvent((short) 103);
			Game.queueEvent((short) 104, lastArg, null);
			setFrame(0);
			setPlayback(true, false, true);
			return;
		case 7:
			break;

		// Advances the frame set and wraps it at the base plus 1 (active) or plus 2. Idle starts
		// at base 4: 3, 4, 5 and then back to 4.
		case 8:
			Game.startShake(0, 30);
			Game.triggerEvent((short) 103);
			Game.queueEvent((short) 104, 300L, null);
			setState((byte) 3);
			frameIndex++;
			if (frameIndex >= (frameCount + (isActiveState() ? 1 : 2))) frameIndex = frameCount;

			selectedSlot = 0;
			Game.getPlayer().abort();
			selectedSlot++;
			break;
		case 6:
			setState((byte) 5);
			break;
		case 9:
			if (isActiveState()) {
				adjustSpeed(100);
				Game.triggerEvent((short) 2405);
			}
			return;
		case 10:
			if (isActiveState() && isShieldState()) {
				adjustSpeed(100);
				Game.triggerEvent((short) 2405);
			}
			return;
		default:
		}
	}

	public final void rewindAnimation() {
		// The body animation is driven here, or through the turret while the shield body is
		// detached; the shadow follows either way.
		if (this.animation != null) ((Sprite) this).animation.rewind();
		else if (isActiveState() && isShieldState()) partnerScene.animation.rewind();

		if (this.shadowSprite != null) this.shadowSprite.rewind();
	}

	private void adjustSpeed(final int addt_scale) {
		if (this.animation != null) ((Sprite) this).animation.addSpeed(addt_scale);
		else if (isActiveState() && isShieldState()) partnerScene.animation.addSpeed(addt_scale);

		if (this.shadowSprite != null) this.shadowSprite.addSpeed(addt_scale);
	}

	public final void playAnimation() {
		if (this.animation != null) ((Sprite) this).animation.play();
		else if (isActiveState() && isShieldState()) partnerScene.animation.play();

		if (this.shadowSprite != null) this.shadowSprite.play();
	}

	/**
	 * When flip_x is true both animations are reset; otherwise flip_y sets the direction and
	 * noloop the looping on the body and shadow.
	 */
	public final void setPlayback(final boolean flip_x, final boolean flip_y, final boolean noloop) {
		if (flip_x) {
			if (this.animation != null) ((Sprite) this).animation.reset();
			if (this.shadowSprite != null) this.shadowSprite.reset();
		} else {
			if (this.animation != null) {
				((Sprite) this).animation.setForward(flip_y);
				((Sprite) this).animation.setLooping(noloop);
			} else if (isActiveState() && isShieldState()) {
				partnerScene.animation.setForward(flip_y);
				partnerScene.animation.setLooping(noloop);
			}
			if (this.shadowSprite != null) {
				this.shadowSprite.setForward(flip_y);
				this.shadowSprite.setLooping(noloop);
			}
		}
		if (this.animation != null) this.animation.finished = false;
		updateBounds();
	}

	/**
	 * Box mode 1 refreshes collisionBox from the shadow on every call; modes 2 and 3 fill it only
	 * when allocating it. baseBox keeps the first four values captured, and mode 3 also refreshes
	 * attackBox.
	 */
	public final void updateBounds() {
		copyBase: {
			if (boxMode() == 1) {
				if (collisionBox == null) {
					collisionBox = new short[5];
					collisionBox[4] = -1;
				}
				shadowSprite.getBounds(collisionBox);
				if (baseBox != null) break copyBase;
			} else {
				if (boxMode() != 2 && boxMode() != 3) break copyBase;
				if (collisionBox == null) {
					collisionBox = new short[5];
					collisionBox[4] = -1;
					shadowSprite.getBounds(collisionBox);
				}
				if (baseBox != null) break copyBase;
			}
			baseBox = new short[4];
			baseBox[0] = collisionBox[0];
			baseBox[1] = collisionBox[1];
			baseBox[2] = collisionBox[2];
			baseBox[3] = collisionBox[3];
		}
		if (boxMode() == 3) {
			if (attackBox == null) {
				attackBox = new short[5];
				attackBox[4] = -1;
			}
			shadowSprite.getBounds(attackBox);
		}
	}

	public final void dispose() {
		if (shadowSprite != null) {
			shadowSprite.release();
			shadowSprite = null;
		}
		if (spriteMain != null) {
			spriteMain.release();
			spriteMain = null;
		}

		if (turretSprites != null) {
			for (int i = 0; i < turretSprites.length; i++) {
				if (turretSprites[i] != null) {
					turretSprites[i].release();
					turretSprites[i] = null;
				}
			}
			turretSprites = null;
		}
		indicatorImage = null;
		if (pendingScene != null) pendingScene.dispose();

		super.dispose();
	}

	/**
	 * The shadow advances before the base tick; attribute 262144 is passed as its second argument.
	 */
	public final void tick(final long dt) {
		if (shadowSprite != null) {
			shadowSprite.advance(dt, hasAttribute(262144));
		}
		super.tick(dt);
	}

	/**
	 * Each call draws one layer and then flips the toggle, so the caller must paint twice per
	 * frame to get both layers.
	 */
	public final void paintAt(final Graphics g, final int x, final int y) {
		// passes alternate between the shadow layer and the body layer
		if (drawToggle && shadowSprite != null) {
			shadowSprite.draw(g, x, y);
		}

		if (!drawToggle && ((Sprite) this).animation != null) {
			// Each formationLayout row is a count followed by count pairs of x offset and turret
			// index; rows stack 75 pixels upward from the scene bottom. For example, {2, -30, 1,
			// 30, 2} draws turrets 1 and 2 at -30 and +30.
			if (getState() == 9 && isAimState()) {
				final int y2 = y + bottom() - z;
				int rowOffset = 0;
				short count;
				for (int row = 0; row < Game.formationLayout.length; row += (count << 1) + 1) {
					count = Game.formationLayout[row];
					for (int col = 0; col < count; col++) {
						int entry = row + 1 + (col << 1);
						short turretIndex = Game.formationLayout[entry + 1];
						turretSprites[turretIndex].draw(g, x + Game.formationLayout[entry], y2 + rowOffset);
					}
					rowOffset -= 75;
				}
			}
			if (showShield) {
				// The second eye uses the next anchor point, with a horizontal shift of barSpan
				// minus barHeight.
				drawEye(g, x, y, barOffset, barHeight);
				drawEye(g, x, y, (byte) (barOffset + 1), (byte) (barSpan - barHeight));
			}

			((Sprite) this).animation.draw(g, x, y);
		}
		drawToggle = !drawToggle;
	}

	public final void setFrame(final int frame_index) {
		if (this.animation != null) ((Sprite) this).animation.setSequence(frame_index);
		else if (isActiveState() && isShieldState()) partnerScene.setFrame(frame_index);

		if (this.shadowSprite != null) this.shadowSprite.setSequence(frame_index);
	}

	public final void onBubbleCaught(final Bubble object) {
	}

	public final void onBubbleLost(final Bubble laj) {
	}

	/**
	 * Tests the player's position against the given area with Game.isInside.
	 */
	protected final boolean isBlockedAt(final int px, final int py, final int vx, final int mode) {
		return Game.isInside(Game.getPlayer().y, Game.getPlayer().z, px, py, vx, mode);
	}
}
