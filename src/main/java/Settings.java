//-----------------------------------------------------------------------------
//  General Game Settings
//-----------------------------------------------------------------------------
// Contains the content of various settings that can be adjusted separately from the game.
//-----------------------------------------------------------------------------
public final class Settings
{
	/**
	 * Holds the geometry of bumper hit zones for five directions: one zone size shared by all of
	 * them, then an anchor pair and a separate offset pair per direction. Every value is a byte,
	 * so any new value must lie between -128 and 127, or the declaration will not compile without
	 * a cast.
	 */
	public static final class Bumper
	{
		// Size of a bumper zone
		public static final byte byZoneWidth_ = 13;
		/**
		 * No direction declares its own size, so changing these two values resizes the zone for
		 * all five directions at once.
		 */
		public static final byte byZoneHeight_ = 15;
		// Up
		public static final byte byUpZoneAnchorX_ = -6;
		public static final byte byUpZoneAnchorY_ = -19;
		public static final byte byUpOffsetX_ = -2;
		public static final byte byUpOffsetY_ = -14;
		// Right
		public static final byte byRightZoneAnchorX_ = 10;
		public static final byte byRightZoneAnchorY_ = -7;
		/**
		 * The horizontal offsets pair up as opposites with equal Y: right 14 and left -14 at -2,
		 * and below, up-right 12 and up-left -12 at -12. Changing one side of a pair leaves it
		 * asymmetric unless the other side changes too.
		 */
		public static final byte byRightOffsetX_ = 14;
		public static final byte byRightOffsetY_ = -2;
		// Left
		public static final byte byLeftZoneAnchorX_ = -19;
		public static final byte byLeftZoneAnchorY_ = -7;
		public static final byte byLeftOffsetX_ = -14;
		public static final byte byLeftOffsetY_ = -2;
		// Up right
		public static final byte byUpRightZoneAnchorX_ = 7;
		public static final byte byUpRightZoneAnchorY_ = -16;
		public static final byte byUpRightOffsetX_ = 12;
		public static final byte byUpRightOffsetY_ = -12;
		// Up left
		public static final byte byUpLeftZoneAnchorX_ = -16;
		public static final byte byUpLeftZoneAnchorY_ = -16;
		public static final byte byUpLeftOffsetX_ = -12;
		public static final byte byUpLeftOffsetY_ = -12;
	}
	
	public static class Bonus
	{
		/**
		 * A byte, so the damage can be at most 127.
		 */
		public static final byte byDamageTNT_ = 3;
		
		/**
		 * The counter size is 8 wide by 11 high; both are bytes like the Bumper sizes.
		 */
		public static final byte byCounterWidth_ = 8;
		public static final byte byCounterHeight_ = 11;
	}
	
	public static class Pikes
	{
		/**
		 * A short caps this duration at 32767, so a longer immunity needs a wider type here and
		 * wherever the value is stored.
		 */
		public static final short sImmunityDuration_ = 2000;
	}
	
	/**
	 * A non-static inner class, yet all its members are static final compile-time constants, which
	 * Java permits. They are read as Settings.Bandicoot.name with no Settings instance.
	 */
	public final class Bandicoot
	{
		// Time the animation freeze & for that the character can't move.
		public static final short sDizzyTimer_ = 3000;
		// Duration of the animation, 1000 is without speed reduction.
		public static final short sHeadphoneMinigameSpeed_ = 1500;
		// Factor that increase the speed of the animation 20 is the right value.
		public final static short sHeadphoneSpeedFactor_ = (short) 20;
		// Distance between 2 possible positions on the axis X.
		public final static short sHeadphoneStep_ = (short) 2;
	}
	
	public static final class Projectile
	{
		public static final class Size
		{
			/**
			 * The five size codes run 0 to 4 without gaps, so they can index arrays directly. A
			 * new size should take the next free value, 5.
			 */
			public static final byte byStandard_ 			= (byte) 0;	//Wumpa Fruits
			public static final byte byIceElementalRay_	 	= (byte) 1;	//Nitrus wumpa (Ice Elemental, Ice Titan, Virus)
			public static final byte byFireElementalWumpa_ 	= (byte) 2;	//Nitrus wumpa (Fire Elemental, Fire Titan, Boss Komodo)
			public static final byte byGiant_				= (byte) 3;	//Nitrus wumpa (Giant Chicken or Ancient Titan's arm)
			public static final byte byRobotBall_			= (byte) 4;	//Robot Ball
		}
		
