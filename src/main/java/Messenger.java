/**
 * Keeps a time-ordered queue of short event codes in a ring built from three parallel arrays: the
 * code, its due time and an optional target object. A private clock is advanced by update.
 * addEvent binary-searches for the insert slot and shifts whichever side of the ring the first
 * probe points at. popEvent and computeFrameMessage take due events from the front, while
 * reAddEvent and the remove methods move or delete queued entries. sFirstEvent_ and sLastEvent_
 * are exclusive bounds around the live entries, the ring grows when they meet, and all this state
 * is static and shared by every caller.
 */
public final class Messenger
{
    /**
     * Initial ring capacity; both bounds start at its middle (slots 10 and 11) so entries can be
     * added toward either end without moving the whole queue.
     */
    private static final int iInitialEventStackSize_ = 20;
    /**
     * Slots added on each growth; half of it (10) becomes the free gap placed before the copied
     * entries.
     */
    private static final int iExpandEventStackSize_ = 20;

    /**
     * Parallel arrays sharing one index: slot k holds the event code, its due time on the shared
     * clock and an optional target; the code of a cleared slot is -1 only after init.
     */
    private static short[] sarrEvents_ = new short[iInitialEventStackSize_];
    /**
     * A time of 0 is what checkTimes treats as the end of the live run, which is why the pop
     * methods zero the times of consumed slots.
     */
    private static long[] larrEventTimes_ = new long[iInitialEventStackSize_];
    private static CrashGameObject[] rarrEventTargets_ = new CrashGameObject[iInitialEventStackSize_];

    /**
     * Entries live in slots first+1 to last-1 going round the ring, so first 10 and last 11 means
     * empty, and last equal to first means length-1 entries are stored and the next addEvent must
     * expand.
     */
    private static int sFirstEvent_ = sarrEvents_.length >> 1;
    private static int sLastEvent_ = sFirstEvent_ + 1;
    
    /**
     * lCurrentTime_ is the base for every new due time and the value pops compare against;
     * lSavedTime_ holds it while the game is in menus.
     */
    private static long lCurrentTime_, lSavedTime_;

    /**
     * Empties the queue by recentering both bounds and clearing every slot; the arrays keep
     * whatever length earlier expansions gave them.
     */
    public static void init()
    {
        sFirstEvent_ = sarrEvents_.length >> 1;
        sLastEvent_ = sFirstEvent_ + 1;
        
        for (int i = 0; i < sarrEvents_.length; ++i)
        {
            rarrEventTargets_[i] = null;
            sarrEvents_[i] = -1;
            larrEventTimes_[i] = 0;
        }
    }

    /**
     * Meant to follow setInmenus; called alone it restores whatever value was last saved, zero at
     * start.
     */
    public static void setIngame()
    {
        lCurrentTime_ = lSavedTime_;
    }

    /**
     * With the clock at zero, events queued with positive due times stay pending while in menus,
     * since both pop tests compare against the clock.
     */
    public static void setInmenus()
    {
        lSavedTime_ = lCurrentTime_;
        lCurrentTime_ = 0;
    }

    public static void clean()
    {
        init();
    }

    /**
     * Advances the clock; deltaTime is added as given, so due events come out only after enough
     * calls have pushed the clock past them.
     */
    public static void update(long deltaTime)
    {
        lCurrentTime_ += deltaTime;
    }
    
    /**
     * Drains, in order, every event due strictly before the clock and returns their codes, an
     * empty array when none are due. Unlike popEvent it never calls a target's handleEvent;
     * targets are only dropped.
     */
    public static short[] computeFrameMessage()
    {
        short[] sarrFrameInputMsgs = null;
        int	iPoppedEvents = 0;
        int	iCurEvent = getRealIndex(sFirstEvent_ + 1);
        
        // The first pass only counts entries, stopping at the end bound or at the first entry not
        // yet due; that is enough because the ring is sorted by time.
        while (iCurEvent != sLastEvent_ && larrEventTimes_[iCurEvent] < lCurrentTime_)
        {
            ++iCurEvent;
            if (iCurEvent == larrEventTimes_.length)
            {
                iCurEvent = 0;
            }
            
            ++iPoppedEvents;
        }
        
        sarrFrameInputMsgs = new short[iPoppedEvents];        
        // iEventIndex starts as a raw position and is wrapped by hand, because first+1 can equal
        // the array length.
        for (int i = 0, iEventIndex = sFirstEvent_ + 1; i < iPoppedEvents; ++i, ++iEventIndex)
        {
            if (iEventIndex == larrEventTimes_.length)
            {
                iEventIndex = 0;
            }
            sarrFrameInputMsgs[i] = sarrEvents_[iEventIndex];
            larrEventTimes_[iEventIndex] = 0;
            rarrEventTargets_[iEventIndex] = null;
        }
        
        // Example: length 20, first 18, three events popped gives 21, which wraps to 1.
        sFirstEvent_ = getRealIndex(sFirstEvent_ + iPoppedEvents);
        ConstsMacros.assert_(checkTimes(), "ERROR frame message, event not in the correct order\n");
        
        return sarrFrameInputMsgs;
    }
    
