/*
 * Runs a bear enemy as a state machine whose state value indexes a table of allowed action bits,
 * while mapEvent turns incoming event ids into those bits. When the crash is spotted, the bear
 * approaches or charges depending on its behaviour setting. Timed Messenger events then drive the
 * rest: 900 ends a run, 901 delivers a choke shock, 902 resumes activity and 505 starts an attack.
 * Sprite collisions with the crash settle punches, charges and catches, while wall, fall and
 * floor-edge checks in the collision and update code cut runs short. Every state change goes
 * through setState, which reloads the allowed-action mask and can turn a return to idle into a
 * short delay. As an IChoker it hides its own sprite during the choke minigame and is painted only
 * through renderChoker.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Uses byBehaviour_ to choose its attack: 0 always approaches and can never choke, 2 charges
 * unless the crash is elemental, 3 picks at random, and any other value approaches.
 */
public class Bear extends Ennemy implements IChoker
{
    //  ===== Instance =====

    // Time to run toward the player before the run ends,
    // 0 don't use this mechanism in waiting state
    protected short sApproachDuration_;

    // Time to wait after an action before resuming activity,
    // 0 returns to the idle state immediately
    protected short sWaitDuration_;

    // Time to wait before resuming activity after a charge,
    // 0 returns to the idle state immediately
    protected short sWaitDurationCharge_;

    // Time to wait before the first kind of attack
    protected short sFirstAttackDuration_;

    // Instance attributes -------------------------------------------

    //  choking minimum repetition
    protected byte byChokeMinimum_;

    //  choking maximum repetition
    protected byte byChokeMaximum_;

    //  choking starting counter
    protected byte byChokeStartingCounter_;

    // Choking internal counter
    protected byte byChokeCounter_;

    // Time between choking shocks
    protected short sChokeInterval_;

    // Bear behaviour, selects how the bear attacks the crash
    protected byte byBehaviour_;

    // Damages / velocity -------------------------------

    // Charging speed
    protected byte byChargeSpeed_;

    // Damage when charged
    protected byte byChargeDamage_;

    // Damage when choked
    protected byte byChokeDamage_;

    // Damage when hit
    protected byte byPunchDamage_;

    // Various -------------------------------------------------------

    // Sprite frame from which the punch hits
    protected static final byte byPunchFrameIndex_ = 2;

    // initially set to -1 to detect the first initialization
    // and perform the sprite initialization only one time
    protected static short sPunchDistance_ = -1;

    // Set to true in setState() when the bear leaves the do nothing state to walk,
    // the next return to the idle state is then delayed.
    // Reset to false when the delay is set up or when the animation of state 4 starts.
    protected boolean bResumeActivity_ = false;

    // Delay before resuming activity
    protected static final short sDelayResumeActivityAfterHit_ = 100;



    public final class States
    {
        /**
         * Values 0 to 5 have no names here but are used as plain numbers; every value, named or
         * not, is also an index into iarrAvailableEvents.
         */
        public static final byte byWalk_=6;
        public static final byte byChargePart2_=7;
        public static final byte byCatchSucceed_=8;
        public static final byte byPunch_=9;
        public static final byte byPunchDone_=10;
        public static final byte byApproach_=11;
        public static final byte byChoke_=12;
        public static final byte byCatchFailed_=13;
        public static final byte byDoNothing_=14;
        public static final byte byChargePart1_=15;
        public static final byte byWalkTowardCrash_=16;
    }

    /** This class contains the available actions */
    public final class Action
    {
        // Stop automatically
        public static final int iAutoStop_ = 0x0001;
        // Stop the bear for a short period after being hit
        public static final int iStopWaitAfterHit_ = 0x0004;
        // Crash has been spotted
        public static final int iCrashSpotted_ = 0x0008;
        // Crash is in attack range
        public static final int iCrashInRange_ = 0x0010;
        // The bear is hit
        public static final int iHit_ = 0x0020;
        // Move the bear in the reverse direction during a few frames
        public static final int iHitStepBack_ = 0x0040;
        // End of a run
        public static final int iEndRunning_ = 0x0080;
        // During the choke, the bear hits the crash with periodical shocks 
        public static final int iChokeCrash_ = 0x0100;
        // Activity can be resumed
        public static final int iResumeActivity_ = 0x0200;
        // The ennemy dies
        public static final int iDie_ = 0x0400;
        // The ennemy has been hit, its activity is stopped
        public static final int iStopHit_ = 0x0800;
        // Move toward the crash's horizontal position
        public static final int iMoveTowardCrash_ = 0x1000;
        // back to patrol
        public static final int iBackToPatrol_ = 0x2000;
    }