		// Crash's projectile
		public static final byte byHitImpulseCrash_ = 30;
		/**
		 * Both Crash entries and both enemy entries are 30, apart from this 50, and all are bytes,
		 * so none can exceed 127.
		 */
		public static final byte byHitImpulseBackClimbing_ = 50;
		// Enemy projectile
		public static final byte byHitImpulseEnemyBig_ = 30;
		public static final byte byHitImpulseEnemySmall_ = 30;

		// 3 loops of flashing white
		public static final short sImmunityDuration_ = 800;
		
		/**
		 * Eighteen values that fall within each consecutive triple (23, 21, 15; 18, 13, 7; ... 47,
		 * 40, 33), making six triples. Inserting or removing one entry shifts every later triple.
		 */
		public static final short[] sarrProjectilesSizes_ = { 23, 21, 15, 18, 13, 7, 18, 15, 10, 37, 30, 22, 7, 3, 1, 47, 40, 33};
		
		// The Color is on 24 bits representing RGB (8 bits by color)
		public final static int[] iCenterColors_ = {	0xEDFDAD,	//Wumpa Fruits 1/2
													0x98FCFD, 	//Wumpa Fruits 2/2
												 	0xF7F70C, 	//Nitrus wumpa (Ice Elemental, Ice Titan & Virus)
												 	0x98FCFD, 	//Nitrus wumpa (Fire Elemental, Fire Titan & Boss Komodo)
												 	0xFFFFFF, 	//Nitrus wumpa (Giant Chicken or Ancient Titan's arm)
												 	0xF3A33B, 	//Robot Ball
												 	0xFF0030, 	//Unused ?
												 	0xF443FF};	//Titan's indicator
		/**
		 * The center, inner and outer color arrays are parallel, with eight rows each. An index
		 * valid for one must be valid for all, and a new row must go in at the same position in
		 * all three. In the 24-bit layout, 0x74FF00 splits into red 0x74, green 0xFF and blue
		 * 0x00, with the top byte of the int left zero.
		 */
		public final static int[] iInnerColors_ = { 0x74FF00, 	//Wumpa Fruits 1/2
													0x03C1FF, 	//Wumpa Fruits 2/2
													0xE3961C, 	//Nitrus wumpa (Ice Elemental, Ice Titan & Virus)
													0xFFFFFF, 	//Nitrus wumpa (Fire Elemental, Fire Titan & Boss Komodo)
													0xFFFF66, 	//Nitrus wumpa (Giant Chicken or Ancient Titan's arm)
													0xF27917, 	//Robot Ball
													0xF1002D, 	//Unused ?
													0xC700D3};	//Titan's indicator
		public final static int[] iOuterColors_ = { 0x097601, 	//Wumpa Fruits 1/2
													0x0309FF, 	//Wumpa Fruits 2/2
													0xFF0000, 	//Nitrus wumpa (Ice Elemental, Ice Titan & Virus)
													0x660000, 	//Nitrus wumpa (Fire Elemental, Fire Titan & Boss Komodo)
													0xFFFF00, 	//Nitrus wumpa (Giant Chicken or Ancient Titan's arm)
													0xE8531F, 	//Robot Ball
													0xD30000, 	//Unused ?
													0xB000BB};	//Titan's indicator
		
		//Concentration frame effect :
		public static final byte byDataLength_ = 5;
		/**
		 * Ten bytes with byDataLength_ at 5 make two records of five, so a new record must add
		 * exactly five bytes. Values above 127 need the (byte) cast because Java bytes are signed:
		 * they are stored as negatives, and reading them back as 0 to 255 takes a mask with 0xFF.
		 */
		public static final byte [] byConcentrationFrameData_ = {1,(byte)216,(byte)249,(byte)216,(byte)249,2,29,(byte)217,(byte)220,(byte)236};
	};
	
	/**
	 * Like Bandicoot, a non-static nested class that holds only constants, reached as
	 * Settings.Elemental.name.
	 */
	public final class Elemental
	{
		/**
		 * Two separate costs: 30 for a standard wumpa and 1 for a fire wumpa. Both are bytes,
		 * capped at 127.
		 */
		public static final byte byWumpaCapacityCost_ = 30;
		public static final byte byFireWumpaCapacityCost_ = 1;

