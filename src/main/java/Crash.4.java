public class Crash extends CrashGameObject implements IProjectileLauncher {

	public static short sChokerRepulsion_; // the repulsion Crash takes after a
											// choke
	public static short sMaxBumpLengthX_;
	public static int iGenericCounter_;
	public static short sTargetX_;
	public static short sTargetY_; // the position Crash moves to during the
									// Kungfuka move
	public static byte byKimonos_;
	protected static boolean bNextAttackTriggered_ = false;

	protected byte byPreviousState_;

	public static boolean bDetectAutoStop_ = false;
	public static boolean bLaunchAutoStop_ = false;

	public static byte byActiveElemental_ = 0;

	/**
	 * Sounds change only when the state differs from the one recorded on the previous call.
	 */
	private void playSoundForNewState() {
		if (byState_ != byPreviousState_) {
			switch (byState_) {
			case 2:
				ConstsMacros.playDashSound();
				break;

			case 8:
				ConstsMacros.playSpinSound();
				break;
			case 18:
				ConstsMacros.playSlopeSound();
				break;
			case 28:
				ConstsMacros.playTickleSound();
				break;
			case 37:
				ConstsMacros.playSpinSound();
				break;
			default:
				break;
			}
			switch (byPreviousState_) {
			case 8:
				ConstsMacros.stopSpinSound();
				break;
			case 18:
				ConstsMacros.stopSlopeSound();
				break;
			case 28:
				ConstsMacros.stopTickleSound();
				break;
			case 37:
				ConstsMacros.stopSpinSound();
				break;
			default:
				break;
			}
		}

		byPreviousState_ = byState_;
	}

	protected static byte byAttackState_ = 0;

	public static byte byCurrentHealth_;
	protected static byte byCurrentDamage_;
	protected static CrashGameObject rCurrentAttacker_;
	public static Ennemy rHeadphoneMinigameBandicoot_ = null; // the Bandicoot to
																// which
																// Crash is
																// listening to
																// music
	public static IChoker rChoker_ = null; // the object currently trying to
											// choke Crash

	protected static short sAirControlSpeedX_;
	protected static short sMaxAirSpeedX_;
	protected static short sDashSpeed_;
	public static short sHitWallSpeedX_; // the length Crash was bounced (on
											// whacking walls) during a move
	protected static long lIgnoreLandTimer_;

	protected static short sJumpSpeedReferenceX_; // the value of Crash's horizontal
													// speed when he last began a
													// jump

	protected static Rope rRope_ = null;
	protected static short sDeathStartX_;

	protected static Projectile rProjectile_ = null; // projectile Crash has
														// triggered

	protected static short sKungfukaStartX_;
	protected static short sKungfukaStartY_;
	protected static short sKungfukaSpeedX_;
	protected static short sKungfukaSpeedY_;
	protected static short sKungfukaSteps_;
	protected static CrashGameObject rKungfukaTarget_;

	protected static byte byComboIndex_;

	protected static boolean bShowFeather_ = true;

	protected static boolean bIsClosestEnemyLeft_; // used also for combo

	protected void hitByDoubleLaser() {
		setState((byte) 26);
		lIgnoreLandTimer_ = 300;
		// Speed is five times the horizontal distance to Dr Cortex (1500 / 300), computed as an
		// int and then cast to short. For example, 40 px gives 200.
		sXSpeed_ = (short) ((World.getBoss().rDrCortex.sCurPosX_ - sCurPosX_) * 1500 / 300);
		sYSpeed_ = -45;
		loseHPandDieIFN();

	}

	protected void balanceRope(byte side) {
		if (bySide_ == side) {
			// The maximum angle is not clamped here. Pushing toward the facing side raises it, and
			// the other side lowers it.
			rRope_.sMaximumAngle_ += Rope.sAngleDecreaseStep_;
		} else {
			rRope_.sMaximumAngle_ -= Rope.sAngleDecreaseStep_;
		}
	}

	protected void releaseHook(byte byTrampolineForce_, short horizontalHookForce, short verticalHookForce) {
		// State 48 means Crash is already off the rope, so the release offsets below are skipped.
		boolean stillAttachedToRope = (byState_ != 48);

		clearSpeeds();
		disableConfiguration(128);

		switch (byTrampolineForce_) {
		case 0:
			if (stillAttachedToRope) {
				sCurPosY_ += sarrSecondaryBoundingBoxes_[3] / 2;
			}
			if (isFacingLeft()) {
				if (stillAttachedToRope) {
					sCurPosX_ += 32;
				}
				sXSpeed_ = horizontalHookForce;
			} else {
				if (stillAttachedToRope) {
					sCurPosX_ -= 32;
				}
				sXSpeed_ = (short) -horizontalHookForce;
			}
			// Force 0 launches opposite to the facing direction, then flips the side so Crash
			// faces where he travels. Force 2 launches forward without flipping.
			setSide((byte) (1 - bySide_));

			sYSpeed_ = verticalHookForce;
			setState((byte) 3);
			sHitWallSpeedX_ = 0;
			World.switchKeymapForCrash((byte) 1);

			sJumpSpeedReferenceX_ = sXSpeed_;
			break;

		case 1:
			setState((byte) 4);
			sJumpSpeedReferenceX_ = 0;
			if (stillAttachedToRope) {
				sCurPosY_ += sarrSecondaryBoundingBoxes_[3];
			}
			World.switchKeymapForCrash((byte) 1);
			break;

		case 2:
			if (stillAttachedToRope) {
				sCurPosY_ += sarrSecondaryBoundingBoxes_[3] / 2;
			}
			if (isFacingRight()) {
				if (stillAttachedToRope) {
					sCurPosX_ += 32;
				}
				sXSpeed_ = horizontalHookForce;
			} else {
				if (stillAttachedToRope) {
					sCurPosX_ -= 32;
				}
				sXSpeed_ = (short) -horizontalHookForce;
			}

			sYSpeed_ = verticalHookForce;
			setState((byte) 3);
			sHitWallSpeedX_ = 0;
			World.switchKeymapForCrash((byte) 1);

			sJumpSpeedReferenceX_ = sXSpeed_;
			break;

		default:
			break;
		}
		// This reads the side after any flip above, so the animation matches the new facing.
		if (isFacingLeft()) {
			setAnimation(20);
		} else {
			setAnimation(17);
		}

		playLoopedAnim();
		fillPrimaryBoundingBox(Animations.Crash.sarrCustomJumpBoundingBox_);
	}

	protected void startDeath() {
		if (World.isBossLevel() && World.getBoss().getState() == 36) {
			return;
		}

		setElemental(0);
		clearSpeeds();
		disableHelp(null);
		enableConfiguration(128);
		sYSpeed_ = -32;

		ConstsMacros.playLoseSound();
		if (rHeadphoneMinigameBandicoot_ != null) {
			rHeadphoneMinigameBandicoot_.setState((byte) 0);
			// This re-shows the sprite hidden by startHeadphoneMinigame.
			hideSprite(false);
			rHeadphoneMinigameBandicoot_ = null;
		}

		if (isConfigurationEnabled(65536)) {
			disableConfiguration(65536);
		}

		setState((byte) 36);
		setObjectType(0);
		setCollision(0);
		sDeathStartX_ = sCurPosX_;
		this.sXSpeed_ = 64;
		// Only one occurence of this event
		while (Messenger.removeNextOccurrenceOfEvent((short) 22)) {
		}
		Messenger.addEvent((short) 22, 3500L, this);
		Messenger.addEvent((short) 120, 1500L);

		GameLoop.byDeathState_ = 0;

		Camera.setGhostMode();
	}

	protected void loseHPandDieIFN() {
		// loses HP
		if (!GameLoop.bCheatsEnable) {
			byCurrentHealth_ -= byCurrentDamage_;
		}
		// Damage resets to 1 and the attacker clears even when cheats skip the health loss.
		byCurrentDamage_ = 1;
		rCurrentAttacker_ = null;

		// The choker is released before startDeath, even though startDeath can return early during
		// boss state 36.
		if (byCurrentHealth_ <= 0) {
			if (rChoker_ != null) {
				rChoker_.chokeEnded();
				rChoker_ = null;
			}
			startDeath();
		}
	}

	protected void setStandardBurnAnimation() {
		rSprite_.deactivateLayer(1282);
		rSprite_.activateLayer(1283);
		rSprite_.deactivateLayer(1286);
		rSprite_.deactivateLayer(1285);
		rSprite_.deactivateLayer(1284);
		setAnimationSpeed(100);
	}

	protected void stopBurning() {
		if (rSprite_.getAnimationId() == 68) {
			setStandardBurnAnimation();
			enableMappedEvent(17179869184L);
			disableMappedEvent(4194304L);
			if (World.isBossLevel()) {
				World.getBoss().enableGlowing();
			}
		}
	}

	protected void burn() {
		if (rSprite_.getAnimationId() == 68) {
			rSprite_.activateLayer(1282);
			rSprite_.deactivateLayer(1283);
			// the more damage, the more burned layers are shown
			switch (byCurrentDamage_) {
			case 1:
				break;
			// No break here: any damage other than 1 or 2 shows layer 1286 and then falls into
			// case 2, which also shows 1285. Damage 2 shows only 1285, and damage 1 shows neither.
			default:
				rSprite_.activateLayer(1286);
			case 2:
				rSprite_.activateLayer(1285);
				break;
			}
			rSprite_.activateLayer(1284);

			setAnimationSpeed(200);

			disableMappedEvent(17179869184L);
			enableMappedEvent(4194304L);

			Messenger.addEvent((short) 65, 1000L);
		}
		loseHPandDieIFN();
	}

	protected void endMinigamesIfNecessary() {
		if (rChoker_ != null && rChoker_.canBeEndedPrematurely()) {
			disableConfiguration(128);
			rChoker_.chokeEnded();
			rChoker_ = null;
		}

		if (rRope_ != null) {
			// Force 1 drops Crash straight down before the rope itself is released.
			releaseHook((byte) 1, (short) 0, (short) 0);
			rRope_.releaseRope();
			rRope_ = null;
		}
	}

	public void reshowFeather() {
		bShowFeather_ = true;
	}

	private static void autoStopWhenFinished() {
		bDetectAutoStop_ = true;
		bLaunchAutoStop_ = true;
	}

	protected void autoStop() {
		switch (byState_) {
		case 2:
			// From a dash, this goes to braking state 35 rather than stopping at once. autoStopX
			// instead drops straight to idle.
			setState((byte) 35);
			break;
		case 3:
		case 4:
		case 15:
			// In the air, letting go restores the horizontal speed Crash had at take-off. After a
			// force-1 release this reference is 0.
			sXSpeed_ = sJumpSpeedReferenceX_;
			break;

		default:
			clearSpeeds();

			// turn Crash into the Idle position in the next frame
			if ((getState() == 1) || (getState() == 34)) {
				setState((byte) 0);
				World.switchKeymapForCrash((byte) 0);
			}
			break;
		}
	}

	protected void autoStopX() {
		switch (byState_) {
		case 2:
			setState((byte) 0);
			World.switchKeymapForCrash((byte) 0);
			break;

		default:
			clearXSpeed();
			// turn Crash into the Idle position in the next frame
			if ((getState() == 1) || (getState() == 34)) {
				setState((byte) 0);
				World.switchKeymapForCrash((byte) 0);
			}
			break;
		}
	}

	protected void autoStopY() {
		clearYSpeed();
	}

	protected void leftAirControl() {
		// In state 15 air control is ignored while a bump length is set, but auto-stop is still
		// requested.
		if (byState_ != 15 || sMaxBumpLengthX_ == 0) {
			sXSpeed_ -= sAirControlSpeedX_;
			if (sXSpeed_ < -sMaxAirSpeedX_) {
				sXSpeed_ = (short) -sMaxAirSpeedX_;
			}
			// The side changes only once the speed has actually crossed zero, not on the first
			// press.
			if (sXSpeed_ < 0) {
				setSide((byte) 1);
			}
			sHitWallSpeedX_ = 0;
		}
		autoStopWhenFinished();
	}

	protected void rightAirControl() {
		if (byState_ != 15 || sMaxBumpLengthX_ == 0) {
			sXSpeed_ += sAirControlSpeedX_;
			if (sXSpeed_ > sMaxAirSpeedX_) {
				sXSpeed_ = sMaxAirSpeedX_;
			}
			if (sXSpeed_ > 0) {
				setSide((byte) 0);
			}
			sHitWallSpeedX_ = 0;
		}

		autoStopWhenFinished();
	}

	protected boolean markEnemies() {
		CrashGameObject obj = findFirstObjectToUpdate();
		Ennemy rClosestEnemy = null;
		int closestDistance = 0;
		boolean leftmostEnemySeen = false;

		// check left-to-right
		while (obj != null && obj.getLeftLimitIFP() < Camera.sCurPosX_ + ConstsMacros.screenWidth()) {
			if (obj.getObjectType() == 16) {
				if (obj.isCenterOnScreen()) {
					Ennemy rEnemy = (Ennemy) obj;
					// With 3 or more kimonos, enemies at any height qualify. Otherwise they must
					// be within 16 px vertically.
					if ((byKimonos_ >= 3) || ConstsMacros.abs(obj.sCurPosY_ - sCurPosY_) <= 16) {
						if (byKimonos_ == 1) {
							int distance;

							// Squared distance is enough here because it is only compared, never
							// used as a length.
							distance = (rEnemy.sCurPosX_ - sCurPosX_) * (rEnemy.sCurPosX_ - sCurPosX_)
									+ (rEnemy.sCurPosY_ - sCurPosY_) * (rEnemy.sCurPosY_ - sCurPosY_);
							if (rClosestEnemy == null || distance < closestDistance) {
								closestDistance = distance;
								rClosestEnemy = rEnemy;
							}
						} else {
							rEnemy.waitForKungFuka();
						}
						leftmostEnemySeen = true;
					}
				}
			}
			obj = obj.nextLowerToUpperObject();
		}

		// mark only the closest, to be used as first target for Kungfuka
		if (byKimonos_ == 1 && rClosestEnemy != null) {
			rClosestEnemy.waitForKungFuka();
		}

		// This is true if any qualifying enemy was seen, even when only the closest one was
		// marked.
		return leftmostEnemySeen;
	}

	protected CrashGameObject nextKungfukaTarget() {
		CrashGameObject rNextTarget = null;
		int nearestRightPosX = 0;

		CrashGameObject rObject = findFirstObjectToUpdate();

		while (rObject != null && rObject.getLeftLimitIFP() < Camera.sCurPosX_ + ConstsMacros.screenWidth()) {
			// Only enemies in state 5 are candidates.
			if (rObject.getObjectType() == 16 && rObject.getState() == 5) {
				int iDistance = ConstsMacros.abs(rObject.sCurPosX_ - sCurPosX_);
				// give higher priority to targets right behind
				if (!isFacing(rObject)) {
					iDistance += ConstsMacros.screenWidth();
				}
				// This keeps the largest distance, not the smallest. Adding the screen width to
				// targets Crash is not facing ranks them above every faced target on screen.
				if (rNextTarget == null || iDistance > nearestRightPosX) {
					rNextTarget = rObject;
					nearestRightPosX = iDistance;
				}
			}
			rObject = rObject.nextLowerToUpperObject();
		}

		return rNextTarget;
	}

	protected void startKungfukaMove() {
		clearSpeeds();

		rKungfukaTarget_ = nextKungfukaTarget();
		// no more target, return to center

		if (rKungfukaTarget_ == null) {
			sTargetX_ = sKungfukaStartX_;
			sTargetY_ = sKungfukaStartY_;
		} else {
			// try to be next to the enemy rather than above it
			if (rKungfukaTarget_.sCurPosX_ < sCurPosX_) {
				// Aims at the side of the target that faces Crash.
				sTargetX_ = (short) rKungfukaTarget_.getRightLimitIFP();
			} else {
				sTargetX_ = (short) rKungfukaTarget_.getLeftLimitIFP();
			}

			sTargetY_ = rKungfukaTarget_.sCurPosY_;
		}
		int iGap = sTargetX_ - sCurPosX_;
		int iGapY = sTargetY_ - sCurPosY_;

		// the number of steps depends on the number of pixels traveled
		sKungfukaSteps_ = (short) (ConstsMacros.abs(iGap / 16));
		short iGapFromY;
		iGapFromY = (short) (ConstsMacros.abs(iGapY / 16));
		if (iGapFromY > sKungfukaSteps_) {
			sKungfukaSteps_ = iGapFromY;
		}
		// Both gaps are under 16 pixels here, so at least one step is forced to avoid dividing by
		// zero.
		if (sKungfukaSteps_ == 0) {
			sKungfukaSteps_ = 1;
		}

		sKungfukaSpeedX_ = (short) (iGap / sKungfukaSteps_);
		sKungfukaSpeedY_ = (short) (iGapY / sKungfukaSteps_);

		// in case of a "jump" to a target behind, turn around first
		if (getState() == 42) {
			if (rKungfukaTarget_ != null && !isFacing(rKungfukaTarget_) && ConstsMacros.abs(iGap) > 32) {
				runTimedAnim(41 + bySide_, -1, (byte) 40);

			} else {
				setState((byte) 40);
			}
		} else {
			ConstsMacros.playPowerupSound();
			runTimedAnim(34, 500, (byte) 40);
		}
		if (rKungfukaTarget_ != null) {
			lookTowards(rKungfukaTarget_);
		}
	}

	public void destroyElementalProjectile() {
		destroyElementalProjectile(true);
	}

	public void destroyElementalProjectile(boolean reinitialiseState) {
		if (rProjectile_ != null) {
			rProjectile_.destroy();
			rProjectile_ = null;
		}
		if (reinitialiseState) {
			setState((byte) 0);
			World.switchKeymapForCrash((byte) 0);
		}
		disableHelp(null);
	}

	protected void attack() {
		if (isElemental()) {
			switch (getState()) {
			case 38:
				// State 38 expects rProjectile_ to be set. The projectile is launched and the
				// reference is dropped.
				rProjectile_.disableConfiguration(4096);
				rProjectile_.stop();

				// Speed is four times the offset of the projectile from a point 8 px left of and
				// 27 px above Crash. For example, a projectile 12 px right of Crash gives (12 + 8)
				// * 4 = 80.
				rProjectile_.launch((short) ((rProjectile_.sCurPosX_ - sCurPosX_ - (-8)) * 200 / 50),
						(short) ((rProjectile_.sCurPosY_ - sCurPosY_ - (-27)) * 200 / 50), true);

				rProjectile_.disableCollision(1);
				rProjectile_.enableCollision(16);
				rProjectile_ = null;
				setState((byte) 0);
				ConstsMacros.playElementalShootBallSound();
				World.switchKeymapForCrash((byte) 0);
				disableHelp(null);
				break;
			default: // first setup
				if (byAttackState_ == 1) { // attack!
					ConstsMacros.playElementalAttackSound();
					setState((byte) 30);
				} else {
					if (byActiveElemental_ == 3) {
						setState((byte) 30);
					} else {
						setState((byte) 31);
						if (byActiveElemental_ == 2) {
							rSprite_.setAnimationFrameBounds(0, 2);
						}
					}
				}
				break;
			}
			byComboIndex_++;
		} else {
			switch (byAttackState_) {
			case 0:
				byComboIndex_++;
				clearXSpeed();
				setState((byte) 6);
				break;
			case 1:
				switch (byState_) {
				case 6:
					setState((byte) 14);
					bNextAttackTriggered_ = false;
					break;
				case 7:
					// A press during an unfinished animation only queues the next hit.
					if (rSprite_.bAnimationEnded) {
						setState((byte) 37);
						bNextAttackTriggered_ = false;
					} else {
						bNextAttackTriggered_ = true;
					}
					break;
				case 14:
					if (rSprite_.bAnimationEnded) {
						bNextAttackTriggered_ = false;
						setState((byte) 7);
					} else {
						bNextAttackTriggered_ = true;
					}
					break;
				default:
					byComboIndex_++;
					bySide_ = bIsClosestEnemyLeft_ ? (byte) 1 : (byte) 0;
					setState((byte) 6);

					enableMappedEvent(2097152L);
					break;
				}

				// This applies after every press in attack state 1, including a merely queued one.
				if (isFacingLeft()) {
					sXSpeed_ = -40;
				} else {
					sXSpeed_ = 40;
				}

				break;
			case 2:
				// Presses are ignored while the head butt, state 12, is running.
				if (getState() != 12) {
					byComboIndex_++;
					headButt();
				}
				break;
			case 3:
				if (rSprite_.bAnimationEnded) {
					bNextAttackTriggered_ = false;
					tackle();
				} else {
					bNextAttackTriggered_ = true;
				}

				break;
			case 4:
				byComboIndex_++;
				break;
			}
			// A byte index that reaches -1, for example after wrapping past 127, is bumped to 0.
			// This happens only in the non-elemental branch.
			if (byComboIndex_ == -1) {
				byComboIndex_++;
			}

		}

	}

	protected void tackle() {
		setState((byte) 13);
		sMovingSpeedX_ = sDashSpeed_;
		if (isFacingRight()) {
			setSide((byte) 1);
			moveLeft();
		} else {
			setSide((byte) 0);
			moveRight();
		}
	}

	protected void headButt() {
		sMovingSpeedX_ = sDashSpeed_;
		bNextAttackTriggered_ = false;
		if (bIsClosestEnemyLeft_) {
			bySide_ = 1;
			moveLeft();
		} else {
			bySide_ = 0;
			moveRight();
		}
		setState((byte) 12);
	}

	public void startHeadphoneMinigame(Ennemy rEnemy) {
		clearSpeeds();
		rEnemy.teleport(sCurPosX_, sCurPosY_); // place the bandicoot on
		// Crash

		hideSprite(true);
		rHeadphoneMinigameBandicoot_ = rEnemy;
		setState((byte) 21);
		World.switchKeymapForCrash((byte) 7);

		// Every pending event 22 is removed, as startDeath does, before the minigame begins.
		while (Messenger.removeNextOccurrenceOfEvent((short) 22)) {
		}

		enableHelp((short) 21, (short) 1, 5, null);
	}

	public void startChoke(IChoker rChoker, int intoState, short sRepulsion) {
		clearSpeeds();
		// The previous choker is ended before it is replaced, so only one choker holds Crash at a
		// time.
		if (rChoker_ != null) {
			rChoker_.chokeEnded();
		}

		rChoker_ = rChoker;
		sChokerRepulsion_ = sRepulsion;
		enableConfiguration(128);
		setState((byte) 25);
		// display the help
		enableHelp((short) 21, (short) 1, 5, null);
		iGenericCounter_ = intoState;
		World.switchKeymapForCrash((byte) 8);
	}

	public void startChokeMinigame(Bear rChoker, int side) {
		teleport(rChoker.sCurPosX_, rChoker.sCurPosY_);
		startChoke(rChoker, side, (short) 48);
		// The side is set after startChoke: side 0 when the bear faces left, otherwise 1.
		setSide(rChoker.isFacingLeft() ? (byte) 0 : (byte) 1);
	}

	public void startChokeMinigameVersusCreeper(Creeper rChoker, int side) {
		startChoke(rChoker, side, (short) 0);
	}

	public void startChokeMinigameVersusRoger(Roger rChoker, int side) {
		teleport(rChoker.sCurPosX_, rChoker.sCurPosY_);
		startChoke(rChoker, side, (short) 0);
	}

	public void throwCrashAfterChokeMiniGame(boolean isDeathly) {
		if (isDeathly) {
			setState((byte) 26);
		}
		// Crash is pushed opposite to his facing by the stored repulsion. This is 48 for a bear
		// and 0 for the others.
		final short sChokeThrow = (short) (isFacingRight() ? -sChokerRepulsion_ : sChokerRepulsion_);
		sOldPosX_ = sCurPosX_;
		sOldPosY_ = sCurPosY_;
		teleport((sCurPosX_ + sChokeThrow), sCurPosY_);
		collideWithMap(0L);
		// rChoker_ is left set here.
		lookTowards((CrashGameObject) rChoker_);
	}

	protected void brakeIfNecessary() {
		if (getState() == 35) {
			if (sXSpeed_ > 0) {
				// Braking applies only in state 35, at 20 per call, and clamps at zero so the sign
				// never flips.
				sXSpeed_ -= 20;
				if (sXSpeed_ < 0) {
					sXSpeed_ = 0;
				}
			} else if (sXSpeed_ < 0) {
				sXSpeed_ += 20;
				if (sXSpeed_ > 0) {
					sXSpeed_ = 0;
				}
			}
		}
	}

}
