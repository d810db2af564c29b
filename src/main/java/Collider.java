/**
 * Resolves overlaps between axis-aligned boxes, either an object against a 16-pixel map tile or
 * two objects against each other, and passes the signed push that separates them to the objects.
 * The tile path runs solveObjectCollisionWithTile, then solveObjectCollisionWithRectangularTile to
 * clip the tile box, then solveBoxCollision, then applyTileProjectionOnObject. For slope types
 * that last step goes through computeSlopePenetration into the 45-degree helpers before calling
 * the object's solveCollision. Object pairs go straight from solveBoxCollision to each object's
 * solve method. All methods write the static scratch fields and the iarrPenetration_ buffer, so
 * their values hold only within one call chain, and calls must not interleave.
 */
public final class Collider {

//==============================================================================
// FIELDS
//==============================================================================
  private static int                iFirstBoxLeftSemiWidth_;
  private static int                iFirstBoxUpperSemiHeight_;
  private static int                iFirstBoxRightSemiWidth_;
  private static int                iFirstBoxLowerSemiHeight_ ;
  private static int                iSecondBoxLeftSemiWidth_;
  private static int                iSecondBoxUpperSemiHeight_;
  private static int                iSecondBoxRightSemiWidth_;
  private static int                iSecondBoxLowerSemiHeight_;
  /**
   * Signed difference between the two boxes' reference points, first minus second; after
   * solveBoxCollision adjusts it, only its sign is read.
   */
  private static int                iDeltaX_;
  private static int                iPenetrationX_;
  private static int                iDeltaY_;
  private static int                iPenetrationY_;
  private static int                iAbsDeltaX_;
  private static int                iAbsDeltaY_;
  private static int                iTilePosX_;
  private static int                iTilePosY_;
  private static int                iTileWidth_;
  private static int                iTileHeight_;
  /**
   * Clip amounts taken from _tileData[1] and _tileData[2]; the slope path reuses iniOffsetX_ for
   * both axes.
   */
  private static int                iniOffsetX_;
  private static int                iniOffsetY_;
  /**
   * Shared output buffer: [0] is the x push and [1] the y push for the first box.
   * solveBoxCollision fills it and the caller reads it straight after.
   */
  private static int[]              iarrPenetration_ = new int[2];
  private static int                iAbsPenetrationX_;
  private static int                iAbsPenetrationY_;
  /**
   * Margin of 4 pixels, set when _tileData[3] is 2; only tile types 2 and 3 use it, to widen their
   * pass-through zone.
   */
  private static int                iOffset_;
  /**
   * Direction lengths passed to solveCollision with the push: +1000 or -1000 along one axis for
   * flat faces, or the slope table's components for slopes.
   */
  private static int                iLengthX_;
  private static int                iLengthY_;
  private static int                iSlopeData_;
  private static boolean            bApplyProjection_;
  private static boolean            bSlope_;

//==============================================================================
// METHODS
//==============================================================================
  /**
   *
   * @param _x int
   * @param _y int
   * @param _boxX int
   * @param _boxY int
   * @param _boxWidth int
   * @param _boxHeight int
   * @return boolean
   */
  public static boolean isPointInBox(int _x, int _y, int _boxX, int _boxY, int _boxWidth, int _boxHeight) {

    // Both edges are inclusive, so a box at x 0 with width 10 contains x from 0 to 10, which is
    // eleven columns.
    return  (_x >= _boxX && _x <= _boxX + _boxWidth) &&
            (_y >= _boxY && _y <= _boxY + _boxHeight);
  }

