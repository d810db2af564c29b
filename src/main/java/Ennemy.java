/*
 * Gives enemies shared damage handling, from a full hit or a step-back hit, and a timed state
 * machine driven by Messenger events. A hit puts the enemy in byHit_, then byWaitAfterHit_ after
 * 190 ms, then byIdle_ after another 300 ms. A step-back returns to idle 250 ms later. Zero health
 * leads to byDead_ with a knockback, blinking and destruction. The last Crash state and combo
 * index seen are stored so that one attack move deals damage only once. While alive, each update
 * offers the enemy to Crash as a closest-enemy candidate.
 */
import javax.microedition.lcdui.Image;

public abstract class Ennemy extends CrashGameObject
{
   //////////////////////////////////////////////////
   // 			Members Creation
   //

   	//////////////////////////////////////
	// Constants

   public final class States
   {
	   	public static final byte byIdle_				= 0x0;
	   	public static final byte byHit_				= 0x1;
	   	public static final byte byHitStepBack_			= 0x2;
	   	public static final byte byWaitAfterHit_		= 0x3;
	   	public static final byte byDead_				= 0x4;
		public static final byte byWaitForKungfuka_		= 0x5;

	   	public static final byte byNbEnnemyStates_		= 0x6;
   }
   //


	//////////////////////////////////////
	// Properties
	protected byte byHealthPoints_ = 5;
	public byte byDamageReceived_ = 1;
	protected short sImpulseHit_ = -50;

	/**
	 * -1 makes the next hit always count as a new attack.
	 */
	protected byte byCrashLastHitState_ = -1;
	protected byte byCrashComboIndex_ = -1;


	//////////////////////////////////////
	// Utilities Constants
	public static final  short sDeadBlinkDelay_				= 1000;
	public static final  short sDeadBlinkOneStepDelay_		= 70;

	public static final short sFallDeadImpulseX_			= 100;
	public static final short sFallDeadImpulseY_			= -100;

	public static final short sStopHitDelay_			= 190;
	public static final short sAfterHitDelay_			= 300;
	//

   //////////////////////////////////////////////////
   //	  Functions Creation
   //
   protected static Image rFxHitMedium_			= null;
   protected static Image rFxHitBig_				= null;

	/**
	 * Loaded once and shared by all enemies through the static fields.
	 */
	public static void initFxHitImages()
	{
		if (rFxHitMedium_ == null) {
			rFxHitMedium_	= GameLoop.imgCreateImage((short) 27648);
		}
		if (rFxHitBig_ == null) {
			rFxHitBig_		= GameLoop.imgCreateImage((short) 27650);
		}
	}

	//
	// Description : inflict damages
	// Param	   : -1 to kill outright
	//
	public void hit(final int iDamages)
	{
		final Crash CRASH = World.getCrash();
		final short HIT_SIDE = (short) (CRASH.sCurPosX_ - this.sCurPosX_);
		
		// Repeated calls during the same Crash state and combo step are ignored entirely.
		if (CRASH.getComboIndex() != byCrashComboIndex_
				|| CRASH.getState() != byCrashLastHitState_) {

			byCrashLastHitState_	= CRASH.getState();
			byCrashComboIndex_		= CRASH.getComboIndex();

			// -1 forces health to 0. Example: 5 health hit for 1 leaves 4 and the enemy only
			// enters byHit_.
			if (iDamages == -1) this.byHealthPoints_ = 0; else this.byHealthPoints_ -= iDamages;
		
			this.clearSpeeds();
			// Faces Crash and places the effect halfway toward him, with a small random jitter on
			// Crash's side and a random height of 10 to 35 above the position.
			if (HIT_SIDE > 0) {
				this.setSide((byte) 0);
				CrashEngine.addImage(Ennemy.rFxHitMedium_, 160, sCurPosX_
					+ (HIT_SIDE >> 1)
					+ ConstsMacros.random(-3, 0),
					sCurPosY_ - ConstsMacros.random(10, 35));
			}
			else {
				this.setSide((byte) 1);
				CrashEngine.addImage(Ennemy.rFxHitMedium_, 160, sCurPosX_
					+ (HIT_SIDE >> 1)
					+ ConstsMacros.random(0, 3),
					sCurPosY_ - ConstsMacros.random(10, 35));	
			}

			DebugConsole.debug(128, "Enemy hit !");
			
			this.disableConfiguration(1024);
			
			// Message 508 arrives after sStopHitDelay_ and continues the recovery in
			// handleEnabledEvent.
			if  (this.byHealthPoints_ > 0)
			{
				this.setState(States.byHit_);
				Messenger.reAddEvent((short) 508, sStopHitDelay_, this);
			} else {
				this.setState(States.byDead_);
				Crash.byAttackState_= 0;
				CRASH.updateClosestDeadEnnemy(this);
				fallDead();
			}
		}
	}

	public void waitForKungFuka()
	{
		this.setState(States.byWaitForKungfuka_);
		this.disableConfiguration(1024);
		this.clearSpeeds();
		this.pauseAnim();
	}

