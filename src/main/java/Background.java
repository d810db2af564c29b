import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
  * @brief This class is responsible of rendering dynamic backgrounds.
  * Loading of levels/backgrounds (depending if we are in game or menu) and specific image's properties (flipped or not...) are handled here.
  * Rendering effects such as clouds or windows are also computed here.
  */
public final class Background 
{
	// Layer (background) Related functions

	/** @warning needs 2 image slots per background... */
	private static Image[] 	rarrLayersImg_;
	/**
	 * Four ints per layer, found through getPropsIdx. Usually image width and height, but cloudy
	 * and wavy layers store wrap widths and bi-color layers store colors and heights.
	 */
	private static int[] 		iarrLayersImgSizes_;
	private static byte 		byLayerCount_;
	
	private static byte[] 	byarrLayersOptions_;	
	private static short[]	sarrLayersOffsetY_;
	private static byte[]		byarrLayersSpeed_;	//! background speed shift.
	
	private final static byte byMaxImagesByLayer_ = 2;
	private final static byte byPropertiesByImage_ = 2;
	private static byte byLayersImgIdx_;
	private static byte byLayersImgPropsIdx_;
	
	/** Clouds and waves parsing data */
	private static short sCloudsCount_;
	/**
	 * In sixteenths of a pixel.
	 */
	private static short[] sarrCloudsX_;
	private static short[] sarrCloudsY_;
	private static short[] sarrCloudsSpeed_;
	/**
	 * Exclusive end index of each group in sarrWavesX_ and sarrWavesY_.
	 */
	private static short[] sWaveGroups_;
	private static short[] sarrWavesX_;
	private static short[] sarrWavesY_;
	private static byte byCurWavyLayer_;
	private static byte byCurWaveGroup_;
	private static short sWindowsCount_;
	/**
	 * Four shorts per window: left x, y, width and height, in pixels.
	 */
	private static short[] sarrWindows_;
	
	private static Sprite[] rarrMinimapSprites_;	///< sprite for minimap background objects
	protected static short[] sarrMinimapSpritesX_;	///< used to keep the layer's background position offset.
	protected static short[] sarrMinimapSpritesY_;		
	protected static int iMinimapSpeed_;
	
	/** Background rendering options. */
	private final static byte byLayerOptionFixed_                      = 0;
	private final static byte byLayerOptionFixedFlipped_               = 1;
	private final static byte byLayerOptionFixedTiled_                 = 2;
	private final static byte byLayerOptionParallax_                   = 3;
	private final static byte byLayerOptionParallaxHorizTiled_         = 4;
	private final static byte byLayerOptionParallaxSplitted_           = 5;
	private final static byte byLayerOptionTiled_                      = 6;
	private final static byte byLayerOptionCloudy_                     = 7;
	private final static byte byLayerOptionParallaxUpDownWrappedHorizTiled_ = 8;
	private final static byte byLayerOptionWavy_                       = 9;
	private final static byte byLayerOptionWavySplitted_               = 10;
	private final static byte byLayerOptionSprite_                     = 11;
	private final static byte byLayerOptionBiColorFill_                = 12;
	
	/** Layers params */
	private static byte byCurLayer_;
	private static boolean bInitFinished_;		///! Is initialization of backgrounds finished ? 
	private static byte byLoadedBackground_ 	= -1;
	private static boolean bMenuBG_ 					= false;
	/**
	 * Shared scratch positions for all render and load methods. None of those methods may run
	 * inside another's loop or on another thread.
	 */
	private static short sDestX_; 						///< optimization
	private static short sDestY_;				
	private static int	iWinOffsetX_;			///< optimization
	private static int	iWinOffsetY_;			///< optimization
	private static int	iWinWidth_;				///< optimization
	private static int	iWinHeight_;			///< optimization

	/** @brief Backgrounds IDs */
	public final static byte byForestDay_ 		= 0;
	public final static byte byForestNight_ 	= 1;
	public final static byte byIce_ 					= 2;
	public final static byte byLava_ 					= 3;
	public final static byte byCastle_ 				= 4;
	public final static byte byTitanEarth_ 		= 5;
	public final static byte byTitanFire_ 			= 6;
	public final static byte byTitanIce_ 			= 7;
	public final static byte byMenu_ 				= 8;

	/** @brief Inline macros */
	private final static int getImgIdx(int nLayer) {return nLayer * byMaxImagesByLayer_;}	
	/**
	 * Example: layer 3 uses image slots 6 and 7 and props 12 to 15.
	 */
	private final static int getPropsIdx(int nLayer) { return (nLayer * byMaxImagesByLayer_ * byPropertiesByImage_);}	

	/**
	  * @brief Cleans all resources allocated by active layers.
	  */
	public static void clean()
	{
		/** Native memory deallocation for minimap sprites. */
		if (rarrMinimapSprites_ != null)
		{
			for (int i = 0; i < rarrMinimapSprites_.length; ++i)
			{
				if (rarrMinimapSprites_[i] != null)
				{
					rarrMinimapSprites_[i].release();
					rarrMinimapSprites_[i] = null;
				}
			}
		}		
		
		/** Memory deallocation for layers. */
		rarrLayersImg_				= null;
		// After this byLayerCount_ is 0, so render draws nothing until a loader fills the layers
		// again. bInitFinished_ and byLoadedBackground_ are left to loadBackground.
		byLayerCount_ 				= 0;
		byCurLayer_ 				= 0;
		rarrLayersImg_ 			= null;
		iarrLayersImgSizes_ 		= null;
		sarrCloudsX_ 				= null;
		sarrCloudsY_ 				= null;
		sarrCloudsSpeed_ 			= null;
		sWaveGroups_ 				= null;
		sarrWavesX_ 				= null;	//< wavy
		sarrWavesY_ 				= null;
		byCurWavyLayer_ 			= 0;
		sarrWindows_ 				= null;	//< windows
		sarrMinimapSpritesX_ 		= null;
		sarrMinimapSpritesY_ 		= null;
	}

	/**
	  * @brief Init arrays + other parsing variables related to dynamic backgrounds.
	  * @param layerNumber : number of levels on the background.
	  * @warning Layers are initialized before loading, so be carefull of what you do here !
	  */	
	private static final void initLayers(
			int layerNumber)
	{
		// The count is cast to a byte, so at most 127. This resets byCurLayer_, the write cursor
		// every load method advances, so it must run before the loaders of a background.
		byLayerCount_ 				= (byte) layerNumber;
		byCurLayer_ 				= 0;
		rarrLayersImg_ 			= null;
		rarrLayersImg_ 			= new Image[getImgIdx(byLayerCount_)];
		iarrLayersImgSizes_ 		= null;
		iarrLayersImgSizes_ 		= new int[getPropsIdx(byLayerCount_)];
		sarrLayersOffsetY_ 		= null;
		sarrLayersOffsetY_ 		= new short[byLayerCount_];
		byarrLayersSpeed_ 		= null;
		byarrLayersSpeed_ 		= new byte[byLayerCount_];
		byarrLayersOptions_ 		= null;
		byarrLayersOptions_ 		= new byte[byLayerCount_];	
	}

	/**
	  * @brief Init arrays + other parsing variables related to dynamic wavy backgrounds.
	  * @param waveGroup : number of waves groups on the background.
	  * @param nWaveNumber : number of waves on the background.
	  * @warning might be called after initLayer() function, so be carefull about that too.
	  */	
	private static final void initWavyLayers(
			int waveGroup,
			int nWaveNumber)
	{
		// Must run before the first loadWavyBackground of a background. The group count must equal
		// the number of wavy layers, and the wave count their total number of waves.
		byCurWavyLayer_ = 0;
		byCurWaveGroup_ = 0;
		sWaveGroups_ = null;
		sWaveGroups_ = new short[waveGroup];
		sarrWavesX_ = null;
		sarrWavesX_ = new short[nWaveNumber];
		sarrWavesY_ = null;
		sarrWavesY_ = new short[nWaveNumber];
	}

	/**
	  * @brief Renders a layer.
	  * @param nLayerImageIndex : current layer's image index.
	  * @param nLayerPropsIndex : current layer's properties index.
	  * @param g : current graphic context.
	  * @param left : clip x offset.
	  * @param top : clip y offset.
	  * @param width : clip width.
	  * @param height : clip height.
	  * @param offsetX : player pos x.
	  * @param offsetY : player pos y.
	  */		
	private static final void renderLayer_HIGH(
			int nLayerImageIndex, 
			int nLayerPropsIndex,
			Graphics g,
			int left,
			int top,
			int width,
			int height,
			int offsetX,
			int offsetY)
	{
		// Case values match the byLayerOption constants. Java evaluates arguments left to right,
		// so each ++nLayerPropsIndex reads the next props slot: props[i], then props[i+1], and so
		// on.
		switch(byarrLayersOptions_[byCurLayer_])
		{
			case 0:
				renderFixedLayer(
					g,
					rarrLayersImg_[nLayerImageIndex],
					sarrLayersOffsetY_[byCurLayer_]);
				break;

			case 1:
				// When two copies of the image side by side don't reach the screen width, a band
				// of the image's height is first filled across the whole screen. This covers the
				// area the mirrored pair leaves undrawn.
				if ((iarrLayersImgSizes_[nLayerPropsIndex] << 1) < ConstsDefines.screen_width)
				{
					g.setColor(0x0C46A4);
					ConstsMacros.fillrect(
						g, 
						0, 
						0,
						ConstsDefines.screen_width,
						iarrLayersImgSizes_[nLayerPropsIndex + 1]);
				}
				
				renderFixedFlippedLayer_MIDP2_NOKIAUI(
					g, 
					rarrLayersImg_[nLayerImageIndex],
					iarrLayersImgSizes_[nLayerPropsIndex],
					iarrLayersImgSizes_[++nLayerPropsIndex]);
				break;

			case 2:
				renderFixedTiledLayer(
					g,
					rarrLayersImg_[nLayerImageIndex],
					sarrLayersOffsetY_[byCurLayer_],
					iarrLayersImgSizes_[nLayerPropsIndex]);
				break;

			case 3:
				renderTiledParallaxLayer(
					g,
					rarrLayersImg_[nLayerImageIndex],
					iarrLayersImgSizes_[nLayerPropsIndex],
					iarrLayersImgSizes_[++nLayerPropsIndex],
					offsetX,
					offsetY);
				break;

			case 4:
				renderHorizTiledParallaxLayer(
					g,
					rarrLayersImg_[nLayerImageIndex],
					sarrLayersOffsetY_[byCurLayer_],
					byarrLayersSpeed_[byCurLayer_],
					iarrLayersImgSizes_[nLayerPropsIndex],
					iarrLayersImgSizes_[++nLayerPropsIndex],
					offsetX,
					offsetY);
				break;

			case 5:
				renderSplittedHorizTiledParallaxLayer(
					g,
					rarrLayersImg_[nLayerImageIndex],
					rarrLayersImg_[++nLayerImageIndex],
					iarrLayersImgSizes_[nLayerPropsIndex],
					iarrLayersImgSizes_[++nLayerPropsIndex],
					offsetX,
					offsetY);
				break;

			case 6:
				renderTiledLayer(
					g,
					rarrLayersImg_[nLayerImageIndex],
					iarrLayersImgSizes_[nLayerPropsIndex],
					iarrLayersImgSizes_[++nLayerPropsIndex],
					offsetX,
					offsetY);
				break;

			case 7:
				renderCloudyLayer(
					g,
					rarrLayersImg_[nLayerImageIndex],
					rarrLayersImg_[++nLayerImageIndex],
					iarrLayersImgSizes_[nLayerPropsIndex],
					iarrLayersImgSizes_[++nLayerPropsIndex],
					byarrLayersSpeed_[byCurLayer_],
					offsetX);
				break;

			case 8:
				renderHorizTiledUpDownWrappedParallaxLayer(
					g,
					rarrLayersImg_[nLayerImageIndex],
					byarrLayersSpeed_[byCurLayer_],
					iarrLayersImgSizes_[nLayerPropsIndex],
					iarrLayersImgSizes_[++nLayerPropsIndex],
					offsetX,
					offsetY);
				break;

			case 9:
				renderWavyLayer(
					g,
					rarrLayersImg_[nLayerImageIndex],
					iarrLayersImgSizes_[nLayerPropsIndex],
					byarrLayersSpeed_[byCurLayer_],
					offsetX);
				break;

			case 10:
				renderWavyLayerSplitted(
					g,
					rarrLayersImg_[nLayerImageIndex],
					rarrLayersImg_[++nLayerImageIndex],
					iarrLayersImgSizes_[nLayerPropsIndex],
					iarrLayersImgSizes_[nLayerPropsIndex + 1],
					byarrLayersSpeed_[byCurLayer_],
					offsetX);
				break;

			case 11:
				renderMiniMapSpriteLayer(
					g,
					offsetX);
				break;
			
			case 12:
				// Reads four consecutive props: top color, top height, bottom color and bottom Y.
				renderBiColorFill(
					g,
					iarrLayersImgSizes_[nLayerPropsIndex],
					iarrLayersImgSizes_[++nLayerPropsIndex],
					iarrLayersImgSizes_[++nLayerPropsIndex],
					iarrLayersImgSizes_[++nLayerPropsIndex] - 0);
				break;
				
			default:
				break;				
		}
	}

