import javax.microedition.lcdui.Graphics;

/**
   Handles everything that has no collision nor score changes, only animation and display.
*/
public final class Scenery
{

	////////////////////////////////////////

	//
	// All Objects render datas.
	//
	/// Position of all objects (x, y pairs).
	static protected int[] rForegroundScenerySpritesPositions_;
	/// Three bytes per object: scenery type, render pass, random time animation flag.
	static protected byte[] byForegroundScenerySpritesProperties_;
	/// All foreground sprites.
	static protected Sprite rForegroundScenerySprites_[];
	/// 500 Scenery maximum
	static protected short sForegroundScenerySpritesCount_;

	/**
	 * The following arrays defines the random scenery sprites.
	 */
	static protected Sprite rForegroundSceneryRandomSpriteUp_;
	static protected short sFGSceneryRndSprUpWidth_;
	static protected int[] rForegroundSceneryRandomSpritesUpPos_;
	static protected short sTop_;
	static protected Sprite rForegroundSceneryRandomSpriteSides_;
	static protected short sFGSceneryRndSprSidesHeight_;
	static protected int[] rForegroundSceneryRandomSpritesLeftPos_;
	static protected int[] rForegroundSceneryRandomSpritesRightPos_;
	static protected short sRight_;
	static protected short sLeft_;
	static protected Sprite rForegroundSceneryRandomSpriteDown_;
	static protected short sFGSceneryRndSprDownWidth_;
	static protected int[] rForegroundSceneryRandomSpritesDownPos_;
	static protected short sBottom_;

	/**
	 * 	@param graphics Current graphical graphics, reference in Midp library.
	 * 	@param pass Pass
	 */

	static public void render(Graphics graphics, byte pass)
	{
		// Bit 4096 is enabled only once an object has been loaded, so until then nothing is drawn.
		if(CrashEngine.isEnabled(4096))
		renderObjects(graphics, pass);
	}

	/**
	 * 	Init Randomly positions for the Up&Down sprites.
	 *
	 *	@param iarr Array of coordinates to fill. Size has to be at least 20 ints.
	 * 	@param startX minimum X position.
	 * 	@param endX maximum X position.
	 * 	@param startY minimum Y position.
	 * 	@param endY maximum Y position.
	 */

	static public void initRandomPos(int[] iarr, int startX, int endX, int startY, int endY)
	{
		int index = 0;

		// Each pass writes one (x, y) pair, giving 10 pairs.
		while (index < 20)
		{
			iarr[index++] = ConstsMacros.random( startX, endX);
			iarr[index++] = ConstsMacros.random( startY, endY);
		}
	}

	/**
	 * 	Init Randomly positions for the Up&Down sprites.
	 *
	 */

	static public void initRandomPosHoriz(int[] iarr, int startX, int endX)
	{
		int index;
		/// Only the X coordinates (even indices) are changed.
		for (index = 0; index < 20; index++)
		{
			// The index advances twice per pass, once here and once in the loop header. This
			// writes only the even indices 0 to 18, so iarr needs 20 entries.
			iarr[index++] = ConstsMacros.random(startX, endX);
		}
	}

	/**
	 * 	Init Randomly positions for the Left&Right sprites.
	 *
	 */

	static public void initRandomPosVert(int[] iarr, int startY, int endY)
	{
		int index;
		/// Only the Y coordinates (odd indices) are changed.
		for (index = 0; index < 20; index++)
		{
			// The pre-increment writes only the odd indices 1 to 19, leaving the X values
			// untouched.
			iarr[++index] = ConstsMacros.random( startY, endY);
		}
	}

	/**
	 * 	Render randomly the Up&Down sprites.
	 *
	 */

