import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class GameLoop extends Canvas implements Runnable {
    public static Random rRnd_;

    public static short sMapHeight_;
    public static short sMapWidth_;
    public static int iAppFlags_ = 1;
  

        public static long lTrialTime = 60 * 1000;
        public static int iTrialLevel = 1;

        public static Crashmi rAppInstance_;

    static private short sMapRegularTileNumber;

    public static short[] vMap_;

    private static int[][] iMapBrushesInfos_;

    static private int iInpCheat_;

    private static int iInpCheatPower_;

    private static boolean bInpCheatCodeActive_ = true;

    private static long[] lInpHoldingTime_;

    private static int[] iInpBuffer_;

    public static int[] iInpActions_;

    public static int iInpNumberOfActions_ = 0;

    private static int iInpActionsCounter_ = 0;
    public static int iInpCheatActive_;
    private static byte byInpRepeatMode_;
    private static int iInpActionsWithNoRepeat_;

    static private final short[][] sInpInputBitLookup_ = {
    {'0'},   //0
    { '1' },
    { '2' },
    { '3' },
    { '4' },
    { '5' },
    { '6' },
    { '7' },
    { '8' },
    { '9' }, //9
    { 0x23 }, //10
    { 0x2A }, //11    
    { -6 }, //12
    { -7 }, //13
    { -5 }, //14
    { -3 }, //15
    { -4 }, //16
    { -1 }, //17
    { -2 }, //18
    { } //19
    };

    public static long lAppNow_;
    public static long lAppLastFrameTime_ = 0;

    public static Display rAppDisplay_;
static   public GameLoop rAppGameLoopInstance_;

    private static int[] iInpKeyMapping_ = null;

    static public final Graphics GLU_BUFFER_GRAPHICS = GameLoop.GLU_BUFFER.getGraphics();
    static public boolean GLU_TOUCH_MENU = false;

    public static int iScreenWidth_ = 176;
    public static int iScreenHeight_ = 220;
    
    public static void mapGenerateLengthMap(int tileId, int zPos,
            int x, int y, int length,
            byte[][] lengthMap,
            int offsetX, int offsetY,
            int originX, int originY,
            int cursorPrecision,
            boolean dontCheckBlockedCells, boolean dontCheckMovingObjects)
{
    // Stops outside the length map or when no length is left.
    if( x<0 || y<0 || x>=lengthMap.length || y>=lengthMap[0].length || length==0)
        return;

    // Stops when the offset position falls outside the tile map.
    if( x+offsetX < 0 || y+offsetY < 0 || x+offsetX >= sMapWidth_ || y+offsetY >=sMapHeight_)
        return;


    // Each step passes length-1 and only overwrites a smaller stored length, so the recursion
    // always ends. Starting with length 3, the start cell gets 3, its neighbours 2, the next ring
    // 1, and calls with 0 return at once.
    if( length<=lengthMap[x][y] )
        return;

    int lockState = 1;    //0:Locked And No deep explore 1:Not locked 2: No store, deeper explore 3: Locked and deep explore

    // Recursive calls pass the parent cell as origin, so only the first call can skip the blocking
    // check.
    if( x!=originX || y!=originY )
    {
        if( !dontCheckBlockedCells )
        {
            for( int layerIdx=2, iEndLayer=2; layerIdx<iEndLayer; layerIdx++ )
            {
                // Each cell holds 2 shorts in row-major order. With width 10, cell (3,2) starts at
                // 10*2*2+2*3 = 46.
                short iTileId = vMap_[sMapWidth_*2*(y+offsetY)+2*(x+offsetX)+layerIdx];
                if( iTileId!=0 && tileId!=iTileId && ((GameObject) null).byZPos_ == zPos )
                {
                    {
                        // This is a blocking object then
                        if( !dontCheckMovingObjects )
                        {
                            lockState = 0;
                            break;
                        }
                        else
                        {
                            // This is a moving object
                            lockState = 2;
                        }
                    }
                }
            }
        }
    }

    if( lockState>0 )
    {
        // lockState 2 explores through the cell without recording a length in it.
        if( lockState!=2 )
            lengthMap[x][y] = (byte)length;

        if( lockState!=3 )
        {
            // Check neighbors
            mapGenerateLengthMap( tileId, zPos, x-1, y, length-1, lengthMap, offsetX, offsetY, x, y, cursorPrecision, dontCheckBlockedCells, dontCheckMovingObjects );
            mapGenerateLengthMap( tileId, zPos, x+1, y, length-1, lengthMap, offsetX, offsetY, x, y, cursorPrecision, dontCheckBlockedCells, dontCheckMovingObjects );
            mapGenerateLengthMap( tileId, zPos, x, y-1, length-1, lengthMap, offsetX, offsetY, x, y, cursorPrecision, dontCheckBlockedCells, dontCheckMovingObjects );
            mapGenerateLengthMap( tileId, zPos, x, y+1, length-1, lengthMap, offsetX, offsetY, x, y, cursorPrecision, dontCheckBlockedCells, dontCheckMovingObjects );
        }
    }
}



    public static void mapSetBloc(int x, int y, int tileID, boolean bAddRegularOffset)
    {
        // Writes the tile into layer 0 of the cell
        if( bAddRegularOffset )
            vMap_[sMapWidth_*2*y+2*x+0] = (short)(tileID+sMapRegularTileNumber);
        else
            vMap_[sMapWidth_*2*y+2*x+0] = (short)tileID;
    }
    
    public static void mapLoadBrushes(String iFilepath)
    {
        // Brushes are loaded only once. Call mapUnloadBrushes() to allow loading again. If a read
        // fails midway, the array stays non-null, so later calls return early.
        if( iMapBrushesInfos_!=null )
            return; // Already loaded

        try
        {
            DataInputStream iFile = appGetResourceStream(iFilepath);

            byte byBrushesFormat = iFile.readByte();

            int byBrushesCount = iFile.readByte();
            iMapBrushesInfos_ = new int[byBrushesCount][];

            for( int byBrushID=0; byBrushID<byBrushesCount; byBrushID++ )
            {
                int byNdxCells = iFile.readByte();
                iMapBrushesInfos_[byBrushID] = new int[byNdxCells];

                for( int i=0; i<byNdxCells; i++ )
                {
                    iMapBrushesInfos_[byBrushID][i] &= 0xFFFFFF00;
                    iMapBrushesInfos_[byBrushID][i] += iFile.readByte(); // x coordinate in brush

                    iMapBrushesInfos_[byBrushID][i] &= 0xFFFF00FF;
                    // Fields of a brush cell: bits 0–7 hold x, bits 8–15 hold the negated y byte,
                    // and bits 16 and up hold the tile. For example, a raw y of 3 becomes -3,
                    // which is 0xFD in bits 8–15, and mapPasteBrush later reads it back as 253.
                    iMapBrushesInfos_[byBrushID][i] += (byte)(-iFile.readByte()&0xFF)<<8; // y coordinate in brush

                    // The signed byte reads above can spread sign bits into the upper half.
                    // Masking to 16 bits clears them before the tile is added.
                    iMapBrushesInfos_[byBrushID][i] &= 0xFFFF;

                    if( byBrushesFormat==0 )
                    {
                        // Old, 8bit tileIDs
                        iMapBrushesInfos_[byBrushID][i] += iFile.readByte()<<16; // Tile for this cell of the brush
                    }
                    else
                    {
                        // New, 16bit tileIDs
                        iMapBrushesInfos_[byBrushID][i] += ((int)iFile.readShort())<<16; // Tile for this cell of the brush
                    }
                }
            }

            iFile.close();
            iFile = null;

            System.gc();
        }
        catch( ClassNotFoundException rE)
        {
            rE.printStackTrace();
        }
        catch( IOException rE )
        {
            rE.printStackTrace();
        }
        catch( Exception rE )
        {
            rE.printStackTrace();
        }
    }

    public static void mapUnloadBrushes()
    {
        iMapBrushesInfos_ = null;
    }

    public static void mapPasteBrush(int iBrushID, int x, int y )
    {
        // Pastes every cell of the brush at its offset from (x,y), adding the regular tile offset.
        for( int jj=0,iCount=iMapBrushesInfos_[iBrushID].length; jj<iCount; jj++ )
            mapSetBloc( x+(iMapBrushesInfos_[iBrushID][jj]&0xFF), y+((iMapBrushesInfos_[iBrushID][jj]>>>8)&0xFF), (iMapBrushesInfos_[iBrushID][jj]>>>16)&0xFFFF, true );
    }

    /**
     * Returns true only when mask is exactly one bit and that lookup entry lists keyCode.
     */
    private static boolean checkKey(final int keyCode, final int mask)
    {
        for (int idx = 0; idx < sInpInputBitLookup_.length; idx++){
            if ((1 << idx) == mask){
                for (int idxBit = 0; idxBit < sInpInputBitLookup_[idx].length; idxBit++){
                    if (sInpInputBitLookup_[idx][idxBit] == keyCode)
                        return true;
                }
            }
        }
        return false;
    }

    private static boolean isKeyValid(final int keyCode, final int mask)
    {
        for (int idx = 0; idx < sInpInputBitLookup_.length; idx++)
        {
            if ((idx & mask) <= 0)  continue;
            for (int idxBit = 0; idxBit < sInpInputBitLookup_[idx].length; idxBit++)
            {
                if (keyCode == sInpInputBitLookup_[idx][idxBit])
                    return true;
            }
        }
        return false;
    }

    private static int inpGetBit(final int keyCode)
    {
        for (int idx = 0; idx < sInpInputBitLookup_.length; idx++)
        {
            for (int idxBit = 0; idxBit < sInpInputBitLookup_[idx].length; idxBit++)
            {
                if (sInpInputBitLookup_[idx][idxBit] == keyCode) {
                    return idx;
                }
            }
        }
        // 19 is the empty lookup entry, so an unknown key gets a mask that matches no key code.
        return 19;
    }

    private static void inpRemoveKeyFromArray(final short[] keys)
    {
        for (int idx = 0; idx < keys.length; idx++) {
            inpRemoveKeyFromArray(keys[idx]);
        }
    }

    private static void inpRemoveKeyFromArray(final int keyCode)
    {
        if (iInpKeyMapping_ == null){
            return; // Clean only if we had some mapping set
        }
        // This is the same single-bit mask that keyPressed_function builds for this key.
        int mask = (1 << inpGetBit(keyCode));

        for (int i = 0; i < iInpActionsCounter_; i++)
        {
            if ((iInpBuffer_[i] & mask) == 0){
                continue;
            }
            // Slot 5 is the last of six, so nothing after it needs shifting.
            if (i < 5)
            {
                // Removing and shifting elements
                System.arraycopy(iInpBuffer_, i + 1, iInpBuffer_, i, iInpActionsCounter_ - i - 1);
                System.arraycopy(lInpHoldingTime_, i + 1, lInpHoldingTime_, i, iInpActionsCounter_ - i - 1);
            }
            iInpActionsCounter_--;
            // Check this index again, since the next element has just moved into it.
            i--;
        }
    }

    /**
     * Returns the first mapping entry that shares any bit with mask, or -1 if none does.
     */
    private static int inpGetMappingIndex(final int mask)
    {
        for (int idx = 0; idx < iInpKeyMapping_.length; idx++){
            if ((iInpKeyMapping_[idx] & mask) != 0){
                return idx;
            }
        }
        return -1;
    }
	
	public final void keyPressed(int keyCode) 
    {
		keyPressed_function(keyCode);
	}
	
    public final void keyPressed_function(int keyCode)
    {
        if( GLU_TOUCH_MENU )
        {
            GLU_TOUCH_MENU = false;
        }

        int mask = (1 << inpGetBit(keyCode));
        
        // Configured soft key codes take priority over the lookup table.
        if( keyCode == leftsoftkey )
        {
            mask = (1<<12);
        }
        if( keyCode == rightsoftkey )
        {
            mask = (1<<13);
        }
        // Swaps the two soft keys, each read from its own lookup entry.
        if(bKeyReverse)
        {
            // 如果软件Key反向, 用逆向keycode发送   
            if( checkKey(keyCode, (1<<12)) )
            {
               mask = (1<<13);
            }
            else if( checkKey(keyCode, (1<<13)) )
            {
               mask = (1<<12); 
            }
        }
        
        
        if( (iAppFlags_&3)==3 )
        {
            // Paused: only the '5' key is handled, and it resumes the app
            if( checkKey(keyCode, (1<<5)) )
            {
                iInpActionsCounter_ = 0; // Drop any buffered key press
                appResume();
            }
            return;
        }


        // Digit keys feed the cheat code detection
        if( bInpCheatCodeActive_ && mask >= (1<<0) && mask<=(1<<9) )
        {
            // Keeps a rolling window of the last 8 digits. For example, 12345678 followed by 9
            // gives 123456789 % 10^8 = 23456789. The value stays below 10^9, so it never overflows
            // an int.
            iInpCheat_ *= 10;
            // Subtracting the index of '0' turns the key into its digit value.
            iInpCheat_ += getIndexKey(mask)-getIndexKey((1<<0));
            iInpCheat_ %= iInpCheatPower_;

            // A match sets that code's own bit in iInpActionsActive_ and restarts the digit
            // sequence.
            switch( iInpCheat_ )
            {
                case 84832208:
                    {
                    iInpCheatActive_ |= ( 1<<0 );
                    iInpCheat_ = 0;
                
                    break;
                    }
                case 84838483:
                    {
                    iInpCheatActive_ |= ( 1<<1 );
                    iInpCheat_ = 0;
                
                    break;
                    }
            }
        }

        // When this returns true, the key is treated as handled and is not buffered.
        if( gmgManageKeyPressed(mask) )
        {
            return;
        }

        if( iInpKeyMapping_ == null )
        {
            // Don't do anything if there is no mapping set
            return;
        }

        // The buffer has six slots. A key that is due adds one entry for every mapping entry that
        // matches its mask.
        if( iInpActionsCounter_<6 )
        {
            // Store input in buffer to be processed in the next thread loop iteration
            for( int idx = 0, iCountK=iInpKeyMapping_.length; idx<iCountK; idx++ )
            {
                if( (iInpKeyMapping_[idx]&mask)>0 )
                {
					iInpBuffer_[iInpActionsCounter_] = iInpKeyMapping_[idx];
                    // A hold time of 0 is never later than lAppNow_, so the action fires on the
                    // next update.
                    lInpHoldingTime_[iInpActionsCounter_] = 0; // First hold, instantaneous action call
                    iInpActionsCounter_++;
                }
            }
        }
    }

    public final void keyRepeated(int keyCode)
    {
    }

    public final void keyReleased(int keyCode)
    {
        // Without repeat mode, the buffer is already cleared every frame.
        if( byInpRepeatMode_!=0 )
        {
            // Remove key from buffer if in key repeat mode
            inpRemoveKeyFromArray(keyCode);
        }
    }

    private void inpInit()
    {
        iInpCheatPower_ = 1;
        iInpCheatActive_ = 0;
        iInpCheat_ = 0;

        // We support 8 digits for the cheat codes:
        for( int ii=0; ii<8; ii++ )
            iInpCheatPower_ *= 10;

        lInpHoldingTime_ = new long[6];
        iInpBuffer_ = new int[6];
        iInpActions_ = new int[6];
    }

    private static void inpUpdateBeforeRun(long iTimePassed)
    {
        if( iInpKeyMapping_==null )
            return;

        // Process input before executing game logic, make sure that code
        // executed never calls inpRemoveKeyFromArray() or inpCleanInputsPool()
        // because it would completely mess the buffers for the loop below
        for( int iInpIndex=0; iInpIndex<iInpActionsCounter_ && iInpNumberOfActions_<6; iInpIndex++ )
        {
            // Should we act on this input?
            if( lInpHoldingTime_[iInpIndex]<=lAppNow_ )
            {
                // Is this a semantic game key?
                int iMappingIndex = inpGetMappingIndex(iInpBuffer_[iInpIndex]);
                if( iMappingIndex!=-1 )
                {
                    // Add it in the buffer of key pressed
                    iInpActions_[iInpNumberOfActions_++] = iMappingIndex;
                }

                // Adding (now - h) sets the time to lAppNow_. For example, a first hold of 0
                // becomes 5000 when lAppNow_ is 5000.
                if( byInpRepeatMode_==1 || lInpHoldingTime_[iInpIndex]==0 )  // Repeat ?
                {
                    // The next repeat of this input is due from now on
                    lInpHoldingTime_[iInpIndex] += (lAppNow_-lInpHoldingTime_[iInpIndex])+0;
                }
            }
        }

        // Ensure no buffered keys here...
        if( byInpRepeatMode_==0 )
            iInpActionsCounter_ = 0;

        // Drop the keys of inputs flagged as non-repeating
        {
            // Bit n of the no-repeat set drops the keys of lookup entry n. For example, 0x30 drops
            // '4' and '5'. Bit 19 drops nothing because that entry is empty.
            int twat=0;
            int wasSet=GameLoop.iInpActionsWithNoRepeat_;
            while( 0 != wasSet )
            {
                if( (wasSet&1)!=0 )
                {
                    inpRemoveKeyFromArray( sInpInputBitLookup_[twat] );
                }
                wasSet>>=1;
                twat++;
            }
        }

    }

    private static void inpUpdateAfterRun()
    {
        // Queued actions last for only one run of the game logic.
        inpCleanInputsPool();
    }

    public static void inpSetCurrentKeyMapping(final int[] iInpKeyMapping)
    {
        // A new mapping also clears the no-repeat set and the queued actions. Keys already
        // buffered are left in place.
        GameLoop.iInpKeyMapping_ = iInpKeyMapping;
        inpSetActionsWithNoRepeat(0);
        inpCleanInputsPool();
    }

    public static int[] inpGetCurrentKeyMapping()
    {
        return iInpKeyMapping_;
    }

    public static void inpCleanInputsPool()
    {
        iInpNumberOfActions_ = 0;
    }

    public static void inpSetRepeatMode(int byInpRepeatMode)
    {
        GameLoop.byInpRepeatMode_ = (byte)byInpRepeatMode;

        // Leaving repeat mode drops every key that is held in the buffer.
        if( GameLoop.byInpRepeatMode_==0 )
            iInpActionsCounter_ = 0;
    }

    public static byte inpGetRepeatMode()
    {
        return byInpRepeatMode_;
    }

    public static void inpSetActionsWithNoRepeat(int iInpActionsWithNoRepeat)
    {
        iInpActionsWithNoRepeat_ = iInpActionsWithNoRepeat;
    }

    public static int inpGetActionsWithNoRepeat()
    {
        return iInpActionsWithNoRepeat_;
    }

    public static int inpGetKeyAtIndexInput(int iIndex)
    {
        // Indices outside the mapping return 0.
        if( iIndex<0 || iIndex>=iInpKeyMapping_.length )
            return 0;
        return iInpKeyMapping_[iIndex];
    }
	
	public static void inpSetCheatCodeDetection(boolean detection)
	{
		bInpCheatCodeActive_ = detection;
		// Changing the detection setting also discards any partial digit sequence.
		iInpCheat_ = 0;
	}

    public static int getIndexKey(final int mask){
        for(int idx = 0 ; idx < sInpInputBitLookup_.length ; idx++)
        {
            if((1<<idx) == mask)
            {
                return idx;
            }
        }
        // MIN_VALUE is returned when mask is not a single bit of the lookup table.
        return Integer.MIN_VALUE;
    }


    protected GameLoop()
    {
        readJADExtraInfo();
    }

    /**
     * rAppInstance_ must be set before readJADExtraInfo(), because every property block is skipped
     * while it is null.
     */
    public GameLoop(Crashmi rAppInstance_, Display rAppDisplay)
    {
        GameLoop.rAppInstance_ = rAppInstance_;
        rAppGameLoopInstance_ = this;
        rAppDisplay_ = rAppDisplay;

		// read ext jad info
		readJADExtraInfo();
		
        appReadConfig();
        rRnd_ = new Random();

        setFullScreenMode(true);    //midp2

        // These values replace the field defaults of 176x220.
        iScreenWidth_ = 180;
        iScreenHeight_ = 320;

        inpInit();
		savInitSaveModule();
        appLoadingsInitOnce();
        appResetTime();

        // Flag 4 is set only after all the setup above has finished.
        iAppFlags_ |= 4;
    }

    public static long appResetTime()
    {
        lAppNow_ = System.currentTimeMillis();
        // Returns the milliseconds since the previous call. On the first call the last time is 0,
        // so the result is the full current time.
        long lElapsedTime = lAppNow_ - lAppLastFrameTime_;
        lAppLastFrameTime_ = lAppNow_;
        return lElapsedTime;
    }

    public static void appForceRepaints()
    {
        // Force repaint now, no more pending logic to processs,
        // taking advantage of the display cycle to execute all
        // updates and force refreshing objects and background

            GameLoop rAppGameLoop = (GameLoop)GameLoop.rAppGameLoopInstance_;

            // Force a repaint immediately
            GameLoop.glu_paint_buffer(GLU_BUFFER_GRAPHICS);
            ((GameLoop)rAppGameLoopInstance_).repaint();
            ((GameLoop)rAppGameLoopInstance_).serviceRepaints();
            
    }


    /*
     * Releases the game and the save module.
     */
    public static void destroyNotify()
    {
        // The flags are cleared before the game is released.
        iAppFlags_ = 0;
        gameDestroy();

        savReleaseSaveModule();
    }


    /*
     * Exit the application after calling appDestroy
     */
    public static void quitApp()
    {
        try
        {
            appDestroy();
            rAppInstance_.notifyDestroyed();

        }
        catch( Exception rE )
        {
            rE.printStackTrace();
        }
    }


    public static DataInputStream appGetResourceStream(String iFilePath) throws Exception
    {
        // The leading "/" resolves the path from the root of the resources. A missing file throws
        // an IOException instead of returning null.
        String resourceName = "/" + iFilePath;
        Class cls = Class.forName("Crashmi");
        InputStream is = cls.getResourceAsStream(resourceName);
        if (is == null)
        {
            throw new IOException("File not found: "+resourceName);
        }
        return new DataInputStream(is);
    }
	
	public static boolean checkFont = false;
	//////////////////////////////////////////////////////////////////////////////////
	//	other JAD extra info [readJADExtraInfo]
	public static boolean bCheatsEnable;
	public static boolean bDemo = false;
	static public boolean bLimitByTime = false;
	static public boolean bLimitByLevel = false;
	public static String strGetTheGameURL = "";
	public static String strGetMoreGameURL = "";
	public static boolean bMoreGame = false;
	public static boolean bKeyReverse = false;
	public static int leftsoftkey = -255;
	public static int rightsoftkey = -255;
	public static String localeset = "en";
	public static int localeindex = 0;
    public static int delaytime = 0;
	/**
	 * Each flag is reset to its default first. It becomes true only when its property equals
	 * "true", ignoring case. When rAppInstance_ is null, only those defaults are applied.
	 */
	public void readJADExtraInfo()
	{	
        final boolean bTrue = true;
        final boolean bFalse = false;
        final String tCheckfont = "Glu-Checkfont-Enabled";
        final String tDemoEnabled = "Glu-Demo-Enabled";
        final String tDemoURL = "Glu-Demo-URL";
        final String tCheatsEnabled = "Glu-Cheats-Enable";
        final String tUpsellURL = "Glu-Upsell-URL";

		checkFont = bFalse;
		if(null != rAppInstance_)
		{
			try{
				String strCheckFontEnabled = rAppInstance_.getAppProperty(tCheckfont);
				if(null != strCheckFontEnabled && bTrue == (strCheckFontEnabled.toLowerCase()).equals("true"))
				{
					checkFont = bTrue;
				}
				else{
					checkFont = bFalse;
				}
				
			}
			catch (Exception e){
				e.printStackTrace();
				checkFont = bFalse;
			}
		}	
		final String tSoftKeyReverse = "Glu-Softkey-Reverse";
		final String tUpsellTrue = "Glu-Upsell-Enabled";
		
		bMoreGame = bFalse;
		if(null != rAppInstance_)
		{
			String strMoreGameTrue = rAppInstance_.getAppProperty(tUpsellTrue);		
			if(null != strMoreGameTrue && !("").equals(strMoreGameTrue))
			{
				if("true".equals(strMoreGameTrue.toLowerCase()))
				{
					bMoreGame = bTrue;
				}
				else
				{
					bMoreGame = bFalse;
				}
			}
		}
		
		bKeyReverse = bFalse;
		if(null != rAppInstance_)
		{
			String strKeyReverse = rAppInstance_.getAppProperty(tSoftKeyReverse);
			if(null != strKeyReverse && !("").equals(strKeyReverse))
			{
				if(bTrue == (strKeyReverse.toLowerCase()).equals("true"))
				{
					bKeyReverse = bTrue;
				}
				else
				{
					bKeyReverse = bFalse;
				}
			}
		}		

		if(null != rAppInstance_)
		{
			// Both soft keys share one try block, so a failure on the left key leaves the right
			// key unread.
			try
			{	
				// "-255" means no key code was configured, and the field keeps its previous value.
				String strLeftKey = rAppInstance_.getAppProperty("Glu-Left-Key-Code");
				if(null == strLeftKey)
				{
					strLeftKey = "-255";
				}
				if(!(strLeftKey.toLowerCase()).equals("-255"))
				{			
					leftsoftkey = Integer.parseInt(strLeftKey);
				}
					
				String strRightKey = rAppInstance_.getAppProperty("Glu-Right-Key-Code");	
				if(null == strRightKey)
				{
					strRightKey = "-255";
				}
				if(!(strRightKey.toLowerCase()).equals("-255"))
				{
					rightsoftkey = Integer.parseInt(strRightKey);			
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
            
		}
        
        if( null != rAppInstance_ )
        {
           localeset = rAppInstance_.getAppProperty("Glu-Locale"); 

            // A missing locale becomes "multi". Locales not listed below leave localeindex
            // unchanged.
            if(null == localeset ) 
            {
                localeset = "multi";
            }

            if(localeset.equals("en"))
             {
                localeindex = 0;
             }
             else if(localeset.equals("fr"))  
             {
                localeindex = 1;
              }
              else if(localeset.equals("it"))  
              {
                 localeindex = 2;
              }  
              else if(localeset.equals("de"))  
              {
                 localeindex = 3;
              }
              else if(localeset.equals("es"))  
              {
                 localeindex = 4;
              }  
              else if(localeset.equals("pt"))  
              {
                 localeindex = 5;
              }
        }
		
		bCheatsEnable = bFalse;
		if(null != rAppInstance_)
		{
			String strCheatsEnabled = rAppInstance_.getAppProperty(tCheatsEnabled);
			if(null != strCheatsEnabled && !("").equals(strCheatsEnabled))
			{
				if(bTrue == (strCheatsEnabled.toLowerCase()).equals("true"))
				{
					bCheatsEnable = bTrue;
				}
				else
				{
					bCheatsEnable = bFalse;	
				}
			}
		}

				
		// Glu-Demo-Enabled and Glu-Demo-URL
		bDemo = bFalse;
		if(null != rAppInstance_)
		{
			String strDemoEnabled = rAppInstance_.getAppProperty(tDemoEnabled);
			String strDemoURL = rAppInstance_.getAppProperty(tDemoURL);
			// Demo mode needs both the enabled flag and a non-empty URL.
			if((null != strDemoEnabled && !("").equals(strDemoEnabled))&&(null != strDemoURL && !("").equals(strDemoURL)))
			{
				if("true".equals(strDemoEnabled.toLowerCase()))
				{
					bDemo = bTrue;
				}
				else
				{
					bDemo = bFalse;
				}
			}
		}

		// Glu-Demo-Time-Limit
		lTrialTime = 1 * 60 * 1000;
		if(null != rAppInstance_)
		{
			String strTrialTime = rAppInstance_.getAppProperty("Glu-Demo-Time-Limit");
			if(null != strTrialTime && !("").equals(strTrialTime))
			{		
				try{
				    // The property is given in seconds. For example, "120" becomes 120000 ms.
				    // bLimitByTime is set only when parsing succeeds.
				    lTrialTime = Integer.parseInt(strTrialTime) * 1000;
				    bLimitByTime = bTrue;
				}
				catch(NumberFormatException n)
				{
				    System.out.println("parse strTrialTime exception");
				}
			}
		}

    	// Glu-Demo-Game-Limit	
		iTrialLevel = 1;
		if(null != rAppInstance_)
		{
			String strTrialLevel = rAppInstance_.getAppProperty("Glu-Demo-Game-Limit");
			if(null != strTrialLevel && !("").equals(strTrialLevel) )
			{			
				try{
				    iTrialLevel = Integer.parseInt(strTrialLevel);
				    bLimitByLevel = bTrue;
				}
				catch(NumberFormatException n)
				{
				    System.out.println("parse strTrialLevel exception");
				}
			}
		}
		
		// Glu-Demo-URL
		strGetTheGameURL="http://www.games.example";
		if(null != rAppInstance_)
		{
			String strTrialURL = rAppInstance_.getAppProperty(tDemoURL);
			if(null != strTrialURL && !("").equals(strTrialURL))
			{		
				strGetTheGameURL = strTrialURL;
			}
		}
		
		// Glu-Upsell-URL
		strGetMoreGameURL="http://www.games.example";
		if(null != rAppInstance_)
		{
			String strMoreGameURL = rAppInstance_.getAppProperty(tUpsellURL);
			if(null != strMoreGameURL && !("").equals(strMoreGameURL))
			{		
				strGetMoreGameURL = strMoreGameURL;
			}
		}
        

        if( null != rAppInstance_ )
        {
            String strGenDigDelayTime = rAppInstance_.getAppProperty("Glu-Idle-Threshold");
 			if(null ==  strGenDigDelayTime ) 
 		        {
 		            strGenDigDelayTime = "0";
 		        }

 		        if(!strGenDigDelayTime.equals("0")) 
 		        {
 		            delaytime    = Integer.parseInt(strGenDigDelayTime);
                    
 		        }
        } 
        
        if( null != rAppInstance_ )
        {
		    final String tWapType = "Glu-Wap-Type";
		    String strWapType = rAppInstance_.getAppProperty(tWapType);
		    if(null != strWapType && !("").equals(strWapType))
		    {
			    // A Wap type of "0" overrides the demo and upsell flags read earlier, so this
			    // block must stay after them.
			    if(("0").equals((strWapType.toLowerCase())))
			    {
				    bDemo = bFalse;
				    bMoreGame = bFalse;
			    }
		    }			
        }       
	}
	 
}
