/*
 * Platform is a game object that carries objects landing on it, loses health points when crushed
 * or hit by a projectile, and breaks after its last point. loadObjectSettings reads instance and
 * template properties and starts the platform idle. solveCollision snaps landing objects on top,
 * gives them the platform's vertical speed and horizontal step, and on a crush calls
 * loseHPIfPossible(true); that makes the platform indestructible and schedules event 506 to reload
 * it, while update may reload it sooner once crash leaves. The static findUpdateZones merges the
 * move-path extents of platforms sharing a group into one update zone, using frame state 256 as
 * the "already merged" mark.
 */
import javax.microedition.lcdui.Graphics;

public class Platform extends CrashGameObject {

    // delay before the platform can be crushed again
    protected short sReloadTime_;

    /**
     * Vertical offset of the landing surface, from template property 0; solveCollision needs sY to
     * reach it before it treats a contact as a landing, and both snapping paths place objects at
     * this offset plus 2.
     */
    protected byte byOffsetY_;

    // platforms of the same group share one update zone
    protected byte byGroupId_ = -1;

    // number of crushes before the platform breaks (-1 = indestructible)
    protected byte byHealthPoints_;
    /**
     * Equals 64 / initial health points, so byCurrentStep_ >> 4 runs from 0 towards 4 as health
     * drops; with 4 points each loss adds 16, which is exactly one damage frame.
     */
    protected byte byHealthPointStep_;
    /**
     * Accumulated damage in sixteenths of a frame; starts at 0 in loadObjectSettings.
     */
    protected byte byCurrentStep_;

    // timer use to animate the remaining Hlths Points state
    protected short sDestroyTiming_;
    /**
     * Index of the damage frame reached so far; loseHPIfPossible moves it by at most one per lost
     * point.
     */
    protected short sCurrentFrame_;

    /**
     * Set to byCollided_ (2) on each crash landing and decremented once per update, so it stays
     * positive for the update after a contact and falls to 0 once contacts stop.
     */
    protected byte byCollidedWithCrash_;


    // mapped actions available in each state (idle, indestructible, dying)
    protected static final long[] iarrAvailableEvents =
    {
            Actions.byCrush_ | Actions.byHit_,
            Actions.byReload_ | Actions.byHit_,
            Actions.byNone_
    };

    /**
     * State values double as indexes into iarrAvailableEvents, so their order must match that
     * array.
     */
    public static final class States
    {
        public static final byte byIdle_          = 0;
        public static final byte byIndestructible_ = 1;

        // destroyed states
        public static final byte byDying_         = 2;
    }
    /**
     * Values for byCollidedWithCrash_; update counts them down, which is why byCollided_ is the
     * largest.
     */
    public static final class CollideWithCrash
    {
        public static final byte byDontCollide_          = 0;
        public static final byte byCollidedLastFrame_          = 1;
        public static final byte byCollided_       = 2;
    }
    /**
     * Single-bit flags OR-ed together in iarrAvailableEvents.
     */
    public static final class Actions
    {
        // Actions - flags
        public static final byte byNone_          = 0x00;
        public static final byte byCrush_         = 0x01;
        public static final byte byReload_        = 0x02;
        public static final byte byHit_        = 0x04;
    }

    /**
     * Event 506 is the one loseHPIfPossible schedules with sReloadTime_; receiving it ends the
     * indestructible period. Any other event is ignored.
     */
    public void handleEnabledEvent(short sEvent)
    {
        switch(sEvent)
        {
            case 506:
                reload();
                break;

            default :
                break;
        }
    }

    protected void reload()
    {
        setState(States.byIdle_);
    }

    /**
     * Returns -1L for every event other than 506, which maps to byReload_.
     */
    public  long mapEvent(short sEvent)
    {
        switch(sEvent)
        {
            case 506:
                return Actions.byReload_;
        }
        return -1L;
    }