    /**
     * Takes only the front entry, and only if it is due (time at most the clock, unlike the strict
     * test in computeFrameMessage); returns its code, or -1 with the queue untouched.
     */
    public static short popEvent()
    {
        short sEvent = -1;
        
        int iPoppedEventIndex = getRealIndex(sFirstEvent_ + 1);
        if (iPoppedEventIndex != sLastEvent_ && larrEventTimes_[iPoppedEventIndex] <= lCurrentTime_)
        {            
            sEvent = sarrEvents_[iPoppedEventIndex];
            larrEventTimes_[iPoppedEventIndex] = 0;
            // The front bound moves before any handler runs, so events the handler queues see the
            // popped slot as free.
            sFirstEvent_ = iPoppedEventIndex;
            
            // The target slot is cleared before handleEvent runs, so a handler that adds or
            // re-adds events works on a queue that no longer holds the popped entry.
            if (rarrEventTargets_[iPoppedEventIndex] != null)
            {
                CrashGameObject rObject = rarrEventTargets_[iPoppedEventIndex];
                rarrEventTargets_[iPoppedEventIndex] = null;
                rObject.handleEvent(sEvent);
            }
        }
        
        DebugConsole.debug(1, "popEvent : " + sEvent);
        
        return sEvent;
    }
    
    /**
     * Delay 0 makes the event due at the current clock; without a target, popEvent only returns
     * the code.
     */
    public static void addEvent(final short sEvent)
    {
        addEvent(sEvent, 0);
    }

    public static void addEvent(final short sEvent, final long lDeltaMillis)
    {
        addEvent(sEvent, lDeltaMillis, null);
    }
    
    public static void addEvent(final short sEvent, final CrashGameObject rTarget)
    {
        addEvent(sEvent, 0, rTarget);
    }

    /**
     * Inserts while keeping the ring sorted by due time, with equal times kept in arrival order.
     * The first binary-search probe picks the side that moves: if the new time is below the middle
     * entry, bLongestInsert is set and entries before the slot shift toward first, otherwise later
     * entries shift toward last.
     */
    public static void addEvent(final short sEvent, final long lDeltaMillis, final CrashGameObject rTarget)
    {
        // Expanding when last equals first leaves at least two free slots, so shifting into either
        // bound cannot overwrite a live entry.
        expandIfNecessary();
        
        int	i, j;
        int iInsertPosition = -1;
        boolean bLongestInsert = false;
        long lEventTime = lCurrentTime_ + lDeltaMillis;
        
        // When the live range wraps, j is lifted by the length so i..j increases; for example
        // length 20, first 17, last 3 gives i 18 and j 22, and the probes 18..22 map back to slots
        // 18, 19, 0, 1, 2.
        i = sFirstEvent_ + 1;
        j = sLastEvent_ - 1;
        if ((i - j) > 1)
        {
            j += sarrEvents_.length;
        }
        
        boolean bFirstTime = true;
        // bFirstTime makes only the first probe's outcome decide the shifting side.
        while (iInsertPosition == -1 && i <= j)
        {
            int iMiddle = ((i + j) >> 1);
            
            if (lEventTime == larrEventTimes_[getRealIndex(iMiddle)])
            {
                iInsertPosition = getRealIndex(iMiddle);
            }
            else if (lEventTime < larrEventTimes_[getRealIndex(iMiddle)])
            {
                j = iMiddle - 1;
                if (bFirstTime)
                {
                    bLongestInsert = true;
                }
            }
            else
            {
                i = iMiddle + 1;
            }
            
            if (bFirstTime)
            {
                bFirstTime = false;
            }
        }
        
        // After a miss, i is the first logical position whose time exceeds the new one, or the end
        // bound. When the front shifts, the new entry belongs one slot earlier: with first 10 and
        // slot 11 holding 100, a new time 50 gives slot 10, and first drops to 9.
        if (iInsertPosition == -1) // put in the empty place. (i contains the right index if empty place).
        {
            iInsertPosition = getRealIndex(i);
            if (bLongestInsert && lEventTime < larrEventTimes_[iInsertPosition])
            {
                iInsertPosition = getRealIndex(iInsertPosition-1);
            }
        }
        else
        {
            // On an exact hit the slot walks past every equal time so the new entry lands after
            // them; with the front shifting, it steps back onto the last equal entry, which itself
            // moves one slot forward.
            boolean bFound = false;
            
            while (iInsertPosition != sLastEvent_ && larrEventTimes_[iInsertPosition] == lEventTime)
            {
                iInsertPosition = getRealIndex(iInsertPosition + 1);
                bFound = true;
            }
            
            if (bLongestInsert && bFound)
            {
                iInsertPosition = getRealIndex(iInsertPosition - 1);
            }
        }
        
        DebugConsole.debug(1, "Inserting event : " + sEvent + " with time " + lEventTime + " at position " + iInsertPosition + " near first : " + bLongestInsert);
        insertEvent(iInsertPosition, sEvent, lEventTime, bLongestInsert, rTarget);
    }
    