	/**
	  * @brief Renders a bi-colored fill in case of pillarboxing
	  */	
	private static final void renderBiColorFill(
			Graphics g,
			int nTopColor,
			int nTopHeight,
			int nBottomColor,
			int nBottomY)
	{
		// setColor uses only the low 24 bits, so the 0xFF top byte in the loaders' colors has no
		// effect. The top band covers 0 to nTopHeight; the bottom band runs from nBottomY to the
		// screen bottom.
		g.setColor(nTopColor);
		ConstsMacros.fillrect(
			g, 
			0, 
			0, 
			ConstsMacros.screenWidth(), 
			nTopHeight);
		
		g.setColor(nBottomColor);
		ConstsMacros.fillrect(
			g, 
			0, 
			nBottomY, 
			ConstsMacros.screenWidth(), 
			ConstsMacros.screenHeight() - nBottomY);
	}
	
	/**
	  * @brief Renders mini map background features.
	  */	
	private static final void renderMiniMapSpriteLayer(
			Graphics g,
			int nOffsetX)
	{
		// A shift of 9 divides by 512. Example: speed 76 and offset 1000 give 76000 >> 9 = 148
		// pixels.
		sDestX_ = (short) ((iMinimapSpeed_ * nOffsetX) >> 9);
		
		// Exactly three sprites. loadMiniMapIslandSprite must have run for the current background,
		// or these arrays are null.
		for (int i = 0; i < 3; ++i)
		{
			rarrMinimapSprites_[i].paintSprite(
				g, 
				sarrMinimapSpritesX_[i] - sDestX_,
				sarrMinimapSpritesY_[i]);
			rarrMinimapSprites_[i].updateSprite(60L);
		}
	}
	
	/**
	  * @brief Renders a layer.
	  * @see renderLayer_HIGH()
	  */		
	private static final void renderLayer_LOW(
			int nLayerImageIndex, 
			int nLayerPropsIndex,
			Graphics g,
			int left,
			int top,
			int width,
			int height,
			int offsetX,
			int offsetY)
	{	
		// Draws every layer as a plain tiled layer from its first image and its width and height
		// props, whatever its option.
		renderTiledLayer(
			g, 
			rarrLayersImg_[nLayerImageIndex], 
			iarrLayersImgSizes_[nLayerPropsIndex], 
			iarrLayersImgSizes_[++nLayerPropsIndex],
			offsetX,	
			offsetY);
	}

	/**
	  * @brief Renders flipped background using multiple images (MIDP1).
	  * @see renderFixedFlippedLayer_MIDP2_NOKIAUI()
	  */ 	
	private static final void renderFixedFlippedLayer_MIDP1(
			Graphics g, 
			Image bg,
			Image mirroredbg,
			int offsetX,
			int offsetY) 
	{ 		
		g.drawImage(
			bg, 
			ConstsDefines.screen_width >> 1, 
			0, 
			Graphics.RIGHT|Graphics.TOP);
		
		g.drawImage(
			mirroredbg, 
			ConstsDefines.screen_width >> 1, 
			0, 
			Graphics.LEFT|Graphics.TOP); 
	} 

	/**
	  * @brief Renders flipped background using a single image and a transformed region (MIDP 2 + Nokia UI).
	  * @see renderFixedFlippedLayer_MIDP1()
	  */ 	
	private static final void renderFixedFlippedLayer_MIDP2_NOKIAUI(
			Graphics g, 
			Image bg,
			int nLayerImageWidth,
			int nLayerImageHeight)
	{ 		
		// The left copy ends at the screen center and the transformed copy starts there.
		g.drawImage(
			bg, 
			ConstsDefines.screen_width >> 1, 
			0, 
			Graphics.RIGHT|Graphics.TOP); 
		
		g.drawRegion(
			bg, 
			0, 
			0, 
			nLayerImageWidth, 
			nLayerImageHeight,
			ConstsDefines.iSpecificTransformFlag_[2],
			ConstsDefines.screen_width >> 1, 
			0, 
			Graphics.LEFT|Graphics.TOP);
	} 

	/**
	  * @brief Renders fixed layer.
	  */	
	private static final void renderFixedLayer(
			Graphics g, 
			Image bg,
			short sOffsetY) 
	{ 
		g.drawImage(bg, 0, sOffsetY, Graphics.LEFT|Graphics.TOP);		
	} 
	

	/**
	  * @brief Renders fixed tiled layer.
	  */	
	private static final void renderFixedTiledLayer(
			Graphics g, 
			Image bg,
			int nOffsetY,
			int nImageWidth) 
	{ 
		sDestX_ = 0;
		
		// nImageWidth must be positive, or this loop never ends.
		while(sDestX_ < ConstsDefines.screen_width)
		{
			g.drawImage(
				bg, 
				sDestX_,
				nOffsetY,
				Graphics.LEFT|Graphics.TOP);
			sDestX_ += nImageWidth;
		}
	} 


	/**
	  * @brief tiled background (COMBO images).
	  */	
	private static final void renderTiledLayer(
			Graphics g, 
			Image bg,
			int nLayerImageWidth,
			int nLayerImageHeight,
			int nOffsetX,
			int nOffsetY) 
	{	
		// For a non-negative offset this gives 1 to width: where the right edge of the first
		// column meets the tiles after it. Example: width 64 and offset 100 give 64 - 36 = 28, so
		// full tiles start at x 28 and the column left of them spans -36 to 28.
		iWinOffsetX_ = nLayerImageWidth - (nOffsetX % nLayerImageWidth);
		iWinOffsetY_ = nLayerImageHeight - (nOffsetY % nLayerImageHeight);
		
		// This is the corner tile above and left of the grid. The next two loops add the column to
		// its left and the row above it, and the last loop fills the rest, so the screen is
		// covered from its top-left corner.
		g.drawImage(
			bg, 
			iWinOffsetX_,
			iWinOffsetY_,
			Graphics.RIGHT|Graphics.BOTTOM);
		
		// draw top 1st column
		sDestY_ = (short) iWinOffsetY_;
		
		while (sDestY_ < ConstsDefines.screen_height)
		{
			g.drawImage(
				bg,
				iWinOffsetX_, 
				sDestY_, 
				Graphics.RIGHT|Graphics.TOP);
				
			sDestY_ += nLayerImageHeight;
		}
		
		// draw bottom 1st line
		sDestX_ = (short) iWinOffsetX_;
		
		while (sDestX_ < ConstsDefines.screen_width)
		{
			g.drawImage(
				bg, 
				sDestX_, 
				iWinOffsetY_, 
				Graphics.LEFT|Graphics.BOTTOM);
				
			sDestX_ += nLayerImageWidth;
		}		
		
		// draw others in the background
		sDestY_ = (short) iWinOffsetY_;

		while (sDestY_ < ConstsDefines.screen_height) 
		{
			sDestX_ = (short) iWinOffsetX_;
			
			while (sDestX_ < ConstsDefines.screen_width)
			{
				g.drawImage(bg, sDestX_, sDestY_, Graphics.LEFT|Graphics.TOP);
				sDestX_ += nLayerImageWidth;
			}
			
			sDestY_ += nLayerImageHeight;
		}
	} 

	/**
	  * @brief tiled partial background (COMBO images).
	  */	
	private static final void renderTiledLayerPartial(
			Graphics g, 
			Image bg,
			int nLayerImageWidth,
			int nLayerImageHeight,
			int left,
			int top,
			int width,
			int height,
			int nOffsetX,
			int nOffsetY) 
	{	
		// Same tiling as renderTiledLayer, but shifted by left and top, stopping at left + width
		// and top + height instead of the screen size.
		iWinOffsetX_ = left + nLayerImageWidth - (nOffsetX % nLayerImageWidth);
		iWinOffsetY_ = top + nLayerImageHeight - (nOffsetY % nLayerImageHeight);		
		iWinWidth_ = left + width;
		iWinHeight_ = top + height;
		
		g.drawImage(
			bg, 
			iWinOffsetX_, 
			iWinOffsetY_, 
			Graphics.RIGHT|Graphics.BOTTOM);
		
		// draw top 1st column
		sDestY_ = (short) iWinOffsetY_;
		
		while (sDestY_ < iWinHeight_)
		{
			g.drawImage(
				bg, 
				iWinOffsetX_, 
				sDestY_, 
				Graphics.RIGHT|Graphics.TOP);
				
			sDestY_ += nLayerImageHeight;
		}
		
		// draw bottom 1st line
		sDestX_ = (short) iWinOffsetX_;
		
		while (sDestX_ < iWinWidth_)
		{
			g.drawImage(
				bg, 
				sDestX_, 
				iWinOffsetY_, 
				Graphics.LEFT|Graphics.BOTTOM);
				
			sDestX_ += nLayerImageWidth;
		}		
		
		// draw others in the background
		sDestY_ = (short) iWinOffsetY_;

		while (sDestY_ < iWinHeight_) 
		{
			sDestX_ = (short) iWinOffsetX_;
			
			while (sDestX_ < iWinWidth_)
			{
				g.drawImage(
					bg, 
					sDestX_, 
					sDestY_, 
					Graphics.LEFT|Graphics.TOP);
					
				sDestX_ += nLayerImageWidth;
			}
			
			sDestY_ += nLayerImageHeight;
		}
	} 