    /************************************************************************
     * Method:loseHPIfPossible
     * Description: remove one health point and set the correct animations
     ************************************************************************/
    protected void loseHPIfPossible(boolean bTimedAfterHit)
    {
        // indestructible platforms
        if(byHealthPoints_ == -1)
            return;

        DebugConsole.debug(8192, "Platform.loseHPIfPossible (" + sLinkId_ + " ): lose HP");


        // Health and step change together so the damage frame tracks the points lost.
        byHealthPoints_--;
        byCurrentStep_ += byHealthPointStep_;

        // On the last point the platform enters byDying_; updateSprite then destroys it once the
        // animation duration has elapsed.
        if(byHealthPoints_ == 0)
        {
            // death
            DebugConsole.debug(8192, "Platform.loseHPIfPossible (" + sLinkId_ + " ): die !");

            setState(States.byDying_);
            this.setObjectType(4);
            this.setCollision(0);
        }
        else
        {
            // advance to the next damaged frame
            if( (byCurrentStep_ >> 4) > sCurrentFrame_)
            {
                // paint draws with sDestroyTiming_ as the animation time, so pushing it past the
                // current frame's duration shows the next damage frame. With 2 points the step is
                // 32: the first hit gives 32 >> 4 = 2, but the frame still goes only from 0 to 1.
                sDestroyTiming_ += rSprite_.getFrameDuration(sCurrentFrame_) + 10;

                sCurrentFrame_++;
            }

            // timed invincibility after a crash hit
            if(bTimedAfterHit)
            {
                DebugConsole.debug(8192, "Platform.loseHPIfPossible (" + sLinkId_ + " ): set platform indestructible for a while !");

                // Only crushes pass true; projectile hits cost a point without this pause.
                setState(States.byIndestructible_);
                // Delivers event 506 after sReloadTime_, which handleEnabledEvent turns into
                // reload(); update removes it if it reloads earlier.
                Messenger.addEvent((short) 506, sReloadTime_, this);
            }
        }
    }

    // all platforms share one unique sprite, loaded once
    protected void loadSprite(int iSpriteID, long m_lParam)
    {
        // Only the first platform to load fills unique sprite slot 0; every later one reuses that
        // sprite, so releaseDatas must only drop the reference.
        if(rSprite_ == null)
        {
            // do we need to load the uniq sprite ?
            if(SpriteManager.getUniqueSprite(0) == null)
            {
                SpriteManager.setUniqueSprite(0, loadSprite(iSpriteID, m_lParam, -1));
            }
            // set our sprite to the uniq sprite
            rSprite_ = SpriteManager.getUniqueSprite(0);
        }
    }

