/*
 * Drives a titan-type enemy through a numbered state machine fed by timed events. Events queued
 * with Messenger come back as short ids, and mapEvent turns each one into an Action bit.
 * iarrAvailableEvents holds one mask of bits per state from 0 to 12, and handleEnabledEvent reacts
 * to the events. A spotted Crash starts a two-part charge paced by event 1700, and a Crash in
 * range queues a punch through event 505; both end in doNothing, whose wait is closed by event
 * 1701 before update sends state 0 back to walking. Health is shown by three sprite layers
 * revealed by health thirds, and a separate effect sprite plays whenever one of them changes.
 */
import javax.microedition.lcdui.Graphics;

/**
 *******************************************************************************************
 * @brief Class defining the behaviours of Robots (Titan Class Enemy ... )
 *
 *******************************************************************************************
*/

public class Robot extends Ennemy
{   
	
    /**
     *******************************************************************************************
     * Constructor
     *******************************************************************************************
    */
	public Robot()
	{
		// Object type 16 and the per-state masks are set before the first setState. The effect
		// sprite starts undrawn until a health layer change asks for it.
		super();
		setObjectType(16);
		setAvailableEventsForEachState(iarrAvailableEvents);

		setState((byte) 0);
        
        rEffect_ = Sprite.getSprite(25);
        bDrawEffect_ = false;
	}

	   
    /**
     *******************************************************************************************
     * Paint Techniques : should be called after Map Tiles
     *
     *******************************************************************************************
    */
    public void paint(Graphics g)
    {    
    	// Map coordinates become screen coordinates by adding the render window origin and the map
    	// scroll offset. The effect is painted after the body at the same point, so it appears on
    	// top.
    	int iScreenPosX = GameLoop.iMapRenderWindowOnScreenX_ + sCurPosX_ + GameLoop.iMapPosX_;
        int iScreenPosY = GameLoop.iMapRenderWindowOnScreenY_ + sCurPosY_ + GameLoop.iMapPosY_;
        
        paint(g, iScreenPosX, iScreenPosY);
        
        if (bDrawEffect_)
        	rEffect_.paintSprite(g, iScreenPosX, iScreenPosY);
    }
    
    
    /**
     *******************************************************************************************
     * Main Event Handler for the class
     *
     * @param event : One of the event defined for the class
     *******************************************************************************************
    */
    public void handleEnabledEvent(short event) 
    {
        super.handleEnabledEvent(event);
    	
    	switch (event)
    	{
        	case 500: // Crash spotted : start a charge toward him
            {            	
            	// A spotted Crash starts a charge only if the instance data allowed charging and
            	// the robot faces him. The first part lasts sApproachDuration_, until event 1700
            	// arrives.
            	if (bCanCharge_)
            	{
	                if (isFacing(World.getCrash()))
	                {
	                    iXSpeedTime_ = 0;
	                    setState(States.byChargePart1_);
	
	                    Messenger.addEvent((short) 1700, sApproachDuration_, this);
	                    disableConfiguration(1024);
	                    
	                    // Direction is fixed at spotting time. With Crash to the right the robot
	                    // takes side 0 and speed +sChargeSpeed_, for example +64 with the default;
	                    // otherwise it takes side 1 and -64.
	                    if (World.getCrash().sCurPosX_ > sCurPosX_)
	                    {
	                    	setSide((byte) 0);
	                        sXSpeed_ = sChargeSpeed_;
	                    }
	                    else
	                    {
	                    	setSide((byte) 1);
	                        sXSpeed_ = (short) -sChargeSpeed_;
	                    }
	                }
            	}
                break;
            }
        	
        	case 501: // Crash in punch range
        	{
        		// The punch is delayed: event 505 is queued after sFirstAttackDuration_, and only
        		// when the robot faces Crash and he is closer than the shared sPunchDistance_.
        		if (isFacing(World.getCrash()))
        			if (World.getCrash().calculateDistance(this) < sPunchDistance_)
	        			Messenger.addEvent((short) 505, sFirstAttackDuration_, this);
        		
        		break;
        	}

            case 503: // landed on the ground
            {
            	// Landing stops all motion and drops to state 0, so the next update restarts
            	// walking or walking toward Crash.
            	clearSpeeds();
            	setState((byte) 0);
                break;
            }
            
	        case 1700: // next step of the charge attack
	        {
	            // The first 1700 flips side and speed, so a speed of 64 becomes -64 and the robot
	            // runs back for another sApproachDuration_. The second 1700 ends the charge
	            // through doNothing, which still sees a charge state and so waits
	            // sWaitDurationCharge_.
	            if (byState_ == States.byChargePart1_)
	            {
	            	bySide_ = (byte) (1 - bySide_);
	                sXSpeed_ *= -1;
	            	
	            	setState(States.byChargePart2_);
	            	Messenger.addEvent((short) 1700, sApproachDuration_, this);
	            }
	            else if (byState_ == States.byChargePart2_)
	            	doNothing();
	            break;   
	        }
	        
	        case 505: // punch
	        {
	        	setState(States.byPunch_);
	        	
	        	break;
	        }
	        
	        case 1701: // end of the wait
	        {
	        	// The wait ends with hideSprite(false) and a return to state 0, letting update
	        	// pick the walking state again.
	        	rSprite_.hideSprite(false);
	        	setState((byte) 0);
	        	
	        	break;
	        }
    	}
    }
	
	
    /**
     *******************************************************************************************
     * Map an event to his public flag.
     *
     * @param eventFlag : The id of the event to map
     * @return : the matching flag
     *******************************************************************************************
    */
    public long mapEvent(short eventFlag)
    {
    	// Event ids become Action bits for comparison with the current state's mask. Several ids
    	// share a bit: 501 and 505 both give iCrashInRange_, and 510 and 511 both give
    	// iHitStepBack_. Unknown ids give -1.
    	switch(eventFlag)
        {
	        case 500:			 return Action.iCrashSpotted_;
	    	case 501:
	    	case 505:			 return Action.iCrashInRange_;

	        case 503: return Action.iLand_;

	    	case 504:
	    	{
	    		// A hit (504) counts outside a charge, and during a charge only when Crash is
	    		// elemental; otherwise it yields -1, like an unknown id.
	    		if (byState_ != States.byChargePart1_ && byState_ != States.byChargePart2_)
	    			return Action.iHit_;
	    		if (World.getCrash().isElemental())
	    			return Action.iHit_;
	    		return -1;
	    	}

	    	case 508:			 return Action.iStopHit_;
	    	case 509:			 return Action.iStopWaitAfterHit_;

	    	case 510:
	    	case 511:			 return Action.iHitStepBack_;

	    	case 512: 			 return Action.iAutoStop_;
	    	// Id 513 breaks out of the switch and reaches the final return, so it maps to iHit_.
	    	case 513:			 break;
	    	case 514: 			 return Action.iDie_;
	    	
	    	case 1700:		 return Action.iEndRunning_;
	    	case 1701:		 return Action.iResumeActivity_;
	    	
	        default: return -1;
        }
    	
        return Action.iHit_;
    }
    
    
    /**
     *******************************************************************************************
     * Solve Collision with another sprite (Perform Hit)
     *
     * @param spriteBelongedTo : object touching the robot
     * @param iDirX : horizontal direction of the collision
     * @param iDirY : vertical direction of the collision
     *******************************************************************************************
    */    
    public void solveSpriteCollision(CrashGameObject spriteBelongedTo, int iDirX, int iDirY)
    {
        // Only Crash is handled
    	if (spriteBelongedTo != World.getCrash())
            return;

		// With configuration 65536 enabled, touching Crash has no effect at all: no punch, no turn
		// and no damage.
		if (isConfigurationEnabled(65536))
			return;

		// Walking into Crash while facing him stops the robot and queues the same delayed punch as
		// the range event.
		if (isFacing(spriteBelongedTo) && byState_ == States.byWalk_)
		{
			clearSpeeds();
	        disableConfiguration(1024);

	    	Messenger.addEvent((short) 505, sFirstAttackDuration_, this);
		}

        // The robot turns toward Crash on every contact: side 1 when he is to its left, side 0
        // otherwise.
        if (spriteBelongedTo.sCurPosX_ < sCurPosX_)
        	setSide((byte) 1);
        else
        	setSide((byte) 0);
        
      //////////////////
    	// PERFORM HIT
    	///////////////
        
    	if (byState_ == States.byPunch_)
    	{
  		    // Damage lands only when the contact direction matches the side, with iDirX negative
  		    // for side 0 or positive for side 1. The state moves to punch-done either way, so
  		    // later contacts during the same punch deal no damage.
  		    if (iDirX < 0 && bySide_ == 0)
  		    {
  		    	DebugConsole.debug(128, "Left Punching Crash.");
  	        	CrashGameObject.hitCrash(byPunchDamage_, (short) 55, this);
  			}
  		    else if (iDirX > 0 && bySide_ == 1)
  		    {
  		    	DebugConsole.debug(128, "Right Punching Crash.");
  	        	CrashGameObject.hitCrash(byPunchDamage_, (short) 56, this);
  			}
  		    
  		    setState(States.byPunchDone_);
    	}
    	else if (byState_ == States.byChargePart1_ || byState_ == States.byChargePart2_)
    	{
	        // Touching Crash during either charge part deals byChargeDamage_ and ends the charge
	        // at once, starting the charge wait.
	        CrashGameObject.hitCrash(byChargeDamage_, (short) 40, this);
	        doNothing();
    	}
    }  

    
    /**
     *******************************************************************************************
     * Simple collision with ground etc ...
     *
     * @param rTileBoundingBoxes : other bounding boxes
     * @param iRectIndex : horizontal projection
     * @param iRectX : vertical projection
     *******************************************************************************************
    */
    public void solveCollision(short[] rTileBoundingBoxes,int iRectIndex, int iRectX, int iRectY, int iRectZ)
    {
    	Collider.applyProjectionOnObject(this, iRectIndex, iRectX, iRectY, iRectZ);

    	// The position has already been corrected at this point. Any contact with a nonzero
    	// rectangle index during a charge turns the robot around and ends the charge, and a
    	// negative iRectX raises the landing event 503.
    	if (iRectIndex != 0 && (byState_ == States.byChargePart1_ || byState_ == States.byChargePart2_))
    	{
        	setSide((byte) (1 - bySide_));
        	doNothing();
    	}
    	        
        // Might be on a box !
        if (iRectX < 0)
        	handleEvent((short) 503);
    }
    

