/*
 * Falling ceiling spike driven by a chain of timed events. Event 500 rolls against the fall
 * probability, leading either to a reload back to idle (1901) or to a wait (1900) that starts a
 * shake. The shake in turn schedules the fall (1903). A falling pike is spent by a hit, a map
 * contact or by leaving past the camera bottom. It then either is destroyed or returns to its
 * spawn spot in the depleted state and regenerates (1902). The static immunity flag is shared by
 * all pikes, so one hit blocks damage from every pike until deimmuneCrashToPikes runs.
 */
import javax.microedition.lcdui.Graphics;

public class Pike extends CrashGameObject
{
    public final static class States
    {
        public final static byte byIdle_ = 0;
        public final static byte byReload_ = 1;
        public final static byte byWait_ = 2;
        public final static byte byShake_ = 3;
        public final static byte byFalling_ = 4;
        public final static byte byDepleted_ = 5;
    }

    public final static class Actions
    {
        public final static short sNone_ = 0;
        public final static short sDetectCrash_ = 0x1 << 0;       // 0x0001      
        public final static short sReload_ = 0x1 << 1;       // 0x0002
        public final static short sRegenerate_ = 0x1 << 2;       // 0x0004
        public final static short sAttack_ = 0x1 << 3;       // 0x0008
        public final static short sStartShake_ = 0x1 << 4;       // 0x0010
        public final static short sShaking_ = 0x1 << 5;       // 0x0020
        public final static short sDestroyable_ = 0x1 << 6;       // 0x0040
        public final static short sMapCollide_ = 0x1 << 7;       // 0x0080
    }

    /**
     * Static, so the value is shared by every pike.
     */
    protected static boolean bCrashImmuneToPikes_ = false;

    /**
     * Compared with a roll of random(1, 101) - 1 in attack.
     */
    protected byte byFallProbability_;  // Percentage [0, 100]
    protected short sWaitBeforeFallingTime_;
    protected short sShakingTime_;

    protected short sReloadTime_;
    /**
     * Zero means the next depletion destroys the pike; positive values count down; negative values
     * are never decremented, so the pike keeps respawning.
     */
    protected short sFallNb_;
    protected short sReappearanceTime_;

    // Initial position
    protected short sSpotPositionX_;
    /**
     * Spawn spot, recorded after the load-time vertical adjustment and moved again by
     * completeObject on a frozen boss level; destroyIfPossible teleports back here.
     */
    protected short sSpotPositionY_;

    // Damage inflicted when touched
    protected byte byDamage_;

    public static void immuneCrashToPikes()
    {
        bCrashImmuneToPikes_ = true;
    }

    public static void deimmuneCrashToPikes()
    {
        bCrashImmuneToPikes_ = false;
    }

    // Available events for each state, indexed by state
    protected static final long iarrAvailableEvents[] = {
    	Actions.sDetectCrash_,
        Actions.sReload_,
        Actions.sStartShake_,
        Actions.sAttack_ | Actions.sShaking_,
        Actions.sDestroyable_ | Actions.sMapCollide_,
        Actions.sRegenerate_
    };

    public Pike()
    {
    }

    public void handleEnabledEvent(short sEvent)
    {
        switch (sEvent)
        {
            case 500:
            {
                // Only reachable while the DetectCrash bit is available, which the mask table
                // gives to the idle state.
                attack();
                break;
            }

            case 1901:
            {
                reload();
                break;
            }
            
            case 1904:
            {
            	// Ends the 500 delay that fall sets up, turning collision 2 back on.
            	enableCollision(2);
                break;
            }

            case 1902:
            {
                regenerate();
                break;
            }

            case 1903:
            {
                fall();
                break;
            }

            case 1900:
            {
                startShaking();
                break;
            }
            
            default:
                break;
        }
    }

    protected void regenerate()
    {
        setState(States.byIdle_);
        // Re-enables configuration bits 1 and 4, which destroyIfPossible turned off when the pike
        // was depleted.
        enableConfiguration(1);
        enableConfiguration(4);
        ConstsMacros.playPoufSound();
        CrashEngine.addPouf(sCurPosX_, sCurPosY_);
    }

    protected void startShaking()
    {
        setState(States.byShake_);
        // The fall comes sShakingTime_ after shaking starts; event 1903 maps to the Attack bit
        // that the shake state accepts.
        Messenger.addEvent((short) 1903, sShakingTime_, this);
    }

    protected void reload()
    {
        setState(States.byIdle_);
    }

    protected void attack()
    {
        // Attack player depending on fall probability
        if (ConstsMacros.random(1, 100 + 1) - 1 < byFallProbability_)
        {
            setState(States.byWait_);
            Messenger.addEvent((short) 1900, sWaitBeforeFallingTime_, this);
        }
        else
        {
            setState(States.byReload_);
            Messenger.addEvent((short) 1901, sReloadTime_, this);
        }
    }

