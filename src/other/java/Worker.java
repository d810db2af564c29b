/*
 * Drives a pickup-like sprite by a numeric state and a short timer, reacting to game messages 1200
 * to 1206 through onMessage, with getMessageMask giving each message its bit. loadState places the
 * worker and derives its state, timer and kind from a short array. Contacts arrive through
 * tryAttack, which pushes the touching sprite back or posts events that later reach onMessage.
 * Message 1202 applies an effect chosen by state to the static Player fields (energy, health,
 * shots, grenades or score), and finish then clears the state and deactivates. update counts the
 * timer down while mode is 5 and paint shows the remaining seconds.
 */
import javax.microedition.lcdui.Graphics;

public final class Worker extends Sprite
{
	protected byte			state;
	private short			timer;

	private Sprite			target;
	private boolean			retreating;

	/**
	 * -1 means nothing recorded; saveState copies mode here for states 3 and 10, and the next
	 * loadState passes it to setState instead of the derived value.
	 */
	private byte			savedState			= -1;

	/**
	 * Indexed by the current animation frame in handleTick's state 4 branch, so frames 0 to 3
	 * become states 5, 6, 7 and 1.
	 */
	private static byte[]	stateMap;
	/**
	 * Handed to setTimings by every loadState, so all workers share one array.
	 */
	private static long[]	timings;

	static
	{
		byte[] s = new byte[] { 6, 7, 1 };
		stateMap = new byte[] { 5, 6, 7, 1 };
		timings = new long[]
		{
			7,
			3, 2,
			0, 0, 8,
			0, 40, 20
		};
	}

	/**
	 * Timer 3500 is the countdown that update decrements while mode is 5; paint shows 3500 / 1000
	 * = 3 until it drops below 3000.
	 */
	private void init()
	{
		timer = 3500;
		setFlags( 8192 );
		setFlags( 262144 );
		setState((byte) 5);
	}

	/* Advances the worker to its next state; flag is set for the idle loop message */
	private void handleTick( boolean flag )
	{
		// State 1 reinitialises, state 2 opens the range, state 3 on a contact moves to 7 and
		// retargets, state 4 on a contact picks a new state from the frame, and state 9 returns to
		// 3 and spawns an effect.
		byte st = state;
		if( st != 1 )
		{
			if( st != 2 )
			{
				// State 3 advances to 7 only on a contact (flag false) while the player does not
				// show animation 36; otherwise it falls through with nothing done.
				if( st != 3 || flag || Game.getPlayer().getAnimId() == 36 )
				{
					if( st != 4 || flag )
					{
						if( st == 9 )
						{
							setState((byte) 3);
							// The screen position is camera plus position plus offset, as in
							// paint; timer is narrowed to a byte for the effect.
							Game.spawnEffect( (byte) timer, (short) (Game.camX + posX + Game.offX), (short) (Game.camY + posY + Game.offY) );
						}
					}
					else
					{
						// For example, frame 2 gives state 7, and timer becomes 5, so the 1202
						// posted later adds 5 to the score.
						state = stateMap[animation.getFrame()];

						if( state == 7 )
							timer = 5;

						setState((byte) 8);
						animation.reset();
						// After 1000, message 1203 reinitialises a state 1 worker or else posts
						// 1202, which applies the effect for the new state.
						Game.sendEvent( (short) 1203, 1000L, this );
						animation.play( -1, 100 );
					}
				}
				else
				{
					setState((byte) 7);
					updateTarget();
				}
			}
			else
			{
				setState((byte) 6);
				showRange();
			}
		}
		else
		{
			init();
		}
	}

	// /*===========================================================
	// / * Clear the state and deactivate the worker
	// / *=========================================================== */

	private void finish()
	{
		state = -1;
		deactivate();
	}

	// /*===========================================================
	// / * Call back from the game logic to be able to receive
	// / * game events
	// / *===========================================================

