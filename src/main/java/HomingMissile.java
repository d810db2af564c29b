/*
 * Projectile with two states: it rises while FLYING, then drops toward a target while FALLING. A
 * become method picks what it falls on: a tracked object, a fixed point, or a fixed point while
 * carrying a robot that is teleported along with it and freed on impact. Hitting an object stores
 * the damage in Crash.byCurrentDamage_ and posts event 29. Hitting tiles makes it explode, and so
 * does reaching the destination, for a carrier. Drawing uses sprite 9 with the missile's own
 * animation clock, plus a launch pouf from sprite 2.
 */
import javax.microedition.lcdui.Graphics;

public class HomingMissile extends CrashGameObject
{
	// AVAILABLE EVENTS FOR EACH STATES
	protected static final long[] iarrAvailableEvents = 
	{
		// FLYING
		1L, 
		// FALLING
		0L,
	};

	protected byte byType_;
	protected CrashGameObject rRelatedObject_; // Target for homing missile, carried robot for carriers
	/**
	 * Random offset from -iAccuracyRadius to iAccuracyRadius, drawn once and added to every target
	 * X.
	 */
	protected short sAccuracy_; // TO HIT THE OBJECT
	protected byte byDamageDone_;
	protected short sFinalTargetX_;
	protected short sFinalTargetY_;
	/**
	 * Pouf clock: -1 hides the pouf, launch starts it at 0, and paint sets it back to -1 once
	 * sprite 2's duration has passed.
	 */
	protected short sPoufTiming_;
	protected short sPoufPosX_;
	protected short sPoufPosY_;
	/**
	 * Clock for sprite 9's animation, kept inside one cycle by updateSprite.
	 */
	protected int iAnimationDuration_;

	// CTOR
	public HomingMissile( int iMovingSpeedX, int iMovingSpeedY, int iDamages, int iAccuracyRadius )
	{
		sMovingSpeedX_ = (short)iMovingSpeedX;
		sMovingSpeedY_ = (short)iMovingSpeedY;
		byDamageDone_ = (byte)iDamages;

		// SPECIFIC BEHAVIOUR
		sAccuracy_ = (short)ConstsMacros.random( -iAccuracyRadius, iAccuracyRadius );

		// POUF WOULD NOT DISPLAYED AT INIT
		sPoufTiming_ = -1;
		iAnimationDuration_ = 0;

		// COMMON PROPERTIES
		setObjectType( 32 );
		enableConfiguration( 8581 );
		setBoundingBoxOption( (byte)1 );
		clearCollision();
		setAvailableEventsForEachState( HomingMissile.iarrAvailableEvents );

		// BUILD SPRITE
		this.rSprite_ = SpriteManager.getUniqueSprite( 9 );

		this.updateBoundingBox();
	}

	// LAUNCHING
	public void launch( int iDelay )
	{
		// With a delay the missile rises first and event 2200 starts the fall later; with no delay
		// it falls at once and skips the layer switch done on event 2200. byType_ starts as 0, the
		// homing type, which reads rRelatedObject_, so a become method must run before the fall
		// begins.
		if ( iDelay != 0 )
		{
			this.setState( States.byFlying_ );
			this.moveUp();

			Messenger.addEvent( (short)2200, iDelay, this );
		}
		else
		{
			this.flyingPointReached();
		}

		// Start the launch pouf at the missile's base
		sPoufTiming_ = 0;
		sPoufPosX_ = this.sCurPosX_;
		sPoufPosY_ = (short)this.getBottomLimit();
	}

	// UPDATE SPRITE
	protected void updateSprite( long iDelay )
	{
		if ( sPoufTiming_ >= 0 )
		{
			sPoufTiming_ += iDelay;
		}

		// Update homing missile itself
		iAnimationDuration_ += iDelay;
		// Keep in the cycle...
		long iCycleLength = SpriteManager.getAnimationDuration( 9 );
		// Taking the remainder keeps the clock within one cycle. Example: cycle 600, clock 580
		// plus 50 gives 30.
		if ( iCycleLength > 0 && iAnimationDuration_ > iCycleLength )
		{
			iAnimationDuration_ %= iCycleLength;
		}
	}

	public void becomeHomingMissile( CrashGameObject rObjectToLink )
	{
		rRelatedObject_ = rObjectToLink;
		byType_ = Type.byHomingMissile_;
	}