    /**
     * Entry i is the action mask for state i, so the 17 entries must stay in the order of the
     * state values 0 to 16; a new state needs a new entry at its own index. Since 501 and 505 both
     * map to iCrashInRange_, only idle, walk, catch-succeed and walk-toward-crash carry that bit
     * for them. Idle is the only state with iBackToPatrol_, so update restarts the patrol right
     * after the bear enters idle unless something disables that bit first.
     */
    protected static final long iarrAvailableEvents[]=
    {
        // Idle state
        Action.iBackToPatrol_ | Action.iHitStepBack_ | Action.iHit_
        | Action.iCrashInRange_ | Action.iCrashSpotted_,

        // State 1
        Action.iStopHit_,

        // State 2
        Action.iHitStepBack_ | Action.iAutoStop_,

        // State 3
        Action.iHitStepBack_ | Action.iHit_ | Action.iStopWaitAfterHit_,

        // State 4
        Action.iDie_,

        // State 5
        Action.iHit_,

        // Walk state
        Action.iHitStepBack_ | Action.iHit_ | Action.iCrashInRange_ | Action.iCrashSpotted_,

        // Charge Part 2 state
        Action.iEndRunning_ | Action.iHitStepBack_ | Action.iHit_,

        // Catch succeed state
        Action.iHitStepBack_ | Action.iHit_ | Action.iCrashInRange_,

        // Punch state
        Action.iHitStepBack_ | Action.iHit_,

        // Punch done state
        Action.iHitStepBack_ | Action.iHit_,

        // Approach state
        Action.iEndRunning_ | Action.iHitStepBack_ | Action.iHit_,

        // Choke state
        Action.iChokeCrash_,

        // Catch failed
        Action.iHitStepBack_ | Action.iHit_,

        // Do nothing state
        Action.iResumeActivity_ | Action.iHitStepBack_ | Action.iHit_,

        // Charge Part 1 state
        Action.iEndRunning_ | Action.iHitStepBack_ | Action.iHit_,

        // Walk toward crash
        Action.iMoveTowardCrash_ | Action.iHitStepBack_ | Action.iHit_
        | Action.iCrashInRange_ | Action.iCrashSpotted_
    };

    public Bear()
    {
        // The per-state table is registered before the first setState call, because setState looks
        // up the mask in iarrAvailableEventsForEachState_ only when that field is non-null.
        this.setObjectType(16);
        this.setAvailableEventsForEachState( this.iarrAvailableEvents );
        this.setState( (byte) 0 );
    }

