/*
 * Static game-session state and level flow for a level-based platformer: it tracks the progression
 * step, the minimap levels where each element's keys and door were won, the stats carried from one
 * level to the next, and a pool of reusable level objects. init resets the subsystems, copies the
 * carried stats into Crash and TextPrompt, finds the map's minimap index and calls loadWorld,
 * which loads the map, reads the world properties and picks the level ending through
 * setLevelEnding. During play, handleEvent dispatches queued events. endLevel saves the stats,
 * advances byGameStep_ and sets bLevelFinished_, after which update routes to a cinematic, the
 * minimap or another map according to byNextLevel_. saveState and loadState serialize the same
 * fields in the same fixed order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class World
{
	
    /**
     * Element codes. Earth, ice and fire (0 to 2) index the three per-element key and door arrays,
     * and each code is also a bit position in byAvailableElementals_ (castle is bit 3). World
     * property 1 holds the same codes, as isOnTheRocks, isFrozen and isBurning show.
     */
    public final class Elements
    {
    	public final static byte byEarth_		= 0;
    	public final static byte byIce_ 		= 1;
    	public final static byte byFire_		= 2;
    	public final static byte byCastle_		= 3;
    }
    /**
     * Health modifier of the level in progress: init and resetState load it from
     * byLevelStartingHealthModifier_, and endLevel copies it back there.
     */
    public static byte byCrashHealthModifier_	= 0;
    
    /**
     * Bit mask of unlocked elementals, with bit n meaning element n. resetState sets 1 (earth
     * only), endLevel ORs in 1 << 1, 1 << 2 and 1 << 3 after each boss, and enableDirectAccessMap
     * sets 0x0F, which is all four bits.
     */
    public static byte byAvailableElementals_ 	;
    
    /**
     * Map ids as passed to init and loadWorld and stored in byNextLevel_. The values are not in
     * play order; the progression order is encoded in setNextLevelWithoutMinimap and
     * selectNextLevelGdMedium.
     */
    public static final class LevelIds
    {
    	public final static byte byTutorial_ 	= 5;
    	
    	public final static byte byMechWarrior_ = 20;
    	
    	public final static byte byIce01_ 	    = 14;
    	public final static byte byIce02_ 		= 21;
    	public final static byte byIce03_ 		= 22;
    	public final static byte byIceCream_	= 17;
		   	    	
    	public final static byte byEarth01_ 	= 9;
    	public final static byte byEarth02_		= 2;
    	public final static byte byEarth03_		= 13;
    	public final static byte byEnt_ 		= 8;
    	
    	public final static byte byFire01_ 		= 11;
    	public final static byte byFire02_ 		= 23;	    	
    	public final static byte byFire03_ 		= 24;
   		public final static byte byInferno_ 	= 18;
   		
		public final static byte byCastleEarth_		= 0;
		public final static byte byCastleIce_		= 3;
		public final static byte byCastleFire_		= 7;
		public final static byte bySuperMechWarrior_		= 19;
    }
    
	
	/**
	 * Values of byGameStep_. Each element runs through six consecutive values (door closed, first
	 * key, second key, door, boss, door opened), so endLevel can move to the next stage with a
	 * plain increment.
	 */
	public final static class Step
    {			
		// Tuto   		
    	public final static byte byTutorial_ 						= 0;
       	public final static byte byBossTutorial_ 					= 1;
         
       	public final static byte byCastleEarthDoorClosed_ 			= 2;
       	public final static byte byEarthFirstKey_ 					= 3;
      	public final static byte byEarthSecondKey_ 					= 4;
      	public final static byte byEarthDoor_ 						= 5;
       	public final static byte byEarthBoss_ 						= 6;      			      
		public final static byte byCastleEarthDoorOpened_ 			= 7;

		public final static byte byCastleIceDoorClosed_ 			= 8;
		public final static byte byIceFirstKey_ 					= 9;
		public final static byte byIceSecondKey_ 					= 10;
		public final static byte byIceDoor_ 						= 11;
       	public final static byte byIceBoss_ 						= 12;		
		public final static byte byCastleIceDoorOpened_ 			= 13;
        
       	public final static byte byCastleFireDoorClosed_ 			= 14;
       	public final static byte byFireFirstKey_ 					= 15;
      	public final static byte byFireSecondKey_ 					= 16;
      	public final static byte byFireDoor_ 						= 17;
       	public final static byte byFireBoss_ 						= 18;      			      
		public final static byte byCastleFireDoorOpened_ 			= 19;
		
		public final static byte byFinalLevel_ 						= 20;

		public final static byte byEnd_ 							= 21;

    }
	
	/**
	 * Values of byCurrentEnding_. setLevelEnding picks one for the loaded level, and endLevel
	 * compares it with the current step to decide whether the step was completed.
	 */
	public final static class Ending
    {
		// Level specific
		public final static byte byFirstKey_ 						= 0;
		public final static byte bySecondKey_ 						= 1;
		public final static byte byDoor_ 							= 2;
		
		// Minimap 
		public final static byte byGoThisWay_ 						= 3;
		public final static byte byOpenedDoor_ 						= 4;
		public final static byte byElementalDoorClosed_				= 5;
		public final static byte byElementalDoorOpened_				= 6;

		// Tuto
		public final static byte byTutorial_ 						= 7;
		//Boss
		  public final static byte byBoss_ 							= 8;
		  
		public final static byte byEndGame_						= 9;
    }
	
    public static byte getGameStep()
    {
    	return byGameStep_;
    }

    
    /**
     * Player object. handleEvent forwards events 0 to 69 to it without a null check, so setCrash
     * must have run before such an event is dispatched.
     */
    protected static Crash 						rCrash_;
   
    /**
     * Boss of the loaded level, or null. isBossLevel, the camera-shake events and loadWorld's
     * palette choice all test it. clean drops it.
     */
    protected static Boss 						rBoss_;

    /**
     * Margin added on every side of the screen when loadWorld sets the camera update zone: with
     * 60, the zone starts at (-60, -60) and is screen_width + 120 wide and screen_height + 120
     * high.
     */
    protected static short                      sUpdateZoneSize_ = 60;

    /**
     * Gate for switchKeymapForCrash. switchKeymap clears it, and event 110 and backToCrashKeymap
     * set it.
     */
    protected static boolean                    bUserInteractionEnabled_ = false;
    
    /**
     * Last keymap requested for Crash. It is kept even while interaction is disabled, so event 110
     * and backToCrashKeymap can reapply it.
     */
    public static byte                         	byCurrentCrashKeyMap_ = 0;

    /**
     * Loads the small hit image only once, because later calls see a non-null field, but it
     * re-runs Camera.init on every call.
     */
    public static void globalInit()
    {
    	if ( rFxHitSmall_ == null )
    	{
    		rFxHitSmall_ = GameLoop.imgCreateImage( (short)27649 );
    	}
    	Camera.init();
    }

    /**
     * Starts a fresh game: all key and door indexes become -1 (no level recorded), the step goes
     * back to the tutorial, and the carried stats return to their defaults and are pushed into
     * Crash's statics at once.
     */
    public static void resetState()
    {
    	// A single loop clears all three arrays, relying on their shared length of 3.
    	for ( int i=0 ; i< byFirstKeyIndexes_.length ; i++ )
    	{
    		byFirstKeyIndexes_[i]= -1;
    		bySecondKeyIndexes_[i]= -1;
    		byDoorIndexes_[i]= -1;
    	}
    	TextPrompt.iTutoTriggerLaunched_ = 0;

    	byGameStep_ = 0;
        
    	sLevelStartingWumpas_ 					= 0;
    	byLevelStartingDamage_ 					= 1;
    	byLevelStartingHealthModifier_ 			= 0;
    	byLevelStartingKimonos_ 				= 0;
    	iLevelStartingTutoTriggerLaunched_ 		= 0;

    	byCrashHealthModifier_					= byLevelStartingHealthModifier_;
    	Crash.byDamageInflicted_				= byLevelStartingDamage_;
    	Crash.byKimonos_						= byLevelStartingKimonos_;
    	
    	// first available elemental is earth
    	byAvailableElementals_                  = 1;
    }
    
    /**
     * Writes 9 index bytes (first keys, second keys, doors), then five single bytes, a short and
     * an int. loadState reads in exactly this order, so any change must be made in both methods.
     * write keeps the low 8 bits, so an unset index of -1 is stored as 0xFF. Any exception is
     * printed and dropped, and the caller gets no failure signal.
     */
    public static void saveState( final ByteArrayOutputStream out )
    {
    	try
    	{
   			for ( int i=0 ; i< byFirstKeyIndexes_.length ; i++ )
   			{
   				out.write( byFirstKeyIndexes_[i] );
   			}

    		for ( int i=0 ; i< bySecondKeyIndexes_.length ; i++ )
    		{
    			out.write( bySecondKeyIndexes_[i] );
    		}

    		for ( int i=0 ; i< byDoorIndexes_.length ; i++ )
    		{
    			out.write( byDoorIndexes_[i] );
    		}
    		out.write( byGameStep_ );
    		out.write( byLevelStartingHealthModifier_ );
    		out.write( byLevelStartingDamage_ );
    		out.write( byLevelStartingKimonos_ );
    		out.write( byAvailableElementals_ );

    		GameLoop.writeShort( out, sLevelStartingWumpas_ );
    		GameLoop.writeInt(out, iLevelStartingTutoTriggerLaunched_);
    	}
    	catch (Exception ignored)
    	{
    		ignored.printStackTrace();
    	}
    }

    /**
     * Mirror of saveState, reading the same fields in the same order. The byte cast turns each
     * unsigned read back into the signed value that was written; for example 0xFF (255) becomes -1
     * again. Exceptions are printed and swallowed, which leaves the fields read so far already
     * overwritten.
     */
    public static void loadState( final ByteArrayInputStream in)
    {
    	try
    	{
    		for ( int i=0 ; i< byFirstKeyIndexes_.length ; i++ )
    		{
    			byFirstKeyIndexes_[i] = (byte)in.read();
    		}
    		for ( int i=0 ; i< bySecondKeyIndexes_.length ; i++ )
    		{
    			bySecondKeyIndexes_[i] = (byte)in.read();
    		}
    		for ( int i=0 ; i< byDoorIndexes_.length ; i++ )
    		{
    			byDoorIndexes_[i] = (byte)in.read();
    		}
    		byGameStep_ 							= (byte)in.read();
    		byLevelStartingHealthModifier_ 			= (byte)in.read();
    		byLevelStartingDamage_ 					= (byte)in.read();
    		byLevelStartingKimonos_ 				= (byte)in.read();
    		byAvailableElementals_ 					= (byte)in.read();

    		sLevelStartingWumpas_ 					= GameLoop.readShort( in );
    		iLevelStartingTutoTriggerLaunched_		= GameLoop.readInt(in);
    	}
    	catch (Exception ignored)
    	{
    		ignored.printStackTrace();
    	}

    }

    public static byte getLevelEnding()
    {
    	return byCurrentEnding_;
    }

    /**
     * Called by loadWorld to choose byCurrentEnding_ and byNextLevel_ for the loaded map. update
     * reads byNextLevel_ as -1 for the minimap, -2 for cinematic 1, -3 for cinematic 2, and any
     * other value as a map id. A direct-access map always gets the "go this way" ending, and
     * update then returns to the main menu whatever byNextLevel_ holds.
     */
    public static void setLevelEnding()
    {
    	// If it's a redirected level
    	if ( bDirectAccessMap_ )
    	{
			byCurrentEnding_ = Ending.byGoThisWay_;
			byNextLevel_ = -1;
    	}
    	else
    	{
    		byNextLevel_ = -1;
    	
    		// Key and door steps delegate to the two-argument overload, which compares the step's
    		// element with the loaded map's element. Boss steps, byEnd_ and unknown steps hit the
    		// default, which keeps the previous ending and leaves byNextLevel_ at -1.
    		switch ( byGameStep_ )
    		{ 
    		case Step.byTutorial_:
    			byCurrentEnding_                    = Ending.byTutorial_;
    			byNextLevel_                        = LevelIds.byMechWarrior_;
    			break;

    		// After the boss tutorial, -2 makes update start scenario cinematic 1 instead of the
    		// minimap.
    		case Step.byBossTutorial_           : 
    			byNextLevel_                        = -2;
    			byCurrentEnding_                    = Ending.byTutorial_;
    			break;

    		// Castle steps only change the ending, so byNextLevel_ stays -1 and the player goes
    		// back to the minimap.
    		case Step.byCastleEarthDoorClosed_:
    		case Step.byCastleIceDoorClosed_:
    		case Step.byCastleFireDoorClosed_:
    			byCurrentEnding_                    = Ending.byElementalDoorClosed_;
    			break;

    		// EARTH
    		case Step.byEarthFirstKey_:
    			setLevelEnding( Elements.byEarth_, Ending.byFirstKey_ );
    			break;
    		case Step.byEarthSecondKey_:
    			setLevelEnding( Elements.byEarth_, Ending.bySecondKey_ );
    			break;
    		case Step.byEarthDoor_:	
    			setLevelEnding( Elements.byEarth_, Ending.byDoor_ );
    			break;

    		case Step.byCastleEarthDoorOpened_:
    		case Step.byCastleIceDoorOpened_:
    		case Step.byCastleFireDoorOpened_:
    			byCurrentEnding_                    = Ending.byElementalDoorOpened_;
    			break;
			
    		// ICE
    		case Step.byIceFirstKey_:
    			setLevelEnding( Elements.byIce_, Ending.byFirstKey_ );
    			break;
    		case Step.byIceSecondKey_:
    			setLevelEnding( Elements.byIce_, Ending.bySecondKey_ );
    			break;
    		case Step.byIceDoor_:	
    			setLevelEnding( Elements.byIce_, Ending.byDoor_ );
    			break;
			
    		// FIRE	
    		case Step.byFireFirstKey_:
    			setLevelEnding( Elements.byFire_, Ending.byFirstKey_ );
    			break;
    		case Step.byFireSecondKey_:
    			setLevelEnding( Elements.byFire_, Ending.bySecondKey_ );
    			break;
    		case Step.byFireDoor_:	
    			setLevelEnding( Elements.byFire_, Ending.byDoor_ );
    			break;
			
    		case Step.byFinalLevel_:
    			setLevelEndingFollowingSelectedLevel();
    			break;

    		default:
    			break;
    		}
    	}
    }

    /**
     * Ending for the final step. Super Mech Warrior leads to cinematic 2 (-3). Any other map shows
     * an opened door when it is the recorded door level of its own element, and otherwise points
     * the way.
     */
    protected static void setLevelEndingFollowingSelectedLevel()
	{
		if ( byCurrentMap_ == LevelIds.bySuperMechWarrior_ )
		{
			byNextLevel_ = -3;
		}
		else
		{
	        // Property 1 is the loaded map's element, 0 to 2 for the three elements or 3 for a
	        // castle.
	        byte worldElement = (byte)getWorldProperty( 1 );

	        byNextLevel_ = -1;

	        // worldElement comes from world property 1 and indexes the door levels of the three
	        // elements; a castle (world 3) has none.
	        if ( worldElement < byDoorIndexes_.length && byCurrentLevel_ == byDoorIndexes_[worldElement])
	    	{
	        	byCurrentEnding_                = Ending.byOpenedDoor_;
	    	}
	        else
	        {
	        	byCurrentEnding_                    = Ending.byGoThisWay_;
	        }
		}
	}
    
    /**
     * Chooses the ending when the step expects item iEnding for element iElement. On a map of that
     * element, a level that already gave an earlier item redirects instead. Example: at the earth
     * door step, with the first key won on level 2 and the second on level 5, playing level 5 or
     * level 2 gives byGoThisWay_, while level 7 keeps byDoor_ and queues LevelIds.byEnt_. On a map
     * of another element, only that element's recorded door level shows an opened door.
     */
    protected static void setLevelEnding( final int iElement, final int iEnding )
    {
        byte worldElement = (byte)getWorldProperty( 1 );

        byNextLevel_ = -1;
        
        // Starts as the requested ending and is replaced by byGoThisWay_ when the level already
        // yielded an earlier item of the same element.
        byte iLevelEnding = (byte)iEnding;
        
		if ( iElement == worldElement )
		{
			switch ( iEnding )
			{
			case Ending.byDoor_:
				// The second key was won here, so the door cannot be here as well.
				if ( byCurrentLevel_ == bySecondKeyIndexes_[iElement] )
				{
					iLevelEnding = Ending.byGoThisWay_;
				}
				else 
				{
					// The boss map is queued only when the level gave neither key. A first-key
					// level is left to the shared check below.
					if ( byCurrentLevel_ != byFirstKeyIndexes_[iElement])
					{
						switch ( iElement )
						{
						case Elements.byEarth_:
							byNextLevel_ = LevelIds.byEnt_;
							break;
						case Elements.byIce_:
							byNextLevel_ = LevelIds.byIceCream_;
							break;
						case Elements.byFire_:
							byNextLevel_ = LevelIds.byInferno_;
							break;
						}
					}    
				}
				// falls through

			case Ending.bySecondKey_:
				// Reached both for a second-key request and by fall-through from the door case, so
				// a level that gave the first key never yields a later item.
				if ( byCurrentLevel_ == byFirstKeyIndexes_[iElement] )
				{
					iLevelEnding = Ending.byGoThisWay_;
				}
				break;

			// Covers the first-key request: on a map of the right element, the first key is always
			// offered, and the method stores it and returns.
			default:
				byCurrentEnding_ = iLevelEnding;
				return;
			}
		}
		else
		{
			// The loaded map belongs to another element; this compares against the door index of
			// the step's element, not the map's.
			if ( byCurrentLevel_ == byDoorIndexes_[iElement] )
			{
				iLevelEnding = Ending.byOpenedDoor_;
			}
			else
			{
				iLevelEnding = Ending.byGoThisWay_;
			}
		}
		byCurrentEnding_ = iLevelEnding;
    }    
    
    /**
     * For the nine key and door steps, sets the next map directly in fixed order (for example
     * earth first key to byEarth02_, earth door to byEnt_). Any other step leaves byNextLevel_
     * unchanged.
     */
    public static void setNextLevelWithoutMinimap()
    {
    	switch ( byGameStep_ )
    	{     
    	case Step.byEarthFirstKey_:
    		byNextLevel_ = LevelIds.byEarth02_;
    		break;
	
    	case Step.byEarthSecondKey_:
    		byNextLevel_ = LevelIds.byEarth03_;
    		break;
    		
    	case Step.byEarthDoor_:
    		byNextLevel_ = LevelIds.byEnt_;
    		break;
    		
    	case Step.byIceFirstKey_:
    		byNextLevel_ = LevelIds.byIce02_;
    		break;	
    		
    	case Step.byIceSecondKey_:
    		byNextLevel_ = LevelIds.byIce03_;
    		break;	
    		
    	case Step.byIceDoor_:
    		byNextLevel_ = LevelIds.byIceCream_;
    		break;	

    	case Step.byFireFirstKey_:
    		byNextLevel_ = LevelIds.byFire02_;
    		break;

    	case Step.byFireSecondKey_:
    		byNextLevel_ = LevelIds.byFire03_;
    		break;

    	case Step.byFireDoor_:
    		byNextLevel_ = LevelIds.byInferno_;
    		break;
    	}
    }

	/**
	 * Prepares and loads a map. The subsystems are cleared before loading so no object from the
	 * previous level survives. resetPool clears bFirstLoad_, but the line after sets it true
	 * again, so loadStandardObject builds fresh objects for this map instead of reusing pool
	 * slots.
	 */
	public static void init( final int iLevelToDisplay )
	{
		Minimap.clearMinimap();
		Camera.resetWindow();

		resetPool();
		
		CrashGameObject.cleanStaticCollisionLists();
		
		CrashEngine.cleanLists();
		
		Messenger.clean();
		
		TextPrompt.clean();

		bNeedToRestart_ = false;
		bFirstLoad_ = true;
		Crash.byarrWumpas_ = null;

		// Carry-over values saved by endLevel become the current values, so each level starts with
		// what the previous finished level ended with.
		Crash.byAvailableElementals_              = byAvailableElementals_;
		Crash.sWumpas_							  = sLevelStartingWumpas_;
		Crash.byDamageInflicted_				  = byLevelStartingDamage_;
		byCrashHealthModifier_					  = byLevelStartingHealthModifier_;
		Crash.byKimonos_						  = byLevelStartingKimonos_;
		TextPrompt.iTutoTriggerLaunched_		= iLevelStartingTutoTriggerLaunched_;

		sCurrentPoolSize_ = 0;
        
		// Finds the minimap index of this map and stays -1 if the map is not on the minimap. A
		// bonus status of 0x10 marks a level never played: bFirstPlay is raised and the status is
		// zeroed, so loadBonus can OR in a flag for each bonus present.
		byCurrentLevel_ = -1;
		byCurrentMap_ = (byte)iLevelToDisplay;
		bFirstPlay = false;
        for (byte i=0;i<Minimap.byarrLevelIDs_.length;i++)
        {
			if (Minimap.byarrLevelIDs_[i]==iLevelToDisplay)
			{
				byCurrentLevel_ = i;
				if ( Minimap.byarrBonusStatus_[byCurrentLevel_] == 0x10 )
				{
					bFirstPlay = true;
				}
        	}
        }
        if ( bFirstPlay )
        {
          	Minimap.byarrBonusStatus_[byCurrentLevel_] = 0; 
        }

		// loadBonus reads bFirstPlay while objects load, which is why the flag is set before this
		// call and cleared right after it.
		World.loadWorld(iLevelToDisplay);

		Pike.deimmuneCrashToPikes();
		Projectile.deimmuneCrashToProjectiles();
        
		bFirstPlay = false;
		// Working copy of the level's bonus status; endLevel writes it back to the minimap.
		if ( byCurrentLevel_ >= 0 )
	        byCurrentLevelStatus_ = Minimap.byarrBonusStatus_[byCurrentLevel_];
		else
			byCurrentLevelStatus_ = 0x00;

		// Reverse the list of paintable objects of layer 3
		CrashGameObject currentPaintable_ = CrashEngine.rForegroundGameObjectLayers_[3];
		// Swaps the next and previous links of every node and makes the last node visited the new
		// head. For example, A<->B<->C with head A becomes C<->B<->A with head C, so layer 3 is
		// painted in the reverse order.
		while ( currentPaintable_ != null )
		{
			CrashGameObject rNextPaintable_ = currentPaintable_.rNextPaintable_;
			currentPaintable_.rNextPaintable_ = currentPaintable_.rPreviousPaintable_;
			currentPaintable_.rPreviousPaintable_ = rNextPaintable_;
			if ( rNextPaintable_ == null )
			{
				CrashEngine.rForegroundGameObjectLayers_[3] = currentPaintable_;
			}
			
			currentPaintable_ = rNextPaintable_;
		}
		
		// Avoid event if boss !
		if ( !bWorldBoss_ )
			Messenger.addEvent( (short)118, ConstsMacros.random( 3000, 10000 ) );
		
		// rBoss_ is set while objects load, so this check reflects the map just loaded.
		if ( !isBossLevel() )
		{
			EventSequenceData.loadSequenceSet( 3 );
			EventSequenceData.selectGroup( 0 );
		}
	}

	/**
	 * Stores the array reference without copying it. Every getWorldProperty call reads from this
	 * array.
	 */
	public static void loadProperties( short[] pProperties )
	{
		World.sarrWorldProperties_ = pProperties;
	}

	/**
	 * Index 0 is the boss flag (1 for a boss world), 1 the element, and 2 the day flag (0 for
	 * day). The asserts check that properties are loaded and that the index is in range.
	 */
	public static short getWorldProperty( final int iProp )
	{
		ConstsMacros.assert_( sarrWorldProperties_ != null, "World.getWorldProperty => No World Properties !!!" );
		ConstsMacros.assert_( iProp < sarrWorldProperties_.length, "World.getWorldProperty => Out of bound property : " + iProp + " / " + ( sarrWorldProperties_.length - 1 ) );

		return sarrWorldProperties_[ iProp ];
	}


	/**
	 * Builds the level in a fixed order: engine and render layers, then the map's first section,
	 * then scenery. Only after that does it read the world properties, so they must be loaded by
	 * then. Sprite modules, the camera, the ending, update zones and object completion follow.
	 * handleEvent(110) runs while the camera is in ghost mode and so switches it to follow Crash
	 * with input enabled.
	 */
	public static void loadWorld( final int iWorldID )
	{
		bLevelFinished_ = false;

		CrashEngine.init( 7 );

		CrashEngine.enableRender( 4 );
		CrashEngine.enableRender( 8 );
		CrashEngine.enableRender( 16 );
		CrashEngine.enableRender( 32 ); 
		CrashEngine.enableRender( 64 ); 
		CrashEngine.enableRender( 128 );
		CrashEngine.enableRender( 256 );
		CrashEngine.enableRender( 512 );
		CrashEngine.enableRender( 8192 );
		CrashEngine.enableRender( 16384 );
		CrashEngine.enableRender( 32768 );
		CrashEngine.enableRender( 65536 );

		GameLoop.mapInit();

		MapLoader.mapLoadFirstSection( iWorldID,
				0 );
		
		Scenery.init();

        byWorldElement_ = (byte)getWorldProperty( 1 );
		bWorldBoss_ = getWorldProperty( 0 ) == 1;
		
        // Modules 0 to 8 are always forced. Boss levels also force palette 0, plus module 9 when
        // the boss is metallic.
        int forceSpriteModuleLoad = SpriteManager.toBitSet( (byte)4 ) | SpriteManager.toBitSet( (byte)3 ) | SpriteManager.toBitSet( (byte)5 )
        		| SpriteManager.toBitSet( (byte)6 ) | SpriteManager.toBitSet( (byte)7 ) | SpriteManager.toBitSet( (byte)8 )
        		| SpriteManager.toBitSet( (byte)2 ) | SpriteManager.toBitSet( (byte)0 ) | SpriteManager.toBitSet( (byte)1 );
		
		int forcePaletteModuleLoad = SpriteManager.toBitSet( (byte)1 );
		
		bWorldDay_ = getWorldProperty( 2 ) == 0;
	
		if ( isBossLevel() )
		{
			forcePaletteModuleLoad |= SpriteManager.toBitSet( (byte)0 );
            if (getBoss().isMetallic())
                forceSpriteModuleLoad |= SpriteManager.toBitSet( (byte)9 );
		}
		
		SpriteManager.initialize( forceSpriteModuleLoad, forcePaletteModuleLoad );

		GameLoop.mapSetRenderWindowOnScreen( 0, 0, ConstsDefines.screen_width, ConstsDefines.screen_height );

		GameLoop.mapForceRefreshBackBuffer( );

		GameLoop.mapUpdateBackBuffer( );

		Camera.setGhostMode();
		Camera.fixScroll(0, 200);

        Camera.setUpdateZone(-World.sUpdateZoneSize_, -World.sUpdateZoneSize_, ConstsDefines.screen_width+(World.sUpdateZoneSize_<<1), ConstsDefines.screen_height+(World.sUpdateZoneSize_<<1));
        Camera.enableMapScrolling();
        
        handleEvent( (short)110 );
		
		Camera.forceToTarget();
        
        CrashGameObject.setCurrentCollisionSort( (byte)0 );

		setLevelEnding();

		// Restores the HUD display that matches the step, because the HUD was rebuilt for the new
		// map.
		displayKeys();
		Platform.findUpdateZones();
        // Computes the update zones used by the objects
        CrashGameObject.computeAllUpdateZones();
		
		CrashGameObject.completeAllObjects();
		
		// Ice worlds start the effect with false and fire worlds with true; other worlds get none.
		if ( isFrozen() )
			GameLoop.InitSnowFX( false );
		else if ( isBurning() )
			GameLoop.InitSnowFX( true );
	}
	
	/**
	 * Second-key steps enable HUD display 1 and door steps enable HUD display 3; other steps
	 * change nothing.
	 */
	protected static void displayKeys()
	{
		switch ( World.byGameStep_ )
		{       
		case Step.byIceSecondKey_:
		case Step.byEarthSecondKey_:
		case Step.byFireSecondKey_:
			Hud.enableDisplay( (short)1 );
			break;
		case Step.byIceDoor_:
		case Step.byEarthDoor_:
		case Step.byFireDoor_:
			Hud.enableDisplay( (short)3 );
			break;
		}
	}
	
    /**
     * The three element tests compare world property 1 with the Elements codes: 2 is fire, 0 is
     * earth and 1 is ice.
     */
    public static boolean isBurning()
    {
        return (World.getWorldProperty( 1 ) == 2);
    }
    
    public static boolean isOnTheRocks()
    {
        return (World.getWorldProperty( 1 ) == 0);
    }
    
    public static boolean isFrozen()
    {
        return (World.getWorldProperty( 1 ) == 1);
    }

	public static void render( final Graphics pG )
	{
		CrashEngine.render( pG );
	}

	public static void release()
	{
		Camera.release();
	}

	/**
	 * Records the finished level on the minimap (status 2 plus its bonus status), saves the
	 * carried stats for the next init, then advances the step. Key and door steps advance only
	 * when the ending matched the expected item, and they record this level for the map's element.
	 * Boss steps unlock the next elemental and fall through into the move to the next castle. For
	 * example, at byEarthBoss_ (6) the mask goes from 1 to 3 and the step goes to 7.
	 */
	protected static void endLevel()
	{
		EventSequenceManager.forceEndSequence();
		
		if ( byCurrentLevel_ >= 0 )
		{
			Minimap.byarrLevelStatus_[byCurrentLevel_] = 2;
			Minimap.byarrBonusStatus_[byCurrentLevel_] = byCurrentLevelStatus_;
		}
		
		// Save Crash's Temporary Datas
		sLevelStartingWumpas_ = Crash.sWumpas_;
		byLevelStartingDamage_ = Crash.byDamageInflicted_;
		byLevelStartingHealthModifier_ = byCrashHealthModifier_;
		byLevelStartingKimonos_ = Crash.byKimonos_;
		iLevelStartingTutoTriggerLaunched_ = TextPrompt.iTutoTriggerLaunched_;
        
		byte bElement = (byte)getWorldProperty( 1 );
		switch ( byGameStep_ )
		{       
		case Step.byEarthBoss_:
			byAvailableElementals_|= ( 1 << Elements.byIce_ );
			// falls through
		case Step.byBossTutorial_:
			Minimap.moveOnEarthCastle();
			byGameStep_++;
			break;

		case Step.byCastleEarthDoorClosed_:
			Minimap.unlockEarth();
			Minimap.moveOnEarthIsland();
			byGameStep_++;            
			break;

		case Step.byEarthFirstKey_:
		case Step.byIceFirstKey_:
		case Step.byFireFirstKey_:
			if ( byCurrentEnding_ == Ending.byFirstKey_ )
			{
				byGameStep_++;
				byFirstKeyIndexes_[bElement] = byCurrentLevel_;
			}				
			break;

		case Step.byEarthSecondKey_:
		case Step.byIceSecondKey_:
		case Step.byFireSecondKey_:
			if ( byCurrentEnding_ == Ending.bySecondKey_ )
			{
				byGameStep_++;
				bySecondKeyIndexes_[bElement] = byCurrentLevel_;
			}				
			break;
		case Step.byEarthDoor_:
		case Step.byIceDoor_:
		case Step.byFireDoor_:
			if ( byCurrentEnding_ == Ending.byDoor_ )
			{
				byGameStep_++;
				byDoorIndexes_[bElement] = byCurrentLevel_;
			}				
			break;

		case Step.byIceBoss_:
			byAvailableElementals_|= ( 1 << Elements.byFire_ );
			// falls through
		case Step.byCastleEarthDoorOpened_:
			Minimap.moveOnIceCastle();
			byGameStep_++;
			break;

		case Step.byCastleIceDoorClosed_:
			Minimap.unlockIce();
			Minimap.moveOnIceIsland();
			byGameStep_++;            
			break;

		case Step.byFireBoss_:
			byAvailableElementals_|= ( 1 << Elements.byCastle_ );
			// falls through
		case Step.byCastleIceDoorOpened_:
			Minimap.moveOnFireCastle();
			byGameStep_++;
			break;

		case Step.byCastleFireDoorClosed_:
			Minimap.unlockFire();
			Minimap.moveOnFireIsland();
			byGameStep_++;            
			break;
			
		case Step.byCastleFireDoorOpened_:
			Minimap.unlockFinalLevel();
			Minimap.moveOnEndLevel();
			byGameStep_++;
			break;
        
		// Only the Super Mech Warrior map ends the final step; other final-step maps leave it
		// unchanged.
		case Step.byFinalLevel_:
	      	if( byCurrentMap_ == LevelIds.bySuperMechWarrior_ )
	      	{
	      		byGameStep_++;
	      	}
	        break;
			
		default:
			byGameStep_++;
			break; 
		}
		
		// Trial builds count finished levels; update compares the count with GameLoop.iTrialLevel.
		if ( GameLoop.bDemo )
			GameLoop.iFinishedLevel++;
		bLevelFinished_ = true;
    }
	
	/**
	 * Linear progression that skips the minimap: each case sets both the next map and the step at
	 * once. The tutorial jumps straight to the earth first key with cinematic 1 (-2), and the fire
	 * boss ends the game with cinematic 2 (-3). Other steps change nothing.
	 */
	protected static void selectNextLevelGdMedium()
	{
		switch ( byGameStep_ )       
		{       
		case Step.byTutorial_:
			byNextLevel_ = -2;
			byGameStep_ = Step.byEarthFirstKey_;
			break;
		case Step.byEarthFirstKey_:
			byNextLevel_ = LevelIds.byEarth02_;
			byGameStep_ = Step.byEarthSecondKey_;
			break;
		case Step.byEarthSecondKey_:
			byNextLevel_ = LevelIds.byEarth03_;
			byGameStep_ = Step.byEarthDoor_;
			break;
		case Step.byEarthDoor_:
			byNextLevel_ = LevelIds.byEnt_;
			byGameStep_ = Step.byEarthBoss_;
			break;				
		case Step.byEarthBoss_:
			byNextLevel_ = LevelIds.byIce01_;
			byGameStep_ = Step.byIceFirstKey_;
			break;
		case Step.byIceFirstKey_:
			byNextLevel_ = LevelIds.byIce02_;
			byGameStep_ = Step.byIceSecondKey_;
			break;
		case Step.byIceSecondKey_:				
			byNextLevel_ = LevelIds.byIce03_;
			byGameStep_ = Step.byIceDoor_;
			break;
		case Step.byIceDoor_:				
			byNextLevel_ = LevelIds.byIceCream_;
			byGameStep_ = Step.byIceBoss_;
			break;
		case Step.byIceBoss_:
			byNextLevel_ = LevelIds.byFire01_;
			byGameStep_ = Step.byFireFirstKey_;
			break;
		case Step.byFireFirstKey_:
			byNextLevel_ = LevelIds.byFire02_;
			byGameStep_ = Step.byFireSecondKey_;
			break;
		case Step.byFireSecondKey_:				
			byNextLevel_ = LevelIds.byFire03_;
			byGameStep_ = Step.byFireDoor_;
			break;
		case Step.byFireDoor_:				
			byNextLevel_ = LevelIds.byInferno_;
			byGameStep_ = Step.byFireBoss_;
			break;
		case Step.byFireBoss_:
			byGameStep_ = Step.byEnd_;
			byNextLevel_ = -3;
			break;
		}
	}	
	
	/**
	 * Next map id is the current id plus one, for example 20 becomes 21, with no bound check
	 * against LevelIds.
	 */
	protected static void selectNextLevelGdLow()
	{
		byNextLevel_ = (byte) (byCurrentMap_ + 1);
	}	

    /**
     * Works in three stages: named events, then events 0 to 69 forwarded to Crash and the boss,
     * then elemental-selector events 1100 to 1104. Events 2400 and above run event-sequence
     * actions that read their arguments from EventSequenceManager's last event.
     */
    public static void handleEvent( final short sEvent )
    {
        switch( sEvent )
        {
        case 101 :
        	endLevel();
        	break;
        	
        // Toggles between following Crash with input enabled and ghost mode with keymap 1, which
        // also disables Crash input.
        case 110 :
        	if ( Camera.isInGhostMode() )
        	{
        		Camera.setTarget( rCrash_ );
        		Camera.setTargetViewMode();
            	enableUserInteraction();
            	
            	switchKeymapForCrash( byCurrentCrashKeyMap_ );
        	}
        	else
        	{
        		Camera.setTarget( null );
            	Camera.setGhostMode();

            	switchKeymap( (byte)1 );
        	}
        	break;

        case 103 :
        	// The boss stores the camera position only when shaking is off, so a repeated 103 does
        	// not overwrite the position saved before shaking began.
        	if ( getBoss() != null )
        	{
        		if ( !Camera.isShakingEnabled())
        		getBoss().storeCameraPosition();
        	}
        	
        	Camera.enableShaking();
        	break;
        case 104 :
        	Camera.disableShaking();
        	
           	if ( getBoss() != null )
        	{
           		getBoss().resetCamera();
        	}
       	break;
       	
        case 111 :
        	TextPrompt.promptRight();
        	break;

        case 112 :
        	TextPrompt.promptEnd();
        	break;

        case 113 :
        	// Pause the game
        	GameLoop.bActivatePause_ = true;
        	break;
        case 114 :
        	if ( Hud.sWumpaCounterY_ == 4 )
        		Hud.sWumpaCounterY_ = 0;
        	break;
        case 115 :
        	CrashEngine.flash();
        	break;
        case 116 :
        	CrashEngine.endFlash();
        	break;
        case 105 :
        	Camera.scrollX( -( 200 ) );
        	break;
        case 106 :
        	Camera.scrollX( ( 200 ) );
        	break;
        case 107 :
        	Camera.scrollY( ( 200 ) );
        	break;
        case 108 :
        	Camera.scrollY( -( 200 ) );
        	break;
    	case 117 :
    		Pike.deimmuneCrashToPikes();
    		break;
    	case 122 :
    		Projectile.deimmuneCrashToProjectiles();
    		break;
    	case 118 :
    		ConstsMacros.playAmbientSound();
    		Messenger.addEvent( (short)118, ConstsMacros.random( 3000, 10000 ) );
    		break;
        case 119 :
        	GameLoop.lStopSoundDelayTimer_ = 400;
        	GameLoop.startQuickhelp();
        	break;
        // Marks the death state and starts a transition, then clears bHaveTransition_ right away.
        case 120 :
        	GameLoop.byDeathState_ = 1;
        	GameLoop.startTransition( GameLoop.iCurrentPhase_, true, (byte)0, (byte)2 );

        	GameLoop.bHaveTransition_ = false;
        	break;
        // The same key either advances a displayed prompt or pauses through event 113.
        case 121 :
        	if ( TextPrompt.bDisplayText_ )
        		TextPrompt.promptRight();
        	else 
        		handleEvent( (short)113 );
        	break;
    	// Queues the prompt-end event unless the prompt is on its last line.
    	case 123 :
    		if ( !TextPrompt.bLastLine_ )
    			Messenger.addEvent( (short)112 );
    		break;
    	case 2400:
    		TextPrompt.showTextFromSequence();
    		break;
    	case 2401:
    		moveCrashToSequenceLauncher();
    		break;
    	case 2403 :
    		runCrashTimedAnimation();
    		break;
    	case 2404 :
    		changeCrashSide();
    		break;
    	case 2406 :
    		centerCameraOnLauncher();
    		break;
    	case 2407 :
    		cameraMoveTo();
    		break;
    	case 2409 :
    		crashMoveTo();
    		break;
    	case 2411:
    		TextPrompt.manageTutoFromSequence();
    		break;
        default :
            break;
        }
        
		// Range 0 to 69 is forwarded to the player and, when present, to the boss.
		if ( sEvent < 70 && 0 <= sEvent )
		{
	        // Distribute message
	        rCrash_.handleEvent( sEvent );
	        if ( rBoss_ != null )
	        	rBoss_.handleEvent( sEvent );
		}
		
		switch ( sEvent )
		{
			case 1100:
			case 1101:
			case 1102:
			case 1103:
				// sEvent - 1100 maps events 1100 to 1103 to elements 0 to 3, so 1102 picks fire
				// and is ignored when fire is not available. 1104 closes the interface with -1.
				if ( rCrash_.isAvailableElemental( sEvent - 1100 ) )
					rCrash_.endElementalInterface( sEvent - 1100 );
				break;
			case 1104:
				rCrash_.endElementalInterface( -1 );
				break;				
		}
    }
    
    /**
     * Sequence parameter 0 is the side to face.
     */
    protected static void changeCrashSide()
    {
    	final byte bySide = (byte)EventSequenceManager.getLastEventParameter( 0 );
    	getCrash().setSide( bySide );
    }
  	/**
     * moveCrashToSequenceLauncher.
     * Move Crash to the launcher.
     * 
     */
    public static void moveCrashToSequenceLauncher()
    {
    	final Crash c = getCrash();
    	final GameObject o = EventSequenceManager.getLauncher();
    	
    	c.moveTo( o.sCurPosX_, o.sCurPosY_, 2402 );
    }
    
  	/**
     * centerCameraOnLauncher.
     * Center the camera on the launcher.
     * 
     */
    public static void centerCameraOnLauncher()
    {
    	Camera.setTarget( EventSequenceManager.getLauncher() );
    	Camera.setCenterMode();
    }
    
    /**
     * Sequence parameters 0 to 2 give the animation, its timer and the mirror flag.
     */
    public static void runCrashTimedAnimation()
    {
    	final short sAnimID = (short)EventSequenceManager.getLastEventParameter( 0 );
    	final short sTimer = (short)EventSequenceManager.getLastEventParameter( 1 );
    	final byte bMirror = (byte)EventSequenceManager.getLastEventParameter( 2 );

    	getCrash().runTimedAnim( sAnimID, sTimer, bMirror );
    }

    /** 
     * cameraMoveTo.
     * Move the camera to a relative point.
     * 
     */
    public static void cameraMoveTo()
    {
    	final short sType 		= (short)EventSequenceManager.getLastEventParameter( 0 );
    	short sXTarget 			= Camera.sCurPosX_;
    	short sYTarget 			= Camera.sCurPosY_;
    	
    	switch( sType )
    	{
    	case 0:
    		sXTarget = getCrash().sCurPosX_;
    		sYTarget = getCrash().sCurPosY_;
    		break;
    	case 1:
    		sXTarget = EventSequenceManager.getLauncher().sCurPosX_;
    		sYTarget = EventSequenceManager.getLauncher().sCurPosY_;
    		break;
    	case 2:
    	default:	
    		break;
    	}

    	final short sXOffset 	= (short)EventSequenceManager.getLastEventParameter( 1 );
    	final short sYOffset 	= (short)EventSequenceManager.getLastEventParameter( 2 );
    	final short sTime		= (short)EventSequenceManager.getLastEventParameter( 3 );
    	
    	Camera.moveTo( sXTarget + sXOffset, sYTarget + sYOffset, sTime, true );
    }
    
    /**
     * crashMoveTo.
     * Move crash to a position.
     * 
     */
    public static void crashMoveTo()
    {
    	short sXTarget;
    	short sYTarget;

    	final short sType = (short)EventSequenceManager.getLastEventParameter( 0 );
    	
    	switch( sType )
    	{
    	case 0:
    		sXTarget = getCrash().sCurPosX_;
    		sYTarget = getCrash().sCurPosY_;
    		break;
    	case 1:
    		sXTarget = EventSequenceManager.getLauncher().sCurPosX_;
    		sYTarget = EventSequenceManager.getLauncher().sCurPosY_;
    		break;
    	case 2:
    	default:	
    		sXTarget = Camera.sCurPosX_;
    		sYTarget = Camera.sCurPosY_;
    		break;
    	}

    	final short sXOffset 	= (short)EventSequenceManager.getLastEventParameter( 1 );
    	final short sYOffset 	= (short)EventSequenceManager.getLastEventParameter( 2 );
    	final boolean bWalkMode = ( (short)EventSequenceManager.getLastEventParameter( 3 ) == 1 );
    	
    	if ( !bWalkMode )
    	{
    		getCrash().moveTo( sXTarget + sXOffset, sYTarget + sYOffset, 2402 );
    	}
    	else
    	{
    		getCrash().dashTo( sXTarget + sXOffset, sYTarget + sYOffset, 2402 );
    	}
    }

	/**
	 * Per-frame update. Trial limits end the level with byNextLevel_ 4 and raise bTrialOver. A
	 * pending restart sends Crash to the last checkpoint and skips the rest of the frame. When the
	 * level is finished, direct access returns to the main menu; otherwise byNextLevel_ selects a
	 * cinematic (-3, -2), the minimap (-1) or a map, and is reset to -1 after each use.
	 */
	public static void update( long lTimeElapsed )
    {
		if (( GameLoop.iInpCheatActive_ & 2 ) != 0 )
		{
		}
		
		if ( GameLoop.bDemo && GameLoop.bLimitByTime && GameLoop.lTimeInGame >= GameLoop.lTrialTime )
		{
			endLevel();
			byNextLevel_ = 4;
        	GameLoop.bTrialOver = true;
		}
		if ( GameLoop.bDemo && GameLoop.bLimitByLevel && GameLoop.iFinishedLevel >= GameLoop.iTrialLevel )
		{
			endLevel();
			byNextLevel_ = 4;
        	GameLoop.bTrialOver = true;
		}
		
		// Cheat flags last for one frame only.
		GameLoop.iInpCheatActive_ = 0;

    	
    	if( bNeedToRestart_ )
		{
    		bNeedToRestart_ = false;
			rCrash_.restartLastCheckPoint();
			return;
		}

        CrashEngine.update( lTimeElapsed );

        Camera.updateCamera( lTimeElapsed );
        
        if ( bLevelFinished_ )
        {
        	GameLoop.unloadAllAudio( true );    
        	if ( !GameLoop.bDemo )
       			{
       			}

        	MapLoader.cleanGame();
        	
        	Crash08_Base.bPaint_ = false;
			if ( bDirectAccessMap_ )
			{
				GameLoop.bReturnMainMenu_ = false;
				switchKeymap( (byte)0 );
				GameLoop.MenuActionBackToMainMenu();
				bDirectAccessMap_ = false;
			}
			else
			{
				switch ( byNextLevel_ )
				{
				case -3:
					GameLoop.startScenarioCinematic( 2 );
					byNextLevel_ = -1;
					break;
				case -2:
					GameLoop.startScenarioCinematic( 1 );
					byNextLevel_ = -1;
					break;
				case -1:
					GameLoop.startMinimap( false );
					break;
					
				// In a trial that is over, 4 shows the trial-over tip instead of loading map 4.
				case 4:
					if ( GameLoop.bDemo && GameLoop.bTrialOver )
					{
						GameLoop.tipTrialOver();
						byNextLevel_ = -1;
					}
					else
					{
						GameLoop.MenuActionNewGame( byNextLevel_ );
						byNextLevel_ = -1;
					}
					break;
				default:
					GameLoop.MenuActionNewGame( byNextLevel_ );
					byNextLevel_ = -1;
					break;
				}
			}
        }
    } // update()
    
	/**
	 * clean.
	 */
	public static void clean()
	{    	
		// Drops the boss so isBossLevel returns false until a new boss is set.
		rBoss_ = null;

        // Make sure that objects before checkpoint get removed
        World.removeObjectBeforeCheckPoint();
	}
	
	/**
	 * updateElementalSelector.
	 * Update elemental selection.
	 * @param lTimeElapsed lTimeElapsed
	 */
	public static void updateElementalSelector( long lTimeElapsed )
	{
		// When the elemental interface returns false, input and queued events are not processed
		// this frame. Otherwise every queued event goes to both World.handleEvent and
		// EventSequenceManager until popEvent returns -1.
		Camera.updateCamera( lTimeElapsed );

        if ( !getCrash().updateElementalInterface( lTimeElapsed ) )
        {
        	return;
        }
        
		InputManager.handleInputs( lTimeElapsed );

		// Handle messages in the Queue
		short sEvent ;
		int i = 0;
		while( (sEvent = Messenger.popEvent()) != -1 )
		{
			handleEvent( sEvent );
			EventSequenceManager.handleEvent( sEvent );
		}
	}
	
    /** Maximum size of the pool of objects. */
    protected static final short                      sMaximumPoolSize_ = 500;
    /** Size of the Pool Of Objects*/
    protected static       short                      sCurrentPoolSize_ = 0;
    
    /** First time that crash get loaded. */
    public static boolean bFirstLoad_ 		= true;
	
	protected static 		CrashGameObject[] rarrObjectPool_ = new CrashGameObject[sMaximumPoolSize_];
	
	/**
	 * On first load, creates the object and stores it in the next slot; later, reuses the object
	 * in that slot. The counter advances even when the slot is null, because the object was
	 * removed, so the following objects keep their slots. Frame state 128 is read before
	 * resetObject and cleared after loadObjectSettings, so a reused object never keeps it.
	 */
	protected static void loadStandardObject( int iType, int iID, int iX, int iY, short[] props)
	{
        CrashGameObject currObject;
        boolean bCloudInReusedObject = false;
        
		if ( bFirstLoad_ )
		{
			currObject = CrashGameObject.getCrashObjectWithSprite( iType, iID, 0 );
            rarrObjectPool_[sCurrentPoolSize_] = currObject;
		}
		else
		{
			currObject = rarrObjectPool_[sCurrentPoolSize_];
		}

		sCurrentPoolSize_ ++;

		if ( currObject != null )
		{
            bCloudInReusedObject = currObject.isFrameStateEnabled( (short)128 );
            
            currObject.resetObject();
            
			int iZone = currObject.loadObjectSettings( iType, iID, iX, iY, props );
            
			if ( bCloudInReusedObject )
            {
                // The reused object had this frame state before the reset, make sure it is cleared
                currObject.disableFrameState( (short)128 ); 
            }
			
			CrashEngine.addObjectInLayer( currObject, iZone );
		}
    }
	
	/**
	 * Routes each map object by type. Spawn points, zones and move paths never take a pool slot,
	 * scenery is loaded only on a first load, and everything else goes through the pool, bonuses
	 * included.
	 */
	public static void loadWorldObject( int iType, int iID, int iX, int iY, short[] props, boolean bRespawn )
	{
		switch(iType)
	    	{	    	    		    
	        case 10 : loadCrashSpawnPoint		( iType, iID, iX, iY, props); break;
	        case 6  : loadZone					( iType, iID, iX, iY, props); break;
	        case 4  : loadParametricMovePath		( iType, iID, iX, iY, props); break;
	        case 5  : loadMovePath				( iType, iID, iX, iY, props); break;
	        case 13 : loadBonus					( iType, iID, iX, iY, props); break;
	        case 14 :
	            if ( bFirstLoad_ )
	        	{
	            	loadSceneryObject		( iType, iID, iX, iY, props);
	        	}
	            break;
	        	
	        default	: loadStandardObject( iType, iID, iX, iY, props); break;
	    	}
	    }
	
	/**
	 * Tiles are 16 pixels wide and the result is the tile centre relative to the section offset.
	 * Example: tile 5 with offset 2 gives 8 + 3 * 16 = 56.
	 */
	public static int getSpaceCoordinateFromTileCoordinateX( int iTileX )
	{ 
		return ( 8 + ( iTileX - MapLoader.iSectionOffsetX_ ) * 16);
	}
	
	/**
	 * Flips the row axis, because tile rows count down from the top while space y counts up.
	 * Example: map height 20, offset 0, tile row 4 gives (20 - 4 - 1) * 16 = 240.
	 */
	public static int getSpaceCoordinateFromTileCoordinateY( final int iTileY )
	{
		return ( ( GameLoop.sMapHeight_  - ( iTileY - MapLoader.iSectionOffsetY_  )  - 1)* 16);
	}
	
	/**
	 * The bonus grid is allocated on first use with one cell per map tile. Type 7 only marks a
	 * cell, at iX + width * (height - iY - 2), and uses no pool slot. On minimap levels, types 0
	 * and 8 map to flag bits 1 or 2 and 4: a first play records the flag in the level status, and
	 * later plays skip a bonus whose bit is clear. Example: status 3 and a type 8 bonus (flag 4)
	 * skips it.
	 */
	protected static void loadBonus( int iType, int iID, int iX, int iY, short[] sProperties )
	{
		if (CrashEngine.barrBonuses_ == null)
		{
			CrashEngine.barrBonuses_ = new boolean[GameLoop.sMapWidth_ * GameLoop.sMapHeight_];
		}
		
		final short sBonusType = sProperties[0];
		
		// Type 7 bonuses are only registered in the bonus grid
		if ( sBonusType == 7 )
		{
			CrashEngine.barrBonuses_[iX + GameLoop.sMapWidth_ *(GameLoop.sMapHeight_ - iY - 2 )] = true;
		}
		else
		{
		int iBonusFlag = 0;
		
		if ( byCurrentLevel_ != -1 && ( sBonusType == 0 || sBonusType == 8 ) )
		{
		
			if ( sBonusType == 0 )
			{
				if ( sProperties[ 1 ] == 0 )
				{
					iBonusFlag = 1;
				}
				else
				{
					iBonusFlag = 2;
				}
			}
			else if ( sBonusType == 8 )
			{
				iBonusFlag = 4;
			}
			
			if ( bFirstPlay )
			{
				Minimap.byarrBonusStatus_[byCurrentLevel_] |= iBonusFlag;
			}
			else
			{
				if ( ( Minimap.byarrBonusStatus_[byCurrentLevel_] & iBonusFlag ) == 0 )
				{
					// The object is not loaded but its pool slot is kept
					sCurrentPoolSize_ ++;
					return;
				}

			}
		}
		loadStandardObject( iType, iID, iX, iY, sProperties );
		}
	}
	
	/** Links and releases all the pending temporary move paths. */
	protected static void linkMovePaths()
	{
		while( rMovePathHead_ != null )
		{
			TemporaryMovePath rNextPath = rMovePathHead_.getNext();
			
			rMovePathHead_.linkAndRemove();
			
			rMovePathHead_ = rNextPath;
		}
	}
	
	/**
	 * Head of a singly linked list of pending paths; new paths are pushed at the front, so the
	 * list runs newest first.
	 */
	protected static TemporaryMovePath rMovePathHead_ = null;
	
	/**
	 * Map properties are the end tile x, the end tile y and the id; both endpoints are converted
	 * to space coordinates and the path type is 0.
	 */
	protected static void loadMovePath( int iType, int iID, int iX, int iY, short[] sProperties )
	{
		// Input: xFin, yFin, ID
		ConstsMacros.assert_( sProperties.length == 3, "CrashGameObject.loadMovePath => Invalid move path property number." );
		
		final short sID 	= sProperties[ 2 ];
		
		final TemporaryMovePath rTemporaryMovePath = new TemporaryMovePath
                                                        ( sID, 0,
                                                                ( short )getSpaceCoordinateFromTileCoordinateX( iX ),
                                                                ( short )getSpaceCoordinateFromTileCoordinateY( iY ), 
                                                                ( short )getSpaceCoordinateFromTileCoordinateX( sProperties[ 0 ] ), 
                                                                ( short )getSpaceCoordinateFromTileCoordinateY( sProperties[ 1 ] ), 
                                                                0, 0, 0);
		
		rTemporaryMovePath.setNext( rMovePathHead_ );
		rMovePathHead_ = rTemporaryMovePath;
	}
	
	/**
	 * Map properties give the end tile and the id, and template property 0 picks the kind. Kinds
	 * 0, 1, 4, 9 and 10 push move paths of types 2, 1, 4, 5 and 6. Kinds 2, 5 and 6 create zone
	 * objects, and 7 and 8 create trigger zones with patrol types 1 and 2. Unknown kinds are
	 * ignored. None of them uses the pool.
	 */
	protected static void loadZone( int iType, int iID, int iX, int iY, short[] sProperties )
	{
    	//Input: type, xFin, yFin, ID
		ConstsMacros.assert_( sProperties.length == 3, "CrashGameObject.loadDetectionZone => Invalid move path property number." );
		
    	final short sID 	= sProperties[ 2 ];		

		// Get type of the Path
    	short[] props = ConstsMacros.getTemplateProperties(iType, iID);
    	ConstsMacros.assert_( props.length == 5, "CrashGameObject.loadDetectionZone => Invalid move path property number." );
        
    	final short sType	= props[ 0 ];
    	int iPathType = 1;
    	int iLayer;
    	
    	// Depending on type, let the correct thing occur !
    	switch( sType )
    	{
    	// Kind 0 only changes the path type and then shares the kind 1 creation.
    	case 0 :
    		iPathType = 2;
    		// falls through
    	case 1 : 
    		final TemporaryMovePath rTemporaryMovePath = new TemporaryMovePath
                        ( sID, iPathType,
                                ( short )getSpaceCoordinateFromTileCoordinateX( iX ),
                                ( short )getSpaceCoordinateFromTileCoordinateY( iY ), 
                                ( short )getSpaceCoordinateFromTileCoordinateX( sProperties[ 0 ] ), 
                                ( short )getSpaceCoordinateFromTileCoordinateY( sProperties[ 1 ] ), 
                                0, 0, 0 );
    		rTemporaryMovePath.setNext( rMovePathHead_ );
    		rMovePathHead_ = rTemporaryMovePath;
    		
    		break;
    	case 2 :
    		CrashGameObject rNextSectionZone = new NextSectionZone();
    		rNextSectionZone.initialize( iType, iID, 0, false );
    		iLayer = rNextSectionZone.loadObjectSettings( iType, iID, iX, iY, sProperties);
        
    		CrashEngine.addObjectInLayer( rNextSectionZone, iLayer );
            
    		break;
    	case 4 :
    		final TemporaryMovePath rTemporaryMovePath2 = new TemporaryMovePath
                        ( sID, 4,
                                ( short )getSpaceCoordinateFromTileCoordinateX( iX ),
                                ( short )getSpaceCoordinateFromTileCoordinateY( iY ), 
                                ( short )getSpaceCoordinateFromTileCoordinateX( sProperties[ 0 ] ), 
                                ( short )getSpaceCoordinateFromTileCoordinateY( sProperties[ 1 ] ), 
                                0, 0, 0 );
    		rTemporaryMovePath2.setNext( rMovePathHead_ );
    		rMovePathHead_ = rTemporaryMovePath2;
    		
    		break;
    	case 5 :
		    CrashGameObject rCinematicZone = new CinematicZone();
		    rCinematicZone.initialize( iType, iID, 0, false );
		    iLayer = rCinematicZone.loadObjectSettings( iType, iID, iX, iY, sProperties);
        
		    CrashEngine.addObjectInLayer( rCinematicZone, iLayer );
            
    		break;

    	case 6 :
    		CrashGameObject rEndLevelZone = new EndLevelZone();
    		rEndLevelZone.initialize( iType, iID, 0, false );
    		iLayer = rEndLevelZone.loadObjectSettings( iType, iID, iX, iY, sProperties);
        
    		CrashEngine.addObjectInLayer( rEndLevelZone, iLayer );
            
    		break;

    	case 7 :
    		MovePathTriggerZone rMovePathTriggerZone = new MovePathTriggerZone();
    		rMovePathTriggerZone.initialize(iType, iID, 0, false);
    		rMovePathTriggerZone.byPatrolType_ = 1;
    		iLayer = rMovePathTriggerZone.loadObjectSettings( iType, iID, iX, iY, sProperties);
    		
    		CrashEngine.addObjectInLayer(rMovePathTriggerZone, iLayer);
    		break;
    	case 8 :
    		rMovePathTriggerZone = new MovePathTriggerZone();
    		rMovePathTriggerZone.initialize(iType, iID, 0, false);
    		rMovePathTriggerZone.byPatrolType_ = 2;
    		iLayer = rMovePathTriggerZone.loadObjectSettings( iType, iID, iX, iY, sProperties);
    		
    		CrashEngine.addObjectInLayer(rMovePathTriggerZone, iLayer);
    		break;

    	case 9 :
    		final TemporaryMovePath rTemporaryMovePath3 = new TemporaryMovePath
            ( sID, 5,
                    ( short )getSpaceCoordinateFromTileCoordinateX( iX ),
                    ( short )getSpaceCoordinateFromTileCoordinateY( iY ), 
                    ( short )getSpaceCoordinateFromTileCoordinateX( sProperties[ 0 ] ), 
                    ( short )getSpaceCoordinateFromTileCoordinateY( sProperties[ 1 ] ), 
                    0, 0, 0 );
    		rTemporaryMovePath3.setNext( rMovePathHead_ );
    		rMovePathHead_ = rTemporaryMovePath3;
            break;
    	case 10 :
    		// The coordinates are normalized independently: the first point gets the smaller tile
    		// x and the larger tile row. Example: start (4, 3) and end (6, 8) give first (4, 8)
    		// and second (6, 3).
    		int sXCrash = iX, sXTube = sProperties[0];
    		int sYCrash = iY, sYTube = sProperties[1];
    		int tmp;
    		
    		if ( sXCrash > sXTube )
    		{
    			tmp = sXCrash;
    			sXCrash = sXTube;
    			sXTube = tmp;
    		}
    		
    		if ( sYCrash < sYTube )
    		{
    			tmp = sYCrash;
    			sYCrash = sYTube;
    			sYTube = tmp;
    		}
    		
    		final TemporaryMovePath rTemporaryMovePath4 = new TemporaryMovePath
            ( sID, 6,
                    ( short )getSpaceCoordinateFromTileCoordinateX( sXCrash ),
                    ( short )getSpaceCoordinateFromTileCoordinateY( sYCrash ), 
                    ( short )getSpaceCoordinateFromTileCoordinateX( sXTube ), 
                    ( short )getSpaceCoordinateFromTileCoordinateY( sYTube ), 
                    0, 0, 0 );
    		rTemporaryMovePath4.setNext( rMovePathHead_ );
    		rMovePathHead_ = rTemporaryMovePath4;
    		break;
    	default :
    		break;
    	}
	}
	
	/**
	 * Properties 2 and 3 are scaled by 1000 (3 becomes 3000), property 4 is the initial angle and
	 * property 5 is the id; the path type is 3.
	 */
	protected static void loadParametricMovePath( int iType, int iID, int iX, int iY, short[] sProperties )
	{
		// Input: xFin, yFin, extraInfo*2, ID
		ConstsMacros.assert_( sProperties.length == 6, "CrashGameObject.loadCircularMovePath => Invalid circular move path property number." );
		
		final short sID 			= sProperties[ 5 ];
		final int iXP 			= sProperties[ 2 ] * 1000;
		final int iYP 			= sProperties[ 3 ] * 1000;
		final short sInitialAngle	= sProperties[ 4 ];
		
		final TemporaryMovePath rTemporaryMovePath = new TemporaryMovePath
                ( sID, 3, 
                        ( short )getSpaceCoordinateFromTileCoordinateX( iX ),
                        ( short )getSpaceCoordinateFromTileCoordinateY( iY ), 
                        ( short )getSpaceCoordinateFromTileCoordinateX( sProperties[ 0 ] ), 
                        ( short )getSpaceCoordinateFromTileCoordinateY( sProperties[ 1 ] ), 
                        iXP, iYP, sInitialAngle );
		rTemporaryMovePath.setNext( rMovePathHead_ );
		rMovePathHead_ = rTemporaryMovePath;
	}
	
	protected static void loadCrashSpawnPoint( int iType, int iID, int iX, int iY, short[] sProperties)
	{
		MapLoader.setCrashSpawnPoint( (short)getSpaceCoordinateFromTileCoordinateX(iX), (short)getSpaceCoordinateFromTileCoordinateY(iY) );
	}
	
	protected static void loadSceneryObject(int iType, int iID, int iX, int iY, short[] props)
	{
		Scenery.loadForegroundObject(iType, iID, iX, iY, props);
    }
    
    public static void setCrash( Crash p_crash )
    {
    	World.rCrash_ = p_crash;
    }
    
    public final static Crash getCrash()
    {
    	return rCrash_;
    }
    
    
    public static void setBoss( Boss p_boss )
    {
    	World.rBoss_ = p_boss;
    }
    
    public final static Boss getBoss()
    {
    	return rBoss_;
    }

    /**
     * Test if the level contains a boss.
     * @return TRUE if the level contains a boss, FALSE otherwise
     */
    public final static boolean isBossLevel()
    {
        return ( rBoss_ != null );
    }

    /**
     * Minimap index, per element, of the level where the first key, second key or door was won.
     * resetState sets -1 for "none", endLevel records the values and setLevelEnding compares
     * against them.
     */
    protected static byte[] byFirstKeyIndexes_ 			= new byte[3];
    protected static byte[] bySecondKeyIndexes_ 			= new byte[3];
    protected static byte[] byDoorIndexes_ 				= new byte[3];

    /**
     * update consumes this flag: it clears it and restarts Crash at the last checkpoint instead of
     * running the frame.
     */
    public 	   static boolean 	  bNeedToRestart_ 				= false;
    protected static byte	  byCurrentEnding_ 				= Ending.byFirstKey_;
    protected static byte 	  byGameStep_ 					= Step.byTutorial_;
    /**
     * Destination read by update: -3 and -2 are cinematics, -1 is the minimap, and other values
     * are map ids.
     */
    public static byte   	  byNextLevel_					= -1;
    
    protected static boolean bLevelFinished_ = false;
    
    /**
     * Carried stats: endLevel saves Crash's values here and init restores them for the next map;
     * saveState persists them.
     */
    public static short                        sLevelStartingWumpas_ = 0;
    
    public static byte                         byLevelStartingDamage_ = 0;

    public static byte                         byLevelStartingHealthModifier_ = 0;

    public static byte                         byLevelStartingKimonos_ = 0;
    
    public static int                        iLevelStartingTutoTriggerLaunched_ = 0;
    
    public static byte                         byCurrentLevelStatus_ = 0;
    
    public static byte                         byCurrentMap_; // ID of the Current Map !
    
    
    protected static short[] 		   sarrWorldProperties_; 
    public static byte   		   byWorldElement_;
    // To know if it's boss !
    public static boolean 		   bWorldBoss_;
    public static boolean 		   bWorldDay_;
    
    public static Image rFxHitSmall_ = null; 
    
    public static final byte byInfernoLevelId_ 			= LevelIds.byInferno_;
    
	/**
	 * Minimap index of the loaded map, or -1 when it is not listed. In that case endLevel skips
	 * the minimap writes and loadBonus skips bonus tracking.
	 */
	public static byte 						byCurrentLevel_; // Id of the current level in byarrLevelIds !
	
	public static boolean 					bFirstPlay;
	
	public static boolean 					bDirectAccessMap_ = false;
	
    /**
     * Unlocks all four elementals and resets the carried stats to their defaults. It leaves the
     * step and the key indexes unchanged; update returns to the main menu when such a level ends.
     */
    public static void enableDirectAccessMap( final int iID )
    {
    	byAvailableElementals_	= 0x0F;
    	sLevelStartingWumpas_ = 0;
        byLevelStartingDamage_ = 1;
        byLevelStartingHealthModifier_ = 0;
        byLevelStartingKimonos_ = 0;
    	iLevelStartingTutoTriggerLaunched_ = 0;
    	bDirectAccessMap_ = true;
    }
    
    public static void disableDirectAccessMap()
    {
    	bDirectAccessMap_ = false;
    }

	/**
	 * Column 3 of the tile's extended info, or -1 for an empty tile; GetTilePattern reads column 0
	 * the same way.
	 */
	public static int GetTileType(int x, int y)
    {
    	final short wPropIndex = ConstsMacros.getMapTileInfos( x, y );
		// Tile is empty 
		if ( wPropIndex == -1 )
			return -1;
		return (int)GameLoop.sMapTileExtendInfos_[wPropIndex][3];
    }

	public static int GetTilePattern(int x, int y)
    {
    	final short wPropIndex = ConstsMacros.getMapTileInfos( x, y );
		// Tile is empty 
		if ( wPropIndex == -1 )
			return -1;
		return (int)GameLoop.sMapTileExtendInfos_[wPropIndex][0];
    }
    
	/**
	 * Groups additional tile refs into pattern codes 6, 7, 8, 9, 5 and 1 and returns -1 for any
	 * other ref. The groups match getAdditionnalTileProperty, which also maps refs 342 and 343
	 * that have no pattern here.
	 */
	public static int getAdditionnalTilePattern( final int iAddTileRef )
    {
    	switch ( iAddTileRef )
    	{
    		// Up corner
    	
    		case 0 : case 2 : case 366 : case 368 : // TL
    			return 6;
    		case 1 : case 3 : case 367 : case 369 : // TR
    			return 7;
    		
    		case 354 : case 358 : case 398 : case 400 : case 403 : case 444 : case 446 : // BL
    			return 8;
			case 355: case 359 : case 399 : case 401 : case 402 : case 445 : case 447: // BR
				return 9;
			case 362 : case 363 : case 364 : case 365 : case 396 : case 397 : case 443 :
				return 5;
			case 450 : case 451 : case 452 : case 453 :
				return 1;
    	}
    	
		return -1;
    }
	
	public static short[] getAdditionnalTileProperty( final int iAddTileRef )
    {
    	switch ( iAddTileRef )
    	{
    		// Up corner
    	
    		case 0 : case 2 : case 366 : case 368 : // TL
    			return Exports.TileAdditional.sCornerUpLeftProperties_;
    		case 1 : case 3 : case 367 : case 369 : // TR
    			return Exports.TileAdditional.sCornerUpRightProperties_;
    		
    		case 354 : case 358 : case 398 : case 400 : case 403 : case 444 : case 446 : // BL
    			return Exports.TileAdditional.sCornerDownLeftProperties_;
			case 355: case 359 : case 399 : case 401 : case 402 : case 445 : case 447: // BR
				return Exports.TileAdditional.sCornerDownRightProperties_;
			case 362 : case 363 : case 364 : case 365 : case 396 : case 397 : case 443 :
				return Exports.TileAdditional.sCeilProperties_;
			case 450 : case 451 : case 452 : case 453 :
				return Exports.TileAdditional.sSolidProperties_;

			case 342:
				return Exports.TileAdditional.sSubSlope45LeftProperties_;

			case 343:
				return Exports.TileAdditional.sSlope45LeftProperties_;
    	}
    	
		return null;
    }

	/**
	 * An additional tile's property 2 takes precedence over the base tile. With neither an
	 * additional nor a base tile, the offset is 0.
	 */
	public static int getTileOffsetY( final int x, final int y )
	{
		final short wPropIndex = ConstsMacros.getMapTileInfos( x, y );
		
		final short[] add = getAdditionnalTileProperty(GameLoop.mapGetAddTileRef( x, y ));
		if (add != null)
			return add[2];
		
		if (wPropIndex == -1)
			return 0;
		
		return (int)GameLoop.sMapTileExtendInfos_[wPropIndex][2];
	}
	
    //----------------------------
    /**
     * disableUserInteraction.
     *
     * Disable user interaction (keyboard events, ...).
     */
	public static void disableUserInteraction()
	{
		bUserInteractionEnabled_ = false;
	}

	public static void enableUserInteraction()
	{
		bUserInteractionEnabled_ = true;
	}
	
    /**
     * Disables Crash input before swapping keymaps, so a later switchKeymapForCrash does not apply
     * until interaction is enabled again.
     */
    public static void switchKeymap( final byte byKeymapIndex )
    {
    	disableUserInteraction();
    	Keymaps.setGlobalKeymap( byKeymapIndex );
    }

    /**
     * The index is remembered even while input is disabled, and backToCrashKeymap applies it
     * later.
     */
    public static void switchKeymapForCrash( final byte byKeymapIndex )
    {
    	if ( bUserInteractionEnabled_ )
    	{
    	  CrashKeymaps.setGlobalKeymap( byKeymapIndex );
            
    	  DebugConsole.debug( 4, "Switch key map for crash : " + byKeymapIndex );
    	}
    	
        byCurrentCrashKeyMap_ = byKeymapIndex;
    }
    
    public static void backToCrashKeymap()
    {
    	enableUserInteraction();
    	switchKeymapForCrash( byCurrentCrashKeyMap_ );
    }

    /**
     * Starts the sequence and uses keymap 4, which disables Crash input. A sender of type 128
     * makes Crash drop its elemental projectile; any other sender turns an elemental Crash back to
     * normal. Ghost mode is switched off, speeds are cleared and render flag 8192 is disabled.
     */
    public static void startCinematic( int iSeqID, CrashGameObject rSender )
    {
    	EventSequenceManager.startSequence( iSeqID, rSender );
    	TextPrompt.setStandardBlackPanels();
    	switchKeymap( (byte)4 );
    	
    	if ( getCrash().isElemental() &&
    		rSender.getObjectType() != 128 )
    	{
    		getCrash().setElemental( 0 );
    	}
    	else if ( rSender.getObjectType() == 128 )
    	{
    		getCrash().destroyElementalProjectile();
    	}
    	
    	if ( Crash.bDbgGhostModeActive_ )
    	{
    		getCrash().toggleDbgGhostMode();
    	}

    	getCrash().clearSpeeds(); 
    	
    	CrashEngine.disableRender( 8192 );
    }
    
    /**
     * Pixel to tile by division by 16, for example (35, 70) maps to tile (2, 4); integer division
     * truncates toward zero.
     */
    public static short getTilePropertyIndex( final int iX, final int iY  )
    {
    	return ConstsMacros.getMapTileInfos( iX / 16, iY / 16 );
    }
	
    /**
     * Objects with frame state 128 are released and their slot set to null. loadStandardObject
     * skips null slots, so they are not rebuilt. All other objects are told the checkpoint was
     * reached.
     */
    public static void removeObjectBeforeCheckPoint()
    {
        for ( int iN = 0 ; iN < sCurrentPoolSize_ ; iN++ )
        {
        	if ( rarrObjectPool_[iN] != null )
        	{
	            if ( rarrObjectPool_[iN].isFrameStateEnabled( (short)128 ) )
	            {
	                rarrObjectPool_[iN].clearFrameState();
	                rarrObjectPool_[iN].releaseDatas();
	                rarrObjectPool_[iN] = null;
	            }
	            else
	            {
	                rarrObjectPool_[iN].reachedCheckpoint();
	            }
	        }
        }
    }
    
    /**
     * Flags and nulls every slot holding the object within the used range, so a later reload skips
     * it while keeping the slot order.
     */
    public static void removeObjectFromPool( CrashGameObject pObject )
    {
        for ( int iN = 0 ; iN < sCurrentPoolSize_ ; iN++ )
        {
        	if ( rarrObjectPool_[iN] == pObject )
        	{
        		rarrObjectPool_[iN].enableConfiguration( 2097152 );
        		rarrObjectPool_[iN] = null;
        	}
        }
    }
	
	/**
	 * Clears bFirstLoad_ so the next load reuses the pooled objects, and resets the slot counter.
	 * Collision lists are cleaned in all 500 slots, not only the used ones.
	 */
	public static void resetPool()
	{	
		bFirstLoad_ = false;
		sCurrentPoolSize_ = 0;
		
		for ( int i=0; i<rarrObjectPool_.length ; i++ )
		{
			if ( rarrObjectPool_[i] != null )
				rarrObjectPool_[i].cleanCollisionLists();
		}
	}

	/**
	 * Cheat 0 queues end-level event 101, 1 restores full health, 2 sets health to 1 and fires
	 * event 29, 3 sets 500 wumpas and 4 maxes the stats. The game resumes for every code, known or
	 * not.
	 */
	public static void cheatFromMenu(int iCheatCode)
	{
		switch ( iCheatCode )
		{
		case 0 :
			Messenger.addEvent( (short)101, 10L );
			break;
		case 1 :
			Crash.byCurrentHealth_ = Crash.byMaxHealth_;
			break;
		case 2 :
			Crash.byCurrentHealth_ = 1;
			rCrash_.enableEvent( (short)29 );
			Messenger.addEvent( (short)29, 10L );
			break;
		case 3 :
			Crash.sWumpas_ = 500;
			break;
			
		case 4 :
			Crash.byKimonos_=3;
			Crash.byDamageInflicted_=4;
			byCrashHealthModifier_=10;
			Crash.byDefaultHealth_=20;
			Crash.byMaxHealth_=20;
			Crash.byCurrentHealth_=20;
			
			break;
		}
		
		GameLoop.MenuActionResume();
	}
    
}