	public void becomeAirStrike( int iFinalTargetX, int iFinalTargetY )
	{
		sFinalTargetX_ = (short)iFinalTargetX;
		sFinalTargetY_ = (short)iFinalTargetY;
		byType_ = Type.byAirStrike_;
	}

	public void becomeCarrier( CrashGameObject rObjectToCarry, int iFinalTargetX, int iFinalTargetY )
	{
		byType_ = Type.byRobotCarrier_;
		sFinalTargetX_ = (short)iFinalTargetX;
		sFinalTargetY_ = (short)iFinalTargetY;

		rRelatedObject_ = rObjectToCarry;
		// The missile starts on the robot. While carried, the robot has configurations 1 and 4
		// disabled and object type 0, and freeRobot undoes this.
		this.sCurPosX_ = rObjectToCarry.sCurPosX_;
		this.sCurPosY_ = rObjectToCarry.sCurPosY_;

		rRelatedObject_.disableConfiguration( 1 );
		rRelatedObject_.disableConfiguration( 4 );
		rRelatedObject_.setObjectType( 0 );
	}

	// EVENTS
	public void handleEnabledEvent( short iEvent )
	{
		switch ( iEvent )
		{
		case 2200:
			this.flyingPointReached();

			CrashEngine.switchLayer( this, 4 );
			break;
		}
	}

	protected void flyingPointReached()
	{
		this.enableCollision( 3 );
		// Missile falls down...
		this.setState( States.byFalling_ );
		this.clearSpeeds();

		this.enableConfiguration( 8 );

		switch ( byType_ )
		{
		case Type.byHomingMissile_:
			this.enableMappedEvent( Actions.byHoming_ );

			this.moveTo( this.rRelatedObject_.sCurPosX_ + this.sAccuracy_, this.rRelatedObject_.sCurPosY_ );
			break;

		// The carrier enables Carrying and then shares the air strike's moveTo to the fixed point.
		case Type.byRobotCarrier_:
			this.enableMappedEvent( Actions.byCarrying_ );
			// falls through

		case Type.byAirStrike_:
			this.moveTo( this.sFinalTargetX_ + this.sAccuracy_, this.sFinalTargetY_ );
			break;
		}
	}

	public long mapEvent( short iEvent )
	{
		long iMappedEvent = -1;
		switch ( iEvent )
		{
		// 2200 maps to 1, the only bit set in the FLYING entry of iarrAvailableEvents.
		case 2200:
			iMappedEvent = 1L;

			break;
		}
		return iMappedEvent;
	}

	public void setAnimationIfNecessary( boolean bResetAnimation )
	{
		if ( bResetAnimation )
		{
			int iAnimation = -1;
			boolean bTeleported = true;
			boolean bCheckDestinationOnScreen = false;
			boolean bPauseOnEnd = false;

			switch ( this.getState() )
			{
			case States.byFlying_:
				iAnimation = 1;
				break;

			case States.byFalling_:
				iAnimation = 0;
				break;
			}

			if ( iAnimation != -1 && rSprite_ != null )
			{
				this.setAnimation( iAnimation );
				this.playAnim( bTeleported, bCheckDestinationOnScreen, true );
				if ( bPauseOnEnd )
				{
					this.rSprite_.pauseAnim(); // Stop at the end to avoid flickering...
				}
			}
		}
	}

	// COLLISIONS
	public void solveCollision( CrashGameObject rOtherObject, int iCollision, int iCollisionFlags )
	{
		// The other object is not inspected: any object collision stores the damage and posts
		// event 29 before the missile explodes.
		World.getCrash();

		// HURT CRASH !
		Crash.byCurrentDamage_ = this.byDamageDone_;
		Messenger.addEvent( (short)29 );

		this.explode();
	}

	public void solveCollision( short[] psBoundingBox, int iXTile, int iYTile, int iTileFlags, int iCollisionFlags )
	{
		this.explode();
	}