  /**
   * Solves a bounding box collision
   * @param _firstX int
   * @param _firstY int
   * @param _firstWidth int
   * @param _firstHeight int
   * @param _secondX int
   * @param _secondY int
   * @param _secondWidth int
   * @param _secondHeight int
   * @param _penetration int[]
   * @param _speedX short
   * @param _speedY short
   * @param _xNegativeSide boolean
   * @param _yNegativeSide boolean
   * @param _xPositiveSide boolean
   * @param _yPositiveSide boolean
   * @return boolean
   */
  public static boolean solveBoxCollision(int _firstX, int _firstY, int _firstWidth, int _firstHeight,
                                          int _secondX, int _secondY, int _secondWidth, int _secondHeight,
                                          int[] _penetration, short _speedX, short _speedY, 
                                          boolean _xNegativeSide, boolean _yNegativeSide, boolean _xPositiveSide, boolean _yPositiveSide) {

    // Each size splits into a left or upper half rounded down and a right or lower half that takes
    // the remainder, so width 5 gives 2 and 3 and the halves always add back to the full size.
    iFirstBoxLeftSemiWidth_     = _firstWidth >> 1;
    iFirstBoxUpperSemiHeight_   = _firstHeight >> 1;
    iFirstBoxRightSemiWidth_    = _firstWidth - iFirstBoxLeftSemiWidth_; // in case width is odd
    iFirstBoxLowerSemiHeight_   = _firstHeight - iFirstBoxUpperSemiHeight_;// in case height is odd

    iSecondBoxLeftSemiWidth_    = _secondWidth >> 1;
    iSecondBoxUpperSemiHeight_  = _secondHeight >> 1;
    iSecondBoxRightSemiWidth_   = _secondWidth - iSecondBoxLeftSemiWidth_;
    iSecondBoxLowerSemiHeight_  = _secondHeight - iSecondBoxUpperSemiHeight_;

    // Both points sit one left-half in from each box's left edge, so the sign tells which side the
    // first box is on. Example: first at 10 width 8, second at 14 width 5: 10 + 4 - 14 - 2 = -2,
    // so the first box lies to the left.
    iDeltaX_ = _firstX + iFirstBoxLeftSemiWidth_ - _secondX - iSecondBoxLeftSemiWidth_;
    iAbsDeltaX_ = ConstsMacros.abs(iDeltaX_);

    // The object moved across the other box: penetration spans the whole overlap plus the distance
    if (_speedX > 0 && (_xNegativeSide && iDeltaX_ >= 0) || (_speedX < 0 && (_xPositiveSide && iDeltaX_ <= 0))) {
      // Reached when the motion carried the first box past the second although the side flags say
      // it started on the far side. Because && binds tighter than ||, the test reads (moving
      // right, came from the negative side, now at or past) or (moving left, came from the
      // positive side, now at or before). The push is set back toward the starting side.
      iDeltaX_ = _xNegativeSide ? -1 : 1;
      if (_xPositiveSide) {
        // Only the sign of iDeltaX_ is read later, so this makes the push positive whenever the
        // positive-side flag is set, overriding the negative-side choice.
        iDeltaX_ = 12;
      }
      // The overlap of crossed boxes is the half-size sum plus the distance already travelled
      // past. With the sizes above and the point now 2 to the right after moving right: 2 + 4 + 2
      // = 8, later negated to -8, which puts the first box's right edge exactly on the second's
      // left edge.
      iPenetrationX_ = iAbsDeltaX_ + ((iDeltaX_ > 0) ? (iFirstBoxLeftSemiWidth_ + iSecondBoxRightSemiWidth_) : (iFirstBoxRightSemiWidth_ + iSecondBoxLeftSemiWidth_));
    }
    else {
      // Equal reference points give no sign, so the previous-side flag picks one and the push
      // still has a direction.
      if (iDeltaX_ == 0) {
        iDeltaX_ = _xNegativeSide ? -1 : 1;
      }
      // Ordinary overlap is the facing half sizes minus the distance. In the example, 4 + 2 - 2 =
      // 4, which matches the span 14 to 18 shared by 10..18 and 14..19.
      iPenetrationX_ = ((iDeltaX_ > 0) ? (iFirstBoxLeftSemiWidth_ + iSecondBoxRightSemiWidth_) : (iFirstBoxRightSemiWidth_ + iSecondBoxLeftSemiWidth_)) - iAbsDeltaX_;
    }

    // With no horizontal overlap, y is never computed, the result is false and _penetration keeps
    // its old contents.
    if (iPenetrationX_ > 0) {
      iDeltaY_ = _firstY + iFirstBoxUpperSemiHeight_ - _secondY - iSecondBoxUpperSemiHeight_;
      iAbsDeltaY_ = ConstsMacros.abs(iDeltaY_);

      // The vertical axis uses the same crossing test, zero-distance rule and overlap formulas as
      // x, with the vertical flags.
      if (_speedY > 0 && (_yNegativeSide && iDeltaY_ >= 0) || (_speedY < 0 &&  (_yPositiveSide && iDeltaY_ <= 0))) {
        iDeltaY_ = _yNegativeSide ? -1 : 1;
        iPenetrationY_ = iAbsDeltaY_ + ((iDeltaY_ > 0) ? (iFirstBoxUpperSemiHeight_ + iSecondBoxLowerSemiHeight_) : (iFirstBoxLowerSemiHeight_ + iSecondBoxUpperSemiHeight_));
      }
      else {
        if (iDeltaY_ == 0) {
          iDeltaY_ = _yNegativeSide ? -1 : 1;
        }
        iPenetrationY_ = ((iDeltaY_ > 0) ? (iFirstBoxUpperSemiHeight_ + iSecondBoxLowerSemiHeight_) : (iFirstBoxLowerSemiHeight_ + iSecondBoxUpperSemiHeight_)) - iAbsDeltaY_;
      }

      // Signs are applied only once both axes overlap, so each stored value is how far to move the
      // first box along that axis to separate it, negative toward smaller coordinates.
      if (iPenetrationY_ > 0) {
        if (iDeltaX_ < 0) {
          iPenetrationX_ *= -1;
        }
        if (iDeltaY_ < 0) {
          iPenetrationY_ *= -1;
        }

        _penetration[0] = iPenetrationX_;
        _penetration[1] = iPenetrationY_;

        return true;
      }
    }

    // The buffer is written only on a hit, so callers must check the result before reading
    // _penetration.
    return false;
  }

