/*
 * Draws and updates the in-game HUD from static state: life hearts, the Crash or elemental
 * portrait with its charge gauge, the wumpa counter, collected keys and softkey labels. init loads
 * the images and the wumpa effect sprite that render and update use, and clean releases them, so
 * init has to run first. render takes a vertical offset from the boss gauge and shifts the life,
 * Crash and wumpa parts down by it. startAscendingWumpaEffect lays out a trail of flying wumpas,
 * and each update moves them toward the counter icon and credits them to Crash when they arrive.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hud
{
	/**
	 * Bit masks for the keys shown in the HUD, combined in sDisplayBitSet_.
	 */
	public static final class Display
	{
		public static final short sLeftKey_ = 0x1;
		public static final short sRightKey_ = 0x2;
	}

	/** Display flags (or masks, if you want call them like this) */
	protected static short sDisplayBitSet_ = 0x0;

	/**
	 * Zero-padded three-digit text of the wumpa count. paintWumpas rebuilds it only when
	 * sOldWumpaCounter_ differs from Crash.sWumpas_.
	 */
	protected static String strWumpaCounter_ = "000";
	protected static short sOldWumpaCounter_;

	/**
	 * Top y of the counter text. Values below 4 slide back down by 8 per paint and stop at 4, so
	 * setting -20 gives -12, then -4, then 4.
	 */
	public static short sWumpaCounterY_ = 0x4;
	public static Sprite rWumpaEffect_;
	/**
	 * Screen point at the center of the wumpa icon. The effect sprite is painted here and the
	 * ascending wumpas head here.
	 */
	protected static short sEffectX_;
	protected static short sEffectY_;


	/**
	 * Number of live entries in the ascending arrays. The arrays are reused, so they may be longer
	 * than this count.
	 */
	protected static byte byAscendingWumpaCount_ = 0x0;
	protected static short[] sarrAscendingWumpaX_;
	protected static short[] sarrAscendingWumpaY_;

	private static String strKilledBandicoots_;
	private static int iOldRemainedBandicoots_;

	public static void clearDisplay()
	{
		sDisplayBitSet_ = 0x0;
	}

	/**
	 * Sets the mask bits and leaves the other bits as they were.
	 */
	public static void enableDisplay( short sFlag )
	{
		sDisplayBitSet_ |= sFlag;
	}

	/**
	 * True when any bit of the mask is set, so a two-bit mask passes if either key is shown.
	 */
	public static boolean isDisplayEnabled( short sFlag )
	{
		return (sDisplayBitSet_ & sFlag) != 0x0;
	}

	public static boolean isDisplayDisabled( short sFlag )
	{
		return !isDisplayEnabled( sFlag );
	}

	public static void disableDisplay( short sFlag )
	{
		// Clears only the mask bits.
		sDisplayBitSet_ &= ~sFlag;
	}

	/**
	 * Relies on init having loaded rWumpaEffect_.
	 */
	public static void update( long lDiffTime )
	{
		rWumpaEffect_.updateSprite( lDiffTime );
		if (byAscendingWumpaCount_ > 0 )
		{
			for ( byte i = 0; i < byAscendingWumpaCount_; i++ )
			{
				// Each frame moves a wumpa a quarter of the way to the icon center, (3*old +
				// target) >> 2, so x 100 heading for 220 becomes 130, then 160.
				sarrAscendingWumpaX_[i] = (short) ((sarrAscendingWumpaX_[i] * 3 + sEffectX_) >> 2);
				sarrAscendingWumpaY_[i] = (short) ((sarrAscendingWumpaY_[i] * 3 + sEffectY_) >> 2);
				// A wumpa has arrived once it is within 16 pixels of the icon center on both axes.
				if (ConstsMacros.abs(sarrAscendingWumpaX_[i] - sEffectX_) < 16 && ConstsMacros.abs(sarrAscendingWumpaY_[i] - sEffectY_) < 16)
				{
					// Index i and every later entry are credited together, since later entries
					// start closer to the icon. With a count of 4 and i of 1, this adds 3.
					World.getCrash().sWumpas_+=byAscendingWumpaCount_-i;
					// Capped at 999 so the count fits the three-digit counter.
					if (World.getCrash().sWumpas_ > 999)
					{
						World.getCrash().sWumpas_ = 999;
					}
					Messenger.addEvent((short) 114);
					// Truncating the count drops the credited entries and ends the loop. Entries
					// before i keep flying.
					byAscendingWumpaCount_ = i;
				}
			}
		}
	}

	protected static Image rCrashHead_;
	protected static Image rElemental_;
	protected static Image rWumpa_;
	protected static Image rBandicoot_;
	protected static Image rKey1_;
	protected static Image rKey2_;

	protected static short sLeftKeyPositionX_;
	protected static short sLeftKeyPositionY_;
	protected static short sRightKeyPositionX_;
	protected static short sRightKeyPositionY_;

	protected static Image rSmallCrash_;
	protected static Image rSmallElemental_;


	/**
	 * Clean up HUD
	 */
	public static void clean()
	{
		rCrashHead_ = null; // Crash head
		// The null check lets clean run before init or twice in a row.
		if ( rWumpaEffect_ != null )
		{
			rWumpaEffect_.release();
		}
		rWumpaEffect_ = null;

		rFullHeartLeft_ = null;
		iHeartWidth_ = 0;
		iHeartHeight_ = 0;
		rEmptyHeartLeft_ = null;

		rElemental_ = null; // Elemental
		rWumpa_ = null; // Wumpa image
		rKey1_ = rKey2_ = null;

		rSmallCrash_ = null;
		rSmallElemental_ = null;

		// init recomputes the effect point.
		sEffectX_ = sEffectY_ = 0;

		clearDisplay();
	}

	/**
	 * Initialize HUD
	 */
	public static void init()
	{
		// Crash's head
		rCrashHead_ = GameLoop.imgCreateImage( (short) 25090, (byte) 79 );
		// Sprite 10 loops its first animation. paintWumpas draws it behind the wumpa icon.
		rWumpaEffect_ = Sprite.getSprite(10);
		rWumpaEffect_.setAnimation(0);
		rWumpaEffect_.playLoopedAnim();
		// Normal heart
		rFullHeartLeft_ = GameLoop.imgCreateImage( (short) 25088, (byte) 79 );
		// The heart size is cached for the drawRegion calls in paintLifeHud.
		iHeartWidth_ = rFullHeartLeft_.getWidth();
		iHeartHeight_ = rFullHeartLeft_.getHeight();
		rEmptyHeartLeft_ = GameLoop.imgCreateImage( (short) 25089, (byte) 79 );

		// Elemental's head/mask
		rElemental_ = GameLoop.imgCreateImage( (short) 25091, (byte) 79 );
		rWumpa_ = GameLoop.imgCreateImage( (short) 25092, (byte) 79 );
		rKey1_ = GameLoop.imgCreateImage( (short) 25093, (byte) 79 );
		rKey2_ = GameLoop.imgCreateImage( (short) 25094, (byte) 79 );

		// Half-size portraits, used beside whichever character is the main one.
		rSmallCrash_ = Sprite.scale( rCrashHead_, rCrashHead_.getWidth() / 2, rCrashHead_.getHeight() / 2 );
		rSmallElemental_ = Sprite.scale( rElemental_, rElemental_.getWidth() / 2, rElemental_.getHeight() / 2 );
		// Center of the wumpa icon, which paintWumpas draws with its top-left corner at
		// (screenWidth - 16, 7).
		sEffectX_ = (short) (ConstsMacros.screenWidth() - 0x10 + (rWumpa_.getWidth() >> 1));
		sEffectY_ = (short) (7 + (rWumpa_.getHeight()>>1));

		// clear display
		clearDisplay();
	}

	/**
	 * Render the HUD
	 *
	 * @param g graphics context
	 */
	public static void render( Graphics g )
	{
		// Height taken by the boss gauge, or zero when there is no boss.
		int iOffset = 0;

		// Sets a full-screen clip so that earlier clipped drawing cannot cut off the HUD.
		g.setClip( 0, 0, ConstsMacros.screenWidth(), ConstsMacros.screenHeight() );
		if ( World.getBoss() != null )
		{
			iOffset = World.getBoss().renderGauge( g );
		}

		// Life HUD
		paintLifeHud( g, iOffset );

		// Crash/Elemental HUD
		if ( !World.getCrash().isElemental() && !GameLoop.isInElementalSelection() )
		{
			paintCrashHud( g, iOffset );
		}
		else
		{
			// The elemental HUD and the keys ignore the boss offset and stay at fixed positions.
			paintElementalHud( g );
		}

		// Paint wumpas
		paintWumpas( g, iOffset );

		paintKeys(g);
	}

	/**
	 * Not called by render. Draws the softkey labels in the bottom corners, and bKeyReverse swaps
	 * their sides. While a text prompt shows, it draws OK, plus Skip unless the prompt is on its
	 * last line. Otherwise it draws Pause, plus the question label unless panel 0 is up. Nothing
	 * is drawn while the app is paused.
	 */
	protected static void paintSoftkeys(Graphics g)
	{
		if ( GameLoop.bKeyReverse )
		{
			if ( !ConstsMacros.isAppPaused() )
			{
// >> Softkeys
				g.setClip( 0, 0, ConstsMacros.screenWidth(), ConstsMacros.screenHeight() );
				if ( !TextPrompt.bDisplayText_ )
				{
					if (World.bLevelFinished_)
					{
						// Nothing
					}
					g.drawImage(GameLoop.rimgSKPause_, ConstsDefines.screen_width + GameLoop.RIGHT_SOFT_KEY_MOVE_TO_MID, ConstsDefines.screen_height, Graphics.BOTTOM | Graphics.RIGHT);
					if ( !TextPrompt.isPanelDisplayed( 0 ) )
					{
						g.drawImage(GameLoop.rimgSKQuestion_, 0 + GameLoop.LEFT_SOFT_KEY_MOVE_TO_MID, ConstsDefines.screen_height, Graphics.BOTTOM | Graphics.LEFT );
					}
				}
				else
				{
					g.drawImage(GameLoop.rimgSKOk_, ConstsDefines.screen_width + GameLoop.RIGHT_SOFT_KEY_MOVE_TO_MID, ConstsDefines.screen_height, Graphics.BOTTOM | Graphics.RIGHT);
					if ( !TextPrompt.bLastLine_ )
					{
						g.drawImage(GameLoop.rimgSKSkip_, 0 + GameLoop.LEFT_SOFT_KEY_MOVE_TO_MID, ConstsDefines.screen_height, Graphics.BOTTOM | Graphics.LEFT );
					}
				}
			}
		}
		else
		{
			if ( !ConstsMacros.isAppPaused() )
			{
// >> Softkeys
				g.setClip( 0, 0, ConstsMacros.screenWidth(), ConstsMacros.screenHeight() );
				if ( !TextPrompt.bDisplayText_ )
				{
					if (World.bLevelFinished_)
					{
						// Nothing...
					}
					g.drawImage(GameLoop.rimgSKPause_, 0 + GameLoop.LEFT_SOFT_KEY_MOVE_TO_MID, ConstsDefines.screen_height, Graphics.BOTTOM | Graphics.LEFT );

					if ( !TextPrompt.isPanelDisplayed( 0 ) )
					{
						g.drawImage(GameLoop.rimgSKQuestion_, ConstsDefines.screen_width + GameLoop.RIGHT_SOFT_KEY_MOVE_TO_MID, ConstsDefines.screen_height, Graphics.BOTTOM | Graphics.RIGHT);
					}
				}
				else
				{
					g.drawImage(GameLoop.rimgSKOk_, 0 + GameLoop.LEFT_SOFT_KEY_MOVE_TO_MID, ConstsDefines.screen_height, Graphics.BOTTOM | Graphics.LEFT );
					if ( !TextPrompt.bLastLine_ )
					{
						g.drawImage(GameLoop.rimgSKSkip_, ConstsDefines.screen_width + GameLoop.RIGHT_SOFT_KEY_MOVE_TO_MID, ConstsDefines.screen_height, Graphics.BOTTOM | Graphics.RIGHT);
					}
				}
			}

		}
	}

	/**
	 * Keys appear only when the left-key flag is set, and the right key only alongside it. With
	 * both, one image ends at screenWidth - 14 and the other starts at screenWidth - 18, so they
	 * overlap by 4 pixels. bKeyReverse swaps which image takes which side.
	 */
	protected static void paintKeys( Graphics g )
	{
		// Paint key

			if ( !GameLoop.bKeyReverse )
			{
				if ( isDisplayEnabled( Display.sLeftKey_ ) )
				{
					if ( isDisplayEnabled( Display.sRightKey_ ) )
					{
						g.drawImage( rKey1_, ConstsMacros.screenWidth() - 18 + 4, 19, Graphics.TOP | Graphics.RIGHT);
						g.drawImage( rKey2_, ConstsMacros.screenWidth() - 18, 19, Graphics.TOP | Graphics.LEFT);
					}
					else
					{
						g.drawImage( rKey1_, ConstsMacros.screenWidth() - 18, 19, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
			else
			{
				if ( isDisplayEnabled( Display.sLeftKey_ ) )
				{
					if ( isDisplayEnabled( Display.sRightKey_ ) )
					{
						g.drawImage( rKey2_, ConstsMacros.screenWidth() - 18 + 4, 19, Graphics.TOP | Graphics.RIGHT);
						g.drawImage( rKey1_, ConstsMacros.screenWidth() - 18, 19, Graphics.TOP | Graphics.LEFT);
					}
					else
					{
						// When reversed, a single key is right-aligned at screenWidth - 14 instead
						// of left-aligned at screenWidth - 18.
						g.drawImage( rKey1_, ConstsMacros.screenWidth() - 18 + 4, 19, Graphics.TOP | Graphics.RIGHT);
					}
				}
			}
	}

	protected static void paintBandicoots( Graphics g )
	{
		g.drawImage( rBandicoot_, ConstsDefines.HUD.sBandicootX_, ConstsDefines.HUD.sBandicootY_, Graphics.TOP | Graphics.RIGHT );
	}

	protected static Image rFullHeartLeft_;
	protected static Image rFullHeartRight_;
	protected static Image rEmptyHeartLeft_;
	protected static Image rEmptyHeartRight_;
	protected static int iHeartWidth_;
	protected static int iHeartHeight_;

	/**
	 * Only the head moves down with the boss offset.
	 */
	protected static void paintCrashHud( Graphics g, int iOffset )
	{
		// Crash head
		g.drawImage( rCrashHead_, 4, 4 + iOffset, Graphics.TOP | Graphics.LEFT );
			// The small elemental icon and its charge gauge need more than one available elemental
			// and a non-boss level.
			if (World.byAvailableElementals_ > 1)
			{
				if (! World.isBossLevel())
				{
					g.drawImage(rSmallElemental_, 5, 30, Graphics.TOP | Graphics.LEFT);
					GameLoop.paintGradualGauge(g, true, World.getCrash().iElementalCounter_, Crash.iElementalMaxCounter_, 22, 35, 23, 2, (short) 2, 133, 227, 252, 255, 255, 255);
				}
			}
	}

	/**
	 * Get first key image
	 * @return first key image
	 */
	public static Image getFirstKeyImage()
	{
		return rKey1_;
	}

	/**
	 * Get second key image
	 * @return second key image
	 */
	public static Image getSecondKeyImage()
	{
		return rKey2_;
	}


	protected static void paintElementalHud( Graphics g )
	{
		// Crash side -> Demands that there is a textured Crash only head
		g.drawImage( rSmallCrash_, 6, 34, Graphics.TOP | Graphics.LEFT );
		// Elemental side -> Demands that there is a textured Elemental only head
		g.drawImage( rElemental_, 4, 4, Graphics.TOP | Graphics.LEFT );

		// The same charge gauge as in paintCrashHud, but larger and placed beside the full-size
		// elemental head.
		GameLoop.paintGradualGauge(g, true, World.getCrash().iElementalCounter_, Crash.iElementalMaxCounter_, 32, 13, 51, 6, (short) 2, 133, 227, 252, 255, 255, 255);
	}

	/**
	 * Rows start at (33, 10) for Crash, or at (29, 38) below the small Crash head for an
	 * elemental. Both layouts move down by iOffset.
	 */
	protected static void paintLifeHud( Graphics g, int iOffset )
	{
		int xPos;
		int dx;
		int yPos;
		int dy;

		if ( !World.getCrash().isElemental() && !GameLoop.isInElementalSelection() )
		{
			xPos = 33;
			yPos = 10 + iOffset;
			dx = 11;
			dy = 8;
		}
		else
		{
			// When Elemental
			xPos = 29;
			yPos = 38 + iOffset;
			dx = 11;
			dy = 8;
		}

		// Current heart position; each heart is drawn as a mirrored left half and a right half
		int x = xPos;
		int y = yPos;
		int iWidth = iHeartWidth_;
		int iHeight = iHeartHeight_;

		// Each health point is half a heart. Even indices draw the transformed half with its left
		// edge at x, and odd ones draw the plain half with its right edge at x, so each pair joins
		// at x before x advances by 11. With health 4 and max 6, indices 0 to 3 are full and 4 to
		// 5 are empty.
		for ( int i = 0; i < Crash.byMaxHealth_; i ++ )
		{
			if ( i % 2 == 0 )
			{
					if ( i + 1 < Crash.byCurrentHealth_ )
				{
					g.drawRegion( rFullHeartLeft_, 0, 0, iWidth, iHeight, ConstsDefines.iSpecificTransformFlag_[ 2 ], x, y, Graphics.TOP | Graphics.LEFT );
				}
				else
				{
					g.drawRegion( rEmptyHeartLeft_, 0, 0, iWidth, iHeight, ConstsDefines.iSpecificTransformFlag_[ 2 ], x, y, Graphics.TOP | Graphics.LEFT );
				}
			}
			else
			{
					if ( i - 1 < Crash.byCurrentHealth_ )
				{
					g.drawImage( rFullHeartLeft_, x, y, Graphics.TOP | Graphics.RIGHT );
				}
				else
				{
					g.drawImage( rEmptyHeartLeft_, x, y, Graphics.TOP | Graphics.RIGHT );
				}
				x += dx;
			}

			// Wrap to the second row after ten half hearts
			if (i == 9)
			{
				// There is only one wrap, so any halves past twenty stay on the second row.
				x = xPos;
				y = yPos + dy;
			}
		}
	}

	protected static void paintWumpas( Graphics g, int iOffset )
	{
		// The effect is shown only when Crash has a kimono and at least 30 wumpas.
		if (World.getCrash().byKimonos_ > 0 && Crash.sWumpas_ >= 30)
		{
			rWumpaEffect_.paintSprite(g, sEffectX_, sEffectY_ + iOffset);
		}
		g.drawImage( rWumpa_, ConstsMacros.screenWidth() - 16, 7 + iOffset, Graphics.TOP | Graphics.LEFT );
		if ( sOldWumpaCounter_ != Crash.sWumpas_ )
		{
			// Pads the count to three digits: 7 becomes "007", 42 becomes "042" and 150 stays
			// "150".
			if ( Crash.sWumpas_ < 10 )
			{
				strWumpaCounter_ = new StringBuffer("00").append( Crash.sWumpas_ ).toString();
			}
			else if ( Crash.sWumpas_ < 100 )
			{
				strWumpaCounter_ = new StringBuffer("0").append( Crash.sWumpas_ ).toString();
			}
			else
			{
				strWumpaCounter_ = new StringBuffer("").append( Crash.sWumpas_ ).toString();
			}
			sOldWumpaCounter_ = Crash.sWumpas_;
		}

		// Flying wumpas are drawn centered on their points, after the icon and before the counter
		// text.
		if (byAscendingWumpaCount_ > 0 )
		{
			for ( byte i = 0; i < byAscendingWumpaCount_; i++ )
			{
				g.drawImage(rWumpa_, sarrAscendingWumpaX_[i], sarrAscendingWumpaY_[i] + iOffset, Graphics.VCENTER | Graphics.HCENTER);
			}
		}

		// Paint counter
		GameLoop.fntDrawString( g, strWumpaCounter_, ConstsMacros.screenWidth() - 18, sWumpaCounterY_ + iOffset, Graphics.TOP | Graphics.RIGHT );
		g.setClip( 0, 0, ConstsMacros.screenWidth(), ConstsMacros.screenHeight() );

		if ( sWumpaCounterY_ < 4 )
		{
			sWumpaCounterY_+=8;
			if ( sWumpaCounterY_ > 4 )
			{
				sWumpaCounterY_ = 4;
			}
		}
	}

	/**
	 * Not called by render. Shows health as a gauge instead of hearts, wider beside Crash than in
	 * the elemental layout.
	 */
	protected static void paintSimpleLifeHud( Graphics g, int iOffset )
	{
		if ( !World.getCrash().isElemental() && !GameLoop.isInElementalSelection() )
		{
			 GameLoop.paintGradualGauge(g, true, Crash.byCurrentHealth_, Crash.byMaxHealth_, 33, 10 + iOffset, 20 + 4, 4, (short) 2, 255, 127, 127, 255, 255, 255);
		}
		else
		{
			 GameLoop.paintGradualGauge(g, true, Crash.byCurrentHealth_, Crash.byMaxHealth_, 4, 12 + iOffset, 12 + 3, 3, (short) 2, 255, 127, 127, 255, 255, 255);
		}
	}

	/**
	 * Counts outside 1 to 5 are ignored, so any running effect continues unchanged. The arrays are
	 * reallocated only when they are too short.
	 */
	public static void startAscendingWumpaEffect(byte iCount, short sSourceWumpaX, short sSourceWumpaY)
	{
		if (iCount > 0 && iCount <= 5)
		{
			byAscendingWumpaCount_ = iCount;

			if (sarrAscendingWumpaX_ == null || sarrAscendingWumpaX_.length < iCount)
			{
				sarrAscendingWumpaX_ = new short[iCount];
				sarrAscendingWumpaY_ = new short[iCount];
			}

			sarrAscendingWumpaX_[0] = sSourceWumpaX;
			sarrAscendingWumpaY_[0] = sSourceWumpaY;
			// Each wumpa starts halfway from the previous one to the icon center. A source x of 20
			// with a center of 220 gives 20, 120, 170 and 195.
			for (short k = 1; k < iCount; k++)
			{
				sarrAscendingWumpaX_[k] = (short) ((sarrAscendingWumpaX_[k-1] + sEffectX_) >> 1);
				sarrAscendingWumpaY_[k] = (short) ((sarrAscendingWumpaY_[k-1] + sEffectY_) >> 1);
			}
		}
	}
}
