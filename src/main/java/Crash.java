import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Crash extends CrashGameObject
	implements IProjectileLauncher
{
	protected static short sRunSpeed_;
	protected static short sRunOnStairsPercentSpeed_;
	protected static short sCrashRunSpeed_;
	protected static short sElementalRunSpeed_;
	protected static short sJumpImpulse_;
	protected static short sJumpSpeedX_;
	protected static short sAirControlSpeedX_;
	protected static short sMaxAirSpeedX_;
	protected static short sDoubleJumpImpulse_;
	protected static short sDoubleJumpSpeedX_;
	protected static short sDashSpeed_;
	public static short sHitWallSpeedX_;
	protected static long  lIgnoreLandTimer_;

	protected static short sDashDuration_;
	protected static short sComboTiming_;


	protected static boolean bSlopeCollisionDone_ = false;
	protected static boolean bOnStairs_ = false;
	protected static boolean bNextAttackTriggered_ = false;
	protected static boolean bShowFeather_ = true;
	public static boolean bKimonoFound_ = false;
	public static boolean bAkuAkuFound_ = false;
	public static boolean bOnPlatform_ = false;
	public static boolean bWasOnPlatform_ = false;
	protected static boolean bElementalSeenNikki_ = false;
	protected static boolean bElementalCanBeUsed_ = false;
	protected static boolean bTubeSuckVertical_;
	protected static boolean bIsClosestEnemyLeft_ = false;
	protected static boolean bPushEnemies_ = false;
	protected static boolean bAssButtJumpSent_ = false;


	public static byte byCurrentHealth_;
	public static byte byMaxHealth_;
	public static byte byDefaultHealth_;
	protected static byte byCurrentDamage_;
	protected static CrashGameObject rCurrentAttacker_;
	public static byte byDamageInflicted_ = 1;
	protected static byte byDamageEarthPunch_;
	protected static byte byDamageEarthBall_ ;
	protected static byte byDamageEarthWumpa_ ;
	protected static byte byDamageFirePunch_;
	protected static byte byDamageFireWumpa_;
	protected static byte byDamageIcePunch_ ;
	public static int iElementalMaxCounter_;
	public static int iElementalCounter_;
	protected static int iElementalIncreaseSpeed_;
	protected static int iEarthDecreaseSpeed_ ;
	protected static int iEarthDamageFactor_ ;
	protected static int iFireDecreaseSpeed_ ;
	protected static int iFireDamageFactor_ ;
	protected static int iIceDecreaseSpeed_ ;
	protected static int iIceDamageFactor_ ;
	protected static int iElementalDecreaseSpeed_ ;
	protected static int iElementalDamageFactor_ ;
	public static int iGemIncrease_;
	public static short sWumpas_;
	public static byte byKimonos_;

	protected final static short sBackClimbAutostopTimer_ = 200;
	protected final static short sReboundTimer_ = 1000;

	/** Tile properties that trigger a reaction from Crash */
	private static short[] sarrReactingTileProperties_;

	private static short sCurrBumpLengthX_;
	private static short sCurrBumpLengthY_;
	/**
	 * The maximum displacement while bumping
	 * during a tile bump reaction
	 */
	public static short sMaxBumpLengthX_;
	public static short sMaxBumpLengthY_;
	public static short sBumpParamImpulseX_;
	public static short sBumpParamImpulseY_;
	public static short sBumpParamPosX_;
	public static short sBumpParamPosY_;
	public static boolean bBumpDirect_;


	protected static byte byAttackState_ = 0;
	protected static boolean bHaveEnemyAround_ = false;
	protected static short sJumpSpeedReferenceX_;
	protected static short[] sarrAttackRanges_ = {ConstsMacros.convertSize((short)24), ConstsMacros.convertSize((short)48), ConstsMacros.convertSize((short)100)};
	protected static CrashGameObject rClosestLeftEnnemy_ ;
	protected static CrashGameObject rClosestRightEnnemy_ ;

	protected static Sprite rHelpSprite_;
	protected static short sHelpTrigger_;
	protected static CrashGameObject rHelpSource_ = null;
	public static Ennemy rHeadphoneMinigameBandicoot_;
	
	/** The choker actor */
	public static IChoker rChoker_;
	public static short sChokerRepulsion_;
	
	public static int iGenericCounter_;
	public static short sTargetX_;
	public static short sTargetY_;

	protected static short sHookSpeedX_;
	protected static short sHookImpulseY_;

	protected static Sprite rTubeSprite_;
	protected final static short sTubeSuckSpeed_ = 2;
	protected final static short sTubeSuckDuration_ = 500;
	protected static short sTubeExitSpeed_;
	protected static short sTubeSuckTimer_;
	protected static short sTubeSuckCrashX_;
	protected static short sTubeSuckCrashY_;
	protected static short sTubeSuckClip_;
	protected static Rope rRope_;

	protected final static short sGrabEdgeOffset1_ = 8;
	protected final static short sGrabEdgeOffset2_ = 12;
	protected final static short sGrabSideClimbSpeed_ = 32;
	protected final static short sUnGrabSideClimbOffset_ = (short)ConstsMacros.convertSize(10);
	protected final static short sEdgeAutofallTimer_ = 5000;
	protected final static short sIgnoreHangingTimer_ = 500;
	protected static short sIgnoreHangingCounter_;

	protected static Sprite rCrashSplittedSprite_;
	protected static short sLastCheckPointX_;
	protected static short sLastCheckPointY_;
	protected static byte byLastCheckPointSide_;
	protected static short sLastCheckPointWumpas_;
	protected static int iLastCheckPointElementalCounter_;
	protected static byte byLastCheckPointAvailableElementals_ = 15;
	public static byte[] byarrWumpas_;


	protected static short sDeathStartX_;
	protected final static short sDeathMaximumOffsetX_ = 16;
	protected final static short sDeathSpeedX_ = 64;

	/** Animation frame of the head butt */
	protected final static byte byHeadButtFrameIndex_ = 2;
	/** Animation frame of the tackle */
	protected final static byte byTackleFrameIndex_ = 0;
	/** Animation frame of the ass butt */
	protected final static byte byAssButtFrameIndex_ = 3;
	/** Animation frame of the punch */
	protected final static byte byPunchFrameIndex_ = 1;
	/** Animation frame of the second punch of the combo */
	protected final static byte bySecondPunchFrameIndex_ = 1;
	/** Animation frame of the elemental hand to hand attack */
	protected final static byte byElementalHandToHandFrameIndex_ = 1;
	/** First animation frame of the twist attack */
	protected final static byte byFirstTwistFrameIndex_ = 3;
	/** Second animation frame of the twist attack */
	protected final static byte bySecondTwistFrameIndex_ = 6;

	protected final static byte byElementalWumpaFrameIndex_ = 3;
	protected final static byte byElementalPunchFrameIndex_ = 2;

	protected static byte bySwitch_ = 0;

	protected static Projectile rProjectile_;

	protected static short sKungfukaStartX_;
	protected static short sKungfukaStartY_;
	protected static byte byKungfukaStartSide_;
	protected static short sKungfukaSpeedX_;
	protected static short sKungfukaSpeedY_;
	protected static short sKungfukaSteps_;
	protected static CrashGameObject rKungfukaTarget_;


	protected static byte byKimonoDemo_;

	//===========
	// HELP
	//===========
	private static long lHelpDoubleButtonTime_ = 0;
	private static int iCountLoop_ = 0;
	private static int iCurrentFrame_ = 0;
	private static boolean bHelpDoubleButton_ = false;
	
	private static final int iTimeToWait_ = 700;
	
	//============
	// AUTOSTOP
	//============
	private long lDelayNoMove_;
	private static final int iMaxDelayNoMove_ = 500;
	public static boolean bDetectAutoStop_ = false;
	public static boolean bLaunchAutoStop_ = false;

	//===========
	// ELEMENTAL
	//===========
	public static byte byAvailableElementals_ = 15;
	/** Active elemental */
	public static byte byActiveElemental_ = 0;

	protected static Image rElementalHUDAsk_;
	protected static Image rElementalHUDHead_;
	protected static Image rElementalHUDNo_;
	protected static Image rElementalHUDBall_;
	protected static int iElementalInterfaceRadius_;
	protected static int iElementalInterfaceAngle_;
	protected static int iElementalInterfaceBlinkTimer_;
	protected static int iElementalInterfaceStatus_;
	protected static int iElementalToSelect_;
	protected static Dummy rDummyObject;


	/** Bit masks of the available events */
	protected static final long[] iarrAvailableEvents =
	{
		492598928081023L, 26308771967L, 562976260096127L,
		153122473766820336L, 153122473766820224L, 536870912L, 17716740208L, 562967672258672L, 17716740224L,
		30056382464L, 1688876169027584L, 3298534883328L, 17718837360L, 536871027L, 17718837360L,
		144115205792602112L, 9007224487673984L, 17716740224L, 17716740336L, 17179869184L, 541065216L, 34363932672L,
		1254130450432L, 0L, 0L, 292057776128L, 536871040L, 1116693585920L, 18708879630336L, 4194304L, 0L,
		17179869184L, 0L, 60798612149370880L, 9126805504L, 17716740096L, 4194304L, 536870912L, 0L, 281474980904960L,
		4194304L, 4194304L, 72057594042122240L, 4194304L, 153122473766820224L, 0L, 0L, 281474976710656L,
		864691145635004416L, 17179869184L
	};

	protected static final short sSpritesCount_ = 5;
	/**
	 * Each slot uses two entries: the main sprite at 2 * slot and the split sprite at 2 * slot +
	 * 1. Slot 3 uses entries 6 and 7.
	 */
	protected static Sprite[] arySprites_ = new Sprite[2 * sSpritesCount_];
	protected static byte[] aryConfigId_ = new byte[sSpritesCount_];
	protected static byte[] aryTemplateId_ = new byte[sSpritesCount_];
	protected static byte[] aryLayerConf_ = new byte[sSpritesCount_];


	protected static byte byNextState_;
	public static boolean bEndLevelScene_;
	protected byte byPreviousState_;

	protected static byte byComboIndex_;
	
	public static int iCrashCollisionBitSet_ = 0x119c92;

	public static boolean bDbgGhostModeActive_ = false;
	private static short sDbgGhostModeSpeedX_ = 350;
	private static short sDbgGhostModeOldSpeedX_;
	private static short sDbgGhostModeSpeedY_ = 350;
	private static short sDbgGhostModeOldSpeedY_;

	/**
	 * The elemental counter starts full, so iElementalMaxCounter_ must already be set when Crash
	 * is constructed. The help sprite loops from the start but stays hidden until enableHelp.
	 */
	public Crash() {
		rHelpSprite_ = Sprite.getSprite(/*id*/36);
		rHelpSprite_.playLoopedAnim();
		rHelpSprite_.hideSprite(true);

		rElementalHUDAsk_ = GameLoop.imgCreateImage((short)25096);
		rElementalHUDHead_ = GameLoop.imgCreateImage((short)25090);
		rElementalHUDNo_ = GameLoop.imgCreateImage((short)25097);
		rElementalHUDBall_ = GameLoop.imgCreateImage((short)25095);
		iElementalCounter_ = iElementalMaxCounter_;

		rCrashSplittedSprite_ = Sprite.getSprite(6);
		rCrashSplittedSprite_.setLinkedObject(this);
	}

	void saveSprite(int iSlot) {
		arySprites_[iSlot * 2] = rSprite_;
		arySprites_[iSlot * 2 + 1] = rCrashSplittedSprite_;
		aryConfigId_[iSlot] = byObjectConfigId_;
		aryTemplateId_[iSlot] = byObjectTemplateId_;
		aryLayerConf_[iSlot] = byCurLayerConfiguration_;
	}

	void setSprite(int iSlot) {
		rSprite_ = arySprites_[iSlot * 2];
		rCrashSplittedSprite_ = arySprites_[iSlot * 2 + 1];
		byObjectConfigId_ = aryConfigId_[iSlot];
		byObjectTemplateId_ = aryTemplateId_[iSlot];
		byCurLayerConfiguration_ = aryLayerConf_[iSlot];
	}

	public void initialize(int iSectionId, int iSpriteId, int iLayer, boolean bInitAll) {
		super.initialize(iSectionId, iSpriteId, iLayer, bInitAll);
		if (bInitAll) {
			// Slots 1 to 3 hold the elemental sprites
			saveSprite(0);
			rSprite_ = null;
			rCrashSplittedSprite_ = null;
			super.initialize(11, 2818, iLayer,true);
			saveSprite(1);
			rSprite_ = null;
			rCrashSplittedSprite_ = null;
			super.initialize(11, 2817, iLayer,true);
			saveSprite(2);
			rSprite_ = null;
			rCrashSplittedSprite_ = null;
			super.initialize(11, 2819, iLayer, true);
			saveSprite(3);

			// The plain sprite pair is made active again before Crash is registered with the
			// world.
			setSprite(0);
			World.setCrash(this);
		}

		else if (byActiveElemental_ != 0){
			iGenericCounter_ = 0;
			byActiveElemental_ = 0;
			setSprite(byActiveElemental_);
			bElementalSeenNikki_ = false;
			sRunSpeed_ = sCrashRunSpeed_;
			World.switchKeymapForCrash((byte)0);
		}
		// rCrashSplittedSprite_ is never null here in either branch, since setSprite restores it
		// from a saved slot.
		rCrashSplittedSprite_.setAnimation(getDefaultAnimation());
	}

	/**
	 * One bit per elemental index, with bit 0 for plain Crash. With the default mask 15 (0b1111),
	 * index 2 tests 1 << 2 = 4 and is available.
	 */
	public boolean isAvailableElemental(int iElemental) {
		return (byAvailableElementals_ & (1 << iElemental)) != 0;
	}

	/**
	 * Ignored when the elemental is locked or already active. Index 0 returns to plain Crash.
	 */
	public void setElemental(int iElemental) {
		if ((byAvailableElementals_ & (1 << iElemental)) == 0) {
			return;
		}
		if (byActiveElemental_ == iElemental) return;
		iGenericCounter_ = 0;
		// Read before setSprite because the value changes with the active sprite. On return to
		// plain Crash the difference shifts Y. For example, -40 before and -24 after moves Crash
		// by -16.
		int topLimitIFP = getTopLimitIFP();
		byActiveElemental_ = (byte) iElemental;
		setSprite(byActiveElemental_);
		setAnimationIfNecessary(false);
		if (byActiveElemental_ == 0) {
			bElementalSeenNikki_ = false;
		}
		CrashEngine.addPouf(sCurPosX_, sCurPosY_);
		if (byActiveElemental_ != 0) {
			CrashEngine.addPouf(sCurPosX_ - 16, sCurPosY_ - 16);
			CrashEngine.addPouf(sCurPosX_ + 16, sCurPosY_ - 16);
		}
		if (byActiveElemental_ == 0) {
			ConstsMacros.playPoufSound();
			sRunSpeed_ = sCrashRunSpeed_;
			destroyElementalProjectile();

			sCurPosY_ += topLimitIFP - getTopLimitIFP();
			setState((byte)4);
			World.switchKeymapForCrash((byte)1);
			
			// Drops one pending occurrence of event 7 when the elemental form ends.
			Messenger.removeNextOccurrenceOfEvent((short)7);
		}

		else {
			ConstsMacros.playActivateElementalSound();
			sRunSpeed_ = sElementalRunSpeed_;
		}

		// Index 0 leaves the decrease speed and damage factor as they were. Index 2 takes the ice
		// values and index 3 the fire values.
		switch(byActiveElemental_) {
			case 1:
				iElementalDecreaseSpeed_ = iEarthDecreaseSpeed_;
				iElementalDamageFactor_ = iEarthDamageFactor_;
				break;
			case 2:
				iElementalDecreaseSpeed_ = iIceDecreaseSpeed_;
				iElementalDamageFactor_ = iIceDamageFactor_;
				break;
			case 3:
				iElementalDecreaseSpeed_ = iFireDecreaseSpeed_;
				iElementalDamageFactor_ = iFireDamageFactor_;
				break;
		}
	}

	public boolean isElemental() {
		return byActiveElemental_ != 0;
	}

	public void startElementalInterface() {
		iElementalInterfaceRadius_ = 0;
		iElementalInterfaceAngle_ = 0;
		iElementalInterfaceStatus_ = 0;

		// An elemental is usable only off boss levels, off stairs, and when the elemental bounding
		// box fits where Crash stands.
		if (!World.isBossLevel() && !bOnStairs_) {
			if (rDummyObject == null) rDummyObject = new Dummy();
			rDummyObject.initOld(sCurPosX_, sCurPosY_, Animations.Crash.sarrCustomIdleBoundingBox_);
			rDummyObject.init(sCurPosX_, sCurPosY_, Animations.Elemental.sarrCustomIdleElementalBoundingBox_);

			// The dummy is tested against the map twice. The collision flag is cleared in between,
			// so only the second pass decides.
			rDummyObject.collideWithMap(0);
			rDummyObject.bCollide_ = false;
			rDummyObject.collideWithMap(0);
			// A dummy pushed downwards while on a platform counts as a collision
			if(rDummyObject.sOldPosY_ < rDummyObject.sCurPosY_ && Crash.bOnPlatform_)
				rDummyObject.bCollide_ = true;
			bElementalCanBeUsed_ = (!rDummyObject.hasCollided());
		} else {
			bElementalCanBeUsed_ = false;
		}
	}

	/**
	 * -1 keeps the current elemental. If no elemental can be used, the selection falls back to 0
	 * (plain Crash).
	 */
	public void endElementalInterface(int iElementalToSelect) {
		if (iElementalToSelect == -1) iElementalToSelect = byActiveElemental_;
		
		if (bElementalCanBeUsed_) {
			iElementalToSelect_ = iElementalToSelect;
		} else {
			iElementalToSelect_ = 0;
		}

		// Status 2 makes the chosen icon blink for 500 ms before the menu closes.
		iElementalInterfaceStatus_ = 2;
		iElementalInterfaceBlinkTimer_ = 500;

		// The open radius is one third of the shorter screen side. Angle 180 is the fully open
		// position.
		if (ConstsMacros.screenWidth() < ConstsMacros.screenHeight()) {
			iElementalInterfaceRadius_ = ConstsMacros.screenWidth() / 3;
		} else {
			iElementalInterfaceRadius_ = ConstsMacros.screenHeight() / 3;
		}
		iElementalInterfaceAngle_ = 180;
	}

	/**
	 * Statuses: 0 opening, 1 open and waiting (returns true), 2 blinking, 3 closing.
	 */
	public boolean updateElementalInterface(long lElapsed) {
		switch (iElementalInterfaceStatus_) {
			case 0:
				// Opening takes 500 ms. With a 240 pixel short side and 100 ms elapsed, the angle
				// grows by 36 and the radius by 16. After 500 ms that gives 180 and 80, which are
				// then clamped exactly.
				iElementalInterfaceAngle_ += (int) (180L * lElapsed / 500);

				if (ConstsMacros.screenWidth() < ConstsMacros.screenHeight()) {
					iElementalInterfaceRadius_ += (int) (ConstsMacros.screenWidth() * lElapsed / 1500);
				} else {
					iElementalInterfaceRadius_ += (int) (ConstsMacros.screenHeight() * lElapsed / 1500);
				}

				if (iElementalInterfaceAngle_ >= 180) {
					iElementalInterfaceAngle_ = 180;

					if (ConstsMacros.screenWidth() < ConstsMacros.screenHeight()) {
						iElementalInterfaceRadius_ = ConstsMacros.screenWidth() / 3;
					} else {
						iElementalInterfaceRadius_ = ConstsMacros.screenHeight() / 3;
					}

					iElementalInterfaceStatus_ = 1;
				}

				break;

			case 1:
				return true;

			case 2:
				// Compound assignment narrows the long result back to int.
				iElementalInterfaceBlinkTimer_ -= lElapsed;
				if (iElementalInterfaceBlinkTimer_ <= 0) {
					iElementalInterfaceBlinkTimer_ = 0;
					iElementalInterfaceStatus_ = 3;
				}
				break;

			case 3:
				iElementalInterfaceAngle_ -= (int) (180L * lElapsed / 500);

				if (ConstsMacros.screenWidth() < ConstsMacros.screenHeight()) {
					iElementalInterfaceRadius_ -= (int) (ConstsMacros.screenWidth() * lElapsed / 1500);
				} else {
					iElementalInterfaceRadius_ -= (int) (ConstsMacros.screenHeight() * lElapsed / 1500);
				}

				// The chosen elemental is applied only once the menu has fully closed.
				if (iElementalInterfaceAngle_ <= 0) {
					iElementalInterfaceAngle_ = 0;
					iElementalInterfaceRadius_ = 0;

					iElementalInterfaceStatus_ = 1;
					setElemental(iElementalToSelect_);
					
					GameLoop.endElementalSelection();
				}
				break;
		}

		return false;
	}

	public void paintElemental(Graphics g, int x, int y, int iElemental) {
		// While blinking, the chosen icon is hidden in the first 25 ms of every 50 ms of the
		// timer.
		if (iElementalInterfaceStatus_ == 2 && iElementalToSelect_ == iElemental && iElementalInterfaceBlinkTimer_ % 50 < 25) return;

		if (iElemental == 0) {
			g.drawImage(rElementalHUDBall_, x, y, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(rElementalHUDHead_, x, y, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			if ((byAvailableElementals_ & (1 << iElemental)) == 0) {
				g.drawImage(rElementalHUDBall_, x, y, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(rElementalHUDAsk_, x, y, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				g.drawImage(rElementalHUDBall_, x, y, Graphics.HCENTER | Graphics.VCENTER);

				Sprite sprite = arySprites_[2 * iElemental];
				int anim = sprite.getAnimationId();
				sprite.isVisible();

				// Animation 15 is shown only for the icon. The sprite's in-game animation is
				// restored right after painting.
				sprite.setAnimation(15);

				sprite.paintSprite(g, x, y);

				sprite.setAnimation(anim);

				if (!bElementalCanBeUsed_) {
					g.drawImage(rElementalHUDNo_, x, y, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}
	}

	/**
	 * The four icons sit a quarter turn apart on a circle around the screen centre. The sine and
	 * cosine results are scaled down by 1000.
	 */
	public void paintElementalSelector(Graphics g) {
		int centerX = ConstsMacros.screenWidth() / 2;
		int centerY = ConstsMacros.screenHeight() / 2;

		int x = (iElementalInterfaceRadius_ * GameLoop.mathSin(iElementalInterfaceAngle_)) / 1000;
		int y = (iElementalInterfaceRadius_ * GameLoop.mathCos(iElementalInterfaceAngle_)) / 1000;

		paintElemental(g, centerX + x, centerY - y, 0);
		paintElemental(g, centerX - x, centerY + y, 1);
		paintElemental(g, centerX + y, centerY + x, 2);
		paintElemental(g, centerX - y, centerY - x, 3);
	}

	/**
	 * Switches to state 43 and stores the state to enter once the animation is done.
	 */
	public void runTimedAnim(int iAnimId, int iTimeout, byte byNextState) {
		if (EventSequenceManager.bRunning_ && bEndLevelScene_ && iAnimId == 32) {
			ConstsMacros.playWinSound();
		}
		setState((byte)43);
		Crash.byNextState_ = byNextState;
        setAnimation(iAnimId);

        // -1 plays the animation with no timeout event.
        if (iTimeout == -1) {
        	playAnim(false, true, true);
        } else {
			playAnim(true, false, false);
	
			while (Messenger.removeNextOccurrenceOfEvent((short)22));
			Messenger.reAddEvent((short)22, iTimeout, null);
        }
	}

	/**
	 * Asking again for the trigger already shown does nothing. Trigger 45 is never shown while an
	 * elemental is active.
	 */
	public void enableHelp(short sHelpTrigger, short sMode, int iButtonIndex, CrashGameObject rSource) {
		if (sHelpTrigger == sHelpTrigger_) {
			return;
		}
		if (sHelpTrigger == 45
					&& isElemental()) {
			return;
		}

		bHelpDoubleButton_ = false;
		rHelpSource_ = rSource;
		rHelpSprite_.hideSprite(false);
		sHelpTrigger_ = sHelpTrigger;
		// Mode 2 plays animation 0, with the double button flag set and its frame and loop
		// counters reset.
		if (sMode == 2) {
			iCountLoop_ = 0;
			iCurrentFrame_ = 0;
			bHelpDoubleButton_ = true;
			sMode = 0;
		}
		
		rHelpSprite_.setAnimation(sMode);
		if (iButtonIndex == -1) {
			rHelpSprite_.setActiveLayersList(null);
		} else {
			// The layer table holds two entries per button, and a second entry of -1 means the
			// button uses one layer. Button 3 reads entries 6 and 7.
			int iLayerIndex1 = iButtonIndex<<1;
			byte byLayer1 = Settings.HelpButton.byarrHelpButtonLayers_[iLayerIndex1];
			byte byLayer2 = Settings.HelpButton.byarrHelpButtonLayers_[iLayerIndex1 + 1];
			if (byLayer2 == -1) {
				rHelpSprite_.setActiveLayersList(new byte[]{byLayer1});
			} else {
				rHelpSprite_.setActiveLayersList(new byte[]{byLayer1, byLayer2});
			}
		}

		rHelpSprite_.playLoopedAnim();
	}

	public void disableHelp(CrashGameObject rSource) {
		// A null source always hides the help. Otherwise only the source that enabled it can hide
		// it.
		if (rSource != null && rSource != rHelpSource_) {
			return;
		}
		rHelpSprite_.hideSprite(true);
		// -1 means no trigger, so the next enableHelp call with any trigger is accepted.
		sHelpTrigger_ = -1;
	}

	public boolean isHelpEnabled() {
		return sHelpTrigger_ == -1;
	}


}