	/**
	  * @brief tiled parallax background.
	  */	
	private static final void renderTiledParallaxLayer(
			Graphics g, 
			Image bg,
			int nLayerImageWidth,
			int nLayerImageHeight,
			int nOffsetX,
			int nOffsetY) 
	{	
		// >> 3 makes this layer scroll at one eighth of the offset: an offset of 800 moves it 100
		// pixels.
		iWinOffsetX_ = nLayerImageWidth - ((nOffsetX >> 3) % nLayerImageWidth);
		iWinOffsetY_ = nLayerImageHeight - ((nOffsetY >> 3) % nLayerImageHeight);

		g.drawImage(
			bg, 
			iWinOffsetX_, 
			iWinOffsetY_, 
			Graphics.RIGHT|Graphics.BOTTOM);
		
		// draw top 1st column
		sDestY_ = (short) iWinOffsetY_;
		
		while (sDestY_ < ConstsDefines.screen_height)
		{
			g.drawImage(
				bg, 
				iWinOffsetX_, 
				sDestY_, 
				Graphics.RIGHT|Graphics.TOP);
				
			sDestY_ += nLayerImageHeight;
		}
		
		// draw bottom 1st line
		sDestX_ = (short) iWinOffsetX_;
		
		while (sDestX_ < ConstsDefines.screen_width)
		{
			g.drawImage(
				bg, 
				sDestX_, 
				iWinOffsetY_, 
				Graphics.LEFT|Graphics.BOTTOM);
			
			sDestX_ += nLayerImageWidth;
		}		
		
		// draw others in the background
		sDestY_ = (short) iWinOffsetY_;

		while (sDestY_ < ConstsDefines.screen_height) 
		{
			sDestX_ = (short) iWinOffsetX_;
			
			while (sDestX_ < ConstsDefines.screen_width)
			{
				g.drawImage(
					bg, 
					sDestX_, 
					sDestY_, 
					Graphics.LEFT|Graphics.TOP);
				
				sDestX_ += nLayerImageWidth;
			}
			sDestY_ += nLayerImageHeight;
		}
	} 	

	/**
	  * @brief tiled horizontal parallax background.
	  */	
	private static final void renderHorizTiledParallaxLayer(
			Graphics g, 
			Image bg,
			short sOffsetY,
			byte byScrollSpeed,
			int nLayerImageWidth,
			int nLayerImageHeight,
			int nOffsetX,
			int nOffsetY) 
	{		
		// The speed is a shift: 1 scrolls at half the offset, 2 at a quarter. Example: shift 2,
		// offset 1000 and width 200 give 200 - (250 % 200) = 150.
		iWinOffsetX_ = nLayerImageWidth - ((nOffsetX >> byScrollSpeed) % nLayerImageWidth);

		// Resets the clip to the whole screen. This clip stays in effect for the layers drawn
		// after this one.
		g.setClip(
			0, 
			0, 
			ConstsMacros.screenWidth(), 
			ConstsMacros.screenHeight());
		
		g.drawImage(
			bg, 
			iWinOffsetX_, 
			(int)sOffsetY, 
			Graphics.RIGHT|Graphics.TOP);
		
		// draw others in the background
		sDestX_ = (short) iWinOffsetX_;
		
		while (sDestX_ < ConstsDefines.screen_width)
		{
			g.drawImage(
				bg, 
				sDestX_, 
				sOffsetY, 
				Graphics.LEFT|Graphics.TOP);
			
			sDestX_ += nLayerImageWidth;
		}
	} 

	/**
	  * @brief tiled horizontal up down wrapped parallax background.
	  */	
	private static final void renderHorizTiledUpDownWrappedParallaxLayer(
			Graphics g, 
			Image bg,
			byte byScrollSpeed,
			int nLayerImageWidth,
			int nLayerImageHeight,
			int nOffsetX,
			int nOffsetY) 
	{		
		iWinOffsetX_ = nLayerImageWidth - ((nOffsetX >> byScrollSpeed) % nLayerImageWidth);
		
		// VCENTER at y 0 and at the screen height shows the image's lower half along the top edge
		// and its upper half along the bottom edge.
		g.drawImage(
			bg, 
			iWinOffsetX_, 
			0, 
			Graphics.RIGHT|Graphics.VCENTER);
		
		g.drawImage(
			bg, 
			iWinOffsetX_, 
			ConstsDefines.screen_height, 
			Graphics.RIGHT|Graphics.VCENTER);

		// draw others in the background
		sDestX_ = (short) iWinOffsetX_;
		
		while (sDestX_ < ConstsDefines.screen_width)
		{
			g.drawImage(
				bg, 
				sDestX_, 
				0, 
				Graphics.LEFT|Graphics.VCENTER);
			
			g.drawImage(
				bg, 
				sDestX_, 
				ConstsDefines.screen_height, 
				Graphics.LEFT|Graphics.VCENTER);
			
			sDestX_ += nLayerImageWidth;
		}
	} 

	/**
	  * @brief horizontal tiled splitted parallax background.
	  */	
	private static final void renderSplittedHorizTiledParallaxLayer(
			Graphics g, 
			Image bg,
			Image mirroredbg,
			int nLayerImageWidth,
			int nOffsetSecondLayerY,
			int nOffsetX,
			int nOffsetY) 
	{
		/** apply parallax multiplier */
		iWinOffsetX_ = nLayerImageWidth - ((nOffsetX >> 3) % nLayerImageWidth);

		// The second row is drawn at nOffsetSecondLayerY, which is props slot 1, the first image's
		// height, so it sits right below the first row. Both rows step by the first image's width.
		g.drawImage(
			bg, 
			iWinOffsetX_, 
			0, 
			Graphics.RIGHT|Graphics.TOP);
		
		g.drawImage(
			mirroredbg, 
			iWinOffsetX_, 
			nOffsetSecondLayerY, 
			Graphics.RIGHT|Graphics.TOP);

		// draw others in the background
		sDestX_ = (short) iWinOffsetX_;
		
		while (sDestX_ < ConstsDefines.screen_width)
		{
			g.drawImage(
				bg, 
				sDestX_, 
				0, 
				Graphics.LEFT|Graphics.TOP);
			
			g.drawImage(
				mirroredbg, 
				sDestX_, 
				nOffsetSecondLayerY, 
				Graphics.LEFT|Graphics.TOP);
			
			sDestX_ += nLayerImageWidth;
		}
	} 
	
	/**
	  * @brief Generic cloudy background use by COMBO+.
	  */	
	private static final void renderCloudyLayer(
			Graphics g, 
			Image bg,
			Image mirroredbg,
			int nLayerImageWidth1,
			int nLayerImageWidth2,
			byte byCloudScrollSpeed,
			int nOffsetX) 
	{			
		// Cloud positions are kept in sixteenths of a pixel, and nWrapMul is the upper clouds'
		// wrap width in that unit. The single subtraction below wraps correctly only while a cloud
		// moves less than one wrap width per frame. sDestX_ is a short, so a width times 16 must
		// stay below 32768, meaning widths under 2048 pixels.
		int nWrapMul = (nLayerImageWidth1 << 4);		
		// In the menu the scroll offset is ignored, so clouds only drift by their own speed.
		iWinOffsetX_ = bMenuBG_ ? 0 : nLayerImageWidth1 - ((nOffsetX >> byCloudScrollSpeed) % nLayerImageWidth1);
		int nIter = 0;
		
		for (; nIter < (sCloudsCount_ >> 1); ++nIter)
		{
			// Advances the cloud and stores the wrapped position back, so movement builds up
			// across frames, in the menu too. Example: width 300 gives a wrap of 4800; a cloud at
			// 4798 moving 6 reaches 4804, wraps to 4, and 4 >> 4 = 0 pixels before the scroll
			// offset is added.
			sDestX_ = (sarrCloudsX_[nIter] += sarrCloudsSpeed_[nIter]);
			sDestX_ -= ((sDestX_ > nWrapMul) ? nWrapMul : 0);
			sarrCloudsX_[nIter] = sDestX_;
			sDestX_ >>= 4;
			sDestX_ += iWinOffsetX_;	
			sDestX_ -= ((sDestX_ > nLayerImageWidth1) ? nLayerImageWidth1 : 0);
			
			g.drawImage(
				bg,
				sDestX_,
				sarrCloudsY_[nIter],
				Graphics.RIGHT|Graphics.VCENTER);
		}	
		
		nWrapMul = (nLayerImageWidth2 << 4);
		iWinOffsetX_ = bMenuBG_ ? 0 : nLayerImageWidth2 - ((nOffsetX >> byCloudScrollSpeed) % nLayerImageWidth2);			

		for (; nIter < sCloudsCount_; ++nIter)
		{
			sDestX_ = (sarrCloudsX_[nIter] += sarrCloudsSpeed_[nIter]);
			sDestX_ -= ((sDestX_ > nWrapMul) ? nWrapMul : 0);	
			sarrCloudsX_[nIter] = sDestX_;
			sDestX_ >>= 4;
			sDestX_ += iWinOffsetX_;
			sDestX_ -= ((sDestX_ > nLayerImageWidth2) ? nLayerImageWidth2 : 0);

			g.drawImage(
				mirroredbg, 
				sDestX_, 
				sarrCloudsY_[nIter], 
				Graphics.RIGHT|Graphics.VCENTER);
		}
	}

	/**
	  * @brief Generic wavy background use by COMBO+.
	  */		
	private static final void renderWavyLayer(
			Graphics g, 
			Image bg,
			int nLayerImageWidth,
			byte byScrollSpeed,
			int nOffsetX) 
	{	
		iWinOffsetX_ = nLayerImageWidth - ((nOffsetX >> byScrollSpeed) % nLayerImageWidth);
		
		// Draws only the waves of the current group, continuing from where the previous wavy layer
		// stopped. This holds only while wavy layers are rendered in load order with both cursors
		// reset to 0, as render() does every frame.
		while (byCurWavyLayer_ < sWaveGroups_[byCurWaveGroup_])
		{
			sDestX_ = (short) (sarrWavesX_[byCurWavyLayer_] + iWinOffsetX_);
			sDestX_ -= ((sDestX_ > nLayerImageWidth) ? nLayerImageWidth : 0);
			
			g.drawImage(
				bg, 
				sDestX_, 
				sarrWavesY_[byCurWavyLayer_], 
				Graphics.RIGHT|Graphics.BOTTOM);
			byCurWavyLayer_++;
		}
		
		// Moves to the next group for the next wavy layer of this frame.
		byCurWaveGroup_++;
	}	

	/**
	  * @brief Generic wavy background use by COMBO+.
	  */	
	private static final void renderWavyLayerSplitted(
			Graphics g, 
			Image bg,
			Image mirroredbg,
			int nLayerImageWidth1,
			int nLayerImageWidth2,
			byte byScrollSpeed,
			int nOffsetX)
	{	
		iWinOffsetX_ = nLayerImageWidth1 - ((nOffsetX >> byScrollSpeed) % nLayerImageWidth1);
		
		/// draw waves 
		while (byCurWavyLayer_ < sWaveGroups_[byCurWaveGroup_])
		{
			sDestX_ = (short) (sarrWavesX_[byCurWavyLayer_] + iWinOffsetX_);
			sDestX_ -= ((sDestX_ > nLayerImageWidth1) ? nLayerImageWidth1 : 0);
			sDestY_ = sarrWavesY_[byCurWavyLayer_];
			
			g.drawImage(
				bg, 
				sDestX_, 
				sDestY_, 
				Graphics.RIGHT|Graphics.BOTTOM);
						
			// The second image is drawn to the right of the first, joined at sDestX_. If its right
			// edge would pass the wrap width, it is moved back by one wrap width.
			sDestX_ -= ((sDestX_ + nLayerImageWidth2) > nLayerImageWidth1) ? nLayerImageWidth1 : 0;
			
			g.drawImage(
				mirroredbg, 
				sDestX_, 
				sDestY_, 
				Graphics.LEFT|Graphics.BOTTOM);
				
			byCurWavyLayer_++;
		}
		
		byCurWaveGroup_++;
	}	