	static public void renderRandomHoriz(Graphics graphics, int[] iarr, Sprite rSpr)
	{
		int index;
		int x, y;

		final int edgeLeft = CrashGameObject.sCameraLeft_-rSpr.getBoundingBox()[2];
		final int outerLeft = edgeLeft-ConstsDefines.screen_demiwidth;
		final int mapLeftxxlRight = (CrashGameObject.sCameraRight_+ConstsDefines.screen_demiwidth);

		// After a camera jump of more than one screen width, X values are scattered again instead
		// of being wrapped one by one.
		if(ConstsMacros.abs((CrashGameObject.sCameraLeft_-Camera.sOldPosX_))>ConstsDefines.screen_width)
		{
			initRandomPosHoriz( iarr, outerLeft, mapLeftxxlRight );
		}
		///for all random sprites (up&down).

		for (index = 0; index < 20; index+=2)
		{
			x = iarr[index];
			y = iarr[index + 1];

			// Sprites beyond the right band are placed again left of the camera, and those beyond
			// the left band are placed right of it. This keeps the 10 sprites circulating around
			// the view.
			if (x> mapLeftxxlRight)
			{
				x = ( iarr[index] = ConstsMacros.random( outerLeft, edgeLeft) );
			}
			else if(x < outerLeft)
			{
				x = ( iarr[index] = ConstsMacros.random( CrashGameObject.sCameraRight_, (int)mapLeftxxlRight) );
			}

			/// Parallax: the distance to the camera edge is doubled.
			x = CrashGameObject.sCameraLeft_ -(CrashGameObject.sCameraLeft_ - x)*2;
			rSpr.paintSprite(graphics, GameLoop.iMapRenderWindowOnScreenX_ + x + GameLoop.iMapPosX_,
							 GameLoop.iMapRenderWindowOnScreenY_ + y + GameLoop.iMapPosY_);
		}
	}

	/**
	 * 	Render randomly the Left&Right sprites.
	 *
	 */

	static public void renderRandomVert(Graphics graphics, int[] iarr, Sprite rSpr)
	{
		int index;
		int x, y;

		final int rEdgeTop = CrashGameObject.sCameraTop_-rSpr.getBoundingBox()[3];
		final int rEdgeTopxxlDown = rEdgeTop-ConstsDefines.screen_demiheight;
		final int rEdgeDownxxlDown = (CrashGameObject.sCameraBottom_+ConstsDefines.screen_demiheight);

		// After a vertical camera jump of more than one screen height, Y values are scattered
		// again.
		if(ConstsMacros.abs((CrashGameObject.sCameraTop_-Camera.sOldPosY_))>ConstsDefines.screen_height)
		{
			initRandomPosVert( iarr, rEdgeTopxxlDown, rEdgeDownxxlDown);
		}
		///for all random sprites (left&right).
		for (index = 0; index < 20; index++)
		{
			// The index advances here and in the loop header, so each pass reads one (x, y) pair.
			x = iarr[index++];
			y = iarr[index];

			// Sprites below the band reappear above the top, and those above it reappear below the
			// camera bottom.
			if (y> rEdgeDownxxlDown)
			{
				y = (iarr[index] = ConstsMacros.random( rEdgeTopxxlDown, rEdgeTop) );
			}
			else if(y < rEdgeTopxxlDown)
			{
				y = (iarr[index] = ConstsMacros.random( (int)CrashGameObject.sCameraBottom_, (int)rEdgeDownxxlDown) );
			}

			/// Parallax: the distance to the camera edge is doubled.
			y = CrashGameObject.sCameraTop_ -(CrashGameObject.sCameraTop_ - y)*2;

			rSpr.paintSprite(graphics, GameLoop.iMapRenderWindowOnScreenX_ + x + GameLoop.iMapPosX_,
							 GameLoop.iMapRenderWindowOnScreenY_ + y + GameLoop.iMapPosY_);
		}
	}

	/// Indices of the animated sprites to update.
	static private int[] iarrForegroundScenerySpritesUpdates;
	static private short sForegroundScenerySpritesUpdatesCount_;

