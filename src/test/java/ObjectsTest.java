/*
 * Plays through the object band of the first level in the emulator, one kind of object per test,
 * using real key events on the canvas and reading GameLoop, World and Crash state directly. The
 * tests run in name order on one shared game: a_ starts it, goes from the main menu into level 1,
 * and checks that each listed object kind exists and draws, and the other tests reuse that level.
 * put and goTo place Crash by teleporting him, and hold and mash send keys. until, untext and
 * waitFor wait for conditions, and the first two dismiss tutorial texts with 5, because those
 * texts stop play. Failure messages carry where().
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The objects of the band right of the tutorial (map 5, columns 100-254, tools/gen_objects.py):
 * each loads, and Crash, moved next to it with the program's own teleport, meets it with real keys.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class ObjectsTest extends Emulator
{
	/**
	 * These are the MIDP key codes for the digits 1, 3, 7 and 9, which the diagonal moves need.
	 */
	static final int KEY_NUM1 = 49, KEY_NUM3 = 51, KEY_NUM7 = 55, KEY_NUM9 = 57;

	static Crash crash()
	{
		return World.getCrash();
	}

	static String where()
	{
		Crash c = crash();
		// Builds the failure text from Crash's position, speeds, configuration and collision bits,
		// state and the game's debug text.
		return "Crash at " + c.sCurPosX_ + "," + c.sCurPosY_ + " speed " + c.sXSpeed_ + "," + c.sYSpeed_ + " cfg " + c.sConfigurationBitSet_ + " coll " + c.iCollisionBitSet_ + " state " + c.byState_ + ", error " + GameLoop.s_debugInfo;
	}

	/** World pixel X of a tile column's centre, Y of the top of a row counted from the bottom (map 20 high). */
	static int px( int iTileX )
	{
		// Centre of a 16-pixel tile. For example, px(100) = 8 + 100 * 16 = 1608.
		return 8 + iTileX * 16;
	}

	static int py( int iRow )
	{
		// Y grows downward, so a higher row gives a smaller y. For example, py(6) = (20 - 6) * 16
		// = 224, and py(15) = 80.
		return ( 20 - iRow ) * 16;
	}

	static Cond state( final int iState )
	{
		return new Cond() { public boolean ok() { return crash().byState_ == iState; } };
	}

	static void hold( int iKey, long lTimeout, Cond rUntil ) throws Exception
	{
		untext();
		// Any open text is closed first, because it would take the key. The finally block releases
		// the key even when the wait fails, so no key stays held into the next test.
		Crashmi.rCanvas_.keyPressed( iKey );
		try
		{
			waitFor( "key " + iKey + " result; " + where(), lTimeout, rUntil );
		}
		finally
		{
			Crashmi.rCanvas_.keyReleased( iKey );
		}
	}

	/** Puts Crash standing (falling onto the ground) at a tile column, in play with the standard keymap. */
	static void goTo( final int iTileX, final int iRow ) throws Exception
	{
		// Drops Crash 2 pixels above the row top, then waits up to 3 s for state 0, which the
		// message names as standing.
		put( px( iTileX ), py( iRow ) - 2, 0 );
		until( "Crash standing", 3000, state( 0 ) );
	}

	@Test
	public void a_levelLoadsEveryObject() throws Exception
	{
		// Only this test starts the game. Every later test depends on the level it loads and on
		// where it leaves Crash.
		start( "src/test/resources/Crashmi.jad" );
		firstStartToMainMenu();
		choose( 24 );
		waitFor( "intro story", 10000, menu( 18 ) );
		for( int i = 0; i < 3; i++ )
			press( LSK );
		waitFor( "first level", 60000, phase( 1 ) );
		assertEquals( 255, GameLoop.sMapWidth_ );
		Class<?>[] arrKinds = { Platform.class, Hook.class, TubeEntrance.class, RotatingPlatform.class, Robot.class,
				Rope.class, Walkway.class, SlidingPlatform.class, Roger.class, BurningZone.class, Bumper.class,
				Bear.class, SmallBuddy.class, Bandicoot.class, FlyingRobot.class, BallSpot.class };
		// find returns null for a kind with no object in the level, and the class name becomes the
		// failure message.
		for( Class<?> c : arrKinds )
			assertNotNull( c.getName(), find( c ) );
		// every object draws, and so does the whole game screen (paint errors are otherwise swallowed)
		Thread.sleep( 1000 );
		final javax.microedition.lcdui.Graphics g = javax.microedition.lcdui.Image.createImage( 180, 320 ).getGraphics();
		final StringBuffer rErrors = new StringBuffer();
		betweenFrames( new Runnable() { public void run() {
			// Each object renders into an off-screen 180x320 image. A RuntimeException from one
			// object is recorded and the loop goes on, so a single run lists every object that
			// fails.
			for( CrashGameObject r = CrashGameObject.getListHead( true ); r != null; r = r.nextLowerToUpperObject() )
				try { r.render( g ); } catch( RuntimeException e ) { rErrors.append( r + ": " + e ); }
			try { paintGame( g ); }
			catch( Exception e ) { rErrors.append( e.getCause() ); }
		} } );
		assertEquals( "", rErrors.toString() );
		assertEquals( "", GameLoop.s_debugInfo );
		// On foot from the tutorial's last platform, over the bridge and the wall, into the band.
		goTo( 67, 11 );
		hold( KEY_NUM6, 6000, new Cond() { public boolean ok() { return crash().sCurPosX_ > px( 95 ); } } );
		// the gem shows on the backdrop: hiding it changes the screen where it stands
		final Bonus rGem = bonus( Bonus.Types.byGem_ );
		Thread.sleep( 500 );		// the view catches up with Crash, so the gem is on screen
		// Takes two 16x16 shots of the same spot, the second with the gem hidden, and restores the
		// sprite afterwards. The box runs from x - 8 to x + 8 and from y - 16 to y in screen
		// terms, with the map window and map scroll offsets added to the gem's world position.
		// Identical shots would mean the gem drew nothing.
		final int[][] arrShots = new int[ 2 ][ 16 * 16 ];
		betweenFrames( new Runnable() { public void run() {
			for( int i = 0; i < 2; i++ )
				try
				{
					javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage( 180, 320 );
					rGem.rSprite_.hideSprite( i == 1 );
					paintGame( img.getGraphics() );
					img.getRGB( arrShots[ i ], 0, 16, GameLoop.iMapRenderWindowOnScreenX_ + rGem.sCurPosX_ + GameLoop.iMapPosX_ - 8,
							GameLoop.iMapRenderWindowOnScreenY_ + rGem.sCurPosY_ + GameLoop.iMapPosY_ - 16, 16, 16 );
				}
				catch( Exception e ) { throw new RuntimeException( e ); }
			rGem.rSprite_.hideSprite( false );
		} } );
		assertFalse( "gem visible", java.util.Arrays.equals( arrShots[ 0 ], arrShots[ 1 ] ) );
		hold( KEY_NUM6, 6000, new Cond() { public boolean ok() { return crash().sCurPosX_ > px( 101 ); } } );
		assertEquals( "", GameLoop.s_debugInfo );
	}

	/** GameLoop's own drawing of the game screen. */
	static void paintGame( javax.microedition.lcdui.Graphics g ) throws Exception
	{
		java.lang.reflect.Method m = GameLoop.class.getDeclaredMethod( "paintGame", javax.microedition.lcdui.Graphics.class );
		m.setAccessible( true );
		m.invoke( null, g );
	}

	/** Closes a tutorial text (they stop play) with 5. */
	static void untext() throws Exception
	{
		// Presses 5 at most five times, 200 ms apart, while a text shows or is freezing play.
		for( int i = 0; i < 5 && ( TextPrompt.bDisplayText_ || TextPrompt.freezeEverythingExceptText() ); i++ )
		{
			press( KEY_NUM5 );
			Thread.sleep( 200 );
		}
	}

	/** Waits for a condition, closing tutorial texts on the way. */
	static void until( String strWhat, long lTimeout, Cond rCond ) throws Exception
	{
		// Polls every 20 ms, presses 5 whenever a text shows, and past the deadline throws
		// AssertionError with Crash's details.
		long lEnd = System.currentTimeMillis() + lTimeout;
		while( !rCond.ok() )
		{
			if( System.currentTimeMillis() > lEnd )
				throw new AssertionError( "no " + strWhat + "; " + where() );
			if( TextPrompt.bDisplayText_ )
				press( KEY_NUM5 );
			Thread.sleep( 20 );
		}
	}

	/** Puts Crash in the air at a world point, falling, with the standard keymap. */
	static void put( final int iX, final int iY, final int iSide ) throws Exception
	{
		untext();
		betweenFrames( new Runnable() { public void run() {
			Crash c = crash();
			// Also sets the previous position to the same point, and together with clearSpeeds
			// this leaves no motion carried over from where he was. A rope he held is released and
			// cleared, and the camera jumps straight to him.
			c.teleport( iX, iY );
			c.sOldPosX_ = (short)iX;
			c.sOldPosY_ = (short)iY;
			c.clearSpeeds();
			c.setSide( (byte)iSide );
			c.setState( (byte)4 );
			c.disableConfiguration( 128 );
			if( Crash.rRope_ != null )
				Crash.rRope_.releaseRope();
			Crash.rRope_ = null;
			World.switchKeymapForCrash( (byte)1 );
			Camera.forceToTarget();
		} } );
	}

	static Cond x( final int iMin )
	{
		return new Cond() { public boolean ok() { return crash().sCurPosX_ > iMin; } };
	}

	@Test
	public void b_platformsCarryAndBreak() throws Exception
	{
		// find gives one platform, which is used as the moving one. Crash is dropped 40 pixels
		// above it.
		final Platform rMoving = (Platform)find( Platform.class );
		put( rMoving.sCurPosX_, rMoving.sCurPosY_ - 40, 0 );
		until( "on the moving platform", 3000, new Cond() { public boolean ok() { return crash().bOnPlatform_; } } );
		Thread.sleep( 300 );
		untext();
		int iX = crash().sCurPosX_;
		Thread.sleep( 1500 );
		// Carried means that in 1.5 s he moved more than one tile (16 px) while standing on it.
		assertTrue( "carried; " + where(), Math.abs( crash().sCurPosX_ - iX ) > 16 );
		Platform rBreak = null;
		// The breaking platform is the last Platform in the list other than the moving one. If
		// there is none, rB stays null and the put call throws.
		for( CrashGameObject r = CrashGameObject.getListHead( true ); r != null; r = r.nextLowerToUpperObject() )
			if( r.getClass() == Platform.class && r != rMoving )
				rBreak = (Platform)r;
		final Platform rB = rBreak;
		put( rB.sCurPosX_, rB.sCurPosY_ - 40, 0 );
		// Breaking counts as any of three outcomes: the dying state, no Platform left to find, or
		// frame state 128 set on it.
		waitFor( "platform breaks; " + where(), 4000, new Cond() { public boolean ok() { return rB.getState() == Platform.States.byDying_ || find( Platform.class ) == null || rB.isFrameStateEnabled( (short)128 ); } } );
	}

	@Test
	public void c_ropeSwingAndJumpOff() throws Exception
	{
		Rope r = (Rope)find( Rope.class );
		// The length is the distance between the rope's ends: sqrt(48² + 64²) = sqrt(2304 + 4096)
		// = 80.
		assertEquals( "rope length = distance of its ends (48, 64)", 80, r.sLength_ );
		put( r.sCurPosX_, r.sCurPosY_ + 40, 0 );
		until( "on the rope", 3000, state( Crash.States.byRopeBalance_ ) );
		Thread.sleep( 300 );
		untext();
		final Rope rR = r;
		untext();
		waitFor( "swinging; " + where(), 3000, new Cond() { public boolean ok() { return Math.abs( rR.sAngle_ ) > 15; } } );
		int iMax = r.sMaximumAngle_;
		// Three presses in the direction he faces must raise the maximum angle.
		for( int i = 0; i < 3; i++ )
			press( crash().isFacingLeft() ? KEY_NUM4 : KEY_NUM6 );
		assertTrue( "swing grows; " + r.sMaximumAngle_, r.sMaximumAngle_ > iMax );
		// 5 on the forward swing: he lands a little way past the pit, still in the band
		waitFor( "forward swing", 5000, new Cond() { public boolean ok() { return ( crash().isFacingLeft() ? -rR.sAngle_ : rR.sAngle_ ) > 25; } } );
		Crashmi.rCanvas_.keyPressed( KEY_NUM5 );
		waitFor( "off the rope; " + where(), 3000, new Cond() { public boolean ok() { return crash().byState_ != Crash.States.byRopeBalance_; } } );
		Crashmi.rCanvas_.keyReleased( KEY_NUM5 );
		until( "landed", 3000, state( 0 ) );
		assertTrue( "landed past the pit; " + where(), crash().sCurPosX_ > px( 157 ) && crash().sCurPosX_ < px( 170 ) );
	}

	@Test
	public void d_fenceClimbInEightDirections() throws Exception
	{
		put( px( 107 ), py( 9 ), 0 );
		until( "on the fence", 3000, state( Crash.States.byBackClimb_ ) );
		Thread.sleep( 300 );
		untext();
		// Each row is {key, x sign, y sign}, with y negative meaning up. The hold ends when he has
		// moved more than 4 px along each nonzero axis in that sign, and a zero axis is ignored.
		// For example, 2 needs (y - y0) * -1 > 4, which is a rise of at least 5 px. He must still
		// be climbing after each move.
		int[][] arrMoves = { { KEY_NUM2, 0, -1 }, { KEY_NUM6, 1, 0 }, { KEY_NUM8, 0, 1 }, { KEY_NUM4, -1, 0 },
				{ KEY_NUM3, 1, -1 }, { KEY_NUM7, -1, 1 }, { KEY_NUM9, 1, 1 }, { KEY_NUM1, -1, -1 } };
		for( final int[] m : arrMoves )
		{
			final int iX = crash().sCurPosX_, iY = crash().sCurPosY_;
			hold( m[ 0 ], 2000, new Cond() { public boolean ok() {
				int dx = ( crash().sCurPosX_ - iX ) * m[ 1 ], dy = ( crash().sCurPosY_ - iY ) * m[ 2 ];
				return ( m[ 1 ] == 0 || dx > 4 ) && ( m[ 2 ] == 0 || dy > 4 ); } } );
			assertEquals( Crash.States.byBackClimb_, crash().byState_ );
			Thread.sleep( 300 );
		}
	}

	@Test
	public void e_sideClimbHangAndRebound() throws Exception
	{
		put( px( 121 ), py( 7 ), 0 );
		until( "on the side wall", 3000, state( Crash.States.byClimb_ ) );
		Thread.sleep( 300 );
		untext();
		// up to the top, whose corner ends the climb on the wall
		hold( KEY_NUM2, 5000, new Cond() { public boolean ok() { return crash().byState_ == 0 && crash().sCurPosY_ <= py( 15 ); } } );
		// ledge: jump at the block's left corner facing right, hang, climb up
		goTo( 112, 6 );
		hold( KEY_NUM3, 3000, state( Crash.States.byHanging_ ) );
		press( KEY_NUM2 );
		until( "on the ledge", 3000, new Cond() { public boolean ok() { return crash().byState_ == 0 && crash().sCurPosY_ <= py( 9 ); } } );
		Thread.sleep( 300 );
		untext();
		// rebound shaft
		for( int i = 0; i < 3 && crash().byState_ != Crash.States.byHitWall_; i++ )
		{
			goTo( 128, 6 );
			Crashmi.rCanvas_.keyPressed( KEY_NUM2 );
			Thread.sleep( 60 );
			Crashmi.rCanvas_.keyReleased( KEY_NUM2 );
			Crashmi.rCanvas_.keyPressed( KEY_NUM6 );
			for( long lEnd = System.currentTimeMillis() + 2000; System.currentTimeMillis() < lEnd && crash().byState_ != Crash.States.byHitWall_; )
				Thread.sleep( 20 );
			Crashmi.rCanvas_.keyReleased( KEY_NUM6 );
		}
		assertEquals( "against the wall; " + where(), Crash.States.byHitWall_, crash().byState_ );
		final int iX = crash().sCurPosX_;
		// 1 must push him more than 8 px back to the left.
		press( KEY_NUM1 );
		waitFor( "rebound; " + where(), 3000, new Cond() { public boolean ok() { return crash().sCurPosX_ < iX - 8; } } );
	}

	@Test
	public void f_hookAndTube() throws Exception
	{
		Hook h = (Hook)find( Hook.class );
		put( h.sCurPosX_, h.sCurPosY_ + 10, 0 );
		until( "on the hook", 3000, state( Crash.States.byBalancing_ ) );
		Thread.sleep( 300 );
		untext();
		// 5 as he swings forward (frames 6 and 7) launches him forward: he catches the next hook, 80 px on.
		waitFor( "forward swing", 3000, new Cond() { public boolean ok() { return crash().rSprite_.getCurrentFrame() == 6; } } );
		press( KEY_NUM5 );
		waitFor( "off the hook; " + where(), 3000, new Cond() { public boolean ok() { return crash().byState_ != Crash.States.byBalancing_; } } );
		waitFor( "on the next hook; " + where(), 3000, new Cond() { public boolean ok() {
			return crash().byState_ == Crash.States.byBalancing_ && crash().sCurPosX_ == px( 167 ); } } );
		// 8 drops him to the ground under it
		press( KEY_NUM8 );
		until( "on the ground under the hook", 3000, new Cond() { public boolean ok() { return crash().byState_ == 0 && crash().sCurPosX_ == px( 167 ); } } );
		goTo( 171, 6 );
		// No key is held here, and he must end up past px(181) = 2904.
		waitFor( "through the tube; " + where(), 5000, x( px( 181 ) ) );
	}

	@Test
	public void g_bumperAndFire() throws Exception
	{
		goTo( 206, 6 );
		hold( KEY_NUM6, 3000, state( Crash.States.byBumped_ ) );
		// Health is read after the bumper, so the next hold checks only the damage from fire.
		final int iHP = crash().byCurrentHealth_;
		goTo( 211, 6 );
		hold( KEY_NUM6, 4000, new Cond() { public boolean ok() { return crash().byCurrentHealth_ < iHP; } } );
	}

	/** Presses 5 quickly, as a player does in a fight, until the condition holds. */
	static void mash( String strWhat, long lTimeout, Cond rUntil ) throws Exception
	{
		// Each round is a 40 ms press and then a 110 ms pause. The condition is checked before
		// each press, and past the deadline AssertionError is thrown.
		for( long lEnd = System.currentTimeMillis() + lTimeout; !rUntil.ok(); Thread.sleep( 110 ) )
		{
			if( System.currentTimeMillis() > lEnd )
				throw new AssertionError( "no " + strWhat + "; " + where() );
			Crashmi.rCanvas_.keyPressed( KEY_NUM5 );
			Thread.sleep( 40 );
			Crashmi.rCanvas_.keyReleased( KEY_NUM5 );
		}
	}

	/**
	 * Puts Crash 28 px left of the first enemy of the kind, at ground level of row 6 plus iDy, and
	 * presses 5 up to 40 times. Any of health at or below zero, state 12 or frame state 128 counts
	 * as beaten. The return value says whether the headphone minigame state was seen during the
	 * presses.
	 */
	static boolean beat( final Class<?> rKind, int iDy ) throws Exception
	{
		final Ennemy e = (Ennemy)find( rKind );
		put( e.sCurPosX_ - 28, py( 6 ) - 2 + iDy, 0 );
		Thread.sleep( 500 );
		boolean bHeadphones = false;
		for( int i = 0; i < 40 && e.byHealthPoints_ > 0 && e.getState() != 12 && e.isFrameStateDisabled( (short)128 ); i++ )
		{
			bHeadphones |= crash().byState_ == Crash.States.byHeadphoneMinigame_;
			press( KEY_NUM5 );
		}
		assertTrue( rKind.getName() + " beaten; " + where(), e.byHealthPoints_ <= 0 || e.getState() == 12 || e.isFrameStateEnabled( (short)128 ) );
		return bHeadphones;
	}

	@Test
	public void h_enemies() throws Exception
	{
		beat( Robot.class, 0 );
		// the Bear catches Crash and chokes him; 5 frees him before its own count ends, and beats it
		final Bear rBear = (Bear)find( Bear.class );
		put( px( 230 ), py( 6 ) - 2, 0 );
		// State 25 with rChoker_ set to the Bear is the choke. Its counter must still be above
		// zero when he gets free, which shows that 5 freed him and the count did not simply run
		// out.
		until( "choked by the Bear", 8000, new Cond() { public boolean ok() { return crash().byState_ == 25 && Crash.rChoker_ instanceof Bear; } } );
		mash( "free", 3000, new Cond() { public boolean ok() { return crash().byState_ != 25; } } );
		assertTrue( "freed by 5; " + where(), rBear.byChokeCounter_ > 0 );
		mash( "Bear beaten", 8000, new Cond() { public boolean ok() { return rBear.byHealthPoints_ <= 0; } } );
		beat( SmallBuddy.class, 0 );
		assertTrue( "headphone minigame won with 5", beat( Bandicoot.class, 0 ) );
		// Roger's arm catches Crash under him; 5 frees him from the choke
		goTo( 227, 6 );
		until( "choked by Roger", 8000, state( 25 ) );
		for( int i = 0; i < 40 && crash().byState_ == 25; i++ )
			press( KEY_NUM5 );
		until( "free and alive", 3000, new Cond() { public boolean ok() { return crash().byState_ == 0 && crash().sCurPosX_ > px( 220 ); } } );
		// the flying robot: jump (2) and spin (5) into it
		final Ennemy e = (Ennemy)find( FlyingRobot.class );
		// Up to 12 tries, each from 8 px left of the robot: stand, press 2 and then 5, and allow
		// 600 ms for the hit.
		for( int i = 0; i < 12 && e.byHealthPoints_ > 0; i++ )
		{
			put( e.sCurPosX_ - 8, py( 6 ) - 2, 0 );
			until( "Crash standing", 3000, state( 0 ) );
			press( KEY_NUM2 );
			press( KEY_NUM5 );
			Thread.sleep( 600 );
		}
		assertTrue( "FlyingRobot beaten; " + where(), e.byHealthPoints_ <= 0 );
	}

	@Test
	public void i_walkwayRotatingAndSlidingPlatforms() throws Exception
	{
		// walked onto from the ground beside it
		goTo( 183, 6 );
		hold( KEY_NUM6, 3000, new Cond() { public boolean ok() { return crash().sCurPosX_ > px( 186 ); } } );
		// Standing above py(6) = 224 puts him on the walkway, which must then carry him 16 px to
		// the right.
		until( "on the walkway", 3000, new Cond() { public boolean ok() { return crash().byState_ == 0 && crash().sCurPosY_ < py( 6 ); } } );
		final int iX = crash().sCurPosX_;
		waitFor( "carried by the walkway; " + where(), 3000, x( iX + 16 ) );
		Class<?>[] arr = { RotatingPlatform.class, SlidingPlatform.class };
		for( Class<?> k : arr )
		{
			CrashGameObject o = find( k );
			// Dropped 8 px right of the platform's position and 40 px above it. Standing on it
			// must keep him above py(3) = 272.
			put( o.sCurPosX_ + 8, o.sCurPosY_ - 40, 0 );
			until( "on the " + k.getName(), 3000, new Cond() { public boolean ok() { return crash().byState_ == 0 && Crash.bOnPlatform_; } } );
			assertTrue( "above the pit floor; " + where(), crash().sCurPosY_ < py( 3 ) );
		}
		// The loop ends on the sliding platform, which must move him 12 px on its own.
		final int iSlideX = crash().sCurPosX_;
		waitFor( "slides on the sliding platform; " + where(), 2000, x( iSlideX + 12 ) );
	}

	static Bonus bonus( int iType )
	{
		// Returns the first Bonus of the type past px(90) = 1448, the object band, or null when
		// there is none.
		for( CrashGameObject r = CrashGameObject.getListHead( true ); r != null; r = r.nextLowerToUpperObject() )
			if( r instanceof Bonus && ( (Bonus)r ).byType_ == iType && r.sCurPosX_ > px( 90 ) )
				return (Bonus)r;
		return null;
	}

	static Cond gone( final int iType )
	{
		return new Cond() { public boolean ok() { return bonus( iType ) == null; } };
	}

	/** Pickups are taken by touch; the random box turns into one; TNT counts down and explodes;
	 * nitro explodes at a touch. */
	@Test
	public void k_boxesAndPickups() throws Exception
	{
		// Names sort j before k, so this test runs last and starts from where the ball spot test
		// left Crash.
		final int iHP = crash().byCurrentHealth_;
		put( px( 100 ), py( 6 ) - 40, 0 );
		until( "mask", 3000, gone( Bonus.Types.byAkuAku_ ) );
		assertTrue( Crash.bAkuAkuFound_ && crash().byCurrentHealth_ > iHP );
		put( px( 101 ), py( 6 ) - 40, 0 );
		until( "gem", 3000, gone( Bonus.Types.byGem_ ) );
		put( px( 102 ), py( 6 ) - 40, 0 );
		until( "kimono", 3000, gone( Bonus.Types.byKimono_ ) );
		assertEquals( 1, Crash.byKimonos_ );
		// dropped onto each box
		put( px( 112 ), py( 6 ) - 26, 0 );
		until( "random box", 4000, gone( Bonus.Types.byRandom_ ) );
		put( px( 119 ) - 6, py( 6 ) - 18, 0 );
		until( "TNT lit", 3000, new Cond() { public boolean ok() { return bonus( Bonus.Types.byTNT_ ).byState_ == Bonus.States.byActivatedTNT_; } } );
		// Crash moves back to column 101 while the lit TNT counts down.
		goTo( 101, 6 );
		until( "TNT exploded", 5000, gone( Bonus.Types.byTNT_ ) );
		put( px( 224 ), py( 6 ) - 40, 0 );
		until( "nitro exploded at a touch", 3000, gone( Bonus.Types.byNitro_ ) );
	}

	@Test
	public void j_ballSpotLaunchesWhenCrashComesNear() throws Exception
	{
		CrashGameObject o = find( BallSpot.class );
		// Crash is placed 60 px left of the spot. A Ball object must appear, and no update or
		// paint error may have been logged.
		put( o.sCurPosX_ - 60, py( 6 ) - 2, 0 );
		waitFor( "a ball; " + where(), 3000, new Cond() { public boolean ok() { return find( Ball.class ) != null; } } );
		assertEquals( "no update or paint error on the way", "", GameLoop.s_debugInfo );
	}
}
