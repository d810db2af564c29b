import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * This class manages the collision lists and the render engine for
 * this platform game engine.
 */
public final class CrashEngine
{
	// collision and update lists
	protected static CrashGameObject rCollisionList_ = null;
	/**
	 * Set by the first insertInCollidableList call after a cleanLists, and kept until the next
	 * cleanLists.
	 */
	protected static CrashGameObject rFirstObjectUpdated_ = null;
	
	// update range, -1 when unset
	protected static short sUpdateRangeULX_ = -1, sUpdateRangeULY_ = -1, sUpdateRangeWidth_ = -1, sUpdateRangeHeight_ = -1;

	// heads of the paintable object layers, index 0 is rendered first
	protected static CrashGameObject[] rForegroundGameObjectLayers_ = null;
	// a layer of object that remains unrendered.
	protected static CrashGameObject rNotRenderedObjectLayer_ = null;
	// render flags
	protected static int sRenderBitSet_ = 0;

	// pouf FX
	protected static final int iMaxPoufs_ = 20;
	/**
	 * Number of live entries in sarrPoufPositions_, from 0 up to iMaxPoufs_.
	 */
	protected static int iPoufCount_ = 0;
	/**
	 * Three shorts per pouf: x, y, then the elapsed animation time. Pouf 5 uses indices 15 to 17.
	 */
	protected static short[] sarrPoufPositions_;

	// bling FX
	protected static final int iMaxBling_ = 30;
	protected static int iBlingCount_ = 0;
	/**
	 * Four shorts per bling: x, y, animation number, then the elapsed time. Bling 3 uses indices
	 * 12 to 15.
	 */
	protected static short[] sarrBlingPositions_;

	// Images FX
	protected static final int iMaxImagesCount_ = 10;
	protected static int iImagesCount_ = 0;
	protected static Image[] rarrImages_;
	/**
	 * Three ints per image: x, y, then the remaining display time, which counts down.
	 */
	protected static int[] iarrImagesParams_;

	// list of boolean, set to true if the corresponding box must be rendered.
	public static boolean[] barrBonuses_ = null;
	
	/**
	 * Color used by renderFlash; flash(int) replaces it.
	 */
	protected static int iFlashColor_ = 0x00FFFFFF;

	/*
	 * Sets the given render bits.
	 */
	public static void enableRender(final int bit_)
	{ sRenderBitSet_ |= bit_; }
	
	/*
	 * Clears the given render bits.
	 */
	public static void disableRender(int bit_)
	{ sRenderBitSet_ &= ~bit_; }
	
	/*
	 * Return true if any of the given render bits is set.
	 */
	public static boolean isEnabled(int bit_)
	{	return (sRenderBitSet_ & bit_) != 0; }

	protected static boolean isDisabled(int bit_)
	{ return !isEnabled(bit_); }

	/**
	 * Advances one frame. While the text prompt freezes the game, only the prompt updates and
	 * frame states are cleared.
	 */
	public static void update(long lTimeSinceLastSequence_)
	{
		DebugConsole.debug(16, "CrashEngine -- Start update ---");
		if( ! TextPrompt.freezeEverythingExceptText() )
		{
			updateEffects(lTimeSinceLastSequence_);
			updateImages(lTimeSinceLastSequence_);
			
			// update the bonus FX, Anmiation only
			SpriteManager.getReferenceSprite(1).updateSprite(lTimeSinceLastSequence_);
			
			if( isEnabled(CrashEngineConstants.Render.sBitRenderHud_) )
				Hud.update(lTimeSinceLastSequence_);
			
			// Be sure the platform flag is ok.
			World.getCrash();
			// Cleared before the object updates so that only objects updated this frame can set it
			// again.
			Crash.bOnPlatform_ = false;
			
			// Priority objects update before the standard layer, both from the same list head and
			// update zone.
			CrashGameObject.updatePriorityLayer(CrashGameObject.getListHead(true), lTimeSinceLastSequence_, Camera.getUpdateZone());
			CrashGameObject.updateStandardLayer(CrashGameObject.getListHead(true), lTimeSinceLastSequence_, Camera.getUpdateZone());
			Scenery.updateForegroundObject(lTimeSinceLastSequence_);
			
			// freezed-dried particles
			if( World.isFrozen() || World.isBurning() )
				GameLoop.UpdateSnowFx(lTimeSinceLastSequence_);
		}
		TextPrompt.update(lTimeSinceLastSequence_);
		
		// reset the frame state of every object
		CrashGameObject.clearFrameStates(CrashGameObject.getListHead(true));
		DebugConsole.debug(16, "CrashEngine -- End update ---");
	}
	
