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
import javax.microedition.midlet.MIDlet;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.control.VolumeControl;
import java.io.IOException;

/**
 * Nearly all game state lives in static fields, so it is shared by every GameLoop instance.
 * rAppGameLoopInstance_ gives static code a reference to an instance. As a Runnable, its run()
 * method is the body executed when it is handed to a Thread.
 * Canvas whose static state runs the adverts: the intro and outro sequences, a menu link advert,
 * and a confirmation page before a URL is opened.
 * Bit 1 of iAppFlags_ keeps the loop alive, bits 1|2 together mean paused, bit 4 allows pausing,
 * and bit 8 marks a pause that the loop still has to finish. Frames are drawn into a 180x320
 * buffer and doubled to 360x640 on screen.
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
	// advert init variables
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
	// Phase : 0=void; =1 intro; 2=link;3=outro;4=warning
	// PHASE VARIABLES
	private static byte byGmgPhase_;

	// copy of the old phase
	/**
	 * The phase to return to from the warning page or the link advert; it is also restored once a
	 * new advert has loaded.
	 */
	private static byte byGmgOldPhase_;

	// current position in the sequence
	private static int byGmgSequencePos_;

	// total number of different adverts in the application
	private static byte byGmgTotalNbAdverts_;

	// number of different languages for texts
	// ADVERT ROOT VARIABLES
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
	/**
	 * Parallel per-position lists: advert index, skip jump (0 means not skippable), and whether
	 * the advert advances on its own timer.
	 */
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

	/**
	 * Nine special word slots, each caching its text, font bytes and width.
	 */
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

	/// fonts (and text)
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
	/**
	 * Per pack (6 packs): [0..5] language loaded or -1, [6..11] first string id, [12..17]
	 * string count.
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
	/**
	 * appPause does nothing until this is true, because the pause overlay draws text.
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
	//------------------------------------------------------------------------------
	// UpdateERR Screen of Saving Process.
	//------------------------------------------------------------------------------
	/// save game
	/** Saving screen's state */
	public static byte bySavSaveErrorScreenState_ = 0;

	/**
	 * Backup of key bindings.
	 */
	private static int[] iSavOriginalMapping_ = null;

	/****************************************** 
	 * Binding for sound, music and vibration rendering.
	 ******************************************/

	// config
	///////////
	// Audio //
	///////////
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
	// number of audio playing for each mime format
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

	/////////////////////////////
	//  Image
	/////////////////////////////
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
	// !< Current map background color
	public static int iMapBgColor_;

	private static int iMapDrawnStartPos_ = 0;
	// !< True if whole screen update has been asked
	// MAP GLOBALS
	private static boolean bMapUpdateWholeScreenAsked_ = false;

	// !< Pending map translation on X
	/**
	 * Pending shift of the map position; the new position is iMapPosX_ minus this value, so
	 * positive values decrease it.
	 */
	private static int iMapRequireTransX_; // the requires X translation value
	// !< Pending map translation on Y
	private static int iMapRequireTransY_; // the requires Y translation value

	// !< Current time left for scrolling
	/**
	 * Above or equal to 0 means milliseconds left in a timed scroll; -1 means the time just ran
	 * out; -2 means idle.
	 */
	private static long lMapTranslateTime_; // translate time (in milliseconds)

	// !< Desired value for map pos X
	private static int iMapTranslateReqX_; // x requires translate in pixels
	// !< Desired value for map pos Y
	private static int iMapTranslateReqY_; // y requires translate in pixels

	// !< Current amount of scrolling map for pos X (pixels/sec)
	/**
	 * Despite the name, this is pixels per second, derived from the distance divided by the scroll
	 * time.
	 */
	private static int iMapTranslateXPerMilliSec_;
	// !< Current amount of scrolling map for pos Y (pixels/sec)
	private static int iMapTranslateYPerMilliSec_;

	// !< Accumulated time for scrolling map pos X (in ms)
	private static int iMapTranslateXCurrentTime_;
	// !< Accumulated time for scrolling map pos Y (in ms)
	private static int iMapTranslateYCurrentTime_;

	// !< Textures number
	// MAP MANAGER GLOBALS
	// Variables containing the textures to display
	private static int iTextureNb_; // number of textures

	// !< Texture datas array [idTexId][properties]
	public static short[][] sMapTexture_; // table of textures height and
										// width

	// !< Tileset full tiles images
	// Tileset infos
	public static Image[] imMapTiles_; // array of texture images used

	// !< Base Tileset informations [TileId][TextureId, DecalX, DecalY]
	/**
	 * Base tiles always hold three entries, with both offsets 0.
	 */
	public static short[][] sMapTileInfos_; // array containing infos for each tile

	// !< Optionnal layers informations [TileId][TextureId, DecalX, DecalY, ...] (3 values per layer)
	public static short[][] sMapTileOptLayerInfos_; // infos for each optional layer

	/**
	 * A short, so the count of tile types is capped at 32767.
	 */
	// !< Regular tiles number (other are brushes)
	private static short sMapRegularTileNumber; // total number of tile types

	/**
	 * Used to store a map's brush datas
	 */
	private static int[][] iMapBrushesInfos_;

	// !< Map informations
	// Map infos and datas
	public static short[] vMap_; // map array in table form

	/**
	 * A short, so the map cannot exceed 32767 along the Y axis.
	 */
	// !< Current map height
	/**
	 * vMap_ holds two shorts per cell, row after row of sMapWidth_ cells: [0] tile id, [1] flag
	 * bits. Cell (x, y) starts at 2*(y*sMapWidth_ + x).
	 */
	public static short sMapHeight_; // height on the Y axis of the map

	/**
	 * A short, so the map cannot exceed 32767 along the X axis.
	 */
	// !< Current map width
	public static short sMapWidth_; // width on the X axis of the map

	// !< Coordinate X where is placed first visible tile on screen
	public static int iMapPosX_; // current map X coordinate

	// !< Coordinate Y where is placed first visible tile on screen
	public static int iMapPosY_; // current map Y coordinate

	// !< X coordinate of map rendering window on screen
	// Specify where to draw map on screen
	public static int iMapRenderWindowOnScreenX_ = 0; // Parameter : offset X of

										// the map on the
										// screen

	// !< Y coordinate of map rendering window on screen
	public static int iMapRenderWindowOnScreenY_ = 0; // Parameter : offset Y of

										// the map on the
										// screen

	// !< W of map rendering window on screen
	/**
	 * Static fields initialize in text order, so these read the screen size while it is still 0.
	 * mapInit copies the real values.
	 */
	/**
	 * Copied once when the class is initialized; later changes to the screen size are not picked
	 * up.
	 */
	private static int iMapRenderWindowOnScreenW_ = GameLoop.iScreenWidth_; // Parameter :
																// width

	// !< H of map rendering window on screen
	private static int iMapRenderWindowOnScreenH_ = GameLoop.iScreenHeight_; // Parameter :
																	// height

	private static int iMapDrawPrecalcXsMinDeltaX_ = 0;

	private static int iMapDrawPrecalcYsMinDeltaY_ = 0;

	private static int iMapDrawPrecalcXsPlusWsMinDeltaX_ = GameLoop.iScreenWidth_;

	private static int iMapDrawPrecalcYsPlusHsMinDeltaY_ = GameLoop.iScreenHeight_;

	// !< Current map backgrounds styles
	// Map styles and drawing state
	private static long lMapCurrentStyles_ = -1;

	// !< True while map tiles are being drawn
	private static boolean bMapDrawingPhase_;

	// last updated zones
	// !< Last updated zones for back buffer ([Id Zone][x,y,w,h]
	// Phone specific optimization for invalidate ASKs
	private static short[][] sMapBackUpdatedZones_ = new short[50][4];

	/**
	 * Number of zones updated
	 */
	// !< Last updated zones number for back buffer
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
	//////////////////////////////
	//  Input
	//////////////////////////////
	// Number of mappable input actions.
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
	// Running game loop and its display.
	public static GameLoop rAppGameLoopInstance_;

	/**
	 * Display instance.
	 */
	public static Display rAppDisplay_;

	public static long lAppNow_;

	public static long lAppLastFrameTime_ = 0L;

	/// Flag used to know which state the app is on
	public static int iAppFlags_ = 1;

	// random util used
	public static Random rRnd_;

	// screen width
	/**
	 * Used only to cull glyphs drawn off screen.
	 */
	/// Screen's width ; useful for ressource adaptation
	public static int iScreenWidth_ = 176;

	// screen height
	/// Screen's height ; useful for ressource adaptation
	public static int iScreenHeight_ = 220;

	/// delay before pause if screen is hidden while it was running low FPS
	public static short sAppLowFPSPauseDelay_;

	/**
	 * True only while runGame runs, so painting from another thread skips paintGame instead of
	 * drawing half-updated state.
	 */
	private static boolean bIsRunRunning_;

	//////////////////////////////////////////////////////////////////////////////////
	//	other JAD extra info [readJADExtraInfo]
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

	/**
	 * Frame gap in ms above which the loop pauses the app; 0 turns this check off and leaves only
	 * the 1000 ms check tied to sAppLowFPSPauseDelay_.
	 */
	public static int delaytime = 0;

	public static boolean checkFont = false;

	public static int LEFT_SOFT_KEY_MOVE_TO_MID = 0;

	public static int RIGHT_SOFT_KEY_MOVE_TO_MID = 0;

	/// 0: no loading screen, 1: full screen, 2: foregrounded
	private static byte byAppLoadingScreenMode_ = 0;

	private static AppLoadingScreenThread rAppLoadingThread_;

	//-------------------------------------------------------------------
	//--- local members                                               ---
	//-------------------------------------------------------------------
	private static long lAppSplashTime_ = 0;

	private static Image imgAppSplashCurrentImg_ = null;

	/**
	 * -1 means no splash has been loaded yet, so the first update loads spl0.
	 */
	private static short sAppSplashCurrentIndex_ = -1;

	private static int iAppSplashCurrentColor_;

	//-----------------------------------------------------------------------------
	//--- Those methods aim at making easily usable the reading in .csv files   ---
	//-----------------------------------------------------------------------------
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
	//-------------------------------------------------------------------
	//--- CRC methods                                                 ---
	//-------------------------------------------------------------------
	/**
	 * Table used to calculate CRC
	 */
	private static int iAppUtilsCrcTable_[];

	public static Crashmi rAppInstance_;

	// GLU Double buffering
	/**
	 * The game draws into GLU_BUFFER. glu_get_doubled widens it into the 360-wide buffer, and paint
	 * doubles it vertically. Anchor 20 is TOP|LEFT.
	 */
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

	/**
	 * Phase 25 only switches the keymap and moves on to the splash screens in phase 21.
	 */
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

	// horizontal position in 10-bit fixed point
	private static int iCrashX_ = 0;

	private static int iCrashY_ = 0;

	private static int iCrashAnimationIndex_ = 0;

	private static long lTime_ = 0;

	/**
	 * Evaluated once at class initialisation from iScreenWidth_ as declared above (176), giving {
	 * 2, 88, 14, -176, 9, 88, 8, -176 }. Changing iScreenWidth_ later does not update these
	 * values, and moving iScreenWidth_ below this line would make them read 0.
	 */
	// pairs of (animation, horizontal speed) for the loading screen sprites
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
	// 0 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19 20 21 22 23
	// Style of each menu page, indexed by page id
	/**
	 * The template used per page
	 */
	public static short[] arrPageStyleML_ = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 1, 2, 2, 2, 1, 0,
			1 };

	/************************************ 
	 * Parameters for each page.
	 ************************************/
	// Title text index per menu page, -1 when the page has no title
	/**
	 * The text of the Menu page titles
	 */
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
	//-- Menu list: current page
	public static int iCurPageML_;

	//-- Menu list: stores the first entry of the current page
	public static int iCurPageFirstEntryML_;

	/**
	 * Current selected Menu item
	 */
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
	/**
	 * Left action: Remember which action to take when clicking on left
	 * soft key
	 */
	static byte byActionLeft_;

	// determine the action key to fill the softkeys
	/**
	 * Right action: Remember which action to take when clicking on right
	 * soft key
	 */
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


    private static int gmgAdvertGetBgColor(String strName) {
        int iBgColor = 0;
        try {
            int iChunkSize = 0;
            DataInputStream pfStream = appGetResourceStream(strName);
            // Skips the 8-byte PNG signature.
            pfStream.skip(8);
            
            // walk the PNG chunks (length + CRC skipped) until the PLTE chunk
            int iChunkType = 0;
            while (iChunkType != 0x504c5445) // Magic word for PLTE chunk
            {
                pfStream.skip(iChunkSize);
                // Chunk length plus 4 for the CRC, so the next pass skips the data and the CRC
                // together; an IHDR length of 13 gives 17. The first pass skips nothing.
                iChunkSize = pfStream.readInt() + 4;
                iChunkType = pfStream.readInt();
            }
            
            // The first palette entry's RGB becomes the background colour, packed as 0xRRGGBB:
            // bytes 0x12, 0x34, 0x56 give 0x123456.
            for (int iCptZ = 0; iCptZ < 3; iCptZ++) {
                iBgColor = (iBgColor << 8) + pfStream.readUnsignedByte();
            }
            pfStream.close();

        }
        catch (Exception e) {
              e.printStackTrace();
        }
        return iBgColor;
    }
    
    private static void gmgDisplayAdvertAndBgColor(Graphics graphics, byte index, byte skipable) {
        if (imGmgCurrentDiplayAd_ != null) {
            int yPosition;
            graphics.setClip(0, 0, iScreenWidth_, iScreenHeight_);
            graphics.setColor(iGmgCurrentBgColor_);
            graphics.fillRect(0, 0, iScreenWidth_, iScreenHeight_);
            // Only indices below byGmgNbGameAdverts_ have a text strip and a URL.
            if (index < byGmgNbGameAdverts_) {
                // Must match the test in gmgDisplayBar. The image is centred in the space left
                // above the bar and the text strip: with height 220, bar 28 and strip 42, y is 75.
                if ((skipable != 0) || (strGmgUrlNames_[index].compareTo("") != 0)) {
                    yPosition = (iScreenHeight_ - (iGmgBarSize + iGmgScrollSize)) / 2;
                } else {
                    yPosition = (iScreenHeight_ - iGmgScrollSize) / 2;
                }
            } else {
                if (skipable != 0) {
                    yPosition = (iScreenHeight_ - iGmgBarSize) / 2;
                } else {
                    yPosition = iScreenHeight_ / 2;
                }
            }
            graphics.drawImage(imGmgCurrentDiplayAd_, iScreenWidth_ / 2, yPosition, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private static void gmgCreateImage(byte byIndex) {
        try {
            if (imGmgCurrentDiplayAd_ != null) {
                // Drops the old image and collects it before loading the new one, so the two need
                // not be held at once.
                imGmgCurrentDiplayAd_ = null;
                System.gc();
            }
            imGmgCurrentDiplayAd_ = Image.createImage("/" + strGmgPngNames_[byIndex]);
            iGmgCurrentBgColor_ = gmgAdvertGetBgColor(strGmgPngNames_[byIndex]);
            if (byIndex < byGmgNbGameAdverts_) {
                // Game texts are stored advert-major: the entry is advert * byGmgNbLang_ +
                // language index.
                iGmgScrollTextWidth_ = fntGetStringWidth(vGmgGameTexts_[byIndex * byGmgNbLang_ +
                                                                        iGmgCurrentLangIndex_]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void gmgCheckSkip() {
        if (bGmgSkip_) {
            // Phase 0 with the old phase saved makes the next gmgAdvertTime call load the target
            // advert and resume it.
            byGmgOldPhase_ = byGmgPhase_;
            byGmgPhase_ = 0;
            // The skip-list value is the number of positions to jump; a jump that reaches the end
            // of the intro list ends the sequence.
            if ((byGmgSequencePos_ + byGmgIntroSkipList_[byGmgSequencePos_]) >=
                byGmgNbIntroAdverts_) {
                bGmgFinish_ = true;
            } else {
                byGmgSequencePos_ += byGmgIntroSkipList_[byGmgSequencePos_];
                gmgAdvertInit();
            }
            bGmgSkip_ = false;
        }
    }

    private static void gmgAdvertTime(byte index, boolean waitforScrollToComplete, long elapsedtime) {
        int iScroll;
        long iRemainder;
        // The warning page, phase 4, freezes the advert timer and the scroll.
        if (byGmgPhase_ != 4) {
            // The phase stays 0 until the image is loaded here, so until then gmgRender draws
            // nothing and keys go back to the caller.
            if (bGmgNewAdvert_) {
                gmgCreateImage(index);
                if (index < byGmgNbGameAdverts_) {
                    lGmgDisplayTimeLeft_ = 3000L;
                    lGmgLastTimeLeftText_ = 1500L;
                } else {
                    lGmgDisplayTimeLeft_ = 2000L;
                }
                bGmgNewAdvert_ = false;
                byGmgPhase_ = byGmgOldPhase_;
                // Keys are ignored until gmgRender has drawn this advert once.
                bGmgAdvertShown_ = false;
            }
            lGmgDisplayTimeLeft_ -= elapsedtime;
            if (index < byGmgNbGameAdverts_) {
                if (iGmgScrollTextWidth_ < iScreenWidth_) {
                    bGmgTextLooped_ = true;
                } else {
                    // Text moves one pixel per 30 ms of time-left used up since the last step.
                    // lGmgLastTimeLeftText_ starts at 1500, so a 3000 ms game advert holds its
                    // text still for the first 1500 ms.
                    iScroll = ((int)(lGmgLastTimeLeftText_ - lGmgDisplayTimeLeft_)) / 30;
                    iRemainder = (lGmgLastTimeLeftText_ - lGmgDisplayTimeLeft_) % 30;
                    if (iScroll >= 1) {
                        iGmgScrollTextPos_ -= (1 * iScroll);
                        if ((iGmgScrollTextWidth_ + iGmgScrollTextPos_) < 0) {
                            // Once the text has fully left the screen it resets, and the zeroed
                            // time-left lets the advert end on this tick.
                            iGmgScrollTextPos_ = 2; // frame around text
                            lGmgDisplayTimeLeft_ = 0;
                            lGmgLastTimeLeftText_ = -1500;
                            bGmgTextLooped_ = true;
                        } else {
                            // Carries the leftover milliseconds forward: a 65 ms gap moves the
                            // text 2 pixels and keeps 5 ms toward the next step.
                            lGmgLastTimeLeftText_ = lGmgDisplayTimeLeft_ + iRemainder;
                        }
                    }
                }
            } else {
                bGmgTextLooped_ = true;
            }
            // Advances only when the position's timer flag is set; with the flag false the advert
            // stays until it is skipped. Phase 0 plus gmgAdvertInit makes the next call load the
            // next image and restore the phase from byGmgOldPhase_.
            if (waitforScrollToComplete && bGmgTextLooped_ && (lGmgDisplayTimeLeft_ <= 0)) {
                byGmgOldPhase_ = byGmgPhase_;
                byGmgPhase_ = 0;
                byGmgSequencePos_++;
                switch (byGmgOldPhase_) {
                case 1:
                    if (byGmgSequencePos_ >= byGmgNbIntroAdverts_) {
                        byGmgPhase_ = 0;
                        bGmgFinish_ = true;
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (byGmgSequencePos_ >= byGmgNbOutroAdverts_) {
                        byGmgPhase_ = 0;
                        bGmgFinish_ = true;
                    }
                    break;
                }
                gmgAdvertInit();
            }
        }
    }
    
    private static void gmgSetLangIndex(int iLang){
        iGmgCurrentLangIndex_ = iTxtLanguageIndex_[iLang];
    }
    
    private static void gmgAdvertInit() {
        bGmgNewAdvert_ = true;
        bGmgTextLooped_ = false;
        iGmgScrollTextPos_ = 2;
    }

    private static void gmgDisplayText(Graphics g, byte byMode){
        int offset;
        if(byMode < byGmgNbGameAdverts_){
            // bGmgBarUsed_ is set by gmgDisplayBar or gmgDisplayMenuBar. gmgRender must draw the
            // bar before the text for the strip to sit above the bar.
            if(bGmgBarUsed_)
                offset = iScreenHeight_ - (iGmgScrollSize + iGmgBarSize);
            else
                offset = iScreenHeight_ - iGmgScrollSize;
            g.setClip(0, offset, iScreenWidth_, iGmgScrollSize);
            g.setColor(0x7D98CA);
            g.fillRect(0, offset, iScreenWidth_, iGmgScrollSize);
            g.setColor(0x0D1019);
            g.drawLine(0, offset, iScreenWidth_, offset);
            g.drawLine(0, offset + iGmgScrollSize - 1, iScreenWidth_, offset + iGmgScrollSize - 1);
            // Text narrower than the screen is centred and never scrolls; gmgAdvertTime treats it
            // as already looped.
            if (iGmgScrollTextWidth_ < iScreenWidth_) {
                fntDrawString(g, vGmgGameTexts_[byMode * byGmgNbLang_ + iGmgCurrentLangIndex_],
                              iScreenWidth_ / 2, offset + Math.min((3*iFntFontHeight_), 36) / 3 - 2,
                              Graphics.HCENTER | Graphics.TOP);
            } else {
                fntDrawString(g, vGmgGameTexts_[byMode * byGmgNbLang_ + iGmgCurrentLangIndex_],
                              iGmgScrollTextPos_, offset + Math.min((3*iFntFontHeight_), 36) / 3 - 2);
            }
        }
    }
    
    private static void gmgDisplayBar(Graphics g, byte byMode, byte byCancel){
        boolean bOK = (byMode < byGmgNbGameAdverts_) &&
                            (strGmgUrlNames_[byMode].compareTo("") != 0);
        if ((byCancel !=0) || bOK) {
            bGmgBarUsed_ = true;
            g.setClip(0, iGmgBarStart, iScreenWidth_, iGmgBarSize);
            g.setColor(0x77150E);
            g.fillRect(0, iGmgBarStart, iScreenWidth_, iGmgBarSize);
            if(byCancel != 0)
            gmgDisplaySkipButton(g, iScreenWidth_ - byFntSpaceWidth_,
                                     iGmgBarStart + ((iGmgBarSize - (int)iFntFontHeight_) / 2) + 0, /*RIGHT | TOP*/ 24);
            if(bOK)
            gmgDisplayOKButton(g, byFntSpaceWidth_,
                                   iGmgBarStart + ((iGmgBarSize - (int)iFntFontHeight_) / 2) + 0, /*LEFT | TOP*/ 20);
                                   
        }
        else{
            bGmgBarUsed_ = false;
        }
        
    }
    
    private static void gmgDisplayMenuBar(Graphics g){
        bGmgBarUsed_ = true;
        g.setClip(0, iGmgBarStart, iScreenWidth_, iGmgBarSize);
        g.setColor(0x77150E);
        g.fillRect(0, iGmgBarStart, iScreenWidth_, iGmgBarSize);
        // With bKeyReverse the back button moves to the left edge.
        if(! bKeyReverse)
            gmgDisplayBackButton(g, iScreenWidth_ - byFntSpaceWidth_,
                                     iGmgBarStart + ((iGmgBarSize - (int)iFntFontHeight_) / 2) + 0,                             /*RIGHT | TOP*/ 24);
        else
            gmgDisplayBackButton(g, 0,
                                     iGmgBarStart + ((iGmgBarSize - (int)iFntFontHeight_) / 2) + 0,                             /*LEFT | TOP*/ 20);
    }
    
    private static void gmgLoadMenuEntiesToTextPack(){
        // menu link entries go to text slots 148..150
        for(int i = 0; i < 3; i++){
            if(bGmgLinksAvailable_[i])
                vTxtStringList_[148 + i] = (vGmgMenuTexts_[byGmgNbLang_ * i + iTxtLanguageIndex_[(int)(byTxtLanguage_)]]);
        }
    }
    
    private static void gmgInitiateWapWarningPage(String url){
        // Saves the current phase so that backing out of the warning returns to it.
        byGmgOldPhase_ = byGmgPhase_;
        byGmgPhase_ = 4;
        strGmgCurrentWarningURL_ = url;
        
    }
    
    private static void gmgQuitAndWapConnect(){
        try {
            ((MIDlet)rAppInstance_).platformRequest(strGmgCurrentWarningURL_);
        } catch (Exception ex) {
                ex.printStackTrace();
            }
        // The exit flag is set even when platformRequest fails; gmgQuitApp reports it.
        bGmgExit_ = true;
    }
    
    private static void gmgDisplayWarningPage(Graphics g){
        gmgDisplayWarningBG(g);
        txtDrawTextInBox(g, 0, iScreenWidth_ / 8, ((iScreenHeight_ - iGmgBarSize) / 8) + (int)iFntFontHeight_,
                         ((3 * iScreenWidth_) / 4) - 1, ((3 * iScreenHeight_) / 4) - (iGmgBarSize / 2), 0, 1); 
                         
                         
        g.setClip(0, iGmgBarStart, iScreenWidth_, iGmgBarSize);
        g.setColor(0x77150E);
        g.fillRect(0, iGmgBarStart, iScreenWidth_, iGmgBarSize);
        if(! bKeyReverse){
            gmgDisplayBackButton(g, iScreenWidth_ - byFntSpaceWidth_,
                                     iGmgBarStart + ((iGmgBarSize - (int)iFntFontHeight_) / 2) + 0,                             /*RIGHT | TOP*/ 24);
            gmgDisplayOKButton(g, byFntSpaceWidth_,
                                   iGmgBarStart + ((iGmgBarSize - (int)iFntFontHeight_) / 2) + 0,                             /*LEFT | TOP*/ 20);
        }
        else{
            gmgDisplayBackButton(g, byFntSpaceWidth_,
                                     iGmgBarStart + ((iGmgBarSize - (int)iFntFontHeight_) / 2) + 0,                             /*LEFT | TOP*/ 20);
            gmgDisplayOKButton(g, iScreenWidth_ - byFntSpaceWidth_,
                                   iGmgBarStart + ((iGmgBarSize - (int)iFntFontHeight_) / 2) + 0,                             /*RIGHT | TOP*/ 24);
        }
    }
    
    public static void gmgLoadFile() {
        strGmgLinkUrls_ = new String[3];
        // Entries 1 and 2 copy strGetTheGameURL and strGetMoreGameURL, so those must be set before
        // this call. An empty URL makes gmgLinkAccess show that link's advert instead of the
        // warning page.
        strGmgLinkUrls_[0] = "http://www.gamestudio.example";
        strGmgLinkUrls_[1] = strGetTheGameURL;
        strGmgLinkUrls_[2] = strGetMoreGameURL;
        // The bar is two font heights capped at 32 and the strip three capped at 48. A 14-pixel
        // font gives 28 and 42, and on a 220-pixel screen the bar starts at 192.
        iGmgBarSize = Math.min((2 * iFntFontHeight_), 32);
        iGmgScrollSize = Math.min((3 * iFntFontHeight_), 48);
        iGmgBarStart = iScreenHeight_ - iGmgBarSize;
    }

    public static void gmgVarsUnload() {
        bGmgOutroTimerList_ = null;
        byGmgOutroSkipList_ = null;
        byGmgOutroRefList_ = null;
        bGmgIntroTimerList_ = null;
        byGmgIntroSkipList_ = null;
        byGmgIntroRefList_ = null;
        strGmgLinkUrls_ = null;
        byGmgLinkAd_ = null;
        vGmgGameTexts_ = null;
        strGmgUrlNames_ = null;
        strGmgPngNames_ = null;
        imGmgCurrentDiplayAd_ = null;
        strGmgCurrentWarningURL_ = null;
        System.gc();
    }
    
    public static void gmgIntroInit() {
        // With no intro adverts the sequence is finished before the first update.
        if (byGmgNbIntroAdverts_ == 0) {
            byGmgPhase_ = 0;
            bGmgFinish_ = true;
        } else {
            byGmgSequencePos_ = 0;
            bGmgFinish_ = false;
            bGmgSkip_ = false;
            gmgAdvertInit();
            // Starts in phase 0 with old phase 1, so the first gmgIntroAdvertSequence call loads
            // advert 0 and enters phase 1.
            byGmgOldPhase_ = 1;
            byGmgPhase_ = 0;
        }
    }
    
    public static void gmgOutroInit() {
        if (byGmgNbOutroAdverts_ == 0) {
            byGmgPhase_ = 0;
            bGmgFinish_ = true;
        } else {
            byGmgSequencePos_ = 0;
            bGmgFinish_ = false;
            bGmgSkip_ = false;
            gmgAdvertInit();
            byGmgOldPhase_ = 3;
            byGmgPhase_ = 0;
        }
    }
    
    public static boolean gmgIntroAdvertSequence(long l) {
        bGMGCoreIsRunning = true;
        // The update and the key handler each raise a flag and wait while the other's flag is up;
        // the update lowers its own while it waits, so the key handler can finish.
        while (bManagingKeyPressedGMG) {
            bGMGCoreIsRunning = false;
            try {
                Thread.sleep(1);
            } catch (Throwable _e) {
            }
            bGMGCoreIsRunning = true;
        }
        gmgCheckSkip();
        if (!bGmgFinish_) {
            gmgAdvertTime(byGmgIntroRefList_[byGmgSequencePos_], bGmgIntroTimerList_[byGmgSequencePos_], l);
        }
        bGMGCoreIsRunning = false;
        // True once the sequence is over.
        return bGmgFinish_;
    }
    
    public static boolean gmgOutroAdvertSequence(long l) {
        bGMGCoreIsRunning = true;
        while (bManagingKeyPressedGMG) {
            bGMGCoreIsRunning = false;
            try {
                Thread.sleep(1);
            } catch (Throwable _e) {
            }
            bGMGCoreIsRunning = true;
        }
        gmgCheckSkip();
        if (!bGmgFinish_) {
            gmgAdvertTime(byGmgOutroRefList_[byGmgSequencePos_], bGmgOutroTimerList_[byGmgSequencePos_], l);
        }
        bGMGCoreIsRunning = false;
        return bGmgFinish_;
    }
    
    public static void gmgRender(Graphics g){
        switch (byGmgPhase_) {
        case 1:
            gmgDisplayAdvertAndBgColor(g, byGmgIntroRefList_[byGmgSequencePos_],
                                       byGmgIntroSkipList_[byGmgSequencePos_]);
            gmgDisplayBar(g, byGmgIntroRefList_[byGmgSequencePos_],
                                       byGmgIntroSkipList_[byGmgSequencePos_]);
            gmgDisplayText(g,byGmgIntroRefList_[byGmgSequencePos_]);
            bGmgAdvertShown_ = true;
            break;
        case 2:
            // Link adverts always show the menu bar, so they are centred as if skippable.
            gmgDisplayAdvertAndBgColor(g, iGmgLinkAdRef_, (byte) 1);
            gmgDisplayText(g,iGmgLinkAdRef_);
            
            gmgDisplayMenuBar(g);
            break;
        case 3:
            gmgDisplayAdvertAndBgColor(g, byGmgOutroRefList_[byGmgSequencePos_],
                                       byGmgOutroSkipList_[byGmgSequencePos_]);
            gmgDisplayBar(g, byGmgOutroRefList_[byGmgSequencePos_],
                                       byGmgOutroSkipList_[byGmgSequencePos_]);
            gmgDisplayText(g,byGmgOutroRefList_[byGmgSequencePos_]);
            bGmgAdvertShown_ = true;
            break;
        case 4:
            gmgDisplayWarningPage(g);
            break;
        }
    }
    
    /**
     * Returns false when no advert phase is active, so the caller handles the key itself.
     */
    public static boolean gmgManageKeyPressed(int i){
        bManagingKeyPressedGMG = true;
        while (bGMGCoreIsRunning) {
            try {
                Thread.sleep(1);
            } catch (Throwable _e) {
            }
        }
        
        boolean bResult = true;
        
        switch (byGmgPhase_) {
        case 1:
            if (bGmgAdvertShown_) {
                // 8192 requests a skip, which only skippable positions honour. 4096 opens the
                // warning page for a game advert that has a URL.
                if ((i == 8192)) {
                    if (byGmgIntroSkipList_[byGmgSequencePos_] !=
                        0) {
                        bGmgSkip_ = true;
                    }
                } else if ((i == 4096)) {
                    if ((byGmgIntroRefList_[byGmgSequencePos_] <
                         byGmgNbGameAdverts_) &&
                        strGmgUrlNames_[byGmgIntroRefList_[byGmgSequencePos_]].compareTo("") !=
                        0) {
                        gmgInitiateWapWarningPage(strGmgUrlNames_[byGmgIntroRefList_[byGmgSequencePos_]]);
                    }
                    
                }    
            }
            break;
        case 2:
            // Returns to the phase saved by gmgLinkAccess.
            if ((i == 8192)) {
                byGmgPhase_ = byGmgOldPhase_;
            }
            break;
        case 3:
            if (bGmgAdvertShown_) {
                if ((i == 8192)) {
                    if (byGmgOutroSkipList_[byGmgSequencePos_] != 0)
                        bGmgSkip_ = true;
                } else if ((i == 4096)) {
                    if ((byGmgOutroRefList_[byGmgSequencePos_] <
                         byGmgNbGameAdverts_) &&
                        strGmgUrlNames_[byGmgOutroRefList_[byGmgSequencePos_]].compareTo("") !=
                        0) {
                        gmgInitiateWapWarningPage(strGmgUrlNames_[byGmgOutroRefList_[byGmgSequencePos_]]);
                    }
                }
            }
            break;
        case 4:
            // 4096 starts the connection; 8192 goes back to the saved phase.
            if ((i == 4096)) {
                gmgQuitAndWapConnect();
            } else if ((i == 8192)) {
                byGmgPhase_ = byGmgOldPhase_;
            }
            break;
        default:
            bResult = false;
            break;
        }
        
        bManagingKeyPressedGMG = false;
        return bResult;

    }
    
    public static boolean gmgQuitApp() {
        return bGmgExit_;
    }
    
    public static void gmgLinkAccess(int byIndex) {
        // An empty URL shows the link advert in phase 2; any other URL asks for confirmation on
        // the warning page. byIndex must be 0 to 2.
        if (strGmgLinkUrls_[byIndex].compareTo("") == 0) {
            byGmgOldPhase_ = byGmgPhase_;
            iGmgLinkAdRef_ = byGmgLinkAd_[byIndex];
            gmgAdvertInit();
            gmgCreateImage(iGmgLinkAdRef_);
            // Holds the menu text still for 1500 ms before it starts scrolling.
            lGmgMenuScrollRefresh_ = -1500;
            byGmgPhase_ = 2;
        } else {
            byGmgOldPhase_ = byGmgPhase_;
            gmgInitiateWapWarningPage(strGmgLinkUrls_[byIndex]);
            byGmgPhase_ = 4;
        }
    }
    
    

    public static boolean gmgMenuAdvertUpdate(long elapsedtime) {
        int iScroll;
        long iRemainder;
        if ((byGmgPhase_ == 2) && (iGmgLinkAdRef_ < byGmgNbGameAdverts_)) {
            lGmgMenuScrollRefresh_ += elapsedtime;
            // Uses the same 30 ms per pixel as the sequence adverts, with the remainder carried
            // over.
            iScroll = (int)lGmgMenuScrollRefresh_ / 30;
            iRemainder = lGmgMenuScrollRefresh_ % 30;
            if (iScroll >= 1) {
                iGmgScrollTextPos_ -= (1 * iScroll);
                lGmgMenuScrollRefresh_ = iRemainder;
                if ((iGmgScrollTextWidth_ + iGmgScrollTextPos_) < 0) {
                    iGmgScrollTextPos_ = 2;
                    lGmgMenuScrollRefresh_ = -1500;
                }
            }
        }
        // True only when no advert phase is active.
        if (byGmgPhase_ == 0) {
            return true;
        } else {
            return false;
        }
    }

    
    public static void appReadConfig(){
        // Each setting keeps its default unless the file gives a non-zero value. Values read
        // before a missing or short file fails are kept, and the rest keep their defaults.
        sAppLowFPSPauseDelay_ = -1;
        try {
            // Layout: three volume bytes, a short pause delay, then the part read by
            // cfgReadConfigSpecific.
            DataInputStream        pConfigStream  = appGetResourceStream("c.p");
            
            byte byTmp;
            
            byTmp = pConfigStream.readByte();
            if(byTmp != 0){
                bSoundVolume0 = byTmp;
            }
            byTmp = pConfigStream.readByte();
            if(byTmp != 0){
                bSoundVolume1 = byTmp;
            }
            byTmp = pConfigStream.readByte();
            if(byTmp != 0){
                bSoundVolume2 = byTmp;
            }
            
            short tmp = pConfigStream.readShort();
            if (tmp != 0) {
                sAppLowFPSPauseDelay_ = tmp;
            }
            
            cfgReadConfigSpecific(pConfigStream);
            pConfigStream.close();
        }
        catch (Throwable _e) {
        }
    }

	private static void fntFontInitImage() {
		byFntCurLettersInfosWidth_
				= (new byte[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		byFntCurLettersInfosHeight_
				= (new byte[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		vFntCurLettersInfosPosX_ = new byte[iFntNbFontChars_];
		vFntCurLettersInfosPosY_ = new byte[iFntNbFontChars_];
		byFntCurLettersInfosPosBase_
				= (new byte[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		imFntCurFont_ = null;
		sFntCurLettersInfosIsSpecialChar_
				= (new short[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		if (bFntFactorization_) {
			vFntSpecialChairLettersIndex_
					= (new byte[iFntNbFontSpecialChars_ * 2]);
			byFntSpecialChairLettersXOffset_
					= (new byte[iFntNbFontSpecialChars_ * 2]);
			byFntSpecialChairLettersYOffset_
					= (new byte[iFntNbFontSpecialChars_ * 2]);
		}
	}

	/**
	 * Color slot 0 is the plain image; slot n uses palette n-1 of this font. Each loaded slot is
	 * cached, so a later call for the same color does no loading.
	 */
	private static void fntFontLoadImage(int font, int color) {
		if (imFntCurFontAlternativeColors_ == null) {
			int iNbColor = 1;
			if (iFontAlternativeColors_ != null
					&& iFontAlternativeColors_.length > font)
				iNbColor += iFontAlternativeColors_[font].length;
			imFntCurFontAlternativeColors_ = (new Image[iNbColor]);
		}
		if (imFntCurFontAlternativeColors_[color] != null) {
			imFntCurFont_ = imFntCurFontAlternativeColors_[color];
			return;
		}
		String strImg = ("Font_nb_" + font + ".png");
		if (color != 0 && iFontAlternativeColors_ != null
				&& iFontAlternativeColors_.length > font
				&& (iFontAlternativeColors_[font] != null)
				&& (iFontAlternativeColors_[font][color - 1]
						!= null))
			fntFontLoadImageWithPal
					(strImg, iFontAlternativeColors_[font][color - 1]);
		else {
			try {
				imFntCurFont_ = Image.createImage("/" + strImg);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		imFntCurFontAlternativeColors_[color] = imFntCurFont_;
	}

	private static void fntFontLoadDatas(DataInputStream stream) {
		short iIdChar = 0;
		try {
			// Two slots beyond the stored count are reserved for space and non-breaking space,
			// which fntFontLoadStreams adds after this returns, so glyph reading starts at 2.
			iFntNbFontChars_ = (stream.readShort() + 2);
			if (bFntFactorization_)
				iFntNbFontSpecialChars_ = stream.readShort();
			else
				iFntNbFontSpecialChars_ = 0;
			fntFontInit(false);
			for (int indC = 2; indC < iFntNbFontChars_; indC++) {
				char ftChar = stream.readChar();
				int indLetter = fntAddCharToFontCharLibrary(ftChar);
				byFntCurLettersInfosWidth_[indLetter] = stream.readByte();
				byFntCurLettersInfosHeight_[indLetter] = stream.readByte();
				vFntCurLettersInfosPosX_[indLetter] = stream.readByte();
				vFntCurLettersInfosPosY_[indLetter] = stream.readByte();
				byFntCurLettersInfosPosBase_
						[indLetter] = stream.readByte();
				sFntCurLettersInfosIsSpecialChar_[indLetter] = -1;
			}
			// Each composed char owns two consecutive entries in the part arrays, which is why
			// they hold twice the special char count.
			for (int indC = 0; indC < iFntNbFontSpecialChars_; indC++) {
				char ftChar = stream.readChar();
				int indLetter = fntAddCharToFontCharLibrary(ftChar);
				byFntCurLettersInfosWidth_[indLetter] = stream.readByte();
				byFntCurLettersInfosHeight_[indLetter] = stream.readByte();
				byFntCurLettersInfosPosBase_
						[indLetter] = stream.readByte();
				sFntCurLettersInfosIsSpecialChar_[indLetter] = iIdChar;
				for (int ii = 0; ii < 2; ii++) {
					vFntSpecialChairLettersIndex_
							[iIdChar] = (fntConvertToFontFormat
									("" + stream.readChar())[0]);
					byFntSpecialChairLettersXOffset_
							[iIdChar] = stream.readByte();
					byFntSpecialChairLettersYOffset_
							[iIdChar] = stream.readByte();
					iIdChar++;
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Dropping the color cache makes fntFontLoadImage size it again for this font.
		imFntCurFontAlternativeColors_ = null;
	}

	/**
	 * Draws one glyph from the font atlas. A composed glyph (index not -1) is drawn as its two
	 * part glyphs, recursively, each with its own Y offset.
	 */
	private static void fntDrawFontLetter
			(Graphics gr, int index, int destX, int destY) {
		if (sFntCurLettersInfosIsSpecialChar_[index] != -1) {
			int iIdChar
					= sFntCurLettersInfosIsSpecialChar_[index];
			byte byOffX2 = 0;
			int byOffX1;
			// A negative second X offset shifts the first part right by that amount and keeps the
			// second at destX; otherwise each part uses its own X offset.
			if (byFntSpecialChairLettersXOffset_
					[iIdChar + 1] < 0) {
				byOffX1 = (-byFntSpecialChairLettersXOffset_
						[iIdChar + 1]);
			} else {
				byOffX1 = byFntSpecialChairLettersXOffset_
						[iIdChar];
				byOffX2 = byFntSpecialChairLettersXOffset_
						[iIdChar + 1];
			}
			fntDrawFontLetter
					(gr, vFntSpecialChairLettersIndex_[iIdChar] & 0xFF,
							destX + byOffX1,
							destY + byFntSpecialChairLettersYOffset_
									[iIdChar]);
			iIdChar++;
			fntDrawFontLetter
					(gr, vFntSpecialChairLettersIndex_[iIdChar] & 0xFF,
							destX + byOffX2,
							destY + byFntSpecialChairLettersYOffset_
									[iIdChar]);
			return;
		}
		int iOrigImgPx = destX;
		int iOrigImgPy = (destY
				- byFntCurLettersInfosPosBase_[index]);
		byte byLetterWidth
				= byFntCurLettersInfosWidth_[index];
		byte byLetterHeight
				= byFntCurLettersInfosHeight_[index];
		int iBackTopX
				= (0xFF & vFntCurLettersInfosPosX_[index]);
		int iBackTopY
				= (0xFF & vFntCurLettersInfosPosY_[index]);
		// Glyphs wholly off screen or of zero size are skipped before any clip is set.
		if (iOrigImgPx > iScreenWidth_
				|| iOrigImgPy > iScreenHeight_
				|| iOrigImgPx + byLetterWidth < 0
				|| iOrigImgPy + byLetterHeight < 0
				|| byLetterWidth == 0 || byLetterHeight == 0)
			return;
		// Clipping to the glyph rectangle and shifting the whole atlas by the glyph's atlas
		// position shows only that glyph; 20 is TOP|LEFT. The clip is left set to the last glyph
		// drawn.
		gr.setClip(iOrigImgPx, iOrigImgPy, byLetterWidth,
				byLetterHeight);
		gr.drawImage(imFntCurFont_, iOrigImgPx - iBackTopX,
				iOrigImgPy - iBackTopY, 20);
	}

	private static void fntFontUnloadImages() {
		imFntCurFont_ = null;
		imFntCurFontAlternativeColors_ = null;
		byFntCurLettersInfosWidth_
				= (new byte[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		byFntCurLettersInfosHeight_
				= (new byte[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		vFntCurLettersInfosPosX_
				= (new byte[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		vFntCurLettersInfosPosY_
				= (new byte[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		byFntCurLettersInfosPosBase_
				= (new byte[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		sFntCurLettersInfosIsSpecialChar_
				= (new short[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		if (bFntFactorization_) {
			vFntSpecialChairLettersIndex_
					= (new byte[iFntNbFontSpecialChars_ * 2]);
			byFntSpecialChairLettersXOffset_
					= (new byte[iFntNbFontSpecialChars_ * 2]);
			byFntSpecialChairLettersYOffset_
					= (new byte[iFntNbFontSpecialChars_ * 2]);
		}
	}

	private static int fntGetSpecialWordWidth(int iSpecialWord) {
		fntCheckIfSpecialWordHasChanged(iSpecialWord);
		return iFntSpecialWordSizeLib_[iSpecialWord];
	}

	private static int fntDrawSpecialWord
			(Graphics gr, int iSpecialWord, int iPx, int iPy) {
		fntDrawString(gr, fntGetSpecialWordAsFont(iSpecialWord),
				iPx, iPy);
		return fntGetSpecialWordWidth(iSpecialWord);
	}

	private static String fntGetSpecialWordAsString(int iSpecialWord) {
		return fntGetSpecialWord(iSpecialWord);
	}

	private static byte[] fntGetSpecialWordAsFont(int iSpecialWord) {
		fntCheckIfSpecialWordHasChanged(iSpecialWord);
		return vFntSpecialWordLib_[iSpecialWord];
	}

	/**
	 * Rebuilds the cached bytes and width of a special word when its text differs from the cache
	 * or the cached width is 0. Returns true when the text matched the cache.
	 */
	private static boolean fntCheckIfSpecialWordHasChanged
			(int iSpecialWord) {
		String tmpString = fntGetSpecialWord(iSpecialWord);
		boolean bStrIsSame
				= tmpString.equals(strFntSpecialWordStringLib_
						[iSpecialWord]);
		if (!bStrIsSame
				|| iFntSpecialWordSizeLib_[iSpecialWord] == 0) {
			byte[] vByte = fntConvertToFontFormat(tmpString);
			strFntSpecialWordStringLib_[iSpecialWord] = tmpString;
			iFntSpecialWordSizeLib_[iSpecialWord]
					= fntGetStringWidth(vByte);
			vFntSpecialWordLib_[iSpecialWord] = vByte;
		}
		return bStrIsSame;
	}

	private static byte[]
	fntGetStringWithSpecialWordsExpanded(byte[] vString) {
		byte[] vTmpString = null;
		// Each 2-byte marker is replaced by its word's char count; a 5-byte string holding one
		// marker for a 3-letter word gives 5 - 2 + 3 = 6.
		int iSizeNewString = vString.length;
		for (int i = 0; i < vString.length; i++) {
			if ((0xFF & vString[i]) == 255) {
				iSizeNewString -= 2;
				i++;
				iSizeNewString
						+= (fntGetSpecialWord
								((int) vString[i]).length());
			}
		}
		int iNbWords = 0;
		vTmpString = new byte[iSizeNewString];
		for (int i = 0; i < vString.length; i++) {
			if ((0xFF & vString[i]) == 255) {
				i++;
				byte vSpecialWord[]
						= fntGetSpecialWordAsFont((int) vString[i]);
				for (int j = 0; j < vSpecialWord.length; j++) {
					vTmpString[iNbWords] = vSpecialWord[j];
					iNbWords++;
				}
			} else {
				vTmpString[iNbWords] = vString[i];
				iNbWords++;
			}
		}
		return vTmpString;
	}

	private static boolean fntHasSpecialWords(byte[] vString) {
		for (int i = 0; i < vString.length; i++) {
			if ((0xFF & vString[i]) == 255)
				return true;
		}
		return false;
	}

	/**
	 * ORs the per-word results of fntCheckIfSpecialWordHasChanged for every 255 marker in the
	 * string.
	 */
	private static boolean fntCheckIfSpecialWordHaveChangedInString
			(byte[] vString) {
		boolean bRetour = false;
		for (int i = 0; i < vString.length; i++) {
			if ((0xFF & vString[i]) == 255) {
				i++;
				boolean bHasChanged
						= fntCheckIfSpecialWordHasChanged((int) vString[i]);
				bRetour |= bHasChanged;
			}
		}
		return bRetour;
	}

	private static void fntFontLoadStreams(int font, int color) {
		try {
			DataInputStream dis
					= appGetResourceStream("Font_nb_" + font + "");
			byte byFontForA = dis.readByte();
			byte byFontForB = dis.readByte();
			byFntSpaceWidth_ = dis.readByte();
			// "FAC" header marks a font with composed special characters
			bFntFactorization_ = false;
			if (byFontForA == 70 && byFontForB == 65
					&& byFntSpaceWidth_ == 67) {
				bFntFactorization_ = true;
				byFontForA = dis.readByte();
				byFontForB = dis.readByte();
				byFntSpaceWidth_ = dis.readByte();
			}
			// After the optional header come height, top offset and space width, in that order.
			iFntFontTopDec_ = byFontForB;
			iFntFontHeight_ = byFontForA;
			fntFontLoadDatas(dis);
			// Added only after fntFontLoadDatas, because that call rebuilds the glyph arrays.
			char ftChar = ' ';
			int indC = fntAddCharToFontCharLibrary(ftChar);
			byFntCurLettersInfosWidth_[indC] = byFntSpaceWidth_;
			sFntCurLettersInfosIsSpecialChar_[indC] = -1;
			ftChar = '\u00a0';
			indC = fntAddCharToFontCharLibrary(ftChar);
			byFntCurLettersInfosWidth_[indC] = byFntSpaceWidth_;
			sFntCurLettersInfosIsSpecialChar_[indC] = -1;
			dis.close();
			dis = null;
			fntFontLoadImage(font, color);
			System.gc();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Digits go to indices 0 to 9 and '-' to 10, so fntDrawNumber can write digit values directly
	 * as font bytes.
	 */
	private static void fntFontInitCharLibrary() {
		cFntCharList_
				= (new char[iFntNbFontChars_ + iFntNbFontSpecialChars_]);
		if ((iFntNbFontChars_ + iFntNbFontSpecialChars_) >= 10) {
			for (int i = 0; i < 10; i++)
				cFntCharList_[i] = (char) (48 + i);
			cFntCharList_[10] = '-';
			iFntNbCharsInFontList_ = 11;
		}
	}

	private static int fntAddCharToFontCharLibrary(char ftChar) {
		for (int i = 0; i < iFntNbCharsInFontList_; i++) {
			if (cFntCharList_[i] == ftChar)
				return i;
		}
		cFntCharList_[iFntNbCharsInFontList_] = ftChar;
		iFntNbCharsInFontList_++;
		return iFntNbCharsInFontList_ - 1;
	}

	public static void fntFontInit() {
		fntFontInit(true);
	}

	/**
	 * Does nothing until a font's char count is known. With false an existing char list is kept
	 * and only built when none exists.
	 */
	public static void fntFontInit(boolean withCharList) {
		if (iFntNbFontChars_ == 0)
			return;
		fntFontInitImage();
		if (withCharList)
			cFntCharList_ = null;
		if (cFntCharList_ == null)
			fntFontInitCharLibrary();
		iFntCurFont_ = -1;
		fntFontUnloadImages();
	}

	public static boolean fntFontLoad(int font) {
		return fntFontLoad(font, -1);
	}

	public static boolean fntFontLoad(int font, int color) {
		// Shifts the caller's color, where -1 means default, to a cache slot, where 0 is the plain
		// image.
		color++;
		// The same font needs only its image for the color; a different font reads its whole data
		// stream.
		if (GameLoop.iFntCurFont_ == font)
			fntFontLoadImage(font, color);
		else
			fntFontLoadStreams(font, color);
		if (GameLoop.iFntCurFont_ == -1) {
			GameLoop.iFntCurFont_ = font;
			iFntCurColor_ = color - 1;
		}
		return true;
	}

	public static boolean fntFontSet(int font) {
		return fntFontSet(font, -1, 1);
	}

	public static boolean fntFontSet(int font, int letterSpacing) {
		return fntFontSet(font, -1, letterSpacing);
	}

	/**
	 * Reloads only when font or color differs from the current pair. A letterSpacing of -1 keeps
	 * the current spacing.
	 */
	public static boolean fntFontSet(int font, int color,
			int letterSpacing) {
		boolean bRetour = true;
		if (font != GameLoop.iFntCurFont_ || color != iFntCurColor_) {
			fntFontLoad(font, color);
			GameLoop.iFntCurFont_ = font;
			iFntCurColor_ = color;
		}
		if (letterSpacing != -1)
			GameLoop.iFntCurLetterSpace_ = letterSpacing;
		return bRetour;
	}

	public static void fntFontUnload() {
		fntFontUnloadImages();
		cFntCharList_ = null;
		fntFontInit();
		iFntCurFont_ = -1;
	}

	/**
	 * The arguments are ignored; there is only one current font to unload.
	 */
	public static void fntFontUnload(int iFont) {
		fntFontUnload();
	}

	public static void fntFontUnload(int iFont, int iColor) {
		fntFontUnload();
	}

	public static void fntFontUnloadAll() {
		fntFontUnload();
	}

	/**
	 * Glyphs are placed at y plus the top offset, but special words get plain y since
	 * fntDrawString adds that offset again. Byte 254 advances by the space width with no letter
	 * spacing.
	 */
	public static void fntDrawSubString
			(Graphics gr, byte[] vString, int x, int y,
					int firstLetter, int lastLetter) {
		int xPos = x;
		int yPos = y + iFntFontTopDec_;
		for (int i = firstLetter; i <= lastLetter; i++) {
			int letterPos = (0xFF & vString[i]);
			if (letterPos == 255) {
				i++;
				xPos += fntDrawSpecialWord
						(gr, (int) vString[i], xPos, y);
			} else if (letterPos == 254)
				xPos += byFntSpaceWidth_;
			else {
				fntDrawFontLetter(gr, letterPos, xPos, yPos);
				xPos += ((letterPos & 0xFF) == 254
						? (int) byFntSpaceWidth_
						: (byFntCurLettersInfosWidth_
								[letterPos & 0xFF])
								+ iFntCurLetterSpace_);
			}
		}
	}

	public static void fntDrawSubString
			(Graphics gr, byte[] vString, int x, int y,
					int firstLetter, int lastLetter, int Anchor) {
		// 0x40 is BASELINE, 0x20 BOTTOM, 0x2 VCENTER, 0x1 HCENTER, 0x8 RIGHT; with none of these
		// the text is drawn top-left. A 40-pixel-wide string with HCENTER at x 88 starts at 68.
		if ((Anchor & 0x40) != 0)
			y -= iFntFontTopDec_;
		else if ((Anchor & 0x20) != 0)
			y -= iFntFontHeight_;
		else if ((Anchor & 0x2) != 0)
			y -= iFntFontHeight_ >> 1;
		if ((Anchor & 0x1) != 0)
			x -= (fntGetSubStringWidth
					(vString, firstLetter, lastLetter) >> 1);
		else if ((Anchor & 0x8) != 0)
			x -= fntGetSubStringWidth
					(vString, firstLetter, lastLetter);
		fntDrawSubString
				(gr, vString, x, y, firstLetter, lastLetter);
	}

	public static void fntDrawString
			(Graphics gr, String strGChar, int x, int y, int anchor) {
		byte[] vString = fntConvertToFontFormat(strGChar);
		if (vString == null)
			return;
		fntDrawString(gr, vString, x, y, anchor);
	}

	public static void fntDrawString
			(Graphics gr, String strGChar, int x, int y) {
		fntDrawString(gr, strGChar, x, y, 20);
	}

	public static void fntDrawString
			(Graphics gr, byte[] vString, int x, int y, int anchor) {
		fntDrawSubString
				(gr, vString, x, y, 0, vString.length - 1, anchor);
	}

	public static void fntDrawString
			(Graphics gr, byte[] vString, int x, int y) {
		fntDrawSubString
				(gr, vString, x, y, 0, vString.length - 1);
	}

	/**
	 * Writes digit values as font bytes, most significant first; -305 becomes {10, 3, 0, 5}.
	 */
	public static void fntDrawNumber
			(Graphics gr, int iNumber, int x, int y, int anchor) {
		byte[] vGString = null;
		int iFirstChar = 0;
		if (iNumber == 0) {
			vGString = new byte[1];
			vGString[0] = 0;
		} else {
			int nbDig = 0;
			for (int iTempNb = iNumber; iTempNb != 0;
					iTempNb /= 10)
				nbDig++;
			if (iNumber < 0) {
				iFirstChar = 1;
				vGString = (new byte[(nbDig + iFirstChar)]);
				// index 10 of the char library is '-'
				vGString[0] = 10;
				iNumber = -iNumber;
			} else
				vGString = new byte[nbDig];
			int iTempNb = iNumber;
			for (int i = nbDig - 1; i >= iFirstChar; i--) {
				vGString[i] = (byte) (iTempNb % 10);
				iTempNb /= 10;
			}
		}
		fntDrawString(gr, vGString, x, y, anchor);
	}

	public static void fntDrawNumber
			(Graphics gr, int iNumber, int x, int y) {
		fntDrawNumber(gr, iNumber, x, y, 20);
	}

	public static void fntDrawWithSystemFont
			(Graphics gr, byte[] vString, int x, int y, int anchor) {
		gr.drawString(fntConvertFromFontFormat(vString), x, y,
				anchor);
	}

	public static void fntDrawWithSystemFont
			(Graphics gr, byte[] vString, int x, int y) {
		fntDrawWithSystemFont(gr, vString, x, y, 20);
	}

	public static int fntGetStringWidth(byte[] vString) {
		if (vString == null)
			return 0;
		return fntGetSubStringWidth
				(vString, 0, vString.length - 1);
	}

	/**
	 * Measures firstLetter to lastLetter inclusive; every glyph adds the letter spacing, spaces
	 * (254) do not.
	 */
	public static int fntGetSubStringWidth(byte[] vString,
			int firstLetter, int lastLetter) {
		int iSize = 0;
		if (vString == null)
			return 0;
		for (int i = firstLetter; i <= lastLetter; i++) {
			if ((0xFF & vString[i]) == 255) {
				i++;
				iSize
						+= fntGetSpecialWordWidth((int) vString[i]);
			} else
				iSize
						+= (int) ((0xFF & vString[i]) == 254
								? byFntSpaceWidth_
								: (byFntCurLettersInfosWidth_
										[0xFF & vString[i]])
										+ iFntCurLetterSpace_);
		}
		return iSize;
	}

	/**
	 * Maps each char to its index in the char library; '\n' becomes 254 and the char 65535 becomes
	 * 255 followed by the next char as a special word index. Returns null as soon as one char is
	 * missing from the library, so codes 254 and 255 stay reserved for these markers.
	 */
	public static byte[] fntConvertToFontFormat(String strGChar) {
		char[] cString = strGChar.toCharArray();
		byte[] vByte = (new byte[cString.length]);
		for (int i = 0; i < vByte.length; i++) {
			if (cString[i] == '\n')
				vByte[i] = -2;
			else if (cString[i] == 65535) {
				// the next char holds a special word index
				vByte[i] = -1;
				i++;
				vByte[i] = (byte) cString[i];
			} else {
				int j;
				for (j = 0; j < iFntNbCharsInFontList_; j++) {
					if (cString[i] == cFntCharList_[j]) {
						vByte[i] = (byte) (j & 0xFF);
						break;
					}
				}
				if (j == iFntNbCharsInFontList_)
					return null;
			}
		}
		return vByte;
	}

	/**
	 * A 254 byte turns back into '\n', and 255 followed by an index becomes that special word's
	 * text.
	 */
	public static String fntConvertFromFontFormat(byte[] vByte) {
		StringBuffer tmpStr = new StringBuffer();
		if (vByte == null)
			return "";
		char[] cString = new char[vByte.length];
		for (int i = 0; i < cString.length; i++) {
			if ((0xFF & vByte[i]) == 254)
				tmpStr.append('\n');
			else if ((0xFF & vByte[i]) == 255) {
				i++;
				tmpStr.append
						(fntGetSpecialWordAsString((int) vByte[i]));
			} else
				tmpStr.append(cFntCharList_[0xFF & vByte[i]]);
		}
		return tmpStr.toString();
	}

	/**
	 * False when either array is null or the lengths differ; setting i to -1 ends the loop at the
	 * first mismatch.
	 */
	public static boolean
	fntCompareFontStrings(byte[] vByte1, byte[] vByte2) {
		boolean bRetour = false;
		if (vByte1 != null && vByte2 != null) {
			int iSize = vByte1.length;
			if (iSize == vByte2.length) {
				bRetour = true;
				for (int i = iSize - 1; i >= 0; i--) {
					if (vByte1[i] != vByte2[i]) {
						bRetour = false;
						i = -1;
					}
				}
			}
		}
		return bRetour;
	}

public static void fntFontLoadImageWithPal(final String filename, final int[] paletteColors) {
    try {
        int c_pos = 0;
        final byte[] data = new byte[255];
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(stream);
        final DataInputStream dis = appGetResourceStream(filename);
        do {
            dos.write(data, 0, c_pos);
        } while ((c_pos = dis.read(data, 0, 255)) != -1);
        byte dataBis[] = stream.toByteArray();
        dis.close();
        dos.close();
        stream.close();
        // walk the PNG chunks until the PLTE chunk is reached
        int pos = 8;
        int currentChunkName = 0;
        int currentChunkLength = -4;
        // PNG chunks are length, type, data, then a 4-byte CRC. Starting with length -4 keeps the
        // first step at offset 8, just past the signature; each later step skips the previous
        // chunk's data and CRC. Without a PLTE chunk the scan runs off the array, the exception is
        // caught, and the current font image stays as it was.
        while (currentChunkName != 0x504c5445) {
            pos += (currentChunkLength + 4);
            currentChunkLength = fntReadIntFromByteArray(dataBis, pos, false);
            pos += 4;

            currentChunkName = fntReadIntFromByteArray(dataBis, pos, false);
            pos += 4;
        }
        final int nbPaletteColors = currentChunkLength / 3;
        final int basePosCurrentChunk = pos;
        int iPalColor = 0;
        int posOrigPal = basePosCurrentChunk;
        int colorInPal;

        // paletteColors holds pairs (from RGB, to RGB), so its length must be even. Pairs run in
        // order over the already-edited palette, so a later pair can remap an earlier pair's
        // output.
        for (; iPalColor < paletteColors.length;) {
            colorInPal = fntReadIntFromByteArray(dataBis, posOrigPal, true);
            posOrigPal = basePosCurrentChunk;
            for (int i = 0; i < nbPaletteColors; i++) {
                if (colorInPal == paletteColors[iPalColor]) {
                    dataBis[posOrigPal] = (byte)((paletteColors[iPalColor + 1] >> 16) & 0xff);
                    dataBis[posOrigPal + 1] = (byte)((paletteColors[iPalColor + 1] >> 8) & 0xff);
                    dataBis[posOrigPal + 2] = (byte)(paletteColors[iPalColor + 1] & 0xff);
                }
                posOrigPal += 3;
                // After the last entry this reads 3 bytes of the chunk's CRC, which always follows
                // the palette, so it stays in bounds.
                colorInPal = fntReadIntFromByteArray(dataBis, posOrigPal, true);
            }
            iPalColor += 2;
            posOrigPal = basePosCurrentChunk;
        }

        // rewrite the CRC of the modified PLTE chunk
        boolean removeCrcTabAfterOps = false;
        // The CRC table is built only for this call when absent and released afterwards, so shared
        // CRC state is left as it was found.
        if (!mathIsCrcTableInitied()) {
            mathIniCrcTable();
            removeCrcTabAfterOps = true;
        }
        // The PNG CRC covers the chunk type and its data, so it starts 4 bytes before the data and
        // spans length + 4 bytes. It is stored big-endian right after the data.
        long crcVal = mathCalcCrc(dataBis, pos - 4, currentChunkLength + 4);
        dataBis[pos + currentChunkLength] = (byte)((crcVal >> 24) & 0xff);
        dataBis[pos + currentChunkLength + 1] = (byte)((crcVal >> 16) & 0xff);
        dataBis[pos + currentChunkLength + 2] = (byte)((crcVal >> 8) & 0xff);
        dataBis[pos + currentChunkLength + 3] = (byte)(crcVal & 0xff);

        if (removeCrcTabAfterOps) {
            mathReleaseCrcTable();
        }
        imFntCurFont_ = Image.createImage(dataBis, 0, dataBis.length);
    } catch (final Exception e) {
        e.printStackTrace();
    }
}

    private static int fntReadIntFromByteArray(byte tab[], int startPos, boolean readMiddlePixel)
    {
        int result = 0;
        int bytesToRead = 4;
        if(readMiddlePixel)
            bytesToRead = 3;
        for(int i = 0; i < bytesToRead; i++)
            result = result << 8 | tab[startPos + i] & 0xff;

        return result;
    }

    //
    // *********************** Text ***********************
    //

    private static byte[] txtGetExpandedStringForInBoxRendering(int stringId)
    {
        byte stringText[] = vTxtStringList_[stringId];
        if(txtHasSpecialWords(stringId))
        {
            int precalcPos = txtGetPrecalcPosForText(stringId);
            stringText = fntGetStringWithSpecialWordsExpanded(stringText);
            // If the expanded text changed, the slot is reset with width -1 so the next size
            // precalc recomputes it.
            if(vTxtExpandedTextLastPrecalc_[precalcPos] == null || sTxtLastPrecalc_[precalcPos] != null && !fntCompareFontStrings(stringText, vTxtExpandedTextLastPrecalc_[precalcPos]))
            {
                vTxtExpandedTextLastPrecalc_[precalcPos] = stringText;
                sTxtLastPrecalc_[precalcPos] = new short[2];
                sTxtLastPrecalc_[precalcPos][0] = (short)stringId;
                sTxtLastPrecalc_[precalcPos][1] = -1;
            }
        }
        return stringText;
    }

    private static boolean txtHasSpecialWords(int stringId)
    {
        for(int i = 0; i < sTxtHasSpecialwordList_.length; i++)
            if((sTxtHasSpecialwordList_[i] & 0x7fff) == stringId)
                return (sTxtHasSpecialwordList_[i] & 0x8000) == 32768;

        boolean result = fntHasSpecialWords(vTxtStringList_[stringId]);
        // Round-robin cache of 5 entries: low 15 bits hold the string id, bit 15 the result.
        // String ids must fit in 15 bits.
        sTxtHasSpecialwordList_[iTxtHasSpecialwordListNextPos_] = (short)stringId;
        if(result)
            sTxtHasSpecialwordList_[iTxtHasSpecialwordListNextPos_] = (short)(sTxtHasSpecialwordList_[iTxtHasSpecialwordListNextPos_] | 0x8000);
        iTxtHasSpecialwordListNextPos_++;
        iTxtHasSpecialwordListNextPos_ %= 5;
        return result;
    }

    private static String txtGetNextString(DataInputStream dis)
    {
        String result = null;
        try
        {
            result = dis.readUTF();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static short[] txtPrecalcTextSize(int stringId, int maxWidth)
    {
        int precalcPos = txtGetPrecalcPosForText(stringId);
        // Result layout: [0] id, [1] maxWidth, [2] font, [3] letter space, then one (inclusive end
        // index, width) pair per line. Any change of width, font or spacing forces a rebuild. Text
        // with special words is always rebuilt because its expansion can change.
        if(sTxtLastPrecalc_[precalcPos] == null || sTxtLastPrecalc_[precalcPos][1] != maxWidth || sTxtLastPrecalc_[precalcPos][2] != iFntCurFont_ || sTxtLastPrecalc_[precalcPos][3] != iFntCurLetterSpace_ || txtHasSpecialWords(stringId))
        {
            byte fntSpaceConverted = fntConvertToFontFormat(" ")[0];
            // The slot gets this id before the nested expansion call, so that call finds the same
            // slot instead of evicting another.
            sTxtLastPrecalc_[precalcPos] = new short[2];
            sTxtLastPrecalc_[precalcPos][0] = (short)stringId;
            sTxtLastPrecalc_[precalcPos][1] = -1;
            byte stringText[] = txtGetExpandedStringForInBoxRendering(stringId);
            // Worst case is one line per character, plus the 4 header entries.
            int tempTab[] = new int[stringText.length * 2 + 4];
            tempTab[0] = stringId;
            tempTab[1] = maxWidth;
            tempTab[2] = iFntCurFont_;
            tempTab[3] = iFntCurLetterSpace_;
            int tempTabPos = 4;
            int lineNum = 0;
            int currentLineWidth = 0;
            int lastSpacePos = 0;
            int lastSpaceWidth = 0;
            for(short i = 0; i < stringText.length; i++)
                if((stringText[i] & 0xff) == 254)
                {
                    tempTab[tempTabPos] = i;
                    tempTabPos++;
                    tempTab[tempTabPos] = currentLineWidth;
                    tempTabPos++;
                    lineNum = i + 1;
                    currentLineWidth = 0;
                    lastSpacePos = i;
                    lastSpaceWidth = currentLineWidth;
                } else
                {
                    if(stringText[i] == fntSpaceConverted)
                    {
                        lastSpacePos = i;
                        lastSpaceWidth = currentLineWidth;
                    }
                    currentLineWidth += (stringText[i] & 0xff) != 254 ? byFntCurLettersInfosWidth_[stringText[i] & 0xff] + iFntCurLetterSpace_ : (int)byFntSpaceWidth_;
                    // The trailing letter space of the last glyph does not count against the box
                    // width.
                    if(currentLineWidth > maxWidth + iFntCurLetterSpace_)
                    {
                        // With no space on this line since the last break, the line is cut just
                        // before the current character.
                        if(lastSpacePos == 0 || tempTabPos > 4 && lastSpacePos == tempTab[tempTabPos - 2])
                        {
                            lastSpacePos = i - 1;
                            lastSpaceWidth = fntGetSubStringWidth(stringText, lineNum, i - 1);
                        }
                        tempTab[tempTabPos] = lastSpacePos;
                        tempTabPos++;
                        tempTab[tempTabPos] = lastSpaceWidth;
                        tempTabPos++;
                        lineNum = lastSpacePos + 1;
                        currentLineWidth = fntGetSubStringWidth(stringText, lineNum, i);
                    }
                }

            // Adds the unfinished last line unless the text ends right after a break. Empty text
            // yields zero lines.
            if(stringText.length > 0 && lineNum != stringText.length)
            {
                tempTab[tempTabPos] = stringText.length - 1;
                tempTabPos++;
                tempTab[tempTabPos] = currentLineWidth;
                tempTabPos++;
            }
            // Indices and widths are stored as shorts, so they must stay below 32768.
            sTxtLastPrecalc_[precalcPos] = new short[tempTabPos];
            for(int i = 0; i < tempTabPos; i++)
                sTxtLastPrecalc_[precalcPos][i] = (short)tempTab[i];

        }
        return sTxtLastPrecalc_[precalcPos];
    }

    private static final int txtGetPrecalcPosForText(int stringId)
    {
        for(int i = 0; i < 5; i++)
            if(sTxtLastPrecalc_[i] != null && sTxtLastPrecalc_[i][0] == stringId)
                return i;

        // On a miss the oldest slot is cleared and returned, and it stays null until the caller
        // fills it.
        sTxtLastPrecalc_[byTxtLastPrecalcPos_] = null;
        byte behindLastPrecalcPos_ = byTxtLastPrecalcPos_;
        byTxtLastPrecalcPos_++;
        byTxtLastPrecalcPos_ %= 5;
        return behindLastPrecalcPos_;
    }

    public static void txtTextModuleInit()
    {
        vTxtStringList_ = new byte[151][];
        for(int i = 0; i < 6; i++)
            sTxtPackLoaded_[i] = -1;

        vTxtExpandedTextLastPrecalc_ = new byte[5][];
        sTxtHasSpecialwordList_ = new short[5];
        // -1 masks to 0x7fff (32767), which never equals an id below 151, so empty entries never
        // match.
        for(int i = 0; i < 5; i++)
            sTxtHasSpecialwordList_[i] = -1;

    }

    public static void txtLoadLanguageIndex()
    {
        try
        {
            DataInputStream dis = appGetResourceStream("Txts_Packs_Indexes.txt");
            byte nbLanguages = dis.readByte();
            vTxtWordsLanguage_ = new byte[nbLanguages][];
            iTxtLanguageIndex_ = new int[nbLanguages];
            for(int i = 0; i < nbLanguages; i++)
            {
                vTxtWordsLanguage_[i] = fntConvertToFontFormat(txtGetNextString(dis));
                iTxtLanguageIndex_[i] = dis.readByte();
            }

            dis.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void txtTextPackLoad(int packNb)
    {
        // -1 never equals a language byte of 0 or more, so unloaded packs always load.
        if(sTxtPackLoaded_[packNb] == byTxtLanguage_)
            return;
        bFirstTxtPackLoaded_ = false;
        try
        {
            DataInputStream dis = appGetResourceStream((new StringBuffer()).append("Txts_Pack_nb_").append(byTxtLanguage_).toString());
            // The file starts with one unsigned-short offset per pack. Each offset is counted from
            // just after the entry that is read.
            dis.skip(2 * packNb);
            int offset = dis.readUnsignedShort();
            dis.skip(offset);
            short firstIndex = 0;
            short nbStrings = 0;
            try
            {
                firstIndex = dis.readShort();
                nbStrings = dis.readShort();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            sTxtPackLoaded_[6 + packNb] = firstIndex;
            sTxtPackLoaded_[12 + packNb] = nbStrings;
            int stringId = firstIndex;
            for(int i = 0; i < nbStrings; i++)
            {
                String temp = txtGetNextString(dis);
                vTxtStringList_[stringId] = fntConvertToFontFormat(temp);
		// Ids 64, 65 and 72 are kept as raw strings so the trial text below can be rebuilt from
		// them.
		if(stringId == 64 && (!"".equals(temp)))
		{
			strTrialTime = temp;
		}
		else if(stringId == 65 && (!"".equals(temp)))
		{
			strTrialLevel = temp;
		}
		if(stringId == 72 && (!"".equals(temp)))
		{

			tempStr = temp;
		}
                stringId++;
            }

	// Runs on every pack load and uses strings captured by earlier loads. Entry 24 copies entry 71
	// as currently loaded.
	if(bDemo)
	{
		
		vTxtStringList_[24] = vTxtStringList_[71];
		String time = "";
		
		if(bLimitByTime)
		{
			// lTrialTime is in milliseconds: 60000 shows as "60" followed by strTrialTime.
			time += "" + lTrialTime / 1000 + strTrialTime + "\n";
		}

		if(bLimitByLevel)
		{
			time += "" + iTrialLevel + strTrialLevel;
		}

		// With no limit set this turns on a level limit of 1 globally, not only for the text.
		if(!bLimitByTime && !bLimitByLevel)
		{
			iTrialLevel = 1;
			bLimitByLevel = true;
			time = "" + iTrialLevel + strTrialLevel;
		}

		if(bCheatsEnable)
		{
			time = tempStr;
		}

		vTxtStringList_[32] = fntConvertToFontFormat(time);
	}

            dis.close();
            byte temp[] = null;
            System.gc();
            // Marked loaded only after success. After an exception the previous marker stays.
            sTxtPackLoaded_[packNb] = byTxtLanguage_;
            if(bGmgLinksAvailable_ != null)
                gmgLoadMenuEntiesToTextPack();
            bFirstTxtPackLoaded_ = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void txtTextPackUnload(int packNb)
    {
        if(sTxtPackLoaded_[packNb] == -1)
            return;
        int firstIndex = sTxtPackLoaded_[6 + packNb];
        short nbStrings = sTxtPackLoaded_[12 + packNb];
        for(int i = 0; i < nbStrings; i++)
            vTxtStringList_[firstIndex++] = null;

        sTxtPackLoaded_[packNb] = -1;
    }

    public static void txtTextPackUnloadAll()
    {
        for(int i = 0; i < 6; i++)
            txtTextPackUnload(i);

        vTxtExpandedTextLastPrecalc_ = new byte[5][];
        sTxtHasSpecialwordList_ = new short[5];
        for(int i = 0; i < 5; i++)
            sTxtHasSpecialwordList_[i] = -1;

    }

    public static void txtSetTextLanguage(int textLanguage)
    {
        // Must be set before reloading, because txtTextPackLoad compares against it. Only packs
        // already loaded are reloaded. The caches are then dropped because text and widths may
        // differ.
        byTxtLanguage_ = (byte)textLanguage;
        gmgSetLangIndex(byTxtLanguage_);
        for(int i = 0; i < 6; i++)
            if(sTxtPackLoaded_[i] != -1)
                txtTextPackLoad(i);

        for(int i = 0; i < 5; i++)
            sTxtLastPrecalc_[i] = null;

        vTxtExpandedTextLastPrecalc_ = new byte[5][];
        sTxtHasSpecialwordList_ = new short[5];
        for(int i = 0; i < 5; i++)
            sTxtHasSpecialwordList_[i] = -1;

    }

    public static void txtDrawText(Graphics g, int stringId, int x, int y, int anchor)
    {
        txtDrawText(g, stringId, 0, vTxtStringList_[stringId].length - 1, x, y, anchor);
    }

    /**
     * from and to are inclusive indices. HCENTER (1) and RIGHT (8) are turned into a left anchor
     * by shifting x, and TOP is always added.
     */
    public static void txtDrawText(Graphics g, int stringId, int from, int to, int x, int y, int anchor)
    {
        byte stringToLaunch[] = vTxtStringList_[stringId];
        int newX = x;
        int newAnchor = anchor;
        if((anchor & 1) != 0)
        {
            newX -= fntGetSubStringWidth(stringToLaunch, from, to) >> 1;
            newAnchor &= ~1;
        } else
        if((anchor & 8) != 0)
        {
            newX -= fntGetSubStringWidth(stringToLaunch, from, to);
            newAnchor &= ~8;
        }
        fntDrawSubString(g, stringToLaunch, newX, y, from, to, newAnchor | 0x10);
    }

    /**
     * Returns false when the box filled before the last line, so the caller can continue with a
     * larger lineOffset. Returns true when everything is drawn or lineOffset is past the end.
     */
    public static boolean txtDrawTextInBox(Graphics g, int stringId, int x, int y, int maxWidth, int maxHeight, int lineOffset, int anchor)
    {
        byte stringToLaunch[] = txtGetExpandedStringForInBoxRendering(stringId);
        short sizeInfos[] = txtPrecalcTextSize(stringId, maxWidth);
        int nbLines = (sizeInfos.length - 4) / 2;
        if(lineOffset >= nbLines)
            return true;
        int newX = x;
        int quickBlitHeight = iFntFontHeight_ + iTxtLineSpaceSize_;
        int fromNextLine = 0;
        // Last y at which a whole line still fits. With y=10, height 50, font 10 and line space 2:
        // step 12, limit 48. Lines go at 10, 22, 34 and 46, then drawing stops.
        int finalCoordinateY = (y - quickBlitHeight) + maxHeight;
        boolean isAnchorHCenter = false;
        boolean isAnchorRight = false;
        if((anchor & 1) != 0)
        {
            newX += maxWidth >> 1;
            isAnchorHCenter = true;
        } else
        if((anchor & 8) != 0)
        {
            newX += maxWidth;
            isAnchorRight = true;
        }
        if(lineOffset != 0)
            fromNextLine = sizeInfos[4 + (lineOffset - 1) * 2] + 1;
        for(int i = lineOffset; i < nbLines; i++)
        {
            int xForLostSpace = 0;
            int tempVar = 4 + i * 2;
            if(isAnchorHCenter)
                xForLostSpace = sizeInfos[tempVar + 1] / 2;
            if(isAnchorRight)
                xForLostSpace = sizeInfos[tempVar + 1];
            fntDrawSubString(g, stringToLaunch, newX - xForLostSpace, y, fromNextLine, sizeInfos[tempVar]);
            y += quickBlitHeight;
            if(y > finalCoordinateY && i < nbLines - 1)
                return false;
            fromNextLine = sizeInfos[tempVar] + 1;
        }

        return true;
    }

    public static int txtGetTextNbLines(int stringId, int maxWidth)
    {
        short sizeInfos[] = txtPrecalcTextSize(stringId, maxWidth);
        return (sizeInfos.length - 4) / 2;
    }

    public static String txtConvertTextToString(int stringId)
    {
        return fntConvertFromFontFormat(vTxtStringList_[stringId]);
    }

    public static int txtGetStringWidth(int stringId)
    {
        return fntGetStringWidth(vTxtStringList_[stringId]);
    }

    public static void txtSetLineSpace(int newLineSpaceSize)
    {
        iTxtLineSpaceSize_ = newLineSpaceSize;
    }

    public static int txtGetLineSpace()
    {
        return iTxtLineSpaceSize_;
    }

    public static void txtLetterByLetterSetRenderedText(int stringId, int letterSpeed)
    {
        lTxtLetterByLetterElapsedTime_ = 0L;
        sTxtLetterByLetterCurLetter_ = 0;
        iTxtLetterByLetterText_ = stringId;
        sTxtLetterByLetterSpeed_ = (short)letterSpeed;
        bTxtLetterByLetterIsRunning_ = true;
    }

    public static boolean txtLetterByLetterUpdateTime(long timeElapl)
    {
        int sizeToRender = txtGetExpandedStringForInBoxRendering(iTxtLetterByLetterText_).length;
        if(bTxtLetterByLetterIsRunning_)
        {
            // Leftover time carries over. Each sTxtLetterByLetterSpeed_ ms reveals one more
            // letter, up to the last index of the expanded text.
            for(lTxtLetterByLetterElapsedTime_ += timeElapl; lTxtLetterByLetterElapsedTime_ > (long)sTxtLetterByLetterSpeed_;)
            {
                lTxtLetterByLetterElapsedTime_ -= sTxtLetterByLetterSpeed_;
                sTxtLetterByLetterCurLetter_++;
                if(sTxtLetterByLetterCurLetter_ == sizeToRender - 1)
                {
                    bTxtLetterByLetterIsRunning_ = false;
                    return true;
                }
            }

        } else
        if(sTxtLetterByLetterCurLetter_ == sizeToRender - 1)
            return true;
        return false;
    }

    public static void txtLetterByLetterPause()
    {
        bTxtLetterByLetterIsRunning_ = false;
    }

    public static void txtLetterByLetterPlay()
    {
        bTxtLetterByLetterIsRunning_ = true;
    }

    public static void txtLetterByLetterStop()
    {
        sTxtLetterByLetterCurLetter_ = (short)(vTxtStringList_[iTxtLetterByLetterText_].length - 1);
        bTxtLetterByLetterIsRunning_ = false;
    }

    public static void txtLetterByLetterDrawText(Graphics g, int x, int y, int anchor)
    {
        txtDrawText(g, iTxtLetterByLetterText_, 0, sTxtLetterByLetterCurLetter_, x, y, anchor);
    }

    /**
     * Same paging rules as txtDrawTextInBox, and it returns false while letters remain hidden.
     */
    public static boolean txtLetterByLetterDrawTextInBox(Graphics g, int x, int y, int maxWidth, int maxHeight, int lineOffset, int anchor)
    {
        byte stringToLaunch[] = txtGetExpandedStringForInBoxRendering(iTxtLetterByLetterText_);
        short sizeInfos[] = txtPrecalcTextSize(iTxtLetterByLetterText_, maxWidth);
        int nbLines = (sizeInfos.length - 4) / 2;
        if(lineOffset >= nbLines)
            return true;
        int newX = x;
        int quickBlitHeight = iFntFontHeight_ + iTxtLineSpaceSize_;
        int lineBegin = 0;
        int finalCoordinateY = (y - quickBlitHeight) + maxHeight;
        boolean isAnchorHCenter = false;
        boolean isAnchorRight = false;
        if((anchor & 1) != 0)
        {
            newX += maxWidth >> 1;
            isAnchorHCenter = true;
        } else
        if((anchor & 8) != 0)
        {
            newX += maxWidth;
            isAnchorRight = true;
        }
        if(lineOffset != 0)
            lineBegin = sizeInfos[4 + (lineOffset - 1) * 2] + 1;
        for(int i = lineOffset; i < nbLines; i++)
        {
            int xForLostSpace = 0;
            int tempVar = 4 + i * 2;
            int precPos = sizeInfos[tempVar];
            // This is the line holding the current letter: it is drawn only up to that letter and
            // drawing stops. Once the last letter is reached, every line is drawn whole.
            if(precPos >= sTxtLetterByLetterCurLetter_ && sTxtLetterByLetterCurLetter_ != stringToLaunch.length - 1)
            {
                if(isAnchorHCenter)
                {
                    xForLostSpace = sizeInfos[tempVar + 1] / 2;
                    // Subtracts half the width measured from the current letter to the line end,
                    // so the growing partial line is centred on its own visible width.
                    int centeredBlit = fntGetSubStringWidth(vTxtStringList_[iTxtLetterByLetterText_], sTxtLetterByLetterCurLetter_, precPos - sTxtLetterByLetterCurLetter_);
                    xForLostSpace -= centeredBlit / 2;
                }
                if(isAnchorRight)
                {
                    xForLostSpace = sizeInfos[tempVar + 1];
                    // Right alignment uses the same measure, so the partial line ends at the right
                    // edge.
                    xForLostSpace -= fntGetSubStringWidth(vTxtStringList_[iTxtLetterByLetterText_], sTxtLetterByLetterCurLetter_, precPos - sTxtLetterByLetterCurLetter_);
                }
                fntDrawSubString(g, stringToLaunch, newX - xForLostSpace, y, lineBegin, sTxtLetterByLetterCurLetter_);
                return false;
            }
            if(isAnchorHCenter)
                xForLostSpace = sizeInfos[tempVar + 1] / 2;
            if(isAnchorRight)
                xForLostSpace = sizeInfos[tempVar + 1];
            fntDrawSubString(g, stringToLaunch, newX - xForLostSpace, y, lineBegin, sizeInfos[tempVar]);
            y += quickBlitHeight;
            if(y > finalCoordinateY && i < nbLines - 1)
                return false;
            lineBegin = sizeInfos[tempVar] + 1;
        }

        return true;
    }

    public static RecordStore savOpenRecord()
    {
        // All saves use this single fixed record store name.
        return savOpenRecord("Crash08RMS");
    }


	// ///////////////////////////////////////////////////////////////////////////
	// /////////////////// DEVICE SPECIFIC PART ///////////////////
	// ///////////////////////////////////////////////////////////////////////////
	 
	///////////////////////
	// Save Module //
	///////////////////////

	//------------------------------------------------------------------------------
	// Opens the record store with the given name, creating it if needed.
	// Returns open record store.
	//------------------------------------------------------------------------------
	public static RecordStore savOpenRecord(String strStoreName)
	{
		RecordStore mRecord = null;
		String[] recordStores = null;
		try{
			// listRecordStores returns null when the suite owns no store; that case and a failed
			// lookup fall through to creating the store below.
			recordStores = RecordStore.listRecordStores();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(recordStores != null) {
			int i = 0;
			try{
				for (i = 0; i<recordStores.length; i++) {
					if(recordStores[i].compareTo(strStoreName) == 0) {
						mRecord = RecordStore.openRecordStore(strStoreName, false);
						break;
					}
				}
				// The loop reaches recordStores.length only when no name matched, so the store is
				// created.
				if(i == recordStores.length)
					mRecord = RecordStore.openRecordStore(strStoreName, true);
			}catch(Exception e){
				e.printStackTrace();
			}

		}
		
		// If the store still cannot be opened, the null reaches getNextRecordID below, the
		// exception is caught and null is returned.
		if(mRecord == null){
			try {
				mRecord = RecordStore.openRecordStore(strStoreName, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			// A next record id of 1 means no record was ever added to this store, so it gets its
			// initial empty record.
			if(mRecord.getNextRecordID() == 1)
				savPrepareNewRecordStore(mRecord); // first use: initialize
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mRecord;
	}

	//------------------------------------------------------------------------------
	// Closes the record store.
	//------------------------------------------------------------------------------
	public static void savCloseRecord(RecordStore mRecord)
	{
		if(mRecord != null) try { mRecord.closeRecordStore(); mRecord = null;} catch(Exception e) { e.printStackTrace(); }
	}
	public static void savUpdateSaveErrorScreen()
	{
		// On a save error, lock the keys, saving the original key mapping
		// in order to restore it later.
		if (bySavSaveErrorScreenState_ == 1) {
			// State 1 keeps the current mapping, installs a single-entry mapping and moves to
			// state 2.
			iSavOriginalMapping_ = inpGetCurrentKeyMapping();
			inpSetCurrentKeyMapping(new int[]{ 4128 });
			bySavSaveErrorScreenState_ = 2;
		}

		// State 2 puts the kept mapping back and returns to state 0 on the first loop pass. With
		// iInpNumberOfActions_ at 0 the loop does not run and the state stays 2.
		if (bySavSaveErrorScreenState_ == 2) {
			int iKey = 0;
			for (; iKey < iInpNumberOfActions_; iKey++) {
					inpSetCurrentKeyMapping(iSavOriginalMapping_);
					bySavSaveErrorScreenState_ = 0;
					iSavOriginalMapping_ = null;
			}
		}
	}

	private static void savPrepareNewRecordStore(RecordStore mRecord)
	{

		try{			
			for(int i = 0; i < 1; i++)
			{
                // Creates record 1 empty so savSaveRMS can overwrite it with setRecord, which
                // needs an existing id.
                mRecord.addRecord(new byte[0], 0, 0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	//------------------------------------------------------------------------------
	// Save module initialization.
	//------------------------------------------------------------------------------
	public static void savInitSaveModule()
	{
		
	}

	//------------------------------------------------------------------------------
	// Save module de-initialization.
	//------------------------------------------------------------------------------
	public static void savReleaseSaveModule()
	{
		
	}

		

	//------------------------------------------------------------------------------
	// Loads a game data record.
	// Returns data record stream.
	//------------------------------------------------------------------------------
	public static ByteArrayInputStream savLoadRMS(int iRecord)
	{
		// Record ids in a RecordStore start at 1, so slot 0 maps to record 1.
		iRecord++;
		ByteArrayInputStream data = null;
		if (bSavSavingsDisabled_) return null;
		RecordStore rs= savOpenRecord();
		try{
			byte[] dataRecord = rs.getRecord(iRecord);
			if(dataRecord != null){
				// An empty record, as written when the store is first created, loads as null, the
				// same as a read failure.
				if(dataRecord.length != 0){
					data = new ByteArrayInputStream(dataRecord);
				}
			}
			rs.closeRecordStore();
		}catch(Exception e){
			e.printStackTrace();
		}
		return data;
	}

	//------------------------------------------------------------------------------
	// Saves the current game data to the given record.
	//------------------------------------------------------------------------------
	public static boolean savSaveRMS(int iRecord,ByteArrayOutputStream baos)
	{
		if (bSavSavingsDisabled_) return false;
		boolean bSuccess = false;
		// Same slot-to-record shift as in savLoadRMS.
		iRecord++;
		try{
			byte[] data = baos.toByteArray();
			RecordStore rs = savOpenRecord();
			rs.setRecord(iRecord,data,0,data.length);
			rs.closeRecordStore();

			bSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// One failed save disables every later load and save, since this line never clears the
		// flag. State 1 asks savUpdateSaveErrorScreen to lock the keys.
		bSavSavingsDisabled_ |= !bSuccess;
		bySavSaveErrorScreenState_ = (byte)(bSuccess ? 0 : 1);
		return bSuccess;
	}

	//------------------------------------------------------------------------------
	// Close the sound numSound without possibilities for re-allocating it.
	//------------------------------------------------------------------------------
	private static void closeSound(int numSound)
	{
		iSoundId_[numSound] = -1; // free
		byFormat_[numSound] = -1;
		// -- close sound
		closePlayer(numSound);
		// -- reset musicLoop
		iLoop_[numSound] = 0;
		// -- if current music freed, notify by setting -1
		if (numSound == bCurrentMusic_)	bCurrentMusic_ = -1;
	}

	//------------------------------------------------------------------------------
	// Closes the player (if any) of the specified sound.
	//------------------------------------------------------------------------------
	private static void closePlayer(int numSound)
	{
		try {
			if (rSound_[numSound] != null) {
				rSound_[numSound].close();
				rSound_[numSound] = null;
			}
		} catch (Throwable t) {
		}
		// The slot is cleared even if close throws.
		rSound_[numSound] = null;
	}

	//------------------------------------------------------------------------------
	// Launch or resume playback.
	//------------------------------------------------------------------------------
	private static void playAudio(int numSound)
	{
		try {
			// Volume is chosen by format index. Errors, including a slot with no player, are
			// ignored. start resumes a stopped player from its current media time.
			VolumeControl volume = (VolumeControl) ((Controllable) rSound_[numSound]).getControl("VolumeControl");
			if (byFormat_[numSound] == 0){
				volume.setLevel(bSoundVolume0);
			}else if(byFormat_[numSound] == 1){
				volume.setLevel(bSoundVolume1);
			}else{
				volume.setLevel(bSoundVolume2);
			}
			rSound_[numSound].start();
		} catch (Throwable t) {
		}
	}

	//------------------------------------------------------------------------------
	// Performs loading of sound.
	//------------------------------------------------------------------------------
	private static void loadAudio(int numSound)
	{
		// Sound ids pack the resource number in bits 0-8 and the format in bits 13-14 as an index
		// into strTypeMime_, and bit 15 marks a music. Example: 0xA005 opens resource "a5" as
		// "audio/amr" and is a music. On any failure the slot id becomes -1, which preloadAudio
		// reports as a failed load.
		try {
			// -- open stream //
			isStream_[numSound] = appGetResourceStream("a" + (iSoundId_[numSound] & 0x1FF));
			// -- fetch sound type //
			byFormat_[numSound] = (iSoundId_[numSound] >> 13) & 3;
			// -- create the player //
			rSound_[numSound] = Manager.createPlayer(isStream_[numSound], strTypeMime_[byFormat_[numSound]]);
			rSound_[numSound].prefetch();
		} catch (Throwable t) {
			iSoundId_[numSound] = -1;
		}
	}

	//------------------------------------------------------------------------------
	// Rewinds the sound to its start.
	//------------------------------------------------------------------------------
	private static void restartAudio(int numSound)
	{
		try {
			rSound_[numSound].setMediaTime(0);
		} catch (Throwable t) {}
	}

	//------------------------------------------------------------------------------
	// Prepares a sound for being replayed; nothing is needed here.
	//------------------------------------------------------------------------------
	private static void prepareRepeatAudio(int numSound)
	{
	}

	//------------------------------------------------------------------------------
	// Stops the player and resets its loop count.
	//------------------------------------------------------------------------------
	private static void stopPlayer(int numSound)
	{
		try {
			rSound_[numSound].stop();
		} catch (Throwable t) {
			
		}
		iLoop_[numSound] = 0;
		// -- Make sure we don't resume the music
		if (iMusicToStart_ == iSoundId_[numSound])	iMusicToStart_ = -1;		
	}

	//------------------------------------------------------------------------------
	// Updates the number of playing sounds for each format.
	//------------------------------------------------------------------------------
	private static void cleanAudio()
	{
		int i;
		for (i = 0; i < 3; i++) 
			bNumberPlayingMime_[i] = 0;

		// Counts playing players per format index, and marks slots without a player as free by
		// setting their id to -1.
		for (i = 0; i < 8; i++) 
		{
			if (rSound_[i] != null) 
			{
				if (rSound_[i].getState() ==Player.STARTED)
					bNumberPlayingMime_[byFormat_[i]]++;
			}
			else 
				iSoundId_[i] = -1;
		}
	}

	// --
	// --------------- Multithread related stuff
	// --

	//------------------------------------------------------------------------------
	// Informs thread to go to sleep
	//------------------------------------------------------------------------------
	private static void sleepAudioThread()
	{
		bMustSleep_ = true;
		while (!bThreadSleeping_) 
			try {
				Thread.sleep(1);
			} catch (Exception ex) {
				ex.printStackTrace();
			}		
	}

	//------------------------------------------------------------------------------
	// Wakes up thread
	//------------------------------------------------------------------------------
	private static void resumeAudioThread()
	{
		bMustSleep_ = false;
	}

	//------------------------------------------------------------------------------
	// Initialize audio engine.
	//------------------------------------------------------------------------------
	public static void initAudio()
	{
		// -- set the play capacity //
		iPlayCapacity_ = 0;
		// All slots are marked empty before the audio thread starts reading them.
		iPlayCapacity_ = (iPlayCapacity_ << 32) | 0x00030013L;
		// -- init sound slots with empty values //
		for (int i = 0; i < 8; i++)
			iSoundId_[i] = -1;
		rAppAudioThread_ = new AppAudioThread(rAppGameLoopInstance_);
		rAudioThread_ = new Thread(rAppAudioThread_);
		rAudioThread_.start();		
	}

	//------------------------------------------------------------------------------
	// Unloads all audio, music included.
	//------------------------------------------------------------------------------
	public static void destroyAudio()
	{
		unloadAllAudio(true);
	}

	//------------------------------------------------------------------------------
	// Performs loading of sound.
	// Returns channel number on which loaded.
	//------------------------------------------------------------------------------
	public static int preloadAudio(int iReq)
	{
		int i = 0, numChannelFoundF = -1, numChannelFoundL = -1;
		bAudioLoading_ = true;
		waitAudioResumed();
		if (bAudioPaused_) {
			bAudioLoading_ = false;
			return -1;
		}

		// Format 3 has no entry in strTypeMime_, so such ids are not loaded.
		if (((iReq >> 13) & 3) >= 3) {
			bAudioLoading_ = false;
			return 0;
		}
		// Prefers the first slot without a player; otherwise takes the last stopped slot that is
		// not the current music. A stopped slot already holding this id is returned as is, without
		// reloading.
		for (i = 0; i < 8; i++) {
			// -- seek for i != bCurrentMusic_ -- used for reusing stopped ch //
			if (rSound_[i] == null) {
				if (numChannelFoundF < 0) numChannelFoundF = i;
			} else if ((rSound_[i].getState() != Player.STARTED) && (i != bCurrentMusic_)) {
				numChannelFoundL = i;
				if (iSoundId_[i] == iReq) break;
			}
		}
		// -- if sound is found, return it //
		if (i < 8) {
			bAudioLoading_ = false;
			return i;
		}
		if (numChannelFoundF >= 0 ) 	i = numChannelFoundF;
		else
		{
			i = numChannelFoundL;
			// The reused slot's player is closed before its id is replaced.
			closeSound(i);
		}
		iSoundId_[i] = iReq;
		loadAudio(i);
		if (iSoundId_[i] < 0) {
			i = -1;
		}
		bAudioLoading_ = false;
		return i;
	}

	//------------------------------------------------------------------------------
	// Starts playing a new audio sample.
	// Previous samples are closed if needed.
	// If at end of playback musicLoop is -1 sound is repeated indefinitely, else
	// the number of actualy loops = musicLoop.
	//------------------------------------------------------------------------------
	public static void playAudio(int snd, int musicLoop)
	{
		waitAudioResumed();
		if (bAudioPaused_) {
			// While paused only a music is remembered, and a later request replaces an earlier
			// one; plain sounds are dropped.
			if (((snd) & 0x8000) != 0) {
				iMusicToStart_ = snd;
				iLoopMusicToStart_ = musicLoop;
			}
			return;
		}
	    while( iSoundToPlay >= 0 )
	    {
	      try{ Thread.sleep ( 1 );} catch ( Exception ex ){ex.printStackTrace();}
	    }
		// The request is handed to the audio thread, which plays it through playAudio2. The wait
		// above keeps one request from overwriting another that has not been taken yet.
		iLoopCountToStart = musicLoop;
		iSoundToPlay = snd;
	}

	//------------------------------------------------------------------------------
	// Starts playing a new audio sample.
	// Previous samples are closed if needed.
	// If at end of playback musicLoop is -1 sound is repeated indefinitely, else
	// the number of actualy loops = musicLoop.
	//------------------------------------------------------------------------------
	public static void playAudio2(int snd, int musicLoop)
	{
		int n, i, k;
		boolean bIsMusic;
		boolean bSoundPartial = false;
		int[] aiNumbers;
		if (bAudioPaused_) {
			if (((snd) & 0x8000) != 0) {
				iMusicToStart_ = snd;
				iLoopMusicToStart_ = musicLoop;
			}
			return;
		}

		// -- check device audio capabilities //
		if (((snd >> 13) & 3) >= 3)
			return;

		// -- update numberPlaying[] to get actual players number //
		cleanAudio();
		// -- the 0x8000 bit marks a music //
		bIsMusic = (snd & 0x8000) != 0;
		// -- check music configuration //
		if ((bIsMusic && (!bActivateMusic_)) || (!bIsMusic && (!bActivateSound_)))
			return;
		// -- close previous music playing //
		if (bIsMusic) {
			// A new music closes the previous one before any check, even if the new one then fails
			// to play.
			if (bCurrentMusic_ >= 0) {
				closeSound(bCurrentMusic_);
				bCurrentMusic_ = -1;
				cleanAudio();
			}
		} 
		// -- if sound already playing don't restart it //
		for (i = 0; (i < 8) && (iSoundId_[i] != snd); i++)
			;
		if ((i != 8) && // found
				(rSound_[i].getState() == Player.STARTED))
			return;
		// -- test requirement base on actual specs and already playing //
		n = ((snd >> 13) & 3);
		// When the capacity check fails, the sound is not played in any branch below.
		if (!canPlay(n)) {		
			if (bSoundPartial)
				return;
			else {
				if (bCurrentMusic_ >= 0) {
					// increase the number of audio that will be played with the required audio aNumPlaying
					aiNumbers = new int[3];
					aiNumbers[n]++;
					aiNumbers[byFormat_[bCurrentMusic_]]++;
					if (!canPlay(aiNumbers[0], aiNumbers[1], aiNumbers[2])) {
						return;
					}
				}
			}
			return;
		}
		// -- load sound and get the slot for it //
		k = preloadAudio(snd);
		if (k < 0) {
			return;
		}
		// -- play sound via free slot, store slot for music //
		if (bIsMusic)		bCurrentMusic_ = (byte) k;	
		// -- set musicLoop value //
		iLoop_[k] = musicLoop; // all other sounds				
		playAudio(k);	
	}

	//------------------------------------------------------------------------------
	// Wait for audio to be ready.
	//------------------------------------------------------------------------------
	public static void waitAudioResumed()
	{
		while (bAudioResuming_) {
			try {
				Thread.sleep(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//------------------------------------------------------------------------------
	// Reloads all the players, restarts the music and then starts the
	// music requested while paused.
	//------------------------------------------------------------------------------
	public static void resumeAudio()
	{
		if (bAudioPaused_) {
			bAudioResuming_ = true;
			// -- we restart all the players //
			bAudioPaused_ = false;
			// pauseAudio closed the players, so every slot still holding an id is reloaded.
			for (int i = 0; i < 8; i++) {
				if (iSoundId_[i] >= 0)	loadAudio(i);
			}
			// -- play Music only //
			if ((iMusicToRestart_ >= 0) && (iMusicLoop_ != 0)) {
				playAudio(bCurrentMusic_);
				iLoop_[bCurrentMusic_] = iMusicLoop_; 				
			}
			// bAudioResuming_ is cleared only after the thread is woken, so callers in
			// waitAudioResumed see a complete resume.
			resumeAudioThread();
			bAudioResuming_ = false;
			// -- music requested while paused //
			if (iMusicToStart_ >= 0) {
				playAudio(iMusicToStart_, iLoopMusicToStart_);
				iMusicToStart_ = -1;
			}
		}
	}

	//------------------------------------------------------------------------------
	// Closes all the players and remembers the music to restart (pause).
	//------------------------------------------------------------------------------
	public static void pauseAudio()
	{
		// A preloadAudio in progress could create a player after the players are closed, so
		// pausing waits for it to end.
		while (bAudioLoading_) {
			try {
				Thread.sleep(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		waitAudioResumed();
		if (!bAudioPaused_) {
			// -- Before anything!! //
			bAudioPaused_ = true;
			// Waits until the audio thread is parked in its sleep loop, so closing the players
			// below does not race its per-slot checks.
			sleepAudioThread();
			iSoundToPlay = -1;

			int n = -1;
			if (bCurrentMusic_ >= 0) {
				// The pass in progress counts as one loop, so the remaining count is one less. An
				// iLoop_ of 3 restarts on resume with 2, 1 gives 0 and is not restarted, and -1
				// becomes -2 and keeps repeating.
				iMusicLoop_ = iLoop_[bCurrentMusic_];
				if (iMusicLoop_ != 0)
					iMusicLoop_--;
				iMusicToRestart_ = iSoundId_[bCurrentMusic_];
			}
			// -- Close all players //
			for (int i = 0; i < 8; i++) {
				closePlayer(i);
			}
		}
	}

	//------------------------------------------------------------------------------
	// Stops all sounds with snd identifier.
	//------------------------------------------------------------------------------
	public static void stopAudio(int iReq)
	{
		// A stop also cancels a music remembered during pause. While paused, only the music to
		// restart is queued for stopping.
		if (iMusicToStart_ == iReq) iMusicToStart_ = -1;
		if (bAudioPaused_ && iReq != iMusicToRestart_) return;
			
		// If the same id is already pending, no second request is needed. A different pending id
		// is waited out, since the thread takes one request at a time.
		if (iPlayerToStopByThread == iReq) return;
		while ( iPlayerToStopByThread >= 0 )
		{
			try
			{
				Thread.sleep ( 1 );
			}
			catch ( Exception ex )
			{
			    ex.printStackTrace();
			}
		}
		iPlayerToStopByThread = iReq;
		
	}
	
	//------------------------------------------------------------------------------
	// Stops all sounds with snd identifier.
	//------------------------------------------------------------------------------
	public static void stopAudio2(int iReq)
	{
		for (int i = 0; i < 8; i++)
			if (iSoundId_[i] == iReq) {
				if(rSound_[i].getState() ==Player.STARTED) stopPlayer(i);
				else iLoop_[i] = 0;
		}
	}

	//------------------------------------------------------------------------------
	// Terminate all current sounds with that id after they have finished playing.
	//------------------------------------------------------------------------------
	public static void cancelLoopAudio(int iReq)
	{
		if (iMusicToStart_ == iReq) iMusicToStart_ = -1;
		if (bAudioPaused_)
		{
			stopAudio(iReq);
			return;
		}
		
		if (iPlayerToStopAtEndByThread == iReq) return;
		while ( iPlayerToStopAtEndByThread >= 0 )
		{
			try
			{
				Thread.sleep ( 1 );
			}
			catch ( Exception ex )
			{
				ex.printStackTrace();
			}
		}
		iPlayerToStopAtEndByThread = iReq;
	}
	//------------------------------------------------------------------------------
	// Terminate all current sounds with that id after they have finished playing.
	//------------------------------------------------------------------------------
	public static void cancelLoopAudio2(int iReq)
	{
		for (int i = 0; i < 8; i++)
			if (iSoundId_[i] == iReq) {
				// A playing sound gets count 1, which the thread lowers to 0 when it stops, so it
				// ends after the current pass without repeating.
				if(rSound_[i].getState() ==Player.STARTED) iLoop_[i] = 1;
				else iLoop_[i] = 0;
		}
	}

	//------------------------------------------------------------------------------
	// Stops playing all the players.
	//------------------------------------------------------------------------------
	public static void stopAudio()
	{
		if (bAudioPaused_) return;
		sleepAudioThread();
		for (int i = 0; i < 8; i++) {
			if (iSoundId_[i] >= 0)
				if(rSound_[i].getState() ==Player.STARTED) stopPlayer(i);
				else iLoop_[i] = 0;
		}
		resumeAudioThread();
	}

	//------------------------------------------------------------------------------
	// Returns whether the given sound is playing. For a negative id, -3 checks
	// for any playing music and any other value for any playing audio.
	//------------------------------------------------------------------------------
	public static boolean isPlayingSound(int iReq)
	{
		for (int i = 0; i < 8; i++) {
			if ((rSound_[i] != null) && (rSound_[i].getState() ==Player.STARTED)) {
				if (iReq >= 0) {
					if (iReq == iSoundId_[i]) return true;
					continue;
				}
				if (iReq == -1) return true;
				if (iReq != -3) return true;
				if (((iSoundId_[i]) & 0x8000) != 0) return true;
			}
		}
		return false;
	}

	//------------------------------------------------------------------------------
	// Checks whether one more sound of format n would still fit in the play
	// capacity and returns the flag according to the check.
	//------------------------------------------------------------------------------
	private static boolean canPlay(int n)
	{
		// Refuses any format that already has a playing sound. Otherwise it tests the capacity as
		// if one more of format n were playing, then restores the count, so bNumberPlayingMime_
		// ends unchanged.
		if (bNumberPlayingMime_[n] >= 1) return false;
		bNumberPlayingMime_[n]++;
		// The counts are passed in index order 0, 1, 2, and the capacity bit tested is (c2*4 +
		// c1)*4 + c0. With one sound of index 0 playing and none of the others the bit is 1; with
		// one of each it is 21.
		boolean bb=canPlay(bNumberPlayingMime_[0], bNumberPlayingMime_[1], bNumberPlayingMime_[2]);
		bNumberPlayingMime_[n]--;
		return bb;
	}

	//------------------------------------------------------------------------------
	// For internal use only.
	//------------------------------------------------------------------------------
	private static boolean canPlay(int numPlayingWav, int numPlayingMid, int numPlayingAmr)
	{
        // the bit index of iPlayCapacity_ is built from the playing counts of each format
		if (((iPlayCapacity_ >> ((((numPlayingAmr << 2) + numPlayingMid) << 2) + numPlayingWav)) & 1) != 0) return true;
		return false;
	}

	//////////////////////////////////////////////////
	// -- Sound/Music Thread main routine //
	//////////////////////////////////////////////////
	public static void AudioThreadMain()
	{
		int n;
		bMustLoop_ = true;

		while (true) {
			// Stop and cancel-loop requests are handled before the pending play, and a pending
			// play of the same id is dropped, so a stop queued after a play wins.
			if (iPlayerToStopByThread >= 0) {
				stopAudio2(iPlayerToStopByThread);
				if (iPlayerToStopByThread == iSoundToPlay) {
					iSoundToPlay = -1;
				}
				iPlayerToStopByThread = -1;
			}
			if (iPlayerToStopAtEndByThread >= 0) {
				cancelLoopAudio2(iPlayerToStopAtEndByThread);
				if (iPlayerToStopAtEndByThread == iSoundToPlay) {
					iSoundToPlay = -1;
				}
				iPlayerToStopAtEndByThread = -1;
			}
			if (iSoundToPlay >= 0)
			{
				int iSound = iSoundToPlay;
				int iLoopCount = iLoopCountToStart;
				iSoundToPlay = -1;
				playAudio2(iSound, iLoopCount);
			}
			for (n = 0; n < 8; n++) {
				// -- for all loaded players //
				if(rSound_[n] != null)
				{
					if (rSound_[n].getState() !=Player.STARTED) {
						// A stopped player with a nonzero loop count is counted down and replayed
						// while the count stays nonzero. A count of 2 plays twice, 1 or 0 plays
						// once, and -1 goes to -2, -3 and so on, so it repeats indefinitely.
						if (iLoop_[n] != 0) {
							iLoop_[n]--;
							if (iLoop_[n] != 0) {
								prepareRepeatAudio(n);
								playAudio(n);
							}
						}
					}
				}
			}
			// -- is music playing? //
			if (bCurrentMusic_ >= 0) {
				if(rSound_[bCurrentMusic_] != null)		bMusicIsPlaying_ = (rSound_[bCurrentMusic_].getState() == Player.STARTED);
				else									bMusicIsPlaying_ = false ;
			}
			// -- we sleep //
			bThreadSleeping_ = true;
			// bThreadSleeping_ is set first so sleepAudioThread can see the thread is parked; it
			// stays here in 20 ms steps while bMustSleep_ is set.
			do {
				try {
					Thread.sleep(20);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (bMustSleep_);
			bThreadSleeping_ = false;
			if(!bMustLoop_)
				break;
		}

	}

	//////////////////////////////////////////////////
	// -- Sound/Music ACTIVATION //
	//////////////////////////////////////////////////
	public static void activateAudio(boolean music, boolean sound)
	{
		// Everything, current music included, is unloaded before the flags change, so nothing
		// started under the old settings keeps playing.
		unloadAllAudio(true);
		bActivateMusic_ = music;
		bActivateSound_ = sound;
	}

	public static void activateVibration(boolean vibrate)
	{
		bActivateVibration_ = vibrate;
	}

	public static void stopVibrate()
	{
	}

	public static void startVibrate(int iSrc)
	{
		if(bActivateVibration_){
			try {
				rAppDisplay_.vibrate(iSrc);
				
			}catch(Throwable th){}
			
		}
	}

	public static void vibrateSound(int iReq, int iRepeats, int time){
		startVibrate(time);
		playAudio(iReq,  iRepeats);
	}

	//------------------------------------------------------------------------------
	// Closes all the loaded sounds, keeping the current music unless asked to
	// unload it too.
	//------------------------------------------------------------------------------
	public static void unloadAllAudio(boolean bUnloadCurrentMusic)
	{
		iMusicToStart_ = -1;
		waitAudioResumed();
		if (bAudioPaused_) return;
		// While paused nothing is unloaded. The thread is put to sleep so it does not touch a slot
		// while that slot is being closed.
		sleepAudioThread();
		for (int i = 0; i < 8; i++) {
			// -- if current music is not required unloading //
			if (i == bCurrentMusic_ && !bUnloadCurrentMusic)
				continue;
			if (rSound_[i] != null){ closeSound(i);}
		}
		// -- we can't have a music to restart anymore //
		if (bUnloadCurrentMusic){
			bCurrentMusic_ = -1;
			iMusicToRestart_ = -1;
		}
		resumeAudioThread();
		System.gc();
	}
	private static void imgLoadPalettes()
	{
		if(byImgPaletteList_!=null)return;
		try{
			DataInputStream input = appGetResourceStream("Boards_Palettes.bin");
			// Layout: one unsigned byte count, then per palette a big-endian short length followed
			// by that many bytes. Palettes load once; later calls return at once.
			int paletteSize = input.read();
			byImgPaletteList_ = new byte[paletteSize][];
			for(int i=0;i<paletteSize;i++){
				short len = input.readShort();
				byImgPaletteList_[i] = new byte[len];
				
				int read = 0;
				int size = len;
				int count;
				// read may return fewer bytes than asked, so reading continues into the rest of
				// the array until a call returns the full remainder.
				while((count = input.read(byImgPaletteList_[i],read,size))<size){
					read+=count;
					size-=count;
				}
			}
			input.close();
			input=null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private static void imgLoadStyles()
	{
		if(byImgStyleList_!=null)return;
		try{
			// Layout: an unsigned byte style count; per style an unsigned byte entry count; per
			// entry an unsigned byte record count followed by the records.
			DataInputStream input = appGetResourceStream("Boards_Styles_Datas.bin");
			int number = input.read();
			byImgStyleList_ = new byte[number][][];
			byte[] buffer ; 
			
			for(int i=0;i<number;i++){
				int len = input.read();
				byImgStyleList_[i] = new byte[len][];
				for(int j=0;j<len;j++){
					int len2 = input.read();
					int read = 0;
					// Each entry holds len2 records of 5 bytes, so a count byte of 3 reads 15
					// bytes.
					int size = len2*5;
					int count;
					buffer = new byte[size];
					byImgStyleList_[i][j] = buffer;
					while((count = input.read(buffer,read,size))<size){
						read+=count;
						size-=count;
					}
				}
			}
			input.close();
			input=null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Builds the palette for one image: the stored palette with the selected style's colour
     * overrides and transparency pairs merged in. It sets iSizeAlpha_ to the byte count of the
     * trailing alpha-pair section, and imgCreatePng relies on that.
     */
    private static byte[] imgApplyStyle(byte paletteDest, long styleDest)
    {
        // Only the low nibble is used: the style chosen for this palette, where 15 means none.
        byte    styleSource = (byte) (imgGetStyleToApplyForPalette(paletteDest, styleDest) & 0x0f);
        
        if (styleSource == 15)
        {   // 15 = plain color (no style to apply) 
            iSizeAlpha_ = byImgPaletteList_[paletteDest][0] & 0xff;
            // The plain path returns the stored palette array itself, not a copy, so callers must
            // not write into it.
            return byImgPaletteList_[paletteDest];
        }
        byte[]  styleToApply = byImgStyleList_[paletteDest][styleSource];

        iSizeAlpha_ = byImgPaletteList_[paletteDest][0] & 0xff;
		
        int     palRGBSize = byImgPaletteList_[paletteDest].length - iSizeAlpha_;
        byte    alp[];

        // With no alpha pairs stored, the section is seeded with the pair (0, 0), so entry 0 stays
        // transparent.
        if (iSizeAlpha_ == 0)
        {
            alp = new byte[2 + (styleToApply.length / 5) * 2];
            iSizeAlpha_ = 2;
        }
        else
        {
            alp = new byte[iSizeAlpha_ + (styleToApply.length / 5) * 2];
            System.arraycopy(byImgPaletteList_[paletteDest], palRGBSize, alp, 0, iSizeAlpha_);
        }
		
        // Each 5-byte style entry is index, R, G, B, alpha. Only index and alpha go into the pair
        // list.
        for (int j = 0; j < (styleToApply.length / 5); j++)
        {
            alp[iSizeAlpha_++] = styleToApply[j * 5];
            alp[iSizeAlpha_++] = styleToApply[j * 5 + 4];
        }
        // The result layout is [pair byte count][RGB triples][4 CRC bytes][index/alpha pairs]. For
        // example, 4 colours with no pairs and a 2-entry style give palRGBSize 17, 6 pair bytes
        // and length 23. Byte 0 holds the count as a byte, so it must stay at or below 255.
        byte[] natPal = new byte[iSizeAlpha_ + palRGBSize];
        System.arraycopy(byImgPaletteList_[paletteDest], 0, natPal, 0, palRGBSize);
        System.arraycopy(alp, 0, natPal, natPal.length - iSizeAlpha_, iSizeAlpha_);
        natPal[0] = (byte)iSizeAlpha_;
		
        for (int j = 0; j < styleToApply.length; j += 5)
        {
            // This overwrites the RGB of palette entry `index`, which starts at byte index*3+1.
            System.arraycopy(styleToApply, j + 1, natPal, (styleToApply[j] & 0xff) * 3 + 1, 3);
        }
        // The CRC covers the RGB bytes only.
        long    crcPalette = mathCalcCrc(natPal, 1, palRGBSize - 5);
        natPal[palRGBSize - 4] = (byte)(crcPalette >>> 24);
        natPal[palRGBSize - 3] = (byte)(crcPalette >>> 16);
        natPal[palRGBSize - 2] = (byte)(crcPalette >>> 8);
        natPal[palRGBSize - 1] = (byte)crcPalette;
        return natPal;
    }
	
    /**
     * Returns the palette index in the high nibble and that palette's nibble from styleList in the
     * low nibble. Palette indexes 0 to 15 map to shifts 0 to 60.
     */
    private static byte imgGetStyleToApplyForPalette(byte style, long styleList)
    {
        return (byte) ((byte)(style << 4) | (byte) ((styleList >> (4 * style)) & 0x000f));
    }
        
    /**
     * Writes big-endian, as PNG requires, and advances iImgDataPtr_ by 4.
     */
    private static void imgWriteIntInImgData(long val)
    {
        byImgData_[iImgDataPtr_++] = (byte)(val >>> 24);
        byImgData_[iImgDataPtr_++] = (byte)(val >>> 16);
        byImgData_[iImgDataPtr_++] = (byte)(val >>> 8);
        byImgData_[iImgDataPtr_++] = (byte)val;
    }

    private static Image imgCreatePng(long styleList)
    {
        return imgCreatePng(styleList, (byte)0);
    }
	
    /**
     * byImgIData_ must hold width, height and palette index in bytes 0 to 2, then width*height
     * palette-index bytes from offset 4, then 8 checksum bytes.
     */
    private static Image imgCreatePng(long styleList, byte transformation)
    {
        int imgWidth = byImgIData_[0] & 0xff;
        int imgHeight = byImgIData_[1] & 0xff;
        byte imgPalIdx = byImgIData_[2];
		
        if (imgPalIdx == -1)
        {
            imgPalIdx = (byte)0;
        }
        int offsetPixelDir = 4;

        int imgSizeData;

        int idat_index;

        // Only the low bytes of the IHDR width and height are set, so both must be 255 or less.
        System.arraycopy(byImgPNGHeader_, 0, byImgData_, 0, byImgPNGHeader_.length);
        byImgData_[19] = (byte)imgWidth;
        byImgData_[23] = (byte)imgHeight;
        iImgDataPtr_ = 29;
        // The CRC covers the chunk type plus the 13 IHDR data bytes.
        imgWriteIntInImgData(mathCalcCrc(byImgData_, 12, 17));
        byte[] alpha = imgApplyStyle(imgPalIdx, styleList);
        // This is the RGB byte count, 3 per colour. alphaOfs points at the first pair.
        imgSizeData = alpha.length - 5 - iSizeAlpha_;
        int     alphaOfs = 5 + imgSizeData;
        // PLTE chunk
        imgWriteIntInImgData(imgSizeData);
        iImgCrcFrom_ = iImgDataPtr_;
        imgWriteIntInImgData(0x504c5445);
        // This also copies the 4 stored CRC bytes. The pointer then moves back over them and the
        // chunk CRC is written in their place.
        System.arraycopy(alpha, 1, byImgData_, iImgDataPtr_, imgSizeData + 4);
        iImgDataPtr_ = iImgDataPtr_ + imgSizeData;
        imgWriteIntInImgData(mathCalcCrc(byImgData_, iImgCrcFrom_, iImgDataPtr_ - iImgCrcFrom_));
        // Only a plain palette can arrive here with no pairs. A dummy pair (0, 0) is used so the
        // loop below has something to read.
        if (iSizeAlpha_ == 0)
        {
            alpha = new byte[2];
            alpha[0] = 0;
            alpha[1] = 0;
            alphaOfs = 0;
            iSizeAlpha_ = 2;
        }

        // tRNS chunk: every entry opaque except the listed ones and entry 0
        int paletteSize = imgSizeData;
        imgWriteIntInImgData(paletteSize / 3);
        iImgCrcFrom_ = iImgDataPtr_;
        imgWriteIntInImgData(0x74524e53);
        for (int j = 0; j < (paletteSize / 3); j++)
        {
            // Entries not listed in a pair stay fully opaque (255).
            byImgData_[iImgDataPtr_ + j] = (byte) - 1;
        }
        for (int j = alphaOfs; j < alphaOfs + iSizeAlpha_; j += 2)
        {
            int alp = alpha[j] & 0xff;
            byImgData_[iImgDataPtr_ + alp] = alpha[j + 1];
        }
        // This runs after the pairs, so entry 0 is always transparent, even if a pair says
        // otherwise.
        byImgData_[iImgDataPtr_] = 0;
        iImgDataPtr_ += (paletteSize / 3);
        imgWriteIntInImgData(mathCalcCrc(byImgData_, iImgCrcFrom_, iImgDataPtr_ - iImgCrcFrom_));
			
        // IDAT chunk: zlib header followed by a single stored block
        idat_index = (imgWidth + 1) * imgHeight;
        // The chunk holds 2 zlib header bytes, 5 stored-block header bytes and 4 Adler-32 bytes
        // (11 in all) plus one filter byte per row. LEN is 16 bits, so (width+1)*height must not
        // exceed 65535.
        imgWriteIntInImgData(idat_index + 11);
        iImgCrcFrom_ = iImgDataPtr_;
        imgWriteIntInImgData(0x49444154);
        byImgData_[iImgDataPtr_++] = (byte)'x';
        byImgData_[iImgDataPtr_++] = (byte)(0xda);
        // Marks a final block, stored with no compression.
        byImgData_[iImgDataPtr_++] = 1;
        byImgData_[iImgDataPtr_++] = (byte) (idat_index);
        byImgData_[iImgDataPtr_++] = (byte) (idat_index >>> 8);
        // NLEN is LEN's one's complement. At this point ptr-2 is LEN's low byte.
        byImgData_[iImgDataPtr_] = (byte) (~byImgData_[iImgDataPtr_ - 2]);
        iImgDataPtr_++;
        // Here ptr-2 is LEN's high byte.
        byImgData_[iImgDataPtr_] = (byte) (~byImgData_[iImgDataPtr_ - 2]);
        iImgDataPtr_++;
        int j = 0;
        for (j = 0; j < imgHeight; j++)
        {
            // Filter type 0 (none) on every row.
            byImgData_[iImgDataPtr_++] = (byte) (0);
            System.arraycopy(byImgIData_, offsetPixelDir, byImgData_, iImgDataPtr_, imgWidth);
            iImgDataPtr_ += imgWidth;
            offsetPixelDir += imgWidth;
        }
        // The Adler-32 and IDAT CRC come prebuilt from the resource, so they must match the
        // untransformed rows.
        System.arraycopy(byImgIData_, offsetPixelDir, byImgData_, iImgDataPtr_, 8);
        iImgDataPtr_ += 8;
        System.arraycopy(byImgPNGFooter_, 0, byImgData_, iImgDataPtr_, byImgPNGFooter_.length);
        iImgDataPtr_ += byImgPNGFooter_.length;
		
        return Image.createImage(byImgData_, 0, iImgDataPtr_);
    }

    // writes the transformed pixel rows, then the Adler-32 checksum and the chunk CRC
    private static void imgTransfomImageDataWhileCreatingPngFile(byte transformation, int w, int h)
    {
        // The Adler-32 starts at the first filter byte.
        int zhash = iImgDataPtr_;
        switch (transformation)
        {
            case 2:
            {
                // Each row is written right to left.
                for (int j = 0; j < h; j++)
                {
                    int offsetPixelDir = (j + 1) * w - 1 + 4;
                    byImgData_[iImgDataPtr_++] = (byte) (0);
                    for (int k = 0; k < w; k++)
                    {
                        byImgData_[iImgDataPtr_++] = (byte) byImgIData_[offsetPixelDir--];
                    }
                }
            }
            break;
            case 1:
            {
                // Rows are written bottom to top.
                for (int k = 0; k < h; k++)
                {
                    int  offsetPixelDir = (h - k - 1) * w + 4;
                    byImgData_[iImgDataPtr_++] = (byte) (0);
                    System.arraycopy(byImgIData_, offsetPixelDir, byImgData_, iImgDataPtr_, w);
                    iImgDataPtr_ = iImgDataPtr_ + w;
                }
            }
            break;
            case 4:
            {
                // This case and cases 16, 6/17 and 5/18 read the source with a stride of h.
                int aPos = 4 + (w - 1) * h;
                int bPos;
                for (int k_a = 0; k_a < h; k_a++)
                {
                    bPos = aPos + k_a;
                    byImgData_[iImgDataPtr_++] = (byte) (0);
                    for (int j = 0; j < w; j++)
                    {
                        byImgData_[iImgDataPtr_++] = (byte) byImgIData_[bPos];
                        bPos -= h;
                    }
                }
            }
            break;
            case 8:
            case 3:
            {
                // Both rows and columns are reversed.
                for (int k = 0; k < h; k++)
                {
                    int z = (h - k) * w - 1 + 4;
                    byImgData_[iImgDataPtr_++] = (byte) (0);
                    for (int j = 0; j < w; j++)
                    {
                        byImgData_[iImgDataPtr_++] = (byte) byImgIData_[z--];
                    }
                }
            }
            break;
            case 16:
            {
                int sldhe = 4 + h - 1;
                for (int k = 0; k < h; k++)
                {
                    int z = sldhe - k;
                    byImgData_[iImgDataPtr_++] = (byte) (0);
                    for (int j = 0; j < w; j++)
                    {
                        byImgData_[iImgDataPtr_++] = (byte) byImgIData_[z];
                        z += h;
                    }
                }
            }
            break;
            case 6:
            case 17:
            {
                int sldhe = 4 + h * w - 1;
                for (int k = 0; k < h; k++)
                {
                    int z = sldhe - k;
                    byImgData_[iImgDataPtr_++] = (byte) (0);
                    for (int j = 0; j < w; j++)
                    {
                        byImgData_[iImgDataPtr_++] = (byte) byImgIData_[z];
                        z -= h;
                    }
                }
            }
            break;
            case 5:
            case 18:
            {
                for (int k = 0; k < h; k++)
                {
                    int z = 4 + k;
                    byImgData_[iImgDataPtr_++] = (byte) (0);
                    for (int j = 0; j < w; j++)
                    {
                        byImgData_[iImgDataPtr_++] = (byte) byImgIData_[z];
                        z += h;
                    }
                }
            }
            break;

        }
        // Adler-32 over the (w+1)*h bytes just written, including filter bytes. Example: one row
        // [0, p] gives s1 = 1+p, s2 = 2+p.
        int s1 = 1;
        int s2 = 0;
        for (int k = 0, j = (w + 1) * h; k < j; k++)
        {
            s1 = (s1 + (byImgData_[zhash + k] & 0xff)) % 65521;
            s2 = (s2 + s1) % 65521;
        }
        imgWriteIntInImgData((s2 << 16) | s1);
        // iImgCrcFrom_ must already point at the IDAT type bytes written by the caller.
        imgWriteIntInImgData(mathCalcCrc(byImgData_, iImgCrcFrom_, iImgDataPtr_ - iImgCrcFrom_));
    }

    public static void imgInitImageLoading()
    {
        imgInitImageLoading(50000);
    }

    public static void imgInitImageLoading(int maxSizeData)
    {
        imgLoadPalettes();
        imgLoadStyles();
        // Buffers are only allocated when null. To get a new size, set them to null first.
        if (byImgData_ == null)
        {
            // The extra bytes give room for the chunk headers, palette and transparency around the
            // pixel data.
            byImgData_ = new byte[maxSizeData + 861];
        }
        if (byImgIData_ == null)
        {
            byImgIData_ = new byte[maxSizeData];
        }
        mathIniCrcTable();
    }
	
    public static void imgCleanImageLoading()
    {
        byImgPaletteList_ = null;
        byImgStyleList_ = null;
        imgCleanImageBuffers();
    }
	
    public static void imgCleanImageBuffers()
    {
        byImgData_ = null;
        byImgIData_ = null;
        mathReleaseCrcTable();
    }
	
    public static void imgForceCleanImageLoading()
    {
        byImgPaletteList_ = null;
        byImgStyleList_ = null;
        byImgData_ = null;
        byImgIData_ = null;
        mathReleaseCrcTable();
    }
	
    public static long imgGenerateStyleList(byte[] style)
    {
        // All nibbles start at 15, so any palette not named stays plain.
        long videoMode = 0xffffffffffffffffL;

        for (int i = 0; i < style.length; i++)
        {
            // The high nibble picks the palette and the low nibble its style. A style of -1 leaves
            // every nibble at 15.
            int col = style[i] >> 4;
            videoMode = (videoMode & ~(((long) 0x0f) << (4 * col))) | (((long) style[i]) << (4 * col));
        }
        return videoMode;
    }
	
    public static Image imgCreateImage(short id)
    {
        return imgCreateImage(id, (byte) - 1, (byte)0);
    }

    public static Image imgCreateImage(short id, byte style)
    {
        return imgCreateImage(id, style, (byte)0);
    }

    public static Image imgCreateImage(short id, byte style, byte transformation)
    {
        byte[] tmpByte = new byte[1];

        tmpByte[0] = style;
        return imgCreateImage(id, imgGenerateStyleList(tmpByte), transformation);
    }
	
    public static Image imgCreateImage(short id, long styleList, byte transformation)
    {
        // Gfx extraction
        int fnr = (id >>> 8) & 0x00ff;
        int idr = id & 0x00ff;
        try
        {
            String  fn = "";
            // Files 1 to 9 are named with a leading zero; 0 and 10 and above are not.
            if ((fnr > 0) && (fnr < 10))
            {
                fn = fn + "0";
            }
            fn += fnr + "";
            DataInputStream is = appGetResourceStream(fn);
			
            // Skips one byte plus 4 per earlier entry. video_pos is an absolute offset from the
            // start of the stream.
            int seek_pos = (int) is.skip(1 + (idr * 4));
            int video_pos = is.readInt();
            seek_pos += 4;
            is.skip(video_pos - seek_pos);
            int sizeData = is.readShort();
            byImgData_ = null;
            byImgIData_ = null;
            imgInitImageLoading(sizeData + 1000);
            if (sizeData > byImgIData_.length)
            {
                byImgData_ = null;
                byImgIData_ = null;
                imgInitImageLoading(sizeData);
            }

            is.readFully(byImgIData_, 0, sizeData);
            is.close();
            is = null;

        }
        catch (Exception e)
        {
            // Errors are only printed, and the PNG is still built from whatever the buffers hold.
            e.printStackTrace();
        }

        Image image = imgCreatePng(styleList, transformation);
        // The buffers are dropped after every image, so each call allocates them again.
        byImgData_ = null;
        byImgIData_ = null;
        return image;
    }

    public static Image[] imgCreateImages(byte file, Image[] image, short[] ids, short[][] levelGfxInfos, long styleList)
    {
        return imgCreateImages(file, image, ids, levelGfxInfos, styleList, false);
    }
	
    /**
     * Images whose ids share a data block, and also share a style when individualPalette is set,
     * reuse the previous Image object.
     */
    public static Image[] imgCreateImages(byte file, Image[] images, short[] ids, short[][] levelGfxInfos, long styleList, boolean individualPalette)
    {
        boolean imagesExists = true;

        // If every requested slot is already filled, nothing is read.
        if (images != null)
        {
            for (int i = 0; i < images.length; i++)
            {
                if (ids[i] != -1 && images[i] == null)
                {
                    imagesExists = false;
                    break;
                }
            }
            if (imagesExists)
            {
                return images;
            }
        }
        short atgfx = -1;
        short atstyle = -1;
        Image tmpImage = null;
        try
        {

            String  fn = "";
            if ((file > 0) && (file < 10))
            {
                fn = fn + "0";
            }
            fn += file + "";
            DataInputStream is = appGetResourceStream(fn);
            is.skip(1);
            int offset = is.readInt();
            // The offset is absolute, and 5 bytes have already been read.
            is.skip(offset - 5);
            int seek_pos = 0;
            if (images == null)
            {
                images = new Image[levelGfxInfos.length];
            }
            for (int i = 0; i < ids.length; i++)
            {
                int idr = ids[i];
                if (idr == -1 || images[idr] != null)
                {
                    continue;
                }

                // Column 0 is the data block index and column 2 is the style.
                short atdata = levelGfxInfos[idr][0];

                boolean doLoad = false;
                if (individualPalette)
                {
                    doLoad = atdata != atgfx || levelGfxInfos[idr][2] != atstyle;
                }
                else
                {
                    doLoad = atdata != atgfx;
                }

                if (!doLoad)
                {
                    images[idr] = tmpImage;
                }
                else
                {
                    if (atdata != atgfx)
                    {

                        atgfx = atdata;
                        // The stream only moves forward, so ids must come in non-decreasing block
                        // order. Each block is an unsigned 16-bit length followed by its data.
                        while (seek_pos != atgfx)
                        {
                            int bss = is.readUnsignedShort();
                            is.skipBytes(bss);
                            seek_pos++;
                        }
                        offset = is.readUnsignedShort();
                        byImgData_ = null;
                        byImgIData_ = null;
                        imgInitImageLoading(offset + 1000);
                        is.readFully(byImgIData_, 0, offset);
                        seek_pos++;
                    }
                    // Keeps byImgIData_ from the last load, so a new style rebuilds only the PNG.
                    if (individualPalette)
                    {
                        byte[] style = new byte[1];
                        style[0] = (byte) levelGfxInfos[idr][2];
                        styleList = imgGenerateStyleList(style);
                        atstyle = levelGfxInfos[idr][2];
                    }
                    images[idr] = imgCreatePng(styleList, (byte) 0);
                    tmpImage = images[idr];
                }
            }
            is.close();
            is = null;

            byImgData_ = null;
            byImgIData_ = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return images;
    }
	
    public static int imgGetImageTransformation(int refPointInfos)
    {
        switch (refPointInfos)
        {
            case 1:
                return 1;
            case 2:
                return 2;
            case 4:
                return 5;
            case 5:
                return 4;
            case 6:
                return 7;
            case 8:
                return 3;
            case 16:
                return 6;
            default:
                return 0;
        }
    }

    private static void mapCheckObjectsToRedraw(int xPixel, int yPixel, int wdtPixel, int hgtPixel, int xTileDelta, int yTileDelta)
    {
		
    }
	
    private static void mapRenderObjects(Graphics graphics)
    {
        // The clip stays set to the render window for any drawing after this.
        graphics.setClip(iMapRenderWindowOnScreenX_, iMapRenderWindowOnScreenY_, iMapRenderWindowOnScreenW_, iMapRenderWindowOnScreenH_);
    }
	
    public static void mapInit()
    {
        lMapTranslateTime_ = -2;

        iMapRenderWindowOnScreenW_ = iScreenWidth_;
        iMapRenderWindowOnScreenH_ = iScreenHeight_;
        iMapDrawPrecalcXsPlusWsMinDeltaX_ =iScreenWidth_;
        iMapDrawPrecalcYsPlusHsMinDeltaY_ = iScreenHeight_;
    }

    public static void mapSetRenderWindowOnScreen(int screenXPos, int screenYPos, int width, int height)
    {
        iMapRenderWindowOnScreenX_ = screenXPos;
        iMapRenderWindowOnScreenY_ = screenYPos;
        iMapRenderWindowOnScreenW_ = width;
        iMapRenderWindowOnScreenH_ = height;
        mapInitBackBuffer(iMapRenderWindowOnScreenW_, iMapRenderWindowOnScreenH_);
    }
	
    public static void mapUpdate(long timeSinceLastUpdate)
    {
        mapRunTimedScrolling(timeSinceLastUpdate);
    }
	
    public static void mapRender(Graphics graphics)
    {
        mapUpdateScreenFromBackBuffer(graphics);
        mapRenderObjects(graphics);
    }
	
    public static void mapClear()
    {
        mapClearBackBuffer();
    }

    public static int mapGetAddTileRef(int x, int y)
    {
        return mapGetAddTileRef(x, y, 0);
    }
	
    public static int mapGetAddTileRef(int x, int y, int addRefIndex)
    {
        // vMap_ holds two shorts per cell in rows of sMapWidth_*2. The first short is the tile
        // type, and -1 means an empty cell.
        int tileType = vMap_[2 * x + 0 + sMapWidth_ * 2 * y];
        int tileIdx;
        if (tileType == -1)
        {
            return -1;
        }
        tileIdx = -1;
        // An index past that tile's list gives -1.
        if (addRefIndex < sMapTileOptLayerInfos_[tileType].length)
        {
            tileIdx = sMapTileOptLayerInfos_[tileType][addRefIndex];
        }
        return tileIdx;
    }
	
    public static boolean mapIsAddTileActive(int x, int y, int ref)
    {
        int tileType = vMap_[2 * x + 0 + sMapWidth_ * 2 * y];
        if (tileType == -1)
        {
            return false;
        }
        for (int i = 0; i < sMapTileOptLayerInfos_[tileType].length; i++)
        {
            if (ref == sMapTileOptLayerInfos_[tileType][i])
            {
                return true;
            }
        }
        return false;
    }

    private static void mapInitBackBuffer(int width, int height)
    {
    }
	
    private static void mapClearBackBuffer()
    {
    }

    private static void mapUpdateScreenFromBackBuffer(Graphics graphics)
    {
        mapPartialPaint(graphics, 0, 0, iScreenWidth_, iScreenHeight_, 0, 0);
    }
	
    public static void mapForceRefreshBackBuffer()
    {
        return;
    }
	
    private static void mapUpdateBackBuffer4Scroll(int dx, int dy)
    {
        return;
    }
	
    public static void mapUpdateBackBuffer()
    {
        iMapDrawnStartPos_ = 0;
        // The pending translation is applied once and then cleared.
        if (iMapRequireTransX_ != 0 || iMapRequireTransY_ != 0)
        {
            iMapPosX_ = iMapPosX_ - iMapRequireTransX_ * 1;
            iMapPosY_ = iMapPosY_ - iMapRequireTransY_ * 1;
            iMapRequireTransX_ = 0;
            iMapRequireTransY_ = 0;
        }
    }
	
    public static void mapPerformRefreshBackBuffer()
    {
        return;
    }
	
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
				lMapTranslateTime_ = 0;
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
    
    public static void mapGenerateLengthMap(int tileId, int zPos,
            int x, int y, int length,
            byte[][] lengthMap,
            int offsetX, int offsetY,
            int originX, int originY,
            int cursorPrecision,
            boolean dontCheckBlockedCells, boolean dontCheckMovingObjects)
{
    // Stops outside the length map or when no length is left.
    if( x<0 || y<0 || x>=lengthMap.length || y>=lengthMap[0].length || length==0)
        return;

    // Stops when the offset position falls outside the tile map.
    if( x+offsetX < 0 || y+offsetY < 0 || x+offsetX >= sMapWidth_ || y+offsetY >=sMapHeight_)
        return;


    // Each step passes length-1 and only overwrites a smaller stored length, so the recursion
    // always ends. Starting with length 3, the start cell gets 3, its neighbours 2, the next ring
    // 1, and calls with 0 return at once.
    if( length<=lengthMap[x][y] )
        return;

    int lockState = 1;    //0:Locked And No deep explore 1:Not locked 2: No store, deeper explore 3: Locked and deep explore

    // Recursive calls pass the parent cell as origin, so only the first call can skip the blocking
    // check.
    if( x!=originX || y!=originY )
    {
        if( !dontCheckBlockedCells )
        {
            for( int layerIdx=2, iEndLayer=2; layerIdx<iEndLayer; layerIdx++ )
            {
                // Each cell holds 2 shorts in row-major order. With width 10, cell (3,2) starts at
                // 10*2*2+2*3 = 46.
                short iTileId = vMap_[sMapWidth_*2*(y+offsetY)+2*(x+offsetX)+layerIdx];
                if( iTileId!=0 && tileId!=iTileId && ((GameObject) null).byZPos_ == zPos )
                {
                    {
                        // This is a blocking object then
                        if( !dontCheckMovingObjects )
                        {
                            lockState = 0;
                            break;
                        }
                        else
                        {
                            // This is a moving object
                            lockState = 2;
                        }
                    }
                }
            }
        }
    }

    if( lockState>0 )
    {
        // lockState 2 explores through the cell without recording a length in it.
        if( lockState!=2 )
            lengthMap[x][y] = (byte)length;

        if( lockState!=3 )
        {
            // Check neighbors
            mapGenerateLengthMap( tileId, zPos, x-1, y, length-1, lengthMap, offsetX, offsetY, x, y, cursorPrecision, dontCheckBlockedCells, dontCheckMovingObjects );
            mapGenerateLengthMap( tileId, zPos, x+1, y, length-1, lengthMap, offsetX, offsetY, x, y, cursorPrecision, dontCheckBlockedCells, dontCheckMovingObjects );
            mapGenerateLengthMap( tileId, zPos, x, y-1, length-1, lengthMap, offsetX, offsetY, x, y, cursorPrecision, dontCheckBlockedCells, dontCheckMovingObjects );
            mapGenerateLengthMap( tileId, zPos, x, y+1, length-1, lengthMap, offsetX, offsetY, x, y, cursorPrecision, dontCheckBlockedCells, dontCheckMovingObjects );
        }
    }
}



    public static void mapSetBloc(int x, int y, int tileID, boolean bAddRegularOffset)
    {
        // Writes the tile into layer 0 of the cell
        if( bAddRegularOffset )
            vMap_[sMapWidth_*2*y+2*x+0] = (short)(tileID+sMapRegularTileNumber);
        else
            vMap_[sMapWidth_*2*y+2*x+0] = (short)tileID;
    }
    
    public static void mapLoadBrushes(String iFilepath)
    {
        // Brushes are loaded only once. Call mapUnloadBrushes() to allow loading again. If a read
        // fails midway, the array stays non-null, so later calls return early.
        if( iMapBrushesInfos_!=null )
            return; // Already loaded

        try
        {
            DataInputStream iFile = appGetResourceStream(iFilepath);

            byte byBrushesFormat = iFile.readByte();

            int byBrushesCount = iFile.readByte();
            iMapBrushesInfos_ = new int[byBrushesCount][];

            for( int byBrushID=0; byBrushID<byBrushesCount; byBrushID++ )
            {
                int byNdxCells = iFile.readByte();
                iMapBrushesInfos_[byBrushID] = new int[byNdxCells];

                for( int i=0; i<byNdxCells; i++ )
                {
                    iMapBrushesInfos_[byBrushID][i] &= 0xFFFFFF00;
                    iMapBrushesInfos_[byBrushID][i] += iFile.readByte(); // x coordinate in brush

                    iMapBrushesInfos_[byBrushID][i] &= 0xFFFF00FF;
                    // Fields of a brush cell: bits 0–7 hold x, bits 8–15 hold the negated y byte,
                    // and bits 16 and up hold the tile. For example, a raw y of 3 becomes -3,
                    // which is 0xFD in bits 8–15, and mapPasteBrush later reads it back as 253.
                    iMapBrushesInfos_[byBrushID][i] += (byte)(-iFile.readByte()&0xFF)<<8; // y coordinate in brush

                    // The signed byte reads above can spread sign bits into the upper half.
                    // Masking to 16 bits clears them before the tile is added.
                    iMapBrushesInfos_[byBrushID][i] &= 0xFFFF;

                    if( byBrushesFormat==0 )
                    {
                        // Old, 8bit tileIDs
                        iMapBrushesInfos_[byBrushID][i] += iFile.readByte()<<16; // Tile for this cell of the brush
                    }
                    else
                    {
                        // New, 16bit tileIDs
                        iMapBrushesInfos_[byBrushID][i] += ((int)iFile.readShort())<<16; // Tile for this cell of the brush
                    }
                }
            }

            iFile.close();
            iFile = null;

            System.gc();
        }
        catch( ClassNotFoundException rE)
        {
            rE.printStackTrace();
        }
        catch( IOException rE )
        {
            rE.printStackTrace();
        }
        catch( Exception rE )
        {
            rE.printStackTrace();
        }
    }

    public static void mapUnloadBrushes()
    {
        iMapBrushesInfos_ = null;
    }

    public static void mapPasteBrush(int iBrushID, int x, int y )
    {
        // Pastes every cell of the brush at its offset from (x,y), adding the regular tile offset.
        for( int jj=0,iCount=iMapBrushesInfos_[iBrushID].length; jj<iCount; jj++ )
            mapSetBloc( x+(iMapBrushesInfos_[iBrushID][jj]&0xFF), y+((iMapBrushesInfos_[iBrushID][jj]>>>8)&0xFF), (iMapBrushesInfos_[iBrushID][jj]>>>16)&0xFFFF, true );
    }

    /**
     * Returns true only when mask is exactly one bit and that lookup entry lists keyCode.
     */
    private static boolean checkKey(final int keyCode, final int mask)
    {
        for (int idx = 0; idx < sInpInputBitLookup_.length; idx++){
            if ((1 << idx) == mask){
                for (int idxBit = 0; idxBit < sInpInputBitLookup_[idx].length; idxBit++){
                    if (sInpInputBitLookup_[idx][idxBit] == keyCode)
                        return true;
                }
            }
        }
        return false;
    }

    private static boolean isKeyValid(final int keyCode, final int mask)
    {
        for (int idx = 0; idx < sInpInputBitLookup_.length; idx++)
        {
            if ((idx & mask) <= 0)  continue;
            for (int idxBit = 0; idxBit < sInpInputBitLookup_[idx].length; idxBit++)
            {
                if (keyCode == sInpInputBitLookup_[idx][idxBit])
                    return true;
            }
        }
        return false;
    }

    private static int inpGetBit(final int keyCode)
    {
        for (int idx = 0; idx < sInpInputBitLookup_.length; idx++)
        {
            for (int idxBit = 0; idxBit < sInpInputBitLookup_[idx].length; idxBit++)
            {
                if (sInpInputBitLookup_[idx][idxBit] == keyCode) {
                    return idx;
                }
            }
        }
        // 19 is the empty lookup entry, so an unknown key gets a mask that matches no key code.
        return 19;
    }

    private static void inpRemoveKeyFromArray(final short[] keys)
    {
        for (int idx = 0; idx < keys.length; idx++) {
            inpRemoveKeyFromArray(keys[idx]);
        }
    }

    private static void inpRemoveKeyFromArray(final int keyCode)
    {
        if (iInpKeyMapping_ == null){
            return; // Clean only if we had some mapping set
        }
        // This is the same single-bit mask that keyPressed_function builds for this key.
        int mask = (1 << inpGetBit(keyCode));

        for (int i = 0; i < iInpActionsCounter_; i++)
        {
            if ((iInpBuffer_[i] & mask) == 0){
                continue;
            }
            // Slot 5 is the last of six, so nothing after it needs shifting.
            if (i < 5)
            {
                // Removing and shifting elements
                System.arraycopy(iInpBuffer_, i + 1, iInpBuffer_, i, iInpActionsCounter_ - i - 1);
                System.arraycopy(lInpHoldingTime_, i + 1, lInpHoldingTime_, i, iInpActionsCounter_ - i - 1);
            }
            iInpActionsCounter_--;
            // Check this index again, since the next element has just moved into it.
            i--;
        }
    }

    /**
     * Returns the first mapping entry that shares any bit with mask, or -1 if none does.
     */
    private static int inpGetMappingIndex(final int mask)
    {
        for (int idx = 0; idx < iInpKeyMapping_.length; idx++){
            if ((iInpKeyMapping_[idx] & mask) != 0){
                return idx;
            }
        }
        return -1;
    }
	
	public final void keyPressed(int keyCode) 
    {
		keyPressed_function(keyCode);
	}
	
    public final void keyPressed_function(int keyCode)
    {
        if( GLU_TOUCH_MENU )
        {
            GLU_TOUCH_MENU = false;
        }

        int mask = (1 << inpGetBit(keyCode));
        
        // Configured soft key codes take priority over the lookup table.
        if( keyCode == leftsoftkey )
        {
            mask = (1<<12);
        }
        if( keyCode == rightsoftkey )
        {
            mask = (1<<13);
        }
        // Swaps the two soft keys, each read from its own lookup entry.
        if(bKeyReverse)
        {
            // 如果软件Key反向, 用逆向keycode发送   
            if( checkKey(keyCode, (1<<12)) )
            {
               mask = (1<<13);
            }
            else if( checkKey(keyCode, (1<<13)) )
            {
               mask = (1<<12); 
            }
        }
        
        
        if( (iAppFlags_&3)==3 )
        {
            // Paused: only the '5' key is handled, and it resumes the app
            if( checkKey(keyCode, (1<<5)) )
            {
                iInpActionsCounter_ = 0; // Drop any buffered key press
                appResume();
            }
            return;
        }


        // Digit keys feed the cheat code detection
        if( bInpCheatCodeActive_ && mask >= (1<<0) && mask<=(1<<9) )
        {
            // Keeps a rolling window of the last 8 digits. For example, 12345678 followed by 9
            // gives 123456789 % 10^8 = 23456789. The value stays below 10^9, so it never overflows
            // an int.
            iInpCheat_ *= 10;
            // Subtracting the index of '0' turns the key into its digit value.
            iInpCheat_ += getIndexKey(mask)-getIndexKey((1<<0));
            iInpCheat_ %= iInpCheatPower_;

            // A match sets that code's own bit in iInpActionsActive_ and restarts the digit
            // sequence.
            switch( iInpCheat_ )
            {
                case 84832208:
                    {
                    iInpCheatActive_ |= ( 1<<0 );
                    iInpCheat_ = 0;
                
                    break;
                    }
                case 84838483:
                    {
                    iInpCheatActive_ |= ( 1<<1 );
                    iInpCheat_ = 0;
                
                    break;
                    }
            }
        }

        // When this returns true, the key is treated as handled and is not buffered.
        if( gmgManageKeyPressed(mask) )
        {
            return;
        }

        if( iInpKeyMapping_ == null )
        {
            // Don't do anything if there is no mapping set
            return;
        }

        // The buffer has six slots. A key that is due adds one entry for every mapping entry that
        // matches its mask.
        if( iInpActionsCounter_<6 )
        {
            // Store input in buffer to be processed in the next thread loop iteration. The mapping
            // is read once: the game thread may switch it while a key arrives on another thread.
            final int[] iarrKeyMapping = iInpKeyMapping_;
            for( int idx = 0, iCountK=iarrKeyMapping.length; idx<iCountK && iInpActionsCounter_<6; idx++ )
            {
                if( (iarrKeyMapping[idx]&mask)>0 )
                {
					iInpBuffer_[iInpActionsCounter_] = iarrKeyMapping[idx];
                    // A hold time of 0 is never later than lAppNow_, so the action fires on the
                    // next update.
                    lInpHoldingTime_[iInpActionsCounter_] = 0; // First hold, instantaneous action call
                    iInpActionsCounter_++;
                }
            }
        }
    }

    public final void keyRepeated(int keyCode)
    {
    }

    public final void keyReleased(int keyCode)
    {
        // Without repeat mode, the buffer is already cleared every frame.
        if( byInpRepeatMode_!=0 )
        {
            // Remove key from buffer if in key repeat mode
            inpRemoveKeyFromArray(keyCode);
        }
    }

    private void inpInit()
    {
        iInpCheatPower_ = 1;
        iInpCheatActive_ = 0;
        iInpCheat_ = 0;

        // We support 8 digits for the cheat codes:
        for( int ii=0; ii<8; ii++ )
            iInpCheatPower_ *= 10;

        lInpHoldingTime_ = new long[6];
        iInpBuffer_ = new int[6];
        iInpActions_ = new int[6];
    }

    private static void inpUpdateBeforeRun(long iTimePassed)
    {
        if( iInpKeyMapping_==null )
            return;

        // Process input before executing game logic, make sure that code
        // executed never calls inpRemoveKeyFromArray() or inpCleanInputsPool()
        // because it would completely mess the buffers for the loop below
        for( int iInpIndex=0; iInpIndex<iInpActionsCounter_ && iInpNumberOfActions_<6; iInpIndex++ )
        {
            // Should we act on this input?
            if( lInpHoldingTime_[iInpIndex]<=lAppNow_ )
            {
                // Is this a semantic game key?
                int iMappingIndex = inpGetMappingIndex(iInpBuffer_[iInpIndex]);
                if( iMappingIndex!=-1 )
                {
                    // Add it in the buffer of key pressed
                    iInpActions_[iInpNumberOfActions_++] = iMappingIndex;
                }

                // Adding (now - h) sets the time to lAppNow_. For example, a first hold of 0
                // becomes 5000 when lAppNow_ is 5000.
                if( byInpRepeatMode_==1 || lInpHoldingTime_[iInpIndex]==0 )  // Repeat ?
                {
                    // The next repeat of this input is due from now on
                    lInpHoldingTime_[iInpIndex] += (lAppNow_-lInpHoldingTime_[iInpIndex])+0;
                }
            }
        }

        // Ensure no buffered keys here...
        if( byInpRepeatMode_==0 )
            iInpActionsCounter_ = 0;

        // Drop the keys of inputs flagged as non-repeating
        {
            // Bit n of the no-repeat set drops the keys of lookup entry n. For example, 0x30 drops
            // '4' and '5'. Bit 19 drops nothing because that entry is empty.
            int twat=0;
            int wasSet=GameLoop.iInpActionsWithNoRepeat_;
            while( 0 != wasSet )
            {
                if( (wasSet&1)!=0 )
                {
                    inpRemoveKeyFromArray( sInpInputBitLookup_[twat] );
                }
                wasSet>>=1;
                twat++;
            }
        }

    }

    private static void inpUpdateAfterRun()
    {
        // Queued actions last for only one run of the game logic.
        inpCleanInputsPool();
    }

    public static void inpSetCurrentKeyMapping(final int[] iInpKeyMapping)
    {
        // A new mapping also clears the no-repeat set and the queued actions. Keys already
        // buffered are left in place.
        GameLoop.iInpKeyMapping_ = iInpKeyMapping;
        inpSetActionsWithNoRepeat(0);
        inpCleanInputsPool();
    }

    public static int[] inpGetCurrentKeyMapping()
    {
        return iInpKeyMapping_;
    }

    public static void inpCleanInputsPool()
    {
        iInpNumberOfActions_ = 0;
    }

    public static void inpSetRepeatMode(int byInpRepeatMode)
    {
        GameLoop.byInpRepeatMode_ = (byte)byInpRepeatMode;

        // Leaving repeat mode drops every key that is held in the buffer.
        if( GameLoop.byInpRepeatMode_==0 )
            iInpActionsCounter_ = 0;
    }

    public static byte inpGetRepeatMode()
    {
        return byInpRepeatMode_;
    }

    public static void inpSetActionsWithNoRepeat(int iInpActionsWithNoRepeat)
    {
        iInpActionsWithNoRepeat_ = iInpActionsWithNoRepeat;
    }

    public static int inpGetActionsWithNoRepeat()
    {
        return iInpActionsWithNoRepeat_;
    }

    public static int inpGetKeyAtIndexInput(int iIndex)
    {
        // Indices outside the mapping return 0.
        if( iIndex<0 || iIndex>=iInpKeyMapping_.length )
            return 0;
        return iInpKeyMapping_[iIndex];
    }
	
	public static void inpSetCheatCodeDetection(boolean detection)
	{
		bInpCheatCodeActive_ = detection;
		// Changing the detection setting also discards any partial digit sequence.
		iInpCheat_ = 0;
	}

    public static int getIndexKey(final int mask){
        for(int idx = 0 ; idx < sInpInputBitLookup_.length ; idx++)
        {
            if((1<<idx) == mask)
            {
                return idx;
            }
        }
        // MIN_VALUE is returned when mask is not a single bit of the lookup table.
        return Integer.MIN_VALUE;
    }


    protected GameLoop()
    {
        readJADExtraInfo();
    }

    /**
     * rAppInstance_ must be set before readJADExtraInfo(), because every property block is skipped
     * while it is null.
     */
    public GameLoop(Crashmi rAppInstance_, Display rAppDisplay)
    {
        GameLoop.rAppInstance_ = rAppInstance_;
        rAppGameLoopInstance_ = this;
        rAppDisplay_ = rAppDisplay;

		// read ext jad info
		readJADExtraInfo();
		
        appReadConfig();
        rRnd_ = new Random();

        setFullScreenMode(true);    //midp2

        // These values replace the field defaults of 176x220.
        iScreenWidth_ = 180;
        iScreenHeight_ = 320;

        inpInit();
		savInitSaveModule();
        appLoadingsInitOnce();
        appResetTime();

        // Flag 4 is set only after all the setup above has finished.
        iAppFlags_ |= 4;
    }

    public static long appResetTime()
    {
        lAppNow_ = System.currentTimeMillis();
        // Returns the milliseconds since the previous call. On the first call the last time is 0,
        // so the result is the full current time.
        long lElapsedTime = lAppNow_ - lAppLastFrameTime_;
        lAppLastFrameTime_ = lAppNow_;
        return lElapsedTime;
    }

    public static void appForceRepaints()
    {
        // Force repaint now, no more pending logic to processs,
        // taking advantage of the display cycle to execute all
        // updates and force refreshing objects and background

            GameLoop rAppGameLoop = (GameLoop)GameLoop.rAppGameLoopInstance_;

            // Force a repaint immediately
            GameLoop.glu_paint_buffer(GLU_BUFFER_GRAPHICS);
            ((GameLoop)rAppGameLoopInstance_).repaint();
            ((GameLoop)rAppGameLoopInstance_).serviceRepaints();
            
    }


    /*
     * Releases the game and the save module.
     */
    public static void destroyNotify()
    {
        // The flags are cleared before the game is released.
        iAppFlags_ = 0;
        gameDestroy();

        savReleaseSaveModule();
    }


    /*
     * Exit the application after calling appDestroy
     */
    public static void quitApp()
    {
        try
        {
            appDestroy();
            rAppInstance_.notifyDestroyed();

        }
        catch( Exception rE )
        {
            rE.printStackTrace();
        }
    }


    public static DataInputStream appGetResourceStream(String iFilePath) throws Exception
    {
        // The leading "/" resolves the path from the root of the resources. A missing file throws
        // an IOException instead of returning null.
        String resourceName = "/" + iFilePath;
        Class cls = Class.forName("Crashmi");
        InputStream is = cls.getResourceAsStream(resourceName);
        if (is == null)
        {
            throw new IOException("File not found: "+resourceName);
        }
        return new DataInputStream(is);
    }
	/**
	 * Each flag is reset to its default first. It becomes true only when its property equals
	 * "true", ignoring case. When rAppInstance_ is null, only those defaults are applied.
	 */
	public void readJADExtraInfo()
	{	
        final boolean bTrue = true;
        final boolean bFalse = false;
        final String tCheckfont = "Glu-Checkfont-Enabled";
        final String tDemoEnabled = "Glu-Demo-Enabled";
        final String tDemoURL = "Glu-Demo-URL";
        final String tCheatsEnabled = "Glu-Cheats-Enable";
        final String tUpsellURL = "Glu-Upsell-URL";

		checkFont = bFalse;
		if(null != rAppInstance_)
		{
			try{
				String strCheckFontEnabled = rAppInstance_.getAppProperty(tCheckfont);
				if(null != strCheckFontEnabled && bTrue == (strCheckFontEnabled.toLowerCase()).equals("true"))
				{
					checkFont = bTrue;
				}
				else{
					checkFont = bFalse;
				}
				
			}
			catch (Exception e){
				e.printStackTrace();
				checkFont = bFalse;
			}
		}	
		final String tSoftKeyReverse = "Glu-Softkey-Reverse";
		final String tUpsellTrue = "Glu-Upsell-Enabled";
		
		bMoreGame = bFalse;
		if(null != rAppInstance_)
		{
			String strMoreGameTrue = rAppInstance_.getAppProperty(tUpsellTrue);		
			if(null != strMoreGameTrue && !("").equals(strMoreGameTrue))
			{
				if("true".equals(strMoreGameTrue.toLowerCase()))
				{
					bMoreGame = bTrue;
				}
				else
				{
					bMoreGame = bFalse;
				}
			}
		}
		
		bKeyReverse = bFalse;
		if(null != rAppInstance_)
		{
			String strKeyReverse = rAppInstance_.getAppProperty(tSoftKeyReverse);
			if(null != strKeyReverse && !("").equals(strKeyReverse))
			{
				if(bTrue == (strKeyReverse.toLowerCase()).equals("true"))
				{
					bKeyReverse = bTrue;
				}
				else
				{
					bKeyReverse = bFalse;
				}
			}
		}		

		if(null != rAppInstance_)
		{
			// Both soft keys share one try block, so a failure on the left key leaves the right
			// key unread.
			try
			{	
				// "-255" means no key code was configured, and the field keeps its previous value.
				String strLeftKey = rAppInstance_.getAppProperty("Glu-Left-Key-Code");
				if(null == strLeftKey)
				{
					strLeftKey = "-255";
				}
				if(!(strLeftKey.toLowerCase()).equals("-255"))
				{			
					leftsoftkey = Integer.parseInt(strLeftKey);
				}
					
				String strRightKey = rAppInstance_.getAppProperty("Glu-Right-Key-Code");	
				if(null == strRightKey)
				{
					strRightKey = "-255";
				}
				if(!(strRightKey.toLowerCase()).equals("-255"))
				{
					rightsoftkey = Integer.parseInt(strRightKey);			
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
            
		}
        
        if( null != rAppInstance_ )
        {
           localeset = rAppInstance_.getAppProperty("Glu-Locale"); 

            // A missing locale becomes "multi". Locales not listed below leave localeindex
            // unchanged.
            if(null == localeset ) 
            {
                localeset = "multi";
            }

            if(localeset.equals("en"))
             {
                localeindex = 0;
             }
             else if(localeset.equals("fr"))  
             {
                localeindex = 1;
              }
              else if(localeset.equals("it"))  
              {
                 localeindex = 2;
              }  
              else if(localeset.equals("de"))  
              {
                 localeindex = 3;
              }
              else if(localeset.equals("es"))  
              {
                 localeindex = 4;
              }  
              else if(localeset.equals("pt"))  
              {
                 localeindex = 5;
              }
        }
		
		bCheatsEnable = bFalse;
		if(null != rAppInstance_)
		{
			String strCheatsEnabled = rAppInstance_.getAppProperty(tCheatsEnabled);
			if(null != strCheatsEnabled && !("").equals(strCheatsEnabled))
			{
				if(bTrue == (strCheatsEnabled.toLowerCase()).equals("true"))
				{
					bCheatsEnable = bTrue;
				}
				else
				{
					bCheatsEnable = bFalse;	
				}
			}
		}

				
		// Glu-Demo-Enabled and Glu-Demo-URL
		bDemo = bFalse;
		if(null != rAppInstance_)
		{
			String strDemoEnabled = rAppInstance_.getAppProperty(tDemoEnabled);
			String strDemoURL = rAppInstance_.getAppProperty(tDemoURL);
			// Demo mode needs both the enabled flag and a non-empty URL.
			if((null != strDemoEnabled && !("").equals(strDemoEnabled))&&(null != strDemoURL && !("").equals(strDemoURL)))
			{
				if("true".equals(strDemoEnabled.toLowerCase()))
				{
					bDemo = bTrue;
				}
				else
				{
					bDemo = bFalse;
				}
			}
		}

		// Glu-Demo-Time-Limit
		lTrialTime = 1 * 60 * 1000;
		if(null != rAppInstance_)
		{
			String strTrialTime = rAppInstance_.getAppProperty("Glu-Demo-Time-Limit");
			if(null != strTrialTime && !("").equals(strTrialTime))
			{		
				try{
				    // The property is given in seconds. For example, "120" becomes 120000 ms.
				    // bLimitByTime is set only when parsing succeeds.
				    lTrialTime = Integer.parseInt(strTrialTime) * 1000;
				    bLimitByTime = bTrue;
				}
				catch(NumberFormatException n)
				{
				    System.out.println("parse strTrialTime exception");
				}
			}
		}

    	// Glu-Demo-Game-Limit	
		iTrialLevel = 1;
		if(null != rAppInstance_)
		{
			String strTrialLevel = rAppInstance_.getAppProperty("Glu-Demo-Game-Limit");
			if(null != strTrialLevel && !("").equals(strTrialLevel) )
			{			
				try{
				    iTrialLevel = Integer.parseInt(strTrialLevel);
				    bLimitByLevel = bTrue;
				}
				catch(NumberFormatException n)
				{
				    System.out.println("parse strTrialLevel exception");
				}
			}
		}
		
		// Glu-Demo-URL
		strGetTheGameURL="http://www.games.example";
		if(null != rAppInstance_)
		{
			String strTrialURL = rAppInstance_.getAppProperty(tDemoURL);
			if(null != strTrialURL && !("").equals(strTrialURL))
			{		
				strGetTheGameURL = strTrialURL;
			}
		}
		
		// Glu-Upsell-URL
		strGetMoreGameURL="http://www.games.example";
		if(null != rAppInstance_)
		{
			String strMoreGameURL = rAppInstance_.getAppProperty(tUpsellURL);
			if(null != strMoreGameURL && !("").equals(strMoreGameURL))
			{		
				strGetMoreGameURL = strMoreGameURL;
			}
		}
        

        if( null != rAppInstance_ )
        {
            String strGenDigDelayTime = rAppInstance_.getAppProperty("Glu-Idle-Threshold");
 			if(null ==  strGenDigDelayTime ) 
 		        {
 		            strGenDigDelayTime = "0";
 		        }

 		        if(!strGenDigDelayTime.equals("0")) 
 		        {
 		            try
 		            {
 		                delaytime    = Integer.parseInt(strGenDigDelayTime);
 		            }
 		            catch (NumberFormatException e)
 		            {
 		            }
                    
 		        }
        } 
        
        if( null != rAppInstance_ )
        {
		    final String tWapType = "Glu-Wap-Type";
		    String strWapType = rAppInstance_.getAppProperty(tWapType);
		    if(null != strWapType && !("").equals(strWapType))
		    {
			    // A Wap type of "0" overrides the demo and upsell flags read earlier, so this
			    // block must stay after them.
			    if(("0").equals((strWapType.toLowerCase())))
			    {
				    bDemo = bFalse;
				    bMoreGame = bFalse;
			    }
		    }			
        }       
	}

    public void run() {
            // appDestroy sets the flags to 0, which is the only way shown here that ends this
            // loop.
            while( ( iAppFlags_ & 1 ) == 1  )    {
                    try {
                            if(gmgQuitApp()) {
                                    quitApp();
                                    return;
                            }
                            // While paused the game is not updated; the buffer is repainted every
                            // 100 ms so the pause screen stays visible.
                            if( ( iAppFlags_ & 3 ) == 3 ) {
                                    Thread.sleep(100);
                                    glu_paint_buffer(GLU_BUFFER_GRAPHICS);
                                    repaint();
                                    continue;
                            }
                    } catch ( Exception e) {
                            e.printStackTrace();
                    }

                    lAppNow_ = System.currentTimeMillis();
                    // On the first frame the elapsed time is 0 rather than the whole clock value.
                    if( lAppLastFrameTime_ == 0 )lAppLastFrameTime_ = lAppNow_;
                    long lTimeInMillisecondsSinceLastFrame = lAppNow_ - lAppLastFrameTime_;

                    /// Pause when slowing down
                    if (delaytime != 0 && !glu_has_paused && ( iAppFlags_ & 4 ) == 4 && lTimeInMillisecondsSinceLastFrame > delaytime ) {
                        // glu_has_paused is set by loading-screen updates, so a slow frame caused
                        // by loading does not pause the app. It is cleared right below, so only
                        // one frame is exempted.
                        appPause();
                    }
                    glu_has_paused = false;

                    // With a low-FPS delay set, hideNotify does not pause. A frame gap over 1000
                    // ms is taken as the sign that the screen is hidden.
                    if (sAppLowFPSPauseDelay_ > 0)
                    {
                        if (delaytime == 0 && ( iAppFlags_ & 4 ) == 4)
                        {
                            if ( lTimeInMillisecondsSinceLastFrame > 1000 )
                            {
                                appPause();
                            }
                        }
                    }
                    // Caps the frame rate at one frame per 32 ms. For example, 10 ms elapsed means
                    // a 22 ms sleep, then the delta is measured again at about 32.
                    if( lTimeInMillisecondsSinceLastFrame < 32L ) {
                            /**
                             * The frame came too early: wait a bit to cap the framerate and
                             * avoid high CPU usage.
                             */
                            try {
                                    Thread.sleep( 32L - lTimeInMillisecondsSinceLastFrame );
                            } catch ( Exception e ) {
                                    e.printStackTrace();
                            }
                            lAppNow_ = System.currentTimeMillis();
                            lTimeInMillisecondsSinceLastFrame = lAppNow_ - lAppLastFrameTime_;
                    }
                    // Bounds the step given to runGame after a long stall, so the game never
                    // advances more than 2000 ms at once.
                    if( lTimeInMillisecondsSinceLastFrame > 2000 )   {
                            lTimeInMillisecondsSinceLastFrame = 2000;
                    }

                    /// Watch input (very important for multithread with buffering)
                    inpUpdateBeforeRun( lTimeInMillisecondsSinceLastFrame );
                    // The recorder paces the frame while recording or replaying, and gives the frame time to use.
                    lTimeInMillisecondsSinceLastFrame = Recorder.update( lTimeInMillisecondsSinceLastFrame );

                    if(bySavSaveErrorScreenState_ != 0 ){
                        /// display errors only, skip the rest...
                        savUpdateSaveErrorScreen();
                    }
                    else if( ( iAppFlags_ & 3 ) != 3 )   {
                            /// Game's update
                            bIsRunRunning_ = true; /// for multithread
                            // While the save error screen is up, the game is not updated at all.
                            runGame( lTimeInMillisecondsSinceLastFrame );
                            bIsRunRunning_ = false; /// for multithread (serves to know if game can be render)
                    }

                    // Uses the time taken before the update, so the update's own duration counts
                    // toward the next frame's delta.
                    lAppLastFrameTime_ = lAppNow_;
                    /// now that's done, we clear the input
                    inpUpdateAfterRun();

                    // appPause sets bit 8 before bits 1|2 and may run on another thread. This
                    // waits until the pause is complete, then runs the platform hook and clears
                    // the pending mark.
                    if( ( iAppFlags_ & 8 )==8   )    {
                            while( ( iAppFlags_ & 3 ) != 3 )    {
                                    try {
                                            Thread.sleep( 1 );
                                    } catch ( Exception e) {
                                            e.printStackTrace();
                                    }
                            }
                            appPauseApplication();
                            iAppFlags_ &= ~8;
                    }

                    // Skips the repaint when the app was destroyed during this frame.
                    if( ( iAppFlags_ & 1 ) == 1  ) {
                            glu_paint_buffer(GLU_BUFFER_GRAPHICS);
                            repaint();
                            ///calls paint method. use serviceRepaints() if you want that repaints are immedtiately done
                            ///(serviceRepaints() will force a call to paint() or will wait till paint is complete)
                            serviceRepaints();
                    }
            }
    }
    /**
     * Doubles the 360x320 buffer vertically to 360x640, so source row k covers screen rows 2k and
     * 2k+1.
     */
    public void paint(Graphics g) {
        int i = 0;
        int j = 0;
        int k = 360;
        int l = 640;

        g.setClip(i, j, k, l);
        g.clipRect(i, j, k, l);
        // Row 0 is never touched by the stripe loop, so it comes from this plain copy.
        g.drawImage(GLU_DOUBLE_WIDTH_BUFFER, 0, 0, 20);
        g.drawImage(GLU_DOUBLE_WIDTH_BUFFER, 0, 320, 20);
        byte stripeHeight = 2;

        /// stretch the buffer vertically, one line at a time
        for (int i1 = 1; i1 <= 320;i1++){
            // Clips to rows 2*i1-1 and 2*i1 with the image drawn at y=i1, which shows source rows
            // i1-1 and i1 there. For example, source row 5 lands on row 10 here and on row 11 in
            // the next pass.
            g.setClip(0, (i1 << 1) - 1, 360, stripeHeight);
            g.clipRect(0, (i1 << 1) - 1, 360, stripeHeight);
            g.drawImage(GLU_DOUBLE_WIDTH_BUFFER, 0, i1, 20);
        }

    }
    /**
     * Doubles GLU_BUFFER horizontally, so source column k covers columns 2k and 2k+1. Column 0
     * comes from the first plain copy.
     */
    public static void glu_get_doubled() {
        GLU_DOUBLE_WIDTH_BUFFER_GRAPHICS.setClip(0, 0, 360, 320);
        GLU_DOUBLE_WIDTH_BUFFER_GRAPHICS.clipRect(0, 0, 360, 320);

        GLU_DOUBLE_WIDTH_BUFFER_GRAPHICS.drawImage(GLU_BUFFER, 0, 0, 20);
        GLU_DOUBLE_WIDTH_BUFFER_GRAPHICS.drawImage(GLU_BUFFER, 180, 0, 20);
        byte stripeWidth = 2;

        /// stretch the buffer horizontally, one column at a time
        for (int i =  1; i <= 180;i++) {
            // Same stripe scheme as paint. For example, source column 10 lands on columns 20 and
            // 21.
            GLU_DOUBLE_WIDTH_BUFFER_GRAPHICS.setClip((i << 1) - 1, 0, stripeWidth, 320);
            GLU_DOUBLE_WIDTH_BUFFER_GRAPHICS.clipRect((i << 1) - 1, 0, stripeWidth, 320);
            GLU_DOUBLE_WIDTH_BUFFER_GRAPHICS.drawImage(GLU_BUFFER, i, 0, 20);
        }

    }

/**
 * Draws the current screen into g, then always widens GLU_BUFFER. A full-screen loading screen
 * hides everything else; otherwise the save error screen replaces the game; otherwise the game is
 * drawn, then the pause overlay, then a foregrounded loading screen on top.
 */
public static void glu_paint_buffer(Graphics g)
{
    try
    {
        if (gmgQuitApp())
        {
            // Returning here also skips the doubling, so the last doubled frame stays on screen.
            return;
        }
        Graphics graphics = g;
        if (byAppLoadingScreenMode_ == 1)
        {
            appLoadingsRenderFullScreen(graphics);
        }
        else if (bySavSaveErrorScreenState_ != 0)
        {
            savPaintSaveErrorScreen(graphics);
        }
        else
        {
            /// Show game screen
            if (!bIsRunRunning_)
            {
                // While runGame is running, the previous frame's picture stays in the buffer.
                paintGame(graphics);
            }
            if ((iAppFlags_ & 3) == 3)
            {
                /// Show pause menu
                appPaintPause(graphics);
            }
            if (byAppLoadingScreenMode_ == 2)
            {
                appLoadingsRenderForegrounded(graphics);
            }
        }
    }
    catch (Exception e)
    {
        /// keep the error text for debugging
        s_debugInfo = new StringBuffer().append("p: ").append(e.toString()).toString();
    }
    // Runs even after a painting exception, so the doubled buffer always reflects GLU_BUFFER.
    glu_get_doubled();
}

    /**
     * This Method is called whenever the app is hidden.
     */
    public final void hideNotify() {
            // With a low-FPS delay set, pausing is left to the frame-time checks in run.
            if (sAppLowFPSPauseDelay_ <= 0)
            {
                appPause();
            }
    }

    /**
     * Pause the application
     */
    public static void appPause() {
            // Pauses only when pausing is allowed, text is loaded, the loop is alive, and the app
            // is neither paused nor already pausing.
            if( ( iAppFlags_ & 4 ) == 4 && bFirstTxtPackLoaded_ ) {
                    if( ( iAppFlags_ & 1 ) == 1 && ( iAppFlags_ & 3 ) != 3 && ( iAppFlags_ & 8 ) != 8 ) {
                            // Set before bits 1|2 so that run, on its own thread, can see a pause
                            // in progress and wait for it to complete.
                            iAppFlags_|=8;
                            /// Pause audio
                            pauseAudio();
                            /// Pause application in thread
                            iAppFlags_ |= 3;
                    }
            }
    }

    /**
     *  Resume running application
     */
    public static void appResume() {
            if( ( iAppFlags_ & 3 ) == 3 ) {
                    /// Delete what we can
                    System.gc();
                    /// Resume audio
                    resumeAudio();
                    System.gc();
                    appResumeApplication();
                    /// Back to running state
                    iAppFlags_ = 1;
                    // The flags end up as exactly 1|4, which drops bit 8 and any other bit.
                    iAppFlags_ |= 4;
                    /// Reset the frame timing
                    appResetTime();
            }
    }

    /**
     *  Destroy all (sound, midlet, thread...)
     */
    public static void appDestroy() {
            if( ( iAppFlags_ & 1 ) == 1 ) {
                    destroyAudio();
                    gameDestroy();
                    // Stops the run loop and turns appPause and appResume into no-ops.
                    iAppFlags_ = 0;
            }
    }

    private static void appLoadingsInitOnce() {
            // Must run before appLoadingsScreenShow or appLoadingsScreenHide, which use
            // rAppLoadingThread_ without a null check.
            rAppLoadingThread_ = new AppLoadingScreenThread(rAppGameLoopInstance_);
            appLoadingsSpecificInitOnce();
    }

    /**
     * Show the loading screen
     * @param aIsFullScreen
     */
    public static void appLoadingsScreenShow( boolean aIsFullScreen ) {
            System.gc();
            if( rAppLoadingThread_.bIsRunning_ ) {
            }
            // The mode is set before the thread starts, so glu_paint_buffer already draws the
            // loading screen.
            if( aIsFullScreen )
                    byAppLoadingScreenMode_ = 1;
            else
                    byAppLoadingScreenMode_ = 2;

            appLoadingsSpecificInit();
            /// and run the thread in which we'll do the loadings
            (new Thread(rAppLoadingThread_)).start();
            // Blocks until the loading thread reports that it runs.
            while( !rAppLoadingThread_.bIsRunning_ ) {
                    try {
                            Thread.sleep(1);
                    } catch (InterruptedException e) {
                    }
            }

            if (sAppLowFPSPauseDelay_ > 0)
            {
                // Clearing bit 4 makes appPause a no-op, so slow frames during loading do not
                // pause the app. appLoadingsScreenHide sets it back.
                iAppFlags_ = iAppFlags_ & (~4);
            }
    }

    /**
     * Hide the loading screen
     */
    public static void appLoadingsScreenHide() {
            System.gc();
            rAppLoadingThread_.stop();
            appLoadingsSpecificUninit();
            // Keeps the loading time out of the next frame delta.
            appResetTime();
            byAppLoadingScreenMode_ = 0;
            if (sAppLowFPSPauseDelay_ > 0)
            {
                iAppFlags_ = iAppFlags_ | 4;
            }
    }

    /**
     * Update the loading screen; to be run during the loop
     */
    public static void appLoadingsUpdate() {
            if( byAppLoadingScreenMode_ == 0 ) {
                    return;
            }
            /// Force the thread to be run
            Thread.yield();
    }

    /**
     * Update loadings specificies
     */
    public static void appLoadingsUpdateForThread() {
        // Marks the frame so run's slow-frame check (the one that uses delaytime) does not pause
        // because of loading.
        glu_has_paused = true;
            appLoadingsSpecificUpdate();
            glu_paint_buffer(GLU_BUFFER_GRAPHICS);
            rAppGameLoopInstance_.repaint();
            /// Force repaint; forces the call to paint() or waits until it has been done (beware of the possible lock when using it)
            rAppGameLoopInstance_.serviceRepaints();
    }

    /**
     * Read the background color of the current splash screen from the first
     * entry of its PNG palette.
     */
    private static void appSplashScreenGetBgColor() {
            int x = 0;
            try {
                    int iSkipLength = 0;
                    // The color comes out as 0xRRGGBB. If the file has no palette, reading fails
                    // before the palette loop and the color stays 0.
                    DataInputStream dis = appGetResourceStream( "spl" + sAppSplashCurrentIndex_ + ".png" );

                    /// skip PNG signature
                    dis.skip(8);
                    /// walk the chunks until the PLTE one
                    for( int iChunkType = 0 ; iChunkType != 0x504c5445 ; iChunkType = dis.readInt() ) {
                            /// skip the previous chunk's data and CRC
                            dis.skip(iSkipLength);
                            // A PNG chunk is a length, a type, the data and a 4-byte CRC. After
                            // reading the length, length+4 bytes remain once the type is read. For
                            // example, IHDR with length 13 skips 17 bytes. When the loop ends, the
                            // stream sits at the start of the PLTE data.
                            iSkipLength = dis.readInt() + 4;
                    }

                    /// read the first palette color (3 bytes)
                    for( int i = 0 ; i < 3 ; ) {
                            // Shifts in R, then G, then B.
                            x = (x << 8) + dis.readUnsignedByte();
                            i++;
                    }

                    /// free stuff
                    dis.close();

            } catch ( Exception e ) {
                    e.printStackTrace();
            }
            iAppSplashCurrentColor_ = x;
    }

    /**
     * Update the Splash Screens
     * @param aTime
     * @return true if there is no splash screen left
     */
    public static boolean appUpdateSplashScreens( long aTime ) {

            lAppSplashTime_ += aTime;
            for (int i=0;i<iInpNumberOfActions_;i++) {
                // Any active action whose mapping has bit 0x80000 set quits the app, even during
                // splashes.
                if ((inpGetCurrentKeyMapping()[iInpActions_[i]] & 0x80000) > 0) {
                        quitApp();

                }
            }
            /// Set current image
            if( (lAppSplashTime_ >= 2000) || (sAppSplashCurrentIndex_ == -1) ) {
                    // Each splash stays for 2000 ms of accumulated frame time.
                    lAppSplashTime_ = 0;
                    sAppSplashCurrentIndex_ ++;
                    imgAppSplashCurrentImg_ = null;
                    /// First
                    appSplashScreenGetBgColor();
                    /// Then
                    try {
                        // Splash files must be numbered spl0.png, spl1.png and so on with no gap;
                        // the first missing index ends the sequence.
                        imgAppSplashCurrentImg_ = Image.createImage( "/spl" + sAppSplashCurrentIndex_ + ".png" );
                    } catch (Exception e) {
                            e.printStackTrace();
                    }
                    appResetTime();
                    if( imgAppSplashCurrentImg_ == null ) {
                            // Returns true when no further splash image could be loaded.
                            return true;
                    }
            }

            return false;
    }

    /**
     * Render the splashscreens (used when needed ; the number of slashscreens is variable)
     * @param aGraphics
     */
    public static void appPaintSplashScreens( Graphics aGraphics ) {
            ticktime++;

            // ticktime counts calls. After 100 of them, spl1.png is drawn on black whatever the
            // current index is.
            if (ticktime <= 100){
                if( sAppSplashCurrentIndex_ >= 0 && imgAppSplashCurrentImg_ != null ) {
                        aGraphics.setClip( 0, 0, iScreenWidth_, iScreenHeight_ );
                        aGraphics.setColor( iAppSplashCurrentColor_ );
                        aGraphics.fillRect( 0, 0, iScreenWidth_, iScreenHeight_ );
                        aGraphics.drawImage( imgAppSplashCurrentImg_, iScreenWidth_ / 2, iScreenHeight_ / 2, Graphics.HCENTER | Graphics.VCENTER );

                }

            } else {
                aGraphics.setClip( 0, 0, iScreenWidth_, iScreenHeight_ );
                aGraphics.setColor( 0 );
                aGraphics.fillRect( 0, 0, iScreenWidth_, iScreenHeight_ );
                try {
                        imgAppSplashCurrentImg_ = Image.createImage( "/spl" + 1 + ".png" );

                } catch ( Exception e) {
                        e.printStackTrace();
                }
                if( imgAppSplashCurrentImg_ != null ) {
                    aGraphics.drawImage( imgAppSplashCurrentImg_, iScreenWidth_/2, iScreenHeight_/2, Graphics.HCENTER | Graphics.VCENTER);
                }
            }


    }

    /**
     * All init*FromRessources methods read this stream in sequence, so their call order must match
     * the file layout.
     */
    public static void openRessourcePackFile( String aPackName ) {
            try {
                    rRawDataDis_ = appGetResourceStream( aPackName );
            } catch (Exception e) {
                    e.printStackTrace();
            }
    }

    public static void  closeRessourcePackFile() {
            try {
                    rRawDataDis_.close();
            } catch ( IOException e ) {
                    e.printStackTrace();
            }
    }

    public static int[][] initint2DArrayFromRessources() {
            int [][] iResult = null;
            try {
                    int i;
                    // Format: one unsigned byte with the row count (0 to 255), then each row as a
                    // 1D array with its own count. On a read error the result may be null or hold
                    // null rows.
                    int iSize = rRawDataDis_.readUnsignedByte();
                    iResult = new int[iSize][];
                    for (i = 0; i < iSize; i++) {
                            iResult[i] = initint1DArrayFromRessources();
                    }
            } catch (Exception e) {
                    e.printStackTrace();
            }
            return iResult;
    }

    public static short[][] initshort2DArrayFromRessources() {
            short [][] sResult = null;
            try {
                    int i;
                    int iSize = rRawDataDis_.readUnsignedByte();
                    sResult = new short[iSize][];
                    for (i = 0; i < iSize; i++) {
                            sResult[i] = initshort1DArrayFromRessources();
                    }
            } catch (Exception e) {
                    e.printStackTrace();
            }
            return sResult;
    }

    public static byte[][] initbyte2DArrayFromRessources() {
            byte [][] byResult = null;
            try {
                    int i;
                    int iSize = rRawDataDis_.readUnsignedByte();
                    byResult = new byte[iSize][];
                    for (i = 0; i < iSize; i++) {
                            byResult[i] = initbyte1DArrayFromRessources();
                    }
            } catch (Exception e) {
                    e.printStackTrace();
            }
            return byResult;
    }

    /**
     * Format: one unsigned byte with the count, then big-endian values. Returns null if the count
     * cannot be read.
     */
    public static int[] initint1DArrayFromRessources() {
            int [] iResult = null;
            try {
                    int i;
                    int iSize = rRawDataDis_.readUnsignedByte();
                    iResult = new int[iSize];
                    for (i = 0; i < iSize; i++) {
                            iResult[i] = rRawDataDis_.readInt();
                    }
            } catch (Exception e) {
                    e.printStackTrace();
            }
            return iResult;
    }

    public static short[] initshort1DArrayFromRessources() {
            short [] sResult = null;
            try {
                    int i;
                    int iSize = rRawDataDis_.readUnsignedByte();
                    sResult = new short[iSize];
                    for (i = 0; i < iSize; i++) {
                            sResult[i] = rRawDataDis_.readShort();
                    }
            } catch (Exception e) {
                    e.printStackTrace();
            }
            return sResult;
    }

    public static byte[] initbyte1DArrayFromRessources() {
            byte [] byResult = null;
            try {
                    int i;
                    int iSize = rRawDataDis_.readUnsignedByte();
                    byResult = new byte[iSize];
                    for (i = 0; i < iSize; i++) {
                            byResult[i] = rRawDataDis_.readByte();
                    }
            } catch ( Exception e ) {
                    e.printStackTrace();
            }
            return byResult;
    }


    public static void appUtilsCsvReaderOpenFile( String aPackName ) {
            try {
                    rAppUtilsCsvDis_ = appGetResourceStream( aPackName );
            } catch (Exception e) {
                    e.printStackTrace();
            }
    }

    public static void appUtilsCsvReaderCloseFile() {
            try {
                    rAppUtilsCsvDis_.close();
            } catch (Exception e) {
                    e.printStackTrace();
            }
    }


    /**
     * Lines end with CR followed by one more byte, which is consumed and taken to be LF.
     */
    public static void appUtilsCsvReaderSkipLine() {
            try {
                    char value = (char)rAppUtilsCsvDis_.readByte();
                    while( value != 0x0D ) {
                        value = (char) rAppUtilsCsvDis_.readByte();
                    }
                    rAppUtilsCsvDis_.readByte();
            } catch (Exception e) {
                    e.printStackTrace();
            }
    }

    public static void appUtilsCsvReaderSkipField() {
        try {
                char value = (char) rAppUtilsCsvDis_.readByte();

                while ( value != ';' ) {
                    value = (char) rAppUtilsCsvDis_.readByte();
                }
        } catch ( Exception e) {
                e.printStackTrace();
        }
    }

    /**
     * Reads one ';' or CR-terminated field one byte per char, and consumes the byte after a CR.
     * End of stream or a read error returns -1.
     */
    public static int   appUtilsCsvReaderReadInt() {
            int i = -1;
            String stringBuffer = "";

            try {
                    char value = (char)rAppUtilsCsvDis_.readByte();
                    while( value != ';' && value != 0x0D) {
                            stringBuffer = new StringBuffer().append(stringBuffer).append(value).toString();
                            value = (char)rAppUtilsCsvDis_.readByte();
                    }
                    if( value == 0x0D ) {
                            value = (char)rAppUtilsCsvDis_.readByte();
                    }
            } catch ( IOException e ) {
                    return -1;
            } catch ( Exception e ) {
                    e.printStackTrace();
            }
            // An empty or non-numeric field makes Integer.parseInt throw NumberFormatException to
            // the caller.
            i= Integer.parseInt( stringBuffer );

            return i;
    }

    /**
     * Same field rules as appUtilsCsvReaderReadInt; end of stream returns an empty string.
     */
    public static String appUtilsCsvReaderReadString() {
            String stringBuffer = "";

            try {
                    char value = (char)rAppUtilsCsvDis_.readByte();
                    while( value != ';' && value != 0x0D) {
                            stringBuffer = new StringBuffer().append(stringBuffer).append(value).toString();
                            value = (char)rAppUtilsCsvDis_.readByte();
                    }
                    if( value == 0x0D ) {
                            value = (char)rAppUtilsCsvDis_.readByte();
                    }
            } catch ( IOException e ) {
                    return "";
            } catch ( Exception e ) {
                    e.printStackTrace();
            }

            return stringBuffer;
    }

    //-------------------------------------------------------------------
    //--- Sinus, Cosinus and Square root methods                      ---
    //-------------------------------------------------------------------

    /**
     * Return the sin of an angle
     * @param aAngleInDegrees
     * @return the sin of the angle (sin(alpha)), multiply by 1000 (to avoid to work with float)
     */
    public final static int mathSin( int aAngleInDegrees ) {
            // sin(a) = cos(90-a). mathCos normalizes the negative results, for example
            // mathSin(180) calls mathCos(-90), which is read as 270.
            return mathCos(90 - aAngleInDegrees);
    }

    /**
     * Return the cos of an angle
     * @param aAngleInDegrees
     * @return the cos of the angle (cos(alpha)) multiply by 1000 (to avoid to work with float) --> useful  for game whose coordinates are in pixel
     */
    public static int mathCos( int aAngleInDegrees ) {
            // Java's % keeps the sign, so negative angles are shifted into 0..359. For example,
            // -30 becomes 330.
            int iCurrentAngle = aAngleInDegrees % 360;
            if( iCurrentAngle < 0 )
                    iCurrentAngle += 360;
            /// angle between 0 and 89
            if( iCurrentAngle < 90 )
                    return sAppUtilsSinCosTable_[iCurrentAngle / 2];
            /// angle between 90 and 179
            else if( iCurrentAngle < 180 ) {
                    iCurrentAngle -= 90;
                    // Table entries are indexed by angle/2, so odd degrees round down to the even
                    // one below. The table needs at least 46 entries because (90-0)/2 = 45. For
                    // example, mathCos(-30) reaches this quadrant logic as 330 and reads entry 15,
                    // the same entry as mathCos(30).
                    return -sAppUtilsSinCosTable_[(90 - iCurrentAngle) / 2];
            }
            /// angle between 180 and 269
            else if(iCurrentAngle < 270) {
                    iCurrentAngle -= 180;
                    return -sAppUtilsSinCosTable_[iCurrentAngle / 2];
            }
            /// angle between 270 and 359
            iCurrentAngle -= 270;
            return sAppUtilsSinCosTable_[(90 - iCurrentAngle) / 2];
    }

    /**
     * Return the angle in degrees
     * @param aX
     * @param aY
     * @return the angle-> useful to get the angle from a 2 coordinates vector
     */
    public static int mathArcCos(int aX, int aY) {
        // Returns degrees derived from the vector (aX, aY). The zero vector gives 0.
        if(aX==0 && aY==0)
        {
            return 0;
        }
        if(aY<0)
        {
            // Negative y is mirrored across the x axis, and negative x across the y axis below.
            // For example, (-1, 0) gives 180 minus the result for (1, 0).
            return 360-mathArcCos(aX, -aY);
        }
        if(aX<0)
        {
            return 180-mathArcCos(-aX, aY);
        }
        int ix = 0;
        // f is 1000*cos² of the angle. The products are computed in int before widening, so |aX|
        // must stay at or below 1465 (1000*1466² exceeds 2^31-1).
        long f = (long)(1000 * aX*aX)/(long)(aX*aX + aY*aY);
        for(int i = 0; i<sAppUtilsSinCosTable_.length; i++)
        {
            // Returns 2*i for the first entry whose squared cosine is at or below f, and 0 if none
            // is.
            if(f >= sAppUtilsSinCosTable_[i]*sAppUtilsSinCosTable_[i]/1000)
            {
                ix = i*2;
                break;
            }
        }
        return ix;
    }

    /**
     * Integer square root, rounded down, computed bit by bit. Zero and negative inputs give 0.
     */
    public static int mathSqrt ( int aX ) {
    // Above 2^30, l would shift past 2^30 and wrap to 0, and the loop below would never end.
    if (aX > 0x40000000 /*1<<30*/)
            return -1;

    int l = 4;
    int result = 0;

    while (aX > (l<<=2)) {}
    // For example, 10: l starts at 16, which is too big. Then 4 fits (rest 6, result 4). Then 1+2
    // fits (rest 1, result 3). The result is 3.
    do {
            int iTry = l + result;
            result >>= 1;
            if (iTry <=aX) {
                    aX-=iTry;
                    result|=l;
            }
    } while ((l >>=2) > 0);

    return result;
    }

    /**
     * Initiate the CRC table; needed for CRC use
     */
    public static void mathIniCrcTable() {
            int current, previous, crc;
            int count;

            // Calling this again keeps the existing table.
            if(iAppUtilsCrcTable_!=null)
                    return;

            iAppUtilsCrcTable_ = new int[256];

            for ( count = 0; count < 256 ; count++ ) {
                    previous = count;
                    crc = 8;
                    while(--crc >= 0) {
                            if ((previous & 1) != 0) {
                                    current = previous >>> 1;
                                    // Reflected CRC-32 polynomial, as used by PNG and zlib.
                                    current ^= 0xEDB88320;
                            } else {
                                    current = previous >>> 1;
                            }
                            previous = current;
                    }
                    iAppUtilsCrcTable_[count] = previous;
            }
    }

    /**
     * Calculate CRC
     *
     * @param aBuf Buffer
     * @param aOff Offset
     * @param aLen Length
     * @return CRC
     */
    public static long mathCalcCrc( byte[] aBuf, int aOff, int aLen ) {
            // mathIniCrcTable must have run first. The result is the standard CRC-32, unsigned in
            // a long.
            int aCrc = 0xffffffff;
            while(--aLen >= 0) {
                    // The & 0xff cancels the sign extension of negative bytes.
                    aCrc = iAppUtilsCrcTable_[(aCrc ^ aBuf[aOff++]) & 0xff] ^ (aCrc >>> 8);
            }
            // A length of 0 gives 0.
            return ~aCrc & 0xffffffffL;
    }

    /**
     * Release the CRC table
     */
    public static void mathReleaseCrcTable() {
            iAppUtilsCrcTable_ = null;
    }

    /**
     * @return true if the CRC table is ready to use
     */
    public static boolean mathIsCrcTableInitied() {
            return iAppUtilsCrcTable_ != null;
    }

    //-------------------------------------------------------------------
    //--- Tar methods                                                 ---
    //-------------------------------------------------------------------
    /**
     * Return the offsets header stored in the begining of .tar files as an
     * array of int.
     * @param aDis the .tar file containing the packaged ressources
     * @return A int[] array containing the header of the Tar file ; there is one int in the array for each file contained in the tar file
     */
    public static int[] appUtilsGetTarHeader (DataInputStream aDis) {
		int[] iHeader = null;
		/// we use the form : first byte tells the length of the data
		try {
			int i;
			// Header: one unsigned byte with the entry count, then one big-endian int offset per
			// entry.
			int iSize = aDis.readUnsignedByte();
			iHeader = new int[iSize];
			for( i = 0 ; i < iSize ; i++ ) {
				iHeader[i] = aDis.readInt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		/// return the header of the file we wanted
		return iHeader;
	}

    /**
     * Return a DataInputStream that contains the data stored in the aIndex tar file in m aFileName.tar file (with a header = Tar header)
     * @param aFileName
     * @param aIndex
     */
    public static DataInputStream appUtilsGetStreamFromTarFile( String aFileName, int aIndex ) {
        /// skip the tar and load just the wanted data
        DataInputStream disAppUtilsGetStreamFromTarFileTmp = null;
        try {
    	int [] iOffsets = null;

    	disAppUtilsGetStreamFromTarFileTmp = appGetResourceStream( aFileName );
        iOffsets = appUtilsGetTarHeader( disAppUtilsGetStreamFromTarFileTmp );
        // Offsets are counted from the end of the header. An index out of range is caught, and the
        // stream is returned positioned just after the header.
        disAppUtilsGetStreamFromTarFileTmp.skip( iOffsets[aIndex] );

        } catch ( Exception e ) {
                e.printStackTrace();
        }
        return disAppUtilsGetStreamFromTarFileTmp;
    } // appUtilsGetStreamFromTarFile


/* ========================================================================================= */

    /**
     * Pause the game for screen shot purpose
     * Returns immediately
     */
    private static void appPauseGameForScreenShot(){
            // Pauses without drawing the pause overlay; appResumeApplication clears the flag
            // again.
            appPaintDontShowPauseScreen=true;
            MenuActionBackToGame();
            appPause();
    }
    /**
     * Render the Pause system
     * @param aGraphics
     */
    private static void appPaintPause( Graphics aGraphics ) {
            if(!appPaintDontShowPauseScreen) {
                int iX = 0;
                int iY = 0;
                int iWidth = iScreenWidth_ - 1;
                int iHeight = iScreenHeight_ - 1;
                /// Fill background
                aGraphics.setClip( 0, 0, iScreenWidth_, iScreenHeight_ );
                aGraphics.setColor( 0x2656A6 );
                aGraphics.fillRect( iX, iY, iWidth, iHeight );
                /// Draw foreground
                aGraphics.setColor( 0x27325B );
                aGraphics.drawRect( iX, iY, iWidth, iHeight );
                /// Text
                int iTextId = 22;
                int iTextBoxWidth_ = iScreenWidth_/2, iTextBoxHeight_;
                iTextBoxHeight_ = txtGetTextNbLines( iTextId, iTextBoxWidth_ ) * iFntFontHeight_;
                txtDrawTextInBox( aGraphics, iTextId, ( iScreenWidth_ - iTextBoxWidth_ ) >> 1, ( iScreenHeight_ - iTextBoxHeight_ ) >> 1, iTextBoxWidth_, iTextBoxHeight_, 0, 3 );
            }

    }

    /**
     * Pause action specific for a mobile implementation
     */
    public static void appPauseApplication() {

    }

    /**
     * Resume action specific for a mobile implementation
     */
    private static void appResumeApplication() {
        // Makes the next pause draw its overlay again.
        appPaintDontShowPauseScreen = false;
        if( byAppLoadingScreenMode_ != 0 ) {
                ///Hack : we trigger loading screen's rebuild
                iAppFlags_ = 1;
                appForceRepaints();
        }
    }

    public static void gameDestroy() {
    }

	
	/**
	 * Indices outside 0 to 8 give the empty string.
	 */
	public static String fntGetSpecialWord(int iWordNumber)
	{
		switch (iWordNumber)
		{
			case 0:
				return sSpecialWordVAR_;
			case 1:
				return sSpecialWordDOK_;
			case 2:
				return sSpecialWordDPAD_;
			case 3:
				return sSpecialWordVERSION_;
			case 4:
				return sSpecialWordQUICKHELP_;
			case 5:
				return "5";
			case 6:
				return sSpecialWordKEYKFK_;
			case 7:
				return "30";
			case 8:
				return sSpecialWordKEYTITAN_;
		}
		return "";
	}
	
	public static void appLoadingsRenderFullScreen(final Graphics regGraphicsEngine)
	{
		regGraphicsEngine.setClip(0, 0, iScreenWidth_, iScreenHeight_);
		regGraphicsEngine.setColor(0x9898F8);
		regGraphicsEngine.fillRect(0, 0, iScreenWidth_, iScreenHeight_);
		byOperationSet1_ = 0;
		byOperationSet2_ = 1;

		paintTransition(regGraphicsEngine);
		if (bInitGame_)
		{
			// bInitGame_ is set only at the end of phase 0, after the text packs and sprites are
			// loaded, so before that the bare dot string is drawn instead of text 6.
			txtDrawText(regGraphicsEngine,

			6,

			iScreenWidth_ >> 1,

			3 * iScreenHeight_ >> 2,

			Graphics.HCENTER | Graphics.VCENTER);
		}
		else
		{
			fntDrawString(regGraphicsEngine,

			sSpecialWordVAR_,

			iScreenWidth_ >> 1,

			3 * iScreenHeight_ >> 2,

			Graphics.HCENTER | Graphics.VCENTER);
		}

		regGraphicsEngine.setClip(0, 0, iScreenWidth_, iScreenHeight_);
		if (bInitGame_)
		{
			// Shifting right by 10 turns the fixed-point position into pixels.
			rSpriteCrash_.paintSprite(regGraphicsEngine, iCrashX_ >> 10, iCrashY_);
			rSpriteCrashSplitted_.paintSprite(regGraphicsEngine, iCrashX_ >> 10, iCrashY_);
		}
		// application paused
		if ((iAppFlags_ & 3) == 3)
		{
			appPaintPause(regGraphicsEngine);
		}
	}

	public static void appLoadingsRenderForegrounded(final Graphics regGraphicsEngine)
	{

	}

	public static void appLoadingsSpecificInitOnce()
	{

	}

	public static void appLoadingsSpecificInit()
	{
		iCrashX_ = 0;
		iCrashY_ = iScreenHeight_ / 2;
		iCrashAnimationIndex_ = 0;
		lTime_ = System.currentTimeMillis();
		if (bInitGame_)
		{
			rSpriteCrash_.setAnimation(iarrCrashAnimations_[iCrashAnimationIndex_]);
			rSpriteCrash_.playLoopedAnim();
			rSpriteCrashSplitted_.setAnimation(iarrCrashAnimations_[iCrashAnimationIndex_]);
			rSpriteCrashSplitted_.playLoopedAnim();
		}
		sSpecialWordVAR_ = ".";
	}

	public static void appLoadingsSpecificUninit()
	{
		sSpecialWordVAR_ = "";
	}

	public static void appLoadingsSpecificUpdate()
	{
		// application paused
		if ((iAppFlags_ & 3) == 3)
		{
			return;
		}
		final long lCurTime_ = System.currentTimeMillis();
		lPointAnimTimer_ += (lCurTime_ - lTime_);
		inpUpdateBeforeRun(0);
		final int[] iCurrentKeyMapping_ = inpGetCurrentKeyMapping();
		for (int iAction_ = 0; iAction_ < iInpNumberOfActions_; iAction_++)
		{
			// Any mapped action with bit 0x80000 set asks to leave. In phase 0 the application
			// quits; in every phase the return to the main menu is also flagged.
			if ((iCurrentKeyMapping_[iInpActions_[iAction_]] & 0x80000) > 0)
			{
				if (iCurrentPhase_ == 0)
				{
					quitApp();
				}
				bReturnMainMenu_ = true;
			}
		}
		inpUpdateAfterRun();

		if (bInitGame_)
		{
			// Adds elapsed milliseconds times the speed of the current pair; the compound
			// assignment narrows the long product to int. Example: 50 ms at 176 / 2 = 88 gives
			// 4400, about 4.3 pixels.
			iCrashX_ += (lCurTime_ - lTime_) * iarrCrashAnimations_[iCrashAnimationIndex_ + 1];
			// Both bounds are in 10-bit fixed point, and + binds tighter than <<, so the right
			// edge is (176 + 16) << 10 = 196608 and the left edge is -16 << 10 = -16384, 16 pixels
			// beyond each side of the default screen.
			if (iCrashX_ < -16 << 10 || iCrashX_ > iScreenWidth_ + 16 << 10)
			{
				if (iCrashX_ < -16 << 10)
				{
					iCrashX_ = -16 << 10;
				}
				else
				{
					iCrashX_ = iScreenWidth_ + 16 << 10;
				}
				// Once the sprite leaves the screen it is clamped to that edge and the next pair
				// is used, so the next pass starts from the edge it left by. After the fourth pair
				// it wraps back to the first.
				iCrashAnimationIndex_ += 2;
				if (iCrashAnimationIndex_ >= iarrCrashAnimations_.length)
				{
					iCrashAnimationIndex_ = 0;
				}
				rSpriteCrash_.setAnimation(iarrCrashAnimations_[iCrashAnimationIndex_]);
				rSpriteCrash_.playLoopedAnim();
				rSpriteCrashSplitted_.setAnimation(iarrCrashAnimations_[iCrashAnimationIndex_]);
				rSpriteCrashSplitted_.playLoopedAnim();
			}
			else
			{
				rSpriteCrash_.updateSprite(lCurTime_ - lTime_);
				rSpriteCrashSplitted_.updateSprite(lCurTime_ - lTime_);
			}

		}
		lTime_ = lCurTime_;
		// Cycles ".", "..", "..." and "....": a dot is added once more than 250 ms has built up,
		// and the four-dot string is reset on the very next update without waiting for the timer.
		if (sSpecialWordVAR_.length() > 3)
		{
			sSpecialWordVAR_ = ".";
		}
		else if (lPointAnimTimer_ > 250)
		{
			lPointAnimTimer_ = 0;
			sSpecialWordVAR_ += ".";
		}
	}

	public static void savPaintSaveErrorScreen(final Graphics regGraphicsEngine)
	{
		regGraphicsEngine.setColor(0x000000);
		regGraphicsEngine.fillRect(0, 0, iScreenWidth_, iScreenHeight_);
		regGraphicsEngine.setColor(0xFFFFFF);
		final int iStringIndex_ = 19;
		final int iWidth_ = iScreenWidth_ / 2;
		// The box is half the screen wide and as tall as the wrapped lines need. With 3 lines of
		// 12 pixels it is 36 high, top at (220 - 36) >> 1 = 92.
		final int iHeight_ = txtGetTextNbLines(iStringIndex_, iWidth_) * iFntFontHeight_;
		txtDrawTextInBox(regGraphicsEngine,

		iStringIndex_,

		iScreenWidth_ - iWidth_ >> 1,

		iScreenHeight_ - iHeight_ >> 1,

		iWidth_,

		iHeight_,

		0,

		3);
	}

	public static void gmgDisplayMenuEntries(final Graphics _regGraphicsEngine)
	{
		if (GameLoop.bGmgLinksAvailable_[0] == true)
		{
			txtDrawText(_regGraphicsEngine,

			148,

			iScreenWidth_ / 2,

			iScreenHeight_ / 4,

			Graphics.HCENTER | Graphics.VCENTER);
		}
		if (GameLoop.bGmgLinksAvailable_[1] == true)
		{
			txtDrawText(_regGraphicsEngine,

			149,

			iScreenWidth_ / 2,

			iScreenHeight_ / 2,

			Graphics.HCENTER | Graphics.VCENTER);
		}
		if (GameLoop.bGmgLinksAvailable_[2] == true)
		{
			txtDrawText(_regGraphicsEngine,

			150,

			iScreenWidth_ / 2,

			3 * iScreenHeight_ / 4,

			Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	private static void gmgDisplaySkipButton(final Graphics _regGraphicsEngine, final int _iCursorX, final int _iCursorY, final int _iAlign)
	{
		fntDrawString(
		        _regGraphicsEngine,
		        fntConvertToFontFormat(">>"),
		        _iCursorX,
		        _iCursorY, _iAlign);
	}

	private static void gmgDisplayBackButton(final Graphics _regGraphicsEngine, final int _iCursorX, final int _iCursorY, final int _iAlign)
	{
		txtDrawText(_regGraphicsEngine,

		2,

		_iCursorX,

		_iCursorY, _iAlign);
	}

	private static void gmgDisplayOKButton(final Graphics _regGraphicsEngine, final int _iCursorX, final int _iCursorY, final int _iAlign)
	{
		txtDrawText(_regGraphicsEngine,

		1,

		_iCursorX,

		_iCursorY, _iAlign);
	}

	private static void gmgDisplayWarningBG(final Graphics _regGraphicsEngine)
	{
		// The soft-key band is twice the font height, capped at 24. With the 176x220 default and a
		// font height of 10, the panel starts at (22, 25) and is 132 by 155.
		final int iSoftMenuHeight_ = Math.min(2 * iFntFontHeight_, 24);
		_regGraphicsEngine.setClip(0, 0, iScreenWidth_, iScreenHeight_);
		_regGraphicsEngine.setColor(0x5F6166);
		_regGraphicsEngine.fillRect(0, 0, iScreenWidth_, iScreenHeight_);
		_regGraphicsEngine.setColor(0x7D98CA);
		_regGraphicsEngine.fillRect(iScreenWidth_ / 8, (iScreenHeight_ - iSoftMenuHeight_) / 8, 3 * iScreenWidth_ / 4, 3 * iScreenHeight_ / 4 - iSoftMenuHeight_ / 2);
		_regGraphicsEngine.setColor(0x0D1019);
		// Width and height are one less than the fill, so the outline stays on the filled area.
		_regGraphicsEngine.drawRect(iScreenWidth_ / 8, (iScreenHeight_ - iSoftMenuHeight_) / 8, 3 * iScreenWidth_ / 4 - 1, 3 * iScreenHeight_ / 4 - iSoftMenuHeight_ / 2 - 1);
	}
	
public static void cfgReadConfigSpecific(DataInputStream regDIS_)
{
}

	private static void startAction() 
	{
	}


	private static void endAction() 
	{}
	
	private static void loadMapObject(int iObjectId_, int iObjectX_, int iObjectY_, int iObjectOrient_, short[] rObjectData_, int iObjectGroup_, boolean bGameObject_) {
		// Objects in group 1 are never handed to World.
		if (iObjectGroup_ == 1) return;
		World.loadWorldObject(iObjectId_, iObjectX_, iObjectY_, iObjectOrient_, rObjectData_, bGameObject_);
	}
	
	private static void loadMapLevelProperties(short[] rLevelProperties_)
	{
		World.loadProperties(rLevelProperties_);
	}
	
	private static void loadMapTextureProperties(short[][] rQuarterTileData_)
	{
		sMapTileExtendInfos_ = rQuarterTileData_;
	}
	
	private static void renderMapObject(GameObject rObject_, Graphics regGraphicsEngine_, int iOffsetX_, int iOffsetY_)
	{
		rObject_.paint(regGraphicsEngine_, iOffsetX_, iOffsetY_);
	}
	
	private static void mapLoadTilesetCallback(boolean[] vbTilesToReload_) {
		
	}
	
	private static void mapRenderMapBackground(Graphics regGraphicsEngine_, int iBackgroundLeft_, int iBackgroundTop_, int iBackgroundRight_, int iBackgroundBottom_, int iOriginX_, int iOriginY_)
	{
		if (CrashEngine.isEnabled(1))
		{
			Background.render(regGraphicsEngine_, iBackgroundLeft_, iBackgroundTop_, iBackgroundRight_, iBackgroundBottom_, iOriginX_, iOriginY_);
		} 
	}
	
	private static void toto(int iFirst_, int iSecond_, int iThird_, int iFourth_, int iFifth_, int iSixth_) {}
		
	private static void toto(long time) { } 
	
	private static void toto() { }

	private static GameObject toto(int gameObj) { return null; }

	
	public static boolean isTileValidForMove(GameObject watchedGameObject_, int iX_, int iY_)
	{
		return true;
	}
	
	public static boolean isNextMoveValid(GameObject watchedGameObject_, int iX_, int iY_)
	{
		return true;
	}
	
	public static void updateObjectPos(short idObject_, byte iX_, byte iY_, short iWidth_, short iHeight_)
	{
	}
	
	private static long runGame(long lLastTime_)
	{
		try {
		// Caps the frame step at 125 ms so a long stall cannot push the game forward by a huge
		// step. The capped value is what gets returned.
		if (lLastTime_ > 5 * 25)
		{
			lLastTime_ = 5 * 25;
		}
		ConstsMacros.trace_memory("DURING RUNNING -- ");
		// Runs once when entering phase 1 from another phase. The step is zeroed so the first game
		// frame does not advance by the time spent in menus or loading.
		if (iCurrentPhase_ == 1 && iPreviousPhase_ != 1)
		{
			
			bActivatePause_ = false;
			clearMenuResources();
			Messenger.setIngame();
			lLastTime_ =0;
		} else if (iCurrentPhase_ != 1 && iPreviousPhase_ == 1) {
			Messenger.setInmenus();
		}

		// Recorded after the checks above, so entry into or exit from phase 1 is seen on one frame
		// only.
		iPreviousPhase_ = iCurrentPhase_;

		if (bActivatePause_)
		{
			bActivatePause_ = false;
			// Audio is stopped 400 ms after the pause opens rather than at once.
			lStopSoundDelayTimer_ = 400;
			openPauseMenu(true);
		}

		if (lStopSoundDelayTimer_ > 0)
		{
			lStopSoundDelayTimer_ -= lLastTime_;
			if (lStopSoundDelayTimer_ <= 0)
			{
				lStopSoundDelayTimer_ = 0;
 				// Must be read before stopAudio, while a win or lose sound may still be reported
 				// as playing.
 				bDoNotRelaunchMusic_ = ConstsMacros.isWinSoundPlaying() || ConstsMacros.isLoseSoundPlaying();
				stopAudio();
			}
		}

		
		// While a transition runs, no phase logic runs. updateTransition returns whether the
		// transition is still going.
		if (bHaveTransition_)
		{
			bHaveTransition_ = updateTransition(lLastTime_);
		}else{
		
		boolean needUpdateMessages = false;
		switch (iCurrentPhase_)
		{

		case 0:
				fntFontInit();
				fntFontSet(0);
				appLoadingsScreenShow(true);
				MapLoader.stepLoading();

				World.switchKeymap((byte) 0);
				TraceInHeap.utilsTraceStreamStillInHeap("1");
				TraceInHeap.utilsTraceImagesStillInHeap("1", 0, -1, 2000);
				
				ConstsDefines.screen_width = iScreenWidth_;
				ConstsDefines.screen_height = iScreenHeight_;
				ConstsDefines.screen_demiwidth = ConstsDefines.screen_width / 2;
				ConstsDefines.screen_demiheight = ConstsDefines.screen_height / 2;
					Camera.iCameraOffsetHorizontal_ = ConstsMacros.screenWidth() / 3;
					Camera.iCameraOffsetVertical_   = ConstsMacros.screenHeight() * 3 / 4;
				
				ConstsDefines.HUD.sBandicootX_ = (short) (iScreenWidth_ - 4);
				ConstsDefines.HUD.sBandicootY_ = 4;
				ConstsDefines.HUD.sBandicootCounterX_ = (short) (iScreenWidth_ - 33);
				ConstsDefines.HUD.sBandicootCounterY_ = 4;
				MapLoader.stepLoading();
			
				World.resetState();
				loadGameDatas();
				MapLoader.stepLoading();
				
				initAudio();
				MapLoader.stepLoading();

				txtTextModuleInit();
				txtLoadLanguageIndex();
				MapLoader.stepLoading();
				txtSetTextLanguage( iCurrentLanguage_);
				// Text packs are loaded here only when no language choice is pending or when there
				// is a single language.
				if ((!bSelectLanguage_) || vTxtWordsLanguage_.length == 1 )
				{
					txtTextPackLoad(0);
					txtTextPackLoad(1);
					MapLoader.stepLoading();
					txtTextPackLoad(3);
					txtTextPackLoad(2);
					MapLoader.stepLoading();
					txtTextPackLoad(5);
					txtTextPackLoad(4);
				}
				
				MapLoader.stepLoading();
				initSpecialWords(false);
				

				initMenu();
				MapLoader.stepLoading();
				DebugConsole.setEnabledMessageTypes(0);
				
				Recorder.init();

				World.globalInit();
				MapLoader.stepLoading();
				
				TraceInHeap.utilsTraceStreamStillInHeap("2");
				TraceInHeap.utilsTraceImagesStillInHeap("2", 0, -1, 2000);
				appLoadingsScreenHide();
				

				launchMainMenu();
				saveGameDatas();
				

				// Set last, so the loading screen shows its sprites only after every step above
				// has finished.
				bInitGame_ = true;
			break;
						
		case 1:
				
			// Trial time counts only in the demo and only until the trial is over.
			lTimeInGame += bDemo && !bTrialOver ? lLastTime_ : 0;
		
			Crash08_Base.runBase(lLastTime_);
			
			if (World.getCrash().getState() == 36 && byDeathState_ == 1)
			{
				if (bTransitionFinished_)
				{
					byDeathState_ = 2;
					Messenger.addEvent((short) 22);
				}
				else
				{
					// While this death transition is unfinished it advances at half speed. Once it
					// ends, state 2 and event 22 are posted on a single frame.
					updateTransition(lLastTime_ >> 1);
				}
			}
			break;
			
		case 2:
			quitApp();
			break;
		
		case 3:
			{
				preloadAudio(0x8000);
				if (gmgIntroAdvertSequence(lLastTime_))
				{
					World.switchKeymap((byte) 0);
					iCurrentPhase_ = 7;
					goToPageML(2);
				}
			}
			break;

		case 4:
			// Saving happens once, even though this phase runs on every frame until the outro
			// ends.
			if (bGameDataSaved_ == false)
			{
				saveGameDatas();
				bGameDataSaved_ = true;
			}

			destroyAudio();
			if (gmgOutroAdvertSequence(lLastTime_))
			{
				iCurrentPhase_ = 2;
			}
			break;

		case 6:
		case 20:
			InputManager.handleInputs(lLastTime_);
			updatePageStyleML(lLastTime_);
			break;

		case 7:
			if (gmgMenuAdvertUpdate(lLastTime_))
			{
				InputManager.handleInputs(lLastTime_);
				updatePageStyleML(lLastTime_);
				needUpdateMessages = true;
			}
			break;
				
		case 8:
			World.updateElementalSelector(lLastTime_);
				break;

			case 9:
				byLevelToStart_ = Minimap.updateMinimap(lLastTime_);
				// -1 means no level was picked on this frame.
				if (byLevelToStart_ != -1)
				{
					MenuActionNewGame(byLevelToStart_);
				}
			break;
			case 10:
				
				// The phase is changed first, so this setup runs only once.
				iCurrentPhase_ = 11;
				startTransition(6, false, (byte) 0, (byte) 2);
				initML();
				World.switchKeymap((byte) 0);
				if (bPauseMenu_)
				{
					goToPageML(12);
				}
				else
				{
					goToPageML(21);
				}
			break;
			
			case 12:
			if (bPauseReturnToGame_)
			{
				MenuActionBackToGame();

				iCurrentPhase_ = 13;
				startTransition(1, false, (byte) 0, (byte) 2);
			}
			else
			{  
				World.enableUserInteraction();
				World.switchKeymap((byte) 3);
				releaseML();

				bPauseMenu_ = false;
				ConstsMacros.playMusicMinimap();

				iCurrentPhase_ = 19;
				startTransition(9, false, (byte) 0, (byte) 2);
				
			}
				break;
				
		case 15:
			startTransition(16, true, (byte) 1, (byte) 2);
			break;
		case 16:
			appLoadingsScreenShow(true);
			
			startLoadingLevel();
			break;
			
		case 17:
			appLoadingsScreenHide();
			if(!bReturnMainMenu_)
				startTransition(18, false, (byte) 2, (byte) 1);
			else{
				bReturnMainMenu_ = false;
				World.switchKeymap((byte) 0);
				MenuActionBackToMainMenu();
			}
			break;

		case 18:
			{
				startTransition(1, false, (byte) 0, (byte) 2);
			}
			break;
		case 19:
			appLoadingsScreenShow(true);
				Minimap.initialiseMinimap();
			// -2 here, unlike the -1 set when the game is finished.
			byLastLevel_ = (byte) -2;
			appLoadingsScreenHide();
			saveGameDatas();
			iCurrentPhase_ = 9;
				break;
		case 21:
			if (appUpdateSplashScreens(lLastTime_))
			{
				startTransition(0, true, (byte) 0, (byte) 0);
			}
			break;

		case 25:
			World.switchKeymap((byte) 0);
			iCurrentPhase_ = 21;
			break;
			
		}
		
		// True only on frames where the phase 7 menu actually updated. It is left untouched while
		// a transition runs.
		bInpCheatCodeActive_ = needUpdateMessages;
		}
		}catch(Exception e){
		// Any exception is swallowed, its text kept for display, and the frame still returns its
		// step.
		s_debugInfo = "t:   " + e.toString() ;
		}
		
		return lLastTime_;
	}
	
	public static void startElementalSelection() {
		// Does nothing unless more than one elemental is available.
		if (World.getCrash().byAvailableElementals_ > 1) {
			iCurrentPhase_ = 8;
			World.getCrash().startElementalInterface();
			World.switchKeymap((byte) 2);

		}
		
	}
	public static void endElementalSelection() {
		iCurrentPhase_ = 1;
		World.backToCrashKeymap();
		World.switchKeymapForCrash((byte) 0);
		// Each elemental triggers its own tutorial flag; any other value triggers none.
		switch (Crash.byActiveElemental_) {
			case 1 :
				TextPrompt.manageTuto(2048);
				
				break;
			case 2 :
				TextPrompt.manageTuto(4096);
				
				break;
			case 3 :
				TextPrompt.manageTuto(8192);
			
				break;
		}
	}
	
	public static boolean isInElementalSelection() {
		return iCurrentPhase_ == 8;
	}
	
	
	public static void startMinimap(boolean bLevelEnded)
	{
		MapLoader.cleanGame();
		
		if (bLevelEnded)
		{
			World.resetState();
			Minimap.resetState();
		}

		startTransition(19, true, (byte) 0, (byte) 2);

	}

	public static void setMessageEndLevel()
	{
	}
	
	public static void startScenarioCinematic(int page)
	{
		iCurrentPhase_ = 24;
		startTransition(20, false, (byte) 0, (byte) 2);
		initML();
		World.switchKeymap((byte) 0);
		ConstsMacros.playMusicMenu();
		if(page == 1){
			goToPageML(19);
		}
		else
		{
			goToPageML(20);
		}
	}
	
	public static void tipTrialOver()
	{
		iCurrentPhase_ = 24;
		startTransition(20, false, (byte) 0, (byte) 2);
		initML();
		World.switchKeymap((byte) 0);
		ConstsMacros.playMusicMenu();
		goToPageML(23);
	}
	
	public static void InitialiseNewGame()
	{	
		// Trial counters are reset only in the demo. Every new game starts at level 5.
		if (bDemo)
		{	
			bTrialOver = false;
			lStartTime = System.currentTimeMillis();
			bSaveTrialTime = false;
			iFinishedLevel = 0;
			lTimeInGame = 0;
		}
		
		World.resetState();
		Minimap.resetState();
		MenuActionNewGame(5);
	}
	
	public static void FinishedGame()
	{
		World.switchKeymap((byte) 0);
		byLastLevel_ = (byte) -1;
		MenuActionBackToMainMenu();
	}

    /**
     * The arrays are built only on the first call, so they use the screen size current at that
     * time. Each entry is a triple (centerX, centerY, radius): 7 circles in the first set and 8 in
     * the second, matching the loop counts in paintCircles.
     */
    public static void initCircles(byte byOperationSet1, byte byOperationSet2) {
        byOperationSet1_ = byOperationSet1;
        byOperationSet2_ = byOperationSet2;
        // Each circle is stored as (centerX, centerY, radius)
        if (iarrCircles1_ == null) {
            iarrCircles1_ = new int[] {0, iScreenHeight_ / 4, iScreenWidth_ / 3,      
                                        -iScreenWidth_ / 10, iScreenHeight_ / 2, iScreenWidth_  / 3,      
                                        iScreenWidth_  / 4,  iScreenHeight_,      iScreenWidth_  /  2,      
                                        (iScreenWidth_  * 7)  /  8,  iScreenHeight_,      iScreenWidth_  /  4,      
                                        iScreenWidth_,      iScreenHeight_ / 2,   iScreenWidth_ / 2,        
                                        iScreenWidth_,      0,                    iScreenWidth_  /  5,       
                                        (iScreenWidth_ * 3)  /  5,  0,                    iScreenWidth_  /  2};
        }
        if (iarrCircles2_ == null) {
            iarrCircles2_ = new int[] {-iScreenWidth_  /  8, 0,                    iScreenWidth_  /  4,       
                                        -iScreenWidth_  /  3, iScreenHeight_ / 3,   iScreenWidth_ / 2,     
                                        -iScreenWidth_  / 3,   (9 * iScreenHeight_) / 10,  iScreenWidth_ / 2,     
                                        (4 * iScreenWidth_) / 9,   (6 * iScreenHeight_) / 5,  iScreenWidth_ / 2,     
                                        iScreenWidth_,      iScreenHeight_,       iScreenWidth_  /  3,       
                                        (4 * iScreenWidth_) / 3,   (iScreenHeight_ / 2),  iScreenWidth_ / 2,     
                                        iScreenWidth_,      0,                    iScreenWidth_ / 3,       
                                        iScreenWidth_ / 3,  -iScreenHeight_ / 5,  iScreenWidth_ / 3};
        }
    }
    
    public static void initCurtain() {
        
    }
    
    public static void startTransition(int iNextState, boolean bGrow, byte byOperationSet1,
            byte byOperationSet2) {
        // The timer is reset before the circles are set up, so painting starts from zero radius
        // when growing.
        bHaveTransition_ = true;
        bTransitionFinished_ = false;
        bTransitionGrow_ = bGrow;
        iTransitionTimer_ = 0;
        iTransitionNextState_ = iNextState;
        initCircles(byOperationSet1, byOperationSet2);
    }

    /**
     * The timer adds the elapsed time on each call. Once the total passes 500, the phase switches
     * to the target and this returns false.
     */
    protected static boolean updateCircles(long lParam0) {
        iTransitionTimer_ += (int) lParam0;
        if (iTransitionTimer_ > 500) {
            iCurrentPhase_ = iTransitionNextState_;
            bTransitionFinished_ = true;
            return false;
        }
        return true;
    }
    
    protected static boolean updateCurtain(long lParam0) {
        return true;
    }

    public static boolean updateTransition(long lParam0) {
        // Once finished, no more time is added and the phase is not switched again.
        if (bTransitionFinished_) {
            return false;
        }
        return updateCircles(lParam0);
    }

    private static void paintTransition(Graphics graphics) {
        // The clip is reset to the full screen because content painted earlier may have narrowed
        // it.
        graphics.setClip(0, 0, ConstsMacros.screenWidth(), ConstsMacros.screenHeight());
        paintCircles(graphics);
    }

    private static void paintCircles(Graphics graphics) {
        int iWidth;
        int iHeight;
        int iCx;
        int iCy;
        // Set value 0 skips the set, and 1 draws full radii. Any other value scales each radius by
        // the elapsed fraction, e.g. radius 88 at timer 250 gives 44 when growing and 44 when
        // shrinking.
        if (byOperationSet1_ != 0) {
            graphics.setColor(10000632);
            for (int iii = 0; iii < 7; iii++) {
                iCx = iarrCircles1_[3 * iii];
                iCy = iarrCircles1_[3 * iii + 1];
                if (byOperationSet1_ == 1) {
                    iWidth = iHeight = iarrCircles1_[3 * iii + 2];
                } else if (bTransitionGrow_) {
                    iWidth = iHeight = (iarrCircles1_[3 * iii + 2] * iTransitionTimer_) / 500;
                } else {
                    iWidth = iHeight = (iarrCircles1_[3 * iii + 2] * (500 - iTransitionTimer_)) / 500;
                }
                // fillArc takes a bounding box, so the center is shifted by the radius and the box
                // is twice the radius wide.
                graphics.fillArc(iCx - iWidth, iCy - iHeight, iWidth * 2, iHeight * 2, 0, 360);
            }
        }
        if (byOperationSet2_ != 0) {
            graphics.setColor(2512550);
            for (int iii2 = 0; iii2 < 8; iii2++) {
                iCx = iarrCircles2_[3 * iii2];
                iCy = iarrCircles2_[3 * iii2 + 1];
                if (byOperationSet2_ == 1) {
                    iWidth = iHeight = iarrCircles2_[3 * iii2 + 2];
                } else if (bTransitionGrow_) {
                    iWidth = iHeight = (iarrCircles2_[3 * iii2 + 2] * iTransitionTimer_) / 500;
                } else {
                    iWidth = iHeight = (iarrCircles2_[3 * iii2 + 2] * (500 - iTransitionTimer_)) / 500;
                }
                graphics.fillArc(iCx - iWidth, iCy - iHeight, iWidth * 2, iHeight * 2, 0, 360);
            }
        }
    }
    
    private static void paintCurtain(Graphics graphics) {
        
    }
    
    /**
     * Big-endian: the most significant byte goes first, e.g. 0x01020304 is written as 01 02 03 04.
     */
    public static void writeInt(ByteArrayOutputStream byBoas, int index) {
        byBoas.write((index >> 24) & 0xFF);
        byBoas.write((index >> 16) & 0xFF);
        byBoas.write((index >> 8) & 0xFF);
        byBoas.write((index) & 0xFF);
    }

    /**
     * Only the low 16 bits are written.
     */
    public static void writeShort(ByteArrayOutputStream byBoas, int index) {
        byBoas.write((index >> 8) & 0xFF);
        byBoas.write((index) & 0xFF);
    }

    /**
     * The field order here (language, last level, minimap only when the level is not -1, world,
     * sound flag) must match loadGameDatas exactly, since the record carries no field markers.
     */
    public static void saveGameDatas() {
        if (!bCanSave_) {
            return;
        }
        ByteArrayOutputStream byBoas = new ByteArrayOutputStream(1000);
        // Only the low 8 bits of the language index are kept, so indices above 255 would not
        // round-trip.
        byBoas.write(iCurrentLanguage_);
        // Only the low 8 bits are written, so -1 is stored as 0xFF and comes back as -1 through
        // the byte cast on load.
        byBoas.write(byLastLevel_);
        if (byLastLevel_ != -1) {
            Minimap.saveState(byBoas);
        }
        World.saveState(byBoas);
        byBoas.write(bSoundActive_ ? 1 : 0);
        savSaveRMS(0, byBoas);
        try {
            byBoas.close();
        } catch (IOException e) {}
        byBoas = null;
    }

    /**
     * At the end of the stream read() returns -1, which the mask turns into 0xFF bytes.
     */
    public static int readInt(ByteArrayInputStream byBiss) {
        byte[] data = new byte[4];
        return ((byBiss.read() & 0xFF) << 24) | ((byBiss.read() & 0xFF) << 16)
                | ((byBiss.read() & 0xFF) << 8) | (byBiss.read() & 0xFF);
    }

    public static short readShort(ByteArrayInputStream byBiss) {
        byte[] data = new byte[4];
        // The cast sign-extends, so 0xFFFF reads back as -1.
        return (short) (((byBiss.read() & 0xFF) << 8) | (byBiss.read() & 0xFF));
    }

    public static void loadGameDatas() {
        // A null stream means no saved record yet; the language choice is then requested and every
        // other field keeps its default.
        ByteArrayInputStream byBiss = savLoadRMS(0);
        if (byBiss == null) {
            bSelectLanguage_ = true;
        
            return;
        }
        iCurrentLanguage_ = byBiss.read();
        // Must be read before the minimap state, because whether that state exists depends on this
        // value.
        byLastLevel_ = (byte) byBiss.read();
        if (byLastLevel_ != -1) {
            Minimap.loadState(byBiss);
        }
        World.loadState(byBiss);
        bSoundActive_ = byBiss.read() == 1;
        try {
            byBiss.close();
        } catch (IOException e) {}
        byBiss = null;
    }
    
    public static void initSpecialWords(boolean bMinimal) {
        // The quick-help text depends on whether the key layout is reversed.
        if (!bKeyReverse) {
            sSpecialWordQUICKHELP_ = txtConvertTextToString(74);
        } else {
            sSpecialWordQUICKHELP_ = txtConvertTextToString(75);
        }
        // A minimal init updates only the quick-help text.
        if (!bMinimal) {
            sSpecialWordDOK_ = "";
            sSpecialWordDPAD_ = "";
            sSpecialWordKEYTITAN_ = "#";
            sSpecialWordKEYKFK_ = "*";
            try {
                // Falls back to "1.0.0" if reading the application property throws.
                sSpecialWordVERSION_ = ((MIDlet)rAppInstance_).getAppProperty("MIDlet-Version");
            }
            catch (Exception ex) {
                ex.printStackTrace();
                sSpecialWordVERSION_ = "1.0.0";
            }
        }
    }

	/**
	 * The touch targets are tested in a fixed priority order, and the first hit wins: the
	 * whole-screen mode, the first two keypad areas, the down arrow, the up arrow, menu entries,
	 * then the remaining keypad areas in phases 1 and 9 only.
	 */
	public void pointerPressed(int x, int y) {

		// Touch coordinates are halved to match the key areas
		int x__ = x >> 1;
		int y__ = y >> 1;
		
		// When both low flag bits are set, any touch acts as key 53 (Canvas.KEY_NUM5), wherever it
		// lands.
		if ((iAppFlags_&3)==3) {
			// The held key is released before a new one is pressed, so every keyPressed gets a
			// matching keyReleased.
			if (KEY_PRESSED!=0) {
				keyReleased(KEY_PRESSED);
				KEY_PRESSED = 0;
			}
			if (GLU_TOUCH_MENU) {
				PRE_GLU_TOUCH_MENU = true;
			}
			KEY_PRESSED = 53;
			keyPressed(KEY_PRESSED);
			return;

		} else { 

			for (int i=0; i< 2;i++) {
				// KEYPAD_AREA rows are {left, top, right, bottom, keyCode} in halved coordinates,
				// with both corners inclusive.
				if (x__ >= KEYPAD_AREA[i][0] && y__ >= KEYPAD_AREA[i][1]
				                                                     && x__ <= KEYPAD_AREA[i][2] && y__ <= KEYPAD_AREA[i][3]) {
					if (KEY_PRESSED!=0) {
						keyReleased(KEY_PRESSED);
						KEY_PRESSED = 0;
					}
					if (GLU_TOUCH_MENU) {
						PRE_GLU_TOUCH_MENU = true;
					}
					KEY_PRESSED = KEYPAD_AREA[i][4];
					keyPressed(KEY_PRESSED);
					return;
				}
			}
		}

		int factor_x = 0; 
		int factor_y = 0;

		if (DRAW_GLU_ARROW_DOWN) {
			factor_x = 0;
			factor_y = 0;
			if (x__ >= GLU_ARROW_DOWN_AREA[0]
			                 - factor_x && y__ >= GLU_ARROW_DOWN_AREA[1]
			                                                              - factor_y && x__ <= GLU_ARROW_DOWN_AREA[2] + factor_x && y__ <= GLU_ARROW_DOWN_AREA[3]	+ factor_y) {

				// Setting this makes the next paintGame hide the down arrow.
				PRE_DRAW_GLU_ARROW_DOWN = true;

				if (KEY_PRESSED!=0) {
					keyReleased(KEY_PRESSED);
					KEY_PRESSED = 0;
				}
				if (GLU_TOUCH_MENU) {
					PRE_GLU_TOUCH_MENU = true;
				}
				// Key 56 is Canvas.KEY_NUM8.
				KEY_PRESSED = 56;
				keyPressed(KEY_PRESSED);
				return;
			}
		} 
		if (DRAW_GLU_ARROW_UP) {
			factor_x = 0; 
			factor_y = 0;
			if (x__ >= GLU_ARROW_UP_AREA[0]
			               - factor_x - 0
			                             && y__ >= GLU_ARROW_UP_AREA[1]
			                                                            - factor_y && x__ <= GLU_ARROW_UP_AREA[2] + factor_x
			                                                                                                           && y__ <= GLU_ARROW_UP_AREA[3] + factor_y) {

				PRE_DRAW_GLU_ARROW_UP = true;

				if (KEY_PRESSED!=0) {
					keyReleased(KEY_PRESSED);
					KEY_PRESSED = 0;
				}
				if (GLU_TOUCH_MENU) {
					PRE_GLU_TOUCH_MENU = true;
				}
				// Key 50 is Canvas.KEY_NUM2.
				KEY_PRESSED = 50;
				keyPressed(KEY_PRESSED);
				return;
			} 
		}

		int[] area = null;
		if (GLU_TOUCH_MENU) {
			if (GLU_TOUCH_MENU_AREA.size() > 0) {
				for (int i=0;i<GLU_TOUCH_MENU_AREA.size();i++) {
					area = (int[]) GLU_TOUCH_MENU_AREA.elementAt(i);
					// Menu areas are {x, y, width, height, entryIndex}, unlike the keypad rows,
					// which hold corners.
					if (x__ >= area[0] && y__ >= area[1] && x__ <= area[2] + area[0] && y__ <= area[3] + area[1]) {
						if (KEY_PRESSED!=0) {
							keyReleased(KEY_PRESSED);
							KEY_PRESSED = 0;
						}
						PRE_GLU_TOUCH_MENU = true;
						// First tap selects the entry, a second tap on it confirms
						if (iCurEntryML_ != area[4]) {
							iCurEntryML_ = area[4];
							tpl_curEntryPosML = area[4];
						} else {
							KEY_PRESSED = 53;
							keyPressed(KEY_PRESSED);
						}
						return;
					}
				}
			}
		}


		// In these phases a touch that hits no remaining keypad area still releases the held key.
		if (iCurrentPhase_ == 1 || iCurrentPhase_ == 9) {
			if (KEY_PRESSED!=0) {
				keyReleased(KEY_PRESSED);
				KEY_PRESSED = 0;
			}
			for (int i=2;i<KEYPAD_AREA.length;i++) {
				if (x__ >= KEYPAD_AREA[i][0]
				                         && y__ >= KEYPAD_AREA[i][1] && x__ <= KEYPAD_AREA[i][2]
				                                                                          && y__ <= KEYPAD_AREA[i][3]) {
					KEY_PRESSED = KEYPAD_AREA[i][4];
					keyPressed(KEY_PRESSED);
					return;
				}
			}
		} else {

			return;
		}
	}

	public void pointerReleased(int x, int y) {
		if (KEY_PRESSED!=0) {
			keyReleased(KEY_PRESSED);	

			KEY_PRESSED = 0;
			return;
		} 
	}

    /**
     * Returns false for pages 9, 10, 11 and 14, and for the listed entries on pages 18 to 20.
     * iCurEntryML_ must be a valid index into arrEntryListML_ on those pages.
     */
    public static boolean canClickValidML() {
        if (iCurPageML_ == 9) {
            return false;
        }
        if (iCurPageML_ == 10) {
            return false;
        }
        if (iCurPageML_ == 11) {
            return false;
        }
        if (iCurPageML_ == 14) {
            return false;
        }
        if (iCurPageML_ == 18 && arrEntryListML_[iCurEntryML_] == 96) {
            return false;
        }
        if (iCurPageML_ == 18 && arrEntryListML_[iCurEntryML_] == 97) {
            return false;
        }
        if (iCurPageML_ == 19 && arrEntryListML_[iCurEntryML_] == 100) {
            return false;
        }
        if (iCurPageML_ == 19 && arrEntryListML_[iCurEntryML_] == 101) {
            return false;
        }
        if (iCurPageML_ == 20 && arrEntryListML_[iCurEntryML_] == 103) {
            return false;
        }
        return true;
    }

    public static void paint_GLU_Touch_Pad(Graphics graphics) {
		try {

			// A failed load leaves the image null, so each later paint tries to load it again. The
			// outer catch absorbs any failure from drawing.
			if (touchpad==null) {
				try {
					touchpad = Image.createImage("/touchpad.png");
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			// Anchored bottom-center, so the pad sits at the bottom edge of the screen.
			graphics.drawImage(touchpad, iScreenWidth_ >> 1, iScreenHeight_, Graphics.BOTTOM|Graphics.HCENTER);
			
		} catch(Exception e) {
			
			e.printStackTrace();
		}
	}
    
    private static void paintGame(Graphics graphics) {

        // The flags raised by touches are consumed here, so a touched arrow or touch menu stops
        // being drawn from this frame on.
        if (PRE_DRAW_GLU_ARROW_UP) {
            PRE_DRAW_GLU_ARROW_UP = false;
            DRAW_GLU_ARROW_UP = false;
        }
        if (PRE_DRAW_GLU_ARROW_DOWN) {
            DRAW_GLU_ARROW_DOWN = false;
            PRE_DRAW_GLU_ARROW_DOWN = false;
        }
        if (PRE_GLU_TOUCH_MENU) {
            GLU_TOUCH_MENU = false;
            PRE_GLU_TOUCH_MENU = false;
        }

        switch (iCurrentPhase_) {
        case 21:
            appPaintSplashScreens(graphics);
            break;
        case 6:
        case 11:
        case 20:
        case 24:
            paintPageStyleML(graphics);
            break;
        case 7:
            paintPageStyleML(graphics);
            gmgRender(graphics);
            break;
        case 8:
            Crash08_Base.paintBase(graphics);
            World.getCrash().paintElementalSelector(graphics);
            break;
        case 10:
        case 12:
            graphics.setColor(2512550);
            graphics.fillRect(0, 0, iScreenWidth_, iScreenHeight_);
            break;
        case 1:
        case 13:
        case 17:
            gmgRender(graphics);
            Crash08_Base.paintBase(graphics);
            // The death overlay is drawn only while the character is in state 36.
            if (World.getCrash().getState() == 36) {
                if (byDeathState_ == 1) {
                    paintTransition(graphics);
                } else if (byDeathState_ == 2){
                    graphics.setColor(2512550);
                    graphics.fillRect(0, 0, iScreenWidth_, iScreenHeight_);
                }
            }
            break;
        case 16:
            graphics.setColor(10000632);
            graphics.fillRect(0, 0, iScreenWidth_, iScreenHeight_);
            // This phase forces only the second circle set, at full radius, over the background.
            byOperationSet1_ = 0;
            byOperationSet2_ = 1;
            paintTransition(graphics);
            break;
        case 3:
        case 4:
            gmgRender(graphics);
            break;
        case 9:
            Minimap.paintMinimap(graphics);
            paint_GLU_Touch_Pad(graphics);
            break;
        case 15:
            graphics.setColor(10000632);
            graphics.fillRect(0, 0, iScreenWidth_, iScreenHeight_);
            break;
        case 18:
            Crash08_Base.paintBase(graphics);
            paintTransition(graphics);
            break;
        default:
            break;
        }
        // The transition is drawn after the phase content so it covers it, and the trace and
        // recorder layers come last, on top.
        if (bHaveTransition_) {
            paintTransition(graphics);
        }
        TraceInHeap.utilsTraceInHeapPaint(graphics);

        Recorder.render(graphics);
    }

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

    public static void computeVisibleMenuLimits() {
        if (tpl_isCyclingEntriesML) {

            tpl_nbDisplayedEntriesML = 0;
            int id = iCurEntryML_;
            // Step back tpl_curEntryPosML entries from the selection to find the top line. A
            // position of zero or below leaves the selection itself as the top line.
            for (int count = 0; count < tpl_curEntryPosML; count++) {
                id = getPreviousEntryCycleML(id);
            }

            boolean flagEntryFound = false;
            sMenuFirstVisibleLine_ = (short) id;
            sMenuLastVisibleLine_ = sMenuFirstVisibleLine_;

            int height = tpl_menuTitleHeight + sMenuLineH_;//hauteur commence avec hauteur titre
            // The loop ends only through the break below, once adding an entry overflows after the
            // current entry has been placed. Entries are visited in cycle order, so a page whose
            // entries all fit keeps going round.
            do {
                short nextEntry = arrEntryListML_[id];
                // Entry 25 is resolved to the real content for the normal or pause menu before
                // testing for -1.
                if (nextEntry == 25) {
                    if (bPauseMenu_ == false) {
                        nextEntry = sOptionRealContent_;
                    } else {
                        nextEntry = sOptionRealContentPauseMenu_;
                    }
                }

                // Entries resolving to -1 take no space, except on pages 6 and 0, where every line
                // counts.
                if (nextEntry != -1 || iCurPageML_ == 6 || iCurPageML_ == 0) {
                    //par défaut on ajoute
                    height += byarrMenuItemsHeights_[(id - iCurPageFirstEntryML_)];
                    //tant qu'on déborde
                    while ((height > sMenuHeight_ - sMenuLineH_) && (flagEntryFound == false)) {
                        //on supprime des lignes à l'affichage
                        height -= byarrMenuItemsHeights_[(sMenuFirstVisibleLine_ - iCurPageFirstEntryML_)];
                        sMenuFirstVisibleLine_ = (short) getNextEntryCycleML(sMenuFirstVisibleLine_);
                        tpl_nbDisplayedEntriesML--;
                    }

                    if (height > sMenuHeight_ - sMenuLineH_) {
                        break;
                    }

                    if (id == iCurEntryML_) {
                        flagEntryFound = true;
                    }

                    sMenuLastVisibleLine_ = (short) id;
                    tpl_nbDisplayedEntriesML++;
                }
                id = getNextEntryCycleML(id);
            } while (true);
        } else {
            //affiche toutes les lignes du menu
            sMenuFirstVisibleLine_ = (short) iCurPageFirstEntryML_;
            // With no cycling every displayed entry is visible, so the window is the first
            // tpl_nbDisplayedEntriesML entries of the page.
            sMenuLastVisibleLine_ = (short) (sMenuFirstVisibleLine_ + tpl_nbDisplayedEntriesML - 1);
        }
    }

    public static void paintStyle_LIST_AUX(Graphics g) {
        tpl_paintBackgroundML(g);

        int count = 0;
        // One board is drawn per line height down the whole menu.
        for (int itemYPos = 0; itemYPos < sMenuHeight_; itemYPos += sMenuLineH_) {
            paintMenuBoard(g, sMenuItemStartY_ + itemYPos, count++);
        }

        // prev entry paint
        if (iCurrentPhase_ != 6 && iCurrentPhase_ != 11 && iCurPageML_ != 2) {
            // This extra board sits one line above the menu. Phases 6 and 11 and page 2 skip it.
            paintMenuBoard(g, sMenuItemStartY_ - sMenuLineH_, count++);
        }

        // title
        tpl_paintTitleBoxML(g, sMenuItemStartX_, sMenuItemStartY_ + sMenuLineH_, sMenuItemW_, tpl_menuTitleHeight);
    }

    public static void paintGameLogo(Graphics g) {
        if (iCurPageML_ == 2 && rMainMenuLogo_ != null) {
            g.setClip(0, 0, iScreenWidth_, iScreenHeight_);
            int endY = sMenuItemStartY_ - rMainMenuLogo_.getHeight() / 2;

            int startY = sMenuItemStartY_;
            // The two chains sit a quarter of the logo width either side of the menu center, with
            // a 80-wide logo putting them 20 each side. Their RIGHT and LEFT anchors place them
            // just inside those points.
            int xChain1 = sMenuItemStartX_ + sMenuItemW_ / 2 - (rMainMenuLogo_.getWidth() / 4);
            int xChain2 = xChain1 + rMainMenuLogo_.getWidth() / 2;
            // Chain images are stacked upward from the menu top until they reach half the logo
            // height above it.
            while (startY >= endY) {
                g.drawImage(rMenuChain_, xChain1, startY, Graphics.BOTTOM | Graphics.RIGHT);
                g.drawImage(rMenuChain_, xChain2, startY, Graphics.BOTTOM | Graphics.LEFT);
                startY -= rMenuChain_.getHeight();
            }

            g.drawImage(rMainMenuLogo_, sMenuItemStartX_ + sMenuItemW_ / 2, sMenuItemStartY_ - 7, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    public static void paintStyle_LIST(Graphics g) {
        paintStyle_LIST_AUX(g);

        // entry text
        int entryY = sMenuItemStartY_ + tpl_menuTitleHeight + sMenuLineH_;
        tpl_entryHeightML = sMenuLineH_;
        if (tpl_isCyclingEntriesML) {
            int offsetPos = 0;
            if (bIsMenuArrowUpClicked == true) {
                // A clicked arrow is drawn 2 pixels further out, toward its direction.
                offsetPos = 2;
            }
            tpl_paintArrowUpML(g, iScreenWidth_ / 2, entryY + -(sMenuLineH_) + sMenuLineH_ / 2 - offsetPos);

        }
        if (byGmgPhase_ == 0) {
            if (GLU_TOUCH_MENU == false) {
                // In phase 0 the touch area is cleared before the entries are drawn, so they can
                // add fresh rectangles. The flag is then set, so later frames keep them.
                GLU_TOUCH_MENU_AREA.removeAllElements();
            }
            if (tpl_isCyclingEntriesML == true) {
                tpl_displayCycleEntries_LIST_WXUA(g, entryY);
            } else {
                tpl_displayAllEntries_LIST_WXUA(g, entryY);
            }
            GLU_TOUCH_MENU = true;
        } else {
            if (tpl_isCyclingEntriesML == true) {
                tpl_displayCycleEntries_LIST_WXUA(g, entryY);
            } else {
                tpl_displayAllEntries_LIST_WXUA(g, entryY);
            }
        }
        if (tpl_isCyclingEntriesML) {
            int offsetPos = 0;
            if (bIsMenuArrowDownClicked == true) {
                offsetPos = 2;
            }
            tpl_paintArrowDownML(g, iScreenWidth_ / 2, sMenuItemStartY_ + sMenuItemSpacingTop_ + sMenuHeight_ - sMenuLineH_ / 2 + offsetPos);
        }

        // draw background layers and menu stuff
        if (iCurrentPhase_ != 6 && iCurrentPhase_ != 11) {
            // The scroll offset is divided by 8, so 80 becomes 10.
            Background.renderMenu(g, (int) (iBackgroundDeltaX_ >> 3), true);
        }

        paintGameLogo(g);

        if (iCurPageML_ == 2) {
            g.setColor(0x20C020);
            g.drawLine(sMenuRopeX_, sMenuRopeY_, sMenuRopeAnchorX_, sMenuRopeAnchorY_);
            // A second line one pixel to the right gives the rope a width of 2.
            g.drawLine(sMenuRopeX_ + 1, sMenuRopeY_, sMenuRopeAnchorX_ + 1, sMenuRopeAnchorY_);

            rSpriteCrash_.paintSprite(g, sMenuRopeAnchorX_ + sMenuRopeOffsetX_, sMenuRopeAnchorY_ - sarrMenuCrashBoundingBox_[1]);
            rSpriteCrashSplitted_.paintSprite(g, sMenuRopeAnchorX_ + sMenuRopeOffsetX_, sMenuRopeAnchorY_ - sarrMenuCrashBoundingBox_[1]);
        }


        tpl_paintSoftKeysML(g);
    }

    public static int tpl_displayAllEntries_LIST_WXUA(Graphics g, int entryY) {
        // Recalculer entryY en fonction de la hauteur affichee et de la hauteur réellement occupée pour afficher les items au centre
        entryY += ((sMenuHeight_ + sMenuItemStartY_ - entryY) / sMenuLineH_ - tpl_menuEntriesCount - 1) / 2 * sMenuLineH_;

        if ((iCurPageML_ == 6) || (iCurPageML_ == 0)) {
            //Gestion selection entre langues non recyclée
            if (GLU_TOUCH_MENU) {
                // The touch area is rebuilt whenever its size differs from the number of entries
                // drawn. Each record is x, y, width, height and the entry index.
                if (GLU_TOUCH_MENU_AREA != null && GLU_TOUCH_MENU_AREA.size() != vTxtWordsLanguage_.length) {
                    GLU_TOUCH_MENU = false;
                    GLU_TOUCH_MENU_AREA.removeAllElements();
                }
            }
            for (int i = 0; i < vTxtWordsLanguage_.length; i++) {
                tpl_entryHeightML = sMenuLineH_;
                g.setClip(0, 0, iScreenWidth_, iScreenHeight_);
                paintSpecificEntryBoxML(g, sMenuItemStartX_, entryY + sMenuItemSpacingTop_, sMenuItemW_, tpl_entryHeightML, i, vTxtWordsLanguage_[i]);
                if (GLU_TOUCH_MENU) {
                } else {
                    int[] tabGame = new int[5];
                    tabGame[0] = sMenuItemStartX_;
                    tabGame[1] = entryY + sMenuItemSpacingTop_;
                    tabGame[2] = sMenuItemW_;
                    tabGame[3] = tpl_entryHeightML;
                    tabGame[4] = i;
                    GLU_TOUCH_MENU_AREA.addElement(tabGame);
                }
                entryY += tpl_entryHeightML;
            }
        } else {
            if (GLU_TOUCH_MENU) {
                if (GLU_TOUCH_MENU_AREA != null && GLU_TOUCH_MENU_AREA.size() != tpl_nbDisplayedEntriesML) {
                    GLU_TOUCH_MENU = false;
                    GLU_TOUCH_MENU_AREA.removeAllElements();
                }
            }
            int id = iCurPageFirstEntryML_;
            // entries 		
            for (int entryId = 0; entryId < tpl_nbDisplayedEntriesML; entryId++) {

                short nextEntry = arrEntryListML_[id];
                if (nextEntry == 25) {
                    if (bPauseMenu_ == false) {
                        nextEntry = sOptionRealContent_;
                    } else {
                        nextEntry = sOptionRealContentPauseMenu_;
                    }
                }

                if (nextEntry != -1) {
                    // Non-cycling entries are sized by their wrapped line count.
                    tpl_entryHeightML = txtGetTextNbLines(nextEntry, sMenuItemW_) * sMenuLineH_;
                    g.setClip(0, 0, iScreenWidth_, iScreenHeight_);
                    tpl_paintEntryBoxML(g, sMenuItemStartX_, entryY + sMenuItemSpacingTop_, sMenuItemW_, tpl_entryHeightML, id, nextEntry);
                    if (GLU_TOUCH_MENU) {
                    } else {
                        int[] tabGame = new int[5];
                        tabGame[0] = sMenuItemStartX_;
                        tabGame[1] = entryY + sMenuItemSpacingTop_;
                        tabGame[2] = sMenuItemW_;
                        tabGame[3] = tpl_entryHeightML;
                        tabGame[4] = id;
                        GLU_TOUCH_MENU_AREA.addElement(tabGame);
                    }
                    entryY += tpl_entryHeightML;
                }
                id = getNextEntryML(id);
            }
        }
        // The value returned is the bottom of the last entry plus half the unused menu height.
        return entryY + (sMenuHeight_ - tpl_menuEntriesTotalHeight) / 2; // bottom of last entry
    }

    public static int tpl_displayCycleEntries_LIST_WXUA(Graphics g, int entryY) {
        if ((iCurPageML_ == 6) || (iCurPageML_ == 0)) {
            //Gestion selection entre langues recyclée
            if (GLU_TOUCH_MENU) {
                // Cycling language pages draw the visible window by direct index, so the window
                // must lie inside vTxtWordsLanguage_.
                if (GLU_TOUCH_MENU_AREA != null && GLU_TOUCH_MENU_AREA.size() != (sMenuLastVisibleLine_ + 1 - sMenuFirstVisibleLine_)) {
                    GLU_TOUCH_MENU = false;
                    GLU_TOUCH_MENU_AREA.removeAllElements();
                }
            }
            for (int i = sMenuFirstVisibleLine_; i <= sMenuLastVisibleLine_; i++) {
                tpl_entryHeightML = sMenuLineH_;
                g.setClip(0, 0, iScreenWidth_, iScreenHeight_);
                paintSpecificEntryBoxML(g, sMenuItemStartX_, entryY + sMenuItemSpacingTop_, sMenuItemW_, tpl_entryHeightML, i, vTxtWordsLanguage_[i]);
                if (GLU_TOUCH_MENU) {
                } else {
                    int[] tabGame = new int[5];
                    tabGame[0] = sMenuItemStartX_;
                    tabGame[1] = entryY + sMenuItemSpacingTop_;
                    tabGame[2] = sMenuItemW_;
                    tabGame[3] = tpl_entryHeightML;
                    tabGame[4] = i;
                    GLU_TOUCH_MENU_AREA.addElement(tabGame);
                }
                entryY += tpl_entryHeightML;
            }
        } else {
            if (GLU_TOUCH_MENU) {
                if (GLU_TOUCH_MENU_AREA != null && GLU_TOUCH_MENU_AREA.size() != tpl_nbDisplayedEntriesML) {
                    GLU_TOUCH_MENU = false;
                    GLU_TOUCH_MENU_AREA.removeAllElements();
                }
            }
            int id = sMenuFirstVisibleLine_;
            // entries
            for (int idText = 0; idText < tpl_nbDisplayedEntriesML; idText++) {

                short nextEntry = arrEntryListML_[id];
                if (nextEntry == 25) {
                    if (bPauseMenu_ == false) {
                        nextEntry = sOptionRealContent_;
                    } else {
                        nextEntry = sOptionRealContentPauseMenu_;
                    }
                }

                if (nextEntry != -1) {
                    // Cycling lists reuse the heights precomputed for the limits, so drawing and
                    // scrolling agree.
                    tpl_entryHeightML = byarrMenuItemsHeights_[(id - iCurPageFirstEntryML_)];
                    tpl_paintEntryBoxML(g, sMenuItemStartX_, entryY + sMenuItemSpacingTop_, sMenuItemW_, tpl_entryHeightML, id, nextEntry);
                    if (GLU_TOUCH_MENU) {
                    } else {
                        int[] tabGame = new int[5];
                        tabGame[0] = sMenuItemStartX_;
                        tabGame[1] = entryY + sMenuItemSpacingTop_;
                        tabGame[2] = sMenuItemW_;
                        tabGame[3] = tpl_entryHeightML;
                        tabGame[4] = id;
                        GLU_TOUCH_MENU_AREA.addElement(tabGame);
                    }
                    entryY += tpl_entryHeightML;
                }
                id = getNextEntryCycleML(id);
            }
        }
        return (entryY + (sMenuHeight_ - tpl_menuEntriesTotalHeight) / 2); // bottom of last entry
    }

    public static void updateStyle_LIST(long dt) {
        // The cheat bit is consumed only on page 2 with cheats enabled. Any other update clears
        // every pending cheat bit.
        if ((iCurPageML_ == 2) && ((iInpCheatActive_ & 1) != 0) && (bCheatsEnable == true)) {
            iInpCheatActive_ &= ~1;
            bShowLevelSelector_ = true;
            goToPageML(iCurPageML_);
            return;
        } else {
            iInpCheatActive_ = 0;
        }

        short nextEventListEntryIndex;
        while ((nextEventListEntryIndex = Messenger.popEvent()) != -1) {
            Recorder.handleEvent(nextEventListEntryIndex);
            switch (nextEventListEntryIndex) {
                case 400: {
                    if (bPauseMenu_ == false) {
                        ConstsMacros.playMenuMoveSound();
                    }
                    bIsMenuArrowUpClicked = true;
                    updateSoftKeysML();
                    if ((iCurPageML_ == 6) || (iCurPageML_ == 0)) {
                        //Navigation langue non recyclée
                        if (tpl_curEntryPosML <= 0) {
                            tpl_curEntryPosML = vTxtWordsLanguage_.length - 1;
                        } else {
                            tpl_curEntryPosML--;
                        }
                        iCurEntryML_ = tpl_curEntryPosML;
                    } else {
                        moveToPreviousEntryML(true);
                        if (tpl_curEntryPosML - 1 < 0) {
                            // At the top of a cycling list the position is set to -1 so the limits
                            // pass makes the new selection the first line. It is then pinned to
                            // slot 0, and the limits are computed again below with that value.
                            if (tpl_isCyclingEntriesML == true) {
                                tpl_curEntryPosML--;
                                computeVisibleMenuLimits();
                                tpl_curEntryPosML = 0;
                            } else {
                                tpl_curEntryPosML = tpl_nbDisplayedEntriesML - 1;
                            }
                        } else {
                            tpl_curEntryPosML--;
                        }
                    }
                    computeVisibleMenuLimits();
                }
                break;
                case 403: {
                    if (bPauseMenu_ == false) {
                        ConstsMacros.playMenuMoveSound();
                    }
                    bIsMenuArrowDownClicked = true;
                    updateSoftKeysML();
                    if ((iCurPageML_ == 6) || (iCurPageML_ == 0)) {
                        //Navigation langue recyclée
                        if (tpl_curEntryPosML >= (vTxtWordsLanguage_.length - 1)) {
                            tpl_curEntryPosML = 0;
                        } else {
                            tpl_curEntryPosML++;
                        }
                        iCurEntryML_ = tpl_curEntryPosML;
                    } else {
                        moveToNextEntryML(true);
                        if (tpl_curEntryPosML + 1 >= tpl_nbDisplayedEntriesML) {
                            // At the bottom of a cycling list, the limits pass trims lines from
                            // the top until the new selection fits as the last line. The position
                            // is then pinned to the last displayed slot, whose count may have
                            // changed.
                            if (tpl_isCyclingEntriesML == true) {
                                tpl_curEntryPosML++;
                                computeVisibleMenuLimits();
                                tpl_curEntryPosML = tpl_nbDisplayedEntriesML - 1;
                            } else {
                                tpl_curEntryPosML = 0;
                            }
                        } else {
                            tpl_curEntryPosML++;
                        }
                    }
                    computeVisibleMenuLimits();
                }
                break;
                case 405: {
                    handleAction(byActionRight_);
                }
                break;
                case 404: {
                    if (canClickValidML()) {

                        if (bPauseMenu_ == false) {
                            ConstsMacros.playMenuSelectSound();
                        }

                        int nextPage;

                        // On language pages the chosen position becomes the selected language, and
                        // the entry resets to 0, so the checks below read entry 0 of the list.
                        if ((iCurPageML_ == 6) || (iCurPageML_ == 0)) {
                            iSelectedLanguage = tpl_curEntryPosML;
                            iCurEntryML_ = 0;
                        }


                        if (bPauseMenu_ == false) {
                            nextPage = iIdOptionRealPage_;
                        } else {
                            nextPage = iIdOptionRealPagePauseMenu_;
                        }


                        // A proxy entry opens its real page and returns before handleValidML. This
                        // also skips the event flush and the rope update for this update.
                        if (arrEntryListML_[iCurEntryML_] == 25) {
                            if (nextPage != -1) {
                                goToPageML(nextPage);
                            }
                            return;
                            //si deja sur la bonne page et blocage, remontee d'un etape
                            //sauf si modification musique et fx : on sauvegarde cela de suite
                        } else if ((iCurPageML_ == nextPage) && (nextPage != 3)) {
                            //sauvegarde changement de langue
                            if (iCurPageML_ == 6) {
                                MenuActionSetLanguage(iSelectedLanguage, false);
                                //sauvegarde changement de musique/fx
                            } else if (iCurPageML_ == 4) {
                                // The sound setting gets whether the selected entry is 11.
                                MenuActionSetSound(arrEntryListML_[iCurEntryML_] == 11, false);
                            }
                            if (bPauseMenu_ == false) {
                                goToPageML(2);
                            } else {
                                goToPageML(12);
                            }

                            return;
                        }

                        handleValidML();
                    }
                }
                break;
                default:
                    break;
            }

            // flush events
            while (Messenger.removeNextOccurrenceOfEvent(nextEventListEntryIndex)) ;
        }

        //rope
        if (iCurPageML_ == 2) {
            sMenuRopeTimer_ += dt;
            // The timer wraps into 0..7199. Side 1 covers 1800..5400, the middle half of each
            // period.
            while (sMenuRopeTimer_ >= 7200) {
                sMenuRopeTimer_ -= 7200;
            }
            //work on sine function

            sMenuRopeAngle_ = (short) (ConstsMacros.getTrigoCoord(sMenuRopeMaximumAngle_ * ConstsMacros.sin(ConstsMacros.getTrigoAngle(sMenuRopeTimer_) / 20)));

            if ((sMenuRopeTimer_ >= 1800) && (sMenuRopeTimer_ <= 5400)) {
                byMenuRopeSide_ = 1;
            } else {
                byMenuRopeSide_ = 0;
            }

            // The anchor swings around the rope origin. At angle 0 it hangs sMenuRopeLength_
            // straight below.
            sMenuRopeAnchorX_ = (short) (sMenuRopeX_ + ConstsMacros.getTrigoCoord(sMenuRopeLength_ * ConstsMacros.sin(ConstsMacros.getTrigoAngle(sMenuRopeAngle_))));
            sMenuRopeAnchorY_ = (short) (sMenuRopeY_ + ConstsMacros.getTrigoCoord(sMenuRopeLength_ * ConstsMacros.cos(ConstsMacros.getTrigoAngle(sMenuRopeAngle_))));

            updateCrashRopeAnim();
        }
    } // update STYLE_LIST

    public static void updateCrashRopeAnim() {
        int animRopeCrash_;
        if (byMenuRopeSide_ != 0) {
            // The pose depends on the side and on whether the angle is beyond ±15. The sprite
            // shifts 8 pixels toward the current side.
            if (sMenuRopeAngle_ < -15) {
                animRopeCrash_ = 0x34;//52;
            } else if (sMenuRopeAngle_ > 15) {
                animRopeCrash_ = 0x32;//50;
            } else {
                animRopeCrash_ = 0x33;//51;
            }

            sMenuRopeOffsetX_ = 8;
        } else {
            if (sMenuRopeAngle_ < -15) {
                animRopeCrash_ = 0x2F;//47;
            } else if (sMenuRopeAngle_ > 15) {
                animRopeCrash_ = 0x31;//49;
            } else {
                animRopeCrash_ = 0x30;//48;
            }

            sMenuRopeOffsetX_ = -8;
        }

        rSpriteCrash_.setAnimation(animRopeCrash_);
        rSpriteCrash_.playLoopedAnim();

        rSpriteCrashSplitted_.setAnimation(animRopeCrash_);
        rSpriteCrashSplitted_.playLoopedAnim();

        // The box filled here is read by paintStyle_LIST to lift the sprite by index 1, so
        // painting uses the values from the last update.
        rSpriteCrash_.computeGameplayBoundingBox(sarrMenuCrashBoundingBox_);
    }

    public static void preComputeDisplayLanguageEntries(int i) {
        tpl_menuEntriesTotalHeight = 0;
        int titleAndSpacingHeight = 0;

// Gestion titre
        if (tpl_menuTitleHeight > 0) {
            // The title counts, plus one spacing line, only when it has a height.
            titleAndSpacingHeight = tpl_menuTitleHeight + sMenuLineH_;
        }

        tpl_menuEntriesCount = vTxtWordsLanguage_.length; //Nb entrées dans le menu de langue

// Calcul taille totale menu langues
        for (int idm = 0; idm < tpl_menuEntriesCount; idm++) {
            // Every language gets one line height, so byarrMenuItemsHeights_ must hold at least as
            // many slots as there are languages.
            byarrMenuItemsHeights_[idm] = (byte) sMenuLineH_;
        }
        tpl_menuEntriesTotalHeight = sMenuLineH_ * tpl_menuEntriesCount;

// Calcul setup pour affichage menu langues
        if (tpl_menuEntriesTotalHeight <= (sMenuHeight_ - titleAndSpacingHeight)) { // Menu langue rentre dans l'écran
            tpl_nbDisplayedEntriesML = tpl_menuEntriesCount;
        } else {  //Menu langue aussi grand que le menu mais reste en cycling
            tpl_nbDisplayedEntriesML = (sMenuHeight_ - titleAndSpacingHeight) / sMenuLineH_;
        }
    }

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

    /**
     * Page style comes from arrPageStyleML_[iCurPageML_]: 0 is a list, 1 scrolling text, 2 a
     * story. The table has 24 entries, so only pages 0 to 23 are valid. The arrow-click flags are
     * cleared every frame before the style update runs.
     */
    public static void updatePageStyleML(long lElapsed) {
        iBackgroundDeltaX_ += lElapsed;
        bIsMenuArrowUpClicked = false;
        bIsMenuArrowDownClicked = false;
        switch (arrPageStyleML_[iCurPageML_]) {
            case (byte)0 /*0*/:
                updateStyle_LIST(lElapsed);
                return;
            case (byte)1 /*1*/:
                updateStyle_SCROLLTEXT(lElapsed);
                return;
            case (byte)2 /*2*/:
                // The right action becomes 0 only on the last story entry once its box is scrolled
                // to the end. Every other story state gets action 5.
                if (byStoryPage_ == getNbEntriesForCurrentPageML() - 1 && tpl_iCurrLineScrollableBox >= tpl_iMaxLineScrollableBox) {
                    byActionRight_ = (byte)0;
                } else {
                    byActionRight_ = (byte)5;
                }
                updateStyle_STORY(lElapsed);
                return;
            default:
                return;
        }
    }

    public static void updateSoftKeysML() {
    }

    /**
     * Text packs are only reloaded while bInitGame_ is false. All packs are unloaded and collected
     * before any pack of the new language is loaded, so both sets are never held at once. Loading
     * steps are interleaved with the pack loads.
     */
    static void MenuActionSetLanguage(int iCurrentLanguage_, boolean bReturnToMenu) {
        boolean bWasSpanish = IsSpanish();
        bInitGame_ = false;
        appLoadingsScreenShow(true);
        GameLoop.iCurrentLanguage_ = iCurrentLanguage_;
        txtTextPackUnloadAll();
        System.gc();
        txtSetTextLanguage(iCurrentLanguage_);
        txtTextPackLoad(0);
        txtTextPackLoad(1);
        MapLoader.stepLoading();
        txtTextPackLoad(3);
        txtTextPackLoad(2);
        MapLoader.stepLoading();
        txtTextPackLoad(5);
        txtTextPackLoad(4);
        appLoadingsScreenHide();
        bInitGame_ = true;
        // The cached logo is cleared only when switching into or out of Spanish. Other language
        // changes keep it.
        if (bWasSpanish || IsSpanish()) {
            rMainMenuLogo_ = null;
        }
        if (bReturnToMenu) {
            bSelectLanguage_ = false;
            goToPageML(1);
            clearStackML();
        }
        bCanSave_ = true;
        initSpecialWords(true);
        saveGameDatas();
    }

    /**
     * A call from the menu always applies the setting. Otherwise it only applies on a change.
     * bSoundChanged ends up true only when sound was just switched on, which plays the
     * confirmation sound outside the pause menu.
     */
    static void MenuActionSetSound(boolean bSoundActive_, boolean bFromMenu) {
        boolean bSoundChanged = false;
        if (bFromMenu || GameLoop.bSoundActive_ != bSoundActive_) {
            GameLoop.bSoundActive_ = bSoundActive_;
            activateAudio(bSoundActive_, bSoundActive_);
            bSoundChanged = bSoundActive_;
        }
        if (bFromMenu) {
            launchGMGIfPossible();
            clearStackML();
        } else if (!bPauseMenu_ && bSoundChanged) {
            playAudio(32768, 1);
        }
    }

    static void MenuActionSetVibration(boolean bVibrate) {
    }

    static void MenuActionLaunchSpecificMode() {
        iCurrentPhase_ = 1;
    }

    public static void MenuStartNewGame() {
        // byLastLevel_ == -1 means no level was saved. Outside demo mode that leads to page 18,
        // anything else to page 17.
        if (byLastLevel_ == ((byte) -1) && !bDemo) {
            goToPageML(18);
        } else {
            goToPageML(17);
        }
    }

    public static void MenuActionNewGame(int iMapToLoad_) {
        // Only a start from page 22 enables direct map access. The chosen level is saved before
        // the transition starts.
        if (iCurPageML_ == 22) {
            World.enableDirectAccessMap(iMapToLoad_);
        } else {
            World.disableDirectAccessMap();
        }
        GameLoop.iMapToLoad_ = iMapToLoad_;
        byLastLevel_ = (byte) iMapToLoad_;
        gmgVarsUnload();
        saveGameDatas();
        startTransition(15, true, (byte) 2, (byte) 0);
    }

    public static void startLoadingLevel() {
        iCurrentPhase_ = 17;
        World.switchKeymap((byte)1);
        inpSetRepeatMode(2);
        Crash08_Base.initBase(iMapToLoad_);
    }

    static void MenuActionSetRecordFile(String sFileName) {
        Recorder.setRecordFileName(new StringBuffer().append(sFileName).append(".ghost").toString());
    }

    static void MenuActionQuit() {
        iCurrentPhase_ = 2;
    }

    static void MenuActionLoadSave() {
        // byLastLevel_ == -2 resumes on the minimap instead of a level.
        if (byLastLevel_ == ((byte) -2)) {
            startMinimap(false);
        } else {
            MenuActionNewGame(byLastLevel_);
        }
    }

    static void MenuActionFreeTrial() {
        MenuStartNewGame();
    }

    public static void quitAndWapConnect() {
        try {
            stopAudio();
            try {
                rAppInstance_.platformRequest(strGetTheGameURL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The exit flag is set even when platformRequest throws.
            bGmgExit_ = true;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    static void toggleFlyMode() {
        World.getCrash().toggleDbgGhostMode();
        MenuActionBackToGame();
    }

    static void MenuActionBackToGame() {
        iCurrentPhase_ = 1;
        // While panel 0 is displayed, keymap 4 is used and user interaction is not re-enabled.
        if (TextPrompt.isPanelDisplayed((byte) 0)) {
            World.switchKeymap((byte) 4);
        } else {
            World.enableUserInteraction();
            World.switchKeymapForCrash(World.byCurrentCrashKeyMap_);
        }
        releaseML();
        bPauseMenu_ = false;
        bControlsHelpMenu_ = false;
        if (!bDoNotRelaunchMusic_) {
            ConstsMacros.playLevelTheme();
        }
        mapPerformRefreshBackBuffer();
    }

    public static void MenuActionResume() {
        startTransition(12, true, (byte) 0, (byte) 2);
    }

    public static void MenuActionBackToTrialOver() {
        if (bDemo) {
            bTrialOver = true;
            goToPageML(23);
            return;
        }
        MenuActionBackToMainMenu();
    }

    public static void MenuActionBackToMainMenu() {
        Minimap.clearMinimap();
        MapLoader.cleanGame();
        iCurrentPhase_ = 7;
        gmgLoadFile();
        initML();
        World.switchKeymap((byte) 0);
        goToPageML(2);
        bPauseMenu_ = false;
    }

    static void MenuActionGmgOutro() {
        gmgLoadFile();
        gmgOutroInit();
        iCurrentPhase_ = 4;
    }

    /**
     * Default colours run from red (255,0,0) to white (255,255,255).
     */
    public static void paintGradualGauge(Graphics g, boolean bHorizontal, int val, int valMax, int x, int y, int w, int h, short mode) {
        paintGradualGauge(g, bHorizontal, val, valMax, x, y, w, h, mode, 255, 0, 0, 255, 255, 255);
    }

    /**
     * Nothing is drawn when valMax <= 0. A val above valMax is clamped to full, and a negative val
     * draws no fill. Any mode other than 2 sets the clip, draws a red frame and shrinks the fill
     * area by one pixel. Mode 2 draws neither clip nor frame. Only the horizontal gauge uses the
     * start and end colours. The vertical gauge always goes from red at the bottom towards yellow.
     */
    public static void paintGradualGauge(Graphics g, boolean bHorizontal, int val, int valMax, int x, int y, int w, int h, short mode, int startR, int startG, int startB, int endR, int endG, int endB) {
        if (valMax > 0) {
            int rW = w;
            int rH = h;
            int rX = x;
            int rY = y;
            g.setStrokeStyle(0);
            if (mode != (short)2) {
                g.setClip(x, y, w, h);
                g.setColor(16711680);
                g.drawRect(x, y, w, h);
                x++;
                y++;
                w--;
                h--;
                rX = x;
                rY = y;
                rW = w;
                rH = h;
            }
            if (bHorizontal) {
                w--;
                rW = (val * w) / valMax;
                if (rW > w) {
                    rW = w;
                }
            } else {
                h--;
                rH = (val * h) / valMax;
                if (rH > h) {
                    rH = h;
                }
                rY = (y + h) - rH;
            }
            int i;
            if (bHorizontal) {
                for (i = 0; i < rW / 1; i++) {
                    // Column i gets start + (end - start) * i / w. With the defaults, halfway
                    // across the green and blue channels are about 127.
                    g.setColor(startR + (((endR - startR) * (i * 1)) / w), startG + (((endG - startG) * (i * 1)) / w), startB + (((endB - startB) * (i * 1)) / w));
                    g.fillRect(rX + (i * 1), rY, 1, rH);
                }
                return;
            }
            for (i = 0; i < rH / 1; i++) {
                g.setColor(255, (255 * (i * 1)) / h, 0);
                g.fillRect(rX, (y + h) - (i * 1), rW, 1);
            }
        }
    }

    private static void paintPlaintGauge(Graphics g, boolean bHorizontal, int val, int valMax, int x, int y, int w, int h, short mode, int color) {
        if (valMax > 0) {
            int rW = w;
            int rH = h;
            int rX = x;
            int rY = y;
            if (bHorizontal) {
                rW = (val * w) / valMax;
                if (rW > w) {
                    rW = w;
                }
            } else {
                rH = (val * h) / valMax;
                if (rH > h) {
                    rH = h;
                }
                rY = (y + h) - rH;
            }
            // In framed modes the fill is inset by one pixel on each side, so it needs rW and rH
            // of at least 3 to show.
            if (mode != (short)2) {
                g.setClip(x, y, w, h);
                g.setColor(16711680);
                g.drawRect(x, y, w - 1, h - 1);
                g.setColor(color);
                g.fillRect(rX + 1, rY + 1, rW - 2, rH - 2);
                return;
            }
            g.setColor(color);
            g.fillRect(rX, rY, rW, rH);
        }
    }

    private static void initLoadingBox(int iStepMax) {
        iLoadingBoxMaxStep_ = iStepMax;
        iLoadingBoxStep_ = 0;
        appForceRepaints();
    }

    private static boolean stepLoadingBox() {
        return stepLoadingBox(1);
    }

    /**
     * -1 means no loading box is active, and steps are then ignored. The call that reaches the
     * maximum returns true once and switches the box off, so later calls return false.
     */
    public static boolean stepLoadingBox(int iStepToAdd) {
        boolean bFinished = false;
        if (iLoadingBoxStep_ != -1) {
            iLoadingBoxStep_ += iStepToAdd;
            appForceRepaints();
            if (iLoadingBoxStep_ >= iLoadingBoxMaxStep_) {
                iLoadingBoxStep_ = -1;
                bFinished = true;
            }
        }
        return bFinished;
    }

    private static void paintLoadingBox(Graphics g) {
        if (iLoadingBoxStep_ != -1) {
            // On a 176x220 screen the bar is 117x7 pixels at (30,107).
            int maxW = (iScreenWidth_ * 2) / 3;
            int maxH = iScreenHeight_ / 30;
            paintGradualGauge(g, true, iLoadingBoxStep_, iLoadingBoxMaxStep_, (iScreenWidth_ / 2) - (maxW / 2), (iScreenHeight_ / 2) - (maxH / 2), maxW, maxH, (short) 1);
        }
    }

    /**
     * Returns the slope dy/dx in 8.8 fixed point, or 0 when x1 == x2. For (0,10) to (-2,0) that is
     * (-10<<8)/-2 = 1280, which is 5 pixels of y per pixel of x.
     */
    public static int getCoefficient(int x1, int y1, int x2, int y2) {
        int coef = 0;
        if (x1 != x2) {
            coef = ((y2 - y1) << 8) / (x2 - x1);
        }
        return coef;
    }

    public static void InitRainFX() {
        int i;
        iCoeff_ = -getCoefficient(0, iVector_[1], iVector_[0], 0);
        iSizeZone_ = iScreenHeight_ / 5;
        // Particle positions are stored in fixed point with 8 fractional bits
        iParticules_ = new int[50][3];
        for (i = 0; i < iParticules_.length; i++) {
            // Slot 2 is a depth from 1 to 5. The start y is random within that drop's zone, which
            // is depth * screen height / 5.
            iParticules_[i][0] = (0 + (((rRnd_.nextInt() & Integer.MAX_VALUE) % ((iScreenHeight_ - 0) + 1)) << 8));
            iParticules_[i][2] = (0 + ((rRnd_.nextInt() & Integer.MAX_VALUE) % 5)) + 1;
            iParticules_[i][1] = (0 + (((rRnd_.nextInt() & Integer.MAX_VALUE) % (((iParticules_[i][2] * iSizeZone_) - 0) + 1)) << 8));
        }
    }

    public static void InitSnowFX(boolean bUp) {
        int i;
        if (bUp) {
            iVector_[0] = -2;
            iVector_[1] = -10;
        } else {
            iVector_[0] = -2;
            iVector_[1] = 10;
        }
        bParticuleUpMod_ = bUp;
        iCoeff_ = -getCoefficient(0, iVector_[1], iVector_[0], 0);
        iSizeZone_ = iScreenHeight_ / 5;
        // Slots are x, y, depth 1..6, sway offset -256..256, sway step 0..25 and sway amplitude
        // 1..3 pixels. Positions and sway are in 8.8 fixed point. With bUp the flakes rise instead
        // of fall, because the vector's y is negated.
        iParticules_ = new int[50][6];
        for (i = 0; i < iParticules_.length; i++) {
            iParticules_[i][2] = 1 + (rRnd_.nextInt() & Integer.MAX_VALUE) % 6;
            iParticules_[i][0] = (0 + (((rRnd_.nextInt() & Integer.MAX_VALUE) % ((iScreenWidth_ - 0) + 1)) << 8));
            iParticules_[i][1] = (0 + (((rRnd_.nextInt() & Integer.MAX_VALUE) % ((iScreenHeight_ - 0) + 1)) << 8));
            iParticules_[i][3] = -256 + (rRnd_.nextInt() & Integer.MAX_VALUE) % 513;
            iParticules_[i][4] = (0 + (((rRnd_.nextInt() & Integer.MAX_VALUE) % 11) << 8)) / 100;
            iParticules_[i][5] = 1 + (rRnd_.nextInt() & Integer.MAX_VALUE) % 3;
        }
        // The scroll is stored so the first update sees no camera movement.
        iOldScrollX_ = iMapPosX_;
        iOldScrollY_ = iMapPosY_;
    }

    public static void PaintRainFx(Graphics g) {
        int i;
        int xa = 0;
        int ya = 0;
        int xb = 0;
        int yb = 0;
        int coef = 0;
        g.setColor(13421772);
        // The thunder state is advanced per painted frame. States 1 and 3 flash the whole screen
        // white before the drops are drawn, and 5 returns to 0.
        if (byThunderState_ > 0) {
            if (byThunderState_ % 2 != 0) {
                g.setColor(16777215);
                g.fillRect(0, 0, iScreenWidth_, iScreenHeight_);
            }
            byThunderState_ = (byte) (byThunderState_ + 1);
            if (byThunderState_ == 5) {
                byThunderState_ = (byte)0;
            }
        }
        // Rain moves here, once per painted frame, not in UpdateRainFx.
        for (i = 0; i < iParticules_.length; i++) {
            int y = iParticules_[i][1] - (iCoeff_ * (iParticules_[i][0] >> 8));
            coef = 256;
            // Speed is 4 * 256 * 0.8^(5 - depth). Depth 5 moves 4 pixels left per frame, depth 1
            // about 1.6. Re-adding iCoeff_ times the new x shifts y along the slope.
            for (int j = 0; j < 5 - iParticules_[i][2]; j++) {
                coef = (coef * 80) / 100;
            }
            int[] iArr = iParticules_[i];
            iArr[0] = iArr[0] - (4 * coef);
            y += iCoeff_ * (iParticules_[i][0] >> 8);
            iParticules_[i][1] = y;
            boolean reboot = false;
            // A drop restarts once it leaves the left edge or falls past its depth zone. It first
            // draws a four-pixel splash at its last position, then re-enters 10 pixels above the
            // top.
            if (!((iParticules_[i][0] >> 8) >= 0 && (iParticules_[i][1] >> 8) <= iSizeZone_ * iParticules_[i][2])) {
                reboot = true;
            }
            if (reboot) {
                xb = iParticules_[i][0] >> 8;
                yb = iParticules_[i][1] >> 8;
                g.drawLine(xb - 1, yb, xb - 1, yb);
                g.drawLine(xb, yb - 1, xb, yb - 1);
                g.drawLine(xb + 1, yb, xb + 1, yb);
                g.drawLine(xb, yb + 1, xb, yb + 1);
                iParticules_[i][0] = (0 + (((rRnd_.nextInt() & Integer.MAX_VALUE) % ((iScreenHeight_ - 0) + 1)) << 8));
                iParticules_[i][1] = (-iVector_[1]) << 8;
            } else {
                // The streak is the vector scaled by 0.85^(5 - depth), so nearer drops draw longer
                // lines.
                coef = 256;
                for (int t = 0; t < 5 - iParticules_[i][2]; t++) {
                    coef = (coef * 85) / 100;
                }
                xa = iParticules_[i][0] + (iVector_[0] * coef);
                ya = iParticules_[i][1] + (iVector_[1] * coef);
                g.drawLine(iParticules_[i][0] >> 8, iParticules_[i][1] >> 8, xa >> 8, ya >> 8);
            }
        }
    }

    public static void PaintSnowFx(Graphics g) {
        int i;
        int coef = 0;
        int dotSize = 0;
        if (bParticuleUpMod_) {
            g.setColor(16649472);
        } else {
            g.setColor(16777215);
        }
        for (i = 0; i < iParticules_.length; i++) {
            int x = (iParticules_[i][0] + (iParticules_[i][3] * iParticules_[i][2])) >> 8;
            int y = iParticules_[i][1] >> 8;
            coef = 256;
            for (int j = 0; j < 5 - iParticules_[i][2]; j++) {
                coef = (coef * 85) / 100;
            }
            // Depths 5 and 6 draw 2-pixel flakes. Lower depths draw 1 pixel, since 2 * coef stays
            // below 512.
            dotSize = (2 * coef) >> 8;
            g.fillRect(x, y, dotSize, dotSize);
        }
    }

    public static void UpdateRainFx(long elapsed) {
        // 10400 ms after the last flash, the next flash starts.
        lFxThunderTimer_ += elapsed;
        if (lFxThunderTimer_ >= 10400) {
            lFxThunderTimer_ = 0;
            byThunderState_ = (byte)1;
        }
    }

    public static void UpdateSnowFx(long elapsed) {
        int i;
        int coef = 0;
        int y = 0;
        int relX = iOldScrollY_ - iMapPosY_;
        int relY = iOldScrollX_ - iMapPosX_;
        for (i = 0; i < iParticules_.length; i++) {
            // The base speed is 25/256 pixel per update, shrunk by 0.8 per depth level below 5.
            // Depth 5 moves 125, about half a pixel.
            y = iParticules_[i][1] - ((iCoeff_ * iParticules_[i][0]) >> 8);
            coef = 25;
            for (int j = 0; j < 5 - iParticules_[i][2]; j++) {
                coef = (coef * 80) / 100;
            }
            int[] iArr = iParticules_[i];
            iArr[0] = iArr[0] - (5 * coef);
            y += (iCoeff_ * iParticules_[i][0]) >> 8;
            int[] iArr2 = iParticules_[i];
            // Camera movement since the last update is subtracted so flakes keep their place on
            // screen as the map scrolls.
            iArr2[0] = iArr2[0] - (relY << 8);
            iParticules_[i][1] = y - (relX << 8);
            // A flake leaving the top or bottom wraps by one screen height and gets a new random
            // x.
            if ((iParticules_[i][1] >> 8) < 0) {
                int[] iArr3 = iParticules_[i];
                iArr3[1] = iArr3[1] + (iScreenHeight_ << 8);
                iParticules_[i][0] = (0 + (((rRnd_.nextInt() & Integer.MAX_VALUE) % ((iScreenWidth_ - 0) + 1)) << 8));
            }
            if ((iParticules_[i][1] >> 8) > iScreenHeight_) {
                int[] iArr4 = iParticules_[i];
                iArr4[1] = iArr4[1] - (iScreenHeight_ << 8);
                iParticules_[i][0] = (0 + (((rRnd_.nextInt() & Integer.MAX_VALUE) % ((iScreenWidth_ - 0) + 1)) << 8));
            }
            if ((iParticules_[i][0] >> 8) < -2) {
                int[] iArr5 = iParticules_[i];
                iArr5[0] = iArr5[0] + (iScreenWidth_ << 8);
            } else if ((iParticules_[i][0] >> 8) > iScreenWidth_) {
                int[] iArr6 = iParticules_[i];
                iArr6[0] = iArr6[0] - ((iScreenWidth_ + 2) << 8);
            }
            int[] iArr7 = iParticules_[i];
            // The sway offset moves by the step each update. It reverses at plus or minus the
            // amplitude in pixels, so flakes drift from side to side.
            iArr7[3] = iArr7[3] + iParticules_[i][4];
            if (iParticules_[i][3] < (-iParticules_[i][5]) << 8) {
                iParticules_[i][3] = (-iParticules_[i][5]) << 8;
                int[] iArr8 = iParticules_[i];
                iArr8[4] = iArr8[4] * -1;
            }
            if (iParticules_[i][3] > iParticules_[i][5] << 8) {
                iParticules_[i][3] = iParticules_[i][5] << 8;
                int[] iArr9 = iParticules_[i];
                iArr9[4] = iArr9[4] * -1;
            }
        }
        iOldScrollX_ = iMapPosX_;
        iOldScrollY_ = iMapPosY_;
    }

    /**
     * Safe to call when no effect is active.
     */
    public static void ReleaseParticules() {
        if (iParticules_ == null) {
            return;
        }


        for (int i = 0; i < iParticules_.length; i++) {
            iParticules_[i] = null;
        }
        iParticules_ = (int[][]) null;
    }
}