	/**
	  * @brief Main rendering method for dynamic backgrounds
	  * @param g : current graphic context.
	  * @param left : clip x offset.
	  * @param top : clip y offset.
	  * @param width : clip width.
	  * @param height : clip height.
	  * @param offsetX : player pos x.
	  * @param offsetY : player pos y.
	  */	
	public static final void render(
			Graphics g,
			int left,
			int top,
			int width,
			int height,
			int offsetX,
			int offsetY)
	{
		// Nothing is drawn while loadBackground is running.
		if (!bInitFinished_)	
			return;
			
		// Start rendering the image layers
		byLayersImgIdx_ = 0;
		byLayersImgPropsIdx_ = 0;
		// Wave cursors are reset every frame because wavy layers use them up in order.
		byCurWavyLayer_ = 0;
		byCurWaveGroup_ = 0;
		
		// The image index grows by 2 and the props index by 4 per layer, both held in bytes. The
		// props index stays positive only up to layer 31 (index 124), so at most 32 layers.
		for (byCurLayer_ = 0; byCurLayer_ < byLayerCount_; ++byCurLayer_)
		{
			renderLayer_HIGH(
				byLayersImgIdx_, 
				byLayersImgPropsIdx_, 
				g,
				left,
				top,
				width,
				height,
				offsetX,
				offsetY);

			byLayersImgIdx_ += byMaxImagesByLayer_;
			byLayersImgPropsIdx_ += (byMaxImagesByLayer_ * byPropertiesByImage_);
		}
	}
	
	/**
	  * @brief Renders menu background using dynamic backgrounds.
	  * @param g : current graphic context.
	  * @param offsetX : player pos x.
	  * @param bSimple : is the simple option enabled.
	  */	
	public static final void renderMenu(
			Graphics g,
			int offsetX,
			boolean bSimple)
	{
		if (!bInitFinished_)	
			return;

		g.setClip(
			0, 
			0, 
			ConstsMacros.screenWidth(), 
			ConstsMacros.screenHeight());

		// Stops cloud scrolling for the menu. It is cleared at the end so game rendering scrolls
		// again.
		bMenuBG_ = true;

		if (bSimple)
		{
			// Points at the last layer's image and props slots.
			byCurLayer_ = (byte) (byLayerCount_ - 1);
			byLayersImgIdx_ = (byte) ((byLayerCount_ - 1) * byMaxImagesByLayer_);
			byLayersImgPropsIdx_ = (byte) ((byLayerCount_ - 1) * (byMaxImagesByLayer_ * byPropertiesByImage_));
			byCurWavyLayer_ = 0;
			byCurWaveGroup_ = 0;
			
			renderLayer_HIGH(
				byLayersImgIdx_, 
				byLayersImgPropsIdx_, 
				g,
				0,
				0,
				ConstsMacros.screenWidth(),
				ConstsMacros.screenHeight(),
				offsetX,
				0);
		}
		else
		{
			byLayersImgIdx_ = 0;
			byLayersImgPropsIdx_ = 0;
			byCurWavyLayer_ = 0;
			byCurWaveGroup_ = 0;
			
			// All layers but the last.
			for (byCurLayer_ = 0; byCurLayer_ < (byLayerCount_ - 1); ++byCurLayer_)
			{
				renderLayer_HIGH(
					byLayersImgIdx_, 
					byLayersImgPropsIdx_, 
					g,
					0,
					0,
					ConstsMacros.screenWidth(),
					ConstsMacros.screenHeight(),
					offsetX,
					0);

				byLayersImgIdx_ += byMaxImagesByLayer_;
				byLayersImgPropsIdx_ += (byMaxImagesByLayer_ * byPropertiesByImage_);
			}
		}
		
		bMenuBG_ = false;		
	}
	
	/**
	  * @brief Loads a single background image + its flipped copy, and reads its properties.
	  * @param nLayer : destination layer.
	  * @param imagePrimaryKey : image rom ID.
	  * @param nImageFlip : image flip flag.
	  */
	private static final void loadSingleFlippedBackground_MIDP1(
			int nLayer,
			short imagePrimaryKey,
			byte nImageFlip)
	{
		int nLayerImageIndex = getImgIdx(nLayer);
		int nLayerPropsIndex = getPropsIdx(nLayer);
		
		ConstsMacros.assert_(
			rarrLayersImg_.length > nLayerImageIndex, 
			"Background.loadSingleBackground : Image array too small !");
		ConstsMacros.assert_(
			iarrLayersImgSizes_.length > (nLayerPropsIndex + 1), 
			"Background.loadSingleBackground : Layer properties array too small !");
		
		Image raw = GameLoop.imgCreateImage(
								imagePrimaryKey, 
								nImageFlip);		
		Image mirrored = GameLoop.imgCreateImage(
								imagePrimaryKey, 
								nImageFlip,
								(byte) ConstsDefines.iSpecificTransformFlag_[2]);		
				
		rarrLayersImg_[nLayerImageIndex] = raw;						
		rarrLayersImg_[nLayerImageIndex + 1] = mirrored;
		iarrLayersImgSizes_[nLayerPropsIndex] = (short) raw.getWidth();
		iarrLayersImgSizes_[nLayerPropsIndex + 1] = (short) raw.getHeight();		
	}		
	
	/**
	  * @brief Loads a single background image + reads its properties.
	  * @param nLayer : destination layer.
	  * @param imagePrimaryKey : image rom ID.
	  * @param nImageFlip : image flip flag.
	  */			
	private static final void loadSingleBackground(
			int nLayer,
			short imagePrimaryKey,
			byte nImageFlip)
	{
		int nLayerImageIndex = getImgIdx(nLayer);
		int nLayerPropsIndex = getPropsIdx(nLayer);
		
		ConstsMacros.assert_(
			rarrLayersImg_.length > nLayerImageIndex, 
			"Background.loadSingleBackground : Image array too small !");
		ConstsMacros.assert_(
			iarrLayersImgSizes_.length > (nLayerPropsIndex + 1), 
			"Background.loadSingleBackground : Layer properties array too small !");
		
		Image raw = GameLoop.imgCreateImage(
								imagePrimaryKey, 
								nImageFlip);
				
		rarrLayersImg_[nLayerImageIndex] = raw;			
		// The (short) cast keeps only the low 16 bits of the size.
		iarrLayersImgSizes_[nLayerPropsIndex] = (short) raw.getWidth();
		iarrLayersImgSizes_[nLayerPropsIndex + 1] = (short) raw.getHeight();		
	}		

	/**
	  * @brief Loads a single buffered background image + reads its properties.
	  * @param nLayer : destination layer.
	  * @param imagePrimaryKey : image rom ID.
	  * @param nImageFlip : image flip flag.
	  */			
	private static final void loadSingleBackgroundBuffered(
			int nLayer,
			short imagePrimaryKey,
			byte nImageFlip)
	{
		int nLayerImageIndex = getImgIdx(nLayer);
		int nLayerPropsIndex = getPropsIdx(nLayer);
		
		ConstsMacros.assert_(
			rarrLayersImg_.length > nLayerImageIndex, 
			"Background.loadSingleBackground : Image array too small !");
		ConstsMacros.assert_(
			iarrLayersImgSizes_.length > (nLayerPropsIndex + 1), 
			"Background.loadSingleBackground : Layer properties array too small !");
		
		Image raw = GameLoop.imgCreateImage(
								imagePrimaryKey, 
								nImageFlip);
		
		// Tiles the image across the screen width once, so the fixed layer is drawn with a single
		// call per frame. The last tile is cut at the buffer's edge.
		Image tmpbuffer = Image.createImage(
								ConstsDefines.screen_width, 
								raw.getHeight());
		Graphics g = tmpbuffer.getGraphics();
		
		sDestX_ = 0;
		
		while(sDestX_ < ConstsDefines.screen_width)
		{
			g.drawImage(
				raw, 
				sDestX_,
				0, 
				Graphics.LEFT|Graphics.TOP);
			sDestX_ += raw.getWidth();
		}
		
		raw = null;
		// createImage(Image) gives an immutable copy, and the mutable buffer is dropped.
		Image buffer = Image.createImage(tmpbuffer);
		
		ConstsMacros.system_gc();					
		tmpbuffer = null;
		rarrLayersImg_[nLayerImageIndex] = buffer;			
		// The width prop is the screen width, not the source image width.
		iarrLayersImgSizes_[nLayerPropsIndex] = ConstsDefines.screen_width;
		iarrLayersImgSizes_[nLayerPropsIndex + 1] = buffer.getHeight();		
		
		buffer = null;
	}


	/**
	  * @brief Loads a splitted image (splitted layer) background + reads its properties.
	  * @param nLayer : destination layer.
	  * @param imagePrimaryKey : image rom ID.
	  * @param mirroredImagePrimaryKey : mirrored layer image rom ID.
	  * @param nImageFlip : image flip flag.
	  */		
	private static final void loadSplittedBackground(
			int nLayer,
			short imagePrimaryKey,
			short mirroredImagePrimaryKey,
			byte nImageFlip)
	{
		int nLayerImageIndex = getImgIdx(nLayer);
		int nLayerPropsIndex = getPropsIdx(nLayer);
		
		ConstsMacros.assert_(
			rarrLayersImg_.length > (nLayerImageIndex + 1), 
			"Background.loadSplittedBackground : Image array too small !");
		ConstsMacros.assert_(
			iarrLayersImgSizes_.length > (nLayerPropsIndex + 1), 
			"Background.loadSplittedBackground : Layer properties array too small !");

		Image raw = GameLoop.imgCreateImage(
								imagePrimaryKey, 
								nImageFlip);
								
		Image mirrored = GameLoop.imgCreateImage(
									mirroredImagePrimaryKey, 
									nImageFlip);
			
		rarrLayersImg_[nLayerImageIndex] = raw;						
		rarrLayersImg_[nLayerImageIndex + 1] = mirrored;
		iarrLayersImgSizes_[nLayerPropsIndex] = (short) raw.getWidth();
		iarrLayersImgSizes_[nLayerPropsIndex + 1] = (short) raw.getHeight();
	}
	