	protected static void updateEffects(long lTimeElapsed_)
	{
		int i;
		for(i = 0; i < iPoufCount_; i++)
		{
			// Compound assignment narrows the sum back to a short.
			sarrPoufPositions_[i * 3 + 2] += lTimeElapsed_;
			if( sarrPoufPositions_[i * 3 + 2] > SpriteManager.getAnimationDuration(2) )
			{
				int j;
				for( j = i + 1; j < iPoufCount_; j++ )
				{
					// Later entries shift down one slot, so live entries stay packed at the start
					// in insertion order.
					sarrPoufPositions_[(j-1)*3] = sarrPoufPositions_[j*3];
					sarrPoufPositions_[((j-1)*3) + 1] = sarrPoufPositions_[(j*3) + 1];
					sarrPoufPositions_[((j-1)*3) + 2] = sarrPoufPositions_[(j*3) + 2];
				}
				iPoufCount_--;
				// Re-tests this index, which now holds the shifted next entry.
				i--;
			}
		}
		
		for(i = 0; i < iBlingCount_; i++)
		{
			sarrBlingPositions_[i * 4 + 3] += lTimeElapsed_;
			// Each bling expires on the duration of its own animation, stored in slot 2.
			if( sarrBlingPositions_[i * 4 + 3] > SpriteManager.sarrBlingAnimationDurations_[sarrBlingPositions_[i * 4 + 2]])
			{
				int j;
				for( j = i + 1; j < iBlingCount_; j++ )
				{
					sarrBlingPositions_[(j-1)*4] = sarrBlingPositions_[j*4];
					sarrBlingPositions_[((j-1)*4) + 1] = sarrBlingPositions_[(j*4) + 1];
					sarrBlingPositions_[((j-1)*4) + 2] = sarrBlingPositions_[(j*4) + 2];
					sarrBlingPositions_[((j-1)*4) + 3] = sarrBlingPositions_[(j*4) + 3];
				}
				iBlingCount_--;
				i--;
			}
		}
	}
	
	public static void addPouf(int iX_, int iY_)
	{
		// When all 20 slots are used, the new pouf is dropped without notice.
		if( iPoufCount_ > iMaxPoufs_ -1 )
			return;

		sarrPoufPositions_[iPoufCount_ * 3] = (short) iX_;
		sarrPoufPositions_[iPoufCount_ * 3 + 1] = (short) iY_;
		sarrPoufPositions_[iPoufCount_ * 3 + 2] = (short)0;	// animation timer set to 0
		iPoufCount_++;
	}

	public static void addBling(int iX_, int iY_, int iAnimNumber_)
	{
		if( iBlingCount_ > iMaxBling_ -1 )
			return;

		// Shifting by 2 is the same as multiplying by the stride of 4.
		sarrBlingPositions_[iBlingCount_ << 2] = (short) iX_;
		sarrBlingPositions_[(iBlingCount_ << 2) + 1] = (short) iY_;
		sarrBlingPositions_[(iBlingCount_ << 2) + 2] = (short) iAnimNumber_;
		sarrBlingPositions_[(iBlingCount_ << 2) + 3] = (short)0;	// animation timer set to 0
		iBlingCount_++;
	}
	
	protected static void updateImages(long lTimeElapsed_)
	{
		int i;
		for(i = 0; i < iImagesCount_; i++)
		{
			// Subtracts the elapsed time in place. The image is removed once its remaining time
			// reaches 0 or less.
			if( (iarrImagesParams_[i+i+i+2] -= lTimeElapsed_) <= 0 )
			{
				int j;
				for( j = i + 1; j < iImagesCount_; j++ )
				{
					rarrImages_[j-1] = rarrImages_[j];
					iarrImagesParams_[((j*3)) - 3] = iarrImagesParams_[(j*3)];
					iarrImagesParams_[((j*3)) - 2] = iarrImagesParams_[(j*3) + 1];
					iarrImagesParams_[((j*3)) - 1] = iarrImagesParams_[(j*3) + 2];
				}
				iImagesCount_--;
				i--;
			}
		}
	}
	
