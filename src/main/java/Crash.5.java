/**
 * This class handles the Crash object and its behaviors
 */
public class Crash extends CrashGameObject implements IProjectileLauncher
{
   	public static short sHitWallSpeedX_;

   	protected static long  lIgnoreLandTimer_;//Time left before the land event is handled again
   	
   	//The elemental powerup is a wumpa-vulcano, and should be limited to a certain amount. The elemental counter is decremented constantly while it is active, so eventually, the powerup will expire.
   	
   	public static int iElementalMaxCounter_ = 0;
   	public static int iElementalCounter_ = 0;
   	protected static int iElementalIncreaseSpeed_;
   	protected static int iElementalDecreaseSpeed_;
   	
   	protected static CrashGameObject rClosestLeftEnnemy_; 
   	protected static CrashGameObject rClosestRightEnnemy_; 

   	protected static Sprite rHelpSprite_;
   	
    protected static final short sUnGrabSideClimbOffset_ = (short)ConstsMacros.convertSize(10);//In pixels

   	public static short sMaxBumpLengthX_, sMaxBumpLengthY_;

   	protected static byte byKimonoDemo_;
   	
	/**
	 * The currently active elemental
	 */		
	public static byte byActiveElemental_ = 0;

	//Try to grab the edge, called from update()
	protected boolean tryToGrabEdge(int iX_, int iY_)
	{
		if(isElemental())
		{
			return false;
		}
		
		// Pixel to tile with 16-pixel tiles, e.g. 37/16 = 2. Integer division truncates toward
		// zero, so -5 also gives tile 0.
		int iTileX_ = iX_/16;
		int iTileY_ = iY_/16;
			

    	int iAdditionalTileRef_ = GameLoop.mapGetAddTileRef(iTileX_, iTileY_);
    	
    	// -1 means "no pattern yet". An additional tile overrides the base tile, and the base tile
    	// is used whenever the additional lookup also gives -1.
    	int iSurfaceType_ = -1;
    	
    	if(iAdditionalTileRef_ != -1)//additional tile
    	{
    		iSurfaceType_ = World.getAdditionnalTilePattern( iAdditionalTileRef_ );
    	}
    		
    	//If no additional tile, there has still to be an official tile
    	if(iSurfaceType_ == -1)
    	{
    		iSurfaceType_ = World.GetTilePattern(iTileX_, iTileY_);
    	}
    		
    	
    	// Pattern 7 is grabbed only when facing left and pattern 6 only when facing right.
    	if(
    			( (iSurfaceType_ == 7 /*Border*/) && isFacingLeft())
    		  ||( (iSurfaceType_ == 6 /*Border*/) && isFacingRight()) 
    	)
    	{
    		// Saved before setState(33) so the state and animation can be restored exactly if the
    		// grab is cancelled below.
    		byte byOldState_ = byState_;
    		int iOldAnim_ = rSprite_.getAnimationId();
    		
    		setState((byte)33);
    		
    		int iOffsetY_ = World.getTileOffsetY(iTileX_, iTileY_);
    		// Target Y is the tile top plus its offset plus box[3] minus 1, e.g. tile row 5,
    		// offset 0, box[3] 20 gives 80 + 0 + 20 - 1 = 99.
    		this.sTargetY_ = (short)(iOffsetY_ + iTileY_ * 16 + sarrSecondaryBoundingBoxes_[3] - 1);
    		this.sTargetX_ = (short)(iTileX_ * 16);
    		
    		short sTestX_;
    		// Side 0 puts the target one pixel left of the tile and probes one tile further left.
    		// The other side puts it one tile right and probes one more tile right.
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
    		
    		// The grab goes ahead only if the idle bounding box would be free at the probed
    		// position.
    		if(!isInsideCollision(sTestX_, sTargetY_, Animations.Crash.sarrCustomIdleBoundingBox_, false))
    		{
    			//Ok, we can grab the edge
    			clearSpeeds();
    			teleport(sTargetX_, sTargetY_);
    			
    			World.switchKeymapForCrash((byte) 11);
    			
    			//There is a time limit so the player should grab now
    			Messenger.removeNextOccurrenceOfEvent((short)51);
    			
    			// Only one event 51 is pending at a time, since any earlier one is removed first.
    			// It fires after 5000 ms.
    			enableConfiguration(128);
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
	
	protected void updateElemental(long lDeltaTime_)
	{
		if(isElemental())
		{
			// The counter is frozen while panel 0 is displayed.
			if(TextPrompt.isPanelDisplayed(0) == false)
			{
    			// Integer arithmetic, e.g. speed 100 and 33 ms gives 3300/1000 = 3. Small products
    			// truncate to 0 per frame. The compound assignment narrows the long result back to
    			// int.
    			iElementalCounter_ -= iElementalDecreaseSpeed_ * lDeltaTime_ / 1000;
    			
    			// Leaving elemental mode resets the state and keymap and drops any live
    			// projectile. This runs before the state 32 check, so that check sees the new
    			// state.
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
					// The throw frame is held at 3 while state 32 lasts.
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
			
			// Once Nikki has been seen, the scared state starts only from states 0, 1 or 38.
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
			// The counter refills only outside elemental mode and is clamped to the maximum. A
			// maximum of 0 keeps it at 0.
			if(iElementalCounter_ < iElementalMaxCounter_)
			{
				iElementalCounter_ += iElementalIncreaseSpeed_ * lDeltaTime_ / 1000;
			}
			
			if(iElementalCounter_ > iElementalMaxCounter_)
			{
				iElementalCounter_ = iElementalMaxCounter_;
			}
		}
	}
	
	private static short[] sarrReactingTileProperties_;
	
	//Test collision with the tile on the left or right, corresponding to the side climb, and return true if it is valid
	protected boolean getSideClimbFrontTileProperties()
	{
		// Vertical centre of the secondary box, e.g. y 100 and height 30 gives 115.
		int iCenterY_ = sCurPosY_ + (sarrSecondaryBoundingBoxes_[1]>>1);
		
		// Probes 3 pixels past the box edge on the facing side.
		short sPropertyIndex_ = World.getTilePropertyIndex(sCurPosX_ + sarrSecondaryBoundingBoxes_[0] + (bySide_ == 1 ? -3 : sarrSecondaryBoundingBoxes_[2] + 3), iCenterY_);//Test where the tile sprite is supposed to be
					
		if(sPropertyIndex_ != -1)
		{
			// Stored statically for detectSideClimb. It is only refreshed when this returns true,
			// so callers must test the return first.
			sarrReactingTileProperties_ = GameLoop.sMapTileExtendInfos_[sPropertyIndex_];
			
			return true;
		}
		
		return false;
	}
	
	//Do side climbing checks and makes sure we ungrab when needed, so the player cannot make a ninja wall
	protected void detectSideClimb()
	{
		if(byState_ == 3 || byState_ == 4 || byState_ == 15)
		{
			// Short-circuit evaluation keeps the stored properties from being read unless they
			// were just refreshed.
			if(getSideClimbFrontTileProperties() && sarrReactingTileProperties_[3] == 2)
			{
				sXSpeed_ = bySide_ == 1 ? (short)-32 : (short)32;
				iXSpeedTime_ = 0;
			}
			
			if(byState_ != 15)
			{
				if(sXSpeed_ == 0)
				{
					// Outside the bump state, a zero X speed is replaced by the speed stored when
					// the wall was hit.
					sXSpeed_ = Crash.sHitWallSpeedX_;
				}
			}
		}
		else if(byState_ == 9)
		{
			//Prevent ninja wall
			if(getSideClimbFrontTileProperties())
			{
				if(sarrReactingTileProperties_[3] != 2)
				{
					// Pushes Crash away from the wall, opposite to the facing side, by the
					// converted 10-pixel offset.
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
		// The frame advances on every call. Each wrap to frame 0 counts one loop, so two blinks
		// take four calls, followed by a pause of over 700 ms.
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
	
	/**
	 * Global timer
	 */		
   	protected static short  sIgnoreHangingCounter_;

	/**
	 * Bump collision
	 */		
   	private static short sCurrBumpLengthX_, sCurrBumpLengthY_;
   	
	/**
	 * Attack state
	 */		
   	protected static byte byAttackState_ = 0;
	
	protected static boolean bHaveEnemyAround_ = false;

   	public static short sTargetX_, sTargetY_;
   	
	/**
	 * Animated tube sprite
	 */		
	protected static Sprite rTubeSprite_;

	/**
	 * Time left in the tube spin
	 */		
	protected static short sTubeSuckTimer_;

	/**
	 * Rope that user can use
	 */		
    protected static Rope rRope_;
	
	/**
	 * Double press button help animation
	 */		
    private static long lHelpDoubleButtonTime_ = 0;
	
   	private static int  iCountLoop_ = 0;

   	private static int  iCurrentFrame_ = 0;

   	private static boolean  bHelpDoubleButton_ = false;
	
	/**
	 * Time Crash has not moved while in state 12 or 13
	 */		
    private long lDelayNoMove_;

	protected static short sDeathStartX_;

	/**
	 * Projectile launched during attacks
	 */		
	protected static Projectile rProjectile_;

	/**
	 * Kungfuka move values
	 */		
	protected static short sKungfukaStartX_;
	protected static short sKungfukaStartY_;
	protected static byte byKungfukaStartSide_;
	protected static short sKungfukaSpeedX_;
	protected static short sKungfukaSpeedY_;
	protected static short sKungfukaSteps_;
	protected static CrashGameObject rKungfukaTarget_;
	
	protected static boolean bSlopeCollisionDone_ = false;
	protected static boolean bOnStairs_ = false;
	public static boolean bKimonoFound_ = false;
	public static boolean bAkuAkuFound_ = false;
	public static boolean bOnPlatform_ = false;
	public static boolean bWasOnPlatform_ = false;
	protected static boolean bElementalSeenNikki_ = false;
	protected static boolean bIsClosestEnemyLeft_ = false;
	protected static boolean bAssButtJumpSent_ = false;
	
	protected void updateStandardMove(long lDeltaTime_)
    {
		super.updateStandardMove(lDeltaTime_);
		
		if(bOnStairs_)
		{
			if(byState_ != 33)
			{
				// On stairs, these adjustments nudge Crash down each frame depending on facing and
				// the X and Y movement.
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

	public void update(long lDeltaTime_)
    {
		// The timer counts down in ms and stops at 0.
		if(lIgnoreLandTimer_ > 0)
		{
			lIgnoreLandTimer_ -= lDeltaTime_;
			
			if(lIgnoreLandTimer_ < 0)
			{
				lIgnoreLandTimer_ = 0;
			}
		}
		
		// Stuck detection: more than 500 ms without moving in state 12 or 13 stops Crash.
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
		
		// bHaveEnemyAround_ is set by updateClosestEnnemy between updates. It is read here and
		// then cleared, so it only reflects the last interval.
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
			// Short minus long narrows implicitly, so this counter relies on small deltas.
			sIgnoreHangingCounter_ -= lDeltaTime_;
			
			if(sIgnoreHangingCounter_ < 0)
			{
				sIgnoreHangingCounter_ = 0;
			}
		}
				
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
		
    	// Reset each frame so that only an animation requested in this frame is applied further
    	// down.
    	iNewAnimation_ = -1;

    	detectSideClimb();
    	
		// The mask is the single bit 2^53, tested together with the platform flag and the hanging
		// counter.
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
			
			// The nearer probe, 8 pixels ahead, is tried first, then 12 pixels.
			boolean bOK1_ = tryToGrabEdge( X1_, Y_ );
			
			if(bOK1_ == false)
			{
				tryToGrabEdge( X2_, Y_ );
			}
		}
		
		if(byState_ == 36)
		{
			// Keeps Crash swinging within 16 pixels either side of sDeathStartX_.
			if(sCurPosX_ > sDeathStartX_ + 16)
			{
				sXSpeed_ = -64;
			}
			if(sCurPosX_ < sDeathStartX_ - 16)
			{
				sXSpeed_ = 64;
			}
		}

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
	    		// Leaving state 16 drops Crash into the fall state and restores keymap 1.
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
				if(sCurPosX_ != sTargetX_ || sCurPosY_ != sTargetY_)
				{
					//Force event
					handleEvent((short)51);
				}
			}
			else if(byState_ == 48)//Rope swung!
			{
				if(rRope_.bySide_ == 0)
				{
					setSide((byte) 0);
					
					int iOffsetX_ = -8;
					int iAnim_;
					
					// Rope angles beyond ±15 pick the tilted animations. Left uses 47/48/49 and
					// right uses the mirrored 52/51/50.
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
					
					// Hangs the box under the anchor by its height, shifted 8 pixels toward the
					// rope side.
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
				// Narrowing compound subtraction, as with the hanging counter.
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
				// Fixed per-update steps that are not scaled by time. sKungfukaSteps_ counts
				// updates.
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
						
						Messenger.addEvent((short)513, 500, rKungfukaTarget_);
						Messenger.addEvent((short)58, 500, this);

						// "+" binds tighter than ">>", so this is the midpoint of Crash and the
						// target.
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
				// Y is accumulated upward-positive. A maximum of 0 disables the check on that
				// axis.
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

		// The climbing animation pauses while Crash stands still, unless the world is burning.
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
	    	// The new animation is skipped entirely while slope collision is done.
	    	if(iNewAnimation_ != rSprite_.getAnimationId() && bSlopeCollisionDone_ == false)
        	{
		    	if(byState_ != 11 && byState_ != 8 && byState_ != 18 && byState_ != 37 && byState_ != 7)
	    		{
		    		setAnimation(iNewAnimation_);
			    	playLoopedAnim();
	    		}
		    	
		    	// Any state not listed here falls when an air animation is requested off-platform.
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
		
		// Cleared every update, so platform contact must be reported again each frame.
		bWasOnPlatform_ = false;

		DebugConsole.debug(64, "Pos : " + sCurPosX_ + ", " + sCurPosY_);
		DebugConsole.debug(64, "Crash State : " + byState_);
		
		playSoundForNewState();
		
		DebugConsole.debug(64, "Crash Speed : " + sXSpeed_ + ", " + sYSpeed_);
	}
	
	protected void checkLeftEnemy()
	{
		// Always forgets the left target.
		rClosestLeftEnnemy_ = null;
	}
	
	protected void checkRightEnemy()
	{
		// The right target is kept only while elemental, and only if it is still enabled and still
		// within range.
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
		
		// An enemy whose left limit equals sCurPosX_ counts as right.
		if(rEnemy_.getLeftLimit() < sCurPosX_)//Ennemy left to Crash
		{
			int iDistanceClosestLeftEne_ = calculateDistance(rClosestLeftEnnemy_);
			
			// A farther enemy only sets bHaveEnemyAround_, and only when Crash is not elemental.
			// An equally distant enemy replaces the stored one.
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
		// Compared by reference. Both sides are checked since one object could be stored on
		// either.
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

}
