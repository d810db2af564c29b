/**
 * Character that idles, walks and waves, reacting to two events. Event 500 either shows a tutorial
 * prompt or, for an elemental Crash who has not yet seen Nikki, warns Crash with event 46 and
 * starts a wave. The wave schedules event 1400, which returns Nikki to idle. Configuration bit
 * 1024 is set by moveTo and by event 1400, and cleared while the wave animation is chosen.
 * Whenever Nikki is idle, update restarts the patrol, and the facing side follows the horizontal
 * movement.
 */
public class Nikki extends CrashGameObject
{
    public final class States
    {
        public static final byte byIdle_ = 0;
        public static final byte byWalk_ = 1;
        public static final byte byWave_ = 2;
    }

    public final class Action
    {
        public static final int iStop_ = 0x1 << 0;      // 0x00000001
        public static final int iCrashSpotted_ = 0x1 << 2;      // 0x00000004
    }

    /**
     * Masks listed in state order (idle, walk, wave), built from the values mapEvent returns: 4
     * for event 500, 1 for event 1400, and 5 for both, so walk accepts either event.
     */
    protected static final long iarrAvailableEvents[] = {
    	4L,
        5L,
        1L
    };

    public Nikki()
    {
        setState(States.byIdle_);
        setAvailableEventsForEachState(iarrAvailableEvents);
    }

    public void handleEnabledEvent(short sEvent)
    {
        switch (sEvent)
        {
            case 500:
            {
                // A Crash who is not elemental gets only the tutorial prompt and never triggers
                // the wave.
                if (World.getCrash().isElemental())
                {
                    // Event 46 goes to Crash first, and the flag is then read again because
                    // Crash's handler may set it during that call; Nikki waves only when it did.
                    if (!World.getCrash().bElementalSeenNikki_)
                    {
                        // Send warning to Crash
                        World.getCrash().handleEnabledEvent((short) 46);

                        // Check if warning was handled
                        if (World.getCrash().bElementalSeenNikki_)
                        {
                            // Wave towards Crash
                            setState(States.byWave_);
                            World.getCrash().lookTowards(this);
                            // Event 1400 arrives after the 2000 delay and ends the wave through
                            // the case below, even if animationEnd has not already done so.
                            Messenger.addEvent((short) 1400, 2000, this);
                        }
                    }
                }
                else
                {
                    // Tutorial message
                    TextPrompt.manageTuto(67108864);
                }

                break;
            }
            
            case 1400:
            {
                // Restores bit 1024, which the wave branch of setAnimationIfNecessary turns off.
                enableConfiguration(1024);
                setState(States.byIdle_);
                break;
            }
            
            default:
                break;
        }
    }

    public long mapEvent(short sEventId)
    {
        switch (sEventId)
        {
            case 500:
                return 4L;
            
            case 1400:
                return 1L;
        }

        return -1L;
    }

    /**
     * Collision with map: projects Nikki out of the colliding tiles.
     */
    public void solveCollision(short[] sarrParams, int iTileTypeX, int iTileTypeY, int iNewCollisionOffsetX, int iNewCollisionOffsetY)
    {
        Collider.applyProjectionOnObject(this, iTileTypeX, iTileTypeY, iNewCollisionOffsetX, iNewCollisionOffsetY);
    }

    /**
     * Process animation depending on current state. When called, data members: <code>byState_</code> <code>bFacingLeft_
     * </code> have to be up to date.
     * @see CrashGameObject#setAnimationIfNecessary
     */
    public void setAnimationIfNecessary(boolean bFirstPlay)
    {
        int iAnimationIndex = -1;
        boolean bLoopAnim = true;
        boolean bReversedAnim = false;

        switch (byState_)
        {
            case States.byIdle_:
            {
            	clearSpeeds();
                // Idle and walk share animations 0 and 1, chosen by facing, so they differ only in
                // that idle also stops motion.
                iAnimationIndex = isFacingLeft() ? 1 : 0;
                break;
            }
            case States.byWalk_:
            {
				iAnimationIndex = isFacingLeft() ? 1 : 0;
                break;
            }
            case States.byWave_:
            {
				clearSpeeds();
				lookTowards(World.getCrash());				
				// Bit 1024 stays off for the whole wave and comes back on only through event 1400
				// or moveTo.
				disableConfiguration(1024);
				
                iAnimationIndex = isFacingLeft() ? 3 : 2;
                break;
            }
        }

        // Apply new animation
        if ((iAnimationIndex != -1) && (rSprite_ != null))
        {
            // Reached only when a state matched and a sprite exists; unknown states leave the
            // current animation playing.
            setAnimation(iAnimationIndex);
            playAnim(bLoopAnim, bReversedAnim, false);
        }
    }

    public int loadObjectSettings(int iTemplateIndex, int iConfigId, int iTileX, int iTileY, short[] p_sarrParameters)
    {
        // Initialize new Nikki
        setPositionOnGlobalSpace(
        	World.getSpaceCoordinateFromTileCoordinateX(iTileX),
        	World.getSpaceCoordinateFromTileCoordinateY(iTileY));
        setConfiguration(1049349);
        setBoundingBoxOption((byte) 1);

        // Link id
    	ConstsMacros.assert_(p_sarrParameters.length == 1, "CrashGameObject.loadNikki => Invalid Nikki property number.");
        // Exactly one instance parameter, the link id, is expected, and the assert enforces that
        // count.
        setLinkId(p_sarrParameters[0]);

		setAnimation(0);
		playLoopedAnim();

        setUpdateZone((byte) 0);
        loadInstanceProperties(iConfigId, p_sarrParameters);
        setCollision(2);
        setState(States.byIdle_);

        // Spawns with animation 0 looping and in idle state; the return value 2 is the load status
        // given back to the caller.
        return 2;
    }

    protected void loadInstanceProperties(int iConfigId, short[] sarrProperties)
    {
    }

    /**
     * Sets the destination and starts walking.
     */
    public void moveTo(int iDestX, int iDestY)
    {
        sDestinationX_ = (short)iDestX;
        sDestinationY_ = (short)iDestY;
        setState(States.byWalk_);
        enableConfiguration(1024);
    }

    public void update(long lLastFrameTime)
    {
        super.update(lLastFrameTime);

        // Called every frame, so an idle Nikki is put back on patrol straight away.
        if (byState_ == States.byIdle_)
            startPatrol();

        // With no horizontal movement neither branch runs, so the last side is kept; moving left
        // gives side 1 and moving right gives side 0.
        if (isMovingLeft())
        	setSide((byte) 1);
        else if (isMovingRight())
        	setSide((byte) 0);
    }

    public void animationEnd()
    {
        super.animationEnd();

        switch (byState_)
        {
            // A finished wave drops back to idle; other states ignore the end of an animation.
            case States.byWave_:
            {
                setState(States.byIdle_);
                break;
            }            
            default:
                break;
        }
    }
}
