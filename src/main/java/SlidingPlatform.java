//-----------------------------------------------------------------------------
// General Sliding Platform Object
//-----------------------------------------------------------------------------
// A moving platform GameObject.
//-----------------------------------------------------------------------------
public class SlidingPlatform extends Platform
{
	// Attributes ---------------------------------
	protected short		      sReferenceSpeed_;					// Absolute value of the platform's horizontal speed
	protected short		      sCurrentSpeed_;					// Speed used to compute the platform's horizontal offset
	/**
	 * This is fixed point, 1024 units per pixel. Each frame adds speed × elapsed time, moves the
	 * whole pixels (>> 10) into sInstantOffsetX_ and keeps the remainder (& 0x3FF) so sub-pixel
	 * motion builds up across frames. A total of 2560 gives 2 px and carries 512.
	 */
	protected short		      sTotalOffsetX_;						// In 1024ths of pixels, used to store the X offset by frame
	/**
	 * The shift rounds toward negative infinity and the mask leaves 0..1023, so negative totals
	 * split exactly: -300 gives -1 px and carries 724.
	 */
	protected short		      sInstantOffsetX_;					// In integer values of pixels, used to store the X offset by frame
	
	// Functions ----------------------------------
	
	//-----------------------------------------------------------------------------
	// update() :
	//-----------------------------------------------------------------------------
	// Accumulates the horizontal offset before the Platform update
	//-----------------------------------------------------------------------------	
	public void update(long elapsedTime)
	{
		// Accumulate the platform's horizontal offset
		sTotalOffsetX_ += (short)(sCurrentSpeed_ * elapsedTime);
		
		// Extract and save the horizontal instant offset
		sInstantOffsetX_ = (short)(sTotalOffsetX_ >> 10); // Divide by 1024 to get the integer value of pixels
		
		// Save the remaining horizontal offset for the next frame
		sTotalOffsetX_ &= 0x03FF; // Keep only the fractional part (1024ths of pixel)
		
		// Let the Platform update the GameObject
		super.update(elapsedTime);		
	}
	
	//-----------------------------------------------------------------------------
	// solveCollision() :
	//-----------------------------------------------------------------------------
	// A Crash specific function to set how Crash reacts to collision with this object
	//-----------------------------------------------------------------------------
	public void solveCollision(CrashGameObject go, int expectedXOffset, int expectedIntersectionHeight)
	{
		// The state is read before super.solveCollision, so the test below sees the state from
		// before the parent's handling.
		int iGrandParentState = go.getState();


		super.solveCollision(go, expectedXOffset, expectedIntersectionHeight);
		
		// Look for dead-collisions
	    if(go.isFrameStateDisabled((short) 64))
	    {
	    	// This block runs only while frame state 64 is disabled. Re-enabling it first keeps
	    	// the block from running again until that flag is disabled again.
	    	go.enableFrameState((short) 64);
		    // If top collision detected
		    if(expectedIntersectionHeight >= byOffsetY_ && go.sYSpeed_ == 0)
		    {
		    	// States 0 and 1 keep the platform's current speed
		    	if ((iGrandParentState != 0) && (iGrandParentState != 1))
		    	{
		    		// Apply the reference speed to the platform
		        	sCurrentSpeed_ = sReferenceSpeed_;
		    	}
		    	
		    	// on all cases apply movement
		    	if(go.isFacingLeft())
		    		go.teleport(go.sCurPosX_ - sInstantOffsetX_, go.sCurPosY_);
		    	else
		    		go.teleport(go.sCurPosX_ + sInstantOffsetX_, go.sCurPosY_);
		    }
		    // If vertical collision detected
		    else if(expectedIntersectionHeight < 0)
		    	Collider.applyProjectionOnObject(go, 0, -expectedIntersectionHeight, 0, 0);
		    // If lateral collision detected
		    else if(ConstsMacros.abs(expectedXOffset) <= 16)
		    	// project in X
		    	Collider.applyProjectionOnObject(go, -expectedXOffset, 0, 0, 0);
	    }
	}
	
	//-----------------------------------------------------------------------------
	// loadObjectSettings() :
	//-----------------------------------------------------------------------------
	public int loadObjectSettings(int tableId, int indiceInTable, int argX, int argY, short[] objectProperties)
	{
		setPositionOnGlobalSpace(World.getSpaceCoordinateFromTileCoordinateX(argX), World.getSpaceCoordinateFromTileCoordinateY(argY) + 8);
		// Collision mode
		setCollision(1);
		
		// Configuration flags
		setConfiguration(9095);
		
		setBoundingBoxOption((byte)1);
		
		// Get object template
		short[] templateProperties = ConstsMacros.getTemplateProperties(tableId, indiceInTable);

		// Assert a good property list has been given
		ConstsMacros.assert_(objectProperties.length == 3, "SlidingPlatform.loadObjectSettings => Invalid SlidingPlatform Instance property number.");
		// Only objectProperties[0..1] and templateProperties[0] are read below, yet the exact
		// lengths 3 and 5 are asserted.
		ConstsMacros.assert_(templateProperties.length == 5, "SlidingPlatform.loadObjectSettings => Invalid SlidingPlatform Template property number.");
		
		// -------- Read settings from template properties
		
		setLinkId(objectProperties[0]);
		
		// Both axes take the signed value while sReferenceSpeed_ keeps its magnitude: -40 gives
		// moving speeds of -40 and a reference of 40.
		sMovingSpeedX_ = sMovingSpeedY_ = objectProperties[1];
		
		// Save the absolute platform moving speed
		sReferenceSpeed_ = (short)ConstsMacros.abs(objectProperties[1]);	
		
		// The byte cast keeps only the low 8 bits, so the converted size must fall within
		// -128..127.
		byOffsetY_ = (byte)ConstsMacros.convertSize(templateProperties[0]);
		 
		// -------- End Read
		
		setAnimation(0);
		playLoopedAnim();
	
		setUpdateZone((byte)00);
		// Object's Type
		setObjectType((byte) 0x08 );
		
		return 1;
	}
	
}
