import static org.junit.Assert.*;

import java.io.InputStream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.*;
import org.microemu.device.j2se.*;

/**
 * Drives SpriteManager as World.loadWorld and MapLoader.cleanGame do. The sprite data comes from
 * the small test resources Sprites_nb_10, 11, 12 and 24 (no images, frame durations only):
 * 10 bling 200/150/300 ms, 11 explode 7 x 100 + 500 ms, 12 anim 7 (pouf) 300 ms, 24 anim n has
 * n + 1 frames of 100 ms.
 */
public class SpriteManagerTest
{
	/** GameLoop's static images, reached through Sprite.getSprite, need a device. */
	@BeforeClass
	public static void installHeadlessDevice()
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
			public InputStream getResourceAsStream( String s ) { return SpriteManagerTest.class.getResourceAsStream( s ); }
			public boolean platformRequest( String s ) { return false; }
		};
		J2SEDevice rDevice = new J2SEDevice();
		rDevice.init( rContext );
		DeviceFactory.setDevice( rDevice );
	}

	private static int worldSpriteModules()
	{
		return SpriteManager.toBitSet( (byte)4 ) | SpriteManager.toBitSet( (byte)3 ) | SpriteManager.toBitSet( (byte)5 )
				| SpriteManager.toBitSet( (byte)6 ) | SpriteManager.toBitSet( (byte)7 ) | SpriteManager.toBitSet( (byte)8 )
				| SpriteManager.toBitSet( (byte)2 ) | SpriteManager.toBitSet( (byte)0 ) | SpriteManager.toBitSet( (byte)1 );
	}

	@After
	public void tearDown()
	{
		SpriteManager.releaseAll();
	}

	@Test
	public void initializeDurationsAndReleaseAll()
	{
		assertEquals( 0x1ff, worldSpriteModules() );

		// A platform fills slot 0 before initialize runs; initialize must keep it.
		Sprite rPlatform = Sprite.getSprite( 24 );
		SpriteManager.setUniqueSprite( 0, rPlatform );

		SpriteManager.initialize( worldSpriteModules(), SpriteManager.toBitSet( (byte)1 ) );

		assertSame( rPlatform, SpriteManager.getUniqueSprite( 0 ) );
		for ( int i = 1; i <= 8; i++ )
			assertNotNull( "slot " + i, SpriteManager.getUniqueSprite( i ) );
		assertNull( "module 9 only for a metallic boss", SpriteManager.getUniqueSprite( 9 ) );
		assertNotNull( SpriteManager.getReferenceSprite( 1 ) );
		assertTrue( SpriteManager.getReferenceSprite( 1 ).isAnimationPlaying() );

		// Durations
		// The ice block melts until its break frame 7 of 8 frames of 100 ms.
		assertEquals( 700, SpriteManager.iIceBlockMeltDuration_ );
		assertArrayEquals( new short[] { 210, 140, 140 }, SpriteManager.sarrBlingAnimationDurations_ );
		assertEquals( 240L, SpriteManager.getAnimationDuration( 2 ) );
		assertEquals( 100L, SpriteManager.getAnimationDuration( 4 ) );
		assertEquals( 100L, SpriteManager.getAnimationDuration( 6, 2 ) );
		assertEquals( 2, SpriteManager.getUniqueSprite( 6 ).getCurrentAnimation() );

		// releaseAll empties every slot, slot 0 included.
		SpriteManager.releaseAll();
		for ( int i = 0; i < 10; i++ )
			assertNull( "slot " + i, SpriteManager.getUniqueSprite( i ) );
		assertNull( SpriteManager.getReferenceSprite( 1 ) );

		// The next level loads again; slot 0 stays empty for the platforms.
		SpriteManager.initialize( worldSpriteModules(), SpriteManager.toBitSet( (byte)1 ) );
		assertNull( SpriteManager.getUniqueSprite( 0 ) );
		assertNotNull( SpriteManager.getUniqueSprite( 1 ) );
		assertNotNull( SpriteManager.getReferenceSprite( 1 ) );
	}
}
