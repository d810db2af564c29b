import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public class GameLoop extends Canvas implements Runnable {

	// ///////////////////////////////////////////////////////////////////////////
	// /////////////////// DEVICE SPECIFIC PART ///////////////////
	// ///////////////////////////////////////////////////////////////////////////
	 
	///////////////////////
	// Save Module //
	///////////////////////

	//------------------------------------------------------------------------------
	// Opens the record store with the given name, creating it if needed.
	// Returns open record store.
	//------------------------------------------------------------------------------
	public static RecordStore savOpenRecord(String strStoreName)
	{
		RecordStore mRecord = null;
		String[] recordStores = null;
		try{
			// listRecordStores returns null when the suite owns no store; that case and a failed
			// lookup fall through to creating the store below.
			recordStores = RecordStore.listRecordStores();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(recordStores != null) {
			int i = 0;
			try{
				for (i = 0; i<recordStores.length; i++) {
					if(recordStores[i].compareTo(strStoreName) == 0) {
						mRecord = RecordStore.openRecordStore(strStoreName, false);
						break;
					}
				}
				// The loop reaches recordStores.length only when no name matched, so the store is
				// created.
				if(i == recordStores.length)
					mRecord = RecordStore.openRecordStore(strStoreName, true);
			}catch(Exception e){
				e.printStackTrace();
			}

		}
		
		// If the store still cannot be opened, the null reaches getNextRecordID below, the
		// exception is caught and null is returned.
		if(mRecord == null){
			try {
				mRecord = RecordStore.openRecordStore(strStoreName, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			// A next record id of 1 means no record was ever added to this store, so it gets its
			// initial empty record.
			if(mRecord.getNextRecordID() == 1)
				savPrepareNewRecordStore(mRecord); // first use: initialize
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mRecord;
	}

	//------------------------------------------------------------------------------
	// Closes the record store.
	//------------------------------------------------------------------------------
	public static void savCloseRecord(RecordStore mRecord)
	{
		if(mRecord != null) try { mRecord.closeRecordStore(); mRecord = null;} catch(Exception e) { e.printStackTrace(); }
	}

	public static boolean bSavSavingsDisabled_ = false;

	//------------------------------------------------------------------------------
	// UpdateERR Screen of Saving Process.
	//------------------------------------------------------------------------------
	public static byte bySavSaveErrorScreenState_ = 0;
	private static int[] iSavOriginalMapping_ = null;
	public static void savUpdateSaveErrorScreen()
	{
		// On a save error, lock the keys, saving the original key mapping
		// in order to restore it later.
		if (bySavSaveErrorScreenState_ == 1) {
			// State 1 keeps the current mapping, installs a single-entry mapping and moves to
			// state 2.
			iSavOriginalMapping_ = inpGetCurrentKeyMapping();
			inpSetCurrentKeyMapping(new int[]{ 4128 });
			bySavSaveErrorScreenState_ = 2;
		}

		// State 2 puts the kept mapping back and returns to state 0 on the first loop pass. With
		// iInpNumberOfActions_ at 0 the loop does not run and the state stays 2.
		if (bySavSaveErrorScreenState_ == 2) {
			int iKey = 0;
			for (; iKey < iInpNumberOfActions_; iKey++) {
					inpSetCurrentKeyMapping(iSavOriginalMapping_);
					bySavSaveErrorScreenState_ = 0;
					iSavOriginalMapping_ = null;
			}
		}
	}

	private static void savPrepareNewRecordStore(RecordStore mRecord)
	{

		try{			
			for(int i = 0; i < 1; i++)
			{
                // Creates record 1 empty so savSaveRMS can overwrite it with setRecord, which
                // needs an existing id.
                mRecord.addRecord(new byte[0], 0, 0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	//------------------------------------------------------------------------------
	// Save module initialization.
	//------------------------------------------------------------------------------
	public static void savInitSaveModule()
	{
		
	}

	//------------------------------------------------------------------------------
	// Save module de-initialization.
	//------------------------------------------------------------------------------
	public static void savReleaseSaveModule()
	{
		
	}

		

	//------------------------------------------------------------------------------
	// Loads a game data record.
	// Returns data record stream.
	//------------------------------------------------------------------------------
	public static ByteArrayInputStream savLoadRMS(int iRecord)
	{
		// Record ids in a RecordStore start at 1, so slot 0 maps to record 1.
		iRecord++;
		ByteArrayInputStream data = null;
		if (bSavSavingsDisabled_) return null;
		RecordStore rs= savOpenRecord();
		try{
			byte[] dataRecord = rs.getRecord(iRecord);
			if(dataRecord != null){
				// An empty record, as written when the store is first created, loads as null, the
				// same as a read failure.
				if(dataRecord.length != 0){
					data = new ByteArrayInputStream(dataRecord);
				}
			}
			rs.closeRecordStore();
		}catch(Exception e){
			e.printStackTrace();
		}
		return data;
	}

	//------------------------------------------------------------------------------
	// Saves the current game data to the given record.
	//------------------------------------------------------------------------------
	public static boolean savSaveRMS(int iRecord,ByteArrayOutputStream baos)
	{
		if (bSavSavingsDisabled_) return false;
		boolean bSuccess = false;
		// Same slot-to-record shift as in savLoadRMS.
		iRecord++;
		try{
			byte[] data = baos.toByteArray();
			RecordStore rs = savOpenRecord();
			rs.setRecord(iRecord,data,0,data.length);
			rs.closeRecordStore();

			bSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// One failed save disables every later load and save, since this line never clears the
		// flag. State 1 asks savUpdateSaveErrorScreen to lock the keys.
		bSavSavingsDisabled_ |= !bSuccess;
		bySavSaveErrorScreenState_ = (byte)(bSuccess ? 0 : 1);
		return bSuccess;
	}
	///////////
	// Audio //
	///////////
	private static byte bSoundVolume0 = 100;
	private static byte bSoundVolume1 = 100;
	private static byte bSoundVolume2 = 100;
	private static boolean bMusicIsPlaying_ = true;

	private static boolean bActivateMusic_ = true;
	private static boolean bActivateSound_ = true;
	
	private static boolean bActivateVibration_ = true;

	private static boolean bAudioPaused_ = false;
	private static boolean bAudioResuming_ = false;
	private static boolean bAudioLoading_ = false;

	private static Player rSound_[] = new Player[8];
	private static InputStream isStream_[] = new InputStream[8];
	private static int byFormat_[] = new int[8]; 
	private static int iSoundId_[] = new int[8]; 
	static int iLoop_[] = new int[8]; 
	
	private static byte bNumberPlayingMime_[] = new byte[3];  // number of audio playing for each mime format
	private static byte bCurrentMusic_ = -1;
	private static long iPlayCapacity_;
	
	private static int iMusicToRestart_ = -1;
	private static int iMusicLoop_;
	
	private static String strTypeMime_[] = {"audio/midi", "audio/amr", "audio/x-wav"};

	private static int iMusicToStart_ = -1;
	private static int iLoopMusicToStart_;

	static Thread rAudioThread_;
	private static AppAudioThread rAppAudioThread_;
	private static boolean bThreadSleeping_ = false;
	private static boolean bMustSleep_ = false;
	private static boolean bMustLoop_;

	static int iSoundToPlay = -1;
	static int iLoopCountToStart = 0;
	static int iPlayerToStopByThread = -1;
	static int iPlayerToStopAtEndByThread = -1;

	//------------------------------------------------------------------------------
	// Close the sound numSound without possibilities for re-allocating it.
	//------------------------------------------------------------------------------
	private static void closeSound(int numSound)
	{
		iSoundId_[numSound] = -1; // free
		byFormat_[numSound] = -1;
		// -- close sound
		closePlayer(numSound);
		// -- reset musicLoop
		iLoop_[numSound] = 0;
		// -- if current music freed, notify by setting -1
		if (numSound == bCurrentMusic_)	bCurrentMusic_ = -1;
	}

	//------------------------------------------------------------------------------
	// Closes the player (if any) of the specified sound.
	//------------------------------------------------------------------------------
	private static void closePlayer(int numSound)
	{
		try {
			if (rSound_[numSound] != null) {
				rSound_[numSound].close();
				rSound_[numSound] = null;
			}
		} catch (Throwable t) {
		}
		// The slot is cleared even if close throws.
		rSound_[numSound] = null;
	}

	//------------------------------------------------------------------------------
	// Launch or resume playback.
	//------------------------------------------------------------------------------
	private static void playAudio(int numSound)
	{
		try {
			// Volume is chosen by format index. Errors, including a slot with no player, are
			// ignored. start resumes a stopped player from its current media time.
			VolumeControl volume = (VolumeControl) ((Controllable) rSound_[numSound]).getControl("VolumeControl");
			if (byFormat_[numSound] == 0){
				volume.setLevel(bSoundVolume0);
			}else if(byFormat_[numSound] == 1){
				volume.setLevel(bSoundVolume1);
			}else{
				volume.setLevel(bSoundVolume2);
			}
			rSound_[numSound].start();
		} catch (Throwable t) {
		}
	}

	//------------------------------------------------------------------------------
	// Performs loading of sound.
	//------------------------------------------------------------------------------
	private static void loadAudio(int numSound)
	{
		// Sound ids pack the resource number in bits 0-8 and the format in bits 13-14 as an index
		// into strTypeMime_, and bit 15 marks a music. Example: 0xA005 opens resource "a5" as
		// "audio/amr" and is a music. On any failure the slot id becomes -1, which preloadAudio
		// reports as a failed load.
		try {
			// -- open stream //
			isStream_[numSound] = appGetResourceStream("a" + (iSoundId_[numSound] & 0x1FF));
			// -- fetch sound type //
			byFormat_[numSound] = (iSoundId_[numSound] >> 13) & 3;
			// -- create the player //
			rSound_[numSound] = Manager.createPlayer(isStream_[numSound], strTypeMime_[byFormat_[numSound]]);
			rSound_[numSound].prefetch();
		} catch (Throwable t) {
			iSoundId_[numSound] = -1;
		}
	}

	//------------------------------------------------------------------------------
	// Rewinds the sound to its start.
	//------------------------------------------------------------------------------
	private static void restartAudio(int numSound)
	{
		try {
			rSound_[numSound].setMediaTime(0);
		} catch (Throwable t) {}
	}

	//------------------------------------------------------------------------------
	// Prepares a sound for being replayed; nothing is needed here.
	//------------------------------------------------------------------------------
	private static void prepareRepeatAudio(int numSound)
	{
	}

	//------------------------------------------------------------------------------
	// Stops the player and resets its loop count.
	//------------------------------------------------------------------------------
	private static void stopPlayer(int numSound)
	{
		try {
			rSound_[numSound].stop();
		} catch (Throwable t) {
			
		}
		iLoop_[numSound] = 0;
		// -- Make sure we don't resume the music
		if (iMusicToStart_ == iSoundId_[numSound])	iMusicToStart_ = -1;		
	}

	//------------------------------------------------------------------------------
	// Updates the number of playing sounds for each format.
	//------------------------------------------------------------------------------
	private static void cleanAudio()
	{
		int i;
		for (i = 0; i < 3; i++) 
			bNumberPlayingMime_[i] = 0;

		// Counts playing players per format index, and marks slots without a player as free by
		// setting their id to -1.
		for (i = 0; i < 8; i++) 
		{
			if (rSound_[i] != null) 
			{
				if (rSound_[i].getState() ==Player.STARTED)
					bNumberPlayingMime_[byFormat_[i]]++;
			}
			else 
				iSoundId_[i] = -1;
		}
	}

	// --
	// --------------- Multithread related stuff
	// --

	//------------------------------------------------------------------------------
	// Informs thread to go to sleep
	//------------------------------------------------------------------------------
	private static void sleepAudioThread()
	{
		bMustSleep_ = true;
		while (!bThreadSleeping_) 
			try {
				Thread.sleep(1);
			} catch (Exception ex) {
				ex.printStackTrace();
			}		
	}

	//------------------------------------------------------------------------------
	// Wakes up thread
	//------------------------------------------------------------------------------
	private static void resumeAudioThread()
	{
		bMustSleep_ = false;
	}

	//------------------------------------------------------------------------------
	// Initialize audio engine.
	//------------------------------------------------------------------------------
	public static void initAudio()
	{
		// -- set the play capacity //
		iPlayCapacity_ = 0;
		// All slots are marked empty before the audio thread starts reading them.
		iPlayCapacity_ = (iPlayCapacity_ << 32) | 0x00030013L;
		// -- init sound slots with empty values //
		for (int i = 0; i < 8; i++)
			iSoundId_[i] = -1;
		rAppAudioThread_ = new AppAudioThread(rAppGameLoopInstance_);
		rAudioThread_ = new Thread(rAppAudioThread_);
		rAudioThread_.start();		
	}

	//------------------------------------------------------------------------------
	// Unloads all audio, music included.
	//------------------------------------------------------------------------------
	public static void destroyAudio()
	{
		unloadAllAudio(true);
	}

	//------------------------------------------------------------------------------
	// Performs loading of sound.
	// Returns channel number on which loaded.
	//------------------------------------------------------------------------------
	public static int preloadAudio(int iReq)
	{
		int i = 0, numChannelFoundF = -1, numChannelFoundL = -1;
		bAudioLoading_ = true;
		waitAudioResumed();
		if (bAudioPaused_) {
			bAudioLoading_ = false;
			return -1;
		}

		// Format 3 has no entry in strTypeMime_, so such ids are not loaded.
		if (((iReq >> 13) & 3) >= 3) {
			bAudioLoading_ = false;
			return 0;
		}
		// Prefers the first slot without a player; otherwise takes the last stopped slot that is
		// not the current music. A stopped slot already holding this id is returned as is, without
		// reloading.
		for (i = 0; i < 8; i++) {
			// -- seek for i != bCurrentMusic_ -- used for reusing stopped ch //
			if (rSound_[i] == null) {
				if (numChannelFoundF < 0) numChannelFoundF = i;
			} else if ((rSound_[i].getState() != Player.STARTED) && (i != bCurrentMusic_)) {
				numChannelFoundL = i;
				if (iSoundId_[i] == iReq) break;
			}
		}
		// -- if sound is found, return it //
		if (i < 8) {
			bAudioLoading_ = false;
			return i;
		}
		if (numChannelFoundF >= 0 ) 	i = numChannelFoundF;
		else
		{
			i = numChannelFoundL;
			// The reused slot's player is closed before its id is replaced.
			closeSound(i);
		}
		iSoundId_[i] = iReq;
		loadAudio(i);
		if (iSoundId_[i] < 0) {
			i = -1;
		}
		bAudioLoading_ = false;
		return i;
	}

	//------------------------------------------------------------------------------
	// Starts playing a new audio sample.
	// Previous samples are closed if needed.
	// If at end of playback musicLoop is -1 sound is repeated indefinitely, else
	// the number of actualy loops = musicLoop.
	//------------------------------------------------------------------------------
	public static void playAudio(int snd, int musicLoop)
	{
		waitAudioResumed();
		if (bAudioPaused_) {
			// While paused only a music is remembered, and a later request replaces an earlier
			// one; plain sounds are dropped.
			if (((snd) & 0x8000) != 0) {
				iMusicToStart_ = snd;
				iLoopMusicToStart_ = musicLoop;
			}
			return;
		}
	    while( iSoundToPlay >= 0 )
	    {
	      try{ Thread.sleep ( 1 );} catch ( Exception ex ){ex.printStackTrace();}
	    }
		// The request is handed to the audio thread, which plays it through playAudio2. The wait
		// above keeps one request from overwriting another that has not been taken yet.
		iSoundToPlay = snd;
		iLoopCountToStart = musicLoop;		
	}

	//------------------------------------------------------------------------------
	// Starts playing a new audio sample.
	// Previous samples are closed if needed.
	// If at end of playback musicLoop is -1 sound is repeated indefinitely, else
	// the number of actualy loops = musicLoop.
	//------------------------------------------------------------------------------
	public static void playAudio2(int snd, int musicLoop)
	{
		int n, i, k;
		boolean bIsMusic;
		boolean bSoundPartial = false;
		int[] aiNumbers;
		if (bAudioPaused_) {
			if (((snd) & 0x8000) != 0) {
				iMusicToStart_ = snd;
				iLoopMusicToStart_ = musicLoop;
			}
			return;
		}

		// -- check device audio capabilities //
		if (((snd >> 13) & 3) >= 3)
			return;

		// -- update numberPlaying[] to get actual players number //
		cleanAudio();
		// -- the 0x8000 bit marks a music //
		bIsMusic = (snd & 0x8000) != 0;
		// -- check music configuration //
		if ((bIsMusic && (!bActivateMusic_)) || (!bIsMusic && (!bActivateSound_)))
			return;
		// -- close previous music playing //
		if (bIsMusic) {
			// A new music closes the previous one before any check, even if the new one then fails
			// to play.
			if (bCurrentMusic_ >= 0) {
				closeSound(bCurrentMusic_);
				bCurrentMusic_ = -1;
				cleanAudio();
			}
		} 
		// -- if sound already playing don't restart it //
		for (i = 0; (i < 8) && (iSoundId_[i] != snd); i++)
			;
		if ((i != 8) && // found
				(rSound_[i].getState() == Player.STARTED))
			return;
		// -- test requirement base on actual specs and already playing //
		n = ((snd >> 13) & 3);
		// When the capacity check fails, the sound is not played in any branch below.
		if (!canPlay(n)) {		
			if (bSoundPartial)
				return;
			else {
				if (bCurrentMusic_ >= 0) {
					// increase the number of audio that will be played with the required audio aNumPlaying
					aiNumbers = new int[3];
					aiNumbers[n]++;
					aiNumbers[byFormat_[bCurrentMusic_]]++;
					if (!canPlay(aiNumbers[0], aiNumbers[1], aiNumbers[2])) {
						return;
					}
				}
			}
			return;
		}
		// -- load sound and get the slot for it //
		k = preloadAudio(snd);
		if (k < 0) {
			return;
		}
		// -- play sound via free slot, store slot for music //
		if (bIsMusic)		bCurrentMusic_ = (byte) k;	
		// -- set musicLoop value //
		iLoop_[k] = musicLoop; // all other sounds				
		playAudio(k);	
	}

	//------------------------------------------------------------------------------
	// Wait for audio to be ready.
	//------------------------------------------------------------------------------
	public static void waitAudioResumed()
	{
		while (bAudioResuming_) {
			try {
				Thread.sleep(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//------------------------------------------------------------------------------
	// Reloads all the players, restarts the music and then starts the
	// music requested while paused.
	//------------------------------------------------------------------------------
	public static void resumeAudio()
	{
		if (bAudioPaused_) {
			bAudioResuming_ = true;
			// -- we restart all the players //
			bAudioPaused_ = false;
			// pauseAudio closed the players, so every slot still holding an id is reloaded.
			for (int i = 0; i < 8; i++) {
				if (iSoundId_[i] >= 0)	loadAudio(i);
			}
			// -- play Music only //
			if ((iMusicToRestart_ >= 0) && (iMusicLoop_ != 0)) {
				playAudio(bCurrentMusic_);
				iLoop_[bCurrentMusic_] = iMusicLoop_; 				
			}
			// bAudioResuming_ is cleared only after the thread is woken, so callers in
			// waitAudioResumed see a complete resume.
			resumeAudioThread();
			bAudioResuming_ = false;
			// -- music requested while paused //
			if (iMusicToStart_ >= 0) {
				playAudio(iMusicToStart_, iLoopMusicToStart_);
				iMusicToStart_ = -1;
			}
		}
	}

	//------------------------------------------------------------------------------
	// Closes all the players and remembers the music to restart (pause).
	//------------------------------------------------------------------------------
	public static void pauseAudio()
	{
		// A preloadAudio in progress could create a player after the players are closed, so
		// pausing waits for it to end.
		while (bAudioLoading_) {
			try {
				Thread.sleep(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		waitAudioResumed();
		if (!bAudioPaused_) {
			// -- Before anything!! //
			bAudioPaused_ = true;
			// Waits until the audio thread is parked in its sleep loop, so closing the players
			// below does not race its per-slot checks.
			sleepAudioThread();
			iSoundToPlay = -1;

			int n = -1;
			if (bCurrentMusic_ >= 0) {
				// The pass in progress counts as one loop, so the remaining count is one less. An
				// iLoop_ of 3 restarts on resume with 2, 1 gives 0 and is not restarted, and -1
				// becomes -2 and keeps repeating.
				iMusicLoop_ = iLoop_[bCurrentMusic_];
				if (iMusicLoop_ != 0)
					iMusicLoop_--;
				iMusicToRestart_ = iSoundId_[bCurrentMusic_];
			}
			// -- Close all players //
			for (int i = 0; i < 8; i++) {
				closePlayer(i);
			}
		}
	}

	//------------------------------------------------------------------------------
	// Stops all sounds with snd identifier.
	//------------------------------------------------------------------------------
	public static void stopAudio(int iReq)
	{
		// A stop also cancels a music remembered during pause. While paused, only the music to
		// restart is queued for stopping.
		if (iMusicToStart_ == iReq) iMusicToStart_ = -1;
		if (bAudioPaused_ && iReq != iMusicToRestart_) return;
			
		// If the same id is already pending, no second request is needed. A different pending id
		// is waited out, since the thread takes one request at a time.
		if (iPlayerToStopByThread == iReq) return;
		while ( iPlayerToStopByThread >= 0 )
		{
			try
			{
				Thread.sleep ( 1 );
			}
			catch ( Exception ex )
			{
			    ex.printStackTrace();
			}
		}
		iPlayerToStopByThread = iReq;
		
	}
	
	//------------------------------------------------------------------------------
	// Stops all sounds with snd identifier.
	//------------------------------------------------------------------------------
	public static void stopAudio2(int iReq)
	{
		for (int i = 0; i < 8; i++)
			if (iSoundId_[i] == iReq) {
				if(rSound_[i].getState() ==Player.STARTED) stopPlayer(i);
				else iLoop_[i] = 0;
		}
	}

	//------------------------------------------------------------------------------
	// Terminate all current sounds with that id after they have finished playing.
	//------------------------------------------------------------------------------
	public static void cancelLoopAudio(int iReq)
	{
		if (iMusicToStart_ == iReq) iMusicToStart_ = -1;
		if (bAudioPaused_)
		{
			stopAudio(iReq);
			return;
		}
		
		if (iPlayerToStopAtEndByThread == iReq) return;
		while ( iPlayerToStopAtEndByThread >= 0 )
		{
			try
			{
				Thread.sleep ( 1 );
			}
			catch ( Exception ex )
			{
				ex.printStackTrace();
			}
		}
		iPlayerToStopAtEndByThread = iReq;
	}
	//------------------------------------------------------------------------------
	// Terminate all current sounds with that id after they have finished playing.
	//------------------------------------------------------------------------------
	public static void cancelLoopAudio2(int iReq)
	{
		for (int i = 0; i < 8; i++)
			if (iSoundId_[i] == iReq) {
				// A playing sound gets count 1, which the thread lowers to 0 when it stops, so it
				// ends after the current pass without repeating.
				if(rSound_[i].getState() ==Player.STARTED) iLoop_[i] = 1;
				else iLoop_[i] = 0;
		}
	}

	//------------------------------------------------------------------------------
	// Stops playing all the players.
	//------------------------------------------------------------------------------
	public static void stopAudio()
	{
		if (bAudioPaused_) return;
		sleepAudioThread();
		for (int i = 0; i < 8; i++) {
			if (iSoundId_[i] >= 0)
				if(rSound_[i].getState() ==Player.STARTED) stopPlayer(i);
				else iLoop_[i] = 0;
		}
		resumeAudioThread();
	}

	//------------------------------------------------------------------------------
	// Returns whether the given sound is playing. For a negative id, -3 checks
	// for any playing music and any other value for any playing audio.
	//------------------------------------------------------------------------------
	public static boolean isPlayingSound(int iReq)
	{
		for (int i = 0; i < 8; i++) {
			if ((rSound_[i] != null) && (rSound_[i].getState() ==Player.STARTED)) {
				if (iReq >= 0) {
					if (iReq == iSoundId_[i]) return true;
					continue;
				}
				if (iReq == -1) return true;
				if (iReq != -3) return true;
				if (((iSoundId_[i]) & 0x8000) != 0) return true;
			}
		}
		return false;
	}

	//------------------------------------------------------------------------------
	// Checks whether one more sound of format n would still fit in the play
	// capacity and returns the flag according to the check.
	//------------------------------------------------------------------------------
	private static boolean canPlay(int n)
	{
		// Refuses any format that already has a playing sound. Otherwise it tests the capacity as
		// if one more of format n were playing, then restores the count, so bNumberPlayingMime_
		// ends unchanged.
		if (bNumberPlayingMime_[n] >= 1) return false;
		bNumberPlayingMime_[n]++;
		// The counts are passed in index order 0, 1, 2, and the capacity bit tested is (c2*4 +
		// c1)*4 + c0. With one sound of index 0 playing and none of the others the bit is 1; with
		// one of each it is 21.
		boolean bb=canPlay(bNumberPlayingMime_[0], bNumberPlayingMime_[1], bNumberPlayingMime_[2]);
		bNumberPlayingMime_[n]--;
		return bb;
	}

	//------------------------------------------------------------------------------
	// For internal use only.
	//------------------------------------------------------------------------------
	private static boolean canPlay(int numPlayingWav, int numPlayingMid, int numPlayingAmr)
	{
        // the bit index of iPlayCapacity_ is built from the playing counts of each format
		if (((iPlayCapacity_ >> ((((numPlayingAmr << 2) + numPlayingMid) << 2) + numPlayingWav)) & 1) != 0) return true;
		return false;
	}

	//////////////////////////////////////////////////
	// -- Sound/Music Thread main routine //
	//////////////////////////////////////////////////
	public static void AudioThreadMain()
	{
		int n;
		bMustLoop_ = true;

		while (true) {
			// Stop and cancel-loop requests are handled before the pending play, and a pending
			// play of the same id is dropped, so a stop queued after a play wins.
			if (iPlayerToStopByThread >= 0) {
				stopAudio2(iPlayerToStopByThread);
				if (iPlayerToStopByThread == iSoundToPlay) {
					iSoundToPlay = -1;
				}
				iPlayerToStopByThread = -1;
			}
			if (iPlayerToStopAtEndByThread >= 0) {
				cancelLoopAudio2(iPlayerToStopAtEndByThread);
				if (iPlayerToStopAtEndByThread == iSoundToPlay) {
					iSoundToPlay = -1;
				}
				iPlayerToStopAtEndByThread = -1;
			}
			if (iSoundToPlay >= 0)
			{
				int iSound = iSoundToPlay;
				iSoundToPlay = -1;
				playAudio2(iSound, iLoopCountToStart);
			}
			for (n = 0; n < 8; n++) {
				// -- for all loaded players //
				if(rSound_[n] != null)
				{
					if (rSound_[n].getState() !=Player.STARTED) {
						// A stopped player with a nonzero loop count is counted down and replayed
						// while the count stays nonzero. A count of 2 plays twice, 1 or 0 plays
						// once, and -1 goes to -2, -3 and so on, so it repeats indefinitely.
						if (iLoop_[n] != 0) {
							iLoop_[n]--;
							if (iLoop_[n] != 0) {
								prepareRepeatAudio(n);
								playAudio(n);
							}
						}
					}
				}
			}
			// -- is music playing? //
			if (bCurrentMusic_ >= 0) {
				if(rSound_[bCurrentMusic_] != null)		bMusicIsPlaying_ = (rSound_[bCurrentMusic_].getState() == Player.STARTED);
				else									bMusicIsPlaying_ = false ;
			}
			// -- we sleep //
			bThreadSleeping_ = true;
			// bThreadSleeping_ is set first so sleepAudioThread can see the thread is parked; it
			// stays here in 20 ms steps while bMustSleep_ is set.
			do {
				try {
					Thread.sleep(20);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (bMustSleep_);
			bThreadSleeping_ = false;
			if(!bMustLoop_)
				break;
		}

	}

	//////////////////////////////////////////////////
	// -- Sound/Music ACTIVATION //
	//////////////////////////////////////////////////
	public static void activateAudio(boolean music, boolean sound)
	{
		// Everything, current music included, is unloaded before the flags change, so nothing
		// started under the old settings keeps playing.
		unloadAllAudio(true);
		bActivateMusic_ = music;
		bActivateSound_ = sound;
	}

	public static void activateVibration(boolean vibrate)
	{
		bActivateVibration_ = vibrate;
	}

	public static void stopVibrate()
	{
	}

	public static void startVibrate(int iSrc)
	{
		if(bActivateVibration_){
			try {
				rAppDisplay_.vibrate(iSrc);
				
			}catch(Throwable th){}
			
		}
	}

	public static void vibrateSound(int iReq, int iRepeats, int time){
		startVibrate(time);
		playAudio(iReq,  iRepeats);
	}

	//------------------------------------------------------------------------------
	// Closes all the loaded sounds, keeping the current music unless asked to
	// unload it too.
	//------------------------------------------------------------------------------
	public static void unloadAllAudio(boolean bUnloadCurrentMusic)
	{
		iMusicToStart_ = -1;
		waitAudioResumed();
		if (bAudioPaused_) return;
		// While paused nothing is unloaded. The thread is put to sleep so it does not touch a slot
		// while that slot is being closed.
		sleepAudioThread();
		for (int i = 0; i < 8; i++) {
			// -- if current music is not required unloading //
			if (i == bCurrentMusic_ && !bUnloadCurrentMusic)
				continue;
			if (rSound_[i] != null){ closeSound(i);}
		}
		// -- we can't have a music to restart anymore //
		if (bUnloadCurrentMusic){
			bCurrentMusic_ = -1;
			iMusicToRestart_ = -1;
		}
		resumeAudioThread();
		System.gc();
	}

	/////////////////////////////
	//  Image
	/////////////////////////////
	private static byte[][] byImgPaletteList_;
	private static void imgLoadPalettes()
	{
		if(byImgPaletteList_!=null)return;
		try{
			DataInputStream input = appGetResourceStream("Boards_Palettes.bin");
			// Layout: one unsigned byte count, then per palette a big-endian short length followed
			// by that many bytes. Palettes load once; later calls return at once.
			int paletteSize = input.read();
			byImgPaletteList_ = new byte[paletteSize][];
			for(int i=0;i<paletteSize;i++){
				short len = input.readShort();
				byImgPaletteList_[i] = new byte[len];
				
				int read = 0;
				int size = len;
				int count;
				// read may return fewer bytes than asked, so reading continues into the rest of
				// the array until a call returns the full remainder.
				while((count = input.read(byImgPaletteList_[i],read,size))<size){
					read+=count;
					size-=count;
				}
			}
			input.close();
			input=null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	private static byte[][][] byImgStyleList_;
	private static void imgLoadStyles()
	{
		if(byImgStyleList_!=null)return;
		try{
			// Layout: an unsigned byte style count; per style an unsigned byte entry count; per
			// entry an unsigned byte record count followed by the records.
			DataInputStream input = appGetResourceStream("Boards_Styles_Datas.bin");
			int number = input.read();
			byImgStyleList_ = new byte[number][][];
			byte[] buffer ; 
			
			for(int i=0;i<number;i++){
				int len = input.read();
				byImgStyleList_[i] = new byte[len][];
				for(int j=0;j<len;j++){
					int len2 = input.read();
					int read = 0;
					// Each entry holds len2 records of 5 bytes, so a count byte of 3 reads 15
					// bytes.
					int size = len2*5;
					int count;
					buffer = new byte[size];
					byImgStyleList_[i][j] = buffer;
					while((count = input.read(buffer,read,size))<size){
						read+=count;
						size-=count;
					}
				}
			}
			input.close();
			input=null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	//////////////////////////////
	//  Input
	//////////////////////////////

	// Number of mappable input actions.
	public static int iInpNumberOfActions_ = 0;

	// Running game loop and its display.
	public static GameLoop rAppGameLoopInstance_;
	public static Display rAppDisplay_;
	
}