	static public void renderObjects(Graphics g, byte byPass)
	{
		int i, j;

		if(byPass==1)
		{
			// The update queue restarts only on pass 1. Passes drawn after pass 1 in the same
			// frame append to the same queue.
			sForegroundScenerySpritesUpdatesCount_ = 0;
		}

		int rMapRenderPlusPosX = GameLoop.iMapRenderWindowOnScreenX_ + GameLoop.iMapPosX_;
		int rMapRenderPlusPosY = GameLoop.iMapRenderWindowOnScreenY_ + GameLoop.iMapPosY_;
		int rMapPosX;
		int rMapPosY;

		for (i = 0; i < sForegroundScenerySpritesCount_; i++)
		{
			if(byPass==byForegroundScenerySpritesProperties_[3*i+1])
			{
				j = i << 1;

				rMapPosX = rForegroundScenerySpritesPositions_[j];
				j++;
				rMapPosY = rForegroundScenerySpritesPositions_[j];
				final short scenSpriteType = (short)byForegroundScenerySpritesProperties_[3*i];

				if(scenSpriteType!=1  && scenSpriteType!=0)
				{
					int rCpt = (Camera.sCurPosX_ - rMapPosX + ConstsDefines.screen_demiwidth);
					// Offsets from the point demiwidth right of the camera X are scaled by 1.5.
					// With camera 100, demiwidth 120 and object 300, rCpt is -80 and the result is
					// 340, so offset 80 becomes 120. Type 0 never shifts, type 1 shifts only Y,
					// type 2 only X, and other types both.
					rMapPosX = (Camera.sCurPosX_ - (rCpt + (rCpt>>1)))  + ConstsDefines.screen_demiwidth;
				}

				if(scenSpriteType!=2 && scenSpriteType!=0)
				{
					int rCpt = (Camera.sCurPosY_ - rMapPosY + ConstsDefines.screen_demiheight);
					rMapPosY = (Camera.sCurPosY_ - (rCpt + (rCpt >> 1)))  + ConstsDefines.screen_demiheight;
				}

				rMapPosX += rMapRenderPlusPosX;
				rMapPosY += rMapRenderPlusPosY;

				if(byPass==1)
				{
					rMapPosX+= 0;
					// Pass 1 objects are drawn 9 pixels higher than their stored position.
					rMapPosY-=9;
				}

				rForegroundScenerySprites_[i].paintSprite(g,rMapPosX,rMapPosY);

				// Only sprites that are visible after painting and have more than one frame are
				// queued for update.
				if(rForegroundScenerySprites_[i].isVisible() && rForegroundScenerySprites_[i].getNbFramesInCurrentAnimation() > 1)
				{
					//  If the sprite has more than one frame, it's update will be delayed.
					boolean bAlreadyAdded = false;

					// Objects with a random-time flag of 0 share one Sprite instance per sprite id
					// and animation id. Queuing that instance only once keeps its animation from
					// advancing several times per frame. Random-time objects own their instance
					// and are always queued.
					for(int jj = 0; (byForegroundScenerySpritesProperties_[3*i+2]==0) && jj < sForegroundScenerySpritesUpdatesCount_; ++jj)
					{
						if((rForegroundScenerySprites_[i].iSpriteId_ == rForegroundScenerySprites_[iarrForegroundScenerySpritesUpdates[jj]].iSpriteId_)
						   && (rForegroundScenerySprites_[i].getAnimationId() == rForegroundScenerySprites_[iarrForegroundScenerySpritesUpdates[jj]].getAnimationId()))
						{
							bAlreadyAdded = true;
							break;
						}
					}

					if(!bAlreadyAdded)
					{
						iarrForegroundScenerySpritesUpdates[sForegroundScenerySpritesUpdatesCount_] = i;
						sForegroundScenerySpritesUpdatesCount_++;
					}
				}
			}
		}
	}

	/**
	 * Do the initialization of all the Up scenery sprites.
	 */
	static public void initRandomSpritesUp()
	{
		final int spriteWidth = rForegroundSceneryRandomSpriteUp_.getBoundingBox()[2];
		final int spriteHeight = rForegroundSceneryRandomSpriteUp_.getBoundingBox()[3];
		// Ten (x, y) pairs. The sprite must already be loaded by loadForegroundScenery.
		rForegroundSceneryRandomSpritesUpPos_ = new int[20];
		initRandomPos(rForegroundSceneryRandomSpritesUpPos_, Camera.sCurPosX_ - ConstsDefines.screen_demiwidth - spriteWidth,
					  Camera.sCurPosX_ + ConstsDefines.screen_width + ConstsDefines.screen_demiwidth, 0, spriteHeight);
		// Twice the sprite height; a height of 30 gives 60.
		sTop_ = (short)(spriteHeight + spriteHeight);
	}

