import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Nearly all game state lives in static fields, so it is shared by every GameLoop instance.
 * rAppGameLoopInstance_ gives static code a reference to an instance. As a Runnable, its run()
 * method is the body executed when it is handed to a Thread.
 */
public class GameLoop extends Canvas implements Runnable {

	/****************************************** 
	 * Advert Management
	 ******************************************/
	// true if the user have pressed skip or ok during the ad
	private static boolean bGmgExit_;

	// true if the game texts have looped
	private static boolean bGmgTextLooped_;

	// the time left to see the current advert in GMG before automatic skip (in
	// milliseconds)
	private static long lGmgDisplayTimeLeft_;

	// the last time that the GMG advert drew the time left text
	private static long lGmgLastTimeLeftText_;

	// the last time at which the menu scroll in GMG has been refreshed.
	private static long lGmgMenuScrollRefresh_;

	// the colour to use for background when drawing the advert
	private static int iGmgCurrentBgColor_;

	// the reference of the advert link currently displayed in the current ad
	private static byte iGmgLinkAdRef_;

	// the image to be displayed in the current ad
	private static Image imGmgCurrentDiplayAd_;

	// true if a new advert has been loaded
	private static boolean bGmgNewAdvert_;

	// flag used to indicate that an advert has been shown
	private static boolean bGmgAdvertShown_;

	// true when we want the advert to close
	private static boolean bGmgFinish_;

	// boolean determining if we use the progress bar of the timer
	private static boolean bGmgBarUsed_;

	// scroll text position
	private static int iGmgScrollTextPos_;

	// text width of the scroll text
	private static int iGmgScrollTextWidth_;

	// current language index for the text
	private static int iGmgCurrentLangIndex_;

	// current phase of the advert
	private static byte byGmgPhase_;

	// copy of the old phase
	private static byte byGmgOldPhase_;

	// current position in the sequence
	private static int byGmgSequencePos_;

	// total number of different adverts in the application
	private static byte byGmgTotalNbAdverts_;

	// number of different languages for texts
	private static byte byGmgNbLang_;

	// total number of in-game adverts
	private static byte byGmgNbGameAdverts_;

	// total number of provider adverts
	private static byte byGmgNbProviderAdverts_;

	// total number of intro adverts
	private static byte byGmgNbIntroAdverts_;

	// total number of outro adverts
	private static byte byGmgNbOutroAdverts_;

	// list of the name of the pngs used by the GMG adverts
	private static String[] strGmgPngNames_;

	// URL of the links provided with the adverts
	private static String[] strGmgUrlNames_;

	// URL for warning link
	private static String strGmgCurrentWarningURL_;

	// texts of the game in the different languages (links names included)
	private static byte[][] vGmgGameTexts_;

	// for each link text, determine if the link is available or not
	public static boolean[] bGmgLinksAvailable_;

	// advert link of each action key
	private static byte[] byGmgLinkAd_;

	// boolean used to indicate that an advert has received a skip or ok
	private static boolean bGmgSkip_;

	// the list of links and their corresponding text for the menu screen
	public static byte[][] vGmgMenuTexts_;

	// the URL of the links provided with the ad
	private static String[] strGmgLinkUrls_;

	// list of the numbers of the different intro adverts to be played
	private static byte[] byGmgIntroRefList_;
	// list of the links for the skip buttons in the different intro adverts
	private static byte[] byGmgIntroSkipList_;
	// list of the booleans for the timer in the different intro adverts
	private static boolean[] bGmgIntroTimerList_;

	// list of the numbers of the different outro adverts to be played
	private static byte[] byGmgOutroRefList_;
	// list of the links for the skip buttons in the different outro adverts
	private static byte[] byGmgOutroSkipList_;
	// list of the booleans for the timer in the different outro adverts
	private static boolean[] bGmgOutroTimerList_;

	// size of the progress bar
	private static int iGmgBarSize;

	// size of the scroll
	private static int iGmgScrollSize;

	// position of the left of the progress bar/scroll bar
	private static int iGmgBarStart;

	// true while the GMG core is running
	private static boolean bGMGCoreIsRunning;

	// boolean used to mark that GMGCore is actually treating a key press
	private static boolean bManagingKeyPressedGMG;

