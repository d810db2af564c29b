import javax.microedition.lcdui.Graphics;

/**
* This class is used in Crash Force to create a robot which can fly
*/
public class FlyingRobot extends Ennemy implements IProjectileLauncher
{
/** Time to wait (in game time) between two batches of projectile shots */
	protected short sReloadTime_;
/** True if the bot must shoot diagonally */
	protected boolean bShootDiagonally_;
/** When we fire a projectile, this is the speed given to it */
	protected short sProjectileImpulse_ = 100;
/** Number of damage points we cause when inflicting a hit */
	protected byte byDamageDone_;
/** Health step, when a robot loses sure health points, an effect is raised and his state changes */
	protected byte byHealthStep_;
/** The sprite used for the hit effect */
	protected Sprite rEffect_;
/** Is the effect animation being played and must be drawn ? */
	protected boolean bDrawEffect_;
	
// Movement limitations

/** Horizontal object movement limits */
	protected short sLimitX1_, sLimitX2_;
/** Vertical object movement limits */
	protected short sLimitY1_, sLimitY2_;
/** Position to return to once the robot resumes its patrol */
	protected short sReturnX_, sReturnY_;
/** Is the robot scared and moves at high speed ? */
	protected boolean bRobotScared_;
/** What was the state before we were hit ? */
	protected byte byStateBeforeHit_ = -1;
/** Must the robot return to a previous position after ensuring where Crash is ? */
	protected boolean bReturnToPatrol_;
	
/** Speed used when returning to the patrol position */
	static final short sReturnSpeed_ = 16;
/** The projectile we have fired */
	protected Projectile rProjectile_;
/** Is the first hand layer of the robot active ? */
	protected boolean bHaveFirstHand_;
	
	public final class Action
	{
		/** Crash has been detected and is in the robot's sight */
		public static final int iCrashSpotted_ = 0x1;

		/** Crash is in range : launch a projectile !*/
		public static final int iCrashInRange_ = 0x2;

		/** Hit by player ? */
		public static final int iHit_ = 0x4;

		/** Return to original position after being damaged */
		public static final int iHitStepBack_ = 0x8;
		
		/** Resume normal activity (i.e. resume patrol) */
		public static final int iResumeActivity_ = 0x10;
		
		/** Die ! */
		public static final int iDie_ = 0x20;

		/** We've been hit, so stop until done */
		public static final int iStopHit_ = 0x40;
		
		/** After a hit, stop any action for a while */
		public static final int iStopWaitAfterHit_ = 0x80;

		/** Stop automatically when reaching a destination */
		public static final int iAutoStop_ = 0x100;
	}
	
	public final class States
	{
		/** Walk until we reach a destination */
		public static final byte byWalk_ = 6;
		
		/** Shoot at Crash */
		public static final byte byShoot_ = 7;

		/** Wait, doing nothing */
		public static final byte byDoNothing_ = 8;
		
		/** We're scared of Crash !*/
		public static final byte byRunAway_ = 9;
		
		/** Return to our initial position */
		public static final byte byReturnToPatrol_ = 10;
	}
	
	/**
	 * One event mask per state, indexed by state number, so entries 6 to 10 belong to the States
	 * values. Keep the order in step with the state numbers. Shoot (7) omits iCrashInRange_, so no
	 * second projectile is created mid-shot. Only DoNothing (8) accepts iResumeActivity_.
	 */
	protected static final long[] iarrAvailableEvents =
	{
			Action.iCrashSpotted_
			| Action.iCrashInRange_
			| Action.iHit_
			| Action.iHitStepBack_,
			
			Action.iStopHit_,
			
			Action.iAutoStop_
			| Action.iHitStepBack_,
			
			Action.iStopWaitAfterHit_
			| Action.iHitStepBack_
			| Action.iHit_,
			
			Action.iDie_,
			
			Action.iHit_,
			
			Action.iCrashSpotted_
			| Action.iCrashInRange_
			| Action.iHit_
			| Action.iHitStepBack_,
			
			Action.iHitStepBack_
			| Action.iHit_,
			
			Action.iResumeActivity_
			| Action.iHitStepBack_
			| Action.iHit_,
			
			Action.iHitStepBack_
			| Action.iHit_
			| Action.iCrashSpotted_,
			
			Action.iCrashSpotted_
			| Action.iCrashInRange_
			| Action.iHit_
			| Action.iHitStepBack_
	};
	
