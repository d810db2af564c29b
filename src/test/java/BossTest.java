import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Boss levels through the level select (src/test/resources/Boss.jad enables the cheats): each boss
 * of World.LevelIds appears, plays its introduction and is fought through its phases with keys;
 * its conclusion ends the level. Then the elemental selector on the tutorial.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class BossTest extends Emulator
{
	static final int STAR = 42, HASH = 35;

	static void tap( int iKey ) throws InterruptedException
	{
		Crashmi.rCanvas_.keyPressed( iKey );
		Thread.sleep( 70 );
		Crashmi.rCanvas_.keyReleased( iKey );
		Thread.sleep( 110 );
	}

	static void selector() throws Exception
	{
		for( int i = 0; i < 6 && GameLoop.iCurrentPhase_ != 8; i++ )
		{
			press( HASH );
			Thread.sleep( 300 );
		}
		waitFor( "selector; " + info(), 1000, phase( 8 ) );
	}

	static Cond form( final Crash c, final int iForm )
	{
		return new Cond() { public boolean ok() { return GameLoop.iCurrentPhase_ == 1 && c.byActiveElemental_ == iForm; } };
	}

	static String info()
	{
		Boss b = World.getBoss();
		Crash c = World.getCrash();
		return "phase " + GameLoop.iCurrentPhase_ + ( b == null ? " no boss" : " boss state " + b.byState_ + " hp " + Boss.sHealthPoint_ )
			+ ( c == null ? "" : " crash " + c.byState_ + " at " + c.sCurPosX_ + "," + c.sCurPosY_ );
	}

	static Cond boss( final int iState )
	{
		return new Cond() { public boolean ok() { return World.getBoss() != null && World.getBoss().byState_ == iState; } };
	}

	/** Main menu → level select (code typed on the menu) → the level of this entry. */
	static void startLevel( int iEntry, int iMap ) throws Exception
	{
		waitFor( "main menu", 30000, menu( 2 ) );
		for( char c : "84832208".toCharArray() )
			tap( c );
		for( int i = 0; i < 12 && entry() != 59; i++ )
			tap( KEY_NUM8 );
		tap( KEY_NUM5 );
		waitFor( "level select", 5000, menu( 22 ) );
		for( int i = 0; i < 10 && entry() != iEntry && iEntry >= 47; i++ )
			tap( KEY_NUM2 );
		for( int i = 0; i < 25 && entry() != iEntry; i++ )
			tap( KEY_NUM8 );
		tap( KEY_NUM5 );
		waitFor( "level " + iMap, 30000, phase( 1 ) );
		assertEquals( iMap, GameLoop.iMapToLoad_ );
		GameLoop.s_debugInfo = "";
	}

	/** Played with keys: the introduction, phase 1 (a fist lands on the arena floor), phase 2 (5 on
	 * each anchor), phase 3 (climb to the tickle zone, 5 to tickle); the conclusion ends the level. */
	static void fight( int iEntry, int iMap, int iType ) throws Exception
	{
		startLevel( iEntry, iMap );
		beat( iType );
		waitFor( "end of level; " + info(), 20000, menu( 2 ) );
		// GameLoop keeps the text of an exception that cut a frame short: none did.
		assertEquals( "", GameLoop.s_debugInfo );
	}

	/** The boss of the level that is loading, fought with keys up to its conclusion. */
	static void beat( int iType ) throws Exception
	{
		waitFor( "boss", 20000, boss( Boss.States.byIntroduction_ ) );
		final Boss b = World.getBoss();
		final Crash c = World.getCrash();
		assertEquals( iType, b.byBossType_ );
		waitFor( "phase 1 attacks; " + info(), 40000, boss( Boss.States.byRunningP1_ ) );
		waitFor( "a fist lands and lifts; " + info(), 15000, new Cond() { public boolean ok() {
			return Boss.rLeftFist_.byState_ == 2 || Boss.rRightFist_.byState_ == 2; } } );
		for( int i = 0; i < 600 && b.byState_ != Boss.States.byDead_ && b.byState_ != Boss.States.byConclusion_; i++ )
		{
			if( c.byState_ == 11 || c.byState_ == 28 )
				press( KEY_NUM5 );
			else if( b.byState_ == Boss.States.byRunningP3_ )
			{
				int k = Boss.iUpperLeftTickleZoneStartingIndex_;
				int dx = b.sCurPosX_ + b.sarrPrimaryBoundingBoxes_[ k - 5 ] + 18 - c.sCurPosX_;
				int dy = b.sCurPosY_ + b.sarrPrimaryBoundingBoxes_[ k - 4 ] + 34 - c.sCurPosY_;
				press( Math.abs( dx ) > 8 ? ( dx > 0 ? KEY_NUM6 : KEY_NUM4 ) : ( dy > 0 ? KEY_NUM8 : KEY_NUM2 ) );
			}
			else
				Thread.sleep( 200 );
		}
		waitFor( "conclusion; " + info(), 10000, boss( Boss.States.byConclusion_ ) );
	}

	@Test
	public void a_menu() throws Exception
	{
		start( "src/test/resources/Boss.jad" );
		waitFor( "sound page", 60000, menu( 1 ) );
		choose( 12 );
	}

	@Test
	public void b_mechWarrior() throws Exception
	{
		fight( 51, 20, Boss.BossType.byMechWarrior_ );
	}

	@Test
	public void c_ent() throws Exception
	{
		fight( 49, 8, Boss.BossType.byEnt_ );
	}

	@Test
	public void d_iceCream() throws Exception
	{
		fight( 47, 17, Boss.BossType.byIceCream_ );
	}

	@Test
	public void e_inferno() throws Exception
	{
		fight( 50, 18, Boss.BossType.byInferno_ );
	}

	@Test
	public void f_superMechWarrior() throws Exception
	{
		fight( 52, 19, Boss.BossType.bySuperMechWarrior_ );
	}

	/** Tutorial map: `#` opens the selector, a locked form is refused, 4/8/2 pick ice/normal/earth;
	 * the forms' attacks (5) and the special attack (`*`, 30 fruit). */
	@Test
	public void g_elementals() throws Exception
	{
		startLevel( 43, 5 );
		final Crash c = World.getCrash();
		waitFor( "Crash on the ground", 5000, new Cond() { public boolean ok() { return c.byState_ == 0; } } );
		Crash.byAvailableElementals_ = 1 | 2 | 4;		// normal, earth, ice; fire locked
		Crash.sWumpas_ = 60;
		selector();
		press( KEY_NUM6 );
		Thread.sleep( 800 );
		assertEquals( "fire is locked", 8, GameLoop.iCurrentPhase_ );
		press( 52 );
		waitFor( "ice form", 3000, form( c, 2 ) );
		Thread.sleep( 2500 );	// the transformation
		for( int i = 0; i < 8 && c.byState_ == 0; i++ )
			press( KEY_NUM5 );
		waitFor( "ice attack", 1000, new Cond() { public boolean ok() { return c.byState_ != 0; } } );
		waitFor( "ice attack over", 5000, new Cond() { public boolean ok() { return c.byState_ == 0; } } );
		selector();
		press( KEY_NUM8 );
		waitFor( "normal form", 3000, form( c, 0 ) );
		pick( KEY_NUM2, 1 );
		waitFor( "earth form idle", 5000, new Cond() { public boolean ok() { return c.byState_ == 0 && !TextPrompt.isPanelDisplayed( 0 ); } } );
		press( STAR );
		waitFor( "special attack (30 fruit)", 2000, new Cond() { public boolean ok() { return Crash.sWumpas_ == 30; } } );
		Thread.sleep( 3000 );
		assertEquals( "the forms draw and update", "", GameLoop.s_debugInfo );
		CampaignTest.pauseToMainMenu();
	}

	static void pick( int iKey, int iForm ) throws Exception
	{
		final Crash c = World.getCrash();
		Thread.sleep( 500 );
		for( int i = 0; i < 3 && TextPrompt.isPanelDisplayed( 0 ); i++ )
			press( KEY_NUM5 );		// the door's tutorial
		selector();
		press( iKey );
		waitFor( "form " + iForm, 3000, form( c, iForm ) );
		Thread.sleep( 2500 );	// the transformation
		for( int i = 0; i < 3 && TextPrompt.isPanelDisplayed( 0 ); i++ )
			press( KEY_NUM5 );		// the form's tutorial
	}

	/** Castle 0's wood door, behind Crash's start: its tutorial ends with the earth help; an ice shot leaves it shut; the earth ball,
	 * thrown when it circles left of Crash, opens it. */
	@Test
	public void h_woodDoorOpensOnlyToEarth() throws Exception
	{
		startLevel( 39, 0 );
		final Crash c = World.getCrash();
		Thread.sleep( 2000 );
		final Door d = (Door)find( Door.class );
		assertEquals( Door.Types.byWood_, d.byType_ );
		Crash.byAvailableElementals_ = 1 | 2 | 4;
		// The door's titan tutorial: once its bars close, the help asks for the earth form.
		for( int i = 0; i < 3 && TextPrompt.iCurrentText_ != 126; i++ )
			press( KEY_NUM5 );
		waitFor( "the door's titan tutorial", 3000, new Cond() { public boolean ok() { return TextPrompt.bDisplayText_ && TextPrompt.iCurrentText_ == 126; } } );
		press( KEY_NUM5 );
		waitFor( "the titan help", 3000, new Cond() { public boolean ok() { return Crash.sHelpTrigger_ == 45; } } );
		pick( KEY_NUM4, 2 );
		for( int i = 0; i < 4; i++ )
			press( KEY_NUM6 );
		press( KEY_NUM4 );				// facing the door, a few tiles away
		press( KEY_NUM5 );
		Thread.sleep( 2000 );
		assertEquals( "the ice shot leaves the wood door shut", Door.States.byIdle_, d.byState_ );
		pick( KEY_NUM2, 1 );
		press( KEY_NUM5 );
		waitFor( "the earth ball circles left of Crash", 5000, new Cond() { public boolean ok() {
			Projectile p = Crash.rProjectile_;
			return p != null && p.sCurPosX_ < c.sCurPosX_ - 40 && Math.abs( p.sCurPosY_ - ( c.sCurPosY_ - 30 ) ) < 6; } } );
		Crashmi.rCanvas_.keyPressed( KEY_NUM5 );
		Thread.sleep( 60 );
		Crashmi.rCanvas_.keyReleased( KEY_NUM5 );
		waitFor( "the wood door opens", 3000, new Cond() { public boolean ok() { return d.byState_ == Door.States.byDead_; } } );
		assertEquals( "", GameLoop.s_debugInfo );
	}
}