	/****************************************** 
	 * FONT
	 ******************************************/
	// per letter infos of the current font
	private static byte[] byFntCurLettersInfosWidth_;

	/**
	 * These per-letter values are held as bytes, so anything above 127 reads back negative. Font
	 * data must keep each value within -128 to 127.
	 */
	private static byte[] byFntCurLettersInfosHeight_;

	private static byte[] byFntCurLettersInfosPosBase_;

	private static byte[] vFntCurLettersInfosPosX_;

	private static byte[] vFntCurLettersInfosPosY_;

	private static short[] sFntCurLettersInfosIsSpecialChar_;

	// special chars of the current font
	private static byte[] vFntSpecialChairLettersIndex_;

	private static byte[] byFntSpecialChairLettersXOffset_;

	private static byte[] byFntSpecialChairLettersYOffset_;

	private static Image imFntCurFont_; // font image

	private static int iFntFontTopDec_; // number of pixels of the top part of
	// the font not used

	private static int iFntFontBottomDec_; // number of pixels of the bottom
	// part of the font not used

	private static int iFntCurLetterSpace_; // space between two letters

	private static Image[] imFntCurFontAlternativeColors_; // font images of
	// alternative
	// colours

	private static byte[][] vFntSpecialWordLib_ = new byte[9][]; // special words
	// library

	private static int[] iFntSpecialWordSizeLib_ = new int[9]; // special words
	// size library

	private static String[] strFntSpecialWordStringLib_ = new String[9]; // special
	// words words library

	private static char[] cFntCharList_; // list of characters in the font

	private static int iFntCurFont_ = -1; // reference of the current loaded
	// font, -1 means undefined

	private static int iFntNbCharsInFontList_ = 0; // number of characters in
	// the font

	private static int iFntNbFontChars_ = 0; // real number of lines/columns in
	// the font

	private static boolean bFntFactorization_; // boolean true if factorisation
	// of chars

	private static int iFntNbFontSpecialChars_; // number of special character
	// used

	private static int iFntCurColor_ = 0; // the value of the current colour parameter

	/**
	 * A byte, so a space wider than 127 pixels cannot be stored.
	 */
	public static byte byFntSpaceWidth_; // width of a space

	public static int iFntFontHeight_;

	/****************************************** 
	 * TEXOR
	 ******************************************/

	/**
	 * Time elapsed for the letter by letter text
	 */
	private static long lTxtLetterByLetterElapsedTime_;

	/**
	 * Set the text that the system is trying to print
	 */
	private static int iTxtLetterByLetterText_;

	/**
	 * How many letters were printed.
	 */
	private static short sTxtLetterByLetterCurLetter_;

	/**
	 * Set how long it takes (in ms) to show the next letter
	 */
	private static short sTxtLetterByLetterSpeed_;

	/**
	 * If true the letter by letter text is running.
	 */
	private static boolean bTxtLetterByLetterIsRunning_;

	private static byte[][] vTxtExpandedTextLastPrecalc_; // table containing
											// all
	// precalculated
	// arrays of
	// bytes for the text

	private static short[] sTxtHasSpecialwordList_; // list of the texts
	// having special words

	private static int iTxtHasSpecialwordListNextPos_ = 0; // next free position
	// in sTxtHasSpecialwordList_

	private static byte[][] vTxtStringList_; // total array for an entry. Each
	// entry is a string

	private static byte byTxtLanguage_; // Language of the current String List

	/**
	 * Fixed at 18 slots; any index of 18 or more throws ArrayIndexOutOfBoundsException.
	 */
	private static short[] sTxtPackLoaded_ = new short[18]; // loaded text packs

	/**
	 * Only five slots exist, so byTxtLastPrecalcPos_ must stay within 0 to 4 whenever it is used
	 * as an index here.
	 */
	private static short[][] sTxtLastPrecalc_ = new short[5][]; // table
	// containing
	// last 5 wrapped
	// Text

	private static byte byTxtLastPrecalcPos_ = 0; // position in sTxtLastPrecalc_

	private static int iTxtLineSpaceSize_; // spacing between two lines

	/**
	 * Words of each language.
	 */
	public static byte[][] vTxtWordsLanguage_;