    // ==================== Actions ==================
    protected void crashSpotted()
    {
        // A bear that has its back to the crash ignores the sighting entirely and keeps its state
        // and speeds.
        if ( this.isFacing( World.getCrash() ) )
        {
            this.iXSpeedTime_ = 0;
            DebugConsole.debug(4096,
                "Bears.crashSpotted : facing crash -> Select behaviour");
            int iDestState;
            switch ( this.byBehaviour_ )
            {
                // With behaviour 2 an elemental crash is always approached, never charged.
                case 2:
                    if ( World.getCrash().isElemental() )
                    {
                        iDestState = States.byApproach_;
                    }
                    else
                    {
                        iDestState = States.byChargePart1_;
                    }
                    DebugConsole.debug(4096,
                        "Bears.crashSpotted : Charge Part 1 !");
                    break;
                case 3:
                    // Behaviour 3 approaches when the crash is elemental or when random(0,1)
                    // returns 0, and charges otherwise.
                    if ( World.getCrash().isElemental()
                        || ConstsMacros.random( 0, 1 ) == 0 )
                    {
                        iDestState = States.byApproach_;
                        DebugConsole.debug(4096,
                            "Bears.crashSpotted : byApproach_ !");
                    }
                    else
                    {
                        iDestState = States.byChargePart1_;
                        DebugConsole.debug(4096,
                            "Bears.crashSpotted : Charge Part 1 !");
                    }
                    break;
                default:
                    iDestState = States.byApproach_;
                    DebugConsole.debug(4096,
                        "Bears.crashSpotted : byApproach_ !");
                    break;
            }
            // If we have chosen to charge but the crash is already in range -> punch once
            int iDistance = World.getCrash().calculateDistance( this );
            // A distance of -1 skips this check, so the charge goes ahead. Example:
            // sPunchDistance_ 30 and distance 20 mean the bear stops and queues a 505 attack
            // instead of charging, and its state stays unchanged until that event arrives.
            if ( ( iDestState == States.byChargePart1_ )
                && ( iDistance != -1 )
                && ( iDistance < sPunchDistance_ ) )
            {
                DebugConsole.debug(4096,
                    "Bears.crashSpotted : the distance is too small : punch ! "
                    + iDistance + " / " + sPunchDistance_ );

                this.clearSpeeds();
                this.disableConfiguration( 1024 );

                // The attack comes after sFirstAttackDuration_, and handleEnabledEvent checks
                // again on arrival whether the bear still faces the crash.
                Messenger.addEvent( (short) 505, this.sFirstAttackDuration_, this );
            }
            else
            {
                this.setState( (byte) iDestState );
                // The 900 event ends this run through endRunning; approach and charge share both
                // sApproachDuration_ and byChargeSpeed_.
                Messenger.addEvent( (short) 900, this.sApproachDuration_, this );
                
                this.disableConfiguration( 1024 );
                // Side 0 runs right with positive speed and side 1 runs left with negative speed.
                // Example: crash at x 200, bear at 100 and charge speed 64 give side 0 and
                // sXSpeed_ 64.
                if ( World.getCrash().sCurPosX_ > this.sCurPosX_ )
                {
                    this.setSide( (byte) 0 );
                    this.sXSpeed_ = (short) this.byChargeSpeed_;
                }
                else
                {
                    this.setSide( (byte) 1 );
                    this.sXSpeed_ = (short) - this.byChargeSpeed_;
                }
            }
        }
        else
        {
            DebugConsole.debug(4096,
                "Bears.crashSpotted : not facing crash -> do nothing");
        }
    }

    protected void attack()
    {
        // While the crash is in state 36 the attack is dropped with no change to speeds,
        // configuration or state.
        if ( World.getCrash().getState() == 36 )
        {
            return;
        }
        this.clearSpeeds();
        
        this.disableConfiguration( 1024 );
        
       
        // A choke needs three things: the crash must accept the minigame, the bear must have just
        // caught it (CatchSucceed), and the behaviour must not be 0. Otherwise the bear punches,
        // and the damage is dealt later in solveSpriteCollision.
        if ( World.getCrash().canStartChokeMinigame()
            && ( this.getState() == States.byCatchSucceed_ )
            && this.byBehaviour_ != 0 )
        {
            DebugConsole.debug(4096,
                "Bears.attack : start choke");

            this.setState( States.byChoke_ );

            // The number of shocks is drawn from byChokeMinimum_..byChokeMaximum_, and the
            // minigame receives two fewer. Example: min 4, max 6 and a draw of 5 make the minigame
            // count 3.
            this.byChokeCounter_ = (byte) ConstsMacros.random( this.byChokeMinimum_,
                        this.byChokeMaximum_ );
            this.byChokeStartingCounter_ = this.byChokeCounter_;

            // The bear's own sprite is hidden for the whole choke; renderChoker paints it on
            // demand, and chokeCrash or chokeEnded shows it again.
            this.rSprite_.hideSprite( true );
            World.getCrash().startChokeMinigame( this,
                this.byChokeCounter_ - 2 );

            Messenger.addEvent( (short) 901, this.sChokeInterval_, this );
        }
        else
        {
            this.setState( States.byPunch_ );
            DebugConsole.debug(4096,                
                "Bears.attack : start punch");
        }
    }

    protected void endRunning()
    {
        // The first charge leg reverses side and speed and runs a second leg for the same
        // duration, so a charge crosses the crash and comes back.
        if ( this.byState_ == States.byChargePart1_ )
        {
            DebugConsole.debug(4096,
                "Bears.endRunning : End of the charge, we switch side and continue running ");

            this.bySide_ = (byte) ( 1 - this.bySide_ );
            this.sXSpeed_ = (short) - this.sXSpeed_;

            this.setState( States.byChargePart2_ );
            Messenger.addEvent( (short) 900, this.sApproachDuration_, this );
        }
        else if ( this.byState_ == States.byChargePart2_ )
        {
            DebugConsole.debug(4096,
                "Bears.endRunning : End of the 2nd charge, do nothing ");
            // doNothing still sees ChargePart2 here, so it waits for sWaitDurationCharge_ rather
            // than sWaitDuration_.
            this.doNothing();
        }
        else
        {
            DebugConsole.debug(4096,
                "Bears.endRunning : Catch failed ");

            // Any other running state, in practice the approach, times out into CatchFailed; when
            // that animation ends, animationEnd calls doNothing.
            this.clearSpeeds();
            this.setState( States.byCatchFailed_ );
        }
    }

