/**
 * An enemy that, once Crash is spotted, waits, leaps toward him and punches on landing, built on
 * the Ennemy state and event machinery. mapEvent turns Messenger event codes into Action bits, and
 * the per-state masks in iarrAvailableEvents decide which of them are enabled. Spotting (500)
 * stores the horizontal gap to Crash, faces him and queues 502 for after sDelayBeforeJumpMillis_.
 * Event 502 runs jump, which leaps only if the tile or a platform at Crash's position qualifies,
 * and otherwise turns around. Landing (503) from a jump starts a punch that can hurt Crash once,
 * and animationEnd then returns it to state 0, where update restarts patrol or boss-level pursuit.
 */
public class MimiElemental extends Ennemy
{
    /**
     * Delay before 502 fires after spotting; replaced by instance property 7.
     */
    protected short sDelayBeforeJumpMillis_ = 1000;
    /**
     * Vertical speed given at the jump; loadInstanceProperties sets it to the negated instance
     * property 8.
     */
    protected short sImpulse_ = -(50);
    /**
     * First frame of the punch animation at which contact hurts Crash.
     */
    protected static final byte byPunchFrameIndex_ = 1;
    
    /**
     * Horizontal gap to Crash measured when he was spotted and reused as the jump's X speed, so
     * the leap aims at where he stood then.
     */
    protected short sXDist_;
    /**
     * Damage passed to hitCrash; instance property 3.
     */
    protected byte byDamageDone_;
    
    
    /**
     * Values 6 to 11 come after the states 0 to 5 that setAnimationIfNecessary handles by number.
     */
    public final class States
    {
        public static final byte byWalk_ = 6;
        public static final byte byWaitBeforeJump_ = 7;
        public static final byte byJump_ = 8;
        public static final byte byPunch_ = 9;
        public static final byte byPunchDone_ = 10;
        public static final byte byWalkTowardCrash_ = 11;
    }
    
    /**
     * Single-bit flags returned by mapEvent and tested against the per-state masks. For example,
     * the mask at index 8 (byJump_) is 52 = iLand_ + iHit_ + iHitStepBack_. Index 11 (1080) is the
     * only mask that holds iMoveTowardCrash_.
     */
    public final class Action
    {
        public static final int iJump_ = 1;
        public static final int iLand_ = 4;
        public static final int iCrashSpotted_ = 8;
        public static final int iHit_ = 16;
        public static final int iHitStepBack_ = 32;
        public static final int iDie_ = 64;
        public static final int iStopHit_ = 128;
        public static final int iStopWaitAfterHit_ = 256;
        public static final int iAutoStop_ = 512;
        public static final int iMoveTowardCrash_ = 1024;
    }
    
    
    // enabled event mask, indexed by state
    protected static final long [] iarrAvailableEvents =
    {
        56L, 128L, 544L, 304L, 64L, 16L, 56L, 49L, 52L, 48L, 48L, 1080L
    };
    

    /**
     * Registers the mask table with the base class, then starts in state 0.
     */
    public MimiElemental()
    {
        super();
        
        setAvailableEventsForEachState(iarrAvailableEvents);
        setState((byte) 0);
    }