  /**
   * Tests a collision
   * @param _firstX int
   * @param _firstY int
   * @param _firstWidth int
   * @param _firstHeight int
   * @param _secondX int
   * @param _secondY int
   * @param _secondWidth int
   * @param _secondHeight int
   * @return boolean
   */
  public static boolean testBoxCollision(int _firstX, int _firstY, int _firstWidth, int _firstHeight,
                                          int _secondX, int _secondY, int _secondWidth, int _secondHeight) {

    // Uses the same half-size split and overlap formulas as solveBoxCollision, but has no motion
    // or side handling and no output. A zero distance simply uses the right and lower half sums.
    // It still overwrites the shared scratch fields.
    iFirstBoxLeftSemiWidth_     = _firstWidth >> 1;
    iFirstBoxUpperSemiHeight_   = _firstHeight >> 1;
    iFirstBoxRightSemiWidth_    = _firstWidth - iFirstBoxLeftSemiWidth_; // in case width is odd
    iFirstBoxLowerSemiHeight_   = _firstHeight - iFirstBoxUpperSemiHeight_;// in case height is odd

    iSecondBoxLeftSemiWidth_    = _secondWidth >> 1;
    iSecondBoxUpperSemiHeight_  = _secondHeight >> 1;
    iSecondBoxRightSemiWidth_   = _secondWidth - iSecondBoxLeftSemiWidth_;
    iSecondBoxLowerSemiHeight_  = _secondHeight - iSecondBoxUpperSemiHeight_;

    iDeltaX_ = _firstX + iFirstBoxLeftSemiWidth_ - _secondX - iSecondBoxLeftSemiWidth_;
    iPenetrationX_ = ((iDeltaX_ > 0) ? (iFirstBoxLeftSemiWidth_ + iSecondBoxRightSemiWidth_) : (iFirstBoxRightSemiWidth_ + iSecondBoxLeftSemiWidth_)) - ConstsMacros.abs(iDeltaX_);
    if (iPenetrationX_ > 0) {
      iDeltaY_ = _firstY + iFirstBoxUpperSemiHeight_ - _secondY - iSecondBoxUpperSemiHeight_;
      iPenetrationY_ = ((iDeltaY_ > 0) ? (iFirstBoxUpperSemiHeight_ + iSecondBoxLowerSemiHeight_) : (iFirstBoxLowerSemiHeight_ + iSecondBoxUpperSemiHeight_)) - ConstsMacros.abs(iDeltaY_);
      // Edges that only touch give zero penetration and count as no collision, unlike
      // isPointInBox, whose bounds are inclusive.
      return iPenetrationY_ > 0;
    }

    return false;
  }

  /**
   *
   * @param _object CrashGameObject
   * @param _u int
   * @param _v int
   * @param _tileData short[]
   */
  public static void solveObjectCollisionWithTile(CrashGameObject _object, int _u, int _v, short[] _tileData) {
    // Types 1 to 13 and 18 to 23 are all resolved through the rectangular path. Type 0 and every
    // other type only raise an assertion and change nothing.
    switch (_tileData[0]) {
      case 0:
        ConstsMacros.assert_(false, "Invalid Tile type ");
        break;

      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
        solveObjectCollisionWithRectangularTile(_object, _u, _v, _tileData);
        break;

      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
        solveObjectCollisionWithRectangularTile(_object, _u, _v, _tileData);
       break;

      default:
        ConstsMacros.assert_(false, "Currently not treated !");
        break;
    }
  }