    public /* virtual */ void solveCollision(CrashGameObject rOther, int sX, int sY)
    {
        switch(rOther.getObjectType())
        {
           case 32: // projectile
                    {
                    // Per iarrAvailableEvents, byHit_ is available while idle or indestructible,
                    // and not while dying.
                    if(isMappedEventEnabled(Actions.byHit_))
                    {
                        DebugConsole.debug(8192, "Platform.solveCollision (" + sLinkId_ + " ): hit by projectile !");

                        loseHPIfPossible(false);
                    }
                    }
                    break;
           default:
                    {

                    // a platform moving up still catches objects that rise slower than it
                    short sProjectileSpeed = 0;
                    // Upward speeds are negative here; with the platform at -3, an object rising
                    // at -2 still lands (-2 >= -3), while one at -5 does not.
                    if(sYSpeed_ < 0)
                        sProjectileSpeed = sYSpeed_;

                    if(sY >= byOffsetY_ && rOther.sYSpeed_ >= sProjectileSpeed)
                    {
                        if(isMappedEventEnabled(Actions.byCrush_))
                        {
                            // Objects other than type 1 crush the platform unless in state 4; type
                            // 1 crushes unless in state 10.
                            if( (rOther.getObjectType() != 1 &&
                                    rOther.getState() != 4)
                                    ||
                                    (rOther.getObjectType() == 1 &&
                                     rOther.getState() != 10))
                            {
                                loseHPIfPossible(true);
                            }
                        }

                        // Stopping the object's fall and giving it the platform's speed as
                        // reference makes it ride along instead of sinking through.
                        rOther.sYSpeed_ = 0;

                        // let the other object know that it has to move with the platform
                        rOther.sSpeedReferenceY_ = sYSpeed_;

                        DebugConsole.debug(8192, "Platform.solveCollision (" + sLinkId_ + " ): object reference speed set to : " + sYSpeed_);

                        if(sXSpeed_ != 0)
                        {
                            DebugConsole.debug(8192, "Platform.solveCollision (" + sLinkId_ + " ): move the object horizontally with the platform !");

                            // Moves the object by the platform's horizontal step this frame,
                            // current minus old position.
                            rOther.teleport(rOther.sCurPosX_ + (sCurPosX_ - sOldPosX_) , rOther.sCurPosY_);
                        }

                        // Pushes the object by byOffsetY_ + 2 - sY vertically; with sY 10 and
                        // offset 4 the push is -4.
                        Collider.applyProjectionOnObject(rOther, 0, -sY + byOffsetY_ + 2, 0, 0);

                        // keepCrashIfNecessary skips crash while frame state 8 is set, so a
                        // resolved landing here is not repeated by a teleport.
                        rOther.enableFrameState((short) 8);

                        /******************************/
                        // beginning of crash specific
                        /******************************/
                        if(rOther.getObjectType() == 1)
                        {
                            DebugConsole.debug(8192, "Platform.solveCollision (" + sLinkId_ + " ): set crash on platform !");

                            // Reached only for type 1, the object World.getCrash() returns and
                            // keepCrashIfNecessary later moves.
                            if(rOther.isCollisionEnabled(2))
                                rOther.collideWithMap(0L);

                            World.getCrash().bOnPlatform_ = true;
                            Messenger.addEvent((short) 7);

                            if(rOther.isConfigurationEnabled(128))
                                rOther.disableConfiguration(128);

                            // Starts the two-update countdown that update and keepCrashIfNecessary
                            // read.
                            byCollidedWithCrash_ = CollideWithCrash.byCollided_;
                        }
                        /******************************/
                        // end of crash specific
                        /******************************/
                        else if(rOther.getObjectType() == 16)
                        {
                            // Objects of type 16 landing on the platform raise event 503 with that
                            // object.
                            Messenger.addEvent((short) 503, rOther);
                        }
                    }
                    else
                    {
                        /******************************/
                        // beginning of crash specific
                        /******************************/
                        if(rOther.getObjectType() == 1)
                        {
                            // Contacts that fail the landing test only log; the object keeps its
                            // speed.
                            DebugConsole.debug(8192, "Platform.solveCollision (" + sLinkId_ + " ): set crash on platform !");
                        }
                        /******************************/
                        // end of crash specific
                        /******************************/
                    }
                    }
        }
    }

    protected void updateSprite(long lDeltaMs)
    {
        // Dying platforms accumulate time and are destroyed once it passes the duration of
        // animation 0; while frame state 128 is set, the timer does not run.
        if(getState() == Platform.States.byDying_ && isFrameStateDisabled((short) 128))
        {
            sDestroyTiming_+=lDeltaMs;
            final long lduration = SpriteManager.getAnimationDuration(0);

            if(sDestroyTiming_ > lduration)
            {
                destroy();
            }
        }
    }
    public/* virtual */ void paint(Graphics g, int cx, int cy)
    {
        // Draws the shared sprite at time sDestroyTiming_, which is how damage frames set in
        // loseHPIfPossible become visible.
        SpriteManager.paintUniqueSprite(0, g,cx,cy, sDestroyTiming_, this);
    }

