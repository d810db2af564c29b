/*
 * Static helpers shared across the game: fixed-point trigonometry over a quarter-circle table with
 * 1440 angle steps per turn, bounded random integers drawn from GameLoop's shared generator,
 * screen-size scaling, lookups into GameLoop map data and GameObject template data, and thin
 * wrappers that turn game events into GameLoop audio calls with fixed numeric ids. The audio
 * wrappers read World's element, day and boss flags to pick tracks. preloadSoundsLevel and
 * playLevelTheme must agree on those flags, because the theme id played is one that the matching
 * preload branch loads. The trigonometry returns 4.12 values (4096 = 1.0), which getTrigoCoord
 * scales back to whole units.
 */
import javax.microedition.lcdui.Graphics;

public final class ConstsMacros {

	public static long lMaxVramMemoryUsed_ = 0L;
	public static long lMaxMemoryUsed_ = 0L;
	/**
	 * Counter that the no-argument trace_memory() reads and then post-increments, so each
	 * automatic trace title carries a new number starting at 0.
	 */
	public static long lTraceMemoryIDUsed_ = 0L;
	// Quarter-circle cosine table in 4.12 fixed point (4096 = 1.0)
	private static final short[] sAppUtilsSinCosTableEx_ = { 4096, 4095, 4095, 4095, 4095, 4095, 4094, 4094, 4093, 4092,
			4092, 4091, 4090, 4089, 4088, 4087, 4086, 4084, 4083, 4081, 4080, 4078, 4077, 4075, 4073, 4071, 4069,
			4067, 4065, 4063, 4060, 4058, 4056, 4053, 4051, 4048, 4045, 4042, 4039, 4036, 4033, 4030, 4027, 4024, 4020,
			4017, 4013, 4010, 4006, 4002, 3998, 3995, 3991, 3986, 3982, 3978, 3974, 3969, 3965, 3961, 3956, 3951, 3947,
			3942, 3937, 3932, 3927, 3922, 3917, 3911, 3906, 3901, 3895, 3889, 3884, 3878, 3872, 3866, 3861, 3855, 3848,
			3842, 3836, 3830, 3823, 3817, 3810, 3804, 3797, 3791, 3784, 3777, 3770, 3763, 3756, 3749, 3741, 3734, 3727,
			3719, 3712, 3704, 3696, 3689, 3681, 3673, 3665, 3657, 3649, 3641, 3633, 3624, 3616, 3608, 3599, 3591, 3582,
			3573, 3564, 3556, 3547, 3538, 3529, 3520, 3510, 3501, 3492, 3483, 3473, 3464, 3454, 3444, 3435, 3425, 3415,
			3405, 3395, 3385, 3375, 3365, 3355, 3344, 3334, 3324, 3313, 3303, 3292, 3281, 3271, 3260, 3249, 3238, 3227,
			3216, 3205, 3194, 3183, 3171, 3160, 3149, 3137, 3126, 3114, 3102, 3091, 3079, 3067, 3055, 3043, 3031, 3019,
			3007, 2995, 2983, 2971, 2958, 2946, 2933, 2921, 2908, 2896, 2883, 2870, 2858, 2845, 2832, 2819, 2806, 2793,
			2780, 2767, 2754, 2740, 2727, 2714, 2700, 2687, 2673, 2660, 2646, 2632, 2619, 2605, 2591, 2577, 2563, 2549,
			2535, 2521, 2507, 2493, 2479, 2465, 2450, 2436, 2422, 2407, 2393, 2378, 2363, 2349, 2334, 2319, 2305, 2290,
			2275, 2260, 2245, 2230, 2215, 2200, 2185, 2170, 2155, 2140, 2124, 2109, 2094, 2078, 2063, 2048, 2032, 2016,
			2001, 1985, 1970, 1954, 1938, 1922, 1907, 1891, 1875, 1859, 1843, 1827, 1811, 1795, 1779, 1763, 1747, 1731,
			1714, 1698, 1682, 1665, 1649, 1633, 1616, 1600, 1583, 1567, 1550, 1534, 1517, 1501, 1484, 1467, 1451, 1434,
			1417, 1400, 1384, 1367, 1350, 1333, 1316, 1299, 1282, 1265, 1248, 1231, 1214, 1197, 1180, 1163, 1146, 1129,
			1111, 1094, 1077, 1060, 1042, 1025, 1008, 990, 973, 956, 938, 921, 903, 886, 869, 851, 834, 816, 799, 781,
			764, 746, 728, 711, 693, 676, 658, 640, 623, 605, 587, 570, 552, 534, 516, 499, 481, 463, 445, 428, 410,
			392, 374, 356, 339, 321, 303, 285, 267, 250, 232, 214, 196, 178, 160, 142, 125, 107, 89, 71, 53, 35, 17, 0 };