	public FlyingRobot()
	{
		super();

		setObjectType(16);
		
		setAvailableEventsForEachState(iarrAvailableEvents);
		
		rEffect_ = Sprite.getSprite(25);
		bDrawEffect_ = false;
	}
	
	public void paint(Graphics g)
	{
		int iX, iY;

		// Screen position is the render window origin plus the object position plus the map scroll
		// offset.
		iX = GameLoop.iMapRenderWindowOnScreenX_ + sCurPosX_ + GameLoop.iMapPosX_;
		iY = GameLoop.iMapRenderWindowOnScreenY_ + sCurPosY_ + GameLoop.iMapPosY_;

		// paint the robot
		paint(g, iX, iY);
		
		if(bDrawEffect_)
		{
			// Draw the fighting effect
			rEffect_.paintSprite(g, iX, iY);
		}
	}
	
	public void handleEnabledEvent(short sEvtNb)
	{
		super.handleEnabledEvent(sEvtNb);

		switch(sEvtNb)
		{
			// Crash spotted
			case 500:
				// Equal X limits mean no flee zone, and such a robot never runs away.
				if(sLimitX1_ != sLimitX2_)
				{
					// this robot has an initial moving range
					bRobotScared_ = true;
					
					// Stop only when entering the flee state, so repeated sightings don't reset
					// movement each frame.
					if(byState_ != States.byRunAway_)
					{
						// moving a bit too fast ...
						stop();
						
						setState(States.byRunAway_);
					}
				}
			break;
			// Crash in range
			case 501:
				if(isFacing(World.getCrash()))
				{
					// may fire
					clearSpeeds();
					// Saved so the 1701 event sent after reloading restores the state held before
					// shooting.
					byStateBeforeHit_ = byState_;
					setState(States.byShoot_);

					// create the projectile
					rProjectile_ = Projectile.getProjectile((short) 4, (short) 1, this, (byte) 0, 0);
					int posX, posY;
					if(isFacingLeft())
					{
						posX = getLeftLimitIFP();
					}
					else
					{
						posX = getRightLimitIFP();
					}
					
					// Spawn at the vertical middle of the robot's box, on the side it faces.
					posY = (getTopLimitIFP() + getBottomLimitIFP()) >> 1;
					
					rProjectile_.setPositionOnGlobalSpace(posX, posY);
					rProjectile_.byDamageDone_ = byDamageDone_;
					
					rProjectile_.setSide(bySide_);
					rProjectile_.enableCollision(1);
					rProjectile_.disableCollision(16);
					
					// register to CrashEngine
					CrashEngine.addObjectInLayer(rProjectile_, 5);
				}
			break;
			// hit step back done
			case 509:
				// -1 means nothing was saved. It is always reset afterwards so a stale state is
				// never restored twice.
				if(byStateBeforeHit_ != -1)
				{
					setState(byStateBeforeHit_);
				}
				byStateBeforeHit_ = -1;
			break;
			
			// resume activity
			case 1701:
				// A pending patrol return takes priority over any saved state.
				if(bReturnToPatrol_)
				{
					// return to original position !
					setState(States.byReturnToPatrol_);
				}
				else if(byStateBeforeHit_ == -1)
				{
					// State 0 makes update call startPatrol.
					setState((byte) 0);
				}
				else
				{
					// go back in time
					setState(byStateBeforeHit_);
				}
				byStateBeforeHit_ = -1;
			break;
		}
	}

	public long mapEvent(short sEvtNb)
	{
		switch(sEvtNb)
		{
			// map event in the local survey
			case 500:
				return Action.iCrashSpotted_;
			case 501:
				return Action.iCrashInRange_;
			case 504:
				return Action.iHit_;
			case 508:
				return Action.iStopHit_;
			case 509:
				return Action.iStopWaitAfterHit_;
			case 510:
			case 511:
				return Action.iHitStepBack_;
			case 512:
				return Action.iAutoStop_;
			case 513:
				return Action.iHit_;
			case 514:
				return Action.iDie_;
			case 1701:
				return Action.iResumeActivity_;
			// Unlisted event numbers map to -1.
			default: return -1;
		}
	}
	
