/**
 * Holds fifteen fixed input keymaps for Crash and installs one of them at a time. Each keymap is
 * five constants: a key array, a trigger array of the same length, an unrepeatable bit set, a
 * repeat mode and a dash flag. setGlobalKeymap takes a KeymapList id and passes the matching five
 * values to InputManager.setCurrentKeyMapForCrash in one call, so a change of Crash's control
 * scheme is made by choosing an id. Nothing in this class writes to the arrays after they are
 * built.
 */
public final class CrashKeymaps 
{		
	/* Default Keymap */
	
	protected static final int[] iarrkeyMappingCrashStandard_ =
	{
		131076, 2, 8, 32784, 65600, 128, 512, 16416, 1024, 2048, 8192, 4096,
	};
	
	/**
	 * Twelve entries, one for each key value in the array above. In every keymap the trigger array
	 * has exactly as many entries as the key array, so an edit to one array must be matched in the
	 * other. Every key array here ends with 8192, 4096 and every trigger array with 119, 113.
	 */
	protected static final short[] sarrTriggerMappingCrashStandard_ = 
	{
		6, 4, 5, 1, 0, 300, 301, 21, 45, 47, 119, 113,
	};
	
	/**
	 * In every keymap with repeat mode 0 this set is zero, and in every keymap with repeat mode 2
	 * it is non-zero.
	 */
	protected static final int iUnrepeatableBitSetCrashStandard_ = 150190;
	
	protected static final byte byRepeatModeCrashStandard_ = 2;
		
	/**
	 * Standard is the only keymap that passes true for dashing; the other fourteen pass false.
	 */
	protected static final boolean bCanDashStandard_ = true;
	
	/* Jump Keymap */
	
	protected static final int[] iarrkeyMappingCrashJump_ =
	{
		131076, 2, 8, 32784, 65600, 128, 16416, 8192, 4096,
	};
	
	/**
	 * Nine pairs. Compared with Standard, the key values 512, 1024 and 2048 are gone together with
	 * their triggers, and several of the remaining key values get different triggers.
	 */
	protected static final short[] sarrTriggerMappingCrashJump_ = 
	{
		6, 4, 5, 11, 12, 300, 8, 119, 113,
	};
	
	protected static final int iUnrepeatableBitSetCrashJump_ = 149678;
	
	protected static final byte byRepeatModeCrashJump_ = 2;
	
	protected static final boolean bCanDashJump_ = false;
	
	/* BackClimb Keymap */
		
	protected static final int[] iarrkeyMappingCrashBackClimb_ =
	{
		131076, 2, 8, 32784, 65600, 262400, 128, 512, 8192, 4096,
	};
	
	/**
	 * Ten pairs. The first five key values are the same as Standard's, but each is paired with a
	 * different trigger.
	 */
	protected static final short[] sarrTriggerMappingCrashBackClimb_ = 
	{
		15, 17, 16, 14, 13, 18, 20, 19, 119, 113,
	};
	
	/**
	 * A non-zero set paired with repeat mode 2. The same value is used by SideClimb and NoMove.
	 */
	protected static final int iUnrepeatableBitSetCrashBackClimb_ = 2048;
	
	protected static final byte byRepeatModeCrashBackClimb_ = 2;
	
	protected static final boolean bCanDashBackClimb_ = false;
	
	/* SideClimb Keymap */
		
	protected static final int[] iarrkeyMappingCrashSideClimb_ =
	{
		131076, 2, 8, 32784, 65600, 262400, 128, 8192, 4096,
	};
	
	protected static final short[] sarrTriggerMappingCrashSideClimb_ = 
	{
		25, 30, 31, 24, 23, 28, 300, 119, 113,
	};
	
	protected static final int iUnrepeatableBitSetCrashSideClimb_ = 2048;
	
	protected static final byte byRepeatModeCrashSideClimb_ = 2;
	
	protected static final boolean bCanDashSideClimb_ = false;
	
	/* JumpHitWallStart Keymap */
		
	protected static final int[] iarrkeyMappingCrashJumpHitWall_ =
	{
		128, 2, 32784, 8, 65600, 8192, 4096,
	};
	
	/**
	 * Two key values lead to the same trigger twice here: 2 and 32784 both give 30, and 8 and
	 * 65600 both give 31.
	 */
	protected static final short[] sarrTriggerMappingCrashJumpHitWall_ = 
	{
		300, 30, 30, 31, 31, 119, 113,
	};
	
