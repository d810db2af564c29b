/*
 * A door game object that opens either on event 500 or when hit by a projectile whose element
 * matches its type. Breakable doors open to any projectile. Reinforced doors stay in the world,
 * play their animation once and then drop collision in animationEnd. Every other type spawns poufs
 * and is destroyed. reachedCheckpoint stores whether the door is dead in bDoorOpened_, and
 * loadObjectSettings reapplies that state when the door is loaded.
 */
import javax.microedition.lcdui.Graphics;

public final class Door extends CrashGameObject 
{
	public final class States
	{
		public static final byte byIdle_			= 0;
		public static final byte byDead_			= 1;
	}
	
	public static final class Actions
	{
		public static final byte byOpenOnDetection_	= 1;
	}
	
	public static final class Types
	{
		public static final byte byBreakable_		= 0;
		public static final byte byIce_				= 1;
		public static final byte byLava_			= 2;
		public static final byte byRenforced_		= 3;
		public static final byte byWood_			= 4;
	}

	/**
	 * mapEvent ties event 500 to byOpenOnDetection_, which loadObjectSettings enables only for
	 * reinforced doors.
	 */
	public void handleEnabledEvent(short sEvent)
	{
		switch(sEvent)
		{
		case 500 :
			open();
			break;
		}
	}
	
	public long mapEvent(short sEvent) 
	{
		switch(sEvent)
		{
		case 500 :
			return Actions.byOpenOnDetection_;
		}

		// -1 means the event has no action on this door.
		return -1;
	}

	public void render(Graphics g)
	{
		super.render(g);
	}

	public void open()
	{
		if(byType_ != Types.byRenforced_)
			World.getCrash().updateClosestDeadEnnemy(this);
		setState(States.byDead_);
		ConstsMacros.playDoorBreakSound();

		// Reinforced doors keep existing, with their events cleared, while their animation plays.
		// Other types are removed after spawning their effects.
		if(byType_ == Types.byRenforced_)//renforced
		{
			clearAvailableEvents();
			playAnimOnceAndNotify();
		}else{
			// The three poufs run from the top of the box to the bottom; a height of 32 gives y
			// offsets of 32, 16 and 0.
			CrashEngine.addPouf(sCurPosX_, sCurPosY_ - getBoundingBoxHeight());
			CrashEngine.addPouf(sCurPosX_, sCurPosY_ - (getBoundingBoxHeight() >> 1));
			CrashEngine.addPouf(sCurPosX_, sCurPosY_);

			destroy();
		}	
	}
	
	public void update(long elapsedTime) 
	{
		super.update(elapsedTime);

		// Only live doors are offered as the closest enemy, and only while Crash is elemental.
		if(byState_ != States.byDead_ && World.getCrash().isElemental())
			World.getCrash().updateClosestEnnemy(this);

		//ElementalAccessUnlocked
		if(isFullOnScreen() && World.byCurrentLevel_ != -1)
		{
			// In levels whose minimap id is 0, 3 or 7, a fully visible door triggers a tutorial.
			// The element bit checked in byAvailableElementals_ (8 for lava, 4 for ice, 2 for
			// wood) chooses which of two tutorials is shown.
			if(	   Minimap.byarrLevelIDs_[World.byCurrentLevel_] == 0
				|| Minimap.byarrLevelIDs_[World.byCurrentLevel_] == 3
				|| Minimap.byarrLevelIDs_[World.byCurrentLevel_] == 7
					)
			{
				if(byType_ == Types.byLava_)//lava
				{
					if((World.getCrash().byAvailableElementals_ & 8) == 0)
					{
						TextPrompt.manageTuto(1048576);
					}else{
						TextPrompt.manageTuto(8388608);
					}
				}else if(byType_ == Types.byIce_)//ice
				{
					if((World.getCrash().byAvailableElementals_ & 4) == 0)
					{
						TextPrompt.manageTuto(524288);
					}else{
						TextPrompt.manageTuto(4194304);
					}
				}else if(byType_ == Types.byWood_)//wind					
				{
					if((World.getCrash().byAvailableElementals_ & 2) == 0)
					{
						TextPrompt.manageTuto(262144);
					}else{
						TextPrompt.manageTuto(2097152);
					}						
				}
			}
		}
	}
	
