/**
 * Event IDs and tutorial flags for the game, grouped by the kind of object that receives each
 * event. Each nested class holds plain literal constants, which is what lets them sit in
 * non-static inner classes and serve as `case` labels in a `switch` on a `short` event, as
 * `TriggerZone` and `TubeEntrance` do. Each event group takes its own block of hundreds, from
 * `Crash` at 0 to `Roger` at 2500, so no two groups share a value. `TutoTrigger` instead holds
 * one-bit `int` masks meant to be combined. No state is kept and nothing needs to be called in any
 * order.
 */
final public class Trigger
{

//////////////////////////////////////////////////////////////////

	final public class TutoTrigger
    {
		/**
		 * Each tutorial flag is a distinct single bit, so several can be combined with `|` and
		 * tested with `&`; for example `iBossPhase1_ | iFirstBarrier_` is 1 + 8 = 9, and masking 9
		 * with `iFirstBarrier_` gives a non-zero result.
		 */
		static final public int iBossPhase1_                    = (1 << 0);
		static final public int iBossPhase2_                    = (1 << 1);
		static final public int iBossPhase3_                    = (1 << 2);
        static final public int iFirstBarrier_                  = (1 << 3);
        static final public int iFirstAkuAku_                   = (1 << 4);
        static final public int iFirstAkuAkuYellow_             = (1 << 5);
        static final public int iFirstAkuAkuRed_                = (1 << 6);
        static final public int iFirstKimono_                   = (1 << 7);
        static final public int iSecondKimono_                  = (1 << 8);
        static final public int iTitanExplication_              = (1 << 9);
        static final public int iTutoHud_                       = (1 << 10);
        static final public int iUseElementarEarth_             = (1 << 11);
        static final public int iUseElementarIce_               = (1 << 12);
        static final public int iUseElementarFire_              = (1 << 13);
        static final public int iFirstGem_                      = (1 << 14);
        static final public int iFirstNikkiOnElementar_         = (1 << 15);
        static final public int iFirstLevel_                    = (1 << 16);
        static final public int iTutoElemental_                 = (1 << 17);
        static final public int iDoorCastle1BeforeElement_      = (1 << 18);
        static final public int iDoorCastle2BeforeElement_      = (1 << 19);
        static final public int iDoorCastle3BeforeElement_      = (1 << 20);
        static final public int iDoorCastle1AfterElement_       = (1 << 21);
        static final public int iDoorCastle2AfterElement_       = (1 << 22);
        static final public int iDoorCastle3AfterElement_       = (1 << 23);
        static final public int iFirstBandicoot_                = (1 << 24);
        static final public int iTutoRope_                      = (1 << 25);
        /**
         * Highest flag in use is bit 26 (67108864). Bits 27 to 30 remain free and positive, and a
         * flag at `1 << 31` would be a negative `int`.
         */
        static final public int iFirstNikkiWithoutElementar_    = (1 << 26);
    };

//////////////////////////////////////////////////////////////////

	final public class Roger
	{
		/**
		 * Roger events occupy 2500 to 2503.
		 */
		static final public short sStartSearch_		        = 2500;	// Starts looking for Crash, for sTimer_ ms.
		static final public short sStopSearch_			    = 2501;	// Stops moving, play die AC5.
		static final public short sCrashInRange_	        = 2502;	// Move toward Crash.
		static final public short sChokeCrash_		        = 2503;	// Crash is in Roger's mouth.
	}

//////////////////////////////////////////////////////////////////

	final public class Cinematic
	{
		/**
		 * Cinematic events run without gaps from 2400 to 2411.
		 */
		static final public short sPromptText_																		= 2400;
		static final public short sMoveCrashToLauncher_														        = 2401;
		static final public short sCrashArrived_																	= 2402;
		static final public short sRunCrashTimedAnim_																= 2403;
		static final public short sChangeCrashSide_																	= 2404;
		static final public short sCinematicRestart_                                                                = 2405;
		static final public short sCenterCameraOnLauncher_													        = 2406;
		static final public short sCameraMoveTo_																    = 2407;
		static final public short sCameraDestinationReached_														= 2408;
		static final public short sCrashMoveTo_																		= 2409;
		static final public short sCrashAnimationEnded_																= 2410;
		static final public short sTutoText_																		= 2411;
	}

//////////////////////////////////////////////////////////////////

