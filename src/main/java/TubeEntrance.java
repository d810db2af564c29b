/*
 * Detects when Crash enters a tube and hands him to `Crash.getSucked`. `loadObjectSettings` builds
 * the activation box from tile bounds, and `completeObject` scans that box's tiles to find the
 * entrance and its direction. Each collision while idle runs the suck check through
 * `handleEnabledEvent`. `completeObject` must run after `loadObjectSettings`, because it reads the
 * bounding box.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Holds no drawing of its own; `render` is empty.
 */
public class TubeEntrance extends CrashGameObject
{
	final public class States
	{
		public static final byte byIdle_ = 0;
		public static final byte byWaiting_ = 1;
		public static final byte byActive_ = 2;
	}
	
	/**
	 * Static, so the value read by any instance's `loadTemplateProperties` is shared by every tube
	 * entrance.
	 */
	protected static short sSuckTimer_ = 500;

	protected short sTubeSpeed_;

	/**
	 * Set by `completeObject`: 0 for a left-side entrance, 1 for a right-side one, 2 for an
	 * entrance on the top row.
	 */
	protected byte byTubeDirection_;
	
	/**
	 * Stays -1 until `completeObject` finds an entrance tile; while it is -1 the suck test cannot
	 * pass.
	 */
	protected short sTubeClipLimit_ = -1;
	
	protected short sEntranceX_;
	protected short sEntranceY_;
		
	public void handleEnabledEvent(short sEventType)
	{
		switch (sEventType)
		{
			case Trigger.TubeEntrance.sTubeEntranceSuckCrash_ :

				// If Crash is in the tube activation zone and past the clip limit, then let the fun begin
				if (CrashGameObject.isInUpdateZone(World.getCrash(), sarrPrimaryBoundingBoxes_))
				{
					Crash crash = World.getCrash();
					
					// For a left entrance at tile 2 the limit is 48, so Crash qualifies once his X
					// is over 48. A right entrance at tile 4 has a limit of 64, so X must be under
					// 64. The top case compares against `getTopLimitIFP()`.
					if (sTubeClipLimit_ != -1 && (((byTubeDirection_ == 0) && (sTubeClipLimit_ < crash.sCurPosX_)) || ((byTubeDirection_ == 1) && (sTubeClipLimit_ > crash.sCurPosX_)) || ((byTubeDirection_ == 2) && (sTubeClipLimit_ < crash.getTopLimitIFP()))))
					{
						crash.getSucked(sEntranceX_, sEntranceY_, sTubeSpeed_, sTubeClipLimit_);
					}
				}

				// Always returns to idle, whether or not Crash was sucked, so the next collision
				// repeats the test.
				setState(States.byIdle_);
			break;
			default :
			break;
		}
	}
	
	public long mapEvent(short sEventType)
	{
		switch (sEventType)
		{
			case Trigger.TubeEntrance.sTubeEntranceActivate_ :
				// The bits 1 and 2 match the mask 3 given to `setAvailableEvents`.
				return 1L;
			case Trigger.TubeEntrance.sTubeEntranceSuckCrash_ :
 				return 2L;
			default :
				return -1;
		}
	}
	
	public void solveCollision(CrashGameObject opponent, int xSector, int ySector)
	{
		// Only check for sucking while idle
		if (getState() == States.byIdle_)
		{
			handleEnabledEvent(Trigger.TubeEntrance.sTubeEntranceSuckCrash_);
		}
	}
	
	public void render(Graphics graphics) {}

	public void update(long lElapsedTime)
	{
		// Object manager specific logic, must call in order to execute queued events
		super.update(lElapsedTime);
	}
	
	public void loadTemplateProperties(short[] sarrProperties)
	{
		// Asserts five template values but reads only the first.
		ConstsMacros.assert_(sarrProperties.length == 5, "TubeEntrance => Invalid instance property nb !");
		
		sSuckTimer_ = sarrProperties[0];
	}
	
