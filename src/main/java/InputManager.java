/**
 * Turns the frame's GameLoop input actions into Messenger events and records each one. It also
 * runs a left/right double-tap detector that can replace a direction event with a dash event.
 */
public final class InputManager
{
    /*
     * Public variables
     */
    public static boolean bForceLowtime = false;

    public static int iUnrepeatableBitSet_ = 0;

    public static int iHoldKey_ = 0;


    /*
     * Private variables
     */
    // Event mapping table (the action keys' equivalent in triggers)
    private static short[] sarrEventMapping_ = null;


    /*
     * Used for the Crash LowTime (aka Crash Dash) Algorithm
     */
    // ----------------------------------------------------------------------------------
    private static final byte   byDisabled_      = 0;
    private static final byte   byIdle_          = 1;
    private static final byte   byFirstMove_     = 2;
    private static final byte   byBetweenMoves_  = 3;
    private static final byte   byImpossible_    = 4;
    private static byte         byComboState_    = byDisabled_;

    /**
     * Bit flags ORed into byKeyPressed_, which holds only the directions seen in the current
     * frame. bySide_ keeps the single direction of the first tap.
     */
    private static final byte   byLeftPressed_   = 1;
    private static final byte   byRightPressed_  = 2;
    private static byte         byKeyPressed_    = 0;
    private static byte         bySide_          = 0;

    /**
     * Elapsed time since the current move started, summed from deltas. It is not a timestamp.
     */
    private static long         lComboStart_     = 0;

    /**
     * Window in lDeltaTime units. Holding the first tap longer than this, or waiting longer than
     * this after releasing it, cancels the combo.
     */
    private static final long   lComboTiming_    = 200;

    // ----------------------------------------------------------------------------------



    /**
     * Sets the input parameters
     *
     * The keyMapping holds the key (raw keyCode not action keyCodes) mapping for this gamescreen. It
     * has to match the sarrEventMapping_ array which holds the correspond event -- sarrEventMapping_[i]
     * would be the event for keyCode iarrKeyMapping_[i].
     *
     * @param   keyMapping              The new key mapping
     * @param   sarrEventMapping        The new event mapping
     * @param   unrepeatableBitSet      The unrepeatable keyCodes list (ex: the menu keyCodes)
     * @param   repeatMode              The key repeat mode
     *
     * @return      void
     */
    public static void setKeyMapping(final int[] keyMapping, final short[] sarrEventMapping_, int unrepeatableBitSet, byte repeatMode)
    {
        // Actions index both tables in parallel, so entry i of each must belong together.
        ConstsMacros.assert_(keyMapping.length == sarrEventMapping_.length, "Both key mapping and event mapping arrays must have the same length.");

        // The parameter shadows the field, hence the class qualifier. Only the reference is kept,
        // so later changes to the array are seen here.
        InputManager.sarrEventMapping_ = sarrEventMapping_;

        GameLoop.inpSetCurrentKeyMapping(keyMapping);
        GameLoop.inpSetRepeatMode(repeatMode);
        GameLoop.inpSetActionsWithNoRepeat(unrepeatableBitSet);
    }



