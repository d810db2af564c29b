import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLoop extends Canvas
implements Runnable {
	public static int iFntFontHeight_;
	
	public static int iScreenWidth_ = 176;
    public static int iScreenHeight_ = 220;

    public static boolean bDemo = false;

	public static int iCurrentPhase_ = 25;

	//-- Menu list: current page
	public static int iCurPageML_;

    //-- Menu list: stores the first entry of the current page
	public static int iCurPageFirstEntryML_;

	/**
	 * Current selected Menu item
	 */
	public static int iCurEntryML_;

	/**
	 * The template used per page
	 */
	public static short arrPageStyleML_[] = {
		0, // 0
		0, // 1
		0, // 2
		0, // 3
		0, // 4
		0, // 5
		0, // 6
		0, // 7
		0, // 8
		1, // 9
		1, // 10
		1, // 11
		0, // 12
		0, // 13
		0, // 14
		0, // 15
		0, // 16
		1, // 17
		2, // 18
		2, // 19
		2, // 20
		1, // 21
		0, // 22
		1  // 23
	};

	/**
	 * The text of the Menu page titles
	 */
	public static short arrPageParamsML_[] = {
		-1,
		13,
		-1,
		25,
		13,
		13,
		16,
		16,
		26,
		80,
		73,
		27,
		10,
		13,
		26,
		30,
		35,
		24,
		-1,
		-1,
		-1,
		-1,
		34,
		70
	};

	/**
	 * Left action: Remember which action to take when clicking on left
	 * soft key
	 */
	static byte byActionLeft_;

	/**
	 * Right action: Remember which action to take when clicking on right
	 * soft key
	 */
	static byte byActionRight_;

	static Image rimgArrowDown_;
	static short sMenuHeight_;
	static short sMenuLinesCount_;
    static short sMenuItemStartX_;
	static short sMenuItemStartY_;
	static short sMenuItemW_;
	static short sMenuLineH_;
	static Image rimgWumpa_;
	static byte byWumpaWidth_;

	static Image rimgScrolltextImage_;
	protected static byte byStoryPage_;

	public static int tpl_iCurrLineScrollableBox;
	public static int tpl_iMaxLineScrollableBox;
	public static int tpl_iNumberVisibleLines;
	public static int tpl_iHeightScrollableBox;
	public static int tpl_iWidthScrollableBox;
	public static int[] tpl_arrTxtIdScrollableBox;
	public static int tpl_iTotalLines;
	public static short sArrowUpDX_;
	public static short sArrowUpDY_;
	public static short sArrowDownDX_;
	public static short sArrowDownDY_;
	public static short sTextDY_;
	public static short sTextHeight_;
	public static int TPL_SCROLLABLEBOX_WXUA_NB_EMPTY_LINE_SEPARATOR = 1;
	public static int tpl_entryHeightML;

	public static int tpl_menuTitleHeight;
	public static boolean bIsMenuArrowUpClicked;
	public static boolean bIsMenuArrowDownClicked;

	private static boolean bControlsHelpMenu_ = false;
	static long iBackgroundDeltaX_ = 0L;

	/**
	 * Paints one menu entry; the selected entry gets a highlighted box
	 * and a wumpa on each side.
	 */
	public static void paintSpecificEntryBoxML(Graphics g, int _x, int _y, int _w, int _h, int iEntry,byte[] _txt) 
	{	
		// The clip is reset to the full screen, so the highlight is not cut by a clip left from
		// earlier painting.
		g.setClip(0,0,iScreenWidth_,iScreenHeight_);

		if(iEntry == iCurEntryML_) {

			g.setColor(0x531C04);
			
			// The highlight is widened by one wumpa width on each side so the wumpas sit on it.
			ConstsMacros.fillrect(g, _x - byWumpaWidth_, _y, _w + 2*byWumpaWidth_, _h);
			
			g.setColor(0xC29304);
			g.drawLine(_x - byWumpaWidth_, _y + _h, _x + _w + byWumpaWidth_, _y + _h);
			g.drawLine(_x + _w + byWumpaWidth_, _y, _x + _w + byWumpaWidth_, _y + _h);

		}        	
		
		fntDrawString(g, _txt, _x + _w / 2, _y + _h / 2, 3);

		if(iEntry == iCurEntryML_){

			g.setClip(0,0,iScreenWidth_,iScreenHeight_);
			// The left wumpa's offset depends on screen size. Heights from 129 to 176 fall through
			// to the plain offset.
			if(iScreenHeight_ <= 128)
				g.drawImage(rimgWumpa_,_x+10,_y+_h/2,Graphics.RIGHT|Graphics.VCENTER);
			else if(iScreenHeight_ > 176 && iScreenHeight_ <= 210)
				g.drawImage(rimgWumpa_,_x+13,_y+_h/2,Graphics.RIGHT|Graphics.VCENTER);
			else if(iScreenHeight_ > 210 && iScreenHeight_ <=240 && iScreenWidth_ > 210 && iScreenWidth_ <=240)
				g.drawImage(rimgWumpa_,_x+5,_y+_h/2,Graphics.RIGHT|Graphics.VCENTER);
			else
				g.drawImage(rimgWumpa_,_x,_y+_h/2,Graphics.RIGHT|Graphics.VCENTER);

			g.drawImage(rimgWumpa_,_x + _w,_y+_h/2,Graphics.LEFT|Graphics.VCENTER);
		}
	}


	public static void initStyle_SCROLLTEXT() {

		initMenuImages();

		rimgScrolltextImage_ = null;

		// -1 means the page has no title. Otherwise the title takes its text lines plus one extra
		// line.
		if(arrPageParamsML_[iCurPageML_] != -1)
			tpl_menuTitleHeight = sMenuLineH_ * (txtGetTextNbLines(arrPageParamsML_[iCurPageML_], sMenuItemW_) + 1);
		else
			tpl_menuTitleHeight = 0;

		if(iCurrentPhase_ == 6 || iCurrentPhase_ == 11)
			sMenuItemStartY_ = 5;
		else
			sMenuItemStartY_ = 44;


		sMenuHeight_ = (short) (iScreenHeight_ - sMenuItemStartY_);
        sMenuLinesCount_ = (short) (sMenuHeight_ / sMenuLineH_);
        // The menu height is trimmed to whole lines. Example: 220 - 44 = 176 px with 20 px lines
        // gives 8 lines, so 160 px.
        sMenuHeight_ = (short) (sMenuLinesCount_ * sMenuLineH_);

		int iMaxEntry = getNbEntriesForCurrentPageML();
		int[] iEntryText = new int[iMaxEntry];

		for(int i = 0 ; i < iEntryText.length ; i++)
			iEntryText[i] = arrEntryListML_[iCurPageFirstEntryML_ + i];

		// The box gets whatever whole lines remain under the title.
		int iHeight = ((sMenuHeight_ - tpl_menuTitleHeight) / sMenuLineH_) * sMenuLineH_;
		
		init_SCROLLABLEBOX(iEntryText,sMenuItemW_,iHeight, 1);

	}

	protected static void paintStyle_SCROLLTEXT_AUX(Graphics g) {

		tpl_paintBackgroundML(g);

		int iIndex = 0;
		for(int i = 0 ; i < tpl_menuTitleHeight + tpl_iHeightScrollableBox ; i += sMenuLineH_)
			paintMenuBoard(g, sMenuItemStartY_ + i, iIndex++);	

		// Apart from phases 6 and 11 and page 2, one more board is painted a line above the start.
		if(iCurrentPhase_ != 6 && iCurrentPhase_ != 11 && iCurPageML_ != 2)
			paintMenuBoard(g, sMenuItemStartY_ - sMenuLineH_, iIndex++);	

		
		if(rimgScrolltextImage_ != null)
			g.drawImage(rimgScrolltextImage_, sMenuItemStartX_ + sMenuItemW_ / 2, sMenuItemStartY_ + tpl_menuTitleHeight,Graphics.HCENTER | Graphics.BOTTOM);
		else
			tpl_paintTitleBoxML(g, sMenuItemStartX_, sMenuItemStartY_+ sMenuLineH_, sMenuItemW_, tpl_menuTitleHeight);

	}

	public static void paintStyle_SCROLLTEXT(Graphics g) {

		paintStyle_SCROLLTEXT_AUX(g);

		tpl_entryHeightML = sMenuLineH_;

		paint_SCROLLABLEBOX(g, (iScreenWidth_ - sMenuItemW_)/2, sMenuItemStartY_ + tpl_menuTitleHeight);


		if(iCurrentPhase_ != 6 && iCurrentPhase_ != 11 && rimgScrolltextImage_ == null)
			Background.renderMenu(g, (int)(iBackgroundDeltaX_>>3) , true);
		
		// paint the left/right soft key icons
        tpl_paintSoftKeysML(g);

	}

	public static void updateStyle_SCROLLTEXT(long timeSinceLastUpdate) {

		short _event;
		int iButtonPressed = 0;

        while((_event = Messenger.popEvent()) != -1) {

        	Recorder.handleEvent(_event);

        	switch(_event) {

        	case 404:

        		// On style-2 pages the left key first pages down. Its action only runs once the
        		// end of the text is reached.
        		if(arrPageStyleML_[iCurPageML_] == 2 && tpl_iCurrLineScrollableBox < tpl_iMaxLineScrollableBox)
        			update_SCROLLABLEBOX((short) 403);
        		else
        			handleAction(byActionLeft_);

        		break;

        	case 405:

        		handleAction(byActionRight_);
        		break;

        	case 2048:
        		if(bControlsHelpMenu_) {
        			opencloseControlsMenu();
				}
				break;

        	default:
        		update_SCROLLABLEBOX(_event);
        		break;
        	}

        	while(Messenger.removeNextOccurrenceOfEvent(_event));

        }

	}

	public static void initStyle_STORY() {
		initMenuImages();
		byStoryPage_ = 0;

		computeStoryPage();
	}

	protected static void computeStoryPage() {

		rimgScrolltextImage_ = null;

		tpl_menuTitleHeight = 0;

		// Pages 18 to 20 show an image on their second story page. The title height then comes
		// from the image rather than from text.
		if(iCurPageML_ == 18 && byStoryPage_ == 1) {		
			try {
				rimgScrolltextImage_ = Image.createImage("/CB08_IMG_CINE01.png");
				} catch (Exception e) { e.printStackTrace(); }	
		}
		else if(iCurPageML_ == 19 && byStoryPage_ == 1) {
			try {
				rimgScrolltextImage_ = Image.createImage("/CB08_IMG_CINE02.png");
				} catch (Exception e) { e.printStackTrace(); }
		}
		else if(iCurPageML_ == 20 && byStoryPage_ == 1) {
			 try {
				rimgScrolltextImage_ = Image.createImage("/CB08_IMG_CINE03.png");
				} catch (Exception e) { e.printStackTrace(); }
		}
		else if (arrPageParamsML_[iCurPageML_] != -1)
			tpl_menuTitleHeight = sMenuLineH_ * (txtGetTextNbLines(arrPageParamsML_[iCurPageML_], sMenuItemW_) + 1);
		else
			tpl_menuTitleHeight = 0;



		sMenuItemStartY_ = 44;

		if( rimgScrolltextImage_ != null) {
			// round the image height up to a whole number of menu lines
			tpl_menuTitleHeight = rimgScrolltextImage_.getHeight() + sMenuLineH_ - 1;
			tpl_menuTitleHeight -= tpl_menuTitleHeight % sMenuLineH_;
			sMenuItemStartY_ = 5;
		}	

		sMenuHeight_ = (short) (iScreenHeight_ - sMenuItemStartY_);
		sMenuLinesCount_ = (short) (sMenuHeight_ / sMenuLineH_);
		sMenuHeight_ = (short) (sMenuLinesCount_ * sMenuLineH_);

		int iEntryText[]= new int[1];
		iEntryText[0] = arrEntryListML_[iCurPageFirstEntryML_  + byStoryPage_];

		int iHeight = ((sMenuHeight_ - tpl_menuTitleHeight) / sMenuLineH_) * sMenuLineH_;
		init_SCROLLABLEBOX(iEntryText,sMenuItemW_,iHeight, 1);

	}



	public static void updateStyle_STORY(long timeSinceLastUpdate) {

		short _event;

		while((_event = Messenger.popEvent()) != -1) {

			Recorder.handleEvent(_event);

			switch(_event) {

			case 404:

				// Only at the end of the scroll does the left key turn the story page. Past the
				// page's last entry it validates instead, which keeps byStoryPage_ a valid entry
				// offset at line 335.
				if(tpl_iCurrLineScrollableBox >= tpl_iMaxLineScrollableBox){

					byStoryPage_++;

					if(byStoryPage_ >= getNbEntriesForCurrentPageML())
						handleValidML();
					else
						computeStoryPage();

				}
				else
					update_SCROLLABLEBOX((short) 403);

				break;

			case 405:

				handleAction(byActionRight_);
				break;

			default:
				update_SCROLLABLEBOX(_event);
				break;

			}

			while(Messenger.removeNextOccurrenceOfEvent(_event));

		}


	}


	public static void init_SCROLLABLEBOX(int[] _iText, int _iW, int _iH, int _iNbEmptyLinesWXUA)
	{
		int i;
		tpl_iCurrLineScrollableBox = 0;

		tpl_iHeightScrollableBox = _iH;
		tpl_iWidthScrollableBox = _iW;
		tpl_arrTxtIdScrollableBox = _iText;
		tpl_iMaxLineScrollableBox = 0;

		tpl_iNumberVisibleLines = 0;
		sTextDY_ = 0;

		TPL_SCROLLABLEBOX_WXUA_NB_EMPTY_LINE_SEPARATOR	=	_iNbEmptyLinesWXUA;

		//computing total number of lines
		tpl_iTotalLines = 0;
		for(i = 0; i < tpl_arrTxtIdScrollableBox.length; i++)
		{
			tpl_iTotalLines += txtGetTextNbLines(tpl_arrTxtIdScrollableBox[i],tpl_iWidthScrollableBox);
			// Separators go between texts, never after the last one. Example: texts of 4, 2 and 5
			// lines with 1 separator line each total 13.
			if((tpl_arrTxtIdScrollableBox.length != 1) && i != (tpl_arrTxtIdScrollableBox.length - 1))
			{
				tpl_iTotalLines += TPL_SCROLLABLEBOX_WXUA_NB_EMPTY_LINE_SEPARATOR;	
			}
		}

		//compute lines we can draw in the given height
		tpl_iMaxLineScrollableBox = tpl_iTotalLines - ( tpl_iHeightScrollableBox / sMenuLineH_ );
		sTextHeight_ = (short) tpl_iHeightScrollableBox;
		if(tpl_iHeightScrollableBox / sMenuLineH_ < tpl_iTotalLines){

			if(rimgScrolltextImage_ == null) {
				sTextDY_ = sMenuLineH_;
				sTextHeight_ = (short) (tpl_iHeightScrollableBox - 2 * sMenuLineH_);
				// With no image, one line at the top and one at the bottom are kept for the
				// arrows, so two fewer text lines fit. In the example the last start becomes 7 and
				// 6 lines show per page.
				tpl_iMaxLineScrollableBox += 2;
				sArrowUpDX_ = (short) (tpl_iWidthScrollableBox / 2);
				sArrowUpDY_ = (short) (sMenuLineH_/2);
				sArrowDownDX_ = sArrowUpDX_;
				sArrowDownDY_ = (short) (tpl_iHeightScrollableBox - sMenuLineH_/2);
			}
			else {
				// With an image, both arrows share the bottom line side by side, so only one line
				// is lost.
				sTextHeight_ = (short) (tpl_iHeightScrollableBox - sMenuLineH_);
				tpl_iMaxLineScrollableBox += 1;
				sArrowUpDX_ = (short) ((tpl_iWidthScrollableBox / 2) - rimgArrowDown_.getWidth()/2);
				sArrowDownDX_ = (short) (sArrowUpDX_ + rimgArrowDown_.getWidth());
				sArrowUpDY_ = (short) (tpl_iHeightScrollableBox - sMenuLineH_/2);
				sArrowDownDY_ = sArrowUpDY_;
			}



		}
		//compute the number of lines that will be drawn 
		tpl_iNumberVisibleLines = tpl_iTotalLines - tpl_iMaxLineScrollableBox;

		// This is kept at least 1 so that a page step always moves, even when the box is shorter
		// than one line.
		if (tpl_iNumberVisibleLines <= 0)
		{
			tpl_iNumberVisibleLines = 1;
		}
	}



	public static void update_SCROLLABLEBOX(short _iOperation)
	{
		switch(_iOperation)
		{
		case 400:
			// Paging up clamps at line 0.
			tpl_iCurrLineScrollableBox = tpl_iCurrLineScrollableBox - tpl_iNumberVisibleLines < 0 ? 0 : tpl_iCurrLineScrollableBox - tpl_iNumberVisibleLines;
			bIsMenuArrowUpClicked = true;
			break;

		case 403:
			// Paging down steps a full page of visible lines and only while the last start is not
			// yet reached.
			if (tpl_iMaxLineScrollableBox > 0 && 
					tpl_iCurrLineScrollableBox < tpl_iMaxLineScrollableBox)
			{
				tpl_iCurrLineScrollableBox += tpl_iNumberVisibleLines;		
			}		
			bIsMenuArrowDownClicked = true;
			break;	
		}
	}
	/**
	 * paints the text
	 * @param _iX      --> The up-left corner x
	 * @param _iY      --> The up-left corner y  
	 **/	
	public static void paint_SCROLLABLEBOX(Graphics g,int _iX, int _iY)
	{
		int iCurrTextId,i;
		int iLineTotal;
		int iDecalY = 0;
		int iTextHeight = sTextHeight_;


		g.setClip(0,0,iScreenWidth_,iScreenHeight_);

		//-- Update iDecalY according to the Y of upper-left corner of the box
		iDecalY = _iY + sTextDY_;

		// A single text that needs no scrolling is centred vertically. Example: an 8-line box with
		// a 3-line text moves down (5 / 2) * line height, which is 2 lines.
		if(tpl_arrTxtIdScrollableBox.length == 1 && tpl_iMaxLineScrollableBox <= 0) {

			// center the single text vertically in the box
			int iLinesNb = txtGetTextNbLines(tpl_arrTxtIdScrollableBox[0], tpl_iWidthScrollableBox);
			int iYCorrection = (tpl_iHeightScrollableBox / sMenuLineH_) - iLinesNb;
			iYCorrection = (iYCorrection / 2) * sMenuLineH_;

			iDecalY += iYCorrection;

			txtDrawTextInBox(g,tpl_arrTxtIdScrollableBox[0], _iX, iDecalY, tpl_iWidthScrollableBox, iTextHeight, tpl_iCurrLineScrollableBox, 3);
		}
		else {

			iCurrTextId = 0;
			iLineTotal = 0;

			for(i = 0; i < tpl_arrTxtIdScrollableBox.length; i++) {
				iLineTotal += txtGetTextNbLines(tpl_arrTxtIdScrollableBox[i],tpl_iWidthScrollableBox);

				if (i > 0)
					iLineTotal += TPL_SCROLLABLEBOX_WXUA_NB_EMPTY_LINE_SEPARATOR;

				if(tpl_iCurrLineScrollableBox >= iLineTotal){
					// When the position ends exactly on a text's last line, that text is skipped
					// and a separator gap is left at the top.
					if (iLineTotal == tpl_iCurrLineScrollableBox) {
						iDecalY += iFntFontHeight_ * TPL_SCROLLABLEBOX_WXUA_NB_EMPTY_LINE_SEPARATOR;
						iTextHeight -= iFntFontHeight_ * TPL_SCROLLABLEBOX_WXUA_NB_EMPTY_LINE_SEPARATOR;
					}
					continue;
				}
				else if (tpl_iCurrLineScrollableBox < iLineTotal)
				{
					//which line to draw to
					iCurrTextId = (int)(tpl_iCurrLineScrollableBox - (iLineTotal - txtGetTextNbLines(tpl_arrTxtIdScrollableBox[i],tpl_iWidthScrollableBox)));
					if (iCurrTextId < 0)
					{
						iCurrTextId = 0;
					} 
				}

				// Texts whose start falls below the text area are not drawn.
				if((iDecalY < _iY + sTextDY_ + sTextHeight_)){
					txtDrawTextInBox(g, tpl_arrTxtIdScrollableBox[i], _iX, iDecalY, tpl_iWidthScrollableBox, iTextHeight, iCurrTextId, 6);
					iDecalY += iFntFontHeight_ * (txtGetTextNbLines(tpl_arrTxtIdScrollableBox[i],tpl_iWidthScrollableBox) - iCurrTextId);
					iTextHeight -= iFntFontHeight_ * (txtGetTextNbLines(tpl_arrTxtIdScrollableBox[i],tpl_iWidthScrollableBox) - iCurrTextId);

					iDecalY += iFntFontHeight_ * TPL_SCROLLABLEBOX_WXUA_NB_EMPTY_LINE_SEPARATOR;
					iTextHeight -= iFntFontHeight_ * TPL_SCROLLABLEBOX_WXUA_NB_EMPTY_LINE_SEPARATOR;
				}
			}

		}

		g.setClip(0,0,iScreenWidth_,iScreenHeight_);
		// The arrows show only when there is text above or below. A pressed arrow is drawn 2 px
		// further out.
		if(tpl_iCurrLineScrollableBox > 0) 
		{
			// shift the arrow a little while it is pressed
			int iPixelInc;
			
			if (bIsMenuArrowUpClicked)
				iPixelInc = 2;
			else
				iPixelInc = 0;

			tpl_paintArrowUpML(g, _iX + sArrowUpDX_, _iY + sArrowUpDY_ - iPixelInc);
		}

		if(tpl_iCurrLineScrollableBox < tpl_iMaxLineScrollableBox)
		{
			
			int iPixelInc;
			if (bIsMenuArrowDownClicked)
				iPixelInc = 2;
			else
				iPixelInc = 0;
			
			tpl_paintArrowDownML(g, _iX + sArrowDownDX_, _iY + sArrowDownDY_ + iPixelInc);
		}

	}



	public static void paintPageStyleML(Graphics g){
		// arrPageStyleML_ selects the template: 0 list, 1 scroll text, 2 story. Style 2 is painted
		// like scroll text but set up by initStyle_STORY.
		switch(arrPageStyleML_[iCurPageML_]){
		case 0: 
			paintStyle_LIST(g); 
			if(bDemo && iCurPageML_ == 2)
				txtDrawText(g, 71, iScreenWidth_/2, sMenuItemStartY_ - 20, Graphics.HCENTER | Graphics.TOP);

			break;
		case 1:
		case 2:			paintStyle_SCROLLTEXT(g);break;
		}
	}

	public static void initPageStyleML(int iStyle){
		switch(iStyle){
		case 0: 			initStyle_LIST(); 			break;
		case 1:		initStyle_SCROLLTEXT();		break;
		case 2:			initStyle_STORY();			break;
		}

		initSoftkeys ();
	}

	public static void changePageStyleML(int iOldStyle, int iNewStyle){

	}

	public static void initSoftkeys (){

		if (canClickValidML())
			byActionLeft_ = 1;
		else
			byActionLeft_ = 0;

		if (canClickBackML())
		{
			// Non-list pages that can validate get action 3 on the right key.
			if(arrPageStyleML_[iCurPageML_] != 0 && canClickValidML()){
				byActionRight_ = 3;
			}
			else
				byActionRight_ = 2;

		}
		else
			byActionRight_ = 0;


		//Special cases	
		switch(iCurPageML_)
		{	
		case 2:
		case 12: byActionRight_ = 4; break;
		case 21: byActionRight_ = 2; byActionLeft_ = 0; break;
		case 16: byActionRight_ = 0; break;
		case 23: byActionRight_ = 2; break;
		case 17: byActionRight_ = 2;break;
		case 18:
		case 19:
		case 20: byActionLeft_ = 1; byActionRight_ = 5; break;
		}
	}

	/*
	 * Same as initSoftkeys with left and right exchanged
	 */
	public static void initSoftkeys_(){

		if (canClickValidML())
			byActionRight_ = 1;
		else
			byActionRight_ = 0;

		if (canClickBackML())
		{
			if(arrPageStyleML_[iCurPageML_] != 0 && canClickValidML()){
				byActionLeft_ = 3;
			}
			else
				byActionLeft_ = 2;

		}
		else
			byActionLeft_ = 0;

		//Special cases	
		switch(iCurPageML_)
		{	
		case 2:
		case 12: byActionLeft_ = 4; break;
		case 21: byActionLeft_ = 2; byActionRight_ = 0; break;
		case 16: byActionLeft_ = 0; break;
		case 17: byActionLeft_ = 2;break;
		case 18:
		case 19:
		case 20: byActionRight_ = 1; byActionLeft_ = 5; break;
		}
	}

	public static void handleAction(byte byAction){

		switch (byAction) {

		//Valid
		case 1:				

			if(bDemo && iCurPageML_ == 23) 
				quitAndWapConnect();
			else
				handleValidML();
			break;

			//Previous page
		case 2:
		case 3:

			// On page 21, going back validates instead.
			if(iCurPageML_ == 21)
				handleValidML();
			else {
				if(bDemo && iCurPageML_ == 23)
					FinishedGame();
				else
					previousPageML();

			}
			break;

			//Special cases
		case 4:
			goToPageML(15); 
			break;

		case 5:
			handleValidML();
			break;

		}
	}

}
