import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLoop extends Canvas implements Runnable {
	
	public static int 		iScreenWidth_ = 176;
	public static int 		iScreenHeight_ = 220;
	
	public static boolean 	bKeyReverse = false;
	
	public static String localeset = "en";
	public static int localeindex = 0;
	
	
	public static int 		iCurrentPhase_ 					= 25;
	
	protected static boolean 		bCanSave_ 				= false;
	

	public static int 	iFntFontHeight_;
	private static int 	iCurrentLanguage_;

	public static byte[][] 	vTxtWordsLanguage_;
	



	private static Sprite rSpriteCrash_;
	private static Sprite rSpriteCrashSplitted_;
	

	public static boolean DRAW_GLU_ARROW_UP = false;
	public static int[] GLU_ARROW_UP_AREA = new int[4];
	public static boolean DRAW_GLU_ARROW_DOWN = false;
	public static int[] GLU_ARROW_DOWN_AREA = new int[4];
	



	// Title text index per menu page, -1 when the page has no title
	public static short[] arrPageParamsML_ = 
	{
		-1, 13, -1, 25, 13, 13, 16, 16, 26, 80, 73, 27, 10, 13, 26, 30, 35, 24,
		-1, -1, -1, -1, 34, 70
	};
	
	
	public static int iCurPageML_;
	public static int iCurPageFirstEntryML_;
	public static int iCurEntryML_;
	
	
	public static int iCurStackPosML_;
	
	
	static Image[] rarrMenuLeft_;
	static Image[] rarrMenuRight_;
	static Image[] rarrMenuMiddle_;
	static Image  rMenuChain_;
	static Image  rMainMenuLogo_;
	
	public static Image rimgSKOk_;
	public static Image rimgSKSkip_;
	public static Image rimgSKPause_;
	public static Image rimgSKQuestion_;
	static Image rimgSKCancel_;
	static Image rimgSKBack_;
	static Image rimgSKExit_;
	static byte byActionLeft_;
	static byte byActionRight_;

	static Image rimgArrowDown_;
	static short sMenuStartX_;
	static short sMenuMiddleCount_;
	static short sMenuHeight_;
	static short sMenuLinesCount_;

	static short sMenuItemStartX_;
	static short sMenuItemStartY_;
	static short sMenuItemW_;
	static short sMenuLineH_;

	static short sMenuItemSpacingTop_;
	static short sMenuItemSpacingBottom_;

	static byte[] byarrMenuItemsHeights_;

	
	static Image rimgWumpa_;
	static byte byWumpaWidth_;

	static Image rimgScrolltextImage_;

	public static boolean tpl_isCyclingEntriesML = false;
	public static int tpl_curEntryPosML;
	public static int tpl_nbDisplayedEntriesML;
	public static int tpl_menuEntriesTotalHeight;
	public static int tpl_menuEntriesCount;
	public static int tpl_menuTitleHeight;

	static short sMenuRopeX_;
	static short sMenuRopeY_;
	static short sMenuRopeAngle_;
	static short sMenuRopeMaximumAngle_;
	static short sMenuRopeTimer_;
	static short sMenuRopeLength_;

	public static void initMenuImages(){
		// Edge and middle pieces load once and are never released by clearMenuResources.
		if(rarrMenuLeft_==null){
			rarrMenuLeft_ = new Image[3];
			rarrMenuRight_ = new Image[3];
			rarrMenuMiddle_ = new Image[4];
			
		
			for (int i=0; i<3; ++i) {
				rarrMenuLeft_[i]  = imgCreateImage((short)(30720+i));
			}
		
			for (int i=0; i<4; ++i) {
				rarrMenuMiddle_[i]  = imgCreateImage((short)(30723+i));
			}
		
		}
		
		// Logo and chain load only for page 2; a language index outside 0 to 5 leaves the logo
		// null, and the list then starts at y 44.
		if(iCurPageML_==2)
		{
			try {
				if(rMainMenuLogo_ == null)
				{
					// logo image depends on the current language
					switch(iCurrentLanguage_)
					{
						case 0:
							rMainMenuLogo_ = Image.createImage("/CB08_IMG_LOGO_UK.png");
							break;
						case 1:
							rMainMenuLogo_ = Image.createImage("/CB08_IMG_LOGO_FR.png");
							break;
						case 2:
							rMainMenuLogo_ = Image.createImage("/CB08_IMG_LOGO_IT.png");
							break;
						case 3:
							rMainMenuLogo_ = Image.createImage("/CB08_IMG_LOGO_DE.png");
							break;
						case 4:
							rMainMenuLogo_ = Image.createImage("/CB08_IMG_LOGO_ES.png");
							break;
						case 5:
							rMainMenuLogo_ = Image.createImage("/CB08_IMG_LOGO_PT.png");
							break;	
					}
				}
							
				if (rMenuChain_ == null)
				{
					rMenuChain_   = imgCreateImage((short)30727);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		if( rimgWumpa_ == null){	
			rimgWumpa_ = imgCreateImage((short)25092);
		
			// Stored in a byte, so this holds only for images up to 85 pixels wide (85*3/2 = 127).
			byWumpaWidth_ = (byte)(rimgWumpa_.getWidth()*3/2);
		}
		
	
		if (rimgSKOk_ == null) {
			rimgSKOk_     = imgCreateImage((short)30464);
			rimgSKCancel_ = imgCreateImage((short)30465);
			rimgSKSkip_ = imgCreateImage((short)30467);
			rimgSKPause_ = imgCreateImage((short)30468);
			rimgSKBack_ = imgCreateImage((short)30469);
			rimgSKQuestion_ = imgCreateImage((short)30470);
			rimgSKExit_ = imgCreateImage((short)30471);
		}
		if (rimgArrowDown_ == null) {
			rimgArrowDown_= imgCreateImage((short)30466);
		}
		
		// Integer division keeps only whole middle pieces between the two edge pieces; e.g. a 176
		// wide screen, 10 wide edges and 20 wide middles give (176-20)/20 = 7.
		sMenuMiddleCount_ = (short)((ConstsMacros.screenWidth() - 2*rarrMenuLeft_[0].getWidth()) / rarrMenuMiddle_[0].getWidth());
		// Centres the board: with the numbers above, ((176-140)>>1)-10 = 8, so the left edge
		// starts at x 8 and the right edge ends at 168.
		sMenuStartX_ = (short)((((ConstsMacros.screenWidth() - sMenuMiddleCount_*rarrMenuMiddle_[0].getWidth()) >> 1) - rarrMenuLeft_[0].getWidth()));

		sMenuItemStartX_ = (short)(sMenuStartX_ + rarrMenuLeft_[0].getWidth());
		
		// Item text width is the screen minus both margins; with the numbers above, 176-2*18 =
		// 140.
		sMenuItemW_ = (short)((ConstsMacros.screenWidth() - 2*sMenuItemStartX_));

		// The line height equals the font height, so the top and bottom spacing below both come
		// out as 0.
		sMenuLineH_ = (short)(iFntFontHeight_);
		sMenuItemSpacingTop_ = ((short)((sMenuLineH_-iFntFontHeight_)/2));
		sMenuItemSpacingBottom_ = ((short)(sMenuLineH_-iFntFontHeight_-sMenuItemSpacingTop_));
		

		// Phases 6 and 11 paint a plain fill instead of this background.
		if ((iCurrentPhase_ != 6) && (iCurrentPhase_ != 11))
		{
			Background.loadBackground((byte)8);
			iBackgroundDeltaX_ = 0;
		}
		
	}
	
	
	public static void clearMenuResources(){
		rMenuChain_   = null;
		rMainMenuLogo_= null;
		rimgScrolltextImage_ = null;
	}

	
	public static boolean IsSpanish()
	{
		// Text 63 is read as yes only when it starts with 'y' or 'Y'; null or empty gives false.
		String tmp = txtConvertTextToString(63);
		if(tmp!=null && tmp.length()!=0)
			return (tmp.charAt(0)=='y' || tmp.charAt(0) =='Y');
		return false;
	}
	
	public static void paintMenuRectangle(Graphics g,int x,int y,int w,int h)
	{
		g.setColor(0x9999F);
		g.fillRect(x-2,y-2,w + 4, h+4);
		g.setColor(0xEDCE3);
		g.fillRect(x-2,y-2,w,2);
		g.fillRect(x-2,y-2,2,h);
		g.setColor(0x6666C);
		g.fillRect(x,y+h,w,2);
		g.fillRect(x+w,y,2,h);
	}
	
	
	public static void paintMenuBoard(Graphics g, int y0, int iOffset) {
		// iOffset must not be negative, or % yields a negative index; the right edge uses the next
		// left piece.
		int iLeft = ( iOffset ) % rarrMenuLeft_.length;
		int iRight = ( iOffset+1 ) % rarrMenuLeft_.length;

		int iMidd = iOffset % rarrMenuMiddle_.length;
		
		int x0 = sMenuStartX_;
		int y = y0 + (sMenuLineH_ / 2);
		
		g.drawImage(rarrMenuLeft_[iLeft],x0, y, Graphics.VCENTER | Graphics.LEFT);
		x0 += rarrMenuLeft_[iLeft].getWidth();
		for (int i=0; i<sMenuMiddleCount_; ++i) {
			g.drawImage(rarrMenuMiddle_[iMidd],x0, y, Graphics.VCENTER | Graphics.LEFT);
			x0 += rarrMenuMiddle_[iMidd].getWidth();
			++iMidd;
			// Middle pieces cycle through all four variants across the board.
			if (iMidd >= rarrMenuMiddle_.length) {
				iMidd = 0;
			}
		}
		
		// right edge reuses a left piece, mirrored
		g.drawRegion(rarrMenuLeft_[iRight],0,0,rarrMenuLeft_[iRight].getWidth(),rarrMenuLeft_[iRight].getHeight(),ConstsDefines.iSpecificTransformFlag_[2],x0, y, Graphics.VCENTER | Graphics.LEFT);
		
	}

	
	

	public static void launchMainMenu(){
		initML();
		World.switchKeymap((byte)0);
		iCurrentPhase_ = 7;
		
		// With "multi" the language page comes first; otherwise localeindex is applied and the
		// language page is skipped.
		if(localeset.equals("multi"))
		{
			goToPageML(0);			
		}
		else
		{
			MenuActionSetLanguage(localeindex, false);
			
			goToPageML(1);					
		}
		
		bCanSave_ = true;
	}
	
	public static void launchGMGIfPossible(){
		gmgLoadFile();
		gmgIntroInit();
		iCurrentPhase_ = 3;
	}
	
	
	private static boolean bPauseMenu_ = false;	
	private static boolean bControlsHelpMenu_ = false;	
	private static boolean bPauseReturnToGame_;

	
	static long iBackgroundDeltaX_ = 0;
	public static void openPauseMenu(boolean bReturnToGame){
		bPauseMenu_ = true;
		bPauseReturnToGame_ = bReturnToGame;
		startTransition(10,true,(byte)0,(byte)2);
	}
	
	
	public static void startQuickhelp(){
		bPauseMenu_ = false;
		bPauseReturnToGame_ = true;
		startTransition(10,true,(byte)0,(byte)2);
	}
	
	
	
	/**
	 * Each call toggles the controls menu on or off.
	 */
	public static void opencloseControlsMenu(){
		if(!bControlsHelpMenu_){
			bControlsHelpMenu_ = true;
			iCurrentPhase_ = 6;
			initML();
	
			World.switchKeymap((byte)0);
			
		}else{
			bControlsHelpMenu_ = false;
			MenuActionBackToGame();
		}
		
	}
	
	
	public static void tpl_paintBackgroundML(Graphics g){
		if ((iCurrentPhase_ != 6) && (iCurrentPhase_ != 11))
		{
			// The offset is kept in eighths of a pixel; e.g. 80 draws at 10.
			Background.renderMenu(g, (int)(iBackgroundDeltaX_ >> 3), false);
			if(rimgScrolltextImage_ != null)
				Background.renderMenu(g, (int)(iBackgroundDeltaX_ >> 3), true);	
		}
		else	
		{
			g.setClip(0,0, iScreenWidth_, iScreenHeight_);
			g.setColor(0x2656A6);
			ConstsMacros.fillrect(g,0,0,iScreenWidth_,iScreenHeight_);
		}
		
	}

	public static void tpl_paintTitleBoxML(Graphics g, int x, int y, int w, int h) {
		g.setClip(0,0, iScreenWidth_, iScreenHeight_);	
		
		if (arrPageParamsML_[iCurPageML_] != -1) {
			txtDrawTextInBox(g, arrPageParamsML_[iCurPageML_], x, y, w, h, 0, 3);
		}

	}

	public static void tpl_paintEntryBoxML(Graphics g, int x, int y, int w, int h, int numEntry, short iTxtIdx) {
		// Hidden entries have height 0 and draw nothing.
		if (h == 0) {
			return;
		}
		
		g.setClip(0,0, iScreenWidth_, iScreenHeight_);
		

		if (numEntry == iCurEntryML_) {
			g.setColor(0x531C04);
			// The highlight widens by byWumpaWidth_ on each side so the icons drawn outside the
			// text box sit on it.
			ConstsMacros.fillrect(g,x-byWumpaWidth_, y, w+2*byWumpaWidth_, h);
			
			g.setColor(0xC29304);
			g.drawLine(x-byWumpaWidth_,y+h,x+w+byWumpaWidth_,y+h);
			g.drawLine(x+w+byWumpaWidth_,y,x+w+byWumpaWidth_,y+h);
		}

		// text 69 blinks every half second
		if(iTxtIdx == 69){
			if((System.currentTimeMillis()%1000) < 500)
				txtDrawTextInBox(g, iTxtIdx, x, y, w, h, 0, 3);
		}else{
			txtDrawTextInBox(g, iTxtIdx, x, y, w, h, 0, 3);
		}

		if (numEntry == iCurEntryML_) {
		
			g.setClip(0,0, iScreenWidth_, iScreenHeight_);
			g.drawImage(rimgWumpa_, x, y+(h / 2), Graphics.VCENTER | Graphics.RIGHT);
		
			g.drawImage(rimgWumpa_, x+w, y+(h / 2), Graphics.VCENTER | Graphics.LEFT);
		}
	}

	
	public static void tpl_paintArrowUpML(Graphics g, int x, int y) {
		g.setClip(0,0, iScreenWidth_, iScreenHeight_);
		
		// The up arrow is the down arrow image drawn with a transform.
		g.drawRegion(rimgArrowDown_, 0, 0,rimgArrowDown_.getWidth() ,rimgArrowDown_.getHeight() ,ConstsDefines.iSpecificTransformFlag_[1],x, y, Graphics.HCENTER | Graphics.VCENTER);
		// The hit area is recorded on the first draw only while the flag stays set; e.g. a 9x7
		// image gives half sizes 5 and 4.
		if(DRAW_GLU_ARROW_UP == false) {
			DRAW_GLU_ARROW_UP = true;
			int gluX = (rimgArrowDown_.getWidth() + 1) >> 1;
			int gluY = (rimgArrowDown_.getHeight() + 1) >> 1;
			GLU_ARROW_UP_AREA[0] = x - gluX;
			GLU_ARROW_UP_AREA[1] = y - gluY;
			GLU_ARROW_UP_AREA[2] = x + gluX;
			GLU_ARROW_UP_AREA[3] = y + gluY;
		}
		
	}
	
	public static void tpl_paintArrowDownML(Graphics g, int x, int y) {
		g.setClip(0,0, iScreenWidth_, iScreenHeight_);
		g.drawImage(rimgArrowDown_, x, y, Graphics.HCENTER | Graphics.VCENTER);
		
		if(DRAW_GLU_ARROW_DOWN == false) {
			DRAW_GLU_ARROW_DOWN = true;
			int gluX = (rimgArrowDown_.getWidth() + 1) >> 1;
			int gluY = (rimgArrowDown_.getHeight() + 1) >> 1;
			GLU_ARROW_DOWN_AREA[0] = x - gluX;
			GLU_ARROW_DOWN_AREA[1] = y - gluY;
			GLU_ARROW_DOWN_AREA[2] = x + gluX;
			GLU_ARROW_DOWN_AREA[3] = y + gluY;
		}
	
	}
	

	public static void paintSoftkey(Graphics g, int x, int anchor, byte b) {
		Image image = null;
		switch (b) {
		case 1:
			image = rimgSKOk_;
			break;
		case 2:
			image = rimgSKBack_;
			break;
		case 3:
			image = rimgSKCancel_;
			break;			
		case 4:
			image = rimgSKExit_;
			break;
		case 5:
			image = rimgSKSkip_;
			break;
		}
		// Codes other than 1 to 5 draw no softkey.
		if (image != null) {
			g.drawImage	(image, x, iScreenHeight_ - 2, anchor);
		}
	}
	
	public static void tpl_paintSoftKeysML(Graphics g) {
	
		if (ConstsMacros.isAppPaused()) {
			return;
		}
				
		g.setClip(0,0, iScreenWidth_, iScreenHeight_);
	
		// With bKeyReverse the two actions swap sides on screen.
		if(!bKeyReverse)
		{
			paintSoftkey(g, 4, Graphics.LEFT | Graphics.BOTTOM, byActionLeft_);
			paintSoftkey(g, iScreenWidth_ - 4, Graphics.RIGHT | Graphics.BOTTOM, byActionRight_);
		}
		else
		{
			paintSoftkey(g, 4, Graphics.LEFT | Graphics.BOTTOM, byActionRight_);
			paintSoftkey(g, iScreenWidth_ - 4, Graphics.RIGHT | Graphics.BOTTOM, byActionLeft_);
		}
		
			
	}
	

	public static void tpl_preComputeDisplayEntries(int w) {
		int mListEntry = iCurPageFirstEntryML_;
		
		tpl_menuEntriesTotalHeight = 0;
		tpl_menuEntriesCount = 0;
		tpl_nbDisplayedEntriesML = 0;
		
		int idxModulo = 0;
		// A do-while reads the first entry before checking for the -1 terminator, so the page must
		// hold at least one entry from iCurPageFirstEntryML_.
		do {
			int iCnt = 0;

			short iTxtIdx = arrEntryListML_[mListEntry];

			if (canDisplayEntryML(iTxtIdx)) {
				iCnt = txtGetTextNbLines(iTxtIdx, w);
			}

			
			// The byte cast keeps heights up to 127; hidden entries still take a slot, with height
			// 0.
			byarrMenuItemsHeights_[idxModulo] = (byte)(iCnt * sMenuLineH_);

			tpl_menuEntriesTotalHeight += byarrMenuItemsHeights_[idxModulo];
			tpl_menuEntriesCount += iCnt;
			
			// An entry counts as displayed only while the running height fits the menu minus the
			// title and two spare lines; entries of 0 lines never count.
			if (tpl_menuEntriesTotalHeight                <= sMenuHeight_ - tpl_menuTitleHeight - 2 * sMenuLineH_ &&
					iCnt != 0) {
				++tpl_nbDisplayedEntriesML;
			}

			++mListEntry;
			++idxModulo;
			
			
		} while (arrEntryListML_[mListEntry] != -1);
		
	}

	// Advances the position until the displayed entries after the current one no longer reach the end of the list
	public static void tpl_computeGoodCurEntryPosML() {
		tpl_curEntryPosML = -1;
		int iCurTempML;

		boolean bReachedEnd;
		do {
			tpl_curEntryPosML++;

			iCurTempML = iCurEntryML_;
			bReachedEnd = false;
			// When tpl_curEntryPosML reaches tpl_nbDisplayedEntriesML-1 this loop runs zero times,
			// so the outer loop always ends.
			for (int i = 0; i < tpl_nbDisplayedEntriesML -tpl_curEntryPosML - 1; ++i) {
				iCurTempML = getNextEntryML(iCurTempML);

				if (arrEntryListML_[iCurTempML] == -1) {
					bReachedEnd = true;
					break;
				}
			}
		} while (bReachedEnd);

	}

	
	public static void clearStackML(){
		iCurStackPosML_ = -1;
		initSoftkeys();
	}
	
	
	
	public static void initStyle_LIST(){
		initMenuImages();
		
		rimgScrolltextImage_ = null;
		
		if ((iCurrentPhase_ == 6) || (iCurrentPhase_ == 11))		
			sMenuItemStartY_ = (short)(5);
		else if(iCurPageML_ == 2 && rMainMenuLogo_ != null)
			sMenuItemStartY_ = (short)(7 + rMainMenuLogo_.getHeight() + 7);
		else
			sMenuItemStartY_ = (short)(44);
		
		sMenuHeight_ = (short)(iScreenHeight_ - sMenuItemStartY_);
		sMenuLinesCount_ = (short)(sMenuHeight_ / sMenuLineH_);
		// Rounds the menu height down to whole lines; e.g. 220-44 = 176 with 14 pixel lines gives
		// 12 lines and 168.
		sMenuHeight_ = (short)(sMenuLinesCount_ * sMenuLineH_);

		if (arrPageParamsML_[iCurPageML_] != -1) {
			// The extra line leaves a blank line under the title.
			tpl_menuTitleHeight = sMenuLineH_ * (txtGetTextNbLines(arrPageParamsML_[iCurPageML_], sMenuItemW_) + 1);
		} else {
			tpl_menuTitleHeight = 0;
		}


		tpl_isCyclingEntriesML = false;
		
		// The array only grows, so it fits the largest page seen so far.
		if (byarrMenuItemsHeights_ == null || byarrMenuItemsHeights_.length < getTotalNbEntriesForCurrentPageML()) {
			byarrMenuItemsHeights_ = new byte[getTotalNbEntriesForCurrentPageML()];
		}
		
		
		// pages 0 and 6 list the languages
		if (iCurPageML_ != 6 && iCurPageML_ != 0) {
			tpl_preComputeDisplayEntries(sMenuItemW_);
			
			if (tpl_nbDisplayedEntriesML < getNbEntriesForCurrentPageML()) {
				tpl_isCyclingEntriesML = true;
				tpl_curEntryPosML = 0;
				
				tpl_preComputeDisplayEntries(sMenuItemW_);
				
			} else {
				tpl_isCyclingEntriesML = false;
				
				tpl_computeGoodCurEntryPosML();
			}
		} else{
			
			iCurPageFirstEntryML_ = 0;
			
			preComputeDisplayLanguageEntries(0);
			if (tpl_nbDisplayedEntriesML < vTxtWordsLanguage_.length) {
				tpl_isCyclingEntriesML = true;
				preComputeDisplayLanguageEntries(0);
			} else {
				tpl_isCyclingEntriesML = false;
				
				tpl_computeGoodCurEntryPosML();
			}
				
			
				// On language pages the cursor goes to the current language, replacing the
				// position computed above; out of range values fall back to the first language.
				tpl_curEntryPosML = iCurrentLanguage_;
				
				if ((  tpl_curEntryPosML < 0 )
						|| (tpl_curEntryPosML >= vTxtWordsLanguage_.length)) {
					tpl_curEntryPosML = 0;
				}
				iCurEntryML_ = tpl_curEntryPosML;

		}

		computeVisibleMenuLimits();
		
		if (rSpriteCrash_ == null) {
			rSpriteCrash_ = Sprite.getSprite(5);
			rSpriteCrashSplitted_ = Sprite.getSprite(6);
		}

		if (iCurPageML_ == 2) {
			// On a 176x220 screen the rope hangs from x 105, y -110, with length 165.
			sMenuRopeX_ = (short)((ConstsMacros.screenWidth() * 6)/10);
			sMenuRopeY_ = (short)(-ConstsMacros.screenHeight()/2);
			sMenuRopeAngle_ = 0;
			sMenuRopeMaximumAngle_ = 60;
						
			sMenuRopeTimer_ = 0;
			sMenuRopeLength_ = (short)((3 * ConstsMacros.screenHeight())/4);
			
			updateCrashRopeAnim();
		}

	}

}