    /**
     * Handle the GameLoop input actions and send the corresponding events
     *
     * This should be called during the gamescreen's input step with the current input
     * datas set. It will store the recorder input, handle the crash dash
     * and finally send the corresponding events.
     *
     * @param   lDeltaTime      The delta time
     *
     * @return      void
     */
    public static void handleInputs(final long lDeltaTime)
    {
        int action;
        boolean bEvent;

        // The flag only holds for the frame in which action 9 arrives.
        bForceLowtime = false;

        // Must run before the loop: it clears byKeyPressed_ so the loop rebuilds this frame's set,
        // and it advances the combo timer.
        crashDashHackFirstUpdate(lDeltaTime);

        for(int actionIndex=0; actionIndex<GameLoop.iInpNumberOfActions_; actionIndex++)
        {
            action  = GameLoop.iInpActions_[actionIndex];
            bEvent  = false;

            bEvent = true;

            if(bEvent)
            {
                // Action 9 forces the low time
                if(action == 9)
                {
                    // The keymaps in Keymaps have at most 8 entries, so action 9 also takes the
                    // out-of-range branch below. It raises the flag without sending an event.
                    bForceLowtime = true;
                }

                // Store
                Recorder.storeAction(lDeltaTime, action);



                // Trigger the event
                DebugConsole.debug(4, "Input : "+action);

                // Recording happens before this check, so an action with no mapping is still
                // stored, then logged and dropped. For example, action 7 against the 7-entry menu
                // table.
                if(action >= sarrEventMapping_.length)
                {
                    DebugConsole.debug(2, "The replay may have been replayed in a wrong place, the InputManager received a wrong event !");
                }
                else
                {
                    // A true result means the dash event replaced this one, so the mapped event is
                    // not sent as well.
                    if(!crashDashHackGenerate(lDeltaTime, sarrEventMapping_[action]))
                    {
                        launchEvent(sarrEventMapping_[action]);
                    }
                }
            }
        }

        // Runs once, after every action of the frame has been stored.
        Recorder.storeOldActionsIfNecessary();

        // Must follow the loop, since it reads the directions the loop collected.
        crashDashHackLastUpdate(lDeltaTime);
    }


    /**
     * Sends the Event to the Messenger
     *
     * @param   sEvent      The event to send
     *
     * @return      void
     */
    private static void launchEvent(final short sEvent)
    {
        DebugConsole.debug(4, "Event : "+sEvent);

        // Launch the new Event
        Messenger.addEvent(sEvent);
    }



    /**
     * Set another current key mapping while still processing the crash dash algorithm
     *
     * @param   keyMapping              The new key mapping
     * @param   eventMapping            The new event mapping
     * @param   unrepeatableBitSet      The unrepeatable keyCodes list (ex: the menu keyCodes)
     * @param   repeatMode              The key repeat mode
     * @param   bStartCombo             Should the crash dash be activated for this screen
     *
     * @return      void
     */
    public static void setCurrentKeyMapForCrash(final int[] keyMapping, final short[] eventMapping, int unrepeatableBitSet, byte repeatMode, boolean bStartCombo)
    {
        setKeyMapping(keyMapping, eventMapping, unrepeatableBitSet, repeatMode);

        if(bStartCombo)
        {
            // Only a disabled detector is reset, so switching keymaps mid-combo keeps its
            // progress.
            if(byComboState_ == byDisabled_)
            {
                byKeyPressed_ = 0;
                bySide_ = 0;
                lComboStart_ = 0;

                byComboState_ = byIdle_;
            }
        }
        else
        {
            // Disabling takes effect at once and drops any combo in progress.
            byComboState_ = byDisabled_;
        }
    }

    /**
     * Updates the crash dash algorithm - last step.
     *
     * Sets the combo state for the next time it's to be called
     *
     * @param   lDeltaTime      The delta time
     *
     * @return      void
     */
    private static void crashDashHackLastUpdate(final long lDeltaTime)
    {
        // Impossible always returns to Idle here, so an aborted combo costs one frame.
        if(byComboState_ != byDisabled_)
        {
            switch(byComboState_)
            {

                case byFirstMove_:
                    // No more left & right keys are pressed.
                    if(byKeyPressed_ == 0)
                    {
                        byComboState_ = byBetweenMoves_;
                        // The timer restarts at release, so the window counts from letting go of
                        // the first tap.
                        lComboStart_ = 0;
                    }
                    break;

                case byBetweenMoves_:
                    // The combo time is out
                    if(lComboStart_ > lComboTiming_)
                    {
                        byComboState_ = byIdle_;
                    }
                    break;

                case byImpossible_:
                    // The algorithm was in imposible state ... Abort.
                    byComboState_ = byIdle_;
                    break;
            }
        }
    }