	final public class CortexFlyingMachine
	{
		/**
		 * Flying machine events take 2300 to 2305.
		 */
		static final public short sLaserBeam_																		= 2300;
		static final public short sDoubleLaser_																		= 2301;
		static final public short sFollowCrash_																		= 2302;
		static final public short sEndDoubleLaser_																	= 2303;
        static final public short sLaserBeamReloaded_                       = 2304;
        static final public short sLaserConcentrated_                       = 2305;

	}

//////////////////////////////////////////////////////////////////

	final public class HomingMissile
	{
		/**
		 * Homing missile has one event, 2200.
		 */
		static final public short sFlyingPointReached_																= 2200;
	}

//////////////////////////////////////////////////////////////////

	final public class Rope
	{
		/**
		 * Rope has one event, 2100.
		 */
		static final public short sRestoreCollision_			                                                    = 2100;
	}

//////////////////////////////////////////////////////////////////

	final public class BurningZone
	{
		/**
		 * Burning zone uses 2000 to 2002; `sFade_` and `sReBurn_` act as an off/on pair for the
		 * per-frame check started by `sBurn_`.
		 */
		static final public short sBurn_ = 2000;    // Collision check for fire on each frame.
		static final public short sFade_ = 2001;      // Stop collision check
		static final public short sReBurn_ = 2002;  // Start collision check
	}

//////////////////////////////////////////////////////////////////

	final public class Pike
	{
		/**
		 * Pike events take 1900 to 1904.
		 */
		static final public short sShake_ = 1900;      // Shake left/right.
		static final public short sReload_ = 1901;   // Refill from behind.
		static final public short sRegenerate_ = 1902;    // Start collision check
		static final public short sAttack_ = 1903;    // In attack anim.
		static final public short sMapCollide_ = 1904; // Explodes on mapcollide
	}

//////////////////////////////////////////////////////////////////

	final public class Creeper
	{
		/**
		 * Creeper has one event, 1800.
		 */
		static final public short sRetract_ = 1800;	// Stop dummy moving, reverse.
	}

//////////////////////////////////////////////////////////////////

	final public class Robot
	{
		/**
		 * Robot and `Bear` share the names `sEndRunning_` and `sResumeActivity_`, but the values
		 * differ (1700/1701 against 900/902), so one switch can tell the two apart.
		 */
		static final public short sEndRunning_ = 1700;	// Stop runny running ski.
		static final public short sResumeActivity_ = 1701;  // Re-enable AI.
	}

//////////////////////////////////////////////////////////////////

	final public class IceBlock
	{
		/**
		 * Ice block events are 1600 and 1601.
		 */
		static final public short sMelt_ = 1600;	// Slowly melt until destruction.
		static final public short sExplode_ = 1601;
	}

//////////////////////////////////////////////////////////////////

	final public class Bumper
	{
		/**
		 * Bumper uses the pair 1500 (unlock) and 1501 (lock).
		 */
		static final public short sEnableBumper_ = 1500;	// Unlock collision
		static final public short sDisableBumper_ = 1501;	// Lock collision.
	}

//////////////////////////////////////////////////////////////////

	final public class Nikki
	{
		/**
		 * Nikki has one event, 1400.
		 */
		static final public short sStop_ = 1400;	// Stop AI movements : auto stop.
	}

////////////////////////////////////////////////////////////////////////////////////

	final public class Minimap
	{
		/**
		 * Minimap directions run left, right, up, down as 1300 to 1303. `Menu` orders them up,
		 * left, right, down (400 to 403), so one direction offset cannot be shared between the two
		 * groups.
		 */
		static final public short sLeft_      = 1300;
		static final public short sRight_     = 1301;
		static final public short sUp_        = 1302;
		static final public short sDown_      = 1303;

		/**
		 * Select and back follow the four directions at 1304 and 1305.
		 */
		static final public short sSelect_    = 1304;
		static final public short sBackToMenu_      = 1305;
	}

////////////////////////////////////////////////////////////////////////////////////

	final public class Bonus
	{
		/**
		 * Bonus events run from 1200 to 1206 with no gaps.
		 */
		static final public short sBonusHit_			    = 1200;	// Flip 1, aka enters fone state for a while.
		static final public short sBonusFallOn_			    = 1201;	// Flip 2, aka explode ice metric cuber and transform into new bonus.
		static final public short sBonusTouch_			    = 1202;
		static final public short sBonusDestroy_		    = 1203;
		static final public short sBonusMoveToNextTarget_   = 1204;
		static final public short sBonusDetonateTarget_     = 1205;
		static final public short sBonusTargetDestroyed_    = 1206;
	}

////////////////////////////////////////////////////////////////////////////////////

