/*
 * Drives a letterbox-style prompt: two black panels, kept together in one shared short array, grow
 * in from the top and bottom edges, and once neither is moving a text box is drawn inside the
 * bottom one. showText or a tutorial trigger sets up the panels and activates a text. Each frame
 * the caller runs update, which steps the panel animation, fits the camera window between the
 * panels while they move and turns on bDisplayText_ only once they have settled; render then draws
 * panels and text. promptRight pages through the text, and promptEnd starts closing the panels;
 * update tears everything down when they stop.
 */
import javax.microedition.lcdui.Graphics;

public final class TextPrompt
{	
	/**
	 * Set when a text has been activated; the text is drawn only once update also finds no panel
	 * moving (see bDisplayText_).
	 */
	public       static boolean   bShowText_;
	/**
	 * Written by render from txtDrawTextInBox's result; promptRight reads it to choose between
	 * paging on and posting event 112, so it reflects the page drawn on the previous frame.
	 */
	public       static boolean   bLastLine_;
	
	protected static final byte    byPanelNbMax_            			= 2;
	/**
	 * Flat store for both panels: field f of panel n lives at n * byNbInfos_ + f, so 2 panels of
	 * 11 shorts give 22 entries; for example, panel 1's height is at 11 + 3 = 14.
	 */
	protected static short[]       sPanels_                 			= new short[ PanelInfo.byNbInfos_ * byPanelNbMax_ ];
	/**
	 * -1 while no text is active; clean restores it.
	 */
	protected static       int     iCurrentText_            			= -1;
	
	/**
	 * Recomputed on every update as bShowText_ with no panel moving; render, promptRight and
	 * promptEnd act only while it is true.
	 */
	protected static boolean bDisplayText_									  ;
	/**
	 * True when showText opened the panels itself, so promptEnd must close them;
	 * freezeEverythingExceptText also reports this flag.
	 */
	protected static boolean bControlBlackBars_								  ;
	/**
	 * While true and a panel is moving, update shrinks the camera window to the gap between the
	 * two panels.
	 */
	protected static boolean bReduceCameraWindow_							  ;
	/**
	 * Set by reduceStandardBlackPanels; the first update that then finds no panel moving hides the
	 * panels and restores camera, keymap and rendering.
	 */
	protected static boolean bReducing_										  ;
	/**
	 * Holds 0, or the value 1, 2 or 3 chosen by handleTutoEvent; update consumes it when the
	 * panels finish closing.
	 */
	protected static byte      bAwaitedTitanHelp_ 							  ;
	
	/**
	 * Lines per page: 47 divided by the font height with integer division, used as the paging
	 * step.
	 */
	protected static byte      byNbLines_                                     ;
	protected static int       iCurrentLine_                                  ;
	