	/**
	 * A left shift by 2 multiplies by 4, so getTrigoAngle turns a whole-degree angle into the
	 * 1440-per-turn units that cosEx, sinEx and acosEx use; for example, 90 degrees becomes 360.
	 */
	private static final byte byTrigoAnglePrecisionShift_ = 2;
	/**
	 * A right shift by 12 divides by 4096 and removes the 4.12 scale; as an arithmetic shift it
	 * rounds toward negative infinity, so -1 becomes -1 rather than 0.
	 */
	private static final byte byTrigoCoordPrecisionShift_ = 12;
	public static String sTimeMessage_;
	public static long lLastTime_;

	public static void system_gc() {
		System.gc();
	}

	public static int abs(int iValue_) {
		return iValue_ > 0 ? iValue_ : -iValue_;
	}

	public static double sqrt(double sqr) {
		return Math.sqrt(sqr);
	}

	/**
	 * Returns a value in the inclusive range a..b; for example, random(2, 5) takes a remainder
	 * modulo 4, giving 0..3, and adds 2. b - a + 1 must be positive, because a zero divisor throws
	 * ArithmeticException.
	 */
	public static int random(int a, int b) {
		int iRand_ = 0;

		// Masking off the sign bit keeps nextInt() non-negative, so the remainder cannot push the
		// result below a.
		iRand_ = a + (GameLoop.rRnd_.nextInt() & 2147483647) % (b - a + 1);

		DebugConsole.debug(1024, "Random : (" + a + ", " + b + " ) => " + iRand_);

		return iRand_;
	}

	public static void fillrect(Graphics g, int x, int y, int width, int height) {
		g.fillRect(x, y, width, height);
	}

	public static void setclipforfillrect(Graphics g, int x, int y, int width, int height) {
		g.setClip(x, y, width, height);
	}

	public static void trace_memory() {
		// The counter is read before it is incremented, so the first automatic title ends in 0.
		trace_memory(">>> AUTO TRACE " + lTraceMemoryIDUsed_++ + "");
	}

	public static void trace_memory(String sTitle) {
	}

	public static void trace_memory_vram(String sTitle) {
	}

	public static void trace_dbg(String s) {
	}

	public static void trace_warning(String s) {
	}

	public static void trace_error(String s) {
	}

	public static void trace_exception(Throwable e, String s) {
	}

	public static void trace_stackTrace(Throwable e) {
	}

	public static void assert_(boolean bCond, String s) {
	}

	/**
	 * Returns the cosine in 4.12 fixed point for an angle in 1440-per-turn units, so 360 is a
	 * quarter turn. The 361-entry table covers only 0..360, and the other three quarters are
	 * produced by mirroring the index and flipping the sign. For example, cosEx(450) falls in the
	 * second quarter, becomes 90 after subtracting 360, and returns -table[270].
	 */
	public static int cosEx(int iAngle) {
		int angle = iAngle;

		// Java's % keeps the sign of the dividend: -100 % 1440 is -100, which the next step moves
		// up to 1340, in the last quarter, giving table[100].
		angle = angle % 1440;

		if (angle < 0) {
			angle += 1440;
		}

		if (angle < 360) {
			return sAppUtilsSinCosTableEx_[angle];
		}
		// Second quarter: the cosine is negative and decreasing in magnitude toward 720, so the
		// index is mirrored as 360 - angle.
		if (angle < 720) {
			angle -= 360;
			return -sAppUtilsSinCosTableEx_[360 - angle];
		}
		// Third quarter: the magnitude grows again from 720 onward, so the index is used directly
		// with a negated sign.
		if (angle < 1080) {
			angle -= 720;
			return -sAppUtilsSinCosTableEx_[angle];
		}
		// Fourth quarter: the value is positive and mirrored, so 1440 itself would wrap to
		// table[0] at the top instead of reaching here.
		angle -= 1080;
		return sAppUtilsSinCosTableEx_[360 - angle];
	}