	/**
	 * Do the initialization of all the Down scenery sprites.
	 */
	static public void initRandomSpritesDown()
	{
		final int iSpriteWidth = rForegroundSceneryRandomSpriteDown_.getBoundingBox()[2];
		final int iSpriteHeight = rForegroundSceneryRandomSpriteDown_.getBoundingBox()[3];
		rForegroundSceneryRandomSpritesDownPos_ = new int[20];
		// This relies on iMapHeight_ being set first. Sprites sit within the bottom third of their
		// height above the map edge.
		initRandomPos(rForegroundSceneryRandomSpritesDownPos_, Camera.sCurPosX_ - ConstsDefines.screen_demiwidth - iSpriteWidth,
					  Camera.sCurPosX_ + ConstsDefines.screen_width + ConstsDefines.screen_demiwidth,
					  iMapHeight_ - (iSpriteHeight / 3), iMapHeight_);
		// With map height 480 and sprite height 30, the result is 480 - 10 - 30 = 440.
		sBottom_ = (short)(iMapHeight_ - (iSpriteHeight / 3) - iSpriteHeight);
	}

	/**
	 * Do the initialization of all the Left scenery sprites.
	 */
	static public void initRandomSpritesLeft()
	{
		final int iSpriteWidth = rForegroundSceneryRandomSpriteSides_.getBoundingBox()[2];
		final int iSpriteHeight = rForegroundSceneryRandomSpriteSides_.getBoundingBox()[3];
		rForegroundSceneryRandomSpritesLeftPos_ = new int[20];
		initRandomPos(rForegroundSceneryRandomSpritesLeftPos_, 0, iSpriteWidth,
					  Camera.sCurPosY_ - ConstsDefines.screen_demiheight - iSpriteHeight,
					  (Camera.sCurPosY_ + ConstsDefines.screen_height + ConstsDefines.screen_demiheight));
		// Twice the sprite width.
		sLeft_ = (short)(iSpriteWidth + iSpriteWidth);
	}

	/**
	 * Do the initialization of all the Right scenery sprites.
	 */
	static public void initRandomSpritesRight()
	{
		final int iSpriteWidth = rForegroundSceneryRandomSpriteSides_.getBoundingBox()[2];
		final int iSpriteHeight = rForegroundSceneryRandomSpriteSides_.getBoundingBox()[3];
		rForegroundSceneryRandomSpritesRightPos_ = new int[20];
		// This relies on iMapWidth_ being set first; X is kept within the last third of the sprite
		// width.
		initRandomPos(rForegroundSceneryRandomSpritesRightPos_, iMapWidth_ - (iSpriteWidth / 3), iMapWidth_,
					  Camera.sCurPosY_ - ConstsDefines.screen_demiheight - iSpriteHeight,
					  (Camera.sCurPosY_ + ConstsDefines.screen_height + ConstsDefines.screen_demiheight));
		sRight_ = (short)(iMapWidth_ - (iSpriteWidth / 3) - iSpriteWidth);
	}

	static protected int iMapHeight_;
	static protected int iMapWidth_;

	/**
	 * Update only objects that has more than one frame.
	 *
	 * @param totalElapsedTime Elapsed time.
	 */
	static public void updateForegroundObject(final long totalElapsedTime)
	{
		// Only sprites queued by the last renderObjects call advance, so animated objects that
		// were not visible do not advance.
		for(int i = 0; i < sForegroundScenerySpritesUpdatesCount_; ++i)
		{
			rForegroundScenerySprites_[iarrForegroundScenerySpritesUpdates[i]].updateSprite(totalElapsedTime, true);
		}
	}