	/**
	  * @brief Loads horizontal parallax effect on a single image.
	  * @param imagePrimaryKey : image rom ID.
	  * @param nImageFlip : image flip flag.
	  * @param sGroundBottomY : ground bottom y offset.
	  * @param nBackgroundSpeed : scrolling speed shift.
	  */
	private static final void loadParallaxHorizTiledBackground(
			short imagePrimaryKey,
			byte nImageFlip,
			int sGroundBottomY,
			int nBackgroundSpeed)
	{
		ConstsMacros.assert_(
			byarrLayersOptions_.length > byCurLayer_, 
			"Background.loadParallaxHorizTiledBackground : Options array too small !");
		loadSingleBackground(
			byCurLayer_, 
			imagePrimaryKey, 
			nImageFlip);
		sarrLayersOffsetY_[byCurLayer_] = (short) sGroundBottomY;
		byarrLayersSpeed_[byCurLayer_] = (byte) nBackgroundSpeed;		
		byarrLayersOptions_[byCurLayer_] = byLayerOptionParallaxHorizTiled_;		
		
		++byCurLayer_;	
	}	

	/**
	  * @brief Loads horizontal up down wrapped parallax effect on a single image.
	  * @param imagePrimaryKey : image rom ID.
	  * @param nImageFlip : image flip flag.
	  * @param nBackgroundSpeed : scrolling speed shift.
	  */	
	private static final void loadParallaxUpDownWrappedHorizTiledBackground(
			short imagePrimaryKey,
			byte nImageFlip,
			int nBackgroundSpeed)
	{
		ConstsMacros.assert_(
			byarrLayersOptions_.length > byCurLayer_, 
			"Background.loadParallaxUpDownWrappedHorizTiledBackground : Options array too small !");
		loadSingleBackground(
			byCurLayer_, 
			imagePrimaryKey, 
			nImageFlip);
		byarrLayersSpeed_[byCurLayer_] = (byte) nBackgroundSpeed;
		byarrLayersOptions_[byCurLayer_] = byLayerOptionParallaxUpDownWrappedHorizTiled_;
		
		++byCurLayer_;	
	}	
	
	/**
	  * @brief Loads a splitted parallax background.
	  * @param imagePrimaryKey : image rom ID.
	  * @param mirroredImagePrimaryKey : mirrored layer image rom ID.
	  * @param nImageFlip : image flip flag.
	  */	
	private static final void loadParallaxSplittedBackground(
		short imagePrimaryKey,
		short mirroredImagePrimaryKey,
		byte nImageFlip)
	{
		ConstsMacros.assert_(
			byarrLayersOptions_.length > byCurLayer_, 
			"Background.loadParallaxSplittedBackground : Options array too small !");
		loadSplittedBackground(
			byCurLayer_, 
			imagePrimaryKey, 
			mirroredImagePrimaryKey, 
			nImageFlip);
		byarrLayersOptions_[byCurLayer_] = byLayerOptionParallaxSplitted_;		
		
		++byCurLayer_;	
	}	
	
	/**
	  * @brief Loads a flipped background.
	  * @param imagePrimaryKey : image rom ID.
	  * @param nImageFlip : image flip flag.
	  */	
	private static final void loadFixedFlippedBackground(
		short imagePrimaryKey,
		byte nImageFlip)
	{
		ConstsMacros.assert_(
			byarrLayersOptions_.length > byCurLayer_, 
			"Background.loadFixedFlippedBackground_MIDP2 : Options array too small !");
		loadSingleBackground(
			byCurLayer_, 
			imagePrimaryKey, 
			nImageFlip);
		byarrLayersOptions_[byCurLayer_] = byLayerOptionFixedFlipped_;		
		
		++byCurLayer_;	
	}	
		
	/**
	  * @brief Loads a fixed background.
	  * @param imagePrimaryKey : image rom ID.
	  * @param nImageFlip : image flip flag.
	  * @param sGroundBottomY : y offset.
	  */	
	private static final void loadFixedBackground(
		short imagePrimaryKey,
		byte nImageFlip,
		int sGroundBottomY)
	{
		ConstsMacros.assert_(
			byarrLayersOptions_.length > byCurLayer_, 
			"Background.loadFixedBackground : Options array too small !");
		loadSingleBackgroundBuffered(
			byCurLayer_, 
			imagePrimaryKey, 
			nImageFlip);
		sarrLayersOffsetY_[byCurLayer_] = (short) sGroundBottomY;
		byarrLayersOptions_[byCurLayer_] = byLayerOptionFixed_;	
		byarrLayersOptions_[byCurLayer_] = byLayerOptionFixed_;			
		
		++byCurLayer_;			
	}
		
	/**
	  * @brief Loads a vertically reversed gradient image into a layer.
	  * @param nLayer : destination layer.
	  * @param imagePrimaryKey : image rom ID.
	  * @param nImageFlip : image flip flag.
	  */	
	private static final void loadReversedGradientBackground(
				int nLayer,
				short imagePrimaryKey,
				byte nImageFlip)
	{
		int nLayerImageIndex = getImgIdx(nLayer);
		int nLayerPropsIndex = getPropsIdx(nLayer);
		
		ConstsMacros.assert_(
			rarrLayersImg_.length > nLayerImageIndex, 
			"Background.loadSingleBackground : Image array too small !");
		ConstsMacros.assert_(
			iarrLayersImgSizes_.length > (nLayerPropsIndex + 1), 
			"Background.loadSingleBackground : Layer properties array too small !");
		
		Graphics g = null;
		Image buffer = null;
		Image raw = GameLoop.imgCreateImage(
								imagePrimaryKey, 
								nImageFlip);		
		Image mirrored = Image.createImage(
								raw.getWidth(), 
								raw.getHeight());
		
		g = mirrored.getGraphics();
		// The fill color shows wherever the transformed image, centered on sHorizonY_, doesn't
		// reach.
		g.setColor(0x4C61AA);
		ConstsMacros.fillrect(g, 0, 0, raw.getWidth(), raw.getHeight());
		g.drawRegion(
			raw, 
			0, 
			0, 
			raw.getWidth(), 
			raw.getHeight(),
			ConstsDefines.iSpecificTransformFlag_[1],
			0, 
			ConstsDefines.Minimap.sHorizonY_ - (raw.getHeight() >> 1),
			Graphics.LEFT|Graphics.TOP);
			
		buffer = Image.createImage(mirrored);
		mirrored = null;
		ConstsMacros.system_gc();
		rarrLayersImg_[nLayerImageIndex] = buffer; 			
		
		iarrLayersImgSizes_[nLayerPropsIndex] = (short) buffer.getWidth();
		iarrLayersImgSizes_[nLayerPropsIndex + 1] = (short) buffer.getHeight();		
		
		buffer = null;
	}
	
	/**
	  * @brief Loads a vertically reversed gradient image, tiled horizontally over the screen width, into a layer.
	  */	
	private static final void loadReversedGradientBackgroundBuffered(
				int nLayer,
				short imagePrimaryKey,
				byte nImageFlip)
	{
		int nLayerImageIndex = getImgIdx(nLayer);
		int nLayerPropsIndex = getPropsIdx(nLayer);
		
		ConstsMacros.assert_(
			rarrLayersImg_.length > nLayerImageIndex, 
			"Background.loadSingleBackground : Image array too small !");
		ConstsMacros.assert_(
			iarrLayersImgSizes_.length > (nLayerPropsIndex + 1), 
			"Background.loadSingleBackground : Layer properties array too small !");
		
		Graphics g = null;
		Image buffer = null;
		Image raw = GameLoop.imgCreateImage(
								imagePrimaryKey, 
								nImageFlip);		
		Image mirrored = Image.createImage(
								raw.getWidth(), 
								raw.getHeight());
		
		g = mirrored.getGraphics();
		g.setColor(0x4C61AA);
		ConstsMacros.fillrect(g, 0, 0, raw.getWidth(), raw.getHeight());
		g.drawRegion(
			raw, 
			0, 
			0, 
			raw.getWidth(), 
			raw.getHeight(),
			ConstsDefines.iSpecificTransformFlag_[1],
			0, 
			ConstsDefines.Minimap.sHorizonY_ - (raw.getHeight() >> 1),
			Graphics.LEFT|Graphics.TOP);
			
		buffer = Image.createImage(mirrored);
		mirrored = null;
		
		// Then tiled across the screen width, as in loadSingleBackgroundBuffered.
		Image tmpbuffer = Image.createImage(
								ConstsDefines.screen_width, 
								buffer.getHeight());
		g = tmpbuffer.getGraphics();
		
		sDestX_ = 0;
		
		while(sDestX_ < ConstsDefines.screen_width)
		{
			g.drawImage(buffer, sDestX_, 0, Graphics.LEFT|Graphics.TOP);
			sDestX_ += buffer.getWidth();
		}
		
		buffer = null;
		buffer = Image.createImage(tmpbuffer);
		
		ConstsMacros.system_gc();
		tmpbuffer = null;
		rarrLayersImg_[nLayerImageIndex] = buffer; 			
		
		iarrLayersImgSizes_[nLayerPropsIndex] = ConstsDefines.screen_width;
		iarrLayersImgSizes_[nLayerPropsIndex + 1] = buffer.getHeight();		
		
		buffer = null;
	}
		
	/**
	  * @brief Loads a fixed reversed gradient background.
	  * @param imagePrimaryKey : image rom ID.
	  * @param nImageFlip : image flip flag.
	  * @param sGroundBottomY : y offset.
	  */	
	private static final void loadReversedGradientBackground(
		short imagePrimaryKey,
		byte nImageFlip,
		int sGroundBottomY)
	{
		ConstsMacros.assert_(
			byarrLayersOptions_.length > byCurLayer_, 
			"Background.loadFixedBackground : Options array too small !");
		loadReversedGradientBackgroundBuffered(
			byCurLayer_, 
			imagePrimaryKey, 
			nImageFlip);
		sarrLayersOffsetY_[byCurLayer_] = (short) sGroundBottomY;
		byarrLayersOptions_[byCurLayer_] = byLayerOptionFixed_;	
		byarrLayersOptions_[byCurLayer_] = byLayerOptionFixed_;			
		
		++byCurLayer_;			
	}	
	
	/**
	  * @brief Loads a simple tiled background.
	  * @param imagePrimaryKey : image rom ID.
	  * @param nImageFlip : image flip flag.
	  */	
	private static final void loadSimpleBackground(
		short imagePrimaryKey,
		byte nImageFlip)
	{
		ConstsMacros.assert_(
			byarrLayersOptions_.length > byCurLayer_, 
			"Background.loadSimpleBackground : Options array too small !");
		loadSingleBackground(
			byCurLayer_, 
			imagePrimaryKey, 
			nImageFlip);
		byarrLayersOptions_[byCurLayer_] = byLayerOptionTiled_;	
		
		++byCurLayer_;
	}	