    protected void fall()
    {
        setState(States.byFalling_);
       
		// A nonzero mass clears configuration bit 128; with zero mass the pike instead moves down
		// at the fixed sMovingSpeedY_ set at load.
		if (sMass_ != 0)
			disableConfiguration(128);
		else
			moveDown();

        // destroyIfPossible reverses these two toggles and also re-enables bit 128.
        enableConfiguration(256);
        disableConfiguration(524288);
        
        // Disable map collision for a while
        disableCollision(2);
        // Collision 2 stays off for 500 after the fall starts, so contact at the spawn spot does
        // not end the fall at once.
        Messenger.addEvent((short) 1904, 500, this);
    }

    /**
     * Sets template, config and layer ids and loads the pike image matching the default animation.
     * @param iSrcTemplateIndex Source object template related to the new object.
     * @param iConfigId Object config id.
     * @param byParentLayer Object parent layer.
     * @param bLeftSide Unused.
     */
    public void initialize(int iSrcTemplateIndex, int iConfigId, int byParentLayer, boolean bLeftSide)
    {
        byObjectConfigId_ = (byte)iConfigId;
        byObjectTemplateId_ = (byte)iSrcTemplateIndex;
        byCurLayerConfiguration_ = (byte)byParentLayer;

        // loadObjectSettings reads rarrImages_[1] or [2] by the same test, so this method has to
        // run before that one.
        if (getDefaultAnimation() == 3)
        	loadImage((byte) 1, true);        
        else 
            loadImage((byte) 2, true);
    }

    /**
     * Loads an object from level data.
     * @return Load status.
     */
    public int loadObjectSettings(int iTemplateIndex, int iConfigId, int iTileX, int iTileY, short[] p_sarrParameters)
    {
        // Load instance and template properties
        loadInstanceProperties(p_sarrParameters);
        loadTemplateProperties(ConstsMacros.getTemplateProperties(iTemplateIndex, iConfigId));

        // Initialize common datas
        setAvailableEventsForEachState(iarrAvailableEvents);

        // The spawn point is 8 below the tile coordinate; the test below then moves it up by half
        // the height of image 1, or down by half the height of image 2.
        setPositionOnGlobalSpace(
        	World.getSpaceCoordinateFromTileCoordinateX(iTileX),
        	World.getSpaceCoordinateFromTileCoordinateY(iTileY) + 8);
        setConfiguration(1180293);
        setBoundingBoxOption((byte) 2);

        if (getDefaultAnimation() == 3)
            sCurPosY_ -= (rarrImages_[1].getHeight() >> 1);
        else
            sCurPosY_ += (rarrImages_[2].getHeight() >> 1);

        // Remember initial position
		sSpotPositionX_ = sCurPosX_;
		// Saved after the vertical adjustment, so a respawn returns to the adjusted spot.
		sSpotPositionY_ = sCurPosY_;
		
        clearCollision();
        enableCollision(1);
        setUpdateZone((byte) 0);
        setObjectType(131072);
        setState(States.byIdle_);

        // Boss levels return load status 6 instead of 2.
        if (World.isBossLevel())
        	return 6;

        return 2;
    }

	// Move pike up if boss is frozen
    public void completeObject()
	{
		if (World.isBossLevel())
		{
			if ((World.getBoss().isFrozen()))
			{	
				// Raises the pike by 16 and moves the spawn spot with it, so a respawn keeps the
				// new height.
				sCurPosY_-= 2*8;
				sSpotPositionY_ = sCurPosY_;
			}
		}
	}
	
    /**
     * Checks the template property count.
     */
    protected void loadTemplateProperties(short[] p_sarrTemplateProperties)
    {
    	// Only checks the count of 11; none of the values are stored.
    	ConstsMacros.assert_(p_sarrTemplateProperties.length == 11, "Pike.loadTemplateProperties => Invalid property number !");
    }

    protected void loadInstanceProperties(short[] p_sarrParameters)
    {
    	// Expects exactly 10 parameters: 0 link id, 1 fall probability, 2 fall count, 3 damage, 4
    	// wait, 5 shake time, 6 reload time, 7 reappearance time, 9 fall speed.
    	ConstsMacros.assert_(p_sarrParameters.length == 10, "Pike.loadInstanceProperties => Invalid property number !");

        byFallProbability_ = (byte) p_sarrParameters[1];
        sWaitBeforeFallingTime_ = p_sarrParameters[4];
        sShakingTime_ = p_sarrParameters[5];
        sReloadTime_ = p_sarrParameters[6];

        sFallNb_ = p_sarrParameters[2];
        sReappearanceTime_ = p_sarrParameters[7];
        byDamage_ = (byte) p_sarrParameters[3];
        
        short sFallSpeed = p_sarrParameters[9];        
        // Parameter 7 serves both as the reappearance time and as the switch between fixed speed
        // and mass; when it equals 1, parameter 9 becomes the fixed vertical speed and the mass is
        // 0.
        if (p_sarrParameters[7] == 1)
        {
        	sMovingSpeedY_ = sFallSpeed;
        	sMass_ = 0;
        }
        else
        	sMass_ = sFallSpeed;

        setLinkId(p_sarrParameters[0]);
    }