	public static void addImage(final Image backup_, int iDuration_, int iX_, int iY_)
	{
		// Requests made while the list is at this limit are dropped without notice.
		if( iImagesCount_ >= iMaxImagesCount_ )
			return;

		// Start of this image's three parameters. Image 4 starts at index 12.
		int k = iImagesCount_ + iImagesCount_ + iImagesCount_;

		rarrImages_[iImagesCount_] = backup_;
		iarrImagesParams_[k] = iX_;
		iarrImagesParams_[k + 1] = iY_;
		iarrImagesParams_[k + 2] = iDuration_;
		iImagesCount_++;
	}
	
	/**
	 * Renders the bonuses on the visible part of the map.
	 * Uses a map of the same size as the world to only draw whenever a box still has not been opened.
	 */
	protected static void renderBonuses(Graphics gr_)
	{
		if (null == barrBonuses_)
			return;
		
		if (!isEnabled(CrashEngineConstants.Render.sBitBonuses_))
			return;

		// visible cells, from the camera bounds
		int iMinX = CrashGameObject.sCameraLeft_ / 16;
		int iMinY = CrashGameObject.sCameraTop_  / 16;
		// The +1 turns the last partly visible cell into an exclusive bound. A right edge of 200
		// gives 13. The bound is then capped at the map size.
		int iMaxX = CrashGameObject.sCameraRight_ / 16 +1;
		int iMaxY = CrashGameObject.sCameraBottom_ / 16 +1;
		if( iMaxX > GameLoop.sMapWidth_ ) iMaxX = GameLoop.sMapWidth_;
		if( iMaxY > GameLoop.sMapHeight_ ) iMaxY = GameLoop.sMapHeight_;

		// barrBonuses_ is row-major, so a cell is at y * sMapWidth_ + x.
		int iIndex = iMinY * GameLoop.sMapWidth_;
		// loop through the visible area
		for (int y = iMinY; y < iMaxY; y++)
		{
			for (int x = iMinX; x < iMaxX; x++)
			{
				// if bonus is false, bon is already opened, so don't render it
				if( barrBonuses_[iIndex + x] )
				{
					int iWorldPosX = GameLoop.iMapPosX_;
					int iWorldPosY = GameLoop.iMapPosY_;

					// horizontally centered in the cell, anchored at the bottom of the cell
					int iCameraPosInMap = x * 16 +GameLoop.iMapRenderWindowOnScreenX_ + iWorldPosX + 8;
					int iCameraPosYInMap = (y + 1) * 16 +GameLoop.iMapRenderWindowOnScreenY_ + iWorldPosY;

					SpriteManager.getReferenceSprite(1).paintSprite(
						gr_,
						iCameraPosInMap,
						iCameraPosYInMap
					);
				}
			}
			// Moves the row start down one map row for the next y.
			iIndex += GameLoop.sMapWidth_;
		}
	}
	
	protected static void renderEffects(Graphics gr_)
	{
		if( isEnabled(CrashEngineConstants.Render.iBitEffects_) )
		{
			int i, k;
			for(i = 0; i < iPoufCount_; i++)
			{
				k = i * 3;
				SpriteManager.paintUniqueSprite(2, gr_,
								GameLoop.iMapRenderWindowOnScreenX_ + sarrPoufPositions_[k] + GameLoop.iMapPosX_,
								GameLoop.iMapRenderWindowOnScreenY_ + sarrPoufPositions_[k+1] + GameLoop.iMapPosY_,
								sarrPoufPositions_[k+2]);
			}
			
			for(i = 0; i < iBlingCount_; i++)
			{
				k = i * 4;
				SpriteManager.paintUniqueSprite(3, gr_,
								GameLoop.iMapRenderWindowOnScreenX_ + sarrBlingPositions_[k] + GameLoop.iMapPosX_,
								GameLoop.iMapRenderWindowOnScreenY_ + sarrBlingPositions_[k+1] + GameLoop.iMapPosY_,
								sarrBlingPositions_[k+3],
								sarrBlingPositions_[k+2]);
			}
		}
	}
	