		// Elemental
		public static final int iElementalInterfaceTimer_ = 500;
		public static final int iElementalScaredTimer_ = 2000;

		// Earth Elemental
		public static final int iEarthElementalBallSpeed_ = 200; // Ball Speed in pixel/second
		/**
		 * The Earth circle radius is 50, against 66 for Fire. Both share the center offset (-8,
		 * -27) and the 3000 complete-circle timing, so editing one group leaves the other
		 * unchanged.
		 */
		public static final int iEarthElementalCircleRadius_ = 50;
		public static final int iEarthElementalBallSize_ = 0; // Size of the launched ball (0 : Tiny, ?? : Big)
		public static final int iEarthElementalBallGrowingSpeed_ = 1000; // Speed of ball growing in pixel/second
		public static final int iEarthElementalCircleCenterX_ = -8;
		public static final int iEarthElementalCircleCenterY_ = -27;
		public static final int iEarthElementalCompleteCircleTiming_ = 3000;
		// Wumpa Shaking
		public static final byte byEarthElementalWumpaShakeNb_ = 4;
		public static final int iEarthElementalWumpaTimeBetweenShakes_ = 1000;
		public static final int iEarthElementalWumpaShakeDuration_ = 1200;
		public static final int iEarthElementalWumpaShakeMagnitudeX_ = 13;
		public static final int iEarthElementalWumpaShakeMagnitudeY_ = 13;

		// Ice Elemental
		public final static int iIceElementalBallSize_ = 1;
		public final static int iIceElementalBallGrowingSpeed_ = 100;
		public final static int iIceElementalRayHeight_ = 20;
		public final static int iIceElementalRayInnerHeight_ = 10;
		/**
		 * Unlike the other ball speeds in this class, which are ints, this one is a short and so
		 * is capped at 32767.
		 */
		public final static short sIceElementalBallSpeed_ = 250;
		public final static int iFreezeDuration_ = 10000;
		public final static int iWumpaFreezeDuration_ = 8000;

		// Fire Elemental
		public static final int iFireElementalBallConcentrationSpeed_ = 100;
		public static final int iFireElementalBallSpeed_ = 200; // Ball Speed in pixel/second
		public static final int iFireElementalCircleRadius_ = 66;
		public static final int iFireElementalBallSize_ = 0; // Size of the launched ball (0 : Tiny, ?? : Big)
		public static final int iFireElementalBallGrowingSpeed_ = 1000; // Speed of ball growing in pixel/second
		public static final int iFireElementalCircleCenterX_ = -8;
		public static final int iFireElementalCircleCenterY_ = -27;
		public static final int iFireElementalCompleteCircleTiming_ = 3000;
		// Wumpa
		public static final int iFireElementalWumpaSize_ = 2;
		// Angle between 2 wumpa during a shaking, 64 = A quarter of a Circle (64*4 = 256)
		public static final short sCrashFireElementalWumpaAngle_ = 42;
		// Shaking Pattern
		public static final byte byCrashFireElementalWumpa1stWaveCount_ = 7;
		/**
		 * Following the 256-per-circle rule above, 42 units is about 59 degrees. The first wave
		 * obeys arc length = (count − 1) × angle, 252 = 6 × 42, and start + length = max, -216 +
		 * 252 = 36. Changing the count, angle or start without recomputing the rest breaks both
		 * equalities.
		 */
		public static final short sCrashFireElementalWumpa1stWaveArcLength_ = 252;
		public static final short sCrashFireElementalWumpa1stWaveArcStart_ = -216;
		public static final short sCrashFireElementalWumpa1stWaveArcMax_ = 36;
		public static final byte byCrashFireElementalWumpa2ndWaveCount_ = 6;
		/**
		 * The second wave keeps the same two relations: 210 = (6 − 1) × 42 and -195 + 210 = 15.
		 */
		public static final short sCrashFireElementalWumpa2ndWaveArcLength_ = 210;
		public static final short sCrashFireElementalWumpa2ndWaveArcStart_ = -195;
		public static final short sCrashFireElementalWumpa2ndWaveArcMax_ = 15;
		public static final byte byFireElementalWumpaNb_ = 3; // Must be odd
		public static final byte byIceElementalWumpaNb_ = 5; // Must be odd
		// Wumpa Shaking
		public static final int iFireElementalWumpaTimeBetween_ = 300;
		public static final int iFireElementalWumpaShakeMagnitudeX_ = 6;
		public static final int iFireElementalWumpaShakeMagnitudeY_ = 13;
	}
	