	protected void fallDead()
	{
		this.disableConfiguration(128);
		// Knocked away from Crash: side 0 (Crash to the right) gives -100, side 1 gives +100.
		this.sXSpeed_ = (bySide_ == 1 ? sFallDeadImpulseX_ : -sFallDeadImpulseX_);
		this.sYSpeed_ = sFallDeadImpulseY_;
		this.setCollision(0);
		this.setObjectType(0);
	}

	protected void hitStepBack()
	{
		final Crash CRASH = World.getCrash();
		final short SIDE = (short) (CRASH.sCurPosX_ - this.sCurPosX_);

		// the hit step back is performed anyway ! Adds the efx too.
		CrashEngine.addImage(World.rFxHitSmall_, 100,
				sCurPosX_ + ((SIDE) >> 1)
				+ (SIDE > 0 ? ConstsMacros.random(-6, 0) : ConstsMacros.random(0, 6)),
				sCurPosY_ - ConstsMacros.random(10, 35));
		
		// Unlike hit, the effect and knockback always happen and only the damage is deduplicated.
		if (CRASH.getComboIndex() != byCrashComboIndex_
				|| CRASH.getState() != byCrashLastHitState_) {
			this.byHealthPoints_ -= this.byDamageReceived_;
		}

		// Recorded even when no damage was taken.
		byCrashLastHitState_ = CRASH.getState();
		byCrashComboIndex_ = CRASH.getComboIndex();
		
		this.setState(States.byHitStepBack_);

		// Pushed away from Crash at 48. Message 512 after 250 ms clears speeds and returns to
		// idle.
		if (SIDE > 0) {
			this.sXSpeed_ = -48;
			Messenger.reAddEvent((short) 512, 250, this);
		} else {
			this.sXSpeed_ = 48;
			Messenger.reAddEvent((short) 512, 250, this);
		}

		this.disableConfiguration(1024);
		if  (this.byHealthPoints_ <= 0)
		{
			this.setState(States.byDead_);
			Crash.byAttackState_ = 0;
			CRASH.updateClosestDeadEnnemy(this);
			fallDead();
		}
	}

   //////////////////////////////////////////////////
   // 			Inherited Functions
   //
	public void handleEnabledEvent(final short sEventId)
	{
		// Any event equal to the help trigger also closes Crash's help, before the normal
		// dispatch.
		if (sEventId == Crash.sHelpTrigger_) {
			World.getCrash().disableHelp(null);
		}
		switch (sEventId) {
			case 504:					{ this.hit(byDamageReceived_);break;}
			case 508:
			{
				this.setState(States.byWaitAfterHit_);
				DebugConsole.debug(128, "Stop Hit !");
				Messenger.reAddEvent((short) 509, sAfterHitDelay_, this);
				break;
			}
			case 509: 				{ this.setState(States.byIdle_);break;}
			case 510:
			{ DebugConsole.debug(128, "sEnnemyHitStepBackRight_");hitStepBack();break;}
			case 511:
			{ DebugConsole.debug(128, "sEnnemyHitStepBackLeft_"); hitStepBack(); break;}
			case 512:
			{
				DebugConsole.debug(128, "Autostop!!"); this.clearSpeeds(); this.setState(States.byIdle_);
				break;
			}
			// Resumes the animation paused by waitForKungFuka, then deals 10 damage through the
			// deduplicated hit path.
			case 513:
			{
				this.resumeAnim();
				this.hit(10);
				break;
			}
			case 514:
			{
				destroy();
				break;
			}

		}
	}

	public void update(final long iElapsedTime)
	{
		super.update(iElapsedTime);
		// Dead enemies stop being offered as closest enemy.
		if (this.byState_ != States.byDead_) {
			World.getCrash().updateClosestEnnemy(this); 
		}
	}

	public int loadObjectSettings(final int iType, final int byLevelLayer, final int iX, final int iY, final short[] arrProperties)
	{
		this.setPositionOnGlobalSpace(World.getSpaceCoordinateFromTileCoordinateX(iX),
				World.getSpaceCoordinateFromTileCoordinateY(iY));
		this.setConfiguration(517);

		this.setBoundingBoxOption((byte) 1);
		// Reset so the first hit after loading always counts.
		byCrashLastHitState_ = -1;
		byCrashComboIndex_ = -1;
		this.setAnimation(0);
		this.playLoopedAnim();

		this.setUpdateZone((byte) 0);
		this.setObjectType(16);
		
		initFxHitImages();

		return 2;
	}

	public void animationEnd()
	{
		super.animationEnd();
		switch (byState_) {
			case States.byHit_:
			{
				setState(States.byIdle_);
				break;
			}
			// A finished hit animation returns to idle. A finished death blinks for 1000 ms in 70
			// ms steps, and message 514 destroys the enemy when the blink time is over.
			case States.byDead_:
			{
				this.rSprite_.blink(sDeadBlinkDelay_, sDeadBlinkOneStepDelay_);
				
				Messenger.addEvent((short) 507, 0, this);
				Messenger.addEvent((short) 514, sDeadBlinkDelay_, this);
				break;
			}
		}
	}

	public void freeze()
	{
		// Idle is set first so the frozen enemy is not left mid-hit or mid-step-back.
		this.setState(States.byIdle_);
		super.freeze();
	}
}
