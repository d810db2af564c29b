import javax.microedition.lcdui.Graphics;

/**
 * A rope has two modes. Idle (sAnchorDistance_ == 0) sways the free end. Caught mode is a pendulum
 * around the top point, with Crash held sAnchorDistance_ below it.
 */
public class Rope extends CrashGameObject
{
    /** The rope length. */
    protected short sLength_;

    /** The distance at which the rope anchor is. */
    protected short sAnchorDistance_;

    /** The angle that represents the rope maximum balance. */
    protected short sMaximumAngle_;

    /** The rope angle. */
    protected short sAngle_;

    protected short sAnchorX_;
    protected short sAnchorY_;

    /** Idle movement variables. */
    protected byte byIdleSpeed_;
    protected byte byIdleX_;
    /**
     * The idle sway keeps byIdleX_ within roughly ±4, moving one unit per update.
     */
    static final byte byIdleMagnitude_ = 4;

    static final short sFallAngle_ = 15;

    /**
     * Timer ms per degree of pendulum phase. One 360 degree swing is 360 * 5 = 1800 ms. A timer of
     * 450 gives 90 degrees, the full amplitude.
     */
    static final short sTimerAngleRatio_ = 5;
    /**
     * These statics are shared by every rope. Each call to loadTemplateProperties overwrites them
     * for all ropes.
     */
    static short sAbsoluteMaximumAngle_ = 60;
    static short sAngleDecreaseStep_ = 5;
    static short sNoRegrabTimer_ = 1000;

    // Power parameters of a Rope launch
    static short sRopeLaunchFactor_ = 5;
    static short sRopeLaunchImpulse_ = 100;

    protected short sTimer_;

    /**
     * Constructor
     */
    public Rope()
    {
        // Enable collision by default
        setAvailableEvents(1L);

        // Idle velocity
        byIdleX_ = (byte)ConstsMacros.random(-byIdleMagnitude_, byIdleMagnitude_);
        // The first step moves toward zero, so the sway starts heading back across the middle.
        if (byIdleX_ < 0)
        {
            byIdleSpeed_ = 1;
        }
        else
        {
            byIdleSpeed_ = -1;
        }
    }

    /**
     * Handle Events
     */
    public void handleEnabledEvent(short _sEventID)
    {
        switch (_sEventID)
        {
            case 2100 :
                // Enable Collision
                enableCollision(1);
                break;
        }
    }

    /**
     *  Map event to action bit mask
     */
    public long mapEvent(short _sEventID)
    {
        switch (_sEventID)
        {
            case 2100 :
                // This bit re-enables collision after the no-regrab delay. The constructor makes
                // it available.
                return 1L;
        }
        return 0L;
    }

    /**
     * Render of the rope.
     */
    public void render(Graphics _g)
    {
        // Offsets the map render position with map position
        int iX = GameLoop.iMapRenderWindowOnScreenX_ + sCurPosX_ + GameLoop.iMapPosX_;
        int iY = GameLoop.iMapRenderWindowOnScreenY_ + sCurPosY_ + GameLoop.iMapPosY_;
        int iNewAnchorX, iNewAnchorY;   // values used to compute new position of the rope anchor

        // set the rope color
        if (World.bWorldDay_ == true)
        {
            _g.setColor(0x20C020);    // light colored rope
        }
        else
        {
            _g.setColor(0x456D48);    // dark colored rope
        }

        // render rope according to current idle or attach mode
        if (sAnchorDistance_ == 0)  // idle mode
        {
            // As a rope is a 2-width line, we draw two lines
           _g.drawLine(iX, iY, iX + (int)byIdleX_, iY + (int)sLength_);
           _g.drawLine(iX - 1, iY, iX + byIdleX_ - 1, iY + (int)sLength_);
        }
        else    // swinging mode
        {
            // Compute new anchor coordinates
            iNewAnchorX = GameLoop.iMapRenderWindowOnScreenX_ + (int)sAnchorX_ + GameLoop.iMapPosX_;
            iNewAnchorY = GameLoop.iMapRenderWindowOnScreenY_ + (int)sAnchorY_ + GameLoop.iMapPosY_;

            // As a rope is a 2-width line, we draw two lines and finally we draw a rect below the anchor for the rest of the rope
            _g.drawLine(iX, iY, iNewAnchorX, iNewAnchorY);
            _g.drawLine(iX + 1, iY, iNewAnchorX + 1, iNewAnchorY);
            // Below the hand, the rest of the rope hangs straight down as a 2-wide rect of length
            // sLength_ - sAnchorDistance_.
            ConstsMacros.fillrect(_g, iNewAnchorX -1, iNewAnchorY, 2, sLength_ - (int)sAnchorDistance_);
        }
    }