	public static class Titan
	{
		// Common
		public static final short sFireTitanFloorBurningDuration_ = 6000;
		public static final short sFireTitanFloorTimeBetweenBurns_ = 1000;
		// Tickle zones
		public static final short sUpperRightTickleZoneAnchorX_ = 15;
		public static final short sUpperRightTickleZoneAnchorY_ = -15;
		public static final short sLowerRightTickleZoneAnchorX_ = 15;
		public static final short sLowerRightTickleZoneAnchorY_ = -53;
		public static final short sLowerLeftTickleZoneAnchorX_ = -32;
		public static final short sLowerLeftTickleZoneAnchorY_ = -53;
		public static final short sUpperLeftTickleZoneAnchorX_ = -22;
		public static final short sUpperLeftTickleZoneAnchorY_ = -15;
		
		/**
		 * Both scale values are 384, so changing one does not change the other.
		 */
		public static final short s176SpecialScaleValue_ = 384;
		public static final short sScaleFactor_ = 384;
		public static final short sFistBoundingBoxReduction_ = 15;
		public static final short sMetallicFistBoundingBoxReduction_ = 11;
		
		public static final short sSneezeSourceP3X_ = 0;
		public static final short sSneezeSourceP3Y_ = -114;
		public static final short sMetallicSneezeSourceP3X_ = 0;
		public static final short sMetallicSneezeSourceP3Y_ = -237;
		
		public static final short sElementalBallSpotRadius_ = 36;
		public static final short sMetallicBallSpotRadius_ = 36;
		
		/**
		 * The fist-versus-map and fist-versus-fist shakes use equal X and Y magnitudes (4 and 5),
		 * with durations of 350 and 750.
		 */
		public static final short sFistVsMapShakingMagnitudeX_ = 4;
		public static final short sFistVsMapShakingMagnitudeY_ = 4;
		public static final short sFistVsMapShakingDuration_ = 350;
		
		public static final short sFistVsFistShakingMagnitudeX_ = 5;
		public static final short sFistVsFistShakingMagnitudeY_ = 5;
		public static final short sFistVsFistShakingDuration_ = 750;
		
		/**
		 * The X magnitude is 0, so only the Y value of 20 gives this shake any amplitude.
		 */
		public static final short sLaunchCrashOnPhase2ShakingMagnitudeX_ = 0;
		public static final short sLaunchCrashOnPhase2ShakingMagnitudeY_ = 20;
		public static final short sLaunchCrashOnPhase2ShakingDuration_ = 300;
		
		public static final short sAnchorPointDuration_ = 1000; // In milliseconds
		/**
		 * An X of 0 puts the point straight above or below Crash's anchor, and the -11 places it
		 * 11 units from it along Y.
		 */
		public static final short sAnchorPointPositionRelativeToCrashAnchorX_ = 0;
		public static final short sAnchorPointPositionRelativeToCrashAnchorY_ = -11;
		
		public static final byte byCrushUpperFrame_ = 7;
		public static final byte byCrushMetallicUpperFrame_ = 5;
		
