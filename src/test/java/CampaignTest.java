import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The campaign after the tutorial: story page 19, the world map, saves, Continue, the level select. */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class CampaignTest extends Emulator
{
	/** A short key press (the game reads keys once a frame). */
	static void key( int iKey ) throws InterruptedException
	{
		Crashmi.rCanvas_.keyPressed( iKey );
		Thread.sleep( 50 );
		Crashmi.rCanvas_.keyReleased( iKey );
		Thread.sleep( 60 );
	}

	/** Moves down the menu page to the entry with this text id and selects it, with short presses. */
	static void select( int iTextId ) throws InterruptedException
	{
		for( int i = 0; i < 20 && entry() != iTextId; i++ )
			key( KEY_NUM8 );
		key( KEY_NUM5 );
	}

	/** Waits for the level, then puts Crash in its end zone (through a next-section zone first), or
	 * sends a boss level's end event 101, until the level ends. Returns the map played. */
	static int play() throws Exception
	{
		waitFor( "level", 20000, new Cond() { public boolean ok() {
			return GameLoop.iCurrentPhase_ == 1 && Crash08_Base.bPaint_ && !GameLoop.bHaveTransition_; } } );
		int iMap = World.byCurrentMap_;
		for( long lEnd = System.currentTimeMillis() + 15000; GameLoop.iCurrentPhase_ == 1 && Crash08_Base.bPaint_; Thread.sleep( 100 ) )
		{
			if( System.currentTimeMillis() > lEnd )
				throw new AssertionError( "map " + iMap + " does not end" );
			if( TextPrompt.freezeEverythingExceptText() )
				key( KEY_NUM5 );
			else
				betweenFrames( new Runnable() { public void run() {
					CrashGameObject r = find( EndLevelZone.class );
					if( r == null )
						r = find( NextSectionZone.class );
					if( r != null && !Crash.bEndLevelScene_ )
						World.getCrash().teleport( r.sCurPosX_, r.sCurPosY_ );
					else if( r == null && World.isBossLevel() )
						Messenger.addEvent( (short)101 );
				} } );
		}
		return iMap;
	}

	static Cond mapIndex( final int i )
	{
		return new Cond() { public boolean ok() {
			return GameLoop.iCurrentPhase_ == 9 && Minimap.byCurrentLevel_ == i && Minimap.iCrashMovementTimer_ == 0; } };
	}

	@Test
	public void a_tutorialLeadsToStoryAndWorldMap() throws Exception
	{
		start( "src/test/resources/Cheats.jad" );
		firstStartToMainMenu();
		choose( 24 );
		for( int i = 0; i < 8 && GameLoop.iCurrentPhase_ < 15; i++ )
			press( LSK );
		assertEquals( 5, play() );
		assertEquals( 20, play() );
		waitFor( "story page 19", 10000, page( 20, 19 ) );
		while( GameLoop.iCurrentPhase_ == 20 )
			press( LSK );
		waitFor( "world map", 10000, mapIndex( 10 ) );
		assertEquals( World.Step.byCastleEarthDoorClosed_, World.getGameStep() );
	}

	@Test
	public void b_worldMapMovesEntersAndPauses() throws Exception
	{
		press( KEY_NUM6 );                     // on the castle only 5 works
		assertEquals( 10, Minimap.byCurrentLevel_ );
		press( KEY_NUM5 );
		assertEquals( 0, play() );
		waitFor( "earth island", 10000, mapIndex( 3 ) );
		press( KEY_NUM6 );
		waitFor( "next level", 3000, mapIndex( 4 ) );
		press( KEY_NUM4 );
		waitFor( "previous level", 3000, mapIndex( 3 ) );
		press( LSK );
		waitFor( "pause menu", 5000, menu( 12 ) );
		choose( 33 );
		waitFor( "world map again", 5000, mapIndex( 3 ) );
		press( KEY_NUM5 );
		assertEquals( 9, play() );             // first key, through map 9's second section
		waitFor( "world map", 10000, mapIndex( 3 ) );
		assertEquals( World.Step.byEarthSecondKey_, World.getGameStep() );
		assertEquals( 3, World.byFirstKeyIndexes_[ World.Elements.byEarth_ ] );
	}

	@Test
	public void c_saveHoldsCampaignState() throws Exception
	{
		byte[] arr = RecordStore.openRecordStore( "Crash08RMS", false ).getRecord( 1 );
		assertEquals( -2, arr[ 1 ] );                              // saved on the world map
		int iMinimap = 2, iWorld = iMinimap + 14 + 14 + 1 + 8;
		assertEquals( Minimap.LevelStatus.byFinished_, arr[ iMinimap + 10 ] );
		assertEquals( Minimap.LevelStatus.byFinished_, arr[ iMinimap + 3 ] );
		assertEquals( Minimap.LevelStatus.byAvailable_, arr[ iMinimap + 4 ] );
		assertEquals( 3, arr[ iMinimap + 28 ] );
		assertEquals( 3, arr[ iWorld ] );                          // first earth key from level index 3
		assertEquals( World.Step.byEarthSecondKey_, arr[ iWorld + 9 ] );
	}

	/** LSK in play, Main menu, and Yes to the question. */
	static void pauseToMainMenu() throws Exception
	{
		press( LSK );
		waitFor( "pause menu", 5000, menu( 12 ) );
		choose( 34 );
		waitFor( "main menu question", 5000, menu( 16 ) );
		choose( 11 );
		waitFor( "main menu", 10000, menu( 2 ) );
	}

	@Test
	public void d_continueAfterRestartReturnsToWorldMap() throws Exception
	{
		pauseToMainMenu();
		// A new start: the campaign state in memory is gone, the boot loading reads the record store.
		betweenFrames( new Runnable() { public void run() {
			World.resetState();
			Minimap.resetState();
			GameLoop.byLastLevel_ = -1;
			GameLoop.loadGameDatas();
		} } );
		assertTrue( GameLoop.canDisplayEntryML( 23 ) );
		choose( 23 );
		waitFor( "world map", 10000, mapIndex( 3 ) );
		assertEquals( World.Step.byEarthSecondKey_, World.getGameStep() );
		assertEquals( Minimap.LevelStatus.byFinished_, Minimap.byarrLevelStatus_[ 3 ] );
		press( KEY_NUM6 );
		waitFor( "next level", 3000, mapIndex( 4 ) );
		press( KEY_NUM5 );
		assertEquals( 2, play() );             // second key
		waitFor( "world map", 10000, mapIndex( 4 ) );
		assertEquals( World.Step.byEarthDoor_, World.getGameStep() );
	}

	/** The earth door level leads into the earth titan; beaten with keys, he unlocks the earth form. */
	@Test
	public void da_earthBossUnlocksEarthForm() throws Exception
	{
		assertEquals( 0, World.byAvailableElementals_ & 2 );
		press( KEY_NUM6 );
		waitFor( "door level", 3000, mapIndex( 5 ) );
		press( KEY_NUM5 );
		assertEquals( 13, play() );
		BossTest.beat( Boss.BossType.byEnt_ );
		waitFor( "world map, on the earth castle", 20000, mapIndex( 10 ) );
		assertEquals( World.Step.byCastleEarthDoorOpened_, World.getGameStep() );
		assertEquals( 2, World.byAvailableElementals_ & 2 );
	}

	/** At the final step a castle (world 3, which has no door level) still loads, plays and ends. */
	@Test
	public void db_castleLoadsAtTheFinalStep() throws Exception
	{
		betweenFrames( new Runnable() { public void run() {
			World.byGameStep_ = World.Step.byFinalLevel_;
			GameLoop.s_debugInfo = "";
			GameLoop.MenuActionNewGame( 7 );
		} } );
		assertEquals( 7, play() );
		waitFor( "world map", 10000, phase( 9 ) );
		assertEquals( "", GameLoop.s_debugInfo );
	}

	@Test
	public void e_newGameOverSaveAsksFirst() throws Exception
	{
		pauseToMainMenu();
		choose( 24 );
		waitFor( "overwrite question", 5000, menu( 17 ) );
		press( RSK );
		waitFor( "main menu", 5000, menu( 2 ) );
	}

	@Test
	public void f_levelSelectStartsEachLevel() throws Exception
	{
		int[][] arrLevels = { { 36, 9 }, { 37, 2 }, { 38, 13 }, { 46, 14 }, { 53, 21 }, { 60, 22 },
				{ 42, 11 }, { 61, 23 }, { 62, 24 }, { 39, 0 }, { 40, 3 }, { 41, 7 } };   // the boss levels have their own tests
		for( char c : "84832208".toCharArray() )
			key( c );
		for( int[] arr : arrLevels )
		{
			select( 59 );
			waitFor( "level select", 5000, menu( 22 ) );
			assertEquals( 19, GameLoop.getNbEntriesForCurrentPageML() );       // 18 levels and the world map
			select( arr[ 0 ] );
			assertEquals( arr[ 1 ], play() );
			waitFor( "main menu after map " + arr[ 1 ], 10000, menu( 2 ) );
		}
	}
}