    /**
     * Masks by state: idle DetectCrash, reload Reload, wait StartShake, shake Attack or Shaking,
     * falling Destroyable or MapCollide, depleted Regenerate; events not listed here return -1.
     */
    public long mapEvent(short sEventId)
    {
        switch (sEventId)
        {
        	case 500:
        		return Actions.sDetectCrash_;

            case 1900:
                return Actions.sStartShake_;

            case 1901:
                return Actions.sReload_;

            case 1902:
                return Actions.sRegenerate_;

            case 1903:
                return Actions.sAttack_;            
                
            case 1904:
                return Actions.sMapCollide_;

            default:
                break;
        }

        return -1L;
    }

    /**
     * Collision with another map object.
     * @param pColidingObject Coliding map object.
     * @param iNewCollisionOffsetX X collision offset.
     * @param iNewCollisionOffsetY Y collision offset.
     */
    public void solveCollision(CrashGameObject pColidingObject, int iNewCollisionOffsetX, int iNewCollisionOffsetY)
    {
	 	// Pike is not idle, destroy it.
	 	if (getState() != Pike.States.byIdle_)
	 		destroyIfPossible();
	 		
		CrashGameObject rCrashInstance = World.getCrash();		
		// Crash gets mapped event 17179869184 unless its state is 39 or 32.
		if ((rCrashInstance.getState() != 39))
			if ((rCrashInstance.getState() != 32))
				rCrashInstance.enableMappedEvent(17179869184L);
        
		// The first pike to connect sets the shared flag, so later contacts skip damage until the
		// flag is cleared; event 117 is queued 2000 later.
		if (!bCrashImmuneToPikes_)
		{
		    CrashGameObject.hitCrash(byDamage_, (short) 29, this);          
		        immuneCrashToPikes();
		        
		    	Messenger.addEvent((short) 117, 2000);
		}
    }

    /**
     * Collision with map.
     * @param pBlocks Map tiles colliding with.
     */
    public void solveCollision(short[] pBlocks, int iBlockLeftBoundX, int iBlockTopBoundY, int iBlockRightBoundX, int iBlockBottomBoundY)
    {
    	// Any map contact spends the pike, using the same respawn or destroy path as other
    	// contacts.
    	destroyIfPossible();
    }

    public void paint(Graphics g, int iScreenPosX, int iScreenPosY)
    {
        // Draws the whole current image with its flags, centered on the given screen position.
        g.drawRegion(rarrImages_[byImage_], 0, 0, rarrImages_[byImage_].getWidth(), rarrImages_[byImage_].getHeight(),
            byarrImageFlags_[byImage_], iScreenPosX, iScreenPosY, Graphics.HCENTER | Graphics.VCENTER);
    }

    public void render(Graphics g)
    {
        // Jitter only applies while the Shaking bit is enabled, which the mask table pairs with
        // the shake state.
        if (isMappedEventEnabled(Actions.sShaking_))
        {
            final int iMinShakingAmount = -2, iMaxShakingAmount = 2;
            int iRandomY = ConstsMacros.random(iMinShakingAmount, iMaxShakingAmount);
            short sOldCurPosX = sCurPosX_;
            sCurPosX_ += iRandomY;
            super.render(g);
            // The offset from random(-2, 2) is undone once drawing is done, so the shake affects
            // only the drawn image and never the logical position.
            sCurPosX_ = sOldCurPosX;
        }
        else
            super.render(g);
    }

    /**
     * Notification that the object is out of screen limits.
     */
    public void notifyOutOfScreen()
    {
        // Only a pike with the Destroyable bit enabled counts, and only once its top edge is below
        // the camera bottom, meaning it has fully dropped off screen.
        if ((isMappedEventEnabled(Actions.sDestroyable_)) && (getTopLimit() > sCameraBottom_))
            destroyIfPossible();
    }

    public void destroyIfPossible()
    {
        CrashEngine.addImage(World.rFxHitSmall_, 100, sCurPosX_, sCurPosY_);
        // A hit effect is shown in every case; a count of 0 destroys the pike for good.
        if (sFallNb_ == 0)
            destroy();
        else
        {
            if (sFallNb_ > 0)
                sFallNb_--;

			// Event 1902 regenerates the pike sReappearanceTime_ later, through the Regenerate bit
			// of the depleted state.
			Messenger.addEvent((short) 1902, sReappearanceTime_, this);

			setState(States.byDepleted_);
			
			// Returns to the saved spot and clears speeds, and map collision is reduced to
			// collision 1 as it was at load.
			teleport(sSpotPositionX_, sSpotPositionY_);
			
			clearCollision();
			enableCollision(1);
			clearSpeeds();
			disableConfiguration(1);
			disableConfiguration(4);
			// Undoes the configuration changes made by fall and turns off bits 1 and 4 until
			// regenerate turns them back on.
			disableConfiguration(256);
			enableConfiguration(128);
			enableConfiguration(524288);
        }
    }

}
