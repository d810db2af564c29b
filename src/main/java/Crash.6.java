public class Crash extends CrashGameObject implements IProjectileLauncher {

	public static short sHitWallSpeedX_;

	protected static boolean bTubeSuckVertical_ ;

	protected static boolean bIsClosestEnemyLeft_ = false;

	protected static boolean bPushEnemies_ = false;

	public static byte byDamageInflicted_ = 1;
	
	protected static byte byDamageEarthPunch_ ;
	
	protected static byte byDamageFirePunch_ ;
	
	protected static byte byDamageIcePunch_ ;

	// Bumper stuff.
	private static short sCurrBumpLengthX_;

	private static short sCurrBumpLengthY_;

	public static short sMaxBumpLengthX_;

	public static short sMaxBumpLengthY_;

	public static short sBumpParamImpulseX_;

	public static short sBumpParamImpulseY_; 

	public static short sBumpParamPosX_;

	public static short sBumpParamPosY_;

	public static boolean bBumpDirect_;

	protected static byte byAttackState_ = 0;

	protected static boolean bHaveEnemyAround_ = false;

	protected static short sJumpSpeedReferenceX_;
	
	/**
	 * Ascending attack ranges: near, mid, far. The code relies on index 2 being the largest.
	 */
	protected static short [] sarrAttackRanges_ = {
		ConstsMacros.convertSize((short)24),
		ConstsMacros.convertSize((short)48),
		ConstsMacros.convertSize((short)100)};

	public static int iGenericCounter_;

	public static short sTargetX_;

	public static short sTargetY_;

	protected static short sHookSpeedX_;

	protected static short sHookImpulseY_;

	protected static short sTubeExitSpeed_;

	protected static short sTubeSuckTimer_;
	
	protected static short sTubeSuckCrashX_;

	protected static short sTubeSuckCrashY_;
	
	protected static short sTubeSuckClip_;

	// 0 = normal, 1 = earth, 2 = ice, 3 = fire.
	public static byte byActiveElemental_ = 0;

	protected static byte byComboIndex_;

	/**
	 * Distances of -1 mean no enemy on that side. When elemental, the measured distance is the
	 * faced side and the target is the opposite side. Otherwise the nearer side is measured.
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
			// Left wins only if it exists and right is strictly farther, or if right is missing.
			// Ties and "both missing" take the right side.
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
				// In state 12 the opposite side counts as a threat up to twice the far range; e.g.
				// a far range of 100 gives 200.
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
				// Inside the far range: below the near range (mid range when elemental) gives 1,
				// otherwise 2. Out of range, only elementals reset to 0; others keep the previous
				// attack state.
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
	 * Returns -1 for null or for no vertical overlap. Otherwise it returns the absolute gap
	 * between the facing edges, so overlapping boxes also give a positive value.
	 */
	protected int calculateDistance( CrashGameObject crashGameObject_ ) {
		int iDistance_ = -1;
		if ( crashGameObject_ != null ) {
			// A quarter of the box height; e.g. a height of 40 allows a 10-unit margin on each
			// edge.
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
	 * Maps an event id to a one-bit mask, or -1 when it has none. Several ids share a bit: 6, 57
	 * and 67 all give 64L (bit 6), and 29, 40, 54–56, 64, 66 and 68 all give 17179869184L (bit
	 * 34).
	 */
	public long mapEvent( short shEventId_ ) {
		switch ( shEventId_ ) {
		case 0 :
			return 2L;

		case 1 :
			return 1L;

		// Ids 2 to 6 and 67 give a mask only when not elemental; otherwise they break out and
		// return -1.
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

		// Ids 30, 31, 52 and 53 give their mask only for the matching facing; otherwise -1.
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
	 * Returns early in states 40 and 42, before the object type is even read.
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
				// The hook is taken only if the vertical offset from the secondary box top is
				// under 32.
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
					// Snaps flush against the object: the left edge onto its right edge when
					// facing left, the right edge onto its left edge otherwise.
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


		// Boxes are ignored until the attack animation reaches its active frame for each state.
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

	protected void hitEnnemy( Ennemy ennemyHit_, int iDelta_x, int iDelta_y, int iDamage_ ){

		// do nothing in case of invulnerability.
		if ( ennemyHit_.isConfigurationDisabled( 1 ) )
			return;

		// A hit counts in states 8 and 37 regardless of side, or when the contact direction
		// matches the side (positive delta with side 1, negative with side 0).
		if ( getState() == 8 || getState() == 37 || ( ( iDelta_x > 0 ) && ( bySide_ == 1 ) ) || ( ( iDelta_x < 0 ) && ( bySide_ == 0 ) ) ) {

			// The sound plays only when the combo index or state differs from what the enemy last
			// recorded, so repeated frames of one hit stay silent.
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
				// Event 511 for a positive delta and 510 for a negative one. 504 is the fallback
				// when the pushed spot is inside a wall or off the floor without frame state 64.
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

	public void collideWithEnnemy( CrashGameObject crashGameObject_, int iDelta_x, int iDelta_y ) {

		switch ( byState_ ) {
	
			// In states 10 and 20 only this object is moved back; the enemy never is.
			case 10 :
			case 20 :
			{
				Collider.applyProjectionOnObject( this, iDelta_x, 0, 0, 0 );
				break;
			}
			// Leaving the bumped state keeps the current horizontal speed as the jump reference.
			// It also clears configuration 128, which reactToBumper enables.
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
							// The enemy is pushed only when its shifted position is clear of walls
							// and it either has frame state 64 or stays over floor. Otherwise this
							// object takes the projection.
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
				if ( isMappedEventDisabled(4194304L) ){
					resumeAnim();
				}
				// Animations 12 and 11 are set by facing and restarted only if neither is already
				// playing.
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
					// Any elemental value other than 1 or 3, including 0, uses the ice punch
					// damage.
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
				// Requires facing the door. Earth opens type 4, fire type 2 and ice type 1; type 0
				// opens for any.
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
				// In state 19 a contact of 16 or more snaps past to the door edge; smaller
				// contacts push this object back.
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

	public void setBumperParams( Bumper bumper_ ) {
		// Offset bumper.
		sBumpParamPosX_ = ( (short) ( bumper_.sCurPosX_ + bumper_.sBumpOffsetX_ ) );
		sBumpParamPosY_ = ( (short) ( bumper_.sCurPosY_ + bumper_.sBumpOffsetY_ ) );
		sBumpParamImpulseX_ = bumper_.sImpulseX_;
		sBumpParamImpulseY_ = bumper_.sImpulseY_;
		sMaxBumpLengthX_ = bumper_.sMaxBumpLengthX_;
		sMaxBumpLengthY_ = bumper_.sMaxBumpLengthY_;
		// Only bumper type 5 is direct; reactToBumper then disables events 11 and 12.
		bBumpDirect_ = bumper_.byBumpType_ == 5;
	}

	public void reactToBumper( ) {
		DebugConsole.debug( 64 , "reactToBumper");

		// The old position is set to the teleport target, so the previous frame position matches
		// the new one.
		sOldPosX_ = sBumpParamPosX_;
		// Half the secondary box's fourth value is added; e.g. 32 gives +16.
		sOldPosY_ = (short)( sBumpParamPosY_ + ( sarrSecondaryBoundingBoxes_[3] >> 1 ));
		
		teleport(sBumpParamPosX_,(short)( sBumpParamPosY_ + ( sarrSecondaryBoundingBoxes_[3] >> 1 )));
		enableConfiguration( 128 );
		sXSpeed_ = sBumpParamImpulseX_;
		// Speed timers restart at 0 so the bumper impulse applies from full strength.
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

	public void getSucked( int tx, int ty, short speed, short clip ) {
		// Ignored for elementals and while already in states 23 or 24, so repeated calls do not
		// restart the suction.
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
			// The position is chosen so the secondary box's centre lands on the tile centre.
			sTubeSuckCrashX_ =(short)( sTargetX_ - sarrSecondaryBoundingBoxes_[0] - sarrSecondaryBoundingBoxes_[2] / 2);		
			sTubeSuckCrashY_ =(short) (sTargetY_ - sarrSecondaryBoundingBoxes_[1] - sarrSecondaryBoundingBoxes_[3] / 2);
	
			// Only the axis across the tube snaps at once; the other is covered by the speeds
			// below.
			if( bTubeSuckVertical_)
				teleport(sTubeSuckCrashX_, sCurPosY_);
			else
				teleport(sCurPosX_, sTubeSuckCrashY_);
	
			// Delta*1000/500 doubles the distance, so the offset is covered in the 500 timer
			// units; e.g. an offset of 20 gives a speed of 40.
			sYSpeed_ =(short)( (int)(( sTubeSuckCrashY_ - sCurPosY_) * 1000) / 500);
			sXSpeed_ =(short) ( (int)((sTubeSuckCrashX_ - sCurPosX_) * 1000) / 500);
			sTubeSuckTimer_ = 500;	
			iGenericCounter_ = 0;
		}
	}	
}
