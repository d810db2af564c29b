/*
 * Runs the player character as a state machine. The byState_ values are named in the nested States
 * class. Events reach handleEnabledEvent, and mapEvent gives each event id a bitmask (the values
 * named in Action) that is checked against the per-state masks installed from iarrAvailableEvents.
 * Every frame, update advances timers, the elemental counter, edge grabbing, rope, tube, bump and
 * Kungfuka movement, then picks an animation through setAnimationIfNecessary. Tiles arrive through
 * collideWithMap and solveCollision; other objects arrive through solveCollision and
 * solveSpriteCollision. Nearly all tuning, health, elemental and checkpoint data are static, so
 * they are shared and survive reinitialisation; loadTemplateProperties must run before speeds and
 * damage mean anything.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class handles the Crash object and its behaviors
 * The player object. Tuning values, health and elemental counters are static and shared, and are
 * reloaded from the template by loadTemplateProperties.
 */
public class Crash extends CrashGameObject
	implements IProjectileLauncher
{
	/**
	 * Current ground speed used by run and moveTo. setElemental and initialize switch it between
	 * sCrashRunSpeed_ and sElementalRunSpeed_.
	 */
	protected static short sRunSpeed_;
	/**
	 * Percentage applied to the run speed when a slope collision happened this frame. For example,
	 * a run speed of 200 at 60 percent gives (200 * 60) / 100 = 120.
	 */
	protected static short sRunOnStairsPercentSpeed_;
	/**
	 * Normal-form run speed, read from template property 0; sRunSpeed_ is reset to it whenever
	 * Crash returns to normal form.
	 */
	protected static short sCrashRunSpeed_;
	/**
	 * Elemental-form run speed, read from template property 1; setElemental copies it into
	 * sRunSpeed_ when an elemental becomes active.
	 */
	protected static short sElementalRunSpeed_;
	//{ attributes
	protected static short sJumpImpulse_;
	/**
	 * Horizontal speed that jump gives a sided jump, also used by fallFromSideClimbable to push
	 * Crash away from a side-climbable wall.
	 */
	protected static short sJumpSpeedX_;
	/**
	 * Amount added to or removed from sXSpeed_ by each air-control event, before clamping to
	 * sMaxAirSpeedX_.
	 */
	protected static short sAirControlSpeedX_;
	/**
	 * Absolute cap for horizontal air speed; leftAirControl and rightAirControl clamp to plus or
	 * minus this value.
	 */
	protected static short sMaxAirSpeedX_;
	/**
	 * Upward impulse for a second jump, stored negated like sJumpImpulse_. jump uses it instead of
	 * the normal impulse when called in state 3.
	 */
	protected static short sDoubleJumpImpulse_;
	/**
	 * Horizontal speed that replaces sJumpSpeedX_ on a double jump.
	 */
	protected static short sDoubleJumpSpeedX_;
	// moves data
	//------------------------MOVEMENTS CONSTANTS-----------------------//
	protected static short sDashSpeed_;
	// speeds for special moves
	// the length Crash was bounced (on whacking walls) during a move
	public static short sHitWallSpeedX_;
	// Time left before the land event is handled again
	protected static long  lIgnoreLandTimer_;

	/**
	 * Delay of the event 48 that setAnimationIfNecessary(true) schedules when entering the dash
	 * state; that event stops horizontal motion through autoStopX.
	 */
	protected static short sDashDuration_;
	/**
	 * Delay before continueCombo queues the stop event 22 when an enemy is still in range; this
	 * gives the player that long to chain the next attack.
	 */
	protected static short sComboTiming_;


	/**
	 * Reset at the start of each collideWithMap pass and set by the 45-degree slope handler. It
	 * limits slope projection to once per pass, enables the slide speed in update and blocks
	 * animation changes while it is set.
	 */
	protected static boolean bSlopeCollisionDone_ = false;
	/**
	 * Set by the slope handler when the tile's property 3 equals 4, and reset at the start of each
	 * collideWithMap pass. updateStandardMove uses it to keep Crash pressed onto the stairs.
	 */
	protected static boolean bOnStairs_ = false;
	/**
	 * Buffers an attack press made while a punch, ass butt or tackle animation is still playing.
	 * animationEnd consumes it by calling attack again instead of ending the combo.
	 */
	protected static boolean bNextAttackTriggered_ = false;
	/**
	 * Controls event 43. The first use enters state 27 and clears this flag; later uses go
	 * straight to state 28. reshowFeather sets it again.
	 */
	protected static boolean bShowFeather_ = true;
	public static boolean bKimonoFound_ = false;
	public static boolean bAkuAkuFound_ = false;
	/**
	 * Whether Crash stands on a moving platform. jump uses it to add the platform's upward speed
	 * and clears it on takeoff; update uses it to suppress falls and edge grabs.
	 */
	public static boolean bOnPlatform_ = false;
	/**
	 * Copy of bOnPlatform_ taken at jump takeoff and cleared at the end of every update. It lets
	 * the hit-wall check in update skip one frame after leaving a platform.
	 */
	public static boolean bWasOnPlatform_ = false;
	/**
	 * When set while elemental, updateElemental forces the scared state 29 as soon as Crash is
	 * idle, running or concentrating an earth ball. Event 46 sets it, and it is cleared when
	 * returning to normal form.
	 */
	protected static boolean bElementalSeenNikki_ = false;
	/**
	 * Result of the fit test in startElementalInterface. When false, endElementalInterface forces
	 * the selection to 0 and paintElemental overlays the refusal image.
	 */
	protected static boolean bElementalCanBeUsed_ = false;
	/**
	 * Chosen in getSucked: false for a tube entrance tile of pattern 19, true otherwise. render
	 * uses it to decide which screen edge to clip during the suck animation.
	 */
	protected static boolean bTubeSuckVertical_;
	// used also for combo
	protected static boolean bIsClosestEnemyLeft_ = false;
	/**
	 * Set by hitEnnemy and hitHardEnnemy once a hit lands, and cleared by each
	 * setAnimationIfNecessary. collideWithEnnemy only pushes enemies back while it is set.
	 */
	protected static boolean bPushEnemies_ = false;
	/**
	 * Makes setComboMoveIFN launch the ass butt lunge only once per ass butt. animationEnd clears
	 * it when the ass butt animation ends.
	 */
	protected static boolean bAssButtJumpSent_ = false;


	/**
	 * Remaining health. loseHPandDieIFN subtracts byCurrentDamage_ from it, and it reaches 0 or
	 * below on death; restartLastCheckPoint refills it to byMaxHealth_.
	 */
	public static byte byCurrentHealth_;
	public static byte byMaxHealth_;
	public static byte byDefaultHealth_;
	/**
	 * Damage of the hit being processed. A value of -1 kills an elemental outright; otherwise
	 * elementals lose that many damage factors of counter. loseHPandDieIFN resets it to 1 after
	 * use.
	 */
	protected static byte byCurrentDamage_;
	/**
	 * Object behind the current hit. Hit handlers use it to face the attacker or push away from
	 * it, and loseHPandDieIFN clears it, so callers must read it before that call.
	 */
	protected static CrashGameObject rCurrentAttacker_;
	/**
	 * Damage of Crash's punches. setAnimationIfNecessary also uses it to pick among four punch
	 * animations for values 1, 2, 3 and anything else.
	 */
	public static byte byDamageInflicted_ = 1;
	protected static byte byDamageEarthPunch_;
	protected static byte byDamageEarthBall_ ;
	protected static byte byDamageEarthWumpa_ ;
	protected static byte byDamageFirePunch_;
	protected static byte byDamageFireWumpa_;
	protected static byte byDamageIcePunch_ ;
	//The elemental powerup is a wumpa-vulcano, and should be limited to a certain amount. The elemental counter is decremented constantly while it is active, so eventually, the powerup will expire.
	public static int iElementalMaxCounter_;
	/**
	 * Elemental energy in fixed point, shifted left by 10 like its rates. For example, a decrease
	 * speed of 5 << 10 = 5120 per second removes 5120 * 50 / 1000 = 256 in a 50 ms frame.
	 */
	public static int iElementalCounter_;
	/**
	 * Recharge rate per second while in normal form, in the same left-shift-by-10 fixed point as
	 * the counter.
	 */
	protected static int iElementalIncreaseSpeed_;
	/**
	 * Earth drain per second while active; setElemental copies it into iElementalDecreaseSpeed_.
	 */
	protected static int iEarthDecreaseSpeed_ ;
	/**
	 * Counter lost per point of damage taken as earth elemental, already shifted left by 10.
	 */
	protected static int iEarthDamageFactor_ ;
	protected static int iFireDecreaseSpeed_ ;
	protected static int iFireDamageFactor_ ;
	protected static int iIceDecreaseSpeed_ ;
	protected static int iIceDamageFactor_ ;
	/**
	 * Drain rate of whichever elemental is active. setElemental fills it, and render also uses it
	 * to turn the counter into a countdown.
	 */
	protected static int iElementalDecreaseSpeed_ ;
	/**
	 * Counter lost per damage point for the active elemental. For example, damage 2 with a factor
	 * of 3 << 10 removes 6144.
	 */
	protected static int iElementalDamageFactor_ ;
	public static int iGemIncrease_;
	/**
	 * Fruit count. collideWithMap caps it at 999. A Kungfuka or a non-fire elemental wumpa attack
	 * costs 30, and the fire elemental wumpa attack costs 1.
	 */
	public static short sWumpas_;
	/**
	 * Kungfuka level. 0 disables the move, 1 targets only the closest enemy without the ghost
	 * camera, and 3 or more also ignores the 16-pixel height limit when marking enemies.
	 */
	public static byte byKimonos_;

	protected final static short sBackClimbAutostopTimer_ = 200;
	protected final static short sReboundTimer_ = 1000;

	/** Tile properties that trigger a reaction from Crash */
	private static short[] sarrReactingTileProperties_;

	// Bumper stuff.
	private static short sCurrBumpLengthX_;
	/**
	 * Bump collision
	 */
	private static short sCurrBumpLengthY_;
	/**
	 * The maximum displacement while bumping
	 * during a tile bump reaction
	 */
	public static short sMaxBumpLengthX_;
	/**
	 * Vertical bump limit. As on the X axis, 0 means the bump is never cut short on that axis.
	 */
	public static short sMaxBumpLengthY_;
	/**
	 * Bump launch speeds copied from the bumper by setBumperParams and applied by reactToBumper.
	 */
	public static short sBumpParamImpulseX_;
	public static short sBumpParamImpulseY_;
	/**
	 * Point Crash is teleported to when the bump starts, already including the bumper's offset.
	 */
	public static short sBumpParamPosX_;
	public static short sBumpParamPosY_;
	/**
	 * True for bumper type 5. reactToBumper then disables the air-control events 11 and 12 so the
	 * player cannot steer the bump.
	 */
	public static boolean bBumpDirect_;


	/**
	 * Attack state
	 */
	protected static byte byAttackState_ = 0;
	/**
	 * Per-frame flag set by updateClosestEnnemy and updateAttackState. update reads it, then
	 * clears it; if no callback set it since the previous update, the attack state drops to 0 and
	 * a running head butt or tackle is stopped.
	 */
	protected static boolean bHaveEnemyAround_ = false;
	// the value of Crash's horizontal speed when he last began a jump
	protected static short sJumpSpeedReferenceX_;
	/**
	 * Three range thresholds: index 0 is hand-to-hand in normal form, 1 is hand-to-hand as
	 * elemental, and 2 is the outer limit beyond which no attack is chosen. loadTemplateProperties
	 * overwrites all three.
	 */
	protected static short[] sarrAttackRanges_ = {ConstsMacros.convertSize((short)24), ConstsMacros.convertSize((short)48), ConstsMacros.convertSize((short)100)};
	/**
	 * Closest enemy on each side, kept by updateClosestEnnemy. checkLeftEnemy clears the left one
	 * every frame; checkRightEnemy keeps the right one only while elemental and still reachable.
	 */
	protected static CrashGameObject rClosestLeftEnnemy_ ;
	protected static CrashGameObject rClosestRightEnnemy_ ;

	/**
	 * Button hint drawn above Crash, shown by enableHelp and hidden by disableHelp.
	 */
	protected static Sprite rHelpSprite_;
	// reference X speed for airmove
	protected static short sHelpTrigger_;
	/**
	 * Object that asked for the current hint; disableHelp with a non-null source only hides hints
	 * owned by that source.
	 */
	protected static CrashGameObject rHelpSource_ = null;
	// the Bandicoot to which Crash is listening to music
	public static Ennemy rHeadphoneMinigameBandicoot_;
	
	/** The choker actor */
	// the object currently trying to choke Crash
	public static IChoker rChoker_;
	// the repulsion Crash takes after a choke
	public static short sChokerRepulsion_;
	
	/**
	 * Scratch counter shared by several states: tube travel distance, remaining choke presses,
	 * earth shock count and radial wave count. Each user resets it before use.
	 */
	public static int iGenericCounter_;
	/**
	 * Target position shared by the hook, tube suck, edge grab and Kungfuka moves; each writes it
	 * before reading it.
	 */
	public static short sTargetX_;
	// the position Crash moves to during the Kungfuka move
	public static short sTargetY_;

	/**
	 * Launch values copied from the touched Hook in solveCollision and used when event 38 releases
	 * it.
	 */
	protected static short sHookSpeedX_;
	protected static short sHookImpulseY_;

	/**
	 * Animated tube sprite
	 */
	protected static Sprite rTubeSprite_;
	protected final static short sTubeSuckSpeed_ = 2;
	protected final static short sTubeSuckDuration_ = 500;
	/**
	 * Speed Crash leaves a tube with, given by getSucked.
	 */
	protected static short sTubeExitSpeed_;
	/**
	 * Time left in the tube spin
	 */
	protected static short sTubeSuckTimer_;
	/**
	 * Point Crash slides to while being sucked in, computed so the secondary box centre sits on
	 * the tube tile centre.
	 */
	protected static short sTubeSuckCrashX_;
	protected static short sTubeSuckCrashY_;
	/**
	 * Map coordinate of the tube entrance edge, used by render to clip the sprite.
	 */
	protected static short sTubeSuckClip_;
	/**
	 * Rope that user can use
	 */
	protected static Rope rRope_;

	protected final static short sGrabEdgeOffset1_ = 8;
	protected final static short sGrabEdgeOffset2_ = 12;
	protected final static short sGrabSideClimbSpeed_ = 32;
	// In pixels
	protected final static short sUnGrabSideClimbOffset_ = (short)ConstsMacros.convertSize(10);
	protected final static short sEdgeAutofallTimer_ = 5000;
	protected final static short sIgnoreHangingTimer_ = 500;
	/**
	 * Global timer
	 */
	protected static short sIgnoreHangingCounter_;

	/**
	 * Second sprite drawn over rSprite_. Every animation, visibility, orientation and release
	 * override here forwards to it when it is non-null.
	 */
	protected static Sprite rCrashSplittedSprite_;
	/**
	 * Checkpoint snapshot taken by setLastCheckPoint and restored by restartLastCheckPoint.
	 */
	protected static short sLastCheckPointX_;
	protected static short sLastCheckPointY_;
	protected static byte byLastCheckPointSide_;
	protected static short sLastCheckPointWumpas_;
	protected static int iLastCheckPointElementalCounter_;
	/**
	 * Availability bits at the checkpoint. 15 sets bits 0 to 3, so every elemental is available.
	 */
	protected static byte byLastCheckPointAvailableElementals_ = 15;
	/**
	 * Bonus flags of the whole map at the checkpoint, packed 7 per byte.
	 */
	public static byte[] byarrWumpas_;


	/**
	 * X position at death. In state 36, update reverses the speed whenever Crash drifts more than
	 * 16 pixels from it.
	 */
	protected static short sDeathStartX_;
	protected final static short sDeathMaximumOffsetX_ = 16;
	protected final static short sDeathSpeedX_ = 64;

	/** Animation frame of the head butt */
	protected final static byte byHeadButtFrameIndex_ = 2;
	/** Animation frame of the tackle */
	protected final static byte byTackleFrameIndex_ = 0;
	/** Animation frame of the ass butt */
	protected final static byte byAssButtFrameIndex_ = 3;
	/** Animation frame of the punch */
	protected final static byte byPunchFrameIndex_ = 1;
	/** Animation frame of the second punch of the combo */
	protected final static byte bySecondPunchFrameIndex_ = 1;
	/** Animation frame of the elemental hand to hand attack */
	protected final static byte byElementalHandToHandFrameIndex_ = 1;
	/** First animation frame of the twist attack */
	protected final static byte byFirstTwistFrameIndex_ = 3;
	/** Second animation frame of the twist attack */
	protected final static byte bySecondTwistFrameIndex_ = 6;

	protected final static byte byElementalWumpaFrameIndex_ = 3;
	protected final static byte byElementalPunchFrameIndex_ = 2;

	/**
	 * Alternates between 0 and 1 after each radial wumpa wave to swap between two angle fans; it
	 * is reset to 0 when the attack ends.
	 */
	protected static byte bySwitch_ = 0;

	// projectile Crash has triggered
	/**
	 * Projectile launched during attacks
	 */
	protected static Projectile rProjectile_;

	/**
	 * Kungfuka move values
	 */
	protected static short sKungfukaStartX_;
	/**
	 * Position and side saved when the Kungfuka starts; Crash returns there when no target
	 * remains.
	 */
	protected static short sKungfukaStartY_;
	protected static byte byKungfukaStartSide_;
	/**
	 * Per-step displacement and remaining step count of the current Kungfuka leg, computed by
	 * startKungfukaMove and applied once per update.
	 */
	protected static short sKungfukaSpeedX_;
	protected static short sKungfukaSpeedY_;
	protected static short sKungfukaSteps_;
	/**
	 * Enemy the current Kungfuka leg is heading for, or null on the return leg.
	 */
	protected static CrashGameObject rKungfukaTarget_;


	/**
	 * Counts the Kungfuka demo loops run by crashStop in state 41.
	 */
	protected static byte byKimonoDemo_;

	//===========
	// HELP
	//===========
	/**
	 * Double press button help animation
	 */
	private static long lHelpDoubleButtonTime_ = 0;
	/**
	 * Frame toggle state for the double-press hint, driven by updateDoublePressButton.
	 */
	private static int iCountLoop_ = 0;
	private static int iCurrentFrame_ = 0;
	/**
	 * When set, update calls updateDoublePressButton instead of animating the hint sprite.
	 */
	private static boolean bHelpDoubleButton_ = false;
	
	private static final int iTimeToWait_ = 700;
	
	//============
	// AUTOSTOP
	//============
	/**
	 * Time Crash has not moved while in state 12 or 13
	 */
	private long lDelayNoMove_;
	/**
	 * Threshold in milliseconds for the stuck check in update.
	 */
	private static final int iMaxDelayNoMove_ = 500;
	/**
	 * Raised together by autoStopWhenFinished after run, dash and air-control input; this file
	 * only sets them.
	 */
	public static boolean bDetectAutoStop_ = false;
	public static boolean bLaunchAutoStop_ = false;

	//===========
	// ELEMENTAL
	//===========
	public static byte byAvailableElementals_ = 15;
	/** Active elemental */
	/**
	 * The currently active elemental
	 */
	// 0 = normal, 1 = earth, 2 = ice, 3 = fire.
	public static byte byActiveElemental_ = 0;

	protected static Image rElementalHUDAsk_;
	protected static Image rElementalHUDHead_;
	protected static Image rElementalHUDNo_;
	protected static Image rElementalHUDBall_;
	/**
	 * Selector wheel animation state. Status 0 opens, 1 waits, 2 blinks the choice and 3 closes.
	 */
	protected static int iElementalInterfaceRadius_;
	protected static int iElementalInterfaceAngle_;
	protected static int iElementalInterfaceBlinkTimer_;
	protected static int iElementalInterfaceStatus_;
	protected static int iElementalToSelect_;
	/**
	 * Reusable probe used by startElementalInterface to test whether the elemental body fits at
	 * Crash's position.
	 */
	protected static Dummy rDummyObject;


	/** Bit masks of the available events */
	protected static final long[] iarrAvailableEvents =
	{
		492598928081023L, 26308771967L, 562976260096127L,
		153122473766820336L, 153122473766820224L, 536870912L, 17716740208L, 562967672258672L, 17716740224L,
		30056382464L, 1688876169027584L, 3298534883328L, 17718837360L, 536871027L, 17718837360L,
		144115205792602112L, 9007224487673984L, 17716740224L, 17716740336L, 17179869184L, 541065216L, 34363932672L,
		1254130450432L, 0L, 0L, 292057776128L, 536871040L, 1116693585920L, 18708879630336L, 4194304L, 0L,
		17179869184L, 0L, 60798612149370880L, 9126805504L, 17716740096L, 4194304L, 536870912L, 0L, 281474980904960L,
		4194304L, 4194304L, 72057594042122240L, 4194304L, 153122473766820224L, 0L, 0L, 281474976710656L,
		864691145635004416L, 17179869184L
	};

	/**
	 * Number of sprite slots; arySprites_ holds two sprites per slot, the main sprite at 2i and
	 * the split sprite at 2i+1.
	 */
	protected static final short sSpritesCount_ = 5;
	protected static Sprite[] arySprites_ = new Sprite[2 * sSpritesCount_];
	protected static byte[] aryConfigId_ = new byte[sSpritesCount_];
	protected static byte[] aryTemplateId_ = new byte[sSpritesCount_];
	protected static byte[] aryLayerConf_ = new byte[sSpritesCount_];


	//------------------------CRASH'S STATE VARIABLES
	protected static byte byNextState_;
	public static boolean bEndLevelScene_;
	protected byte byPreviousState_;

	/**
	 * Incremented on each attack. hitEnnemy compares it with the enemy's remembered index so the
	 * hit sound plays once per blow.
	 */
	protected static byte byComboIndex_;
	
	public static int iCrashCollisionBitSet_ = 0x119c92;

	//------------------------DEBUG VARIABLES
	public static boolean bDbgGhostModeActive_ = false;
	/**
	 * Movement speeds used while the debug ghost mode is on; the old values are saved to restore
	 * on exit.
	 */
	private static short sDbgGhostModeSpeedX_ = 350;
	private static short sDbgGhostModeOldSpeedX_;
	private static short sDbgGhostModeSpeedY_ = 350;
	private static short sDbgGhostModeOldSpeedY_;

	/**
	 * Sets up the hint sprite hidden, the selector images and the split sprite. The counter is
	 * filled from iElementalMaxCounter_, which is 0 until loadTemplateProperties first runs.
	 */
	public Crash() {
		rHelpSprite_ = Sprite.getSprite(/*id*/36);
		rHelpSprite_.playLoopedAnim();
		rHelpSprite_.hideSprite(true);

		rElementalHUDAsk_ = GameLoop.imgCreateImage((short)25096);
		rElementalHUDHead_ = GameLoop.imgCreateImage((short)25090);
		rElementalHUDNo_ = GameLoop.imgCreateImage((short)25097);
		rElementalHUDBall_ = GameLoop.imgCreateImage((short)25095);
		iElementalCounter_ = iElementalMaxCounter_;

		rCrashSplittedSprite_ = Sprite.getSprite(6);
		// Links the split sprite to this object so it is tied to Crash's position.
		rCrashSplittedSprite_.setLinkedObject(this);
	}

	/**
	 * Stores the current sprite pair and its ids in slot iSlot; setSprite reads the same layout
	 * back.
	 */
	void saveSprite(int iSlot) {
		arySprites_[iSlot * 2] = rSprite_;
		arySprites_[iSlot * 2 + 1] = rCrashSplittedSprite_;
		aryConfigId_[iSlot] = byObjectConfigId_;
		aryTemplateId_[iSlot] = byObjectTemplateId_;
		aryLayerConf_[iSlot] = byCurLayerConfiguration_;
	}

	/**
	 * Restores a sprite pair and its ids saved by saveSprite, making that form's sprites current.
	 */
	void setSprite(int iSlot) {
		rSprite_ = arySprites_[iSlot * 2];
		rCrashSplittedSprite_ = arySprites_[iSlot * 2 + 1];
		byObjectConfigId_ = aryConfigId_[iSlot];
		byObjectTemplateId_ = aryTemplateId_[iSlot];
		byCurLayerConfiguration_ = aryLayerConf_[iSlot];
	}

	/**
	 * With bInitAll, initialises all four forms once and keeps them in slots 0 to 3, so later form
	 * switches only swap references. Otherwise it quietly returns an elemental to normal form.
	 */
	public void initialize(int iSectionId, int iSpriteId, int iLayer, boolean bInitAll) {
		super.initialize(iSectionId, iSpriteId, iLayer, bInitAll);
		if (bInitAll) {
			// Slots 1 to 3 hold the elemental sprites
			saveSprite(0);
			// Cleared so the next super.initialize starts from an empty sprite pair while the
			// pairs already saved stay in their slots.
			rSprite_ = null;
			rCrashSplittedSprite_ = null;
			super.initialize(11, 2818, iLayer,true);
			saveSprite(1);
			rSprite_ = null;
			rCrashSplittedSprite_ = null;
			super.initialize(11, 2817, iLayer,true);
			saveSprite(2);
			rSprite_ = null;
			rCrashSplittedSprite_ = null;
			super.initialize(11, 2819, iLayer, true);
			saveSprite(3);

			// Leaves the normal sprites active and registers this instance with World.
			setSprite(0);
			World.setCrash(this);
		}

		else if (byActiveElemental_ != 0){
			// Partial reinitialisation while elemental: drops back to normal form without the
			// pouf, sound and state changes that setElemental(0) would do.
			iGenericCounter_ = 0;
			byActiveElemental_ = 0;
			setSprite(byActiveElemental_);
			bElementalSeenNikki_ = false;
			sRunSpeed_ = sCrashRunSpeed_;
			World.switchKeymapForCrash((byte)0);
		}
		rCrashSplittedSprite_.setAnimation(getDefaultAnimation());
	}

	/**
	 * Tests bit iElemental; for example, element 3 checks mask 8.
	 */
	public boolean isAvailableElemental(int iElemental) {
		return (byAvailableElementals_ & (1 << iElemental)) != 0;
	}

	/**
	 * Does nothing if the element is unavailable or already active. Otherwise it swaps sprites,
	 * plays effects, sets run speed and drain rates, and on return to normal puts Crash into a
	 * fall.
	 */
	public void setElemental(int iElemental) {
		if ((byAvailableElementals_ & (1 << iElemental)) == 0) {
			return;
		}
		if (byActiveElemental_ == iElemental) return;
		iGenericCounter_ = 0;
		// Taken before the sprite swap so the top edge can be kept in place when the bounding box
		// changes size.
		int topLimitIFP = getTopLimitIFP();
		byActiveElemental_ = (byte) iElemental;
		setSprite(byActiveElemental_);
		setAnimationIfNecessary(false);
		if (byActiveElemental_ == 0) {
			bElementalSeenNikki_ = false;
		}
		CrashEngine.addPouf(sCurPosX_, sCurPosY_);
		if (byActiveElemental_ != 0) {
			// Elemental activation adds two more poufs 16 pixels up-left and up-right of Crash.
			CrashEngine.addPouf(sCurPosX_ - 16, sCurPosY_ - 16);
			CrashEngine.addPouf(sCurPosX_ + 16, sCurPosY_ - 16);
		}
		if (byActiveElemental_ == 0) {
			ConstsMacros.playPoufSound();
			sRunSpeed_ = sCrashRunSpeed_;
			destroyElementalProjectile();

			// Shifts Crash so the new top limit equals the old one. For example, an old top of 100
			// and a new top of 110 moves Crash up by 10.
			sCurPosY_ += topLimitIFP - getTopLimitIFP();
			setState((byte)4);
			World.switchKeymapForCrash((byte)1);
			
			// Drops one pending land event 7 so a land queued in elemental form does not interrupt
			// the fall just started.
			Messenger.removeNextOccurrenceOfEvent((short)7);
		}

		else {
			ConstsMacros.playActivateElementalSound();
			sRunSpeed_ = sElementalRunSpeed_;
		}

		// Element 0 has no case, so the previous rates stay set; they are unused until another
		// elemental is chosen.
		switch(byActiveElemental_) {
			case 1:
				iElementalDecreaseSpeed_ = iEarthDecreaseSpeed_;
				iElementalDamageFactor_ = iEarthDamageFactor_;
				break;
			case 2:
				iElementalDecreaseSpeed_ = iIceDecreaseSpeed_;
				iElementalDamageFactor_ = iIceDamageFactor_;
				break;
			case 3:
				iElementalDecreaseSpeed_ = iFireDecreaseSpeed_;
				iElementalDamageFactor_ = iFireDamageFactor_;
				break;
		}
	}

	public boolean isElemental() {
		return byActiveElemental_ != 0;
	}

	/**
	 * Opens the selector and decides whether the elemental body fits. Boss levels and stairs
	 * always refuse.
	 */
	public void startElementalInterface() {
		iElementalInterfaceRadius_ = 0;
		iElementalInterfaceAngle_ = 0;
		iElementalInterfaceStatus_ = 0;

		if (!World.isBossLevel() && !bOnStairs_) {
			if (rDummyObject == null) rDummyObject = new Dummy();
			// The probe's old box is the normal idle box and its new box the elemental idle box,
			// both at Crash's position.
			rDummyObject.initOld(sCurPosX_, sCurPosY_, Animations.Crash.sarrCustomIdleBoundingBox_);
			rDummyObject.init(sCurPosX_, sCurPosY_, Animations.Elemental.sarrCustomIdleElementalBoundingBox_);

			// Collides once, clears the flag, then collides again, so only a collision still
			// present after the first pass counts.
			rDummyObject.collideWithMap(0);
			rDummyObject.bCollide_ = false;
			rDummyObject.collideWithMap(0);
			// A dummy pushed downwards while on a platform counts as a collision
			if(rDummyObject.sOldPosY_ < rDummyObject.sCurPosY_ && Crash.bOnPlatform_)
				rDummyObject.bCollide_ = true;
			bElementalCanBeUsed_ = (!rDummyObject.hasCollided());
		} else {
			bElementalCanBeUsed_ = false;
		}
	}

	/**
	 * Starts closing the selector. A choice of -1 keeps the current form, and an unusable
	 * elemental forces form 0.
	 */
	public void endElementalInterface(int iElementalToSelect) {
		if (iElementalToSelect == -1) iElementalToSelect = byActiveElemental_;
		
		if (bElementalCanBeUsed_) {
			iElementalToSelect_ = iElementalToSelect;
		} else {
			iElementalToSelect_ = 0;
		}

		iElementalInterfaceStatus_ = 2;
		iElementalInterfaceBlinkTimer_ = 500;

		// Snaps the wheel to fully open (radius a third of the smaller screen side, angle 180) so
		// the closing animation always starts from the same place.
		if (ConstsMacros.screenWidth() < ConstsMacros.screenHeight()) {
			iElementalInterfaceRadius_ = ConstsMacros.screenWidth() / 3;
		} else {
			iElementalInterfaceRadius_ = ConstsMacros.screenHeight() / 3;
		}
		iElementalInterfaceAngle_ = 180;
	}

	/**
	 * Advances the selector animation by lElapsed milliseconds and returns true only while it is
	 * open and idle. Closing applies the choice and notifies GameLoop.
	 */
	public boolean updateElementalInterface(long lElapsed) {
		switch (iElementalInterfaceStatus_) {
			case 0:
				// Opening turns 180 per 500 ms and grows the radius by the smaller screen side per
				// 1500 ms. For example, on a 240 by 320 screen, 50 ms adds 18 to the angle and 240
				// * 50 / 1500 = 8 to the radius.
				iElementalInterfaceAngle_ += (int) (180L * lElapsed / 500);

				if (ConstsMacros.screenWidth() < ConstsMacros.screenHeight()) {
					iElementalInterfaceRadius_ += (int) (ConstsMacros.screenWidth() * lElapsed / 1500);
				} else {
					iElementalInterfaceRadius_ += (int) (ConstsMacros.screenHeight() * lElapsed / 1500);
				}

				// After 500 ms the angle hits 180 and the radius is snapped to exactly a third of
				// the side (80 in the example).
				if (iElementalInterfaceAngle_ >= 180) {
					iElementalInterfaceAngle_ = 180;

					if (ConstsMacros.screenWidth() < ConstsMacros.screenHeight()) {
						iElementalInterfaceRadius_ = ConstsMacros.screenWidth() / 3;
					} else {
						iElementalInterfaceRadius_ = ConstsMacros.screenHeight() / 3;
					}

					iElementalInterfaceStatus_ = 1;
				}

				break;

			case 1:
				return true;

			case 2:
				// Blinks the chosen icon for 500 ms before closing starts.
				iElementalInterfaceBlinkTimer_ -= lElapsed;
				if (iElementalInterfaceBlinkTimer_ <= 0) {
					iElementalInterfaceBlinkTimer_ = 0;
					iElementalInterfaceStatus_ = 3;
				}
				break;

			case 3:
				iElementalInterfaceAngle_ -= (int) (180L * lElapsed / 500);

				if (ConstsMacros.screenWidth() < ConstsMacros.screenHeight()) {
					iElementalInterfaceRadius_ -= (int) (ConstsMacros.screenWidth() * lElapsed / 1500);
				} else {
					iElementalInterfaceRadius_ -= (int) (ConstsMacros.screenHeight() * lElapsed / 1500);
				}

				// Fully closed: the status returns to 1, the chosen form is applied, and GameLoop
				// ends the selection.
				if (iElementalInterfaceAngle_ <= 0) {
					iElementalInterfaceAngle_ = 0;
					iElementalInterfaceRadius_ = 0;

					iElementalInterfaceStatus_ = 1;
					setElemental(iElementalToSelect_);
					
					GameLoop.endElementalSelection();
				}
				break;
		}

		return false;
	}

	/**
	 * Draws one selector icon. While blinking, the chosen icon is skipped whenever the timer
	 * modulo 50 is under 25, giving 25 ms off and 25 ms on.
	 */
	public void paintElemental(Graphics g, int x, int y, int iElemental) {
		if (iElementalInterfaceStatus_ == 2 && iElementalToSelect_ == iElemental && iElementalInterfaceBlinkTimer_ % 50 < 25) return;

		if (iElemental == 0) {
			g.drawImage(rElementalHUDBall_, x, y, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(rElementalHUDHead_, x, y, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			if ((byAvailableElementals_ & (1 << iElemental)) == 0) {
				g.drawImage(rElementalHUDBall_, x, y, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(rElementalHUDAsk_, x, y, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				g.drawImage(rElementalHUDBall_, x, y, Graphics.HCENTER | Graphics.VCENTER);

				// Borrows the form's main sprite, paints it with animation 15 and then restores
				// the previous animation so the stored form is not left changed.
				Sprite sprite = arySprites_[2 * iElemental];
				int anim = sprite.getAnimationId();
				sprite.isVisible();

				sprite.setAnimation(15);

				sprite.paintSprite(g, x, y);

				sprite.setAnimation(anim);

				if (!bElementalCanBeUsed_) {
					g.drawImage(rElementalHUDNo_, x, y, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}
	}

	/**
	 * Places the four icons at 90-degree steps around the screen centre. The division by 1000
	 * implies mathSin and mathCos return values scaled by 1000.
	 */
	public void paintElementalSelector(Graphics g) {
		int centerX = ConstsMacros.screenWidth() / 2;
		int centerY = ConstsMacros.screenHeight() / 2;

		int x = (iElementalInterfaceRadius_ * GameLoop.mathSin(iElementalInterfaceAngle_)) / 1000;
		int y = (iElementalInterfaceRadius_ * GameLoop.mathCos(iElementalInterfaceAngle_)) / 1000;

		// Icon 0 sits at (x, -y), icon 1 opposite it, and icons 2 and 3 on the perpendicular. For
		// example, if the angle's sine is 1000 and its cosine 0 with radius 80, icon 0 is 80
		// pixels right of centre, 1 left, 2 below and 3 above.
		paintElemental(g, centerX + x, centerY - y, 0);
		paintElemental(g, centerX - x, centerY + y, 1);
		paintElemental(g, centerX + y, centerY + x, 2);
		paintElemental(g, centerX - y, centerY - x, 3);
	}

	/**
	 * Puts Crash in state 43 playing one animation, then moves to byNextState. A timeout of -1
	 * plays once and relies on animationEnd; otherwise the animation loops until event 22 fires.
	 */
	public void runTimedAnim(int iAnimId, int iTimeout, byte byNextState) {
		if (EventSequenceManager.bRunning_ && bEndLevelScene_ && iAnimId == 32) {
			ConstsMacros.playWinSound();
		}
		setState((byte)43);
		Crash.byNextState_ = byNextState;
        setAnimation(iAnimId);

        if (iTimeout == -1) {
        	playAnim(false, true, true);
        } else {
			playAnim(true, false, false);
	
			while (Messenger.removeNextOccurrenceOfEvent((short)22));
			Messenger.reAddEvent((short)22, iTimeout, null);
        }
	}

	/**
	 * Shows a button hint for sHelpTrigger. The same trigger already showing is ignored, and
	 * trigger 45 is ignored while elemental.
	 */
	public void enableHelp(short sHelpTrigger, short sMode, int iButtonIndex, CrashGameObject rSource) {
		if (sHelpTrigger == sHelpTrigger_) {
			return;
		}
		if (sHelpTrigger == 45
					&& isElemental()) {
			return;
		}

		bHelpDoubleButton_ = false;
		rHelpSource_ = rSource;
		rHelpSprite_.hideSprite(false);
		sHelpTrigger_ = sHelpTrigger;
		// Mode 2 means a double-press hint: it uses animation 0, and updateDoublePressButton steps
		// its frames by hand.
		if (sMode == 2) {
			iCountLoop_ = 0;
			iCurrentFrame_ = 0;
			bHelpDoubleButton_ = true;
			sMode = 0;
		}
		
		rHelpSprite_.setAnimation(sMode);
		if (iButtonIndex == -1) {
			rHelpSprite_.setActiveLayersList(null);
		} else {
			// Each button owns two entries in byarrHelpButtonLayers_; for example, button 5 uses
			// entries 10 and 11. A second entry of -1 means the button has a single layer.
			int iLayerIndex1 = iButtonIndex<<1;
			byte byLayer1 = Settings.HelpButton.byarrHelpButtonLayers_[iLayerIndex1];
			byte byLayer2 = Settings.HelpButton.byarrHelpButtonLayers_[iLayerIndex1 + 1];
			if (byLayer2 == -1) {
				rHelpSprite_.setActiveLayersList(new byte[]{byLayer1});
			} else {
				rHelpSprite_.setActiveLayersList(new byte[]{byLayer1, byLayer2});
			}
		}

		rHelpSprite_.playLoopedAnim();
	}

	/**
	 * A null source always hides the hint; otherwise only the source that enabled it can hide it.
	 * A trigger of -1 means no hint.
	 */
	public void disableHelp(CrashGameObject rSource) {
		if (rSource != null && rSource != rHelpSource_) {
			return;
		}
		rHelpSprite_.hideSprite(true);
		sHelpTrigger_ = -1;
	}

	public boolean isHelpEnabled() {
		return sHelpTrigger_ != -1;
	}


	//}
	
	public void jump ( int _iDirection )
	{	
		// Elementals cannot jump.
		if ( isElemental() ) return;
		
		// quick check for jump.. to avoid crash at the ceiling
	    fillPrimaryBoundingBox ( Animations.Crash.sarrCustomJumpBoundingBox_ );	    
		// Tests the taller jump box against the ceiling first; if blocked, restores the idle box
		// and cancels the jump.
		if ( topInsideCollision () ) 
		{
			// reset bb
		    fillPrimaryBoundingBox ( Animations.Crash.sarrCustomIdleBoundingBox_ );
		    return;
		} 
		else 
		{
			int iJumpImpulse = sJumpImpulse_;
			// Impulses are negative upward, so a rising platform adds to the jump. For example,
			// -300 plus a platform speed of -40 gives -340.
			if ( bOnPlatform_ && sSpeedReferenceY_ < 0 ) {
				iJumpImpulse += sSpeedReferenceY_;
			}
			sSpeedReferenceY_ = 0;
		    
			short sJumpSpeedX = sJumpSpeedX_;
			sHitWallSpeedX_ = 0;

			ConstsMacros.playJumpSound();
			
			// Jumping again while already in state 3 becomes a double jump in state 44; event 67
			// is queued immediately.
			if ( getState () == 3 )
			{
				iJumpImpulse = sDoubleJumpImpulse_;
				sJumpSpeedX = sDoubleJumpSpeedX_;
				setSide ( (byte) _iDirection );			
			    setState ( (byte) 44 );
			    Messenger.addEvent ( (short) 67, 0, this);
			    DebugConsole.debug ( 64, "byFall_ 0");
			}
			else
			{
			    setState ( (byte) 3 );

			    // plateformes : si on peut sauter de plateforme, on nous entraine à quitter la plateforme
			    bWasOnPlatform_ = bOnPlatform_;
			    bOnPlatform_ = false;
			    
			}
			
			// Direction 1 goes left with negative speed, 0 goes right, and any other value jumps
			// straight up keeping the current side.
			if ( _iDirection == 1 ) 
			{
				sXSpeed_ = (short) -sJumpSpeedX;
				iXSpeedTime_ = 0;
			}
			else if ( _iDirection == 0 ) 
			{
				sXSpeed_ = (short) sJumpSpeedX;
				iXSpeedTime_ = 0;
			}
			else 
			{
				sXSpeed_ = 0;
				iXSpeedTime_ = 0;
				
				// jumping in front
				_iDirection = bySide_;
			}
			setSide ( (byte) _iDirection );

			sYSpeed_ = (short) iJumpImpulse;
			iYSpeedTime_ = 0;
	 		
		    // Switches to the airborne keymap. The takeoff speed is kept so autoStop can restore
		    // it after air control is released.
		    World.switchKeymapForCrash( (byte) 1 );
		    sJumpSpeedReferenceX_ = sXSpeed_;
		}
	}
	
	/**
	 * Pushes Crash off a side wall in _byDirection, with no upward impulse, into the fall state.
	 * Configuration 128 is the flag the climbing, hanging and scripted states here set on entry.
	 */
	public void fallFromSideClimbable ( byte _byDirection )
	{
		disableConfiguration( 128 );
		sXSpeed_ = (short) ( ( _byDirection == 1 ) ? -sJumpSpeedX_ : sJumpSpeedX_ );
		setState ( (byte) 4 );
		DebugConsole.debug ( 64, "byFall_ 1");
		sJumpSpeedReferenceX_ = sXSpeed_;
		setSide ( _byDirection );
		sYSpeed_ = 0;
		iYSpeedTime_ = 0;
	    World.switchKeymapForCrash( (byte) 1 );
	}
	
	/**
	 * Snaps Crash onto the ledge tile in front of the secondary box's top edge and enters the
	 * edge-climb state 19.
	 */
	protected void startEdgeClimbing ()
	{
		int x, y;
		y = sCurPosY_ + sarrSecondaryBoundingBoxes_[1];
		if ( bySide_ == 0 ) 
		{
			// The front edge is the right side of the box when facing right (side 0) and the left
			// side otherwise.
			x = sCurPosX_ + sarrSecondaryBoundingBoxes_[0] + sarrSecondaryBoundingBoxes_[2];
		} 
		else 
		{
			x = sCurPosX_ + sarrSecondaryBoundingBoxes_[0];
		}
		
		int iTileX = x / 16;
		int iTileY = y / 16;
		
		setState ( (byte) 19 );

		// get the correct tile Y offset
		int iTileOffsetY = World.getTileOffsetY( iTileX, iTileY );

		// move to correct tile
		int iX = iTileX * 16, iY = iTileY * 16;
		if ( bySide_ == 0 ) 
		{
			iX += 15;
		}
		iY += iTileOffsetY;
		teleport ( iX, iY );

	    World.switchKeymapForCrash( (byte) 6 );

		enableConfiguration( 128 );	
		clearSpeeds();
	}

	/**
	 * Moves the earth elemental's orbiting ball along with Crash so it keeps its position relative
	 * to him.
	 */
	public void moveInHorizontalCollisionListsIFN ( int _iMoveX )
	{
		super.moveInHorizontalCollisionListsIFN( _iMoveX );
		if ( isElemental() &&  byActiveElemental_ == 1 )
		{
			teleportProjectileIFN( _iMoveX, 0 );
		}
	}

	public void moveInVerticalCollisionListsIFN ( int _iMoveY )
	{
		super.moveInVerticalCollisionListsIFN( _iMoveY );
		if ( isElemental() &&  byActiveElemental_ == 1 )
		{
			teleportProjectileIFN( 0, _iMoveY );
		}
	}

	/**
	 * Shifts the projectile by the same delta and, depending on which of its movement modes is on,
	 * shifts its destination or its circular path centre, so its motion continues unchanged.
	 */
	public void teleportProjectileIFN ( int _iX, int _iY )
	{
		if ( rProjectile_ != null )
		{
			rProjectile_.teleport( rProjectile_.sCurPosX_ + _iX, rProjectile_.sCurPosY_ + _iY );
			if ( rProjectile_.isConfigurationEnabled( 1024 ) )
			{
				rProjectile_.sDestinationX_ += _iX;
				rProjectile_.sDestinationY_ += _iY;
			}
			else if ( rProjectile_.isConfigurationEnabled( 4096 ) )
			{
				rProjectile_.sPathBasePosX_ += _iX;
				rProjectile_.sPathBasePosY_ += _iY;
			}
		}
	}
	
	/**
	 * Records the horizontal speed when hitting a wall while rising in a jump or fall;
	 * detectSideClimb later restores it if the speed has dropped to 0. Returns true when Crash is
	 * not facing _byWallSide.
	 */
	protected boolean collideWithWall ( byte _byWallSide )
	{
		if ((sYSpeed_ < 0) && ((byState_ == 3) || (byState_ == 4)))
		{
			sHitWallSpeedX_ = sXSpeed_;
		}

		return bySide_ != _byWallSide;
	}
	
	/**
	 * Applies a blocking tile by its pattern (property 0). Wall, ledge and slope patterns get
	 * special handling before projection, then state fixes for the hit-wall, hard-hit and bump
	 * states follow.
	 */
	protected void collideWithStandardTile (short[] _charTileProperties,
											int _iMoveX, int _iMoveY,
											int _iProjectionX, int _iProjectionY )
	{
		boolean	hitWall = false;

		switch (_charTileProperties[0])
		{
			case 2:
				hitWall = collideWithWall ( (byte) 1 );
				Collider.applyProjectionOnObject( this, _iMoveX, _iMoveY, _iProjectionX, _iProjectionY );
				break;

			case 3:
				hitWall = collideWithWall ( (byte) 0 );
				Collider.applyProjectionOnObject( this, _iMoveX, _iMoveY, _iProjectionX, _iProjectionY );
				break;
			case 6:
			case 7:
				// hit a wall
				if ( ( byState_ == 3 ) || ( byState_ == 4 ) )
				{
					sHitWallSpeedX_ = sXSpeed_;
				}
				
				// check if it's an edge
				if( getState() == 9 )
				{
					startEdgeClimbing();
				}
				else if ( getState() == 19 )
				{
					// nothing
				}
				else
				{
					Collider.applyProjectionOnObject( this, _iMoveX, _iMoveY, _iProjectionX, _iProjectionY );
				}
				
				break;

			case 10:
			case 11:
			case 12:
			case 13:
				// 45° slope
				if ( !bSlopeCollisionDone_ && ( getState() != 9 ) )
				{
					DebugConsole.debug( 64,"Pos before slope penetration : " + sCurPosX_ + ", " + sCurPosY_ );
					DebugConsole.debug( 64,"Slope 45 penetration : " + _iMoveX + ", " + _iMoveY );
					
					boolean bJumpWhenCollisionIsFinished = ( sYSpeed_ != 0 );
					
					// Property 3 equal to 4 marks stairs. Crash never slides there, the horizontal
					// part of the push is dropped, and a land event is queued.
					if ( _charTileProperties[3] == 4 )
					{
						bJumpWhenCollisionIsFinished = false;
						bOnStairs_ = true;
						Messenger.addEvent( (short) 7 );
						_iMoveX = 0;
					}
					else if ( getState() == 1 )
					{
						// A runner slides only when the push and the facing disagree, for example
						// a push to the right while facing left.
						bJumpWhenCollisionIsFinished = ( _iMoveX > 0 && isFacingLeft() ) || ( _iMoveX < 0 && isFacingRight() );
					}
					else if ( getState() == 10 )
					{
						bJumpWhenCollisionIsFinished = false;
					}

					Collider.applyProjectionOnObject( this, _iMoveX, _iMoveY, _iProjectionX, _iProjectionY );
					DebugConsole.debug( 64,"Speed : " + sXSpeed_ + ", " + sYSpeed_ );
					DebugConsole.debug( 64,"Pos after slope penetration : " + sCurPosX_ + ", " + sCurPosY_ );
					bSlopeCollisionDone_ = true;

					// A slide enters state 18 facing the direction of the last move.
					if ( bJumpWhenCollisionIsFinished )
					{
						setState( (byte) 18 );
					    World.switchKeymapForCrash( (byte) 0 );
						// last move was on the left
						if ( _iMoveX < 0 )
						{
							setSide( (byte) 1 );
						}
						else 
						{
							setSide( (byte) 0 );
						}
					}
				}
				break;
			default:
				if ( ( byState_ == 3 ) || ( byState_ == 4 ) )
				{
					sHitWallSpeedX_ = sXSpeed_;
				}
				Collider.applyProjectionOnObject( this, _iMoveX, _iMoveY, _iProjectionX, _iProjectionY );
		}

		// A wall hit in a rising jump or double jump enters state 16; event 32 in 1000 ms then
		// turns it into a fall.
		if ( hitWall && ( ( byState_ == 3 ) || ( byState_ == 44 ) ) )
		{
			setState( (byte) 16 );
		    World.switchKeymapForCrash( (byte) 4 );
			Messenger.reAddEvent( (short) 32, 1000, null );
		}

		// An upward push that was not a slope means Crash is standing on the tile, so a land event
		// is queued.
		if ( !bSlopeCollisionDone_ && ( _iMoveY < 0 ) )
		{
			Messenger.addEvent( (short) 7 );
		}

		// Any tile contact ends the hard-hit knockback state 26 with a plain fall and no speed.
		if ( byState_ == 26 )
		{
			setState( (byte) 4 );
			clearSpeeds ();
			World.switchKeymapForCrash( (byte) 0 );
			disableConfiguration( 128 );
		}

		// While bumped, a contact whose push has the same sign as the speed on an axis does not
		// stop the bump. Any other contact ends it in a fall that keeps the current horizontal
		// speed.
		if ( byState_ == 15 )
		{
			if ( ( sYSpeed_ < 0 && _iMoveY < 0 ) || ( sXSpeed_ < 0 && _iMoveX < 0 )
					|| ( sYSpeed_ > 0 && _iMoveY > 0 ) || ( sXSpeed_ > 0 && _iMoveX > 0 ) )
			{
				return;
			}
			DebugConsole.debug ( 64, "Collision : Bumped State leaved." );
			setState( (byte) 4 );
			DebugConsole.debug ( 64, "byFall_ 2");
			sJumpSpeedReferenceX_ = sXSpeed_;
			disableConfiguration( 128 );
		}
	}

	/**
	 * Entry point for tile collisions. It does nothing during the Kungfuka states 40 and 42 and
	 * the choke state 25, then dispatches on property 3 of the tile.
	 */
	public void solveCollision ( short[] sarrReactingTileProperties, int moveX, int moveY,
			int projectionX, int projectionY)
	{
		if (	(byState_ == 40) || (byState_ == 42) )
		{
			return;
		}
		
		if ( byState_ == 25 )
		{
			return;
		}
		
		switch (sarrReactingTileProperties[3]){
			case 1:
				Crash.sarrReactingTileProperties_ = sarrReactingTileProperties;
				break;
				
			// Side-climbable tiles are pushed back 3 pixels less than the overlap, so a 5-pixel
			// overlap leaves 2. Frame state 16 or 32 records which side was touched.
			case 2:
				if ( moveX > 0 )
				{
					moveHorizontally( moveX - 3 );
					enableFrameState( (short) 16 );
				}
				else if ( moveX < 0 )
				{
					moveHorizontally( moveX + 3 );
					enableFrameState( (short) 32 );
				}
				Crash.sarrReactingTileProperties_ = sarrReactingTileProperties;
				break;
			// Property 3 equal to 3: projection only outside the tube states, and an upward push
			// lands Crash immediately through handleEvent(7) rather than queueing it.
			case 3:
				if ( ( byState_ != 23 ) && ( byState_ != 24 ) ){
					Collider.applyProjectionOnObject( this, moveX, moveY, projectionX, projectionY );
					if ( moveY < 0 ){
						enableFrameState( (short) 8 );				
						handleEvent( (short) 7 );
					}
				}
				break;
				
			default:
				collideWithStandardTile ( sarrReactingTileProperties, moveX, moveY, projectionX, projectionY );
				break;
		}

	}	
	
	/**
	 * Checks one tube step at a map position. Straight tube tiles continue and corner tiles turn
	 * the direction; elsewhere a travelling Crash is ejected in state 4 and false is returned to
	 * stop stepping.
	 */
	public boolean collideInTube ( int _iXPos, int _iYPos )
	{
		boolean bLeaveTube;
		int iTileXPos = _iXPos / 16;			
		int iTileYPos = _iYPos / 16;
		int iTile = GameLoop.mapGetAddTileRef ( iTileXPos, iTileYPos );
		// Additional tile refs 450 to 453 stand for corner patterns 23 down to 20.
		if ( iTile == 450 )
		{
			iTile = 23;
		}
		else if ( iTile == 451 )
		{
			iTile = 22;
		}
		else if ( iTile == 452 )
		{
			iTile = 21;
		}
		else if ( iTile == 453 )
		{
			iTile = 20;
		}
		else
		{
			iTile = World.GetTilePattern( iTileXPos, iTileYPos );
		}										
		
		bLeaveTube = true;
		if ( iTile == 18 || iTile == 19 )
		{
			bLeaveTube = false;
		}
		else if ( iTile == 20 )
		{
			// Corners turn a vertical mover horizontal and a horizontal mover vertical. For
			// example, pattern 20 turns a right mover upward (y speed -240).
			if ( sXSpeed_ == 0 )
			{
				sXSpeed_ = 240;
				sYSpeed_ = 0;
			}
			else
			{
				sXSpeed_ = 0;
				sYSpeed_ = -240;
			}
		}
		else if ( iTile == 21 )
		{
			if ( sXSpeed_ == 0 )
			{
				sXSpeed_ = -240;
				sYSpeed_ = 0;
			}
			else
			{
				sXSpeed_ = 0;
				sYSpeed_ = -240;
			}
		}
		else if ( iTile == 22 )
		{
			if ( sXSpeed_ == 0 )
			{
				sXSpeed_ = 240;
				sYSpeed_ = 0;
			}
			else
			{
				sXSpeed_ = 0;
				sYSpeed_ = 240;
			}
		}
		else if ( iTile == 23 )
		{
			if ( sXSpeed_ == 0 )
			{
				sXSpeed_ = -240;
				sYSpeed_ = 0;
			}
			else
			{
				sXSpeed_ = 0;
				sYSpeed_ = 240;
			}
		}
		else
		{
			bLeaveTube = false;
			if ( getState () == 24 )
			{
				if ( sXSpeed_ < 0 )
				{
					setSide ( (byte) 1 );
					setAnimation( 20 );
				}
				else
				{
					setSide ( (byte) 0 );
					setAnimation( 17 );
				}
				playAnim( true, false, true );
			    resumeAnim();
	            fillPrimaryBoundingBox ( Animations.Crash.sarrCustomJumpBoundingBox_ );
				// Exit placement puts the jump box just outside the tile on the side of travel;
				// vertical exits also centre Crash on the tube column.
				if ( sXSpeed_ < 0 )
				{
					sXSpeed_ = (short) -sTubeExitSpeed_;
					sCurPosX_ = (short) ( iTileXPos * 16 - sarrPrimaryBoundingBoxes_[ 2 ] );
					sCurPosY_ += getBoundingBoxHeight() / 2;
				}
				else if ( sXSpeed_ > 0 )
				{
					sXSpeed_ = (short) sTubeExitSpeed_;
					sCurPosX_ = (short) ( iTileXPos * 16 - sarrPrimaryBoundingBoxes_[ 0 ] );
					sCurPosY_ += getBoundingBoxHeight()/ 2;
				}
				if ( sYSpeed_ < 0 )
				{
					sYSpeed_ = (short) -sTubeExitSpeed_;
					sXSpeed_ = 0;
					sCurPosX_ -= getBoundingBoxWidth() / 2 - 8;
				}
				else if ( sYSpeed_ > 0 )
				{
					sYSpeed_ = (short) sTubeExitSpeed_;
					sXSpeed_ = 0;
					sCurPosX_ -= getBoundingBoxWidth() / 2 - 8;
					sCurPosY_ += sarrPrimaryBoundingBoxes_[3 ];
				}
						disableConfiguration ( 128 );
				setState ( (byte) 4 );
	            fillPrimaryBoundingBox ( Animations.Crash.sarrCustomJumpBoundingBox_ );
				return false;
			}
		}
		
		// After a corner, Crash is recentred on the tile so the next step starts aligned.
		if ( bLeaveTube )
		{
			teleport((iTileXPos * 16 + 8), (iTileYPos * 16 + 8));
		}	
		return true;
	}
	
	/**
	 * Scans every tile touched by the old or new box, collects fruit, travels tubes and resolves
	 * tile collisions, then decides on back-climbing, side-climbing or falling from the reacting
	 * tile found.
	 */
	public void collideWithMap (long _lMapChanged)
	{
		int iXPosStart = sCurPosX_ + sarrPrimaryBoundingBoxes_[0];
		int iYPosStart = sCurPosY_ + sarrPrimaryBoundingBoxes_[1];

		int iXPosEnd = sCurPosX_ + sarrPrimaryBoundingBoxes_[0] + sarrPrimaryBoundingBoxes_[2];
		int iYPosEnd = sCurPosY_ + sarrPrimaryBoundingBoxes_[1] + sarrPrimaryBoundingBoxes_[3];

		bSlopeCollisionDone_ = false;
		bOnStairs_ = false;
		
		int iXPosStartOld = sOldPosX_ + sarrOldBoundingBox_[0];
		int iYPosStartOld = sOldPosY_ + sarrOldBoundingBox_[1];

		int iXPosEndOld = sOldPosX_ + sarrOldBoundingBox_[0] + sarrOldBoundingBox_[2];
		int iYPosEndOld = sOldPosY_ + sarrOldBoundingBox_[1] + sarrOldBoundingBox_[3];
		
		// End indices are exclusive and padded by one. For example, a box spanning x 30 to 45
		// covers tiles 1 up to (but not including) 3.
		int iXTileStart = iXPosStart / 16;
		int iYTileStart = iYPosStart / 16;
		int iXTileEnd = iXPosEnd / 16 + 1;
		int iYTileEnd = iYPosEnd / 16 + 1;
		
		int iXTileStartOld = iXPosStartOld / 16;
		int iYTileStartOld = iYPosStartOld / 16;
		int iXTileEndOld = iXPosEndOld / 16 + 1;
		int iYTileEndOld = iYPosEndOld / 16 + 1;

		// Taking the union of the old and new ranges keeps a fast move from skipping tiles between
		// the two positions.
		if ( iXTileStartOld < iXTileStart )
		{
			iXTileStart = iXTileStartOld;
		}
		if ( iXTileEnd < iXTileEndOld )
		{
			iXTileEnd = iXTileEndOld;
		}
		if ( iYTileStartOld < iYTileStart )
		{
			iYTileStart = iYTileStartOld;
		}
		if ( iYTileEnd < iYTileEndOld )
		{
			iYTileEnd = iYTileEndOld;
		}

		sarrReactingTileProperties_ = null;

		// get bonuses around
		if ( CrashEngine.barrBonuses_ != null )
		{
			// Fruit is collected from the whole swept range, with the count capped at 999 and a
			// bling effect drawn one tile below the fruit tile.
			int iMapTilePosOffset = iYTileStart * GameLoop.sMapWidth_;
			for ( int iYTile = iYTileStart; iYTile < iYTileEnd; iYTile++ )
			{
				for ( int iXTile = iXTileStart; iXTile < iXTileEnd; iXTile++ )
				{
					if ( CrashEngine.barrBonuses_ [ iMapTilePosOffset + iXTile ] == true )
					{
						// wumpa fruit found, clear it
						sWumpas_ ++;
						if ( sWumpas_ > 999 )
						{
							sWumpas_ = 999;
						}
						ConstsMacros.playWumpaSound();
						Messenger.addEvent( (short) 114 );
						CrashEngine.addBling( iXTile * 16 + (16 / 2), (iYTile + 1) * 16 + (16 / 2), bySide_ == 1 ? 2 : 1 );
						CrashEngine.barrBonuses_ [ iMapTilePosOffset + iXTile ] = false;
					}
				}
				iMapTilePosOffset += GameLoop.sMapWidth_;
			}
		}

		// A tube traveller is moved back to the old position and replays the frame's distance in
		// steps of at most one tile, so every tube tile, including corners, is checked.
		if ( getState () == 24 )
		{
		    int iXPos = sCurPosX_;
			int iYPos = sCurPosY_;
			
		    iGenericCounter_ += ConstsMacros.abs( iXPos - sOldPosX_ ) + ConstsMacros.abs( iYPos - sOldPosY_ );
			sCurPosX_ = sOldPosX_;
			sCurPosY_ = sOldPosY_;
				
			// advance through the tube by steps of at most one tile
			int iMove;
			// Leftovers of 8 or less carry to the next frame. For example, 30 becomes a step of 16
			// then a step of 14, with 0 left.
			while ( iGenericCounter_ > 8 )
			{						                                                            
			    if ( iGenericCounter_ > 16 ) 
			    {
			    	iMove = 16;
			    }
			    else 
			    {
			    	iMove = iGenericCounter_;
			    }
			    iGenericCounter_ -= iMove;
			    if ( sXSpeed_ > 0 ) 
				{
					sCurPosX_ += iMove;
				}
				else if (sXSpeed_ < 0 ) 
				{
					sCurPosX_ -= iMove;
				}
				else if ( sYSpeed_ > 0 ) 
				{
					sCurPosY_ += iMove;
				}
				else if ( sYSpeed_ < 0 ) 
				{
					sCurPosY_ -= iMove;
				}
				if ( sCurPosX_ == 1536 )
			    {
					int i=0;
				}
				if ( collideInTube ( sCurPosX_, sCurPosY_ ) == false )
				{
					break;
				}
			}
		}
		else
		{
			// check collisions
			if ( iXTileStart < 0 ) iXTileStart = 0;
			if ( iXTileEnd >= GameLoop.sMapWidth_ ) iXTileEnd = GameLoop.sMapWidth_;
			if ( iYTileStart < 0 ) iYTileStart = 0;
			if ( iYTileEnd >= GameLoop.sMapHeight_ ) iYTileEnd = GameLoop.sMapHeight_;

			// get direction for collisions check
			int iDirX = ( sXSpeed_ > 0 || ( sXSpeed_ == 0 && sCurPosX_ >= sOldPosX_ ) ) ? 1 : 0;
			int iDirY = ( sYSpeed_ > 0 || ( sYSpeed_ == 0 && sCurPosY_ >= sOldPosY_ ) ) ? 1 : 0;

			int iXTile;
			int iYTile;
			short shExTileInfo;
			short[] arrAddTileProperty;
			
			// get the tile to check!
			for ( int iXMap = iXTileStart ; iXMap < iXTileEnd ; iXMap ++ )
			{
				// get tile X according to move direction
				iXTile = ( iDirX != 0 ) ? iXMap : ( iXTileEnd - iXMap + iXTileStart - 1 ) ;
				
				for ( int iYMap = iYTileStart ; iYMap < iYTileEnd ; iYMap ++ )
				{
					// get tile Y according to move direction
					iYTile = ( iDirY != 0 ) ? iYMap : ( iYTileEnd - iYMap + iYTileStart - 1 ) ;

					// check in extended infos
					shExTileInfo = ConstsMacros.getMapTileInfos ( iXTile, iYTile );
					// Extended tile info and additional tile properties are both checked; a tile
					// can carry either or both.
					if ( shExTileInfo != (short)-1 && GameLoop.sMapTileExtendInfos_[ shExTileInfo ][ 0 ] != 0 )
					{
						// current in map
						solveMapCollision ( GameLoop.sMapTileExtendInfos_[ shExTileInfo ], iXTile, iYTile );
					}
					
					// check in map advanced infos
					arrAddTileProperty = World.getAdditionnalTileProperty( GameLoop.mapGetAddTileRef( iXTile, iYTile ) );
					if ( arrAddTileProperty != null )
					{
						solveMapCollision ( arrAddTileProperty, iXTile, iYTile );
					}
				}
			}
		}

		// No reacting tile this pass: a climbing Crash in states 9, 10 or 20 falls, unless the
		// mapped event Action.iFallOnlyFromBossChest_ is enabled.
		if ( sarrReactingTileProperties_ == null)
		{
			if ( isMappedEventDisabled( 4398046511104L ) == true 
					&& ( getState () == 10 || getState () == 9 || getState () == 20 ) )
			{
		 		// not climbing, not colliding
				setAnimationSpeed( 100 );
				setState ( (byte) 4 );
				DebugConsole.debug ( 64, "byFall_ 3");
				disableConfiguration( 128 );
			    World.switchKeymapForCrash( (byte) 1 );
			}
		}
		else 
		{
			// Boss levels and elementals ignore climbable tiles.
			if ( World.isBossLevel() == true 
			        || isElemental() )
			{
				// nothing to do
			}
			else if ( sarrReactingTileProperties_[3] == 1 )
			{
				if ( getState() != 10 )
				{
					backClimb();
				}
			}
			else if ( sarrReactingTileProperties_[3] == 2 
			            && getState() != 9 
			            && getState() != 19 
			            && getState() != 17
			            && getState() != 26 
			            && getState() != 0 )
			{
				short sMinX = sarrPrimaryBoundingBoxes_[0];
				short sWidth = sarrPrimaryBoundingBoxes_[2];
				boolean bIsAtLeft = ( sarrReactingTileProperties_[0] != 3 );
				boolean bIsFacingRight = isFacingRight();
				
				// While jumping, Crash grabs a side wall only when facing it.
				if ( getState() != 3 || 
						( getState() == 3 
							&& ((bIsAtLeft && bIsFacingRight) || (!bIsAtLeft && !bIsFacingRight))) )
				{
					setState ( (byte) 9 );
					if ( sarrReactingTileProperties_[0] == 3 )
					{
						setSide ( (byte) 1 );
						// Realigns so the climb box edge matches the previous box edge. For
						// example, an old minimum x of -10 and a new one of -8 moves Crash by -2.
						sCurPosX_ += sMinX - sarrPrimaryBoundingBoxes_[0];
					}
					else 
					{
						setSide ( (byte) 0 );
						sCurPosX_ += sMinX + sWidth - sarrPrimaryBoundingBoxes_[0] - sarrPrimaryBoundingBoxes_[2];
					}
					enableConfiguration( 128 );
					clearSpeeds();
				    World.switchKeymapForCrash( (byte) 3 );
				}
			}
		}
	}
	
	/**
	 * Refuses to start back climbing from the hit, knockback, hit-wall, hit-while-climbing, dead
	 * and rope states; otherwise it clears the stored wall speed and forces it.
	 */
	public void backClimb ( )
	{
		if (	(byState_ == 5 ) || (byState_ == 26)
				|| (byState_ == 34 ) || (byState_ == 16)
				|| (byState_ == 20) || (byState_ == 48) || (byState_ == 36) )
		{
			return;
		}
		
	    sHitWallSpeedX_ = 0;
	    forceBackClimb ();
	}
	
	/**
	 * Enters back climbing unconditionally with speeds cleared and the climbing keymap.
	 */
	public void forceBackClimb ( )
	{
	    setState ( (byte) 10 );
		enableConfiguration( 128 );
	    clearSpeeds();
	    World.switchKeymapForCrash( (byte) 2 );
	}
	
	/**
	 * Resolves one tile with extended info. It is skipped while edge climbing or hanging, and a
	 * tube-sucked Crash is snapped to the target and switched to travelling.
	 */
	public void solveMapCollision ( short[] _shTileInfo, int _iXTile, int _iYTile )
	{
		if ( byState_ == 19 || byState_ == 33 )
		{
			return;
		}
		
		ConstsMacros.assert_ ( _shTileInfo.length == 4, "CrashGameObject.CollideWithMap -> Invalid tile extended infos size !" );
	 	if ( _shTileInfo[ 0 ] == 0 )
		{
			// nothing to solve
			return;
		}
		
		if ( byState_ == 23 )
		{
			sCurPosX_ = sTargetX_;
			sCurPosY_ = sTargetY_;
			
			// Pattern 19 starts horizontal travel keeping the sign of the current x speed; pattern
			// 18 starts vertical travel upward.
			if ( _shTileInfo[ 0 ] == 19 )
			{
				sHitWallSpeedX_ = 0;
				setState( (byte) 24 );
				sYSpeed_ = 0;
				if ( sXSpeed_ > 0 )
				{
					sXSpeed_ = 240;
				}
				else 
				{
					sXSpeed_ = -240;
				}
			}
			else if ( _shTileInfo[ 0 ] == 18 )
			{
				sHitWallSpeedX_ = 0;
				setState( (byte) 24 );
				sXSpeed_ = 0;
				sYSpeed_ = -240;
			}
			return;
		}
		
		Collider.solveObjectCollisionWithTile ( this, _iXTile, _iYTile, _shTileInfo );		
	}



	/**
	 * Running the current way keeps running, and the other way only turns Crash and stops. During
	 * a dash, input only raises the auto-stop flags.
	 */
	protected void run(byte bySide_)
	{
		if (byState_ == 2) // running or changing direction
		{
			if (this.bySide_ == bySide_)
				autoStopWhenFinished();
			else
				autoStop();
		} else
		{
			if (this.bySide_ == bySide_) // run 
			{
				sMovingSpeedX_ = sRunSpeed_;
				// Scaled on slopes; see sRunOnStairsPercentSpeed_.
				if (Crash.bSlopeCollisionDone_)
					sMovingSpeedX_ = (short)((sMovingSpeedX_ * sRunOnStairsPercentSpeed_) / 100);
				move(bySide_);
				setState((byte) 1);
				setSide(bySide_);
				autoStopWhenFinished();
			} else	// change direction
			{
				setSide(bySide_);
				autoStop();
			}
		}
	}


	/**
	 * Starts a dash at sDashSpeed_; elementals cannot dash.
	 */
	protected void dash(byte bySide_)
	{	
		if (!isElemental())
		{
			sMovingSpeedX_ = sDashSpeed_;
			move(bySide_);		
			setState((byte) 2);
			setSide(bySide_);
			autoStopWhenFinished();
		}
	}


	/**
	 * Moves on a back-climbable surface; -1 on an axis means no motion there. Each axis stops 200
	 * ms after the last press through event 48 or 49, which reAddEvent pushes back on every press.
	 */
	protected void backClimb(byte bySide_, byte byClimbDirection_)
	{
		if (bySide_ != -1)
		{
			// Horizontal motion only starts from rest or in the current facing direction.
			if (sXSpeed_ == 0 || this.bySide_ == bySide_)
			{
				sMovingSpeedX_ = bDbgGhostModeActive_?sDbgGhostModeSpeedX_:80;

				move(bySide_);
				setSide(bySide_);
				Messenger.reAddEvent((short) 48, 200L, this);
			}
		}
		if (byClimbDirection_ != -1)
		{		
			sMovingSpeedY_ = bDbgGhostModeActive_?sDbgGhostModeSpeedY_:80;

			if (byClimbDirection_ == 0)
				moveUp();
			else
				moveDown();					
			Messenger.reAddEvent((short) 49, 200L, this);
		}
	}

	/**
	 * Lands into idle unless lIgnoreLandTimer_ is running, which keeps knockbacks from being cut
	 * short by ground contact.
	 */
	protected void land()
	{		
		if (lIgnoreLandTimer_ > 0)
		{
			return;
		}
		clearSpeeds();
		sHitWallSpeedX_ = 0;
		setState((byte) 0);
		World.switchKeymapForCrash((byte) 0);
	}


	/**
	 * Climbs a side wall at speed 80. The animation runs backwards when going down, and event 33
	 * stops Crash 200 ms after the last press.
	 */
	protected void sideClimb(boolean bTrueUpFalseDown_)
	{		
		sMovingSpeedX_ = 0;
		sMovingSpeedY_ = 80;
		if (bTrueUpFalseDown_)
		{
			setAnimationSpeed(100);
			moveUp();
		} else
		{
			setAnimationSpeed(-100);			
			moveDown();		
		}		
		Messenger.reAddEvent((short) 33, 200L, this);
	}


	/**
	 * Handler of event 22. It ends the timed animation state 43 or finishes whichever special
	 * state is running, usually returning to idle.
	 */
	protected void crashStop()
	{
		DebugConsole.debug(64, "Crash Stop attacking !");
		if (getState() == 43)
		{
			if (byNextState_ == 40)
				ConstsMacros.playKungFuSound();
			if (byNextState_ == -1)
			{
				Messenger.addEvent((short) 2410);
				setState((byte) 0);
				World.switchKeymapForCrash((byte) 0);
			} else
				setState(byNextState_);
		} else
		{
			clearSpeeds();
			switch (getState())
			{
			case 20:
				// Returns to the state saved when the hit-while-climbing state 20 was entered.
				setState(byNextState_);
				byNextState_ = -1;
				break;
			case 21:
				// Headphone minigame end: Crash reappears 16 pixels ahead. If the bandicoot
				// reached state 12 he plays animation 32 for 2000 ms; otherwise he takes a hit
				// through CrashGameObject.hitCrash.
				hideSprite(false);
				disableHelp(null);
				World.switchKeymapForCrash((byte) 0);
				if (isFacingLeft())
					sCurPosX_ -= 16;
				else
					sCurPosX_ += 16;
				if (rHeadphoneMinigameBandicoot_.getState() == 12)
					runTimedAnim(32, 2000, (byte) 0);
				else
				{
					setState((byte) 0);
					World.switchKeymapForCrash((byte) 0);
					CrashGameObject.hitCrash((byte)1,(short) 40,null);
				}
				rHeadphoneMinigameBandicoot_ = null;
				break;
			case 29:
				setState((byte) 0);
				World.switchKeymapForCrash((byte) 0);
				setElemental(0);
				bElementalSeenNikki_ = false;
				break;
			case 36:
				World.bNeedToRestart_ = true;
				break;
			case 39:
				endEarthElementalWumpa();					
				break;
			case 40:
			// Kungfuka end: restores the camera, then teleports back to the start position and
			// side.
			case 42:			
				if (!World.isBossLevel())
					Camera.setTargetViewMode();
				else
					Camera.setHorizontalCenterMode();
				disableConfiguration(128);
				World.switchKeymapForCrash((byte) 0);
				teleport(sKungfukaStartX_,sKungfukaStartY_);
				setSide(byKungfukaStartSide_);
				setState((byte) 0);
				clearSpeeds();
				break;
			case 41:
				// Demo loop: the sound plays on the first pass. The demo stops after 4 passes, or
				// after 2 when only one kimono is owned; otherwise Crash turns and repeats in 500
				// ms.
				byKimonoDemo_++;
				if (byKimonoDemo_==1)
					ConstsMacros.playKungFuSound();
				if (byKimonoDemo_ >= 4)
					setState((byte) 0);
				else if (byKimonoDemo_ >= 2 && Crash.byKimonos_ == 1)
					setState((byte) 0);
				else
				{
					setSide((byte) (1-bySide_));
					Messenger.addEvent((short) 22,500L);
				}
				break;		
			default:
				setState((byte) 0);
				World.switchKeymapForCrash((byte) 0);
				break;
			}
		}		
	}

	public void endEarthElementalWumpa()
	{
		Camera.setTargetViewMode();
		setState((byte) 0);
		World.switchKeymapForCrash((byte) 0);
		iGenericCounter_ = 0;
	}

	/**
	 * Dispatches an enabled event to the matching move. Any event equal to the current hint
	 * trigger hides the hint first.
	 */
	public void handleEnabledEvent(short sEvent)
	{
		if (sEvent == sHelpTrigger_)
			disableHelp(null);

		switch (sEvent)
		{
		//--------------------------------AUTO MOVES------------------
		case 0:
			run((byte)0);
			break;
		case 1:
			run((byte)1);
			break;
		case 2:
			dash((byte)1);
			break;
		case 3:
			dash((byte)0);
			break;			
			//--------------------------------JUMPS------------------
		case 4:
			jump(1);
			break;				
		case 5:
			jump(0);
			break;				
		case 6:
			jump(-1);
			break;				
		case 7:
			land();
			break;
		case 8:
			if (!isElemental())
			{
				// A twist is a new attack, so the combo index advances.
				setState((byte) 8);
				byComboIndex_++;				
			}
			break;	
		case 9:
			setState((byte) 6);
			break;	
		case 10:
			setState((byte) 7);
			break;	
		case 11:
			leftAirControl();
			break;	
		case 12:
			rightAirControl();
			break;
			//---------------------CLIMBING MOVES-------------------
		case 13:
			backClimb((byte)0, (byte)-1);
			break;			
		case 14:
			backClimb((byte)1, (byte)-1);
			break;
		case 15:
			backClimb((byte)-1,(byte)0);
			break;
		case 16:
			backClimb((byte)0, (byte)0);
			break;
		case 17:
			backClimb((byte)1, (byte)0);
			break;
		case 18:
			backClimb((byte)-1, (byte)1);
			break;
		case 19:
			backClimb((byte)0, (byte)1);
			break;
		case 20:
			backClimb((byte)1, (byte)1);
			break;
		case 21:
			attack();
			break;
		case 22:
			crashStop();	
			break;
		case 23:
			if (bySide_ == 1)
				fallFromSideClimbable((byte)0);
			break;
		case 24:
			if (bySide_ == 0)
				fallFromSideClimbable((byte)1);			
			break;
		case 25:
			sideClimb(true);
			break;				
		case 26:
			if (bySide_ == 1)
			{
				disableConfiguration(128);
				jump(0);				
			}
			break;
		case 27:
			if (bySide_ == 0)
			{
				disableConfiguration(128);
				jump(1);			
			}
			break;
		case 28:
			sideClimb(false);
			break;
		case 29:
			// A choke that cannot be ended early absorbs this hit entirely.
			if (byState_ == 25 && rChoker_ != null && 
					!rChoker_.canBeEndedPrematurely())
				break;
			DebugConsole.debug(64, "Crash is hit.");
			// Hits while climbing become the hit-while-climbing state 20, which returns to the
			// climb state after 200 ms.
			if (byState_ == 10 || byState_ == 9 || byState_ == 20)
			{
				setState((byte) 20);
			} else
			{
				if (byState_ == 19 || byState_ == 33) 
				{
					World.switchKeymapForCrash((byte) 0);
					disableConfiguration(128);
				}
				// Crash only flinches when configuration 65536 is off, except an earth elemental
				// in the ranged state 31. Attackers of object type 131072 or 32 are not turned
				// toward.
				if ((byActiveElemental_ != 1 || byState_ != 31) && isConfigurationDisabled(65536))
				{
					if (rCurrentAttacker_ != null && rCurrentAttacker_.getObjectType() != 131072 && 
							rCurrentAttacker_.getObjectType() != 32)
						lookTowards(rCurrentAttacker_);			
					setState((byte) 5);
					World.switchKeymapForCrash((byte) 0);
					disableConfiguration(128);
				}
			}			
			if (isElemental())
			{
				destroyElementalProjectile();
				ConstsMacros.playElementalHurtSound();
				// Elementals lose counter, not health. For example, damage 2 with a factor of 3072
				// costs 6144; damage -1 kills.
				if (byCurrentDamage_ == -1)
					startDeath();
				else
					iElementalCounter_ -= byCurrentDamage_ * iElementalDamageFactor_;
			} else 
			{
				ConstsMacros.playHurtSound();
				endMinigamesIfNecessary();
				loseHPandDieIFN();
			}
			break;
		case 30:
		case 31:
			if (!World.isBossLevel())
			{
				setState((byte) 17); 
				World.switchKeymapForCrash((byte) 6);
				enableConfiguration(128);
				clearSpeeds();
			} break;
		case 32:
			disableConfiguration(128);
			setState((byte) 4);
			World.switchKeymapForCrash((byte) 0);			
			DebugConsole.debug(64, "byFall_ 4");
			break;
		case 33:
			DebugConsole.debug(64, "Autostop!!");
			autoStop();
			break;	
		case 34:
			reactToBumper();
			break;
		case 36:
			Messenger.addEvent((short) 702,rHeadphoneMinigameBandicoot_);
			break;
		case 37:
			if (!isElemental())
			{
				teleport(sTargetX_,sTargetY_);
				clearSpeeds();
				sHitWallSpeedX_ = 0;
				setState((byte) 22);		
				enableConfiguration(128);
				World.switchKeymapForCrash((byte) 5);
			} break;
		case 38:
			byte byRopeSnapShotIndex;
			// Picks the release direction from the swing frame. With 9 frames, frames 0, 3, 4, 5
			// and 8 drop straight, 1 and 2 give index 0, and 6 and 7 give index 2.
			int iRopeFrames = rSprite_.getNbFramesInCurrentAnimation() - 1;
			int iFrame = rSprite_.getCurrentFrame();
			if (iFrame == 0 || ConstsMacros.abs(iFrame - ((iRopeFrames)/2)) <= 1 || iFrame == iRopeFrames)
				byRopeSnapShotIndex = 1;
			else if (iFrame < iRopeFrames/2)
				byRopeSnapShotIndex = 0;
			else
				byRopeSnapShotIndex = 2;	// simply take one of the three anims !
			releaseHook(byRopeSnapShotIndex, sHookSpeedX_, sHookImpulseY_);
			ConstsMacros.playJumpSound();
			break;
		case 39:
			// Each choke press counts down; at 0 Crash is freed, and is thrown back when a
			// repulsion was set.
			iGenericCounter_--;
			if (iGenericCounter_ <= 0)
			{
				if (sChokerRepulsion_ > 0)
					throwCrashAfterChokeMiniGame(true);
				else
					setState((byte) 4);
				sYSpeed_ = -32;
				disableConfiguration(128);
				rChoker_.chokeEnded();
				rChoker_ = null;
				World.switchKeymapForCrash((byte) 0);
			} 
			break;
		case 40:
			// Hard hit with knockback. It is absorbed by a choke from another attacker that cannot
			// end early.
			if (byState_ == 25 && rChoker_ != null 
					&& rCurrentAttacker_ != rChoker_ && !rChoker_.canBeEndedPrematurely())
				break;
			endMinigamesIfNecessary();
			World.switchKeymapForCrash((byte) 0);
			disableConfiguration(128);				
			if (isElemental())
			{
				destroyElementalProjectile();
				ConstsMacros.playElementalHurtSound();
				if (byCurrentDamage_ == -1)
					startDeath();
				else
				{
					iElementalCounter_ -= byCurrentDamage_ * iElementalDamageFactor_;
					setState((byte) 5);
				}
				break;
			}else if (isConfigurationDisabled(65536))
			{
				lookTowards(rCurrentAttacker_);		
				rCurrentAttacker_ = null;
				if (byState_ == 33)
				{
					if (isFacingLeft())
						sCurPosX_ -= 16;
					else
						sCurPosX_ += 16;
					setState((byte) 5);
				} else
				{
					// Knockback leaves in state 26 at x speed 96 against the facing direction and
					// y speed -64, ignoring landings for 500 ms.
					setState((byte) 26);
					lIgnoreLandTimer_ = 500;
					if (isFacingLeft())
						sXSpeed_ = 96;
					else
						sXSpeed_ = -96;
				}				
				sYSpeed_ = -64;
			} else 
				rCurrentAttacker_ = null;
			ConstsMacros.playHurtSound();
			loseHPandDieIFN();
			break;		
		case 41:
			// Leaving a balancing hook: Crash drops the secondary box height with the jump box and
			// animation.
			if (getState() == 22)
			{
				clearSpeeds();
				disableConfiguration(128);
				setState((byte) 4);
				sJumpSpeedReferenceX_ = 0;
				sCurPosY_ += sarrSecondaryBoundingBoxes_[3];
				World.switchKeymapForCrash((byte) 1);
				if (isFacingLeft())
					setAnimation(20);					
				else
					setAnimation(17);					
				playLoopedAnim();						
				fillPrimaryBoundingBox(Animations.Crash.sarrCustomJumpBoundingBox_);
			}
			else
			{
				// Any other state gets a scripted fall: only the land event stays available and
				// the boss also waits for event 7.
				setState((byte) 4);					
				clearAvailableEvents();
				enableEvent((short) 7);
				disableConfiguration(128);
				clearSpeeds();
				disableHelp(null);
				endMinigamesIfNecessary();
				World.switchKeymapForCrash((byte) 6);
				World.getBoss().enableEvent((short) 7);
				enableCollision(2);
			}
			break;
		case 42:
			if (getState() != 11)
			{
				Messenger.addEvent((short) 41);		
				enableCollision(2);
			} else
			{
				ConstsMacros.playJumpSound();
				jumpToNextAnchor();
			}
			break;
		case 43:
			// Only usable at rest; the first use plays the state 27 animation and later uses go
			// straight to state 28 with a hint.
			if (sXSpeed_ == 0 && sYSpeed_ == 0)
			{				
				if (bShowFeather_)
				{
					setState((byte) 27);
					bShowFeather_ = false;
				}
				else
				{
					setState((byte) 28);
					World.switchKeymapForCrash((byte) 10);
					enableHelp((short) 44, (short) 1, 5, null);
				}
			}
			break;
		case 45:
			GameLoop.startElementalSelection();
			break; 
		case 46:
			if (getState() != 29)
			{
				TextPrompt.manageTuto(32768);
				bElementalSeenNikki_ = !TextPrompt.bTutoLaunched_;
			}
			break;
		case 47:
			if (isElemental())
			{
				if (getState() == 39)
				{	
					ConstsMacros.playElementalWumpaAttackSound();
					setState((byte) 32);
				} else
				{
					// Fire spends 1 fruit per wumpa attack and the other elementals spend 30; the
					// two conditions cannot both hold.
					if (byActiveElemental_ == 3 && Crash.sWumpas_ >= 1)
					{
						ConstsMacros.playElementalWumpaAttackSound();
						World.switchKeymapForCrash((byte) 6);
						setState((byte) 32);
						Crash.sWumpas_--;
						Messenger.addEvent((short) 114);
					}
					if (byActiveElemental_ != 3 && Crash.sWumpas_ >= 30)
					{
						ConstsMacros.playElementalWumpaAttackSound();
						World.switchKeymapForCrash((byte) 6);
						setState((byte) 32);
						Crash.sWumpas_ -= 30;
						Messenger.addEvent((short) 114);
					}
				}
			} else if (Crash.sWumpas_ >= 30)
			{
				sKungfukaStartX_ = sCurPosX_;
				sKungfukaStartY_ = sCurPosY_;
				byKungfukaStartSide_ = bySide_;
				switch (Crash.byKimonos_)
				{
		
				case 0: //disabled
					break;					
		
				case 1:
					if (markEnemies())
					{
						byComboIndex_++;
						Crash.sWumpas_ -= 30;
						enableConfiguration(128);
						startKungfukaMove();
						World.switchKeymapForCrash((byte) 6);
						break;
					} break;
					
				default:		
					if (markEnemies())
					{
						byComboIndex_++;
						Camera.setGhostMode();
						Crash.sWumpas_ -= 30;
						startKungfukaMove();	
						enableConfiguration(128);
						World.switchKeymapForCrash((byte) 6);
					} break;
				}
			} break;
			//--------------------------------------DELAYED EVENTS---------------------
		case 48:
			autoStopX();
			break;		
		case 49:
			autoStopY();
			break;		
		case 50:
			startEdgeClimbing();	
			break;	
		case 51:
		case 52:
		case 53:
			// Dropping from a hang steps 16 pixels back and blocks new edge grabs for 500 ms.
			if (isFacingLeft())
			{
				sCurPosX_ += 16;
				setAnimation(20);					
			} else
			{
				sCurPosX_ -= 16;
				setAnimation(17);					
			}
			sIgnoreHangingCounter_ = 500;						
			playLoopedAnim();
			disableConfiguration(128);
			setState((byte) 4);
			break;
		case 54:
			if (byState_ == 25 && rChoker_ != null && 
					rCurrentAttacker_ != rChoker_ && !rChoker_.canBeEndedPrematurely())
				break;				
			endMinigamesIfNecessary();
			World.switchKeymapForCrash((byte) 0);
			disableConfiguration(128);
			if (isElemental())
			{
				destroyElementalProjectile();
				ConstsMacros.playElementalHurtSound();
				setState((byte) 5);
				if (byCurrentDamage_ == -1)
					startDeath();
				else
					iElementalCounter_ -= byCurrentDamage_ * iElementalDamageFactor_;
				break;
			}else if (getState() == 10)
			{
				setState((byte) 20);
				Camera.setShakingMagnitude(20, 20);
				Messenger.addEvent((short) 103);
				Messenger.reAddEvent((short) 104, 200L, null);
				CrashEngine.addImage(World.rFxHitSmall_, 100, sCurPosX_, getCenterY());
			} else if (isConfigurationDisabled(65536))
			{
				lookTowards(rCurrentAttacker_);
				setState((byte) 26);
				lIgnoreLandTimer_ = 500;
				sYSpeed_ = -96; 
			}			
			ConstsMacros.playHurtSound();
			loseHPandDieIFN();
			break;
		case 55:
			hitStepBack((byte)0);
			break;
		case 56:
			hitStepBack((byte)1);
			break;
		case 57:
			if (!isElemental())
			{
				clearSpeeds();
				setState((byte) 3);
				// A bounce at three quarters of the jump impulse. For example, -400 gives (3 *
				// -400) >> 2 = -300.
				sYSpeed_ = (short)((3 * sJumpImpulse_)>>2);
				World.switchKeymapForCrash((byte) 1);
			}break;
		case 58:
			startKungfukaMove();
			break;
		case 59:
			launchRadialElementalWumpa();
			break;
		case 60:
			byte byDirectionIndex;			
			short sAutoJumpImpulse = 0;
			// Release direction from the rope angle: below -15 gives 0, above 15 gives 2, else 1.
			// When facing left it is mirrored.
			if (rRope_.sAngle_ < -15)
				byDirectionIndex = 0;
			else if (rRope_.sAngle_ > 15)
				byDirectionIndex = 2;
			else
				byDirectionIndex = 1;
			if (isFacingLeft())
				byDirectionIndex = (byte) (2-byDirectionIndex);
			// Above 30 degrees an upward impulse is added, and above 45 degrees it is doubled. For
			// example, angle 40 with factor 4 and impulse 100 gives x force 160 and y -100.
			if (ConstsMacros.abs(rRope_.sAngle_) > 30)
				sAutoJumpImpulse = (short) -rRope_.sRopeLaunchImpulse_;
			if (ConstsMacros.abs(rRope_.sAngle_) > 45)
				sAutoJumpImpulse = (short) (-2 * rRope_.sRopeLaunchImpulse_);
			releaseHook(byDirectionIndex, (short) (rRope_.sRopeLaunchFactor_
					* ConstsMacros.abs(rRope_.sAngle_)), sAutoJumpImpulse); 
			rRope_.releaseRope();
			rRope_ = null;
			World.switchKeymapForCrash((byte) 1);
			break;
		case 61:
			balanceRope((byte) 1);
			break;
		case 62:
			balanceRope((byte) 0);
			break;
		case 63:
			rRope_.startBalance(this);
			clearSpeeds();
			enableConfiguration(128);
			setState((byte) 48);
			World.switchKeymapForCrash((byte) 14);
			break;
		case 64:
			burn();
			break;
		case 65:
			stopBurning();
			break;
		case 66:
			ConstsMacros.playHurtSound();
			endMinigamesIfNecessary();
			if (byState_ == 25 && rChoker_ != null
					&& rChoker_.canBeEndedPrematurely())
			{
				lookTowards(rCurrentAttacker_);
				setState((byte) 5);
			}
			loseHPandDieIFN();
			break;
		case 68:
			hitByDoubleLaser();
			break;	
		case 69:
			enableMappedEvent(549755813888L);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the looping sound of a newly entered state and stops the one of the state left. It
	 * runs at the end of update, so only the state reached by the end of a frame counts.
	 */
	private void playSoundForNewState() {
		if (byState_ != byPreviousState_) {
			switch (byState_) {
			case 2:
				ConstsMacros.playDashSound();
				break;

			case 8:
				ConstsMacros.playSpinSound();
				break;
			case 18:
				ConstsMacros.playSlopeSound();
				break;
			case 28:
				ConstsMacros.playTickleSound();
				break;
			case 37:
				ConstsMacros.playSpinSound();
				break;
			default:
				break;
			}
			switch (byPreviousState_) {
			case 8:
				ConstsMacros.stopSpinSound();
				break;
			case 18:
				ConstsMacros.stopSlopeSound();
				break;
			case 28:
				ConstsMacros.stopTickleSound();
				break;
			case 37:
				ConstsMacros.stopSpinSound();
				break;
			default:
				break;
			}
		}

		byPreviousState_ = byState_;
	}

	/**
	 * Knocks Crash toward the boss's rDrCortex x position at 5 times the gap; for example, 40
	 * pixels gives speed 200.
	 */
	protected void hitByDoubleLaser() {
		setState((byte) 26);
		lIgnoreLandTimer_ = 300;
		sXSpeed_ = (short) ((World.getBoss().rDrCortex.sCurPosX_ - sCurPosX_) * 1500 / 300);
		sYSpeed_ = -45;
		loseHPandDieIFN();

	}

	/**
	 * Pressing toward the side Crash faces widens the rope's swing and the other side narrows it.
	 */
	protected void balanceRope(byte side) {
		if (bySide_ == side) {
			rRope_.sMaximumAngle_ += Rope.sAngleDecreaseStep_;
		} else {
			rRope_.sMaximumAngle_ -= Rope.sAngleDecreaseStep_;
		}
	}

	/**
	 * Leaves a hook or rope. Index 0 jumps back and turns around, 1 drops, and 2 jumps forward.
	 * Position nudges apply in every state except the rope balance state 48.
	 */
	protected void releaseHook(byte byTrampolineForce_, short horizontalHookForce, short verticalHookForce) {
		boolean stillAttachedToRope = (byState_ != 48);

		clearSpeeds();
		disableConfiguration(128);

		switch (byTrampolineForce_) {
		case 0:
			if (stillAttachedToRope) {
				sCurPosY_ += sarrSecondaryBoundingBoxes_[3] / 2;
			}
			if (isFacingLeft()) {
				if (stillAttachedToRope) {
					sCurPosX_ += 32;
				}
				sXSpeed_ = horizontalHookForce;
			} else {
				if (stillAttachedToRope) {
					sCurPosX_ -= 32;
				}
				sXSpeed_ = (short) -horizontalHookForce;
			}
			setSide((byte) (1 - bySide_));

			sYSpeed_ = verticalHookForce;
			setState((byte) 3);
			sHitWallSpeedX_ = 0;
			World.switchKeymapForCrash((byte) 1);

			sJumpSpeedReferenceX_ = sXSpeed_;
			break;

		case 1:
			setState((byte) 4);
			sJumpSpeedReferenceX_ = 0;
			if (stillAttachedToRope) {
				sCurPosY_ += sarrSecondaryBoundingBoxes_[3];
			}
			World.switchKeymapForCrash((byte) 1);
			break;

		case 2:
			if (stillAttachedToRope) {
				sCurPosY_ += sarrSecondaryBoundingBoxes_[3] / 2;
			}
			if (isFacingRight()) {
				if (stillAttachedToRope) {
					sCurPosX_ += 32;
				}
				sXSpeed_ = horizontalHookForce;
			} else {
				if (stillAttachedToRope) {
					sCurPosX_ -= 32;
				}
				sXSpeed_ = (short) -horizontalHookForce;
			}

			sYSpeed_ = verticalHookForce;
			setState((byte) 3);
			sHitWallSpeedX_ = 0;
			World.switchKeymapForCrash((byte) 1);

			sJumpSpeedReferenceX_ = sXSpeed_;
			break;

		default:
			break;
		}
		if (isFacingLeft()) {
			setAnimation(20);
		} else {
			setAnimation(17);
		}

		playLoopedAnim();
		fillPrimaryBoundingBox(Animations.Crash.sarrCustomJumpBoundingBox_);
	}

	/**
	 * Kills Crash unless the boss is in state 36. It drops the elemental and minigames, removes
	 * Crash from collisions, sways him, and ends with event 22 at 3500 ms, which flags a restart.
	 */
	protected void startDeath() {
		if (World.isBossLevel() && World.getBoss().getState() == 36) {
			return;
		}

		setElemental(0);
		clearSpeeds();
		disableHelp(null);
		enableConfiguration(128);
		sYSpeed_ = -32;

		ConstsMacros.playLoseSound();
		if (rHeadphoneMinigameBandicoot_ != null) {
			rHeadphoneMinigameBandicoot_.setState((byte) 0);
			hideSprite(false);
			rHeadphoneMinigameBandicoot_ = null;
		}

		if (isConfigurationEnabled(65536)) {
			disableConfiguration(65536);
		}

		setState((byte) 36);
		setObjectType(0);
		setCollision(0);
		sDeathStartX_ = sCurPosX_;
		this.sXSpeed_ = 64;
		// Only one occurence of this event
		while (Messenger.removeNextOccurrenceOfEvent((short) 22)) {
		}
		Messenger.addEvent((short) 22, 3500L, this);
		Messenger.addEvent((short) 120, 1500L);

		GameLoop.byDeathState_ = 0;

		Camera.setGhostMode();
	}

	/**
	 * Applies the pending damage, then resets damage to 1 and clears the attacker even when cheats
	 * skip the subtraction. For example, health 3 and damage 2 leave 1.
	 */
	protected void loseHPandDieIFN() {
		// loses HP
		if (!GameLoop.bCheatsEnable) {
			byCurrentHealth_ -= byCurrentDamage_;
		}
		byCurrentDamage_ = 1;
		rCurrentAttacker_ = null;

		if (byCurrentHealth_ <= 0) {
			// A choker holding Crash is released before death starts.
			if (rChoker_ != null) {
				rChoker_.chokeEnded();
				rChoker_ = null;
			}
			startDeath();
		}
	}

	protected void setStandardBurnAnimation() {
		rSprite_.deactivateLayer(1282);
		rSprite_.activateLayer(1283);
		rSprite_.deactivateLayer(1286);
		rSprite_.deactivateLayer(1285);
		rSprite_.deactivateLayer(1284);
		setAnimationSpeed(100);
	}

	/**
	 * Ends the burning look only during burning animation 68, swapping the mapped hit and stop
	 * events back.
	 */
	protected void stopBurning() {
		if (rSprite_.getAnimationId() == 68) {
			setStandardBurnAnimation();
			enableMappedEvent(17179869184L);
			disableMappedEvent(4194304L);
			if (World.isBossLevel()) {
				World.getBoss().enableGlowing();
			}
		}
	}

	/**
	 * During animation 68, shows more burn layers for bigger damage: 1 shows only layer 1284, 2
	 * adds 1285, and anything else falls through to add 1286 and 1285. Event 65 ends it after 1000
	 * ms, and health is always lost.
	 */
	protected void burn() {
		if (rSprite_.getAnimationId() == 68) {
			rSprite_.activateLayer(1282);
			rSprite_.deactivateLayer(1283);
			// the more damage, the more burned layers are shown
			switch (byCurrentDamage_) {
			case 1:
				break;
			default:
				rSprite_.activateLayer(1286);
			case 2:
				rSprite_.activateLayer(1285);
				break;
			}
			rSprite_.activateLayer(1284);

			setAnimationSpeed(200);

			disableMappedEvent(17179869184L);
			enableMappedEvent(4194304L);

			Messenger.addEvent((short) 65, 1000L);
		}
		loseHPandDieIFN();
	}

	/**
	 * Frees Crash from a choke that allows early ending and drops him from any rope.
	 */
	protected void endMinigamesIfNecessary() {
		if (rChoker_ != null && rChoker_.canBeEndedPrematurely()) {
			disableConfiguration(128);
			rChoker_.chokeEnded();
			rChoker_ = null;
		}

		if (rRope_ != null) {
			releaseHook((byte) 1, (short) 0, (short) 0);
			rRope_.releaseRope();
			rRope_ = null;
		}
	}

	public void reshowFeather() {
		bShowFeather_ = true;
	}

	private static void autoStopWhenFinished() {
		bDetectAutoStop_ = true;
		bLaunchAutoStop_ = true;
	}

	/**
	 * Stops horizontal input. A dash becomes braking, airborne states fall back to their takeoff
	 * speed, and anything else stops, with running or stepping back turning idle.
	 */
	protected void autoStop() {
		switch (byState_) {
		case 2:
			setState((byte) 35);
			break;
		case 3:
		case 4:
		case 15:
			sXSpeed_ = sJumpSpeedReferenceX_;
			break;

		default:
			clearSpeeds();

			// turn Crash into the Idle position in the next frame
			if ((getState() == 1) || (getState() == 34)) {
				setState((byte) 0);
				World.switchKeymapForCrash((byte) 0);
			}
			break;
		}
	}

	/**
	 * Like autoStop for the X axis only; a dash ends directly in idle.
	 */
	protected void autoStopX() {
		switch (byState_) {
		case 2:
			setState((byte) 0);
			World.switchKeymapForCrash((byte) 0);
			break;

		default:
			clearXSpeed();
			// turn Crash into the Idle position in the next frame
			if ((getState() == 1) || (getState() == 34)) {
				setState((byte) 0);
				World.switchKeymapForCrash((byte) 0);
			}
			break;
		}
	}

	protected void autoStopY() {
		clearYSpeed();
	}

	/**
	 * Adds leftward air speed unless a bump with an X limit is in progress. For example, speed 20
	 * with step 30 and cap 120 becomes -10 and Crash faces left.
	 */
	protected void leftAirControl() {
		if (byState_ != 15 || sMaxBumpLengthX_ == 0) {
			sXSpeed_ -= sAirControlSpeedX_;
			if (sXSpeed_ < -sMaxAirSpeedX_) {
				sXSpeed_ = (short) -sMaxAirSpeedX_;
			}
			if (sXSpeed_ < 0) {
				setSide((byte) 1);
			}
			sHitWallSpeedX_ = 0;
		}
		autoStopWhenFinished();
	}

	protected void rightAirControl() {
		if (byState_ != 15 || sMaxBumpLengthX_ == 0) {
			sXSpeed_ += sAirControlSpeedX_;
			if (sXSpeed_ > sMaxAirSpeedX_) {
				sXSpeed_ = sMaxAirSpeedX_;
			}
			if (sXSpeed_ > 0) {
				setSide((byte) 0);
			}
			sHitWallSpeedX_ = 0;
		}

		autoStopWhenFinished();
	}

	/**
	 * Walks the update list from the first object up to the right screen edge, marking on-screen
	 * enemies for the Kungfuka. It returns true when at least one qualified.
	 */
	protected boolean markEnemies() {
		CrashGameObject obj = findFirstObjectToUpdate();
		Ennemy rClosestEnemy = null;
		int closestDistance = 0;
		boolean leftmostEnemySeen = false;

		// check left-to-right
		while (obj != null && obj.getLeftLimitIFP() < Camera.sCurPosX_ + ConstsMacros.screenWidth()) {
			if (obj.getObjectType() == 16) {
				if (obj.isCenterOnScreen()) {
					Ennemy rEnemy = (Ennemy) obj;
					// Below 3 kimonos, only enemies within 16 pixels of Crash's height count.
					if ((byKimonos_ >= 3) || ConstsMacros.abs(obj.sCurPosY_ - sCurPosY_) <= 16) {
						if (byKimonos_ == 1) {
							int distance;

							// With one kimono only the closest, by squared distance, is marked
							// after the loop.
							distance = (rEnemy.sCurPosX_ - sCurPosX_) * (rEnemy.sCurPosX_ - sCurPosX_)
									+ (rEnemy.sCurPosY_ - sCurPosY_) * (rEnemy.sCurPosY_ - sCurPosY_);
							if (rClosestEnemy == null || distance < closestDistance) {
								closestDistance = distance;
								rClosestEnemy = rEnemy;
							}
						} else {
							rEnemy.waitForKungFuka();
						}
						leftmostEnemySeen = true;
					}
				}
			}
			obj = obj.nextLowerToUpperObject();
		}

		// mark only the closest, to be used as first target for Kungfuka
		if (byKimonos_ == 1 && rClosestEnemy != null) {
			rClosestEnemy.waitForKungFuka();
		}

		return leftmostEnemySeen;
	}

	/**
	 * Returns the enemy in state 5 with the largest horizontal distance. Those behind Crash get
	 * the screen width added, so they win; for example, 30 behind on a 240-pixel screen scores 270
	 * against 50 ahead.
	 */
	protected CrashGameObject nextKungfukaTarget() {
		CrashGameObject rNextTarget = null;
		int nearestRightPosX = 0;

		CrashGameObject rObject = findFirstObjectToUpdate();

		while (rObject != null && rObject.getLeftLimitIFP() < Camera.sCurPosX_ + ConstsMacros.screenWidth()) {
			if (rObject.getObjectType() == 16 && rObject.getState() == 5) {
				int iDistance = ConstsMacros.abs(rObject.sCurPosX_ - sCurPosX_);
				// give higher priority to targets right behind
				if (!isFacing(rObject)) {
					iDistance += ConstsMacros.screenWidth();
				}
				if (rNextTarget == null || iDistance > nearestRightPosX) {
					rNextTarget = rObject;
					nearestRightPosX = iDistance;
				}
			}
			rObject = rObject.nextLowerToUpperObject();
		}

		return rNextTarget;
	}

	/**
	 * Starts one Kungfuka leg toward the next target, or back to the start when none is left.
	 */
	protected void startKungfukaMove() {
		clearSpeeds();

		rKungfukaTarget_ = nextKungfukaTarget();
		// no more target, return to center

		if (rKungfukaTarget_ == null) {
			sTargetX_ = sKungfukaStartX_;
			sTargetY_ = sKungfukaStartY_;
		} else {
			// try to be next to the enemy rather than above it
			if (rKungfukaTarget_.sCurPosX_ < sCurPosX_) {
				sTargetX_ = (short) rKungfukaTarget_.getRightLimitIFP();
			} else {
				sTargetX_ = (short) rKungfukaTarget_.getLeftLimitIFP();
			}

			sTargetY_ = rKungfukaTarget_.sCurPosY_;
		}
		int iGap = sTargetX_ - sCurPosX_;
		int iGapY = sTargetY_ - sCurPosY_;

		// the number of steps depends on the number of pixels traveled
		sKungfukaSteps_ = (short) (ConstsMacros.abs(iGap / 16));
		short iGapFromY;
		iGapFromY = (short) (ConstsMacros.abs(iGapY / 16));
		if (iGapFromY > sKungfukaSteps_) {
			sKungfukaSteps_ = iGapFromY;
		}
		if (sKungfukaSteps_ == 0) {
			sKungfukaSteps_ = 1;
		}

		sKungfukaSpeedX_ = (short) (iGap / sKungfukaSteps_);
		sKungfukaSpeedY_ = (short) (iGapY / sKungfukaSteps_);

		// in case of a "jump" to a target behind, turn around first
		if (getState() == 42) {
			if (rKungfukaTarget_ != null && !isFacing(rKungfukaTarget_) && ConstsMacros.abs(iGap) > 32) {
				runTimedAnim(41 + bySide_, -1, (byte) 40);

			} else {
				setState((byte) 40);
			}
		} else {
			ConstsMacros.playPowerupSound();
			runTimedAnim(34, 500, (byte) 40);
		}
		if (rKungfukaTarget_ != null) {
			lookTowards(rKungfukaTarget_);
		}
	}

	public void destroyElementalProjectile() {
		destroyElementalProjectile(true);
	}

	/**
	 * Drops any held projectile. With reinitialiseState, Crash also returns to idle on the idle
	 * keymap; the hint is always hidden.
	 */
	public void destroyElementalProjectile(boolean reinitialiseState) {
		if (rProjectile_ != null) {
			rProjectile_.destroy();
			rProjectile_ = null;
		}
		if (reinitialiseState) {
			setState((byte) 0);
			World.switchKeymapForCrash((byte) 0);
		}
		disableHelp(null);
	}

	/**
	 * Attack input. Elementals release the earth ball or start a punch or ranged attack; normal
	 * form chains punch, second punch, ass butt and combo twist, or starts a head butt or tackle
	 * from byAttackState_.
	 */
	protected void attack() {
		if (isElemental()) {
			switch (getState()) {
			case 38:
				rProjectile_.disableConfiguration(4096);
				rProjectile_.stop();

				// The ball flies away from the hold point at (x - 8, y - 27) at 4 times its
				// offset. For example, 20 right and 50 up gives speeds 80 and -200.
				rProjectile_.launch((short) ((rProjectile_.sCurPosX_ - sCurPosX_ - (-8)) * 200 / 50),
						(short) ((rProjectile_.sCurPosY_ - sCurPosY_ - (-27)) * 200 / 50), true);

				rProjectile_.disableCollision(1);
				rProjectile_.enableCollision(16);
				rProjectile_ = null;
				setState((byte) 0);
				ConstsMacros.playElementalShootBallSound();
				World.switchKeymapForCrash((byte) 0);
				disableHelp(null);
				break;
			default: // first setup
				if (byAttackState_ == 1) { // attack!
					ConstsMacros.playElementalAttackSound();
					setState((byte) 30);
				} else {
					if (byActiveElemental_ == 3) {
						setState((byte) 30);
					} else {
						setState((byte) 31);
						if (byActiveElemental_ == 2) {
							rSprite_.setAnimationFrameBounds(0, 2);
						}
					}
				}
				break;
			}
			byComboIndex_++;
		} else {
			switch (byAttackState_) {
			case 0:
				byComboIndex_++;
				clearXSpeed();
				setState((byte) 6);
				break;
			// The combo advances only once the current animation ended; otherwise the press is
			// buffered in bNextAttackTriggered_.
			case 1:
				switch (byState_) {
				case 6:
					setState((byte) 14);
					bNextAttackTriggered_ = false;
					break;
				case 7:
					if (rSprite_.bAnimationEnded) {
						setState((byte) 37);
						bNextAttackTriggered_ = false;
					} else {
						bNextAttackTriggered_ = true;
					}
					break;
				case 14:
					if (rSprite_.bAnimationEnded) {
						bNextAttackTriggered_ = false;
						setState((byte) 7);
					} else {
						bNextAttackTriggered_ = true;
					}
					break;
				default:
					byComboIndex_++;
					bySide_ = bIsClosestEnemyLeft_ ? (byte) 1 : (byte) 0;
					setState((byte) 6);

					enableMappedEvent(2097152L);
					break;
				}

				// Every in-range attack nudges Crash 40 forward.
				if (isFacingLeft()) {
					sXSpeed_ = -40;
				} else {
					sXSpeed_ = 40;
				}

				break;
			case 2:
				if (getState() != 12) {
					byComboIndex_++;
					headButt();
				}
				break;
			case 3:
				if (rSprite_.bAnimationEnded) {
					bNextAttackTriggered_ = false;
					tackle();
				} else {
					bNextAttackTriggered_ = true;
				}

				break;
			case 4:
				byComboIndex_++;
				break;
			}
			// After the byte index wraps past 127 it skips -1 and goes straight to 0.
			if (byComboIndex_ == -1) {
				byComboIndex_++;
			}

		}

	}

	/**
	 * The tackle turns Crash around and dashes the opposite way in state 13.
	 */
	protected void tackle() {
		setState((byte) 13);
		sMovingSpeedX_ = sDashSpeed_;
		if (isFacingRight()) {
			setSide((byte) 1);
			moveLeft();
		} else {
			setSide((byte) 0);
			moveRight();
		}
	}

	/**
	 * Dashes toward the closest enemy side in the head butt state 12.
	 */
	protected void headButt() {
		sMovingSpeedX_ = sDashSpeed_;
		bNextAttackTriggered_ = false;
		if (bIsClosestEnemyLeft_) {
			bySide_ = 1;
			moveLeft();
		} else {
			bySide_ = 0;
			moveRight();
		}
		setState((byte) 12);
	}

	/**
	 * Hides Crash under the bandicoot and clears pending event 22 so the minigame is not ended by
	 * an earlier timeout.
	 */
	public void startHeadphoneMinigame(Ennemy rEnemy) {
		clearSpeeds();
		rEnemy.teleport(sCurPosX_, sCurPosY_); // place the bandicoot on
		// Crash

		hideSprite(true);
		rHeadphoneMinigameBandicoot_ = rEnemy;
		setState((byte) 21);
		World.switchKeymapForCrash((byte) 7);

		while (Messenger.removeNextOccurrenceOfEvent((short) 22)) {
		}

		enableHelp((short) 21, (short) 1, 5, null);
	}

	/**
	 * Hands Crash to a choker, ending any previous one. intoState is the number of presses event
	 * 39 must count down.
	 */
	public void startChoke(IChoker rChoker, int intoState, short sRepulsion) {
		clearSpeeds();
		if (rChoker_ != null) {
			rChoker_.chokeEnded();
		}

		rChoker_ = rChoker;
		sChokerRepulsion_ = sRepulsion;
		enableConfiguration(128);
		setState((byte) 25);
		// display the help
		enableHelp((short) 21, (short) 1, 5, null);
		iGenericCounter_ = intoState;
		World.switchKeymapForCrash((byte) 8);
	}

	public void startChokeMinigame(Bear rChoker, int side) {
		teleport(rChoker.sCurPosX_, rChoker.sCurPosY_);
		startChoke(rChoker, side, (short) 48);
		// Crash faces opposite to the bear's facing.
		setSide(rChoker.isFacingLeft() ? (byte) 0 : (byte) 1);
	}

	public void startChokeMinigameVersusCreeper(Creeper rChoker, int side) {
		startChoke(rChoker, side, (short) 0);
	}

	public void startChokeMinigameVersusRoger(Roger rChoker, int side) {
		teleport(rChoker.sCurPosX_, rChoker.sCurPosY_);
		startChoke(rChoker, side, (short) 0);
	}

	/**
	 * Throws Crash backward by the repulsion, for example 48 pixels left when facing right, then
	 * collides from the throw start.
	 */
	public void throwCrashAfterChokeMiniGame(boolean isDeathly) {
		if (isDeathly) {
			setState((byte) 26);
		}
		final short sChokeThrow = (short) (isFacingRight() ? -sChokerRepulsion_ : sChokerRepulsion_);
		// Setting the old position here makes collideWithMap sweep only from the throw start.
		sOldPosX_ = sCurPosX_;
		sOldPosY_ = sCurPosY_;
		teleport((sCurPosX_ + sChokeThrow), sCurPosY_);
		collideWithMap(0L);
		lookTowards((CrashGameObject) rChoker_);
	}

	/**
	 * In the braking state 35, slows by 20 per frame toward 0 without overshooting. For example,
	 * 50 becomes 30, then 10, then 0.
	 */
	protected void brakeIfNecessary() {
		if (getState() == 35) {
			if (sXSpeed_ > 0) {
				sXSpeed_ -= 20;
				if (sXSpeed_ < 0) {
					sXSpeed_ = 0;
				}
			} else if (sXSpeed_ < 0) {
				sXSpeed_ += 20;
				if (sXSpeed_ > 0) {
					sXSpeed_ = 0;
				}
			}
		}
	}

	//Try to grab the edge, called from update()
	protected boolean tryToGrabEdge(int iX_, int iY_)
	{
		// Edge grabbing is never done as an elemental.
		if(isElemental())
		{
			return false;
		}
		
		int iTileX_ = iX_/16;
		int iTileY_ = iY_/16;
			

    	int iAdditionalTileRef_ = GameLoop.mapGetAddTileRef(iTileX_, iTileY_);
    	
    	int iSurfaceType_ = -1;
    	
    	// Uses the additional tile pattern when one exists, else the base tile pattern.
    	if(iAdditionalTileRef_ != -1)//additional tile
    	{
    		iSurfaceType_ = World.getAdditionnalTilePattern( iAdditionalTileRef_ );
    	}
    		
    	//If no additional tile, there has still to be an official tile
    	if(iSurfaceType_ == -1)
    	{
    		iSurfaceType_ = World.GetTilePattern(iTileX_, iTileY_);
    	}
    		
    	
    	if(
    			( (iSurfaceType_ == 7 /*Border*/) && isFacingLeft())
    		  ||( (iSurfaceType_ == 6 /*Border*/) && isFacingRight()) 
    	)
    	{
    		byte byOldState_ = byState_;
    		int iOldAnim_ = rSprite_.getAnimationId();
    		
    		setState((byte)33);
    		
    		int iOffsetY_ = World.getTileOffsetY(iTileX_, iTileY_);
    		// Targets the tile top plus its offset plus the box height minus 1. For example, tile
    		// (5, 3) facing right with offset 0 and height 40 gives x 79 and y 87, tested at x 63.
    		this.sTargetY_ = (short)(iOffsetY_ + iTileY_ * 16 + sarrSecondaryBoundingBoxes_[3] - 1);
    		this.sTargetX_ = (short)(iTileX_ * 16);
    		
    		short sTestX_;
    		if(bySide_ == 0)
    		{
    			--this.sTargetX_;
    			sTestX_ = (short)(this.sTargetX_ - 16);
    		}
    		else
    		{
    			this.sTargetX_ += 16;
    			sTestX_ = (short)(this.sTargetX_ + 16);
    		}
    		
    		// Grabs only if the idle box fits one tile back from the target; otherwise the
    		// previous state and animation are restored.
    		if(!isInsideCollision(sTestX_, sTargetY_, Animations.Crash.sarrCustomIdleBoundingBox_, false))
    		{
    			//Ok, we can grab the edge
    			clearSpeeds();
    			teleport(sTargetX_, sTargetY_);
    			
    			World.switchKeymapForCrash((byte) 11);
    			
    			//There is a time limit so the player should grab now
    			Messenger.removeNextOccurrenceOfEvent((short)51);
    			
    			enableConfiguration(128);
    			// Crash drops on his own through event 51 after 5000 ms unless the player acts
    			// first.
    			Messenger.addEvent((short)51, 5000, this);
    			
    			sHitWallSpeedX_ = 0;
    			
    			return true;
    		}
    		else//We cancel the move
    		{
    			setState(byOldState_);
    			setAnimation(iOldAnim_);
   			}
    	}
    	
    	return false;
	}
	
	//Test if should override combo jump. 
	protected void setComboMoveIFN()
	{
		if(bAssButtJumpSent_ == false && byState_ == 7)
		{
			if(rSprite_.getCurrentFrame() >= 3)
			{
				sXSpeed_ = bySide_ == 1 ? (short)-150 : (short)150;
				iXSpeedTime_ = 0;
				bAssButtJumpSent_ = true;
			}
		}
		else if(byState_ == 37)//Special combo move
		{
			sXSpeed_ = bySide_ == 1 ? (short)-150 : (short)150;
			iXSpeedTime_ = 0;
		}
	}
	
	/**
	 * Drains or recharges the elemental counter and drives the wumpa attack frames and the scared
	 * reaction.
	 */
	protected void updateElemental(long lDeltaTime_)
	{
		if(isElemental())
		{
			if(TextPrompt.isPanelDisplayed(0) == false)
			{
    			// The drain pauses while text panel 0 is shown; an empty counter returns Crash to
    			// normal form and destroys the projectile.
    			iElementalCounter_ -= iElementalDecreaseSpeed_ * lDeltaTime_ / 1000;
    			
    			if(iElementalCounter_ <= 0)
    			{
    				iElementalCounter_ = 0;
    				setElemental(0);
    				setState((byte)0);
    				World.switchKeymapForCrash((byte) 0);
    				
    				if(rProjectile_ != null)
    				{
    					rProjectile_.destroy();
    					rProjectile_ = null;
    				}
				}
			}
			
			if(getState() == 32)//Special WUMPA-VULCANO move
			{
		    	//Hold the throw frame and launch the wumpa
				if(rSprite_.getCurrentFrame() >= 3)
				{
					rSprite_.setCurrentFrame(3);
					
					if(byActiveElemental_ == 1)
					{
						pauseAnim();
						launchEarthElementalWumpa();
					}
					else
					{
						launchRadialElementalWumpa();
					}
				}
			}
			else if(getState() == 47)
			{
				pauseAnim();
			}
			
			// Scared reaction: Crash drops the projectile, enters state 29, and crashStop returns
			// him to normal after 2000 ms.
			if(bElementalSeenNikki_)
			{
				if(byState_ == 0 || byState_ == 1 || byState_ == 38)
				{
					destroyElementalProjectile();
					
					clearSpeeds();
					
					setState((byte)29);
					
					ConstsMacros.playScaredElementalSound();
					
					Messenger.addEvent((short)22, 2000, null);
				}
			}
		}
		//Else, update the elemental counter
		else
		{
			if(iElementalCounter_ < iElementalMaxCounter_)
			{
				// Recharge in normal form. For example, 2048 per second over 100 ms adds 204,
				// clamped to the maximum.
				iElementalCounter_ += iElementalIncreaseSpeed_ * lDeltaTime_ / 1000;
			}
			
			if(iElementalCounter_ > iElementalMaxCounter_)
			{
				iElementalCounter_ = iElementalMaxCounter_;
			}
		}
	}
	
	//Test collision with the tile on the left or right, corresponding to the side climb, and return true if it is valid
	protected boolean getSideClimbFrontTileProperties()
	{
		// Samples 3 pixels beyond the secondary box front edge, at Crash's y plus half the box's
		// top offset; on success it stores that tile's properties in sarrReactingTileProperties_.
		int iCenterY_ = sCurPosY_ + (sarrSecondaryBoundingBoxes_[1]>>1);
		
		short sPropertyIndex_ = World.getTilePropertyIndex(sCurPosX_ + sarrSecondaryBoundingBoxes_[0] + (bySide_ == 1 ? -3 : sarrSecondaryBoundingBoxes_[2] + 3), iCenterY_);//Test where the tile sprite is supposed to be
					
		if(sPropertyIndex_ != -1)
		{
			sarrReactingTileProperties_ = GameLoop.sMapTileExtendInfos_[sPropertyIndex_];
			
			return true;
		}
		
		return false;
	}
	
	//Do side climbing checks and makes sure we ungrab when needed, so the player cannot make a ninja wall
	protected void detectSideClimb()
	{
		// Airborne next to a side-climbable tile, Crash drifts 32 toward it. Outside a bump, a
		// stalled horizontal speed gets the recorded wall speed back.
		if(byState_ == 3 || byState_ == 4 || byState_ == 15)
		{
			if(getSideClimbFrontTileProperties() && sarrReactingTileProperties_[3] == 2)
			{
				sXSpeed_ = bySide_ == 1 ? (short)-32 : (short)32;
				iXSpeedTime_ = 0;
			}
			
			if(byState_ != 15)
			{
				if(sXSpeed_ == 0)
				{
					sXSpeed_ = Crash.sHitWallSpeedX_;
				}
			}
		}
		else if(byState_ == 9)
		{
			//Prevent ninja wall
			if(getSideClimbFrontTileProperties())
			{
				// A climbing Crash whose front tile stopped being side-climbable is pushed away
				// and collided at once so he ends up on solid ground.
				if(sarrReactingTileProperties_[3] != 2)
				{
					teleport(sCurPosX_ + (bySide_ == 1 ? sUnGrabSideClimbOffset_ : -sUnGrabSideClimbOffset_), sCurPosY_);
					
					//Let's do a collision now  make sure Crash ends up on the ground
					collideWithMap(0);
				}
			}
		}
	}
	
	//Blinks the double press help sprite twice, then waits before blinking again
	public static void updateDoublePressButton(long lDeltaTime_)
	{
		// Flips the hint frame each call for two full toggles (four frames), then waits over 700
		// ms before repeating.
		if(iCountLoop_ < 2)
		{
			lHelpDoubleButtonTime_ = 0;
			rHelpSprite_.setCurrentFrame(iCurrentFrame_);
			iCurrentFrame_ = (iCurrentFrame_ + 1) % 2;
			
			if(iCurrentFrame_ == 0)
			{
				iCountLoop_++;
			}
		}
		else if(lHelpDoubleButtonTime_ > 700)
		{
			lHelpDoubleButtonTime_ = 0;
			iCountLoop_ = 0;
		}
		else
		{
			lHelpDoubleButtonTime_ += lDeltaTime_;
		}
	}
	
	protected void updateStandardMove(long lDeltaTime_)
    {
		super.updateStandardMove(lDeltaTime_);
		
		// On stairs facing right, a frame with no vertical motion adds 1 pixel down. Facing left
		// and not rising, Crash drops at least the horizontal distance plus 1; for example, dx 4
		// and dy 1 add 4.
		if(bOnStairs_)
		{
			if(byState_ != 33)
			{
				int iXDelta_ = ConstsMacros.abs(sCurPosX_ - sOldPosX_);
				int iYDelta_ = sCurPosY_ - sOldPosY_;
				
				if(isFacingRight())
				{
					if(iYDelta_ == 0)
					{
						sCurPosY_ += 1;
					}
				}
				else if(isFacingLeft())
				{
					if(iYDelta_ >= 0)
					{
						if(iYDelta_ < iXDelta_)
						{
							sCurPosY_ += iXDelta_ - iYDelta_;
						}
						
						sCurPosY_ += 1;
					}
				}
			}
		}
    }

	/**
	 * Per-frame logic. Order matters: timers and stuck checks run before super.update, and
	 * everything after it works on the new position to pick grabs, state changes and the
	 * animation.
	 */
	public void update(long lDeltaTime_)
    {
		if(lIgnoreLandTimer_ > 0)
		{
			lIgnoreLandTimer_ -= lDeltaTime_;
			
			if(lIgnoreLandTimer_ < 0)
			{
				lIgnoreLandTimer_ = 0;
			}
		}
		
		// A head butt or tackle that has not moved for over 500 ms is stopped.
		if((byState_ == 12 || byState_ == 13) && sCurPosX_ == sOldPosX_ && sCurPosY_ == sOldPosY_)
		{
			lDelayNoMove_ += lDeltaTime_;
			
			if(lDelayNoMove_ > 500)//Crash is stuck
			{
				crashStop();//Crash stops
			}
		}
		else
		{
			lDelayNoMove_ = 0;
		}
		
		// No enemy reported since the last frame: a head butt or tackle is stopped by event 22
		// within 500 ms and the attack state drops to 0.
		if(bHaveEnemyAround_ == false)
		{
			if(byState_ == 12 || byState_ == 13)
			{
				//Force event
				enableEvent((short)22);
				Messenger.addEvent((short)22, 500);
			}
			
			byAttackState_ = 0;
		}
		bHaveEnemyAround_ = false;
		
		setComboMoveIFN();
		
		// A slide on a slope is forced down at speed 300.
		if(bSlopeCollisionDone_ && getState() == 18)
		{
			sYSpeed_ = 300;
		}
		
		super.update(lDeltaTime_);

		if(bHelpDoubleButton_ == false)
		{
			rHelpSprite_.updateSprite(lDeltaTime_);
		}
		else
		{
			updateDoublePressButton(lDeltaTime_);
		}
		
		brakeIfNecessary();
		
		updateElemental(lDeltaTime_);
		
		if(sIgnoreHangingCounter_ > 0)
		{
			sIgnoreHangingCounter_ -= lDeltaTime_;
			
			if(sIgnoreHangingCounter_ < 0)
			{
				sIgnoreHangingCounter_ = 0;
			}
		}
				
		// Kimono and Aku Aku pickups play their scene only once Crash is idle or running.
		if(byState_ == 0 || byState_ == 1)
		{
	    	if(bKimonoFound_)//Special apparition move
			{
	    		bKimonoFound_ = false;
				byKimonoDemo_ = 0;
				clearSpeeds();
				ConstsMacros.playPowerupSound();
		   		setState((byte)41);
		   		setSide((byte)(1-bySide_));
		   		Messenger.addEvent((short)22, 500);
			}

	    	if(bAkuAkuFound_)//Special apparition move
			{
	    		bAkuAkuFound_ = false;
				clearSpeeds();
		   		runTimedAnim(34, 500, (byte)0);
			}
		}
		
    	// Cleared before the air animation choice below; a value still -1 afterwards means no
    	// animation change.
    	iNewAnimation_ = -1;

    	detectSideClimb();
    	
		// Tries an edge 8 pixels ahead, then 12, unless on a platform or in the after-drop block.
		if((bOnPlatform_ == false) && (sIgnoreHangingCounter_ == 0) && isMappedEventEnabled(9007199254740992L))
		{
			int Y_ = sCurPosY_ + sarrSecondaryBoundingBoxes_[1];
		
			int X1_, X2_;
			
			if(isFacingLeft())
			{
				X1_ = sCurPosX_ + sarrSecondaryBoundingBoxes_[0] - 8;
				X2_ = sCurPosX_ + sarrSecondaryBoundingBoxes_[0] - 12;
			}
			else
			{  
				X1_ = sCurPosX_ +  sarrSecondaryBoundingBoxes_[0] + sarrSecondaryBoundingBoxes_[2] + 8;
				X2_ = sCurPosX_ +  sarrSecondaryBoundingBoxes_[0] + sarrSecondaryBoundingBoxes_[2] + 12;
			}
			
			boolean bOK1_ = tryToGrabEdge( X1_, Y_ );
			
			if(bOK1_ == false)
			{
				tryToGrabEdge( X2_, Y_ );
			}
		}
		
		if(byState_ == 36)
		{
			if(sCurPosX_ > sDeathStartX_ + 16)
			{
				sXSpeed_ = -64;
			}
			if(sCurPosX_ < sDeathStartX_ - 16)
			{
				sXSpeed_ = 64;
			}
		}

		// The hit-wall state falls when the tile ahead is no longer a wall of pattern 2 or 3.
		if( (bWasOnPlatform_ == false) && (byState_ == 16))
		{
			int iX_;
			if(bySide_ == 0)
			{
    			iX_ = sCurPosX_ + sarrSecondaryBoundingBoxes_[0] + sarrSecondaryBoundingBoxes_[2] + 4;
			}
			else
			{
    			iX_ = sCurPosX_ + sarrSecondaryBoundingBoxes_[0] - 4;
			}
			
			int iCurrentSurface_ = World.GetTilePattern(iX_/16, sCurPosY_/16);

			//The tile in front is not a pattern 2 or 3 tile, so fall
			if(iCurrentSurface_ != 2 && iCurrentSurface_ != 3)
			{
	    		setState((byte)4);
	    	
	    		DebugConsole.debug(64, "byFall_ 5");
	    		
	    		disableConfiguration(128);
	    	    World.switchKeymapForCrash((byte) 1);
			}
		}
		else if((byState_ != 7) && (byState_ != 28) && (byState_ != 27) && (byState_ != 36) && (byState_ != 22))
		{
			if(byState_ == 33)
			{
				// A hanging Crash moved away from the grab point lets go at once.
				if(sCurPosX_ != sTargetX_ || sCurPosY_ != sTargetY_)
				{
					//Force event
					handleEvent((short)51);
				}
			}
			else if(byState_ == 48)//Rope swung!
			{
				// On the rope Crash follows the anchor, offset 8 pixels to the side, with one of
				// three animations per side picked by angle thresholds of plus and minus 15.
				if(rRope_.bySide_ == 0)
				{
					setSide((byte) 0);
					
					int iOffsetX_ = -8;
					int iAnim_;
					
					if(rRope_.sAngle_ < -15)
					{
						iAnim_ = 47;
					}
					else if(rRope_.sAngle_ > 15)
					{
						iAnim_ = 49;
					}
					else
					{
						iAnim_ = 48;
					}
					
					setAnimation(iAnim_);
					playLoopedAnim();
					
					teleport((short)(rRope_.sAnchorX_ + iOffsetX_), (short)(rRope_.sAnchorY_ - sarrSecondaryBoundingBoxes_[1]));
				}
				else
				{
					setSide((byte) 1);

					int iOffsetX_ = 8;
					int iAnim_;
					
					if(rRope_.sAngle_ < -15)
					{
						iAnim_ = 52;
					}
					else if(rRope_.sAngle_ > 15)
					{
						iAnim_ = 50;
					}
					else
					{
						iAnim_ = 51;
					}
					
					setAnimation(iAnim_);
					playLoopedAnim();
					
					teleport((short)(rRope_.sAnchorX_ + iOffsetX_), (short)(rRope_.sAnchorY_ - sarrSecondaryBoundingBoxes_[1]));
				}
			}
			//TUBE SPIN
			else if(byState_ == 23)
			{
				// After the 500 ms suck, Crash becomes a falling object until a tube tile starts
				// travel.
				sTubeSuckTimer_ -= lDeltaTime_;
				
				if(sTubeSuckTimer_ <= 0)
				{
					disableConfiguration(128);
					
					setState((byte)4);
					
					fillPrimaryBoundingBox(Animations.Crash.sarrCustomJumpBoundingBox_);
				}
			}
			else if(byState_ == 25 || byState_ == 43)//Same behavior.
			{
				
			}
			else if(byState_ == 40)//Kungfuka move
			{
				// One Kungfuka step per frame; on the last step Crash returns home or strikes the
				// target.
				sCurPosX_ += sKungfukaSpeedX_;
				sCurPosY_ += sKungfukaSpeedY_;
				
				--sKungfukaSteps_;
				
				if(sKungfukaSteps_ <= 0)
				{
					if(rKungfukaTarget_ == null)//No target, go back to the start position
					{
						if(World.isBossLevel() == false)
						{
							Camera.setTargetViewMode();
						}
						else
						{
							Camera.setHorizontalCenterMode();
						}

						disableConfiguration(128);
			    	    World.switchKeymapForCrash((byte) 0);

			    	    teleport(sKungfukaStartX_, sKungfukaStartY_);
			    	    setSide(byKungfukaStartSide_);
						setState((byte)0);	
						
						clearSpeeds();
					}
					else //Hit the target
					{
						clearSpeeds();

						lookTowards(rKungfukaTarget_);
						
						setState((byte)42);
						
						// The strike sends event 513 to the target and starts the next leg through
						// event 58, both after 500 ms.
						Messenger.addEvent((short)513, 500, rKungfukaTarget_);
						Messenger.addEvent((short)58, 500, this);

						CrashEngine.addImage(Ennemy.rFxHitMedium_, 500, (sCurPosX_ + rKungfukaTarget_.sCurPosX_ >> 1) + ConstsMacros.random(-3, 0), sCurPosY_ - ConstsMacros.random(10, 35));
					}
				}
			}
			else if(byState_ == 42)
			{
				
			}
			else if(byState_ == 24)
			{
				if(sXSpeed_ == 0)
				{
					rTubeSprite_.setAnimation(1);
				}
				else
				{
					rTubeSprite_.setAnimation(0);
				}
			}
			else if(byState_ == 26)
			{
				
			}
			else if(byState_ == 44)
			{
				//falling
				if(sYSpeed_ > 0)
				{
					setState((byte) 4);
				}
			}
			else if(byState_ == 15)//bump
			{
				// Bump distance is tracked on both axes; passing a non-zero limit ends the bump in
				// the jump state.
				sCurrBumpLengthX_ += sCurPosX_ - sOldPosX_;
				sCurrBumpLengthY_ += sOldPosY_ - sCurPosY_;
				
				int iBumpError_ = 0;
				
				if(sMaxBumpLengthX_ != 0 && ConstsMacros.abs(sCurrBumpLengthX_) > sMaxBumpLengthX_)
				{
		    		iBumpError_ = 1;
				}
				else if(sMaxBumpLengthY_ != 0 && ConstsMacros.abs(sCurrBumpLengthY_) > sMaxBumpLengthY_)
				{
		    		iBumpError_ = 1;
				}
				
				if(iBumpError_ == 1)
				{
					sHitWallSpeedX_ = 0;

		    		setState((byte)3);
		    	
		    		disableConfiguration(128);
		    	    World.switchKeymapForCrash((byte) 1);
				}
				
				configureNewSidedAnimation(19, 16);
			}
			//Pick the air animation from the vertical speed
			else if((bOnPlatform_ == false) && (sOldPosY_ != sCurPosY_) && (getObjectType() != 0) && (byState_ != 9) && (byState_ != 10) && (byState_ != 5))
			{
				if(isElemental() == false)
				{
					// Air animation from vertical speed: rising faster than 25, falling faster
					// than 25, or near the apex.
					if(sYSpeed_ < -25)
					{
						configureNewSidedAnimation(19, 16);
					}
					else if(sYSpeed_ > 25)
					{
						configureNewSidedAnimation(21, 18);
					}
					else if(sYSpeed_ != 0)
					{
						configureNewSidedAnimation(20, 17);
					}
				}
				else if(sYSpeed_ != 0)
				{
					configureNewSidedAnimation(14, 13);
				}
			}
		}

		// Climbing animations pause while Crash stands still, except when burning.
		if((byState_ == 9 || byState_ == 10) && World.isBurning() == false)
		{
			if(sCurPosX_ == sOldPosX_ && sCurPosY_ == sOldPosY_)
			{
				pauseAnim();
			}
			else
			{
				resumeAnim();
			}
		}

	    if(iNewAnimation_ != -1)
	    {
	    	if(iNewAnimation_ != rSprite_.getAnimationId() && bSlopeCollisionDone_ == false)
        	{
		    	if(byState_ != 11 && byState_ != 8 && byState_ != 18 && byState_ != 37 && byState_ != 7)
	    		{
		    		setAnimation(iNewAnimation_);
			    	playLoopedAnim();
	    		}
		    	
		    	// A new animation while off a platform in most ground states means Crash walked
		    	// off an edge, so he falls.
		    	if((bOnPlatform_ == false) && (byState_ != 4) && (byState_ != 3) && (byState_ != 16) && (byState_ != 17) && (byState_ != 8) && (byState_ != 15) && (byState_ != 25) && (byState_ != 26) && (byState_ != 37) && (byState_ != 7) && (byState_ != 11) && (byState_ != 21))
		    	{
					setState((byte)4);
					DebugConsole.debug(64, "byFall_ 6");
					DebugConsole.debug(64, "Speed : " + sXSpeed_ + ", " + sYSpeed_);
					disableConfiguration(128);
					World.switchKeymapForCrash((byte) 1);
		    	}
        	}
	    }
	    
		checkRightEnemy();

		if(isMappedEventEnabled(549755813888L))
		{
			testJumpDestination();
		}
		
		bWasOnPlatform_ = false;

		DebugConsole.debug(64, "Pos : " + sCurPosX_ + ", " + sCurPosY_);
		DebugConsole.debug(64, "Crash State : " + byState_);
		
		playSoundForNewState();
		
		DebugConsole.debug(64, "Crash Speed : " + sXSpeed_ + ", " + sYSpeed_);
	}
	
	protected void checkLeftEnemy()
	{
		rClosestLeftEnnemy_ = null;
	}
	
	/**
	 * The right enemy is kept only while elemental and while it still has configuration 2 and a
	 * measurable distance.
	 */
	protected void checkRightEnemy()
	{
		if(isElemental() == false
				|| (rClosestRightEnnemy_ != null && (rClosestRightEnnemy_.isConfigurationDisabled(2) || calculateDistance(rClosestRightEnnemy_) == -1)))
		{
			rClosestRightEnnemy_ = null;
		}
	}
	
	/**
	 * Updates the closest enemy on the side of Crash where the given object is
	 * @param rEnemy_
	 */
	public void updateClosestEnnemy(CrashGameObject rEnemy_)
	{
		//Get its distance
		int iDistance_ = calculateDistance(rEnemy_);
		
		//Too far away!
		if(iDistance_ == -1 || iDistance_ >= ConstsDefines.screen_width)
		{
			return ;
		}
		
		if(rEnemy_.getLeftLimit() < sCurPosX_)//Ennemy left to Crash
		{
			int iDistanceClosestLeftEne_ = calculateDistance(rClosestLeftEnnemy_);
			
			if(iDistanceClosestLeftEne_ != -1 && iDistance_ > iDistanceClosestLeftEne_)
			{
				if((isElemental() == false || iDistance_ == iDistanceClosestLeftEne_) && iDistanceClosestLeftEne_ != -1)
				{
					bHaveEnemyAround_ = true;
				}
			}
			else//Not any ennemy or this one is closer
			{
				//Remember that ennemy
				rClosestLeftEnnemy_ = rEnemy_;
				
				updateAttackState(iDistance_, calculateDistance(rClosestRightEnnemy_));
			}
		}
		else//Ennemy right to Crash
		{
			int iDistanceClosestRightEne_ = calculateDistance(rClosestRightEnnemy_);
			
			if(iDistanceClosestRightEne_ != -1 && iDistance_ > iDistanceClosestRightEne_)
			{
				if((isElemental() == false || iDistance_ == iDistanceClosestRightEne_) && iDistanceClosestRightEne_ != -1)
				{
					bHaveEnemyAround_ = true;
				}
			}
			else//Not any ennemy or this one is closer
			{
				//Remember that ennemy
				rClosestRightEnnemy_ = rEnemy_;
				
				updateAttackState(calculateDistance(rClosestLeftEnnemy_), iDistance_);
			}
		}
	}
	
	/**
	 * If this object is the object that Crash had targeted, target is removed...
	 */
	public void updateClosestDeadEnnemy(CrashGameObject rEnemy_)
	{
		if(rClosestLeftEnnemy_ == rEnemy_)
		{
			rClosestLeftEnnemy_ = null;
			bIsClosestEnemyLeft_ = false;
		}
		
		if(rClosestRightEnnemy_ == rEnemy_)
		{
			rClosestRightEnnemy_ = null;
		}
	}

	/**
	 * Picks the attack for the closest enemy. Elementals measure the side they face; normal form
	 * takes the nearer side, with left winning when right is absent or farther.
	 */
	protected void updateAttackState(int iLeftEnemyDistance_, int iRightEnemyDistance_)
	{

		int measuredDistance_, targetDistance_; 
		bHaveEnemyAround_ = true;
		if(isElemental())
		{
			if(isFacingLeft())
			{
				measuredDistance_ = iLeftEnemyDistance_; 
				targetDistance_ = iRightEnemyDistance_; 
			}
			else
			{
				measuredDistance_ = iRightEnemyDistance_; 
				targetDistance_ = iLeftEnemyDistance_; 
			}
		}
		else
		{
			bIsClosestEnemyLeft_ = false;
			if (( iLeftEnemyDistance_ != -1 && iRightEnemyDistance_ > iLeftEnemyDistance_ )  || iRightEnemyDistance_ == -1)
			{
				measuredDistance_ = iLeftEnemyDistance_;
				targetDistance_ = iRightEnemyDistance_; 
				bIsClosestEnemyLeft_ = true;
			}
			else
			{
				measuredDistance_ = iRightEnemyDistance_;
				targetDistance_ = iLeftEnemyDistance_; 
			}	
		}

		switch(byState_)
		{			
			case 12:
			{
				// During a head butt, an enemy on the other side within twice the outer range
				// switches to tackle.
				if((targetDistance_ != -1 && targetDistance_ < sarrAttackRanges_[2]*2))
				{
					byAttackState_ = 3;
				}
				else
				{
					if(rSprite_.bAnimationEnded)
					{
						byAttackState_ = 1;
					}
					else
					{
						byAttackState_ = 2;
					}
				}
				break;
			}

			default :
			{
				// With template ranges 24, 48 and 100, a normal Crash at 20 gets hand-to-hand, at
				// 30 head butt, and at 120 keeps the previous state. An elemental at 120 drops to
				// 0.
				if( (measuredDistance_ != -1) && (measuredDistance_ < sarrAttackRanges_[2]))
				{
					if(measuredDistance_ < (isElemental()?sarrAttackRanges_[1]:sarrAttackRanges_[0]))
					{
						byAttackState_ = 1;
					}
					else
					{
						byAttackState_ = 2;
					}

				}
				else
				{
					if(isElemental())
					{
						byAttackState_ = 0;
					}
				}	
				break;
			}
		}
	}

	public void clearFrameState()
	{
		super.clearFrameState();
		checkLeftEnemy();
	}

	/**
	 * Horizontal gap between the two boxes, or -1 when null or without vertical overlap.
	 * Overlapping boxes give the overlap width as a positive value.
	 */
	protected int calculateDistance( CrashGameObject crashGameObject_ ) {
		int iDistance_ = -1;
		if ( crashGameObject_ != null ) {
			// A quarter of Crash's height must overlap; for example, a height of 40 requires 10
			// pixels.
			int yMargin_ = getBoundingBoxHeight() >> 2;

			// Only objects overlapping vertically (with a quarter-height margin) are measured.
			if ( ( getTopLimitIFP() + yMargin_ < ( crashGameObject_ ).getBottomLimitIFP()) && ( getBottomLimitIFP() - yMargin_ > crashGameObject_
					.getTopLimitIFP()) )
			{ 
				if ( sCurPosX_ < crashGameObject_.sCurPosX_ )	
				{
					iDistance_ = crashGameObject_.getLeftLimitIFP() - getRightLimitIFP();

				}
				else
				{
					iDistance_ = getLeftLimitIFP() - crashGameObject_.getRightLimitIFP();
				}

				iDistance_ = ConstsMacros.abs( iDistance_ );
			}
		}
		return iDistance_;
	}

	/**
	 * Gives each event id its Action bitmask. It returns -1 when an event is not allowed in the
	 * current form or facing: jumps and dashes are refused for elementals, and some moves need a
	 * given side.
	 */
	public long mapEvent( short shEventId_ ) {
		switch ( shEventId_ ) {
		case 0 :
			return 2L;

		case 1 :
			return 1L;

		case 2 :
			if(!isElemental())return 8L;
			break;

		case 3 :
			if(!isElemental())return 4L;
			break;

		case 4 :
			if(!isElemental())return 16L;
			break;

		case 5 :
			if(!isElemental())return 32L;
			break;

		case 6 :
		case 67 :
			if(!isElemental())return 64L;
			break;

		case 7 :
			return 128L;

		case 8 :
			return 256L;

		case 9 :
			return 512L;

		case 10 :
			return 1024L;

		case 11 :
			return 2048L;

		case 12 :
			return 4096L;

		case 13 :
			return 16384L;

		case 14 :
			return 8192L;

		case 15 :
			return 32768L;

		case 16 :
			return 524288L;

		case 17 :
			return 131072L;

		case 18 :
			return 65536L;

		case 19 :
			return 1048576L;

		case 20 :
			return 262144L;

		case 21 :
			return 2097152L;

		case 22 :
		case 65 :
			return 4194304L;

		case 23 :
			return 67108864L;

		case 24 :
			return 33554432L;

		case 25 :
			return 8388608L;

		case 26 :
			return 268435456L;

		case 27 :
			return 134217728L;

		case 28 :
			return 16777216L;

		case 29 :
		case 40 :
		case 54 :
		case 55 :
		case 56 :
		case 64 :
		case 66 :
		case 68 :
			return 17179869184L;

		case 30 :
			if(!isFacingLeft())return 1073741824L;
			break;

		case 31 :
			if(isFacingLeft())return 2147483648L;
			break;

		case 32 :
			return 4294967296L;

		case 33 :
			return 8589934592L;

		case 34 :
			return 536870912L;

		case 36 :
			return 34359738368L;

		case 37 :
			return 68719476736L;

		case 38 :
			return 137438953472L;

		case 39 :
			return 274877906944L;

		case 41 :
			return 1099511627776L;

		case 42 :
		case 69 :
			return 2199023255552L;

		case 43 :
			return 8796093022208L;

		case 44 :
			return 17592186044416L;

		case 45 :
			return 70368744177664L;

		case 46 :
			return 140737488355328L;

		case 47 :
			return 281474976710656L;

		case 48 :
			return 562949953421312L;

		case 49 :
			return 1125899906842624L;

		case 50 :
			return 2251799813685248L;

		case 51 :
			return 4503599627370496L;

		case 52 :
			if(isFacingRight())return 18014398509481984L;
			break;

		case 53 :
			if(isFacingLeft())return 36028797018963968L;
			break;

		case 57 :
			return 64L;

		case 58 :
			return 72057594037927936L;

		case 59 :
			return 281474976710656L;

		case 60 :
			return 288230376151711744L;

		case 61 :
		case 62 :
			return 576460752303423488L;

		case 63 :
			return 144115188075855872L;

		default:
			return -1;
		}
		return -1;
	}

	/**
	 * Object collisions: enemies are pushed around, hooks queue the grab event, and objects of
	 * type 4194304 end an edge climb.
	 */
	public void solveCollision( CrashGameObject crashGameObject_, int iDelta_x, int iDelta_y ) {

		// No collision handling in states 40 and 42.
		if ( getState() == 40 || getState() == 42 ) {
			return;
		}

		switch ( crashGameObject_.getObjectType() ) {			
			case 16 :
				if ( ( byState_ != 25 ) && ( byState_ != 30 ) && ( byState_ != 32 )
						&& ( !crashGameObject_.isConfigurationEnabled( 65536 ) ) ) {
					collideWithEnnemy( crashGameObject_, iDelta_x, iDelta_y );
				}
				break;

			case 1024 :
				// A hook counts only within 32 pixels of the secondary box top and outside the
				// balancing state.
				if ( byState_ != 22 && 
						ConstsMacros.abs( sCurPosY_ + (sarrSecondaryBoundingBoxes_[1]) - crashGameObject_.sCurPosY_) < 32 ) {
					Hook h_ = ( (Hook) crashGameObject_ );
					sTargetX_ = crashGameObject_.sCurPosX_;
					sTargetY_ = crashGameObject_.sCurPosY_;


					sHookSpeedX_ = h_.sHookLaunchSpeedX_;
					sHookImpulseY_ = h_.sHookLaunchImpulseY_;
					Messenger.addEvent( (short) 37 );			
				}

				break;

			case 4194304 :	
				if ( (getState() == 19))
				{
					int x;
					if ( isFacingLeft() )
					{
						x = sCurPosX_ + crashGameObject_.getRightLimitIFP() - getLeftLimitIFP();
					}
					else
					{
						x = sCurPosX_ + crashGameObject_.getLeftLimitIFP() - getRightLimitIFP();
					}
					teleport( (short)x, sCurPosY_);
					handleEnabledEvent((short) 51);
				}
				break;

			default :
				break;
		}
	}

	protected void hitBonus( CrashGameObject crashGameObject_, int iDelta_x, int iDelta_y ) {	
		int frameState_ = rSprite_.getCurrentFrame();


		// Boxes break only once the attack reaches its striking frame.
		if( ( (byState_ == 12 ) && (frameState_ < 2)) ||
				( (byState_ == 7 ) && (frameState_ < 3)) ||
				( (byState_ == 6) && (frameState_ < 1 )) ||
				( (byState_ == 14) && (frameState_ < 1 ))	
		) 
		{
			// Do not collide with boxes : Not at the good frames.
			return;	
		}

		Messenger.addEvent( (short) 1200, crashGameObject_ ); 
	}


	public void solveSpriteCollision( CrashGameObject crashGameObject_, int iDelta_x,
			int iDelta_y ) {

		switch ( crashGameObject_.getObjectType() ) {			
			case 16 :
				if ( ( byState_ != 25 ) && ( byState_ != 32 ) ) {
					collideWithSpriteEnnemy( crashGameObject_, iDelta_x, iDelta_y );
				}
				break;
			case 128 :
				switch (getState()) {
					case 6:
					case 7:
					case 8:
					case 12:
					case 13:
					case 14:
					case 30:
					case 37:				
						hitBonus( crashGameObject_, iDelta_x, iDelta_y ); 
						break;
					default :
						break;
				}

				break;

			case 32768 :
				collideWithSpriteDoor( (Door) crashGameObject_, iDelta_x );
				break;

			default :
				break;
		}


	}

	public byte getComboIndex() {
		return byComboIndex_;
	}

	/**
	 * Damages an enemy. Twists hit either side; other attacks only hit in front. The hit sound
	 * plays once per combo index and state, and speeds are cleared either way.
	 */
	protected void hitEnnemy( Ennemy ennemyHit_, int iDelta_x, int iDelta_y, int iDamage_ ){

		// do nothing in case of invulnerability.
		if ( ennemyHit_.isConfigurationDisabled( 1 ) )
			return;

		if ( getState() == 8 || getState() == 37 || ( ( iDelta_x > 0 ) && ( bySide_ == 1 ) ) || ( ( iDelta_x < 0 ) && ( bySide_ == 0 ) ) ) {

			if ( ( ( ( getState() == 6 ) || ( getState() == 14 ) || ( getState() == 13 ) || ( getState() == 12 ) ) )
			// Crash Combo
					&& ( ( getComboIndex() != ennemyHit_.byCrashComboIndex_ ) || ( getState() != ennemyHit_.byCrashLastHitState_ ) ) ) {
				ConstsMacros.playHitSound();
			}

			ennemyHit_.byDamageReceived_ = (byte)iDamage_;
			Messenger.addEvent( (short) 504, ennemyHit_ );
			bPushEnemies_ = true;
		}

		// in any case clear speeds.
		clearSpeeds();
	}

	/**
	 * Damages and knocks back an enemy, with twists hitting either side. The enemy is launched
	 * (511 or 510) only if the spot behind is free and it flies or has floor there; otherwise it
	 * gets a plain hit (504).
	 */
	protected void hitHardEnnemy( Ennemy ennemyHit_, int iDelta_x, int iDelta_y, byte indDamageReceived_){
		int bHitKnockback_ = 0;

		// calcul du knockback

		if ( byState_ == 8 || byState_ == 37 ) {
			bHitKnockback_ = 1;
		}

		if ( ( iDelta_x > 0 ) && ( ( bySide_ == 1 ) || bHitKnockback_ == 1) ) {
			ennemyHit_.byDamageReceived_ = indDamageReceived_;
			// Launch the enemy if it can be pushed back without entering a wall.
			if ( (!CrashGameObject.isInsideCollision( (short)(ennemyHit_.sCurPosX_ - iDelta_x) , ennemyHit_.sCurPosY_ , ennemyHit_.sarrPrimaryBoundingBoxes_)) &&  
					( ( ennemyHit_.isFrameStateEnabled( (short) 64 ) ) ||   	
							( CrashGameObject.isOverFloor( (short)(ennemyHit_.sCurPosX_ - iDelta_x) ,ennemyHit_.sCurPosY_ , ennemyHit_.sarrPrimaryBoundingBoxes_ ) ) ) ) {
				Messenger.addEvent( (short) 511, ennemyHit_ );
			}else {
				Messenger.addEvent( (short) 504, ennemyHit_ );
			}

			bPushEnemies_ = true;
		}
		else if ( ( iDelta_x < 0 ) && ( ( bySide_ == 0 ) || bHitKnockback_ == 1) ) {
			ennemyHit_.byDamageReceived_ = indDamageReceived_;
			// Launch the enemy if it can be pushed back without entering a wall.
			if ( (!CrashGameObject.isInsideCollision( (short)(ennemyHit_.sCurPosX_ - iDelta_x), ennemyHit_.sCurPosY_ ,ennemyHit_.sarrPrimaryBoundingBoxes_)) && 
					((ennemyHit_.isFrameStateEnabled( (short) 64 )) || 
							( CrashGameObject.isOverFloor( (short)(ennemyHit_.sCurPosX_ - iDelta_x) ,ennemyHit_.sCurPosY_ , ennemyHit_.sarrPrimaryBoundingBoxes_ ) ) ) ) {
				Messenger.addEvent( (short) 510, ennemyHit_ );
			}else {
				Messenger.addEvent( (short) 504, ennemyHit_ );
			}

			bPushEnemies_ = true;
		}

		// in any case clear speeds.
		clearSpeeds();
	}

	/**
	 * Body contact with an enemy: climbing states are pushed back, a bump ends, and an edge climb
	 * snaps beside the enemy and drops.
	 */
	public void collideWithEnnemy( CrashGameObject crashGameObject_, int iDelta_x, int iDelta_y ) {

		switch ( byState_ ) {
	
			case 10 :
			case 20 :
			{
				Collider.applyProjectionOnObject( this, iDelta_x, 0, 0, 0 );
				break;
			}
			case 15 :
			{
				DebugConsole.debug(64, "Collision : Bumped State leaved.");
				setState( (byte) 4 );
				sJumpSpeedReferenceX_ = sXSpeed_;
				
				disableConfiguration(128);
				break;
			}
			
			case 19 :
			{
				int x;
				if ( isFacingLeft() )
				{
					x = sCurPosX_ + crashGameObject_.getRightLimitIFP() - getLeftLimitIFP();
				}
				else
				{
					x = sCurPosX_ + crashGameObject_.getLeftLimitIFP() - getRightLimitIFP();
				}
				teleport( (short)x, sCurPosY_ + 32);
				handleEnabledEvent((short) 51);
				break;
			}

			default :
			{
				if ( crashGameObject_.collideWith( this ) ) {
					boolean bTiged_ =crashGameObject_.isFrameStateEnabled( (short) 512 );
					
					// Push the enemy only if it is pushable and not in frame state 512; elementals always push.
					if (( 	(!bTiged_)  && bPushEnemies_ &&
							crashGameObject_.bPushable_ &&
							isConfigurationDisabled( 65536 ) 	)
							|| isElemental()
					) {
						 
						
							// pas dans le mur et pas bulled1 et ( sol ou fly )						
						if ( ( !CrashGameObject.isInsideCollision( (short)(crashGameObject_.sCurPosX_ - iDelta_x) , crashGameObject_.sCurPosY_ , crashGameObject_.sarrPrimaryBoundingBoxes_)) 
								&& !bTiged_
								&&  ( ( crashGameObject_.isFrameStateEnabled( (short) 64 ) ) ||   	
										 ( CrashGameObject.isOverFloor( (short)(crashGameObject_.sCurPosX_ - iDelta_x), crashGameObject_.sCurPosY_ , crashGameObject_.sarrPrimaryBoundingBoxes_ ) ) ) ) 
						{							
							Collider.applyProjectionOnObject( crashGameObject_, - iDelta_x, 0, 0, 0 );
						}		
						else
						{
							Collider.applyProjectionOnObject( this, iDelta_x, 0, 0, 0 );
						}
					}
					else if(!isFrameStateEnabled( (short) 512 ) && !isInsideCollision((short)(sCurPosX_ + iDelta_x), sCurPosY_, sarrPrimaryBoundingBoxes_))
					{
						Collider.applyProjectionOnObject( this, iDelta_x, 0, 0, 0 );
					}
					else if(crashGameObject_.bPushable_ )
					{						
						Collider.applyProjectionOnObject( crashGameObject_, - iDelta_x, 0, 0, 0 );
					}
				}
				break;
			}
		}
	}

	public void collideWithSpriteEnnemy( CrashGameObject crashGameObject_, int iDelta_x,
			int iDelta_y ) {

		// Attack contact: each attack damages from its striking frame on. A tackle also ends at
		// once through event 22.
		switch ( byState_ ) {
		
			case 6 :
			{
				if ( rSprite_.getCurrentFrame() >= 1 ) {
	
					hitEnnemy( (Ennemy) crashGameObject_, iDelta_x, iDelta_y, byDamageInflicted_ );
				}
				break;
			}
			case 13 :
			{
				enableEvent((short) 22);
				Messenger.addEvent( (short) 22, 0L, this);
		
				hitEnnemy( (Ennemy) crashGameObject_, iDelta_x, iDelta_y, 1 );			
				break;
			}
			
			case 7 :
			{
				if ( rSprite_.getCurrentFrame() >= 3 ) {
					
					hitEnnemy( (Ennemy) crashGameObject_, iDelta_x, iDelta_y, 1 );
				}
				break;
			}
			case 8 :
			case 37 :
			{
				hitHardEnnemy( (Ennemy) crashGameObject_, iDelta_x, iDelta_y , (byte)1);
				break;
							
			}
			case 12 :
			{
				// A head butt restarts a paused animation, forces its own animation, and also does
				// body contact.
				if ( isMappedEventDisabled(4194304L) ){
					resumeAnim();
				}
				if(rSprite_.getCurrentAnimation() != 12 && rSprite_.getCurrentAnimation() != 11)
				{
					if(isFacingLeft())
					{
						setAnimation(12);
					}
					else
					{
						setAnimation(11);
					}
					playAnim(false, true, true);
				}
				if(crashGameObject_.collideWith( this )){
					collideWithEnnemy(crashGameObject_, iDelta_x, 0);
				}
				if ( rSprite_.getCurrentFrame() >= 2 ) {	
					
					hitEnnemy( (Ennemy) crashGameObject_, iDelta_x, iDelta_y, 1 );
				}
				break;
			}
			case 14 :
			{
				if ( rSprite_.getCurrentFrame() >= 1 ) {
					hitEnnemy( (Ennemy) crashGameObject_, iDelta_x, iDelta_y, byDamageInflicted_ );
				}
				break;
			}
			case 30 :
			{
				// We want to hit the ennemy only if we attack from TOP.
				if ( iDelta_y < 0 ){
					byte dmg;
					if(byActiveElemental_ == 1)
					{
						dmg = byDamageEarthPunch_;
					}
					else if(byActiveElemental_ == 3)
					{
						dmg = byDamageFirePunch_;
					}
					else
					{
						dmg = byDamageIcePunch_;
					}
					hitHardEnnemy( (Ennemy) crashGameObject_, iDelta_x, iDelta_y , dmg);
				}
				break;
			}
			default :
				break;
		}

	}

	
	
	/**
	 * Opens doors with attacks. Cases fall through, so a state must also pass every frame check
	 * below it, and state 13 also queues event 22.
	 */
	public void collideWithSpriteDoor( Door door_, int iDelta_x ) {

		switch ( getState() ) {
	
			case 6 :
			{
				if ( rSprite_.getCurrentFrame() < 1 ) {
					break;
				}
			}
			case 7 :
			{
				if ( rSprite_.getCurrentFrame() < 3 ) {
					break;
				}
			}
			case 13 :
			{
				enableEvent((short) 22);
				Messenger.addEvent( (short) 22, 0L, this);
			}
			case 12 :
			{
				if ( rSprite_.getCurrentFrame() < 2 ) {
					break;
				}
			}
			case 14 :
			{
				if ( rSprite_.getCurrentFrame() < 1 ) {
					break;
				}
			}
			case 30 :
			{
				if ( rSprite_.getCurrentFrame() < 2 ) {
					break;
				}
			}
			case 8 :
			case 37 :
			{
				// Type 0 doors open to any facing attack; types 4, 2 and 1 need the earth, fire
				// and ice elementals.
				if ( isFacing( door_ )	&& (( byActiveElemental_ == 1 && door_.byType_ == 4 ) ||
						( byActiveElemental_ == 3 && door_.byType_ == 2 ) ||
							( byActiveElemental_ == 2 && door_.byType_ == 1 ) ||
								door_.byType_ == 0)) {
					door_.open();
				}
				break;
			}
			case 19 :
			{
				// A large overlap during an edge climb snaps past the door and drops; a small one
				// just pushes back.
				if ( ConstsMacros.abs(iDelta_x) >= 16)
				{
					int x;
					if ( isFacingLeft() )
					{
						x = sCurPosX_ + door_.getRightLimitIFP() - getLeftLimitIFP();
					}
					else
					{
						x = sCurPosX_ + door_.getLeftLimitIFP() - getRightLimitIFP();
					}
					teleport( (short)x, sCurPosY_ + 32);
					handleEnabledEvent((short) 51);
				}
				else
				{
					Collider.applyProjectionOnObject( this, iDelta_x, 0, 0, 0 );
				}
				break;
			
			}
			
			default :
				break;
		}
		
	}

	/**
	 * Copies the bumper's launch data for the next reactToBumper.
	 */
	public void setBumperParams( Bumper bumper_ ) {
		// Offset bumper.
		sBumpParamPosX_ = ( (short) ( bumper_.sCurPosX_ + bumper_.sBumpOffsetX_ ) );
		sBumpParamPosY_ = ( (short) ( bumper_.sCurPosY_ + bumper_.sBumpOffsetY_ ) );
		sBumpParamImpulseX_ = bumper_.sImpulseX_;
		sBumpParamImpulseY_ = bumper_.sImpulseY_;
		sMaxBumpLengthX_ = bumper_.sMaxBumpLengthX_;
		sMaxBumpLengthY_ = bumper_.sMaxBumpLengthY_;
		bBumpDirect_ = bumper_.byBumpType_ == 5;
	}

	public void reactToBumper( ) {
		DebugConsole.debug( 64 , "reactToBumper");

		// Old and new position are both set so the teleport does not sweep collisions from the
		// previous spot.
		sOldPosX_ = sBumpParamPosX_;
		sOldPosY_ = (short)( sBumpParamPosY_ + ( sarrSecondaryBoundingBoxes_[3] >> 1 ));
		
		teleport(sBumpParamPosX_,(short)( sBumpParamPosY_ + ( sarrSecondaryBoundingBoxes_[3] >> 1 )));
		enableConfiguration( 128 );
		sXSpeed_ = sBumpParamImpulseX_;
		iXSpeedTime_ = 0;
		sYSpeed_ = sBumpParamImpulseY_;
		iYSpeedTime_ = 0;

		sCurrBumpLengthX_ = 0;
		sCurrBumpLengthY_ = 0;

		ConstsMacros.playBumperSound();
		setState( (byte) 15 );
		if(bBumpDirect_) {
			disableEvent((short) 11);
			disableEvent((short) 12);
		}		
		if ( sXSpeed_ < 0 ) {
			setSide( (byte) 1 );
		}
		else if ( sXSpeed_ > 0 ) {
			setSide( (byte) 0 );
		}
		
		World.switchKeymapForCrash((byte) 1);
		sJumpSpeedReferenceX_ = sXSpeed_;
		sHitWallSpeedX_ = 0;
	}

	/**
	 * Starts the tube suck toward tile (tx, ty). Elementals and Crash already in a tube are
	 * ignored.
	 */
	public void getSucked( int tx, int ty, short speed, short clip ) {
		if(isElemental()) return;
		if(byState_ != 23 && byState_ != 24)
		{
			
		
			sTubeExitSpeed_ = speed;
			sTubeSuckClip_ = clip;
			
			int pat = World.GetTilePattern(tx, ty);
	
			ConstsMacros.playTubeSound();
			setState((byte) 23);
	
			enableConfiguration( 128 );
	
			int anim = -1;
			if(pat == 19) {
				bTubeSuckVertical_ = false;
	
				if(World.getSpaceCoordinateFromTileCoordinateX(tx) > sCurPosX_) anim = 49;
				else anim = 52;
			}
			else { 
				bTubeSuckVertical_ = true;
				if (isFacingLeft()) anim = 58;
				else anim = 57;
			}
			setAnimation(anim);
			playAnim(true, false, true);
	
	
			fillPrimaryBoundingBox(sarrSecondaryBoundingBoxes_);
			// Center of the 16-pixel tile.
			sTargetX_ = (short)(tx * 16 + 8);
			sTargetY_ = (short)(ty * 16 + 8);
			sTubeSuckCrashX_ =(short)( sTargetX_ - sarrSecondaryBoundingBoxes_[0] - sarrSecondaryBoundingBoxes_[2] / 2);		
			sTubeSuckCrashY_ =(short) (sTargetY_ - sarrSecondaryBoundingBoxes_[1] - sarrSecondaryBoundingBoxes_[3] / 2);
	
			if( bTubeSuckVertical_)
				teleport(sTubeSuckCrashX_, sCurPosY_);
			else
				teleport(sCurPosX_, sTubeSuckCrashY_);
	
			sYSpeed_ =(short)( (int)(( sTubeSuckCrashY_ - sCurPosY_) * 1000) / 500);
			sXSpeed_ =(short) ( (int)((sTubeSuckCrashX_ - sCurPosX_) * 1000) / 500);
			sTubeSuckTimer_ = 500;	
			iGenericCounter_ = 0;
		}
	}	

    /**
     * Adds entry and exit rules around the base setState: camera jump tracking, hiding hints,
     * object type during the Kungfuka, tube sprite visibility and the climb hit timeout.
     */
    public void setState(byte byState)
    {
        if(byState_ == 0 && byState == 3)
            Camera.sCrashJumpStartY_ = sCurPosY_;
        else
        if(byState_ != 3 || byState != 4)
            Camera.sCrashJumpStartY_ = -1;
        if(byState_ == 11)
            disableHelp(null);
        if(byState_ == 28)
            disableHelp(null);
        if(byState_ == 25)
            disableHelp(null);
        // The Kungfuka state 40 sets object type 0 for its duration and leaving it restores type
        // 1.
        if(byState_ == 40)
            setObjectType((byte)1);
        if(byState == 40)
        {
            setObjectType((byte)0);
            enableConfiguration(128);
        }
        if(byState_ == 24 && byState != byState_)
        {
            hideSprite(false);
            rTubeSprite_.hideSprite(true);
        }
        // Entering idle clears speeds, except after a twist or a bump.
        if(byState == 0 && byState_ != 8 && byState_ != 15)
        {
            sJumpSpeedReferenceX_ = 0;
            clearSpeeds();
        }
        // The first entry into state 20 saves the state to return to; repeated hits only push back
        // the 200 ms timeout.
        if(byState == 20)
        {
            if(byState_ != 20)
            {
                byNextState_ = byState_;
                Messenger.addEvent((short)22, 200L);
            } else
            {
                Messenger.reAddEvent((short)22, 200L, null);
            }
        }
        if(byState == 4 && sYSpeed_ > 0)
            sHitWallSpeedX_ = 0;
        // An earth elemental's ball is destroyed on any state change, without resetting the state.
        if(isElemental() && byActiveElemental_ == 1)
            destroyElementalProjectile(false);
        super.setState(byState);
    }

    /**
     * Chains the double-jump animations: 17 goes to 18 then 43, 20 goes to 21 then 44, and both
     * end on 65.
     */
    public void setDoubleJumpAnim()
    {
        CrashGameObject.initNewAnimation(-1, false, true, true, false);
        switch(rSprite_.getAnimationId())
        {
        case 17:
            CrashGameObject.iNewAnimation_ = 18;
            break;

        case 18:
            CrashGameObject.iNewAnimation_ = 43;
            break;

        case 20:
            CrashGameObject.iNewAnimation_ = 21;
            break;

        case 21:
            CrashGameObject.iNewAnimation_ = 44;
            break;

        case 43:
        case 44:
            CrashGameObject.configureNewAnimation(65, true, false);
            break;

        default:
            if(sYSpeed_ > 0)
                configureNewSidedAnimation(44, 43);
            else
                configureNewSidedAnimation(20, 17);
            break;
        }
        fillPrimaryBoundingBox(Animations.Crash.sarrCustomJumpBoundingBox_);
        commitAnimation();
    }

    /**
     * Chooses animation and bounding box for the current state and commits them once at the end.
     * It also clears bPushEnemies_.
     */
    public void setAnimationIfNecessary(boolean bSlide)
    {
        bPushEnemies_ = false;
        CrashGameObject.initNewAnimation(-1, true, false, true, false);
        switch(byState_)
        {
        default:
            break;

        case 0:
            if(!isElemental())
            {
                configureNewSidedAnimation(1, 0);
                fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            } else
            {
                configureNewSidedAnimation(9, 8);
                fillPrimaryBoundingBox(Animations.Elemental.sarrCustomIdleElementalBoundingBox_);
            }
            break;

        case 1:
            if(!isElemental())
            {
                configureNewSidedAnimation(3, 2);
                fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            } else
            {
                configureNewSidedAnimation(1, 0);
                fillPrimaryBoundingBox(Animations.Elemental.sarrCustomIdleElementalBoundingBox_);
            }
            break;

        case 2:
            configureNewSidedAnimation(31, 30);
            if(bSlide)
            {
                DebugConsole.debug(64, "Auto Stop X");
                Messenger.reAddEvent((short)48, sDashDuration_, this);
            }
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 3:
            configureNewSidedAnimation(20, 17);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomJumpBoundingBox_);
            break;

        case 5:
            if(!isElemental())
            {
                configureNewSidedAnimation(23, 22, false, true);
                fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            } else
            {
                configureNewSidedAnimation(7, 6, false, true);
                fillPrimaryBoundingBox(Animations.Elemental.sarrCustomIdleElementalBoundingBox_);
            }
            break;

        case 6:
        case 14:
            // The punch animation varies with byDamageInflicted_: 1, 2, 3 or anything else.
            if(isFacingLeft())
                switch(byDamageInflicted_)
                {
                case 1:
                    CrashGameObject.iNewAnimation_ = 5;
                    break;

                case 2:
                    CrashGameObject.iNewAnimation_ = 60;
                    break;

                case 3:
                    CrashGameObject.iNewAnimation_ = 62;
                    break;

                default:
                    CrashGameObject.iNewAnimation_ = 64;
                    break;
                }
            else
                switch(byDamageInflicted_)
                {
                case 1:
                    CrashGameObject.iNewAnimation_ = 4;
                    break;

                case 2:
                    CrashGameObject.iNewAnimation_ = 59;
                    break;

                case 3:
                    CrashGameObject.iNewAnimation_ = 61;
                    break;

                default:
                    CrashGameObject.iNewAnimation_ = 63;
                    break;
                }
            CrashGameObject.bLoopAnimation_ = false;
            CrashGameObject.bNotifyEnd_ = true;
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 7:
            configureNewSidedAnimation(7, 6, false, true);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 8:
        case 37:
            CrashGameObject.configureNewAnimation(8, false, true);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 9:
            configureNewSidedAnimation(36, 35);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomClimbBoundingBox_);
            break;

        case 10:
            if(World.isBurning())
            {
                CrashGameObject.iNewAnimation_ = 68;
                setStandardBurnAnimation();
            } else
            {
                CrashGameObject.iNewAnimation_ = 15;
            }
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomBackClimbBoundingBox_);
            break;

        case 11:
            if(World.isBurning())
            {
                CrashGameObject.iNewAnimation_ = 68;
                setStandardBurnAnimation();
            } else
            {
                CrashGameObject.iNewAnimation_ = 15;
                CrashGameObject.bStartPaused_ = true;
            }
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomBackClimbBoundingBox_);
            break;

        case 12:
            configureNewSidedAnimation(31, 30);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 13:
            configureNewSidedAnimation(14, 13);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 15:
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomJumpBoundingBox_);
            break;

        case 16:
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 17:
            configureNewSidedAnimation(42, 41, false, true);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 18:
            if(isElemental())
            {
                configureNewSidedAnimation(14, 13);
                fillPrimaryBoundingBox(Animations.Elemental.sarrCustomSlideElementalBoundingBox_);
            } else
            {
                configureNewSidedAnimation(54, 53);
                fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            }
            break;

        case 19:
            configureNewSidedAnimation(38, 37, false, true);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 21:
            CrashGameObject.configureNewAnimation(1, true, true);
            CrashGameObject.bStartPaused_ = true;
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 22:
            configureNewSidedAnimation(56, 55);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomTubeBoundingBox_);
            break;

        case 23:
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomTubeBoundingBox_);
            break;

        case 24:
            pauseAnim();
            // In a tube the secondary box shrinks to 2 by 2 around Crash's position, so tube tiles
            // are tested at a point.
            sarrSecondaryBoundingBoxes_[0] = -1;
            sarrSecondaryBoundingBoxes_[1] = -1;
            sarrSecondaryBoundingBoxes_[2] = 2;
            sarrSecondaryBoundingBoxes_[3] = 2;
            hideSprite(true);
            rTubeSprite_.hideSprite(false);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomTubeBoundingBox_);
            break;

        case 25:
            if(rChoker_ != null)
                CrashGameObject.iNewAnimation_ = rChoker_.getCrashAnimation(isFacingLeft());
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 26:
            configureNewSidedAnimation(23, 22);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 27:
            configureNewSidedAnimation(27, 24, false, true);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 28:
            // Tickle animation from Crash's position against the boss tickle zone: above or below,
            // right or left.
            if(sCurPosY_ < World.getBoss().getUpperTickleZoneY())
            {
                if(sCurPosX_ > World.getBoss().getCurrentTickleZoneX())
                    CrashGameObject.iNewAnimation_ = 29;
                else
                    CrashGameObject.iNewAnimation_ = 26;
            } else
            if(sCurPosX_ > World.getBoss().getCurrentTickleZoneX())
                CrashGameObject.iNewAnimation_ = 28;
            else
                CrashGameObject.iNewAnimation_ = 25;
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 29:
            configureNewSidedAnimation(11, 10);
            fillPrimaryBoundingBox(Animations.Elemental.sarrCustomIdleElementalBoundingBox_);
            break;

        case 30:
            configureNewSidedAnimation(3, 2, false, true);
            fillPrimaryBoundingBox(Animations.Elemental.sarrCustomPunchElementalBoundingBox_);
            break;

        case 31:
            CrashGameObject.bNotifyEnd_ = true;
            CrashGameObject.bLoopAnimation_ = false;
            if(byActiveElemental_ == 2)
            {
                configureNewSidedAnimation(3, 2);
                rSprite_.activateLayer(1796);
            } else
            if(byActiveElemental_ == 3)
            {
                CrashGameObject.iNewAnimation_ = 4;
                rSprite_.activateLayer(1796);
            } else
            {
                CrashGameObject.iNewAnimation_ = 4;
                rSprite_.activateLayer(1796);
            }
            fillPrimaryBoundingBox(Animations.Elemental.sarrCustomIdleElementalBoundingBox_);
            break;

        case 32:
            CrashGameObject.configureNewAnimation(12, false, true);
            fillPrimaryBoundingBox(Animations.Elemental.sarrCustomIdleElementalBoundingBox_);
            break;

        case 33:
            configureNewSidedAnimation(40, 39);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 34:
            if(!isElemental())
                configureNewSidedAnimation(23, 22);
            else
                configureNewSidedAnimation(7, 6);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 35:
            configureNewSidedAnimation(54, 53, false, true);
            break;

        case 36:
            CrashGameObject.iNewAnimation_ = 33;
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 38:
            CrashGameObject.iNewAnimation_ = 5;
            fillPrimaryBoundingBox(Animations.Elemental.sarrCustomIdleElementalBoundingBox_);
            break;

        case 40:
            if(rKungfukaTarget_ == null)
                CrashGameObject.iNewAnimation_ = 8;
            else
                CrashGameObject.iNewAnimation_ = 9 + bySide_;
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 41:
            if(byKimonoDemo_ == 0)
                CrashGameObject.iNewAnimation_ = 34;
            else
                CrashGameObject.iNewAnimation_ = 9 + bySide_;
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 42:
            CrashGameObject.iNewAnimation_ = 9 + bySide_;
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 44:
            setDoubleJumpAnim();
            break;

        case 49:
            CrashGameObject.iNewAnimation_ = 68;
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;
        }
        commitAnimation();
    }

    public void render(Graphics g)
    {
        // Screen position of Crash from the map render window and the scroll offset.
        int iX = GameLoop.iMapRenderWindowOnScreenX_ + sCurPosX_ + GameLoop.iMapPosX_;
        int iY = GameLoop.iMapRenderWindowOnScreenY_ + sCurPosY_ + GameLoop.iMapPosY_;
        int iClipX = 0;
        int iClipY = 0;
        int iClipWidth = ConstsMacros.screenWidth();
        int iClipHeight = ConstsMacros.screenHeight();
        // While being sucked into a tube, clip the sprite at the tube entrance
        if(byState_ == 23)
        {
            // During the suck, the clip starts at the tube entrance so Crash seems to enter it.
            if(bTubeSuckVertical_)
                iClipY = GameLoop.iMapRenderWindowOnScreenY_ + sTubeSuckClip_ + GameLoop.iMapPosY_;
            else
            if(sXSpeed_ > 0)
                iClipWidth = GameLoop.iMapRenderWindowOnScreenX_ + sTubeSuckClip_ + GameLoop.iMapPosX_;
            else
                iClipX = GameLoop.iMapRenderWindowOnScreenX_ + sTubeSuckClip_ + GameLoop.iMapPosX_;
            g.setClip(iClipX, iClipY, iClipWidth, iClipHeight);
        }
        super.render(g);
        if(!TextPrompt.bShowText_)
        {
            boolean doRender = true;
            // The hook hint shows only in the second half of the swing and while its event is
            // enabled.
            if(sHelpTrigger_ == 38)
            {
                int complete = rSprite_.getNbFramesInCurrentAnimation() - 1;
                if(rSprite_.getCurrentFrame() <= complete / 2)
                    doRender = false;
                doRender = doRender && isEventEnabled((short)sHelpTrigger_);
            }
            if(sHelpTrigger_ == 30 || sHelpTrigger_ == 31)
                doRender = isEventEnabled((short)sHelpTrigger_);
            if(doRender)
            {
                if(isElemental())
                    rHelpSprite_.paintSprite(g, iX, iY + sarrSecondaryBoundingBoxes_[1] - 15);
                else
                    rHelpSprite_.paintSprite(g, iX, iY + sarrSecondaryBoundingBoxes_[1] - 15);
            }
        }
        if(byState_ == 23)
            g.setClip(0, 0, ConstsMacros.screenWidth(), ConstsMacros.screenHeight());
        rTubeSprite_.paintSprite(g, iX, iY);
        if(byState_ == 25)
            rChoker_.renderChoker(g, iX, iY);
        // Near expiry, the remaining whole seconds are drawn above Crash. For example, 10240 left
        // at 5120 per second shows 2.
        if(isElemental() && iElementalCounter_ <= 5 * iElementalDecreaseSpeed_)
        {
            int iYString = iY + sarrSecondaryBoundingBoxes_[1];
            if(rHelpSprite_.isVisible())
                iYString -= 30;
            GameLoop.fntDrawString(g, (new StringBuffer()).append("").append(iElementalCounter_ / iElementalDecreaseSpeed_).toString(), iX, iYString, 33);
            g.setClip(0, 0, ConstsMacros.screenWidth(), ConstsMacros.screenHeight());
        }
    }

    /**
     * Sets up events, collision, configuration and position, then loads the template tuning and
     * starts in normal form.
     */
    public int loadObjectSettings(int iGroupIndex, int iTemplateIndex, int iStartingX, int iStartingY, short vParameters[])
    {
        setAvailableEventsForEachState(iarrAvailableEvents);
        rHelpSprite_.hideSprite(true);
        setCollision(iCrashCollisionBitSet_);
        setConfiguration(140037);
        setBoundingBoxOption((byte)3);
        setPositionOnGlobalSpace(World.getSpaceCoordinateFromTileCoordinateX(iStartingX), World.getSpaceCoordinateFromTileCoordinateY(iStartingY));
        setUpdateZone((byte)0);
        setObjectType((byte)1);
        loadTemplateProperties(ConstsMacros.getTemplateProperties(iGroupIndex, iTemplateIndex));
        World.switchKeymapForCrash((byte)0);
        sHelpTrigger_ = -1;
        setElemental(0);
        return 4;
    }

    /**
     * Reads the 34 tuning values. Impulses are negated so up is negative, and elemental rates are
     * stored shifted left by 10.
     */
    public void loadTemplateProperties(short vProperties[])
    {
        ConstsMacros.assert_(vProperties.length == 34, "Crash.loadTemplateProperties => Invalid property number !");
        sCrashRunSpeed_ = vProperties[0];
        sElementalRunSpeed_ = vProperties[1];
        sDashSpeed_ = vProperties[3];
        sDashDuration_ = vProperties[4];
        sJumpImpulse_ = (short)(-vProperties[5]);
        sJumpSpeedX_ = vProperties[6];
        sDoubleJumpImpulse_ = (short)(-vProperties[7]);
        sDoubleJumpSpeedX_ = vProperties[8];
        sAirControlSpeedX_ = vProperties[9];
        sComboTiming_ = vProperties[10];
        sarrAttackRanges_[0] = ConstsMacros.convertSize(vProperties[11]);
        sarrAttackRanges_[1] = ConstsMacros.convertSize(vProperties[12]);
        sarrAttackRanges_[2] = ConstsMacros.convertSize(vProperties[13]);
        iEarthDecreaseSpeed_ = vProperties[19] << 10;
        iEarthDamageFactor_ = vProperties[20] << 10;
        iFireDecreaseSpeed_ = vProperties[21] << 10;
        iFireDamageFactor_ = vProperties[22] << 10;
        iIceDecreaseSpeed_ = vProperties[23] << 10;
        iIceDamageFactor_ = vProperties[24] << 10;
        iGemIncrease_ = vProperties[18] << 10;
        sMass_ = vProperties[31];
        sMaxAirSpeedX_ = vProperties[32];
        // Health combines the template value and World's health modifier.
        byMaxHealth_ = byDefaultHealth_ = byCurrentHealth_ = (byte)(vProperties[15] + World.byCrashHealthModifier_);
        byCurrentDamage_ = 1;
        rCurrentAttacker_ = null;
        byDamageEarthPunch_ = (byte)vProperties[25];
        byDamageEarthBall_ = (byte)vProperties[26];
        byDamageEarthWumpa_ = (byte)vProperties[27];
        byDamageFirePunch_ = (byte)vProperties[28];
        byDamageFireWumpa_ = (byte)vProperties[29];
        byDamageIcePunch_ = (byte)vProperties[30];
        iElementalMaxCounter_ = vProperties[16] << 10;
        iElementalIncreaseSpeed_ = vProperties[17] << 10;
        iElementalCounter_ = iElementalMaxCounter_;
        sRunOnStairsPercentSpeed_ = vProperties[2];
        sRunSpeed_ = sCrashRunSpeed_;
        setState((byte)0);
        bySide_ = (byte)vProperties[14];
        setAnimationIfNecessary(false);
    }

   public void loadInstanceProperties(short[] properties) {
      ConstsMacros.assert_(properties.length == 1, "Crash.loadInstanceProperties => Invalid property number !");
      this.setSide((byte)properties[0]);
   }

   /**
    * Creates the tube sprite in day or night style, records the first checkpoint, and may start
    * tutorials for some levels.
    */
   public void completeObject() {
      if (World.bWorldDay_) {
         rTubeSprite_ = Sprite.getSprite(18);
      } else {
         rTubeSprite_ = Sprite.getSprite(18, null, GameLoop.imgGenerateStyleList(new byte[]{0}));
      }

      rTubeSprite_.playLoopedAnim();
      rTubeSprite_.hideSprite(true);
      if (World.bFirstLoad_) {
         this.setLastCheckPoint(this.sCurPosX_, this.sCurPosY_, (short)this.bySide_);
      }

      this.putOnWorld();
      if (World.byCurrentLevel_ != -1 && (Minimap.byarrLevelIDs_[World.byCurrentLevel_] == 9 || Minimap.byarrLevelIDs_[World.byCurrentLevel_] == 2 || Minimap.byarrLevelIDs_[World.byCurrentLevel_] == 13)) {
         TextPrompt.manageTuto(65536);
      }

      if (World.byCurrentLevel_ != -1 && Minimap.byarrLevelIDs_[World.byCurrentLevel_] == 0 && (byAvailableElementals_ & 2) != 0) {
         TextPrompt.manageTuto(131072);
      }

   }

   /**
    * Ends the combo: immediately when no enemy is in range, else after sComboTiming_.
    */
   protected void continueCombo() {
      this.enableMappedEvent(4194304L);
      if (byAttackState_ == 0) {
         Messenger.addEvent((short)22, 0L, this);
      } else {
         Messenger.addEvent((short)22, (long)sComboTiming_, this);
      }

   }

   /**
    * Jumps to the boss's next anchor. Event 69, which enables the arrival test, comes at three
    * quarters of the duration; for example, 800 gives 600.
    */
   public void jumpToNextAnchor() {
      if (this.byState_ != 36) {
         short destX = (short)World.getBoss().getCurrentJumpDestinationX();
         short destY = (short)World.getBoss().getCurrentJumpDestinationY();
         short duration = (short)World.getBoss().getCurrentJumpDuration();
         this.disableConfiguration(128);
         if (World.getBoss().getCurrentJump() >= 0) {
            Messenger.addEvent((short)69, (long)(duration - (duration >> 2)), this);
         } else {
            Messenger.addEvent((short)69, 0L, this);
         }

         this.jumpTo(destX, destY, (long)duration);
         Messenger.removeNextOccurrenceOfEvent((short)41);
         this.disableCollision(2);
      }

   }

   /**
    * Sends Crash on a timed arc. The x speed is dx * 1500 / duration, and y subtracts 300 *
    * duration / 2000; for example, dx 120, dy 0 and 800 ms give 225 and -120.
    */
   public void jumpTo(short destX, short destY, long duration) {
      sHitWallSpeedX_ = 0;
      this.setState((byte)4);
      World.switchKeymapForCrash((byte)9);
      this.clearAvailableEvents();
      this.enableMappedEvent(2199023255552L);
      this.enableMappedEvent(1099511627776L);
      int dx = destX - this.sCurPosX_;
      int dy = destY - this.sCurPosY_;
      this.iYSpeedTime_ = 0;
      this.iXSpeedTime_ = 0;
      this.sDestinationX_ = destX;
      this.sDestinationY_ = destY;
      DebugConsole.debug(64, new StringBuffer().append("Destination : ").append(destX).append(" ").append(destY).toString());
      DebugConsole.debug(64, new StringBuffer().append("Dx : ").append(dx).append(" ").append(dy).toString());
      this.sXSpeed_ = (short)((int)((long)dx * 1500L / duration));
      this.sYSpeed_ = (short)((int)((long)dy * 1500L / duration - 300L * duration / 2000L));
      if (this.isMovingLeft()) {
         this.setSide((byte)1);
      } else {
         this.setSide((byte)0);
      }

   }

   protected void testJumpDestination() {
      DebugConsole.debug(64, new StringBuffer().append("TEST ! ").append(this.sCurPosY_).toString());
      // Arrival within 40 pixels on both axes snaps Crash onto the destination.
      if (this.sCurPosX_ > this.sDestinationX_ - 40 && this.sCurPosX_ < this.sDestinationX_ + 40 && this.sCurPosY_ > this.sDestinationY_ - 40 && this.sCurPosY_ < this.sDestinationY_ + 40) {
         this.clearSpeeds();
         this.teleport(this.sDestinationX_, this.sDestinationY_);
         DebugConsole.debug(64, "Reached Jump point!");
         if (World.isBossLevel()) {
            World.getBoss().crashCliffHanging();
         }

         if (World.getBoss().getState() != 9 && World.getBoss().getState() != 10) {
            DebugConsole.debug(64, "Enable Help anchor jump");
            this.enableHelp((short)42, (short)0, 5, (CrashGameObject)null);
         }

         this.enableCollision(2);
      }

   }

   /**
    * Saves position, side, elementals, counter and fruit state.
    */
   public void setLastCheckPoint(short checkPointX, short checkPointY, short side) {
      sLastCheckPointX_ = checkPointX;
      sLastCheckPointY_ = checkPointY;
      byLastCheckPointSide_ = (byte)side;
      byLastCheckPointAvailableElementals_ = byAvailableElementals_;
      iLastCheckPointElementalCounter_ = iElementalCounter_;
      World.removeObjectBeforeCheckPoint();
      if (CrashEngine.barrBonuses_ != null) {
         sLastCheckPointWumpas_ = sWumpas_;
         // Seven flags per byte; for example, a 100 by 20 map needs (2000 + 6) / 7 = 286 bytes.
         // The mask starts at 64, so the byte's sign bit is never used.
         int byteCount = (GameLoop.sMapWidth_ * GameLoop.sMapHeight_ + 6) / 7;
         if (byarrWumpas_ == null || byarrWumpas_.length < byteCount) {
            byarrWumpas_ = new byte[byteCount];
         }

         for(int index = 0; index < byteCount; ++index) {
            byarrWumpas_[index] = 0;
         }

         // Pack the bonus flags, 7 bits per byte
         int byteIndex = 0;
         int mask = 64;

         for(int bonus = 0; bonus < CrashEngine.barrBonuses_.length; ++bonus) {
            if (CrashEngine.barrBonuses_[bonus]) {
               byarrWumpas_[byteIndex] = (byte)(byarrWumpas_[byteIndex] | mask);
            }

            mask >>= 1;
            if (mask == 0) {
               ++byteIndex;
               mask = 64;
            }
         }
      }

   }

   public void stop() {
      super.stop();
      this.setState((byte)0);
      World.switchKeymapForCrash((byte)0);
   }

   public void moveTo(int x, int y, int duration) {
      this.setState((byte)1);
      this.sMovingSpeedX_ = sRunSpeed_;
      this.setSide((byte)(x > this.sCurPosX_ ? 0 : 1));
      super.moveTo(x, y, duration);
   }

   /**
    * Removes a pending event 48 so an earlier auto stop does not cut this scripted dash short.
    */
   public void dashTo(int x, int y, int duration) {
      this.sMovingSpeedX_ = sDashSpeed_;
      this.setState((byte)2);
      this.setSide((byte)(x > this.sCurPosX_ ? 0 : 1));
      Messenger.removeNextOccurrenceOfEvent((short)48);
      super.moveTo(x, y, duration);
   }

   /**
    * Reloads the map section and rebuilds every system in a fixed order, then restores fruit,
    * elementals and full health at the checkpoint.
    */
   public void restartLastCheckPoint() {
      GameLoop.startTransition(GameLoop.iCurrentPhase_, false, (byte)0, (byte)2);
      if (World.isBossLevel()) {
         World.getBoss().crashDied();
      }

      World.resetPool();
      CrashGameObject.releaseAllTemporaryObjects();
      CrashGameObject.cleanStaticCollisionLists();
      CrashEngine.cleanLists();
      Messenger.clean();
      TextPrompt.clean();
      CrashEngine.enableRender(8192);
      MapLoader.mapLoadFirstSection(World.byCurrentMap_, 0);
      Camera.init();
      Camera.enableMapScrolling();
      Camera.setGhostMode();
      World.handleEvent((short)110);
      Camera.enableUpdate();
      Camera.forceToTarget();
      Platform.findUpdateZones();
      CrashGameObject.computeAllUpdateZones();
      CrashGameObject.completeAllObjects();
      if (byarrWumpas_ != null) {
         sWumpas_ = sLastCheckPointWumpas_;
         // Unpack the bonus flags, 7 bits per byte
         int byteIndex = 0;
         int mask = 64;

         for(int bonus = 0; bonus < CrashEngine.barrBonuses_.length; ++bonus) {
            CrashEngine.barrBonuses_[bonus] = (byarrWumpas_[byteIndex] & mask) != 0;
            mask >>= 1;
            if (mask == 0) {
               ++byteIndex;
               mask = 64;
            }
         }
      }

      GameLoop.iPreviousPhase_ = -1;
      // Snaps to the top of the checkpoint tile before putOnWorld places Crash.
      int tileY = sLastCheckPointY_ / 16;
      this.teleport(sLastCheckPointX_, tileY * 16);
      this.putOnWorld();
      this.sOldPosX_ = this.sCurPosX_;
      this.sOldPosY_ = this.sCurPosY_;
      Camera.setTargetViewMode();
      Camera.forceToTarget();
      this.setObjectType(1);
      byAvailableElementals_ = byLastCheckPointAvailableElementals_;
      iElementalCounter_ = iLastCheckPointElementalCounter_;
      byCurrentHealth_ = byMaxHealth_;
      byCurrentDamage_ = 1;
      rCurrentAttacker_ = null;
      this.clearSpeeds();
      this.setState((byte)0);
      this.setSide(byLastCheckPointSide_);
      World.switchKeymapForCrash((byte)0);
      this.disableConfiguration(128);
      GameLoop.stopAudio();
      ConstsMacros.playLevelTheme();
   }

   /**
    * Reacts to the end of a one-shot animation for the current state.
    */
   public void animationEnd() {
      switch (this.byState_) {
         case 5:
            this.setState((byte)0);
            World.switchKeymapForCrash((byte)0);
            break;
         case 7:
            // Falls through: the ass butt then continues or ends the combo like the punches.
            bAssButtJumpSent_ = false;
         case 6:
         case 12:
         case 14:
            if (!bNextAttackTriggered_) {
               this.continueCombo();
            } else {
               this.attack();
               bNextAttackTriggered_ = false;
            }
            break;
         case 37:
            // The combo twist stops its lunge, then ends like a twist.
            this.clearXSpeed();
         case 8:
            if (World.getBoss() != null && World.getBoss().getState() == 3) {
               this.setState((byte)4);
               this.enableMappedEvent(549755813888L);
            } else {
               this.setState((byte)4);
               World.switchKeymapForCrash((byte)1);
            }
            break;
         case 16:
            this.setState((byte)4);
            DebugConsole.debug(64, "byFall_ 7");
            break;
         case 17:
            // A rebound jumps away from the wall.
            this.jump(1 - this.bySide_);
            this.disableConfiguration(128);
            break;
         case 19:
            this.setState((byte)0);
            World.switchKeymapForCrash((byte)0);
            this.disableConfiguration(128);
            break;
         case 27:
            this.setState((byte)28);
            World.switchKeymapForCrash((byte)10);
            break;
         case 30:
            this.setState((byte)0);
            World.switchKeymapForCrash((byte)0);
            break;
         case 31:
            this.launchElementalRangedAttack();
            break;
         case 32:
            this.launchElementalWumpa();
            break;
         case 35:
            this.setState((byte)0);
            this.clearXSpeed();
            break;
         case 43:
            if (byNextState_ == -1) {
               Messenger.addEvent((short)2410);
               this.setState((byte)0);
               World.switchKeymapForCrash((byte)0);
            } else {
               this.setState(byNextState_);
            }
            break;
         case 44:
            this.setDoubleJumpAnim();
            break;
         default:
            break;
      }

   }

   /**
    * A hit that steps Crash back. It is absorbed like the other hits during a choke. Climbing
    * Crash is knocked 30 away from the attacker instead.
    */
   protected void hitStepBack(byte side) {
      if (this.byState_ != 25 || rChoker_ == null || rCurrentAttacker_ != rChoker_ || rChoker_.canBeEndedPrematurely()) {
         if (this.byState_ != 10 && this.byState_ != 9 && this.byState_ != 20) {
            if (this.isElemental()) {
               ConstsMacros.playElementalHurtSound();
               if (byCurrentDamage_ == -1) {
                  this.startDeath();
               } else {
                  iElementalCounter_ -= byCurrentDamage_ * iElementalDamageFactor_;
                  this.setState((byte)5);
               }
            } else {
               if (this.byState_ == 19 || this.byState_ == 33) {
                  World.switchKeymapForCrash((byte)0);
                  this.disableConfiguration(128);
               }

               // The attacker is captured before loseHPandDieIFN clears it.
               CrashGameObject rAttacker = rCurrentAttacker_;
               this.loseHPandDieIFN();
               if (byCurrentHealth_ > 0) {
                  this.lookTowards(rAttacker);
                  ConstsMacros.playHurtSound();
                  if (this.isConfigurationDisabled(65536)) {
                     this.setState((byte)34);
                     this.disableConfiguration(128);
                     this.sXSpeed_ = (short)(side == 1 ? -80 : 80);
                     Messenger.reAddEvent((short)33, 200L, this);
                  }
               }
            }
         } else {
            ConstsMacros.playHurtSound();
            this.setState((byte)20);
            int knockback = 30;
            if (rCurrentAttacker_ != null) {
               this.sXSpeed_ = (short)(rCurrentAttacker_.sCurPosX_ < this.sCurPosX_ ? knockback : -knockback);
               this.sYSpeed_ = (short)(rCurrentAttacker_.sCurPosY_ < this.sCurPosY_ ? knockback : -knockback);
               this.iXSpeedTime_ = 0;
               this.iYSpeedTime_ = 0;
            }

            this.loseHPandDieIFN();
            CrashEngine.addImage(World.rFxHitSmall_, 100, this.sCurPosX_, this.sCurPosY_);
         }
      }

   }

   /**
    * Earth wumpa shocks: up to 4, 1000 ms apart. Each hits and stops every on-screen enemy and
    * opens earth and plain doors; event 22 ends after the fourth.
    */
   protected void launchEarthElementalWumpa() {
      if (bElementalSeenNikki_) {
         this.setState((byte)39);
         Messenger.addEvent((short)22, 1L);
      } else if (iGenericCounter_ < 4) {
         this.setState((byte)39);
         ++iGenericCounter_;
         if (iGenericCounter_ == 4) {
            Messenger.addEvent((short)22, 1000L);
         } else {
            Messenger.addEvent((short)47, 1000L);
         }

         CrashGameObject object = World.getCrash().findFirstObjectToUpdate();
         Camera.setCenterMode();
         Camera.setShakingMagnitude(13, 13);
         Messenger.addEvent((short)103);
         Messenger.addEvent((short)104, 1200L);

         for(; object != null && object.getLeftLimitIFP() < Camera.sCurPosX_ + ConstsMacros.screenWidth(); object = object.nextLowerToUpperObject()) {
            if (object.getObjectType() == 16) {
               if (object.isOnScreen()) {
                  object.clearSpeeds();
                  object.hit(byDamageEarthWumpa_);
                  Messenger.reAddEvent((short)508, 1200L, object);
               }
            } else if (object.getObjectType() == 32768 && object.isOnScreen()) {
               Door door = (Door)object;
               if (door.byType_ == 4 || door.byType_ == 0) {
                  door.open();
               }
            }
         }

         ++byComboIndex_;
      }

   }

   /**
    * One radial wave of wumpa projectiles: fire fires 3 waves that damage, ice fires 5 that
    * freeze; the call after the last wave resets.
    */
   protected void launchRadialElementalWumpa() {
      if (byActiveElemental_ == 3 || byActiveElemental_ == 2) {
         int projectileParam;
         int maxWaves;
         if (byActiveElemental_ == 3) {
            projectileParam = 2;
            maxWaves = 3;
         } else {
            projectileParam = 1;
            maxWaves = 5;
         }

         if (iGenericCounter_ < maxWaves) {
            short angle;
            // The two angle fans alternate each wave: -216 to 36 and -195 to 15, in steps of 42.
            if (bySwitch_ == 0) {
               angle = (short)ConstsMacros.getTrigoAngle(-216);
            } else {
               angle = (short)ConstsMacros.getTrigoAngle(-195);
            }

            short endAngle;
            if (bySwitch_ == 0) {
               endAngle = (short)ConstsMacros.getTrigoAngle(36);
            } else {
               endAngle = (short)ConstsMacros.getTrigoAngle(15);
            }

            int angleStep = 42;
            short centerX = (short)(this.sCurPosX_ - 8);
            short centerY = (short)(this.sCurPosY_ - 27);
            this.setState((byte)47);
            Messenger.addEvent((short)59, 300L);

            for(; angle <= endAngle; angle = (short)(angle + ConstsMacros.getTrigoAngle(angleStep))) {
               int cos = ConstsMacros.cos(angle);
               int sin = ConstsMacros.sin(angle);
               rProjectile_ = Projectile.getProjectile((short)2, (short)0, this, (byte)2, projectileParam);
               // Each projectile starts 33 from the hold point and moves at speed 100 along its
               // angle.
               rProjectile_.setPositionOnGlobalSpace(centerX + ConstsMacros.getTrigoCoord(cos * 33), centerY + ConstsMacros.getTrigoCoord(sin * 33));
               short[] oldPositions = rProjectile_.sarrOldPos_;
               short projectileX = rProjectile_.sCurPosX_;
               // Old positions equal the start so the first frame does not sweep from elsewhere.
               oldPositions[4] = projectileX;
               oldPositions[2] = projectileX;
               oldPositions[0] = projectileX;
               short projectileY = rProjectile_.sCurPosY_;
               oldPositions[5] = projectileY;
               oldPositions[3] = projectileY;
               oldPositions[1] = projectileY;
               rProjectile_.clearCollision();
               CrashEngine.addObjectInLayer(rProjectile_, 5);
               rProjectile_.sXSpeed_ = (short)ConstsMacros.getTrigoCoord(cos * 100);
               rProjectile_.sYSpeed_ = (short)ConstsMacros.getTrigoCoord(sin * 100);
               rProjectile_.enableConfiguration(128);
            }

            rProjectile_ = null;
            Camera.setCenterMode();
            Camera.setShakingMagnitude(6, 13);
            Messenger.addEvent((short)103);
            Messenger.addEvent((short)104, 300L);

            for(CrashGameObject object = World.getCrash().findFirstObjectToUpdate(); object != null && object.getLeftLimitIFP() < Camera.sCurPosX_ + ConstsMacros.screenWidth(); object = object.nextLowerToUpperObject()) {
               if (object.getObjectType() == 16) {
                  if (object.isOnScreen()) {
                     object.clearSpeeds();
                     if (byActiveElemental_ == 3) {
                        object.hit(byDamageFireWumpa_);
                        Messenger.reAddEvent((short)508, 300L, object);
                     } else if (CrashGameObject.canBeFrozen(object)) {
                        IceBlock block = new IceBlock();
                        block.init(object, 8000);
                        CrashEngine.addObjectInLayer(block, 5);
                     }
                  }
               } else if (object.getObjectType() == 32768 && object.isOnScreen()) {
                  Door door = (Door)object;
                  if (byActiveElemental_ == 3 && door.byType_ == 2 || byActiveElemental_ == 2 && door.byType_ == 1 || door.byType_ == 0) {
                     door.open();
                  }
               }
            }

            ++byComboIndex_;
            ++iGenericCounter_;
            bySwitch_ = (byte)(1 - bySwitch_);
         } else {
            Camera.setTargetViewMode();
            this.setState((byte)0);
            World.switchKeymapForCrash((byte)0);
            iGenericCounter_ = 0;
            bySwitch_ = 0;
         }
      }

   }

   /**
    * Only forms other than earth and fire put every on-screen enemy into state 4.
    */
   protected void launchElementalWumpa() {
      switch (byActiveElemental_) {
         case 1:
         case 3:
            break;
         default:
            this.setState((byte)0);

            for(CrashGameObject object = World.getCrash().findFirstObjectToUpdate(); object != null && object.getLeftLimitIFP() < Camera.sCurPosX_ + ConstsMacros.screenWidth(); object = object.nextLowerToUpperObject()) {
               if (object.getObjectType() == 16 && object.isOnScreen()) {
                  object.clearSpeeds();
                  object.setState((byte)4);
               }
            }
            break;
      }
   }

    /**
     * Names of the four forms, numbered like the sprite slots and the availability bits.
     */
    public final class Elementals {
        public static final byte byNone_ = 0;
        public static final byte byEarth_ = 1;
        public static final byte byIce_ = 2;
        public static final byte byFire_ = 3;
    }

    /**
     * Runs at the end of the ranged animation. Earth raises a ball to orbit, ice fires a freezing
     * shot, and fire or none fires a plain shot 16 pixels ahead at 160.
     */
    protected void launchElementalRangedAttack() {
        clearSpeeds();
        switch (Crash.byActiveElemental_) {
            case Elementals.byEarth_:
                setState(States.byEarthElementalConcentration_);
                ConstsMacros.playElementalCreateBallSound();
                World.switchKeymapForCrash((byte) 12);
                rProjectile_ = Projectile.getProjectile((short) -1, (short) 0, this, (byte) 0, 0);
                rProjectile_.sMovingSpeedY_ = 100;
                rProjectile_.byDamageDone_ = byDamageEarthBall_;
                rProjectile_.setPositionOnGlobalSpace(sCurPosX_ - 8,
                        sCurPosY_ - 27);
                rProjectile_.disableCollision(1);
                rProjectile_.enableCollision(16);
                rProjectile_.byElement_ = 3;
                rProjectile_.moveTo(sCurPosX_ - 8,
                        sCurPosY_ - 27 - 50);
                CrashEngine.addObjectInLayer(rProjectile_, 5);
                break;
            case Elementals.byIce_:
                // Ice shoots from two thirds down the body, 48 pixels ahead.
                short shoot_point_y = (short) ((getTopLimitIFP() + (getBottomLimitIFP() * 2)) / 3);
                short startX;
                if (isFacingLeft()) {
                    startX = (short) (getLeftLimitIFP() - 48);
                } else {
                    startX = (short) (getRightLimitIFP() + 48);
                }
                rProjectile_ = Projectile.getProjectile((short) -1, (short) 0, this, (byte) 0, 1);
                rProjectile_.update(1);
                rProjectile_.setPositionOnGlobalSpace(startX, shoot_point_y);
                rProjectile_.disableCollision(1); // Don't collide with Crash
                rProjectile_.willFreeze(10000);
                rProjectile_.byElement_ = 1;
                CrashEngine.addObjectInLayer(rProjectile_, 5);

                ConstsMacros.playElementalShootBallSound();

                rProjectile_.launch(isFacingLeft() ? (short) -250
                        : (short) 250, (short) 0, true);
                rProjectile_.enableCollision(16);
                // Play the rest of the launching animation from the next frame on.
                rSprite_.setAnimationFrameBounds(rSprite_.getCurrentFrame() + 1, rSprite_.getNbFramesInCurrentAnimation() - 1);
                playAnim(false, true, true);
                byNextState_ = States.byIdle_;
                setState(States.byRunTimedAnim_);
                rProjectile_ = null;
                break;
            case Elementals.byFire_:
            case Elementals.byNone_:
            default:
                setState(States.byIdle_);
                World.switchKeymapForCrash((byte) 0);
                short fx_x;
                int fx_ix;
                short fx_y;
                fx_y = (short) ((getTopLimitIFP() + getBottomLimitIFP()) / 2);
                if (isFacingLeft()) {
                    fx_x = (short) (getLeftLimitIFP() - 16);
                    fx_ix = -160;
                } else {
                    fx_x = (short) (getRightLimitIFP() + 16);
                    fx_ix = 160;
                }
                Projectile rProjectile;
                rProjectile = Projectile.getProjectile((short) 0, (short) 1000, this,
                        (byte) 0, 0);
                rProjectile.update(1);
                rProjectile.setPositionOnGlobalSpace(fx_x, fx_y);
                rProjectile.launch((short) fx_ix, (short) 0, true);
                CrashEngine.addObjectInLayer(rProjectile, 5);
                break;
        }
    }

    /**
     * A value of -1 kills a normal Crash by dealing his current health; an elemental keeps -1.
     */
    public void hit(int hitsToTake) {
        // -1 takes all remaining health, unless Crash is an elemental.
        if (hitsToTake == -1 && !isElemental()) {
            hitsToTake = byCurrentHealth_;
        }
        CrashGameObject.hitCrash((byte) hitsToTake, (short) 29, null);
    }

    /**
     * Each sprite override below mirrors the call onto the split sprite when it exists.
     */
    public void hideSprite(boolean bHideSprite) {
        rSprite_.hideSprite(bHideSprite);
        if (rCrashSplittedSprite_ != null) {
            rCrashSplittedSprite_.hideSprite(bHideSprite);
        }
    }

    public void resumeAnim() {
        rSprite_.resumeAnim();
        if (rCrashSplittedSprite_ != null) {
            rCrashSplittedSprite_.resumeAnim();
        }
    }

    public void setAnimationSpeed(int animSpeed) {
        rSprite_.setAnimationSpeed(animSpeed);
        if (rCrashSplittedSprite_ != null) {
            rCrashSplittedSprite_.setAnimationSpeed(animSpeed);
        }
    }

    public void pauseAnim() {
        rSprite_.pauseAnim();
        if (rCrashSplittedSprite_ != null) {
            rCrashSplittedSprite_.pauseAnim();
        }
    }

    public void playAnim(boolean bLoopedAnim, boolean bForceFromStart, boolean bStopOnLastFrame) {
        ConstsMacros.assert_(rSprite_ != null, "Crash.playAnim => rSprite_ must not be null.");
        if (bLoopedAnim) {
            rSprite_.playLoopedAnim();
            if (rCrashSplittedSprite_ != null) {
                rCrashSplittedSprite_.playLoopedAnim();
            }
        } else {
            rSprite_.playAnim(bForceFromStart);
            rSprite_.stopAnimationOnLastFrame(bStopOnLastFrame);
            if (rCrashSplittedSprite_ != null) {
                rCrashSplittedSprite_.playAnim(bForceFromStart);
                rCrashSplittedSprite_.stopAnimationOnLastFrame(bStopOnLastFrame);
            }
        }
        rSprite_.bAnimationEnded = false;
        updateBoundingBox();
    }

    public void releaseDatas() {
        resetObject();
        if (rTubeSprite_ != null) {
            rTubeSprite_.release();
            rTubeSprite_ = null;
        }
    }

    public void release(boolean bKeepSpecialSprites) {
        if (rCrashSplittedSprite_ != null) {
            rCrashSplittedSprite_.release();
            rCrashSplittedSprite_ = null;
        }
        super.release(bKeepSpecialSprites);
    }

    public void updateSprite(long timeFrame) {
        if (rCrashSplittedSprite_ != null) {
            rCrashSplittedSprite_.updateSprite(timeFrame, isConfigurationEnabled(262144));
        }
        super.updateSprite(timeFrame);
    }

    public void paint(Graphics g, int offX, int offY) {
        if (rSprite_ != null) {
            rSprite_.paintSprite(g, offX, offY);
        }
        if (rCrashSplittedSprite_ != null) {
            rCrashSplittedSprite_.paintSprite(g, offX, offY);
        }
    }

    public void changeLayerConfiguration(int newConfiguration) {
        if (rSprite_ != null) {
            rSprite_.release();
            rSprite_ = null;
        }
        if (rCrashSplittedSprite_ != null) {
            rCrashSplittedSprite_.release();
            rCrashSplittedSprite_ = null;
        }
        byCurLayerConfiguration_ = (byte) newConfiguration;
        loadSprite(newConfiguration);
    }

    public void setVisualOrientation(byte newOrientation) {
        sCurOrient_ = sNewOrient_ = newOrientation;
        if (rSprite_ != null) {
            rSprite_.setOrientation(newOrientation);
        }
        if (rCrashSplittedSprite_ != null) {
            rCrashSplittedSprite_.setOrientation(newOrientation);
        }
        refreshSprite();
    }

    public void setAnimation(int newAnimation) {
        if (rSprite_ != null) {
            rSprite_.setAnimation(newAnimation);
            refreshSprite();
        }
        if (rCrashSplittedSprite_ != null) {
            rCrashSplittedSprite_.setAnimation(newAnimation);
            refreshSprite();
        }
    }

    /**
     * Once the earth ball reaches its first point, it starts circling the hold point and attacking
     * becomes available with a hint.
     */
    public void destinationReached(Projectile projectile) {
        switch (getState()) {
            case States.byEarthElementalConcentration_:
                if (projectile.hasPatrolDestinations()) {
                    break;
                }
                projectile.initCircularMovePath(sCurPosX_ - 8,
                        sCurPosY_ - 27, sCurPosX_ - 8,
                        sCurPosY_ - 27 - 50,
                        720, 3000,
                        0, true);
                enableMappedEvent(Action.iAttack_);
                enableHelp((short) 21, (short) 0, 5,
                        null);
                break;
            case States.byIdle_:
            default:
                break;
        }
    }

    /**
     * A grown projectile is fired (ice), raised 66 (fire), or raised 50 (earth or none).
     */
    public void fullyGrown(Projectile projectile) {
        switch (Crash.byActiveElemental_) {
            case Elementals.byIce_:
                projectile.launch(isFacingLeft() ? (short) -250
                        : (short) 250, (short) 0, true);
                projectile.enableCollision(16);
                setState((byte) 0);
                break;
            case Elementals.byFire_:
                projectile.moveTo(sCurPosX_ - 8,
                        sCurPosY_ - 27
                                - 66);
                break;
            case Elementals.byEarth_:
            case Elementals.byNone_:
            default:
                projectile.moveTo(sCurPosX_ - 8,
                        sCurPosY_ - 27 - 50);
                break;
        }
    }

    /**
     * Debug toggle between a collision-free climbing mode and normal play, swapping speeds and
     * collision bits.
     */
    public void toggleDbgGhostMode() {
        if (!bDbgGhostModeActive_) {
            backClimb();
            enableMappedEvent(Action.iFallOnlyFromBossChest_);

            sDbgGhostModeOldSpeedX_ = sMovingSpeedX_;
            sDbgGhostModeOldSpeedY_ = sMovingSpeedY_;

            sMovingSpeedX_ = sDbgGhostModeSpeedX_;
            sMovingSpeedY_ = sDbgGhostModeSpeedY_;

            iCollisionBitSet_ = 0;
            bDbgGhostModeActive_ = true;
            setObjectType(0);
        } else {
            setAnimationSpeed(100);
            setState(States.byFall_);
            disableConfiguration(128);
            World.switchKeymapForCrash((byte) 0);

            sMovingSpeedX_ = sDbgGhostModeOldSpeedX_;
            sMovingSpeedY_ = sDbgGhostModeOldSpeedY_;

            iCollisionBitSet_ = iCrashCollisionBitSet_;
            bDbgGhostModeActive_ = false;
            setObjectType(1);
        }
    }

    /**
     * Walks back from Crash through the update list while the previous object may still be updated
     * in the camera zone.
     */
    public CrashGameObject findFirstObjectToUpdate() {
        CrashGameObject crashGameObject = this;
        while (crashGameObject.previousLowerToUpperObject() != null
                && CrashGameObject.mightBeUpdated(crashGameObject.previousLowerToUpperObject(), Camera.getUpdateZone())) {
            crashGameObject = crashGameObject.previousLowerToUpperObject();
        }
        return crashGameObject;
    }

    /**
     * Clears references and per-level state; a hint trigger of 0xFFFF casts to -1, meaning no
     * hint.
     */
    public void resetObject() {
        super.resetObject();

        rChoker_ = null;
        rHelpSource_ = null;
        rHeadphoneMinigameBandicoot_ = null;
        rCurrentAttacker_ = null;
        rRope_ = null;

        rKungfukaTarget_ = null;
        rProjectile_ = null;

        iElementalCounter_ = iElementalMaxCounter_;
        sHelpTrigger_ = (short) 0xFFFF;
        bEndLevelScene_ = false;

        byPreviousState_ = (byte) 0xFF;
        byComboIndex_ = 0;

        hideSprite(false);
    }

    public void freeze() {
        super.freeze();
        setState(States.byRunTimedAnim_);
        enableMappedEvent(Action.iHit_);
        setAnimation(8);
        World.switchKeymapForCrash((byte) 6);
    }

    /**
     * Unfreezing returns to back climbing when the boss has mapped event 1024, otherwise to idle.
     */
    public void unFreeze() {
        super.unFreeze();
        if (World.isBossLevel() && World.getBoss().isMappedEventEnabled(1024L)) {
            forceBackClimb();
        } else {
            setState(States.byIdle_);
            World.switchKeymapForCrash((byte) 0);
        }
    }

    /**
     * A choke can start only in normal form, in phase 1, and outside death, the Kungfuka states
     * and rope balance.
     */
    public boolean canStartChokeMinigame() {
        if (isElemental()) {
            return false;
        }
        if (GameLoop.iCurrentPhase_ != 1) {
            return false;
        }
        if (byState_ == States.byDead_) {
            return false;
        } else {
            if (byState_ == States.byKungfukaAttack_ || byState_ == States.byKungfukaDemo_
                    || byState_ == States.byKungfukaMove_) {
                return false;
            }
        }
        if (byState_ == States.byRopeBalance_) {
            return false;
        }
        return true;
    }

    /**
     * Bitmasks returned by mapEvent, one bit per action.
     */
    public final class Action {
        public static final long iRunLeft_ = 1L;
        public static final long iRunRight_ = 2L;
        public static final long iDashRight_ = 4L;
        public static final long iDashLeft_ = 8L;
        public static final long iJumpLeft_ = 16L;
        public static final long iJumpRight_ = 32L;
        public static final long iJump_ = 64L;
        public static final long iLand_ = 128L;
        public static final long iTwist_ = 256L;
        public static final long iPunch_ = 512L;
        public static final long iAssButt_ = 1024L;
        public static final long iAirControlLeft_ = 2048L;
        public static final long iAirControlRight_ = 4096L;
        public static final long iBackClimbLeft_ = 8192L;
        public static final long iBackClimbRight_ = 16384L;
        public static final long iBackClimbUp_ = 32768L;
        public static final long iBackClimbDown_ = 65536L;
        public static final long iBackClimbUpLeft_ = 131072L;
        public static final long iBackClimbDownLeft_ = 262144L;
        public static final long iBackClimbUpRight_ = 524288L;
        public static final long iBackClimbDownRight_ = 1048576L;
        public static final long iAttack_ = 2097152L;
        public static final long iStop_ = 4194304L;
        public static final long iSideClimbUp_ = 8388608L;
        public static final long iSideClimbDown_ = 16777216L;
        public static final long iSideClimbLeft_ = 33554432L;
        public static final long iSideClimbRight_ = 67108864L;
        public static final long iSideClimbUpLeft_ = 134217728L;
        public static final long iSideClimbUpRight_ = 268435456L;
        public static final long iBump_ = 536870912L;
        public static final long iReboundLeft_ = 1073741824L;
        public static final long iReboundRight_ = 2147483648L;
        public static final long iEndHitWall_ = 4294967296L;
        public static final long iAutoStop_ = 8589934592L;
        public static final long iHit_ = 17179869184L;
        public static final long iHeadphoneUp_ = 34359738368L;
        public static final long iGrabHook_ = 68719476736L;
        public static final long iReleaseHook_ = 137438953472L;
        public static final long iChokeFight_ = 274877906944L;
        public static final long iReachJumpingDestination_ = 549755813888L;
        public static final long iFall_ = 1099511627776L;
        public static final long iReboundFromAnchor_ = 2199023255552L;
        public static final long iFallOnlyFromBossChest_ = 4398046511104L;
        public static final long iTicklePreparation_ = 8796093022208L;
        public static final long iTickle_ = 17592186044416L;
        public static final long iBackToClimb_ = 35184372088832L;
        public static final long iChangeElemental_ = 70368744177664L;
        public static final long iElementalScared_ = 140737488355328L;
        public static final long iWumpaAttack_ = 281474976710656L;
        public static final long iAutoStopX_ = 562949953421312L;
        public static final long iAutoStopY_ = 1125899906842624L;
        public static final long iClimbFromHang_ = 2251799813685248L;
        public static final long iDropFromHang_ = 4503599627370496L;
        public static final long iGrabEdge_ = 9007199254740992L;
        public static final long iLeftFromHang_ = 18014398509481984L;
        public static final long iRightFromHang_ = 36028797018963968L;
        public static final long iResumeKungfuka_ = 72057594037927936L;
        public static final long iGrabRope_ = 144115188075855872L;
        public static final long iReleaseRope_ = 288230376151711744L;
        public static final long iMoveOnRope_ = 576460752303423488L;
    }

    /**
     * Values of byAttackState_ chosen by updateAttackState.
     */
    public final class AttackStates {
        public static final byte byUseless_ = 0;
        public static final byte byHandToHand_ = 1;
        public static final byte byHeadButtRange_ = 2;
        public static final byte byTackleRange_ = 3;
        public static final byte byVandamma_ = 4;
    }

    /**
     * Names of the byState_ values used across this class.
     */
    public final class States {
        public static final byte byIdle_ = 0;
        public static final byte byRun_ = 1;
        public static final byte byDash_ = 2;
        public static final byte byJump_ = 3;
        public static final byte byFall_ = 4;
        public static final byte byHit_ = 5;
        public static final byte byPunch_ = 6;
        public static final byte byAssButt_ = 7;
        public static final byte byTwist_ = 8;
        public static final byte byClimb_ = 9;
        public static final byte byBackClimb_ = 10;
        public static final byte byCliffHang_ = 11;
        public static final byte byHeadButt_ = 12;
        public static final byte byTackle_ = 13;
        public static final byte bySecondPunch_ = 14;
        public static final byte byBumped_ = 15;
        public static final byte byHitWall_ = 16;
        public static final byte byRebound_ = 17;
        public static final byte bySlide_ = 18;
        public static final byte byEndSideClimb_ = 19;
        public static final byte byHitWhileClimbing_ = 20;
        public static final byte byHeadphoneMinigame_ = 21;
        public static final byte byBalancing_ = 22;
        public static final byte byTubeSucked_ = 23;
        public static final byte byTubeTraveller_ = 24;
        public static final byte byChokeMinigame_ = 25;
        public static final byte byHitHard_ = 26;
        public static final byte byTicklePreparation_ = 27;
        public static final byte byTickle_ = 28;
        public static final byte byElementalScared_ = 29;
        public static final byte byElementalHandToHand_ = 30;
        public static final byte byElementalRanged_ = 31;
        public static final byte byElementalWumpa_ = 32;
        public static final byte byHanging_ = 33;
        public static final byte byHitStepBack_ = 34;
        public static final byte byBraking_ = 35;
        public static final byte byDead_ = 36;
        public static final byte byComboTwist_ = 37;
        public static final byte byEarthElementalConcentration_ = 38;
        public static final byte byEarthElementalBetweenShocks_ = 39;
        public static final byte byKungfukaMove_ = 40;
        public static final byte byKungfukaDemo_ = 41;
        public static final byte byKungfukaAttack_ = 42;
        public static final byte byRunTimedAnim_ = 43;
        public static final byte byDoubleJump_ = 44;
        public static final byte byFireElementalConcentration_ = 45;
        public static final byte byFireElementalAfterConcentration_ = 46;
        public static final byte byFireElementalBetweenWumpa_ = 47;
        public static final byte byRopeBalance_ = 48;
        public static final byte byBurningClimb_ = 49;
    }
}