	/**
	 * The set is zero and the repeat mode below is 0. The same pairing is used by JumpTo, Hanging,
	 * both elemental attacks and OnRope.
	 */
	protected static final int iUnrepeatableBitSetCrashJumpHitWall_ = 0;
				
	protected static final byte byRepeatModeCrashJumpHitWall_ = 0;
	
	protected static final boolean bCanDashJumpHitWall_ = false;
	
	/* NoMoveMode Keymap (desactivates every UP DOWN LEFT RIGHT action) */
		
	protected static final int[] iarrkeyMappingCrashNoMove_ =
	{
		128, 8192, 4096,
	};
	
	/**
	 * Only three pairs are left: 128 with 300, and the two closing pairs that every keymap shares.
	 * None of the key values used for moving in Standard remain.
	 */
	protected static final short[] sarrTriggerMappingCrashNoMove_ = 
	{
		300, 119, 113,
	};
	
	protected static final int iUnrepeatableBitSetCrashNoMove_ = 2048;
	
	protected static final byte byRepeatModeCrashNoMove_ = 2;
	
	protected static final boolean bCanDashNoMove_ = false;
	
	/* HeadPhone Keymap */
	
	protected static final int[] iarrkeyMappingCrashHeadphone_ =
	{
		128, 16416, 8192, 4096,
	};
	
	/**
	 * Headphone, Choke and JumpTo share the key array 128, 16416, 8192, 4096. They differ only in
	 * the trigger paired with 16416, which is 36, 39 and 42.
	 */
	protected static final short[] sarrTriggerMappingCrashHeadphone_ = 
	{
		300, 36, 119, 113,
	};
	
	/**
	 * Headphone, Balancing, Choke and Tickle share this set, and all four use repeat mode 2.
	 */
	protected static final int iUnrepeatableBitSetCrashHeadphone_ = 18464;
	
	protected static final byte byRepeatModeCrashHeadphone_ = 2;
	
	protected static final boolean bCanDashHeadphone_ = false;
	
	/* Balancing Keymap */
	
	protected static final int[] iarrkeyMappingCrashBalancing_ =
	{
		128, 16416, 262400, 8192, 4096,
	};
	
	protected static final short[] sarrTriggerMappingCrashBalancing_ = 
	{
		300, 38, 41, 119, 113,
	};
	
	protected static final int iUnrepeatableBitSetCrashBalancing_ = 18464;
	
	protected static final byte byRepeatModeCrashBalancing_ = 2;
	
	protected static final boolean bCanDashBalancing_ = false;

	/* Choke Keymap */
	
	protected static final int[] iarrkeyMappingCrashChoke_ =
	{
		128, 16416, 8192, 4096,
	};
	
	protected static final short[] sarrTriggerMappingCrashChoke_ = 
	{
		300, 39, 119, 113,
	};
	
	protected static final int iUnrepeatableBitSetCrashChoke_ = 18464;
	
	protected static final byte byRepeatModeCrashChoke_ = 2;
	
	protected static final boolean bCanDashChoke_ = false;
	
	/* JumpTo Keymap */
	
	protected static final int[] iarrkeyMappingCrashJumpTo_ =
	{
		128, 16416, 8192, 4096,
	};
	
	protected static final short[] sarrTriggerMappingCrashJumpTo_ = 
	{
		300, 42, 119, 113,
	};
	
	/**
	 * JumpTo uses a zero set and repeat mode 0, while Headphone and Choke use 18464 and mode 2.
	 */
	protected static final int iUnrepeatableBitSetCrashJumpTo_ = 0;
	
	protected static final byte byRepeatModeCrashJumpTo_ = 0;
	
	protected static final boolean bCanDashJumpTo_ = false;
	
	/* Tickle Keymap */
	
	protected static final int[] iarrkeyMappingCrashTickle_ =
	{
		131076, 2, 8, 32784, 65600, 262400, 128, 512, 16416, 8192, 4096,
	};
	
	/**
	 * The first eight pairs match BackClimb. One extra pair, 16416 with trigger 44, comes before
	 * the two closing pairs.
	 */
	protected static final short[] sarrTriggerMappingCrashTickle_ = 
	{
		15, 17, 16, 14, 13, 18, 20, 19, 44, 119, 113,
	};
	
	protected static final int iUnrepeatableBitSetCrashTickle_ = 18464;
	
	protected static final byte byRepeatModeCrashTickle_ = 2;
	
	protected static final boolean bCanDashTickle_ = false;
	
	/* Hanging keymap */
	