		// Difficulties
		public static final short sP1NbEndOfHardTry_ = 1;
		public static final short sP1NbEndOfMediumTry_ = 3;
		public static final short sFireP3EndOfHardTry_ = 75;
		public static final short sFireP3EndOfMediumTry_ = 50;
		public static final short sFireP3HPDescent_ = 10;
		public static final short sIceP3EndOfHardTry_ = 75;
		public static final short sIceP3EndOfMediumTry_ = 50;
		public static final short sIceP3HPDescent_ = 10;
		public static final short sEarthP3EndOfHardTry_ = 75;
		public static final short sEarthP3EndOfMediumTry_ = 50;
		public static final short sEarthP3HPDescent_ = 10;
		public static final short sMechWarriorP3EndOfHardTry_ = 75;
		public static final short sMechWarriorP3EndOfMediumTry_ = 50;
		public static final short sMechWarriorP3HPDescent_ = 10;
		public static final short sSuperMechWarriorP3EndOfHardTry_ = 75;
		public static final short sSuperMechWarriorP3EndOfMediumTry_ = 50;
		public static final short sSuperMechWarriorP3HPDescent_ = 10;
		// Starting index of each titan's difficulty entries
		public static final short sFireStarter_ 			= (short) 0x00;
		public static final short sIceStarter_ 				= (short) 0x0A;
		public static final short sEarthStarter_ 			= (short) 0x14;
		public static final short sMechWarriorStarter_ 		= (short) 0x1E;
		public static final short sSuperMechWarriorStarter_	= (short) 0x28;
		// Difficulty offsets
		public static final short sHardPhase1_ = (short) 0;
		public static final short sMediumPhase1_ = (short) 1;
		public static final short sNoobPhase1_ = (short) 2;
		/**
		 * Both phases have three difficulties, and this count is also the distance from a titan's
		 * phase 1 entries to its phase 3 entries.
		 */
		public static final short sDifficultyNbPhase1_ = (short) 3;
		public static final short sHardPhase3_ = (short) 0;
		public static final short sMediumPhase3_ = (short) 1;
		public static final short sNoobPhase3_ = (short) 2;
		public static final short sDifficultyNbPhase3_ = (short) 3;
		// Phase 1
		public static final short sFireHardPhase1_ = sFireStarter_ + sHardPhase1_;
		public static final short sIceHardPhase1_ = sIceStarter_ + sHardPhase1_;
		public static final short sEarthHardPhase1_ = sEarthStarter_ + sHardPhase1_;
		public static final short sMechWarriorHardPhase1_ = sMechWarriorStarter_ + sHardPhase1_;
		public static final short sSuperMechWarriorHardPhase1_ = sSuperMechWarriorStarter_ + sHardPhase1_;
		
		public static final short sFireMediumPhase1_ = sFireStarter_ + sMediumPhase1_;
		public static final short sIceMediumPhase1_ = sIceStarter_ + sMediumPhase1_;
		public static final short sEarthMediumPhase1_ = sEarthStarter_ + sMediumPhase1_;
		public static final short sMechWarriorMediumPhase1_ = sMechWarriorStarter_ + sMediumPhase1_;
		public static final short sSuperMechWarriorMediumPhase1_ = sSuperMechWarriorStarter_ + sMediumPhase1_;
		
		public static final short sFireNoobPhase1_ = sFireStarter_ + sNoobPhase1_;
		public static final short sIceNoobPhase1_ = sIceStarter_ + sNoobPhase1_;
		public static final short sEarthNoobPhase1_ = sEarthStarter_ + sNoobPhase1_;
		public static final short sMechWarriorNoobPhase1_ = sMechWarriorStarter_ + sNoobPhase1_;
		public static final short sSuperMechWarriorNoobPhase1_ = sSuperMechWarriorStarter_ + sNoobPhase1_;
		// Phase 3
		public static final short sFireHardPhase3_ = sFireStarter_ + sDifficultyNbPhase1_ + sHardPhase3_;
		public static final short sIceHardPhase3_ = sIceStarter_ + sDifficultyNbPhase1_ + sHardPhase3_;
		public static final short sEarthHardPhase3_ = sEarthStarter_ + sDifficultyNbPhase1_ + sHardPhase3_;
		public static final short sMechWarriorHardPhase3_ = sMechWarriorStarter_ + sDifficultyNbPhase1_ + sHardPhase3_;
		public static final short sSuperMechWarriorHardPhase3_ = sSuperMechWarriorStarter_ + sDifficultyNbPhase1_ + sHardPhase3_;
		
		public static final short sFireMediumPhase3_ = sFireStarter_ + sDifficultyNbPhase1_ + sMediumPhase3_;
		public static final short sIceMediumPhase3_ = sIceStarter_ + sDifficultyNbPhase1_ + sMediumPhase3_;
		public static final short sEarthMediumPhase3_ = sEarthStarter_ + sDifficultyNbPhase1_ + sMediumPhase3_;
		public static final short sMechWarriorMediumPhase3_ = sMechWarriorStarter_ + sDifficultyNbPhase1_ + sMediumPhase3_;
		public static final short sSuperMechWarriorMediumPhase3_ = sSuperMechWarriorStarter_ + sDifficultyNbPhase1_ + sMediumPhase3_;
		
		public static final short sFireNoobPhase3_ = sFireStarter_ + sDifficultyNbPhase1_ + sNoobPhase3_;
		public static final short sIceNoobPhase3_ = sIceStarter_ + sDifficultyNbPhase1_ + sNoobPhase3_;
		public static final short sEarthNoobPhase3_ = sEarthStarter_ + sDifficultyNbPhase1_ + sNoobPhase3_;
		public static final short sMechWarriorNoobPhase3_ = sMechWarriorStarter_ + sDifficultyNbPhase1_ + sNoobPhase3_;
		public static final short sSuperMechWarriorNoobPhase3_ = sSuperMechWarriorStarter_ + sDifficultyNbPhase1_ + sNoobPhase3_;