	/**
	 * Bitmask of tutorial triggers already used; clean does not reset it, so one-shot tutorials
	 * stay spent across prompts.
	 */
	public static int iTutoTriggerLaunched_										  ;
	public static boolean bTutoLaunched_										  ;

	
	/**
	 * Offsets of each field inside a panel's slice of sPanels_; byNbInfos_ is the slice length, so
	 * a new field must go before it and raise it. Speeds are in pixels per 1000 time units, and
	 * the speed-time fields hold elapsed time not yet turned into pixels.
	 */
	protected final class PanelInfo
	{    
		public static final byte byPositionX_                 = 0 ;
		public static final byte byPositionY_                 = 1 ;
		public static final byte byWidth_                     = 2 ;
		public static final byte byHeight_                    = 3 ;
		public static final byte bySpeedX_                    = 4 ;
		public static final byte bySpeedY_                    = 5 ;
		public static final byte byDestinationWidth_          = 6 ;
		public static final byte byDestinationHeight_         = 7 ;
		public static final byte byXSpeedTime_                = 8 ;
		public static final byte byYSpeedTime_                = 9 ;
		public static final byte byConfigurationBitSet_       = 10;
		public static final byte byNbInfos_                   = 11;
	}
	
	
	/**
	 * Bits in a panel's configuration word: sDisplay_ makes render draw the panel, and sMoveX_ /
	 * sMoveY_ keep updatePanel animating that axis until it reaches its target size.
	 */
	protected final class PanelConfiguration 
	{
		public static final short sDisplay_                   = 0x0001;
		public static final short sMoveX_                     = 0x0002;
		public static final short sMoveY_                     = 0x0004;
	}
	
	
	/**
	 * Resets the prompt state and zeroes both panels, which also clears their display and move
	 * bits; iTutoTriggerLaunched_ and byNbLines_ are left as they are.
	 */
	public static void clean()
	{
		bAwaitedTitanHelp_ = 0;
		iCurrentLine_ = 0;
		bDisplayText_          = false;
		bLastLine_             = false;
		bShowText_             = false;	
		bReducing_             = false;
		iCurrentText_          = -1;
		bControlBlackBars_     = false;		
		bReduceCameraWindow_   = false;
		bTutoLaunched_         = false;
		for( int byIndexInArray_ = 0; byIndexInArray_ < sPanels_.length; byIndexInArray_++ )
		{
			sPanels_[ byIndexInArray_ ] = 0;
		}
	}
	
	
	/**
	 * ORs option bits into the panel's configuration word at index n * 11 + 10.
	 */
	private static void addOption( int byPanelNb_, int sOption_ )
	{
		ConstsMacros.assert_( byPanelNb_ < byPanelNbMax_, 
				             "TextPrompt.addOption => Invalid panel " + byPanelNb_+ " ( maximum " + byPanelNbMax_ + " )" );				              
		sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byConfigurationBitSet_ ] |= sOption_;
	}
	
	
	/**
	 * Clears only the given bits with AND NOT, leaving the other bits as they are.
	 */
	private static void removeOption( int byPanelNb_, int sOption_ )
	{
		ConstsMacros.assert_( byPanelNb_ < byPanelNbMax_, 
				             "TextPrompt.addOption => Invalid panel " + byPanelNb_+ " ( maximum " + byPanelNbMax_ + " )" );				              
		sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byConfigurationBitSet_ ] &= ~sOption_;
	}
		
		
	/**
	 * True when any of the given bits is set in the panel's configuration word.
	 */
	private static boolean isEnabled( int byPanelNb_, int sOption_ )
	{
		ConstsMacros.assert_( byPanelNb_ < byPanelNbMax_, 
				             "TextPrompt.addOption => Invalid panel " + byPanelNb_+ " ( maximum " + byPanelNbMax_ + " )" );				              
		return ( sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byConfigurationBitSet_ ] & sOption_ ) > 0;
	}
	
			
	public static void showPanel( int byPanelNb_ )
	{
		addOption( byPanelNb_, PanelConfiguration.sDisplay_ );
	}
	
	
	public static void hidePanel( int byPanelNb_ )
	{
		removeOption( byPanelNb_, PanelConfiguration.sDisplay_ );
	}
	
	
	public static boolean isPanelDisplayed( int byPanelNb_ )
	{
		return isEnabled( byPanelNb_, PanelConfiguration.sDisplay_ );
	}
	
	
	/**
	 * Writes only position and size; speeds, targets and option bits stay as they were, so an
	 * animated panel needs those set too, as configureGrowingFirstPanel does.
	 */
	public static void configurePanel( int byPanelNb_, int iX_, int iY_, int iWidth_,  int iHeight_ )
	{
		ConstsMacros.assert_(  byPanelNb_ < byPanelNbMax_, 
				              "TextPrompt.addOption => Invalid panel " + byPanelNb_+ " ( maximum " + byPanelNbMax_ + " )" );				              
		sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byPositionX_ ] = ( short )iX_;
		sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byPositionY_ ] = ( short )iY_;
		sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byHeight_    ] = ( short )iHeight_;
		sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byWidth_     ] = ( short )iWidth_;
	}
	
	
	/**
	 * Sets up a panel to animate from its given size to the absolute origin-to-destination
	 * distance on each axis, over lSpeedTime time units. Speed is 1000 * (distance - size) /
	 * lSpeedTime. For the standard top panel, a distance of 53 from height 0 over 500 gives 106.
	 * For the bottom panel the distance is -53, giving -106, so it grows upward.
	 */
	public static void configureGrowingFirstPanel( int byPanelNb_, int iOriginX_,           int iOriginY_,     
			                                       int iWidth_,    int iHeight_,
			                                       int iDestinationX_, int iDestinationY_, long lSpeedTime     )
	{
		ConstsMacros.assert_(  byPanelNb_ < byPanelNbMax_, 
	                          "TextPrompt.addOption => Invalid panel " + byPanelNb_+ " ( maximum " + byPanelNbMax_ + " )" );				              
		// Distances are taken before a negative size moves the origin, so the target size comes
		// from the caller's own origin.
		short sFirstMoveX_ = ( short )( iDestinationX_ - iOriginX_ );
		short sFirstMoveY_ = ( short )( iDestinationY_ - iOriginY_ );
		
		// A negative size means the rectangle extends toward lower coordinates; shifting the
		// origin by it gives the top-left corner. For example, origin y screen_height with height
		// -53 becomes screen_height - 53 with height 53.
		if( iWidth_  < 0 ) iOriginX_ += iWidth_;
		if( iHeight_ < 0 ) iOriginY_ += iHeight_;
		configurePanel( byPanelNb_,                     iOriginX_,                 iOriginY_,
				        ConstsMacros.abs( iWidth_    ), ConstsMacros.abs( iHeight_     ) );
		
		sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byDestinationWidth_   ] = ( short )ConstsMacros.abs( sFirstMoveX_ );
		sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byDestinationHeight_  ] = ( short )ConstsMacros.abs( sFirstMoveY_ );
		// Clears time left over from any earlier animation so the new one starts with no carried
		// fraction.
		sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byYSpeedTime_          ] =
		sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byXSpeedTime_          ] = 0;
		// Subtracting the current size makes the speed cover only the change still to make; the
		// sign of the result sets which way the position moves.
		sFirstMoveX_                          -= iWidth_;
		sFirstMoveY_                          -= iHeight_;
		sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.bySpeedX_              ] = ( short )( 1000 * sFirstMoveX_ / lSpeedTime );
		sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.bySpeedY_              ] = ( short )( 1000 * sFirstMoveY_ / lSpeedTime );
		// Both axes are marked moving even when a speed is 0; updatePanel then ends that axis on
		// its first step, since its size already equals the target.
		addOption( byPanelNb_, PanelConfiguration.sMoveX_  );
		addOption( byPanelNb_, PanelConfiguration.sMoveY_  );
	}

	
	/**
	 * Fills the panel's rectangle in black from its stored position and size; the context's color
	 * stays black afterwards.
	 */
	protected static void renderPanel( Graphics graphicContext_, int byPanelNb_ )
	{
		graphicContext_.setColor( 0, 0, 0 );
		ConstsMacros.fillrect  ( graphicContext_, sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byPositionX_ ],
				                                                sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byPositionY_ ],
				                                                sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byWidth_     ],
				                                                sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byHeight_    ]);
	}
	
	
	/**
	 * Draws the panels first so the text lands on top of the bottom one. The text box sits 10
	 * pixels in from each side and starts 53 pixels above the bottom with height 47, inside the
	 * 53-pixel bottom bar.
	 */
	public static void render( Graphics graphicContext_ )
	{
		for( int byPanelNb_ = 0; byPanelNb_ < byPanelNbMax_; byPanelNb_++ )
		{   if( isPanelDisplayed( byPanelNb_ ) )
			{
				renderPanel( graphicContext_, byPanelNb_ );
			}
		}
		
		if( bDisplayText_ )
		{
			bLastLine_ =GameLoop.txtDrawTextInBox( graphicContext_,iCurrentText_ ,
                                                            10, ConstsDefines.screen_height - 53 , ConstsDefines.screen_width - 20 , 
                                                            47, iCurrentLine_, 3 );
		}
	}
	
	/**
	 * Full prompt start. The order matters: clean wipes the panels and flags, then the standard
	 * panels start growing, the text is activated, and bControlBlackBars_ is set last because
	 * clean would clear it.
	 */
	public static void showText( int iID_ )
	{
		clean();
		setStandardBlackPanels();
		activateText( iID_ );
		bControlBlackBars_ = true;
	}

	
	/**
	 * Selects the text, rewinds it to the first line, computes the page step and switches to
	 * keymap 4. It leaves the panels alone, so the text appears once update sees them still. With
	 * a 15-pixel font, 47 / 15 gives 3 lines per page.
	 */
	protected static void activateText( int iID_ )
	{
		iCurrentText_ = iID_;
		bShowText_    = true;
		iCurrentLine_ = 0;
		byNbLines_ = ( byte )( 47/  GameLoop.iFntFontHeight_ ) ;
		World.switchKeymap( ( byte )4 );
	}
	
	
	/**
	 * Starts both bars from zero height over 500 time units each. The top panel grows down from y
	 * 0 to a height of 53, and the bottom panel grows up from screen_height to a height of 53. It
	 * also asks update to shrink the camera window meanwhile.
	 */
	public static void setStandardBlackPanels()
	{
		configureGrowingFirstPanel( 0, 0,                  0,                  ConstsDefines.screen_width,   0,
                                    ConstsDefines.screen_width, 53,                  500 );
		showPanel( 0 );
		configureGrowingFirstPanel( 1, 0,                  ConstsDefines.screen_height, ConstsDefines.screen_width,   0,
                                    ConstsDefines.screen_width, ConstsDefines.screen_height - 53,                  500 );
		showPanel( 1 );
		
		bReduceCameraWindow_ = true;
		
	}

	
	/**
	 * Hides both panels, resets all prompt state and resets the camera window, then picks the
	 * camera mode. On a boss level, boss states 0 and 1 use horizontal centering and other states
	 * let the boss reset the camera; other levels use target view mode.
	 */
	public static void hideStandardBlackPanels()
	{
		hidePanel ( 0 );
		hidePanel ( 1 );
		clean();
		Camera.resetWindow();
		if( World.isBossLevel() )
		{
			if( World.getBoss().getState() == 0 ||
				World.getBoss().getState() == 1    )
			{
				Camera.setHorizontalCenterMode();
			}
			else
			{
				World.getBoss().resetCamera();
			}
		}
		else
		{
			Camera.setTargetViewMode();
		}
		bReduceCameraWindow_ = false;
	}
	
	
	/**
	 * Pages forward by byNbLines_ while the text is shown; once the last drawn page reached the
	 * end, it posts event 112 instead.
	 */
	public static void promptRight()
	{
		if( bDisplayText_ )
		{
            if( !bLastLine_ ) iCurrentLine_ += byNbLines_;
            else 
            {
            	Messenger.addEvent  ( ( short )112 );
            } 
		}
	}
	
	/**
	 * Sets new targets to close both panels and flags bReducing_; update hides the panels once
	 * neither is moving. The bottom panel restarts at y screen_height - 53 with height 53, target
	 * 0 and speed 1000 * 53 / 500 = 106, so it shrinks while its bottom edge stays at the screen
	 * bottom.
	 */
	public static void reduceStandardBlackPanels()
	{
		configureGrowingFirstPanel( 0,                  0,                  0,                  ConstsDefines.screen_width,   53,
				                    ConstsDefines.screen_width, 0,                  500 );
		
		configureGrowingFirstPanel( 1,                  0,                  ConstsDefines.screen_height, ConstsDefines.screen_width,   -53,
                                    ConstsDefines.screen_width, ConstsDefines.screen_height,                  500 );
		bReducing_ = true;
	}
	
	
	/**
	 * Ends the text only if it is showing. If showText owns the panels, they start closing and the
	 * later clean in hideStandardBlackPanels clears bShowText_; otherwise only bShowText_ is
	 * cleared and the panels are left to the caller.
	 */
	public static void promptEnd()
	{
		if( bDisplayText_ )
		{
			bDisplayText_ = false;
			bTutoLaunched_ = false;
			if( bControlBlackBars_ )
			{
				reduceStandardBlackPanels();
			}
			else
			{
				bShowText_ = false;
			}
			bControlBlackBars_ = false;
		}
	}
	
	
	/**
	 * True from showText until promptEnd starts closing the panels.
	 */
	public static boolean freezeEverythingExceptText()
	{
		return bControlBlackBars_;
	}
	
	/**
	 * Drops the text at once without touching the panels or the paging state.
	 */
	public static void hideText()
	{
		bShowText_ = false;
		bDisplayText_ = false;
	}
	
	
	/**
	 * Advances one panel by lSlice_ time units and returns whether it was still animating. For
	 * each axis it grows when the current size is at or below the target and shrinks otherwise. It
	 * hands the whole-pixel move to the matching helper, which clears that axis's move bit on
	 * arrival.
	 */
	protected static boolean updatePanel( int byPanelNb_, long lSlice_)
	{
		if( !isEnabled( byPanelNb_, PanelConfiguration.sMoveX_ ) &&
			!isEnabled( byPanelNb_, PanelConfiguration.sMoveY_ )  )
		{
			return false;
		}
		short sXSpeed_ = sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.bySpeedX_     ];
		short sYSpeed_ = sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.bySpeedY_     ];

		sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byXSpeedTime_  ] += lSlice_;
		sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byYSpeedTime_  ] += lSlice_;
		// Pixels come out as speed * accumulated time / 1000 with integer division. At speed 106,
		// a slice of 16 gives 1696 / 1000 = 1 pixel; then 1 * 1000 / 106 = 9 time units are
		// consumed, leaving 7 for the next call.
		int sMoveX_  = sXSpeed_ * sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byXSpeedTime_  ] / 1000;
		int sMoveY_  = sYSpeed_ * sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byYSpeedTime_  ] / 1000;
		// Keep the time not yet turned into whole pixels for the next update
		if( sXSpeed_ != 0 ) sPanels_[ byPanelNb_ *PanelInfo.byNbInfos_ + PanelInfo.byXSpeedTime_ ] -= (short)( sMoveX_ *1000/sXSpeed_ ); 
		else                sPanels_[ byPanelNb_ *PanelInfo.byNbInfos_ + PanelInfo.byXSpeedTime_ ] = 0;
		
		if( sYSpeed_ != 0 ) sPanels_[ byPanelNb_ *PanelInfo.byNbInfos_ + PanelInfo.byYSpeedTime_ ] -= (short)( sMoveY_ *1000/sYSpeed_ );
		else                sPanels_[ byPanelNb_ *PanelInfo.byNbInfos_ + PanelInfo.byYSpeedTime_ ] = 0;
		
		// A size equal to the target counts as growing, so the grow helper runs once, clamps the
		// size to the target and ends the axis.
		boolean bReducingX_ = sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byWidth_      ] <= 
			                  sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byDestinationWidth_  ];
		
		boolean bReducingY_ = sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byHeight_     ] <= 
			                  sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byDestinationHeight_  ];
		
		if( bReducingX_ ) movePanelX  ( byPanelNb_, sMoveX_ );
		else              reducePanelX( byPanelNb_, sMoveX_ );
		if( bReducingY_ ) movePanelY  ( byPanelNb_, sMoveY_ );
		else 			  reducePanelY( byPanelNb_, sMoveY_ );
		return true;
	}
	
	
	/**
	 * Shrinks the width by the move's magnitude. While still above the target, a positive move
	 * also shifts the position by the same amount, so the far edge stays put. On reaching the
	 * target, the width is clamped and a negative move shifts the position by sAmount_ minus
	 * (width - target); then the X move bit is cleared.
	 */
	protected static void reducePanelX( int byPanelNb_, int sAmount_ )
	{
		if( isEnabled( byPanelNb_, PanelConfiguration.sMoveX_ ) )
		{
			sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byWidth_     ] -= 
				ConstsMacros.abs( sAmount_ );
			if( sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byWidth_     ] <=
				sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byDestinationWidth_ ] )
			{
				if( sAmount_ < 0 )
				{
					sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byPositionX_ ] +=
						sAmount_ - ( sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byWidth_     ] - 
						sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byDestinationWidth_ ] );	
				}
				sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byWidth_     ] =
					sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byDestinationWidth_ ];
				removeOption( byPanelNb_, PanelConfiguration.sMoveX_ );
			}
			else if ( sAmount_ > 0 )
			{
				sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byPositionX_ ] += sAmount_;
			}
		}
	}

	
	/**
	 * Y counterpart of reducePanelX. For the closing bottom panel at y screen_height - 53 with
	 * height 53, a move of 2 gives y screen_height - 51 and height 51. This keeps the bottom edge
	 * at screen_height until the height reaches 0.
	 */
	protected static void reducePanelY( int byPanelNb_, int sAmount_ )
	{
		if( isEnabled( byPanelNb_, PanelConfiguration.sMoveY_ ) )
		{
			sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byHeight_    ] -= 
				ConstsMacros.abs( sAmount_ );
			if( sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byHeight_    ] <=
				sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byDestinationHeight_ ] )
			{
				if( sAmount_ < 0 )
				{
					sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byPositionY_ ] +=
						sAmount_ - ( sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byHeight_    ] -
						sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byDestinationHeight_ ] );	
				}
				sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byHeight_ ] =
					sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byDestinationHeight_ ];
				removeOption( byPanelNb_, PanelConfiguration.sMoveY_ );
			}
			else if ( sAmount_ > 0 )
			{
				sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byPositionY_ ] += sAmount_;
			}
		}
	}
	
	
	/**
	 * Grows the width by the move's magnitude. A negative move grows toward lower coordinates, so
	 * the position shifts by the move on each step. On reaching the target, the width is clamped,
	 * the position is corrected by the overshoot, and the X move bit is cleared.
	 */
	protected static void movePanelX( int byPanelNb_, int sAmount_ )
	{
		if( isEnabled( byPanelNb_, PanelConfiguration.sMoveX_ ) )
		{
			sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byWidth_     ] += 
				ConstsMacros.abs( sAmount_ );
			if( sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byWidth_     ] >=
				sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byDestinationWidth_ ] )
			{
				if( sAmount_ < 0 )
				{
					sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byPositionX_ ] +=
						sAmount_ + ( sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byWidth_     ] -
						sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byDestinationWidth_ ] );	
				}
				sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byWidth_     ] =
					sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byDestinationWidth_ ];
				removeOption( byPanelNb_, PanelConfiguration.sMoveX_ );
			}
			else if( sAmount_ < 0 )
			{
				sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byPositionX_ ] += sAmount_;
			}
		}
	}

	
	/**
	 * Y counterpart of movePanelX. For the opening bottom panel at height 50 with a move of -5,
	 * the height becomes 55 and the position shifts by -5 + (55 - 53) = -3. The height is then
	 * clamped to 53, so the panel spans exactly the bottom 53 pixels.
	 */
	protected static void movePanelY( int byPanelNb_, int sAmount_ )
	{
		if( isEnabled( byPanelNb_, PanelConfiguration.sMoveY_ ) )
		{
			sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byHeight_    ] += 
				ConstsMacros.abs( sAmount_ );
			if( sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byHeight_    ] >=
				sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byDestinationHeight_ ] )
			{
				if( sAmount_ < 0 )
				{
					sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byPositionY_ ] +=
						sAmount_ + ( sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byHeight_    ] -
						sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byDestinationHeight_ ] );
				}
				sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byHeight_    ] =
					sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byDestinationHeight_ ];	
				removeOption( byPanelNb_, PanelConfiguration.sMoveY_ );
			}
			else if( sAmount_ < 0 )
			{
				sPanels_[ byPanelNb_ * PanelInfo.byNbInfos_ + PanelInfo.byPositionY_ ] += sAmount_;
			}
		}
	}
	
	
	/**
	 * Per-frame step; bUpdated_ stays true only when neither panel moved during this call, meaning
	 * all animation has finished.
	 */
	public static void update( long lSlice_ )
	{
		boolean bUpdated_ = true;
		for( int byPanelNb_ = 0; byPanelNb_ < byPanelNbMax_; byPanelNb_++ )
		{
			bUpdated_ &= !updatePanel( byPanelNb_, lSlice_ );
		}
		
		// The camera window follows the panels only while they move; index 3 is panel 0's height
		// and index 14 is panel 1's.
		if( bReduceCameraWindow_ && !bUpdated_ )
		{
		    // Camera window lies between the top panel height and the bottom panel height
		    Camera.setWindowPosition( 0, sPanels_[ 3 ] );
		    Camera.setWindowSizes( ConstsDefines.screen_width,
		        		           ConstsDefines.screen_height - sPanels_[ 3 ] - sPanels_[ 14 ] );
		}
		
		// Text is shown only once the panels are still, so it never draws over a bar that is still
		// opening.
		bDisplayText_ = bShowText_ && bUpdated_;

	    // Closing has finished. If a titan help is awaited, enableHelp is called unless
	    // World.getCrash() is elemental with byActiveElemental_ equal to it; then the awaited
	    // value is cleared and the prompt is torn down.
	    if( bReducing_ && bUpdated_ )
	    {
		    if( bAwaitedTitanHelp_ != 0 )
		    {
		    	if( !World.getCrash().isElemental() ||
		    		World.getCrash().byActiveElemental_ != bAwaitedTitanHelp_ )
		    	{
				    World.getCrash().enableHelp( ( short )45, ( short )0, 10, null );
		    	}
			bAwaitedTitanHelp_ = 0;
		    }
		    
		    hideStandardBlackPanels();
		    // Phase 9 keeps its current keymap; render flag 8192, which createTutoTriggerZone
		    // turned off, is turned back on.
		    if( GameLoop.iCurrentPhase_ != 9 ) World.backToCrashKeymap();
			CrashEngine.enableRender( 8192 );
	    }
	}
	
	/**
	 * Shows the text whose id is the last sequence event's first parameter, after calling
	 * clearSpeeds on World.getCrash(); the panels are left as they are.
	 */
	public static void showTextFromSequence()
	{
		short sTextBoxId_ = EventSequenceManager.getLastEventParameter( 0 );
		World.getCrash().clearSpeeds();
		activateText( sTextBoxId_ );
	}
	
	/**
	 * Runs the trigger given by the last sequence event's first parameter.
	 */
	public static void manageTutoFromSequence()
	{
		manageTuto( EventSequenceManager.getLastEventParameter( 0 ) );
		//No tuto started: send the same event as the end of a prompt
		if( bTutoLaunched_ == false )
		{
			Messenger.addEvent( ( short )112 );
		}
	}
	
	/**
	 * True when none of iType_'s bits have been used yet; a mask with several bits is refused if
	 * any one of them is spent.
	 */
	public static boolean isEnableTypeTuto( int iType_ )
	{
		return ( iTutoTriggerLaunched_ & iType_ ) == 0;
	}
	
	private static void disableTutoTrigger( int iType_ )
	{
		iTutoTriggerLaunched_ |= iType_;
	}
	
	/**
	 * Bypasses the one-shot mask, so the same tutorial can be shown again on every call.
	 */
	public static void manageRepeatableTuto( int iRepeatTuto )
	{
		handleTutoEvent( iRepeatTuto );
	}
	
	/**
	 * Marks the trigger as spent before showing it.
	 */
	public static void manageTuto( int iType_ )
	{
		//Has this trigger already been used?
		if( isEnableTypeTuto( iType_ ) )
		{
			disableTutoTrigger( iType_ );
			handleTutoEvent( iType_ );
		}
	}
	
	/**
	 * If the standard panels are already up and not closing, only the text is swapped in;
	 * otherwise a full showText opens the panels. Either way it flags the tutorial as launched and
	 * turns off render flag 8192 until update closes the prompt.
	 */
	private static void createTutoTriggerZone( short sTextBoxId_ )
	{
		if( bReduceCameraWindow_ && !bReducing_ )
		{
			activateText( sTextBoxId_ );
		}
		else
		{
			showText( sTextBoxId_ );
		}
		bTutoLaunched_ = true;
		CrashEngine.disableRender( 8192 );
	}

	/**
	 * Maps a single trigger bit to a text id. Bits 262144 to 1048576 share text 125, and bits
	 * 2097152 to 8388608 share text 126.
	 */
	private static void handleTutoEvent( int iTuto_ )
	{
		switch( iTuto_ )
		{
			case 1:
			{
				createTutoTriggerZone( ( short )113 );
				break;
			}
			case 2:
			{
				createTutoTriggerZone( ( short )114 );
				break;
			}
			case 4:
			{
				createTutoTriggerZone( ( short )115 );
				break;
			}
			case 8:
			{
				createTutoTriggerZone( ( short )107 );
				break;
			}
			case 16:
			{
				createTutoTriggerZone( ( short )122 );
				break;
			}
			case 32:
			{
				createTutoTriggerZone( ( short )123 );
				break;
			}
			case 64:
			{
				createTutoTriggerZone( ( short )124 );
				break;
			}
			case 128:
			{
				createTutoTriggerZone( ( short )119 );
				break;
			}
			case 256:
			{
				createTutoTriggerZone( ( short )120 );
				break;
			}
			case 512:
			{
				createTutoTriggerZone( ( short )116 );
				break;
			}
			case 1024:
			{
				createTutoTriggerZone( ( short )136 );
				break;
			}
			case 2048:
			{
				createTutoTriggerZone( ( short )131 );
				break;
			}
			case 4096:
			{
				createTutoTriggerZone( ( short )132 );
				break;
			}
			case 8192:
			{
				createTutoTriggerZone( ( short )133 );
				break;
			}
			case 16384:
			{
				createTutoTriggerZone( ( short )128 );
				break;
			}
			case 32768:
			{
				createTutoTriggerZone( ( short )129 );
				break;
			}
			case 65536:
			{
				createTutoTriggerZone( ( short )108 );
				break;
			}
			case 131072:
			{
				createTutoTriggerZone( ( short )127 );
				break;
			}
			case 262144:
			case 524288:
			case 1048576:
			{
				createTutoTriggerZone( ( short )125 );
				break;
			}
			case 2097152:
			case 4194304:
			case 8388608:
			{
				createTutoTriggerZone( ( short )126 );
				//Remember which titan help to enable once the panels are closed; set after the
				//text is shown, because showText's clean resets it
				if( iTuto_ == 2097152 )
				{
					bAwaitedTitanHelp_ = 1;
				}
				else if( iTuto_ == 8388608 )
				{
					bAwaitedTitanHelp_ = 3;
				}
				else
				{
					bAwaitedTitanHelp_ = 2;
				}
				break;
			}
			case 16777216:
			{
				createTutoTriggerZone( ( short )143 );
				break;
			}
			case 33554432:
			{
				createTutoTriggerZone( ( short )137 );
				break;
			}
			case 67108864:
			{
				createTutoTriggerZone( ( short )130 );
				break;
			}
	 		// Unlisted values, including masks with several bits, show nothing and leave
	 		// bTutoLaunched_ false, so manageTutoFromSequence sends event 112.
	 		default:
	 		break;
		}
	}
}