  /**
   *
   * @param _object CrashGameObject
   * @param _u int
   * @param _v int
   * @param _tileData short[]
   */
  protected static void solveObjectCollisionWithRectangularTile(CrashGameObject _object, int _u, int _v, short[] _tileData) {
    // _u and _v are tile indices on a 16-pixel grid, so tile (3, 2) starts at pixel (48, 32).
    iTilePosX_ = _u * 16;
    iTilePosY_ = _v * 16;
    iTileWidth_ = 16;
    iTileHeight_ = 16;
    // Types 2 to 9 shrink the tile below to the part that remains after cutting these offsets;
    // type 1 and the types above 9 keep the full 16 by 16 square.
    iniOffsetX_  = _tileData[1];
    iniOffsetY_  = _tileData[2];

    // Automatic clipping ...
    switch (_tileData[0]) {
      case 0:
        ConstsMacros.assert_(false, "Invalid Tile type ");
        break;

      // After the cut, type 2 keeps the right part, 3 the left, 4 the lower and 5 the upper part,
      // while 6 to 9 keep the lower-right, lower-left, upper-right and upper-left corners.
      // Example: type 2 with offset 4 at u 3 gives x 52 and width 12.
      case 2:
        iTilePosX_ += iniOffsetX_;
        iTileWidth_ -= iniOffsetX_;
        break;

      case 3:
        iTileWidth_ -= iniOffsetX_;
        break;

      case 4:
        iTileHeight_ -= iniOffsetY_;
        iTilePosY_ += iniOffsetY_;
        break;

      case 5:
        iTileHeight_ -= iniOffsetY_;
        break;

      case 6:
        iTileHeight_ -= iniOffsetY_;
        iTileWidth_ -= iniOffsetX_;
        iTilePosX_ += iniOffsetX_;
        iTilePosY_ += iniOffsetY_;
        break;

      case 7:
        iTileHeight_ -= iniOffsetY_;
        iTileWidth_ -= iniOffsetX_;
        iTilePosY_ += iniOffsetY_;
        break;

      case 8:
        iTileHeight_ -= iniOffsetY_;
        iTileWidth_ -= iniOffsetX_;
        iTilePosX_ += iniOffsetX_;
        break;

      case 9:
        iTileHeight_ -= iniOffsetY_;
        iTileWidth_ -= iniOffsetX_;
        break;

      default:
        break;
    }

    // Simple box collision
    if (solveBoxCollision(_object.getLeftLimit(), _object.getTopLimit(), _object.getBoundingBoxWidth(), _object.getBoundingBoxHeight(),
                          iTilePosX_, iTilePosY_, iTileWidth_, iTileHeight_, iarrPenetration_,
                          (short)(_object.sCurPosX_ - _object.sOldPosX_), (short)(_object.sCurPosY_ - _object.sOldPosY_),
                          _object.wasBefore(iTilePosX_), _object.wasAbove(iTilePosY_),
                          _object.wasAfter(iTilePosX_ + iTileWidth_), _object.wasBelow(iTilePosY_ + iTileHeight_))) {
      // Speed is this frame's position change, and each side flag compares the object's previous
      // position with an edge of the clipped tile. The push written to iarrPenetration_ is
      // consumed here immediately.
      applyTileProjectionOnObject(_object, _tileData, iarrPenetration_, iTilePosX_, iTilePosY_, iTileWidth_, iTileHeight_);
    }
  }

  /**
   *
   * @param _object CrashGameObject
   * @param _x int
   * @param _y int
   * @param _tileWidth int
   * @param _tileHeight int
   * @param _penetration int[]
   * @param _slopeIndex int
   * @param _offset int
   * @return boolean
   */
  protected static boolean computeFull45SlopePenetration(CrashGameObject _object, int _x, int _y, int _tileWidth, int _tileHeight, int[] _penetration, int _slopeIndex, int _offset) {
    // Measures slope penetration only after the object's edge has passed the slope's start line,
    // which sits _offset in from the tile's side; the measurement then runs on the tile shrunk by
    // _offset.
    boolean r = false;

    short dx = ConstsDefines.sSlopeDatas_[_slopeIndex + 0];
    short dy = ConstsDefines.sSlopeDatas_[_slopeIndex + 1];
    short lx = ConstsDefines.sSlopeDatas_[_slopeIndex + 2];
    short ly = ConstsDefines.sSlopeDatas_[_slopeIndex + 3];

    int delta0 = _x + ((dx < 0) ? (16 - _offset) : (_offset)) - ((dx > 0) ? _object.getLeftLimit() : _object.getRightLimit());
    int delta;

    // Equal signs, or a zero dx, mean the object has not passed the line, so the output is zeroed
    // and the result is false.
    if (delta0 * dx < 0) {
      delta = _y + ((dy < 0) ? (16 - _offset) : (_offset)) - ((dy > 0) ? _object.getTopLimit() : _object.getBottomLimit());
      if (dx > 0) {
        // For positive dx the shrunk box also moves right by _offset, so it starts on the line
        // that was just tested.
        _x += _offset;
      }
      r = computeSimple45SlopePenetration(_object, _x, _y, _tileWidth - _offset, _tileHeight - _offset, _penetration, _slopeIndex);
    }
    else {
      _penetration[0] = 0;
      _penetration[1] = 0;
    }

    return r;
  }

