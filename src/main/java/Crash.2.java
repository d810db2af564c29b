public class Crash extends CrashGameObject implements IProjectileLauncher
{
	//{ attributes
	protected static short sJumpImpulse_;
	protected static short sJumpSpeedX_;
	protected static short sDoubleJumpImpulse_;
	protected static short sDoubleJumpSpeedX_;
	public static short sHitWallSpeedX_;
	protected static boolean bSlopeCollisionDone_ = false;
	protected static boolean bOnStairs_ = false;
	public static boolean bOnPlatform_ = false;
	public static boolean bWasOnPlatform_ = false;
	public static short sWumpas_;
	private static short [] sarrReactingTileProperties_;
	protected static short sJumpSpeedReferenceX_;
	public static int iGenericCounter_;
	public static short sTargetX_;
	public static short sTargetY_;
	protected static short sTubeExitSpeed_;
	protected static Projectile rProjectile_;
	public static byte byActiveElemental_ = 0;
	//}
	
	public void jump ( int _iDirection )
	{	
		if ( isElemental() ) return;
		
		// quick check for jump.. to avoid crash at the ceiling
	    fillPrimaryBoundingBox ( Animations.Crash.sarrCustomJumpBoundingBox_ );	    
		// The jump box is tested first. If it already hits the ceiling, the idle box is restored
		// and no jump happens.
		if ( topInsideCollision () ) 
		{
			// reset bb
		    fillPrimaryBoundingBox ( Animations.Crash.sarrCustomIdleBoundingBox_ );
		    return;
		} 
		else 
		{
			int iJumpImpulse = sJumpImpulse_;
			// A rising platform's reference speed is added to the impulse.
			if ( bOnPlatform_ && sSpeedReferenceY_ < 0 ) {
				iJumpImpulse += sSpeedReferenceY_;
			}
			// Cleared so the platform speed is applied only once.
			sSpeedReferenceY_ = 0;
		    
			short sJumpSpeedX = sJumpSpeedX_;
			sHitWallSpeedX_ = 0;

			ConstsMacros.playJumpSound();
			
			// Already jumping (state 3): double jump with its own impulse and X speed.
			if ( getState () == 3 )
			{
				iJumpImpulse = sDoubleJumpImpulse_;
				sJumpSpeedX = sDoubleJumpSpeedX_;
				setSide ( (byte) _iDirection );			
			    setState ( (byte) 44 );
			    Messenger.addEvent ( (short) 67, 0, this);
			    DebugConsole.debug ( 64, "byFall_ 0");
			}
			else
			{
			    setState ( (byte) 3 );

			    // plateformes : si on peut sauter de plateforme, on nous entraine à quitter la plateforme
			    bWasOnPlatform_ = bOnPlatform_;
			    bOnPlatform_ = false;
			    
			}
			
			// Direction 1 is left (negative X) and 0 is right. Any other value jumps straight up,
			// keeping the current side.
			if ( _iDirection == 1 ) 
			{
				sXSpeed_ = (short) -sJumpSpeedX;
				iXSpeedTime_ = 0;
			}
			else if ( _iDirection == 0 ) 
			{
				sXSpeed_ = (short) sJumpSpeedX;
				iXSpeedTime_ = 0;
			}
			else 
			{
				sXSpeed_ = 0;
				iXSpeedTime_ = 0;
				
				// jumping in front
				_iDirection = bySide_;
			}
			setSide ( (byte) _iDirection );

			sYSpeed_ = (short) iJumpImpulse;
			iYSpeedTime_ = 0;
	 		
		    World.switchKeymapForCrash( (byte) 1 );
		    sJumpSpeedReferenceX_ = sXSpeed_;
		}
	}
	
	public void fallFromSideClimbable ( byte _byDirection )
	{
		disableConfiguration( 128 );
		// Direction 1 pushes left. Y speed is zeroed so the fall starts from rest.
		sXSpeed_ = (short) ( ( _byDirection == 1 ) ? -sJumpSpeedX_ : sJumpSpeedX_ );
		setState ( (byte) 4 );
		DebugConsole.debug ( 64, "byFall_ 1");
		sJumpSpeedReferenceX_ = sXSpeed_;
		setSide ( _byDirection );
		sYSpeed_ = 0;
		iYSpeedTime_ = 0;
	    World.switchKeymapForCrash( (byte) 1 );
	}
	
	protected void startEdgeClimbing ()
	{
		int x, y;
		y = sCurPosY_ + sarrSecondaryBoundingBoxes_[1];
		if ( bySide_ == 0 ) 
		{
			// The front edge of the secondary box picks the tile: its right side on side 0, its
			// left side otherwise.
			x = sCurPosX_ + sarrSecondaryBoundingBoxes_[0] + sarrSecondaryBoundingBoxes_[2];
		} 
		else 
		{
			x = sCurPosX_ + sarrSecondaryBoundingBoxes_[0];
		}
		
		int iTileX = x / 16;
		int iTileY = y / 16;
		
		setState ( (byte) 19 );

		// get the correct tile Y offset
		int iTileOffsetY = World.getTileOffsetY( iTileX, iTileY );

		// move to correct tile
		int iX = iTileX * 16, iY = iTileY * 16;
		if ( bySide_ == 0 ) 
		{
			// On side 0, X goes to the tile's last pixel column.
			iX += 15;
		}
		iY += iTileOffsetY;
		teleport ( iX, iY );

	    World.switchKeymapForCrash( (byte) 6 );

		// Speeds are cleared so no motion carries into the hang.
		enableConfiguration( 128 );	
		clearSpeeds();
	}

	public void moveInHorizontalCollisionListsIFN ( int _iMoveX )
	{
		super.moveInHorizontalCollisionListsIFN( _iMoveX );
		// With elemental 1 active, the projectile follows every collision move.
		if ( isElemental() &&  byActiveElemental_ == 1 )
		{
			teleportProjectileIFN( _iMoveX, 0 );
		}
	}

	public void moveInVerticalCollisionListsIFN ( int _iMoveY )
	{
		super.moveInVerticalCollisionListsIFN( _iMoveY );
		if ( isElemental() &&  byActiveElemental_ == 1 )
		{
			teleportProjectileIFN( 0, _iMoveY );
		}
	}

	/**
	 * The projectile moves by the same offset. Its destination (flag 1024) or else its path base
	 * (flag 4096) moves too, so its course stays relative.
	 */
	public void teleportProjectileIFN ( int _iX, int _iY )
	{
		if ( rProjectile_ != null )
		{
			rProjectile_.teleport( rProjectile_.sCurPosX_ + _iX, rProjectile_.sCurPosY_ + _iY );
			if ( rProjectile_.isConfigurationEnabled( 1024 ) )
			{
				rProjectile_.sDestinationX_ += _iX;
				rProjectile_.sDestinationY_ += _iY;
			}
			else if ( rProjectile_.isConfigurationEnabled( 4096 ) )
			{
				rProjectile_.sPathBasePosX_ += _iX;
				rProjectile_.sPathBasePosY_ += _iY;
			}
		}
	}
	
	protected boolean collideWithWall ( byte _byWallSide )
	{
		// Rising in state 3 or 4 records the X speed at the wall.
		if ((sYSpeed_ < 0) && ((byState_ == 3) || (byState_ == 4)))
		{
			sHitWallSpeedX_ = sXSpeed_;
		}

		// True when the facing side differs from the given wall side.
		return bySide_ != _byWallSide;
	}
	
	protected void collideWithStandardTile (short[] _charTileProperties,
											int _iMoveX, int _iMoveY,
											int _iProjectionX, int _iProjectionY )
	{
		boolean	hitWall = false;

		switch (_charTileProperties[0])
		{
			case 2:
				hitWall = collideWithWall ( (byte) 1 );
				Collider.applyProjectionOnObject( this, _iMoveX, _iMoveY, _iProjectionX, _iProjectionY );
				break;

			case 3:
				hitWall = collideWithWall ( (byte) 0 );
				Collider.applyProjectionOnObject( this, _iMoveX, _iMoveY, _iProjectionX, _iProjectionY );
				break;
			case 6:
			case 7:
				// hit a wall
				if ( ( byState_ == 3 ) || ( byState_ == 4 ) )
				{
					sHitWallSpeedX_ = sXSpeed_;
				}
				
				// check if it's an edge
				if( getState() == 9 )
				{
					startEdgeClimbing();
				}
				else if ( getState() == 19 )
				{
					// nothing
				}
				else
				{
					Collider.applyProjectionOnObject( this, _iMoveX, _iMoveY, _iProjectionX, _iProjectionY );
				}
				
				break;

			case 10:
			case 11:
			case 12:
			case 13:
				// 45° slope
				if ( !bSlopeCollisionDone_ && ( getState() != 9 ) )
				{
					DebugConsole.debug( 64,"Pos before slope penetration : " + sCurPosX_ + ", " + sCurPosY_ );
					DebugConsole.debug( 64,"Slope 45 penetration : " + _iMoveX + ", " + _iMoveY );
					
					boolean bJumpWhenCollisionIsFinished = ( sYSpeed_ != 0 );
					
					if ( _charTileProperties[3] == 4 )
					{
						bJumpWhenCollisionIsFinished = false;
						bOnStairs_ = true;
						Messenger.addEvent( (short) 7 );
						// Stairs: the X move is dropped so projection is vertical only, and no
						// jump follows.
						_iMoveX = 0;
					}
					else if ( getState() == 1 )
					{
						// On the ground (state 1), leaving as a jump happens only when moving
						// against the facing direction.
						bJumpWhenCollisionIsFinished = ( _iMoveX > 0 && isFacingLeft() ) || ( _iMoveX < 0 && isFacingRight() );
					}
					else if ( getState() == 10 )
					{
						bJumpWhenCollisionIsFinished = false;
					}

					Collider.applyProjectionOnObject( this, _iMoveX, _iMoveY, _iProjectionX, _iProjectionY );
					DebugConsole.debug( 64,"Speed : " + sXSpeed_ + ", " + sYSpeed_ );
					DebugConsole.debug( 64,"Pos after slope penetration : " + sCurPosX_ + ", " + sCurPosY_ );
					bSlopeCollisionDone_ = true;

					if ( bJumpWhenCollisionIsFinished )
					{
						setState( (byte) 18 );
					    World.switchKeymapForCrash( (byte) 0 );
						// last move was on the left
						if ( _iMoveX < 0 )
						{
							setSide( (byte) 1 );
						}
						else 
						{
							setSide( (byte) 0 );
						}
					}
				}
				break;
			default:
				if ( ( byState_ == 3 ) || ( byState_ == 4 ) )
				{
					sHitWallSpeedX_ = sXSpeed_;
				}
				Collider.applyProjectionOnObject( this, _iMoveX, _iMoveY, _iProjectionX, _iProjectionY );
		}

		// A wall hit in state 3 or 44 switches to state 16 and re-schedules event 32 with 1000.
		if ( hitWall && ( ( byState_ == 3 ) || ( byState_ == 44 ) ) )
		{
			setState( (byte) 16 );
		    World.switchKeymapForCrash( (byte) 4 );
			Messenger.reAddEvent( (short) 32, 1000, null );
		}

		// A negative Y move with no slope handled sends event 7.
		if ( !bSlopeCollisionDone_ && ( _iMoveY < 0 ) )
		{
			Messenger.addEvent( (short) 7 );
		}

		if ( byState_ == 26 )
		{
			setState( (byte) 4 );
			clearSpeeds ();
			World.switchKeymapForCrash( (byte) 0 );
			disableConfiguration( 128 );
		}

		if ( byState_ == 15 )
		{
			// Bumped state 15 holds while any axis still moves the same way as its speed, and the
			// rest of the method is skipped.
			if ( ( sYSpeed_ < 0 && _iMoveY < 0 ) || ( sXSpeed_ < 0 && _iMoveX < 0 )
					|| ( sYSpeed_ > 0 && _iMoveY > 0 ) || ( sXSpeed_ > 0 && _iMoveX > 0 ) )
			{
				return;
			}
			DebugConsole.debug ( 64, "Collision : Bumped State leaved." );
			setState( (byte) 4 );
			DebugConsole.debug ( 64, "byFall_ 2");
			sJumpSpeedReferenceX_ = sXSpeed_;
			disableConfiguration( 128 );
		}
	}

	public void solveCollision ( short[] sarrReactingTileProperties, int moveX, int moveY,
			int projectionX, int projectionY)
	{
		// States 40, 42 and 25 ignore tile reactions.
		if (	(byState_ == 40) || (byState_ == 42) )
		{
			return;
		}
		
		if ( byState_ == 25 )
		{
			return;
		}
		
		switch (sarrReactingTileProperties[3]){
			case 1:
				Crash.sarrReactingTileProperties_ = sarrReactingTileProperties;
				break;
				
			case 2:
				// Moves 3 less than the penetration, e.g. moveX 5 moves 2.
				if ( moveX > 0 )
				{
					moveHorizontally( moveX - 3 );
					enableFrameState( (short) 16 );
				}
				else if ( moveX < 0 )
				{
					moveHorizontally( moveX + 3 );
					enableFrameState( (short) 32 );
				}
				Crash.sarrReactingTileProperties_ = sarrReactingTileProperties;
				break;
			case 3:
				// States 23 and 24 pass through these tiles.
				if ( ( byState_ != 23 ) && ( byState_ != 24 ) ){
					Collider.applyProjectionOnObject( this, moveX, moveY, projectionX, projectionY );
					if ( moveY < 0 ){
						enableFrameState( (short) 8 );				
						handleEvent( (short) 7 );
					}
				}
				break;
				
			default:
				collideWithStandardTile ( sarrReactingTileProperties, moveX, moveY, projectionX, projectionY );
				break;
		}

	}	
	
	public boolean collideInTube ( int _iXPos, int _iYPos )
	{
		boolean bLeaveTube;
		int iTileXPos = _iXPos / 16;			
		int iTileYPos = _iYPos / 16;
		int iTile = GameLoop.mapGetAddTileRef ( iTileXPos, iTileYPos );
		// Additional tile refs 450 to 453 are handled as corner patterns 23 down to 20.
		if ( iTile == 450 )
		{
			iTile = 23;
		}
		else if ( iTile == 451 )
		{
			iTile = 22;
		}
		else if ( iTile == 452 )
		{
			iTile = 21;
		}
		else if ( iTile == 453 )
		{
			iTile = 20;
		}
		else
		{
			iTile = World.GetTilePattern( iTileXPos, iTileYPos );
		}										
		
		bLeaveTube = true;
		// 18 and 19 keep the current motion. At corners 20 to 23, vertical motion (X speed 0)
		// turns horizontal and horizontal motion turns vertical, at 240.
		if ( iTile == 18 || iTile == 19 )
		{
			bLeaveTube = false;
		}
		else if ( iTile == 20 )
		{
			if ( sXSpeed_ == 0 )
			{
				sXSpeed_ = 240;
				sYSpeed_ = 0;
			}
			else
			{
				sXSpeed_ = 0;
				sYSpeed_ = -240;
			}
		}
		else if ( iTile == 21 )
		{
			if ( sXSpeed_ == 0 )
			{
				sXSpeed_ = -240;
				sYSpeed_ = 0;
			}
			else
			{
				sXSpeed_ = 0;
				sYSpeed_ = -240;
			}
		}
		else if ( iTile == 22 )
		{
			if ( sXSpeed_ == 0 )
			{
				sXSpeed_ = 240;
				sYSpeed_ = 0;
			}
			else
			{
				sXSpeed_ = 0;
				sYSpeed_ = 240;
			}
		}
		else if ( iTile == 23 )
		{
			if ( sXSpeed_ == 0 )
			{
				sXSpeed_ = -240;
				sYSpeed_ = 0;
			}
			else
			{
				sXSpeed_ = 0;
				sYSpeed_ = 240;
			}
		}
		else
		{
			bLeaveTube = false;
			// Any other tile while travelling (state 24) is the exit: leave at sTubeExitSpeed_ in
			// the travel direction and fall (state 4).
			if ( getState () == 24 )
			{
				if ( sXSpeed_ < 0 )
				{
					setSide ( (byte) 1 );
					setAnimation( 20 );
				}
				else
				{
					setSide ( (byte) 0 );
					setAnimation( 17 );
				}
				playAnim( true, false, true );
			    resumeAnim();
	            fillPrimaryBoundingBox ( Animations.Crash.sarrCustomJumpBoundingBox_ );
				if ( sXSpeed_ < 0 )
				{
					sXSpeed_ = (short) -sTubeExitSpeed_;
					sCurPosX_ = (short) ( iTileXPos * 16 - sarrPrimaryBoundingBoxes_[ 2 ] );
					sCurPosY_ += getBoundingBoxHeight() / 2;
				}
				else if ( sXSpeed_ > 0 )
				{
					sXSpeed_ = (short) sTubeExitSpeed_;
					sCurPosX_ = (short) ( iTileXPos * 16 - sarrPrimaryBoundingBoxes_[ 0 ] );
					sCurPosY_ += getBoundingBoxHeight()/ 2;
				}
				if ( sYSpeed_ < 0 )
				{
					sYSpeed_ = (short) -sTubeExitSpeed_;
					sXSpeed_ = 0;
					sCurPosX_ -= getBoundingBoxWidth() / 2 - 8;
				}
				else if ( sYSpeed_ > 0 )
				{
					sYSpeed_ = (short) sTubeExitSpeed_;
					sXSpeed_ = 0;
					sCurPosX_ -= getBoundingBoxWidth() / 2 - 8;
					sCurPosY_ += sarrPrimaryBoundingBoxes_[3 ];
				}
						disableConfiguration ( 128 );
				setState ( (byte) 4 );
	            fillPrimaryBoundingBox ( Animations.Crash.sarrCustomJumpBoundingBox_ );
				return false;
			}
		}
		
		if ( bLeaveTube )
		{
			// At a corner, snap to the tile centre before moving on the new axis, e.g. tile (3,5)
			// gives (56,88).
			teleport((iTileXPos * 16 + 8), (iTileYPos * 16 + 8));
		}	
		// True keeps stepping, also on straight segments.
		return true;
	}
	
	public void collideWithMap (long _lMapChanged)
	{
		int iXPosStart = sCurPosX_ + sarrPrimaryBoundingBoxes_[0];
		int iYPosStart = sCurPosY_ + sarrPrimaryBoundingBoxes_[1];

		int iXPosEnd = sCurPosX_ + sarrPrimaryBoundingBoxes_[0] + sarrPrimaryBoundingBoxes_[2];
		int iYPosEnd = sCurPosY_ + sarrPrimaryBoundingBoxes_[1] + sarrPrimaryBoundingBoxes_[3];

		// Reset each pass, so a slope reacts at most once per call and stairs are re-detected.
		bSlopeCollisionDone_ = false;
		bOnStairs_ = false;
		
		int iXPosStartOld = sOldPosX_ + sarrOldBoundingBox_[0];
		int iYPosStartOld = sOldPosY_ + sarrOldBoundingBox_[1];

		int iXPosEndOld = sOldPosX_ + sarrOldBoundingBox_[0] + sarrOldBoundingBox_[2];
		int iYPosEndOld = sOldPosY_ + sarrOldBoundingBox_[1] + sarrOldBoundingBox_[3];
		
		int iXTileStart = iXPosStart / 16;
		int iYTileStart = iYPosStart / 16;
		int iXTileEnd = iXPosEnd / 16 + 1;
		int iYTileEnd = iYPosEnd / 16 + 1;
		
		int iXTileStartOld = iXPosStartOld / 16;
		int iYTileStartOld = iYPosStartOld / 16;
		int iXTileEndOld = iXPosEndOld / 16 + 1;
		int iYTileEndOld = iYPosEndOld / 16 + 1;

		// The scan covers the union of old and new tile ranges, so tiles crossed by a fast move
		// are checked. End indices are exclusive: box X 20..40 gives tiles 1 up to 3.
		if ( iXTileStartOld < iXTileStart )
		{
			iXTileStart = iXTileStartOld;
		}
		if ( iXTileEnd < iXTileEndOld )
		{
			iXTileEnd = iXTileEndOld;
		}
		if ( iYTileStartOld < iYTileStart )
		{
			iYTileStart = iYTileStartOld;
		}
		if ( iYTileEnd < iYTileEndOld )
		{
			iYTileEnd = iYTileEndOld;
		}

		// solveCollision fills this when a tile with property 3 of 1 or 2 is touched. Null after
		// the scan means none was.
		sarrReactingTileProperties_ = null;

		// get bonuses around
		if ( CrashEngine.barrBonuses_ != null )
		{
			// Bonus flags are row-major: index = y * map width + x.
			int iMapTilePosOffset = iYTileStart * GameLoop.sMapWidth_;
			for ( int iYTile = iYTileStart; iYTile < iYTileEnd; iYTile++ )
			{
				for ( int iXTile = iXTileStart; iXTile < iXTileEnd; iXTile++ )
				{
					if ( CrashEngine.barrBonuses_ [ iMapTilePosOffset + iXTile ] == true )
					{
						// wumpa fruit found, clear it
						sWumpas_ ++;
						// Counter saturates at 999.
						if ( sWumpas_ > 999 )
						{
							sWumpas_ = 999;
						}
						ConstsMacros.playWumpaSound();
						Messenger.addEvent( (short) 114 );
						// Bling goes at the centre of the tile one row lower, e.g. tile (2,3)
						// gives (40,72).
						CrashEngine.addBling( iXTile * 16 + (16 / 2), (iYTile + 1) * 16 + (16 / 2), bySide_ == 1 ? 2 : 1 );
						CrashEngine.barrBonuses_ [ iMapTilePosOffset + iXTile ] = false;
					}
				}
				iMapTilePosOffset += GameLoop.sMapWidth_;
			}
		}

		if ( getState () == 24 )
		{
		    int iXPos = sCurPosX_;
			int iYPos = sCurPosY_;
			
		    iGenericCounter_ += ConstsMacros.abs( iXPos - sOldPosX_ ) + ConstsMacros.abs( iYPos - sOldPosY_ );
			sCurPosX_ = sOldPosX_;
			sCurPosY_ = sOldPosY_;
				
			// advance through the tube by steps of at most one tile
			int iMove;
			// Distance covered this frame is replayed from the old position in steps of at most
			// one tile (16), so no tube tile is skipped. Remainders of 8 or less carry to the next
			// frame: 30 becomes steps 16 and 14, while 20 becomes 16 with 4 left over.
			while ( iGenericCounter_ > 8 )
			{						                                                            
			    if ( iGenericCounter_ > 16 ) 
			    {
			    	iMove = 16;
			    }
			    else 
			    {
			    	iMove = iGenericCounter_;
			    }
			    iGenericCounter_ -= iMove;
			    if ( sXSpeed_ > 0 ) 
				{
					sCurPosX_ += iMove;
				}
				else if (sXSpeed_ < 0 ) 
				{
					sCurPosX_ -= iMove;
				}
				else if ( sYSpeed_ > 0 ) 
				{
					sCurPosY_ += iMove;
				}
				else if ( sYSpeed_ < 0 ) 
				{
					sCurPosY_ -= iMove;
				}
				if ( sCurPosX_ == 1536 )
			    {
					int i=0;
				}
				// False means the tube was left, so stepping stops.
				if ( collideInTube ( sCurPosX_, sCurPosY_ ) == false )
				{
					break;
				}
			}
		}
		else
		{
			// check collisions
			if ( iXTileStart < 0 ) iXTileStart = 0;
			if ( iXTileEnd >= GameLoop.sMapWidth_ ) iXTileEnd = GameLoop.sMapWidth_;
			if ( iYTileStart < 0 ) iYTileStart = 0;
			if ( iYTileEnd >= GameLoop.sMapHeight_ ) iYTileEnd = GameLoop.sMapHeight_;

			// get direction for collisions check
			int iDirX = ( sXSpeed_ > 0 || ( sXSpeed_ == 0 && sCurPosX_ >= sOldPosX_ ) ) ? 1 : 0;
			// With zero speed, direction falls back to the position change since the last frame.
			int iDirY = ( sYSpeed_ > 0 || ( sYSpeed_ == 0 && sCurPosY_ >= sOldPosY_ ) ) ? 1 : 0;

			int iXTile;
			int iYTile;
			short shExTileInfo;
			short[] arrAddTileProperty;
			
			// get the tile to check!
			for ( int iXMap = iXTileStart ; iXMap < iXTileEnd ; iXMap ++ )
			{
				// get tile X according to move direction
				iXTile = ( iDirX != 0 ) ? iXMap : ( iXTileEnd - iXMap + iXTileStart - 1 ) ;
				
				// Scan order follows direction: increasing when 1, otherwise mirrored. For start 2
				// and end 5, the mirrored order visits 4, 3, 2.
				for ( int iYMap = iYTileStart ; iYMap < iYTileEnd ; iYMap ++ )
				{
					// get tile Y according to move direction
					iYTile = ( iDirY != 0 ) ? iYMap : ( iYTileEnd - iYMap + iYTileStart - 1 ) ;

					// check in extended infos
					shExTileInfo = ConstsMacros.getMapTileInfos ( iXTile, iYTile );
					// A tile can be resolved twice, once from its extended info and once from its
					// additional property.
					if ( shExTileInfo != (short)-1 && GameLoop.sMapTileExtendInfos_[ shExTileInfo ][ 0 ] != 0 )
					{
						// current in map
						solveMapCollision ( GameLoop.sMapTileExtendInfos_[ shExTileInfo ], iXTile, iYTile );
					}
					
					// check in map advanced infos
					arrAddTileProperty = World.getAdditionnalTileProperty( GameLoop.mapGetAddTileRef( iXTile, iYTile ) );
					if ( arrAddTileProperty != null )
					{
						solveMapCollision ( arrAddTileProperty, iXTile, iYTile );
					}
				}
			}
		}

		if ( sarrReactingTileProperties_ == null)
		{
			// No reacting tile while in state 9, 10 or 20 with that mapped event disabled: Crash
			// falls.
			if ( isMappedEventDisabled( 4398046511104L ) == true 
					&& ( getState () == 10 || getState () == 9 || getState () == 20 ) )
			{
		 		// not climbing, not colliding
				setAnimationSpeed( 100 );
				setState ( (byte) 4 );
				DebugConsole.debug ( 64, "byFall_ 3");
				disableConfiguration( 128 );
			    World.switchKeymapForCrash( (byte) 1 );
			}
		}
		else 
		{
			if ( World.isBossLevel() == true 
			        || isElemental() )
			{
				// nothing to do
			}
			else if ( sarrReactingTileProperties_[3] == 1 )
			{
				if ( getState() != 10 )
				{
					backClimb();
				}
			}
			else if ( sarrReactingTileProperties_[3] == 2 
			            && getState() != 9 
			            && getState() != 19 
			            && getState() != 17
			            && getState() != 26 
			            && getState() != 0 )
			{
				// Box offset and width are read before setState(9), in case it swaps the box. The
				// shift below keeps the left edge (side 1) or the right edge (side 0) where it
				// was. Example: minX 4, width 20, new box 2,16 on side 0 moves X by +6.
				short sMinX = sarrPrimaryBoundingBoxes_[0];
				short sWidth = sarrPrimaryBoundingBoxes_[2];
				boolean bIsAtLeft = ( sarrReactingTileProperties_[0] != 3 );
				boolean bIsFacingRight = isFacingRight();
				
				// While jumping (state 3), an edge is grabbed only when facing it: a left-side
				// edge needs facing right and vice versa.
				if ( getState() != 3 || 
						( getState() == 3 
							&& ((bIsAtLeft && bIsFacingRight) || (!bIsAtLeft && !bIsFacingRight))) )
				{
					setState ( (byte) 9 );
					if ( sarrReactingTileProperties_[0] == 3 )
					{
						setSide ( (byte) 1 );
						sCurPosX_ += sMinX - sarrPrimaryBoundingBoxes_[0];
					}
					else 
					{
						setSide ( (byte) 0 );
						sCurPosX_ += sMinX + sWidth - sarrPrimaryBoundingBoxes_[0] - sarrPrimaryBoundingBoxes_[2];
					}
					enableConfiguration( 128 );
					clearSpeeds();
				    World.switchKeymapForCrash( (byte) 3 );
				}
			}
		}
	}
	
	public void backClimb ( )
	{
		// These states block the back climb. forceBackClimb skips this check.
		if (	(byState_ == 5 ) || (byState_ == 26)
				|| (byState_ == 34 ) || (byState_ == 16)
				|| (byState_ == 20) || (byState_ == 48) || (byState_ == 36) )
		{
			return;
		}
		
	    sHitWallSpeedX_ = 0;
	    forceBackClimb ();
	}
	
	public void forceBackClimb ( )
	{
	    setState ( (byte) 10 );
		enableConfiguration( 128 );
	    clearSpeeds();
	    World.switchKeymapForCrash( (byte) 2 );
	}
	
	public void solveMapCollision ( short[] _shTileInfo, int _iXTile, int _iYTile )
	{
		// States 19 and 33 skip map collision.
		if ( byState_ == 19 || byState_ == 33 )
		{
			return;
		}
		
		ConstsMacros.assert_ ( _shTileInfo.length == 4, "CrashGameObject.CollideWithMap -> Invalid tile extended infos size !" );
	 	if ( _shTileInfo[ 0 ] == 0 )
		{
			// nothing to solve
			return;
		}
		
		// Tube entry (state 23): snap to the target. Tile 18 starts upward travel and tile 19
		// horizontal travel keeping its sign, both at 240. The general solver is skipped either
		// way.
		if ( byState_ == 23 )
		{
			sCurPosX_ = sTargetX_;
			sCurPosY_ = sTargetY_;
			
			if ( _shTileInfo[ 0 ] == 19 )
			{
				sHitWallSpeedX_ = 0;
				setState( (byte) 24 );
				sYSpeed_ = 0;
				if ( sXSpeed_ > 0 )
				{
					sXSpeed_ = 240;
				}
				else 
				{
					sXSpeed_ = -240;
				}
			}
			else if ( _shTileInfo[ 0 ] == 18 )
			{
				sHitWallSpeedX_ = 0;
				setState( (byte) 24 );
				sXSpeed_ = 0;
				sYSpeed_ = -240;
			}
			return;
		}
		
		Collider.solveObjectCollisionWithTile ( this, _iXTile, _iYTile, _shTileInfo );		
	}
}
