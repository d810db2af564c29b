import javax.microedition.lcdui.Graphics;

/**
 * Roger is a state machine run by timed events: 2500 starts a search, 2501 ends it, 2502 is Crash
 * touching him while he searches, and 2503 is one choke tick. mapEvent turns each event id into an
 * Action bit, and iarrAvailableEvents lists which bits each state accepts.
 */
public class Roger extends CrashGameObject implements IChoker {

    //======================================================================================
    // Declaration and initialization of attributes
    //======================================================================================
    // States
    public final class States {
        /**
         * State values are row indices into iarrAvailableEvents, so renumbering or reordering them
         * means reordering that array too.
         */
        public static final byte byIdle_         = 0;
        public static final byte bySearchUp_     = 1;
        public static final byte bySearchDown_   = 2;
        public static final byte byCatch_        = 3;
        public static final byte byChoke_        = 4;
        public static final byte byDoNothing_    = 5;
    };

    // Actions
    public final class Action {
        /**
         * Each action is a single bit, so a state can accept several actions by OR-ing them into
         * its row of iarrAvailableEvents.
         */
        public static final int iChokeCrash_ = 1 << 0;
        public static final int iStartSearch_ = 1 << 1;
        public static final int iStopSearch_ = 1 << 2;
        public static final int iCrashInRange_ = 1 << 3;
        public static final int iResumeActivity_ = 1 << 4;
    }

    // Properties (loaded from the instance data)
    protected byte byChokeMinimum_;                     // minimum number of time Crash must press left And right to free himself
    protected byte byChokeMaximum_;                     // maximum number of time Crash must press left And right to free himself
    protected byte byChokeStartingCounter_;
    protected byte byChokeCounter_;                     // counts the number of time Crash must press left And right to free himself
    protected short sChokeInterval_;                    // time between two consecutive choke ticks
    protected byte byBehaviour_;                        // 0 : Roger alternates up and down searches with fixed durations. Otherwise : random waits and searches.
    protected byte bySearchDirection_;                  // 0 : he searches UP. 1 : he searches DOWN.
    protected byte byChokeDamage_;                      // damage dealt to Crash on each choke tick
    protected short sMinWait_;                          // if Random Behaviour, he rests a random time between these bounds
    protected short sMaxWait_;
    protected short sMinSearch_;                        // if Random Behaviour, he searches a random time between these bounds
    protected short sMaxSearch_;
    protected short sSearchUp_;                         // duration of his search in up direction
    protected short sSearchDown_;                       // duration of his search in down direction
    protected short sWaitDuration_;                     // current wait time (random if Random Behaviour is On)
    protected short sSearchDuration_;                   // current search time

    // available events and target states
    protected static final long iarrAvailableEvents[] =
    {
        /* Idle */      Action.iStartSearch_,   // on timer2500
        /* SearchUp */  Action.iStopSearch_ | Action.iCrashInRange_,    // stop search comes from timer2501, crash in range comes from a collision while searching
        /* SearchDown */Action.iStopSearch_ | Action.iCrashInRange_,    // stop search comes from timer2501, crash in range comes from a collision while searching
        /* Catch */     0,
        /* choke */     Action.iChokeCrash_,    //from timer choking
        /* DontMove */  Action.iResumeActivity_,
    };

    //======================================================================================
    // Methods
    //=====================================================================================

    //-----------------------------------------------------------------------------------------------------------------------
    // Constructor method
    //-----------------------------------------------------------------------------------------------------------------------
    public Roger()
    {
        // Set Object type
        setObjectType(1048576);

        // Associate the events to the corresponding Roger's state
        setAvailableEventsForEachState(iarrAvailableEvents);
    }


    //-----------------------------------------------------------------------------------------------------------------------
    // Override the Animation End event (inherited from AnimListener)
    //-----------------------------------------------------------------------------------------------------------------------
    public void animationEnd()
    {
        super.animationEnd();
        switch (byState_)
        {
            // Only the end of the Catch animation moves on to the choke; the end of any other
            // animation is ignored.
            case States.byCatch_ :
                // Attack
                attack();
                break;
            default :   // No animation
                break;
        }
    }

