import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The frame is not cleared between frames, so the layers of each background that Background.loadBackground
 * places on the 180 x 320 buffer must paint every row, as World's levels, the boss arenas and the menus render them.
 */
public class BackgroundTest
{
	private static final int W = 180, H = 320, LEFTOVER = 0xFF00FF;

	@BeforeClass
	public static void installDevice()
	{
		Emulator.installDevice();
	}

	@Test
	public void everyBackgroundPaintsEveryRow()
	{
		Emulator.setScreenSize( W, H );
		GameLoop.rRnd_ = new java.util.Random( 1 );
		MapLoader.sMapWidth_ = 200;		// the castle's island layer scrolls over the map's width
		Image rFrame = Image.createImage( W, H );
		int[] iarrRow = new int[ W ];
		byte[] byarrBackgrounds = { Background.byForestDay_, Background.byForestNight_, Background.byIce_, Background.byLava_,
				Background.byCastle_, Background.byMenu_ };
		for( int i = 0; i < byarrBackgrounds.length; i++ )
		{
			Background.loadBackground( byarrBackgrounds[ i ] );
			Graphics g = rFrame.getGraphics();
			g.setColor( LEFTOVER );
			g.fillRect( 0, 0, W, H );
			if( byarrBackgrounds[ i ] == Background.byMenu_ )
			{
				Background.renderMenu( g, 37, false );
				Background.renderMenu( g, 37, true );
			}
			else
				Background.render( g, 0, 0, W, H, 1234, 400 );
			for( int y = 0; y < H; y++ )
			{
				rFrame.getRGB( iarrRow, 0, W, 0, y, W, 1 );
				for( int x = 0; x < W; x++ )
					assertTrue( "background " + byarrBackgrounds[ i ] + " leaves row " + y, ( iarrRow[ x ] & 0xFFFFFF ) != LEFTOVER );
			}
		}
	}

	/** On a screen taller than the scene, the menu's scene sits between the two fill bands, as in play: the top band stays clear. */
	@Test
	public void menuSceneStartsBelowTheTopBand()
	{
		Emulator.setScreenSize( W, H );
		Background.loadBackground( Background.byMenu_ );
		Image rFrame = Image.createImage( W, H );
		Background.renderMenu( rFrame.getGraphics(), 37, false );
		int iBorder = H - ConstsMacros.convertSize( 320 ) >> 1;
		int[] iarrBand = new int[ W * iBorder ];
		rFrame.getRGB( iarrBand, 0, W, 0, 0, W, iBorder );
		for( int i = 0; i < iarrBand.length; i++ )
			assertTrue( "scene in the top band at row " + i / W, ( iarrBand[ i ] & 0xFFFFFF ) == 0x3D5E3D );
	}

	/** In play the upper and the lower clouds of the night forest scroll with the view and stay on the screen. */
	@Test
	public void cloudsShowInPlay()
	{
		Emulator.setScreenSize( W, H );
		GameLoop.rRnd_ = new java.util.Random( 1 );
		Background.loadBackground( Background.byForestNight_ );
		Image rFrame = Image.createImage( W, H );
		int[] iarrBand = new int[ W * 60 ];
		for( int iOffset = 0; iOffset < 3000; iOffset += 250 )
		{
			Background.render( rFrame.getGraphics(), 0, 0, W, H, iOffset, 400 );
			rFrame.getRGB( iarrBand, 0, W, 0, 85, W, 60 );
			int iCloud = 0;
			for( int i = 0; i < iarrBand.length; i++ )
				if( ( iarrBand[ i ] & 0xFFFFFF ) == 0xF0F0F0 )
					iCloud++;
			// Two upper and two lower clouds of 24 x 8: more than two clouds' pixels means the upper ones show too.
			assertTrue( "upper clouds off screen at offset " + iOffset + ": " + iCloud, iCloud > 2 * 24 * 8 );
		}
	}
}