    /**
     * Runs when the queued 502 arrives and decides between leaping toward Crash and turning back.
     */
    public void jump()
    {
        boolean bJump = false;
          
        // Crash's edges choose the tile column to test: his right edge when the elemental faces
        // left, his left edge otherwise, divided by 16 like the elemental's foot row.
        int iRightX = World.getCrash().getRightLimit();
        int iLeftX = World.getCrash().getLeftLimit();
                                        
        // check the tile at Crash's side, level with the elemental's feet
        
        int iCheckTileX = isFacingLeft() ? (iRightX / 16) : (iLeftX / 16);
        int iCheckTileY = getBottomLimitIFP() / 16;

        // Base patterns 1 and 4 allow the jump; otherwise an additional tile mapped at that cell
        // (offset not -1) allows it with pattern 6 or 7.
        int TilePattern = World.GetTilePattern(iCheckTileX, iCheckTileY);
        if (TilePattern == 1 || TilePattern == 4)
        {
            bJump = true;
        }
        else // check additional tile patterns
        {
            int iMapOffset = GameLoop.mapGetAddTileRef(iCheckTileX, iCheckTileY);
            
            if (iMapOffset != -1)
            {
                int iAdditionalPattern = World.getAdditionnalTilePattern(iMapOffset);
                bJump = (iAdditionalPattern == 6 || iAdditionalPattern == 7);
            }
        }

        if (!bJump)
        {
            // check platforms
    
            CrashGameObject rObject = this;
            // Walks the object list from this elemental, backward when facing left and forward
            // otherwise, looking for a type 8 object that spans Crash horizontally and whose top
            // plus Y offset is within 4 units of the elemental's Y.
            while (!bJump && rObject != null)
            {
                if (rObject.getObjectType() == 8)
                {
                    Platform rPlatform = (Platform)rObject;
                    if (iRightX <= rPlatform.getRightLimitIFP() && iLeftX >= rPlatform.getLeftLimitIFP())
                    {
                        if (Math.abs(sCurPosY_ - rPlatform.getTopLimitIFP() - rPlatform.byOffsetY_) <= 4)
                        {
                            bJump = true;
                        }
                    }
                }
                
                rObject = isFacingLeft() ? rObject.previousLowerToUpperObject() : rObject.nextLowerToUpperObject();
            }
        }
    
        if (bJump)
        {
            // X speed is the gap stored at spotting and Y speed the impulse; entering byJump_ is
            // what lets 503 turn the landing into a punch.
            sXSpeed_ = sXDist_;
            iXSpeedTime_ = 0;
            sYSpeed_ = sImpulse_;
            iYSpeedTime_ = 0;
            setState(States.byJump_);
           
            DebugConsole.debug(128, "JUMP !");
        }
        else
        {
            // With nothing to land on it returns to state 0 and flips side between 0 and 1.
            setState((byte) 0);
            setSide((byte)(1 - bySide_));
        }
    }

    public void handleEnabledEvent(final short sEvent)
    {
        super.handleEnabledEvent(sEvent);
        
        switch (sEvent)
        {
            // Stops, waits, clears configuration 1024 (the bit MovePathTriggerZone sets on linked
            // objects) and faces Crash. A positive gap gives side 0, a zero or negative gap side
            // 1; for example, Crash at x 300 and elemental at 200 gives gap 100 and side 0.
            case 500:
                DebugConsole.debug(128, "Crash spotted.");
                sXSpeed_ = 0;
                iXSpeedTime_ = 0;
                setState(States.byWaitBeforeJump_);
                disableConfiguration(1024);
                
                sXDist_ = (short)(World.getCrash().sCurPosX_ - sCurPosX_);
                if (sXDist_ > 0)
                {
                    setSide((byte) 0);
                }
                else
                {
                    setSide((byte) 1);
                }
                
                // Queued with this object as target, so Messenger.popEvent delivers 502 back here
                // once the delay passes.
                Messenger.addEvent((short) 502, sDelayBeforeJumpMillis_, this);
            break;
            
            case 502:
                jump();
            break;
            
            case 503:
                sXSpeed_ = 0;
                iXSpeedTime_ = 0;
                // A landing becomes a punch only when it ends a jump; any other landing returns to
                // state 0.
                if (byState_ == States.byJump_)
                {
                    setState(States.byPunch_);
                }
                else
                {
                    setState((byte) 0);
                }
                DebugConsole.debug(128, "LAND !");
            break;
            
            default : break;
        }
    }

