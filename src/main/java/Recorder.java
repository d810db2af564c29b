/*
 * Records a session's input actions and random numbers, then replays them with the same frame
 * timing by feeding the actions back into GameLoop's input array. A set of static fields holds a
 * mode state machine: handleEvent, toggleRecord or startRecord request a change, and the next
 * update call completes it, forces each frame to a fixed duration, and then records or replays.
 * While recording, storeAction keeps up to fourteen held actions as begin-time and duration pairs,
 * and storeOldActions moves released ones into growable saved arrays that endRecord writes to an
 * RMS record. Replay reads actions from resource streams when they exist, otherwise from that RMS
 * data, and popRandomNumber hands back the recorded random numbers in push order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public class Recorder {
    
    // Used to read the record session when into a JAR
    private static DataInputStream isInJarRecordStream = null;
    /**
     * Set when a replay starts, if the matching resource exists; while non-null, replayed actions
     * (first stream) or random numbers (second stream) are read from it instead of from the
     * in-memory arrays, and endPlay closes and clears them.
     */
    private static DataInputStream isInJarRecordRandomStream = null;
    
    // CONSTANTS AND SETTINGS
    private static int iRecordRMSModeRecordID_;//id used to save the record session datas in RMS record store
    
    /* Forced FPS settings */
    
    // Force the duration of two consecutive frames while recording or replaying, so that
    // a replayed session runs with the same frame timing as the recorded one.
    private static long lForcedFramesDurationForSynchro_ = 65L;// in ms
    
    // 100=nominal speed, 200=x2, 50=x0.5
    private static short sReplayTimeFactor_ = 100;
    
    /**
     * Modes held in byMode_; the starting and stopping modes are transitional and are completed by
     * the next update call.
     */
    private static final byte byInitializing_ = 0;
    private static final byte byIdle_ = 1;
    private static final byte byStartingRecord_ = 2;
    private static final byte byRecording_ = 3;
    private static final byte byStartingReplay_ = 5;
    private static final byte byReplaying_ = 6;
    private static final byte byStoppingReplay_ = 7;
    private static final byte byEndingReplay_ = 8;
    
    /**
     * Stays at byInitializing_ until init runs; that mode counts as neither idle, recording nor
     * playing, so update still forces frame timing in it and toggleRecord ignores it.
     */
    private static byte byMode_ = byInitializing_;
    
    private static final int iLetterPositionX_ = 10;
    /**
     * The overlay text sits 50 pixels above the bottom of the screen, computed once when the class
     * is initialized.
     */
    private static final int iLetterPositionY_ = ConstsMacros.screenHeight() - 50;
    
    /**
     * Maximum number of distinct actions tracked at once; it sizes the history slots, bFoundKeys_
     * and the begin/duration pair array.
     */
    private static final int iNbKeyPadSameTime_ = 14;
    /**
     * Parallel to the history slots: true when the slot's action was reported during the current
     * frame; storeOldActions treats an occupied slot left false here as released.
     */
    private static boolean[] bFoundKeys_ = new boolean[iNbKeyPadSameTime_];
    
    // storing actions and timing in memory for replaying later
    private static final int iBlockSizeOfRecordActions_ = 1000;
    /**
     * Directory prefix that setRecordFileName joins to a file name; the random-number file name is
     * built by adding a suffix to the sequence file name.
     */
    private static String strRecordedSequenceFilePath_ = "C:/development/games/crashmi_j2me/Code/TESTS_RESULTS/RECORDED_GHOST_SEQUENCES/";
    private static String strRecordedSequenceFileName_ =  strRecordedSequenceFilePath_+"record.ghost";
    private static String strRecordedRandomNumberFileName_ =  strRecordedSequenceFileName_+".random";
    
    /**
     * Name of the RMS record store opened by the load and save methods; setRecordRmsId replaces
     * it.
     */
    private static String strRecordedSequenceRmsId_ = "RecordGohstSession";
    
    // History : only the last actions
    private static long[] larrLastActionDurations_;
    /**
     * Slot i holds an action or -1 when free, and larrLastActionDurations_ holds its pair at 2i
     * (begin time on the session clock, or -1 once replay has started it) and 2i+1 (held duration
     * in ms). Both arrays are null outside a session.
     */
    private static int[] iarrLastActions_;
    /**
     * Session clock in ms, advanced by the forced frame duration on each update while recording or
     * replaying, reset to 0 when a session ends, and shown by render.
     */
    private static long lDurationOfRecordApp_ = 0;
    
    /**
     * Saved released actions, with each one's begin/duration pair at 2k and 2k+1 of the timing
     * array; both grow by one block when full.
     */
    private static int[] iarrSavedRecordedActions_ = new int[iBlockSizeOfRecordActions_];
    private static long[] iarrSavedRecordedActionsTiming_ = new long[2*iBlockSizeOfRecordActions_+1];
    /**
     * Index of the last saved action, -1 when none; the number of saved actions is this plus one.
     */
    private static int iCurrentRecordedActionStored_ = -1;
    /**
     * Index of the last saved action handed to the replay history on the in-memory path; endPlay
     * resets it to -1.
     */
    private static int iCurrentRecordedActionRead_ = -1;
    
    private static final int iRandomNumberArrayInitialSize_ = 20;
    private static final int iRandomNumberArrayExpansionSize_ = 20;
    /**
     * Random numbers captured during recording, in push order; grows by 20 entries whenever the
     * next write would not fit.
     */
    private static int[] iarrSavedRandomNumber = new int[iRandomNumberArrayInitialSize_];
    /**
     * Index of the last pushed random number, -1 when none.
     */
    private static int iSavedRandomNumberNb_ = -1;
    /**
     * Index of the last random number popped during in-memory replay; reset to -1 when a replay
     * starts.
     */
    private static int iCurrentRandomNumber_ = -1;
    private static long testsCounter = 0L;
    
    
    /**
     * Rebuilds both names from the fixed directory; for a name "a.ghost" the random-number file
     * becomes "a.ghost.random" in that directory.
     */
    public static void setRecordFileName(String strName)
    {
        strRecordedSequenceFileName_ =  strRecordedSequenceFilePath_+strName;
        strRecordedRandomNumberFileName_ =  strRecordedSequenceFileName_+".random";
    }

    public static void setRecordRmsId(String strRecordedSequenceRmsId)
    {
        strRecordedSequenceRmsId_ = strRecordedSequenceRmsId;
    }
    
    public static boolean isPlaying()
    {
        // byStoppingReplay_ is not included, so in that mode update applies the record-speed delay
        // and only calls endPlay.
        return byMode_ == byReplaying_ || byMode_ == byStartingReplay_ || byMode_==byEndingReplay_;
    }
    
    public static boolean isRecording()
    {
        return byMode_ == byRecording_ || byMode_ == byStartingRecord_;
    }
    
    public static boolean isRecordIdle()
    {
        return byMode_ == byIdle_;
    }
    
    private static void setMode(byte byNewState)
    {
        byMode_ = byNewState;
    }

    /**
     * Draws a mode letter and the session clock; nothing is drawn when the mode is neither
     * recording nor playing.
     */
    public static void render(Graphics g)
    {
        boolean bAnythingToRender = false;
        
        if(isRecording())
        {
            GameLoop.fntDrawString(g, "R" , iLetterPositionX_, iLetterPositionY_ , Graphics.HCENTER | Graphics.TOP);
            bAnythingToRender = true;
        }
        if(isPlaying())
        {
            GameLoop.fntDrawString(g, "P", iLetterPositionX_, iLetterPositionY_, Graphics.HCENTER | Graphics.TOP);
            bAnythingToRender = true;
        }
        if(bAnythingToRender)
        {
            // Splits the clock into whole hours, minutes and seconds: 3,725,000 ms gives 1h 2mn
            // 5s, since 62 minutes minus 60 leaves 2, and 3725 s minus 3600 and 120 leaves 5.
            long lHours =lDurationOfRecordApp_/(3600l*1000l);
            long lMinutes = (lDurationOfRecordApp_/(60l*1000l))- ((lHours)*60l);
            long lSeconds = (lDurationOfRecordApp_/(1000)) - ( (lHours)*60l*60l) - (lMinutes*60l);
            GameLoop.fntDrawString(g, (new StringBuffer().append("")).append(lHours).append("h " ).append(lMinutes).append("mn ").append(lSeconds).append("s").toString(), iLetterPositionX_+10, iLetterPositionY_ , Graphics.LEFT |  Graphics.TOP);
        }
    }
    
    /**
     * Called once per frame with the real elapsed time; returns the time the game should advance
     * by, which is the forced 65 ms whenever the mode is not idle, so recording and replay see
     * identical frame steps.
     */
    public static long update(long lElapsedTimeFromLastCall)
    {
        if(isRecordIdle()==false)
        {
            long lDelay = 0;
            if(isPlaying())
            {
                // Replay speed only changes the wall-clock wait: at factor 200 the target is
                // 6500/200 = 32 ms, so an elapsed 20 ms sleeps 12 ms; at factor 50 the target is
                // 130 ms. Frames that already took longer than the target are not shortened.
                lDelay=  (lForcedFramesDurationForSynchro_*100/sReplayTimeFactor_) - lElapsedTimeFromLastCall ;
            }
            else
            {
                lDelay=  lForcedFramesDurationForSynchro_ - lElapsedTimeFromLastCall ;
            }
            
            if(lDelay>0)
            {
                try {
                    Thread.sleep(lDelay);
                } catch (Exception ex) {ex.printStackTrace();}
                
                // Moves both GameLoop time stamps forward by the slept amount, keeping them in
                // step with the wall time the sleep consumed.
                GameLoop.lAppNow_+= lDelay;//this is a millisecs delay ->add the nb of millisecs of the delay
                GameLoop.lAppLastFrameTime_+= lDelay;//same
            }
            // From here on, the game and the session clock advance by exactly the forced duration,
            // whatever the real frame took.
            lElapsedTimeFromLastCall = lForcedFramesDurationForSynchro_;
        }
        
        // A stop requested through handleEvent is completed here, on the frame after the request.
        if(byMode_==byStoppingReplay_)
        {
            endPlay();
        }
        else if(isPlaying())
        {
            lDurationOfRecordApp_ += lElapsedTimeFromLastCall;
            
            // replaying logged data
            if(byMode_ == byStartingReplay_)
            {
                try {
                    // Looks up the replay data as resources relative to the named class; a missing
                    // resource yields null and leaves its stream unset, so replay falls back to
                    // the in-memory arrays for that data.
                    InputStream isInJarRecordStream_ = Class.forName("Crashmi").getResourceAsStream("/record.ghost");
                    InputStream isInJarRecordRandomStream_ = Class.forName("Crashmi").getResourceAsStream("/record.ghost.random");
                    if(isInJarRecordStream_ != null) {
                        isInJarRecordStream = new DataInputStream(isInJarRecordStream_);
                    }
                    if(isInJarRecordRandomStream_ != null) {
                        isInJarRecordRandomStream = new DataInputStream(isInJarRecordRandomStream_);
                    }
                    
                    if(isInJarRecordStream_==null) System.out.println("=> No record file in jar");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.out.println("=> Error record file in jar stream loading");
                }
                
                // The history slots are emptied first; the RMS data is loaded even when resource
                // streams were found, and it serves the in-memory path.
                createActionBuffersIfNecessary();
                rmsModeLoadDatas();

                setMode(byReplaying_);
                // Restarts random-number replay from the first recorded value.
                iCurrentRandomNumber_ = -1;
            }
            else
            {
                // From the frame after start-up onwards, each update refills free history slots
                // and performs the actions that are due.
                play(lElapsedTimeFromLastCall);
            }
        }
        else
        {
            if(isRecording())
            {
                if(byMode_==byStartingRecord_)
                {
                    // Create the action buffers (history)
                    createActionBuffersIfNecessary();
                    
                    // Starts the saved-action list afresh and drops random numbers left from any
                    // earlier session.
                    iCurrentRecordedActionStored_ = -1;
                    setMode(byRecording_);
                    cleanRandomNumbers();
                }
                lDurationOfRecordApp_ += lElapsedTimeFromLastCall;

                // the keys found during this frame are reset for the next one
                cleanFoundKeys();
            }
        }
        return lElapsedTimeFromLastCall;
    }
    
    /**
     * Clears the per-frame marks; while recording, update calls it at the end of each frame, and
     * endRecord calls it before the final flush so every remaining action counts as released.
     */
    private static void cleanFoundKeys() {
        for (int i = 0; i < iNbKeyPadSameTime_; i++) {
            bFoundKeys_[i] = false;
        }
    }
    
    /**
     * Event 300 toggles recording; event 301 starts a replay when none is running, or requests a
     * stop when one is.
     */
    public static void handleEvent(short shEvent)
    {
        switch (shEvent) {

            case 300:
                toggleRecord();
                break;
            case 301:
                if(isPlaying()==false)
                {
                    // Ends and saves a running recording first, so the replay loads the session
                    // just recorded; when nothing is being recorded it does nothing.
                    endRecord();
                    setMode(byStartingReplay_);
                }
                else
                {
                    setMode(byStoppingReplay_);
                }
                break;
        }
    }
    
    // Storing Actions
    
    // an action already in the history gets its duration extended instead of being stored again
    public static void storeAction(long lTime,final int lAction)
    {
        // Only byRecording_ counts, so calls during the start-up frame are ignored. Each call
        // either adds lTime to the slot already holding lAction, or claims the first free slot
        // with the current session clock as begin time and a duration of zero.
        if(byMode_==byRecording_)
        {
            int iSlotToStoreAt = -1;
            boolean bActionFound = false;

            // The scan stops once the action has been found and a free slot has been seen, or at
            // the end of the array.
            for(int i = 0; (i < iarrLastActions_.length) && (bActionFound == false || iSlotToStoreAt==-1 ); i++)
            {
                // search the same action in order to say that it has been pressed during the last time
                if(iarrLastActions_[i] == lAction)
                {
                    // For example, an action first stored at clock 1000 and then reported on two
                    // further 65 ms frames ends with begin 1000 and duration 130.
                    larrLastActionDurations_[ 1+i*2 ] += lTime;
                    bActionFound = true;
                    bFoundKeys_[i] = true;
                }
                if(iarrLastActions_[i] == -1 && iSlotToStoreAt==-1)
                {
                    iSlotToStoreAt = i;
                }
            }
            if(bActionFound==false)
            {
                //lAction not found in last actions' history so we store it as a
                // new action
                if(iSlotToStoreAt==-1)
                {
                    // All fourteen slots hold other actions, so this one is reported and dropped
                    // for this frame.
                    DebugConsole.error(2,"Too much simultaneous keys were pressed for the nbKeyPadSameTime value");
                }
                else
                {
                    iarrLastActions_[iSlotToStoreAt] = lAction;
                    bFoundKeys_[iSlotToStoreAt] = true;
                    larrLastActionDurations_[ (iSlotToStoreAt*2) ] = lDurationOfRecordApp_;
                    larrLastActionDurations_[ (iSlotToStoreAt*2)+1 ] = 0L;
                }
            }
        }

    }
    
    
    
    /**
     * Closes any resource streams and returns to idle, discarding the history and resetting the
     * replay index and session clock; the saved arrays stay in memory.
     */
    private static void endPlay()
    {
        if(isInJarRecordStream != null) {
            try {
                isInJarRecordStream.close();
                isInJarRecordStream = null;
                isInJarRecordRandomStream.close();
                isInJarRecordRandomStream = null;
            } catch (Exception ex) {
                System.out.println("=> Error in Record.endPlay() with FileConnection closing");
                ex.printStackTrace();
            }
        }

        
        iCurrentRecordedActionRead_ = -1;
        setMode(byIdle_);
        iarrLastActions_ = null;
        larrLastActionDurations_ = null;
        lDurationOfRecordApp_ = 0;
    }
    
    private static void writeToFileSystem(String strPath, String strFileName, boolean bAppend)
    {

    }
    
    /**
     * Refills, then performs. Once the source is exhausted the mode is byEndingReplay_, and the
     * session finishes on the first frame with no occupied slot, so the last actions run out their
     * durations first.
     */
    private static void play(long lTime)
    {

        fillActionBuffers();
        boolean bAnyActionRead = treatActionBuffers(lTime);
        if(byMode_== byEndingReplay_)
        {
            if(bAnyActionRead==false)
            {
                endPlay();
            }
        }
    }
    
    // Common
    private static void adaptSizeOfTabSavedRecordedActions()
    {
        // Grows the action array by one block of 1000 and the timing array by 2001 longs, copying
        // existing entries; from the initial sizes, 1000 and 2001 become 2000 and 4002.
        DebugConsole.debug(2,"=> adaptSizeOfTabSavedRecordedActions");
        int[] iarrNewTabSavedRecordedActions_ = new int[iarrSavedRecordedActions_.length+iBlockSizeOfRecordActions_];
        System.arraycopy(iarrSavedRecordedActions_, 0, iarrNewTabSavedRecordedActions_, 0, iarrSavedRecordedActions_.length);
        iarrSavedRecordedActions_=null;
        iarrSavedRecordedActions_ = iarrNewTabSavedRecordedActions_;
        long[] iarrNewTabSavedRecordedActionsTiming_ = new long[iarrSavedRecordedActionsTiming_.length+(iBlockSizeOfRecordActions_*2)+1];
        System.arraycopy(iarrSavedRecordedActionsTiming_, 0, iarrNewTabSavedRecordedActionsTiming_, 0, iarrSavedRecordedActionsTiming_.length);
        iarrSavedRecordedActionsTiming_=null;
        iarrSavedRecordedActionsTiming_ = iarrNewTabSavedRecordedActionsTiming_;
    }
    
    /**
     * Moves the mode from byInitializing_ to idle, which lets toggleRecord start a recording and
     * update stop forcing frame timing.
     */
    public static void init()
    {
		String strGdResFileName = "";
		String strArrayResourceName = "";
        
        // graphic data resolution: 1 = high, 2 = medium, 3 = low
        switch (1) {
            case 1: {
                strGdResFileName = "GD_HIGH";
				strArrayResourceName = "GdHigh";
                break;
            }
            case 2: {
                strGdResFileName = "GD_MEDIUM";
				strArrayResourceName = "GdMedium";
                break;
            }
            case 3: {
                strGdResFileName = "GD_LOW";
				strArrayResourceName = "GdLow";
                break;
            }
            default:
                break;
        }
		
        byMode_ = byIdle_;
    }
    
    /**
     * Does nothing unless byRecording_, so a session still in its start-up frame is not ended.
     */
    public static void endRecord()
    {
        DebugConsole.debug(2,"Record end");
        
        if(byMode_==byRecording_)
        {
            // With every found-mark cleared, storeOldActions treats each occupied slot as released
            // and flushes all held actions before saving.
            cleanFoundKeys();// have to be done at the beginning
            storeOldActions();
            // Saves while the saved arrays hold the full session, before the history is discarded.
            rmsModeSaveDatas();// there we end the recording session so we save it

            
            iarrLastActions_ = null;
            larrLastActionDurations_ = null;
            lDurationOfRecordApp_ = 0;
            setMode(byIdle_);
        }
    }
    
    /**
     * Has no effect while replaying or before init.
     */
    public static void toggleRecord()
    {
        if(isRecordIdle())
        {
            startRecord();
        }
        else if(isRecording())
        {
            endRecord();
        }
    }
    
    public static void startRecord()
    {
        // Only requests recording; the buffers are set up by the next update.
        setMode(byStartingRecord_);
    }
    
    // Storing Actions
    private static void createActionBuffersIfNecessary()
    {
        // Create the action buffers (history) if necessary
        if(iarrLastActions_==null)
        {
            iarrLastActions_ = new int[iNbKeyPadSameTime_];
        }
        // Every slot is marked free even when the array is reused; duration pairs are left as they
        // are, since filling a slot writes both of its values.
        for(int i = 0; i < iarrLastActions_.length; i++)
        {
            iarrLastActions_[i] = -1;
        }
        if(larrLastActionDurations_==null)
        {
            // One begin/duration pair per slot, plus one extra element.
            larrLastActionDurations_ = new long[2*iNbKeyPadSameTime_+1];
        }
    }
    
    /**
     * Appends each occupied slot whose action was not reported this frame to the saved arrays, in
     * slot order, then frees the slot; it is reached through storeOldActionsIfNecessary while
     * recording and once more from endRecord.
     */
    private static void storeOldActions()
    {
        // the actions not pressed during the last frame are moved from the history to the saved actions
        for(int i = 0; i < iarrLastActions_.length; i++)
        {
            if(iarrLastActions_[i]!=-1 && bFoundKeys_[i]==false)
            {
                iCurrentRecordedActionStored_++;
                
                // Grows before writing, so index k and timing indexes 2k and 2k+1 are in range.
                if(iCurrentRecordedActionStored_ >= iarrSavedRecordedActions_.length) {
                    adaptSizeOfTabSavedRecordedActions();
                }
                
                iarrSavedRecordedActions_[iCurrentRecordedActionStored_] = iarrLastActions_[i];
                iarrSavedRecordedActionsTiming_[ 2*iCurrentRecordedActionStored_   ] = larrLastActionDurations_[ i*2   ];
                iarrSavedRecordedActionsTiming_[ 2*iCurrentRecordedActionStored_ +1  ] = larrLastActionDurations_[ i*2 +1];
                ConstsMacros.trace_dbg("Save action "+i+" action = "+iarrLastActions_[i]+" begin = "+larrLastActionDurations_[2*i]+" duration = "+larrLastActionDurations_[2*i+1]);
                iarrLastActions_[i] = -1;
                larrLastActionDurations_[i*2] = 0;
                larrLastActionDurations_[i*2+1] = 0;
            }
        }
    }
    
    /**
     * Only acts in byReplaying_. Each free slot takes the next recorded action and its
     * begin/duration pair, either from the resource stream as one int followed by two longs or
     * from the saved arrays; -2 marks the end of the source and stops further filling.
     */
    private static void fillActionBuffers()
    {
        if(byMode_==byReplaying_)
        {
            int iActionRead = 0;
            
            for(int i = 0; i < iarrLastActions_.length && iActionRead!=-2; i++)
            {
                if(iarrLastActions_[i] == -1)
                {
                    // an empty action slot -> we read the next recorded action in order to fill it
                    
                    if(isInJarRecordStream != null) {
                        try {
                            // A failed read, including reaching the end of the stream, ends the
                            // replay source.
                            iActionRead = isInJarRecordStream.readInt();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            iActionRead = -2;
                        }
                    } else {
                        iCurrentRecordedActionRead_++;
                        // Past the last saved index the list is exhausted: with three saved
                        // actions (last index 2), the fourth read gets index 3 and yields -2.
                        if(iCurrentRecordedActionRead_ < iCurrentRecordedActionStored_+1) {
                            iActionRead = iarrSavedRecordedActions_[iCurrentRecordedActionRead_];
                        } else {
                            iActionRead = -2;
                        }
                    }
                    
                    if(iActionRead==-2) 
                    {
                        setMode(byEndingReplay_);
                    }
                    else
                    {
                        iarrLastActions_[i] = iActionRead;
                        if(isInJarRecordStream != null) {
                            try {
                                // A failed long read is only logged, leaving the slot's previous
                                // value in that half of the pair.
                                larrLastActionDurations_[ 2*i   ] = isInJarRecordStream.readLong();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                larrLastActionDurations_[ 2*i+1 ] = isInJarRecordStream.readLong();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            
                        } else {
                            larrLastActionDurations_[ 2*i   ] = iarrSavedRecordedActionsTiming_[ 2*iCurrentRecordedActionRead_   ];
                            larrLastActionDurations_[ 2*i + 1 ] = iarrSavedRecordedActionsTiming_[ 2*iCurrentRecordedActionRead_ +1  ];
                        }
                        DebugConsole.debug(2, "read action " + i + " action = " + iarrLastActions_[i] + " begin = " + larrLastActionDurations_[2 * i] + " duration " + larrLastActionDurations_[2 * i + 1]);
                        
                    }
                }
            }
        }
    }
    
    /**
     * Returns true when any slot is occupied, even if none of its actions were performed this
     * frame; play uses this to hold off the end of replay.
     */
    private static boolean treatActionBuffers(long lTime)
    {
        boolean bActionsFound = false;
        boolean bNewActionFound = false;
        
        // for each action whose beginning time has been reached, we decrease the remaining duration
        // of the action and perform it until it expires
        for(int i = 0; i < iarrLastActions_.length; i++)
        {
            if(iarrLastActions_[i]!=-1)
            {
                bActionsFound= true;
                bNewActionFound = false;

                // An action starts once the session clock reaches its recorded begin; -1 in the
                // begin entry then marks it as started, so the comparison is not repeated.
                if(larrLastActionDurations_[i*2]!=-1 && larrLastActionDurations_[i*2] <= lDurationOfRecordApp_)//we are reached the beginning time of the action
                {
                    larrLastActionDurations_[i*2] = -1;
                    bNewActionFound = true;
                }

                if(larrLastActionDurations_[i*2] == -1)//already awakened
                {
                    // The start frame is not charged, so a recorded duration of 130 ms at 65 ms
                    // frames performs the action on three frames, with 130, 65 and 0 remaining; at
                    // -65 the slot is freed, which matches the three frames on which it was
                    // recorded.
                    if(bNewActionFound==false)
                    {
                        larrLastActionDurations_[i*2+1] -= lTime;
                    }
                    if(larrLastActionDurations_[i*2+1]<0)
                    {
                        // the action has reached its max duration
                        larrLastActionDurations_[i*2+1]= -1;
                        iarrLastActions_[i]  = -1;
                    }
                    else
                    {
                        // Appends the action to GameLoop's input action array and advances its
                        // count.
                        GameLoop.iInpActions_[GameLoop.iInpNumberOfActions_]= iarrLastActions_[i];
                        GameLoop.iInpNumberOfActions_++;

                        DebugConsole.debug(2,"Perform action " + i + " action = " + iarrLastActions_[i] + " at time=" + lDurationOfRecordApp_ + " begin = " + larrLastActionDurations_[2 * i] + " duration = " + larrLastActionDurations_[2 * i + 1] );
                    }
                }
            }
        }
        return bActionsFound;
    }
    
    public static void storeOldActionsIfNecessary()
    {
        // Flushes released actions only in byRecording_; calls in any other mode are ignored.
        if(byMode_ == byRecording_)
        {
            storeOldActions();
        }
    }
    
    private static void expandRandomNumberArrayIfNecessary() 
    {
            // Called after the index has been incremented, so the index equals the length exactly
            // when the next write would fall outside the array.
            if (iSavedRandomNumberNb_ >= iarrSavedRandomNumber.length) 
            {
                DebugConsole.debug(2, "=> Expanding random number array");
                int[] iarrNewTab = new int[iarrSavedRandomNumber.length + iRandomNumberArrayExpansionSize_];
                System.arraycopy(iarrSavedRandomNumber, 0, iarrNewTab, 0, iarrSavedRandomNumber.length);
                iarrSavedRandomNumber = null;
                iarrSavedRandomNumber = iarrNewTab;
            }
    }
    
    public static void pushRandomNumber(int iRandomNumber) 
    {
        // Outside recording the number is not kept.
        if (isRecording()) 
        {
            iSavedRandomNumberNb_ ++;
            expandRandomNumberArrayIfNecessary();
            iarrSavedRandomNumber[iSavedRandomNumberNb_] = iRandomNumber;
        }    
    }
    
    public static void cleanRandomNumbers() 
    {
        iSavedRandomNumberNb_ = -1;
    }

    /**
     * Returns recorded random numbers in push order; the result is -1 when the in-memory list is
     * exhausted, when a stream read fails, or when called outside replay, where
     * ConstsMacros.assert_ is also invoked.
     */
    public static int popRandomNumber() 
    {
        int iReturn = -1;
        if (isPlaying()) 
        {
            if(isInJarRecordRandomStream != null) {
                try {
                    iReturn = isInJarRecordRandomStream.readInt();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                iCurrentRandomNumber_++;
                if (iCurrentRandomNumber_ <= iSavedRandomNumberNb_) 
                {
                    iReturn = iarrSavedRandomNumber[iCurrentRandomNumber_];
                }
                else
                {
                    iReturn = -1;
                    DebugConsole.debug(2, "The random number list is empty ! impossible pop !");
                }
            }
        } 
        else 
        {
            ConstsMacros.assert_(false, "Popping a random number when not replaying");
        }
        return iReturn;
    }
    
    /**
     * Reads the layout written by rmsModeSaveDatas: the last action index n, then n+1 action ints,
     * 2(n+1) timing longs, the last random index m, and m+1 random ints. Each array is replaced
     * with exactly that size.
     */
    private static void rmsModeLoadDatas() 
    {
        RecordStore recordStore = null;
        try 
        {
            recordStore = GameLoop.savOpenRecord(strRecordedSequenceRmsId_);

            ByteArrayInputStream byteArrayInputStream;
            DataInputStream dataInputStream;

            // The record id is the field plus one, so with the field at its default of 0 it reads
            // record 1.
            byte[] byarrTabLoadedDatas_ = recordStore.getRecord(iRecordRMSModeRecordID_+1);
            byteArrayInputStream = new ByteArrayInputStream(byarrTabLoadedDatas_);
            dataInputStream = new DataInputStream(byteArrayInputStream);

            // STEPS
            iCurrentRecordedActionStored_ = dataInputStream.readInt();
            
            iarrSavedRecordedActions_ = null;
            iarrSavedRecordedActions_ = new int[iCurrentRecordedActionStored_+1];
            for(int i = 0; i < iCurrentRecordedActionStored_+1; i++)
            {
                iarrSavedRecordedActions_[i] = dataInputStream.readInt();
            }
            
            iarrSavedRecordedActionsTiming_ = null;
            iarrSavedRecordedActionsTiming_ = new long[ 2 * ( iCurrentRecordedActionStored_+1) ];
            for(int i = 0; i < ( iCurrentRecordedActionStored_+1) * 2  ; i++)
            {
                iarrSavedRecordedActionsTiming_[i] = dataInputStream.readLong();
            }
            
            // RANDOM NUMBER STORING =
            
            iSavedRandomNumberNb_ = dataInputStream.readInt();
            
            iarrSavedRandomNumber = null;
            iarrSavedRandomNumber = new int[iSavedRandomNumberNb_+1];
            for(int i = 0; i < iSavedRandomNumberNb_+1; i++)
            {
                iarrSavedRandomNumber[i] = dataInputStream.readInt();
            }

            recordStore.closeRecordStore();
            dataInputStream.close();
            byteArrayInputStream = null;
            dataInputStream = null;
            recordStore = null;
        } 
        catch (Exception e) 
        {
            // On any failure, such as a missing record, the store is closed through GameLoop, and
            // fields assigned before the failure keep their new values.
            e.printStackTrace();
            ConstsMacros.trace_exception(e, "rmsModeLoadDatas: Problems while loading the Record session in RMS");
            GameLoop.savCloseRecord(recordStore);
        }
    }
    
    /**
     * Serializes the saved actions and random numbers into one byte array and overwrites the
     * session's record with it. For 2 actions and 1 random number the record is 4 + 8 + 32 + 4 + 4
     * = 52 bytes; with nothing saved, a section is just its -1 index.
     */
    private static void rmsModeSaveDatas() 
    {
        try 
        {
            RecordStore recordStore = GameLoop.savOpenRecord(strRecordedSequenceRmsId_);
            ByteArrayOutputStream byteArrayOutputStream;
            DataOutputStream dataOuputStream;
            byte[] byarrSavedDatas_;

            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOuputStream = new DataOutputStream(byteArrayOutputStream);

            // STEPS
            dataOuputStream.writeInt(iCurrentRecordedActionStored_);
            
            for(int i = 0; i < iCurrentRecordedActionStored_+1; i++)
            {
                dataOuputStream.writeInt(iarrSavedRecordedActions_[i]);
            }
            
            for(int i = 0; i < (iCurrentRecordedActionStored_+1)*2; i++)
            {
                dataOuputStream.writeLong(iarrSavedRecordedActionsTiming_[i]);
            }
            
            // RANDOM NUMBER STORING =
            dataOuputStream.writeInt(iSavedRandomNumberNb_);
            for(int i = 0; i < iSavedRandomNumberNb_+1; i++)
            {
                dataOuputStream.writeInt(iarrSavedRandomNumber[i]);
            }

            //write datas in the rms
            byarrSavedDatas_ = byteArrayOutputStream.toByteArray();
            // setRecord replaces an existing record, so the store must already contain this id;
            // any failure here is only logged.
            recordStore.setRecord(iRecordRMSModeRecordID_+1, byarrSavedDatas_, 0, byarrSavedDatas_.length);
            recordStore.closeRecordStore();
            recordStore = null;
            dataOuputStream.close();
            dataOuputStream = null;
            byteArrayOutputStream.close();
            byteArrayOutputStream = null;
            byarrSavedDatas_ = null;
        } catch (Exception e) 
        {
            e.printStackTrace();
            ConstsMacros.trace_exception(e, "rmsModeSaveDatas: Problems while saving the Record session in RMS");
        }
    }
    
    public static void setMapping() {}
    
    /**
     * Cycles the replay speed from 100 to 200, then 50, then back to 100 percent; any other factor
     * is left unchanged.
     */
    public static void toggleRePlaySpeed() 
    {
        switch(sReplayTimeFactor_)
        {
            case 200:
                sReplayTimeFactor_ = 50;
            break;
            case 50:
                sReplayTimeFactor_ = 100;
            break;
            case 100:
                sReplayTimeFactor_ = 200;
            break;
                
        }
    }


}