    /**
     * Looks for the first queued entry with this code and this same target reference. If there is
     * none it acts like addEvent; otherwise it gives that entry a due time of clock plus delta and
     * bubbles it backward, then forward, to its sorted place. Equal times stop the bubbling, so
     * the moved entry may sit before entries queued earlier with the same time.
     */
    public static void reAddEvent(final short sEvent, final long lDeltaMillis, final CrashGameObject rTarget)
    {
        int iFound = -1;
        int i = sFirstEvent_ + 1;
        int j = sLastEvent_ - 1;
        if ((i - j) > 1)
        {
            j += sarrEvents_.length;
        }
        
        while (iFound == -1 && i <= j)
        {
            int iEvent = getRealIndex(i);
            
            if (sarrEvents_[iEvent] == sEvent && rarrEventTargets_[iEvent] == rTarget)
            {
                iFound = iEvent;
            }
            
            ++i;
        }
        
        if (iFound == -1)
        {
            addEvent(sEvent, lDeltaMillis, rTarget);
        }
        else
        {
            long newTime = lCurrentTime_ + lDeltaMillis;
            larrEventTimes_[iFound] = newTime;
            
            DebugConsole.debug(1, "Moving event : " + sEvent + " with old time " + lCurrentTime_ + " at position " + iFound);
            DebugConsole.debug(1, "New time " + newTime);
            
            // i and j become the real slots of the first and last live entries, which bound both
            // bubbling loops.
            i = getRealIndex(sFirstEvent_ + 1);
            j = getRealIndex(j);
        
            int iPrevious;
            // Each step swaps the moved entry with its predecessor; the moved entry is rewritten
            // from the arguments, which match its stored code and target.
            while (iFound != i && larrEventTimes_[iFound] < larrEventTimes_[iPrevious = getRealIndex(iFound-1)])
            {
                larrEventTimes_[iFound] = larrEventTimes_[iPrevious];
                sarrEvents_[iFound] = sarrEvents_[iPrevious];
                rarrEventTargets_[iFound] = rarrEventTargets_[iPrevious];
                larrEventTimes_[iPrevious] = newTime;
                sarrEvents_[iPrevious] = sEvent;
                rarrEventTargets_[iPrevious] = rTarget;
                iFound = iPrevious;
            }

            int iNext;
            while (iFound != j && larrEventTimes_[iFound] > larrEventTimes_[iNext = getRealIndex(iFound+1)])
            {
                larrEventTimes_[iFound] = larrEventTimes_[iNext];
                sarrEvents_[iFound] = sarrEvents_[iNext];
                rarrEventTargets_[iFound] = rarrEventTargets_[iNext];
                larrEventTimes_[iNext] = newTime;
                sarrEvents_[iNext] = sEvent;
                rarrEventTargets_[iNext] = rTarget;
                iFound = iNext;
            }
            
            ConstsMacros.assert_(checkTimes(), "ERROR, event not in the correct order");
        }
    }
    