	/**
     *******************************************************************************************
	 * Chooses the animation matching the current state
     *******************************************************************************************
	*/
	public void setAnimationIfNecessary(boolean bForceChange)
	{
		int iNewAnimationId = -1;
		boolean bLoopedAnimation = true;
		boolean bReversePlay = false;
		boolean bPauseAnimationAtEnd = false;

		switch (byState_)
		{
	    	// States 0, 3 and 5 reuse the walk animations: 6 facing left and 7 facing right.
	    	case 0:
	    	case 3:
	    	case 5:
	    	{
		        if (isFacingLeft())
		        	iNewAnimationId = 6;
		        else
		        	iNewAnimationId = 7;
		        
		        break;
	    	}
	    	
	    	// State 4 sets reversed, non-looping play and then falls through into states 1 and 2,
	    	// which use animations 13 and 12.
	    	case 4:
	    		bReversePlay = true;
	    		bLoopedAnimation = false;
	    	case 1:
	    	case 2:
	    	{
	    		// The effect plays only when setVisibleLayers reports that a health layer changed,
	    		// using animation 15 facing left or 14 facing right. Update stops drawing it when
	    		// its animation ends.
	    		if (setVisibleLayers())
	    		{
	    			if(isFacingLeft())
	    				rEffect_.setAnimation(15);
	    			else
	    				rEffect_.setAnimation(14);
	    			
	    			rEffect_.playAnim();
	                rEffect_.bAnimationEnded = false;
	                
	                bDrawEffect_ = true;
	    		}
    	
	            if (isFacingLeft())
	            	iNewAnimationId = 13;
	            else
	            	iNewAnimationId = 12;
	            
	            break;
	        }
	    	
	    	
	    	case States.byWalk_:
	    	case States.byWalkTowardCrash_:
	    	{
	    		 if (isFacingLeft())
	    			 	iNewAnimationId = 6;
	    		 	else
	    		 		iNewAnimationId = 7;
	    		 
	    		 break;
	    	}

	    	case States.byPunch_:
	    	{
	    		if (isFacingLeft())
        			iNewAnimationId = 10;
        		else
        			iNewAnimationId = 11;
	    		
		    	// The punch plays once, reversed; its end reaches animationEnd, which leads to
		    	// doNothing.
		    	bLoopedAnimation = false;
	    		bReversePlay = true;
	    		
        		break;
	    	}
	    	    	
	    	case States.byDoNothing_:
	    	{
	    		if (isFacingLeft())
	    			iNewAnimationId = 6;
	    		else
	    			iNewAnimationId = 7;
	    		
	    		// The wait state loads the walk animation but pauses it right after starting, so
	    		// the robot stands on one frame.
	    		bPauseAnimationAtEnd = true;
	    		
	    		break;
	    	}

	    	case States.byChargePart1_:
	    	case States.byChargePart2_:
	    	{
	    		if (isFacingLeft())
	    			iNewAnimationId = 8;
	    		else
	    			iNewAnimationId = 9;
	    		
	    		break;
	    	}
		}   	
		
		// State 8, punch done, has no case, so the id stays -1 and the current animation keeps
		// playing. A missing sprite also skips the change.
		if (iNewAnimationId != -1)
		{
			if (rSprite_ != null)
			{
		    	setAnimation(iNewAnimationId);
		    	playAnim(bLoopedAnimation, bReversePlay, true);
		    	
		    	if (bPauseAnimationAtEnd)
		    		rSprite_.pauseAnim();
			}
		}
	}
	