    public int loadObjectSettings(int templateId, int template_variant, int targetXInTiles, int targetYInTiles, short[] iarrProperty)
    {
        // The Y position is placed 8 units below the tile's space coordinate.
        setPositionOnGlobalSpace(World.getSpaceCoordinateFromTileCoordinateX(targetXInTiles), World.getSpaceCoordinateFromTileCoordinateY(targetYInTiles) + 8);

        this.setCollision(17);
        this.setConfiguration(33415);
        this.setBoundingBoxOption((byte) 2);

        this.fillPrimaryBoundingBox(Animations.Platform.sarrCustomIdleBoundingBox_);

        this.setAvailableEventsForEachState(iarrAvailableEvents);


        final short[] iarrPlatformProperty = ConstsMacros.getTemplateProperties(templateId, template_variant);


        // ------------------------------------------------------------------------
        // [Instance]
        ConstsMacros.assert_(iarrProperty.length == 5, "Platform.loadObjectSettings => Invalid Platform Instance property number.");
        // Instance properties are [0] link id, [1] group, [2] speed, [3] health points, [4] reload
        // time; template property 0 gives byOffsetY_.
        ConstsMacros.assert_(iarrPlatformProperty.length == 7, "Platform.loadObjectSettings => Invalid Platform Template property number.");

        this.setLinkId(iarrProperty[0]);

        this.sMovingSpeedX_ = iarrProperty[2];
        // The same instance speed is used on both axes.
        this.sMovingSpeedY_ = sMovingSpeedX_;
        this.byGroupId_ = (byte) iarrProperty[1];

        this.byHealthPoints_ = (byte) iarrProperty[3];
        // Example: 3 points give 64 / 3 = 21; after one loss 21 >> 4 = 1, after two 42 >> 4 = 2,
        // and the third loss kills it.
        this.byHealthPointStep_ = (byte) (16 * 4 / byHealthPoints_);
        this.byCurrentStep_ = 0;
        this.sReloadTime_ = iarrProperty[4];

        byOffsetY_ = (byte) ConstsMacros.convertSize(iarrPlatformProperty[0]);

        setAnimation(0);
        playAnim(false,false,true);
        // The animation is paused at once, so its frame is driven by the time passed to paint.
        rSprite_.pauseAnim();

        // Zone 0 stays until findUpdateZones sets the platform's absolute zone from its move path.
        setUpdateZone((byte)0);

        // Type 8 is what computeAndMergeUpdateZones and findUpdateZones look for when grouping
        // platforms.
        this.setObjectType(8);

        setState(States.byIdle_);
        // ------------------------------------------------------------------------
        // [Local]
        sDestroyTiming_ = 0;
        sCurrentFrame_ = 0;
        byCollidedWithCrash_ = CollideWithCrash.byDontCollide_;
        return 1;
    }

    /************************************************************************
     * Method:setPatrolDestinations
     * Description: sarrPatrolDestinations_[0],[1] are the minValues on X and Y
     * 				sarrPatrolDestinations_[2],[3] are the maxValues on X and Y
     ************************************************************************/
    public void setPatrolDestinations(final short[] sarrPatrolDestinations_)
    {
        // Indexes 0 and 1 are X and Y minimums, 2 and 3 the maximums; the array is kept by
        // reference, not copied.
        ConstsMacros.assert_((sarrPatrolDestinations_.length == 4), "CrashGameObject.setPatrolDestinations : Invalid patrol destinations !");

        this.sarrPatrolDestinations_ = sarrPatrolDestinations_;
        // Equal X bounds enable configurations 64 and 32, equal Y bounds enable 8 and 16; 256 is
        // enabled in every case.
        if(this.sarrPatrolDestinations_[0] == this.sarrPatrolDestinations_[2])
        {
            enableConfiguration(64);
            enableConfiguration(32);
        }
        if(this.sarrPatrolDestinations_[1] == this.sarrPatrolDestinations_[3])
        {
            enableConfiguration(8);
            enableConfiguration(16);
        }
        enableConfiguration(256);
    }