    /**
     * Updates the Rope object.
     * @param _iDeltaTime the Delta Time for the movement, in ms.
     */
    public void updateStandardMove(long _iDeltaTime)
    {
        super.updateStandardMove(_iDeltaTime);

        // if rope is not caught
        if (sAnchorDistance_ == 0)
        {
            // Compute Idle Position
            byIdleX_ += byIdleSpeed_;

            // Move max
            if (ConstsMacros.abs((int)byIdleX_) >= byIdleMagnitude_)
            {
                // Reverse Direction
                byIdleSpeed_ = (byte)-byIdleSpeed_;
            }
        }

        // if rope is caught, then we have to create a pendulum
        else
        {
            // Increment rope timer
            sTimer_ += _iDeltaTime;

            // Check Timer's overflow
            while (sTimer_ >= 1800)
            {
                // This keeps the timer inside one 1800 ms period. += narrows the long delta into a
                // short.
                sTimer_ -= 1800;
            }

            // Dynamically change the maximum angle if it is upper than the absolute maximum
            if (sMaximumAngle_ > sAbsoluteMaximumAngle_)
            {
                // The absolute maximum can change when template properties load, so the amplitude
                // is clamped on every update.
                sMaximumAngle_ = sAbsoluteMaximumAngle_;
            }

            // Compute rope angle
            if (sMaximumAngle_ <= 0)
            {
                // An amplitude of zero or less stops the swing and keeps the rope vertical.
                sMaximumAngle_ = 0;
                sAngle_ = 0;
            }
            else
            {
                // Compute the new angle of the rope around its anchor
                sAngle_ = (short)ConstsMacros.getTrigoCoord(sMaximumAngle_ * ConstsMacros.sin(ConstsMacros.getTrigoAngle(sTimer_) / sTimerAngleRatio_));

                // Compute the side of the rope according to the current timer that is also related to the the current angle
                if (sTimer_ >= (90 * sTimerAngleRatio_) && sTimer_ <= (270 * sTimerAngleRatio_))
                {
                        // Side is 1 while the phase is between 90 and 270 degrees (450 to 1350
                        // ms), that is, while the swing is heading back.
                        bySide_ = 1;
                }
                else
                {
                        bySide_ = 0;
                }
            }

            // Update anchor positions according to the new rope angle.
            sAnchorX_ = (short)(sCurPosX_ + ConstsMacros.getTrigoCoord(sAnchorDistance_ * ConstsMacros.sin(ConstsMacros.getTrigoAngle(sAngle_))));
            // At angle 0 the anchor sits straight below the top, at sAnchorDistance_.
            sAnchorY_ = (short)(sCurPosY_ + ConstsMacros.getTrigoCoord(sAnchorDistance_ * ConstsMacros.cos(ConstsMacros.getTrigoAngle(sAngle_))));
        }
    }

    // unregrab the rope and disable it for a little time
    public void releaseRope()
    {
            // This clears the flag set in startBalance.
            disableConfiguration(32768);
            sAnchorDistance_ = 0;
            sMaximumAngle_ = 0;

            // disable the rope for sNoRegrabTimer_ ms
            disableCollision(1);
            // Collision comes back through event 2100, so Crash cannot grab this rope again for
            // sNoRegrabTimer_ ms.
            Messenger.addEvent((short) 2100, sNoRegrabTimer_, this);
    }

