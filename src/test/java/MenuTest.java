/*
 * Drives the game's first start and its menus in the emulator with key presses and taps, and
 * checks GameLoop's static state after each step. The tests run in name order on one shared
 * running game. a_ starts it from the descriptor, and each later test begins on the page where the
 * one before it left off, so renaming, reordering or running a test alone breaks the chain.
 * Private GameLoop fields are read through get, and public ones directly. The last test quits and
 * checks that a record was saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The boot and menu jobs, in the order a player meets them on a first start (empty record store). */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class MenuTest extends Emulator
{
	/**
	 * Reads a static GameLoop field by name, private or not. The null receiver works only for
	 * static fields, and an unknown name throws NoSuchFieldException, which fails the test.
	 */
	private static Object get( String strField ) throws Exception
	{
		Field rField = GameLoop.class.getDeclaredField( strField );
		rField.setAccessible( true );
		return rField.get( null );
	}

	@Test
	public void a_loadingEndsOnLanguagePage() throws Exception
	{
		start( "src/test/resources/Crashmi.jad" );
		waitFor( "language page", 30000, menu( 0 ) );
		// The language page must offer exactly two entries.
		assertEquals( 2, GameLoop.getNbEntriesForCurrentPageML() );
	}

	@Test
	public void b_languageChoiceLoadsItsTexts() throws Exception
	{
		// No texts are loaded before the choice on a first start.
		assertEquals( null, ( (byte[][])get( "vTxtStringList_" ) )[ 24 ] );
		// The 8-then-5 presses must leave language index 1 chosen, which the next assertion
		// checks, and that choice fills text slot 24.
		press( KEY_NUM8 );
		press( KEY_NUM5 );
		waitFor( "sound page", 10000, menu( 1 ) );
		assertEquals( (byte)1, get( "byTxtLanguage_" ) );
		assertTrue( ( (byte[][])get( "vTxtStringList_" ) )[ 24 ].length > 0 );
	}

	@Test
	public void c_soundPageLeadsToMainMenu() throws Exception
	{
		choose( 11 );
		waitFor( "main menu", 10000, menu( 2 ) );
		assertTrue( GameLoop.bSoundActive_ );
		// With nothing saved yet, entry 23 must not be offered, while 24, 25 and 26 must be.
		assertFalse( GameLoop.canDisplayEntryML( 23 ) );
		assertTrue( GameLoop.canDisplayEntryML( 24 ) && GameLoop.canDisplayEntryML( 25 ) && GameLoop.canDisplayEntryML( 26 ) );
	}

	@Test
	public void d_optionsSwitchSoundOff() throws Exception
	{
		choose( 25 );
		waitFor( "options", 5000, menu( 3 ) );
		choose( 13 );
		waitFor( "sound choice", 5000, menu( 4 ) );
		// Choosing 12 on the sound choice goes back to options with sound off, and RSK then steps
		// back one more page to the main menu.
		choose( 12 );
		waitFor( "options", 5000, menu( 3 ) );
		assertFalse( GameLoop.bSoundActive_ );
		press( RSK );
		waitFor( "main menu", 5000, menu( 2 ) );
	}

	@Test
	public void e_helpControlsScrollAndBack() throws Exception
	{
		choose( 26 );
		waitFor( "help", 5000, menu( 8 ) );
		choose( 73 );
		waitFor( "controls", 5000, menu( 10 ) );
		// Records the starting line as a baseline. A later line must exist for the down press to
		// reach, 8 must move past the baseline, and 2 must return to it exactly, so one press each
		// way scrolls by the same amount.
		int iLine = GameLoop.tpl_iCurrLineScrollableBox;
		assertTrue( GameLoop.tpl_iMaxLineScrollableBox > iLine );
		press( KEY_NUM8 );
		assertTrue( GameLoop.tpl_iCurrLineScrollableBox > iLine );
		press( KEY_NUM2 );
		assertEquals( iLine, GameLoop.tpl_iCurrLineScrollableBox );
		press( RSK );
		waitFor( "help", 5000, menu( 8 ) );
	}

	@Test
	public void f_aboutShowsVersion() throws Exception
	{
		choose( 27 );
		waitFor( "about", 5000, menu( 11 ) );
		assertEquals( "1.0.0", get( "sSpecialWordVERSION_" ) );
		press( RSK );
		waitFor( "help", 5000, menu( 8 ) );
		press( RSK );
		waitFor( "main menu", 5000, menu( 2 ) );
	}

	@Test
	public void g_systemPauseAndResumeWith5() throws Exception
	{
		// hideNotify is the system hiding the canvas, and pause is seen as both low bits of
		// iAppFlags_ set. After 5 resumes, the page must still be the main menu (2).
		Crashmi.rCanvas_.hideNotify();
		waitFor( "pause", 5000, new Cond() { public boolean ok() { return ( GameLoop.iAppFlags_ & 3 ) == 3; } } );
		press( KEY_NUM5 );
		waitFor( "resume", 5000, new Cond() { public boolean ok() { return ( GameLoop.iAppFlags_ & 3 ) != 3; } } );
		assertEquals( 2, GameLoop.iCurPageML_ );
	}

	@Test
	public void h_tapSelectsThenConfirms() throws Exception
	{
		int[] arrArea = null;
		// Looks for the touch area whose entry (index arr[4] into arrEntryListML_) is 25. The last
		// match wins, and if nothing matches, arrArea stays null and the next line throws
		// NullPointerException.
		for( int i = 0; i < GameLoop.GLU_TOUCH_MENU_AREA.size(); i++ )
		{
			int[] arr = (int[])GameLoop.GLU_TOUCH_MENU_AREA.elementAt( i );
			if( GameLoop.arrEntryListML_[ arr[ 4 ] ] == 25 )
				arrArea = arr;
		}
		// Takes the area's centre and doubles it into pointer coordinates. For example, area {10,
		// 20, 40, 16} gives x = (10 + 20) * 2 = 60 and y = (20 + 8) * 2 = 56.
		int iX = ( arrArea[ 0 ] + arrArea[ 2 ] / 2 ) * 2, iY = ( arrArea[ 1 ] + arrArea[ 3 ] / 2 ) * 2;
		Crashmi.rCanvas_.pointerPressed( iX, iY );
		Crashmi.rCanvas_.pointerReleased( iX, iY );
		// The first tap only selects. After 300 ms entry 25 is current and the page is unchanged,
		// and the second tap on the same point confirms it.
		Thread.sleep( 300 );
		assertEquals( 25, entry() );
		assertEquals( 2, GameLoop.iCurPageML_ );
		Crashmi.rCanvas_.pointerPressed( iX, iY );
		Crashmi.rCanvas_.pointerReleased( iX, iY );
		waitFor( "options", 5000, menu( 3 ) );
		press( RSK );
		waitFor( "main menu", 5000, menu( 2 ) );
	}

	@Test
	public void i_quitSavesAndEnds() throws Exception
	{
		// RSK on the main menu opens the quit question, and the test waits until every bit of
		// iAppFlags_ is clear, which it treats as the exit.
		press( RSK );
		waitFor( "quit question", 5000, menu( 15 ) );
		choose( 11 );
		waitFor( "exit", 10000, new Cond() { public boolean ok() { return GameLoop.iAppFlags_ == 0; } } );
		// openRecordStore with false throws if the store does not exist, so this also checks that
		// the store was created. Record 1 must not be empty.
		assertTrue( RecordStore.openRecordStore( "Crash08RMS", false ).getRecordSize( 1 ) > 0 );
	}
}