    /**
     *******************************************************************************************
     * Load Info From object settings section.
     *
     * @param p_rAllParams : Object settings
     *******************************************************************************************
    */
	public int loadObjectSettings(int sParamId, int iParam2, int iLinkId, int iParamCount, short[] p_rAllParams)
	{
        super.loadObjectSettings(sParamId, iParam2, iLinkId, iParamCount, p_rAllParams);
        // Instance data is read before template data; the asserts expect 12 instance values and 14
        // template values.
        loadInstanceProperties(p_rAllParams);
        
        loadTemplateProperties(ConstsMacros.getTemplateProperties(sParamId, iParam2));
        
        setCollision(11);
        setBoundingBoxOption((byte) 3);
        fillPrimaryBoundingBox(Animations.Robot.sarrCustomIdleBoundingBox_);
    	
        // This runs only while the static sPunchDistance_ is still -1, so the first robot loaded
        // does it and every later robot reuses the result. It plays animation 10 and takes the
        // reach as the horizontal gap between the first secondary and primary box values; for
        // example, 40 and 10 give 30.
        if (sPunchDistance_ == -1)
        {
        	rSprite_.setAnimation(10);
        	
        	playLoopedAnim();
        	
            sPunchDistance_ = (short) ConstsMacros.abs(sarrSecondaryBoundingBoxes_[0] - sarrPrimaryBoundingBoxes_[0]);
            
            byState_ = -1; // forcing init animation
		}
        setState((byte) 0);
        
        enableConfiguration(256);
        enableConfiguration(1048576);

        // The head layer is chosen only on the world's first load: 6406 if the sprite already
        // shows it, else 6410. On other loads sHeadLayer_ is left as it is.
        if (World.bFirstLoad_)
        {
        	if (rSprite_.isLayerActivated(6406))
        		sHeadLayer_ = 6406;
            else
            	sHeadLayer_ = 6410;
        }
        
        // Layers are set to match the loaded health before the looped animation starts.
        setVisibleLayers();
        playLoopedAnim();

    	return 2;
	}


