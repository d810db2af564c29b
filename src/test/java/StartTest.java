import org.junit.Test;

/** The MIDlet starts in MicroEmulator and its game loop leaves the start phase: 25, 21 splash, 0 loading. */
public class StartTest
{
	@Test
	public void gameLoopLeavesStartPhase() throws Exception
	{
		Emulator.start( "src/test/resources/Crashmi.jad" );
		Emulator.waitFor( "splash", 5000, Emulator.phase( 21 ) );
		Emulator.waitFor( "loading", 10000, Emulator.phase( 0 ) );
	}
}
