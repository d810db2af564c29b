/*
 * Holds one loaded set of event sequences as a flat short array and walks it with static cursors,
 * next to fixed tables of jump paths and zones. The array nests size-prefixed blocks: the file
 * header holds the total size and group count, each group its size and sequence count, each
 * sequence its size and event count, and each event its size, awaited event, timing, event value
 * and parameters, at the offsets in DataIndex. Callers load a set, then select a group, then a
 * sequence, before reading events, since every accessor indexes relative to the cursors those
 * calls set. The path and zone getters read the standard or the metallic tables according to a
 * shared flag checked on every call.
 */
import java.io.DataInputStream;

public final class EventSequenceData
{
   // =========================================================================
   // NESTED CLASSES DECLARATION
   // =========================================================================
   public final class DataFiles
   {
      /**
       * Resource names for GameLoop.appGetResourceStream; each byte index below picks the name in
       * the same order inside loadSequenceSet.
       */
      public static final String    strFireFileName                              = "rf";
      public static final String    strIceFileName                               = "ri";
      public static final String    strEarthFileName                             = "re";
      public static final String    strCinematicFileName                         = "rc";
      public static final String    strMechFileName                              = "rm";
      public static final String    strSuperMechFileName                         = "rs";
   
      /**
       * Compile-time constants, so they can serve as case labels in the switch of loadSequenceSet.
       */
      public static final byte   byFireFile_                                     = 0;
      public static final byte   byIceFile_                                      = 1;
      public static final byte   byEarthFile_                                    = 2;
      public static final byte   byCinematicFile_                                = 3;
      public static final byte   byMechFile_                                     = 4;
      public static final byte   bySuperMechFile_                                = 5;
   }
   // -------------------------------------------------------------------------
   protected final class DataIndex
   {
      /**
       * Offsets are relative to the start of their own block, and slot 0 of every block is its
       * length in shorts, which is what lets the select methods skip a whole block by adding that
       * value.
       */
      public static final byte   byFileBlockSize_                                = 0;
      public static final byte   byFileGroupNb_                                  = 1;
      public static final byte   byFileGroupStart_                               = 2;
      
      public static final byte   byGroupBlockSize_                               = 0;
      public static final byte   byGroupSequenceNb_                              = 1;
      public static final byte   byGroupSequenceStart_                           = 2;

      public static final byte   bySequenceBlockSize_                            = 0;
      public static final byte   bySequenceEventNb_                              = 1;
      public static final byte   bySequenceEventStart_                           = 2;

      public static final byte   byEventBlockSize_                               = 0;
      public static final byte   byEventAwaited_                                 = 1;
      public static final byte   byEventTiming_                                  = 2;
      public static final byte   byEvent_                                        = 3;
      /**
       * Parameters begin at offset 4, so an event whose block size is 6 carries 2 parameters.
       */
      public static final byte   byEventDataStart_                               = 4;    
   }   
      
   // =========================================================================
   // MEMBERS OF ENCLOSING CLASS
   // =========================================================================   
   // Declaration of the event sequences.
   protected static short[]   sarrEventSequences_                                = null;

   // Group / sequence / event indices.
   protected static short           sGroupIndex_, sSequenceIndex_, sEventIndex_;
   /**
    * Start of the event that was current before the last goToNextEvent; getParameter reads from
    * here, not from sEventIndex_.
    */
   protected static short           sPreviousEventIndex_;
   

   // Each path: number of jumps, followed by one (x, y, duration) triple per jump.
   private static short anchors[] = 
   {
   			8,-84,132,1800,-60,180,2000,0,228,2000,-36,264,1750,24,288,2000,-48,324,1750,-72,372,1750,0,396,1500,
   			8,-84,144,2000,-48,192,2000,-36,264,2000,-72,324,1750,-72,372,1750,-24,372,1500,24,372,2000,0,336,2000,
   			6,-48,204,1750,0,252,1250,-36,276,1250,36,288,1500,-72,324,1750,72,336,2000,
   			8,0,216,1750,-36,264,1300,0,264,1400,36,264,1800,-48,300,1400,0,300,1400,36,300,1400,72,336,2000,
   			11,-48,204,1000,36,216,1000,0,240,1000,-48,264,1000,0,264,1000,36,276,1000,0,288,1000,-36,300,1000,
   			-72,324,1000,-72,348,1000,72,336,1000,
   			10,-48,204,1000, 0,216,1000,
   			   36,264,1000,-36,264,1000,
   			   36,276,1000,-36,276,1000,
   			   36,288,1000,-36,288,1000,
   			   36,300,1000,-36,300,1000
   };	