	/**
     *******************************************************************************************
	 * Puts the robot on the world
     *******************************************************************************************
	*/
	public void completeObject()
	{
		putOnWorld();
	}
	
	
    /**
     *******************************************************************************************
     * Load Info From template properties section
     *
     * @param TemplateProperties
     *******************************************************************************************
    */
	protected void loadTemplateProperties(short[] TemplateProperties)
	{
		ConstsMacros.assert_(TemplateProperties.length == 14, "Robot => Invalid Template Property Nb !");
		
		// Only the first of the 14 template values, the horizontal moving speed, is used.
		sMovingSpeedX_          = TemplateProperties[0];
	}
	
	
    /**
     *******************************************************************************************
     * Load Info From Object Instance
     *
     * @param objectInstances : param section of the object
     *******************************************************************************************
    */
	protected void loadInstanceProperties(short[] objectInstances)
	{
		ConstsMacros.assert_(objectInstances.length == 12, "Robot => Invalid Property Nb !");

		bCanCharge_       		= objectInstances[4]         != 0;  
		sChargeSpeed_          = (short) objectInstances[6];
		sApproachDuration_      = objectInstances[7];
		
		byChargeDamage_			= (byte)objectInstances[5];
		byPunchDamage_			= (byte)objectInstances[3];

		sMass_ 					= objectInstances[9];
		byHealthPoints_         = (byte)objectInstances[2];
		sWaitDuration_ 			= objectInstances[8];
		sWaitDurationCharge_    = objectInstances[11];
		
		sFirstAttackDuration_	= objectInstances[10];
		
		setSide((byte)objectInstances[1]);
		setLinkId(objectInstances[0]);
		
		// byHealthStep_ is a truncated third of the health. For example, 10 points give 3, so the
		// layer thresholds are above 0, above 3 and above 6.
		byHealthStep_ = (byte)(byHealthPoints_ / 3);
		
		// A charge speed of 0 in the data falls back to 64.
		if (sChargeSpeed_ == 0)
			sChargeSpeed_= 64;
	}

