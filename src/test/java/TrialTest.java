import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Trial mode as demo.jad sets it (demo on, buy URL on this machine, 10 s of play, one level):
 * the main menu offers "Get the game" and "Free trial" and hides "Continue" and "New game";
 * "Free trial" starts the first level; the time limit leads World.update to the trial-over
 * page 23, where Back is refused and buy asks the device to open the URL and ends the MIDlet.
 */
public class TrialTest extends Emulator
{
	@Test
	public void trialMenuLimitAndBuy() throws Exception
	{
		final List<String> arrMessages = new Vector<String>();
		Message.addListener( new MessageListener()
		{
			public void showMessage( int iLevel, String strTitle, String strText, Throwable rT )
			{
				arrMessages.add( strText );
			}
		} );
		Emulator.start( "demo.jad" );
		waitFor( "the descriptor's trial settings", 10000, new Emulator.Cond() { public boolean ok() {
			return GameLoop.bDemo && GameLoop.bLimitByTime && GameLoop.lTrialTime == 10000L
				&& GameLoop.iTrialLevel == 1 && GameLoop.bMoreGame; } } );

		// The descriptor names a locale, so the first page is the sound question: choose "no".
		waitFor( "sound page", 60000, page( 7, 1 ) );
		for( int i = 0; i < 3 && entry() != 12; i++ )
			press( KEY_NUM8 );
		assertEquals( 12, entry() );
		press( KEY_NUM5 );

		// Main menu: trial entries shown, Continue and New game hidden.
		waitFor( "main menu", 20000, page( 7, 2 ) );
		assertTrue( GameLoop.canDisplayEntryML( 68 ) );
		assertTrue( GameLoop.canDisplayEntryML( 67 ) );
		assertTrue( GameLoop.canDisplayEntryML( 69 ) );
		assertFalse( GameLoop.canDisplayEntryML( 23 ) );
		assertFalse( GameLoop.canDisplayEntryML( 24 ) );
		assertEquals( 68, entry() );
		press( KEY_NUM8 );
		assertEquals( 67, entry() );

		// Free trial: the limits page 17, then the story pages, then the first level.
		press( KEY_NUM5 );
		waitFor( "trial limits page", 5000, new Emulator.Cond() { public boolean ok() { return GameLoop.iCurPageML_ == 17; } } );
		for( int i = 0; i < 20 && GameLoop.iCurrentPhase_ != 15 && GameLoop.iCurrentPhase_ != 16
				&& GameLoop.iCurrentPhase_ != 17 && GameLoop.iCurrentPhase_ != 18 && GameLoop.iCurrentPhase_ != 1; i++ )
		{
			press( LSK );
			Thread.sleep( 300 );
		}
		waitFor( "first level", 60000, phase( 1 ) );
		assertEquals( 5, GameLoop.iMapToLoad_ );

		// The 10 s limit ends the trial: page 23, and Back is refused there.
		waitFor( "trial-over page", 60000, page( 20, 23 ) );
		assertTrue( GameLoop.bTrialOver );
		assertTrue( GameLoop.lTimeInGame >= GameLoop.lTrialTime );
		assertFalse( GameLoop.canClickBackML() );

		// Buy: the device is asked to open the descriptor's URL, and the MIDlet ends.
		press( LSK );
		waitFor( "buy request and exit", 10000, new Emulator.Cond() { public boolean ok() {
			return GameLoop.iAppFlags_ == 0 && arrMessages.toString().indexOf( "http://127.0.0.1/buy" ) >= 0; } } );
	}
}
