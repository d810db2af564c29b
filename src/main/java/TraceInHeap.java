/*
 * Wraps the MIDP Image.createImage and createRGBImage factories and keeps every image they create
 * in a static array, so those images stay reachable for the program's lifetime. getUsedMemory
 * gives a heap reading taken after a garbage collection request.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TraceInHeap
{
	
	/**
	 * Next free slot in tabImagesKeptRef, equal to the number of images kept so far.
	 */
	private static int indexImagesKeptRef = 0;
	/**
	 * Growth step: the array starts with 10 slots and gains 10 more each time it fills.
	 */
	private static int stepSizeImagesKeptRef = 10;

	// recuperation de toutes nouvelles images
	private static Image[] tabImagesKeptRef = new Image[stepSizeImagesKeptRef];
	private static boolean stillAliveImagesShowMode = false;
	public static Image currImgToShow = null;

	/**
	 * Requests a collection first so the figure counts mostly live objects; returns total heap
	 * minus free heap, in bytes.
	 */
	public static long getUsedMemory()
	{
		System.gc();
		return Runtime.getRuntime().totalMemory()
				- Runtime.getRuntime().freeMemory();
	}

	/**
	 * Stores the image, then grows the array as soon as it is full, so a free slot always exists
	 * for the next call. For example, the 10th image sets the index to 10, and the array becomes
	 * 20 slots with the first 10 copied over.
	 */
	private static void addNewImageToKeptRefTab( Image img )
	{
		tabImagesKeptRef[indexImagesKeptRef] = img;
		indexImagesKeptRef++;
		if( indexImagesKeptRef >= tabImagesKeptRef.length )
		{
			Image[] newSized = new Image[tabImagesKeptRef.length
					+ stepSizeImagesKeptRef];
			System.arraycopy( tabImagesKeptRef, 0, newSized, 0,
					tabImagesKeptRef.length );
			tabImagesKeptRef = null;
			tabImagesKeptRef = newSized;
		}
	}

	/**
	 * Each overload forwards to the matching Image factory and then registers the result; if the
	 * factory throws, nothing is registered.
	 */
	public static Image createImageNotReleased( int width, int height )
	{
		Image img = Image.createImage( width, height );
		addNewImageToKeptRefTab( img );
		return img;
	}

	public static Image createImageNotReleased( String name )
			throws IOException
	{
		Image img = Image.createImage( name );
		addNewImageToKeptRefTab( img );
		return img;
	}

	public static Image createImageNotReleased( Image source )
	{
		Image img = Image.createImage( source );
		addNewImageToKeptRefTab( img );
		return img;
	}

	public static Image createImageNotReleased( byte[] imageData, int imageOffset,
			int imageLength )
	{
		Image img = Image.createImage( imageData, imageOffset, imageLength );
		addNewImageToKeptRefTab( img );
		return img;
	}

	public static Image createImageNotReleased( InputStream stream )
			throws IOException
	{
		Image img = Image.createImage( stream );
		addNewImageToKeptRefTab( img );
		return img;
	}

	public static Image createImageNotReleased( Image image, int x, int y, int width, int height,
			int transform )
	{
		Image img = Image.createImage( image, x, y, width, height, transform );
		addNewImageToKeptRefTab( img );
		return img;
	}

	public static Image createImageNotReleased( int[] rgb, int width, int height,
			boolean processAlpha )
	{
		Image img = Image.createRGBImage( rgb, width, height, processAlpha );
		addNewImageToKeptRefTab( img );
		return img;
	}

	public static void utilsTraceImagesStillInHeap( String idMsg )
	{
		utilsTraceImagesStillInHeap( idMsg, -1, -1, 0 );
	}

	public static void utilsTraceImagesStillInHeap( String idMsg, int ti, int tf, long reqNberNeeded )
	{
	}

	public static void utilsTraceStreamStillInHeap( String idMsg )
	{
	}

	public static void utilsTraceInHeapPaint( Graphics g )
	{
	}

}