   	/**
   	 * Equals the number of records in anchors: six, with 8, 8, 6, 8, 11 and 10 jumps.
   	 */
   	private static final int PATH_NB = 6;

   	
   	/**
   	 * Same record layout as anchors, holding two paths of 8 and 12 jumps.
   	 */
   	private static short metallicAnchors[] = 
   	{
			8,-120,120,1750,-96,180,1750,-48,240,2000,36,264,1750,-36,312,1500,24,348,1500,72,396,1700,0,480,500,
			12,-120,144,2000,96,168,2500,-72,228,1500,48,252,1500,-48,276,2000,24,300,2000,-48,348,2500,48,372,2000,-48,420,
			1000,-24,456,1000,12,456,2500,0,516,2000
   	};

   	
   	
   	private static final int METALLIC_PATH_NB = 2;   	
   	
   	/**
   	 * Read on every call by the path, camera and zone getters, so switching it between calls mixes
   	 * values from the two table sets.
   	 */
   	protected static boolean bMetallic_ = false;
   	
   	
   	private final static int CAMERA_ANCHOR_X = 0;
   	private final static int CAMERA_ANCHOR_Y = 264;  	
   	private final static int GUILI_ZONE_NB = 9;
   	
   	/**
   	 * x, y pairs, two entries per zone: 18 values for 9 zones.
   	 */
   	private final static int guiliZones[] = 
   	{
   		-84,348,-84,300,-60,240,-36,384,0,336,36,384,48,240,72,348,72,300
   	};
   	
   	private final static int METALLIC_CAMERA_ANCHOR_X = 0;
   	private final static int METALLIC_CAMERA_ANCHOR_Y = 348;  	
   	private final static int METALLIC_GUILI_ZONE_NB = 7;
   	
   	/**
   	 * Same pair layout: 14 values for 7 zones.
   	 */
   	private final static int metallicGuiliZones[] = 
   	{
   		-48,288,-36,408,-24,324,0,396,24,324,36,408,48,288
   	};   	
   // =========================================================================
   // PUBLICS METHODS
   // =========================================================================


   public static void loadSequenceSet( int setIndex )
	{
		String strFileName = "";
		// Maps the set index to its resource name; an index outside 0 to 5 keeps the initial name
		// and is reported through ConstsMacros.assert_.
		switch ( setIndex )
		{
			case DataFiles.byFireFile_ : 			strFileName = DataFiles.strFireFileName; 			break;
			case DataFiles.byIceFile_ : 			strFileName = DataFiles.strIceFileName; 			break;
			case DataFiles.byEarthFile_ : 			strFileName = DataFiles.strEarthFileName; 			break;
			case DataFiles.byCinematicFile_ :		strFileName = DataFiles.strCinematicFileName;		break;
			case DataFiles.byMechFile_ :			strFileName = DataFiles.strMechFileName;			break;
			case DataFiles.bySuperMechFile_ :		strFileName = DataFiles.strSuperMechFileName;		break;
			default :		
				ConstsMacros.assert_( false, "Invalid file !" );
		}		
		
		try 
		{
			DataInputStream stream = GameLoop.appGetResourceStream( strFileName );
			
			// The first short is the array length counting itself, so it is stored at index 0
			// (byFileBlockSize_) and only size minus one further values are read; a size of 50
			// means 49 reads filling indices 1 to 49.
			short size = stream.readShort();
			sarrEventSequences_ =  new short[size];
			sarrEventSequences_[0] = (short)size;
			// One more element due to size.
			for ( int i = 1 ; i < size ; i++ )
			{
				sarrEventSequences_[i] = stream.readShort();
			}
			stream.close();
		} 
		catch ( Exception e )
		{
			// A stream shorter than the announced size also lands here, after sarrEventSequences_
			// has already been replaced by the new, partly filled array.
			e.printStackTrace();
			ConstsMacros.assert_( false, "Invalid file ! " + strFileName );
		}		
   	}
      
