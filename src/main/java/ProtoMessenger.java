public final class ProtoMessenger 
{
	//**************************************************************************
	//

    private static final int iInitialTriggerStackSize_ = 20; 
    private static final int iExpandTriggerStackSize_ = 20; 
    /**
     * Parallel circular arrays: index i holds a trigger and its target time, so both are always
     * resized and shifted together.
     */
    private static short[] sarrTriggers_ = new short[iInitialTriggerStackSize_];;
    private static long[] larrTargetTimes_ = new long[iInitialTriggerStackSize_];;

    /**
     * Index of the slot just before the oldest live trigger; the queue is empty when sLastTrigger_
     * == sFirstTrigger_+1, as it starts here.
     */
    private static int sFirstTrigger_ = 10;
    /**
     * Index of the slot just after the newest live trigger; when it reaches sFirstTrigger_ the
     * buffer is full.
     */
    private static int sLastTrigger_ = sFirstTrigger_+1;
    
    /**
     * Starts at 1 so that a target time, current time plus a non-negative delay, is never 0; 0
     * marks an empty slot in checkTimes.
     */
    private static long lCurrentTime_ = 1;
    
    //**************************************************************************
    //
    public static void    init( )
    {
    }
    
    //**************************************************************************
    //
    public static void    update( long lElapsedTime )
    {
    	lCurrentTime_ += lElapsedTime;
    }
    
    //**************************************************************************
    //
    public static short[] computeFrameMessage( )
    {
    	// Returns an empty array, never null, when nothing is due.
    	short[] arraySh = null;
		// detect how many trigger we need to package
    	int iSTrigger = getRealIndex(sFirstTrigger_+1);
    	int iNumTriggers = 0;
    	// Pops only triggers whose target time is strictly earlier than now, so one added with
    	// delay 0 waits for a later update with positive elapsed time.
    	while( iSTrigger != sLastTrigger_ && 
    	       larrTargetTimes_[iSTrigger] < lCurrentTime_)
    	{
    		iSTrigger++;
    		if( iSTrigger == larrTargetTimes_.length)
    			iSTrigger = 0;
    		iNumTriggers++;
    	}
    	
    	// update the trigger we've returned
    	arraySh = new short[iNumTriggers];
    	
    	iSTrigger = sFirstTrigger_+1;
    	for( int iT = 0; iT < iNumTriggers; iT++, iSTrigger++)
    	{
    		if( iSTrigger == larrTargetTimes_.length)
        		iSTrigger = 0;
    		
    		arraySh[iT] = sarrTriggers_[iSTrigger];
    		// clean the target time
    		larrTargetTimes_[iSTrigger] = 0;
    	}
    	
    	// update the first trigger of the queue
    	sFirstTrigger_ = getRealIndex(sFirstTrigger_+iNumTriggers);
    	
    	ConstsMacros.assert_( checkTimes(), "ERROR frame message, trigger not in the correct order\n");
    	
    	return arraySh;
    }
    
    //**************************************************************************
    //
    public static void    addTrigger( short sTrigger )
    {
    	addTrigger(sTrigger,0l);
    }
    
    //**************************************************************************
    //
    public static void    addTrigger( short sTrigger, long lTime )
    {
    	int iIdxTrigger = -1;
    	
    	// check if we need to expand the stack
    	expandIfNecessary()
    	;

    	long lTargetTime = lCurrentTime_+lTime;
    	
        // use the bisection search method to find a trigger within the queue
    	int iS = sFirstTrigger_+1;
    	// The range holds unwrapped indices; when empty, iS exceeds iE and the search is skipped.
    	int iE = sLastTrigger_-1;

    	// handle the wrap-around of the circular buffer
    	if( iS - iE > 1 )
    		iE += sarrTriggers_.length;
    		
    	// Set only when the first pivot sends the search left; it then makes insertTrigger shift
    	// the front half instead of the tail.
    	boolean bBiasLeft = false;
    	for( boolean bDoBiasCheck = true; 
    		iIdxTrigger == -1 && 
    		iS <= iE; 
    		bDoBiasCheck = false)
    	{
    		int iPivot = (iS+iE)>>1;
    		if( lTargetTime == larrTargetTimes_[getRealIndex(iPivot)] )
    		{
    			iIdxTrigger = getRealIndex(iPivot);
    		}
    		else if( lTargetTime < larrTargetTimes_[getRealIndex(iPivot)] )
    		{
    			iE = iPivot-1;
    			if( bDoBiasCheck )
    				bBiasLeft = true;
    		}
    		else
    		{
    			iS = iPivot+1;
    		}

    		if( bDoBiasCheck )
    			bDoBiasCheck = false;
    	}

    	// if we didn't find the trigger in the stack
    	if( iIdxTrigger == -1 )
    	{
    		// insert it at the correct time
    		iIdxTrigger = getRealIndex(iS);
    		
    		// if we need to "bias" left
    		if( bBiasLeft)
    		{
    			if( lTargetTime < larrTargetTimes_[iIdxTrigger] )
    				iIdxTrigger = getRealIndex(iIdxTrigger-1);
    		}
    	}
    		
    	// now we have a position, move the trigger to this position
    	insertTrigger(iIdxTrigger,sTrigger,lTargetTime,bBiasLeft);
    }
    
    //**************************************************************************
    //
    public static void    print(  )
    {
    	System.out.println( "----------------------" );
    	System.out.println( "triggers first : "+sFirstTrigger_+" last : "+sLastTrigger_ );
    	for( int iT = 0; iT < sarrTriggers_.length; iT++)
    	{
    		System.out.print( "( "+larrTargetTimes_[iT]+")" );
    	}
    	System.out.println( "----------------------" );
    }
    
    //**************************************************************************
    // PRI
    private static void    expandIfNecessary( )
    {
    	if( sLastTrigger_ == sFirstTrigger_)
    	{
    		// Grows by 20 slots, e.g. length 20 becomes 40.
    		short[] arrTriggers = new short[sarrTriggers_.length+iExpandTriggerStackSize_];
    		long[] arrTargetTimes = new long[sarrTriggers_.length+iExpandTriggerStackSize_];
    		
    		// copy the arrays : here we keep the first one to have
    		// one expand trigger before the first one, so here
    		// we start to iExpandTrigger, we have an empty slot.
    		int iT = iExpandTriggerStackSize_>>1;
    		// Copies every old slot from sFirstTrigger_+1 into index 10 onward; with length 20
    		// these are indices 10..29.
    		for( int iI = sFirstTrigger_+1; 
    			iT < (iExpandTriggerStackSize_>>1)+sarrTriggers_.length; 
    			iT++, iI++)
    		{
    			if( iI >= sarrTriggers_.length)
    				iI -= sarrTriggers_.length;
    			
    			arrTriggers[iT] = sarrTriggers_[iI];
    			arrTargetTimes[iT] = larrTargetTimes_[iI];
    		}

    		// With length 20 this gives first 9 and last 29; the slot copied last, the old
    		// sFirstTrigger_, becomes the new empty tail.
    		sFirstTrigger_ = ((iExpandTriggerStackSize_>>1)-1);
			sLastTrigger_ = sFirstTrigger_+sarrTriggers_.length;

    		sarrTriggers_ = arrTriggers;
			larrTargetTimes_ = arrTargetTimes;
    	}
    }
    
    //**************************************************************************
    // PRI
    private static void    insertTrigger( int iIdxTrigger, short sTrigger, long lTime, boolean bBiasLeft )
    {
    	// if we insert just before the last
		if( !bBiasLeft )
		{
    		for( int i = sLastTrigger_; i != iIdxTrigger; i--)
    		{
    			sarrTriggers_[i] = sarrTriggers_[getRealIndex(i-1)];
    			larrTargetTimes_[i] = larrTargetTimes_[getRealIndex(i-1)];
    			if( i == 0)
    				i = sarrTriggers_.length;
    		}

    		sLastTrigger_++;
    		sLastTrigger_ = getRealIndex(sLastTrigger_);
		}
		// if we insert just before the first
		else
		{
    		for( int i = sFirstTrigger_; i != iIdxTrigger; i++)
    		{
    			sarrTriggers_[i] = sarrTriggers_[getRealIndex(i+1)];
    			larrTargetTimes_[i] = larrTargetTimes_[getRealIndex(i+1)];
    			if( i == sarrTriggers_.length-1)
    				i = -1;
    		}

    		sFirstTrigger_--;
    		sFirstTrigger_ = getRealIndex(sFirstTrigger_);
		}
		
		sarrTriggers_[iIdxTrigger] = sTrigger;
		larrTargetTimes_[iIdxTrigger] = lTime;
		ConstsMacros.assert_(checkTimes(),"ERROR, trigger not in the correct order");
    }
    
    //**************************************************************************
    // PRI
    private static boolean checkTimes(  )
    {
    	boolean bRet = true;
    	
    	// the first trigger target time is the next possible trigger
    	// in the queue. So, we skip it (I'll make a diff between an empty slot
    	// and a trigger thanks to a valid target time)
    	int iCurTraget = getRealIndex(sFirstTrigger_+1);
    	if( larrTargetTimes_[iCurTraget] != 0)
    	{
			while( bRet && larrTargetTimes_[getRealIndex(iCurTraget+1)] != 0 )
			{
	    		if( larrTargetTimes_[iCurTraget] > larrTargetTimes_[getRealIndex(iCurTraget+1)] )
	    			bRet = false;
	    		
	    		iCurTraget = getRealIndex(iCurTraget+1);
			}
			
			// if all is in the right order, verify that the last index
			// is the next empty slot.
			bRet = bRet && getRealIndex(iCurTraget+1) == sLastTrigger_;
    	}
    	return bRet;
    }
    
    //**************************************************************************
    //
    private static int getRealIndex( int iIdx )
    {
    	// Wraps only once, so iIdx must lie in [-length, 2*length); with length 20, 21 gives 1 and
    	// -1 gives 19.
    	int iRet = iIdx;
    	if( iIdx >= sarrTriggers_.length)
    		iRet = iIdx-sarrTriggers_.length;
    	else if( iIdx < 0)
    		iRet = iIdx+sarrTriggers_.length;
    	
    	return iRet;
    }
    
}
