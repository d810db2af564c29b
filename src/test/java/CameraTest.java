import static org.junit.Assert.assertEquals;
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
	public void placesFollowsAndClampsTheView()
	{
		Emulator.setScreenSize( W, H );
		CrashGameObject.setMapDimensions( 40, 30 );			// 640 x 480 pixels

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
		assertEquals( Camera.sCurPosY_ + H, CrashGameObject.sCameraBottom_ );
		assertEquals( Camera.sCurPosX_ - 60, Camera.getUpdateZone()[ 0 ] );

		// Smooth follow: a short step moves only part of the way.
		rTarget.sCurPosX_ += 30;
		short sBefore = Camera.sCurPosX_;
		Camera.updateCamera( 100 );
		assertTrue( Camera.sCurPosX_ > sBefore && Camera.sCurPosX_ < sBefore + 30 );

		// Clamping at the bottom edge of the map.
		rTarget.init( ( short )10, ( short )470, new short[] { -8, -32, 16, 32, 0 } );
		Camera.forceToTarget();
		assertEquals( 480 - H, Camera.sCurPosY_ );
	}
}