    /**
     * Unlisted codes give -1; 504 and 513 both map to a hit, 507 and 514 to death, and 510 and 511
     * to a step-back hit.
     */
    public long mapEvent(final short sEvent)
    {
        long iEventMapping = -1;
    
        switch (sEvent)
        {        
            case 500:
                iEventMapping = Action.iCrashSpotted_;
            break;
            
            case 502:
                iEventMapping = Action.iJump_;
            break;    
            
            case 503:
                iEventMapping = Action.iLand_;
            break;
    
            case 504:
                iEventMapping = Action.iHit_;
            break;
    
            case 507:
            case 514:
                iEventMapping = Action.iDie_;
            break;
               
            case 508:
                iEventMapping = Action.iStopHit_;
            break;
            
            case 509:
                iEventMapping = Action.iStopWaitAfterHit_;
            break;
            
            case 510:
            case 511:
                iEventMapping = Action.iHitStepBack_;
            break;
            
            case 512:
                iEventMapping = Action.iAutoStop_;
            break;
            
            case 513:
                iEventMapping = Action.iHit_;
            break;
            
            default : break;
        }
            
        return iEventMapping;        
    }

    public void solveCollision(final short [] TilesInfo, final int iCollisionCode, final int iTilePos, final int ix, final int iy)
    {
        // The projection runs first; a negative iTilePos then delivers 503 at once through
        // handleEvent, not through the Messenger queue.
        Collider.applyProjectionOnObject(this,iCollisionCode,iTilePos,ix,iy);
        if (iTilePos < 0)
        {
        	handleEvent((short) 503);
        }
    }

    public void solveSpriteCollision(final CrashGameObject rObject, final int ix, final int iy)
    {
        // Only contact with Crash matters; other objects are ignored.
        if(rObject != World.getCrash())
            return;
        
        // Hurts only in byPunch_ from byPunchFrameIndex_ on, and only when the sign of ix matches
        // the facing side; switching to byPunchDone_ stops repeated hits from the same punch.
        if (byState_ == States.byPunch_ && rSprite_.getCurrentFrame() >= byPunchFrameIndex_)
        {
            if (ix < 0 && bySide_ == 0)
            {
                DebugConsole.debug(128, "Left Punching Crash.");
                CrashGameObject.hitCrash(byDamageDone_, (short) 55, null);
                setState(States.byPunchDone_);
            }
            else if (ix > 0 && bySide_ == 1)
            {
                DebugConsole.debug(128, "Right Punching Crash.");
                CrashGameObject.hitCrash(byDamageDone_, (short) 56, null);
                setState(States.byPunchDone_);
            }
        }
    }

    public void setAnimationIfNecessary(final boolean bForceRestart)
    {
        int iAnim = -1;        
        boolean bLoop = true;
        boolean bFreezeAtEnd = false;
        
        // Picks a left/right animation pair per state. Case 4 falls into 1 and 2, so on animations
        // 5/4 state 4 plays once and freezes, 1 plays once and 2 loops. byPunchDone_ and unlisted
        // states keep the current animation.
        switch (byState_)
        {
            case 0:
            case 3:
            case 5:
                if (isFacingLeft())
                {
                    iAnim = 1;
                }
                else
                {
                    iAnim = 0;
                }
            break;
            
            case 4:
                bFreezeAtEnd = true;
                // falls through
            case 1:
                bLoop = false;
                // falls through
            case 2:
                if (isFacingLeft())
                {
                    iAnim = 5;
                }
                else
                {
                    iAnim = 4;
                }
            break;
            
            case States.byWalk_:
            case States.byWalkTowardCrash_:
                if (isFacingLeft())
                {
                    iAnim = 3;
                }
                else
                {
                    iAnim = 2;
                }
            break;
            
            case States.byWaitBeforeJump_:
                if (isFacingLeft())
                {
                    iAnim = 1;
                }
                else
                {
                    iAnim = 0;
                }
            break;
            
            case States.byPunch_:
                if (isFacingLeft())
                {
                    iAnim = 7;
                }
                else
                {
                    iAnim = 6;
                }
                bLoop = false;
                bFreezeAtEnd = true;
            break;
            
            default : break;
        }
        
        if (iAnim != -1 && rSprite_ != null)
        {
            setAnimation(iAnim);
            playAnim(bLoop, bFreezeAtEnd, true);
        }
    }

