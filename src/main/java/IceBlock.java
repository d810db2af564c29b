/*
 * Ice block that encases a target, serves as a platform, then melts or explodes. init freezes the
 * target, places the block on it and queues the melt event 1600, either at once or on the first
 * collision. mapEvent and handleEnabledEvent turn 1600 into melt and 1601 into explode.
 * updateSprite advances the destroy timer, faster when exploding. When a non-idle animation ends,
 * the block may unfreeze the target and then destroys itself.
 */
import javax.microedition.lcdui.Graphics;

public class IceBlock extends Platform
{
	/**
	 * Entries follow the States values 0, 1 and 2. Idle accepts explode and melt, the explode
	 * state advances the explode timing, and the melt state advances the normal timing.
	 */
	protected static final long[] iarrAvailableEvents =
	{
		Action.iExplode_ | Action.iMelt_,
		Action.iUpdateExplodeTiming_,
		Action.iUpdateTiming_
	};

	final public class States
	{
		final public static byte byIdle_ 		= 0;
		final public static byte byExplode_		= 1;
		final public static byte byMelt_ 		= 2;
	}

	final public class Action
	{
		final public static long iExplode_				= (1<<0);
		final public static long iMelt_					= (1<<1);
		final public static long iUpdateTiming_ 		= (1<<2);
		final public static long iUpdateExplodeTiming_	= (1<<3);
		final public static long iEnemyDied_			= (1<<4);
		final public static long iCrashDied_			= (1<<5);
	}


	/**
	 * Constructor.
	 */
	public IceBlock()
	{
		super();
	}

	public void handleEnabledEvent( short iEvent )
	{
		switch ( iEvent )
		{
			case 1600:
				{
					setState( States.byMelt_ );
				} break;
			case 1601:
				{
					setState( States.byExplode_ );
				} break;
			default:
				{
				} break;
		}

	}

	/**
	 * Unknown events map to -1, a long with every bit set.
	 */
	public long mapEvent( short iEvent )
	{
		switch( iEvent )
		{
			case 1600:
				{
					return Action.iMelt_;
				}
			case 1601:
				{
					return Action.iExplode_;
				}
		}

		return -1;
	}

	public CrashGameObject rTarget_;

	/**
	 * -1 means the melt was already queued, so collisions queue nothing.
	 */
	protected short sMeltTimer_ = -1;

	public void solveCollision(CrashGameObject rOther, int iProjX, int iProjY)
	{
		// Once the timer reaches the melt duration, the block stops solving collisions.
		if ( sDestroyTiming_ < SpriteManager.iIceBlockMeltDuration_ )
		{
			// Objects that were above the top, with 3 pixels of slack, land on the block. Others
			// are pushed back horizontally only.
			if ( rOther.wasAbove( getTopLimit() + 2 + 1 ) )
			{
				super.solveCollision( rOther, iProjX, iProjY );
			}
			else
			{
				// Check the sides
				Collider.applyProjectionOnObject( rOther, -iProjX, 0, 0, 0 );
			}
		}
	}

	public void solveCollision(short[] sarrSelfBBox, int iOtherX, int iOtherY, int iProjX, int iProjY )
	{
		Collider.applyProjectionOnObject(this, iOtherX, iOtherY, iProjX, iProjY);

		// Schedule the melt with the stored delay
		if ( sMeltTimer_ != -1 )
		{
			// The delay was stored by init when called with bInit false. Resetting it after
			// queuing stops later contacts from queuing the melt again.
			Messenger.addEvent( (short) 1600, sMeltTimer_, this );
			sMeltTimer_ = -1;
		}
	}