    protected void doNothing()
    {
        // The wait length is chosen before any state change, because it depends on whether the
        // bear was charging when it stopped.
        short sWaitDuration = this.sWaitDuration_;
        if ( ( this.byState_ == States.byChargePart1_ )
            || ( this.byState_ == States.byChargePart2_ ) )
        {
            sWaitDuration = this.sWaitDurationCharge_;
        }
        this.clearSpeeds();
        // A wait of 0 or less skips the do-nothing state and goes straight to idle, which setState
        // may still delay if bResumeActivity_ is set.
        if ( sWaitDuration > 0 )
        {
            DebugConsole.debug(4096,
                "Bears.doNothing : Wait for a resume activity ");


            this.setState( States.byDoNothing_ );

            // Do not allow multiple occurrences of the resume activity event
            while ( Messenger.removeNextOccurrenceOfEvent( (short) 902, this ) )
                ;
            // The loop above first removes every pending 902 for this bear, so exactly one resume
            // timer is left and an earlier, shorter wait cannot end this one early.
            Messenger.addEvent( (short) 902, sWaitDuration, this );
        }
        else
        {
            this.setState( (byte) 0 );
        }
    }

    protected void chokeCrash()
    {
        // The counter drops before the test, so N shocks run as N-1 periodic hits and then a final
        // throw. Example: 3 gives hits at 2 and 1, then the throw at 0. A starting value of 0 or
        // less throws on the first tick.
        if ( --this.byChokeCounter_ <= 0 )
        {
            DebugConsole.debug(4096,
                "Bears.chokeCrash : Repulse crash");

            // Releasing the crash clears its rChoker_ link and shows the bear again before the
            // final hit, and doNothing then starts the cooldown.
            World.getCrash().throwCrashAfterChokeMiniGame( false );
            World.getCrash().rChoker_ = null;
            this.rSprite_.hideSprite( false );

            CrashGameObject.hitCrash( this.byChokeDamage_, (short) 40, this );
            this.doNothing();
        }
        else
        {
            DebugConsole.debug(4096,
                "Bears.chokeCrash : hit crash !");

            // Each shock reschedules the next one after sChokeInterval_, which keeps the chain
            // going until the counter runs out.
            Messenger.addEvent( (short) 901, this.sChokeInterval_, this );
            CrashGameObject.hitCrash( this.byChokeDamage_, (short) 66, this );
        }
    }

    protected void crashInAttackRange()
    {
        if ( this.isFacing( World.getCrash() ) )
        {
            DebugConsole.debug(4096,
                "Bears.crashInAttackRange : attack crash !");

            Messenger.addEvent( (short) 505, this.sFirstAttackDuration_, this );
            // The patrol bit is disabled after setState because setState reloads the idle mask,
            // which contains iBackToPatrol_; in the other order update would send the bear back to
            // patrol instead of letting it wait for the attack.
            this.setState( (byte) 0 );
            this.disableMappedEvent( Action.iBackToPatrol_ );
        }
    }

    //-------------------------------------------------------------------------

    public void handleEnabledEvent( short iEvent )
    {
        // Call the super class function
        super.handleEnabledEvent( iEvent );

        // The superclass handles the event first, so the shared base reactions run before any
        // bear-specific state change.
        switch ( iEvent )
        {
            // Crash spotted
            case 500:
                this.crashSpotted();
                break;

            // Attack
            case 505:
                // Because the 505 event is delayed, the crash may have moved behind the bear in
                // the meantime; in that case the attack is dropped and the bear goes back to idle.
                if ( this.isFacing( World.getCrash() ) )
                {
                    this.attack();
                }
                else
                {
                    DebugConsole.debug(4096,
                        "Bears.handleEnabledEvent ( sAttack_ ) : crash is in our back, return to idle !");
                    this.setState( (byte) 0 );
                }
                break;

            // Crash in range
            case 501:
                this.crashInAttackRange();
                break;

            // End running
            case 900:
                this.endRunning();
                break;

            // Choke crash
            case 901:
                this.chokeCrash();
                break;

            // Back to idle mode
            case 902:
                DebugConsole.debug(4096,
                    "Bears.handleEnabledEvent ( sResumeActivity_ ) : return to idle !");
                // The sprite is made visible here too, in case the wait followed a choke.
                this.rSprite_.hideSprite( false );
                this.setState( (byte) 0 );
                break;
        }
    }