	/**
	  * @brief Loads a cloudy background (COMBO).
	  * @param imagePrimaryKeyUp : image rom ID for upper clouds.
	  * @param imagePrimaryKeyDown : image rom ID for lower clouds.
	  * @param nImageFlip : image flip flag.
	  * @param byScrollSpeed : scrolling speed.
	  * @param nMinY : minimum Y for upper clouds.
	  * @param nMaxY : maximum Y for upper clouds.
	  * @param nMinY2 : minimum Y for lower clouds.
	  * @param nMaxY2 : maximum Y for lower clouds.
	  */	
	private static final void loadCloudyBackground(
				short imagePrimaryKeyUp,
				short imagePrimaryKeyDown,
				byte nImageFlip,
				int byScrollSpeed,
				int nMinY,
				int nMaxY,
				int nMinY2,
				int nMaxY2)
	{
		ConstsMacros.assert_(
			byarrLayersOptions_.length > byCurLayer_, 
			"Background.loadCloudyBackground : Options array too small !");
			
		int nLayerImageIndex = getImgIdx(byCurLayer_);
		int nLayerPropsIndex = getPropsIdx(byCurLayer_);

		Image raw = GameLoop.imgCreateImage(
								imagePrimaryKeyUp, 
								nImageFlip);	
		
		Image mirrored = GameLoop.imgCreateImage(
									imagePrimaryKeyDown, 
									nImageFlip);
			
		rarrLayersImg_[nLayerImageIndex] = raw;				
		rarrLayersImg_[nLayerImageIndex + 1] = mirrored;	
		// The stored width is screen width plus image width. A cloud anchored by its right edge is
		// fully off the left side at 0 and fully off the right side at that value, so wrapping
		// from one end to the other can't be seen. Example: screen 240 and cloud image 80 store
		// 320.
		iarrLayersImgSizes_[nLayerPropsIndex] = (short) (ConstsMacros.screenWidth() + raw.getWidth());
		iarrLayersImgSizes_[nLayerPropsIndex + 1] = (short) (ConstsMacros.screenWidth() + mirrored.getWidth());

		// load clouds !
		sCloudsCount_ 		= 4;
		sarrCloudsX_ 			= new short[sCloudsCount_];
		sarrCloudsY_ 			= new short[sCloudsCount_];
		sarrCloudsSpeed_ 	= new short[sCloudsCount_];
		
		// first half: upper clouds, second half: lower clouds
		for (int i = 0; i < (sCloudsCount_ >> 1); ++i)
		{
			// X is spread over the screen width in sixteenths of a pixel. Speed is in sixteenths
			// per frame, so upper clouds move roughly a quarter to half a pixel per frame.
			sarrCloudsX_[i] = (short) ConstsMacros.random(0, (ConstsMacros.screenWidth() << 4));
			sarrCloudsY_[i] = (short) ConstsMacros.random(nMinY, nMaxY);
			sarrCloudsSpeed_[i] = (short) ConstsMacros.random(4, 8);
		} 

		for (int i = (sCloudsCount_ >> 1); i < sCloudsCount_; ++i)
		{
			sarrCloudsX_[i] = (short) ConstsMacros.random(0, (ConstsMacros.screenWidth() << 4));
			sarrCloudsY_[i] = (short) ConstsMacros.random(nMinY2, nMaxY2);
			// Lower clouds may move up to 16 sixteenths, about one pixel per frame.
			sarrCloudsSpeed_[i] = (short) ConstsMacros.random(4, 16);
		}

		byarrLayersSpeed_[byCurLayer_] = (byte) byScrollSpeed;

		byarrLayersOptions_[byCurLayer_] = byLayerOptionCloudy_;	
		
		++byCurLayer_;
	}
	
	/**
	  * @brief Loads a wavy background (COMBO+).
	  * @param image : source image.
	  * @param nImageWidth : image width used for wrapping.
	  * @param byScrollSpeed : scrolling speed.
	  * @param nStartY : start y.
	  * @param nEndY : end y.
	  * @param byWaveNumber : number of waves.
	  * @param bScreenWidthBound : should we set waves boundaction on the screen width ?
	  */	
	private static final void loadWavyBackground(
				Image image,
				int nImageWidth,
				int byScrollSpeed,
				int nStartY,
				int nEndY,
				int byWaveNumber,
				boolean bScreenWidthBound)
	{
		ConstsMacros.assert_(
			byarrLayersOptions_.length > byCurLayer_, 
			"Background.loadWavyBackground : Options array too small !");
		
		int nLayerImageIndex = getImgIdx(byCurLayer_);
		int nLayerPropsIndex = getPropsIdx(byCurLayer_);

		// This does not set the layer option. Each caller sets it first, because this method
		// advances byCurLayer_.
		rarrLayersImg_[nLayerImageIndex] = image;
		
		// sWaveGroups_ stores the exclusive end index of each group in the shared wave arrays, not
		// its size. In loadIce_VERYHIGH the seven groups of 2, 1, 7, 4, 8, 3 and 10 waves end at
		// 2, 3, 10, 14, 22, 25 and 35, which is why initWavyLayers gets 7 and 35.
		int byWavesRight = byCurWavyLayer_ + byWaveNumber;
		int byWavesLeft = 0;
		// With bScreenWidthBound each wave gets its own slice of the wrap width, so waves don't
		// bunch up. Example: wrap 300 and 4 waves give slices starting at 0, 75, 150 and 225.
		// Without it, every wave may land anywhere in the whole wrap width.
		int nWavesSpreadAfter = bScreenWidthBound ? 0 : (ConstsMacros.screenWidth() + nImageWidth);		
		sWaveGroups_[byCurWaveGroup_] = (short) byWavesRight;
		
		// Waves are spaced from nStartY towards nEndY with an integer step, so the last one can
		// fall short. Example: start 180, end 190 and 7 waves give a step of 10 / 6 = 1 and rows
		// 180 to 186. A single wave sits at nStartY.
		short sWaveYStep = (byWaveNumber == 1) ? (short)(nEndY - nStartY) : (short) ((nEndY - nStartY) / (byWaveNumber- 1));
		int nNextY = nStartY + sWaveYStep;
			
		while (byCurWavyLayer_ < byWavesRight)
		{
			nWavesSpreadAfter += (bScreenWidthBound ? ((ConstsMacros.screenWidth() + nImageWidth) / byWaveNumber) : 0);
			
			sarrWavesX_[byCurWavyLayer_] = (short) ConstsMacros.random(	
		 											byWavesLeft,
		 											nWavesSpreadAfter);
			sarrWavesY_[byCurWavyLayer_] = (short) nStartY;
			byWavesLeft = bScreenWidthBound ? nWavesSpreadAfter : 0;
			nStartY = nNextY;
			nNextY += sWaveYStep;
			byCurWavyLayer_++;
		}
		
		++byCurWaveGroup_;
		
		byarrLayersSpeed_[byCurLayer_] = (byte) byScrollSpeed;
		// The wrap width is screen plus image width, for the same off-screen wrapping reason as
		// the clouds.
		iarrLayersImgSizes_[nLayerPropsIndex] = (short) (ConstsMacros.screenWidth() + nImageWidth);
		
		++byCurLayer_;
	}

	/**
	  * @brief Loads a wavy background (COMBO+).
	  * @param imagePrimaryKey : image rom ID.
	  * @param nImageFlip : image flip flag.
	  * @param byScrollSpeed : scrolling speed.
	  * @param nStartY : start y.
	  * @param nEndY : end y.
	  * @param byWaveNumber : number of waves.
	  * @param bScreenWidthBound : should we set waves boundaction on the screen width ?
	  */	
	private static final void loadWavyBackground(
				short imagePrimaryKey,
				byte nImageFlip,
				int byScrollSpeed,
				int nStartY,
				int nEndY,
				int byWaveNumber,
				boolean bScreenWidthBound)
	{
		Image image = GameLoop.imgCreateImage(
				imagePrimaryKey, 
				nImageFlip);
		// Set before the shared loader runs, because that loader advances byCurLayer_.
		byarrLayersOptions_[byCurLayer_] = byLayerOptionWavy_;	
		
		loadWavyBackground(
			image,
			image.getWidth(),
			byScrollSpeed,
			nStartY,
			nEndY,
			byWaveNumber,
			bScreenWidthBound);
	}

	/**
	  * @brief Loads a splitted wavy background (COMBO+).
	  * @param imagePrimaryKey : image rom ID.
	  * @param mirroredImagePrimaryKey : mirrored layer image rom ID.
	  * @param nImageFlip : image flip flag.
	  * @param byScrollSpeed : scrolling speed.
	  * @param nStartY : start y.
	  * @param nEndY : end y.
	  * @param byWaveNumber : number of waves.
	  * @param bScreenWidthBound : should we set waves boundaction on the screen width ?
	  */	
	private static final void loadWavyBackground(
				short imagePrimaryKey,
				short mirroredImagePrimaryKey,
				byte nImageFlip,
				int byScrollSpeed,
				int nStartY,
				int nEndY,
				int byWaveNumber,
				boolean bScreenWidthBound)
	{
		Image image = GameLoop.imgCreateImage(
				imagePrimaryKey, 
				nImageFlip);
		Image mirroredImage = GameLoop.imgCreateImage(
				mirroredImagePrimaryKey, 
				nImageFlip);
		// Slot 1 holds the second image; the shared loader puts the first image in slot 0.
		rarrLayersImg_[getImgIdx(byCurLayer_) + 1] = mirroredImage;
		byarrLayersOptions_[byCurLayer_] = byLayerOptionWavySplitted_;	
		
		// Props slot 1 keeps the single image width for renderWavyLayerSplitted. The shared loader
		// only writes slot 0, so this value survives.
		iarrLayersImgSizes_[getPropsIdx(byCurLayer_) + 1] = (short) image.getWidth();	///< store mirrored xoffset
		
		loadWavyBackground(
			image,
			image.getWidth() << 1,	/// doubled width: both halves are drawn side by side
			byScrollSpeed,
			nStartY,
			nEndY,
			byWaveNumber,
			bScreenWidthBound);
	}

	/**
	  * @brief Loads progress map layer sprite background.
	  */	
	private static final void loadMiniMapIslandSprite()
	{
		rarrMinimapSprites_ = new Sprite[3];
		sarrMinimapSpritesX_ = new short[3];
		sarrMinimapSpritesY_ = new short[3];
		
		for (int i = 0; i < 3; ++i)
		{
			rarrMinimapSprites_[i] = Sprite.getSprite(14);
			rarrMinimapSprites_[i].setAnimation(ConstsDefines.Minimap.sarrMapElements_[3 * i]);
			rarrMinimapSprites_[i].playLoopedAnim();
			rarrMinimapSprites_[i].updateSprite(1L);
			// Example: screen height 320 adds 160 - 22 = 138 to the stored Y.
			sarrMinimapSpritesY_[i] =  (short)(ConstsDefines.Minimap.sarrMapElements_[(3 * i) + 2] + (ConstsMacros.screenHeight() >> 1) - (ConstsMacros.screenHeight() / 14));
		}
		
		/** Recompute positions */
		short[] bouds =  rarrMinimapSprites_[0].getBoundingBox();
		short[] bouds2 =  rarrMinimapSprites_[2].getBoundingBox();
		
		for (int i = 0; i < 3; ++i)
		{
			// Every sprite is shifted by the first sprite's box left, so their spacing matches the
			// stored X values.
			sarrMinimapSpritesX_[i] = (short)(ConstsDefines.Minimap.sarrMapElements_[(3 * i) + 1] + bouds[0]);
		}

		/** Speed is the scrollable width over the map length, multiplied by 256 for sub-pixel accuracy. */
		int mapLengthMultipliedByTile = MapLoader.sMapWidth_ * 16;
		// sarrMapElements_ holds three values per sprite, so index 7 is the third sprite's X and
		// index 1 the first's. This measures the span of the sprites' boxes minus the screen
		// width, scales it by 256 and divides it by the map length in pixels (16 per tile).
		// Example: span 800, screen 320 and a 100-tile map give (480 << 8) / 1600 = 76. The map
		// width must not be zero.
		iMinimapSpeed_ = ((ConstsMacros.abs(
									(ConstsDefines.Minimap.sarrMapElements_[8 - 1] + bouds2[2] - (ConstsDefines.Minimap.sarrMapElements_[2-1] + bouds[0])) - 
										ConstsMacros.screenWidth())) << 8) / mapLengthMultipliedByTile;
		
		byarrLayersOptions_[byCurLayer_] = byLayerOptionSprite_;	
		
		++byCurLayer_;
	}