	public final void onMessage( short message )
	{
		switch( message )
		{
			case 1201:
			{
				// 1201 comes from engage on a contact, so the flag is false; 1200 comes from onHit
				// with value -1, so the flag is true.
				handleTick( false );
				break;
			}

			case 1200:
			{
				handleTick( true );
				break;
			}

			/* Focus on the new target at given location */
			case 1204:
			{
				int x = ((AnimatedSprite) target).posX, y = ((AnimatedSprite) target).posY - Game.getOffset( 50 ), dist;
				// 921600 is 960 squared; beyond it the third argument grows in proportion, so a
				// squared distance of 1843200 gives 2000, otherwise 1000 is used.
				if( ( dist = ( x - Game.targetX ) * ( x - Game.targetX ) + ( y - Game.targetY ) * ( y - Game.targetY ) ) > 921600 )
				{
					Game.moveCamera( (short) x, y, dist = (int) ( (long) dist * 1000 / 921600 ), true );
				}
				else
				{
					Game.moveCamera( (short) x, y, 1000, true );
				}
				break;
			}

			case 1202:
			{
				switch( (int) state )
				{
					case 8:
					{
						Sprite player = Game.getPlayer();
						// States 8 and 0 act only while Player.isActive() is false; otherwise
						// nothing changes and a later 1202 can retry.
						if( !Player.isActive() )
						{
							if( Game.selectedSlot >= 0 )
								Game.activeMask &= -5;

							/* Increase the number of shots up to 3 shots */
							if( Player.shots < 3 )
								Player.shots++;

							Player.shielded = true;
							player.setStateMask( 128L );
							Game.removeSprite( this );
							Game.addFlags( 128 );

							if( !Game.muted )
							{
								Game.addBonus( 256 );
							}
							finish();
						}
						break;
					}
					// Unlike the other cases, state 10 does not finish: it turns into state 3 and
					// places a tower at its position with the timer value.
					case 10:
					{
						setState((byte) 3);
						Game.focusOn( posX, posY );
						setGroup(4);
						setPriority(1);
						Player.placeTower( posX, posY, timer );
						if( Player.isActive() )
						{
							Player.dash( this );
						}

						break;
					}
					case 6:
					{
						Sprite player = Game.getPlayer();
						Player.health += 2;
						if( Player.health > Player.maxHealth )
							Player.health = Player.maxHealth;
						// The spawn argument is 2 when the player's side is 1, otherwise 1.
						Game.spawnAt( posX, posY, player.side != 1 ? 1 : 2 );
						finish();
						break;
					}
					/* Increase energy by the regeneration amount */
					case 5:
					{
						Player.energy += Player.energyRegen;
						if( Player.energy > Player.maxEnergy )
							Player.energy = Player.maxEnergy;

						if( ( Player.unlockFlags & 2 ) != 0 )
							Game.addFlags( 16384 );

						Game.spawnAt( posX, posY, Game.getPlayer().side != 1 ? 1 : 2 );
						finish();
						break;
					}
					case 0:
					{
						Sprite player = Game.getPlayer();
						if( !Player.isActive() )
						{
							Game.addFlags( 16 );

							// Timer 0 selects the combo path: comboCount grows by 2 only while
							// below 10, so 9 becomes 11 and stops, each grant adding 2 to
							// maxHealth, shield and health.
							if( timer == 0 )
							{
								if( Game.selectedSlot >= 0 )
									Game.activeMask &= -2;

								if( Game.comboCount < 10 )
								{
									Game.comboCount += 2;
									Player.maxHealth += 2;
									Player.shield += 2;
									Player.health += 2;
								}
								if( !Game.muted )
								{
									Game.addBonus( 64 );
								}
							}
							else
							{
								/* Increase the number of bombs up to 4 bombs */
								if( Game.selectedSlot >= 0 )
									Game.activeMask &= -3;

								if( Player.grenades < 4 )
									Player.grenades++;

								if( !Game.muted )
									Game.addBonus(32);
							}

							Player.fired = true;
							player.setStateMask( 128L );
							Game.removeSprite( this );
							finish();
						}
						break;
					}
					/* Increase the score value by the timer value */
					case 7:
					{
						Game.refreshHud();

						// Capped at 999, so 995 plus 5 gives 999.
						Player.score += timer;
						if( Player.score > 999 )
							Player.score = 999;

						Game.playSound( (short) 114 );
						finish();
						break;
					}
				}
				break;
			}
			case 1206:
			{
				updateTarget();
				break;
			}
			case 1205:
			{
				/* If we are not already looking there */
				if( target != Game.getPlayer() )
				{
					Game.focusOn( ((AnimatedSprite) target).posX, ((AnimatedSprite) target).posY );
					if( target.getType() == 128 )
					{
						Worker worker = (Worker) target;
						/* If the sprite is in any of the ready states */
						if( worker.state == 2 || worker.state == 1 )
						{
							worker.setState((byte) 6);
							worker.showRange();
							return;
						}
					}
					else if( target.getType() == 32768 )
					{
						Tower tower = (Tower) target;
						if( tower.state == 3 )
						{
							tower.fire();
							return;
						}
					}

					target.deactivate();
					return;
				}
				// Reached only when the target is the player.
				if( !Player.isActive() )
				{
					Game.getPlayer().setFlagsFor( 32, 1000, (byte) 0 );
				}
				else
				{
					Game.getPlayer().setState((byte) 0);
				}
				break;
			}
			case 1203:
			{
				if( state == 1 )
				{
					init();
					animation.play( 0, 0 );
				}
				else
				{
					Game.sendEvent( (short) 1202, 0L, this );
				}
			}
		}
	}