    /**
     * Deletes the earliest-due entry with this code, whatever its target, by shifting each later
     * entry one slot toward the front and pulling last back; returns false when nothing matches.
     * iFound keeps a logical position so the shift can run up to the lifted j.
     */
    public static boolean removeNextOccurrenceOfEvent(final short sEvent)
    {
        int iFound = -1;
        int i = sFirstEvent_ + 1;
        int j = sLastEvent_ - 1;
        if ((i - j) > 1)
        {
            j += sarrEvents_.length;
        }
        
        while (iFound == -1 && i <= j)
        {
            int iEvent = getRealIndex(i);
            
            if (sarrEvents_[iEvent] == sEvent)
            {
                iFound = i;
            }
            
            ++i;
        }

        if (iFound != -1)
        {
            for (i = iFound; i <= j; ++i)
            {
                int iEvent = getRealIndex(i);
                int iNextEvent = getRealIndex(i+1);
                
                sarrEvents_[iEvent] = sarrEvents_[iNextEvent];
                larrEventTimes_[iEvent] = larrEventTimes_[iNextEvent];
                rarrEventTargets_[iEvent] = rarrEventTargets_[iNextEvent];
            }
            
            --sLastEvent_;
            sLastEvent_ = getRealIndex(sLastEvent_);
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Same as the one-argument form, but the target must match by reference too, so a null target
     * only matches entries queued without one.
     */
    public static boolean removeNextOccurrenceOfEvent(final short sEvent, final CrashGameObject rTarget)
    {
        int iFound = -1;
        int i = sFirstEvent_ + 1;
        int j = sLastEvent_ - 1;
        if ((i - j) > 1)
        {
            j += sarrEvents_.length;
        }
        
        while (iFound == -1 && i <= j)
        {
            int iEvent = getRealIndex(i);
            
            if (sarrEvents_[iEvent] == sEvent && rarrEventTargets_[iEvent] == rTarget)
            {
                iFound = i;
            }
            
            ++i;
        }

        if (iFound != -1)
        {
            for (i = iFound; i <= j; ++i)
            {
                int iEvent = getRealIndex(i);
                int iNextEvent = getRealIndex(i+1);
                
                sarrEvents_[iEvent] = sarrEvents_[iNextEvent];
                larrEventTimes_[iEvent] = larrEventTimes_[iNextEvent];
                rarrEventTargets_[iEvent] = rarrEventTargets_[iNextEvent];
            }
            
            --sLastEvent_;
            sLastEvent_ = getRealIndex(sLastEvent_);
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Dumps every slot, free ones included, plus both bounds through the debug console at level 1.
     */
    public static void print()
    {
        DebugConsole.debug(1, "----------------------");
        DebugConsole.debug(1, "events first : " + sFirstEvent_ + " last : " + sLastEvent_);
        for (int i = 0; i < sarrEvents_.length; ++i)
        {
            DebugConsole.debug(1, "( " + larrEventTimes_[i] + ")" + " (" + sarrEvents_[i] + ") (" + rarrEventTargets_[i] + ")");
        }
        DebugConsole.debug(1, "----------------------");
    }
    
    /**
     * Runs only when the ring is full. It copies one whole old length, starting at first+1, into
     * the new arrays from index 10, which unwraps the entries in order. Example: old length 20
     * becomes 40, with entries in 10..28, first 9 and last 29.
     */
    private static void expandIfNecessary()
    {
        if (sLastEvent_ == sFirstEvent_)
        {
            short[] sarrNewEvents = new short[sarrEvents_.length + iExpandEventStackSize_];
            long[] larrNewEventTimes = new long[sarrEvents_.length + iExpandEventStackSize_];
            CrashGameObject[] rarrNewEventTargets = new CrashGameObject[sarrEvents_.length + iExpandEventStackSize_];
            
            final int iFirstExpandLocation = (iExpandEventStackSize_ >> 1);
            for (int i = iFirstExpandLocation, j = sFirstEvent_ + 1; i < iFirstExpandLocation + sarrEvents_.length; ++i, ++j)
            {
                if (j >= sarrEvents_.length)
                {
                    j -= sarrEvents_.length;
                }
                
                sarrNewEvents[i] = sarrEvents_[j];
                larrNewEventTimes[i] = larrEventTimes_[j];
                rarrNewEventTargets[i] = rarrEventTargets_[j];
            }

            sFirstEvent_ = iFirstExpandLocation - 1;
            sLastEvent_ = sFirstEvent_ + sarrEvents_.length;
            sarrEvents_ = sarrNewEvents;
            larrEventTimes_ = larrNewEventTimes;
            rarrEventTargets_ = rarrNewEventTargets;
        }
    }

    /**
     * Opens a gap at iInsertPosition, then fills it and moves one bound. Normally entries from the
     * slot onward move up one and last advances. For bLongestInsert, entries from first+1 up to
     * the slot move down one and first retreats.
     */
    private static void insertEvent(final int iInsertPosition, final short sEvent, final long lEventTime, final boolean bLongestInsert, final CrashGameObject rTarget)
    {
        if (!bLongestInsert)
        {
            for (int i = sLastEvent_; i != iInsertPosition; --i)
            {
                int iPreviousEvent = getRealIndex(i-1);
                
                sarrEvents_[i] = sarrEvents_[iPreviousEvent];
                larrEventTimes_[i] = larrEventTimes_[iPreviousEvent];
                rarrEventTargets_[i] = rarrEventTargets_[iPreviousEvent];
                
                // Setting i to the length makes the loop's --i continue at length-1, crossing the
                // wrap below slot 0.
                if (i == 0)
                {
                    i = sarrEvents_.length;
                }
            }
            
            ++sLastEvent_;
            sLastEvent_ = getRealIndex(sLastEvent_);
        }
        else
        {
            for (int i = sFirstEvent_; i != iInsertPosition; ++i)
            {
                int iNextEvent = getRealIndex(i+1);
                
                sarrEvents_[i] = sarrEvents_[iNextEvent];
                larrEventTimes_[i] = larrEventTimes_[iNextEvent];
                rarrEventTargets_[i] = rarrEventTargets_[iNextEvent];
                
                // Likewise -1 turns into 0 after ++i, crossing the wrap at the top.
                if (i == (sarrEvents_.length - 1))
                {
                    i = -1;
                }
            }
            
            --sFirstEvent_;
            sFirstEvent_ = getRealIndex(sFirstEvent_);
        }

        sarrEvents_[iInsertPosition] = sEvent;
        larrEventTimes_[iInsertPosition] = lEventTime;
        rarrEventTargets_[iInsertPosition] = rTarget;
        
        ConstsMacros.assert_(checkTimes(), "ERROR, event not in the correct order");
    }

    /**
     * Walks from first+1 while the next slot's time is non-zero, requiring times that never
     * decrease, then requires the walk to stop just before last. If the front slot's time is 0 the
     * check passes without walking; on failure the ring is printed.
     */
    private static boolean checkTimes()
    {
        boolean ok = true;
        
        int i = getRealIndex(sFirstEvent_ + 1);
        if (larrEventTimes_[i] != 0)
        {
            int i2 = getRealIndex(i+1);
            
            while (ok && larrEventTimes_[i2] != 0)
            {
                if (larrEventTimes_[i] > larrEventTimes_[i2])
                {
                    ok = false;
                }
    
                ++i;
                if (i == larrEventTimes_.length)
                {
                    i = 0;
                }
                
                i2 = getRealIndex(i + 1);
            }
            
            ok = ok && getRealIndex(i + 1) == sLastEvent_;
        }
    	
        if (!ok)
        {
        	print();
        }
            
        return ok;
    }

	/**
	 * Wraps by at most one array length, so it maps only inputs from -length to 2*length-1 onto
	 * real slots.
	 */
	private static int getRealIndex(int iIndex)
	{
	    int iResult = iIndex;
	    if (iIndex >= sarrEvents_.length)
	    {
	        iResult = iIndex - sarrEvents_.length;
	    }
	    else if (iIndex < 0)
	    {
	        iResult = iIndex + sarrEvents_.length;
	    }
	    
	    return iResult;
	}
	
	/**
	 * The same dump as print but through ConstsMacros.trace_dbg, with the bounds listed last.
	 */
	public static void printMessages()
	{
		ConstsMacros.trace_dbg("############################");
		int i;
		for (i=0; i<sarrEvents_.length; i++)
			ConstsMacros.trace_dbg("# " + i + " # " + larrEventTimes_[i] + "   " + sarrEvents_[i] + "   " + rarrEventTargets_[i]);
		ConstsMacros.trace_dbg("#### first="+sFirstEvent_+"   last="+sLastEvent_);
	}
    
}