	// Overriding this function
	public void moveTo(int iPosX, int iPosY)
    {
		super.moveTo(iPosX, iPosY);                    
    }

            
	   /**
	     *************************************************************************
	     * Update Player Coordinates according to X and Y speeds and gravity
	     * (if gravity is enable of course)
	     *
	     * @param currTime : current time
	     ************************************************************************* 
	    */
	public void update(long currTime)
	{
    	// Turn back when falling during a charge
    	if ((byState_ == States.byChargePart1_ || byState_ == States.byChargePart2_) && sYSpeed_ > 0)
    		if (!isFrameStateEnabled((short) 8))
    		{
    			// Falling during a charge without frame state 8 reflects the last step back
    			// through the old position, using new = 2 × old − current. A move from 100 to 104
    			// thus lands at 96, and the robot then turns and ends the charge.
    			sCurPosX_ = (short) (2 * sOldPosX_ - sCurPosX_);
    			sCurPosY_ = (short) (2 * sOldPosY_ - sCurPosY_);
    			
    			setSide((byte) (1 - bySide_));
    			
    			doNothing();
    		}
    	
	    if(isMappedEventEnabled(Action.iMoveTowardCrash_)) // follow Crash horizontally
	    {
	    	// Only the state 12 mask holds iMoveTowardCrash_, so only in that state does the robot
	    	// keep moving to Crash's X at its own height.
	    	moveTo(World.getCrash().sCurPosX_, sCurPosY_);
	    }
    	
		super.update(currTime);
		
		if (bDrawEffect_)
		{
			// The effect sprite advances on the same clock and stops being drawn once its
			// animation has ended.
			rEffect_.updateSprite(currTime);
			if (rEffect_.bAnimationEnded)
				bDrawEffect_ = false;
		}
		
		if (byState_ == 0)
		{	
			// State 0 is transient: the next update turns it into patrolling (state 6) in normal
			// levels, or walking toward Crash (state 12) in boss levels.
			if (!World.isBossLevel())
			{
				startPatrol();
				setState(States.byWalk_);
			}
			else
				setState(States.byWalkTowardCrash_);
				
		}
		
		// Outside states 1, 2 and 4, facing follows motion: leftward movement gives side 1,
		// rightward movement gives side 0, and no movement keeps the current side.
		if (byState_ != 1 && byState_ != 2 && byState_ != 4)
		{
	    	if (isMovingLeft())
	    		setSide((byte) 1);
	    	else if (isMovingRight())
	    		setSide((byte) 0);
		}
	}
	
	
	   public boolean modifyVisibleLayer(short iLayerId, boolean bEnable)
	    {
	        // Applies the requested layer state and returns true only if it changed, computed as
	        // current XOR requested; enabling an already active layer therefore returns false.
	        boolean bCurrentlyEnabled = rSprite_.isLayerActivated(iLayerId);
	        
	        if (bEnable)
	        	rSprite_.activateLayer(iLayerId);
	        else
	        	rSprite_.deactivateLayer(iLayerId);
	        
	        return (bCurrentlyEnabled ^ bEnable);
	    }
	