    //-----------------------------------------------------------------------------------------------------------------------
    // Initialise Roger's variables
    //-----------------------------------------------------------------------------------------------------------------------
    public int loadObjectSettings(int _iTemplateID, int _iInstanceID, int _iX, int _iY, short[] _arrParams)
    {
        // Instance coordinates arrive in tiles and are stored in space coordinates.
        setPositionOnGlobalSpace(World.getSpaceCoordinateFromTileCoordinateX(_iX), World.getSpaceCoordinateFromTileCoordinateY(_iY));

        // Configuration flags
        setConfiguration(645);
        setUpdateZone((byte) 0);
        // Requires exactly 12 instance properties; loadInstanceProperties asserts the count.
        loadInstanceProperties(_arrParams);

        // No collision, primary bounding box copied from the secondary one
        setCollision(0);
        setBoundingBoxOption((byte) 3);
        // Starting in DoNothing makes the first update pick a search and arm the 2500 timer.
        setState(States.byDoNothing_);
        playLoopedAnim();
        // The option must be set before the primary box is filled from the secondary boxes.
        fillPrimaryBoundingBox(sarrSecondaryBoundingBoxes_);
        return 1;
    }

    //-----------------------------------------------------------------------------------------------------------------------
    // Load Roger's properties from an array
    //-----------------------------------------------------------------------------------------------------------------------
    protected void loadInstanceProperties(short[] _arrProperties)
    {
        // Index 1 is the damage, index 2 and 3 the counter bounds. Every value is narrowed on
        // assignment, so byte fields keep only -128..127. Index 11 is the only wait used in
        // alternating mode, because random mode rerolls sWaitDuration_ on every rest.
        ConstsMacros.assert_(_arrProperties.length == 12, "Roger => Invalid Property Nb !");
        byBehaviour_ = (byte)_arrProperties[0];     // 0 : he alternates fixed searches, otherwise he searches randomly
        byChokeMinimum_ = (byte)_arrProperties[2];  // Nb of inputs left&right to make before qqing from Roger's cloud
        byChokeMaximum_ = (byte)_arrProperties[3];  // Nb of inputs left&right to make before qqing from Roger's cloud
        byChokeDamage_ = (byte)_arrProperties[1];   // Damage lost by Crash
        sChokeInterval_= _arrProperties[4];         // Time between two choke ticks
        sMinWait_ = _arrProperties[5];
        sMaxWait_ = _arrProperties[6];
        sMinSearch_ = _arrProperties[7];
        sMaxSearch_ = _arrProperties[8];
        sSearchUp_ = _arrProperties[9];
        sSearchDown_ = _arrProperties[10];
        sWaitDuration_ = _arrProperties[11];
    }