   // -------------------------------------------------------------------------
   public static void clean()
   {
      // The select and get methods index this array, so they cannot be used again until
      // loadSequenceSet runs; sPreviousEventIndex_ keeps its old value.
      sarrEventSequences_ = null;
      
      sEventIndex_ = sSequenceIndex_ = sGroupIndex_ = 0;   
   }   
   
   // -------------------------------------------------------------------------
   public static void selectGroup( int groupIndexInSet )
   {
	   ConstsMacros.assert_( ( groupIndexInSet < sarrEventSequences_[ DataIndex.byFileGroupNb_] ), 
	      "EventSequenceData.selectGroup => Invalid group number : " + groupIndexInSet );	      

	   // Skips whole groups by adding each one's block size, starting at the first group at index
	   // 2; if group 0 has size 10, group 1 starts at 12.
	   sGroupIndex_ = DataIndex.byFileGroupStart_;     
	   for ( int i = 0 ; i < groupIndexInSet ; i++ )
	   {
	      sGroupIndex_ += sarrEventSequences_[sGroupIndex_ + DataIndex.byGroupBlockSize_];
	   }
	   
	   // Points at the group's first sequence; sEventIndex_ is left unchanged until selectSequence
	   // runs.
	   sSequenceIndex_ = (short)(sGroupIndex_ + DataIndex.byGroupSequenceStart_);
	   
   }   
   
   // -------------------------------------------------------------------------
   public static void selectSequence( int sequenceIndexInGroup )
   {
	   ConstsMacros.assert_( ( sequenceIndexInGroup < sarrEventSequences_[ sGroupIndex_ + DataIndex.byGroupSequenceNb_] ), 
	      "EventSequenceData.selectSequence => Invalid sequence number : " + sequenceIndexInGroup );
	   
	   // Same block skip as selectGroup, one level down and inside the last selected group, then
	   // sEventIndex_ is set to the chosen sequence's first event.
	   sSequenceIndex_ = (short)(sGroupIndex_ + DataIndex.byGroupSequenceStart_ );	   
	   for ( int i = 0 ; i < sequenceIndexInGroup ; i++ )
	   {
	      sSequenceIndex_ += sarrEventSequences_[ sSequenceIndex_ + DataIndex.bySequenceBlockSize_ ];
	   }
	   
	   sEventIndex_ = (short)(sSequenceIndex_ + DataIndex.bySequenceEventStart_);
	   
   }   
   
   // -------------------------------------------------------------------------
   public static void selectEvent( int eventIndexInSequence )
   {
      // Steps with goToNextEvent, which also moves sPreviousEventIndex_; selecting event 0 leaves
      // sPreviousEventIndex_ as it was.
      sEventIndex_ = (short)( sSequenceIndex_ + DataIndex.bySequenceEventStart_ );
      for ( int i = 0 ; i < eventIndexInSequence ; i++ )
      {
         goToNextEvent();
      }	 
   }   
   
   // -------------------------------------------------------------------------
   public static short getSequenceNb()
   {      
      return sarrEventSequences_[ sGroupIndex_ + DataIndex.byGroupSequenceNb_];
   }
   
   // -------------------------------------------------------------------------
   public static short getEventNb()
   {      
      return sarrEventSequences_[ sSequenceIndex_ + DataIndex.bySequenceEventNb_];
   }
   
   
   // -------------------------------------------------------------------------
   public static boolean goToNextEvent()
   {
      sPreviousEventIndex_ = sEventIndex_;
      // Advances by the current event's block size and reports whether the new index is still
      // inside the sequence block: a sequence at 20 with size 15 ends at 35, so from an event at
      // 28 of size 7 the index becomes 35 and the result is false.
      sEventIndex_ += sarrEventSequences_[ sEventIndex_ + DataIndex.byEventBlockSize_];
      return ( sEventIndex_ < ( sSequenceIndex_ + sarrEventSequences_[ sSequenceIndex_ + DataIndex.bySequenceBlockSize_] ) );
   }

