/*
 * A rolling walkway platform drawn as a left cap, a row of center tiles and a right cap.
 * loadObjectSettings sets its length, speed, position and bounding box, so it must run before
 * paint or update use those fields. Each update turns speed and elapsed time into a whole-pixel
 * shift, and solveCollision uses that shift to carry objects along. releaseDatas drops the three
 * sprites the constructor fetched.
 */
import javax.microedition.lcdui.Graphics;

public class Walkway extends Platform
{
	protected byte byElementsCount_;
	protected short sRollingSpeed_;
	protected short sTotalOffsetX_;
	protected short sInstantOffsetX_;
	protected Sprite rSpriteLeft_;
	protected Sprite rSpriteRight_;
	protected Sprite rSpriteCenter_;
	
	public Walkway()
	{
		rSpriteCenter_ = Sprite.getSprite(23);
		rSpriteCenter_.setAnimation(1);
		rSpriteCenter_.playLoopedAnim();

		rSpriteLeft_ = Sprite.getSprite(23);
		rSpriteLeft_.setAnimation(0);
		rSpriteLeft_.playLoopedAnim();

		rSpriteRight_ = Sprite.getSprite(23);
		rSpriteRight_.setAnimation(2);
		rSpriteRight_.playLoopedAnim();
	}
	
	public void releaseDatas()
	{
		super.releaseDatas();
			
		if (rSpriteCenter_ != null)
		{
			rSpriteCenter_.release();
			rSpriteCenter_ = null;
		}
			
		if (rSpriteLeft_ != null)
		{
			rSpriteLeft_.release();
			rSpriteLeft_ = null;
		}
			
		if (rSpriteRight_ != null)
		{
			rSpriteRight_.release();
			rSpriteRight_ = null;
		}
	}
	
	public void paint(Graphics objG, int iXScreen, int iYScreen)
	{
		rSpriteLeft_.paintSprite(objG, iXScreen, iYScreen);
		// Each piece is 16 wide; with byElementsCount_ = 3 the left cap is at x, centers at x+16
		// and x+32, and the right cap at x+48.
		iXScreen += 16;
		
		for (int i = 1; i < byElementsCount_; ++i)
		{
			rSpriteCenter_.paintSprite(objG, iXScreen, iYScreen);
			iXScreen += 16;
		}

		rSpriteRight_.paintSprite(objG, iXScreen, iYScreen);
	}
	
	public void update(long lDeltaTime)
	{
		// Offset is accumulated in 10-bit fixed point; the integer part is this frame's shift.
		sTotalOffsetX_ += sRollingSpeed_ * lDeltaTime;
		// Example: total 1536 gives a shift of 1 and keeps 512; a negative total of -100 gives -1
		// and keeps 924, so reverse speeds carry the remainder correctly.
		sInstantOffsetX_ = (short) (sTotalOffsetX_ >> 10);
		sTotalOffsetX_ &= 1023;

		rSpriteCenter_.updateSprite(lDeltaTime, true);
		rSpriteLeft_.updateSprite(lDeltaTime, true);
		rSpriteRight_.updateSprite(lDeltaTime, true);

		super.update(lDeltaTime);
	}
	
	public void solveCollision(CrashGameObject objObject, int iXProjection, int iYProjection)
	{
		super.solveCollision(objObject, iXProjection, iYProjection);
		
		// If the object, moved by this frame's shift, is still inside a collision, it is left
		// where it is.
		if (CrashGameObject.isInsideCollision
		(
			(short) (objObject.sCurPosX_ + sInstantOffsetX_),
			objObject.sCurPosY_,
			objObject.sarrPrimaryBoundingBoxes_
		))
			return;
		
		// Frame state 64 gates the response: it runs only while the flag is off and then sets it,
		// so it is not applied twice while the flag stays set.
		if (!objObject.isFrameStateDisabled((short) 64))
			return;
			
		objObject.enableFrameState((short) 64);
		// An object resting at or below the surface offset with no vertical speed is carried by
		// the shift; otherwise it is pushed out vertically or, for small overlaps, horizontally.
		if ((iYProjection >= byOffsetY_) && (objObject.sYSpeed_ == 0))
			objObject.teleport(objObject.sCurPosX_ + sInstantOffsetX_, objObject.sCurPosY_);
		else if ((iYProjection < 0) && (objObject.sOldPosY_ >= objObject.sCurPosY_))
			Collider.applyProjectionOnObject(objObject, 0, -iYProjection, 0, 0);
		else if (ConstsMacros.abs(iXProjection) <= 16)
			Collider.applyProjectionOnObject(objObject, -iXProjection, 0, 0, 0);
	}

	public int loadObjectSettings(int iWorldID, int iTemplateID, int iTileX, int iTileY, short sarrInstanceProperties[])
	{
		setCollision(17);
		setConfiguration(671);
		setBoundingBoxOption((byte) 2);

		final short sarrTemplateProperties[] = ConstsMacros.getTemplateProperties(iWorldID, iTemplateID);

		ConstsMacros.assert_
		(
			(sarrInstanceProperties.length == 3),
			"Walkway.loadObjectSettings => Invalid Walkway Instance property number."
		);
		ConstsMacros.assert_
		(
			(sarrTemplateProperties.length == 5),
			"Walkway.loadObjectSettings => Invalid Walkway Template property number."
		);
		
		byOffsetY_ = (byte) ConstsMacros.convertSize(sarrTemplateProperties[0]);
		final short sFinalTileX = sarrInstanceProperties[0];
		// Example: start tile 10 and final tile 4 give 6 elements, and the position then uses tile
		// 4, the leftmost end.
		byElementsCount_ = (byte) ConstsMacros.abs(iTileX - sFinalTileX);
		sRollingSpeed_ = ConstsMacros.convertSize(sarrInstanceProperties[2]);
		
		if (sFinalTileX < iTileX)
			iTileX = sFinalTileX;
		
		setPositionOnGlobalSpace
		(
			World.getSpaceCoordinateFromTileCoordinateX(iTileX),
			World.getSpaceCoordinateFromTileCoordinateY(iTileY)
		);

		// The box begins 8 past the left edge and spans 16 per element beyond the first; 6
		// elements give a width of 80.
		final short sTotalCenterSize =
		(short)
		(
			16 * (byElementsCount_ - 1)
		);

		fillPrimaryBoundingBox
		(
			new short[]
			{
				8, // X
				-8, // Y
				sTotalCenterSize, // Width
				16, // Height
				-1
			}
		);
		
		updateBoundingBox();
		setUpdateZone((byte) 0);
		
		setObjectType(4194304);
		
		// The animation rate follows the rolling speed, so a speed of 32 gives 200.
		final int iAnimSpeed = (sRollingSpeed_ * 100) / 16; 
		rSpriteCenter_.setAnimationSpeed(iAnimSpeed);
		rSpriteLeft_.setAnimationSpeed(iAnimSpeed);
		rSpriteRight_.setAnimationSpeed(iAnimSpeed);

		return 1;
	}
}