    /**
     * Regrab the rope and start a balance timer.
     */
    public void startBalance(CrashGameObject _rCrashGameObject)
    {
        // set a balancing timer according to the object side
        if (_rCrashGameObject.isFacingLeft())
        {
            // Start half a period later
            sTimer_ = 180 * sTimerAngleRatio_;
            // 180 * 5 = 900 ms is half a period, so the swing starts in the opposite direction.
            bySide_ = 1;
        }
        else
        {
            // Start at the beginning of the period
            sTimer_ = 0;
            bySide_ = 0;
        }

        // Reset the angle, the maximum angle is half the absolute maximum one
        sAngle_ = 0;
        // The swing starts at half the absolute maximum: 60 gives 30.
        sMaximumAngle_ = (short)(sAbsoluteMaximumAngle_ >> 1);

        // Init rope pendulum
        sAnchorDistance_ = (short)(_rCrashGameObject.getTopLimitIFP() - sCurPosY_);
        // The anchor distance is Crash's top minus the rope top. A grab needs more than 16 units,
        // so the rope never enters caught mode with a zero distance.
        enableConfiguration(32768);

        // initialize rope anchor position to match the rope current position
        sAnchorX_ = sCurPosX_;
        sAnchorY_ = (short)(sCurPosY_ + sAnchorDistance_);
    }

    /**
     * Manage collision of the rope with CrashGameObject
     */
    public void solveCollision(CrashGameObject _rWith, int _iWithSideWall, int _iWithBottomTop)
    {
        // Safety check
        ConstsMacros.assert_(_rWith == World.getCrash(), "Rope.solveCollision : invalid collision with a rope " + _rWith);

        // get a reference onto Crash
        Crash rCrash = World.getCrash();

        // Check if Crash can catch the rope
        if (sAnchorDistance_ == 0 && !rCrash.isElemental() && rCrash.isEventEnabled((short) 63)
                && rCrash.getTopLimitIFP() > sCurPosY_ + 16)
        {
            // display tutorial
            TextPrompt.manageTuto(33554432);

            // inform Crash to grab the rope
            Messenger.addEvent((short) 63);
            // Crash gets the rope reference together with grab event 63.
            Crash.rRope_ = this;
        }
    }

    /**
     * Loads the object from an array.
     * _arrParams: tile coordinates of the rope end point.
     */
    public int loadObjectSettings(int _iTemplateID, int _iInstanceID, int _iX, int _iY, short[] _arrParams)
    {
        // set its global space position and collision settings
        // set Rope position on the center of the tile
        setPositionOnGlobalSpace(World.getSpaceCoordinateFromTileCoordinateX(_iX), World.getSpaceCoordinateFromTileCoordinateY(_iY) + 8);

        // Set collision
        setCollision(1);

        // Configuration flags
        setConfiguration(903);

        // Compute lastest point coordinates
        ConstsMacros.assert_(_arrParams.length == 2, "Rope.loadObjectSettings => Invalid Rope Instance property number.");
        // The end point gets the same +8 vertical offset as the start point.
        short sLastX = (short)(World.getSpaceCoordinateFromTileCoordinateX(_arrParams[0]));
        short sLastY = (short)(World.getSpaceCoordinateFromTileCoordinateY(_arrParams[1]) + 8);

        // Length is computed
        int iDx = sLastX - sCurPosX_;
        int iDy = sLastY - sCurPosY_;
        // The length is the straight distance between the ends. dx 30 and dy 40 give 50.
        sLength_ = (short)ConstsMacros.sqrt(iDx * iDx + iDy * iDy);

        // Then create the bounding boxes.
        // BoundingBox x / y / dx / dy + bottomTop
        setBoundingBoxOption((byte) 2);
        // The box is one unit wide and 16 units shorter than the rope.
        fillPrimaryBoundingBox(new short[]{ 0, 0, 1, (short)(sLength_ - 16), 0 - 1 - 0});
        updateBoundingBox();

        // Rope Object Template Properties
        loadTemplateProperties(ConstsMacros.getTemplateProperties(_iTemplateID, _iInstanceID));

        // Prepare for future base position definition and update
        sAnchorDistance_ = 0;
        sMaximumAngle_ = 0;

        setObjectType(524288);

        return 1;
    }


    /**
     * Loads the object template specific properties.
     */
    public void loadTemplateProperties(short[] _arrParams)
    {
        // Only the first five values are read. They go into statics, so the last rope loaded sets
        // them for every rope.
        ConstsMacros.assert_(_arrParams.length == 8, "Rope.loadTemplateProperties => Invalid property number !");
        sAbsoluteMaximumAngle_ = _arrParams[0];
        sAngleDecreaseStep_ =  _arrParams[1];
        sNoRegrabTimer_ =  _arrParams[2];
        sRopeLaunchFactor_ =  _arrParams[3];
        sRopeLaunchImpulse_ =  _arrParams[4];
    }
}
