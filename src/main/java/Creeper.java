/*
 * Changes a creeper's height from its start y toward a configured end y, chokes Crash when its
 * update zone fires, and shrinks back and destroys itself when retracting. configure sets the
 * position, growth speed, update zone and an optional end-of-choke timer. updateMove adds sYSpeed_
 * to the height of the primary bounding box each frame. Events 501, from the zone, and 1800, from
 * Messenger, are turned into Actions bits by mapEvent and acted on in handleEnabledEvent. While
 * choking, the creeper follows Crash's y, and it releases him when his x leaves the creeper's
 * centre.
 */
import javax.microedition.lcdui.Graphics;

public class Creeper extends CrashGameObject implements IChoker
{
	public static final byte byCreeperWidth_ = 2;
	
	public static final class States
	{
		public static final byte byIdle_ = 0;
		public static final byte byRetracting_ = 1;
		public static final byte byChocking_ = 2;
	}
	
	public static final class Actions
	{
		public static final byte byGrow_ = 1;
		public static final byte byRetract_ = 4;
		public static final byte byChoke_ = 8;
		public static final byte byBalance_ = 16;
		public static final byte byEndChoke_ = 32;
	}
	
	protected short sRetractingDuration_ = 1000; // In milliseconds
	
	protected short sChokeCounter_ = 9;
		
	/**
	 * Three Actions masks, given in the order of the States values. Idle allows grow, choke and
	 * end-choke; retracting allows only retract; choking allows no action.
	 */
	protected static final long[] iarrAvailableEvents = 
	{
		Actions.byEndChoke_ | Actions.byChoke_ | Actions.byGrow_, 
		Actions.byRetract_, 
		0, 
	};
	
	public void renderChoker(Graphics g, int imapX, int imapY) {
	}
	
	public int getCrashAnimation(boolean bIsFacingRight)
	{
		return bIsFacingRight ? 67 : 66;
	}
	
	public void render(Graphics g) {
		// Fill rectangle, in green
		if(isConfigurationEnabled(CrashGameObjectConstants.Configuration.sRendered_))
		{
			g.setColor(11, 130, 5);
				
			ConstsMacros.fillrect(g, sCurPosX_ + GameLoop.iMapPosX_, sCurPosY_ + GameLoop.iMapPosY_, getBoundingBoxWidth(), getBoundingBoxHeight());
			
			// Dessine une ligne noir tout au tour
			g.setColor(0 , 0, 0);
			g.drawRect
			(
				sCurPosX_ - 1 + GameLoop.iMapPosX_, 
				sCurPosY_ - 1 + GameLoop.iMapPosY_,
				getBoundingBoxWidth() + 1, 
				getBoundingBoxHeight() + 1
			);
		}
	}
	
	/**
	 * Movement runs only while grow or retract is enabled. Otherwise, in the choking state, the
	 * creeper tracks Crash.
	 */
	public void updateMove(long lElapsedTime) {
		if
		(
			isMappedEventEnabled(Actions.byGrow_)
			|| isMappedEventEnabled(Actions.byRetract_)
		)
		{
			short sSpeedY = sYSpeed_;
			
			// Elapsed milliseconds build up until a whole pixel is due. For example, at speed 120
			// and 20 ms, the change is 2 pixels, 16 ms are used up, and the 4 ms left over carry
			// into the next frame.
			iYSpeedTime_ += lElapsedTime;
			int iDeltaY = (sSpeedY * iYSpeedTime_) / 1000;
			
			if(sSpeedY != 0)
			{
				iYSpeedTime_ -= (short) ((iDeltaY * 1000) / sSpeedY);
			}
			else
			{
				iYSpeedTime_ = 0;
			}
			
			// Index 3 of the primary box is the height that render draws, so growing and shrinking
			// change the height alone.
			sarrPrimaryBoundingBoxes_[3] = (short) (sarrPrimaryBoundingBoxes_[3] + iDeltaY);
			
			// When the destination passes getBottomLimit(), the height is clamped to end exactly
			// at sDestinationY_. The creeper then stops and goes idle, and it cannot grow again.
			if((isMappedEventEnabled(Actions.byGrow_)) && (sDestinationY_ < getBottomLimit()))
			{
				sarrPrimaryBoundingBoxes_[3] = (short) (sDestinationY_ - sCurPosY_);
							
				// Stop the creeper
				clearSpeeds();
				setState(States.byIdle_);
				
				// The grow action is not available anymore
				disableMappedEvent(Actions.byGrow_);
			}
			else if((isMappedEventEnabled(Actions.byRetract_)) && ((sarrPrimaryBoundingBoxes_[3]) <=0))
			{
				// The creeper is fully retracted
				destroy();
			}
		}
		else if(getState() == States.byChocking_)
		{
			// If Crash is no longer at the creeper
			if(World.getCrash().sCurPosX_ != (sCurPosX_ + (sarrPrimaryBoundingBoxes_[2] >> 1)))
			{
				// Crash has moved off the creeper's centre x. This ends his minigame, sets his
				// state to 4 and gives him back the standard keymap.
				World.getCrash().endMinigamesIfNecessary();
				World.getCrash().setState((byte) 4);
				World.switchKeymapForCrash(CrashKeymaps.KeymapList.byStandard_);
			}
			else
			{
				// Crash is still choked, follow his position
				sarrPrimaryBoundingBoxes_[3] = (short) (World.getCrash().sCurPosY_ - 30 - sCurPosY_);
			}
		}
	}
	