    public long mapEvent( short iEvent )
    {
        // Event ids without a case return -1, which matches no action bit.
        switch ( iEvent )
        {
            case 500:
                return Action.iCrashSpotted_;

            case 501:
            case 505:
                return Action.iCrashInRange_;

            case 504:
                // During approach and both charge legs the bear ignores event 504 unless the crash
                // is elemental; in all other states 504 always maps to iHit_.
                if ( ( this.byState_ != States.byApproach_ )
                    && ( this.byState_ != States.byChargePart1_ )
                    && ( this.byState_ != States.byChargePart2_ ) )
                {
                    return Action.iHit_;
                }
                if ( World.getCrash().isElemental() )
                {
                    return Action.iHit_;
                }
                return -1;

            case 507:
            case 514:
                return Action.iDie_;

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
                break;

            case 900:
                return Action.iEndRunning_;

            case 901:
                return Action.iChokeCrash_;

            case 902:
                return Action.iResumeActivity_;

            default:
                return -1;
        }
        // Event 513 leaves the switch with break and ends here.
        return Action.iHit_;
    }

    public void solveCollision( CrashGameObject rGameObject, int iFirstPriorityX,
        int iFirstPriorityY )
    {
        if ( rGameObject != World.getCrash() )
        {
            return;
        }
        // The bear keeps turning to face the crash, but not while choking, when its sprite is
        // hidden and the crash's choke animation stands in for it.
        if ( this.byState_ != States.byChoke_ )
        {
            this.lookTowards( rGameObject );
        }
    }

    public void solveSpriteCollision( CrashGameObject rGameObject, int iFirstPriorityX,
        int iFirstPriorityY )
    {
        // Touching any object other than the crash only turns on frame state 512 and has no
        // further effect.
        if ( rGameObject != World.getCrash() )
        {
            this.enableFrameState( (short) 512 );
            return;
        }

        // Turn around
        if ( ( this.byState_ != States.byChoke_ ) )
        {
            this.lookTowards( rGameObject );
        }

        // The punch lands only from frame byPunchFrameIndex_ on, and only if the crash is on the
        // side the bear faces: a negative push with side 0 hits with 55, a positive push with side
        // 1 hits with 56. Either way the state becomes PunchDone, so one punch can hit at most
        // once.
        if ( ( this.byState_ == States.byPunch_ )
            && ( this.rSprite_.getCurrentFrame() >= byPunchFrameIndex_ ) )
        {
            DebugConsole.debug(4096,
                "Bears.solveSpriteCollision : end punch !");

            if ( iFirstPriorityX < 0
                && this.bySide_ == 0 )
            {
                DebugConsole.debug(4096,
                    "Left Punching Crash.");

                CrashGameObject.hitCrash( this.byPunchDamage_, (short) 55, this );
            }
            else
            if ( iFirstPriorityX > 0
                && this.bySide_ == 1 )
            {
                DebugConsole.debug(4096,
                    "Right Punching Crash.");

                CrashGameObject.hitCrash( this.byPunchDamage_, (short) 56, this );
            }
            this.setState( States.byPunchDone_ );
        }
        else if ( this.byState_ == States.byApproach_ )
        {
            DebugConsole.debug(4096,
                "Bears.solveSpriteCollision : Catch succeed !");

            this.clearSpeeds();

            // The state must already be CatchSucceed before attack is called, because that is one
            // of attack's conditions for starting a choke.
            this.setState( States.byCatchSucceed_ );
            if ( this.byBehaviour_ != 0 )
            {
                this.attack();
            }
            else
            {
                DebugConsole.debug(4096,
                    "Bears.solveSpriteCollision : the bear can't choke : attack !");
                // A behaviour-0 bear cannot choke, so it waits sFirstAttackDuration_ and then
                // punches through the 505 path.
                Messenger.addEvent( (short) 505, this.sFirstAttackDuration_, this );
            }
        }
        else if ( ( this.byState_ != States.byChargePart1_ )
            && ( this.byState_ != States.byChargePart2_ ) )
        {
            // While idle or walking, touching the crash only stops the walk and keeps the patrol
            // from restarting; the attack itself is left to the range and sight events.
            if ( this.byState_ == 0 )
            {
                this.disableMappedEvent( Action.iBackToPatrol_ );
            }
            // Stop walking and go back to idle
            else if ( ( this.byState_ == States.byWalk_ )
                || ( this.byState_ == States.byWalkTowardCrash_ ) )
            {
                this.clearSpeeds();

                this.setState( (byte) 0 );
                this.disableMappedEvent( Action.iBackToPatrol_ );
            }
        }
        else
        {
            DebugConsole.debug(4096,
                "Bears.solveSpriteCollision : crash charged, hit him !");

            // Contact during either charge leg hits the crash once with the charge damage, and
            // doNothing then starts the post-charge wait.
            CrashGameObject.hitCrash( this.byChargeDamage_, (short) 40, this );
            this.doNothing();
        }
    }