	/**
	 * 	Add an object to model.
	 *
	 * 	@param gobCat Template category.
	 * 	@param gobType GobType provided by game.
	 * 	@param tx Tile position x.
	 * 	@param ty Tile Position y.
	 * 	@param iarrGobProp Properties (render pass, scenery type).
	 */
	static public void loadForegroundObject(final int gobCat, final int gobType, final int tx, final int ty, short[] iarrGobProp)
	{
		// Arrays are created lazily on the first object loaded.
		if(rForegroundScenerySprites_ == null)
		{
			Scenery.initObjectArrays();
		}

		final int index = GameObject.sTemplateIdInDataList_[gobCat] + gobType;
		final byte iSpriteId = GameObject.byGobSpriteDataList_[index][0];
		final int spriteType = (gobCat << 8) + gobType;

		final short[] iarrTemplateProperties = ConstsMacros.getTemplateProperties(gobCat, gobType);
		final int idTemplate = GameObject.sTemplateIdInDataList_[gobCat] + gobType;
		short iAnimId = 0;

		if(GameObject.sGobPropertiesDataList_[idTemplate] != null)
		{
			// The last template property holds the animation id; line 393 applies the same value.
			iAnimId = GameObject.sGobPropertiesDataList_[idTemplate][GameObject.sGobPropertiesDataList_[idTemplate].length - 1];
		}

		/// search in existing sprite one animation of same idSprite & animIdInFile
		boolean bRandomTimeAnimate = false;

		if(iarrTemplateProperties[1] != 0)
		{
			bRandomTimeAnimate = true;
		}

		boolean exist = false;

		// Random-time objects skip this search so each gets its own Sprite and its own start
		// offset. All other objects reuse a matching instance, so one update animates all of them.
		for(short iCpt = 0; !bRandomTimeAnimate && iCpt < sForegroundScenerySpritesCount_; ++iCpt)
		{
			if(rForegroundScenerySprites_[iCpt].iSpriteId_ == iSpriteId
			   && rForegroundScenerySprites_[iCpt].getAnimationId() == iAnimId)
			{
				ConstsMacros.assert_(sForegroundScenerySpritesUpdatesCount_ < rForegroundScenerySprites_.length, "Scenery.loadForegroundObject : Object template limit overflow !");
				rForegroundScenerySprites_[sForegroundScenerySpritesCount_] = rForegroundScenerySprites_[iCpt];
				exist = true;
				break;
			}
		}

		if(!exist)
		{
			final Sprite rSpr = GameObject.loadSprite(gobCat, gobType, 0, -1L, -1);

			ConstsMacros.assert_(rSpr != null, "Scenery.loadForegroundObject => Sprite not found.");

			if(GameObject.sGobPropertiesDataList_ != null && GameObject.sGobPropertiesDataList_[idTemplate] != null)
			{
				rSpr.setAnimation(GameObject.sGobPropertiesDataList_[idTemplate][GameObject.sGobPropertiesDataList_[idTemplate].length - 1]);
			}

			if(rSpr.getNbFramesInCurrentAnimation() > 1)
			{
				rSpr.playLoopedAnim();
				if(bRandomTimeAnimate)
				{
					// Starts the loop at a random tenth of its duration. For example, random 3
					// with a 500 duration gives 150.
					rSpr.updateSprite((ConstsMacros.random(0, 10) * rSpr.getCurrentAnimationDuration()) / 10L);
				}
			}
			else
			{
				rSpr.playAnim();
			}

			rForegroundScenerySprites_[sForegroundScenerySpritesCount_] = rSpr;
		}

		// At most 500 objects fit; the 501st call runs past the arrays and throws
		// ArrayIndexOutOfBoundsException.
		rForegroundScenerySpritesPositions_[2 * sForegroundScenerySpritesCount_] = World.getSpaceCoordinateFromTileCoordinateX(tx);
		/// corresponds to the map texture position.
		rForegroundScenerySpritesPositions_[2 * sForegroundScenerySpritesCount_ + 1] = World.getSpaceCoordinateFromTileCoordinateY(ty) + (8);
		ConstsMacros.assert_(iarrGobProp.length == 2, "Scenery.loadForegroundObject => Invalid scenery object property number.");
		// Properties are stored in the order type, pass, random flag, which is the reverse of the
		// order in iarrGobProp.
		byForegroundScenerySpritesProperties_[3 * sForegroundScenerySpritesCount_] = (byte)iarrGobProp[1];
		byForegroundScenerySpritesProperties_[3 * sForegroundScenerySpritesCount_ + 1] = (byte)iarrGobProp[0];
		byForegroundScenerySpritesProperties_[3 * sForegroundScenerySpritesCount_ + 2] = (byte)iarrTemplateProperties[1];
		++sForegroundScenerySpritesCount_;

		if(sForegroundScenerySpritesCount_ > 0)
		{
			CrashEngine.enableRender(4096);
		}
	}

