/**
 * Rectangular zone that, when enabled, either shows a text prompt (text help zone) or enables a
 * Crash help (help zone). The no-argument constructor leaves iType_ at 0, which makes it a text
 * help zone.
 */
public class TriggerZone extends CrashGameObject
{

////////////////////////////////////////////////////////////////////////////////////////////
    
    // CONSTANTS

    // States
    public final class States
    {
        public static final byte byDisabled_ = 0;
        public static final byte byEnabled_ = 1;
    }

    public final class Types
    {
        public static final byte byTextHelpZone_ = 0;
        public static final byte byHelpZone_ = 1;
    }

    public final class Action
    {
        public static final int iEnable_ = (1 << 0);
        public static final int iDisable_ = (1 << 1);
    }

    /**
     * Indexed by state: a disabled zone accepts only enable, and an enabled zone accepts enable
     * and disable.
     */
    protected static final long[] iarrAvailableEvents =
    {
        Action.iEnable_,                          // States.byDisabled_
        Action.iEnable_ | Action.iDisable_        // States.byEnabled_
    };

 	/**
 	 * Used both as the delay before sDisableZone_ is queued again and as the second argument of
 	 * addRelativeUpdateZone, so a change affects both.
 	 */
 	protected static final short sEnableDuration_ = 600;

    // INSTANCE DATA

    // Common data
    private int iType_; /// Text Help / Crash Help zones

    // Text Help : text to display when enabled
    protected short sLinkedText_ = -1;          // Text to display at start
    protected boolean bPlayedOnce_ = false;     // true : zone destroyed once its text has been played / false : text replayed when re-entering the zone

    // Crash Help : Crash help to display when enabled
    protected short sLinkedCrashTrigger_ = -1;          // Crash Trigger
    protected byte byLinkedLayers_;                     // Layers on which the use of the help is possible

    protected short sLinkedAnimation_ = -1;   // Linked animation (ID) of the zone
    protected byte byAppearanceCounter_ = 0;  // Counter determining the number of times the help available on the trigger zone will be displayed

	// Triggers state
	private boolean bTriggerEnabled_;

    // CONSTRUCTOR
    public TriggerZone(int iTriggerType)
    {
        super();
        iType_ = iTriggerType;
    }

    public TriggerZone()
    {
        super();
    }
    
    public void handleEnabledEvent(short sEventType)
    {
        switch(sEventType)
        {
            case Trigger.TriggerZone.sEnableZone_ :
                switch (getState())
                {
                    case States.byDisabled_:
                        enable();
                    break;
                }
                // Queued on every enable event, not only on the change from disabled to enabled.
                Messenger.reAddEvent(Trigger.TriggerZone.sDisableZone_, sEnableDuration_, this);
            break;
            case Trigger.TriggerZone.sDisableZone_ :
				// While text freezes everything else, a help zone stays enabled.
				if (!TextPrompt.freezeEverythingExceptText())
				{
					disable_HelpZone();		// No text is displayed
				}
            break;
            case Trigger.World.sPromptEnd_ :
                disable_TextHelpZone();	  // The current text has been finished by the player
            break;
            default:
            break;
        }
    }

	// Text zone
	private void disable_TextHelpZone()
	{
		setState(States.byDisabled_);                               // Wait for re-enabling
        
        if(bPlayedOnce_)
        {
			/// zone destroyed because the text has been played
			destroy();
        }
	}
    
	// Crash Help zone
	private void disable_HelpZone()
	{
        World.getCrash().disableHelp(this);                         // Disable help
        
        setState(States.byDisabled_);                               // Wait for re-enabling
        
        // A counter of 0 or below never destroys the zone. A counter of 2 destroys it on the
        // second disable.
        if ( (byAppearanceCounter_ > 0) && (--byAppearanceCounter_ == 0) )	// Following the appearanceCounter, destroy
        {
	        /// zone destroyed because the number of appearance of the help has been reached.
			destroy();
        }
	}
    
	// Text zone
    private void enable_TextHelpZone()
	{
        setState(States.byEnabled_);    // Update state
        TextPrompt.showText(sLinkedText_);   // Show text
	}

	// Crash Help zone
	private void enable_HelpZone()
	{
		setState(States.byEnabled_);                                // Update state
		World.getCrash().enableHelp(sLinkedCrashTrigger_, sLinkedAnimation_, byLinkedLayers_, this);      // Enable linked trigger
	}

    protected void enable()
    {
        switch (iType_)
        { 
            case Types.byTextHelpZone_ :    // Text help zone
            	enable_TextHelpZone();
            break;
            case Types.byHelpZone_ :
            	enable_HelpZone();
            break;
        }
    }