  /**
   *
   * @param _object CrashGameObject
   * @param _x int
   * @param _y int
   * @param _tileWidth int
   * @param _tileHeight int
   * @param _penetration int[]
   * @param _slopeIndex int
   * @return boolean
   */
  protected static boolean computeSimple45SlopePenetration(CrashGameObject _object, int _x, int _y, int _tileWidth, int _tileHeight, int[] _penetration, int _slopeIndex) {
    boolean r = false;

    short dx = ConstsDefines.sSlopeDatas_[_slopeIndex + 0];
    short dy = ConstsDefines.sSlopeDatas_[_slopeIndex + 1];
    short lx = ConstsDefines.sSlopeDatas_[_slopeIndex + 2];
    short ly = ConstsDefines.sSlopeDatas_[_slopeIndex + 3];

    // -- Compute penetration in a simple 45 ° slope
    int delta = (((dx > 0) ? (_object.getLeftLimit()) : (_object.getRightLimit())) - (_x + (_tileWidth >> 1))) * lx +
                (((dy > 0) ? (_object.getTopLimit()) : (_object.getBottomLimit())) - (_y + (_tileHeight >> 1))) * ly;

    // delta is the dot product of (lx, ly) with the vector from the tile centre to the object
    // corner that dx and dy choose (left or right edge, top or bottom edge). A negative value
    // means that corner is inside the line through the centre, and -delta times each component
    // gives the push along (lx, ly).
    if (delta < 0) {
      int pX = lx * -delta;
      int pY = ly * -delta;

      // The products carry two component factors; dividing by 1000000 removes that scale, and
      // integer division truncates toward zero.
      pX /= 1000000;
      pY /= 1000000;

      // A small overlap can truncate to zero. dx or dy then stands in, so when that value is
      // nonzero a detected contact still moves the object on that axis.
      if (pX == 0) pX = dx;
      if (pY == 0) pY = dy;

      _penetration[0] = pX;
      _penetration[1] = pY;

      r = true;
    }
    else {
      // On a miss both outputs are zeroed, so callers can read the buffer either way.
      _penetration[1] = 0;
      _penetration[0] = 0;
    }

    return r;
  }

  /**
   *
   * @param _object CrashGameObject
   * @param _tileData short[]
   * @param _penetration int[]
   * @param _u int
   * @param _v int
   * @param _tileWidth int
   * @param _tileHeight int
   * @return boolean
   */
  protected static boolean computeSlopePenetration(CrashGameObject _object, short[] _tileData, int[] _penetration, int _u, int _v, int _tileWidth, int _tileHeight) {
    boolean r = false;

    // Slope tiles use the single offset _tileData[1] for both axes.
    iniOffsetX_ = _tileData[1];

    switch (_tileData[0]) {
      // Type 10 drops the top _offset rows and the same width from the right, keeping the
      // lower-left square; type 11 also moves the left edge in, keeping the lower-right square.
      // Indices 0 and 4 pick the first and second four-value entries of the slope table.
      case 10:
        _tileWidth -= iniOffsetX_;
        _tileHeight -= iniOffsetX_;
        r = computeSimple45SlopePenetration(_object, _u, _v + iniOffsetX_, _tileWidth, _tileHeight, _penetration, 0);
        break;

      case 11:
        _u += iniOffsetX_;
        _tileWidth -= iniOffsetX_;
        _tileHeight -= iniOffsetX_;
        r = computeSimple45SlopePenetration(_object, _u, _v + iniOffsetX_, _tileWidth, _tileHeight, _penetration, 4);
        break;

      // Types 12 and 13 pass the full tile, and computeFull45SlopePenetration applies the offset
      // after its start-line test.
      case 12:
        r = computeFull45SlopePenetration(_object, _u, _v, _tileWidth, _tileHeight, _penetration, 0, iniOffsetX_);
        break;

      case 13:
        r = computeFull45SlopePenetration(_object, _u, _v, _tileWidth, _tileHeight, _penetration, 4, iniOffsetX_);
        break;

      // Other types return false and leave _penetration as it was.
      default:
        break;
    }

    return r;
  }