	protected static final int[] iarrkeyMappingCrashHanging_ =
	{
		131076, 32784, 65600, 262400, 128, 8192, 4096,
	};
	
	/**
	 * Seven pairs. Of Standard's first five key values, 2 and 8 are absent.
	 */
	protected static final short[] sarrTriggerMappingCrashHanging_ = 
	{		
		50, 52, 53, 51, 300, 119, 113,
	};
	
	protected static final int iUnrepeatableBitSetCrashHanging_ = 0;
	
	protected static final byte byRepeatModeCrashHanging_ = 0;
	
	protected static final boolean bCanDashHanging_ = false;
	
	/* Earth elemental attack */
	
	protected static final int[] iarrkeyMappingCrashEarthElementalAttack_ =
	{
		16416, 128, 8192, 4096,
	};
	
	/**
	 * The Earth and Fire attack keymaps hold equal values in all five constants, but they are
	 * separate fields. Changing one leaves the other as it is.
	 */
	protected static final short[] sarrTriggerMappingCrashEarthElementalAttack_ = 
	{	
		21, 300, 119, 113
	};
	
	protected static final int iUnrepeatableBitSetCrashEarthElementalAttack_ = 0;
	
	protected static final byte byRepeatModeCrashEarthElementalAttack_ = 0;
	
	protected static final boolean bCanDashEarthElementalAttack_ = false;

	/* Fire elemental attack */
	
	protected static final int[] iarrkeyMappingCrashFireElementalAttack_ =
	{
		16416, 128, 8192, 4096,
	};
	
	protected static final short[] sarrTriggerMappingCrashFireElementalAttack_ = 
	{	
		21, 300, 119, 113
	};
	
	protected static final int iUnrepeatableBitSetCrashFireElementalAttack_ = 0;
	
	protected static final byte byRepeatModeCrashFireElementalAttack_ = 0;
	
	protected static final boolean bCanDashFireElementalAttack_ = false;
	
	/* On rope keymap */
	
	protected static final int[] iarrkeyMappingCrashOnRope_ =
	{
		32784, 65600, 16416, 128, 8192, 4096,
	};
	
	/**
	 * Six pairs. 32784, 65600 and 16416 map to 61, 62 and 60.
	 */
	protected static final short[] sarrTriggerMappingCrashOnRope_ = 
	{	
		61, 62, 60, 300, 119, 113
	};
	
	protected static final int iUnrepeatableBitSetCrashOnRope_ = 0;
	
	protected static final byte byRepeatModeCrashOnRope_ = 0;
	
	protected static final boolean bCanDashOnRope_ = false;
	
	/**
	 * The ids accepted by setGlobalKeymap, numbered 0 to 14. Some names differ from the names of
	 * the data they select: byHitWall_ selects the JumpHitWall constants, byBalance_ selects
	 * Balancing, and byRopeBalance_ selects OnRope.
	 */
	public static final class KeymapList
	{
		public static final byte byStandard_ = 0;
		public static final byte byJump_ = 1;
		public static final byte byBackClimb_ = 2;
		public static final byte bySideClimb_ = 3;
		public static final byte byHitWall_ = 4;
		public static final byte byBalance_ = 5;
		public static final byte byNoMove_ = 6;
		public static final byte byHeadPhone_ = 7;
		public static final byte byChoke_ = 8;
		public static final byte byJumpTo_ = 9;
		public static final byte byTickle_ = 10;
		public static final byte byHanging_ = 11;
		public static final byte byEarthElementalAttack_ = 12;
		public static final byte byFireElementalAttack_ = 13;
		public static final byte byRopeBalance_ = 14;
	}
	