	/**
	 * Index per language into vTxtWordsLanguage_.
	 */
	public static int[] iTxtLanguageIndex_;

	/**
	 * Set to true once the first text pack is loaded
	 */
	public static boolean bFirstTxtPackLoaded_;

	/****************************************** 
	 * SAVINGS
	 ******************************************/
	public static String tempStr = "";

	/**
	 * Set to true if the savings are disabled.
	 */
	public static boolean bSavSavingsDisabled_ = false;

	// state of the screen that shows errors with the savings
	// 0 means no show
	public static byte bySavSaveErrorScreenState_ = 0;

	/**
	 * Backup of key bindings.
	 */
	private static int[] iSavOriginalMapping_ = null;

	/****************************************** 
	 * Binding for sound, music and vibration rendering.
	 ******************************************/

	private static byte bSoundVolume0 = 100;
	/**
	 * Stored as a byte, so any level above 127 wraps to a negative value; the starting value of
	 * 100 fits.
	 */
	private static byte bSoundVolume1 = 100;
	private static byte bSoundVolume2 = 100;

	// flag used to set the music OK to play accordingly to the user choice into
	// the setup.
	private static boolean bMusicIsPlaying_ = true;

	/**
	 * music, sound and vibration activation flags
	 */
	private static boolean bActivateMusic_ = true, bActivateSound_ = true, bActivateVibration_ = true;

	// when audio is interrupted, we want to switch the pause boolean flag to
	// true
	private static boolean bAudioPaused_ = false;

	// true while audio is resuming
	private static boolean bAudioResuming_ = false;

	// true while audio is loading
	private static boolean bAudioLoading_ = false;

	// The 8 players that handle audio playback.
	private static Player[] rSound_ = new Player[8];

	// A stream to hold in memory where to retrieve the sound file for the
	// corresponding player.
	private static InputStream[] isStream_ = new InputStream[8];

	// format of the sound in the corresponding player
	private static int[] byFormat_ = new int[8];

	// the sound id of the corresponding player
	private static int[] iSoundId_ = new int[8];

	// loop count of the corresponding player
	static int[] iLoop_ = new int[8];

	// number of players playing per mime type
	private static byte[] bNumberPlayingMime_ = new byte[3];

	// music currently played, -1 for none
	private static byte bCurrentMusic_ = -1;

	private static long iPlayCapacity_;

	// music to restart, -1 for none
	private static int iMusicToRestart_ = -1;

	private static int iMusicLoop_;

	// mime types of the sounds (MID, AMR, WAV)
	private static String[] strTypeMime_ = { "audio/midi", "audio/amr", "audio/x-wav" };

	// music to start, -1 for none
	private static int iMusicToStart_ = -1;

	private static int iLoopMusicToStart_;

	/****************************************** 
	 * Thread sound and resume audio process
	 ******************************************/
	// The audio thread itself
	static Thread rAudioThread_;

	// The class that handles the thread process
	private static AppAudioThread rAppAudioThread_;
	// true while the thread sleeps
	private static boolean bThreadSleeping_ = false;

	// true to put the thread to sleep
	private static boolean bMustSleep_ = false;

	private static boolean bMustLoop_ = false;

	// sound the audio thread has to start
	static int iSoundToPlay = -1;

	// loop count of the sound to start
	static int iLoopCountToStart = 0;

	// player the audio thread has to stop
	static int iPlayerToStopByThread = -1;

	// player the audio thread has to stop at its end
	static int iPlayerToStopAtEndByThread = -1;

	private static byte[][] byImgPaletteList_;

	private static byte[][][] byImgStyleList_;

	private static byte[] byImgData_;

	private static byte[] byImgIData_;

	private static int iSizeAlpha_;

	private static int iImgDataPtr_;

	private static int iImgCrcFrom_;

	/**
	 * PNG header for all images.
	 */
	static final byte[] byImgPNGHeader_ = { (byte) 137, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0,
			0, 0, 0, 0, 0, 0, 8, 3, 0, 0, 0 };

	/**
	 * PNG footer (IEND chunk) for all images.
	 */
	static final byte[] byImgPNGFooter_ = { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };

	/**********************************************************
	 * MAP
	 **********************************************************/

	// true to redraw the full map
	private static boolean bMapRedrawFullMap_;