	public void update(long lDiffTime)
	{
		super.update( lDiffTime );

		if ( rTarget_ != null )
		{
			// Do not process states for a frozen enemy
			if ( isFrameStateEnabled( (short) 128 ) || rTarget_.getObjectType() == 0 )
			{
				// Update enemy only if active
				rTarget_.update( lDiffTime );
			}
			else
			{
				// Otherwise the target is pinned to the block's position.
				rTarget_.teleport( sCurPosX_, sCurPosY_ );
			}

			if ( isMappedEventEnabled( Action.iEnemyDied_ ) )
			{
				// An enemy target in state 4 or a Crash target in state 36 triggers the explosion.
				// init enables at most one of these two checks.
				if ( rTarget_.getState() == 4 )
				{
					// Cause the explode action now
					Messenger.addEvent( (short) 1601, this );
				}
			}
			else if ( isMappedEventEnabled( Action.iCrashDied_ ) )
			{
				if ( rTarget_.getState() == 36 )
				{
					// Cause the explode action now
					Messenger.addEvent( (short) 1601, this );
				}
			}
		}
	}

	/**
	 * Queues the melt right away.
	 */
	public void init( CrashGameObject rTarget, int iMeltDelay )
	{
		init( rTarget, iMeltDelay, true );
	}

	public void init( CrashGameObject rTarget, int iMeltDelay, boolean bInit )
	{
		// Restarting the timer resets both the melt drawing and the collision cutoff.
		sDestroyTiming_ = 0;

		rTarget_ = rTarget;

		if ( bInit )
		{
			Messenger.addEvent( (short) 1600, iMeltDelay, this );
			sMeltTimer_ = -1;
		}
		else
		{
			// Narrowed to short, so delays above 32767 wrap.
			sMeltTimer_ = (short)iMeltDelay;
		}

		setPositionOnGlobalSpace( rTarget_.sCurPosX_, rTarget_.sCurPosY_ );

		// Set the configuration
		setConfiguration( 2106119 );
		setBoundingBoxOption( (byte) 2 );
		fillPrimaryBoundingBox( Animations.IceBlock.sarrCustomBoundingBox_ );
		updateBoundingBox();
		setCollision( 65539 );
		byOffsetY_ = 0;

		if ( World.isBossLevel() )
		{
			// On the boss level, disable the block unless the boss is in state 1
			if ( World.getBoss().getState() != 1 )
			{
				enableConfiguration( 128 );
			}
		}

		byHealthPoints_ = -1;

		setAvailableEventsForEachState( iarrAvailableEvents );
		setState( States.byIdle_ );

		// Enable event mapping
		if ( rTarget_.getObjectType() == 16 )
		{
			// Type 16 targets get the enemy-died check and type 1 targets the Crash-died check.
			// Other types get neither.
			enableMappedEvent( Action.iEnemyDied_ );
		}
		else if ( rTarget_.getObjectType() == 1 )
		{
			enableMappedEvent( Action.iCrashDied_ );
		}

		setUpdateZone( (byte) 0 );

		setObjectType( 16384 );

		// Freeze the moving target
		rTarget_.freeze();
	}

	/**
	 * Idle animations end without effect. Any other state destroys the block, first unfreezing the
	 * target if it has configuration 65536.
	 */
	public void animationEnd()
	{
		if ( byState_ != States.byIdle_ )
		{
			if ( rTarget_.isConfigurationEnabled( 65536 ) )
			{
				// Unfreeze the target as well
				rTarget_.unFreeze();
			}

			destroy();
		}
	}

	public void paint( Graphics g, int x, int y )
	{
		SpriteManager.paintUniqueSprite( 1, g, x, y, sDestroyTiming_, this );
	}

	protected void updateSprite( long iElapsedTime )
	{
		if ( isMappedEventEnabled( Action.iUpdateTiming_ ) )
		{
			sDestroyTiming_ += iElapsedTime;
		}
		else if ( isMappedEventEnabled( Action.iUpdateExplodeTiming_ ) )
		{
			// Exploding runs the timer four times as fast, so 50 ms elapsed adds 200.
			sDestroyTiming_ += iElapsedTime << 2;
		}
	}


}