	private void updateTarget()
	{
		if( target != Game.getPlayer() )
		{
			if( timer != 0 )
			{
				/* Look for the sprite whose id matches the timer value */
				boolean search = false;
				// Scans the sprite list from findFirst(true), fetching the next sprite before the
				// test, so sprite ends at the first id matching timer, or null.
				Sprite sprite = Sprite.findFirst( true );
				Sprite next;
				for( ; sprite != null; sprite = next )
				{
					next = sprite.nextSprite();
					if( sprite.id != timer )
						continue;
					search = true;
					break;
				}

				// The first match (no target yet) sets up the player and sends 7 to it; a later
				// different match broadcasts 7.
				if( search && target != sprite )
				{
					if( target == null )
					{
						Game.getPlayer().setGroup( 0 );
						Game.getPlayer().setOptions( 128 );
						if( !retreating )
						{
							Game.getPlayer().setOptions( 10 );
						}
						Game.sendTo( 7, this );
					}
					else
					{
						Game.broadcast( 7, this );
					}

					target = sprite;
					return;
				}

				if( target == null )
					return;

				if( target != null )
				{
					// Also reached when the match is already the target, so a repeated call with
					// an unchanged match switches the target to the player.
					target = Game.getPlayer();
					Game.broadcast( 7, this );
					return;
				}
			}
		}
		else
		{
			// When the target is the player, the game is reset and the player's group and options
			// are restored.
			Game.clearScreen();
			Game.reset();
			Game.getPlayer().setGroup( 1 );
			Game.getPlayer().setOptions( Player.weaponType );
			Game.setPhase((byte) 0);
		}
	}

	// / <summary>
	// / Specify the bit mask for each handled message
	// / </summary>

	public final long getMessageMask( short message )
	{
		// Each handled message maps to one bit; 1204 to 1206 share 32, and other messages get -1,
		// all bits set.
		switch( message )
		{
			case 1203:
			{
				return 16L;
			}
			case 1200:
			{
				return 1L;
			}
			case 1201:
			{
				return 2L;
			}
			case 1202:
			{
				return 4L;
			}
			case 1204:
			case 1205:
			case 1206:
			{
				return 32L;
			}
		}

		return -1;
	}

	// / <summary>
	// / Moves the given sprite back horizontally. Depending on the flags,
	// / it will then either push it back or set up the attacking procedure
	// / </summary>

	private void retreatFrom( Sprite sprite, int x, int trgtY )
	{
		// Shifts the sprite by -x; only with a positive trgtY and canMove does it snap to its
		// target point, then engage if flag 8 is set, else push back.
		sprite.setMask( (short) 512 );
		Game.moveSprite( sprite, -x, 0, 0, 0 );
		if( trgtY > 0 && sprite.canMove() )
		{
			sprite.posX = sprite.targetX;
			sprite.posY = sprite.targetY;
			if( checkFlag( 8 ) )
			{
				engage( sprite, trgtY );
			}
			else
			{
				pushBack( sprite, trgtY );
			}
		}
	}

	// / <summary>
	// / This procedure tries to push back any sprite that touches the
	// / worker, or triggers the worker's event depending on its state
	// / </summary>