	public int loadObjectSettings(int iTemplateGroup, int iTemplateIndex, int iMinTileX, int iMinTileY, short[] sarrProperties)
	{
		ConstsMacros.assert_(sarrProperties.length == 3, "TubeEntrance => Invalid instance property nb !");
				
		// Initial update zone (tubes data)
		int iMaxTileX = sarrProperties[0];
		int iMaxTileY = sarrProperties[1];
		sTubeSpeed_ = sarrProperties[2];
		
		int iTmp;
		// Orders X so that min is left of max. Y is ordered the other way, because pixel Y is
		// computed from `sMapHeight_` minus the tile Y.
		if (iMaxTileX < iMinTileX) { iTmp = iMaxTileX; iMaxTileX = iMinTileX; iMinTileX = iTmp; }
		if (iMaxTileY > iMinTileY) { iTmp = iMaxTileY; iMaxTileY = iMinTileY; iMinTileY = iTmp; }
		
		// Save final size (tiles are 16 pixels wide)
		int iMinX = (iMinTileX * 16) + 1;
		// With a map height of 20 and tiles X 2..4, Y 3..5: `iMinX` = 33, `iMaxX` = 79, `iMinY` =
		// (20-5-1)*16+1 = 225 and `iMaxY` = 17*16-1 = 271. The box is inset one pixel on each
		// side.
		int iMinY = ((GameLoop.sMapHeight_ - iMinTileY - 1) * 16) + 1;
		int iMaxX = (iMaxTileX + 1) * 16 - 1;
		int iMaxY = (GameLoop.sMapHeight_ - iMaxTileY) * 16 - 1;
		
		// The box is stored as x, y, width, height, followed by a -1 entry.
		sarrPrimaryBoundingBoxes_ = new short[5];
		sarrPrimaryBoundingBoxes_[0] = (short)iMinX; sarrPrimaryBoundingBoxes_[1] = (short)iMinY;
		sarrPrimaryBoundingBoxes_[2] = (short)(iMaxX - iMinX); sarrPrimaryBoundingBoxes_[3] = (short)(iMaxY - iMinY);
		sarrPrimaryBoundingBoxes_[4] = -1;
		
		setConfiguration(645);
		
		setBoundingBoxOption((byte) 2);
		
		// CrashGameObject specific
		updateBoundingBox();																			// Update screen coordinate
		setUpdateZone((byte) 0);
		setObjectType(2048);
				
		setState(States.byIdle_);
		setAvailableEvents(3L);
				
		return 5;
	}
	
	public void completeObject()
	{
		// Get initial active zone tile coordinates
		int iMinTileX = sarrPrimaryBoundingBoxes_[0] / 16;
		int iMinTileY = sarrPrimaryBoundingBoxes_[1] / 16;
		// In the example, X 33 gives 2 and (33+46)/16+1 gives 5, an exclusive bound. Y runs from
		// row 14 to 16 inclusive.
		int iMaxTileX = (sarrPrimaryBoundingBoxes_[0] + sarrPrimaryBoundingBoxes_[2]) / 16 + 1;
		int iMaxTileY = (sarrPrimaryBoundingBoxes_[1] + sarrPrimaryBoundingBoxes_[3]) / 16 + 1;
				
		// Scan for tube vertical entrance tile (pattern 18), tube going down
		for (int iCurTileX = iMinTileX; iCurTileX < iMaxTileX; iCurTileX++)
		{
			if (World.GetTilePattern(iCurTileX, iMinTileY) == 18)
			{
				sEntranceX_ = (short)iCurTileX;
				sEntranceY_ = (short)iMinTileY; 
				byTubeDirection_ = 2;
				
				// Bottom pixel edge of the entrance row; in the example row 14 gives 240.
				sTubeClipLimit_ = (short) ((sEntranceY_ + 1) * 16);
				return;
			}
		}
		
		// Scan for tube horizontal entrance tile (pattern 19)
		for (int iCurTileY = iMinTileY; iCurTileY < iMaxTileY; iCurTileY++)
		{
			// Left side
			if (World.GetTilePattern(iMinTileX, iCurTileY) == 19)
			{
				sEntranceX_ = (short)iMinTileX;
				sEntranceY_ = (short)iCurTileY; 
				byTubeDirection_ = 0;
				
				sTubeClipLimit_ = (short) ((sEntranceX_ + 1) * 16);
				return;
			}
			// Right side : tube cannot be on both sides
			else if (World.GetTilePattern(iMaxTileX - 1, iCurTileY) == 19)
			{
				sEntranceX_ = (short)(iMaxTileX - 1);
				sEntranceY_ = (short)iCurTileY; 
				byTubeDirection_ = 1;
				
				sTubeClipLimit_ = (short) (sEntranceX_ * 16);
				return;
			}
           
		}
	}
}
