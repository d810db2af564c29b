import org.microemu.app.Headless;

/** Starts the real MIDlet Crashmi in MicroEmulator's headless host and drives it with keys. */
public class Emulator
{
	public static void start( String[] arrExtraArgs ) throws Exception
	{
		String[] arrArgs = { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "360", "640" };
		String[] arrAll = new String[ arrArgs.length + arrExtraArgs.length + 1 ];
		System.arraycopy( arrArgs, 0, arrAll, 0, arrArgs.length );
		System.arraycopy( arrExtraArgs, 0, arrAll, arrArgs.length, arrExtraArgs.length );
		arrAll[ arrAll.length - 1 ] = "Crashmi";
		System.setProperty( "java.awt.headless", "true" );
		Headless.main( arrAll );
	}

	/** Waits until the game loop reaches the phase, or fails after the timeout. */
	public static void waitPhase( int iPhase, long lTimeout ) throws InterruptedException
	{
		long lEnd = System.currentTimeMillis() + lTimeout;
		while( GameLoop.iCurrentPhase_ != iPhase )
		{
			if( System.currentTimeMillis() > lEnd )
				throw new AssertionError( "phase " + GameLoop.iCurrentPhase_ + " instead of " + iPhase );
			Thread.sleep( 20 );
		}
	}
}
