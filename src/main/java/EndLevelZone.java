/*
 * Runs a level's closing sequence around a rectangular trigger zone, placed at the zone's centre.
 * When the object is completed, World.getLevelEnding() picks how the door and key graphics are set
 * up. On message 600 the object starts the matching cinematic. Each later 500 message then
 * advances that cinematic one step through crashSpotted, with the static byCodedEvent_ counting
 * the steps. Key movement callbacks (destinationReached, circularEndReached) and per-frame
 * update() then chain the next stages through Messenger events and mapped-event flags. The flags
 * are iKeyFollowCrash_ → iFusion_ → iReunited_, plus separate wumpa and hit-effect checks.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EndLevelZone extends CrashGameObject{
	
	public final class States
	{
		public final static byte byDisabled_				= 0;
		public final static byte byEnabled_					= 1;
	}
	
	/**
	 * Bit flags, so several can be OR-ed into one long mask for a state's allowed events and
	 * toggled one by one with enable/disableMappedEvent.
	 */
	public final class Action
	{
		public final static int iEnable_					= 0x01;
		public final static int iDisable_					= 0x02;
		public final static int iCrashSpotted_				= 0x04;
		
		public final static int iKeyFollowCrash_			= 0x08;
		public final static int iFusion_					= 0x10;
		public final static int iReunited_					= 0x20;
		public final static int iHitByCrash_				= 0x40;
		
		public final static int iCrashEndAnimation_			= 0x80;
		public final static int iCheckWumpaEnd_				= 0x100;
	}
	
	/**
	 * The image, position and ending fields are static, so every EndLevelZone instance shares
	 * them, including the images that render draws.
	 */
	protected static byte byEnding_;
	protected static Image rImage_		= null;
	protected static Image rImageSave_	= null;
	protected static short sKeyImageSaveX_;
	protected static short sKeyImageSaveY_;
	protected static short sBrushPositionX_;
	protected static short sBrushPositionY_;
	/**
	 * Step counter of the running cinematic: startCinematic resets it to 0 and each crashSpotted
	 * call increments it after acting.
	 */
	protected static byte byCodedEvent_;
	
	protected final static short sKeyOffset_				= 25;
	
	/**
	 * One mask per state. The first allows only iEnable_. The second allows the three events that
	 * handleEnabledEvent reacts to once enabled.
	 */
	protected final static long[] iarrAvailableEvents =  {
		Action.iEnable_,
		Action.iDisable_ | Action.iCrashSpotted_ | Action.iCrashEndAnimation_
	};
	
	protected final static int iKeyFusionOffset_			= ConstsMacros.convertSize(7);
	
	
	
	public EndLevelZone()
	{
	}
	
	public void releaseDatas()
	{
		super.releaseDatas();
		rImage_		= null;
		rImageSave_	= null;
	}
	
	/**
	 * The object sits halfway between the tile at (iX, iY) and the tile given by the first two
	 * properties, both converted to space coordinates.
	 */
	public int loadObjectSettings(final int iGroup, final int iId, final int iX, final int iY, final short[] sProperties)
	{
		this.rImage_		= null;
		this.rImageSave_	= null;
		setConfiguration(33157);
		setBoundingBoxOption((byte) 0);
		ConstsMacros.assert_(sProperties.length >= 2,
				"CrashGameObject.loadEnnemy => Invalid Ennemy property number.");
		
		setLinkId(-5);
		setUpdateZone((byte) -1);
		setObjectType(64);
		
		final short[] sArrAbsPos = {
			(short) World.getSpaceCoordinateFromTileCoordinateX(iX),
			(short) World.getSpaceCoordinateFromTileCoordinateY(iY),
			(short) World.getSpaceCoordinateFromTileCoordinateX(sProperties[0]),
			(short) World.getSpaceCoordinateFromTileCoordinateY(sProperties[1]),
		};
		// Midpoint by averaging and shifting: corners at x=0 and x=100 give sCurPosX_=50.
		this.sCurPosX_ = (short) ((sArrAbsPos[0] + sArrAbsPos[2]) >> 1);
		this.sCurPosY_ = (short) ((sArrAbsPos[1] + sArrAbsPos[3]) >> 1);
		this.addRelativeUpdateZone(sArrAbsPos, (short) 600);
		this.setAvailableEventsForEachState(iarrAvailableEvents);
		setState(States.byDisabled_);
		
		ConstsMacros.assert_(sProperties.length == 3,
				"CrashGameObject.loadHelpZone => Invalid Help Zone property number.");
		// Returns 3, the property count the second assert demands, although the first assert only
		// requires two.
		return 3;
	}
	
	protected void firstKeyEnding()
	{
		this.rImage_		= Hud.getFirstKeyImage();
		this.rImageSave_	= null;
		hideDoor();
		loadBlingAndReplaceForKey();
	}
	
	/**
	 * Teleports the object down to the bottom edge of its primary box and raises the box top
	 * offset by the same amount, so the box's absolute top and bottom stay put. Example: y=100,
	 * box top offset -50, height 30 gives PBY=50 and H=80. The object moves to y=80 and the offset
	 * becomes -30, still a top at 50 and a bottom at 80.
	 */
	protected void loadBlingAndReplaceForKey()
	{
		rSprite_ = Sprite.getSprite(10);
		rSprite_.setAnimation(0);
		rSprite_.playLoopedAnim();
		
		final int PBY = sCurPosY_ + sarrPrimaryBoundingBoxes_[1];
		final int H = PBY + sarrPrimaryBoundingBoxes_[3];
		this.teleport(sCurPosX_, (short) H);
		sarrPrimaryBoundingBoxes_[1] = (short) (PBY - sCurPosY_);
	}
	
	protected void hideDoor()
	{
		pasteDoorBrush((short) 2);
	}
	
	protected void pasteDoorBrush(final short sIndex)
	{
		// Converts the box bottom to a 16-pixel tile row, three rows up, and the x to one column
		// left. Example: a bottom at 320 and x=160 give row 17 and column 9.
		final int H = ((sCurPosY_ + sarrPrimaryBoundingBoxes_[1] + sarrPrimaryBoundingBoxes_[3]) / 16) - 3;
		GameLoop.mapPasteBrush(sIndex, sCurPosX_ / 16 - 1, H);
	}
	
	protected void pasteElementalDoorBrush()
	{
		// Same conversion as pasteDoorBrush but with brush 0, four rows up and three columns left.
		final int H = ((sCurPosY_ + sarrPrimaryBoundingBoxes_[1] + sarrPrimaryBoundingBoxes_[3]) / 16) - 4;
		GameLoop.mapPasteBrush(0, sCurPosX_ / 16 - 3, H);
	}
	
	protected void secondKeyEnding()
	{
		this.rImage_		= Hud.getSecondKeyImage();
		hideDoor();
		loadBlingAndReplaceForKey();
	}
	
	protected void openedDoorEnding()
	{
		removeFromPaintList();
	}
	
	protected void removeFromPaintList()
	{
		CrashEngine.switchLayer(this, -1);
	}
	
	protected void goThisWayEnding()
	{
		// In world element 3 the door is left on the map.
		if (World.byWorldElement_ != 3)
			hideDoor();
	}
	
	/**
	 * Ending 0 and 1 show a key image over a hidden door. Ending 2 and 4 take the object out of
	 * the paint list. Ending 3 may hide the door. Any other value leaves the object unchanged.
	 */
	public void completeObject()
	{
		this.byEnding_ = World.getLevelEnding();
		switch (this.byEnding_) {
			case 0:
			{
				firstKeyEnding();
				break;
			}
			case 1:
			{
				secondKeyEnding();
				break;
			}
			case 2:
			{
				removeFromPaintList();
				break;
			}
			case 3:
			{
				goThisWayEnding();
				break;
			}
			case 4:
			{
				openedDoorEnding();
				break;
			}
		}
	}
	
	protected void disable()
	{
		Messenger.addEvent((short) 101);
	}
	
	/**
	 * Turns on configuration bit 8192 and flags the end-level scene, then maps the ending to a
	 * cinematic id. Ending 4 reuses cinematic 3, ending 7 plays cinematic 4, and ending 5 also
	 * starts watching for Crash's hits.
	 */
	protected void enable()
	{
		this.enableConfiguration(8192);
		this.setState(States.byEnabled_);
		Crash.bEndLevelScene_ = true;
		switch (this.byEnding_) {
			case 0:
			{
				startCinematic(0);
				break;
			}
			case 1:
			{
				startCinematic(1);
				break;
			}
			case 2:
			{
				startCinematic(2);
				break;
			}
			case 3:
			{
				startCinematic(3);
				break;
			}
			case 4:
			{
				startCinematic(3);
				break;
			}
			case 5:
			{
				enableMappedEvent(Action.iHitByCrash_);
				startCinematic(5);
				break;
			}
			case 6:
			{
				startCinematic(6);
				break;
			}
			case 7:
			{
				startCinematic(4);
				break;
			}
		}
	}
	
	protected void startCinematic(final int iEndingId)
	{
		// Resetting here makes the first 500 event after any cinematic start run step 0.
		this.byCodedEvent_ = 0;
		World.startCinematic(iEndingId, this);
	}
	
	public void render(final Graphics g)
	{
		super.render(g);
		if (this.rImage_ != null) {
			// World position plus map scroll plus render window offset gives the screen position,
			// and the image is centred on it.
			final int X = GameLoop.iMapRenderWindowOnScreenX_ + this.sCurPosX_ + GameLoop.iMapPosX_;
			final int Y = GameLoop.iMapRenderWindowOnScreenY_ + this.sCurPosY_ + GameLoop.iMapPosY_;
			g.drawImage(this.rImage_, X, Y,
					Graphics.HCENTER | Graphics.VCENTER);
		}
		if (this.rImageSave_ != null) {
			final int X = GameLoop.iMapRenderWindowOnScreenX_ + sKeyImageSaveX_ + GameLoop.iMapPosX_;
			final int Y = GameLoop.iMapRenderWindowOnScreenY_ + sKeyImageSaveY_ + GameLoop.iMapPosY_;
			// Paints at the saved second-key position, then draws rImageSave_ centred over it.
			paint(g, X, Y);
			g.drawImage(this.rImageSave_, X, Y,
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}
	
	public long mapEvent(final short sId)
	{
		// Unknown ids map to -1.
		switch (sId) {
			case 500:
				return Action.iCrashSpotted_;
			case 600:
				return Action.iEnable_;
			case 1001:
				return Action.iDisable_;
			case 2403:
				return Action.iCrashEndAnimation_;
		}
		return -1;
	}

	public void handleEnabledEvent(final short sEventId)
	{
		switch (sEventId) {
			case 500:
			{
				crashSpotted();
				break;
			}
			case 600:
			{
				enable();
				break;
			}
			case 1001:
			{
				disable();
				break;
			}
			case 2403:
			{
				// Message 2403 (iCrashEndAnimation_) starts the per-frame hit-effect check in
				// update.
				enableMappedEvent(Action.iHitByCrash_);
				break;
			}
		}
	}
	
	// Each spotted event advances the current ending's cinematic by one step
	protected void crashSpotted()
	{
		switch (byEnding_) {
			case 0:
			{
				getFirstKey();
				break;
			}
			case 1:
			{
				switch (byCodedEvent_) {
					case 0:
					{
						moveFirstKey();
						break;
					}
					case 1:
					{
						getRightKey();
						break;
					}
					case 2:
					{
						moveToHud();
						break;
					}
				}
				break;
			}
			case 2:
			{
				switch (byCodedEvent_) {
					case 0:
					{
						moveBothKey();
						break;
					}
					case 1:
					{
						openDoor();
						break;
					}
				}
				break;
			}
			case 5:
			{
				switch (byCodedEvent_) {
					case 0:
					{
						Camera.setGhostMode();
						break;
					}
				}
				break;
			}
			case 6:
			{
				switch (byCodedEvent_) {
					case 0:
					{
						popElemental();
						break;
					}
					case 1:
					{
						launchWumpa();
						break;
					}
					case 2:
					{
						backToCrash();
						break;
					}
				}
				break;
			}
		}
		// Incremented even when no step matched, so callbacks see the step count after the call.
		// For ending 1, after moveFirstKey the counter is 1 and a finished move calls
		// switchKeyControl. After moveToHud it is 3 and the move just stops.
		byCodedEvent_++;
	}
	
	protected void popElemental()
	{
		World.getCrash();
		World.getCrash();
		Crash.iElementalCounter_ = Crash.iElementalMaxCounter_;
		// Steps 2/7, 8/13 and 14/19 choose elementals 1, 2 and 3. Any other step keeps Crash's
		// current elemental but still refills the counter.
		switch (World.getGameStep()) {
			case 2:
			case 7:
			{
				World.getCrash().setElemental(1);
				break;
			}
			case 8:
			case 13:
			{
				World.getCrash().setElemental(2);
				break;
			}
			case 14:
			case 19:
			{
				World.getCrash().setElemental(3);
				break;
			}
		}
	}
	
	protected void launchWumpa()
	{
		// Crash state 32 is watched by the iCheckWumpaEnd_ branch of update until Crash returns to
		// state 0.
		World.getCrash().setState((byte) 32);
		enableMappedEvent(Action.iCheckWumpaEnd_);
	}
	
	protected void getFirstKey()
	{
		Camera.setGhostMode();
		this.sMovingSpeedY_	= 60;
		// Moves straight up to 30 above Crash's top. destinationReached then sees counter 1 and
		// starts the move to the HUD.
		this.moveTo(this.sCurPosX_, World.getCrash().getTopLimit() - 30);
	}
	
	protected void openDoor()
	{
		Messenger.addEvent((short) 115);
		Messenger.addEvent((short) 116, 1000L);
		// Uses the tile saved in moveBothKey rather than the current position, which changed along
		// the circular path. Clearing the images and sprite afterwards leaves render with nothing
		// of its own to draw.
		GameLoop.mapPasteBrush(1, sBrushPositionX_, sBrushPositionY_);
				
		GameLoop.mapAskUpdateWholeScreen();
		rImageSave_	= null;
		rImage_		= null;
		rSprite_	= null;
		disableMappedEvent(Action.iReunited_);
	}
	
	protected void moveFirstKey()
	{
		sKeyImageSaveX_	= this.sCurPosX_;
		sKeyImageSaveY_ = this.sCurPosY_;
		rImageSave_		= Hud.getSecondKeyImage();
		rImage_			= Hud.getFirstKeyImage();
		// The second key is remembered at the current spot while this object carries the first key
		// from near Crash to the HUD.
		moveKeyFromHud(sKeyOffset_, 30);
	}
	
	protected void moveKeyFromHud(final int iXOffset, final int iYOffset)
	{
		final int XRS = World.getCrash().sCurPosX_ - iXOffset;
		final int YRS = World.getCrash().getTopLimit() - iYOffset;
		// The first point passed on is the midpoint between a start near Crash and the HUD corner
		// (18 from the right edge, 19 from the top). Example: start x=100 and corner x=300 give
		// 200.
		final int X = XRS + (((Camera.sCurPosX_ + ConstsMacros.screenWidth() - 18) - XRS) >> 1);
		final int Y = YRS + (((Camera.sCurPosY_ + 19) - YRS) >> 1);
		this.initCircularMovePath(X, Y,
				Camera.sCurPosX_ + ConstsMacros.screenWidth() - 18,
				Camera.sCurPosY_ + 19,
				180, 800, 1000);
	}
	
	protected void backToCrash()
	{
		World.getCrash().setElemental(0);
	}
	
	protected void moveBothKey()
	{
		rImage_			= Hud.getSecondKeyImage();
		rImageSave_		= Hud.getFirstKeyImage();
		
		CrashEngine.switchLayer(this, 3);
		
		enableMappedEvent(Action.iReunited_);
		
		// Stores the same door tile that pasteDoorBrush would use, for openDoor to paste later.
		sBrushPositionY_	= (short) (((this.sCurPosY_ + this.sarrPrimaryBoundingBoxes_[1]
		                       + this.sarrPrimaryBoundingBoxes_[3]) / 16) - 3);
		sBrushPositionX_	= (short) (this.sCurPosX_ / 16 - 1);
		
		loadBlingAndReplaceForKey();
		moveKeyFromHud(0, 30);
	}
	
	public void moveToHud()
	{
		// Midpoint between the current position and the HUD corner, passed with the current
		// position and -180 for the return path.
		final int X = sCurPosX_ + ((CrashGameObject.sCameraLeft_ + ConstsMacros.screenWidth() - 18 - sCurPosX_) >> 1);
		final int Y = sCurPosY_ + ((CrashGameObject.sCameraTop_ + Camera.sCameraWindowPositionY_ + 19 - sCurPosY_) >> 1);
		
		this.initCircularMovePath(X,
				Y,
				sCurPosX_,
				sCurPosY_,
				-180, 800, 1000);
	}

	public void destinationReached()
	{
		super.destinationReached();
		
		switch (byEnding_) {
			case 0:
			{
				// Ending 0: reaching the point above Crash (counter 1) sends the key toward the
				// HUD. Any other arrival posts 2405.
				if (byCodedEvent_ == 1)
					moveToHud();
				else
					Messenger.addEvent((short) 2405);
				break;
			}
			case 1:
			{
				// Ending 1: counter 3 means the final move ended, so movement stops. Counter 1
				// hands control over to the other key.
				if (byCodedEvent_ == 3) {
					this.stop();
					disableConfiguration(4096);
				} else if (byCodedEvent_ == 1)
					switchKeyControl();
				break;
			}
		}
	}
	
	protected void getRightKey()
	{
		Camera.setGhostMode();
		this.sMovingSpeedY_	= 60;
		this.sMovingSpeedX_	= 100;
		this.sKeyImageSaveY_	= (short) (World.getCrash().getTopLimit() - 30);
		this.moveTo(this.sCurPosX_ + sKeyOffset_, sKeyImageSaveY_);
	}
	
	protected void switchKeyControl()
	{
		this.stop();
		disableConfiguration(4096);
		final short sTempX = sKeyImageSaveX_;
		final short sTempY = sKeyImageSaveY_;
		// Swaps roles: the object jumps to the saved second-key spot, and the saved spot becomes
		// 25 left of Crash at key height.
		this.sKeyImageSaveX_	=
			(short) (World.getCrash().sCurPosX_ - sKeyOffset_);
		this.sKeyImageSaveY_	= (short) (World.getCrash().getTopLimit() - 30);
		this.teleport(sTempX, sTempY);
		// rImage_ takes rImageSave_'s image, and rImageSave_ becomes the first key again.
		rImage_					= rImageSave_;
		rImageSave_				= Hud.getFirstKeyImage();
		Messenger.addEvent((short) 2405);
		enableMappedEvent(Action.iKeyFollowCrash_);
	}
	
	public void update(final long lFrameTime)
	{
		super.update(lFrameTime);
		// The branches are checked in this order and only the first enabled flag is served each
		// frame.
		if (isMappedEventEnabled(Action.iKeyFollowCrash_)) {
			this.sKeyImageSaveX_ = (short)
				(World.getCrash().sCurPosX_ - sKeyOffset_);
			
			// The saved key sits 25 left of Crash, so this holds once the object is at key height
			// and 25 right of Crash (2 × 25 apart). Fusion then pulls the object toward Crash at
			// speed 20.
			if (this.sCurPosY_ == sKeyImageSaveY_
					&& sKeyImageSaveX_ == this.sCurPosX_ - 2 * sKeyOffset_) {
				disableMappedEvent(Action.iKeyFollowCrash_);
				enableMappedEvent(Action.iFusion_);
				this.sMovingSpeedX_ = 20;
				moveTo(World.getCrash().sCurPosX_ + (iKeyFusionOffset_ >> 1) - 1,
						this.sCurPosY_);
			}
		} else if (isMappedEventEnabled(Action.iFusion_)) {
			// Mirrors the object's x about Crash's x, so both keys close in symmetrically.
			sKeyImageSaveX_ = (short)
				(World.getCrash().sCurPosX_ - (this.sCurPosX_ - World.getCrash().sCurPosX_));
			// Fusion ends once the keys are at most iKeyFusionOffset_ apart. Reuniting flashes
			// white and posts 115, then 116 one second later.
			if (sKeyImageSaveX_ >= this.sCurPosX_ - iKeyFusionOffset_) {
				disableMappedEvent(Action.iFusion_);
				enableMappedEvent(Action.iReunited_);
				CrashEngine.setFlashColor(0x00ffffff);
				Messenger.addEvent((short) 115);
				Messenger.addEvent((short) 116, 1000L);
			}
		} else if (isMappedEventEnabled(Action.iReunited_)) {
			// While reunited, the saved key stays locked iKeyFusionOffset_ left of the object.
			sKeyImageSaveX_ = (short)
				(this.sCurPosX_ - iKeyFusionOffset_);
			sKeyImageSaveY_	= this.sCurPosY_; 
		} else if (isMappedEventEnabled(Action.iCheckWumpaEnd_)) {
			// Waits for Crash to leave the wumpa state set in launchWumpa, then posts 115/116 200
			// ms apart and pastes the elemental door brush.
			if (World.getCrash().getState() == 0) {
				disableMappedEvent(Action.iCheckWumpaEnd_);
				Messenger.addEvent((short) 115);
				Messenger.addEvent((short) 116, 200L);
				pasteElementalDoorBrush();
			}
		} else if (isMappedEventEnabled(Action.iHitByCrash_)) {
			final Crash CRASH = World.getCrash();
			if (CRASH.getState() == 43
					&& !World.getCrash().isElemental()) {
				final int iFrameNb = CRASH.rSprite_.getCurrentFrame();
				int iX = CRASH.sCurPosX_, iY = CRASH.sCurPosY_;
				boolean bApplySoundAndFx = false;
				boolean bMirrorX = false;
				boolean bEndParticle = false;
				// Only hits from a non-elemental Crash in state 43 spawn an effect, with its
				// offset chosen by attack animation and frame.
				switch (CRASH.rSprite_.getCurrentAnimation()) {
					case 5:
					case 60:
					case 62:
					case 64:
					{
						// No break: each mirrored animation falls into the case below and shares
						// its offset and frame threshold.
						bMirrorX = true;
					}
					case 4:
					case 59:
					case 61:
					case 63:
					{
						if (iFrameNb >= 1) {
							iX += 35;
							iY -= 30;
							bApplySoundAndFx = true;
							bEndParticle = true;
						}
						break;
					}
					case 7:
					{
						bMirrorX = true;
					}
					case 6:
					{
						if (iFrameNb >= 3) {
							iX += 20;
							iY -= 15;
							bApplySoundAndFx = true;
							bEndParticle = true;
						}
						break;
					}
					case 8:
					{
						// Animation 8 has two offset phases, mirrors by facing, plays no hit sound
						// and never ends the check, so it keeps adding effects each frame from
						// frame 3 on.
						if (iFrameNb >= 3 && iFrameNb < 6) {
							bMirrorX = CRASH.isFacingLeft();
							iX += 15;
							iY -= 40;
							bApplySoundAndFx = true;
							bEndParticle = false;
						} else if (iFrameNb >= 6) {
							bMirrorX = CRASH.isFacingLeft();
							iX += 30;
							iY -= 15;
							bApplySoundAndFx = true;
							bEndParticle = false;
						}
						break;
					}
					case 12:
					{
						bMirrorX = true;
					}
					case 11:
					{
						if (iFrameNb >= 2) {
							iX += 30;
							iY -= 30;
							bApplySoundAndFx = true;
							bEndParticle = true;
						}
						break;
					}
				}
				if (bApplySoundAndFx) {
					if (CRASH.rSprite_.getCurrentAnimation()
							!= 8)
						ConstsMacros.playHitSound();
					if (bMirrorX)
						iX = 2 * CRASH.sCurPosX_ - iX;
					CrashEngine.addImage(Ennemy.rFxHitMedium_,
							160, iX, iY);
					// Most animations stop the check after their first effect.
					if (bEndParticle)
						disableMappedEvent(Action.iHitByCrash_);
				}
			}
		}
	}

	protected void endParametric()
	{
		this.stop();
		disableConfiguration(4096);
		Messenger.addEvent((short) 2405);
	}
	
	public void circularEndReached()
	{
		// Endings 0 and 2 finish their circular move by posting 2405. Ending 1 behaves as in
		// destinationReached, except that any counter other than 3 hands control over.
		switch (byEnding_) {
			case 0:
			case 2:
			{
				endParametric();
				break;
			}
			case 1:
			{
				if (byCodedEvent_ == 3) {
					this.stop();
					disableConfiguration(4096);
				} else
					switchKeyControl();
				break;
			}
		}
	}
}