	public boolean setVisibleLayers()
	{
		boolean bSemaphore = false;
		
		// The effect first drops all four layers and then gets back only those that just changed,
		// so it shows only what appeared or vanished.
		rEffect_.deactivateLayer(6406);
		rEffect_.deactivateLayer(6410);
		rEffect_.deactivateLayer(6408);
		rEffect_.deactivateLayer(6409);
		        
		// Health is shown in thirds: 6409 while above 0, 6408 above one step, and the head layer
		// above two steps. With a step of 3, health 5 keeps 6409 and 6408 and hides the head; the
		// result is true if any layer changed.
		if (modifyVisibleLayer((short) 6409, byHealthPoints_ > 0))
		{
			rEffect_.activateLayer(6409);
			bSemaphore = true;
		}
		
        if (modifyVisibleLayer((short) 6408, byHealthPoints_ > byHealthStep_))
        {
        	rEffect_.activateLayer(6408);
        	bSemaphore = true;
        }
        
        if (modifyVisibleLayer(sHeadLayer_, byHealthPoints_ > 2 * byHealthStep_))
        {
        	rEffect_.activateLayer(sHeadLayer_);
        	bSemaphore = true;
        }
        
        return bSemaphore;
	}


	public void animationEnd()
	{
		super.animationEnd();
		
		switch (byState_)
		{
			case States.byPunch_ :
			case States.byPunchDone_ :
			{
	    		// Finishing the punch animation, whether it hit or not, ends the attack through
	    		// doNothing.
	    		doNothing();
	    		break;
			}

			default: break;
		}
	}
    

    /**
     *****************************************************************************************
     * Applies the received damage without stepping back
     *****************************************************************************************
    */
    protected void hitStepBack()
    {
        hit(byDamageReceived_);
    }
    
    
    protected void doNothing()
    {    	
    	// The wait after a charge uses sWaitDurationCharge_ and any other wait uses
    	// sWaitDuration_. A positive wait enters state 9 until event 1701; zero or less returns
    	// straight to state 0.
    	short sWaitTime = sWaitDuration_;
    	
    	if (byState_ == States.byChargePart1_ || byState_ == States.byChargePart2_)
    		sWaitTime = sWaitDurationCharge_;
    	
    	clearSpeeds();
    	
    	if (sWaitTime > 0)
    	{
    		setState(States.byDoNothing_);
        	Messenger.addEvent((short) 1701, sWaitTime, this);
    	}
    	else
    		setState((byte) 0);
    }

    
    public void releaseDatas()
    {
    	super.releaseDatas();
        
        // Nulling rEffect_ after release makes a repeated call skip it.
        if (rEffect_ != null)
        {
            rEffect_.release();
            rEffect_ = null;
        }
    }

    
    // State lists
    public final class States
    {
        /**
         * These states continue after 0 to 5, which are used only as bare numbers. Every value
         * indexes iarrAvailableEvents, whose 13 masks cover states 0 to 12.
         */
        public static final byte byWalk_ = 6;
    	public static final byte byPunch_ = 7;
    	public static final byte byPunchDone_ = 8;
    	