	/**
	  * @brief Loads Bicolor fill background (pillarboxing)
	  */		
	private static final void LoadBiColorFillBackground(
			int topColor,
			int topheight,
			int bottomColor,
			int bottomheight)
	{
		int nLayerPropsIndex = getPropsIdx(byCurLayer_);

		iarrLayersImgSizes_[nLayerPropsIndex] = topColor;
		iarrLayersImgSizes_[nLayerPropsIndex + 1] = topheight;
		iarrLayersImgSizes_[nLayerPropsIndex + 2] = bottomColor;
		iarrLayersImgSizes_[nLayerPropsIndex + 3] = bottomheight;
		
		byarrLayersOptions_[byCurLayer_] = byLayerOptionBiColorFill_;
		
		++byCurLayer_;
	}
	
	/**
	  * ENGINE HOOKED LOADING METHODS
	  */

	/**
	  * @brief Loads a given background ID.
	  * @param byBackgroundId : background Id.
	  */	
	public static final void loadBackground(byte byBackgroundId)
	{
		// Reloading the same ID is skipped only once a load has finished.
		if (byLoadedBackground_ == byBackgroundId && bInitFinished_)
			return;
			
		/// free backgrounds resources
		clean();
		
		/// backgrounds are not ready while loading
		bInitFinished_ = false;		
		
		// Titan IDs reuse the forest, lava and ice loaders. An unknown ID leaves zero layers after
		// clean(), yet it is still recorded as loaded.
		switch (byBackgroundId)
		{			
			case byForestDay_:
					loadForestDay_VERYHIGH();
				break;	
							
			case byForestNight_:
					loadForestNight_VERYHIGH();
				break;	
							
			case byIce_:
					loadIce_VERYHIGH();
				break;	
						
			case byLava_:
					loadLava_VERYHIGH();
				break;	
				
			case byCastle_:
					loadCastle_VERYHIGH();
				break;		
				
			case byTitanEarth_:
					loadForestDay_VERYHIGH();
				break;	
							
			case byTitanFire_:
					loadLava_VERYHIGH();
				break;	
			
			case byTitanIce_:
					loadIce_VERYHIGH();
				break;	
			
			case byMenu_:
					loadMenu_VERYHIGH();
				break;	
				
			default:
					/// nothing
				break;						
		}		
		
		CrashEngine.enableRender(1);	
		
		bInitFinished_ = true;
		byLoadedBackground_ = byBackgroundId;
	}	

	/**
	  * @brief Loads a given background, depending on current world on current level.
	  */		
	public static final void loadBackground()
	{
		byte byLevelType 		= (byte) World.getWorldProperty(0);		
		byte byCurrentWorldType = (byte) World.getWorldProperty(1);
		byte byDayLight 		= (byte) World.getWorldProperty(2);	
		
		// An unknown world type keeps 0, the forest by day. Level type 1 selects the Titan
		// variants (5, 7, 6); the forest and castle switch to forest night (1) when daylight is
		// not 0.
		int nBG = 0;
		
		/// pick the background matching the current world
		switch(byCurrentWorldType)
		{
			case 0: // forest		
					if (byLevelType == 1)
					{
						nBG = byDayLight == 0 ? 5 : 1;
					}
					else	
						nBG = byDayLight == 0 ? 0 : 1;
				break;
			
			case 1: // snow
					nBG = byLevelType == 1 ? 7 : 2;
				break;
			
			case 2: //  fire
					nBG = byLevelType == 1 ? 6 : 3;
				break;
			
			case 3:	// castle
					nBG = byDayLight == 0 ? 4 : 1;
				break;
		}	
	
		loadBackground((byte)nBG);
	}
	
	/**
	  * BACKGROUND SPECIFIC LOADERS
	  */	
	
	/** COMBO backgrounds */
	
	/**
	  * @brief Loads forest night background.
	  */	
	private static final void loadForestNight()
	{
		initLayers(2);
		
		loadFixedFlippedBackground(
			(short) 26624,
			(byte) -1);

		loadParallaxSplittedBackground(
			(short) 25600,
			(short) 25601,
			(byte) 16);
	}	
	
	/**
	  * @brief Loads forest background.
	  */	
	private static final void loadForestDay()
	{
		initLayers(2);		
 
		loadFixedBackground(
			(short) 26880,
			(byte) 98,
			ConstsMacros.convertSize(45));
			
		loadParallaxSplittedBackground(
			(short) 25600,
			(short) 25601,
			(byte) -1);
	}

	private static final void loadForestDay_VERYHIGH()
	{
		// The subtraction runs before the shift, so this is half the height left around a 320-unit
		// scene. Example: screen 400 and a 320-pixel scene give 40. Zero means no border bands,
		// and fewer layers.
		int nBottomBorderHeight = ConstsMacros.screenHeight() - ConstsMacros.convertSize(320) >> 1;
		
		if (nBottomBorderHeight != 0)
		{
			// 8 layers: fill, fixed, cloudy, two parallax, the lower extra copy, the top parallax
			// and its upper extra copy. Without a border there are 5.
			initLayers(8);
			
			LoadBiColorFillBackground(
				0xFF3D5E3D,
				nBottomBorderHeight,
				0xFF499D3E,
				nBottomBorderHeight + ConstsMacros.convertSize(320));
		}
		else
		{
			initLayers(5);
		}
		
		loadFixedBackground(
			(short) 26880,
			(byte) 98,
			nBottomBorderHeight + ConstsMacros.convertSize(45));

		loadCloudyBackground(
			(short) 27906,
			(short) 27905,
			(byte) 98,
			3,
			nBottomBorderHeight + ConstsMacros.convertSize(60),
			nBottomBorderHeight + ConstsMacros.convertSize(120),
			nBottomBorderHeight + ConstsMacros.convertSize(60),
			nBottomBorderHeight + ConstsMacros.convertSize(115));
			
		loadParallaxHorizTiledBackground(
			(short) 28674,
			(byte) -1,
			nBottomBorderHeight + ConstsMacros.convertSize(115),
			2);
			
		loadParallaxHorizTiledBackground(
			(short) 28673,
			(byte) -1,
			nBottomBorderHeight + ConstsMacros.convertSize(190),
			1);
		
		if (nBottomBorderHeight != 0)
		{
			// byCurLayer_ - 1 is the layer just loaded, since each loader advances the cursor. Its
			// image height sets the copy's Y.
			int nLayerImageIndex = getImgIdx(byCurLayer_ - 1);

			// extra layer filling the screen border below
			loadParallaxHorizTiledBackground(
				(short) 28673,
				(byte) -1,
				nBottomBorderHeight + ConstsMacros.convertSize(165) + rarrLayersImg_[nLayerImageIndex].getHeight(),
				1);
		}
			
		loadParallaxHorizTiledBackground(
			(short) 28672,
			(byte) -1,
			nBottomBorderHeight + 0,
			1);

		if (nBottomBorderHeight != 0)
		{
			int nLayerImageIndex = getImgIdx(byCurLayer_ - 1);

			// extra layer filling the screen border above
			loadParallaxHorizTiledBackground(
				(short) 28672,
				(byte) -1,
				nBottomBorderHeight + ConstsMacros.convertSize(25) - rarrLayersImg_[nLayerImageIndex].getHeight(),
				1);
		}
	}

	private static final void loadForestNight_VERYHIGH()
	{
		int nBottomBorderHeight = ConstsMacros.screenHeight() - ConstsMacros.convertSize(320) >> 1;

		if (nBottomBorderHeight != 0)
		{
			// 5 layers: fill, flipped, cloudy, parallax and the extra copy. Without a border there
			// are 3.
			initLayers(5);

			LoadBiColorFillBackground(
				0xFF0C46A4,
				nBottomBorderHeight,
				0xFF213C40,
				nBottomBorderHeight + ConstsMacros.convertSize(320));
		}
		else
		{
			initLayers(3);
		}

		loadFixedFlippedBackground(
			(short) 26624,
			(byte) -1);

		loadCloudyBackground(
			(short) 27906,
			(short) 27905,
			(byte) 97,
			4,
			nBottomBorderHeight + ConstsMacros.convertSize(60),
			nBottomBorderHeight + ConstsMacros.convertSize(120),
			nBottomBorderHeight + ConstsMacros.convertSize(60),
			nBottomBorderHeight + ConstsMacros.convertSize(115));

		loadParallaxHorizTiledBackground(
			(short) 28673,
			(byte) 16,
			nBottomBorderHeight + ConstsMacros.convertSize(190),
			1);

		if (nBottomBorderHeight != 0)
		{
			int nLayerImageIndex = getImgIdx(byCurLayer_ - 1);

			// extra layer filling the screen border below
			loadParallaxHorizTiledBackground(
				(short) 28673,
				(byte) 16,
				nBottomBorderHeight + ConstsMacros.convertSize(165) + rarrLayersImg_[nLayerImageIndex].getHeight(),
				1);
		}
	}

	private static final void loadMenu_VERYHIGH()
	{
		int nBottomBorderHeight = ConstsMacros.screenHeight() - ConstsMacros.convertSize(320) >> 1;

		if (nBottomBorderHeight != 0)
		{
			// 7 layers: fill, fixed, cloudy, three parallax and the extra copy. Without a border
			// there are 5.
			initLayers(7);

			LoadBiColorFillBackground(
				0xFF3D5E3D,
				nBottomBorderHeight,
				0xFF499D3E,
				nBottomBorderHeight + ConstsMacros.convertSize(320));
		}
		else
			initLayers(5);

		loadFixedBackground(
			(short) 26880,
			(byte) 98,
			nBottomBorderHeight + ConstsMacros.convertSize(45));
		loadCloudyBackground(
			(short) 27906,
			(short) 27905,
			(byte) 98,
			3,
			nBottomBorderHeight + ConstsMacros.convertSize(60),
			nBottomBorderHeight + ConstsMacros.convertSize(120),
			nBottomBorderHeight + ConstsMacros.convertSize(60),
			nBottomBorderHeight + ConstsMacros.convertSize(115));
		loadParallaxHorizTiledBackground(
			(short) 28674,
			(byte) -1,
			nBottomBorderHeight + ConstsMacros.convertSize(115),
			2);
		loadParallaxHorizTiledBackground(
			(short) 28673,
			(byte) -1,
			nBottomBorderHeight + ConstsMacros.convertSize(190),
			1);
		if (nBottomBorderHeight != 0)
		{
			int nLayerImageIndex = getImgIdx(byCurLayer_ - 1);
			// extra layer filling the screen border below
			loadParallaxHorizTiledBackground(
				(short) 28673,
				(byte) -1,
				nBottomBorderHeight + ConstsMacros.convertSize(165) + rarrLayersImg_[nLayerImageIndex].getHeight(),
				1);
		}

		loadParallaxHorizTiledBackground(
			(short) 28672,
			(byte) -1,
			nBottomBorderHeight + 0,
			1);
	}
	