	final public class ElementalSelector
 {
		/**
		 * Selector events run 1100 to 1104: Crash first, then Earth, Ice and Fire, then Cancel.
		 */
		static final public short sElementalCrash_ = 1100;  // Graphic update
		static final public short sElementalEarth_ = 1101;
		static final public short sElementalIce_ = 1102;
		static final public short sElementalFire_ = 1103;
		static final public short sElementalCancel_ = 1104;

 }

////////////////////////////////////////////////////////////////////////////////////

	final public class EventSequence
 {
		/**
		 * Event sequence events are 1000 and 1001.
		 */
		static final public short sNextEvent_ = 1000;		// The only event that matters here realistically.
		static final public short sEndSequence_ = 1001;	// End sequence = all moving stops, AI stops. Feed it end of map.
 }

////////////////////////////////////////////////////////////////////////////////////

	final public class Bear
 {
		/**
		 * Bear events take 900 to 902.
		 */
		static final public short sEndRunning_ = 900;			// Stops moving and goes back to floor.
		static final public short sChokeCrash_ = 901;			// =//= and sucks him in.
		static final public short sResumeActivity_ = 902;
 }

////////////////////////////////////////////////////////////////////////////////////

	final public class TubeEntrance
 {
		/**
		 * `TubeEntrance.mapEvent` maps 800 to event bit 1 and 801 to bit 2. Only 801 has handling
		 * in `handleEnabledEvent`, which is also what `solveCollision` calls.
		 */
		static final public short sTubeEntranceActivate_ = 800; // AI, animation : sucking.
		static final public short sTubeEntranceSuckCrash_ = 801;
 }

////////////////////////////////////////////////////////////////////////////////////

	final public class Bandicoot
 {
		/**
		 * Bandicoot events take 700 to 703; `Crash` has its own `sHeadphoneMinigame_` (35) and
		 * `sHeadphoneUp_` (36) with different values.
		 */
		static final public short sHeadphoneMinigame_ = 700;		// AI activation. play animation and wait for crash.
		static final public short sEndDizzy_ = 701;               // Got hit when in headphones -> release and prepare fleeing.
		static final public short sHeadphoneUp_ = 702;            // Crash looking up. Prepare to bunny popping.
		static final public short sHeadphoneDown_ = 703;	        // Crash looking down. AI pattern should adapt.
 }

////////////////////////////////////////////////////////////////////////////////////

	final public class TriggerZone
 {
		/**
		 * On 600, `TriggerZone.handleEnabledEvent` enables a disabled zone. It then passes 601 to
		 * `Messenger.reAddEvent` with `sEnableDuration_` (600) and the zone itself.
		 * `TriggerZone.mapEvent` turns 601 into a disable action only for help zones; text zones
		 * get -1.
		 */
		static final public short sEnableZone_ = 600;		// Collision test for the player.
		static final public short sDisableZone_ = 601;	  // Deactivates the trigger until next activation.
 }

////////////////////////////////////////////////////////////////////////////////////

	final public class Ennemy
 {
		/**
		 * Enemy events cover every value from 500 to 514 exactly once, though not in declaration
		 * order.
		 */
		static final public short sCrashSpotted_ = 500;	// AI-related. Crash has crossed the zone uppon.
		static final public short sCrashInAttackRange_ = 501; // AI related. Go berserk (swing, run...)
		static final public short sEnnemyJump_ = 502;			// AI related. initiate jumping movement on both axis.
		static final public short sEnnemyLand_ = 503;			// AI, update to gravitationnal movement.
		static final public short sEnnemyHit_  = 504;				// Graphical, enter hit state.
		static final public short sAttack_  = 505;					// AI, animation - enter attack state.
		static final public short sAttackReloaded_  = 506;	// AI - attack reload triggered.
		/**
		 * 514 is declared here between 506 and 508; 507 is `sEnnemyDie_`, the last line of the
		 * class.
		 */
		static final public short sEnnemyDestroy_ = 514;
		static final public short sEnnemyStopHit_ = 508;
		static final public short sEnnemyWaitAfterStopHit_ = 509;
		static final public short sEnnemyHitStepBackRight_ = 510;
		static final public short sEnnemyHitStepBackLeft_ = 511;
		static final public short sEnnemyAutoStop_ = 512;
		static final public short sEnnemyHitKungfuka_ = 513;
		/**
		 * 507 fills the gap left between `sAttackReloaded_` (506) and `sEnnemyStopHit_` (508).
		 */
		static final public short sEnnemyDie_ = 507;
 }

////////////////////////////////////////////////////////////////////////////////////