		// Colors
		public static final short[] sAnchorPointGlowingInitialColor_ = { 3, 193, 255, 8, 86, 115 , 255, 0, 0 };
		public static final short[] sAnchorPointGlowingFinalColor_ = { 237, 253, 173, 250, 240, 255 , 247, 247, 12 };
		/**
		 * Built at class initialization from the two arrays above, final minus initial at each
		 * position: 237 − 3 = 234, and 173 − 255 = -82. Differences range from -255 to 255, which
		 * a byte cannot hold. Both source arrays must stay declared above this one because static
		 * fields initialize in textual order. A tenth color would need a tenth explicit line here.
		 */
		public static final short[] sAnchorPointGlowingDifference_ = 
		{ 
			(short)(sAnchorPointGlowingFinalColor_[0] - sAnchorPointGlowingInitialColor_[0]),
			(short)(sAnchorPointGlowingFinalColor_[1] - sAnchorPointGlowingInitialColor_[1]),
			(short)(sAnchorPointGlowingFinalColor_[2] - sAnchorPointGlowingInitialColor_[2]),
			(short)(sAnchorPointGlowingFinalColor_[3] - sAnchorPointGlowingInitialColor_[3]),
			(short)(sAnchorPointGlowingFinalColor_[4] - sAnchorPointGlowingInitialColor_[4]),
			(short)(sAnchorPointGlowingFinalColor_[5] - sAnchorPointGlowingInitialColor_[5]), 
			(short)(sAnchorPointGlowingFinalColor_[6] - sAnchorPointGlowingInitialColor_[6]), 
			(short)(sAnchorPointGlowingFinalColor_[7] - sAnchorPointGlowingInitialColor_[7]), 
			(short)(sAnchorPointGlowingFinalColor_[8] - sAnchorPointGlowingInitialColor_[8]),
		};
		
		/**
		 * Four short values; the first and third (-48, 96) and the second and fourth (-64, 64) are
		 * mirrored pairs.
		 */
		public static final short[] sMimiElementalAttackArea_ = { -48, -64, 96, 64 };
		public static final byte byMimiElementalHp_ = 5;
		public static final byte byMimiElementalDamage_ = 1;
		public static final short sMimiElementalDelayBeforeJump_ = 1000;
		public static final byte byMimiElementalImpulse_ = 30;
		public static final byte byMimiElementalImpulseHit_ = 30;
		
		// P3 Stuff
		public static final short sP3AreaWidth_ = 80;
		public static final short sP3AreaHeight_ = 106;
	};
	
	public static final class Bear
	{
		public static final short sDefaultChargeSpeed_ = 64;
		public static final short sChokeRepulsion_ = 48;
	};
	
