import static org.junit.Assert.*;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives SpriteManager as World.loadWorld and MapLoader.cleanGame do, on the shipped sprites
 * (tools/gen_level.py): 24 anims of one 100 ms frame.
 */
public class SpriteManagerTest
{
	@BeforeClass
	public static void installDevice()
	{
		Emulator.installDevice();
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
		assertNull( "module 9 only for a metallic boss", SpriteManager.getUniqueSprite( 9 ) );
		assertTrue( SpriteManager.getReferenceSprite( 1 ).isAnimationPlaying() );

		// Durations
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
	}
}