  /**
   * These are exactly the four types that computeSlopePenetration handles.
   */
  public static boolean isSlope(int _tileType) {
     return      (_tileType == 12) ||
                 (_tileType == 13) ||
                 (_tileType == 10) ||
                 (_tileType == 11);
  }

  /**
   *
   * @param _object CrashGameObject
   * @param _tileData short[]
   * @param _penetration int[]
   * @param _u int
   * @param _v int
   * @param _tileWidth int
   * @param _tileHeight int
   */
  protected static void applyTileProjectionOnObject(CrashGameObject _object, short[] _tileData, int[] _penetration, int _u, int _v, int _tileWidth, int _tileHeight) {
    // Starts from the box penetration and reduces it, per tile type, to a push on one axis, paired
    // with a length of +1000 or -1000 whose sign matches the push.
    iPenetrationX_ = _penetration[0];
    iPenetrationY_ = _penetration[1];
    iAbsPenetrationX_ = ConstsMacros.abs(iPenetrationX_);
    iAbsPenetrationY_ = ConstsMacros.abs(iPenetrationY_);
    bApplyProjection_ = true;
    bSlope_ = false;
    // Only types 2 and 3 read this margin.
    iOffset_ = (_tileData[3] == 2) ? 4 : 0;

    switch (_tileData[0]) {
      case 0:
        ConstsMacros.assert_(false, "Invalid Tile type ");
        break;

      // Full tile: an object that was above or below is pushed vertically, and any other object
      // horizontally.
      case 1:
        if (_object.wasAbove(_v) || _object.wasBelow(_v + _tileHeight)) {
          iLengthX_ = 0;
          iPenetrationX_ = 0;
          iLengthY_ = (iPenetrationY_ > 0) ? (1000) : (-1000);
        }
        else {
          iLengthY_ = 0;
          iPenetrationY_ = 0;
          iLengthX_ = (iPenetrationX_ > 0) ? (1000) : (-1000);
        }
        break;

      // Right part, blocking from the left only: an object that was right of the right edge minus
      // the margin passes through. Any other object is pushed toward smaller x, so a box push of
      // +3 becomes -3.
      case 2:
        iLengthY_ = 0;
        iPenetrationY_ = 0;
        if (_object.wasAfter(_u + _tileWidth - iOffset_)) {
          iLengthX_ = 0;
          iPenetrationX_ = 0;
        }
        else {
          if (iPenetrationX_ > 0) {
            iPenetrationX_ *= -1;
          }
          iLengthX_ = (iPenetrationX_ > 0) ? (1000) : (-1000);
        }
        break;

      // Left part, the mirror case: objects that were left of the left edge plus the margin pass,
      // and others are pushed toward larger x.
      case 3:
        iLengthY_ = 0;
        iPenetrationY_ = 0;
        if (_object.wasBefore(_u + iOffset_)) {
          iLengthX_ = 0;
          iPenetrationX_ = 0;
        }
        else {
          if (iPenetrationX_ < 0) {
            iPenetrationX_ *= -1;
          }
          iLengthX_ = (iPenetrationX_ > 0) ? (1000) : (-1000);
        }
        break;

      // Lower part: the push is always vertical.
      case 4:
        iLengthX_ = 0;
        iPenetrationX_ = 0;
        iLengthY_ = (iPenetrationY_ > 0) ? (1000) : (-1000);
        break;

      // Upper part: only objects that came from below are blocked; others pass.
      case 5:
        iLengthX_ = 0;
        iPenetrationX_ = 0;
        if (_object.wasBelow(_v + _tileHeight)) {
          iLengthY_ = (iPenetrationY_ > 0) ? (1000) : (-1000);
        }
        else {
          iLengthY_ = 0;
          iPenetrationY_ = 0;
        }
        break;

      // Lower-right corner: an object from above gets a vertical push. An object from the left, or
      // the object World.getCrash returns while in state 9, gets a horizontal one (&& groups the
      // World.getCrash test as one operand). Any other approach still gets a vertical push.
      case 6:
        if (_object.wasAbove(_v) || _object.wasBefore(_u) || _object == World.getCrash() && _object.getState() == 9) {
          if (_object.wasAbove(_v)) {
            iLengthX_ = 0;
            iPenetrationX_ = 0;
            iLengthY_ = (iPenetrationY_ > 0) ? (1000) : (-1000);
          }
          else {
            iLengthY_ = 0;
            iPenetrationY_ = 0;
            iLengthX_ = (iPenetrationX_ > 0) ? (1000) : (-1000);
          }
        }
        else {
          iLengthX_ = 0;
          iPenetrationX_ = 0;
          iLengthY_ = (iPenetrationY_ > 0) ? (1000) : (-1000);
        }
        break;

      // Lower-left corner: the same scheme, with the right side in place of the left.
      case 7:
        if (_object.wasAfter(_u + _tileWidth) || _object.wasAbove(_v) || _object == World.getCrash() && _object.getState() == 9) {
          if (_object.wasAbove(_v)) {
            iLengthX_ = 0;
            iPenetrationX_ = 0;
            iLengthY_ = (iPenetrationY_ > 0) ? (1000) : (-1000);
          }
          else {
            iLengthY_ = 0;
            iPenetrationY_ = 0;
            iLengthX_ = (iPenetrationX_ > 0) ? (1000) : (-1000);
          }
        }
        else {
          iLengthX_ = 0;
          iPenetrationX_ = 0;
          iLengthY_ = (iPenetrationY_ > 0) ? (1000) : (-1000);
        }
        break;

      // Upper-left corner: an object from below gets a vertical push and one from the right a
      // horizontal push; other approaches get no push at all.
      case 9:
        if (_object.wasAfter(_u + _tileWidth) || _object.wasBelow(_v + _tileHeight)) {
          if (_object.wasBelow(_v + _tileHeight)) {
            iLengthX_ = 0;
            iPenetrationX_ = 0;
            iLengthY_ = (iPenetrationY_ > 0) ? (1000) : (-1000);
          }
          else {
            iLengthY_ = 0;
            iPenetrationY_ = 0;
            iLengthX_ = (iPenetrationX_ > 0) ? (1000) : (-1000);
          }
        }
        else {
          iLengthX_ = 0;
          iPenetrationX_ = 0;
          iLengthY_ = 0;
          iPenetrationY_ = 0;
        }
        break;

      // Upper-right corner: the same as type 9, with the left side in place of the right.
      case 8:
        if (_object.wasBelow(_v + _tileHeight) || _object.wasBefore(_u)) {
          if (_object.wasBelow(_v + _tileHeight)) {
            iLengthX_ = 0;
            iPenetrationX_ = 0;
            iLengthY_ = (iPenetrationY_ > 0) ? (1000) : (-1000);
          }
          else {
            iLengthY_ = 0;
            iPenetrationY_ = 0;
            iLengthX_ = (iPenetrationX_ > 0) ? (1000) : (-1000);
          }
        }
        else {
          iLengthX_ = 0;
          iPenetrationX_ = 0;
          iLengthY_ = 0;
          iPenetrationY_ = 0;
        }
        break;

      // Slopes replace the box penetration with their own. A miss leaves both values zero, so
      // nothing is applied below.
      case 10:
      case 11:
      case 12:
      case 13:
        bSlope_ = computeSlopePenetration(_object, _tileData, _penetration, _u, _v, _tileWidth, _tileHeight);
        iPenetrationX_ = _penetration[0];
        iPenetrationY_ = _penetration[1];
        break;

      // Keeps the axis with the smaller overlap, x on a tie, then drops the push entirely if the
      // pushed position would be over floor.
      case 18:
      case 19:
        if (iAbsPenetrationX_ > iAbsPenetrationY_) {
          iLengthX_ = 0;
          iPenetrationX_ = 0;
          iLengthY_ = (iPenetrationY_ > 0) ? (1000) : (-1000);
        }
        else {
          iLengthY_ = 0;
          iPenetrationY_ = 0;
          iLengthX_ = (iPenetrationX_ > 0) ? (1000) : (-1000);
        }
        if (CrashGameObject.isOverFloor((short)(_object.sCurPosX_ + iPenetrationX_), (short)(_object.sCurPosY_ + iPenetrationY_), _object.sarrPrimaryBoundingBoxes_)) {
          iLengthX_ = 0;
          iPenetrationX_ = 0;
          iLengthY_ = 0;
          iPenetrationY_ = 0;
        }
        break;

      default:
        break;
    }

    // Take the projection lengths from the slope data
    if (bSlope_) {
      // bSlope_ is true only for types 10 to 13, so the index here is always 0 or 4 and never
      // stays -1.
      iSlopeData_ = -1;
      switch (_tileData[0]) {
        default:
          break;

        case 10:
        case 12:
          iSlopeData_ = 0;
          break;

        case 11:
        case 13:
          iSlopeData_ = 4;
          break;

       }
       iLengthX_ = ConstsDefines.sSlopeDatas_[iSlopeData_ + 2];
       iLengthY_ = ConstsDefines.sSlopeDatas_[iSlopeData_ + 3];
    }

    if (bApplyProjection_) {
      // A zero push on both axes means no call, so pass-through cases reach the object as no
      // collision at all.
      if (iPenetrationX_ != 0 || iPenetrationY_ != 0) {
        _object.solveCollision(_tileData, iPenetrationX_, iPenetrationY_, iLengthX_, iLengthY_);
      }
    }
  }