	public final void tryAttack( Sprite trgtSprite, int x, int y )
	{
		// With flag 1 set the horizontal shift is cancelled.
		if( isSet( (short) 1 ) )
			x = 0;

		// Sprites of any type other than 1 are handled only in state 3, and type 1 is skipped
		// while showing animations 25, 21 or 19.
		if( trgtSprite.getType() != 1 && state != 3 )
			return;

		if( trgtSprite.getType() == 1 )
		{
			if( trgtSprite.getAnimId() == 25 )
				return;

			if( trgtSprite.getAnimId() == 21 )
				return;

			if( trgtSprite.getAnimId() == 19 )
				return;
		}

		if( isReady( 8L ) )
		{
			if( !trgtSprite.hasFlag( (short) 1 ) )
			{
				// An unflagged sprite deeper than radius plus 6 is pushed back, otherwise moved
				// horizontally; a flagged one needs depth of at least radius plus 6 and
				// non-negative boundsY.
				if( trgtSprite.getDepth() > getRadius() + 6 )
				{
					pushBack( trgtSprite, y );
				}
				else
				{
					retreatFrom( trgtSprite, x, y );
				}
			}
			else
			{
				if( trgtSprite.getDepth() >= getRadius() + 6 )
				{
					if( trgtSprite.boundsY >= 0 )
					{
						pushBack( trgtSprite, y );
					}
				}
			}
		}
		else
		{
			// Only modes 0 to 2 react here: pickup states post 1202 at once, the others engage or,
			// on animation 1 or 2, move the sprite back.
			if( mode == 0x00 || mode == 0x01 || mode == 0x02 )
			{
				byte st = state;
				switch( (int) st )
				{
					case 5:
					case 7:
					case 6:
					case 8:
					case 10:
					{
						Game.sendEvent( (short) 1202, 0L, this );
						break;
					}
					case 0:
					{
						Game.sendEvent( (short) 1202, 0L, this );
						break;
					}
					case 1:
					case 2:
					case 4:
					case 3:
					case 9:
					{
						if( trgtSprite.isInRange( getRadius() + 6 ) )
						{
							engage( trgtSprite, y );
						}
						else
						{
							if( getAnimId() == 1 || getAnimId() == 2 )
								retreatFrom( trgtSprite, x, y );
						}
						break;
					}
				}
			}
		}
	}

	// / <summary>
	// / Moves the target sprite vertically
	// / </summary>

	private static void pushBack( Sprite spr, int x )
	{
		spr.setMask( (short) 512 );
		// Vertical move of 6 - x, so x of 10 moves it by -4.
		Game.moveSprite( spr, 0, -x + 6, 0, 0 );

		spr.setMask( (short) 8 );
		if( spr == Game.getPlayer() )
			spr.setAction( (short) 7 );

	}

	// / <summary>
	// / Pushes the sprite back and fires the worker's events when the
	// / sprite is deep enough
	// / </summary>

	private void engage( Sprite sprite, int y )
	{
		// Does nothing until the sprite is at least radius plus 6 deep; then 1201 reaches
		// handleTick with a false flag.
		if( sprite.getDepth() >= getRadius() + 6 )
		{
			pushBack( sprite, y );

			Game.sendEvent( (short) 1201, 0L, this );

			if( state != 3 )
			{
				Game.sendEventTo( (short) 57, sprite );
			}
			else if( sprite == Game.getPlayer() )
			{
				// retreating stops updateTarget from giving the player options 10; loadState
				// clears it.
				retreating = true;
				Game.getPlayer().moveTo( getRangeX(), Game.getPlayer().posY );
				Game.setPhase((byte) 6);
			}
		}
	}

	// / <summary>
	// / Selects the draw mode for the current mode and state
	// / </summary>

	public final void updateCursor( boolean all )
	{
		Sprite.setFrameFlags( -1, true, false, true, false );

		// Modes 5 and any others not listed leave the draw settings from setFrameFlags unchanged
		// before applyMode.
		switch( (int) mode )
		{
			case 0:
			{
				Sprite.drawMode = (state == 10) ? 2 : 6;
				break;
			}
			case 1:
			case 2:
			{
				Sprite.drawMode = (state == 4) ? 8 : 0;
				break;
			}
			case 3:
			{
				Sprite.drawMode = (state == 10) ? 3 : 5;
				Sprite.mirror = false;
				Sprite.flip = true;
				break;
			}
			case 4:
			{
				Sprite.drawMode = 3;
				break;
			}
			case 6:
			{
				Sprite.setAnim( 5, false, true );
				break;
			}
			case 7:
			{
				Sprite.drawMode = 1;
				break;
			}
		}

		applyMode();
	}

	// /*===========================================================
	// / * Function to load the worker into memory for the game logic,
	// / * the state and timer are taken from the states array
	// / *=========================================================== */