	// background colour of the map
	public static int iMapBgColor_;

	private static int iMapDrawnStartPos_ = 0;
	private static boolean bMapUpdateWholeScreenAsked_ = false;

	private static int iMapRequireTransX_; // the requires X translation value
	private static int iMapRequireTransY_; // the requires Y translation value

	private static long lMapTranslateTime_; // translate time (in milliseconds)

	private static int iMapTranslateReqX_; // x requires translate in pixels
	private static int iMapTranslateReqY_; // y requires translate in pixels

	private static int iMapTranslateXPerMilliSec_;
	private static int iMapTranslateYPerMilliSec_;

	private static int iMapTranslateXCurrentTime_;
	private static int iMapTranslateYCurrentTime_;

	private static int iTextureNb_; // number of textures

	public static short[][] sMapTexture_; // table of textures height and
										// width

	public static Image[] imMapTiles_; // array of texture images used

	public static short[][] sMapTileInfos_; // array containing infos for each tile

	public static short[][] sMapTileOptLayerInfos_; // infos for each optional layer

	/**
	 * A short, so the count of tile types is capped at 32767.
	 */
	private static short sMapRegularTileNumber; // total number of tile types

	/**
	 * Used to store a map's brush datas
	 */
	private static int[][] iMapBrushesInfos_;

	public static short[] vMap_; // map array in table form

	/**
	 * A short, so the map cannot exceed 32767 along the Y axis.
	 */
	public static short sMapHeight_; // height on the Y axis of the map

	/**
	 * A short, so the map cannot exceed 32767 along the X axis.
	 */
	public static short sMapWidth_; // width on the X axis of the map

	public static int iMapPosX_; // current map X coordinate

	public static int iMapPosY_; // current map Y coordinate

	public static int iMapRenderWindowOnScreenX_ = 0; // Parameter : offset X of

										// the map on the
										// screen

	public static int iMapRenderWindowOnScreenY_ = 0; // Parameter : offset Y of

										// the map on the
										// screen

	private static int iMapRenderWindowOnScreenW_ = GameLoop.iScreenWidth_; // Parameter :
																// width

	private static int iMapRenderWindowOnScreenH_ = GameLoop.iScreenHeight_; // Parameter :
																	// height

	private static int iMapDrawPrecalcXsMinDeltaX_ = 0;

	private static int iMapDrawPrecalcYsMinDeltaY_ = 0;

	private static int iMapDrawPrecalcXsPlusWsMinDeltaX_ = GameLoop.iScreenWidth_;

	private static int iMapDrawPrecalcYsPlusHsMinDeltaY_ = GameLoop.iScreenHeight_;

	private static long lMapCurrentStyles_ = -1;

	private static boolean bMapDrawingPhase_;

	// last updated zones
	private static short[][] sMapBackUpdatedZones_ = new short[50][4];

	/**
	 * Number of zones updated
	 */
	private static byte byMapBackNbUpdatedZones_ = 0;

	/****************************************** 
	 * Input
	 ******************************************/

	// the action mapping list
	private static int[] iInpKeyMapping_ = null;

	// cheat code being typed
	private static int iInpCheat_;

	private static int iInpCheatPower_;

	/**
	 * Use for activate or not the input for cheat code.
	 */
	private static boolean bInpCheatCodeActive_ = true;

	private static long[] lInpHoldingTime_; // holding time of the keys

	private static int[] iInpBuffer_; // value of the keys pressed

	// counter for key pressed & released
	private static int iInpActionsCounter_ = 0;

	// time used in the repeat mode
	private static long lInpRepeatTime_ = 0;

	// flag used to choose the mode to repeat value
	private static byte byInpRepeatMode_;

	private static int iInpActionsWithNoRepeat_;

	/**
	 * Row numbers are given by the trailing comments. Rows 0 to 9 hold the Canvas codes KEY_NUM0
	 * to KEY_NUM9 (48 to 57, the ASCII digits), row 10 holds KEY_POUND (35) and row 11 holds
	 * KEY_STAR (42). Row 19 is empty, so no key code matches it.
	 */
	private static final short sInpInputBitLookup_[][] = { { 48 }, // 0
			{ 49 }, // 1
			{ 50 }, // 2
			{ 51 }, // 3
			{ 52 }, // 4
			{ 53 }, // 5
			{ 54 }, // 6
			{ 55 }, // 7
			{ 56 }, // 8
			{ 57 }, // 9
			{ 35 }, // 10
			{ 42 }, // 11
			{ -6 }, // 12
			{ -7 }, // 13
			{ -5 }, // 14
			{ -3 }, // 15
			{ -4 }, // 16
			{ -1 }, // 17
			{ -2 }, // 18
			{}, // 19
	};