	/**
	 * Uses sin(t) = cos(quarter turn - t); for example, sinEx(360) = cosEx(0) = 4096, and negative
	 * differences are handled by cosEx's normalization.
	 */
	public static final int sinEx(int iAngle) {
		return cosEx(360 - iAngle);
	}

	/**
	 * Returns the direction of the vector (x, y) as an angle from 0 to 1440 in the same units as
	 * cosEx. Only the direction matters, since the lengths cancel in the ratio. The vector (0, 0)
	 * has no direction and returns 0.
	 */
	public static int acosEx(int x, int y) {
		int iResult = 0;

		if ((x == 0) && (y == 0)) {
			return 0;
		}

		// Mirrors across the x axis: a vector below it gets the full turn minus the angle of its
		// reflection, so (1, -1) yields 1440 minus the angle of (1, 1).
		if (y < 0) {
			return 1440 - acosEx(x, -y);
		}

		// Mirrors across the y axis: the result is half a turn (720) minus the angle of (-x, y).
		if (x < 0) {
			return 720 - acosEx(-x, y);
		}

		// Squared cosine in 4.12 fixed point, matched against the squared table entries
		long puiC = ((long) x * x << 12) / ((long) x * x + (long) y * y);
		// Table entries fall as the index rises, so the first index whose squared entry is at most
		// puiC is the angle. (1, 1) stops near index 180, 4096 stops at 0, and 0 matches only the
		// last entry, 360. Each short product is at most 4096 * 4096, which still fits in an int.
		for (int i = 0; i < sAppUtilsSinCosTableEx_.length; i++) {
			long f = sAppUtilsSinCosTableEx_[i] * sAppUtilsSinCosTableEx_[i] >> 12;
			if (puiC >= f) {
				iResult = i;
				break;
			}
		}
		return iResult;
	}

	public static int sin(int iAngle) {
		return sinEx(iAngle);
	}

	public static int cos(int iAngle) {
		return cosEx(iAngle);
	}

	public static int acos(int x, int y) {
		return acosEx(x, y);
	}

	/**
	 * Converts degrees to table units by multiplying by 4, so 180 becomes 720.
	 */
	public static int getTrigoAngle(int iValue) {
		return iValue << byTrigoAnglePrecisionShift_;
	}

	/**
	 * Typically applied to a length multiplied by a cosEx or sinEx result; for example, (100 *
	 * 4096) >> 12 is 100.
	 */
	public static int getTrigoCoord(int iValue) {
		return iValue >> byTrigoCoordPrecisionShift_;
	}

	public static int screenHeight() {
		return GameLoop.iScreenHeight_;
	}

	public static int screenWidth() {
		return GameLoop.iScreenWidth_;
	}

	public static short getMapTileInfos(int iPositionX, int iPositionY) {
		// vMap_ holds two entries per cell in row-major order, and the first of them indexes
		// sMapTileInfos_, whose column 0 is returned. For (3, 2) on a map 10 tiles wide, the index
		// is 2 * (20 + 3) = 46.
		return GameLoop.sMapTileInfos_[GameLoop.vMap_[2 * (GameLoop.sMapWidth_ * iPositionY + iPositionX) + 0]][0];
	}

	public static short[] getTemplateProperties(int iGameObjectNo, int iPropertiesNo) {
		// sTemplateIdInDataList_ gives the offset where a template's property rows start in
		// sGobPropertiesDataList_, and iPropertiesNo selects a row relative to that start.
		return GameObject.sGobPropertiesDataList_[GameObject.sTemplateIdInDataList_[iGameObjectNo] + iPropertiesNo];
	}

	public static void gmgLinkAccess(int iLinkIndex) {
		// The GMG file is loaded before the link is accessed, so GameLoop has link data in hand
		// when gmgLinkAccess runs.
		GameLoop.gmgLoadFile();
		GameLoop.gmgLinkAccess(iLinkIndex);
	}