    public void computeAndMergeUpdateZones()
    {
        // Marking itself first stops findUpdateZones from computing this platform again.
        enableFrameState((short) 256);

        final long lPlatformBB= this.getMovePathExtents();

        // Zero extents leave the update zone as it was, and no group merge takes place from this
        // platform.
        if(lPlatformBB == 0)
            return;

        // extents are packed as x0 | y0 | dx | dy, 16 bits each
        short sMinX = (short)((lPlatformBB & ~0xffffffffffffL) >> 48);
        short sMinY = (short)((lPlatformBB & 0xffff00000000L) >> 32);
        // Example: 0x0010002000300040 gives min 16, 32 and max 16 + 48 = 64, 32 + 64 = 96.
        short sMaxX = (short)(((lPlatformBB & 0xffff0000L) >> 16) + sMinX);
        short sMaxY = (short)((lPlatformBB & 0xffffL) + sMinY);

        // Ungrouped platforms get their own move extents as their zone.
        if(byGroupId_ == -1)
        {
            setAbsoluteUpdateZone(sMinX, sMinY, sMaxX, sMaxY);
            return;
        }

        // Only objects after this one are scanned; since findUpdateZones walks from the list
        // start, the first platform of a group merges all the others.
        for( CrashGameObject rGO= nextLowerToUpperObject(); rGO != null; rGO= rGO.nextLowerToUpperObject())
        {
            if( rGO.getObjectType() == 8)
            {
                Platform rNeighborPlatform= (Platform)rGO;

                // skip other groups and platforms already merged
                if( rNeighborPlatform.byGroupId_ != byGroupId_  ||
                    rNeighborPlatform.isFrameStateEnabled((short) 256) == true )
                    continue;

                // Marked even when its extents are zero, so findUpdateZones skips it afterwards.
                rNeighborPlatform.enableFrameState((short) 256);

                final long lNeighborBB  = rNeighborPlatform.getMovePathExtents();
                if(lNeighborBB == 0)
                    continue;

                short sMinX2 = (short)((lNeighborBB & ~0xffffffffffffL) >> 48);
                short sMinY2 = (short)((lNeighborBB & 0xffff00000000L) >> 32);
                short sMaxX2 = (short)(((lNeighborBB & 0xffff0000L) >> 16) + sMinX2);
                short sMaxY2 = (short)((lNeighborBB & 0xffffL) + sMinY2);

                // merge the BB
                sMinX =  (sMinX < sMinX2 ? sMinX :sMinX2);
                sMinY =  (sMinY < sMinY2 ? sMinY : sMinY2);
                sMaxX =  ( sMaxX > sMaxX2 ? sMaxX : sMaxX2);
                sMaxY =  (sMaxY > sMaxY2 ? sMaxY : sMaxY2);
            }
        }

        // Starts at this platform and gives the merged zone to every same-group platform from here
        // on, including those with zero extents.
        for( CrashGameObject rGO= this; rGO != null; rGO= rGO.nextLowerToUpperObject())
        {
            if( rGO.getObjectType() == 8)
            {
                Platform rNeighborPlatform= (Platform)rGO;
                if( rNeighborPlatform.byGroupId_ == byGroupId_  )
                {
                    rNeighborPlatform.setAbsoluteUpdateZone(sMinX, sMinY, sMaxX, sMaxY );
                }
            }
        }

    }
    /************************************************************************
     * Method:findUpdateZones
     * Description: compute the update zones of all platforms not yet
     *              processed, merging those of a same group
     ************************************************************************/
    public static void findUpdateZones()
    {

        // Walks the whole list; platforms already carrying frame state 256 are skipped, so each
        // group is merged once.
        for( CrashGameObject rGO= CrashGameObject.rLowerToUpperList_; rGO != null; rGO= rGO.nextLowerToUpperObject())
        {
            if( rGO.getObjectType() == 8 && rGO.isFrameStateEnabled((short) 256) == false)
            {
                ((Platform)rGO).computeAndMergeUpdateZones();
            }
        }



    }

