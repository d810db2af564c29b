import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * New game and the first level (map 5), followed once by a player from the story pages to the end
 * zone: moves, camera, fruit, box, checkpoint, enemy, death and restart, tutorial text, pause menu,
 * quick help and touch keypad. Crash is read through World.getCrash().
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class LevelTest extends Emulator
{
	/** Top of the ground (rows 0 to 5 counted from the bottom of the map) in world pixels. */
	static int groundY()
	{
		return ( GameLoop.sMapHeight_ - 1 - 5 ) * 16;
	}

	static final int KEY_NUM1 = 49, KEY_NUM3 = 51;

	static Crash crash()
	{
		return World.getCrash();
	}

	static Object get( Class<?> rClass, Object rObject, String strField ) throws Exception
	{
		Field rField = rClass.getDeclaredField( strField );
		rField.setAccessible( true );
		return rField.get( rObject );
	}

	static String where()
	{
		Crash c = crash();
		return c == null ? "no Crash" : "Crash at " + c.sCurPosX_ + "," + c.sCurPosY_ + " state " + c.byState_
				+ ", phase " + GameLoop.iCurrentPhase_;
	}

	/** waitFor, with Crash's state at the time of a failure. */
	static void until( String strWhat, long lTimeout, Cond rCond ) throws InterruptedException
	{
		try
		{
			waitFor( strWhat, lTimeout, rCond );
		}
		catch( AssertionError e )
		{
			throw new AssertionError( e.getMessage() + "; " + where() );
		}
	}

	static Cond state( final int iState )
	{
		return new Cond() { public boolean ok() { return crash().byState_ == iState; } };
	}

	static Cond onGround()
	{
		return new Cond() { public boolean ok() {
			return crash().byState_ == 0 && crash().sCurPosY_ == groundY(); } };
	}

	/** In play with the standard keymap: a key pressed earlier (under the text or menu keymap) would not count. */
	static void ready() throws InterruptedException
	{
		until( "play keymap", 5000, new Cond() { public boolean ok() {
			return GameLoop.iCurrentPhase_ == 1 && !GameLoop.bHaveTransition_ && !TextPrompt.freezeEverythingExceptText()
					&& GameLoop.inpGetCurrentKeyMapping() == CrashKeymaps.iarrkeyMappingCrashStandard_; } } );
	}

	static Cond noFruitFlying()
	{
		return new Cond() { public boolean ok() { return Hud.byAscendingWumpaCount_ == 0; } };
	}

	static void hold( int iKey, long lTimeout, Cond rUntil ) throws Exception
	{
		Crashmi.rCanvas_.keyPressed( iKey );
		try
		{
			until( "key " + iKey + " result", lTimeout, rUntil );
		}
		finally
		{
			Crashmi.rCanvas_.keyReleased( iKey );
		}
	}

	static void tap( int iKey ) throws Exception
	{
		Crashmi.rCanvas_.keyPressed( iKey );
		Thread.sleep( 80 );
		Crashmi.rCanvas_.keyReleased( iKey );
	}

	static MimiElemental enemy()
	{
		return (MimiElemental)find( MimiElemental.class );
	}

	static int countBonusCells()
	{
		int n = 0;
		for( int i = 0; i < CrashEngine.barrBonuses_.length; i++ )
			if( CrashEngine.barrBonuses_[ i ] )
				n++;
		return n;
	}

	@Test
	public void a_newGameStoryPagesThenLevel() throws Exception
	{
		if( Crashmi.rCanvas_ == null )		// not yet started by a windowed host
			start( "src/test/resources/Crashmi.jad" );
		firstStartToMainMenu();
		choose( 24 );
		waitFor( "intro story", 10000, menu( 18 ) );
		assertEquals( 0, GameLoop.byStoryPage_ );
		press( LSK );
		assertEquals( 1, GameLoop.byStoryPage_ );
		assertTrue( GameLoop.rimgScrolltextImage_ != null );		// the second page shows its picture
		press( LSK );
		assertEquals( 2, GameLoop.byStoryPage_ );
		press( LSK );
		waitFor( "first level", 60000, phase( 1 ) );
		assertEquals( 5, GameLoop.iMapToLoad_ );
		until( "Crash on the ground", 5000, onGround() );
		assertTrue( crash().sCurPosX_ < 100 );
	}

	@Test
	public void b_tutorialTextShowsAndFiveDismissesIt() throws Exception
	{
		hold( KEY_NUM6, 5000, new Cond() { public boolean ok() { return TextPrompt.bDisplayText_; } } );
		assertEquals( 104, TextPrompt.iCurrentText_ );
		short sX = crash().sCurPosX_;
		Thread.sleep( 300 );
		assertEquals( "the text stops play", sX, crash().sCurPosX_ );
		press( KEY_NUM5 );
		waitFor( "text closed", 3000, new Cond() { public boolean ok() { return !TextPrompt.bDisplayText_; } } );
	}

	@Test
	public void c_runMovesTheViewWhichStopsAtTheMapEdge() throws Exception
	{
		ready();
		final int iX = crash().sCurPosX_, iCam = Camera.sCurPosX_;
		hold( KEY_NUM6, 3000, new Cond() { public boolean ok() { return crash().sCurPosX_ > iX + 40; } } );
		assertEquals( Crash.States.byRun_, crash().byState_ );
		assertTrue( Camera.sCurPosX_ > iCam );
		assertEquals( -Camera.sCurPosX_, GameLoop.iMapPosX_ );
		// Back to the wall at the left end: the view stops at 0 while Crash still stands in it.
		hold( KEY_NUM4, 6000, new Cond() { public boolean ok() { return crash().sCurPosX_ < 40; } } );
		waitFor( "view at the left edge", 3000, new Cond() { public boolean ok() { return Camera.sCurPosX_ == 0; } } );
		assertEquals( 0, GameLoop.iMapPosX_ );
		assertTrue( crash().isFacingLeft() );
	}

	@Test
	public void d_fruitRaisesTheHudCounter() throws Exception
	{
		waitFor( "no fruit in flight", 3000, noFruitFlying() );
		final int iWumpas = Crash.sWumpas_, iCells = countBonusCells();
		// The grid's fruit share one animated sprite, updated by CrashEngine each frame.
		Sprite rFruit = SpriteManager.getReferenceSprite( 1 );
		Set<Object> arrTimes = new HashSet<Object>();
		for( int i = 0; i < 10; i++, Thread.sleep( 20 ) )
			arrTimes.add( get( Sprite.class, rFruit, "iCurrentAnimationTime_" ) );
		assertTrue( arrTimes.size() > 1 );
		// Fruit on the ground up to column 13.
		ready();
		hold( KEY_NUM6, 6000, new Cond() { public boolean ok() { return crash().sCurPosX_ > 14 * 16; } } );
		assertTrue( countBonusCells() < iCells );
		waitFor( "fruit counted", 3000, new Cond() { public boolean ok() { return Crash.sWumpas_ == iWumpas + iCells - countBonusCells(); } } );
		Thread.sleep( 100 );
		assertEquals( Crash.sWumpas_, Integer.parseInt( Hud.strWumpaCounter_ ) );
	}

	@Test
	public void e_doubleTapDashes() throws Exception
	{
		ready();
		tap( KEY_NUM4 );
		Thread.sleep( 40 );
		hold( KEY_NUM4, 400, state( Crash.States.byDash_ ) );
		assertTrue( crash().isFacingLeft() );
		until( "dash over", 3000, onGround() );
	}

	@Test
	public void f_jumpsDoubleJumpAndSpin() throws Exception
	{
		ready();
		// Away from the fruit box at x 264, which a landing would break.
		hold( KEY_NUM4, 3000, new Cond() { public boolean ok() { return crash().sCurPosX_ < 150; } } );
		until( "standing", 2000, onGround() );
		hold( KEY_NUM2, 400, state( Crash.States.byJump_ ) );
		assertEquals( 0, crash().sXSpeed_ );
		until( "landing", 3000, onGround() );
		hold( KEY_NUM1, 400, state( Crash.States.byJump_ ) );
		assertTrue( crash().sXSpeed_ < 0 );
		until( "landing", 3000, onGround() );
		hold( KEY_NUM3, 400, state( Crash.States.byJump_ ) );
		assertTrue( crash().sXSpeed_ > 0 );
		until( "landing", 3000, onGround() );
		tap( KEY_NUM2 );
		Thread.sleep( 150 );
		hold( KEY_NUM2, 400, state( Crash.States.byDoubleJump_ ) );
		until( "landing", 3000, onGround() );
		tap( KEY_NUM2 );
		Thread.sleep( 150 );
		hold( KEY_NUM5, 400, state( Crash.States.byTwist_ ) );
		until( "landing", 3000, onGround() );
	}

	@Test
	public void g_attackBreaksTheBoxWhichGivesItsFruit() throws Exception
	{
		ready();
		final Bonus rBox = box( 16 );
		assertTrue( rBox != null );
		// Crash stops against the box (x 264) at 242.
		hold( KEY_NUM6, 6000, new Cond() { public boolean ok() { return crash().sCurPosX_ >= 240; } } );
		until( "standing", 2000, onGround() );
		waitFor( "no fruit in flight", 3000, noFruitFlying() );
		final int iWumpas = Crash.sWumpas_;
		hold( KEY_NUM5, 400, state( Crash.States.byPunch_ ) );
		// The box bursts and its five fruit fly to the HUD counter.
		waitFor( "box crushed", 2000, new Cond() { public boolean ok() { return rBox.getState() == Bonus.States.byCrushing_; } } );
		assertTrue( Hud.byAscendingWumpaCount_ > 0 );
		waitFor( "the box's five fruit counted", 4000, new Cond() { public boolean ok() { return Crash.sWumpas_ == iWumpas + 5; } } );
		waitFor( "box gone", 3000, new Cond() { public boolean ok() { return box( 16 ) == null; } } );
		// The way is open now.
		hold( KEY_NUM6, 3000, new Cond() { public boolean ok() { return crash().sCurPosX_ > 290; } } );
		// Under the platform of columns 19-22 a jump bumps its underside and lands back on the ground.
		hold( KEY_NUM6, 3000, new Cond() { public boolean ok() { return crash().sCurPosX_ > 320; } } );
		until( "standing", 2000, onGround() );
		hold( KEY_NUM2, 400, state( Crash.States.byJump_ ) );
		until( "back on the ground", 3000, onGround() );
	}

	static Bonus box( int iColumn )
	{
		for( CrashGameObject r = CrashGameObject.getListHead( true ); r != null; r = r.nextLowerToUpperObject() )
			if( r instanceof Bonus && ( (Bonus)r ).byType_ == Bonus.Types.byWumpaBox_ && r.sCurPosX_ / 16 == iColumn )
				return (Bonus)r;
		return null;
	}

	@Test
	public void h_cameraShakesStopsAndTravels() throws Exception
	{
		ready();
		betweenFrames( new Runnable() { public void run() {
			Camera.setShakingMagnitude( 6, 6 );
			Messenger.addEvent( (short)103 );
		} } );
		waitFor( "shaking", 1000, new Cond() { public boolean ok() { return Camera.isShakingEnabled(); } } );
		waitFor( "view shaken", 2000, new Cond() { public boolean ok() {
			int d = GameLoop.iMapPosX_ + Camera.sCurPosX_;
			return d != 0 && Math.abs( d ) <= 6; } } );
		betweenFrames( new Runnable() { public void run() { Messenger.addEvent( (short)104 ); } } );
		waitFor( "shaking stopped", 1000, new Cond() { public boolean ok() {
			return !Camera.isShakingEnabled() && GameLoop.iMapPosX_ == -Camera.sCurPosX_; } } );

		// A timed move centres a point and posts its arrival, 2408, once.
		final int iX = crash().sCurPosX_ + 200, iY = crash().sCurPosY_ - 40;
		betweenFrames( new Runnable() { public void run() { Camera.moveTo( iX, iY, 600, true ); } } );
		int iPosts = 0;
		boolean bQueued = false;
		for( long lEnd = System.currentTimeMillis() + 1500; System.currentTimeMillis() < lEnd; Thread.sleep( 2 ) )
		{
			boolean b = queued( Trigger.Cinematic.sCameraDestinationReached_ );
			if( b && !bQueued )
				iPosts++;
			bQueued = b;
		}
		assertEquals( 1, iPosts );
		assertEquals( iX - ConstsMacros.screenWidth() / 2, Camera.sCurPosX_ );
		// Back to following Crash, as World.loadWorld sets it.
		betweenFrames( new Runnable() { public void run() {
			Camera.setTarget( crash() );
			Camera.setTargetViewMode();
			Camera.forceToTarget();
		} } );
	}

	/** True when the event waits in the Messenger queue (live slots lie between first and last). */
	static boolean queued( int iEvent ) throws Exception
	{
		short[] arrEvents = (short[])get( Messenger.class, null, "sarrEvents_" );
		int iFirst = (Integer)get( Messenger.class, null, "sFirstEvent_" ), iLast = (Integer)get( Messenger.class, null, "sLastEvent_" );
		for( int i = ( iFirst + 1 ) % arrEvents.length; i != iLast && i >= 0 && i < arrEvents.length; i = ( i + 1 ) % arrEvents.length )
			if( arrEvents[ i ] == iEvent )
				return true;
		return false;
	}

	@Test
	public void i_checkpointActivates() throws Exception
	{
		ready();
		hold( KEY_NUM6, 8000, new Cond() { public boolean ok() { return Crash.sLastCheckPointX_ == 32 * 16 + 8; } } );
		// Activation puts a pouf there: CrashEngine paints SpriteManager's unique sprite 2 until
		// its animation time is over.
		assertTrue( CrashEngine.iPoufCount_ > 0 );
		waitFor( "pouf over", 3000, new Cond() { public boolean ok() { return CrashEngine.iPoufCount_ == 0; } } );
	}

	@Test
	public void j_enemyHurtsCrashAndAttacksBeatIt() throws Exception
	{
		ready();
		final MimiElemental rEnemy = enemy();
		assertTrue( rEnemy != null );
		hold( KEY_NUM6, 4000, new Cond() { public boolean ok() { return Crash.byAttackState_ == Crash.AttackStates.byHandToHand_; } } );
		until( "standing", 2000, onGround() );
		final int iHealth = Crash.byCurrentHealth_;
		// Crash is inside the enemy's detection zone, which sends it event 500: it jumps at him and punches.
		until( "punched", 5000, new Cond() { public boolean ok() { return Crash.byCurrentHealth_ < iHealth; } } );
		until( "back on his feet", 4000, onGround() );
		// The HUD shows the lost health: an empty heart is not drawn like a full one.
		int[] iarrFull = new int[ 1 ], iarrEmpty = new int[ 1 ];
		Hud.rFullHeartLeft_.getRGB( iarrFull, 0, 1, 0, 0, 1, 1 );
		Hud.rEmptyHeartLeft_.getRGB( iarrEmpty, 0, 1, 0, 0, 1, 1 );
		assertTrue( iarrFull[ 0 ] != iarrEmpty[ 0 ] );

		// Combo: punch, second punch, ... until the enemy is down.
		Set<Byte> arrStates = new HashSet<Byte>();
		for( int i = 0; i < 40 && rEnemy.byHealthPoints_ > 0; i++ )
		{
			if( Crash.byAttackState_ == Crash.AttackStates.byUseless_ )
			{
				int iKey = rEnemy.sCurPosX_ > crash().sCurPosX_ ? KEY_NUM6 : KEY_NUM4;
				hold( iKey, 2000, new Cond() { public boolean ok() { return Crash.byAttackState_ != Crash.AttackStates.byUseless_; } } );
			}
			Crashmi.rCanvas_.keyPressed( KEY_NUM5 );
			for( int t = 0; t < 6; t++, Thread.sleep( 20 ) )
				arrStates.add( crash().byState_ );
			Crashmi.rCanvas_.keyReleased( KEY_NUM5 );
			for( int t = 0; t < 6; t++, Thread.sleep( 20 ) )
				arrStates.add( crash().byState_ );
		}
		assertTrue( "states " + arrStates, arrStates.contains( Crash.States.byPunch_ ) && arrStates.contains( Crash.States.bySecondPunch_ ) );
		assertTrue( rEnemy.byHealthPoints_ <= 0 );
		waitFor( "enemy gone", 5000, new Cond() { public boolean ok() { return enemy() == null; } } );
	}

	@Test
	public void k_spikedGapKillsAndCrashRestartsAtTheCheckpoint() throws Exception
	{
		ready();
		hold( KEY_NUM6, 8000, state( Crash.States.byDead_ ) );
		waitFor( "death transition", 3000, new Cond() { public boolean ok() { return GameLoop.byDeathState_ == 1; } } );
		until( "restart at the checkpoint", 8000, new Cond() { public boolean ok() {
			return crash().byState_ == 0 && Math.abs( crash().sCurPosX_ - Crash.sLastCheckPointX_ ) < 16; } } );
		assertEquals( Crash.byMaxHealth_, Crash.byCurrentHealth_ );
		waitFor( "play again", 5000, phase( 1 ) );
	}

	@Test
	public void l_pauseMenuEntries() throws Exception
	{
		ready();
		press( LSK );
		waitFor( "pause menu", 5000, menu( 12 ) );
		choose( 13 );
		waitFor( "sound page", 3000, menu( 13 ) );
		press( RSK );
		waitFor( "pause menu", 3000, menu( 12 ) );
		choose( 73 );
		waitFor( "controls", 3000, menu( 10 ) );
		press( RSK );
		waitFor( "pause menu", 3000, menu( 12 ) );
		choose( 34 );
		waitFor( "main menu question", 3000, menu( 16 ) );
		choose( 12 );
		waitFor( "pause menu", 3000, menu( 12 ) );
		choose( 33 );
		waitFor( "play", 5000, phase( 1 ) );
	}

	@Test
	public void m_quickHelp() throws Exception
	{
		ready();
		press( RSK );
		waitFor( "quick help", 5000, menu( 21 ) );
		press( RSK );
		waitFor( "play", 5000, phase( 1 ) );
	}

	@Test
	public void n_touchKeypadMovesCrash() throws Exception
	{
		ready();
		waitFor( "keypad painted", 2000, new Cond() { public boolean ok() { return GameLoop.touchpad != null; } } );
		until( "standing", 3000, onGround() );
		final int iX = crash().sCurPosX_;
		int[] a = GameLoop.KEYPAD_AREA[ 7 ];
		assertEquals( KEY_NUM6, a[ 4 ] );
		Crashmi.rCanvas_.pointerPressed( a[ 0 ] + a[ 2 ], a[ 1 ] + a[ 3 ] );
		try
		{
			waitFor( "run right", 2000, new Cond() { public boolean ok() { return crash().sCurPosX_ > iX + 16; } } );
		}
		finally
		{
			Crashmi.rCanvas_.pointerReleased( a[ 0 ] + a[ 2 ], a[ 1 ] + a[ 3 ] );
		}
	}

	@Test
	public void o_endZoneEndsTheLevel() throws Exception
	{
		ready();
		// Over the gap (columns 42-46) the way a checkpoint restart places him, then on foot.
		betweenFrames( new Runnable() { public void run() { crash().teleport( 48 * 16, groundY() ); } } );
		// The second fruit box (column 55) is in the way: break it, then on to the end zone.
		hold( KEY_NUM6, 6000, new Cond() { public boolean ok() { return crash().sCurPosX_ >= 55 * 16 + 8 - 22; } } );
		until( "standing", 2000, onGround() );
		hold( KEY_NUM5, 400, state( Crash.States.byPunch_ ) );
		waitFor( "box broken", 3000, new Cond() { public boolean ok() { return box( 55 ) == null; } } );
		hold( KEY_NUM6, 15000, new Cond() { public boolean ok() { return World.bLevelFinished_; } } );
		// After the tutorial map the code starts map 20.
		waitFor( "next level", 10000, new Cond() { public boolean ok() { return GameLoop.iMapToLoad_ == 20; } } );
	}

	@Test
	public void p_nextMapPlaysAndPauseLeadsToTheMainMenu() throws Exception
	{
		waitFor( "map 20 in play", 60000, new Cond() { public boolean ok() {
			return GameLoop.iCurrentPhase_ == 1 && !World.bLevelFinished_ && !GameLoop.bHaveTransition_; } } );
		for( int i = 0; i < 10 && !menu( 12 ).ok(); i++ )
			press( LSK );
		waitFor( "pause menu", 5000, menu( 12 ) );
		choose( 34 );
		waitFor( "main menu question", 3000, menu( 16 ) );
		choose( 11 );
		waitFor( "main menu", 10000, menu( 2 ) );
		assertTrue( GameLoop.canDisplayEntryML( 23 ) );
	}
}
