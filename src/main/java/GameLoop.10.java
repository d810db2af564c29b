import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameLoop extends Canvas implements Runnable
{

	public static boolean[]		bGmgLinksAvailable_;

	public static int							iFntFontHeight_;

	public static byte[][]						vTxtWordsLanguage_;

	private static boolean						bInpCheatCodeActive_						= true;
	public static int[]							iInpActions_;
	public static int							iInpNumberOfActions_						= 0;

	public static int							iAppFlags_								= 1;

	public static int							iScreenWidth_							= 0xB0;
	public static int							iScreenHeight_							= 0xDC;

	public static boolean						bDemo						= false;
	public static long							lStartTime									= 0;
	public static long							lTimeInGame									= 0;
	public static int							iFinishedLevel								= 0;
	public static boolean						bTrialOver								= false;
	public static boolean						bSaveTrialTime								= false;
	public static boolean						bReturnMainMenu_							= false;
											   
	private static long							lPointAnimTimer_ = 0;

	public static short[][]						sMapTileExtendInfos_;

	/**
	 * Phase 25 only switches the keymap and moves on to the splash screens in phase 21.
	 */
	public static int							iCurrentPhase_							= 25;
	public static boolean						bActivatePause_							= false;
	public static long							lStopSoundDelayTimer_					= 0;

	private static int							iCurrentLanguage_;
	private static boolean						bSelectLanguage_;

	public static boolean						bInitGame_								= false;


	public static byte							byLastLevel_							= (-1);
	public static byte							byDeathState_;


	protected static String						sSpecialWordVAR_						= "";
	protected static String						sSpecialWordDOK_						= "";
	protected static String						sSpecialWordDPAD_						= "";
	protected static String						sSpecialWordVERSION_					= "";
	protected static String						sSpecialWordQUICKHELP_					= "";
	protected static String						sSpecialWordKEYKFK_						= "";
	protected static String						sSpecialWordKEYTITAN_					= "#";


	private static Sprite						rSpriteCrash_;
	private static Sprite						rSpriteCrashSplitted_;
	// horizontal position in 10-bit fixed point
	private static int							iCrashX_;
	private static int							iCrashY_;
	private static int							iCrashAnimationIndex_;
	private static long							lTime_;


	// pairs of (animation, horizontal speed) for the loading screen sprites
	private static int							iarrCrashAnimations_[]								= { 2,
																											GameLoop.iScreenWidth_ / 2,
																											14,
																											-GameLoop.iScreenWidth_,
																											9,
																											GameLoop.iScreenWidth_ / 2,
																											8,
																											-GameLoop.iScreenWidth_														};


	public static int							iPreviousPhase_									= -1;


	static boolean								bGameDataSaved_							= false;

	static byte									byLevelToStart_;


	public static String	s_debugInfo						=	"" ;


	static byte													byOperationSet1_;
	static byte													byOperationSet2_;

	public static boolean						bHaveTransition_								= false;
	public static boolean						bTransitionFinished_;
	private static boolean						bPauseMenu_										= false;

	private static boolean						bDoNotRelaunchMusic_							= false;

	private static boolean						bPauseReturnToGame_;

	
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
	
	
}