    public void solveCollision( short asArrPoint[], int iFirstPriorityX,
        int iFirstPriorityY, int iSecondPriorityX, int iSecondPriorityY )
    {
        // The projection pushes the bear out of the wall first; a nonzero horizontal push while
        // running means the run hit a wall, and the bear switches to CatchFailed.
        Collider.applyProjectionOnObject( this, iFirstPriorityX, iFirstPriorityY,
            iSecondPriorityX, iSecondPriorityY );

        if ( ( iFirstPriorityX != 0 )
            && ( ( this.byState_ == States.byChargePart1_ )
            || ( this.byState_ == States.byChargePart2_ )
            || ( this.byState_ == States.byApproach_ ) ) )
        {
            DebugConsole.debug(4096,
                "Bears.solveCollision : hit a wall, stop !");
            this.setState( States.byCatchFailed_ );
        }
    }

    //=================================== Graphic ======================================

    public void setAnimationIfNecessary( boolean bForceAnimationChange )
    {
        // Every state first resets the animation settings; the cases below then choose the sided
        // animation pair and the static flags that commitAnimation applies.
        this.initNewAnimation( -1, true, false, true, false );
        switch ( this.byState_ )
        {
            // CatchSucceed falls through on purpose: it uses the idle animation pair, but starts
            // paused.
            case States.byCatchSucceed_:
                CrashGameObject.bStartPaused_ = true;
            case 0:
            case 3:
            case 5:
            case States.byWalk_:
            case States.byWalkTowardCrash_:
                this.configureNewSidedAnimation( 1, 0 );
                break;
                
            // State 4 falls through to the pair used by states 1 and 2, but plays once, reports
            // its end and cancels any pending resume delay.
            case 4:
                this.bResumeActivity_ = false;
                CrashGameObject.bNotifyEnd_ = true;
                CrashGameObject.bLoopAnimation_ = false;
            case 1:
            case 2:
                this.configureNewSidedAnimation( 8, 9 );
                break;

            case States.byChargePart2_:
            case States.byChargePart1_:
                this.configureNewSidedAnimation( 10, 11 );
                break;

            case States.byPunch_:
                // Punch and CatchFailed share pair 6/7; the punch's hit timing relies on frame
                // byPunchFrameIndex_ of this animation.
                this.configureNewSidedAnimation( 6, 7, false, true );
                break;
            case States.byApproach_:
                this.configureNewSidedAnimation( 2, 3 );
                break;
            case States.byChoke_:
                this.configureNewSidedAnimation( 4, 5 );
                break;
            case States.byCatchFailed_:
                this.configureNewSidedAnimation( 6, 7, false, true );
                break;
            case States.byDoNothing_:
                this.configureNewSidedAnimation( 1, 0 );
                CrashGameObject.bStartPaused_ = true;
                break;
        }

        this.commitAnimation();
    }

    public int loadObjectSettings( int iGameScreen, int iHorizontalPosition,
        int iVerticalPosition, int iDepth, short asProperties[] )
    {
        // Super
        super.loadObjectSettings( iGameScreen, iHorizontalPosition, iVerticalPosition,
            iDepth, asProperties );

        // Instance properties are loaded before template properties, and the template is chosen by
        // screen and horizontal position.
        this.loadInstanceProperties( asProperties );
        this.loadTemplateProperties( ConstsMacros.getTemplateProperties(
            iGameScreen, iHorizontalPosition ) );

        this.setCollision( 32779 );
        this.setBoundingBoxOption( (byte) 3 );
        this.fillPrimaryBoundingBox( Animations.BigBody.sarrCustomIdleBoundingBox_ );

        // If not already initialized
        if ( sPunchDistance_ == -1 )
        {
            this.rSprite_.setAnimation( 6 );
            this.playLoopedAnim();

            sPunchDistance_ = (short) ConstsMacros.abs( this.sarrSecondaryBoundingBoxes_[0]
                - this.sarrPrimaryBoundingBoxes_[0] );

            // Forcing the state to -1 makes the following setState(0) count as a change, so the
            // idle mask and animation are applied on this first load.
            this.byState_ = (byte) -1;
        }

        this.setState( (byte) 0 );
        this.playLoopedAnim();

        return 2;
    }

