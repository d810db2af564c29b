public class Crash extends CrashGameObject implements IProjectileLauncher
{
	//------------------------MOVEMENTS CONSTANTS-----------------------//
	protected static short	sRunSpeed_, sRunOnStairsPercentSpeed_, sJumpImpulse_, sDashSpeed_; // moves data
	public static short	sHitWallSpeedX_; // speeds for special moves
	protected static long	lIgnoreLandTimer_;
	protected static boolean bSlopeCollisionDone_ = false, bShowFeather_ = true, bElementalSeenNikki_ = false;
	public static short	sWumpas_;
	public static byte byKimonos_;
	public static byte byActiveElemental_ = 0;

	//------------------------CRASH'S STATE VARIABLES
protected static byte byNextState_; 
	protected static byte byComboIndex_;	
	protected static byte byCurrentDamage_;

	protected static CrashGameObject	rCurrentAttacker_;
	public static int	iElementalCounter_, iGenericCounter_;	
	protected static int iElementalDamageFactor_;
	
	protected static short 
		sJumpSpeedReferenceX_,		 // reference X speed for airmove
		sHookSpeedX_, sHookImpulseY_, 
		sHelpTrigger_;


	public static short 
		sTargetX_, sTargetY_,
		sChokerRepulsion_;

	protected static short
		sKungfukaStartX_, sKungfukaStartY_,
		sIgnoreHangingCounter_;

	protected static byte byKungfukaStartSide_, byKimonoDemo_;
	public static Ennemy rHeadphoneMinigameBandicoot_;
	public static IChoker rChoker_;
	protected static Rope rRope_;


	//------------------------DEBUG VARIABLES
	public static boolean bDbgGhostModeActive_;
	private static short sDbgGhostModeSpeedX_ = 350;
	private static short sDbgGhostModeSpeedY_ = 350;



	protected void run(byte bySide_)
	{
		if (byState_ == 2) // running or changing direction
		{
			// In state 2 a run in the same direction lets the dash finish, and the opposite
			// direction stops it.
			if (this.bySide_ == bySide_)
				autoStopWhenFinished();
			else
				autoStop();
		} else
		{
			if (this.bySide_ == bySide_) // run 
			{
				sMovingSpeedX_ = sRunSpeed_;
				if (Crash.bSlopeCollisionDone_)
					sMovingSpeedX_ = (short)((sMovingSpeedX_ * sRunOnStairsPercentSpeed_) / 100);
				move(bySide_);
				setState((byte) 1);
				setSide(bySide_);
				autoStopWhenFinished();
			} else	// change direction
			{
				setSide(bySide_);
				autoStop();
			}
		}
	}


	protected void dash(byte bySide_)
	{	
		if (!isElemental())
		{
			sMovingSpeedX_ = sDashSpeed_;
			move(bySide_);		
			setState((byte) 2);
			setSide(bySide_);
			autoStopWhenFinished();
		}
	}


	protected void backClimb(byte bySide_, byte byClimbDirection_)
	{
		if (bySide_ != -1)
		{
			if (sXSpeed_ == 0 || this.bySide_ == bySide_)
			{
				// Ghost mode climbs at 350 instead of 80.
				sMovingSpeedX_ = bDbgGhostModeActive_?sDbgGhostModeSpeedX_:80;

				move(bySide_);
				setSide(bySide_);
				// This delays event 48, handled below as autoStopX, to end the horizontal climb
				// step.
				Messenger.reAddEvent((short) 48, 200L, this);
			}
		}
		if (byClimbDirection_ != -1)
		{		
			sMovingSpeedY_ = bDbgGhostModeActive_?sDbgGhostModeSpeedY_:80;

			if (byClimbDirection_ == 0)
				moveUp();
			else
				moveDown();					
			// This delays event 49, handled below as autoStopY.
			Messenger.reAddEvent((short) 49, 200L, this);
		}
	}

	protected void land()
	{		
		// While the timer is positive, land is ignored entirely. The knockback paths set it to
		// 500.
		if (lIgnoreLandTimer_ > 0)
		{
			return;
		}
		clearSpeeds();
		sHitWallSpeedX_ = 0;
		setState((byte) 0);
		World.switchKeymapForCrash((byte) 0);
	}


	protected void sideClimb(boolean bTrueUpFalseDown_)
	{		
		sMovingSpeedX_ = 0;
		sMovingSpeedY_ = 80;
		if (bTrueUpFalseDown_)
		{
			setAnimationSpeed(100);
			moveUp();
		} else
		{
			setAnimationSpeed(-100);			
			moveDown();		
		}		
		// Event 33 triggers autoStop once the delay elapses.
		Messenger.reAddEvent((short) 33, 200L, this);
	}


	protected void crashStop()
	{
		DebugConsole.debug(64, "Crash Stop attacking !");
		if (getState() == 43)
		{
			if (byNextState_ == 40)
				ConstsMacros.playKungFuSound();
			// -1 means nothing is queued after the attack, so Crash returns to state 0.
			if (byNextState_ == -1)
			{
				Messenger.addEvent((short) 2410);
				setState((byte) 0);
				World.switchKeymapForCrash((byte) 0);
			} else
				setState(byNextState_);
		} else
		{
			clearSpeeds();
			switch (getState())
			{
			case 20:
				setState(byNextState_);
				// The queued state is consumed once and then reset to -1, which means no queued
				// state.
				byNextState_ = -1;
				break;
			case 21:
				hideSprite(false);
				disableHelp(null);
				World.switchKeymapForCrash((byte) 0);
				if (isFacingLeft())
					sCurPosX_ -= 16;
				else
					sCurPosX_ += 16;
				// rHeadphoneMinigameBandicoot_ must be non-null in state 21. It is read here and
				// only cleared afterwards.
				if (rHeadphoneMinigameBandicoot_.getState() == 12)
					runTimedAnim(32, 2000, (byte) 0);
				else
				{
					setState((byte) 0);
					World.switchKeymapForCrash((byte) 0);
					CrashGameObject.hitCrash((byte)1,(short) 40,null);
				}
				rHeadphoneMinigameBandicoot_ = null;
				break;
			case 29:
				setState((byte) 0);
				World.switchKeymapForCrash((byte) 0);
				setElemental(0);
				bElementalSeenNikki_ = false;
				break;
			case 36:
				World.bNeedToRestart_ = true;
				break;
			case 39:
				endEarthElementalWumpa();					
				break;
			case 40:
			case 42:			
				if (!World.isBossLevel())
					Camera.setTargetViewMode();
				else
					Camera.setHorizontalCenterMode();
				disableConfiguration(128);
				World.switchKeymapForCrash((byte) 0);
				// This returns Crash to the position and side saved when the kungfu move started.
				teleport(sKungfukaStartX_,sKungfukaStartY_);
				setSide(byKungfukaStartSide_);
				setState((byte) 0);
				clearSpeeds();
				break;
			case 41:
				// The demo ends after 4 steps, or after 2 when only one kimono is owned. Otherwise
				// Crash turns around and event 22 calls crashStop again, repeating the loop.
				byKimonoDemo_++;
				if (byKimonoDemo_==1)
					ConstsMacros.playKungFuSound();
				if (byKimonoDemo_ >= 4)
					setState((byte) 0);
				else if (byKimonoDemo_ >= 2 && Crash.byKimonos_ == 1)
					setState((byte) 0);
				else
				{
					// 1 - side swaps 0 and 1, so sides must be 0 or 1.
					setSide((byte) (1-bySide_));
					Messenger.addEvent((short) 22,500L);
				}
				break;		
			default:
				setState((byte) 0);
				World.switchKeymapForCrash((byte) 0);
				break;
			}
		}		
	}

	public void endEarthElementalWumpa()
	{
		Camera.setTargetViewMode();
		setState((byte) 0);
		World.switchKeymapForCrash((byte) 0);
		iGenericCounter_ = 0;
	}

	public void handleEnabledEvent(short sEvent)
	{
		// Any event matching the help trigger closes the help before it is dispatched.
		if (sEvent == sHelpTrigger_)
			disableHelp(null);

		switch (sEvent)
		{
		//--------------------------------AUTO MOVES------------------
		case 0:
			run((byte)0);
			break;
		case 1:
			run((byte)1);
			break;
		case 2:
			dash((byte)1);
			break;
		case 3:
			dash((byte)0);
			break;			
			//--------------------------------JUMPS------------------
		case 4:
			jump(1);
			break;				
		case 5:
			jump(0);
			break;				
		case 6:
			jump(-1);
			break;				
		case 7:
			land();
			break;
		case 8:
			if (!isElemental())
			{
				setState((byte) 8);
				byComboIndex_++;				
			}
			break;	
		case 9:
			setState((byte) 6);
			break;	
		case 10:
			setState((byte) 7);
			break;	
		case 11:
			leftAirControl();
			break;	
		case 12:
			rightAirControl();
			break;
			//---------------------CLIMBING MOVES-------------------
		case 13:
			backClimb((byte)0, (byte)-1);
			break;			
		case 14:
			backClimb((byte)1, (byte)-1);
			break;
		case 15:
			backClimb((byte)-1,(byte)0);
			break;
		case 16:
			backClimb((byte)0, (byte)0);
			break;
		case 17:
			backClimb((byte)1, (byte)0);
			break;
		case 18:
			backClimb((byte)-1, (byte)1);
			break;
		case 19:
			backClimb((byte)0, (byte)1);
			break;
		case 20:
			backClimb((byte)1, (byte)1);
			break;
		case 21:
			attack();
			break;
		case 22:
			crashStop();	
			break;
		case 23:
			// Crash drops off a side climbable only when facing side 1, falling toward side 0.
			if (bySide_ == 1)
				fallFromSideClimbable((byte)0);
			break;
		case 24:
			if (bySide_ == 0)
				fallFromSideClimbable((byte)1);			
			break;
		case 25:
			sideClimb(true);
			break;				
		case 26:
			// Jumping off the wall is allowed only while facing side 1.
			if (bySide_ == 1)
			{
				disableConfiguration(128);
				jump(0);				
			}
			break;
		case 27:
			if (bySide_ == 0)
			{
				disableConfiguration(128);
				jump(1);			
			}
			break;
		case 28:
			sideClimb(false);
			break;
		case 29:
			// A hit is ignored while a choker that cannot end prematurely is holding Crash.
			if (byState_ == 25 && rChoker_ != null && 
					!rChoker_.canBeEndedPrematurely())
				break;
			DebugConsole.debug(64, "Crash is hit.");
			if (byState_ == 10 || byState_ == 9 || byState_ == 20)
			{
				setState((byte) 20);
			} else
			{
				if (byState_ == 19 || byState_ == 33) 
				{
					World.switchKeymapForCrash((byte) 0);
					disableConfiguration(128);
				}
				// Knockback applies only while configuration 65536 is disabled, and never for
				// elemental 1 in state 31.
				if ((byActiveElemental_ != 1 || byState_ != 31) && isConfigurationDisabled(65536))
				{
					if (rCurrentAttacker_ != null && rCurrentAttacker_.getObjectType() != 131072 && 
							rCurrentAttacker_.getObjectType() != 32)
						lookTowards(rCurrentAttacker_);			
					setState((byte) 5);
					World.switchKeymapForCrash((byte) 0);
					disableConfiguration(128);
				}
			}			
			if (isElemental())
			{
				destroyElementalProjectile();
				ConstsMacros.playElementalHurtSound();
				// A damage of -1 kills the elemental outright. Otherwise the counter drops by
				// damage × factor, so 2 × 10 removes 20.
				if (byCurrentDamage_ == -1)
					startDeath();
				else
					iElementalCounter_ -= byCurrentDamage_ * iElementalDamageFactor_;
			} else 
			{
				ConstsMacros.playHurtSound();
				endMinigamesIfNecessary();
				loseHPandDieIFN();
			}
			break;
		case 30:
		case 31:
			if (!World.isBossLevel())
			{
				setState((byte) 17); 
				World.switchKeymapForCrash((byte) 6);
				enableConfiguration(128);
				clearSpeeds();
			} break;
		case 32:
			disableConfiguration(128);
			setState((byte) 4);
			World.switchKeymapForCrash((byte) 0);			
			DebugConsole.debug(64, "byFall_ 4");
			break;
		case 33:
			DebugConsole.debug(64, "Autostop!!");
			autoStop();
			break;	
		case 34:
			reactToBumper();
			break;
		case 36:
			Messenger.addEvent((short) 702,rHeadphoneMinigameBandicoot_);
			break;
		case 37:
			if (!isElemental())
			{
				teleport(sTargetX_,sTargetY_);
				clearSpeeds();
				sHitWallSpeedX_ = 0;
				setState((byte) 22);		
				enableConfiguration(128);
				World.switchKeymapForCrash((byte) 5);
			} break;
		case 38:
			byte byRopeSnapShotIndex;
			int iRopeFrames = rSprite_.getNbFramesInCurrentAnimation() - 1;
			int iFrame = rSprite_.getCurrentFrame();
			// Frames 0, last, and the middle frame ±1 use snapshot 1; the first half uses 0 and
			// the second half uses 2. With 9 frames (iRopeFrames 8), frames 0, 3, 4, 5 and 8 give
			// 1, frames 1 and 2 give 0, and frames 6 and 7 give 2.
			if (iFrame == 0 || ConstsMacros.abs(iFrame - ((iRopeFrames)/2)) <= 1 || iFrame == iRopeFrames)
				byRopeSnapShotIndex = 1;
			else if (iFrame < iRopeFrames/2)
				byRopeSnapShotIndex = 0;
			else
				byRopeSnapShotIndex = 2;	// simply take one of the three anims !
			releaseHook(byRopeSnapShotIndex, sHookSpeedX_, sHookImpulseY_);
			ConstsMacros.playJumpSound();
			break;
		case 39:
			// This counts down once per event, and the choke ends at zero or below. rChoker_ must
			// be non-null by then.
			iGenericCounter_--;
			if (iGenericCounter_ <= 0)
			{
				if (sChokerRepulsion_ > 0)
					throwCrashAfterChokeMiniGame(true);
				else
					setState((byte) 4);
				sYSpeed_ = -32;
				disableConfiguration(128);
				// chokeEnded is notified before the reference is cleared.
				rChoker_.chokeEnded();
				rChoker_ = null;
				World.switchKeymapForCrash((byte) 0);
			} 
			break;
		case 40:
			// Unlike event 29, this passes when the attacker is the choker itself.
			if (byState_ == 25 && rChoker_ != null 
					&& rCurrentAttacker_ != rChoker_ && !rChoker_.canBeEndedPrematurely())
				break;
			endMinigamesIfNecessary();
			World.switchKeymapForCrash((byte) 0);
			disableConfiguration(128);				
			if (isElemental())
			{
				destroyElementalProjectile();
				ConstsMacros.playElementalHurtSound();
				if (byCurrentDamage_ == -1)
					startDeath();
				else
				{
					iElementalCounter_ -= byCurrentDamage_ * iElementalDamageFactor_;
					setState((byte) 5);
				}
				break;
			}else if (isConfigurationDisabled(65536))
			{
				lookTowards(rCurrentAttacker_);		
				// The attacker is cleared after turning toward it, and on every branch that
				// reaches this point.
				rCurrentAttacker_ = null;
				if (byState_ == 33)
				{
					if (isFacingLeft())
						sCurPosX_ -= 16;
					else
						sCurPosX_ += 16;
					setState((byte) 5);
				} else
				{
					setState((byte) 26);
					lIgnoreLandTimer_ = 500;
					// The push goes away from the facing side, so facing left gives +96.
					if (isFacingLeft())
						sXSpeed_ = 96;
					else
						sXSpeed_ = -96;
				}				
				sYSpeed_ = -64;
			} else 
				rCurrentAttacker_ = null;
			ConstsMacros.playHurtSound();
			loseHPandDieIFN();
			break;		
		case 41:
			if (getState() == 22)
			{
				clearSpeeds();
				disableConfiguration(128);
				setState((byte) 4);
				sJumpSpeedReferenceX_ = 0;
				// Dropping from state 22 moves Y down by entry 3 of the secondary bounding box.
				sCurPosY_ += sarrSecondaryBoundingBoxes_[3];
				World.switchKeymapForCrash((byte) 1);
				if (isFacingLeft())
					setAnimation(20);					
				else
					setAnimation(17);					
				playLoopedAnim();						
				fillPrimaryBoundingBox(Animations.Crash.sarrCustomJumpBoundingBox_);
			}
			else
			{
				setState((byte) 4);					
				clearAvailableEvents();
				enableEvent((short) 7);
				disableConfiguration(128);
				clearSpeeds();
				disableHelp(null);
				endMinigamesIfNecessary();
				World.switchKeymapForCrash((byte) 6);
				World.getBoss().enableEvent((short) 7);
				enableCollision(2);
			}
			break;
		case 42:
			if (getState() != 11)
			{
				Messenger.addEvent((short) 41);		
				enableCollision(2);
			} else
			{
				ConstsMacros.playJumpSound();
				jumpToNextAnchor();
			}
			break;
		case 43:
			if (sXSpeed_ == 0 && sYSpeed_ == 0)
			{				
				// The feather state plays only the first time Crash stands still. Later stops go
				// to state 28 with help.
				if (bShowFeather_)
				{
					setState((byte) 27);
					bShowFeather_ = false;
				}
				else
				{
					setState((byte) 28);
					World.switchKeymapForCrash((byte) 10);
					enableHelp((short) 44, (short) 1, 5, null);
				}
			}
			break;
		case 45:
			GameLoop.startElementalSelection();
			break; 
		case 46:
			if (getState() != 29)
			{
				TextPrompt.manageTuto(32768);
				// The flag becomes true only when no tutorial was launched.
				bElementalSeenNikki_ = !TextPrompt.bTutoLaunched_;
			}
			break;
		case 47:
			if (isElemental())
			{
				if (getState() == 39)
				{	
					ConstsMacros.playElementalWumpaAttackSound();
					setState((byte) 32);
				} else
				{
					// Elemental 3 costs 1 wumpa per attack and the others cost 30. The two
					// conditions exclude each other.
					if (byActiveElemental_ == 3 && Crash.sWumpas_ >= 1)
					{
						ConstsMacros.playElementalWumpaAttackSound();
						World.switchKeymapForCrash((byte) 6);
						setState((byte) 32);
						Crash.sWumpas_--;
						Messenger.addEvent((short) 114);
					}
					if (byActiveElemental_ != 3 && Crash.sWumpas_ >= 30)
					{
						ConstsMacros.playElementalWumpaAttackSound();
						World.switchKeymapForCrash((byte) 6);
						setState((byte) 32);
						Crash.sWumpas_ -= 30;
						Messenger.addEvent((short) 114);
					}
				}
			} else if (Crash.sWumpas_ >= 30)
			{
				// Position and side are saved here so that crashStop states 40 and 42 can restore
				// them.
				sKungfukaStartX_ = sCurPosX_;
				sKungfukaStartY_ = sCurPosY_;
				byKungfukaStartSide_ = bySide_;
				// 0 disables the move. 1 starts it without ghost camera mode, and any higher count
				// enables it. If markEnemies fails, no wumpas are spent.
				switch (Crash.byKimonos_)
				{
		
				case 0: //disabled
					break;					
		
				case 1:
					if (markEnemies())
					{
						byComboIndex_++;
						Crash.sWumpas_ -= 30;
						enableConfiguration(128);
						startKungfukaMove();
						World.switchKeymapForCrash((byte) 6);
						break;
					} break;
					
				default:		
					if (markEnemies())
					{
						byComboIndex_++;
						Camera.setGhostMode();
						Crash.sWumpas_ -= 30;
						startKungfukaMove();	
						enableConfiguration(128);
						World.switchKeymapForCrash((byte) 6);
					} break;
				}
			} break;
			//--------------------------------------DELAYED EVENTS---------------------
		case 48:
			autoStopX();
			break;		
		case 49:
			autoStopY();
			break;		
		case 50:
			startEdgeClimbing();	
			break;	
		case 51:
		case 52:
		case 53:
			if (isFacingLeft())
			{
				sCurPosX_ += 16;
				setAnimation(20);					
			} else
			{
				sCurPosX_ -= 16;
				setAnimation(17);					
			}
			// This suppresses re-hanging for a count of 500 after letting go.
			sIgnoreHangingCounter_ = 500;						
			playLoopedAnim();
			disableConfiguration(128);
			setState((byte) 4);
			break;
		case 54:
			if (byState_ == 25 && rChoker_ != null && 
					rCurrentAttacker_ != rChoker_ && !rChoker_.canBeEndedPrematurely())
				break;				
			endMinigamesIfNecessary();
			World.switchKeymapForCrash((byte) 0);
			disableConfiguration(128);
			if (isElemental())
			{
				destroyElementalProjectile();
				ConstsMacros.playElementalHurtSound();
				setState((byte) 5);
				if (byCurrentDamage_ == -1)
					startDeath();
				else
					iElementalCounter_ -= byCurrentDamage_ * iElementalDamageFactor_;
				break;
			}else if (getState() == 10)
			{
				setState((byte) 20);
				Camera.setShakingMagnitude(20, 20);
				Messenger.addEvent((short) 103);
				Messenger.reAddEvent((short) 104, 200L, null);
				CrashEngine.addImage(World.rFxHitSmall_, 100, sCurPosX_, getCenterY());
			} else if (isConfigurationDisabled(65536))
			{
				lookTowards(rCurrentAttacker_);
				setState((byte) 26);
				lIgnoreLandTimer_ = 500;
				sYSpeed_ = -96; 
			}			
			ConstsMacros.playHurtSound();
			loseHPandDieIFN();
			break;
		case 55:
			hitStepBack((byte)0);
			break;
		case 56:
			hitStepBack((byte)1);
			break;
		case 57:
			if (!isElemental())
			{
				clearSpeeds();
				setState((byte) 3);
				// This is three quarters of the jump impulse, multiplied in int before the cast.
				// An impulse of 400 gives 300.
				sYSpeed_ = (short)((3 * sJumpImpulse_)>>2);
				World.switchKeymapForCrash((byte) 1);
			}break;
		case 58:
			startKungfukaMove();
			break;
		case 59:
			launchRadialElementalWumpa();
			break;
		case 60:
			byte byDirectionIndex;			
			short sAutoJumpImpulse = 0;
			if (rRope_.sAngle_ < -15)
				byDirectionIndex = 0;
			else if (rRope_.sAngle_ > 15)
				byDirectionIndex = 2;
			else
				byDirectionIndex = 1;
			// The index is mirrored when facing left, so 0 and 2 swap and 1 stays.
			if (isFacingLeft())
				byDirectionIndex = (byte) (2-byDirectionIndex);
			// The >45 test must come after the >30 test, because it overwrites the result. At
			// angle 50 the impulse is -2 × sRopeLaunchImpulse_, and at angle 35 it is -1 ×.
			if (ConstsMacros.abs(rRope_.sAngle_) > 30)
				sAutoJumpImpulse = (short) -rRope_.sRopeLaunchImpulse_;
			if (ConstsMacros.abs(rRope_.sAngle_) > 45)
				sAutoJumpImpulse = (short) (-2 * rRope_.sRopeLaunchImpulse_);
			// Horizontal speed grows with the swing. A factor of 4 at angle 50 gives 200.
			releaseHook(byDirectionIndex, (short) (rRope_.sRopeLaunchFactor_
					* ConstsMacros.abs(rRope_.sAngle_)), sAutoJumpImpulse); 
			rRope_.releaseRope();
			rRope_ = null;
			World.switchKeymapForCrash((byte) 1);
			break;
		case 61:
			balanceRope((byte) 1);
			break;
		case 62:
			balanceRope((byte) 0);
			break;
		case 63:
			rRope_.startBalance(this);
			clearSpeeds();
			enableConfiguration(128);
			setState((byte) 48);
			World.switchKeymapForCrash((byte) 14);
			break;
		case 64:
			burn();
			break;
		case 65:
			stopBurning();
			break;
		case 66:
			ConstsMacros.playHurtSound();
			endMinigamesIfNecessary();
			if (byState_ == 25 && rChoker_ != null
					&& rChoker_.canBeEndedPrematurely())
			{
				lookTowards(rCurrentAttacker_);
				setState((byte) 5);
			}
			loseHPandDieIFN();
			break;
		case 68:
			hitByDoubleLaser();
			break;	
		case 69:
			enableMappedEvent(549755813888L);
			break;
		default:
			break;
		}
	}

}
