import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** In play, 7 records the player's moves and 9 replays them, with the label's timer running. */
public class RecorderTest extends Emulator
{
	private static final int KEY_NUM7 = 55, KEY_NUM9 = 57;

	/** A key held over several frames sends its event on each of them, so it is let go once the recorder reacts. */
	private static void tapUntil( int iKey, Cond rCond ) throws InterruptedException
	{
		Crashmi.rCanvas_.keyPressed( iKey );
		long lEnd = System.currentTimeMillis() + 2000;
		while( !rCond.ok() && System.currentTimeMillis() < lEnd )
			Thread.sleep( 1 );
		Crashmi.rCanvas_.keyReleased( iKey );
		assertTrue( rCond.ok() );
	}

	@Test
	public void sevenRecordsAndNineReplays() throws Exception
	{
		startFirstLevel();
		Thread.sleep( 1000 );
		Crash rCrash = World.getCrash();
		// The tutorial text a few steps to the right takes the keys until 5 dismisses it.
		Crashmi.rCanvas_.keyPressed( KEY_NUM6 );
		waitFor( "tutorial text", 5000, new Cond() { public boolean ok() { return TextPrompt.freezeEverythingExceptText(); } } );
		Crashmi.rCanvas_.keyReleased( KEY_NUM6 );
		Thread.sleep( 1000 );
		press( KEY_NUM5 );
		waitFor( "text dismissed", 5000, new Cond() { public boolean ok() { return !TextPrompt.freezeEverythingExceptText(); } } );
		Thread.sleep( 1000 );

		tapUntil( KEY_NUM7, new Cond() { public boolean ok() { return Recorder.isRecording(); } } );
		int iStartX = rCrash.sCurPosX_;
		Crashmi.rCanvas_.keyPressed( KEY_NUM4 );
		Thread.sleep( 600 );
		Crashmi.rCanvas_.keyReleased( KEY_NUM4 );
		Thread.sleep( 500 );
		int iRecordedMove = iStartX - rCrash.sCurPosX_;
		assertTrue( "ran " + iRecordedMove, iRecordedMove > 30 );
		tapUntil( KEY_NUM7, new Cond() { public boolean ok() { return Recorder.isRecordIdle(); } } );

		Crashmi.rCanvas_.keyPressed( KEY_NUM6 );
		Thread.sleep( 600 );
		Crashmi.rCanvas_.keyReleased( KEY_NUM6 );
		Thread.sleep( 500 );
		int iReplayX = rCrash.sCurPosX_;
		tapUntil( KEY_NUM9, new Cond() { public boolean ok() { return Recorder.isPlaying(); } } );
		Thread.sleep( 300 );
		java.lang.reflect.Field rTimer = Recorder.class.getDeclaredField( "lDurationOfRecordApp_" );
		rTimer.setAccessible( true );
		assertTrue( "label timer", rTimer.getLong( null ) > 0 );
		waitFor( "replay end", 10000, new Cond() { public boolean ok() { return !Recorder.isPlaying(); } } );
		int iReplayedMove = iReplayX - rCrash.sCurPosX_;
		assertTrue( "replayed " + iReplayedMove + " of " + iRecordedMove, iReplayedMove > iRecordedMove / 2 );
	}
}
