import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Drives the camera the way World.loadWorld and World.update do, with a Dummy as the target. */
public class CameraTest
{
	private static final int W = 176, H = 220;

	@BeforeClass
	public static void installDevice()
	{
		Emulator.installDevice();
	}

	@Test
	public void followsClampsAndPostsArrivalOnce()
	{
		Emulator.setScreenSize( W, H );
		CrashGameObject.setMapDimensions( 40, 30 );			// 640 x 480 pixels
		Messenger.init();
		GameLoop.rRnd_ = new java.util.Random( 1 );

		Dummy rTarget = new Dummy();
		rTarget.init( ( short )300, ( short )300, new short[] { -8, -32, 16, 32, 0 } );

		// World.globalInit, World.init and World.loadWorld
		Camera.init();
		Camera.resetWindow();
		Camera.setGhostMode();
		Camera.fixScroll( 0, 200 );
		Camera.setUpdateZone( -60, -60, W + 120, H + 120 );
		Camera.enableMapScrolling();
		Camera.setTarget( rTarget );
		Camera.setTargetViewMode();
		Camera.forceToTarget();

		// Facing right: the target sits at W/3 and 3H/4 of the window.
		assertEquals( 300 - W / 3, Camera.sCurPosX_ );
		assertEquals( 300 - ( H - ( H >> 2 ) ), Camera.sCurPosY_ );
		assertEquals( -Camera.sCurPosX_, GameLoop.iMapPosX_ );
		assertEquals( -Camera.sCurPosY_, GameLoop.iMapPosY_ );
		assertEquals( Camera.sCurPosY_ + H, CrashGameObject.sCameraBottom_ );
		assertEquals( Camera.sCurPosX_ - 60, Camera.getUpdateZone()[ 0 ] );

		// Smooth follow: a short step moves only part of the way.
		rTarget.sCurPosX_ += 30;
		short sBefore = Camera.sCurPosX_;
		Camera.updateCamera( 100 );
		assertTrue( Camera.sCurPosX_ > sBefore && Camera.sCurPosX_ < sBefore + 30 );

		// Clamping at the map edges.
		rTarget.init( ( short )10, ( short )470, new short[] { -8, -32, 16, 32, 0 } );
		Camera.forceToTarget();
		assertEquals( 0, Camera.sCurPosX_ );
		assertEquals( 480 - H, Camera.sCurPosY_ );
		assertEquals( -( 480 - H ), GameLoop.iMapPosY_ );

		// Timed travel: the point is centred and event 2408 is posted once, on arrival.
		Camera.moveTo( 400, 200, 1000, true );
		assertTrue( Camera.isInGhostMode() );
		Camera.updateCamera( 100 );
		assertEquals( -1, Messenger.popEvent() );
		for ( int i = 0; i < 15; i++ )
			Camera.updateCamera( 100 );
		assertEquals( 400 - W / 2, Camera.sCurPosX_ );
		assertEquals( 200 - H / 2, Camera.sCurPosY_ );
		assertEquals( Trigger.Cinematic.sCameraDestinationReached_, Messenger.popEvent() );
		assertEquals( -1, Messenger.popEvent() );

		// Shaking moves the pushed scroll only, within the magnitude.
		Camera.setShakingMagnitude( 5, 5 );
		Camera.enableShaking();
		assertTrue( Camera.isShakingEnabled() );
		Camera.updateCamera( 100 );
		assertEquals( 400 - W / 2, Camera.sCurPosX_ );
		assertTrue( Math.abs( GameLoop.iMapPosX_ + Camera.sCurPosX_ ) <= 5 );
		Camera.disableShaking();
		assertFalse( Camera.isShakingEnabled() );
		Camera.updateCamera( 100 );
		assertEquals( -Camera.sCurPosX_, GameLoop.iMapPosX_ );
	}
}