	/**
	 * Array to store the current actions that the user has performed
	 */
	public static int[] iInpActions_;

	/**
	 * Counts the entries in use in iInpActions_. That array has no initialiser, so it must be
	 * allocated before any action is stored in it.
	 */
	public static int iInpNumberOfActions_ = 0;

	public static int iInpCheatActive_;

	/****************************************** 
	 * Constants
	 ******************************************/

	// true when the Ok key is on the left softkey
	public static final boolean bOkOnLeft_ = true;

	/****************************************** 
	 * Application attributes
	 ******************************************/

	/**
	 * Instance of the game loop.
	 */
	public static GameLoop rAppGameLoopInstance_;

	/**
	 * Display instance.
	 */
	public static Display rAppDisplay_;

	public static long lAppNow_;

	public static long lAppLastFrameTime_ = 0L;

	public static int iAppFlags_ = 1;

	// random util used
	public static Random rRnd_;

	// screen width
	public static int iScreenWidth_ = 176;

	// screen height
	public static int iScreenHeight_ = 220;

	public static short sAppLowFPSPauseDelay_;

	private static boolean bIsRunRunning_;

	public static boolean bCheatsEnable;

	public static boolean bDemo = false;

	public static boolean bHideMenu = false;

	public static long lTrialTime = 60000L;

	public static long lStartTime = 0;

	public static long lTimeInGame = 0;

	public static int iTrialLevel = 1;

	public static int iFinishedLevel = 0;

	public static String strTrialTime = "";

	public static String strTrialLevel = "";

	public static String strGetTheGameURL = "";

	public static String strGetMoreGameURL = "";

	public static boolean bLimitByTime = false;

	public static boolean bLimitByLevel = false;

	public static boolean bTrialOver = false;

	public static boolean bSaveTrialTime = false;

	public static boolean bMoreGame = false;

	public static boolean bKeyReverse = false;

	public static int leftsoftkey = -255; // soft key mapping

	public static int rightsoftkey = -255;

	public static String localeset = "en";

	public static int localeindex = 0;

	public static int delaytime = 0;

	public static boolean checkFont = false;

	public static int LEFT_SOFT_KEY_MOVE_TO_MID = 0;

	public static int RIGHT_SOFT_KEY_MOVE_TO_MID = 0;

	private static byte byAppLoadingScreenMode_ = 0;

	private static AppLoadingScreenThread rAppLoadingThread_;

	private static long lAppSplashTime_ = 0;

	private static Image imgAppSplashCurrentImg_ = null;

	private static short sAppSplashCurrentIndex_ = -1;

	private static int iAppSplashCurrentColor_;

	private static DataInputStream rAppUtilsCsvDis_;

	/**
	 * cosine table scaled by 1000, one entry every 2 degrees
	 */
	private static final short sAppUtilsSinCosTable_[] = { 1000, 999, 997, 994, 990, 984, 978, 970, 961, 951, 939, 927,
			913, 898, 882, 866, 848, 829, 809, 788, 766, 743, 719, 694, 669, 642, 615, 587, 559, 529, 500, 469, 438,
			406, 374, 342, 309, 275, 241, 207, 173, 139, 104, 69, 34, 0, };

	/**
	 * Declared without an initialiser, so it stays null until it is assigned; reading an entry
	 * before then throws NullPointerException.
	 */
	private static int iAppUtilsCrcTable_[];

	public static Crashmi rAppInstance_;

	// GLU Double buffering
	public final static Image GLU_BUFFER = Image.createImage(180, 320);

	/**
	 * GLU_BUFFER must stay declared above this line. Static fields are initialised in textual
	 * order, so GLU_BUFFER would still be null here otherwise. Image.createImage(width, height)
	 * returns a mutable image, and only a mutable image allows getGraphics to be called on it.
	 */
	public final static Graphics GLU_BUFFER_GRAPHICS = GLU_BUFFER.getGraphics();