    	public static final byte byDoNothing_ = 9;
		public static final byte byChargePart1_ = 10;
    	public static final byte byChargePart2_ = 11;

    	public static final byte byWalkTowardCrash_ = 12;
    }
    
    
    
    // Various Events public actions
    public final class Action
    {
    	/**
    	 * Each action is its own single bit, so masks combine them with OR; bit 1 is not used.
    	 */
    	public static final int iJump_ 					= 1 << 0;
    	public static final int iLand_ 					= 1 << 2;
    	public static final int iCrashSpotted_			= 1 << 3;
    	public static final int iCrashInRange_			= 1 << 4;
    	public static final int iHit_ 					= 1 << 5;
    	public static final int iHitStepBack_ 			= 1 << 6;
    	public static final int iEndRunning_			= 1 << 7;
    	public static final int iChokeCrash_ 			= 1 << 8;

       	public static final int iResumeActivity_		= 1 << 9;
    	public static final int iDie_ 					= 1 << 10;
    	
    	public static final int iStopHit_ 				= 1 << 11;
    	public static final int iStopWaitAfterHit_ 		= 1 << 12;
        public static final int iAutoStop_ 				= 1 << 13;
        
        public static final int iMoveTowardCrash_ 		= 1 << 14;
    }
    
    
    /**
     * A value of -1 marks the punch reach as not yet measured; because the field is static, one
     * value serves every robot.
     */
    protected static short sPunchDistance_ = -1;
	   
	protected boolean bCanCharge_;
	protected short sChargeSpeed_;
	
	protected byte byChargeDamage_;
	protected byte byPunchDamage_;

	protected byte byHealthStep_;

	/**
	 * Wait lengths for doNothing, after a charge and otherwise. sApproachDuration_ spaces the two
	 * charge parts and sFirstAttackDuration_ delays the punch.
	 */
	protected short sWaitDuration_;
	protected short sWaitDurationCharge_;
	protected short sApproachDuration_;
	protected short sFirstAttackDuration_;
	
	protected Sprite rEffect_;
	protected boolean bDrawEffect_;
    
	/**
	 * Head layer id, 6406 or 6410, shown while health is above two steps.
	 */
	protected short sHeadLayer_;
	
	// Actions listened to, for each state
	protected static final long[] iarrAvailableEvents = {
        Action.iHitStepBack_ | Action.iHit_ | Action.iCrashSpotted_,
        Action.iStopHit_,
        Action.iAutoStop_ | Action.iHitStepBack_,
        Action.iStopWaitAfterHit_ | Action.iHitStepBack_ | Action.iHit_,
        Action.iDie_,
        Action.iHit_,
        Action.iHitStepBack_ | Action.iHit_ | Action.iCrashInRange_ | Action.iCrashSpotted_,
        Action.iHitStepBack_ | Action.iHit_,
        Action.iHitStepBack_ | Action.iHit_,
        Action.iResumeActivity_ | Action.iHitStepBack_ | Action.iHit_,
        Action.iEndRunning_ | Action.iHitStepBack_ | Action.iHit_,
        Action.iEndRunning_ | Action.iHitStepBack_ | Action.iHit_,
        Action.iMoveTowardCrash_ | Action.iHitStepBack_ | Action.iHit_ | Action.iCrashInRange_ | Action.iCrashSpotted_,
    };
		

}
