/**
 * A collision probe. init places it at a current position and box, and the first call also copies
 * that box as the old box; initOld overwrites the old position and box. solveCollision applies the
 * projection and records any nonzero shift, which hasCollided then reports.
 */
public class Dummy extends CrashGameObject 
{
	public Dummy()
	{
		setObjectType(262144);
		setConfiguration(512);
		setBoundingBoxOption((byte) 2);
	}
	
	public void solveCollision(short[] sarrProjection, int iDeltaX, int iDeltaY, int iDeltaU, int iDeltaV)
	{
		if(iDeltaX != 0)
			bCollide_ = true;
		if(iDeltaY != 0)
			bCollide_ = true;
		Collider.applyProjectionOnObject(this, iDeltaX, iDeltaY, iDeltaU, iDeltaV);
	}

	public void initOld(short sNewOldPosX, short sNewOldPosY, short[] sarrNewOldBoxes)
	{
		this.sOldPosX_ = sNewOldPosX;
		this.sOldPosY_ = sNewOldPosY;
		if(sarrOldBoundingBox_ == null)
			sarrOldBoundingBox_ = new short[4];
		sarrOldBoundingBox_[0] = sarrNewOldBoxes[0];
		sarrOldBoundingBox_[1] = sarrNewOldBoxes[1];
		sarrOldBoundingBox_[2] = sarrNewOldBoxes[2];
		sarrOldBoundingBox_[3] = sarrNewOldBoxes[3];
	}
	public void init(short sNewCurPosX, short sNewCurPosY, short[] sarrNewCurBoxes)
	{
		// The old box is seeded only once, so later init calls keep it until initOld replaces it.
		if(sarrOldBoundingBox_ == null)
		{
			sarrOldBoundingBox_ = new short[4];
			sarrOldBoundingBox_[0] = sarrNewCurBoxes[0];
			sarrOldBoundingBox_[1] = sarrNewCurBoxes[1];
			sarrOldBoundingBox_[2] = sarrNewCurBoxes[2];
			sarrOldBoundingBox_[3] = sarrNewCurBoxes[3];
		}
		// Resetting here makes hasCollided cover only collisions since the latest init.
		bCollide_ = false;
		sCurPosX_ = sNewCurPosX;
		sCurPosY_ = sNewCurPosY;
		fillPrimaryBoundingBox(sarrNewCurBoxes);
	}
	
	public boolean hasCollided()
	{
		return bCollide_;
	}
	
	boolean bCollide_;
}