	/**
	 * Twice the width of GLU_BUFFER, so 180 * 2 = 360 by 320 pixels. Both buffers are allocated
	 * when the class loads, whether or not anything is drawn into them.
	 */
	public final static Image GLU_DOUBLE_WIDTH_BUFFER = Image.createImage(180 * 2, 320);

	/**
	 * The same ordering rule as GLU_BUFFER_GRAPHICS applies: this must stay below
	 * GLU_DOUBLE_WIDTH_BUFFER, or getGraphics would be called on null.
	 */
	public final static Graphics GLU_DOUBLE_WIDTH_BUFFER_GRAPHICS = GLU_DOUBLE_WIDTH_BUFFER.getGraphics();

	public static boolean glu_has_paused = false;

	public static int ticktime = 0;

	// Loader file
	private static DataInputStream rRawDataDis_;

	private static boolean appPaintDontShowPauseScreen;

	private static int[][][] iFontAlternativeColors_ = null;

	public static boolean bReturnMainMenu_ = false;

	private static long lPointAnimTimer_ = 0;

	public static short[][] sMapTileExtendInfos_;

	private static int iLastKeyCode_;

	public static int iCurrentPhase_ = 25;

	public static boolean bActivatePause_ = false;

	public static long lStopSoundDelayTimer_ = 0;

	protected static boolean bCanSave_ = false;

	// random func.
	public static Random rRandomVar_ = new Random();

	private static int iCurrentLanguage_;

	private static boolean bSelectLanguage_;

	protected static String sSpecialWordVAR_ = "";

	protected static String sSpecialWordDOK_ = "";

	protected static String sSpecialWordDPAD_ = "";

	protected static String sSpecialWordVERSION_ = "";

	protected static String sSpecialWordQUICKHELP_ = "";

	protected static String sSpecialWordKEYKFK_ = "";

	protected static String sSpecialWordKEYTITAN_ = "#";

	// register to know if we have init a new game
	public static boolean bInitGame_ = false;

	public static byte byLastLevel_ = -1;

	public static byte byDeathState_;

	public static boolean bSoundActive_ = true;

	public static boolean bShowLevelSelector_ = false;

	private static Sprite rSpriteCrash_ = null;

	private static Sprite rSpriteCrashSplitted_ = null;

	private static int iCrashX_ = 0;

	private static int iCrashY_ = 0;

	private static int iCrashAnimationIndex_ = 0;

	private static long lTime_ = 0;

	/**
	 * Evaluated once at class initialisation from iScreenWidth_ as declared above (176), giving {
	 * 2, 88, 14, -176, 9, 88, 8, -176 }. Changing iScreenWidth_ later does not update these
	 * values, and moving iScreenWidth_ below this line would make them read 0.
	 */
	private static int[] iarrCrashAnimations_ = { 2, iScreenWidth_ / 2, 14, -iScreenWidth_, 9, iScreenWidth_ / 2, 8,
			-iScreenWidth_ };

	private static boolean bMessagePainted_ = false;

	public static int iCoeff_ = 0;

	public static int[] iVector_ = { -2, 10 };

	public static long lFxThunderTimer_;

	public static byte byThunderState_ = 0;

	public static int iParticules_[][] = null;

	public static int iSizeZone_ = 0;

	// Old screen coord.
	public static int iOldScrollX_ = 0;

	public static int iOldScrollY_ = 0;

	public static boolean bParticuleUpMod_;

	// the last phase used
	public static int iPreviousPhase_ = -1;

	// true if the game data are saved already
	static boolean bGameDataSaved_ = false;

	static byte byLevelToStart_;

	// the record store for saving the data of the game
	private static RecordStore rsGameRecordStore_;

	/****************************************** 
	 * Debugging
	 ******************************************/
	public static String s_debugInfo = "";

	public static int s_tick = 0;

	static int iarrCircles1_[];

	static int iarrCircles2_[];

	static byte byOperationSet1_;

	static byte byOperationSet2_;

	// transitions attributes
	private static byte byCurrentTransitionState_ = 0;