	final public class Menu
	{
		/**
		 * Menu events run 400 to 406; see `Minimap` for the different direction order.
		 */
		static final public short sMenuUp_ = 400;
		static final public short sMenuLeft_ = 401;
		static final public short sMenuRight_ = 402;
		static final public short sMenuDown_ = 403;
		static final public short sMenuValid_ = 404;
		static final public short sMenuCancel_ = 405;
		static final public short sMenuClear_ = 406;
	}

	////////////////////////////////////////////////////////////////////////////////////

	  final public class Record
  {
		 /**
		  * Record events are 300 and 301.
		  */
		 static final public short sToggleRecordTrigger_ = 300;
		 static final public short sPlayRecordTrigger_ = 301;
  }

	////////////////////////////////////////////////////////////////////////////////////////////////

		    // Boss.java -> boss head events
				final public class Boss
    {
			 /**
			  * `sBossFirstEvent_` (200) and `sBossLastEvent_` (219) are events in their own right
			  * and also bound the head events. A check such as `s >= 200 && s <= 219` selects head
			  * events only.
			  */
			 public static final short sBossFirstEvent_                = 200;

			 public static final short sBossTempChangeAnimation_       = 201;

			 public static final short sBossLeftPunch_                 = 202;

			 public static final short sBossRightPunch_                = 203;

			 public static final short sBossSneeze_                    = 204;

			 public static final short sBossStartP3_                   = 205;

    	 public static final short sBossSwitchTickleZone_          = 206;

			 public static final short sBossCrush_                     = 207;

			 public static final short sBossGradualShake_              = 208;

			 public static final short sBossCreeper_                   = 209;

			 public static final short sBossMimiElemental_             = 210;

			 public static final short sBossIndyBall_                  = 211;

			 public static final short sBossDetachHead_                = 212;

			 public static final short sBossAttachHead_                = 213;

			 public static final short sBossHead_											 = 214;

			 public static final short sBossMissileSalve_              = 215;

			 public static final short sBossLaserBeam_									 = 216;

			 public static final short sBossDoubleLaser_							 = 217;

			 public static final short sBossPopHeart_									 = 218;

			 /**
			  * Values 220 to 229 are left unassigned between the head events and the fist events.
			  */
			 public static final short sBossLastEvent_                 = 219;

			 // Boss fist events
			 public static final short sBossFistHitCrash_              = 230;

 			 /**
 			  * Fist events start at 230 and run without gaps to 238, outside the 200 to 219 head
 			  * bracket.
 			  */
 			 public static final short sBossFistHitPoint_              = 231;

			 public static final short sBossFistLift_                  = 232;

 			 public static final short sBossFistPatrolAndHitPoint_     = 233;

 			 public static final short sBossFistPatrolAndHitCrash_     = 234;

			 public static final short sBossFistSweep_                 = 235;

			 public static final short sBossFistEndPatrol_             = 236;

			 public static final short sBossFistPunch_                 = 237;

			 /**
			  * `sBossCloseDoor_` (238) falls in the fist block by value, so a head-range check
			  * does not match it.
			  */
			 public static final short sBossCloseDoor_                 = 238;

    }

	//////////////////////////////////////////////////////////////////////////////////////////////////

  // World.java
  final public class World
  {
		/**
		 * World events run from 100 to 125.
		 */
		public static final short sLevelStartTrigger_ = 100;

		public static final short sLevelEndTrigger_ = 101;

		public static final short sUpdateScrollingTrigger_ = 102;

		public static final short sStartShakingTrigger_ = 103;

		public static final short sStopShakingTrigger_ = 104;

		public static final short sScrollLeft_ = 105;

		public static final short sScrollRight_ = 106;

		public static final short sScrollDown_ = 107;

		public static final short sScrollUp_ = 108;

		public static final short sGhostMode_ = 109;

		public static final short sFollowCrash_ = 110;

		public static final short sPromptRight_ = 111;

		/**
		 * `TriggerZone` treats `sPromptEnd_` as the end of a displayed text. `mapEvent` turns it
		 * into a disable action only for text help zones, and `handleEnabledEvent` then disables
		 * the zone, destroying it when it is set to play once.
		 */
		public static final short sPromptEnd_ = 112;

		public static final short sPauseMenu_ = 113;

		public static final short sWumpaIncrease_ = 114;

		public static final short sFlash_ = 115;

		public static final short sEndFlash_ = 116;

		public static final short sCrashVulnerableToPikes_ = 117;

		public static final short sPlayAmbientSound_ = 118;

		public static final short sQuickHelp = 119;

		public static final short sDeathTransition_ = 120;

		public static final short sPromptPause_ = 121;