   // -------------------------------------------------------------------------
   public static short getEvent()
   {
      // Value posted to the linked object when this event fires; EventSequenceManager posts
      // nothing for -1.
      return ( sarrEventSequences_[ sEventIndex_ + DataIndex.byEvent_] );
   }
   // -------------------------------------------------------------------------
   public static short getAwaitedEvent()
   {
      // Event that must arrive before this one fires; -1 means it fires without waiting.
      return ( sarrEventSequences_[ sEventIndex_ + DataIndex.byEventAwaited_] );
   }
   
   
   // -------------------------------------------------------------------------
   public static short getTiming()
   {
      return ( sarrEventSequences_[ sEventIndex_ + DataIndex.byEventTiming_] );
   }
   
   // -------------------------------------------------------------------------
   public static short getParameter( int paramNumber )
   {
      // Parameter count is the previous event's block size minus the four fixed slots; a block
      // size of 7 gives 3 parameters, indices 0 to 2.
      int nbParam = ( sarrEventSequences_[sPreviousEventIndex_ + DataIndex.byEventBlockSize_] - DataIndex.byEventDataStart_);
      ConstsMacros.assert_( ( paramNumber < nbParam ), "EventSequenceData.getParameter => Invalid parameter number : " +
         paramNumber + " / " + nbParam );
      return sarrEventSequences_[ sPreviousEventIndex_ + DataIndex.byEventDataStart_ + paramNumber ];
   }


	   public static void useMetallicData()
	   {
		   bMetallic_ =   true;
	   }
	   
	   public static void useStandardData()
	   {
		   bMetallic_ =   false;
	   }
	   
   public static int getNbPaths()
   {
	   if ( bMetallic_ )
		   return METALLIC_PATH_NB ;
	   
	  return PATH_NB; 
   }

   
   
   /**
    * Skips earlier records, each 3 × jumps + 1 long, then reads the triple: passing path 0 of 8
    * jumps gives position 25, and getXPosition(0, 1) reads index 0 + 3 + 0 + 1 = 4, which holds
    * -60.
    */
   private static short getData( int path , int anchor , int offset )
   {
	   int position = 0;  
	   short tab[] = anchors;
	   
	   if ( bMetallic_ )
		   tab =   metallicAnchors;

	   
	   for ( int i = 0 ; i < path ; i++ )
	   {
		   position += tab[position] * 3 +1;
	   }
	   return tab[ position + anchor * 3 + offset +1];
   }

   
   
   
   /**
    * Same record walk as getData, returning the leading count; valid anchor indices for this path
    * run from 0 to that count minus one.
    */
   public static int getNbJumps( int path )
   {
	   int position = 0;  
	   short tab[] = anchors;
	   
	   if ( bMetallic_ )
		   tab =   metallicAnchors;
	   
	   for ( int i = 0 ; i < path ; i++ )
	   {
		   position += tab[position] * 3 +1;
	   }
	   
	   return tab[position];
	   
   }	
   
   
	public static short getXPosition( int path , int anchor )
	{
		return getData( path , anchor , 0 );
	}

	
	public static short getYPosition( int path , int anchor )
	{
		return getData( path , anchor , 1 );
	}

	
	public static short getDuration( int path , int anchor )
	{
		return getData( path , anchor , 2 );
	}


	public static int getGuiliPhaseCameraAnchorX()
	{
		
		if ( bMetallic_ )
			return METALLIC_CAMERA_ANCHOR_X;
		
		return CAMERA_ANCHOR_X;
	}
	
	public static int getGuiliPhaseCameraAnchorY()
	{
		
		if ( bMetallic_ )
			return METALLIC_CAMERA_ANCHOR_Y;
		
		return CAMERA_ANCHOR_Y;
	}
	
	public static int getNbGuiliZones()
	{
		if ( bMetallic_ )
			return METALLIC_GUILI_ZONE_NB;
		
		return GUILI_ZONE_NB ;
	}
	
	/**
	 * Zone z sits at indices 2z for x and 2z + 1 for y; zone 3 of guiliZones gives x -36 and y
	 * 384.
	 */
	public static int getGuiliZonePositionX( int zone )
	{
		if ( bMetallic_ )
			return metallicGuiliZones[ zone << 1 ];
		
		return guiliZones[ zone << 1 ];
	}
	
	public static int getGuiliZonePositionY( int zone )
	{
		
		if ( bMetallic_ )
			return metallicGuiliZones[ ( zone << 1 ) + 1 ];		
		
		return guiliZones[ ( zone << 1 ) + 1 ];
	}	
}