	/**
	 * Six entries, the same count as lTransitionColumnTotalTime_; change both sizes together.
	 */
	private static int[] iTransitionStripWidth_ = new int[6];

	private static long lTransitionTotalTime_ = 0;

	private static long[] lTransitionColumnTotalTime_ = new long[6];

	private static int iTransitionColumnWidth_ = 0;

	private static int iTransitionRowHeight_ = 0;

	public static boolean bHaveTransition_ = false;

	public static boolean bTransitionFinished_;

	static boolean bTransitionGrow_;

	static int iTransitionNextState_;

	static int iTransitionTimer_;

	/**
	 * A compile-time constant, so classes that read it must be recompiled after it changes.
	 */
	static final int iTransitionDuration_ = 500;

	/****************************************** 
	 * GLU VIRTUAL KEYPAD
	 ******************************************/

	/**
	 * Image of The Touchpad.
	 */
	public static Image touchpad = null;

	// Emulation of Key pressed for specified area
	public static int KEY_PRESSED = 0;

	// Areas of the keys: left, top, right, bottom, key code
	public static int[][] KEYPAD_AREA = { { 0, 290, 23, 320, -6 }, // LEFT
																		// SOFT
																		// KEY
			{ 157, 290, 180, 320, -7 }, // RIGHT SOFT KEY
			{ 23, 267, 68, 285, Canvas.KEY_NUM1 }, { 68, 267, 112, 285, Canvas.KEY_NUM2 },
			{ 112, 267, 157, 285, Canvas.KEY_NUM3 }, { 23, 285, 68, 302, Canvas.KEY_NUM4 },
			{ 68, 285, 112, 302, Canvas.KEY_NUM5 }, { 112, 285, 157, 302, Canvas.KEY_NUM6 },
			{ 23, 302, 68, 320, Canvas.KEY_STAR }, { 68, 302, 112, 320, Canvas.KEY_NUM8 },
			{ 112, 302, 157, 320, Canvas.KEY_POUND } };

	public static boolean DRAW_GLU_ARROW_UP = false;

	public static int[] GLU_ARROW_UP_AREA = new int[4];

	public static boolean DRAW_GLU_ARROW_DOWN = false;

	public static int[] GLU_ARROW_DOWN_AREA = new int[4];

	public static boolean GLU_TOUCH_MENU = false;

	public static Vector GLU_TOUCH_MENU_AREA = new Vector();

	/****************
	 * ---> FOR THE INPUT EMULATION
	 ****************************/
	public static boolean PRE_DRAW_GLU_ARROW_UP = false;

	public static boolean PRE_DRAW_GLU_ARROW_DOWN = false;

	public static boolean PRE_GLU_TOUCH_MENU = false;

	/**
	 * A static final boolean is a compile-time constant, so its value is inlined. Branches testing
	 * it can be removed at compile time, and other classes keep the old value until they are
	 * recompiled.
	 */
	public static final boolean NO_SOFTKEYS_PAINTING = false;

	/****************************************** 
	 * ---> Interface EntryML for the list menus.
	 ******************************************/

	// entry ids of the menu pages
	public static short[] arrEntryListML_ = { 16, -1, 11, 12, -1, 68, 67, 69, 23, 24, 59, 25, 26, -1, 13, -1, 11, 12,
			-1, 11, 12, -1, 16, -1, 16, -1, 73, 27, -1, 81, -1, 76, 77, -1, 28, -1, 33, 13, 73, 34, -1, 11, 12, -1,
			-1, 11, 12, -1, 12, 11, -1, 32, -1, 95, 96, 97, -1, 99, 100, 101, -1, 102, 103, -1, 77, -1, 48, 43, 51,
			36, 37, 38, 49, 46, 53, 60, 47, 42, 61, 62, 50, 39, 40, 41, 52, -1, 66, -1 };