  /**
   *
   * @param _object CrashGameObject
   * @param _penetrationX int
   * @param _penetrationY int
   * @param _xSlope int
   * @param _ySlope int
   */
  public static void applyProjectionOnObject(CrashGameObject _object, int _penetrationX, int _penetrationY, int _xSlope, int _ySlope) {
    _object.applyProjection(_penetrationX, _penetrationY, _xSlope, _ySlope);
  }


  /**
   *
   * @param _object CrashGameObject
   * @param _collident CrashGameObject
   */
  public static void solveObjectCollision(CrashGameObject _object, CrashGameObject _collident) {
    CrashGameObject temp;

    ConstsMacros.assert_(_object.isConfigurationEnabled(512) && _collident.isConfigurationEnabled(512), "Collider.solveObjectCollision => One object does not have a bounding box.");

    // The moving object is the one that gets solved first
    if (_object.sCurPosX_ - _object.sOldPosX_ == 0 && _object.sCurPosY_ - _object.sOldPosY_ == 0) {
      // If the first object did not move this frame the pair is swapped, so that the one tested
      // with a speed is the mover. When neither moved they are swapped anyway.
      temp = _object;
      _object = _collident;
      _collident = temp;
    }

    // The side flags compare the mover's previous position with the other object's old limits.
    if (solveBoxCollision(_object.getLeftLimit(), _object.getTopLimit(), _object.getBoundingBoxWidth(), _object.getBoundingBoxHeight(),
                          _collident.getLeftLimit(), _collident.getTopLimit(), _collident.getBoundingBoxWidth(), _collident.getBoundingBoxHeight(),
                          iarrPenetration_, (short)(_object.sCurPosX_ - _object.sOldPosX_), (short)(_object.sCurPosY_ - _object.sOldPosY_),
                          _object.wasBefore(_collident.getOldLeftLimit()), _object.wasAbove(_collident.getOldTopLimit()),
                          _object.wasAfter(_collident.getOldRightLimit()), _object.wasBelow(_collident.getOldBottomLimit()))) {
      // The buffer holds the push for _object. The other object gets the opposite push, but only
      // when both objects have frame-state flag 128 disabled.
      _object.solveCollision(_collident, iarrPenetration_[0], iarrPenetration_[1]);
      if (_object.isFrameStateDisabled((short) 128) && _collident.isFrameStateDisabled((short) 128)) {
        _collident.solveCollision(_object, -iarrPenetration_[0], -iarrPenetration_[1]);
      }
    }
  }