	public void solveCollision(CrashGameObject rGiven, int iZone, int iOtherZone)
	{
		// update direction
		if(rGiven.sCurPosX_ < sCurPosX_)
		{
			// on our left
			setSide((byte) 1);
		}
		else
		{
			// on our right
			setSide((byte) 0);
		}
	}
	
	public void solveSpriteCollision(CrashGameObject rGiven, int iZone, int iOtherZone)
	{
		// update direction
		if(rGiven.sCurPosX_ < sCurPosX_)
		{
			// on our left
			setSide((byte) 1);
		}
		else
		{
			// on our right
			setSide((byte) 0);
		}
	}

	public void setAnimationIfNecessary(boolean bForceAnim)
	{
		// update the _sprite by choosing the proper animation
		boolean bPauseCurAnim = false, bPlayFromStart, bForceReturn;
		int iAnimNb;
		
		bPauseCurAnim = false;
		bPlayFromStart = true;
		bForceReturn = false;
		iAnimNb = -1;
		switch(byState_)
		{
			case 0:
				// intentionally fall through
			case 3:
				// intentionally fall through
			case 5:
				// intentionally fall through
			case States.byWalk_:
				// intentionally fall through
			case States.byDoNothing_:
				// intentionally fall through
			case States.byRunAway_:
				// intentionally fall through
			case States.byReturnToPatrol_:
				if(isFacingLeft())
				{
					iAnimNb = 0;
				}
				else
				{
					iAnimNb = 1;
				}
				
				if(rSprite_ != null)
				{
					rSprite_.activateLayer(6401);
					rSprite_.deactivateLayer(6402);
				}
			break;
			
			case 4:
				bForceReturn = true;
				bPlayFromStart = false;
				// intentionally fall through
			case 1:
				// intentionally fall through
			case 2:
				setVisibleLayers();
				// A step of 0 (under 3 starting health points) is tested first to avoid a modulo
				// by zero. Otherwise the effect plays only on step boundaries: with 9 points and a
				// step of 3, it plays at 6, 3 and 0.
				if(byHealthStep_ == 0 || byHealthPoints_ % byHealthStep_ == 0)
				{
					// really draw anim
					if(isFacingLeft())
					{
						rEffect_.setAnimation(4);
					}
					else
					{
						rEffect_.setAnimation(5);
					}
					
					// The effect layers reflect the health left: none, one step, or more.
					if(byHealthPoints_ == 0)
					{
						rEffect_.deactivateLayer(6406);
						rEffect_.deactivateLayer(6405);
						rEffect_.deactivateLayer(6408);
						rEffect_.activateLayer(6401);
					}
					else if(byHealthPoints_ == byHealthStep_)
					{
						rEffect_.activateLayer(6406);
						rEffect_.deactivateLayer(6405);
						rEffect_.deactivateLayer(6408);
						rEffect_.deactivateLayer(6401);
					}
					else
					{
						rEffect_.deactivateLayer(6406);
						rEffect_.activateLayer(6405);
						rEffect_.activateLayer(6408);
						rEffect_.deactivateLayer(6401);
					}
					
					rEffect_.playAnim();
					// Reset so update does not hide the new effect at once because the previous
					// one had ended.
					rEffect_.bAnimationEnded = false;
					bDrawEffect_ = true;
				}
				
				if(isFacingLeft())
				{
					iAnimNb = 2;
				}
				else
				{
					iAnimNb = 3;
				}
			break;
			case States.byShoot_:
				if(isFacingLeft())
				{
					iAnimNb = 0;
				}
				else
				{
					iAnimNb = 1;
				}
				
				// Shooting swaps layer 6401 for 6402. Every non-hit state swaps them back.
				if(rSprite_ != null)
				{
					rSprite_.deactivateLayer(6401);
					rSprite_.activateLayer(6402);
				}
			break;
		}
		
		// switch to the appropriate animation if necessary
		if(iAnimNb != -1 && rSprite_ != null)
		{
			setAnimation(iAnimNb);
			playAnim(bPlayFromStart, bForceReturn, true);
			
			if(bPauseCurAnim)
			{
				rSprite_.pauseAnim(); // Will play one frame
			}
		}
	}

