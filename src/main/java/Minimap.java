/*
 * Runs a world-map screen on which a character moves between level points and picks a level to
 * start. All of its state is static and shared between methods. initialiseMinimap loads images and
 * sprites and places the character. Then, each frame, updateMinimap advances animations, the
 * fixed-point move, cloud drift and queued input events, and paintMinimap draws the scene from the
 * same fields. clearMinimap releases everything, so update and paint are only valid between those
 * two calls. Level and bonus progress persists through saveState and loadState, which must keep
 * the same byte order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Minimap
{
	/**
	 * One looping sprite per triple in ConstsDefines.Minimap.sarrMapElements_ (animation, x, y),
	 * drawn at map coordinates shifted by the camera.
	 */
	protected static Sprite[] rarrMinimapSprites_;
	protected static short[] sarrMinimapSpritesX_;
	protected static short[] sarrMinimapSpritesY_;
	protected static short sMinimapSpriteCount_;

	// for screen painting
	protected static short sMinimapX_, sMinimapY_;
	/**
	 * Character position and speed are fixed-point with 10 fractional bits (value << 10), so
	 * sub-pixel speeds accumulate; the timer counts down the remaining milliseconds of a move.
	 */
	protected static int iCrashX_, iCrashY_, iCrashSpeedX_, iCrashSpeedY_, iCrashMovementTimer_;
	/**
	 * Index of the current map point, used as a coordinate pair index (2 * level) and as an index
	 * into the status, bonus and level ID arrays; values 10 to 12 come only from the castle moveOn
	 * methods.
	 */
	protected static byte byCurrentLevel_ = 3;
	protected static Image rMinimapLevel_, rMinimapDot_, rMinimapCrashRight_, rMinimapCrashLeft_;
	protected static boolean bCrashLookingRight_;
	protected static Image rMinimapFlag_, rMinimapCastleFigure_;
	protected static Image rMinimapGradient_, rMinimapGradientReversed_, rMinimapCloudSmall_, rMinimapCloudBig_, rMinimapStars_;
	protected static short sMinimapCastleFigureX_, sMinimapCastleFigureY_;

	/**
	 * Level ID returned by updateMinimap for each map point; -1 would make a point unenterable.
	 */
	public static byte[] byarrLevelIDs_ =
	{
		14, 21, 22,
		9, 2, 13,
		11, 23, 24,
		19, 0, 3, 7,
		5
	};
	/**
	 * One LevelStatus value per map point; these defaults are replaced by resetState or loadState.
	 */
	public static byte[] byarrLevelStatus_ =
	{
		0, 0, 0,
		1, 1, 1,
		0, 0, 0,
		0, 0, 0, 0,
		1
	};
	/**
	 * One BonusStatus bitmask per map point; 16 is byUnknown_ and 0 is byNone_.
	 */
	public static byte[] byarrBonusStatus_ =
	{
		16, 16, 16,
		16, 16, 16,
		16, 16, 16,
		0, 0, 0, 0,
		16
	};
	/**
	 * Height in pixels of the hop drawn during a move, bouncing between 0 and 12, and its speed in
	 * pixels per second.
	 */
	protected static short sJumpHeight_, sJumpSpeed_;

	/**
	 * Bits 1, 2, 4 and 8 allow the moves handled by events 1300 to 1303 and show the matching key
	 * sprite; bit 16 shows only the key sprite above the character.
	 */
	protected static byte byMovementFlag_; // bitfield

	// clouds management
	protected static short sCloudsCount_;
	/**
	 * Cloud X is fixed-point (<< 10) while cloud Y is plain pixels; the first half of the arrays
	 * uses the small cloud image, drawn behind, and the second half uses the big one, drawn in
	 * front.
	 */
	protected static int[] iarrCloudsX_;
	protected static int[] iarrCloudsY_;
	protected static int[] iarrCloudsSpeed_;

	protected static Sprite rItems1;
	protected static Sprite rItems2;

	protected static Sprite[] rarrKeys_;

	public static void initialiseMinimap()
	{
		ConstsMacros.preloadSoundsMinimap();
		ConstsMacros.playMusicMinimap();

		TextPrompt.iTutoTriggerLaunched_ = World.iLevelStartingTutoTriggerLaunched_;

		World.switchKeymap((byte) 3);

		// Points 0 to 9 place the character and camera directly; points above 9 start an animated
		// move from the stored position instead.
		if (byCurrentLevel_ <= 9)
		{
			// Example: a point at x = 100 gives iCrashX_ = 102400.
			iCrashX_ = ConstsDefines.Minimap.sarrLevelsCoordinates_[2 * byCurrentLevel_] << 10;
			iCrashY_ = ConstsDefines.Minimap.sarrLevelsCoordinates_[2 * byCurrentLevel_ + 1] << 10;

			// The camera puts the character in the horizontal centre of the screen and two thirds
			// of the way down.
			sMinimapX_ = (short) (ConstsDefines.Minimap.sarrLevelsCoordinates_[2 * byCurrentLevel_] - (ConstsMacros.screenWidth()) / 2);
			sMinimapY_ = (short) (ConstsDefines.Minimap.sarrLevelsCoordinates_[2 * byCurrentLevel_ + 1] - 2 * (ConstsMacros.screenHeight()) / 3);
			iCrashMovementTimer_ = 0;
		}
		else
		// animate the move towards the current level
		{
			// At game step 2 the move starts from point 3 (coordinate indices 6 and 7); otherwise
			// it starts from the position loaded with the saved state.
			if (World.getGameStep() == 2)
			{
				iCrashX_ = ConstsDefines.Minimap.sarrLevelsCoordinates_[6] << 10;
				iCrashY_ = ConstsDefines.Minimap.sarrLevelsCoordinates_[7] << 10;

				sMinimapX_ = (short) (ConstsDefines.Minimap.sarrLevelsCoordinates_[6] - (ConstsMacros.screenWidth()) / 2);
				sMinimapY_ = (short) (ConstsDefines.Minimap.sarrLevelsCoordinates_[7] - 2 * (ConstsMacros.screenHeight()) / 3);
			}

			int iNewX, iNewY;

			iNewX = ConstsDefines.Minimap.sarrLevelsCoordinates_[2 * byCurrentLevel_] << 10;
			iNewY = ConstsDefines.Minimap.sarrLevelsCoordinates_[2 * byCurrentLevel_ + 1] << 10;

			iNewX -= iCrashX_;
			iNewY -= iCrashY_;

			// If the target equals the start there is nothing to animate, and a zero timer lets
			// input be handled at once.
			if (iNewX == 0 && iNewY == 0)
			{
				iCrashSpeedY_ = 0;
				iCrashSpeedX_ = 0;
				iCrashMovementTimer_ = 0;
			}
			else
			{
				// The move lasts 1000 ms, so the speed is distance / 1000 per ms. Integer division
				// truncates, which is why updateMinimap snaps to the exact target when the timer
				// ends.
				iCrashMovementTimer_ = 1000;

				iCrashSpeedX_ = iNewX / iCrashMovementTimer_;
				iCrashSpeedY_ = iNewY / iCrashMovementTimer_;
			}
		}

		sMinimapSpriteCount_ = (short) (ConstsDefines.Minimap.sarrMapElements_.length / 3);

		// create & init sprites
		rarrMinimapSprites_ = new Sprite[sMinimapSpriteCount_];

		sarrMinimapSpritesX_ = new short[sMinimapSpriteCount_];
		sarrMinimapSpritesY_ = new short[sMinimapSpriteCount_];

		for (int i = 0; i < sMinimapSpriteCount_; i++)
		{
			// locked islands use a styled variant of the sprite
			if (i < 3 && byarrLevelStatus_[3 * i] == LevelStatus.byLocked_)
				rarrMinimapSprites_[i] = Sprite.getSprite(14, null, GameLoop.imgGenerateStyleList(new byte[] {96}));
			else
				rarrMinimapSprites_[i] = Sprite.getSprite(14);
			rarrMinimapSprites_[i].setAnimation(ConstsDefines.Minimap.sarrMapElements_[3 * i]);
			rarrMinimapSprites_[i].playLoopedAnim();
			sarrMinimapSpritesX_[i] = ConstsDefines.Minimap.sarrMapElements_[3 * i + 1];
			sarrMinimapSpritesY_[i] = ConstsDefines.Minimap.sarrMapElements_[3 * i + 2];
		}

		rMinimapLevel_ = GameLoop.imgCreateImage((short) 27396);
		rMinimapFlag_ = GameLoop.imgCreateImage((short) 27398);
		rMinimapDot_ = GameLoop.imgCreateImage((short) 27397);

		rMinimapCrashRight_ = GameLoop.imgCreateImage((short) 27399);
		bCrashLookingRight_ = true;

		rMinimapGradient_ = GameLoop.imgCreateImage((short) 26880);

		rMinimapCloudSmall_ = GameLoop.imgCreateImage((short) 27906);
		rMinimapCloudBig_ = GameLoop.imgCreateImage((short) 27905);

		rMinimapStars_ = GameLoop.imgCreateImage((short) 27904);

		// sCastleFigures_ holds triples (image ID, x, y) at indices 0, 3, 6 and 9. Groups 6-8,
		// then 0-2, then 3-5 are checked in that priority, and 9 is used when none has an
		// available point.
		int iIndexCastle = 9;

		if (byarrLevelStatus_[6] == LevelStatus.byAvailable_ || byarrLevelStatus_[7] == LevelStatus.byAvailable_ || byarrLevelStatus_[8] == LevelStatus.byAvailable_)
			iIndexCastle = 6;
		else if (byarrLevelStatus_[0] == LevelStatus.byAvailable_ || byarrLevelStatus_[1] == LevelStatus.byAvailable_ || byarrLevelStatus_[2] == LevelStatus.byAvailable_)
			iIndexCastle = 0;
		else if (byarrLevelStatus_[3] == LevelStatus.byAvailable_ || byarrLevelStatus_[4] == LevelStatus.byAvailable_ || byarrLevelStatus_[5] == LevelStatus.byAvailable_)
			iIndexCastle = 3;

		rMinimapCastleFigure_ = GameLoop.imgCreateImage(ConstsDefines.Minimap.sCastleFigures_[iIndexCastle]);
		sMinimapCastleFigureX_ = ConstsDefines.Minimap.sCastleFigures_[iIndexCastle + 1];
		sMinimapCastleFigureY_ = ConstsDefines.Minimap.sCastleFigures_[iIndexCastle + 2];

		// create & init sprites
		rItems1 = Sprite.getSprite(12, new byte[]
		{ 8, 11 }, -1L);
		rItems2 = Sprite.getSprite(12, new byte[]
		{ 8 }, GameLoop.imgGenerateStyleList(new byte[] { 84 }));

		rItems1.setAnimation(6);
		rItems2.setAnimation(6);

		// Ten clouds are created. The first five get Y ranges that keep the small image above the
		// horizon, the other five the big image, with speeds of 8 to 32 fixed-point units per ms.
		sCloudsCount_ = 10;
		iarrCloudsX_ = new int[ sCloudsCount_ ];
		iarrCloudsY_ = new int[ sCloudsCount_ ];
		iarrCloudsSpeed_ = new int[ sCloudsCount_ ];

		for ( int i = 0; i < sCloudsCount_ >> 1;i++)
		{
			iarrCloudsX_[i] = ConstsMacros.random( 0, ConstsMacros.screenWidth() << 10 );
			iarrCloudsY_[i] = ConstsMacros.random( ConstsDefines.Minimap.sStarsY_, ConstsDefines.Minimap.sHorizonY_ - rMinimapCloudSmall_.getHeight() );
			iarrCloudsSpeed_[i] = ConstsMacros.random( 8, 32 );
		}

		for ( int i = sCloudsCount_ >> 1; i < sCloudsCount_;i++)
		{
			iarrCloudsX_[i] = ConstsMacros.random( 0, ConstsMacros.screenWidth() << 10 );
			iarrCloudsY_[i] = ConstsMacros.random( ConstsDefines.Minimap.sStarsY_, ConstsDefines.Minimap.sHorizonY_ - rMinimapCloudBig_.getHeight() );
			iarrCloudsSpeed_[i] = ConstsMacros.random( 8, 32 );
		}
		
		// init sprites
		rarrKeys_ = new Sprite[5];
		rarrKeys_[0] = Sprite.getSprite(36, new byte[] { 5, 17 }, -1L );
		rarrKeys_[1] = Sprite.getSprite(36, new byte[] { 7, 18 }, -1L );
		rarrKeys_[2] = Sprite.getSprite(36, new byte[] { 3, 19 }, -1L );
		rarrKeys_[3] = Sprite.getSprite(36, new byte[] { 9, 20 }, -1L );
		rarrKeys_[4] = Sprite.getSprite(36, new byte[] { 6 }, -1L );

		// The four movement key sprites are parked paused and are only resumed when their move
		// starts; key 4 loops freely.
		for (int iIndex = 0; iIndex < 4; iIndex++)
		{
			rarrKeys_[iIndex].setAnimation(0);
			rarrKeys_[iIndex].playLoopedAnim();
			rarrKeys_[iIndex].pauseAnim();
		}
		rarrKeys_[4].setAnimation(0);
		rarrKeys_[4].playLoopedAnim();

		byMovementFlag_ = 0;
	}

	/**
	 * Each unlock method marks a fixed group of three points, or point 9, as available.
	 */
	public static void unlockEarth()
	{
		byarrLevelStatus_[3] = LevelStatus.byAvailable_;
		byarrLevelStatus_[4] = LevelStatus.byAvailable_;
		byarrLevelStatus_[5] = LevelStatus.byAvailable_;
	}
	
	/**
	 * The moveOn methods only set the target point; the move itself is set up by the next
	 * initialiseMinimap.
	 */
	public static void moveOnEarthIsland() {
		byCurrentLevel_ = 3;
	}
	
	public static void moveOnFireIsland() {
		byCurrentLevel_ = 6;
	}
	
	public static void moveOnIceIsland() {
		byCurrentLevel_ = 0;
	}
	
	public static void moveOnEarthCastle() {
		byCurrentLevel_ = 10;
	}
	
	public static void moveOnIceCastle() {
		byCurrentLevel_ = 11;
	}
	
	public static void moveOnFireCastle() {
		byCurrentLevel_ = 12;
	}
	
	public static void moveOnEndLevel() {
		byCurrentLevel_ = 9;
	}
	
	public static void unlockFire()
	{
		byarrLevelStatus_[6] = LevelStatus.byAvailable_;
		byarrLevelStatus_[7] = LevelStatus.byAvailable_;
		byarrLevelStatus_[8] = LevelStatus.byAvailable_;
	}
	
	public static void unlockIce()
	{
		byarrLevelStatus_[0] = LevelStatus.byAvailable_;
		byarrLevelStatus_[1] = LevelStatus.byAvailable_;
		byarrLevelStatus_[2] = LevelStatus.byAvailable_;
	}
	
	public static void unlockFinalLevel()
	{
		byarrLevelStatus_[9] = LevelStatus.byAvailable_;
	}

	/**
	 * Everything is locked except points 3 to 5. All bonuses become unknown except the
	 * second-to-last entry, which is set to none.
	 */
	public static void resetState()
	{
		for (int i = 0; i < byarrLevelStatus_.length; i++)
		{
			byarrLevelStatus_[i] = 0;
		}
		
		unlockEarth();
		
		for (int i = 0; i < byarrBonusStatus_.length; i++)
		{
			byarrBonusStatus_[i] = BonusStatus.byUnknown_;
		}
		
		byarrBonusStatus_[byarrBonusStatus_.length-2] = BonusStatus.byNone_;
	}

	/**
	 * Byte layout: all level statuses, all bonus statuses, the current point, then the character X
	 * and Y through GameLoop.writeInt. loadState must read exactly this order. Exceptions are only
	 * printed, so a failed write leaves a partial stream.
	 */
	public static void saveState(ByteArrayOutputStream aByteArrayOutputStream)
	{
		try
		{
			for (int i = 0; i < byarrLevelStatus_.length; i++)
			{
				aByteArrayOutputStream.write(byarrLevelStatus_[i]);
			}
			for (int i = 0; i < byarrBonusStatus_.length; i++)
			{
				aByteArrayOutputStream.write(byarrBonusStatus_[i]);
			}
			aByteArrayOutputStream.write(byCurrentLevel_);
			
			GameLoop.writeInt(aByteArrayOutputStream, iCrashX_);
			GameLoop.writeInt(aByteArrayOutputStream, iCrashY_);
		}
		catch (Exception aException)
		{
			aException.printStackTrace();
		}
	}

	public static void loadState(ByteArrayInputStream aByteArrayInputStream)
	{
		try
		{
			// ByteArrayInputStream.read returns -1 at end of stream, so a short stream stores -1
			// bytes here.
			for (int i = 0; i < byarrLevelStatus_.length; i++)
			{
				byarrLevelStatus_[i] = (byte) aByteArrayInputStream.read();
			}
			for (int i = 0; i < byarrBonusStatus_.length; i++)
			{
				byarrBonusStatus_[i] = (byte) aByteArrayInputStream.read();
			}
			byCurrentLevel_ = (byte) aByteArrayInputStream.read();
			
			iCrashX_ = GameLoop.readInt(aByteArrayInputStream);
			iCrashY_ = GameLoop.readInt(aByteArrayInputStream);
		}
		catch (Exception aException)
		{
			aException.printStackTrace();
		}
	}

	/**
	 * Sprites are released before their references are dropped, while images are only
	 * dereferenced. The garbage collector is requested at the end to reclaim them.
	 */
	public static void clearMinimap()
	{
		// clear maps
		if (rarrMinimapSprites_ != null)
		{
			for (int iIndex = 0; iIndex < rarrMinimapSprites_.length; iIndex++)
			{
				if (rarrMinimapSprites_[iIndex] != null)
				{
					rarrMinimapSprites_[iIndex].release();
					rarrMinimapSprites_[iIndex] = null;
				}
			}
			rarrMinimapSprites_ = null;
			sarrMinimapSpritesX_ = null;
			sarrMinimapSpritesY_ = null;
		}

		rMinimapGradient_ = null;
		rMinimapCloudSmall_ = null;
		rMinimapCloudBig_ = null;
		iarrCloudsX_ = null;
		iarrCloudsY_ = null;
		iarrCloudsSpeed_ = null;
		rMinimapStars_ = null;
		
		rMinimapLevel_ = null;
		rMinimapCrashRight_ = rMinimapCrashLeft_ = null;
		rMinimapFlag_ = null;
		rMinimapCastleFigure_ = null;
		
		if ( rItems1 != null )
		{
			rItems1.release();
			rItems1 = null;
		}
		if ( rItems2 != null )
		{
			rItems2.release();
			rItems2 = null;
		}

		// free key sprites
		if (rarrKeys_ != null)
		{
			for (int iIndex = 0; iIndex < rarrKeys_.length; iIndex++)
			{
				if (rarrKeys_[iIndex] != null)
				{
					rarrKeys_[iIndex].release();
					rarrKeys_[iIndex] = null;
				}
			}
			rarrKeys_ = null;
		}
		
		ConstsMacros.system_gc();
	}

	public static byte updateMinimap(long aDelta)
	{
		int iIndex;

		/**************************************************************
		 * ANIMATIONS UPDATES
		 **************************************************************/
		for (iIndex = 0; iIndex < sMinimapSpriteCount_; iIndex++)
		{
			rarrMinimapSprites_[iIndex].updateSprite(aDelta);
		}

		/**************************************************************
		 * CRASH MOVEMENT TIMER
		 **************************************************************/
		if (iCrashMovementTimer_ > 0)
		{
			// Example: speed 180 with a 50 ms frame adds 9 pixels; reaching 0 or 12 reverses the
			// speed and the height is clamped.
			sJumpHeight_ += (int) (sJumpSpeed_ * aDelta / 1000);
			if ((sJumpHeight_ <= 0) || (sJumpHeight_ >= 12)) sJumpSpeed_ = (short) -sJumpSpeed_;

			if (sJumpHeight_ <= 0) sJumpHeight_ = 0;
			if (sJumpHeight_ >= 12) sJumpHeight_ = 12;

			// The long product is narrowed back to int by the compound assignment. Example: speed
			// 51 over 1000 ms adds 51000 units.
			iCrashX_ += iCrashSpeedX_ * aDelta;
			iCrashY_ += iCrashSpeedY_ * aDelta;
			iCrashMovementTimer_ -= aDelta;

			if (iCrashMovementTimer_ <= 0)
			{
				sJumpHeight_ = 0;
				iCrashMovementTimer_ = 0;

				// Snapping removes the truncation error in the speed. Example: a 51200-unit trip
				// at 51 per ms ends 200 units short and is corrected here.
				iCrashX_ = ConstsDefines.Minimap.sarrLevelsCoordinates_[2 * byCurrentLevel_] << 10;
				iCrashY_ = ConstsDefines.Minimap.sarrLevelsCoordinates_[2 * byCurrentLevel_ + 1] << 10;

				for (int iIndexTemp = 0; iIndexTemp < 4; iIndexTemp++)
				{
					rarrKeys_[iIndexTemp].setCurrentFrame(0);
					rarrKeys_[iIndexTemp].pauseAnim();
				}
			}
		}

		/**************************************************************
		 * CRASH MOVEMENT FLAGS
		 **************************************************************/
		if (iCrashMovementTimer_ == 0)
		{
			// Flags are recomputed only while the character is standing still. A neighbour's bit
			// is set when that neighbour is not locked, and point 9 gets only bit 8.
			byMovementFlag_ = 0;
			
			if (byCurrentLevel_ == 9)
			{
				byMovementFlag_ = 8;
			}
			else if (byCurrentLevel_ < 9)
			{
				if (byCurrentLevel_ > 0)
				{
					if (byarrLevelStatus_[byCurrentLevel_ - 1] != LevelStatus.byLocked_) 
						byMovementFlag_ |= 1; 
				}

				if (byCurrentLevel_ < 8)
				{
					if (byarrLevelStatus_[byCurrentLevel_ + 1] != LevelStatus.byLocked_) 
						byMovementFlag_ |= 2; 
				}

				if (byCurrentLevel_ != 9)
				{
					if (byarrLevelStatus_[9] != LevelStatus.byLocked_) 
						byMovementFlag_ |= 4;
				}
			}
			
			// Game step 2 replaces all movement bits with bit 16, so no move event is accepted
			// then.
			if (World.byGameStep_ == 2)
				byMovementFlag_ = 16;
			
		}

		/**************************************************************
		 * INPUTS HANDLING
		 **************************************************************/
		InputManager.handleInputs(aDelta);
		
		for (iIndex = 0; iIndex < 5; iIndex++)
		{
			rarrKeys_[iIndex].updateSprite(aDelta);
		}

		int iEvent;
		// Every queued event is popped each frame, but events are acted on only when no move is
		// running; events that arrive during a move are discarded.
		while ((iEvent = Messenger.popEvent()) != -1)
		{
			if (iCrashMovementTimer_ == 0)
			{
				switch (iEvent)
				{
					case 111:
					{
						TextPrompt.promptRight();
					}
					break;
					case 112:
					{
						World.switchKeymap((byte) 3);
						TextPrompt.promptEnd();
					}
					break;
					
					case 121:
					{
						if (TextPrompt.bDisplayText_)
						{
							TextPrompt.promptRight();
						}
					}
					break;
					
					case 123:
					{
						// While more prompt lines remain, event 112 is queued so the prompt
						// advances.
						if (!TextPrompt.bLastLine_)
						{
							// display next prompt
							Messenger.addEvent((short) 112);
						}
						
					}
					break;
					
					case 113:
					{
						// push the game to pause
						GameLoop.stopAudio();
						GameLoop.openPauseMenu(false);
					}
					break;
					
					case 1300:
					{
						if ((byMovementFlag_ & 1) != 0)
						{
							byCurrentLevel_--;
							iCrashMovementTimer_ = 500;

							// Same fixed-point set-up as in initialiseMinimap, but over 500 ms to
							// the neighbouring point.
							iCrashSpeedX_ = ((ConstsDefines.Minimap.sarrLevelsCoordinates_[2 * byCurrentLevel_] << 10) - iCrashX_) / iCrashMovementTimer_;
							iCrashSpeedY_ = ((ConstsDefines.Minimap.sarrLevelsCoordinates_[2 * byCurrentLevel_ + 1] << 10) - iCrashY_) / iCrashMovementTimer_;

							rarrKeys_[0].resumeAnim();
						}
					}
					break;
					case 1301:
					{
						if ((byMovementFlag_ & 2) != 0)
						{
							byCurrentLevel_++;
							iCrashMovementTimer_ = 500;

							iCrashSpeedX_ = ((ConstsDefines.Minimap.sarrLevelsCoordinates_[2 * byCurrentLevel_] << 10) - iCrashX_) / iCrashMovementTimer_;
							iCrashSpeedY_ = ((ConstsDefines.Minimap.sarrLevelsCoordinates_[2 * byCurrentLevel_ + 1] << 10) - iCrashY_) / iCrashMovementTimer_;

							rarrKeys_[1].resumeAnim();
						}
					}
					break;
					case 1302:
					{
						// Bits 4 and 8 jump between point 9 and point 0 over 1000 ms.
						if ((byMovementFlag_ & 4) != 0)
						{
							byCurrentLevel_ = 9;
							iCrashMovementTimer_ = 1000;

							iCrashSpeedX_ = ((ConstsDefines.Minimap.sarrLevelsCoordinates_[2 * byCurrentLevel_] << 10) - iCrashX_) / iCrashMovementTimer_;
							iCrashSpeedY_ = ((ConstsDefines.Minimap.sarrLevelsCoordinates_[2 * byCurrentLevel_ + 1] << 10) - iCrashY_) / iCrashMovementTimer_;

							rarrKeys_[2].resumeAnim();
						}
					}
					break;
					case 1303:
					{
						if ((byMovementFlag_ & 8) != 0)
						{
							byCurrentLevel_ = 0;
							iCrashMovementTimer_ = 1000;

							iCrashSpeedX_ = ((ConstsDefines.Minimap.sarrLevelsCoordinates_[2 * byCurrentLevel_] << 10) - iCrashX_) / iCrashMovementTimer_;
							iCrashSpeedY_ = ((ConstsDefines.Minimap.sarrLevelsCoordinates_[2 * byCurrentLevel_ + 1] << 10) - iCrashY_) / iCrashMovementTimer_;

							rarrKeys_[3].resumeAnim();
						}
					}
					break;

					case 1304:
					{
						// Returning the ID hands control back to the caller; the tutorial trigger
						// state is copied back to World first.
						if (byarrLevelIDs_[byCurrentLevel_] != -1)
						{
							World.iLevelStartingTutoTriggerLaunched_ = TextPrompt.iTutoTriggerLaunched_;
							return byarrLevelIDs_[byCurrentLevel_];
						}
					}
					break;
				}

				// A new move restarts the hop at 180 px/s. The facing follows the sign of the X
				// speed, and a zero speed faces left.
				if (iCrashMovementTimer_ > 0)
				{
					sJumpHeight_ = 0;
					sJumpSpeed_ = 180;

					if (iCrashSpeedX_ > 0) bCrashLookingRight_ = true;
					else
						bCrashLookingRight_ = false;
				}
			}
		}

		// update clouds
		for (iIndex = 0; iIndex < sCloudsCount_; iIndex++)
		{
			iarrCloudsX_[iIndex] += iarrCloudsSpeed_[iIndex] * aDelta;
			
			// A cloud wraps once it passes twice the screen width, reappearing one screen width to
			// the left of zero.
			if (iarrCloudsX_[iIndex] > ConstsMacros.screenWidth() << 11)
				iarrCloudsX_[iIndex] = -ConstsMacros.screenWidth() << 10;
		}

		// The camera follows the character every frame, using the integer part of its fixed-point
		// position.
		sMinimapX_ = (short) ((iCrashX_ >> 10) - (ConstsMacros.screenWidth()) / 2);
		sMinimapY_ = (short) ((iCrashY_ >> 10) - 2 * (ConstsMacros.screenHeight()) / 3);

		// The prompt is requested every frame while a finished point has a known, non-empty bonus.
		if ( byarrLevelStatus_[byCurrentLevel_] == LevelStatus.byFinished_ )
		{
			if ( byarrBonusStatus_[byCurrentLevel_] != BonusStatus.byNone_ )
			{
				if ( byarrBonusStatus_[byCurrentLevel_] != BonusStatus.byUnknown_ )
				{
					TextPrompt.manageTuto( 1024 );
				}
			}
		}
		
		TextPrompt.update(aDelta);
		
		return -1;
	}

	public static void setMinimapLevel(byte aByCurrentLevel)
	{
		byCurrentLevel_ = aByCurrentLevel;
	}

	public static void paintMinimap(Graphics graphics)
	{
		int iIndex;

		graphics.setColor(0x4C61AA);
		graphics.setClip(0, 0, ConstsMacros.screenWidth(), ConstsMacros.screenHeight());
		ConstsMacros.fillrect(graphics, 0, 0, ConstsMacros.screenWidth(), ConstsMacros.screenHeight());

		// paint gradient
		int iImgWidth, iImgHeight;
		iImgWidth = rMinimapGradient_.getWidth();
		iImgHeight = rMinimapGradient_.getHeight();

		int iMinX, iMinY;
		// Java's % keeps the dividend's sign, and starting one tile further left covers both
		// cases. Example: width 64 and camera 100 gives tiles at -100, -36, 28; camera -20 gives
		// -44.
		iMinX = -iImgWidth - sMinimapX_ % iImgWidth;
		iMinY = ConstsDefines.Minimap.sHorizonY_ - sMinimapY_;

		for (int x = iMinX; x < ConstsMacros.screenWidth(); x += iImgWidth)
		{
			// The transformed copy is anchored TOP|LEFT (20) a quarter of the image above the
			// horizon. The normal copy is anchored BOTTOM|LEFT (36) on the horizon.
			graphics.drawRegion(rMinimapGradient_, 0, 0, iImgWidth, iImgHeight, ConstsDefines.iSpecificTransformFlag_[1], x, iMinY - iImgHeight / 4, 20);
			graphics.drawImage(rMinimapGradient_, x, iMinY, 36);
		}

		// paint stars
		iImgWidth = rMinimapStars_.getWidth();
		iImgHeight = rMinimapStars_.getHeight();

		iMinX = -iImgWidth - sMinimapX_ % iImgWidth;

		for (int x = iMinX; x < ConstsMacros.screenWidth(); x += iImgWidth)
		{
			// Star tiles stack upward from the stars line until they leave the top of the screen.
			for (int iStarsY = ConstsDefines.Minimap.sStarsY_ - sMinimapY_; iStarsY > 0; iStarsY -= iImgHeight)
				graphics.drawImage(rMinimapStars_, x, iStarsY, 36);
		}

		// paint clouds behind
		for (iIndex = 0; iIndex < sCloudsCount_ >> 1; iIndex++)
		{
			graphics.drawImage(rMinimapCloudSmall_, (iarrCloudsX_[iIndex] >> 10) - sMinimapX_, iarrCloudsY_[ iIndex ] - sMinimapY_, 3);
		}

		// paint interactive sprites
		for (iIndex = 0; iIndex < sMinimapSpriteCount_; iIndex++)
		{
			rarrMinimapSprites_[iIndex].paintSprite(graphics, sarrMinimapSpritesX_[iIndex] - sMinimapX_, sarrMinimapSpritesY_[iIndex] - sMinimapY_);
		}

		// paint dotted paths between levels
		for (int i = 2; i < ConstsDefines.Minimap.sarrLevelsCoordinates_.length - 8; i += 2)
		{
			if ((byarrLevelStatus_[(i - 1) / 2] != LevelStatus.byLocked_) && (byarrLevelStatus_[i / 2] != LevelStatus.byLocked_))
			{
				int x1 = ConstsDefines.Minimap.sarrLevelsCoordinates_[i - 2];
				int y1 = ConstsDefines.Minimap.sarrLevelsCoordinates_[i - 1];
				int dx = ConstsDefines.Minimap.sarrLevelsCoordinates_[i] - x1;
				int dy = ConstsDefines.Minimap.sarrLevelsCoordinates_[i + 1] - y1;
				for (int j = 0; j < 3; j++) graphics.drawImage(rMinimapDot_, x1 + dx * j / 3 - sMinimapX_, y1 + dy * j / 3 - sMinimapY_, 3);
			}
		}

		// level marks
		for (iIndex = 0; iIndex < ConstsDefines.Minimap.sarrLevelsCoordinates_.length; iIndex += 2)
		{
			// Locked points draw nothing, available points draw the centred level image, and
			// finished points draw a flag whose bottom sits half a level image below the point.
			switch (byarrLevelStatus_[iIndex / 2])
			{
			case LevelStatus.byLocked_:
				break;
			case LevelStatus.byAvailable_:
				graphics.drawImage(rMinimapLevel_, ConstsDefines.Minimap.sarrLevelsCoordinates_[iIndex] - sMinimapX_, ConstsDefines.Minimap.sarrLevelsCoordinates_[iIndex + 1] - sMinimapY_, 3);
				break;
			case LevelStatus.byFinished_:
				graphics.drawImage(rMinimapFlag_, ConstsDefines.Minimap.sarrLevelsCoordinates_[iIndex] - sMinimapX_, ConstsDefines.Minimap.sarrLevelsCoordinates_[iIndex + 1] - sMinimapY_ + rMinimapLevel_.getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
				break;
			}
		}

		// the last levels always keep the level image
		if (byCurrentLevel_ >= ConstsDefines.Minimap.sarrLevelsCoordinates_.length / 2 - 3)
		{
			graphics.drawImage(rMinimapLevel_, ConstsDefines.Minimap.sarrLevelsCoordinates_[byCurrentLevel_ * 2] - sMinimapX_, ConstsDefines.Minimap.sarrLevelsCoordinates_[byCurrentLevel_ * 2 + 1] - sMinimapY_, 3);
		}

		// castle picture
		graphics.drawImage(rMinimapCastleFigure_, sMinimapCastleFigureX_ - sMinimapX_, sMinimapCastleFigureY_ - sMinimapY_, 3);

		// crash image
		if (bCrashLookingRight_)
		{
			// Both facings use the right-facing image with different transforms, lifted by the hop
			// height.
			graphics.drawRegion(rMinimapCrashRight_, 0, 0, rMinimapCrashRight_.getWidth(), rMinimapCrashRight_.getHeight(), ConstsDefines.iSpecificTransformFlag_[0], (iCrashX_ >> 10) - sMinimapX_, (iCrashY_ >> 10) - sMinimapY_ - sJumpHeight_, 3);
		}
		else
		{
			graphics.drawRegion(rMinimapCrashRight_, 0, 0, rMinimapCrashRight_.getWidth(), rMinimapCrashRight_.getHeight(), ConstsDefines.iSpecificTransformFlag_[2], (iCrashX_ >> 10) - sMinimapX_, (iCrashY_ >> 10) - sMinimapY_ - sJumpHeight_, 3);
		}
		
		if ((byMovementFlag_ & 0x10) != 0) {
			// Key 4 floats two character heights above the character.
			rarrKeys_[ 4 ].paintSprite( graphics, (iCrashX_ >> 10) - sMinimapX_, (iCrashY_ >> 10) - sMinimapY_ - sJumpHeight_ - 2 * rMinimapCrashRight_.getHeight() );            
		}

		// clouds front
		for (iIndex = sCloudsCount_ >> 1; iIndex < sCloudsCount_; iIndex++)
		{
			graphics.drawImage(rMinimapCloudBig_, (iarrCloudsX_[iIndex] >> 10) - sMinimapX_, iarrCloudsY_[ iIndex ] - sMinimapY_, 3);
		}

		// keys
		for (iIndex = 0; iIndex < 4; iIndex++)
		{
			// Bit n of the movement flags shows key sprite n, placed relative to the bottom centre
			// of the screen.
			if ((byMovementFlag_ & (1 << iIndex)) != 0)
			{
				rarrKeys_[iIndex].paintSprite(graphics, (ConstsMacros.screenWidth() >> 1) + ConstsDefines.Minimap.sKeysCoordinates_[2*iIndex], ConstsMacros.screenHeight() + ConstsDefines.Minimap.sKeysCoordinates_[2*iIndex+1]);
			}
		}

		TextPrompt.render(graphics);
		
		graphics.setClip(0, 0, ConstsMacros.screenWidth(), ConstsMacros.screenHeight());

		// Bonus icons appear only while standing still. Each present bonus takes the next slot, 26
		// pixels apart, starting at x = 11: life and kimono together land at 11 and 37.
		if (iCrashMovementTimer_ == 0)
		{
			int iOffX = 11;
			if ((byarrBonusStatus_[byCurrentLevel_] & BonusStatus.byAkuLife_) != 0)
			{
				// rItems1 serves two icons by switching layers, so each branch sets both layers
				// before painting.
				rItems1.activateLayer(3080);
				rItems1.deactivateLayer(3083);
				rItems1.paintSprite(graphics, iOffX, 37);
				iOffX += 26;
			}

			if ((byarrBonusStatus_[byCurrentLevel_] & BonusStatus.byAkuDamage_) != 0)
			{
				rItems2.paintSprite(graphics, iOffX, 37);
				iOffX += 26;
			}

			if ((byarrBonusStatus_[byCurrentLevel_] & BonusStatus.byKimono_) != 0)
			{
				rItems1.deactivateLayer(3080);
				rItems1.activateLayer(3083);
				rItems1.paintSprite(graphics, iOffX, 37);
			}
		}

		if (!ConstsMacros.isAppPaused())
		{
			// Soft key labels: OK at the bottom left while text shows, plus Skip at the bottom
			// right (anchor 40, BOTTOM|RIGHT) if more lines follow; otherwise Pause.
			if (TextPrompt.bDisplayText_)
			{
				graphics.drawImage(GameLoop.rimgSKOk_, 0, ConstsDefines.screen_height, 36);

				if (!TextPrompt.bLastLine_)
				{
					graphics.drawImage(GameLoop.rimgSKSkip_, ConstsDefines.screen_width, ConstsDefines.screen_height, 40);
				}
			}
			else
			{
				graphics.drawImage(GameLoop.rimgSKPause_, 0, ConstsDefines.screen_height, 36);
			}
		}
	}

	/**
	 * Values stored in byarrLevelStatus_ and compared by the update and paint code.
	 */
	public final class LevelStatus {
		public static final byte byLocked_ = 0; // level is locked
		public static final byte byAvailable_ = 1; // level is opened but not finished
		public static final byte byFinished_ = 2; // level is finished
	}
	
	/**
	 * Values in byarrBonusStatus_: 16 and 0 are whole-value states, while 1, 2 and 4 are bits
	 * tested with & when painting.
	 */
	public final class BonusStatus {
		public static final byte byUnknown_ = 16; // bonus status is unknown
		public static final byte byNone_ = 0; // no bonus for this level
		public static final byte byAkuLife_ = 1; // aku life is available bonus
		public static final byte byAkuDamage_ = 2; // aku damage is available bonus
		public static final byte byKimono_ = 4; // kimono is available bonus
	}
}