	protected static void renderImages(Graphics gr_)
	{
		if( isEnabled(CrashEngineConstants.Render.iBitImages_) )
		{
			int i, k, x, y;
			for(i = 0; i < iImagesCount_; i++)
			{
				k = i +i +i;
				x = GameLoop.iMapRenderWindowOnScreenX_ + iarrImagesParams_[k] + GameLoop.iMapPosX_;
				y = GameLoop.iMapRenderWindowOnScreenY_ + iarrImagesParams_[k+1] + GameLoop.iMapPosY_;
				
				gr_.drawImage(rarrImages_[i], x, y, Graphics.HCENTER | Graphics.VCENTER );
			}
		}
	}

	/*
	 * Renders all objets (scenery, objects...) if the
	 * render abilities are enabled.
	 */
	public static void render(Graphics gr_)
	{
		// reset the frame state of the objects that are not rendered
		clearNotRenderedList();

		// Draw order matters: later calls paint over earlier ones.
		if( isEnabled(CrashEngineConstants.Render.sBitRenderMap_) )
			renderMap(gr_);
		
		Scenery.render(gr_, (byte) 1);
		
		for(int i=0; i<CrashEngineConstants.Render.iCrashGameObjectLayers_; i++)
		{
			// Layer i is enabled by bit 8 << i, so layer 3 uses 64 and layer 7 uses 1024.
			if( isEnabled((short)(CrashEngineConstants.Render.sBitRenderForegroundObjectLayer0_ << i)) )
			{
				// on boss levels the first layer is clipped to the boss map area
				if( i == 0 && World.isBossLevel() )
				{
					World.getBoss().setMapClip(gr_);
					renderForegroundObjects(gr_,i);
					// The clip is restored before any other layer is drawn, so only layer 0 is
					// clipped.
					World.getBoss().restoreClip(gr_);
				}
				else
					renderForegroundObjects(gr_,i);
			}
		}
		
		// Bonuses, FX and images are drawn above the object layers
		renderBonuses(gr_);
		renderEffects(gr_);
		renderImages(gr_);
		
		Scenery.render(gr_, (byte) 0);
		if( World.isFrozen() || World.isBurning() )
			GameLoop.PaintSnowFx( gr_ );
		// The flash covers the whole scene, but the touch pad, text prompt and interface are drawn
		// after it and stay visible.
		renderFlash(gr_);
		GameLoop.paint_GLU_Touch_Pad( gr_ );
		TextPrompt.render(gr_);
		paintInterface(gr_);
		
		// Resets the clip to the full screen for whatever draws after this frame.
		gr_.setClip(0, 0, ConstsMacros.screenWidth(), ConstsMacros.screenHeight());
	}
	
	public static void renderFlash(Graphics gr_)
	{
		if( isEnabled(CrashEngineConstants.Render.iBitFlash_) )
		{
			gr_.setColor(iFlashColor_);
			ConstsMacros.fillrect(gr_, 0, 0, ConstsDefines.screen_width, ConstsDefines.screen_height);
		}
	}
	
	public static void setFlashColor(final int iColor_)
	{ iFlashColor_ = iColor_; }
	
	public static void endFlash()
	{ disableRender(CrashEngineConstants.Render.iBitFlash_); }
	
	public static void flash()
	{ enableRender(CrashEngineConstants.Render.iBitFlash_); }
	
	public static void flash(final int iColor_)
	{
		iFlashColor_ = iColor_;
		flash();
	}
	
	public static void paintInterface(Graphics gr_)
	{
		if( isEnabled(CrashEngineConstants.Render.sBitRenderHud_) )
			Hud.render(gr_);
		
		Hud.paintSoftkeys(gr_);
	}

	/*
	 * Renders the map.
	 */
	public static void renderMap(Graphics gr_)
	{ GameLoop.mapRender(gr_); }

	/*
	 * Renders a certain object layer.
	 */
	public static void renderForegroundObjects(Graphics gr_, int iLayer_)
	{ renderObjectList(gr_, rForegroundGameObjectLayers_[iLayer_]); }
	