	public int loadObjectSettings(int iObjectType, int iObjectSubType, int iX, int iY, short[] sarrProperties)
	{	
		super.loadObjectSettings(iObjectType, iObjectSubType, iX, iY, sarrProperties);
		
		loadInstanceProperties(sarrProperties);
		loadTemplateProperties(ConstsMacros.getTemplateProperties(iObjectType, iObjectSubType));
		
		setCollision(1);
		setBoundingBoxOption((byte) 1);
		enableConfiguration(128);
		enableConfiguration(256);
		enableConfiguration(1048576);
		setState((byte) 0);
		bReturnToPatrol_ = false;
		
		// The initial state of layer 6401 is read only on first load. It decides which hand layer
		// setVisibleLayers toggles.
		if(World.bFirstLoad_)
		{
			// check whether we have a first hand or not
			bHaveFirstHand_ = rSprite_.isLayerActivated(6401);
		}
		setVisibleLayers();
		playLoopedAnim();
		
		return 2;
	}
	
	/** Load specific data not related to any instance of the object nor saved to disk */
	protected void loadTemplateProperties(short[] sarrProperties)
	{
		
	}
	
	/** Load the knowledge of this instance of the object only */
	protected void loadInstanceProperties(short[] sarrProperties)
	{
		// Layout: 0 link id, 1 side, 2 health, 3 damage, 4 reload time, 5 diagonal flag (non-zero
		// means diagonal), 6 mass.
		ConstsMacros.assert_(sarrProperties.length == 7, "FlyingRobot => Invalid Property Nb !");
		
		sMass_ = sarrProperties[6];
		byHealthPoints_ = (byte) sarrProperties[2];
		sReloadTime_ = sarrProperties[4];
		bShootDiagonally_ = (sarrProperties[5] != 0);
		byDamageDone_ = (byte) sarrProperties[3];
		setSide((byte) sarrProperties[1]);
		setLinkId(sarrProperties[0]);
		
		// Health is split into thirds for the damage layers and effects, e.g. 9 points gives a
		// step of 3. Under 3 points gives 0.
		byHealthStep_ = (byte) (byHealthPoints_ / 3);
		
		// Must not move vertically
		sMovingSpeedY_ = 0;
	}
	
	/** Action to perform on this bot : move to a certain position on the map (and stop automatically) */
	public void moveTo(int iX, int iY)
	{
		sDestinationX_ = (short) iX;
		sDestinationY_ = (short) iY;
		setState(States.byWalk_);
		enableConfiguration(1024);
	}
	