	public static boolean gmgMenuCondition(int iLinkIndex) {
		// Returns true when no availability array has been set, or when the given link is not
		// flagged as available.
		return (GameLoop.bGmgLinksAvailable_ == null) || !GameLoop.bGmgLinksAvailable_[iLinkIndex];
	}

	public static void preloadSoundsMenu() {
		GameLoop.preloadAudio(32768);
	}

	public static void playMusicMenu() {
		GameLoop.playAudio(32768, 1);
	}

	public static void preloadSoundsMinimap() {
		GameLoop.preloadAudio(32772);
	}

	public static void playMusicMinimap() {
		GameLoop.playAudio(32772, -1);
	}

	/**
	 * Each branch preloads the world's level theme, which is the same id that playLevelTheme plays
	 * for that element, day and boss state. Every branch also loads 32770, the id used by
	 * playLoseSound. Boss branches add 16407 and 16408 for the tickle and laugh sounds, and the
	 * element 3 boss adds 16409 for playCortexSound. Non-boss branches instead add 16400 and
	 * 16401, used by the wumpa and powerup sounds. Elements 1 and 2 ignore is_day, and values
	 * outside 0..3 load nothing.
	 */
	public static void preloadSoundsLevel(byte world_element, boolean is_day, boolean is_boss_world) {
		switch (world_element) {
		case 0:
			if (is_boss_world) {
				GameLoop.preloadAudio(32770);
				GameLoop.preloadAudio(32776);
				GameLoop.preloadAudio(16398);
				GameLoop.preloadAudio(16399);
				GameLoop.preloadAudio(16402);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16407);
				GameLoop.preloadAudio(16408);
			} else if (is_day) {
				GameLoop.preloadAudio(32769);
				GameLoop.preloadAudio(32770);
				GameLoop.preloadAudio(16398);
				GameLoop.preloadAudio(16399);
				GameLoop.preloadAudio(16400);
				GameLoop.preloadAudio(16401);
				GameLoop.preloadAudio(16402);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16398);
			} else {
				GameLoop.preloadAudio(32770);
				GameLoop.preloadAudio(32780);
				GameLoop.preloadAudio(16398);
				GameLoop.preloadAudio(16399);
				GameLoop.preloadAudio(16400);
				GameLoop.preloadAudio(16401);
				GameLoop.preloadAudio(16402);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16398);
			}
			break;
		case 2:
			if (is_boss_world) {
				GameLoop.preloadAudio(32770);
				GameLoop.preloadAudio(32779);
				GameLoop.preloadAudio(16398);
				GameLoop.preloadAudio(16399);
				GameLoop.preloadAudio(16402);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16407);
				GameLoop.preloadAudio(16408);
			} else {
				GameLoop.preloadAudio(32770);
				GameLoop.preloadAudio(32775);
				GameLoop.preloadAudio(16398);
				GameLoop.preloadAudio(16399);
				GameLoop.preloadAudio(16400);
				GameLoop.preloadAudio(16401);
				GameLoop.preloadAudio(16402);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16398);
			}

			break;
		case 1:
			if (is_boss_world) {
				GameLoop.preloadAudio(32770);
				GameLoop.preloadAudio(32777);
				GameLoop.preloadAudio(16398);
				GameLoop.preloadAudio(16399);
				GameLoop.preloadAudio(16402);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16407);
				GameLoop.preloadAudio(16408);
			} else {
				GameLoop.preloadAudio(32770);
				GameLoop.preloadAudio(32774);
				GameLoop.preloadAudio(16398);
				GameLoop.preloadAudio(16399);
				GameLoop.preloadAudio(16400);
				GameLoop.preloadAudio(16401);
				GameLoop.preloadAudio(16402);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16398);
			}

			break;
		case 3:
			if (is_boss_world) {
				GameLoop.preloadAudio(32770);
				GameLoop.preloadAudio(32778);
				GameLoop.preloadAudio(16398);
				GameLoop.preloadAudio(16399);
				GameLoop.preloadAudio(16402);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16407);
				GameLoop.preloadAudio(16408);
				GameLoop.preloadAudio(16409);
			} else if (is_day) {
				GameLoop.preloadAudio(32770);
				GameLoop.preloadAudio(32773);
				GameLoop.preloadAudio(16398);
				GameLoop.preloadAudio(16399);
				GameLoop.preloadAudio(16400);
				GameLoop.preloadAudio(16401);
				GameLoop.preloadAudio(16402);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16398);
			} else {
				GameLoop.preloadAudio(32770);
				GameLoop.preloadAudio(32781);
				GameLoop.preloadAudio(16398);
				GameLoop.preloadAudio(16399);
				GameLoop.preloadAudio(16400);
				GameLoop.preloadAudio(16401);
				GameLoop.preloadAudio(16402);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16403);
				GameLoop.preloadAudio(16398);
			}

			break;
		}
	}

	/**
	 * Reads World's flags directly and plays the matching theme with a repeat value of -1, the
	 * same value playTickleSound passes for a sound that is later ended with cancelLoopAudio.
	 * Element values outside 0..3 start no theme.
	 */
	public static void playLevelTheme() {
		boolean is_day = World.bWorldDay_;

		boolean is_boss_world = World.bWorldBoss_;

		int iRepeat = -1;

		switch (World.byWorldElement_) {
		case 0:
			if (is_boss_world) {
				GameLoop.playAudio(32776, iRepeat);
			} else if (is_day) {
				GameLoop.playAudio(32769, iRepeat);
			} else {
				GameLoop.playAudio(32780, iRepeat);
			}
			break;
		case 1:
			if (is_boss_world) {
				GameLoop.playAudio(32777, iRepeat);
			} else {
				GameLoop.playAudio(32774, iRepeat);
			}
			break;
		case 2:
			if (is_boss_world) {
				GameLoop.playAudio(32779, iRepeat);
			} else {
				GameLoop.playAudio(32775, iRepeat);
			}
			break;
		case 3:
			if (is_boss_world) {
				GameLoop.playAudio(32778, iRepeat);
			} else if (is_day) {
				GameLoop.playAudio(32773, iRepeat);
			} else {
				GameLoop.playAudio(32781, iRepeat);
			}
			break;
		}
	}

	public static void playAmbientSound() {
		// Each random draw here advances GameLoop.rRnd_, the same generator used by random(), so
		// calling this changes the sequence that later random() calls return.
		switch (World.byWorldElement_) {
		case 0:
			if (World.bWorldDay_) {
				switch (0 + (GameLoop.rRnd_.nextInt() & 2147483647) % 4) {
				}
				return;
			}

			switch (0 + (GameLoop.rRnd_.nextInt() & 2147483647) % 3) {
			}

			return;
		case 3:
			switch (0 + (GameLoop.rRnd_.nextInt() & 2147483647) % 2) {
			case 0:
				break;
			case 1:
				break;
			}

			break;
		}
	}

	public static void playWinSound() {
		GameLoop.playAudio(32771, 1);
	}

	public static boolean isWinSoundPlaying() {
		return GameLoop.isPlayingSound(32771);
	}

	public static void playLoseSound() {
		GameLoop.playAudio(32770, 1);
	}

	public static boolean isLoseSoundPlaying() {
		return GameLoop.isPlayingSound(32770);
	}

	public static void playJumpSound() {
		GameLoop.playAudio(16398, 1);
	}

	public static void playHitSound() {
		GameLoop.playAudio(16399, 1);
	}

	public static void playHurtSound() {
	}

	public static void playDashSound() {
	}

	public static void playSlopeSound() {
		if (GameLoop.isPlayingSound(-1)) {
			return;
		}

	}

	public static void stopSlopeSound() {
	}

	public static void playSpinSound() {
	}

	public static void stopSpinSound() {
	}

	public static void playPoufSound() {
		GameLoop.playAudio(16402, 1);
	}

	public static void playBumperSound() {
		// Returns early while the same id is still playing, so repeated bumper hits do not restart
		// the sound on every trigger.
		if (GameLoop.isPlayingSound(16398)) {
			return;
		}

		GameLoop.playAudio(16398, 1);
	}

	public static void playBoxSound() {
		GameLoop.playAudio(16403, 1);
	}

	public static void playExplodeSound() {
		GameLoop.playAudio(16403, 1);
	}

	public static void playCheckpointSound() {
	}

	public static void playWumpaSound() {
		// Same guard as the bumper sound: collecting several wumpas in quick succession plays the
		// sound only once at a time.
		if (GameLoop.isPlayingSound(16400)) {
			return;
		}

		GameLoop.playAudio(16400, 1);
	}

	public static void playPowerupSound() {
		GameLoop.playAudio(16401, 1);
	}

	public static void playBonusAkuSound() {
	}

	public static void playLaserCortexSound() {
		if (GameLoop.isPlayingSound(-1)) {
			return;
		}

	}

	public static void stopLaserCortexSound() {
	}

	public static void playShootBossSound() {
	}

	public static void playBossPunchSound() {
	}

	public static void playBossFootSound() {
		GameLoop.playAudio(16403, 1);
	}

	public static void playBossParticleSound() {
	}

	public static void playElementalCreateBallSound() {
	}

	public static void playElementalShootBallSound() {
	}

	public static void playElementalAttackSound() {
	}

	public static void playElementalWumpaAttackSound() {
	}

	public static void playPullHeadphoneSound() {
		if (GameLoop.isPlayingSound(-1)) {
			return;
		}

	}

	public static void stopPullHeadphoneSound() {
	}

	public static void playRemoveHeadphoneSound() {
	}

	public static void playTickleSound() {
		// This sound keeps going until stopTickleSound cancels its loop or playLaughSound stops
		// it.
		GameLoop.playAudio(16407, -1);
	}

	public static void stopTickleSound() {
		GameLoop.cancelLoopAudio(16407);
	}

	public static void playLaughSound() {
		// Stops the tickle sound before the laugh sound starts, so the two never overlap.
		GameLoop.stopAudio(16407);
		GameLoop.playAudio(16408, 1);
	}

	public static void playDoorBreakSound() {
		GameLoop.playAudio(16403, 1);
	}

	public static void playSmallExplodeSound() {
		GameLoop.playAudio(16403, 1);
	}

	public static void playTubeSound() {
	}

	public static void playBallSpawnSound() {
		switch (World.byCurrentMap_) {
		case 3:
		case 7:
			break;
		default:
			return;
		}

	}

	public static void playBallHitSound() {
	}

	public static void playCortexSound() {
		GameLoop.playAudio(16409, 1);
	}

	public static void playMenuMoveSound() {
		switch (GameLoop.iCurPageML_) {
		case 1:
		case 0:
			break;
		default:
			return;
		}

	}

	public static void playMenuSelectSound() {
		switch (GameLoop.iCurPageML_) {
		case 1:
		case 0:
			break;
		default:
			return;
		}

	}

	public static void playActivateElementalSound() {
		GameLoop.playAudio(16402, 1);
	}

	public static void playScaredElementalSound() {
	}

	public static void playElementalHurtSound() {
	}

	public static void playKungFuSound() {
	}

	public static int screenWResize(int i) {
		// Multiplies before dividing so that small values keep their precision; with a reference
		// width of 240 and a screen width of 320, 60 becomes 80.
		return i * ConstsDefines.screen_width / ConstsDefines.ref_screen_width;
	}

	public static int screenHResize(int i) {
		return i * ConstsDefines.screen_height / ConstsDefines.ref_screen_height;
	}

	public static short convertSize(short i) {
		// Scales by two thirds using integer division, which truncates toward zero: 10 becomes 6,
		// and -10 becomes -6. The product is computed in int before the cast back to short.
		return (short) (i * 2 / 3);
	}

	public static long convertSize(long i) {
		return i * 2L / 3L;
	}

	public static int convertSize(int i) {
		return i * 2 / 3;
	}

	public static void checkTimeRun(String sTitle, boolean reinit) {
	}

	public static boolean isAppPaused() {
		// Returns true only when both bit 0 and bit 1 of iAppFlags_ are set; either bit alone
		// gives false.
		return ((GameLoop.iAppFlags_ & 1) == 1) && ((GameLoop.iAppFlags_ & 0x2) == 2);
	}
}