	// TIME
	public void update( long iDelay )
	{
		// Standard update
		super.update( iDelay );

		// Homing : follow the target down to the boss floor
		if ( this.isMappedEventEnabled( Actions.byHoming_ ) )
		{
			// Homing re-aims on each update: X is the target's current X plus sAccuracy_, and Y is
			// Boss.sFloorY_ rather than the target's Y.
			int iFinalPosX = this.rRelatedObject_.sCurPosX_ + this.sAccuracy_;
			World.getBoss();
			int iFinalPosY = Boss.sFloorY_;
			this.moveTo( iFinalPosX, iFinalPosY );
		}

		// If carring, update robot position
		else if ( this.isMappedEventEnabled( Actions.byCarrying_ ) )
		{
			if ( rRelatedObject_ != null )
			{
				// The carried robot follows the missile on each update.
				this.rRelatedObject_.teleport( this.sCurPosX_, this.sCurPosY_ );
			}
		}
	}

	// EXPLODE
	protected void explode()
	{
		CrashEngine.addPouf( this.sCurPosX_, this.sCurPosY_ );
		ConstsMacros.playSmallExplodeSound();

		// Notify robot ?
		if ( this.byType_ == Type.byRobotCarrier_ )
		{
			// The carrier hands off to freeRobot, which destroys the missile after releasing the
			// robot.
			this.freeRobot();
		}
		else
		{
			this.destroy();
		}
	}

	protected void freeRobot()
	{
		if ( rRelatedObject_ != null )
		{
			this.rRelatedObject_.teleport( this.sCurPosX_, this.sCurPosY_ );

			// The freed robot gets a Y speed of -30, object type 16 and configurations 1 and 4
			// back; the reference is cleared before destroy.
			rRelatedObject_.sYSpeed_ = -30;
			rRelatedObject_.setObjectType( 16 );
			rRelatedObject_.enableConfiguration( 1 );
			rRelatedObject_.enableConfiguration( 4 );
			rRelatedObject_ = null;

			this.destroy();
		}
	}

	public void destinationReached()
	{
		// Standard one
		super.destinationReached();

		// Only a falling carrier explodes on arrival; the other types wait for a collision.
		if ( this.getState() == States.byFalling_ && 
				this.byType_ == Type.byRobotCarrier_ )
		{
			this.explode();
		}
	}

	// DISPLAY
	public void paint( Graphics g, int iScreenPosX, int iScreenPosY )
	{
		// Uses the same state-to-animation mapping as setAnimationIfNecessary; sprite 9 is drawn
		// with this missile's clock, not through rSprite_.
		int iAnimation = -1;

		switch ( this.getState() )
		{
		case States.byFlying_:
			iAnimation = 1;
			break;

		case States.byFalling_:
			iAnimation = 0;
			break;
		}

		SpriteManager.paintUniqueSprite( 9, 
				g, 
				iScreenPosX, iScreenPosY, 
				this.iAnimationDuration_, iAnimation );

		if ( this.sPoufTiming_ >= 0 )
		{
			// The pouf is placed at its world position plus the map scroll only, without the
			// render window offset that GameObject.paint adds.
			SpriteManager.paintUniqueSprite( 2, 
					g, 
					sPoufPosX_ + GameLoop.iMapPosX_, sPoufPosY_ + GameLoop.iMapPosY_, 
					this.sPoufTiming_ );

			// Stop here ?
			if ( this.sPoufTiming_ > SpriteManager.getAnimationDuration( 2 ) )
			{
				this.sPoufTiming_ = -1;
			}
		}

	}

	public void releaseDatas()
	{
		// Do not release sprite
		this.rSprite_ = null;

		// rSprite_ came from SpriteManager.getUniqueSprite, and nulling it first keeps
		// GameObject.releaseDatas from calling release on it.
		super.releaseDatas();
	}

	// STATES
	public static final class States
	{
		public static final byte byFlying_ = 0;
		public static final byte byFalling_ = 1;
	}

	/**
	 * Bit flags passed to enableMappedEvent and isMappedEventEnabled.
	 */
	public static final class Actions
	{
		public static final byte byNone_ = 0;
		public static final byte byFlyPointReached_ = 0x1;
		public static final byte byHoming_ = 0x2;
		public static final byte byCarrying_ = 0x4;
		public static final byte byPouf_ = 0x8;
	}

	public static final class Type
	{
		public static final byte byHomingMissile_ = 0;     // Base : follows the given CrashGameObject
		public static final byte byRobotCarrier_ = 0x1;	 // Carries the given ROBOT and releases it on destination point...
		public static final byte byAirStrike_ = 0x2;	     // Falls onto the given target point
	}
}