	/**
	* This implementation of update will still call the parent class's update method
	* and will set the object's orientation appropriately
	*/
	public void update(long lDiff)
	{
		super.update(lDiff);
		
		if(bDrawEffect_)
		{
			// update the effect sprite
			rEffect_.updateSprite(lDiff);
			
			if(rEffect_.bAnimationEnded)
			{
				// don't draw it anymore
				bDrawEffect_ = false;
			}
		}
		
		// The return point follows the robot only while it walks its own patrol, not while it is
		// heading back. Otherwise the target would move with it.
		if(byState_ == States.byWalk_ && !bReturnToPatrol_)
		{
			// we may return here at any time if interrupted
			sReturnX_ = sCurPosX_;
			sReturnY_ = sCurPosY_;
		}
		
		if(byState_ == States.byRunAway_)
		{
			// we're running away !
			if(bRobotScared_)
			{
				// stay inside the limit zone
				if(sCurPosX_ < sLimitX1_)
				{
					sCurPosX_ = sLimitX1_;
				}
				if(sCurPosX_ > sLimitX2_)
				{
					sCurPosX_ = sLimitX2_;
				}
				if(sCurPosY_ < sLimitY1_)
				{
					sCurPosY_ = sLimitY1_;
				}
				if(sCurPosY_ > sLimitY2_)
				{
					sCurPosY_ = sLimitY2_;
				}
				
				// still running away
				sXSpeed_= (short) ((sCurPosX_ - World.getCrash().sCurPosX_) << 1);
				sYSpeed_ = (short) ((sCurPosY_ - World.getCrash().sCurPosY_) << 1);
			}
			else
			{
				// stop running away
				stop();

				// we have to resume normal activity
				setState(States.byReturnToPatrol_);
				bReturnToPatrol_ = true;
			}
			
			// Cleared every frame, so event 500 must arrive again before the next update.
			// Otherwise the robot stops fleeing and heads back to patrol.
			bRobotScared_ = false;
		}
		else if(byState_ == States.byReturnToPatrol_)
		{
			// return to the initial position
			// for now we move linearly horizontally then vertically
			if(ConstsMacros.abs(sCurPosX_ - sReturnX_) > 4)
			{
				if(sReturnX_ < sCurPosX_)
				{
					sXSpeed_ = -sReturnSpeed_;
				}
				else
				{
					sXSpeed_ = sReturnSpeed_;
				}
				sYSpeed_ = 0;
			}
			else if(ConstsMacros.abs(sCurPosY_ - sReturnY_) > 4)
			{
				if(sReturnY_ < sCurPosY_)
				{
					sYSpeed_ = -sReturnSpeed_;
				}
				else
				{
					sYSpeed_ = sReturnSpeed_;
				}
				sXSpeed_ = 0;
			}
			else
			{
				// finished : wait !
				bReturnToPatrol_ = false;
				
				// Snap exactly onto the return point to remove the leftover of up to 4 units.
				sCurPosX_ = sReturnX_;
				sCurPosY_ = sReturnY_;

				enableConfiguration(1024);
				startPatrol();
			}
		}
		
		if(byState_ == 0)
		{
			startPatrol();
		}
		
		// In states 1, 2 and 4 (the hit animations) the side set on collision is kept instead of
		// following the movement direction.
		if(byState_ != 1
			&& byState_ != 2
			&& byState_ != 4)
		{
			if(isMovingLeft())
			{
				// update direction
				setSide((byte) 1);
			}
			else if(isMovingRight())
			{
				// update direction
				setSide((byte) 0);
			}
		}
	}
	
	/**
	* Make visible the correct bot layers based upon its health points
	*/
	public void setVisibleLayers()
	{
		if(byHealthPoints_ <= 0)
		{
			if(bHaveFirstHand_)
			{
				rSprite_.deactivateLayer(6401);
			}
			else
			{
				rSprite_.deactivateLayer(6402);
			}
		}
		else if(bHaveFirstHand_)
		{
			rSprite_.activateLayer(6401);
		}
		else
		{
			rSprite_.activateLayer(6402);
		}
		
		// With a step of 3, layer 6406 shows at 4 points or more and 6405 at 7 or more, so the two
		// layers drop out as health falls.
		if(byHealthPoints_ > byHealthStep_)
		{
			rSprite_.activateLayer(6406);
		}
		else
		{
			rSprite_.deactivateLayer(6406);
		}
		
		if(byHealthPoints_ > (byHealthStep_ << 1))
		{
			rSprite_.activateLayer(6405);
		}
		else
		{
			rSprite_.deactivateLayer(6405);
		}
	}
	
////////////////////////////////////////////////////////////////////////////////////////
//                        IProjectileLauncher implementation                          //
////////////////////////////////////////////////////////////////////////////////////////
	