	/**
	  * @brief Loads menu background.
	  */		
	private static final void loadMenu()		
	{
		loadForestDay();
	}	

	/**
	  * @brief Loads simple menu background.
	  */		
	private static final void loadSimpleMenu()		
	{
		loadSimpleForestDay();
	}
	
	/**
	  * @brief Loads lava background.
	  */		
	private static final void loadLava()
	{
		initLayers(1);

		loadParallaxSplittedBackground(
			(short) 26112,
			(short) 26113,
			(byte) -1);
			
	}
	private static final void loadLava_VERYHIGH()
	{
		int nBottomBorderHeight = ConstsMacros.screenHeight() - ConstsMacros.convertSize(320) >> 1;

		if (nBottomBorderHeight != 0)
		{
			// 5 layers: fill and four parallax layers. Without a border there are 4.
			initLayers(5);

			LoadBiColorFillBackground(
				0xFFFBA548,
				nBottomBorderHeight,
				0xFFFB9534,
				nBottomBorderHeight + ConstsMacros.convertSize(320));
		}
		else
		{
			initLayers(4);
		}

		loadParallaxHorizTiledBackground(
			(short) 30208,
			(byte) -1,
			nBottomBorderHeight + 0,
			4);

		loadParallaxHorizTiledBackground(
			(short) 29952,
			(byte) -1,
			nBottomBorderHeight + ConstsMacros.convertSize(46),
			3);

		loadParallaxHorizTiledBackground(
			(short) 29696,
			(byte) -1,
			nBottomBorderHeight + ConstsMacros.convertSize(195),
			2);

		loadParallaxUpDownWrappedHorizTiledBackground(// lava
			(short) 29440,
			(byte) -1,
			1);
	}

	/**
	  * @brief Loads simple titan cave background.
	  */		
	private static final void loadSimpleTitanCave(byte nImageChecksum)
	{
		initLayers(1);

		loadSimpleBackground(
			(short) 26368,
			nImageChecksum);
	}
	
	/**
	  * @brief Loads titancave backgrounds.
	  */		
	private static final void loadTitanCave(byte nImageChecksum)
	{
		initLayers(1);

		loadParallaxSplittedBackground(
			(short) 26112,
			(short) 26113,
			nImageChecksum);
	}
	private static final void loadTitanCave_VERYHIGH(byte nImageChecksum)
	{
		initLayers(4);

		loadParallaxHorizTiledBackground(
			(short) 30208,
			nImageChecksum,
			0,
			4);

		loadParallaxHorizTiledBackground(
			(short) 29952,
			nImageChecksum,
			46,
			3);

		loadParallaxHorizTiledBackground(
			(short) 29696,
			nImageChecksum,
			195,
			2);

		loadParallaxUpDownWrappedHorizTiledBackground(// lava
			(short) 29440,
			nImageChecksum,
			1);
	}

	/**
	  * @brief Loads simple forest night background.
	  */		
	private static final void loadSimpleForestNight()		
	{
		initLayers(1);

		loadSimpleBackground(
			(short) 25856,
			(byte) 16);
	}	


	/**
	  * @brief Loads simple forest day background.
	  */		
	private static final void loadSimpleForestDay()		
	{
		initLayers(1);

		loadSimpleBackground(
			(short) 25856,
			(byte) -1);
	}	

	/**
	  * @brief Loads simple lava background.
	  */		
	private static final void loadSimpleLava()
	{
		initLayers(1);

		loadSimpleBackground(
			(short) 26368,
			(byte) -1);
	}	

	/**
	  * @brief Loads simple ice background.
	  */		
	private static final void loadSimpleIce()
	{
		initLayers(1);

		loadSimpleBackground(
			(short) 31488,
			(byte) -1);
	}	
		
	/**
	  * @brief Loads ice backgrounds.
	  */		
	private static final void loadIce()
	{
		initLayers(1);

		loadParallaxSplittedBackground(
			(short) 31744,
			(short) 31745,
			(byte) -1);
			
	}
	private static final void loadIce_VERYHIGH()
	{
		int nBottomBorderHeight = ConstsMacros.screenHeight() - ConstsMacros.convertSize(320) >> 1;
		
		if (nBottomBorderHeight != 0)
		{
			// 10 layers: fill, two fixed and seven wavy. Without a border there are 9.
			initLayers(10);
			
			LoadBiColorFillBackground(
				0xFF96CBFF,
				nBottomBorderHeight,
				0xFF5386F2,
				nBottomBorderHeight + ConstsMacros.convertSize(320));
		}	
		else
			initLayers(9);
		
		initWavyLayers(7, 35);

		loadFixedBackground(
			(short) 26880,
			(byte) 99,
			nBottomBorderHeight + 0);

		loadWavyBackground(
			(short) 28418,
			(byte) 18,
			5,
			nBottomBorderHeight + 160,
			nBottomBorderHeight + ConstsMacros.convertSize(185),
			2,
			false);

		loadFixedBackground(
			(short) 26880,
			(byte) 100,
			nBottomBorderHeight + ConstsMacros.convertSize(160));
			
		loadWavyBackground(
			(short) 28160,
			(short) 28161,
			(byte) 18,
			5,
			nBottomBorderHeight + ConstsMacros.convertSize(170),
			nBottomBorderHeight + ConstsMacros.convertSize(170),
			1,
			false);

		loadWavyBackground(
			(short) 28419,
			(byte) 18,
			5,
			nBottomBorderHeight + ConstsMacros.convertSize(180),
			nBottomBorderHeight + ConstsMacros.convertSize(190),
			7,
			true);

		loadWavyBackground(
			(short) 28416,
			(byte) 18,
			4,
			nBottomBorderHeight + ConstsMacros.convertSize(195),
			nBottomBorderHeight + ConstsMacros.convertSize(215),
			4,
			false);

		loadWavyBackground(
			(short) 28419,
			(byte) 18,
			3,
			nBottomBorderHeight + ConstsMacros.convertSize(215),
			nBottomBorderHeight + ConstsMacros.convertSize(235),
			8,
			true);

		loadWavyBackground(
			(short) 28417,
			(byte) 18,
			2,
			nBottomBorderHeight + ConstsMacros.convertSize(240),
			nBottomBorderHeight + ConstsMacros.convertSize(275),
			3,
			false);

		loadWavyBackground(
			(short) 28419,
			(byte) 18,
			1,
			nBottomBorderHeight + ConstsMacros.convertSize(280),
			nBottomBorderHeight + ConstsMacros.convertSize(320),
			10,
			true);
	}
		
	private static final void loadCastle_VERYHIGH()
	{
		int nBottomBorderHeight = ConstsMacros.screenHeight() - ConstsMacros.convertSize(320) >> 1;

		if (nBottomBorderHeight != 0)
		{
			// 5 layers: fill, fixed, reversed gradient, minimap sprites and clouds. Without a
			// border there are 4.
			initLayers(5);
			LoadBiColorFillBackground(
				0xFF4C61AA,
				nBottomBorderHeight,
				0xFF4C61AA,
				nBottomBorderHeight + ConstsMacros.convertSize(320));
		}
		else
			initLayers(4);

		loadFixedBackground((short) 26880, (byte) -1, nBottomBorderHeight + 0);
		loadReversedGradientBackground((short) 26880, (byte) -1, nBottomBorderHeight + ConstsMacros.convertSize(160));
		// Needs MapLoader.sMapWidth_ set for the current map.
		loadMiniMapIslandSprite();
		loadCloudyBackground(
				(short) 27906,
				(short) 27905,
				(byte) -1,
				5,
				nBottomBorderHeight + ConstsMacros.convertSize(60),
				nBottomBorderHeight + ConstsMacros.convertSize(152),
				nBottomBorderHeight + ConstsMacros.convertSize(60),
				nBottomBorderHeight + ConstsMacros.convertSize(152));
	}

	/**
	  * @brief Finds the window right marker tile on the map, searching rightwards.
	  * @param nX : start x tile (excluded).
	  * @param nY : y tile.
	  * @return found x tile, or -1.
	  */
	private static final int findRight(
			int nX,
			int nY)
	{
		boolean bFound = false;
		
		while(!bFound)
		{
			// The start tile is skipped. Reaching the map edge without a tile of value 25 returns
			// -1.
			++nX;
			
			if (nX >= GameLoop.sMapWidth_)
				break;
			
			bFound = (ConstsMacros.getMapTileInfos(nX, nY) == 25);
		}
	
		return bFound ? nX : -1;
	}	
	
	/**
	  * @brief Finds the window down marker tile on the map, searching downwards.
	  * @param nX : x tile.
	  * @param nY : start y tile (excluded).
	  * @return found y tile, or -1.
	  */
	private static final int findDown(
		int nX,
		int nY)
	{
		boolean bFound = false;
		
		while(!bFound)
		{
			++nY;
			
			if (nY >= GameLoop.sMapHeight_)
				break;
			
			bFound = (ConstsMacros.getMapTileInfos(nX, nY) == 50);
		}
	
		return bFound ? nY : -1;
	}	

	/**
	  * @brief Finds windows informations on the map (position + count).
	  * @param bFillWindows : fill or not the windows.
	  * @return windows count.
	  */
	private static final short findWindows(boolean bFillWindows)
	{
		short nWindowsCount = 0;
		
		for (int y = 0; y < GameLoop.sMapHeight_; ++y)
		{
			for (int x = 0; x < GameLoop.sMapWidth_; ++x)
			{
				// A tile of value 24 starts a window. Its tile of value 25 is searched on the same
				// row, then a tile of value 50 below that one. Windows missing either tile are
				// skipped and not counted.
				if (ConstsMacros.getMapTileInfos(x, y) == 24)
				{
					/// find coords of window			
					int sCurWindowDownTileY = y;
					int sCurWindowLeftTileX = x;	
					int sCurWindowRightTileX = findRight(sCurWindowLeftTileX, sCurWindowDownTileY);
					/// error
					if (sCurWindowRightTileX == -1)
						continue;	
					int sCurWindowUpTileY = findDown(sCurWindowRightTileX, sCurWindowDownTileY);
					/// error
					if (sCurWindowUpTileY == -1)
						continue;	
					int sCurWindowLeftX, sCurWindowDownY;					
				
					// With false this only counts. With true, sarrWindows_ must hold four shorts
					// per window found.
					if (bFillWindows)
					{
						// The pixel rectangle leaves out the marker tiles, at 16 pixels per tile.
						// Example: markers at x 3 and 8 and y 2 and 6 give x 64, y 48, width 64
						// and height 48.
						sCurWindowLeftX = ((sCurWindowLeftTileX + 1) * 16);
						sCurWindowDownY = ((sCurWindowDownTileY + 1) * 16);	
					
						sarrWindows_[(nWindowsCount * 4)] = (short) sCurWindowLeftX;
						sarrWindows_[(nWindowsCount * 4) + 1] = (short) sCurWindowDownY;
							
						sarrWindows_[(nWindowsCount * 4) + 2] = (short) ((sCurWindowRightTileX - sCurWindowLeftTileX - 1) * 16);
						sarrWindows_[(nWindowsCount * 4) + 3] = (short) ((sCurWindowUpTileY - sCurWindowDownTileY - 1) * 16);												
					}
					
					++nWindowsCount;					
				}
			}
		}
		
		return nWindowsCount;	
	}
}