	static protected void loadForegroundScenery()
	{
		//  Random foreground scenery animations.
		rForegroundSceneryRandomSpriteUp_ = Sprite.getSprite(4);
		rForegroundSceneryRandomSpriteUp_.setAnimation(0);
		rForegroundSceneryRandomSpriteUp_.playAnim();
		rForegroundSceneryRandomSpriteUp_.setPosition(0, 0);
		sFGSceneryRndSprUpWidth_ = rForegroundSceneryRandomSpriteUp_.getBoundingBox()[2];

		rForegroundSceneryRandomSpriteDown_ = Sprite.getSprite(4);
		rForegroundSceneryRandomSpriteDown_.setAnimation(0);
		rForegroundSceneryRandomSpriteDown_.playAnim();
		rForegroundSceneryRandomSpriteDown_.setPosition(0, 0);
		sFGSceneryRndSprDownWidth_ = rForegroundSceneryRandomSpriteDown_.getBoundingBox()[2];

		rForegroundSceneryRandomSpriteSides_ = Sprite.getSprite(4);
		rForegroundSceneryRandomSpriteSides_.setAnimation(0);
		rForegroundSceneryRandomSpriteSides_.playAnim();
		rForegroundSceneryRandomSpriteSides_.setPosition(0, 0);
		sFGSceneryRndSprSidesHeight_ = rForegroundSceneryRandomSpriteSides_.getBoundingBox()[3];

		DebugConsole.debug(16, "Scenery Sprites loaded.");
	}

	/**
	 * Initialize the arrays which will contain the foreground objects.
	 */
	public static void initObjectArrays()
	{
		// Sprites held by the old arrays are not released here; cleanScenery does that.
		cleanObjectLoadingArrays();
		rForegroundScenerySprites_ = null;
		// These arrays hold 500 objects: 2 position ints and 3 property bytes each.
		rForegroundScenerySprites_ = new Sprite[500];
		rForegroundScenerySpritesPositions_ = null;
		rForegroundScenerySpritesPositions_ = new int[1000];
		byForegroundScenerySpritesProperties_ = null;
		byForegroundScenerySpritesProperties_ = new byte[1500];
		iarrForegroundScenerySpritesUpdates = null;
		iarrForegroundScenerySpritesUpdates = new int[500];
		sForegroundScenerySpritesUpdatesCount_ = 0;
		sForegroundScenerySpritesCount_ = 0;
	}

	/**
	 * Clean the temporary object loading arrays (currently nothing to clean).
	 */
	public static void cleanObjectLoadingArrays()
	{
	}

	/**
	 * Initialisation des objets.
	 */
	public static void init()
	{
		cleanObjectLoadingArrays();
	}

	public static void cleanScenery()
	{
		if(rForegroundScenerySprites_ != null)
		{
			// One Sprite can sit at several indices. The isReleased check keeps a shared instance
			// from being released twice.
			for(int i = 0; i < rForegroundScenerySprites_.length; ++i)
			{
				if(rForegroundScenerySprites_[i] != null)
				{
					if(!rForegroundScenerySprites_[i].isReleased())
					{
						rForegroundScenerySprites_[i].release();
					}

					rForegroundScenerySprites_[i] = null;
				}
			}
		}

		// Leaving the arrays null makes the next loadForegroundObject reallocate them.
		rForegroundScenerySprites_ = null;
		rForegroundScenerySpritesPositions_ = null;
		byForegroundScenerySpritesProperties_ = null;
		sForegroundScenerySpritesCount_ = 0;
	}
}