    //-----------------------------------------------------------------------------------------------------------------------
    // Makes Roger swim and search for Crash
    //-----------------------------------------------------------------------------------------------------------------------
    public void update(long _iDeltaTime)
    {
        // Once the Catch animation reaches frame 4, Crash is shown again. attack() hides him again
        // when the animation ends.
        super.update(_iDeltaTime);

        // If Roger is catching Crash
        if ((byState_ == States.byCatch_) && rSprite_.getCurrentFrame() <= 4)
        {
            // Show Crash again
            World.getCrash().hideSprite(false);
        }

        // Roger is resting: prepare the next search
        if (byState_ == States.byDoNothing_)
        {
            // If behaviour is alternating search
            if (byBehaviour_ == 0)
            {
                // Just invert direction
                bySearchDirection_ = (byte)(1 - bySearchDirection_);
                // bySearchDirection_ starts at 0, so the first toggle gives 1. The first
                // alternating search therefore goes down for sSearchDown_.
                if (bySearchDirection_ == 0)
                {
                    sSearchDuration_ = sSearchUp_;
                }
                else
                {
                    sSearchDuration_ = sSearchDown_;
                }
            }
            else
            {
                // Wait and search random duration
                bySearchDirection_ = (byte)ConstsMacros.random(0, 1);
                // The wait and the search lengths are drawn again on every rest.
                sWaitDuration_ = (short)ConstsMacros.random(sMinWait_, sMaxWait_);
                sSearchDuration_ = (short)ConstsMacros.random(sMinSearch_, sMaxSearch_);
            }

            // Set Roger to starting Idle position
            setState(States.byIdle_);

            // Start Roger Search Timer
            Messenger.addEvent((short) 2500, sWaitDuration_, this);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------------
    // Roger choking Crash
    //-----------------------------------------------------------------------------------------------------------------------
    protected void chokeCrash()
    {
        // Update counter
        byChokeCounter_--;
        
        // If Crash is released
        if (byChokeCounter_ <= 0)
        {
            // Show Crash
            World.getCrash().hideSprite(false);
            // Crash no longer points at this choker once the counter runs out.
            Crash.rChoker_ = null;

            // Show Roger again
            rSprite_.hideSprite(false);

            // Hit Crash
            CrashGameObject.hitCrash(byChokeDamage_, (short) 40, this);

            // Change Roger's state
            setState(States.byDoNothing_);
        }
        
        // Crash still choked, continue Timer
        else
        {
            // The tick re-arms itself while the counter is above zero. With a start count of 3,
            // Crash takes two hits of kind 66 and then a final hit of kind 40 on release, 3 *
            // sChokeInterval_ after the attack. A count of 0 or less releases him on the first
            // tick.
            Messenger.addEvent((short) 2503, sChokeInterval_, this);
            CrashGameObject.hitCrash(byChokeDamage_, (short) 66, this);
            World.getCrash().setSide((byte) 1);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------------
    // Method called when attack animation is over, start a timer
    //-----------------------------------------------------------------------------------------------------------------------
    protected void attack()
    {
        // Create a ChokeInput-Event after sChokeInterval_ ms
        World.getCrash();
        // The first tick comes sChokeInterval_ later, and only the Choke state accepts
        // iChokeCrash_. The state must therefore be Choke before the timer fires.
        setState(States.byChoke_);
        // Crash stays hidden for the whole choke. renderChoker draws Roger's sprite even while it
        // is hidden.
        World.getCrash().hideSprite(true);
        Messenger.addEvent((short) 2503, sChokeInterval_, this);
    }

    //-----------------------------------------------------------------------------------------------------------------------
    // Roger handles events
    //-----------------------------------------------------------------------------------------------------------------------
    public void handleEnabledEvent(short _iEventID)
    {
        switch (_iEventID)
        {
            // Start searching
            case 2500 :
                // Check search duration
                if (sSearchDuration_ > 0)
                {
                    // A zero or negative search duration skips the search and rests again. In
                    // alternating mode, sSearchUp_ = 0 makes every other cycle a plain wait.
                    if (bySearchDirection_ == 0)
                    {
                        setState(States.bySearchUp_);
                    }
                    else
                    {
                        setState(States.bySearchDown_);
                    }

                    // Start Timer for search duration
                    Messenger.addEvent((short) 2501, sSearchDuration_, this);
                }

                // No Search, Rest
                else
                {
                    setState(States.byDoNothing_);
                }
                break;

            // Stop searching
            case 2501 :
                setState(States.byDoNothing_);
                break;

            // Crash in range: start the choke minigame only if Crash can start it
            case 2502:

                // If Crash can start the choke minigame, go on.
                if (World.getCrash().canStartChokeMinigame())
                {
                    // This can only happen while searching. solveCollision posts 2502 only then,
                    // and only the search states accept iCrashInRange_.
                    setState(States.byCatch_);

                    // Init Choke Counter
                    byChokeCounter_    = (byte)ConstsMacros.random(byChokeMinimum_, byChokeMaximum_);
                    byChokeStartingCounter_ = byChokeCounter_;

                    // Switch off Crash and Roger's visibility
                    World.getCrash().hideSprite(true);
                    // Both sprites stay hidden until the choke ends through chokeCrash or
                    // chokeEnded.
                    rSprite_.hideSprite(true);

                    // Warn Crash
                    World.getCrash().startChokeMinigameVersusRoger(this, byChokeCounter_ - 2);
                }
                break;

            case 2503 :
                chokeCrash();
                break;

            default:
                break;
        }
    }

    //-----------------------------------------------------------------------------------------------------------------------
    // Map events to actions
    //-----------------------------------------------------------------------------------------------------------------------
    public long mapEvent(short _sEventID)
    {
        switch (_sEventID)
        {
            // Choke crash
            case 2503 :
                return Action.iChokeCrash_;

            // Start searching
            case 2500 :
                return Action.iStartSearch_;

            // Stop searching
            case 2501 :
                return Action.iStopSearch_;

            // Crash in range, start to choke
            case 2502 :
                return Action.iCrashInRange_;

            // Not handled
            default :
                // Any id not listed here maps to -1L.
                return -1L;
        }
    }

    //-----------------------------------------------------------------------------------------------------------------------
    // Roger's choke cannot be ended prematurely
    //-----------------------------------------------------------------------------------------------------------------------
    public boolean canBeEndedPrematurely()
    {
        // Roger's choke only ends through the counter in chokeCrash, or through chokeEnded.
        return false;
    }

    //-----------------------------------------------------------------------------------------------------------------------
    // If Crash collides with Roger while he is searching
    //-----------------------------------------------------------------------------------------------------------------------
    public void solveCollision(CrashGameObject _rWith, int _iWithSideWall, int _iWithBottomTop)
    {
        // Only while searching
        if (byState_ == States.bySearchUp_ || byState_ == States.bySearchDown_)
        {
            handleEvent((short) 2502);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------------
    // Select Roger's animation according to his state
    //-----------------------------------------------------------------------------------------------------------------------
    public void setAnimationIfNecessary(boolean _bForceBlend)
    {
        // -1 means no animation change. This applies to any state missing from the switch.
        int iAnim = -1;
        boolean bForward = true;
        boolean bRewind = false;

        // Animation depends on states
        switch (byState_)
        {
            case States.byDoNothing_ :
            case States.byIdle_ :
                iAnim  = 4;
                break;

            // Searching swimming
            case States.bySearchUp_ :
                 iAnim = 1;
                break;

            // Searching swimming
            case States.bySearchDown_ :
                iAnim = 0;
                break;

            // Playing Roger attack animation
            case States.byCatch_ :
                iAnim = 2;
                // The catch animation plays backward with rewind. Frame checks in update depend on
                // this direction.
                bForward = false;
                bRewind = true;
                break;

            // Choking Crash
            case States.byChoke_ :
                iAnim = 3;
                break;
        }

        // A valid animation is associated to the new state
        if (iAnim != -1 && rSprite_ != null)
        {
            setAnimation(iAnim);
            playAnim(bForward, bRewind, true);

            // Align Roger's bounding boxes
            fillPrimaryBoundingBox(sarrSecondaryBoundingBoxes_);
            // The primary box is rebuilt from the secondary box before trimming, so the trim never
            // compounds. While searching, the box keeps only 16 units of height: the top part
            // going up, the bottom part going down. For example, y 0 with height 40 becomes y 24
            // with height 16 when searching down.
            if (byState_ == States.bySearchUp_)
            {
                sarrPrimaryBoundingBoxes_[3] = 16;
            }
            if (byState_ == States.bySearchDown_)
            {
                sarrPrimaryBoundingBoxes_[1] += (sarrPrimaryBoundingBoxes_[3] - 16);
                sarrPrimaryBoundingBoxes_[3] = 16;
            }
        }
    }

    //-----------------------------------------------------------------------------------------------------------------------
    // End of Crash being choked, update variables and Roger's state
    //-----------------------------------------------------------------------------------------------------------------------
    public void chokeEnded()
    {
        // Show Crash and Roger again
        World.getCrash().hideSprite(false);;
        // After the choke, Roger rests, which restarts the wait and search cycle on the next
        // update.
        rSprite_.hideSprite(false);

        // Idle Roger
        setState(States.byDoNothing_);
    }

    //-----------------------------------------------------------------------------------------------------------------------
    // Render Roger's choking animation
    //-----------------------------------------------------------------------------------------------------------------------
    public void renderChoker(Graphics g, int _iX, int _iY)
    {
        // Force Visibility
        rSprite_.hideSprite(false);

        // Show the according frame
        rSprite_.paintSprite(g, _iX, _iY);

        // Restore Visibility
        rSprite_.hideSprite(true);
    }

    //-----------------------------------------------------------------------------------------------------------------------
    // Set Crash End Animation
    //-----------------------------------------------------------------------------------------------------------------------
    public int getCrashAnimation(boolean _bRandom)
    {
        // The same animation is returned whether or not _bRandom is set.
        return 46;
    }
}
