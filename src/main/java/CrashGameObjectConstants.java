public final class CrashGameObjectConstants 
{
	/**
	 * Patrol modes are distinct values from 0 to 4 and are compared by equality, so they are not
	 * flags and must not be combined.
	 */
	public final class PatrolType
	{
		public static final byte byContinuous_ = 0;
		public static final byte byOneCycle_ = 1;
		public static final byte byStopAtEnd_ = 2;
		public static final byte byStopAtBeginning_ = 3;
		public static final byte byStopped_ = 4;
	}
	/**
	 * Options used for the update zone of a Map element
	 */
	public final class UpdateZoneOption
	{
		/**
		 * Point uses -1 so it stays distinct from the two real zone modes, 0 and 1.
		 */
		public static final byte byPoint_ = -1;
		public static final byte byAnchorRelative_ = 0;
		public static final byte byAbsolute_ = 1;
	}
	
	/**
	 * Options used for the bounding box of a Map element
	 */
	public final class BoundingBoxOption
	{
		public static final byte byNoBoundingBox_ = 0;
		public static final byte byFullAnimationBoundingBox_ = 1;
		public static final byte byCustomBoundingBox_ = 2;
		public static final byte byFullAnimationAndCustomBoundingBox_ = 3;
	}
	
	/**
	 * Describes the possible sides for an element or the collision
	 */
	public final class Side
	{
		public static final byte byRightSide_ = 0;
		public static final byte byLeftSide_ = 1;
	}
	
	/**
	 * Describes the different layers of the Map at which are elements are displayed.
	 */
	public final class Layer
	{
		// Layers that are not objects
		public static final byte byBonus_ = 3;
		
		// Layers with more than one object
		public static final byte byBumper_ = 1;
		/**
		 * Many layers share the same number, so a layer value says only where to draw, not which
		 * kind of element it is. Non-negative layers, boss layers included, stay within 0 to 6,
		 * below byLayerNb_.
		 */
		public static final byte byPlatform_ = 1;
		public static final byte byRotatingPlatform_ = 1;
		public static final byte byHook_ = 1;
		/**
		 * Zones use -1, which is outside the 0 to 6 range the other layers use.
		 */
		public static final byte byZone_ = -1;
		
		// Layers that are mainly objects
		public static final byte byTubeEntrance_ = 5;
		public static final byte byProjectile_ = 5;
		public static final byte byEnnemy_ = 2;
		public static final byte byCrash_ = 4;
		public static final byte byDoor_ = 2;
		public static final byte byPike_ = 2;
		public static final byte byBall_ = 2;
		public static final byte byRope_ = 1;
		public static final byte byRoger_ = 1;
		
		// Number of layers
		public static final byte byLayerNb_ = 7;
		
		// Layer for Bosses
		public static final byte byBossFlyingMissiles_ = 0;
		public static final byte byBoss_ = 1;
		public static final byte byBossElementalDoor_ = 1;
		public static final byte byBossProjectile_ = 2;
		public static final byte byBossHead_ = 3;
		public static final byte byBossCreeper_ = 4;
		public static final byte byBossEnemy_ = 4;
		public static final byte byBossRobot_ = 4;
		public static final byte byBossMissiles_ = 4;
		public static final byte byBossCrash_ = 4;
		public static final byte byBossIceBlock_ = 5;
		public static final byte byBossFist_ = 6;
		public static final byte byBossPikes_ = 6;
		public static final byte byBossHeart_ = 4;
	}
	
	
	/**
	 * The different types of GameObject (these are flags that can be combined)
	 */
	public final class Type
	{
		/**
		 * Each type is a single bit, so types can be joined with | and tested with &. Bonus and
		 * HudObject are written with fewer digits but are still the single bits 0x80 and 0x100.
		 * The highest bit in use is 0x400000, so 0x800000 is the next free one.
		 */
		public static final int iCrash_ = 0x000001;
		public static final int iMap_ = 0x000002;
		public static final int iBackgroundObject_ = 0x000004;
		public static final int iPlatform_ = 0x000008;
		public static final int iEnnemy_ = 0x000010;
		public static final int iProjectile_ = 0x000020;
		public static final int iTrigger_ = 0x000040;
		public static final int iBonus_ = 0x00080;
		public static final int iHudObject_ = 0x00100;
		public static final int iBumper_ = 0x000200;
		public static final int iHook_ = 0x000400;
		public static final int iCrashTrigger_ = 0x000800;
		public static final int iRotatingPlatform_ = 0x001000;
		public static final int iBossFist_ = 0x002000;
		public static final int iIceBlock_ = 0x004000;
		public static final int iDoor_ = 0x008000;
		public static final int iBall_ = 0x010000;
		public static final int iPike_ = 0x020000;
		public static final int iDummy_ = 0x040000;
		public static final int iRope_ = 0x080000;
		public static final int iRoger_ = 0x100000;
		public static final int iBallSpot_ = 0x200000;
		public static final int iWalkway_ = 0x400000;
	}
	
	/**
	 * FrameData of the game object (written on 2 bytes)
	 */
	public final class FrameData
	{
		 // Has the object already been updated in this frame?
		public static final short sAlreadyUpdated_ = 1;
		/**
		 * The value 2 is not assigned. Every flag here fits in a signed short, whose largest
		 * positive bit is 16384.
		 */
		public static final short sCantMoveUp_ = 4;
		public static final short sCantMoveDown_ = 8;
		public static final short sCantMoveLeft_ = 16;
		public static final short sCantMoveRight_ = 32;
		public static final short sAlreadyCollidedWithPlatform_ = 64;
		public static final short sDestroyed_ = 128;
		public static final short sUpdateZoneAlreadyComputed_ = 256;
		public static final short sAlreadyCollidedWithObject_ = 512;
		public static final short sCommitDestroy_ = 1024;
		public static final short sDiscardCollideWithMap_ = 2048;
	}
	
	/**
	 * These are bit flags combined with |, for example Updated | Rendered | Fly = 1 + 4 + 128 =
	 * 133. Flags from 32768 up are declared int because they do not fit in a signed short, so any
	 * field that holds the full configuration must be an int or wider.
	 */
	public final class Configuration
	{
		// Is the Game Object currently being updated?
		public static final short sUpdated_ = 1;
		// If the object must be updated before or after the static collisions of other game objects
		public static final short sUpdatePriority_ = 2;
		// Does the object currently needs to be rendered?
		public static final short sRendered_ = 4;
		
		// Is moving up locked?
		public static final short sMoveUpLocked_ = 8;
		// Is moving down locked?
		public static final short sMoveDownLocked_ = 16;
		// Is moving left locked?
		public static final short sMoveLeftLocked_ = 32;
		// Is moving right locked?
		public static final short sMoveRightLocked_ = 64;
		// Is the object flying?
		public static final short sFly_ = 128;
		// Can the object be moved by physics?
		public static final short sMove_ = 256;
		
		// Do we detect collisions in a primary bounding box?
		public static final short sPrimaryBBCollision_ = 512;
		// Is the object patrolling?
		public static final short sPatrolling_ = 1024;
		
		// Can the object rebound?
		public static final short sReboundEnabled_ = 2048;	
		// For moving platforms
		public static final short sParametricMovePath_ = 4096;
		// Always Update even if out of screen	
		public static final short sAlwaysUpdate_ = 8192;
		
		
		// Do we detect collisions in a secondary bounding box?
		public static final short sSecondaryBBCollision_ = 16384;
		// Always Render even if out of screen (e.g. a map element that is too big and with only a part onscreen)
		public static final int sAlwaysRender_ = 32768;
		// This element will not be controlled by physics until a frozen timer elapses
		public static final int sFrozen_ = 65536;
		// Test collisions at the screen limit
		public static final int iTestScreenCollision_ = 131072;
		
		// Force the sprite to be updated
		public static final int iForceSpriteUpdate_ = 262144;
		
		// Does the object have an update zone?
		public static final int iHasUpdateZone_ = 524288;
		// Should compute the absolute update zone
		public static final int iComputeAbsoluteUpdateZone_ = 1048576;
		// Tells the game object to release his data during his destroy event
		public static final int iReleaseDataDuringDestroy_ = 2097152;
	}
}
