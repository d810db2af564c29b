import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Rotating Platform Object associated classes. */
public class RotatingPlatform extends Platform
{
    //======================================================================================
    // Attributes
    //======================================================================================
    protected int iRotatingPeriod_;               // duration of a full rotation
    protected int iDemiRotatingPeriod_;           // half of iRotatingPeriod_
    protected int iRotatingCurrTime_;             // current time within iRotatingPeriod_
    protected short sSpriteWidth_;                // Sprite size read from the image size (resolution dependent)
    protected short sDemiSpriteWidth_;            // equal to sSpriteWidth_ >> 1
    protected short sPlatformSize_;               // equal to sSprCount_ * sSpriteWidth_ / 2
    protected short sPlatformCurrSize_;           // current size of the platform
    protected short sSprCount_;                   // Number of moving sprites
    protected byte byPaintOrder_ = 1;             // paint direction, 1 or -1

    /**
     * Paint rotating platform image.
     *
     * @param _g Graphics object to render the platform
     * @param _iX The calculated x position of the platform
     * @param _iY The calculated y position of the platform
     */
    public void paint(Graphics _g, int _iX, int _iY)
    {
        // first get a hand on the image
        Image image = CrashGameObject.rarrImages_[byImage_];

        // Set the starting offset
        int iOffset = (((sPlatformCurrSize_ << 2) / sSprCount_) << 1) * byPaintOrder_;

        // Compute
        _iX = (_iX << 2) - ((iOffset * (sSprCount_ - 1)) >> 1);

        // Moving and rendering loop
        for (short i = 0; i < sSprCount_; i++)
        {
            _g.drawImage(image, _iX >> 2, _iY, Graphics.VCENTER | Graphics.HCENTER);
            _iX += iOffset;
        }
    }

    /**
     * called from update, updates the rotating platform
     */
    private void updatePlatform(long _iDeltaTime)
    {
        // Convert delta time into current time
        iRotatingCurrTime_ += _iDeltaTime;

        // Normalize the current time between 0 and iRotatingPeriod_
        iRotatingCurrTime_ %= iRotatingPeriod_;
        // Draw order flips at the half period, when the cosine width changes sign.
        byPaintOrder_ = (byte)(iRotatingCurrTime_ > iDemiRotatingPeriod_ ?  1 : -1);
        int iAngle = iRotatingCurrTime_ * ConstsMacros.getTrigoAngle(360) / iRotatingPeriod_;

        // Compute the new size and position of the platform
        sPlatformCurrSize_ = (short)(ConstsMacros.getTrigoCoord(sPlatformSize_ * ConstsMacros.cos(iAngle)));
        short sOffset = 0;

        if (sPlatformCurrSize_ > 0)
        {
            // The collision half width never drops below half a sprite. A 32 px sprite keeps the
            // box at least 32 wide, even when the drawn width is 0.
            sOffset = sPlatformCurrSize_ > sDemiSpriteWidth_ ? sPlatformCurrSize_ : sDemiSpriteWidth_;
        }
        else
        {
            sOffset = sPlatformCurrSize_ < (-sDemiSpriteWidth_) ? sPlatformCurrSize_ : (short)-sDemiSpriteWidth_;
        }

        // Set the new platform collision x offset and width
        sarrPrimaryBoundingBoxes_[0] = (short)(-ConstsMacros.abs(sOffset));
        sarrPrimaryBoundingBoxes_[2] = (short)(ConstsMacros.abs(sOffset) << 1);
    }

    /**
     * Update rotating platform moving, reset the previous deltaposition and make the game object physics.
     *
     * @param _iDeltaTime to apply to the moving description and object physics.
     */
    public void update(long _iDeltaTime)
    {
        super.update(_iDeltaTime);

        // then handle the platform displacement
        updatePlatform(_iDeltaTime);
    }

    /**
     * Initialize the rotating platform object and initialize its alternate motion effect.
     */
    private void initRotatingPlatform()
    {
        // Start at the beginning of the rotation period
        iRotatingCurrTime_ = 0;
        byPaintOrder_ = 1;
    }

    /**
     * Load a specific image for PLATFORM case.
     */
    public void initialize(int _iTemplateID, int _iInstanceID, int _iInitLayerMask, boolean _bAllNormal)
    {
        // Store GameObject init layer mask and instance ID
        byObjectConfigId_ = (byte)_iInstanceID;
        byObjectTemplateId_ = (byte)_iTemplateID;
        byCurLayerConfiguration_ = (byte)_iInitLayerMask;

        // Allocate the image from CrashGameObject.
        loadImage((byte) 3, true);
    }

    /**
     * Loads an array of object settings, with:
     * 0: link id
     * 1: number of sprites
     * 2: rotating period
     */
    public int loadObjectSettings(int _iTemplateID, int _iInstanceID, int _iX, int _iY, short[] _arrParams)
    {
        // set GameObject position on tile grid's corner.
        setPositionOnGlobalSpace(World.getSpaceCoordinateFromTileCoordinateX(_iX), World.getSpaceCoordinateFromTileCoordinateY(_iY));

        // Platform collision and configuration flags
        setCollision(16);
        setConfiguration(925);

        // Load Template properties relative to platform
        short[] arrProperties = ConstsMacros.getTemplateProperties(_iTemplateID, _iInstanceID);

        // Load Instance properties relative to platform
        ConstsMacros.assert_(_arrParams.length == 3, "RotatingPlatform.loadObjectSettings => Invalid Platform Instance property number.");
        ConstsMacros.assert_(arrProperties.length == 5, "RotatingPlatform.loadObjectSettings => Invalid Platform Template property number.");

        // Set the event link
        setLinkId(_arrParams[0]);

        // Load the top position
        byOffsetY_ = (byte)ConstsMacros.convertSize(arrProperties[0]);

        // Load the number of sprites
        sSprCount_ = _arrParams[1];

        // Load the rotating timer
        iRotatingPeriod_ = _arrParams[2];
        // Paint order switches at this value.
        iDemiRotatingPeriod_ = iRotatingPeriod_ / 2;

        // Updatezone of the platform
        setUpdateZone((byte) 0);

        setObjectType(4096);

        // Get the sprite width depending on the current resolution
        sSpriteWidth_ = (short)CrashGameObject.rarrImages_[byImage_].getWidth();

        // Get the sprite demi width
        sDemiSpriteWidth_ = (short)(sSpriteWidth_ / 2);

        // Compute the platform size
        sPlatformSize_ = (short)(sSprCount_ * sSpriteWidth_ / 2);

        // Create the rotation and movement effect
        initRotatingPlatform();

        return 1;
    }
}