	public int loadObjectSettings_Common(int iTemplateGroup, int iTemplateIndex, int iTileX, int iTileY, short[] sarrProperties)
	{
		setConfiguration(133);
		setBoundingBoxOption((byte) 0);
		
		ConstsMacros.assert_(sarrProperties.length >= 2, "CrashGameObject.loadEnnemy => Invalid Ennemy property number.");
		
		setLinkId(-5);
		setUpdateZone((byte) -1);
		setObjectType(64);
		
		// Grows the box by one tile on the side of the larger X and the smaller Y; on a tie, the
		// property value moves. sarrProperties[0] and [1] are changed in place in the caller's
		// array.
		if (iTileX> sarrProperties[0])
			iTileX++;
		else
			sarrProperties[0]++; 

        if (iTileY < sarrProperties[1]) 
            iTileY--;
        else
            sarrProperties[1]--;

		// Zone boundaries
		short[] sarrUpdateZone = new short[] { 
							(short) World.getSpaceCoordinateFromTileCoordinateX(iTileX),
							(short) World.getSpaceCoordinateFromTileCoordinateY(iTileY),
							(short) (World.getSpaceCoordinateFromTileCoordinateX(sarrProperties[0])),
							(short) (World.getSpaceCoordinateFromTileCoordinateY(sarrProperties[1]))};

		// Set position at the center of the zone
		sCurPosX_ = (short) (sarrUpdateZone[0] + sarrUpdateZone[2] >> 1);
		// + binds tighter than >>, so both lines take the midpoint: 32 and 96 give 64.
		sCurPosY_ = (short) (sarrUpdateZone[1] + sarrUpdateZone[3] >> 1);
		
		// Add relative update zone
		addRelativeUpdateZone(sarrUpdateZone, sEnableDuration_);            
		setAvailableEventsForEachState(iarrAvailableEvents);
		
		// Restore of the trigger state
		if ( !bTriggerEnabled_ )	// If no trigger is enabled on the zone
		{
			// bTriggerEnabled_ is set only by reachedCheckpoint. If the zone was not enabled
			// there, loading forces it disabled; otherwise the state is left as it is.
			setState(States.byDisabled_);
		}
		
		return -1;
	}
	
    // Text Help zone
    private int loadObjSet_TextHelpZone(int iTemplateGroup, int iTemplateIndex, int iTileX, int iTileY, short[] sarrProperties)
    {
		ConstsMacros.assert_(sarrProperties.length == 4, "CrashGameObject.loadEnnemy => Invalid Ennemy property number.");
		
		sLinkedText_ = sarrProperties[2];
		// Only 1 marks play-once; any other value replays the text each time the zone is entered.
		bPlayedOnce_ = (sarrProperties[3] == 1);
		
		ConstsMacros.assert_(sLinkedText_ != -1, "CrashGameObject.loadHelpTextZone => Invalid Text zone : linked text = -1.");
		
		return -1;
    }		

    // Crash Help zone
    private int loadObjSet_HelpZone(int iTemplateGroup, int iTemplateIndex, int iTileX, int iTileY, short[] sarrProperties)
    {
    	// Inherit properties from zone preset
        loadTemplateProperties (ConstsMacros.getTemplateProperties(iTemplateGroup, iTemplateIndex));
        
        // Inherit properties explicitely specified
		ConstsMacros.assert_(sarrProperties.length == 3, "CrashGameObject.loadHelpZone => Invalid Help Zone property number.");
		// Truncated to a byte, so values above 127 become negative and disable_HelpZone never
		// destroys the zone.
		byAppearanceCounter_ = (byte)sarrProperties[2];
		
		return -1;
    }	

	/**
	 * Common settings are loaded first, then type-specific ones. An unknown iType_ keeps the
	 * common result.
	 */
	public int loadObjectSettings(int iTemplateGroup, int iTemplateIndex, int iTileX, int iTileY, short[] sarrProperties)
	{
		// Load base settings
		int iRes = loadObjectSettings_Common(iTemplateGroup, iTemplateIndex,iTileX, iTileY, sarrProperties);
		
		// Laod game object type-dependent settings
		switch (iType_)
		{
	        case Types.byTextHelpZone_ :    // Text help zone
	     	   iRes = loadObjSet_TextHelpZone(iTemplateGroup, iTemplateIndex, iTileX, iTileY, sarrProperties);
        	break;
	        case Types.byHelpZone_ :        // Crash help zone
	     	   iRes = loadObjSet_HelpZone(iTemplateGroup, iTemplateIndex, iTileX, iTileY, sarrProperties);
        	break;
		}
		
		// Return
		return iRes;
	}

    public long mapEvent(short sEventType)
    {
        switch (sEventType)
        {         
            case Trigger.TriggerZone.sEnableZone_ :
                return Action.iEnable_;
            case Trigger.TriggerZone.sDisableZone_ :
				if(iType_ == Types.byHelpZone_)
					return Action.iDisable_;
				else 
					return -1;
            // sDisableZone_ maps to an action only for help zones, and sPromptEnd_ only for text
            // zones. For any other type, sPromptEnd_ falls through to default and returns -1.
            case Trigger.World.sPromptEnd_:
				if(iType_ == Types.byTextHelpZone_)
				{
					return Action.iDisable_;
				}
            default :
                return -1;
        }
    }
    
    public void loadTemplateProperties(short[]  sarrProperties)
    {
        ConstsMacros.assert_ (sarrProperties.length == 6, "HelpZone => invalid template property Nb !");
        
        sLinkedCrashTrigger_ = sarrProperties[0];
        sLinkedAnimation_ = 0;		// Default : textual help (no animation)
        
        int iLayers = sarrProperties[1];
        
        // sarrProperties[1] packs layers and animation together: 203 gives layers 3 with animation
        // 2, and 105 gives layers 5 with animation 1. Exactly 200 takes the second branch, giving
        // layers 100 with animation 1.
        if (iLayers > 200)
        {
        	iLayers -= 200;
        	sLinkedAnimation_ = 2;	// Acceleration RA help
        }
        else if (iLayers > 100)
        {
        	iLayers -= 100;
        	sLinkedAnimation_ = 1;	// Tuto RA help
        }
        
        byLinkedLayers_ = (byte)iLayers;
    }

	public void reachedCheckpoint()
	{
		// Snapshot of the enabled state, read back by loadObjectSettings_Common.
		bTriggerEnabled_ = (byState_ == States.byEnabled_);
	}
	
}