    protected void loadTemplateProperties( short asProperties[] )
    {
        // Only the first of the 20 template values is used, as the horizontal moving speed.
        ConstsMacros.assert_( asProperties.length == 20,
            "BigBuddy => Invalid Template Property Nb !" );

        this.sMovingSpeedX_ = asProperties[0];
    }

    protected void loadInstanceProperties( short asProperties[] )
    {
        ConstsMacros.assert_( asProperties.length == 18,
            "BigBuddy => Invalid Property Nb !" );
        // The byte casts keep only the low 8 bits, so any property value outside -128..127 wraps
        // around; for example 200 becomes -56.
        this.byChokeMinimum_ = (byte) asProperties[9];
        this.byChokeMaximum_ = (byte) asProperties[10];
        this.byBehaviour_ = (byte) asProperties[6];
        this.byChargeSpeed_ = (byte) asProperties[13];
        this.sApproachDuration_ = asProperties[14];
        this.byChargeDamage_ = (byte) asProperties[12];
        this.byPunchDamage_ = (byte) asProperties[7];
        this.byChokeDamage_ = (byte) asProperties[8];
        this.sMass_ = asProperties[5];
        this.sChokeInterval_ = asProperties[11];
        this.byHealthPoints_ = (byte) asProperties[2];

        this.sWaitDuration_ = asProperties[15];
        this.sWaitDurationCharge_ = asProperties[17];
        this.sFirstAttackDuration_ = asProperties[16];

        
        // Side
        this.setSide( (byte) asProperties[1] );

        // Configuration 128 is enabled only when property 4 is exactly 1.
        if ( asProperties[4] == 1 )
        {
            this.enableConfiguration( 128 );
        }

        this.enableConfiguration( 1048832 );
        this.setLinkId( asProperties[0] );

        // A charge speed of 0 would make the runs stand still, so it falls back to 64.
        if ( this.byChargeSpeed_ == 0)
        {
            this.byChargeSpeed_ = 64;
        }
    }

    //==================== gameObject =======================

    public void completeObject()
    {
        this.putOnWorld();
    }

    public void update( long iTimeElapsed )
    {
        DebugConsole.debug(4096,
            "Bears.update : start ----------------------------------");

        // While this action bit is on, the bear is pulled to the crash's x each frame while its
        // own y stays the same.
        if ( this.isMappedEventEnabled( Action.iMoveTowardCrash_ ) )
        {
            this.moveTo( World.getCrash().sCurPosX_, this.sCurPosY_ );
        }

        // Catch some untracked fall
        if ( ( ( this.byState_ == States.byChargePart1_ )
            || ( this.byState_ == States.byChargePart2_ )
            || ( this.byState_ == States.byApproach_ ) )
            && ( this.sYSpeed_ > 0 )
            && !this.isFrameStateEnabled( (short) 8 )
            && !CrashGameObject.isOverFloor( this.sCurPosX_, this.sCurPosY_,
            this.sarrPrimaryBoundingBoxes_ ) )
        {
            DebugConsole.debug(4096,
                "Bears.update : falling, stop !");

            // Each coordinate is mirrored across its previous value, which undoes the last step
            // and moves the same distance back. Example: old x 100 and current x 104 give 96. This
            // runs before super.update moves the bear again.
            this.sCurPosX_ = (short) ( 2 * this.sOldPosX_ - this.sCurPosX_ );
            this.sCurPosY_ = (short) ( 2 * this.sOldPosY_ - this.sCurPosY_ );
            this.setState( States.byCatchFailed_ );
            this.clearSpeeds();
        }

        super.update( iTimeElapsed );

        // Don't walk off the floor
        if ( this.isCollisionEnabled( 2 )
            && this.isConfigurationDisabled( 1024 )
            && !this.isFrameStateEnabled( (short) 8 )
            && !CrashGameObject.isOverFloor( this.sCurPosX_, this.sCurPosY_,
            this.sarrPrimaryBoundingBoxes_ )
            && CrashGameObject.isOverFloor( this.sOldPosX_, this.sOldPosY_,
            this.sarrPrimaryBoundingBoxes_ ) )
        {
            this.teleport( this.sOldPosX_, this.sOldPosY_ );
        }
        // The walk states lack iBackToPatrol_ in their masks, so this switch fires only on the
        // update right after the bear enters idle. Boss levels chase the crash instead of
        // patrolling.
        if ( this.isMappedEventEnabled( Action.iBackToPatrol_ ) )
        {
            if ( World.isBossLevel() )
            {
                this.setState( States.byWalkTowardCrash_ ); 
            }
            else
            {
                this.startPatrol();
                this.setState( States.byWalk_ );
            }
        }

        // Outside states 1, 2 and 4 the facing follows the movement: moving left gives side 1 and
        // moving right gives side 0, matching the charge direction code.
        if ( ( this.byState_ != 1 ) 
                && ( this.byState_ != 2 ) 
                && ( this.byState_ != 4 ) )
        {
            if ( this.isMovingLeft() )
            {
                this.setSide( (byte) 1 );
            }
            else if ( this.isMovingRight() )
            {
                this.setSide( (byte) 0 );
            }
        }
    }