    /**
     * Updates the crash dash algorithm - first step.
     *
     * Handle the timers
     *
     * @param   lDeltaTime      The delta time
     *
     * @return      void
     */
    private static void crashDashHackFirstUpdate(final long lDeltaTime)
    {
        // Only a running combo (FirstMove, BetweenMoves or Impossible) advances its timer.
        if(byComboState_ != byDisabled_ && byComboState_ != byIdle_ )
        {
            lComboStart_ += lDeltaTime;
            byKeyPressed_ = 0;
        }
    }



    /**
     * Updates the crash dash algorithm - new event needs to be generated ?
     *
     * @param   lDeltaTime      The delta time
     * @param   iDirection      The event mapped to the input action
     *
     * @return  boolean                 The event has been sent ?
     */
    private static boolean crashDashHackGenerate(final long lDeltaTime, final int iDirection)
    {
        // iDirection is the mapped event: 1 is treated as left and 0 as right. Any other value
        // leaves the state untouched and returns false.
        boolean bTriggered = false;

        if(byComboState_ != byDisabled_)
        {
            // Direction is to the left
            if(iDirection == 1)
            {
                byKeyPressed_ |= byLeftPressed_;

                switch(byComboState_)
                {

                    case byIdle_:
                        // Left tap is the first move
                        byComboState_ = byFirstMove_;
                        bySide_= byLeftPressed_;
                        lComboStart_ = 0;
                        break;


                    case byFirstMove_:
                        // We are still between the first and the second two moves,
                        // two first moves must be in the same direction.
                        if(lComboStart_ > lComboTiming_ || bySide_ != byLeftPressed_)
                        {
                            byComboState_ = byImpossible_;
                        }
                        break;


                    // At 50 per frame: tap left (Idle to FirstMove), release next frame (to
                    // BetweenMoves, timer 0), then tap left the frame after (timer 50). Event 2 is
                    // sent.
                    case byBetweenMoves_:
                        // Same direction again: launch the dash event
                        if(bySide_ == byLeftPressed_ && lComboStart_ <= lComboTiming_)
                        {
                            // The state stays BetweenMoves, so each later frame with the left
                            // event sends the dash again. This lasts until lComboStart_ passes
                            // lComboTiming_ and the last update returns to Idle.
                            bTriggered = true;
                            launchEvent((short) 2);
                        }
                        else
                        {
                            byComboState_ = byImpossible_;
                        }
                        break;


                    default:
                        break;
                }
            }

            // Direction is to the right
            else if(iDirection == 0)
            {
                byKeyPressed_ |= byRightPressed_;

                switch(byComboState_)
                {
                    case byIdle_:
                        // Right tap is the first move
                        byComboState_ = byFirstMove_;
                        bySide_= byRightPressed_;
                        lComboStart_ = 0;
                        break;


                    case byFirstMove_:
                        // Same rule as the left branch: holding past the window, or starting from
                        // the other side, aborts.
                        if(lComboStart_ > lComboTiming_ || bySide_ != byRightPressed_)
                        {
                            byComboState_ = byImpossible_;
                        }
                        break;

                    case byBetweenMoves_:
                        // Same direction again: launch the dash event
                        if(bySide_ == byRightPressed_ && lComboStart_ <= lComboTiming_)
                        {
                            bTriggered = true;
                            // Mirrors the left branch, sending event 3.
                            launchEvent((short) 3);
                        }
                        else
                        {
                            byComboState_ = byImpossible_;
                        }
                        break;


                    default:
                        break;
                }
            }
        }

        return bTriggered;
    }

}

/* =================================================================================== *
 * vim:syntax=java:tabstop=4:shiftwidth=4:expandtab:softtabstop=4:fdm=marker:filetype=java:fdc=3
 * =================================================================================== */