	/*
	 * Renders an object list, from the given head to the end of the list.
	 * Only objects on screen, or configured to be always rendered, are drawn.
	 */
	public static void renderObjectList(Graphics gr_, CrashGameObject rFirst_)
	{
		for( CrashGameObject rObj = rFirst_, rNext; rObj != null; rObj = rNext )
		{
			// The next link is read before render(), so the walk follows the chain as it was even
			// if rendering relinks this object.
			rNext = rObj.nextPaintable();
			// Objects with configuration bit 32768 are drawn even when off screen.
			if( rObj.isConfigurationEnabled(32768)
				|| rObj.isOnScreen() )
					rObj.render(gr_);
		}
	}
	
	/*
	 * Clears the frame state of every object in the non-rendered list.
	 */
	public static void clearNotRenderedList()
	{
		for( CrashGameObject rObj = rNotRenderedObjectLayer_; rObj != null; rObj = rObj.nextPaintable() )
			rObj.clearFrameState();
	}
	
	/*
	 * Switch a certain object to the given layer. Does not check if
	 * the object was already in this list.
	 */
	public static void switchLayer(CrashGameObject rObj_, int iLayerDst_)
	{
		// The object is unlinked first, so that a layer head never still points at it after the
		// move.
		removeObjectFromPaintList(rObj_);
		if( iLayerDst_ != -1 )
			addObjectInPaintableLayer(rObj_, iLayerDst_);
		else
			addObjectInNonRenderedLayer(rObj_);
	}

	// Remove record of the object from the appropriate render list
	public static void removeObjectFromPaintList(final CrashGameObject rObj_)
	{
		ConstsMacros.assert_(rObj_ != null, "CrashEngine.removeObjectFromPaintList => Impossible to remove a null object");
		
		// if the object is a list head, the next object becomes the head
		if( rObj_ == rNotRenderedObjectLayer_ )
			rNotRenderedObjectLayer_ = rObj_.nextPaintable();
		else
		{
			int i;
			// The object's layer is not stored, so every layer head is checked.
			for( i = 0; i < rForegroundGameObjectLayers_.length; i++ )
				if( rForegroundGameObjectLayers_[i] == rObj_ )
					rForegroundGameObjectLayers_[i] = rObj_.nextPaintable();
		}
		CrashGameObject.removePaintable(rObj_);
	}

	/*
	 * Removes this object from the render list
	 * and from both collision lists.
	 */
	public static void removeObject(CrashGameObject rObj_)
	{
		removeObjectFromPaintList(rObj_);
		CrashGameObject.removeObjectFromBothCollisionsList(rObj_);
	}

	public static void addObjectInLayer(CrashGameObject rObj_, int iLayer_)
	{
		ConstsMacros.assert_(rObj_ != null, "CrashEngine.addObjectInLayer => Impossible to add a null object");

		// -1 means the object is not rendered
		if( iLayer_ != -1 )
			addObjectInPaintableLayer(rObj_, iLayer_);
		else
			addObjectInNonRenderedLayer(rObj_);
		insertInCollidableList(rObj_);
	}

	/*
	 * Inserts the object at the head of the given paintable layer.
	 */
	public static void addObjectInPaintableLayer(CrashGameObject rObj_, int iLayer_)
	{
		// iLayer_ must index an existing layer of the array created by init.
		ConstsMacros.assert_(iLayer_ >= 0 && iLayer_ < rForegroundGameObjectLayers_.length, "CrashEngine.addObjectInLayer => Invalid layer.");

		if( rForegroundGameObjectLayers_[iLayer_] != null )
			CrashGameObject.insertBeforePaintable(rForegroundGameObjectLayers_[iLayer_], rObj_);
		// The new object becomes the head. It is painted first, under the older objects of the
		// layer.
		rForegroundGameObjectLayers_[iLayer_] = rObj_;
	}

	/*
	 * Adds the object at the head of the non-rendered list.
	 */
	public static void addObjectInNonRenderedLayer(CrashGameObject rObj_)
	{
		if( rNotRenderedObjectLayer_ != null )
			CrashGameObject.insertBeforePaintable(rNotRenderedObjectLayer_, rObj_);
		rNotRenderedObjectLayer_ = rObj_;
	}
	
	/*
	 * Inserts an object in both collision lists.
	 * The first object inserted is remembered as the first object updated.
	 */
	protected static void insertInCollidableList(CrashGameObject rObj_)
	{
		if( rFirstObjectUpdated_ == null )
			rFirstObjectUpdated_ = rObj_;
		
		// Registered in both collision lists, selected by true and false.
		CrashGameObject.insertNewObject(rObj_, true);
		CrashGameObject.insertNewObject(rObj_, false);
	}
	