	public void solveCollision(CrashGameObject gameObject, int iDeltaX, int iDeltaY)
	{
		Projectile projectile;
		switch(gameObject.getObjectType())
		{
			case 1:
				// Type 1 objects in state 19 are not pushed; otherwise they set bPushEnemies_ and
				// then share the type 16 push.
				if(gameObject.getState() == 19)
					break;
				World.getCrash().bPushEnemies_ = true;
				//falls through to push the object back
			case 16:
				gameObject.enableFrameState((short) 512);
				// Only the horizontal overlap is undone.
				Collider.applyProjectionOnObject(gameObject, -iDeltaX, 0, 0, 0);
				break;
			case 32 :
				projectile = (Projectile)gameObject;
				// Element 2 opens lava doors, 3 opens wood and 1 opens ice, and any element opens
				// breakable doors; reinforced doors never open this way.
				if((projectile.byElement_ == 2 && byType_ == Types.byLava_)
					|| (projectile.byElement_ == 3 && byType_ == Types.byWood_)
					|| (projectile.byElement_ == 1 && byType_ == Types.byIce_)
					|| byType_ == Types.byBreakable_)
				{
					open();
				}
				if(projectile.byType_ != 2)//ignored
				{
					CrashEngine.addImage(World.rFxHitSmall_, 100, gameObject.sCurPosX_, gameObject.sCurPosY_);
					// Crash's own elemental projectile in state 31 or 38 goes through
					// destroyElementalProjectile instead of being destroyed directly.
					if(World.getCrash().rProjectile_ == gameObject && (World.getCrash().getState() == 31 || World.getCrash().getState() == 38))
						World.getCrash().destroyElementalProjectile();
					else
						gameObject.destroy();
				}
				break;
		}
	}

	public int loadObjectSettings(int iGroup, int iIndex, int iTileX, int iTileY, short[] sarrParams)
	{
		setPositionOnGlobalSpace(World.getSpaceCoordinateFromTileCoordinateX(iTileX), World.getSpaceCoordinateFromTileCoordinateY(iTileY) + 8);//id is bottom left
		setCollision(49);
		setConfiguration(1049479);
		ConstsMacros.assert_(sarrParams.length == 1, "Door.loadObjectSettings => Invalid Door Instance property number.");
		setLinkId(sarrParams[0]);	
		setBoundingBoxOption((byte) 1);
		setState(States.byIdle_);
	
		// The group is the high byte and the index the low byte, so group 0x0f with index 3 gives
		// 0x0f03. Unlisted keys leave byType_ at its default 0, which is breakable.
		switch((iGroup << 8) + iIndex)
		{
		case 0x0f00:
			byType_ = Types.byBreakable_;
			break;
		case 0x0f01:
			byType_ = Types.byIce_;
			break;
		case 0x0f02:
			byType_ = Types.byLava_;
			break;
		case 0x0f03:
			byType_ = Types.byRenforced_;
			enableMappedEvent(Door.Actions.byOpenOnDetection_);
			break;
		case 0x0f04:
			byType_ = Types.byWood_;
			break;
		}
		
		loadTemplateProperties(ConstsMacros.getTemplateProperties(iGroup, iIndex));
		playLoopedAnim();
		rSprite_.pauseAnim();		
		
		setUpdateZone((byte) 0);
		setObjectType(32768);
		// A door that was dead at the last checkpoint reloads dead and replays its animation.
		if(bDoorOpened_)
		{
			setState(States.byDead_);
			clearAvailableEvents();
			playAnimOnceAndNotify();
		}
		
		return 2;	
	}
	
	protected void loadTemplateProperties(short[] sarrTemplateProperties)
	{
		// The animation id is the last template property.
		int iAnimId = sarrTemplateProperties[sarrTemplateProperties.length - 1];
		setAnimation(iAnimId);
	}
	
	public void animationEnd()
	{
		ConstsMacros.assert_(byType_ == Types.byRenforced_, "Invalid door type to be animated");
		setObjectType(0);
		setCollision(0);
		setLinkId(0);
		setConfiguration(516);
	}

	public void reachedCheckpoint()
	{
		bDoorOpened_ = byState_ == States.byDead_;
	}
	
	public byte byType_;
	public boolean bDoorOpened_;
}