	public final int loadState( int worY, int hudY, int x, int y, short[] states )
	{
		// states[0] gives the state, states[1] the timer and states[2] the duration; the sprite
		// sits 12 below its cell.
		setPosition( Game.cellX( x ), Game.cellY( y ) + 12 );
		setLayer(135);

		state = (byte) states[0];
		timer = states[1];

		// State 7 always uses timer 1 and state 4 timer 0, whatever states[1] holds.
		if( state == 7 )
			timer = 1;
		else if( state == 4 )
			timer = 0;

		if( state != 2 && state != 1 && state != 9 && state != 6 )
		{
			setKind((byte) 1);
		}
		else
		{
			setKind((byte) 3);
			setImage( Game.defaultImage );
		}

		setOptions(1);

		if( state == 3 )
			orFlags( 16 );

		setGroup( 128 );
		setDir((byte) 0);

		resetAnim();
		setTimings( timings );
		setDuration( (int) states[2] );

		// Loaded states collapse to setState 1, 0 or 2; a recorded savedState then overrides it.
		switch( state )
		{
			case 9:
			case 2:
			case 1:
			{
				setState((byte) 1);
				break;
			}
			case 5:
			case 7:
			case 6:
			case 8:
			case 0:
			case 10:
			{
				setState((byte) 0);
				break;
			}
			case 4:
			case 3:
			{
				setState((byte) 2);
				break;
			}
		}

		target = null;

		if( savedState != -1 )
		{
			setState( savedState );
		}

		retreating = false;
		return 3;
	}

	public final void paint( Graphics pgx )
	{
		super.paint( pgx );

		if( mode == 5 && timer >= 1000 )
		{
			int screenX = Game.camX + posX + Game.offX;
			int screenY = Game.camY + posY + Game.offY;

			// Text is drawn only inside margins of 5 horizontally and below 15 vertically; setClip
			// then restores the full-screen clip.
			if( screenX > 5 && screenX < Game.getWidth() - 5 && screenY > 15 && screenY < Game.getHeight() )
			{
				Game.drawText( pgx, "" + ( timer / 1000 ), screenX, screenY + bounds[1], 33 );
				pgx.setClip( 0, 0, Game.getWidth(), Game.getHeight() );
			}
		}
	}

	public final void onBack()
	{
		switch( getAnimId() )
		{
			case 6:
			{
				deactivate();
				break;
			}
			case 3:
			{
				// Animation 3 turns state 10 into state 4 instead of deactivating.
				if( state == 10 )
				{
					setState((byte) 4);
				}
				else
				{
					deactivate();
				}
				break;
			}
		}
	}


	private void showRange()
	{
		// The range box is 120 wide and 72 tall, since 60 * 3 / 5 is 36; state 2 passes type -1.
		int iRadius = 60;
		int type = 3;

		if( state == 2 )
			type = -1;

		Game.showMenu( type, posX - iRadius, posX + iRadius, posY - iRadius * 3 / 5, posY + iRadius * 3 / 5, this );
	}


	public final void onHit( int value )
	{
		// States 1 and 2 set action 1200 and timer 100; other states post 1200 only for value -1.
		if( state == 1 || state == 2 )
		{
			setAction( (short) 1200 );
			timer = 100;
		}
		else
		{
			if( value == -1 )
				Game.sendEvent( (short) 1200, 0L, this );
		}
	}

	public final void update( long gameTime )
	{
		super.update( gameTime );

		if( Player.isActive() )
		{
			// While the player is active, only workers outside the pickup states and outside modes
			// 3 to 7 join the player's list.
			if( state != 0 && state != 3 && state != 5 && state != 6 && state != 7 && state != 8 )
			{
				if( mode != 4 && mode != 7 && mode != 5 && mode != 6 && mode != 3 )
				{
					Game.getPlayer().addToList( this );
				}
			}
		}

		if( mode == 5 )
		{
			// With timer 100 and a gameTime of 100 the countdown ends in one tick and the range
			// opens.
			timer -= (int) gameTime;
			if( timer <= 0 )
			{
				setState((byte) 6);
				showRange();
			}
		}
	}

	public final void release()
	{
		// Uses the same state test as update, so the dash happens only for workers not in a pickup
		// state.
		if( Player.isActive() )
		{
			if( state != 0 && state != 3 && state != 5 && state != 6 && state != 7 && state != 8 )
			{
				Player.dash( this );
			}
		}

		super.release();
	}

	public final void saveState()
	{
		// Only states 3 and 10 record their mode; other states keep any earlier value.
		if( state == 3 )
			savedState = mode;
		if( state == 10 )
			savedState = mode;
	}

}
