import org.junit.Test;

/** The MIDlet starts in MicroEmulator and its game loop leaves the start phase: 25, 21 splash, 0 loading. */
public class StartTest
{
	@Test
	public void gameLoopLeavesStartPhase() throws Exception
	{
		Emulator.start( new String[ 0 ] );
		Emulator.waitPhase( 21, 5000 );
		Emulator.waitPhase( 0, 10000 );
	}
}