	/**
	 * Makes at most one call to InputManager, passing the five constants of the keymap whose
	 * KeymapList id equals byState.
	 */
	public static void setGlobalKeymap(byte byState)
	{	
		switch (byState)
		{
			case KeymapList.byStandard_:
				InputManager.setCurrentKeyMapForCrash(iarrkeyMappingCrashStandard_, sarrTriggerMappingCrashStandard_, iUnrepeatableBitSetCrashStandard_, byRepeatModeCrashStandard_, bCanDashStandard_);
				break;
			case KeymapList.byJump_:
				InputManager.setCurrentKeyMapForCrash(iarrkeyMappingCrashJump_, sarrTriggerMappingCrashJump_, iUnrepeatableBitSetCrashJump_, byRepeatModeCrashJump_, bCanDashJump_);
				break;
			case KeymapList.byBackClimb_:
				InputManager.setCurrentKeyMapForCrash(iarrkeyMappingCrashBackClimb_, sarrTriggerMappingCrashBackClimb_, iUnrepeatableBitSetCrashBackClimb_, byRepeatModeCrashBackClimb_, bCanDashBackClimb_);
				break;
			case KeymapList.bySideClimb_:
				InputManager.setCurrentKeyMapForCrash(iarrkeyMappingCrashSideClimb_, sarrTriggerMappingCrashSideClimb_, iUnrepeatableBitSetCrashSideClimb_, byRepeatModeCrashSideClimb_, bCanDashSideClimb_);
				break;
			case KeymapList.byHitWall_:
				InputManager.setCurrentKeyMapForCrash(iarrkeyMappingCrashJumpHitWall_, sarrTriggerMappingCrashJumpHitWall_, iUnrepeatableBitSetCrashJumpHitWall_, byRepeatModeCrashJumpHitWall_, bCanDashJumpHitWall_);
				break;
			case KeymapList.byBalance_:
				InputManager.setCurrentKeyMapForCrash(iarrkeyMappingCrashBalancing_, sarrTriggerMappingCrashBalancing_, iUnrepeatableBitSetCrashBalancing_, byRepeatModeCrashBalancing_, bCanDashBalancing_);
				break;
			case KeymapList.byNoMove_:
				InputManager.setCurrentKeyMapForCrash(iarrkeyMappingCrashNoMove_, sarrTriggerMappingCrashNoMove_, iUnrepeatableBitSetCrashNoMove_, byRepeatModeCrashNoMove_, bCanDashNoMove_);
				break;
			case KeymapList.byHeadPhone_:
				InputManager.setCurrentKeyMapForCrash(iarrkeyMappingCrashHeadphone_, sarrTriggerMappingCrashHeadphone_, iUnrepeatableBitSetCrashHeadphone_, byRepeatModeCrashHeadphone_, bCanDashHeadphone_);
				break;
			case KeymapList.byChoke_:
				InputManager.setCurrentKeyMapForCrash(iarrkeyMappingCrashChoke_, sarrTriggerMappingCrashChoke_, iUnrepeatableBitSetCrashChoke_, byRepeatModeCrashChoke_, bCanDashChoke_);
				break;
			case KeymapList.byJumpTo_:
				InputManager.setCurrentKeyMapForCrash(iarrkeyMappingCrashJumpTo_, sarrTriggerMappingCrashJumpTo_, iUnrepeatableBitSetCrashJumpTo_, byRepeatModeCrashJumpTo_, bCanDashJumpTo_);
				break;
			case KeymapList.byTickle_:
				InputManager.setCurrentKeyMapForCrash(iarrkeyMappingCrashTickle_, sarrTriggerMappingCrashTickle_, iUnrepeatableBitSetCrashTickle_, byRepeatModeCrashTickle_, bCanDashTickle_);
				break;
			case KeymapList.byHanging_:
				InputManager.setCurrentKeyMapForCrash(iarrkeyMappingCrashHanging_, sarrTriggerMappingCrashHanging_, iUnrepeatableBitSetCrashHanging_, byRepeatModeCrashHanging_, bCanDashHanging_);
				break;
			case KeymapList.byEarthElementalAttack_:
				InputManager.setCurrentKeyMapForCrash(iarrkeyMappingCrashEarthElementalAttack_, sarrTriggerMappingCrashEarthElementalAttack_, iUnrepeatableBitSetCrashEarthElementalAttack_, byRepeatModeCrashEarthElementalAttack_, bCanDashEarthElementalAttack_);
				break;
			case KeymapList.byFireElementalAttack_:
				InputManager.setCurrentKeyMapForCrash(iarrkeyMappingCrashFireElementalAttack_, sarrTriggerMappingCrashFireElementalAttack_, iUnrepeatableBitSetCrashFireElementalAttack_, byRepeatModeCrashFireElementalAttack_, bCanDashFireElementalAttack_);
				break;
			case KeymapList.byRopeBalance_:
				InputManager.setCurrentKeyMapForCrash(iarrkeyMappingCrashOnRope_, sarrTriggerMappingCrashOnRope_, iUnrepeatableBitSetCrashOnRope_, byRepeatModeCrashOnRope_, bCanDashOnRope_);
				break;
			// An id outside 0 to 14 makes no call at all, so InputManager keeps whatever keymap it
			// held before.
			default:
				break;
		}
	}
}
