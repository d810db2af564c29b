import javax.microedition.lcdui.Graphics;

/**
 * Enemy that fires one projectile per attack: it picks a pooled projectile during the firing
 * animation, shows it while it concentrates, and launches it when the animation ends.
 */
public class SmallBuddy
extends Ennemy
implements IProjectileLauncher{

	/**
	 * Set from template property 0. It picks the five-entry row of byConcentrationFrameData_ and
	 * the attack animations.
	 */
	protected byte										byAttack_ =										AttackType.bySpit_;					/// indicates how this boss attacks.
	/**
	 * Overwritten by instance property 6, then forced to horizontal when byAttack_ is spit.
	 */
	protected byte										byAttackType_ =									Type.byTargettedAttack_;			/// indicates how this boss attacks.
	
	protected CrashGameObject							rTarget_;																			/// target of the projectiles.
	protected short										sReloadTime_;																		/// period between two projectiles (in millisecond).
	protected short										sProjectileImpulse_;																/// indicates the speed of projectiles.
	protected Projectile								rKikoha_;																			/// current concentrated projectile.
	protected boolean									bFlyingKikoha_;																		/// indicates if the kikoha flies.
	protected byte										byDamageDone_;																		/// damage done by the projectiles to Crash. 

	/// animations --------------------------------------------------------------------------------

	protected static final long[]						iarrAvailableEvents_ =							{Action.iHitStepBack_ | Action.iHit_ | Action.iFire_ | Action.iLocateCrash_,
																										 Action.iHitStepBack_ | Action.iHit_,
																										 Action.iAutoStop_,
																										 Action.iStopWaitAfterHit_ | Action.iHitStepBack_ | Action.iHit_,
																										 Action.iDie_,
																										 Action.iHit_, 
																										 Action.iBeforeConcentration_ | Action.iHitStepBack_ | Action.iHit_};					/// available events for each state.
	
	/**
	 * All six stay -1 until setAnimations(). An attack type other than spit or throw leaves both
	 * attack animations at -1.
	 */
	protected byte										byLeftIdleAnimation_ =							-1;																	/// idle left animation.
	protected byte										byRightIdleAnimation_ =							-1;																	/// idle right animation.
	protected byte										byRightAttackAnimation_ =						-1;																	/// right attack animation.
	protected byte										byLeftAttackAnimation_ =						-1;																	/// left attack animation.
	protected byte										byRightHitAnimation_ =							-1;																	/// right hit animation.
	protected byte										byLeftHitAnimation_ =							-1;																	/// left hit animation.

	// ------------------------------------------------------------------------------------------
	// 								events
	// ------------------------------------------------------------------------------------------

	/**
	 * Handles an event.
	 * @param event global event.
	 */
	public void handleEnabledEvent( short event ){

		// Returning before the parent handler means the base class sees no event either while
		// Crash is in this state.
		if( World.getCrash().getState() == 36 )											/// no need to react if Crash is in animated event.
		{
			return;
		}

		super.handleEnabledEvent( event );

		switch( event )
		{
			/// locates Crash and starts firing.
			case 501 :

				spotCrash();
				// Chains straight into firing, so the side is already set when the firing
				// animation is chosen.
				handleEvent( ( short )505 );

			break;

			/// firing.
			case 505 :

				setState( States.byFiring_ );

			break;

 			/// reloaded: allows firing again.
 			case 506 :
				// Counterpart of the disable in attack(). Firing is re-enabled only when the
				// message queued there arrives, sReloadTime_ milliseconds later.
				enableMappedEvent( Action.iFire_ );
			break;
		}
	}
	
	/**
	 * Steps the monkey back of the hit.
	 */
	protected void hitStepBack(){
		hit( byDamageReceived_ );
	}
	

	// ------------------------------------------------------------------------------------------
	//								boss management methods
	// ------------------------------------------------------------------------------------------

	/// attacks --------------------------------------------------------------------------------------

	/**
	 * Starts new attack.
	 */
	protected void attack(){

		// Back to idle before launching. The next shot waits for the reload message.
		setState( ( byte )0 );

		// Fire stays off until event 506, posted below with a delay of sReloadTime_.
		disableMappedEvent( Action.iFire_ );
		enableMappedEvent( Action.iReload_ );

		/// reload.
  		Messenger.addEvent( ( short )506 , sReloadTime_ , this );

		/// computes intercept point.
		Crash			crash	= World.getCrash();
		int[]			inct	= null;
		short			sXImp	= 0, sYImp = 0;
		boolean			bFly	= bFlyingKikoha_;
		// Launch point, mirrored by facing. Each attack type owns five entries: 0 is the pick-up
		// frame, 1-2 the pick-up offset, 3-4 the launch offset. For example, byAttack_ = 1 reads
		// entries 5 to 9.
		int				iXPos	= sCurPosX_ + ( isFacingLeft() ? 1 : -1 ) * Settings.Projectile.byConcentrationFrameData_[ byAttack_ * 5 + 3 ];
		int				iYPos	= sCurPosY_ + Settings.Projectile.byConcentrationFrameData_[ byAttack_ * 5 + 4 ];

		switch( byAttackType_ )
		{
			/// targetted attack.
			case Type.byTargettedAttack_ :

				// Leads the shot using Crash's current speed. Entries 0 and 1 of the result are
				// the aimed X and Y.
				inct = ConstsDefines.intercept( iXPos , iYPos , sProjectileImpulse_ , crash.getCenterX() , crash.getCenterY() , crash.sXSpeed_ , crash.sYSpeed_ );

				// replaces intercept points behind the boss by the launch X coord.
				if( ( isFacingLeft()  && inct[0] > iXPos )
				 || ( !isFacingLeft() && inct[0] < iXPos ) ){
					// Clamps so the projectile never travels backwards behind the boss.
					inct[0] = iXPos;
				}

				// if Crash is in front of the boss, aims at the nearest edge of Crash vertically.
				if(  isFacingLeft()  && crash.getRightLimit() > iXPos
				 || isFacingRight() && crash.getLeftLimit() < iXPos ){
					// Only adjusts Y when Crash's box lies entirely below or entirely above the
					// boss.
					if( crash.getTopLimit() > getBottomLimit() && inct[1] < getBottomLimit() )
					{
						inct[1] = crash.getTopLimit();
					}
					else if( crash.getBottomLimit() < getTopLimit() && inct[1] > getTopLimit() )
					{
						inct[1] = crash.getBottomLimit();
					}
				}

				// computes launch velocities.
				int	iEndDX		= inct[0] - iXPos;
				int	iEndDY		= inct[1] - iYPos;
				// The sum of squares must fit in an int, so distances must stay under about 46340.
				int	iDistance	= ( int )ConstsMacros.sqrt( iEndDX * iEndDX + iEndDY * iEndDY );

				// A zero distance would divide by zero below. In that case the shot goes at full
				// impulse along positive X whatever the facing.
				if( iDistance == 0 )
				{
					sXImp = sProjectileImpulse_;
					break;
				}

				// Scaling by 1000 keeps precision in integer division. For example, dx 30, dy 40,
				// distance 50 and impulse 200 give X = 600 * 200 / 1000 = 120 and Y = 160.
				sXImp = ( short )( 1000 * iEndDX / iDistance * sProjectileImpulse_ / 1000 );
				sYImp = ( short )( 1000 * iEndDY / iDistance * sProjectileImpulse_ / 1000 );

				// if the projectile does not fly, it must be shot a little in the air, the further it has to go.
				if( !bFlyingKikoha_ )
				{
					// Lob grows with flight time. Distance 50 and impulse 200 give 250 * 300 /
					// 2000 = 37, so Y drops from 160 to 123. The impulse must not be zero here.
					sYImp -= ( iDistance * 1000 / sProjectileImpulse_ ) * 300 / 2000;
				}

			break;

			/// horizontal attack.
			case Type.byHorizontalAttack_ :

				if( isFacingLeft() )
				{
					// Ignores Crash's position, and sYImp stays 0.
					sXImp = ( short )-sProjectileImpulse_;
				}
				else
				{
					sXImp = sProjectileImpulse_;
				}

			break;
		}

		// launches the projectile.
		rKikoha_.byDamageDone_ = byDamageDone_;
		// The flying flag was captured before the switch. The position set next is the launch
		// point, not the pick-up point used in getKikoha().
		rKikoha_.launch( sXImp , sYImp , bFly );
		rKikoha_.setPositionOnGlobalSpace( iXPos , iYPos );

		/// stores the projectile.
		CrashEngine.addObjectInLayer( rKikoha_ , 5 );
		// The layer now holds the projectile. Null tells animationEnd() to pick a fresh one for
		// the next firing.
		rKikoha_ = null;
	}	

	
	/**
	 * Handles animation end.
	 */
	public void animationEnd(){

		super.animationEnd();

		switch( byState_ )
		{
			/// firing.
			case States.byFiring_ :

				/// if no projectile has been concentrated, picks one.
				if( rKikoha_ == null )
				{
					// Covers a firing animation that ended before update() reached the pick-up
					// frame, so attack() always has a projectile.
					getKikoha();
				}

				attack();

			break;
		}
	}

	// ------------------------------------------------------------------------------------------
	//								logic
	// ------------------------------------------------------------------------------------------

	/**
	 * Spots Crash.
	 */
	protected void spotCrash(){

		/// faces Crash.
		if( World.getCrash().sCurPosX_ < sCurPosX_ )
		{
			// Side 1 is used when Crash is strictly left. Equal X gives side 0.
			setSide( ( byte )1 );
		}
		else
		{
			setSide( ( byte )0 );
		}
	}

	// ------------------------------------------------------------------------------------------
	//								initialization
	// ------------------------------------------------------------------------------------------

	/**
	 * Completes world objects creations.
	 */
	public void completeObject(){

		putOnWorld();
	}

	/**
	 * Loads world object settings.
	 * @param iObjectModelId model Id of the object.
	 * @param iInstanceId Id of the object in the current level.
	 * @param iObjectTypeId type of the added object.
	 * @param iObjectId Id of the added object.
	 * @param sarrInstanceProperties instance properties.
	 * @return action and model Ids.
	 */
	public int loadObjectSettings( int iObjectModelId, int iInstanceId, int iObjectTypeId, int iObjectId, short[] sarrInstanceProperties ){

		super.loadObjectSettings( iObjectModelId, iInstanceId, iObjectTypeId, iObjectId, sarrInstanceProperties )	;

		setCollision( 1 );
		// The right idle box is used until the first animation set picks the box for the actual
		// side.
		setBoundingBoxOption( ( byte )3 );	
		fillPrimaryBoundingBox( Animations.Chameleon.sarrCustomIdleRightBoundingBox_ );

		/// load template properties.
		loadTemplateProperties( ConstsMacros.getTemplateProperties( iObjectModelId, iInstanceId ) );

		/// define animations.
		setAnimations();

		/// loads instance properties.
		loadInstanceProperties( sarrInstanceProperties );

		// Must come after loadInstanceProperties(), because it overrides instance property 6 for
		// spitters.
		if( byAttack_ == AttackType.bySpit_ )
		{
			byAttackType_ = Type.byHorizontalAttack_;
		}

		/// sets available events and states.
		setAvailableEventsForEachState( iarrAvailableEvents_ );

		// forces state change.
		byState_ = -1;
		// With byState_ at -1, state 0 counts as a change, so the idle animation is really set.
		setState( ( byte )0 );
		playLoopedAnim();

		/// updates object.
		bPushable_ = false;

		return 2;
	}

	/**
	 * Loads objects settings from the template properties.
	 * @param sarrTemplateProperties4B template properties.
	 */
	protected void loadTemplateProperties( short[] sarrTemplateProperties4B ){

		// Exactly 12 entries are required, but only entry 0 is read.
		ConstsMacros.assert_( sarrTemplateProperties4B.length == 12 , "SmallBuddy => Invalid Template Property Nb !" );

		byAttack_ = ( byte )sarrTemplateProperties4B[ 0 ];
	}	

	/**
	 * Defines animations.
	 */
	protected void setAnimations(){

		/// idle and hit animations.
		byLeftIdleAnimation_	= 7;
		byLeftHitAnimation_		= 5;
		byRightIdleAnimation_	= 6;
		byRightHitAnimation_	= 4;
		// Only spit and throw set attack animations. Other values leave -1.
		switch( byAttack_ )
		{
			case AttackType.bySpit_ : 
				byLeftAttackAnimation_	= 3;
				byRightAttackAnimation_ = 2;
			break;

			case AttackType.byThrow_ : 
				byLeftAttackAnimation_	= 1;
				byRightAttackAnimation_ = 0;
			break;
		}
	}

	/**
	 * Loads objects settings from the instance properties.
	 * @param sarrInstanceProperties4B instance properties.
	 */
	protected void loadInstanceProperties( short[] sarrInstanceProperties4B ){

		/// loads GameObject instance properties.
		if( sarrInstanceProperties4B[ 4 ] == 1 )
		{
			enableConfiguration( 128 );
		}

		/// sets configuration.
		enableConfiguration( 256 );
		enableConfiguration( 1048576 );

		// Instance layout: 0 link id, 1 side, 2 health, 3 damage, 4 config flag, 5 mass, 6 attack
		// type, 7 flying flag, 8 reload ms, 9 impulse. At least 10 entries are needed.
		setLinkId( sarrInstanceProperties4B[ 0 ] );

		// loads Monster instance properties.
		byAttackType_		= ( byte )sarrInstanceProperties4B[ 6 ];
		sReloadTime_		= sarrInstanceProperties4B[ 8 ];
		sProjectileImpulse_	= sarrInstanceProperties4B[ 9 ];
		byDamageDone_		= ( byte )sarrInstanceProperties4B[ 3 ];
		byHealthPoints_		= ( byte )sarrInstanceProperties4B[ 2 ];
		sMass_				= sarrInstanceProperties4B[ 5 ];
		// Inverted: 0 means the projectile flies. Any other value makes it lobbed.
		bFlyingKikoha_		= sarrInstanceProperties4B[ 7 ] == 0;

		setSide( ( byte )sarrInstanceProperties4B[ 1 ] );
	}

	/**
	 * Maps an event with the appropriate bit in a 64B long values ( or -1 if no bit corresponds ).
	 * @param iEvent global event to map.
	 * @return long with only one bit at 1.
	 */
	public long mapEvent( short iEvent ){

		// Several events share a bit: 504 and 513 both give iHit_, and 510 and 511 both give
		// iHitStepBack_. Unlisted events give -1.
		switch( iEvent )
		{
			case 501 :

				return ( Action.iLocateCrash_ );

			case 504 :

				return ( Action.iHit_ );

			case 505 :

				return ( Action.iFire_ );

			case 506 :

				return ( Action.iReload_ );

			case 510 : case 511 :

				return ( Action.iHitStepBack_ );

			case 512 :

				return ( Action.iAutoStop_ );

			case 513 :

				return ( Action.iHit_ );

			case 514 :
			
				return ( Action.iDie_ );

			default :

				return ( -1 );
		}
	}
	
	// ------------------------------------------------------------------------------------------
	//								multimedia
	// ------------------------------------------------------------------------------------------

	/**
	 * Sets animation if necessary.
	 * This method takes care of interruptions.
	 */
	public void setAnimationIfNecessary( final boolean bForce ){

		initNewAnimation( -1 , true , false , true , false );

		switch( byState_ )
		{
			// States 0 and 5 idle, 1 and 4 hit. Other states configure no animation here.
			case 0 : case 5 :

				configureNewSidedAnimation( byLeftIdleAnimation_ , byRightIdleAnimation_ );

			break;

			case 1 : case 4 :

				configureNewSidedAnimation( byLeftHitAnimation_ , byRightHitAnimation_ , false , true );

			break;

			case States.byFiring_ :

 				// The end of this animation triggers attack() through animationEnd().
 				configureNewSidedAnimation( byLeftAttackAnimation_ , byRightAttackAnimation_ , false , true );

			break;
		}

		/// the bounding box depends on the animation and the side. we have to fill it each time the animation is set in order to make it move.
		if( isFacingLeft() )
		{
			// The box depends only on the side, not on the animation.
			fillPrimaryBoundingBox( Animations.Chameleon.sarrCustomIdleLeftBoundingBox_ );
		}
		else
		{
			fillPrimaryBoundingBox( Animations.Chameleon.sarrCustomIdleRightBoundingBox_ );
		}

		commitAnimation();
	}


	// ------------------------------------------------------------------------------------------
	//								kikoha
	// ------------------------------------------------------------------------------------------

	/**
	 * Loads the sprite from the projectile pool.
	 */
	public void getKikoha(){

		rKikoha_ = Projectile.getProjectile( ( short )-1 , ( short )0 , this , ( byte )0 , -1 );

		// Throw uses animation 1 on both sides. Spit uses 3 for side 1, 2 otherwise.
		int iAnimation = 1;

		if( byAttack_ == AttackType.bySpit_ )
		{
			if( bySide_ == 1 )
			{
				iAnimation = 3;
			}
			else
			{
				iAnimation = 2;
			}
		}

		rKikoha_.byAnimation_ = ( byte )iAnimation;
		// Pick-up point from entries 1 and 2 of the row, mirrored by facing.
		rKikoha_.setPositionOnGlobalSpace( sCurPosX_ + (  isFacingLeft() ? 1 : -1 ) * Settings.Projectile.byConcentrationFrameData_[ byAttack_ * 5 + 1 ] , sCurPosY_ + Settings.Projectile.byConcentrationFrameData_[ byAttack_ * 5 + 2 ] );

		/// sets the right flags in order to trigger evolution next update.
		disableMappedEvent( Action.iBeforeConcentration_  );
		// Swapping the flags runs this once per firing. update() stops polling the frame and
		// starts updating the projectile.
		enableMappedEvent( Action.iConcentrate_ );
	}

	
	/**
	 * Updates logics.
	 * @param lLastUpdateDuration last update loop duration
	 */
	public void update( final long lLastUpdateDuration ){

		super.update( lLastUpdateDuration );

		// concentrates the kikoha when animation is on the right frame.
		if( isMappedEventEnabled( Action.iBeforeConcentration_ ) )
		{
			// Entry 0 of the row is the animation frame at which the projectile appears.
			final byte byBeforeConcentrationFrame = Settings.Projectile.byConcentrationFrameData_[ byAttack_ * 5 + 0 ];

			/// add the projectile at the good animation frame.
			if( getState() == States.byFiring_ && rSprite_.getCurrentFrame() >= byBeforeConcentrationFrame )
			{
				getKikoha();
			}
		}

		/// updates projectiles.
		else if( isMappedEventEnabled( Action.iConcentrate_ ) )
		{			
			// Relies on iConcentrate_ being enabled only while rKikoha_ holds a projectile.
			// render() relies on the same.
			rKikoha_.update( lLastUpdateDuration );
		}
	}

	/**
	 * Paints the sprite on the double buffer.
	 * @param g Graphics to paint on.
	 */
	public void render( Graphics g ){

		super.render( g );

		// paints projectiles.
		if( isMappedEventEnabled( Action.iConcentrate_ ) )
		{
			rKikoha_.render( g );
		}
	}

	/**
	 * Indicates when the projectile is fully concentrated.
	 * @param rProjectile projectile to launch.
	 */
	public void fullyGrown( Projectile rProjectile ){
	}

	/**
	 * Indicates to the launcher that the projectile it has launched has reached its destination.
	 * @param rProjectile launched projectile which reached its destination.
	 */
	public void destinationReached( Projectile rProjectile ){
	}

	/**
	 * Resets the object to its very first state.
	 */
	public void resetObject(){

		super.resetObject();

		// The next firing picks a fresh projectile.
		rKikoha_ = null;
	}


	// ------------------------------------------------------------------------------------------
	//								static props
	// ------------------------------------------------------------------------------------------

	/**
	 * Actions which can be performed.
	 */	
	protected final class Action{		

		// ......................................................................
		//										states
		// ......................................................................

		public static final int iLocateCrash_ =												0x00000001;			/// whether or not the boss can locate Crash.
		/**
		 * Each action is a distinct single bit, so actions can be OR-ed into the per-state masks
		 * of iarrAvailableEvents_.
		 */
		public static final int iFire_ =													0x00000002;			/// whether or not the boss can fire.
		public static final int iReload_ =													0x00000004;			/// whether or not the boss can reload (let on idle until its next potential attack).
		public static final int iHit_ =														0x00000008;			/// whether or not the boss is hit.
		public static final int iHitStepBack_ =												0x00000010;			/// whether or not a hit has to step back the boss.
		public static final int iDie_ =														0x00000020;			/// whether or not the boss is killed (one-shot).
		public static final int iBeforeConcentration_ =										0x00000040;			/// whether or not the kikoha should be picked in order to launch a concentration (it is evolved by itself).
		public static final int iConcentrate_ =												0x00000080;			/// whether or not the kikoha is concentrated (it is evolved by itself).
		public static final int iStopHit_ =													0x00000100;			/// whether or not the boss must stop its hit loop.
		public static final int iStopWaitAfterHit_ =										0x00000200;			/// whether or not the boss must stop waiting after a hit.
		public static final int iAutoStop_ =												0x00000400;			/// indicates that when the hit loop occurs, it stops after the next animation.
	}

	/**
	 * Attack directions.
	 */
	protected final class Type{
		/// indicates if the Crash is targetted for the kikoha
		public static final byte						byTargettedAttack_ =					0;
		/// indicates if the kikoha is only fired on horizontal direction.
		public static final byte						byHorizontalAttack_ =					1;
	}

	/**
	 * States.
	 */
	protected final class States{
		/**
		 * Lines up with the seventh mask of iarrAvailableEvents_, the only one holding
		 * iBeforeConcentration_.
		 */
		public static final byte						byFiring_ =								6;
	}

	/**
	 * Attack types.
	 */
	protected final class AttackType{
		/// boss spits its fireballs.
		public static final byte						bySpit_ =								0;
		/// boss throws its fireballs.
		public static final byte						byThrow_ =								1;
	}
}