    /**
     * Base setup first, then template and instance values, then collision, box and idle state;
     * returns 2.
     */
    public int loadObjectSettings(final int iObjectId, final int iBank, final int x, final int y, final short [] WorldProperties)
    {
        super.loadObjectSettings(iObjectId, iBank, x, y, WorldProperties);
        
        loadTemplateProperties(ConstsMacros.getTemplateProperties(iObjectId, iBank));
        loadInstanceProperties(WorldProperties);        

        setCollision(11);
        setBoundingBoxOption((byte) 3);
        fillPrimaryBoundingBox(Animations.MiniElemental.sarrCustomIdleBoundingBox_);
        setState((byte) 0);            
        playLoopedAnim();

        return 2;
    }

    protected void loadTemplateProperties(final short [] TemplateProperties)
    {
        // The template must have exactly 12 values; only the first, the horizontal moving speed,
        // is read.
        ConstsMacros.assert_(TemplateProperties.length == 12, "MimiElemental => Invalid Template Property Nb !");
        sMovingSpeedX_ = (short)(TemplateProperties[0]);
    }

    public void completeObject()
    {
        putOnWorld();
    }

    protected void loadInstanceProperties(final short [] InstanceProperties)
    {
        // Instance layout as read here: 0 link id, 1 side, 2 health, 3 damage, 5 equal to 1
        // enables configuration 128, 6 mass, 7 jump delay, and 8 and 9 the jump and hit impulses
        // stored negated.
        sDelayBeforeJumpMillis_ = InstanceProperties[7];
        short sNewY = InstanceProperties[8];
        sImpulse_ = (short)(-sNewY);
        short sNewYHit = InstanceProperties[9];
        sImpulseHit_ = (short)(-sNewYHit);
        
        byHealthPoints_ = (byte)(InstanceProperties[2]);
        byDamageDone_ = (byte)InstanceProperties[3];
        sMass_ = InstanceProperties[6];
        setSide((byte)InstanceProperties[1]);
        
        if (InstanceProperties[5] == 1)
        {
            enableConfiguration(128);
        }
        // Configurations 256 and 1048576 are enabled for every instance.
        enableConfiguration(256);
        enableConfiguration(1048576);
        
        setLinkId(InstanceProperties[0]);
    }

    public void moveTo(int iNewPosX, int iNewPosY)
    {
        super.moveTo(iNewPosX,iNewPosY);
    }

    public void update(long dt)
    {
        // The chase runs before the base update and only while iMoveTowardCrash_ is enabled, a bit
        // held only by state 11's mask; it targets Crash's x at the elemental's own height.
        if (isMappedEventEnabled(Action.iMoveTowardCrash_))
        {
            moveTo(World.getCrash().sCurPosX_,sCurPosY_);
        }
        super.update(dt);
        
        // An idle elemental with iStopWaitAfterHit_ disabled starts moving again: it patrols when
        // it has destinations, otherwise it pursues Crash on a boss level.
        if (byState_ == 0 && !isMappedEventEnabled(Action.iStopWaitAfterHit_))
        {
            if(sarrPatrolDestinations_ != null)
            {
                startPatrol();
                setState(States.byWalk_);
            }
            else if(World.isBossLevel())
            {
                setState(States.byWalkTowardCrash_);
            }
        }
        // Outside states 1, 2 and 4, facing follows movement: moving left gives side 1, moving
        // right side 0.
        if ((byState_ != 1) && (byState_ != 2) && (byState_ != 4))
        {
            if (isMovingLeft())
            {
                setSide((byte) 1);
            }
            else if (isMovingRight())
            {
                setSide((byte) 0);
            }
        }
    }

    public void animationEnd()
    {
        super.animationEnd();
        
        switch (byState_)
        {
            // Punch animations do not loop, so their end returns the elemental to state 0.
            case States.byPunch_:
            case States.byPunchDone_:
                setState((byte) 0);
            break;
            
                default : break;
        }
    }
    
}