	/************************************
	 * Style of each page.
	 ************************************/
	public static short[] arrPageStyleML_ = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 1, 2, 2, 2, 1, 0,
			1 };

	/************************************ 
	 * Parameters for each page.
	 ************************************/
	public static short[] arrPageParamsML_ = {
			-1, 13,
			-1, 25,
			13, 13,
			16, 16,
			26, 80,
			73, 27,
			10, 13,
			26, 30,
			35, 24,
			-1, -1,
			-1, -1,
			34, 70, };

	// VAR For the Cursor Here
	public static int iCurPageML_;

	public static int iCurPageFirstEntryML_;

	public static int iCurEntryML_;

	// Store the different index needed to return into the tree
	public static int iCurStackPosML_;

	/**
	 * Indexed through iCurStackPosML_, so that position must stay below this array's length. It
	 * has no initialiser and is null until allocated.
	 */
	public static int[] asStackML_;

	// ENTRY CONFIG
	public static int iMaxLinesForEntryML_; // The lines max for one entry.

	// --------------------------------
	// ---> Menu images
	// --------------------------------

	static Image[] rarrMenuLeft_;

	static Image[] rarrMenuRight_;

	static Image[] rarrMenuMiddle_;

	static Image rMenuChain_;

	static Image rMainMenuLogo_;

	// softkey images
	public static Image rimgSKOk_;

	public static Image rimgSKSkip_;

	public static Image rimgSKPause_;

	public static Image rimgSKQuestion_;

	static Image rimgSKCancel_;

	static Image rimgSKBack_;

	static Image rimgSKExit_;

	// determine the action key to fill the softkeys
	static byte byActionLeft_;

	// determine the action key to fill the softkeys
	static byte byActionRight_;

	// Arrow for touch Mode
	static Image rimgArrowUp_;

	static Image rimgArrowDown_;

	static short sMenuStartX_;

	static short sMenuMiddleCount_;

	static short sMenuHeight_;

	static short sMenuLinesCount_;

	static short sMenuItemStartX_;

	static short sMenuItemStartY_;

	static short sMenuItemW_;

	static short sMenuLineH_;

	static byte byWumpaWidth_;

	static short sMenuItemSpacingTop_;

	static short sMenuItemSpacingBottom_;

	// Heights of the menu items
	static byte[] byarrMenuItemsHeights_;

	static short sMenuFirstVisibleLine_;

	static short sMenuLastVisibleLine_;

	static Image rimgWumpa_;

	static boolean bNeedToPaintBackbuffer_;

	static Image rimgScrolltextImage_;

	public static boolean bPaintScreen = true;

	/**
	 * Scrollable box
	 */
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

	public static int iMapToLoad_;
	// --------------------------
	// ---> MENU ENTRY LIST
	// --------------------------

	public static boolean tpl_isCyclingEntriesML;

	public static int tpl_entryHeightML;

	public static int tpl_curEntryPosML;

	public static int tpl_nbDisplayedEntriesML;

	public static int tpl_menuEntriesTotalHeight;

	public static int tpl_menuEntriesCount;

	public static int tpl_menuTitleHeight;

	// -------------------------
	// ---> OPTIONS TEMPLATE
	// -------------------------
	public static int iSelectedLanguage;

	// Touch Mode Menu
	public static boolean bIsMenuArrowUpClicked;

	public static boolean bIsMenuArrowDownClicked;

	public static boolean bSavedGame_ = false;

	private static boolean bPauseMenu_ = false;

	private static boolean bControlsHelpMenu_ = false;

	private static boolean bDoNotRelaunchMusic_ = false;

	private static boolean bNoOption_ = false;

	private static boolean bNoOptionPauseMenu_ = false;

	private static short sOptionRealContent_;

	private static int iIdOptionRealPage_;

	private static short sOptionRealContentPauseMenu_;

	private static int iIdOptionRealPagePauseMenu_;

	private static boolean bPauseReturnToGame_;

	static long iBackgroundDeltaX_ = 0;

	static short sMenuRopeX_;

	static short sMenuRopeY_;

	static short sMenuRopeAngle_;

	static short sMenuRopeMaximumAngle_;

	static short sMenuRopeTimer_;

	static short sMenuRopeLength_;

	static byte byMenuRopeSide_;

	static short sMenuRopeAnchorX_;

	static short sMenuRopeAnchorY_;

	static short sMenuRopeOffsetX_;

	static short[] sarrMenuCrashBoundingBox_ = new short[4];

	static final short sMenuRopeTimerAngleRatio_ = 20;

	/**
	 * Global var of the loading box
	 */
	private static int iLoadingBoxStep_ = -1;

	private static int iLoadingBoxMaxStep_ = 1;

}