    public /* virtual */ void releaseDatas()
    {
        // Only this platform's reference is dropped; the shared sprite stays in its SpriteManager
        // slot.
        rSprite_ = null;
        super.releaseDatas();
    }

    public/* virtual */ void updateStandardMove(long lDeltaMs)
    {
        super.updateStandardMove(lDeltaMs);

        // Configuration 4096 selects between this path and updateParametricMovePathObject, so only
        // one of them keeps crash on a downward-moving platform.
        if(sYSpeed_>0 && isConfigurationDisabled(4096))
        {
            DebugConsole.debug(8192, "Platform.updateStandardMove (" + sLinkId_ + " ): try to keep crash on platform !");

            keepCrashIfNecessary();
        }
    }

    protected void keepCrashIfNecessary()
    {
        // Crash is pulled down only while the contact countdown is positive, the platform moves
        // down, its old top plus offset is at or above crash's bottom, and crash was not already
        // resolved this frame by solveCollision.
        if( byCollidedWithCrash_ > 0 &&
            sYSpeed_>0 &&
            (this.getOldTopLimit()+ byOffsetY_) <= World.getCrash().getBottomLimit() &&
            World.getCrash().getObjectType() == 1 &&
            World.getCrash().isFrameStateDisabled((short) 8) )
        {
            DebugConsole.debug(8192, "Platform.keepCrashIfNecessary (" + sLinkId_ + " ): teleport crash : " + (getTopLimit() + byOffsetY_ + 2));

            // Uses the same offset plus 2 as the projection in solveCollision so both paths leave
            // crash at one height.
            World.getCrash().teleport(World.getCrash().sCurPosX_,
										getTopLimit()+ byOffsetY_ + 2);

            if(World.getCrash().isConfigurationEnabled(128))
                World.getCrash().disableConfiguration(128);
        }
    }

    public/* virtual */ void updateParametricMovePathObject(long lDelta)
    {
        super.updateParametricMovePathObject(lDelta);

        if(sYSpeed_>0 && isConfigurationEnabled(4096))
        {
            DebugConsole.debug(8192, "Platform.updateParametricMovePathObject (" + sLinkId_ + " ): try to keep crash on platform !");

            keepCrashIfNecessary();
        }
    }
    public/* virtual */void update(long lDeltaMs)
    {
        // While frame state 1 is set, the platform neither moves nor counts down contact.
        if(isFrameStateEnabled((short) 1) == false)
        {
        	super.update(lDeltaMs);
        	// count down the contact with crash
        	if( byCollidedWithCrash_>0 )
        	{
        	    DebugConsole.debug(8192, "Platform.update (" + sLinkId_ + " ): collided last frame with crash !");

                byCollidedWithCrash_--;
                if(byCollidedWithCrash_ == 0)
                {
                    DebugConsole.debug(8192, "Platform.update (" + sLinkId_ + " ): don't collide with crash anymore!");
                }

        	    // When crash has left an indestructible platform with points left, the platform
        	    // reloads at once and the pending 506 is removed so it does not fire later.
        	    if(byHealthPoints_ > 0 && getState() == States.byIndestructible_)
        	    {
        	        if(byCollidedWithCrash_ == 0)
        	        {
            	        DebugConsole.debug(8192, "Platform.update (" + sLinkId_ + " ): crash jumped out of the platform, it can be crushed again !");

                	    reload();
        	            Messenger.removeNextOccurrenceOfEvent((short) 506, this);
        	        }
        	    }
        	}
        	DebugConsole.debug(8192, "Platform.update (" + sLinkId_ + " ) : END ------------------------------ !");
    	}
    }
}