    public void animationEnd()
    {
        super.animationEnd();

        // Punch, PunchDone and CatchFailed all end in the cooldown once their animation finishes.
        if ( ( this.byState_ == States.byPunch_ )
            || ( this.byState_ == States.byPunchDone_ )
            || ( this.byState_ == States.byCatchFailed_ )
            )
        {
            this.doNothing();
        }
    }

    public void chokeEnded()
    {
        // Ending the choke from the minigame side makes the bear visible again and starts the
        // normal sWaitDuration_ cooldown, since the state is still Choke.
        this.rSprite_.hideSprite( false );
        this.doNothing();
    }

    public void renderChoker( Graphics rGraphics, int iX2Render, int iY2Render )
    {
        // The sprite is shown only for this one paint and hidden again afterwards, so the regular
        // render pass keeps skipping it while the choke is on.
        this.rSprite_.hideSprite( false );
        this.rSprite_.paintSprite( rGraphics, iX2Render, iY2Render );
        this.rSprite_.hideSprite( true );
    }

    // Crash animation while choked by the bear
    public int getCrashAnimation( boolean bBusted )
    {
        // A busted crash plays animation 46 and any other plays 45.
        return ( bBusted ? 46 : 45 );
    }

    // The choke is never ended prematurely
    public boolean canBeEndedPrematurely()
    {
        return ( false );
    }

    // ================= gameObject extension ================

    public void setState( byte byNewState )
    {
        // Setting the same state again does nothing: no mask reload and no animation change.
        if ( byNewState != this.byState_ )
        {
            // A move from DoNothing to state 1 arms a one-time delay that applies to the next
            // return to idle.
            if ( ( byNewState == 1 ) && ( this.byState_ == States.byDoNothing_ ) )
            {
                DebugConsole.debug(4096,
                    "Bears.setState : resume activity autorized");
                this.bResumeActivity_ = true;
            }

            // When armed, a request for idle becomes DoNothing and the 902 event is re-added after
            // 100. Example: hit while waiting, state 1, then setState(0) gives DoNothing; 902
            // arrives and setState(0) now reaches idle because the flag was cleared.
            if ( ( byNewState == 0 ) && this.bResumeActivity_ )
            {
                DebugConsole.debug(4096,
                    "Bears.setState : delay resume activity");

                Messenger.reAddEvent( (short) 902, this.sDelayResumeActivityAfterHit_, this );
                this.byState_ = States.byDoNothing_;
                this.bResumeActivity_ = false;
            }
            else
            {
                this.byState_ = byNewState;
            }

            if ( this.iarrAvailableEventsForEachState_ != null )
            {
                // The mask is taken from the final byState_, so a rerouted idle request gets the
                // DoNothing mask.
                this.setAvailableEvents( this.iarrAvailableEventsForEachState_[this.byState_] );
            }

            // The animation is refreshed here only while configuration 65536 is disabled.
            if ( this.isConfigurationDisabled( 65536 ) )
            {
                this.setAnimationIfNecessary( true );
            }
        }
    }
}
