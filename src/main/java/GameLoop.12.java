import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameLoop extends Canvas implements Runnable {

	public static byte [][]		vTxtWordsLanguage_;
	public static boolean 		bSavSavingsDisabled_ = false;
	public static boolean		bDemo 				= false;
	public static boolean		bMoreGame			= false;
	private static Image		imgAppSplashCurrentImg_ = null;
	public static byte			byLastLevel_ 		= -1;
	public static boolean		bSoundActive_		= true;
	public static boolean		bShowLevelSelector_	= false;
	
	// Style of each menu page, indexed by page id
	public static short[]	arrPageStyleML_ = {0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 1, 2, 2, 2, 1, 0, 1};
	public static int		iCurPageML_;
	public static int		iCurPageFirstEntryML_;
	public static int		iCurEntryML_;
	public static int		iCurStackPosML_;
	public static int[]		asStackML_;
	public static int		iMaxLinesForEntryML_;
	public static boolean	bPaintScreen = true;
	public static int		iSelectedLanguage;
	private static boolean	bPauseMenu_ = false;
	private static boolean	bNoOption_ = false;
	private static boolean	bNoOptionPauseMenu_ = false;
	private static short	sOptionRealContent_;
	private static int		iIdOptionRealPage_;
	private static short	sOptionRealContentPauseMenu_;
	private static int		iIdOptionRealPagePauseMenu_;

	// Runs the action of the selected entry on the current menu page
	public static void handleValidML()
	{		
		switch(GameLoop.iCurPageML_) {
		case 0:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 16:
				GameLoop.MenuActionSetLanguage(GameLoop.iSelectedLanguage, true);
				break;
			}
			break;
		case 1:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 11:
				GameLoop.MenuActionSetSound(true, true);
				break;
			case 12:
				GameLoop.MenuActionSetSound(false, true);
				break;
			}
			break;
		case 2:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 23:
				GameLoop.MenuActionLoadSave();	
				break;
			case 24:
				GameLoop.MenuStartNewGame();
				break;
			case 25:
				GameLoop.goToPageML(3);
				break;
			case 26:
				GameLoop.goToPageML(8);
				break;
			case 59:
				GameLoop.goToPageML(22);
				break;				
			case 67:
				GameLoop.MenuActionFreeTrial();
				break;				
			case 68:
				ConstsMacros.gmgLinkAccess(1);	
				break;				
			case 69:
				ConstsMacros.gmgLinkAccess(2);	
				break;				
			}
			break;
		case 3:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 13:
				goToPageML(4);
				break;
			}
			break;
		case 4:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 11:
				GameLoop.MenuActionSetSound(true, false);
				goToPageML(3);
				break;
			case 12:
				GameLoop.MenuActionSetSound(false, false);
				goToPageML(3);
				break;
			}
			break;
		case 5:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 11:
				GameLoop.MenuActionSetSound(true, false);
				goToPageML(2);
				break;
			case 12:
				GameLoop.MenuActionSetSound(false, false);
				goToPageML(2);
				break;
			}
			break;
		case 6:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 16:
				GameLoop.MenuActionSetLanguage(GameLoop.iSelectedLanguage, false);
				goToPageML(3);
				break;
			}
			break;
		case 7:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 16:
				GameLoop.MenuActionSetLanguage(GameLoop.iSelectedLanguage, false);
				goToPageML(2);
				break;
			}
			break;
		case 8:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 27:
				goToPageML(11);
				break;
			case 73:
				goToPageML(10);
				break;
			}
			break;
		case 12:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 13:
				goToPageML(13);
				break;
			case 33:
				GameLoop.MenuActionResume();
				break;
			case 34:
				goToPageML(16);
				break;
			case 73:
				goToPageML(10);
				break;
			}
			break;
		case 13:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 11:
				GameLoop.MenuActionSetSound(true, false);
				goToPageML(12);
				break;
			case 12:
				GameLoop.MenuActionSetSound(false, false);
				goToPageML(12);
				break;
			}
			break;
		case 15:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 11:
				GameLoop.MenuActionGmgOutro();
				break;
			case 12:
				GameLoop.previousPageML();
				break;
			}
			break;
		case 16:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 11:
				GameLoop.MenuActionBackToTrialOver();
				break;
			case 12:
				GameLoop.previousPageML();
				break;
			}
			break;
		case 17:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 32:
				GameLoop.goToPageML(18);
				break;
			}
			break;
		case 18:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 95:
				GameLoop.InitialiseNewGame();
				break;
			}
			break;
		case 19:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 99:
				GameLoop.startMinimap(false);
				break;
			}
			break;
		case 20:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 102:
				GameLoop.FinishedGame();
				break;
			}
			break;
		case 21:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 77:
				GameLoop.MenuActionResume();
				break;
			}
			break;
		case 22:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 36:
				// Each level-selector text id maps to the level number passed to
				// MenuActionNewGame; entry 48 opens the minimap instead of starting a level.
				GameLoop.MenuActionNewGame(9);
				break;
			case 37:
				GameLoop.MenuActionNewGame(2);
				break;
			case 38:
				GameLoop.MenuActionNewGame(13);
				break;
			case 39:
				GameLoop.MenuActionNewGame(0);
				break;
			case 40:
				GameLoop.MenuActionNewGame(3);
				break;
			case 41:
				GameLoop.MenuActionNewGame(7);
				break;
			case 42:
				GameLoop.MenuActionNewGame(11);
				break;
			case 43:
				GameLoop.MenuActionNewGame(5);
				break;
			case 46:
				GameLoop.MenuActionNewGame(14);
				break;
			case 47:
				GameLoop.MenuActionNewGame(17);
				break;
			case 48:
				GameLoop.startMinimap(false);
				break;
			case 49:
				GameLoop.MenuActionNewGame(8);
				break;
			case 50:
				GameLoop.MenuActionNewGame(18);
				break;
			case 51:
				GameLoop.MenuActionNewGame(20);
				break;
			case 52:
				GameLoop.MenuActionNewGame(19);
				break;
			case 53:
				GameLoop.MenuActionNewGame(21);
				break;
			case 60:
				GameLoop.MenuActionNewGame(22);
				break;
			case 61:
				GameLoop.MenuActionNewGame(23);
				break;
			case 62:
				GameLoop.MenuActionNewGame(24);
				break;
			}
			break;
		case 23:
			switch (arrEntryListML_[GameLoop.iCurEntryML_]) {	
			case 66:
				GameLoop.FinishedGame();
				break;
			}
			break;
		}
	}
	
	// Returns whether ML entry can be displayed in current page
	public static boolean canDisplayEntryML(int nTextId)
	{
		if ( (GameLoop.iCurPageML_ == 2) && (nTextId == 68) && !GameLoop.bDemo )
			return false;
		
		if ( (GameLoop.iCurPageML_ == 2) && (nTextId == 67) && !GameLoop.bDemo )
			return false;
		
		if ( (GameLoop.iCurPageML_ == 2) && (nTextId == 69) && !GameLoop.bMoreGame )
			return false;
		
		// The load entry is hidden when saving is disabled, when no level has been reached yet
		// (byLastLevel_ of -1), or in demo mode.
		if ( (GameLoop.iCurPageML_ == 2) && (nTextId == 23) && (GameLoop.bSavSavingsDisabled_ || (GameLoop.byLastLevel_ == -1) || GameLoop.bDemo) )
			return false;
		
		if ( (GameLoop.iCurPageML_ == 2) && (nTextId == 24) && GameLoop.bDemo)
			return false;
		
		if ( (GameLoop.iCurPageML_ == 2) && (nTextId == 59) && !GameLoop.bShowLevelSelector_ )
			return false;
		
		if ( (GameLoop.iCurPageML_ == 2) && (nTextId == 25) ) {}

		if ( (GameLoop.iCurPageML_ == 8) && (nTextId == 27) && GameLoop.bPauseMenu_)
			return false;
		
		if ( (GameLoop.iCurPageML_ == 12) && (nTextId == 13) ) {}
		
		// Terminators (-1) always pass, which lets the entry walkers stop on a page boundary.
		return true;
	}

	// An entry of -1 in arrEntryListML_ marks the end of a page
	public static void computeMaxLinesForEntryML(int nLanguage)
	{
		int		lPos = GameLoop.iCurPageFirstEntryML_;
		int		lNbLines;

		iMaxLinesForEntryML_ = 0;
		// The do-while reads the first entry before any check, so the current page must hold at
		// least one entry before its terminator.
		do {
			lNbLines = txtGetTextNbLines(arrEntryListML_[lPos], nLanguage);
			if (lNbLines > iMaxLinesForEntryML_) iMaxLinesForEntryML_ = lNbLines;
			lPos = getNextEntryML(lPos);
		}while(arrEntryListML_[lPos] != -1);
	}

	public static int getNbEntriesForCurrentPageML()
	{
		int		lPos = GameLoop.iCurPageFirstEntryML_;
		int		lNbEntries = 0;

		// Pages 0 and 6 list languages, so their entries index vTxtWordsLanguage_ rather than
		// arrEntryListML_.
		if ( (GameLoop.iCurPageML_ == 0) || (GameLoop.iCurPageML_ == 6) )
			return GameLoop.vTxtWordsLanguage_.length;
		
		while(true) {
			if (arrEntryListML_[lPos] == -1) {
				return lNbEntries;
			}
			
			lPos = getNextEntryML(lPos);
			++lNbEntries;
		}
	}

	/**
	 * Counts hidden entries too, unlike getNbEntriesForCurrentPageML, which counts only
	 * displayable ones.
	 */
	public static int getTotalNbEntriesForCurrentPageML()
	{
		int		lPos = GameLoop.iCurPageFirstEntryML_;

		if ( (GameLoop.iCurPageML_ == 0) || (GameLoop.iCurPageML_ == 6) )
			return GameLoop.vTxtWordsLanguage_.length;
		
		while(true) {
			if (arrEntryListML_[lPos] == -1) {
				return (lPos - GameLoop.iCurPageFirstEntryML_);
			}
			
			++lPos;
		}
	}

	public static int getNextEntryML(int nPos)
	{
		int	lPos = nPos;
		// Returns length (one past the end) from the last slot, so callers must not index the
		// result without checking.
		if (lPos == arrEntryListML_.length - 1) return lPos + 1;
		do {
			lPos++;
		}while(!canDisplayEntryML(arrEntryListML_[lPos]));
		return lPos;
	}

	public static int getNextEntryCycleML(int nPos)
	{
		int	lPos = nPos;
		
		if ( (GameLoop.iCurPageML_ == 0) || (GameLoop.iCurPageML_ == 6) ) {
			if (lPos == (GameLoop.vTxtWordsLanguage_.length - 1))
				return 0;
			return (nPos + 1);
		}
		do {
			lPos++;
			if ((lPos == arrEntryListML_.length) || (arrEntryListML_[lPos] == -1))
				lPos = GameLoop.iCurPageFirstEntryML_;
		}while(!canDisplayEntryML(arrEntryListML_[lPos]));
		return lPos;
	}

	public static int getPreviousEntryML(int nPos)
	{
		int	lPos = nPos;
		// Returns -1 from the first slot; callers use a negative result to mean "before page 0".
		if (lPos == 0) return lPos - 1;
		do{
			lPos--;
			if (lPos < 0) return lPos;
		}while(!canDisplayEntryML(arrEntryListML_[lPos]));
		return lPos;
	}

	public static int getPreviousEntryCycleML(int nPos)
	{
		int	lPos = nPos;
		
		if ( (GameLoop.iCurPageML_ == 0) || (GameLoop.iCurPageML_ == 6) ) {
			if (lPos == 0)
				return (GameLoop.vTxtWordsLanguage_.length - 1);
			else
				return (nPos - 1);
		}
		do{
			// Short-circuit order matters: the -1 test runs before indexing. On wrapping, it scans
			// forward to the last slot before this page's terminator.
			if ( (--lPos < 0) || (arrEntryListML_[lPos] == -1) )
				while (arrEntryListML_[lPos + 1] != -1) lPos++;
		}while(!canDisplayEntryML(arrEntryListML_[lPos]));
		return lPos;
	}

	public static void pushStackEntryML(int nPos)
	{
		// Pre-increment: iCurStackPosML_ of -1 means an empty stack. The stack is sized to
		// arrEntryListML_.length in initML, so it can never hold more than that many entries.
		asStackML_[++iCurStackPosML_] = nPos;
	}

	public static int pullStackEntryML()
	{
		--iCurStackPosML_;
		return asStackML_[iCurStackPosML_ + 1];
	}

	public static void initML()
	{
		bPaintScreen = false;

		// Must run before any goToPageML call, which pushes onto this stack.
		asStackML_ = new int[arrEntryListML_.length];

		iCurStackPosML_ = -1;
		iCurPageML_ = -1;
		iCurEntryML_ = -1;
		if(!bPauseMenu_)
			ConstsMacros.preloadSoundsMenu();
	}
	
	public static void releaseML()
	{
		asStackML_ = null;
	}

	public static int findPageFromEntryML (int nPos)
	{
		int lpos = 0;
		int i = 0;

		// Counts terminators up to and including nPos, so a terminator already belongs to the
		// following page.
		for(i = 0; i <= nPos; i++)
			if(arrEntryListML_[i] == -1)
				lpos++;

		return lpos;
	}

	public static void goToPageML (int nPage)
	{
		int aSndId = -1;

		bPaintScreen = false;

		if (nPage == 2){
			GameLoop.playAudio(32768, 1);
			imgAppSplashCurrentImg_ = null;
		}

		//--- Get history stack position
		int lPageCount;
		// If the target page is already in the history, the stack is cut back to it and popped,
		// returning to the entry remembered there instead of growing the stack.
		if (iCurStackPosML_ >= 0){
			for(lPageCount = 0; lPageCount <= iCurStackPosML_; lPageCount++)
			if(findPageFromEntryML(asStackML_[lPageCount]) == nPage){
				iCurStackPosML_ = lPageCount;
				previousPageML();
				bPaintScreen = true;
				return;
			}
		}

		//--- Push the current entry to the history stack
		if (iCurEntryML_ != -1){
			pushStackEntryML(iCurEntryML_);
			changePageStyleML(iCurPageML_,nPage);
		}

		//--- For each text entry in the list...
		iCurPageML_ = 0;
		// Pages are found by walking from the start and counting terminators. nPage must be below
		// the page count (24, the length of arrPageStyleML_) or the walk runs off the array.
		iCurEntryML_ = iCurPageFirstEntryML_ = 0;
		if (iCurPageML_ == nPage) {			
			while ( (arrEntryListML_[iCurEntryML_] != -1) && !canDisplayEntryML(arrEntryListML_[iCurEntryML_]) )
				iCurEntryML_ = getNextEntryML(iCurEntryML_);			
		} else {
			while(iCurPageML_!= nPage) {
				if (arrEntryListML_[iCurEntryML_] == -1) {
					iCurPageML_++;
					iCurPageFirstEntryML_ = getNextEntryML(iCurEntryML_);
				}
				// The loop exits with iCurEntryML_ on the first displayable entry of nPage.
				iCurEntryML_ = getNextEntryML(iCurEntryML_);
			}
		}
		
		/*** Selection of the sound settings ***/
		if(nPage == 1 || nPage == 4 || nPage == 13 ){
			// Preselects the entry matching the current sound state. These pages must contain both
			// ids 11 and 12, or this cycle never ends.
			aSndId = (bSoundActive_) ? 11 : 12;
			while (arrEntryListML_[iCurEntryML_] != aSndId) iCurEntryML_ = getNextEntryCycleML(iCurEntryML_);
		}

		/*** Style selection ***/
		initPageStyleML(arrPageStyleML_[nPage]);
	}

	public static void previousPageML()
	{
		int pos = 0;
		int lNewEntry = 0;
		int len = 0;
				
		bPaintScreen = false;
		
		lNewEntry = pullStackEntryML();
		len = findPageFromEntryML(lNewEntry);

		changePageStyleML(iCurPageML_,len);
		iCurPageML_ = len;
		iCurEntryML_ = lNewEntry;
		pos = iCurEntryML_;
		while ((pos >= 0) && (arrEntryListML_[pos] != -1)) pos = getPreviousEntryML(pos);
		// From -1, getNextEntryML lands on the first displayable entry of page 0.
		if (pos == 0) iCurPageFirstEntryML_ = pos; else iCurPageFirstEntryML_ = getNextEntryML(pos);
		// Page 12 always reopens on its first entry rather than on the remembered one.
		if (iCurPageML_ == 12) iCurEntryML_ = iCurPageFirstEntryML_;

		initPageStyleML(arrPageStyleML_[iCurPageML_]);
	}

	public static int moveToNextEntryML(boolean bCycle)
	{
		int	lPos;
		int pos = 0;
		
		lPos = getNextEntryML(iCurEntryML_);
		if (arrEntryListML_[lPos] == -1){
			if (bCycle){
				pos = getPreviousEntryML(lPos);
				// Wraps to this page's first displayable entry.
				while ((pos > 0) && (arrEntryListML_[pos] != -1))
					pos = getPreviousEntryML(pos);
				if (pos != 0)
					pos = getNextEntryML(pos);
				iCurEntryML_ = pos;
			}
		} else
			iCurEntryML_ = lPos;

		return iCurEntryML_;
	}

	public static int moveToPreviousEntryML(boolean bCycle)
	{
		int  	pos = 0;
		int		lPos;

		lPos = getPreviousEntryML(iCurEntryML_);
		if ((lPos < 0) || (arrEntryListML_[lPos] == -1)) {
			if (bCycle) {
				pos = getNextEntryML(lPos);
				// Wraps by walking to this page's terminator and stepping back to its last
				// displayable entry.
				while(arrEntryListML_[pos] != -1)
					pos = getNextEntryML(pos);
				iCurEntryML_ = getPreviousEntryML(pos);
			}
		} else iCurEntryML_ = lPos;

		return iCurEntryML_;
	}

	public static boolean canClickBackML()
	{
		// Page 15 never allows back, page 23 does not allow it in demo mode, and any other page
		// allows it only with a non-empty history.
		if ((GameLoop.bDemo)&&(GameLoop.iCurPageML_ == 23)) return false;
		if (GameLoop.iCurPageML_ == 15)							return false;
		else if (GameLoop.iCurStackPosML_ >= 0)					return true;
		return false;
	}

	public static int findEntryIdFromTextId(int textId)
	{
		int i = 0;
		// Returns the first match across all pages. Ids such as 11, 12, 13 and 16 occur on several
		// pages, so later copies are never found.
		for(i = 0; i < arrEntryListML_.length && arrEntryListML_[i] != textId; i++) {}

		if(i >= arrEntryListML_.length) i = -1;

		return i;
	}

	//---Initialize the main menu to know if we show specific pages
	public static void initMenu()
	{
		int nbMainOpt = 0;
		int nbPauseOpt = 0;
		sOptionRealContentPauseMenu_ = 25;
		sOptionRealContent_ = 25;
		iIdOptionRealPagePauseMenu_ = 3;
		iIdOptionRealPage_ = 3;
		
		// Sound is always an option. Language becomes a second one only when more than one
		// language exists.
		nbMainOpt++;
		nbPauseOpt++;
		
		int lPauseContent = 13;
		int lMainContent = 13;
		int lPausePage = 4;
		int lMainPage = 4;
		
		if( vTxtWordsLanguage_.length > 1 )
		{
			nbMainOpt++;
			lMainContent = 16;
			lMainPage = 6;
		}
		
		if (nbMainOpt == 0)
		{
			bNoOption_ = true;
		}
		else if (nbMainOpt == 1)
		{
			// With a single option, the options entry opens that option's page directly. For
			// example, with one language it opens content 13 on page 4 rather than page 3.
			sOptionRealContent_ = (short) lMainContent;
			iIdOptionRealPage_ = lMainPage;			
		}
		if (nbPauseOpt == 0)
		{
			bNoOptionPauseMenu_ = true;
		}
		else if (nbPauseOpt == 1)
		{
			sOptionRealContentPauseMenu_ = (short) lPauseContent;
			iIdOptionRealPagePauseMenu_ = lPausePage;			
		}
	}

}