	/**
	 * The primary-box collision flag is set after every call, even when it was clear before the
	 * call.
	 */
	public void checkZones(long lElapsedTime) 
	{
		// Primary bounding box collisions are disabled while checking the zones
		disableConfiguration(CrashGameObjectConstants.Configuration.sPrimaryBBCollision_);
		
		super.checkZones(lElapsedTime);
		
		enableConfiguration(CrashGameObjectConstants.Configuration.sPrimaryBBCollision_);
	}

	public void handleEnabledEvent(short sEventId)
	{
		switch(sEventId)
		{
			case 501:
			{
				chokeCrash();
				break;
			}
			case 1800:
			{
				retract();
				break;
			}
			default:
			{
				break;
			}
		}
	}
	
	/**
	 * Retract a creeper back to the floor
	 */
	protected void retract()
	{
		// The speed is picked so that the height reaches 0 in sRetractingDuration_ ms. For
		// example, a height of 60 with 1000 ms gives -60 per second, and updateMove destroys the
		// creeper once the height is 0 or less.
		sYSpeed_ = (short)((- sarrPrimaryBoundingBoxes_[3] * 1000) / sRetractingDuration_);
		setState(States.byRetracting_);
	}
	
	/**
	 * Choke Crash!
	 */
	protected void chokeCrash()
	{
		// If Crash cannot start the choke minigame, the creeper stays as it is and the zone event
		// is ignored.
		if(!World.getCrash().canStartChokeMinigame())
		{
			return;
		}

		World.getCrash().startChokeMinigameVersusCreeper(this, sChokeCounter_);
		
		// Set Crash' position on the creeper
		World.getCrash().teleport
		(
				sCurPosX_ + (sarrPrimaryBoundingBoxes_[2] >> 1),
				World.getCrash().sCurPosY_
		);

		// Choke!
		sarrPrimaryBoundingBoxes_[3] = (short) (World.getCrash().sCurPosY_ - 30 - sCurPosY_);
		
		// The choking state is set only after Crash has been teleported to the creeper's centre x.
		// updateMove uses that x to tell whether he has left.
		setState(States.byChocking_);
	}
	
	public void configure
	(
		int iStartX,
		int iStartY,
		int iEndY,
		int iEmergeSpeed,
		int iRetractSpeed,
		int iChokeCounterDefaultMashingCounter,
		int ichokeCounterCheckTime
	)
	{
		setPositionOnGlobalSpace(iStartX, iStartY);
		setConfiguration
		(
			CrashGameObjectConstants.Configuration.sUpdated_
			| CrashGameObjectConstants.Configuration.sRendered_
			| CrashGameObjectConstants.Configuration.sFly_
			| CrashGameObjectConstants.Configuration.sAlwaysUpdate_
			| CrashGameObjectConstants.Configuration.iHasUpdateZone_
			| CrashGameObjectConstants.Configuration.iReleaseDataDuringDestroy_
		);
		setBoundingBoxOption(CrashGameObjectConstants.BoundingBoxOption.byCustomBoundingBox_);

		sDestinationY_ = (short)iEndY; // The y destination is used to know when to stop growing
		
		setAvailableEventsForEachState(iarrAvailableEvents);
		
		setState(States.byIdle_);
		
		if(iEmergeSpeed != 0)
		{
			// The emerge value is the time of the growth in ms. For example, a start of 100, an
			// end of 160 and 500 ms give 120 pixels per second. A value of 0 leaves sYSpeed_
			// unchanged.
			sYSpeed_ = (short)(((iEndY - iStartY)* 1000) / (iEmergeSpeed));
		}

		setCollision(0);
		
		sRetractingDuration_ = (short)iRetractSpeed;
		
		// The zone is the creeper's 2-pixel width. It has zero height when the creeper emerges,
		// and otherwise spans from the start y to the end y. Entering it raises event 501, which
		// starts the choke.
		addRelativeUpdateZone(new short[] {sCurPosX_, sCurPosY_, (short) (sCurPosX_ + byCreeperWidth_), (short) (sCurPosY_ + ((iEmergeSpeed != 0) ? 0 : sDestinationY_ - sCurPosY_))}, (short) 501);
		
		updateBoundingBox();

		sChokeCounter_ = (short) iChokeCounterDefaultMashingCounter;
		
		// If a delay has been set, the choking ends after it
		if(ichokeCounterCheckTime != 0)
		{
			// Event 1800 arrives after this delay and makes the creeper retract.
			Messenger.addEvent((short) 1800, ichokeCounterCheckTime, this);
		}
	}
	
	public long mapEvent(short sEventId) 
	{
		long lEventIsMapped;
		
		switch(sEventId)
		{
			case 501:
			{
				lEventIsMapped = Actions.byChoke_;
				break;
			}
			case 1800:
			{
				lEventIsMapped = Actions.byEndChoke_;
				break;
			}
			default:
			{
				// -1 marks an event this creeper does not map to any action.
				lEventIsMapped = -1;
				break;
			}
		}
		
		return lEventIsMapped;
	}
	
	public void chokeEnded() 
	{
		// When the choke minigame ends, the creeper shrinks back with the same timing as event
		// 1800.
		retract();
	}
	
	public boolean canBeEndedPrematurely()
	{
		return true;
	}
}