  /**
   *
   * @param _object CrashGameObject
   * @param _collident CrashGameObject
   */
  public static void solveSpriteObjectCollision(CrashGameObject _object, CrashGameObject _collident) {
    // Tests _object's sprite box against the other's bounding box, uses sXSpeed_ and sYSpeed_ as
    // the speed, and takes the side flags from the other's current limits, where
    // solveObjectCollision uses position change and old limits.
    ConstsMacros.assert_(_object.isConfigurationEnabled(16384) && _collident.isConfigurationEnabled(512), "Collider.solveObjectCollision => One object does not have a bounding box.");

    if (solveBoxCollision(_object.getSpriteLeftLimit(), _object.getSpriteTopLimit(), _object.getSpriteBoundingBoxWidth(), _object.getSpriteBoundingBoxHeight(),
                          _collident.getLeftLimit(), _collident.getTopLimit(), _collident.getBoundingBoxWidth(), _collident.getBoundingBoxHeight(),
                          iarrPenetration_, _object.sXSpeed_, _object.sYSpeed_,
                          _object.wasBefore(_collident.getLeftLimit()), _object.wasAbove(_collident.getTopLimit()),
                          _object.wasAfter(_collident.getRightLimit()), _object.wasBelow(_collident.getBottomLimit()))) {

      _object.solveSpriteCollision(_collident, iarrPenetration_[0], iarrPenetration_[1]);
      if (_object.isFrameStateDisabled((short) 128) && _collident.isFrameStateDisabled((short) 128)) {
        _collident.solveSpriteCollision(_object, -iarrPenetration_[0], -iarrPenetration_[1]);
      }
    }
  }
}
