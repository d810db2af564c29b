import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLoop extends Canvas implements Runnable
{
	public static int iMapBgColor_;														//!< Current map background color
	
	// MAP GLOBALS	
	private static boolean		bMapUpdateWholeScreenAsked_	= false;					//!< True if whole screen update has been asked
	
	/**
	 * Pending shift of the map position; the new position is iMapPosX_ minus this value, so
	 * positive values decrease it.
	 */
	private static int			iMapRequireTransX_;											//!< Pending map translation on X
	private static int			iMapRequireTransY_;											//!< Pending map translation on Y
	
	/**
	 * Above or equal to 0 means milliseconds left in a timed scroll; -1 means the time just ran
	 * out; -2 means idle.
	 */
	private static long			lMapTranslateTime_;											//!< Current time left for scrolling
	private static int			iMapTranslateReqX_;											//!< Desired value for map pos X
	private static int			iMapTranslateReqY_;											//!< Desired value for map pos Y
	/**
	 * Despite the name, this is pixels per second, derived from the distance divided by the scroll
	 * time.
	 */
	private static int			iMapTranslateXPerMilliSec_;									//!< Current amount of scrolling map for pos X (pixels/sec)
	private static int			iMapTranslateYPerMilliSec_;									//!< Current amount of scrolling map for pos Y (pixels/sec)
	private static int			iMapTranslateXCurrentTime_;									//!< Accumulated time for scrolling map pos X (in ms)
	private static int			iMapTranslateYCurrentTime_;									//!< Accumulated time for scrolling map pos Y (in ms)
	
	// MAP MANAGER GLOBALS
	// Variables containing the textures to display
	private static int			iTextureNb_;												//!< Textures number
	public static short[][]		sMapTexture_;												//!< Texture datas array [idTexId][properties]
	
	// Tileset infos
	public static Image[]		imMapTiles_;												//!< Tileset full tiles images
	/**
	 * Base tiles always hold three entries, with both offsets 0.
	 */
	public static short[][]		sMapTileInfos_;												//!< Base Tileset informations [TileId][TextureId, DecalX, DecalY]
	public static short[][]		sMapTileOptLayerInfos_;										//!< Optionnal layers informations [TileId][TextureId, DecalX, DecalY, ...] (3 values per layer)
	private static short		sMapRegularTileNumber;										//!< Regular tiles number (other are brushes)
	
	// Map infos and datas
	public static short[]		vMap_;														//!< Map informations
	/**
	 * vMap_ holds two shorts per cell, row after row of sMapWidth_ cells: [0] tile id, [1] flag
	 * bits. Cell (x, y) starts at 2*(y*sMapWidth_ + x).
	 */
	public static short			sMapHeight_;												//!< Current map height
	public static short			sMapWidth_;													//!< Current map width
	public static int			iMapPosX_;													//!< Coordinate X where is placed first visible tile on screen
	public static int			iMapPosY_;													//!< Coordinate Y where is placed first visible tile on screen
	
	// Specify where to draw map on screen
	public static int			iMapRenderWindowOnScreenX_	= 0;							//!< X coordinate of map rendering window on screen
	public static int			iMapRenderWindowOnScreenY_	= 0;							//!< Y coordinate of map rendering window on screen
	/**
	 * Copied once when the class is initialized; later changes to the screen size are not picked
	 * up.
	 */
	private static int			iMapRenderWindowOnScreenW_	= iScreenWidth_;			//!< W of map rendering window on screen
	private static int			iMapRenderWindowOnScreenH_	= iScreenHeight_;			//!< H of map rendering window on screen
	
	// Map styles and drawing state
	private static long			lMapCurrentStyles_			= -1;						//!< Current map backgrounds styles
	private static boolean		bMapDrawingPhase_;										//!< True while map tiles are being drawn
	
	// Phone specific optimization for invalidate ASKs
	private static short[][]	sMapBackUpdatedZones_		= new short[50][4];			//!< Last updated zones for back buffer ([Id Zone][x,y,w,h]
	private static byte			byMapBackNbUpdatedZones_	= 0;						//!< Last updated zones number for back buffer
	
	/** 
	 * Prepare images for invalidate. Called each time you want to invalidate an area of the screen
	 * @param iX			: X Coordinate in screen (top left corner of dirty rectangle)
	 * @param iY			: Y Coordinate in screen (top left corner of dirty rectangle)
	 * @param iW			: Width of dirty rectangle
	 * @param iH			: Height of dirty rectangle
	 * @see					mapAskUpdateWholeScreen
	 */
	public static void mapAskUpdateScreenZone(int iX, int iY, int iW, int iH)
	{
		// A flag rather than an early return: clamping goes on, but a rectangle outside the window
		// is not recorded.
		int iSuccess	= 1;
					
		//Coordinate system transformation
		iX -= iMapRenderWindowOnScreenX_;
		// Zones are stored relative to the map rendering window, not the screen.
		iY -= iMapRenderWindowOnScreenY_;
		
		// Dirty rectangle doesn't touch the map rendered zone => Bail out
		if(iX < 0)
		{
			// A rectangle that ends at or before the window's left edge is dropped; for example iX
			// = -10 with iW = 10 covers only -10 to -1.
			if(-iX >= iW)
				iSuccess = 0;
			iX = 0;
		}	
		if(iY < 0)
		{
			if(-iY >= iH)
				iSuccess = 0;
			iY = 0;
		}	
		if(iX + iW > iMapRenderWindowOnScreenW_)
		{
			if(iX >= iMapRenderWindowOnScreenW_)
				iSuccess = 0;
			iW = iMapRenderWindowOnScreenW_ - iX;
		}	
		if(iY + iH > iMapRenderWindowOnScreenH_)
		{
			if(iY >= iMapRenderWindowOnScreenH_)
				iSuccess = 0;
			
			iH = iMapRenderWindowOnScreenH_ - iY;
		}	
		
		// Everything ok add to list
	 	if(iSuccess != 0)
	 	{
			byMapBackNbUpdatedZones_++;
			// Past 50 zones the list is collapsed into one rectangle covering the whole window,
			// which the next test turns into a single entry.
			if(byMapBackNbUpdatedZones_ > sMapBackUpdatedZones_.length)
			{
				iX = 0;
				iY = 0;
				iW = iMapRenderWindowOnScreenW_;
				iH = iMapRenderWindowOnScreenH_;
			}
			
			// A whole-window rectangle covers every earlier zone, so the list is reset to just
			// this one.
			if(iX == 0 && iY == 0 && iW == iMapRenderWindowOnScreenW_ && iH == iMapRenderWindowOnScreenH_)
			{
				// Only the whole screen to refresh
				byMapBackNbUpdatedZones_ = 1;
				
				// Enable optimisation
				bMapUpdateWholeScreenAsked_ = true;
			}
			
			sMapBackUpdatedZones_[byMapBackNbUpdatedZones_ - 1][0] = (short)iX;
			sMapBackUpdatedZones_[byMapBackNbUpdatedZones_ - 1][1] = (short)iY;
			sMapBackUpdatedZones_[byMapBackNbUpdatedZones_ - 1][2] = (short)iW;
			sMapBackUpdatedZones_[byMapBackNbUpdatedZones_ - 1][3] = (short)iH;
		}
		
	}
	
	/** 
	 * Request a refresh of the entire screen. Intentionally does nothing
	 * @see					mapAskUpdateScreenZone
	 */
	public static void mapAskUpdateWholeScreen()
	{
	}
	
	/** 
	 * Center map view on a specific map tile
	 * @param positionX			Tile position on X
	 * @param positionY			Tile position on Y
	 * @param lTime			: Scrolling time in ms
	 */
	public static void mapCenterViewOnTile(int positionX, int positionY, long lTime)
	{
		// WARNING : Tiles are stored from the top to the bottom and the screen coordinate is in the top left corner
		int pX = positionX*16;
		// Tile rows count upward from the bottom: with a height of 20, row 0 is at pixel 304.
		// Centering negates the offset, so with a 240 wide window a tile at pixel 320 gives a map
		// position of -200.
		int pY = (sMapHeight_ - positionY - 1)*16;
			
		// Center view
		mapCenterViewOnCoord(-(pX - iMapRenderWindowOnScreenW_/2), -(pY - iMapRenderWindowOnScreenH_/2), lTime);
	}
	
	/** 
	 * Center map view according to a location in the map in pixel
	 * @param x				: the x coordinate in the map
	 * @param y				: the y coordinate in the map
	 * @param lTime			: Scrolling time in ms
	 */
	public static void mapCenterViewOnCoord(int x, int y, long lTime)
	{
		int iDiffX;
		int iDiffY;
		
		// A repeated request for the same target returns early, so it does not restart the
		// scrolling timer.
		if((iMapTranslateReqX_ == x) && (iMapTranslateReqY_ == y))
			return;
		
		iMapTranslateReqX_	= x;
		iMapTranslateReqY_	= y;
		
		// A time of 0 leaves the speeds untouched; the next mapRunTimedScrolling then jumps
		// straight to the target.
		lMapTranslateTime_ 			= lTime;
		iMapTranslateXCurrentTime_	= 0;
		iMapTranslateYCurrentTime_	= 0;
		
		// Calc times
		if(lTime != 0)
		{
			// Desired translation in pos X
			iDiffX = iMapPosX_ - x;
			iDiffY = iMapPosY_ - y;
			
			// Example: a 100 pixel distance over 500 ms gives 200 pixels per second. The sign
			// follows current position minus target.
			iMapTranslateXPerMilliSec_ = (int) ((iDiffX*1000)/lTime);
			iMapTranslateYPerMilliSec_ = (int) ((iDiffY*1000)/lTime);
		}
	}
	
	/** 
	 * Process map timed scrolling over time
	 * @param iCurrentTick	: Frame iCurrentTick time
	 */
	public static void mapRunTimedScrolling(long iCurrentTick)
	{
		// Check that we have no timed map scrolling (that can happen if map scrolling has just been started)
		if(lMapTranslateTime_ == -1)
		{
			// If there is no more scrolling required, just bail out
			if(iMapTranslateReqX_ == iMapPosX_ && iMapTranslateReqY_ == iMapPosY_)
			{
				lMapTranslateTime_			= -2;
				iMapTranslateXPerMilliSec_	= 0;
				iMapTranslateYPerMilliSec_	= 0;
			}
			else
				// Else do as if we had allocated 0 time for the timed scrolling
				mapCenterViewOnCoord(iMapTranslateReqX_, iMapTranslateReqY_, 0);
		}
		
		// Timed scrolling
		if(lMapTranslateTime_ >= 0)
		{
			lMapTranslateTime_ -= iCurrentTick;

			if(lMapTranslateTime_ <= 0)
			{
				// When time runs out, the whole remaining distance replaces any partial step, so
				// the view lands exactly on the target whatever the rounding was.
				iMapRequireTransX_			= (iMapPosX_ - iMapTranslateReqX_);
				iMapRequireTransY_			= (iMapPosY_ - iMapTranslateReqY_);
				iMapTranslateXCurrentTime_	= 0;
				iMapTranslateYCurrentTime_	= 0;
				// -1 tells the next call to check whether the target was reached, which then sets
				// the idle state -2.
				lMapTranslateTime_ 			= -1;
			}
			else
			{		
				// Calc if any pixel is ready to be translated
				iMapTranslateXCurrentTime_	+= iCurrentTick;
				// Whole pixels due for the accumulated time; the rate is in pixels per second,
				// hence the division by 1000.
				int diffX					= (iMapTranslateXPerMilliSec_*iMapTranslateXCurrentTime_)/1000;
				
				// Apply the difference
				if(diffX != 0)
				{
					// Removes only the time those pixels account for and keeps the remainder: at
					// 200 px/s and 12 ms, 2 pixels are due, 10 ms are consumed and 2 ms carry to
					// the next frame. The divisor is nonzero here because diffX is nonzero.
					iMapTranslateXCurrentTime_ -= (diffX*1000)/iMapTranslateXPerMilliSec_;
					iMapRequireTransX_	+= diffX;
					
					// Check for bounds
					if(iMapTranslateReqX_ == iMapPosX_)
					{
						iMapRequireTransX_			= 0;
						iMapTranslateXPerMilliSec_	= 0;
					}
					// If this step would carry the position past the target (new position is
					// iMapPosX_ - iMapRequireTransX_), the translation is cut to land exactly on
					// the target and the axis stops.
					if(iMapTranslateReqX_ < iMapPosX_ - iMapRequireTransX_ && iMapTranslateReqX_ > iMapPosX_)
					{
						iMapRequireTransX_ 			= (iMapPosX_ - iMapTranslateReqX_);
						iMapTranslateXPerMilliSec_	= 0;
					}
					if(iMapTranslateReqX_ > iMapPosX_ - iMapRequireTransX_ && iMapTranslateReqX_ < iMapPosX_)
					{
						iMapRequireTransX_ 			= (iMapPosX_ - iMapTranslateReqX_);
						iMapTranslateXPerMilliSec_	= 0;
					}
				}
				
				// Calc if any pixel is ready to be translated
				iMapTranslateYCurrentTime_	+= iCurrentTick;
				int diffY = (iMapTranslateYPerMilliSec_*iMapTranslateYCurrentTime_)/1000;
				
				// Apply the difference
				if(diffY != 0)
				{
					iMapTranslateYCurrentTime_ -= (diffY*1000)/iMapTranslateYPerMilliSec_;
					iMapRequireTransY_	+= diffY;
					
					// Check for bounds
					if(iMapTranslateReqY_ == iMapPosY_)
					{
						iMapRequireTransY_			= 0;
						iMapTranslateYPerMilliSec_	= 0;
					}
					if(iMapTranslateReqY_ < iMapPosY_ - iMapRequireTransY_ && iMapTranslateReqY_ > iMapPosY_)
					{
						iMapRequireTransY_ 			= (iMapPosY_ - iMapTranslateReqY_);
						iMapTranslateYPerMilliSec_	= 0;
					}
					if(iMapTranslateReqY_ > iMapPosY_ - iMapRequireTransY_ && iMapTranslateReqY_ < iMapPosY_)
					{
						iMapRequireTransY_ 			= (iMapPosY_ - iMapTranslateReqY_);
						iMapTranslateYPerMilliSec_	= 0;
					}
				}	
			}
			
			if((iMapRequireTransX_ != 0) || (iMapRequireTransY_ != 0))	
				// Move image for background
				mapAskUpdateWholeScreen();
		}
	}
	
	/** 
	 * Scroll map by translating map coordinates. NOTE : This type of scrolling is not time based
	 * @param iDx			: Translation on X axe
	 * @param iDy			: Translation on Y axe
	 */ 
	public static void mapScrollMap(int iDx, int iDy)
	{
		// Adds to any pending translation, so it combines with timed scrolling in the same frame.
		iMapRequireTransX_ += iDx;
		iMapRequireTransY_ += iDy;
		
		if((iDx != 0) || (iDy != 0))	
			// Move image for background
			mapAskUpdateWholeScreen();
	}
	
	/** 
	 * Load all the data for the map tileset (image and allthe informations)
	 * @param file			: Stream of the tileset data to use with the map
	 * @param fileBrush		: Stream of the brush tileset data to use with the map
	 * @param byStyleArray	: Style data array if you are using Map Styles or NULL
	 */
	public static void mapLoadAllTileset(DataInputStream file, DataInputStream fileBrush, byte[] byStyleArray)
	{
		// Without a style array, every style is loaded.
		boolean bAllStyles		= true;
		
		// Generate styles list
		lMapCurrentStyles_ = -1;
		
		if(byStyleArray != null)
		{
			lMapCurrentStyles_ 	= imgGenerateStyleList(byStyleArray);
			bAllStyles			= false;
		}
		
		try
		{
			int a, c;
			int iByteNumber;
			int iRegularTileNumber;
			int iNewTileNumber;
			boolean[] bShowTextureArray;
			
			// Tile index format [0 (8bits), 1 (16bits)]
			iByteNumber = file.readUnsignedByte();
			
			// Read regular tile number
			if(iByteNumber == 0)	iRegularTileNumber = file.readUnsignedByte();
			else					iRegularTileNumber = file.readUnsignedShort();
			
			sMapRegularTileNumber = (short) iRegularTileNumber;
			
			// Skip one byte of the brush tileset header
			fileBrush.readUnsignedByte();
			
			// Read total tile number
			if(iByteNumber == 0)
				iNewTileNumber = iRegularTileNumber + fileBrush.readUnsignedByte();
			else
				iNewTileNumber = iRegularTileNumber + fileBrush.readUnsignedShort();
			
			// Allocate main array for the tileset with infos for the iTile and the layers
			sMapTileInfos_			= new short[iNewTileNumber][];
			// Both arrays are sized for regular plus brush tiles.
			sMapTileOptLayerInfos_	= new short[iNewTileNumber][];
			
			// Code optimisation for Tile Loading, know which textures are actually displayed so don't load ALL textures
			bShowTextureArray	= new boolean[iTextureNb_];
			
			// Special load of the tiles
			mapLoadTileset(file, 0, sMapRegularTileNumber, bShowTextureArray, iByteNumber);
			// Brush tiles follow the regular ones, so tile ids from sMapRegularTileNumber upward
			// are brushes.
			mapLoadTileset(fileBrush, sMapRegularTileNumber, iNewTileNumber - sMapRegularTileNumber, bShowTextureArray, iByteNumber);
			
			// Specific iCallback for class extending map manager class
			mapLoadTilesetCallback(bShowTextureArray);			
			
			// Only load pure images not the full texture file
			if (imMapTiles_ == null)
				imMapTiles_ = new Image[iTextureNb_];
			
			c = 0;
			// The image array is reused across maps, so textures no tile uses are released here.
			for (a = 0; a < iTextureNb_; a++)
				if (bShowTextureArray[a])
					c++;
				else
					imMapTiles_[a] = null;
			
			// Load all textures that will be used
			short[] iTemp = new short[iTextureNb_];
			
			// -1 marks textures that no tile or layer references.
			for (a = 0; a < iTextureNb_; a++)
				if (bShowTextureArray[a])
					iTemp[a] = (short) a;
				else
					iTemp[a] = -1;
			
			// Instead of loading full texture load only pure images textures
			imgCreateImages((byte)0, imMapTiles_, iTemp, sMapTexture_, lMapCurrentStyles_, bAllStyles);

		}
		// Catch exceptions
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** 
	 * Load a tileset from a resource file
	 * @param file			: Stream of the tileset data
	 * @param iStartIndex	: Start index where to put the iTile (0 for tileset, iRegularTileNumber for brushset, ...)
	 * @param iTileNumber	: Number of iTile to load with this special initializer
	 * @param bShowTextureArray	: Array of boolean that will know which texture is actually used by the map (one entry per texture)
	 * @param iByteNumber	: Tile index format [0 (8bits), 1 (16bits)]
	 */
	private static void mapLoadTileset(DataInputStream file, int iStartIndex, int iTileNumber, boolean[] bShowTextureArray, int iByteNumber)
	{
		int j;
			
		try
		{
			for(int i = 0 ; i < iTileNumber ; i++)
			{
				// Read texture ID
				short iTile;
				
				if(iByteNumber == 0)
				{
					iTile = (short) file.readUnsignedByte();
					// In 8-bit format 0xFF means no texture.
					if(iTile != 0x00FF)
						bShowTextureArray[iTile] = true;
				}
				else // iByteNumber == 1
				{
					iTile = (short) file.readUnsignedShort();
					// 0xFFFF read as unsigned and cast to short becomes -1, the no-texture marker.
					// Any other index must be below iTextureNb_.
					if(iTile != -1)
						bShowTextureArray[iTile] = true;				
				}
				
				// Read iTile internal set
				int	iOriginX 	= 0;
				// The origin is always 0, so every base tile array has exactly three entries.
				int	iOriginY 	= 0;
				
				// Initialize iTile to default values
				sMapTileInfos_[i + iStartIndex] = new short[3+iOriginX+iOriginY];
				sMapTileInfos_[i + iStartIndex][0] = iTile;
				sMapTileInfos_[i + iStartIndex][1] = (short)iOriginX;
				sMapTileInfos_[i + iStartIndex][2] = (short)iOriginY;
								
				// Read iLayer Number
				int iLayerNumber = file.readUnsignedByte();				
				// Three shorts per layer: texture index, X offset, Y offset; at most 255 layers.
				sMapTileOptLayerInfos_[i + iStartIndex] = new short[3*iLayerNumber];
				
				// Read Optionnal layers informations
				for(j = 0 ; j < 3*iLayerNumber ; j += 3)
				{	
					if(iByteNumber == 0)
					{
						sMapTileOptLayerInfos_[i + iStartIndex][j + 0] = (short) file.readUnsignedByte();
						
						if(sMapTileOptLayerInfos_[i + iStartIndex][j + 0] != 0x00FF)
							bShowTextureArray[sMapTileOptLayerInfos_[i + iStartIndex][j + 0]] = true;
					}
					else
					{
						sMapTileOptLayerInfos_[i + iStartIndex][j + 0] = (short) file.readUnsignedShort();
						
						if(sMapTileOptLayerInfos_[i + iStartIndex][j + 0] != -1)
							bShowTextureArray[sMapTileOptLayerInfos_[i + iStartIndex][j + 0]] = true;
					}
					
					// Optionnal layers decal translation (to obtain right position from origin)
					sMapTileOptLayerInfos_[i + iStartIndex][j + 1] = (short)file.readUnsignedByte();
					// Offsets are unsigned bytes, so layers can only shift right and down from the
					// tile origin.
					sMapTileOptLayerInfos_[i + iStartIndex][j + 2] = (short)file.readUnsignedByte();
				}
			}
		}
		// Catch exceptions
		catch(Exception e)
		{
			// A failure stops the remaining tiles; slots not yet filled stay null.
			e.printStackTrace();
		}
	}
	
	
	/** 
	 * Release the tileset of the map (removes all images and allthe informations about it)
	 */
	private static void mapClearTileset()
	{
		// Cleaning				
		imMapTiles_			= null;
		sMapTileOptLayerInfos_	= null;
		sMapTileInfos_			= null;
	}

	/** 
	 * Draw a specified tile on the screen and uses current map clip
	 * @param iScreenX		: X Coord of tile on screen
	 * @param iScreenY		: Y Coord of tile on screen
	 * @param iTile			: Tile Id to draw
	 * @param g				: Graphics class used to draw tile
	 */
	private static void DRAW_TILE(int iScreenX, int iScreenY, int iTile, Graphics g)
	{
		// Draw current tile
		DRAW_TILE_WITH_CLIP(iScreenX, iScreenY, iTile, iMapRenderWindowOnScreenX_, iMapRenderWindowOnScreenY_, 
							iMapRenderWindowOnScreenW_, iMapRenderWindowOnScreenH_, g);
	}
	
	/** 
	 * Draw a specified tile on the screen with a special clip
	 * @param iScreenX		: X Coord of tile on screen
	 * @param iScreenY		: Y Coord of tile on screen
	 * @param iTile			: Tile Id to draw
	 * @param iClipX		: X Coord of clip to use
	 * @param iClipY		: Y Coord of clip to use
	 * @param iW			: W Coord of clip to use
	 * @param iH			: H Coord of clip to use
	 * @param g				: Graphics class used to draw tile
	 */
	private static void DRAW_TILE_WITH_CLIP(int iScreenX, int iScreenY, int iTile, int iClipX, int iClipY, int iW, int iH, Graphics g)
	{
		short[] sCurrentTile;
		short[] sCurrentLayers;
		Image	imCurrentImage;
		
		sCurrentTile = sMapTileInfos_[iTile];
		
		// Enforce current clip
		g.setClip(iScreenX, iScreenY, 16, 16);
		// The tile's 16x16 cell is intersected with the caller's clip, so layer images offset
		// beyond the cell are cut off.
		g.clipRect(iClipX, iClipY, iW, iH);
		
		// Draw base iTile graphics
		if(sCurrentTile[0] != (short)0x00FFFF)
		{
			imCurrentImage = imMapTiles_[sCurrentTile[0]];
			
			g.drawRegion(imCurrentImage, 0, 0, imCurrentImage.getWidth(), imCurrentImage.getHeight(), 
						 imgGetImageTransformation(sMapTexture_[sCurrentTile[0]][1]), iScreenX, iScreenY, 
						 Graphics.TOP | Graphics.LEFT);
		}
		
		// Draw optionnals layers
		sCurrentLayers	= sMapTileOptLayerInfos_[iTile];
		
		for(int l = 0 ; l < sCurrentLayers.length ; l += 3)
		{
			if(sCurrentLayers[l] != (short)0x00FFFF)
			{
				imCurrentImage = imMapTiles_[sCurrentLayers[l]];
				
				g.drawRegion(imCurrentImage, 0, 0, imCurrentImage.getWidth(), imCurrentImage.getHeight(), 
							 imgGetImageTransformation(sMapTexture_[sCurrentLayers[l]][1]), (iScreenX + sCurrentLayers[l + 1]), 
							 (iScreenY + sCurrentLayers[l + 2]), Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	/** 
	 * Set the update flags of a map tile, unless flag 0x2 is already set
	 * @param	iMapX		: X coordinate in map
	 * @param	iMapY		: Y coordinate in map
	 * @param	bSolid		: True to set flag 0x2 and clear flag 0x4, false to set flag 0x4
	 */
	public static void mapUpdateTile(int iMapX, int iMapY, boolean bSolid)
	{
		// Out-of-range cells are ignored, and once flag 0x2 is set the cell no longer changes.
		// Example: width 10, cell (3, 2) has its flags at 10*2*2 + 2*3 + 1 = 47.
		if(	iMapX >= 0 && iMapX < sMapWidth_ && iMapY >= 0 && iMapY < sMapHeight_
			&& (vMap_[sMapWidth_ * 2 * iMapY + 2 * iMapX + 1] & 0x2) == 0)
		{
			if(bSolid == true)
			{
				vMap_[sMapWidth_*2*iMapY + 2*iMapX + 1] |= 0x2;
				vMap_[sMapWidth_*2*iMapY + 2*iMapX + 1] &= ~0x4;
			}
			else
				vMap_[sMapWidth_*2*iMapY + 2*iMapX + 1] |= 0x4;
		}
	}
	
	/** 
	 * Load data for the file containing the list of the textures for the map
	 * @attention			: This method must be called via a loadMap method
	 * @see					mapLoadMap
	 */
	public static void mapLoadTextureList()
	{
		try
		{
			// Init vars
			DataInputStream	inResource	= appGetResourceStream("Maps_Textures_Datas_nb_");
			byte			iByteNumber;
	
			iByteNumber			= inResource.readByte();
			inResource.readByte();
			
			// Read texture numbers
			if(iByteNumber == 0)
				iTextureNb_ = inResource.readUnsignedByte();
			else
				iTextureNb_ = inResource.readUnsignedShort();
			
			// Initialize texture array which contains useful basics infos
			sMapTexture_		= new short[iTextureNb_][3];
			
			short[][] vAnimations = new short[iTextureNb_][];
			int		  a;
			int		  b;
			byte 	  iAnimLength;
			
			for(a = 0; a < iTextureNb_ ; a++)
			{
				// [1] is later passed to imgGetImageTransformation when tiles are drawn.
				sMapTexture_[a][0] = (short)inResource.readUnsignedByte();
				
				sMapTexture_[a][1] = (short)inResource.readUnsignedByte();			
				
				// Read as signed; a negative length skips the loop. One byte is read per two units
				// of length, so a length of 5 reads 3 bytes.
				iAnimLength		   = inResource.readByte();		  // Read animation length
				
				// Stays -1 when there are no animation bytes.
				sMapTexture_[a][2] = -1;
				
				// Only the last value read is kept
				for(b = 0 ; b < iAnimLength ; b += 2)
					sMapTexture_[a][2]  = (short)inResource.readUnsignedByte();
				
				// Read extra texture values
				vAnimations[a] = new short[inResource.readShort()];

				// The count is a signed short; a negative count throws and ends the loading.
				for(b = 0 ; b < vAnimations[a].length ; b++)
					vAnimations[a][b] = inResource.readShort();
			}
			
			// Clear all resources
			inResource.close();
			inResource = null;
			System.gc();
			
			// Finish loading
			loadMapTextureProperties(vAnimations);
		}
		// Catch exceptions
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	/** 
	 * Partial paint of the map. Note that this method materializes the effect of map pos translation
	 * @param g				: Canvas where to draw the map rectangle
	 * @param x				: X coord of the rectangle on the canvas (iClipX)
	 * @param y				: Y coord of the rectangle on the canvas (iClipY)
	 * @param w				: Width of the painted map rectangle (iClipWidth)
	 * @param h				: Height of the painted map rectangle (iClipHeight)
	 * @param iTranslateX	: Translation of the map on X
	 * @param iTranslateY	: Translation of the map on Y
	 */
	private static void mapPartialPaint(Graphics g, int x, int y, int w, int h, int iTranslateX, int iTranslateY)
	{
		int i, j, iStartLoopX, iStartLoopY;
		int iDestX, iDestY, iTile, TileMapOrigX, TileMapOrigY;
		int drawOffX = 0, drawOffY = 0;
		int iClipLeft, iClipTop, iClipRight, iClipBottom;
		
		// Calc clip zone; tiles may start one tile before the rectangle
		iClipLeft	= x - 16;
		iClipTop	= y - 16;
		iClipRight	= x + w;
		iClipBottom	= y + h;		
		
		// Mark the tile drawing phase
		bMapDrawingPhase_ = true;
		
		// Fill iClip with background color or do iCallback
		g.setClip(x, y, w, h);
			
		mapRenderMapBackground(g, x, y, w, h, -iMapPosX_ + x - iTranslateX, -iMapPosY_ + y - iTranslateY);
		
		// Calc screen pos in pixels + shift created by translation of map
		TileMapOrigX 	= iTranslateX + iMapPosX_ - 16;
		TileMapOrigY 	= iTranslateY + iMapPosY_ - 16;
		
		// First tiles that can be visible in the rectangle
		iStartLoopX	= (x - TileMapOrigX - 2*16)/16;
		if((x - TileMapOrigX - 2*16)%16 > 0)
			iStartLoopX++;
		
		iStartLoopY	= (y - TileMapOrigY - 2*16)/16;
		if((y - TileMapOrigY - 2*16)%16 > 0)
			iStartLoopY++;
		
		// When the map starts right of or below the rectangle, drawing starts from the first tile.
		if(iStartLoopX < 0) iStartLoopX = 0;
		if(iStartLoopY < 0) iStartLoopY = 0;
		
		// Now draw all tiles
		iDestX	= TileMapOrigX + iStartLoopX*16;
			
		for(i = iStartLoopX ; i < sMapWidth_ ; i++)
		{
			iDestX	+= 16;
			iDestY	= TileMapOrigY + iStartLoopY*16;
			
			for(j = iStartLoopY ; j < sMapHeight_ ; j++)
			{
				iDestY += 16;
				
				// Past the right edge both loops end; past the bottom only the current column
				// ends.
				if(iDestX > iClipRight)
				{
					j	= sMapHeight_;
					i	= sMapWidth_;
				}
				else if(iDestY > iClipBottom)
					j	= sMapHeight_;
				else if(iDestX >= iClipLeft && iDestY >= iClipTop)
				{
					// Get tile Id
					iTile = vMap_[sMapWidth_*2*j + 2*i + 0] & 0x00FF;
					
					// Draw current tile
					DRAW_TILE_WITH_CLIP(iDestX, iDestY, iTile, x, y, w, h, g);						
				}				
			}
		}
		
		bMapDrawingPhase_ = false;
	}
	
	/** 
	 * Load datas of map and initialize main variables
	 * @param iLevelId		: ID of map to load
	 * @param iByteNumber	: Value passed on to loadMapObject
	 * @see					mapLoadTextureList
	 * @see					mapLoadAllTileset
	 * @see					loadMapObject
	 * @see					mapAskUpdateScreenZone
	 * @see					mapForceRefreshBackBuffer
	 */
	public static void mapLoadMap(int iLevelId, int iByteNumber)
	{
		// No specific style
		mapLoadMap(iLevelId, iByteNumber, null);
	}
	
	/** 
	 * Load datas of map and initialize main variables with a chosen tile style
	 * @param iLevelId		: ID of map to load
	 * @param iByteNumber	: Value passed on to loadMapObject
	 * @param bStyle		: Style of the tile you want to load
	 * @see					mapLoadMap
	 */
	public static void mapLoadMap(int iLevelId, int iByteNumber, byte bStyle)
	{
		byte bStyles[] = new byte[1];
		bStyles[0] = bStyle;
		mapLoadMap(iLevelId, iByteNumber, bStyles);
	}
	
	/** 
	 * Load datas of map and initialize main variables with a chosen tile style
	 * @param iLevelId		: ID of map to load
	 * @param iByteNumber	: Value passed on to loadMapObject
	 * @param bStyle		: Styles of the tiles you want to load or null
	 * @see					mapLoadTextureList
	 * @see					mapLoadAllTileset
	 * @see					loadMapObject
	 * @see					mapAskUpdateScreenZone
	 * @see					mapForceRefreshBackBuffer
	 */
	public static void mapLoadMap(int iLevelId, int iByteNumber, byte[] bStyle)
	{
		String pathString;
		
		// Init vars
		pathString		= "Maps_LvlDatas_nb_" + iLevelId + "";
		
		try
		{
			DataInputStream inResource = appGetResourceStream(pathString);
			
			// The first byte of the level file gives the tile index format of the map cells; map
			// data, objects and property shorts follow in that order.
			mapLoadMapDatas(inResource, inResource.readByte());
			
			// Load objects of map
			mapLoadMapObjects(inResource, iByteNumber, true);
			
			// Reads property data
			short[] vProperties	= new short[inResource.readUnsignedByte()];
			
			for(int i = 0 ; i < vProperties.length ; i++)
				vProperties[i] = inResource.readShort();

			loadMapLevelProperties(vProperties);
			
			// Clear all resources
			inResource.close();
			inResource = null;
			System.gc();

			// Load textures list
			mapLoadTextureList();
			
			// (Re)initialize tileset
			pathString		= "Maps_Tileset_nb_" + iLevelId + "";
			
			// The texture list must be loaded first: iTextureNb_ sizes the table of used textures
			// in mapLoadAllTileset.
			DataInputStream inResTileset		= appGetResourceStream(pathString);
			// The brush tileset has a fixed name and is shared by every level.
			DataInputStream inResBrushTileset	= appGetResourceStream("Maps_Brushes_Tileset_nb_");
			
			mapLoadAllTileset(inResTileset, inResBrushTileset, bStyle);
			
			// Clear all resources
			inResBrushTileset.close();
			inResBrushTileset = null;
			
			inResTileset.close();
			inResTileset = null;
			System.gc();
			
			// Make sure everything is refreshed
			mapAskUpdateScreenZone(iMapRenderWindowOnScreenX_, iMapRenderWindowOnScreenY_, iMapRenderWindowOnScreenW_, iMapRenderWindowOnScreenH_);
			// Runs after the whole-window zone has been queued above.
			mapForceRefreshBackBuffer();
		}
		// Catch exceptions
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** 
	 * Clear all datas of map
	 * @see					mapClearTileset
	 */
	public static void mapClearMap()
	{
		// Init everything back to 0
		sMapHeight_ 	= 0;
		sMapWidth_ 	= 0;
			
		iMapBgColor_ 	= 0;
		
		// Delete tileset
		mapClearTileset();
		
		// Clean textures datas
		sMapTexture_	= null;
		
		// Cleaning
		vMap_ 		= null;
	}
	
	/** 
	 * Reads the list of objects present in map and recreate them on canvas
	 * @param file			: The datas having informations about objects and where to draw them
	 * @param iByteNumber	: Value passed on to loadMapObject
	 * @param bUseNewFormat : Flag passed on to loadMapObject
	 */
	public static void mapLoadMapObjects(DataInputStream file, int iByteNumber, boolean bUseNewFormat)
	{
		try
		{
			// Each record holds an id short whose high and low bytes go to loadMapObject
			// separately (0x0203 gives 2 and 3), one byte each for X and Y, a signed extra count,
			// then that many shorts.
			int iObjectNb = file.readUnsignedShort();
			int j;
			short id;
			short X;
			short Y;
			short iExtraInfoNb;
			short[] iExtraInfos;
			
			// Read each iObject of the map
			for(int i = 0 ; i < iObjectNb ; i++)
			{
				// Init vars
				id 			= file.readShort();
				X 			= (short) file.readUnsignedByte();
				Y 			= (short) file.readUnsignedByte();
				// A negative count throws here, which stops reading all remaining objects.
				iExtraInfoNb	= (short) file.readByte();
				iExtraInfos	= new short[iExtraInfoNb];
				
				// Read object extra informations
				for(j = 0 ; j < iExtraInfoNb ; j++)
					iExtraInfos[j] = file.readShort();
				
				// Create the object
				loadMapObject((id >> 8) & 0xFF, id & 0xFF, X, Y, iExtraInfos, iByteNumber, bUseNewFormat);
			}
		}
		// Catch exceptions
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** 
	 * Retrieve basic informations from the map (size, background color, tiles)
	 * @param file			: The file where to load map datas
	 * @param iByteNumber	: Tile index format [0 (8bits), 1 (16bits)]
	 */
	public static void mapLoadMapDatas(DataInputStream file, int iByteNumber)
	{
		try
		{						
			// Read map size
			sMapWidth_ 	= (short) file.readUnsignedByte();
			// Width and height are each 0 to 255. The file stores each column bottom row first, so
			// with a height of 20 the first value goes to row 19.
			sMapHeight_ 	= (short) file.readUnsignedByte();
			
			// Reset before adding; the first color byte is the lowest: bytes 0x10, 0x20, 0x30 give
			// 0x302010.
			iMapBgColor_ 	= 0;
			
			// Read map background color
			for (int i = 0; i < 3; i++)
				iMapBgColor_ += (file.readByte() & 0xFF) << (8 * i);
			
			// Initialize and load correctly the map array
			vMap_ = new short[sMapHeight_*sMapWidth_*2];
			
			// Data is stored column by column with Y going up, so flip rows while loading
			for (int i = 0; i < sMapWidth_; i++)
				for (int j = 0; j < sMapHeight_; j++)
					if (iByteNumber == 0)
						vMap_[sMapWidth_*2*(sMapHeight_ - j - 1) + 2*i + 0] = (short) file.readUnsignedByte();
					else
						vMap_[sMapWidth_*2*(sMapHeight_ - j - 1) + 2*i + 0] = (short) file.readUnsignedShort();

		}
		catch (IOException e)
		{
			// A failure midway leaves the sizes set and the map array partly filled.
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