		public static final short sCrashVulnerableToProjectiles_ = 122;

		public static final short sPromptSkip_ = 123;

		/**
		 * 124 is not assigned, so `sShakeCamera_` sits at 125.
		 */
		public static final short sShakeCamera_ = 125;

	}

	//////////////////////////////////////////////////////////////////////////////////////////////////


    // Crash.java
    final public class Crash
    {
      /**
       * Crash events are numbered without gaps from 0 to 69, so each one can serve directly as an
       * array index.
       */
      public static final short sCrashRunRight_ = 0;
      public static final short sCrashRunLeft_ = 1;
			public static final short sCrashDashLeft_ = 2;
			public static final short sCrashDashRight_ = 3;
			public static final short sCrashJumpLeft_ = 4;
			public static final short sCrashJumpRight_ = 5;
			public static final short sCrashJump_ = 6;
			public static final short sCrashLand_ = 7;
			public static final short sCrashTwist_ = 8;
			public static final short sCrashPunch_ = 9;
			public static final short sCrashAssButt_ = 10;
			public static final short sCrashAirControlLeft_ = 11;
			public static final short sCrashAirControlRight_ = 12;
			public static final short sCrashBackClimbRight_ = 13;
			public static final short sCrashBackClimbLeft_ = 14;
			public static final short sCrashBackClimbUp_ = 15;
			public static final short sCrashBackClimbUpRight_ = 16;
			public static final short sCrashBackClimbUpLeft_ = 17;
			public static final short sCrashBackClimbDown_ = 18;
			public static final short sCrashBackClimbDownRight_ = 19;
			public static final short sCrashBackClimbDownLeft_ = 20;
			public static final short sCrashAttack_ = 21;
			public static final short sCrashStop_ = 22;
	    public static final short sCrashSideClimbRight_ = 23;
	    public static final short sCrashSideClimbLeft_ = 24;
	    public static final short sCrashSideClimbUp_ = 25;
	    public static final short sCrashSideClimbUpRight_ = 26;
	    public static final short sCrashSideClimbUpLeft_ = 27;
	    public static final short sCrashSideClimbDown_ = 28;
			public static final short sCrashHit_ = 29;
			public static final short sCrashReboundLeft_ = 30;
			public static final short sCrashReboundRight_ = 31;
			public static final short sCrashEndHitWall_ = 32;
			public static final short sCrashAutoStop_ = 33;
	    public static final short sCrashBump_ = 34;
	    public static final short sHeadphoneMinigame_ = 35;
	    public static final short sHeadphoneUp_ = 36;
	    public static final short sGrabHook_ = 37;
			public static final short sReleaseHook_ = 38;
			public static final short sChokeFight_ = 39;
			public static final short sCrashHitHard_ = 40;
			public static final short sCrashFallFromAnchor_ = 41;
			public static final short sCrashReboundFromAnchor_ = 42;
			public static final short sCrashInTickleZone_ = 43;
			public static final short sCrashTickle_ = 44;
			public static final short sCrashChangeElemental_ = 45;
			public static final short sElementalScared_ = 46;
			public static final short sWumpaAttack_ = 47;
			public static final short sCrashAutoStopX_ = 48;
			public static final short sCrashAutoStopY_ = 49;
			public static final short sCrashClimbFromHang_ = 50;
			public static final short sCrashDropFromHang_ = 51;
			public static final short sCrashLeftFromHang_ = 52;
			public static final short sCrashRightFromHang_ = 53;
			public static final short sCrashHitByBall_ = 54;
			public static final short sCrashHitStepBackRight_ = 55;
			public static final short sCrashHitStepBackLeft_ = 56;
			public static final short sCrashBonusJump_ = 57;
			public static final short sResumeKungfuka_ = 58;
			public static final short sCrashFireElementalWumpaNextWave_ = 59;
			public static final short sReleaseRope_ = 60;
			public static final short sBalanceRopeLeft_ = 61;
			public static final short sBalanceRopeRight_ = 62;
			public static final short sGrabRope_ = 63;
			public static final short sCrashBurned_ = 64;
			public static final short sCrashStopBurning_ = 65;
			public static final short sCrashStrangled_ = 66;
			public static final short sCrashDoubleJump_ = 67;
			public static final short sCrashHitByDoubleLaser_ = 68;
			public static final short sStartJumpAnchorDetection_ = 69;

      /**
       * Set one past the last Crash event (69), so it equals the count, 70. An array sized by it
       * accepts every Crash event from 0 to 69 as an index.
       */
      public static final short sCrashNbEvent_ = 70;
    }



}