	public static final class DrCortex
	{
		/**
		 * The reactor anchors mirror across X: 25/-25 lower and 38/-38 upper, with equal Y (2 and
		 * -30) on both sides.
		 */
		public static final short sRightLowerReactorAnchorX_ 	= 25;
		public static final short sRightLowerReactorAnchorY_ 	= 2;
		public static final short sRightUpperReactorAnchorX_ 	= 38;
		public static final short sRightUpperReactorAnchorY_ 	= -30;
		public static final short sLeftLowerReactorAnchorX_ 	= -25;
		public static final short sLeftLowerReactorAnchorY_ 	= 2;
		public static final short sLeftUpperReactorAnchorX_ 	= -38;
		public static final short sLeftUpperReactorAnchorY_ 	= -30;
		// Laser colors
		public static final int iDoubleLaserOuterColor_ = 0x00CCFF;
		public static final int iDoubleLaserInnerColor_ = 0x00FFFF;
		public static final int iDoubleLaserCenterColor_ = 0xFFFFFF;
		public static final int iLaserBeamOuterColor_ = 0x00CC00;
		public static final int iLaserBeamInnerColor_ = 0x00FF00;
		public static final int iLaserBeamCenterColor_ = 0xFFFFFF;
		// Laser growing
		public static final int iDoubleLaserGrowingSpeed_ = 50;
		public static final int iDoubleLaserGrowingDuration_ = 1000;
		public static final int iLaserBeamGrowingSpeed_ = 150;
		public static final int iLaserBeamGrowingDuration_ = 400;
		// Laser shapes
		public static final short sDoubleLaserOuterDiameter_ = 18;
		public static final short sDoubleLaserInnerDiameter_ = 16;
		public static final short sDoubleLaserCenterDiameter_ = 13;
		public static final short sDoubleLaserOuterWidth_ = 16;
		public static final short sDoubleLaserOuterPositionX_ = 8;
		/**
		 * The argument is (diameter / 2)² − PositionX², with integer halving: 18 / 2 = 9 gives 81
		 * − 64 = 17. The inner and center lines follow the same rule (8² − 7² = 15, and 13 / 2 = 6
		 * gives 36 − 25 = 11). PositionX is width / 2 in each case (16 → 8, 14 → 7, 11 → 5).
		 * Changing a diameter or width means recomputing these literals by hand. A method call is
		 * not a compile-time constant, so these fields are set at class initialization.
		 */
		public static final short sDoubleLaserOuterPositionY_ = (short) ConstsMacros.sqrt(17.0);
		public static final short sDoubleLaserInnerWidth_ = 14;
		public static final short sDoubleLaserInnerPositionX_ = 7;
		public static final short sDoubleLaserInnerPositionY_ = (short) ConstsMacros.sqrt(15.0);
		public static final short sDoubleLaserCenterWidth_ = 11;
		public static final short sDoubleLaserCenterPositionX_ = 5;
		public static final short sDoubleLaserCenterPositionY_ = (short) ConstsMacros.sqrt(11.0);
		public static final short sLaserBeamOuterDiameter_ = 24;
		public static final short sLaserBeamOuterWidth_ = 16;
		public static final short sLaserBeamOuterPositionX_ = 8;
		/**
		 * The beam follows the same rule: 12² − 8² = 80, then 10² − 7² = 51 for inner and 8² − 5²
		 * = 39 for center. The (short) cast keeps only the integer part.
		 */
		public static final short sLaserBeamOuterPositionY_ = (short) ConstsMacros.sqrt(80.0);
		public static final short sLaserBeamInnerDiameter_ = 20;
		public static final short sLaserBeamInnerWidth_ = 14;
		public static final short sLaserBeamInnerPositionX_ = 7;
		public static final short sLaserBeamInnerPositionY_ = (short) ConstsMacros.sqrt(51.0);
		public static final short sLaserBeamCenterDiameter_ = 16;
		public static final short sLaserBeamCenterWidth_ = 11;
		public static final short sLaserBeamCenterPositionX_ = 5;
		public static final short sLaserBeamCenterPositionY_ = (short) ConstsMacros.sqrt(39.0);
		// Laser fire speeds
		public static final short sDoubleLaserFireSpeed_ = 300;
		public static final short sLaserBeamFireSpeed_ = 1000;
		// Concentration aura
		public static final short sConcentrationAuraNb_ = 3;
		public static final short sConcentrationAuraAngleStep_ = 15;
		// Vertical offsets
		public static final short sFollowCrashVerticalOffset_ = 46;
		public static final short sPatrolVerticalOffset_ = 66;
		// Flying machine anchor
		public static final short sMechWarriorFlyingMachineAnchorY_ = -172;
		public static final short sMechWarriorFlyingMachineAnchorX_ = 0;
	};
	
	public static final class HelpButton
	{
		/**
		 * Twenty-four bytes read as twelve pairs. Because a byte is signed, 0xFF is stored as -1,
		 * so comparisons must use (byte)0xFF or mask with 0xFF rather than test against 255.
		 */
		public static final byte[] byarrHelpButtonLayers_ = 
		{
			(byte)0xFF, (byte)0xFF,	// X Fire Charge
			(byte)0x02, (byte)0x10, // 01
			(byte)0x03, (byte)0x13, // ->
			(byte)0x04, (byte)0x0E, // 03
			(byte)0x05, (byte)0x11, // /
			(byte)0x06, (byte)0xFF, // 06->07
			(byte)0x07, (byte)0x12,
			(byte)0xFF, (byte)0xFF, // 09
			(byte)0x09, (byte)0x14,
			(byte)0xFF, (byte)0xFF,	// 10->11
			(byte)0x0B, (byte)0xFF,
			(byte)0x0C, (byte)0xFF
		};
	}

}
