import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Map 9 has two sections: walking into its next-section zone loads section 1, and Crash goes on there. */
public class SectionTest extends Emulator
{
	@Test
	public void zoneLoadsNextSectionAndCrashGoesOn() throws Exception
	{
		start( "src/test/resources/Cheats.jad" );
		firstStartToMainMenu();
		for( char c : "84832208".toCharArray() )
			press( c );
		choose( 59 );
		waitFor( "level select", 5000, menu( 22 ) );
		choose( 36 );
		waitFor( "play", 20000, new Cond() { public boolean ok() {
			if( TextPrompt.freezeEverythingExceptText() )
				Crashmi.rCanvas_.keyPressed( KEY_NUM5 );
			else
				Crashmi.rCanvas_.keyReleased( KEY_NUM5 );
			return GameLoop.iCurrentPhase_ == 1 && !GameLoop.bHaveTransition_ && !TextPrompt.freezeEverythingExceptText()
					&& GameLoop.inpGetCurrentKeyMapping() == CrashKeymaps.iarrkeyMappingCrashStandard_; } } );
		Crashmi.rCanvas_.keyReleased( KEY_NUM5 );
		assertEquals( 9, World.byCurrentMap_ );
		assertEquals( 56, MapLoader.sSectionWidth_ );              // 112 columns in 2 sections
		final Crash rCrash = World.getCrash();
		CampaignTest.betweenFrames( new Runnable() { public void run() { rCrash.teleport( 8 + 47 * 16, rCrash.sCurPosY_ ); } } );
		final int iGround = rCrash.sCurPosY_;
		// The zone covers columns 51 to 54; section 1 starts at column 56 and its spawn point is
		// column 59, so Crash comes out about 3 columns into the new section, on its ground.
		Crashmi.rCanvas_.keyPressed( KEY_NUM6 );
		try
		{
			waitFor( "section 1", 8000, new Cond() { public boolean ok() { return MapLoader.iSectionOffsetX_ == 56; } } );
			final int[] arrPos = new int[ 2 ];
			CampaignTest.betweenFrames( new Runnable() { public void run() { arrPos[ 0 ] = rCrash.sCurPosX_; arrPos[ 1 ] = rCrash.sCurPosY_; } } );
			assertTrue( "x " + arrPos[ 0 ], arrPos[ 0 ] >= 56 && arrPos[ 0 ] < 56 + 64 );
			assertEquals( iGround, arrPos[ 1 ] );
			waitFor( "Crash going on", 5000, new Cond() { public boolean ok() { return rCrash.sCurPosX_ > 200 && rCrash.sCurPosY_ == iGround; } } );
			waitFor( "end of level", 10000, menu( 2 ) );              // the end zone of section 1
		}
		finally
		{
			Crashmi.rCanvas_.keyReleased( KEY_NUM6 );
		}
	}
}