	/**
	 * Releases the particles of frozen levels.
	 */
	public static void release()
	{
		if(World.isFrozen())
		{
		 GameLoop.ReleaseParticules();
		}
	}
	
	public static void init(int iLayerCount_)
	{
		// iLayerCount_ must be below iCrashGameObjectLayers_. Zero is allowed and gives no
		// paintable layer.
		ConstsMacros.assert_(iLayerCount_ >= 0 && iLayerCount_ < CrashEngineConstants.Render.iCrashGameObjectLayers_, "Invalid layer number");
		
		rForegroundGameObjectLayers_ = null;
		rNotRenderedObjectLayer_ = null;
		
		// Initialize the foreground layers in the count of layer stacks.
		rForegroundGameObjectLayers_ = new CrashGameObject[iLayerCount_];
		
		//init fx
		iPoufCount_ = 0;
		// Each FX buffer holds its maximum count times its stride.
		sarrPoufPositions_ = new short[iMaxPoufs_ * 3];
		
		iBlingCount_ = 0;
		sarrBlingPositions_ = new short[iMaxBling_ * 4];
		
		initForegroundImagesArrays();

		Hud.init();
	}
	
	/*
	 * Initializes the foreground image arrays.
	 */
	public static void initForegroundImagesArrays()
	{
		iImagesCount_ = 0;
		rarrImages_ = new Image[iMaxImagesCount_];
		iarrImagesParams_ = new int[iMaxImagesCount_ * 3];
	}
	
	/**
	 * For level end reset, cleaning the lists, the layers
	 * and the FX counters.
	 */
	public static void cleanLists()
	{
		// Leaves the FX arrays allocated. Only the counts and list heads are reset.
		endFlash();
		rCollisionList_ = null;
		rFirstObjectUpdated_ = null;
		barrBonuses_ = null;
		
		rNotRenderedObjectLayer_ = null;
		
		if( rForegroundGameObjectLayers_ != null )
		{
			int i;
			for( i = 0; i< rForegroundGameObjectLayers_.length; i++ )
				rForegroundGameObjectLayers_[i] = null;
		}
		
		iPoufCount_ = 0;
		iBlingCount_ = 0;
		iImagesCount_ = 0;
	}
	
	/**
	 * Drops the FX arrays. init must run again before any add, update or render of effects.
	 */
	public static void cleanFX()
	{
		//gc fx
		iPoufCount_ = 0;
		sarrPoufPositions_ = null;
		
		iBlingCount_ = 0;
		sarrBlingPositions_ = null;
		
		iImagesCount_ = 0;
		rarrImages_ = null;
		iarrImagesParams_ = null;
	}
	
	/**
	 * Hits every object overlapping the given area.
	 * The list is traversed in both directions
	 * as the starting point is not necessary a list head
	 */
	public static void hitAllObjectsInArea(int iStrengh_, int iLeft_, int iRight_, int iTop_, int iBottom_, CrashGameObject rStart_)
	{
		// With no start object, the search starts from Crash. The start object itself is never
		// hit.
		CrashGameObject rStart = rStart_;
		if( rStart == null )
			rStart = World.getCrash();

		// objects after the start object
		CrashGameObject rOb = rStart.nextLowerToUpperObject();
		while( rOb != null )
		{
			// Strict comparisons, so an object that only touches the area edge is not hit.
			if ((rOb.getLeftLimitIFP() < iRight_)
				&& (rOb.getRightLimitIFP() > iLeft_)
				&& (rOb.getTopLimitIFP() < iBottom_)
				&& (rOb.getBottomLimitIFP() > iTop_))
				rOb.hit(iStrengh_);

			rOb = rOb.nextLowerToUpperObject();
		}
		
		// objects before the start object
		rOb = rStart.previousLowerToUpperObject();
		while( rOb != null )
		{
			if ((rOb.getLeftLimitIFP() < iRight_)
				&& (rOb.getRightLimitIFP() > iLeft_)
				&& (rOb.getTopLimitIFP() < iBottom_)
				&& (rOb.getBottomLimitIFP() > iTop_))
				rOb.hit(iStrengh_);

			rOb = rOb.previousLowerToUpperObject();
		}
	}
}