	public void fullyGrown(Projectile rProj)
	{
		short sImpulseX, sImpulseY;
		sImpulseY = 0;
		
		// determine where to shoot
		if(bShootDiagonally_)
		{
			Crash rCr = World.getCrash();
			
			int[] iTarget = ConstsDefines.intercept(rProj.sCurPosX_, rProj.sCurPosY_,
						sProjectileImpulse_,
						rCr.getCenterX(), rCr.getCenterY(),
						rCr.sXSpeed_, rCr.sYSpeed_);
			
			// never shoot backwards nor upwards
			if((rProj.isFacingLeft() && iTarget[0] > rProj.sCurPosX_)
				|| (rProj.isFacingRight() && iTarget[0] < rProj.sCurPosX_))
			{
				iTarget[0] = rProj.sCurPosX_;
			}
			if(iTarget[1] < rProj.sCurPosY_)
			{
				iTarget[1] = rProj.sCurPosY_;
			}
			
			// aim at the target
			int iDistance = iTarget[0] - rProj.sCurPosX_, iDistanceY = iTarget[1] - rProj.sCurPosY_;
			int iDistX2 = iDistance * iDistance,
				iDistY2 = iDistanceY * iDistanceY;
			int iDist = (int) ConstsMacros.sqrt(iDistX2 + iDistY2);

			// The clamped target can equal the projectile position, making the length 0.
			if(iDist == 0)
			{
				// otherwise we get a divide by 0 exception !!!
				sImpulseX = sProjectileImpulse_;
			}
			else
			{
				// Direction components are scaled by 1000 before dividing so integer division
				// keeps precision. Offset (30, 40) with length 50 and impulse 100 gives
				// 600*100/1000 = 60 and 800*100/1000 = 80.
				sImpulseX = (short) (((iDistance * 1000 / iDist) * sProjectileImpulse_) / 1000);
				sImpulseY = (short) (((iDistanceY * 1000 / iDist) * sProjectileImpulse_) / 1000);
			}
		}
		else
		{
			if(isFacingLeft())
			{
				sImpulseX = (short) -sProjectileImpulse_;
			}
			else
			{
				sImpulseX = sProjectileImpulse_;
			}
		}
		
		// launch projectile !
		rProj.launch(sImpulseX, sImpulseY, true);
		// Wait until event 1701, due after sReloadTime_. Only the DoNothing state accepts it.
		setState(States.byDoNothing_);
		clearSpeeds();
		
		// launch next batch !
		Messenger.addEvent((short) 1701, sReloadTime_, this);
	}
	
	public void destinationReached(Projectile rProjectile)
	{
		
	}
	
	/**
	* Remember the state to resume once the hit is over
	*/
	public void hit(int damagePoints)
	{
		// A robot hit in state 5 resumes from state 0. Hits during states 1 to 3 keep the state
		// already saved.
		if(byState_ == 5)
		{
			byStateBeforeHit_ = 0;
		}
		else if(byState_ != 1
				&& byState_ != 2
				&& byState_ != 3)
		{
			byStateBeforeHit_ = byState_;
		}
		
		// The state is saved before the parent handles the hit.
		super.hit(damagePoints);
	}
	
	/**
	* Define the bounds of the area this ennemy may move in while running away
	*/
	public void setLimitZone(short[] sarrProperties)
	{
		// Expects at least four values, ordered x1, y1, x2, y2.
		sLimitX1_ = sarrProperties[0];
		sLimitY1_ = sarrProperties[1];
		sLimitX2_ = sarrProperties[2];
		sLimitY2_ = sarrProperties[3];
		
		// make sure the limits are ordered
		if(sLimitX1_ > sLimitX2_)
		{
			short sTmp = sLimitX1_;
			sLimitX1_ = sLimitX2_;
			sLimitX2_ = sTmp;
		}
		if(sLimitY1_ > sLimitY2_)
		{
			short sTmp = sLimitY1_;
			sLimitY1_ = sLimitY2_;
			sLimitY2_ = sTmp;
		}
	}

	/** Freeze me and stop moving */
	public void freeze()
	{
		// Saving the position here makes unFreeze return to where the robot was frozen.
		sReturnX_ = sCurPosX_;
		sReturnY_ = sCurPosY_;
		
		setState(States.byDoNothing_);
		
		super.freeze();
	}
	
	/** Unfreeze me and return to patrol */
	public void unFreeze()
	{
		super.unFreeze();
		
		// State 4 is left alone. Any other state returns to the saved position.
		if(getState() != 4)
		{
			// return to original position
			setState(States.byReturnToPatrol_);
			bReturnToPatrol_ = true;
		}
	}
	
	/** Also releases the effect sprite */
	public void releaseDatas()
	{
		super.releaseDatas();

		if(rEffect_ != null)
		{
			rEffect_.release();
			rEffect_ = null;
		}
	}
}
