import java.io.InputStream;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Headless;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts the real MIDlet Crashmi in MicroEmulator's headless host, with the descriptor's properties
 * from a jad file (the jar's own attributes, or a demo descriptor), and drives it with keys.
 */
public class Emulator
{
	public static final int KEY_NUM2 = 50, KEY_NUM4 = 52, KEY_NUM5 = 53, KEY_NUM6 = 54, KEY_NUM8 = 56, LSK = -6, RSK = -7;

	public interface Cond
	{
		boolean ok();
	}

	/** A headless device without the MIDlet, for tests of single classes: GameLoop's static images need one. */
	public static void installDevice()
	{
		System.setProperty( "java.awt.headless", "true" );
		EmulatorContext rContext = new EmulatorContext()
		{
			private final DisplayComponent rComponent = new NoUiDisplayComponent();
			private final InputMethod rInput = new J2SEInputMethod();
			private final DeviceDisplay rDisplay = new J2SEDeviceDisplay( this );
			private final FontManager rFonts = new J2SEFontManager();
			public DisplayComponent getDisplayComponent() { return rComponent; }
			public InputMethod getDeviceInputMethod() { return rInput; }
			public DeviceDisplay getDeviceDisplay() { return rDisplay; }
			public FontManager getDeviceFontManager() { return rFonts; }
			public InputStream getResourceAsStream( String s ) { return Emulator.class.getResourceAsStream( s ); }
			public boolean platformRequest( String s ) { return false; }
		};
		J2SEDevice rDevice = new J2SEDevice();
		rDevice.init( rContext );
		DeviceFactory.setDevice( rDevice );
	}

	/** The screen size that GameLoop's constructor sets and ConstsDefines copies, for tests without the MIDlet. */
	public static void setScreenSize( int iWidth, int iHeight )
	{
		GameLoop.iScreenWidth_ = iWidth;
		GameLoop.iScreenHeight_ = iHeight;
		ConstsDefines.screen_width = iWidth;
		ConstsDefines.screen_height = iHeight;
	}

	public static void start( String strJad ) throws Exception
	{
		System.setProperty( "java.awt.headless", "true" );
		Headless.main( new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "360", "640",
				"Crashmi", "--propertiesjad", strJad } );
	}

	/** On a first start (empty record store): English, no sound, up to the main menu. */
	public static void firstStartToMainMenu() throws Exception
	{
		waitFor( "language page", 30000, menu( 0 ) );
		press( KEY_NUM5 );
		waitFor( "sound page", 10000, menu( 1 ) );
		choose( 12 );
		waitFor( "main menu", 10000, menu( 2 ) );
	}

	/** A first start: English, no sound, New game, the story pages paged on, until the first level plays. */
	public static void startFirstLevel() throws Exception
	{
		start( "src/test/resources/Crashmi.jad" );
		firstStartToMainMenu();
		choose( 24 );
		for( int i = 0; i < 20 && GameLoop.iCurPageML_ == 18 && GameLoop.iCurrentPhase_ < 15; i++ )
			press( LSK );
		waitFor( "first level", 60000, phase( 1 ) );
	}

	public static Cond phase( final int iPhase )
	{
		return new Cond() { public boolean ok() { return GameLoop.iCurrentPhase_ == iPhase; } };
	}

	public static Cond page( final int iPhase, final int iPage )
	{
		return new Cond() { public boolean ok() { return GameLoop.iCurrentPhase_ == iPhase && GameLoop.iCurPageML_ == iPage; } };
	}

	/** A menu page, shown by the main menu phase 7 or the menu pages phase 6. */
	public static Cond menu( final int iPage )
	{
		return new Cond() { public boolean ok() {
			return ( GameLoop.iCurrentPhase_ == 6 || GameLoop.iCurrentPhase_ == 7 ) && GameLoop.iCurPageML_ == iPage; } };
	}

	/** Text id of the selected menu entry. */
	public static int entry()
	{
		return GameLoop.arrEntryListML_[ GameLoop.iCurEntryML_ ];
	}

	public static void press( int iKey ) throws InterruptedException
	{
		Crashmi.rCanvas_.keyPressed( iKey );
		Thread.sleep( 150 );
		Crashmi.rCanvas_.keyReleased( iKey );
		Thread.sleep( 250 );
	}

	/** Moves down the current menu page to the entry with this text id and selects it. */
	public static void choose( int iTextId ) throws InterruptedException
	{
		for( int i = 0; i < 12 && entry() != iTextId; i++ )
			press( KEY_NUM8 );
		if( entry() != iTextId )
			throw new AssertionError( "no entry " + iTextId + " on page " + GameLoop.iCurPageML_ );
		press( KEY_NUM5 );
	}

	/** Runs rJob on this thread between two game frames, so it does not race World.update. */
	public static void betweenFrames( Runnable rJob ) throws Exception
	{
		java.lang.reflect.Field rRunning = GameLoop.class.getDeclaredField( "bIsRunRunning_" );
		rRunning.setAccessible( true );
		long lEnd = System.currentTimeMillis() + 2000;
		while( !rRunning.getBoolean( null ) && System.currentTimeMillis() < lEnd )
			Thread.yield();
		while( rRunning.getBoolean( null ) )
			Thread.yield();
		rJob.run();
	}

	/** The first object of the level's list of that class, or null. */
	public static CrashGameObject find( Class<?> rClass )
	{
		for( CrashGameObject r = CrashGameObject.getListHead( true ); r != null; r = r.nextLowerToUpperObject() )
			if( rClass.isInstance( r ) )
				return r;
		return null;
	}

	public static void waitFor( String strWhat, long lTimeout, Cond rCond ) throws InterruptedException
	{
		long lEnd = System.currentTimeMillis() + lTimeout;
		while( !rCond.ok() )
		{
			if( System.currentTimeMillis() > lEnd )
				throw new AssertionError( "no " + strWhat + ": phase " + GameLoop.iCurrentPhase_ + ", page " + GameLoop.iCurPageML_ );
			Thread.sleep( 20 );
		}
	}
}
